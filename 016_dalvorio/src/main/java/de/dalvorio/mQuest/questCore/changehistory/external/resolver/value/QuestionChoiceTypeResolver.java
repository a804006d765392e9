/*
 * Translates a choice type string into display text from the choice types bundle; non-String or
 * null values give "-".
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.mQuest.jaxb.questioning.Questiontype;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

class QuestionChoiceTypeResolver implements IValueResolver {

	private static final CXResourceBundleEnumApp BUNDLE_CHOICE_TYPES = CXResourceBundleEnumApp.choicetypesI18N;
	
	@Override
	public String getStringValue(Object value) {
		String result = "-";
		if (value!= null && value instanceof String) {
			
			// try to translate the value string into a choicetype text
			for(Questiontype questiontype : Questiontype.values()) {
				// Each question type value is paired with the given string as key parts, and the
				// first non-null text wins, so enum order decides. The plain key lookup below runs
				// only when no pairing matches.
				final String questionTypeString = questiontype.value();
				String retValue = BUNDLE_CHOICE_TYPES.getString4KeyParts(questionTypeString, (String) value);
				if (retValue != null) {
					return retValue;
				}
			}
			
			// resolve the pure Constant through the bundle.
			result = BUNDLE_CHOICE_TYPES.getString(value.toString());
		}

		return result;
	}

}
