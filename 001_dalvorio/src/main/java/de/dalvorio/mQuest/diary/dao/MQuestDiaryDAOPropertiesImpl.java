/*
 * Reads the diary study configuration from a properties file once, when getInstance first builds
 * the object, and turns it into alarm series objects, flags and global variable names. The private
 * constructor fills the shared static Properties, and every getter reads only that in-memory copy.
 * getAlarmSeriesArray walks the ';'-separated ids under "alarms" and reads each series from keys
 * prefixed with its id, using helpers that either fall back to a default or throw. The
 * study-started flag is kept in the general mQuest properties store instead, and is read and
 * written there.
 */
package de.dalvorio.mQuest.diary.dao;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.diary.IMQuestDiaryTypes;
import de.dalvorio.mQuest.diary.model.AbstractAlarmSeries;
import de.dalvorio.mQuest.diary.model.FixAlarmSeries;
import de.dalvorio.mQuest.diary.model.IntervalAlarmSeries;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.Vector;

import org.me4se.impl.rms.RecordStoreImpl_file;

public class MQuestDiaryDAOPropertiesImpl implements IMQuestDiaryDAO, IMQuestDiaryTypes {

	private final static IMQuestLoggingAdaptor LOGGER = AbstractLoggingAdaptorFactory
	.getLoggingAdaptor("de.dalvorio.mQuest.diary.MQuestDiaryConfiguration");

	private final static String MQUEST_DIARY_PROPERTIES_FILE_NAME = "mQuestDiary.properties";

	// environment 1 uses a fixed device path, otherwise the file lies below the RMS directory
	private final static String MQUEST_DIARY_CONF_FILE = (AbstractQuestioningBaseFactory
			.getInstance().getEnvironment() == 1) ? ("\\mQuest\\conf\\"
			+ MQUEST_DIARY_PROPERTIES_FILE_NAME)
			: (RecordStoreImpl_file.rmsDir.getAbsolutePath()
					+ File.separator + "conf" + File.separator + MQUEST_DIARY_PROPERTIES_FILE_NAME);

	/**
	 * Shared by all getters; it stays empty when loading fails, so flags then read false and
	 * getAlarmSeriesArray and getStudyGVs return null.
	 */
	private static Properties properties = new Properties();

	private static IMQuestDiaryDAO singleton;

	/**
	 * A missing or unreadable file is only logged, not thrown, so callers still get an instance,
	 * backed by empty properties.
	 */
	private MQuestDiaryDAOPropertiesImpl() {
		FileInputStream in = null;
		try {
			in = new FileInputStream(MQUEST_DIARY_CONF_FILE);
			properties.load(in);
		} catch (Exception e) {
			LOGGER.error("Error loading props" + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}

	}

	public boolean isAllowMoreThanOneInterviewBetweenAlarms() {
		return getBooleanValue("allowMoreThanOneInterviewBetweenAlarms");
	}

	public boolean isAllowInterviewsAfterStudyEnd() {
		return getBooleanValue("allowInterviewsAfterStudyEnd");
	}

	/**
	 * Boolean.valueOf is true only for "true" in any case, so a missing key or text such as "yes"
	 * reads as false.
	 */
	private boolean getBooleanValue(String key) {
		String value = properties.getProperty(key);
		boolean booleanValue = Boolean.valueOf(value).booleanValue();
		return booleanValue;
	}

	/**
	 * Builds one series per id listed under "alarms", in the order string2Vector returns them;
	 * with ids a and b it reads a.type, a.studyDurationInDays and so on, then the same keys for b.
	 * A missing or malformed required key throws inside the loop, and the final catch logs it and
	 * returns null for the whole array, not a partial one.
	 */
	public AbstractAlarmSeries[] getAlarmSeriesArray() {

		try {

			String value = properties.getProperty("alarms");

			Vector alarms = null;
			if (value != null) {
				alarms = StringUtil.string2Vector(value, ';');
			}

			if (alarms == null) {
				return null;
			}

			Vector alarmSeriesVector = new Vector();

			String alarmId = null;
			AbstractAlarmSeries alarmSeries = null;
			for (int i = 0; i < alarms.size(); i++) {
				alarmId = (String) alarms.elementAt(i);

				value = properties.getProperty(alarmId + ".type");
				alarmSeries = null;
				// The type picks the subclass: interval needs daily start, end and duration keys,
				// fix needs fixAlarmTime, and any other or missing type aborts the whole read.
				if ("interval".equals(value)) {
					IntervalAlarmSeries intervallAlarmSeries = new IntervalAlarmSeries();

					intervallAlarmSeries
							.setIntervalDailyStartTime(getIntValueOrException(
									properties, alarmId
											+ ".intervalDailyStartTime"));
					intervallAlarmSeries
							.setIntervalDailyEndTime(getIntValueOrException(
									properties, alarmId
											+ ".intervalDailyEndTime"));
					intervallAlarmSeries
							.setIntervalDurationInMinutes(getIntValueOrException(
									properties, alarmId
											+ ".intervalDurationInMinutes"));

					alarmSeries = intervallAlarmSeries;
				} else if ("fix".equals(value)) {
					FixAlarmSeries fixAlarmSeries = new FixAlarmSeries();

					fixAlarmSeries.setFixAlarmTime(getIntValueOrException(
							properties, alarmId + ".fixAlarmTime"));

					alarmSeries = fixAlarmSeries;
				} else {
					throw new IllegalStateException(
							"Missconfiguration of mQuestDiary.properties: "
									+ alarmId + " has no valid type!");
				}

				alarmSeries.setAlarmId(alarmId);
				alarmSeries.setStudyDurationInDays(getIntValueOrException(
						properties, alarmId + ".studyDurationInDays"));
				alarmSeries.setStudyStartType(getStringValueOrException(
						properties, alarmId + ".studyStartType"));
				// Only when the start type reads back as 3 is studyStartDate required, parsed as
				// dd.MM.yyyy in the default time zone; a bad date aborts the read like any other
				// misconfiguration.
				if (alarmSeries.getStudyStartType() == 3) {
					String studyStartDate = getStringValueOrException(
							properties, alarmId + ".studyStartDate");					
					SimpleDateFormat formater = new SimpleDateFormat("dd.MM.yyyy");
					try {
						alarmSeries.setStudyStartDate(formater.parse(studyStartDate));
					} catch (ParseException e) {
						throw new IllegalStateException(
								"Missconfiguration of mQuestDiary.properties:  durationFromStartOfThisDayInHours or durationFromStartOfNextDayInHours - dd.MM.yyyy - required");
					}
				}
				alarmSeries
						.setAlarmText(getStringValueOrException(properties,
								alarmId + ".alarmText"));
				// Optional key: missing or non-numeric gives -1, and only a positive limit makes
				// the exceeded message mandatory, so 0 or -1 needs no message.
				alarmSeries
						.setMaxElapsedTimeForInterviewStartInMinutes(getIntValue(
								properties, alarmId
										+ ".maxElapsedTimeForInterviewStartInMinutes",
								-1));
				if (alarmSeries.getMaxElapsedTimeForInterviewStartInMinutes() > 0) {
					alarmSeries
							.setMaxElapsedTimeForInterviewStartExceededMessage(getStringValueOrException(
									properties, alarmId
											+ ".maxElapsedTimeForInterviewStartExceededMessage"));
				}
				// Same pattern for reminders: a count of 2 requires alarmReminderTimeInMinutes,
				// while a missing count becomes -1 and skips it.
				alarmSeries.setAlarmReminderCount(getIntValue(properties,
						alarmId + ".alarmReminderCount", -1));
				if (alarmSeries.getAlarmReminderCount() > 0) {
					alarmSeries
							.setAlarmReminderTimeInMinutes(getIntValueOrException(
									properties, alarmId
											+ ".alarmReminderTimeInMinutes"));
				}

				alarmSeriesVector.addElement(alarmSeries);

			}

			AbstractAlarmSeries[] alarmSeriesArray = new AbstractAlarmSeries[alarmSeriesVector
					.size()];

			alarmSeriesVector.copyInto(alarmSeriesArray);

			return alarmSeriesArray;

		} catch (Exception e) {
			LOGGER.error("Error loading MQuestDiaryConfiguration", e);
		}

		return null;

	}

	/**
	 * parseInt also throws on null, so a missing key and a value such as "abc" both yield
	 * defaultValue.
	 */
	private int getIntValue(Properties properties, String key,
			int defaultValue) {
		try {
			return Integer.parseInt((String) properties
					.get(key));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	private String getStringValueOrException(Properties properties,
			String key) {
		String value = (String) properties.get(key);
		if (value == null) {
			throw new IllegalStateException(
					"Missconfiguration of mQuestDiary.properties: " + key);
		}
		return value;
	}

	/**
	 * A missing key and a non-numeric value both become an IllegalStateException naming the key,
	 * which getAlarmSeriesArray catches.
	 */
	private int getIntValueOrException(Properties properties, String key) {
		try {
			return Integer.parseInt((String) properties.get(key));
		} catch (Exception e) {
			throw new IllegalStateException(
					"Missconfiguration of mQuestDiary.properties: " + key);
		}
	}
	
	/**
	 * Read from the general mQuest properties DAO under diaryActive, not from the diary file; a
	 * null answer counts as not started.
	 */
	public boolean isStudyStarted() {
		Boolean studyStarted = AbstractQuestioningBaseFactory.getInstance()
				.getMQuestPropertiesDAO().getBoolean(
						"diaryActive", true, true);
		if (studyStarted != null) {
			return studyStarted.booleanValue();
		}

		return false;
	}

	public void setStudyStarted(boolean flag) {
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
				.setBoolean("diaryActive", flag, true);
	}
	
	/**
	 * A missing key gives null, not an empty array.
	 */
	public String[] getStudyGVs() {
		String value = properties.getProperty("studyGlobalVariables");
		Vector gvVec = null;
		if (value != null) {
			gvVec = StringUtil.string2Vector(value, ';');
		}
		String[] array = null;
		if (gvVec != null) {
			array = new String[gvVec.size()];
			gvVec.copyInto(array);
		}
		return array;
	}

	

	/**
	 * Only the first call constructs the instance and so loads the file; later calls return the
	 * same object.
	 */
	public static IMQuestDiaryDAO getInstance() {
		if (singleton == null) {
			singleton = new MQuestDiaryDAOPropertiesImpl();
		}
		return singleton;
	}
}
