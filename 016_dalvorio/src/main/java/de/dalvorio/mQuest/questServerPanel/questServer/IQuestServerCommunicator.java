/*
 * Start, stop and status operations for the quest server services, plus its ID.
 */
package de.dalvorio.mQuest.questServerPanel.questServer;

public interface IQuestServerCommunicator {

	public ServiceStatus getServerStatus();
	
	public boolean startServer();
	
	public void stopServer();
	
	public String getQuestServerID();

}
