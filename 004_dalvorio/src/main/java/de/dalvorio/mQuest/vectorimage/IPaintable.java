/*
 * Declares something that can draw itself onto an AbstractGraphics target.
 */
package de.dalvorio.mQuest.vectorimage;

public interface IPaintable
{
  public void paintMe(AbstractGraphics target);
}
