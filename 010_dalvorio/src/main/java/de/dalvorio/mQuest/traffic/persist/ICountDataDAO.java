/*
 * Declares storage for rides and their per-stop counts. Factory methods create IRide and ICount
 * objects, store methods persist them, and lookups fetch them by ride ID, stop sequence or record
 * store.
 */
package de.dalvorio.mQuest.traffic.persist;

import de.dalvorio.mQuest.traffic.model.ICount;
import de.dalvorio.mQuest.traffic.model.IRide;

import java.util.Vector;

public interface ICountDataDAO
{
	public abstract void deleteRide(String rideID);

	public abstract ICount getCount(String rideID, int seq);

	public abstract Vector getCounts(String rideID); // result list with ICount

	public abstract IRide getRide(String rideID);

	/**
	 * The returned Vectors are raw, so callers must cast each element to IRide or ICount, as the
	 * trailing comments state.
	 */
	public abstract Vector getRides(String recordStoreName, long startID); // result list with IRide

	public abstract boolean hasRides(String dontcare);

	public abstract Vector getAllRides(String recordStoreName); // result list with IRide

	public abstract Vector getActiveRides();

	public abstract void storeCount(ICount count);

	public abstract int[] getCountCategorySums(String rideID, int lastIdx);

	public abstract void storeRide(IRide ride);

	public abstract IRide createRide(String questionnaireName, int questionnaireVersion, long rideID, String rideName,
			String deviceID, boolean[] countCategorySelection);

	public abstract ICount createCount(IRide ride, int stopIdx);
}
