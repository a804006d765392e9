/*
 * Maps one stored questionnaire version to a database row: its name, version number, publication
 * date, UUID, raw data bytes and two lists of result table descriptions. Many rows can share a
 * name, one per version, and every named query wraps both sides of the name comparison in LOWER,
 * so name lookups ignore case. The list queries build QuestionnaireTransferObject instances from
 * persistId, name, version and lastPublished. The mode and switchToLiveAction values live only in
 * memory and are not stored.
 */
package de.dalvorio.mQuest.base.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import org.hibernate.annotations.Where;

/**
 * Entity that is used to store questionnaires (header, descriptions and
 * the questionnaire data) in a database.
 */
@NamedQueries( { @NamedQuery(name = "getQuestionnaireByName", query = "SELECT qnnaireE FROM QuestionnaireEntity qnnaireE WHERE LOWER(qnnaireE.name)=LOWER(:qnnaireName)"),
                 @NamedQuery(name = "getQuestionnaireByNameAndVersion", query = "SELECT qnnaireE FROM QuestionnaireEntity qnnaireE WHERE LOWER(qnnaireE.name)=LOWER(:qnnaireName) AND qnnaireE.version=:version"),
                 @NamedQuery(name = "getQuestionnaireList", query = "SELECT new de.dalvorio.mQuest.base.model.QuestionnaireTransferObject(qnnaireE.persistId, qnnaireE.name, qnnaireE.version, qnnaireE.lastPublished) FROM QuestionnaireEntity qnnaireE ORDER BY LOWER(qnnaireE.name)"),
                 @NamedQuery(name = "getAllVersionQuestionnaireList", query = "SELECT new de.dalvorio.mQuest.base.model.QuestionnaireTransferObject(qnnaireE.persistId, qnnaireE.name, qnnaireE.version, qnnaireE.lastPublished) FROM QuestionnaireEntity qnnaireE WHERE LOWER(qnnaireE.name)=LOWER(:qnnaireName) ORDER BY qnnaireE.lastPublished DESC"),
                 @NamedQuery(name = "deleteQuestionnaire", query = "DELETE FROM QuestionnaireEntity qnnaire WHERE LOWER(qnnaire.name)=LOWER(:qnnaireName)"),
                 @NamedQuery(name = QuestionnaireEntity.NQ_GET_QNNAIRE_TOS_BY_QNNAIRE_NAME_IN_ASC_VERSION_ORDER, query = "SELECT new de.dalvorio.mQuest.base.model.QuestionnaireTransferObject(qnnaireE.persistId, qnnaireE.name, qnnaireE.version, qnnaireE.lastPublished) FROM QuestionnaireEntity qnnaireE WHERE LOWER(qnnaireE.name)=LOWER(:qnnaireName) ORDER BY qnnaireE.version ASC"),
                 @NamedQuery(name = QuestionnaireEntity.NQ_EXISTS_QUESTIONNAIRE, query = "SELECT CASE WHEN COUNT(*) > 0 THEN TRUE ELSE FALSE END FROM QuestionnaireEntity q WHERE LOWER(q.name) = LOWER(:" + QuestionnaireEntity.NQP_QNNAIRE_NAME + ")"), 
                 @NamedQuery(name = QuestionnaireEntity.NQ_EXISTS_QUESTIONNAIRE_WITH_VERSION, query = "SELECT CASE WHEN COUNT(*) > 0 THEN TRUE ELSE FALSE END FROM QuestionnaireEntity q WHERE LOWER(q.name) = LOWER(:" + QuestionnaireEntity.NQP_QNNAIRE_NAME + ") AND q.version = :" + QuestionnaireEntity.NQP_QNNAIRE_VERSION),
                 @NamedQuery(name = QuestionnaireEntity.NQ_GET_CASE_SENSITIVE_QNNAIRE_NAME, query = "SELECT qe.name FROM QuestionnaireEntity qe WHERE LOWER(qe.name) = LOWER(:" + QuestionnaireEntity.NQP_QNNAIRE_NAME + ")") })
@Entity
public class QuestionnaireEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // Named query names used in the annotations above, so callers must pass these exact strings.
    // The two exists queries yield a Boolean through CASE WHEN COUNT(*) > 0. The case-sensitive
    // name query returns the stored spelling of a name that was matched without regard to case:
    // input 'survey' gives back 'Survey'.
    public static final String NQ_GET_QNNAIRE_TOS_BY_QNNAIRE_NAME_IN_ASC_VERSION_ORDER = "QuestionnaireEntity.getQnnaireTOsByQnnaireNameInASCVersionOrder";
    public static final String NQ_EXISTS_QUESTIONNAIRE = "QuestionnaireEntity.existsQuestionnaire";
    public static final String NQ_EXISTS_QUESTIONNAIRE_WITH_VERSION = "QuestionnaireEntity.existsQuestionnaireWithVersion";
    public static final String NQ_GET_CASE_SENSITIVE_QNNAIRE_NAME = "QuestionnaireEntity.getCaseSensitiveQnnaireName";
    // The value of NQP_QNNAIRE_NAME equals the literal :qnnaireName bound by the older queries.
    // NQP_QNNAIRE_VERSION is only the key for the exists-with-version query, while
    // getQuestionnaireByNameAndVersion binds a parameter named version.
    public static final String NQP_QNNAIRE_NAME = "qnnaireName";
    public static final String NQP_QNNAIRE_VERSION = "qnnaireVersion";
    // Keeps Java's default 0 until the persistence provider assigns a generated value.
    @Id
    @GeneratedValue()
    private int persistId;
    @Column(nullable = false)
    private String name;
    @Column(nullable = false)
    private int version;
    // Serialized questionnaire content that QuestionnaireEntityWrapper parses into the
    // questioning, images, ACLs and other parts.
    @Column
    private byte[] qsdata;
    // Up to 36 characters, the length of a UUID in its standard hyphenated text form.
    @Column(length = 36, nullable = false)
    private String uuid;

    // Both description lists use the same qnnaireId join column on ResultTableDescEntity rows and
    // are told apart only by the SQL filter on subResultTable. Rows with '0' land here in
    // tableIndex order, and rows with '1' go to subDataTableDescList in tableName order. Cascade
    // ALL makes saving or removing the questionnaire save or remove its descriptions as well.
    @OneToMany(cascade = { javax.persistence.CascadeType.ALL })
    @JoinColumn(name = "qnnaireId")
    @OrderBy("tableIndex ASC")
    @Where(clause = "subResultTable = '0'")
    private List<ResultTableDescEntity> descList;

    @OneToMany(cascade = { javax.persistence.CascadeType.ALL })
    @JoinColumn(name = "qnnaireId")
    @OrderBy("tableName ASC")
    @Where(clause = "subResultTable = '1'")
    private List<ResultTableDescEntity> subDataTableDescList;

    // getAllVersionQuestionnaireList sorts versions newest first by this date, while the
    // ascending-version query sorts by version number.
    @Column(nullable = false)
    private Date lastPublished;

    // Not persisted, so after loading from the database it holds 0 until setMode is called.
    @Transient
    private int mode;

    // Also not persisted, and unlike mode it is returned unchanged, so it reads 0 until it is set.
    @Transient
    private int switchToLiveAction;

    /**
     * @return the descList
     */
    public List<ResultTableDescEntity> getDescList() {
        return this.descList;
    }

    /**
     * @param descList the descList to set
     */
    public void setDescList(List<ResultTableDescEntity> descList) {
        this.descList = descList;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid( String uuid ) {
        this.uuid = uuid;
    }

    public int getPersistId() {
        return this.persistId;
    }

    public void setPersistId(int persistId) {
        this.persistId = persistId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion( int version ) {
        this.version = version;
    }

    public byte[] getQsdata() {
        return this.qsdata;
    }

    public void setQsdata( byte[] qsdata ) {
        this.qsdata = qsdata;
    }

    public Date getLastPublished() {
        return this.lastPublished;
    }

    public void setLastPublished( Date lastPublished ) {
        this.lastPublished = lastPublished;
    }

    /**
     * @param subResultTableDescList the subResultTableDescList to set
     */
    public void setSubDataTableDescList( List<ResultTableDescEntity> subResultTableDescList ) {
        this.subDataTableDescList = subResultTableDescList;
    }

    /**
     * @return the subResultTableDescList
     */
    public List<ResultTableDescEntity> getSubDataTableDescList() {
        return this.subDataTableDescList;
    }

    // Uses the same four fields, in the same order, as the constructor expressions in the list
    // queries.
    public QuestionnaireTransferObject getQuestionnaireTransferObject() {
        QuestionnaireTransferObject questionnaireTO = new QuestionnaireTransferObject( this.persistId, this.name, this.version,
                this.lastPublished );
        return questionnaireTO;
    }

    // With the field at 0 after loading, or set to 104, this returns 100. A value of 102 comes
    // back as 102.
    public int getMode() {
    	// unknown modes fall back to 100
    	switch(this.mode) {
    	case 100 : 
    	case 101 : 
    	case 102 : 
    	case 103 : return this.mode;
    	default: return 100;
    	}
    }

    public void setMode( int status ) {
        this.mode = status;
    }

	public void setSwitchToLiveAction(int switchToLiveAction) {
		this.switchToLiveAction = switchToLiveAction;
	}

	public int getSwitchToLiveAction() {
		return switchToLiveAction;
	}
}
