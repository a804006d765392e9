package de.dalvorio.mQuest.questCore.sevices.backend.dao;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;

import java.util.List;

/**
 * Stores one set of results together with its entries and responses under a single
 * qnnaireInstanceId.
 */
public interface IResultsDAO {

    /**
     * @param qnnaireInstanceId - id to store with results
     * @param results - results to store
     * @param iResultList - result entries to store
     * @param iResponseList - responses to store
     */
    public void storeResult(String qnnaireInstanceId, IBResults results, List<IBResult> iResultList, List<IBResponse> iResponseList);
	
}
