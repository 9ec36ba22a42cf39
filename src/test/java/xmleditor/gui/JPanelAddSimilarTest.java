/*
 * Tests the panel that lists the attribute and element names found on similar nodes and adds one
 * to the selected node on a double-click. The lists may be filled some time after a selection, so
 * waitForNames polls until the attribute list exists and the joined names match. names writes
 * attributes with an @ prefix, followed by the element names, all separated by spaces. doubleClick
 * picks a table by its position in search order and sends it a two-click mouse event. The tests
 * cover adding copied values, the lists for the root and for a leaf, adding empty values, and
 * switching the panel off.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.jdom2.Element;
import org.junit.Before;
import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.lang.L;

public class JPanelAddSimilarTest
{
    ObjectMaster om;
    JPanelAddSimilar panel;

    @Before
    public void setUp() throws Exception
    {
        om = TestSupport.start(TestSupport.BOOKS, ".xml");
        panel = om.jPanelAddSimilar;
    }

    /**
     * Attributes come first, then elements; with both lists empty the result is an empty string
     * after trim.
     */
    private String names() throws Exception
    {
        return TestSupport.onEdt(() -> {
            StringBuilder sb = new StringBuilder();
            for (org.jdom2.Attribute attribute : panel.attributes)
                sb.append('@').append(attribute.getName()).append(' ');
            for (xmleditor.tree.FileTreeNode element : panel.elements)
                sb.append(XmlUtils.getNodeName(element.getNode())).append(' ');
            return sb.toString().trim();
        });
    }

    private void waitForNames(String expected) throws Exception
    {
        // The null check comes first because names iterates over the attribute list.
        TestSupport.waitFor(() -> panel.attributes != null && names().equals(expected));
    }

    /** Double-clicks the row of the attribute (0) or element (1) table. */
    private void doubleClick(int tableIndex, int row) throws Exception
    {
        TestSupport.onEdt(() -> {
            // The counter sits in a one-element array so the lambda can change it; the table whose
            // search position equals tableIndex is returned.
            int[] count = {0};
            JTable table = TestSupport.find(panel, JTable.class, t -> count[0]++ == tableIndex);
            // Selecting the row before the click decides which entry the double-click adds.
            table.setRowSelectionInterval(row, row);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    private Element book(int index)
    {
        return om.getFileTreeManager().getDocument().getRootElement().getChildren("book").get(index);
    }

    @Test
    public void listsOfAnElementAndAddingFromThem() throws Exception
    {
        // Book 2, the one with no id and no author, is offered id, title and author, the names its
        // siblings have.
        TestSupport.select(om, 2);
        waitForNames("@id title author");
        // Row 0 of the attribute table is id and row 1 of the element table is author; the values
        // added are those of the first book, id 1 and author Goethe.
        doubleClick(0, 0);
        doubleClick(1, 1);
        assertEquals("1", book(2).getAttributeValue("id"));
        List<Element> authors = book(2).getChildren("author");
        assertEquals(1, authors.size());
        assertEquals("Goethe", authors.get(0).getText());
        TestSupport.onEdt(() -> {
            // Accepts either a text view that is still suppressed, since the tree view is showing,
            // or one that already contains Goethe.
            assertTrue(om.getJPanelTextedit().getUpdateSuppressed() || om.getJPanelTextedit().getText().contains("Goethe"));
            // The selected book now has two children in the tree model: its title and the new
            // author.
            assertEquals(2, om.getJPanelTree().getJTree().getModel().getChildCount(om.getJPanelTree().getSelectedTreeNodes().get(0)));
            return null;
        });
    }

    @Test
    public void rootListsItsChildrenNamesAndLeafEmptiesTheLists() throws Exception
    {
        // After a book, selecting the root lists the name of its children, and the node at path 1,
        // 0, 0, a leaf, empties both lists.
        TestSupport.select(om, 1);
        waitForNames("@id title author");
        TestSupport.select(om);
        waitForNames("book");
        TestSupport.select(om, 1, 0, 0);
        waitForNames("");
    }

    @Test
    public void addEmptyAndDeactivated() throws Exception
    {
        TestSupport.select(om, 2);
        waitForNames("@id title author");
        TestSupport.onEdt(() -> {
            // With ADD_EMPTY checked, the added attribute and element get empty values instead of
            // copies.
            TestSupport.find(panel, JCheckBox.class, c -> c.getText().equals(L.get("ADD_EMPTY"))).doClick();
            return null;
        });
        doubleClick(0, 0);
        doubleClick(1, 1);
        assertEquals("", book(2).getAttributeValue("id"));
        assertEquals("", book(2).getChildText("author"));
        // The book that served as source keeps its author.
        assertEquals("Goethe", book(0).getChildText("author"));

        TestSupport.onEdt(() -> {
            // DEACTIVATED empties the lists at once, and they stay empty after a new selection;
            // the 1.5 second sleep gives any pending refresh time to run.
            TestSupport.find(panel, JCheckBox.class, c -> c.getText().equals(L.get("DEACTIVATED"))).doClick();
            return null;
        });
        assertEquals("", names());
        TestSupport.select(om);
        Thread.sleep(1500);
        assertEquals("", names());
    }
}
