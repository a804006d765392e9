package de.dalvorio.mQuest.base.businesslogic.di;

import de.dalvorio.mQuest.base.businesslogic.impl.ISurveyDaoProvider;
import de.dalvorio.mQuest.base.businesslogic.impl.ISurveyLogicProvider;
import de.dalvorio.mQuest.base.businesslogic.impl.ISurveyModelProvider;

/**
 * Hands the business-logic classes their logic components, DAOs and the current survey model.
 */
public interface DependencyInjection {

	ISurveyLogicProvider bl();

	ISurveyDaoProvider dao();

	ISurveyModelProvider model();
}
