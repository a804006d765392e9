package de.dalvorio.mQuest.server.fassade;

import de.dalvorio.httpinvoker.common.remote.RemoteService;

/**
 * 
 * Remote service interface that requires no authentication
 *
 */
@RemoteService
public interface IUnsecuredQSFacade {

	/**
	 * Any method added here falls under the no-authentication rule stated above.
	 */
	String getQuestServerId();
}
