/*
 * Lets the user export the rows of a FilteredTableModel to the clipboard or to a file, choosing a
 * column separator, an optional quote limiter, a text for null cells and whether to add headings.
 * The constructor builds the widgets, fills the combo boxes, restores any given ExportSettings and
 * only then enables the destination listener. Picking the file destination opens a save dialog
 * that sets exportFile. The export button asks the table model for the whole text, then either
 * copies it or writes it to exportFile in the file tree manager's encoding. getExportSettings
 * reads the current widget state back into a new ExportSettings.
 */
package xmleditor.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import xml.LogHandler;

import xmleditor.ObjectMaster;
import xmleditor.ObjectMasterFrame;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.ExportSettings;
import xmleditor.misc.Utils;
import xmleditor.tableedit.FilteredTableModel;

/**
 *  Panel for exporting table data. <br>
 *
 */
public class JPanelExport extends javax.swing.JPanel {

  /**
   * These two values double as item indexes of jComboBoxDest, whose items initLang adds in this
   * order. Every index comparison in this class relies on clipboard being 0 and file being 1.
   */
  public static int EXPORT_DESTINATION_CLIPBOARD = 0;
  public static int EXPORT_DESTINATION_FILE = 1;
  private static final String SEPARATOR_TAB = "[Tab]";
  private static final String SEPARATOR_COMMA = ",";
  private static final String SEPARATOR_SEMICOLON = ";";
  private static final String SEPARATOR_SPACE = "[Space]";
  /**
   * Maps a real separator string to the label shown in jComboBoxSeparator and is used only when
   * restoring settings. getSeparator does the reverse for tab and space, while comma and semicolon
   * are their own labels.
   */
  private static final Map<String, String> SEPARATOR_MAPPING = new HashMap<String, String>();

  static {
    SEPARATOR_MAPPING.put("\t", SEPARATOR_TAB);
    SEPARATOR_MAPPING.put(",", SEPARATOR_COMMA);
    SEPARATOR_MAPPING.put(";", SEPARATOR_SEMICOLON);
    SEPARATOR_MAPPING.put(" ", SEPARATOR_SPACE);
  }

  /**
   * om supplies the encoding for file export and the parent frame of the save dialog. tableModel
   * produces the export text and the row count.
   */
  ObjectMaster om = null;
  FilteredTableModel tableModel = null;
  /**
   * Set only from restored settings or an accepted save dialog. It is kept when the user switches
   * back to the clipboard, so getExportSettings can still report it.
   */
  File exportFile = null;
  
  boolean handleDestinationChanged = false; // used to disable jComboBoxDestActionPerformed while filling combo boxes

  //// Begin of VAR definition //////////

  private JButton jButtonExport;
  private JCheckBox jCheckBoxAddHeadings;
  private JComboBox jComboBoxDest;
  private JComboBox jComboBoxLimiter;
  private JComboBox jComboBoxSeparator;
  private JLabel jLabelDelimiter;
  private JLabel jLabelExportTo;
  private JLabel jLabelFilename;
  private JLabel jLabelInfo;
  private JLabel jLabelLimiter;
  private JLabel jLabelNullValue;
  private JTextField jTextFieldNullValueText;

  //// End of VAR definition //////////  

  public JPanelExport(ObjectMaster om, FilteredTableModel tableModel, ExportSettings settings) {
    // Must run first, because initLang and the code below fill widgets created here. Its
    // destination listener already fires when initLang's first addItem selects that item, but it
    // returns early because handleDestinationChanged is still false.
    initComponents();

    this.om = om;
    this.tableModel = tableModel;

    initLang();
     
    // Tab and space get visible labels. The combo is editable, so any other separator can be typed
    // in.
    jComboBoxSeparator.addItem(SEPARATOR_TAB);
    jComboBoxSeparator.addItem(SEPARATOR_COMMA);
    jComboBoxSeparator.addItem(SEPARATOR_SEMICOLON);
    jComboBoxSeparator.addItem(SEPARATOR_SPACE);

    // The empty entry means no quoting; getLimiter turns it into null.
    jComboBoxLimiter.addItem("");
    jComboBoxLimiter.addItem("\"");
    jComboBoxLimiter.addItem("'");

    if (settings != null) {
      if (settings.exportDestination == EXPORT_DESTINATION_FILE) {
        jComboBoxDest.setSelectedIndex(EXPORT_DESTINATION_FILE);
        exportFile = settings.exportFile;
        jLabelFilename.setText(L.get("TABLEEDIT_EXPORT_IN_FILE") + ": " + exportFile.getName());
        jLabelFilename.setToolTipText(exportFile.getAbsolutePath());
      }
      // A known separator selects its label. Any other string maps to null, so the selected index
      // becomes -1 and the raw string goes into the editable field. Example: "|" has no mapping,
      // the index is -1, and "|" is then set as the selected item.
      jComboBoxSeparator.setSelectedItem(SEPARATOR_MAPPING.get(settings.separator));
      if (jComboBoxSeparator.getSelectedIndex() == -1) {
        jComboBoxSeparator.setSelectedItem(settings.separator);
      }
      // A null limiter, which getLimiter stores for the empty choice, leaves nothing selected, and
      // getLimiter reads that back as null again.
      jComboBoxLimiter.setSelectedItem(settings.limiter);
      jTextFieldNullValueText.setText(settings.nullValueString);
      jCheckBoxAddHeadings.setSelected(settings.addHeadings);
    } else {
      // Without saved settings, the destination stays at the first item (clipboard) and the
      // default limiter is a double quote.
      jComboBoxLimiter.setSelectedItem("\"");
    }
    // Listener handling stays off until here, so selecting the file entry that restores a saved
    // file destination does not open the save dialog. Any code that changes jComboBoxDest before
    // this line skips the file prompt.
    handleDestinationChanged = true;
  }

  /**
   * Replaces the placeholder texts set in initComponents with localized ones. It also adds the two
   * destination items, whose order defines the index constants.
   */
  private void initLang() {
    jLabelExportTo.setText(L.get("TABLEEDIT_EXPORT_TO") + ":");
    jLabelDelimiter.setText(L.get("TABLEEDIT_DELIMITER") + ":");
    jLabelLimiter.setText(L.get("TABLEEDIT_LIMITER") + ":");
    jLabelNullValue.setText(L.get("TABLEEDIT_NULL_VALUE_TEXT") + ":");
    jCheckBoxAddHeadings.setText(L.get("TABLEEDIT_ADD_HEADINGS"));
    jComboBoxDest.addItem(L.get("TABLEEDIT_EXPORT_MODE_1"));
    jComboBoxDest.addItem(L.get("TABLEEDIT_EXPORT_MODE_2"));
    jButtonExport.setText(L.get("TABLEEDIT_EXPORT_BUTTON"));
  }
  
  /**
   *  Returns currently selected export settings. <br>
   *
   */
  public ExportSettings getExportSettings() {
    // A fresh object is built on each call, so later widget changes do not alter settings already
    // handed out.
    ExportSettings settings = new ExportSettings();
    if (jComboBoxDest.getSelectedIndex() == EXPORT_DESTINATION_CLIPBOARD) {
      settings.exportDestination = EXPORT_DESTINATION_CLIPBOARD;
    } else if (jComboBoxDest.getSelectedIndex() == EXPORT_DESTINATION_FILE) {
      settings.exportDestination = EXPORT_DESTINATION_FILE;
    }
    // The chosen file is copied whatever the destination, so a saved file choice survives a switch
    // to the clipboard.
    if (exportFile != null) {
      settings.exportFile = exportFile;
    }
    // Separator and limiter are stored in their real form, for example a tab character rather than
    // "[Tab]", which SEPARATOR_MAPPING turns back into labels on restore.
    settings.separator = getSeparator();
    settings.limiter = getLimiter();
    settings.addHeadings = jCheckBoxAddHeadings.isSelected();
    settings.nullValueString = jTextFieldNullValueText.getText();
    return settings;
  }

  /**
   *  Returns currently selected separator character.
   */
  private String getSeparator() {
    // Example: "[Tab]" becomes "\t", "[Space]" becomes " ", and a typed "|" passes through
    // unchanged. At most one of the two checks can match.
    String separator = (String) jComboBoxSeparator.getSelectedItem();
    if (separator.equals(SEPARATOR_TAB)) {
      separator = "\t";
    }
    if (separator.equals(SEPARATOR_SPACE)) {
      separator = " ";
    }
    return separator;
  }

  /**
   *  Returns currently selected limiter. <br>
   *  If no limiter is selected, null is returned.
   */
  private String getLimiter() {
    // Both null (nothing selected in the editable combo) and the empty entry mean no limiter.
    String limiter = (String) jComboBoxLimiter.getSelectedItem();
    if (limiter == null || limiter.equals("")) {
      return null;
    } else {
      return limiter;
    }
  }
  
  //// Begin of generated code ///////////
  // <editor-fold defaultstate="collapsed" desc="Generated Code">

  private void initComponents() {
    jComboBoxDest = new JComboBox();
    jLabelExportTo = new JLabel();
    jLabelDelimiter = new JLabel();
    jComboBoxSeparator = new JComboBox();
    jCheckBoxAddHeadings = new JCheckBox();
    jLabelFilename = new JLabel();
    jButtonExport = new JButton();
    jLabelInfo = new JLabel();
    jLabelNullValue = new JLabel();
    jTextFieldNullValueText = new JTextField();
    jLabelLimiter = new JLabel();
    jComboBoxLimiter = new JComboBox();
    
    // Grid layout: column 0 holds labels, column 1 the inputs and column 2 the filename. Rows 0 to
    // 6 are destination, separator, limiter, null text, headings, export button and info label.
    setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    setLayout(new GridBagLayout());
    
    // Registered before the combo has any items; the handleDestinationChanged flag keeps it idle
    // until construction ends.
    jComboBoxDest.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jComboBoxDestActionPerformed(evt);
      }
    });
    
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 8, 0, 0);
    add(jComboBoxDest, gridBagConstraints);
    
    // Placeholder keys here are replaced by initLang.
    jLabelExportTo.setText("TABLEEDIT_EXPORT_TO");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add(jLabelExportTo, gridBagConstraints);
    
    jLabelDelimiter.setText("TABLEEDIT_DELIMITER");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(8, 0, 0, 0);
    add(jLabelDelimiter, gridBagConstraints);
    
    jComboBoxSeparator.setEditable(true);
    jComboBoxSeparator.setPreferredSize(new Dimension(70, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(8, 8, 0, 0);
    add(jComboBoxSeparator, gridBagConstraints);
    
    // Headings are on by default; restored settings override this.
    jCheckBoxAddHeadings.setSelected(true);
    jCheckBoxAddHeadings.setText("TABLEEDIT_ADD_HEADINGS");
    jCheckBoxAddHeadings.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jCheckBoxAddHeadings.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(8, 8, 0, 0);
    add(jCheckBoxAddHeadings, gridBagConstraints);
    
    jLabelFilename.setText(" ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    // weightx 1.0 gives the filename label all spare horizontal space.
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 8, 0, 0);
    add(jLabelFilename, gridBagConstraints);
    
    jButtonExport.setText("TABLEEDIT_EXPORT_BUTTON");
    jButtonExport.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButtonExportActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(10, 8, 0, 0);
    add(jButtonExport, gridBagConstraints);
    
    jLabelInfo.setText(" ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    // weighty 1.0 lets the info row absorb spare vertical space, which keeps the other rows at the
    // top.
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(8, 8, 0, 0);
    add(jLabelInfo, gridBagConstraints);
    
    jLabelNullValue.setText("TABLEEDIT_NULL_VALUE_TEXT");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(8, 0, 0, 0);
    add(jLabelNullValue, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new Insets(8, 8, 0, 0);
    add(jTextFieldNullValueText, gridBagConstraints);
    
    jLabelLimiter.setText("LIMITER");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(8, 0, 0, 0);
    add(jLabelLimiter, gridBagConstraints);
    
    jComboBoxLimiter.setEditable(true);
    jComboBoxLimiter.setPreferredSize(new Dimension(50, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(8, 8, 0, 0);
    add(jComboBoxLimiter, gridBagConstraints);
    
  }

  //-----------------------------------------------------------------------------------

  private void jButtonExportActionPerformed(ActionEvent evt) {

    // Cleared so the empty check after the export can tell whether the file write reported an
    // error.
    jLabelInfo.setText("");

    String separator = getSeparator();

    // The whole text is built in memory once and then sent to whichever destination is selected.
    String exportText = tableModel.exportData(separator, getLimiter(), jCheckBoxAddHeadings.isSelected(),
                                              jTextFieldNullValueText.getText(), null);
    if (jComboBoxDest.getSelectedIndex() == EXPORT_DESTINATION_CLIPBOARD) {
      Utils.setClipboard(exportText);

    } else if (jComboBoxDest.getSelectedIndex() == EXPORT_DESTINATION_FILE) {
      FileOutputStream fos = null;
      OutputStreamWriter osw = null;
      try {
        // Opening the stream truncates an existing file. The overwrite question was already asked
        // when the file was chosen.
        fos = new FileOutputStream(exportFile);
        // write file with same encoding as source file is written
        if (om.getFileTreeManager().getUsedEncoding() == null) {
          osw = new OutputStreamWriter(fos);
        } else {
          osw = new OutputStreamWriter(fos, om.getFileTreeManager().getUsedEncoding());
        }
        // Closing out flushes the buffer through osw into fos. The closes in finally cover the
        // case where write throws before that.
        Writer out = new BufferedWriter(osw);
        out.write(exportText);
        out.close();
      } catch (IOException e) {
        // A write error is shown in place of the row count message below.
        LogHandler.error(e);
        jLabelInfo.setText(L.get("TABLEEDIT_EXPORT_FAILED", e.getLocalizedMessage()));
      } finally {
        try {
          if (fos != null) {
            fos.close();
          }
        } catch (Exception e) { LogHandler.error(e); }
        try {
          if (osw != null) {
            osw.close();
          }
        } catch (Exception e) { LogHandler.error(e); }
      }
    }
    // Runs after a clipboard copy or a successful write. Example: with 42 rows the label reads "42
    // " followed by the localized rows-exported text.
    if (jLabelInfo.getText().isEmpty())
      jLabelInfo.setText(tableModel.getRowCount() + " " + L.get("TABLEEDIT_ROWS_EXPORTED"));

    // increase license file account
    ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.FILE_OPERATION);
  }

  /**
   * Called on every destination change, including changes made by this method itself. During
   * construction it returns at once.
   */
  private void jComboBoxDestActionPerformed(ActionEvent evt) {
    if (!handleDestinationChanged) {
      return;
    }
    if (jComboBoxDest.getSelectedIndex() == EXPORT_DESTINATION_FILE) {
      // The dialog starts in the directory remembered from the last export and offers csv and txt
      // filters.
      String filename = Utils.saveDialog(L.get("TABLEEDIT_EXPORT_DESTINATION"), new String[]{"csv", "txt"},
                                    L.get("TABLEEDIT_SELECT_EXPORT_DESTINATION"), om.jFrameStart,
                                    Config.getFileProperty("recentDirExport"), null);
      if (filename != null) {
        File file = new File(filename);
        if (file.exists()) {
          int option = JOptionPane.showConfirmDialog(this, L.get("FILE_EXISTS_OVERWRITE"), L.get("CONFIRM_OVERWRITE"), JOptionPane.YES_NO_OPTION);
          if (option != JOptionPane.YES_OPTION) {
            // Selecting the clipboard here fires this handler again, which takes the else branch
            // and clears the filename label.
            jComboBoxDest.setSelectedIndex(EXPORT_DESTINATION_CLIPBOARD);
            return;
          }
        }
        // Only an accepted name replaces exportFile; a refused overwrite keeps the previous one.
        exportFile = file;
        jLabelFilename.setText(L.get("TABLEEDIT_EXPORT_IN_FILE") + ": " + exportFile.getName());
        jLabelFilename.setToolTipText(exportFile.getAbsolutePath());
        // Remembers the chosen directory so the next save dialog opens there.
        Config.properties.setProperty("recentDirExport", new File(filename).getParent());
      } else {
        // A cancelled dialog falls back to the clipboard, so the handler leaves the file
        // destination selected only after a file is accepted. exportFile keeps its earlier value.
        jComboBoxDest.setSelectedIndex(EXPORT_DESTINATION_CLIPBOARD);
        jLabelFilename.setText("");
      }
    } else {
      // Choosing the clipboard blanks the filename label but keeps exportFile.
      jLabelFilename.setText("");
    }
  }
  // </editor-fold>

  //// End of generated code ///////////

}
