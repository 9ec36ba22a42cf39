/*
 * Sends view, file and tool tab changes to one static listener list shared by the whole program.
 * Each fire method loops over a copy, so listeners may add or remove themselves while they are
 * called.
 */
package xmleditor;

import java.util.ArrayList;

import xmleditor.interfaces.IGuiListener;

/**
 * Tells the registered listeners of view, file and tool tab changes.
 */
public class Shoutcast
{
    public static ArrayList<IGuiListener> guiListeners = new ArrayList<IGuiListener>();

    public static void fireViewTabChanged()
    {
        for (IGuiListener listener : new ArrayList<IGuiListener>(guiListeners))
            listener.viewTabChanged();
    }

    public static void fireFileTabChanged()
    {
        for (IGuiListener listener : new ArrayList<IGuiListener>(guiListeners))
            listener.fileTabChanged();
    }

    public static void firePartTabChanged()
    {
        for (IGuiListener listener : new ArrayList<IGuiListener>(guiListeners))
            listener.partTabChanged();
    }
}
