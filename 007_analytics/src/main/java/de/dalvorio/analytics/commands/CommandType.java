package de.dalvorio.analytics.commands;

/**
 * Lists all possible implementations of {@link AbstractAnalyticsCommand}
 * 
 * 
 */
public enum CommandType {
	/**
	 * One constant per command subclass; a new command needs one here.
	 */
	CREATE_OR_UPDATE_TYPE, DELETE_TYPE, INDEX_DATA, FILTERED_DELETE
}
