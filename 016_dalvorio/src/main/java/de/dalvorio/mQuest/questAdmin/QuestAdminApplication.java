/*
 * Starts the admin desktop client. A static block sets the inherited resource bundle and property
 * prefix and calls initSSL before any instance exists. main applies UI defaults, builds the
 * application and calls start, passing any Throwable to startErrorHandling. initUIPanel installs
 * error dialogs for the AWT thread, other threads and the CXBackendThread, then places the admin
 * panel, menu and toolbar in the frame. firstActionAfterStart records first-run and work-directory
 * preferences.
 */
package de.dalvorio.mQuest.questAdmin;

import de.dalvorio.cxcommons.elf.client.handler.DialogType;
import de.dalvorio.cxcommons.elf.client.handler.OptionType;
import de.dalvorio.cxcommons.elf.client.handler.SimpleDialogElfHandler;
import de.dalvorio.cxcommons.elf.common.handler.ElfHandler;
import de.dalvorio.cxcommons.elf.common.handler.ExceptionHandler;
import de.dalvorio.cxcommons.elf.common.layout.standard.SimplePatternLayout;
import de.dalvorio.cxcommons.elf.common.util.LayoutFactory;
import de.dalvorio.cxcommons.elf.common.util.ThrowableConverter;
import de.dalvorio.mQuest.base.exception.JBossThrowableInterceptorImpl;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXBackendThread;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXWindowManager;
import de.dalvorio.mQuest.questAdmin.gui.AWTExceptionHandler;
import de.dalvorio.mQuest.questAdmin.gui.AdminUIPanel;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.ResourceBundle;

public class QuestAdminApplication extends
        QuestApplication {


    /**
     * static construction initialize.
     */
    static {
        // Runs once when the class loads, so res and propStart are set before the parent's
        // instance code runs. A failure while assigning them is swallowed, and initSSL still runs.
        try {

            res = CXResourceBundleEnumApp.QuestAdminI18N;
            propStart = "QUEST_ADMIN";
        } catch (Exception e) {
            // ignore
        }
        initSSL();
    }

    /**
     * the default exception handler.
     */
    private static void initDefaultExceptionHandler() {

        //init exception handler
        ResourceBundle resourceBundle = ResourceBundle
                .getBundle("QuestAdminI18N");

        // Builds an HTML layout over the QuestAdminI18N bundle for rendering exception messages in
        // the dialog.
        SimplePatternLayout exceptionLayout = LayoutFactory
                .createSimpleHtmlLayout(false, false,
                        new ResourceBundle[]{resourceBundle});
        exceptionLayout.getThrowableConverter()
                .setPolicy(ThrowableConverter.ConversionPolicy.ONLY_BASE_EXCEPTIONS);

        // The error dialog is parented to questAppFrame and titled with res's "error" text, so
        // this method needs the frame and the static-block bundle to exist first.
        ElfHandler exceptionHandler = new SimpleDialogElfHandler(
                exceptionLayout, questAppFrame, OptionType.OK_OPTION, DialogType.ERROR,
                res.
                        getString("error"));

        //create a listener for thread uncaught Exceptions
        // here data for the GUI thread
        AWTExceptionHandler
                .register((ExceptionHandler) exceptionHandler);
        // The interceptor is registered on AWTExceptionHandler before that handler becomes the JVM
        // default.
        AWTExceptionHandler
                .registerThrowableInterceptor(new JBossThrowableInterceptorImpl());
        // The default handler covers any thread that has no handler of its own.
        Thread
                .setDefaultUncaughtExceptionHandler(new AWTExceptionHandler());

        //register the listener for thread uncaught Exceptions
        // here register on exception handler the the CXBackendthread
        CXBackendThread
                .getInstance()
                .setUncaughtExceptionHandler(
                        new Thread.UncaughtExceptionHandler() {
                            // here data for the background
                            // thread , see CXAbstractJServiceAction
                            @Override
                            public void uncaughtException(
                                    Thread t, Throwable e) {
                                // A thread-specific handler takes precedence over the default one,
                                // so the backend thread's errors go straight to the dialog handler
                                // and do not pass through an AWTExceptionHandler instance.
                                exceptionHandler.handle(e);
                            }
                        });

    }

    public QuestAdminApplication(String log4jPropertyFile) {
        // Forwards the log4j file together with the fixed names "QuestAdmin" and "mQuest" to
        // QuestApplication.
        super(log4jPropertyFile, "QuestAdmin", "mQuest");
    }

    /**
     * Order matters: the exception handlers need questAppFrame, the window manager is initialised
     * with the frame before the panel is built, initMenu runs only after setUIPanel has placed the
     * panel under the adminmenu and admintoolbar keys, and the default mandator is set last.
     */
    @Override
    protected void initUIPanel() {
        //setting the defootl eception handler
        initDefaultExceptionHandler();
        // set the cxBackendthread on uicomponent
        CXWindowManager.init(questAppFrame);

        AdminUIPanel uiPanel = new AdminUIPanel(
                questAppFrame);

        // set UIcomponent, menu and toolbar into application frame.
        questAppFrame.setUIPanel(uiPanel,
                "adminmenu",
                "admintoolbar");
        uiPanel.initMenu();

        ///initializing the default mandator for the application.
        initDefaultMandator();
    }

    @Override
    protected String getImageResourceName() {
        // Relative resource name of the admin image.
        return "images/adminSpirale.gif";
    }

    /**
     * @param args
     *            - the command line arguments
     */
    public static void main(String[] args) {

        // Runs before the application is constructed, so the UI defaults are in place when the
        // parent creates its components.
        setUIDefaults();
        QuestAdminApplication t = new QuestAdminApplication(
                getLog4jFileName());

        try {
            // Any Throwable from start, including Errors, is handed to startErrorHandling rather
            // than ending main with a stack trace.
            t.start();
        } catch (Throwable ex) {
            startErrorHandling(ex);
        }

    }

    @Override
    protected void firstActionAfterStart() {
        // The preference key also names the static repository check used below.
        final String demoPortalInfoShownAlready =
                "demoPortalInfoShownAlready";
        // An instance is needed only for storePreference, while the other calls are static.
        QuestAppRepository roots = new QuestAppRepository();

        // Demo-Portal-Info nur nach der ersten Installation anzeigen
        if (!QuestAppRepository.demoPortalInfoShownAlready()) {
            // Server settings are initialised and the flag stored as "true" only when the
            // repository reports the demo info as not yet shown.
            initializeQuestServerSettings();
            roots.storePreference(demoPortalInfoShownAlready,
                    "true");
        }

        // Setzen des aktuellen Work Directory
        roots.storePreference("currentWorkDir",
                QuestAppRepository.getMQuestVersionWorkDir());

    }

}
