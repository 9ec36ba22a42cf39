/*
 * Effective table columns built from column configurations: each definition carries a type
 * constant, the path steps from the row node and an index. Subclasses add an attribute name for
 * attribute columns, nothing for child-element columns, and a text pattern for path columns.
 * getAttrName gives null except for attribute columns.
 */
package xmleditor.tableedit;

import com.rwu.misc.PathSteps;

import xmleditor.ObjectMaster;
import xmleditor.tree.FileTreeNode;

/**
 * Effektive Spalte der Tabelle, aus einer ColumnConfiguration erstellt.
 */
public abstract class ColumnDefinition {

	public static final int TYPE_CHILD_NODE = 0;
	public static final int TYPE_ATTRIBUTE = 1;
	public static final int TYPE_PATH = 2;

	/**
	 * Public and not final, so the title can still be changed after construction.
	 */
	public String title;
	private final int type;
	private final PathSteps steps;
	private final int index;

	ColumnDefinition(int type, PathSteps steps, int index, String title) {
		this.type = type;
		this.steps = steps;
		this.index = index;
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public PathSteps getSteps() {
		return steps;
	}

	/**
	 * Elemente: Index unter den gleichnamigen Elementen; Pfad: Tiefe des Pfad-Schrittes
	 */
	public int getIndex() {
		return index;
	}

	public String getAttrName() {
		return null;
	}
}

class ColumnDefinitionAttr extends ColumnDefinition {

	private final String attrName;

	ColumnDefinitionAttr(PathSteps steps, String attrName, String title) {
		// Attribute columns always get index 0.
		super(TYPE_ATTRIBUTE, steps, 0, title);
		this.attrName = attrName;
	}

	@Override
	public String getAttrName() {
		return attrName;
	}
}

class ColumnDefinitionElem extends ColumnDefinition {

	ColumnDefinitionElem(int index, PathSteps steps, String title) {
		super(TYPE_CHILD_NODE, steps, index, title);
	}
}

class ColumnDefinitionPath extends ColumnDefinition {

	private final String pattern;

	ColumnDefinitionPath(PathSteps steps, int index, String pattern) {
		// Path columns always get the title "#".
		super(TYPE_PATH, steps, index, "#");
		this.pattern = pattern;
	}

	/**
	 * Text der Zelle: $i wird durch den Index (1-basiert) ersetzt
	 */
	String getText(FileTreeNode treeNode, int index, ObjectMaster om) {
		// Every occurrence of $i becomes the zero-based index plus one, so index 4 with the
		// pattern "Row $i" gives "Row 5"; treeNode and om are not used.
		return pattern.replace("$i", String.valueOf(index + 1));
	}
}
