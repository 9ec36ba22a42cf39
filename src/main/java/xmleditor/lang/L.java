/*
 * Static facade for the editor's language texts: it passes loading, generation and key lookups on
 * to LangHelper, and it picks the classpath data file for the active language.
 * updateLocaleForShortcuts is meant to run when the language is English. It switches the JVM
 * default locale and reloads the AWT Toolkit's private resource bundle, so that shortcut labels in
 * menus come out in English. The get overloads pass a key and up to two text or int arguments
 * straight through, so every lookup reads the properties that LangHelper holds.
 */
package xmleditor.lang;

import com.rwu.misc.LangHelper;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import xmleditor.gui.JFrameStart;

public class L
{
    /** Hilfsmethode; erzeugt die Sprachdateien aus den XML-Quellen */
    public static void main(String[] args) throws Exception
    {
        LangHelper.resetValues();
        // The base directory is fixed, so generation only works where this directory layout
        // exists.
        String baseDirectory = "O:/xmlsoftware/easyxmleditor";
        // Writes the German and the English data file from lang.xml and from both.xml, which sits
        // in a sibling directory of the base.
        generatePropertiesFileFromXml(new File(baseDirectory + "/src/xmleditor/lang/lang.xml"), new File(baseDirectory + "/../xmlassistant-lang/both.xml"), new File(baseDirectory + "/src/xmleditor/lang/de_editor.dat"), new File(baseDirectory + "/src/xmleditor/lang/en_editor.dat"));
    }

    public static void updateLocaleForShortcuts()
    {
        if (LangHelper.isEnglisch())
        {
            // This must come before getBundle below, because getBundle(String) resolves against
            // the current default locale.
            Locale.setDefault(Locale.ENGLISH);
            try
            {
                // Toolkit keeps its bundle in a private static field, so reflection is needed and
                // the target object passed to set is null.
                final Field field = Toolkit.class.getDeclaredField("resources");
                field.setAccessible(true);
                field.set(null, ResourceBundle.getBundle("sun.awt.resources.awt"));
            }
            catch (NoSuchFieldException ex)
            {
                // If the field is missing or cannot be set, the old bundle stays in place while
                // the default locale is already English.
                Logger.getLogger(JFrameStart.class.getName()).log(Level.SEVERE, null, ex);
            }
            catch (IllegalAccessException ex)
            {
                Logger.getLogger(JFrameStart.class.getName()).log(Level.SEVERE, null, ex);
            }
            catch (RuntimeException ex)
            {
                // SecurityException, and on newer Java InaccessibleObjectException or
                // MissingResourceException
                Logger.getLogger(JFrameStart.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public static String getLangFile()
    {
        // German is checked first; the returned path is a classpath resource path, not a file
        // system path.
        if (LangHelper.isGerman())
            return "/xmleditor/lang/de_editor.dat";
        else if (LangHelper.isEnglisch())
            return "/xmleditor/lang/en_editor.dat";

        // Any language other than German or English fails here instead of falling back to a
        // default file.
        throw new RuntimeException("Ungültige Sprache");
    }

    public static boolean readXmlLanguageFiles() throws IOException
    {
        return LangHelper.readXmlLanguageFiles();
    }

    public static void generatePropertiesFileFromXml(File xmlFile, File bothXmlFile, File destination, File destinationEn) throws Exception
    {
        LangHelper.generatePropertiesFileFromXml(xmlFile, bothXmlFile, destination, destinationEn);
    }

    public static void readFromFile(File file) throws IOException
    {
        LangHelper.loadProperties(file);
    }

    public static void readFromXml(List<File> files, String countryCode, String alternativelanguageCode, int rereadSeconds)
    {
        LangHelper.readFromXml(files, countryCode, alternativelanguageCode, rereadSeconds);
    }

    public static void readFromInputStream(InputStream is) throws IOException
    {
        // Properties.load replaces values for keys that already exist and does not close the
        // stream, so the caller must close it.
        LangHelper.getProperties().load(is);
    }

    public static String get(String key)
    {
        return LangHelper.get(key);
    }

    public static String get(String key, String text1)
    {
        return LangHelper.get(key, text1);
    }

    public static String get(String key, String text1, String text2)
    {
        return LangHelper.get(key, text1, text2);
    }

    public static String get(String key, int value1)
    {
        return LangHelper.get(key, value1);
    }

    public static String get(String key, int value1, int value2)
    {
        return LangHelper.get(key, value1, value2);
    }
}
