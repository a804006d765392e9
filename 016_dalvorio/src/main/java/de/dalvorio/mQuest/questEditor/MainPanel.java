package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXMenuHelper;
import de.dalvorio.core.gui.CXToolBarHelper;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.persistence.CXPersistentModelController;
import de.dalvorio.core.persistence.PMCAdapter;
import de.dalvorio.core.persistence.PMCEvent;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.base.InputStringValidator;
import de.dalvorio.mQuest.j2se.constants.MQuestConstants;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ContextReferenceChecker;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.j2se.util.FileUtil;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Chapters;
import de.dalvorio.mQuest.jaxb.questioning.Codings;
import de.dalvorio.mQuest.jaxb.questioning.Commands;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Conditions;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Or;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.QuestionDefaultHeader;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Quotas;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedule;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedules;
import de.dalvorio.mQuest.mese.types.ConditionsType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.MQuestUIManager;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.changehistory.ChangeHistory;
import de.dalvorio.mQuest.questCore.conversion.ChapterCopier;
import de.dalvorio.mQuest.questCore.conversion.QuestioningConverter;
import de.dalvorio.mQuest.questCore.conversion.QuestioningValidator;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.exceptions.MQuestErrorCodes;
import de.dalvorio.mQuest.questCore.gui.HintDialog;
import de.dalvorio.mQuest.questCore.gui.MainFrame;
import de.dalvorio.mQuest.questCore.gui.QuestAppExceptionHandler;
import de.dalvorio.mQuest.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFTransactionTextHelper;
import de.dalvorio.mQuest.questCore.persistence.MaxIdReachedException;
import de.dalvorio.mQuest.questCore.persistence.QuestionConsistenceEnsurer;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.questCore.xml.DataModelReader;
import de.dalvorio.mQuest.questCore.xml.DataModelWriter;
import de.dalvorio.mQuest.questCore.xml.IDataModelReader;
import de.dalvorio.mQuest.questCore.xml.IDataModelWriter;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;
import de.dalvorio.mQuest.questEditor.menu.MenuHelperInterface;
import de.dalvorio.mQuest.questEditor.onsave.I18nNodeTreeUtil;
import de.dalvorio.mQuest.questEditor.onsave.QuestioningOnSaveMessageCollector;
import de.dalvorio.mQuest.questEditor.onsave.QuestioningOnSaveMessageTreeCellRenderer;
import de.dalvorio.mQuest.questEditor.validation.VarnameValidator;

import images.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.PanelUI;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.bind.MarshalException;
import javax.xml.bind.UnmarshalException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Owns the editor's model, persistence controller and all child panels; the child panels receive
 * this instance and call back through ITextLengthListener and IValidateAndSaveBackCallback.
 * mainFrame, the menu state table and the save-state setters used in updateGUI are not declared in
 * this class, so they come from AbstractMainPanel.
 */
public class MainPanel extends AbstractMainPanel implements ITextLengthListener,
        IValidateAndSaveBackCallback {

    /**
     *  serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /** ************ GUI Elemente ******************* */
    private JSplitPane splitPane;

    /**
     * Right-hand tab set for a selected question. initComponents replaces its selection model so
     * that switching tabs first validates and saves the current tab. Its tabs are only added
     * later, in initMyComponents, so code that reads it guards with getComponentCount() or a null
     * check on the selected component.
     */
    private JTabbedPane questionPropertiesTabbedPane;

    private JPanel jPanelLeft = new JPanel();

    private JScrollPane jPanelTree = new JScrollPane();

    private JPanel jPanelTreeNavigation = new JPanel();

    /**
     * Stays null until initTree runs during open or new; the resize listener on jPanelLeft and
     * most tree actions dereference it, so they only work once a questionnaire has been loaded.
     */
    AbstractQuestionNavigationTree questionNavigationTree = null;

    private NavigationPanel navigationPanel = new NavigationPanel();

    /**
     * Created in initTree rather than here because its constructor needs the navigation tree; it
     * is rebuilt every time initTree runs.
     */
    private FragePanel fragePanel;

    private DetailsPanel detailsPanel = new DetailsPanel(this);

    private HilfePanel hilfePanel;

    private FilterPanel filterPanel = new FilterPanel(this);

    private ElementpropertiesPanel elementPropertiesPanel;

    /**
     * The three ValidationBranchingPanel instances differ only in the condition type they edit:
     * type 2 here, type 1 for preBranchingPanel and type 3 for postBranchingPanel. updateTabTitles
     * uses the same three type values to decide which of their tabs is shown in bold.
     */
    private ValidationBranchingPanel validationPanel =
        new ValidationBranchingPanel(this, ConditionsType.matchType(2));

    private ValidationBranchingPanel preBranchingPanel =
        new ValidationBranchingPanel(this, ConditionsType.matchType(1));

    private ValidationBranchingPanel postBranchingPanel =
        new ValidationBranchingPanel(this, ConditionsType.matchType(3));

    private ChapterPanel chapterPanel;

    /**
     * Questionnaire-wide panel for the root chapter (id 0). updateTreeActionButtons creates it
     * lazily the first time the root is selected, so updateTabTitles,
     * updateContentOfSelectedPropertyTab and validateAndSaveBack must tolerate null here.
     */
    private QuestionnaireTabbedPanel infoPanel;

    /**
     * Calls validateAndSaveBack when the tab pane or the chapter panel loses focus, so edits are
     * written back to the model without an explicit save action.
     */
    private FocusListener saveBackFocusListener;

    private CodingAnswerPanel spezialPanel = new CodingAnswerPanel(this);

    private JPopupMenu popup = new JPopupMenu();

    /**
     * Enabled or disabled in updateTreeActionButtons, depending on whether GlobalData.copyBuffer
     * holds anything and whether the selected node is a chapter overview.
     */
    private JButton jbPasteQ;

    /**
     * Tab positions. They must match the order of the addTab calls in initMyComponents (Frage 0,
     * Details 1, Validierung 2, Spezialantworten 3, Filter 4, ProFilter 5, Verzweigung 6,
     * Navigation 7, Hilfe 8, Properties 9), because tabs are enabled, selected and retitled only
     * by index.
     */
    private static final int QUESTION_PANEL_IDX = 0;

    private static final int DETAIL_PANEL_IDX = 1;

    private static final int VALIDATION_PANEL_IDX = 2;

    private static final int CODING_PANEL_IDX = 3;

    private static final int FILTER_PANEL_IDX = 4;

    private static final int FILTERPRO_PANEL_IDX = 5;

    private static final int BRANCHING_PANEL_IDX = 6;

    private static final int HELP_PANEL_IDX = 8;

    /**
     * Mode values that delegateToPMController stores in currentMode. savePrepared reads
     * currentMode so that save-as can continue for a model that is already stored, while save and
     * close stop there.
     */
    private final int SAVE_MODE = 10;

    private final int SAVE_AS_MODE = 11;

    private final int CLOSE_MODE = 12;

    /** *********** Hilfsvariablen, Models ******************* */
    /** momentan angezeigte Frage, bzw. null, wenn Kapitel angezeigt */
    private Question actualQuestion;

    /** momentan angezeigtes Kapitel, bzw. null, wenn Frage angeziegt */
    private Chapter actualChapter;

    /**
     * repository to store recently opened filenames
     */
    private QuestAppRepository questAppRepository = new QuestAppRepository();

    /** momentan angezeigte Sprache Shortcut */
    private String currentLangSelection =
    // hole die client-locale, das Leider Language und nicht Locale zu liefern scheint.
    MQuestUIManager.getSystemLocate().getLanguage().toLowerCase();

    /** aktuelle Sprache */
    private String lang = null;

    /** true while the questionnaire is being closed */
    private boolean isClosing = false;

    /** log4j Logger */
    private static final Logger LOGGER = Logger.getLogger(MainPanel.class);

    /** resource bundles */
    private static ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questEditorI18N;

    private static ICXResourceBundleEnum resCore = CXResourceBundleEnumApp.QuestCoreI18N;

    private static ICXResourceBundleEnum messageBundle = CXResourceBundleEnumCore.messagesI18N;

    private static ICXResourceBundleEnum imagesBundle = CXResourceBundleEnumApp.actionDescImages;

    private CXPersistentModelController pmController = null;

    /**
     * Assigned only in the constructor. Open and new load content into this same instance through
     * pmController, which received it there, so panels that took the model at construction keep
     * seeing the current questionnaire.
     */
    private MQFModel model = null;

    private JFileChooser chooser = null;

    private ChangeHistory changeHistory = new ChangeHistory();

    /**
     * Handed to MQFModel in the constructor, and later passed to reindex after each structural
     * change and to QuestioningOnSaveMessageCollector. The same instance is refilled in place and
     * never replaced, so every holder sees the current positions.
     */
    Hashtable idPositionMap = null;

    /**
     * Maps a question id, stored as a String, to that question's answer-id table.
     * generateAnswIdMap and updateAnswerIdMap change it in place because MQFModel and the tree
     * nodes were handed this instance.
     */
    private Hashtable answIdPositionMap = null;

    /** verschiedene Buttons */
    private JButton jbInsert;

    private JButton jbInsertChapter;

    private JButton jbDelete;

    private JButton jbCopyQ;

    private JButton jbUp;

    private JButton jbDown;

    /** component, last selected by user */
    private Component lastClickedComponent;

    /**
     * Kept in a field so that the same listener can also be registered on infoPanel when
     * updateTreeActionButtons creates that panel.
     */
    private ChangeListener tabChangeListener;

    /**
     * Holds the set of question and dynamic-chapter varnames in use. Every insert, paste, delete
     * and new questionnaire here adds or removes entries, so checkVarnames on save works on the
     * current set.
     */
    private VarnameValidator varnameValidator;

    /** flag to update questioning and old model on save */
    private boolean qningConverted = false;

    /**
     * Set by open when the converter asks for a check, and by every paste. While it is true,
     * savePrepared runs validateConvertedQning before saving; savePerformed and menuAction_new
     * clear it.
     */
    private boolean conversionCheckIsNecessaryOnSave;

    /**
     * Used for moving tree nodes up and down and, when copying a chapter, for measuring the depth
     * of its subtree.
     */
    MoveLogic moveLogic = new MoveLogic();

    /**
     * Last mode passed to delegateToPMController; it stays set while the controller's listener
     * callbacks run during that operation.
     */
    private int currentMode;

    private MQuestEmulatorStarter mQuestEmulatorStarter;

    /** *********** 2. Konstruktor/Initialisierung ******************************* */

    /**
     * Creates the main editor panel for the given frame.
     */
    public MainPanel (MainFrame mainFrame) {
        // The id tables and the model are built first because chapterPanel, the emulator starter
        // and pmController all take the model or its id factory. The two init calls run last, once
        // every field they touch exists.
        super(mainFrame);

        // Starting language from the repository default; updateGUI replaces it with
        // model.getLanguage() after open or new.
        lang = QuestAppRepository.getDefaultQuestionnaireLanguage();
        // define hashtable for position of question id in questionnaire
        idPositionMap = new Hashtable();
        answIdPositionMap = new Hashtable();
        model = new MQFModel(lang, idPositionMap, answIdPositionMap, MQuestVersionStrings.applFullVersionID,
                changeHistory);

        chapterPanel = new ChapterPanel(this, model.getIdFactory());

        mQuestEmulatorStarter = new MQuestEmulatorStarter(model);
        varnameValidator = new VarnameValidator();

        chooser = new JFileChooser();

        // Only questionnaire files are offered, and the accept-all filter is removed, so the
        // chooser cannot pick other file types.
        chooser.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.QUESTIONNAIRE));
        chooser.setAcceptAllFileFilterUsed(false);
        pmController = new CXPersistentModelController(mainFrame, model, chooser, questAppRepository);
        // The listener ties the controller's life cycle to this panel: savePrepared can veto a
        // save, operationPerformed and savePerformed refresh the GUI, fileChosen rejects bad file
        // names, and transaction messages are shown as warnings.
        pmController.addPMCListener(new PMCAdapter() {
            public void transactionMessagesAvailable (Hashtable messages) {
                showTransactionMessages(messages);
            }

            public void savePrepared (PMCEvent e) {
                // A save continues only if the open panel validates, the post-conversion
                // validation passes while a conversion check is pending, and validateOnSave
                // accepts the chapter matrix. Any failure calls abortSave. The project-name notice
                // and the completion dialog only inform the user and do not veto the save.
                if (validateAndSaveBack() && (!conversionCheckIsNecessaryOnSave || validateConvertedQning())) {
                    // Validate questioning.
                    if (!validateOnSave()) {
                        pmController.abortSave();
                        return;
                    }
                    // if there are some automatic changes on save questioning,
                    // show the dialog on any save.
                    showAutomaticChangesDialogOnSave();
                    // show a dialog for Completion.
                    showQuestioningCompletionDialog(true);
                    // With currentMode SAVE_MODE or CLOSE_MODE and a model that reports isStored,
                    // the save stops here. Save-as, or a model not yet stored, goes on to
                    // preprocessSave, which fills a missing project name, warns about varnames and
                    // handles versioning; that last step can still abort.
                    if (model.isStored() && currentMode != SAVE_AS_MODE) {
                        pmController.abortSave();
                    } else {
                        preprocessSave(e);
                    }
                } else {
                    pmController.abortSave();
                }
            }

            public void operationPerformed (PMCEvent e) {
                // After a converted questionnaire has been opened, the GUI is rebuilt once the
                // controller finishes, except while closing. During a close the model's lock is
                // released instead, and the cursor is reset in either case.
                if (qningConverted && !isClosing) {
                    updateGUI();
                }
                if (isClosing) {
                    model.releaseLock();
                }
                QuestEditorApplication.setStandardCursor();
            }

            public void savePerformed (PMCEvent e) {
                // A completed save clears the pending conversion check, so later saves skip
                // validateConvertedQning, and then refreshes the recent-file menus and the visible
                // tab.
                conversionCheckIsNecessaryOnSave = false;
                updateAfterSave();
                QuestEditorApplication.setStandardCursor();
            }

            public void fileChosen (PMCEvent e) {
                // validate questionaire name
                InputStringValidator validator = new InputStringValidator();
                // Names rejected by InputStringValidator abort the chooser before the controller
                // uses the file, and the user is told that the name holds characters that are not
                // allowed.
                if (!validator.checkQnnaireName(pmController.getChosenFile().getName())) {
                    pmController.abortChooseFile(); // abort file chooser
                                                    // because filename is not admitted
                    JOptionPane.showMessageDialog(chooser, bundle.getString("error_invalid_signs_in_filename"), bundle
                        .getString("Error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        // initComponents puts jPanelLeft into the split pane and initNavigationComponents fills
        // it; the tree and the property tabs arrive only later, through initTree and
        // initMyComponents.
        initComponents();
        initNavigationComponents();
    }

    /** initialize the GUI-component */
    private void initComponents () {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("initComponents");
        }

        hilfePanel = new HilfePanel(this);
        elementPropertiesPanel = new ElementpropertiesPanel(this);
        splitPane = new JSplitPane();
        questionPropertiesTabbedPane = new JTabbedPane();
        setLayout(new GridBagLayout());
        // Font style 0 is Font.PLAIN.
        setFont(new Font("Arial", 0, 10));
        setName("ApplicationFrame");
        questionPropertiesTabbedPane.setMinimumSize(new Dimension(50, 5));
        questionPropertiesTabbedPane.setPreferredSize(new Dimension(350, 5));
        // Replacing the selection model intercepts every tab change, whether it comes from a click
        // or from setSelectedIndex in code. The new index is applied only when validateAndSaveBack
        // succeeds, so a user cannot leave a tab that holds invalid input, and the newly shown
        // panel is then filled from actualQuestion.
        questionPropertiesTabbedPane.setModel(new DefaultSingleSelectionModel() {
            public void setSelectedIndex (int index) {
                // update selected tab, if closing MQuestEditor
                if (isClosing) {
                    super.setSelectedIndex(index);
                }
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("setSelectedIndex=" + index);
                }
                // validate the tab & save back data, if OK
                boolean validationOK = validateAndSaveBack();
                if (validationOK) {
                    super.setSelectedIndex(index);
                    // The cast expects every tab component to be a ValidateableQuestionPanel; the
                    // selected component is null until initMyComponents has added the tabs.
                    if (questionPropertiesTabbedPane.getSelectedComponent() != null) {
                        ((ValidateableQuestionPanel) questionPropertiesTabbedPane.getSelectedComponent())
                            .fill(actualQuestion);
                    }
                } else {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Validation failed");
                    }
                }
            }
        });
        splitPane.setRightComponent(questionPropertiesTabbedPane);
        saveBackFocusListener = new SaveBackFocusListener();
        questionPropertiesTabbedPane.addFocusListener(saveBackFocusListener);
        jPanelLeft.setSize(new Dimension(250, 100));
        // Tree nodes are refreshed on every resize of the left panel because getTextLength derives
        // the label length from this panel's width.
        jPanelLeft.addComponentListener(new ComponentAdapter() {
            public void componentResized (ComponentEvent e) {
                questionNavigationTree.updateAllNodes();
            }
        });

        splitPane.setLeftComponent(jPanelLeft);
        // A single GridBag cell that fills both directions with weight 1.0 lets the split pane
        // take up the whole main panel.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(splitPane, gridBagConstraints);
    }

    /**
     *  <code>initNavigationComponents</code> creates the components for left part of
     * <code>MainPanel</code>. The lefthand part consists of a toolbar on the top with
     * several buttons. Beneath the toolbar there is a scrollbar which shows the <code>
     * QuestionTree</code>.
     */
    private void initNavigationComponents () {
        jPanelLeft.setLayout(new BorderLayout());
        jPanelTreeNavigation.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // The tree scrolls in steps of MQuestConstants.SCROLLING_SPEED pixels per unit, so it does
        // not creep along at the default one-pixel step.
        jPanelTree.getVerticalScrollBar().setUnitIncrement(MQuestConstants.SCROLLING_SPEED);
        // Toolbar zum Einfuegen und Loeschen von Fragen
        Dimension seperatorSize = new Dimension(8, 2);
        JToolBar questionTreeToolBar = new JToolBar();
        questionTreeToolBar.setFloatable(false);
        questionTreeToolBar.setRollover(true);
        questionTreeToolBar.setOpaque(false);
        questionTreeToolBar.setOrientation(SwingConstants.HORIZONTAL);
        // no border around the toolbar
        questionTreeToolBar.setBorderPainted(false);
        questionTreeToolBar.setMargin(new Insets(0, 0, 0, 0));
        // Each of the six buttons below follows the same pattern: icon name from imagesBundle,
        // tooltip from bundle, and a short text label instead when building the ImageIcon throws,
        // for example when the resource is missing and getResource returns null.
        String buttonText = "";
        String imageName = "";
        ImageIcon image = null;
        // Add-button
        jbInsert = new JButton();
        jbInsert.setBorderPainted(false);
        jbInsert.setMargin(new Insets(0, 0, 0, 0));
        buttonText = bundle.getString("main_nav_but_add");
        imageName = imagesBundle.getString("addQuestion");
        try {
            image = new ImageIcon(ImageLoader.class.getResource(imageName));
            if (image != null) {
                jbInsert.setIcon(image);
                jbInsert.setToolTipText(buttonText);
            }
        } catch (Exception ex) {
            LOGGER.error("Image '" + imageName + "' not found.");
            jbInsert.setText("Add");
        }
        jbInsert.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
                jbInsertActionPerformed();
            }
        });
        questionTreeToolBar.add(jbInsert);
        // add Chapter button
        jbInsertChapter = new JButton();
        jbInsertChapter.setBorderPainted(false);
        jbInsertChapter.setMargin(new Insets(0, 0, 0, 0));
        buttonText = bundle.getString("main_nav_but_addblock");
        imageName = imagesBundle.getString("addBlock");
        try {
            image = new ImageIcon(ImageLoader.class.getResource(imageName));
            if (image != null) {
                jbInsertChapter.setIcon(image);
                jbInsertChapter.setToolTipText(buttonText);
            }
        } catch (Exception ex) {
            LOGGER.error("Image '" + imageName + "' not found.");
            jbInsertChapter.setText("Add chapter");
        }
        jbInsertChapter.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
                jbInsertChapterActionPerformed();
            }
        });
        questionTreeToolBar.add(jbInsertChapter);
        // delete-button
        jbDelete = new JButton();
        jbDelete.setBorderPainted(false);
        jbDelete.setMargin(new Insets(0, 0, 0, 0));
        buttonText = bundle.getString("main_nav_but_remove");
        imageName = imagesBundle.getString("deleteQuestion");
        try {
            image = new ImageIcon(ImageLoader.class.getResource(imageName));
            if (image != null) {
                jbDelete.setIcon(image);
                jbDelete.setToolTipText(buttonText);
            }
        } catch (Exception ex) {
            LOGGER.error("Image '" + imageName + "' not found.");
            jbDelete.setText("Del");
        }
        jbDelete.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
                jbDeleteActionPerformed();
            }
        });
        questionTreeToolBar.add(jbDelete);
        questionTreeToolBar.addSeparator(seperatorSize);
        // copy button
        jbCopyQ = new JButton();
        jbCopyQ.setBorderPainted(false);
        jbCopyQ.setMargin(new Insets(0, 0, 0, 0));
        buttonText = bundle.getString("main_nav_but_copy");
        imageName = imagesBundle.getString("copy");
        try {
            image = new ImageIcon(ImageLoader.class.getResource(imageName));
            if (image != null) {
                jbCopyQ.setIcon(image);
                jbCopyQ.setToolTipText(buttonText);
            }
        } catch (Exception ex) {
            LOGGER.error("Image '" + imageName + "' not found.");
            jbCopyQ.setText("C");
        }
        jbCopyQ.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
                jbCopyQActionPerformed();
            }
        });
        questionTreeToolBar.add(jbCopyQ);
        // Einfuegen-Button
        jbPasteQ = new JButton();
        jbPasteQ.setBorderPainted(false);
        jbPasteQ.setMargin(new Insets(0, 0, 0, 0));
        buttonText = bundle.getString("main_nav_but_paste");
        imageName = imagesBundle.getString("paste");
        try {
            image = new ImageIcon(ImageLoader.class.getResource(imageName));
            if (image != null) {
                jbPasteQ.setIcon(image);
                jbPasteQ.setToolTipText(buttonText);
            }
        } catch (Exception ex) {
            LOGGER.error("Image '" + imageName + "' not found.");
            jbPasteQ.setText("P");
        }
        jbPasteQ.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
                jbPasteQActionPerformed();
            }
        });
        questionTreeToolBar.add(jbPasteQ);
        questionTreeToolBar.addSeparator(seperatorSize);
        // up
        jbUp = new JButton();
        jbUp.setBorderPainted(false);
        jbUp.setMargin(new Insets(0, 0, 0, 0));
        imageName = imagesBundle.getString("up");
        buttonText = bundle.getString("main_nav_but_up");
        try {
            image = new ImageIcon(ImageLoader.class.getResource(imageName));
            if (image != null) {
                jbUp.setIcon(image);
                jbUp.setToolTipText(buttonText);
            }
        } catch (Exception ex) {
            LOGGER.error("Image '" + imageName + "' not found.");
            jbUp.setText("+");
        }
        jbUp.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
                // Up passes false and down passes true as the moveDown flag; both go through
                // validation first in jbMoveActionPerformed.
                jbMoveActionPerformed(false);
            }
        });
        questionTreeToolBar.add(jbUp);
        // down
        jbDown = new JButton();
        jbDown.setBorderPainted(false);
        jbDown.setMargin(new Insets(0, 0, 0, 0));
        imageName = imagesBundle.getString("down");
        buttonText = bundle.getString("main_nav_but_down");
        try {
            image = new ImageIcon(ImageLoader.class.getResource(imageName));
            if (image != null) {
                jbDown.setIcon(image);
                jbDown.setToolTipText(buttonText);
            }
        } catch (Exception ex) {
            LOGGER.error("Image '" + imageName + "' not found.");
            jbDown.setText("-");
        }
        jbDown.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent evt) {
                jbMoveActionPerformed(true);
            }
        });
        questionTreeToolBar.add(jbDown);
        // Toolbar on top, tree in the centre, so the scroll pane takes all the height left below
        // the buttons.
        jPanelTreeNavigation.add(questionTreeToolBar);
        jPanelLeft.add(jPanelTree, BorderLayout.CENTER);
        jPanelLeft.add(jPanelTreeNavigation, BorderLayout.NORTH);
        // The popup offers the same delete and insert handlers as the toolbar, so both paths share
        // the same validation and dialogs.
        JMenuItem jmiDelete = new JMenuItem(bundle.getString("Delete"));
        popup.add(jmiDelete);
        jmiDelete.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                jbDeleteActionPerformed();
            }
        });
        JMenuItem jmiInsert = new JMenuItem(bundle.getString("Insert"));
        popup.add(jmiInsert);
        jmiInsert.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                jbInsertActionPerformed();
            }
        });
    }

    /**
     * Validate questioning and show an error dialog if necessary.
     * 
     * @return true, if the questioning is valid. False otherwise.
     */
    private boolean validateConvertedQning () {
        // Runs QuestioningValidator over the whole questioning. On an error it shows a dialog
        // titled with the failing question's prose text, selects that question in the tree,
        // switches to the question tab and opens the answer panel named by the error source.
        QuestioningValidator questioningValidator = new QuestioningValidator(model.getQuestioning());
        String validationError = questioningValidator.validate();

        if (validationError != null) {
            QuestioningValidator.ValidationErrorSource validationErrorSource = questioningValidator.getSource();
            QuestionWrapper questWrapper = validationErrorSource.getQuestionWrapper();

            // show message dialog informing about the error
            StringBuffer dialogTitle = new StringBuffer();
            dialogTitle.append(resCore.getString("error"));
            dialogTitle.append(" ");
            dialogTitle.append(resCore.getString("at"));
            dialogTitle.append(" ");
            dialogTitle.append(questWrapper.getProseText());
            StringBuffer validationMessage = new StringBuffer();
            validationMessage.append(messageBundle.getString("can_not_save_because_of_following_validation_error"));
            validationMessage.append("\n\n");
            validationMessage.append(validationError);
            JOptionPane.showMessageDialog(this, validationMessage, dialogTitle.toString(), JOptionPane.ERROR_MESSAGE);

            // select suspicious question in tree
            questionNavigationTree.selectNodeOfUserObject(questWrapper.getQuestion());
            // show right tab
            if (questionPropertiesTabbedPane.getSelectedIndex() != QUESTION_PANEL_IDX) {
                questionPropertiesTabbedPane.setSelectedIndex(QUESTION_PANEL_IDX);
            }
            // show right answer panel
            fragePanel.updatePanels(getCurrentLangSelection(), validationErrorSource.getAnswerIndex().intValue() - 1,
                false);
        }

        return validationError == null;
    }

    /**
     * Dispatches on GlobalData.copiedType, which jbCopyQActionPerformed sets: 1 pastes a question,
     * 2 a chapter subtree. Any other value leaves modified empty, and only the refresh below runs.
     */
    protected void jbPasteQActionPerformed () {
        List<String> modified = new Vector<String>();

        try {
            if (GlobalData.copiedType == 1) {
                modified = pasteQuestion();
            } else if (GlobalData.copiedType == 2) {
                modified = pasteChapter();
            }

            // Duplicates are removed but the first-seen order is kept: ["A", "B", "A"] becomes
            // ["A", "B"] before the warning dialog lists them. A null or empty result shows no
            // dialog.
            if (null != modified && modified.size() > 0) {
                // delete duplicate Warnings in modifications list
                List<String> modifiedUnique = new Vector<String>();
                for (String entry : modified) {
                    if (!modifiedUnique.contains(entry)) {
                        modifiedUnique.add(entry);
                    }
                }

                Object[] buttons = { resCore.getString("Ok") };
                HintDialog.showOptionHintDialog(mainFrame, bundle.getString("PASTE_WARNING"),
                    JOptionPane.WARNING_MESSAGE, buttons, buttons[0], modifiedUnique, resCore.getString("warning"), "");
            }
            // The refresh and the conversion-check flag run even when a paste path returned null
            // because it was refused, so the next save revalidates the questioning either way.
            updateMainPanel();
            updateAnswerIdMap(actualQuestion);
            conversionCheckIsNecessaryOnSave = true;
        } catch (Exception e) {
            LOGGER.error("Element could not be added", e);
            JOptionPane.showMessageDialog(this, bundle.getString("error_insert_element"), bundle.getString("Error"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Check if this chapter or any of its parents is dynamic.
     * 
     * @param parentChapter Chapter where the questioning will be inserted
     * @param qningWrapper Actual QuestioningWrapper
     * 
     * @return True, if chapter is/any parent chapter is dynamic.
     */
    private boolean isChapterOrAnyParentDynamic (Chapter parentChapter, QuestioningWrapper qningWrapper) {
        // A null getDynamicChapter counts as not dynamic; the wrapper then answers for the
        // chapter's ancestors.
        QuestionnaireElement parentElement = new QuestionnaireElement(parentChapter);
        return (parentChapter.getDynamicChapter() != null && parentChapter.getDynamicChapter())
                || qningWrapper.isParentDynamicChapter(parentElement);
    }

    /**
     * Check, if a chapter has any parent with loops.
     * 
     * @param parentChapter Chapter where the questioning will be inserted
     * @param qningWrapper Actual QuestioningWrapper
     * 
     * @return True, if the chapter or a parent chapter has a loop.
     */
    private boolean hasChapterOrAnyParentLoops (Chapter parentChapter, QuestioningWrapper qningWrapper) {
        // True when the chapter itself has a loop or the wrapper reports a looping ancestor;
        // pasteChapter and pasteRotationschedules both use it.
        QuestionnaireElement parentElement = new QuestionnaireElement(parentChapter);
        return hasChapterLoops(parentChapter) || qningWrapper.hasParentChapterLoops(parentElement);
    }

    /**
     * Check, if a chapter has loops.
     * 
     * @param chapter The chapter to be checked
     * 
     * @return True, if chapter has loops.
     */
    private boolean hasChapterLoops (Chapter chapter) {
        // Null-safe on both the Loops container and its list, so a chapter without loop data
        // counts as loop-free.
        return chapter.getLoops() != null && chapter.getLoops().getLoop() != null
                && chapter.getLoops().getLoop().size() > 0;
    }

    /**
     * @throws MaxIdReachedException
     */
    private List<String> pasteChapter () throws MaxIdReachedException {
        // The wait cursor set here is reset in the outer finally block on every exit path,
        // including the early returns and any thrown exception.
        QuestApplication.setWaitCursor();
        try {
            // Validate and save back data of opened element
            if (validateAndSaveBack() && null != GlobalData.copyBuffer) {
                // get the node selected
                DefaultMutableTreeNode selectedNode =
                    (DefaultMutableTreeNode) questionNavigationTree.getLastSelectedPathComponent();

                // ---------------------------------------------
                // get the parent node and the index to insert
                // ---------------------------------------------
                DefaultMutableTreeNode parentNode = selectedNode;
                // A selected chapter gets the subtree appended after its children (index 4 for a
                // chapter with four children, 0 when it is empty). A selected question at index 2
                // puts the subtree at index 3 in that question's chapter.
                int indexToInsert = 0;
                if (selectedNode.getUserObject() instanceof Chapter) {
                    if (selectedNode.getChildCount() > 0) {
                        indexToInsert = selectedNode.getChildCount();
                    }
                    parentNode = selectedNode;
                } else if (selectedNode.getUserObject() instanceof Question) {
                    parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
                    indexToInsert = parentNode.getIndex(selectedNode) + 1;
                }

                // ---------------------------------------------
                // validate depth
                // ---------------------------------------------
                if ((parentNode.getLevel() + GlobalData.depth) > 15) {
                    JOptionPane.showMessageDialog(this, bundle.getString("error_paste_depth_too_high"), bundle
                        .getString("Hinweis"), JOptionPane.WARNING_MESSAGE);
                    return null;
                }

                QuestioningWrapper actualQningWrapper = new QuestioningWrapper(model.getQuestioning());

                // parentNode is the selected chapter or the parent node of a selected question,
                // and the cast expects a Chapter there.
                Chapter parentChapter = (Chapter) parentNode.getUserObject();

                // ---------------------------------------------
                // validate if copied chapter contains loop and any parent has loops
                // ---------------------------------------------
                if (hasChapterOrAnyParentLoops(parentChapter, actualQningWrapper) && GlobalData.chapterContainsLoops) {
                    JOptionPane.showMessageDialog(this, bundle.getString("error_paste_loop_in_loop"), bundle
                        .getString("Hinweis"), JOptionPane.WARNING_MESSAGE);
                    return null;
                }

                // ---------------------------------------------
                // validate if destination chapter or any parent is dynamic and chapter is dynamic
                // ---------------------------------------------
                if (isChapterOrAnyParentDynamic(parentChapter, actualQningWrapper) && GlobalData.chapterIsDynamic) {
                    JOptionPane.showMessageDialog(this, bundle.getString("error_paste_dynamic_chapter_into_dynamic"),
                        bundle.getString("Hinweis"), JOptionPane.WARNING_MESSAGE);
                    return null;
                }

                // ---------------------------------------------
                // validate if source and destination languages fit
                // ---------------------------------------------
                if (!checkAllLanguagesAvailable()) {
                    return null;
                }

                // ---------------------------------------------
                // ask user, if he wants to delete existing schedule of destination chapter
                // ---------------------------------------------
                if (actualQningWrapper.getRotationSchedule4Chapter(parentChapter.getId()) != null
                        && !hasChapterLoops(parentChapter)) {
                    if (!reallyDeleteScheduleDialog()) {
                        return null;
                    }
                    actualQningWrapper.removeRotationScheduleOfChapter(parentChapter.getId());
                }

                // ---------------------------------------------
                // 1. read buffer
                // 2. copy (clipboard -> destination)
                // 3. insert into tree
                // ---------------------------------------------
                ByteArrayInputStream bin = new ByteArrayInputStream(GlobalData.copyBuffer);
                try {
                    IDataModelReader<Questioning> reader = new DataModelReader();
                    Questioning clipboardQuestioning = reader.read(bin, Questioning.class, false);
                    if (clipboardQuestioning == null) {
                        LOGGER.error("Could not paste chapter, unmarshalled questioning is null.");
                        return null;
                    }
                    QuestioningWrapper clipboardQningWrapper = new QuestioningWrapper(clipboardQuestioning);
                    if (clipboardQuestioning.getChapters() == null
                            || clipboardQuestioning.getChapters().getChapter() == null
                            || clipboardQuestioning.getChapters().getChapter().size() == 0) {
                        LOGGER.error("Could not paste chapter, unmarshalled questioning does not contain a chapter.");
                        return null;
                    }
                    Chapter clipboardTopChapter = clipboardQuestioning.getChapters().getChapter().get(0);

                    // copies chapters and questions from the clipboard into the destination model
                    ChapterCopier chapterCopier = new ChapterCopier(GlobalData.srcModel, model);

                    // copy chapter and get inserted Q's
                    List<String> questionsModified = new ArrayList<String>();
                    Chapter insertedTopChapter =
                        chapterCopier.copy(clipboardQningWrapper, clipboardTopChapter, GlobalData.srcIds,
                            questionsModified);

                    boolean isDynamicChapter =
                        insertedTopChapter.getDynamicChapter() != null && insertedTopChapter.getDynamicChapter();
                    // fix varnames
                    if (isDynamicChapter) {
                        int varname =
                            QuestioningXMLHelper
                                .getUniqueVarName(actualQningWrapper.getQuestioning(), insertedTopChapter.getId());
                        insertedTopChapter.setVarname(String.valueOf(varname));
                    }

                    varnameValidator.addChapterToContext(model.getQuestioning(), insertedTopChapter, isDynamicChapter,
                        insertedTopChapter.getVarname());

                    QuestionnaireTreeNode nodeToInsert =
                        new QuestionnaireTreeNode(insertedTopChapter, lang, model.getIdPositionMap(), model
                            .getAnswIdPositionMap());
                    // insert into tree
                    DefaultTreeModel treeModel = (DefaultTreeModel) questionNavigationTree.getModel();
                    // Only the top chapter node is inserted here. The element hashtable is
                    // refreshed first so that addChildElementsToTree can resolve the ids of the
                    // pasted descendants and attach their nodes.
                    treeModel.insertNodeInto(nodeToInsert, parentNode, indexToInsert);
                    actualQningWrapper.updateElementHashtable();

                    addChildElementsToTree(actualQningWrapper, insertedTopChapter, treeModel);

                    // Schedules are pasted before reindex, so the position map already reflects
                    // the whole subtree when later steps and renderers read it.
                    pasteRotationschedules(clipboardQuestioning, parentChapter, actualQningWrapper, chapterCopier);
                    questionNavigationTree.reindex(idPositionMap);

                    // Questions checks & fixes
                    List<String> allModified = chapterCopier.removeInvalidReferencesAndFitToQning(insertedTopChapter);
                    questionNavigationTree.expandAllNodes();
                    TreePath path = new TreePath(nodeToInsert.getPath());

                    // The visible property tab is refreshed before the selection moves to the new
                    // top node, which is then scrolled into view.
                    updateContentOfSelectedPropertyTab();
                    questionNavigationTree.setSelectionPath(path);
                    questionNavigationTree.scrollPathToVisible(path);

                    questionsModified.addAll(allModified);

                    return questionsModified;

                } catch (UnmarshalException e) {
                    LOGGER.error(e);
                } finally {
                    IOUtils.closeQuietly(bin);
                }
            }
            return null;
        } finally {
            QuestApplication.setStandardCursor();
        }
    }

    /**
     * Validate, if all languages in the clipboard are available in qning.
     * 
     * @return False, if a language is missing and the user cancelled.
     */
    private boolean checkAllLanguagesAvailable () {
        // Stops at the first clipboard language missing from the questioning: OK continues the
        // paste, while cancel or closing the dialog refuses it. When every language is present, no
        // dialog appears.
        for (String lang : GlobalData.copiedLangs) {
            if (!model.getQuestioning().getLanguages().contains(lang)) {
                int selection =
                    JOptionPane.showConfirmDialog(this, bundle.getString("CopyChapterLanguageWarning"), bundle
                        .getString("Warning"), JOptionPane.OK_CANCEL_OPTION);
                if (selection != JOptionPane.YES_OPTION) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Adds all child nodes of a chapter to the questionnaire tree.
     * 
     * @param actualQningWrapper The actual questioning
     * @param insertedTopChapter The parent chapter of the part which is added
     * @param treeModel The tree to be updated
     */
    private void addChildElementsToTree (QuestioningWrapper actualQningWrapper, Chapter insertedTopChapter,
            DefaultTreeModel treeModel) {
        QuestionnaireTreeNode nodeToInsert = null;
        // Walks the nextelement chain from the top chapter until the id -1, looking up each id in
        // the wrapper's element hashtable. Each chapter or question becomes the new last child of
        // its parent chapter's node; if that parent has no node yet, the element gets no tree
        // node.
        if (insertedTopChapter.getNextelement() != null) {
            int nextId = insertedTopChapter.getNextelement();
            QuestionnaireElement qe = null;
            actualQningWrapper.updateElementHashtable();
            while (nextId != -1) {
                qe = actualQningWrapper.getElementHashtable().get(nextId);

                int parentId = -1;
                if (qe.getType() == 2) {
                    Chapter tmpChapter = (Chapter) qe.getUserObject();
                    actualQningWrapper.updateElementHashtable();
                    // Nested dynamic chapters get fresh varnames the same way as the top chapter
                    // in pasteChapter.
                    if (tmpChapter.getDynamicChapter() != null && tmpChapter.getDynamicChapter()) {
                        int varname =
                            QuestioningXMLHelper.getUniqueVarName(actualQningWrapper.getQuestioning(), tmpChapter
                                .getId());
                        tmpChapter.setVarname(String.valueOf(varname));
                    }
                    // Chapters name their parent through getParent and questions through
                    // getChapterid; both ids are resolved to a tree node further down.
                    parentId = tmpChapter.getParent();
                    nextId = tmpChapter.getNextelement();
                    nodeToInsert =
                        new QuestionnaireTreeNode(tmpChapter, lang, model.getIdPositionMap(), model
                            .getAnswIdPositionMap());
                } else if (qe.getType() == 1) {
                    Question tmpQuestion = (Question) qe.getUserObject();
                    parentId = tmpQuestion.getChapterid();
                    nextId = tmpQuestion.getNextelement();
                    nodeToInsert =
                        new QuestionnaireTreeNode(tmpQuestion, lang, this, model.getIdPositionMap(), model
                            .getAnswIdPositionMap());
                }
                Chapter parentChapterForTreeInsert =
                    (Chapter) actualQningWrapper.getElementHashtable().get(parentId).getUserObject();
                DefaultMutableTreeNode parentNode =
                    (DefaultMutableTreeNode) questionNavigationTree.getNodeOfUserObject(parentChapterForTreeInsert);
                if (parentNode != null) {
                    int indexToInsert = parentNode.getChildCount();
                    treeModel.insertNodeInto(nodeToInsert, parentNode, indexToInsert);
                }
            }
        }
    }

    /**
     * Adds schedules to the questionnaire.
     */
    private void pasteRotationschedules (Questioning clipboardQuestioning, Chapter parentChapter,
            QuestioningWrapper actualQningWrapper, ChapterCopier chapterCopier) {
        // Runs only when the clipboard holds schedules. They are added through the copier, which
        // also receives its own getOldToNewHashtable, unless the destination chapter or an
        // ancestor has loops; in that case they are dropped and the user is told.
        if (clipboardQuestioning.getRotationschedules().getRotationschedule().size() > 0) {
            // yes, and paste rotationschedules, if any, to model
            if (!hasChapterOrAnyParentLoops(parentChapter, actualQningWrapper)) {
                chapterCopier.pasteRotationsschedules(clipboardQuestioning, actualQningWrapper, chapterCopier
                    .getOldToNewHashtable());
            } else {
                // rotation schedules inside loops are dropped, inform the user
                JOptionPane.showMessageDialog(this, bundle.getString("error_paste_rotationschedule_in_loop_deleted"),
                    bundle.getString("Hinweis"), JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * @throws PasteException
     *  
     */
    private List<String> pasteQuestion () throws PasteException {
        // Returns the collected messages; an empty list when validation or the language check
        // stops the paste; or null when tree insertion failed. Any exception thrown in between is
        // wrapped in a PasteException.
        List<String> allModified = new ArrayList<String>();

        // Validate and save back data of opened element
        if (validateAndSaveBack()) {

            // ---------------------------------------------
            // 1. read buffer
            // ---------------------------------------------

            Question newQuestion = getNewQuestionOutOfCopyBuffer();

            try {
                // ---------------------------------------------
                // 2. copy question
                // ---------------------------------------------
                if (checkLanguagesInQuestion(newQuestion)) {
                    // Before the question enters the questioning, the ensurer prepares it using
                    // the model's id factory and the source ids recorded at copy time, and reports
                    // its changes as messages.
                    QuestionConsistenceEnsurer ensurer = new QuestionConsistenceEnsurer();
                    List<String> modified =
                        ensurer.prepareQuestionForPastingToQning(model.getQuestioning(), newQuestion, model
                            .getIdFactory(), GlobalData.srcIds);
                    allModified.addAll(modified);

                    // ---------------------------------------------
                    // 3. insert into tree
                    // ---------------------------------------------

                    modified = insertQuestionIntoTree(newQuestion);
                    // insertQuestionIntoTree already reported the error through handleException,
                    // so null is passed on without another dialog.
                    if (modified == null) {
                        return null;
                    }
                    allModified.addAll(modified);

                    // ---------------------------------------------
                    // 4. Question checks & fixes
                    // ---------------------------------------------

                    modified = ensurer.ensureValidReferences(model.getQuestioning(), newQuestion, model);

                    updateAnswerIdMap(newQuestion);
                    allModified.addAll(modified);

                    updateContentOfSelectedPropertyTab();
                    questionNavigationTree.selectNodeOfUserObject(newQuestion);

                    // The new question enters the varname context with its containing chapter, so
                    // duplicate or empty varnames are caught by checkVarnames on save.
                    Questioning qning = model.getQuestioning();
                    varnameValidator.addQuestionToContext(qning, newQuestion,
                        new QuestionWrapper(qning, newQuestion).getChapter());
                }
            } catch (Exception e) {
                throw new PasteException(e);
            }
        }
        return allModified;
    }

    /**
     * Creates a new Question out of the current copy buffer.
     * 
     * @return The question saved in the buffer
     */
    public static Question getNewQuestionOutOfCopyBuffer () {
        // Static so that other classes can read the question buffer as well. Returns null when the
        // buffer is empty or reading it as a Question fails; the failure is logged.
        Question newQuestion = null;

        if (null != GlobalData.copyBuffer) {

            ByteArrayInputStream bin = null;
            try {
                bin = new ByteArrayInputStream(GlobalData.copyBuffer);
                IDataModelReader<Question> reader = new DataModelReader();
                newQuestion = reader.read(bin, Question.class, false);
            } catch (Exception e) {
                LOGGER.error("Question could not be copied", e);
                newQuestion = null;
            } finally {
                IOUtils.closeQuietly(bin);
            }
        }
        return newQuestion;
    }

    /**
     * Checks all languages of a questioning and a question for equality.
     * 
     * @param newQuestion The question to be copied.
     * @return True, if both questioning and question have same languages.
     */
    private boolean checkLanguagesInQuestion (Question newQuestion) {
        // check languages
        if (!I18NXMLHelper.hasAllLanguages(model.getQuestioning(), newQuestion)) {
            // question contains languages which are not supported by the qning
            int selection =
                JOptionPane.showConfirmDialog(this, bundle.getString("CopyLanguageWarning"), bundle
                    .getString("Warning"), JOptionPane.OK_CANCEL_OPTION);
            if (selection != JOptionPane.YES_OPTION) { // cancel = don't
                // copy question
                return false;
            }
        }
        return true;
    }

    /**
     * Inserts a question into the tree at the currently selected node.
     * 
     * @param newQuestion The question to be inserted
     * 
     * @return List of questions, which where modified with the reference to the new question
     * @throws PasteException Something went wrong
     */
    private List<String> insertQuestionIntoTree (Question newQuestion) throws PasteException {
        List<String> modified = null;
        try {
            // get the node selected
            DefaultMutableTreeNode selectedNode =
                (DefaultMutableTreeNode) questionNavigationTree.getLastSelectedPathComponent();
            // get the parent node if it is a question
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
            DefaultMutableTreeNode parentToInsert = null;
            // setup value for index
            int indexToInsert = parentNode.getIndex(selectedNode) + 1;
            // the treemodel
            DefaultTreeModel treeModel = (DefaultTreeModel) questionNavigationTree.getModel();
            // if a question is opened and not empty
            QuestionnaireElement selectedElement = new QuestionnaireElement(selectedNode.getUserObject());
            // A selected question counts only while actualQuestion is set; the new question then
            // joins that question's parent chapter directly after it.
            if (selectedElement.getType() == 1 && actualQuestion != null) {
                // calc position and insert
                parentToInsert = parentNode;
                QuestionnaireElement parentElement = new QuestionnaireElement(parentToInsert.getUserObject());
                modified = model.pasteQuestion(newQuestion, parentElement);
            } else if (selectedElement.getType() == 2) {
                parentToInsert = selectedNode;
                QuestionnaireElement parentElement = new QuestionnaireElement(parentToInsert.getUserObject());
                // korrektur: chapterId anpassen
                newQuestion.setChapterid(selectedElement.getId());
                // if chapter is empty set firstelement and nextelement of
                // lastelement to new question
                if (selectedNode.getChildCount() == 0) {
                    modified = model.pasteQuestion(newQuestion, parentElement);
                    indexToInsert = 0;
                } else {
                    // get the last child node of a chapter
                    DefaultMutableTreeNode lastChild = (DefaultMutableTreeNode) selectedNode.getLastChild();
                    indexToInsert = selectedNode.getIndex(lastChild) + 1;
                    modified = model.pasteQuestion(newQuestion, parentElement);
                }
            }
            // If neither branch applied, or model.pasteQuestion returned null, modified is still
            // null and the insertion is aborted.
            if (modified == null) {
                throw new PasteException();
            }

            // insert into tree
            DefaultMutableTreeNode insertTreeNode =
                new QuestionnaireTreeNode(newQuestion, lang, this, model.getIdPositionMap(), model
                    .getAnswIdPositionMap());
            treeModel.insertNodeInto(insertTreeNode, parentToInsert, indexToInsert);
            questionNavigationTree.reindex(idPositionMap);

            // If the schedules became invalid, checkRotationSchedule has already removed the node
            // and the element again; the exception only turns that into a null result.
            if (!checkRotationSchedule(selectedNode, treeModel, insertTreeNode)) {
                throw new PasteException();
            }

            QuestioningWrapper qningWrapper = new QuestioningWrapper(model.getQuestioning());
            // If the wrapper's m-out-of-n check with true reports a change, a fixed message about
            // the removed required option is added to the list.
            if (qningWrapper.checkRequiredMOutOfN(true)) {
                modified.add(bundle.getString("PASTE_REM_REQUIRED_OPTION"));
            }

        } catch (Exception e1) {
            handleException(new MQuestCoreException(e1, MQuestErrorCodes.PASTE_QUESTION));
            modified = null;
        }
        return modified;
    }

    /**
     * Perform copy for either the current question or current chapter.
     */
    protected void jbCopyQActionPerformed () {
        // Copy works only after the open panel has been validated and saved back, so the
        // serialized element carries the latest edits.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        if (validateAndSaveBack()) {
            try {

                QuestioningWrapper srcQningWrapper = new QuestioningWrapper(model.getQuestioning());
                // Every element id of the source questioning is recorded; paste passes these ids
                // to the ChapterCopier or the QuestionConsistenceEnsurer.
                GlobalData.srcIds = new ArrayList<Integer>(srcQningWrapper.getElementHashtable().keySet());

                // The open question takes precedence; a chapter is copied only when no question is
                // open.
                if (actualQuestion != null) {
                    IDataModelWriter writer = new DataModelWriter();
                    writer.write(bout, actualQuestion, false);
                    GlobalData.copiedType = 1;
                    GlobalData.copyBuffer = bout.toByteArray();

                } else if (actualChapter != null) {
                    DefaultMutableTreeNode selectedNode =
                        (DefaultMutableTreeNode) questionNavigationTree.getLastSelectedPathComponent();
                    // depth is needed to calculate if we can paste on destination
                    int depthOfNode = moveLogic.getDepthOfNode(selectedNode);
                    QuestionnaireElement qe = new QuestionnaireElement(actualChapter);
                    // create a small questioning only with the selected chapter an its children
                    QuestioningWrapper clipboardQningWrapper = generateEmptyQningWrapper();
                    // copyChapter fills the fresh clipboard questioning with the chapter subtree
                    // and reports whether any loops were met on the way.
                    boolean containsLoops = copyChapter(qe, true, clipboardQningWrapper, srcQningWrapper);
                    IDataModelWriter writer = new DataModelWriter();
                    writer.write(bout, clipboardQningWrapper.getQuestioning(), false);
                    clipboardQningWrapper = null; // free memory

                    GlobalData.copyBuffer = bout.toByteArray();
                    GlobalData.copiedType = 2;
                    // Only a chapter copy refreshes depth, loop, dynamic, language and
                    // source-model data; a question copy leaves the values from an earlier chapter
                    // copy, which pasteQuestion does not read.
                    GlobalData.depth = depthOfNode;
                    GlobalData.chapterContainsLoops = containsLoops;
                    GlobalData.chapterIsDynamic = srcQningWrapper.isChildChapterDynamic(qe);
                    GlobalData.copiedLangs = new ArrayList<String>(model.getQuestioning().getLanguages());
                    GlobalData.srcModel = model;
                }
                // Refreshes the paste button right away, since the buffer may have gone from empty
                // to filled.
                updateTreeActionButtons();
            } catch (MarshalException e) {
                // A failed marshal clears the buffer, so the next updateTreeActionButtons disables
                // paste instead of offering stale data.
                LOGGER.error("jbCopyQActionPerformed", e);
                GlobalData.copyBuffer = null;
            } finally {
                IOUtils.closeQuietly(bout);
            }

        }
    }

    /**
     * Create an empty qningWrapper i.e. questioning, befor a chapter will be copied into it.
     * 
     * @return newly created QuestioningWrapper with questioning
     */
    private QuestioningWrapper generateEmptyQningWrapper () {
        // The clipboard questioning takes only the language list from the current questioning. All
        // other containers start empty, the creation time is now and lastsaved is 0, so the
        // serialized clipboard holds just what copyChapter adds.
        QuestioningWrapper newQningWrapper = new QuestioningWrapper(new Questioning());
        newQningWrapper.getQuestioning().setStartquest(0);
        newQningWrapper.getQuestioning().setChapters(new Chapters());
        newQningWrapper.getQuestioning().getLanguages().clear();
        newQningWrapper.getQuestioning().setCreated(System.currentTimeMillis());
        newQningWrapper.getQuestioning().setLastsaved(0L);
        newQningWrapper.getQuestioning().setQuotas(new Quotas());
        newQningWrapper.getQuestioning().setCodings(new Codings());
        newQningWrapper.getQuestioning().setCommands(new Commands());
        newQningWrapper.getQuestioning().getQuestion().clear();
        newQningWrapper.getQuestioning().getLanguages().addAll(model.getQuestioning().getLanguages());
        newQningWrapper.getQuestioning().setQuestionDefaultHeader(new QuestionDefaultHeader());
        newQningWrapper.getQuestioning().setRotationschedules(new Rotationschedules());
        return newQningWrapper;
    }

    /**
     * Creates a deep copy of the selected questionnaire element at arbitrary level. Returns true if loops exist in the
     * chapter group.
     * 
     * @param qe
     *            Qne beeing copied
     * @param parentIsRoot
     *            Roote itself?
     * @param clipboardQningWrapper
     * @param sourceQningWrapper
     * @return True, if the copied chapter or one of its children contains loops
     */
    private boolean copyChapter (QuestionnaireElement qe, boolean parentIsRoot, QuestioningWrapper clipboardQningWrapper,
            QuestioningWrapper sourceQningWrapper) {
        // Recursive: chapters are added to the clipboard's chapter list and questions to its
        // question list, each as a clone of the source element.
        Hashtable<Integer, QuestionnaireElement> elementHash = sourceQningWrapper.getElementHashtable();
        boolean containsLoops = false;
        if (qe != null) {
            QuestionnaireElement qeClone = qe.clone();
            // Only the top call sets the clone's parent to 0, which makes the copied chapter a
            // top-level chapter of the clipboard questioning; nested chapters keep their original
            // parent ids.
            if (parentIsRoot) {
                qeClone.setParent(0);
            }
            if (qeClone.getType() == 2) {
                clipboardQningWrapper.getQuestioning().getChapters().getChapter().add(
                    (Chapter) qeClone.getUserObject());
                // A schedule belonging to a copied chapter travels with it into the clipboard,
                // where pasteRotationschedules finds it.
                if (sourceQningWrapper.getRotationSchedule4Chapter(qe.getId()) != null) {
                    Rotationschedule schedule = sourceQningWrapper.getRotationSchedule4Chapter(qe.getId());
                    clipboardQningWrapper.getQuestioning().getRotationschedules().getRotationschedule().add(schedule);
                }
                // loop elements are not copied, they only mark the chapter as containing loops
                List<QuestionnaireElement> directChildListWithoutLoops = qe.getDirectChildListWithoutLoops(elementHash);
                for (Iterator<QuestionnaireElement> it = directChildListWithoutLoops.iterator(); it.hasNext();) {
                    QuestionnaireElement workingElem = it.next();
                    if (workingElem.getType() != 3) {
                        boolean childrenContainLoops = copyChapter(workingElem, false, clipboardQningWrapper, sourceQningWrapper);
                        if (childrenContainLoops) {
                            containsLoops = true;
                        }
                    } else {
                        containsLoops = true;
                    }
                }
            } else if (qeClone.getType() == 1) {
                clipboardQningWrapper.getQuestioning().getQuestion().add((Question) qeClone.getUserObject());
            } else if (qeClone.getType() == 3) {}
        }
        return containsLoops;
    }

    protected void jbInsertActionPerformed () {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Insert performed.");
        }
        // get the node selected
        DefaultMutableTreeNode selectedNode =
            (DefaultMutableTreeNode) questionNavigationTree.getLastSelectedPathComponent();
        // MaxIdReachedException from the model ends in a logged error and an error dialog; the
        // tree is left unchanged.
        try {
            insertQuestion(selectedNode);
        } catch (MaxIdReachedException e) {
            LOGGER.error("Element could not be added", e);
            JOptionPane.showMessageDialog(this, bundle.getString("error_insert_element"), bundle.getString("Error"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Insert an empty question as child of the currently selected element.
     * 
     * @throws MaxIdReachedException
     */
    private void insertQuestion (DefaultMutableTreeNode selectedNode) throws MaxIdReachedException {

        // A null selection or a failed validation does nothing.
        if ((selectedNode != null) && validateAndSaveBack()) {
            // variables for inserting a new Question
            Question newQuestion = null;
            DefaultMutableTreeNode parentNode = null;
            DefaultTreeModel treeModel = (DefaultTreeModel) questionNavigationTree.getModel();
            QuestionnaireTreeNode insertTreeNode = null;

            Object userObject = selectedNode.getUserObject();
            QuestionnaireElement element = new QuestionnaireElement(userObject);
            int parent = 0;
            int index = 0;
            // A selected question puts the new question right after it, under the parent id
            // returned by getDirectParentWithOutLoops. A selected chapter appends it as the
            // chapter's last child.
            if (element.getType() == 1) {
                // a question is selected -> insert after it in its parent
                parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
                parent = element.getDirectParentWithOutLoops();
                index = parentNode.getIndex(selectedNode) + 1;
            } else if (element.getType() == 2) {
                parentNode = selectedNode;
                parent = element.getId();
                index = parentNode.getChildCount();
            }
            // add question
            newQuestion = model.addNewQuestion(parent);
            // if question is null -> return
            if (newQuestion == null) {
                return;
            }
            insertTreeNode =
                new QuestionnaireTreeNode(newQuestion, lang, this, model.getIdPositionMap(), model
                    .getAnswIdPositionMap());
            // The node is inserted and the positions reindexed before the schedule check, because
            // that check reads the questioning with the new question already linked in.
            treeModel.insertNodeInto(insertTreeNode, parentNode, index);
            questionNavigationTree.reindex(idPositionMap);
            if (!checkRotationSchedule(selectedNode, treeModel, insertTreeNode)) {
                return;
            }

            Questioning qning = model.getQuestioning();
            varnameValidator.addQuestionToContext(qning, newQuestion,
                new QuestionWrapper(qning, newQuestion).getChapter());

            // Setting actualQuestion before refreshing and selecting makes the question tab show
            // the new, still empty question.
            actualQuestion = newQuestion;
            actualChapter = null;
            updateContentOfSelectedPropertyTab();
            questionNavigationTree.selectNodeOfUserObject(newQuestion);
            questionPropertiesTabbedPane.setSelectedIndex(QUESTION_PANEL_IDX);
        }
    }

    /**
     * Checks the rotation schedules after an insertion and undoes the insertion if they became invalid.
     * 
     * @param selectedNode
     *            Selected node in the questionnaire tree
     * @param treeModel
     *            TreeModel of the questionnaire tree
     * @param insertTreeNode
     *            The node being inserted
     * @return False, if the rotation schedule check failed and the insertion was undone
     */
    private boolean checkRotationSchedule (DefaultMutableTreeNode selectedNode, DefaultTreeModel treeModel,
            DefaultMutableTreeNode insertTreeNode) {
        // Validates every schedule of the current questioning. On failure the node is removed from
        // the tree and the element from the model, positions are reindexed and the previous
        // selection is restored.
        if (!QuestioningCheck.checkRotationSchedule(this, new QuestioningWrapper(model.getQuestioning()))) {
            // remove element from tree
            treeModel.removeNodeFromParent(insertTreeNode);
            // remove element from model
            model.removeElement(new QuestionnaireElement(insertTreeNode.getUserObject()));
            questionNavigationTree.reindex(idPositionMap);
            // select selected node
            questionNavigationTree.selectNodeOfUserObject(selectedNode.getUserObject());
            // return false
            return false;
        }
        return true;
    }

    protected void jbInsertChapterActionPerformed () {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Insert chapter performed.");
        }
        // get the node selected
        DefaultMutableTreeNode selectedNode =
            (DefaultMutableTreeNode) questionNavigationTree.getLastSelectedPathComponent();
        // MaxIdReachedException from the model ends in a logged error and an error dialog, as for
        // question insertion.
        try {
            insertChapter(selectedNode);
        } catch (MaxIdReachedException e) {
            LOGGER.error("Element could not be added", e);
            JOptionPane.showMessageDialog(this, bundle.getString("error_insert_element"), bundle.getString("Error"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    private void insertChapter (DefaultMutableTreeNode selectedNode) throws MaxIdReachedException {
        // Like insertQuestion, this needs a selection and a successful save-back.
        if (selectedNode != null && validateAndSaveBack()) {
            Object userObject = selectedNode.getUserObject();
            // the treemodel
            DefaultTreeModel treeModel = (DefaultTreeModel) questionNavigationTree.getModel();
            // create a chapter
            DefaultMutableTreeNode lastNode = selectedNode;
            DefaultMutableTreeNode parentNode = selectedNode;
            int insertPos = 0;
            if (userObject instanceof Chapter) {
                if (selectedNode.getChildCount() > 0) {
                    lastNode = (DefaultMutableTreeNode) selectedNode.getLastChild();
                    insertPos = selectedNode.getChildCount();
                }
                parentNode = selectedNode;
            } else if (userObject instanceof Question) {
                parentNode = (DefaultMutableTreeNode) selectedNode.getParent();
                insertPos = parentNode.getIndex(selectedNode) + 1;
            }

            // add chapter
            Chapter chapter = model.addNewChapter(new QuestionnaireElement(parentNode.getUserObject()).getId(),
                new QuestionnaireElement(lastNode.getUserObject()));

            // if chapter is null -> return
            if (chapter == null) {
                return;
            }

            // inserting chapter in treemodel
            QuestionnaireTreeNode chapterBranch =
                new QuestionnaireTreeNode(chapter, lang, this, true, model.getIdPositionMap(), model
                    .getAnswIdPositionMap());
            // Chapters are inserted into the tree like questions, then reindexed, and checked
            // against the schedules, which undoes the insertion on failure.
            treeModel.insertNodeInto(chapterBranch, parentNode, insertPos);
            questionNavigationTree.reindex(idPositionMap);
            if (!checkRotationSchedule(selectedNode, treeModel, chapterBranch)) {
                return;
            }

            // selecting the inserted chapter
            questionNavigationTree.expandAllNodes();
            questionNavigationTree.selectNodeOfUserObject(chapter);
        }
    }

    protected void jbDeleteActionPerformed () {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Delete performed.");
        }
        // Nothing is deleted unless the current panel validates and saves back.
        if (validateAndSaveBack()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) questionNavigationTree.getLastSelectedPathComponent();
            // The parent chapter is read for both branches; for questions it is wrapped to check
            // the m-out-of-n option of the chapter that loses a question.
            Chapter parent = (Chapter) ((DefaultMutableTreeNode) node.getParent()).getUserObject();
            QuestioningWrapper qningWrapper = new QuestioningWrapper(getModel().getQuestioning());
            ChapterWrapper cw = new ChapterWrapper(qningWrapper, parent);
            // if the selected node is a leaf(Question) delete these one
            if (node.getUserObject() instanceof Question) {
                // checkRequiredOption is first called with false; only if it returns true is the
                // user asked, and it is called again with true after the user agrees. Declining
                // stops the delete.
                boolean resetRequiredOption = cw.checkRequiredOption(2, false);
                int option = -1;
                if (resetRequiredOption) {
                    option = JOptionPane.showConfirmDialog(this, bundle.getString("remove_option_m_out_of_n"), bundle
                        .getString("Warning"), JOptionPane.YES_NO_OPTION);
                    if (option != JOptionPane.YES_OPTION) {
                        return;
                    }
                    cw.checkRequiredOption(2, true);
                }
                deleteQuestion(node);
            }
            // deleting a chapter
            else if (node.getUserObject() instanceof Chapter) {
                // if chapter contains question --> really delete message
                if ((node.getChildCount() > 0) && !reallyDeleteChapter()) {
                    return;
                }
                deleteChapter(node);
            }
        }
    }

    /**
     * Deletes the selected question from a questionnaire.
     * 
     * @param selectedNode Questionnaire question to be deleted
     */
    private void deleteQuestion (DefaultMutableTreeNode selectedNode) {
        if (selectedNode != null) {
            // if only one question is left -> no deletion
            if (model.getQuestioning().getQuestion().size() <= 1) {
                return;
            }
            // if no question is opened -> no deletion
            if (actualQuestion == null) {
                return;
            }

            // The model's veto message, if any, is shown and ends the delete.
            String violationMsg = model.canDeleteQuestion(actualQuestion);
            if (null != violationMsg) {
                JOptionPane.showMessageDialog(this, violationMsg, bundle.getString("Hinweis"),
                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            int choice = 0;

            // canDeleteNode answers in three ways: null asks for confirmation, an empty string
            // deletes without asking because choice stays 0, which equals YES_OPTION, and any
            // other text aborts silently.
            String msg = model.canDeleteNode(new QuestionnaireElement(selectedNode.getUserObject()), this);
            if (msg == null) {

                // show warning dialog before question is deleted
                choice =
                    JOptionPane.showConfirmDialog(this, bundle.getString("qn_delete_confirm_message"), bundle
                        .getString("qn_delete_confirm_title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            } else if (!msg.equals("")) {
                return;
            }
            if (choice == JOptionPane.YES_OPTION) {

                // both, the tree data model and the questioning(QuestioningWrapper)
                // have to be corrected. Tree data can be modified directly thru "DefaultTreeModel".
                DefaultTreeModel treeModel = (DefaultTreeModel) questionNavigationTree.getModel();
                if (selectedNode.getUserObject() instanceof Question) {

                    // The node to select is found before removal, because the next or previous
                    // sibling can only be determined while the node is still in the tree.
                    DefaultMutableTreeNode nodeToSelect = getNodeToSelectAfterDelete(selectedNode);
                    // remove from treeModel
                    treeModel.removeNodeFromParent(selectedNode);
                    // remove from questioning
                    model.removeElement(new QuestionnaireElement(selectedNode.getUserObject()));
                    questionNavigationTree.reindex(idPositionMap);
                    questionNavigationTree.selectNodeOfUserObject(nodeToSelect.getUserObject());
                }
                // update varname context
                varnameValidator.deleteQuestionFromContext(new QuestionnaireElement(selectedNode.getUserObject())
                    .getId());
            }
        }
    }

    /**
     * Deletes questionnaire element from the questioning.
     * 
     * 
     * @param selectedQE Element to be deleted
     * @param elementHash Hashtable with all chapters/questions
     * @param qnelems Deleted Qne
     * @param rotationSchedules Deleted schedules
     */
    private void deleteQuestionnaireElement (QuestionnaireElement selectedQE,
            Hashtable<Integer, QuestionnaireElement> elementHash, LinkedList<QuestionnaireElement> qnelems,
            LinkedList<Rotationschedule> rotationSchedules) {
        // Depth-first: a chapter's question and chapter children are removed before the chapter
        // itself, so qnelems lists children ahead of their parent.
        if (selectedQE != null) {
            // descend to children
            if (selectedQE.getType() == 2) {
                List<QuestionnaireElement> children = selectedQE.getDirectChildListWithoutLoops(elementHash);
                for (QuestionnaireElement qe : children) {
                    if (qe.getType() == 2 || qe.getType() == 1) {
                        deleteQuestionnaireElement(qe, elementHash, qnelems, rotationSchedules);
                    }
                }
            }
            // check if selected chapter is contained in rotationschedule
            // if yes, remove these schedule and remember it in rotationSchedules
            // so it can be revoked, if necessary
            if (selectedQE.getType() == 2) {
                // Schedules of removed chapters are taken out of the questioning and remembered so
                // that rollbackDeletedElements can restore them.
                QuestioningWrapper qningWrapper = new QuestioningWrapper(model.getQuestioning());
                Rotationschedule schedule = qningWrapper.getRotationSchedule4Chapter(selectedQE.getId());
                if (schedule != null) {
                    rotationSchedules.add(schedule);
                    model.getQuestioning().getRotationschedules().getRotationschedule().remove(schedule);
                }
            }

            qnelems.add(selectedQE);
            model.removeElement(selectedQE);
        }
    }

    /**
     * Delete a chapter with dependencies.
     * 
     * @param selectedNode Questionnaire chapter to be deleted
     */
    private void deleteChapter (DefaultMutableTreeNode selectedNode) {
        if (selectedNode != null) {
            QuestionnaireElement selectedQE = new QuestionnaireElement(selectedNode.getUserObject());

            // Chosen before anything is removed, while the node's siblings are still known.
            DefaultMutableTreeNode nodeToSelect = getNodeToSelectAfterDelete(selectedNode);

            // QuestioningWrapper for storing questions and chapters, which has to
            // be alterned, if delete is accepted
            QuestioningWrapper qningWrapper = new QuestioningWrapper(model.getQuestioning());
            Hashtable<Integer, QuestionnaireElement> elementHash = qningWrapper.getElementHashtable();

            // saving in case of restore
            LinkedList<QuestionnaireElement> qnelems = new LinkedList<QuestionnaireElement>();
            LinkedList<Rotationschedule> rotationSchedules = new LinkedList<Rotationschedule>();

            // update the idMap in case the questionnaire has been altered
            qningWrapper.updateIdMap();

            Chapter parentChapter =
                (Chapter) ((DefaultMutableTreeNode) selectedNode.getParent()).getUserObject();

            ChapterWrapper parentChapterWrapper = new ChapterWrapper(qningWrapper, parentChapter);

            // track all element and rotation schedules contained in chapter
            deleteQuestionnaireElement(selectedQE, elementHash, qnelems, rotationSchedules);

            // ###################################################################################
            // test all reference after deleting
            // ###################################################################################
            if (checkAllReferencesAfterDeletingChapter(qningWrapper) && isOneQuestionRemaining()
                    && reallyDeleteSchedule(selectedQE) && reallyResetRequiredOption(parentChapterWrapper)) {
                // delete from context AFTER all tests have been done
                deleteQuestionaireElementFromContext(selectedQE, elementHash);

                // remove from treeModel
                DefaultTreeModel treeModel = (DefaultTreeModel) questionNavigationTree.getModel();
                treeModel.removeNodeFromParent(selectedNode);
                // remove from context
                varnameValidator.deleteChapterFromContext(new QuestionnaireElement(selectedNode.getUserObject())
                    .getId());

                // correct index in 'idPositionMap'
                questionNavigationTree.reindex(idPositionMap);
                questionNavigationTree.selectNodeOfUserObject(nodeToSelect.getUserObject());
            } else {
                // restore deleted schedules and elements
                rollbackDeletedElements(qnelems, rotationSchedules);
            }
        }
    }

    /**
     * Deletes all child questions and chapters of a questionnaire element from the context.
     * 
     * @param selectedQE Questionnaire element to be deleted
     * @param elementHash Hashtable with all chapters/questions
     */
    private void deleteQuestionaireElementFromContext (QuestionnaireElement selectedQE,
            Hashtable<Integer, QuestionnaireElement> elementHash) {
        // Mirrors deleteQuestionnaireElement's walk, but only removes question varnames from the
        // context; deleteChapter removes the chapter's own varname separately.
        if (selectedQE != null) {
            if (selectedQE.getType() == 1) {
                varnameValidator.deleteQuestionFromContext(selectedQE.getId());
            }
            // descend to children
            else if (selectedQE.getType() == 2) {
                List<QuestionnaireElement> children = selectedQE.getDirectChildListWithoutLoops(elementHash);
                for (QuestionnaireElement qe : children) {
                    if (qe.getType() == 2 || qe.getType() == 1) {
                        deleteQuestionaireElementFromContext(qe, elementHash);
                    }
                }
            }
        }
    }

    /**
     * Adds questionnaire elements and rotation schedules back to the questionnaire, after they have been deleted.
     * 
     * @param qnelems Qne to be added
     * @param rotationSchedules Schedules to be added
     */
    private void rollbackDeletedElements (LinkedList<QuestionnaireElement> qnelems,
            LinkedList<Rotationschedule> rotationSchedules) {
        // Restored elements and schedules are appended to the end of their lists in the
        // questioning.
        for (QuestionnaireElement qeToAdd : qnelems) {
            if (qeToAdd.getType() == 2) {
                model.getQuestioning().getChapters().getChapter().add((Chapter) qeToAdd.getUserObject());
            } else if (qeToAdd.getType() == 1) {
                model.getQuestioning().getQuestion().add((Question) qeToAdd.getUserObject());
            }
        }
        for (Rotationschedule schedule : rotationSchedules) {
            model.getQuestioning().getRotationschedules().getRotationschedule().add(schedule);
        }
    }

    /**
     * Checks the questionnaire after deleting an element. If errors are found, a dialog is showen.
     * 
     * @param qningWrapper Questionnaire to be checked
     * @return True, if all references are correct after delete
     */
    public boolean checkAllReferencesAfterDeletingChapter (QuestioningWrapper qningWrapper) {
        // The three keys are the message texts the checker uses for its three kinds of broken
        // references; any error found opens showDeleteErrorDialog.
        ContextReferenceChecker crc =
            new ContextReferenceChecker(CXResourceBundleEnumApp.QuestCoreI18N, "error_deleting_multiple_reference",
                "error_deleting_multiple_jump", "error_deleting_multiple_incanswer", this);
        Vector<String> errors = new Vector<String>();
        boolean allReferencesCorrect = crc.checkAllReferences(qningWrapper, errors);
        if (!allReferencesCorrect) {
            showDeleteErrorDialog(errors);
        }
        return allReferencesCorrect;
    }

    /**
     * Shows a HintDalog containing all errors, which have been found after deleting an element from the questionnaire.
     * 
     * @param errors List of all problems found
     */
    private void showDeleteErrorDialog (Vector<String> errors) {
        // create dialog to show the errors
        String dialogMessage = new String();
        // OK (option 0) ends the loop. Details (option 1) opens the error list and then shows the
        // message again. Closing the dialog returns -1 and also ends it.
        dialogMessage = bundle.getString("deleteErrorMessage", new String[] { "" });
        int option = -1;
        do {
            Object[] buttons = { bundle.getString("Ok"), resCore.getString("details") };
            option = JOptionPane.showOptionDialog(mainFrame, dialogMessage, bundle.getString("Hinweis"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, buttons, buttons[0]);
            if (option == 1) {
                QuestioningCheckResultDialog diag =
                    new QuestioningCheckResultDialog(mainFrame, errors, 3);
                diag.setVisible(true);
            }
        } while (option == 1);
    }

    /**
     * Check if too many questions where deleted.
     * 
     * @return True, if at least one question remains
     */
    private boolean isOneQuestionRemaining () {
        // Runs after the tentative delete, so zero questions here means the chapter held all
        // remaining questions; the delete is refused.
        if (model.getQuestioning().getQuestion().size() == 0) {
            JOptionPane.showMessageDialog(this, bundle.getString("delete_no_question_remaining"), bundle
                .getString("Warning"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    private boolean reallyResetRequiredOption (ChapterWrapper parentChapterWrapper) {
        // Uses the same check-then-apply pair of checkRequiredOption calls as
        // jbDeleteActionPerformed; declining makes deleteChapter roll back.
        if (parentChapterWrapper.checkRequiredOption(2, false)) {
            int option = -1;
            option =
                JOptionPane.showConfirmDialog(this, bundle.getString("remove_option_m_out_of_n"), bundle
                    .getString("Warning"), JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
                parentChapterWrapper.checkRequiredOption(2, true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks user, if a rotation schedule should be deleted.
     * 
     * @return True, if user choose yes.
     */
    private boolean reallyDeleteScheduleDialog () {
        String msg = "remove_rotation_schedule";
        int choice =
            JOptionPane.showConfirmDialog(this, bundle.getString(msg), bundle.getString("Warning"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        // Only YES counts; NO or closing the dialog returns false.
        if (choice == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    /**
     * Check if we have to ask user for te deletion of the current schedule.
     * 
     * @param qe Qne to be checked
     * 
     * @return True, if the user wants to delete the schedule
     */
    public boolean reallyDeleteSchedule (QuestionnaireElement qe) {
        // When the element is used in a schedule, that schedule is deleted from the model as soon
        // as the user agrees, before the remaining deleteChapter checks run.
        if (model.isNodeUsedInRotationSchedule(qe)) {
            if (reallyDeleteScheduleDialog()) {
                model.deleteRotationScheduleContainingQE(qe);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    private boolean reallyDeleteChapter () {
        int choice =
            JOptionPane.showConfirmDialog(this, bundle.getString("chapter_delete_confirm_message"), bundle
                .getString("chapter_delete_confirm_title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        // Only YES confirms; NO or closing the dialog keeps the chapter.
        if (choice == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    protected void jbMoveActionPerformed (boolean moveDown) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Move performed: " + moveDown);
        }
        if (!validateAndSaveBack()) {
            return;
        }
        // The selection listener is removed during the move so that intermediate selection changes
        // do not call treeSelectionChanged; the finally block re-adds it even if the move throws.
        questionNavigationTree.removeTreeSelectionListener();
        try {
            moveLogic.moveSelectedTreeNode(this, moveDown, false, new QuestioningWrapper(model.getQuestioning()), false);
        } finally {
            // add TreeSelectionListener again
            questionNavigationTree.addTreeSelectionListener();
        }
        updateContentOfSelectedPropertyTab();
        updateTreeActionButtons();
    }

    /**
     * Picks the next sibling, else the previous sibling, else the parent; a null node gives null.
     */
    public DefaultMutableTreeNode getNodeToSelectAfterDelete (DefaultMutableTreeNode lastnode) {
        DefaultMutableTreeNode toSelectNode = null;

        if (lastnode != null) {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) lastnode.getParent();
            toSelectNode = (DefaultMutableTreeNode) parentNode.getChildAfter(lastnode);
            // if there is no next sibling, select the previous one
            if (toSelectNode == null) {
                toSelectNode = (DefaultMutableTreeNode) parentNode.getChildBefore(lastnode);
            }
            // if still null the parent is the toSelectNode
            if (toSelectNode == null) {
                toSelectNode = parentNode;
            }
        }
        return toSelectNode;
    }

    /** ***************** Methoden ************************* */
    /** *************************** private Methoden ******************** */

    /** Holt die noetigen Daten noch einmal aus der gloablen Quelle */
    private void initMyComponents () {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("initMyComponents");
        }
        String noImageString = bundle.getString("no_image");
        DefaultComboBoxModel imageModel = model.getImageModel();
        DefaultComboBoxModel helpImageModel = model.getHelpImageModel();
        String noFileString = bundle.getString("no_file");
        DefaultComboBoxModel helpPdfModel = model.getHelpPdfModel();
        String noACLString = bundle.getString("no_acl");
        DefaultComboBoxModel aclModel = model.getACLModel();
        String noCodingString = bundle.getString("no_cdl");
        DefaultComboBoxModel codeModel = model.getCDLModel();

        // Each placeholder ("no image", "no file", "no ACL", "no coding") is added only if
        // missing, so repeated calls from updateGUI do not duplicate entries.
        int idx = imageModel.getIndexOf(noImageString);
        if (idx == -1) {
            imageModel.addElement(noImageString);
        }
        idx = helpImageModel.getIndexOf(noImageString);
        if (idx == -1) {
            helpImageModel.addElement(noImageString);
        }
        idx = helpPdfModel.getIndexOf(noFileString);
        if (idx == -1) {
            helpPdfModel.addElement(noFileString);
        }
        idx = aclModel.getIndexOf(noACLString);
        if (idx == -1) {
            aclModel.addElement(noACLString);
        }
        idx = codeModel.getIndexOf(noCodingString);
        if (idx == -1) {
            codeModel.addElement(noCodingString);
        }
        detailsPanel.setACLModel(aclModel);
        detailsPanel.setCDLModel(codeModel);

        // add the property tabs; the order must match the *_PANEL_IDX constants
        SwingUtilities.invokeLater(new Runnable() {
            public void run () {
                questionPropertiesTabbedPane.addTab(bundle.getString("Frage"), new ValidateableScrollPanel(fragePanel));
                questionPropertiesTabbedPane
                    .addTab(bundle.getString("Details"), new ValidateableScrollPanel(detailsPanel));
                questionPropertiesTabbedPane.addTab(bundle.getString("Validierung"), validationPanel);
                questionPropertiesTabbedPane.addTab(bundle.getString("Spezialantworten"), spezialPanel);
                questionPropertiesTabbedPane.addTab(bundle.getString("Filter"), new ValidateableScrollPanel(filterPanel));
                questionPropertiesTabbedPane.addTab(bundle.getString("ProFilter"), preBranchingPanel);
                questionPropertiesTabbedPane.addTab(bundle.getString("Verzweigung"), postBranchingPanel);
                questionPropertiesTabbedPane.addTab(bundle.getString("Navigation"), navigationPanel);
                questionPropertiesTabbedPane.addTab(bundle.getString("Hilfe"), hilfePanel);
                questionPropertiesTabbedPane.addTab(bundle.getString("Properties"), elementPropertiesPanel);
                fragePanel.fill(actualQuestion);
                // update tab titles
                updateTabTitles();
            }
        });
        // update tabtitles, if user select different tab
        tabChangeListener = new ChangeListener() {
            public void stateChanged (ChangeEvent e) {
                JTabbedPane pane = (JTabbedPane) e.getSource();
                Component string = pane.getSelectedComponent();
                if (lastClickedComponent != null
                        && (lastClickedComponent instanceof ValidateableScrollPanel
                                || lastClickedComponent instanceof ValidationBranchingPanel
                                || lastClickedComponent instanceof ElementpropertiesPanel 
                                || lastClickedComponent instanceof HilfePanel)) {
                    updateTabTitles();
                }
                lastClickedComponent = string;
            }

        };
        questionPropertiesTabbedPane.addChangeListener(tabChangeListener);
    }

    /**
     * highlight tabtitles, if there is any information in it
     */
    private void updateTabTitles () {
        if (actualQuestion != null) {
            Conditions conditions = actualQuestion.getConditions();
            if (conditions != null) {
                List<Condition> conditionsList = conditions.getCondition();
                Precondition precondition = actualQuestion.getPrecondition();
                // The filter tab turns bold when the precondition has at least one OR group,
                // counted separately from the conditions below.
                int numberOfPreCondition = 0;
                if (precondition != null) {
                    List<Or> orList = precondition.getOr();
                    if (orList != null) {
                        numberOfPreCondition = orList.size();
                    }
                }
                int numberOfPreBranching = 0;
                int numberOfPostValidation = 0;
                int numberOfPostBranching = 0;

                // Conditions are sorted by type: 1 counts for the pre-branching tab, 2 for
                // validation, 3 for post-branching; other types and null entries are ignored.
                for (Condition condition : conditionsList) {
                    if (condition != null) {
                        switch (ConditionsType.matchType(condition.getType())) {
                        case 1:
                            numberOfPreBranching++;
                            break;
                        case 2:
                            numberOfPostValidation++;
                            break;
                        case 3:
                            numberOfPostBranching++;
                            break;
                        default:
                            // do nothing
                        }
                    }
                }
                // A tab is bold when at least one matching entry exists; the help and properties
                // titles are updated only within this branch, when the question has a Conditions
                // object.
                changeTitle((numberOfPostValidation > 0), questionPropertiesTabbedPane, VALIDATION_PANEL_IDX);
                changeTitle((numberOfPreCondition > 0), questionPropertiesTabbedPane, FILTER_PANEL_IDX);
                changeTitle((numberOfPreBranching > 0), questionPropertiesTabbedPane, FILTERPRO_PANEL_IDX);
                changeTitle((numberOfPostBranching > 0), questionPropertiesTabbedPane, BRANCHING_PANEL_IDX);
                changeTitleOfHelp();
                searchAndUpdateElementPropertiesPanel(questionPropertiesTabbedPane, actualQuestion);
            }
        }
        // The chapter pane and the root info panel get the same properties check; a null
        // actualChapter leaves the chapter pane untouched.
        searchAndUpdateElementPropertiesPanel(chapterPanel.getChapterPane(), actualChapter);
        if (infoPanel != null) {
            searchAndUpdateElementPropertiesPanel(infoPanel, model.getQuestioning());
        }
    }

    /**
     * Checks content of help tab. Title becomes bold, if something is typed in it.
     */
    private void changeTitleOfHelp () {
        // Help and hint texts are read at the same index i, so the hint list needs at least as
        // many entries as the help list. Any non-empty text or a set help image makes the tab
        // bold.
        boolean setBold = false;
        for (int i = 0; i < actualQuestion.getHelp().getI18Ntext().size(); i++) {
            String helpContent = actualQuestion.getHelp().getI18Ntext().get(i).getContent();
            String hintContent = actualQuestion.getHint().getI18Ntext().get(i).getContent();
            if ((hintContent != null && !hintContent.isEmpty()) || (helpContent != null && !helpContent.isEmpty())) {
                setBold = true;
            }
        }
        if (actualQuestion.getHelp().getHelpImage() != null && !actualQuestion.getHelp().getHelpImage().isEmpty()) {
            setBold = true;
        }
        changeTitle(setBold, questionPropertiesTabbedPane, HELP_PANEL_IDX);
    }

    /**
     * Search a JTabbedPane for ElementpropertiesPanel und update the title. Make title of tabbedPane bold, if the editor
     * property is not empty, make it normal otherwise.
     * 
     * @param pane JTabbedPane to be searched
     */
    private void searchAndUpdateElementPropertiesPanel (JTabbedPane pane, Object o) {
        // Only ElementpropertiesPanel tabs are retitled; for an object that is not a Chapter,
        // Question or Questioning, including null, the panel is skipped.
        Component[] comps = pane.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof ElementpropertiesPanel) {
                String properties = null;
                if (o instanceof Chapter) {
                    properties = ((Chapter) o).getElementproperties();
                } else if (o instanceof Question) {
                    properties = ((Question) o).getElementproperties();
                } else if (o instanceof Questioning) {
                    properties = ((Questioning) o).getElementproperties();
                } else {
                    continue;
                }
                if (properties != null) {
                    changeTitle(properties.length() > 0, pane, i);
                } else {
                    changeTitle(false, pane, i);
                }
            }
        }
    }

    /**
     * Sets the title of a TabbedPane to bold or normal.
     * 
     * @param makeBold Determines the title style
     * @param tabbedPane TabbedPane, which contains the tab, which title should be changed
     * @param index Index of the tab changed
     */
    private void changeTitle (boolean makeBold, JTabbedPane tabbedPane, int index) {
        // An index beyond the tab count is ignored, so calls made before the tabs are added do no
        // harm.
        if (tabbedPane.getTabCount() > index) {
            String title = tabbedPane.getTitleAt(index);
            // get rid of old markup
            title = makeTitleNormal(title);
            if (makeBold) {
                title = makeTitleBold(title);
            }
            tabbedPane.setTitleAt(index, title);
        }
    }

    /**
     * Make a HTML string bold.
     * 
     * @param oldTitle String to be made bold
     * @return New HTML string with formatting <b> </b>
     */
    private String makeTitleBold (String oldTitle) {
        // making old title normal first
        String newTitle = makeTitleNormal(oldTitle);
        // "Filter" becomes "<html><b>Filter</b></html>"; existing markup is stripped first so bold
        // tags never nest.
        return "<html><b>" + newTitle + "</b></html>";
    }

    /**
     * Make a string normal. All HTML markup is removed.
     * 
     * @param oldTitle String to be formatted without markup
     * @return Normal string
     */
    private String makeTitleNormal (String oldTitle) {
        // Removes two adjacent tags at a time. For "<html><b>Filter</b></html>", the pair
        // "<html><b>" and the pair "</b></html>" both match, leaving "Filter".
        return oldTitle.replaceAll("<.[a-z]*><.[a-z]*>", "");
    }

    /** ************************ private innere Klassen ******************************** */

    private final class SaveBackFocusListener extends FocusAdapter {

        /**
         * Validation and save-back run whenever focus leaves the watched component; the result is
         * ignored here, so a failed validation only leaves the data unsaved.
         */
        public void focusLost (FocusEvent e) {
            validateAndSaveBack();
        }
    }

    /**
     *  update tree with question and chapern
     */
    public void initTree () {
        // create the new tree

        questionNavigationTree = new QuestionNavigationTree(this, this, this, model);
        // The tree is rebuilt from the current model with the localized root label and then set to
        // the project language.
        questionNavigationTree.createAllNodesOutOfModel(getModel(), bundle.getString("questionnaire"));
        // update nodese to project-language
        questionNavigationTree.setNewLanguage(lang);
        // up-date the opened qframe with the current quesionclass
        fragePanel = new FragePanel(this, questionNavigationTree, this);

        // register for the tooltiptext
        ToolTipManager.sharedInstance().registerComponent(questionNavigationTree);
        // create panel to draw the background when the navigation is built up
        JPanel panel = new JPanel(new GridBagLayout());
        // The background image is drawn before the panel's own painting, behind the tree while the
        // navigation is built up; if the image cannot be loaded, only the white background shows.
        panel.setUI(new PanelUI() {
            public void paint (Graphics g, JComponent c) {
                // load the image
                ImageIcon bkgImg = de.dalvorio.mQuest.questCore.util.ImageLoader.getImageIcon("composing.gif");
                if (bkgImg != null) {
                    g.drawImage(bkgImg.getImage(), 0, 0, null);
                }
                super.paint(g, c);
            }
        });

        panel.setBackground(Color.white);
        // add the tree to the panel
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(2, 2, 0, 0);
        panel.add(questionNavigationTree, constraints);
        // update scrollbar view
        jPanelTree.setViewportView(panel);
        updateContentOfSelectedPropertyTab();

        // Single selection is required, since every action reads only
        // getLastSelectedPathComponent.
        questionNavigationTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        jPanelLeft.setPreferredSize(new Dimension(jPanelLeft.getWidth(), 250));

        // expand tree
        questionNavigationTree.expandAllNodes();
    }

    /** Updates the actual shown tree objects. */
    @Override
    public void treeSelectionChanged () {

        // Type 1 opens a question and type 2 a chapter; any other type clears both, so
        // validateAndSaveBack and the tab refreshes then work on no element.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) questionNavigationTree.getLastSelectedPathComponent();

        if (node != null) {
            QuestionnaireElement element = new QuestionnaireElement(node.getUserObject());
            if (element.getType() == 1) {
                actualQuestion = (Question) node.getUserObject();
                actualChapter = null;
                try {
                    // if no tab active, we have to set the first active (aka with datacontent)
                    if (questionPropertiesTabbedPane.getSelectedComponent() == null) {
                        questionPropertiesTabbedPane.setSelectedIndex(QUESTION_PANEL_IDX);
                    }
                } catch (Exception e) {
                    LOGGER.debug("Could not select first tab of questionPropertiesTabbedPane", e);
                }
            } else if (element.getType() == 2) {
                actualQuestion = null;
                actualChapter = (Chapter) node.getUserObject();
            } else {
                actualQuestion = null;
                actualChapter = null;
            }
            updateTabTitles();
            questionNavigationTree.updateSelectedNode();
        }
    }

    /** Enables/Disables the buttons on the toolbar. */
    @Override
    public void updateTreeActionButtons () {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) questionNavigationTree.getLastSelectedPathComponent();
        if (node == null) {
            return;
        }

        QuestionnaireElement element = new QuestionnaireElement(node.getUserObject());
        boolean enablePasteAction = true;

        // Paste is disabled with an empty buffer. A copied question is refused for a chapter
        // overview, whether the overview flag sits on one of the element's loops or on the element
        // itself; a copied chapter is always allowed here.
        if (GlobalData.copyBuffer == null) {
            enablePasteAction = false;
        } else if (GlobalData.copiedType == 1) {
            // we can't insert a question into a chapter which is chapteroverview
            if (element.getLoop().size() != 0) {
                for (Iterator<Loop> loopIt = element.getLoop().iterator(); loopIt.hasNext();) {
                    Loop loop = loopIt.next();
                    if (loop.getChapteroverview() != null && loop.getChapteroverview()) {
                        enablePasteAction = false;
                        break;
                    }
                }
            } else {
                enablePasteAction = !element.isChapteroverview();
            }
        } else {
            enablePasteAction = true;
        }

        // Set state of paste actions
        jbPasteQ.setEnabled(enablePasteAction);
        // Menu actions use 2 for enabled and 1 for disabled, mirroring the button state set just
        // before.
        getMenuStateHashTable().put("PasteQuestionActionDesc",
            Integer.valueOf((enablePasteAction) ? 2 : 1));

        /*
         * Set state of insert, delete and copy actions
         */
        if (node.getUserObject() instanceof Question) {
            jbCopyQ.setEnabled(true);
            jbDelete.setEnabled(true);
            jbInsert.setEnabled(true);

            // Now update the attached actions
            getMenuStateHashTable().put("AddQuestionBlockActionDesc", Integer.valueOf(2));
            getMenuStateHashTable()
                .put("RemoveQuestionActionDesc", Integer.valueOf(2));
            getMenuStateHashTable().put("CopyQuestionActionDesc",
                Integer.valueOf(2));

            // Enable or disable the delete button/action
            if (model.getQuestioning().getQuestion().size() <= 1) {
                jbDelete.setEnabled(false);
                getMenuStateHashTable().put("RemoveQuestionActionDesc",
                    Integer.valueOf(1));
            } else { // enough questions to enable delete here
                jbDelete.setEnabled(true);
                getMenuStateHashTable().put("RemoveQuestionActionDesc",
                    Integer.valueOf(2));
            }
            // Enable or disable the insert chapter button/action
            if (node.getLevel() <= 16) {
                jbInsertChapter.setEnabled(true);
                getMenuStateHashTable().put("AddQuestionBlockActionDesc",
                    Integer.valueOf(2));
            } else {
                jbInsertChapter.setEnabled(false);
                getMenuStateHashTable().put("AddQuestionBlockActionDesc",
                    Integer.valueOf(1));
            }

            // fire state of menuitems and toolbar buttons
            CXMenuHelper.updateMenuState(mainFrame.getJMenuBar());

            // show question tab
            if (splitPane.getRightComponent() != questionPropertiesTabbedPane) {
                int location = splitPane.getDividerLocation();
                splitPane.setRightComponent(questionPropertiesTabbedPane);
                splitPane.setDividerLocation(location);
            }
        } else if (node.getUserObject() instanceof Chapter) {
            // copying is only enabled below for chapters other than the root
            jbCopyQ.setEnabled(false);
            getMenuStateHashTable().put("CopyQuestionActionDesc",
                Integer.valueOf(1));
            // The root chapter (id 0) can be neither deleted nor copied; other chapters can be
            // both.
            if (((Chapter) node.getUserObject()).getId() == 0) {
                jbDelete.setEnabled(false);
                getMenuStateHashTable().put("RemoveQuestionActionDesc",
                    Integer.valueOf(1));
            } else {
                // its not chapter 0: we can copy
                jbDelete.setEnabled(true);
                getMenuStateHashTable().put("RemoveQuestionActionDesc",
                    Integer.valueOf(2));
                // Now update the attached actions
                jbCopyQ.setEnabled(true);
                getMenuStateHashTable().put("CopyQuestionActionDesc",
                    Integer.valueOf(2));
            }
            // Enable or disable the insert chapter button/action
            if (node.getLevel() <= 15) {
                jbInsertChapter.setEnabled(true);
                getMenuStateHashTable().put("AddQuestionBlockActionDesc",
                    Integer.valueOf(2));
            } else {
                jbInsertChapter.setEnabled(false);
                getMenuStateHashTable().put("AddQuestionBlockActionDesc",
                    Integer.valueOf(1));
            }
            // Enable or disable the insert button/action (QUESTION)
            // set true, because this is legal case
            boolean activateAddQuestion = true;
            // questions can't be added to a chapter overview
            if (element.getLoop().size() != 0) {
                for (Iterator<Loop> loopIt = element.getLoop().iterator(); loopIt.hasNext();) {
                    Loop loop = loopIt.next();
                    if (loop.getChapteroverview() != null && loop.getChapteroverview()) {
                        activateAddQuestion = false;
                        break;
                    }
                }
            } else {
                activateAddQuestion = !element.isChapteroverview();
            }
            jbInsert.setEnabled(activateAddQuestion);
            getMenuStateHashTable().put("AddQuestionActionDesc",
                Integer.valueOf((activateAddQuestion) ? 2 : 1));
            // fire state of menuitems and toolbar buttons
            CXMenuHelper.updateMenuState(mainFrame.getJMenuBar());
            // if root mode
            QuestionnaireElement selectedElement = new QuestionnaireElement(node.getUserObject());
            // The root chapter shows the questionnaire-wide infoPanel, created on first use and
            // given the title listener; other chapters show chapterPanel.
            if (selectedElement.getId() == 0) {
                if (infoPanel == null) {
                    infoPanel = new QuestionnaireTabbedPanel(this, model.getQuestioning());
                    infoPanel.addChangeListener(tabChangeListener);
                }
                int location = splitPane.getDividerLocation();
                splitPane.setRightComponent(infoPanel);
                splitPane.setDividerLocation(location);
            } else {
                // initiate chapterPanel
                chapterPanel.removeFocusListener(saveBackFocusListener);
                chapterPanel.addFocusListener(saveBackFocusListener);
                int location = splitPane.getDividerLocation();
                splitPane.setRightComponent(chapterPanel);
                splitPane.setDividerLocation(location);
            }
        }
    }

    public void updateAllNodes () {
        questionNavigationTree.updateUI();
    }

    public void generateAnswIdMap () {
        // Cleared and refilled rather than replaced, because MQFModel and the tree nodes hold this
        // same Hashtable instance.
        answIdPositionMap.clear();
        answIdPositionMap.putAll(new QuestioningWrapper(model.getQuestioning()).getAnswIdMap());
    }

    /**
     * Returns the path to the actual questionnaire.
     * 
     * @return the actual questionnaire path
     */
    public String getFilePath () {
        // Returns an empty string while the questionnaire has no file yet.
        return (model.getStore() != null) ? model.getStore().getAbsolutePath() : "";
    }

    /**
     * <code>updateRecentlyOpenedFilenames</code>
     */
    private void updateRecentlyOpenedFilenames (File file) {
        // Null means the questionnaire has no file yet, so the recent-files list stays unchanged.
        if (file == null) {
            return;
        }
        String filename = file.getPath();
        CXMenuHelper.updateRecentlyOpenedFilesModel(filename, questAppRepository);
        CXMenuHelper.updateRecentlyOpenedFilesMenuitems(mainFrame.getJMenuBar(), mainFrame.getUIPanel(),
            questAppRepository);
    }

    /**
     * <code>JDialog</code> to plug in data elements as hidden variables into the actual questionnaire
     */
    public void menuAction_addDataColumns () {
        // Like every menu action here, the dialog opens only after the current panel validates and
        // saves back, so it works on up-to-date model data.
        if (!validateAndSaveBack()) {
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("menuAction_addDataColumns");
        }
        CXDialogSkeleton addDataDialog =
            new CXDialogSkeleton(mainFrame, new AddDataColumnsPanel(model.getQuestioning(), this), 3);
        addDataDialog.setTitle(bundle.getString("AddDataTitel"));
        addDataDialog.setModal(true);
        addDataDialog.show();
    }

    /**
     * start exporting the questionnaire as a quantum-xml.
     */
    public void menuAction_quantumExport () {
        if (!validateAndSaveBack()) {
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("menuAction_quantumExport");
        }
        QuantumExportPanel quantumExportPanel = new QuantumExportPanel(this);
        // The export panel gets a reference to its own dialog, set before the dialog is shown.
        CXDialogSkeleton addData = new CXDialogSkeleton(mainFrame, quantumExportPanel, 3);
        // set dialogSkeleton of quantum dialog
        quantumExportPanel.setCXDialogSkeleton(addData);

        addData.setTitle(bundle.getString("QuantumExport"));
        addData.setModal(true);
        addData.show();
    }

    /**
     * Enter the upload URL
     */
    public void menuAction_uploadUrl () {
        if (!validateAndSaveBack()) {
            return;
        }
        CXDialogSkeleton dialog =
            new CXDialogSkeleton(mainFrame, new UploadURLPanel(model.getQuestioning()), 3);
        dialog.setTitle(bundle.getString("Server-Daten"));
        dialog.setModal(true);
        dialog.show();
    }

    /**
     * Defines other values to validate.
     */
    public void menuAction_spezialantworten () {
        if (!validateAndSaveBack()) {
            return;
        }
        CXDialogSkeleton spezialantworten =
            new CXDialogSkeleton(mainFrame, new CodingAnswerPanelForDialog(model.getQuestioning(), this), 3);
        spezialantworten.setTitle(bundle.getString("Spezialantworten"));
        spezialantworten.setModal(true);
        spezialantworten.setResizable(true);
        spezialantworten.show();
        // update tab in MainPanel
        if (questionPropertiesTabbedPane.getSelectedIndex() == CODING_PANEL_IDX && actualQuestion != null) {
            spezialPanel.fill(actualQuestion);
        }
    }

    /**
     * shows the global vars dialog.
     */
    public void menuAction_globalVars () {
        if (!validateAndSaveBack()) {
            return;
        }
        CXDialogSkeleton globalVarsDialog =
            new CXDialogSkeleton(mainFrame, new GlobalVarPanelforDialog(model.getQuestioning(), this), 3);
        globalVarsDialog.setTitle(bundle.getString("GlobalVars"));
        globalVarsDialog.setModal(true);
        globalVarsDialog.setResizable(true);
        // Closing through the window frame is disabled, so the dialog has to be left through its
        // own buttons.
        globalVarsDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        globalVarsDialog.show();
    }

    /**
     * Edit quotas.
     */
    public void menuAction_quotes () {
        if (validateAndSaveBack()) {
            CXDialogSkeleton quotasDialog =
                new CXDialogSkeleton(mainFrame, new QuotasDialogPanel(model.getQuestioning(), this), 3);
            quotasDialog.setTitle(bundle.getString("quotas_title")); 
            quotasDialog.setModal(true);
            quotasDialog.setSize(500,300);
            quotasDialog.setResizable(true);
            // As for global variables, the window's close button does nothing, so the dialog has
            // to be left through its own buttons.
            quotasDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            quotasDialog.setVisible(true);
        }
    }

    /**
     * Add's/remove new languages. To make it possible for the questionaire to have more languages respectively.
     */
    public void menuAction_sprachen () {
        if (!validateAndSaveBack()) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("validation failed, dialog sprachen not activated");
            }
            return;
        }

        // save current row index
        int[] selectedRow = questionNavigationTree.getSelectionRows();
        int toSelect = questionNavigationTree.getRowCount();
        // check if rows are selected & if selected row is visible
        if (null != selectedRow && selectedRow.length > 0 && selectedRow[0] < questionNavigationTree.getRowCount()) {
            toSelect = selectedRow[0];
        }

        // additional Actions
        CXActionDescription moreLangs = new CXActionDescription();
        moreLangs.setIdentifier("more_Languages.cmd");
        moreLangs.setName(CXResourceBundleEnumApp.menuI18N.getBundle().getString("additional_languages"));
        moreLangs.setMnemonic(CXResourceBundleEnumApp.menuI18N.getBundle().getChar("additional_languages_mnemonic"));
        CXActionDescription close = new CXActionDescription();
        close.setIdentifier("cmd.close");
        close.setName(CXResourceBundle.getBundle("i18n.gui").getString("Close"));
        close.setMnemonic(CXResourceBundle.getBundle("i18n.gui").getChar("Close_mnemonic"));

        CXDialogSkeleton sprachen =
            new CXDialogSkeleton(mainFrame, new LanguagesPanel(model.getQuestioning(), mainFrame), new CXActionDescription[] {moreLangs, close}, false);
        sprachen.ensureMinimumSize();
        sprachen.setTitle(bundle.getString("Sprachen"));
        sprachen.setModal(true);
        sprachen.setResizable(true);

        sprachen.show();
        // show changes in dialog
        // update questionaire's list of language in case change was Ok.
        if (model.updateLang()) {
            // model has changed its registered language
            lang = model.getLanguage();
            updateContentOfSelectedPropertyTab();
            questionNavigationTree.setNewLanguage(lang);
            questionNavigationTree.setSelectionRow(toSelect);
        }
        updateContentOfSelectedPropertyTab();
    }

    /** shows navigation layer of the questionnaire */
    public void menuAction_navigation () {
        if (!validateAndSaveBack()) {
            return;
        }
        CXDialogSkeleton navigation =
            new CXDialogSkeleton(mainFrame, new NavigationPanelforDialog(model.getQuestioning(), this), 3);
        navigation.setTitle(bundle.getString("Navigation"));
        navigation.setModal(true);
        navigation.setResizable(true);
        navigation.show();
        updateContentOfSelectedPropertyTab();
    }

    /** shows imagelist */
    public void menuAction_imageList () {
        // Validation is skipped only for an open heatmap question; otherwise a failed validation
        // blocks the dialog, as for the other menu actions.
        if (actualQuestion != null && !QuestionType.isTypeHeatmap(actualQuestion.getType()) && !validateAndSaveBack()) {
            return;
        }
        CXDialogSkeleton imageList = new CXDialogSkeleton(mainFrame, new ImageListPanel(this), 3);
        imageList.setTitle(bundle.getString("ImageList"));
        imageList.setModal(true);
        imageList.setResizable(true);
        imageList.ensureMinimumSize();
        imageList.show();
    }

    /** shows autocompletionlist */
    public void menuAction_autoCompletionList () {
        if (!validateAndSaveBack()) {
            return;
        }
        CXDialogSkeleton autoCompletionList = new CXDialogSkeleton(mainFrame, new AutoCompletionListPanel(this), 3);
        autoCompletionList.setTitle(bundle.getString("AutoCompletionList"));
        autoCompletionList.setModal(true);
        autoCompletionList.setResizable(true);
        autoCompletionList.ensureMinimumSize();
        autoCompletionList.show();
    }

    /** shows CodingList for Export */
    public void menuAction_exportCodingList () {
        if (!validateAndSaveBack()) {
            return;
        }
        CXDialogSkeleton exportCodingList = new CXDialogSkeleton(mainFrame, new ExportCodingListPanel(this), 3);
        exportCodingList.setTitle(bundle.getString("ExportCodingList"));
        exportCodingList.setModal(true);
        exportCodingList.setResizable(true);
        exportCodingList.ensureMinimumSize();
        exportCodingList.show();
    }

    /** shows additional file list */
    public void menuAction_addFileList () {
        if (!validateAndSaveBack()) {
            return;
        }
        CXDialogSkeleton addFileList = new CXDialogSkeleton(mainFrame, new AdditionalFileListPanel(this), 3);
        addFileList.setTitle(bundle.getString("AddFileList"));
        addFileList.setModal(true);
        addFileList.setResizable(true);
        addFileList.ensureMinimumSize();
        addFileList.show();
    }

    /** Copies the current selected marked text. */
    public void menuAction_copy () {
        JTextComponent text = null;
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Cast the FocusOwner ...");
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
            }
            // Focus moves back to the previous component, which is expected to be the text field
            // that held focus before the menu was used; a component that is not a text component
            // ends the copy with a logged error.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
            }
            text = (JTextComponent) KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Cast was sucessful!");
            }
        } catch (ClassCastException cce) {
            LOGGER.error("Copy text failed");
            return;
        }
        // now copy the text to the clipboard
        text.copy();
        // After copying, the selection is collapsed to position 0 so the copied text no longer
        // appears selected.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Text copied");
        }

        // change the selected text back to the old selection
        text.select(0, 0);
    }

    public void menuAction_import () {
        if (!validateAndSaveBack())
            return;
        // updateAfterSave afterwards refreshes the recent files and the visible tab with the
        // imported content.
        QuestioningImporter importer = new QuestioningImporter((EditorUIPanel) mainFrame.getUIPanel(), this);
        importer.doAction(model.getQuestioning());
        updateAfterSave();
    }

    @Override
    public void updateEnableStateOfPropertyTabs () {
        // "nui" questions disable both the special-answers and the details tab, "media" questions
        // only the special-answers tab, and other types enable both. A selected chapter delegates
        // to chapterPanel.
        if (actualQuestion != null) {
            if (actualQuestion.getType().equalsIgnoreCase("nui")) {
                setEnabledQuestionTab(false);
                setEnabledDetailsTab(false);
            } else if (actualQuestion.getType().equalsIgnoreCase("media")) {
                setEnabledQuestionTab(false);
                setEnabledDetailsTab(true);
            } else {
                setEnabledQuestionTab(true);
                setEnabledDetailsTab(true);
            }
        }
        if (actualChapter != null) {
            chapterPanel.updateEnableStateOfPropertyTabs();
        }
    }

    /** Enables or disables the special answers tab. */
    private void setEnabledQuestionTab (boolean enabled) {
        // Toggles the tab at CODING_PANEL_IDX. Before the tabs exist nothing happens; when the
        // disabled tab is selected, the question tab is selected instead.
        if (null != questionPropertiesTabbedPane && questionPropertiesTabbedPane.getComponentCount() > 1) {
            questionPropertiesTabbedPane.setEnabledAt(CODING_PANEL_IDX, enabled); // activates spez. answers
            if (!enabled && questionPropertiesTabbedPane.getSelectedIndex() == CODING_PANEL_IDX) {
                questionPropertiesTabbedPane.setSelectedIndex(QUESTION_PANEL_IDX);
            }
        }
    }

    /** Enables or disables the details tab. */
    private void setEnabledDetailsTab (boolean enabled) {
        // Same guard and fallback for the details tab.
        if (null != questionPropertiesTabbedPane && questionPropertiesTabbedPane.getComponentCount() > 1) {
            questionPropertiesTabbedPane.setEnabledAt(DETAIL_PANEL_IDX, enabled);
            if (!enabled && questionPropertiesTabbedPane.getSelectedIndex() == DETAIL_PANEL_IDX) {
                questionPropertiesTabbedPane.setSelectedIndex(QUESTION_PANEL_IDX);
            }
        }
    }

    @Override
    public void updateContentOfSelectedPropertyTab () {

        // A question refreshes only the selected tab; the other tabs are filled when they are
        // selected, through the tab selection model.
        if ((actualQuestion != null) && (null != questionPropertiesTabbedPane)
                && (questionPropertiesTabbedPane.getComponentCount() > 1)
                && (questionPropertiesTabbedPane.getSelectedComponent() != null)) {
            ((ValidateableQuestionPanel) questionPropertiesTabbedPane.getSelectedComponent()).fill(actualQuestion);
        }
        if (actualChapter != null) {
            // A non-root chapter is filled with its child count from the selected node; the root
            // fills infoPanel when it exists.
            if (actualChapter.getId() != 0) {
                if (chapterPanel != null) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) questionNavigationTree.getLastSelectedPathComponent();                    
                    if (node != null){
                        chapterPanel.fill(model.getQuestioning(), actualChapter, node.getChildCount());
                        chapterPanel.setRefreshTreeCallback(questionNavigationTree);                        
                    }
                }
            } else {
                if (infoPanel != null) {
                    infoPanel.fill(model.getQuestioning());
                }
            }
        }
    }

    @Override
    public boolean validateAndSaveBack () {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("validate actual panel and save back content");
        }
        // Picks the panel being edited: infoPanel for the root chapter, chapterPanel for other
        // chapters, or the selected tab for a question. With nothing open, validation passes.
        ValidateablePanel actualPanel = null;
        if (actualChapter != null) {
            if (actualChapter.getId() == 0) {
                actualPanel = infoPanel;
            } else {
                actualPanel = chapterPanel;
            }
        } else if (actualQuestion != null) {
            // A question no longer in the questioning, for example one that was just removed,
            // passes without validating or saving stale panel content.
            if (!model.getQuestioning().getQuestion().contains(actualQuestion)) {
                return true;
            }
            actualPanel = (ValidateablePanel) questionPropertiesTabbedPane.getSelectedComponent();
        }
        // validate actual panel
        boolean validationOK = true;
        if (null != actualPanel) {
            // Only when validation passes is the panel's data written back and the tree labels
            // refreshed; a failure returns false and leaves the model unchanged.
            validationOK = actualPanel.validate3rdLevel(0);
            // save back tabs, if OK
            if (!validationOK) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("validation FAILED, not save back content");
                }
                return false;
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("validation OK, save back content");
                }
                // ask all panels to save back
                actualPanel.saveBack();
                questionNavigationTree.updateAllNodes();
                return true;
            }
        }
        return true;
    }

    /**
     * Shows the warnings of a transaction, a single one directly, several ones behind a details button.
     */
    public void showTransactionMessages (Hashtable messageTable) {
        // Only messages of kind "warning" are shown: one message directly, several behind a
        // summary dialog whose Details button lists them until OK or close is chosen.
        if (messageTable == null || messageTable.isEmpty())
            return;
        // show warnings
        Vector warnings = MQFTransactionTextHelper.getMessageTexts("warning", messageTable);
        if (warnings.size() > 0) {
            if (warnings.size() == 1) {
                JOptionPane.showMessageDialog(this, warnings.get(0), resCore.getString("warning"),
                    JOptionPane.WARNING_MESSAGE);
            } else {
                int option = -1;
                Object[] buttons = { resCore.getString("Ok"), resCore.getString("details") };
                do {
                    option =
                        JOptionPane.showOptionDialog(this, bundle.getString("transaction_warning_message"),
                            resCore.getString("warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                            null, buttons, buttons[0]);
                    if (option == 1) {
                        HintDialog diag =
                            new HintDialog(QuestEditorApplication.getQuestAppFrame(), resCore.getString("warning"),
                                warnings, null);
                        diag.show();
                    }
                } while (option == 1);
            }
        }
    }

    public void showQuestioningCompletionDialog (boolean isOnSaveCheck) {
        // A missing questioning is a programming error and throws IllegalStateException. During a
        // save check, the dialog appears only when the collector found at least one message; a
        // manual check always shows it.
        Questioning qning = model.getQuestioning();
        if (null == qning) {
            throw new IllegalStateException("No questioning");
        }
        if (!validateAndSaveBack()) {
            return;
        } else {
            QuestioningOnSaveMessageCollector questioningChecker =
                new QuestioningOnSaveMessageCollector(qning, idPositionMap, model.getIdFactory());
            questioningChecker.checkAll();
            TreeModel completionMessages = questioningChecker.buildTreeModel();
            if (!isOnSaveCheck || completionMessages.getChildCount(completionMessages.getRoot()) > 0) {
                String header = bundle.getString("QuestioningCheckResultDialog_general_title");
                String footer = bundle.getString("QuestioningCheckResultDialog_general_footer");

                JTree messageTree = new JTree(completionMessages);
                messageTree.setCellRenderer(new QuestioningOnSaveMessageTreeCellRenderer());
                messageTree.setRootVisible(false);
                int insetBorder = 3;
                messageTree.setBorder(BorderFactory.createEmptyBorder(insetBorder, insetBorder, insetBorder, insetBorder));
                I18nNodeTreeUtil.expandAll(messageTree);

                HintDialog diag = new HintDialog(mainFrame, header, messageTree, footer);
                diag.setSize(new Dimension(780, 500));
                diag.setLocationRelativeTo(QuestApplication.getQuestAppFrame());
                diag.setVisible(true);
            }

        }
    }

    private void showAutomaticChangesDialogOnSave () {
        // Only informs the user; doAutomaticChangesOnSave fills the missing project name later in
        // preprocessSave.
        if (StringUtil.isNullOrEmptyString(model.getQuestioning().getProjectName())) {
            JOptionPane.showMessageDialog(QuestEditorApplication.getQuestAppFrame(), bundle
                .getString("project_name_not_set"));
        }
    }

    private void doAutomaticChangesOnSave (PMCEvent e) {
        Questioning questioning = model.getQuestioning();
        // A missing project name is taken from the chosen file's name without its extension and
        // cut to 30 characters: a 40-character name keeps only its first 30.
        if (StringUtil.isNullOrEmptyString(questioning.getProjectName())) {
            // no projectname -> use the file name without its last extension
            String fileName = pmController.getChosenFile().getName();
            fileName = FileUtil.cutExtension(fileName);

            if (fileName.length() > 30) {
                fileName = fileName.substring(0, 30);
            }
            questioning.setProjectName(fileName);
        }
    }

    @Override
    public String getLang () {
        return lang;
    }

    /**
     * Creates a new file.
     */
    @Override
    public void menuAction_new () {
        // A new questionnaire needs no conversion check. The root is then selected and the first
        // question of the new questioning enters the varname context, so a new questionnaire has
        // to contain at least one question.
        qningConverted = true;
        conversionCheckIsNecessaryOnSave = false;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("menuAction_new");
        }
        if (pmController != null && model != null) {
            QuestEditorApplication.setWaitCursor();
            pmController.performNew();
            QuestEditorApplication.setStandardCursor();
            // always select questioning
            questionNavigationTree.selectNodeOfUserObject(null);

            Questioning qning = model.getQuestioning();
            Question newQuestion = qning.getQuestion().get(0);
            varnameValidator.addQuestionToContext(qning, newQuestion,
                new QuestionWrapper(qning, newQuestion).getChapter());
        }
    }

    private void preprocessSave (PMCEvent e) {
        // Order matters: the project name is filled before the varname warning, and versioning
        // runs last because it can still abort the save.
        QuestEditorApplication.setWaitCursor();
        doAutomaticChangesOnSave(e);
        checkVarnames();
        processVersioning(e);
    }

    /**
     * Check, if all varnames in questioning are valid, i.e. not empty and unique.
     */
    private void checkVarnames () {
        // Invalid question varnames, dynamic-chapter varnames and global variables produce a
        // single warning dialog; the save goes on regardless.
        List qnErrorList = varnameValidator.getInvalidQuestions(model.getQuestioning());
        List dynChapterErrorList = varnameValidator.getInvalidDynChapterVarnames(model.getQuestioning());
        List gvErrorList = QuestioningCheck.getInvalidGlobalVarnames(model.getQuestioning());
        if ((qnErrorList != null && qnErrorList.size() > 0) || (gvErrorList != null && gvErrorList.size() > 0)
                || (dynChapterErrorList != null && dynChapterErrorList.size() > 0)) {
            JOptionPane.showMessageDialog(this, messageBundle.getString("error_open_var_gv_miss"), resCore
                .getString("warning"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Handles all changes to the questionnaire which have to be done after any version change.
     * 
     * @param e Save event; its source controller aborts the save if the user declines
     */
    private void processVersioning (PMCEvent e) {
        // Without a source controller nothing is versioned. Without version changes, only a
        // missing version is set to 1.
        CXPersistentModelController pmController = (CXPersistentModelController) e.getSource();
        if (null == pmController) {
            return;
        }
        Vector changeDetails = model.getVersioningChangesDetails();
        if (changeDetails == null || changeDetails.size() == 0) {
            // no changes
            if (!model.hasVersion()) {
                // the first version
                model.setVersion(1);
            }
            return;
        } else {
            String dialogMessage = new String();
            // there are changes -> increment version?
            if (model.containsResults()) {
                dialogMessage =
                    bundle.getString("Versionswechsel",
                        new String[] { bundle.getString("Versionswechsel_delete_results") });
            } else {
                dialogMessage = bundle.getString("Versionswechsel", new String[] { "" });
            }
            // increment and delete results or dont save?
            int option = -1;
            // Buttons are yes (0), no (1) and details (2). Yes raises the version by one and
            // deletes results, details shows the changes and asks again, and no or closing the
            // dialog (-1) aborts the save.
            do {
                Object[] buttons = { bundle.getString("yes"), bundle.getString("no"), resCore.getString("details") };
                option =
                    JOptionPane.showOptionDialog(mainFrame, dialogMessage, bundle.getString("Hinweis"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, buttons, buttons[0]);
                if (option == 0) {
                    // increment version
                    model.getQuestioning().setVersion(model.getQuestioning().getVersion().intValue() + 1);
                    // delete results
                    model.deleteResults();
                } else if (option != 2) {
                    // do not save at all
                    pmController.abortSave();
                    return;
                } else {
                    QuestioningCheckResultDialog diag =
                        new QuestioningCheckResultDialog(mainFrame, changeDetails, 2);
                    diag.setVisible(true);
                }
            } while (option == 2);
        }
    }

    /**
     * Opens a questionnaire chosen by the user.
     * 
     * @throws MQuestCoreException
     *             during opening file.
     */
    public void open () throws MQuestCoreException {
        open(null);
    }

    /**
     * Opens the saved document.
     * 
     * @param file to open; null if opencommando coming from frontEnd
     * @throws MQuestCoreException
     *             during opening file.
     */
    public void open (File file) throws MQuestCoreException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("open(File)");
        }
        try {
            // A null file opens the chooser; a given file is opened directly behind a wait cursor.
            if (file == null) {
                pmController.performOpen();
            } else {
                QuestEditorApplication.setWaitCursor();
                pmController.performOpen(file);
            }
            // file has been chosen and operation has not been aborted
            if (pmController.getChosenFile() != null && !pmController.isOperationAborted()) {
                try {
                    // The converter brings an older questionnaire up to the application version. A
                    // conversion or a pending check writes a backup named with "old" and tells the
                    // user; any failure in this block becomes a RETRIEVE_NO_COMPATIBLE error.
                    QuestioningConverter converter = new QuestioningConverter(model.getQuestioning());
                    qningConverted =
                        converter.convertQning(model, model.getMQuestQningVersion(),
                            MQuestVersionStrings.applFullVersionID);
                    conversionCheckIsNecessaryOnSave = converter.isConversionCheckOnSaveNecessary();

                    if (qningConverted || conversionCheckIsNecessaryOnSave) {
                        model.createBakFile("old");
                        QuestEditorApplication.setStandardCursor();
                        JOptionPane.showMessageDialog(this, messageBundle.getString("coversion_occured"), resCore
                            .getString("information"), JOptionPane.INFORMATION_MESSAGE);
                    }

                    // sync lang
                    currentLangSelection = new QuestioningWrapper(model.getQuestioning()).getDefaultLanguage();
                    // update GUI, reload idMaps
                    updateGUI();
                    questionNavigationTree.selectNodeOfUserObject(null);
                    // checkvars
                    checkVarnames();
                    generateAnswIdMap();
                } catch (Exception e) {
                    QuestEditorApplication.setStandardCursor();
                    throw new MQuestCoreException(e, MQuestErrorCodes.RETRIEVE_NO_COMPATIBLE);
                }

                // mark model as modified, so auto update can be performed on
                // save
                if (!MQuestVersionStrings.applFullVersionID.equals(model.getMQuestQningVersion())) {
                    model.setVersionModified(true);
                }

            }
            QuestEditorApplication.setStandardCursor();
        } catch (Exception ex) {
            LOGGER.error("Error opening file.", ex);
            QuestEditorApplication.setStandardCursor();
            MQuestCoreException openException = new MQuestCoreException(ex, MQuestErrorCodes.OPEN);
            String fileName = (file != null) ? file.getName() : "";
            // handle UserMessage of MQuestCoreException
            if (ex instanceof MQuestCoreException) {
                if (((MQuestCoreException) ex).getType() == MQuestErrorCodes.NO_WRITE_PERMISSION_PARENT_DIR) {
                    String dirName = (file != null) ? file.getParent() : "";
                    handleException(ex, new String[] { dirName });
                } else {
                    handleException(ex, new String[] { fileName });
                }
            } else {
                handleException(openException, new String[] { fileName });
            }
            // opening failed: release the lock of the questionnaire
            if (model != null) {
                model.releaseLock();
            }
            throw openException;
        }
    }

    /**
     * Applies questionaire's default language
     */
    public void applyQnnaireDefaultLanguage () {
        // lang and currentLangSelection both take the questionnaire's default language, then the
        // tree labels and the visible tab are redrawn in it.
        currentLangSelection = new QuestioningWrapper(model.getQuestioning()).getDefaultLanguage();
        lang = currentLangSelection;
        questionNavigationTree.setNewLanguage(currentLangSelection);
        updateContentOfSelectedPropertyTab();
    }

    /**
     * Handles exceptions occurred during i/o operations.
     * 
     * @param ex Exception
     */
    private void handleException (Exception ex) {
        this.handleException(ex, null);
    }

    /**
     * Handles exceptions occurred during i/o operations.
     * 
     * @param ex The occured exception to be handled
     * @param insertTextValues Values inserted into the error message text
     */
    private void handleException (Exception ex, String[] insertTextValues) {
        // Every error dialog is routed through QuestAppExceptionHandler with the application frame
        // and this class's logger; insertTextValues fill placeholders in the message.
        QuestAppExceptionHandler.handleException(QuestEditorApplication.getQuestAppFrame(), LOGGER, ex, insertTextValues);
    }

    // ------------------------------------------
    // Menu-Action-Methods
    // ------------------------------------------
    @Override
    public void menuAction_saveAs () {
        delegateToPMController(SAVE_AS_MODE);
    }

    @Override
    public void menuAction_save () {
        delegateToPMController(SAVE_MODE);
    }

    /** Method to start the MQuest emulator in a new JVM */
    public void menuAction_startMQuest (boolean quickTestMode) {
        if (!validateAndSaveBack()) {
            return;
        }
        // An unsaved questionnaire must be saved before the emulator starts: cancelling, or a save
        // that leaves the model unstored, ends the action.
        if (!model.isStored()) {
            Object[] buttons = { bundle.getString("Save_Changes?"), bundle.getString("Cancel") };
            int option =
                JOptionPane.showOptionDialog(mainFrame, bundle.getString("save4use_emulator"),
                    bundle.getString("Hinweis"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, buttons, buttons[0]);
            if (option != 0) {
                return;
            }
            delegateToPMController(SAVE_MODE);
            if (!model.isStored()) {
                // save failed.
                return;
            }
        }
        // get the node selected
        DefaultMutableTreeNode node =
            (DefaultMutableTreeNode) questionNavigationTree.getLastSelectedPathComponent();
        try {
            // The selected tree element is passed as the start point, together with the quick-test
            // flag.
            mQuestEmulatorStarter.startMQuest(node.getUserObject(), quickTestMode);
        } catch (MQuestCoreException e) {
            handleException(e);
        }
    }

    public void menuAction_close () {
        QuestEditorApplication.setWaitCursor();
        // isClosing stays true for the whole close, so the tab selection model and
        // operationPerformed behave differently while the controller runs.
        isClosing = true;
        delegateToPMController(CLOSE_MODE);
        isClosing = false;
        QuestEditorApplication.setStandardCursor();
    }

    public void menuAction_changeHistory () {
        if (validateAndSaveBack()) {
            WaitingScreen ws =
                new WaitingScreen(mainFrame, bundle.getString("loading"), bundle.getString("change_history_title"),
                    true);
            // The dialog is built inside a command run by the backend adapter behind a waiting
            // screen, and then shown on the event thread via invokeLater.
            CXAbstractCommandoAdapter cmd = new CXAbstractCommandoAdapter(ws) {
                public void execute () {
                    final ChangeHistoryDialog changeHistoryDialog =
                        new ChangeHistoryDialog(mainFrame, changeHistory);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run () {
                            changeHistoryDialog.setVisible(true);
                        }
                    });
                }
            };
            CXSwingBackEndAdapter.getBackendAdapter().processCommando(cmd);
        }
    }

    private void delegateToPMController (int mode) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("menuAction_saveAs");
        }
        // currentMode must be set before the controller runs, because savePrepared reads it during
        // the operation.
        currentMode = mode;
        try {
            if (mode == SAVE_MODE) {
                pmController.performSave();
            } else if (mode == SAVE_AS_MODE) {
                pmController.performSaveAs();
            } else if (mode == CLOSE_MODE) {
                pmController.performClose();
            }
        } catch (MQuestCoreException mqfex) {
            // parent directory not writable -> offer save as
            if (mqfex.getType() == MQuestErrorCodes.NO_WRITE_PERMISSION_PARENT_DIR) {
                handleException(mqfex, new String[] { "" });
                menuAction_saveAs();
            } else {
                handleException(mqfex);
            }
            if (mqfex.getType() == MQuestErrorCodes.CONSISTENCY) {
                log4j.error("The questionnaire XML is not consitent - exiting QuestEditor");
                mainFrame.dispose();
                System.exit(0);
            }
        } catch (CXPersistentModelController.CXDirectoryWriteprotectException dwex) {
            // the directory is write protected -> handleException
            handleException(dwex);
        } catch (CXPersistentModelController.CXFileWriteprotectException fwex) {
            handleException(fwex);
            // save as
            menuAction_saveAs();
        } catch (Exception ex) {
            handleException(new MQuestCoreException(ex, MQuestErrorCodes.SAVE));
        }
    }

    private void updateAfterSave () {
        updateRecentlyOpenedFilenames(model.getStore());
        updateContentOfSelectedPropertyTab();
    }

    /**
     * Updates the GUI after import of an qning of opening of a qning.
     * 
     */
    public void updateGUI () {
        // re-init all tree-dependent objects
        lang = model.getLanguage();
        initTree();
        initMyComponents();
        setPanelQning();
        updateRecentlyOpenedFilenames(model.getStore());
        updateContentOfSelectedPropertyTab();
        // set the saveActionState
        setSaveState(2);
        // set the saveAsActionState
        setSaveAsState(2);
        // set the closeActionState
        setCloseState(2);
        // set the closeAllActionState
        setCloseAllState(2);
        // set the Questioning - Action-State
        getMenuStateHashTable().put("QuestioningActionDesc",
            Integer.valueOf(2));
        // set the check-Menu Action-State
        getMenuStateHashTable().put("CheckMenuActionDesc",
            Integer.valueOf(2));

        getMenuStateHashTable().put("StartMQuestActionDesc",
        Integer.valueOf(2));

        getMenuStateHashTable().put("ExportActionDesc",
            Integer.valueOf(2));

        getMenuStateHashTable().put("QuestServerMenuActionDesc",
                Integer.valueOf(2));

        getMenuStateHashTable().put("AppletExportActionDesc",
                Integer.valueOf(2));

        getMenuStateHashTable().put("ImportActionDesc",
                Integer.valueOf(2));

       getMenuStateHashTable().put("QuantumExportActionDesc",
                Integer.valueOf(2));

        getMenuStateHashTable().put("StartMQuestQuickTestActionDesc",
               Integer.valueOf(2));
        
        // add quotas state
        getMenuStateHashTable().put("QuotasActionDesc", Integer.valueOf(2));
        
        // add edit, question and show change history state
        getMenuStateHashTable().put("EditActionDesc", Integer.valueOf(2));
        getMenuStateHashTable().put("QuestionActionDesc", Integer.valueOf(2));
        getMenuStateHashTable().put("ShowChangeHistoryActionDesc",
            Integer.valueOf(2));
        
        // enablingoptions implemented by custom-menu classes
        MenuHelperInterface menuHelper = getMenuHelperInterfaceImpl();
        if (menuHelper != null) {
            menuHelper.setInitialStates(getMenuStateHashTable(), getModel());
        }
        // fire the settings for all available state-actions
        CXMenuHelper.updateMenuState(mainFrame.getJMenuBar());
        CXToolBarHelper.updateToolBarState(mainFrame.getToolBar());
    }

    void setPanelQning () {
        // After open or new, each panel that edits questioning-wide data receives the current
        // questioning.
        fragePanel.setQuestioning(model.getQuestioning());
        spezialPanel.setQuestioning(model.getQuestioning());
        filterPanel.setQuestioning(model.getQuestioning());
        validationPanel.setQuestioning(model.getQuestioning());
        preBranchingPanel.setQuestioning(model.getQuestioning());
        postBranchingPanel.setQuestioning(model.getQuestioning());
        navigationPanel.setQuestioning(model.getQuestioning());
    }

    private MenuHelperInterface getMenuHelperInterfaceImpl () {
        // The class name comes from the core resource bundle; a missing or empty name, or a
        // failure to load or create the class, yields null and a log entry.
        String menuHelperInterfaceClassName =
            CXResourceBundleEnumCore.QuestCore.getBundle().getStringOrNullWithoutException("custom_menu_helper", false);
        if (menuHelperInterfaceClassName == null || "".equals(menuHelperInterfaceClassName)) {
            return null;
        }
        try {
            return (MenuHelperInterface) Class.forName(menuHelperInterfaceClassName).newInstance();
        } catch (Exception ex) {
            LOGGER.error("Could not initialize CustomQEMenuInterface " + menuHelperInterfaceClassName, ex);
            return null;
        }
    }

    /** Returns the model. */
    public MQFModel getModel () {
        return model;
    }

    /** Returns the CXPersistentModelController. */
    public CXPersistentModelController getPersistentModelController () {
        return pmController;
    }

    /** Returns the currentLangSelection. */
    @Override
    public String getCurrentLangSelection () {
        return currentLangSelection;
    }

    /**
     * Sets the currentLangSelection.
     */
    @Override
    public void setCurrentLangSelection (String currentLangSelection) {
        this.currentLangSelection = currentLangSelection;
    }

    /**
     * Updates the idMap of the answers of a question and all questions that contain a reference to that one.
     * 
     * @param question Question which answers might have changed
     */
    public void updateAnswerIdMap (Question question) {
        // Rebuilds the answer-id table of the question and of each question whose include-answers
        // point to it. For a question with id 7, every question with includeanswers quest 7 is
        // refreshed too.
        if (question != null && question.getAnswers() != null) {
            // update answIdPosition of the question(s)
            Hashtable questAnswIdMap = new QuestioningWrapper(model.getQuestioning()).getAnswIdMapForQuestion(question);
            answIdPositionMap.put(String.valueOf(question.getId()), questAnswIdMap);
            // update answIdPosition of all inserted questions
            for (Iterator<Question> questionIt = model.getQuestioning().getQuestion().iterator(); questionIt.hasNext();) {
                Question quest = questionIt.next();
                if (quest.getAnswers() != null && quest.getAnswers().getIncludeanswers() != null
                        && quest.getAnswers().getIncludeanswers().getQuest().intValue() == question.getId()) {
                    Hashtable inclQuestAnswIdMap =
                        new QuestioningWrapper(model.getQuestioning()).getAnswIdMapForQuestion(quest);
                    answIdPositionMap.put(String.valueOf(quest.getId()), inclQuestAnswIdMap);
                }
            }
        }
    }

    /**
     * The textlength of a textfield (e.g FragePanel) is derived from the width of the left panel: about 1/6 of its
     * width minus a margin. If the width of the panel changes, the text length changes too. The calculation is not
     * exact.
     */
    @Override
    public int getTextLength () {
        // With the left panel 370 pixels wide, (370 - 70) / 6 gives 50 characters; integer
        // division drops any remainder.
        return (jPanelLeft.getWidth() - 70) / 6;
    }

    /**
     * Check questioning for some errors, that have no influence, on previous saves.
     * 
     * @return true if no error occured, false otherwise and show dialog
     */
    private boolean validateOnSave () {
        // Any chapter-matrix error is shown as a dialog and blocks the save through savePrepared.
        String error = new QuestioningWrapper(model.getQuestioning()).validateChapterMatrix();
        if (null != error) {
            JOptionPane.showMessageDialog(mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Signals a failed question paste; pasteQuestion wraps any other exception in it, and
     * jbPasteQActionPerformed catches it as a plain Exception.
     */
    private class PasteException extends Exception {

        /**
         * Comment for <code>serialVersionUID</code>
         */
        private static final long serialVersionUID = 7922997678796848568L;

        public PasteException () {
            super();
        }

        public PasteException (Exception e) {
            super(e);
        }
    }

    /**
     * @return Returns the varnameValidator.
     */
    @Override
    public VarnameValidator getVarnameValidator () {
        return varnameValidator;
    }

}
