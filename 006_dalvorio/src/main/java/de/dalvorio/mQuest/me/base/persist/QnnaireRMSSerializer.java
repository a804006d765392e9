/*
 * Opens the record store of one questionnaire and fills business objects from it.
 * deserializeQuestionnaire reads record 1 into a BQuestionnaire and then the question index, tree
 * and image index records. deserializeQuestion reads the record chosen by a question's persist id.
 * One QuestionnaireRsObject and one QuestionRsObject are created lazily and reused across calls,
 * and both loading methods are synchronized. clean closes the store and clears the field; after
 * that, only getQuestionnaireData still guards against the missing store.
 */
package de.dalvorio.mQuest.me.base.persist;

import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;

import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class QnnaireRMSSerializer {
    private static Category cat = Category.getInstance("de.dalvorio.mQuest.me.base.persist.MQuestRMSQnnaireSerializer");
    /**
     * Fixed record ids inside a questionnaire store: 1 holds the questionnaire itself, 2 the
     * question index, 3 the question tree and 4 the image index, as read by QuestionnaireRsObject.
     */
    public final static int RID_QUESTIONING = 1;
    public final static int RID_QUESTIONING_QUESTION_INDEX = 2;
    public final static int RID_QUESTIONING_TREE_INDEX = 3;
    public final static int RID_QUESTIONING_IMAGE_INDEX = 4;
    private QuestionnaireRsObject questionnaireRsObject;
    private QuestionRsObject questionRsObject;
    RecordStore questionnaireRS;
    private String questionnaireId;

    public QnnaireRMSSerializer(String questionnaireId) throws RecordStoreException, IOException{
        questionnaireRS = RMSHandler.getQuestionnaireRs(questionnaireId, false);
        this.questionnaireId = questionnaireId;
    }

    public byte[] getQuestionnaireData(int recordId) throws Exception{
        byte[] qnnaireData = null;

        // Returns null instead of failing once clean has cleared the store.
        if (questionnaireRS != null){
            qnnaireData = questionnaireRS.getRecord(recordId);
        }
        return qnnaireData;
    }

    public byte[] getQuestionData(int persistId) throws Exception{
        byte[] questionData = null;
        // Unlike getQuestionnaireData, this reads without a null check, so the store must still be
        // open.
        questionData = questionnaireRS.getRecord(persistId);
        return questionData;
    }
    
    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public synchronized void deserializeQuestionnaire(BQuestionnaire questionnaire) throws IOException, RecordStoreException{
        // The helper must be bound to the store and to this questionnaire before loadObject reads
        // record 1, or readObject has no target. The index records are then read into the same
        // questionnaire.
        initQuestionnaire(questionnaire);
        RMSHandler.loadObject(questionnaireRS, questionnaireRsObject);
        //Load index of questions in the questionnaire
        questionnaireRsObject.loadQuestionIndex(questionnaire);
        //Load MQuestionnaire tree
        questionnaireRsObject.loadQuestionTree(questionnaire);
        //Load image index
        questionnaireRsObject.loadImageIndex(questionnaire);
    }

    /**
     * Creates the helper only on first use. Later calls just swap in the new questionnaire, so the
     * helper keeps the store it received first.
     */
    private void initQuestionnaire(BQuestionnaire questionnaire){
        if (questionnaireRsObject == null){
            questionnaireRsObject = new QuestionnaireRsObject();
            questionnaireRsObject.setRecordStore(questionnaireRS);
        }
        questionnaireRsObject.setQuestionnaire(questionnaire);
    }

    public synchronized void deserializeQuestion(BQuestion question) throws IOException, RecordStoreException{
        initQuestion(question);
        RMSHandler.loadObject(questionnaireRS, questionRsObject);
    }

    /**
     * The record id comes from the question's persist id; a question with persist id 12 is read
     * from record 12 of this store.
     */
    private void initQuestion(BQuestion question){
        if (questionRsObject == null){
            questionRsObject = new QuestionRsObject(question.getPersistId());
        }else{
            questionRsObject.setRid(question.getPersistId());
        }
        questionRsObject.setQuestion(question);
    }

    public byte[] getImage(int rid) throws RecordStoreException, IOException{

        // Negative ids are rejected here. Id 0 passes this check and is left to getRecord.
        if (rid < 0){
            throw new IllegalArgumentException("image id must be >=0");
        }
        byte[] imageData = null;
        imageData = questionnaireRS.getRecord(rid);
        return imageData;
    }

    public void clean(){
        //Close the questionnaire rs
        if (questionnaireRS != null){
            try{
                questionnaireRS.closeRecordStore();
                // The field is cleared only when closing succeeds. On failure the error is logged
                // and the reference is kept.
                questionnaireRS = null;
            }catch(Exception e){
                cat.error("Could close questionnaire rs " + questionnaireId, e);
            }
        }
    }

}
