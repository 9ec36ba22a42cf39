package xmleditor.tree;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom2.Content;

/**
 * Tree node of an element or of a non-blank text of the document.
 */
public class FileTreeNode extends DefaultMutableTreeNode
{
    public FileTreeNode(Content node)
    {
        super(node);
    }

    public Content getNode()
    {
        // The user object must be a Content, as the constructor sets it; any other object set
        // later fails this cast.
        return (Content) getUserObject();
    }
}
