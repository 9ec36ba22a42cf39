/*
 * Tests the L text store: the built-in German and English texts, lookups with filled-in values,
 * building one properties file per language from XML sources, and reading those sources directly
 * with a fallback language. All tests share L's static state, so texts read from XML stay in place
 * for later lookups.
 */
package xmleditor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

import com.rwu.misc.LangHelper;

public class LTest
{
    private static Properties load(InputStream in) throws Exception
    {
        Properties properties = new Properties();
        try (InputStream stream = in)
        {
            properties.load(stream);
        }
        return properties;
    }

    @Test
    public void textsOfBothLanguagesAsTheStartLoadsThem() throws Exception
    {
        LangHelper.resetValues();
        L.readFromInputStream(L.class.getResourceAsStream(L.getLangFile()));
        // The expected text follows the default locale: German when LangHelper reports German,
        // otherwise English.
        assertEquals(LangHelper.isGerman() ? "Tabelle" : "Table", L.get("TAB_TABLE"));
        // A key without a text comes back unchanged.
        assertEquals("UNKNOWN_KEY", L.get("UNKNOWN_KEY"));

        Properties de = load(L.class.getResourceAsStream("/xmleditor/lang/de_editor.dat"));
        Properties en = load(L.class.getResourceAsStream("/xmleditor/lang/en_editor.dat"));
        // Both files must define the same keys, so a text added to only one language fails here.
        assertEquals(de.keySet(), en.keySet());
        assertEquals("Ähnliches hinzufügen", de.getProperty("TAB_ADD_SIMILAR"));
        assertEquals("Add similar", en.getProperty("TAB_ADD_SIMILAR"));
        // a value filled in
        assertTrue(L.get("FILE_NOT_OPENED", "a.xml", "broken").contains("a.xml"));
        // The second argument must appear as well, so both placeholders are filled.
        assertTrue(L.get("FILE_NOT_OPENED", "a.xml", "broken").contains("broken"));
    }

    @Test
    public void updateLocaleForShortcutsDoesNotThrow()
    {
        // Passes as long as no exception escapes.
        L.updateLocaleForShortcuts();
    }

    @Test
    public void generationOfBothFilesAndReadingXml() throws Exception
    {
        File dir = Files.createTempDirectory("lang").toFile();
        File xml = new File(dir, "lang.xml");
        File both = new File(dir, "both.xml");
        // Entry A has both languages and B has only English; C comes from the second file.
        Files.write(xml.toPath(), "<lang><entry key=\"A\"><de>Tür</de><en>Door</en></entry><entry key=\"B\"><en>Only</en></entry></lang>".getBytes(StandardCharsets.UTF_8));
        Files.write(both.toPath(), "<lang><entry key=\"C\"><de>Ja</de><en>Yes</en></entry></lang>".getBytes(StandardCharsets.UTF_8));
        File de = new File(dir, "de_editor.dat");
        File en = new File(dir, "en_editor.dat");
        L.generatePropertiesFileFromXml(xml, both, de, en);
        Properties deProps = load(new FileInputStream(de));
        Properties enProps = load(new FileInputStream(en));
        assertEquals("Tür", deProps.getProperty("A"));
        assertEquals("Ja", deProps.getProperty("C"));
        // The German file gets no English fallback for B.
        assertFalse(deProps.containsKey("B"));
        assertEquals("Door", enProps.getProperty("A"));
        assertEquals("Only", enProps.getProperty("B"));
        assertEquals("Yes", enProps.getProperty("C"));

        // read directly: the country code first, else the alternative; read again later
        L.readFromXml(Arrays.asList(xml), "de", "en", 0);
        assertEquals("Tür", L.get("A"));
        assertEquals("Only", L.get("B"));
        // The file is rewritten with a new German text for A; the reread must pick it up and
        // return true.
        Files.write(xml.toPath(), "<lang><entry key=\"A\"><de>Tor</de></entry></lang>".getBytes(StandardCharsets.UTF_8));
        assertTrue(L.readXmlLanguageFiles());
        assertEquals("Tor", L.get("A"));
    }
}
