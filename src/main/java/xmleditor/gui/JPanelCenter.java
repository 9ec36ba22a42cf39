/*
 * A panel that holds a single split pane, stretched to fill it, and hands its left and right
 * components and its divider position through to that pane. The constructor stores the panel in
 * the shared application registry so other parts can place components in either side.
 */
package xmleditor.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.jdesktop.layout.GroupLayout;

import xmleditor.ObjectMaster;

public class JPanelCenter extends JPanel
{   
    private JSplitPane jSplitPane;
    
    /**
     * Creates new form
     */
    public JPanelCenter(ObjectMaster om)
    {
        // Registered before the components exist, so the split pane is only usable after the
        // constructor returns.
        om.jPanelCenter = this;
        initComponents();
    }
    
    /**
     * Get left component
     * @return left component of the split pane
     */
    public Component getLeftComponent()
    {
        return jSplitPane.getLeftComponent();
    }
    
    /**
     * Set left component
     */
    public void setLeftComponent (Component comp)
    {
        jSplitPane.setLeftComponent(comp);
    }
    
    /**
     * Set right component
     */
    public void setRightComponent (Component comp)
    {   
        jSplitPane.setRightComponent(comp);
    }
    
    /**
     * Set dividerlocation
     * @param	value	Position
     */
    public void setDividerLocation (int value)
    {
        jSplitPane.setDividerLocation(value);
    }
    
    /**
     * Get dividerlocation
     */
    public int getDividerLocation ()
    {
        return jSplitPane.getDividerLocation();
    }
    
    /**
     * Init GUI-Components
     */
    private void initComponents()
    {
        jSplitPane = new JSplitPane();
        addMouseListener (new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                formMouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The split pane starts at its preferred size, 400 wide and 300 high by default, and may
        // grow up to Short.MAX_VALUE in both directions.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSplitPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSplitPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }   

    private void formMouseClicked(MouseEvent evt)
    {
        
    }
}
