package de.dalvorio.mQuest.core.adaptor;

import de.dalvorio.mQuest.adaptor.CompressedAudioParameters;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.MediaException;
import de.dalvorio.mQuest.base.EventLog;
import de.dalvorio.mQuest.base.businesslogic.impl.MediaFileNameResolver;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.core.io.FileUtils;
import de.dalvorio.mQuest.mese.persist.MediaData;
import de.dalvorio.mQuest.media.MediaControl;
import de.dalvorio.mQuest.mobileCore.core.businesslogic.impl.LegacyMedia;
import de.dalvorio.mQuest.mese.types.MediaType;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * Implements all functionalities, which can be done independently of the device
 */

public class MediaEnvAdaptorPjImpl implements MediaEnvAdaptorInterface {
	
	private static final String WINDOWS_MEDIA_TITLE = "Windows Media";
	private static final String WINDOWS_IMAGE_VIEWER_TITLE = "Bilder & Videos";
	
	static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.custom.MediaEnvAdapterPjImpl");
	private IMediaDeviceSpecificInterface mediaDeviceSpecific = AbstractEnvAdaptorFactory.getMediaDeviceSpecificAdapter();

	public static final String MEDIA_DIR_SYNCHRONIZED_APPENDIX = "synchronized";

	/**
	 * The parameters for the audio device: this device records uncompressed.
	 */
	private CompressedAudioParameters params = new CompressedAudioParameters();
	
	public MediaEnvAdaptorPjImpl() {
		super();
	}

	/**
	 * Cleans up after the audio-recording is finished.
	 */
	@Override
	public void cleanAudioRecorder() {
		mediaDeviceSpecific.closeAudioRecorder();
	}

	@Override
	public void initAudioParameters() {
		// no compressing audio library on this device: the uncompressed defaults stay
	}

	@Override
	public CompressedAudioParameters getAudioParameters() {
		return params;
	}

	@Override
	public void initAudioRecorder() {
		mediaDeviceSpecific.initAudioRecorder();
	}

	@Override
	public String[] getNotSyncedMediaFilesQnings() {
		Vector vec = new Vector();
		String[] tempList = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaireList();
		if (tempList != null) {
			for (int i = 0; i < tempList.length; i++) {
				MediaData[] mds = getNotSyncedMediaDatas(tempList[i]);
				if (mds != null && mds.length > 0) {
					vec.addElement(tempList[i]);
				}
			}
		}
		String[] list = new String[vec.size()];
		vec.copyInto(list);
		return list;
	}

	/**
	 * Returns, whether the media-type is supported in the current environment.
	 * @param mediaType	The media-type, for which it should be checked, if it is supported.
	 * @return	Returns true, if the media-type is supported.
	 */
	@Override
	public boolean isMediaTypeSupported(int mediaType) {
		boolean supported = false;
		int environment = AbstractQuestioningBaseFactory.getInstance().getEnvironment();
		
		// Any media type not listed here is reported as unsupported. Type 21 is supported in every
		// environment.
		switch (mediaType) {
		case 12:
			supported = ((environment == 1) || (environment == 7));
			break;
		case 13:
			supported = ((environment == 1) || (environment == 7));
			break;
		case 14:
			supported = ((environment == 1) || (environment == 7));
			break;
		case 18:
			supported = ((environment == 1) || (environment == 2) || (environment == 7) || (environment == 9));
			break;
		case 21:
			supported = true;
			break;
		case 29:
			supported = (environment == 7);
			break;
		case 30:
			supported = (environment == 7);
			break;
		case 33:
			supported = ((environment == 1) || (environment == 7));
			break;
			
		default:
			break;
		}
		return supported;
	}
	
	
	

	@Override
	public String getMediaStorage() {
		return mediaDeviceSpecific.getMediaStorage();
	}
	
	/**
	 * Deletes a media file on the placebase
	 * @param qningName		The name of the questionnaire, within which the media-data is stored
	 * @param qnVarName		The variable in the questionnaire the media-data corresponds to
	 * @param resultID	The result, the media-data correspond to
	 * @param mediaType	The type of the media-data, which should be deleted
	 * @param backupFile	Flag if the file should be moved to the backup-directory
	 * @param index	The index of the media file
	 * @return		Returns true, if the file could be deleted successful
	 */
	@Override
	public boolean deleteMediaDataFile(String qningName, String qnVarName, long resultID, int mediaType, boolean backupFile, long index) {
		// The result stays true when there is no storage or no matching file, so having nothing to
		// delete counts as success.
		boolean deletedSuccessful = true;
		String mediaDirName = getMediaStorage();
		if (mediaDirName != null) {

			File mediaDataFile = MediaControl.getMultiFormatMediaFile(mediaDirName, qningName, qnVarName, resultID, mediaType, index);
			
			if (mediaDataFile != null) {

				// The task mapping is removed before the delete or backup and is not restored if
				// that step fails.
				deleteMediaToTaskMapping(MediaType.getFileNameWithoutExtension(mediaDataFile.getName()));
				if (backupFile) {
					deletedSuccessful = deleteAndBackupMediaFile(mediaDataFile);
				}else {
					deletedSuccessful = mediaDataFile.delete();
				}
			}
		}
		
		return deletedSuccessful;		
	}

	@Override
	public void linkMediaToTask(String mediaFile, String taskId) {
		AbstractQuestioningBaseFactory.getInstance().getTaskDAO().storeMediaTaskMapping(mediaFile, taskId);
	}
	
	@Override
	public void deleteMediaToTaskMapping(String mediaFile) {
		AbstractQuestioningBaseFactory.getInstance().getTaskDAO().deleteMappingForMediaFile(mediaFile);
	}
	
	private boolean deleteAndBackupMediaFile(File mediaDataFile) {
		boolean retVal = false;
		// Backups go to a "backup" folder inside the media storage, which is created on first use.
		String backupdir = getMediaStorage() + File.separator + "backup";
	
		File f = new File(backupdir);
		if (!f.exists()) {
			f.mkdir();
		}
		
		// The backup file gets the ".BAK" marker and is placed in the backup directory. The
		// original is moved there, not copied.
		String backupFileName = FileUtils.getUniqueFilename(mediaDataFile.getName(), ".BAK", f.getAbsolutePath(), false);

		deleteMediaToTaskMapping(MediaType.getFileNameWithoutExtension(mediaDataFile.getName()));
		retVal = mediaDataFile.renameTo(new File(backupFileName));
		
		return retVal;
	}
	
		
	/**
	 * Returns the file from the media storage, whose name is built exactly from the given data,
	 * or null if no such file exists.
	 */
	private File getSingleFormatMediaFile(String mediaDir, String qningName, String qnVarName, long resultID, boolean clientID, String fileExtension, long index) {
		String indicator = "";
		if (clientID)
			indicator = "!";
		// The file name has the form qningName-qnVarName-resultID[!][+index].extension, where "!"
		// marks a client-side id and "+index" is left out for index 0. Example: ("Q1", "V2", 15,
		// client, "jpg", 3) gives "Q1-V2-15!+3.jpg", and with index 0 it gives "Q1-V2-15!.jpg".
		File mediaDataFile = new File(mediaDir, qningName + "-" + qnVarName + "-" + resultID + indicator + ((index != 0)? "+" + index:"") + "." + fileExtension);
		if ((mediaDataFile == null) || (!mediaDataFile.exists()) || (!mediaDataFile.isFile())) {
			return null;
		}
		
		return mediaDataFile;		
		
	}
		
	
	/**
	 * Deleta all the media data, which belongs to a particular quesitonnaire
	 * @param qningName	The name of the questionnaire
	 * @return	Indicates, whether all media-data could be deleted successful
	 */
	@Override
	public boolean deleteAllMediaDataOfQning(String qningName){
		boolean deletedAllSuccessful = true;
		int delcount = 0;
		// The finally block makes sure deletions already done are logged even if a later step
		// throws.
		try {
			String mediaDirName = getMediaStorage();
			if (mediaDirName != null) {
	
				File mediaDir = new File(mediaDirName);
				if (mediaDir.exists() && mediaDir.isDirectory()) {
					
					String[] mediaFiles = mediaDir.list();
					for (int i = 0; i < mediaFiles.length; i++) {
						if (MediaControl.isMediaFileMemberOfQning(mediaFiles[i], qningName)) {
							File mediaDataFile = new File(mediaDir, mediaFiles[i]);
							if (mediaDataFile != null && mediaDataFile.exists() && mediaDataFile.isFile()) {
								if (!mediaDataFile.delete()) {
									deletedAllSuccessful = false;
								}else{
									// The task mapping is removed only after the file delete
									// succeeds. A failed delete keeps the mapping and makes the
									// result false.
									deleteMediaToTaskMapping(MediaType.getFileNameWithoutExtension(mediaDataFile.getName()));
									delcount++;
								}
							}
						}
					}
				}
				//also synchronized media-data should be deleted
				File mediaSyncedDir = new File(mediaDir, MEDIA_DIR_SYNCHRONIZED_APPENDIX);
				if (mediaSyncedDir != null && mediaSyncedDir.exists() && mediaSyncedDir.isDirectory()) {
					String[] mediaFiles = mediaSyncedDir.list();
					for (int i = 0; i < mediaFiles.length; i++) {
						if (MediaControl.isMediaFileMemberOfQning(mediaFiles[i], qningName)) {
							File mediaDataFile = new File(mediaSyncedDir, mediaFiles[i]);
							if (mediaDataFile != null && mediaDataFile.exists() && mediaDataFile.isFile()) {
								if (!mediaDataFile.delete()) {
									deletedAllSuccessful = false;
								}else{
									deleteMediaToTaskMapping(mediaDataFile.getName());
									delcount++;
								}
							}
						}
					}
				}
				
			}
		}finally{
			if(delcount > 0){
				EventLog.log("Deleted " + delcount + " media-respones of questionnaire: " + qningName);
			}
		}
		return deletedAllSuccessful;
	}
	
	/**
	 * Delete all synchonized media-datas which are not renamed with client-id
	 * @return Returns true, if deleted
	 */
	@Override
	public boolean deleteRenamedSynchronizedMediaDatas(){
		String mediaDirName = getMediaStorage();
		boolean deletedAllSuccessful = true;
		
		if (mediaDirName != null) {

			File mediaDir = new File(mediaDirName, MEDIA_DIR_SYNCHRONIZED_APPENDIX);
			if (mediaDir != null && mediaDir.exists() && mediaDir.isDirectory()) {
				String[] mediaFileNames = mediaDir.list();
				for (int i = 0; i < mediaFileNames.length; i++) {
					// Files without a client id are deleted here. Files still carrying "!" are
					// kept.
					if (!MediaControl.hasMediaFileNameClientID(mediaFileNames[i])) {
						File mediaDataFile = new File(mediaDir, mediaFileNames[i]);
						if (mediaDataFile != null && mediaDataFile.exists() && mediaDataFile.isFile()) {
							if (!mediaDataFile.delete()) {
								deletedAllSuccessful = false;
							}
							else{
								deleteMediaToTaskMapping(MediaType.getFileNameWithoutExtension(mediaDataFile.getName()));
							}
						}
					}
				}
				//tries to delete the folder if it is empty, so the directory only exists
				//if there are mediafiles which has not been renamed before
				String[] list = mediaDir.list();
				// A null listing is handled the same way as an empty one.
				if ((list == null) || (list.length == 0))
					mediaDir.delete();
			}
		}
		return deletedAllSuccessful;
	}
	
	
	
	/**
	 * Deletes all media files of the questionnaire based on the resultIDs. When clientIDs is different from serverside generated ids, client or server ids can be specified
	 * @param questionnaire The name of the questionnaire, which has media data for the responses
	 * @param resultIDs ResultIDs for which media data should be deleted. The clientIDs are true or false depending on the owner of the id (server or client-created)
	 * @param clientIDs Depending on responses client or server generated ids
	 * @param backupFiles Flag to indicate, if the files schould be moved to the backup-directory
	 * @return Returns true, if all matching files could be deleted
	 */
	@Override
	public boolean deleteMediaDataOfCorespondingResult(final String questionnaire, final long[] resultIDs, final boolean clientIDs, boolean backupFiles) {
		boolean deleteSucceeded = true; 
		String mediaDirName = getMediaStorage();
		int numberOfDeletedMediaData = 0;
		if(mediaDirName != null){
			// list returns null when the path is not a readable directory, which the check below
			// handles.
			String[] fileList = new File(mediaDirName).list(
	           	 new FilenameFilter() {
	                @Override
	                public boolean accept(File dir, String name) {
	               	 return isMediaFileMemberOfQningResult(name, questionnaire, resultIDs, clientIDs);
	                }
	        	 });
			
			if(fileList != null){
				for (int i = 0; i < fileList.length; i++) {
					
					File mediaDataFile = new File(mediaDirName, fileList[i]);	
						// In the backup branch, deleteAndBackupMediaFile removes the task mapping
						// itself.
						if (backupFiles){
							if (!deleteAndBackupMediaFile(mediaDataFile)) {
								deleteSucceeded = false;
							}else{
								numberOfDeletedMediaData++;
							}
						}else{
							if (!mediaDataFile.delete()) {
								deleteSucceeded = false;
							}else{
								numberOfDeletedMediaData++;
								deleteMediaToTaskMapping(MediaType.getFileNameWithoutExtension(mediaDataFile.getName()));
							}
						}	
				}
			}
			if(numberOfDeletedMediaData > 0){
				EventLog.log("Deleted " + numberOfDeletedMediaData + " media-respones of questionnaire: " + questionnaire);
			}
			
		}
		
		return deleteSucceeded;
	}
	
	/**
	 * Used, if some media data related to a particular questionnaire and a particular result should be deleted
	 * @param fileName The filename of the media-data, which should be checked, if it corropsonds to a result of a particular questionnaire
	 * @param questionnaireId	The qnName of the questionnaire
	 * @param resultIds The ResultIDs for which media data should be deleted
	 * @param clientId	True, if the resultIds are client-created ids
	 * @return	Returns true if the file matches the questionnairename and the resultID
	 */
	protected boolean isMediaFileMemberOfQningResult(String fileName, String questionnaireId, long[] resultIds, boolean clientId) {
		
		if (MediaControl.isMediaFileMemberOfQning(fileName, questionnaireId)) {
			// The result id sits between the last "-" and either "!" (client ids) or the first "+"
			// or last "." after it. Example: "Q1-V2-15+3.jpg" with clientId false yields "15".
			// When clientId is true and the name has no "!", toIdx stays -1 and the file never
			// matches.
			int fromIdx = fileName.lastIndexOf("-");
			int toIdx = fileName.lastIndexOf("!");
			
			// if we are not searching for a client sided id, we'll have to find the next separator char...
			if (!clientId){
				toIdx = fileName.indexOf("+", fromIdx);
				if (toIdx < 0)
					toIdx = fileName.lastIndexOf(".");
			}
			if (toIdx > -1) {
				String resultIdString = fileName.substring(fromIdx+1, toIdx);
				try {
					// A name whose id part is not a number, such as "15!" read as a server id, is
					// logged and treated as not matching.
					long currentResultId = Long.parseLong(resultIdString);
					for (int i = 0; i < resultIds.length; i++) {
						if (currentResultId == resultIds[i])
							return true;
					}
				} catch (NumberFormatException nfe) {
					cat.error("Found invalid filename while checking if mediafile (" + fileName + ") belongs to result-IDs!");
				}
			}
		}
		
		return false;
	
		}
	
	
	
	/**
	 * Renames the client-side media files of the given records to the server-side generated result ids.
	 * @param questionnaire
	 * @param recordResultIDs
	 * @param serverSideGenResultIDs
	 * @return The renamed media files, or null if any argument is null
	 */
	@Override
	public MediaData[] getRenamedMediaDataIDs(
			final IQuestionnaire questionnaire, final int[] recordResultIDs,
			final long[] serverSideGenResultIDs) {
		// If any argument is null, the result is null. If there is no media storage, the result is
		// an empty array instead.
		if (recordResultIDs == null || serverSideGenResultIDs == null || questionnaire == null)
			return null;
		Vector mediaDatasVec = new Vector();
		
		
		String mediaDirName = getMediaStorage();		
		// The counter is keyed by variable name only and lives for the whole call, so indexed
		// files of one variable are numbered 1, 2, 3… across all records renamed together.
		Map multipleMediaFilesCounter = new HashMap();
		if (mediaDirName != null) {
			final String questionnaireName = questionnaire.getQuestionnaireId();
	     	String[] fileList = new File(mediaDirName).list(
	            	 new FilenameFilter() {
	                 @Override
	                 public boolean accept(File dir, String name) {
	                	 return MediaControl.isMediaFileMemberOfQning(name, questionnaireName);
	                 }
	         	});
	     	if (fileList != null){
	     		// Sorting fixes the order in which the per-variable counter hands out new indexes,
	     		// so renumbering follows file-name order.
	     		Arrays.sort(fileList);	// must extract indexes in the right order!
	     		for (int i = 0; i < fileList.length; i++) {
	     			for (int j = 0; j < recordResultIDs.length; j++) {
	     				try{
		     				String filename = fileList[i];
		     				int resultIdIdx = filename.lastIndexOf("-") + 1;
		     				int clientFileIndicationIdx = filename.lastIndexOf("!");
		     				int recordId;
		     				String recordIdMMStr;
		     				if (clientFileIndicationIdx != -1){
		     					recordIdMMStr = filename.substring(resultIdIdx, clientFileIndicationIdx);
		     					recordId = Integer.parseInt(recordIdMMStr);
		     					
		     					// Only the first record whose id matches the number before "!" is
		     					// renamed. Both separators must lie past the start of the name.
		     					if (clientFileIndicationIdx > 1 && resultIdIdx > 1 && recordResultIDs[j] == recordId){
		     						MediaFileNameResolver fileNameResolver = MediaFileNameResolver.resolve(filename);
		     						String filenameSuffix;
		     						// For resolver type 103 the suffix is rebuilt from the
		     						// row-and-column part and the extension, and no counter is
		     						// used.
		     						if (fileNameResolver.getType() == 103) {
		     							filenameSuffix = "+" +
		     												fileNameResolver.getRowAndColumn() + "." + 
		     												fileNameResolver.getExtension();
		     						} else {
		     							filenameSuffix = getFilenameSuffixAndCachMultipleMediaFileCount(multipleMediaFilesCounter, questionnaireName, filename, clientFileIndicationIdx);
		     						}
		     						
		     						// The new name keeps everything up to and including the last
		     						// "-", swaps in the server id and appends the suffix, which no
		     						// longer holds the "!" client marker. Example:
		     						// "Q1-V2-15!+3.jpg" with server id 900 becomes
		     						// "Q1-V2-900+1.jpg" when it is the first indexed file of V2 in
		     						// this call.
		     						String uploadedFileName = filename.substring(0, resultIdIdx) + 
		     						serverSideGenResultIDs[j] + filenameSuffix;
		     						File mediaFile = new File(mediaDirName, filename);
		     						File uploadedMediaFile = new File(mediaDirName, uploadedFileName);
		     						
		     						String oldFileName = mediaFile.getName();
		     						String newFileName = uploadedMediaFile.getName();
		     						
		     						if (!mediaFile.renameTo(uploadedMediaFile)) {
		     							cat.error("renaming of media file was not successful: " + mediaFile.getAbsolutePath() + " --> " + uploadedMediaFile.getAbsolutePath());
		     							// On a failed rename the file is not tried against the
		     							// remaining records, and it is not reported in the result.
		     							break;
		     						}
		     						
		     						AbstractQuestioningBaseFactory.getInstance().getTaskDAO().updateMediaFileName(MediaType.getFileNameWithoutExtension(oldFileName),
		     								MediaType.getFileNameWithoutExtension(newFileName));
		     						MediaData md = new MediaData();
		     						md.fileName = uploadedMediaFile.getAbsolutePath();
		     						mediaDatasVec.addElement(md);
		     						// Each file is renamed for at most one record, because the
		     						// inner loop stops at the first match.
		     						break;
		     					}
		     						
		     				}
	     				} catch (Exception ex){
	     					cat.error("Error during getting the renamed media datas", ex );
	     				}
	     			}
	     		}
	         }
     	 }
     	 MediaData[] mediaDatas = new MediaData[mediaDatasVec.size()];
     	 mediaDatasVec.copyInto(mediaDatas);
     	 
     	 return mediaDatas;
	}
	
	private String getFilenameSuffixAndCachMultipleMediaFileCount(Map multipleMediaFilesCounter, String questionnaireName,
			String filename, int clientFileIndicationIdx) {
		// The suffix starts after "!", so the client marker is dropped. For index 0 only the
		// extension is kept, so "Q1-V2-15!.jpg" gives ".jpg". For other indexes the old index is
		// replaced by a running counter per variable, so "+3.jpg" becomes "+1.jpg" for the first
		// such file seen.
		String filenameSuffix = filename.substring(clientFileIndicationIdx + 1);
		Long currentIndex = MediaControl.extractIndex(filename);
		
		if (currentIndex.equals(new Long(0))) {
			filenameSuffix = filenameSuffix.substring(filenameSuffix.lastIndexOf("."));
		} else {
			String currentVarname = MediaControl.extractVarname(questionnaireName, filename);
			Integer counter = (Integer) multipleMediaFilesCounter.get(currentVarname);
			if (counter == null) counter = new Integer(0);
			counter = new Integer(counter.intValue()+1);
			multipleMediaFilesCounter.put(currentVarname, counter);
			// For multi media files we must replace the old ObjectId with new of the current counter 
			filenameSuffix = filenameSuffix.replace("+" + currentIndex.toString(), "+" + counter.toString());
		}
		return filenameSuffix;
	}
	

     
	 /**
	 *Renames media files, whose filenames contains the oldResultID, to new filename based on the newResultID
	 * @param qningName
	 * @param oldResultID
	 * @param newResultID
	 */
	@Override
	public void renameMediaDataFilesResultId(final String qningName, final long oldResultID, final long newResultID) {
		String mediaDirName = getMediaStorage();
		if (mediaDirName != null) {

			File mediaDir = new File(mediaDirName);
			if (mediaDir != null && mediaDir.exists() && mediaDir.isDirectory()) {
				
		     	String[] mediaFiles = mediaDir.list(  
                     new FilenameFilter(){
                    	 @Override
                    	 public boolean accept(File file, String name) {
                    		return isMediaFileMemberOfQningResult(name, qningName, new long[]{oldResultID},true);
                    	 }
                     }
				);
		     	if(mediaFiles != null){
		     		for (int i = 0; i < mediaFiles.length; i++) {
		     			File mediaDataFile = new File(mediaDir, mediaFiles[i]);		
					
		     			if (mediaDataFile != null && mediaDataFile.exists() && mediaDataFile.isFile()) {
		     				String fileName = mediaDataFile.getName();
		     				// prefix: qningname-varname-
		     				String prefix = fileName.substring(0, fileName.lastIndexOf("-")+1);
		     				// The filter only passes names with "!", so the suffix here starts at
		     				// that marker and keeps it. Example: "Q1-V2-15!+3.jpg" renamed to id
		     				// 20 gives "Q1-V2-20!+3.jpg". When the index is 0 the suffix is cut
		     				// down to the extension.
		     				String suffix = fileName.substring(fileName.lastIndexOf("!"), fileName.length());
		     				if(MediaControl.extractIndex(fileName).equals(new Long(0))){
		     					suffix = suffix.substring(suffix.lastIndexOf("."));
		     				}
		     				
			     		    String newFileName = prefix + newResultID + suffix ;
			     		    File newFile = new File(mediaDir, newFileName);
			     		    if (mediaDataFile.renameTo(newFile)) {
			     		    	AbstractQuestioningBaseFactory.getInstance().getTaskDAO().updateMediaFileName(MediaType.getFileNameWithoutExtension(fileName),
			     		    			MediaType.getFileNameWithoutExtension(newFileName));
			     		    } else {
			     		    	cat.error("renaming of media file was not successful: " + mediaDataFile.getAbsolutePath() + " --> " + newFile.getAbsolutePath());
			     		    }
		     			}	
		     		}	
		     	}
			}	 
			
		}
	 }
		
	@Override
	public MediaData[] getNotSyncedMediaDatas(String qningName) {
		String mediaDirName = getMediaStorage();
		// The result is null when the storage or directory is missing. It is an empty array when
		// the listing itself fails.
		MediaData[] mediaDatas = null;
		if (mediaDirName != null) {

			File mediaDir = new File(mediaDirName);
			if (mediaDir != null && mediaDir.exists() && mediaDir.isDirectory()) {
				Vector mediaDatasVec = new Vector();
				String[] mediaFileNames = mediaDir.list();
				if (mediaFileNames == null)
					return new MediaData[0]; 
				for (int i = 0; i < mediaFileNames.length; i++) {
					// Only files with server ids, that is names without "!", count as not yet
					// synchronized.
					if (MediaControl.isMediaFileMemberOfQning(mediaFileNames[i], qningName)
							&&  !MediaControl.hasMediaFileNameClientID(mediaFileNames[i])) {
						File mediaFile = new File(mediaDir, mediaFileNames[i]);
				    	if (mediaFile != null && mediaFile.exists() && mediaFile.isFile()) {
					    		MediaData md = new MediaData();
					    		md.fileName = mediaFile.getAbsolutePath();
					    		mediaDatasVec.addElement(md);
				    	}
					}
				}
		     	mediaDatas = new MediaData[mediaDatasVec.size()];
		     	mediaDatasVec.copyInto(mediaDatas);
			}
			
		}
		
		return mediaDatas;	
	}

	
	@Override
	public String[] getNotSyncedMediaDataForTask(String taskId) {
		return AbstractQuestioningBaseFactory.getInstance().getTaskDAO().loadMediaDataForTask(taskId);
	}
	
	/**
	 * Checks, if the particular media-data exists in the media-directory
	 * @param qningName		The qningName of the questionnaire to which the media-data corresponds to 	
	 * @param qnVarName		The variable in the questionnaire to which the file corresponds to 
	 * @param resultRecordID	The record id of the result the file was created for
	 * @param mediaType	The media-type of the file
	 * @param responseText	The response text, used to determine the file extension
	 * @param index	The index of the media file
	 * @return True in case the file exists
	 */
	public boolean existsMediaFile(String qningName, String qnVarName, int resultRecordID, int mediaType, String responseText, long index) {
		String mediaDirName = getMediaStorage();
		if (mediaDirName != null) {

			File mediaDir = new File(mediaDirName);
			if (mediaDir == null || (!mediaDir.exists()) || (!mediaDir.isDirectory())) {
				return false;
			}
			File mediaDataFile = null;
		
			// For type 29 the extension comes from the response text and the client-id form of the
			// name is looked up. An empty response text means no file is found.
			if (29 == mediaType) {
				if (responseText.length() > 0) {
					String fileExtension = MediaType.getExtensionOfFileName(responseText);
					// There are media type with same (ambigous) file extension therefore we must
					// call this metod with "true" to indicate that this file media file is a client sided file
					mediaDataFile = getSingleFormatMediaFile(mediaDirName, qningName, qnVarName, resultRecordID, true, fileExtension, index);
				}
				
			} else {
				mediaDataFile = MediaControl.getMultiFormatMediaFile(mediaDirName, qningName, qnVarName, resultRecordID, mediaType, index);
			}
			
			if (mediaDataFile != null) {
				return true;
			}
		}
		return false;
	}


	

	
	/**
	 * Moves all the synchronized media files into the synchronized sub-directory
	 * @param syncedFiles	a vector containing files, which should be marked as synchronized
	 */
	@Override
	public void moveSynchronizedMediaFiles(final Vector syncedFiles) {
		if(syncedFiles != null){
			for (int i = 0; i < syncedFiles.size(); i++) {
				File mediaFile = (File) syncedFiles.elementAt(i);
				deleteMediaToTaskMapping(MediaType.getFileNameWithoutExtension(mediaFile.getName()));
				// The synchronized folder is created next to each file's own parent. The mapping
				// is removed even if the file itself is missing.
				File newParentDir = new File(mediaFile.getParent(), MEDIA_DIR_SYNCHRONIZED_APPENDIX);
				if (!newParentDir.exists())
					newParentDir.mkdir();
		    	if (mediaFile != null && mediaFile.exists() && mediaFile.isFile()) {
		    		mediaFile.renameTo(new File(newParentDir, mediaFile.getName()));			  
		    	}
						
			}
		}
	}

	@Override
	public List getAllMediaFileIndexes(String qningName, String qnVarName, int resultID) {
		String mediaDirName = getMediaStorage();
		return MediaControl.getAllMediaFileIndexes(mediaDirName, qningName, qnVarName, resultID);
	}
	
	/**
	 * This method delivers an interface to device specific functionalities.
	 * @return The interface to the device specific functionalities. Each device has implemented an class providing this interface.
	 */
	@Override
	public IMediaDeviceSpecificInterface getMediaDeviceSpecific(){
		return mediaDeviceSpecific;
	}
	
	
	/**
	 * Returns all MediaFiles from the MediaStorage for the given Questionnaire.
	 * @param questionnaire The questionnaire for which the Files should be returned.
	 * @return All Files names for the questionnare.
	 */
	@Override
	public String[] getAllMediaForQuestionnaire(String questionnaire) {
		String mediaDirName = getMediaStorage();
		Vector files = new Vector();
		if (mediaDirName != null) {

			File mediaDir = new File(mediaDirName);
			if (mediaDir != null && mediaDir.exists() && mediaDir.isDirectory()) {
				String[] mediaFiles = mediaDir.list();
				
				for (int i = 0; i < mediaFiles.length; i++) {
					if (MediaControl.isMediaFileMemberOfQning(mediaFiles[i], questionnaire)) {
						files.add(mediaFiles[i]);
					}
				}
			}
		}
		String[] filesArray = new String[files.size()];
		files.toArray(filesArray);
		return filesArray;
	}

	@Override
	public boolean deleteMediaDataFile(String qningName, String qnVarName, long resultRecordID, int mediaType, boolean backupFile) {
		List indexe = getAllMediaFileIndexes(qningName, qnVarName, (int) resultRecordID);
		boolean deleted = true;
		for (int i = 0; i < indexe.size(); i++) {
			// Every index is deleted, even after an earlier delete failed; the result stays false then.
			deleted = deleteMediaDataFile(qningName, qnVarName, resultRecordID, mediaType, backupFile, ((Long) indexe.get(i)).longValue()) && deleted;	
		}
		return deleted;
	}
	

	@Override
	public String getPossibleMediaFileName(String qningName, String qnVarName, long resultID, boolean clientID, int mediaType, int extNr) {
		return MediaControl.getMediaResponseFilename(qningName, qnVarName, resultID, mediaType, extNr, 0);
	}

	/**
	 * Deletes the media files of the results of the questionnaire; revise tells that the result ids
	 * are the client's own ids.
	 */
	@Override
	public boolean deleteMediaDataOfCorespondingResult(String questionnaire, long[] resultIDs, boolean revise) {
		return deleteMediaDataOfCorespondingResult(questionnaire, resultIDs, revise, false);
	}

	/**
	 * Deletes the media files of the history results, which carry the server's result ids.
	 */
	@Override
	public boolean deleteHistoryMediaResponses(String questionnaire, long[] resultIDs) {
		return deleteMediaDataOfCorespondingResult(questionnaire, resultIDs, false, false);
	}

	/**
	 * Deletes the media files of one response: questionnaire, result id, the response's media
	 * variable name and its media type.
	 */
	@Override
	public boolean deleteMediaDataResponse(String questionnaire, long resultID, String mediaVarname, int mediaType) {
		return deleteMediaDataFile(questionnaire, mediaVarname, resultID, mediaType, false);
	}

	@Override
	public void initMediaDevice(int mediaType) {
		if (12 == mediaType) {
			mediaDeviceSpecific.initAudioRecorder();
		}
	}

	@Override
	public void cleanMediaDevice(int mediaType) {
		if (12 == mediaType) {
			mediaDeviceSpecific.cleanAudioRecorder();
		}
	}

	@Override
	public int stopPlaying(int mediaType) {
		return mediaType == 12 ? mediaDeviceSpecific.stopPlayAudio() : -1;
	}

	@Override
	public int stopRecording(int mediaType) {
		return mediaType == 12 ? mediaDeviceSpecific.stopRecordAudio() : -1;
	}

	/**
	 * Plays the attachment from the questionnaire's attachment folder.
	 */
	@Override
	public void playExternMedia(String name, String qnnaireName, int mediaType) throws MediaException {
		File attachmentDir = new File(AbstractEnvAdaptorFactory.getAttachmentFileAdaptor().getAttachmentFileBase(),
				"mqAttach" + File.separator + qnnaireName);
		LegacyMedia.playMedia(new File(attachmentDir, name), mediaType, -1);
	}

	@Override
	public boolean existMediaFile(String qningName, String qnVarName, int resultID, int mediaType) {
		return getMediaFileName(qningName, qnVarName, resultID, true, mediaType) != null;
	}

	@Override
	public String getMediaFileName(String qningName, String qnVarName, int resultID, boolean clientID, int mediaType) {
		String mediaStorage = getMediaStorage();
		File mediaFile = mediaStorage == null ? null
				: MediaControl.getMultiFormatMediaFile(mediaStorage, qningName, qnVarName, resultID, mediaType, 0);
		return mediaFile == null ? null : mediaFile.getName();
	}

	/**
	 * The players that playMedia starts through the device are not kept, so none is left to close.
	 */
	@Override
	public void closeMediaDevice(String ident) {
	}

	@Override
	public void playMedia(String qningName, String qnVarName, int resultID, int mediaType, int maxDuration) throws MediaException {
		LegacyMedia.playMedia(qningName, qnVarName, resultID, mediaType, maxDuration, 0);
	}

	@Override
	public void recordMedia(String qningName, String qnVarName, int resultID, int mediaType, int maxDuration) throws MediaException {
		LegacyMedia.recordMedia(qningName, qnVarName, resultID, mediaType, maxDuration);
	}
}
