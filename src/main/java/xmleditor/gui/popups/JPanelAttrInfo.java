package xmleditor.gui.popups;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Hover popup of an attribute: its name and value.
 */
public class JPanelAttrInfo extends JPanel
{
    private final JLabel jLabelName = new JLabel();
    private final JLabel jLabelValue = new JLabel();

    public JPanelAttrInfo()
    {
        // Two rows: the name above the value.
        setLayout(new GridLayout(2, 1));
        setBorder(BorderFactory.createLineBorder(Color.GRAY));
        // The popup takes its size when it is made, before the values are set
        setPreferredSize(new Dimension(220, 40));
        add(jLabelName);
        add(jLabelValue);
    }

    /**
     * Only the labels change; the fixed preferred size does not follow the text.
     */
    public void setValues(String name, String value)
    {
        jLabelName.setText(name);
        jLabelValue.setText(value);
    }
}
