/*
 * Callback contract for code that prepares a given Questioning.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;

public interface InitQuestioningHelperInterface {
    public void initQuestioning(Questioning qning);
}
