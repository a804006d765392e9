/*
 * Ignores the variable name and returns the current date as a Double. The questioning environment
 * adaptor formats the date as yyyyMMdd, so a later day yields a larger number.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.Date;

/**
 * Gives today's date as a number yyyyMMdd, so dates compare numerically.
 */
public class TodayDateResolver implements IVariableResolver {

	@Override
	public Object solveVar(String var) {
		IQuestioningEnvAdaptor questioningEnvAdaptor = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
		String value = questioningEnvAdaptor.formatDateTime("yyyyMMdd", new Date(System.currentTimeMillis()));
		// The Double constructor throws a NumberFormatException if the adaptor returns non-numeric
		// text.
		return new Double(value);
	}
}
