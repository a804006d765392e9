package de.dalvorio.core.pocketpc;

import de.dalvorio.mQuest.me.adaptor.IActiveSyncSubscriber;
import de.dalvorio.core.me.log4midp.Category;

import java.util.Vector;

/**
 * Singleton that passes each ActiveSync connection reported by JNIMediator on to all subscribers.
 */
public class ActiveSyncPublisher {

	static Category cat = Category
			.getInstance(ActiveSyncPublisher.class.getName());

	/**
	 * A vector of the currently subscribed active sync subscribers. This
	 * Vector is updated every time a subscriber subscribes and unsubscribes.
	 */
	private Vector activeSyncListeners									= new Vector();

	/**
	 * The one and only instance variable of this class (singleton pattern).
	 */
	private static ActiveSyncPublisher instance							= null;

	/**
	 * Singleton pattern
	 */
	private ActiveSyncPublisher() {
	}

	/**
	 * Singleton pattern
	 * 
	 * @return The one and only instance.
	 */
	public static synchronized ActiveSyncPublisher getInstance() {
		// getInstance is synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new ActiveSyncPublisher();
		}
		return instance;
	}

	/**
	 * Adds an active sync subscriber, that will be notified on an active sync
	 * connection. If a listener is added, that is already subscribed, nothing
	 * happens.
	 * 
	 * @param listener
	 *            The subscriber to be added
	 */
	public void addActiveSyncSubscriber(IActiveSyncSubscriber listener) {
		// Null and duplicate subscribers are ignored, so one subscriber is called once per
		// notification round.
		if (listener != null && !activeSyncListeners.contains(listener) ) {
			activeSyncListeners.addElement(listener);
		}
	}

	/**
	 * Removes an active sync subscriber. after this call, the subscriber will
	 * not get any active sync news.
	 * 
	 * @param listener
	 *            The subscriber to be removed.
	 */
	public void removeActiveSyncSubscriber(IActiveSyncSubscriber listener) {
		if (listener != null) {
			activeSyncListeners.removeElement(listener);
		}
	}

	/**
	 * Starts the ActiveSync observer thread. The thread will wait for an active
	 * sync connection and call all active sync listeners, if a connection
	 * occured.
	 */
	public void startPublish() {

		// Every call of startPublish starts another observer thread.
		Thread observeThread = new Thread() {
			public void run() {
				super.run();
				try {
					while (true) {
						// blocks until a connection occurs
						JNIMediator.waitForActiveSyncConnection();

						Object[] subscribers;
						synchronized (activeSyncListeners) {
							subscribers = new Object[activeSyncListeners.size()];
							activeSyncListeners.copyInto(subscribers);
						}
						for (int i = 0; i < subscribers.length; i++) {
							((IActiveSyncSubscriber) subscribers[i])
									.activeSyncConnectionStarted();
						}
					}
				} catch (Exception ex) {
					// Any exception, whether from waiting or from a subscriber, ends the loop. No
					// later connection is published unless startPublish is called again.
					cat
							.error(
									"startObserve: run(): error while waiting for ActiveSync connection",
									ex);
				}
			}
		};

		observeThread.start();
	}

}
