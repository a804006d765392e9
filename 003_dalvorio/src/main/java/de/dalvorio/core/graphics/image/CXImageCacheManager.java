package de.dalvorio.core.graphics.image;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * <p><b>CXImageCacheManager.java</b> - Manager class for manage a image cache implementation with keys and objects.</p>
 * 
 *
 * If an object is out of scope of the vm, it will wiped out from memory
 * (and also from this cache by helping of its internal associated key object)
 * due to the automatic soft reference handling
 *
 */
public class CXImageCacheManager {
  
  // singleton for image cache manager
  private static CXImageCacheManager manager;
  
  // singleton for broken image key, used when given image can't found
  private static final String BROKEN_IMAGE_KEY = "brokenimage.cachekey";
  
  // filename for broken image picture
  private static final String BROKEN_IMAGE_FILENAME = "BrokenImage.gif";
  
  // the local imagecache itself in memory
  private static CXCache imageCache = new CXCache();
  
  
  private CXImageCacheManager() {}
  
  
    
  
  /**
   * Singleton for cache manager
   * <p></p>
   * @return CXImageCacheManager singleton
   */
  public static CXImageCacheManager getInstance() {
    if(manager == null)
      manager = new CXImageCacheManager();
    return manager;  // return singleton instance  
  }
  
  
  
  
  
  /**
   * <p>Gets the image from cache. If image was already in cache, it will be 
   * read from this cache, if not, the image will be downloaded and put to cache.
   * The cachekey is here the URL (or another string text), given from method parm.</p>
   * 
   * <p>Note that the image is directly set to the image panel to render the image.</p>
   * 
   * <P>In case of an error, when the url isn't a valid url, perhaps wrong formed, 
   * or an ation wasn't possible to get the image.<br>
   * The method sets the default "broken-image-icon" to the image panel.</P>
   * 
   * @param url The url text to get the image file from
   * @param imagePanel The panel for rendering the image to
   */
  public void fetchImage(String url, CXImageInterface imagePanel) {
  
    // we have the url as our hash key to our image object,
    // when key exists, we can get the image from cache
    Image cachedImage = (Image)imageCache.get(url);
    if (cachedImage != null) {
      // A cache hit is applied at once, on the caller's thread.
      imagePanel.setBGImageAsImage(cachedImage);
    }
    // if not in cache (has no matching key), we have to download,create and set the image into the cache 
    else {
      // the image is loaded later on the event dispatching thread (invokeLater)
      ImageCreater ic = getImageCreaterInstance();
      
      // A miss returns before the image is set; the panel receives it later on the event
      // dispatching thread.
      ic.createImage(url, imagePanel);
    }
      
  }
  
  
  
  
  
  
  
  
  
  /**
   * Used by <code>fetchImage</code> to return an instance from inner class ImageCreater
   * <p></p>
   * @return a ImageCreater to use for create an image object from path,url or byte-representations
   */
  private ImageCreater getImageCreaterInstance() {
    // A new creator is made for every request because it keeps url and panel in fields until run
    // executes. A shared instance would let a second request overwrite the first before it runs.
    return new ImageCreater();
  }
  
  
  
  
  /**
   * <p><b>CXImageCacheManager.java</b> - Inner class, for creating an 
   * image on the event dispatching thread, used by CXImageCacheManager only.</p>
   * 
   * <p>Use of the <code>SwingUtilities.invokeLater()</code> method.</p>
   *
   */
  private class ImageCreater implements Runnable {
    
    String theUrl;
    CXImageInterface theImagePanel;
    
    
    public ImageCreater() {
    }

    
    /**
     * Schedules the image creation on the event dispatching thread.
     * 
     * <p>If isBrokenImageNeeded, the image is set to broken-image-logo. The 
     * internal map with predefined broken-image-icon is first filled with 
     * default value, then taken from cache, thus we don't need to create 
     * a new image object here again and again. It always will be the same.</p>
     * <p></p>
     * @param url Text-String with url
     * @param imagePanel Panel used for rendering the image
     */
    public void createImage(String url, CXImageInterface imagePanel) {
      theUrl = url;
      theImagePanel = imagePanel;
      // The reachability probe in run happens on a background thread; the image is then set on
      // the event dispatching thread.
      new Thread(this).start();
    }

    
   
    
    /**
     * Runnable class
     * <p></p>
     * @see java.lang.Runnable#run()
     */
    public void run() {
      URL imageURL = getURL(theUrl);
      boolean isBrokenImageNeeded = false;
      
      // is this url wrong?
      if (imageURL == null) {
        // set the broken image
        isBrokenImageNeeded = true;
      }
      else {
        // check if image should be loaded or not               
        try {
          // if exists, then get the image 
          // always open a little stream to check if exists
          InputStream inputStreamFromURL = imageURL.openStream();     
          // The stream is opened only to prove the URL answers and is closed at once; the image
          // data is not read here.
          inputStreamFromURL.close();
        } 
        catch (IOException e) {
          // inputstream could't opend
          isBrokenImageNeeded = true;        
        }
      }
      
      final boolean brokenImageNeeded = isBrokenImageNeeded;
      final URL loadedURL = imageURL;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
      // A broken image is never stored under the requested URL, so the next fetch for that URL
      // tries the download again.
      if (brokenImageNeeded) {
        // try to get the image from cache
        Image brokenImage = (Image) imageCache.get(BROKEN_IMAGE_KEY);
        // The broken image is shared under its own key. Because the cache holds it softly it can
        // be collected, and then it is created again here.
        if (brokenImage == null) {
          // if default image is not in cache, create default broken image icon and save in cache
          // the context class loader is used to get the url
          URL urlToBrokenImage = Thread.currentThread().getContextClassLoader().getResource(BROKEN_IMAGE_FILENAME);          
          // Toolkit.createImage returns immediately; pixel data loads asynchronously, so a cached
          // Image can still be incomplete when it is first drawn.
          brokenImage = Toolkit.getDefaultToolkit().createImage(urlToBrokenImage);
          imageCache.put(BROKEN_IMAGE_KEY, brokenImage);
        }
        theImagePanel.setBGImageAsImage(brokenImage);
      }
      else {       
        // The cached entry is softly held and can disappear under memory pressure; fetchImage then
        // loads the image again.
        Image image = Toolkit.getDefaultToolkit().createImage(loadedURL);
        imageCache.put(theUrl, image);
        theImagePanel.setBGImageAsImage(image);
      }
      // update UI if swing component is rendered inside eventdispatching thread
      theImagePanel.updateUI();
        }
      });
    }
    
    
    
    
    /**
     * Method, to create a instance of java.net.URL from the passed url parm.
     * It catches a <code>MalformedURLException</code>, if given url-string is not 
     * valid or not correct formed.
     * <p></p>
     * @param url String with url 
     * @return java.net.URL or <code>null</code> if <code>MalformedURLException</code> 
     *         was caught
     */
    private URL getURL(String url) {
      URL result = null;
      try {
        // A null or badly formed string raises MalformedURLException, so the caller receives null
        // and shows the broken image.
        result = new URL(url);
      } 
      catch (MalformedURLException e) {}
      return result;
    }
    
  }
   
  
}
