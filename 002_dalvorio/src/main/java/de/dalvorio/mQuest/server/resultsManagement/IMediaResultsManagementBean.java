package de.dalvorio.mQuest.server.resultsManagement;

import de.dalvorio.mQuest.questCore.sevices.CXServiceException;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Stores and lists media files. syncMediaFile files each upload under a mandator and
 * questionnaire. The listing methods select by cascade name, optionally keeping only files not
 * marked as ignored and, in the dated overload, only files created in a date window.
 */
public interface IMediaResultsManagementBean {

	/**
	 * Stores a media file read from the given input stream
	 * 
	 * @param mandatorName
	 * @param qnnaireName
	 * @param encodedInput
	 *            stream the media file is read from
	 */
	void syncMediaFile(String mandatorName, String qnnaireName, DataInputStream encodedInput) throws CXServiceException, IOException;

	/**
	 * @param cascadeName
	 * @return List of all available media files that belong to <code>cascadeName</code>
	 */
	List<String> getAvailableMediaFiles(String cascadeName) throws CXServiceException;

	/**
	 * Returns a list of all not (result-)ignored media files for the given cascade name
	 *
	 * @param cascadeName
	 * @throws CXServiceException
	 */
	List<String> getNotIgnoredAvailableMediaFiles(String cascadeName) throws CXServiceException;

	/**
	 * Returns a list of all not (result-) ignored media files for the given cascade name
	 * that lie between the created after date and the created before date
	 *
	 * @param cascadeName
	 * @param createdAfter
	 * @param createdBefore
	 * @throws CXServiceException
	 */
	List<String> getNotIgnoredAvailableMediaFiles(String cascadeName, Date createdAfter, Date createdBefore) throws CXServiceException;
}
