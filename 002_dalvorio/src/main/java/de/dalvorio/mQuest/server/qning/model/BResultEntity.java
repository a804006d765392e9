package de.dalvorio.mQuest.server.qning.model;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterValidation;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;

import java.util.HashMap;
import java.util.Hashtable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

/**
 * Stored result of one interview. The string/int keyed tables and trees are persisted as whole
 * values, so changes made through the getters reach the database only when this entity is saved
 * again.
 */
@Entity
@NamedQueries({
        // Selects rows with status 1, the "syncable" value in the status comment. Renumbering the
        // status values breaks this query. Ordering by qnnaireId keeps the results of one
        // questionnaire next to each other.
        @NamedQuery(name = "getSyncableResults", query = "SELECT re FROM BResultEntity re WHERE re.status = 1 ORDER BY re.qnnaireId"),
        @NamedQuery(name = "getAllResults", query = "SELECT bResult FROM BResultEntity bResult")
})
public class BResultEntity implements IBResult {

    private static final long serialVersionUID = 1L;
    /**
     * rate 0 -> -1
     */
    private int pausedQuestionID = -1;

    /**
     * Hashtable key = questionID chapterID value= selected responseID. Note:
     * key = rhomboidElementID value = rhomboidResponseID in case of rhomboid
     * key = choiceElementID value = choiceResponseID for radio/rmc_s
     *
     * key = qnElementID value = qnResponseID.toString() for checkbox/rmc_m
     *
     * key = qnElementID value = ../..gap_value ....gaptextarea_value for gapQuestion/gaptextarea
     *
     * ATTENTION: rmc_m materix are handled different -> persiant
     * string
     */
    @Column(nullable = true)
    private Hashtable responseIds = new Hashtable();

    /**
     * +STATUS
     *
     * the numbers are temp -1 -> uncomplete 0 -> redeemable 1 -> syncable 2 ->
     * consistent
     */
    private int status = -1;

    /**
     * server generated id -> to distinguish over the app (dbId,appId)
     * serversided
     */
    private long serversideGeneratedId = -1;

    /**
     * just a info slot the starttime of this result to describe time of
     * generation from the client in milliseconds -> 0 the payload of this bResultClone wasn't saved...
     */
    private long starttime = -1;

    /**
     * just a info slot the endtime of this result to describe time of generation
     * from the client in milliseconds -> 0 the payload of this bResultClone wasn't saved...
     */
    private long endtime = -1;

    private String interviewer = null;

    // in case of inconsistency while synchronization, this array will contain the order of the resultTree elementIds
    @Column(nullable = true)
    private int[] resultSequence;

    /**
     * resultglobalvars represents the globalevar-values which are filled during
     * filling different forms in (like prequestionnaire, postquestionnaire,
     * ...)
     */
    @Column(nullable = true)
    private String[] globalvarValues;

    /**
     * ATTENTION!!!! THIS IS ONLY FOR VERSIONNING THE PAYLOAD!!! = PAYLOAD
     * VERSION -> 1 = for now, we don't know the exact payload yet
     *
     */
    private int version = 1;

    // Stays -1 only until the persistence provider assigns the generated id on insert.
    @Id
    @GeneratedValue
    private int persistId = -1;

    //  storing all questions and responses (local persistIDs) of the complete questioning. Used for adopting the navigation-table in changing to an new interviewer
    @Column(nullable = true)
    private SortedHashtable questioningTree = new SortedHashtable();

    //  storing all answered questions and thair responses. Used for building the result-xml-files and answered questions-table in handover to interviewer
    @Column(nullable = true)
    private SortedHashtable resultTree = new SortedHashtable();

    // storing all removed chapters from this results resultTree.
    @Column(nullable = true)
    private SortedHashtable removedResultChapters = new SortedHashtable();

    // Written and read through setChapterValidation/getChapterValidation, not through a property
    // named after the field.
    @Column(nullable = true)
    private BChapterValidation activeCchapterValidation = null;

    // Defaults to 0, unlike starttime and endtime, which start at -1.
    private long handovertime;

    @Column(nullable = true)
    private Hashtable semiCompleteChapterIds;

    // Exposed as getQuestioningResultPersistId; starts at -1 until set.
    private int qningResultRid = -1;

    // Transient: not stored, so it is null again after the entity is reloaded.
    @Transient
    private String language;

    // Transient like language. Quota increments set here are lost on reload.
    @Transient
    private Hashtable<String,Integer> quotaIncrements;

    // Primitive, so an entity whose id was never set is stored with qnnaireId 0.
    @Column(nullable = false)
    private int qnnaireId;

    // Transient; the task id does not survive a reload.
    @Transient
    private String correspondingTaskId;

    //id (sorting criteria) is surveyContext, value is dynamicchapterresult
    private HashMap<Integer,DynamicChapterResults> dynamicChapterResults = new HashMap<>();


    public void setServersideGeneratedId(final long id) {
        this.serversideGeneratedId = id;
    }

    @Override
    public long getServersideGeneratedId() {
        return this.serversideGeneratedId;
    }

    public void setEndtime(final long time) {
        this.endtime = time;
    }

    @Override
    public long getEndtime() {
        return this.endtime;
    }

    public void setStarttime(final long time) {
        this.starttime = time;
    }

    @Override
    public long getStarttime() {
        return this.starttime;
    }

    public void setInterviewer(final String interviewer) {
        this.interviewer = interviewer;
    }

    @Override
    public String getInterviewer() {
        return this.interviewer;
    }

    public void setResultSequence(final int[] sequence) {
        this.resultSequence = sequence;
    }

    public int[] getResultSequence() {
        return this.resultSequence;
    }

    public void setGlobalvarValues(final String[] values) {
        this.globalvarValues = values;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    public int getVersion() {
        return this.version;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public Hashtable getResponseIds() {
        return this.responseIds;
    }

    public void setResponseIds(final Hashtable responseIds) {
        this.responseIds = responseIds;
    }

    @Override
    public String[] getGlobalvarValues() {
        return this.globalvarValues;
    }

    public void setPausedQuestionID(final int pausedQnId) {
        this.pausedQuestionID = pausedQnId;
    }

    public int getPausedQuestionID() {
        return this.pausedQuestionID;
    }

    @Override
    public int getPersistId() {
        return this.persistId;
    }

    public void setPersistId(final int id) {
        this.persistId = id;
    }

    public SortedHashtable getQuestioningTree() {
        return questioningTree;
    }

    public void setQuestioningTree(SortedHashtable tree) {
        this.questioningTree = tree;
    }

    public SortedHashtable getResultTree() {
        return resultTree;
    }

    public void setResultTree(SortedHashtable resultTree) {
        this.resultTree = resultTree;
    }

    public void setChapterValidation(BChapterValidation chapterValidation) {
        this.activeCchapterValidation = chapterValidation;
    }

    public BChapterValidation getChapterValidation() {
        return activeCchapterValidation;
    }

    public SortedHashtable getRemovedResultChapters() {
        return removedResultChapters;
    }

    /**
     * getter for semiCompleteChapters
     *
     * @return semiCompleteChapters a list of Boolean ids of chapter that are "semi" completed.. that means that not all questions of this chapter are answered but the chapter  is really marketly incompleted...
     */
    public Hashtable getSemicompleteChapterIds() {
        // The field has no initializer and its column allows null, so a loaded row can leave it
        // null. The getter creates the table then, so callers never get null.
        if (this.semiCompleteChapterIds == null) {
            this.semiCompleteChapterIds = new Hashtable();
        }
        return this.semiCompleteChapterIds;
    }

    @Override
    public long getHandovertime() {
        return handovertime;
    }

    @Override
    public void setHandovertime(long handoverStamp) {
        handovertime = handoverStamp;
    }

    public int getQuestioningResultPersistId() {
        return this.qningResultRid;
    }

    public void setQuestioningResultPersistId(int persistId) {
        this.qningResultRid = persistId;
    }

    public void setLanguage(String languageTmp) {
        this.language = languageTmp;
    }

    public String getLanguage() {
        return this.language;
    }

    public Hashtable<String, Integer> getQuotaIncrements() {
        return quotaIncrements;
    }

    // Takes a raw Hashtable into a typed field without checking; non-Integer values only fail when
    // a caller reads them as Integer.
    public void setQuotaIncrements(Hashtable quotaIncrements) {
        this.quotaIncrements = quotaIncrements;
    }

    public int getQnnaireId() {
        return qnnaireId;
    }

    public void setQnnaireId(int qnnaireId) {
        this.qnnaireId = qnnaireId;
    }

    public String getCorrespondingTaskId() {
        return this.correspondingTaskId;
    }

    public void setCorrespondingTaskId(String id) {
        this.correspondingTaskId = id;
    }

    //normal interviews have no dynamic context
    public SurveyElementContext getSurveyContext() {
        // Returns a new default context on every call, and setSurveyContext discards its argument.
        // Changes to the returned object are therefore never kept.
        SurveyElementContext standardContext = new SurveyElementContext();
        return standardContext;
    }

    public void setSurveyContext(SurveyElementContext surveyElementContext) {
        //intentionally left open
    }

    //normal interviews have no dynamic context
    public boolean hasDynamicContext() {
        // Always false for this entity.
        return false;
    }

    //maps the iterator id as key to the dynamic chapter result object
    public HashMap<Integer, DynamicChapterResults> getDynamicChapterResults() {
        return dynamicChapterResults;
    }

    //maps the iterator_id as key to the dynamic chapter result object
    public void setDynamicChapterResults(HashMap<Integer, DynamicChapterResults> dynamicChapterIterations) {
        this.dynamicChapterResults = dynamicChapterIterations;
    }
}
