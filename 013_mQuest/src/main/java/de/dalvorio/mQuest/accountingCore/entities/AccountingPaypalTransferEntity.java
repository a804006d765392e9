/*
 * JPA entity that records one payment transfer: its euro amount, transaction id, user id,
 * terms-acceptance flag, timestamp and licence id. It holds no logic beyond plain accessors.
 */
package de.dalvorio.mQuest.accountingCore.entities;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Entity
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountingPaypalTransferEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Held as a binary double, so decimal amounts such as 0.10 are stored as the nearest
     * approximation.
     */
    @Column(nullable = false)
    @NotNull
    private double amountInEUR;

    @Column(nullable = false)
    @NotNull
    private String transactionId;

    @Column(nullable = false)
    @NotNull
    private String userId;

    @Column(nullable = false)
    @NotNull
    private boolean termsAndConditonsChecked = false;

    @Column(nullable = false)
    @NotNull
    private Date transactionTimestamp;

    /**
     * Note that the property is spelled licenceid, with a lowercase i, so JPQL and accessor names
     * use that exact spelling. As a primitive it is 0 until set.
     */
    @Column(nullable = false)
    @NotNull
    private long licenceid;

    public double getAmountInEUR() {
        return amountInEUR;
    }

    public void setAmountInEUR(double amountInEUR) {
        this.amountInEUR = amountInEUR;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isTermsAndConditonsChecked() {
        return termsAndConditonsChecked;
    }

    public void setTermsAndConditonsChecked(boolean termsAndConditonsChecked) {
        this.termsAndConditonsChecked = termsAndConditonsChecked;
    }

    public Date getTransactionTimestamp() {
        return transactionTimestamp;
    }

    public void setTransactionTimestamp(Date transactionTimestamp) {
        this.transactionTimestamp = transactionTimestamp;
    }

    public long getLicenceid() {
        return licenceid;
    }

    public void setLicenceid(long licenceid) {
        this.licenceid = licenceid;
    }

}
