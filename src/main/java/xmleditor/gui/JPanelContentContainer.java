/*
 * Hosts the main editing view and rebuilds it on each initMode call. The view is the tree alone,
 * the text editor alone, both in a split pane, the tree here with the editor in a separate dialog,
 * or the interactive panel. The panels live on the shared ObjectMaster, with which this container
 * registers itself; createJPanelTree and createTextedit build them there only when they are
 * missing. The split divider position is saved to Config per orientation when a layout is torn
 * down and restored when a split pane is built again.
 */
package xmleditor.gui;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import xml.LogHandler;

import xmleditor.ObjectMaster;
import xmleditor.gui.interactive.JPanelInteractive;
import xmleditor.misc.Config;
import xmleditor.tree.FileTreeManager;

public class JPanelContentContainer extends JPanel
{
  ObjectMaster om = null;
  
  /**
   * View modes for initMode; the split modes below are a separate set with overlapping values, so
   * MODE_SPLIT and MODE_SPLIT_HORZ are both 0.
   */
  public static int MODE_SPLIT=0;
  public static int MODE_TEXT_IN_WINDOW=2;
  public static int MODE_TREE_ONLY = 3;
  public static int MODE_TEXT_ONLY = 4;
  public static int MODE_INTERACTIVE_ONLY = 5;
  
  /**
   * MODE_SPLIT_HORZ stacks tree above editor in a VERTICAL_SPLIT pane, and MODE_SPLIT_VERT puts
   * them side by side in a HORIZONTAL_SPLIT pane; the names follow the divider line, not the Swing
   * orientation.
   */
  public static int MODE_SPLIT_HORZ=0;
  public static int MODE_SPLIT_VERT=1;
  
  /**
   * Last of the split, tree-only or text-only modes chosen, returned by getInlineMode; the dialog
   * and interactive modes leave it unchanged.
   */
  private int previousInlineMode = MODE_TREE_ONLY;
  private int viewMode = MODE_TREE_ONLY;
  
  private int splitMode = MODE_SPLIT_HORZ;
  /**
   * Non-null only while split view is shown; initMode drops it on each rebuild.
   */
  private JSplitPane jSplitPane = null;
  
  boolean deaf = false;
  
  public JPanelContentContainer(ObjectMaster om)
  {
    om.jPanelContentContainer = this;
    this.om = om;
    
    initComponents();
    initLang();
  }
  
  public void storeDividerLocation()
  {
    // Each orientation has its own key, so a switch does not carry one pane's divider into the
    // other.
    if (jSplitPane != null)
    {
      if (jSplitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT)
      {
        Config.properties.setProperty("CONTENT_SPLIT_VERT_DIVIDER_LOCATION", jSplitPane.getDividerLocation()+"");
      }
      else if (jSplitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT)
      {
        Config.properties.setProperty("CONTENT_SPLIT_HORZ_DIVIDER_LOCATION", jSplitPane.getDividerLocation()+"");
      }
    }
  }

  private void restoreDividerLocation()
  {
    if (jSplitPane != null)
    {
      // Without a stored value the divider goes to the middle, so a 600-pixel-high container gives
      // 300 for a stacked split. The size is read at call time and is 0 before the container has
      // been laid out.
      int location = -1;
      if (jSplitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT)
      {
        location = Config.getIntProperty("CONTENT_SPLIT_VERT_DIVIDER_LOCATION", (getHeight()/2));
      }
      else if (jSplitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT)
      {
        location = Config.getIntProperty("CONTENT_SPLIT_HORZ_DIVIDER_LOCATION", (getWidth()/2));
      }
      jSplitPane.setDividerLocation(location);
    }
  }
  
  public boolean isTexteditVisible()
  {
    // True for every mode except tree-only, including the interactive mode.
    if (viewMode == MODE_TREE_ONLY)
      return false;
    return true;
  }
  
  private void initLang()
  {
  }
  
  public int getViewMode()
  {
    return this.viewMode;
  }

  public int getSplitMode()
  {
    return this.splitMode;
  }
  

  public void showTextedit()
  {
  }

  public void initMode(int mode, int newSplitMode)
  {
    this.viewMode = mode;
    // Saved before jSplitPane is dropped, while it still refers to the pane being replaced.
    storeDividerLocation();
    jSplitPane = null;
    
    // A text dialog still recorded on om is force-closed and forgotten before the panels are
    // reattached here.
    if (om.jDialogTextedit != null)
    {
      om.jDialogTextedit.forceClose();
      om.jDialogTextedit = null;
    }

    removeAll();

    if (mode == MODE_SPLIT || mode == MODE_TREE_ONLY || mode == MODE_TEXT_ONLY)
      previousInlineMode = mode;

    if (mode == MODE_TREE_ONLY)
    {
      this.add(om.getJPanelTree(), BorderLayout.CENTER);
    }
    else if (mode == MODE_TEXT_ONLY)
    {
      this.add(om.getJPanelTextedit(), BorderLayout.CENTER);
    }
    else if (mode == MODE_SPLIT)
    {
      // -1 keeps the current orientation, for example when returning to split view from another
      // mode.
      if (newSplitMode == -1)
        newSplitMode = splitMode;
      
      splitMode = newSplitMode;
      
      if (newSplitMode == MODE_SPLIT_HORZ)
        jSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      if (newSplitMode == MODE_SPLIT_VERT)
        jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      jSplitPane.setBorder(null);
      // In Swing, setLeftComponent also sets the top and setBottomComponent also sets the right,
      // so the tree comes first and the editor second in either orientation.
      jSplitPane.setLeftComponent(om.getJPanelTree());
      jSplitPane.setBottomComponent(om.getJPanelTextedit());

      restoreDividerLocation();
      
      this.add(jSplitPane, BorderLayout.CENTER);
    }
    else if (mode == MODE_TEXT_IN_WINDOW)
    {
      // Create a new JDialog window with the texteditor and set it to visible.
      JDialogTextedit dialog = new JDialogTextedit(this.om, om.getJPanelTextedit());
      dialog.setVisible(true);
      
      this.add(om.getJPanelTree(), BorderLayout.CENTER);
    }
    else if (mode == MODE_INTERACTIVE_ONLY)
    {
      if (om.getJPanelInteractive() == null)
      {
        // The new panel is not added from this local; the add below reads the panel back through
        // om.
        JPanelInteractive panel = new JPanelInteractive(om, JFrameStart.inst);
        panel.draw();
      }

      this.add(om.getJPanelInteractive(), BorderLayout.CENTER);
    }

    // Leaving tree-only view while editor updates are suppressed forces an editor update, so the
    // now visible text is current.
    if (mode != MODE_TREE_ONLY && om.getJPanelTextedit().getUpdateSuppressed())
    {
      om.getJPanelTextedit().updateTextedit(true);
    }

    validate();
    repaint();

    if (JFrameStart.inst.getJPanelFiletabs() != null)
    {
      // The file tabs learn the new mode only after this container has been rebuilt and repainted.
      JFrameStart.inst.getJPanelFiletabs().setMode(mode, true);
    }
  }
  
  public void updateTexteditFontProperties()
  {
    JPanelTextedit jPanelTextedit = om.getJPanelTextedit();
    if (jPanelTextedit == null)
      return;
    String fontFace = Config.properties.getProperty("fontFace", "Courier");
    // A non-numeric fontSize property makes parseInt throw NumberFormatException. These keys
    // differ from the Config font getters used by createTextedit.
    int fontSize = Integer.parseInt( Config.properties.getProperty("fontSize", "12") );
    jPanelTextedit.setFontProperties(fontFace, fontSize);
  }

  public void createTextedit()
  {
    // The editor is created only once; later calls keep the existing panel and its font.
    if (om.getJPanelTextedit() == null)
    {
      String fontFace = Config.getFontFaceConfig(JDialogOptions.FONT_SETTING.TEXTEDIT);
      int fontSize = Config.getFontSizeConfig(JDialogOptions.FONT_SETTING.TEXTEDIT);
      JPanelTextedit jPanelTextedit = new JPanelTextedit(om, fontFace, fontSize);
      om.setJPanelTextedit(jPanelTextedit);
    }
  }
  
  public void createJPanelTree()
  {
    if (om.getJPanelTree() == null)
    {
      JPanelTree jPanelTree = new JPanelTree(om);
      jPanelTree.setUpdateEnabled(true);
      FileTreeManager fileTreeManager = new FileTreeManager(om, jPanelTree, jPanelTree);
      om.setJPanelTree(jPanelTree);
      try
      {
        // A failure while initialising with no file is only logged, and the tree stays registered
        // on om.
        fileTreeManager.initDocument((File)null);
      }
      catch (Exception ex)
      {
        LogHandler.error(ex);
      }
    }
  }

  public int getInlineMode()
  {
    return previousInlineMode;
  }
  
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    buttonGroupViewStyle = new javax.swing.ButtonGroup();

    setLayout(new java.awt.BorderLayout());
  }// </editor-fold>//GEN-END:initComponents
  
  
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.ButtonGroup buttonGroupViewStyle;
  // End of variables declaration//GEN-END:variables
  
}
