package de.dalvorio.mQuest.adaptor;

import de.dalvorio.core.io.FileUtils;
import de.dalvorio.mQuest.base.EventLog;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.media.MediaControl;
import de.dalvorio.mQuest.mese.persist.MediaData;
import de.dalvorio.mQuest.mese.types.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Media adaptor that keeps responses as files in the media storage. Names are built from
 * questionnaire, var name and result ID, an optional "!" marking a client ID, and an optional
 * "+index". Synchronized files are moved into the "synchronized" subdirectory. Task mappings,
 * mostly keyed by the file name without extension, are removed or renamed along with each delete,
 * rename or move. All device work goes through mediaDeviceSpecific.
 */
public class MediaEnvAdaptorPjImpl implements MediaEnvAdaptorInterface {

    /**
     * Window titles passed with the process ID when closing the video or picture player.
     */
    private static final String WINDOWS_MEDIA_TITLE = "Windows Media";
    private static final String WINDOWS_IMAGE_VIEWER_TITLE = "Bilder & Videos";


    /**
     * The parameters for the audio device. Can be changed with initAudioParameters!
     */
   private CompressedAudioParameters params = new CompressedAudioParameters();
   
	/**
	 * location of the common mQuest user-defined audio configuration
	 */
	private static final String AUDIO_RECORDER_CONFIG_FILE = "\\mQuest\\conf\\audio.cfg";

	/**
	 * Keys read from AUDIO_RECORDER_CONFIG_FILE by initAudioParameters.
	 */
	private static final String USE_RESCO_PROP_KEY = "useRescoAudioLib";
	private static final String CODEC_PROP_KEY = "codec";
	private static final String QUALITY_PROP_KEY = "quality";
	private static final String BITRATE_PROP_KEY = "bitrate";
	private static final String SAMPLERATE_PROP_KEY = "samplerate";

	/**
	 * Each default applies per key when the file or that key is missing. They are strings because
	 * they pass through getStringValue before parsing.
	 */
	private static final String DEFAULT_CODEC = "mp3";
	private static final String DEFAULT_QUALITY = "0";
	private static final String DEFAULT_BITRATE = "16";
	private static final String DEFAULT_SAMPLERATE = "11025";

    /**
     * The logging category of this class
     */
    static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.custom.MediaEnvAdapterPjImpl");

    /**
     * The media adaptor which acts as a total interface to the underlying media
     * adaptor.
     */
    private IMediaDeviceSpecificInterface mediaDeviceSpecific;

    /**
     * A table of all currently running media processes (picture viewer, video player).
     */
    private Hashtable processIds = new Hashtable();

    /**
     * The appendix to the media-directory to denote all already synchronized media datas.
     */
    public static final String MEDIA_DIR_SYNCHRONIZED_APPENDIX = "synchronized";

    /**
     * Indicates, when a recording was started via recordAudioInBackground
     * and not stopped again via stopBackgroundAudioRecording.
     */
    private boolean backgroundRecordingRunning = false;


    /**
     * The creator of MediaEnvAdaptorPjImpl.
     */
    public MediaEnvAdaptorPjImpl() {
        // The adaptor is fetched once here, and every device call of this instance goes through
        // it.
        mediaDeviceSpecific = AbstractEnvAdaptorFactory.getMediaDeviceSpecificAdapter();
    }

	
	@Override
	public void cleanMediaDevice(int mediaType) {
		// Only audio (12) has device setup and cleanup; other types are ignored.
		if (12 == mediaType) {
			mediaDeviceSpecific.cleanAudioRecorder();
		}
	}
	
	@Override
	public void initMediaDevice(int mediaType) {
		if (12 == mediaType) {
			mediaDeviceSpecific.initAudioRecorder();
		}
	}
	
	/**
	 * read the user parameters from a config file and sets them 
	 */
	@Override
	public void initAudioParameters() {
		// Only "true", in any case, enables compressed recording. Otherwise params stays as it
		// was, so this call cannot switch an existing compressed setup back.
		if ( Boolean.valueOf(getStringValue(USE_RESCO_PROP_KEY,"false")).booleanValue() ) {
			String codec = getStringValue(CODEC_PROP_KEY, DEFAULT_CODEC);
			// A non-numeric value in the file makes Integer.valueOf throw NumberFormatException
			// out of this method, leaving params unchanged.
			int quality = Integer.valueOf(getStringValue(QUALITY_PROP_KEY, DEFAULT_QUALITY)).intValue();
			int bitrate = Integer.valueOf(getStringValue(BITRATE_PROP_KEY, DEFAULT_BITRATE)).intValue();
			int samplerate = Integer.valueOf(getStringValue(SAMPLERATE_PROP_KEY, DEFAULT_SAMPLERATE)).intValue();
			params = new CompressedAudioParameters(true, codec, quality, bitrate, samplerate);
		}
	}


	@Override
	public CompressedAudioParameters getAudioParameters() {
		// Returns the shared instance. It holds the defaults until initAudioParameters enables
		// compression.
		return params;
	}


	@Override
	public void cleanAudioRecorder() {
		mediaDeviceSpecific.closeAudioRecorder();
	}


	@Override
	public void initAudioRecorder() {
		// This temp file name must match the one recordMedia passes for compressed audio.
		String tempFileName = getMediaStorage()+"\\temp.wav";
		mediaDeviceSpecific.initializeAudioRecorder(params, tempFileName);
	}
    
    /**
     * Gives a hint on whether or not the given media type is supported.
     *
     * @param mediaType The media type in question. Possible values are:<br>
     *                  MediaType.MEDIA_TYPE_AUDIO = 12;<br>
     *                  MediaType.MEDIA_TYPE_PICTURE = 13;<br>
     *                  MediaType.MEDIA_TYPE_VIDEO = 14;<br>
     *                  MediaType.MEDIA_TYPE_BARCODE_PICTURE = 29;<br>
     *                  MediaType.MEDIA_TYPE_BARCODE_1D_PICTURE = 30;<br>
     *                  MediaType.MEDIA_TYPE_BARCODE_2D_PICTURE = 33;<br>
     * @return boolean True, if the given media type is supported. False otherwise.
     */
    @Override
    public boolean isMediaTypeSupported(int mediaType) {
        boolean supported = false;
        int environment = AbstractQuestioningBaseFactory.getInstance().getEnvironment();

        // Types not listed here are unsupported. Type 21 is supported in every environment.
        switch (mediaType) {
            case 12:
                supported = ((environment == 1 || environment == 7));
                break;
    		case 13:
                supported = ((environment == 1 || environment == 7));
                break;
            case 14:
                supported = ((environment == 1 || environment == 7));
                break;
            case 18:
                supported = ((environment == 1 || environment == 2)
                        || (environment == 7) || (environment == 9));
                break;
            case 21:
            	supported = true;
            	break;
            case 29:
                supported = environment == 7;
                break;
            case 30:
                supported = environment == 7;
                break;
            case 33:
                supported = ((environment == 1 || environment == 7));
                break;
            default:
                break;
        }
        return supported;
    }

    /**
     * Records a media response, resp. launches the recording capability of the client's
     * device. The media will be recorded, written and saved in the mediastorage destination
     * directory, which uses this naming format:<br><br>
     * <code>questionnaireName-questionOrVarName-resultID!+INDEX.extension</code>
     * <br><br>(using the + and ! character is for escaping reasons).<br>
     * <br>
     * Example: <code>srsg06-question_01-209!+1.wav</code>
     * <br><br>
     * This method has NO user-hint integrated, it is only concerned with the recording
     * process of the client's device. So all user-interaction has to be done before
     * launching this method.
     *
     * @param qningName           The questionnaire's name which sends the request.
     * @param varName             The name of the question-element or condition which sends the record-media-
     *                            request.
     * @param recordResultID      The ID of the recorded media file, as returned by the
     *                            getObjectToBeRecordedID() method of IMediaQuestion.
     *                            NOTE: This is not automatically guaranteed to be this recorded media
     *                            file's final ID! E.g. in a condition there could be multiple records.
     * @param mediaType           Type of the media-data to be recorded. Possible values are:<br>
     *                            MediaType.MEDIA_TYPE_AUDIO = 12;<br>
     *                            MediaType.MEDIA_TYPE_PICTURE = 13;<br>
     *                            MediaType.MEDIA_TYPE_VIDEO = 14;<br>
     *                            MediaType.MEDIA_TYPE_BARCODE_PICTURE = 29;<br>
     *                            MediaType.MEDIA_TYPE_BARCODE_1D_PICTURE = 30;<br>
     *                            MediaType.MEDIA_TYPE_BARCODE_2D_PICTURE = 33;<br>
     * @param maxDuration         The maximal duration of the recording. A value of 0 indicates no
     *                            limit.
     * @param index               index for optional media recordings
     * @throws MediaException Will be thrown when-<br>
     *                        1. A media error occured when requesting the
     *                        media recording device.<br>
     *                        2. The media recording device was not available.<br>
     *                        3. An error occured when recording the media.<br>
     */
    @Override
    public void recordMedia(String qningName, String varName, int recordResultID, int mediaType, int maxDuration,
                            long index) throws MediaException {

        int ret;
        String mediaStorage = getMediaStorage();
        boolean mediumFound = false;
        // Media-types: audio, picture and video
        if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1 || AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7) {
            // Storage presence and writability are checked before any device call, and only in
            // environments 1 and 7.
            if (mediaStorage == null) {
                throw new MediaException(5);
            }
            if (!FileUtils.canWrite(new File(mediaStorage))) {
                throw new MediaException(6);
            }
            mediumFound = true;

            // In environments 1 and 7 mediumFound is already true at this point. A media type that
            // none of the branches below handles therefore returns without recording and without
            // an exception.
            if (12 == mediaType) {
            	String mediaFile = mediaStorage + File.separator
                + getPossibleMediaFileName(qningName, varName, recordResultID, true, mediaType, 0, index);
            	// Keeps the path up to and including its last ".", so the extension chosen below
            	// replaces whatever getPossibleMediaFileName produced. For example
            	// "...-209!+1.wav" becomes "...-209!+1." and then "...-209!+1.mp3" with the
            	// default codec.
            	String mediaFilePathAndName = mediaFile.substring(0, mediaFile.lastIndexOf(".")+1);
            	if( params.isUseResco() ) {
            		// Before a compressed recording, the file MediaControl.getMultiFormatMediaFile
            		// finds for this response is deleted without backup. If that delete fails,
            		// MediaException(3) is thrown before the device is touched.
            		boolean deleted = deleteMediaDataFile(qningName, varName, recordResultID, true, mediaType, false, index);
            		if( !deleted ) {
            			throw new MediaException(3);
            		}
            		mediaFilePathAndName += params.getCodec();
            		// This must be the same temp file that initAudioRecorder hands to the device.
            		String tempFileName = getMediaStorage()+"\\temp.wav";
                    ret = mediaDeviceSpecific.recordCompressedAudio(mediaFilePathAndName, tempFileName, maxDuration);
            	} else {
            		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7){
            			mediaFilePathAndName += "3gp";
            		}else{
            			mediaFilePathAndName += "wav";
            		}
            		
                    ret = mediaDeviceSpecific.recordAudio(mediaFilePathAndName, maxDuration);
            	}
                // A non-zero device result is passed on unchanged as the exception code.
                if (ret != 0) {
                    throw new MediaException(ret);
                }
            } else if (13 == mediaType) {
                if (!(AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().isWM5Device() ||
                        AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7)) {
                    throw new MediaException(2);
                }
                String mediaFile = getPossibleMediaFileName(qningName, varName, recordResultID, true, mediaType, 0, index);
                // Picture and video receive the storage directory and the bare file name
                // separately, while audio receives one full path. A negative result is logged and
                // reported as MediaException(2).
                int recordPictureRet = mediaDeviceSpecific.recordPicture(mediaStorage, mediaFile);
                if (recordPictureRet < 0) {
                    cat.error("record picture returned with error code " + recordPictureRet);
                    throw new MediaException(2);
                }

            } else if (14 == mediaType) {
                if (!AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().isWM5Device() &&
                        AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 7) {
                    throw new MediaException(2);
                }
                String mediaFile = getPossibleMediaFileName(qningName, varName, recordResultID, true, mediaType, 0, index);
                int recordVideoRet = mediaDeviceSpecific.recordVideo(mediaStorage, mediaFile, maxDuration);
                if (recordVideoRet < 0) {
                    cat.error("record video returned with error code " + recordVideoRet);
                    throw new MediaException(2);
                }
            }
        }
        // Media-types: RichText
        if ((AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1 ||
                AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 2 ||
                AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 9) &&
                18 == mediaType) {
            // Type 18 only opens the note pad on the target path; this method writes nothing
            // itself. In environment 1 the block above has already set mediumFound.
            String mediaFile = mediaStorage + File.separator
                    + getPossibleMediaFileName(qningName, varName, recordResultID, true, mediaType, 0, index);
            mediaDeviceSpecific.initNotePad(mediaFile);
            mediumFound = true;
        }
        // throw exception if no media was found for this device
        if (!mediumFound) {
            throw new MediaException(2);
        }
    }

    /**
     * Returns a possible media-file name for a given questionnaire name, questionelement/condition var name,
     * result ID, clientID-indicator and media type/extension. No existing of this mediafile has to be ensured!
     *
     * @param qningName      The name of the questionnaire, by which the mediafile whose name should
     *                       be created, is being part.
     * @param varName        The question var name of the mediafile.
     * @param recordResultID The result ID of the mediafile.
     * @param clientID       Indicates when the result ID is a client ID.
     * @param mediaType      The media type of the media.
     * @param extNr          An extension to the regular extension (for media types having more than one
     *                       possible extension).
     * @param index          index for optional media recordings
     * @return Returns the possible name of a valid media file or <code>null</code> if
     *         there was a problem creating the name.
     */
    @Override
    public String getPossibleMediaFileName(String qningName, String varName, long recordResultID, boolean clientID,
                                           int mediaType, int extNr, long index) {
        return MediaControl.getMediaResponseFilename(qningName, varName, recordResultID, clientID, mediaType, extNr, index);
    }

    /**
     * Returns the mediastorage location (directory location without ending separator "/")
     * where media data has to reside.
     *
     * @return The mediastorage location of the media-datas.
     */
    @Override
    public String getMediaStorage() {
        // May be null. The path has no trailing separator, so callers append "\\" or
        // File.separator themselves.
        return mediaDeviceSpecific.getMediaStorage();
    }

    /**
     * Provided to delete the media datas that were recorded and sent to server and have
     * therefore no further use.
     * <br><br>
     * <b>Be very very careful with this method! It destroys permanently and completely
     * wipes out the media data. There's no way to recover them later.</b>
     *
     * @param qningName          The name of the questionnaire whose media-datafiles should be deleted.
     * @param qnVarName          The name of a condition/question var name, used additionally to
     *                           the questionnaire name to identify the media-datafiles of the caller.
     * @param resultID           The record-ID of the record, whose media-data files should be deleted.
     * @param clientID           Indicates when the result ID is a client ID.
     * @param mediaType          Media type of the file to be deleted. Possible values are:<br>
     *                           MediaType.MEDIA_TYPE_AUDIO = 12;<br>
     *                           MediaType.MEDIA_TYPE_PICTURE = 13;<br>
     *                           MediaType.MEDIA_TYPE_VIDEO = 14;<br>
     *                           MediaType.MEDIA_TYPE_BARCODE_PICTURE = 29;<br>
     *                           MediaType.MEDIA_TYPE_BARCODE_1D_PICTURE = 30;<br>
     *                           MediaType.MEDIA_TYPE_BARCODE_2D_PICTURE = 33;<br>
     * @param backupFile         Indicates when the media file should be moved to the
     *                           backup location "mediastorage\backup" instead of being deleted.
     * @param index              index for optional media recordings
     * @return Will return true if the media data file was deleted or if
     *         no media datas were to be found. Will return false if the data
     *         could not be deleted from the file system.
     */
    @Override
    public boolean deleteMediaDataFile(String qningName, String qnVarName, long resultID, boolean clientID,
                                       int mediaType, boolean backupFile, long index) {
        String mediaDirName = getMediaStorage();
        if (mediaDirName != null) {
            // Client-ID lookups search only the main storage. For server IDs, a miss there falls
            // back to the synchronized subdirectory, where moved files keep their names.
            File mediaDataFile = MediaControl.getMultiFormatMediaFile(mediaDirName, qningName, qnVarName, resultID, clientID, mediaType, index);
            // special handling for client IDs (synchronized media files are renamed)
            if (clientID == false && mediaDataFile == null) {
                mediaDataFile = MediaControl.getMultiFormatMediaFile(mediaDirName + "\\" + MEDIA_DIR_SYNCHRONIZED_APPENDIX,
                        qningName, qnVarName, resultID, clientID, mediaType, index);
            }
            if (mediaDataFile != null) {
                // The mapping is removed before the file is deleted or moved, so it is gone even
                // when that step fails.
                deleteMediaToTaskMapping(MediaType.getFileNameWithoutExtension(mediaDataFile.getName()));
                // Players started by playMedia for video or picture are closed before their file
                // is removed. Other types leave any player running.
                if (mediaType == 14) {
                    closeMediaDevice("video_player_device");
                }
                if (mediaType == 13) {
                    closeMediaDevice("picture_player_device");
                }
                if (backupFile) {
                    return deleteAndBackupMediaFile(mediaDataFile);
                } else {
                    return mediaDataFile.delete();
                }
            }
        }
        // Returns true when storage is null or no file matches; finding nothing to delete counts
        // as success.
        return true;
    }

    /**
     * Add a link from a media file to a task.
     *
     * @param mediaFile the media file
     * @param taskId    the taskId of the task
     */
    @Override
    public void linkMediaToTask(String mediaFile, String taskId) {
        AbstractQuestioningBaseFactory.getInstance().getTaskDAO().storeMediaTaskMapping(mediaFile, taskId);
    }

    /**
     * Removes a link from a media file to a task.
     *
     * @param mediaFile the mediaFile
     */
    @Override
    public void deleteMediaToTaskMapping(String mediaFile) {
        // Most callers pass the file name without extension, the same key getRenamedMediaDataIDs
        // uses when it moves a mapping.
        AbstractQuestioningBaseFactory.getInstance().getTaskDAO().deleteMappingForMediaFile(mediaFile);
    }

    /**
     * Will move a media data file to a backup directory (to ensure that all further
     * processes won't use this data).
     *
     * @param mediaDataFile The file to be backupped.
     * @return true when the media file was successfully backupped.
     */
    private boolean deleteAndBackupMediaFile(File mediaDataFile) {
        // The backup directory sits inside the media storage and is created on demand.
        String backupdir = getMediaStorage() + "\\backup";

        File f = new File(backupdir);
        if (!f.exists()) {
            f.mkdir();
        }
        // Determine a unique backup file name in the backup directory
        String backupFileName = FileUtils.getUniqueFilename(mediaDataFile.getName(), ".BAK", f.getAbsolutePath(), false);
        // The mapping is dropped before the rename, so it is gone even if the rename fails. The
        // return value is the only sign of failure.
        deleteMediaToTaskMapping(MediaType.getFileNameWithoutExtension(mediaDataFile.getName()));
        // Delete and Backup the File
        return mediaDataFile.renameTo(new File(backupFileName));
    }

    /**
     * Looks up a media file with exactly the given file extension.
     *
     * @param mediaDir      The directory to search for the media-datas.
     * @param qningName     The name of the questionnaire.
     * @param qnVarName     The name of a condition/question var name.
     * @param resultID      The record-ID of the record.
     * @param clientID      Indicates when the result ID is a client ID.
     * @param fileExtension The file-extension of the media files.
     * @param index         index for optional media recordings
     * @return A file matching the input parameter patterns if an according media file
     *         was found or null.
     */
    private File getSingleFormatMediaFile(String mediaDir, String qningName, String qnVarName, long resultID,
                                          boolean clientID, String fileExtension, long index) {
        String indicator;
        if (clientID) {
            indicator = "!";
        } else {
            indicator = "";
        }

        // Example: ("srsg06", "question_01", 209, true, "jpg", 1) gives
        // "srsg06-question_01-209!+1.jpg". Index 0 gives "srsg06-question_01-209!.jpg".
        File mediaDataFile = new File(mediaDir, qningName + "-"
                + qnVarName + "-" + resultID
                + indicator + (index != 0 ? "+" + index : "") + "." + fileExtension);
        // A directory with a matching name is not counted.
        if (mediaDataFile.exists() && mediaDataFile.isFile()) {
            return mediaDataFile;
        } else {
            return null;
        }
    }

    /**
     * Will delete all of a questionnaire's mediafiles.
     *
     * @param qningName The name of the questionnaire, whose mediafiles have to be deleted.
     * @return Will return true, if all of the questionnaire's mediadatas could be deleted
     *         (this delete-done-task won't return false, if the questionnaire has no or null mediadata files)
     *         or false, if the questionnaire's mediadatas could not be completely deleted.
     */
    @Override
    public boolean deleteAllMediaDataOfQning(String qningName) {
        // Walks the main storage first, then the synchronized subdirectory. A failed delete marks
        // the result false, but the walk continues.
        boolean deletedAllSuccessful = true;
        int delcount = 0;
        try {
            String mediaDirName = getMediaStorage();
            if (mediaDirName != null) {
                // first regular sub-dir
                File mediaDir = new File(mediaDirName);
                if (mediaDir.exists() && mediaDir.isDirectory()) {
                    String[] mediaFiles = mediaDir.list();
                    for (int i = 0; i < mediaFiles.length; i++) {
                        if (MediaControl.isMediaFileMemberOfQning(mediaFiles[i], qningName)) {
                            File mediaDataFile = new File(mediaDir, mediaFiles[i]);
                            if (mediaDataFile.exists() && mediaDataFile.isFile()) {
                                if (!mediaDataFile.delete()) {
                                    deletedAllSuccessful = false;
                                } else {
                                    deleteMediaToTaskMapping(MediaType.getFileNameWithoutExtension(mediaDataFile.getName()));
                                    delcount++;
                                }
                            }
                        }
                    }
                }
                // next, the once synchronized sub-dir
                File mediaSyncedDir = new File(mediaDir, MEDIA_DIR_SYNCHRONIZED_APPENDIX);
                if (mediaSyncedDir.exists() && mediaSyncedDir.isDirectory()) {
                    String[] mediaFiles = mediaSyncedDir.list();
                    for (int i = 0; i < mediaFiles.length; i++) {
                        if (MediaControl.isMediaFileMemberOfQning(mediaFiles[i], qningName)) {
                            File mediaDataFile = new File(mediaSyncedDir, mediaFiles[i]);
                            if (mediaDataFile.exists() && mediaDataFile.isFile()) {
                                if (!mediaDataFile.delete()) {
                                    deletedAllSuccessful = false;
                                } else {
                                    deleteMediaToTaskMapping(mediaDataFile.getName());
                                    delcount++;
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            // This runs in finally, so the count is logged even when an exception escapes the
            // walk.
            if (delcount > 0) {
                EventLog.log("Deleted " + delcount + " media-respones of questionnaire: " + qningName);
            }
        }
        return deletedAllSuccessful;
    }

    /**
     * Will return how many media files exist for the requested questionnaire and resultIDs.
     *
     * @param qningName The questionnaire, whose mediafiles should be counted.
     * @param resultIDs The result IDs to count the mediafiles for. If null is
     *                  passed instead, 0 is returned.
     * @param clientID  Indicates if result IDs used are client IDs.
     * @return The number of matching media files.
     */
    @Override
    public int getMediaFileCount(String qningName, int[] resultIDs, boolean clientID) {
        int mediaCount = 0;
        // Null arguments give 0. Only the top level of the media storage is searched, not the
        // synchronized subdirectory.
        if (resultIDs == null || qningName == null) {
            return mediaCount;
        }
        String mediaDirName = getMediaStorage();
        if (mediaDirName != null) {
            File mediaDir = new File(mediaDirName);
            if (mediaDir.exists() && mediaDir.isDirectory()) {
                String[] mediaFileNames = mediaDir.list();
                for (int i = 0; i < mediaFileNames.length; i++) {
                    if (MediaControl.isMediaFileMemberOfQning(mediaFileNames[i], qningName)) {
                        // Client-ID and server-ID files are counted separately. Only files whose
                        // "!" marker state equals clientID are considered.
                        if (clientID && MediaControl.hasMediaFileNameClientID(mediaFileNames[i]) ||
                                !clientID && !MediaControl.hasMediaFileNameClientID(mediaFileNames[i])) {
                            // if result IDs should be checked as well
                            if (resultIDs != null) {
                                // get res ID of current media filename
                                int fromIdx = mediaFileNames[i].indexOf("-", qningName.length() + 1) + 1;
                                int toIdx = -1;
                                if (clientID) {
                                    toIdx = mediaFileNames[i].indexOf("!", fromIdx);
                                } else {
                                    toIdx = mediaFileNames[i].indexOf("+", fromIdx);
                                    if (toIdx < 0) {
                                        toIdx = mediaFileNames[i].indexOf(".", fromIdx);
                                    }
                                }
                                String id = mediaFileNames[i].substring(fromIdx, toIdx);
                                // create resID int
                                int fileResultID = Integer.parseInt(id);
                                // check if it matches one of those we look for
                                for (int j = 0; j < resultIDs.length; j++) {
                                    // break stops at the first matching ID, so a file is counted
                                    // once even when resultIDs holds duplicates.
                                    if (fileResultID == resultIDs[j]) {
                                        mediaCount++;
                                        break;
                                    }
                                }
                            } else {
                                // without checking resultIDs each media file matches
                                mediaCount++;
                            }
                        }
                    }
                }
            }
        }
        return mediaCount;
    }

    /**
     * Will delete all currently renamed synchronized medida datas, i.e. those stored
     * under a synchronized subdirectory with the resultID instead of the clientID, because
     * they'd been already stored at the server. Careful: The subdirectory will be
     * removed, if it is empty afterwards!
     *
     * @return Returns true if the process was successful, false otherwise.
     */
    @Override
    public boolean deleteRenamedSynchronizedMediaDatas() {
        String mediaDirName = getMediaStorage();
        boolean deletedAllSuccessful = true;

        if (mediaDirName != null) {
            File mediaDir = new File(mediaDirName, MEDIA_DIR_SYNCHRONIZED_APPENDIX);
            if (mediaDir.exists() && mediaDir.isDirectory()) {
                String[] mediaFileNames = mediaDir.list();
                for (int i = 0; i < mediaFileNames.length; i++) {
                    // Only files without the client marker are deleted; files still carrying "!"
                    // stay.
                    if (!MediaControl.hasMediaFileNameClientID(mediaFileNames[i])) {
                        File mediaDataFile = new File(mediaDir, mediaFileNames[i]);
                        if (mediaDataFile.exists() && mediaDataFile.isFile()) {
                            if (!mediaDataFile.delete()) {
                                deletedAllSuccessful = false;
                            } else {
                                deleteMediaToTaskMapping(MediaType.getFileNameWithoutExtension(mediaDataFile.getName()));
                            }
                        }
                    }
                }

                // remove directory to synchronized media data if all files where deleted
                String[] list = mediaDir.list();
                // The directory is removed only when it is empty after the pass. A failed delete
                // or a remaining client-ID file keeps it. A null listing is treated as empty.
                if (list == null || list.length == 0) {
                    mediaDir.delete();
                }
            }
        }

        return deletedAllSuccessful;
    }

    /**
     * Will delete all media datas of a corresponding questionnaire's result.
     *
     * @param questionnaire The questionnaire whose resultID's media datas have to be deleted.
     * @param resultIDs     The resultID's whose media datas have to be deleted.
     * @param clientIDs     Specifies when the resultID is a clientID (true) or not (false).
     * @param backupFiles   Indicates if the media file should backupped instead of deleted (true means backup)
     * @return Returns true, if the deleting was successful, false if
     *         not or something went wrong.
     */
    @Override
    public boolean deleteMediaDataOfCorespondingResult(String questionnaire, long[] resultIDs, boolean clientIDs,
                                                       boolean backupFiles) {
        boolean deleteSucceeded = true;

        String mediaDirName = getMediaStorage();
        if (mediaDirName != null) {
            int numberOfDeletedMediaData = 0; // for logging
            // Find all props of the result
            String[] fileList = new File(mediaDirName).list(
                    new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            // Only the main storage is listed; the synchronized subdirectory is
                            // not searched.
                            return isMediaFileMemberOfQningResult(name, questionnaire, resultIDs, clientIDs);
                        }
                    });
            if (fileList != null) {
                // Delete the file(s)
                for (int i = 0; i < fileList.length; i++) {
                    File mediaDataFile = new File(mediaDirName, fileList[i]);
                    // On the backup path, deleteAndBackupMediaFile removes the mapping. On the
                    // delete path the mapping is removed only after a successful delete.
                    if (backupFiles) {
                        if (!deleteAndBackupMediaFile(mediaDataFile)) {
                            deleteSucceeded = false;
                        } else {
                            numberOfDeletedMediaData++;
                        }
                    } else {
                        if (!mediaDataFile.delete()) {
                            deleteSucceeded = false;
                        } else {
                            numberOfDeletedMediaData++;
                            deleteMediaToTaskMapping(MediaType.getFileNameWithoutExtension(mediaDataFile.getName()));
                        }
                    }
                }
            }
            if (numberOfDeletedMediaData > 0) {
                EventLog.log("Deleted " + numberOfDeletedMediaData + " media-respones of questionnaire: " + questionnaire);
            }
        }

        return deleteSucceeded;
    }

    /**
     * Checks, if fileName matches the given parameters.
     *
     * @param fileName        The name of the file to be checked.
     * @param questionnaireId The questionnaireID to look for.
     * @param resultIds       The resultIDs to be looked for.
     * @param clientId        Specifies, if the given resultIDs are client sided (true) or server sided (false).
     * @return True if the file matches, false otherwise.
     */
    protected boolean isMediaFileMemberOfQningResult(String fileName, String questionnaireId, long[] resultIds, boolean clientId) {
        // Only names that MediaControl already assigns to the questionnaire are parsed. The ID
        // runs from after the last "-" to the last "!" for client IDs. Otherwise it ends at the
        // first "+" after that hyphen, or at the last "." when there is no index. Examples:
        // "srsg06-question_01-209!+1.wav" gives 209 with clientId true.
        // "srsg06-question_01-5001+2.wav" and "srsg06-question_01-5001.wav" both give 5001 with
        // clientId false.
        if (MediaControl.isMediaFileMemberOfQning(fileName, questionnaireId)) {
            // Do a sophisticated check on whether the current resultID matches or not
            // The filename structure looks like that (generally!):
            // <questionnaire-ID>-<qnVarName>-<resultID><!>+<index>.<extension>"
            int fromIdx = fileName.lastIndexOf("-");
            int toIdx = fileName.lastIndexOf("!");
            if (!clientId) {
                toIdx = fileName.indexOf("+", fromIdx);
                if (toIdx < 0) {
                    // old file format
                    toIdx = fileName.lastIndexOf(".");
                }
            }
            // only continue if the end of the result ID was found
            if (toIdx > -1) {
                String resultIdString = fileName.substring(fromIdx + 1, toIdx);
                try {
                    long currentResultId = Long.parseLong(resultIdString);
                    // check if current ID matches any of the check IDs
                    for (int i = 0; i < resultIds.length; i++) {
                        if (currentResultId == resultIds[i]) {
                            return true;
                        }
                    }
                } catch (NumberFormatException nfe) {
                    cat.error("Found invalid filename while checking if mediafile (" + fileName
                            + ") belongs to result-IDs!");
                }
            }
        }
        return false;
    }

    /**
     * Will get the renamed media data IDs (IDs form sent to the server record result IDs)
     * that were sent successful to the server. The passed array of resultIDs must
     * match the form the findMediaData files were stored in currently in the media directory,
     * i.e. the IDs under which they were sent are expected here.
     *
     * @param questionnaire       The questionnaire, whose media datas have to be renamed.
     * @param recordResultIDs     These are the local resultIDs matching on findMediaDataFiles as given. (not nessecary serverside generated ones!)
     * @param serverSideGenResultIDs These are according resultIDs as receieved from the server for the media existing under the given recordResultIDs.
     *                            NOTE: the indices must match!.  (not nessecary local passed ones!)
     * @return Returns an array of MediaData objects, whose fileName's points to
     *         the renamed media files. Returns null if one of the parameters is null.
     */
    @Override
    public MediaData[] getRenamedMediaDataIDs(final IQuestionnaire questionnaire, int[] recordResultIDs,
                                              long[] serverSideGenResultIDs) {
        // Returns null when any argument is null, but an empty array when storage is null or
        // nothing matched. serverSideGenResultIDs is read at the same position j as the matching
        // recordResultIDs entry, so both arrays must line up by index.
        if (recordResultIDs == null || serverSideGenResultIDs == null || questionnaire == null) {
            return null;
        }

        Vector mediaDatasVec = new Vector();
        String mediaDirName = getMediaStorage();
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
            if (fileList != null) {
                // Sorting fixes the order in which indices are renumbered. It is plain string
                // order, so "+10" sorts before "+2".
                Arrays.sort(fileList);
                for (int i = 0; i < fileList.length; i++) {
                    for (int j = 0; j < recordResultIDs.length; j++) {
                        try {
                            String filename = fileList[i];
                            // Check if the current mediafile contains the desired resultID
                            int resultIdIdx = filename.lastIndexOf("-") + 1;
                            int clientFileIndicationIdx = filename.lastIndexOf("!");
                            // Only check filename if it has a record indication (renamed)
                            if (clientFileIndicationIdx == -1) {
                                continue;
                            }
                            String recordIdMMStr = filename.substring(resultIdIdx, clientFileIndicationIdx);
                            // A non-numeric ID part throws here. The catch below logs it and goes
                            // on with the next ID, so one odd file name does not end the whole
                            // pass.
                            int recordId = Integer.parseInt(recordIdMMStr);
                            if (clientFileIndicationIdx > 1 && resultIdIdx > 1) {
                                if (recordResultIDs[j] == recordId) {
                                    String filenameSuffix = getFilenameSuffixAndCachMultipleMediaFileCount(multipleMediaFilesCounter, questionnaireName, filename, clientFileIndicationIdx);
                                    // Rename media data filename
                                    String uploadedFileName = filename.substring(0, resultIdIdx) + serverSideGenResultIDs[j] + filenameSuffix;
                                    File mediaFile = new File(mediaDirName, filename);
                                    File uploadedMediaFile = new File(mediaDirName, uploadedFileName);
                                    String oldFileName = mediaFile.getName();
                                    String newFileName = uploadedMediaFile.getName();
                                    // If the rename fails, the file keeps its old name, gets no
                                    // mapping update and is left out of the result. In both
                                    // outcomes break ends the search over IDs for this file. The
                                    // task mapping, keyed by the name without extension, is moved
                                    // only after a successful rename.
                                    if (!mediaFile.renameTo(uploadedMediaFile)) {
                                        cat.error("renaming of media file was not successful: "
                                                + mediaFile.getAbsolutePath() + " --> "
                                                + uploadedMediaFile.getAbsolutePath());
                                        // skip this file if it could not be renamed
                                        break;
                                    }
                                    // copy mapping entry from old filename to new filename
                                    AbstractQuestioningBaseFactory.getInstance().getTaskDAO().updateMediaFileName(
                                            MediaType.getFileNameWithoutExtension(oldFileName),
                                            MediaType.getFileNameWithoutExtension(newFileName));
                                    // Each entry holds the absolute path of the renamed file.
                                    // Files that matched no ID are not included, so the result can
                                    // be shorter than the ID arrays.
                                    MediaData md = new MediaData();
                                    md.fileName = uploadedMediaFile.getAbsolutePath();
                                    mediaDatasVec.addElement(md);
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            cat.error("Error during getting the renamed media datas", ex);
                        }
                    }
                }
            }
        }
        MediaData[] mediaDatas = new MediaData[mediaDatasVec.size()];
        mediaDatasVec.copyInto(mediaDatas);
        return mediaDatas;
    }

    /**
     * Builds the part of the new file name that follows the result ID. If
     * MediaControl.extractIndex reports index 0, only the extension is kept. Otherwise the index
     * is renumbered with a counter kept per var name. That counter lives in the map passed in, so
     * the map must last for one whole rename pass. Example for var "question_01": if
     * "srsg06-question_01-209!+3.wav" is the first indexed file of that var seen and its index is
     * 3, the suffix becomes "+1.wav"; the next indexed file of the same var gets "+2". The "!" in
     * front of the suffix is never carried into the result.
     */
    private String getFilenameSuffixAndCachMultipleMediaFileCount(Map multipleMediaFilesCounter, String questionnaireName, String filename, int clientFileIndicationIdx) {
        // Index only needed if this is no single file
        String filenameSuffix = filename.substring(clientFileIndicationIdx + 1);
        Long currentIndex = MediaControl.extractIndex(filename);
        if (currentIndex.equals(new Long(0))) {
            filenameSuffix = filenameSuffix.substring(filenameSuffix.lastIndexOf("."));
        } else {
            String currentVarname = MediaControl.extractVarname(questionnaireName, filename);
            Integer counter = (Integer) multipleMediaFilesCounter.get(currentVarname);
            if (counter == null) {
                counter = new Integer(0);
            }
            // The first indexed file of a var name gets 1. The key is the var name alone, so
            // indexed files of different results under the same var share one sequence within a
            // call.
            counter += 1;  // Set to next intex!
            multipleMediaFilesCounter.put(currentVarname, counter);
            filenameSuffix = filenameSuffix.replaceFirst(currentIndex.toString(), counter.toString());
        }
        return filenameSuffix;
    }


    /**
     * Is used to rename the result ID of already existing media data files.
     *
     * @param qningName   The name of the questionnaire whose media files should
     *                    be renamed.
     * @param oldResultID Old result ID of the media files.
     * @param newResultID The new result ID, which should be used for the
     *                    media file names.
     */
    @Override
    public void renameMediaDataFilesResultId(String qningName, long oldResultID, long newResultID) {
        String mediaDirName = getMediaStorage();
        if (mediaDirName != null) {
            File mediaDir = new File(mediaDirName);
            if (mediaDir.exists() && mediaDir.isDirectory()) {
                String[] mediaFiles = mediaDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        // Selects only files that carry the old ID as a client ID, i.e. with "!".
                        return isMediaFileMemberOfQningResult(name, qningName, new long[]{oldResultID}, true);
                    }
                });
                if (mediaFiles != null) {
                    for (int i = 0; i < mediaFiles.length; i++) {
                        File mediaDataFile = new File(mediaDir, mediaFiles[i]);
                        if (mediaDataFile.exists() && mediaDataFile.isFile()) {
                            String fileName = mediaDataFile.getName();
                            // The prefix keeps everything up to and including the last "-", and
                            // the suffix starts at the "!". Without an index the suffix shrinks to
                            // the extension and the "!" is dropped; with an index "!+n.ext" is
                            // kept. Examples with new ID 300: "srsg06-question_01-209!.wav"
                            // becomes "srsg06-question_01-300.wav", and
                            // "srsg06-question_01-209!+2.wav" becomes
                            // "srsg06-question_01-300!+2.wav".
                            String prefix = fileName.substring(0, fileName.lastIndexOf("-") + 1);
                            String suffix = fileName.substring(fileName.lastIndexOf("!"), fileName.length());
                            if (MediaControl.extractIndex(fileName).equals(new Long(0))) {
                                suffix = suffix.substring(suffix.lastIndexOf("."));

                            }
                            String newFileName = prefix + newResultID + suffix;
                            File newFile = new File(mediaDir, newFileName);
                            if (mediaDataFile.renameTo(newFile)) {
                                AbstractQuestioningBaseFactory.getInstance().getTaskDAO().updateMediaFileName(
                                        MediaType.getFileNameWithoutExtension(fileName),
                                        MediaType.getFileNameWithoutExtension(newFileName));
                            } else {
                                cat.error("renaming of media file was not successful: "
                                        + mediaDataFile.getAbsolutePath() + " --> "
                                        + newFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Gives back the media-data that have to be synchronized to the server.
     *
     * @param qningName The name of the questionnaire whose not-synchronized media
     *                  datas should be gotten.
     * @return Returns an array of MediaData objects, whose fileName's points to
     *         media files of the given questionnaire which have to be synchronized to
     *         the server. If the the questionnaire has no such not-synchronized files,
     *         returns an array with length 0.
     */
    @Override
    public MediaData[] getNotSyncedMediaDatas(String qningName) {
        String mediaDirName = getMediaStorage();
        MediaData[] mediaDatas = null;
        // Returns null when storage is null or is not a directory. Returns an empty array when
        // listing fails or nothing matches. Callers must handle both cases, as
        // getNotSyncedMediaFilesQnings does.
        if (mediaDirName != null) {
            File mediaDir = new File(mediaDirName);
            if (mediaDir.exists() && mediaDir.isDirectory()) {
                Vector mediaDatasVec = new Vector();
                String[] mediaFileNames = mediaDir.list();
                if (mediaFileNames == null) {
                    return new MediaData[0];
                }
                for (int i = 0; i < mediaFileNames.length; i++) {
                    // Candidates are files of this questionnaire without the client marker, taken
                    // from the main storage only. Files moved by moveSynchronizedMediaFiles are
                    // therefore no longer returned.
                    if (MediaControl.isMediaFileMemberOfQning(mediaFileNames[i], qningName)
                            && !MediaControl.hasMediaFileNameClientID(mediaFileNames[i])) {
                        File mediaFile = new File(mediaDir, mediaFileNames[i]);
                        if (mediaFile.exists() && mediaFile.isFile()) {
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

    /**
     * Return all files of one task
     *
     * @param taskId the task Id
     * @return the list with all filenames assigned to the tasks
     */
    @Override
    public String[] getNotSyncedMediaDataForTask(String taskId) {
        return AbstractQuestioningBaseFactory.getInstance().getTaskDAO().loadMediaDataForTask(taskId);
    }

    /**
     * Checks if a media file already exists.
     *
     * @param qningName      The questionnaire's name which sends the request. The response will be in
     *                       the mediastorage directory of the questionnaire.
     * @param qnVarName      The name of the question-element or condition which sends the record-media-
     *                       request.
     * @param resultRecordID The ID of the recorded media file, as returned by the
     *                       getObjectToBeRecordedID() method of IMediaQuestion.
     *                       NOTE: This is not automatically guaranteed to be this recorded media
     *                       file's final ID! E.g. in a condition there could be multiple records.
     * @param mediaType      Type of the media-data to be recorded. Possible values are:<br>
     *                       MediaType.MEDIA_TYPE_AUDIO = 12;<br>
     *                       MediaType.MEDIA_TYPE_PICTURE = 13;<br>
     *                       MediaType.MEDIA_TYPE_VIDEO = 14;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_PICTURE = 29;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_1D_PICTURE = 30;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_2D_PICTURE = 33;<br>
     * @param index          index for optional media recordings
     * @return Returns true if the mediafile already exists, resp. returns false otherwise.
     */
    @Override
    public boolean existMediaFile(String qningName, String qnVarName, int resultRecordID, int mediaType, long index) {
        String mediaDirName = getMediaStorage();

        if (mediaDirName != null) {
            File mediaDir = new File(mediaDirName);
            if (mediaDir.exists() && mediaDir.isDirectory()) {
                // The lookup always treats the ID as a client ID.
                File mediaDataFile = MediaControl.getMultiFormatMediaFile(mediaDirName, qningName, qnVarName, resultRecordID, true, mediaType,index);
                if (mediaDataFile != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method checks if there is a mediafile for the definitely given qningName, qnVarName,  resultID, isClientID, mediaType.
     *
     * @param qningName    The questionnaire's name which sends the request. The response will be in
     *                     the mediastorage directory of the questionnaire.
     * @param qnVarName    The name of the question-element or condition which sends the record-media-
     *                     request.
     * @param resultRecordID     The ID of the recorded media file, as returned by the
     *                     getObjectToBeRecordedID() method of IMediaQuestion.
     *                     NOTE: This is not automatically guaranteed to be this recorded media
     *                     file's final ID! E.g. in a condition there could be multiple records.
     * @param mediaType    The Type of the media to be verified. Possible values are:<br>
     *                     MediaType.MEDIA_TYPE_BARCODE_1D_PICTURE = 30;<br>
     *                     MediaType.MEDIA_TYPE_BARCODE_2D_PICTURE = 33;<br>
     *                     MediaType.MEDIA_TYPE_BARCODE_PICTURE = 29;<br>
     *
     * @param  responseText The response, the barcode provides; for type 29 its file extension is used.
     * @param index          index for optional media recordings
     * @return Returns true if there is such a mediafile and false otherwise.
     */
    public boolean existsMediaFile(String qningName, String qnVarName, int resultRecordID, int mediaType, String responseText, long index) {
        String mediaDirName = getMediaStorage();

        if (mediaDirName != null) {
            File mediaDir = new File(mediaDirName);
            if (mediaDir.exists() && mediaDir.isDirectory()) {
                File mediaDataFile = null;
                // For type 29 the extension comes from responseText, and an empty text gives
                // false. All lookups here use client IDs.
                if (mediaType == 29) {
                    if (responseText.length() > 0) {
                        String fileExtension = MediaType.getExtensionOfFileName(responseText);
                        mediaDataFile = getSingleFormatMediaFile(mediaDirName, qningName, qnVarName, resultRecordID, true, fileExtension, index);
                    }
                } else {
                    mediaDataFile = MediaControl.getMultiFormatMediaFile(mediaDirName, qningName, qnVarName, resultRecordID, true, mediaType, index);
                }
                if (mediaDataFile != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives back the questionnaire names of those questionnaires which have media files
     * that have to be synchronized to the server.
     *
     * @return array with questionnaire names of those questionnaires which have media files
     *         that have to be synchronized to the server. Returns an array with length 0 if no
     *         questionnaire has to be synch.
     */
    @Override
    public String[] getNotSyncedMediaFilesQnings() {
        Vector vec = new Vector();
        // A null questionnaire list gives an empty array.
        String[] tempList = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaireList();
        if (tempList != null) {
            for (int i = 0; i < tempList.length; i++) {
                MediaData[] mds = getNotSyncedMediaDatas(tempList[i]);
                if (mds != null && mds.length > 0) {
                    vec.addElement(tempList[i]);
                    mds = null;
                }
            }
        }
        String[] list = new String[vec.size()];
        vec.copyInto(list);
        return list;
    }

    /**
     * Will delete all media data of all questionnaires.
     *
     * @return Will return true, if all questionnairess
     *         which had media data could be deleted (NOTE: if there are no questionnaires stored, this method succeeds)
     *         or false, if the media data of at least one of the questionnaire could not
     *         be deleted.
     */
    @Override
    public boolean deleteAllMediaData() {
        String[] qnings = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaireList();
        boolean deletedAllSuccessful = true;
        if (qnings != null) {
            for (int i = 0; i < qnings.length; i++) {
                // Goes on with the next questionnaire after a failure, so one locked file does not
                // stop the rest.
                if (!deleteAllMediaDataOfQning(qnings[i])) {
                    deletedAllSuccessful = false;
                }
            }
        }
        return deletedAllSuccessful;
    }

    /**
     * Will move the synchronized media files to a subfolder, so that they will be
     * not deleted with deleteRenamedSynchronizedMediaDatas but in getNotSyncedMediaDatas
     * not to be give back for synchronization.
     * NOTE: null elements are not tested in this method!
     *
     * @param syncedFiles the vector contains the File objects of the media files that were synchronized.
     */
    @Override
    public void moveSynchronizedMediaFiles(Vector syncedFiles) {
        if (syncedFiles != null) {
            File mediaFile;
            File newParentDir;
            for (int i = 0; i < syncedFiles.size(); i++) {
                // Each element must be a File. Its mapping is removed first, even when the file
                // itself no longer exists and is not moved. The target is the synchronized
                // subdirectory of the file's own parent, created on demand.
                mediaFile = (File) syncedFiles.elementAt(i);
                // remove mapping if exists
                deleteMediaToTaskMapping(MediaType.getFileNameWithoutExtension(mediaFile.getName()));
                // move file to subfolder
                newParentDir = new File(mediaFile.getParent(), MEDIA_DIR_SYNCHRONIZED_APPENDIX);
                if (!newParentDir.exists()) {
                    newParentDir.mkdir();
                }

                if (mediaFile.exists() && mediaFile.isFile()) {
                    mediaFile.renameTo(new File(newParentDir, mediaFile.getName()));
                }
            }
        }
    }

    /**
     * A helper method for playing a given media-file via the given media adaptor.
     *
     * @param mediaFile     The file that should be played.
     * @param mediaType
     * @param maxDuration
     * @throws MediaException Will be thrown when-
     *                        1. A media error occured when requesting the
     *                        media recording device.
     *                        2. The media recording device was not available.
     */
    private void playMedia(File mediaFile, int mediaType, int maxDuration) throws MediaException {
        int ret;
        long processID;
        if (mediaFile != null) {
            // Environments other than 1 and 7 throw MediaException(1) before the type is looked
            // at. Types other than 12, 13 and 14 return without doing anything.
            if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 1 && AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 7) {
                throw new MediaException(1);
            }
            switch (mediaType) {
                // Test against all WM5-media-types
                case 12:
                	// params.isUseResco at play time selects the decoder, so it must match how the
                	// file was recorded.
                	if( params.isUseResco() ) {
                		ret = mediaDeviceSpecific.playCompressedAudio(mediaFile.getAbsolutePath());
                	} else {
                		ret = mediaDeviceSpecific.playAudio(mediaFile.getAbsolutePath());
                	}
                    if (ret != 0) {
                        throw new MediaException(ret);
                    }
                    break;
                case 13:
                    processID = mediaDeviceSpecific.playPicture(mediaFile.getAbsolutePath());
                    // The process ID is stored under the same key closeMediaDevice looks up. A
                    // second play replaces the stored ID, so only the latest player can be closed
                    // through this table.
                    processIds.put("picture_player_device", new Long(processID));
                    break;
                case 14:
                    String mediaFilePath = ""; 
                    if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7){
                		mediaFilePath = mediaFile.getAbsolutePath();
                	}
                	else {
    					    mediaFilePath = "\"" + mediaFile.getAbsolutePath() + "\"";
                	}

                    processID = mediaDeviceSpecific.playVideo(mediaFilePath);
                    processIds.put("video_player_device", new Long(processID));
                    break;
                default:
                    break;
            }
        } else {
            throw new MediaException(1);
        }
    }

    /**
     * Plays back an mediadata for a givens questionnaire name, questionelement/condition
     * var name and a result ID.
     *
     * @param qningName      The questionnaire's name which sends the request. The response will be in
     *                       the mediastorage directory of the questionnaire.
     * @param qnVarName      The name of the question-element or condition which sends the record-media-
     *                       request.
     * @param recordResultID The ID of the recorded media file, as returned by the
     *                       getObjectToBeRecordedID() method of IMediaQuestion.
     *                       NOTE: This is not automatically guaranteed to be this recorded media
     *                       file's final ID! E.g. in a condition there could be multiple records.
     * @param mediaType      Type of the media-data to be recorded. Possible values are:<br>
     *                       MediaType.MEDIA_TYPE_AUDIO = 12;<br>
     *                       MediaType.MEDIA_TYPE_PICTURE = 13;<br>
     *                       MediaType.MEDIA_TYPE_VIDEO = 14;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_PICTURE =  29;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_1D_PICTURE =  30;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_2D_PICTURE =  33;<br>
     * @param maxDuration    The maximal duration of the recording. A value of 0 indicates no
     *                       limit.
     * @param index          index for optional media recordings
     * @throws MediaException Will be thrown when-<br>
     *                        1. A media error occured when requesting the
     *                        media playback device.<br>
     *                        2. The media playback device was  not available.<br>
     */
    @Override
    public void playMedia(String qningName, String qnVarName, int recordResultID, int mediaType, int maxDuration,
                          long index) throws MediaException {
        String mediaStorage = getMediaStorage();
        boolean mediumFound = false;
        // media-types audio, picture and video
        if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1 || AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7) {
            if (mediaStorage == null) {
                throw new MediaException(5);
            }
            // mediumFound is set before the type is checked. In environments 1 and 7 an unhandled
            // type therefore returns silently, while elsewhere it throws MediaException(1).
            mediumFound = true;

            switch (mediaType) {
                // Test against all WM5-media-types
                case 12:
                case 13:
                case 14:
                    // A missing file yields null here, and the helper turns that into
                    // MediaException(1).
                    File mediaFile = MediaControl.getMultiFormatMediaFile(mediaStorage, qningName, qnVarName, recordResultID, true, mediaType, index);
                    playMedia(mediaFile, mediaType, maxDuration);
                    break;
                default:
                    break;
            }
        }
        // media-type RichText
        if ((AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1 ||
                AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 2 ||
                AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 9) &&
                18 == mediaType) {
            File mediaFile = MediaControl.getMultiFormatMediaFile(mediaStorage, qningName, qnVarName, recordResultID, true, mediaType, index);
            if (mediaFile == null) {
                throw new MediaException(1);
            }
            mediaDeviceSpecific.initNotePad(mediaFile.getAbsolutePath());
            mediumFound = true;
        }
        // throw exception if no media was found for this device
        if (!mediumFound) {
            throw new MediaException(1);
        }
    }

    /**
     * Plays back an external mediadata from the attachment directory of the given questionnaire.
     *
     * @param name          The name of the requested file.
     * @param qnnaireName   The questionnaire name.
     * @param mediaType     The media type.
     * @throws MediaException Will be thrown when:<br>
     *                        1. A media error occured when requesting the
     *                        media playback device.<br>
     *                        2. The media playback device was  not available.<br>
     */
    @Override
    public void playExternMedia(String name, String qnnaireName, int mediaType) throws MediaException {
        String attachmentFileBase = AbstractEnvAdaptorFactory.getAttachmentFileAdaptor().getAttachmentFileBase();
        // The file is looked up under base, "mqAttach", then the questionnaire name, e.g.
        // "...\mqAttach\srsg06\name" on Windows.
        attachmentFileBase = attachmentFileBase + System.getProperty("file.separator") + "mqAttach" +
                System.getProperty("file.separator") + qnnaireName;
        if (attachmentFileBase != null) {
            File mediaFile = new File(attachmentFileBase, name);
            // set -1 as maxduration to ensure that it will be viewed as long as possible
            int maxDuration = -1;  
            playMedia(mediaFile, mediaType, maxDuration);
        } else {
            throw new MediaException(5);
        }
    }

    /**
     * This method stops the current recording. (For audio devices only!).
     *
     * @param mediaType The type of media that should be stopped.
     * @return the result of the adaptor's stop-recording process for audio, -1 if the mediaType is wrong.
     */
    @Override
    public int stopRecording(int mediaType) {
        if (mediaType == 12) {
            // Both start and stop choose their device call from params.isUseResco, so params must
            // not change between starting and stopping.
            if( params.isUseResco() ) {
            	return mediaDeviceSpecific.stopRecordCompressedAudio();
            } else {
            	return mediaDeviceSpecific.stopRecordAudio();
            }
        } else {
            return -1;
        }
    }

    /**
     * This method stops the current playback. (for audio devices only!)
     *
     * @param mediaType The type of media that should be stopped.
     * @return the result of the adaptor's stop-play process for audio, -1 if the mediaType is wrong.
     */
    @Override
    public int stopPlaying(int mediaType) {
        if (mediaType == 12) {
            // Same pairing rule as stopRecording: playback must be stopped with the same params
            // that chose the play call.
            if( params.isUseResco() ) {
            	return mediaDeviceSpecific.stopPlayCompressedAudio();
            } else {
            	return mediaDeviceSpecific.stopPlayAudio();
            }
        } else {
            return -1;
        }
    }

    /**
     * Will return the fileName of a media data file for this response, if such
     * a file already exist, else null.
     *
     * @param qningName      The questionnaire's name which sends the request. The response will be in
     *                       the mediastorage directory of the questionnaire.
     * @param qnVarName      The name of the question-element or condition which sends the record-media-
     *                       request.
     * @param resultID       The ID of the recorded media file, as returned by the
     *                       getObjectToBeRecordedID() method of IMediaQuestion.
     *                       NOTE: This is not automatically guaranteed to be this recorded media
     *                       file's final ID! E.g. in a condition there could be multiple records.
     * @param clientID       Indicates when the result ID is a client ID.
     * @param mediaType      Optional a media type that should be tested. This type's file
     *                       will then be returned!
     * @param index          index for optional media recordings
     * @return If a media-file exists in this response its file name is returned, else null.
     */
    @Override
    public String getMediaFileName(String qningName, String qnVarName, int resultID, boolean clientID, int mediaType,
                                   long index) {
        String mediaStorage = getMediaStorage();
        if (mediaStorage != null) {
            File file = MediaControl.getMultiFormatMediaFile(mediaStorage, qningName, qnVarName, resultID, clientID, mediaType, index);
            if (file != null) {
                // Returns the bare name, not a path.
                return file.getName();
            }
        }
        return null;
    }

    /**
     * Return all File indexes related to one Questionelement.
     *
     * @param qningName
     * @param qnVarName
     * @param resultID
     * @return A list of longs containing the index of found recordings
     */
    @Override
    public List getAllMediaFileIndexes(String qningName, String qnVarName, int resultID) {
        String mediaDirName = getMediaStorage();
        // Storage may be null here and is passed on unchecked.
        return MediaControl.getAllMediaFileIndexes(mediaDirName, qningName, qnVarName, resultID);
    }

    /**
     * Provided to free a specific media device (picture viewer, video player).
     *
     * @param ident Constant idenifying the media device to be closed, may be one of:
     *              "video_player_device"
     *              "picture_player_device"
     */
    @Override
    public void closeMediaDevice(String ident) {
        try {
            if (processIds.containsKey(ident)) {
                long pID = ((Long) processIds.get(ident)).longValue();
                // Only the two known idents get a window title; any other ident is terminated with
                // an empty title.
                String title = "";
                if (ident.equals("video_player_device")) {
                    title = WINDOWS_MEDIA_TITLE;
                } else if (ident.equals("picture_player_device")) {
                    title = WINDOWS_IMAGE_VIEWER_TITLE;
                }
                mediaDeviceSpecific.systemTerminateProcess(pID, title);
                // The entry is removed only after the terminate call returns. If that call throws,
                // the catch logs the error and the ID stays stored.
                processIds.remove(ident);
            }
        } catch (Exception e) {
            cat.error(e);
        }
        
    }


	/**
	 * Reads the config file again on every call. Any failure, such as a missing file, yields the
	 * default. The path has no drive letter, so on Windows it resolves against the root of the
	 * current drive.
	 */
	private String getStringValue(String prop, String def) {

		try {
			Properties properties = new Properties();
			try (FileInputStream in = new FileInputStream(AUDIO_RECORDER_CONFIG_FILE)) {
				properties.load(in);
			}
			String value = properties.getProperty(prop,def);
			return value;
		} catch (Exception e) {
			return def;
		}
	}
	
    /**
     * Returns the mediaDeviceSpecific-Adaptor, so that direct access to
     * lower-level methods of this interface is possible where required.
     *
     * @return The mediaDeviceSpecific-Adaptor which is used by this media adaptor.
     */
    @Override
    public IMediaDeviceSpecificInterface getMediaDeviceSpecific() {
        return mediaDeviceSpecific;
    }

    /**
     * Returns a list of Strings with all mediafiles of the given questionnaire.
     *
     * @param questionnaire The questionnaire to search after
     * @return a String array of all found media files, empty string array if there are not files.
     */
    @Override
    public String[] getAllMediaForQuestionnaire(String questionnaire) {
        String mediaDirName = getMediaStorage();
        Vector files = new Vector();
        if (mediaDirName != null) {
            File mediaDir = new File(mediaDirName);
            if (mediaDir.exists() && mediaDir.isDirectory()) {
                String[] mediaFiles = mediaDir.list();
                // Collects names only, from the top level of the storage.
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

    /**
     * Starts an audio recording for the colection of background information for this questionnaire.
     *
     * @param qningName      The questionnaire's name which sends the request. The response will be in
     *                       the mediastorage directory of the questionnaire.
     * @param varName        The name of the question-element or condition which sends the record-media-
     *                       request.
     * @param recordResultID The ID of the recorded audio-file, as returned by the
     *                       getObjectToBeRecordedID() method of IMediaQuestion.
     *                       NOTE: This is not automatically guaranteed to be this recorded media
     *                       file's final ID! E.g. in a condition there could be multiple records.
     * @throws MediaException
     *          Thrown if there went wrong anything during starting the recording.
     */
    public void recordAudioInBackground(String qningName, String varName, int recordResultID) throws MediaException {
        initAudioRecorder();
        recordMedia(qningName, varName, recordResultID, 12, 0, 0L);
        // The flag is set only if recordMedia returned without exception. Index 0 and duration 0,
        // meaning no limit, are used.
        backgroundRecordingRunning = true;
    }

    /**
     * Stops the audio recording for the collection of background information.
     */
    public void stopBackgroundAudioRecording() {
        stopRecording(12);
        // The flag is cleared whatever stopRecording returns.
        backgroundRecordingRunning = false;
    }

    /**
     * Checks, whether there's currently already a background audio recording running.
     *
     * @return True if a background recording was started before and wasn't
     *         stopped yet, false otherwise.
     */
    public boolean isBackgroundAudioRecordingRunning() {
        int environment = AbstractQuestioningBaseFactory.getInstance().getEnvironment();
        // In environment 7 the device itself is asked, so recordings not started through
        // recordAudioInBackground count too. Elsewhere only the flag is used.
        if (environment == 7) {
            return mediaDeviceSpecific.isRecording();
        } else {
            return backgroundRecordingRunning;
        }
    }

    /**
     * Records a media response without an index, see the indexed variant.
     *
     * @param qningName           The questionnaire's name which sends the request.
     * @param qnVarName           The name of the question-element or condition which sends the record-media-
     *                            request.
     * @param recordResultID      The ID of the recorded media file, as returned by the
     *                            getObjectToBeRecordedID() method of IMediaQuestion.
     *                            NOTE: This is not automatically guaranteed to be this recorded media
     *                            file's final ID! E.g. in a condition there could be multiple records.
     * @param mediaType           Type of the media-data to be recorded. Possible values are:<br>
     *                            MediaType.MEDIA_TYPE_AUDIO = 12;<br>
     *                            MediaType.MEDIA_TYPE_PICTURE = 13;<br>
     *                            MediaType.MEDIA_TYPE_VIDEO = 14;<br>
     *                            MediaType.MEDIA_TYPE_BARCODE_PICTURE = 29;<br>
     *                            MediaType.MEDIA_TYPE_BARCODE_1D_PICTURE = 30;<br>
     *                            MediaType.MEDIA_TYPE_BARCODE_2D_PICTURE = 33;<br>
     * @param maxDuration         The maximal duration of the recording. A value of 0 indicates no
     *                            limit.
     * @throws MediaException Will be thrown when-<br>
     *                            1. A media error occured when requesting the
     *                            media recording device.<br>
     *                            2. The media recording device was not available.<br>
     *                            3. An error occured when recording the media.<br>
     */
    @Override
    public void recordMedia(String qningName, String qnVarName, int recordResultID, int mediaType, int maxDuration) throws MediaException {
        // Index 0 is the value the rename code treats as a file without its own index.
        recordMedia(qningName, qnVarName, recordResultID, mediaType, maxDuration, 0);
    }

    /**
     * Plays back a media response without an index, see the indexed variant.
     *
     * @param qningName      The questionnaire's name which sends the request. The response will be in
     *                       the mediastorage directory of the questionnaire.
     * @param qnVarName      The name of the question-element or condition which sends the record-media-
     *                       request.
     * @param recordResultID The ID of the recorded media file, as returned by the
     *                       getObjectToBeRecordedID() method of IMediaQuestion.
     *                       NOTE: This is not automatically guaranteed to be this recorded media
     *                       file's final ID! E.g. in a condition there could be multiple records.
     * @param mediaType      Type of the media-data to be recorded. Possible values are:<br>
     *                       MediaType.MEDIA_TYPE_AUDIO = 12;<br>
     *                       MediaType.MEDIA_TYPE_PICTURE = 13;<br>
     *                       MediaType.MEDIA_TYPE_VIDEO = 14;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_PICTURE = 29;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_1D_PICTURE = 30;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_2D_PICTURE = 33;<br>
     * @throws MediaException Will be thrown when-<br>
     *                                             1. A media error occured when requesting the
     *                                             media playback device.<br>
     *                                             2. The media playback device was  not available.<br>
     */
    @Override
    public void playMedia(String qningName, String qnVarName, int recordResultID, int mediaType, int maxDurationm) throws MediaException {
        playMedia(qningName, qnVarName, recordResultID, mediaType, maxDurationm, 0);
    }

    /**
     * Provided to delete the media datas that were recorded and sent to server and have
     * therefore no further use.
     * <br><br>
     * <b>Be very very careful with this method! It destroys permanently and completely
     * wipes out the media data. There's no way to recover them later.</b>
     * <br><br>
     * All indexed media files of the given question and result are deleted.
     *
     * @param qningName      The name of the questionnaire whose media-datafiles should be deleted.
     * @param qnVarName      The name of a condition/question var name, used additionally to
     *                       the questionnaire name to identify the media-datafiles of the caller.
     * @param resultRecordID The record-ID of the record, whose media-data files should be deleted.
     * @param clientID       Indicates when the result ID is a client ID.
     * @param mediaType      Media type of the file to be deleted. Possible values are:<br>
     *                       MediaType.MEDIA_TYPE_AUDIO = 12;<br>
     *                       MediaType.MEDIA_TYPE_PICTURE = 13;<br>
     *                       MediaType.MEDIA_TYPE_VIDEO = 14;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_PICTURE = 29;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_1D_PICTURE = 30;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_2D_PICTURE = 33;<br>
     * @param backupFile     Indicates when the media file should be moved to the
     *                       backup location "mediastorage\backup" instead of being deleted.
     * @return Will return true if all found media data files were deleted or if
     *         no media datas were to be found. Will return false if at least one
     *         file could not be deleted from the file system.
     */
    @Override
    public boolean deleteMediaDataFile(String qningName, String qnVarName, long resultRecordID, boolean clientID, int mediaType, boolean backupFile) {
        // The index lookup takes the ID as an int and does not consider clientID.
        List indexe = getAllMediaFileIndexes(qningName, qnVarName, (int) resultRecordID);
        boolean deleted = true;
        for (int i = 0; i < indexe.size(); i++) {
            // &= keeps deleting after a failure and reports false if any single file failed. An
            // empty index list returns true.
            deleted &= deleteMediaDataFile(qningName, qnVarName, resultRecordID, clientID, mediaType, backupFile, ((Long) indexe.get(i)).longValue());
        }
        return deleted;
    }

    /**
     * Checks if a media file already exists.
     *
     * @param qningName      The questionnaire's name which sends the request. The response will be in
     *                       the mediastorage directory of the questionnaire.
     * @param qnVarName      The name of the question-element or condition which sends the record-media-
     *                       request.
     * @param resultRecordID The ID of the recorded media file, as returned by the
     *                       getObjectToBeRecordedID() method of IMediaQuestion.
     *                       NOTE: This is not automatically guaranteed to be this recorded media
     *                       file's final ID! E.g. in a condition there could be multiple records.
     * @param mediaType      Type of the media-data to be recorded. Possible values are:<br>
     *                       MediaType.MEDIA_TYPE_AUDIO = 12;<br>
     *                       MediaType.MEDIA_TYPE_PICTURE = 13;<br>
     *                       MediaType.MEDIA_TYPE_VIDEO = 14;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_PICTURE = 29;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_1D_PICTURE = 30;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_2D_PICTURE = 33;<br>
     * @return Returns true if the mediafile already exists, resp. returns false otherwise.
     */
    @Override
    public boolean existMediaFile(String qningName, String qnVarName, int resultRecordID, int mediaType) {
        return existMediaFile(qningName, qnVarName, resultRecordID, mediaType, 0);
    }

    /**
     * Returns a possible media-file name for a given questionnaire name, questionelement/condition var name,
     * result ID, clientID-indicator and media type/extension. No existing of this mediafile has to be ensured!
     *
     * @param qningName      The name of the questionnaire, by which the mediafile whose name should
     *                       be created, is being part.
     * @param qnVarName  The question var name of the mediafile.
     * @param resultID   The result ID of the mediafile.
     * @param clientID   Indicates when the result ID is a client ID.
     * @param mediaType  The media type of the media.
     * @param possibleExtNr An extension to the regular extension (for media types having more than one
     *                   possible extension).
     * @return Returns the possible name of a valid media file or <code>null</code> if
     *         there was a problem creating the name.
     */
    @Override
    public String getPossibleMediaFileName(String qningName, String qnVarName, long resultID, 
    		boolean clientID, int mediaType, int possibleExtNr) {
        // Uses the MediaControl overload without an index.
        return MediaControl.getMediaResponseFilename(qningName, qnVarName, resultID, clientID, mediaType, possibleExtNr);
    }

    /**
     * Return the file name of a media file, if this file does exist (without any information about the path).
     *
     * @param qningName  The questionnaire the mediafile belongs to.
     * @param qnVarName  The question the meda file belongs to.
     * @param resultID   The ResultID the meda file belongs to.
     * @param clientID   Indicates when the result ID is a client ID.
     * @param mediaType  The media type of the media.
     * @return The media file name or <code>null</code> when this mf doesn't exist.
     */
    @Override
    public String getMediaFileName(String qningName, String qnVarName,
                                   int resultID, boolean clientID, int mediaType) {
        return getMediaFileName(qningName, qnVarName, resultID, clientID, mediaType, 0);
    }

    /**
     * Checks if a media file already exists.
     *
     * @param qningName      The questionnaire's name which sends the request. The response will be in
     *                       the mediastorage directory of the questionnaire.
     * @param qnVarName      The name of the question-element or condition which sends the record-media-
     *                       request.
     * @param resultRecordID The ID of the recorded media file, as returned by the
     *                       getObjectToBeRecordedID() method of IMediaQuestion.
     *                       NOTE: This is not automatically guaranteed to be this recorded media
     *                       file's final ID! E.g. in a condition there could be multiple records.
     * @param mediaType      Type of the media-data to be recorded. Possible values are:<br>
     *                       MediaType.MEDIA_TYPE_AUDIO = 12;<br>
     *                       MediaType.MEDIA_TYPE_PICTURE = 13;<br>
     *                       MediaType.MEDIA_TYPE_VIDEO = 14;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_PICTURE = 29;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_1D_PICTURE = 30;<br>
     *                       MediaType.MEDIA_TYPE_BARCODE_2D_PICTURE = 33;<br>
     * @param responseText   The response, the barcode provides; for type 29 its file extension is used.
     * @return Returns true if there is such a mediafile and false otherwise.
     */
    public boolean existsMediaFile(String qningName, String qnVarName, int resultRecordID, int mediaType, String responseText) {
        return existsMediaFile(qningName, qnVarName, resultRecordID, mediaType, responseText, 0);
    }
}
