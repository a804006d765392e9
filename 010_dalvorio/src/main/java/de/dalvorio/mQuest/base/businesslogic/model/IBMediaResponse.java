package de.dalvorio.mQuest.base.businesslogic.model;

/**
 * Status constants for getStatus and setStatus.
 */
public interface IBMediaResponse
{
	public final static int MEDIA_RESPONSE_STATUS_ALL = 200;
	public final static int MEDIA_RESPONSE_STATUS_NEW = 201;
	public final static int MEDIA_RESPONSE_STATUS_READY_TO_SYNC = 202;
	public final static int MEDIA_RESPONSE_STATUS_READY_TO_DELETE = 203;
	public final static int MEDIA_RESPONSE_STATUS_SYNCHRONIZED = 204;

	public String getTaskId();

	public String getQuestionnaireName();

	public int getResultId();

	public String getQuestionVarname();

	public String getFilename();

	public String getTimestamp();

	public void setTimestamp(final String timestamp);

	public String getMimeType();

	/**
	 * returns the resultId on the server.
	 */
	public int getServerSideResultId();

	/**
	 * set the resultId on the server.
	 */
	public void setServerSideResultId(long serversideResultId);

	/**
	 * Returns the media response's status.
	 *
	 * @return int
	 */
	public int getStatus();

	/**
	 * Sets the media response's status.
	 *
	 * @param status
	 */
	public void setStatus(int status);
}
