// Stand-in for the maker's library class com.rwu.misc.LangHelper (no registry serves it):
// the shared text store behind xmleditor.lang.L.
package com.rwu.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class LangHelper
{
    private static Properties properties = new Properties();
    private static final boolean GERMAN = Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage());
    private static List<File> xmlFiles = new ArrayList<File>();
    private static String countryCode = null;
    private static String alternativeCode = null;
    private static int rereadSeconds = 0;
    private static long lastRead = 0;

    public static boolean isGerman()
    {
        return GERMAN;
    }

    public static boolean isEnglisch()
    {
        return !GERMAN;
    }

    public static Properties getProperties()
    {
        return properties;
    }

    public static void resetValues()
    {
        properties.clear();
    }

    public static void loadProperties(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            properties.load(in);
        }
        finally
        {
            in.close();
        }
    }

    /** The key's text, or the key itself when there is none. */
    public static String get(String key)
    {
        if (!xmlFiles.isEmpty() && rereadSeconds > 0 && System.currentTimeMillis() - lastRead > rereadSeconds * 1000L)
        {
            try
            {
                readXmlLanguageFiles();
            }
            catch (IOException e)
            {
                xml.LogHandler.error(e);
            }
        }
        return properties.getProperty(key, key);
    }

    public static String get(String key, String text1)
    {
        return get(key).replace("$1", text1);
    }

    public static String get(String key, String text1, String text2)
    {
        return get(key, text1).replace("$2", text2);
    }

    public static String get(String key, int value1)
    {
        return get(key, String.valueOf(value1));
    }

    public static String get(String key, int value1, int value2)
    {
        return get(key, String.valueOf(value1), String.valueOf(value2));
    }

    public static void readFromXml(List<File> files, String countryCode, String alternativeLanguageCode, int rereadSeconds)
    {
        xmlFiles = new ArrayList<File>(files);
        LangHelper.countryCode = countryCode;
        LangHelper.alternativeCode = alternativeLanguageCode;
        LangHelper.rereadSeconds = rereadSeconds;
        try
        {
            readXmlLanguageFiles();
        }
        catch (IOException e)
        {
            xml.LogHandler.error(e);
        }
    }

    /** Reads the remembered files again; false when there are none. */
    public static boolean readXmlLanguageFiles() throws IOException
    {
        if (xmlFiles.isEmpty())
            return false;
        lastRead = System.currentTimeMillis();
        for (File file : xmlFiles)
            readXml(file, countryCode, alternativeCode, properties);
        return true;
    }

    public static void generatePropertiesFileFromXml(File xmlFile, File bothXmlFile, File destination, File destinationEn) throws Exception
    {
        String[][] targets = {{"de", destination.getPath()}, {"en", destinationEn.getPath()}};
        for (String[] target : targets)
        {
            Properties props = new Properties();
            readXml(xmlFile, target[0], null, props);
            readXml(bothXmlFile, target[0], null, props);
            OutputStream out = new FileOutputStream(target[1]);
            try
            {
                props.store(out, null);
            }
            finally
            {
                out.close();
            }
        }
    }

    /** Format: &lt;lang&gt;&lt;entry key="K"&gt;&lt;de&gt;…&lt;/de&gt;&lt;en&gt;…&lt;/en&gt;&lt;/entry&gt;…&lt;/lang&gt; */
    private static void readXml(File file, String code, String alternative, Properties props) throws IOException
    {
        Document doc;
        try
        {
            doc = new SAXBuilder().build(file);
        }
        catch (JDOMException e)
        {
            throw new IOException(e);
        }
        for (Element entry : doc.getRootElement().getChildren("entry"))
        {
            String text = entry.getChildText(code);
            if (text == null && alternative != null)
                text = entry.getChildText(alternative);
            if (text != null)
                props.setProperty(entry.getAttributeValue("key"), text);
        }
    }
}
