/*
 * Starts the quest editor desktop application on top of QuestApplication. A static initializer
 * runs when the class loads, before any instance exists: it sets the editor resource bundle and
 * property prefix, installs an HTML error dialog for uncaught exceptions and calls initSSL. main
 * picks a startup file from the arguments, constructs the application with the log4j config and
 * starts it. The overrides add the editor panel, open the startup file once the frame is up, and
 * store preferences on first start.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.exception.CXBaseException;
import de.dalvorio.core.exception.CXExceptionHandler;
import de.dalvorio.cxcommons.elf.client.handler.DialogType;
import de.dalvorio.cxcommons.elf.client.handler.OptionType;
import de.dalvorio.cxcommons.elf.client.handler.SimpleDialogElfHandler;
import de.dalvorio.cxcommons.elf.common.handler.ElfHandler;
import de.dalvorio.cxcommons.elf.common.handler.ExceptionHandler;
import de.dalvorio.cxcommons.elf.common.layout.standard.SimplePatternLayout;
import de.dalvorio.cxcommons.elf.common.util.LayoutFactory;
import de.dalvorio.cxcommons.elf.common.util.ThrowableConverter;
import de.dalvorio.mQuest.base.exception.JBossThrowableInterceptorImpl;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXWindowManager;
import de.dalvorio.mQuest.questAdmin.gui.AWTExceptionHandler;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Cursor;
import java.io.File;
import java.util.ResourceBundle;

public class QuestEditorApplication extends QuestApplication {

  /**
   * Set by main before the instance is constructed and read in run; null or empty means nothing is
   * opened at startup.
   */
  private static String fileToOpen = null;
  
  static {
    // Any exception while building the error dialog is swallowed, so class loading still completes
    // and the application starts without this dialog handler.
    try {
      // Resourcen evaluieren
      res = CXResourceBundleEnumApp.questEditorI18N;
      propStart = "QUEST_EDITOR";

      // Fehlerdialog fuer Exceptions registrieren
      SimplePatternLayout exceptionLayout=LayoutFactory.createSimpleHtmlLayout(false, false, 
            new ResourceBundle[] {
              ResourceBundle.getBundle("QuestAdminI18N")
            });
      exceptionLayout.getThrowableConverter().setPolicy(ThrowableConverter.ConversionPolicy.ONLY_BASE_EXCEPTIONS);

      // The error dialog is parented on the application frame, shows a single OK button, and takes
      // its title from the "error" key of QuestAdminI18N.
      ElfHandler exceptionHandler = new SimpleDialogElfHandler(exceptionLayout, 
            getQuestAppFrame(), 
            OptionType.OK_OPTION, DialogType.ERROR, 
            CXResourceBundleEnumApp.QuestAdminI18N.getString("error"));
      AWTExceptionHandler.register((ExceptionHandler) exceptionHandler);

      AWTExceptionHandler.registerThrowableInterceptor(new JBossThrowableInterceptorImpl());
      // Installing it as the JVM-wide default sends exceptions left uncaught on any thread, not
      // only the event thread, to the AWTExceptionHandler.
      Thread.setDefaultUncaughtExceptionHandler(new AWTExceptionHandler());
    } 
    catch (Exception e) {
      // hier bewusst ignorieren
    }
    
    // Called outside the try, so SSL setup happens even when the error-dialog setup above failed.
    initSSL();
  }
  
  public QuestEditorApplication(String configFile) {
    super(configFile, "QuestEditor", "mQuest");
  }

  @Override
  protected void initUIPanel() {

    // The window manager gets the frame before the editor panel is built on that same frame.
    CXWindowManager.init(questAppFrame);

    EditorUIPanel editorUIPanel = new EditorUIPanel(questAppFrame);
    questAppFrame.setUIPanel(editorUIPanel);

    // Make sure a default Mandator is available and initialized
    initDefaultMandator();
  }
  
  @Override
  protected String getImageResourceName() {
    return "images/editorSpirale.gif";
  }

  @Override
  protected void run() throws Exception {
  	
    super.run();
    
    CXExceptionHandler.initParentFrame(questAppFrame);
    CXBaseException.setGeneralshowUserDialog(false);
    
    // Open the questionnaire file given on the command line, if any
    if (fileToOpen!=null && fileToOpen.length()>0 && new File(fileToOpen).exists()) {    
      questAppFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // The cast relies on initUIPanel having installed an EditorUIPanel as the frame's UI panel.
      EditorUIPanel eup = (EditorUIPanel) questAppFrame.getUIPanel();
      eup.openStartupMQF(fileToOpen);
      questAppFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));  

    }
  }
  
  /**
   * Main method of the QuestEditor.
   * @param args
   */
  public static void main(String[] args) {
    setUIDefaults();
    
    // The first argument that names an existing path wins and later ones are ignored. For example,
    // with args {"-debug", "a.mqf"} and a.mqf present, fileToOpen becomes "a.mqf". run checks the
    // file's existence again before opening it.
    if ( args!=null ){
      for (int i=0;i<args.length;i++) {
        if ( new File(args[i]).exists() ) {
          fileToOpen = args[i];
          break;
        }
      }
    }
    
    // create and instanciate QuestEditorApplication
    QuestEditorApplication t = new QuestEditorApplication(getLog4jFileName());

    //  start QuestApplication, with all required GUI-Components
    try {
      t.start();
    }
    catch(Throwable ex) {
      // Any Throwable from start, errors included, is passed to startErrorHandling instead of
      // ending main with a stack trace.
      startErrorHandling(ex);
    }
  }
  /**
   * This method initializes Questionnaire and Application settings, 
   * when the program is started for the first time.
   */
  @Override
  protected void firstActionAfterStart() {
  	// Server settings are initialised only on the first launch; the stored flag makes later starts
  	// skip this block.
  	if ( !QuestAppRepository.demoPortalInfoShownAlready() ) {
		  initializeQuestServerSettings();
  		new QuestAppRepository().storePreference("demoPortalInfoShownAlready", "true");
  	}
  	// Unlike the flag above, the working-directory preference is rewritten on every start.
  	new QuestAppRepository().storePreference("currentWorkDir", QuestAppRepository.getMQuestVersionWorkDir());
	} 
}
