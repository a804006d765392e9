package de.dalvorio.mQuest.base.model;

/**
 * Enumeration of possible user types.
 */
public enum MQuestUserType {
	ADMIN("admin"),
	INTERVIEWER("interviewer");

	/**
	 * The user-type as {@code String}
	 */
	private final String type;
	
	private MQuestUserType(String roleAsString) {
		this.type = roleAsString;
	}

	/**
	 * Lowercase value, e.g. "admin" for ADMIN. This is not the same as name().
	 */
	public String getTypeAsString() {
		return type;
	}
}
