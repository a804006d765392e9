/*
 * Formats client events into single text lines and passes each one, at info level, to the survey
 * event logging adapter. Coded events go through logEvent as "EVENT <code>" with optional details,
 * and "EVENT DONE" closes the events of one user action. The sync helpers write summary lines that
 * carry no event code. Every method is static and the constructor is private, so the class is
 * never instantiated.
 */
package de.dalvorio.mQuest.base;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.tasks.TaskTransferObject;

/**
 * Writes the client's events (user actions, task, questionnaire, result and sync events, each with
 * its numeric event code) as single lines to the survey event logger.
 */
public final class EventLog {

	private EventLog() {
	}

	public static void log(String message) {
		AbstractLoggingAdaptorFactory.getSurveyEventLoggingAdapter().info(message);
	}

	private static void logEvent(int eventCode, String details) {
		// Details are added after a space only when they are non-null and non-empty. So
		// logUserEvent's null gives "EVENT 12", while a questionnaire event gives "EVENT 12
		// questionnaire=Q1".
		log("EVENT " + eventCode + (details == null || details.length() == 0 ? "" : " " + details));
	}

	/**
	 * Marks the end of the events that belong to one user action.
	 */
	public static void logEventDone() {
		log("EVENT DONE");
	}

	public static void logUserEvent(int eventCode) {
		logEvent(eventCode, null);
	}

	public static void logConfig(Map<String, String> config) {
		// Only the configuration keys are written, never their values, in the map's iteration
		// order. For example, keys a and b give "config: a b".
		StringBuffer details = new StringBuffer("config:");
		for (Iterator<String> keys = config.keySet().iterator(); keys.hasNext();) {
			details.append(' ').append(keys.next());
		}
		log(details.toString());
	}

	/**
	 * This overload and the one for TaskTransferObject build identical details, so the log line
	 * does not show which task type it came from.
	 */
	public static void logTaskEvent(IBTask task, int eventCode) {
		logEvent(eventCode, "task=" + task.getId() + " name=" + task.getName());
	}

	public static void logTaskEvent(TaskTransferObject task, int eventCode) {
		logEvent(eventCode, "task=" + task.getId() + " name=" + task.getName());
	}

	public static void logQuestionnaireEvent(String questionnaire, int eventCode) {
		logEvent(eventCode, "questionnaire=" + questionnaire);
	}

	public static void logQuestionnaireEvent(String questionnaire, int version, int eventCode) {
		logEvent(eventCode, "questionnaire=" + questionnaire + " version=" + version);
	}

	public static void logResultsEvent(String name, int count, int eventCode) {
		logEvent(eventCode, "name=" + name + " results=" + count);
	}

	public static void logReviewDataEvent(String name, int count, int eventCode) {
		logEvent(eventCode, "name=" + name + " reviewData=" + count);
	}

	public static void logTrafficRideDataEvent(String questionnaire, int rides, int eventCode) {
		logEvent(eventCode, "questionnaire=" + questionnaire + " rides=" + rides);
	}

	public static void logSynchronizedRejectedTasks(String[] taskIds) {
		logTaskIds("rejectedTasks=", taskIds);
	}

	public static void logSynchronizedCanceledTasks(String[] taskIds) {
		logTaskIds("canceledTasks=", taskIds);
	}

	public static void logSynchronizedExpiredTasks(String[] taskIds) {
		logTaskIds("expiredTasks=", taskIds);
	}

	private static void logTaskIds(String label, String[] taskIds) {
		StringBuffer details = new StringBuffer("synchronized ").append(label);
		// A null array is handled like an empty one. Ids are joined with commas, so {"1","2"}
		// under "rejectedTasks=" gives "synchronized rejectedTasks=1,2".
		for (int i = 0; taskIds != null && i < taskIds.length; i++) {
			details.append(i == 0 ? "" : ",").append(taskIds[i]);
		}
		log(details.toString());
	}

	/**
	 * @param syncedResultIds server-side result id to the number of media files uploaded with it
	 */
	public static void logSynchronizedResultsOfQuestionnaire(String questionnaire, int version,
			Hashtable syncedResultIds) {
		StringBuffer details = new StringBuffer("synchronized results of questionnaire=")
				.append(questionnaire).append(" version=").append(version).append(':');
		// Each entry is written as " id(count)". Hashtable enumeration order is unspecified, so
		// the ids need not appear in insertion order.
		for (Enumeration keys = syncedResultIds.keys(); keys.hasMoreElements();) {
			Object resultId = keys.nextElement();
			details.append(' ').append(resultId).append('(').append(syncedResultIds.get(resultId)).append(')');
		}
		log(details.toString());
	}

	public static void logSynchronizedRemainingMediaFilesOfQuestionnaire(String questionnaire, int count) {
		log("synchronized remaining media files of questionnaire=" + questionnaire + ": " + count);
	}
}
