package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

/**
 * <B>ValidateableChapterPanel</B> <BR>
 * @see de.dalvorio.mQuest.questEditor.ui.ValidateableQuestioningPanel
 * 
 */
public interface ValidateableChapterPanel extends ValidateablePanel
  {
     /**
     * Fills the panel with the given questionnaire, chapter and index.
     */
    public void fill(Questioning actQust, Chapter chapter, int currentIndex);
    
  }
