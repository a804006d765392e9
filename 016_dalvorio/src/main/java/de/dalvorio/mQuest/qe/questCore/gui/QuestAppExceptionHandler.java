package de.dalvorio.mQuest.qe.questCore.gui;

import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.persistence.MQFExceptionTexts;
import de.dalvorio.mQuest.questCore.persistence.MQFTransactionTextHelper;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Defines a common exception handler, especially for MQuest core exceptions.
 * 
 */
public class QuestAppExceptionHandler {

	/**
	 * Constructor.
	 */
	public QuestAppExceptionHandler() {
	}

	/**
	 * Handles any exception by showing a message dialog on the given parent.<p>
	 * If message is <CODE>null</CODE> (see <CODE>MQFExceptionTexts</CODE>),
	 * no message is displayed at all, but exception is logged.
	 * @param parentComponent the parent component.
	 * @param cat logging category.
	 * @param ex the exception.
	 */
	public static void handleException(final Component parentComponent,
			final Category cat, final Exception ex) {

		// Passes no insert values for the message text.
		handleException(parentComponent, cat, ex, null);

		return;
	}

	/**
	 * Handles any MQuest exception by showing a message dialog on the given parent.<p>
	 * If message is <CODE>null</CODE> (see <CODE>MQFExceptionTexts</CODE>),
	 * no message is displayed at all, but exception is logged.
	 * @param parentComponent the parent component.
	 * @param cat logging category.
	 * @param mqfExceptionType the MQuest common exception type.
	 * @param insertTextValues array of strings to insert in prototype definition
	 *         of MQuest exception resource file or <CODE>null</CODE>.
	 * @return <CODE>true</CODE> if exception could be handled, <CODE>false</CODE>
	 *         otherwise.
	 */
	public static boolean handleException(final Component parentComponent,
			final Category cat, final int mqfExceptionType, final String[] insertTextValues) {

		// synthesize a generic exception instance.
		return(handleException(parentComponent, cat,new MQuestCoreException(
		                "", mqfExceptionType), insertTextValues));
	}

	/**
	 * Handles any MQuest exception by showing a message dialog on the given parent.<p>
	 * If message is <CODE>null</CODE> (see <CODE>MQFExceptionTexts</CODE>),
	 * no message is displayed at all, but exception is logged.
	 * @param parentComponent the parent component.
	 * @param cat logging category.
	 * @param ex the MQuest exception.
	 * @param insertTextValues array of strings to insert in prototype definition
	 *         of MQuest exception resource file or <CODE>null</CODE>.
	 * @return <CODE>true</CODE> if exception could be handled, <CODE>false</CODE>
	 *         otherwise.
	 */
	public static boolean handleException(final Component parentComponent,
			final Category cat, final Exception ex, final String[] insertTextValues) {

		// A null result means no texts are known for this exception: nothing is logged or shown
		// and false is returned.
		final MQFExceptionTexts values = MQFTransactionTextHelper.getExceptionTexts(
				ex, insertTextValues);

		if (values != null) {
			// Logging and the dialog are independent; either text may be null. Logging also needs
			// a non-null category.
			if (values.getLoggingText() != null) {
				if (cat != null) {
					cat.error(values.getLoggingText(), ex);
				}
			}
			if (values.getMessage() != null) {
				// The dialog is modal and blocks until dismissed. With a null parent, JOptionPane
				// uses its default frame.
				JOptionPane.showMessageDialog(parentComponent,
                                              values.getMessage(),
                                              values.getTitle(),
                                              JOptionPane.ERROR_MESSAGE);
			}
			// Returns true whenever texts were found, even if neither logging nor a dialog took
			// place.
			return(true);
		}
		return(false);
	}
}
