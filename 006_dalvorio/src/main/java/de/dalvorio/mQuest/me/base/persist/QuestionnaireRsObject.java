/*
 * Loads a questionnaire from the four fixed records of its record store. readObject fills record 1
 * through MQuestObjectSerializer when RMSHandler.loadObject is given this object. The three load
 * methods read records 2 to 4 directly from the bound store rs and decode each with
 * SharedReaderWriter into the question table, the question tree and the image table.
 */
package de.dalvorio.mQuest.me.base.persist;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;
import de.dalvorio.mQuest.mese.persist.SharedReaderWriter;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class QuestionnaireRsObject extends RsObject {
    private BQuestionnaire questionnaire;

    public QuestionnaireRsObject() {
        // Always bound to record 1, the questionnaire record.
        super(QnnaireRMSSerializer.RID_QUESTIONING);
    }

    public void setQuestionnaire(BQuestionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    public void readObject(DataInput in) throws IOException{
        if (in == null){
            throw new IllegalArgumentException("in stream cannot be null");
        }
        // The target here is the questionnaire set through setQuestionnaire, while the load
        // methods below receive theirs as a parameter.
        MQuestObjectSerializer.deserializeQuestionnaire(in, questionnaire);
    }

    public void loadQuestionIndex(BQuestionnaire questionnaire) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, IOException{
        // rs is the store set through setRecordStore, so it must be set before any load method
        // runs.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(QnnaireRMSSerializer.RID_QUESTIONING_QUESTION_INDEX)));
        Hashtable hashtable = new Hashtable();
        SharedReaderWriter.readHashtable(in, hashtable);
        if (hashtable != null){
            questionnaire.setQuestions(hashtable);
            // The question id list is derived from the keys of the same table, so the ids match
            // the loaded questions.
            questionnaire.setQuestionIdList(DataStructUtil.hashtableKeys2int(hashtable));
        }
        in.close();
    }

    public void loadQuestionTree(BQuestionnaire questionnaire) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, IOException{
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(QnnaireRMSSerializer.RID_QUESTIONING_TREE_INDEX)));
        SortedHashtable tree = new SortedHashtable();
        SharedReaderWriter.readHashtable(in, tree);
        // The tree is a SortedHashtable, unlike the plain Hashtable used for the question and
        // image indexes.
        in.close();
        questionnaire.setQnnaireTree(tree);
    }

    public void loadImageIndex(BQuestionnaire questionnaire) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, IOException{
        Hashtable hashtable = new Hashtable();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(QnnaireRMSSerializer.RID_QUESTIONING_IMAGE_INDEX)));
        SharedReaderWriter.readHashtable(in, hashtable);
        if (hashtable != null){
            questionnaire.setImages(hashtable);
        }
        in.close();
    }
}
