/*
 * Shows the document as a JTree of FileTreeNode objects and edits node names and texts in place.
 * An edited value goes through the model's valueForPathChanged to the file tree manager: a text
 * node gets a text change, and any other node a rename. Selection changes go out through
 * om.fireTreeNodeSelectedChanged unless updateEnabled is false. updateTree sets it false while it
 * reloads the model and restores the expanded paths and the selection. The private TreeEditor
 * edits texts in a MyTextFieldMultiline, which calls rowsChanged back as its lines change, and
 * edits names in a text field with completion.
 */
package xmleditor.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdom2.Text;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.interfaces.IDocumentChangedListener;
import xmleditor.tree.CompletionListHandler;
import xmleditor.tree.FileTreeNode;
import xmleditor.tree.IMyTextFieldMultilineListener;
import xmleditor.tree.MyTextFieldMultiline;
import xmleditor.tree.MyTreeCellRenderer;

/**
 * The document's tree; an element's name and a text are edited in place.
 */
public class JPanelTree extends JPanel implements IDocumentChangedListener, IMyTextFieldMultilineListener
{
    ObjectMaster om = null;
    private JTree jTree;
    private DefaultTreeModel treeModel;
    private boolean updateEnabled = true;
    private TreeEditor treeEditor;

    public JPanelTree(ObjectMaster om)
    {
        this.om = om;
        initComponents();
    }

    private void initComponents()
    {
        // The model starts without a root; updateTreeRoot sets one.
        treeModel = new DefaultTreeModel(null)
        {
            @Override
            public void valueForPathChanged(TreePath path, Object value)
            {
                FileTreeNode treeNode = (FileTreeNode) path.getLastPathComponent();
                String text = (String) value;
                if (treeNode.getNode() instanceof Text)
                    om.getFileTreeManager().changeNodeText(treeNode, text, true);
                else
                    om.getFileTreeManager().renameNode(treeNode, text, true);
            }
        };
        jTree = new JTree(treeModel);
        jTree.setCellRenderer(new MyTreeCellRenderer(om, true));
        // A row height of 0 lets each row be as high as its renderer asks, which multi-line texts
        // need.
        jTree.setRowHeight(0);
        jTree.setEditable(true);
        // Ending an edit by a selection change stores the value instead of dropping it.
        jTree.setInvokesStopCellEditing(true);
        treeEditor = new TreeEditor();
        jTree.setCellEditor(treeEditor);
        // Ctrl+C goes to the menu's copy of nodes, not to the tree's own copy
        jTree.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK), "none");
        jTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                // Skipped while updateTree reloads, so the reload does not report each
                // intermediate selection.
                if (updateEnabled)
                    om.fireTreeNodeSelectedChanged();
            }
        });
        setLayout(new BorderLayout());
        add(new JScrollPane(jTree), BorderLayout.CENTER);
    }

    public JTree getJTree()
    {
        return jTree;
    }

    public void setUpdateEnabled(boolean updateEnabled)
    {
        this.updateEnabled = updateEnabled;
    }

    public ArrayList<FileTreeNode> getSelectedTreeNodes()
    {
        ArrayList<FileTreeNode> treeNodes = new ArrayList<FileTreeNode>();
        // getSelectionPaths returns null when nothing is selected, which leaves the list empty.
        TreePath[] paths = jTree.getSelectionPaths();
        if (paths != null)
            for (TreePath path : paths)
                treeNodes.add((FileTreeNode) path.getLastPathComponent());
        return treeNodes;
    }

    public void expandPath(TreePath path)
    {
        jTree.expandPath(path);
    }

    /** Shows the selected nodes' names again. */
    public void updateNodeName()
    {
        for (FileTreeNode treeNode : getSelectedTreeNodes())
            treeModel.nodeChanged(treeNode);
    }

    @Override
    public void updateTreeRoot()
    {
        // Row 0 is the root, so a new document starts with its root selected, and the selection
        // listener reports it.
        treeModel.setRoot(om.getFileTreeManager().getRootTreeNode());
        if (treeModel.getRoot() != null)
            jTree.setSelectionRow(0);
    }

    /** Reloads the tree, keeping the expanded paths and the selection that still exist. */
    @Override
    public void updateTree()
    {
        FileTreeNode root = (FileTreeNode) treeModel.getRoot();
        if (root == null)
            return;
        ArrayList<TreePath> expanded = new ArrayList<TreePath>();
        // The expanded paths are collected before reload, because reload collapses the tree.
        Enumeration<TreePath> en = jTree.getExpandedDescendants(new TreePath(root));
        // getExpandedDescendants returns null when the root itself is not expanded.
        while (en != null && en.hasMoreElements())
            expanded.add(en.nextElement());
        TreePath[] selected = jTree.getSelectionPaths();
        // The earlier value is kept, so a caller that had turned updates off keeps them off.
        boolean enabled = updateEnabled;
        updateEnabled = false;
        treeModel.reload();
        for (TreePath path : expanded)
            if (((FileTreeNode) path.getLastPathComponent()).getRoot() == root)
                jTree.expandPath(path);
        ArrayList<TreePath> kept = new ArrayList<TreePath>();
        for (TreePath path : selected == null ? new TreePath[0] : selected)
            if (((FileTreeNode) path.getLastPathComponent()).getRoot() == root)
                kept.add(path);
        jTree.setSelectionPaths(kept.toArray(new TreePath[kept.size()]));
        updateEnabled = enabled;
        // A single event is sent after the reload, and only when the kept selection differs, for
        // example after a selected node was deleted. With no earlier selection nothing is sent.
        if (selected != null && !Arrays.equals(selected, jTree.getSelectionPaths()))
            om.fireTreeNodeSelectedChanged();
    }

    @Override
    public void selectTreeNode(FileTreeNode treeNode)
    {
        // The path runs from the root down to the node; scrolling to it also expands its parents.
        TreePath path = new TreePath(treeNode.getPath());
        jTree.setSelectionPath(path);
        jTree.scrollPathToVisible(path);
    }

    /** The text editor grows and shrinks with its rows. */
    @Override
    public void rowsChanged()
    {
        if (treeEditor.multiline != null)
        {
            // Keeps the width and takes the height that the current rows need. nodeChanged then
            // makes the tree ask for the row's size again.
            treeEditor.multiline.setSize(treeEditor.multiline.getWidth(), treeEditor.multiline.getPreferredSize().height);
            treeModel.nodeChanged(treeEditor.textNode);
            jTree.repaint();
        }
    }

    /**
     * An element's name in a text field with name completion, a text in a MyTextFieldMultiline.
     */
    private class TreeEditor extends DefaultTreeCellEditor
    {
        /**
         * Set only while a text node is edited; getCellEditorValue and rowsChanged test it.
         */
        MyTextFieldMultiline multiline = null;
        FileTreeNode textNode = null;
        CompletionListHandler completionListHandler = null;

        TreeEditor()
        {
            super(jTree, (DefaultTreeCellRenderer) jTree.getCellRenderer());
        }

        @Override
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row)
        {
            FileTreeNode treeNode = (FileTreeNode) value;
            // A completion list left from an earlier name edit is removed before any new edit
            // starts.
            if (completionListHandler != null)
                completionListHandler.destroyCompletionList();
            completionListHandler = null;
            if (treeNode.getNode() instanceof Text)
            {
                textNode = treeNode;
                multiline = new MyTextFieldMultiline(om, renderer.getLeafIcon(), treeNode, JPanelTree.this);
                multiline.setFont(tree.getFont());
                multiline.setText(treeNode.getNode().getValue(), true);
                multiline.addFocusListener(new FocusAdapter()
                {
                    @Override
                    public void focusLost(FocusEvent e)
                    {
                        // Leaving the multi-line field ends the edit and stores its text through
                        // getCellEditorValue.
                        jTree.stopEditing();
                    }
                });
                return multiline;
            }
            // Cleared so that a name edit returns the text field's value and not an old multi-line
            // text.
            multiline = null;
            Component container = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
            ((JTextComponent) editingComponent).setText(XmlUtils.getNodeName(treeNode.getNode()));
            completionListHandler = new CompletionListHandler(om.jFrameStart, om, (JTextComponent) editingComponent, true);
            return container;
        }

        @Override
        public Object getCellEditorValue()
        {
            // Returns the multi-line text for a text node and the plain field's text for a name.
            return multiline != null ? multiline.getText() : super.getCellEditorValue();
        }
    }
}
