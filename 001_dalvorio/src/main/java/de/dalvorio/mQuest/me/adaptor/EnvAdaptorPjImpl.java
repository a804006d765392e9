/*
 * Adapts the application's platform-dependent operations to a Java runtime on Windows CE devices,
 * implementing EnvAdapterInterface and IMEEnvAdaptor. Device work such as the soft input panel,
 * dial-up connections, system time, file copies and device data goes to native calls through
 * JNIMediator and JNIWM5Mediator, while backups go to MQuestWmIOHelper and the extern
 * configuration to MQuestIOHelper. Several methods first read the environment number from
 * AbstractQuestioningBaseFactory and act only for particular values, so the factory must be set up
 * before they run. The static sipBlocked flag is the one mutable state shared across calls,
 * linking showSipAndBlock, unBlockSip and showSipIfNotBlocked.
 */
package de.dalvorio.mQuest.me.adaptor;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.pocketpc.JNIMediator;
import de.dalvorio.core.pocketpc.JNIWM5Mediator;
import de.dalvorio.core.pocketpc.Utils;
import de.dalvorio.mQuest.adaptor.ICalendarAdaptor;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.IElementProperties;
import de.dalvorio.mQuest.base.SurveyLanguage;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.MQuestElementProperties;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.core.adaptor.CalendarStdAdapter;
import de.dalvorio.mQuest.core.adaptor.EnvAdapterInterface;
import de.dalvorio.core.io.FileCopyMasterIOException;
import de.dalvorio.core.io.FileUtils;
import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.mQuest.logic.MQuestPjLogicHelper;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.io.MQuestIOHelper;
import de.dalvorio.mQuest.me.JadProperties;
import de.dalvorio.mQuest.me.MQuestWmIOHelper;
import de.dalvorio.mQuest.me.gui.CmdPositions;
import de.dalvorio.mQuest.version.MQuestVersionStrings;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.ApplicationManager;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.net.ssl.SSLSocketFactory;

import org.me4se.impl.rms.RecordStoreImpl_file2;
import org.nfunk.jep.function.PostfixMathCommandI;

/**
 *  Implementation of EnvAdapterInterface and IMEEnvAdaptor for the PocketJ Suite.
 */
public class EnvAdaptorPjImpl implements EnvAdapterInterface, IMEEnvAdaptor {

  /**
   * Static logger shared by every instance; the error paths below log the exception here and hand
   * callers only a short message or null.
   */
  static Category cat = Category.getInstance("de.dalvorio.mQuest.custom.EnvAdaptPjImpl");

  /**
   * Only environment 1 initializes the Windows Mobile persistence layer; for any other environment
   * this method does nothing.
   */
  public void initPersistence() {
    switch (AbstractQuestioningBaseFactory.getInstance().getEnvironment()) {
      case 1:
        MQuestWmIOHelper.initPersistence();
        break;
    }
  }

    /**
   * Backups the data of MQuest on Windows Mobile devices using the MQuestWmIOHelper.
   * @return an error message or null on success
   */
  @Override
  public String backupMQuestData(String customDate) {
    // The argument is not used. Only environment 1 creates a backup; every other
    // environment returns null, which callers read as success.
    switch (AbstractQuestioningBaseFactory.getInstance().getEnvironment()) {
      case 1:
        try {
          MQuestWmIOHelper.backupMQuestData();
        } catch (FileCopyMasterIOException ioex) {
          cat.error("Databackup failed", ioex);
          // Callers get this fixed message; the exception details are only in the log.
          return "Unknown error while creating data backup";
        }
        break;
    }
    return null;
  }

  /**
   *  Moving the data of MQuest is not needed here.
   *  @return always an empty string.
   */
  public String moveMQuestData() {
    return "";
  }

  /**
   * Backups the data of MQuest on Windows Mobile for sync.
   * @param backupAgain passed on to MQuestWmIOHelper#syncBackup
   * @return an error message or null on success
   */
  @Override
  public String syncBackup(boolean backupAgain) {
    // Same environment gate as backupMQuestData. The FileCopyMasterIOException catch has to stay
    // above the general Exception catch, because Java rejects a subclass catch placed after its
    // superclass; it puts the error code into the message, while any other exception gets a
    // generic text.
    switch (AbstractQuestioningBaseFactory.getInstance().getEnvironment()) {
      case 1:
        try {
          MQuestWmIOHelper.syncBackup(backupAgain);
        } catch (FileCopyMasterIOException ioex) {
          cat.error("sync of the databackup failed", ioex);
          return "Data backup error: " + ioex.getCode();
        } catch (Exception e) {
          cat.error("Error during backup sync", e);
          return "Unkown data backup error";
        }
        break;
    }
    return null;
  }

  /**
   * Always calls the native panel, ignoring sipBlocked; only showSipIfNotBlocked honours the
   * block.
   */
  public int showSip(boolean show) {
    return JNIMediator.showSip(show);
  }

  // set by showSipAndBlock, cleared by unBlockSip
  private static boolean sipBlocked = false;

  public int showSipIfNotBlocked(boolean show){
    if (sipBlocked) {
      // While blocked, 2 is returned without any native call, so the panel keeps its current
      // state.
      return 2;
    } else {
      return JNIMediator.showSip(show);
    }
  }

  /**
   * shows/hides the sip and blocks all attempts to show
   * until unBlockSip is called
   */
  public int showSipAndBlock(boolean show) {
    // The panel is changed before the flag is set, so this call itself is never suppressed; the
    // flag is set whatever status the native call returned.
    int value = showSip(show);
    sipBlocked = true;
    return value;
  }

  public void unBlockSip() {
    sipBlocked = false;
  }

  public void beep() {
    Toolkit.getDefaultToolkit().beep();
  }

  public void printStackTrace(Throwable t, PrintStream ps) {
    t.printStackTrace(ps);
  }

  public String formatNumber(Double value, boolean fractionLimitUsed, int fractionDigitsCount) {
    return MQuestPjLogicHelper.formatNumber(value, fractionLimitUsed, fractionDigitsCount);
  }

  /* (non-Javadoc)
   * @see de.dalvorio.mQuest.me.adaptor.IMEEnvAdaptor#addDummyButton(javax.microedition.lcdui.Displayable, int)
   */
  @Override
  public Command addDummyButton(Displayable displayable, int prior) {
    // The command has an empty label and the BACK type from CmdPositions; it is returned so the
    // caller can later remove it from the displayable.
    Command dummyCommand = new Command("", CmdPositions.BACK, prior);
    displayable.addCommand(dummyCommand);
    return dummyCommand;
  }

  public void connect() {
    // nativeConnect values 1 and 2 become connection types 1 and 2; any other value leaves type at
    // -1, so, for example, nativeConnect 0 makes no native call.
    int type = -1;
    switch (MQuestConfiguration.nativeConnect) {
      case 1:
        type = 1;
        break;
      case 2:
        type = 2;
        break;
      default:
        break;
    }
    if (type > 0) {
      JNIMediator.connect(type);
    }
  }

  public void disconnect() {
    switch (MQuestConfiguration.nativeConnect) {
      case 1:
      case 2:
        // Both native modes close through the same RAS call; a non-zero status is only logged,
        // never thrown.
        int status = JNIMediator.closeConnectRasConnection();
        if (status != 0) {
          cat.error("Error on disconnecting via native call. Error code: " + status);
        }
        break;
      default:
        break;
    }
  }

  /**
   * The month argument is one-based and converted to Calendar's zero-based index, so month 12
   * becomes index 11; an out-of-range day or month makes get() throw and the result false.
   */
  public boolean isDateValid(int day, int month, int year) {
    boolean result = true;
    Calendar parseCalendar = Calendar.getInstance();
    parseCalendar.setLenient(false);

    try {
        // a non-lenient calendar throws on get() for invalid dates (eg. 31.02.)
        parseCalendar.set(year, month - 1, day);
        parseCalendar.get(Calendar.YEAR);
    } catch (Exception e) {
      result = false;
    }
    return result;
  }

  public void interruptThread(Thread thread) throws Exception {
    // A null or already finished thread is silently ignored.
    if ((thread != null) && (thread.isAlive())) {
      thread.interrupt();
    }
  }

  @Override
  public void setFullScreenMode(Canvas canvas, boolean b) {
  }

  @Override
  public void setNameOfThread(Thread thread, String name) {
    thread.setName(name);
  }

  public int getResoultionWidth() {
    // Width and height come from the static ApplicationManager.manager, so it must exist before
    // these are called.
    return ApplicationManager.manager.screenWidth;
  }

  public int getResoultionHeigth() {
    return ApplicationManager.manager.screenHeight;
  }

  public String getDeviceModel() {
    return JNIMediator.getDeviceModel();
  }

  @Override
  public byte getDeviceBatteryStatus() {
    return JNIMediator.getDeviceBatteryStatus();
  }

  public Hashtable<String, String> getExternConfiguration(){
    return null;
  }

  public String getExternConfigProperty(String key) {
    // Environment 5 has no extern configuration, so null is returned there without a lookup.
    // Otherwise the extern configuration file comes first, then the MIDlet's JAD attributes that
    // JadProperties keeps under the configuration keys (null before the MIDlet has read them).
    if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 5) {
      return null;
    } else {
      String value = MQuestIOHelper.getStringValue(key);
      return value != null ? value : JadProperties.getValue(key);
    }
  }

  public SurveyLanguage.Locale parseLanguage(String language) {
    return null;
  }

  public Map<String, PostfixMathCommandI> platformFunctions(DependencyInjection dependencyInjection) {
    return null;
  }

  /**
   * Uses the same environment 5 rule as getExternConfigProperty: there is nothing to delete in
   * that environment.
   */
  public void deleteExternConfiguration() {
    if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 5) {
      // no extern configuration in this environment
    } else {
      MQuestIOHelper.deleteExternConfiguration();
    }
  }

  public boolean existsExternConfiguration() {
    if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 5) {
      // no extern configuration in this environment
      return false;
    } else {
      return MQuestIOHelper.existsExternConfiguration();
    }
  }

  /**
   * Fixed path on the device; it does not depend on the environment number.
   */
  public String getExternConfigPropetiesPath() {
    return "\\Windows\\mqConfig.cfg";
  }

  /**
   * True on Windows CE with an os.version of at least 5.0.
   */
  @Override
  public boolean isWM5Device() {
    // Example: os.version "5.2" parses to 5.2 and gives true, "4.21" gives false, and a value like
    // "5.1.2" fails Double parsing and also gives false.
    String osName = System.getProperty("os.name");
    if ("Windows CE".equals(osName)) {
      String osVersion = System.getProperty("os.version");
      try {
        double version = Double.valueOf(osVersion);
        return version >= 5.0;
      } catch (NumberFormatException e) {
        return false;
      }
    }
    return false;
  }

  /**
   * Splits at the first underscore, names the language in the application language, and appends
   * the country code unchanged. Example: "de_CH" with application language "en" gives "German
   * (CH)"; "es" alone gives "Spanish"; null or empty gives "".
   */
  public String getFullLangauageSpec(String shortLang) {
    if (StringUtil.isNullOrEmptyString(shortLang)) {
      return "";
    }
    String appLanguage = getDefaultApplicationLanguage();
    String lang = "";
    String country = "";
    int separatorIndex = shortLang.indexOf('_');
    if (separatorIndex < 0) {
      lang = shortLang;
    } else {
      lang = shortLang.substring(0, shortLang.indexOf('_'));
      country = shortLang.substring(separatorIndex + 1);
    }

    Locale loc = new Locale(lang, country);
    StringBuffer result = new StringBuffer(loc.getDisplayLanguage(new Locale(appLanguage, "")));
    if (!country.equals("")) {
      result.append(" (" + country + ")");
    }
    return result.toString();
  }

  @Override
  public String getDeviceId() {
    // The WM5 check goes through the adaptor factory's instance rather than this object; on other
    // devices a fixed placeholder text is returned instead of a native ID.
    if (AbstractEnvAdaptorFactory.getInstance().isWM5Device()) {
      return JNIWM5Mediator.getDeviceUniqueId();
    }
    return "[Emulator / Version < WM V5]";
  }

  public String getAppVersion() {
    return MQuestVersionStrings.applFullVersionID;
  }

  /**
   * Splits applVersionID at every non-digit, pads each part to two digits and joins them. Example:
   * "3.5.12" gives "03", "05", "12", then "030512", parsed to 30512. Only the first part may
   * exceed two digits, so "10.1" gives 1001, while "1.123" throws.
   */
  public int getAppVersionCode() {
    String[] split = MQuestVersionStrings.applVersionID.split("[^\\d]");
    String versionCode = "";
    for (int i = 0; i < split.length; i++) {
      String substring = split[i];
      if (i > 0 && substring.length() > 2) {
        throw new RuntimeException("The versionName cannot contain a substring with more than two digits!");
      }
      if (substring.length() < 2) {
        substring = "0" + substring;
      }
      versionCode += substring;
    }
    return Integer.parseInt(versionCode);
  }

  public String getBuildDate() {
    return MQuestVersionStrings.applBuildDate;
  }

  /**
   * Sets the static menu texts of ApplicationManager; two come from the I18N texts, while
   * CHOOSE_MENU_ITEM is a fixed English string.
   */
  public void initCoreI18nTexts() {
    ApplicationManager.MENU_CMD_LABEL = I18NTexts.getI18NText("CORE_MENU_CMD_LABEL");
    ApplicationManager.CHOOSE_MENU_ITEM = "Select an entry  ";
    ApplicationManager.CLOSE_MENU = I18NTexts.getI18NText("CORE_CLOSE_MENU");

  }

  @Override
  public String getDefaultApplicationLanguage() {
    // The stored application language wins. Only when none is stored is the system locale used.
    // Example: nothing stored and system language "fr" yields "en", while "de" is kept.
    String appLanguage = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true);

    if (appLanguage == null) {
      appLanguage = Locale.getDefault().getLanguage();

      // fall back to English unless one of the currently supported languages
      if ((appLanguage == null)
          || !(appLanguage.equals("de") || appLanguage.equals("en") || appLanguage.equals("es"))) {
        appLanguage = "en";
      }
    }
    return appLanguage;
  }

  /**
   * sets the system-time; the month is given zero based and passed on one based
   * @param year - year
   * @param month - month (zero based)
   * @param day - day
   * @param hour - hour
   * @param min - min
   * @param seconds - seconds
   */
  public void setSystemTime(int year, int month, int day, int hour, int min, int seconds) {
    JNIMediator.setSystemTime(year,month + 1,day,hour,min,seconds);
  }

  @Override
  public void setMe4SeAutoPersistMode(boolean autoPersit, RecordStore rs) {
    // Only RecordStoreImpl_file2 stores are affected; other store types are left unchanged. When
    // auto mode is switched on from off, the store is persisted first so pending changes reach
    // disk; a failure there is logged and the mode is still switched.
    if (rs instanceof RecordStoreImpl_file2) {
      if (autoPersit && !((RecordStoreImpl_file2) rs).autoPersit) {
        try {
          ((RecordStoreImpl_file2) rs).persist();
        } catch (RecordStoreException e) {
          cat.error("setMe4SeAutoPersistMode Switch on persist Error", e);
        }
      }
      ((RecordStoreImpl_file2) rs).autoPersit = autoPersit;
    }
  }

  public void setTitle(String title) {
    ApplicationManager.manager.getApplicationFrame().setTitle(title);
  }

  /**
   * Nothing to initialize here.
   */
  public void initSSL(InputStream pStreamJKS) {
  }

  /**
   * Copies the truststore resource from the classpath into a "mQuest-webstart" folder under the
   * temp directory, or under user.home when the temp folder is not writable, and returns the
   * copy's absolute path.
   */
  public static String copyTruststore() {
    BufferedInputStream tsIn = null;
    BufferedOutputStream tsOut = null;
    String truststoreFile = "mQuestClientTruststore.ts";
    File basePath = null;
    File tmpTS;
    basePath = new File(System.getProperty("java.io.tmpdir"), "mQuest-webstart");
    if (!basePath.exists()) {
      basePath.mkdirs();
    }
    //check if we have the necessary rights to write to this directory
    if (!FileUtils.canWrite(basePath)) {
      //otherwise use user.home for writing
      basePath = new File(System.getProperty("user.home"), "mQuest-webstart");
      if (!basePath.exists()) {
        basePath.mkdirs();
      }
    }
    tmpTS = new File(basePath, truststoreFile);
    // A missing resource or a write failure is logged, the partial file removed and null returned.
    try {
      tsIn = new BufferedInputStream(MQuestConfiguration.class.getResourceAsStream("/" + truststoreFile));
      tsOut = new BufferedOutputStream(new FileOutputStream(tmpTS));
      byte[] buffer = new byte[1024];

      int read;
      while ((read = tsIn.read(buffer)) != -1) {
        tsOut.write(buffer, 0, read);
      }
      tsOut.flush();
    } catch (Exception e) {
      cat.error("Couldn't copy the truststore to the temporary dir", e);
      // The output stream is closed before the delete so the partial file is no longer held open;
      // the finally block closes both streams again.
      IOUtils.closeQuietly(tsOut);
      tmpTS.delete();
      return null;
    } finally {
      IOUtils.closeQuietly(tsIn);
      IOUtils.closeQuietly(tsOut);
    }
    return tmpTS.getAbsolutePath();
  }

  public String getDefaultQuestionHeader(IMQuestPropertiesDAO propertyDao) {
    // The header is fixed; the given properties DAO is not read.
    return "mQuest"+(char)174;
  }

  /* (non-Javadoc)
   * @see de.dalvorio.mQuest.core.adaptor.EnvAdapterInterface#getHTTPSSocketFactory()
   */
  public SSLSocketFactory getHTTPSSocketFactory() {
    return null;
  }

  @Override
  public int copyFile(String sourcePath, String destinationPath) {
    return JNIMediator.copyFile(sourcePath, destinationPath);
  }

  public String getStorageCardDir() {
    return Utils.getStorageCardPath();
  }

  /**
   * The encrypted flag is not used; a plain file stream is returned, or null after logging when
   * the file cannot be opened.
   */
  public OutputStream getDataMoveOutputStream(File fileToZip, boolean encrypted) {
    try {
      return new FileOutputStream(fileToZip);
    } catch (IOException e) {
      cat.error("Error during creating file outputstream", e);
    }
    return null;
  }

  /**
   * Looked up through the system class loader, which yields null when no such resource exists.
   */
  public InputStream getMediaDummy(String mediaSrc) {
    return ClassLoader.getSystemResourceAsStream(mediaSrc);
  }

  public InetAddress getInetAddressForUsb0() throws SocketException {
    return null;
  }

  public void closeUSBConnection() {
  }

  /**
   * Uses java.util.regex via reflection; returns false if it is not available.
   */
  public boolean matchRegEx(String pattern, String string) {
    // Pattern.matches is found by reflection and must match the whole string. Any failure,
    // including an invalid pattern, which arrives wrapped in an InvocationTargetException, falls
    // through to false. The Boolean result is turned back into a boolean via its string form.
    try {
      Class patternClass = Class.forName("java.util.regex.Pattern");
      Class charSequenceClass = Class.forName("java.lang.CharSequence");
      Method method = patternClass.getMethod("matches", new Class[]{String.class, charSequenceClass});
      Object o = method.invoke(null, new Object[]{pattern, string});
      if (o == null) {
        return false;
      } else {
        return Boolean.valueOf(String.valueOf(o));
      }
    } catch (Exception e) {
      // regex not usable, treated as no match
    }
    return false;
  }

    @Override
    public String getMQuestBaseStoragePath() {
        // The base path is the storage card path with "/backup" appended.
        return  Utils.getStorageCardPath()+"/backup";
   }

  public String getMQuestMediaStoragePath() {
    return null;
  }

  public String[] listBackups() {
    // IllegalAccessError is an Error, not an Exception, so callers' catch (Exception) blocks will
    // not catch it.
    throw new IllegalAccessError("Not Supported method on wm");
  }

  public String restoreBackup(String backupID) {
    throw new IllegalAccessError("Not Supported method on wm");
  }

    public void copyMQuestDB(File directory) throws IOException {


    }

  public void copyTrafficDatabase(File directory) throws IOException {

  }

  public void createNoMediaFile(File idExportDir) {
  }

  public String getSytemProperty(String key) {
    return System.getProperty(key);
  }

  public IElementProperties getProperties(String elementProperties) {
    Properties props = new Properties();
    try {
      // A null or empty string yields an empty Properties object; otherwise the text is parsed in
      // Properties key=value format. If loading fails, the error is logged and the wrapper gets
      // whatever was read.
      if (elementProperties != null && !"".equals(elementProperties)) {
        props.load(new StringBufferInputStream(elementProperties));
      }
    } catch (IOException e) {
      cat.error("Cannot load properties",e);
    }
    return new MQuestElementProperties(props);
  }

  public void writeLogToStream(DataOutput outputStream) throws IOException {
    // The stream and StringBuffer variants both write the log kept by Category.
    Category._writeRsLog2(outputStream);
  }

  public void writeLogToStringBuffer(StringBuffer stringBuffer) {
     Category._writeRsLog2(stringBuffer);
  }

  public boolean isLogEmpty() {
    // The log counts as empty only when Category reports zero message size.
    return Category.getLogMessageSize()==0;
  }

    public void clearLog() {
    try {
        // Any failure while emptying the log is swallowed, so callers cannot tell whether clearing
        // worked.
        Category.emptyLog();
    } catch (Exception e) {
      // ignored
    }
  }

  public void rollingBackup() {
  }

  public void restoreDatabaseBackupOnCorruption() {
  }

  public Hashtable getSupportedQuestioningCommands() {
    return null;
  }

  public String formatDateTime(String format , Date date ) {
    // The output is hours, minutes and seconds as six digits; for example 9:05:07 gives "090507".
    SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
    return sdf.format(date);
  }

  public long dateResponseToMillis(String cxDateString) {
    return System.currentTimeMillis();
  }

  public String printableDateResponse(String cxDateString, String languageCode) {
    // TODO not yet supported
    return null;
  }

  public String formatDateResponse(String cxDateString, String formatPattern, String languageCode) {
    // TODO formatDateResponse: not yet supported
    return null;
  }

  public String printTaskTime(long seconds, String languageCode, boolean isShort) {
    // The seconds are returned as a plain number string, so 90 gives "90" whatever the language or
    // short flag.
    return String.valueOf(seconds);
  }

  public Long convertTimestampSameLocal(long timestamp, String localName,
      String remoteName) {
    return timestamp;
  }
  
  public void copyFile(File source, File destination) throws FileNotFoundException, IOException{
  }

  public ICalendarAdaptor getCalendarInstance() {
    // Each call creates a new CalendarStdAdapter, so callers never share calendar state.
    return new CalendarStdAdapter();
  }

    public String parseTaskDetailParameters(String value, Hashtable parameterHash) {
        return "";
    }

  public void copyMQuestLog(File idExportDir) throws IOException {
    //not implemented in PocketJ
  }

  public void copyRollingBackups(File idExportDir) throws IOException {
    //not implemented in PocketJ
  }

    public String getDeviceType() {
        return null;
    }

    public String getPushIdentifier() {
        return null;
    }

    public String getOSVersion() {
        return null;
    }

    public boolean hasWifiConnectivity() {
        return true;
    }

    public String getCustomFontFolderPath() {
        return null;
    }

    public String getOpenIDConnectAuthToken() {
        return null;
    }

    public String processTemplate(String template, Map<String, String> variables, long taskId) {
        return template;
    }

    public <T> T jsonFromAttachment(String attachmentName, Class<T> jsonContainer, String taskId, String questionnaireName) {
        return null;
    }

    public String toJson(Object jsonobject) {
        return null;
    }

    public <T> T fromJson(String jsonString, Class<T> jsonContainer) {
        return null;
    }

    public List<Map<String, Object>> jsonDiff(Map<String, Object> snapshot, Map<String, Object> current) {
        // Returns a new empty list on each call, never null.
        return new ArrayList<Map<String, Object>>();
    }

    public String fromBase64(String base64String) {
        return base64String;
    }

    public String toBase64(String input) {
        return input;
    }
}
