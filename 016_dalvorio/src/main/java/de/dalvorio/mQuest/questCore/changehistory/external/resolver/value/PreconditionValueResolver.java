/*
 * Turns a precondition into its formula with external ids for the change history. A
 * ConditionEnhancer first extracts the formula and then rewrites intern ids. If either step yields
 * nothing, the deleted-object text from the compare bundle is returned instead.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ConditionEnhancer;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import org.apache.log4j.Logger;

public class PreconditionValueResolver implements IValueResolver {

	private ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questionnaireCompareI18N;

	private final static Logger LOGGER = Logger.getLogger(PreconditionValueResolver.class);
	
	/**
	 * Questioning wrapper used by the condition enhancer to resolve the
	 * formula and its intern ids.
	 */
	private QuestioningWrapper qningWrapper;

	public PreconditionValueResolver(QuestioningWrapper qningWrapper) {
		super();
		this.qningWrapper = qningWrapper;
	}

	@Override
	public String getStringValue(Object value) {

		String referencedObjectDeletedText = bundle.getString("deletedObject");
		
		// Unchecked cast: a value that is not a Precondition throws ClassCastException.
		Precondition precondition = (Precondition) value;

		// create a condition enhancer to get the formula
		ConditionEnhancer conditionEnhancer = new ConditionEnhancer(qningWrapper, null, true);
		String formula = conditionEnhancer.getFormula4Precondition(precondition);

		// A null or empty formula leaves nothing to show, so the deleted-object text stands in.
		if (StringUtil.isNullOrEmptyString(formula)) {
			return referencedObjectDeletedText;
		}

		// enhance the formula (replace intern Ids by extern print Ids)
		int langID = 0;
		String formulaWithExternIds = null;
		try {
			// Uses language id 0 with all three flags false. An IllegalArgumentException from the
			// enhancer is logged at debug level and leaves the result null, which the check below
			// maps to the deleted-object text.
			formulaWithExternIds = conditionEnhancer.enhanceFormula(formula, langID, false, false, false);
		} catch (IllegalArgumentException e) {
			LOGGER.debug("in ChangeHistory it can happen that an intern id is not available anymore:" + e.getMessage());
		}

		if (formulaWithExternIds == null) {
			return referencedObjectDeletedText;
		}
		return formulaWithExternIds;
	}

}
