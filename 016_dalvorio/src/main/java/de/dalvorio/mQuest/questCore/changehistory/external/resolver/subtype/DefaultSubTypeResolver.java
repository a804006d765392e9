package de.dalvorio.mQuest.questCore.changehistory.external.resolver.subtype;

import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementPathType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

/**
 * Base resolver that uses the path parameters as they are. Subclasses rewrite single parameters
 * first and then call getElementSubType.
 */
public class DefaultSubTypeResolver implements ISubTypeResolver {

	private static final String START_OF_BUNDLE_KEY_FOR_SUB_TYPE = "SUB_";

	/**
	 * This field is private, so a bundle field declared in a subclass never changes which bundle
	 * builds the sub type text.
	 */
	private static final ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questionnaireCompareI18N;

	/**
	 * Returns the string representation of the sub type of the
	 * difference. This representation can be a simple string (like from the bundle) or a combination
	 * of string objects. The exact way depends on the resource bundle and the implementing resolver.
	 *
	 * @param difference
	 *            the difference, which sub type should be resolved.
	 * @return the string representation of the sub type (or just the sub type).
	 */
	@Override
	public String getStringValue(Difference difference) {
		ElementPathType constant = ElementPathType.getConstant(difference);
		return getElementSubType(constant, difference.getPathParameter());
	}

	/**
	 * Return the string from the <code>questionnaireCompareI18N</code> bundle
	 * for the given <code>ElementPathType</code>.
	 * 
	 * @param constant
	 *            the element type, which text should be returned.
	 * @param args
	 *            arguments for the string value from the bundle. <br/>
	 *            This is needed when the subtype should be resolved from the
	 *            path of an JAXB element.
	 * @return the string from the bundle.
	 */
	protected String getElementSubType(ElementPathType constant, String... args) {
		// The key is the prefix plus the constant name, e.g. QUESTION_ANSWERS_ANSWER gives
		// SUB_QUESTION_ANSWERS_ANSWER. The args fill that text's placeholders in order.
		String result = bundle.getString(START_OF_BUNDLE_KEY_FOR_SUB_TYPE + constant.name(), args);
		return result;
	}

}
