package de.dalvorio.mQuest.questEditor;

/**
 * Common interface of objects, which should be called to update the go panel part.
 *
 */
public interface AnswerChangeListener {

   /** Should be called to update the go panel part
    * @param panelName - current panel name
    * @param width - new width
    * @param hidden - hasHiddenGotoPanel
    */
   public void updatePanels(String panelName, int width, boolean hidden);

   /**
    * Will be invoked if the answer includeAnswers attribute of the current question element has changed
    */
   public void includeAnswersHasChanged();

}
