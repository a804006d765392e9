/*
 * Gathers thirteen bean interfaces, covering users, results, questionnaires, media, accounting,
 * projects, tasks, client updates and account-server activation, into one remote-service type that
 * adds no members of its own.
 */
package de.dalvorio.mQuest.server.fassade;

import de.dalvorio.httpinvoker.common.remote.RemoteService;
import de.dalvorio.mQuest.accountServer.IQsOnAccountServerActivation;
import de.dalvorio.mQuest.accountServer.IUsageDataSync;
import de.dalvorio.mQuest.server.accounting.bl.IAccountingBean;
import de.dalvorio.mQuest.server.modifyResults.IEditResultCellBean;
import de.dalvorio.mQuest.server.qnnaireManage.IProjectManagementBean;
import de.dalvorio.mQuest.server.qnnaireManage.IQuestionnaireManagementBean;
import de.dalvorio.mQuest.server.resultsManagement.IMediaResultsManagementBean;
import de.dalvorio.mQuest.server.resultsSync.IResultsSyncBean;
import de.dalvorio.mQuest.server.resultsSync.IRetrieveServerSideResultIdsBean;
import de.dalvorio.mQuest.server.task.ITaskClientServiceBean;
import de.dalvorio.mQuest.server.task.ITaskSyncBean;
import de.dalvorio.mQuest.server.updateClientManage.IUpdateClientManagementBean;

/**
 * Any two parents declaring the same method signature must agree on compatible return types, or
 * this interface will not compile.
 */
@RemoteService
public interface IQSSessionFacade extends IUserManagementBean, IEditResultCellBean, IQuestionnaireManagementBean,
		IResultsSyncBean, IRetrieveServerSideResultIdsBean,  IUpdateClientManagementBean, IMediaResultsManagementBean, IAccountingBean, IProjectManagementBean,
		ITaskClientServiceBean, ITaskSyncBean, IQsOnAccountServerActivation, IUsageDataSync {
}
