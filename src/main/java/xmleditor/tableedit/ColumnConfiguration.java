package xmleditor.tableedit;

import com.rwu.misc.PathSteps;

/**
 * Konfiguration einer Spalte im Pattern; steps führen vom Zeilen-Node zum Node der Spalte.
 */
public abstract class ColumnConfiguration {

	private final PathSteps steps;

	/**
	 * Package-private, so only the subclasses in this package create configurations.
	 */
	ColumnConfiguration(PathSteps steps) {
		this.steps = steps;
	}

	/**
	 * Returned as held, so adding steps to it changes this configuration.
	 */
	public PathSteps getSteps() {
		return steps;
	}
}

/**
 * Spalte eines Attributs
 */
class ColumnConfigurationAttr extends ColumnConfiguration {

	private final String attrName;
	private final String title;

	ColumnConfigurationAttr(PathSteps steps, String attrName, String title) {
		super(steps);
		this.attrName = attrName;
		this.title = title;
	}

	String getAttrName() {
		return attrName;
	}

	String getTitle() {
		return title;
	}
}

/**
 * Spalten eines Kind-Elements; columnCount Spalten für ebenso viele gleichnamige Elemente
 */
class ColumnConfigurationElem extends ColumnConfiguration {

	private final String title;
	private final int columnCount;

	ColumnConfigurationElem(PathSteps steps, String title, int columnCount) {
		super(steps);
		this.title = title;
		this.columnCount = columnCount;
	}

	String getTitle() {
		return title;
	}

	int getColumnCount() {
		return columnCount;
	}
}

/**
 * Spalte mit einem Text aus dem Pfad, z.B. dem Index ($i) der Zeile
 */
class ColumnConfigurationPath extends ColumnConfiguration {

	private final int index;
	private final String pattern;

	ColumnConfigurationPath(PathSteps steps, int index, String pattern) {
		super(steps);
		this.index = index;
		this.pattern = pattern;
	}

	int getIndex() {
		return index;
	}

	String getPattern() {
		return pattern;
	}
}
