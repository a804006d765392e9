/*
 * Lists the possible outcomes of a text variable query: too many hits, no hits or hits found.
 */
package de.dalvorio.mQuest.projectReporting.model;

public enum TextVariableQueryResultMeta {
	TOO_MANY_HITS,
	NO_HITS,
	FOUND_HITS
}
