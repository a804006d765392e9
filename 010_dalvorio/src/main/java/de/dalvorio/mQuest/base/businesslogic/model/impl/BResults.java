/*
 * Sums up the results of one questionnaire: its id and version, the list of result ids, a table of
 * result states, the count of canceled questionings and cumulative quota variable values. All
 * values are set and read through plain accessors; the arrays and tables are stored and returned
 * by reference.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBResults;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This class encapsulates the results of one questionnaire.
 */
public class BResults implements IBResults, Serializable {

  	/**
  	 * Fixed serial id, so serialized objects stay readable as long as the fields keep their form.
  	 */
  	private static final long serialVersionUID = 1L;
	private String questionnaireId = null;
    /**
     * Id starts at -1 and the canceled count at 0; the arrays and tables stay null until set.
     */
    private int id = -1;
    private int canceledquestionings = 0;
    
    /** Mapping of result ids to their states. */
    private Hashtable resultIdStats;
    
    /** All result ids of this questionnaire. */
	private int[] resultIds;
	private int qnnaireVersion;
	private Hashtable cumulativeQuotaVarValues;

    public BResults(){
    }
  
    public void setCanceledquestionings(int canceledquestionings){
        this.canceledquestionings = canceledquestionings;
    }

    public int getCanceledquestionings(){
        return this.canceledquestionings;
    }

    public String getQuestionnaireId(){
        return questionnaireId;
    }

    public void setQuestionnaireId(String qnnaireId){
        this.questionnaireId = qnnaireId;
    }
    
    /**
     * Returns the resultIdStats table, the same one setResultsStates stores.
     */
    public Hashtable getResultsStates(){
        return resultIdStats;
    }

    public void setResultsStates(Hashtable results){
        this.resultIdStats = results;
    }

    public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int[] getResultIds() {
		return resultIds;
	}

	public void setResultIds(int[] resultIds) {
		this.resultIds = resultIds;
	}

	public void setQuestionnaireVersion(int version) {
		this.qnnaireVersion = version;
	}

	public int getQuestionnaireVersion() {
		return qnnaireVersion;
	}   

	public Hashtable getCumulativeQuotaVarValues() {
		return cumulativeQuotaVarValues;
	}

	public void setCumulativeQuotaVarValues(Hashtable cumulativeQuotaVarValues) {
		this.cumulativeQuotaVarValues = cumulativeQuotaVarValues;
	}
}
