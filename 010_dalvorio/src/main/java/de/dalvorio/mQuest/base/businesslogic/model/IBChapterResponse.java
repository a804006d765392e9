/*
 * Adds a setter for the survey element id to the survey element response.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

/**
 * Response to a chapter.
 */
public interface IBChapterResponse extends ISurveyElementResponse {

	public void setSurveyElementId(int id);
}
