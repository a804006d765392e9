package de.dalvorio.core.gui.swingutils;

import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.nio.IntBuffer;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextField;

/**
 * Scales the fontsize of the components in a Container inclusive the Container. There is a distinction between different Componentes 
 * what is the more typical settings. Normaly CXMainPanel is used. Otherwise it is possible to affice the container. 
 * In the properties file are the digitalized values of the available fontpoints. 
 * Note that the images are also scaled!!
 * If you want to use it after generating components!!!
 * <br>
 * <p><pre><code>
 * import javax.swing.*;
 * 
 * public class FontPanel extends JPanel{
 *   public FontPanel(){
 *      ......
 *   }
 *   public void customizeElements(){
 *		CXScalableContainer scaleCont = 
 *				new CXScalableContainer(this);
 *   }
 * }
 * </code></pre>
 */
public class CXScalableContainer {
	
    /** Path etc. of the file with the properties. */
	protected static ResourceBundle resourceBundle = 
				ResourceBundle.
				getBundle("conf.CXScalableContainer");

	/** The maximum height of the screen at the beginning. */
	protected final double maxHeight = 
				Toolkit.getDefaultToolkit().getScreenSize().getHeight();
	
	/** The maximum width of the screen at the beginning. */
	protected final double maxWidth = 
				Toolkit.getDefaultToolkit().getScreenSize().getWidth();
	
	/** The maximun size of the xy-values of the screen. */
	protected final double xy = maxHeight*maxWidth;
	
	/** Reference for one procent. */
	protected final double oneProz = xy/100;

	/** The actual size of the screen. Also from the component. */
	protected double newXY = 0;
	
	/** The faktor for scale the components. */
	public double scaleFactor = 1;

	/** The constant for the maximum font size. */
	protected final String maxFont = "maxFontSize";

	/** The constant for the minimum font size. */
	protected final String minFont = "minFontSize";

	/** The value of the maxFontSize. */
	protected int maxFontSize;

	/** The value of the minFontSize. */
	protected int minFontSize;
	
	/** the new font for all elements */
	protected Font newFont;
	
	/**
	 * Default constructor.
	 * If there is no correct console output (from exceptions) to expect,
	 * please check the resource bundle with the CLASSPATH!
	 */
	public CXScalableContainer() 
	{
		init();
	}
	
	/**
	 * Alternative constructor for a Container (generated GUI) at runtime. 
	 * It guarantees correct scaling and cares for the right validation from the components.
	 * 
	 * @param container the container for the scaling
	 */
	public CXScalableContainer(Container container) 
	{
		// init must run first so the font size bounds are loaded before generateFontSize uses
		// them.
		init();
		Dimension newDim = container.getSize();
		// Area in pixels, measured against the screen area xy that was captured when this object
		// was created.
		newXY = newDim.getHeight() * newDim.getWidth();
		
		// scaleFactor becomes the container's share of the screen area; 960x540 on a 1920x1080
		// screen gives 0.25.
		generateScaleFactor(newXY);
		
		// create the new font
		newFont = new Font("newFont",Font.PLAIN, (int)generateFontSize(newXY));
    	// try to set the fonts
		 try {
			 changeFonts(container);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}

	/**
	 * Fatherclass for init at runtime.
	 */
	protected void init()
	{
	   // A missing or non-numeric property only prints the stack trace and leaves that bound at 0.
	   try{
	      maxFontSize = Integer.parseInt(
   		  CXResourceBundle.getPropertyValues(resourceBundle, maxFont));
		  minFontSize = Integer.parseInt(
   		  CXResourceBundle.getPropertyValues(resourceBundle, minFont));
	   }catch(Exception e){
		  e.printStackTrace();
	   }
	}
	
	/**
	 * Calculates the font size refering to the actual size of the window. It will be
	 * calculate in percent. The new font size depends on the xy relation of the screen (Window).
	 * By the help of a one-dimensional table (the font table) it will ensured the proportional granulation of the
	 * fonts. The smallest font comes from the minimum values of the constants from the ResourceBundle.
	 * 
	 * @param newXY the actual size of the screen
	 * 
	 * @return The font size in digitalized (like java-geometry) form
	 */
    protected double generateFontSize(double newXY) 
    {
		// pro is the container area as a percent of the screen area.
		double pro = newXY/(xy/100);
    	int fontLevelAnz = (maxFontSize-minFontSize);
    	// Integer division, so maxFontSize - minFontSize must be between 1 and 100. With min 8 and
    	// max 18, each step is 10 percent, and an area of 25 percent gives 8 + 2.5 = 10.5, which
    	// the constructor truncates to 10.
    	int fontLevel = 100/fontLevelAnz;
    	double x = pro/fontLevel;
		
		return (minFontSize+x);
	}
	
	/**
	 * Calulation of the actual scale factor. Refers to the background level panel (grey box).
	 * 
	 * @param newxy the xy of the respectiv baze component
	 * 
	 */
	public final void generateScaleFactor(double newxy) 
	{
		// The same as newxy / xy, so an area equal to the whole screen gives 1.0.
		scaleFactor = newxy/oneProz/100;
	}

	/**
	 * Can be used the scale the fonts from all elements from the instanciated container.
	 * @param container the container you want to set the font size to (in the moment only JLabels, JMenus, JTextFields and JLists)
	 */
    protected void changeFonts(Container container) 
    		throws Exception
    {
		 if(container != null)
         {
    		 // The listed text components get the new font and are not descended into. Other
    		 // containers are handled recursively.
    		 for (int x=0; x<container.getComponentCount(); x++)
			 {
				if(container.getComponent(x) instanceof Container) 
				{
					if((container.getComponent(x) instanceof JLabel)
						|| (container.getComponent(x) instanceof JMenu)
						|| (container.getComponent(x) instanceof JTextField)
						|| (container.getComponent(x) instanceof JList)) 
					{
						container.getComponent(x).setFont(newFont);
					}
					else if(container.getComponent(x) 
							instanceof CXScalableImage)					  
					{
						CXScalableImage cxImg =(CXScalableImage)
									container.getComponent(x);
						// The image receives the outer container's area, not its own size.
						cxImg.changedSize(newXY);
					}
					else
					{
                        changeFonts((Container)container.getComponent(x));
					}
				}
			 }
         }		 
	}

	/**
	 * Does nothing at the moment.
	 * @param parent
	 * @param childIndex
	 */
	public static void resizeChildFontSize(Container parent,
			IntBuffer childIndex) {
	}
	/**
	 * Returns the font height of the actual font (for UIContainer > newFont)
	 * 
	 * @return the height of the actual font
	 */
	public int getFontHeight()
	{
    	// Only meaningful after the Container constructor has set newFont; the default constructor
    	// leaves it null.
    	FontMetrics fM = Toolkit.getDefaultToolkit().getFontMetrics(newFont);
		return fM.getHeight();
	}

	/**
	 * Returns the font width of the actual font (for UIContainer > newFont)
	 * 
	 * @param text, the text for which the width should be returned
	 * @return always 0 at the moment
	 */
	public int getFontWidth(String text)
	{
    	return 0;
	}
}
