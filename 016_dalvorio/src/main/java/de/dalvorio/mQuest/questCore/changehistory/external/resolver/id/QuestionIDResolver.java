package de.dalvorio.mQuest.questCore.changehistory.external.resolver.id;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.model.ParameterException;

import org.apache.log4j.Logger;

/**
 * Builds a QuestIDRowObject from the question's extern id and varname.
 */
class QuestionIDResolver implements IIDResolver {
	
	private static final Logger LOGGER = Logger.getLogger(QuestionIDResolver.class);
	private final QuestioningWrapper qningWrapper;
	
	public QuestionIDResolver(QuestioningWrapper qningWrapper) {
		this.qningWrapper = qningWrapper;
	}
	
	/**
	 * Finds out the IDRowObjekt for a given Difference.
	 * @param difference The Difference that contains the Objekt which represents the Question.
	 * @return The IDRowObjekt.
	 */
	public IDRowObject getValue(Difference difference) {
		// The extern id comes only from a question found in the wrapper. A question carried only
		// by the difference gives a varname but no id, shown as "-".
		Question question = tryToGetQuestionFromQningWrapper(difference);
		Integer externId = null;
		if (question != null) {
			externId = qningWrapper.getExternQnID(question);
		}

		// Repeats the wrapper lookup, so an unreadable parameter is logged twice per difference.
		// It then falls back to the question carried by the difference.
		question = getQuestionFromQningWrapperOrDifference(difference);
		String varname = "";
		if (question != null) {
			// The varname may be null or empty. In that case QuestIDRowObject leaves out the
			// bracket part.
			varname = question.getVarname();
		}

		return new QuestIDRowObject(externId, varname);
	}

	private Question getQuestionFromQningWrapperOrDifference(Difference difference) {
		Question question = tryToGetQuestionFromQningWrapper(difference);
		if (question != null) {
			return question;
		}
		// If the question is included in the Difference-Object
		question = tryToGetDifferenceFromDifferenceObject(difference);
		if (question != null) {
			return question;
		}
		return null;
	}

	/**
	 * Gets the Question from the QuestioningWrapper.
	 * @param difference Containing the pathParameter, which presents the index about the Question to get.
	 * @return The Question or null.
	 */
	private Question tryToGetQuestionFromQningWrapper(Difference difference) {
		// An unreadable first path parameter is logged and treated as no question found.
		try {
			int internalId = difference.getIntPathParameterWithException(0);
			Question question = qningWrapper.getQuestion(internalId);
			return question;
		} catch (ParameterException e) {
			LOGGER.error("Error getting parameter for difference", e);
			return null;
		}		
	}

	/**
	 * Gets the Question out of the Diffrence.
	 * @param difference Containing the Question.
	 * @return The Question or null.
	 */
	private Question tryToGetDifferenceFromDifferenceObject(
			Difference difference) {
		Object object = difference.getObjectForId();
		if (object instanceof Question) {
			return (Question) object;
		}
		return null;
	}

	
}
