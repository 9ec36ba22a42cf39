/*
 * Opens the editor's main window on a temporary file holding given XML, and runs test code on the
 * Swing event dispatch thread. start loads the language texts, writes the file, disposes any
 * window still referenced by JFrameStart.inst, and opens a new window on the file, returning its
 * ObjectMaster. onEdt underlies the other helpers: waitFor polls a condition through it, flush
 * waits out queued events, and select walks the file tree and selects a node. find searches a
 * component tree depth first and does not switch threads itself.
 */
package xmleditor.gui;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import xmleditor.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeNode;

/**
 * Starts the main window on a document as JFrameStart.main does, and runs code on the event
 * thread.
 */
public class TestSupport
{
    /**
     * Three book elements that differ in shape: one with two author children, one with a non-ASCII
     * title, and one with neither id nor author.
     */
    public static final String BOOKS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<books>\n"
        + "  <book id=\"1\"><title>Faust</title><author>Goethe</author><author>Anonym</author></book>\n"
        + "  <book id=\"2\"><title>Räuber</title><author>Schiller</author></book>\n"
        + "  <book><title>Nathan</title></book>\n</books>\n";

    public static ObjectMaster start(String xml, String extension) throws Exception
    {
        // Fills the text store before any window is built, reading the language resource relative
        // to JFrameStart's package.
        L.readFromInputStream(JFrameStart.class.getResourceAsStream(L.getLangFile()));
        final File file = File.createTempFile("doc", extension);
        file.deleteOnExit();
        // The charset comes from a plain substring check: text that contains "ISO-8859-1"
        // anywhere, e.g. in its declaration, is written as Latin-1 so the bytes match the
        // declaration; all other text is written as UTF-8.
        Files.write(file.toPath(), xml.getBytes(xml.contains("ISO-8859-1") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8));
        return onEdt(() -> {
            // Disposes the window left by an earlier call so that only the new one stays open.
            if (JFrameStart.inst != null)
                JFrameStart.inst.dispose();
            JFrameStart frame = new JFrameStart();
            frame.setVisible(true);
            frame.openFile(file);
            return frame.om;
        });
    }

    public static <T> T onEdt(Callable<T> call) throws Exception
    {
        // Runs the call directly when already on the event thread, because invokeAndWait throws an
        // Error when called from that thread.
        if (SwingUtilities.isEventDispatchThread())
            return call.call();
        FutureTask<T> task = new FutureTask<T>(call);
        // Blocks until the task has run; task.get then returns the result, or throws the call's
        // exception wrapped in an ExecutionException.
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /** Waits up to five seconds for the condition, checked on the event thread. */
    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // Checks up to 50 times, 100 ms apart; each check runs on the event thread after the
        // events queued before it.
        for (int i = 0; i < 50 && !onEdt(condition); i++)
            Thread.sleep(100);
        // A last check after the loop, so a condition met during the final sleep still passes.
        if (!onEdt(condition))
            throw new AssertionError("condition not met in time");
    }

    /** Waits until the events queued so far have run. */
    public static void flush() throws Exception
    {
        // The empty task queues behind the events already posted, so returning means they have
        // run; called on the event thread, it returns at once without waiting.
        onEdt(() -> null);
    }

    /** The first component below the container of the type that passes the test. */
    public static <T> T find(Container container, Class<T> type, Predicate<T> test)
    {
        for (Component c : container.getComponents())
        {
            // A match is returned before its own children are searched, and the search is depth
            // first, so a match deep inside an earlier child wins over a later sibling.
            if (type.isInstance(c) && test.test(type.cast(c)))
                return type.cast(c);
            T found = c instanceof Container ? find((Container) c, type, test) : null;
            if (found != null)
                return found;
        }
        // Null when no component in the tree matches.
        return null;
    }

    /**
     * Each index picks a child of the node reached so far, starting at the root: (0, 2) selects
     * the third child of the root's first child, and no indices select the root itself.
     */
    public static FileTreeNode select(ObjectMaster om, int... childIndices) throws Exception
    {
        return onEdt(() -> {
            FileTreeNode node = om.getFileTreeManager().getRootTreeNode();
            for (int index : childIndices)
                node = (FileTreeNode) node.getChildAt(index);
            om.getJPanelTree().selectTreeNode(node);
            return node;
        });
    }
}
