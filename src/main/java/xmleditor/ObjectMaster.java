/*
 * Holds one reference to each window, panel and tree manager of an editing session, so any
 * component can reach another without passing references around. The components fill these slots
 * themselves: some through the public fields, the rest through the setters. Until a component
 * registers, its slot stays null, so callers depend on the order in which components are built.
 * The class also keeps the tree listeners and passes selection changes and data changes on to
 * them.
 */
package xmleditor;

import java.util.ArrayList;

import xmleditor.gui.JDialogTextedit;
import xmleditor.gui.JFrameStart;
import xmleditor.gui.JPanelAddSimilar;
import xmleditor.gui.JPanelAttributes;
import xmleditor.gui.JPanelCenter;
import xmleditor.gui.JPanelContentContainer;
import xmleditor.gui.JPanelCopyPaste;
import xmleditor.gui.JPanelEdit;
import xmleditor.gui.JPanelElements;
import xmleditor.gui.JPanelTextedit;
import xmleditor.gui.JPanelTree;
import xmleditor.gui.interactive.JPanelInteractive;
import xmleditor.interfaces.ITreeListener;
import xmleditor.tree.FileTreeManager;

/**
 * Hub of one document: every part registers itself here, so the others can reach it.
 */
public class ObjectMaster
{
    public JFrameStart jFrameStart = null;
    public JPanelCenter jPanelCenter = null;
    public JPanelContentContainer jPanelContentContainer = null;
    public JDialogTextedit jDialogTextedit = null;
    public JPanelCopyPaste jPanelCopyPaste = null;
    public JPanelAddSimilar jPanelAddSimilar = null;
    public JPanelAttributes jPanelAttributes = null;
    public JPanelElements jPanelElements = null;
    public JPanelEdit jPanelEdit = null;
    /** 0 off, 1 names from the file, 2 plus XSD names, 3 plus XSL names */
    public int completionListMode = 1;

    private JPanelTree jPanelTree = null;
    private JPanelTextedit jPanelTextedit = null;
    private JPanelInteractive jPanelInteractive = null;
    private FileTreeManager fileTreeManager = null;
    /**
     * Listeners are told in the order they registered.
     */
    private final ArrayList<ITreeListener> treeListeners = new ArrayList<ITreeListener>();

    public JPanelTree getJPanelTree()
    {
        return jPanelTree;
    }

    public void setJPanelTree(JPanelTree jPanelTree)
    {
        this.jPanelTree = jPanelTree;
    }

    public JPanelTextedit getJPanelTextedit()
    {
        return jPanelTextedit;
    }

    public void setJPanelTextedit(JPanelTextedit jPanelTextedit)
    {
        this.jPanelTextedit = jPanelTextedit;
    }

    public JPanelInteractive getJPanelInteractive()
    {
        return jPanelInteractive;
    }

    public void setJPanelInteractive(JPanelInteractive jPanelInteractive)
    {
        this.jPanelInteractive = jPanelInteractive;
    }

    public FileTreeManager getFileTreeManager()
    {
        return fileTreeManager;
    }

    public void setFileTreeManager(FileTreeManager fileTreeManager)
    {
        this.fileTreeManager = fileTreeManager;
    }

    public void addTreeListener(ITreeListener listener)
    {
        // The contains check uses equals, so a listener added twice is still called only once per
        // event.
        if (!treeListeners.contains(listener))
            treeListeners.add(listener);
    }

    public void removeTreeListener(ITreeListener listener)
    {
        // Removing a listener that was never added does nothing, because ArrayList.remove just
        // returns false.
        treeListeners.remove(listener);
    }

    public void fireTreeNodeSelectedChanged()
    {
        // A copy, since listeners may register or leave while they are told.
        for (ITreeListener listener : new ArrayList<ITreeListener>(treeListeners))
            listener.treeNodeSelectedChanged();
    }

    public void fireTreeDataChanged()
    {
        // The loop runs over a copy, so a listener may unregister during its call without a
        // ConcurrentModificationException. A listener added during the loop is first told on the
        // next fire.
        for (ITreeListener listener : new ArrayList<ITreeListener>(treeListeners))
            listener.treeDataChanged();
    }
}
