package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.MQuestLogicHelper;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Funtion that returns the current day plus a given number of days
 * 
 */
public class TodayPlusDays extends PostfixMathCommand {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.TodayPlusDays");

	public static final int NUMBER_OF_FUNCTION_PARAMS = 1;

	public TodayPlusDays() {
		this.numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
	}

	/**
	 * Gets the expected number of parameters for this function
	 * 
	 * @see org.nfunk.jep.function.PostfixCommand#getNumberOfParameters()
	 */
	public int getNumberOfParameters() {

		return this.numberOfParameters;
	}

	/**
	 * Method returns a literal representation of now + the given number of days
	 * 
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	public void run(Stack inStack) {
		try {

			// check the stack
			checkStack(inStack);

			// retrieve the parameters from the stack
			String carrierString = String.valueOf(inStack.pop());

			// check the type
			if (carrierString != null && MQuestLogicHelper.isStringNumeric(carrierString)) {
				// retrieve double, cast to int
				int params = (int) Double.parseDouble(carrierString);
				// The int cast truncates the day count toward zero, so "2.7" adds 2 days and
				// "-1.5" subtracts 1 day.
				Calendar rightNow = Calendar.getInstance();
				rightNow.setTime(new Date());
				// Calendar.add rolls over month and year ends, and the current time is taken in
				// the default time zone.
				rightNow.add(Calendar.DATE, params);
				
				// The result is pushed as an eight-digit yyyyMMdd string, not as a number. A
				// non-numeric argument gives "" instead.
				String returnISODate = new SimpleDateFormat("yyyyMMdd").format(rightNow.getTime());
				inStack.push(returnISODate);
			}
			// Nope, no valid number given
			else {
				inStack.push("");
			}

		} catch (ParseException e) {
			// On failure nothing is pushed and the error is only logged.
			logger.error("Could not solve TodayPlusDays - jep - function:", e);
		}
		return;

	}

}
