/*
 * A CREATE_OR_UPDATE_TYPE command that adds index settings, a mapping and metadata, all as
 * strings, to the index and type names; they are fixed at construction.
 */
package de.dalvorio.analytics.commands;

public class CreateOrUpdateTypeCommand extends AbstractAnalyticsCommand {

	private static final long serialVersionUID = -3341838181377734197L;

	private final String indexSettings;
	private final String mappingJson;
	private final String metaDataJson;

	/**
	 * The argument order differs from the superclass: index settings come between the index and
	 * the type name.
	 */
	public CreateOrUpdateTypeCommand(String esIndex, String indexSettings, String esType, String mappingJson,
			String metaDataJson) {
		super(CommandType.CREATE_OR_UPDATE_TYPE, esIndex, esType);
		this.indexSettings = indexSettings;
		this.mappingJson = mappingJson;
		this.metaDataJson = metaDataJson;
	}

	public String getMappingJson() {
		return mappingJson;
	}

	public String getMetaDataJson() {
		return metaDataJson;
	}

	public String getIndexSettings() {
		return indexSettings;
	}
}
