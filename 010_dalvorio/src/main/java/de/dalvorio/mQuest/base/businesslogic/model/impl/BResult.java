/*
 * Holds the state of one questioning run: its status, times, interviewer, language, version,
 * response ids, global variable values, the questioning and result trees, removed chapters,
 * chapter validation, quota increments and dynamic chapter results. Response ids, the trees, the
 * removed chapters, the survey context and the dynamic chapter map start as empty objects, so
 * callers can add to them at once without setting them first. The semi-complete chapter table is
 * built on first read instead. Each setter replaces the held object outright, including with null.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterValidation;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;

import java.util.HashMap;
import java.util.Hashtable;

/** 
 * 
 * Model class for survey results.
 *  
 */
@SuppressWarnings("rawtypes")
public class BResult implements IBResult{

	/**
	 * Fixed serial id for the serialized form.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Ids, status, times and version start at -1 until set.
	 */
	private int pausedQuestionID = -1;

    /**
     * Created empty here; setResponseIds can swap in another table or null, and getResponseIds
     * returns whatever is held.
     */
    private Hashtable responseIds = new Hashtable();

    private int status = -1;
    private long serversideGeneratedId = -1;
    private long starttime = -1;
    private long endtime = -1;

    private String interviewer = null;
    private int[] resultSequence = null;
    private String[] globalvarValues = null;
    private String language = null;
    private int version = -1;
    private int persistId = -1;

    /**
     * Both trees start empty and are handed out by reference, so callers that fill them change
     * this result directly.
     */
    private SortedHashtable questioningTree = new SortedHashtable();
    private SortedHashtable resultTree = new SortedHashtable();

    private SortedHashtable removedResultChapters = new SortedHashtable();
    
    private BChapterValidation activeCchapterValidation = null;

    /**
     * Starts at 0, unlike the other times, which start at -1.
     */
    private long handovertime;
    
    /**
     * Left null until getSemicompleteChapterIds first runs and creates it.
     */
    private Hashtable semiCompleteChapterIds;
    
    /**
     * Starts at -1; read and written through the questioning result persist id accessors.
     */
    private int qningResultRid = -1;
    
    private String correspondingTaskId;

    /**
     * Stays null until setQuotaIncrements is called; the getter does not create it.
     */
    private Hashtable quotaIncrements;
    
    /**
     * A new context is present from the start, but setSurveyContext can replace it with null,
     * which hasDynamicContext allows for.
     */
    private SurveyElementContext surveyElementContext = new SurveyElementContext();
    /* results of the dynamic chapters */
    
	private HashMap<Integer, DynamicChapterResults> dynamicChapterResults = new HashMap(); 
    

   
	public BResult(){
    }

	public void setServersideGeneratedId(long serversideGeneratedId)
    {
        this.serversideGeneratedId = serversideGeneratedId;
    }

    public long getServersideGeneratedId()
    {
        return serversideGeneratedId;
    }

    public void setEndtime(long time)
	{
		this.endtime = time;
	}

    public long getEndtime()
	{
		return this.endtime;
	}
    
    
    public void setStarttime(long time)
	{
		this.starttime = time;
	}

    public long getStarttime()
	{
		return this.starttime;
	}
	
    public void setInterviewer(String val)
	{
		this.interviewer = val;
	}

    public String getInterviewer()
	{
		return this.interviewer;
	}

    public void setResultSequence(int[] val)
	{
		this.resultSequence = val;
	}

    public int[] getResultSequence()
	{
		return this.resultSequence;
	}

    public void setGlobalvarValues(String[] val)
	{
		this.globalvarValues = val;
	}

    public void setVersion(int val)
	{
		this.version = val;
	}

    public int getVersion()
	{
		return this.version;
	}


	public int getStatus()
	{
		return this.status;
	}

    public void setStatus(int status)
	{
		this.status = status;
	}

    public Hashtable getResponseIds()
    {
        return this.responseIds;
    }

	public void setResponseIds(Hashtable responseIds)
    {
        this.responseIds = responseIds;
    }

    public String[] getGlobalvarValues()
	{
		return this.globalvarValues;
	}

    public void setPausedQuestionID(int pausedQuestionID) {
        this.pausedQuestionID = pausedQuestionID;
    }

    public int getPausedQuestionID() {
        return pausedQuestionID;
    }

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBResult#getPersistId()
	 */
	public int getPersistId() {
		return persistId;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.businesslogic.model.IBResult#setPersistId(int)
	 */
	public void setPersistId(int persistId) {
		this.persistId = persistId;
	}

    public SortedHashtable getQuestioningTree() {
        return this.questioningTree;
    }

    public void setQuestioningTree(SortedHashtable tree)
    {
        this.questioningTree = tree;
    }

    public SortedHashtable getResultTree() {
        return resultTree;
    }

    public void setResultTree(SortedHashtable resultTree) {
        this.resultTree = resultTree;
    }

    public void setChapterValidation(BChapterValidation cv) {
        activeCchapterValidation = cv;
    }
    
   
    public BChapterValidation getChapterValidation() {
        return activeCchapterValidation;
    }

	public SortedHashtable getRemovedResultChapters() {
		return removedResultChapters;
	}

	public void setRemovedResultChapters(SortedHashtable removedResultChapters) {
		this.removedResultChapters = removedResultChapters;
	}

	@Override
	public Hashtable getSemicompleteChapterIds()
	{
		// Built lazily on first call, so this getter never returns null and callers can add to the
		// table it returns; later calls return the same table.
		if(semiCompleteChapterIds == null)
		{
			semiCompleteChapterIds = new Hashtable();
		}
		
		return semiCompleteChapterIds;
	}

	@Override
	public long getHandovertime() {
		return this.handovertime;
	}

	@Override
	public void setHandovertime(long handovertime) {
		this.handovertime = handovertime;
		
	}

	public int getQuestioningResultPersistId() {
		return this.qningResultRid;
	}

	public void setQuestioningResultPersistId(int persistId) {
		this.qningResultRid = persistId;
		
	}

	

	@Override
	public void setLanguage(String language) {
		this.language = language;
		
	}

	@Override
	public String getLanguage() {
		return language;
	}

	public String getCorrespondingTaskId() {
		return correspondingTaskId;
	}

	public void setCorrespondingTaskId(String correspondingTaskId) {
		this.correspondingTaskId = correspondingTaskId;
	}

	@Override
	public boolean hasDynamicContext() {
		// Null check first, so a context cleared with setSurveyContext(null) reports false instead
		// of throwing.
		return (this.surveyElementContext != null && this.surveyElementContext.isDynamic());
	}
	
	@Override
	public SurveyElementContext getSurveyContext() {
		return this.surveyElementContext;
	}

	@Override
	public void setSurveyContext(SurveyElementContext context) {
		this.surveyElementContext = context;
	}

	@Override
	public HashMap<Integer, DynamicChapterResults> getDynamicChapterResults() {
		return this.dynamicChapterResults;
	}

	@Override
	public void setDynamicChapterResults(
			HashMap<Integer, DynamicChapterResults> dynamicChapterIterations) {
		this.dynamicChapterResults = dynamicChapterIterations;
	}

	@Override
	public Hashtable getQuotaIncrements() {
		return quotaIncrements;
	}

	@Override
	public void setQuotaIncrements(Hashtable quotaIncrements) {
		this.quotaIncrements = quotaIncrements;
	}
}
