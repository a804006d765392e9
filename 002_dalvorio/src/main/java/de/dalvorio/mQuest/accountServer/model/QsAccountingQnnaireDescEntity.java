/*
 * Persistent description of one questionnaire version for accounting: its name, version, mandator,
 * question counts, hidden-question map, server id and the licence id it belongs to. Results in
 * QsAccountingResultEntity point to a row of this type. Their queries reach the licence, mandator
 * and questionnaire name through that row. The named queries either list every row or look one up
 * by name, mandator, version and licence id. The mandator is lowercased before the first insert,
 * so lookups by mandator should pass the lowercase form.
 */
package de.dalvorio.mQuest.accountServer.model;

import java.io.Serializable;
import java.util.HashMap;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrePersist;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
@NamedQueries({
    @NamedQuery(
        name = QsAccountingQnnaireDescEntity.NQ_GET_ALL_QS_ACCOUNTING_QNNAIRE_DESC_ENTITIES,
        query = "SELECT aqde FROM QsAccountingQnnaireDescEntity aqde"),
    @NamedQuery(
        name = QsAccountingQnnaireDescEntity.NQ_GET_QS_ACCOUNTING_QNNAIRE_DESC_ENTITY_BY_NAME_VERSION_MANDATOR,
        query = "SELECT aqde FROM QsAccountingQnnaireDescEntity aqde " +
            "WHERE aqde.qnnaireName=:" + QsAccountingQnnaireDescEntity.NQP_QNNAIRE_NAME +
            " AND aqde.mandator=:" + QsAccountingQnnaireDescEntity.NQP_MANDATOR +
            " AND aqde.qnnaireversion=:" + QsAccountingQnnaireDescEntity.NQP_QNNAIRE_VERSION +
            " AND aqde.qsAccountingId = :" + QsAccountingQnnaireDescEntity.NQP_LICENCE_ID)
})
@Entity
public class QsAccountingQnnaireDescEntity implements Serializable {
  private static final long serialVersionUID = 380793671434710654L;

  public static final String NQ_GET_ALL_QS_ACCOUNTING_QNNAIRE_DESC_ENTITIES =
      "getQsAllAccountingQnnaireDescEntities";
  public static final String NQ_GET_QS_ACCOUNTING_QNNAIRE_DESC_ENTITY_BY_NAME_VERSION_MANDATOR =
      "getQsAccountingQnnaireDescEntityByAllParams";

  public static final String NQP_QNNAIRE_NAME = "qnnaireName";
  public static final String NQP_MANDATOR = "mandator";
  public static final String NQP_QNNAIRE_VERSION = "qnnaireVersion";

  // Bound against qsAccountingId, not against any relation.
  public static final String NQP_LICENCE_ID = "licenceId";

  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  private long persistId;

  // Besides the lookup here, the result entity's count, update and delete queries filter on this
  // name without a version, so they act on every version that shares it.
  @JsonProperty("qnnaireName")
  @Column(nullable = false)
  private String qnnaireName;
  
  // Licence id stored as a plain number rather than a relation. The lookup query here and the
  // result entity's subqueries filter on it through their licenceId parameter.
  @Column(nullable = false)
  private long qsAccountingId;

  @JsonProperty("qnnaireversion")
  @Min(0)
  @Max(Integer.MAX_VALUE)
  @Column(nullable = false)
  private int qnnaireversion;

  @JsonProperty("mandator")
  @Column(nullable = false)
  private String mandator;

  @JsonProperty("questioncount")
  @Min(0)
  @Max(Integer.MAX_VALUE)
  @Column(nullable = false)
  private int questioncount;

  // The column allows null, but the field is a primitive int, so an unset value is stored as 0.
  @JsonProperty("nonchargeablequestioncount")
  @Min(0)
  @Max(Integer.MAX_VALUE)
  @Column
  private int nonChargeableQuestionCount;

  // HashMap is Serializable, so JPA stores the whole map as one serialized column value rather
  // than as a separate table.
  @Column
  private HashMap<Integer, Integer> hiddenQuestionIdMap;

  /*
   * NOT Nullable column. Usage company ID (questServerId) you can get this from
   * property QuestServerId in License.
   */
  @Column(nullable = false)
  @JsonProperty("questServerId")
  private String questServerId;

  /*
   * ###########################################################################
   * GETTER / SETTER
   * ###########################################################################
   */

  public String getQnnaireName() {
    return qnnaireName;
  }

  public void setQnnaireName(String theQnnaireName) {
    qnnaireName = theQnnaireName;
  }

  public int getQnnaireversion() {
    return qnnaireversion;
  }

  public void setQnnaireversion(int theQnnaireversion) {
    qnnaireversion = theQnnaireversion;
  }

  public int getQuestioncount() {
    return questioncount;
  }

  public void setQuestioncount(int theQuestioncount) {
    questioncount = theQuestioncount;
  }

  // Returns the stored map itself, so changes to it change this entity's state.
  public HashMap<Integer, Integer> getHiddenQuestionIdMap() {
    return hiddenQuestionIdMap;
  }

  public void setHiddenQuestionIdMap(HashMap<Integer, Integer> theHiddenQuestionIdMap) {
    hiddenQuestionIdMap = theHiddenQuestionIdMap;
  }

  public String getMandator() {
    return mandator;
  }

  public void setMandator(String theMandator) {
    mandator = theMandator;
  }

  public int getNonChargeableQuestionCount() {
    return nonChargeableQuestionCount;
  }

  public void setNonChargeableQuestionCount(int theNonChargeableQuestionCount) {
    nonChargeableQuestionCount = theNonChargeableQuestionCount;
  }

  public String getQuestServerId() {
    return questServerId;
  }

  public void setQuestServerId(String theQuestServerId) {
    questServerId = theQuestServerId;
  }

  public long getPersistId() {
    return persistId;
  }

  public long getQsAccountingId() {
    return qsAccountingId;
  }

  public void setQsAccountingId(long theQsAccountingId) {
    qsAccountingId = theQsAccountingId;
  }

  /*
   * ###########################################################################
   * PRE PERSIST TRIGGER
   * ###########################################################################
   */

  @PrePersist
  public void lowerCaseMandator() {
    // Runs only before the first insert and not on later updates, so a mandator changed after
    // persisting keeps its case. A null mandator throws a NullPointerException here.
    mandator = mandator.toLowerCase();
  }

}
