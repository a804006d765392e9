package de.dalvorio.mQuest.base.model;

import de.dalvorio.mQuest.mese.config.MQuestVersionInfo;

import java.io.Serializable;

/**
 * Counts and id ranges of a backup, plus the application version recorded at construction.
 */
public class BackupMetaData implements Serializable {
	private static final long serialVersionUID = 3664827745003162950L;

	private String backupVersion;
	private Long resultsCount;
	private Long subResutlsCount;
	private Long minId;
	private Long maxId;
	private Long minSubId;
	private Long maxSubId;
	private String questionnaireName;
	private long idOffset;
	
	public BackupMetaData(Long resultsCount, Long subResutlsCount, Long minId, Long maxId, Long minSubId,
			Long maxSubId) {
		this.resultsCount = resultsCount;
		this.subResutlsCount = subResutlsCount;
		this.minId = minId;
		this.maxId = maxId;
		this.minSubId = minSubId;
		this.maxSubId = maxSubId;
		backupVersion = MQuestVersionInfo.applVersionID;
	}

	public Long getResultsCount() {
		return resultsCount;
	}

	public Long getSubResutlsCount() {
		return subResutlsCount;
	}

	/**
	 * @return The min result Id
	 */
	public long getMinId() {
		// minId and maxId are unboxed, so they must not be null, unlike the sub ids.
		return minId;
	}

	/**
	 * @return The max result Id
	 */
	public long getMaxId() {
		return maxId;
	}

	public String getQuestionnaireName() {
		return questionnaireName;
	}

	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}

	public String getBackupVersion() {
		return backupVersion;
	}
	
	public void setBackupVersion(String backupVersion) {
		this.backupVersion = backupVersion;
	}

	/**
	 * min Sub Id
	 * @return min Sub Id or Integer.MAX_VALUE if no subId is available
	 */
	public Long getMinSubId() {
		// Missing sub ids map to an empty range, where min is greater than max. A loop from min to
		// max then runs zero times.
		return minSubId == null ? Integer.MAX_VALUE : minSubId;
	}

	/**
	 * max Sub Id
	 * @return max Sub Id or Integer.MIN_VALUE if no subId is available
	 */
	public Long getMaxSubId() {
		return maxSubId == null ? Integer.MIN_VALUE : maxSubId;
	}

	public long getIdOffset() {
		return idOffset;
	}

	public void setIdOffset(long idOffset) {
		this.idOffset = idOffset;
	}
}
