package xmleditor.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import xmleditor.ObjectMaster;
import xmleditor.lang.L;

/**
 * Non-modal window holding the text panel.
 */
public class JDialogTextedit extends JDialog
{
    public JDialogTextedit(final ObjectMaster om, JPanelTextedit panel)
    {
        super(om.jFrameStart, L.get("VIEW_TEXT_WINDOW"), false);
        // Registered before the window is shown, so other parts can find it as soon as it exists.
        om.jDialogTextedit = this;
        getContentPane().add(panel);
        setSize(600, 500);
        setLocationRelativeTo(om.jFrameStart);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                // Closed by the user: the text goes back into the main window.
                om.jDialogTextedit = null;
                om.jPanelContentContainer.initMode(om.jPanelContentContainer.getInlineMode(), -1);
            }
        });
    }

    /** Closes the window without returning to the inline mode. */
    public void forceClose()
    {
        // dispose raises no windowClosing, so this leaves om.jDialogTextedit set and the mode
        // unchanged.
        dispose();
    }
}
