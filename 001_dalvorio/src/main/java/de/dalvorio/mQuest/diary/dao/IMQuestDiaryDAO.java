package de.dalvorio.mQuest.diary.dao;

import de.dalvorio.mQuest.diary.model.AbstractAlarmSeries;

/**
 * 
 * <p>
 * Title: mQuest
 * <p>
 * Description: defines standard operations for accessing customized settings and
 * parameters for the diary study
 * 
 */
public interface IMQuestDiaryDAO {

	public abstract AbstractAlarmSeries[] getAlarmSeriesArray();

	public abstract boolean isStudyStarted();

	public abstract void setStudyStarted(boolean started);

	/**
	 * When false, a second interview for the same alarm is refused.
	 */
	public abstract boolean isAllowMoreThanOneInterviewBetweenAlarms();

	/**
	 * When false, questionnaires are refused once the study is no longer active.
	 */
	public abstract boolean isAllowInterviewsAfterStudyEnd();

	/**
	 * 
	 * @return String[] containing the gvs that should be displayed when
	 *         displaying the study overview
	 */
	public abstract String[] getStudyGVs();
}
