/*
 * Tests copying tree nodes to the clipboard and the preview that parses the clipboard. Copying has
 * four combinations: nodes only or full paths from the root, each with or without an XML
 * declaration. copy sets both options, passes the nodes to doCopy and returns the clipboard with
 * CRLF turned into LF, so the expected texts hold on any platform. The preview test covers a
 * fragment, a single root element, plain text and an empty clipboard.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JTextPane;

import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.Utils;
import xmleditor.tree.FileTreeNode;

public class JPanelCopyPasteTest
{
    private static String copy(ObjectMaster om, boolean fullPaths, boolean fullXml, FileTreeNode... nodes) throws Exception
    {
        return TestSupport.onEdt(() -> {
            if (fullPaths)
                om.jPanelCopyPaste.setCopyFullPaths();
            else
                om.jPanelCopyPaste.setCopyNodesOnly();
            om.jPanelCopyPaste.setCopyFullXml(fullXml);
            ArrayList<FileTreeNode> list = new ArrayList<FileTreeNode>();
            for (FileTreeNode node : nodes)
                list.add(node);
            om.jPanelCopyPaste.doCopy(list);
            // Reads the clipboard inside the same EDT task that wrote it.
            return Utils.getClipboard().replace("\r\n", "\n");
        });
    }

    @Test
    public void copyModes() throws Exception
    {
        ObjectMaster om = TestSupport.start(TestSupport.BOOKS, ".xml");
        // The paths 0, 0 and 1, 0 are the title elements of the first two books.
        FileTreeNode faust = TestSupport.select(om, 0, 0);
        FileTreeNode raeuber = TestSupport.select(om, 1, 0);
        assertEquals("<title>Faust</title>\n<title>Räuber</title>", copy(om, false, false, faust, raeuber));
        // Full XML adds the declaration line in front of the copied node.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<title>Faust</title>", copy(om, false, true, faust));
        // Full paths rebuild every ancestor of the copied nodes under one books root, keeping the
        // ancestors' id attributes and leaving out siblings such as the authors.
        assertEquals("<books>\n  <book id=\"1\">\n    <title>Faust</title>\n  </book>\n  <book id=\"2\">\n"
            + "    <title>Räuber</title>\n  </book>\n</books>", copy(om, true, false, faust, raeuber));
        assertTrue(copy(om, true, true, faust).startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<books>\n  <book id=\"1\">"));
    }

    @Test
    public void previewOfFragmentSingleRowAndText() throws Exception
    {
        ObjectMaster om = TestSupport.start(TestSupport.BOOKS, ".xml");
        JPanelCopyPaste panel = om.jPanelCopyPaste;
        // The refresh button is found by its tooltip text.
        JButton refresh = TestSupport.onEdt(() -> TestSupport.find(panel, JButton.class, b -> L.get("UPDATE_PREVIEW_TT").equals(b.getToolTipText())));

        TestSupport.onEdt(() -> {
            // Two top-level elements form a fragment, so the preview hides its root and shows the
            // two as rows.
            Utils.setClipboard("<a>1</a><b/>");
            refresh.doClick();
            assertFalse(panel.getJTree().isRootVisible());
            assertEquals(2, panel.getJTree().getRowCount());

            // A single root element is shown with the root visible and expanded.
            Utils.setClipboard("<a><b/></a>");
            refresh.doClick();
            assertTrue(panel.getJTree().isRootVisible());
            assertTrue(panel.getJTree().isExpanded(0));

            // Text that is not XML goes unchanged into the text pane, and an empty clipboard
            // empties that pane.
            Utils.setClipboard("plain text");
            refresh.doClick();
            assertEquals("plain text", TestSupport.find(panel, JTextPane.class, p -> true).getText());

            Utils.setClipboard("");
            refresh.doClick();
            assertEquals("", TestSupport.find(panel, JTextPane.class, p -> true).getText());
            return null;
        });
    }
}
