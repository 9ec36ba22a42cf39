package xmleditor.tableedit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.JTable;

import xmleditor.tree.FileTreeNode;

/**
 * Vergleicht Zeilen anhand ihres Textes in einer Spalte; leere Zellen zuerst.
 */
public class RowComparator implements Comparator<FileTreeNode> {

	private final HashMap<FileTreeNode, String> texts = new HashMap<FileTreeNode, String>();
	private final boolean asc;

	/**
	 * Die Texte der Spalte werden einmal gelesen, nicht bei jedem Vergleich.
	 */
	public RowComparator(JTable table, ArrayList<FileTreeNode> rows, int col, boolean asc) {
		for (int i = 0; i < rows.size(); i++) {
			// Model row i must belong to rows.get(i), so rows has to be in the model's row order.
			Object value = table.getModel().getValueAt(i, col);
			// A null cell counts as empty.
			texts.put(rows.get(i), value == null ? "" : value.toString());
		}
		this.asc = asc;
	}

	@Override
	public int compare(FileTreeNode a, FileTreeNode b) {
		String textA = texts.get(a);
		String textB = texts.get(b);
		int result;
		if (textA.isEmpty() || textB.isEmpty()) {
			// In ascending order an empty text sorts before any other; descending flips this, so
			// empty cells come last.
			result = textB.isEmpty() ? (textA.isEmpty() ? 0 : 1) : -1;
		} else {
			// Case is ignored: "abc" and "ABC" compare equal.
			result = textA.compareToIgnoreCase(textB);
		}
		return asc ? result : -result;
	}
}
