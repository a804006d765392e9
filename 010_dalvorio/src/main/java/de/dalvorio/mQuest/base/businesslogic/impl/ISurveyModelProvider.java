package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.model.Survey;

/**
 * Supplies the survey that the business logic currently works on.
 */
public interface ISurveyModelProvider {

	Survey survey();
}
