package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.QuickClickInterface;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Gives the possibility to choose between a imagefield which defines areas to
 * click on. If one of them or several of them where clicked the method
 * {@link #getClickableAreas()} gives the possibility to analyse, which
 * clickable area was clicked.
 */
public class ImapCanvas extends QuestionCanvas implements CommandListener {

	/**
	 * The image underlying the Imap.
	 */
	private Image image = null;

	/**
	 * The top margin of the image.
	 * 
	 * Note that the imageTop is not known on initialization since it depends on the size of the screen.
	 * 
	 * It's retrieved with {@link #getYImageOffset()}.
	 */
	private int imageTop = 0;
	
	/**
	 * The left margin of the image.
	 * 
	 * Note that the imageLeft is not known on initialization since it depends on the size of the screen.
	 * 
	 * It's retrieved with {@link #getXImageOffset()}.
	 */
	private int imageLeft = 0;
	
	/**
	 * The areas which are clickable in the imagemap. The int array a<sup>i</sup>
	 * needs to have 5 entries:
	 * <ul>
	 * <li>a<sup>i</sup><sub>0</sub> --> x_left</li>
	 * <li>a<sup>i</sup><sub>1</sub> --> y_top</li>
	 * <li>a<sup>i</sup><sub>2</sub> --> x_right</li>
	 * <li>a<sup>i</sup><sub>3</sub> --> y_bottom</li>
	 * <li>a<sup>i</sup><sub>4</sub> --> 0 if the imapArea was not selected, 1 if
	 * the imapArea was selected</li>
	 * </ul>
	 */
	private int[][] clickableAreas = null;

	/**
	 * Says, which {@link #clickableAreas} were clicked before, so the status can
	 * be retrieved from {@link #clickableAreas}.
	 */
	private int lastClickedClickable = -1;

	/**
	 * If set true, all clickable areas are paintes on the background image, so
	 * the user can see, which of them could be clicked.
	 */
	private boolean showClickableAreas = false;

	/**
	 * If set true, the user can only click ONE clickable area. Only this one is
	 * selected. If set to false, the user can click more than one clickable area.
	 * The selected areas are paintes, so the user knows which of them were
	 * selected.
	 */
	private boolean singleSelection = false;

	/**
	 * If set to true, the selection process is finished immediately after
	 * selection.
	 */
	private boolean quickClick = false;

	/**
	 * A timer, which specifies an amount of milliseconds which should be waited
	 * after a clickable area was clicked to show the selection.
	 */
	private long quickClickDelay = 0;

	/**
	 * Stands for complete paint.
	 */
	private final int _COMPLETE_PAINT = 0;

	/**
	 * Stands for painting a newly clicked clickable area.
	 */
	private final int _NEW_CLICKED_CLICKABLE_AREA = 1;

	/**
	 * Stores the painting mode.
	 */
	private int paintMode = _COMPLETE_PAINT;

	/**
	 * The x-position of a clicked pointerPressedEvent
	 */
	private int x = -1;

	/**
	 * The y-position of a clicked pointerPressedEvent
	 */
	private int y = -1;

	/**
	 * Guards x, y, pointerEvent and paintMode between paint and the press threads.
	 */
	private final Object paintLock = new Object();

	/**
	 * Lets only one press at a time be recorded and painted.
	 */
	private final Object pressLock = new Object();

	/**
	 * The color used for paintig not selected clickables.
	 */
	private int notSelectedColor = 0;

	/**
	 * The color used for paintig selected clickables.
	 */
	private int selectedColor = 0;

	/**
	 * true only if it was shifted yet.
	 */
	private boolean alreadyShifted = false;

	/**
	 * CommandListener to hand through Events to the registered commandListener
	 */
	private CommandListener commandListener = null;

	/**
	 * True only if the last Event was a pointerDown Event.
	 */
	private boolean pointerEvent = false;

  /**
   * Called after quickClickDelay once a single-selection quick click leaves an area selected.
   */
  private QuickClickInterface quickClickInterface;
  
  /**
   * Stays false until the first paint() has finished, so pointer presses are ignored until the
   * areas have been shifted to screen coordinates.
   */
  private boolean initialPaintingComplete = false;

	/**
	 * Creates a new ImapCanvas with the given parameters.
	 * 
	 * @param question
	 *          The question to show on this canvas.
	 * @param image
	 *          The image. If the images border is choosen as clickable area, you
	 *          <b>must</b> give a margin of 1px to all sides, so the user can see
	 *          the picture selection is existent. The clickables have to be
	 *          adjusted to match the adjusted image dimensions. The image of the
	 *          imapArea with a 2px border is needed to paint over the selecteted
	 *          areas for deselectioned.
	 * @param clickableAreas
	 *          The areas which are clickable in the imagemap. The int array
	 *          a<sup>i</sup> needs to have 5 entries:
	 *          <ul>
	 *          <li>a<sup>i</sup><sub>0</sub> --> x_left</li>
	 *          <li>a<sup>i</sup><sub>1</sub> --> y_top</li>
	 *          <li>a<sup>i</sup><sub>2</sub> --> x_right</li>
	 *          <li>a<sup>i</sup><sub>3</sub> --> y_bottom</li>
	 *          <li>a<sup>i</sup><sub>4</sub> --> 0 if the imapArea was not
	 *          selected, 1 if the imapArea was selected</li>
	 *          </ul>
	 * @param showClickableAreas
	 *          If set true, all clickable areas are paintes on the background
	 *          image, so the user can see, which of them could be clicked.
	 * @param singleSelection
	 *          If set true, the user can only click ONE clickable area. Only this
	 *          one is selected. If set to false, the user can click more than one
	 *          clickable area. The selected areas are paintes, so the user knows
	 *          which of them were selected.
	 * @param quickClick
	 *          If set true, the quickClickInterface is executed
	 *          immediately after the clickable was selected.
	 * @param quickClickDelay
	 *          The QuickClickInterface is executed quickClickDelay milliseconds
	 *          after the selection.
	 * @param quickClickInterface
	 *          The interface which should be executed on selection.
	 */
	public ImapCanvas(String question, Image image, int[][] clickableAreas,
			boolean showClickableAreas, boolean singleSelection,
			boolean quickClick, long quickClickDelay,
			QuickClickInterface quickClickInterface, QuestionActionInterface qAction) {

		super(question, image, "", false, true, qAction);
		// Calls super directly so this canvas is what the platform notifies; any other listener
		// later passed to setCommandListener is kept in commandListener instead.
		super.setCommandListener(this);
		this.image = image;
		this.clickableAreas = clickableAreas;
		this.showClickableAreas = showClickableAreas;
		this.singleSelection = singleSelection;
		this.quickClick = quickClick;
		this.quickClickDelay = quickClickDelay;
		this.paintMode = _COMPLETE_PAINT;
		this.alreadyShifted = false;
		this.quickClickInterface = quickClickInterface;

	}

	/**
	 * Sets the color of a selected region
	 * 
	 * @param color
	 *          The color to use
	 */
	public void setSelectedColor(int color) {
		selectedColor = color;
	}

	/**
	 * Sets the color of a not selected region
	 * 
	 * @param color
	 *          The color to use
	 */
	public void setNotSelectedColor(int color) {
		notSelectedColor = color;
	}

	/**
	 * @see javax.microedition.lcdui.Canvas#setCommandListener(javax.microedition.lcdui.CommandListener)
	 */
	public void setCommandListener(CommandListener cl) {
		// Only this canvas or null reach the platform. Any other listener is called from
		// commandAction, which also clears pointerEvent after each command.
		if (cl == this || cl == null) {
			super.setCommandListener(cl);
		} else {
			this.commandListener = cl;
		}
	}

	/**
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command arg0, Displayable arg1) {
		// Clearing pointerEvent keeps a later _NEW_CLICKED_CLICKABLE_AREA paint from acting on the
		// stored x/y of an earlier press.
		this.commandListener.commandAction(arg0, arg1);
		this.pointerEvent = false;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.me.gui.QuestionCanvas#getResponseText()
	 */
	public String getResponseText() {
		// getResponseText() is not implemented here because the the result is retrieved by getClickableAreas() by the questions result validator.
		return null;
	}

	/**
	 * Returns the clickable area information of the canvas. The information are
	 * associated to each clickableArea in the given structure:
	 * <p>
	 * int[n_clickables][5] / int[i][j]
	 * <p>
	 * The int array a<sup>i</sup> has 5 entries:
	 * <ul>
	 * <li>i --> 0..n_clickables</li>
	 * <li>a<sup>i</sup><sub>0</sub> --> x_left</li>
	 * <li>a<sup>i</sup><sub>1</sub> --> y_top</li>
	 * <li>a<sup>i</sup><sub>2</sub> --> x_right</li>
	 * <li>a<sup>i</sup><sub>3</sub> --> y_bottom</li>
	 * <li>a<sup>i</sup><sub>4</sub> --> 0 if the imapArea was not selected, 1 if
	 * the imapArea was selected</li>
	 * </ul>
	 * 
	 * Example: <br>
	 * <code>
	 * clickableAreas[n][4] == 1 -> The clicable area [n][0..4] was selected.
	 * If more than 1 was selected [n][4] == 1 for all of the selected areas.
	 * </code>
	 * 
	 * @return The clickableAreas representation as int[][].
	 */
	public int[][] getClickableAreas() {
		// Area coordinates are held in screen space once painted. shiftClickableAreas also sets
		// alreadyShifted, so calling this before the first complete paint keeps paint() from
		// adding the image offset later.
		shiftClickableAreas(-this.imageLeft, -this.imageTop);
		int[][] cas = new int[this.clickableAreas.length][];
		for (int i = 0; i < cas.length; i++) {
			cas[i] = new int[this.clickableAreas[i].length];
			System.arraycopy(this.clickableAreas[i], 0, cas[i], 0, cas[i].length);
		}
		shiftClickableAreas(this.imageLeft, this.imageTop);
		return cas;
	}

	/**
	 * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
	 */
	public void paint(Graphics g) {

		int height = 0;
		int width = 0;

		// paintMode picks a full repaint or drawing only the result of the last press. It is set
		// back to _COMPLETE_PAINT after every paint.
		synchronized (paintLock) {
		switch (paintMode) {
		case (_COMPLETE_PAINT): {
			super.paint(g);
			if (this.image != null) {
				// The offsets depend on screen size and are only known while painting. Zero counts
				// as "not yet known", so an offset that really is 0 is looked up again on each
				// paint.
				if (this.imageTop == 0) {
					this.imageTop = getYImageOffset();
				}
				if (this.imageLeft == 0) {
					this.imageLeft = getXImageOffset();
				}
				// Runs once, moving image-relative areas to screen coordinates. For example,
				// (10,20,50,60) with imageLeft 5 and imageTop 30 becomes (15,50,55,90).
				if (!this.alreadyShifted) {
					this.shiftClickableAreas(this.imageLeft, this.imageTop);
				}
			}
			// Selection
			for (int i = 0; i < clickableAreas.length; i++) {
				// Redraws every flagged area. lastClickedClickable ends up as the highest selected
				// index.
				if (clickableAreas[i][4] == 1) {
					lastClickedClickable = i;
					select(lastClickedClickable, g);
				}
				// Show all clickable areas
				else if (showClickableAreas == true) {
					// Clips to the image so the dotted outline never draws outside it. The clip is
					// reset to the full canvas afterwards.
					if (this.image != null) {
						g.setClip(this.imageLeft, this.imageTop, this.image.getWidth(),
								this.image.getHeight());
					}
					g.setStrokeStyle(Graphics.DOTTED);
					g.setColor(this.notSelectedColor);
					// right minus left, and drawRect spans width + 1 pixels, so the outline covers
					// both edges. For example, left 10 and right 50 give width 40 and pixels
					// 10..50, matching the inclusive test in isInClickable.
					height = clickableAreas[i][3] - clickableAreas[i][1];
					width = clickableAreas[i][2] - clickableAreas[i][0];
					g.drawRect(clickableAreas[i][0], clickableAreas[i][1], width, height);
					g.setClip(0, 0, this.getWidth(), this.getHeight());
				}
			}
		}
			break;
		case (_NEW_CLICKED_CLICKABLE_AREA): {
			// Only a press recorded by pointerPressedDelegate is drawn. Otherwise this mode paints
			// nothing.
			if (pointerEvent) {

				// Paint
				int newClickedClickable = isInClickable(x, y);
				// Deselect / Select
				if (this.singleSelection) {
					// Check quick click
					if (this.quickClick == true || newClickedClickable != lastClickedClickable) {
						// With quickClick, pressing the already selected area again deselects and
						// reselects it instead of ignoring it. The previous area is cleared only
						// when the new press hits an area.
						if (newClickedClickable != -1 && lastClickedClickable != -1) {
							deselect(lastClickedClickable, g);
						}
						if (newClickedClickable != -1) {
							select(newClickedClickable, g);
						}
					}
				} else {
					// Multiple selection toggles the pressed area. After a deselect, all areas
					// still flagged are drawn again, because deselect repaints the image over a
					// clip one pixel wider than the area, which can erase neighbouring outlines.
					if (newClickedClickable != -1) {
						if (clickableAreas[newClickedClickable][4] == 1) {
							deselect(newClickedClickable, g);
							for (int i = 0; i < clickableAreas.length; i++) {
								if (clickableAreas[i][4] == 1) {
									select(i, g);
								}
							}
						} else {
							select(newClickedClickable, g);
						}
					}
				}
				lastClickedClickable = newClickedClickable;
				if (newClickedClickable != -1) {
	        AbstractEnvAdaptorFactory.getInstance().beep();
				}
			}
		}
			break;
		}

		// The next repaint, whether system-triggered or not, is a complete one unless a press sets
		// the mode again.
		paintMode = _COMPLETE_PAINT;
		}
    // The flag is set through the display queue, after this paint has returned.
    XDisplay.callSerially(new Runnable() {
      public void run()
      {
        initialPaintingComplete = true;
      }
    });
	}

	/**
	 * Deselects the area specified by the clickable and paints it.
	 * 
	 * @param clickable
	 *          The clickable which should be deselected.
	 * @param g
	 *          The graphics to use.
	 */
	private void deselect(int clickable, Graphics g) {
		int height = clickableAreas[clickable][3] - clickableAreas[clickable][1];
		int width = clickableAreas[clickable][2] - clickableAreas[clickable][0];

		// Clear Clip (with an extra zone)
		g.setClip(clickableAreas[clickable][0] - 1, clickableAreas[clickable][1] - 1, width + 3, height + 3);

		// Draw image
		if (image != null) {
			// The whole image is drawn, but only the clipped region around the area changes.
			g.drawImage(image, imageLeft, imageTop, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(0xFFFFFF);
			g.fillRect(clickableAreas[clickable][0], clickableAreas[clickable][1], width, height);
		}
		clickableAreas[clickable][4] = 0;
		if (showClickableAreas) {
			g.setStrokeStyle(Graphics.DOTTED);
			g.setColor(notSelectedColor);
			g.drawRect(clickableAreas[clickable][0], clickableAreas[clickable][1], width, height);
		}
		// Restores the full-canvas clip so later drawing is not confined to the area.
		g.setClip(0, 0, this.getWidth(), this.getHeight());
	}

	/**
	 * Selects the area specified by the clickable and paints it.
	 * 
	 * @param clickable
	 *          The clickable which should be selected.
	 * @param g
	 *          The graphics to use.
	 */
	private void select(int clickable, Graphics g) {
		// Set Clip to image (in case outside area was filled it would be wrong)
		if (image != null) {
			g.setClip(imageLeft, imageTop, image.getWidth(), image.getHeight());
		}
		// Both select and deselect rely on x_right >= x_left and y_bottom >= y_top. Reversed
		// bounds give a negative width or height.
		int height = clickableAreas[clickable][3] - clickableAreas[clickable][1];
		int width = clickableAreas[clickable][2] - clickableAreas[clickable][0];
		g.setStrokeStyle(Graphics.SOLID);
		g.setColor(selectedColor);
		g.drawRect(clickableAreas[clickable][0], clickableAreas[clickable][1], width, height);
		// An inner rectangle inset by 1 pixel gives a 2-pixel frame inside the area bounds. Areas
		// narrower than 2 pixels get a negative inner size.
		g.drawRect(clickableAreas[clickable][0] + 1, clickableAreas[clickable][1] + 1, width - 2, height - 2);
		clickableAreas[clickable][4] = 1;
		g.setClip(0, 0, this.getWidth(), this.getHeight());
	}

	/**
	 * Shifts all clickableAreas by <code>x</code> pixels right and <code>y</code>
	 * pixels down.
	 * 
	 * @param x
	 *          The pixels to shift right.
	 * @param y
	 *          The pixels to shift down.
	 */
	private void shiftClickableAreas(int x, int y) {
		// Modifies the area arrays in place, which are the same arrays passed to the constructor.
		// The selection flag in column 4 is never shifted.
		for (int i = 0; i < clickableAreas.length; i++) {
			clickableAreas[i][0] += x;
			clickableAreas[i][1] += y;
			clickableAreas[i][2] += x;
			clickableAreas[i][3] += y;
		}
		// Set by every call, including the back-and-forth shifts in getClickableAreas.
		this.alreadyShifted = true;
	}

	/**
	 * Returns the index of the clickableArea specified by (x/y)
	 * 
	 * @param x
	 *          The x-coordinate.
	 * @param y
	 *          The y-coordinate.
	 * @return The index of the clickableArea or -1 if the specified coordinates
	 *         are not within any clickable region.
	 */
	private int isInClickable(int x, int y) {
		int clickable = -1;
		boolean horizontalFit = false;
		boolean verticalFit = false;
		// Bounds are inclusive on both ends. With overlapping areas, the lowest index wins.
		for (int i = 0; i < clickableAreas.length; i++) {
			if (x >= clickableAreas[i][0] && x <= clickableAreas[i][2]) {
				horizontalFit = true;
			} else {
				horizontalFit = false;
			}
			if (y >= clickableAreas[i][1] && y <= clickableAreas[i][3]) {
				verticalFit = true;
			} else {
				verticalFit = false;
			}
			if (horizontalFit & verticalFit) {
				clickable = i;
				break;
			}
		}
		return clickable;
	}

	/**
	 * @see de.dalvorio.mQuest.me.gui.QuestionCanvas#keyPressedDelegate(int)
	 */
	public void keyPressedDelegate(int keyCode) {
		// do nothing.
	}

	/**
	 * @see de.dalvorio.mQuest.me.gui.QuestionCanvas#keyReleasedDelegate(int)
	 */
	public void keyReleasedDelegate(int keyCode) {
			// do nothing.
	}

	/**
	 * @see de.dalvorio.mQuest.me.gui.QuestionCanvas#keyRepeatedDelegate(int)
	 */
	protected void keyRepeatedDelegate(int keyCode) {
			// do nothing.
	}

	/**
	 * @see de.dalvorio.mQuest.me.gui.QuestionCanvas#pointerDraggedDelegate(int,
	 *      int)
	 */
	protected void pointerDraggedDelegate(int x, int y) {
		// do nothing.
	}

	/**
	 * If pointerPressed event occured the clickableAreaItem where the event
	 * occured is set false, if it was true and true if it was false.
	 * 
	 * @see de.dalvorio.mQuest.me.gui.QuestionCanvas#pointerPressedDelegate(int,
	 *      int)
	 */
	public void pointerPressedDelegate(final int xx, final int yy) {
		// The superclass handles the press first; the area logic below only starts after the
		// initial paint.
		super.pointerPressedDelegate(xx, yy);
		if (initialPaintingComplete)
		{
  		// Everything below runs in run(), started with start(), so the quickClickDelay sleep does
  		// not happen in this method.
  		new BackendAdapter(){
  
  			public void run() {
  				// Presses outside every area change nothing: no repaint and no beep.
  				if (isInClickable(xx, yy) != -1) {
  					synchronized (pressLock) {
  					synchronized (paintLock) {
  					x = xx;
  					y = yy;
  					pointerEvent = true;
  					paintMode = _NEW_CLICKED_CLICKABLE_AREA;
  					}
  					// serviceRepaints waits for the _NEW_CLICKED_CLICKABLE_AREA paint, so the
  					// selection flags checked below are already updated.
  					repaint();
  					serviceRepaints();
  					}
  					// Quick click applies only to single selection, and fires only if the press
  					// left some area selected. The delay lets the user see the selection first.
  					if (quickClick && singleSelection) {
  						boolean selected = false;
  						for (int i = 0; i < clickableAreas.length; i++) {
  							if (clickableAreas[i][4] == 1) {
  								selected = true;
  								break;
  							}
  						}
  						if (selected) {
  							try {
  								Thread.sleep(quickClickDelay);
  							} catch (Exception e) {
  							}
  							// Inside the anonymous class, this is the BackendAdapter instance, not
  							// the canvas.
  							quickClickInterface.quickClick(this);
  						}
  						return;
  					}
  				}
  			}
  		}.start();
    }
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.me.gui.QuestionCanvas#cleanUp()
	 */
	public void cleanUp() {
		// Nulls clickableAreas and image, so the canvas must not be painted or queried afterwards.
		super.cleanUp();
		commandListener = null;
		qaI = null;
		components = null;
		quickClickInterface = null;
		clickableAreas = null;
		image = null;
	}
}
