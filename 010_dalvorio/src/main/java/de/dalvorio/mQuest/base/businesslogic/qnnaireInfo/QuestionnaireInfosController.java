/*
 * Resolves summary information for one questionnaire of a project through a lazily created shared
 * controller that forwards to the questionnaire DAO of the configured base factory.
 */
package de.dalvorio.mQuest.base.businesslogic.qnnaireInfo;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;

/**
 * Controller class for the QuestionnaireInfosTO.
 */
public class QuestionnaireInfosController {

	private static QuestionnaireInfosController instance = null;

	public static QuestionnaireInfosController getInstance() {
		if (instance == null) {
			instance = new QuestionnaireInfosController();
		}
		return instance;
	}

	public QuestionnaireInfosTO getProjectInfos(final String projectId, final String questionnaireName) {
		final AbstractQuestioningBaseFactory base = AbstractQuestioningBaseFactory.getInstance();
		final IQuestionnaireDAO questionnaireDAO = base.getQnnaireDAO();

		// The DAO takes the questionnaire name before the project id.
		return questionnaireDAO.getQuestionnaireInfosTO(questionnaireName, projectId);
	}

}
