/*
 * Marks elements that can both be painted and stored to a stream.
 */
package de.dalvorio.mQuest.vectorimage;

public interface IPaintableVectorImageObject extends IPaintable, IStoreable
{

}
