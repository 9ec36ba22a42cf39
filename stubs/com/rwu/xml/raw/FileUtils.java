// Stand-in for the maker's library class com.rwu.xml.raw.FileUtils (no registry serves it).
package com.rwu.xml.raw;

public class FileUtils
{
    /** Element that wraps a fragment of several elements so that it parses. */
    public static final String HELPER_ELEMENT = "xmleditor-helper";
}
