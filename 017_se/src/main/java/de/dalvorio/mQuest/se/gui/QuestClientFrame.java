/*
 * Provides the abstract main window of the desktop questioning client: it configures logging, the
 * local record-store directory and Swing fonts, then builds a navigator with menu and toolbar, a
 * questioning combo box and a hidden progress bar. Each navigator event is mapped to a command
 * key, and handleCommand hands the matching command object to the shared back-end adapter, whose
 * before, execute and after hooks show progress, run a flow and hide progress again. The flows for
 * download, upload, finish, delete, continue and sync share one modal wizard, the choice panel,
 * the selected choices and the error fields, and do their Swing work through invokeAndWait.
 * Subclasses supply refresh, startQuest, destroyApp and continueQuest.
 */
package de.dalvorio.mQuest.se.gui;

import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.core.me.log4midp.Log4jConfiguration;
import de.dalvorio.core.mese.util.DateTimeUtilExt;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.WorkHelper;
import de.dalvorio.mQuest.base.businesslogic.IMQuestClientSyncBD;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.impl.LocalCounter;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommando;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXWindowManager;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.mese.config.MQuestVersionInfo;
import de.dalvorio.mQuest.questCore.MQuestUIManager;
import de.dalvorio.mQuest.questCore.QuestEvalableApplication;
import de.dalvorio.mQuest.questCore.gui.MQuestSplashScreen;
import de.dalvorio.mQuest.questCore.gui.OneSideEtchedBorder;
import de.dalvorio.mQuest.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.questCore.util.ImageLoader;
import de.dalvorio.mQuest.se.CXResourceBundleEnumClient;
import de.dalvorio.mQuest.se.QuestClientProperties;
import de.dalvorio.mQuest.se.gui.commandoActions.startscreen.ShowAdminConfDialogCommando;
import de.dalvorio.mQuest.se.gui.commandoActions.startscreen.ShowInterviewerConfDialogCommando;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.security.GeneralSecurityException;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.Logger;

/**
 * Subclasses must call initComponents before any command can run, because it creates the
 * navigator, combo box, progress bar and wizard and fills the commandos table; until then
 * handleCommand finds no command for a key and silently does nothing.
 */
public abstract class QuestClientFrame extends JFrame {
    /**
     * Name of the questioning the next command works on. It is set from the combo box selection,
     * by the start command's before hook and by continuePauseQning, and getUnPrefexiedQning reads
     * it to derive the plain questioning name used for the local counter.
     */
    protected String qningName;

    public QuestClientNavigator navigator;

    private static final Logger logger = Logger.getLogger(QuestClientFrame.class);

    /**
     * Dialog type codes handed to handleError, which picks its message by them; UNASSIGNED has no
     * case there, so passing it shows nothing.
     */
    public static final int UNASSIGNED = 0;

    public static final int DOWNLOAD_QUESTIONINGS_DIALOG = 1;

    public static final int DELETE_QUESTIONINGS_DIALOG = 2;

    public static final int DELETE_RESULTS_DIALOG = 3;

    public static final int UPLOAD_RESULTS_DIALOG = 4;

    public static final int CONTINUE_QUESTIONING_DIALOG = 5;

    public static final int START_QUESTIONING = 6;

    /**
     * Keys of the commandos table. Each navigator listener in initComponents calls handleCommand
     * with one of these keys, so a new action needs both a command registered under its key and a
     * listener that sends that key.
     */
    public static final String SYNC_CMD = "sync";

    public static final String EXIT_CMD = "exit";

    public static final String DOWNLOAD_QUESTIONINGS_CMD = "download";

    public static final String FINISH_QUESTIONINGS_CMD = "finishQning";

    public static final String DELETE_QUESTIONINGS_CMD = "deleteQning";

    public static final String DELETE_RESULTS_CMD = "deleteResults";

    public static final String UPLOAD_RESULTS_CMD = "uploadResults";

    public static final String CONTINUE_QUESTIONING_CMD = "contQning";

    public static final String START_QUESTIONING_CMD = "startQning";

    public static final String RESET_COUNTER_CMD = "resetcounter";

    public static final String SHOW_ADM_CONFIG_CMD = "showadminconf";
    public static final String SHOW_INTER_CONFIG_CMD = "showinterviewerconf";

    protected JComboBox qningComboBox;

    protected JPanel southPanel;

    /**
     * One modal wizard, created in initComponents and reused by every choice flow; each flow puts
     * a fresh ChoicePanel into it, shows it, and afterwards reads getPressedButton once show has
     * returned.
     */
    private WizardDialog wiz;

    /**
     * Error state read by handleError and handleUploadError; catch blocks store it just before
     * calling handleError, and handleError then chooses the message from it.
     */
    private boolean connectionError = false;

    private int cxNetExceptionType = -1;

    private int serverSideErrorId = -1;

    private @SuppressWarnings("unchecked")
    ActionListener cdActionListener;

    /**
     * Choice panel of the flow currently in the wizard. Each flow replaces it inside an
     * invokeAndWait block and later reads the marked entries with getChoices, so it must not be
     * swapped between showing the wizard and reading the choices.
     */
    private ChoicePanel cd = null;

    /**
     * Progress model and bar in the south panel. Loops set the range to 0..n and the value to i +
     * 1 after each item, and finally blocks clear value and text so the next flow starts from an
     * empty bar.
     */
    private DefaultBoundedRangeModel pbModel;

    private JProgressBar pb;

    /**
     * Shared adapter that runs commands; handleCommand sets its activate-GUI flag right before
     * each processCommando call, so the flag applies to that one command.
     */
    private CXSwingBackEndAdapter backendAdapter = CXSwingBackEndAdapter.getBackendAdapter();

    /**
     * Maps command keys to command objects. It is filled once in initComponents; putting a second
     * command under an existing key would replace the earlier one.
     */
    private Hashtable commandos = new Hashtable();

    /**
     * Result of the last confirmation dialog, written inside invokeAndWait and read afterwards. 0
     * is JOptionPane.YES_OPTION, the only value that lets a flow proceed; downloadSelected resets
     * it to 0 for each item so items that need no prompt still download.
     */
    private int input = 0;

    /**
     * Entries read from cd with getChoices; flows read it only after the wizard closes and treat
     * null or an empty array as nothing marked.
     */
    private Object[] choices;

    /**
     * log4midp category; it is static, so each constructed frame replaces the instance seen by all
     * frames and by the nested command classes.
     */
    public static Category cat;

    /**
     * Order matters here: logging is configured first so later steps can log, and rms.home is set
     * before any record store is used. The UI defaults are adjusted in the constructor, before a
     * subclass calls initComponents, so the components built there pick up the changed fonts.
     */
    public QuestClientFrame(final String title) {
        super(title);

        // log4midp
        Category._setDefaultLogFormat(0);
        // Default format and target are set before the configuration is loaded, then the default
        // priority, and only then is the category obtained, so the instance is created after all
        // of this setup.
        Category._setDefaultLogTarget(1);
        Category._setDefaultLogFormat(0);
        Category._setDefaultLogTarget(1);
        Category._configure(Log4jConfiguration.getConfiguration());
        Category._setDefaultPriority(Log4jConfiguration._DefaultPriority);
        cat = Category.getInstance("de.dalvorio.mQuest.se.gui.QuestClientFrame");
        // /log4midp

        String rmsDirEnv = System.getProperty("rms.home");
        // Only when rms.home is unset: the store directory becomes user.home plus
        // mQuestClientPC_rms, followed by the rmsdirversion property when it exists, for example
        // /home/u/mQuestClientPC_rms. mkdirs creates missing parent folders and its boolean result
        // is ignored; the path is then published as rms.home.
        if (rmsDirEnv == null) {
            String userHome = System.getProperty("user.home");
            String rmsDirName = userHome + File.separator + "mQuestClientPC_rms" + System.getProperty("rmsdirversion" , "");
            File rmsDir = new File(rmsDirName);
            rmsDir.mkdirs();
            System.setProperty("rms.home", rmsDirName);
        }

        setIconImage(ImageLoader.getImage("gQuestSpirale.gif"));

        CXWindowManager.init(this);

        // TextArea.font keeps its family and style but takes the configured size, and Button.font
        // gets the same font resource. microedition.platform is set last inside the try, so an
        // exception in the font lines leaves it unset; any failure is logged and construction
        // continues with whatever defaults are in place.
        try {
            MQuestUIManager.setUIDefaults();
            Font f = UIManager.getFont("TextArea.font");
            Font f2 = new Font(f.getName(), f.getStyle(), getComponentFontSize());
            UIManager.put("TextArea.font", new FontUIResource(f2));
            UIManager.put("Button.font", UIManager.get("TextArea.font"));
            System.setProperty("microedition.platform","ME4SE_QC");
        } catch (Exception e) {
            cat.error("Could not load ui laf", e);
        }

    }

    /**
     * Reads qningComponentsFontSize with 12 as the default: "14" gives 14, a missing key gives 12,
     * and a non-numeric value such as "large" falls through the catch to 12. Zero or negative
     * numbers parse and are passed on unchanged.
     */
    private int getComponentFontSize() {
        String fontSizeString = QuestClientProperties.getQuestClientProperties().getProperty("qningComponentsFontSize", "12");
        try {
            return Integer.parseInt(fontSizeString);
        } catch (NumberFormatException nf) {
            // Ignore because fontsize is not valid
        }
        return 12;
    }

    /**
     * Returns true when the user may go on. The stored password is read and decrypted; a
     * decryption failure is logged and leaves it null, and a null or zero-length value lets the
     * user in without any prompt. Cancelling the first prompt returns null and so false, with no
     * message.
     */
    protected boolean checkAppPw() {
        String correctPw = null;
        try {
            correctPw = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_PASSWORD,true,false));
        } catch (GeneralSecurityException e) {
            logger.error("error on decrypting password", e);
        }
        if (correctPw == null || correctPw.length() == 0)
            return true;
        String inputPassword = PasswordCheckDialog.getInstance(I18NTexts.getI18NText("LOGIN_SCREEN_DESCRIPTION_TEXT"),  I18NTexts.getI18NText("LOGIN_SCREEN_TITLE"), ImageLoader.getImageIcon("unknown.png"), true, 135, 340).showPwChecker();
        int inputCount = 0;
        if (inputPassword == null)
            return false;
        // Re-prompts with the warning text while the input differs. The counter breaks after its
        // third increment, so at most four prompts appear in all: the first, then counts 1, 2 and
        // 3. A null from a retry is caught at the next loop check and returns false silently,
        // except the fourth input, which goes straight to the final comparison and shows the
        // incorrect-password message.
        while (!(correctPw.equals(inputPassword))) {
            if (inputPassword == null)
                return false;
            inputPassword = PasswordCheckDialog.getInstance(I18NTexts.getI18NText("LOGIN_SCREEN_INCORRECT_LOGIN_MSG"), I18NTexts.getI18NText("LOGIN_SCREEN_TITLE"), ImageLoader.getImageIcon("warning.png"),true, 135, 420).showPwChecker();
            if (++inputCount > 2)
                break;
        }
        if (correctPw.equals(inputPassword))
            return true;
        else {
            JOptionPane.showMessageDialog(this, I18NTexts.getI18NText("INCORRECT_PWD_MSG"), I18NTexts.getI18NText("INCORRECT_PWD_TITLE"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

    }

    public QuestClientNavigator getMQuestNavigator() {
        return navigator;
    }

    /**
     * Builds the window and registers every command. refresh runs right after the navigator is
     * created, so it can use navigator and combo box, but before the progress panel and the wizard
     * exist.
     */
    @SuppressWarnings("unchecked")
    protected void initComponents() {
        qningComboBox = new JComboBox();
        navigator = new QuestClientNavigator(qningComboBox);
        refresh();
        setJMenuBar(navigator.getJMenuBar());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(navigator.getJToolBar(), BorderLayout.NORTH);

        // Quest commands start disabled; nothing in this class enables them again.
        navigator.setEnableQuestComands(false);

        // progress
        this.southPanel = new JPanel();
        this.southPanel.setLayout(new BoxLayout(this.southPanel, BoxLayout.X_AXIS));
        this.southPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        pbModel = new DefaultBoundedRangeModel();
        pb = new JProgressBar(pbModel);
        pb.setStringPainted(true);
        pb.setString("");
        this.southPanel.add(pb);

        getContentPane().add(this.southPanel, BorderLayout.SOUTH);

        // Transparent placeholder filling the center area; it holds no components.
        JPanel panel = new JPanel();
        panel.setBorder(new OneSideEtchedBorder(OneSideEtchedBorder.NORTH));
        panel.setOpaque(false);
        getContentPane().add(panel, BorderLayout.CENTER);

        // make progress invisible at startup
        this.southPanel.setVisible(false);

        // register command for exit
        CXAbstractCommando cmd = new CXAbstractCommandoAdapter() {
            public void execute() {
                destroyApp();
            }
        };
        this.commandos.put(EXIT_CMD, cmd);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                handleCommand(EXIT_CMD, false);
            }
        });

        this.navigator.addListener(206, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCommand(EXIT_CMD, false);
            }
        });

        // register command for starting quest
        cmd = new CXAbstractCommandoAdapter() {
            public void beforeExecuteGUISafe() {
                // Set selected item in combobox as qning to execute
                setQning((String) QuestClientFrame.this.qningComboBox.getSelectedItem());
            }

            public void execute() {
                startQuest();
            }
        };
        this.commandos.put(START_QUESTIONING_CMD, cmd);
        this.navigator.addListener(201, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCommand(START_QUESTIONING_CMD, false);
            }
        });

        // register handler for download qnnaires
        CXAbstractCommandoAdapter wizCmd = new CXAbstractCommandoAdapter() {
            public void beforeExecuteGUISafe() {
                showProgress();
            }

            public void execute() {
                try {
                    listDownload();
                } catch (Exception e) {
                    QuestClientFrame.cat.error("Error in listing/downloading questionings: ", e);
                }
            }

            public void afterExecuteGUISafe() {
                hideProgress();
            }
        };

        this.commandos.put(DOWNLOAD_QUESTIONINGS_CMD, wizCmd);
        this.navigator.addListener(202, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCommand(DOWNLOAD_QUESTIONINGS_CMD, true);
            }
        });

        // delete qning
        wizCmd = new CXAbstractCommandoAdapter() {
            public void beforeExecuteGUISafe() {
                showProgress();
            }

            public void execute() {
                try {
                    deleteQning();
                } catch (Exception e) {
                    QuestClientFrame.cat.error("Error in deleting questionings: ", e);
                }
            }

            public void afterExecuteGUISafe() {
                hideProgress();
            }
        };
        this.commandos.put(DELETE_QUESTIONINGS_CMD, wizCmd);
        this.navigator.addListener(203, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCommand(DELETE_QUESTIONINGS_CMD, true);
            }
        });

        // upload results
        wizCmd = new CXAbstractCommandoAdapter() {
            public void beforeExecuteGUISafe() {
                showProgress();
            }

            public void execute() {
                try {
                    upload(false);
                } catch (Exception e) {
                    QuestClientFrame.cat.error("Error in uploading results: ", e);
                }
            }

            public void afterExecuteGUISafe() {
                hideProgress();
            }
        };
        this.commandos.put(UPLOAD_RESULTS_CMD, wizCmd);
        this.navigator.addListener(204, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCommand(UPLOAD_RESULTS_CMD, true);
            }
        });

        // upload results and delete (finish) questioning
        wizCmd = new CXAbstractCommandoAdapter() {
            public void beforeExecuteGUISafe() {
                showProgress();
            }

            public void execute() {
                try {
                    upload(true);
                } catch (Exception e) {
                    QuestClientFrame.cat.error("Error in finishing questionings: ", e);

                }
            }

            public void afterExecuteGUISafe() {
                hideProgress();
            }
        };
        this.commandos.put(FINISH_QUESTIONINGS_CMD, wizCmd);
        this.navigator.addListener(210, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCommand(FINISH_QUESTIONINGS_CMD, true);
            }
        });

        // delete results
        wizCmd = new CXAbstractCommandoAdapter() {
            public void beforeExecuteGUISafe() {
                showProgress();
            }

            public void execute() {
                try {
                    deleteResults();
                } catch (Exception e) {
                    QuestClientFrame.cat.error("Error in deleting results ", e);
                }
            }

            public void afterExecuteGUISafe() {
                hideProgress();
            }
        };
        this.commandos.put(DELETE_RESULTS_CMD, wizCmd);
        this.navigator.addListener(205, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCommand(DELETE_RESULTS_CMD, true);
            }
        });

        // continue qning
        wizCmd = new CXAbstractCommandoAdapter() {
            public void execute() {
                try {
                    listPausedQnigs();
                } catch (Exception e) {
                    QuestClientFrame.cat.error("Error in continueing qning ", e);
                }
            }
        };
        this.commandos.put(CONTINUE_QUESTIONING_CMD, wizCmd);
        this.navigator.addListener(209, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCommand(CONTINUE_QUESTIONING_CMD, true);
            }
        });

        // reset Counter
        cmd = new CXAbstractCommandoAdapter() {
            private String resettedQning;

            public void execute() {
            	resettedQning = getUnPrefexiedQning(QuestClientFrame.this.qningName);
                LocalCounter.removeLocalCounter(getUnPrefexiedQning(QuestClientFrame.this.qningName));
            }

            public void afterExecuteGUISafe() {
                refresh();
                setQningInComboBox(resettedQning);
            }
        };
        this.commandos.put(RESET_COUNTER_CMD, cmd);
        this.navigator.addListener(213, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleCommand(RESET_COUNTER_CMD, true);
            }
        });

        // show config dialog
        ShowAdminConfDialogCommando showAdmCmd = new ShowAdminConfDialogCommando(this, this.navigator);
        this.commandos.put(SHOW_ADM_CONFIG_CMD, showAdmCmd);
        this.navigator.addListener(207, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCommand(SHOW_ADM_CONFIG_CMD, true);
            }
        });

        // show interviewer config dialog
        ShowInterviewerConfDialogCommando showIntCmd = new ShowInterviewerConfDialogCommando(this, this.navigator);
        this.commandos.put(SHOW_INTER_CONFIG_CMD, showIntCmd);
        this.navigator.addListener(211, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCommand(SHOW_INTER_CONFIG_CMD, true);
            }
        });

        // register handler for about
        this.navigator.addListener(208, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showAboutDialog();
            }
        });

        // register command for sync
        wizCmd = new CXAbstractCommandoAdapter() {
            IMessage message;

            public void beforeExecuteGUISafe() {
                showProgress();
            }

            public void execute() {
                try {
                    message = sync();
                } catch (Exception e) {
                    QuestClientFrame.cat.error("Error during sync: ", e);
                }
            }

            public void afterExecuteGUISafe() {
                hideProgress();
                if (message != null) {
                    JOptionPane.showMessageDialog(getContentPane(), message.getMessage(), message.getTitle(), (message.getMessageType() == 1) ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
                }

            }
        };

        this.commandos.put(SYNC_CMD, wizCmd);
        this.navigator.addListener(214, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCommand(SYNC_CMD, true);
            }
        });

        // The same fixed 150x30 size is used as minimum, preferred and maximum so box layouts
        // neither stretch nor shrink the combo box.
        qningComboBox.setMaximumSize(new Dimension(150, 30));
        qningComboBox.setMinimumSize(new Dimension(150, 30));
        qningComboBox.setPreferredSize(new Dimension(150, 30));
        // set selection to first position
        if (qningComboBox.getSelectedItem() != null) {
            setQning((String) qningComboBox.getSelectedItem());
        }
        qningComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (qningComboBox.getSelectedItem() != null) {
                    String qning = (String) qningComboBox.getSelectedItem();
                    setQning(qning);
                }
            }
        });

        // The wizard is created modal, so show blocks until it closes and getPressedButton can be
        // read right after.
        this.wiz = new WizardDialog(this, true);
        this.wiz.setResizable(false);

        // Focus is requested once the window has opened, so the combo box has keyboard focus when
        // the window first appears.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                QuestClientFrame.this.qningComboBox.requestFocus();
            }
        });
    }

    /**
     * Pushes a replacement event queue that watches key presses. Ctrl+F11 arms a flag and Ctrl+F12
     * right after toggles kiosk mode; any other key press in between disarms it, so Ctrl has to
     * stay held across both keys. Only KEY_PRESSED events touch the flag, so key releases between
     * the two keys do not matter.
     */
    protected void addKioskModeFuction() {
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue() {
            private volatile boolean f11Hit = false;

            protected void dispatchEvent(AWTEvent event) {
                if (event instanceof KeyEvent) {
                    KeyEvent keyEvent = (KeyEvent) event;
                    if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
                        if (KeyStroke.getKeyStrokeForEvent(keyEvent).equals(KeyStroke.getKeyStroke("ctrl F11"))) {
                            f11Hit = true;
                        }
                        else if (KeyStroke.getKeyStrokeForEvent(keyEvent).equals(KeyStroke.getKeyStroke("ctrl F12")) && (f11Hit)) {
                            toggleKioskMode();
                            f11Hit = false;
                        }
                        else if (KeyStroke.getKeyStrokeForEvent(keyEvent).equals(KeyStroke.getKeyStroke("alt F4"))) {
                            f11Hit = false;
                            if (isUndecorated())
                                return;
                        }
                        else {
                            f11Hit = false;
                        }
                    }
                }

                // All events, not only keys, pass through here; every event not dropped above must
                // reach normal dispatch, or the window would stop reacting to input.
                super.dispatchEvent(event);
            }
        });
    }

    /**
     * Subclass hooks: refresh runs at startup, after each progress flow and after a counter reset;
     * startQuest and destroyApp back the start and exit commands; continueQuest receives the
     * persist id of the paused result chosen in continuePauseQning.
     */
    protected abstract void refresh();

    public abstract void startQuest();

    public abstract void destroyApp();

    public abstract void continueQuest(int persistId);

    @SuppressWarnings("unused")
    private void exitMenuItemActionPerformed(ActionEvent evt) {
        destroyApp();
    }

    /**
     * First wizard step of continuing: keeps only stored questionings that have paused results and
     * lists them sorted. For stores A, B and C where only B has paused results, filteredList
     * becomes [B, null, null] with count 1 and is trimmed to [B]. A null store list, or no paused
     * results, leaves list null and shows the no-entry-marked error.
     */
    public void listPausedQnigs() {
        try {
            String[] steps = {I18NTexts.getI18NText("CHOICE_DIALOG_CONTINUE_QUESTIONING_INFO"), I18NTexts.getI18NText("CHOICE_DIALOG_INTERNAL_CONTINUE_QUESTIONING_INFO")};
            String[] list = null;
            final String[] allList = RMSHandler.listQuestioningRs();
            if (allList != null) {
                final String[] filteredList = new String[allList.length];
                int count = 0;
                for (int i = 0; i < allList.length; i++) {
                    ResultsInformationBL resultsInfo = new ResultsInformationBL(null, allList[i]);
                    AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
                    if (resultsInfo.hasPausedResults()) {
                        filteredList[count] = allList[i];
                        count++;
                    }
                }
                if (count > 0) {
                    String[] tmp = new String[count];
                    System.arraycopy(filteredList, 0, tmp, 0, count);
                    list = StringUtil.sortStrings(tmp, true, true);
                }
            } else {
                list = null;
            }
            if (list == null) {
                showChoiceError();
            } else {
                final String[] pausedList = list;
                // The wizard is modal, so this block returns only after the user has closed it.
                CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                    public void run() {
                        QuestClientFrame.this.cd = new ChoicePanel();
                        QuestClientFrame.this.cd.setList(pausedList, false);
                        QuestClientFrame.this.wiz.setUserPanel(QuestClientFrame.this.cd, QuestClientFrame.this.cd);
                        QuestClientFrame.this.wiz.setTitle(I18NTexts.getI18NText("CHOICE_DIALOG_CONTINUE_QUESTIONING_TITLE"));
                        QuestClientFrame.this.wiz.setSteps(steps);
                        QuestClientFrame.this.wiz.setActualStep(1);
                        QuestClientFrame.this.wiz.setButtonState(false, true, false, true);
                        QuestClientFrame.this.wiz.pack();
                        QuestClientFrame.this.wiz.show();
                    }
                });
                // Button 1 ends the flow and button 2 reads the marked entries and moves on to the
                // second step; any other code leaves the method without action.
                int button = this.wiz.getPressedButton();
                if (button == 1) {
                    return;
                } else if (button == 2) {
                    CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                        public void run() {
                            QuestClientFrame.this.choices = QuestClientFrame.this.cd.getChoices();
                        }
                    });
                    if ((this.choices != null) && (this.choices.length > 0)) {
                        continuePauseQning();
                    } else {
                        showChoiceError();
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception in this step, from the stores or the dialogs, is reported as no paused
            // questionings on the device.
            this.cxNetExceptionType = -1;
            this.serverSideErrorId = -1;
            this.connectionError = true;
            handleError(CONTINUE_QUESTIONING_DIALOG);
        } finally {
            // nothing to do
        }
    }

    /**
     * Second step: the first marked questioning becomes qningName and is selected in the combo
     * box, its paused result ids are fetched, and each result's end time is formatted into the
     * list the user picks from. Button 3 goes back by calling listPausedQnigs again, one call
     * deeper each time; the finally block cleans up the results DAO in every case.
     */
    @SuppressWarnings("unchecked")
    public void continuePauseQning() {
        try {
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.choices = QuestClientFrame.this.cd.getChoices();
                }
            });
            final Object[] questioning = this.choices;
            // Only the first element of choices is used as the questioning name.
            this.qningName = (String) questioning[0];
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    setQningInComboBox((String) questioning[0]);
                }
            });
            ResultsInformationBL resultsInfo = new ResultsInformationBL(null, (String) questioning[0]);
            AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
            final int[] pausedResultIDs = resultsInfo.getPausedResultIdList();
            final String[] list = new String[pausedResultIDs.length];
            for (int i = 0; i < pausedResultIDs.length; i++) {
                IBResult result = AbstractQuestioningBaseFactory.getInstance().getResultsDAO().getResult((String) questioning[0], pausedResultIDs[i]);
                list[i] = DateTimeUtilExt.date2String(result.getEndtime());
            }
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.cd = new ChoicePanel();
                    // The end times are formatted here and formatted again when matching the
                    // choice below, so both places must use the same date2String output.
                    QuestClientFrame.this.cd.setList(StringUtil.sortStrings(list, false, true), false);
                    QuestClientFrame.this.wiz.setUserPanel(QuestClientFrame.this.cd, QuestClientFrame.this.cd);
                    QuestClientFrame.this.wiz.setTitle(I18NTexts.getI18NText("CHOICE_DIALOG_CONTINUE_QUESTIONING_TITLE"));
                    QuestClientFrame.this.wiz.setActualStep(2);
                    QuestClientFrame.this.wiz.setButtonState(true, false, true, true);
                    QuestClientFrame.this.wiz.pack();
                    QuestClientFrame.this.wiz.show();
                }
            });
            int button = this.wiz.getPressedButton();
            if (button == 1) {
                return;
            } else if (button == 3) {
                listPausedQnigs();
                return;
            } else if (button == 0) {
                try {
                    CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                        public void run() {
                            QuestClientFrame.this.choices = QuestClientFrame.this.cd.getChoices();
                        }
                    });
                    if ((this.choices != null) && (this.choices.length > 0)) {

                        for (int i = 0; i < pausedResultIDs.length; i++) {
                            IBResult result = AbstractQuestioningBaseFactory.getInstance().getResultsDAO().getResult((String) questioning[0], pausedResultIDs[i]);
                            String resTime = DateTimeUtilExt.date2String(result.getEndtime());
                            if (((String) this.choices[0]).equals(resTime)) {
                                continueQuest(result.getPersistId());
                                return;
                            }
                        }
                    } else {
                        showChoiceError();
                    }
                } catch (Exception e) {
                    this.handleError(CONTINUE_QUESTIONING_DIALOG);
                }
            }
        } catch (Exception ex) {
            this.handleError(CONTINUE_QUESTIONING_DIALOG);
        } finally {
            AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
        }
    }

    @SuppressWarnings("unchecked")
    public void listDownload() {
        try {
            String[] steps = {I18NTexts.getI18NText("CHOICE_DIALOG_DOWNLOAD_QUESTIONINGS_INFO")};
            QuestionnaireTransferObject[] qnnaireTOList = MQuestAdminBaseFactory.getInstance().getMQuestClientSyncBD().listQuestionnaires();
            final String[] list = new String[qnnaireTOList.length];

            for (int i = 0; i < qnnaireTOList.length; i++) {
                list[i] = qnnaireTOList[i].getName();
            }

            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.cd = new ChoicePanel();
                    QuestClientFrame.this.cd.setList(StringUtil.sortStrings(list, true, true), true);
                    QuestClientFrame.this.wiz.setUserPanel(QuestClientFrame.this.cd, QuestClientFrame.this.cd);
                    QuestClientFrame.this.wiz.setTitle(I18NTexts.getI18NText("CHOICE_DIALOG_DOWNLOAD_QUESTIONINGS_TITLE"));
                    QuestClientFrame.this.wiz.setSteps(steps);
                    QuestClientFrame.this.wiz.setActualStep(1);
                    QuestClientFrame.this.wiz.setButtonState(false, false, true, true);
                    QuestClientFrame.this.wiz.pack();
                    QuestClientFrame.this.wiz.show();
                }
            });
            // Only codes 1 and 0 are handled; any other pressed button leaves the method without
            // downloading.
            int cancel = this.wiz.getPressedButton();
            if (cancel == 1) {
                return;
            } else if (cancel == 0) {
                CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                    public void run() {
                        QuestClientFrame.this.choices = QuestClientFrame.this.cd.getChoices();
                    }
                });
                if ((this.choices != null) && (this.choices.length > 0)) {
                    downloadSelected();
                } else {
                    showChoiceError();
                }
            }
        } catch (MQuestServiceException ex) {
            showMsgDialog(ex.getTitle(), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            this.connectionError = true;
            return;
        }

        catch (Exception ex) {
            ex.printStackTrace();
            this.cxNetExceptionType = -1;
            this.serverSideErrorId = -1;
            this.connectionError = true;
            handleError(DOWNLOAD_QUESTIONINGS_DIALOG);
        } finally {
            // nothing to do
        }
    }

    @SuppressWarnings("unchecked")
    public void downloadSelected() {
        try {
            final Object[] selectedQnings = this.choices;
            final String[] storedQnings = RMSHandler.listQuestioningRs();

            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    // Range 0..n, with the value advanced to i + 1 after each item whether it was
                    // loaded or skipped, so the bar reaches n at the end; the finally block resets
                    // it.
                    QuestClientFrame.this.pbModel.setRangeProperties(0, 0, 0, selectedQnings.length, true);
                }
            });

            int downloadedQnings = 0;

            for (int i = 0; i < selectedQnings.length; i++) {

                final int ii = i;
                CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                    public void run() {
                        QuestClientFrame.this.pb.setString("downloading... " + selectedQnings[ii]);
                    }
                });
                this.input = 0;
                if (storedQnings != null) {
                    for (int j = 0; j < storedQnings.length; j++) {
                        if (selectedQnings[i].equals(storedQnings[j])) { /*
                                                                             * check whether name of a downloaded qning is
                                                                             * equal to name of a selected qning
                                                                             */
                            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                                public void run() {
                                    QuestClientFrame.this.input = showConfirmation(I18NTexts
                                            .getI18NText("CHOICE_DIALOG_CONFIRMATION_TITLE"),
                                            I18NTexts.getI18NText("CHOICE_DIALOG_CONFIRMATION_DOWNLOAD_QUESTIONINGS_PART1")
                                                    + "\n-"
                                                    + selectedQnings[ii]
                                                    + "\n"
                                                    + I18NTexts.getI18NText("CHOICE_DIALOG_CONFIRMATION_DOWNLOAD_QUESTIONINGS_PART2"));
                                }
                            });
                            // The search stops at the first store with the same name; one
                            // confirmation per selected item is enough.
                            break;
                        }
                    }
                }
                // Items with no existing store keep the 0 set above and are loaded; a declined or
                // closed prompt leaves a non-zero value and skips the item.
                if (this.input == 0) {
                    MQuestAdminBaseFactory.getInstance().getMQuestClientSyncBD().loadQuestionnaire((String) selectedQnings[i]);
                    downloadedQnings++;
                }
                CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                    public void run() {
                        QuestClientFrame.this.pbModel.setValue(ii + 1);
                    }
                });
            }

            if (downloadedQnings > 0) {
                CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                    public void run() {
                        QuestClientFrame.this.pb.setString("downloading... " + "finished");
                    }
                });

                showInformation(I18NTexts.getI18NText("CHOICE_DIALOG_QUESTIONIGS_DOWNLOADED_TITLE"),
                        I18NTexts.getI18NText("CHOICE_DIALOG_QUESTIONIGS_DOWNLOADED_MSG"));
            }
        } catch (MQuestServiceException ex) {
            showMsgDialog(ex.getTitle(), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            this.connectionError = true;
            return;
        }

        catch (Exception ex) {

            // A non-service failure hides the choice panel and reports through handleError;
            // loading stops at the failing item, and earlier items are not undone here.
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.cd.setVisible(false);
                }
            });
            this.cxNetExceptionType = -1;
            this.serverSideErrorId = -1;
            this.connectionError = true;
            handleError(DOWNLOAD_QUESTIONINGS_DIALOG);
        } finally {

            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.pb.setValue(0);
                    QuestClientFrame.this.pb.setString("");
                }
            });
        }
    }

    /**
     * Runs the client sync with the bar in indeterminate mode and restores the previous mode in
     * finally, so an exception still leaves the bar as it was. The callback lets the service set
     * the bar text and read it back; progress values are ignored, and the text reads as empty
     * while pb is null.
     */
    private de.dalvorio.mQuest.base.ui.model.IMessage sync() {
        IProgressCallbackClient progressCallback = new IProgressCallbackClient() {

            public void setWaitLabel(String label) {
                QuestClientFrame.this.pb.setString(label);
            }

            public void setProgressValue(int value) {
            }

            public String getWaitLabel() {
                return QuestClientFrame.this.pb != null ? QuestClientFrame.this.pb.getString() : "";
            }
        };
        IMessage message;
        boolean pbStatus = pb.isIndeterminate();
        try {
        	pb.setIndeterminate(true);
	        message = MQuestAdminBaseFactory.getInstance().getMQuestClientSyncBD().syncMQuestClient(progressCallback);
        } finally {
        	pb.setIndeterminate(pbStatus);
        }
        return message;
    }
    
    /**
     * Single-step wizard over all uploadable results; after the choice comes one confirmation
     * whose text depends on delQning, and only Yes continues to uploadSelected. A null or empty
     * list shows the no-results message and returns without opening the wizard.
     */
    private void upload(boolean delQning) {
        try {
            String confInfo;
            if (delQning) {
                confInfo = I18NTexts.getI18NText("CHOICE_DIALOG_CONFIRMATION_FINISH_QUESTIONING");
            } else {
                confInfo = I18NTexts.getI18NText("CHOICE_DIALOG_CONFIRMATION_UPLOAD_RESULTS");
            }
            String[] steps = {I18NTexts.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_INFO")};
            String[] tempList = StringUtil.sortStrings(WorkHelper.getAllUploadAbleResults(), true, true);
            if ((tempList != null) && (tempList.length > 0)) {
                final String[] list = tempList;
                CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                    public void run() {
                        QuestClientFrame.this.cd = new ChoicePanel();
                        QuestClientFrame.this.cd.setList(list, true);
                        QuestClientFrame.this.wiz.setUserPanel(QuestClientFrame.this.cd, QuestClientFrame.this.cd);
                        QuestClientFrame.this.wiz.setTitle(I18NTexts.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_TITLE"));
                        QuestClientFrame.this.wiz.setSteps(steps);
                        QuestClientFrame.this.wiz.setActualStep(1);
                        QuestClientFrame.this.wiz.setButtonState(false, false, true, true);
                        QuestClientFrame.this.wiz.pack();
                        QuestClientFrame.this.wiz.show();
                    }
                });
                int cancel = this.wiz.getPressedButton();
                if (cancel == 1) {
                    return;
                } else if (cancel == 0) {
                    CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                        public void run() {
                            QuestClientFrame.this.choices = QuestClientFrame.this.cd.getChoices();
                        }
                    });
                    if ((this.choices != null) && (this.choices.length > 0)) {
                        final String confInfoFin = confInfo;
                        CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                            public void run() {
                                QuestClientFrame.this.input = showConfirmation(I18NTexts
                                        .getI18NText("CHOICE_DIALOG_CONFIRMATION_TITLE"), confInfoFin);
                            }
                        });
                        if (this.input == 0) {
                            uploadSelected(delQning);
                        }
                    } else {
                        showChoiceError();
                    }
                }
            } else {
                CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                    public void run() {
                        JOptionPane
                                .showMessageDialog(QuestClientFrame.this, I18NTexts
                                        .getI18NText("CHOICE_DIALOG_NO_RESULTS_ON_DEVICE_MSG"), I18NTexts
                                        .getI18NText("CHOICE_DIALOG_NO_RESULTS_ON_DEVICE_TITLE"),
                                        JOptionPane.ERROR_MESSAGE);
                    }
                });
                return;
            }
        } catch (Exception ex) {
            this.cxNetExceptionType = -1;
            this.serverSideErrorId = -1;
            this.connectionError = true;
            handleError(UPLOAD_RESULTS_DIALOG);
        } finally {
            // nothing to do
        }
    }

    /**
     * Sends each marked item through syncResults with the same delQning flag. A failure stops the
     * loop at that item, after the earlier items were already sent. A service exception shows its
     * own text; others go to handleError, which routes UPLOAD_RESULTS_DIALOG to handleUploadError.
     */
    private void uploadSelected(boolean delQning) {
        try {
            final Object[] selectedQnings = this.choices;

            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.pbModel.setRangeProperties(0, 0, 0, selectedQnings.length, true);
                }
            });

            for (int i = 0; i < selectedQnings.length; i++) {
                final int ii = i;
                CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                    public void run() {
                        QuestClientFrame.this.pb.setString("uploading... " + selectedQnings[ii]);
                    }
                });
                IMQuestClientSyncBD qs = MQuestAdminBaseFactory.getInstance().getMQuestClientSyncBD();

                qs.syncResults((String) selectedQnings[i], delQning);

                CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                    public void run() {
                        QuestClientFrame.this.pbModel.setValue(ii + 1);
                    }
                });
            }
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.pb.setString("uploading... " + "finished");
                }
            });
            // The closing message depends on delQning: the finished-questioning texts when the
            // flag was set, the results-uploaded texts otherwise.
            if (delQning) {
                showInformation(I18NTexts.getI18NText("CHOICE_DIALOG_FINISHED_QUESTIONING_TITLE"), I18NTexts
                        .getI18NText("CHOICE_DIALOG_FINISHED_QUESTIONING_MSG"));
            } else {
                showInformation(I18NTexts.getI18NText("CHOICE_DIALOG_RESULTS_UPLOADED_TITLE"), I18NTexts
                        .getI18NText("CHOICE_DIALOG_RESULTS_UPLOADED_MSG"));
            }
        } catch (MQuestServiceException ex) {
            showMsgDialog(ex.getTitle(), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            this.connectionError = true;
            return;
        }

        catch (Exception ex) {

            this.cxNetExceptionType = -1;
            this.serverSideErrorId = -1;
            this.connectionError = true;
            handleError(UPLOAD_RESULTS_DIALOG);
        } finally {

            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.pb.setValue(0);
                    QuestClientFrame.this.pb.setString("");
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void deleteQning() {
        try {
            String[] steps = {I18NTexts.getI18NText("CHOICE_DIALOG_DELETE_QUESTIONINGS_INFO")};
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {

                    QuestClientFrame.this.cd = new ChoicePanel();
                    QuestClientFrame.this.cd.setList(StringUtil.sortStrings(RMSHandler.listQuestioningRs(), true, true),
                            true);
                    QuestClientFrame.this.wiz.setUserPanel(QuestClientFrame.this.cd, QuestClientFrame.this.cd);
                    QuestClientFrame.this.wiz.setTitle(I18NTexts.getI18NText("CHOICE_DIALOG_DELETE_QUESTIONINGS_TITLE"));
                    QuestClientFrame.this.wiz.setSteps(steps);
                    QuestClientFrame.this.wiz.setActualStep(1);
                    QuestClientFrame.this.wiz.setButtonState(false, false, true, true);
                    QuestClientFrame.this.wiz.pack();
                    QuestClientFrame.this.wiz.show();
                }
            });

            int cancel = this.wiz.getPressedButton();
            if (cancel == 1) {
                return;
            } else if (cancel == 0) {
                CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                    public void run() {
                        QuestClientFrame.this.choices = QuestClientFrame.this.cd.getChoices();
                    }
                });
                if ((this.choices != null) && (this.choices.length > 0)) {

                    final String confInfo = I18NTexts.getI18NText("CHOICE_DIALOG_CONFIRMATION_DELETE_QUESTIONINGS");
                    this.input = 0;
                    CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                        public void run() {
                            QuestClientFrame.this.input = showConfirmation(I18NTexts
                                    .getI18NText("CHOICE_DIALOG_CONFIRMATION_TITLE"), confInfo);
                        }
                    });
                    if (this.input == 0) {
                        deleteSelectedQning();
                    }
                } else {
                    showChoiceError();
                }
            }
        } catch (Exception ex) {
            this.cxNetExceptionType = -1;
            this.serverSideErrorId = -1;
            this.connectionError = true;
            handleError(DELETE_QUESTIONINGS_DIALOG);
        } finally {
            // nothing to do
        }
    }

    @SuppressWarnings("unchecked")
    private void deleteSelectedQning() {
        boolean deleted = false;
        try {
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.choices = QuestClientFrame.this.cd.getChoices();
                }
            });
            final Object[] removeItems = this.choices;
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.pbModel.setRangeProperties(0, 0, 0, removeItems.length, true);
                }
            });

            for (int i = 0; i < removeItems.length; i++) {
                final int ii = i;
                CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                    public void run() {
                        QuestClientFrame.this.pb.setString("deleting Questioning... " + removeItems[ii]);
                        QuestClientFrame.this.pbModel.setValue(ii + 1);
                    }
                });
                RMSHandler.deleteQuestionnaireRs((String) removeItems[i]);
            }
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.pb.setString("deleting... " + "finished");
                }
            });
            deleted = true;

        } catch (Exception ex) {
            this.cxNetExceptionType = -1;
            this.serverSideErrorId = -1;
            this.connectionError = true;
            handleError(DELETE_QUESTIONINGS_DIALOG);
        } finally {
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.cd.setVisible(false);
                    QuestClientFrame.this.pb.setValue(0);
                    QuestClientFrame.this.pb.setString("");
                }
            });
            if (deleted) {
                showInformation(I18NTexts.getI18NText("CHOICE_DIALOG_QUESTIONIGS_DELETED_TITLE"), I18NTexts
                        .getI18NText("CHOICE_DIALOG_QUESTIONIGS_DELETED_MSG"));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void deleteResults() {
        try {
            String[] steps = {I18NTexts.getI18NText("CHOICE_DIALOG_DELETE_RESULTS_INFO")};
            final String[] list = RMSHandler.listResultsRs();

            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    if ((list != null) && (list.length != 0)) {
                        QuestClientFrame.this.cd = new ChoicePanel();
                        QuestClientFrame.this.cd.setList(StringUtil.sortStrings(list, true, true), true);
                        QuestClientFrame.this.wiz.setUserPanel(QuestClientFrame.this.cd, QuestClientFrame.this.cd);
                        QuestClientFrame.this.wiz.setTitle(I18NTexts.getI18NText("CHOICE_DIALOG_DELETE_RESULTS_TITLE"));
                        QuestClientFrame.this.wiz.setSteps(steps);
                        QuestClientFrame.this.wiz.setActualStep(1);
                        QuestClientFrame.this.wiz.setButtonState(false, false, true, true);
                        QuestClientFrame.this.wiz.show();
                    } else {
                        JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                .getI18NText("CHOICE_DIALOG_NO_RESULTS_ON_DEVICE_MSG"), I18NTexts
                                .getI18NText("CHOICE_DIALOG_NO_RESULTS_ON_DEVICE_TITLE"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
            // The GUI block above cannot return from this method, so this second empty check is
            // needed; without it the code would go on to read a button although the wizard never
            // opened.
            if ((list == null) || (list.length == 0)) {
                return;
            }
            int cancel = this.wiz.getPressedButton();
            if (cancel == 1) {
                return;
            } else if (cancel == 0) {
                CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                    public void run() {
                        QuestClientFrame.this.choices = QuestClientFrame.this.cd.getChoices();
                    }
                });
                if ((this.choices != null) && (this.choices.length > 0)) {
                    CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                        public void run() {
                            QuestClientFrame.this.input = showConfirmation(I18NTexts.getI18NText("CHOICE_DIALOG_CONFIRMATION_TITLE"), I18NTexts
                                    .getI18NText("CHOICE_DIALOG_CONFIRMATION_DELETE_RESULTS"));
                        }
                    });

                    if (this.input == 0) {
                        deleteSelectedResults();
                    }
                } else {
                    showChoiceError();
                }
            }
        } catch (Exception ex) {
            this.cxNetExceptionType = -1;
            this.serverSideErrorId = -1;
            this.connectionError = true;
            handleError(DELETE_RESULTS_DIALOG);
        } finally {
            // nothing to do
        }
    }

    @SuppressWarnings("unchecked")
    private void deleteSelectedResults() {
        boolean deleted = false;
        try {
            final Object[] removeItems = this.choices;

            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.pbModel.setRangeProperties(0, 0, 0, removeItems.length, true);
                    QuestClientFrame.this.choices = QuestClientFrame.this.cd.getChoices();
                }
            });

            for (int i = 0; i < removeItems.length; i++) {

                final int ii = i;
                CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                    public void run() {
                        QuestClientFrame.this.pb.setString("deleting Result... " + removeItems[ii]);
                        QuestClientFrame.this.pbModel.setValue(ii + 1);
                    }
                });
                RMSHandler.deleteResultsRs((String) removeItems[i]);
            }
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.pb.setString("deleting... " + "finished");
                }
            });
            deleted = true;

        } catch (Exception ex) {

            this.cxNetExceptionType = -1;
            this.serverSideErrorId = -1;
            this.connectionError = true;
            handleError(DELETE_RESULTS_DIALOG);
        } finally {
            // done is a final copy because the runnable cannot read deleted, which is assigned
            // more than once.
            final boolean done = deleted;
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    if (done) {
                        QuestClientFrame.this.pb.setString("deleting... " + "finished");
                    }
                    QuestClientFrame.this.cd.setVisible(false);
                }
            });
            if (done) {
                showInformation(I18NTexts.getI18NText("CHOICE_DIALOG_RESULTS_DELETED_TITLE"), I18NTexts
                        .getI18NText("CHOICE_DIALOG_RESULTS_DELETED_MSG"));
            }
            CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
                public void run() {
                    QuestClientFrame.this.pb.setValue(0);
                    QuestClientFrame.this.pb.setString("");
                }
            });
        }
    }

    /**
     * The JVM default locale is set from the stored application language before the texts are
     * looked up, and it stays changed after the dialog. The eval application's run method is
     * empty; the object is used only for version data and the trial check. Trial builds add a line
     * with the remaining days, computed with the argument 30, and the splash runs on its own
     * thread.
     */
    private void showAboutDialog() {
        Locale.setDefault(new Locale(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE,true,true)));
        final ICXResourceBundleEnum bundleI18N = CXResourceBundleEnumClient.MQuestI18N;

        QuestEvalableApplication evalApp = new QuestEvalableApplication(bundleI18N.getString("appName"), "mQuest") {

            public void run() {
            }
        };

        // set application information inside eval application
        try {
            // Version data is optional here: any exception is ignored and the splash still opens.
            evalApp.setApplicationInformation(MQuestVersionInfo.applVersionID, MQuestVersionInfo.applBuildNumber,
                    MQuestVersionInfo.applBuildDate);
        } catch (Exception e1) {
            // ignore errors
        }

        /* show splash screen */
        String productName = MQuestVersionInfo.getAppNameWithVersion(bundleI18N.getString("appName"), "");
        String copyText = QuestApplication.getCopyrightText(MQuestVersionInfo.applBuildNumber,
                MQuestVersionInfo.applBuildDate) + ", JRE " + System.getProperty("java.version");

        MQuestSplashScreen splash;
        if (evalApp.isEvaluationVersion()) {
            splash = new MQuestSplashScreen(productName + "\n"
                    + bundleI18N.getString("trialversion", new String[]{String.valueOf(evalApp
                            .getRemainingEvaluationDays(30L))}), null,
                    copyText, null, this);
        } else {
            splash = new MQuestSplashScreen(productName, null, copyText, null, this);
        }
        new Thread(splash).start();
    }

    protected void setQning(String name) {
        this.qningName = name;
    }

    /**
     * Wraps the dialog in invokeAndWait so flows can call it directly and continue only after the
     * user closes it.
     */
    protected void showMsgDialog(final String i18NTitle, final String i18NInfo, final int type) {
        CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(QuestClientFrame.this.getContentPane(), i18NInfo, i18NTitle, type);
            }
        });
    }

    protected void showInformation(final String i18NTitle, final String i18NInfo) {
        showMsgDialog(i18NTitle, i18NInfo, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Unlike showMsgDialog this does not switch threads; callers wrap it in invokeAndWait and
     * store the result in input. It returns a JOptionPane code: YES_OPTION (0), NO_OPTION, or
     * CLOSED_OPTION when the dialog is closed, and only 0 lets callers continue.
     */
    protected int showConfirmation(final String i18NTitle, final String i18NInfo) {
        return JOptionPane.showConfirmDialog(getContentPane(), i18NInfo, i18NTitle, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * Gateway URL, user and password are read before switching to the GUI thread, and a service
     * exception while reading the URL counts as an empty URL. For download, missing settings are
     * reported first, in that order, then the connection code, and without a connection error the
     * no-questionings-on-server message. A type with no case shows nothing.
     */
    protected void handleError(final int type) {
        String tmp;
        try {
            tmp = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getServiceGatewayURL();
        } catch (MQuestServiceException e) {
            tmp = "";
        }
        final String serviceGatewayURL = tmp;

        final String serviceGatewayUser = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.GATEWAY_USER,true,true);

        final String serviceGatewayPassword = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.GATEWAY_PASSWORD,true,true);

        CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
            public void run() {
                switch (type) {
                case DOWNLOAD_QUESTIONINGS_DIALOG:
                    if ((serviceGatewayURL == null) || (serviceGatewayURL.equals(""))) {
                        JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                .getI18NText("NO_URL_CONFIGURED_MSG"), I18NTexts
                                .getI18NText("NO_URL_CONFIGURED_TITLE"), JOptionPane.ERROR_MESSAGE);
                    } else if ((serviceGatewayUser == null) || (serviceGatewayUser.equals(""))) {
                        JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                .getI18NText("NO_USER_CONFIGURED_MSG"), I18NTexts
                                .getI18NText("NO_USER_CONFIGURED_TITLE"), JOptionPane.ERROR_MESSAGE);
                    } else if ((serviceGatewayPassword == null) || (serviceGatewayPassword.equals(""))) {
                        JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                .getI18NText("NO_PASSWORD_CONFIGURED_MSG"), I18NTexts
                                .getI18NText("NO_PASSWORD_CONFIGURED_TITLE"), JOptionPane.ERROR_MESSAGE);
                    } else if (QuestClientFrame.this.connectionError) {
                        // The connection code picks the message; 9004 also checks the server id,
                        // and unlisted codes, including the -1 that the download callers set, give
                        // the generic connection message.
                        switch (QuestClientFrame.this.cxNetExceptionType) {
                        case 9001:
                            JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                    .getI18NText("CONNECTION_ERROR_MSG"), I18NTexts
                                    .getI18NText("CONNECTION_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
                            break;
                        case 9002:
                            JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                    .getI18NText("ERROR_RESPONSE_RECEIVED_MSG"), I18NTexts
                                    .getI18NText("ERROR_RESPONSE_RECEIVED_TITLE"), JOptionPane.ERROR_MESSAGE);
                            break;
                        case 9003:
                            JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                    .getI18NText("CONNECTION_BROKEN_MSG"), I18NTexts
                                    .getI18NText("CONNECTION_BROKEN_TITLE"), JOptionPane.ERROR_MESSAGE);
                            break;
                        case 9004:
                            switch (QuestClientFrame.this.serverSideErrorId) {
                            case 2018:
                                JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                        .getI18NText("UNKOWN_USER_MSG"), I18NTexts
                                        .getI18NText("UNKOWN_USER_TITLE"), JOptionPane.ERROR_MESSAGE);
                                break;
                            case 2019:
                                JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                        .getI18NText("INCORRECT_PWD_MSG"), I18NTexts
                                        .getI18NText("INCORRECT_PWD_TITLE"), JOptionPane.ERROR_MESSAGE);
                                break;
                            case 2020:
                                JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                        .getI18NText("MISSING_USER_RIGHT_MSG"), I18NTexts
                                        .getI18NText("MISSING_USER_RIGHT_TITLE"), JOptionPane.ERROR_MESSAGE);
                                break;
                            default:
                                JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                        .getI18NText("SERVICE_FAILED_MSG"), I18NTexts
                                        .getI18NText("SERVICE_FAILED_TITLE"), JOptionPane.ERROR_MESSAGE);
                            }

                            break;
                        case 9005:
                            JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                    .getI18NText("CONNECTION_TIMEOUT_MSG"), I18NTexts
                                    .getI18NText("CONNECTION_TIMEOUT_TITLE"), JOptionPane.ERROR_MESSAGE);
                            break;
                        default:
                            JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                    .getI18NText("CONNECTION_ERROR_MSG"), I18NTexts
                                    .getI18NText("CONNECTION_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
                        }
                    } else {
                        JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                                .getI18NText("CHOICE_DIALOG_NO_QUESTIONINGS_ON_SERVER_MSG"), I18NTexts
                                .getI18NText("CHOICE_DIALOG_NO_QUESTIONINGS_ON_SERVER_TITLE"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    break;
                // The delete-questionings and start cases show the no-questionings-on-device
                // message whatever the cause was.
                case DELETE_QUESTIONINGS_DIALOG:
                    JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                            .getI18NText("START_SCREEN_NO_QUESTIONINGS_ON_DEVICE_MSG"), I18NTexts
                            .getI18NText("CHOICE_DIALOG_NO_QUESTIONINGS_ON_DEVICE_TITLE"),
                            JOptionPane.ERROR_MESSAGE);
                    break;
                case UPLOAD_RESULTS_DIALOG:
                    QuestClientFrame.this.handleUploadError(QuestClientFrame.this.cxNetExceptionType);
                    break;
                case CONTINUE_QUESTIONING_DIALOG:
                    JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                            .getI18NText("CHOICE_DIALOG_NO_PAUSED_QUESTIONINGS_ON_DEVICE_MSG"), I18NTexts
                            .getI18NText("CHOICE_DIALOG_NO_PAUSED_QUESTIONINGS_ON_DEVICE_TITLE"),
                            JOptionPane.ERROR_MESSAGE);
                    break;
                case START_QUESTIONING:
                    JOptionPane.showMessageDialog(QuestClientFrame.this, I18NTexts
                            .getI18NText("START_SCREEN_NO_QUESTIONINGS_ON_DEVICE_MSG"), I18NTexts
                            .getI18NText("CHOICE_DIALOG_NO_QUESTIONINGS_ON_DEVICE_TITLE"),
                            JOptionPane.ERROR_MESSAGE);
                    break;
                }
            }
        });

    }

    /**
     * Shown when nothing was marked, and also by listPausedQnigs when there is nothing to list;
     * its texts come from the client bundle rather than from I18NTexts.
     */
    private void showChoiceError() {
        CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(QuestClientFrame.this, CXResourceBundleEnumClient.MQuestI18N
                        .getString("noEntryMarked"), CXResourceBundleEnumClient.MQuestI18N
                        .getString("noEntryMarkedTitle"), JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    /**
     * Builds title and text from the code and, for 9004, from the server id. Both callers set the
     * code to -1 before calling handleError, so they land in the default branch with the
     * upload-error texts.
     */
    private void handleUploadError(int cxNetExceptionType) {
        StringBuffer errorNames = new StringBuffer();

        String title = "";
        String mes = "";

        switch (cxNetExceptionType) {
        case 9001:
            title = I18NTexts.getI18NText("CONNECTION_ERROR_TITLE");
            mes = I18NTexts.getI18NText("CONNECTION_ERROR_MSG") + errorNames;
            break;
        case 9002:
            title = I18NTexts.getI18NText("ERROR_RESPONSE_RECEIVED_TITLE");
            mes = I18NTexts.getI18NText("ERROR_RESPONSE_RECEIVED_MSG") + errorNames;
            break;
        case 9003:
            title = I18NTexts.getI18NText("CONNECTION_BROKEN_TITLE");
            mes = I18NTexts.getI18NText("CONNECTION_BROKEN_MSG") + errorNames;
            break;
        case 9004: {
            // Server Error message
            switch (this.serverSideErrorId) {
            case 2018:
                title = I18NTexts.getI18NText("UNKOWN_USER_TITLE");
                mes = I18NTexts.getI18NText("UNKOWN_USER_MSG");
                break;
            case 2019:
                title = I18NTexts.getI18NText("INCORRECT_PWD_TITLE");
                mes = I18NTexts.getI18NText("INCORRECT_PWD_MSG");
                break;
            case 2020:
                title = I18NTexts.getI18NText("MISSING_USER_RIGHT_TITLE");
                mes = I18NTexts.getI18NText("MISSING_USER_RIGHT_MSG");
                break;
            case 2023:
                title = I18NTexts.getI18NText("INCORRECT_QUESTIONNAIRE_VERSION_TITLE");
                mes = I18NTexts.getI18NText("INCORRECT_QUESTIONNAIRE_VERSION_MSG") + errorNames;
                break;
            // Unlisted server ids add the id in brackets, so an id of -1 gives the service-failed
            // text followed by " [-1]".
            default:
                title = I18NTexts.getI18NText("SERVICE_FAILED_TITLE");
                StringBuffer errorMessage = new StringBuffer(I18NTexts.getI18NText("SERVICE_FAILED_MSG"));
                errorMessage.append(" [");
                errorMessage.append(this.serverSideErrorId);
                errorMessage.append("]");
                errorMessage.append(errorNames.toString());
                mes = errorMessage.toString();
                errorMessage = null;
            }
            break;
        }
        case 9005:
            title = I18NTexts.getI18NText("CONNECTION_TIMEOUT_TITLE");
            mes = I18NTexts.getI18NText("CONNECTION_TIMEOUT_MSG") + errorNames;
            break;
        default:
            title = I18NTexts.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_ERROR_TITLE");
            mes = I18NTexts.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_ERROR_MSG") + errorNames;
        }
        JOptionPane.showMessageDialog(this, mes, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Unknown keys are ignored. The flag is set on the shared adapter right before processing; the
     * exit and start commands pass false, all other listeners pass true.
     */
    protected void handleCommand(String cmd, boolean activateGUIafterAction) {
        CXAbstractCommando commando = (CXAbstractCommando) this.commandos.get(cmd);
        if (commando != null) {
            backendAdapter.setActivateGUIAfterAction(activateGUIafterAction);
            backendAdapter.processCommando(commando);
        }
    }

    /**
     * Reverses showProgress and calls refresh, so the subclass can update its view after a flow;
     * the two run in the before and after hooks and must stay paired, or the choice commands
     * remain disabled.
     */
    private void hideProgress() {
        this.navigator.setEnableChoiceComands(true);
        this.southPanel.setVisible(false);
        refresh();
        repaint();
    }

    private void showProgress() {
        this.navigator.setEnableChoiceComands(false);
        this.southPanel.setVisible(true);
        repaint();
    }

    /**
     * A null argument returns null. Otherwise the name comes from qningName: text up to the first
     * space is dropped and everything from the last " - V" on is cut, so "12 Survey - V3" gives
     * "Survey". Without " - V" the argument itself is returned, or "" when it has zero length.
     */
    public String getUnPrefexiedQning(String qningWithPrefix) {
	    if(qningWithPrefix == null)
	        return null;
        String qnnaireName = this.qningName.substring(this.qningName.indexOf(" ") + 1);
        int lastIndexOfV = qnnaireName.lastIndexOf(" - V");
        if (lastIndexOfV < 0)
            if (qningWithPrefix == null || qningWithPrefix.length() == 0)
                return "";
            else
            	return qningWithPrefix;
        else
	        return qnnaireName.substring(0, lastIndexOfV);
	}

	/**
	 * Selects the combo entry whose name equals the given one after the text up to the first space
	 * and everything from " - V" on are removed. For example, "12 Survey - V3" matches "Survey".
	 * Null does nothing, and nothing changes when no entry matches. An entry without " - V" (the
	 * no-questionings text) matches nothing.
	 */
	protected void setQningInComboBox(String unPrefixedQning) {
	    if (unPrefixedQning == null)
	        return;
		for(int i = 0; i < qningComboBox.getItemCount(); i++) {
			String qning = qningComboBox.getItemAt(i).toString();
			if (qning.indexOf(" - V") < 0)
				continue;
			String qning1 = qning.substring(qning.indexOf(" ") + 1 , qning.indexOf(" - V"));
			if(qning1.equals(unPrefixedQning)) {
				qningComboBox.setSelectedItem(qning);
				break;
			}
		}
	}

    /**
     * Centers an 800x600 window: on 1920x1080, x is (1920 - 800) / 2 = 560 and y is (1080 - 600) /
     * 2 = 240. y is rounded before the integer division, so 451 spare pixels give 225. Screens
     * smaller than 800x600 get negative offsets.
     */
    protected void setDefaultBounds() {
        setBounds((int) Math.round((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - 800) / 2), (int) Math
                .round((Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 600)) / 2, 800, 600);
    }

    /**
     * dispose comes first because setUndecorated is only allowed while the frame is not
     * displayable. Leaving kiosk mode restores decorations, the menu bar, the normal state and the
     * default bounds; entering it removes decorations and menu bar and maximizes. setVisible then
     * shows the frame again in its new form.
     */
    protected void toggleKioskMode() {
        dispose();

        if (isUndecorated()) {
            setUndecorated(false);
            setJMenuBar(navigator.getJMenuBar());
            setExtendedState(JFrame.NORMAL);      
            setDefaultBounds();
        } else {
            setUndecorated(true);
            setJMenuBar(null);
            setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
        
        setVisible(true);
    }
}
