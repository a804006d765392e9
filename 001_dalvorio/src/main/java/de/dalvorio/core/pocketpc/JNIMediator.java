package de.dalvorio.core.pocketpc;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.core.me.log4midp.Category;

import java.io.File;

/**
 * JNI bridge to the native Pocket PC library; native calls are only made
 * in the Pocket PC environment.
 */
public class JNIMediator {


	static Category cat = Category.getInstance("de.dalvorio.core.pocketpc.JNIMediator");
	public static String SYSTEM_EXEC_WM_IMAGE_VIEWER = "\\Windows\\pimg.exe";
	public static String SYSTEM_EXEC_WM_WIN_MEDIA_PLAYER = "\\Windows\\wmplayer.exe";
	
	/**
	 * Values for connect(int); they are passed unchanged to the native side.
	 */
	public static final int CONNECT_INTERNET =       1;
	
	public static final int CONNECT_CORPORATE_NET =  2;
	
	static {
		// The library is loaded only in environment 1, the only environment in which the wrappers
		// below call native code. Any Throwable is logged and swallowed, so class initialization
		// never fails. If loading failed, each later native call throws UnsatisfiedLinkError, and
		// the guarded wrappers turn that into their error codes.
		try {
			if (AbstractQuestioningBaseFactory.getInstance().getEnvironment()
					== 1) {
				System.loadLibrary("PPCJNIBridge");
			}
		} catch (Throwable t) {
			cat.error("initialization of PPCJNIBridge failed",t);
		}
	}

	/**
	 * show/hide smart keyboard of pocket pc (jni)
	 * 
	 * applies only on pocket pc systems!
	 * 
	 * @param show
	 *            set true to show smart keyboard
	 * 
	 * @return 0 if OK or not applicable, -1 on error
	 */
	public static int showSip(boolean show) {

		// The stored property is read only while the global smartkeyboard flag is on. With the
		// flag off, the keyboard is never toggled. A null property counts as enabled.
		boolean useSmartKeyboard = MQuestConfiguration.smartkeyboard;

		if (useSmartKeyboard) {

			Boolean displaySkb = AbstractQuestioningBaseFactory.getInstance() //
					.getMQuestPropertiesDAO() //
					.getBoolean(//
							MQuestConfigurationKeys.SMARTKEYBOARD, //
							true, true);
			
			if (displaySkb==null){
				useSmartKeyboard=true;
			}else{
				useSmartKeyboard=displaySkb;				
			}
		}

		// Outside environment 1, or with the keyboard disabled, this reports 0 ("not applicable")
		// rather than an error.
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1
				&& useSmartKeyboard) {
			try {
				jShowSip(show);
				return 0;
			} catch (Throwable t) {
				cat.error("showSip: ", t);
				return -1;
			}
		} else {
			return 0;
		}
	}

	protected static native int jShowSip(boolean show);

	/**
	 * Copies a file.
	 * 
	 * @param pathTo
	 *            path and name of the original file
	 * @param pathFrom
	 *            path and name to the copy
	 * 
	 * @return 0 if OK, otherwise return code is specific to device
	 */
	public static int copyFile(String pathTo, String pathFrom) {

		// Returns -1 both outside environment 1 and when the native call throws, so callers cannot
		// tell the two apart.
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				return jCopyFile( pathTo,pathFrom);
			} catch (Throwable t) {
				cat.error("copyFile: ", t);
				return -1;
			}
		} else {
			return -1;
		}
	}

	protected native static int jCopyFile(String pathTo, String pathFrom);

	public static int connect(int connectionType) {
		// Unlike copyFile, this returns 0 outside environment 1. -1000 marks a Throwable from the
		// native call.
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				return jConnect(connectionType);
			} catch (Throwable t) {
				cat.error("connect: ", t);
				return -1000;
			}
		} else {
			return 0;
		}
	}

	protected static native int jConnect(int connectInternet);

	public static int closeConnectRasConnection() {
		// Same codes as connect: 0 outside environment 1, and -1000 if the native call throws.
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				return jCloseConnectRasConnection();
			} catch (Throwable t) {
				cat.error("closeConnectRasConnection: ", t);
				return -1000;
			}
		} else {
			return 0;
		}
	}

	protected static native int jCloseConnectRasConnection();

	/**
	 * start an exe file via CreateProcess
	 * 
	 * applies only on pocket pc systems!
	 * 
	 * @param programName
	 *            name of the executable to be run
	 * @param params
	 *            arguments to the executable
	 * @return process ID if exe started, 0xFFFFFFFFFFFFFFFF = -1 if error
	 */
	public static long systemExec(String programName, String params) {

		// The native result is a long process ID. -1 covers both a thrown error and a non-device
		// environment.
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				long processID = jSystemExec(programName, params);
				return processID;
			} catch (Throwable t) {
				cat.error("systemExec: ", t);
				return -1;
			}

		} else {
			return -1;
		}
	}

	/**
	 * start an exe file via CreateProcess and wait for end
	 * 
	 * applies only on pocket pc systems!
	 * 
	 * @param programName
	 *            name of the executable to be run
	 * @param params
	 *            arguments to the executable
	 * @return result of the native call, -1 if error
	 */
	public static int systemExecAndWait(String programName, String params) {

		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				return jSystemExecAndWait(programName, params);
			} catch (Throwable t) {
				cat.error("systemExecAndWait: ", t);
				return -1;
			}

		} else {
			return -1;
		}
	}

	protected static native long jSystemExec(String programName, String params);

	protected static native int jSystemExecAndWait(String programName,
			String params);

	/**
	 * kill a process by handle ID or title name
	 * 
	 * applies only on pocket pc systems!
	 * 
	 * @param procHandle
	 *            handle ID of process to be closed is prio
	 * @param procTitle
	 *            title name of process to be closed
	 * @return handle ID of terminated process
	 */
	public static long systemTerminateProcess(long procHandle, String procTitle) {

		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				long ret = jSystemTerminateProcess(procHandle, procTitle);
				return ret;
			} catch (Throwable t) {
				cat.error("systemTerminateProcess: ", t);
				return -1;
			}
		} else {
			return -1;
		}
	}

	protected static native long jSystemTerminateProcess(long procHandle,
			String procTitle);

	/**
	 * initialize audio recorder
	 * 
	 * @return 0 if OK, otherwise return code is specific to device
	 */
	public static int initAudioRecorder() {
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				return jMQInitAudioRecorder();
			} catch (Throwable t) {
				cat.error("init audio recorder: ", t);
				return -1;
			}
		} else {
			return -1;
		}
	}

	protected static native int jMQInitAudioRecorder();
	
	/**
	 * clean the audio recorder
	 * 
	 * @return 0 if OK, otherwise return code is specific to device
	 */
	public static int cleanAudioRecorder(){
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				return jMQCleanAudioRecorder();
			} catch (Throwable t) {
				cat.error("clean audio recorder: ", t);
				return -1;
			}
		} else {
			return -1;
		}
	}

	protected static native int jMQCleanAudioRecorder();

	/**
	 * record audio to file
	 * 
	 * @param filePath
	 *            absolute filename of sound file including extension
	 * @param maxDuration
	 *            maximum duration of the recording, must be greater than 0
	 * @return 0 if OK, otherwise return code is specific to device
	 */
	public static int recordAudio(String filePath,int maxDuration) {
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				// The check sits inside the try, so a maxDuration below 1 is logged and reported
				// as -1 instead of being thrown. It is skipped entirely outside environment 1.
				if (maxDuration < 1) {
					throw new IllegalArgumentException("maxDuration must be greater than 0");
				}
				int ret = jMQRecordAudio(filePath,maxDuration);
				return ret;
			} catch (Throwable t) {
				cat.error("recordAudio: ", t);
				return -1;
			}
		} else {
			return -1;
		}
	}

	protected static native int jMQRecordAudio(String filePath,int maxDuration);

	/**
	 * play media file
	 * 
	 * @param filePath
	 *            absolute filename of media file including extension
	 * @return 0 if OK, -2 if the file does not exist, otherwise return code is specific to device
	 */
	public static int playAudio(String filePath) {
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			// A missing file gives -2 before the native call is made, so only existing files reach
			// the native player.
			if (new File(filePath).exists()) {
				try {
					int ret = jMQPlayAudio(filePath);
					return ret;
				} catch (Throwable t) {
					cat.error("playAudio: ", t);
					return -1;
				}
			} else {
				return -2;
			}
		} else {
			return -1;
		}
	}

	protected static native int jMQPlayAudio(String filePath);
	
	/**
	 * stop recording the audio
	 * 
	 * @return 0 if OK, otherwise return code is specific to device
	 */
	public static int stopRecordAudio(){
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				int ret = jMQStopRecordAudio();
				return ret;
			} catch (Throwable t) {
				cat.error("stopRecordAudio: ", t);
				return -1;
			}
		} else {
			return -1;
		}
	}

	protected static native int jMQStopRecordAudio();

	/**
	 * stop playing the audio
	 * 
	 * @return 0 if OK, otherwise return code is specific to device
	 */
	public static int stopPlayAudio(){
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				int ret = jMQStopPlayAudio();
				return ret;
			} catch (Throwable t) {
				cat.error("stopPlayAudio: ", t);
				return -1;
			}
		} else {
			return -1;
		}
	}
	
	protected static native int jMQStopPlayAudio();

	/**
	 * @return the device model, "No device" if the native call fails,
	 *         "default" outside the Pocket PC environment
	 */
	public static String getDeviceModel() {
		// The fallback strings are compared like real models by JNIWM5Mediator.recordVideo and
		// recordPicture.
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				String ret = jGetDeviceModel();
				return ret;
			} catch (Throwable t) {
				cat.error("GetDeviceModel: ", t);
				return "No device";
			}
		} else {
			return "default";
		}
	}

	protected static native String jGetDeviceModel();

	public static byte getDeviceBatteryStatus() {
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				return jGetDeviceBatteryStatus();
			} catch (Throwable t) {
				cat.error("GetDeviceBatteryStatus: ", t);
				return -1;
			}
		} else {
			// Outside environment 1 a full battery (100) is reported. -1 marks a failed native
			// call and fits the signed byte range.
			return 100;
		}
	}

	protected static native byte jGetDeviceBatteryStatus();

	/**
	 * show hourglass cursor
	 * 
	 * @param showHourGlass
	 *            true shows cursor, false disables cursor
	 * @return 0 if OK, otherwise return code is specific to device
	 */
	public static int showWaitCursor(boolean showHourGlass) {

		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				int ret = jShowWaitCursor(showHourGlass);
				return ret;
			} catch (Throwable t) {
				cat.error("ShowWaitCursor: ", t);
				return -1;
			}
		} else {
			return -1;
		}
	}

	protected static native int jShowWaitCursor(boolean showHourGlass);
	
	/**
	 * waits until ActiveSync session is established
	 * 
	 * @return 1 -> success 0 -> an unknown error 2 -> wait time for active
	 *         connection exceeds, try again?
	 */
	public static int waitForActiveSyncConnection() {
		// Unlike most wrappers, there is no environment check and no catch. Outside environment 1,
		// or without the library, the error from the native call reaches the caller. Codes other
		// than 1 are logged but still returned.
		int ret = jwaitForActiveSyncConnection();
		if (ret != 1) {
			cat.error("waitForActiveSyncConnection: errorCode " + ret + " returned.");
		}
		return ret;
	}
	protected static native int jwaitForActiveSyncConnection();

	
	/**
	 * Sets an alarm with a predefined message.
	 * 
	 * @return result of the native call, -1 outside the Pocket PC environment
	 */
	public static long scheduleAlarm(String id, int year, int month, int day,
			int hour, int min, int seconds) {
		// No try/catch here, so an error thrown by the native call reaches the caller.
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			return jscheduleAlarm(id, year, month, day, hour, min, seconds);
		} else {
			return -1;
		}
	}

	protected static native long jscheduleAlarm(String id, int year, int month,
			int day, int hour, int min, int seconds);
	
	/**
	 * Sets an alarm with a custom message.
	 * 
	 * @param alarmText
	 *            message to display
	 * @return result of the native call, -1 outside the Pocket PC environment
	 */	
	public static long scheduleCustomAlarm(String alarmText, int year, int month, int day,
			int hour, int min, int seconds) {
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			return jscheduleCustomAlarm(alarmText, year, month, day, hour, min, seconds);
		} else {
			return -1;
		}
	}
	
	protected static native long jscheduleCustomAlarm(String alarmText, int year, int month, int day,
			int hour, int min, int seconds);
	
	public static int deScheduleAlarm(long id) {
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			// Outside environment 1 this reports 0. Errors from the native call are not caught.
			return jdeScheduleAlarm(id);
		} else {
			return 0;
		}
	}

	protected static native int jdeScheduleAlarm(long id);

	/**
	 * sets system time on device
	 */
	public static void setSystemTime(int year, int month, int day,
			int hour, int min, int seconds) {
		// Outside environment 1 this does nothing. Errors from the native call are not caught.
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			jSetSystemTime(year, month, day, hour, min, seconds);
		} 
	}

	protected static native void jSetSystemTime(int year, int month, int day,
			int hour, int min, int seconds);
	
	private static native void jwait4NextAlarm();
	private static native void jpowerOn();	

	/**
	 * Shows the windows clock with an OK-Button
	 */
	public static native int jShowClock();

    
}
