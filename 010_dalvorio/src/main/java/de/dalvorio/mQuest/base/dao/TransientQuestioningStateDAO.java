/*
 * Keeps questioning states in memory only, in a Hashtable keyed by long ids boxed to Long.
 * Creating a state also stores it under its own getId(), and nothing outlives the instance.
 */
package de.dalvorio.mQuest.base.dao;

import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.QuestioningState;

import java.util.Hashtable;

public class TransientQuestioningStateDAO  implements IQuestioningStateDAO {

    /**
     * This is a raw Hashtable, so reads cast the value, and a null state cannot be stored because
     * Hashtable rejects null values with NullPointerException.
     */
    private Hashtable qningStatesHashtable = new Hashtable();

    public boolean isQningStateExisting(long randID) {
        return qningStatesHashtable.containsKey(new Long(randID));
    }

    public void removeQningState(long qningId) {
        qningStatesHashtable.remove(new Long(qningId));
    }

    /**
     * Keys by the given id instead of the state's getId(); this overload is not part of
     * IQuestioningStateDAO.
     */
    public void storeQningState(long newQningId, IQuestioningState qningState) {
        qningStatesHashtable.put(new Long(newQningId), qningState);
    }

    /**
     * Returns null when nothing is stored under the id.
     */
    public IQuestioningState getQningState(long qningId) {
        Long lQningId = new Long(qningId);
        if (qningStatesHashtable.containsKey(lQningId)) {
            return (IQuestioningState) qningStatesHashtable.get(lQningId);
        } else {
            return null;
        }
    }

    public void storeQningState(IQuestioningState qningState) {
        qningStatesHashtable.put(new Long(qningState.getId()), qningState);
    }

    public IQuestioningState createNewQningState(long newQningId, String qnnaireName) {
        QuestioningState questioningState = new QuestioningState(newQningId, qnnaireName );
        storeQningState(questioningState);
        return questioningState;
    }
}
