package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.ResponseIdentifier;
import de.dalvorio.mQuest.base.dao.IResultsDAO;

/**
 * Provides information about a result via the results DAO
 */
public class ResultInformationBL {
    /**
     * Each call goes to the DAO again; nothing read from the result is cached here.
     */
    private IResultsDAO resultsDao;
    private IBResult     bResult;

    public ResultInformationBL(IResultsDAO resultsDao, IBResult bResult) {
        this.resultsDao = resultsDao;
        this.bResult = bResult;
    }

    /**
     * Returns the response identifiers of all responses of the result.
     * 
     * @return response identifiers of the result
     */
    public ResponseIdentifier[] getResponseIdentifierOfResult() {
        // Read directly from the DAO on every call.
        ResponseIdentifier[] responseIdentifierOfResult = resultsDao.getResponseIdentifierOfResult(bResult);
        return responseIdentifierOfResult;
    }

    public int[] getResponseIds() {
        int[] ids = resultsDao.getResponseIdsOfResult(bResult);
        return ids;
    }

    /**
     * Shortcut to get the result
     */
    public IBResult getResult() {
        // Returns the result given at construction.
        return bResult;
    }
}
