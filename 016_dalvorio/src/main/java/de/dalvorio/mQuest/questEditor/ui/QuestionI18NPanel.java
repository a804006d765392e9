/*
 * Swing panel that edits one question in one language: its text, an optional title, its own
 * answers and the source question whose answers it includes. The constructor only builds the
 * layout. setQuestioning then supplies the questionnaire, the code switcher and the source combo
 * box, and fill copies the stored texts for lang into the widgets and rebuilds the answer panel.
 * Edits go back into the Question through saveBack. Each answer-changing button first calls
 * saveBack, then changes the answer list and reports to the AnswerChangeListener. validate3rdLevel
 * checks the content, stopping at the first failure.
 */
package de.dalvorio.mQuest.questEditor.ui;

import com.sixlegs.image.png.PngImage;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.core.gui.icons.IconLoader;
import de.dalvorio.core.util.ComponentHierarchy;
import de.dalvorio.mQuest.j2se.constants.MQuestConstants;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireContextContainer;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Header;
import de.dalvorio.mQuest.jaxb.questioning.Includeanswers;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Questioningmode;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.IncludeAnswersType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.qe.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.qe.questCore.util.ImageLoader;
import de.dalvorio.mQuest.questCore.conversion.QuestioningModeSwitcher;
import de.dalvorio.mQuest.questCore.conversion.QuestioningValidator;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;
import de.dalvorio.mQuest.questEditor.tools.UndoRedoManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * 
 * Panel to display a complete question - answers included.
 * 
 */
public class QuestionI18NPanel extends JPanel
    implements ValidateableQuestionPanel, IQuestionI18NButtonListener, ILanguagePanel, IAnswerCodeValidationMessageCallback
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(QuestionI18NPanel.class);
    private static final CXResourceBundleEnumApp EDITOR_BUNDLE = CXResourceBundleEnumApp.questEditorI18N;
    private static final CXResourceBundleEnumApp VALIDATION_BUNDLE = CXResourceBundleEnumApp.questEditorValidation;
    private static final CXResourceBundleEnumApp IMAGES_BUNDLE = CXResourceBundleEnumApp.actionDescImages;
    /**
     * Upper bound in pixels on heatmap image width, enforced by validateImageSize; height is not
     * checked.
     */
    private static final int MAX_HEATMAP_IMAGE_SIZE = 1024;

    /**
     * Loaded once for the class and shown beside answerCodeVsIndexLabel whenever that label is
     * visible.
     */
    private static final ImageIcon IMAGE_ICON_WARNING = ImageLoader.getImageIcon(IMAGES_BUNDLE
            .getString("completionMessageWarningNodeIcon"));

    /**
     * Holds the include radio buttons in rows 0 to 3, an optional hint label and, below them, the
     * source combo box that setQuestioning adds.
     */
    private JPanel jPanelIncludeAnswers;
    private JPanel questionTitlePanel;

    /**
     * Holds the AnswerPanel in row 0 and a weighted filler panel in row 77 that keeps the answer
     * panel at the top; fill clears and rebuilds both.
     */
    private JPanel jPanel4;
    /**
     * Root content inside jScrollPane1, stacking the title panel, text panel, default-value panel,
     * drag-and-drop label panel and the tab area jPanel2.
     */
    private JPanel jPanel3;
    private JPanel jPanel2;
    private JPanel questionTextPanel;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPaneAnswers;
    private JScrollPane jScrollPane1;
    /**
     * Makes the four include radio buttons mutually exclusive; initMyComponents fills it after
     * initComponents has created the buttons.
     */
    private ButtonGroup butGroupAddAnswers;
    private JButton jbLess;

    /**
     * Second tab of jTabbedPane1 (index 1), which initComponents disables for one choice type.
     */
    private JPanel jpAddAntworten;

    private JButton jbMore;
    private JRadioButton jrbAll;
    private JRadioButton jrbAllNotSelected;
    private JRadioButton jrbAllSelected;

    /**
     * Question text for lang; fill loads it and saveQuestionText writes it back with references
     * converted.
     */
    private JTextArea jtaFrage;
    /**
     * Title text; enabled only while jcbHeader is ticked, and emptied when it is unticked.
     */
    private JTextField jtfHeader;

    private JTabbedPane jTabbedPane1;

    private JPanel jpAntworten;

    private JRadioButton jrbNoAdditional;

    private JCheckBox jcbHeader;

    /*
     * JComboBox to hold the combo box model for the "answers to be included from": Here contained: All questions that have
     * answers!
     */
    private CXComboBox jcMCQuestions;

    /** UI default answer optioned for this question. */
    private I18NUIDefaultValuePanel i18NUIDefaultValuePanel;

    /** Questioning. */
    private Questioning questioning;

    /** Question. */
    private Question question;

    /** Language. */
    protected String lang = "en";

    /**
     * Hidden until applyAnswerCodeVsIndexInfoVisibility finds that answer codes and answer
     * positions disagree.
     */
    private JLabel answerCodeVsIndexLabel;

    /**
     * Set through setAnswerChangeListener; receives updatePanels after answer list changes and
     * includeAnswersHasChanged after include changes.
     */
    private AnswerChangeListener valueChangeListener = null;

    /** This is the model for the column combo box. */
    CXComboBoxModel model = new CXComboBoxModel();

    /**
     * Supplies the model maps of question and answer id positions, the image table and attachment
     * handling that most save and check steps need.
     */
    private MainPanel main = null;

    /**
     * Assigned only by initAnswerPanel, which fill calls, so fill must have run before saveBack,
     * the answer buttons or validation use it.
     */
    private AnswerPanel answPanel;
    private JButton jbDefineImapCoord;
    private JButton jbDown;
    private JButton jbUp;
    /** Button to generate missing codes */
    private JButton jbGenerateCodes;
    private JButton jbPasteAnswers;

    /**
     * May be null; when set, saving the question text asks it to update the selected navigation
     * node.
     */
    private final IRefreshQuestionNavigationTree refreshTree;

    /**
     * Created in setQuestioning; remove, move and the generate button reset answer codes through
     * it, and in LIVE mode new answers get generated codes.
     */
    private QuestioningModeSwitcher questioningModeSwitcher;

    /**
     * Edits the drag-and-drop minimum and maximum labels; filled, saved and validated together
     * with the rest of the panel.
     */
    private I18NDnDMinMaxLabelPanel i18nDnDLabelPanel;

    /**
     * Constructor.
     * 
     * @param question Question.
     * @param lang Language.
     * @param main Main panel of the dialog.
     * @param refreshTree
     */
    public QuestionI18NPanel(Question question, String lang, MainPanel main, IRefreshQuestionNavigationTree refreshTree)
    {
        this.lang = lang;
        this.main = main;
        this.question = question;
        this.refreshTree = refreshTree;

        // initComponents must come first because initMyComponents groups the radio buttons it
        // creates. The questioning is not set here, so setQuestioning must be called before fill,
        // which returns early without one.
        initComponents();
        initMyComponents();
    }

    /** Init the components. */
    private void initComponents()
    {
        butGroupAddAnswers = new ButtonGroup();
        jScrollPane1 = new JScrollPane();
        questionTitlePanel = new JPanel();
        jPanel4 = new JPanel();
        jPanel3 = new JPanel();
        questionTextPanel = new JPanel();
        jScrollPane3 = new JScrollPane();
        jPanel2 = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        jTabbedPane1.setForeground(Color.BLACK);
        jpAntworten = new JPanel();
        jScrollPaneAnswers = new JScrollPane();
        jpAddAntworten = new JPanel();
        jScrollPane4 = new JScrollPane();
        jPanelIncludeAnswers = new JPanel();
        jcbHeader = new JCheckBox();

        setLayout(new GridBagLayout());

        // Each time the panel becomes visible, switches to the include tab if the question has an
        // empty own answer list and includes answers from elsewhere.
        addComponentListener(new ComponentAdapter()
        {

            @SuppressWarnings("unchecked")
            @Override
            public void componentShown(ComponentEvent evt)
            {
                // Questions without an answers element skip the tab choice;
                // chooseSelectedAnswerPanelInTabbedPane itself reads the answers element.
                if (question.getAnswers() != null)
                {
                    List<Answer> list = question.getAnswers().getAnswer();
                    chooseSelectedAnswerPanelInTabbedPane(list);
                }
            }
        });

        jPanel3.setLayout(new GridBagLayout());
        jPanel3.setMinimumSize(new Dimension(50, 30));
        jPanel3.setPreferredSize(new Dimension(50, 30));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

        questionTitlePanel.setLayout(new GridBagLayout());
        questionTitlePanel.setBorder(new TitledBorder(EDITOR_BUNDLE.getString("qn_title")));

        jcbHeader.setText(EDITOR_BUNDLE.getString("question_title_activate"));
        jcbHeader.setToolTipText(EDITOR_BUNDLE.getString("question_title_activate_tooltip"));
        // Ticking enables the title field. Unticking disables and empties it, and
        // saveQuestionHeader then drops the whole header from the question.
        jcbHeader.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jtfHeader.setEnabled(jcbHeader.isSelected());
                if (!jcbHeader.isSelected())
                {
                    jtfHeader.setText("");
                }
            }
        });

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 2, 3, 5);
        questionTitlePanel.add(jcbHeader, gridBagConstraints1);

        CXComponentMetaData meta = new CXComponentMetaData();
        meta.setNullable(true);
        meta.setType(0);
        // The title length limit comes from the validation bundle, with 60 as fallback.
        meta.setMaxLength(VALIDATION_BUNDLE.getBundle().getIntOrDefaultWithoutException("QuestionPanel.header.maxLength", 60));
        jtfHeader = new CXTextField(meta);
        jtfHeader.setColumns(50);
        // Registers the field with the editor's undo and redo handling, as is done for the
        // question text area.
        UndoRedoManager.register(jtfHeader);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 5);
        questionTitlePanel.add(jtfHeader, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 10, 0, 10);
        jPanel3.add(questionTitlePanel, gridBagConstraints1);

        questionTextPanel.setLayout(new GridBagLayout());
        questionTextPanel.setBorder(new TitledBorder(EDITOR_BUNDLE.getString("Frage")));

        jScrollPane3.setMinimumSize(new java.awt.Dimension(44, 112));
        jScrollPane3.setPreferredSize(new java.awt.Dimension(553, 112));

        meta = new CXComponentMetaData();
        meta.setNullable(true);
        meta.setType(0);
        meta.setMaxLength(VALIDATION_BUNDLE.getBundle().getIntOrDefaultWithoutException("QuestionPanel.text.maxLength", -1));
        jtaFrage = new JTextArea();
        jtaFrage.setColumns(50);
        jtaFrage.setLineWrap(true);
        jtaFrage.setWrapStyleWord(true);
        UndoRedoManager.register(jtaFrage);

        jScrollPane3.setViewportView(jtaFrage);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(0, 5, 5, 5);
        questionTextPanel.add(jScrollPane3, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.3;
        gridBagConstraints1.insets = new Insets(5, 10, 5, 10);
        jPanel3.add(questionTextPanel, gridBagConstraints1);

        // Default-answer editor for this question and language; it receives the questioning in
        // setQuestioning and is saved and validated with this panel.
        i18NUIDefaultValuePanel = new I18NUIDefaultValuePanel(question, lang, main);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.0;
        gridBagConstraints1.insets = new Insets(0, 10, 10, 10);
        jPanel3.add(i18NUIDefaultValuePanel, gridBagConstraints1);
        
        // Sits in the same grid row as the default-value panel; the minimum size set below keeps
        // it from collapsing.
        i18nDnDLabelPanel = new I18NDnDMinMaxLabelPanel(question, lang);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 10, 10, 10);
        jPanel3.add(i18nDnDLabelPanel, gridBagConstraints1);
        i18nDnDLabelPanel.setMinimumSize(new Dimension(200, 105));


        jPanel2.setLayout(new GridBagLayout());

        jPanel4.setLayout(new GridBagLayout());

        jScrollPaneAnswers.setViewportView(jPanel4);
        // Scroll step for the answer list, taken from the shared scrolling-speed constant.
        jScrollPaneAnswers.getVerticalScrollBar().setUnitIncrement(MQuestConstants.SCROLLING_SPEED);
        jScrollPaneAnswers.setMinimumSize(new java.awt.Dimension(80, 100));

        // panel for answers and buttons
        jpAntworten.setLayout(new GridBagLayout());

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 7;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.0;
        gridBagConstraints1.weighty = 0.0;
        gridBagConstraints1.insets = new Insets(10, 10, 0, 10);
        // The warning label spans the seven button columns of row 2 and starts hidden.
        answerCodeVsIndexLabel = new JLabel(EDITOR_BUNDLE.getString("warning_answer_code_vs_index_label"), IMAGE_ICON_WARNING,
                JLabel.LEFT);
        answerCodeVsIndexLabel.setVisible(false);
        jpAntworten.add(answerCodeVsIndexLabel, gridBagConstraints1);

        // The same constraints object is reused, so gridx 0 and gridwidth 7 carry over and the
        // answer scroll pane in row 1 also spans the button columns.
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.7;
        gridBagConstraints1.insets = new Insets(10, 10, 0, 10);
        gridBagConstraints1.gridy = 1;
        jpAntworten.add(jScrollPaneAnswers, gridBagConstraints1);

        // Tab 0 title depends on the question type; see getAnswerTabTitle.
        String tabTitle = getAnswerTabTitle();
        jTabbedPane1.addTab(tabTitle, null, jpAntworten, ""); //$NON-NLS-1$

        jpAddAntworten.setLayout(new GridBagLayout());
        jPanelIncludeAnswers.setLayout(new GridBagLayout());

        jrbAllSelected = new JRadioButton();
        jrbAllNotSelected = new JRadioButton();
        // For drag-and-drop types the selected and not-selected buttons are created but never
        // added to the panel, so only "all" and "no additional" can be seen. The other two still
        // join the button group in initMyComponents.
        if (QuestionType.isTypeDragAndDrop(question.getType()))
        {
            // no selected and no not selected for dnd
        } else
        {
            jrbAllSelected.setText(EDITOR_BUNDLE.getString("all_selected_answers"));
            // The codes 1, 2 and 3 passed by the three buttons are the same codes that
            // jrbNoAdditionalStateChanged and refreshIncludedAnswersPanel map back to buttons. A
            // ChangeListener also fires on programmatic setSelected calls.
            jrbAllSelected.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent evt)
                {
                    jrbStateChanged(evt, 1);
                }
            });
            gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new Insets(5, 10, 0, 0);
            jPanelIncludeAnswers.add(jrbAllSelected, gridBagConstraints1);

            jrbAllNotSelected.setText(EDITOR_BUNDLE.getString("all_not_selected_answers"));
            jrbAllNotSelected.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent evt)
                {
                    jrbStateChanged(evt, 2);
                }
            });
            gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new Insets(5, 10, 0, 0);
            jPanelIncludeAnswers.add(jrbAllNotSelected, gridBagConstraints1);
        }

        jrbAll = new JRadioButton();
        jrbAll.setText(EDITOR_BUNDLE.getString("alle_Antworten"));
        jrbAll.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                jrbStateChanged(evt, 3);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(5, 10, 0, 0);
        jPanelIncludeAnswers.add(jrbAll, gridBagConstraints1);

        jrbNoAdditional = new JRadioButton();
        jrbNoAdditional.setText(EDITOR_BUNDLE.getString("no_additional_answers"));
        // An ActionListener fires on user clicks but not on setSelected, so the programmatic
        // selection in refreshIncludedAnswersPanel does not run the removal check.
        jrbNoAdditional.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jrbNoAdditionalStateChanged();
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(10, 10, 0, 0);
        jPanelIncludeAnswers.add(jrbNoAdditional, gridBagConstraints1);

        jScrollPane4.setViewportView(this.jPanelIncludeAnswers);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jpAddAntworten.add(jScrollPane4, gridBagConstraints1);

        jTabbedPane1.addTab(EDITOR_BUNDLE.getString("Antworten_einbinden"), null, jpAddAntworten, "");

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(0, 10, 10, 10);
        jPanel2.add(jTabbedPane1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel3.add(jPanel2, gridBagConstraints1);

        jScrollPane1.setViewportView(jPanel3);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints1);

        // For choice type code 6 the include tab at index 1 is disabled and greyed; fill shows the
        // IMAP button for the same code.
        if (question != null && question.getChoicetype() != null
                && question.getChoicetype().equals(ChoiceType.matchType(6)))
        {
            jTabbedPane1.setEnabledAt(1, false);
            jTabbedPane1.setForegroundAt(1, Color.gray);
        } else
        {
            jTabbedPane1.setEnabledAt(1, true);
            jTabbedPane1.setForegroundAt(1, Color.black);
        }

        // The buttons go into row 2 of jpAntworten, below the warning label in row 0 and the
        // answer list in row 1.
        initAnswerButtons();
    }

    /**
     * Uses the answer_tab_title_dragndrop key when QuestionType.matchType returns 11, otherwise
     * the Antworten key.
     */
    private String getAnswerTabTitle()
    {
        String tabTitle = null;
        if (QuestionType.matchType(question.getType()) == 11)
        {
            tabTitle = EDITOR_BUNDLE.getString("answer_tab_title_dragndrop");
        } else
        {
            tabTitle = EDITOR_BUNDLE.getString("Antworten");
        }
        return tabTitle;
    }

    /**
     * Places the seven answer buttons left to right in row 2, with gridx going up by one per
     * button. A button shows an icon when one loads, otherwise a bundle text. With ImageLoader the
     * fallback happens on a null icon; with IconLoader it happens in the catch block.
     */
    private void initAnswerButtons()
    {
        Insets insets = new java.awt.Insets(5, 10, 10, 0);
        int gridx = 0;
        int gridy = 2;
        jbMore = new JButton();
        jbMore.setToolTipText(EDITOR_BUNDLE.getString("add_answer"));
        ImageIcon addImage = ImageLoader.getImageIcon(IMAGES_BUNDLE.getString("add2.png"));
        if (null != addImage)
        {
            jbMore.setIcon(addImage);
        } else
        {
            jbMore.setText(EDITOR_BUNDLE.getString("More"));
        }
        jbMore.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jbMoreActionPerformed();
            }
        });
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = gridx++;
        gridBagConstraints.gridy = gridy;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = insets;
        jpAntworten.add(jbMore, gridBagConstraints);

        jbLess = new JButton();
        jbLess.setToolTipText(EDITOR_BUNDLE.getString("Antwort_entfernen"));
        ImageIcon removeImage = ImageLoader.getImageIcon(IMAGES_BUNDLE.getString("delete2.png"));
        if (null != removeImage)
        {
            jbLess.setIcon(removeImage);
        } else
        {
            jbLess.setText(EDITOR_BUNDLE.getString("Less"));
        }
        jbLess.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jbLessActionPerformed();
            }
        });
        // Remove, up and down start disabled; updateButtons enables them once an answer row is
        // selected.
        jbLess.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = gridx++;
        gridBagConstraints.gridy = gridy;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = insets;
        jpAntworten.add(jbLess, gridBagConstraints);

        jbUp = new JButton();
        jbUp.setToolTipText(EDITOR_BUNDLE.getString("answ_tooltip_up_but"));
        String imageName = IMAGES_BUNDLE.getString("up");
        String buttonText = EDITOR_BUNDLE.getString("Up");

        // The text fallback for the up button runs only when IconLoader throws; a null icon just
        // leaves the button without one.
        try
        {
            ImageIcon image = IconLoader.get(imageName);
            if (null != image)
            {
                jbUp.setIcon(image);
            }
        } catch (Exception ex)
        {
            // icon is missing, fall back to text
            LOGGER.error("Image '" + imageName + "' not found.");
            jbUp.setText(buttonText);
        }
        jbUp.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent action)
            {
                jbMoveActionPerformed(true);
            }
        });
        jbUp.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = gridx++;
        gridBagConstraints.gridy = gridy;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = insets;
        jpAntworten.add(jbUp, gridBagConstraints);

        jbDown = new JButton();
        jbDown.setToolTipText(EDITOR_BUNDLE.getString("answ_tooltip_down_but"));
        ImageIcon image = ImageLoader.getImageIcon(IMAGES_BUNDLE.getString("down"));
        if (image != null)
        {
            jbDown.setIcon(image);
        } else
        {
            jbDown.setText(EDITOR_BUNDLE.getString("Down"));
        }
        jbDown.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent action)
            {
                jbMoveActionPerformed(false);
            }
        });
        jbDown.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = gridx++;
        gridBagConstraints.gridy = gridy;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = insets;
        jpAntworten.add(jbDown, gridBagConstraints);

        jbDefineImapCoord = new JButton();
        jbDefineImapCoord.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jbDefineImapCoord();
            }
        });
        try
        {
            image = IconLoader.get("image-24.png");
            if (null != image)
            {
                jbDefineImapCoord.setIcon(image);
            }
        } catch (Exception ex)
        {
            // icon is missing, fall back to text
            LOGGER.error("Image ' photo_scenery.png ' not found.");
            jbDefineImapCoord.setText("IMAP");
        }

        jbDefineImapCoord.setToolTipText(EDITOR_BUNDLE.getString("imap_coord_def"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = gridx++;
        gridBagConstraints.gridy = gridy;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = insets;
        // Hidden until fill finds choice type code 6; updateButtons then enables it only while an
        // answer is selected.
        jbDefineImapCoord.setVisible(false);
        jpAntworten.add(jbDefineImapCoord, gridBagConstraints);
        
        
        // Reads text from the system clipboard in pasteAnswers and adds one answer per non-blank
        // line.
        jbPasteAnswers = new JButton();
        jbPasteAnswers.setToolTipText("Paste multiple answers with multiple lines of text from your clipboard.");
        jbPasteAnswers.setIcon(ImageLoader.getImageIcon( "answer-paste-24.png" ));
        jbPasteAnswers.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                pasteAnswers();
            }
        }); 
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = gridx++;
        gridBagConstraints.gridy = gridy;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = insets;
        jpAntworten.add( jbPasteAnswers, gridBagConstraints );

        // button to generate missing answer codes
        jbGenerateCodes = new JButton();
        jbGenerateCodes.setToolTipText(EDITOR_BUNDLE.getString("generateAnswerCodes_tooltip"));
        // setIcon is called even with a null image; the text label is set only when no image was
        // loaded.
        image = ImageLoader.getImageIcon(IMAGES_BUNDLE.getString("generateAnswerCodes"));
        jbGenerateCodes.setIcon(image);
        if (null == image)
        {
            jbGenerateCodes.setText(EDITOR_BUNDLE.getString("generateAnswerCodes_tooltip"));
        }
        jbGenerateCodes.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent action)
            {
                jbGenerateCodesActionPerformed();
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = gridx++;
        gridBagConstraints.gridy = gridy;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = insets;
        jpAntworten.add(jbGenerateCodes, gridBagConstraints);

    }

    /**
     * Builds a new AnswerPanel for the current language, questioning, question and main panel,
     * passing this panel as the last two arguments, and puts it in row 0 of jPanel4. fill calls it
     * after clearing jPanel4, so each fill replaces the previous answer panel.
     */
    private void initAnswerPanel()
    {
        answPanel = new AnswerPanel(lang, questioning, question, main, this, this);
        GridBagConstraints gridBagConstraintsAnswer = new java.awt.GridBagConstraints();
        gridBagConstraintsAnswer.gridx = 0;
        gridBagConstraintsAnswer.gridy = 0;
        gridBagConstraintsAnswer.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraintsAnswer.insets = new Insets(5, 5, 5, 5);
        gridBagConstraintsAnswer.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraintsAnswer.weightx = 1;
        jPanel4.add(answPanel, gridBagConstraintsAnswer);
    }

    /**
     * Opens the coordinate chooser for the selected answer over the question's image and applies
     * its result.
     */
    private void jbDefineImapCoord()
    {
        // The image bytes are looked up in the model's image table by the question's image key.
        byte[] imgData = (byte[]) main.getModel().getImageHashtable().get(question.getImage());
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(imgData, 0, imgData.length);
        PngImage pi = new PngImage(byteArrayInputStream);
        try
        {
            byteArrayInputStream.close();
        } catch (IOException e)
        {
            LOGGER.error("Error reading image for coord def", e);
        }
        // PngImage acts as the image producer for the AWT toolkit, which turns the PNG bytes into
        // an Image for the chooser dialog.
        Image image = Toolkit.getDefaultToolkit().createImage(pi);
        // The dialog receives the image key, the decoded image, the selected answer, the language
        // and the full answer list.
        ImapChooserDialog dialog = new ImapChooserDialog(QuestApplication.getQuestAppFrame(), question.getImage(), image,
                answPanel.getSelectedAnswer(), lang, question.getAnswers().getAnswer());
        dialog.setVisible(true);
        // A null result leaves the answers as they were. Otherwise the coordinates go to the
        // selected answer and the panels refresh with the same row still selected.
        if (dialog.getResult() != null)
        {
            answPanel.setSelectedAnswersIMAP(dialog.getResult());
            valueChangeListener.updatePanels(lang, getSelectedAnswerIndex(), false);
        }
    }

    /**
     * In or exclude all, not selected of multiple choice questions all selected etc...
     * 
     * @param evt Change event.
     */
    @SuppressWarnings("unchecked")
    private void jrbStateChanged(ChangeEvent evt, int includeAnswerType)
    {
        // The button's code is turned into the stored type string, e.g. code 2 becomes
        // IncludeAnswersType.matchType(2).
        String includeAnswerTypeString = IncludeAnswersType.matchType(includeAnswerType);
        JRadioButton sourceComponent = (JRadioButton) evt.getSource();
        // Writes only when the source button is enabled, visible and selected and the combo has a
        // key, so deselection events and hidden drag-and-drop buttons change nothing.
        if (sourceComponent.isEnabled() && sourceComponent.isVisible() && sourceComponent.isSelected()
                && null != this.jcMCQuestions.getSelectedKey())
        {
            if (question.getAnswers().getIncludeanswers() == null)
            {
                question.getAnswers().setIncludeanswers(new Includeanswers());
            }
            // The combo key is parsed as an integer question id. Example: key "17" with the code 3
            // button stores quest 17 and type matchType(3), creating the Includeanswers element
            // first if it is missing.
            question.getAnswers().getIncludeanswers().setQuest(Integer.parseInt(jcMCQuestions.getSelectedKey().toString()));
            question.getAnswers().getIncludeanswers().setType(includeAnswerTypeString);
            jcMCQuestions.setEnabled(true);

            if (valueChangeListener != null)
            {
                valueChangeListener.includeAnswersHasChanged();
            }
        }
    }

    /**
     * Radio button changed its state. Check constraints before this actual change is done.
     */
    @SuppressWarnings("unchecked")
    private void jrbNoAdditionalStateChanged()
    {
        // Runs only when "no additional answers" ends up selected after a click.
        if (jrbNoAdditional.isSelected())
        {

            String incType = null;
            String violatingMsg = null;
            // With no include element there is nothing to check; violatingMsg stays null and the
            // removal below just clears an already empty setting.
            if (question.getAnswers() != null && question.getAnswers().getIncludeanswers() != null)
            {
                incType = question.getAnswers().getIncludeanswers().getType();
                violatingMsg = QuestioningCheck.checkIncAnswers(questioning, question, main.getModel().getIdPositionMap(),
                        main.getModel().getAnswIdPositionMap());
            }
            if (violatingMsg == null)
            {
                question.getAnswers().setIncludeanswers(null);
                jcMCQuestions.setEnabled(false);

                if (this.valueChangeListener != null)
                {
                    valueChangeListener.includeAnswersHasChanged();
                }
            } else
            // violation
            {
                // Change back "GUI" radio button selection
                if (incType != null)
                {
                    // Puts the radio selection back to the button of the stored type, the reverse
                    // of the 1, 2, 3 codes used by the ChangeListeners. That setSelected fires
                    // jrbStateChanged, which writes the same source and type again, so the model
                    // stays as it was.
                    switch (IncludeAnswersType.matchType(incType))
                    {
                        case 1:
                            this.jrbAllSelected.setSelected(true);
                            break;
                        case 2:
                            this.jrbAllNotSelected.setSelected(true);
                            break;
                        case 3:
                            this.jrbAll.setSelected(true);
                            break;
                        default:
                            break;
                    }
                }
                // The question keeps its include element; only the message from checkIncAnswers is
                // shown.
                JOptionPane.showMessageDialog(this, violatingMsg, CXResourceBundleEnumApp.questEditorI18N.getString("Fehler"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /** Save the question text, added for the double click saveback. */
    private void saveQuestionText()
    {
        // Writes the text area into the question for lang. Non-empty text sets containslink to
        // whether it holds references, and texts with references are converted by replaceIdsInText
        // with the first flag true, whereas fill passes false. Null or empty text skips these
        // steps but is still stored for lang.
        if (question != null)
        {
            String qnText = jtaFrage.getText();
            if (qnText != null && !qnText.equals(""))
            {
                boolean hasRefs = ExpressionHelper.hasTextReferences(qnText);
                question.getText().setContainslink(hasRefs);
                if (hasRefs)
                {
                    qnText = ExpressionHelper.replaceIdsInText(qnText, main.getModel().getIdPositionMap(), main.getModel()
                            .getAnswIdPositionMap(), true, false);
                }
            }
            I18NXMLHelper.setStringIntoI18NText(question.getText().getI18Ntext(), lang, qnText);

            if (null == main)
            {
                main = (MainPanel) ComponentHierarchy.findContainingComponentOfType(this, MainPanel.class);
            }

            // update the tree node
            if (null != refreshTree)
            {
                refreshTree.updateSelectedNode();
            }
        }
    }

    /** Save the question header. */
    public void saveQuestionHeader()
    {
        // When the title box is ticked, creates the Header on demand, converts references as
        // saveQuestionText does and stores the text for lang. When it is unticked, removes the
        // whole Header element, including the texts kept for other languages.
        if (question != null)
        {
            if (jcbHeader.isSelected())
            {
                if (question.getHeader() == null)
                {
                    question.setHeader(new Header());
                }
                // checkI18NText is given the questioning together with the header's I18N text
                // before the text for lang is stored.
                I18NXMLHelper.checkI18NText(questioning, question.getHeader().getI18Ntext());
                String qnHeader = jtfHeader.getText();
                if (qnHeader != null && !qnHeader.isEmpty() && ExpressionHelper.hasTextReferences(qnHeader))
                {
                    qnHeader = ExpressionHelper.replaceIdsInText(qnHeader, main.getModel().getIdPositionMap(), main.getModel()
                            .getAnswIdPositionMap(), true, false);
                }
                I18NXMLHelper.setStringIntoI18NText(question.getHeader().getI18Ntext(), lang, qnHeader);
            } else
            {
                question.setHeader(null);
            }
        }
    }

    /**
     * Remove an answer.
     */
    private void jbLessActionPerformed()
    {
        // Removes the selected answer only if the list is non-empty, a row is selected and neither
        // QuestioningCheck call returns a message. The first call looks at references to this
        // question as an include source; the second looks at references to the selected answer's
        // id.
        if (question == null)
        {
            return;
        }
        List<Answer> list = question.getAnswers().getAnswer();
        if (list.size() < 1)
        {
            return;
        }
        if (answPanel.getSelectedRow() < 0)
        {
            return;
        }
        // Pending edits are saved before the checks so that both checks and the removal see the
        // current answer texts.
        saveBack();
        String violatingMsg = QuestioningCheck.existsAtLeastOneAnswerReference4Include(questioning, question.getId(),
                main.getModel().getIdPositionMap());
        if (violatingMsg == null)
        {
            violatingMsg = QuestioningCheck.existsAnswerReference(questioning, question.getId(), answPanel.getSelectedAnswer()
                    .getId(), this.main.getModel().getIdPositionMap(), this.main.getModel().getAnswIdPositionMap());
        }
        if (null == violatingMsg)
        {
            // The row is read again after saveBack, from the same answer panel.
            int row = answPanel.getSelectedRow();
            List<Answer> answers = question.getAnswers().getAnswer();
            // The attachment name is taken before removal so its file can be removed from the
            // questionnaire package afterwards; a null or empty name skips that step.
            String attachmentFileName = answers.get(row).getAttachment();
            // Remove the selected answer
            answers.remove(row);
            // The answer id map must be rebuilt after every change to the list, before later
            // checks or code generation use it.
            main.updateAnswerIdMap(question);
            if (attachmentFileName != null && !"".equals(attachmentFileName))
            {
                main.getModel().removeAttachmentFileFromMQF(attachmentFileName);
            }

            // Drag-and-drop answers get their codes reset for the new order; other types only
            // re-evaluate the code-vs-index warning.
            if (QuestionType.isTypeDragAndDrop(question.getType()))
            {
                questioningModeSwitcher.resetCodes(question);
            }
            else {
                applyAnswerCodeVsIndexInfoVisibility(true);
            }
            
            // The tree is updated only while the question still has answers, its own or included.
            // Example: removing the last own answer of a question with no include passes false.
            boolean updateTree = answers.size() > 0 || question.getAnswers().getIncludeanswers() != null;

            // fire qn answers change
            if (null != valueChangeListener)
            {
                valueChangeListener.updatePanels(lang, answPanel.getSelectedRow(), updateTree);
            }
        } else
        {
            JOptionPane.showMessageDialog(this, violatingMsg, CXResourceBundleEnumApp.questEditorI18N.getString("Error"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Add an answer.
     */
    private void jbMoreActionPerformed()
    {
        // Appends a new answer with the lowest unused id, e.g. ids 1, 2 and 4 give 3, and
        // refreshes the panels with row -1.
        if (question == null)
        {
            return;
        }
        // Saves pending edits first so the refresh after adding does not lose typed text.
        saveBack();
        Answer answer = new Answer();
        I18NXMLHelper.checkI18NText(questioning, answer.getI18Ntext());
        // The guard keeps any id the new Answer already carries.
        if (answer.getId() == null)
        {
            answer.setId(getFirstFreeAnswerId());
        }
        question.getAnswers().getAnswer().add(answer);
        main.updateAnswerIdMap(question);

        // Codes are generated right away only in LIVE questioning mode; in other modes the answer
        // keeps its default code.
        if (Questioningmode.LIVE == questioning.getMode())
        {
            questioningModeSwitcher.generateMissingCodes(question, answer);
        } 

        // fire qn answers change
        if (null != valueChangeListener)
        {
            valueChangeListener.updatePanels(lang, -1, true);
        }
    }

    /**
     * Add answers from the clipboard, one per line.
     *    
     */
    private void pasteAnswers()
    {
        // Reads the clipboard as a string. An empty clipboard, or a question of null, returns
        // before saveBack, so nothing is written in those cases.
        try {                  
            String data = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            if( data == null || data.length() == 0 )
            {
                return;
            }
            // Splits on line feeds. Example: "Yes\n\nNo" gives three lines, the blank one is
            // skipped, and with existing ids 1 and 3 the two new answers get ids 2 and 4.
            String[] lines = data.split( "\\n" );
            if (question == null)
            {
                return;
            }
            saveBack();
            // The id maps are fetched once and used to convert references in every pasted line.
            Hashtable questionIds = main.getModel().getIdPositionMap();
            Hashtable answerIds = main.getModel().getAnswIdPositionMap(); 

            for( String rawAnswer : lines )
            {
                // Lines that are only whitespace produce no answer.
                if( rawAnswer == null || rawAnswer.trim().length() == 0 )
                {
                    // paste only non-empty lines
                    continue;
                }
                
                Answer answer = new Answer();
                I18NXMLHelper.checkI18NText( questioning, answer.getI18Ntext() );
                
                String preparedAnswer = ExpressionHelper.replaceIdsInText(rawAnswer, questionIds, answerIds, true, false);
                I18NXMLHelper.setStringIntoI18NText( answer.getI18Ntext(), getLanguage(), preparedAnswer );
                
                if( answer.getId() == null )
                {
                    answer.setId( getFirstFreeAnswerId() );
                }
                question.getAnswers().getAnswer().add( answer );
                // The answer id map is rebuilt after each added answer so that each one is
                // registered before the next is added.
                main.updateAnswerIdMap(question);
    
                if( Questioningmode.LIVE == questioning.getMode() )
                {
                    questioningModeSwitcher.generateMissingCodes( question, answer );
                }
            }

            // A single refresh with row -1 follows all pasted lines.
            if( null != valueChangeListener )
            {
                valueChangeListener.updatePanels(lang, -1, true);
            }

        } catch (UnsupportedFlavorException e) {
            // Clipboard content without a string flavour, or a read failure, only prints a stack
            // trace and adds no answers.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * After saving edits and a yes/no confirmation, resets all answer codes of the question,
     * re-evaluates the warning without invalidating the panel and refreshes with row -3. Choosing
     * No or closing the dialog changes nothing.
     */
    private void jbGenerateCodesActionPerformed()
    {
        saveBack();
        
        int option = JOptionPane.showConfirmDialog(this, EDITOR_BUNDLE.getString("generateAnswerCodes_confirm_message"),
                EDITOR_BUNDLE.getString("Warning"), JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION)
        {
            questioningModeSwitcher.resetCodes(question);
            applyAnswerCodeVsIndexInfoVisibility(false);
            valueChangeListener.updatePanels(lang, -3, false);
        } // nothing to do if cancelled
    }

    /**
     * Get the first free answer id.
     * 
     * @return The first free answer id.
     */
    private int getFirstFreeAnswerId()
    {
        // Collects the ids of all current answers of this question.
        Iterator<Answer> answIt = question.getAnswers().getAnswer().iterator();
        List<Integer> answerIDs = new ArrayList<Integer>();
        while (answIt.hasNext())
        {
            answerIDs.add(answIt.next().getId());
        }
        // Counts up from 1 to the smallest id not in use: ids 2 and 3 give 1, and an empty list
        // gives 1.
        int freeID = 1;
        while (answerIDs.contains(new Integer(freeID)))
        {
            freeID++;
        }
        return freeID;
    }

    /**
     * Move an answer up or down.
     * 
     * @param up Move up or down.
     */
    private void jbMoveActionPerformed(boolean up)
    {
        // Saves edits first so that the swapped Answer objects carry the current texts.
        saveBack();

        // Both directions become a swap of rows rowToMoveUp - 1 and rowToMoveUp: up on row r swaps
        // r-1 and r, down on row r swaps r and r+1.
        int rowToMoveUp = answPanel.getSelectedRow();
        int row = rowToMoveUp;
        if (!up)
        {
            rowToMoveUp++;
        }
        List<Answer> answers = question.getAnswers().getAnswer();
        // Out-of-range moves return without change. Example with 4 answers: down on row 3 gives 4
        // and stops, and up on row 0 gives 0 and stops. With no selection (-1), up gives -1 and
        // down gives 0, so both stop.
        if (rowToMoveUp < 1 || rowToMoveUp >= answers.size())
        {
            return;
        }

        Answer answer1 = answers.get(rowToMoveUp - 1);
        Answer answer2 = answers.get(rowToMoveUp);
        answers.set(rowToMoveUp, answer1);
        answers.set(rowToMoveUp - 1, answer2);
        // The answer id map is rebuilt after the swap, before codes are reset or the warning is
        // checked.
        main.updateAnswerIdMap(question);


        if (QuestionType.isTypeDragAndDrop(question.getType()))
        {
            questioningModeSwitcher.resetCodes(question);
        }
        else
        {
            applyAnswerCodeVsIndexInfoVisibility(false);
        }

        // fire qn answers change
        if (null != valueChangeListener)
        {
            // The new selection follows the moved answer: row-1 after moving up, row+1 after
            // moving down.
            if (up)
            {
                valueChangeListener.updatePanels(lang, row - 1, true);
            } else
            {
                valueChangeListener.updatePanels(lang, row + 1, true);
            }
        }
    }

    /**
     * ActionListener for Changes in the combo box containing the multiple choice questions to select the ones from where the
     * answers are included (in order to save back this information into the right object).
     * 
     * @param evt Event.
     */
    @SuppressWarnings("unchecked")
    private void jcMCQuestionsActionPerformed(ActionEvent evt)
    {
        // Changes the include source only after QuestioningCheck.checkIncAnswersSrcChange accepts
        // the new combo key. On rejection the combo goes back to the old id, given as a string,
        // and the error is shown.
        if (question.getAnswers().getIncludeanswers() != null)
        {
            String violationText = QuestioningCheck.checkIncAnswersSrcChange(questioning, question, Integer
                    .parseInt(jcMCQuestions.getSelectedKey().toString()), main.getModel().getIdPositionMap(), main.getModel()
                    .getAnswIdPositionMap());
            // The old source id is read before any change so that a rejection can restore it.
            int oldQuestionId = question.getAnswers().getIncludeanswers().getQuest();
            if (violationText == null)
            {
                question.getAnswers().getIncludeanswers().setQuest(Integer.parseInt(jcMCQuestions.getSelectedKey().toString()));
                if (valueChangeListener != null)
                {
                    valueChangeListener.includeAnswersHasChanged();
                }
            } else
            // constraint violation --> undo change
            {
                jcMCQuestions.setSelectedItem(String.valueOf(oldQuestionId));
                JOptionPane.showMessageDialog(this, violationText, CXResourceBundleEnumApp.questEditorI18N.getString("Fehler"),
                        JOptionPane.ERROR_MESSAGE);
            }
        } else
        {
            // Reaching this handler with no include element logs the inconsistency and throws
            // IllegalStateException.
            QuestionI18NPanel.LOGGER
                    .error("Inconsistent GUI behaviour: Included answer should exist or jcMCQuestions schoul be disabled");
            throw new IllegalStateException(
                    "Inconsistent GUI behaviour: Included answer should exist or jcMCQuestions schoul be disabled");
        }
    }

    /** Init the component for the class. */
    private void initMyComponents()
    {
        // Adding the JRadioButtons to the ButtonGroup
        butGroupAddAnswers.add(jrbNoAdditional);
        // The two buttons that drag-and-drop questions never show are grouped as well.
        butGroupAddAnswers.add(jrbAllSelected);
        butGroupAddAnswers.add(jrbAllNotSelected);
        butGroupAddAnswers.add(jrbAll);
        initMyOtherComponents();
    }

    /** Init the other components for the class. */
    private void initMyOtherComponents()
    {
        // Adds an empty filler panel with full weight below the answer panel, so the answers stay
        // at the top of jPanel4. fill calls this again after clearing jPanel4.
        GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // Row 77 only needs to be below the answer panel's row 0.
        gridBagConstraints1.gridy = 77;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel4.add(new JPanel(), gridBagConstraints1);
        
        jbLess.setEnabled(false);
        jbMore.setEnabled(true);
    }

    /**
     * Fill hole dialog with data out of a question object. Required to switch languages.
     * 
     * @param question Question.
     */
    @SuppressWarnings("unchecked")
    public void fill(Question question)
    {
        // Without a question or a questioning, returns before any widget is touched.
        QuestionI18NPanel.LOGGER.debug("fill");
        if (question == null || questioning == null)
        {
            return;
        }
        this.question = question;
        // Reads the stored text for this panel's language and converts references with
        // replaceIdsInText, passing false as the first flag where the save methods pass true.
        String questionText = I18NXMLHelper.getStringOutofI18NText(question.getText().getI18Ntext(), lang);
        // (re-)set question text
        jtaFrage.setText(ExpressionHelper.replaceIdsInText(questionText, main.getModel().getIdPositionMap(), main.getModel()
                .getAnswIdPositionMap(), false, false));
        // Caret at 0 so the text area shows the start of long texts.
        jtaFrage.setCaretPosition(0);

        if (question.getHeader() == null)
        {
            this.jcbHeader.setSelected(false);
            jtfHeader.setEnabled(false);
            jtfHeader.setText("");
        } else
        {
            jcbHeader.setSelected(true);
            jtfHeader.setEnabled(true);
            String questionHeader = I18NXMLHelper.getStringOutofI18NText(question.getHeader().getI18Ntext(), lang);
            jtfHeader.setText(ExpressionHelper.replaceIdsInText(questionHeader, main.getModel().getIdPositionMap(), main
                    .getModel().getAnswIdPositionMap(), false, false));
        }
        // Clear the panel containing answers
        jPanel4.removeAll();
        // Removing the old AnswerPanel and filler before rebuilding keeps only one of each in
        // jPanel4.
        jPanel4.revalidate();
        jPanel4.repaint();
        // Restores the filler and resets remove to disabled and add to enabled.
        initMyOtherComponents();
        // Init the answer panel
        initAnswerPanel();

        // Re-evaluates the code-vs-index warning for the newly loaded question.
        applyAnswerCodeVsIndexInfoVisibility(true);
        
        // A fresh list of possible include sources for each fill; this local model shadows the
        // field of the same name.
        CXComboBoxModel model = buildIncludableAnswerQuestionsModel();

        // Without a main model, fill ends here. The answer panel has been rebuilt but not filled,
        // and the tab, button and default-value updates below are skipped.
        if (model == null)
        {
            return;
        }
        // The combo gets the new model before refreshIncludedAnswersPanel selects the stored
        // source in it.
        this.jcMCQuestions.setModel(model);
        if (question.getAnswers() != null)
        {
            // List of answer choices out of editor xml file.
            List<Answer> list = question.getAnswers().getAnswer();
            // Answers, tab choice and include settings are loaded only when the question has an
            // answers element.
            chooseSelectedAnswerPanelInTabbedPane(list);
            answPanel.fill(question);
            this.refreshIncludedAnswersPanel();

        }
        
        // The tab area is shown for types with includable or non-includable answers and hidden
        // otherwise.
        if ( QuestionType.hasAnwers(question.getType()) || QuestionType.hasNonIncludableAnswers( question.getType() ) )
        {
            jTabbedPane1.setVisible(true);
        }
        else
        {
            jTabbedPane1.setVisible(false);
        }


        // The IMAP button is shown only for choice type code 6.
        jbDefineImapCoord.setVisible(question.getChoicetype() != null
                && ChoiceType.matchType(question.getChoicetype()) == 6);

        // Generating codes and pasting answers are disabled when the question type is code 11 or
        // when the type is missing.
        jbGenerateCodes.setEnabled( question.getType() != null &&  QuestionType.matchType(question.getType()) != 11);
        jbPasteAnswers.setEnabled( question.getType() != null && QuestionType.matchType( question.getType()) != 11);

        // No includable source question means every include choice except "no additional answers"
        // is disabled.
        jrbAll.setEnabled(model.getSize() != 0);
        jrbAllNotSelected.setEnabled(model.getSize() != 0);
        jrbAllSelected.setEnabled(model.getSize() != 0);

        // Update default values panel
        i18NUIDefaultValuePanel.fill(question);
        
        // The drag-and-drop label panel is filled last, after the default-value panel.
        i18nDnDLabelPanel.fill(question);
    }

    /**
     * Switches to the include tab only when the own answer list exists but is empty and an include
     * element exists; otherwise the selected tab stays as it is. Callers make sure the answers
     * element is present.
     */
    private void chooseSelectedAnswerPanelInTabbedPane(List<Answer> list)
    {
        if (null != list && list.isEmpty())
        {
            // switch to 2nd tab if the first is empty and there are included answers
            if (question.getAnswers().getIncludeanswers() != null)
            {
                jTabbedPane1.setSelectedComponent(jpAddAntworten);
            }
        }
    }

    /**
     * Refresh the panel with the included answers.
     */
    void refreshIncludedAnswersPanel()
    {
        // Copies the stored include setting into the widgets. A source id of 0 or less, including
        // the -1 used when nothing is stored, selects "no additional" and disables the combo.
        int inclAnsId = -1;
        if (question.getAnswers() != null && question.getAnswers().getIncludeanswers() != null
                && question.getAnswers().getIncludeanswers().getQuest() != null)
        {
            inclAnsId = question.getAnswers().getIncludeanswers().getQuest();
        }
        // included answers of this question?
        if (inclAnsId > 0)
        {
            // set proper combo box selection
            try
            {
                // Selects the stored source id in the combo, or adds it if missing; a failure is
                // only logged, and the radio buttons are still set.
                jcMCQuestions.addOrSelectKey(new Integer(inclAnsId).toString());
            } catch (Exception e)
            {
                QuestionI18NPanel.LOGGER.error("Key " + new Integer(inclAnsId).toString() + " could not be selected. \n");
            }
            // Get the include type of the included answers.
            String inclAnsType = question.getAnswers().getIncludeanswers().getType();
            // Type strings are compared case-insensitively with the strings for codes 1, 2 and 3.
            // A string that matches none leaves the radio selection and the combo state as they
            // were.
            if (inclAnsType.equalsIgnoreCase(IncludeAnswersType.matchType(1)))
            {
                this.jrbAllSelected.setSelected(true);
                jcMCQuestions.setEnabled(true);
            } else if (inclAnsType.equalsIgnoreCase(IncludeAnswersType
                    .matchType(2)))
            {
                this.jrbAllNotSelected.setSelected(true);
                jcMCQuestions.setEnabled(true);
            } else if (inclAnsType.equalsIgnoreCase(IncludeAnswersType.matchType(3)))
            {
                this.jrbAll.setSelected(true);
                jcMCQuestions.setEnabled(true);
            }
        } else
        {
            // setSelected does not fire the ActionListener of this button, so the removal check in
            // jrbNoAdditionalStateChanged does not run here.
            this.jrbNoAdditional.setSelected(true);
            jcMCQuestions.setEnabled(false);
        }
    }

    /**
     * Set questioning object into dialog to allow save back.
     * 
     * @param actualQuestioning Questioning.
     */
    public void setQuestioning(Questioning actualQuestioning)
    {
        // Must run before fill and before any include control is used: it stores the questioning,
        // passes it to the default-value panel and creates the code switcher and the source combo
        // box.
        this.questioning = actualQuestioning;
        i18NUIDefaultValuePanel.setQuestioning(questioning);
        questioningModeSwitcher = new QuestioningModeSwitcher(questioning);
        
        CXComponentMetaData cbMetaData = new CXComponentMetaData();
        cbMetaData.setNullable(false);
        // Non-nullable combo metadata; the combo's model is set later, in fill.
        jcMCQuestions = new CXComboBox(cbMetaData);
        jcMCQuestions.setPreferredSize(new java.awt.Dimension(500, 25));
        jcMCQuestions.setHighlightEdited(false);
        jcMCQuestions.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jcMCQuestionsActionPerformed(evt);
            }
        });
        
        
        // Rows 0 to 3 of the include panel hold the radio buttons. For drag-and-drop questions a
        // hint label takes row 4 and the combo moves to row 5; otherwise the combo is in row 4.
        int gridY = 4;
        if (QuestionType.isTypeDragAndDrop(question.getType()))
        {
            GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
            JLabel infoLabel = new JLabel();
            infoLabel.setText(EDITOR_BUNDLE.getString("hint_dnd_included_answers_are_presets"));
            

            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = gridY++;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.insets = new Insets(10, 15, 0, 0);
            jPanelIncludeAnswers.add(infoLabel, gridBagConstraints);
        } 
        
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = gridY;
        gridBagConstraints.insets = new Insets(10, 10, 10, 0);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Full weights let the combo's cell take the remaining space, which keeps the buttons and
        // the combo at the top left.
        jPanelIncludeAnswers.add(jcMCQuestions, gridBagConstraints);
        
    }

    /**
     * Validate question text in terms of static expressions.
     * 
     * @return true if valid.
     */
    private boolean validateQuestionText()
    {
        // Only non-empty text is checked. A violation shows its message, returns focus to the text
        // area and makes the result false.
        boolean valid = true;
        if (jtaFrage.getText() != null && !jtaFrage.getText().equals(""))
        {
            // Checks expressions in the text against the questioning, this question, the id
            // position map and the model's ACL table.
            String violationString = ExpressionHelper.validateText4Expressions(jtaFrage.getText(), questioning, question,
                    main.getModel().getIdPositionMap(), main.getModel().getACLHashtable());
            if (violationString != null)
            {
                JOptionPane.showMessageDialog(this, violationString, CXResourceBundleEnumCore.questEditorI18N.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
            }
            valid = (violationString == null);
            if (!valid)
            {
                jtaFrage.requestFocus();
            }
        }
        return valid;
    }

    /**
     * Validate header text in terms of static expressions.
     * 
     * @return true if valid.
     */
    private boolean validateHeaderText()
    {
        // Same check as validateQuestionText, but for the title field. Unticking the title box
        // empties that field, so a disabled title is not checked.
        boolean valid = true;
        if (jtfHeader.getText() != null && !jtfHeader.getText().equals(""))
        {
            String violationString = ExpressionHelper.validateText4Expressions(jtfHeader.getText(), questioning, question,
                    main.getModel().getIdPositionMap(), main.getModel().getACLHashtable());
            if (violationString != null)
            {
                JOptionPane.showMessageDialog(this, violationString, CXResourceBundleEnumCore.questEditorI18N.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
            }
            valid = (violationString == null);
            if (!valid)
            {
                jtfHeader.requestFocus();
            }
        }
        return valid;
    }

    /**
     * Validate fields on this panel.
     * 
     * @param reason Why this validation was initiated.
     * @return true if valid.
     */
    public boolean validate3rdLevel(int reason)
    {
        // Checks run in a fixed order and stop at the first failure, each showing its own message:
        // question text, title, answer panel, then for reason 0 the answer, heatmap and
        // drag-and-drop rules, and last the default-value panel for every reason.
        if (!validateQuestionText())
        {
            return false;
        }

        if (!validateHeaderText())
        {
            return false;
        }

        // Validate answer panel
        if (!answPanel.validate3rdLevel(reason))
        {
            return false;
        }

        // Only reason 0 runs the answer-presence, heatmap image and drag-and-drop checks.
        if (reason == 0)
        {
            if ( QuestionType.hasAnwers(question.getType()) )
            {
                // Check for possible included answers.
                boolean checkInc = false;
                // Included answers count only when the source question exists and has at least one
                // answer. Including from a question with an empty list still fails when the own
                // list is empty.
                if (question.getAnswers() != null && question.getAnswers().getIncludeanswers() != null)
                {
                    // The source question is looked up by the stored id in the questioning.
                    Question incQn = QuestioningXMLHelper.getQuestion(questioning, question.getAnswers().getIncludeanswers()
                            .getQuest());
                    if (incQn != null && incQn.getAnswers() != null && incQn.getAnswers().getAnswer() != null
                            && incQn.getAnswers().getAnswer().size() > 0)
                    {
                        checkInc = true;
                    }
                }
                if ((answPanel.getAnswers().size() == 0) && (checkInc == false))
                {
                    JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.questEditorI18N
                            .getString("Error_MC_answers_or_inclAnsw"), CXResourceBundleEnumApp.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }

            // Heatmap questions need an image key that is not empty and an image that passes
            // validateImageSize.
            if( QuestionType.isTypeHeatmap(question.getType())) {
              if ( question.getImage().isEmpty())
              {
                  JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.questEditorI18N
                      .getString("Error_HEATMAP_no_image"),
                      CXResourceBundleEnumApp.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
              return false;
              }
              // The size check runs only after the empty-key check has passed.
              if( !validateImageSize())
              {
                  JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.questEditorI18N
                      .getString("Error_HEATMAP_image_size"),
                      CXResourceBundleEnumApp.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
                  return false;
              }
            }
            
            // further DND tests
            if( QuestionType.isTypeDragAndDrop( question.getType()) )
            {
                // A drag-and-drop question needs at least one own answer, whatever it includes.
                if( answPanel.getAnswers().size() == 0 )
                {
                    JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.questEditorI18N
                        .getString("Error_DND_no_answers"),
                        CXResourceBundleEnumApp.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                if( !i18nDnDLabelPanel.validate3rdLevel( reason ) )
                {
                    return false;
                }
                // every answer must have an attachment
                int cnt=1;
                // Every answer needs a non-empty attachment. cnt gives the 1-based position of the
                // first answer without one, for the message.
                for( Answer a : answPanel.getAnswers() )
                {
                    String att = a.getAttachment();
                    if( att == null || att.length() == 0 )
                    {
                        JOptionPane.showMessageDialog( this, CXResourceBundleEnumApp.questEditorI18N
                                    .getString( "Error_DND_answer_without_attachment", String.valueOf( cnt ) ),
                                    CXResourceBundleEnumApp.questEditorI18N.getString( "Error" ),
                                    JOptionPane.ERROR_MESSAGE );
                        return false;
                    }
                    cnt++;
                }
            }
        }

        // Validate default value panel
        if (!i18NUIDefaultValuePanel.validate3rdLevel(reason))
        {
            return false;
        }

        return true;
    }

    /**
     * Decodes the stored image bytes with ImageIO. A null image (bytes not decodable), an
     * IOException or a width above 1024 count as invalid: 1024 passes and 1025 fails.
     */
    private boolean validateImageSize()
    {
        // The bytes are looked up in the model's image table by the question's image key, as in
        // the coordinate chooser.
        byte [] questionImage = (byte[]) main.getModel().getImageHashtable().get( question.getImage());
        try
        {
            Image image = ImageIO.read(new ByteArrayInputStream(questionImage));
            if(image == null || image.getWidth(null) > MAX_HEATMAP_IMAGE_SIZE)
            {
                    return false;               
            }
            return true;
        }
        catch( IOException e)
        {
            return false;
        }
        
    }

    /** Save back the values to the question object. */
    public void saveBack()
    {
        // The debug line reads the answer panel before the language check.
        QuestionI18NPanel.LOGGER.debug("SB saveBack answer " + answPanel.getAnswers());
        // When the panel's language is no longer in the questioning, nothing is written, so a
        // stale panel cannot add texts for a removed language.
        if (!isLanguageStillExisting())
        {
            return;
        }

        // Writes question text, title, answers, default value and drag-and-drop labels, in that
        // order.
        saveQuestionText();
        saveQuestionHeader();
        answPanel.saveBack();
        i18NUIDefaultValuePanel.saveBack();
        i18nDnDLabelPanel.saveBack();
    }

    /**
     * Linear search over the questioning's languages. Entries are cast to String and compared with
     * equals, so the match must be exact, including case.
     */
    private boolean isLanguageStillExisting()
    {
        for (int i = 0; i < questioning.getLanguages().size(); i++)
        {
            String language = (String) questioning.getLanguages().get(i);
            if (language.equals(lang))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * This method returns a combo box model of all the questions that can be used to include answers from.
     * 
     * @return CXComboBoxModel CX combo box model for other panels.
     */
    private CXComboBoxModel buildIncludableAnswerQuestionsModel()
    {
        // Returns null without a main model, which makes fill stop before setting the combo.
        if (main.getModel() == null)
        {
            return null;
        }
        // Create questioning wrapper
        QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);
        // Create context container and insert context
        QuestionnaireContextContainer contexts = new QuestionnaireContextContainer();
        // Contexts are computed for the whole questionnaire; the candidates are the elements
        // allowed in a condition of this question.
        contexts.updateAllContexts(qningWrapper);
        // Get 'normally' available elements
        HashSet<QuestionnaireElement> conditionElements = contexts.getQuestionnaireElementsForCondition(
                new QuestionnaireElement(question), false);
        // Exclude current question for include answers
        ReferenceCBCreator creator = new ReferenceCBCreator(lang, main.getModel().getIdPositionMap(), main.getModel()
                .getAnswIdPositionMap(), conditionElements);
        // Drag-and-drop questions accept only drag-and-drop sources; other questions accept only
        // sources that have answers.
        if (QuestionType.isTypeDragAndDrop(question.getType()))
        {
            creator.setOnlyDndQuestions(true);
        } else
        {
            creator.setOnlyIfHasAnswer(true);
        }
        // This question's id is passed on together with the filters before the model is built.
        creator.setQuestionID(question.getId());
        return creator.getQuestionCBModel();
    }

    /**
     * Set a answer change listener.
     * 
     * @param qChangeListener Reference to the answer change listener to handle events from this panel regarding changed
     *        answers for this very question.
     */
    public void setAnswerChangeListener(AnswerChangeListener qChangeListener)
    {
        // Replaces any earlier listener; no null check, so passing null turns off the checked
        // notifications.
        valueChangeListener = qChangeListener;
    }

    /**
     * Language code set in the constructor, also used by pasteAnswers to store pasted text.
     */
    public String getLanguage()
    {
        return this.lang;
    }

    /**
     * Get the index of the selected answer.
     * 
     * @return Selected answer index.
     */
    public int getSelectedAnswerIndex()
    {
        // Taken from the answer panel; a negative value means no row is selected, which
        // updateButtons relies on.
        return answPanel.getSelectedRow();
    }

    /**
     * Set focus to answer text with given index in answer table.
     * 
     * @param row Answer index in table.
     */
    public void setFocusToAnswer(int row)
    {
        // Passes the row on to the answer panel.
        answPanel.setFocusToAnswer(row);
    }

    /** Opens the tool for setting the IMAP coordinates. */
    public void openImapDialog()
    {
        // Public entry to the same chooser logic as the IMAP button.
        jbDefineImapCoord();
    }

    /** Update button states. */
    public void updateButtons()
    {
        // With a selection, up is enabled above row 0 and down above the last row. Example with 3
        // rows and row 2 selected: up, remove and IMAP are enabled, down is disabled. Without a
        // selection all four are disabled.
        if (answPanel.getSelectedRow() >= 0)
        {
            jbUp.setEnabled(getSelectedAnswerIndex() > 0);
            jbDown.setEnabled(getSelectedAnswerIndex() < answPanel.getRowCount() - 1);
            jbLess.setEnabled(getSelectedAnswerIndex() >= 0);
            jbDefineImapCoord.setEnabled(getSelectedAnswerIndex() >= 0);
        } else
        {
            jbUp.setEnabled(false);
            jbDown.setEnabled(false);
            jbLess.setEnabled(false);
            jbDefineImapCoord.setEnabled(false);
        }
    }

    /**
     * Hides or displays information message on not matching indexes vs. answer codes.
     * 
     * @param updatePanel Whether to update panel or not (trigger validation).
     */
    public void applyAnswerCodeVsIndexInfoVisibility(boolean updatePanel)
    {
        // Drag-and-drop questions never show this warning; remove and move reset their codes
        // instead.
        if( QuestionType.isTypeDragAndDrop( question.getType() ) )
        {
            return;
        }

        // The label is updated only when it no longer matches the validation result, so unchanged
        // states cause no relayout.
        boolean isVisible = answerCodeVsIndexLabel.isVisible();
        boolean isNotValid = !(validateAnswerCodesVsIndex());
        // The label changes only when its state differs from the validation result. The answers
        // panel is invalidated only when updatePanel is set and a listener is attached.
        if (isVisible != isNotValid)
        {
            answerCodeVsIndexLabel.setVisible(isNotValid);
            if (updatePanel && valueChangeListener != null)
            {
                jpAntworten.invalidate();
            }
        }
    }

    /**
     * Validates answer code vs. answer indexes.
     * 
     * @return Result.
     */
    private boolean validateAnswerCodesVsIndex()
    {
        // Validates against the questioning held by main's model, not against the questioning
        // field, with this question wrapped for that questioning.
        QuestioningValidator qningValidator = new QuestioningValidator(this.main.getModel().getQuestioning());
        QuestionWrapper questionWrapper = new QuestionWrapper(this.main.getModel().getQuestioning(), question);
        return qningValidator.validateAnswerCodesVsIndex(questionWrapper);
    }

}
