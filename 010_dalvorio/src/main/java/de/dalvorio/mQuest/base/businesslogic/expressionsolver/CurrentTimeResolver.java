/*
 * Resolves any variable to the current time as a number.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.Date;

public class CurrentTimeResolver implements IVariableResolver {

	@Override
	public Object solveVar(String var) {
		Date time = new Date(System.currentTimeMillis());
		IQuestioningEnvAdaptor questioningEnvAdaptor = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
		// The HHmmss text is parsed as a Double, so 09:05:30 becomes 90530.0 for use in formulas.
		String value = questioningEnvAdaptor.formatDateTime("HHmmss", time);
		return new Double(value);
	}
}
