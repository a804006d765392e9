package de.dalvorio.core.gui.swingutils;

import de.dalvorio.core.exception.CXExceptionHandler;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Creates a reusable Image Panle with intention to paint
 * an Image on the greay Panel. The picture stands in the middle
 * and is full different from other Layout Types
 * 
 *
 */
public class CXScalableImage 
	extends JPanel implements ActionListener
{
	/** The object of the Image for JPanel. */
	protected Image image = null;

	/** The width of the Image object. */
	public double imgWidth;
	
	/** The height of the Image object. */
	public double imgHeight;
	
	/** The new Container for scaling the Objects. */
	protected CXScalableContainer scaleCont=null;

	/**
	 * The generator for the Image panel. At least the Image is set as
	 * parameter.
	 * 
	 * @param image the image to be painted
	 */
	public CXScalableImage(Image image)
	{
		// Only the font bounds are loaded here; scaleFactor stays 1 until changedSize is called.
		scaleCont = new CXScalableContainer();
		this.image = image;
		setOpaque(false);
        // A null image is reported but the panel is still built; paint then draws only the
        // children.
        if(null == image)
        {
			CXExceptionHandler.handleException(
				new Exception("CXScalable: Image not found!"));
	    }		
	}

	/**
	 * Generates the new scale factor for a given xy.
	 * @param newXY the size of the given geometry.
	 */
	public void changedSize(double newXY)
	{
		scaleCont.generateScaleFactor(newXY);
		repaint();
	}
	
	public void repaint()
	{
	}
	
	public void paint(Graphics g)
	{
		if(imgWidth == 0 && imgHeight==0)
		{
		   this.imgWidth = getWidth();
		   this.imgHeight = getHeight();
		}
        if(null != image)
        {
		    imgHeight = (getHeight()*scaleCont.scaleFactor);
		    imgWidth = (getWidth()*scaleCont.scaleFactor);

		    // Centres the scaled image. With a width of 200 and a factor of 0.5, startx = 100 - 50
		    // = 50 and the drawn width is 100.
		    int startx = (int)(getWidth()/2-(scaleCont.scaleFactor*getWidth()/2));
		    int starty = (int)(getHeight()/2-(scaleCont.scaleFactor*getHeight()/2));

		    g.drawImage(image,startx,starty,(int)imgWidth,(int)imgHeight,this);
	    }
		// Painted after the image so children and border appear on top; setOpaque(false) keeps the
		// background from covering the image.
		super.paint(g);
	}

	public void actionPerformed(ActionEvent e) 
	{
		if(isVisible())
		{
			repaint();
		}
	}
}
