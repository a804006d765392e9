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
 * jep function for printing the current time with a time-pattern. It is used to
 * print the current time dynamically from a question using the expression
 * printnow("...")<br/>
 * printnow("hh:mm:ss");<br>
 * printnow("yyyy-MM-dd");<br>
 * A list of all valid patterns can be found at {@link SimpleDateFormat}.
 *
 */
public class PrintNowFunction extends PostfixMathCommand {

	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory
			.get(PrintNowFunction.class);

	/*
	 * (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#getNumberOfParameters()
	 */
	public int getNumberOfParameters() {

		return 1;
	}

	/*
	 * (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	@SuppressWarnings("rawtypes")
	public void run(final Stack stack) {
		try {
			checkStack(stack);
			// The single argument is used directly as the SimpleDateFormat pattern, for example
			// "yyyy-MM-dd".
			final String pattern = (String)stack.pop();
			try {
				// Locale.ENGLISH fixes month and day names to English. The current time is shown
				// in the default time zone.
				final SimpleDateFormat sdf = new SimpleDateFormat(pattern,
						Locale.ENGLISH);
				final String timeToPrint = sdf.format(new Date());

				stack.push(timeToPrint);

			} catch (final Throwable t) {
				log.info(String.format("Cannot format date with pattern: [%s]",
						pattern));
				stack.push("");
			}

		} catch (final ParseException e) {
			log.error("Error while parsing (printnow) function!", e);
		}
	}
}
