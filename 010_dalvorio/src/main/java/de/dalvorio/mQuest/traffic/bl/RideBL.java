package de.dalvorio.mQuest.traffic.bl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestRuntimeException;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.TrafficVarResolver;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;
import de.dalvorio.mQuest.traffic.model.IAclRideObject;
import de.dalvorio.mQuest.traffic.model.IRide;
import de.dalvorio.mQuest.traffic.model.RideListEntry;
import de.dalvorio.mQuest.traffic.persist.ICountDataDAO;

import java.util.Vector;

/**
 * Business logic for rides.
 */
public class RideBL {

	/**
	 * Logger.
	 */
	private static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor(RideBL.class.getName());

	/**
	 * Singleton instance.
	 */
	private static RideBL instance;


	//-- instance fields ----------------------------

	/**
	 * DAO for count data.
	 */
	private ICountDataDAO countDataDAO;

	private IAutoCompletionDAO autoCompeletionDAO;

	/**
	 * DAO for questionnaies data.
	 */
	private IQuestionnaireDAO qnnaireDAO;

	/**
	 * MQuest properties DAO.
	 */
	private IMQuestPropertiesDAO propertyDAO;


	//-- constructor & provider method --------------

	/**
	 * Optional count module; if null, the singleton {@link CountModuleBLImpl} is used.
	 */
	protected CountModuleBLImpl countBL = null;

	/**
	 * Reads all four DAOs from the factory once. They stay fixed for this instance, so only a
	 * reset via cleanRideBL picks up what the factory returns later.
	 */
	private RideBL() {
		this(AbstractQuestioningBaseFactory.getInstance().getCountDataDAO(),
				AbstractQuestioningBaseFactory.getInstance().getAutoCompeletionDAO(),
			AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO(),
				AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());
	}

	/**
	 * Lets the DAOs be supplied directly instead of through the factory; such an instance is
	 * independent of the singleton.
	 */
	public RideBL(ICountDataDAO countDataDAO, IAutoCompletionDAO autoCompletionDAO,
				  IQuestionnaireDAO qnnaireDAO, IMQuestPropertiesDAO propertyDAO) {
		this.countDataDAO = countDataDAO;
		autoCompeletionDAO = autoCompletionDAO;
		this.qnnaireDAO = qnnaireDAO;
		this.propertyDAO = propertyDAO;
	}

	/**
	 * @return the singleton instance of this class.
	 */
	public static RideBL getInstance() {
		/* lazy loading */
		if (instance == null) {
			instance = new RideBL();
		}

		return instance;
	}


	//-- public methods -----------------------------

	/**
	 * Return the first active ride whose questionnaire chain contains the given questionnaire.
	 * Returns null, if no such ride exists.
	 * @param questionnaire The questionnaire under which the ride was started.
	 * @return The active ride or null.
	 */
	public IRide getActiveRide(String questionnaire) {
		// Rides are checked in the order the DAO returns them. With several matching rides, the
		// first one in that order wins.
		Vector rides = countDataDAO.getActiveRides();
		for (int i = 0; i < rides.size(); i++) {
			IRide ride = (IRide) rides.elementAt(i);

			if (isInQnnaireChain(ride.getQuestionnaireName(), questionnaire)) {
				return ride;
			}
		}

		return null;
	}

	/**
	 * Follows each questionnaire's "questioning_next_qnnaire" property from firstQnnaire. Ends
	 * with false on a null or empty name, a name already visited, or when a questionnaire in the
	 * chain cannot be loaded.
	 */
	private boolean isInQnnaireChain(String firstQnnaire, String qnnaireToSearch) {
		String nextQnnaireName = firstQnnaire;
		Vector visited = new Vector();

		while (!StringUtil.isNullOrEmptyString(nextQnnaireName)) {
			// The start questionnaire itself counts as part of its chain.
			if (nextQnnaireName.equals(qnnaireToSearch)) {
				return true;
			}
			if (visited.contains(nextQnnaireName)) {
				return false;
			}
			visited.addElement(nextQnnaireName);

			IBQuestionnaire bQnnaire = qnnaireDAO.getQuestionnaire(nextQnnaireName, "");
			// The DAO is cleaned up after every lookup, before the loaded questionnaire's
			// properties are read.
			qnnaireDAO.cleanUp();
			if (bQnnaire == null) {
				return false;
			}
			ElementPropertiesReader props = new ElementPropertiesReader(bQnnaire.getElementproperties());
			nextQnnaireName = props.getElementProperty("questioning_next_qnnaire", "");
		}

		return false;
	}

	/**
	 * Return true, if the given rideID has already been used within the given questionnaire,
	 * regardless if under status lobby, regular ride or ended ride.
	 * @param questionnaire
	 * @param rideID
	 */
	public boolean isRideIDAlreadyUsed(String questionnaire, long rideID) {
		Vector rides = countDataDAO.getRides(questionnaire, rideID);
		return rides.size() > 0;
	}

	/**
	 * Update the given ride to the new status. If the new status is 'started'(1), a new ride for the same
	 * questionnaire and rideID will be created and the counts copied to it. Otherwise a new ride is started.
	 *
	 * Note on ride status: The different ride status {@link IRide} are saved as e.g. 112, where the first digit
	 * defines the status, and the following digits count the number of restarts. When a ride changes its status,
	 * it is determined from the already stored rides with the same rideID how often the ride has
	 * already been started, e.g. 2 times if there are already rides with status 112, 113 for the given rideID.
	 *
	 * If more than one ride with status 0 or 4 is found for the rideID, an {@link MQuestRuntimeException} is thrown.
	 *
	 * @param nRideStatus
	 * @param task
	 * @param rideID
	 * @param trainingMode
	 * @param categorySelection
	 */
	public void updateRideStatusAndStart(int nRideStatus, IBTask task, long rideID,
										 boolean trainingMode, boolean[] categorySelection) {
		String questionnaireName = task.getQuestionnaire();

		// read all rides for the given rideID
		Vector rides = countDataDAO.getRides(questionnaireName, rideID);
		// If the only stored ride is the one in status 0 or 4, max stays 0 and the new status is
		// nRideStatus alone, e.g. 1.
		int max = 0;
		IRide rideToChange = null;
		for (int i = 0; i < rides.size(); i++) {
			IRide currentRide = (IRide)rides.elementAt(i);

			// Status 4 is treated like status 0, so a training ride is also the ride to change. A
			// second such ride throws.
			if ((currentRide.getStatus() == 0) || (currentRide.getStatus() == 4)) {
				if (rideToChange != null) {
					throw new MQuestRuntimeException("Inconsistent ride database: multiple rides with same ID and status 0");
				}

				rideToChange = currentRide;
			} else {
				// Any other stored ride raises the running number to at least 2, even a
				// single-digit status with no running digits.
				if (max == 0) {
					max = 2;
				}

				// read running digit from the given ride, and adjust max
				String rideStatus = String.valueOf(currentRide.getStatus());

				// Everything after the first digit is the running number. Example: stored 0, 112
				// and 113 give 12 and 13, so max ends at 14 and nRideStatus 2 becomes status 214.
				if (rideStatus.length() > 1) {
					int value = Integer.parseInt(rideStatus.substring(1));
					if (max <= value) {
						max = value + 1;
					}
				}
			}
		}

		// Udate status of ride of status 0.
		if (trainingMode)
			rideToChange.setStatus(4);
		else
			rideToChange.setStatus(Integer.parseInt("" + nRideStatus + (max > 0 ? String.valueOf(max) : "")));
		// Stored before the new ride is created, so the status change persists even if a later
		// step fails.
		countDataDAO.storeRide(rideToChange);

		// read interviewers name
		String interviewer = propertyDAO.getInterviewer();

		// IF status is started: create a new active ride object continuing at the current stop
		// and copy the counts of the changed ride.
		if (nRideStatus == 1) {
			IRide nRide = countDataDAO.createRide(rideToChange.getQuestionnaireName(),
					rideToChange.getQuestionnaireVersion(), rideToChange.getRideID(),
					rideToChange.getRideName(), rideToChange.getDeviceID(), categorySelection);


			// The new ride continues at the stop the changed ride had reached instead of at stop
			// 1.
			nRide.setCurrentStopIdx(rideToChange.getCurrentStopIdx());
			nRide.setActive(true);
			nRide.setInterviewer(interviewer);

			if (trainingMode) {
				nRide.setStatus(4);
			}

			// The new ride is stored before its counts are copied from the changed ride.
			countDataDAO.storeRide(nRide);

			// update the current stop prop to the current stop of the changed ride
			propertyDAO.setInt(MQuestConfigurationKeys.TRAFFIC_CURRENT_STOP_INDEX_PEFIX
							+ TrafficVarResolver.getPropertyKeyPostFixWhichIsUniqueForQnnaire(questionnaireName),
					rideToChange.getCurrentStopIdx(), true);

			// A count module set in countBL takes precedence over the singleton.
			if (countBL != null) {
				countBL.initAndLoadCountsCopy(task, nRide, rideToChange);
			} else {
				CountModuleBLImpl.getInstance().initAndLoadCountsCopy(task, nRide, rideToChange);
			}

		} else{
			// Start a new ride object (in training status if training mode is set)
			startRide(task, rideID, trainingMode, categorySelection);
		}

	}

	/**
	 * Start a new ride. This will create and save a new active ride and simultaneously load the counts
	 * for the stops related to the ride.
	 * @param task
	 * @param rideID
	 * @param trainingMode
	 * @param categorySelection
	 */
	public void startRide(IBTask task, long rideID, boolean trainingMode, boolean[] categorySelection) {
		String qnnaireName = task.getQuestionnaire();
		String interviewer = propertyDAO.getInterviewer();
		String routeId = "";
		IRide newRide = null;

		try {

			// read route and ride name for RideID property from ride acl
			IAclBaseObject[] ridesRSObj = null;
		// Only a single matching entry supplies route and ride name. With no match or several,
		// routeId stays "" and rideName stays null.
		ridesRSObj = autoCompeletionDAO.getAccurateACLEntry(task.getId(), qnnaireName,
					"RideIdRideNameRouteId", String.valueOf(rideID), true, null, null, null, false, -1);

			String rideName = null;

			if(ridesRSObj != null && ridesRSObj.length == 1) {
				RideListEntry rideObj =((IAclRideObject)ridesRSObj[0]).getRide();
				routeId= rideObj.getRouteId();
				rideName=rideObj.getRideName();
				// The ride ID stands in as the name only when the single matching entry has none.
				if(rideName == null) {
					rideName = String.valueOf(rideID);
				}
			}

			// create ride object with status Active
			int qnnaireVersion = qnnaireDAO.getQuestionnaire(qnnaireName, "").getVersion();
			newRide = countDataDAO.createRide(qnnaireName, qnnaireVersion, rideID,
					rideName, AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDeviceId(), categorySelection);
			newRide.setActive(true);
			// A fresh ride always begins at stop 1, and the current-stop property below is set to
			// match.
			newRide.setCurrentStopIdx(1);
			newRide.setInterviewer(interviewer);

			if (trainingMode) {
				newRide.setStatus(4);
			}

			// Stored before counts are loaded. If loading then fails, the ride stays stored and
			// the error is logged and thrown on.
			countDataDAO.storeRide(newRide);

			propertyDAO.setInt(MQuestConfigurationKeys.TRAFFIC_CURRENT_STOP_INDEX_PEFIX
							+ TrafficVarResolver.getPropertyKeyPostFixWhichIsUniqueForQnnaire(qnnaireName),
					1, true);

			// initialize and load the counts
			if (countBL != null) {
				countBL.initAndLoadCountsFromIACL(task, routeId, newRide, autoCompeletionDAO);
			} else {
				CountModuleBLImpl.getInstance().initAndLoadCountsFromIACL(task, routeId,newRide, autoCompeletionDAO);
			}
		} catch (Exception e) {
			// Errors are logged and thrown on, so callers, including updateRideStatusAndStart,
			// learn that the ride was not started.
			log.error("Error during initialization of ride stops acls", e);
			throw new MQuestRuntimeException("Ride " + rideID + " could not be started: " + e);
		}
		finally {
			// Runs on every exit, including the throw after an error.
			autoCompeletionDAO.cleanUp();
		}
	}


	/**
	 * Delete all rides from the count data DAO, which belong to the given questionnaire.
	 */
	public void deleteAllRides(String questionnaire, int statusType) {
		Vector rides = countDataDAO.getAllRides(questionnaire);
		for (int i = 0; i < rides.size(); i++) {
			countDataDAO.deleteRide(((IRide)rides.elementAt(i)).getUniqueRideID());
		}
	}

	/**
	 * Delete all rides from the count data DAO, which belong to the given questionnaire and status.
	 */
	public void deleteAllRidesByQuestionnaireAndStatusType(String questionnaire, int statusType) {
		Vector rides = countDataDAO.getAllRides(questionnaire);
		for (int i = 0; i < rides.size(); i++) {
			IRide ride = (IRide) rides.elementAt(i);
			// Matches the full stored status exactly, so statusType 1 does not remove rides stored
			// as 112 or 113.
			if (ride.getStatus() == statusType) {
				countDataDAO.deleteRide(ride.getUniqueRideID());
			}
		}
	}
	public boolean rideExists(String taskId, String qnnaire, long rideID) {
		IAclBaseObject[] strLstObj = null;
		strLstObj = autoCompeletionDAO.getAccurateACLEntry(taskId, qnnaire,
				"RideIdRideNameRouteId", String.valueOf(rideID), true, null, null, null, false, -1);
		autoCompeletionDAO.cleanUp();
		// Any number of matches counts as existing, while startRide needs exactly one to read
		// route and name.
		if(strLstObj != null && strLstObj.length > 0)
			return true;
		else
			return false;
	}

	public IAclBaseObject[] getRideByName(String taskId, String qnnaire, String rideName){
		IAclBaseObject[] rideObject = null;
			rideObject = autoCompeletionDAO.getAccurateACLEntry(taskId, qnnaire,
				"RideIdRideNameRouteId", rideName, true, null, null, null, false,0);
		// The DAO is cleaned up before the array is returned; the result may be null.
		autoCompeletionDAO.cleanUp();
		return rideObject;
	}

	public static void cleanRideBL(){
		// The next getInstance call builds a new instance and re-reads the DAOs from the factory.
		instance=null;
	}
}
