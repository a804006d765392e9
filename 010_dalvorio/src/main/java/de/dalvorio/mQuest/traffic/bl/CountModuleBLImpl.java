/*
 * Keeps one shared, in-memory list of per-stop counts for the current ride and mirrors every
 * change to the count store. One of the three init methods must run first: each sets the current
 * ride, fills the cache, then calls postRideInitialization, which publishes the next-stop and ride
 * global variables and works out the end stop index. The count for stop index n sits at cache
 * position n-1, and getCount, storeCount and the stop and timestamp methods rely on that. cleanUp
 * drops the shared instance, so the next getInstance starts with no ride and no cache.
 */
package de.dalvorio.mQuest.traffic.bl;

import de.dalvorio.mQuest.base.businesslogic.expressionsolver.TrafficVarResolver;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;
import de.dalvorio.mQuest.traffic.TrafficConstants;
import de.dalvorio.mQuest.traffic.model.IAclRideObject;
import de.dalvorio.mQuest.traffic.model.IAclRouteObject;
import de.dalvorio.mQuest.traffic.model.IAclStopObject;
import de.dalvorio.mQuest.traffic.model.ICount;
import de.dalvorio.mQuest.traffic.model.IRide;
import de.dalvorio.mQuest.traffic.model.RideListEntry;
import de.dalvorio.mQuest.traffic.model.RouteListEntry;
import de.dalvorio.mQuest.traffic.persist.ICountDataDAO;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Business logic for the various counting activities
 *
 */
public class CountModuleBLImpl {
	/**
	 * Persistence object
	 */
	private ICountDataDAO countDataDAO;
	/**
	 * Writes the questionnaire global variables and the current stop index property.
	 */
	private IMQuestPropertiesDAO propertiesDAO;
	/**
	 * Cache of counts for the current ride
	 */
	private Vector cachedCounts;
	/**
	 * Current ride
	 */
	private IRide currentRide;
	/**
	 * Stays -1 until initEndStopIndex finds the stop list of the ride's route.
	 */
	private int endStopIndex = -1;
	
	/**
	 * Instance of the CountModuleBLImpl
	 */
	private static CountModuleBLImpl instance;
	
	/**
	 * Creates the instance on the first call after start or after cleanUp. Every later call
	 * returns that same object, so all callers share its ride and cache.
	 */
	public static CountModuleBLImpl getInstance() {
		if(instance == null) {
			instance = new CountModuleBLImpl();
		}
		return instance;
	}
	
	/**
	 * Call this when the current task is finished
	 */
	public static void cleanUp() {
		instance = null;
	}
	
	/**
	 * Both DAOs are fetched from the factory once. A later change in the factory only takes effect
	 * after cleanUp.
	 */
	private CountModuleBLImpl(){
		countDataDAO = AbstractQuestioningBaseFactory.getInstance().getCountDataDAO();
		propertiesDAO = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
	}

	/**
	 * Builds a new count for each stop entry of the route and files it at its stop index. It then
	 * persists the whole cache, creating counts for any missing indices. A null or empty routeId
	 * leaves the cache empty, so no counts are stored.
	 */
	public void initAndLoadCountsFromIACL(final IBTask task, final String routeId, IRide newRide, final IAutoCompletionDAO autoCompeletionDAO) {
		this.currentRide = newRide;
		this.cachedCounts = new Vector();
		IAclBaseObject[] routeStopsRsObj = null;
		if(routeId != null && !"".equals(routeId)) {
		    routeStopsRsObj = autoCompeletionDAO.getAutoCompletionListEntries(task.getId(), task.getQuestionnaire(),
		            TrafficConstants.ROUTE_IACL, true, routeId, TrafficConstants.MAX_STOPS_PER_RIDE, null, null, false, true, false, false, null, null);
		}
    	
		if(routeStopsRsObj != null && routeStopsRsObj.length > 0) {	
			for(int i = 0; i < routeStopsRsObj.length; i++) {
				RouteListEntry routeEntry = ((IAclRouteObject)routeStopsRsObj[i]).getRoute();
                ICount tmpCount = this.countDataDAO.createCount(newRide, routeEntry.getStopIndex());
                tmpCount.setStopID(routeEntry.getStopId());
                
				// The stop name is set only when exactly one stop entry matches the stop id;
				// otherwise the count keeps the name it was created with.
				IAclBaseObject[] stopsRsObj = autoCompeletionDAO.getAccurateACLEntry(task.getId(), task.getQuestionnaire(),
                        TrafficConstants.STOP_IACL, routeEntry.getStopId(), true , null, null, null, false, -1);
				if(stopsRsObj != null && stopsRsObj.length == 1) {		
							
					tmpCount.setStopName(((IAclStopObject)stopsRsObj[0]).getStop().getStopName());
				}
				
                // grow the cache so the count can be placed at the position of its stop index
                if(cachedCounts.size() < tmpCount.getStopIdx()){
                    // Example: entries with stop indices 3 and 1 give setSize(3) first, then [c1,
                    // null, c3]. The null is filled below.
                    cachedCounts.setSize(tmpCount.getStopIdx());
                }
                // If two entries share a stop index, the later one replaces the earlier.
                cachedCounts.setElementAt(tmpCount, tmpCount.getStopIdx() - 1);
			}
		}
		// store all counts, filling gaps in the stop indices with empty counts
		for(int j = 0; j < cachedCounts.size(); j++) {
		    if(cachedCounts.elementAt(j) != null){
			    this.countDataDAO.storeCount((ICount) cachedCounts.elementAt(j));
		    }
		    else {
			    // Numbering the filler j + 1 keeps its stop index equal to its position plus one.
			    // For example, position 1 gets stop index 2.
			    ICount gapCount = this.countDataDAO.createCount(newRide, j + 1);
			    cachedCounts.setElementAt(gapCount, j);
			    this.countDataDAO.storeCount(gapCount);
		    }
		}
		postRideInitialization(task);
	}

	/**
	 * Initialize the manager and load the counts for the given ride.
	 * @param task
	 * @param activeRide
	 */
	public void initAndLoadCountsFromActiveRide(IBTask task, IRide activeRide) {
		this.currentRide = activeRide;
		this.cachedCounts = new Vector();
		// getCount reads position stopIdx - 1 in this vector, so lookups are only right if the
		// stored counts come back in stop index order starting at 1.
		this.cachedCounts = this.countDataDAO.getCounts(activeRide.getUniqueRideID());
		postRideInitialization(task);
	}
	
	public void initAndLoadCountsCopy(IBTask task, IRide nRide, IRide rideToCopy) {
		this.currentRide = nRide;
		
		// Each count of the source ride is copied field by field into a new count for nRide with
		// the same stop index. The copy covers stop, times, the in/out/manning values of all five
		// categories, and the comment.
		Vector counts = this.countDataDAO.getCounts(rideToCopy.getUniqueRideID());
		this.cachedCounts = new Vector();
		for(int i = 0; i < counts.size(); i++) {
			ICount oldCount = (ICount) counts.elementAt(i);
			ICount newCount = this.countDataDAO.createCount(nRide, oldCount.getStopIdx());
			newCount.setStopID(oldCount.getStopID());
			newCount.setStopName(oldCount.getStopName());
			newCount.setBegin(oldCount.getBegin());
			newCount.setEnd(oldCount.getEnd());
			newCount.setCat1In(oldCount.getCat1In());
			newCount.setCat1Out(oldCount.getCat1Out());
			newCount.setCat1Manning(oldCount.getCat1Manning());
			newCount.setCat2In(oldCount.getCat2In());
			newCount.setCat2Out(oldCount.getCat2Out());
			newCount.setCat2Manning(oldCount.getCat2Manning());
			newCount.setCat3In(oldCount.getCat3In());
			newCount.setCat3Out(oldCount.getCat3Out());
			newCount.setCat3Manning(oldCount.getCat3Manning());
			newCount.setCat4In(oldCount.getCat4In());
			newCount.setCat4Out(oldCount.getCat4Out());
			newCount.setCat4Manning(oldCount.getCat4Manning());
			newCount.setCat5In(oldCount.getCat5In());
			newCount.setCat5Out(oldCount.getCat5Out());
			newCount.setCat5Manning(oldCount.getCat5Manning());
			newCount.setComment(oldCount.getComment());
			// Goes through storeCount, so each copy is both cached and persisted.
			storeCount(newCount);
		}
		postRideInitialization(task);
		
		
	}
	
	/**
	 * performs some ride related tasks common for all runtime duties in the traffic module
	 * @param task 
	 */
	private void postRideInitialization(IBTask task) {
		// The next-stop variable reads the cache, so this must follow the cache fill. A ride with
		// no current stop yet is shown as stop 1.
		updateNextStopGVar(getCurrentStop());
		setRideGlobalVar();
		initEndStopIndex(task);
	}
	
	/**
	 * When cachedCounts not contain the count with the given stopIdx index, it will
	 * create an new Count which has not stored but returned to the caller.
	 * 
	 * @param stopIdx 1-based stop index
	 * @return the count of the stop
	 */	
	public ICount getCount(int stopIdx) {
		// A stopIdx beyond the cache gives a fresh count that is neither cached nor stored. A
		// stopIdx of 0 or less reaches elementAt(-1) or below, which throws
		// ArrayIndexOutOfBoundsException.
		ICount count = null;
		if(stopIdx <= cachedCounts.size()) {
			count = (ICount) cachedCounts.elementAt(stopIdx -1);
		} else {
			count = countDataDAO.createCount(currentRide, stopIdx);
		}
		return count;
	}
	
	public void storeCount (ICount count) {
		// A count whose position is beyond the cache is appended at the end. For example, with a
		// cache of size 3 and stop index 5, it lands at position 3.
		int index = count.getStopIdx() -1;
		if(index < cachedCounts.size()) {
			cachedCounts.setElementAt(count, index);
		} else {
			cachedCounts.addElement(count);
		}
		
		this.countDataDAO.storeCount(count);
	}
	
	public int getNumberOfCounts() {
		// Returns 0 before any init method has run.
		return (cachedCounts != null) ? cachedCounts.size(): 0;
	}
	
	/**
	 * Returns 0 when there is no ride; updateNextStopGVar turns that into stop 1.
	 */
	public int getCurrentStop() {
		// must not lead to error if not set in storage 
		if(currentRide != null) {
			return currentRide.getCurrentStopIdx();
		} else {
			return 0;
		}
	}
	
	/**
	 * Needs a current ride. It persists the ride and writes the index under a property key unique
	 * to the ride's questionnaire, then refreshes the next-stop variable.
	 */
	public void setCurrentStop(int stopIdx) {
		currentRide.setCurrentStopIdx(stopIdx);
		// persist the ride on every stop change
		countDataDAO.storeRide(currentRide);
		propertiesDAO.setInt( MQuestConfigurationKeys.TRAFFIC_CURRENT_STOP_INDEX_PEFIX+ 
				TrafficVarResolver.getPropertyKeyPostFixWhichIsUniqueForQnnaire(currentRide.getQuestionnaireName()),
		        stopIdx, true);
		updateNextStopGVar(stopIdx);
	}
	
	/**
	 * The selection is stored on the ride and then persisted with it.
	 */
	public void setCategorySelection(boolean[] categorySelection){
		currentRide.setCountCategorySelection(categorySelection);
		countDataDAO.storeRide(currentRide);
	}
	
	/**
	 * Builds a title such as "3 - " plus the stop name. A stop without a name gives just "3 - ".
	 */
	public void updateNextStopGVar(int stopIdx) {
		if(stopIdx <= 0) {
			stopIdx = 1;
		}
		ICount count = getCount(stopIdx);
		StringBuffer nextStopTitle = new StringBuffer();
		nextStopTitle.append(stopIdx);
		nextStopTitle.append(" - ");
		if(count.getStopName() != null) {
			nextStopTitle.append(count.getStopName());
		}
		propertiesDAO.setGlobalVarValue(TrafficConstants.NEXT_STOP_G_VAR, nextStopTitle.toString());
	}
	
	/**
	 * The end time is the current system time in milliseconds. It is saved through storeCount so
	 * the cache and the store agree.
	 */
	public void setEndTimestamp(int stopIdx) {
		long time = System.currentTimeMillis();
		ICount count = getCount(stopIdx);
		count.setEnd(time);
		storeCount(count);
	}
	
	/**
	 * Sets the ride number and the unique ride id as global variables
	 */
	public void setRideGlobalVar() {
		// A null name becomes an empty string, so the ride number variable is always written.
		String ridename = currentRide.getRideName();
		if(ridename == null) {
			ridename = "";
		}
		propertiesDAO.setGlobalVarValue(TrafficConstants.RIDE_NUMBER_G_VAR, ridename);
		propertiesDAO.setGlobalVarValue(TrafficConstants.UNIQUE_RIDE_ID_G_VAR, currentRide.getUniqueRideID());
	}
	
	/**
	 * Marks the ride inactive and persists it; does nothing without a ride. The cache and the
	 * instance remain until cleanUp.
	 */
	public void finishRide() {
		if(currentRide != null) {
			currentRide.setActive(false);
			countDataDAO.storeRide(currentRide);
		}
	}
	
	/**
	 * Keys are each count's own stop index as an Integer, not its cache position. A missing name
	 * maps to an empty string.
	 */
	public Hashtable getStopNames() {
		Hashtable result = new Hashtable();
		
		if(cachedCounts != null) {
			for(int i = 0; i < cachedCounts.size(); i++) {
				ICount count = (ICount) cachedCounts.elementAt(i);
				String stopname = (count.getStopName() != null) ? count.getStopName() : "";
                result.put(new Integer(count.getStopIdx()), stopname);
			}
		}
		
		return result;
	}
	
	/**
	 * Without a ride this returns three zeros. Otherwise the count store sums the given category
	 * for the ride's unique id.
	 */
	public int[] getCountCategorySums(int categoryIndex){
        if(currentRide == null){
            return new int[] {0,0,0};
        }
        String rideId = currentRide.getUniqueRideID();
        return this.countDataDAO.getCountCategorySums(rideId, categoryIndex);
	}
	
	/**
	 * Finds the ride's entry by ride id, takes its route id and counts that route's stop entries,
	 * up to MAX_STOPS_PER_RIDE. If any lookup yields nothing, it returns early and endStopIndex
	 * keeps its previous value.
	 */
	private void initEndStopIndex (IBTask task){

        if(task == null){
            return;
        }
        IAutoCompletionDAO autoCompletionDAO = AbstractQuestioningBaseFactory.getInstance().getAutoCompeletionDAO();
        if(autoCompletionDAO == null) {
            return;
        }
        
        IAclBaseObject[] ridesRSObj = autoCompletionDAO.getAccurateACLEntry(task.getId(), currentRide.getQuestionnaireName(), 
                TrafficConstants.RIDE_IACL, String.valueOf(currentRide.getRideID()), true, null, null, null, false, -1);
	    if(ridesRSObj == null || ridesRSObj.length==0) {
            return;
	    }
	    // Only the first matching ride entry is used.
	    RideListEntry rideObj = ((IAclRideObject)ridesRSObj[0]).getRide();
	    if(rideObj == null) {
	    	return;
	   	}
	    
	    IAclBaseObject[] RouteStops = autoCompletionDAO.getAutoCompletionListEntries(task.getId(), task.getQuestionnaire(),
                TrafficConstants.ROUTE_IACL, true, rideObj.getRouteId(), TrafficConstants.MAX_STOPS_PER_RIDE, null, null, false,true,false,false, null, null);
	    if(RouteStops == null) {
	    	return;
	    }
	   
	    // Example: a route list returning 12 stop entries sets the end stop index to 12.
	    this.endStopIndex = RouteStops.length;
	}
	public int getEndStopIndex () {
		return this.endStopIndex;
	}
	
	/**
	 * Without a ride, all five categories count as selected. Otherwise a category is on only when
	 * the ride's flag equals 1; any other value means off.
	 */
	public boolean[] getCategorySelection(){
		boolean[] selection = new boolean[]{true,true,true,true,true};
		if(currentRide == null){
			return selection;
		}
		selection[0] = currentRide.getCat1() == 1;
		selection[1] = currentRide.getCat2() == 1;
		selection[2] = currentRide.getCat3() == 1;
		selection[3] = currentRide.getCat4() == 1;
		selection[4] = currentRide.getCat5() == 1;
		
		return selection;
	}
}
