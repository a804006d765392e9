/*
 * Opens the record store for one questionnaire id and reads questionnaire data, questions and
 * images from it by record id. deserializeQuestionnaire fills a BQuestionnaire from record 1, then
 * builds its question index, tree and image index from records 2, 3 and 4. The two helper
 * RsObjects are created on first use and then rebound to a new target on each call. Because those
 * helpers are shared, both deserialize methods are synchronized. clean closes the store and clears
 * the reference.
 */
package de.dalvorio.mQuest.mQuestMobileCore.base.persist;

import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;
import de.dalvorio.core.me.log4midp.Category;

import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * purpose of this class is to provide access to rs files
 */

public class QnnaireRMSSerializer {

    private static Category cat = Category.getInstance(QnnaireRMSSerializer.class.getName());

    /**
     * These are fixed record ids within the questionnaire store. QuestionnaireRsObject reads
     * records 1 to 4 by these constants.
     */
    public static final int RID_QUESTIONING = 1;

    public static final int RID_QUESTIONING_QUESTION_INDEX = 2;

    public static final int RID_QUESTIONING_TREE_INDEX = 3;

    public static final int RID_QUESTIONING_IMAGE_INDEX = 4;

    private QuestionnaireRsObject questionnaireRsObject;

    private QuestionRsObject questionRsObject;

    RecordStore questionnaireRS;

    private String questionnaireId;

    public QnnaireRMSSerializer(String questionnaireId) throws RecordStoreException, IOException {
        questionnaireRS = RMSHandler.getQuestionnaireRs(questionnaireId, false);
        this.questionnaireId = questionnaireId;
    }

    public byte[] getQuestionnaireData(int recordId) throws Exception {
        byte[] qnnaireData = null;
        // If the store was not opened, the method returns null instead of throwing.
        if (questionnaireRS != null) {
            qnnaireData = questionnaireRS.getRecord(recordId);
        }
        return qnnaireData;
    }

    public byte[] getQuestionData(int persistId) throws Exception {
        byte[] questionData = null;
        questionData = questionnaireRS.getRecord(persistId);
        return questionData;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    /**
     * initQuestionnaire must run first so that loadObject fills this questionnaire and the index
     * loads read from this store. The three index loads then replace the questionnaire's tables.
     */
    public synchronized void deserializeQuestionnaire(BQuestionnaire questionnaire) throws IOException, RecordStoreException {
        initQuestionnaire(questionnaire);
        RMSHandler.loadObject(questionnaireRS, questionnaireRsObject);
        // init the hashtables

        questionnaireRsObject.loadQuestionIndex(questionnaire);

        questionnaireRsObject.loadQuestionTree(questionnaire);

        questionnaireRsObject.loadImageIndex(questionnaire);
    }

    private void initQuestionnaire(BQuestionnaire questionnaire) {
        // The store is attached only when the helper is created. Later calls just rebind the
        // target questionnaire.
        if (questionnaireRsObject == null) {
            questionnaireRsObject = new QuestionnaireRsObject();
            questionnaireRsObject.setRecordStore(questionnaireRS);
        }
        questionnaireRsObject.setQuestionnaire(questionnaire);
    }

    public synchronized void deserializeQuestion(BQuestion question) throws IOException, RecordStoreException {
        initQuestion(question);
        RMSHandler.loadObject(questionnaireRS, questionRsObject);
    }

    /**
     * The helper is reused by switching its record id to the question's persist id. For example, a
     * question with persist id 7 loads from record 7.
     */
    private void initQuestion(BQuestion question) {
        if (questionRsObject == null) {
            questionRsObject = new QuestionRsObject(question.getPersistId());
        }
        else {
            questionRsObject.setRid(question.getPersistId());
        }
        questionRsObject.setQuestion(question);
    }

    public byte[] getImage(int rid) throws RecordStoreException, IOException {
        // Negative ids are rejected here. Zero and larger values are passed straight to getRecord.
        if (rid < 0) {
            throw new IllegalArgumentException("image id must be >=0");
        }
        byte[] imageData = null;
        imageData = questionnaireRS.getRecord(rid);
        return imageData;
    }

    public void clean() {
        if (questionnaireRS != null) {
            // If closing throws, the reference is not cleared and the error is only logged.
            try {
                questionnaireRS.closeRecordStore();
                questionnaireRS = null;
            }
            catch (Exception e) {
                cat.error("Could close questionnaire rs " + questionnaireId, e);
            }
        }
    }
}
