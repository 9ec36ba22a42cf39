/*
 * Tests the multi-line editor used for text nodes in the tree. startEditing loads BOOKS, selects
 * the text of the first book's title, sets that text and starts tree editing, returning the
 * MyTextFieldMultiline that appears. press sends key-pressed events straight to the field, stops
 * editing and returns the resulting title text, so each test reads the effect of a key sequence on
 * the document. The tests cover typing, deleting a selection over two lines, Enter splitting a
 * line and growing the editor, a kept trailing line break, Ctrl+Backspace and Ctrl+Delete joining
 * rows, keys that type nothing, and leftover Timer threads.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.tree.FileTreeNode;
import xmleditor.tree.MyTextFieldMultiline;

/**
 * Editing a text node in the tree through its MyTextFieldMultiline.
 */
public class MyTextFieldMultilineTest
{
    ObjectMaster om;
    FileTreeNode textNode;

    /** Edits the title text of the first book, starting from the given text. */
    private MyTextFieldMultiline startEditing(String text) throws Exception
    {
        om = TestSupport.start(TestSupport.BOOKS, ".xml");
        // The path 0, 0, 0 leads to the first book, its title element and the title's text.
        textNode = TestSupport.select(om, 0, 0, 0);
        return TestSupport.onEdt(() -> {
            // The text is set before editing starts, so the editor opens with it.
            om.getFileTreeManager().changeNodeText(textNode, text, true);
            JTree tree = om.getJPanelTree().getJTree();
            tree.startEditingAtPath(new TreePath(textNode.getPath()));
            return TestSupport.find(tree, MyTextFieldMultiline.class, f -> true);
        });
    }

    private String press(MyTextFieldMultiline field, int... keys) throws Exception
    {
        return TestSupport.onEdt(() -> {
            for (int i = 0; i < keys.length; i++)
            {
                // Shift and Control are never sent on their own; each becomes the modifier of the
                // next key, which ++i consumes. For example, SHIFT, DOWN sends one DOWN with
                // SHIFT_DOWN_MASK.
                int modifiers = keys[i] == KeyEvent.VK_SHIFT ? KeyEvent.SHIFT_DOWN_MASK : keys[i] == KeyEvent.VK_CONTROL ? KeyEvent.CTRL_DOWN_MASK : 0;
                int key = modifiers != 0 ? keys[++i] : keys[i];
                // Letters and Tab carry their key code as the character; every other key carries
                // CHAR_UNDEFINED.
                char c = key >= KeyEvent.VK_A && key <= KeyEvent.VK_Z || key == KeyEvent.VK_TAB ? (char) key : KeyEvent.CHAR_UNDEFINED;
                field.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, modifiers, key, c));
            }
            // Stopping the edit writes the field's text to the node before the title is read.
            om.getJPanelTree().getJTree().stopEditing();
            return om.getFileTreeManager().getDocument().getRootElement().getChild("book").getChildText("title");
        });
    }

    @Test
    public void typingWritesTheNodeText() throws Exception
    {
        MyTextFieldMultiline field = startEditing("Faust");
        assertEquals("FaustX", press(field, KeyEvent.VK_X));
        TestSupport.onEdt(() -> {
            om.jPanelContentContainer.initMode(JPanelContentContainer.MODE_TEXT_ONLY, -1);
            assertTrue(om.getJPanelTextedit().getText().contains("<title>FaustX</title>"));
            return null;
        });
    }

    @Test
    public void selectionOverTwoLinesIsDeleted() throws Exception
    {
        MyTextFieldMultiline field = startEditing("ab\ncd");
        // Up, Right and Shift+Down select from after a to after c, and Delete removes b, the line
        // break and c, leaving ad.
        assertEquals("ad", press(field, KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_SHIFT, KeyEvent.VK_DOWN, KeyEvent.VK_DELETE));
    }

    @Test
    public void enterSplitsTheLineAndTheEditorGrows() throws Exception
    {
        MyTextFieldMultiline field = startEditing("Faust");
        int height = field.getPreferredSize().height;
        TestSupport.onEdt(() -> {
            // Enter at the end of the text adds an empty second row and raises the preferred
            // height.
            field.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            assertEquals(2, field.getRowCount());
            assertTrue(field.getPreferredSize().height > height);
            return null;
        });
        assertEquals("Faust\n", press(field));
        // Two Left presses put the caret before st, so Enter splits Faust there.
        assertEquals("Fau\nst", press(startEditing("Faust"), KeyEvent.VK_LEFT, KeyEvent.VK_LEFT, KeyEvent.VK_ENTER));
    }

    @Test
    public void trailingEmptyLineIsKept() throws Exception
    {
        assertEquals("Faust\n", press(startEditing("Faust\n")));
    }

    @Test
    public void ctrlBackspaceAndCtrlDeleteJoinRowsAtTheLineEnds() throws Exception
    {
        // One Left puts the caret at the start of the last row, and Ctrl+Backspace joins that row
        // onto xyz1.
        assertEquals("abc\nxyz1d", press(startEditing("abc\nxyz1\nd"), KeyEvent.VK_LEFT, KeyEvent.VK_CONTROL, KeyEvent.VK_BACK_SPACE));
        // Up, Ctrl+Right and Ctrl+Delete join d onto the end of abc.
        assertEquals("abcd", press(startEditing("abc\nd"), KeyEvent.VK_UP, KeyEvent.VK_CONTROL, KeyEvent.VK_RIGHT, KeyEvent.VK_CONTROL, KeyEvent.VK_DELETE));
    }

    @Test
    public void keysWithoutACharacterTypeNothing() throws Exception
    {
        // Home, Tab, F2 and Alt leave the text unchanged; Tab carries a character but still types
        // nothing.
        assertEquals("Faust", press(startEditing("Faust"), KeyEvent.VK_HOME, KeyEvent.VK_TAB, KeyEvent.VK_F2, KeyEvent.VK_ALT));
    }

    @Test
    public void editingLeavesNoTimerThreadBehind() throws Exception
    {
        // Counts threads named like java.util.Timer threads before and after an edit; equal counts
        // mean no such thread outlives the edit.
        long before = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
        press(startEditing("Faust"));
        assertEquals(before, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count());
    }
}
