/*
 * Draws a rectangular button that can show text, an image, or both, and notifies its registered
 * listeners when fired. paint picks between a greyed, dotted disabled look and a filled look whose
 * colours follow the activated flag. It then hands placement to paintImage and paintText. The fire
 * methods and setEnabled share the enabled, highlighting and activated flags. setActivated,
 * setDeactivated and setEnabled each repaint only the button's own rectangle on its canvas.
 */
package de.dalvorio.core.me.gui.lowlevel;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

	public class CanvasButton extends CanvasTextComponent {
		private Image image;
		private Image activatedImage;
		
		private final int IMAGE_X_OFFSET = 0;
		private final int IMAGE_Y_OFFSET = 0;
		/**
		 * Margin added on each side of the image by the image-only constructor; a 16-pixel-wide
		 * image gives a width of 16 + 2*4 + 1 = 25.
		 */
		private final int IMAGE_X_INSETS = 4;
		private final int IMAGE_Y_INSETS = 4;
		
		/**
		 * When false, fireActivationPerformed and fireDeactivationPerformed leave the activated
		 * state as it is, so input events cannot highlight the button.
		 */
		private boolean highlighting = true;
		private boolean enabled = true;
		
		/**
		 * Values for imagePosition; paintImage and paintText treat any other value like
		 * IMAGE_CENTER.
		 */
		public static final int IMAGE_LEFT = 0;
		public static final int IMAGE_RIGHT = 1;
		public static final int IMAGE_CENTER = 2;
		
		private int imagePosition;
		private int customColor;
		/**
		 * When true, customColor replaces the deactivated background fill while the button is
		 * enabled and not activated.
		 */
		boolean useCustomColor;
		/**
		 * Horizontal shift in pixels added to the image position for IMAGE_LEFT and IMAGE_RIGHT;
		 * it is ignored when the image is centred.
		 */
		private int padding;
		public CanvasButton(String text, int width, int height) {
			setText(text);
			
			this.width = width;
			this.height = height;
			
			this.border = true;
			
			this.imagePosition = IMAGE_CENTER;
			
			this.useCustomColor = false;
			
			this.padding = 0;
		}
		
		public CanvasButton(String text, int width, int height, Image img, Image activatedImg,int imagePosition, int padding) {
			setText(text);
			
			this.width = width;
			this.height = height;
			
			this.border = true;
			this.image = img;
			this.imagePosition = imagePosition;
			this.padding=padding;
			this.activatedImage = activatedImg;
			
			setDeavtivatedBGColor(0xFFFFFF);
			
			this.useCustomColor = false;
		}
		
		/**
		 * Sizes the button from the image, so img must not be null; text is set to the empty
		 * string so paintText still has a string to draw.
		 */
		public CanvasButton(Image img) {
			this.image = img;
			
			this.width = image.getWidth() + IMAGE_X_INSETS * 2 + 1;
			this.height = image.getHeight() + IMAGE_Y_INSETS * 2 + 1;
			
			this.setDeavtivatedBGColor(0xFFFFFF);
			
			this.text = "";
			
			this.border = true;
			
			this.imagePosition = IMAGE_CENTER;
			
			this.useCustomColor = false;
			
			this.padding = 0;
		}
		
		public void setHighlighting(boolean highlighting) {
			this.highlighting = highlighting;
		}
		
		/**
		 * Saves the graphics font and colour first and restores them at the end, so this button's
		 * settings do not carry over to the next component painted with the same Graphics.
		 */
		public void paint(Graphics g) {
			Font oldFont = g.getFont();
			Font f = this.getFont();
			g.setFont(f);
			
			int oldColor = g.getColor();
			
			if (this.useCustomColor) {
				g.setColor(this.customColor);
			}	
    		
	    	// Disabled: the image is drawn first, then a grey checkerboard over the inside, then
	    	// the text on top, with no background fill. The checkerboard covers the pixels where
	    	// column plus row is even, from 1 to width-1 and height-1.
	    	if (!enabled) {
	    		if (image != null) {
	    			paintImage(g);
				}
	    		
	    		g.setColor(0xA0A0A0);
				
				int dots = 0;
				for (int xi = 1; xi < width; xi++) {
					if (xi % 2 == 0) {
						dots = 1;
					}
					else {
						dots = 0;
					}
					for (int yi = 1; yi < height; yi++) {
						if (dots % 2 == 0) {
							g.drawLine(this.x + xi, this.y + yi, this.x + xi, this.y + yi);
						}
						dots++;
					}
				}
	            
	    		paintText(g, f, Graphics.HCENTER | Graphics.VCENTER);
	    	} else {
		    	// Enabled: background fill first, then text, then image, so the image covers any
		    	// text it overlaps.
		    	if (!activated) {
		    		if (!useCustomColor) {
		    			g.setColor(getDeavtivatedBGColor());
		    		} else {
		    			g.setColor(this.customColor);
		    		}
					g.fillRect(x, y, width, height);
					g.setColor(deavtivatedFontColor);
				} else {
					g.setColor(avtivatedBGColor);
					g.fillRect(x, y, width, height);
					g.setColor(this.avtivatedFontColor);
				}
		    	paintText(g, f, Graphics.HCENTER | Graphics.VCENTER);
				if (image != null) {
					paintImage(g);
				}
	    	}
	    	
			// drawRect covers width+1 by height+1 pixels, one pixel more than the fill in each
			// direction.
			g.setColor(borderColor);
			if (border) {
				g.drawRect(x, y, width, height);
			}
				
			g.setColor(oldColor);
	    	g.setFont(oldFont);
		}
		
		/**
		 * Centres the image vertically and places it horizontally by imagePosition, then adds one
		 * pixel for each odd image dimension and each odd button dimension. Example: a button 25
		 * wide with a centred image 16 wide gives x + 12 - 8 = x + 4, plus 0 for the even image
		 * and 1 for the odd button, so x + 5.
		 */
		private void paintImage(Graphics g) {
			int xImg = 0;
			int yImg = y + (height / 2) - (image.getHeight() / 2);
			
			switch (imagePosition) {
			case IMAGE_LEFT:
				xImg = x + padding;
				break;

			case IMAGE_RIGHT:
				// Puts the image's right edge on the button's right edge; a positive padding moves
				// it further right.
				xImg = (x + width - image.getWidth()) + padding;
				break;

			case IMAGE_CENTER:
			default:
				xImg = (x + (width / 2 - image.getWidth() / 2));
				break;
			}
			
			xImg = xImg + (image.getWidth() % 2);
			yImg = yImg + (image.getHeight() % 2);
			
			xImg = xImg + (width % 2);
			yImg = yImg + (height % 2);
			
			// activatedImage appears only while the button is activated; otherwise, or when it is
			// null, the normal image is drawn.
			if(activatedImage!=null) {
				// image and activated image are set
				if (!activated) {
					g.drawImage(image, xImg, yImg, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(activatedImage, xImg, yImg, Graphics.TOP | Graphics.LEFT);
				}
			} else {
				// no activated image set
				g.drawImage(image, xImg, yImg, Graphics.TOP | Graphics.LEFT);
			}
		}
		
		/**
		 * Centres the text horizontally, moving it right by half the image width when the image is
		 * on the left and left by half when it is on the right.
		 */
		protected void paintText(Graphics g, Font f, int anchor) {
			g.setFont(f);
			
			int xText = x + width / 2;
			
			if (image != null) {
				switch (imagePosition) {
				case IMAGE_LEFT:
					xText = (x + (width / 2)) + image.getWidth() / 2;
					break;

				case IMAGE_RIGHT:
					xText = (x + (width / 2)) - image.getWidth() / 2;
					break;

				case IMAGE_CENTER:
				default:
					break;
				}
			}
			
			// The anchor comes from the caller. The y position is two pixels above the vertical
			// middle. A vertical-centre anchor is drawn as a top anchor raised by half the font height.
			int yText = y + ((height/2) - 2);
			// MIDP does not accept VCENTER as a text anchor in drawString, so it has to be
			// replaced before drawing.
			if ((anchor & Graphics.VCENTER) != 0) {
				anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
				yText -= f.getHeight() / 2;
			}
			g.drawString(this.text, xText, yText, anchor); 
		}
		
		/**
		 * Listeners are called in the order they were added, and not at all while the button is
		 * disabled.
		 */
		public void fireActionPerformed() {
			if (enabled) {
				for (int i = 0; i < actionListeners.size(); i++) {
					((CanvasActionListener) actionListeners.elementAt(i)).actionPerformed();
				}
			}
		}
		
		/**
		 * Ignored when highlighting is off or the button is disabled; setActivated can still be
		 * called directly and bypasses both checks.
		 */
		public void fireActivationPerformed() {
			if (highlighting && enabled) {
				setActivated();
			}
		}
		
		public void setActivated() {
			activated = true;
			repaint();
		}
		
		public void fireDeactivationPerformed() {
			if (highlighting && enabled) {
				setDeactivated();
			}
		}
		
		public void setDeactivated() {
			activated = false;
			repaint();
		}
		
		public boolean isEnabled() {
			return enabled;
		}
		
		/**
		 * Does nothing until a canvas has been set.
		 */
		public void repaint() {
			if (getCanvas()!=null) {
				getCanvas().repaint(x, y, width, height);
			}
		 }
		
		/**
		 * Disabling also clears activated, so the button is no longer in the activated state when
		 * it is enabled again.
		 */
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
			if (!this.enabled) {
				activated = false;
			}
			repaint();
		}
		
		public Image getImage() {
			return image;
		}
		
		/**
		 * This setter and those for imagePosition, customColor, padding and activatedImage do not
		 * repaint; call repaint for the change to show.
		 */
		public void setImage(Image image) {
			this.image = image;
		}
		
		public void setImagePosition(int imagePosition) {
			this.imagePosition = imagePosition;
		}
		
		public void setCustomColor(int color, boolean enabled) {
			this.useCustomColor = enabled;
			this.customColor = color;
		}

		public void setPadding(int padding) {
			this.padding = padding;
		}

		public void setActivatedImage(Image activatedImage) {
			this.activatedImage = activatedImage;
		}
}
