// Stand-in for the maker's library class com.rwu.misc.StringUtils (no registry serves it).
package com.rwu.misc;

import java.util.ArrayList;
import java.util.List;

public class StringUtils
{
    /** 0-based indices of the empty lines of the text. */
    public static List<Integer> getEmptyLinesIndices(String text)
    {
        List<Integer> indices = new ArrayList<Integer>();
        String[] lines = text.split("\r?\n", -1);
        // A line break at the very end opens no further line.
        int count = text.endsWith("\n") ? lines.length - 1 : lines.length;
        for (int i = 0; i < count; i++)
            if (lines[i].isEmpty())
                indices.add(i);
        return indices;
    }

    /** Replaces every occurrence of key by value, in place. */
    public static void replaceAll(StringBuffer sb, String key, String value)
    {
        int pos = sb.indexOf(key);
        while (pos != -1)
        {
            sb.replace(pos, pos + key.length(), value);
            pos = sb.indexOf(key, pos + value.length());
        }
    }
}
