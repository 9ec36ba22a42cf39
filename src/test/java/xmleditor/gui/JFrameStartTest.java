/*
 * Checks the main window after TestSupport.start has loaded the BOOKS fixture. The tree shows the
 * books root with three children and reports UTF-8 as the encoding. The content container is
 * switched by calling initMode directly, through the text-only, split, tree-only, text-in-window
 * and interactive modes, while the view toggle, divider position and form edits are checked. The
 * last test shows that the text view holds back updates while it is hidden. Each test runs its
 * Swing checks in a single onEdt block, so mode switches and assertions happen in order on the
 * event thread.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.gui.interactive.JPanelInteractive;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;

public class JFrameStartTest
{
    @Test
    public void startShowsTheTreeOfTheFile() throws Exception
    {
        ObjectMaster om = TestSupport.start(TestSupport.BOOKS, ".xml");
        TestSupport.onEdt(() -> {
            // The model root wraps the document root element.
            FileTreeNode root = (FileTreeNode) om.getJPanelTree().getJTree().getModel().getRoot();
            assertEquals("books", XmlUtils.getNodeName(root.getNode()));
            assertEquals(3, root.getChildCount());
            assertTrue(om.getJPanelTree().isShowing());
            assertEquals("UTF-8", om.getFileTreeManager().getUsedEncoding());
            return null;
        });
    }

    @Test
    public void viewModesThroughTheContainer() throws Exception
    {
        ObjectMaster om = TestSupport.start(TestSupport.BOOKS, ".xml");
        TestSupport.onEdt(() -> {
            JPanelContentContainer container = om.jPanelContentContainer;
            container.initMode(JPanelContentContainer.MODE_TEXT_ONLY, -1);
            assertSame(om.getJPanelTextedit(), container.getComponent(0));
            assertTrue(om.getJPanelTextedit().getText().contains("<title>Faust</title>"));
            // The text view's toggle button in the file tabs panel follows the mode even though
            // initMode was called directly.
            assertTrue(TestSupport.find(JFrameStart.inst.getJPanelFiletabs(), JToggleButton.class, b -> b.getText().equals(L.get("VIEW_TEXT"))).isSelected());

            // MODE_SPLIT_VERT gives a JSplitPane with HORIZONTAL_SPLIT orientation, so the two
            // views sit side by side.
            container.initMode(JPanelContentContainer.MODE_SPLIT, JPanelContentContainer.MODE_SPLIT_VERT);
            JSplitPane split = (JSplitPane) container.getComponent(0);
            assertEquals(JSplitPane.HORIZONTAL_SPLIT, split.getOrientation());
            // 123 is only a marker; it must survive a switch to tree-only and back, which shows
            // the container keeps the divider between modes.
            split.setDividerLocation(123);
            container.initMode(JPanelContentContainer.MODE_TREE_ONLY, -1);
            container.initMode(JPanelContentContainer.MODE_SPLIT, -1);
            assertEquals(123, ((JSplitPane) container.getComponent(0)).getDividerLocation());

            // Text in its own window opens a non-modal dialog, and closing it with a
            // WINDOW_CLOSING event returns the container to split, the mode that was active
            // before.
            container.initMode(JPanelContentContainer.MODE_TEXT_IN_WINDOW, -1);
            assertTrue(om.jDialogTextedit.isVisible());
            assertFalse(om.jDialogTextedit.isModal());
            JDialogTextedit dialog = om.jDialogTextedit;
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            assertEquals(JPanelContentContainer.MODE_SPLIT, container.getViewMode());

            container.initMode(JPanelContentContainer.MODE_INTERACTIVE_ONLY, -1);
            JPanelInteractive form = om.getJPanelInteractive();
            assertSame(form, container.getComponent(0));
            // Editing the field that holds Faust shows up in the text view at once, so form edits
            // are written into the document.
            JTextField field = TestSupport.find(form, JTextField.class, f -> f.getText().equals("Faust"));
            field.setText("Urfaust");
            assertTrue(om.getJPanelTextedit().getText().contains("<title>Urfaust</title>"));
            return null;
        });
    }

    @Test
    public void textUpdateIsHeldBackWhileHidden() throws Exception
    {
        // Adding an attribute while the tree view is showing sets the text view's suppressed flag
        // and leaves its text stale; switching to text-only clears the flag and brings in
        // lang="de".
        ObjectMaster om = TestSupport.start(TestSupport.BOOKS, ".xml");
        FileTreeNode book = TestSupport.select(om, 0);
        TestSupport.onEdt(() -> {
            om.getFileTreeManager().addAttribute(book, "lang", "de", true, true);
            assertTrue(om.getJPanelTextedit().getUpdateSuppressed());
            assertFalse(om.getJPanelTextedit().getText().contains("lang=\"de\""));
            om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TEXT_ONLY, -1);
            assertFalse(om.getJPanelTextedit().getUpdateSuppressed());
            assertTrue(om.getJPanelTextedit().getText().contains("lang=\"de\""));
            return null;
        });
    }
}
