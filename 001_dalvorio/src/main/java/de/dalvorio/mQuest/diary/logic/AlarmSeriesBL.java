package de.dalvorio.mQuest.diary.logic;

import de.dalvorio.core.io.FileUtils;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.diary.IMQuestDiaryTypes;
import de.dalvorio.mQuest.diary.dao.AlarmFileDAOImpl;
import de.dalvorio.mQuest.diary.dao.IAlarmDAO;
import de.dalvorio.mQuest.diary.dao.IMQuestDiaryDAO;
import de.dalvorio.mQuest.diary.dao.MQuestDiaryDAOPropertiesImpl;
import de.dalvorio.mQuest.diary.integration.AlarmIntegrationNativeWinCEImpl;
import de.dalvorio.mQuest.diary.integration.IAlarmIntegration;
import de.dalvorio.mQuest.diary.model.AbstractAlarmSeries;
import de.dalvorio.mQuest.diary.model.AlarmGrid;
import de.dalvorio.mQuest.diary.model.FixAlarmSeries;
import de.dalvorio.mQuest.diary.model.IntervalAlarmSeries;
import de.dalvorio.mQuest.diary.model.ScheduledAlarm;
import de.dalvorio.mQuest.diary.model.ScheduledSubAlarm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.me4se.impl.rms.RecordStoreImpl_file;

/**
 * Singleton business logic class that is responsible for initializing the start and end dates of the individual alarm 
 * series of an ESM diary study. This class also schedules the resulting alarms as native alarms.  
 */
public class AlarmSeriesBL implements IMQuestDiaryTypes {

	private static final boolean LOG_ALARM_SCHEDULE = true;

	/** Logging handle*/
	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor("de.dalvorio.mQuest.diary.logic.AlarmSeriesBL");
	/** Alarm series definitions loaded from the diary study DAO*/
	private AbstractAlarmSeries alarmSeriesArray[];
	/** The diary study data storage access object*/
	private IMQuestDiaryDAO diaryDao = MQuestDiaryDAOPropertiesImpl.getInstance();
	/** Alarm schedule storage*/
	private IAlarmDAO alarmScheduleDAO = new AlarmFileDAOImpl();

	/** Abstraction for native alarm calls to the OS*/
	private IAlarmIntegration alarmIntegration = new AlarmIntegrationNativeWinCEImpl();
	/** Singleton pattern*/
	private static AlarmSeriesBL singleton = null;

	/** 
	 * Do not instantiate directly. Use {@link #getInstance()} to retrieve object handle.
	 */
	private AlarmSeriesBL() {
		//load alarm series definitions and init startDate/endDate for them.
		initAlarmSeriesStartAndEnd();
	}
	
	/**
	 * Get singleton handle. 
	 * @return The single, internal AlarmSeriesBL instance
	 */
	public static AlarmSeriesBL getInstance() {
		if (singleton == null) {
			// Building the instance loads the series and computes their start and end dates.
			singleton = new AlarmSeriesBL();
		}
		return singleton;
	}

	/**
	 * Initialize the alarm series definitions from the diary study dao. The planned study start is either today,
	 * the next day or a fix date, depending on the start type. Stores the planned start and end date to the 
	 * respective alarm series.  
	 */
	public void initAlarmSeriesStartAndEnd() {
		// Replaces the held series, so earlier results from getAlarmSeries are no longer updated.
		alarmSeriesArray = diaryDao.getAlarmSeriesArray();
		for (int i = 0; i < alarmSeriesArray.length; i++) {
			Calendar cal = Calendar.getInstance();
			// Type 1 starts today, type 2 tomorrow and type 3 on the stored date. Any other value
			// keeps the current time, which acts like type 1.
			if (alarmSeriesArray[i].getStudyStartType() == 1) {
				cal.setTime(new Date(System.currentTimeMillis()));
			}
			else if (alarmSeriesArray[i].getStudyStartType() == 2) {
				cal.setTime(new Date(System.currentTimeMillis()));
				cal.add(Calendar.DATE, 1);
			}
			else if (alarmSeriesArray[i].getStudyStartType() == 3) {
				cal.setTime(alarmSeriesArray[i].getStudyStartDate());
			}
			// Midnight start means the end is also a midnight, the given number of days later.
			normalizeCal(cal);
			alarmSeriesArray[i].setStudyStartDate(cal.getTime());
			// Adding DATE keeps local midnight across daylight saving changes, where adding 24
			// hours would not.
			cal.add(Calendar.DATE, alarmSeriesArray[i].getStudyDurationInDays());
			alarmSeriesArray[i].setStudyEndDate(cal.getTime());
		}
	}
	
	/**
	 * Normalize a calendar to the beginning of the day.
	 * @param cal The calendar to normalize. Will be changed in place.
	 */
	private void normalizeCal(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * @return the alarmSeriesArray
	 */
	public AbstractAlarmSeries[] getAlarmSeries() {
		return this.alarmSeriesArray;
	}
	
	/**
	 * Plan the alarms of all alarm series and schedule them as native alarms.
	 */
	private void planAlarms() {
		//remove any scheduled alarms
		ScheduledAlarm[] scheduledAlarms = alarmScheduleDAO.loadScheduledAlarms();
		// Native alarms must be removed before the stored schedule is deleted, because their
		// native ids come only from that schedule.
		alarmIntegration.removeScheduledAlarms(scheduledAlarms);
		alarmScheduleDAO.deleteScheduledAlarms();

		//now schedule them again
		ScheduledAlarm sAlarm = null;
		Date minStudyStart = null;
		Date maxStudyEnd = null;
		Vector scheduledAlarmVec = new Vector();
		for (int i = 0; i < alarmSeriesArray.length; i++) {
			//plan interval alarms
			if (alarmSeriesArray[i].getType() == 1) {
				scheduleIntervalAlarm((IntervalAlarmSeries) alarmSeriesArray[i], scheduledAlarmVec);
			}
			else if (alarmSeriesArray[i].getType() == 2) {
				scheduleFixPerDayAlarm((FixAlarmSeries) alarmSeriesArray[i], scheduledAlarmVec);
			}
			
			//find minimum study start and maximum end of all alarm series
			if (minStudyStart == null || alarmSeriesArray[i].getStudyStartDate().before(minStudyStart)) {
				minStudyStart = alarmSeriesArray[i].getStudyStartDate();
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(alarmSeriesArray[i].getStudyEndDate());
			// The grace time for starting an interview is added to the end only when it is
			// positive. It then counts both in the comparison and in the stored finish.
			if (alarmSeriesArray[i].getMaxElapsedTimeForInterviewStartInMinutes() > 0) {
				cal.add(Calendar.MINUTE, alarmSeriesArray[i].getMaxElapsedTimeForInterviewStartInMinutes());
			}
			if (maxStudyEnd == null || cal.getTime().after(maxStudyEnd)) {
				if (alarmSeriesArray[i].getMaxElapsedTimeForInterviewStartInMinutes() > 0) {
					maxStudyEnd = cal.getTime();
				}
				else {
					maxStudyEnd = alarmSeriesArray[i].getStudyEndDate();
				}
			}
		}

		//write planned alarms to DAO
		scheduledAlarms = new ScheduledAlarm[scheduledAlarmVec.size()];
		
		//set alarm frame
		AlarmGrid alarmFrameGrid = new AlarmGrid();
		// Whole hours, truncated. From Monday 00:00 to Thursday 00:30 this is 72.5 hours, stored
		// as 72.
		long studyMaxLengthInHours = (maxStudyEnd.getTime() - minStudyStart.getTime()) / 1000 / 60 / 60;
		alarmFrameGrid.setStudyDurationInHours((int) studyMaxLengthInHours);
		alarmFrameGrid.setStartDate(minStudyStart.getTime());
		alarmFrameGrid.setFinishDate(maxStudyEnd.getTime());
		
		for (int i = 0; i < scheduledAlarms.length; i++) {
			sAlarm = (ScheduledAlarm) scheduledAlarmVec.elementAt(i);
			scheduledAlarms[i] = sAlarm;
		}
		alarmScheduleDAO.storeScheduledAlarms(scheduledAlarms);
		alarmScheduleDAO.storeAlarmGrid(alarmFrameGrid);
		
		// log generated alarms to file
		String logPath = AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1 ? "\\Temp" : RecordStoreImpl_file.rmsDir.getAbsolutePath();
		
		File d = new File(logPath);
		if (!d.exists())
			d.mkdirs();
		String logFileName = FileUtils.getUniqueFilename("mQuest_Alarms_", ".log", logPath, true);
		logToFile(logFileName, scheduledAlarmVec);
		// The started flag is set after the schedule and grid are stored. logToFile catches its
		// own IO errors, so a failed log does not stop it.
		diaryDao.setStudyStarted(true);
	}

	/**
	 * Schedule a fixPerDay interval alarm series.
	 * @param fixAlarmSeries Definition of the underlying alarm series
	 * @param scheduledAlarmVec The result vector, to which an individual ScheduledAlarm will be added upon completion.
	 */
	private void scheduleFixPerDayAlarm(FixAlarmSeries fixAlarmSeries, Vector scheduledAlarmVec) {
		//plan for each day
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(fixAlarmSeries.getStudyStartDate());
		Calendar variableCal = (Calendar) startCal.clone();
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(fixAlarmSeries.getStudyEndDate());
		Calendar fixTime = getDateForTimeInt(fixAlarmSeries.getFixAlarmTime());
		// The end date is exclusive. A start on Monday 00:00 with 3 days ends on Thursday 00:00,
		// so alarms are planned for Monday, Tuesday and Wednesday.
		while (variableCal.before(endCal)) {
			//generate a calendar in time to do the plan for this day that has the correct date but correct time

			fixTime.set(Calendar.DAY_OF_MONTH, variableCal.get(Calendar.DAY_OF_MONTH));
			fixTime.set(Calendar.MONTH, variableCal.get(Calendar.MONTH));
			fixTime.set(Calendar.YEAR, variableCal.get(Calendar.YEAR));

			// The same fixTime calendar is reused on every day. This works because planSingleAlarm
			// only reads it and clones it for reminders.
			planSingleAlarm(fixAlarmSeries, fixTime, scheduledAlarmVec);
			variableCal.add(Calendar.DATE, 1);
		}

	}

	/**
	 * Convert time of day given as integer of the form HHmm to a calendar based on the epoch date 0 with time set to HH:mm:00
	 * @param time time of day given in integer of the form HHmm
	 * @return a calendar based on date 0 with the given time of day
	 */
	public Calendar getDateForTimeInt(int time) {
		// Splits HHmm, e.g. 1730 gives 17 hours and 30 minutes. The default calendar is lenient,
		// so 1075 would become 11:15.
		int hours = time / 100;
		int minutes = time % 100;
		Calendar cal = Calendar.getInstance();
		// Only the time of day matters here. Callers overwrite day, month and year before use.
		cal.setTime(new Date(0));
		cal.set(Calendar.HOUR_OF_DAY, hours);
		cal.set(Calendar.MINUTE, minutes);
		cal.set(Calendar.SECOND, 0);
		return cal;
	}

	/**
	 * Schedule an intervall alarm series.
	 * @param intervalAlarmSeries Definition of the underlying alarm series
	 * @param scheduledAlarmVec The result vector, to which an individual ScheduledAlarm will be added upon completion.
	 */
	private void scheduleIntervalAlarm(IntervalAlarmSeries intervalAlarmSeries, Vector scheduledAlarmVec) {
		//plan for each day
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(intervalAlarmSeries.getStudyStartDate());
		Calendar variableDayCal = (Calendar) startCal.clone();
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(intervalAlarmSeries.getStudyEndDate());

		Calendar dailyStartTime = getDateForTimeInt(intervalAlarmSeries.getIntervalDailyStartTime());
		Calendar dailyEndTime = getDateForTimeInt(intervalAlarmSeries.getIntervalDailyEndTime());
		// This calendar is shared across days. Only its date fields are replaced each day, so it
		// keeps the daily end time.
		Calendar endOfDayTimeIntervallHourCal = (Calendar) dailyEndTime.clone();
		while (variableDayCal.before(endCal)) {
			//generate a calendar in time to do the plan for this day that has the correct date but correct time
			Calendar variableIntervallHourCal = (Calendar) dailyStartTime.clone();
			variableIntervallHourCal.set(Calendar.DAY_OF_MONTH, variableDayCal.get(Calendar.DAY_OF_MONTH));
			variableIntervallHourCal.set(Calendar.MONTH, variableDayCal.get(Calendar.MONTH));
			variableIntervallHourCal.set(Calendar.YEAR, variableDayCal.get(Calendar.YEAR));
			endOfDayTimeIntervallHourCal.set(Calendar.DAY_OF_MONTH, variableDayCal.get(Calendar.DAY_OF_MONTH));
			endOfDayTimeIntervallHourCal.set(Calendar.MONTH, variableDayCal.get(Calendar.MONTH));
			endOfDayTimeIntervallHourCal.set(Calendar.YEAR, variableDayCal.get(Calendar.YEAR));

			// The end time is inclusive: with 0900 to 1200 every 60 minutes the alarms fall at
			// 09:00, 10:00, 11:00 and 12:00.
			while (variableIntervallHourCal.before(endOfDayTimeIntervallHourCal) || variableIntervallHourCal.equals(endOfDayTimeIntervallHourCal)) {
				planSingleAlarm(intervalAlarmSeries, variableIntervallHourCal, scheduledAlarmVec);
				variableIntervallHourCal.add(Calendar.MINUTE, intervalAlarmSeries.getIntervalDurationInMinutes());
			}
			variableDayCal.add(Calendar.DATE, 1);
		}
	}

	/**
	 * Plan a single ScheduledAlarm
	 * @param alarmSeries Definition of the underlying alarm series
	 * @param planAlarm A calendar object representing the planned date and time of this alarm.
	 * @param scheduledAlarmVec The result vector, to which an individual ScheduledAlarm will be added upon completion.
	 * @return created ScheduledAlarm as scheduledAlarmVec is just a buffer for writing them to the DAO.
	 */
	private ScheduledAlarm planSingleAlarm(AbstractAlarmSeries alarmSeries, Calendar planAlarm, Vector scheduledAlarmVec) {
		//do not schedule alarms whose time already lies in the past
		long time = planAlarm.getTime().getTime();
		// Alarms in the past are dropped, so no native alarm is set and nothing is added to the
		// vector. Their reminders are dropped too, even those still in the future.
		if (time < System.currentTimeMillis()) {
			return null;
		}

		ScheduledAlarm sAlarm = new ScheduledAlarm();
		// The alarm time in milliseconds is also the alarm id, and the native alarm text carries
		// that time as well.
		sAlarm.setId(time);
		sAlarm.setAlarmTime(time);
		sAlarm.setAlarmSeriesRefId(alarmSeries.getAlarmId());
		long nativeId;
		nativeId = alarmIntegration.scheduleCustomAlarm("\"" + alarmSeries.getAlarmText() + "\"" + " " + time + " ", planAlarm.get(Calendar.YEAR), planAlarm.get(Calendar.MONTH), planAlarm.get(Calendar.DAY_OF_MONTH), planAlarm.get(Calendar.HOUR_OF_DAY), planAlarm.get(Calendar.MINUTE), planAlarm.get(Calendar.SECOND));
		sAlarm.setNativeAlarmId(nativeId);

		if (alarmSeries.getAlarmReminderCount() > 0) {
			Calendar subAlarmCal = (Calendar) planAlarm.clone();
			ScheduledSubAlarm[] subAlarmIds = new ScheduledSubAlarm[alarmSeries.getAlarmReminderCount()];
			for (int i = 0; i < alarmSeries.getAlarmReminderCount(); i++) {
				subAlarmIds[i] = new ScheduledSubAlarm();
				// Reminders add up from the main alarm. With 3 reminders every 10 minutes and an
				// alarm at 14:00 they fall at 14:10, 14:20 and 14:30.
				subAlarmCal.add(Calendar.MINUTE, alarmSeries.getAlarmReminderTimeInMinutes());
				nativeId = alarmIntegration. scheduleCustomAlarm("\"Reminder:\n" + alarmSeries.getAlarmText() + "\"", subAlarmCal.get(Calendar.YEAR), subAlarmCal.get(Calendar.MONTH), subAlarmCal.get(Calendar.DAY_OF_MONTH), subAlarmCal.get(Calendar.HOUR_OF_DAY), subAlarmCal.get(Calendar.MINUTE), subAlarmCal.get(Calendar.SECOND));
				subAlarmIds[i].setNativeAlarmId(nativeId);
				subAlarmIds[i].setAlarmTime(subAlarmCal.getTime().getTime());
			}
			sAlarm.setSubAlarmIds(subAlarmIds);
		}
		// Added only after the main alarm and all reminders were handed to the native alarm
		// system.
		scheduledAlarmVec.addElement(sAlarm);
		return sAlarm;

	}

	/**
	 * Log the alarm schedule to the given file. 
	 * @param fileName Target log file name
	 * @param scheduleAlarms Vector of ScheduledAlarm instances
	 */
	private void logToFile(String fileName, Vector scheduleAlarms) {
		//write logstring to the file.
		try (FileOutputStream fout = new FileOutputStream(new File(fileName));
				OutputStreamWriter osw = new OutputStreamWriter(fout);
				BufferedWriter writer = new BufferedWriter(osw)) {
			String message = "";
			for (int i = 0; i < scheduleAlarms.size(); i++) {
				ScheduledAlarm sAlarm = (ScheduledAlarm) scheduleAlarms.elementAt(i);
				message = "Alarm [id=" + sAlarm.getId() + "] on: " + new Date(sAlarm.getAlarmTime());
				writer.write(message);
				writer.newLine();
				if (sAlarm.getSubAlarms() != null) {
					for (int j = 0; j < sAlarm.getSubAlarms().length; j++) {
						// Reminder lines carry the id of their parent alarm.
						message = "\tsubAlarm [id=" + sAlarm.getId() + "] on: " + new Date(sAlarm.getSubAlarms()[j].getAlarmTime());
						writer.write(message);
						writer.newLine();
					}
				}
			}
			writer.flush();
			writer.close();
			fout.close();
		}
		catch (IOException e1) {
			logger.error("Could not log to file:", e1);
		}
	}
	
	/**
	 * Were the studies already started and alarms were scheduled for them?
	 * @return True if started, false otherwise.
	 */
	public boolean isStudyStarted() {
		return diaryDao.isStudyStarted();
	}
	
	/**
	 * Is the study still active
	 * @return True or false
	 */
	public boolean isStudyStillActive() {
		if (isStudyStarted()) {
			AlarmGrid alarmFrameGrid = alarmScheduleDAO.loadAlarmGrid();
			Date now = new Date();

			// Without a stored grid, a started study counts as inactive.
			if (alarmFrameGrid != null) {
				Calendar fin = Calendar.getInstance();
				fin.setTime(new Date(alarmFrameGrid.getFinishDate()));
				// The finish is the latest series end plus its grace time. The study counts as
				// active only strictly before that moment.
				if (fin.getTime().after(now)) {
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	/**
	 * Retrieve alarm series by its reference id
	 * @param alarmSeriesRefId The alarm series ref id
	 * @return AbstractAlarmSeries instance or null if no matching series could be found.
	 */
	public AbstractAlarmSeries getAlarmSeriesById(String alarmSeriesRefId){
		for (int i = 0; i < alarmSeriesArray.length; i++) {
			// The id must be non-null because equals is called on it. The first matching series
			// wins.
			if (alarmSeriesRefId.equals(alarmSeriesArray[i].getAlarmId())){
				return alarmSeriesArray[i];
			}
		}
		return null;
		
	}

	/**
	 * Initialize the study GVs with empty values. 
	 */
	private void initializeStudyGVs() {
		String[] studyGVs = diaryDao.getStudyGVs();
		// With no study GVs defined, nothing is set.
		if (studyGVs != null) {
			IMQuestPropertiesDAO propertiesDAO = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
			for (int i = 0; i < studyGVs.length; i++) {
				propertiesDAO.setGlobalVarValue(studyGVs[i], "");
			}
		}
	}
	
	/**
	 * Remove the study GVs.
	 */
	private void removeStudyGVs() {
		//remove gvs
		String[] studyGVs = diaryDao.getStudyGVs();
		if (studyGVs != null) {
			IMQuestPropertiesDAO propertiesDAO = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
			for (int i = 0; i < studyGVs.length; i++) {
				propertiesDAO.removeGlobalVar(studyGVs[i]);
			}
		}
	}
	
	/**
	 * Start a study by planning all alarm series, initializing GVs and recording, when the study was started.
	 */
	public void startStudy() {
		// Alarms are planned before the GVs are set and the start time is recorded.
		planAlarms();
		initializeStudyGVs();
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setLong("studiesStart", System.currentTimeMillis(), true);
	}

	/**
	 * Stop a study by deleting the alarm schedule, removing study GVs and erasing start time, finish time and interview count.
	 */
	public void finishStudy() {
		removeStudyGVs();
		//erase the wake-up trigger file
		new File("\\mQuest\\wakeUp.dat").delete();

		// The grid is deleted first, so isStudyStillActive reports false from here on.
		alarmScheduleDAO.deleteAlarmGrid();
		ScheduledAlarm[] scheduledAlarms = alarmScheduleDAO.loadScheduledAlarms();
		// As in planAlarms, native alarms are removed while their ids can still be loaded.
		alarmIntegration.removeScheduledAlarms(scheduledAlarms);
		alarmScheduleDAO.deleteScheduledAlarms();
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().removeProperty("studiesStart", true);
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().removeProperty("studiesInterviewCount", true);
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().removeProperty("studiesFinish", true);
		diaryDao.setStudyStarted(false);
	}

	/**
	 * Called, if an interview in a study was completed by a user after an alarm was fired. Marks the alarm as done,
	 * increments the interview count and records the finish time.
	 */
	public void studyInterviewDone() {
		// Set by startedInterview. If it is missing, the last native alarm id is used instead.
		Long lastAlarmId = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getLong("CURRENT_INTERVIEW_ALARM_REF_ID", true, true);
		if (lastAlarmId == null) {
			lastAlarmId = new Long(alarmIntegration.getLastAlarmId());
		}
		ScheduledAlarm sAlarm = alarmScheduleDAO.getScheduledAlarmById(lastAlarmId);
		if (sAlarm != null) {
			sAlarm.setInterviewDone(true);
			alarmScheduleDAO.storeScheduledAlarm(sAlarm);
		}

		//increment the study interview count
		int interviewCnt = 0;
		// A missing count starts at 0, so the first finished interview stores 1.
		if (AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().hasProperty("studiesInterviewCount", true)) {
			interviewCnt = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getInt("studiesInterviewCount", true, true);
		}
		interviewCnt++;
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setInt("studiesInterviewCount", interviewCnt, true);
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setLong("studiesFinish", System.currentTimeMillis(), true);
		// Cleared so that a later call does not mark the same alarm again.
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().removeProperty("CURRENT_INTERVIEW_ALARM_REF_ID", true);
	}
	
	/**
	 * Cleanup method, called, when an interview cancelled by the user. Removes alarm reference from internal properties dao. 
	 */
	public void studyInterviewCanceled() {
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().removeProperty("CURRENT_INTERVIEW_ALARM_REF_ID", true);
	}

	/**
	 * Called, when an alarm was fired and the user starts an interview. 
	 * Cancel all subalarms (i.e. reminders) that were planned for that alarm.
	 * Store the id of the alarm as current-alarm-to-be-processed in the properties.
	 * @param sAlarm The started alarm
	 */
	public void startedInterview(ScheduledAlarm sAlarm) {
		// Only the reminders are cancelled. The main alarm has already fired.
		alarmIntegration.removeSubAlarms(sAlarm.getSubAlarms());
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setLong("CURRENT_INTERVIEW_ALARM_REF_ID", sAlarm.getId(), true);
	}


}
