/*
 * Formats a point in time, given as milliseconds since the epoch, with a SimpleDateFormat pattern
 * for use in jep expressions. run pops both arguments and checks their types. It pushes the
 * formatted text, or an empty string when an argument or the pattern is unusable.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * jep function for formatting milliseconds since epoch with a date-time-pattern.
 * Takes the epoch-millis and the pattern as parameters.
 */
public class PrintDateTimeFunction extends PostfixMathCommand {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory
			.get(PrintNowFunction.class);

	/*
	 * (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#getNumberOfParameters()
	 */
	public int getNumberOfParameters() {

		return 2;
	}

	/*
	 * (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	@SuppressWarnings("rawtypes")
	public void run(final Stack stack) {
		try {
			checkStack(stack);
			// The pattern is the second argument, so it sits on top of the stack and is popped
			// before the epoch-millis.
			final Object patternObj = stack.pop();
			final Object epochMillis = stack.pop();
			if (!(patternObj instanceof String)) {
				stack.push("");
				log.info(String.format("Invalid pattern: [%s]", patternObj));
				return;
			}
			if (!(epochMillis instanceof Number)) {
				stack.push("");
				log.info(String.format("Invalid epoch-millis: [%s]", epochMillis));
				return;
			}
			final String pattern = (String)patternObj;
			// Any Number is accepted, and longValue drops the fraction, so 1500.9 becomes 1500
			// milliseconds.
			final long millis = ((Number)epochMillis).longValue();
			try {
				// Locale.ENGLISH fixes the language of month and day names, while the time zone
				// stays the JVM default. An invalid pattern throws here and is caught below,
				// giving an empty string.
				final SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
				final String timeToPrint = sdf.format(new Date(millis));
				stack.push(timeToPrint);
			} catch (final Throwable t) {
				log.info(String.format("Cannot format date-time with pattern: [%s]", patternObj));
				stack.push("");
			}
		} catch (final ParseException e) {
			log.error("Error while parsing (print-date/time) function!", e);
		}
	}
}
