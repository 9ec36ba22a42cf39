/*
 * Shows the first selected node's name and trimmed text, and pushes each edit to the
 * FileTreeManager as it is typed. The deaf flag keeps the two directions from feeding each other.
 * While the fields are filled from the model, or while an edit is being pushed, document events
 * and data-change notices are ignored. The text area holds real line breaks where getNodeText uses
 * ¶.
 */
package xmleditor.gui;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdom2.Element;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.interfaces.ITreeListener;
import xmleditor.tree.CompletionListHandler;
import xmleditor.tree.FileTreeNode;

/**
 * The selected node's name (with name completion) and text; both change the node as they are
 * typed.
 */
public class JPanelEdit extends JPanel implements ITreeListener
{
    ObjectMaster om = null;
    JTextField jTextFieldName = new JTextField();
    JTextArea jTextAreaText = new JTextArea();
    private FileTreeNode treeNode = null;
    /**
     * True while code is writing to the fields or to the model.
     */
    private boolean deaf = false;

    public JPanelEdit(ObjectMaster om)
    {
        this.om = om;
        om.jPanelEdit = this;
        setLayout(new BorderLayout(2, 2));
        add(jTextFieldName, BorderLayout.NORTH);
        add(new JScrollPane(jTextAreaText), BorderLayout.CENTER);
        // Attaches name completion to the name field; the handler is not kept in a field.
        new CompletionListHandler(om.jFrameStart, om, jTextFieldName, true);
        jTextFieldName.getDocument().addDocumentListener(new Listener());
        jTextAreaText.getDocument().addDocumentListener(new Listener());
        om.addTreeListener(this);
        // The panel starts empty and disabled until a node is selected.
        show(null);
    }

    private void show(FileTreeNode treeNode)
    {
        this.treeNode = treeNode;
        deaf = true;
        jTextFieldName.setText(treeNode == null ? "" : XmlUtils.getNodeName(treeNode.getNode()));
        // Shows the trimmed text with ¶ turned back into line breaks, the same form that changed
        // compares against.
        jTextAreaText.setText(treeNode == null ? "" : XmlUtils.getNodeText(treeNode, true).replace("¶", "\n"));
        deaf = false;
        boolean isElement = treeNode != null && treeNode.getNode() instanceof Element;
        // Only elements can be renamed; other nodes can still have their text edited.
        jTextFieldName.setEnabled(isElement);
        jTextAreaText.setEnabled(treeNode != null);
    }

    /** Shows the model's name again, unless the field shows it already. */
    public void updateNodeName()
    {
        if (treeNode != null && !jTextFieldName.getText().equals(XmlUtils.getNodeName(treeNode.getNode())))
        {
            deaf = true;
            jTextFieldName.setText(XmlUtils.getNodeName(treeNode.getNode()));
            deaf = false;
        }
    }

    private void changed()
    {
        if (deaf || treeNode == null)
            return;
        deaf = true;
        String name = jTextFieldName.getText();
        String text = jTextAreaText.getText();
        // Name and text are each compared with the model first, so a keystroke in one field does
        // not rewrite the other.
        if (treeNode.getNode() instanceof Element && !name.equals(XmlUtils.getNodeName(treeNode.getNode())))
            om.getFileTreeManager().renameNode(treeNode, name, true);
        // The comparison uses the trimmed text, so typing a trailing space ("abc " against "abc")
        // counts as a change and is pushed.
        if (!text.equals(XmlUtils.getNodeText(treeNode, true).replace("¶", "\n")))
            om.getFileTreeManager().changeNodeText(treeNode, text, true);
        deaf = false;
    }

    @Override
    public void treeNodeSelectedChanged()
    {
        ArrayList<FileTreeNode> selected = om.getJPanelTree().getSelectedTreeNodes();
        show(selected.isEmpty() ? null : selected.get(0));
    }

    @Override
    public void treeDataChanged()
    {
        // Ignored while deaf, so the notice caused by the panel's own edit does not reset the
        // fields in the middle of typing.
        if (!deaf && treeNode != null)
            show(treeNode);
    }

    private class Listener implements DocumentListener
    {
        public void insertUpdate(DocumentEvent e)
        {
            changed();
        }

        public void removeUpdate(DocumentEvent e)
        {
            changed();
        }

        /**
         * Plain text documents do not report text edits through changedUpdate, so insert and
         * remove events cover all typing.
         */
        public void changedUpdate(DocumentEvent e)
        {
        }
    }
}
