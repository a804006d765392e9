/*
 * Receives service status changes and switches permanent status polling on or off.
 */
package de.dalvorio.mQuest.questServerPanel.questServer;

public interface IStatusChangeListener {

	public void changeStatus(ServiceStatus status);

	public void startCheckServerStatusPermanently();
	
	public void stopCheckServerStatusPermanently();
	
}
