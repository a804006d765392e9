package de.dalvorio.mQuest.vectorimage.mQuestCore;

/**
 * minimal graphics abstraction used to paint vector image objects.
 */
public abstract class AbstractGraphics {
  
  /**
   * draws a line using the x and y of the beginning and endpoint
   * @param x1 begin of the line
   * @param y1 begin of the line
   * @param x2 end of the line
   * @param y2 end of the line
   */
  public abstract void drawLine(int x1, int y1, int x2, int y2);
}
