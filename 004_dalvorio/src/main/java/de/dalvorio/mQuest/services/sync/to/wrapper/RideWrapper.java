/*
 * A flat, serializable copy of an IRide: ids, names, device, interviewer, status, current stop
 * index, active flag, questionnaire version, five category values and a list of CountWrapper.
 * Unknown JSON keys are skipped on reading. uniqueRideID, rideID, rideName and deviceID have
 * getters but no setter in this class, and so does questionnaireVersion. Within this code, only
 * the copy constructor sets them.
 */
package de.dalvorio.mQuest.services.sync.to.wrapper;

import de.dalvorio.mQuest.traffic.model.IRide;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A representation of a <code>IRide</code>, to be sent to a server.
 * 
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideWrapper implements IRide {

	private String uniqueRideID;

	private String questionnaireName;

	private long rideID;

	private String rideName;

	private long serverSideID;

	private String deviceID;

	private String interviewer;

	private int status;

	private int currentStopIdx;

	private boolean active;

	private int questionnaireVersion;

	/**
	 * Stored and returned as given; not filled by the copy constructor.
	 */
	private List<CountWrapper> counts;

	/**
	 * cat1 to cat5 hold CATEGORY_SELECTED or CATEGORY_NOT_SELECTED when set through
	 * setCountCategorySelection; the copy constructor takes whatever the IRide returns.
	 */
	private int cat1;

	private int cat2;

	private int cat3;

	private int cat4;

	private int cat5;

	public RideWrapper() {
	}

	/**
	 * Transforms an implementation of the <code>IRide</code> interface into a
	 * new <code>RideWrapper</code> instance.
	 */
	public RideWrapper(IRide ride) {
		// No null check on ride, so a null argument fails here. counts is not copied, so it stays
		// null until setCounts runs.
		this.uniqueRideID = ride.getUniqueRideID();
		this.questionnaireName = ride.getQuestionnaireName();
		this.rideID = ride.getRideID();
		this.rideName = ride.getRideName();
		this.serverSideID = ride.getServerSideID();
		this.deviceID = ride.getDeviceID();
		this.interviewer = ride.getInterviewer();
		this.status = ride.getStatus();
		this.currentStopIdx = ride.getCurrentStopIdx();
		this.active = ride.isActive();
		this.questionnaireVersion = ride.getQuestionnaireVersion();
		this.cat1 = ride.getCat1();
		this.cat2 = ride.getCat2();
		this.cat3 = ride.getCat3();
		this.cat4 = ride.getCat4();
		this.cat5 = ride.getCat5();
	}

	public String getUniqueRideID() {
		return this.uniqueRideID;
	}

	public String getQuestionnaireName() {
		return this.questionnaireName;
	}

	public long getRideID() {
		return this.rideID;
	}

	public String getRideName() {
		return this.rideName;
	}

	public String getDeviceID() {
		return this.deviceID;
	}

	public String getInterviewer() {
		return this.interviewer;
	}

	public void setInterviewer(String interviewer) {
		this.interviewer = interviewer;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int i) {
		this.status = i;
	}

	public long getServerSideID() {
		return this.serverSideID;
	}

	public void setServerSideID(long id) {
		this.serverSideID = id;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean value) {
		this.active = value;
	}

	public int getCurrentStopIdx() {
		return this.currentStopIdx;
	}

	public void setCurrentStopIdx(int idx) {
		this.currentStopIdx = idx;
	}

	public int getQuestionnaireVersion() {
		return this.questionnaireVersion;
	}

	public List<CountWrapper> getCounts() {
		return counts;
	}

	public void setCounts(List<CountWrapper> counts) {
		this.counts = counts;
	}

	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}
	
	/**
	 * One flag per count category: selected gives CATEGORY_SELECTED, else CATEGORY_NOT_SELECTED.
	 */
	public void setCountCategorySelection(boolean[] countCategories) {
		// Needs an array of at least five entries. A shorter one throws
		// ArrayIndexOutOfBoundsException after the earlier categories are already overwritten, and
		// entries past index 4 are ignored. For example, {true, false, false, true, false} sets
		// cat1 and cat4 to CATEGORY_SELECTED and the other three to CATEGORY_NOT_SELECTED.
		this.cat1 = countCategories[0] ? CATEGORY_SELECTED : CATEGORY_NOT_SELECTED;
		this.cat2 = countCategories[1] ? CATEGORY_SELECTED : CATEGORY_NOT_SELECTED;
		this.cat3 = countCategories[2] ? CATEGORY_SELECTED : CATEGORY_NOT_SELECTED;
		this.cat4 = countCategories[3] ? CATEGORY_SELECTED : CATEGORY_NOT_SELECTED;
		this.cat5 = countCategories[4] ? CATEGORY_SELECTED : CATEGORY_NOT_SELECTED;
	}

	public int getCat1() {
		return cat1;
	}

	public int getCat2() {
		return cat2;
	}

	public int getCat3() {
		return cat3;
	}

	public int getCat4() {
		return cat4;
	}

	public int getCat5() {
		return cat5;
	}
}
