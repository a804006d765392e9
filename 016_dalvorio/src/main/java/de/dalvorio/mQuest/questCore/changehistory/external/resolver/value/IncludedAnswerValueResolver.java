/*
 * Describes an include-answers setting as its type text from the included answer type bundle,
 * filled with a reference to the source question. Values that are not Includeanswers, or whose
 * question the wrapper no longer finds, yield "-".
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuestVarReferenceManager;
import de.dalvorio.mQuest.jaxb.questioning.Includeanswers;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

public class IncludedAnswerValueResolver implements IValueResolver {

	private QuestioningWrapper qningWrapper;

	public IncludedAnswerValueResolver(QuestioningWrapper qningWrapper) {
		this.qningWrapper = qningWrapper;
	}

	public String getStringValue(Object value) {
		if (value instanceof Includeanswers) {
			Includeanswers includeanswers = (Includeanswers) value;

			Integer questId = includeanswers.getQuest();

			Question question = qningWrapper.getQuestion(questId);
			if (question != null) {
				String extQuestIdString = String.valueOf(qningWrapper
						.getExternQnID(questId));

				ICXResourceBundleEnum inclAnswTypeBundle = CXResourceBundleEnumApp.includedAnswerTypeI18N;

				String ofString = inclAnswTypeBundle.getString("of");
				// The include type is the bundle key, and its single argument is the bundle's "of"
				// text, a space, and the question's prose text built from its external id.
				return inclAnswTypeBundle.getString(includeanswers.getType(),
						new String[] { ofString
								+ " "
								+ QuestVarReferenceManager
										.getProseText4Question(extQuestIdString,
												question) });
			}

		}
		return "-";
	}

}
