/*
 * Combines project-management, user-management and task-sync operations under one type without
 * adding members.
 */
package de.dalvorio.mQuest.server.fassade;

import de.dalvorio.mQuest.server.qnnaireManage.IProjectManagementBean;
import de.dalvorio.mQuest.server.task.ITaskSyncBean;

public interface IProjectManagementFacade extends IProjectManagementBean, IUserManagementBean, ITaskSyncBean {

}
