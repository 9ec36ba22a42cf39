/*
 * Mutable holder of export options; its separator defaults to a tab character.
 */
package xmleditor.misc;

import java.io.File;

public class ExportSettings
{
	public int exportDestination = -1;
	public File exportFile = null;
	public String separator = "	";
	public String limiter = "\"";
	public boolean addHeadings = true;
	public String nullValueString = "";
}
