/*
 * Persistent record of one questionnaire result counted for accounting: handover time, question
 * and hidden-question counts, a cancel flag, a sync id, a project mode and a licence id, each
 * record tied to one QsAccountingQnnaireDescEntity. The named queries read, count, update or
 * delete results. They select either by description entity, by a list of ids, by project mode
 * alone, or by project mode within one licence, mandator and questionnaire name reached through
 * the description. The UPDATE and DELETE queries are bulk JPQL statements, so they skip the
 * cascades and leave instances already loaded in the persistence context unchanged.
 */
package de.dalvorio.mQuest.accountServer.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;

@NamedQueries({
    // Binds the description entity instance itself, so the caller needs a managed or id-bearing
    // description.
    @NamedQuery(
        name = QsAccountingResultEntity.NQ_READ_ACCOUNTING_RESULT_ENTITIES_FOR_ACC_QNNAIRE_DESC_ENTITY,
        query = "SELECT are FROM QsAccountingResultEntity are " +
            "WHERE are.qsQnnaireDescEntity=:" + QsAccountingResultEntity.NQP_ACC_QNNAIRE_DESC_ENTITY),
    @NamedQuery(
        name = QsAccountingResultEntity.NQ_DELETE_ACCOUNTING_RESULT_ENTITIES_FOR_ACC_QNNAIRE_DESC_ENTITY,
        query = "DELETE FROM QsAccountingResultEntity " +
            "WHERE qsQnnaireDescEntity=:" + QsAccountingResultEntity.NQP_ACC_QNNAIRE_DESC_ENTITY),
    @NamedQuery(
        name = QsAccountingResultEntity.NQ_DELETE_ACCOUNTING_RESULT_ENTITIES_FROM_LIST,
        query = "DELETE FROM QsAccountingResultEntity qsare " + 
            "WHERE qsare.persistId IN (:" + QsAccountingResultEntity.NQP_LIST_OF_PERSIST_IDS + ")"),
    @NamedQuery(
        name = QsAccountingResultEntity.NQ_GET_RESULTS_FOR_PROJECT_MODE,
        query = "SELECT r FROM QsAccountingResultEntity r WHERE r.projectMode = :" + QsAccountingResultEntity.NQP_PROJECT_MODE),
    @NamedQuery(
        name = QsAccountingResultEntity.NQ_COUNT_BY_QNNAIRE_NAME_AND_PROJECT_MODE,
        query = "SELECT COUNT(*) FROM QsAccountingResultEntity r "
              + "WHERE r.qsQnnaireDescEntity.qnnaireName = :" + QsAccountingResultEntity.NQP_QNNAIRE_NAME + " "
              + "AND r.projectMode = :" + QsAccountingResultEntity.NQP_PROJECT_MODE + " "
              + "AND r.qsQnnaireDescEntity.mandator = :" + QsAccountingResultEntity.NQP_MANDATOR + " "
              + "AND r.qsQnnaireDescEntity.persistId IN (" // only entries of the given licence
              + "SELECT qde FROM QsAccountingQnnaireDescEntity qde WHERE qde.qsAccountingId = :" + QsAccountingResultEntity.NQP_LICENCE_ID + ")"),
    @NamedQuery(
        name = QsAccountingResultEntity.NQ_UPDATE_PROJECT_MODE,
        query = "UPDATE QsAccountingResultEntity r SET r.projectMode = :" + QsAccountingResultEntity.NQP_PROJECT_MODE + " "
              + "WHERE r.qsQnnaireDescEntity.persistId IN ("
              + "SELECT qde FROM QsAccountingQnnaireDescEntity qde "
              + "WHERE qde.qsAccountingId = :" + QsAccountingResultEntity.NQP_LICENCE_ID + " "
              + "AND qde.mandator = :" + QsAccountingResultEntity.NQP_MANDATOR + " "
              + "AND qde.qnnaireName = :" + QsAccountingResultEntity.NQP_QNNAIRE_NAME + ")"),
    @NamedQuery(
        name = QsAccountingResultEntity.NQ_DELETE_RESULTS_BY_MODE,
        query = "DELETE FROM QsAccountingResultEntity r "
              + "WHERE r.projectMode = :" + QsAccountingResultEntity.NQP_PROJECT_MODE + " "
              + "AND r.qsQnnaireDescEntity.persistId IN ("
              + "SELECT qde.persistId FROM QsAccountingQnnaireDescEntity qde "
              + "WHERE qde.qsAccountingId = :" + QsAccountingResultEntity.NQP_LICENCE_ID + " "
              + "AND qde.mandator = :" + QsAccountingResultEntity.NQP_MANDATOR + " "
              + "AND qde.qnnaireName = :" + QsAccountingResultEntity.NQP_QNNAIRE_NAME + ")")
})
@Entity
public class QsAccountingResultEntity implements Serializable {
  private static final long serialVersionUID = -5085093543658349570L;

  public static final String NQ_READ_ACCOUNTING_RESULT_ENTITIES_FOR_ACC_QNNAIRE_DESC_ENTITY =
      "readQsAccountingResultEntitiesForAccQnnaireDescEntity";
  public static final String NQ_DELETE_ACCOUNTING_RESULT_ENTITIES_FOR_ACC_QNNAIRE_DESC_ENTITY =
      "deleteQsAccountingResultEntitiesForAccQnnaireDescEntity";
  public static final String NQ_GET_USAGE_DATA_FOR_COMPANY = "QsAccountingResultEntity.getUsageDataForCompany";
  public static final String NQ_GET_RESULTS_FOR_PROJECT_MODE = "QsAccountingResultEntity.getResultsForProjectMode";
  public static final String NQ_COUNT_BY_QNNAIRE_NAME_AND_PROJECT_MODE = "QsAccountingResultEntity.countByQnnaireNameAndProjectMode";

  public static final String NQP_COMPANY_ID = "companyId";
  public static final String NQP_HANDOVER_YEAR_FROM = "handoverYearFrom";
  public static final String NQP_HANDOVER_YEAR_TO = "handoverYearTo";
  public static final String NQP_HANDOVER_MONTH_FROM = "handoverMonthFrom";
  public static final String NQP_HANDOVER_MONTH_TO = "handoverMonthTo";
  public static final String NQP_ACC_QNNAIRE_DESC_ENTITY = "accQnnaireDescEntity";
  public static final String NQ_UPDATE_PROJECT_MODE = "updateProjectMode";
  public static final String NQ_DELETE_RESULTS_BY_MODE = "deleteAccountingResultEntitiesByProjectMode";
  public static final String NQ_DELETE_ACCOUNTING_RESULT_ENTITIES_FROM_LIST = "deleteAccountingResultEntitiesFromList";
  public static final String NQP_LIST_OF_PERSIST_IDS = "listOfPersistIds";
  public static final String NQP_PROJECT_MODE = "projectMode";
  public static final String NQP_QNNAIRE_NAME = "qnnaireName";
  // Compared with the description's qsAccountingId, not with this entity's asLicenceId.
  public static final String NQP_LICENCE_ID = "licenceId";
  public static final String NQP_MANDATOR = "mandator";
  
  // Generated key; the list delete matches on it.
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  private long persistId;

  // Every cascade except delete applies. Removing one result through the entity manager therefore
  // keeps its questionnaire description, which other results may still reference.
  // Persisting a result with a new description persists that description too.
  @ManyToOne
  @JoinColumn(name = "QsAccountingQnnaireDescEntity", nullable = false)
  @Cascade({ CascadeType.PERSIST, CascadeType.MERGE, CascadeType.SAVE_UPDATE, CascadeType.REFRESH,
      CascadeType.REPLICATE, CascadeType.LOCK, CascadeType.EVICT })
  private QsAccountingQnnaireDescEntity qsQnnaireDescEntity;

  // Stored with both date and time.
  @Column(nullable = false)
  @Temporal(TemporalType.TIMESTAMP)
  private Date handover;

  // Bean validation keeps this at zero or above.
  @Min(0)
  @Max(Integer.MAX_VALUE)
  @Column(nullable = false)
  private int resultQuestionCount;

  @Min(0)
  @Max(Integer.MAX_VALUE)
  @Column(nullable = false)
  private int hiddenQuestionCount;

  // None of the named queries here filter on this flag.
  @Column(nullable = false)
  private boolean canceled;

  @Column(nullable = false)
  private String syncid;

  // Selected, counted, rewritten and deleted by the named queries; the meaning of each value is
  // set outside this class.
  @Column(nullable = false)
  private int projectMode;
  
  // Kept separately from the description's licence id, and none of the named queries read it.
  @Column(nullable = false)
  private long asLicenceId;

  /*
   * ###########################################################################
   * GETTER / SETTER
   * ###########################################################################
   */

  public QsAccountingQnnaireDescEntity getQsQnnaireDescEntity() {
    return qsQnnaireDescEntity;
  }

  public void setQsQnnaireDescEntity(QsAccountingQnnaireDescEntity theQsQnnaireDescEntity) {
    qsQnnaireDescEntity = theQsQnnaireDescEntity;
  }

  public Date getHandover() {
    return handover;
  }

  public void setHandover(Date theHandover) {
    handover = theHandover;
  }

  public int getResultQuestionCount() {
    return resultQuestionCount;
  }

  public void setResultQuestionCount(int resultquestioncount) {
    resultQuestionCount = resultquestioncount;
  }

  public int getHiddenQuestionCount() {
    return hiddenQuestionCount;
  }

  public void setHiddenQuestionCount(int hiddenQuestionCount) {
    this.hiddenQuestionCount = hiddenQuestionCount;
  }

  public boolean getCanceled() {
    return canceled;
  }

  public void setCanceled(boolean canceled) {
    this.canceled = canceled;
  }

  /**
   * @return the persistId
   */
  public long getPersistId() {
    // Stays 0 until the provider assigns the generated id.
    return persistId;
  }

  public String getSyncid() {
    return syncid;
  }

  public void setSyncid(String theSyncid) {
    syncid = theSyncid;
  }

  public int getProjectMode() {
    // After the bulk update query runs, an already loaded instance can still hold the old mode
    // here until it is refreshed.
    return projectMode;
  }

  public void setProjectMode(int theProjectMode) {
    projectMode = theProjectMode;
  }
  
  public long getAsLicenceId() {
    return asLicenceId;
  }

  public void setAsLicenceId(long theAsLicenceId) {
    asLicenceId = theAsLicenceId;
  }
}
