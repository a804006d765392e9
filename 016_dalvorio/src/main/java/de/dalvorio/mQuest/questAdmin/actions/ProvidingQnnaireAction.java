package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.net.BaseConnectionManager;
import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MQuestServiceManager;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.InputPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The Action to provide a questionnaire. The steps involved are:
 * <ul>
 * <li>select the questionnaire to be provided
 * <li>provide it with a specific name (UI) 
 * <li>try to provide the questionnaire (uses AddProvidingService) 
 * </ul>
 * 
 */
public class ProvidingQnnaireAction extends AbstractQuestionnaireSelectAndDoAction {

	/** The Logger */
	private static final Logger LOGGER = Logger.getLogger(ProvidingQnnaireAction.class);
		
	/** Service used to add a providing. */
	private static final String ADD_PROVIDING_SERVICE = "de.dalvorio.mQuest.services.AddProvidingService";
	
	/** Key to transfer it between the steps. */
	private static final String PROVIDING_NAME = "providingName";
	
	/** Key for the providing hashcode returned by the server. */
	private static final String HASHCODE = "providingHashcode";
	
	/** Wizard Steps for further execution. */
	private static final int GET_PRONAME = 11;
	/**
	 * These step numbers are kept apart from the shared steps 0, 3, 4 and 5 handled in
	 * doSwitchSteps.
	 */
	private static final int PROVIDE = 12;

	
	@Override
	protected void setDialogTitle(WizardDialog dialog) {
		dialog.setTitle(bundle.getString("add_providing"));
	}
	
	/**
	 * This method overrides the super method to be able to call steps not used
	 * by super.
	 */
	@Override
	protected int doSwitchSteps(WizardDialog dialog, Hashtable data, int nextStep) {
		// Each step returns the number of the next one. Any unknown number ends the wizard with
		// -1.
		switch (nextStep) {
		case 0:
			nextStep = selectOutOfFileListService(dialog, data);
			break;

		case 3:
			nextStep = commError(dialog, data);
			break;

		case 4:
			nextStep = serviceFailedError(dialog, data);
			break;

		case 5:
			nextStep = dtdError(dialog, data);
			break;

		case GET_PRONAME:
			nextStep = getProvidingName(dialog, data);
			break;

		case PROVIDE:
			nextStep = doProviding(dialog, data);
			break;
		
		default:
			nextStep = -1;
		}
		return nextStep;
	}
	
	

	/**
	 * The next steps involved by calling this class
	 */
	@Override
	protected String[] getSteps() {
		// The step texts come from one resource entry split at newlines.
		return bundle.getBundle().getStringArrayWithException("add_providing_steps", "\n");
	}
	

	/**
	 * Called by super method after selection
	 */
	@Override
	public int doServiceAction(WizardDialog dialog, Hashtable data) {
		// Right after the questionnaire is selected, the flow goes straight to the name input.
		return  getProvidingName(dialog, data);
	}
	

	/**
	 * Send information to server. If name is not unique for the same questioning
	 * the name input step (GET_PRONAME) will be recalled. Otherwise the returned
	 * hashcode is put into the data.
	 */
	public int doProviding(WizardDialog dialog, Hashtable data) {
		String qningName = ((QuestionnaireTransferObject)data.get("selectedQnnaireTo")).getName(); 
		String providingName = (String)data.get(PROVIDING_NAME);
		
		QuestAdminApplication.setWaitCursor();

		BaseConnectionManager manager = null;
		DataInputStream din = null;
		try {
			// The inner finally resets the cursor on every exit, including error returns. The
			// outer finally closes the connection on every path, including the success message.
			try {
				String username = LoginAction.currentUser;
				String pwd = LoginAction.currentUserPwd;
				/*
				 * Do the service call
				 */
				ServiceManager serviceManager = new MQuestServiceManager(QuestAppRepository.getServicePath(),ADD_PROVIDING_SERVICE,
						                                                 QuestAppRepository.getMandator(), username, pwd, 
						                                                 MQuestVersionStrings.applFullVersionID);
		
				// The ServiceManager only supplies the header fields. The request itself goes
				// through the BaseConnectionManager.
				Hashtable additionalHeaderFields = serviceManager.getStreamIOParameter();

				manager = new BaseConnectionManager();
				OutputStream out = manager.getRequestStream(QuestAppRepository.getServicePath(), additionalHeaderFields);
				DataOutputStream dout = new DataOutputStream(out);
				
				// The write order is fixed: questioning name, then providing name, each as a
				// length-prefixed UTF string. The reply is a single UTF string, the hashcode.
				dout.writeUTF(qningName);
				dout.writeUTF(providingName);
				
				din = new DataInputStream(manager.getResponseStream());
				String hashcode = din.readUTF();
				
				data.put(HASHCODE, hashcode);
				
			} catch (Exception ex) {
				LOGGER.error("", ex);
				
				if (ex instanceof CXNetException) {
					if (((CXNetException) ex).getExceptionType() == 9004) {
						// Server number 2069 means the name is not unique for this questioning.
						// The entered name is still in data, so the input step shows it again for
						// correction.
						if (((CXNetException) ex).getServerSideExceptionNumber() == 2069) {
							JOptionPane.showMessageDialog(dialog, bundle.getString("error_proname_unique", qningName, providingName), bundle.getString("error"), JOptionPane.ERROR_MESSAGE);
							return GET_PRONAME;
						}
						// All other server errors go to step 4 with their number and details.
						// Non-server failures go to step 3.
						data.put("SERVICE_ERROR_NUM", new Integer(((CXNetException)ex).getServerSideExceptionNumber()));		
						data.put("SERVICE_ERROR_MSG",((CXNetException) ex).getDetails());
						return 4;
					}
				} 			
				return 3;
			} finally {
				QuestAdminApplication.setStandardCursor();
			}
			
			// All done successfully
			if (qningName.equals(providingName)) {
				data.put("finishMessage", bundle.getString("add_providing_success", qningName));
			} else {
				data.put("finishMessage", bundle.getString("add_providing_success_name", qningName, providingName));
			}
			return finishMessage(dialog, data);
		} finally {
			if (null != manager) {
				manager.close();
			}
		}
	}

	/**
	 * Show dialog to input name manually.
	 */
	private int getProvidingName(WizardDialog dialog, Hashtable data) {
		// Create Panel for Name input
		InputPanel nameInputPanel = new InputPanel();
		nameInputPanel.setLabel(bundle.getString("Provide_questionnaire_as"));
		
		String providingName = null;
		// The input is prefilled with the last entered name, or with the questionnaire name on
		// first entry.
		if (null != data.get(PROVIDING_NAME)) {
			providingName = (String)data.get(PROVIDING_NAME);
		} else {
			providingName = ((QuestionnaireTransferObject)data.get("selectedQnnaireTo")).getName(); 				
		}  
		
		nameInputPanel.setInputTextField(providingName);

		// put this panel into the dialog and open it
		dialog.setUserPanel(nameInputPanel, nameInputPanel);
		dialog.setActualStep(2);
		dialog.setButtonState(true, false, true, true);
		dialog.show();

		// first check for previous and cancel button
		String result = (String) dialog.getResult();
		// Button 1 leads to step 1 and button 3 to step 0. Both are handled before the input is
		// looked at.
		if (dialog.getPressedButton() == WizardDialog.CANCEL) {
			return 1;
		}

		if (dialog.getPressedButton() == WizardDialog.BACK) {
			return 0;
		}

		// A null result counts as empty. Trimming comes before the length check, so "  abc  "
		// counts as 3 characters.
		if (null == result) {
			result = "";
		} else {
			result = result.trim();
		}
		
		// Only String < 31 chars are allowed
		if (result.length() > 30) {
			// At most 30 characters are allowed. A name of 31 or more shows the error and asks
			// again.
			String[] arg = {String.valueOf(30)};
			JOptionPane.showMessageDialog(dialog, bundle.getString("providing_name_tooLong", arg), bundle.getString("error"), JOptionPane.ERROR_MESSAGE);
			return GET_PRONAME;
		} 		
		
		// If name is nothing then..
		if (result.length() == 0) {
			// An empty name asks again without a message.
			return GET_PRONAME;
		}
		
		// update data
		data.put(PROVIDING_NAME, result);

		return PROVIDE;
	}
	
	
	@Override
	protected String getServiceErrorMessagePropName() {
		return "add_providing_service_error";
	}
	

}
