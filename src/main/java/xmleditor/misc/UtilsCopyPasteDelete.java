/*
 * Serializes selected tree nodes to XML text with the tree manager's pretty format and puts the
 * result on the system clipboard, optionally preceded by an XML declaration that names the
 * format's encoding.
 */
package xmleditor.misc;

import java.io.IOException;
import java.util.ArrayList;

import org.jdom2.Element;
import org.jdom2.Text;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import xmleditor.ObjectMaster;
import xmleditor.gui.JFrameStart;
import xmleditor.tree.FileTreeNode;

public class UtilsCopyPasteDelete
{
    /**
     * Puts the nodes' XML, one after the other, on the clipboard; envelop adds the XML declaration.
     */
    public static void doCopyNodesXml(JFrameStart frame, ObjectMaster om, ArrayList<FileTreeNode> treeNodes, boolean envelop) throws IOException
    {
        Format format = om.getFileTreeManager().getFormat(true);
        XMLOutputter outputter = new XMLOutputter(format);
        StringBuilder sb = new StringBuilder();
        if (envelop)
            sb.append("<?xml version=\"1.0\" encoding=\"").append(format.getEncoding()).append("\"?>").append(Config.newline);
        for (FileTreeNode treeNode : treeNodes)
        {
            // A tree node holds either an element or a text, so anything that is not an element is
            // cast to Text.
            if (treeNode.getNode() instanceof Element)
                sb.append(outputter.outputString((Element) treeNode.getNode()));
            else
                sb.append(outputter.outputString((Text) treeNode.getNode()));
            // Each node is followed by a line break; trimNewLinesOnly then strips the trailing
            // one, and any at the start, before copying.
            sb.append(Config.newline);
        }
        Utils.setClipboard(Utils.trimNewLinesOnly(sb.toString()));
    }
}
