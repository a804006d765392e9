/*
 * Shared constants for the diary modules: property keys for the study start, finish and interview
 * count, codes for alarm series and study start types with their string values, and a file path.
 * Fields of an interface are implicitly public static final, so implementing classes use them
 * unqualified.
 */
package de.dalvorio.mQuest.diary;

public interface IMQuestDiaryTypes{

	public final String DIARY_STUDY_ACTIVE 						= "diaryActive";
	public final int ALARM_SERIES_TYPE_INTERVAL					= 1;
	public final int ALARM_SERIES_TYPE_FIX							= 2;
	
	public final int STUDY_START_TYPE_TODAY 						= 1;
	public final int STUDY_START_TYPE_TOMORROW 					= 2;
	public final int STUDY_START_TYPE_DATE 							= 3;
	public final String START_STUDY_VALUE_DATE	 				= "DATE";
	public final String START_STUDY_VALUE_TOMORROW			= "TOMORROW";
	public final String START_STUDY_VALUE_TODAY 				= "TODAY";
	public static final String STUDIES_START_TIME_KEY 	= "studiesStart";
	 //Property key for the interview count of a study
	public static final String STUDIES_INTERVIEW_COUNT	= "studiesInterviewCount";
	public static final String STUDIES_FINISH_TIME_KEY 	= "studiesFinish";
	
	public static final String MQUEST_WAKE_UP_TIMESTAMP_FILE 		= "\\mQuest\\wakeUp.dat";

	public static final String CURRENT_INTERVIEW_ALARM_REF_ID	= "CURRENT_INTERVIEW_ALARM_REF_ID";

	
}
