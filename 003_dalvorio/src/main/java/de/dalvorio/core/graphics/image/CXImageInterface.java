package de.dalvorio.core.graphics.image;

import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

/**
 * <p><b>CXImageInterface.java</b> - Interface for UI component which displays
 * background images or more than commonly used</p>
 * 
 * <p>The CXImageInterface can be shared, sets styles and methods for being used
 * by the client.</p>
 *
 */
public interface CXImageInterface {

  /**
   * The bundle is loaded when the interface is initialized. If it or one of the keys below is
   * missing, getBundle or getString throws and that initialization fails, so the first access to
   * these constants fails as well.
   */
  static final ResourceBundle resourceBundle 
    = ResourceBundle.getBundle("conf.CXImageInterface");

  /**
   * These values are read from the bundle, so they are not compile-time constants and are not
   * inlined; reading one triggers the bundle load.
   */
  public static final String IMAGE_TYPE_JPG 
    = resourceBundle.getString("IMAGE_TYPE_JPG");
  public static final String IMAGE_TYPE_GIF 
    = resourceBundle.getString("IMAGE_TYPE_GIF");
  public static final String IMAGE_TYPE_PNG
    = resourceBundle.getString("IMAGE_TYPE_PNG");
  
 // //////////////////////
 //  METHODS
  ///////////////////////  

  
  /**
   * Updates the UI of the component
   */
  public void updateUI();
  
  
  /**
   * Paints background image, used in component
   */
  public void paintBackground(Graphics g);
  
  
  /**
   * Sets the background image with the given filename (INTERNAL, RESOURCE_PATH)
   * 
   * <P>The background image isn't shown, when the <code>setImageDisplayed</code> 
   * is not set to true;</P>
   * <p></p>
   * @param filename Filename as string, <u>restriction</u>:
   *                 Image MUST be in path (resources) of application.
   *                 The name can be with resourcepath.
   */
  public void setBGImage(String filename);

  
  /**
   * Sets the background image URL for set a background image by URL.
   * The image type must be one of type jpg or gif
   * 
   * <P>The background image isn't shown, when the <code>setImageDisplayed</code> 
   * is not set to true;</P>
   * 
   * <p></p>
   * @param url String with type jpg or gif only
   */
  public void setBGImageURL(String url);
  
  
  
  /**
   * For set a image as bytearray to the background
   * 
   * <P>The background image isn't shown, when the <code>setImageDisplayed</code> 
   * is not set to true;</P>
   * 
   * <p></p>
   * @param byteArray bytearray from image
   */
  public void setBGImageAsByteArray(byte[] byteArray);
  
    
  /**
   * For set a image as Image Object. Can be use for images which is 
   * created by own java graphics.
   * 
   * <P>The background image isn't shown, when the <code>setImageDisplayed</code> 
   * is not set to true;</P>
   * <p></p>
   * @param image a Java image object
   */
  public void setBGImageAsImage(Image image);
  
  
  
  /**
   * Get method for set backround image by name (file in resources path)
   * 
   * <p></p>
   * @return backgroundimage filename as string (from resourcepath)
   */
  public String getBGImage();
   
  
  
  /**
   * Get method for background image by url 
   * 
   * <p></p>
   * @return backgroundimage URL
   */
  public String getBGImageURL();
  
  
  
  /**
   * For set the transparence for the background image in percent,
   * in sense of transparence, means:
   * <ul>
   * <li>0 -> the image is transparent and other way around</li>
   * <li>1 -> the image is directly visible 100%</li>
   * </ul>
   * <p></p>
   * @param fade Transparence attribute of type float between 0 and 1
   */
  public void setTransparencyForBackground(double fade);
  
  
  /**
   * Returns the value (percent) for the background image transparency
   * <p></p>
   * @return Transparence attribute of type float between 0 and 1
   */
  public double getTransparencyForBackground();
  
  
  /**
   * Set flag if to be able to fit background image to fill
   * complete panel. No aspect ratio is necessary
   * <p></p>
   * @param fitOn Switches on this feature.
   */
  public void setBGImageFitToPanel(boolean fitOn);
  
   
  /**
   * Returns a boolean determined by bgImageFitToPanel which determines
   * if image will be alignment to show completely
   * <p></p>
   * @return boolean true if image will fit automatically to panel
   *         boolean false is image isn't fit automatically to panel
   */
  public boolean getBGImageFitToPanel();   
  
  
  /**
   * The interface defines own alignment settings for images.
   * Interface can be used to implement your own alignment visibility.
   * 
   * <p>
   * <b>Restrictions</b>:
   * <ul>
   * <li>Not all alignment settings are available. Use <code>getBGImageFitToPanel</code></li>
   * <li>This setting has no effect, when <code>setBGImageFitToPanel(true)</code></li>
   * </ul>
   * 
   */
  public static interface Alignment {
 
    /**
     * The values run row by row through a 3 by 3 grid: row is value / 3 (top, middle, bottom) and
     * column is value % 3 (left, centre, right). For example MIDDLE_RIGHT is 5, which gives row 1
     * and column 2.
     */
    public final static int TOP_LEFT    = 0;
    public final static int TOP         = 1;
    public final static int TOP_RIGHT   = 2;
    public final static int MIDDLE_LEFT = 3;
    public final static int MIDDLE      = 4;
    public final static int MIDDLE_RIGHT= 5;
    public final static int BOTTOM_LEFT = 6;
    public final static int BOTTOM      = 7;
    public final static int BOTTOM_RIGHT= 8;
    
    
    /**
     * Specifies how the image is set at top of panel
     * Sets image orientation by int at top, middle or bottom and left, centered or right
     * <p></p>
     * @param imageAlign Defined in <code>Alignment</code> Interface
     */
    public abstract void setImageAlignment(int imageAlign);
    
    
    /**
     * Gets the directive for alignment, <code>TOP_LEFT</code> by default.
     * <p></p>
     * @return image orientation.
     */
    public abstract int getImageAlignment();
  }
  
  

  /**
   * For make the background image visible or invisible<p>
   * 
   * If this is set to <code>false</code>, no loaded images can painted.
   * To show existing (preloaded images), set
   * this to <code>true</code> again.<p>
   * For default has this to covered {@link #setBGImage(String)},
   * {@link #setBGImageURL(String)} and {@link #setBGImageAsByteArray(byte[])}
   * by correctly work with initialized images.<p>
   * 
   * @param displayed makes the image displayed or not displayed
   */
  public void setImageDisplayed(boolean displayed);
  
  
  /**
   * Determines if the background image is shown or not
   * <p></p>
   * @return <code>boolean</code> true if background image is displayed, 
   *         <code>boolean</code> false if background image is not displayed
   */
  public boolean getImageDisplayed();

}
