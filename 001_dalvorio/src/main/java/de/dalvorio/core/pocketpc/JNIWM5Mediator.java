package de.dalvorio.core.pocketpc;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.businesslogic.MQuestLogicHelper;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.core.me.log4midp.Category;

import java.util.Vector;

/**
 * JNI bridge to the native Windows Mobile 5 library; native calls are only
 * made in the Pocket PC environment.
 */
public class JNIWM5Mediator {


	static Category cat = Category.getInstance("de.dalvorio.core.pocketpc.JNIWM5Mediator");	
	static {
		// Same loading rule as JNIMediator: the library is loaded only in environment 1, and a
		// failure is only logged. Later native calls then fail and are reported as -1000 where
		// they are caught.
		try {
			if (AbstractQuestioningBaseFactory.getInstance().getEnvironment()
					== 1) {
				System.loadLibrary("WM5JNIBridge");
			}
		} catch (Throwable t) {
			cat.error("initialization of WM5JNIBridge failed",t);
		}
	}


    
	/**
	 * record video
	 * 
	 * @param filePath
	 *            filepath of video clip without extension
	 * @param fileName
	 *            name of video clip without extension
	 * @param maxDuration
	 *            duration of video clip, must be greater than 0
	 * @return 0 if OK, otherwise return code is specific to device
	 */
	public static int recordVideo(String filePath, String fileName,int maxDuration) {
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				// The check is inside the try, so a maxDuration below 1 comes back as -1000
				// instead of being thrown. -1001 is kept for the non-device environment.
				if (maxDuration < 1) {
					throw new IllegalArgumentException("maxDuration must be greater than 0");
				}
				
				// configured devices record through the external CamStarter program
				Vector camStarterDeviceVector = StringUtil.string2Vector( MQuestConfiguration.camStarterDevices,';' ) ;
				// The device model must equal one entry of the semicolon-separated
				// camStarterDevices setting exactly.
				if( camStarterDeviceVector != null && camStarterDeviceVector.contains( JNIMediator.getDeviceModel() ) ){
					// Each argument is quoted so a path with spaces stays one argument. For
					// example, maxDuration 30, filePath "\My Video" and fileName "clip" give
					// "videodur=30" "path=\My Video" "file=clip".
					String args = "\"videodur=" + maxDuration + "\"" + ' ' + 
					   			  "\"path=" + filePath + "\"" + ' ' + "\"file=" + fileName + "\"";
					
					// A -1 here comes from systemExecAndWait, not from this method's own
					// -1000/-1001 codes.
					int retVal = JNIMediator.systemExecAndWait( "\\mQuest\\CamStarter.exe", args );

					return retVal;
				}
									
				return jRecordVideo(filePath,fileName,maxDuration);
				
			} catch (Throwable t) {
				cat.error("recordVideo: ", t);
				return -1000;
			}
		} else {
			return -1001;
		}
	}

	protected static native int jRecordVideo(String filePath, String fileName,
			int maxDuration);

	/**
	 * record picture
	 * 
	 * @param filePath
	 *            filepath of picture without extension
	 * @param fileName
	 *            name of picture file without extension
	 * @return 0 if OK, otherwise return code is specific to device
	 */
	public static int recordPicture(String filePath, String fileName) {
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				
				Vector camStarterDeviceVector = StringUtil.string2Vector( MQuestConfiguration.camStarterDevices,';' ) ;
				if( camStarterDeviceVector != null && camStarterDeviceVector.contains( JNIMediator.getDeviceModel() ) ){
					
					
					// Same arguments as in recordVideo, but without a duration.
					String args = "\"path=" + filePath + "\"" + ' ' + 
								  "\"file=" + fileName + "\"";
									
					int retVal = JNIMediator.systemExecAndWait( "\\mQuest\\CamStarter.exe", args );

					return retVal;
				}
				
				int ret = jRecordPicture(filePath,fileName);
				return ret;
			} catch (Throwable t) {
				cat.error("jRecordPicture: ", t);
				return -1000;
			}
		} else {
			return -1001;
		}
	}

	protected static native int jRecordPicture(String filePath, String fileName);

	/**
	 * 
	 * @return device unique ID as hex string or an empty String if called in a
	 *         non-device environment (e.g. simulator) or on error
	 */
	public static String getDeviceUniqueId() {

		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			try {
				// The native call fills this fixed 20-byte buffer; 20 bytes encode to 40 hex
				// digits.
				byte[] buffer = new byte[20];
				jGetDeviceUniqueId(buffer);
				return new String(DataStructUtil.encodeHex(buffer));
			} catch (Throwable t) {
				cat.error("jGetDeviceUniqueId: ", t);
				return "";
			}
		} else {
			return "";
		}
	}

	protected static native void jGetDeviceUniqueId(byte[] buffer);


	/**
	 * Gets location data from GPS device, if available.
	 * Outside the Pocket PC environment cycling dummy values are returned.
	 */
	public static Object[] getLocation() {			
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {			
			// The native result is returned as is, and errors from it are not caught.
			return jGetLocation();			
		} else { //simulator version
			// Seven values per call, all derived from counter. For example, counter 3 gives 60,
			// 33, 90, 30, 3, 0, 3.
			Double data[] = new Double[7];
			data[0] = new Double(counter*20);
			data[1] = new Double(counter+30);
			data[2] = new Double(counter*30);
			data[3] = new Double(counter*10);
			data[4] = new Double(counter);
			data[5] = new Double(counter%3);
			data[6] = new Double(counter);						
			// counter cycles through 0..19 and is shared by all callers.
			counter++;
			if(counter == 20) counter = 0;			
			return data;
		}		
	}
	protected static native Object[] jGetLocation();
    private static int counter=0;

    /**
	 * Gets a string containing the original NMEA data streaming in from the GPS device.
	 * 
	 * @return NMEA datastring
	 */
	public static String getLocationNmea() {			
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {			
			return jGetLocationNmea();			
		} else { //simulator version
			return MQuestLogicHelper.getDummyNmeaString();
		}		
	}
	
	protected static native String jGetLocationNmea();

	
	/**
	 * opens the com device
	 * @return true if device could be opened.
	 */
	public static boolean openDevice() {
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			return jOpenDevice();
		}else{
			// Outside environment 1 opening always succeeds, while closeDevice reports false.
			return true;
		}
	}
	
	protected static native boolean jOpenDevice();

	/**
	 * closes the com device
	 * @return true upon success.
	 */
	public static boolean closeDevice() {
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			return jCloseDevice();
		}else{
			return false;
		}	
	}
	
	protected static native boolean jCloseDevice();
	

    
}
