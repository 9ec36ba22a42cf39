/*
 * Tests exporting the table of the BOOKS fixture through JPanelExport. export builds a panel on
 * the table model, clicks the export button and checks that the label reports three rows. When
 * settings were passed, it also checks that the panel shows the same settings, then returns the
 * clipboard text, or null for a file export. settings builds clipboard settings from a separator,
 * a limiter, a headings flag and the text used for empty cells. The tests cover the default
 * output, doubling of the limiter inside values, a typed separator without a limiter, a file
 * written in the document's encoding and a failed write.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

import xmleditor.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.ExportSettings;
import xmleditor.misc.Utils;

public class JPanelExportTest
{
    ObjectMaster om;
    JPanelTableedit table;

    @Before
    public void setUp() throws Exception
    {
        om = TestSupport.start(TestSupport.BOOKS, ".xml");
        // The first JPanelTableedit in the main window supplies the model that gets exported.
        table = TestSupport.find(JFrameStart.inst.getContentPane(), JPanelTableedit.class, p -> true);
    }

    /** Exports to the clipboard through the panel's button and returns the text. */
    private String export(ExportSettings settings) throws Exception
    {
        return TestSupport.onEdt(() -> {
            // With null settings the panel works with its defaults.
            JPanelExport panel = new JPanelExport(om, table.model, settings);
            TestSupport.find(panel, JButton.class, b -> b.getText().equals(L.get("TABLEEDIT_EXPORT_BUTTON"))).doClick();
            // The label starting with 3 followed by the localized suffix confirms that all three
            // books were exported.
            assertEquals("3 " + L.get("TABLEEDIT_ROWS_EXPORTED"), TestSupport.find(panel, JLabel.class, l -> l.getText().startsWith("3 ")).getText());
            if (settings != null)
            {
                ExportSettings shown = panel.getExportSettings();
                assertEquals(settings.separator, shown.separator);
                assertEquals(settings.limiter, shown.limiter);
                assertEquals(settings.addHeadings, shown.addHeadings);
                assertEquals(settings.nullValueString, shown.nullValueString);
            }
            // A file export does not fill the clipboard, so null is returned instead.
            return settings != null && settings.exportFile != null ? null : Utils.getClipboard();
        });
    }

    private static ExportSettings settings(String separator, String limiter, boolean headings, String nullText)
    {
        ExportSettings settings = new ExportSettings();
        settings.exportDestination = JPanelExport.EXPORT_DESTINATION_CLIPBOARD;
        settings.separator = separator;
        settings.limiter = limiter;
        settings.addHeadings = headings;
        settings.nullValueString = nullText;
        return settings;
    }

    @Test
    public void exportToTheClipboard() throws Exception
    {
        // The defaults are a tab separator, double quotes around every value, headings switched on
        // and an empty string for missing cells. Column # numbers the rows, and author appears
        // twice because the first book has two authors.
        assertEquals("\"#\"\t\"id\"\t\"title\"\t\"author\"\t\"author\"\n"
            + "\"1\"\t\"1\"\t\"Faust\"\t\"Goethe\"\t\"Anonym\"\n"
            + "\"2\"\t\"2\"\t\"Räuber\"\t\"Schiller\"\t\"\"\n"
            + "\"3\"\t\"\"\t\"Nathan\"\t\"\"\t\"\"", export(null).replace(System.lineSeparator(), "\n"));
    }

    @Test
    public void limiterInsideATextIsDoubled() throws Exception
    {
        TestSupport.onEdt(() -> {
            // Gives the titles of rows 0 and 1 values that contain the limiter characters used
            // below.
            table.model.setValueOfTable("F|a*u.st", 0, 2, true, true);
            table.model.setValueOfTable("\"Ur\"", 1, 2, true, true);
            return null;
        });
        // Only the character in use as the limiter is doubled: with | the text F|a*u.st becomes
        // F||a*u.st, with * it becomes F|a**u.st, and with " the quotes around Ur turn into "".
        // Every other character passes unchanged.
        assertEquals("|F||a*u.st|\n|\"Ur\"|\n|Nathan|", column(export(settings("\t", "|", false, "")), 2));
        assertEquals("*F|a**u.st*\n*\"Ur\"*\n*Nathan*", column(export(settings("\t", "*", false, "")), 2));
        assertEquals("\"F|a*u.st\"\n\"\"\"Ur\"\"\"\n\"Nathan\"", column(export(settings("\t", "\"", false, "")), 2));
    }

    @Test
    public void typedSeparatorNoLimiterTextForEmptyCellsHeadingsOff() throws Exception
    {
        // A null limiter writes values bare, and - fills every empty cell, including the missing
        // id and authors of Nathan.
        assertEquals("1;1;Faust;Goethe;Anonym\n2;2;Räuber;Schiller;-\n3;-;Nathan;-;-",
            export(settings(";", null, false, "-")).replace(System.lineSeparator(), "\n"));
        // With headings on, the first line holds the column names joined by the typed separator.
        assertTrue(export(settings("~", null, true, "")).replace(System.lineSeparator(), "\n")
            .startsWith("#~id~title~author~author\n1~1~Faust~Goethe~Anonym\n"));
    }

    @Test
    public void exportToAFileInTheDocumentsEncoding() throws Exception
    {
        // The fixture's declared encoding is changed to ISO-8859-1, and the file is read back in
        // that charset, so the ä in Räuber must match.
        om = TestSupport.start(TestSupport.BOOKS.replace("UTF-8", "ISO-8859-1"), ".xml");
        table = TestSupport.find(JFrameStart.inst.getContentPane(), JPanelTableedit.class, p -> true);
        ExportSettings settings = settings(",", null, false, "");
        settings.exportDestination = JPanelExport.EXPORT_DESTINATION_FILE;
        settings.exportFile = File.createTempFile("export", ".csv");
        settings.exportFile.deleteOnExit();
        export(settings);
        assertEquals("2,2,Räuber,Schiller,", Files.readAllLines(settings.exportFile.toPath(), StandardCharsets.ISO_8859_1).get(1));
    }

    @Test
    public void failedWriteIsShownInsteadOfTheRowCount() throws Exception
    {
        ExportSettings settings = settings(",", null, false, "");
        settings.exportDestination = JPanelExport.EXPORT_DESTINATION_FILE;
        // Using a directory as the target makes the write fail, and the panel then shows the
        // failure message and no row count.
        settings.exportFile = Files.createTempDirectory("export").toFile();
        settings.exportFile.deleteOnExit();
        TestSupport.onEdt(() -> {
            JPanelExport panel = new JPanelExport(om, table.model, settings);
            TestSupport.find(panel, JButton.class, b -> b.getText().equals(L.get("TABLEEDIT_EXPORT_BUTTON"))).doClick();
            assertNull(TestSupport.find(panel, JLabel.class, l -> l.getText().startsWith("3 ")));
            assertNotNull(TestSupport.find(panel, JLabel.class, l -> l.getText().startsWith(L.get("TABLEEDIT_EXPORT_FAILED", ""))));
            return null;
        });
    }

    /**
     * Splits the text on the platform line separator and on tabs, then joins column col of each
     * line with LF; for example, a tab b, then c tab d, with col 1 gives b, LF, d.
     */
    private static String column(String text, int col)
    {
        StringBuilder sb = new StringBuilder();
        for (String line : text.split(System.lineSeparator()))
            sb.append(sb.length() == 0 ? "" : "\n").append(line.split("\t")[col]);
        return sb.toString();
    }
}
