package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

import java.util.List;

/**
 * This interface is for panels d that need questioning and I18Ntext Documentobjects before they can fill data from those.
 */
public interface ValidateableI18nPanel extends ValidateablePanel {
    
    /**
     * fills the panels d with I18N-encoded strings.
     * @param l The list of I18Ntext objects containing the different languages of the actual questioning.
     * @param q The actual questioning.
     * @param c the current chapter, may be null
     */
    public void fill(List<I18Ntext> l, Questioning q, Chapter c);
    
}
