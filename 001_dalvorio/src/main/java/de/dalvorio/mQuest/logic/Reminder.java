/*
 * Runs a given task once, after a delay relative to when it is scheduled, using a single PTimer
 * spec. startReminder can be called again to restart the countdown, and stopReminder cancels it.
 * clean cancels the countdown and drops the timer reference, so later stopReminder calls do
 * nothing.
 */
package de.dalvorio.mQuest.logic;

import com.sun.util.PTimer;
import com.sun.util.PTimerScheduleFailedException;
import com.sun.util.PTimerSpec;
import com.sun.util.PTimerWentOffEvent;
import com.sun.util.PTimerWentOffListener;

import de.dalvorio.core.me.log4midp.Category;

public class Reminder {
	static Category cat = Category.getInstance("de.dalvorio.core.reminder.Reminder");

	private PTimer timer = PTimer.getTimer();

	private PTimerSpec timerSpec = new PTimerSpec();

	/**
	 * The spec is built once here and reused by every start and stop call. The task runs from the
	 * timer's listener callback.
	 */
	public Reminder(final Runnable task, final long remindTime) {
		timerSpec.setRepeat(false);
		timerSpec.setAbsolute(false);
		timerSpec.setTime(remindTime);
		timerSpec.addPTimerWentOffListener(new PTimerWentOffListener() {
			public void timerWentOff(PTimerWentOffEvent evt) {
				task.run();
			} // timerWentOff
		}); // The task to run.
	}

	public void startReminder() {
		// Descheduling first makes a repeated start restart the countdown from the full delay
		// rather than leaving a second pending schedule.
		timer.deschedule(timerSpec); // the very active one

		try {
			timer.scheduleTimerSpec(timerSpec); // restart timer
		} catch (PTimerScheduleFailedException e) {
			// A scheduling failure is only logged, so the task will not run and the caller is not
			// told.
			cat.error(e);
		}
	}

	public void stopReminder() {
		if (timer != null) {
			timer.deschedule(timerSpec); // the very active one
		}
	}

	public void clean() {
		if (timer != null) {
			timer.deschedule(timerSpec); // the very active one
			timer = null;
		}
	}

}
