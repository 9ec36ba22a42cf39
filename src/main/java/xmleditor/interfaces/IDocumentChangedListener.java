package xmleditor.interfaces;

import xmleditor.tree.FileTreeNode;

/**
 * The tree view of a document, as FileTreeManager drives it.
 */
public interface IDocumentChangedListener
{
    /**
     * Sets a new root; JPanelTree also selects its first row.
     */
    void updateTreeRoot();

    /**
     * Redraws the same root, keeping the expansion and the selection that still exist.
     */
    void updateTree();

    void selectTreeNode(FileTreeNode treeNode);
}
