/*
 * Shows the document's XML text, read-only, as the file tree manager provides it. While the
 * content container does not show the text, updateTextedit skips the work and records this in
 * updateSuppressed. getUpdateSuppressed then tells callers that the shown text is stale.
 */
package xmleditor.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import xmleditor.ObjectMaster;

/**
 * The document as XML text, read-only.
 */
public class JPanelTextedit extends JPanel
{
    ObjectMaster om = null;
    private JTextArea jTextArea;
    private boolean updateSuppressed = false;

    public JPanelTextedit(ObjectMaster om, String fontFace, int fontSize)
    {
        this.om = om;
        jTextArea = new JTextArea();
        jTextArea.setEditable(false);
        setLayout(new BorderLayout());
        add(new JScrollPane(jTextArea), BorderLayout.CENTER);
        setFontProperties(fontFace, fontSize);
    }

    /**
     * Shows the current document; without force the update is held back while the text is not
     * shown.
     */
    public void updateTextedit(boolean force)
    {
        // A content container that is not yet set counts as not showing the text.
        if (!force && (om.jPanelContentContainer == null || !om.jPanelContentContainer.isTexteditVisible()))
        {
            updateSuppressed = true;
            return;
        }
        updateSuppressed = false;
        // Without a file tree manager the area is emptied.
        jTextArea.setText(om.getFileTreeManager() == null ? "" : om.getFileTreeManager().getXmlText());
        // Moves the caret back to the start so the view shows the top of the new text.
        jTextArea.setCaretPosition(0);
    }

    public boolean getUpdateSuppressed()
    {
        return updateSuppressed;
    }

    public String getText()
    {
        return jTextArea.getText();
    }

    public void setFontProperties(String fontFace, int fontSize)
    {
        jTextArea.setFont(new Font(fontFace, Font.PLAIN, fontSize));
    }
}
