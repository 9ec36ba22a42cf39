/*
 * Edits one child element or one attribute through two fields, a name field and a value field. A
 * document listener on each field sends every keystroke to the file tree manager, as a rename or
 * as a text or value change. The shared deaf flag makes these listeners ignore events while the
 * panel writes into a field itself, as updateNodeName does when the name changed elsewhere, and
 * while a change is being applied. The name field also has a CompletionListHandler and is tinted
 * whenever its text is not a valid XML name.
 */
package xmleditor.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdom2.Attribute;
import org.jdom2.Verifier;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.tree.CompletionListHandler;
import xmleditor.tree.FileTreeNode;

/**
 * One row of the Elements (type 0: a child element, name and text) or Attributes tab (type 1: an
 * attribute, name and value). Each field changes the node as it is typed.
 */
public class JPanelNode extends JPanel
{
    /**
     * Light red background used for a name field that holds an invalid XML name.
     */
    private static final Color COLOR_INVALID = new Color(255, 200, 200);

    ObjectMaster om = null;
    private final int type;
    private final FileTreeNode treeNode;
    private final Attribute attribute;
    JTextField jTextFieldName = new JTextField();
    JTextField jTextFieldValue = new JTextField();
    private CompletionListHandler completionListHandler;
    /**
     * True while the panel writes a field or applies an edit. While it is set, the listeners
     * ignore document events, so no change loops back.
     */
    private boolean deaf = false;

    /**
     * @param treeNode the child element (type 0) or the element holding the attribute (type 1)
     */
    public JPanelNode(ObjectMaster om, int type, FileTreeNode treeNode, Attribute attribute)
    {
        this.om = om;
        this.type = type;
        this.treeNode = treeNode;
        this.attribute = attribute;
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new Insets(1, 2, 1, 2);
        add(jTextFieldName, gridBagConstraints);
        gridBagConstraints.weightx = 0.6;
        add(jTextFieldValue, gridBagConstraints);

        jTextFieldName.setText(getModelName());
        // Both fields are filled before the listeners are added at the end, so this first text is
        // not taken as an edit.
        jTextFieldValue.setText(type == 0 ? XmlUtils.getNodeText(treeNode, true) : XmlUtils.getValue(attribute));
        // The last flag is true only for element rows, as with the element-name editor of the
        // tree.
        completionListHandler = new CompletionListHandler(om.jFrameStart, om, jTextFieldName, type == 0);
        completionListHandler.setJPanelNode(this);
        jTextFieldName.getDocument().addDocumentListener(new Listener(true));
        jTextFieldValue.getDocument().addDocumentListener(new Listener(false));
    }

    public int getType()
    {
        return type;
    }

    private String getModelName()
    {
        return type == 0 ? XmlUtils.getNodeName(treeNode.getNode()) : XmlUtils.getNodeName(attribute);
    }

    private boolean isNameValid()
    {
        // checkXMLName returns null for a valid name and a reason text otherwise. An empty field
        // is therefore marked invalid.
        return Verifier.checkXMLName(jTextFieldName.getText()) == null;
    }

    /** Marks a name field whose text is not a valid XML name. */
    public void updateBackgrounds()
    {
        // A valid name gets the look and feel's default field background.
        jTextFieldName.setBackground(isNameValid() ? UIManager.getColor("TextField.background") : COLOR_INVALID);
    }

    /** Shows the model's name again, unless the field shows it already. */
    public void updateNodeName()
    {
        // An equal text is skipped, because setting it would still fire document events.
        if (jTextFieldName.getText().equals(getModelName()))
            return;
        deaf = true;
        jTextFieldName.setText(getModelName());
        deaf = false;
        updateBackgrounds();
    }

    public void destroyCompletionList()
    {
        completionListHandler.destroyCompletionList();
    }

    private void nameChanged()
    {
        updateBackgrounds();
        // A name equal to the model's is not passed on, so the manager gets no empty rename, for
        // example after updateNodeName.
        String name = jTextFieldName.getText();
        if (name.equals(getModelName()))
            return;
        if (type == 0)
            om.getFileTreeManager().renameNode(treeNode, name, true);
        else
            om.getFileTreeManager().renameAttribute(treeNode, attribute, name, true);
    }

    private void valueChanged()
    {
        // A pilcrow typed in the one-line field stands for a line break: a¶b is stored as a,
        // newline, b.
        String value = jTextFieldValue.getText().replace("¶", "\n");
        if (type == 0)
            om.getFileTreeManager().changeNodeText(treeNode, value, true);
        else
            om.getFileTreeManager().changeAttributeValue(treeNode, attribute, value, true);
    }

    private class Listener implements DocumentListener
    {
        private final boolean name;

        Listener(boolean name)
        {
            this.name = name;
        }

        /**
         * The flag is set before the call. If the manager's change leads this panel to rewrite a
         * field, that rewrite is not handled as a new edit.
         */
        private void changed()
        {
            if (deaf)
                return;
            deaf = true;
            if (name)
                nameChanged();
            else
                valueChanged();
            deaf = false;
        }

        public void insertUpdate(DocumentEvent e)
        {
            changed();
        }

        public void removeUpdate(DocumentEvent e)
        {
            changed();
        }

        /**
         * Attribute changes of a plain document carry no text change, so they are ignored.
         */
        public void changedUpdate(DocumentEvent e)
        {
        }
    }
}
