package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.IResourceListener;
import de.dalvorio.mQuest.base.businesslogic.IRessourceManager;

import java.util.Vector;

/**
 * This class can control access to a ressource. A ressource can be requested
 * with two states: BLOCKED and RELEASED. The user has to call
 * blockRessource(myID) to get access to the ressource. You can register an
 * listener to get informed if the actual state of the ressource changes.
 */
public class ResourceManager implements IRessourceManager {
	/**
	 * Stati of the ressource
	 */
	public static final int			 STATE_BLOCKED	  = 0;
	public static final int			 STATE_RELEASED	  = 1;
	/**
	 * The actual state of the ressource
	 */
	private int	          		     actState;
	/**
	 * The ID (meant as: user id) of the user, who has blocked the ressource
	 */
	private int				         actUserId;
	/**
	 * the Singleton instance
	 */
	private static IRessourceManager	audioResourceManagerInstance;
	private Object			         mutex	= new Object();

	/**
	 * the list of registered listeners
	 */
	private Vector			         listeners;
	
	private ResourceManager() {
		listeners = new Vector();
		// The constructor relies on clear() for its starting state: released, with no holder and
		// no listeners.
		clear();
	}
	
	/**
	 * Get the Singleton AudioRessourceManagerInstance
	 * 
	 * @return
	 */
	public static synchronized IRessourceManager getAudioResourceManagerInstance() {
		if (audioResourceManagerInstance == null)
			audioResourceManagerInstance = new ResourceManager();
		return audioResourceManagerInstance;
	}

	
	/**
	 * clear the ressourcemanager
	 */
	public void clear() {
		synchronized (mutex) {
			actState = STATE_RELEASED;
			// -1 marks that no user holds the resource.
			actUserId = -1;
			// clear() also drops every registered listener, so listeners must register again after
			// a clear.
			listeners.removeAllElements();
		}

	}

	/**
	 * blocks the ressource for userId
	 * @param userId
	 * @return
	 */
	public synchronized boolean blockResource(int userId) {
		// Blocking succeeds only from the released state. A second block, even by the same user,
		// returns false.
		if (checkState(STATE_RELEASED, userId)) {
			setState(STATE_BLOCKED, userId);
			return true;
		} else
			return false;
	}

	/**
	 * release the ressource for userId
	 * @param userId
	 * @return
	 */
	public synchronized boolean releaseResource(int userId) {
		// Only the user that blocked the resource can release it. Any other id, or an already
		// released resource, returns false and notifies no one.
		if (checkState(STATE_BLOCKED, userId)) {
			setState(STATE_RELEASED, userId);
			return true;
		} else
			return false;
	}

	/**
	 * checks if ressource is in state "state" for user userId
	 * @param state
	 * @param userId
	 * @return
	 */
	public boolean checkState(int state, int userId) {
		synchronized (mutex) {
			switch (state) {
			case STATE_BLOCKED:
				// A blocked state only matches for the user that holds it.
				return (state == actState) && (userId == actUserId);
			case STATE_RELEASED:
				// The released state matches for any userId.
				return (state == actState);
			}
			// Any state other than the two constants never matches.
			return false;
		}
	}

	/**
	 * sets new state of resource for user userId
	 * @param newState
	 * @param userId
	 */
	private void setState(int newState, int userId) {
		synchronized (mutex) {
			actState = newState;
			actUserId = userId;
		}
		// Notification runs after the mutex block ends, so listener callbacks are not made while
		// holding mutex.
		informListener(userId);
	}

	/**
	 * informs listeners
	 * @param userId
	 */
	private synchronized void informListener(int userId) {
		for (int i = 0; i < listeners.size(); i++) {
			switch (actState) {
			case STATE_BLOCKED:
				((IResourceListener) listeners.elementAt(i))
						.resourceBlocked(userId);
				break;
			case STATE_RELEASED:
				((IResourceListener) listeners.elementAt(i))
						.resourceReleased(userId);
				break;
			}
		}
	}

	/**
	 * add listener
	 * @param l
	 */
	public synchronized void addListener(IResourceListener l) {
		// Duplicates are ignored, so each listener gets one callback per state change.
		if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	/**
	 * remove listener
	 * @param l
	 */
	public synchronized void removeListener(IResourceListener l) {
		listeners.removeElement(l);
	}
}
