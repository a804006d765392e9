package de.dalvorio.mQuest.server.resultsSync;

/**
 * Sends mail reports for synced results. It either sends conditionally for each sync event, or
 * forces a send with media to all configured addresses.
 */
public interface ISendEmailReportAfterResultSync {

	/**
	 * very similar to CountResultsAfterResultSync#sendMailOnResultSynced(CountResultPayload), but will anyway send to all configured addresses
	 * 
	 * @param mandatorName
	 * @param queueMessageId
	 * @param qnnaireName
	 * @param qnnaireVersion
	 */
	void forceSendMailReportWithMedia(String mandatorName, long queueMessageId, String qnnaireName, int qnnaireVersion);

	/**
	 * this method is invoked after each result synch - if the size or the result's
	 * timestamp suggests sending a mail with this result, the mail will be send here.
	 * 
	 * @param payload
	 */
	void sendMailOnResultSynced(ResultSyncedEventPayload payload);
	
}
