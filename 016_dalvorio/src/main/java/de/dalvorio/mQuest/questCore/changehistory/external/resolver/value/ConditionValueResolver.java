package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Condition;

/**
 * This class resolves the value of a condition element to be displayed as
 * formula.
 */
public class ConditionValueResolver implements IValueResolver {

	/**
	 * Bundle used to get the text, which should be displayed for deleted
	 * Objects.
	 */
	private CXResourceBundle bundle = CXResourceBundle
			.getBundle("questionnaireCompareI18N");

	/**
	 * Questioning wrapper providing the id maps used to replace the intern
	 * ids in the formula.
	 */
	private QuestioningWrapper qningWrapper;

	public ConditionValueResolver(QuestioningWrapper qningWrapper) {
		super();
		this.qningWrapper = qningWrapper;
	}

	@Override
	public String getStringValue(Object value) {
		String result = "-";
		String formula = null;

		// A value that is not a Condition, or a condition without a formula, shows "-".
		if (value instanceof Condition) {
			formula = ((Condition) value).getFormula();
			if (formula != null) {
				String referencedObjectDeletedText = bundle
						.getString("deletedObject");

				// Intern question and answer ids in the formula become extern ids. An id missing
				// from the maps becomes the deleted-object text.
				result = ExpressionHelper.replaceIdsInFormula(qningWrapper
						.getIdMap(), qningWrapper.getAnswIdMap(), false,
						formula, false, referencedObjectDeletedText);

			}
		}
		return result;
	}
}
