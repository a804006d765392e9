/*
 * Holds one answer to one survey element: free text, a comment, the selected choices, start and
 * end times, and ids and counters used when it is stored. Every field is read and written through
 * plain accessors with no checks, except the choice setter, which builds an array of its own. The
 * question id also serves as the survey element id, so both getters return the same value.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;

/**
 * A Response.
 */
public class BResponse implements IBResponse {
	
	private static final long serialVersionUID = 1L;
    /**
     * Text and comment start as empty strings rather than null, so a fresh response can be read
     * without a null check until a setter stores null.
     */
    private String answerText = "";
    private IChoiceAnswer[] choosen = null;
    /**
     * Ids and times start at -1 until their setters are called; the update count starts at 0.
     */
    private int questionId = -1;
    private String comment = "";
    private long starttime = -1;
    private long endtime = -1;
    private int persistId = -1;
	private int updateCount = 0;
	private String responseAclKey;
	private long dynamicChapterIterationId = -1;

	public BResponse() {
    }
	//
	// classical setters and getters goes here
	//
    /**
     * @param txt The answer.
     */
    public void setResponseText(String txt) {
        answerText = txt;
    }

    /**
     * @return String the answer.
     */
    public String getResponseText() {
        return answerText;
    }

    /**
     * @param choosen The IChoice[].
     */
    public void setSelectedChoices(IChoice[] choosen) {
        // Null clears the stored choices; otherwise a new array of the same length is filled, so
        // later changes to the caller's array do not reach this response, though the choice
        // objects themselves are shared.
        if(choosen != null){
        	this.choosen = new IChoiceAnswer[choosen.length];
        	for(int i = 0;i < choosen.length;i++){
        		// Each element must also be an IChoiceAnswer or the cast throws
        		// ClassCastException; a null element is kept as null.
        		this.choosen[i] = (IChoiceAnswer)choosen[i];
        	}

        }else{
        	this.choosen = null;
        }
    }

    /**
     * @return IChoice[].
     */
    public IChoice[] getSelectedChoices() {
        // Returns the stored array itself, not a copy, so writes into it change this response.
        return this.choosen;
    }

    /**
     * @param qId The questionId.
     */
    public void setQuestionId(int qId) {
        questionId = qId;
    }

    /**
     * @return int the questionId.
     */
    public int getQuestionId() {
        return questionId;
    }

    /**
     * @param txt The comment.
     */
    public void setResponseComment(String txt) {
        this.comment = txt;
    }

    /**
     * @return String the comment.
     */
    public String getResponseComment() {
        return this.comment;
    }

    /**
     * @param time the starttime
     */
    public void setStarttime(long time) {
        this.starttime = time;
    }

    /**
     * @return the starttime
     */
    public long getStarttime() {
        return this.starttime;
    }

    /**
     * @param time the endtime
     */
    public void setEndtime(long time) {
        this.endtime = time;
    }

    /**
     * @return the endtime
     */
    public long getEndtime() {
        return this.endtime;
    }

	public int getPersistId() {
		return persistId;
	}

	public void setPersistId(int persistId) {
		this.persistId = persistId;		
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;		
	}

	public String getResponseAclKey() {
		return responseAclKey;
	}

	public void setResponseAclKey(String responseAclKey) {
		this.responseAclKey = responseAclKey;
	}

	/**
	 * Reads the same field as getQuestionId, so changing the question id also changes this value.
	 */
	public int getSurveyElementId() {
		return questionId;
	}

	@Override
	public long getDynamicChapterIterationId() {
		return this.dynamicChapterIterationId;
	}

	@Override
	public void setDynamicChapterIterationId(long dynamicChapterIterationId) {
		this.dynamicChapterIterationId = dynamicChapterIterationId;
	}

}
