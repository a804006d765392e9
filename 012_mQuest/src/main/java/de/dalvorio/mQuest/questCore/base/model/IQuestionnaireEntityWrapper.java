package de.dalvorio.mQuest.questCore.base.model;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

import java.util.Date;
import java.util.Hashtable;

/**
 * defines methods for objects which wrap around a {@link Questioning} object
 * and extend it with json format and more features
 * 
 * 
 */
public interface IQuestionnaireEntityWrapper {

    /**
     * @return the id of related questionnaire project
     */
    int getPersistId();

    /**
     * @return the name of related questionnaire
     */
    String getName();

    /**
     * @return the wrapped questioning object
     */
    Questioning getQuestioning();

    /**
     * @return the version of mquest the questionnaire
     */
    String getApplicationVersion();

    /**
     * @return the version of the questionnaire
     */
    int getVersion();

    /**
     * @return attached images of questionnaire
     */
    Hashtable<String, byte[]> getImages();

    /**
     * @return ACL data contained in questionnaire
     */
    @Deprecated
    Hashtable<String, byte[]> getAclData();

    /**
     * @return CDL files contained in questionnaire
     */
    Hashtable getCDLs();

    /**
     * @return additional files contained in questionnaire
     */
    Hashtable<String, byte[]> getAdditionalFiles();

    /**
     * @return the date of last publication of questionnaire
     */
    Date getLastPublished();

    /**
     * @return the qning object containing values from json if exists
     */
    Questioning getEditorQning();

    /**
     * @return the wrapper object for important properties of a questioning
     *         object
     */
    QuestioningWrapper getQuestioningWrapper();
}
