/*
 * Draws a row of equal-width boxes holding answer texts and marks each selected box with an X, in
 * single- or multi-selection mode. Painting is driven by paintMode: callers set the mode, call
 * repaint, and paint switches back to a complete redraw when it finishes. A complete paint lays
 * out choiceGroupAreas, which the hit tests, the selection drawing and key navigation then use. A
 * tap goes through pointerPressedDelegate, which on a background thread stores the point, requests
 * a selection-changed paint and may fire a quick click. On devices without pointer events, the
 * arrow keys move a dotted focus frame and FIRE imitates a tap.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.QuickClickInterface;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class represents a clickable list of strings.
 */
public class HorizontalChoiceGroup extends QuestionCanvas implements CommandListener {

	public final static Command QUICK_CLICK_COMMAND = new Command("Quickclick", CmdPositions.OK, 1);

	private String[] fieldStrings = null;

	private boolean[] selectedFlags = null;

	private boolean singleSelection = false;

	private boolean quickClick = false;
	
	private long quickClickDelay = 0;

	/**
	 * One row per item, holding left, top, right and bottom in pixels; the rows stay zero until
	 * the first complete paint.
	 */
	private int[][] choiceGroupAreas = null;

	private CommandListener commandListener = null;

	/**
	 * The three paint modes: redraw everything, apply the last tap, or move the dotted focus
	 * frame.
	 */
	private final int _COMPLETE_PAINT = 0;

	private final int _SELECTION_CHANGED = 1;

	private final int _REFRESH_NAVIGATION_FRAME = 2;

	private int paintMode = _COMPLETE_PAINT;

	/**
	 * Coordinates of the last tap, read by the selection-changed paint.
	 */
	private int x = -1;

	private int y = -1;

	private boolean pointerEvent = false;
	
	/**
	 * The keyboard focus frame is used only when the device reports no pointer events.
	 */
	private boolean drawNavigationFrame = false;

	private int navigationPos = -1;

	private int prevNavigationPos = -1;

	private int lastClickedIndex = -1;

	private Font choiceFont;

	private String header = "";

	private QuickClickInterface quickClickInterface;
	
	/**
	 * Set through callSerially after a paint returns; until then taps are ignored because the item
	 * areas are still zero.
	 */
	private boolean initialPaintingComplete = false;
	
	public HorizontalChoiceGroup(String text, Image image, String[] fieldStrings, boolean[] selectedFlags, boolean singleSelection,
			boolean quickClick, long quickClickDelay, boolean questionAnswerGap, String headerText, QuickClickInterface qcI, QuestionActionInterface qaI) {
		super(text, image, "", questionAnswerGap, false, qaI);
		if (selectedFlags.length != fieldStrings.length) {
			throw new IllegalArgumentException("Argument selectedFlags must have the same length as fieldStrings");
		}
		this.fieldStrings = fieldStrings;
		this.selectedFlags = selectedFlags;
		this.quickClick = quickClick;
		this.quickClickDelay = quickClickDelay;
		choiceGroupAreas = new int[this.selectedFlags.length][4];
		this.singleSelection = singleSelection;
		quickClickInterface = qcI;
		// Commands arrive at commandAction, which hands them to the listener stored by
		// setCommandListener.
		super.setCommandListener(this);
		drawNavigationFrame = !hasPointerEvents();
		if(headerText == null)
			header = "";
		else
			header = headerText;
	}

	/**
	 * Passing this or null registers with the canvas itself; any other listener is only stored so
	 * that commandAction can forward to it.
	 */
	public void setCommandListener(CommandListener commandListener) {
		if (commandListener == this || commandListener == null) {
			super.setCommandListener(commandListener);
		} else {
			this.commandListener = commandListener;
		}
	}

	public void commandAction(Command c, Displayable d) {
		commandListener.commandAction(c, d);
		pointerEvent = false;
	}
	
	/**
	 * Fills the caller's array and sets entries beyond size() to false; with flags T,F,T and an
	 * array of length 5, the result is T,F,T,F,F and the return value is 2.
	 */
	public int getSelectedFlags(boolean[] selectedFlags) {
		if (selectedFlags.length < this.selectedFlags.length) {
			throw new IllegalArgumentException("Parameter selectedFlags have to be at least as long as the size of the ChoiceGroup");
		}
		if (selectedFlags == null) {
			throw new NullPointerException("Parameter selectedFlags may not be null");
		}
		int count = 0;
		for (int i = 0; i < selectedFlags.length; i++) {
			if ((i < this.selectedFlags.length) && this.selectedFlags[i]) {
				count++;
				selectedFlags[i] = true;
			} else {
				selectedFlags[i] = false;
			}
		}
		return count;
	}
	
	/**
	 * Returns -1 in multi-selection mode or when nothing is selected.
	 */
	public int getSelectedIndex() {
		int index = -1;
		if( singleSelection ) {
			for (int i = 0; i < selectedFlags.length; i++) {
				if (selectedFlags[i]) {
					index = i;
					return index; //only return first found selected index
				}
			}
		}
		return index;
	}

	/**
	 * Each change goes through setSelectedIndex; in single-selection mode the loop stops at the
	 * first true entry, so with input F,T,T only index 1 is applied.
	 */
	public void setSelectedFlags(boolean selectedFlags[]) {
		if (selectedFlags.length < this.selectedFlags.length) {
			throw new IllegalArgumentException("Parameter selectedFlags have to be at least as long as the size of the ChoiceGroup");
		}
		if (selectedFlags == null) {
			throw new NullPointerException("Parameter selectedFlags may not be null");
		}
		
		for( int i = 0; i < this.selectedFlags.length; i++ ){
			setSelectedIndex(i, selectedFlags[i]);
			if( singleSelection && selectedFlags[i] ){
				break;
			}
		}
	}

	/**
	 * Acts only when the flag differs. In single-selection mode a request to deselect is ignored.
	 * The change is made by imitating a tap at the item's top-left corner, so it takes effect
	 * later in paint, and only after the first paint.
	 */
	public void setSelectedIndex(int index, boolean selected) {
		if( (index < 0 ) || (index >= selectedFlags.length) ){
			throw new IndexOutOfBoundsException("Parameter index must be within the range [0..size()-1]");
		} else if( (singleSelection && (selected == true) ) || !singleSelection ){
			if( selectedFlags[index] != selected){
				pointerPressedDelegate(choiceGroupAreas[index][0], choiceGroupAreas[index][1]);
			}
		}
	}
	
	public int size() {
		return this.selectedFlags.length;
	}
	
	public synchronized void paint(Graphics g) { 
		int height = getHeight();
		int width = getWidth();
		int itemWidth = 0;
		int itemHeight = 0;

		g.setColor(0x00000000);
		switch (paintMode) {
			case _COMPLETE_PAINT :
				g.setColor(0x00FFFFFF);
				g.fillRect(0, 0, getWidth(), getHeight());
	
				super.paint(g);
				g.setColor(0x00000000);
				if (this.choiceGroupAreas.length > 0) {
					// Width share per item, e.g. 240 pixels and 4 items give (240-10)/4 = 57.
					itemWidth = (width - 10) / this.choiceGroupAreas.length;
					Font font = g.getFont();
					if (this.fieldStrings != null) {
						int max = 0;
						for (int i = 0; i < this.choiceGroupAreas.length; i++) {
							if ( !this.fieldStrings[i].equals("") ) {
								int tmpWidth = font.stringWidth(this.fieldStrings[i]);
								boolean breakWhileLoop = false;
								// The font carries over from the previous item, so after one item
								// shrinks it, later items start at the smaller size; choiceFont
								// ends as the last font used.
								int fontSize = font.getSize();
								// shrink the font step by step, then truncate the text until it fits
								while( ((tmpWidth + 10) >= itemWidth) && !breakWhileLoop) {
									switch(fontSize) {
										case Font.SIZE_MEDIUM :
											fontSize = Font.SIZE_SMALL;
											font = Font.getFont(font.getFace(), font.getStyle(), fontSize);
											g.setFont(font);
											break;
										case Font.SIZE_SMALL :
											if( this.fieldStrings[i].length() > 1 ) {
												// The shortened text is stored back into
												// fieldStrings, so later paints draw the trimmed
												// label as well.
												this.fieldStrings[i] = this.fieldStrings[i].substring(0, this.fieldStrings[i].length() - 1);
											} else {
												breakWhileLoop = true;
											}
											break;
										case Font.SIZE_LARGE :
											fontSize = Font.SIZE_MEDIUM;
											font = Font.getFont(font.getFace(), font.getStyle(), fontSize);
											g.setFont(font);
											break;
									}
									tmpWidth = font.stringWidth(this.fieldStrings[i]);
								}
								choiceFont = font;
								if (tmpWidth > max) {
									max = tmpWidth;
								}
							}
						}
						// Boxes shrink to the widest text plus 10 when that is smaller, e.g. a
						// widest text of 30 pixels gives 40 instead of 57.
						if ((max + 10) < itemWidth) {
							itemWidth = max + 10;
						}
					}
					// The box height is the final font height plus 8 pixels of padding.
					itemHeight = 8 + font.getHeight();
					int cgLeft = 5;
					for (int i = 0; i < this.choiceGroupAreas.length; i++) {
						// Boxes start 5 pixels from the left edge at the question's yOffset and
						// touch each other, so the right edge of one is the left edge of the next.
						this.choiceGroupAreas[i][0] = cgLeft + (i * itemWidth);
						this.choiceGroupAreas[i][1] = super.yOffset;
						this.choiceGroupAreas[i][2] = this.choiceGroupAreas[i][0] + itemWidth;
						this.choiceGroupAreas[i][3] = this.choiceGroupAreas[i][1] + itemHeight;
						g.drawRect(this.choiceGroupAreas[i][0], this.choiceGroupAreas[i][1], itemWidth, itemHeight);
						if ((this.fieldStrings != null) && (!this.fieldStrings[i].equals(""))) {
							g.setClip(this.choiceGroupAreas[i][0], this.choiceGroupAreas[i][1], itemWidth, itemHeight);
							g.drawString(this.fieldStrings[i], this.choiceGroupAreas[i][0] + ((itemWidth + 2) / 2),
									this.choiceGroupAreas[i][1] + 2, Graphics.TOP | Graphics.HCENTER);
							g.setClip(0, 0, width, height);
						}
						
						// lastClickedIndex ends at the last selected item, which a
						// single-selection tap deselects next.
						if( this.selectedFlags[i] ){
							this.lastClickedIndex = i;
							select(i, g);
						}
					}
					// A complete paint puts focus back on the first item.
					if( drawNavigationFrame ){
						navigationPos = 0;
						g.setStrokeStyle(Graphics.DOTTED);
						g.drawRect(this.choiceGroupAreas[this.navigationPos][0] + 1, this.choiceGroupAreas[this.navigationPos][1] + 1,
								itemWidth - 2, itemHeight - 2);
						g.setStrokeStyle(Graphics.SOLID);						
					}
				}
				
				break;
			case _SELECTION_CHANGED :
				if( pointerEvent ){
					int newClickedIndex = -1;
					newClickedIndex = isInCGArea(this.x, this.y, true);
					if (this.singleSelection) {
						// With quickClick, tapping the already selected item again still redraws
						// it, so a quick click can repeat the same answer.
						if( this.quickClick || (newClickedIndex != this.lastClickedIndex) ){
							if( ( newClickedIndex != -1) && (this.lastClickedIndex != -1) ){
								deselect(this.lastClickedIndex, g);
							}
							if (newClickedIndex != -1) {
								select(newClickedIndex, g);
							}
						}
					} else {
						if (newClickedIndex != -1) {
							if (this.selectedFlags[newClickedIndex]) {
								deselect(newClickedIndex, g);
							} else {
								select(newClickedIndex, g);
							}
						}
					}
					// A tap outside every box changes nothing and keeps the previous
					// lastClickedIndex.
					if( newClickedIndex != - 1) { 
						lastClickedIndex = newClickedIndex;
					}
				}
				
				break;
			case _REFRESH_NAVIGATION_FRAME :
				// The old dotted frame is erased by drawing over it in white, which also wipes
				// part of a selected item's X, so that X is drawn again.
				g.setColor(0x00FFFFFF);
				g.drawRect(this.choiceGroupAreas[this.prevNavigationPos][0] + 1, this.choiceGroupAreas[this.prevNavigationPos][1] + 1,
						this.choiceGroupAreas[this.prevNavigationPos][2] - this.choiceGroupAreas[this.prevNavigationPos][0] - 2,
						this.choiceGroupAreas[this.prevNavigationPos][3] - this.choiceGroupAreas[this.prevNavigationPos][1] - 2);
				g.setColor(0x00000000);
				if( this.selectedFlags[this.prevNavigationPos]) {
					select(this.prevNavigationPos, g);
				}
				g.setStrokeStyle(Graphics.DOTTED);
				g.drawRect(this.choiceGroupAreas[this.navigationPos][0] + 1, this.choiceGroupAreas[this.navigationPos][1] + 1,
						this.choiceGroupAreas[this.navigationPos][2] - this.choiceGroupAreas[this.navigationPos][0] - 2,
						this.choiceGroupAreas[this.navigationPos][3] - this.choiceGroupAreas[this.navigationPos][1] - 2);
				g.setStrokeStyle(Graphics.SOLID);		
				break;
			default :
				break;
		}
		// Any later repaint, including one the system requests, redraws everything unless a caller
		// sets another mode first.
		paintMode = _COMPLETE_PAINT;
		XDisplay.callSerially( new Runnable() { public void run() { initialPaintingComplete = true; } } );
	}
	
	private void deselect(int index, Graphics g) {
		int itemHeight = this.choiceGroupAreas[index][3] - this.choiceGroupAreas[index][1];
		int itemWidth = this.choiceGroupAreas[index][2] - this.choiceGroupAreas[index][0];
		// Drawing is clipped to the box, and the fill is inset by one pixel, so the border stays
		// while the X and the text are wiped.
		g.setClip(this.choiceGroupAreas[index][0], this.choiceGroupAreas[index][1], itemWidth + 1, itemHeight + 1);
		
		g.setColor(0x00FFFFFF); //white 
		g.fillRect(this.choiceGroupAreas[index][0] + 1, this.choiceGroupAreas[index][1] + 1, itemWidth - 1, itemHeight - 1);
		g.setColor(0x00000000); //black
		this.selectedFlags[index] = false;
		if ((this.fieldStrings != null) && (!this.fieldStrings[index].equals(""))) {
			if( choiceFont != null ) {
				g.setFont(choiceFont);	
			}
			g.drawString(this.fieldStrings[index], this.choiceGroupAreas[index][0] + ((itemWidth + 2) / 2), this.choiceGroupAreas[index][1] + 2,
					Graphics.TOP | Graphics.HCENTER);
		}
		
		// The dotted frame lies inside the filled area, so it must be drawn again when this item
		// has focus.
		if( drawNavigationFrame  && (this.navigationPos == index) ){
			g.setStrokeStyle(Graphics.DOTTED);
			g.drawRect(this.choiceGroupAreas[index][0] + 1, this.choiceGroupAreas[index][1] + 1, this.choiceGroupAreas[index][2]
					- this.choiceGroupAreas[index][0] - 2, this.choiceGroupAreas[index][3] - this.choiceGroupAreas[index][1] - 2);
			g.setStrokeStyle(Graphics.SOLID);		
		}
		g.setClip(0,0, getWidth(), getHeight());
	}
	
	private void select(int index, Graphics g) {
		int itemHeight = this.choiceGroupAreas[index][3] - this.choiceGroupAreas[index][1];
		int itemWidth = this.choiceGroupAreas[index][2] - this.choiceGroupAreas[index][0];
		g.setClip(this.choiceGroupAreas[index][0], this.choiceGroupAreas[index][1], itemWidth + 1, itemHeight + 1);
		
		g.setColor(0x00000000); //black
		// The two diagonals, corner to corner, form the X that marks a selection.
		g.drawLine(this.choiceGroupAreas[index][0], this.choiceGroupAreas[index][1], this.choiceGroupAreas[index][2], this.choiceGroupAreas[index][3]);
		g.drawLine(this.choiceGroupAreas[index][2], this.choiceGroupAreas[index][1], this.choiceGroupAreas[index][0], this.choiceGroupAreas[index][3]);
		this.selectedFlags[index] = true;
		g.setClip(0,0, getWidth(), getHeight());
	}

	/**
	 * Bounds are inclusive, so a point on an edge that two boxes share returns the higher index;
	 * with beep set, every matching box beeps.
	 */
	private int isInCGArea(int x, int y, boolean beep) {
		int index = -1;
		for (int i = 0; i < this.choiceGroupAreas.length; i++) {
			if( (x >= this.choiceGroupAreas[i][0]) && (x <= this.choiceGroupAreas[i][2]) && 
					(y >= this.choiceGroupAreas[i][1]) && (y <= this.choiceGroupAreas[i][3]) ) {
				if( beep ) {
					AbstractEnvAdaptorFactory.getInstance().beep();
				}
				index = i;
			}
		}
		return index;
	}

	public void pointerPressedDelegate(final int x, final int y) {
		super.pointerPressedDelegate(x, y);
		// Taps before the first paint are dropped, because the zeroed areas cannot be hit-tested.
		if( initialPaintingComplete ) {
			new BackendAdapter() {
				public void run() {
					// not while a paint runs, whose end would reset the paint mode and lose the tap
					synchronized (HorizontalChoiceGroup.this) {
						HorizontalChoiceGroup.this.y = y;
						HorizontalChoiceGroup.this.x = x;
						HorizontalChoiceGroup.this.pointerEvent = true;
						HorizontalChoiceGroup.this.paintMode = HorizontalChoiceGroup.this._SELECTION_CHANGED;
					}
					HorizontalChoiceGroup.this.repaint();
					HorizontalChoiceGroup.this.serviceRepaints();
					// After the selection is drawn, a hit in single-selection quick-click mode
					// waits quickClickDelay milliseconds and then reports the quick click.
					if( (HorizontalChoiceGroup.this.isInCGArea(x, y, false) > -1) && (HorizontalChoiceGroup.this.quickClick) 
							&& (HorizontalChoiceGroup.this.singleSelection) ) {
						if (quickClickDelay > 0) {
							try {
								Thread.sleep(quickClickDelay);
							} catch (Exception ex) {
								// nothing
							}
						}
						HorizontalChoiceGroup.this.quickClickInterface.quickClick(this);
					}
				}
			}.start();
		}
	}

	public void keyReleasedDelegate(int keyCode) {
		if (drawNavigationFrame) {
			switch (getGameAction(keyCode)) {
				case Canvas.LEFT :
					this.prevNavigationPos = this.navigationPos;
					this.navigationPos--;
					if (this.navigationPos < 0) {
						// LEFT from the first item wraps to the last.
						this.navigationPos = this.choiceGroupAreas.length - 1;
					}
					this.paintMode = this._REFRESH_NAVIGATION_FRAME;
					this.repaint();
					this.serviceRepaints();
					break;
				case Canvas.RIGHT :
					this.prevNavigationPos = this.navigationPos;
					// RIGHT wraps through the modulo, e.g. with 3 items position 2 goes to 0.
					this.navigationPos = (this.navigationPos + 1) % this.choiceGroupAreas.length;
					this.paintMode = this._REFRESH_NAVIGATION_FRAME;
					this.repaint();
					this.serviceRepaints();
					break;
				case Canvas.FIRE :
					// FIRE taps the top-left corner of the focused box, which isInCGArea matches
					// through its inclusive bounds.
					pointerPressedDelegate(this.choiceGroupAreas[this.navigationPos][0], this.choiceGroupAreas[this.navigationPos][1]);
					break;
			}
		}
	}

	public void cleanUp() {
		// Drops the forwarded listener before the base class cleans up.
		commandListener = null;
		super.cleanUp();
	}

	public void setTitle(String title) {
		// Stores the title and forces a complete redraw.
		this.header = title;
		this.paintMode = this._COMPLETE_PAINT;
		this.repaint();
	}

	public String getTitle() {
		return this.header;
	}

	/**
	 * Always null; the answer is read through the selection flags.
	 */
	public String getResponseText() {
		return null;
	}


}
