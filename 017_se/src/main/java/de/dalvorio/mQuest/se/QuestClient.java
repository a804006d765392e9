/*
 * Main frame of the desktop client and its startup sequence. The constructor points the record
 * store at the configured directory, sets the locale from the stored application language, and
 * fills in missing language defaults and version properties. On first start it then shows the
 * licence, and it shows a splash screen while the components are built. Finally it either shows
 * the window or exits, depending on checkAppPw. Every start, continue or survey switch creates a
 * new QuestClientController, passing this frame as both arguments. lastStartedQning carries the
 * bare name of the last started questioning into refresh, so the combo box reselects it after
 * being refilled.
 */
package de.dalvorio.mQuest.se;

import de.dalvorio.core.gui.CXLicenceDialog;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.QningEndListener;
import de.dalvorio.mQuest.base.WorkHelper;
import de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyContext;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.AbstractQuestioningUI;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXWindowManager;
import de.dalvorio.mQuest.mese.config.MQuestVersionInfo;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.QuestEvalableApplication;
import de.dalvorio.mQuest.questCore.gui.MQuestSplashScreen;
import de.dalvorio.mQuest.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.se.gui.QuestClientFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.me4se.impl.rms.RecordStoreImpl_file;

/**
 * Client is the main Frame of MQuestClient.
 */
public class QuestClient extends QuestClientFrame
	implements QningEndListener, DataRefreshListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Because this flag is static, only the first QuestClient in the JVM writes the version
	 * properties in initialize.
	 */
	private static boolean initialStartAppCall = true;
	private static final ICXResourceBundleEnum BUNDLE_I18N	= CXResourceBundleEnumClient.MQuestI18N;
	private static final ICXResourceBundleEnum BUNDLE_MQUEST = CXResourceBundleEnumClient.MQuest;

	/**
	 * Null until the first start or continue; it is replaced by a new controller each time.
	 */
	private AbstractQuestioningUI questClientController = null;
	
	/** stores the name of the last started questioning (without prefix) */
	private String lastStartedQning = null;

	//	0 = exit with code 0, any other value = exit with code 1234
    private int exitCode = 0;


	/*
	 * Ctor
	 */
	public QuestClient()
        throws Exception
	{
        super("mQuest Client PC "+QuestEvalableApplication.getVersionString(MQuestVersionInfo.getProductId()));
        
        // The directory comes from rms.home in QuestClient.conf, defaulting to qc_rms relative to
        // the working directory; mkdirs creates it if missing, and it is assigned to
        // RecordStoreImpl_file before any properties are read below.
        File rmsDir = new File(QuestClientProperties.getQuestClientProperties().getProperty("rms.home", "qc_rms"));        
        rmsDir.mkdirs();
        RecordStoreImpl_file.rmsDir = rmsDir;

		// set locale
		String appLanguage = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE,true, true);

		// default to german if no lang is selected.
		if (StringUtil.isNullOrEmptyString(appLanguage) == true )
			appLanguage = "de";
		
		// Locale.getDefault and I18NTexts both get the same code, so the licence file chosen below
		// follows the application language.
		Locale.setDefault( new Locale(appLanguage) );
		I18NTexts.setSystemLanguage( appLanguage );
		
		MQuestConfiguration.initializeConfig(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());
		
		prepare();
		initialize();
		
        // The run method is empty; here the object only supplies version data, the first-start
        // check, and the group and version parts of the licence key.
        QuestEvalableApplication evalApp = new QuestEvalableApplication(BUNDLE_I18N.getString("appName"), "mQuest") {
            public void run() {
            }
        };
        // A failure while setting the version information is swallowed, and startup continues.
        try {
            evalApp.setApplicationInformation(
                    MQuestVersionInfo.applVersionID,
                    MQuestVersionInfo.applBuildNumber,
                    MQuestVersionInfo.applBuildDate);
        } catch (Exception e1) {
        }
        QuestAppRepository questAppRepository = new QuestAppRepository();
        questAppRepository.storePreference("QuestClientStart", String.valueOf(1), false);
        
		String productName =
			MQuestVersionInfo.getAppNameWithVersion(
					BUNDLE_I18N.getString("appName"), "");

		if (evalApp.isFirstApplicationStart())
        {
            try
            {
                // The key is the prefix followed by group, version and build joined by '_' plus
                // "_lic"; for example, group G, version 3 and build 7 give the prefix followed by
                // G_3_7_lic.
                String licKey = MQuestVersionInfo.getPrefix()  + evalApp.getGroupName() + '_' + evalApp.getApplVersionID() + '_' + evalApp.getAppBuildNumber() + "_lic";
                // read licence file
                String licFileName = "Licence.txt";
                // Any language other than de gets the English licence text.
                if (!"de".equals(Locale.getDefault().getLanguage()))
                    licFileName = "Licence_EN.txt";
                InputStream licInStream =
                    this.getClass().getClassLoader().getResourceAsStream("licences/"+licFileName);
                
                // create temp. file for the license
                File licFile = File.createTempFile("mQuestLicence",null);
                FileOutputStream licFileOutStream = new FileOutputStream(licFile);
                int c = licInStream.read();
                while(c != -1)
                {
                	licFileOutStream.write(c);
                	c = licInStream.read();
                }
                licInStream.close();
                licFileOutStream.close();

                // A declined licence ends the JVM with -1 before the frame is ever made visible.
                if (!CXLicenceDialog.showLicence(licFile, licKey, this))
                {
                    System.exit(-1);
                }
            }
            catch (SecurityException sex)
            {
                // Only a SecurityException is handled here; other exceptions from these steps
                // propagate out of the constructor.
                JOptionPane.showMessageDialog(this, BUNDLE_I18N.getString("registryErrorMes"), BUNDLE_I18N.getString("error"), JOptionPane.ERROR_MESSAGE);

                System.exit(-1);
            }
        }

		String copyText =
            QuestApplication.getCopyrightText(
                    MQuestVersionInfo.applBuildNumber, MQuestVersionInfo.applBuildDate)
                    + ", JRE " + System.getProperty("java.version");

		MQuestSplashScreen splash = new MQuestSplashScreen(productName, copyText, this);

	    // The splash screen runs on its own thread while initComponents and pack run on this one.
	    new Thread(splash).start();
			
		initComponents();
			
		pack();
			
		splash.kill(1000); //display the splash screen for 1000 ms minimum

		// If checkAppPw returns false, destroyApp clears the properties DAO and exits, so the
		// window is never shown.
		if (checkAppPw())
		{
            // move window to the default position
            setDefaultBounds();
            
            // The kiosk function is added only when kioskMode is true; kioskModeEnabled
            // additionally turns it on at start and is not read otherwise.
            if(Boolean.parseBoolean(QuestClientProperties.getQuestClientProperties().getProperty("kioskMode", Boolean.FALSE.toString())) == true)
            {
                addKioskModeFuction();
                if(Boolean.parseBoolean(QuestClientProperties.getQuestClientProperties().getProperty("kioskModeEnabled", Boolean.FALSE.toString())) == true)
                {
                    toggleKioskMode();
                }
            }
            
			setVisible(true);
			show();
		} else {
			destroyApp();
		}
    }

	//	---------------------------------------------------------------------------------------------

	/*
	 * stores default application and questioning languages if none are set
	 */
	private void prepare()
		throws Exception
	{
		// Only a null value triggers a default below; an empty string that is already stored is
		// kept as it is.
		String appLanguage = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE,true, true);
		String qningLanguage = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.QUESTIONING_LANGUAGE,true, true);

		if (appLanguage == null)
		{
			// Get default application language from resource bundle
			try {
				appLanguage = BUNDLE_MQUEST.getString("default_app_language"); //$NON-NLS-1$
			} catch (Exception ex) {
				cat.error("startApp(): cannot read resource bundle"); //$NON-NLS-1$
			}
			// For the application language, a bundle value equal to the key name is treated like a
			// missing one and replaced by de.
			if (	(null == appLanguage)
				||	(appLanguage.equals("default_app_language")))
			{
				appLanguage = "de";
			}
			AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, appLanguage,true);
		}

		if (qningLanguage == null)
		{
			// Get default questioning language from resource bundle
			try {
				qningLanguage = BUNDLE_MQUEST.getString("default_qning_language"); //$NON-NLS-1$
			} catch (Exception ex) {
				cat.error("startApp(): cannot read resource bundle"); //$NON-NLS-1$
			}
			if (null == qningLanguage) {
				qningLanguage = "de";
			}
			AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.QUESTIONING_LANGUAGE, qningLanguage,true);
		}
	}

	
	//	---------------------------------------------------------------------------------------------


	/*
	 * stores the application version information once
	 */
	private void initialize()
	{
		// The flag is cleared before the writes, so later calls skip them.
		if (initialStartAppCall)
		{
			initialStartAppCall = false;
            IMQuestPropertiesDAO propertiesDAO = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
			propertiesDAO.setUTF( "ApplicationVersionID", MQuestVersionInfo.applVersionID, false );
			propertiesDAO.setUTF( "ApplicationBuildNumber", MQuestVersionInfo.applBuildNumber, false );
			propertiesDAO.setUTF( "ApplicationBuildDate", MQuestVersionInfo.applBuildDate, false );
		}
	}

	//	---------------------------------------------------------------------------------------------


	/**
	 * @param args
	 */
	public static void main(String[] args)
		throws Exception
	{
		// The factory must be set before the constructor runs, because the constructor reads the
		// properties DAO through AbstractQuestioningBaseFactory.getInstance().
		AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());

		// start QuestClient
		new QuestClient();
	}

	//	----------------------------------------------------------------------------------------------

    @Override
    public void startQuest()
    {
        try
        {
            String[] list = WorkHelper.getPrefixedQningNames(true, true);
            // No selection or a null list falls through to handleError(START_QUESTIONING) via the catch below.
            if (!(this.qningName != null && !this.qningName.equals("") && list != null)){
                throw new Exception();
            }
            // The unprefixed name is what gets stored in lastStartedQning and passed to the
            // controller.
            final String qning = getUnPrefexiedQning( qningName );
            
            CXSwingBackEndAdapter.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    // The navigator is put into questioning state before the controller is created
                    // and started.
                    QuestClient.this.navigator.setEnableQuestComands(true);
                    QuestClient.this.navigator.setEnableChoiceComands(false);
                    QuestClient.this.navigator.switchStartCancel(false);
                }
            });
            this.lastStartedQning = qning;
            
            // A new controller is created for each start, and this frame is passed as both
            // constructor arguments.
            questClientController = new QuestClientController(this, this);
            questClientController.startQning(qning);
        }
        catch (Exception ex)
        {
            // Any failure, including an empty selection, is printed, logged and reported through
            // handleError(START_QUESTIONING), so the exception does not leave this method.
            ex.printStackTrace();
            cat.error(ex);
            handleError(START_QUESTIONING);
        }
    }

    //-----------------------------------------------------------------------------------------------

    @Override
    public void continueQuest(int pauseResultID)
    {
        try {
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {

            @Override
            public void run()
            {
                // The combo box selection is handed to setQning before qningName is checked.
                QuestClient.this.setQning( (String) QuestClient.this.qningComboBox.getSelectedItem());
            }});
            
            if (!(qningName != null && !qningName.equals(""))) {
                throw new Exception();
            }

            final String qning = getUnPrefexiedQning(qningName);
             
            CXSwingBackEndAdapter.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    QuestClient.this.setQning( (String) QuestClient.this.qningComboBox.getSelectedItem());
                    QuestClient.this.navigator.setEnableQuestComands(true);
                    QuestClient.this.navigator.setEnableChoiceComands(false);
                    QuestClient.this.navigator.switchStartCancel(false);
                }
            });
            this.lastStartedQning = qning;

            questClientController = new QuestClientController(this,this);
            // pauseResultID is passed through unchanged to pick the paused result to resume.
            questClientController.startPausedQning(qning, pauseResultID);
        } catch (Exception ex) {
            // Failures here are reported as CONTINUE_QUESTIONING_DIALOG, and no stack trace is
            // printed.
            handleError(CONTINUE_QUESTIONING_DIALOG);
            cat.error(ex);
        }
    }

    //-----------------------------------------------------------------------------------------------

    @Override
    public void refresh()
    {
        // A null list puts a single message item into the combo box and disables start; an empty
        // array adds no items but still enables start.
        qningComboBox.removeAllItems();
        String[] list = WorkHelper.getPrefixedQningNames(true, true);
        if (list != null) {
            for (int i = 0; i < list.length; i++)
                qningComboBox.addItem(list[i]);
            navigator.setStartEnabeled(true);
        } else {
            navigator.setStartEnabeled(false);
            qningComboBox.addItem(I18NTexts.getI18NText("START_SCREEN_NO_QUESTIONINGS_ON_DEVICE_MSG"));
        }
        
        // as we now have recreated the list we should also try to select
        // the last started questioning again:
        if(lastStartedQning != null)
            setQningInComboBox(lastStartedQning);
    }
    
    //-----------------------------------------------------------------------------------------------
    
    public void qningEnded(int mode, String questionnaireId)
    {
        // called on the backend thread: the combo box is refilled on the event thread
        CXSwingBackEndAdapter.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                refresh();
            }
        });
        // These navigator calls return it to choice state: quest commands off, choice commands on,
        // and start shown again.
        navigator.setEnableQuestComands(false);
        navigator.setEnableChoiceComands(true);
        navigator.switchStartCancel(true);
        // This listener makes closing the window go through handleCommand("exit", false).
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                handleCommand("exit",false); //$NON-NLS-1$
            }
        });

		CXWindowManager.getCXWindowManager().unlockGUI(true);
	}

    //-----------------------------------------------------------------------------------------------

    public void switchToCompanionSurvey(CompanionSurveyContext companionSurvey)
    {
        switchToSurvey(companionSurvey.getCompanionQuestionnaire(), companionSurvey.getCompanionSurveyDataSetId());
    }

    public void switchToMasterSurvey(CompanionSurveyContext masterSurvey)
    {
        switchToSurvey(masterSurvey.getMasterQuestionnaire(), masterSurvey.getMasterSurveyDataSetId());
    }

    /**
     * The questioning UI has paused or ended the current survey: the other survey's data set is
     * continued in a new controller, or a new one is started when there is none (-1).
     */
    private void switchToSurvey(String qning, int dataSetId)
    {
        // The current controller is cleaned up before it is replaced, so this needs an earlier
        // start or continue to have set it.
        questClientController.cleanUp();
        questClientController = new QuestClientController(this, this);
        try {
            // A dataSetId of 0 or more resumes that data set (5 resumes data set 5), while -1 or
            // any other negative value starts the questioning fresh.
            if (dataSetId > -1) {
                questClientController.startPausedQning(qning, dataSetId);
            } else {
                questClientController.startQning(qning);
            }
        } catch (Exception ex) {
            cat.error(ex);
            handleError(START_QUESTIONING);
        }
    }

    //-----------------------------------------------------------------------------------------------

    @Override
    public void destroyApp()
    {
        // clear() is called on the properties DAO before the frame is disposed and the JVM exits.
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().clear();
        dispose();
        
        //	set exit code
	    if (exitCode == 0) System.exit(0);
	    	else System.exit(1234);
    }

	//-----------------------------------------------------------------------------------------------
	
	public String getSelectedQning()
	{
		return this.qningName;
	}
	
    //-----------------------------------------------------------------------------------------------

	public void exitMQuest(int value)
	{
		// Any nonzero value makes destroyApp exit with 1234: exitMQuest(2) exits with 1234 and
		// exitMQuest(0) with 0.
		this.exitCode = value;
		destroyApp();
	}
}
