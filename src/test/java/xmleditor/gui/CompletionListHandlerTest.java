/*
 * Drives the name completion popup from outside the GUI. The helpers select the third tab, call
 * the focus listeners of a row's name field, set its text and hand synthetic key events straight
 * to the field's key listeners. They then search every open window for a showing
 * FloatOverComponent and read its list model. The tests check that a typed prefix offers the
 * matching names, that taking an entry inserts an element into the document, and that completion
 * in an XSD file depends on completionListMode. Swing work runs inside TestSupport.onEdt.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.jdom2.Element;
import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.tree.FloatOverComponent;

/**
 * The name completion of CompletionListHandler on the name field of a JPanelNode row.
 */
public class CompletionListHandlerTest
{
    /**
     * Calls every focus listener directly instead of requesting focus, so the completion handler
     * sees a focus gain whether or not the window holds the focus; returns the name field of the
     * given row in the elements panel.
     */
    private static JTextField nameField(ObjectMaster om, int row) throws Exception
    {
        return TestSupport.onEdt(() -> {
            TestSupport.find(JFrameStart.inst.getContentPane(), JTabbedPane.class, t -> true).setSelectedIndex(2);
            JTextField field = om.jPanelElements.rows.get(row).jTextFieldName;
            for (FocusListener l : field.getFocusListeners())
                l.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
            return field;
        });
    }

    /**
     * Sets the whole text first, then fires one key release; VK_A only serves as a trigger, and
     * the listeners find the text already in place.
     */
    private static void type(JTextField field, String text) throws Exception
    {
        TestSupport.onEdt(() -> {
            field.setText(text);
            key(field, KeyEvent.KEY_RELEASED, KeyEvent.VK_A, 0);
            return null;
        });
    }

    /**
     * Builds a key event without a character and delivers it synchronously to every key listener,
     * using keyPressed for KEY_PRESSED and keyReleased for any other id; no event queue is
     * involved, so callers wrap it in onEdt.
     */
    private static void key(JTextField field, int id, int keyCode, int modifiers)
    {
        KeyEvent e = new KeyEvent(field, id, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : field.getKeyListeners())
            if (id == KeyEvent.KEY_PRESSED)
                l.keyPressed(e);
            else
                l.keyReleased(e);
    }

    /** The entries of the popup that is showing, or null. */
    private static ArrayList<String> popupEntries() throws Exception
    {
        return TestSupport.onEdt(() -> {
            for (Window w : Window.getWindows())
            {
                // The first showing FloatOverComponent in any window counts as the popup, and a
                // hidden one counts as no popup.
                FloatOverComponent list = TestSupport.find(w, FloatOverComponent.class, f -> f.isShowing());
                if (list != null)
                {
                    ArrayList<String> entries = new ArrayList<String>();
                    ListModel<String> model = list.getModel();
                    for (int i = 0; i < model.getSize(); i++)
                        entries.add(model.getElementAt(i));
                    return entries;
                }
            }
            return null;
        });
    }

    @Test
    public void namesOfferedForATypedPrefixAndTakingOne() throws Exception
    {
        // With node 0 selected, typing aut offers author as the only entry.
        ObjectMaster om = TestSupport.start(TestSupport.BOOKS, ".xml");
        TestSupport.select(om, 0);
        JTextField field = nameField(om, 0);
        type(field, "aut");
        assertEquals("[author]", String.valueOf(popupEntries()));
        TestSupport.onEdt(() -> {
            // Down then Enter takes the single entry from the list.
            key(field, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, 0);
            key(field, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, 0);
            return null;
        });
        Element book = om.getFileTreeManager().getDocument().getRootElement().getChild("book");
        // The first book now has three author children, so taking the entry inserted an element
        // and did more than fill the field.
        assertEquals(3, book.getChildren("author").size());
        assertEquals("author", field.getText());
        // The popup is gone once the entry has been taken.
        assertNull(popupEntries());
    }

    @Test
    public void xsdNamesInMode2CtrlEnterTakesTheFirstAndNoneInMode0() throws Exception
    {
        // Opening a .xsd file sets completionListMode to 2, and in that mode the typed prefix is
        // matched against XML Schema names.
        ObjectMaster om = TestSupport.start("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"a\"/></xs:schema>", ".xsd");
        assertEquals(2, om.completionListMode);
        TestSupport.select(om);
        JTextField field = nameField(om, 0);
        type(field, "xs:s");
        // The five offered names all start with xs:s and come in alphabetical order.
        assertEquals("[xs:schema, xs:selector, xs:sequence, xs:simpleContent, xs:simpleType]", String.valueOf(popupEntries()));
        TestSupport.onEdt(() -> {
            // Ctrl+Enter, with no entry picked first, takes the first entry, xs:schema.
            key(field, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK);
            return null;
        });
        Element element = om.getFileTreeManager().getDocument().getRootElement().getChildren().get(0);
        assertEquals("xs:schema", element.getQualifiedName());
        // The inserted element gets the namespace that the document binds to the xs prefix.
        assertEquals("http://www.w3.org/2001/XMLSchema", element.getNamespaceURI());

        // Mode 0 is set directly on the ObjectMaster, and after that the same prefix opens no
        // popup.
        om.completionListMode = 0;
        type(field, "xs:s");
        assertNull(popupEntries());
    }
}
