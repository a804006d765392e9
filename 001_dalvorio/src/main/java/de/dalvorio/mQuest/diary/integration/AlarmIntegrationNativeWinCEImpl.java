/*
 * Bridges diary alarm scheduling to native Windows CE calls through JNIMediator and reads the last
 * alarm's id and time back from \mQuest\wakeUp.dat. Scheduling methods shift the zero-based month
 * before the native call, removal cancels each alarm and then its sub-alarms by their native ids,
 * and both getLast methods go through getAlarmPropertyValue, which rereads the file on every call.
 */
package de.dalvorio.mQuest.diary.integration;

import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.core.pocketpc.JNIMediator;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.diary.IMQuestDiaryTypes;
import de.dalvorio.mQuest.diary.model.ScheduledAlarm;
import de.dalvorio.mQuest.diary.model.ScheduledSubAlarm;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class AlarmIntegrationNativeWinCEImpl implements IAlarmIntegration,
		IMQuestDiaryTypes {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor(AlarmIntegrationNativeWinCEImpl.class.getName());

	public void descheduleAlarm(long alarmId) {
		JNIMediator.deScheduleAlarm(alarmId);
	}

	public long scheduleAlarm(long id, boolean scheduleSecondAlarm, int year,
			int month, int day, int hour, int min, int seconds) {
		month = month + 1; // Month starts with January == 0!
		// The native call takes the id as decimal text, e.g. 42 becomes "42".
		String stringId = String.valueOf(id);
		return JNIMediator.scheduleAlarm(stringId, year, month, day, hour, min,
				seconds);
	}

	public long scheduleCustomAlarm(String alarmText, int year, int month,
			int day, int hour, int min, int seconds) {
		month = month + 1; // Month starts with January == 0!
		return JNIMediator.scheduleCustomAlarm(alarmText, year,
				month, day, hour, min, seconds);
	}

	/**
	 * A null array does nothing, but each element must be non-null; every alarm is cancelled
	 * before its own sub-alarms.
	 */
	public void removeScheduledAlarms(ScheduledAlarm[] scheduledAlarms) {
		if (scheduledAlarms != null) {
			for (int i = 0; i < scheduledAlarms.length; i++) {
				descheduleAlarm(scheduledAlarms[i].getNativeAlarmId());
				removeSubAlarms(scheduledAlarms[i].getSubAlarms());
			}
		}
	}

	public void removeSubAlarms(ScheduledSubAlarm[] subAlarms) {
		if (subAlarms != null) {
			for (int j = 0; j < subAlarms.length; j++) {
				descheduleAlarm(subAlarms[j].getNativeAlarmId());
			}
		}
	}

	/**
	 * A missing file or key yields "-1"; a value that is not a long is logged and also gives -1.
	 */
	public long getLastAlarmId() {
		try {
			String property = getAlarmPropertyValue("id", "-1"); // NON_NLS
			return Long.parseLong(property);

		} catch (Exception e) {
			logger.error("Error during reading the native generated alarm file.", e); // NON_NLS
		}

		return -1L;

	}

	/**
	 * The value must match dd.MM.yyyy HH:mm:ss and is read in the default time zone, giving epoch
	 * milliseconds; missing or unparsable values give -1.
	 */
	public long getLastAlarmTime() {
		String value = getAlarmPropertyValue("time", null); // NON_NLS
		if (value == null) {
			return -1;
		}

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"dd'.'MM'.'yyyy' 'HH:mm:ss");
			Date date = sdf.parse(value);
			return date.getTime();
		} catch (Exception e) {
			logger.error("Error during parsing the timestamp. ", e); // NON_NLS
		} 
		return -1;

	}

	/**
	 * The value is captured before the finally block clears the Properties, so clearing does not
	 * affect it; read errors fall back to defaultVal.
	 */
	private String getAlarmPropertyValue(String key, String defaultVal) {
		File file = new File("\\mQuest\\wakeUp.dat");
		if (file.exists()) {
			Properties probs = new Properties();
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(file);
				probs.load(fin);
				String property = probs.getProperty(key, defaultVal);
				return property;
			} catch (Exception e) {
				logger.error("Error during reading the native generated alarm file.", e); // NON_NLS
			} finally {
				IOUtils.closeQuietly(fin);
				probs.clear();
			}

		}
		return defaultVal;
	}

}
