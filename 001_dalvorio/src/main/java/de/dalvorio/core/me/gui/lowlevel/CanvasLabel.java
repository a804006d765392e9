/*
 * Draws read-only text wrapped to the label width, with optional right or centred alignment, a
 * header underline and a border. Setters such as setSpacing, setHeader and setFont recompute
 * height through calculateHeight. calculateHeight multiplies the number of wrapped lines by the
 * line height and adds offsets that depend on the text position mode and on the header flag. The
 * spacing offsets are fractions of the default font height, while the line height uses the label's
 * own font.
 */
package de.dalvorio.core.me.gui.lowlevel;

import de.dalvorio.core.me.gui.GraphicsUtil;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

	public class CanvasLabel extends CanvasTextComponent {
		/**
		 * Values for setTextPositionMode; in mode 1 the text moves up by spaceBeforeText and in by
		 * spacing.
		 */
		public final static int FONT_SPACING_BEFORE_TEXT = 0;
		public final static int NO_SPACING_BEFORE_TEXT = 1;
		
		/**
		 * Numerator and denominator pairs applied to the default font height. For a font height of
		 * 12 they give spaceBeforeText 12*4/9 = 5, spaceAfterText 4, afterHeaderOffset 4 and
		 * headerUnderlineOffset 15.
		 */
		private int beforeLineSpacingFactor1 = 4;
		private int beforeLineSpacingFactor2 = 9;
		private int afterLineSpacingFactor1 = 1;
		private int afterLineSpacingFactor2 = 3;
		private int afterHeaderOffsetFactor1 = 2;
		private int afterHeaderOffsetFactor2 = 5;
		private int headerUnderLineFactor1 = 5;
		private int headerUnderLineFactor2 = 4;
		
		private int spaceBeforeText = 0;
		private int spaceAfterText = 0;
		
		private int afterHeaderOffset = 0;
		private int headerUnderlineOffset = 0;
		
		private int spacing = 2;
		
		private int textPositionMode = 0;
		
		
		private boolean header = false;
		
		private boolean fullInterlineSpacing = false;
		
		
		/**
		 * Values for setOrientation, which maps them to the Graphics anchors stored in
		 * horizontalOrientation.
		 */
		public static final int LEFT = 1001;
		public static final int RIGHT = 1002;
		public static final int CENTER = 1003;
		
		private int horizontalOrientation = Graphics.LEFT;
		
		private boolean breakLabelText = true;
		
		/**
		 * Height depends on the text wrapped to this width, so width is assigned before
		 * calculateHeight runs.
		 */
		public CanvasLabel(String text, int width) {
			calculateSpacingFactors();
			
			setText(text);
			this.width=width;
			this.height = calculateHeight();
		}
		
		public void setOrientation(int orient) {
			switch (orient) {
				case RIGHT:
					this.horizontalOrientation = Graphics.RIGHT;
					break;
					
				case CENTER:
					this.horizontalOrientation = Graphics.HCENTER;
					break;
					
				default:
					this.horizontalOrientation = Graphics.LEFT;
					break;
			}
		}
		
		/**
		 * Width fits the given number of characters plus spacing on both sides; 4 digits 6 pixels
		 * wide with spacing 2 give 28. Height is recomputed because wrapping depends on width.
		 */
		public void resizeToDigits(int digits, char aChar) {
			Font f = this.getFont();
			width = (digits * f.charWidth(aChar)) + spacing*2;
			
			 this.height = calculateHeight();
		}
		
		public void setTextPositionMode(int positionMode) {
			if (positionMode == FONT_SPACING_BEFORE_TEXT) {
				this.textPositionMode = 0;
			} else {
				this.textPositionMode = 1;
			}
			
			this.height = calculateHeight();
		}
		
		public void setSpacing(int spacing) {
			this.spacing = spacing;
			
			this.height = calculateHeight();
		}
		
		public void setInterlineSpacing(boolean spacing) {
			fullInterlineSpacing = spacing;
			
			this.height = calculateHeight();
		}
		
		public void setHeader(boolean header) {
			this.header = header;
			
			this.height = calculateHeight();
			
			calculateSpacingFactors();
		}
		
		/**
		 * Turning the border on forces mode 1 so the text is inset from the frame; turning it off
		 * keeps the current mode.
		 */
		public void setBorder(boolean border) {
			super.setBorder(border);
			if (border) {
				setTextPositionMode(NO_SPACING_BEFORE_TEXT);
			}
		}
		
		public void setFont(int face, int style, int size) {
			super.setFont(face, style, size);
			
			this.height = calculateHeight();
		}
		
		public int getHeight(){
			return height;
		}
		
		public void fireActionPerformed() {
		}
		
		public void fireActivationPerformed() {
		}
		
		public void fireDeactivationPerformed() {
		}
		
		public void paint(Graphics g) {
			Font oldFont = g.getFont();
			int oldColor = g.getColor();

			Font f = this.getFont();
			g.setFont(f);
			g.setColor(deavtivatedFontColor);
			
			int textX = x;
			int textY = y;
			// Mode 1 subtracts spaceBeforeText and adds spacing, matching the height formula in
			// calculateHeight.
			if (textPositionMode == NO_SPACING_BEFORE_TEXT) {
				textY -= spaceBeforeText;
				textX += spacing;
				textY += spacing;
			}

			int anchorX = textX;
			// Mirrors the left inset, so the anchor sits as far inside the right edge as the text
			// start sits inside the left edge.
			if (horizontalOrientation == Graphics.RIGHT) {
				anchorX = x + width - (textX - x);
			} else if (horizontalOrientation == Graphics.HCENTER) {
				anchorX = x + width / 2;
			}

			// With breakLabelText off the whole text is drawn in one drawString, yet the height
			// still counts wrapped lines.
			if(text != null) {
				if(breakLabelText) {
					// draw text normally with line breaks etc.
					int textLineHeight = calculateTextLineHeight();
					
					Vector textLines = getTextLines();
					int lineCount = textLines.size();
					for (int i = 0; i < lineCount; i++) {
						g.drawString((String) textLines.elementAt(i), anchorX, textY + (textLineHeight * i), Graphics.TOP | horizontalOrientation);
					}
					
					if (header) {
						// A rectangle of height 0 draws as a horizontal line; it starts 5 pixels
						// left of the text, is width + 5 long and lies headerUnderlineOffset below
						// the top of the last line.
						g.drawRect(textX - 5, textY + headerUnderlineOffset + (textLineHeight * (lineCount - 1)), width + 5, 0);
					}
				} else {
					// draw text without line breaks
					// breaking of text has to be done beforehand if needed
					g.drawString(text, anchorX, textY, Graphics.TOP | horizontalOrientation);
					if (header) {
						g.drawRect(textX - 5, textY + headerUnderlineOffset, width + 5, 0);
					}
				}
			}
			
			if (border) {
				g.drawRect(x, y, width, height);
			}
			
			g.setColor(oldColor);
	    	g.setFont(oldFont);
		}
		
		/**
		 * Unlike CanvasButton, this needs a canvas to have been set.
		 */
		public void repaint() {
			this.getCanvas().repaint(this.x, this.y, this.width, this.height);
		}
		
		private void calculateSpacingFactors() {
			Font f = Font.getDefaultFont();
			int fontHeight = f.getHeight();
			
			spaceBeforeText = (fontHeight * beforeLineSpacingFactor1) / beforeLineSpacingFactor2;
			spaceAfterText = (fontHeight * afterLineSpacingFactor1) / afterLineSpacingFactor2;
			afterHeaderOffset = (fontHeight * afterHeaderOffsetFactor1) / afterHeaderOffsetFactor2;
			headerUnderlineOffset = (fontHeight * headerUnderLineFactor1) / headerUnderLineFactor2;
		}
		
		/**
		 * Mode 0 gives lines × line height, and mode 1 adds 2 × spacing − spaceBeforeText to that.
		 * One line of height 12 with spacing 2 and spaceBeforeText 5 gives 11; a header adds
		 * afterHeaderOffset.
		 */
		private int calculateHeight() {
			int height = 0;
			int textLineHeight = calculateTextLineHeight();
			
			Vector textLines = getTextLines();
			
			if(textPositionMode == 0) {
				height = textLineHeight * textLines.size();
			} else if (textPositionMode == 1) {
				height = textLineHeight * textLines.size() + spacing * 2 - spaceBeforeText;
			}
			
			if(header) { 
				height += afterHeaderOffset;
			}
			
			return height;
		}
		
		/**
		 * Uses the label's font rather than the default font; full interline spacing adds
		 * spaceAfterText to each line.
		 */
		private int calculateTextLineHeight() {		
			Font f = this.getFont();
			
			int textLineHeight = f.getHeight();
			
			if (fullInterlineSpacing) {
				textLineHeight += spaceAfterText;
			}
			
			return textLineHeight;
		}
		
		/**
		 * Null text counts as one blank line, so a label without text still has one line of
		 * height. Otherwise the text is split by GraphicsUtil.breakTextIncludingLineBreak at width
		 * minus 2.
		 */
		private Vector getTextLines() {
			Vector textLines = new Vector();
			textLines.addElement(" ");
			if(text != null) {
				Font f = this.getFont();
				textLines = GraphicsUtil.breakTextIncludingLineBreak( text, this.width - 2, f );
			}
			return textLines;
		}


		/**
		 * @return the breakLabelText
		 */
		public boolean isBreakLabelText(){
			return breakLabelText;
		}


		/**
		 * @param breakLabelText the breakLabelText to set
		 */
		public void setBreakLabelText(boolean breakLabelText){
			// Height is not recomputed here, since calculateHeight counts wrapped lines in either
			// setting.
			this.breakLabelText=breakLabelText;
		}
	}
