package xmleditor.tableedit;

import com.rwu.misc.Pair;
import com.rwu.misc.PathSteps;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.jdom2.Attribute;

import xml.LogHandler;

import xmleditor.ObjectMaster;
import xmleditor.XmlUtils;
import xmleditor.gui.JPanelTableedit;
import xmleditor.misc.Config;
import xmleditor.misc.HashtableExt;
import xmleditor.misc.Utils;
import xmleditor.tree.FileTreeNode;

/**
 * Erstellt eine Tabelle (als Table-Model) welche gemäss einem vorgegebenem
 * Pattern direkt editierbar ist.
 */

public class FilteredTableModel extends DefaultTableModel {

	ObjectMaster om = null;

	// Node unterhalb welcher das Pattern ausgewertet werden soll
	private FileTreeNode rootTreeNode = null;

	// Darzustellende FileTreeNodes (ergibt sich aus rootTreeNode / Pattern)
	private ArrayList<FileTreeNode> displayTreeNodes = null;

	// Das Pattern welches grundsätzlich zu Rate gezogen werden soll.
	private PatternFlexible patternFlexible = null;

	// Aufgrund des Patterns erstellte effektive Spalten-Definitionen.
	private ArrayList<ColumnDefinition> columnsActivated = new ArrayList<ColumnDefinition>();

	// Tabelle editierbar
	boolean editable = false;

	JTable jTable = null;

	// Defaults
	private static final Color COLOR_BG_INDEX = new Color(211, 212, 244);
	private static final Color COLOR_BG_ATTRIBUTE = new Color(202, 224, 189);
	private static final Color COLOR_BG_NODE = new Color(232, 229, 187);

	// Sort-Column (-1 = keine Sortierung)
	private int sortCol = -1;

	JPanelTableedit jPanelTableedit = null;

	/**
	 * Erstelle FilteredTablemodel
	 *
	 * @param om              ObjectMaster
	 * @param editable        Tabelle editierbar
	 */
	public FilteredTableModel(ObjectMaster om, boolean editable, JTable jTable, JPanelTableedit jPanelTableedit) {
		this.om = om;
		this.editable = editable;
		this.jTable = jTable;
		this.jPanelTableedit = jPanelTableedit;
		initRenderer();
	}

	/**
	 * Löscht die vorgängige Sortierung aufgrund einer Spalte
	 */
	public void resetSort() {
		sortCol = -1;
	}

	// Renderer, welcher die HTML-Darstellung deaktiviert und Zellen mit
	// Fokus heller hinterlegt.
	public static class MyTableCellRenderer extends DefaultTableCellRenderer {
		public Component renderComponent = null;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component comp;
			try {
				// The brighter selection colour is derived once from the look-and-feel's selected
				// background and then cached in a static field shared by all tables.
				if (colorSelected == null) {
					colorSelected = super.getTableCellRendererComponent
							(table, value, true, false, row, column).getBackground().brighter();
				}
				comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// HTML-Darstellung deaktivieren
				// Turns off HTML rendering so that cell text starting with "<html>" is shown
				// literally.
				((JComponent) comp).putClientProperty("html.disable", Boolean.TRUE);

				if (hasFocus) {
					this.setBackground(colorSelected);
				}
			} catch (Exception e) {
				LogHandler.warn("Exception in FilteredTableModel.initRenderer: " + e.getMessage());
				// On failure this returns null to JTable instead of a component.
				return null;
			}
			renderComponent = comp;
			return comp;

		}
	}

	// Setze eigenen Default-Renderer für die Tabelle
	private void initRenderer() {
		// Bereite Renderer (TableCellRenderer) vor
		TableCellRenderer renderer = new MyTableCellRenderer();
		jTable.setDefaultRenderer(Object.class, renderer);
	}

	public void refreshTable() {
		fireTableDataChanged();
		// Stelle Colwidth nochmals richtig
		Utils.setColWidths(jTable, jPanelTableedit.getColWidths());
	}

	public void sortDisplayTreeNodes(int col, boolean asc) {
		if (col == -1) {
			return;
		}
		// Sorts a copy and then refills the same list instance. The comparator is handed the live
		// list, which must not change while sorting runs.
		ArrayList<FileTreeNode> newOrder = (ArrayList<FileTreeNode>) displayTreeNodes.clone();
		Collections.sort(newOrder, new RowComparator(jTable, displayTreeNodes, col, asc));
		displayTreeNodes.clear();
		displayTreeNodes.addAll(newOrder);
		// Recorded so that getColumnName marks this column with "*". Export strips that marker
		// again.
		sortCol = col;

		refreshTable();
		
		updateGUI();
	}

	/**
	 * Refreshing resets the column widths, so the current widths are captured first and restored
	 * as preferred widths once the header icons are reapplied.
	 */
	private void updateGUI() {
		// Spaltenbreiten merken und nach dem Refresh wiederherstellen
		int[] colWidths = new int[getColumnCount()];
		// The bound checks both counts, since the model and the view's column model can differ in
		// size during a pattern change.
		for (int i = 0; i < colWidths.length && i < jTable.getColumnCount(); i++) {
			colWidths[i] = jTable.getColumnModel().getColumn(i).getWidth();
		}
		refreshTable();
		updateColumnIcons();
		for (int i = 0; i < colWidths.length && i < jTable.getColumnModel().getColumnCount(); i++) {
			jTable.getTableHeader().getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
		}
	}

	public String exportData(String separator, String limiter, boolean addHeadings, String nullValueString,
			int[] rowsSelectedArr) {
		StringBuffer sb = new StringBuffer();
		String newline = Config.newline;
		if (addHeadings) {
			for (int i = 0; i < getColumnCount(); i++) {
				if (i != 0) {
					sb.append(separator);
				}
				String name = getColumnName(i).replaceAll("\\*", "");
				if (limiter != null) {
					// Each limiter inside the text is doubled before wrapping, CSV-style. The
					// limiter is replaced as plain text, so "|" or "." work like any other.
					name = limiter + name.replace(limiter, (limiter + limiter)) + limiter;
				}
				sb.append(name);
			}
			sb.append(newline);
		}

		// Wenn keine Rows übergeben wurden, alle Rows exportieren
		if (rowsSelectedArr == null) {
			rowsSelectedArr = new int[getRowCount()];
			for (int i = 0; i < getRowCount(); i++) {
				rowsSelectedArr[i] = i;
			}
		}

		boolean first = true;
		for (int row : rowsSelectedArr) {
			if (!first) {
				sb.append(newline);
			}
			for (int j = 0; j < getColumnCount(); j++) {
				if (j != 0) {
					sb.append(separator);
				}
				// A null cell becomes nullValueString. If that is also null, the replaceAll below
				// throws a NullPointerException.
				String value = (String) getValueAt(row, j);
				if (value == null) {
					value = nullValueString;
				}
				value = value.replaceAll("¶", newline);
				if (limiter != null) {
					value = limiter + value.replace(limiter, (limiter + limiter)) + limiter;
				}
				sb.append(value);
			}
			first = false;
		}
		return sb.toString();
	}

	/**
	 * Basierend auf der aktuellen Pattern-Definition werden die Spalten definiert
	 */
	public void initPatternColumns(PatternFlexible patternFlexible) {
		if (patternFlexible == null) {
			return;
		}
		// Do init columns
		columnsActivated.clear();

		ArrayList<ColumnConfiguration> configs = patternFlexible.getColumnConfigurations();

		for (ColumnConfiguration curr : configs) {
			if (curr instanceof ColumnConfigurationAttr) {
				ColumnConfigurationAttr attr = (ColumnConfigurationAttr) curr;
				columnsActivated.add(new ColumnDefinitionAttr(attr.getSteps(), attr.getAttrName(), attr.getAttrName()));
			} else if (curr instanceof ColumnConfigurationElem) {
				ColumnConfigurationElem elem = (ColumnConfigurationElem) curr;
				for (int i = 0; i < elem.getColumnCount(); i++) {
					columnsActivated.add(new ColumnDefinitionElem(i, elem.getSteps(), elem.getTitle()));
				}
			} else if (curr instanceof ColumnConfigurationPath) {
				ColumnConfigurationPath path = (ColumnConfigurationPath) curr;
				columnsActivated.add(new ColumnDefinitionPath(path.getSteps(), path.getIndex(), path.getPattern()));
			}
		}

		// displayTreeNodes neu initialisieren
		updateDisplayNodes(rootTreeNode, true);
	}

	public int getColumnDefCount() {
		return columnsActivated.size();
	}

	/**
	 * Bestimme Pattern, wenn keines vorgegeben ist. childName definiert einen vorhandenen Child-Node
	 * von parent, welcher als Basis für die relevanten Daten verwendet werden soll. Wird null übergeben,
	 * so wird parent selber verwendet.
	 */
	public boolean setDefaultPattern(FileTreeNode parent, String childName, boolean addIndex) {
		PatternFlexible tmpPattern = new PatternFlexible();
		tmpPattern.setIsDefault(true);

		// Finde relevante Node für das Pattern
		FileTreeNode treeNodeToUse = null;
		if (childName != null) {
			ArrayList<FileTreeNode> children = XmlUtils.getValidChildren(parent, om);
			for (FileTreeNode child : children) {
				if (childName.equals(XmlUtils.getNodeName(child.getNode()))) {
					treeNodeToUse = child;
					break;
				}
			}
		} else {
			treeNodeToUse = parent;
		}

		// When no matching child exists, the pattern is cleared and the table is still refreshed,
		// so the caller can retry with another child.
		if (treeNodeToUse == null) {
			patternFlexible = null;
			refreshAfterPatternChange(parent, null);
			return false;
		}
		
		PathSteps path = XmlUtils.getPathSteps(treeNodeToUse.getNode(), parent.getNode());
		tmpPattern.setPath(path);

		if (addIndex) {
			// Definiere Spalte welche Index für die Zeile darstellt
			ColumnConfiguration config = new ColumnConfigurationPath(path, 0, "$i");
			tmpPattern.addColumnConfiguration(config);
		}

		// Definiere die Spalten basierend auf den Attributen des Nodes
		ArrayList<Attribute> attributes = XmlUtils.getValidAttributes(treeNodeToUse, om);
		for (Attribute attribute : attributes) {
			String name = XmlUtils.getNodeName(attribute);
			// Empty steps mean the attribute is read from the row node itself.
			ColumnConfiguration config = new ColumnConfigurationAttr(new PathSteps(), name, name);
			tmpPattern.addColumnConfiguration(config);
		}

		// Sammle alle Child-Elemente aufgrund deren Namen
		HashtableExt columnsCurrIndex = new HashtableExt();
		ArrayList<FileTreeNode> patternTreeNodes = XmlUtils.getValidChildren(treeNodeToUse, om);


		// Counts the leaf children per name. A name seen three times ends with stored index 2,
		// giving three columns below through index + 1. Children that have element children are
		// left out, because they get no column.
		for (FileTreeNode child : patternTreeNodes) {
			// Elemente mit Child-Elementen werden nicht angezeigt .. schliesse diese
			// Spalten aus
			if (XmlUtils.hasElementChildren(child)) {
				continue;
			}

			String name = XmlUtils.getNodeName(child.getNode());
			// HashtableExt.getValue yields -1 for an unseen name here, which the code treats as
			// the first occurrence.
			int index = columnsCurrIndex.getValue(name);
			if (index == -1) {
				index = 0;
			} else {
				index += 1;
			}
			columnsCurrIndex.setValue(name, index);
		}
		// Definiere alle Spalten
		for (String name : columnsCurrIndex.getKeys()) {
			int index = columnsCurrIndex.getValue(name);
			PathSteps steps = new PathSteps();
			steps.addStep(name, 0);
			ColumnConfiguration config = new ColumnConfigurationElem(steps, name, index + 1);
			tmpPattern.addColumnConfiguration(config);
		}
		// fertig. Update Model mit neuem Pattern
		patternFlexible = tmpPattern;

		refreshAfterPatternChange(parent, childName);
		
		return true;
	}

	/**
	 * Folgender Code wird bei setDefaultPattern ausgeführt
	 */
	private void refreshAfterPatternChange(FileTreeNode parent, String childName) {
		initPatternColumns(patternFlexible);
		updateDisplayNodes(parent, true);

		refreshTable();
		updateGUI();

		// Merke ChildNamen im Panel
		jPanelTableedit.setDefaultChildName(childName);
	}
	
	/**
	 * Definiere die default-Columns, wenn keine Pattern vorgegeben ist
	 */

	private void initDefaultColumns(FileTreeNode treeNode, String defaultChildName) {
		// Bestimme, welches der beste Sub-Node ist:
		ArrayList<Pair<FileTreeNode, Integer>> childrenWithCounts = XmlUtils.getChildrenWithCountsSorted(treeNode, om);
		// Children arrive sorted by descending count. The first one is the most frequent, and
		// later ones are only considered when their count ties with it.
		int maxCount = -1;
		Pair<FileTreeNode, Integer> bestOne = null;
		for (Pair<FileTreeNode, Integer> child : childrenWithCounts) {
			if (maxCount == -1) {
				maxCount = child.getSecond();
				bestOne = child;
			} else {

				if (child.getSecond() < maxCount) {
					break; // bereits besseren gefunden
				} else {
					// Bei gleich vielen wird der mit Element-Kindern bevorzugt;
					// bei zwei ohne Element-Kinder --> nimm den Ersten (kein Abbruch)
					if (XmlUtils.hasElementChildren(bestOne.getFirst())) {
						break;
					}
					if (XmlUtils.hasElementChildren(child.getFirst())) {
						bestOne = child;
						break;
					}
				}
			}
		}

		// Wenn defaultChildName gegeben ist
		if (defaultChildName != null) {
			boolean done = setDefaultPattern(treeNode, defaultChildName, true);
			if (!done) {
				// Versuche es mit bestOne
				if (childrenWithCounts.size() > 0) {
					String nodeName = XmlUtils.getNodeName(bestOne.getFirst().getNode());
					setDefaultPattern(treeNode, nodeName, true);
				} else {
					// Versuche es mit treeNode selber.
					setDefaultPattern(treeNode, null, false);
				}
			}
		} else {
			if (childrenWithCounts.size() > 0) {
				setDefaultPattern(treeNode, XmlUtils.getNodeName(bestOne.getFirst().getNode()), true);
			} else {
				setDefaultPattern(treeNode, null, false);
			}
		}
	}

	// Hält einen Text und ein Icon
	public class TextAndIcon {
		public String text;
		Icon icon;

		TextAndIcon(String text, Icon icon, Color background, int orgIndex) {
			this.text = text;
			this.icon = icon;
			this.background = background;
			this.orgIndex = orgIndex;
		}

		Color background = null;

		// Index der ursprünglichen Spalte
		public int orgIndex = -1;
	}

	/**
	 * Liest die Icons für die einzelnen Spalten ein und konfiguriert den neuen
	 * HeaderRenderer
	 */
	public void updateColumnIcons() {
		// Erstelle neuen Render (mit Icons)
		TableCellRenderer iconHeaderRenderer = new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {

				if (table != null) {
					JTableHeader header = table.getTableHeader();
					if (header != null) {
						setFont(header.getFont());
					}
				}
				if (value instanceof TextAndIcon) {
					setText(((TextAndIcon) value).text);
					setIcon(((TextAndIcon) value).icon);
				} else {
					setText((value == null) ? "" : value.toString());
					setIcon(null);
				}
				setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				setHorizontalAlignment(SwingConstants.CENTER);

				if (value instanceof TextAndIcon) {
					setBackground(((TextAndIcon) value).background);
				}
				return this;
			}
		};

		// Icons laden:
		ImageIcon iconChildNode = new ImageIcon(this.getClass().getResource("/xmleditor/gui/_col_node.gif"));
		ImageIcon iconAttr = new ImageIcon(this.getClass().getResource("/xmleditor/gui/_col_attribute.gif"));
		ImageIcon iconIndex = new ImageIcon(this.getClass().getResource("/xmleditor/gui/_col_index.gif"));

		for (int i = 0; i < columnsActivated.size(); i++) {
			// Only columns that exist in the view get a header, guarding against a column model
			// that has not yet caught up with columnsActivated.
			if (i < jTable.getTableHeader().getColumnModel().getColumnCount()) {
				jTable.getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(iconHeaderRenderer);
				if (columnsActivated.get(i).getType() == ColumnDefinition.TYPE_CHILD_NODE) {
					jTable.getColumnModel().getColumn(i)
							.setHeaderValue(new TextAndIcon(getColumnName(i), iconChildNode, COLOR_BG_NODE, i));
				} else if (columnsActivated.get(i).getType() == ColumnDefinition.TYPE_ATTRIBUTE) {
					jTable.getColumnModel().getColumn(i)
							.setHeaderValue(new TextAndIcon(getColumnName(i), iconAttr, COLOR_BG_ATTRIBUTE, i));
				} else if (columnsActivated.get(i).getType() == ColumnDefinition.TYPE_PATH) {
					jTable.getColumnModel().getColumn(i)
							.setHeaderValue(new TextAndIcon(getColumnName(i), iconIndex, COLOR_BG_INDEX, i));
				}
			}
		}
	}
	
	/**
	 * Bestimme anhand des Patterns displayTreeNodes
	 * 
	 * @return true, wenn force gesetzt ist oder die Anzahl Nodes anders wie vorher ist
	 */
	public boolean updateDisplayNodes(FileTreeNode treeNode, boolean force) {
		ArrayList<FileTreeNode> tmp;
		// An empty path means the pattern applies to the root itself, so the table has exactly one
		// row.
		if (patternFlexible == null || patternFlexible.getPathNamesOnly().isEmpty()) {
			tmp = new ArrayList<FileTreeNode>();
			tmp.add(treeNode);
		} else {
			tmp = XmlUtils.findFileTreeNodesByPath(treeNode, patternFlexible.getPathNamesOnly(), om);
		}
		if (force) {
			// Force den Update
			displayTreeNodes = tmp;
			return true;
		}

		// Without force, the list is replaced only when the row count changes. Equal counts keep
		// the old instances and report false.
		if (displayTreeNodes != null && tmp.size() == displayTreeNodes.size()) {
			return false;
		}
		displayTreeNodes = tmp;
		return true;
	}

	/**
	 * Bestimme den Value für row/col.
	 */
	@Override
	public Object getValueAt(int row, int col) {
		// Es gibt immer 1x so viele Rows wie DisplayTreeNodes
		if (row >= displayTreeNodes.size()) {
			return null;
		}

		// Es gibt immer 1x so viele Colums wie ColumnDefinitions
		if (col >= columnsActivated.size()) {
			return null;
		}

		ColumnDefinition colDef = columnsActivated.get(col);
		FileTreeNode displayNode = displayTreeNodes.get(row);

		// The cell renderer is shared for the whole table, so getValueAt resets its background to
		// white on every call. A missing node or attribute then tints it with
		// Config.COLOR_BG_NULL. This only works because the value is fetched just before painting
		// the same cell.
		JLabel label = (JLabel) jTable.getCellRenderer(row, col);
		label.setBackground(Color.WHITE);

		if (colDef.getType() == ColumnDefinition.TYPE_CHILD_NODE) {
			// Copies the steps, since setSecond below would otherwise change the stored
			// definition.
			PathSteps steps = new PathSteps(colDef.getSteps());
			// Setze beim letzten Step den Index
			if (steps.size() > 0) {
				// Column definitions keep a template path. The last step is pointed at this
				// column's occurrence index on a copy, so the shared definition stays unchanged.
				// With a title "x" and three "x" children, columns 0..2 read x[0], x[1] and x[2].
				steps.get(steps.size() - 1).setSecond(colDef.getIndex());
			}
			FileTreeNode treeNode = XmlUtils.findTreeNode(displayNode, steps, om);
			if (treeNode == null) {
				// Farbmarkierung, wenn Node nicht vorhanden ist
				label.setBackground(Config.COLOR_BG_NULL);
				return null;
			}
			return XmlUtils.getNodeText(treeNode, false);
		} else if (colDef.getType() == ColumnDefinition.TYPE_ATTRIBUTE) {
			// Hole Node-Definition

			FileTreeNode treeNode = XmlUtils.findTreeNode(displayNode, colDef.getSteps(), om);
			if (treeNode == null) {
				// Farbmarkierung, wenn Node nicht vorhanden ist
				label.setBackground(Config.COLOR_BG_NULL);
				return null;
			}
			Attribute attribute = XmlUtils.getAttribute(treeNode, colDef.getAttrName());

			if (attribute == null) {
				label.setBackground(Config.COLOR_BG_NULL);
				return null;
			} else {
				return XmlUtils.getValue(attribute);
			}
		} else if (colDef.getType() == ColumnDefinition.TYPE_PATH) {

			ColumnDefinitionPath path = (ColumnDefinitionPath) colDef;
			PathSteps steps = XmlUtils.getTreeNodePathSteps(displayNode, rootTreeNode);

			if (steps == null) {
				return null;
			}
			// Fixe den Path index (solange weiter "hoch" wie der Index der
			// Column nicht passt)
			while (steps.size() - 1 > colDef.getIndex()) {
				steps.pop();
			}
			if (steps.size() == 0) {
				return null;
			}
			// Lese den effektiven Index
			int index = steps.get(steps.size() - 1).getSecond();

			// Bestimme den Text nun
			FileTreeNode treeNode = XmlUtils.findTreeNode(rootTreeNode, steps, om);
			// "???" is shown when the ancestor node cannot be found again or getText throws, so
			// the cell shows a placeholder rather than failing.
			String text = "???";
			try {
				if (treeNode != null) {
					text = path.getText(treeNode, index, om);
				}
			} catch (Exception e) {
				LogHandler.error("Cannot get text for table cell", e);
			}
			return text;
		}
		return null;
	}

	/**
	 * Setze den Text für row/col
	 */
	@Override
	public void setValueAt(final Object obj, final int row, final int col) {
		// Merke .. wo angeklickt wurde
		setLastColumnSelected(col);
		boolean updateGui = jPanelTableedit.getDoUpdateGui();
		// Setzen des Wertes wird später im Event-Thread ausgeführt
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setValueOfTable(obj, row, col, updateGui, true);
			}
		});
	}

	/**
	 * Bestimme Node für Element-Column
	 * 
	 * @param row row
	 * @param col col
	 * @return FileTreeNode
	 */
	public FileTreeNode getElementTreeNode(int row, int col) {
		ColumnDefinition colDef = columnsActivated.get(col);
		FileTreeNode displayNode = displayTreeNodes.get(row);

		PathSteps steps = new PathSteps(colDef.getSteps());
		// Setze beim letzten Step den Index
		if (steps.size() > 0) {
			steps.get(steps.size() - 1).setSecond(colDef.getIndex());
		}
		return XmlUtils.findTreeNode(displayNode, steps, om);
	}

	/**
	 * Bestimme Node für Attribut-Column
	 * 
	 * @param row row
	 * @param col col
	 * @return FileTreeNode
	 */
	public FileTreeNode getAttributeTreeNode(int row, int col) {
		ColumnDefinition colDef = columnsActivated.get(col);
		FileTreeNode displayNode = displayTreeNodes.get(row);

		return XmlUtils.findTreeNode(displayNode, colDef.getSteps(), om);
	}

	/**
	 * 
	 * @param obj:             Wert des Elements (relativ zum displayTreeNode)
	 * @param removeValuesForNull: wenn obj == null und removeValuesForNull, dann wird der Node oder
	 *                         das Attribut entfernt
	 */

	public void setValueOfTable(Object obj, int row, int col, boolean updateGui, boolean removeValuesForNull) {
		if (col == -1) {
			return;
		}
		if (col >= columnsActivated.size()) {
			return;
		}

		ColumnDefinition colDef = columnsActivated.get(col);
		if (row >= displayTreeNodes.size()) {
			LogHandler.warn("Invalid row index for set value: " + row);
			return;
		}
		FileTreeNode displayNode = displayTreeNodes.get(row);

		String newText = (String) obj;
		if (newText != null) {
			newText = newText.replaceAll("¶", "\n");
		}

		boolean toBeRemoved = false;
		if (newText == null && removeValuesForNull) {
			toBeRemoved = true;
		}

		// Behandel Spalten-Typ
		if (colDef.getType() == ColumnDefinition.TYPE_CHILD_NODE) {
			// The steps are built here only for ensurePathExists. The lookup itself goes through
			// getElementTreeNode, which applies the same index.
			PathSteps steps = new PathSteps(colDef.getSteps());
			// Setze beim letzten Step den Index
			if (steps.size() > 0) {
				steps.get(steps.size() - 1).setSecond(colDef.getIndex());
			}
			FileTreeNode treeNode = getElementTreeNode(row, col);
			if (toBeRemoved) {
				if (treeNode != null) {
					om.getFileTreeManager().deleteNode(treeNode, false, updateGui);
				}
			} else {
				if (treeNode == null) {
					// Missing elements are created on write, so typing into a grey (null) cell
					// adds the node.
					treeNode = om.getFileTreeManager().ensurePathExists(displayNode, steps, false);
				}
				if (newText == null) {
					// A null value with removeValuesForNull false clears the text but keeps the
					// element.
					om.getFileTreeManager().changeNodeText(treeNode, "", updateGui);
				} else {
					om.getFileTreeManager().changeNodeText(treeNode, newText, updateGui);
				}
			}

		} else if (colDef.getType() == ColumnDefinition.TYPE_ATTRIBUTE) {

			FileTreeNode treeNode = getAttributeTreeNode(row, col);

			// When removing, no path is created. A missing node then simply ends the call at the
			// check below.
			if (treeNode == null && !toBeRemoved) {
				// Pfad anlegen, falls nicht vorhanden
				treeNode = om.getFileTreeManager().ensurePathExists(displayNode, colDef.getSteps(), false);
			}
			if (treeNode == null) {
				return;
			}

			Attribute attribute = XmlUtils.getAttribute(treeNode, colDef.getAttrName());
			String colName = getColumnName(col);
			// The attribute name is taken from the column title without the sort asterisk, not
			// from colDef.getAttrName(). The two agree only when the title equals the attribute
			// name, as setDefaultPattern sets it.
			colName = Utils.stripAsterisk(colName);

			if (toBeRemoved) {
				if (attribute != null) {
					om.getFileTreeManager().deleteAttribute(treeNode, attribute, updateGui);
				}
			} else {

				// Attribut besteht noch nicht
				if (attribute == null) {
					om.getFileTreeManager().addAttribute(treeNode, colName, newText, true, updateGui);
				} else {
					om.getFileTreeManager().changeAttributeValue(treeNode, attribute, newText, updateGui);
				}
			}
		}
	}

	public void deleteAt(int row, int col) {
		ColumnDefinition colDef = columnsActivated.get(col);
		if (colDef.getType() == ColumnDefinition.TYPE_CHILD_NODE) {
			FileTreeNode treeNode = getElementTreeNode(row, col);
			if (treeNode != null) {
				om.getFileTreeManager().deleteNode(treeNode, false, false);
			}
		}
		else if (colDef.getType() == ColumnDefinition.TYPE_ATTRIBUTE) {
			FileTreeNode treeNode = getAttributeTreeNode(row, col);

			if (treeNode != null) {
				Attribute attribute = XmlUtils.getAttribute(treeNode, colDef.getAttrName());
				if (attribute != null) {
					om.getFileTreeManager().deleteAttribute(treeNode, attribute, false);
				}
			}
		}
	}

	public ColumnDefinition getColumnDefinition(int col) {
		return columnsActivated.get(col);
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		ColumnDefinition colDef = columnsActivated.get(col);
		// Path/index columns are always derived, so they stay read-only even in an editable table.
		if (colDef.getType() == ColumnDefinition.TYPE_PATH) {
			// Pfad-Spalten sind nicht editierbar
			return false;
		}
		return editable;
	}

	@Override
	public int getColumnCount() {
		if (rootTreeNode == null) {
			return 0;
		}
		return columnsActivated.size();
	}
	@Override
	public int getRowCount() {
		if (rootTreeNode == null) {
			return 0;
		} else if (patternFlexible == null) {
			return 1;
		} else {
			return displayTreeNodes.size();
		}
	}
	/**
	 * Wenn nach einer Spalte sortiert wird, wird ein * angehängt
	 */
	@Override
	public String getColumnName(int col) {
		if (col == -1) {
			return null;
		}
		if (col >= columnsActivated.size()) {
			return null;
		}

		String colName = columnsActivated.get(col).title;

		if (col == sortCol) {
			return colName + "*";
		}
		return colName;
	}

	public PatternFlexible getPattern() {
		return patternFlexible;
	}

	/**
	 * Hinweis: Null als Pattern ist erlaubt (dann wird es aufgrund des Inhaltes bestimmt)
	 */
	public void setPattern(PatternFlexible patternFlexible, FileTreeNode treeNode, String defaultChildName) {
		this.patternFlexible = patternFlexible;
		this.rootTreeNode = treeNode;

		// Keine Pattern wenn keine Kinder
		if (XmlUtils.isSingleTreeNode(treeNode)) {
			this.patternFlexible = null;
			this.rootTreeNode = null;
			columnsActivated.clear();
			return;
		}

		// Wenn vorhanden --> Define Pattern-Columns
		if (patternFlexible == null) {
			initDefaultColumns(treeNode, defaultChildName);

		} else {
			initPatternColumns(patternFlexible);
		}
	}

	/**
	 * Aktueller Baum-Node in welchen die Tabelle dargestellt werden soll
	 */
	public FileTreeNode getRootTreeNode() {
		return rootTreeNode;
	}

	/**
	 * ColumnDefinitions basieren auf Pattern-Definition
	 */
	public ArrayList<ColumnDefinition> getColumnsActivated() {
		return columnsActivated;
	}

	public ArrayList<FileTreeNode> getDisplayTreeNodes() {
		return displayTreeNodes;
	}

	public void setRootTreeNode(FileTreeNode rootTreeNode) {
		this.rootTreeNode = rootTreeNode;
	}

	private static Color colorSelected = null;

	public int getLastColumnSelected() {
		return lastColumnSelected;
	}

	public void setLastColumnSelected(int lastColumnSelected) {
		this.lastColumnSelected = lastColumnSelected;
	}
	private int lastColumnSelected = -1;

}
