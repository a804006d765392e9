package de.dalvorio.core.pocketpc;

import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.me.adaptor.IBatteryStatusSubscriber;
import de.dalvorio.core.me.log4midp.Category;

import java.util.Vector;

/**
 * Singleton that polls the device battery status and tells subscribers when it changes. A polling
 * thread runs only while someone is subscribed.
 */
public class BatteryStatusPublisher {
	/**
	 * Milliseconds between polls: 60000 ms is one minute.
	 */
	private static final int POLL_TIME									= 60000;
	
	static Category cat = Category
			.getInstance(BatteryStatusPublisher.class.getName());

	/**
	 * A vector of the currently subscribed battery status subscribers. This
	 * Vector is updated every time a subscriber subscribes and unsubscribes.
	 */
	private volatile Vector batteryStatusListeners						= new Vector();

	/**
	 * The one and only instance variable of this class (singleton pattern).
	 */
	private static BatteryStatusPublisher instance						= null;

	/**
	 * True while a polling thread is running. Guarded by this instance.
	 */
	private boolean publishing											= false;

	/**
	 * Singleton pattern
	 */
	private BatteryStatusPublisher() {
	}

	/**
	 * Singleton pattern
	 * 
	 * @return The one and only instance.
	 */
	public static synchronized BatteryStatusPublisher getInstance() {
		if (instance == null) {
			instance = new BatteryStatusPublisher();
		}
		return instance;
	}

	/**
	 * Adds a battery status subscriber, that will be notified when the battery
	 * status changes. If a listener is added, that is already subscribed,
	 * nothing happens.
	 * 
	 * @param listener
	 *            The subscriber to be added
	 */
	public void addBatteryStatusSubscriber(IBatteryStatusSubscriber listener) {
		if (listener != null && !batteryStatusListeners.contains(listener) ) {
			batteryStatusListeners.addElement(listener);
			// if no publisher thread is running, start it
			synchronized (this) {
				if (!publishing) {
					publishing = true;
					startPublish();
				}
			}
		}
	}

	/**
	 * Removes a battery status subscriber. after this call, the subscriber will
	 * not get any battery status updates.
	 * 
	 * @param listener
	 *            The subscriber to be removed.
	 */
	public void removeBatteryStatusSubscriber(IBatteryStatusSubscriber listener) {
		if (listener != null) {
			batteryStatusListeners.removeElement(listener);
		}
	}

	/**
	 * Tells the polling thread whether to go on, and marks it stopped when no
	 * subscribers are left.
	 */
	private synchronized boolean keepPublishing() {
		if (batteryStatusListeners.size() == 0) {
			publishing = false;
		}
		return publishing;
	}

	/**
	 * Starts the polling thread. While subscribers exist, the thread checks
	 * the battery status periodically and notifies all subscribers when it
	 * changes.
	 */
	private void startPublish() {

		Thread observeThread = new Thread() {
			private byte oldBatteryStatus;
			private byte newBatteryStatus;
			public void run() {
				super.run();
				// The starting status is read before the first sleep, so subscribers are told only
				// about changes, not about the initial value.
				oldBatteryStatus = AbstractEnvAdaptorFactory.getInstance().getDeviceBatteryStatus();
				try {
					// The list is checked only after each sleep, so the thread can outlive the
					// last subscriber by up to one poll.
					while (keepPublishing()) {
						sleep(POLL_TIME);
						newBatteryStatus = AbstractEnvAdaptorFactory.getInstance().getDeviceBatteryStatus();
						// Values of 0 or below are neither published nor kept. The next positive
						// value is compared with the last published one, or with the initial
						// reading.
						if(newBatteryStatus > 0 && oldBatteryStatus != newBatteryStatus){
							// publish to listeners
							for (int i = 0; i < batteryStatusListeners.size(); i++) {
								((IBatteryStatusSubscriber) batteryStatusListeners
										.elementAt(i)).batteryStatusUpdated(newBatteryStatus);
							}
							// set new old battery status
							oldBatteryStatus = newBatteryStatus;
						}
					}
				} catch (Exception ex) {
					// An exception ends polling. If subscribers remain, no new thread starts
					// until the next subscriber is added.
					synchronized (BatteryStatusPublisher.this) {
						publishing = false;
					}
					cat.error("startObserve: run(): error while waiting for a battery status update", ex);
				}
			}
		};

		observeThread.start();
	}
}
