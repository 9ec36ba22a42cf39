/*
 * A side panel lists attribute and element outlines similar to the first node selected in the
 * tree, and copies the chosen entries into every selected node. A tree-selection callback runs
 * refresh, which hands the node to a background thread. That thread polls once a second, builds
 * the two lists away from the event thread, and posts them back through invokeLater to
 * listsUpdatedCallback, which swaps the lists and repaints both tables. Double clicks or the popup
 * menu add entries, hovering a row shows an info popup, and the deactivated checkbox stops
 * refreshes and empties both tables.
 */
package xmleditor.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.jdom2.Attribute;

import xml.LogHandler;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.gui.popups.JPanelAttrInfo;
import xmleditor.gui.popups.JPanelElementInfo;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.Utils;
import xmleditor.tree.FileTreeNode;

/**
 * GUI-Panel to add similar elemens and attributes
 */
public class JPanelAddSimilar extends JPanel implements ITreeListener
{
    /**
     * Shared application registry; the constructor also stores this panel in it so other code can
     * reach the panel.
     */
    ObjectMaster                    om                  = null;
    /**
     * Current attribute rows; replaced as a whole by listsUpdatedCallback, and null until the
     * first update, which the table model reports as zero rows.
     */
    ArrayList<Attribute>            attributes          = null;
    /**
     * Current element rows, indexed by table row; like the attributes, replaced as a whole and
     * read by the model, hover and add code.
     */
    ArrayList<FileTreeNode>         elements            = null;
    /**
     * Hover popup for the attribute table; null whenever it is hidden, so the next mouse move
     * creates a new one at the cursor.
     */
    private Popup                   popupAttr           = null;
    private Popup                   popupElement        = null;
    private JPanelAttrInfo          jPanelAttrInfo      = null;
    private JPanelElementInfo       jPanelElementInfo   = null;
    /**
     * Row whose info the attribute popup shows now, -1 when none, so moving within the same row
     * does not rebuild the popup.
     */
    private int                     prevRowAttr         = -1;
    private int                     prevRowElement      = -1;
    /**
     * Table the popup menu was opened on: 0 for elements, 1 for attributes, -1 before any right
     * click; the menu action uses it to pick the table.
     */
    private int                     typeRightClicked    = -1;
    /**
     * Background worker that builds the lists; created in the constructor and stopped through
     * onClose.
     */
    private UpdateListsThread       updateListsThread   = null;
    
    /**
     * Constructor
     * @param om    ObjectMaster of application
     */
    public JPanelAddSimilar (ObjectMaster om)
    {
        // Components are created before the thread starts and the tables and texts are set up,
        // because initTables and initLang configure those components.
        this.om = om;
        this.om.jPanelAddSimilar = this;
        initComponents();
        updateListsThread = new UpdateListsThread (this);
        updateListsThread.start();
        // From here on every tree selection change reaches treeNodeSelectedChanged and so refresh.
        this.om.addTreeListener(this);
        initTables();
        initLang();
    }
    
    private void initLang()
    {
        // Replaces the placeholder keys set in initComponents with localized texts.
        jMenuItemAddSelected.setText            (L.get("ADD_SELECTION"));
        jCheckBoxAddEmpty.setText               (L.get("ADD_EMPTY"));
        jCheckBoxDeactivated.setText            (L.get("DEACTIVATED"));
        jCheckBoxDeactivated.setToolTipText     (L.get("ADD_SIMILAR_DEACTIVATED_TT")); 
    }
    
    /**
     * Stop thread
     */
    public void onClose()
    {
        // The worker only checks its flag between sleeps, so it can take up to about one second to
        // end.
        updateListsThread.stopThread();
    }
    
    /**
     * Set activated (=not deactivated)
     * @param activated     true to set activated, false to set deactivated
     */
    public void setActivated (boolean activated)
    {
        // Only the checkbox state changes; no action event fires, so the tables are not disabled
        // or cleared here.
        jCheckBoxDeactivated.setSelected(!activated);
    }
    
    /**
     * Callback from the thread, if the lists were updated
     */
    public void listsUpdatedCallback(ArrayList<Attribute> attributes, ArrayList<FileTreeNode> elements)
    {
        // Runs on the event thread, either from the worker's invokeLater or from the checkbox
        // handler, so the models are only ever read with a complete pair of lists.
        this.attributes = attributes;
        this.elements = elements;
        ((AbstractTableModel)jTableAttributes.getModel()).fireTableDataChanged();
        ((AbstractTableModel)jTableElements.getModel()).fireTableDataChanged();
    }
    
    /**
     * Initialize the tables
     */
    private void initTables()
    {   
        // One-column, read-only model that reads the attributes field on every call, so replacing
        // that field and firing a data change is enough to update the table.
        TableModel modelAttributes = new AbstractTableModel()
        {
            @Override
            public int getRowCount()
            {
                if (attributes == null) return 0;
                else                    return attributes.size();
            }

            @Override
            public int getColumnCount()
            {
                return 1;
            }

            @Override
            public String getColumnName(int columnIndex)
            {
                return L.get("ATTRIBUTE");
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return false;
            }

            @Override
            public Object getValueAt(int row, int col)
            {
                // Shows only the attribute name; the value is shown in the hover popup.
                return XmlUtils.getNodeName(attributes.get(row));
            }
        };
        
        // Same layout as the attribute model, but each row shows the name of the node wrapped by
        // an element outline.
        TableModel modelElements = new AbstractTableModel()
        {
            @Override
            public int getRowCount()
            {
                if (elements == null)   return 0;
                else                    return elements.size();
            }

            @Override
            public int getColumnCount()
            {
                return 1;
            }

            @Override
            public String getColumnName(int columnIndex)
            {
                return L.get("ELEMENT");
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return false;
            }

            @Override
            public Object getValueAt(int row, int col)
            {
                return XmlUtils.getNodeName(elements.get(row).getNode());
            }
        };
        
        // Replaces the four-row placeholder models installed by initComponents.
        jTableAttributes.setModel(modelAttributes);
        jTableElements.setModel(modelElements);
        Utils.setMaximumTableHeaderHeight(jTableAttributes.getTableHeader());
        Utils.setMaximumTableHeaderHeight(jTableElements.getTableHeader());
    }
    
    /**
     * Add a similar element tree copy to selected elements
     * @param row   Row of similar element to add
     */
    private void addElement(int row)
    {
        // Each selected tree node receives its own copy of the chosen element, not only the node
        // the lists were built from.
        ArrayList<FileTreeNode> nodesSelected = om.getJPanelTree().getSelectedTreeNodes();
        for (FileTreeNode curr : nodesSelected)
        {
            FileTreeNode newTreeNode = om.getFileTreeManager().addNodeCopyOf(curr, elements.get(row), false);
            // With add-empty checked, the content of the fresh copy is cleared after it is
            // inserted.
            if (jCheckBoxAddEmpty.isSelected()) XmlUtils.clearContent(newTreeNode);
            // Expands the parent so the new child is visible at once.
            om.getJPanelTree().expandPath(new TreePath(curr.getPath()));
        }
        // The GUI is updated once after all insertions instead of once per node.
        om.getFileTreeManager().updateGuiAfterTreeChange();
    }
    
    /**
     * Add a similar attribute copy to the selected elements
     * @param row   Row of similar attribute to add
     */
    private void addAttribute(int row)
    {
        // Adds the chosen attribute to every selected node; the value is the empty string when
        // add-empty is checked, otherwise the value of the listed attribute.
        ArrayList<FileTreeNode> nodesSelected = om.getJPanelTree().getSelectedTreeNodes();
        for (FileTreeNode curr : nodesSelected)
        {
            if (jCheckBoxAddEmpty.isSelected()) om.getFileTreeManager().addAttribute(curr, XmlUtils.getNodeName(attributes.get(row)), "",                                true, false);
            else                                om.getFileTreeManager().addAttribute(curr, XmlUtils.getNodeName(attributes.get(row)), XmlUtils.getValue(attributes.get(row)), true, false);
        }
        // As in addElement, one GUI update follows the whole loop.
        om.getFileTreeManager().updateGuiAfterTreeChange();
    }
    
    /**
     * Refresh GUI components
     */
    public void refresh()
    {
        // Returns early while the checkbox or worker is not yet created, and while the panel is
        // deactivated, so no lists are built then.
        if (jCheckBoxDeactivated == null || updateListsThread == null || jCheckBoxDeactivated.isSelected()) return;
        
        ArrayList<FileTreeNode> treeNodes = om.getJPanelTree().getSelectedTreeNodes();
        // Only the first selected node drives the lists; with nothing selected, null is passed and
        // the worker posts two empty lists, which clears the tables.
        if (treeNodes.size() > 0)   updateListsThread.refreshWithNode(treeNodes.get(0));
        else                        updateListsThread.refreshWithNode(null);
    }
    
    /**
     * Thread to update the lists containing the attributes and elements siblings to make the GUI more responsive.
     */
    private class UpdateListsThread extends Thread
    {
        /**
         * Panel that receives the finished lists.
         */
        private JPanelAddSimilar                owner       = null;
        /**
         * Node requested by the last refreshWithNode; written by the event thread and read by this
         * thread.
         */
        private FileTreeNode                    treeNode    = null;
        /**
         * These flags are written by the event thread and read by this thread, so they are
         * volatile.
         */
        volatile boolean                        refresh     = false;
        /**
         * Loop condition; cleared by stopThread.
         */
        volatile boolean                        running     = true;
        
        public UpdateListsThread (JPanelAddSimilar owner)
        {   
            this.owner = owner;
        }
        
        /**
         * Stop the thread
         */
        public void stopThread()
        {
            running = false;
        }
        
        @Override
        public void run()
        {
            // Polling loop: several requests within one second collapse into one build for the
            // latest node.
            while (running)
            {
                if (refresh)
                {
                    // Reset before the node is read, so a request that arrives while the lists
                    // are being built is handled in the next round.
                    refresh = false;
                    // The node is read once, so a selection change during the work cannot mix
                    // two nodes.
                    FileTreeNode treeNode = this.treeNode;
                    try
                    {
                        ArrayList<Attribute>        attributes  = new ArrayList<Attribute>();
                        ArrayList<FileTreeNode>     elements    = new ArrayList<FileTreeNode>();
                        // A null node or one that isSingleTreeNode accepts leaves both lists
                        // empty.
                        if (treeNode!=null && XmlUtils.isSingleTreeNode(treeNode)==false)
                        {
                            // For the root node only child names are listed and the attribute list
                            // stays empty.
                            if (treeNode.equals(om.getFileTreeManager().getRootTreeNode()))
                            {
                                elements = XmlUtils.getChildrenNames (treeNode, om);
                            }
                            else
                            {
                                // For any other node, sorted sibling attribute outlines and child
                                // outline siblings are collected.
                                attributes  = XmlUtils.getSortedSiblingAttributesOutlines(treeNode);
                                elements    = XmlUtils.getChildOutlinesSiblings(treeNode, om);
                            }
                        }

                        // Effectively final copies so the Runnable can capture them.
                        final ArrayList<Attribute>      attributesFinal = attributes;
                        final ArrayList<FileTreeNode>   elementsFinal   = elements;
                        // The table models are only touched on the event thread, so the result is
                        // handed over instead of set here.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                owner.listsUpdatedCallback(attributesFinal, elementsFinal);
                            }
                        });
                    }
                    catch (ConcurrentModificationException e) {}
                    catch (Exception e)
                    {
                        // Other failures are logged and the loop goes on; the tables keep their
                        // previous lists until the next request.
                        LogHandler.error(e);
                    }
                }
                try
                {
                    // One-second poll interval, which also bounds how soon a selection change
                    // shows and how soon stopThread takes effect.
                    Thread.sleep(1000);
                }
                catch (InterruptedException ex)
                {
                    // An interrupt is only logged; the loop ends solely through the running flag.
                    LogHandler.error(ex);
                }
            }
        }
        
        /**
         * Request an update of the lists for the given node
         */
        public void refreshWithNode (FileTreeNode treeNode)
        {
            // The node is set before the volatile flag, so the polling thread sees it once it
            // sees the flag.
            this.treeNode   = treeNode;
            // Each call overwrites the previous request, so only the newest node is built.
            refresh         = true;
        }
    }
    
    /**
     * Method called from the generated constructor
     */
    private void initComponents()
    {

        // Creates all components; the texts set below are keys that initLang replaces afterwards.
        jPopupMenu = new JPopupMenu();
        jMenuItemAddSelected = new JMenuItem();
        jPanelButtons = new JPanel();
        jCheckBoxAddEmpty = new JCheckBox();
        jCheckBoxDeactivated = new JCheckBox();
        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        jTableAttributes = new JTable();
        jScrollPane2 = new JScrollPane();
        jTableElements = new JTable();

        jMenuItemAddSelected.setText("ADD_SELECTION");
        // The single menu entry adds the selected rows of whichever table was right-clicked.
        jMenuItemAddSelected.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItemAddSelectedActionPerformed(evt);
            }
        });
        jPopupMenu.add(jMenuItemAddSelected);

        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setLayout(new BorderLayout());

        jPanelButtons.setLayout(new GridBagLayout());

        jCheckBoxAddEmpty.setText("ADD_EMPTY");
        jCheckBoxAddEmpty.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxAddEmpty.setMargin(new Insets(0, 0, 0, 0));
        // Add-empty sits in column 1, anchored east; weightx 1.0 makes that column take the extra
        // width, which keeps the deactivated box on the left.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 2;
        gridBagConstraints.ipady = 2;
        gridBagConstraints .anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        jPanelButtons.add(jCheckBoxAddEmpty, gridBagConstraints);

        jCheckBoxDeactivated.setText("DEACTIVATED");
        jCheckBoxDeactivated.setToolTipText("ADD_SIMILAR_DEACTIVATED_TT");
        jCheckBoxDeactivated.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxDeactivated.setMargin(new Insets(0, 0, 0, 0));
        // Toggling the deactivated box enables or disables the other controls and clears the
        // lists.
        jCheckBoxDeactivated.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBoxDeactivatedActionPerformed(evt);
            }
        });
        // The deactivated box sits in column 0, anchored west, with no extra weight.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints .anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        jPanelButtons.add(jCheckBoxDeactivated, gridBagConstraints);

        add(jPanelButtons, BorderLayout.SOUTH);

        // Attribute table on top, initially 150 pixels high; the element table takes the rest.
        jSplitPane1.setDividerLocation(150);

        jTableAttributes.setModel(new DefaultTableModel(new Object[][]{{}, {}, {}, {}}, new String[]{}));
        // Mouse movement drives the hover info popup; leaving the table hides it.
        jTableAttributes.addMouseMotionListener(new MouseMotionAdapter()
        {
            public void mouseMoved(MouseEvent evt)
            {
                jTableAttributesMouseMoved(evt);
            }
        });
        jTableAttributes.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                jTableAttributesMouseClicked(evt);
            }

            public void mouseExited(MouseEvent evt)
            {
                jTableAttributesMouseExited(evt);
            }
        });
        jScrollPane1.setViewportView(jTableAttributes);
        
        jSplitPane1.setTopComponent(jScrollPane1);

        jTableElements.setModel(new DefaultTableModel(new Object[][]{{}, {}, {}, {}}, new String[]{}));
        jTableElements.addMouseMotionListener(new MouseMotionAdapter()
        {
            public void mouseMoved(MouseEvent evt)
            {
                jTableElementsMouseMoved(evt);
            }
        });
        jTableElements.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                jTableElementsMouseClicked(evt);
            }

            public void mouseExited(MouseEvent evt)
            {
                jTableElementsMouseExited(evt);
            }
        });
        jScrollPane2.setViewportView(jTableElements);

        jSplitPane1.setRightComponent(jScrollPane2);

        add(jSplitPane1, BorderLayout.CENTER);
    }

    private void jCheckBoxDeactivatedActionPerformed(ActionEvent evt)
    {
        boolean selected = jCheckBoxDeactivated.isSelected();
        jCheckBoxAddEmpty.setEnabled(!selected);
        jTableAttributes.setEnabled(!selected);
        jTableElements.setEnabled(!selected);
        // Empties both tables at once; unchecking does not rebuild them, that waits for the next
        // selection change.
        listsUpdatedCallback(new ArrayList<Attribute>(), new ArrayList<FileTreeNode>());
    }

    private void jMenuItemAddSelectedActionPerformed(ActionEvent evt)
    {
        // Each selected row is added in turn, and each add walks all selected tree nodes, so two
        // rows and three nodes give six insertions.
        if (typeRightClicked==1)
        {
            int[] selected = jTableAttributes.getSelectedRows();
            for (int i=0; i<selected.length; i++)
            {
                addAttribute(selected[i]);
            }
        }
        else if (typeRightClicked==0)
        {
            int[] selected = jTableElements.getSelectedRows();
            for (int i=0; i<selected.length; i++)
            {
                addElement(selected[i]);
            }
        }
    }

    private void jTableElementsMouseClicked(MouseEvent evt)
    {
        // A disabled (deactivated) table ignores clicks.
        if (!jTableElements.isEnabled()) return;
        
        // Any left click with a count above 1 adds the selected element row, then clears the
        // selection so the next double click needs a new pick.
        if (evt.getClickCount()>1 && evt.getButton()==MouseEvent.BUTTON1)
        {
            int row = jTableElements.getSelectedRow();
            if (row==-1) return;
            addElement (row);
            jTableElements.clearSelection();
            evt.consume();
        }
        // Right click hides the hover popup first, records that the element table was clicked, and
        // opens the menu at the cursor.
        if (evt.getClickCount()==1 && evt.getButton()==MouseEvent.BUTTON3)
        {
            jTableElementsMouseExited(null);
            typeRightClicked = 0;
            jPopupMenu.show (evt.getComponent(), evt.getX(), evt.getY());
        }
    }

    private void jTableAttributesMouseClicked(MouseEvent evt)
    {   
        if (!jTableAttributes.isEnabled()) return;
        
        // Unlike the element table, only a click count of exactly 2 adds an attribute.
        if (evt.getClickCount()==2 && evt.getButton()==MouseEvent.BUTTON1)
        {
            int row = jTableAttributes.getSelectedRow();
            if (row==-1) return;
            addAttribute (row);
            jTableAttributes.clearSelection();
        }
        // Right click on the attributes records type 1 so the menu action reads this table's
        // selection.
        if (evt.getClickCount()==1 && evt.getButton()==MouseEvent.BUTTON3)
        {
            jTableAttributesMouseExited(null);
            typeRightClicked = 1;
            jPopupMenu.show (evt.getComponent(), evt.getX(), evt.getY());
        }
    }

    private void jTableElementsMouseExited(MouseEvent evt)
    {
        // Discards the popup and resets the remembered row, so the next move creates a popup again
        // at the new cursor spot.
        if (popupElement!=null)
        {
            popupElement.hide();
            popupElement = null;
            prevRowElement = -1;
        }
    }

    private void jTableElementsMouseMoved(MouseEvent evt)
    {
        // rowAtPoint is -1 below the last row, which leaves the popup as it is.
        int row = jTableElements.rowAtPoint (evt.getPoint());
        if (!jTableElements.isEnabled())    return;
        if (row==-1)                        return;
        if (row==prevRowElement)            return;
        // No info popup while the context menu is open, so the two do not overlap.
        if (jPopupMenu.isVisible())         return;
        if (popupElement==null) 
        {
            jPanelElementInfo = new JPanelElementInfo(om);
            PopupFactory factory = PopupFactory.getSharedInstance();
            // The popup is placed 40 pixels right of and 30 above the cursor, in screen
            // coordinates; for a cursor at (10, 50) on a table at screen (100, 200) that is (150,
            // 220).
            int x = (int)(jTableElements.getLocationOnScreen().getX() + evt.getPoint().getX() + 40);
            int y = (int)(jTableElements.getLocationOnScreen().getY() + evt.getPoint().getY()) - 30;
            // The popup stays where it was created; moving to other rows only changes its content
            // until the mouse leaves the table.
            popupElement = factory.getPopup (this, jPanelElementInfo, x, y);
        }
        // Shows the hovered element outline as a tree in the popup.
        jPanelElementInfo.setRootNode(elements.get(row));
        jPanelElementInfo.refreshTree();
        popupElement.show(); 
        prevRowElement = row;
    }

    private void jTableAttributesMouseExited(MouseEvent evt)
    {
        if (popupAttr!=null)
        {
            popupAttr.hide();
            popupAttr = null;
            prevRowAttr = -1;
        }     
    }

    private void jTableAttributesMouseMoved(MouseEvent evt)
    {
        int row = jTableAttributes.rowAtPoint (evt.getPoint());
        if (!jTableAttributes.isEnabled())  return;
        if (row==-1)                        return;
        if (row==prevRowAttr)               return;
        if (jPopupMenu.isVisible())         return;
        if (popupAttr==null)
        {
            jPanelAttrInfo = new JPanelAttrInfo();
            PopupFactory factory = PopupFactory.getSharedInstance();
            // Attribute popups are placed 20 pixels right of and 30 above the cursor.
            int x = (int)(jTableAttributes.getLocationOnScreen().getX() + evt.getPoint().getX() + 20);
            int y = (int)(jTableAttributes.getLocationOnScreen().getY() + evt.getPoint().getY()) - 30;
            popupAttr = factory.getPopup (this, jPanelAttrInfo, x, y);
        }
        // Shows the name and value of the hovered attribute.
        jPanelAttrInfo.setValues (XmlUtils.getNodeName(attributes.get(row)),    XmlUtils.getValue(attributes.get(row)));   
        popupAttr.show(); 
        prevRowAttr = row;
    }

    // Variables declaration - do not modify
    private JCheckBox jCheckBoxAddEmpty;
    private JCheckBox jCheckBoxDeactivated;
    private JMenuItem jMenuItemAddSelected;
    private JPanel jPanelButtons;
    private JPopupMenu jPopupMenu;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    /**
     * Both tables are given their real models by initTables after initComponents.
     */
    private JTable jTableAttributes;
    private JTable jTableElements;
    // End of variables declaration

    /**
     * @see xmleditor.interfaces.ITreeListener#treeNodeSelectedChanged
     */
    @Override
    public void treeNodeSelectedChanged ()
    {
        // Every selection change requests new lists, unless refresh returns early.
        refresh();
    }
    
    /**
     * @see xmleditor.interfaces.ITreeListener#treeDataChanged
     */
    @Override
    public void treeDataChanged ()
    {
    }
}
