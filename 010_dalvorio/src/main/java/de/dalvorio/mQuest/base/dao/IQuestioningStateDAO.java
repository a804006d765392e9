/*
 * Declares storage of questioning states keyed by a long id: create, store, fetch, test for
 * existence and remove; TransientQuestioningStateDAO implements it in memory.
 */
package de.dalvorio.mQuest.base.dao;

import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;

public interface IQuestioningStateDAO {

    public void removeQningState(long qningId);
    public IQuestioningState getQningState(long qningId);
    public void storeQningState(IQuestioningState qningState);
    public boolean isQningStateExisting(long qningId);
    public IQuestioningState createNewQningState(long newQningId, String questionnREF);
}
