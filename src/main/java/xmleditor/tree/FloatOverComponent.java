/*
 * A non-focusable, single-selection list of completion names; releasing the mouse over it while an
 * entry is selected makes the handler use that entry.
 */
package xmleditor.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * The popup list of the name completion; a click takes the entry.
 */
public class FloatOverComponent extends JList<String>
{
    public FloatOverComponent(final CompletionListHandler handler, ArrayList<String> items)
    {
        super(items.toArray(new String[items.size()]));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Not focusable, so keyboard focus stays with the component being edited while the list is
        // shown.
        setFocusable(false);
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                if (getSelectedIndex() != -1)
                    handler.useSelected();
            }
        });
    }

    public void setIndexSelected(int index)
    {
        setSelectedIndex(index);
        // Also scrolls the entry into view when the list sits in a scroll pane.
        ensureIndexIsVisible(index);
    }

    public int getListHeight()
    {
        // The preferred height covers all entries, not just the visible ones.
        return getPreferredSize().height;
    }
}
