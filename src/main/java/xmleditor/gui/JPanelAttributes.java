/*
 * Shows one JPanelNode row for the first selected tree node's attributes (type 1) or valid child
 * elements (type 0). On a selection change it rebuilds every row. On a data change it rebuilds
 * only when the number of attributes or children differs from the row count; otherwise it
 * refreshes the names and keeps the existing rows.
 */
package xmleditor.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdom2.Attribute;
import org.jdom2.Element;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.interfaces.ITreeListener;
import xmleditor.tree.FileTreeNode;

/**
 * One JPanelNode row (type 1) per attribute of the selected element; JPanelElements shows the
 * child elements the same way.
 */
public class JPanelAttributes extends JPanel implements ITreeListener
{
    ObjectMaster om = null;
    /**
     * 1 lists attributes and 0 lists child elements; the value is fixed at construction.
     */
    private final int type;
    private final JPanel jPanelRows = new JPanel(new GridBagLayout());
    final ArrayList<JPanelNode> rows = new ArrayList<JPanelNode>();
    private FileTreeNode treeNode = null;

    public JPanelAttributes(ObjectMaster om)
    {
        // The public constructor always makes the attribute variant and registers it as
        // om.jPanelAttributes.
        this(om, 1);
        om.jPanelAttributes = this;
    }

    JPanelAttributes(ObjectMaster om, int type)
    {
        this.om = om;
        this.type = type;
        setLayout(new BorderLayout());
        add(new JScrollPane(jPanelRows), BorderLayout.CENTER);
        // Registers as a tree listener in the constructor and is never removed.
        om.addTreeListener(this);
    }

    /** The rows are rebuilt on a selection change, not while typing. */
    private void rebuild()
    {
        // Each old row's completion list is destroyed before the row is dropped.
        for (JPanelNode row : rows)
            row.destroyCompletionList();
        rows.clear();
        jPanelRows.removeAll();
        ArrayList<FileTreeNode> selected = om.getJPanelTree().getSelectedTreeNodes();
        // Only the first selected node is shown; with no selection, no rows are built.
        treeNode = selected.isEmpty() ? null : selected.get(0);
        if (treeNode != null && treeNode.getNode() instanceof Element)
        {
            if (type == 1)
                for (Attribute attribute : XmlUtils.getValidAttributes(treeNode, om))
                    rows.add(new JPanelNode(om, 1, treeNode, attribute));
            else
                for (FileTreeNode child : XmlUtils.getValidChildren(treeNode, om))
                    rows.add(new JPanelNode(om, 0, child, null));
        }
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        for (JPanelNode row : rows)
            jPanelRows.add(row, gridBagConstraints);
        // A filler panel with weighty 1 takes the spare height, so the rows stay packed at the
        // top.
        gridBagConstraints.weighty = 1.0;
        jPanelRows.add(new JPanel(), gridBagConstraints);
        jPanelRows.revalidate();
        jPanelRows.repaint();
    }

    private int getModelCount()
    {
        if (treeNode == null || !(treeNode.getNode() instanceof Element))
            return 0;
        // Counts the same way rebuild does, so the comparison with rows.size() is like for like.
        // For example, 3 attributes against 2 rows triggers a rebuild.
        return type == 1 ? XmlUtils.getValidAttributes(treeNode, om).size() : XmlUtils.getValidChildren(treeNode, om).size();
    }

    /** Shows the model's names again. */
    public void updateNodeNames()
    {
        for (JPanelNode row : rows)
            row.updateNodeName();
    }

    @Override
    public void treeNodeSelectedChanged()
    {
        rebuild();
    }

    @Override
    public void treeDataChanged()
    {
        // An unchanged count keeps the current rows and only refreshes their names.
        if (getModelCount() != rows.size())
            rebuild();
        else
            updateNodeNames();
    }
}
