package xmleditor.gui;

/**
 * Defaults of the editor's options.
 */
public class JDialogOptions
{
    /**
     * These are compile-time constants: callers keep the old values until they are rebuilt.
     */
    public static final int STANDARD_HEIGHT_TREE = 18;
    public static final int STANDARD_INDENT_TOP = 0;

    public enum FONT_SETTING
    {
        TEXTEDIT
    }
}
