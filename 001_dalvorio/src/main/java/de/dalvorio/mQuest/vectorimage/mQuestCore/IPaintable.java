package de.dalvorio.mQuest.vectorimage.mQuestCore;

/**
 * This interface is used to denote an object that can be painted on a canvas.
 */
public interface IPaintable {

    /**
         * the object is painted using the given Graphics.
         * 
         * @param g
         *            I can paint myself on it
         */
    public void paintMe(AbstractGraphics g);
}
