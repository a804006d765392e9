/*
 * Limits a multiple-result table source to a given list of result ids, fetching their data through
 * the results management bean.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.server.resultsManagement.IResultsManagementBean;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.util.List;

/**
 * Table data source for a limited number of results (specified via their IDs).
 */
public class IdSpecificResultTableDataSource extends QuestionnaireResultMultipleTableDataSource {

    private List<Long> resultIds;

    public IdSpecificResultTableDataSource(List<Long> resultIds, IResultTableHeader columnHeader,
            AbstractRemoteResultTableDataSourceBase.RemoteResultDataSourceMode mode, IResultsManagementBean resultManagementBD,
            AbstractLoginData loginData, boolean fetchDeletedCols) {
        super(columnHeader, mode, resultManagementBD, loginData, fetchDeletedCols);
        this.resultIds = resultIds;
        super.init(mode);
        // Both init calls come after resultIds is assigned, so any use of getData or
        // getResultCount from them already sees the list.
        super.initResultMetaDataEntityMap();
    }

    protected List<Object[]> getData(int offset, int fetchsize) throws CheckedException {
        return getResultManagementBean().getIdSpecificResultData(qnnaireTo, resultIds,
                fetchDeletedCols, offset, -1);
    }

    /**
     * The count is the size of the requested id list rather than the number of fetched rows.
     */
    public int getResultCount() {
        return resultIds.size();
    }

}
