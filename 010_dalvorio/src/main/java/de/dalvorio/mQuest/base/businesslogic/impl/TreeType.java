package de.dalvorio.mQuest.base.businesslogic.impl;

/**
 * The trees of a survey: the questionnaire's, the questioning's, the result's and the chapters
 * removed from the result.
 */
public enum TreeType {
	NONE,
	QUESTIONNAIRE,
	QUESTIONING,
	RESULT,
	REMOVED_RESULT_CHAPTERS
}
