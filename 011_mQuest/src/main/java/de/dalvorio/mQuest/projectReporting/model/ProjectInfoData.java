/*
 * Plain holder of a questionnaire name and three long values for the first interview, last
 * interview and last result sync. It also holds an average interview duration and the counts of
 * all results and of canceled results. No method links the fields to one another, so whoever fills
 * the object must keep them consistent.
 */
package de.dalvorio.mQuest.projectReporting.model;

/**
 * Data object containing general information about a project.
 * 
 *
 */
public class ProjectInfoData {

	private String questionnaireName;
	
	/**
	 * These long fields are primitives and read 0 until set, which a reader cannot tell apart from
	 * a real zero.
	 */
	private long firstInterview;
	
	private long lastInterview;
	
	private long lastResultSync;
	
	private long interviewDurationAverage;

	/**
	 * Both counts start at 0, and nothing here checks one against the other.
	 */
	private int resultCount;
	
	private int resultCanceledCount;

	public String getQuestionnaireName() {
		return questionnaireName;
	}

	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}

	public long getFirstInterview() {
		return firstInterview;
	}

	public void setFirstInterview(long firstInterview) {
		this.firstInterview = firstInterview;
	}

	public long getLastInterview() {
		return lastInterview;
	}

	public void setLastInterview(long lastInterview) {
		this.lastInterview = lastInterview;
	}

	public long getLastResultSync() {
		return lastResultSync;
	}

	public void setLastResultSync(long lastResultSync) {
		this.lastResultSync = lastResultSync;
	}

	public long getInterviewDurationAverage() {
		return interviewDurationAverage;
	}

	public void setInterviewDurationAverage(long interviewDurationAverage) {
		this.interviewDurationAverage = interviewDurationAverage;
	}

	public int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	public int getResultCanceledCount() {
		return resultCanceledCount;
	}

	public void setResultCanceledCount(int resultCanceledCount) {
		this.resultCanceledCount = resultCanceledCount;
	}

	@Override
	public String toString() {
		// Lists all seven fields by name and value, in declaration order.
		return "ProjectInfoData [questionnaireName=" + questionnaireName + ", firstInterview=" + firstInterview + ", lastInterview=" + lastInterview + ", lastResultSync=" + lastResultSync
		        + ", interviewDurationAverage=" + interviewDurationAverage + ", resultCount=" + resultCount + ", resultCanceledCount=" + resultCanceledCount + "]";
	}
	
	
}
