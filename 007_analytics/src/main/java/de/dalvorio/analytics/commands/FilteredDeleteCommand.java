/*
 * A FILTERED_DELETE command that pairs the target index and type with an AggFilterBuilder, stored
 * as passed in and returned by getFilter to select the data to delete.
 */
package de.dalvorio.analytics.commands;

import de.dalvorio.analytics.agg.request.filter.AggFilterBuilder;

/**
 * Command for deleting data which match a given filter
 */
public class FilteredDeleteCommand extends AbstractAnalyticsCommand {

	private static final long serialVersionUID = -8671003347537526104L;

	private final AggFilterBuilder filter;

	public FilteredDeleteCommand(String esIndex, String esType, AggFilterBuilder filter) {
		super(CommandType.FILTERED_DELETE, esIndex, esType);
		this.filter = filter;

	}

	public AggFilterBuilder getFilter() {
		return filter;
	}

}
