package de.dalvorio.mQuest.vectorimage.mQuestCore;

/**
 * 
 * a interface which defines an object that can be painted to a VectorImage
 * 
 */
public interface IPaintableVectorImageObject extends IPaintable, IStoreable {

}
