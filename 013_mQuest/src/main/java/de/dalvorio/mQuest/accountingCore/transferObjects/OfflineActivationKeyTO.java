/*
 * Holds the limits of an offline activation (server and account ids, mandator and dataset caps, a
 * validity window, offline hours and a licence id) and turns them into a semicolon-separated
 * string and back. toString writes the eight values in a fixed order and
 * offlineActivationKeyTOFromString reads them back by position, so the two methods must change
 * together. The parser returns null instead of throwing when the piece count or a number is wrong.
 */
package de.dalvorio.mQuest.accountingCore.transferObjects;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OfflineActivationKeyTO {
	
	/**
	 * Used as the split limit: eight values plus the empty piece after toString's trailing
	 * delimiter make nine.
	 */
	public static int ATTRIBUTE_COUNT = 9;
	/**
	 * Passed to String.split as a regular expression, where a semicolon has no special meaning.
	 * Neither id may contain it, or every later field shifts one position.
	 */
	public static String ATTRIBUTE_DELIMETER = ";";
	
	private String questServerId;
	private int maxMandatorsCount;
	private Date validFrom;
	private Date validUntil;
	private long maxDatasetCount;
	private int maxOfflineTimeInHours;
	private String accountId;
	private long asLicenceId;

	public OfflineActivationKeyTO() {
	}
	
	/**
	 * Argument order differs from field order; accountId comes second, matching its place in the
	 * string form.
	 */
	public OfflineActivationKeyTO(String questServerId, String accountId, int maxMandatorsCount, Date validFrom, Date validUntil, 
			long maxDatasetCount, int maxOfflineTimeInHours, long asLicenceId) {
		this.questServerId = questServerId;
		this.accountId = accountId;
		this.maxMandatorsCount = maxMandatorsCount;
		this.maxOfflineTimeInHours = maxOfflineTimeInHours;
		this.validFrom = validFrom;
		this.validUntil = validUntil;
		this.maxDatasetCount = maxDatasetCount;
		this.asLicenceId = asLicenceId;
	}
	
	public String getQuestServerId() {
		return questServerId;
	}
	public void setQuestServerId(String questServerId) {
		this.questServerId = questServerId;
	}
	public int getMaxMandatorsCount() {
		return maxMandatorsCount;
	}
	public void setMaxMandatorsCount(int maxMandatorsCount) {
		this.maxMandatorsCount = maxMandatorsCount;
	}
	public Date getValidFrom() {
		return validFrom;
	}
	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}
	public Date getValidUntil() {
		return validUntil;
	}
	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}
	public long getMaxDatasetCount() {
		return maxDatasetCount;
	}
	public void setMaxDatasetCount(long maxDatasetCount) {
		this.maxDatasetCount = maxDatasetCount;
	}
	public int getMaxOfflineTimeInHours() {
		return maxOfflineTimeInHours;
	}
	public void setMaxOfflineTimeInHours(int maxOfflineTimeInHours) {
		this.maxOfflineTimeInHours = maxOfflineTimeInHours;
	}
	
	@Override
	public String toString() {
		// Every value, including the last, is followed by the delimiter, and dates are written as
		// epoch milliseconds, so validFrom and validUntil must be set. Example: server S, account
		// A, 2 mandators, 1000 to 2000 ms, 50 datasets, 24 hours and licence 7 give
		// S;A;2;1000;2000;50;24;7;.
		return this.questServerId + ATTRIBUTE_DELIMETER
				+ this.accountId + ATTRIBUTE_DELIMETER
				+ this.maxMandatorsCount + ATTRIBUTE_DELIMETER
				+ this.validFrom.getTime() + ATTRIBUTE_DELIMETER
				+ this.validUntil.getTime() + ATTRIBUTE_DELIMETER
				+ this.maxDatasetCount + ATTRIBUTE_DELIMETER
				+ this.maxOfflineTimeInHours + ATTRIBUTE_DELIMETER
				+ this.asLicenceId + ATTRIBUTE_DELIMETER;
	}

	/**
	 * Generates an {@link OfflineActivationKeyTO} object from a String object. This string needs proper formatting so that 
	 * the String.split method can decompose it. The formatting is created by the OfflineActivationKeyTO.toString method.
	 * @param offlineActivationKeyToString the string as created by toString
	 * @return the parsed object, or null if the string could not be parsed
	 */
	public static OfflineActivationKeyTO offlineActivationKeyTOFromString(String offlineActivationKeyToString) {

		// parameter order exactly as defined in the toString method
		String[] elements = offlineActivationKeyToString.split(ATTRIBUTE_DELIMETER, ATTRIBUTE_COUNT);
		OfflineActivationKeyTO to = new OfflineActivationKeyTO();

		// A toString result splits into nine pieces, the last one empty, and a string without the
		// trailing delimiter gives eight. With a limit of nine, any extra fields end up in the
		// ninth piece, which is never read.
		if (elements.length < 8 || elements.length >= 10) {
			to = null;
		} else {
		
			//questServerId;accountId;maxMandatorsCount;validFrom;validUntil;maxDatasetCount;maxOfflineTimeInHours;asLicenceId
			to.setQuestServerId(elements[0]);
			to.setAccountId(elements[1]);
			
			// Any non-numeric piece, including an empty one, drops the partly filled object, and
			// null is returned.
			try {
				to.setMaxMandatorsCount(Integer.parseInt(elements[2]));
				// The string is read as epoch milliseconds, the same form that toString writes.
				to.setValidFrom(new Date(Long.valueOf(elements[3])));
				to.setValidUntil(new Date(Long.valueOf(elements[4])));
				to.setMaxDatasetCount(Long.valueOf(elements[5]));
				to.setMaxOfflineTimeInHours(Integer.parseInt(elements[6]));
				to.setAsLicenceId(Long.valueOf(elements[7]));
			} catch (NumberFormatException nfe) {
				to = null;
			}
		}
		return to;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public long getAsLicenceId() {
		return asLicenceId;
	}

	public void setAsLicenceId(long asLicenceId) {
		this.asLicenceId = asLicenceId;
	}

}
