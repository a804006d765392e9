package de.dalvorio.mQuest.base.businesslogic.model.audit.custom;

/**
 * State of a contract: its value, the term and colour that show it, and the deviation counts.
 */
public class ContractState {

	public int value;
	public String term;
	public String color;
	public int deviation_count;
	public int no_deviation_count;
}
