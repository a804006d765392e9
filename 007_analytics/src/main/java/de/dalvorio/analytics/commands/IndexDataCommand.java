package de.dalvorio.analytics.commands;

/**
 * Command for indexing data, i.e. adding an arbitrary json object to an index(type)
 */
public class IndexDataCommand extends AbstractAnalyticsCommand {

	private static final long serialVersionUID = -6738107278110826893L;

	// Arbitrary json object
	private String dataJson;

	public IndexDataCommand(String esIndex, String type, String dataJson) {
		super(CommandType.INDEX_DATA, esIndex, type);
		// The JSON is kept as a raw string and is not parsed or checked here.
		this.dataJson = dataJson;
	}

	public String getDataJson() {
		return dataJson;
	}

}
