package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyContext;

/**
 * Told by the questioning UI when a questioning ends or hands over to its companion or master
 * survey.
 */
public interface QningEndListener {

	void qningEnded(int mode, String questionnaireId);

	void switchToCompanionSurvey(CompanionSurveyContext companionSurvey);

	void switchToMasterSurvey(CompanionSurveyContext masterSurvey);
}
