package xmleditor.tree;

import com.rwu.misc.Pair;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;

import xmleditor.ObjectMaster;
import xmleditor.gui.JDialogOptions;
import xmleditor.misc.Config;

/**
 * TextField for editing valus in the tree. This component does not use an
 * EditorKit, instead it just displays multiple lines of text. This is done by
 * breaking up the text of the node into multiple lines and drawing each line.
 * Markers show the borders of the text field and the selection is also drawn
 * manually. It is also possible to move through the different entries by
 * jumping over specified stop chars. For this variable stopChars is utilized.
 */
public class MyTextFieldMultiline extends JComponent implements MouseListener,
		KeyListener, MouseMotionListener {

	int selXStart = 0;
	int selXEnd = 0;
	int selXCenter = 0;
	int selYCenter = 0;
	int selYStart = 0;
	int selYEnd = 0;
	boolean moveLeft = true;
	int caretXPos = 0;
	int caretYPos = 0;
	FontMetrics fontMetrics = null;
	Graphics g = null;
	boolean selecting = false;
	Timer timer = new Timer(600, new UpdateCaretTask());
	boolean caretVisible = true;
	ObjectMaster om = null;
	Icon icon = null;
	int textOffset = -1;
	FileTreeNode treeNode = null;
	int rowHeight = -1;
	int xPos = -1;
	int yPos = -1;
	int desiredXPos = 0;
	ArrayList<String> lines = new ArrayList<String>();
	ArrayList<Integer> stopChars = new ArrayList<Integer>();
	IMyTextFieldMultilineListener listener;
	
	/**
	 * Creates a new MyTextFieldMultiline.
	 * @param om this is a reference to the ObjectMaster which will be needed
	 * to fetch the selected item from the tree and open a context menu.
	 * @param icon the Icon to be displayed on the left side of the text and inside
	 * of the nodes iocn area.
	 * @param treeNode the FileTreeNode which references the text which should be edited.
	 */
	public MyTextFieldMultiline (ObjectMaster om, Icon icon, 
			FileTreeNode treeNode,
			IMyTextFieldMultilineListener listener) {
		this.om = om;
		this.icon = icon;
		this.treeNode = treeNode;
		this.listener = listener;
		this.rowHeight = Config.getIntProperty("treeRowHeight", 
				JDialogOptions.STANDARD_HEIGHT_TREE);
		addMouseListener (this);
		addMouseMotionListener (this);
		addKeyListener(this);
		// The caret blinks by flipping caretVisible every 600 ms on the Swing event thread while
		// the field is shown (addNotify to removeNotify); each keypress or click sets it back to
		// true so the caret shows right away.
		textOffset = 21;
		
		// Ctrl+Left/Right and Ctrl+Backspace/Delete stop at these character codes, which are
		// compared with String.charAt values in isStopChar; 32 is also the space that
		// getPosOfNonSpace skips.
		stopChars.add (44);
		stopChars.add (59);
		stopChars.add (58);
		stopChars.add (32);
	}
	
	/**
	 * Sets the text of this field. This text is broken into the rows. The rows
	 * are separated by \n characters.
	 * @param text the text to be set. Line breaks are encoded by using \n characters.
	 * @param doSelect switch if the new text should be selected when the text is set.
	 */
	public void setText (String text, boolean doSelect) {
		lines.clear();
		// The limit -1 keeps trailing empty strings, so "a\n\n" gives three lines. Every text,
		// even an empty one, gives at least one line, and the caret code relies on that because
		// it calls lines.get(caretYPos).
		String[] splitted = text.split("\n", -1);
		for (String curr : splitted)
			lines.add(curr);
		
		if (doSelect)
			doSelectAll();
	}
	
	/**
	 * Returns the text of this field, the rows joined by \n characters.
	 */
	public String getText () {
		return String.join("\n", lines);
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent (Graphics theGraphics) {
		Graphics g = theGraphics.create();
		fontMetrics = getFontMetrics(getFont());
		int fontHeight = fontMetrics.getHeight();
		int yOffset = getUpperSpace() - 3;
		int x = textOffset;
		// The plain text is drawn first and the selection second, so the blue background and white
		// text cover the black text of the selected part.
		paintText (theGraphics, x, yOffset + rowHeight);
		paintSelectedText (theGraphics, x, yOffset);
		if (caretVisible) 
			paintCaret (g);
		paintIcon (g);
		paintMyBorder (g);
		g.dispose();
	}
	
	/**
	 * Draws the icon at the start of the node.
	 * @param g the graphics component to draw the icon onto.
	 */
	private void paintIcon (Graphics g) {
		if (icon == null)
			return;
		int yLoc = Math.max (0, (getSize().height - icon.getIconHeight()) / 2);
		int indentTop = Config.getIntProperty("treeIndentTop", 
				JDialogOptions.STANDARD_INDENT_TOP);
		if (om.getFileTreeManager().getShowIcons() && icon != null)
			icon.paintIcon(this, g, 0, yLoc + indentTop);
	}
	
	/**
	 * Returns true if there is a selection, false otherwise.
	 * @return true if there is a selection, false otherwise.
	 */
	private boolean hasSelection () {
		if (selYStart == selYEnd && selXStart == selXEnd)
			return false;
		else
			return true;
	}
	
	/**
	 * Draws the selected text. 
	 * @param g the graphics which will be used for drawing.
	 * @param x the initial x-coordinate of the rectangle where the text will be drawn.
	 * @param y the initial y-coordinate of the rectangle where the text will be drawn.
	 */
	private void paintSelectedText (Graphics g, int x, int y) {
		if (treeNode == null)
			return;
		xPos = x;
		yPos = y;
		g.setColor(Color.BLACK);
		boolean started = false;
		int i = 0;
		for (String line : lines) {
			// This clamps selXStart and selXEnd to the length of their lines before they are used
			// as substring bounds in paintSelected.
			updateSelectionOfLine(line, i);
			// if we are already inside of a selected area
			if (started) {
				// if this is a full line in the selection
				if (selYEnd > i) 
					paintSelected (g, line, xPos, yPos, 0, 
							line.length());
				// if this is the last line
				if (selYEnd == i)
					paintSelected(g, line, xPos, yPos, 0, 
							selXEnd);
			}
			// The start line is handled after the "started" block, so a selection on one line is
			// painted only once, from selXStart to selXEnd.
			if (!started && selYStart == i) {
				if (selYEnd == selYStart)
					paintSelected (g, line, xPos, yPos, 
							selXStart, selXEnd);
				else
					paintSelected (g, line, xPos, yPos, 
							selXStart, line.length());
				started = true;
			}
			yPos += rowHeight;
			i++;
		}
	}
	
	/**
	 * Draws the selected part of the item.
	 * @param g the graphics which will be used to draw the selected text.
	 * @param line the text of the whole line.
	 * @param xOffset the x-position of the text.
	 * @param yOffset the y-position of the text.
	 * @param from the area in the text which will be marked blue (this area is
	 * the text which will be drawn with a *_background_* in a different color).
	 * @param to the end of the selected area.
	 */
	private void paintSelected (Graphics g, String line, int xOffset, int yOffset, 
			int from, int to) {
		final String before = line.substring(0, from);
		String selectedText = line.substring(from, to);
		Rectangle2D rectBefore = fontMetrics.getStringBounds(before, g);
		Rectangle2D rectSelected = fontMetrics.getStringBounds(selectedText, g);

		// The selection is placed by measuring the text before it. For example, if "ab" is 14 px
		// wide and xOffset is 21, the highlight starts at x = 35.
		int selectedXStart = xOffset + (int)rectBefore.getWidth();
		g.setColor(Color.BLUE);
		g.fillRect (selectedXStart, yOffset + 3, 
				(int)rectSelected.getWidth(), rowHeight + 3);
		g.setColor (Color.WHITE);
		g.drawString(selectedText, selectedXStart, yOffset + rowHeight);
	}
	
	/**
	 * Draws the text of the node using black font.
	 * @param g the graphics component of this JComponent.
	 * @param x the x-position to draw the text at.
	 * @param y the y-position to draw the text at.
	 */
	private void paintText (Graphics g, int x, int y) {
		if (treeNode == null)
			return;
		xPos = x;
		yPos = y;
		g.setColor(Color.BLACK);
		for (String line : lines) {
			g.drawString(line, xPos, yPos);
			yPos += rowHeight;
		}
	}
	
	/**
	 * Paints the caret which is shown at the current position.
	 * @param g the graphics to be used for drawing.
	 */
	private void paintCaret (Graphics g) {
		String line = lines.get(caretYPos);
		// Clamping here also writes back to caretXPos, so painting can move the caret after edits
		// that shortened the line.
		if (caretXPos > line.length())
			caretXPos = line.length();
		String before = line.substring(0, caretXPos);
		Rectangle2D rect = fontMetrics.getStringBounds(before, g);
		// The caret is two pixels wide, drawn at the measured width of the text before it minus
		// one, so it sits between two characters.
		int x = textOffset + (int)rect.getWidth() - 1;
		int y = getUpperSpace() + caretYPos * rowHeight;
		g.setColor(Color.DARK_GRAY);
		g.drawLine(x, y, x, y + (int)rect.getHeight());
		g.drawLine(x + 1, y, x + 1, y + (int)rect.getHeight());
	}
	
	/**
	 * Draws the border which surrounds the whole component.
	 * @param g the graphics which will be used for drawing the border.
	 */
	private void paintMyBorder (Graphics g) {
		g.drawRect(textOffset - 3, getUpperSpace(), 
				getPreferredSize().width - 20, 
				getRowCount() * rowHeight);
	}
	
	/**
	 * Returns the bounding rectangle of the specified offset pos.
	 * @param pos the position to return its location in the model.
	 * @return the location of the offset in the model as pixels.
	 * @throws BadLocationException thrown if the offset location is not inside
	 * the boundaries of the model.
	 */
	public Rectangle modelToView (int pos) throws BadLocationException {
		return new Rectangle (5, 0);
	}
	
	public void updateUI() {}
	
	public void addNotify() {
		super.addNotify();
		timer.start();
	}
	
	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}
	
	public Dimension getPreferredSize() {
		Rectangle bounds = om.getJPanelTree().getJTree().getBounds();
		return new Dimension ((int)bounds.getWidth() - 30, 
				getMyHeight() + 5);
	}
	
	private int getMyHeight () {
		int rowCount = getRowCount();
		return rowHeight * rowCount;
	}

	private int getUpperSpace () {
		int textRowCount = getRowCount ();
		int fullHeight = getMyHeight ();
		// getMyHeight is rowHeight * rowCount, so space is always 0 and this always returns 3.
		int space = fullHeight - (textRowCount * rowHeight);
		return (space / 2) + 3;
	}
	
	/**
	 * Calculates the position of the pixel.
	 * @param x the x-coordinate where the point will be placed.
	 * @param y the y-coordinate where the point will be placed.
	 * @return the position within the model as (column, row).
	 */
	private Point getPosAt(int x, int y) {
		int row = -1;
		for (int i = 0; i < getRowCount (); i++) {
			// Rows are found from y with no vertical offset: row i covers y in [i*rowHeight,
			// (i+1)*rowHeight). For example, with rowHeight 20, y = 45 gives row 2.
			int rowYEnd = (i + 1) * rowHeight;
			if (rowYEnd > y) {
				row = i;
				break;
			}
		}
		if (row == -1) // if we are below the last line
			row = getRowCount () - 1;
		
		int col = -1;
		String line = lines.get(row);
		for (int i = 0; i < line.length(); i++) {
			String substring = line.substring(0, i);
			Rectangle2D rect = fontMetrics.getStringBounds(substring, g);
			// col is the first prefix length whose width passes x, so a click inside a character
			// puts the caret after that character. If no prefix passes x, the caret goes to the
			// end of the line.
			if (rect.getWidth() > x) {
				col = i;
				break;
			}
		}
		if (col == -1) // if we are behind the last character
			col = line.length();

		return new Point (col, row);
	}

	public int getRowCount() {
		return lines.size();
	}
	
	public void mouseClicked(MouseEvent event) {
 		// On a double-click the word around the caret is selected: from the left jump target to
 		// the right jump target, with the caret on the right end.
 		if (event.getClickCount() == 2) {
			Pair<Integer, Integer> targetRight = 
				getTargetOfJump (false);
			Pair<Integer, Integer> targetLeft = 
				getTargetOfJump (true);
			// At column 0 the left target lies on the row above, so the word starts at the caret.
			setSelXStart(targetLeft.second == caretYPos ? targetLeft.first : caretXPos);
			setSelXEnd(targetRight.first);
			setCaretXPos(targetRight.first);
			repaint();
		}
	}

	public void mousePressed(MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		// Mouse x is made relative to the text start so that it matches the widths measured by
		// getStringBounds.
		x -= textOffset;
		Point point = getPosAt(x, y);
		setCaretXPos(point.x);
		caretYPos = point.y;
		resetSelection();
		caretVisible = true;
	 	repaint();
	}
	
	public void mouseReleased(MouseEvent event) {
		
	}
	
	public void mouseEntered(MouseEvent mEvent) {
		
	}
	
	public void mouseExited(MouseEvent mEvent) {
		
	}
	
	/**
	 * Resets the selection to the current caret position.
	 */
	private void resetSelection () {
		selYStart = caretYPos;
		selYEnd = caretYPos;
		setSelXStart(caretXPos);
		setSelXEnd(caretXPos);
		selYCenter = caretYPos;
		selXCenter = caretXPos;
	}
	
	public void keyTyped(KeyEvent kEvent) {
		
	}
	
	/**
	 * Updates the selection on the specified line of text. This method is called for
	 * each line of text to restrain the selection positions to currently possible values.
	 * @param line the text of the current line. 
	 * @param lineIndex the index of the row.
	 */
	private void updateSelectionOfLine (String line, int lineIndex) {
		if (lineIndex == selYStart) {
			if (selXStart > line.length())
				selXStart = line.length();
			if (selXStart < 0)
				selXStart = 0;
		}
		if (lineIndex == selYEnd) {
			if (selXEnd > line.length())
				selXEnd = line.length();
			if (selXEnd < 0)
				selXEnd = 0;
		}
	}
	
	/**
	 * Updates the selection.
	 */
	private void updateSelection () {
		// The selection grows from the anchor (selXCenter, selYCenter). The caret sets the start
		// when it is before the anchor and the end when it is after it; the anchor is the other end.
		if (caretYPos == selYCenter) {
			selYStart = caretYPos;
			selYEnd = caretYPos;
			if (caretXPos == selXCenter) {
				setSelXStart(caretXPos);
				selXEnd = caretXPos;
			} else if (caretXPos < selXCenter) {
				setSelXStart(caretXPos);
				selXEnd = selXCenter;
			} else {
				setSelXStart(selXCenter);
				selXEnd = caretXPos;
			}
		} else if (caretYPos < selYCenter) {
			selYStart = caretYPos;
			setSelXStart(caretXPos);
			selYEnd = selYCenter;
			selXEnd = selXCenter;
		} else {
			selYStart = selYCenter;
			setSelXStart(selXCenter);
			selYEnd = caretYPos;
			selXEnd = caretXPos;
		}
	}
	
	/**
	 * Asserts that after changing caretYPos the value is still in a valid range of 0 <= caretYPos < getRowCount().
	 * If the caretYPos is too small a value of 0 is set. If the caretYPos is too big, the value is set to getRowCount() - 1.
	 */
	private void checkCaretYPos () {
		if (caretYPos < 0) {
			caretYPos = 0;
		}
		if (caretYPos >= getRowCount()) {
			caretYPos = getRowCount() - 1;
		}
	}
	
	/**
	 * Asserts that after changing caretXPos the value is still in a valid range of 0 <= caretXPos <= line.length().
	 * If the caretXPos is valid in a new line, caretYPos is updated accordingly.
	 */
	private void checkCaretXPos () {
		if (caretXPos < 0) {
			// Moving left past column 0 wraps to the end of the previous line. Moving right past
			// the end wraps to column 0 of the next line, and on the last line it steps back one
			// column.
			caretYPos--;
			if (caretYPos >= 0)
				setCaretXPos(lines.get(caretYPos).length());
		} else if (caretXPos > lines.get(caretYPos).length()) {
			if (caretYPos < (lines.size() - 1)) {
				setCaretXPos(0);
				caretYPos++;
			} else
				setCaretXPos(caretXPos - 1);
		}
	}
	
	public void doSelectAll () {
		setCaretXPos(lines.get(lines.size() - 1).length());
		caretYPos = lines.size() - 1;
		setSelXStart(0);
		selYStart = 0;
		selYEnd = caretYPos;
		selXEnd = caretXPos;
		caretVisible = true;
		repaint ();
	}
	
	public void keyPressed(KeyEvent event) {
		boolean consumed = false;
		// Ctrl+A returns at once, so none of the caret or selection handling below runs.
		if (event.isControlDown() 
				&& (event.getKeyCode() == KeyEvent.VK_A)) {
			event.consume();
			doSelectAll ();
			return;
		}
		
		if (event.getKeyCode() == KeyEvent.VK_DOWN) {
			caretYPos++;
			event.consume();
		}
		if (event.getKeyCode() == KeyEvent.VK_UP) {
			caretYPos--;
			event.consume();
		}
		
		// if we are moving up or down AND we have a desired position that we
		// would like to reach (if there are enough characters in the line)
		if ((event.getKeyCode() == KeyEvent.VK_DOWN
				|| event.getKeyCode() == KeyEvent.VK_UP)) {
			// Up and Down return to the column last reached with Left or Right (desiredXPos). The
			// check that follows clamps it to the length of the new line.
			setCaretXPos(desiredXPos);
		}
		
		checkCaretYPos ();
		if (caretXPos > lines.get(caretYPos).length()) {
			setCaretXPos(lines.get(caretYPos).length());
		}
		
		if (event.getKeyCode() == KeyEvent.VK_LEFT) {
			if (event.isControlDown()) 
				jumpStep (true);
			else {
				if (caretXPos == 0 && caretYPos > 0) {
					setCaretYPos(caretYPos - 1);
					String line = lines.get(caretYPos);
					setCaretXPos(line.length());
				} else
					setCaretXPos(caretXPos - 1);
			}
			event.consume();
		} else if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
			if (event.isControlDown())
				jumpStep (false);
			else 
				setCaretXPos(caretXPos + 1);
			event.consume();
		}
		// if we have moved caretXPos, caretYPos or both
		if ((event.getKeyCode() == KeyEvent.VK_LEFT
				|| event.getKeyCode() == KeyEvent.VK_RIGHT)) {
			checkCaretYPos ();
			checkCaretXPos ();
			// Only horizontal moves update desiredXPos, so a column is kept across several Up and
			// Down presses through shorter lines.
			desiredXPos = caretXPos;
		}
		
		checkCaretYPos ();
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			// ENTER is not only meant as select, it splits the current line here
			String line = lines.get (caretYPos);
			// ENTER splits the line at the caret and inserts the rest as a new row. The listener
			// is told because the number of rows, and so the component height, has changed.
			String before = line.substring(0, caretXPos);
			String after = line.substring(caretXPos);
			lines.set (caretYPos, before);
			lines.add (caretYPos + 1, after);

			setCaretYPos(caretYPos + 1);
			setCaretXPos(0);
			resetSelection ();
			if (listener != null)
				listener.rowsChanged ();
			consumed = true;
		}
		if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			// Backspace does not only remove the character to the left,
			// with a selection it can change x and y.
			String line = lines.get(caretYPos);
			// At column 0 the jump target lies on the row above, so Ctrl+Backspace joins the rows
			// like Backspace.
			if (event.isControlDown() && caretXPos > 0) {
				Pair<Integer, Integer> target = 
					getTargetOfJump (true);
				String before = line.substring(0, target.first);
				String after = line.substring(caretXPos);
				lines.set (caretYPos, before + after);
				setCaretXPos(target.first);
			} else if (hasSelection()) {
				deleteArea (selXStart, selXEnd, 
						selYStart, selYEnd);
			} else {
				// Backspace at column 0 passes xStart = -1. deleteArea then joins this line onto
				// the previous one.
				deleteArea (caretXPos - 1, caretXPos, caretYPos, 
						caretYPos);
				setCaretXPos(caretXPos - 1);
			}
			consumed = true;
		}
		if (event.getKeyCode() 
				== KeyEvent.VK_DELETE) {
			String line = lines.get (caretYPos);
			// At the end of a line the jump target lies past it, so Ctrl+Delete joins the rows
			// like Delete.
			if (event.isControlDown() && caretXPos < line.length()) {
				Pair<Integer, Integer> target = 
					getTargetOfJump (false);
				String before = line.substring(0, caretXPos);
				String after = line.substring(target.first);
				lines.set (caretYPos, before + after);
				setCaretXPos(target.first);
			} else if (hasSelection()) {
				deleteArea (selXStart, selXEnd, 
						selYStart, selYEnd);
			} else if (caretXPos < line.length()) {
				String before = line.substring(0, caretXPos);
				String after = line.substring(caretXPos + 1);
				lines.set (caretYPos, before + after);
			} else {
				// Delete at the end of a line joins the next line onto this one. On the last line
				// it does nothing.
				if (caretYPos < (getRowCount () - 1)) {
					lines.set (caretYPos, 
							lines.get(caretYPos) 
							+ lines.get (caretYPos + 1));
					lines.remove(caretYPos + 1);
				}
			}
			consumed = true;
		}
		// Shift together with an arrow key extends the selection from the anchor. Any other key
		// that was not an edit collapses the selection onto the caret.
		if (!consumed) {
			if (event.isShiftDown()) {
				if ((event.getKeyCode() == KeyEvent.VK_LEFT) 
						|| (event.getKeyCode() 
								== KeyEvent.VK_RIGHT)
						|| (event.getKeyCode() 
								== KeyEvent.VK_DOWN)
						|| (event.getKeyCode() 
								== KeyEvent.VK_UP)) {
					updateSelection();
					event.consume();
					selecting = true;
				}
			} else { // reset current selection
				setSelXStart(caretXPos);
				selXEnd = caretXPos;
				selXCenter = caretXPos;
				selYStart = caretYPos;
				selYEnd = caretYPos;
				selYCenter = caretYPos;
			}
		}
		if (event.getKeyCode() 
				== KeyEvent.VK_ESCAPE) {
			om.getJPanelTree().getJTree().cancelEditing ();
			event.consume();
		}

		// Only keys not yet consumed are inserted as text. Arrows and ESC have been consumed
		// above, isCharacter filters out Shift, Control and Delete, and keys such as Alt, Home,
		// Tab or F1 type no printable character.
		if (!consumed && !event.isConsumed() 
				&& isCharacter (event.getKeyCode ())
				&& event.getKeyChar() != KeyEvent.CHAR_UNDEFINED
				&& !Character.isISOControl(event.getKeyChar())) {
			String line = lines.get (caretYPos);
			String before = line.substring (0, caretXPos);
			String after = line.substring(caretXPos);
			lines.set (caretYPos, before + event.getKeyChar() 
					+ after);
			setCaretXPos(caretXPos + 1);
		}
		// Every key is consumed, so the tree does not also react to key events meant for this
		// field.
		event.consume();
		caretVisible = true;
		repaint ();
	}
	
	private void deleteArea (int xStart, int xEnd, int yStart, int yEnd) {
		if (yStart == yEnd) {
			String line = lines.get(yStart);
			if (xStart < 0) {
				if (yStart > 0) {
					String lineBefore = lines.get(yStart - 1);
					lines.set (yStart - 1, lineBefore + lines.get(yStart));
					lines.remove(yStart);
					setCaretXPos(lineBefore.length() + 1);
					setCaretYPos(yStart - 1);
				}
			} else {
				String before = line.substring (0, xStart);
				String after = line.substring (xEnd);
				lines.set (yStart, before + after);
			}
		} else {
			// delete from the two ends
			String lineStart = lines.get(yStart);
			// For a selection over several lines, the text before xStart on the start line is
			// joined with the text after xEnd on the end line. The diff rows after yStart, the
			// lines in between and the end line, are then removed.
			String before = lineStart.substring (0, xStart);
			String lineEnd = lines.get(yEnd);
			String after = lineEnd.substring (xEnd);
			lines.set (yStart, before + after);
			
			// now delete the in-between
			int diff = yEnd - yStart;
			// Each removal shifts the following rows up, so the same index yStart + 1 is removed
			// again each time.
			for (int i = 0; i < diff; i++)
				lines.remove(yStart + 1);
		}
		resetSelection();
		checkCaretYPos();
	}
	
	private boolean isCharacter (int value) {
		if ((value != KeyEvent.VK_SHIFT)
				&& (value != KeyEvent.VK_CONTROL)
				&& (value != KeyEvent.VK_DELETE))
			return true;
		else
			return false;
	}
	
	private Pair<Integer, Integer> getTargetOfJump (boolean left) {
		String line = lines.get(caretYPos);
		int x = caretXPos;
		int y = caretYPos;
		if (left) {
			if (x == 0) {
				// At column 0 the left jump moves to the end of the previous line, if there is one.
				if (--y >= 0)
					x = lines.get(y).length();
				return new Pair<Integer, Integer> (x, y);
			} else if (x == 0) {
				return new Pair<Integer, Integer> (x, y);
			}
			int posChar = line.charAt(x - 1);
			// A space before the caret skips the whole run of spaces. A stop character moves one
			// position. Any other character moves left until the character just left of the
			// position is a stop character, or until column 0.
			if (posChar == 32)
				x = getPosOfNonSpace (left);
			else if (isStopChar (posChar))
				x--;
			else
				for (; x > 0;) {
					posChar = line.charAt(x - 1);
					if (isStopChar (posChar))
						return new Pair<Integer, Integer> (x, y);
					x--;
				}
		} else {
			// At or past the end of the line only x is increased; y stays on the current line.
			if (x >= line.length()) {
				x++;
				return new Pair<Integer, Integer> (x, y);
			}
			int posChar = line.charAt(x);
			if (posChar == 32)
				x = getPosOfNonSpace (left);
			else if (isStopChar (posChar))
				x++;
			else
				for (; x < line.length();) {
					posChar = line.charAt(x);
					if (isStopChar (posChar))
						return new Pair<Integer, Integer> (x, y);
					x++;
				}
		}
		return new Pair<Integer, Integer> (x, y);
	}
	
	private void jumpStep (boolean left) {
		Pair<Integer, Integer> target = getTargetOfJump (left);
		setCaretXPos(target.first);
		setCaretYPos(target.second);
	}
	
	/**
	 * Gets the position of the next non space character in the line.
	 * @param left switch to search to the left or to the right.
	 * @return the position of the next non space character (the caretXPos
	 * is always a position in between of the characters).
	 */
	private int getPosOfNonSpace (boolean left) {
		String line = lines.get (caretYPos);
		int x = caretXPos;
		if (left) {
			// This assumes x > 0 going left and x < line.length() going right. Callers only reach
			// it after checking the character next to the caret.
			int posChar = line.charAt(x - 1);
			while (posChar == 32) {
				x--;
				if (x == 0)
					return x;
				posChar = line.charAt (x - 1);
			}
		} else {
			int posChar = line.charAt (x);
			while (posChar == 32) {
				// Going right, the search stops at the last index of the line, not past it, even
				// if that character is a space.
				if (x == (line.length() - 1))
					return x;
				x++;
				posChar = line.charAt(x);
			}
		}
		return x;
	}
	
	/**
	 * Returns true if charValue is a stop value where we have
	 * to stop if we want to jump to the next position by using
	 * CTRL + left  OR  CTRL + right.
	 * @param charValue the character value using <i>String.charAt(i)</i>.
	 * @return true if charValue is a stop value where we have
	 * to stop if we want to jump to the next position by using
	 * CTRL + left  OR  CTRL + right, false otherwise.
	 */
	private boolean isStopChar (int charValue) {
		for (Integer stopChar : stopChars)
			if (charValue == stopChar)
				return true;
		return false;
	}

	public void keyReleased(KeyEvent kEvent) {

	}


	public void mouseDragged(MouseEvent e) {
		Point point = getPosAt(e.getX() - textOffset, e.getY());
		boolean left = true;
		// The drag direction is decided relative to the anchor set on mouse press. The anchor
		// always stays one end of the selection.
		if (point.y < selYCenter)
			left = true;
		else if (point.y > selYCenter) 
			left = false;
		else if (point.y == selYCenter) 
			if (point.x < selXCenter)
				left = true;
			else
				left = false;
		// if data points are valid
		if (point.x != -1 && point.y != -1) {
			// if we are currently selecting to "the left side"
			if (left) {
				setSelXStart(point.x);
				selYStart = point.y;
				selXEnd = selXCenter;
				selYEnd = selYCenter;
			} else { // we are selecting to "the right side"
				selXEnd = point.x;
				selYEnd = point.y;
				setSelXStart(selXCenter);
				selYStart = selYCenter;
			}
		}
		repaint ();
	}

	public void mouseMoved(MouseEvent e) {

	}

	private class UpdateCaretTask implements ActionListener {
		public void actionPerformed (ActionEvent event) {
				caretVisible = !caretVisible;
				repaint ();
		}
	}
	
	// wrapper methods which keep the positions from becoming negative
	private void setCaretYPos (int pos) {
		if (pos < 0)
			pos = 0;
		caretYPos = pos;
	}
	
	private void setCaretXPos (int pos) {
		if (pos < 0)
			pos = 0;
		caretXPos = pos;
	}
	
	private void setSelXStart (int pos) {
		if (pos < 0)
			pos = 0;
		selXStart = pos;
	}
	
	private void setSelXEnd (int pos) {
		if (pos < 0)
			pos = 0;
		selXEnd = pos;
	}
	
}
