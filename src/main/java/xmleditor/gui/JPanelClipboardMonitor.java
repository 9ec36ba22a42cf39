/*
 * Collects clipboard texts into groups and fills a template with each complete group. Pressing the
 * toggle counts the consecutive $text1, $text2, ... placeholders in the template, locks the
 * template and starts a ClipboardMonitorThread, which passes each text to addValue. addValue
 * stores the texts in the shared values list that the table shows. Once the list holds as many
 * texts as the template has placeholders, addNew substitutes them, appends the result to the
 * destination area and writes that area to output.txt. The list is then cleared for the next
 * group.
 */
package xmleditor.gui;

import com.rwu.misc.FileIOUtils;
import com.rwu.misc.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import xmleditor.misc.ClipboardMonitorThread;

public class JPanelClipboardMonitor extends javax.swing.JPanel
{
  /**
   * The monitor started by the last activation; every toggle, on or off, ends it first.
   */
  ClipboardMonitorThread thread = null;
  /**
   * Number of texts that completes one group, set by readCountOfValues on each toggle; zero until
   * the first toggle.
   */
  int countOfValue = 0;
  /**
   * Texts of the current group in arrival order, where index i fills placeholder $text(i+1); the
   * list's own lock guards it because the monitor path and the table both use it.
   */
  ArrayList<String> values = new ArrayList<String>();
  
  /** Creates new form JPanelClipboardMonitor */
  public JPanelClipboardMonitor()
  {
    initComponents();
    // Must follow initComponents, which creates the table; it replaces the generated four-column
    // model with one backed by the values list.
    initTable();
  }

  private void initTable()
  {
    // The model keeps no copy and reads the values list on each call, so fireTableDataChanged is
    // all a change needs.
    AbstractTableModel tm = new AbstractTableModel() 
    {
      @Override
      public int getColumnCount()
      {
        return 1;
      }

      @Override
      public int getRowCount()
      {
        synchronized (values)
        {
          return values.size();
        }
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex)
      {
        // addValue runs on the event thread, where ClipboardMonitorThread hands each text on, as
        // this read does, so the list is not cleared between getRowCount and this read.
        return values.get(rowIndex);
      }
      
      @Override
      public String getColumnName(int col)
      {
        return "Wert";
      }
    };
    
    
    jTableValuesCollected.setModel(tm);
  }
  
  private void fireTableDataChanged()
  {
    ((AbstractTableModel)jTableValuesCollected.getModel()).fireTableDataChanged();
  }
  
  public void addValue(String text)
  {
    synchronized (values)
    {
      values.add(text);
      // The size is tested after each add, so a group completes exactly when the count is reached.
      // With a count of 0, from a template lacking $text1, the size here is at least 1 and never
      // equal, so texts only pile up in the table.
      if (values.size() == countOfValue)
      {
        addNew();
        // Cleared only after addNew has read the values; clearing first would leave every
        // placeholder unreplaced.
        values.clear();
      }
      fireTableDataChanged();
    }  
  }
  
  private void addNew()
  {
    String text = jTextAreaTemplate.getText();
    StringBuffer tmp = new StringBuffer();
    tmp.append(text);
    // Placeholders are replaced from the highest number down, so "$text10" is replaced before
    // "$text1", which would otherwise match its start.
    for (int i = values.size() - 1; i >= 0; i--)
    {
      String key = "$text"+(i+1);
      // With template "A=$text1 B=$text2" and values ["x","y"], $text2 becomes y first, then
      // $text1 becomes x, giving "A=x B=y".
      StringUtils.replaceAll(tmp, key, values.get(i));    
    }  
    
    // The filled template is appended directly after the existing destination text, with no
    // separator added here.
    StringBuilder sb = new StringBuilder();
    sb.append(jTextAreaDestination.getText());
    sb.append(tmp.toString());
    jTextAreaDestination.setText(sb.toString());
    
    try
    {
      // The whole destination text is written, not only the new group, so the file matches the
      // text area after each completed group.
      FileIOUtils.writeToFile(sb.toString(), new File("output.txt"), "ISO-8859-1", false);
    }
    catch (IOException ex)
    {
      // A write failure is only printed; the text area already holds the new group and addValue
      // still clears the values.
      ex.printStackTrace();
    }
  }
  
  private void readCountOfValues()
  {
    countOfValue = 0;
    //  Zu ersetzende "Lookup Strings"
    String text = jTextAreaTemplate.getText();
    // Counting stops at the first missing number and is capped at 20. A template with $text1 and
    // $text3 but no $text2 gives 1, and a template holding only $text10 also gives 1, because
    // contains finds "$text1" at its start.
    for (int i = 1; i <= 20; i++)
    {
      String key = "$text"+i;
      if (text.contains(key) == true)
        countOfValue = i;
      else
        break;
    }
    jLabelNumberOfValues.setText(countOfValue+" Werte");
  }
  
  /** This method is called from within the constructor to
   * initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents()
  {
    jScrollPane2 = new javax.swing.JScrollPane();
    jTextAreaDestination = new javax.swing.JTextArea();
    jPanel1 = new javax.swing.JPanel();
    jLabelNumberOfValues = new javax.swing.JLabel();
    jToggleButtonOnOff = new javax.swing.JToggleButton();
    jPanel2 = new javax.swing.JPanel();
    jScrollPane1 = new javax.swing.JScrollPane();
    jTextAreaTemplate = new javax.swing.JTextArea();
    jScrollPane3 = new javax.swing.JScrollPane();
    jTableValuesCollected = new javax.swing.JTable();
    jButtonResetValues = new javax.swing.JButton();

    setLayout(new java.awt.GridBagLayout());

    jTextAreaDestination.setColumns(20);
    jTextAreaDestination.setRows(5);
    jScrollPane2.setViewportView(jTextAreaDestination);

    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weighty = 1.0;
    add(jScrollPane2, gridBagConstraints);

    jPanel1.setLayout(new java.awt.GridBagLayout());

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
    jPanel1.add(jLabelNumberOfValues, gridBagConstraints);

    jToggleButtonOnOff.setText("Aktiv");
    jToggleButtonOnOff.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        jToggleButtonOnOffActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    jPanel1.add(jToggleButtonOnOff, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    add(jPanel1, gridBagConstraints);

    jPanel2.setLayout(new java.awt.GridBagLayout());

    jTextAreaTemplate.setColumns(20);
    jTextAreaTemplate.setRows(5);
    jScrollPane1.setViewportView(jTextAreaTemplate);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    jPanel2.add(jScrollPane1, gridBagConstraints);

    jTableValuesCollected.setModel(new javax.swing.table.DefaultTableModel(
      new Object [][]
      {
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null},
        {null, null, null, null}
      },
      new String [] {
        "Title 1", "Title 2", "Title 3", "Title 4"
      }
    ));
    jScrollPane3.setViewportView(jTableValuesCollected);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    jPanel2.add(jScrollPane3, gridBagConstraints);

    jButtonResetValues.setText("Leeren");
    jButtonResetValues.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        jButtonResetValuesActionPerformed(evt);
      }
    });
    jPanel2.add(jButtonResetValues, new java.awt.GridBagConstraints());

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(jPanel2, gridBagConstraints);
  }// </editor-fold>//GEN-END:initComponents

  private void jButtonResetValuesActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonResetValuesActionPerformed
  {//GEN-HEADEREND:event_jButtonResetValuesActionPerformed
    // Discards a partly collected group; the count read from the template stays as it was.
    synchronized (values)
    {
      values.clear();
      this.fireTableDataChanged();
    }  
  }//GEN-LAST:event_jButtonResetValuesActionPerformed

  private void jToggleButtonOnOffActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jToggleButtonOnOffActionPerformed
  {//GEN-HEADEREND:event_jToggleButtonOnOffActionPerformed
    boolean enabled = jToggleButtonOnOff.isSelected();

    // The count is reread on every toggle, switching on or off, so the label follows the current
    // template.
    readCountOfValues();
    // The template stays locked while monitoring, so the count just read keeps matching the
    // placeholders addNew replaces.
    jTextAreaTemplate.setEditable(!enabled);
    if (thread != null)
      thread.end();
    if (enabled)
    {
      this.thread = new ClipboardMonitorThread(this);
      this.thread.start();
    }
  }//GEN-LAST:event_jToggleButtonOnOffActionPerformed
  
  
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jButtonResetValues;
  private javax.swing.JLabel jLabelNumberOfValues;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JScrollPane jScrollPane2;
  private javax.swing.JScrollPane jScrollPane3;
  private javax.swing.JTable jTableValuesCollected;
  private javax.swing.JTextArea jTextAreaDestination;
  private javax.swing.JTextArea jTextAreaTemplate;
  private javax.swing.JToggleButton jToggleButtonOnOff;
  // End of variables declaration//GEN-END:variables
}
