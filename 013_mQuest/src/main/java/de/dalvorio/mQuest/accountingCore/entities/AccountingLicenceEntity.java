/*
 * A JPA entity for a licence held by a company. It links to the company through a plain companyId
 * number rather than a mapped relation, and it stores limits such as dataset counts, mandator
 * slots and offline hours, plus blocked and active flags. The validity period is kept in GMT
 * Calendars: the setters store the exact instant, and the getters return midnight GMT of that
 * calendar day, so any time of day is lost on read. The licence owns its PayPal transfer records
 * through an eager, cascading one-to-many. Named queries list, delete, count and look up licences,
 * and compute how many mandators a licence can still take.
 */
package de.dalvorio.mQuest.accountingCore.entities;

import de.dalvorio.mQuest.accountingCore.entities.constraints.MaxDate;
import de.dalvorio.mQuest.accountingCore.entities.constraints.MinDate;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * NQ_GET_AVAILABLE_MANDATOR_COUNT subtracts the number of AccountingMandatorEntity rows with that
 * licenceId from maxMandatorcount. For example, a maximum of 5 with 3 mandators gives 2. More
 * mandators than the maximum give a negative number, and an unknown licence id gives no row.
 */
@NamedQueries({

  // active DESC lists active licences before inactive ones, and within each group the newest
  // licenceCreated comes first.
  @NamedQuery(name = AccountingLicenceEntity.NQ_READ_ALL_ACCOUNTING_LICENCE_ENTITIES_BY_COMPANY_ID,
              query = "SELECT ale FROM AccountingLicenceEntity ale WHERE ale.companyId=:companyId ORDER BY ale.active DESC, ale.licenceCreated DESC"),
  @NamedQuery(name = AccountingLicenceEntity.NQ_DELETE_ACCOUNTING_LICENCE_ENTITY_BY_LICENCE_ID,
              query = "DELETE FROM AccountingLicenceEntity WHERE persistId=:licenceId"),
  @NamedQuery(name = AccountingLicenceEntity.NQ_READ_ACCOUNTING_LICENCE_ENTITY_BY_QUESTSERVER_ID,
              query = "SELECT ale FROM AccountingLicenceEntity ale WHERE ale.questServerId=:questServerId"),
  @NamedQuery(name = AccountingLicenceEntity.NQ_GET_AVAILABLE_MANDATOR_COUNT,
              query = "SELECT ale.maxMandatorcount - (SELECT COUNT(*) FROM AccountingMandatorEntity ame WHERE ame.licenceId = :licenceId) FROM AccountingLicenceEntity ale WHERE ale.persistId = :licenceId"),
  @NamedQuery(name = AccountingLicenceEntity.NQ_READ_ACCOUNTING_LICENCE_IDS_BY_COMPANY_ID,
              query = "SELECT ale.persistId FROM AccountingLicenceEntity ale WHERE ale.companyId=:companyId"),
  @NamedQuery(name = AccountingLicenceEntity.NQ_COUNT_LICENCES_BY_QUESTSERVER_ID,
              query = "SELECT COUNT (ale) FROM AccountingLicenceEntity ale WHERE ale.questServerId=:questServerId")
})
@Entity
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountingLicenceEntity extends BaseEntity {

  private static final long   serialVersionUID                                    = 3474766396066934555L;

  public static final String  NQ_DELETE_ACCOUNTING_LICENCE_ENTITY_BY_LICENCE_ID  = "deleteAccountingLicenceEntityByLicenceId";
  public static final String  NQ_READ_ALL_ACCOUNTING_LICENCE_ENTITIES_BY_COMPANY_ID = "readAllAccountingLicenceEntitiesByCompanyId";
  public static final String  NQ_READ_ACCOUNTING_LICENCE_ENTITY_BY_QUESTSERVER_ID = "readAccountingLicenceEntityByQuestServerId";
  // Its one licenceId parameter fills both the outer row filter and the subquery count.
  public static final String  NQ_GET_AVAILABLE_MANDATOR_COUNT                     = "getAvailableMandatorCount";
  public static final String  NQ_READ_ACCOUNTING_LICENCE_IDS_BY_COMPANY_ID        = "readAccountingLicenceIdsByCompanyId";
  public static final String  NQ_COUNT_LICENCES_BY_QUESTSERVER_ID                 = "countLicencesByQuestServerId";

  public static final String  NQP_COMPANY_ID                        = "companyId";
  public static final String  NQP_LICENCE_ID                        = "licenceId";
  public static final String  NQP_QUESTSERVER_ID                    = "questServerId";

  // Holds the persistId of the owning AccountingCompanyEntity; NQ_BY_LICENCE_ID joins on exactly
  // this value. As a primitive it defaults to 0 rather than null, so @NotNull cannot catch a
  // missing owner.
  @Column(nullable = false)
  @NotNull
  private long                companyId;

  @Column(nullable = false)
  @NotNull
  private int                 licenceTyp;

  /*
   * Licence attributes
   */
  @MinDate
  @MaxDate
  @Column(nullable = false)
  @NotNull
  private Date                licenceCreated;

  // Only the Date-based accessors touch this field, and they normalise it to GMT.
  @Column
  private Calendar            validFrom;                                      // defines beginning of valid period for licence

  @Column
  private Calendar            validUntil;                                     // defines ending of valid period for licence

  // Values down to -1 pass validation; anything below -1 is rejected.
  @Min(-1)
  @Column
  private long                maxDatasetCount;

  // Stored as a double even though the maximum above is a long, so fractional usage values are
  // possible.
  @Min(-1)
  @Column
  private double                usedDatasetCount;

  // Kept separate from active; each flag is set on its own.
  @Column(nullable = false)
  @NotNull
  private boolean             licenceBlocked;

  // The starting value that NQ_GET_AVAILABLE_MANDATOR_COUNT subtracts from; it must be at least 1.
  @Min(1)
  @Column(nullable = false)
  @NotNull
  private int                 maxMandatorcount;

  // @Max(Integer.MAX_VALUE) equals the int range, so only the lower bound of -1 actually restricts
  // this field.
  @Min(-1)
  @Max(Integer.MAX_VALUE)
  @Column(nullable = false)
  @NotNull
  private int                 maxOfflineTimeInHours;                          // defines the value of hours a licence can be used offline

  // Not unique, so the read-by-quest-server query can return several licences; the count query
  // reports how many.
  @Size(min = 1, max = 255)
  @Column(nullable = true, unique = false)
  private String              questServerId;

  // Cascade ALL passes persist, merge and remove on to every transfer. EAGER loads the whole list
  // with each licence. The join column licenceid lives in the transfer table.
  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
  @JoinColumn(name = "licenceid")
  private List<AccountingPaypalTransferEntity> paypalTransferList;

  // New licences start active, so they sort first in the company listing query.
  @Column(nullable = false)
  @NotNull
  private boolean             active                          = true;

  public long getCompanyId() {
    return this.companyId;
  }

  public void setCompanyId(long companyId) {
    this.companyId = companyId;
  }

  public int getLicenceTyp() {
    return licenceTyp;
  }

  public void setLicenceTyp(int licenceTyp) {
    this.licenceTyp = licenceTyp;
  }

  public Date getLicenceCreated() {
    return licenceCreated;
  }

  public void setLicenceCreated(Date licenceCreated) {
    this.licenceCreated = licenceCreated;
  }

  /**
   * Returns the validFrom Date set in GMT
   */
  public Date getValidFrom() {
    // Year, month and day are read from the stored Calendar in its own time zone and rebuilt as
    // 00:00 GMT. For example, a stored 23:30 GMT comes back as 00:00 GMT of the same day. null
    // stays null.
    if (this.validFrom != null) {
      Calendar cal = clearCalendarTimezone(validFrom);
      return cal.getTime();
    }
    return null;
  }

  /**
   * Set the validFrom Time in GMT Timezone.
   * @param validFrom
   */
  public void setValidFrom(Date validFrom) {
    // The instant is copied into a new GMT Calendar, so the caller's Date object is not kept. null
    // clears the field.
    if (validFrom != null) {
      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      cal.setTime(validFrom);
      this.validFrom = cal;
    } else {
      this.validFrom = null;
    }
  }

  /**
   * @return the validUntil timestamp in GMT
   */
  public Date getValidUntil() {
    // Same day truncation as getValidFrom, so a licence reads as valid until the start of its
    // final day in GMT.
    if (this.validUntil != null) {
      Calendar cal = clearCalendarTimezone(validUntil);

      return cal.getTime();
    }
    return null;
  }

  /**
   * Sets the validUntil timestamp and additionally sets the Timezone to GMT
   * @param validUntil
   */
  public void setValidUntil(Date validUntil) {
    // Stores the exact instant. The time of day is dropped only when the value is read.
    if (validUntil != null) {
      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      cal.setTime(validUntil);
      this.validUntil = cal;
    } else {
      this.validUntil = null;
    }
  }

  /**
   * Helper method to clear the Calendar and to set the timezone to GMT
   * @param calToClear
   * @return a clear GMT calendar object
   */
  private Calendar clearCalendarTimezone(Calendar calToClear) {
    // getInstance starts at the current time, so every field below day level is zeroed. Without
    // the millisecond line, each result would carry the current milliseconds. A new Calendar is
    // returned and the input is not changed.
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    cal.set(Calendar.YEAR, calToClear.get(Calendar.YEAR));
    cal.set(Calendar.MONTH, calToClear.get(Calendar.MONTH));
    cal.set(Calendar.DATE, calToClear.get(Calendar.DATE));
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);

    return cal;
  }

  public long getMaxDatasetCount() {
    return maxDatasetCount;
  }

  public void setMaxDatasetCount(long maxDatasetCount) {
    this.maxDatasetCount = maxDatasetCount;
  }

  public double getUsedDatasetCount() {
    return usedDatasetCount;
  }

  public void setUsedDatasetCount(double usedDatasetCount) {
    this.usedDatasetCount = usedDatasetCount;
  }

  public boolean isLicenceBlocked() {
    return licenceBlocked;
  }

  public void setLicenceBlocked(boolean licenceBlocked) {
    this.licenceBlocked = licenceBlocked;
  }

  public int getMaxMandatorcount() {
    return maxMandatorcount;
  }

  public void setMaxMandatorcount(int maxMandatorcount) {
    this.maxMandatorcount = maxMandatorcount;
  }

  public int getMaxOfflineTimeInHours() {
    return maxOfflineTimeInHours;
  }

  public void setMaxOfflineTimeInHours(int maxOfflineTimeInHours) {
    this.maxOfflineTimeInHours = maxOfflineTimeInHours;
  }

  public String getQuestServerId() {
    return questServerId;
  }

  public void setQuestServerId(String questServerId) {
    this.questServerId = questServerId;
  }

  // Returns the field itself, not a copy, so changes to the list affect this entity and, through
  // the cascade, its stored transfers.
  public List<AccountingPaypalTransferEntity> getPaypalTransferList() {
    return paypalTransferList;
  }

  public void setPaypalTransferList(List<AccountingPaypalTransferEntity> paypalTransferList) {
    this.paypalTransferList = paypalTransferList;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

}
