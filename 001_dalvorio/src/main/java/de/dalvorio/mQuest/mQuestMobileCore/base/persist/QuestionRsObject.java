/*
 * Binds a BQuestion to a record id so that RsObject loading can fill that question from the
 * record's data. setQuestion must be called before reading, because readObject passes the bound
 * question to MQuestObjectSerializer to populate.
 */
package de.dalvorio.mQuest.mQuestMobileCore.base.persist;

import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;

import java.io.DataInput;
import java.io.IOException;

public class QuestionRsObject extends RsObject {

	private BQuestion question;

	public QuestionRsObject(int rid) {
		super(rid);
	}

	public void setQuestion(BQuestion question) {
		this.question = question;
	}

	public void readObject(DataInput in) throws IOException {
		if (in == null) {throw new IllegalArgumentException("in stream cannot be null");}
		MQuestObjectSerializer.deserializeQuestion(in,question);
	}

}
