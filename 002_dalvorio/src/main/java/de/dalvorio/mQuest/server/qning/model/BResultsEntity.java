/*
 * Persistent server-side results record: it keeps the list of result ids with a table of their
 * states, the id of the last finished questioning result, a count of canceled questionings, the
 * questionnaire version, the mandator and cumulative quota increments. It also hands out
 * consecutive persist ids from an in-memory counter that can be seeded once, and lowercases the
 * mandator just before the first persist.
 */
package de.dalvorio.mQuest.server.qning.model;

import de.dalvorio.mQuest.base.businesslogic.model.IBResults;

import java.io.Serializable;
import java.util.Hashtable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Transient;

@Entity
public class BResultsEntity implements IBResults, Serializable {

    /**
     * Start value of the id counter; setNextPersistId accepts a new value only while the counter
     * still equals this.
     */
    private static final int FIRST_PERSIST_ID = 1;

    private static final long serialVersionUID = 1L;

	/**
	 * only for browse-view ->
	 * BResultViewController!!!---------------------------
	 * 
	 */
	private String questionnaireId = null;

	/**
	 * to identify this result on the server-side
	 */
	@Id
	@GeneratedValue
	private int id = -1;

     // default is 1, has to be set on server
    @Transient
    private int nextPersistId = 1;

	/**
	 * last finished question ->
	 * Interview-Status---------------------------------------------
	 */
	@Column(name = "lastFinishedQningSessResultID")
	private int lastFinishedQningSessionResultID = -1;

	/**
	 * just for stats
	 */
	private int canceledquestionings = 0;

	/**
	 * the states of the resultIds^^
	 */
	@Basic(fetch = FetchType.EAGER)
	private Hashtable resultIdStats;

	/**
	 * the resultids ---------------------------------------------
	 */
	private int[] resultIds;

	/**
	 * the questionnaire version
	 */
	private int qnnaireVersion;

	/**
	 * the mandator, stored in lower case
	 */
	private String mandator = "";

	/**
	 * Cumulative Quota increments. mQuest uses those with a counter to check
	 * whether a time frame is reached or whether a questioning has to be
	 * terminated automatically.
	 */
    private Hashtable cumulativQuotaIncrements;

	public void setCanceledquestionings(final int canceledQnings) {
		this.canceledquestionings = canceledQnings;
	}

	@Override
	public int getCanceledquestionings() {
		return this.canceledquestionings;
	}

	public String getQuestionnaireId() {
		return this.questionnaireId;
	}

	public void setQuestionnaireId(final String questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public void setLastFinishedQuestioningResultID(final int id) {
		this.lastFinishedQningSessionResultID = id;
	}

	public int getLastFinishedQuestioningResultID() {
		return this.lastFinishedQningSessionResultID;
	}

	public Hashtable getResultsStates() {
		return this.resultIdStats;
	}

	public void setResultsStates(final Hashtable table) {
		this.resultIdStats = table;
	}

	public int getId() {
		return this.id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public int[] getResultIds() {
		return this.resultIds;
	}

	public void setResultIds(final int[] resultIds) {
		this.resultIds = resultIds;
	}

	public void setQuestionnaireVersion(final int qnnaireVersion) {
		this.qnnaireVersion = qnnaireVersion;
	}

	public int getQuestionnaireVersion() {
		return this.qnnaireVersion;
	}

	public String getMandator() {
		return this.mandator;
	}

	public void setMandator(final String mandator) {
		this.mandator = mandator;
	}

	public Hashtable getCumulativeQuotaVarValues() {
		return this.cumulativQuotaIncrements;
	}

	public void setCumulativeQuotaVarValues(final Hashtable newValues) {
		this.cumulativQuotaIncrements = newValues;
	}

	public int getNextPersistId() {
        int nextPersistIdToReturn = nextPersistId;
        nextPersistId++;
		return nextPersistIdToReturn;
	}

    public void setNextPersistId(int nextPersistId) {
        // Seeding works only while the counter is still 1: on a fresh entity setNextPersistId(50)
        // makes the next call return 50, but once getNextPersistId has run (counter 2) or a value
        // other than 1 was set, later calls are ignored.
        if(this.nextPersistId == FIRST_PERSIST_ID)
        {
            this.nextPersistId = nextPersistId;
        }
    }

	/**
	 * Runs before the entity is first persisted, so the mandator is stored in lower case even if
	 * it was set in mixed case; toLowerCase uses the default locale.
	 */
	@PrePersist
	public void lowerCaseMandator() {
		this.mandator = this.mandator.toLowerCase();
	}
}
