package de.dalvorio.core.gui.swingutils;

import de.dalvorio.core.gui.CXScalableFont;
import de.dalvorio.core.gui.font.CXFontSize;
import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.nio.IntBuffer;
import java.util.Hashtable;
import java.util.ResourceBundle;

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
 *		CXScaleFactory.scaleFontSize(this);
 *   }
 * }
 * </code></pre>
 */
public class CXScaleFactory
{
    /** Path etc. of the file with the properties. */
	private static ResourceBundle resourceBundle = 
				ResourceBundle.
				getBundle("conf.CXScalableContainer");

      /** The constant for the maximum font size. */
	private final static String maxFont = "maxFontSize";

	/** The constant for the minimum font size. */
	private final static String minFont = "minFontSize";

	/** The value of the maxFontSize. */
	private static int maxFontSize;

	/** The value of the minFontSize. */
	private static int minFontSize;
	
	private static int myhowDeep;
	private static int deepIndex;
	private static boolean deepAll = false;
	
	/**
	 * While this is false, the next scaleFontSize rebuilds the tables; setFontStyle clears it.
	 */
	private static boolean flag_init;
	private static int fontStyle = -1;
	/**
	 * The width of this one character stands in for every character when text width is estimated.
	 */
	private static char fontChar = 'M';
	
	private static Hashtable fontStore;
	
	private static Hashtable fontHeight;

	private static IntBuffer iBuffer;
	
	private static Container lastResetedContainer;
	
	/** the new font for all elements */
	private static Font aktFont;

	/**
	 * Reads the font size limits and builds the font size tables.
	 */
	private static final void init()
	{
	   try{
	      maxFontSize = Integer.parseInt(
   		  CXResourceBundle.getPropertyValues(resourceBundle, maxFont));
		  minFontSize = Integer.parseInt(
   		  CXResourceBundle.getPropertyValues(resourceBundle, minFont));
	   }catch(Exception e){
		  e.printStackTrace();
	   }
	   
		fontHeight = new Hashtable();
		// Slot y holds the height of font size minFontSize + y; maxFontSize itself is excluded.
		iBuffer = IntBuffer.allocate(maxFontSize - minFontSize);
		fontStore = new Hashtable();	  
		
		int y = 0;
		// if no fontstyle be set for all font the Font.PLAIN value
		if(fontStyle == -1) {
			setFontStyle(Font.PLAIN);
		}
		for(int fontSize=minFontSize;fontSize<maxFontSize;) {
			FontMetrics fMet =
			Toolkit.getDefaultToolkit().
			getFontMetrics(new Font(null,fontStyle,fontSize));
			int h = fMet.getHeight();
			int w = fMet.charWidth(fontChar);
			CXFontSize fSize = new CXFontSize(w,h);
			fontStore.put(String.valueOf(fontSize),fSize);
			iBuffer.put(y,h);
			// Reverse map from table index to font size, used to turn the search result back into
			// a size.
			fontHeight.put(String.valueOf(y),String.valueOf(fontSize));
			fontSize++;
			y++;
		}

		flag_init = true;
	}
	
	/**
	 * Scales the font sizes of the components in the given container.
	 * 
	 * @param container the container for the scaling
	 * @return the height of the last set font, or 0
	 */
	public static final int scaleFontSize(Container container) 
	{
		if(!flag_init) {
			init();
		}
		// A reset pass gives every CXScalableFont child a size-0 font before the sizing pass runs.
		if(lastResetedContainer != container) {
			resetFontSize(container);
		}
		// With deepAll set, every nested container is visited and the myhowDeep limit does not
		// apply.
		deepAll = true;
		myhowDeep = 0;
		deepIndex = 0;
		int size = scaleFontSizeForContainer(container, false);
		return size;
	}
	public static int resetFontSize(Container container) {
		return scaleFontSizeForContainer(container, true);
	}
    private static final int scaleFontSizeForContainer(Container container, boolean reset) 
    {
    	// The container must not be null, because its size is read before the null check.
    	Dimension newDim = container.getSize();
    	double newXY = newDim.getHeight() * newDim.getWidth();
	
		Component comp;
		
    	if(container != null)
        {
    		for (int x = 0; x < container.getComponentCount(); x++){
    			comp = container.getComponent(x);
			if(comp instanceof Container) {
					if(comp instanceof CXScalableFont) {
						int size;
						if(reset) {
							size = 0;
						} else {
							// The size comes from the component's own bounds, not from the
							// container's.
							size = (int) generateFontSizeMax((CXScalableFont) comp, comp.getSize());
						}
						aktFont = new Font("newFont",fontStyle,size);
						comp.setFont(aktFont);
						comp.validate();
					} else if(comp instanceof CXScalableImage) {
						CXScalableImage cxImg =(CXScalableImage)comp; 
						cxImg.changedSize(newXY);
					} else {
						if(deepAll || deepIndex < myhowDeep) {
							deepIndex++;
							comp.validate();
							scaleFontSizeForContainer((Container) comp, reset);
						} else {
							// Stops scanning the remaining siblings once the depth limit is
							// reached; this only happens when deepAll is false.
							break;
						}
					}
				}
			}
         }
    	// Reports the height of the last font set anywhere, possibly in an earlier call, since
    	// aktFont is static.
    	if(aktFont != null) {
			return (Toolkit.getDefaultToolkit().getFontMetrics(aktFont).getHeight());
		}
    	return (0);		
	}


private static final double generateFontSizeMax(CXScalableFont scalableFont, Dimension dimension) 
{
	// dif between maxFontSize and minFontSize
	int lenght = (maxFontSize - minFontSize);
	boolean found = false;
	
	// binary search for the font height that fits the component height
	int[] array = iBuffer.array();
	// maxFontSize - minFontSize must be at least 2, or middle starts at 0 and the loop never ends.
	// With 10 sizes, x starts at 5 and moves by 2 and then by 1, ending between 2 and 8.
	int middle = lenght / 2;
	int x = middle;
	while (!found) {
		if(middle==1) {
			found = true;	
		}
		middle = middle / 2;
		if(array[x]<dimension.getHeight()) {
			x = x + middle;
		}else {
			x = x - middle;
		}
	}
		
	// reduce the font size until the text fits the component width
	found = false;
	int newFontSize = Integer.parseInt(fontHeight.get(String.valueOf(x)).toString());
	CXFontSize cxF = null;
	int width1 = 0;
	int lenghtAll = 0;
	while (!found) {
		// minFontSize is the floor: the loop stops there even if the text still does not fit.
		if (newFontSize <= minFontSize) {
			found = true;
		}
		cxF = (CXFontSize) fontStore.get(String.valueOf(newFontSize));
		width1 = cxF.width;
		// The estimate is the width of 'M' times the character count; 9 px and 10 characters give
		// 90 px.
		lenghtAll = width1 * scalableFont.getText().length();
		if (lenghtAll <= dimension.getWidth()) {
			found = true;
		} else if (!found) {
			newFontSize--;
		}
	}
	return newFontSize;
}
	/**
	 * Set the method any other font then java.awt.Font.PLAIN befor the first scale will be 
	 * run!
	 * @param fStyle for example Font.BOLD
	 */
	 public static final void setFontStyle(int fStyle) 
	 {
		 // A new style makes the cached metrics stale, so the tables are rebuilt on the next
		 // scaleFontSize.
		 fontStyle = fStyle;
		 flag_init = false;
	 }
}
