package de.dalvorio.core.graphics;

import de.dalvorio.core.exception.CXExceptionHandler;
import de.dalvorio.core.graphics.image.CXImageCacheManager;
import de.dalvorio.core.graphics.image.CXImageInterface;
import de.dalvorio.core.gui.UIPanel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;

/**
 * Ein Panel, auf dem ein Bild dargestellt werden kann. Das Bild kann auf verschiedene Untergruende
 * gelegt werden.
 */
public class CXImagePanel extends UIPanel 
		implements CXImageInterface, CXImageInterface.Alignment{ 

	/**
	 * Path of filename for image
	 */
	protected String filenameBgImage;

	/**
	 * path of URL for image
	 */
	protected String urlNameBgImage;
	
	/**
	 * The background image
	 */
	private Image bgImage;

	/**
	 * tranparency of the backgroundimage; value from 0 to 1
	 */
	protected float tranparency = 1f;
	
	/**
	 * AlphaComposite for transparency of image
	 */
	protected AlphaComposite alphaComp;

	/**
	 * do we use a time saving volatile-image
	 */
	protected boolean useVolatile = true;


	/**
	 * do we setting an image?
	 */
	protected boolean useImage;

	/**
	 * scaled new bg Imagekoords
	 */
	protected int newW;
	protected int newH;

	/**
	 * orientation of image
	 */
        protected int xImage = 0;
	protected int yImage = 0;

	/**
	 * align
	 */
	protected int align = 4;

	/**
	 * loader for the image file
	 */
	protected InitImage t;

 	protected CXImageCacheManager imageCacheManager;		

	protected boolean imgDisplayed = false;
        
	
	/**
	 * Default constructor
	 */
	public CXImagePanel() {
		super();
	}
	
	/**
	 *  Size Feature
	 */
	
	public void setBounds(int x, int y, int w, int h) {
		// Image layout uses whatever getWidth and getHeight return before the new bounds are
		// applied.
		initImageSize();
		super.setBounds(x, y, w, h);
	}	
	
	private synchronized void initImageSize() { 
		if(bgImage != null) {
			int w = getWidth();
			int h = getHeight();	
			int imgWidth = bgImage.getWidth(this);
			int imgHeight = bgImage.getHeight(this);
			// Image.getWidth and getHeight return -1 while the image is still loading; the
			// previous layout is kept then.
			if(imgWidth > 0 && imgHeight > 0
				&& w > 0 && h > 0) {					
				double factor = 0;	
	
				if(getBGImageFitToPanel()) {
					// Scales by the tighter of the two ratios. Example: panel 400x300, image 800x400
					// gives factor 0.5 and 400x200, which fits the panel.
					factor = ((long)w * imgHeight < (long)h * imgWidth ? (double)w/(double)imgWidth
                                                       : (double)h/(double)imgHeight);									
					newW = (int)Math.round(imgWidth * factor);
					newH = (int)Math.round(imgHeight * factor);
				} else {
						newW = imgWidth;
						newH = imgHeight;
				}
				setOrientaion(newW, newH);						
	 		}			
	 	}        
	}
		
	/**
	 * Computes the image position from the alignment
	 */
	private synchronized void setOrientaion(int wImage, int hImage) {	
		int width = getWidth();
		int height = getHeight();				
		// Codes 0 to 8 form a 3x3 grid read row by row. Code 4 and any unknown value centre the
		// image. An image larger than the panel gets negative offsets, for example panel 400 and
		// image 600 centred gives x = -100.
		switch(align) {
			case 0: // top left
				xImage = 0;
				yImage = 0;
				break;				
			case 1: // top
				xImage = (width-newW)/2;
				yImage = 0;
				break;	
			case 2: // top right
				xImage = width - wImage;
				yImage = 0;
				break;				
			case 3: // left
				xImage = 0;
				yImage = (height-newH)/2;
				break;	
			case 5: // right
				xImage = width - wImage;
				yImage = (height-newH)/2;
				break;		
			case 6: // bottom left
				xImage = 0;
				yImage = height - newH;
				break;				
			case 7: // bottom
				xImage = (width - newW)/2;
				yImage = height - newH;
				break;	
			case 8: // bottom right
				xImage = width - wImage;
				yImage = height - newH;
				break;				
			default: // center
				xImage = (width - newW)/2;
				yImage = (height-newH)/2;
				break;		
		}
	}
		
	
	
	/**
	 *  Image Feature
	 */	
		
	/**
	 * Setting a background image
	 */
	public void setBGImage(String filename) {
		if((filename != null) && !(filename.equals(""))) {			
			// The suffix check ignores case. On a rejected name the previous image is kept and
			// still repainted.
			if(filename.toLowerCase().endsWith(CXImageInterface.IMAGE_TYPE_GIF) 
				|| filename.toLowerCase().endsWith(CXImageInterface.IMAGE_TYPE_JPG)
				|| filename.toLowerCase().endsWith(CXImageInterface.IMAGE_TYPE_PNG)) {					
                imgDisplayed = true;
                filenameBgImage = filename;
                // Loading is deferred to the event dispatch thread, so bgImage is still the old
                // image right after this call.
                t = new InitImage();
                t.setImageFileName(filename);
			} else {
				CXExceptionHandler.handleException(new IllegalArgumentException("Not a correct ImageFileName or suffix"));
			}
			repaint();						
		} else {
            imgDisplayed = false;
            filenameBgImage = null;
			bgImage = null;
            repaint();
		}
	}
	
	/**
	 * Setting a background image
	 */
	public void setBGImageURL(String url) {
		if((url != null) && !(url.equals(""))) {			
			if(url.toLowerCase().endsWith(CXImageInterface.IMAGE_TYPE_GIF) 
				|| url.toLowerCase().endsWith(CXImageInterface.IMAGE_TYPE_JPG)
				|| url.toLowerCase().endsWith(CXImageInterface.IMAGE_TYPE_PNG)) {
				// Reset first so that setImageDisplayed(true) sees a change and repaints.
				imgDisplayed = false;
                                urlNameBgImage = url;
				imageCacheManager = CXImageCacheManager.getInstance();
				imageCacheManager.fetchImage(url, this);
				setImageDisplayed(true);
			} else {		
				CXExceptionHandler.handleException(new IllegalArgumentException("Not a correct ImageFileName or suffix"));
			}
			repaint();
		} else {
            imgDisplayed = false;
            urlNameBgImage = null;
			bgImage = null;
            repaint();
		}
	}		
	
	/**
	 * Setting a background image
	 */
	public void setBGImageAsImage(Image image) {
            // imgDisplayed is left as it is, so the image only paints if it was already set to
            // true.
            bgImage = image;
            repaint();
	}		
	
	
	
	/**
	 * Loads the image file on the event dispatch thread
	 */
	private class InitImage implements Runnable {		
		String fileNFinal;
		public void setImageFileName(String filename) {
			fileNFinal = filename;
			SwingUtilities.invokeLater(this);
		}

		public void run() {
			bgImage = Toolkit.getDefaultToolkit().createImage(fileNFinal);		
			CXImagePanel.this.validate();
			CXImagePanel.this.repaint();
		}
	}
	
	/**
	 * Setting a background image as byte
	 */
	public void setBGImageAsByteArray(byte[] imageData) {
		if(imageData != null) {			
			final byte[] temp = imageData;		
                        imgDisplayed = true;
			// start() is overridden to queue run() on the event dispatch thread; no separate
			// thread runs.
			Thread t = new Thread() {
				public void start() {
					SwingUtilities.invokeLater(this);
				}

				public void run() {
					bgImage = Toolkit.getDefaultToolkit().createImage(temp);		
					CXImagePanel.this.repaint();			
				}
			};
			t.start();
		} else {
            imgDisplayed = false;
			bgImage = null;		
            repaint();
		}
	}

	
	public String getBGImage() {
		// Returns an empty string rather than null when no file is set.
		return (filenameBgImage != null ? filenameBgImage : "");
	}	

	public String getBGImageURL() {
		return (urlNameBgImage != null ? urlNameBgImage : "");
	}	

	
	/**
	 * Set an tranparency to the backgroundimage
	 */
	public void setTransparencyForBackground(double transp) {		
		// Clamps to the range 0 to 1. Example: 1.5 becomes 1, -0.2 becomes 0.
		transp = (transp < 0 ? 0 : transp);
		tranparency = (transp <= 1 ? (float)Math.abs(transp) : 1);
		int type = AlphaComposite.SRC_OVER; 
		// alphaComp is set on every call here, so it exists whenever tranparency differs from 1.
		alphaComp = AlphaComposite.getInstance(type, tranparency);
		repaint();
	}
	
	/**
	 * Is there an tranparency to the backgroundimage
	 */	
	public double getTransparencyForBackground() {		
		return tranparency;
	}
	
	
	/**
	 * Setting the backgroundImageType
	 */
	public void setBGImageFitToPanel(boolean b) {
		setFitToPage(b);
        repaint();
	}
	
	public boolean getBGImageFitToPanel() {
		return getFitToPage();
	}
	

	/**
	 * Overide of the paint-method
	 */
	public void paint(Graphics g) {
		super.paint(g);
	}		
	
	/**
	 * Paint the background image
	 */
	public synchronized void paintBackground(Graphics g) {
	
		// At transparency 0 nothing is painted, not even the background colour.
		if(tranparency > 0) {			
			Graphics2D g2d = (Graphics2D)g;
			Composite originalComposite = g2d.getComposite();
			if(tranparency != 1) {
				g2d.setComposite(alphaComp);
			}
			Color backGr = getBackground();
			if(backGr != null) {
				g2d.setColor(backGr);		
				g2d.fillRect(0, 0, getWidth(), getHeight());		
			}
			if(imgDisplayed && bgImage != null) {			
			        initImageSize();
				g2d.drawImage(bgImage, xImage, yImage, newW, newH, this);
			}
			// Restores the caller's composite so the alpha does not leak into later painting.
			g2d.setComposite(originalComposite);
		}
		
	}




	/**
	 * methode in intface
	 */
	public int getImageAlignment() {
		return align;
	}

        public void setImageAlignment(int align) {
            this.align = align;
            repaint();
        }
        
	public boolean getImageDisplayed() {
		return imgDisplayed;
	}

	public void setImageDisplayed(boolean dis) {
            if(dis != imgDisplayed) {
				imgDisplayed = dis;
				repaint();
            }
	}

		
}
