package xmleditor.gui;

import xmleditor.ObjectMaster;

/**
 * One JPanelNode row (type 0) per child element of the selected element: name and text.
 */
public class JPanelElements extends JPanelAttributes
{
    public JPanelElements(ObjectMaster om)
    {
        // Builds type 0 rows; registers only as jPanelElements, not as jPanelAttributes.
        super(om, 0);
        om.jPanelElements = this;
    }
}
