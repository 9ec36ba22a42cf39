/*
 * Shows the loaded file's name beside a group of toggle buttons, one per view mode, laid out in a
 * three-column grid. A click on a button passes that button's pair of mode codes to the content
 * container and then fires the view-tab event through Shoutcast. setMode goes the other way: it
 * either has the container show a mode, or only selects the matching button so the bar agrees with
 * a mode set elsewhere. setFile updates the label and fires the file-tab event.
 */
package xmleditor.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import xmleditor.ObjectMaster;
import xmleditor.Shoutcast;
import xmleditor.lang.L;

/**
 * Bar above the content: the open file's name and a button per view mode.
 */
public class JPanelFiletabs extends JPanel
{
    /**
     * Each row is a main mode and a split direction, with -1 where the mode has none. Rows match
     * MODE_KEYS and buttons by index, so all three must keep the same order and length.
     */
    private static final int[][] MODES = {
        {JPanelContentContainer.MODE_TREE_ONLY, -1},
        {JPanelContentContainer.MODE_TEXT_ONLY, -1},
        {JPanelContentContainer.MODE_SPLIT, JPanelContentContainer.MODE_SPLIT_HORZ},
        {JPanelContentContainer.MODE_SPLIT, JPanelContentContainer.MODE_SPLIT_VERT},
        {JPanelContentContainer.MODE_TEXT_IN_WINDOW, -1},
        {JPanelContentContainer.MODE_INTERACTIVE_ONLY, -1}};
    private static final String[] MODE_KEYS = {"VIEW_TREE", "VIEW_TEXT", "VIEW_SPLIT_HORZ", "VIEW_SPLIT_VERT",
        "VIEW_TEXT_WINDOW", "VIEW_INTERACTIVE"};

    ObjectMaster om = null;
    private JLabel jLabelFile = new JLabel(" ");
    private JToggleButton[] buttons = new JToggleButton[MODES.length];

    public JPanelFiletabs(final ObjectMaster om)
    {
        this.om = om;
        setLayout(new BorderLayout(4, 0));
        add(jLabelFile, BorderLayout.WEST);
        JPanel jPanelButtons = new JPanel(new GridLayout(0, 3, 2, 2));
        add(jPanelButtons, BorderLayout.CENTER);
        // The ButtonGroup keeps at most one mode button selected at a time.
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < MODES.length; i++)
        {
            // The row is held in a final local so that each listener keeps its own pair.
            final int[] mode = MODES[i];
            buttons[i] = new JToggleButton(L.get(MODE_KEYS[i]));
            buttons[i].addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // mode[1] is -1 for every row except the two split rows.
                    om.jPanelContentContainer.initMode(mode[0], mode[1]);
                    Shoutcast.fireViewTabChanged();
                }
            });
            group.add(buttons[i]);
            jPanelButtons.add(buttons[i]);
        }
    }

    /**
     * Selects the mode's button; selectOnly false shows the mode as well.
     */
    public void setMode(int mode, boolean selectOnly)
    {
        if (!selectOnly)
        {
            // Passes -1 as the split direction and returns without touching the buttons.
            om.jPanelContentContainer.initMode(mode, -1);
            return;
        }
        // With selectOnly the container is left alone. The two MODE_SPLIT rows are told apart by
        // the container's current split direction, so a vertical split selects VIEW_SPLIT_VERT. A
        // mode with no row selects nothing.
        for (int i = 0; i < MODES.length; i++)
            if (MODES[i][0] == mode && (mode != JPanelContentContainer.MODE_SPLIT || MODES[i][1] == om.jPanelContentContainer.getSplitMode()))
                buttons[i].setSelected(true);
    }

    /** Shows the loaded file's name. */
    public void setFile(File file)
    {
        // A single space instead of an empty text keeps the label's text height when the file is
        // null.
        jLabelFile.setText(file == null ? " " : file.getName());
        Shoutcast.fireFileTabChanged();
    }
}
