/*
 * Base for the admin actions. It defines the integer state codes that step methods return and the
 * string keys for values passed through a shared Hashtable. Its handlers each read details from
 * that table, show an error or result dialog and return the next state, mostly CANCEL.
 * finishMessage queues its dialog on the Swing event thread and returns FINISH at once, and may
 * start a file with an external command once the user confirms. All user text comes from the
 * QuestAdminI18N bundle.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.questCore.gui.HintDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public abstract class QuestAdminAction {

	/**
	 * Keys into the data Hashtable: serviceFailedError reads the error number, an Integer, and the
	 * detail text under these two.
	 */
	protected static final String SERVICE_ERROR_MSG = "SERVICE_ERROR_MSG";
	protected static final String SERVICE_ERROR_NUM = "SERVICE_ERROR_NUM";

	/**
	 * Keys read by fileErrorMessage (SOURCE_FILE) and finishMessage (the FINISH_MESSAGE group).
	 * The detail entry must be a List of strings, the type an Integer and the others Strings, or
	 * the casts in finishMessage throw.
	 */
	protected static final String SOURCE_FILE 				= "sourceFile";
	protected static final String FINISH_MESSAGE 			= "finishMessage";
	protected static final String FINISH_MESSAGE_DETAIL 	= "finishMessageDetail";
	protected static final String FINISH_MESSAGE_DETAIL_HEADER 	= "finishMessageDetailHeader";
	protected static final String FINISH_MESSAGE_DETAIL_FOOTER 	= "finishMessageDetailFooter";
	protected static final String FINISH_MESSAGE_TYPE       = "finishMessageType";  
	protected static final String FINISH_MESSAGE_FILE_2_OPEN = "successFile2Open";
	/**
	 * Keys read by transferError: a bundle property name, and the text filled into that property's
	 * message.
	 */
	protected static final String ERROR_MESSAGE_PROPERTY    = "ERROR_MESSAGE_PROPERTY";
	protected static final String ERROR_MESSAGE_INFO        = "ERROR_MESSAGE_INFO";
	
	/**
	 * Bundle for every message shown by the handlers below.
	 */
	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;

	/**
	 * Ein Zustand der initialisiert wird.
	 */
	protected static final int UNDEFINED = -1;


	/**
	 * Diese States k?nnen von allen Actions erreicht werden.
	 * 
	 */
	protected static final int BEGIN = 0;
	/**
	 * Handlers return CANCEL after an error dialog and FINISH once the result message is queued.
	 * QuestionnaireProjectSettingsAction numbers its own steps from 10 upward, clear of these
	 * values.
	 */
	protected static final int CANCEL = 1;
	protected static final int FINISH = 2;
	protected static final int COMM_ERROR = 3;
	protected static final int SERVICE_FAILED = 4;
	protected static final int DTD_ERROR = 5;
	protected static final int TRANSFER_ERROR = 6;

	protected static final int ASYNC=7;

	/**
	 * Diese Aktion wird durchgef?hrt.
	 */
	public abstract void doAction();

	private static final Logger LOGGER = Logger.getLogger(QuestAdminAction.class);
	
	/**
	 * Gibt ein generisches Commerror im Dialog aus.
	 */
	protected int commError(final Component comp, Hashtable data)
	{
		// Shows a fixed connection error text. The data argument is never read, so callers may
		// pass null.
		JOptionPane.showMessageDialog(
				comp,
				bundle.getString("connection_error"),
				bundle.getString("error"),
				JOptionPane.ERROR_MESSAGE);
		return CANCEL;
	}

	/**
	 * Die Activiy wird sofort beendet und anschlie?end wird eine Meldung ausgegeben.
	 */
	protected int finishMessage(final Window comp, final Hashtable data) {
		// The dialog runs later on the event thread. The method therefore returns FINISH before
		// the user has seen or answered the message, and the table is read only at that later
		// time.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {				
				// Without a FINISH_MESSAGE entry nothing is shown, whatever the other keys hold.
				if (!data.containsKey(QuestAdminAction.FINISH_MESSAGE)) {
					return;
				}

				String message = (String)data.get(QuestAdminAction.FINISH_MESSAGE);
				List<String> messageDetails = null;
				int messageType = JOptionPane.INFORMATION_MESSAGE;

				// A non-empty detail list raises the type to WARNING_MESSAGE, and an empty list
				// keeps INFORMATION_MESSAGE. FINISH_MESSAGE_TYPE, checked next, overrides either.
				if (data.containsKey(QuestAdminAction.FINISH_MESSAGE_DETAIL)) {
					messageDetails = (List)data.get(QuestAdminAction.FINISH_MESSAGE_DETAIL);

					if (messageDetails.size() > 0) {
						messageType = JOptionPane.WARNING_MESSAGE;
					}
				}
				
				if ( data.containsKey(QuestAdminAction.FINISH_MESSAGE_TYPE) ) {
				  messageType = (Integer) data.get(QuestAdminAction.FINISH_MESSAGE_TYPE);
				}

				String file2Open = null;
				Object[] options;
				// With a file to open, the dialog gets HintDialog's default options so the user
				// can choose; otherwise the only option is a localized Ok. options[0] becomes the
				// initial selection.
				if (data.containsKey(QuestAdminAction.FINISH_MESSAGE_FILE_2_OPEN)) {
					file2Open = (String) data
							.get(QuestAdminAction.FINISH_MESSAGE_FILE_2_OPEN);
					options = HintDialog.getDefaultOptions();
				} else {
					options = new Object[] { CXResourceBundleEnumApp.QuestCoreI18N.getString("Ok") };
				}

				String headerText = null;
				if (data.containsKey(QuestAdminAction.FINISH_MESSAGE_DETAIL_HEADER)) {
					headerText = (String) data
							.get(QuestAdminAction.FINISH_MESSAGE_DETAIL_HEADER);
				}
				
				String footerText = null;
				if (data.containsKey(QuestAdminAction.FINISH_MESSAGE_DETAIL_FOOTER)) {
					footerText = (String) data
							.get(QuestAdminAction.FINISH_MESSAGE_DETAIL_FOOTER);
				}

				int showOptionHintDialog = HintDialog.showOptionHintDialog(
						comp, message, messageType, options, options[0],
						messageDetails, headerText, footerText);

				// The file opens only if a path was stored and the answer equals YES_OPTION (0).
				if (showOptionHintDialog == JOptionPane.YES_OPTION && file2Open != null) {
					openFile(file2Open);
				} 
			}  
		});

		return FINISH;
	}

	/**
	 * Basic functionality to open linux and windows files
	 * @param filePath to be opened
	 */
	private void openFile(final String filePath) {

		// Builds the command as the configured fileStarterCmd, a space, and the canonical path in
		// double quotes, e.g. <cmd> "/home/u/report.pdf".
		final File file = new File(filePath);

		String fileStarterCmd = CXResourceBundleEnumCore.QuestCore
				.getString("fileStarterCmd") + " ";

		try {
			String fileString = "\"" + file.getCanonicalPath() + "\"";

			/* executes the command for opening the file */
			Runtime.getRuntime().exec(fileStarterCmd + fileString);
		} catch (IOException e) {
			// A failure to resolve the path or start the process is only logged, and the caller
			// gets no signal.
			LOGGER.warn("opening of file '" + filePath + "' failed", e);
		}
	} 


	/**
	 * Gibt einen Fehler beim Lesen einer Datei OK?
	 *
	 * @param comp
	 * @param data
	 * @param ex
	 *
	 * @return
	 */
	protected int fileErrorMessage(Component comp, Hashtable data, Exception ex) {
		// The SOURCE_FILE value is appended directly after the bundle text, with the exception
		// message on a new line. ex must not be null.
		JOptionPane.showMessageDialog(comp, bundle.getString("Error_reading_source_file") + data.get(SOURCE_FILE) + "\n" + ex.getMessage(), bundle.getString("error"), JOptionPane.ERROR_MESSAGE);
		return CANCEL;
	}

	/**
	 * Returns the key to look for service error message.
	 *
	 * @return
	 */
	protected String getServiceErrorMessagePropName() {
		// Subclasses can override this to choose a different bundle key for the generic message in
		// serviceFailedError.
		return "service_error";
	}

	/**
	 * Gibt einen Fehler beim Service-Aufruf OK?
	 *
	 * @param comp
	 * @param data
	 *
	 * @return
	 */
	protected int serviceFailedError(Component comp, Hashtable data) {
		Integer errorNum = (Integer) data.get(SERVICE_ERROR_NUM);
		String detailMsg = (String) data.get(SERVICE_ERROR_MSG);

		// Two error numbers get special handling. 2070 shows the licence message with the detail
		// and cancels. 2020 throws an UncheckedException with MISSING_USER_RIGHT instead of
		// returning. Any other number, or none, falls through to the generic message.
		if (errorNum != null) {
			if (2070 == errorNum.intValue()) {
				JOptionPane.showMessageDialog(comp, bundle.getString(
						"error_server_licence", detailMsg),
						bundle.getString("error"), JOptionPane.ERROR_MESSAGE);

				return CANCEL;
			}   else if ( 2020 == errorNum.intValue() ) {
				throw new UncheckedException(QSErrorKeys.MISSING_USER_RIGHT, null);
			}
		}

		// The detail text is filled into the message found under the overridable key.
		String detailMsgProp = getServiceErrorMessagePropName();
		String errorMsg = bundle.getString(detailMsgProp, detailMsg);
		JOptionPane.showMessageDialog(comp, errorMsg, bundle.getString("error"), JOptionPane.ERROR_MESSAGE);

		return CANCEL;
	}

	protected int dtdError(Component comp, Hashtable data) {
		JOptionPane.showMessageDialog(comp, bundle.getString("result_file_corrupt"), bundle.getString("error"), JOptionPane.ERROR_MESSAGE);
		return CANCEL;
	}
	
  protected int transferError(Component comp, Hashtable data) {
	String propName = (String)data.get(ERROR_MESSAGE_PROPERTY);
	// Without a property key there is nothing specific to show, so the generic connection error is
	// used and its CANCEL returned.
	if (propName == null) {
	  return commError(comp, data);
	}
	
	String messageInfo = (String)data.get(ERROR_MESSAGE_INFO); 
	// A missing info value becomes an empty string before it is filled into the message.
	if (messageInfo == null) {
	  messageInfo = "";
	}
    JOptionPane.showMessageDialog(comp, bundle.getString(propName, messageInfo), bundle.getString("error"), JOptionPane.ERROR_MESSAGE);
    return CANCEL;
  }

	/**
	 * Checks wether we can write to given file and - if that file already
	 * exists - deletes that file.
	 *
	 * @param file
	 * @param parent UI-Stuff!!!
	 *
	 * @return
	 */
	protected boolean checkCanWriteFileAndDeleteFile(Component parent, File file) {
		// A file that does not exist passes with no further check. An existing file must be
		// deleted now; if delete fails, the user sees the read-only message and false is returned.
		// On true, the file no longer exists.
		if (file.exists() && !file.delete()) {
			JOptionPane.showMessageDialog(parent, bundle.getString("export_file_readonly"), bundle.getString("error"), JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}
	/**
	 * Joins the elements with "\n" and no trailing newline, and null or empty input gives "".
	 * Example: [a, b] builds "a\nb\n", and the last character is cut to give "a\nb". Elements must
	 * be Strings or the cast throws.
	 */
	protected String getVectorAsStringsWithCRLF(Vector v) {
		String result="";
		if (v!=null) {
			for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
				result+=(String)e.nextElement() + "\n";
			}
			if ( result.length()>0) {
				result=result.substring(0, result.length()-1);
			}
		}
		return result;
	}


}
