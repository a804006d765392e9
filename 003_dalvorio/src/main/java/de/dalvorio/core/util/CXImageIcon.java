/*
 * Creates Swing image icons from URLs only through two static factories, since the constructor is
 * private. getIcon swaps in the Error.gif resource from the thread's context class loader when
 * loading throws NullPointerException; getIconWithException passes that exception on.
 */
package de.dalvorio.core.util;

import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.log4j.Category;

public class CXImageIcon
extends ImageIcon
{

  private static final String errorIcon = "Error.gif";

  private static Category cat = Category.getInstance("CXImageIcon");

  private CXImageIcon(URL url) {
    super(url);
  }

  public static CXImageIcon getIcon(URL givenURL) {
    CXImageIcon returnValue;
    try {
      returnValue = new CXImageIcon(givenURL);
    } catch (NullPointerException npEx) {
      returnValue = new CXImageIcon(
        Thread.currentThread().getContextClassLoader()
        .getResource(errorIcon));
      // The URL is only logged when debug logging is enabled.
      if (cat.isDebugEnabled())
        cat.debug("Image not found: " + givenURL);
    }
    return returnValue;
  }

  public static CXImageIcon getIconWithException(URL givenURL)
    throws NullPointerException {
    return new CXImageIcon(givenURL);
  }

}
