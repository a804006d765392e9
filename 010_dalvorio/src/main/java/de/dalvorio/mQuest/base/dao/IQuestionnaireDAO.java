/*
 * Declares persistence and lookup of questionnaires and their parts: whole questionnaires,
 * chapters, questions, images, attachments with their metadata, categories and summary info.
 * Questionnaires are addressed by a String reference or file name, or by an int persist id, and
 * several reads take a language code. Writes accept untyped Object values, while reads return
 * typed model objects.
 */
package de.dalvorio.mQuest.base.dao;

import de.dalvorio.mQuest.attachments.AttachmentMetaData;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.businesslogic.qnnaireInfo.QuestionnaireInfosTO;
import de.dalvorio.mQuest.category.IPreStartScreenCategory;

import java.util.Map;

public interface IQuestionnaireDAO {

    /**
     * The questionnaire is passed as Object, so the compiler does not check the type an
     * implementation expects; the same holds for chapters and attachments below.
     */
    public void storeQuestionnaire(String qnnaireREF, Object questionnaire, String taskType) throws Exception;
    public void storeChapterOfQuestionnaire(String persistId, Object chapter);
    public String[] getQuestionnaireList();
    public Map<String, AttachmentMetaData> getQuestionnaireAttachmentsMetaData(String questionnaireId);
    public void deleteQuestionnaire(String questionnairREF);
    public void storeQuestionnaireAttachment(String questionnaireREF, Object attachment);
    public void deleteQuestionnaireAttachmentMetaData(String questionnaireREF, String fileName);
    /**
     * @return attachment name to hash of the attachments of all tasks of the questionnaire
     */
    public Map<String, Long> getTaskAttachmentsMetaDataForQuestionnaire(String questionnaireId);
    public QuestionnaireInfosTO getQuestionnaireInfosTO(String qnnaireREF, String lang);
    public IPreStartScreenCategory[] getAllCategories();
    public String[] getQuestionnairesByCategory(String category);
    public boolean existsQuestionnaire(String qnnaireREF);
    public IBQuestion[] getQuestions(IBQuestionnaire questionnaire);
    public boolean questionExistsForQuestionnaire(int persistIdQuestionnaire, String questionName);
    public void loadQuestionImages(String qnnaireFilename, IBQuestion question);
    public byte[] loadLegacyImage(String qnnaireFilename, long imageId);
    public void cleanUp();
    public IBQuestionnaire getQuestionnaire(String questionnairREF, String lang);
    public IBChapter getChapter(String questionnNaireREF, int persistId, String language);
    public IBChapter cloneChapter(IBChapter chapter);
    public IBQuestion getQuestion(int persistIdQuestion, IBQuestionnaire qnnaire);
    /**
     * Unlike getQuestionByVarname, this overload returns an array, so one variable name can map to
     * several questions.
     */
    public IBQuestion[] getQuestion(String varname, final IBQuestionnaire qnnaire);
    /**
     * The ByPersistId lookups take a file name rather than a loaded questionnaire.
     */
    public IBQuestion getQuestionByPersistId(int persistIdQuestion, String questionnaireFile);
    public IBQuestionnaire getQuestionnaireByPersistId(int persistIdQuestionnaire, String questionnaireFile);
    public IBQuestion getQuestionByVarname(String varname, IBQuestionnaire qnnaire);
    public String getQuestionPropertiesByVarname(String varname, String propertyVarname, int qnnaireId);
    /**
     * Loads image bytes by id alone, without the questionnaire file name that loadLegacyImage
     * needs.
     */
    public byte[] getQnnaireImage(long imageId);
}
