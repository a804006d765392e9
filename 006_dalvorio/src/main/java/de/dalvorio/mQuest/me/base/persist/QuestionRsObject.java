/*
 * Carries the BQuestion to fill and passes the record's data stream to MQuestObjectSerializer,
 * which reads the question's fields into it.
 */
package de.dalvorio.mQuest.me.base.persist;

import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;

import java.io.DataInput;
import java.io.IOException;

public class QuestionRsObject extends RsObject {
    private BQuestion question;

    /**
     * rid is the record id in the questionnaire store, which QnnaireRMSSerializer takes from the
     * question's persist id.
     */
    public QuestionRsObject(int rid) {
        super(rid);
    }

    public void setQuestion(BQuestion question) {
        this.question = question;
    }

    public void readObject(DataInput in) throws IOException {
        if (in == null){
            throw new IllegalArgumentException("in stream cannot be null");
        }
        MQuestObjectSerializer.deserializeQuestion(in, question);
    }
}
