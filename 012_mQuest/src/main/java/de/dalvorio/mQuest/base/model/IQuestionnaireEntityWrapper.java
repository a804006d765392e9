/*
 * Declares read access to a stored questionnaire: its persisted id, name and version, the
 * questioning and editor questioning objects, a QuestioningWrapper, name-to-bytes tables for
 * images and additional files, and the last publish date.
 */
package de.dalvorio.mQuest.base.model;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

import java.util.Date;
import java.util.Hashtable;

public interface IQuestionnaireEntityWrapper
{
	public int getPersistId();
	
	public String getName();
	
	public Questioning getQuestioning();
	
	/**
     * Get the version of Questionnaire-Editor used to create the questionnaire.
     */
    public String getApplicationVersion();

	public int getVersion();

	public Hashtable<String, byte[]> getImages();

	@Deprecated
	public Hashtable<String, byte[]> getAclData();

	public Hashtable getCDLs();

	public Hashtable<String, byte[]> getAdditionalFiles();
	
	public Date getLastPublished();
	
	
	public Questioning getEditorQning();
	
	public QuestioningWrapper getQuestioningWrapper();
	

}
