package de.dalvorio.mQuest.core.adaptor;

import de.dalvorio.mQuest.adaptor.CompressedAudioParameters;
import de.dalvorio.mQuest.adaptor.MediaException;

import de.dalvorio.mQuest.adaptor.IQuestioningMediaEnvAdaptor;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.mese.persist.MediaData;

import java.util.List;
import java.util.Vector;

/**
 * Media operations for the core. Note that the deletion and rename methods report failure through
 * a boolean, or not at all when they return void.
 */
public interface MediaEnvAdaptorInterface extends IQuestioningMediaEnvAdaptor {
	/**
	 * The int codes below are the distinct values 1 to 6. A new code needs an unused value so that
	 * results stay distinguishable.
	 */
	public static final int MEDIA_TO_PLAY_DOES_NOT_EXIST = 1;
	public static final int MEDIA_CAPTURE_DEVICE_DOES_NOT_EXIST = 2;
	public static final int MEDIA_COULD_DELETED = 3;
	public static final int MEDIA_STORAGE_NOT_ACCESSABLE = 4;
	public static final int MEDIA_STORAGE_MEMORY_CARD_NOT_INSERTED = 5;
	public static final int MEDIA_STORAGE_MEMORY_CARD_WRITE_PROTECTED = 6;
	/**
	 * Interface fields are implicitly static final. String constants like this are inlined into
	 * callers at compile time, so changing the value requires recompiling every user.
	 */
	public static final String VIDEO_PLAYER_DEVICE_PROCESS_ID =
			"video_player_device";
	/**
	 * Same inlining rule as VIDEO_PLAYER_DEVICE_PROCESS_ID.
	 */
	public static final String PICTURE_PLAYER_DEVICE_PROCESS_ID =
			"picture_player_device";

	/**
	 * Also declared on IMediaDeviceSpecificInterface. A class implementing both satisfies both
	 * with a single method.
	 */
	void cleanAudioRecorder();

	/**
	 * Deletes a single media file.
	 * @param queId
	 * @param mediaName
	 * @param resultId
	 * @param synced The boolean indicating whether the file was synced, which means it will be deleted in the remote media folder
	 */
	public boolean deleteMediaDataFile(
			String queId,
			String mediaName,
			long resultId,
			int mediaType,
			boolean synced,
			long processId);

	/**
	 * Same as the six-argument overload, but without a processId.
	 */
	public boolean deleteMediaDataFile(
			String queId,
			String mediaName,
			long resultId,
			int mediaType,
			boolean synced);

	/**
	 * Returns a raw List with no declared element type, so callers must cast the elements.
	 */
	public List getAllMediaFileIndexes(String questionnaireDataId,
			String mediaId, int mediaType);

	/**
	 * Returns the storage location as a String. No null convention is declared.
	 */
	public String getMediaStorage();

	/**
	 * Reports the outcome as a boolean rather than by throwing an exception.
	 */
	public boolean deleteAllMediaDataOfQning(String aQningId);

	/**
	 * Deletes the media of the corresponding results.
	 * @param synced Boolean indicating whether the media is an already synced media from the remote media folder, so it has to be deleted as well
	 */
	public boolean deleteMediaDataOfCorespondingResult(
			String aQningId,
			long[] anResultIds,
			boolean aNote,
			boolean synced);

	/**
	 * Note ids are int[] while result ids are long[]. The two arrays are not interchangeable.
	 */
	public MediaData[] getRenamedMediaDataIDs(
			IQuestionnaire anQningData,
			int[] aNoteIds,
			long[] aResultId);

	/**
	 * Keyed by the questionnaire server id, whereas the deletion and rename methods take aQningId.
	 */
	public MediaData[] getNotSyncedMediaDatas(String questionnaireServerId);

	/**
	 * Deletes al synced media files which were remotely renamed, this is just to keep the frontend clean.
	 */
	public boolean deleteRenamedSynchronizedMediaDatas();

	/**
	 * Returns a media file name for the given result and media index.
	 * @param newResultId
	 * @param mediaNameID
	 * @param mediaIndex
	 */
	public String getPossibleMediaFileName(String folderPath, String mediaNameID,
			long newResultId, boolean isAudio, int mediaIndex, int mediaTYPE);

	/**
	 * This moves already questionnaire result synced media files from mquest/media to mquest/media/synced
	 * @param filesToMove Vector containing File-Objects to move
	 */
	public void moveSynchronizedMediaFiles(Vector filesToMove);

	/**
	 * Returns void, so a failed rename cannot be detected from this call. Result ids are long,
	 * matching deleteMediaDataFile.
	 */
	public void renameMediaDataFilesResultId(String aQningId, long oldResultId, long newResultId);

	/**
	 * The device-level recorder and player sit behind this accessor, not on this interface itself.
	 */
	public IMediaDeviceSpecificInterface getMediaDeviceSpecific();

	/**
	 * Is the MediaType supported?
	 * @param mediaType
	 */
	public boolean isMediaTypeSupported(int mediaType);

	/**
	 * Creates a Mappping between the MediaId and its TaskId.
	 * @param mediaId
	 * @param taskId
	 */
	public void linkMediaToTask(String mediaId, String taskId);

	/**
	 * Deletes a Mediumn and its Mapping to a Task.
	 * @param mediaId
	 */
	public void deleteMediaToTaskMapping(String mediaId);

	/**
	 * Get any Medium IDs linked to a  task
	 * @param taskId
	 */
	public String[] getNotSyncedMediaDataForTask(String taskId);

	/**
	 * Get all MediaIds for a paretn Questionnire.
	 * @param questionnaireId
	 */
	public String[] getAllMediaForQuestionnaire(String questionnaireId);

	/**
	 * Prepares the device for the media type (12: audio).
	 */
	public void initMediaDevice(int mediaType);

	/**
	 * Releases what initMediaDevice prepared.
	 */
	public void cleanMediaDevice(int mediaType);

	/**
	 * Stops the playback of the media type; returns the device's result, -1 for a type without it.
	 */
	public int stopPlaying(int mediaType);

	/**
	 * Stops the recording of the media type; returns the device's result, -1 for a type without it.
	 */
	public int stopRecording(int mediaType);

	/**
	 * Plays a media attachment of the questionnaire.
	 */
	public void playExternMedia(String name, String qnnaireName, int mediaType) throws MediaException;

	/**
	 * Whether the response of the result to the question has a media file of the type.
	 */
	public boolean existMediaFile(String qningName, String qnVarName, int resultID, int mediaType);

	/**
	 * The name of the response's media file of the type, or null when there is none.
	 */
	public String getMediaFileName(String qningName, String qnVarName, int resultID, boolean clientID, int mediaType);

	/**
	 * Closes a player ("video_player_device", "picture_player_device") that playMedia opened.
	 */
	public void closeMediaDevice(String ident);

	/**
	 * Plays the response's media file of the type.
	 */
	public void playMedia(String qningName, String qnVarName, int resultID, int mediaType, int maxDuration) throws MediaException;

	/**
	 * Records the response's media of the type.
	 */
	public void recordMedia(String qningName, String qnVarName, int resultID, int mediaType, int maxDuration) throws MediaException;

	/**
	 * Reads the user's settings of the audio recorder.
	 */
	public void initAudioParameters();

	/**
	 * The settings of the audio recorder that initAudioParameters read.
	 */
	public CompressedAudioParameters getAudioParameters();

	/**
	 * Prepares the device's audio recorder.
	 */
	public void initAudioRecorder();

	/**
	 * The names of the questionnaires which have media files to synchronize, an empty array if none.
	 */
	public String[] getNotSyncedMediaFilesQnings();
}
