package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;

/**
 * This interface is for panels d that need questioning and I18Ntext Documentobjects before they can fill data from those.
 */
public interface ValidateableQuestioningPanel extends ValidateablePanel {
    
    /**
     * fills the panel with the data from the given questioning
     * @param q The actual questioning.
     */
    public void fill(Questioning q);
    
}
