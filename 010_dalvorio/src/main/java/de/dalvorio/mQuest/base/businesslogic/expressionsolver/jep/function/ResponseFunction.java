/*
 * Resolves the stored response text of a question, named by its variable name, in the current
 * survey for jep expressions of the form response(varIdentifier). run builds a varname-to-question
 * map from all questions of the survey's questionnaire and picks which iteration to read from the
 * survey context. It then asks the response value business logic for the value. A missing survey,
 * an unknown varname or a failing lookup each push an empty string.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Get response value of a variable identifier<br/>
 * jep["response(varIdentifier)"]<br/>
 * Within the dynamic chapter of the target question it takes the value of the
 * current iteration. Otherwise it falls back to the value of iteration None.
 *
 */
public class ResponseFunction extends PostfixMathCommand {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory
			.get(ResponseFunction.class);

	public final static int NUMBER_OF_FUNCTION_PARAMS = 1;

	protected final DependencyInjection di;

	/**
	 * Constructor
	 */
	public ResponseFunction(final DependencyInjection dependencyInjection) {
		this.di = dependencyInjection;
	}

	/*
	 * (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#getNumberOfParameters()
	 */
	public int getNumberOfParameters() {
		return NUMBER_OF_FUNCTION_PARAMS;
	}

	/*
	 * (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	@SuppressWarnings("rawtypes")
	public void run(final Stack stack) {
		try {
			checkStack(stack);

			final Survey survey = di.model().survey();
			if (survey == null) {
				stack.push("");
				return;
			}

			final IBQuestionnaire questionnaire = survey.getQuestionnaire();
			final IBResult result = survey.getResult();

			final IBQuestion[] questions = di.dao().questionnaireDao().getQuestions(questionnaire);
			// The map is rebuilt on every call. Questions without a varname are skipped, and when
			// two questions share a varname the later one in the array wins.
			final Map<String, IBQuestion> cache = new HashMap<String, IBQuestion>();
			for (final IBQuestion question : questions) {
				if (!StringUtil.isNullOrEmptyString(question.getVarname())) {
					cache.put(question.getVarname(), question);
				}
			}
			// The single argument is popped only after the map is built, and it is cast straight
			// to String.
			final String questionVarname = (String) stack.pop();
			final IBQuestion question = cache.get(questionVarname);
			if (question == null) {
				stack.push("");
				return;
			}
			final int questionId = question.getQuestionId();
			// Gives the dynamic chapter that contains the question; it is compared below with the
			// survey's current context id.
			final int dynamicParent = di.bl().dynamicChapterBL().getDynamicChapterParent(questionId);
			final QuestionVariable variable = new QuestionVariable();
			variable.setQuestionId(questionId);

			// The current iteration (sub-context id) is used only when the survey is in a dynamic
			// context whose context id equals that parent; every other case reads iteration -1.
			// For example, with context 7 and sub-context 3, a question whose dynamic parent is 7
			// reads iteration 3, while one whose parent is 5 reads -1.
			if (result.hasDynamicContext() && result.getSurveyContext().getContextId() == dynamicParent) {
				// compare answers within the same iteration
				variable.setIterationId(result.getSurveyContext().getSubContextId());
			} else {
				// use simple register otherwise
				variable.setIterationId(-1);
			}

			try {

				final String responseText = di.bl().responseValueBL().getValue4QuestVar(survey.getQuestionnaire(),
						result, variable, true);

				stack.push(responseText);

			} catch (final Throwable t) {
				stack.push("");
			}
		} catch (final ParseException e) {
			log.error("Error while checking stack!", e);
		}
	}

}
