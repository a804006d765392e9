/*
 * Loads a questionnaire and its lookup tables from the questionnaire record store. Its own record
 * id is fixed at RID_QUESTIONING, and readObject fills the bound questionnaire from that record.
 * The three load methods each read one other fixed record, deserialize it into a hashtable with
 * SharedReaderWriter, and set the result on the questionnaire passed in. They need the inherited
 * record store set first, because each one reads from it.
 */
package de.dalvorio.mQuest.mQuestMobileCore.base.persist;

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
		// The base record id is always record 1, so loadObject reads the questionnaire body from
		// there.
		super(QnnaireRMSSerializer.RID_QUESTIONING);
	}

	public void setQuestionnaire(BQuestionnaire questionnaire) {
		this.questionnaire = questionnaire;
	}

	public void readObject(DataInput in) throws IOException {
		if (in == null) {throw new IllegalArgumentException("in stream cannot be null");}
		MQuestObjectSerializer.deserializeQuestionnaire(in,questionnaire);
	}

	/**
	 * This reads record 2. It sets both the question table and a list of int ids taken from that
	 * table's keys, so the two stay in step.
	 */
	public void loadQuestionIndex(BQuestionnaire questionnaire) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(QnnaireRMSSerializer.RID_QUESTIONING_QUESTION_INDEX)));
		Hashtable hashtable = new Hashtable();
		SharedReaderWriter.readHashtable(in,hashtable);
		// The table is created locally, so this branch always runs.
		if(hashtable != null) {
			questionnaire.setQuestions(hashtable);
			questionnaire.setQuestionIdList(DataStructUtil.hashtableKeys2int(hashtable));
		}
		// The stream is closed only after a successful read. Any exception before this point
		// propagates to the caller.
		in.close();
	}

	/**
	 * This reads record 3 into a SortedHashtable, unlike the plain Hashtable used for the other
	 * indexes, and replaces the questionnaire's tree.
	 */
	public void loadQuestionTree(BQuestionnaire questionnaire) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(QnnaireRMSSerializer.RID_QUESTIONING_TREE_INDEX)));
		SortedHashtable tree = new SortedHashtable();
		SharedReaderWriter.readHashtable(in, tree);
		in.close();
		questionnaire.setQnnaireTree(tree);
	}

	/**
	 * This reads record 4 into the questionnaire's image table. The images themselves are fetched
	 * separately by record id through QnnaireRMSSerializer.getImage.
	 */
	public void loadImageIndex(BQuestionnaire questionnaire) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, IOException {
		Hashtable hashtable = new Hashtable();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(QnnaireRMSSerializer.RID_QUESTIONING_IMAGE_INDEX)));
		SharedReaderWriter.readHashtable(in, hashtable);
		if(hashtable != null) {
			questionnaire.setImages(hashtable);
		}
		in.close();
	}
}
