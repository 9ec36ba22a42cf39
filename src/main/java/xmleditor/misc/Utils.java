/*
 * Static helpers for the Swing side of the editor: reading and writing the system clipboard as
 * text, trimming line breaks, sizing table headers and columns, a save-file dialog and sorting key
 * events into edit keys and typing keys. The methods share no state and can be called in any
 * order.
 */
package xmleditor.misc;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.JTableHeader;

public class Utils
{
    /** The clipboard's text, or null when it holds none. */
    public static String getClipboard()
    {
        // Any failure, such as a clipboard without text or one that is busy, is swallowed and
        // turns into null, so callers only need a null check.
        try
        {
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static void setClipboard(String text)
    {
        StringSelection selection = new StringSelection(text);
        // The selection also serves as its own clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    /** Removes line breaks, not other white space, from both ends. */
    public static String trimNewLinesOnly(String text)
    {
        // Only runs of \r and \n at the very start or end go; for "\r\n  a\n" the result is "  a",
        // and the leading spaces stay.
        return text.replaceAll("^[\\r\\n]+|[\\r\\n]+$", "");
    }

    public static void setMaximumTableHeaderHeight(JTableHeader header)
    {
        // Keeps the preferred width and sets the height to the header font's size plus 8 pixels,
        // e.g. 20 for a 12-point font.
        header.setPreferredSize(new Dimension(header.getPreferredSize().width, header.getFont().getSize() + 8));
    }

    public static void setColWidths(JTable table, int[] widths)
    {
        // Stops at whichever runs out first, so surplus widths are ignored and surplus columns
        // keep their current width.
        for (int i = 0; i < widths.length && i < table.getColumnCount(); i++)
            table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
    }

    /** Drops the sort marker "*" at the end of a column name. */
    public static String stripAsterisk(String text)
    {
        // Null passes through unchanged, and only one trailing asterisk is removed, so "a**" gives
        // "a*".
        return text != null && text.endsWith("*") ? text.substring(0, text.length() - 1) : text;
    }

    /** The chosen path, or null when cancelled. */
    public static String saveDialog(String title, String[] extensions, String description, Component parent, File startDir, String defaultName)
    {
        JFileChooser chooser = new JFileChooser(startDir);
        chooser.setDialogTitle(title);
        chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
        if (defaultName != null)
            chooser.setSelectedFile(new File(startDir, defaultName));
        // Cancel, closing the dialog and an error all give null.
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
            return null;
        return chooser.getSelectedFile().getAbsolutePath();
    }

    /** Keys that type no character: moves, modifiers and shortcuts. */
    public static boolean isEditKeyEvent(KeyEvent e)
    {
        // Any key pressed with Ctrl, Alt or Meta held counts as an edit key, as do action keys
        // such as arrows, function keys and Home or End.
        if (e.isControlDown() || e.isAltDown() || e.isMetaDown() || e.isActionKey())
            return true;
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_SHIFT:
            case KeyEvent.VK_CONTROL:
            case KeyEvent.VK_ALT:
            case KeyEvent.VK_TAB:
            case KeyEvent.VK_ESCAPE:
                return true;
        }
        return false;
    }
}
