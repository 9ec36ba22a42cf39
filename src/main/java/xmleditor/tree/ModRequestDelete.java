/*
 * Records a pending deletion of a JDOM content node together with its parent in the file tree.
 * Equality and hashing depend on the content node alone.
 */
package xmleditor.tree;

import org.jdom2.Content;

public class ModRequestDelete extends ModRequest {

    public Content node = null;
    public FileTreeNode treeNodeParent = null;
    
    public ModRequestDelete(FileTreeNode treeNode) {
        type = ModRequest.TYPE_DELETE;

        node = treeNode.getNode();
        treeNodeParent = (FileTreeNode) treeNode.getParent();
    }

    /**
     * Sets only the node, which is enough to probe collections through equals.
     */
    public ModRequestDelete(Content node) {
        this.node = node;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 17 * hash + (this.node != null ? this.node.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ModRequestDelete)) {
            return false;
        }

        // Equal whenever both requests point at equal content, whatever their parents.
        return node.equals(((ModRequestDelete) other).node);
    }
}
