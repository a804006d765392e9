/*
 * Declares a counted ride: its identifiers, questionnaire name and version, device and
 * interviewer, a status, a server-side ID, the current stop index, an active flag and five
 * category values. ICountDataDAO creates rides from these identifiers and a boolean category
 * selection array, and stores them.
 */
package de.dalvorio.mQuest.traffic.model;

public interface IRide
{
	/**
	 * These four constants are distinct int values from -2 to 1, each naming a state of a count
	 * category.
	 */
	public static final int CATEGORY_INVALID = -2;
	public static final int CATEGORY_NOT_AVAILABLE = -1;
	public static final int CATEGORY_NOT_SELECTED = 0;
	public static final int CATEGORY_SELECTED = 1;

	public abstract String getUniqueRideID();

	public abstract String getQuestionnaireName();

	public abstract int getQuestionnaireVersion();

	public abstract long getRideID();

	public abstract String getRideName();

	public abstract String getDeviceID();

	public abstract String getInterviewer();

	public abstract void setInterviewer(String interviewer);

	public abstract int getStatus();

	public abstract void setStatus(int status);

	public abstract long getServerSideID();

	public abstract void setServerSideID(long serverSideID);

	public abstract int getCurrentStopIdx();

	public abstract void setCurrentStopIdx(int cStopIdx);

	public abstract boolean isActive();

	public abstract void setActive(boolean active);

	public abstract void setCountCategorySelection(boolean[] countCategories);

	public abstract int getCat1();

	public abstract int getCat2();

	public abstract int getCat3();

	public abstract int getCat4();

	public abstract int getCat5();
}
