package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

/**
 * This interface is for Chapterpanels that need questioning and I18Ntext Documentobjects before they can fill data from those.
 */
public interface ValidateableChapterPanel extends ValidateablePanel {
    
    /**
     * fills the panels with data from the given questioning, i18ns and the given index of
     * the chapterlist in the unterlying chapter object.
     * @param q The actual questioning.
     * @param c the actual chapter
     * @param ind the index of the current chapter within the initial questionings chapterlist.
     */
    public void fill(Questioning q, Chapter c, int ind);
    
}
