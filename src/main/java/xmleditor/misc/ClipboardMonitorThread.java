package xmleditor.misc;

import javax.swing.SwingUtilities;

import xmleditor.gui.JPanelClipboardMonitor;

/**
 * Polls the clipboard and hands each new text to the panel on the event thread; the text found at
 * the start is not taken.
 */
public class ClipboardMonitorThread extends Thread
{
    private final JPanelClipboardMonitor panel;
    /**
     * Volatile so that a call to end from another thread is seen by the loop.
     */
    private volatile boolean running = true;

    public ClipboardMonitorThread(JPanelClipboardMonitor panel)
    {
        this.panel = panel;
        // A daemon thread does not keep the program running at exit.
        setDaemon(true);
    }

    public void end()
    {
        running = false;
    }

    @Override
    public void run()
    {
        // Read once before the loop, so text already on the clipboard is never handed over.
        String last = Utils.getClipboard();
        while (running)
        {
            final String text = Utils.getClipboard();
            // A null read, such as non-text content, leaves last unchanged, so the same text
            // coming back is not added twice.
            if (text != null && !text.equals(last))
            {
                last = text;
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        panel.addValue(text);
                    }
                });
            }
            try
            {
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the thread just as end() does.
                return;
            }
        }
    }
}
