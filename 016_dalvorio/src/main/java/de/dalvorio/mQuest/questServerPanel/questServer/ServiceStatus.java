package de.dalvorio.mQuest.questServerPanel.questServer;

/**
 * States of the server's services as the panel shows them: the Windows service states that
 * "sc query" reports, plus the server's own configuration and port check results.
 */
public enum ServiceStatus {

	SERVICE_IS_RUNNING,
	SERVICE_IS_STOPPED,
	SERVICE_IS_STARTING,
	SERVICE_IS_STOP_PENDING,
	SERVICE_IS_NOT_INSTALLED,
	QS_MISCONFIGURED,
	QS_SERVICE_PORTCHECK_OK,
	QS_SERVICE_PORTCHECK_FAILED
}
