package de.dalvorio.mQuest.base.businesslogic.model.audit;

/**
 * One base-data entry of an audit, read from the questionnaire's base-data attachment.
 */
public class Basedata {

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
