/*
 * Mutable holder for the mandator, user name, questionnaire name and version, and result id of one
 * synced result; ISendEmailReportAfterResultSync.sendMailOnResultSynced takes it as its argument.
 * Unlike the processing payloads it is not Serializable, and every field has a setter.
 */
package de.dalvorio.mQuest.server.resultsSync;

public class ResultSyncedEventPayload{
	
	private String mandator;
	private String qnnaireName;
	private int qnnaireVersion;
	private long resultId;
	private String userName;
	
	
	/**
	 * Parameter order differs from field order: userName comes second, before qnnaireName, and
	 * since both are Strings a swapped call still compiles.
	 */
	public ResultSyncedEventPayload(String mandator, String userName,
			String qnnaireName, int qnnaireVersion, long resultId)
	{
		this.mandator = mandator;
		this.userName = userName;
		this.qnnaireName = qnnaireName;
		this.qnnaireVersion = qnnaireVersion;
		this.resultId = resultId;
	}
		
	public String getMandator() {
		return mandator;
	}

	public void setMandator(String mandator) {
		this.mandator = mandator;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getQnnaireName() {
		return qnnaireName;
	}

	public void setQnnaireName(String qnnaireName) {
		this.qnnaireName = qnnaireName;
	}

	public int getQnnaireVersion() {
		return qnnaireVersion;
	}

	public void setQnnaireVersion(int qnnaireVersion) {
		this.qnnaireVersion = qnnaireVersion;
	}

	public long getResultId() {
		return resultId;
	}

	public void setResultId(long resultId) {
		this.resultId = resultId;
	}
	
}
