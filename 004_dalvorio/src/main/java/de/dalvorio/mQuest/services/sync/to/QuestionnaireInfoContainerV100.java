package de.dalvorio.mQuest.services.sync.to;

/**
 * Name and version of a questionnaire the server offers, as its API v100 sends them.
 */
public class QuestionnaireInfoContainerV100 {

	private String name;

	private int version;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
