/*
 * A JPA entity for one customer company: its company and project names, a unique account id, a
 * customer number, contact person, optional postal and billing data, a free-text comment and a
 * self-service flag. The class-level named queries do several things: delete a row by its
 * persistId, look it up by company plus project name or by account id, find the company that a
 * licence points at through AccountingLicenceEntity.companyId, and check whether another row
 * already uses a company/project pair. Bean Validation annotations set the allowed ranges. Jackson
 * ignores unknown JSON properties, so extra fields in incoming data do not fail deserialization.
 */
package de.dalvorio.mQuest.accountingCore.entities;

import de.dalvorio.mQuest.accountingCore.entities.constraints.EmailConstraint;
import de.dalvorio.mQuest.accountingCore.entities.constraints.MaxDate;
import de.dalvorio.mQuest.accountingCore.entities.constraints.MinDate;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The delete query's companyId parameter is compared with persistId, so it takes the company's own
 * key. The exists query turns COUNT into a boolean and skips the row whose persistId equals
 * companyId, so an entity being updated is not reported as a duplicate of itself.
 */
@NamedQueries({ @NamedQuery(name = AccountingCompanyEntity.DELETE_ACCOUNTING_COMPANY_ENTITY_BY_COMPANY_ID,
                            query = "DELETE FROM AccountingCompanyEntity WHERE persistId=(:companyId)"),
                @NamedQuery(name = AccountingCompanyEntity.READ_ACCOUNTING_COMPANY_ENTITY_BY_COMPANYNAME_AND_PROJECTNAME,
                            query = "SELECT ace FROM AccountingCompanyEntity ace  WHERE ace.projectName=:projectName AND ace.companyName=:companyName"),
                @NamedQuery(name = AccountingCompanyEntity.READ_ACCOUNTING_COMPANY_ENTITY_BY_ACCOUNT_ID, query = "SELECT ace FROM AccountingCompanyEntity ace WHERE ace.accountId=(:accountId)"),

                @NamedQuery(name = AccountingCompanyEntity.NQ_BY_LICENCE_ID,
                            query = "SELECT ce FROM AccountingCompanyEntity ce WHERE ce.persistId IN (SELECT le.companyId FROM AccountingLicenceEntity le WHERE le.persistId = :licenceId)"),

                @NamedQuery(name = AccountingCompanyEntity.EXISTS_ACCOUNTING_COMPANY_ENTITY_WITH_SAME_COMPANYNAME_AND_PROJECTNAME,
                            query = "SELECT CASE WHEN COUNT (*) > 0 THEN true ELSE false END FROM AccountingCompanyEntity ace  WHERE ace.projectName=:projectName AND ace.companyName=:companyName AND ace.persistId<>:companyId") })
@Entity
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountingCompanyEntity extends BaseEntity {

    private static final long serialVersionUID = 7831629779782612001L;

  /*
   * Named Queries
   */
  public static final String DELETE_ACCOUNTING_COMPANY_ENTITY_BY_COMPANY_ID    = "deleteAccountingCompanyEntityByCompanyId";
  public static final String READ_ACCOUNTING_COMPANY_ENTITY_BY_COMPANYNAME_AND_PROJECTNAME  = "readAccountingCompanyEntityByCompanyNameAndProjectName";
  // Bind NQP_PROJECTNAME, NQP_COMPANYNAME and NQP_COMPANY_ID; the query returns true only if a
  // different row has the same pair.
  public static final String EXISTS_ACCOUNTING_COMPANY_ENTITY_WITH_SAME_COMPANYNAME_AND_PROJECTNAME = "existsAccountingCompanyEntityWithSameCompanyNameAndProjectName";
  // The accountId parameter of this query has no constant in this class and is bound by that
  // literal name.
  public static final String READ_ACCOUNTING_COMPANY_ENTITY_BY_ACCOUNT_ID      = "readAccountingCompanyEntityByAccountId";
  public static final String NQ_BY_LICENCE_ID                                  = "accountingCompanyEntityByLicenceId";

  /*
   * Named Query Parameter
   */
  public static final String NQP_CUSTOMER_ID                                   = "customerId";
  public static final String NQP_COMPANYNAME                                   = "companyName";
  public static final String NQP_PROJECTNAME                                   = "projectName";

  // Matches the :licenceId placeholder of NQ_BY_LICENCE_ID.
  public static final String NQP_LICENCE_ID                                    = "licenceId";
  // Matches :companyId in both the delete and the exists query, where it holds a company
  // persistId.
  public static final String NQP_COMPANY_ID                                    = "companyId";

  // Only accountId is unique at column level, so nothing in the schema stops two rows from sharing
  // this company name together with the same projectName; the exists query is the check for that.
  @Size(min = 2, max = 255)
  @Column(nullable = false)
  @NotNull
  private String             companyName;
  // A minimum of 0 allows an empty project name, but @NotNull still rejects null.
  @Size(min = 0, max = 255)
  @Column(nullable = false)
  @NotNull
  private String             projectName;
  // The unique column means READ_ACCOUNTING_COMPANY_ENTITY_BY_ACCOUNT_ID matches at most one row.
  @Size(min = 3, max = 255)
  @Column(nullable = false, unique = true)
  @NotNull
  private String             accountId;
  
  // A primitive int is never null, so only @Digits limits this value: at most five integer digits.
  // For example 99999 and -99999 pass, 100000 fails, and a value never set stays 0.
  @Digits(integer = 5, fraction = 0)
  @NotNull
  @Column(nullable = false)
  private int                customerId;
  
  // This field has no default, so it must be set before validation, or @NotNull rejects the
  // entity.
  @MaxDate
  @MinDate
  @Column(nullable = false)
  @NotNull
  private Date               customerCreated;
  
  // Defaults to the moment the object is constructed, so it passes @NotNull unless a setter
  // replaces it with null.
  @MaxDate
  @MinDate
  @Column(nullable = false)
  @NotNull
  private Date               customerSince = new Date();
  @Size(min = 2, max = 255)
  @Column(nullable = false)
  @NotNull
  private String             customerContactPersonLastName;
  @Size(min = 2, max = 255)
  @NotNull
  @Column(nullable = false)
  private String             customerContactPersonFirstName;
  // Stored as a plain number, and a new object starts at 0; this class gives no meaning to the
  // values.
  @Column(nullable = false)
  @NotNull
  private int                customerContactPersonGender;
  // The value must pass both the custom email check and the 3 to 255 length range.
  @EmailConstraint
  @Size(min = 3, max = 255)
  @Column(nullable = false)
  @NotNull
  private String             customerContactPersonEmail;
  @NotNull
  @Size(min = 3, max = 255)
  @Column(nullable = false)
  private String             customerContactPersonPhone;

  // Street, city, zip and country are all optional. Each may be null or empty, up to the given
  // length; zip allows only 20 characters.
  @Size(min = 0, max = 255)
  @Column(nullable = true)
  private String             street;
  @Size(min = 0, max = 255)
  @Column(nullable = true)
  private String             city;
  @Size(min = 0, max = 20)
  @Column(nullable = true)
  private String             zip;
  @Size(min = 0, max = 255)
  @Column(nullable = true)
  private String             country;
  // Optional, but when present it is held to the same EmailConstraint as the contact email.
  @EmailConstraint
  @Size(min = 0, max = 255)
  @Column(nullable = true)
  private String             billingEmailAddress;
  
  @Size(min = 0, max = 255)
  @Column(nullable = true)
  private String             salesTaxId;
  
  // Has no @Size limit and is mapped as a large object, so its length is bounded only by the
  // database column type.
  @Lob
  @Column(nullable = true)
  private String             comment;
  
  // New companies are not self-service unless this is switched on.
  @Column(nullable = false)
  @NotNull
  private boolean            selfserviceCompany = false;

  // The accessors read and write fields directly and do no checks; the constraints above apply
  // only when the entity is validated.
  public String getCompanyName() {
    return companyName;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  public int getCustomerId() {
    return customerId;
  }

  public void setCustomerId(int customerId) {
    this.customerId = customerId;
  }

  public Date getCustomerCreated() {
    return customerCreated;
  }

  public void setCustomerCreated(Date customerCreated) {
    this.customerCreated = customerCreated;
  }

  public Date getCustomerSince() {
    return customerSince;
  }

  public void setCustomerSince(Date customerSince) {
    this.customerSince = customerSince;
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

  public String getCustomerContactPersonEmail() {
    return customerContactPersonEmail;
  }

  public void setCustomerContactPersonEmail(String customerContactPersonEmail) {
    this.customerContactPersonEmail = customerContactPersonEmail;
  }

  public String getCustomerContactPersonPhone() {
    return customerContactPersonPhone;
  }

  public void setCustomerContactPersonPhone(String customerContactPersonPhone) {
    this.customerContactPersonPhone = customerContactPersonPhone;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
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

  public String getBillingEmailAddress() {
    return billingEmailAddress;
  }

  public void setBillingEmailAddress(String billingEmailAddress) {
    this.billingEmailAddress = billingEmailAddress;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public boolean isSelfserviceCompany() {
    return selfserviceCompany;
  }

  public void setSelfserviceCompany(boolean selfserviceCompany) {
    this.selfserviceCompany = selfserviceCompany;
  }

  public String getSalesTaxId() {
    return salesTaxId;
  }

  public void setSalesTaxId(String salesTaxId) {
    this.salesTaxId = salesTaxId;
  }
}
