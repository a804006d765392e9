/*
 * Carries a licence booking request from the portal. The four fields here add the dataset limit,
 * start, duration and target quest server to the additional-count and payment fields inherited
 * from LicenceBookingUpgradeTO. The bean getters and setters define the JSON property names used
 * by the portal API's booking endpoints.
 */
package de.dalvorio.mQuest.accountingCore.portal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class LicenceBookingTO extends LicenceBookingUpgradeTO {
    
    private int maxDatasetCount;
    /**
     * Kept as a String, so no date format is checked at this level.
     */
    private String validFrom;
    private int durationInDays;
    private String questServerId;
    
    public int getMaxDatasetCount() {
        return maxDatasetCount;
    }
    public void setMaxDatasetCount(int maxDatasetCount) {
        this.maxDatasetCount = maxDatasetCount;
    }
    public String getValidFrom() {
        return validFrom;
    }
    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }
    public int getDurationInDays() {
        return durationInDays;
    }
    public void setDurationInDays(int durationInDays) {
        this.durationInDays = durationInDays;
    }
    public void setQuestServerId(String questServerId) {
        this.questServerId = questServerId;
    }
    public String getQuestServerId() {
        return questServerId;
    }

    @Override
    public String toString() {
        // Lists only the fields declared in this class; the inherited booking and payment values
        // do not appear.
        return "LicenceBookingTO [maxDatasetCount=" + maxDatasetCount + ", validFrom=" + validFrom
                + ", durationInDays=" + durationInDays + ", questServerId=" + questServerId + "]";
    }
}
