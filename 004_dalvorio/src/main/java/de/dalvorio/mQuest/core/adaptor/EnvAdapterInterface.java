package de.dalvorio.mQuest.core.adaptor;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;

import java.io.DataOutput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.SocketException;

import javax.net.ssl.SSLSocketFactory;

/**
 * Interface for the standard functions provided by the Environment Adapter.
 */
public interface EnvAdapterInterface extends IQuestioningEnvAdaptor {

	/**
	 * Initialize the Core and the Questioning MESE DB's
	 */
	public void initPersistence();

	/**
	 * Backup the mQuest Data
	 */
	public String backupMQuestData(String customDate);

	/**
	 * Move the mQuest data out of the way
	 */
	public String moveMQuestData();

	/**
	 * Synchronize the mQuest Data
	 */
	public String syncBackup(boolean enforce);

	/**
	 * Shows the SIP.
	 *
	 * @param force hans't any effect in all others dans the BB implementation.
	 */
	public int showSip(boolean force);

	/**
	 * Shows the SIP if <code>setUnBlockSip</code> was not invoked before
	 *
	 * @param force hans't any effect in all others dans the BB implementation.
	 */
	public int showSipIfNotBlocked(boolean force);

	/**
	 * Shows the SIP. And sets he "block" flag that won't show the SIP until unBlockSIP is invoked.
	 *
	 * @param force hans't any effect in all others dans the BB implementation.
	 */
	public int showSipAndBlock(boolean force);

	/**
	 * sets the Sip "block" ag to false.
	 * This will shows the SIP (if necessary) again.
	 */
	public void unBlockSip();

	/**
	 * Make an appropriate ringer.
	 */
	public void beep();

	/**
	 * Print an Exception - where, when and whatever makes sense.
	 * This can be a wrapper on e.x.printStackTrace().
	 * In Debug environments, this should print what you get by e.printStackTrace(),
	 *
	 * @param e  The Exception to print.
	 * @param ps The stream to print to.
	 */

	public void printStackTrace(Throwable e, java.io.PrintStream ps);

	/**
	 * Connect to a transport you think you will need.
	 * Most probably just the Data Endpoint.
	 */
	public void connect();

	/**
	 * Disconnect a transport you blieve you don't need anymore.
	 * Most probably just the Data Endpoint.
	 */
	public void disconnect();

	/**
	 * Try to terminate this Thread.
	 * This might by overkill on some Platforms and may be realized by using suspend(),
	 * but on others, it will make the Thread stop "sofly".
	 * <p/>
	 * This might throw an Exception, when the Thread is NULL
	 * or is already stopped.
	 * <p/>
	 */
	public void interruptThread(Thread s) throws Exception;

	/**
	 * Name a Thread.
	 * For Debugging purposes, we name the Threads used by mQuest.
	 * If this makes no sense, make this line in your interface:
	 * <p/>
	 * public void setNameOfThread(Thread s, String aName){}
	 * <p/>
	 * You might want to add a prefix to aName,\
	 * so all names look like "mQuest/Networker".
	 *
	 * @param s     Thread to name
	 * @param aName The new Name. Should be a constant from the Class Constants.
	 */
	public void setNameOfThread(Thread s, String aName);

	// ************************************************************************************************
	// * USER DATA/ENVIRONMENT USED : Env Adaptor
	// ************************************************************************************************
	public int getResoultionWidth();

	/**
	 * Renaming this method or getResoultionWidth breaks every implementing class, because these
	 * exact names are the contract.
	 */
	public int getResoultionHeigth();

	/**
	 * Translates langauge code to language.
	 */
	public String getFullLangauageSpec(String language);

	// ************************************************************************************************
	// * I18N : Core Texts - EnvAdaptor has to handle fetching I18N texts out of the Resource Bundle.
	// ************************************************************************************************

	/**
	 * Init I18N texts for Core (used pattern: "<lang>.<id>").
	 * If you like, you might want to call getLanguageId once,
	 * and call an "in-language" extra method on each getCoreTextXX call.
	 * Than, you can reuse the call par parameters.
	 */
	public void initCoreI18nTexts();

	/**
	 * Returns the default application language on the used device
	 */
	public String getDefaultApplicationLanguage();

	// ************************************************************************************************
	// * Opertaions that need Env - real support required
	// ************************************************************************************************

	/**
	 * Set the PC system Time.
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 */
	public void setSystemTime(int year, int month, int day, int hour, int minute, int second);

	/**
	 * Sets the title.
	 *
	 */
	public void setTitle(String title);

	/**
	 * Sets up the SSL for the mQuest web browser.
	 * @param trustedCaCerSSLDataStream InputStream with a trustedCaCer (CA certificate, see mQuest server ssl tool), can be null.
	 */
	public void initSSL(InputStream trustedCaCerSSLDataStream);

	/**
	 * @return always returns a SSLSocketFactory (not null).
	 * @throws IOException if something went wrong while loading custom CA
	 */
	public SSLSocketFactory getHTTPSSocketFactory() throws IOException;

	/**
	 * Copies a file from source to target path.
	 * @param fromPath
	 * @param toPath
	 */
	public int copyFile(String fromPath, String toPath);

	/**
	 * Returns the storage card directory as a String path. Unlike getCustomFontFolderPath, no null
	 * result is declared for an invalid path.
	 */
	public String getStorageCardDir();

	/**
	 * Returns the folder path for the custom Fonts.
	 * If this path is not a valid custom Fonts path null should be returned.
	 */
	public String getCustomFontFolderPath();

	/**
	 * Sets up an OutpuStream.
	 * @param dataFile
	 * @param overwriteExistingData
	 * @return outputsteam
	 */
	public OutputStream getDataMoveOutputStream(File dataFile, boolean overwriteExistingData);

	/**
	 * Get the InetAddress for the USB0 NetworkInterface.
	 *
	 * @throws java.net.SocketException
	 */
	public InetAddress getInetAddressForUsb0() throws SocketException;

	/**
	 * Returns the file path for the external config.properties.
	 * You will need to provide a File with the res://config.properties as default.
	 */
	public String getExternConfigPropetiesPath();

	/**
	 * Return an Inputstream from a File or if this is not possible, the Bundle location equivalent.
	 * This means: the File system - where you might be able to have optional Resources - should have
	 * the greater Priority.
	 * In other words: always return the user specific version, if there is any.
	 *
	 * @param name Name of the Resource. This starts with just a "/" or with something like "bundle://1//"
	 *             for JSR211
	 * @return an Inputstream or null.
	 */
	public InputStream getMediaDummy(String name);

	/**
	 * Closes an USB-Connection after it has been finnished with data-exchange with the connected PC, or reconnecting to Cradle.
	 * It's recommended to give a small time for safe-closing the USB-Connection before killering the whole process like MESE-Sync.
	 */
	public void closeUSBConnection();

	// ************************************************************************************************
	// * EXPORT SUPPORT from MOBI : What is required to support .MQUEST export.
	// ************************************************************************************************

	/**
	 * Returns the base storage path of MQuest.
	 * In general bb: "file:///store/mQuest" , wm "/mquest"
	 *
	 * @return MQuest storage path
	 */
	public String getMQuestBaseStoragePath();

	/**
	 * Returns the storage path of MQuest media files.
	 * In general bb: "file:///store/mQuest" , wm "/mquest"
	 * On some devices like the SAMSUNG this method returns the sd card media dir (/sdcard/mQuest/media).
	 *
	 * @return MQuest storage path
	 */
	public String getMQuestMediaStoragePath();

	/**
	 * Returns an array of all backups detected.
	 *
	 * @return all backups.
	 */
	public String[] listBackups();

	/**
	 * Restores a backup by date.
	 * Note: This will delete ALL EXCISTING MESE DATA FILES!
	 *
	 * @param aDate date of backup
	 * @return returns Null if succesful, otherwise an ErrorString is returned.
	 */
	public String restoreBackup(String aDate);

	/**
	 * Zip's the mQuest Data into the specified File.
	 *
	 * @param destination
	 * @throws java.io.IOException
	 */
	public void copyMQuestDB(File destination) throws IOException;

	/**
	 * Zip's the Statistics (Traffic) db into the specified File.
	 *
	 * @param destination
	 * @throws java.io.IOException
	 */
	public void copyTrafficDatabase(File destination) throws IOException;

	/**
	 * Zip's the mQuest Log Files into the specified File.
	 *
	 * @param destination
	 * @throws java.io.IOException
	 */
	public void copyMQuestLog(File destination) throws IOException;

	/**
	 * Like copyMQuestDB and copyMQuestLog, this reports failure only by throwing IOException, not
	 * through a return value.
	 */
	public void copyRollingBackups(File destination) throws IOException;

	/**
	 * Declares no checked exception and returns nothing, so callers cannot tell whether the file
	 * was created.
	 */
	public void createNoMediaFile(File folder);

	/**
	 * Write log to given stream.
	 * The write order of the DO MUST observed.
	 *
	 * @param stream Stream to write the log.
	 */
	public void writeLogToStream(DataOutput stream) throws IOException;

	/**
	 * Write log to given StringBUffer.
	 * The StringBuffer should contain all of the Log.
	 *
	 * @param stream String buffer to write the log.
	 */
	public void writeLogToStringBuffer(StringBuffer stream);

	/**
	 * Is the log empty?
	 *
	 * @return a true/false value.
	 */
	public boolean isLogEmpty();

	/**
	 * Delete all entries in the Log.
	 */
	public void clearLog();

	/**
	 * Creates a backup of the storage path.
	 */
	public void rollingBackup();

	/**
	 * Leads to a restore of the database backup.
	 */
	public void restoreDatabaseBackupOnCorruption();

	/**
	 * Copies a source File to the target File.
	 *
	 * @param src
	 * @param dest
	 * @throws java.io.FileNotFoundException
	 * @throws java.io.IOException
	 */
	public void copyFile(File src, File dest) throws FileNotFoundException, IOException;

	/**
	 * Get the device type.
	 *
	 * @return Device identifyier String.
	 */
	public String getDeviceType();

	/**
	 * Get the Users Open ID Connect Authorization Token.
	 *
	 * @return Authorization Token String.
	 */
	public String getOpenIDConnectAuthToken();

	/**
	 * Get the Device PusIdentifier.
	 *
	 * @return Device identifyier String.
	 */
	public String getPushIdentifier();

	/**
	 * Get the Operating System Version.
	 *
	 * @return OS Version String.
	 */
	public String getOSVersion();

	/**
	 * Has the phone wifi connectivity?
	 */
	public boolean hasWifiConnectivity();
}
