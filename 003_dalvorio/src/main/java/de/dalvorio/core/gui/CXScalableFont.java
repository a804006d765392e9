package de.dalvorio.core.gui;

/**
 * Abstract methods for interchanging font properties of GUI components
 */
public interface CXScalableFont {

  /** Set the component text
   * @param aText
   */
  public void setText(String aText);

  /** Retrieve the component text
   * @return String
   */
  public String getText();

}
