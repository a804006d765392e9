/*
 * Abstract base for the Swing quest applications, with run() driving startup. It builds the main
 * frame and normalises the build date. It seeds the language preferences and shows the licence on
 * first start. It then shows a splash screen while the subclass builds its UI in initUIPanel,
 * centres and shows the frame, and calls firstActionAfterStart. The frame, title and resource
 * bundle live in static fields shared by all the static helpers, so run() must have created
 * questAppFrame before setTitle, the cursor helpers or the title logic act on it.
 */
package de.dalvorio.mQuest.questCore.gui;


import de.dalvorio.core.gui.CXLicenceDialog;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.me.adaptor.EnvAdaptorPjImpl;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.j2se.questioninghelper.MQuestVersion;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.actions.LoginAction;
import de.dalvorio.mQuest.questAdmin.gui.LoginSplash;
import de.dalvorio.mQuest.questCore.MQuestUIManager;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.QuestEvalableApplication;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLSession;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public abstract class QuestApplication
        extends QuestEvalableApplication {

    static Logger logger = Logger.getLogger(QuestApplication.class);
    protected static CXResourceBundleEnumApp res = null;
    protected static MQuestVersion version;
    protected static MainFrame questAppFrame = null;
    /**
     * Base title read from the _TITLE resource in run() and later extended with the version
     * string; setTitle adds its suffix to this value.
     */
    protected static String questAppTitle = null;
    /**
     * Prefix for the resource keys _TITLE, _TITLE_ADD and _VERSION; with the empty default the
     * keys are looked up bare.
     */
    protected static String propStart = "";

    static {
        // Runs once at class load, before any constructor, so the factory and the version object
        // exist for every static helper.
        AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
        version = new MQuestVersion(MQuestVersionStrings.applFullVersionID); 
    }
    public QuestApplication(String log4jConfigFilename, String mQuestAppName, String mQuestAppResPrefix) {
        super(log4jConfigFilename, mQuestAppName, mQuestAppResPrefix);

        MQuestVersion.setReleaseVersion(MQuestVersionStrings.applFullVersionID);
    }
    protected static String getVersionString() {
        return QuestApplication.
                getVersionString(version.getProductId());
    }

    public static String getCopyrightText(String buildNumber, String buildDate) {
        String buildYear = "";
        if (buildDate != null) {
            int startIdxYear = buildDate.lastIndexOf(".") + 1;
            if (startIdxYear >= 0) {
                int endIdxYear = startIdxYear + 4;
                if (endIdxYear > buildDate.length()) {
                    endIdxYear = buildDate.length();
                }
                buildYear = buildDate.substring(startIdxYear, endIdxYear);
            }
        }
        return resCore.getString("Copyright", new String[] {buildYear, buildNumber, buildDate});
    }

    public static String getLog4jFileName() {
        String log4jFileName = "log4j.properties";
        // The system property log4j.configuration, when set, replaces the default file name.
        if (System.getProperty("log4j.configuration") != null) {
            log4jFileName = System.getProperty("log4j.configuration");
        }
        return log4jFileName;
    }
    public static String getSplashScreenText() {
        // Passes the version ID followed by the product version string along with the _VERSION key
        // of this application's bundle.
        return res.getString(QuestApplication.propStart + "_VERSION",
                MQuestVersionStrings.applVersionID +
                " " + QuestApplication.
                getVersionString());
    }

    protected abstract void initUIPanel();

    protected abstract void firstActionAfterStart();
    
	protected void run() throws Exception {
		this.questAppFrame = new MainFrame();
		String applbuilddate = MQuestVersionStrings.applBuildDate;
		String datePattern = "dd.MM.yyyy HH:mm:ss";
		SimpleDateFormat dateformat = new SimpleDateFormat(datePattern);
		try {
			dateformat.parse(applbuilddate);
		} catch (Exception e) {
			applbuilddate = dateformat.format(new Date());
		}
		String copyText = getCopyrightText(MQuestVersionStrings.applBuildNumber, applbuilddate);
		MQuestSplashScreen splash = null;

		this.setApplicationInformation(
				MQuestVersionStrings.applVersionID,
				MQuestVersionStrings.applBuildNumber,
				applbuilddate);

		questAppTitle = res.getString(QuestApplication.propStart + "_TITLE");
		// A null argument makes setTitle append the _TITLE_ADD text; it relies on questAppFrame,
		// created at the start of run().
		QuestApplication.setTitle(null);
		// The icon is optional: when the resource is missing the frame keeps its default icon.
		URL url = getClass().getClassLoader().getResource(getImageResourceName());
		if (url != null)
			QuestApplication.questAppFrame.setIconImage((new ImageIcon(url)).getImage());

		boolean firstApplicationStart = isFirstApplicationStart();
		// Seeds the application language from the JVM default locale, German when it is de and
		// English otherwise; the questionnaire language takes the locale's language as it is.
		if (QuestAppRepository.getApplicationLanguage() == null) {
			if ("de".equals(java.util.Locale.getDefault().getLanguage()))
				new QuestAppRepository().storePreference("applicationLanguage", "de");
			else
				new QuestAppRepository().storePreference("applicationLanguage", "en");
		}
		if (QuestAppRepository.getDefaultQuestionnaireLanguage() == null) {
			new QuestAppRepository().storePreference("defaultQuestionnaireLanguage", java.util.Locale.getDefault().getLanguage());
		}

		boolean terminate = false;
		// The licence is shown only on first start; a refusal ends the JVM inside showLicence, and
		// terminate skips the rest of startup if that call returns false.
		if (firstApplicationStart) {
			terminate = !showLicence();
		}

		if (!terminate) {
			splash = new MQuestSplashScreen(getSplashScreenText(), copyText, questAppFrame);
			// The splash runs on its own thread while initUIPanel builds the UI on this one.
			new Thread(splash).start();

			initUIPanel();

			String addString = "";
			addString = QuestApplication.getVersionString();
			// The version string is appended only when non-empty, and setTitle is called again so
			// the frame shows the extended title.
			if (addString.length() > 0) {
				questAppTitle = questAppTitle + " " + addString;
			}
			QuestApplication.setTitle(null);

			splash.kill(1000);
			// Centres the frame using the size it has after initUIPanel.
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			this.questAppFrame.setLocation(
					(screenSize.width - this.questAppFrame.getSize().width) / 2,
					(screenSize.height - this.questAppFrame.getSize().height) / 2);
			this.questAppFrame.setVisible(true);
			firstActionAfterStart();
		}
	}
    /**
     * Disposes the frame only when it exists and is visible, then ends the JVM with status -1 in
     * every case.
     */
    public static void systemExit() {
        if (QuestApplication.questAppFrame != null &&
            QuestApplication.questAppFrame.isVisible()) {
            QuestApplication.questAppFrame.dispose();
        }
        System.exit( -1);
    }
    /**
     * Copies the licence text byte by byte from the classpath into a temp file: Licence.txt for a
     * German locale, Licence_EN.txt otherwise. It passes that file to CXLicenceDialog with a key
     * built from group name, version ID and build number. A refusal, a SecurityException (reported
     * as a registry error) or an IOException each calls systemExit, so the false returns are
     * reached only if that call comes back.
     */
    private boolean showLicence() {
    	try {
    		String licKey = getGroupName() + "_" + getApplVersionID() + "_" + getAppBuildNumber() + "_lic";
    		String licFileName = "Licence.txt";
    		if (!"de".equals(java.util.Locale.getDefault().getLanguage()))
    			licFileName = "Licence_EN.txt";
    		
    		InputStream licInStream = this.getClass().getClassLoader().getResourceAsStream("licences/"+licFileName);
    		File licFile = File.createTempFile("mQuestLicence", null);
    		FileOutputStream licFileOutStream = new FileOutputStream(licFile);
    		int c = licInStream.read();
    		while (c != -1) {
    			licFileOutStream.write(c);
    			c = licInStream.read();
    		};
    		licInStream.close();
    		licFileOutStream.close();

    		if (!CXLicenceDialog.showLicence(licFile, licKey, questAppFrame)) {
    			systemExit();
    			return false;
    		}
    		return true;
    	}
    	catch (SecurityException sex) {
    		JOptionPane.showMessageDialog(null, resCore.getString("registryErrorMes"),
    							resCore.getString("error"), JOptionPane.ERROR_MESSAGE);
    		systemExit();
    	}
    	catch (IOException e) {
    		Logger.getLogger(getClass()).error("Can't write licence-temp-file "+e);
    		systemExit();
    	}
        return false;
    }
    protected abstract String getImageResourceName();
    
    public static Frame getQuestAppFrame() {
        return QuestApplication.questAppFrame;
    }

    public static boolean isProductId(int productId) {
        return version.isProductId(productId);
    }

    /**
     * Both cursor helpers act on the shared frame and need run() to have created it.
     */
    public static void setWaitCursor() {
        QuestApplication.questAppFrame.setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    public static void setStandardCursor() {
        QuestApplication.questAppFrame.setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    /**
     * A null addText takes the _TITLE_ADD resource, and the " - " separator is added only for a
     * non-empty suffix. For example, "Admin" gives the title followed by " - Admin", while ""
     * gives the title alone.
     */
    public static void setTitle(String addText) {
        if (addText == null) {
            addText = res.getString(QuestApplication.propStart + "_TITLE_ADD");
        }
        String line = "";
        if (!"".equals(addText)) line = " - ";
        questAppFrame.setTitle(questAppTitle + line + addText);
    }
    protected static void setUIDefaults()
    {
        // A look-and-feel failure is only logged, so startup continues with the current look.
        try {
            MQuestUIManager.setUIDefaults();
        }
        catch (Exception ex) {
            logger.error("could not set laf and UIDefault", ex);
        }
    }
    /**
     * Shows a generic fatal-error dialog, logs the throwable and exits; any failure while logging
     * is swallowed so the exit is still reached.
     */
    protected static void startErrorHandling( Throwable ex) {
        JOptionPane.showMessageDialog(null, resCore.getString( "fatalerror_wo_errornr"), resCore.getString( "error"), JOptionPane.ERROR_MESSAGE);
        try {
            logger.error("Global application catch", ex);
        }
        catch (Throwable e) {
        }

        QuestApplication.systemExit();
    }
    protected void initializeQuestServerSettings() {
			int result = JOptionPane.showConfirmDialog(QuestAdminApplication.getQuestAppFrame(),
					CXResourceBundleEnumApp.QuestAdminI18N.getString(
							"questAdmin_first_start_demo_portal_check_message"),
					CXResourceBundleEnumApp.QuestAdminI18N.getString(
							"questAdmin_first_start_demo_portal_check_title"),
					JOptionPane.YES_NO_OPTION);
			// Only a Yes answer stores the demo portal settings and opens the login dialog over
			// the admin frame; No leaves the settings as they were.
			if (result == JOptionPane.YES_OPTION) {
				QuestAppRepository.setDemoPortalSettings("");
				LoginSplash loginDialog =
						new LoginSplash(QuestAdminApplication.getQuestAppFrame(), true,
								CXResourceBundleEnumApp.QuestAdminI18N.getString(
										"login_demo_portal_message"),
								"QuestAdmin", true, new LoginAction(), true);
				loginDialog.show();
			}
    }
    protected void initDefaultMandator() {
    	String mandator = QuestAppRepository.getMandator();
        // An absent or blank mandator is replaced by "default" and stored under mQuest_Mandator0;
        // an existing mandator is left untouched.
        if (mandator == null || mandator.trim().length() < 1) {
        	mandator = "default";
        	QuestAppRepository appRepository = new QuestAppRepository();
        	appRepository.storePreference("mQuest_Mandator0", mandator);
        }
    }
    protected static void initSSL() {
		java.lang.System.setProperty(
		        "java.protocol.handler.pkgs",
		        "com.sun.net.ssl.internal.www.protocol");
		
		// When the configured truststore file is missing, a copied truststore is used instead.
		String truststore = QuestAppRepository.getTruststore();
		if (!(new File(truststore)).exists()) {
			truststore = EnvAdaptorPjImpl.copyTruststore();
		}
		// The truststore path and password become system properties only when those properties are
		// still unset, so values already given to the JVM win.
		if (null == System.getProperty("javax.net.ssl.trustStore")
			&& null != truststore)
			System.setProperty("javax.net.ssl.trustStore", truststore);
		if (null == System.getProperty("javax.net.ssl.trustStorePassword")
			&& null != QuestAppRepository.getTruststorePassword())
			System.setProperty("javax.net.ssl.trustStorePassword", QuestAppRepository.getTruststorePassword());

		// hostname verification is switched off by the admin preference "verify_hostname"
		if ("false".equalsIgnoreCase(CXResourceBundleEnumApp.adminprefs.getString("verify_hostname"))) {
			javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(new javax.net.ssl.HostnameVerifier(){
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}});
		}
    }
}
