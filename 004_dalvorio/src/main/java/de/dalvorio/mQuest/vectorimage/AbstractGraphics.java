package de.dalvorio.mQuest.vectorimage;

/**
 * Base class used for simple 2D Graphics.
 * Used to perform painting operations for vector images.
 * Instances of these objects can't be created directly; concrete
 * subclasses provide the actual drawing.
 */
public abstract class AbstractGraphics
{
   /**
    * Draws a straight line from (x1, y1) to (x2, y2).
    */
   public abstract void drawLine(int x1, int y1, int x2, int y2);
}
