package de.dalvorio.mQuest.callback;

/**
 * Lets the questioning logic reach the controller that runs the current survey.
 */
public interface SurveyControllerCallback {

	/**
	 * @return the id of the questioning the controller runs
	 */
	long surveyId();

	/**
	 * Called between two surveys that run one after the other without going back to the start.
	 */
	void doActionBetweenContinuousSurveys();
}
