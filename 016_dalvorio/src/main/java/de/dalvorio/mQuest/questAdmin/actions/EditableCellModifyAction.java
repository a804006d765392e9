package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MQuestServiceManager;
import de.dalvorio.mQuest.questCore.QuestAppRepository;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * Sends one cell change of a result to the EditableCellModifyService. Callers then read isSuccess,
 * getServerValue and isError.
 */
public class EditableCellModifyAction extends QuestAdminAction {

	private static Category cat = Category.getInstance(EditableCellModifyAction.class.getName());

	private static final String EDITABLE_CELL_MODIFY_SERVICE = "de.dalvorio.mQuest.services.EditableCellModifyService";

	protected String qningName;
	private int resultId;
	private int columnIdx;
	private String newValue;
	private String actValue;

	// Output
	private boolean success;
	private String serverValue;
	private boolean isError;

	/**
	 * Constructor
	 * 
	 * @param qningName Profile name to modify editable cell at
	 * @param resultId Id of the result to modify
	 * @param columnIdx Index of the column to modify
	 */
	public EditableCellModifyAction(String qningName, int resultId, int columnIdx, String actValue, String newValue) {
		this.qningName = qningName;
		this.resultId = resultId;
		this.columnIdx = columnIdx;
		// Null values become "", because string concatenation would otherwise send the text "null"
		// in the request.
		if (actValue == null) {
			actValue = "";
		}
		this.actValue = actValue;
		if (newValue == null) {
			newValue = "";
		}
		this.newValue = newValue;
	}

	/***************************************************************************
	 * Logs in if needed and sends the cell modification to the server.
	 */
	public void doAction() {
		cat.debug("Modifiing editable cell of questioning: " + qningName);

		// some stastics logging ...
		long debug_duration = System.currentTimeMillis();

		// set the WAIT cursor
		QuestAdminApplication.setWaitCursor();
		ServiceManager manager = null;
		InputStream in = null;

		try {
			// initialize components
			isError = false;
			// If the login fails, isError is set and no request is sent.
			LoginAction loginAction = new LoginAction();

			// try to login if needed
			if (!loginAction.loginIfNeeded()) {
				// last login was NOT successful -> abort
				isError = true;
				return;
			}

			manager = new MQuestServiceManager(QuestAppRepository.getServicePath(),
					EditableCellModifyAction.EDITABLE_CELL_MODIFY_SERVICE, QuestAppRepository.getMandator(),
					LoginAction.currentUser, LoginAction.currentUserPwd, MQuestVersionStrings.applFullVersionID);

			// The response stream is read and closed inside doAction(manager, in).
			doAction(manager, in);
		} catch (Exception ex) {
			cat.error("Exception while modifiing editable cell", ex);
			isError = true;
			// reset default cursor
			QuestAdminApplication.setStandardCursor();
			return;
		} finally {
			// reset default cursor
			QuestAdminApplication.setStandardCursor();
			if (cat.isDebugEnabled()) {
				cat.debug("Finally clean up resources");
			}

			// close the InputStream
			try {
				if (null != in) {
					in.close();
				}
			} catch (Exception ioEx) {
				cat.error("Ignoring IOException", ioEx);
			}

			// close the ServiceManager
			if (null != manager) {
				manager.close();
			}
			if (cat.isDebugEnabled()) {
				cat.debug("Duration of download and unmarshalling: " + (System.currentTimeMillis() - debug_duration));
			}
		}
	}

	/**
	 * Generates the data to be modified server side, calls the EditableCellModifyService
	 * and receives success information
	 * 
	 * @param manager Service manager
	 * @param in InputStream
	 * @throws Exception Service manager or IOException
	 */
	protected void doAction(ServiceManager manager, InputStream in) throws Exception {
		// The request is five lines, for example "Q1\n42\n3\nold\nnew". Each field takes exactly
		// one line, so a value must not contain a line break.
		String data2send = qningName + "\n" + resultId + "\n" + columnIdx + "\n" + actValue + "\n" + newValue;

		// send the modification and get the response stream
		in = manager.doStreamService(data2send);

		// read the response data
		DataInputStream din = new DataInputStream(in);
		try {
			// check for a success code notifying an error
			success = din.readBoolean();
			if (!success) {
				serverValue = din.readUTF();
			}
		} catch (Exception ex) {
			// A CXNetException of type 9004 shows the server's details through serviceFailedError.
			// Any other failure is logged and reported through commError. Neither rethrows, so
			// isError is set here for the caller.
			isError = true;
			Hashtable<String, String> data = new Hashtable<String, String>();
			// does this server support mQuest based exception handling ?
			if (ex instanceof CXNetException) {

				// server side service exception
				if (((CXNetException) ex).getExceptionType() == 9004) {
					// send error information to data structure
					data.put("SERVICE_ERROR_MSG", ((CXNetException) ex).getDetails());
					// call the serviceFailedError() method directly
					serviceFailedError(QuestAdminApplication.getQuestAppFrame(), data);
					return;
				}
			}
			cat.error("Exception while retrieving media file list", ex);
			commError(QuestAdminApplication.getQuestAppFrame(), data);
			return;
		} finally {
			// Closing din also closes the underlying response stream.
			if (null != din) {
				din.close();
			}
		}
	}

	/**
	 * @return Success information
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * @return Current server value for resultId/columnIdx combination
	 */
	public String getServerValue() {
		return serverValue;
	}

	/**
	 * @return Error occurred: true/false
	 */
	public boolean isError() {
		return isError;
	}
}
