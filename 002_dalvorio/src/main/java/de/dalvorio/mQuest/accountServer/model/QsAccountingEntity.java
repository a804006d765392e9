package de.dalvorio.mQuest.accountServer.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.Size;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Describing the data of an accounting licence. The QuestServerId is a unique
 * identifier of the server, build from installation generated GUID and MAC
 * adress. The lastSyncWithAccountSever property shows the last change of data
 * to the one-off account server.
 *
 */
@NamedQueries({
    // NQ_EXISTS_FOR_MANDATOR goes through MandatorEntity.accountingLicenceId. It is true only when
    // that mandator points at an existing licence row, and an unknown mandator name gives false.
    // NQ_EXISTS_LICENCE ignores mandators and is true as soon as any licence row exists.
    @NamedQuery(name = QsAccountingEntity.NQ_READ_QS_ACCOUNTING_LICENCE_ENTITY_BY_ID, query = "SELECT ale FROM QsAccountingEntity ale "
        + "WHERE ale.persistId = :" + QsAccountingEntity.NQP_ID),
    @NamedQuery(name = QsAccountingEntity.NQ_EXISTS_FOR_MANDATOR, query = "SELECT CASE WHEN COUNT(*) > 0 THEN true ELSE false END "
        + "FROM QsAccountingEntity ae WHERE ae.persistId IN " + "(SELECT m.accountingLicenceId FROM MandatorEntity m "
        + "WHERE m.mandatorname = :" + QsAccountingEntity.NQP_MANDATOR_NAME + ")"),
    @NamedQuery(name = QsAccountingEntity.NQ_EXISTS_LICENCE, query = "SELECT CASE WHEN COUNT(*) > 0 THEN true ELSE false END FROM QsAccountingEntity ae"),
    @NamedQuery(name = QsAccountingEntity.NQ_ALL_LICENCES, query = "SELECT ae FROM QsAccountingEntity ae"),
    @NamedQuery(name = QsAccountingEntity.NQ_LICENCE_FOR_ACCOUNT_ID, query = "SELECT ae FROM QsAccountingEntity ae "
        + "WHERE ae.accountId = :" + QsAccountingEntity.NQP_ACCOUNT_ID) })
@Entity
@JsonIgnoreProperties(ignoreUnknown = true)
public class QsAccountingEntity implements Serializable {
  // Kept fixed so previously serialized instances still deserialize; changing it makes them
  // unreadable.
  private static final long serialVersionUID = 6137251175714860337L;

  // Named query names share one namespace in the persistence unit, so these strings must not
  // collide with query names of other entities.
  public static final String NQ_READ_QS_ACCOUNTING_LICENCE_ENTITY_BY_ID = "readQsAccountingEntityById";
  public static final String NQ_EXISTS_FOR_MANDATOR = "existsAccountingEntityForMandator";
  public static final String NQ_EXISTS_LICENCE = "existsLicence";
  public static final String NQ_ALL_LICENCES = "allLicences";
  public static final String NQ_LICENCE_FOR_ACCOUNT_ID = "licenceForAccountId";

  public static final String NQP_ID = "id";
  // accountId is a unique, non-null column, so NQ_LICENCE_FOR_ACCOUNT_ID returns at most one
  // licence.
  public static final String NQP_ACCOUNT_ID = "accountId";
  public static final String NQP_MANDATOR_NAME = "mandatorName";

  // Primitive id, so it reads 0 until the entity has been persisted.
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  private long persistId;

  /**
   * The type id of the licence. 0 is the old 'unlimited' licence type.
   */
  @Column(nullable = false)
  private int licenceTyp;

  /**
   * The unique identifier of the one-off usage account
   */
  @Column(nullable = false, unique = true)
  private String accountId;

  /**
   * A time stamp, when the licence is not valid yet.
   */
  @Column
  private Date validFrom;

  /**
   * A time stamp, when the licence is not valid anymore. In case this value is
   * null, there is no restriction.
   */
  @Column
  private Date validUntil;

  /**
   * Time stamp for the last synchronization with the questionnaire account
   * server.
   */
  @Column
  private Date lastSyncWithAccountSever;

  /**
   * The hard limit of the max contingent value. This overrules the usedDataset
   * count value, so no more questionnaires can be uploaded, if this one is
   * reached. A value of -1 represents the unlimited value.
   */
  @Min(-1)
  @Column
  private long maxDatasetCount;

  /**
   * Indicated if the licence is temporarily blocked because of a synchronize
   * error.
   */
  @Column(nullable = false)
  private boolean licenceBlocked;

  /**
   * The number of mandator available for this license. If the key cast another
   * value, this will be ignored.
   */
  @Min(1)
  @Column(nullable = false)
  private int maxMandatorcount;

  /**
   * The time period how long this server may be offline starting at the last
   * successful synchronization time. In case this server goes offline longer
   * than this value, the mQuest service will stop working until a new
   * synchronization can be performed.
   */
  @Min(-1)
  @Max(Integer.MAX_VALUE)
  @Column(nullable = false)
  private int maxOfflineTimeInHours;

  /**
   * The unique identifier of the questionnaire on this server. This id is unique
   * worldwide in respect to the symmetric algorithms of the MAD (cause of the
   * MAC address) and the GUID (Worldwide unique identifier)
   */
  @Size(min = 1, max = 255)
  @Column(nullable = true)
  private String questServerId;

  /**
   * Value which represents the contingent.
   * 1 Happy Hour Package = 0.5
   * 1 Companies contingent usage= 1.0
   * 1 Company leadership too = 1.2
   * For each company the contingent consumption is 1.0 (+ 0.2 if the result is for the leadership too).
   * For two companies with leadership too, the value is 2.4 instead of 1.2
   */
  @Column
  private double usedDatasetCount;
  
  /**
   * Id of the license on the AS. Needed for blocking changes on usage data for canceled licenses.
   */
  @Column(nullable = false)
  private long asLicenceId;

  /*
   * ###########################################################################
   * GETTER / SETTER
   * ###########################################################################
   */

  /**
   * @return The unique identifier of the questionnaire on this server. This id
   *         is unique worldwide in respect to the symmetric algorithms of the
   *         MAD (cause of the MAC address) and the GUID (Worldwide unique
   *         identifier)
   */
  public String getQuestServerId() {
    // The column allows null and bean validation accepts null for @Size. An empty string fails
    // validation because the minimum is 1 character.
    return questServerId;
  }

  /**
   * @param theQuestServerId The unique identifier of the questionnaire on this
   *          server. This id is unique worldwide in respect to the symmetric
   *          algorithms of the MAD (cause of the MAC address) and the GUID
   *          (Worldwide unique identifier)
   */
  public void setQuestServerId(final String theQuestServerId) {
    questServerId = theQuestServerId;
  }

  /**
   * @return Time stamp for the last synchronization with the questionnaire
   *         account server.
   */
  public Date getLastSyncWithAccountSever() {
    // Null until the first synchronization has been stored.
    return lastSyncWithAccountSever;
  }

  /**
   * @param theLastSyncWithAccountSever Time stamp for the last synchronization
   *          with the questionnaire account server.
   */
  public void setLastSyncWithAccountSever(final Date theLastSyncWithAccountSever) {
    lastSyncWithAccountSever = theLastSyncWithAccountSever;
  }

  /**
   * @return Value which represents the contingent.
   */
  public double getUsedDatasetCount() {
    // Stored as a double, so a sum of 1.2 steps is not an exact decimal. Compare it against limits
    // with a tolerance rather than ==.
    return usedDatasetCount;
  }

  /**
   * @param theUsedDatasetCount Value which represents the contingent.
   * 1 Happy Hour Package = 0.5
   * 1 Companies contingent usage= 1.0
   * 1 Company leadership too = 1.2
   * For each company the contingent consumption is 1.0 (+ 0.2 if the result is for the leadership too).
   * For two companies with leadership too, the value is 2.4 instead of 1.2
   */
  public void setUsedDatasetCount(final double theUsedDatasetCount) {
    usedDatasetCount = theUsedDatasetCount;
  }

  /**
   * @return The type id of the licence. 0 is the old 'unlimited' licence type.
   */
  public int getLicenceTyp() {
    return licenceTyp;
  }

  /**
   * @param theLicenceTyp The type id of the licence. 0 is the old 'unlimited'
   *          licence type.
   */
  public void setLicenceTyp(final int theLicenceTyp) {
    // 0 marks the old unlimited type and is also the value of a fresh instance. An unset type
    // therefore reads as the old unlimited one.
    licenceTyp = theLicenceTyp;
  }

  /**
   * @return A time stamp, when the licence is not valid yet.
   */
  public Date getValidFrom() {
    // The column allows null; callers must check for null before comparing dates.
    return validFrom;
  }

  /**
   * @param theValidFrom A time stamp, when the licence is not valid yet.
   */
  public void setValidFrom(final Date theValidFrom) {
    validFrom = theValidFrom;
  }

  /**
   * @return A time stamp, when the licence is not valid anymore. In case this
   *         value is null, there is no restriction.
   */
  public Date getValidUntil() {
    // Callers must treat null as unbounded and check for it before calling any Date comparison.
    return validUntil;
  }

  /**
   * @param theValidUntil A time stamp, when the licence is not valid anymore. In
   *          case this value is null, there is no restriction.
   */
  public void setValidUntil(final Date theValidUntil) {
    validUntil = theValidUntil;
  }

  /**
   * @return The hard limit of the max contingent value. This overrules the
   *         usedDataset count value, so no more questionnaires can be uploaded,
   *         if this one is reached. A value of -1 represents the unlimited
   *         value.
   */
  public long getMaxDatasetCount() {
    // Callers must handle -1 before comparing with usedDatasetCount. Otherwise any usage, even
    // 0.5, already exceeds the limit.
    return maxDatasetCount;
  }

  /**
   * @param theMaxDatasetCount The hard limit of the max contingent value. This
   *          overrules the usedDataset count value, so no more questionnaires
   *          can be uploaded, if this one is reached. A value of -1 represents
   *          the unlimited value.
   */
  public void setMaxDatasetCount(final long theMaxDatasetCount) {
    maxDatasetCount = theMaxDatasetCount;
  }

  /**
   * @return Indicated if the licence is temporarily blocked because of a
   *         synchronize error.
   */
  public boolean isLicenceBlocked() {
    // Not nullable; a new instance starts unblocked because the primitive defaults to false.
    return licenceBlocked;
  }

  /**
   * @param theLicenceBlocked Indicated if the licence is temporarily blocked
   *          because of a synchronize error.
   */
  public void setLicenceBlocked(final boolean theLicenceBlocked) {
    licenceBlocked = theLicenceBlocked;
  }

  /**
   * @return The number of mandator available for this license. If the key cast
   *         another value, this will be ignored.
   */
  public int getMaxMandatorcount() {
    // A new instance holds 0 and fails the @Min(1) check until this is set.
    return maxMandatorcount;
  }

  /**
   * @param theMaxMandatorcount The number of mandator available for this
   *          license. If the key cast another value, this will be ignored.
   */
  public void setMaxMandatorcount(final int theMaxMandatorcount) {
    maxMandatorcount = theMaxMandatorcount;
  }

  /**
   * @return The time period how long this server may be offline starting at the
   *         last successful synchronization time. In case this server goes
   *         offline longer than this value, the mQuest service will stop working
   *         until a new synchronization can be performed.
   */
  public int getMaxOfflineTimeInHours() {
    // Counted in hours from lastSyncWithAccountSever, so 72 allows three days offline.
    // @Max(Integer.MAX_VALUE) can never fail for an int.
    return maxOfflineTimeInHours;
  }

  /**
   * @param theMaxOfflineTimeInHours The time period how long this server may be
   *          offline starting at the last successful synchronization time. In
   *          case this server goes offline longer than this value, the mQuest
   *          service will stop working until a new synchronization can be
   *          performed.
   */
  public void setMaxOfflineTimeInHours(final int theMaxOfflineTimeInHours) {
    maxOfflineTimeInHours = theMaxOfflineTimeInHours;
  }

  /**
   * @return The unique identifier of the one-off usage account
   */
  public String getAccountId() {
    // Must be non-null and unique across all licences, or the insert or update fails at flush.
    return accountId;
  }

  /**
   * @param theAccountId The unique identifier of the one-off account
   */
  public void setAccountId(final String theAccountId) {
    accountId = theAccountId;
  }

  /**
   * @return the generated id from the datastore.
   */
  public long getPersistId() {
    return persistId;
  }

  // The licence id on the account server. Results copy it into
  // QsAccountingResultEntity.asLicenceId. A fresh instance holds 0.
  public long getAsLicenceId() {
    return asLicenceId;
  }

  public void setAsLicenceId(long theAsLicenceId) {
    asLicenceId = theAsLicenceId;
  }
}
