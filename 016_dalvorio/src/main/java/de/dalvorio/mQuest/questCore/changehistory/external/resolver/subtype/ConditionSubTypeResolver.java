package de.dalvorio.mQuest.questCore.changehistory.external.resolver.subtype;

import de.dalvorio.mQuest.j2se.questioninghelper.ConditionWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Conditiontype;
import de.dalvorio.mQuest.mese.types.ConditionsType;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementPathType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import org.apache.log4j.Logger;

/**
 * Shows a condition sub type with the translated name of the condition's type in place of the
 * condition id at path position 1.
 */
public class ConditionSubTypeResolver extends DefaultSubTypeResolver {

	private static final int CONDITION_ID_PATH_POSITION = 1;

	private static Logger LOGGER = Logger
			.getLogger(ConditionSubTypeResolver.class);

	/**
	 * Resourcebundle that contains the text for the condition types.
	 */
	private ICXResourceBundleEnum conditionTypeBundle = CXResourceBundleEnumApp.conditiontypesI18N;

	/**
	 * Resolve the sub type to a more prose text. Getting the condition type and additional information from the condition itself.
	 * @param difference the difference, where you want to get the subtype representation.
	 */
	@Override
	public String getStringValue(Difference difference) {
		String[] pathParams = difference.getPathParameter();
		try {
			// The id becomes a type code through ConditionWrapper, then a Conditiontype whose
			// value() is the key in the condition types bundle.
			int conditionId = Integer.parseInt(pathParams[CONDITION_ID_PATH_POSITION]);
			int conditionType = new ConditionWrapper(conditionId).getConditionType();
			String matchType = ConditionsType.matchType(conditionType);
			Conditiontype conditionTypeValueSpace = Conditiontype
					.fromValue(matchType);
			pathParams[CONDITION_ID_PATH_POSITION] = conditionTypeBundle
					.getString(conditionTypeValueSpace.value());
		} catch (NumberFormatException e) {
			LOGGER.warn(pathParams[CONDITION_ID_PATH_POSITION] + " is no Integer value", e);
		}
		ElementPathType constant = ElementPathType.getConstant(difference);
		return getElementSubType(constant, pathParams);
	}
}
