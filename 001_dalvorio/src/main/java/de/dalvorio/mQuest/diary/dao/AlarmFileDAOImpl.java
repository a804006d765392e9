/*
 * Persists the alarm grid and the list of scheduled alarms as Java-serialized objects in two files
 * inside the ME4SE record-store directory. Each operation reads or rewrites a whole file, with no
 * partial updates. Read errors are logged and give null, and write IOExceptions are logged and
 * swallowed, so callers see a missing grid or an empty schedule instead of an exception.
 */
package de.dalvorio.mQuest.diary.dao;

import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.diary.model.AlarmGrid;
import de.dalvorio.mQuest.diary.model.ScheduledAlarm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.me4se.impl.rms.RecordStoreImpl_file;

/**
 * 
 * <p>
 * Title: mQuest
 * <p>
 * Description: File Based implementation for mQuest Diary Alarm Management;
 * 
 */
public class AlarmFileDAOImpl implements IAlarmDAO {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor("de.dalvorio.mQuest.diary.dao.AlarmFileDAOImpl");

	private static final String ALARM_SCHEDULES_FILE = "alarmSchedules.dat";

	private static final String ALARM_GRID_FILE = "alarmGrid.dat";

	/**
	 * Shares the directory the ME4SE file-based record stores use.
	 */
	private static final File PERSIST_FILE_DIR = RecordStoreImpl_file.rmsDir;

	public AlarmFileDAOImpl() {
	}

	public synchronized AlarmGrid loadAlarmGrid() {
		AlarmGrid alarmGrid = (AlarmGrid) readObject(ALARM_GRID_FILE);
		return alarmGrid;
	}

	/**
	 * A missing or unreadable file becomes an empty array, so callers can loop without a null
	 * check.
	 */
	public synchronized ScheduledAlarm[] loadScheduledAlarms() {
		ScheduledAlarm[] schedule = (ScheduledAlarm[]) readObject(ALARM_SCHEDULES_FILE);
		if (schedule == null) {
			schedule = new ScheduledAlarm[0];
		}
		return schedule;
	}

	/**
	 * Linear scan over a fresh read of the file; the first alarm with that id wins.
	 */
	public synchronized ScheduledAlarm getScheduledAlarmById(long id) {
		ScheduledAlarm[] alarms = loadScheduledAlarms();
		if (alarms != null) {
			for (int i = 0; i < alarms.length; i++) {
				if (alarms[i].getId() == id) {
					return alarms[i];
				}
			}
		}
		return null;
	}

	public synchronized void storeAlarmGrid(AlarmGrid alarmGrid) {
		writeObject(alarmGrid, ALARM_GRID_FILE);
	}

	/**
	 * Returns null both when the file does not exist and when reading or deserializing fails.
	 */
	private synchronized Object readObject(String fileName) {
		FileInputStream fin = null;
		try {

			File file = new File(PERSIST_FILE_DIR, fileName);
			if (!file.exists()) {
				return null;
			}
			fin = new FileInputStream(file);
			ObjectInputStream oin = new ObjectInputStream(fin);
			Object obj = oin.readObject();
			return obj;

		} catch (Exception e) {
			logger.error("Error during reading the object out of a file:"
					+ fileName, e);
			return null;
		} finally {
			IOUtils.closeQuietly(fin);
		}
	}

	/**
	 * FileOutputStream truncates any existing file, so the written object fully replaces the
	 * previous content.
	 */
	private synchronized void writeObject(Object objToWrite, String fileName) {
		FileOutputStream fout = null;
		File file = new File(PERSIST_FILE_DIR, fileName);
		try {
			fout = new FileOutputStream(file);
			ObjectOutputStream oout = new ObjectOutputStream(fout);
			oout.writeObject(objToWrite);
			fout.close();
		} catch (IOException e) {
			logger.error("Error during writing the object to the file:"
					+ fileName, e);
		} finally {
			IOUtils.closeQuietly(fout);
		}
	}

	public synchronized void deleteAlarmGrid() {
		File file = new File(PERSIST_FILE_DIR, ALARM_GRID_FILE);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Upsert by id: with ids 3 and 5 stored, storing id 5 replaces it in place and keeps length 2,
	 * while storing id 7 appends it, giving length 3.
	 */
	public synchronized void storeScheduledAlarm(ScheduledAlarm scheduledAlarm) {
		ScheduledAlarm[] currentAlarms = loadScheduledAlarms();
		boolean foundInPersistence = false;
		for (int i = 0; i < currentAlarms.length; i++) {
			if (currentAlarms[i].getId() == scheduledAlarm.getId()) {
				currentAlarms[i] = scheduledAlarm;
				foundInPersistence = true;
				break;
			}
		}
		if (!foundInPersistence) {
			ScheduledAlarm[] newAlarms = new ScheduledAlarm[currentAlarms.length + 1];
			System.arraycopy(currentAlarms, 0, newAlarms, 0,
					currentAlarms.length);
			newAlarms[newAlarms.length - 1] = scheduledAlarm;
			// write the scheduled alarms to the file
			writeObject(newAlarms, ALARM_SCHEDULES_FILE);
		} else {
			// don't change the array length, just update the alarm object
			// for the alarmId
			writeObject(currentAlarms, ALARM_SCHEDULES_FILE);
		}
	}

	/**
	 * Deletes unconditionally; on a missing file File.delete just returns false.
	 */
	public synchronized void deleteScheduledAlarms() {
		File file = new File(PERSIST_FILE_DIR, ALARM_SCHEDULES_FILE);
		file.delete();
	}

	/**
	 * Replaces the whole stored schedule with the given array.
	 */
	public void storeScheduledAlarms(ScheduledAlarm[] scheduledAlarms) {
		writeObject(scheduledAlarms, ALARM_SCHEDULES_FILE);
	}

}
