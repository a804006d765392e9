/*
 * Environment adaptor for Windows CE / PocketPC devices and their desktop emulator runs. Most
 * methods hand work to native calls through JNIMediator, to IO helpers or to the standard Java
 * library, and many others are fixed no-ops or constant returns for features this platform lacks.
 * Backup, data moving and persistence first check the environment code so that they act only on
 * the real device, and the external configuration methods skip applets. The class's own mutable
 * state is the static sipBlocked flag: showSipAndBlock sets it, unBlockSip clears it, and
 * showSipIfNotBlocked reads it. initSSL installs the security provider and the trust store system
 * properties, so it has to run before HTTPS connections are opened.
 */
package de.dalvorio.mQuest.adaptor;

import com.sun.net.ssl.HostnameVerifier;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.internal.ssl.Provider;

import de.dalvorio.core.io.FileCopyMasterIOException;
import de.dalvorio.core.io.FileUtils;
import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.pocketpc.JNIMediator;
import de.dalvorio.core.pocketpc.JNIWM5Mediator;
import de.dalvorio.core.pocketpc.Utils;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.IElementProperties;
import de.dalvorio.mQuest.base.MQuestElementProperties;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.logic.MQuestPjLogicHelper;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.io.MQuestIOHelper;
import de.dalvorio.mQuest.me.MQuestWmIOHelper;
import de.dalvorio.mQuest.me.gui.CmdPositions;

import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringBufferInputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.SocketException;
import java.security.Security;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.ApplicationManager;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.net.ssl.SSLSocketFactory;

import org.me4se.impl.rms.RecordStoreImpl_file2;

/**
 * Adaptor for PocketPC
 */
public class EnvAdaptorPjImpl implements EnvAdapterInterface,
		IMEEnvAdaptor {

	/** Log4Me category for debug outputs. */
	static Category cat = Category.getInstance("de.dalvorio.mQuest.custom.EnvAdaptPjImpl");

	/** Flag whether SIP is blocked or not */
	private static boolean sipBlocked = false;
	
	/**
	 * Only the real device initializes persistence; every other environment does nothing here.
	 */
	public void initPersistence() {
		if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == AbstractMEEnvAdaptorFactory.PPC_PJ_ENV) {
			MQuestWmIOHelper.initPersistence();
		}
	}
	
	/**
	 * Returns null on success and also off the device, where no backup runs. A copy failure is
	 * logged and turned into a user-facing message.
	 */
	public String backupMQuestData(String backupName){
		
		if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == AbstractMEEnvAdaptorFactory.PPC_PJ_ENV) {
			try {
				MQuestWmIOHelper.backupMQuestData();
			} catch (FileCopyMasterIOException ioex) {
				cat.error("Databackup failed",ioex);
				return MQuestIOHelper.analyzeFileCopyMasterIOException(ioex);		
			}
		} 
		return null;
	}

	// Move old data to storage card
	public String moveMQuestData(){
		// Copies the data into the storage card directory; the meaning of the three boolean flags
		// lies in copyMQuestData. Off the device it throws error code 108, so the same catch block
		// turns it into a message, and callers get a non-null result there, unlike
		// backupMQuestData.
		try {
			if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == AbstractMEEnvAdaptorFactory.PPC_PJ_ENV) {
				MQuestIOHelper.copyMQuestData(AbstractEnvAdaptorFactory.getInstance().getStorageCardDir(),
						"rmst",true, false, false);						

			} else {
				throw new FileCopyMasterIOException(108);
			}
		} catch (FileCopyMasterIOException ioex) {
			cat.error("Databackup failed",ioex);
			return MQuestIOHelper.analyzeFileCopyMasterIOException(ioex);		
		}
		return null;
	}

	/**
	 * Do the sync of the databackup.
	 * @param isFullBackup Whether full backup should be performed
	 * @return error messaage or NULL if ok.
	 */
	public String syncBackup(boolean isFullBackup){
		// Copy errors get their specific message and any other exception gets the generic
		// not-specified export text, so no exception from the sync call leaves this method.
		// Environments other than the device return null.
		if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == AbstractMEEnvAdaptorFactory.PPC_PJ_ENV) {
			try {
				MQuestWmIOHelper.syncBackup(isFullBackup);
			} catch (FileCopyMasterIOException ioex) {
				cat.error("sync of the databackup failed",ioex);
				return MQuestIOHelper.analyzeFileCopyMasterIOException(ioex);									
			} catch (Exception e) {
				cat.error("Error during backup sync",e);		
				return I18NTexts.getI18NText("DATA_EXPORT_ALERT_NOT_SPECIFIED");
			}

		}
		return null;
	}	
	
	/**
	 * Always reaches the native layer, whatever the block flag says.
	 */
	public int showSip(boolean showIt) {
		return JNIMediator.showSip(showIt);
	}

	/**
	 * While blocked, nothing reaches the native layer and the fixed result 2 is returned. Once
	 * unBlockSip clears the flag, calls go through again.
	 */
	public int showSipIfNotBlocked(boolean showMe) {
		if (sipBlocked) {
			// Simulate the display of the SIP
			return 2;
		} else {
			return JNIMediator.showSip(showMe);
		}
	}
	
	/**
	 * The keyboard is shown or hidden first and only then blocked, so this call itself reaches the
	 * native layer even when a block is already set. Later showSipIfNotBlocked calls are
	 * suppressed until unBlockSip runs.
	 */
	public int showSipAndBlock(boolean showMe) {		
		int value = this.showSip(showMe);
		sipBlocked = true;
		return value;
	}
	
	public void unBlockSip() {
		sipBlocked = false;
	}
	
	public void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	public void printStackTrace(Throwable t,PrintStream ps){
		t.printStackTrace(ps);
	}

	public String formatNumber(Double val,boolean useLimit,int fractionAccuracy){		
		return MQuestPjLogicHelper.formatNumber(val, useLimit, fractionAccuracy);
	}

	/**
	 * The command has an empty label, sits on the BACK position with the caller's priority, and is
	 * returned to the caller after being added.
	 */
	public Command addDummyButton(Displayable testForm, int aVendorSpecificPrio) {
		Command	verifyFormCmd = new Command("", CmdPositions.BACK, aVendorSpecificPrio);

		testForm.addCommand(verifyFormCmd);
		return verifyFormCmd;
	}
	
	/**
	 * Only configured modes 1 and 2 lead to a native connect, with the same number as connection
	 * type; any other value leaves the connection untouched. disconnect mirrors this by closing
	 * the RAS connection only for those two modes.
	 */
	public void connect() {
		int nativeConnectType = -1;
		
		switch (MQuestConfiguration.nativeConnect) {
		case 1:
			nativeConnectType = 1;
			break;
			
		case 2:
			nativeConnectType = 2;
			break;

		default:
			break;
		}
		
		if (nativeConnectType > 0) {
			JNIMediator.connect(nativeConnectType);
		}
	}
	
	public void disconnect() {		
		switch (MQuestConfiguration.nativeConnect) {
		case 1:
		case 2:
			// A non-zero native status is only logged; the method still returns normally.
			int status = JNIMediator.closeConnectRasConnection();
			if (status != 0) {
				cat.error("Error on disconnecting via native call. " +
						"Error code: " + status);
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * The month argument is 1-based, hence the minus one before Calendar.set. Example: day 31 and
	 * month 4 set April 31, which the non-lenient calendar rejects on the following get, so the
	 * result is false.
	 */
	public boolean isDateValid(int day,int month,int year){
		boolean valid = true;
		
		Calendar cal = Calendar.getInstance();
		cal.setLenient(false);
		
		try {
			cal.set(year, month - 1, day);
			// the non-lenient calendar throws on an illegal date
			cal.get(Calendar.YEAR);		
		}
		catch (Exception e) {
			valid = false;
		}
		return valid;
	}
	
	/**
	 * Null or already finished threads are ignored; only a live thread is interrupted.
	 */
	public void interruptThread(Thread t) throws Exception {
		if(t != null && t.isAlive()) {
			t.interrupt();
		}
	}
	
	public void setFullScreenMode(Canvas canvas, boolean fsMode){
		// Currently not used
	}

	public void setNameOfThread(Thread thread, String name) {
		thread.setName(name);
	}


	/**
	 * Width and height come from the application manager's stored screen size, not from a display
	 * query.
	 */
	public int getResoultionWidth(){
		return ApplicationManager.manager.screenWidth;
	}

	public int getResoultionHeigth(){
		return ApplicationManager.manager.screenHeight;
	}


    public String getDeviceModel() {
        return JNIMediator.getDeviceModel();
    }

    public byte getDeviceBatteryStatus() {
        return JNIMediator.getDeviceBatteryStatus();
    }

    /************************************************************************
	 * 		Methods for external configuration file   						*
	 ************************************************************************/

    public String getExternConfigProperty(String configKey){
    	// For applets there is no external configuration file: reading returns null, deletion does
    	// nothing and the existence check reports false. Other environments use the IO helper.
    	if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == AbstractMEEnvAdaptorFactory.APPLET) {
    		return null;
    	} 
    	return MQuestIOHelper.getStringValue(configKey);
    }	
    
    public void deleteExternConfiguration(){
    	if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == AbstractMEEnvAdaptorFactory.APPLET) {
    		return;
    	} 
    	MQuestIOHelper.deleteExternConfiguration();
    }		

    public boolean existsExternConfiguration(){
    	if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == AbstractMEEnvAdaptorFactory.APPLET) {
    		return false;
    	} 
    	return MQuestIOHelper.existsExternConfiguration();
    }
    
    /**
     * The same fixed path in the device's Windows folder is returned in every environment.
     */
    public String getExternConfigPropetiesPath(){
    	return "\\Windows\\mqConfig.cfg";
    }

	/**
	 * Any os.name other than Windows CE yields false. Example: os.version "5.1" parses to 5.1 and
	 * yields true, "4.2" yields false, and a version such as "5.1.2" fails parsing and also yields
	 * false.
	 */
	public boolean isWM5Device() {
		String osName = System.getProperty("os.name");
		// Interpret OS only for real handhelds not for the emulator
		if("Windows CE".equals(osName)) {
			String osVersion = System.getProperty("os.version");
			// interpret version as double, only devices from 5.0 on support 
			// the determination of the unique device ID
			try {
				double version = Double.valueOf(osVersion).doubleValue();
				if(version >= 5.0) {
					return true;
				}
				return false;
			} catch (NumberFormatException e) {
				// unknown version ==> deny only WM5 enhancements
				return false;
			}
		}
		return false;
	}


	

	
	
	/**
	 * Splits a spec such as "de_CH" at the first underscore into language and country, names the
	 * language in the application language, and appends the raw country code. Example: with
	 * application language en, "de_CH" gives "German (CH)" and "fr" gives "French". Null or empty
	 * input gives an empty string.
	 */
	public String getFullLangauageSpec(String languageSpec) {
				String country = "";
		String language = "";

		if (StringUtil.isNullOrEmptyString(languageSpec)) {
			return "";
		}

		// The application language should influence the textual
		// description of supported languages
		String appLang = AbstractQuestioningBaseFactory.getInstance().
		getMQuestPropertiesDAO().
		 getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE,
							 true, true);
		// The fallback reads the same setting again and then falls back to the platform locale.
		if (appLang == null) {
			appLang = getDefaultApplicationLanguage();
		}

		int idx = languageSpec.indexOf('_');

		if (idx < 0) {
			language = languageSpec;
		} else {
			language = languageSpec.substring(0, languageSpec.indexOf('_'));
			country = languageSpec.substring(idx + 1);
		}

		Locale loc = new Locale(language, country);


		// The Locale built from appLang has an empty country, so only the language decides how the
		// name is written.
		StringBuffer name = new StringBuffer(loc.getDisplayLanguage(new Locale(appLang, "")));

		if (!(country.equals(""))) {
			name.append(" (" + country + ")");
		}

		return name.toString();
	}
	
	/**
	 * The check goes through the factory's adaptor rather than this object. Devices that are not
	 * WM5 get a fixed placeholder text, so the result is not unique across such devices.
	 */
	public String getDeviceId() {
		if (AbstractEnvAdaptorFactory.getInstance().isWM5Device() ) {
			String devId = JNIWM5Mediator.getDeviceUniqueId();
			return devId;
		} else {
			return "[Emulator / Version < WM V5]";
		}
	}

	public String getAppVersion() {
		return MQuestVersionStrings.applFullVersionID;
	}
	
	public String getBuildDate() {
		return MQuestVersionStrings.applBuildDate;
	}
	
	
	
	public void initCoreI18nTexts() {
		// Replaces the application manager's static menu labels with translated texts, which
		// affects every menu shown afterwards.
		ApplicationManager.MENU_CMD_LABEL = I18NTexts.getI18NText("CORE_MENU_CMD_LABEL");
		ApplicationManager.CHOOSE_MENU_ITEM = I18NTexts.getI18NText("CORE_CHOOSE_MENU_ITEM");
		ApplicationManager.CLOSE_MENU = I18NTexts.getI18NText("CORE_CLOSE_MENU");
	}
	

	/**
	 * Acts only on file-backed record stores; other store types are left unchanged.
	 */
	public void setMe4SeAutoPersistMode(boolean isAutoPersist, RecordStore rs) {
		// Set Auto-Persistmode for RMS
		if((Object) rs instanceof RecordStoreImpl_file2) {
			RecordStoreImpl_file2 rmsFile2 = (RecordStoreImpl_file2)(Object)rs;
			// Persist pending changes when auto-persist
			// is switched on
			if(isAutoPersist && !rmsFile2.autoPersit) {
				try {
					rmsFile2.persist();
				} catch (RecordStoreException e) {
					cat.error("setMe4SeAutoPersistMode Switch on persist Error",
							e);
				}
			}
			// Set on every call for file-backed stores, so switching off takes effect without
			// persisting anything.
			rmsFile2.autoPersit = isAutoPersist;
		}
	}
	
	
    /* (non-Javadoc)
     * In the System the default application language is used, 
     * if exists, else the locale default  
     */

	public String getDefaultApplicationLanguage(){
	       // The stored setting wins. Otherwise the platform locale's language is used only if it
	       // is de, en or es, and anything else, for example fr, becomes en.
	       String tmpLang = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().
	       getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true,true);
	       
	       if(tmpLang == null) {
				tmpLang = Locale.getDefault().getLanguage();
				if (tmpLang == null ||( ! ( tmpLang.equals("de")||tmpLang.equals("en")||tmpLang.equals("es")) )){
					tmpLang = "en";
				}
	       }
	       return tmpLang;
	}

	/**
	 * Set the System-Time (Local/GMT will never be considered!
	 * @param year Year
	 * @param month Month
	 * @param day Day of Month
	 * @param hour Hour of Day
	 * @param min
	 * @param second
	 */
	public void setSystemTime(int year, 
							  int month, 
							  int day, 
							  int hour, 
							  int min, 
							  int second) {
		// Callers pass a 0-based month, as Calendar does, and the native call receives it 1-based,
		// so 0 becomes 1 for January. The other fields pass through unchanged, with no time zone
		// conversion.
		JNIMediator.setSystemTime(year, month+1, day, hour, min, second); 
	}

	
	public void setTitle(String title) {
		// Interface method from the ME4SE - ME4SEFrameWork
		ApplicationManager.manager.getApplicationFrame().setTitle(title); 
	}
	
	
	/**
	 * Initializes the factory for SSL (SSLSocket). Must be called so things work.
	 */
	public void initSSL(InputStream is) {
		
		try {
			// Registers the provider and points URL handler lookup at its protocol package. The
			// new Properties only falls back to the current system properties as defaults, and the
			// values put here override them.
			Security.addProvider(new Provider());
			
			// Provide HostnameVerifier - this is actually MQUEST specific
			Properties props = new Properties(System.getProperties());
			props.put("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
			
			/**
			 * The store file contains the certificates for SSL.
			 */
			String truststore = MQuestConfiguration.truststore;
				
			// In the emulator, and for environment code 9 when the configured trust store file is
			// missing, the classpath resource is copied to a file instead. copyTruststore returns
			// null on failure, and putting null into Properties throws, which the catch below logs
			// as a failed SSL setup.
			if (AbstractQuestioningBaseFactory
					.getInstance().getEnvironment() == AbstractMEEnvAdaptorFactory.EMULATOR_ENV
					 || (
						AbstractQuestioningBaseFactory
						.getInstance().getEnvironment() == 9
						&& ! new File(truststore).exists()
					)) {
				
				// The truststore resource is copied into the TEMP directory
				// so that it may be accessed as a file
				
				truststore = this.copyTruststore();
			}
			props.put("javax.net.ssl.trustStore", truststore);
			props.put("javax.net.ssl.trustStorePassword", MQuestConfiguration.truststorePassword);
			// From here on the trust store path and password are visible to every SSL component
			// that reads system properties.
			System.setProperties(props);

			// May disable failing certificate hostname check
			if (! MQuestConfiguration.useHostnameVerifier) {
				// With host name checking turned off in the configuration, connections made
				// through this HttpsURLConnection class accept every host name.
				HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier()
						{
							public boolean verify(String s,String s1)
							{
								return true;
							}
						});
			}
		} catch (Exception ignore) {
			// The keystore won't be found. We assume that we don't access through
			// SSL and do nothing in here.
			cat.error("Setup for SSL/TLS failed.");
		}		
	}
	
	/**
	 * Copy TrustStoreFile from Classpath into the TMPDir
	 * @return  Path to copied TrustStore
	 */
	public static String copyTruststore() {
        BufferedInputStream tsIn = null;
        BufferedOutputStream tsOut = null;
        String truststoreFile = "mQuestClientTruststore.ts";
        File tmpTS = null;
        File basePath = null;
        boolean copied = false;
        
        // Uses a subfolder of the temp directory and falls back to the user home when the temp
        // folder cannot be written to.
        basePath = new File(System.getProperty("java.io.tmpdir"),"mQuest-webstart");
        if (!basePath.exists()) {
            basePath.mkdirs();
        }

        if (! FileUtils.canWrite(basePath)) {
            basePath = new File(System.getProperty("user.home"),"mQuest-webstart");
            if (!basePath.exists()) {
                basePath.mkdirs();
            }
        }


		tmpTS = new File(basePath,truststoreFile);
        
        try {
            tsIn = new BufferedInputStream(MQuestConfiguration.class.getResourceAsStream("/" + truststoreFile));
			
            tsOut = new BufferedOutputStream(new FileOutputStream(tmpTS));
            byte buffer[] = new byte[1024];
            int read;
            // Copies in chunks of up to 1024 bytes until read reports end of stream. A missing
            // resource fails on the first read and lands in the catch.
            while ((read = tsIn.read(buffer)) != -1) {
                tsOut.write(buffer, 0, read);
            }
            tsOut.flush();
            copied = true;
			
		} catch (Exception e1){
			cat.error("Couldn't copy the truststore to the temporary dir",e1);
		} finally {
			IOUtils.closeQuietly(tsIn);
			IOUtils.closeQuietly(tsOut);
		}
		
		// Any failure deletes the partial file so that no truncated trust store stays at that
		// path, and returns null to initSSL.
		if (!copied) {
			tmpTS.delete();
			return null;
		}
		return tmpTS.getAbsolutePath();
	}

	/**
	 * Creates the default header of questions. May be overriden for different
	 * platforms.
	 */ 
    public String getDefaultQuestionHeader(IMQuestPropertiesDAO pDAO) {
        return "mQuest\u00ae " + I18NTexts.getI18NText("AKKU") + ": $F{BATTERY}%";
    }


	/** 
	 * Returns the customer specific HTTPS-Socket Factory or null,
	 * if the default is to be taken
	 */
	public SSLSocketFactory getHTTPSSocketFactory()
	{	
		return null;
	}

	public int copyFile(String localFilePath,String destFilePath) {
		return JNIMediator.copyFile(localFilePath, destFilePath);
	}
	
	public String getStorageCardDir() {
		return Utils.getStorageCardPath();
	}
	
	/**
	 * If the file cannot be created, the error is logged and null is returned.
	 */
	public OutputStream getDataMoveOutputStream(File fileToZip, boolean password) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileToZip);
		}
		catch (IOException e) {
			cat.error("Error during creating file outputstream", e);
		}
		return fos;
	}

	public InetAddress getInetAddressForUsb0() throws SocketException {
		return null;
	}

	public InputStream getMediaDummy(String url) {
		return ClassLoader.getSystemResourceAsStream(url);
	}

	public void closeUSBConnection() {		
	}
	
	/**
	 * Calls Pattern.matches through reflection, so this class does not link against
	 * java.util.regex directly. If the class is missing or any call fails, the result is false,
	 * the same as for a non-matching input.
	 */
	public boolean matchRegEx(String regex, String input) {
		try{
			Class patternClass = Class.forName("java.util.regex.Pattern");
			Class cSC = Class.forName("java.lang.CharSequence");
			Method mMatch = patternClass.getMethod("matches", new Class[] { String.class , cSC  });
			Object result = mMatch.invoke(null, new String[] { regex, input } );
			if(result == null){
				return false;
			} else {
				// The invoked method returns a Boolean, and converting its string form maps true
				// to true and anything else to false.
				return Boolean.valueOf(String.valueOf(result)).booleanValue();
			}
		} catch(Exception e) {
			return false;
		}
	}

	public String getMQuestBaseStoragePath() {
		// Backups sit in a backup folder on the storage card.
		return Utils.getStorageCardPath() + "/backup";
	}

	/**
	 * Listing and restoring backups are not supported here and throw an error instead of
	 * returning.
	 */
	public String[] listBackups() {
		throw new IllegalAccessError("Not Supported method on wm");
	}

	public String restoreBackup(String backupName) {
		throw new IllegalAccessError("Not Supported method on wm");
	}

	public void copyMQuestDB(File coreDirectory) throws IOException  {
		// Not supported
	}

	public void copyTrafficDatabase(File storageDir) throws IOException {
		// Not supported
	}
	
	public String getSytemProperty(String systemProperty){
		return System.getProperty(systemProperty);
	}

	public String processTemplate(String template, long parameterHashCode)
	{
		return template;
	}
	
	/**
	 * Null or empty text gives empty properties. A read failure is logged, and the properties read
	 * so far are still wrapped and returned.
	 */
	public IElementProperties getProperties(String propertiesString) {
		Properties p = new Properties();
		try {
			if (propertiesString != null && !"".equals(propertiesString)) {
				p.load(new StringBufferInputStream(propertiesString));
			}
		} catch (IOException e) {
			cat.error("Cannot load properties", e);
		}
		return new MQuestElementProperties(p);
		}
	

    /**
     * Always formats as hours, minutes and seconds; for example 14:05:09 becomes "140509".
     */
    public String formatDateTime(String pattern, Date date) {
    	// On pocketPC the pattern is ignored
	    SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
	    return sdf.format(date);
    }

	public void writeLogToStream(DataOutput outputStream) throws IOException {
		Category._writeRsLog2(outputStream);
	}

	public void writeLogToStringBuffer(StringBuffer stringBuffer) {
		Category._writeRsLog2(stringBuffer);
	}

	public boolean isLogEmpty() {
		// The log counts as empty when the size of the stored log messages is zero.
		return Category.getLogMessageSize() == 0;
	}

	public void clearLog() {
		// Failures while emptying the log are swallowed, so callers never see an error from this
		// method.
		try {
			Category.emptyLog();
		} catch (Exception e) {
			// ignore
		}
	}

	public void rollingBackup() {
	}

	public void restoreDatabaseBackupOnCorruption() {
	}

	public void copyRollingBackups(File storageDir) throws IOException {
	}

	public Hashtable getSupportedQuestioningCommands() {
		return null;
	}

	public ICalendarAdaptor getCalendarInstance() {
		return new CalendarStdAdapter();
	}

	public void copyFile(File source, File dest) throws FileNotFoundException, IOException {
	}

	/**
	 * Not supported on this platform.
	 * 
	 * @param pTaskDetailReplcLine
	 *            The line containing the keys to be filled in
	 * @param pTaskDetailProperties
	 *            A hashtable with key-value pairs for the keys
	 * @return always an empty string
	 */
	public String parseTaskDetailParameters(String pTaskDetailReplcLine, Hashtable pTaskDetailProperties) {
		return "";
	}

	/**
	 * Performs localized date/time formatting.
	 * 
	 * @param pLangCode
	 *            Language code for the localization
	 * @param p_date
	 *            Date to be formatted
	 * @return a String representing p_date in localized form
	 */
	public String formatDateTimeLocalized(String pLangCode, Date p_date) {
		// Only the language code builds the locale, with no country, so the SHORT date and time
		// styles follow that language's defaults.
		Locale locale = new Locale(pLangCode);
		DateFormat formatter;
		formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT, locale);
		return formatter.format(p_date);
	}

	public void copyMQuestLog(File storageDirectory) throws IOException {
	}

	public String getDeviceType() {
		return null;
	}

	public String getOSVersion() {
		return null;
	}

	public boolean hasWifiConnectivity() {
		// Reported as available without any check.
		return true;
	}

	public void createNoMediaFile(File dir) {
		//Not supported
	}

	public String getCustomFontFolderPath() {
		return null;
	}

	public String getPushIdentifier() {
		return null;
	}

	public String getOpenIDConnectAuthToken() {
		return null;
	}

}
