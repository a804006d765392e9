/*
 * Shared constants: check intervals, keywords matched in sc query output, relative config, service
 * and log paths, and the standard button size.
 */
package de.dalvorio.mQuest.questServerPanel.questServer;

import java.awt.Dimension;

public interface IQuestServerConstants {

	public static final long SERVICE_CHECK_TIME = 1000;
	public static final long LOG_CHECK_TIME = SERVICE_CHECK_TIME;
	public static final String SERVICE_PARAMETER_RUNNING = "RUNNING";
	public static final String SERVICE_PARAMETER_STOPPED = "STOPPED";
	public static final String SERVICE_PARAMETER_STOP_PENDING = "STOP_PENDING";
	public static final String SERVICE_PARAMETER_START_PENDING = "START_PENDING";
	/**
	 * When this text appears anywhere in the sc query output, the result is
	 * SERVICE_IS_NOT_INSTALLED; it is tested only after all other keywords.
	 */
	public static final String SERVICE_PARAMETER_NOT_INSTALLED = "1060";
	public static final String SERVER_CONF_PATH = "conf";
	public static final String SERVER_CONF_FILE = "QuestServerConf.bat";
	public static final String QS_SERVICE_PATH = "qsservice";
	public static final String QS_SERVICE_RUN_LOG = "run.log";
	/**
	 * This is the same text QSService prints on a failed port check; readServiceRunLog searches
	 * the run log for it.
	 */
	public static final String QS_SERVICE_PORTCHECK_FAILED = "PORT_CHECK_FAILED";
	
	public static final String CONF_STANDARD_DB = "STANDARD_DB";
	public static final String CONF_HTTP_PORT = "JBOSS_PORT_HTTP";
	public static final String SERVER_LOG_PATH = "jBoss/standalone/log/QuestServer.log";
	public static final String QUEST_LOGS_PATH = "serverRoot/default/logs/";

       

	public static final Dimension BTN_DIMENSION = new Dimension(90,30);

}
