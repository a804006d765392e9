package de.dalvorio.mQuest.questCore;

import de.dalvorio.core.net.CXNetException;
import de.dalvorio.cxcommons.elf.common.exception.BaseException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.actions.LoginAction;
import de.dalvorio.mQuest.questAdmin.actions.MediaDownloadAction;
import de.dalvorio.mQuest.questAdmin.actions.MediaListDownloadAction;
import de.dalvorio.mQuest.questAdmin.gui.IMediaFileDownloadCallBack;
import de.dalvorio.mQuest.questCore.gui.IProgressCallback;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * This class downloads the media files. A new Download can be started 
 * by calling updateMediaFileAsync().
 * Every media-filename is expected to be unique as the file content
 * is the same for different questionings !
 *
 */
public class MediaFilesDownloader {

    /** The Log4j instance. */
    private static Category cat = Category
            .getInstance(MediaFilesDownloader.class.getName());
    private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestCoreI18N;
    
    private static MediaFilesDownloader singleton = null;
    /************************************************************************************
     * Constructors
     ************************************************************************************/
    private MediaFilesDownloader() {
    }
   
    /**
     * Creates the one instance on first call and returns that same object afterwards, so the list
     * cache and the callback are shared by all callers.
     */
    public static MediaFilesDownloader getInstance() {
        if (singleton == null) {
            singleton = new MediaFilesDownloader();
        }
        return singleton;
    }
    
   /**
    * Media file name lists keyed by questioning name. Only a MediaListDownloadCmd that finishes
    * without throwing adds an entry, and a later successful download for the same name replaces
    * it.
    */
   private Hashtable<String, List<String>> mediaFileNameListCache = new Hashtable<String, List<String>>();
   
   /************************************************************************************
    * Methods
    ************************************************************************************/

    public File getTmpMediaDir() {
        return MediaFilesTempDirManager.getInstance().getTmpMediaDir();
    }
    
   
    /**
     * Wraps the single file in a one-element list and hands the command to the backend adapter,
     * which shows that command's waiting screen.
     */
    private void updateMediaFile(String qningName, String fileName) {

        List<String> list = new ArrayList<String>();
        list.add(fileName);
        MediaDownloadCmd doMediaDownloadCmd = new MediaDownloadCmd(qningName, list);
        CXSwingBackEndAdapter.getBackendAdapter().processCommando(doMediaDownloadCmd);
    }

    /**
     * With this method, the Engine will retrieve a media file by handing a download
     * command to the backend adapter.
     * @param qningName 
     * @param filename 
     */
    public void updateMediaFileAsync(String qningName, String filename) {
        updateMediaFile(qningName, filename);
    }
    
    private void updateMediaFilesAndRetrieveCodings(String qningName, 
            List<String> filenames,
            int startIndex,
            int endIndex,
            IProgressCallback progress)
    throws Exception {
        // false selects doUnhandledAction, so download errors can reach the synchronous caller
        // through the throws clause.
        doUpdateMediaListByDownload(filenames,
                progress, qningName, false);
    }
    
    
    /**
     * With this method, the Engine will retrieve the given media files that are not yet
     * available in the temporary data directory. <br>
     *   
     * @throws Exception If a any error occurs.
     */
    public void updateMediaFilesSync(String qningName, List<String> filenames, IProgressCallback progress)
    throws Exception {
        
        updateMediaFilesAndRetrieveCodings(qningName, filenames, -1, -1, progress);

    }
    
    /**
     * With this method, the Engine will retrieve the list of media files of the given
     * questioning and cache it.
     */
    public void updateMediaListSync(String qningName) {
        // Runs the command directly on the calling thread, so when this returns the cache entry is
        // set or an error dialog has been shown.
        MediaListDownloadCmd doMediaListDownloadCmd = new MediaListDownloadCmd(qningName);
        doMediaListDownloadCmd.execute();
    }


    /**
     * Returns the list of media file names of the current results of <em>that</em> Questioning
     * @param qningName
     * @return The list of media file names used in the current results.
     */
    public List<String> getMediaFileListOfResults(String qningName) {
        // Throws rather than returning an empty list, so callers can tell a list that was never
        // loaded from a questioning with no media.
        if(mediaFileNameListCache.containsKey(qningName)) {
            return mediaFileNameListCache.get(qningName);
        } else {
            throw new IllegalStateException("media List is not available");
        }
    }

    class MediaDownloadCmd extends CXAbstractCommandoAdapter {

        private String qningName;
        private List<String> fileNames;

        /**
         * constructor - gets the questioning name and the file names as parameters.
         */
        public  MediaDownloadCmd(String qningName, List<String> fileNames) {
            this.qningName = qningName;
            this.fileNames = fileNames;
            
            Frame parentFrame = QuestAdminApplication.getQuestAppFrame();
            this.waitScreen = new WaitingScreen(parentFrame, bundle.getString("waitingScreenMediaDownloadTitle"), 
                    bundle.getString("waitingScreenMediaDownloadMessage"), false);
        }

        /**
         * Downloads the media files that are missing in the temporary media directory.
         */
        public void execute() {
            try {
                // true lets the download action handle its own errors. Anything still thrown is
                // only logged, so the caller never sees a failure.
                doUpdateMediaListByDownload(fileNames, waitScreen, qningName, true);

            } catch (Exception ex) {
                cat.error("During downloading media file, "
                        + "a exception occured.", ex);
            }
        }
    }
    

    /**
     * Command that downloads the list of media files of a questioning and caches it.
     */
    class MediaListDownloadCmd extends CXAbstractCommandoAdapter {
        private String qningName;
        /**
         * Constructor.
         */
        public MediaListDownloadCmd(String qningName) {
            super();
            this.qningName = qningName;
            
            Frame parentFrame = QuestAdminApplication.getQuestAppFrame();
            this.waitScreen = new WaitingScreen(parentFrame, bundle.getString("waitingScreenMediaDownloadTitle"), 
                    bundle.getString("waitingScreenMediaDownloadMessage"), false);
            
        }

        /**
         * Logs in if needed and downloads the media file list.
         */
        public void execute() {
            // Cleared only on the BaseException path, so the callback is not notified when that
            // error is rethrown. Every other exit, including a refused login, still notifies it.
            boolean runFinallyBlock = true;
            try {
                List<String> mediaList = new ArrayList<String>();
                // Make sure we're logged in first!
                LoginAction loginAction = new LoginAction();
                if (!loginAction.loginIfNeeded()) {
                    return;
                }
                MediaListDownloadAction mediaListDownloadAction = new MediaListDownloadAction(qningName, mediaList);
                mediaListDownloadAction.doAction();
                // The list passed to the action is what gets cached, and only after doAction
                // returned normally.
                mediaFileNameListCache.put(qningName, mediaList);
            } catch (Exception ex) {
            	if(ex instanceof BaseException) {
            		runFinallyBlock = false;
            		// Rethrown with only the key, no cause and no arguments, so this path neither
            		// logs the original exception nor keeps it.
            		throw new UncheckedException(((BaseException)ex).getKey(), null, new Object[] {});
            	} 
                cat.error("", ex);

                // Network exceptions of type 9004 get the service error dialog with the
                // server-side number and details. All other exceptions fall through to the generic
                // communication error.
                if ((ex instanceof CXNetException) && (((CXNetException) ex)
                    .getExceptionType() == 9004)) {
                    serviceFailedError(getWaitScreen(), ((CXNetException) ex)
                        .getServerSideExceptionNumber(), ((CXNetException) ex)
                        .getDetails());
                    return;
                }
                commError(QuestAdminApplication.getQuestAppFrame());
                return;
            } finally {
            	if(runFinallyBlock && MediaFilesDownloader.this.threadCallBack != null) {
            		// Qualified with the outer instance because this is an inner class. The
            		// callback receives the shared singleton, not this command.
            		MediaFilesDownloader.this.threadCallBack.mediaDownloadThreadReady(MediaFilesDownloader.singleton);
            	}
            }
        }
    }
    
    private IMediaFileDownloadCallBack threadCallBack;
    
    private MediaDownloadAction mediaDownload = null;

    public void setCallBack(IMediaFileDownloadCallBack mediaFileDownloadCallBack) {
        this.threadCallBack = mediaFileDownloadCallBack;
    }
    
    /**
     * Default exception handling.
     * @param comp Parent Component
     * @param errorNum Error Number
     * @param detailMsg Detail Messag
     */
	protected void serviceFailedError(Component comp, Integer errorNum,
	        String detailMsg) {
		
		// Number 2070 shows the licence message instead of the service error. A null number falls
		// through to the service error dialog.
		if (errorNum != null && 2070 == errorNum.intValue()) {
			JOptionPane.showMessageDialog(comp, 
					bundle.getString("error_server_licence", detailMsg),
					bundle.getString("error"), 
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		String errorMsg =  bundle.getString("service_error", detailMsg);
		
        JOptionPane.showMessageDialog(comp,
        		errorMsg, 
        		bundle.getString("error"), 
				JOptionPane.ERROR_MESSAGE);
    }
	
    /**
     * Default communication error dialog.
     * @param comp Parent Component
     */
    protected void commError(Component comp) {
		JOptionPane.showMessageDialog(comp,
				bundle.getString("SERVER_NOT_REACHABLE"), 
				bundle.getString("error"), 
				JOptionPane.ERROR_MESSAGE);
    }
    
    
    /**
     * Downloads those of the given media files that do not yet exist in the
     * temporary media directory.
     * @param filenames
     * @param progress
     * @param qningName
     * @param handleException
     * @throws Exception
     */
    private void doUpdateMediaListByDownload(List<String> filenames, IProgressCallback progress,
    		String qningName, boolean handleException) throws Exception {
        
    	try {
    		if (filenames != null && filenames.size() > 0) {

	    		File mediaDir = getInstance().getTmpMediaDir();
	    		// A null, missing or non-directory temp dir only logs an error. Nothing is
	    		// downloaded and no exception is raised.
	    		if (mediaDir != null && mediaDir.exists() && mediaDir.isDirectory()) {
	        		
	    			List<String> fileNamesToRequest = new ArrayList<String>();
	    			for(String fileName: filenames) {
			        	File mediaFile = new File(mediaDir, fileName);
			        	// Files already present are skipped, relying on a media file name standing
			        	// for the same content in every questioning.
			        	if (!mediaFile.exists()) {
			        		fileNamesToRequest.add(fileName);
			        	}
	    			}
	
		    		// Login is attempted only when something must be fetched, so a fully present
		    		// set needs no server contact.
		    		if (fileNamesToRequest.size() > 0) {
		    		    LoginAction loginAction = new LoginAction();
		                if (!loginAction.loginIfNeeded()) {
		                	// In the asynchronous path this exception is only logged by
		                	// MediaDownloadCmd.execute.
		                	throw new IllegalAccessException("Not logged in");
		                }
		                
		    			mediaDownload = new MediaDownloadAction(progress, 
	        				mediaDir, 
	        				fileNamesToRequest,
	        				qningName);
		    			
		    			if (handleException) {
		    				mediaDownload.doAction();
		    			} else {
		    			    mediaDownload.doUnhandledAction();
		    			}
		    		}
	        	} else {
	        		cat.error("error creating tmp media dir " + mediaDir);
	        	}
    		}
    	} finally {
    		// notify the callback even if an exception was thrown
    		if(threadCallBack != null) {
    			// Runs even when the download threw, so a waiting listener is always released.
    			threadCallBack.mediaDownloadThreadReady(MediaFilesDownloader.singleton);
    		}
		}
    }
    
	/**
	 * Handles the given exception by forwarding it to the MediaDownloadAction.
	 * 
	 * @param e
	 */
	public void handleExcpetion(Exception e) {
		// Does nothing until a download with missing files has run. Otherwise it forwards to the
		// most recent action with an empty table.
		if (mediaDownload != null) {
			mediaDownload.handleException(e, new Hashtable());
		}
	}
}
