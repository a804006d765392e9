package de.dalvorio.core.gui.font;

import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.nio.IntBuffer;
import java.util.Hashtable;

/**
 * Static helpers that scale, set and measure fonts across AWT component trees; only components
 * implementing CXFontInterface are changed.
 */
public class CXFontFactory {

  private static CXResourceBundle resourceBundle = CXResourceBundle.getBundle("conf.CXScalableContainer");

  public static final Font defaultFont = new Font("Arial", Font.PLAIN, 10);
  
  private static final String maxFont = "maxFontSize";
  private static final String  minFont = "minFontSize";
  /**
   * These defaults are overwritten on the first init call by the values from the bundle
   * conf.CXScalableContainer, falling back to the CXFontInterface constants.
   */
  public static int minFontSize = CXFontInterface.FONT_Size_Min;
  public static int maxFontSize = CXFontInterface.FONT_Size_Max;
  
  /**
   * Set once by init and never reset, so the size tables keep the style of the first container
   * passed to scaleFontSize.
   */
  private static boolean flag_init = false;
  private static int fontStyle = -1;
  /**
   * The width of this single character, times the text length, serves as the width estimate in
   * generateFontSizeMax.
   */
  private static char fontChar = 'M';
  private static Hashtable fontStore = null; //speichert fontWidth und Height für einzelne Font-Größen
  private static Hashtable fontHeight = null; //speichert zu jedem Index die jeweilige FontGröße
  private static IntBuffer iBuffer = null; //speichert die Font-Höhen für alle Font-Größen
  
  /**
   * Builds one table entry per size from minFontSize up to maxFontSize - 1; the upper limit is
   * exclusive.
   */
  private static final void init(int style) {
    fontStyle = style;
    
    maxFontSize = resourceBundle.getIntOrDefaultWithoutException(maxFont, CXFontInterface.FONT_Size_Max);      
    minFontSize = resourceBundle.getIntOrDefaultWithoutException(minFont, CXFontInterface.FONT_Size_Min); 

    fontHeight = new Hashtable();
    // maxFontSize must not be below minFontSize, since a negative capacity makes
    // IntBuffer.allocate throw IllegalArgumentException.
    iBuffer = IntBuffer.allocate(maxFontSize-minFontSize); 
    
    fontStore = new Hashtable();    
    int y = 0;

    // Index y is fontSize - minFontSize; with limits 6 and 40, index 0 holds size 6 and index 33
    // holds size 39.
    for (int fontSize = minFontSize; fontSize < maxFontSize; fontSize++) {
      Font font = new Font(null, fontStyle, fontSize);
      FontMetrics  fMet =  Toolkit.getDefaultToolkit().getFontMetrics(font);           
      //font height
      int h = fMet.getHeight();
      //font width
      int w = fMet.charWidth(fontChar);
      CXFontSize fSize = new CXFontSize(w, h);
      // Keys are decimal strings, so every lookup must also use String.valueOf.
      fontStore.put(String.valueOf(fontSize), fSize);
      iBuffer.put(y, h);
      fontHeight.put(String.valueOf(y),String.valueOf(fontSize));
      
      y++;
    }
    flag_init = true;
  }
  
  /**
   * set FontSize for all Container-Components 
   * @param container
   * @return
   */
  public static final boolean scaleFontSize(Container container) {
    int newStyle = container.getFont().getStyle();
    // Only the first call builds the tables; later calls with another style reuse them.
    if ( !flag_init ) {
      init(newStyle);
    }
    return scaleFontSizeForContainer(container);
  }

  /**
   * setzt den Font rekursiv für den Container und alle
   * Komponenten, die dem Interface CXFontInterface entsprechen
   * @param container
   * @param font
   */
  public static boolean setFontForContainer(Container container, Font font) {
    // Returns false only for a null container. A child that is both CXFontInterface and Container
    // is set in the loop and again as the root of the recursive call.
    if ( container != null ) {
      if (container instanceof CXFontInterface) {
        container.setFont(font);
        container.validate();
      }
			for(int x = 0; x < container.getComponentCount(); x++) {
				Component comp = (Component)container.getComponent(x);
			
				if(comp instanceof CXFontInterface) {
					comp.setFont(font);
					comp.validate();
				}
				
        if (comp instanceof Container) {
          setFontForContainer((Container)comp, font);
        }				
			}
			return true;
    }
    return false;
  }

  /**
   * setzt FontStyle - Italic, Bold, plain 
   * rekursiv für den Container und alle Komponenten,
   * die dem Interface CXFontInterface entsprechen
   * @param container
   * @param style
   */
  public static boolean setFontStyleForContainer(Container container, int style) {
    if ( container != null ) {
      if (container instanceof CXFontInterface) {
        ((CXFontInterface)container).getCXFontInterfaceWorker().setFontStyle(style);
        container.validate();
      }
			for(int x = 0; x < container.getComponentCount(); x++) {
				Component comp = (Component)container.getComponent(x);
			
				if(comp instanceof CXFontInterface) {
          ((CXFontInterface)comp).getCXFontInterfaceWorker().setFontStyle(style);
					comp.validate();
				}
				
        if (comp instanceof Container) {
          setFontStyleForContainer((Container)comp, style);
        }				
			}
			return true;
    }
    return false;
  }
  
  /**
   * Methode wird verwendet, um speziell für Strings bei Koordinatenachsen
   * deren Position zu setzen.
   * Liefert nur Strings zurueck, wenn diese nicht sich gegenseitig ueberlappen.
   * @param strings
   * @param pos
   * @param w
   * @param h
   * @param f
   * @return
   */
  public static String[] drawString(Object[] strings, double[] pos, int w, int h, Font f) {
    // pos must have at least as many entries as strings. Hidden entries come back as "" and not
    // null, so the array can be drawn index by index.
    String[] shown = new String[strings.length];
    int lastX = 0;
    int nextX = 0;
    FontMetrics  fM =  Toolkit.getDefaultToolkit().getFontMetrics(f);
                  
    for(int x = 0; x < strings.length; ++x) {
      String bez = String.valueOf( strings[ x ] );
      int textWidth = fM.stringWidth( bez );
      // The label is centred on its position; with pos 100 and width 21, integer division gives a
      // start of 90 and an end of 111.
      nextX = (int)(pos[ x ] - (textWidth / 2));
      // The first label is always kept; a later one only when it starts strictly right of where
      // the previous label ended.
      if( x == 0 || lastX < nextX ) {
        shown[ x ] = bez;
      } else {
        shown[ x ] = "";
      }
      
      // This advances even for hidden labels, so a suppressed label still blocks its neighbour.
      lastX = nextX + textWidth;
    }

    return shown;
  }


  /**
   * Sets the font color for all components in the container
   *
   * @param container a Container
   * @param c font color
   *
   * @return true if successfull; false otherwise
   */
  public static boolean setFontColor(Container container, Color c) {
    if ( container != null ) {
      if (container instanceof CXFontInterface) {
        container.setForeground(c);
        container.validate();
      }
			for(int x = 0; x < container.getComponentCount(); x++) {
				Component comp = (Component)container.getComponent(x);

				if(comp instanceof CXFontInterface) {
					comp.setForeground(c);
					comp.validate();
				}

        if (comp instanceof Container) {
          setFontColor((Container)comp, c);
        }
			}
			return true;
    }
    return false;
  }
  

  /**
   * Sets the attribute isAbsoluteFontSize for all components within a container    
   * This also affects if a component scales its font size or not in case of
   * changing the size of the components.
   * Default behaviour is that the font size is adjusted to the size of the component      
   * @param container
   * @param flag
   */
  public static final void setAbsoluteFontSizeForContainer(Container container, boolean flag) {
    // Unlike the other recursive setters, this one does not validate and returns nothing.
    if ( container != null ) {
      if (container instanceof CXFontInterface) {
        ((CXFontInterface)container).getCXFontInterfaceWorker().setAbsouluteFontSize(flag);
      }
			for(int x = 0; x < container.getComponentCount(); x++) {
				Component comp = (Component)container.getComponent(x);			
				if(comp instanceof CXFontInterface) {
					((CXFontInterface)comp).getCXFontInterfaceWorker().setAbsouluteFontSize(flag);
				}				
        if (comp instanceof Container) {
          setAbsoluteFontSizeForContainer((Container)comp, flag);
        }				
			}
		}  
  }
  
  public static final boolean setFontSizeForContainer(Container container, int size) {
    if ( container != null ) {
      if (container instanceof CXFontInterface) {
        ((CXFontInterface)container).getCXFontInterfaceWorker().setFontSize(size);
      }			
			for(int x = 0; x < container.getComponentCount(); x++) {
				Component comp = (Component)container.getComponent(x);			
				if(comp instanceof CXFontInterface) {
					((CXFontInterface)comp).getCXFontInterfaceWorker().setFontSize(size);
				}				
        if (comp instanceof Container) {
          setFontSizeForContainer((Container)comp, size);
        }				
			}
			return true;
    }
    return false;
  }

  /**
   * setzt FontGroesse je nach aktueller Skalierung, rekursiv für alle SubContainers
   * @param container
   */
  public static final boolean scaleFontSizeForContainer(Container container) {
    if ( container != null ) {
      if (container instanceof CXFontInterface) {
        scaleFontSizeForComponent((CXFontInterface)container);
      }			
			for(int x = 0; x < container.getComponentCount(); x++) {
				Component comp = (Component)container.getComponent(x);			
				if(comp instanceof CXFontInterface) {
					scaleFontSizeForComponent((CXFontInterface)comp);
				}				
        if (comp instanceof Container) {
          scaleFontSizeForContainer((Container)comp);
        }				
			}
			return true;
    }
    return false;
  }
  
  /**
   * Sets the initial font size for CXFontInterfaces inside containers    
   * The components will scale their font relatively to the size of this initial font size
   * @param container
   * @param fontSize
   * @return
   */
  public static boolean setInitFontSizeForContainer(Container container, int fontSize) {
    // A null container passes this check and makes the child walk return false.
    if ( container instanceof CXFontInterface) {
        ((CXFontInterface)container).getCXFontInterfaceWorker().setInitFontSize(fontSize);
    }
    return setInitFontSizeForContainerChilds(container, fontSize);
  }
  
  private static boolean setInitFontSizeForContainerChilds(Container container, int fontSize) {
    if ( container != null) {
      for (int x = 0; x < container.getComponentCount(); x++) {
        Component comp = (Component) container.getComponent(x);
        if (comp instanceof CXFontInterface) {
          ((CXFontInterface) comp).getCXFontInterfaceWorker().setInitFontSize(fontSize);
          comp.validate();
        }
        // Only containers that have children are descended into.
        if ( comp instanceof Container && ((Container)comp).getComponentCount() > 0 ) {
          setInitFontSizeForContainerChilds((Container) comp, fontSize);
        } 
      }
      return true;
    }
    return false;
  }

  /**
   * Sets the initial font for CXFontInterfaces inside containers    
   * @param container
   * @param font
   * @return
   */
  public static boolean setInitFontForContainer(Container container, Font font) {
    if ( container != null) {
      if (container instanceof CXFontInterface) {
        ((CXFontInterface) container).superSetFont(font);
      }
      for (int x = 0; x < container.getComponentCount(); x++) {
        Component comp = (Component) container.getComponent(x);
        if (comp instanceof CXFontInterface) {
          ((CXFontInterface) comp).superSetFont(font);
          comp.validate();
        }
        if ( comp instanceof Container ) {
          setInitFontForContainer((Container) comp, font);
        } 
      }
      return true;
    }
    return false;
  }
  
  /**
   * Scales the component's base font size by its smaller scale factor and hands the result to the
   * worker.
   */
  public static final boolean scaleFontSizeForComponent(CXFontInterface comp) {
    int size = 0;
    Font aktCompFont = comp.getFont();
    if ( aktCompFont == null ) {
      aktCompFont = defaultFont;
    }
    BigDecimal big;
    double ar[] = comp.getCXFontInterfaceWorker().getScaleFactorWidthHeight();
    double sizeF = 1;
    // Taking the smaller of the two factors keeps the font within both the width and the height.
    if ( ar[0] > ar[1] ) { // sizeHeight kleiner size width
      sizeF = ar[1];
    } else {
      sizeF = ar[0];
    }
    
    // An init size of 0 means none is set, so the current font, or defaultFont when it is null, is
    // the base.
    if ( comp.getCXFontInterfaceWorker().getInitFontSize() == 0 ) {
      big = new BigDecimal ( aktCompFont.getSize() * sizeF);
    } else {
      big = new BigDecimal ( comp.getCXFontInterfaceWorker().getInitFontSize() * sizeF);
    }
    
    // With base 10 and factor 0.75 the product 7.5 is rounded half up to 8.
    big = big.setScale( 0, BigDecimal.ROUND_HALF_UP);
    // Only the lower bound is applied; results above maxFontSize pass through unchanged.
    size = big.intValue()>minFontSize ? big.intValue() : minFontSize;  
    comp.getCXFontInterfaceWorker().setFontSize(size);
    return true;
  }
  
  /**
   * Bestimmt die größte Fontgröße, deren Höhe und Textbreite in die
   * angegebene Dimension passen: zuerst per Halbierung über die Font-Höhen,
   * dann schrittweise Verkleinerung, bis der Text in die Breite passt.
   * @param c
   * @param d
   * @return
   */
  private static final double generateFontSizeMax(CXFontInterface c, Dimension d) {
    // Needs init to have run, because iBuffer, fontHeight and fontStore are still null before
    // that.
    int lenght = maxFontSize-minFontSize;
    boolean found = false;    
    // array() works here because IntBuffer.allocate creates a heap buffer backed by an array.
    int[]array = iBuffer.array();
    int middle = lenght/2;
    int x = middle;
    do {
      if ( middle == 1 ) found = true;
      middle = middle / 2;
      // The halving search assumes that the heights in the table rise with the font size.
      if ( array[x] < d.getHeight() ) {
        x = x + middle;
      } else {
        x = x - middle;
      }
    } while ( !found );
    
    found = false;    
    int newFontSize = Integer.parseInt((String)fontHeight.get(String.valueOf(x)));
    CXFontSize cxF=null;
    int width1=0;
    int lenghtAll=0;
    do {
      // The search stops at minFontSize even if the text still does not fit there.
      if (newFontSize<=minFontSize) found=true;
      cxF=(CXFontSize)fontStore.get(String.valueOf(newFontSize));
      width1=cxF.width;
      // With an 'M' width of 7 and a text of 10 characters, 70 is compared against the available
      // width.
      lenghtAll = (width1*c.getText().length());
      if (lenghtAll<=d.getWidth()) {
        found=true;
      } else {
        newFontSize--;
      }
    } while (!found);
    return newFontSize;
  }
}
