/*
 * Boots the questioning client as a MIDlet, builds a command-driven start screen over the
 * questionnaires kept in record stores, and runs each chosen command on a background adapter.
 * startApp runs its setup chain only until it first completes. The chain is persistence, display,
 * an interruption check, logging, jad properties, global vars, configuration and the bundled
 * questionnaires, then command lists, custom modules and the start screen. A DisplaySynchronizer
 * then walks the login modules and finally refreshes and shows the start screen. Commands marked
 * as admin go through a password prompt before they run. The same instance also receives
 * questioning-end, companion/master switch, sync-connection, questionnaire-push and battery
 * callbacks, and rebuilds or refreshes the start screen in response.
 */
package de.dalvorio.mQuest.me;

import de.dalvorio.core.me.gui.DisplaySynchronizer;
import de.dalvorio.core.me.gui.GraphicsUtil;
import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.PasswordChecker;
import de.dalvorio.core.me.gui.SynchronizedDisplayable;
import de.dalvorio.core.me.gui.TextViewer;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.pocketpc.ActiveSyncPublisher;
import de.dalvorio.core.pocketpc.BatteryStatusPublisher;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.adaptor.CompressedAudioParameters;
import de.dalvorio.mQuest.me.adaptor.IActiveSyncSubscriber;
import de.dalvorio.mQuest.me.adaptor.IBatteryStatusSubscriber;
import de.dalvorio.mQuest.me.adaptor.IQnnairePushSubscriber;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.MQuestClientQnnaireStartBL;
import de.dalvorio.mQuest.base.QningEndListener;
import de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyContext;
import de.dalvorio.mQuest.base.QningStarter;
import de.dalvorio.mQuest.base.WorkHelper;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.impl.LocalCounter;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.custom.AbstractStartScreenModule;
import de.dalvorio.mQuest.custom.InitialQningActionInterface;
import de.dalvorio.mQuest.custom.MQuestModuleInitializer;
import de.dalvorio.mQuest.custom.MQuestModuleInterface;
import de.dalvorio.mQuest.custom.MQuestStartUpModuleInterface;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.core.me.log4midp.Log4jConfiguration;
import de.dalvorio.mQuest.me.gui.CmdPositions;
import de.dalvorio.mQuest.me.gui.ConfigGlobalvarsDialog;
import de.dalvorio.mQuest.me.gui.ContinuePausedQningDialog;
import de.dalvorio.mQuest.me.gui.DataExportDialog;
import de.dalvorio.mQuest.me.gui.DeleteQuestionnairesDialog;
import de.dalvorio.mQuest.me.gui.DeleteResultsDialog;
import de.dalvorio.mQuest.me.gui.LocalCounterResetDialog;
import de.dalvorio.mQuest.me.gui.MQuestClientSyncDialog;
import de.dalvorio.mQuest.me.gui.MQuestGUIHelper;
import de.dalvorio.mQuest.me.gui.QningTestInterviewModule;
import de.dalvorio.mQuest.me.gui.ResultsSyncDialog;
import de.dalvorio.mQuest.me.gui.RetrieveQuestionnaireDialog;
import de.dalvorio.mQuest.me.gui.TrainingModeConfModule;
import de.dalvorio.mQuest.me.gui.conf.AdminConfigDialog;
import de.dalvorio.mQuest.me.gui.conf.InterviewerDialog;
import de.dalvorio.mQuest.me.gui.conf.LanguageDialog;
import de.dalvorio.mQuest.me.update.gui.ClientUpdateMenuEntry;
import de.dalvorio.mQuest.me.update.gui.ProgramUpdateDialog;
import de.dalvorio.mQuest.me.update.gui.SynchronizedWaitScreen;
import de.dalvorio.mQuest.mese.config.MQuestVersionInfo;
import de.dalvorio.mQuest.resultgenerator.ResultGenStarter;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import org.me4se.impl.rms.RecordStoreImpl;

/**
 * One instance serves at once as the MIDlet, as the start screen's command listener and as the
 * callback target that dialogs and the questioning engine receive as this. Its command fields are
 * matched by object identity in commandAction, so the objects placed on the form must be the ones
 * stored in these fields.
 */
public class MQuest extends MIDlet implements CommandListener, DataRefreshListener, QningEndListener, QningStarter, IActiveSyncSubscriber, IQnnairePushSubscriber, IBatteryStatusSubscriber {
	
	//
	// Variables, Constants
	//

	private static final String NOT_AVAILIBLE = "N/A";

	/**
	 * Stays null until initializeLog4j runs inside startApp, so code that can fail before that
	 * point has to check it for null before logging.
	 */
	private static Category cat;


	/**
	 * Whether the additional admin commands were already added to the start screen
	 */
	private boolean adminCmdsAdded = false;

	/**
	 * Start screen
	 */
	private XForm startScreen;

	/**
	 * List of questionings on mobile device
	 */
	private XChoiceGroup questionnaires;

	/**
	 * The Command to start with a questioning routine
	 */
	private Command startQuestioningCommand;


	/**
	 * The Command to exit the MIDlet
	 */
	private Command exitCommand;

	/**
	 * The command to download a questioning
	 */
	private Command downloadQuestioningCommand;	

	/**
	 * The command to delete an existing questioning
	 */
	private Command deleteQuestioningCommand;	

	/**
	 * The command to upload results
	 */
	private Command uploadResultsCommand;	

	/**
	 * The command to delete already uploaded results ids
	 */
	private Command deleteResultsCommand;	

	/**
	 * The command to finish uploading results ids
	 */
	private Command finishQningCommand;	

	/**
	 * The command to continue paused questionnaire.
	 */
	private Command continueQuestioningCommand;


	/**
	 * The command to config globar vars
	 */
	private Command configGlobalvarsDialogCommand;

	/**
	 * The command to config interviewer
	 */
	private Command interviewerDialogCommand;

	/**
	 * The command to config language
	 */
	private Command languageDialogCommand;

	/**
	 * The command to enter training mode.
	 */
	private Command trainingModeCommand;
	
	/**
	 * The command to start a test interview.
	 */
	private Command testModeCommand;

	/**
	 * The command to config mQuest configuration
	 */
	private Command configDialogCommand;

	/**
	 * This command is dummy to get an empty row in the start screen.
	 */
	private Command dummyCommand;

	/**
	 * The Command to start uploading error log
	 */
	private Command uploadErrorLogCommand;

	/**
	 * The Command to display error log
	 */
	private Command displayErrorLogCommand;

	/**
	 * The Command to show the about box
	 */
	private Command aboutCommand;

	/**
	 * The Command to start a client update.
	 */
	private Command updateCommand;

	/**
	 * The logo menu item
	 */
	private ImageItem logoImageItem;

	/**
	 * The backendadapter to handle commands actions.
	 */
	private BackendAdapter commandActionBA;

	/** DataRetrieveCommand = moveDataCmd, 101
	 * The command to move data.
	 */
	private Command moveDataCmd = null;

	/** BackupDataCmd = backupDataCmd, 102
	 * The command to backup data.
	 */
	private Command backupDataCmd = null;

	/**
	 * The command to reset local counter.
	 */
	private Command resetLocalCounterCmd = null;
	
	/**
	 * The command to synchronize questionnaires and results.
	 */
	private Command syncCmd = null;
	
	/**
	 * The command to start ResoultGeneratorStarter.
	 */
	private Command resultGenCmd = null;

	/**
	 * Last executed / selected questionnaire
	 */
	private String lastQning = null;

	/**
	 * Holds all configured start screen commands
	 */
	private Vector regularStartScreenCmds;

	/**
	 * Holds all custom commands of the start screen of the client
	 */
	private Hashtable customStartScreenModuleTable;

	/**
	 * Holds all configured login modules, shown before the start screen
	 */
	private Vector loginModules;
	
	/**
	 * Hold all custom commands of the start screen of the client refered by name
	 */
	private Hashtable customModuleCmds;

	/**
	 * The names of the custom modules in the order of the appearance
	 * at the start screen;
	 */
	private Vector customStartScreenModuleOrder;

	/**
	 * Index of the next custom module to add for a "custom_module" entry
	 */
	private int customStartScreenModuleOrderIdx = 0;

	/**
	 * Holds all configured commands on the start screen of the client, which are executable only by admin
	 */
	private Vector adminStartScreenCmds;

	/**
	 * Current admin commands
	 */
	private Vector admCommands;

	/**
	 * Default command count
	 */
	private int commandCounter = 0;

	/**
	 * flag, which shows if init code was already executed.
	 */
	private boolean alreadyStarted = false;

	/**
	 * The starter for Client related questionnaire handling actions.
	 */
	private MQuestClientQnnaireStartBL mQuestClientQnnaireStarterBL;
	
	/**
	 * Code for application exit.
	 */
	private int exitCode = 0;
	
	//
	// Methods
	//


	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public void startApp() throws MIDletStateChangeException {
		// The lifecycle may call startApp again, for example after pauseApp. The flag is set only
		// after the login modules are launched, so a start that failed or returned early leaves it
		// false and repeats the whole setup next time.
		if (!alreadyStarted) {
			
			// Initialization of the QuestioningBaseFactory
			AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
			// Any Throwable from the setup chain ends in the critical error form below rather than
			// escaping to the platform.
			try {
				// Persistence must be ready before anything below reads or writes the properties
				// DAO or the record stores.
				AbstractEnvAdaptorFactory.getInstance().initPersistence();
				// Binds XDisplay to this MIDlet's Display; every later setCurrent depends on this
				// having happened.
				XDisplay.setDisplay(Display.getDisplay(this));
				// For environment code 5 the interruption check is skipped and no marker is
				// written.
				if(AbstractQuestioningBaseFactory.getInstance().getEnvironment()!=5) {
					// The marker is written at startup and removed only by exitMQuest. If it is
					// still present, the previous run ended without that exit path, so the record
					// stores are verified before use.
					if(MQuestWmIOHelper.wasMQuestInterruppted()) {
						XDisplay.setCurrent(new WaitScreen("mQuest was interrupeted before!\nChecking data..", null));
						// When the integrity check fails, the data error form is shown and
						// startApp returns with alreadyStarted still false. The form's only
						// command ends the application.
						if(!RecordStoreImpl.checkDataIntegrity()) {
							XForm mes = getDataErrorMessage();
							XDisplay.setCurrent(mes);
							return;
						}
					}
					else
						MQuestWmIOHelper.setMQuestInterrupptedMark();					
				}
				// initialize Log4j
				initializeLog4j();
				
				//Check if a partially loaded Qnnaire exists on the Device
				checkForImcompleteLoadedQnnaire();
				
				// loading jad properties
				JadProperties.initialize(this);	
				
				// initializing global vars 
				initializeGlobalVars();
				
				// initializing global language settings
				initializeGlobalLanguageSettings();
				
				// initialize configuration
				MQuestConfiguration.initializeConfig(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());
				
				//Init UpdateConfiguration
				MQuestUpdateConfiguration.initialize();
				
				// This must follow initializeConfig, because that call sets the flag. When the
				// flag is on, the DeviceID global var is overwritten with the platform device id
				// on every start.
				if (MQuestConfiguration.useNativeDeviceId) {
					AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setGlobalVarValue("DeviceID", AbstractEnvAdaptorFactory.getInstance().getDeviceId());
				}

				//First Init of Questionings                                  
				InputStream is = getClass().getResourceAsStream("/Questionings.que");
				// The bundled questionings resource is read on every start and handed to the
				// record store loader before the stream is closed.
				RMSHandler.loadQuestioningsOutOfResource(is);
				IOUtils.closeQuietly(is);
				                                  
				// Reads back the language that initializeGlobalLanguageSettings stored earlier in
				// this method, so the two calls must stay in this order.
				I18NTexts.setSystemLanguage(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true));
				//Init core I18NTexts
				AbstractEnvAdaptorFactory.getInstance().initCoreI18nTexts();

				// Shows the logo on the wait screen when the image resource is available and plain
				// text otherwise.
				WaitScreen initWaitScreen = null;
				Image img = ImagePool.getImage("/logo.png", true);
				if (img != null) {
					initWaitScreen = new WaitScreen(I18NTexts.getI18NText("INITIALIZING"), img);
				} else {
					initWaitScreen = new WaitScreen(I18NTexts.getI18NText("INITIALIZING"), null);
				}
				// This wait screen stays visible while the command lists and custom modules are
				// read and the start screen is built.
				XDisplay.setCurrent(initWaitScreen);

				// init descriptions of menu actions
				initCommandDescription(); 

				// load and initialize custom start screen modules
				initCustomStartScreenModules();
				// build the start screen
				buildStartScreen();

				// initialize shows a second wait screen and may start the sync publisher.
				// buildStartScreen has already subscribed this instance under the same condition.
				initialize();
				
				//finish test interview file.
				QningTestInterviewModule.finishTestInterview();

				// The start screen is not shown here. The synchronizer's run shows it after the
				// login modules have finished.
				showLoginModules();
				
				// Only reached when every earlier step returned normally. The audio recorder setup
				// below runs after the flag is set, so a failure there does not repeat the setup
				// chain.
				alreadyStarted = true;
				
				//Init Audiorecorder
				initializeAudioRecorder();
			} catch (Throwable ex) {
				// cat is still null when the failure happened before initializeLog4j, for example
				// in persistence or display setup.
				if( cat != null ) {
					// Logging
					cat.error("startApp(): Global application catch", ex);
				}
				
				// The exception's string form is appended to the text so that the cause is visible
				// on the device.
				MessageForm mes = new MessageForm("Error", "A critical error occured.\nPlease contact your system administrator.\n\n" + ex, null, null, false, 1);
				// Every command on this form leads to exitMQuest, so the user can only leave the
				// application from here.
				mes.setCommandListener(new CommandListener() {
					public void commandAction(Command cmd, Displayable d) {
						exitMQuest();
					}
				});
				XDisplay.setCurrent(mes);
			}
		}
	}

	/**
	 * A non-empty QNNAIRE_DOWNLOAD_INCOMPLETE property names a questionnaire whose download did
	 * not finish. Its record store is deleted, and the finally removes the property whether or not
	 * the delete worked, so each marker is acted on only once. The method uses cat, so it must run
	 * after initializeLog4j.
	 */
	private void checkForImcompleteLoadedQnnaire() {
		String incompleteLoadedQnnaire = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF("QNNAIRE_DOWNLOAD_INCOMPLETE", true, false);
		if (!StringUtil.isNullOrEmptyString(incompleteLoadedQnnaire)) {
			//If problems occurred delete file - handle it later in retrieve Qnnaire Form
			try {
				RMSHandler.deleteQuestionnaireRs(incompleteLoadedQnnaire);
			} catch (Exception e) {
				cat.error("Could not remove previously loaded qnnaire "+incompleteLoadedQnnaire, e);
			} finally {
				AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().removeProperty("QNNAIRE_DOWNLOAD_INCOMPLETE", true);
			}
		}
	}

	/**
	 * Builds the form shown when the record store integrity check fails. Its Ok command calls
	 * destroyApp with false and swallows any exception, and the finally still calls
	 * notifyDestroyed so the MIDlet ends in every case.
	 */
	protected XForm getDataErrorMessage() {
		XForm mes = new XForm("Data error!");
		mes.append(ImagePool.getMessageImage(1));
		mes.append("A data error was identified!\n\nThis is caused when a data operation has been interrupted by resetting the device or changing the battery without shutting mQuest down.\n\nPlease contact your system administrator.");
		mes.addCommand(new Command ("Ok", 1, 1));
		mes.setCommandListener(new CommandListener() {
			public void commandAction(Command cmd, Displayable d) {
				try {
					destroyApp(false);
				} catch (Exception ignore) {
				}
				finally{
					notifyDestroyed();
				}
			}
		});
		
		return mes;
	}

	/**
	 *  initialize the AudioRecorder
	 */
	private void initializeAudioRecorder() {
		// The parameters must be initialized before they are read. The recorder is only set up
		// when parameters exist and isUseResco() returns true, and exitMQuest applies the same
		// test before cleaning it up.
		AbstractEnvAdaptorFactory.getMediaAdapter().initAudioParameters();
		CompressedAudioParameters params = AbstractEnvAdaptorFactory.getMediaAdapter().getAudioParameters();
		if (params != null && params.isUseResco()) {
			AbstractEnvAdaptorFactory.getMediaAdapter().initAudioRecorder();			
		}
	}

	/**
	 * Shows the configured login modules and afterwards the start screen.
	 */
	private void showLoginModules() {
		// The synchronizer's constructor loads the login modules on this thread, and start then
		// runs its run method, which ends by showing the start screen.
		LoginModulesSynchronizer sync = new LoginModulesSynchronizer();
		sync.start();	
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {
		// Only logs. It relies on cat already being set, which holds once startApp has passed
		// initializeLog4j.
		cat.debug("pauseApp()");
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// The starter exists only while a questioning is running: startPausedQning creates it and
		// qningEnded sets it to null. A running questioning is interrupted before the connection
		// is dropped.
		if (mQuestClientQnnaireStarterBL != null) {
			mQuestClientQnnaireStarterBL.interruptCurrentQuestioning();
		} 
		// Shutdown order: disconnect, delete the extern configuration, clear the properties DAO,
		// then log the finishing version.
		AbstractEnvAdaptorFactory.getInstance().disconnect();
        AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().deleteExternConfiguration();
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().clear();
        cat.info("Finished Version: " + MQuestVersionInfo.applVersionID + ", Build: " + MQuestVersionInfo.applBuildNumber + ", " + MQuestVersionInfo.applBuildDate);
		// A positive exit code ends the VM directly with that code. Zero or negative leaves
		// termination to the caller's notifyDestroyed.
		if(exitCode>0) {
			System.exit(exitCode);
		}
	}


	/**
	 * Initializes Log4j.
	 * Must be called at if Logging is used.
	 */
	private void initializeLog4j() {
		// Sets the default log format and target, then loads the configuration. The Category must
		// be fetched only after these calls so that it picks up the settings.
		Category._setDefaultLogFormat(0);
		Category._setDefaultLogTarget(1);
		Category._setDefaultLogFormat(0);
		Category._setDefaultLogTarget(1);

		// Configure Log4MIDP
		Category._configure(Log4jConfiguration.getConfiguration());

		// Set default priority
		Category._setDefaultPriority(Log4jConfiguration._DefaultPriority);

		// Get a Category ( equivalent sun.util.logging.Logger )
		cat = Category.getInstance("de.dalvorio.mQuest.me.MQuest");

        // Paired with the "Finished" line written in destroyApp, so a log can show whether a run
        // reached a regular shutdown.
        cat.info("Started Version: " + MQuestVersionInfo.applVersionID + ", Build: " + MQuestVersionInfo.applBuildNumber + ", " + MQuestVersionInfo.applBuildDate);
	}
	
	/**
	 * Initializing global vars that can be used within  the properties replacement strategies.
	 */
	private void initializeGlobalVars() {
		// The version, build number and build date are rewritten on every start, so the stored
		// values always match the running build.
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF("ApplicationVersionID", MQuestVersionInfo.applVersionID, false);
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF("ApplicationBuildNumber", MQuestVersionInfo.applBuildNumber, false);
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF("ApplicationBuildDate", MQuestVersionInfo.applBuildDate, false);
		// Each jad value is copied into a global var only when it is non-empty. An absent jad
		// entry leaves any existing global var of that name unchanged.
		String phonenumber = JadProperties.getValue("phonenumber");
        if (!StringUtil.isNullOrEmptyString(phonenumber)) {
        	AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setGlobalVarValue("phonenumber", phonenumber);
        }
        String deviceManuafactor = JadProperties.getValue("vendor");
        if (!StringUtil.isNullOrEmptyString(deviceManuafactor)) {
        	AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setGlobalVarValue("vendor", deviceManuafactor);
        }
        String deviceModel = JadProperties.getValue("model");
        if (!StringUtil.isNullOrEmptyString(deviceModel)) {
        	AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setGlobalVarValue("model", deviceModel);
        }
	}
	
	private void initializeGlobalLanguageSettings(){
		// The platform's default language is stored under APPLICATION_LANGUAGE; startApp reads it
		// back to set the system language.
		String appLanguage = AbstractEnvAdaptorFactory.getInstance().getDefaultApplicationLanguage();
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, appLanguage, true);
	}

	/**
	 * Initializes the MQuest Client
	 */
	private void initialize() {
		// Failures are only logged, so startApp continues to the login modules even if this step
		// throws.
		try {
			WaitScreen initWaitScreen = null;
			Image img = ImagePool.getImage("/logo.png", true);
			if (img != null) {
				initWaitScreen = new WaitScreen(I18NTexts.getI18NText("INITIALIZING"), img);
			} else {
				initWaitScreen = new WaitScreen(I18NTexts.getI18NText("INITIALIZING"), null);
			}
			XDisplay.setCurrent(initWaitScreen);

			// The publisher starts only when automatic result upload is configured and the
			// environment code is 1. activeSyncConnectionStarted is then called on connection
			// starts.
			if(MQuestConfiguration.automaticActiveSyncResultsUpload && AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
				ActiveSyncPublisher.getInstance().startPublish();
			}

		} catch( Exception ex) {
			cat.error("initialize(): cannot initialize..", ex);
		}
	}

	
	/**
	 * Build the start screen
	 */
	private void buildStartScreen() {
		// A new form is created on every call, from startApp and from qningEnded. Commands are
		// re-added to it, and refresh must run afterwards to fill its content.
		startScreen = new XForm("");

		if(MQuestConfiguration.automaticActiveSyncResultsUpload && AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			ActiveSyncPublisher.getInstance().addActiveSyncSubscriber(this);
		}
		
		
		try {
			// If the logo cannot be loaded, the exception is ignored and logoImageItem keeps its
			// previous value, which is null on the first build. refresh then omits the logo.
			logoImageItem = new ImageItem("", ImagePool.getImage("/logo.png", true), Item.LAYOUT_CENTER , "Example Vendor");
		} catch (Exception ex) {
		}
		// The admin list and the flag are rebuilt from scratch, because checkAndAddToAdminRights
		// refills the list as commands are added below.
		admCommands = null;
		adminCmdsAdded = false;
		// Priorities restart at 0 for each build. Commands created lazily in earlier builds keep
		// the priority they were given then.
		commandCounter = 0;
		customStartScreenModuleOrderIdx = 0;
		// Configuration order decides priority order. For "start;contpaused;exit" the three
		// commands receive priorities 0, 1 and 2 when first created.
		for (int i=0; i<regularStartScreenCmds.size(); i++) {
			String command = (String)regularStartScreenCmds.elementAt(i);
			if (!isDisabledCommand(command)) {
				buildCommand(command);
			}
		}
		startScreen.setCommandListener(this);
	}

	/**
	 * Names filtered here are never built from the regular list. Of them, only uploadlog can still
	 * appear, through the admin/interviewer block in refresh.
	 */
	private boolean isDisabledCommand(String command) {
		// these commands are never shown on the start screen
		return "download".equals(command) || 
				"sync".equals(command) ||
				"resultupload".equals(command) ||
				"uploadlog".equals(command);
	}

	/**
	 * @param commandToAdd
	 */
	private void buildCommand(String commandToAdd) {
		// Each known name has its own check, so an unknown name adds nothing. Most commands are
		// created once with the current counter as priority and then re-added to every new form,
		// which keeps the identity checks in commandAction valid after rebuilds.
		if (commandToAdd.equals("start")) {
			if (startQuestioningCommand == null)
				startQuestioningCommand = new Command( I18NTexts.getI18NText("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL"), CmdPositions.OK, commandCounter++);
			startScreen.addCommand(startQuestioningCommand);
			checkAndAddToAdminRights("start", startQuestioningCommand, false);
		}

		if (commandToAdd.equals("download")) {
			if (downloadQuestioningCommand == null)
				downloadQuestioningCommand = new Command(I18NTexts.getI18NText("START_SCREEN_DOWNLOAD_QUESTIONIG_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(downloadQuestioningCommand);
			checkAndAddToAdminRights("download", downloadQuestioningCommand, false);
		}
		if (commandToAdd.equals("resultupload")) {
			if (uploadResultsCommand == null)
				uploadResultsCommand = new Command(I18NTexts.getI18NText("START_SCREEN_UPLOAD_RESULTS_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(uploadResultsCommand);
			checkAndAddToAdminRights("resultupload", uploadResultsCommand, false);
		}
		if (commandToAdd.equals("contpaused")) {
			if (continueQuestioningCommand == null)
				continueQuestioningCommand = new Command( I18NTexts.getI18NText("START_SCREEN_CONTINUE_QUESTIONING_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(continueQuestioningCommand);
			checkAndAddToAdminRights("contpaused", continueQuestioningCommand, false);
		}
		if (commandToAdd.equals("movedata")) {
			if (moveDataCmd == null)
				moveDataCmd = new Command(I18NTexts.getI18NText("MOVE_DATA_CMD_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(moveDataCmd);
			checkAndAddToAdminRights("movedata", moveDataCmd, false);
		}
		if (commandToAdd.equals("backupdata")) {
			if (backupDataCmd == null)
				backupDataCmd = new Command(I18NTexts.getI18NText("BACKUP_DATA_CMD_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(backupDataCmd);
			checkAndAddToAdminRights("backupdata", backupDataCmd, false);
		}
		// The reset command appears only while the local counter feature is activated, even when
		// it is configured.
		if (commandToAdd.equals("localcounterreset") && LocalCounter.isActivated()) {
			if (resetLocalCounterCmd == null)
				resetLocalCounterCmd = new Command(I18NTexts.getI18NText("START_SCREEN_RESET_LOCAL_COUNTER_DIALOG_TITLE"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(resetLocalCounterCmd);
			checkAndAddToAdminRights("localcounterreset", resetLocalCounterCmd, false);
		}
		

		if (commandToAdd.equals("gv")) {
			if (configGlobalvarsDialogCommand == null)
				configGlobalvarsDialogCommand = new Command(I18NTexts.getI18NText("START_SCREEN_CONFIG_GLOBALVARS_DIALOG_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(configGlobalvarsDialogCommand);
			checkAndAddToAdminRights("gv", configGlobalvarsDialogCommand, false);
		}

		if (commandToAdd.equals("interviewer")) {
			if (interviewerDialogCommand == null)
				interviewerDialogCommand = new Command(I18NTexts.getI18NText("START_SCREEN_INTERVIEWER_CONF_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(interviewerDialogCommand);
			checkAndAddToAdminRights("interviewer", interviewerDialogCommand, false);
		}

		if (commandToAdd.equals("language")) {
			if (languageDialogCommand == null)
				languageDialogCommand = new Command(I18NTexts.getI18NText("START_SCREEN_LANGUAGE_CONF_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(languageDialogCommand);
			checkAndAddToAdminRights("language", languageDialogCommand, false);
		}

		if (commandToAdd.equals("configuration")) {
			if (configDialogCommand == null)
				configDialogCommand = new Command(I18NTexts.getI18NText("START_SCREEN_CONFIG_DIALOG_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(configDialogCommand);
			checkAndAddToAdminRights("configuration", configDialogCommand, false);
		}

		if (commandToAdd.equals("deleteqning")) {
			if (deleteQuestioningCommand == null)
				deleteQuestioningCommand = new Command(I18NTexts.getI18NText("START_SCREEN_DELETE_QUESTIONIG_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(deleteQuestioningCommand);
			checkAndAddToAdminRights("deleteqning", deleteQuestioningCommand, false);
		}
		if (commandToAdd.equals("deleteresults")) {
			if (deleteResultsCommand == null)
				deleteResultsCommand = new Command(I18NTexts.getI18NText("START_SCREEN_DELETE_RESULTS_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(deleteResultsCommand);
			checkAndAddToAdminRights("deleteresults", deleteResultsCommand, false);
		}
		if (commandToAdd.equals("finishqning")) {
			if (finishQningCommand == null)
				finishQningCommand = new Command( I18NTexts.getI18NText("START_SCREEN_FINISH_QUESTIONING_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(finishQningCommand);
			checkAndAddToAdminRights("finishqning", finishQningCommand, false);
		}

		if (commandToAdd.equals("exit")) {
			if (exitCommand == null)
				exitCommand = new Command( I18NTexts.getI18NText("START_SCREEN_EXIT_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(exitCommand);
			checkAndAddToAdminRights("exit", exitCommand, false);
		}

		if (commandToAdd.equals("uploadlog")) {
			if (uploadErrorLogCommand == null)
				uploadErrorLogCommand = new Command(I18NTexts.getI18NText("START_SCREEN_UPLOAD_ERROR_LOG_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(uploadErrorLogCommand);
			checkAndAddToAdminRights("uploadlog", uploadErrorLogCommand, false);
		}

		if (commandToAdd.equals("displaylog")) {
			if (displayErrorLogCommand == null)
				displayErrorLogCommand = new Command(I18NTexts.getI18NText("START_SCREEN_DISPLAY_ERROR_LOG_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(displayErrorLogCommand);
			checkAndAddToAdminRights("displaylog", displayErrorLogCommand, false);
		}

		if (commandToAdd.equals("about")) {
			if (aboutCommand == null)
				aboutCommand = new Command(I18NTexts.getI18NText("START_SCREEN_ABOUT_COMMAND_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(aboutCommand);
			checkAndAddToAdminRights("about", aboutCommand, false);
		}
		
		if (commandToAdd.equals("training_mode")) {
			if (trainingModeCommand == null)
				trainingModeCommand = new Command(I18NTexts.getI18NText("TRAINING_CONF_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(trainingModeCommand);
			checkAndAddToAdminRights("training_mode", trainingModeCommand, false);
		}
		
		if (commandToAdd.equals("test_mode")) {
			if (testModeCommand == null)
				testModeCommand = new Command(I18NTexts.getI18NText("TESTINTERVIEW_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(testModeCommand);
			checkAndAddToAdminRights("test_mode", testModeCommand, false);
		}

		// Unlike the commands above, sync is created anew on every build, so its priority follows
		// the current counter. commandAction compares against the latest object, which is the one
		// on the current form.
		if (commandToAdd.equals("sync")) {
			syncCmd = new Command(I18NTexts.getI18NText("SYNC_CMD_LABEL"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(syncCmd);
			checkAndAddToAdminRights("sync", syncCmd, false);
		}
		
		// The dummy command has an empty label and no admin check. It matches no branch in
		// commandAction, so choosing it does nothing.
		if (commandToAdd.equals("dummy")) {
			dummyCommand = new Command("", CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(dummyCommand);
		}
		
		// The result generator command is created anew on each build and never placed under admin
		// protection.
		if (commandToAdd.equals("resultgen")) {
			resultGenCmd = new Command(I18NTexts.getI18NText("GENERATE_RESULTS_TITLE"), CmdPositions.ITEM, commandCounter++);
			startScreen.addCommand(resultGenCmd);
		}

		// Adds every module in configured order starting from index 0, and leaves
		// customStartScreenModuleOrderIdx unchanged. The size check only requires that at least
		// one module is left past that index.
		if (commandToAdd.equals("custom_modules") && customStartScreenModuleTable != null
													&& customStartScreenModuleTable.size() > customStartScreenModuleOrderIdx) {
			for (int i=0; i<customStartScreenModuleOrder.size(); i++) {
				addCustomStartScreenModule(i);
			}
		}
		// Each "custom_module" entry takes the next module in order. With two loaded modules and
		// "custom_module;exit;custom_module", the first entry adds index 0 and the second index 1;
		// a third entry would add nothing, because 2 is not greater than 2.
		if (commandToAdd.equals("custom_module") && customStartScreenModuleTable != null
				&& customStartScreenModuleTable.size() > customStartScreenModuleOrderIdx) {
			addCustomStartScreenModule(customStartScreenModuleOrderIdx);
			customStartScreenModuleOrderIdx++;
		}
	}


	/**
	 * @param idx
	 */
	private void addCustomStartScreenModule(int idx) {
		// The module is looked up by the name kept in the order list. Its command is cached per
		// name in customModuleCmds, so rebuilds reuse the same object. The label is the module
		// name, which commandAction uses to find the module again.
		String custModuleName = (String)customStartScreenModuleOrder.elementAt(idx);
		AbstractStartScreenModule cModule = (AbstractStartScreenModule)customStartScreenModuleTable.get(custModuleName);
		if (customModuleCmds == null)
			customModuleCmds = new Hashtable();
		Command customCmd = null;
		if (!customModuleCmds.containsKey(custModuleName)) {
			customCmd = new Command(cModule.getModuleName(), CmdPositions.ITEM, commandCounter++);
			customModuleCmds.put(custModuleName, customCmd);
		} else {
			customCmd = (Command)customModuleCmds.get(custModuleName);
		}
		startScreen.addCommand(customCmd);
		// Admin protection for custom modules comes from the module itself, not from the
		// configured admin list. The empty id together with true forces the command into the admin
		// set.
		if (cModule.isAdminPwProtected()) {
			checkAndAddToAdminRights("", customCmd, true);
		}
	}


	/**
	 * @param cmdId
	 * @param cmd
	 * @param customModuleCmd
	 */
	private void checkAndAddToAdminRights(String cmdId, Command cmd, boolean customModuleCmd) {
		// A command is guarded when its id appears in the configured admin list or when it belongs
		// to a custom module. With no admin list configured, only custom module commands can be
		// guarded.
		if ( (adminStartScreenCmds != null && adminStartScreenCmds.contains(cmdId)) || customModuleCmd) {
			if (admCommands == null)
				admCommands = new Vector();
			admCommands.addElement(cmd);
		}
	}


	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.DataRefreshListener#refresh()
	 */
	public void refresh() {

		// Cleared so that getSelectedQning falls back to the record store list whenever this
		// refresh does not create a choice group.
		questionnaires = null;

		// Only the form's items are cleared; its commands stay. The logo is then placed first
		// again.
		GraphicsUtil.emptyForm(startScreen);

		if (logoImageItem != null) {
			startScreen.append(logoImageItem);
		}

		Object content = null;
		// A null list means no questionings are stored, which leads to the message branch below.
		String[] list = RMSHandler.listQuestioningRs();
		if (content != null) {
			if (content instanceof String) {
				startScreen.append((String) content);
			} else if (content instanceof XChoiceGroup) {
				questionnaires = (XChoiceGroup) content;
				startScreen.append(questionnaires);

				//Get last selected qning
				int selectedIndex = getLastQningIndex(list, lastQning);
				if(selectedIndex < 0) {
					selectedIndex = 0;
				}
				questionnaires.setSelectedIndex(selectedIndex, true);
			} else if (content instanceof Vector) {
				Vector custElements = ((Vector) content);
				for (int i = 0; i < custElements.size(); i++) {
					Object element = custElements.elementAt(i);
					if (element instanceof String) {
						startScreen.append((String) element);
					} else if (element instanceof ImageItem) {
						startScreen.append((ImageItem)element);
					}
				}
			}
		} else {
			// Exactly one questioning outside environment code 3 gives a text summary with counts.
			// Any other non-null list, including a single one in environment 3, gives a choice
			// group.
			if (list != null) {
				if (list.length == 1 && AbstractQuestioningBaseFactory.getInstance().getEnvironment()!=3) {
					
					// An extra blank line is added when there is no logo, no image, or an image
					// less than 55 pixels high.
					if (logoImageItem == null || logoImageItem.getImage() == null || logoImageItem.getImage().getHeight() < 55) {
						startScreen.append("\n");
					}
					startScreen.append(I18NTexts.getI18NText("SINGLE_QNING_LABEL") +list[0]);
					int resCount = 0;
					int pausedResCount = 0;
					int canceledResCount = 0;
					boolean showCanceledResult = false;
					try {
						// The questionnaire is looked up with an empty second argument. When
						// found, its version is shown and its keep-canceled setting decides
						// whether the canceled count may appear.
						IBQuestionnaire bQuestionnaire = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaire(list[0], "");
						if (bQuestionnaire != null) {
							startScreen.append(I18NTexts.getI18NText("QUESTIONNAIRE_VERSION_LABEL") + bQuestionnaire.getVersion());
							showCanceledResult = bQuestionnaire.isKeepCanceledResult();
						}
						ResultsInformationBL resultInfo = new ResultsInformationBL(null, list[0]);
						resCount = resultInfo.getCompletedResultCount();
						int[] pausedResults =  resultInfo.getPausedResultIdList();
						if (pausedResults != null) {
							pausedResCount = pausedResults.length;
						}
						canceledResCount = resultInfo.getCanceledResultsCount();
					}catch (Exception e) {
						resCount = 0;
					}  finally {
						AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
						AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().cleanUp();
					}
					startScreen.append("\n" + I18NTexts.getI18NText("RESULTS_COUNT_LABEL")+ resCount);
					if (pausedResCount > 0) {
						startScreen.append(I18NTexts.getI18NText("PAUSED_RESULTS_COUNT_LABEL")+ pausedResCount);
					}
					if (showCanceledResult && canceledResCount > 0) {
						startScreen.append(I18NTexts.getI18NText("CANCELED_RESULTS_COUNT_LABEL")+ canceledResCount);
					}
					if(LocalCounter.isActivated()) {
						startScreen.append(I18NTexts.getI18NText("QUESTIONING_COUNTER_TITLE_LABEL")+ LocalCounter.getLocalCounter(list[0]).getLocalCountAsString());
					}
					startScreen.append("\n" + I18NTexts.getI18NText("PUSH_START_TO_START_QNING"));
				} else {
					// Sorting precedence: a registered comparable interface first, then prefixed
					// names, then a plain sort. The prefixed path replaces the list with names
					// built by WorkHelper instead of sorting the stored list.
					if( MQuestModuleInitializer.getQningCompareableInterface() != null ) {
						list = StringUtil.sortStrings(list, MQuestModuleInitializer.getQningCompareableInterface());
					} else {
						if( MQuestConfiguration.useStartScreenPrfixedQnings ) {
							list = WorkHelper.getPrefixedQningNames(MQuestConfiguration.sort_by_results, MQuestConfiguration.sort_asc);
						} else {
							list = StringUtil.sortStrings(list, MQuestConfiguration.sort_asc, true);
						}
					}

					//Get last selected qning
					int selectedIndex = getLastQningIndex(list, lastQning);
					// Index 0 is selected when the last questioning is not found or lastQning is
					// null. In that case the first entry after sorting is preselected.
					questionnaires = XChoiceGroup.createNewInstance(I18NTexts.getI18NText("CHOOSE_QNING_LABEL"), 1, list , null);
					startScreen.append(questionnaires);
					questionnaires.setSelectedIndex(selectedIndex, true);
				}
			} else {
				// Shown when no questionings are stored. The additional hint is left out for
				// environment code 3.
				startScreen.append("\n" + I18NTexts.getI18NText("START_SCREEN_NO_QUESTIONINGS_ON_DEVICE_MSG"));
				if (AbstractQuestioningBaseFactory.getInstance().getEnvironment()!=3) {
					startScreen.append("\n\n" + I18NTexts.getI18NText("CHOICE_DIALOG_NO_QUESTIONINGS_ON_DEVICE_TODO_MSG"));
				}
			}
		}		
		// Sets the form's title. The title set further down goes through the environment adaptor
		// and carries the battery level.
		startScreen.setTitle(I18NTexts.getI18NText("START_SCREEN_TITLE"));

		//FIXME Hack für Admin / interviewer auf Mobilgeräten
		Boolean clientAdminInterviewerView = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getBoolean("clientAdminInterviewerView", false, false);
		// The configuration, display-log and upload-log commands are added at most once per build,
		// and only those not already configured. Upload-log is added here even though the regular
		// build skips it.
		if (!adminCmdsAdded && clientAdminInterviewerView != null && clientAdminInterviewerView.booleanValue()) {
			if (!regularStartScreenCmds.contains("configuration")) {
				buildCommand("configuration");
			}
			if (!regularStartScreenCmds.contains("displaylog")) {
				buildCommand("displaylog");
			}
			if (!regularStartScreenCmds.contains("uploadlog")) {
				buildCommand("uploadlog");
			}
			// buildStartScreen resets this flag, so after each rebuild the first refresh adds
			// these commands to the new form again.
			adminCmdsAdded = true;
		}
		//EoHack

		startScreen.setCommandListener(this);
		
		// Negative battery values are shown as not available; see
		// getStartScreenTitleWithBatteryStatus.
		String title = getStartScreenTitleWithBatteryStatus(AbstractEnvAdaptorFactory.getInstance().getDeviceBatteryStatus());
		AbstractEnvAdaptorFactory.getInstance().setTitle(title);

		// Subscribes again on every refresh. startPausedQning removes the subscription before a
		// questioning, so battery updates do not rewrite the title during an interview.
		BatteryStatusPublisher.getInstance().addBatteryStatusSubscriber(this);
	}


	/**
	 * @param qings
	 * @param lastQning
	 * @return the index of the last questioning in the list, 0 if not found
	 */
	private int getLastQningIndex(String[] qings, String lastQning) {
		// With prefixed names, only the text after the first space and before the last " - V" is
		// compared. For example, "3 Survey - V2" is compared as "Survey". Returns 0 when nothing
		// matches or lastQning is null.
		if (lastQning == null) {
			return 0;
		}
		for (int i = 0; i < qings.length; i++) {
			if( MQuestConfiguration.useStartScreenPrfixedQnings ) {
				// Without a space, indexOf returns -1 and the substring starts at 0, so the whole
				// entry is kept. Without " - V", the name is not shortened.
				String name = qings[i].substring(qings[i].indexOf(" ") + 1);
				int versionIdx = name.lastIndexOf(" - V");
				if (versionIdx >= 0) {
					name = name.substring(0, versionIdx);
				}
				if (name.equals(lastQning)) {
					return i;
				}
			} else {
				if (qings[i].equals(lastQning)) {
					return i;
				}
			}
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.QningEndListener#qningEnded(int, java.lang.String)
	 */
	public void qningEnded(int mode, String questionnaireId) {
		// Mode 4 leaves everything as it is: no rebuild, and the starter is kept.
		if (mode == 4) {
			return;
		} else {
			// The form is rebuilt before refresh fills it. The starter is cleaned up and set to
			// null, so destroyApp does not interrupt a questioning that has already ended.
			buildStartScreen();
			mQuestClientQnnaireStarterBL.cleanUp();
			mQuestClientQnnaireStarterBL = null;
			refresh();
			// Results are uploaded automatically only when this is configured, training mode is
			// off and the mode is 1. In all other cases the test interview is closed and the exit
			// module or the start screen takes over.
			if( MQuestConfiguration.uploadResultsAfterQning 
					&& ! AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().isTrainingMode()
					&& mode == 1) {

				MQuestClientSyncDialog syncDialog = new MQuestClientSyncDialog(this, startScreen);
				syncDialog.start();
			} else {
				//Finish test interview
				QningTestInterviewModule.finishTestInterview();
				setStartScreenOrStartExitQningModule(mode);
			}
		}
	}


	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.QningEndListener#switchToCompanionSurvey(de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyContext)
	 */
	public void switchToCompanionSurvey(CompanionSurveyContext companionSurvey) {
		// The questioning UI has paused or ended the master survey; the companion's data set is
		// continued, or a new one is started when there is none (-1).
		mQuestClientQnnaireStarterBL.cleanUp();
		startPausedQning(companionSurvey.getCompanionQuestionnaire(), companionSurvey.getCompanionSurveyDataSetId());
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.QningEndListener#switchToMasterSurvey(de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyContext)
	 */
	public void switchToMasterSurvey(CompanionSurveyContext masterSurvey) {
		// Mirrors the companion switch: the current starter is cleaned up, and startPausedQning
		// replaces it with a new one that continues the master's data set.
		mQuestClientQnnaireStarterBL.cleanUp();
		startPausedQning(masterSurvey.getMasterQuestionnaire(), masterSurvey.getMasterSurveyDataSetId());
	}

	/**
	 * @param mode
	 */
	private void setStartScreenOrStartExitQningModule(int mode) {
		// A registered exit action module takes over the display and receives the last questioning
		// and the end mode. Without one, the start screen is shown.
		if (MQuestModuleInitializer.getExitedQningActionModule()!=null) {
			MQuestModuleInitializer.getExitedQningActionModule().action(lastQning, mode, this, startScreen, this);
		}
		else {
			XDisplay.setCurrent(startScreen);
		}
	}


	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command command, Displayable displayable) {
		// The command is captured in a final local for the anonymous adapter. All dispatch happens
		// in the adapter's run so the UI callback returns at once. The field is overwritten for
		// each new command.
		final Command c = command;
		commandActionBA = new BackendAdapter() {

			public void run() {
				try {
					// Dispatch compares by identity against the command fields, checked in this
					// order. An exception from any branch is only logged.
					if (c == exitCommand) {
						exitMQuest();
					}else if (  c == downloadQuestioningCommand ) {
						new RetrieveQuestionnaireDialog(MQuest.this, startScreen).start();
					}else if ( c == deleteQuestioningCommand ) {
						new DeleteQuestionnairesDialog(MQuest.this, startScreen).start();
					} else if ( c == deleteResultsCommand ) {
						new DeleteResultsDialog(MQuest.this, startScreen).start();
					} else if (c == uploadResultsCommand) {
						// The first argument separates uploading results (1) from finishing a
						// questioning (2), as the two commands that use it show.
						new ResultsSyncDialog(1, startScreen, MQuest.this).start();
					} else if (c == startQuestioningCommand) {
						startRoutine();
					} else if (c == continueQuestioningCommand) {
						new ContinuePausedQningDialog(MQuest.this, startScreen, MQuest.this).start();
					} else if (c == finishQningCommand) {
						new ResultsSyncDialog(2, startScreen, MQuest.this).start();
					} else if (c == configGlobalvarsDialogCommand) {
						ConfigGlobalvarsDialog configGlobalvarsDialog = new ConfigGlobalvarsDialog();
						configGlobalvarsDialog.show();
						
					} else if (c == interviewerDialogCommand) {
						InterviewerDialog interviewerDialog = new InterviewerDialog(MQuestConfiguration.interviewernamerequired, MQuest.this);
						interviewerDialog.show(startScreen, false);
					} else if (c == languageDialogCommand) {
						LanguageDialog languageDialog = new LanguageDialog();
						languageDialog.show(startScreen, true);
					} else if (c == configDialogCommand) {
						showAdminConfDialog();
					} else if (c == uploadErrorLogCommand) { 
						MQuestGUIHelper.uploadErrorLog(startScreen);
					} else if (c == displayErrorLogCommand) { 
						StringBuffer sb = new StringBuffer();
						Category._writeRsLog2(sb);
						TextViewer textViewer = new TextViewer(I18NTexts.getI18NText("DISPLAY_ERROR_LOG_TITLE"), sb.toString());
						textViewer.show();
					} else if (c == aboutCommand) { 
            			// The year is taken as the four characters after the second dot of the
            			// build date. When fewer than four characters follow, substring throws,
            			// the catch only logs, and no about box appears.
            			int startIdxYear = MQuestVersionInfo.applBuildDate.indexOf(".", MQuestVersionInfo.applBuildDate.indexOf(".")+1) + 1;
            			String buildYear = MQuestVersionInfo.applBuildDate.substring(startIdxYear, startIdxYear+4);

        				StringBuffer aboutMsg = new StringBuffer("");
						aboutMsg.append("");
						aboutMsg.append(MQuestVersionInfo.applVersionID);
						aboutMsg.append(" ");
						aboutMsg.append(MQuestVersionInfo.getProductIdText());
						aboutMsg.append("\n");
						aboutMsg.append("mQuest emulator");
						aboutMsg.append("\n");
						aboutMsg.append("Copyright " + buildYear);
						aboutMsg.append("\n");
						aboutMsg.append("Build "+MQuestVersionInfo.applBuildNumber+", "+MQuestVersionInfo.applBuildDate);

						// Vendor and model lines are added only when the jad values are non-empty.
						String vendor = JadProperties.getValue("vendor");
						if (vendor != null && !"".equals(vendor))
							aboutMsg.append("\n" + I18NTexts.getI18NText("DEVICE_VENDOR_TITLE") + ": " +vendor);
						String model = JadProperties.getValue("model");
						if (model != null && !"".equals(model))
							aboutMsg.append("\n" + I18NTexts.getI18NText("DEVICE_MODEL_TITLE") + ": " +model);
						
						MessageForm.showMessageForm(I18NTexts.getI18NText("ABOUT_BOX_TITLE"), aboutMsg.toString(), 4, startScreen, false);
					} else if (c == moveDataCmd) {
						// 101 selects moving data and 102 selects backing it up, as noted on the
						// two command fields.
						DataExportDialog ded = new DataExportDialog(MQuest.this, 101);
						ded.show(startScreen);
					} else if (c == backupDataCmd) {
						DataExportDialog ded = new DataExportDialog(MQuest.this, 102);
						ded.show(startScreen);
					} else if (c == resetLocalCounterCmd) {
						resetLocalCounter();
					} else if (c == trainingModeCommand) {
						TrainingModeConfModule module = new TrainingModeConfModule();
						module.show(startScreen, MQuest.this, MQuest.this);
					} else  if (c == testModeCommand) {
						QningTestInterviewModule testModule = new QningTestInterviewModule();
						testModule.show(startScreen, MQuest.this, MQuest.this);
					} else if (c == updateCommand) {
						ClientUpdateMenuEntry updateModule = new ClientUpdateMenuEntry();
						updateModule.show(startScreen, MQuest.this, MQuest.this);
					} else if (c == syncCmd) {
						MQuestClientSyncDialog syncDialog = new MQuestClientSyncDialog(MQuest.this, startScreen);
						syncDialog.start();
						activateGuiAfterAction(false);
					} else if (c == resultGenCmd) {
						ResultGenStarter resultGenStarter = new ResultGenStarter();
						resultGenStarter.show(startScreen, MQuest.this, MQuest.this);
					} else if (customStartScreenModuleTable != null && customStartScreenModuleTable.size() > 0
							&& customStartScreenModuleTable.containsKey(c.getLabel())) {
						AbstractStartScreenModule cModule = (AbstractStartScreenModule)customStartScreenModuleTable.get(c.getLabel());
						cModule.show(startScreen, MQuest.this, MQuest.this);
					}
				} catch (Exception ex) {
					cat.error("commandAction(..)", ex);
				}
			}
		};
		// A guarded command asks for the admin password only when one is stored. An empty or
		// missing password lets it run directly, just like a regular command.
		if (admCommands != null && admCommands.contains(command)) {
			String pw = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.ADMIN_PASSWORD, true, true);
			if (!StringUtil.isNullOrEmptyString(pw)) {
				checkAdminPassword(pw, commandActionBA);
			} else {
				commandActionBA.start();
			}
		} else {
			commandActionBA.start();
		}
	}


	/* (non-Javadoc)
	 * reset local counter
	 */
	private void resetLocalCounter() {
		// No counted questionings does nothing. Exactly one is reset at once and the start screen
		// refreshed. Several open a dialog to choose from.
		String[] lcs = LocalCounter.getCountedQnings();
		if (lcs == null || lcs.length == 0) {
			//TODO Erolg msg
			return;
		} else if (lcs.length == 1) {
			LocalCounter.getLocalCounter(lcs[0]).resetLocalCount();
			refresh();
			//TODO Erolg msg
			return;
		} else {
			LocalCounterResetDialog lcrd = new LocalCounterResetDialog(lcs, this);
			lcrd.show();
		}
	}

	/**
	 * @param pw
	 */
	private void checkAdminPassword(final String pw, final BackendAdapter backendAdapter) {
		try {
			// The stored password is decrypted and given to the checker as the expected value. If
			// decryption fails, the error is logged, the command does not run and the current
			// screen stays.
			final PasswordChecker passwordChecker = new PasswordChecker(AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(pw),
					I18NTexts.getI18NText("ADMIN_CHECK_SCREEN_TITLE"),
					"\n" + I18NTexts.getI18NText("ADMIN_CHECK_DESCRIPTION_TEXT") + "\n\n",
					I18NTexts.getI18NText("ADMIN_CHECK_INCORRECT_LOGIN_MSG"), 
					null, null, I18NTexts.getI18NText("OK_COMMAND_LABEL"), I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), null);

			// showModal blocks until the checker is closed. Both outcomes return to the start
			// screen first. Only a correct, non-canceled entry then starts the command's adapter.
			DisplaySynchronizer dispSync = new DisplaySynchronizer(passwordChecker) {
				public void run() {
					showModal();
					if (!StringUtil.isNullOrEmptyString(pw)) {
						if (!passwordChecker.wasCanceled() && passwordChecker.isPasswordCorrect()) {
							XDisplay.setCurrent(startScreen);
							backendAdapter.start();
						} else {
							XDisplay.setCurrent(startScreen);
						}
					}
				}
			};
			dispSync.start();
		} catch (GeneralSecurityException e) {
			cat.error("error on decrypting password", e);
		}
	}


	/**
	 * Open config dialog.
	 */
	private void showAdminConfDialog() {
		// Opened from the configuration command, with the start screen passed as the screen to
		// return to.
		AdminConfigDialog adminConfigDialog = new AdminConfigDialog();
		adminConfigDialog.show(startScreen, false);
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.QningStarter#startQning(java.lang.String)
	 */
	public void startQning(String qnnaireName) {
		// -1: no paused result to continue
		startPausedQning(qnnaireName, -1);

	}
	
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.QningStarter#startPausedQning(java.lang.String, int)
	 */
	public void startPausedQning(String qnnaireName, int pausedResultId) {
		// A fresh starter is created for every questioning and stays in the field even if starting
		// fails. A service exception refreshes the start screen and shows its title and message.
		// Any other failure is only logged.
		try {
			mQuestClientQnnaireStarterBL = new MQuestClientQnnaireStartBL();
			try {
				// Removed before the questioning starts. refresh subscribes this instance again
				// after the questioning ends.
				BatteryStatusPublisher.getInstance().removeBatteryStatusSubscriber(this);
				mQuestClientQnnaireStarterBL.startQning(qnnaireName, pausedResultId, this);
			}catch (MQuestServiceException e) {
				refresh();
				MessageForm.showMessageForm(e.getTitle(), e.getMessage(), 1, startScreen, false);
			}
		} catch( Exception ex) {
			cat.error("commandAction(..): Unable to create/start new questioning.", ex);
		}
	}

	/**
	 * Start with all pre qnning modules
	 */
	private void startWithAllPreQningActions(String qning) {
		// When an interviewer name is required but none is stored, the interviewer dialog is given
		// this starter, the questioning and the pre-action so it can continue afterwards.
		// Otherwise the pre-action runs if registered, or the questioning starts directly.
		InitialQningActionInterface preQningAction = MQuestModuleInitializer.getInitialQningActionModule();
		if(StringUtil.isNullOrEmptyString(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.INTERVIEWER, true, false))
				&& MQuestConfiguration.interviewernamerequired) {
			
			InterviewerDialog dialog = new InterviewerDialog(MQuestConfiguration.interviewernamerequired, this);
			dialog.setQningStarter(this, qning, preQningAction);
			dialog.show(startScreen, true);
		}
		else {
			if (preQningAction != null) {
				preQningAction.action(qning, this, startScreen);
			} else {
				startQning(qning);
			}
		}
	}


	/**
	 * Start routine for a questioning.
	 */
	private void startRoutine() {
		// The stored list is checked first so that an empty device gets a message instead of a
		// null selection. getSelectedQning also records lastQning.
		String[] list = RMSHandler.listQuestioningRs();
		if (list != null && list.length > 0) {
			String qning = getSelectedQning();
			startWithAllPreQningActions(qning);
		} else {
			MessageForm.showMessageForm(I18NTexts.getI18NText("CHOICE_DIALOG_NO_QUESTIONINGS_ON_DEVICE_TITLE"), I18NTexts.getI18NText("START_SCREEN_NO_QUESTIONINGS_ON_DEVICE_MSG"), 2, startScreen, false);
		}
	}


	/**
	 * Reads the configured regular and admin start screen commands.
	 */
	private void initCommandDescription() {
		try {
			// Both lists are split on ';'. For example, "start;contpaused;exit" gives three
			// entries. An empty regular list defaults to exit alone, and an unset admin list stays
			// null, which checkAndAddToAdminRights tolerates.
			String regCmds = MQuestConfiguration.regCmds;
			String admCmds = MQuestConfiguration.admCmds;
			
			// parse user/admin mode commands
			if (!StringUtil.isNullOrEmptyString(regCmds)) {
				regularStartScreenCmds = StringUtil.string2Vector(regCmds, ';');
			} else {
				regularStartScreenCmds = new Vector();
				regularStartScreenCmds.addElement("exit");
			}
			if (!StringUtil.isNullOrEmptyString(admCmds)) {

				adminStartScreenCmds = StringUtil.string2Vector(admCmds, ';');

			}
		} catch (Exception e) {
			cat.error("initCommandDescription(): error in loading commands", e);
		}
	}


	/**
	 * init and load custom modules on start screen of mQuest client
	 */
	private void initCustomStartScreenModules() {
		// Each ';'-separated class name is instantiated through its no-argument constructor.
		// Classes that are not module interfaces are logged and skipped, and a failing class does
		// not stop the rest. The order list exists only when modules are configured, and the table
		// only once one module loads.
		try {

			Vector customStartScreenModules = null;
			if (!StringUtil.isNullOrEmptyString(MQuestConfiguration.customStartScreenModules)) {
				customStartScreenModules = StringUtil.string2Vector(MQuestConfiguration.customStartScreenModules, ';');
				if (customStartScreenModules != null) {
					customStartScreenModuleOrder = new Vector();
					for (int i = 0; i < customStartScreenModules.size(); i++) {
						try {
							Object module = Class.forName((String)customStartScreenModules.elementAt(i)).newInstance();
							if (module instanceof MQuestModuleInterface) {
								MQuestModuleInterface customModule = (MQuestModuleInterface)module;
								if (customStartScreenModuleTable == null) {
									customStartScreenModuleTable = new Hashtable();
								}
								customStartScreenModuleTable.put(customModule.getModuleName(), customModule);
								//store order too
								customStartScreenModuleOrder.addElement(customModule.getModuleName());
							} else {
								cat.error("Couldn't init custom module: "+customStartScreenModules.elementAt(i));
							}
						} catch (Exception e) {
							cat.error("Couldn't load custom module: "+(String)customStartScreenModules.elementAt(i), e);
						}
					}
				}
			}
		}catch (Exception e) {
			cat.error("Error during initializing cust modules", e);
		}
	}
	
	/**
	 * init and load login modules to initiallize client previous to start of application.
	 */
	private void initLoginModules() {
		// Each ';'-separated class name is instantiated in turn. Only ClassNotFoundException is
		// handled per module. Any other exception leaves the loop at the outer catch, which logs
		// without the cause, so later names are not loaded.
		try {

			Vector loginModuleNames = null;
			if (!StringUtil.isNullOrEmptyString(MQuestConfiguration.loginModules)) {
				loginModuleNames = StringUtil.string2Vector(MQuestConfiguration.loginModules, ';');
				if (loginModuleNames != null) {
					for (int i = 0; i < loginModuleNames.size(); i++) {
						try {
							Object module = Class.forName((String)loginModuleNames.elementAt(i)).newInstance();
							if (module instanceof MQuestStartUpModuleInterface) {
								MQuestStartUpModuleInterface loginModule = (MQuestStartUpModuleInterface)module;
								if (loginModules == null) {
									loginModules = new Vector();
								}
								loginModules.addElement(loginModule);
							} else {
								cat.error("Couldn't create an instance of loginmodule: "+loginModuleNames.elementAt(i));
							}
						} catch (ClassNotFoundException e) {
							cat.error("Couldn't load custom module: "+(String)loginModuleNames.elementAt(i), e);
						}
					}
				}
			}
		}catch (Exception e) {
			cat.error("Error loading cust login modules");
		}	
	}


	/**
	 * Exit mQuest dialog.
	 */
	private void exitMQuest() {
		// The interruption marker is removed first, so the next start skips the integrity check.
		// Audio cleanup follows the same isUseResco() test used at startup. Exceptions are
		// ignored, and the finally still calls notifyDestroyed.
		try {
			MQuestWmIOHelper.removeMQuestInterrupptedMark();
			// exit routine
			destroyApp(false);
			CompressedAudioParameters params = AbstractEnvAdaptorFactory.getMediaAdapter().getAudioParameters();
			if (params != null && params.isUseResco()) {
				AbstractEnvAdaptorFactory.getMediaAdapter().cleanAudioRecorder();
			}
			if(exitCode==1234) {
				System.exit(1234);
			}
			destroyApp(false);
		} catch (Exception ignore) {
		}
		finally{
			notifyDestroyed();  
		}
	}

	/**
	 * With prefixed names, the entry is cut to the text after the first space and before the last
	 * " - V". For example, "12 Panel A - V7" becomes "Panel A". Without a choice group, a single
	 * stored questioning is returned; otherwise the result is null. The name is stored as
	 * lastQning for later reselection.
	 */
	public String getSelectedQning() {
		if (questionnaires != null) {
			String qning = questionnaires.getString(questionnaires.getSelectedIndex());
			if ( MQuestConfiguration.useStartScreenPrfixedQnings ) {
				qning = qning.substring(qning.indexOf(" ") + 1);
				qning = qning.substring(0, qning.lastIndexOf(" - V"));
			}
			lastQning = qning;
			
			return qning;
		} else {
			String[] list = RMSHandler.listQuestioningRs();
			if (list != null && list.length == 1) {
				lastQning = list[0];
				return list[0];
			}
		}
		return null;
	}
	
	/**
	 * The constructor loads the login modules on the thread that creates it. run then shows each
	 * module's displayable modally, one at a time in configured order, before the start screen
	 * appears.
	 */
	class LoginModulesSynchronizer extends DisplaySynchronizer {
		
		public LoginModulesSynchronizer() {
			initLoginModules();
		}
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			// Modules that return no displayable are skipped. A module that asks to exit after it
			// has been shown triggers exitMQuest.
			if (loginModules != null) {
				for (int i=0; i<loginModules.size(); i++) {
					MQuestStartUpModuleInterface loginModule = (MQuestStartUpModuleInterface)loginModules.elementAt(i);
					SynchronizedDisplayable disp = loginModule.getSynchronizedDisplayable();
					if (disp != null) {
						this.setDisplayable(disp);
						this.showModal();
						if (loginModule.exitMQuestAfterModule()) {
							exitMQuest();
						}
					}
				} 
			}
			// The start screen gets its content only here, after all login modules, and is then
			// made current.
			refresh();
			XDisplay.setCurrent(startScreen);
			boolean mQuestTmpStart = false;
			try {
				// Any exception from reading the system property is ignored and counts as false.
				mQuestTmpStart = "true".equals(System.getProperty("mQuestTmpStart"));
			}
			catch(Exception ignore) {
			}
			// When the property is "true", the start command is sent straight through the listener
			// as if the user had chosen it. Otherwise any pushed questionnaire download is
			// handled.
			if(mQuestTmpStart) {
				startScreen.getCommandListener().commandAction(startQuestioningCommand,startScreen);
			}
			else {
				pushedQnnaireDownload();
			}
			// The update check, when enabled, runs after the start or download step above.
			if(MQuestConfiguration.enableUpdateCheckOnAppStart) {
				performUpdate(startScreen, MQuest.this);
			}
		}

	}
	
	
	/**
	 * Queued with callSerially so the wait screen and update dialog are created in serial order
	 * with UI events. The dialog returns to the given screen and refreshes through the given
	 * listener.
	 */
	public void performUpdate(final XDisplayable prevDisplay, final DataRefreshListener drl) {
		XDisplay.callSerially(new Runnable() {
			public void run() {
				SynchronizedWaitScreen waitScreen = new SynchronizedWaitScreen(I18NTexts.getI18NText("UPDATE_CONNECTING"), ImagePool.getImage("/timer.png", true), 12, 100, false);
				ProgramUpdateDialog pud = new ProgramUpdateDialog(waitScreen, prevDisplay, drl);
				pud.doUpdate();
			}
		});
	}


	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.adaptor.IActiveSyncSubscriber#activeSyncConnectionStarted()
	 */
	public void activeSyncConnectionStarted() {
		// Sync starts only while the start screen is visible, so a questioning or an open dialog
		// is not interrupted.
		if (startScreen != null && startScreen.isShown()) {
			MQuestClientSyncDialog sync = new MQuestClientSyncDialog(MQuest.this, startScreen);
			sync.start();
		}
	}


	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.adaptor.IQnnairePushSubscriber#qnnairePush(java.lang.String, java.lang.String, int)
	 */
	public void qnnairePush(final String provisioningCode, final String provisioningHost, final int provisioningPort) {
		// Runs on a background adapter. The download happens only while the start screen is
		// visible, and a service error is shown as a message that returns to the start screen.
		new BackendAdapter() {
			public void run() {
				try {
					if (startScreen != null && startScreen.isShown()) {
						downloadQnnaireByCodeAndStart(provisioningHost, provisioningPort, provisioningCode);
						
					} 
				}catch (MQuestServiceException e) {
	    			XDisplay.setCurrent(new MessageForm(e.getTitle(), e.getMessage(), null, startScreen, false, 1));
	    		}
			}
		}.start();
	}
	
	/**
	 * The jad settings are read only until initialDownloadDone is stored. A missing or non-numeric
	 * ProvidingPort, for example "abc", falls back to the configured default gateway port. Once
	 * the property exists, host and code stay null and nothing is downloaded.
	 */
	private void pushedQnnaireDownload() {
		String providingHost = null;
		int providingPort = 8080;
		String providingCode = null;
		//only in this case the push start is started
		if( ! AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().hasProperty("initialDownloadDone", true)) {
			providingHost = getAppProperty("ProvidingHost");
			try {
				providingPort = Integer.parseInt(getAppProperty("ProvidingPort"));
			} catch (NumberFormatException e) {
				providingPort = Integer.parseInt(MQuestConfiguration.defaultServiceGatewayPort);
			}
			providingCode = getAppProperty("ProvidingCode");
		}
		try {
			downloadQnnaireByCodeAndStart(providingHost, providingPort, providingCode);
		}catch (MQuestServiceException e) {
			XDisplay.setCurrent(new MessageForm(e.getTitle(), e.getMessage(), null, startScreen, false, 1));
		}
	}
	
	private void downloadQnnaireByCodeAndStart(String providingHost,
			int providingPort, String providingCode)
			throws MQuestServiceException {
		// A download needs both a code and a host; otherwise nothing happens. initialDownloadDone
		// is stored before the questioning starts, so later launches do not download again. The
		// finally disconnects when autoDisconnect is set, even after a failure, and exceptions
		// reach the caller.
		if (!StringUtil.isNullOrEmptyString(providingCode) && !StringUtil.isNullOrEmptyString(providingHost)) {
			
				pushedSignal(1000);
			    WaitScreen waitScreen = new WaitScreen(I18NTexts.getI18NText("CHOICE_DIALOG_DOWNLOADING_ACTION_STRING"), ImagePool.getImage("/timer.png", true), 12, 100, true);
			    XDisplay.setCurrent(waitScreen);
			    AbstractEnvAdaptorFactory.getInstance().connect();
			    try {
			        String providedQnnaireName = MQuestAdminBaseFactory.getInstance().getMQuestClientSyncBD().loadProvidedQuestionnaire(providingHost, providingPort, providingCode);
			        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setBoolean("initialDownloadDone", true, true);
			        pushedSignal(2000);
						startQning(providedQnnaireName);
				} finally {
					if(MQuestConfiguration.autoDisconnect) {
						AbstractEnvAdaptorFactory.getInstance().disconnect();
					}
				}
		}
	}

	private void pushedSignal(int duration) {
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.adaptor.IBatteryStatusSubscriber#batteryStatusUpdated(byte)
	 */
	public void batteryStatusUpdated(byte newBatteryStatus) {
		// Called by the battery publisher while this instance is subscribed. It rewrites the title
		// through the environment adaptor.
		AbstractEnvAdaptorFactory.getInstance().setTitle(getStartScreenTitleWithBatteryStatus(newBatteryStatus));
	}

	private String getStartScreenTitleWithBatteryStatus(byte newBatteryStatus) {
		// A negative status means not available. For example, 80 gives "...: 80%" after the
		// translated prefix texts, and -1 gives "...: N/A".
		if(newBatteryStatus<0) {
			return I18NTexts.getI18NText("MQUEST") + " " + I18NTexts.getI18NText("AKKU") + ": " + NOT_AVAILIBLE;
		}
		else {
			return I18NTexts.getI18NText("MQUEST") + " " + I18NTexts.getI18NText("AKKU") + ": " + newBatteryStatus + "%";
		}
	}

	/**
	 * Exits mQuest with the given exit code.
	 */
	public void exitMQuest(int value) {
		// The code must be stored before exitMQuest runs. destroyApp passes a positive value to
		// System.exit, and exitMQuest checks for 1234 before its second destroyApp call.
		exitCode = value;
		exitMQuest();	
	}
	
}
