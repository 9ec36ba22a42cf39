/*
 * Offers a completion popup for the element or attribute name typed into one text field. Focus on
 * the field attaches the key listener and registers this handler for GUI and tree events, and any
 * of those events except a tree data change closes the popup. Each key release rebuilds a
 * filtered, sorted list of names and shows it in a new popup under the caret. keyPressed moves the
 * selection in that list or takes it, and useSelected writes the chosen name back and refreshes
 * the editor panels.
 */
package xmleditor.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeCellEditor;

import xmleditor.ObjectMaster;
import xmleditor.Shoutcast;
import xmleditor.gui.JPanelNode;
import xmleditor.interfaces.IGuiListener;
import xmleditor.interfaces.ITreeListener;
import xmleditor.misc.App;
import xmleditor.misc.Utils;

public class CompletionListHandler implements KeyListener, FocusListener, IGuiListener, ITreeListener {

    /**
     * Replaced by a new Popup on every key release that finds matches; reset to null only by
     * destroyCompletionList.
     */
    Popup popup = null;
    /**
     * Gates keyPressed, so the arrow, Enter and Escape keys act on the list only while a popup is
     * up.
     */
    private boolean popupVisible = false;
    /**
     * Holds the list from the latest popup, which keyPressed and useSelected read; a new instance
     * is made each time names are shown.
     */
    FloatOverComponent floatOverComponent = null;
    Window window = null;
    ObjectMaster om = null;
    JTextComponent jTextField = null;
    /**
     * Chooses which name sets keyReleased draws from, both from the file tree manager and from the
     * XSD or XSL name tables.
     */
    boolean elementOrAttribute = false; // true: element; false: attribute
    /**
     * Set on Escape and cleared on the next key press, so getClosedByEscape tells a caller whether
     * the last key closed the list.
     */
    private boolean closedByEscape = false;
    private JPanelNode jPanelNode = null;

    public CompletionListHandler(Window window, ObjectMaster om, JTextComponent jTextField, boolean elementOrAttribute) {
        this.elementOrAttribute = elementOrAttribute;
        this.window = window;
        this.om = om;
        this.jTextField = jTextField;
        // Only the focus listener is attached here; the key listener and event registrations are
        // added on the first focusGained.
        jTextField.addFocusListener(this);
    }

    public void setJPanelNode(JPanelNode jPanelNode) {
        this.jPanelNode = jPanelNode;
    }

    /**
     * Safe to call when nothing was ever shown; a NullPointerException from hide is swallowed, and
     * the visible flag is cleared either way.
     */
    public void hidePopup() {
        if (popup == null) {
            return;
        }
        try {
            popup.hide();
        } catch (NullPointerException npe) {
        }
        popupVisible = false;
    }

    /**
     * Undoes every registration made in the constructor and in focusGained, then drops all
     * references, so the handler is unusable afterwards.
     */
    public void destroyCompletionList() {
        jTextField.removeKeyListener(this);
        jTextField.removeFocusListener(this);

        Shoutcast.guiListeners.remove(this);
        om.removeTreeListener(this);

        hidePopup();
        popup = null;
        floatOverComponent = null;
        window = null;
        om = null;
        jTextField = null;

        jPanelNode = null;
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {

        // Cleared before the visibility check so the flag reflects only the key just pressed.
        closedByEscape = false;

        if (!popupVisible) {
            return;
        }

        // Moves down one entry, clamped to the last index; consuming the event keeps the caret in
        // the text field from moving.
        if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            int index = floatOverComponent.getSelectedIndex();

            index++;

            if (index >= floatOverComponent.getModel().getSize()) {
                index = floatOverComponent.getModel().getSize() - 1;
            }

            floatOverComponent.setIndexSelected(index);

            e.consume();

            return;
        } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            int index = floatOverComponent.getSelectedIndex();

            index--;
            if (index < 0) {
                index = 0;
            }

            floatOverComponent.setIndexSelected(index);

            e.consume();

            return;
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            hidePopup();
            closedByEscape = true;
            return;
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Ctrl+Enter takes the first entry even with no selection; plain Enter takes the
            // selection only if there is one (-1 means none).
            if (e.isControlDown() && floatOverComponent.getModel().getSize() > 0) {
                floatOverComponent.setIndexSelected(0);
                useSelected();
                e.consume();
            } else if (floatOverComponent.getSelectedIndex() != -1) {
                useSelected();
            }
        }
    }

    public void useSelected() {
        // Nothing happens if the field has no grandparent container.
        if (jTextField.getParent().getParent() == null) {
            return;
        }

        hidePopup();

        String selected = floatOverComponent.getSelectedValue();
        jTextField.setText(selected);

        boolean isChildNode = false;
        boolean isAttrNode = false;

        // Panel type 0 marks the field as the name of a child element and type 1 as an attribute;
        // other parents leave both flags false.
        if (jTextField.getParent() instanceof JPanelNode) {
            JPanelNode panel = (JPanelNode) jTextField.getParent();

            // 0: element panel, 1: attribute panel
            if (panel.getType() == 0) {
                isChildNode = true;
            }
            if (panel.getType() == 1) {
                isAttrNode = true;
            }
        }

        // In the tree's cell editor, stopping the edit commits the new name. Outside the element
        // and attribute panels, the tree node name is updated directly.
        if (jTextField instanceof DefaultTreeCellEditor.DefaultTextField) {
            om.getJPanelTree().getJTree().getCellEditor().stopCellEditing();
        } else if (!isChildNode && !isAttrNode) {
            om.getJPanelTree().updateNodeName();
        }

        jTextField.setText(selected);

        // The attribute list is refreshed unless the edit came from the element panel, and the
        // element list unless it came from the attribute panel. The edit panel is refreshed in
        // every case.
        if (!isChildNode) {
            om.jPanelAttributes.updateNodeNames();
        }

        if (!isAttrNode) {
            om.jPanelElements.updateNodeNames();
        }

        om.jPanelEdit.updateNodeName();

        if (jPanelNode != null) {
            jPanelNode.updateBackgrounds();
        }
    }

    public int getIndexSelected() {
        return floatOverComponent.getSelectedIndex();
    }

    @Override
    public void keyReleased(KeyEvent e) {

        // Mode 0 turns completion off; modes 2 and 3 also add XSD or XSL names to those found in
        // the file.
        int completionListMode = om.completionListMode;

        if (completionListMode == 0) {
            return;
        }

        // Escape, Enter and the arrow keys were already handled in keyPressed; rebuilding here
        // would reopen a list that Escape just closed or reset the selection.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            return;
        }

        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            return;
        }

        if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
            return;
        }

        // Key events that Utils.isEditKeyEvent accepts do not open the list, except Ctrl+Space,
        // which forces it open.
        if (Utils.isEditKeyEvent(e) && !(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_SPACE)) {
            return;
        }

        // Any old popup is hidden because a fresh one is built for every release.
        if (popupVisible) {
            hidePopup();
        }

        // getLocationOnScreen below throws if the field is not on screen.
        if (!jTextField.isShowing()) {
            return;
        }

        PopupFactory factory = PopupFactory.getSharedInstance();

        Rectangle caretCoords = null;

        try {
            // If the caret position cannot be mapped, the coordinates stay null and the popup
            // anchors at the field's own corner.
            caretCoords = jTextField.modelToView(jTextField.getCaret().getDot());
        } catch (BadLocationException blex) {
        }

        String text = jTextField.getText();

        om.getFileTreeManager().checkCompletionsListsFilled();

        ArrayList<String> items = null;

        if (elementOrAttribute) {
            items = om.getFileTreeManager().getNodeNames();
        } else {
            items = om.getFileTreeManager().getAttributeNames();
        }

        ArrayList<String> itemsShown = new ArrayList<>();

        // Case-insensitive matching in two passes: prefixes, then substrings, skipping exact
        // matches. For "na" and the names name, banana and NA, this gives name, then banana, and
        // drops NA. An empty field matches every non-empty name.
        for (String item : items) {
            if (item.toLowerCase().startsWith(text.toLowerCase())) {
                if (!item.toLowerCase().equals(text.toLowerCase())) {
                    itemsShown.add(item);
                }
            }
        }

        for (String item : items) {
            if (item.toLowerCase().indexOf(text.toLowerCase()) != -1) {
                if (!itemsShown.contains(item)) {
                    if (!item.toLowerCase().equals(text.toLowerCase())) {
                        itemsShown.add(item);
                    }
                }
            }
        }

        ArrayList<String> itemsShownType = new ArrayList<>();

        String[] source = new String[]{};

        // mode 2: XSD names, mode 3: XSL names
        if (elementOrAttribute) {
            if (completionListMode == 2) {
                source = App.xsdElemente;
            } else if (completionListMode == 3) {
                source = App.xslElemente;
            }
        } else if (completionListMode == 2) {
            source = App.xsdAttribute;
        } else if (completionListMode == 3) {
            source = App.xslAttribute;
        }

        // One pass is enough here: a prefix match is also a substring match, and the contains
        // check stops it being added twice.
        for (String item : source) {
            if (item.toLowerCase().startsWith(text.toLowerCase())) {
                if (!item.toLowerCase().equals(text.toLowerCase())) {
                    itemsShownType.add(item);
                }
            }

            if (item.toLowerCase().indexOf(text.toLowerCase()) != -1) {
                if (!itemsShownType.contains(item)) {
                    if (!item.toLowerCase().equals(text.toLowerCase())) {
                        itemsShownType.add(item);
                    }
                }
            }
        }

        // Schema names are merged without duplicates. The sort then replaces the prefix-first
        // order with natural String order, which is case-sensitive, so capitalised names come
        // first.
        for (String item : itemsShownType) {
            if (!itemsShown.contains(item)) {
                itemsShown.add(item);
            }
        }

        Collections.sort(itemsShown);

        if (itemsShown.size() > 0) {
            floatOverComponent = new FloatOverComponent(this, itemsShown);

            floatOverComponent.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    System.out.println("FLOAT focus lost");
                    hidePopup();
                }
            });

            // The list may extend to the window's bottom edge. For a window at y 100 with height
            // 600 (end 700), a field at y 500 and a list 300 high, the end 804 exceeds it and is
            // cut to 660, giving a height of 160.
            Point loc = jTextField.getLocationOnScreen();
            Point windowLoc = window.getLocationOnScreen();

            int yEnd = (int) windowLoc.getY() + window.getHeight();
            int listYEnd = (int) loc.getY() + floatOverComponent.getListHeight() + 4;

            if (listYEnd > yEnd) {
                listYEnd = yEnd - 40;
            }

            int floatOverComponentHeight = listYEnd - (int) loc.getY();

            floatOverComponent.validate();
            floatOverComponent.invalidate();
            floatOverComponent.updateUI();
            // The width is fixed at 200 pixels; only the height follows the list and window.
            floatOverComponent.setPreferredSize(new Dimension(200, floatOverComponentHeight));

            int caretX = 0;
            int caretY = 0;

            if (caretCoords != null) {
                caretX = (int) caretCoords.getX();
                caretY = (int) caretCoords.getY();
            }

            // Placed at the caret's offset inside the field, 20 pixels below its top, in screen
            // coordinates.
            popup = factory.getPopup((Component) e.getSource(), floatOverComponent, (int) (loc.getX() + caretX), (int) (loc.getY() + caretY) + 20);

            // Failures from show are ignored, yet the popup still counts as visible afterwards.
            try {
                popup.show();
            } catch (Exception ex) {
            }

            popupVisible = true;
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Attached on each focus gain; destroyCompletionList removes it again.
        jTextField.addKeyListener(this);

        Shoutcast.guiListeners.add(this);
        om.addTreeListener(this);
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Only the focus listener is removed. The key listener and event registrations remain
        // until destroyCompletionList.
        jTextField.removeFocusListener(this);
    }

    public boolean getPopupVisible() {
        return popupVisible;
    }

    @Override
    public void viewTabChanged() {
        hidePopup();
    }

    @Override
    public void fileTabChanged() {
        hidePopup();
    }

    @Override
    public void treeNodeSelectedChanged() {
        hidePopup();
    }

    /**
     * Data changes leave the popup open; the other tree and GUI events close it.
     */
    @Override
    public void treeDataChanged() {
    }

    @Override
    public void partTabChanged() {
        hidePopup();
    }

    public boolean getClosedByEscape() {
        return closedByEscape;
    }
}
