/*
 * Exposes the operations of IResultsManagementBean as a remote service, adding none.
 */
package de.dalvorio.mQuest.server.fassade;

import de.dalvorio.httpinvoker.common.remote.RemoteService;
import de.dalvorio.mQuest.server.resultsManagement.IResultsManagementBean;

@RemoteService
public interface IResultManagementFacade extends IResultsManagementBean{
}
