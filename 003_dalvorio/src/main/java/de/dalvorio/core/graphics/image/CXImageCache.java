package de.dalvorio.core.graphics.image;

import java.awt.Image;

/**
 * <p><b>CXImageCache.java</b> - BASEClass for scheduling
 * entries on an image cache</p>
 *
 * This base implementation stores nothing; subclasses can provide
 * a cache to reduce loading/reading the same imagefiles all the time.
 *
 */
public class CXImageCache {


  /**
   * This base class stores nothing: fetchImage always returns null and contains always returns
   * false.
   */
  public CXImageCache() {
  }


  /**
   * Set image to image cache with filename or another keyvalue as url
   * equivalent.<br>The returned (fetched) image is certainly constant and
   * unique for the underlying key.
   * 
   * @param url
   * @param image
   */
  public void addImage(String url, Image image) {
  }


  /**
   * @param url
   * @return Image
   */
  public Image fetchImage(String url) {
    return null;
  }


  /**
   * @param url
   * @return true, if cache contains image with associated cachekey
   */
  public boolean contains(String url) {
    return false;
  }

}
