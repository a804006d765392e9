/*
 * Request body for creating a mandator: the mandator TO, a licence given directly as its
 * persistence entity, and an account id. Jackson ignores unknown properties when reading it and
 * builds it through the implicit default constructor and the setters.
 */
package de.dalvorio.mQuest.accountingCore.transferObjects;

import de.dalvorio.mQuest.accountingCore.entities.AccountingLicenceEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateMandatorTO {
    private MandatorTO mandator;
    private AccountingLicenceEntity licence;
    
    private String accountId;
    
    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public MandatorTO getMandator() {
        return mandator;
    }
    
    public void setMandator(MandatorTO mandator) {
        this.mandator = mandator;
    }
    
    public AccountingLicenceEntity getLicence() {
        return licence;
    }
    
    public void setLicence(AccountingLicenceEntity licence) {
        this.licence = licence;
    }
    
    
}
