/*
 * A DELETE_TYPE command carrying only index and type names, with no state of its own.
 */
package de.dalvorio.analytics.commands;

public class DeleteTypeCommand extends AbstractAnalyticsCommand {

	private static final long serialVersionUID = 552197820872481776L;

	public DeleteTypeCommand(String esIndex, String type) {
		super(CommandType.DELETE_TYPE, esIndex, type);
	}

}
