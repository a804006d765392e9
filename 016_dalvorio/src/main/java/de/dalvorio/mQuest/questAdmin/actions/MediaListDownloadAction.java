package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Gets the list of media files for a given questioning and puts it into the
 * reference list provided by the constructor.
 */
public class MediaListDownloadAction extends QuestAdminAction {

	/** the logger for this class */
	private static Logger cat = Logger.getLogger(MediaListDownloadAction.class);

	/** the list to put the downloaded media list into. */
	private List<String> mediaList;

	/** The questioning name. */
	private String qningName;

	/**
	 * Constructor doing some preparation work.
	 * 
	 * @param qningName_ the questioning name
	 * @param mediaList_ reference to a list to put the downloaded media list
	 *            into
	 */
	public MediaListDownloadAction(String qningName_, List<String> mediaList_) {
		qningName = qningName_;
		// The caller's list is emptied at construction, so afterwards it holds only what this
		// download adds, and it stays empty if the download fails.
		mediaList_.clear();
		mediaList = mediaList_;
	}

	/**
	 * Executes the media list download.
	 */
	@Override
	public void doAction() {
		cat.debug("Downloading media file list of questioning: " + qningName);
		
		QuestAdminApplication.setWaitCursor();

		ServiceManager manager = null;
		InputStream in = null;

		try {
			/*
			 * just let it throw
			 */
			doAction(in);
		} catch (UncheckedException e) {
			// Unchecked exceptions reach the caller unchanged. Only checked failures are turned
			// into error dialogs below.
			throw e;
		} catch (Exception ex) {
			// let us initialize a hastable to pass service mesages to dialogs
			Hashtable<String, Object> data = new Hashtable<String, Object>();

			// Exception type 9004 is a failure reported by the server. Its details and server-side
			// number go to the service error dialog, and any other exception is logged and shown
			// as a communication error.
			if (ex instanceof CXNetException && ((CXNetException) ex).getExceptionType() == 9004) {
				data.put("SERVICE_ERROR_MSG", ((CXNetException) ex).getDetails());
				data.put("SERVICE_ERROR_NUM", new Integer(((CXNetException) ex).getServerSideExceptionNumber()));
				serviceFailedError(QuestAdminApplication.getQuestAppFrame(), data);
			} else {
				cat.error("Exception while retrieving media file list", ex);
				commError(QuestAdminApplication.getQuestAppFrame(), data);
			}
		}
	}

	/**
	 * The actual implementation of the media list download.
	 */
	private void doAction(InputStream in) throws Exception {
		IQSSessionFacade questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());
		List<String> availableMediaFiles = questServerBD.getAvailableMediaFiles(qningName);
		// A null answer from the server leaves the list empty instead of failing.
		if (availableMediaFiles != null) {
			mediaList.addAll(availableMediaFiles);
		}
	}

}
