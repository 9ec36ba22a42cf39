/*
 * Tests the table editor built from the selected node, which is the books root right after start.
 * Each child becomes a row; column # numbers the rows, and the other columns come from attributes
 * and child element names, with a repeated name such as author getting one column per occurrence.
 * The tests work through the panel's model and JTable and then check the JDOM document. They cover
 * the default table, editing a missing cell so that its node is created, pasting tab-separated
 * rows, sorting by column, and deleting cells, which records delete requests until the file is
 * loaded again.
 */
package xmleditor.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.swing.JLabel;

import org.jdom2.Content;
import org.jdom2.Element;
import org.junit.Before;
import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.misc.Config;
import xmleditor.tree.FileTreeNode;
import xmleditor.tree.ModRequestHandler;

public class JPanelTableeditTest
{
    ObjectMaster om;
    JPanelTableedit panel;

    @Before
    public void setUp() throws Exception
    {
        om = TestSupport.start(TestSupport.BOOKS, ".xml");
        panel = TestSupport.find(JFrameStart.inst.getContentPane(), JPanelTableedit.class, p -> true);
    }

    private String[] column(int col)
    {
        // Reads one column of the model into an array; cells without a node stay null.
        String[] values = new String[panel.model.getRowCount()];
        for (int row = 0; row < values.length; row++)
            values[row] = (String) panel.model.getValueAt(row, col);
        return values;
    }

    private Element book(int index)
    {
        return om.getFileTreeManager().getDocument().getRootElement().getChildren("book").get(index);
    }

    @Test
    public void defaultTableOfTheSelectedNode() throws Exception
    {
        TestSupport.onEdt(() -> {
            // #, id, title and two author columns, because the first book has two authors.
            assertEquals(5, panel.jTable.getColumnCount());
            String[] names = new String[5];
            for (int i = 0; i < 5; i++)
                names[i] = panel.model.getColumnName(i);
            assertArrayEquals(new String[]{"#", "id", "title", "author", "author"}, names);
            assertArrayEquals(new String[]{"1", "2", "3"}, column(0));
            assertArrayEquals(new String[]{"1", "2", null}, column(1));
            assertArrayEquals(new String[]{"Faust", "Räuber", "Nathan"}, column(2));
            assertArrayEquals(new String[]{"Anonym", null, null}, column(4));
            // A cell without a node is drawn with the null background color from Config.
            assertEquals(Config.COLOR_BG_NULL, ((JLabel) panel.jTable.getCellRenderer(2, 4)).getBackground());
            return null;
        });
        // a node without children shows no table
        TestSupport.select(om, 0, 0);
        TestSupport.onEdt(() -> {
            assertEquals(0, panel.jTable.getColumnCount());
            return null;
        });
    }

    @Test
    public void editIntoMissingNodeCreatesIt() throws Exception
    {
        TestSupport.onEdt(() -> {
            // Row 2 is Nathan, which has neither an author nor an id; writing into these cells
            // adds an author element and an id attribute.
            panel.jTable.setValueAt("Lessing", 2, 3);
            panel.jTable.setValueAt("3", 2, 1);
            return null;
        });
        TestSupport.flush();
        assertEquals("Lessing", book(2).getChildText("author"));
        assertEquals("3", book(2).getAttributeValue("id"));
        TestSupport.onEdt(() -> {
            // The model now reads the value from the created node.
            assertEquals("Lessing", panel.model.getValueAt(2, 3));
            return null;
        });
    }

    @Test
    public void pasteTwoRowsWithAnEmptyCell() throws Exception
    {
        TestSupport.onEdt(() -> {
            // Row 0, column 2 (title) is the paste anchor, and the pasted rows and columns
            // continue down and to the right.
            panel.jTable.changeSelection(0, 2, false, false);
            // Example: Urfaust and Lessing fill the title and first author of book 0, and Kabale
            // with an empty cell fills the title of book 1 and its author.
            panel.paste("Urfaust\tLessing\nKabale\t\n");
            return null;
        });
        assertEquals("Urfaust", book(0).getChildText("title"));
        assertEquals("Lessing", book(0).getChildText("author"));
        assertEquals("Kabale", book(1).getChildText("title"));
        // the empty cell empties the text and keeps the element
        assertEquals("", book(1).getChildText("author"));
    }

    @Test
    public void headerClicksSortAscendingThenDescending() throws Exception
    {
        TestSupport.onEdt(() -> {
            // Sorting reorders the model rows and marks the sorted column name with a *; sorting
            // the same column again reverses the order. Räuber sorts after Nathan because ä
            // compares after N.
            panel.sort(2);
            assertArrayEquals(new String[]{"Faust", "Nathan", "Räuber"}, column(2));
            assertEquals("title*", panel.model.getColumnName(2));
            panel.sort(2);
            assertArrayEquals(new String[]{"Räuber", "Nathan", "Faust"}, column(2));
            // empty cells come first
            panel.sort(1);
            assertArrayEquals(new String[]{null, "1", "2"}, column(1));
            return null;
        });
    }

    @Test
    public void deleteRecordsTheRequestAndLoadingClearsIt() throws Exception
    {
        // The second author of the first book, kept so it can be checked after the delete.
        Content author = book(0).getChildren("author").get(1);
        TestSupport.onEdt(() -> {
            // both authors of the first book
            panel.jTable.changeSelection(0, 3, false, false);
            // The extend flag adds column 4 to the selected column 3 of row 0.
            panel.jTable.changeSelection(0, 4, false, true);
            panel.deleteSelectedCells();
            return null;
        });
        ModRequestHandler handler = om.getFileTreeManager().getModRequestHandler();
        // The deleted element is detached from the document but remembered: the handler excludes
        // it and keeps one delete request for each deleted author, each holding the tree node of
        // its former parent.
        assertNull(author.getParent());
        assertEquals(0, book(0).getChildren("author").size());
        assertTrue(handler.isExcluded(author));
        assertEquals(2, handler.getModRequestsDeleteOnlyHashSet().size());
        FileTreeNode parent = handler.getModRequestDelete(author).treeNodeParent;
        assertEquals("book", XmlUtils.getNodeName(parent.getNode()));

        TestSupport.onEdt(() -> {
            // Loading the file again through initDocument clears the recorded delete requests.
            om.getFileTreeManager().initDocument(om.getFileTreeManager().getFile());
            return null;
        });
        assertEquals(0, handler.getModRequestsDeleteOnlyHashSet().size());
    }
}
