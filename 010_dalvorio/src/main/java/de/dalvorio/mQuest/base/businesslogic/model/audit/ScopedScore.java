/*
 * Plain data holder for a scope's name, score, passed value, color, text and labels.
 */
package de.dalvorio.mQuest.base.businesslogic.model.audit;

public class ScopedScore {
	public String scope;
	public String scopeName;
	public double score;
	public int passed;
	public String color;
	public String text;
	public String labels;
}
