/*
 * Base class for a Swing questioning application that runs the start-up sequence: it builds the
 * main frame, checks the build date, fills in default language preferences, shows the licence on
 * the first start after an update, and then shows a splash screen while the subclass builds its
 * UI. Subclasses supply the UI panel, the first action after start and the icon resource. The
 * frame, resource bundle, title and key prefix are held in static fields, so the static helpers
 * for title, cursor and exit only work after run has created the frame. The resource bundle res
 * must be assigned before run.
 */
package de.dalvorio.mQuest.qe.questCore.gui;

import de.dalvorio.mQuest.questCore.MQuestUIManager;
import de.dalvorio.core.gui.CXLicenceDialog;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.core.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.j2se.questioninghelper.MQuestVersion;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.PreferenceRepository;
import de.dalvorio.mQuest.questCore.QuestEvalableApplication;
import de.dalvorio.mQuest.version.MQuestVersionStrings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.log4j.Logger;

public abstract class QuestApplication extends QuestEvalableApplication
{
  /**
   * Runs once when the class loads, so the questioning base factory, version and logger exist
   * before any constructor or static helper runs.
   */
  static
  {
    // set QuestioningBaseConfigFactory
    AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
    version = new MQuestVersion(MQuestVersionStrings.applFullVersionID);
    logger = Logger.getLogger(QuestApplication.class);
  }

  static Logger      logger;
  /**
   * Null until a subclass assigns it; getSplashScreenText, setTitle and run read from it.
   */
  protected static CXResourceBundleEnumApp res           = null;
  protected static MQuestVersion           version;
  protected static MainFrame                      questAppFrame;
  protected static String                questAppTitle  = null;
  /**
   * Prefix for resource keys, so "_TITLE", "_TITLE_ADD" and "_VERSION" resolve to entries specific
   * to each application.
   */
  protected static String                propStart      = "";

  /**
   * Creates a new QuestApplication object
   * 
   * @param log4jConfigFilename
   *          name of the log4j configuration file
   * @param name
   *          application name
   * @param group
   *          application group
   */
  public QuestApplication(String log4jConfigFilename, String name, String group)
  {
    super(log4jConfigFilename, name, group);
        // Sets the release version after the base class has been initialised with the log4j file,
        // name and group.
        MQuestVersion.setReleaseVersion(MQuestVersionStrings.applFullVersionID);
  }

  protected static String getVersionString()
  {
    return getVersionString(version.getProductId());
  }

  /**
   * Liefert den Copyright-Text; das Jahr wird aus dem Build-Datum gelesen.
   * 
   * @param buildNumber
   * @param buildDate
   * @return
   */
  public static String getCopyrightText(String buildNumber, String buildDate)
  {
    String buildYear = "";
    if (buildDate != null) {
      // For a value in the form dd.MM.yyyy HH:mm:ss the last dot comes just before the year, so
      // the four characters after it give yyyy. With no dot, lastIndexOf gives -1 and the year is
      // taken from the first four characters.
      int startIdxYear = buildDate.lastIndexOf(".") + 1;
      if (startIdxYear >= 0) {
        int endIdxYear = startIdxYear + 4;
        // Clamps the end for short strings: for a two-character value with no dot, the end becomes
        // 2 instead of 4.
        if (endIdxYear > buildDate.length()) {
          endIdxYear = buildDate.length();
        }
        buildYear = buildDate.substring(startIdxYear, endIdxYear);
      }
    }
    return MQuestVersionStrings.applVersionID + "\n"
        + resCore.getString("Copyright", new String[] { buildYear, buildNumber, buildDate });
  }

  /**
   * Liefert den log4j-Filename
   * 
   * @return java.lang.String
   */
  public static String getLog4jFileName()
  {
    String log4jFileName = "log4j.properties";
    // The log4j.configuration system property overrides the default file name.
    if (System.getProperty("log4j.configuration") != null) log4jFileName = System.getProperty("log4j.configuration");

    return log4jFileName;
  }

  public static String getSplashScreenText()
  {
    return res.getString(propStart + "_VERSION", MQuestVersionStrings.APP_VERSION_NAME);
  }

  /************************************************************************************************************
   * UI-Komponenten erzeugen.
   ************************************************************************************************************/
  protected abstract void initUIPanel();

  protected abstract void firstActionAfterStart();

  /**
   *
   * @throws Exception
   */
  @Override
  protected void run() throws Exception
  {
    // Vor SplashScreen.
    MainFrame f = new MainFrame();
    // Stored in the static field first, because setTitle and the licence dialog use questAppFrame.
    questAppFrame = f;
    // Build-Datum aus MQuestVersionStrings
    String applbuilddate = MQuestVersionStrings.applBuildDate;
    String datePattern = "dd.MM.yyyy HH:mm:ss";
    SimpleDateFormat dateformat = new SimpleDateFormat(datePattern);
    try
    {
      // The parse only validates the format; the parsed value is discarded.
      dateformat.parse(applbuilddate);
    }
    catch (Exception e)
    {
      // Setze das aktuelle Datum, wenn nicht gesetzt oder nicht im Format "dd.MM.yyyy HH:mm:ss"
      applbuilddate = dateformat.format(new Date());
    }
    String copyText = getCopyrightText(MQuestVersionStrings.applBuildNumber, applbuilddate);

    MQuestSplashScreen splash = null;
    setApplicationInformation(MQuestVersionStrings.applVersionID, MQuestVersionStrings.applBuildNumber, applbuilddate);

    questAppTitle = res.getString(propStart + "_TITLE");
    setTitle(null);
    
    URL url = getClass().getClassLoader().getResource(getImageResourceName());
    if (url != null)
    {
      questAppFrame.setIconImage(new ImageIcon(url).getImage());
    }
    
    // Sind wir jetzt nach einem Update der Applikation
    boolean firstApplicationStart = isFirstApplicationStart();

    // Fills in missing preferences from the JVM default locale; the application language is
    // limited to "de" or "en", while the questionnaire language keeps any locale language.
    if(PreferenceRepository.get().getApplicationLanguage() == null)
    {
      if ("de".equals(Locale.getDefault().getLanguage())) 
        PreferenceRepository.get().storePreference("applicationLanguage", "de");
      else
        PreferenceRepository.get().storePreference("applicationLanguage", "en");
    }
    
    if(PreferenceRepository.get().getDefaultQuestionnaireLanguage() == null)
    {
      PreferenceRepository.get().storePreference("defaultQuestionnaireLanguage", 
          Locale.getDefault().getLanguage());
    }
    
    // Splash anzeigen, wenn kein erster Start oder die Lizenz akzeptiert wurde
    if (!firstApplicationStart || (firstApplicationStart && this.showLicence()))
    {
      splash = new MQuestSplashScreen(getSplashScreenText(), copyText, f);
      // The splash screen runs on its own thread, so it stays visible while initUIPanel builds the
      // UI on this thread.
      new Thread(splash).start();

      initUIPanel();
      String addString = getVersionString();
      // Appends the version after the UI is built; setTitle(null) then adds the resource suffix
      // again.
      if (addString.length() > 0) questAppTitle += " " + addString;
      setTitle(null);

      splash.kill(1000);

      Dimension sDim = Toolkit.getDefaultToolkit().getScreenSize();

      // Centres the frame. For example, a 1920-pixel-wide screen and an 800-pixel-wide frame give
      // x = (1920 - 800) / 2 = 560.
      questAppFrame.setLocation((sDim.width - questAppFrame.getSize().width) / 2, (sDim.height - questAppFrame.getSize().height) / 2);
      questAppFrame.setVisible(true);
      
      this.firstActionAfterStart();
    }
  }

  public static void systemExit()
  {
    if (questAppFrame != null && questAppFrame.isVisible()) questAppFrame.dispose();
    // Exits with status -1 after releasing the frame.
    System.exit(-1);
  }
  
  private boolean showLicence()
  {
    // Build licence key
    String licKey = getGroupName() + "_" + getApplVersionID() + "_" + getAppBuildNumber() + "_lic";

    File licFile = copyLicenceFile();


    try
    {
      // Returns true only when the dialog reports acceptance; otherwise the process exits.
      if (CXLicenceDialog.showLicence(licFile, licKey, questAppFrame)) return true;
      systemExit();
    }
    catch (SecurityException sex)
    {
      // A SecurityException also ends the application, after an error dialog.
      JOptionPane.showMessageDialog(null, resCore.getString("registryErrorMes"), resCore.getString("error"), JOptionPane.ERROR_MESSAGE);
      systemExit();
    }
    return false;
  }

  private File copyLicenceFile()
  {
    String licFileName = "Licence.txt";
    // The German licence text is used only for a German default locale; every other locale gets
    // the English file.
    if (!"de".equals(Locale.getDefault().getLanguage())) {
      licFileName = "Licence_EN.txt";
    }

    File licFile = createTempLicenceFile();
    
    if (licFile == null)
    {
      Logger.getLogger(getClass()).error(CAN_T_WRITE_LICENCE_TEMP_FILE);
      systemExit();
    }
    // BOMInputStream removes a leading byte order mark from the resource, so the mark is not
    // copied into the UTF-8 temporary file shown in the dialog.
    try (Reader reader = new InputStreamReader(new BOMInputStream(Thread.currentThread().getContextClassLoader().getResourceAsStream("licences/" + licFileName)), StandardCharsets.UTF_8.name());
            Writer writer = new OutputStreamWriter(new FileOutputStream(licFile), StandardCharsets.UTF_8.name())
        ) {
      IOUtils.copy(reader, writer);
    }
    catch (IOException e)
    {
      Logger.getLogger(getClass()).error(CAN_T_WRITE_LICENCE_TEMP_FILE + e);
      systemExit();
    }
    return licFile;
  }
  private static final String CAN_T_WRITE_LICENCE_TEMP_FILE = "Can't write licence-temp-file ";

  private File createTempLicenceFile()
  {
    File licFile = null;
    try
    {
      // A null suffix makes File.createTempFile use ".tmp".
      licFile = File.createTempFile("mQuestLicence", null);
    }
    catch (IOException e1)
    {
      Logger.getLogger(getClass()).error(CAN_T_WRITE_LICENCE_TEMP_FILE + e1);
      systemExit();
    }
    return licFile;
  }

  /**
   * Fragt den Namen der Resource ab, welche das Bild (z.B. Startadmin-Icon) enthaelt.
   * 
   * @return die Resource
   */
  protected abstract String getImageResourceName();

  public static Frame getQuestAppFrame()
  {
    return questAppFrame;
  }

  public static boolean isProductId(int productId)
  {
    return version.isProductId(productId);
  }

  public static void setWaitCursor()
  {
    questAppFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
  }

  public static void setStandardCursor()
  {
    questAppFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  public static void setTitle(String addText)
  {
    // A null argument takes the default suffix from the resource bundle. With title "T", the
    // suffix "X" gives "T - X", while an empty suffix gives just "T" without a separator.
    if (addText == null) addText = res.getString(propStart + "_TITLE_ADD");
    String line = !"".equals(addText) ? " - " : "";
    questAppFrame.setTitle(questAppTitle + line + addText);
  }

  protected static void setUIDefaults()
  {
    try
    {
      MQuestUIManager.setUIDefaults();
    }
    catch (Exception ex)
    {
      // A failure here is only logged, so start-up continues with whatever look and feel is
      // active.
      logger.error("could not set laf and UIDefault", ex);
    }
  }

  protected static void startErrorHandling(Throwable ex)
  {
    JOptionPane.showMessageDialog(null, resCore.getString("fatalerror_wo_errornr"), resCore.getString("error"), JOptionPane.ERROR_MESSAGE);
    // The logging failure is caught, so systemExit still runs even if logging throws.
    try
    {
      logger.error("Global application catch", ex);
    }
    catch (Throwable e){}
    systemExit();
  }
}
