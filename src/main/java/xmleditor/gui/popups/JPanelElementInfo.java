/*
 * Shows a subtree in a hover popup, drawn with the same renderer as the main tree. setRootNode
 * only stores the node. refreshTree must follow to build a new model from it and expand every row.
 */
package xmleditor.gui.popups;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import xmleditor.ObjectMaster;
import xmleditor.tree.FileTreeNode;
import xmleditor.tree.MyTreeCellRenderer;

/**
 * Hover popup of an element: its subtree.
 */
public class JPanelElementInfo extends JPanel
{
    private final JTree jTree = new JTree(new DefaultTreeModel(null));
    /**
     * Null until set; refreshTree with null shows an empty tree.
     */
    private FileTreeNode rootNode = null;

    public JPanelElementInfo(ObjectMaster om)
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createLineBorder(Color.GRAY));
        // The popup takes its size when it is made, before the node is set
        setPreferredSize(new Dimension(260, 200));
        jTree.setCellRenderer(new MyTreeCellRenderer(om, true));
        add(jTree, BorderLayout.CENTER);
    }

    public void setRootNode(FileTreeNode rootNode)
    {
        this.rootNode = rootNode;
    }

    public void refreshTree()
    {
        jTree.setModel(new DefaultTreeModel(rootNode));
        // getRowCount grows as rows open, so the loop also expands rows that appear along the way,
        // which opens the whole subtree.
        for (int i = 0; i < jTree.getRowCount(); i++)
            jTree.expandRow(i);
    }
}
