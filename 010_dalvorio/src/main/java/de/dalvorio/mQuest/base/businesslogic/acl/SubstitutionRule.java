package de.dalvorio.mQuest.base.businesslogic.acl;

/**
 * A normalizing rule of an autocompletion list: the text "from" stands for "to".
 */
public class SubstitutionRule {

	private final String from;

	private final String to;

	public SubstitutionRule(String from, String to) {
		this.from = from;
		this.to = to;
	}
}
