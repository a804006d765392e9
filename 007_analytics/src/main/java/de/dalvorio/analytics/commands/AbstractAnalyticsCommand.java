/*
 * Holds the fields shared by the analytics command subclasses: a CommandType tag that each
 * subclass passes to this constructor, plus the target index and type names; all are final and
 * read through getters.
 */
package de.dalvorio.analytics.commands;

import java.io.Serializable;

/**
 * Base class for analytics commands
 * 
 * 
 */
public abstract class AbstractAnalyticsCommand implements Serializable {

	private static final long serialVersionUID = 6268685806860351921L;

	protected final CommandType commandType;

	protected final String esIndex;

	protected final String esType;

	public AbstractAnalyticsCommand(CommandType commandType, String esIndex, String esType) {
		this.commandType = commandType;
		this.esIndex = esIndex;
		this.esType = esType;
	}

	public CommandType getCommandType() {
		return commandType;
	}

	public String getEsIndex() {
		return esIndex;
	}

	public String getEsType() {
		return esType;
	}

}
