/*
 * Holds the billing and contact details a portal user submits for a self-service company, as taken
 * by the portal API's validateAndStoreBillingAddress endpoint. It is a plain bean whose getters
 * and setters define the JSON property names. Nothing is validated or normalised here, and
 * toString prints every field.
 */
package de.dalvorio.mQuest.accountingCore.portal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class SelfserviceCompanyTO {
    
    private String customerContactPersonLastName;
    private String customerContactPersonFirstName;
    /**
     * Primitive int, so an absent value reads as 0; this class attaches no meaning to the numbers
     * and checks no range.
     */
    private int customerContactPersonGender;
    private String customerContactPersonPhone;
    private String companyName;
    private String street;
    private String city;
    /**
     * Stored as a String, which keeps leading zeros and letters that a numeric type would lose.
     */
    private String zip;
    private String country;
    /**
     * Stays null when not sent; no address format is enforced at this level.
     */
    private String billingEmailAddress;
    private String comment;
    /**
     * Free-form; the format of the tax id is not checked here.
     */
    private String salesTaxId;
    
    
    public String getStreet() {
        return street;
    }
    public void setStreet(String street) {
        this.street = street;
    }
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public String getZip() {
        return zip;
    }
    public void setZip(String zip) {
        this.zip = zip;
    }
    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public String getBillingEmailAddress() {
        return billingEmailAddress;
    }
    public void setBillingEmailAddress(String billingEmailAddress) {
        this.billingEmailAddress = billingEmailAddress;
    }
    public String getCustomerContactPersonLastName() {
        return customerContactPersonLastName;
    }
    public void setCustomerContactPersonLastName(String customerContactPersonLastName) {
        this.customerContactPersonLastName = customerContactPersonLastName;
    }
    public String getCustomerContactPersonFirstName() {
        return customerContactPersonFirstName;
    }
    public void setCustomerContactPersonFirstName(String customerContactPersonFirstName) {
        this.customerContactPersonFirstName = customerContactPersonFirstName;
    }
    public int getCustomerContactPersonGender() {
        return customerContactPersonGender;
    }
    public void setCustomerContactPersonGender(int customerContactPersonGender) {
        this.customerContactPersonGender = customerContactPersonGender;
    }
    public String getCustomerContactPersonPhone() {
        return customerContactPersonPhone;
    }
    public void setCustomerContactPersonPhone(String customerContactPersonPhone) {
        this.customerContactPersonPhone = customerContactPersonPhone;
    }
    public String getCompanyName() {
        return companyName;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    /**
     * The parameter is named comments, but the property is comment, as given by this setter's name
     * and getComment; the JSON key is therefore "comment".
     */
    public void setComment(String comments) {
        this.comment = comments;
    }
    public String getComment() {
        return comment;
    }
    
    
    public String getSalesTaxId() {
        return salesTaxId;
    }
    public void setSalesTaxId(String salesTaxId) {
        this.salesTaxId = salesTaxId;
    }
    @Override
    public String toString() {
        // Includes contact name, phone and email address, so logging this object writes that
        // personal data to the log.
        return "SelfserviceCompanyTO [customerContactPersonLastName=" + customerContactPersonLastName
                + ", customerContactPersonFirstName=" + customerContactPersonFirstName
                + ", customerContactPersonGender="
                + customerContactPersonGender + ", customerContactPersonPhone=" + customerContactPersonPhone
                + ", companyName=" + companyName + ", street=" + street + ", city=" + city + ", zip=" + zip
                + ", country=" + country + ", billingEmailAddress=" + billingEmailAddress + ", comment=" + comment
                + ", salesTaxId=" + salesTaxId + "]";
    }
}
