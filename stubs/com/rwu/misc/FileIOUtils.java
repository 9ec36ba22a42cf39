// Stand-in for the maker's library class com.rwu.misc.FileIOUtils (no registry serves it).
package com.rwu.misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileIOUtils
{
    public static void writeToFile(String text, File file, String encoding, boolean append) throws IOException
    {
        Writer out = new OutputStreamWriter(new FileOutputStream(file, append), encoding);
        try
        {
            out.write(text);
        }
        finally
        {
            out.close();
        }
    }
}
