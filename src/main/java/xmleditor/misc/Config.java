package xmleditor.misc;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import xml.LogHandler;

import xmleditor.gui.JDialogOptions;

/**
 * Settings of the editor; loaded at start and saved at exit from a properties file in the user's
 * home.
 */
public class Config
{
    /**
     * Shared by the whole program; load fills it and save writes all of it back.
     */
    public static Properties properties = new Properties();
    public static String newline = System.getProperty("line.separator");
    /** Background of a table cell whose node or attribute is missing */
    public static final Color COLOR_BG_NULL = new Color(220, 220, 220);

    public static File getConfigFile()
    {
        return new File(System.getProperty("user.home"), ".xmleditor.properties");
    }

    public static void load()
    {
        File file = getConfigFile();
        // Without a file, every lookup falls back to its default.
        if (!file.exists())
            return;
        try (InputStream in = new FileInputStream(file))
        {
            // Keys read here are added to any already set.
            properties.load(in);
        }
        catch (IOException e)
        {
            LogHandler.error("Cannot read settings", e);
        }
    }

    public static void save()
    {
        // Replaces the whole file.
        try (OutputStream out = new FileOutputStream(getConfigFile()))
        {
            properties.store(out, null);
        }
        catch (IOException e)
        {
            LogHandler.error("Cannot write settings", e);
        }
    }

    public static int getIntProperty(String key, int defaultValue)
    {
        try
        {
            // A missing key parses the default; a value such as "abc" also yields the default.
            return Integer.parseInt(properties.getProperty(key, "" + defaultValue));
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /** The file named by the key, or null when none is set. */
    public static File getFileProperty(String key)
    {
        String path = properties.getProperty(key);
        return path == null ? null : new File(path);
    }

    /** TEXTEDIT reads the same keys as JPanelContentContainer.updateTexteditFontProperties. */
    public static String getFontFaceConfig(JDialogOptions.FONT_SETTING setting)
    {
        return properties.getProperty("fontFace", "Courier");
    }

    public static int getFontSizeConfig(JDialogOptions.FONT_SETTING setting)
    {
        return getIntProperty("fontSize", 12);
    }
}
