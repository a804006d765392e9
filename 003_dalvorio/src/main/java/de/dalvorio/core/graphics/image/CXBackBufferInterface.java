package de.dalvorio.core.graphics.image;

import java.awt.Image;

/**
 * <p><b>CXBackBufferInterface.java</b> - interface for handling backbuffering</p>
 * 
 * <p>Images, graphical content and so on can be hold within a <code>Image</code> object
 * as backbuffer and used to improve drawing performance to reduce splicker bugs.
 * This interface defines a general set of methods needed by including classes to draw
 * their own "sprite" correctly in a BackBuffer.</p>
 *
 */
public interface CXBackBufferInterface {
  
  /**
   * Determines that the cxbackbuffer is existing, but has no content
   */
  public static final int IS_NULL = 0;
  
  /**
   * Determines that the cxbackbuffer is existing and has content
   */
  public static final int IS_OK = 1;
  
  /**
   * Determines that the cxbackbuffer is existing and was updated.
   * On changes to previous <code>IS_OK</code> content, the content will
   * not be repainted, but only inserted in the backbuffer.
   */
  public static final int IS_UPDATED = 2;
  
  /**
   * Determines that the cxbackbuffer isn't any longer visible and will be removed.
   */
  public static final int IS_REMOVED = 3;  
  
  /**
   * Determines that the cxbackbuffer size has changed.
   */
  public static final int IS_RESIZED = 4;  
  
  
  /**
   * Determines that the cxbackbuffer location has changed.
   */
  public static final int IS_MOVED = 5;

  /**
   * Internal BackBuffer states
   */
  public static final int DO_UPDATE = 10;
  
  /**
   * The internal codes start at 10, apart from the IS_ values 0 to 5, so a single int can carry
   * either set and a value from one set is never mistaken for the other. Both sets are plain ints
   * with no check on their range.
   */
  public static final int DO_REMOVE = 11;
  
  public static final int DO_UPDATE_BB = 12;
  
  public static final int DO_SECONDLEVELBB = 13;
  
  public static final int USE_SECONDLEVELBB = 14;
  
  /**
   * Wrap painting calls from UI to an image
   * Then set the image in the backbuffer
   */
  public void paintBaseElementToImage();

  /**
   * Non-persisted <code>BufferedImage</code> to be alternative for offscreen 
   * buffer or any other use of a "image-buffered-thing".
   * 
   * This buffer is related to the <code>addNotify</code> method, thus reloaded 
   * on window initialization and null after window is closed, for example.
   * If called it will always be the selected backbuffer for usage, created
   * if not done before.
   * 
   * @return Returns the image.
   */
  public Image getCXBackBuffer();
  
  /**
   * init offscreen image
   */
  public void initOffscreen();
  
  /**
   * Resets VolatileImage int the container
   */
  public void resetRestoreVolatileImages();

  /**
   * If necessary restores content of a changed image
   */
  public void restoreSpriteContent();
  
  /**
   * Repaints new Volatile Images content
   * Necessary, e.g. on graphiccard/display device changes
   */
  public void repaintVI();
  
  
  
  /**
   * Informs the observable class that the backbuffer has  change somehow.
   */
  public void informStateBBHasChanged(int changeObject);  
}
