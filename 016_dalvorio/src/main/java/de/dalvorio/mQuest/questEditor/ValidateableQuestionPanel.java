package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.jaxb.questioning.Question;

/**
 * This interface is for panels that need single question objects before they can fill data from those.
 */
public interface ValidateableQuestionPanel extends ValidateablePanel {
    
    /**
     * fills the panel with data from the given question.
     *
     * @param question The question from which to get the data.
     */
    public void fill(Question question);
    
}
