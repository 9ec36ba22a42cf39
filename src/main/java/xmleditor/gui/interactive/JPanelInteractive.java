/*
 * Builds a form from the whole document, walking in preorder from the root. Each element without
 * element children and with non-empty text gets a label with its indexed path and a text field.
 * Typing in a field at once writes the text to that element through the file tree manager. The
 * panel registers itself with ObjectMaster and listens to the tree. A data change redraws the
 * whole form, except one caused by typing here, which the deaf flag marks so that the field in use
 * is not rebuilt under the cursor.
 */
package xmleditor.gui.interactive;

import com.rwu.misc.PathSteps;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdom2.Element;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.gui.JFrameStart;
import xmleditor.interfaces.ITreeListener;
import xmleditor.tree.FileTreeNode;

/**
 * A form of the document: one row per element that holds text and no element children, its path
 * and its text in a field that changes the node.
 */
public class JPanelInteractive extends JPanel implements ITreeListener
{
    ObjectMaster om = null;
    JFrameStart frame = null;
    private final JPanel jPanelForm = new JPanel(new GridBagLayout());
    /**
     * True only while changed passes the panel's own edit to the manager.
     */
    private boolean deaf = false;

    public JPanelInteractive(ObjectMaster om, JFrameStart frame)
    {
        this.om = om;
        this.frame = frame;
        om.setJPanelInteractive(this);
        om.addTreeListener(this);
        setLayout(new BorderLayout());
        add(new JScrollPane(jPanelForm), BorderLayout.CENTER);
    }

    public void draw()
    {
        // The form is built anew from scratch on each call.
        jPanelForm.removeAll();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        int row = 0;
        FileTreeNode root = om.getFileTreeManager().getRootTreeNode();
        if (root != null)
        {
            for (Enumeration<?> en = root.preorderEnumeration(); en.hasMoreElements();)
            {
                final FileTreeNode treeNode = (FileTreeNode) en.nextElement();
                // Skipped are non-element nodes, elements with element children and elements whose
                // text is empty.
                if (!(treeNode.getNode() instanceof Element) || XmlUtils.hasElementChildren(treeNode)
                        || XmlUtils.getNodeText(treeNode, true).isEmpty())
                    continue;
                final JTextField field = new JTextField(XmlUtils.getNodeText(treeNode, false));
                field.getDocument().addDocumentListener(new DocumentListener()
                {
                    public void insertUpdate(DocumentEvent e)
                    {
                        changed(treeNode, field.getText());
                    }

                    public void removeUpdate(DocumentEvent e)
                    {
                        changed(treeNode, field.getText());
                    }

                    public void changedUpdate(DocumentEvent e)
                    {
                    }
                });
                // Label and field share one grid row. The label does not grow, and the field takes
                // all the extra width.
                gridBagConstraints.gridy = row++;
                gridBagConstraints.weightx = 0;
                jPanelForm.add(new JLabel(getPath(root, treeNode)), gridBagConstraints);
                gridBagConstraints.weightx = 1.0;
                jPanelForm.add(field, gridBagConstraints);
            }
        }
        // An empty panel below the last row takes all extra height, which keeps the rows at the
        // top.
        gridBagConstraints.gridy = row;
        gridBagConstraints.weighty = 1.0;
        jPanelForm.add(new JPanel(), gridBagConstraints);
        // revalidate is needed because components were replaced in a panel that may already be
        // showing.
        jPanelForm.revalidate();
        jPanelForm.repaint();
    }

    /** e.g. /books/book[2]/title[1] */
    private static String getPath(FileTreeNode root, FileTreeNode treeNode)
    {
        // The root is written by name only, with no index.
        StringBuilder sb = new StringBuilder("/" + XmlUtils.getNodeName(root.getNode()));
        PathSteps steps = XmlUtils.getTreeNodePathSteps(treeNode, root);
        for (int i = 0; i < steps.size(); i++)
            sb.append('/').append(steps.get(i).getFirst()).append('[').append(steps.get(i).getSecond() + 1).append(']');
        return sb.toString();
    }

    private void changed(FileTreeNode treeNode, String text)
    {
        // If the manager reports the change back through treeDataChanged during this call, the
        // flag keeps the form from redrawing.
        deaf = true;
        // A pilcrow in the field is stored as a line break, as in the node rows.
        om.getFileTreeManager().changeNodeText(treeNode, text.replace("¶", "\n"), true);
        deaf = false;
    }

    @Override
    public void treeNodeSelectedChanged()
    {
    }

    /** Redrawn when another part changed the document. */
    @Override
    public void treeDataChanged()
    {
        if (!deaf)
            draw();
    }
}
