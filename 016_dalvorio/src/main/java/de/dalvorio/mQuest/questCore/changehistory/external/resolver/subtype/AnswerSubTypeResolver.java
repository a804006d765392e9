/*
 * Builds the display text for an answer-related difference by turning its path parameters into
 * bundle arguments. The question id at position 0 selects an inner map from the questioning
 * wrapper's answer id map. Within that map, the answer id at position 1 is replaced in place by
 * the external answer id. When either lookup misses, position 1 gets the deleted-object text
 * instead. The edited array then goes to getElementSubType, which picks the bundle entry from the
 * difference's element path type.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.subtype;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementPathType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.Hashtable;

public class AnswerSubTypeResolver extends DefaultSubTypeResolver {

	/**
	 * Indexes into the difference's path parameters, so the array needs at least two entries.
	 */
	private static final int QUESTION_ID_PATH_POSITION = 0;
	private static final int ANSWER_ID_PATH_POSITION = 1;

	/**
	 * Bundle used to get the text, which should be displayed for deleted
	 * Objects.
	 */
	private ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questionnaireCompareI18N;

	private QuestioningWrapper qningWrapper;

	public AnswerSubTypeResolver(QuestioningWrapper qningWrapper) {
		super();
		this.qningWrapper = qningWrapper;
	}

	@Override
	public String getStringValue(Difference difference) {

		String[] pathParams = difference.getPathParameter();
		boolean found = false;

		// try to use intern id and question id put to external id
		String questionId = pathParams[QUESTION_ID_PATH_POSITION];
		Hashtable<String, Hashtable<String, String>> answIdMap = qningWrapper
				.getAnswIdMap();
		if (answIdMap.containsKey(questionId)) {
			Hashtable<String, String> answIdMap4OneQuestion = answIdMap
					.get(questionId);
			String answId = pathParams[ANSWER_ID_PATH_POSITION];
			if (answIdMap4OneQuestion.containsKey(answId)) {
				String externAnswId = answIdMap4OneQuestion.get(answId);
				pathParams[ANSWER_ID_PATH_POSITION] = String
						.valueOf(externAnswId);
				found = true;
			}
		}

		if (!found) {
			pathParams[ANSWER_ID_PATH_POSITION] = bundle
					.getString("deletedObject");
		}

		ElementPathType constant = ElementPathType.getConstant(difference);
		return getElementSubType(constant, pathParams);
	}

}
