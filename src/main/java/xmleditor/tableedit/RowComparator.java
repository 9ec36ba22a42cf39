package xmleditor.tableedit;

import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JTable;

import xmleditor.tree.FileTreeNode;

/**
 * Vergleicht Zeilen anhand ihres Textes in einer Spalte; leere Zellen zuerst.
 */
public class RowComparator implements Comparator<FileTreeNode> {

	private final JTable table;
	private final ArrayList<FileTreeNode> rows;
	private final int col;
	private final boolean asc;

	public RowComparator(JTable table, ArrayList<FileTreeNode> rows, int col, boolean asc) {
		this.table = table;
		this.rows = rows;
		this.col = col;
		this.asc = asc;
	}

	@Override
	public int compare(FileTreeNode a, FileTreeNode b) {
		String textA = getText(a);
		String textB = getText(b);
		int result;
		if (textA.isEmpty() || textB.isEmpty()) {
			result = textB.isEmpty() ? (textA.isEmpty() ? 0 : 1) : -1;
		} else {
			result = textA.compareToIgnoreCase(textB);
		}
		return asc ? result : -result;
	}

	private String getText(FileTreeNode row) {
		Object value = table.getModel().getValueAt(rows.indexOf(row), col);
		return value == null ? "" : value.toString();
	}
}
