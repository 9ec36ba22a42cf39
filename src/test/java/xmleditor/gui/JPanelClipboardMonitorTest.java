/*
 * Tests the clipboard monitor, which collects texts copied while it is switched on and puts them
 * into the $textN placeholders of a template. create builds the panel with an addValue override
 * that records whether any value arrives off the event dispatch thread. It takes the destination
 * as the first JTextArea found and the template as the other one. The first test copies two texts
 * with the monitor on and checks the filled template both in the destination and in output.txt.
 * The second adds eleven values directly, so placeholders $text10 and $text11 must be filled
 * alongside $text1.
 */
package xmleditor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import xmleditor.misc.Utils;

public class JPanelClipboardMonitorTest
{
    JPanelClipboardMonitor panel;
    JTextArea destination;
    JTextArea template;
    boolean offEventThread;

    private void create(String templateText) throws Exception
    {
        TestSupport.onEdt(() -> {
            panel = new JPanelClipboardMonitor()
            {
                @Override
                public void addValue(String text)
                {
                    // The |= keeps the flag set once any single call has come off the event
                    // dispatch thread.
                    offEventThread |= !SwingUtilities.isEventDispatchThread();
                    super.addValue(text);
                }
            };
            destination = TestSupport.find(panel, JTextArea.class, a -> true);
            template = TestSupport.find(panel, JTextArea.class, a -> a != destination);
            template.setText(templateText);
            return null;
        });
    }

    private void toggle() throws Exception
    {
        TestSupport.onEdt(() -> {
            TestSupport.find(panel, JToggleButton.class, b -> true).doClick();
            return null;
        });
    }

    @After
    public void tearDown() throws Exception
    {
        // The monitor writes its result to output.txt in the working directory, and deleting it
        // keeps test runs apart.
        new File("output.txt").delete();
    }

    @Test
    public void twoCopiedTextsFillTheTemplate() throws Exception
    {
        // The text already on the clipboard before switching on is not collected; only Anna and
        // Bern end up in the result.
        Utils.setClipboard("before");
        create("Name: $text1, City: $text2;");
        toggle();
        // The pause before the first copy lets the monitor start, so that Anna arrives as a
        // change.
        Thread.sleep(500);
        Utils.setClipboard("Anna");
        TestSupport.waitFor(() -> panel.values.size() == 1);
        Utils.setClipboard("Bern");
        // Once both placeholders are filled, the result appears in the destination, and the
        // collected values are cleared.
        TestSupport.waitFor(() -> destination.getText().length() > 0);
        toggle();
        assertEquals("Name: Anna, City: Bern;", destination.getText());
        // The file is read as ISO-8859-1 for the comparison.
        assertEquals("Name: Anna, City: Bern;", new String(Files.readAllBytes(new File("output.txt").toPath()), StandardCharsets.ISO_8859_1));
        assertEquals(0, panel.values.size());
        assertFalse(offEventThread);
    }

    @Test
    public void tenOrMoreValues() throws Exception
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 11; i++)
            sb.append("$text").append(i).append(i < 11 ? "," : "");
        create(sb.toString());
        // Switching on and straight off again leaves no polling active while values are added
        // directly.
        toggle();
        toggle();
        TestSupport.onEdt(() -> {
            for (char c = 'A'; c <= 'K'; c++)
                panel.addValue("" + c);
            return null;
        });
        assertEquals("A,B,C,D,E,F,G,H,I,J,K", destination.getText());
    }
}
