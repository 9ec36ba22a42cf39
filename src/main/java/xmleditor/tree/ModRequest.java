/*
 * Mutable holder pairing a request type code with a tree node; type starts at 0, and only 1 has a
 * named code, for delete.
 */
package xmleditor.tree;

public class ModRequest
{
    public static final int TYPE_DELETE = 1;

    public int type = 0;
    public FileTreeNode treeNode = null;
}
