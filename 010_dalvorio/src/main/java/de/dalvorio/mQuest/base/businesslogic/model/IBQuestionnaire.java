/*
 * Declares what a questionnaire model offers beyond IQuestionnaire: questions, chapters and the
 * questionnaire tree, commands, codings, upload settings, a checksum and a start question id. It
 * also declares a settable persist id and description.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;

import java.util.Hashtable;

public interface IBQuestionnaire extends IQuestionnaire {

	Hashtable getQuestions();

	Chapter getChapter(int id);

	SortedHashtable getChapters();

	String getMore();

	int getChecksum();

	boolean hasCommands();

	Hashtable getCommands();

	String getCommand(int i);

	int getStartQuestionId();

	String getCoding(int id);

	Hashtable getCodings();

	String getUploadHost();

	int getUploadMediaPort();

	String getProvidingCode();

	SortedHashtable getQuestionnaireTree();

	/**
	 * QuestioningState.setBQuestionnaire copies the value returned by getPersistId into its own
	 * field when the questionnaire is set.
	 */
	void setPersistId(int persistId);

	int getPersistId();

	void setQuestionnairedesc(String name);

}
