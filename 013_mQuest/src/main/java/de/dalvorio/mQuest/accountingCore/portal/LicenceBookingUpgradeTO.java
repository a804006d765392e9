/*
 * Holds the data for extending an existing licence: extra datasets and days, the PayPal payment
 * details and the terms-and-conditions flag. The fields are protected so that LicenceBookingTO,
 * which extends this class for full bookings, shares them. The bean accessors give the JSON
 * property names, so renaming a getter or setter renames the wire field.
 */
package de.dalvorio.mQuest.accountingCore.portal;

public class LicenceBookingUpgradeTO {

    protected int additionalDatasetCount;
    protected int additionalDurationInDays;
    protected String paypalUserId;
    /**
     * The amount is a binary double, so a value such as 0.1 EUR is not held exactly.
     */
    protected double paypalTransactionAmountInEUR;
    protected String paypalTransactionId;
    /**
     * The explicit false means a request body lacking this property leaves the flag unset.
     */
    protected boolean termsAndConditonsChecked = false;
    
    public int getAdditionalDatasetCount() {
        return additionalDatasetCount;
    }
    public void setAdditionalDatasetCount(int additionalDatasetCount) {
        this.additionalDatasetCount = additionalDatasetCount;
    }
    public int getAdditionalDurationInDays() {
        return additionalDurationInDays;
    }
    public void setAdditionalDurationInDays(int additionalDurationInDays) {
        this.additionalDurationInDays = additionalDurationInDays;
    }
    public String getPaypalUserId() {
        return paypalUserId;
    }
    public void setPaypalUserId(String paypalUserId) {
        this.paypalUserId = paypalUserId;
    }
    public double getPaypalTransactionAmountInEUR() {
        return paypalTransactionAmountInEUR;
    }
    public void setPaypalTransactionAmountInEUR(double paypalTransactionAmountInEUR) {
        this.paypalTransactionAmountInEUR = paypalTransactionAmountInEUR;
    }
    public String getPaypalTransactionId() {
        return paypalTransactionId;
    }
    public void setPaypalTransactionId(String paypalTransactionId) {
        this.paypalTransactionId = paypalTransactionId;
    }
    
    /**
     * The spelling "Conditons" is part of the property name derived from this getter and its
     * setter, so clients must send it spelled the same way.
     */
    public boolean isTermsAndConditonsChecked() {
        return termsAndConditonsChecked;
    }

    public void setTermsAndConditonsChecked(boolean termsAndConditonsChecked) {
        this.termsAndConditonsChecked = termsAndConditonsChecked;
    }

    @Override
    public String toString() {
        return "LicenceBookingUpgradeTO [additionalDatasetCount=" + additionalDatasetCount
                + ", additionalDurationInDays=" + additionalDurationInDays
                + ", paypalUserId=" + paypalUserId
                + ", paypalTransactionAmountInEUR=" + paypalTransactionAmountInEUR
                + ", paypalTransactionId=" + paypalTransactionId
                + ", termsAndConditonsChecked=" + termsAndConditonsChecked + "]";
    }
}
