package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

/**
 * Get the intern ID referenced objects and replace it into the string. 
 * For each type of referenceable object (question, chapter, answer, card, ...), the intern ID is resolved to an extern ID or 
 * title.
 * Deleted objects are replaced by a placeholdertext.
 *
 */
public class Intern2ExternTextResolver implements IValueResolver {

	/**
	 * Bundle used to get the text, which should be displayed for deleted Objects.
	 */
	private ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questionnaireCompareI18N;

	/**
	 * Questioning wrapper providing the id maps used to replace the intern
	 * ids in the text.
	 */
	private QuestioningWrapper qningWrapper;

	public Intern2ExternTextResolver(QuestioningWrapper qningWrapper) {
		super();
		this.qningWrapper = qningWrapper;
	}

	public String getStringValue(Object value) {
		String result = "-";

		// Values that are not strings, null included, show "-".
		if (value != null && value instanceof String) {
			String referencedObjectDeletedText = bundle
					.getString("deletedObject");

			// Intern ids in free text become extern ids or titles. Ids missing from the maps
			// become the deleted-object text.
			result = ExpressionHelper.replaceIdsInText((String) value,
					qningWrapper.getIdMap(), qningWrapper.getAnswIdMap(),
					false, false, referencedObjectDeletedText);

		}
		return result;
	}

}
