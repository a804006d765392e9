/*
 * Exposes the server status as a QuestServerStatus and as a QSStatus.
 */
package de.dalvorio.mQuest.server.status;

public interface IQuestServerStatusBean {

	public QuestServerStatus getQuestServerStatus();

	public QSStatus getQSStatus();
}
