package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MQuestServiceManager;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * The Action to remove a providing. The steps involved mainly are:
 * <ul>
 * <li>select the providing to be removed.
 * <li>Remove the providing.
 * </ul>
 * 
 */
public class ProvidingRemoveAction extends AbstractProvidingSelectAndDoAction {

    /**
     * declared protected Logger
     */
    protected static Category cat =
        Category.getInstance(ProvidingRemoveAction.class.getName());

    /** Services used to delete a providing. */
	private static final String DELETE_PRO_SERVICE = "de.dalvorio.mQuest.services.DeleteProvidingService";
	  

    @Override
    protected String getDialogTitle() {
        return bundle.getString("delete_providing");
    }

	
	/**
	 * Ok after selecting providing(s) do whatever has to be done with a selected questionnaire
	 */
	@Override
	public int doServiceAction(WizardDialog dialog, Hashtable data) {
		int choice = 0;
		
		// The wizard dialog is made non-modal and shown so the confirmation can appear over it.
		// Modality is restored and the dialog hidden once the user answers.
		dialog.setModal(false);
		dialog.show();		
		
		choice =
			JOptionPane.showConfirmDialog(
				dialog,
				bundle.getString("delete_providings_list", getVectorAsStringsWithCRLF((Vector)data.get("PROTEXTS"))),
				bundle.getString("confirmation"),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		dialog.setModal(true);
		dialog.hide();

		// Anything other than OK (0), including closing the confirmation, counts as refusal and
		// returns to step 1.
		if (0 != choice) {
			if (cat.isDebugEnabled())
				cat.debug("User has NOT accepted to delete providing(s)");

			return 1;
		}
		
		if (cat.isDebugEnabled())
			cat.debug("User has accepted to delete providing(s)");
		
		return doDelete(dialog, data);
	}


	
	/**
	 * Delete the associateded providings by invoking the delete providings service.
	 */
	public int doDelete(WizardDialog dialog, Hashtable data) {
		cat.debug("Deleting: " + data.get("PRONAMES"));	

		QuestAdminApplication.setWaitCursor();
		ServiceManager manager = null;
		try {
			String username = LoginAction.currentUser;
			String pwd = LoginAction.currentUserPwd;
			/*
			 * Do the service call
			 */
			manager = new MQuestServiceManager(QuestAppRepository.getServicePath(), DELETE_PRO_SERVICE,
					                           QuestAppRepository.getMandator(), username, pwd, MQuestVersionStrings.applFullVersionID);
			
			// PRONAMES is sent as one string with one entry per line. PROTEXTS is used only for
			// the texts shown to the user.
			String data2send = getVectorAsStringsWithCRLF((Vector)data.get("PRONAMES"));
			manager.doStringService(data2send);
			
			// The cursor is reset on both the success path and the failure path.
			QuestAdminApplication.setStandardCursor();
		} catch (Exception ex) {
			cat.error("", ex);
			QuestAdminApplication.setStandardCursor();
			if (ex instanceof CXNetException) {
				// Type 9004 is a server-reported error and leads to step 4 with its details. Every
				// other failure leads to step 3.
				if (((CXNetException) ex).getExceptionType() == 9004) {
					data.put("SERVICE_ERROR_MSG",((CXNetException) ex).getDetails());
					return 4;
				}
			} 			
			return 3;
		} finally {
			if (null != manager) {
				manager.close();
			}
		}

		// All selected providings deleted successfully
		data.put("finishMessage", bundle.getString("delete_providings_success", getVectorAsStringsWithCRLF((Vector)data.get("PROTEXTS"))));
		return finishMessage(dialog, data);
	}


}
