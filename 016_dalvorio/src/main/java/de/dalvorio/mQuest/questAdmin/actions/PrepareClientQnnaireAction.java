/*
 * Downloads the questionnaire chosen in the wizard's data from the download service and writes it
 * below the configured client questionnaire directory. The questionnaire records go into a record
 * store in the mQuestInitial subdirectory, and the attachments go into files under the base
 * directory. Both are read one after the other from the same response stream. The method returns a
 * wizard step code: the result of finishMessage or transferError, 4 for a server-reported service
 * error, or 3 for other failures. The finally block always closes the stream and the manager.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.core.util.CXFileUtils;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.me.adaptor.AttachmentFileAdaptorPjImpl;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MQuestServiceManager;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStoreException;

import org.apache.log4j.Logger;
import org.me4se.impl.rms.RecordStoreImpl_file;

/**
 * The Action to prepare the selected questionnaire for download to mQuest client.
 */
public class PrepareClientQnnaireAction extends AbstractQuestionnaireSelectAndDoAction {

	/** The logger */
	private static final Logger LOGGER = Logger.getLogger(PrepareClientQnnaireAction.class);
	
	/** The questionnaire download service */
	private static final String QUESTIONING_DOWNLOAD_SERVICE = "de.dalvorio.mQuest.services.QuestDownloadService";
	
	/**
	 * Downloads the selected questionnaire and writes it together with its
	 * attachments into the client questionnaire directory. Returns the next
	 * wizard step.
	 */
	@Override
	public int doServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {

		// Start time for the duration logged in the finally block, which covers every exit path.
		long debug_duration = System.currentTimeMillis();
		
		QuestAdminApplication.setWaitCursor();

		ServiceManager manager = null;
		InputStream in = null;
		try {
			// Credentials are read from LoginAction's static fields at the time of the call.
			String username = LoginAction.currentUser;
			String pwd = LoginAction.currentUserPwd;
			
			/*
			 * get the client questionnaires directory
			 */
			QuestAppRepository questAppRepository = new QuestAppRepository();		
			// If no directory preference is stored, the process working directory is used.
			final String fileBaseDir = questAppRepository.retrievePreference("mQuest_ClientQnnaireDirectory", System.getProperty("user.dir"), false);
			
			File testDir = new File(fileBaseDir);
			// Both directory checks run before any network call, so a missing or write-protected
			// directory fails without contacting the server; the message key and the absolute path
			// go into data for transferError.
			if (!testDir.exists()) {
				data.put("ERROR_MESSAGE_PROPERTY", "prepare_client_qnnaire_dir_not_exist_error");
				data.put("ERROR_MESSAGE_INFO", testDir.getAbsolutePath());
				
				return transferError(QuestAdminApplication.getQuestAppFrame(), data);
			}
			
			if (!CXFileUtils.canWrite(testDir)) {
				data.put("ERROR_MESSAGE_PROPERTY", "prepare_client_qnnaire_dir_protected_error");
				data.put("ERROR_MESSAGE_INFO", testDir.getAbsolutePath());
				
				return transferError(QuestAdminApplication.getQuestAppFrame(), data);
			}
	
			/*
			 * instantiate desktop version of AttachmentFileAdaptor
			 */
			AttachmentFileAdaptorPjImpl attachmentAdaptor = new AttachmentFileAdaptorPjImpl() {

				// The anonymous subclass makes attachment files land in the same base directory
				// that was checked above.
				@Override
				public String getAttachmentFileBase() {
					return fileBaseDir;
				}
				
			};

			
			/*
			 * Do the service call
			 */
			manager = new MQuestServiceManager(QuestAppRepository.getServicePath(),QUESTIONING_DOWNLOAD_SERVICE,
					                           QuestAppRepository.getMandator(), username, pwd, MQuestVersionStrings.applFullVersionID);
			
			// If data lacks a QuestionnaireTransferObject under "selectedQnnaireTo", the cast or
			// the getName call throws, and the generic catch returns 3.
			String questionnaireName = ((QuestionnaireTransferObject)data.get("selectedQnnaireTo")).getName();
	
			
			/*
			 * Now read the questionnaire (without the media) and write it to the
			 * client_initial base directory in form of a Questionnaire
			 * object Database.
			 */			
			in = manager.doStreamService(questionnaireName);		
			
			/*
			 * Redirect the record store directory to the mQuestInitial
			 * subdirectory of the client questionnaire directory.
			 */
			RecordStoreImpl_file.rmsDir = new File(fileBaseDir, "mQuestInitial");
			// rmsDir is a static field, so this redirection affects all later record store access
			// in the JVM, and the code shown never resets it.
			if (!RecordStoreImpl_file.rmsDir.exists()) {
				RecordStoreImpl_file.rmsDir.mkdirs();
			}
			
			/*
			 * Write questionnaire to RMS
			 */
			DataInputStream din = new DataInputStream(in);
			// This call consumes the questionnaire part of the stream; the attachment step below
			// continues reading from the same stream, so these two steps must stay in this order.
			RMSHandler.writeQuestioningByteStreamToRs(questionnaireName, din);
			
			/*
			 * write attachments to binary files
			 */
			try {
				// The second DataInputStream wraps the same underlying stream. DataInputStream
				// keeps no buffer of its own, so no bytes read through din are lost.
				attachmentAdaptor.writeQuestionnaireAttachments(questionnaireName, new DataInputStream(in));
			} catch (MQuestServiceException e) {				
				// Here the value stored under ERROR_MESSAGE_PROPERTY is already resolved text that
				// combines the exception message with a bundle string.
				String message = e.getMessage() + "\n" + bundle.getString("prepare_client_qnnaire_attachments_io_error");
				data.put("ERROR_MESSAGE_PROPERTY", message);
				return transferError(QuestAdminApplication.getQuestAppFrame(), data);
			}

			data.put("finishMessage", bundle.getString("prepare_client_qnnaire_success"));
			return finishMessage(QuestAdminApplication.getQuestAppFrame(), data);
			
		} catch (Exception ex) {
			LOGGER.error("", ex);

			// I/O and record store failures are sent to transferError. Every other exception
			// becomes a bare step number.
			if (ex instanceof IOException
					|| ex instanceof RecordStoreException) {
				data.put("ERROR_MESSAGE_PROPERTY", bundle.getString("prepare_client_qnnaire_io_error"));
				return transferError(QuestAdminApplication.getQuestAppFrame(), data);
			} else {
				// The cursor is reset here because these paths return a step code without showing
				// a dialog. For example, a CXNetException of type 9004 stores its details and
				// yields 4, while any other exception yields 3.
				QuestAdminApplication.setStandardCursor();
				if (ex instanceof CXNetException) {
					if (((CXNetException) ex).getExceptionType() == 9004) {
						data.put("SERVICE_ERROR_MSG",
								((CXNetException) ex).getDetails());
						return 4;
					}
				}

				return 3;
			}

		} finally {	
			/*
			 * Finally clean up resources
			 */
			LOGGER.debug("Finally clean up resources");
			// A failure to close the stream is only logged, so it cannot replace the method's
			// return value, and the manager is still closed afterwards.
			try {
				if (null != in) {
					in.close();
				}
			} catch (Exception ioEx) {
				LOGGER.error("Ignoring IOException", ioEx);
			}
			if (null != manager) {
				manager.close();
			}
			
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Duration of download and unmarshalling: " + (System.currentTimeMillis() - debug_duration));
			}
		}
	}
	
	/**
	 * Set the title of the dialog
	 */
	@Override
	protected void setDialogTitle(WizardDialog dialog) {
		// The title comes from the menu bundle, not from the action's own bundle.
		dialog.setTitle(CXResourceBundleEnumApp.QuestAdminMenu.getString("questionnairemenu_prepare_client_qnnaire_name"));
	}


}
