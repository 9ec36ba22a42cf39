/*
 * Holds a table pattern: the path steps to the row nodes, an ordered list of column configurations
 * and a default flag, all set by callers through the setters and add method.
 */
package xmleditor.tableedit;

import com.rwu.misc.PathSteps;

import java.util.ArrayList;

/**
 * Pattern einer Tabelle: Pfad zu den Zeilen-Nodes und die Spalten-Konfigurationen.
 */
public class PatternFlexible {

	private boolean isDefault = false;
	/**
	 * Starts as empty steps, so getPathNamesOnly gives an empty list until setPath is called.
	 */
	private PathSteps path = new PathSteps();
	private final ArrayList<ColumnConfiguration> columnConfigurations = new ArrayList<ColumnConfiguration>();

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setPath(PathSteps path) {
		this.path = path;
	}

	/**
	 * Namen der Pfad-Schritte ohne Indizes
	 */
	public ArrayList<String> getPathNamesOnly() {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < path.size(); i++) {
			// The first part of each step is its name; the second part is dropped.
			names.add(path.get(i).getFirst());
		}
		return names;
	}

	public void addColumnConfiguration(ColumnConfiguration config) {
		columnConfigurations.add(config);
	}

	public ArrayList<ColumnConfiguration> getColumnConfigurations() {
		// The live list is returned, so a caller's changes to it change this pattern.
		return columnConfigurations;
	}
}
