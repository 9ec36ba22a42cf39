/*
 * Draws tree rows by first letting the default renderer set colors, icon and a default text, then
 * replacing that text. A FileTreeNode holding an element shows the element name, optionally
 * followed by its attributes as name="value" pairs. Any other FileTreeNode shows its node text
 * from XmlUtils. The icon is removed when the ObjectMaster already has a file tree manager and
 * that manager reports icons as off.
 */
package xmleditor.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdom2.Attribute;
import org.jdom2.Element;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;

/**
 * Shows an element by its name (with its attributes when wanted) and a text with ¶ for line
 * breaks.
 */
public class MyTreeCellRenderer extends DefaultTreeCellRenderer
{
    ObjectMaster om = null;
    boolean showAttributes = false;

    public MyTreeCellRenderer(ObjectMaster om, boolean showAttributes)
    {
        this.om = om;
        this.showAttributes = showAttributes;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The super call must come first because it sets colors, icon and a default text that the
        // lines below then override.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Values that are not FileTreeNode keep the text the default renderer gave them.
        if (value instanceof FileTreeNode)
        {
            FileTreeNode treeNode = (FileTreeNode) value;
            if (treeNode.getNode() instanceof Element)
            {
                StringBuilder sb = new StringBuilder(XmlUtils.getNodeName(treeNode.getNode()));
                // Example: an element book carrying id="1" is shown as book id="1" when
                // showAttributes is set.
                if (showAttributes)
                    for (Attribute attribute : ((Element) treeNode.getNode()).getAttributes())
                        sb.append(' ').append(attribute.getQualifiedName()).append("=\"").append(attribute.getValue()).append('"');
                setText(sb.toString());
            }
            else
                setText(XmlUtils.getNodeText(treeNode, true));
        }
        // Before a file tree manager exists, the icon set by the superclass is kept.
        if (om.getFileTreeManager() != null && !om.getFileTreeManager().getShowIcons())
            setIcon(null);
        return this;
    }
}
