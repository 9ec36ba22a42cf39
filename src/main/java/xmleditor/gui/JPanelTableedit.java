/*
 * Shows the children of the first selected tree node as rows of a FilteredTableModel and edits
 * them in place. The panel listens to the tree. A new selection rebuilds the table with sorting
 * cleared, and a data change rebuilds it and sorts again by the last clicked column. Delete and
 * Ctrl+V act on the selected cells: each batches its edits, then asks the file tree manager once
 * to update the GUI. An export button opens a modal dialog, and the settings from that dialog are
 * kept for the next one. The model receives this panel and can read getDoUpdateGui, which is false
 * during a paste.
 */
package xmleditor.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import xmleditor.ObjectMaster;
import xmleditor.data.DataRow;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.misc.CsvUtil;
import xmleditor.misc.ExportSettings;
import xmleditor.misc.Utils;
import xmleditor.tableedit.FilteredTableModel;
import xmleditor.tree.FileTreeNode;

/**
 * Table of the selected node's repeated children.
 */
public class JPanelTableedit extends JPanel implements ITreeListener
{
    ObjectMaster om = null;
    JTable jTable;
    FilteredTableModel model;
    /**
     * Passed to the model as the child name on each rebuild; it stays null until set.
     */
    private String defaultChildName = null;
    /**
     * False while a paste writes several cells; the model reads it through getDoUpdateGui.
     */
    private boolean doUpdateGui = true;
    /**
     * Model column of the last sort, or -1 when unsorted. It is kept with sortAsc so that a data
     * change can sort again.
     */
    private int sortCol = -1;
    private boolean sortAsc = true;
    private ExportSettings lastSettings = null;

    public JPanelTableedit(ObjectMaster om)
    {
        this.om = om;
        initComponents();
        om.addTreeListener(this);
    }

    private void initComponents()
    {
        jTable = new JTable();
        // Columns keep their widths, and the table scrolls sideways instead of squeezing them.
        jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable.setCellSelectionEnabled(true);
        model = new FilteredTableModel(om, true, jTable, this);
        jTable.setModel(model);
        jTable.getTableHeader().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Header clicks come in view order; converting to the model index keeps sorting
                // right after columns were dragged. A click outside every column gives -1.
                int col = jTable.convertColumnIndexToModel(jTable.getTableHeader().columnAtPoint(e.getPoint()));
                if (col != -1)
                    sort(col);
            }
        });
        jTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteCells");
        jTable.getActionMap().put("deleteCells", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteSelectedCells();
            }
        });
        jTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK), "pasteCells");
        jTable.getActionMap().put("pasteCells", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                paste(Utils.getClipboard());
            }
        });
        JButton jButtonExport = new JButton(L.get("TABLEEDIT_EXPORT_BUTTON"));
        jButtonExport.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showExportDialog();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(jButtonExport);
        setLayout(new BorderLayout());
        add(new JScrollPane(jTable), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /** A first click on a header sorts ascending, a second one descending. */
    void sort(int col)
    {
        // Trace: with sortCol 1, a click on column 2 sorts ascending. A second click on 2 gives
        // !true, so descending. A third click sorts ascending again.
        sortAsc = col != sortCol || !sortAsc;
        sortCol = col;
        model.sortDisplayTreeNodes(col, sortAsc);
    }

    /** Deletes the elements or attributes of the selected cells. */
    void deleteSelectedCells()
    {
        int[] rows = jTable.getSelectedRows();
        int[] cols = jTable.getSelectedColumns();
        // From the right, so that removing a repeated element does not shift the ones still to go
        for (int row : rows)
            for (int i = cols.length - 1; i >= 0; i--)
                model.deleteAt(row, jTable.convertColumnIndexToModel(cols[i]));
        // One GUI update covers all deletions, after the loop ends.
        om.getFileTreeManager().updateGuiAfterTreeChange();
    }

    /** Pastes tab-separated text into the cells from the selected one on. */
    void paste(String text)
    {
        // With no selection the paste starts at the top-left cell.
        int row = Math.max(jTable.getSelectedRow(), 0);
        int col = Math.max(jTable.getSelectedColumn(), 0);
        if (text == null || model.getColumnCount() == 0)
            return;
        // Each DataRow is one line of the text, and its values are the cells of that line.
        List<DataRow> rows = CsvUtil.readFromCsv(text, true).getValues();
        doUpdateGui = false;
        // Lines and values past the table's end are dropped. Three lines pasted at row index 3 of
        // a five-row table write rows 3 and 4 only.
        for (int r = 0; r < rows.size() && row + r < model.getRowCount(); r++)
        {
            List<String> values = rows.get(r).getValues();
            for (int c = 0; c < values.size() && col + c < model.getColumnCount(); c++)
                model.setValueOfTable(values.get(c), row + r, jTable.convertColumnIndexToModel(col + c), false, false);
        }
        doUpdateGui = true;
        // The tree is told only now, once for the whole paste.
        om.getFileTreeManager().updateGuiAfterTreeChange();
    }

    private void showExportDialog()
    {
        JPanelExport panel = new JPanelExport(om, model, lastSettings);
        JDialog dialog = new JDialog(om.jFrameStart, L.get("TABLEEDIT_EXPORT_BUTTON"), true);
        dialog.getContentPane().add(panel);
        dialog.pack();
        // room for the label of the export file, which is set after the dialog was packed
        dialog.setSize(dialog.getWidth() + 250, dialog.getHeight());
        dialog.setLocationRelativeTo(this);
        // The dialog is modal, so setVisible returns only after it closes, and the settings read
        // next are the final ones.
        dialog.setVisible(true);
        lastSettings = panel.getExportSettings();
    }

    /** Builds the table of the selected node anew. */
    private void rebuild()
    {
        ArrayList<FileTreeNode> selected = om.getJPanelTree().getSelectedTreeNodes();
        // The model's sort is cleared before the rows are rebuilt; treeDataChanged sorts again
        // afterwards.
        model.resetSort();
        // Only the first selected node fills the table. With no selection the model gets null.
        model.setPattern(null, selected.isEmpty() ? null : selected.get(0), defaultChildName);
        // A structure change makes the table take on the new set of columns.
        model.fireTableStructureChanged();
        model.updateColumnIcons();
    }

    public int[] getColWidths()
    {
        // Widths are stored in view order, the order in which the columns are shown.
        int[] widths = new int[jTable.getColumnCount()];
        for (int i = 0; i < widths.length; i++)
            widths[i] = jTable.getColumnModel().getColumn(i).getWidth();
        return widths;
    }

    public void setDefaultChildName(String defaultChildName)
    {
        this.defaultChildName = defaultChildName;
    }

    public boolean getDoUpdateGui()
    {
        return doUpdateGui;
    }

    @Override
    public void treeNodeSelectedChanged()
    {
        // A newly selected node drops the previous sort column.
        sortCol = -1;
        rebuild();
    }

    /** The rows are built again and keep their sort order. */
    @Override
    public void treeDataChanged()
    {
        // An open cell editor is cancelled, not stopped, so its text is not written into rows that
        // are being rebuilt.
        if (jTable.isEditing())
            jTable.getCellEditor().cancelCellEditing();
        rebuild();
        // A sort column beyond the new column count is skipped, for example column 4 after the
        // table shrank to three columns.
        if (sortCol != -1 && sortCol < model.getColumnCount())
            model.sortDisplayTreeNodes(sortCol, sortAsc);
    }
}
