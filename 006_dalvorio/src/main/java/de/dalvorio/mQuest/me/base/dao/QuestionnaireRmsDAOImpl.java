/*
 * Serves questionnaires from RMS record stores, keeping one deserialized questionnaire and its
 * serializer in instance fields as a cache. Every read path first calls initQnnaireSerializer,
 * which keeps, reloads or switches that cache by questionnaire id and language. Questions are
 * never cached: each request looks up the question's record id in the cached questionnaire's
 * question table and deserializes a new BQuestion. Writes of whole questionnaires go to
 * RMSHandler, and image attachments are added to the store with an update to the image index in
 * record 4. Many interface methods are not backed by record stores and throw IllegalAccessError.
 */
package de.dalvorio.mQuest.me.base.dao;

import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.businesslogic.qnnaireInfo.QuestionnaireInfosTO;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.category.IPreStartScreenCategory;
import de.dalvorio.mQuest.me.base.persist.QnnaireRMSSerializer;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;
import de.dalvorio.mQuest.mese.persist.SharedReaderWriter;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * {@link IQuestionnaireDAO} implementation based on the RMS record stores.
 * 
 */
public class QuestionnaireRmsDAOImpl implements IQuestionnaireDAO {
    /**
     * The category name leaves out the "me" package segment, so log configuration has to use this
     * exact name.
     */
    private static Category cat = Category.getInstance("de.dalvorio.mQuest.base.dao.QuestionnaireRmsDAOImpl");
    
    /**
     * Serializer of the cached questionnaire; it is null before the first load and after cleanUp,
     * and a null value makes the next read build a new serializer and deserialize the
     * questionnaire again.
     */
    private QnnaireRMSSerializer qnnaireSerializer = null;
    
    /**
     * Last deserialized questionnaire. cleanUp leaves it in place, and getQuestionnaire hands out
     * this very instance.
     */
    private BQuestionnaire bQuestionnaire = null;

    /**
     * @see de.dalvorio.mQuest.base.dao.IQuestionnaireDAO#storeQuestionnaire(java.lang.String, java.lang.Object, java.lang.String)
     */
    @Override
    public void storeQuestionnaire(String questionnaire, Object data, String category) throws Exception {
        // data has to be a DataInputStream, or the cast throws ClassCastException; category is not
        // used.
        RMSHandler.writeQuestioningByteStreamToRs(questionnaire, (DataInputStream)data);
    }

    /**
     * @see de.dalvorio.mQuest.base.dao.IQuestionnaireDAO#storeQuestionnaireWithMedia(java.lang.String, java.lang.Object, java.lang.String)
     */
    public void storeQuestionnaireWithMedia(String questionnaire, Object data, String category) throws Exception {
        // Same write path as storeQuestionnaire; media isn't handled separately, and category is
        // ignored.
        RMSHandler.writeQuestioningByteStreamToRs(questionnaire, (DataInputStream)data);
    }

    @Override
    public IBQuestionnaire getQuestionnaire(String questionnaireId, String language) {
        // RecordStoreNotFoundException must be caught before the general Exception. A
        // questionnaire with no store gives null without a log entry, while any other failure is
        // logged and also gives null.
        try {
            initQnnaireSerializer(questionnaireId, language);
            return bQuestionnaire;
        } catch (RecordStoreNotFoundException e) {
            return null;
        } catch (Exception e) {
            cat.error("Could not retrieve questionnaire " + questionnaireId, e);
            return null;
        }
    }

    public IBQuestionnaire getQuestionnaireData(String questionnaireId, String language) {
        // IllegalAccessError is an Error, so callers' catch (Exception) blocks don't catch it.
        throw new IllegalAccessError("Not supported method for rms dao!");
    }

    private void initQnnaireSerializer(String questionnaireId, String language) throws RecordStoreException, IOException {
        // Example: with "A" cached in "en", ("A","en") does nothing, ("A","de") reloads if "de" is
        // among the questionnaire's languages, and ("A","fr") with no "fr" keeps the "en" version.
        // ("B", any) runs cleanUp, builds a new serializer and loads "B".
        if (qnnaireSerializer == null) {
            qnnaireSerializer = new QnnaireRMSSerializer(questionnaireId);
            initQuestionnaire(questionnaireId, language);
        } else if (!qnnaireSerializer.getQuestionnaireId().equals(questionnaireId)) {
            cleanUp();
            qnnaireSerializer = new QnnaireRMSSerializer(questionnaireId);
            initQuestionnaire(questionnaireId, language);
        } else if (!bQuestionnaire.getCurrentLanguage().equals(language)) {
            if (DataStructUtil.arrayContains(bQuestionnaire.getLanguages(), language)) {
                initQuestionnaire(questionnaireId, language);                    
            }
        }
    }

    private void initQuestionnaire(String questionnaireId, String language) throws IOException, RecordStoreException {
        // A new object on each load, so a questionnaire returned earlier keeps its old language
        // and content.
        bQuestionnaire = new BQuestionnaire();
        bQuestionnaire.setQuestionnaireId(questionnaireId);
        bQuestionnaire.setCurrentLanguage(language);
        qnnaireSerializer.deserializeQuestionnaire(bQuestionnaire);
    }


    @Override
    public IBQuestion getQuestion(int questionId, IBQuestionnaire questionnaire) {
        try {
            initQnnaireSerializer(questionnaire.getQuestionnaireId(), questionnaire.getCurrentLanguage());
            // The question table maps question id to record id. An unknown id gives a
            // NullPointerException on intValue, which the catch below logs before returning null.
            Hashtable qns = bQuestionnaire.getQuestions();
            int qnRid = ((Integer)qns.get(new Integer(questionId))).intValue();
            // A new BQuestion is read from the record store on each call; nothing is cached per
            // question.
            BQuestion bQuestion = new BQuestion();
            bQuestion.setPersistId(qnRid);
            qnnaireSerializer.deserializeQuestion(bQuestion);
            return bQuestion;
        } catch (Exception e) {
            cat.error("Could not retrieve questionnaire " + questionnaire.getQuestionnaireId() + "'s question "
                    + questionId, e);
            return null;
        }
    }
    
    public void loadQuestionImages(String questionnaireName, IBQuestion question) {
        BQuestion bQuestion = (BQuestion)question;
        try {
            // Uses the cached questionnaire and serializer, so it must follow a load of the same
            // questionnaire; questionnaireName isn't used. Any failure is caught and logged,
            // leaving the question without image data.
            Hashtable imagesIdMap = bQuestionnaire.getImages();
            if (imagesIdMap != null) {
                // An id of -1 or less means no image; the long ids are narrowed to int to match
                // the index keys.
                int imageId = (int)bQuestion.getImageId();
                int imageRid;
                if (imageId > -1) {
                    imageRid = ((Integer)imagesIdMap.get(new Integer(imageId))).intValue();
                    bQuestion.setImageData(qnnaireSerializer.getImage(imageRid));
                }
                imageId = (int)bQuestion.getHelpImageId();
                if (imageId > -1) {
                    imageRid = ((Integer)imagesIdMap.get(new Integer(imageId))).intValue();
                    bQuestion.setHelpImageData(qnnaireSerializer.getImage(imageRid));
                }
            }
        } catch (Exception e) {
            cat.error("Could not load images of question " + bQuestion.getQuestionId(), e);
        }
    }

    @Override
    public void cleanUp() {
        // Only the serializer is dropped; bQuestionnaire stays, and the next read rebuilds both
        // because the serializer is null.
        if (qnnaireSerializer != null) {
            qnnaireSerializer.clean();
            qnnaireSerializer = null;
        }
    }

    public String[] getQuestionnaireList() {
        return RMSHandler.listQuestioningRs();
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.dao.IQuestionnaireDAO#deleteQuestionnaire(java.lang.String)
     */
    public void deleteQuestionnaire(String qnnaireName) {
        try {
            // The cached serializer is dropped before the record store is deleted.
            cleanUp();
            // The interrupted result id is stored under INTERRUPTED_RESULT_ID followed by the
            // questionnaire name, and it is removed only when it exists.
            if (AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().hasProperty(
                    MQuestConfigurationKeys.INTERRUPTED_RESULT_ID + qnnaireName, true)) {
                AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().removeProperty(
                        MQuestConfigurationKeys.INTERRUPTED_RESULT_ID + qnnaireName, true);
            }
            // The interrupted-questionnaire marker is removed only when it names this
            // questionnaire; another questionnaire's interrupted session stays resumable.
            if (qnnaireName.equals(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(
                    MQuestConfigurationKeys.INTERRUPTED_QNNAIRE_NAME, true, false))) {
                AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().removeProperty(
                        MQuestConfigurationKeys.INTERRUPTED_QNNAIRE_NAME, true);
            }
            // A RecordStoreException here is only logged; the property removals done above stay in
            // effect.
            RMSHandler.deleteQuestionnaireRs(qnnaireName);
        } catch (RecordStoreException e) {
            cat.error("Could not delete questionnaire " + qnnaireName, e);
        }
    }

    public IBQuestion getQuestion(int questionPersistId) {
        throw new IllegalAccessError("Not supported method for rms dao!");
    }

    public IBQuestionnaire getQuestionnaire(int qnnairePersistId) {
        throw new IllegalAccessError("getQuestionnaire by persist id not supported");
    }

    public IBQuestion getQuestionByVarname(String varname, IBQuestionnaire questionnaire) {
        try {
            // Each inner getQuestion call runs initQnnaireSerializer again, which then finds the
            // cache current and does nothing.
            initQnnaireSerializer(questionnaire.getQuestionnaireId(), questionnaire.getCurrentLanguage());
            int[] qnIds = bQuestionnaire.getQuestionIdList();
            if ((qnIds != null) && (varname != null)) {
                IBQuestion question;
                // Questions are deserialized one by one in id-list order until the first varname
                // match, so a miss reads every question.
                for (int i = 0; i < qnIds.length; i++) {
                    question = getQuestion(qnIds[i], questionnaire);
                    if (question != null) {
                        if (varname.equals(question.getVarname())) {
                            return question;
                        }
                    }
                }
                return null;
            } else {
                return null;
            }
        } catch (Exception e) {
            cat.error("Could not retrieve questionnaire " + questionnaire.getQuestionnaireId() + "'s question ["
                    + varname + "]", e);
            return null;
        }
    }

    public String getQuestionPropertiesByVarname(String varName, String questionnaireName, int questionnaireVersion) {
        throw new IllegalAccessError("Not supported method for rms dao!");
    }

    public byte[] getQnnaireImage(long imageId) {
        throw new IllegalAccessError("Not supported method for rms dao!");
    }

    public IBQuestion getQuestionByPersistId(int questionPersistId, String language) {
        throw new IllegalAccessError("Not supported method for rms dao!");
    }

    public IBQuestionnaire getQuestionnaireByPersistId(int qnnairePersistId, String language) {
        throw new IllegalAccessError("Not supported method for rms dao!");
    }

    public QuestionnaireInfosTO getQuestionnaireInfosTO(String qnaireName, String taskId) {
        throw new IllegalAccessError("Not supported method for rms dao!");
    }

    /**
     * @see de.dalvorio.mQuest.base.dao.IQuestionnaireDAO#storeChapterOfQuestionnaire(java.lang.String, java.lang.Object)
     */
    @Override
    public void storeChapterOfQuestionnaire(String questionnaireName, Object chapterObjects) {
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.dao.IQuestionnaireDAO#getQuestionnaireAttachmentsMetaData(java.lang.String)
     */
    @Override
    public Map getQuestionnaireAttachmentsMetaData(String questionnaireId) {
        // The record stores keep no attachment meta data, so every attachment counts as new.
        return new Hashtable();
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.dao.IQuestionnaireDAO#storeQuestionnaireAttachment(java.lang.String, java.lang.Object)
     */
    @Override
    public void storeQuestionnaireAttachment(String questionnaireName, Object attachment) {
        // An image goes into the questionnaire's record store and its image index (record 4) under
        // its attachment id; the other attachments are kept by the acl DAO and the file adaptor.
        AttachmentInfoContainer image = (AttachmentInfoContainer) attachment;
        // Only attachments of type "image" are stored; comparing from the literal side also covers
        // a null type.
        if (!"image".equals(image.getType())) {
            return;
        }
        try {
            // Dropping the cached serializer makes the next read deserialize the questionnaire
            // again from the updated store.
            cleanUp();
            RecordStore rs = RMSHandler.getQuestionnaireRs(questionnaireName, false);
            try {
                // The image bytes become a new record first, and its record id then goes into the
                // index, e.g. attachment id 7 stored as record 12 adds 7 -> 12.
                int imageRid = rs.addRecord(image.getData(), 0, image.getData().length);
                Hashtable imageIndex = new Hashtable();
                // Record 4 holds the serialized image index of attachment id to record id; it is
                // parsed into a new table so the new entry can be added.
                SharedReaderWriter.readHashtable(new DataInputStream(new ByteArrayInputStream(rs.getRecord(4))), imageIndex);
                imageIndex.put(new Integer((int) image.getAttachmentId()), new Integer(imageRid));
                byte[] indexData = MQuestObjectSerializer.asByteArray(imageIndex);
                // The updated index is written back in place to record 4.
                rs.setRecord(4, indexData, 0, indexData.length);
            } finally {
                // The store is closed even when a step fails; the outer catch only logs the
                // failure.
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            cat.error("Could not store image " + image.getName() + " of questionnaire " + questionnaireName, e);
        }
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.dao.IQuestionnaireDAO#getTaskAttachmentsMetaDataForQuestionnaire(java.lang.String)
     */
    @Override
    public Map<String, Long> getTaskAttachmentsMetaDataForQuestionnaire(String questionnaireId) {
        throw new IllegalAccessError("Not supported method for rms dao!");
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.dao.IQuestionnaireDAO#deleteQuestionnaireAttachmentMetaData(java.lang.String, java.lang.String)
     */
    @Override
    public void deleteQuestionnaireAttachmentMetaData(String questionnaireId, String attachmentName) {
        // no attachment meta data is kept here
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.dao.IQuestionnaireDAO#cloneChapter(de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter)
     */
    public IBChapter cloneChapter(IBChapter chapter) {
        // A null chapter gives null; any other chapter is copied through the Chapter copy
        // constructor.
        Chapter chapter1 = null;
        if (chapter != null) {
            chapter1 = new Chapter(chapter);
        }
        return chapter1;
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.dao.IQuestionnaireDAO#questionExistsForQuestionnaire(int,java.lang.String)
     */
    public boolean questionExistsForQuestionnaire(int questionId, String questionnaireName) {
        boolean questionExists = false;
        // Checks the cached questionnaire, switching the cache to questionnaireName first when
        // another questionnaire is cached. questionId is autoboxed to an Integer key.
        if (bQuestionnaire != null && !questionnaireName.equals(bQuestionnaire.getQuestionnaireId())) {
            try {
                // No language is passed in, so the switch keeps the language of the currently
                // cached questionnaire.
                initQnnaireSerializer(questionnaireName, bQuestionnaire.getCurrentLanguage());
            } catch (Exception e) {
                cat.error("Could not retrieve questionnaire " + questionnaireName, e);
                return false;
            }
        }
        // With nothing cached at all, no load is attempted and the result is false.
        if (bQuestionnaire != null) {
            if (bQuestionnaire.getQuestions() != null) {
                if (bQuestionnaire.getQuestions().containsKey(questionId)) {
                    questionExists = true;
                }
            }
        }
        return questionExists;
    }

    public IPreStartScreenCategory[] getAllCategories() {
        throw new IllegalAccessError("Not supported method for rms dao!");
    }

    public String[] getQuestionnairesByCategory(String category) {
        throw new IllegalAccessError("Not supported method for rms dao!");
    }

    public boolean existsQuestionnaire(String qnnaireName) {
        // Existence is decided only by a record store of that name being in RMSHandler's list.
        return DataStructUtil.arrayContains(RMSHandler.listQuestioningRs(), qnnaireName);
    }

    /**
     * All questions of the questionnaire in the order of its question id list.
     */
    public IBQuestion[] getQuestions(IBQuestionnaire questionnaire) {
        try {
            // A failed load gives null. A missing id list gives an empty array, and an entry is
            // null wherever getQuestion failed.
            initQnnaireSerializer(questionnaire.getQuestionnaireId(), questionnaire.getCurrentLanguage());
        } catch (Exception e) {
            cat.error("Could not retrieve questionnaire " + questionnaire.getQuestionnaireId(), e);
            return null;
        }
        int[] qnIds = bQuestionnaire.getQuestionIdList();
        IBQuestion[] questions = new IBQuestion[qnIds == null ? 0 : qnIds.length];
        for (int i = 0; i < questions.length; i++) {
            questions[i] = getQuestion(qnIds[i], questionnaire);
        }
        return questions;
    }

    /**
     * The questions of the questionnaire with the varname.
     */
    public IBQuestion[] getQuestion(String varname, IBQuestionnaire questionnaire) {
        // Every question is deserialized before filtering; null entries are skipped, and no match
        // gives an empty array, not null.
        IBQuestion[] questions = getQuestions(questionnaire);
        java.util.Vector found = new java.util.Vector();
        for (int i = 0; questions != null && i < questions.length; i++) {
            if (questions[i] != null && varname.equals(questions[i].getVarname())) {
                found.addElement(questions[i]);
            }
        }
        IBQuestion[] result = new IBQuestion[found.size()];
        found.copyInto(result);
        return result;
    }

    public IBChapter getChapter(String questionnaireId, int persistId, String language) {
        // A questionnaire that can't be loaded gives null instead of a chapter.
        IBQuestionnaire questionnaire = getQuestionnaire(questionnaireId, language);
        return questionnaire == null ? null : questionnaire.getChapter(persistId);
    }

    public byte[] loadLegacyImage(String qnnaireFilename, long imageId) {
        throw new IllegalAccessError("Not supported method for rms dao!");
    }
}
