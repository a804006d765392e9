/*
 * Edits one question in one language within the questionnaire editor: the question text, an
 * optional header, the question's own answers, and a reference that includes the answers of
 * another question. The constructor builds the Swing form. setQuestioning must then supply the
 * questionnaire, which creates the include combo box and the code switcher. After that, fill
 * copies the question into the widgets and rebuilds the nested AnswerPanel. saveBack writes text,
 * header, answers, default values and drag-and-drop labels back into the same Question object. The
 * add, remove, move and code buttons call saveBack before they change the answer list, then report
 * to an AnswerChangeListener. validate3rdLevel checks text expressions and type-specific rules,
 * showing a dialog for the first failure.
 */
package de.dalvorio.mQuest.questEditor;

import com.sixlegs.image.png.PngImage;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.core.util.ComponentHierarchy;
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
import de.dalvorio.mQuest.questCore.conversion.QuestioningModeSwitcher;
import de.dalvorio.mQuest.questCore.conversion.QuestioningValidator;
import de.dalvorio.mQuest.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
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

import org.apache.log4j.Logger;

/**
 * Besides being the form, the panel is the callback target for its AnswerPanel: initAnswerPanel
 * passes this instance twice, so button state, the image map dialog and the code-versus-index
 * warning are driven from the answer rows.
 */
public class QuestionI18NPanel extends javax.swing.JPanel implements ValidateableQuestionPanel,
		IQuestionI18NButtonListener, ILanguagePanel, IAnswerCodeValidationMessageCallback {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(QuestionI18NPanel.class);
	private static final CXResourceBundleEnumApp EDITOR_BUNDLE = CXResourceBundleEnumApp.questEditorI18N;
	private static final CXResourceBundleEnumApp VALIDATION_BUNDLE = CXResourceBundleEnumApp.questEditorValidation;
	private static final CXResourceBundleEnumApp IMAGES_BUNDLE = CXResourceBundleEnumApp.actionDescImages;
	/**
	 * Upper limit in pixels for the width of a heatmap image; validateImageSize compares only the
	 * decoded width against it, so a width of exactly 1024 passes and 1025 fails.
	 */
	private static final int MAX_HEATMAP_IMAGE_SIZE = 1024;
	/**
	 * Loaded once per class and shown beside the warning label that flags answer codes that do not
	 * fit their positions.
	 */
	private static final ImageIcon IMAGE_ICON_WARNING = de.dalvorio.mQuest.questCore.util.ImageLoader
			.getImageIcon(IMAGES_BUNDLE.getString("completionMessageWarningNodeIcon"));

	private JPanel jPanelIncludeAnswers;
	private JPanel questionTitlePanel;
	private JPanel jPanel4;
	private JPanel jPanel3;
	private JPanel jPanel2;
	private JPanel questionTextPanel;
	private JScrollPane jScrollPane4;
	private JScrollPane jScrollPane3;
	private JScrollPane jScrollPaneAnswers;
	private JScrollPane jScrollPane1;
	private ButtonGroup butGroupAddAnswers;
	private JButton jbLess;
	private JPanel jpAddAntworten;
	private JButton jbMore;
	private JRadioButton jrbAll;
	private JRadioButton jrbAllNotSelected;
	private JRadioButton jrbAllSelected;
	private JTextArea jtaFrage;
	private JTextField jtfHeader;
	private JTabbedPane jTabbedPane1;
	private JPanel jpAntworten;
	private JRadioButton jrbNoAdditional;
	private JCheckBox jcbHeader;
	private CXComboBox jcMCQuestions;
	private I18NUIDefaultValuePanel i18NUIDefaultValuePanel;
	/** The Questioning (Master data of the MESE questionnaire). */
	private Questioning questioning;
	/** The Question to edit. */
	private Question question;
	/**
	 * The constructor always overwrites this default; the value is the language key used for every
	 * I18N read and write and for isLanguageStillExisting.
	 */
	protected String lang = "en";
	private JLabel answerCodeVsIndexLabel;

	/**
	 * Optional; most handlers test it for null before calling it, but jbDefineImapCoord and
	 * jbGenerateCodesActionPerformed call it directly, so setAnswerChangeListener should run
	 * before those buttons can be used.
	 */
	private AnswerChangeListener valueChangeListener = null;

	CXComboBoxModel model = new CXComboBoxModel();

	/** MainPanel for Dialog (for closing) */
	private MainPanel main = null;

	/**
	 * Created anew by each fill call through initAnswerPanel; before the first fill it is null,
	 * and the save, validate and button methods all use it.
	 */
	private AnswerPanel answPanel;
	private JButton jbDefineImapCoord;

	private JButton jbDown;
	private JButton jbUp;
	private JButton jbGenerateCodes;
	/**
	 * Notified after the question text is saved so the navigation tree can redraw the selected
	 * node; may be null.
	 */
	private final IRefreshQuestionNavigationTree refreshTree;
	/**
	 * Created in setQuestioning for the current questionnaire; used to reset or generate answer
	 * codes when answers are added, removed or reordered.
	 */
	private QuestioningModeSwitcher questioningModeSwitcher;
	private I18NDnDMinMaxLabelPanel i18nDnDLabelPanel;

	/** Creates a new panel for the given question and language. */
	public QuestionI18NPanel(Question question, String lang, MainPanel main, IRefreshQuestionNavigationTree refreshTree) {

		// Fields are set before initComponents because the layout code reads question and lang to
		// pick the answer tab title, to enable the include tab and to build the two nested I18N
		// panels.
		this.lang = lang;
		this.main = main;
		this.question = question;
		this.refreshTree = refreshTree;

		initComponents();
		initMyComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {// GEN-BEGIN:initComponents
		// The four include-answers radio buttons are grouped in initMyComponents, after this
		// method has created them, so only one include mode can be selected at a time.
		butGroupAddAnswers = new javax.swing.ButtonGroup();
		this.jScrollPane1 = new javax.swing.JScrollPane();
		questionTitlePanel = new javax.swing.JPanel();
		jPanel4 = new javax.swing.JPanel();
		jPanel3 = new javax.swing.JPanel();
		questionTextPanel = new javax.swing.JPanel();
		jScrollPane3 = new javax.swing.JScrollPane();
		jPanel2 = new javax.swing.JPanel();
		jTabbedPane1 = new javax.swing.JTabbedPane();
		jpAntworten = new javax.swing.JPanel();
		jScrollPaneAnswers = new javax.swing.JScrollPane();
		jpAddAntworten = new javax.swing.JPanel();
		jScrollPane4 = new javax.swing.JScrollPane();
		jPanelIncludeAnswers = new javax.swing.JPanel();
		jcbHeader = new javax.swing.JCheckBox();

		setLayout(new java.awt.GridBagLayout());

		// When the panel becomes visible, a question with no answers of its own but with an
		// include reference opens on the include tab instead of the empty answer tab.
		addComponentListener(new java.awt.event.ComponentAdapter() {
			@Override
			public void componentShown(java.awt.event.ComponentEvent evt) {
				if (QuestionI18NPanel.this.question.getAnswers() != null) {
					java.util.List<Answer> list = QuestionI18NPanel.this.question.getAnswers().getAnswer();
					QuestionI18NPanel.this.chooseSelectedAnswerPanelInTabbedPane(list);
				}
			}
		});

		jPanel3.setLayout(new java.awt.GridBagLayout());

		jPanel3.setMinimumSize(new Dimension(50, 30));
		jPanel3.setPreferredSize(new Dimension(50, 30));
		java.awt.GridBagConstraints gridBagConstraints;

		questionTitlePanel.setLayout(new java.awt.GridBagLayout());

		questionTitlePanel.setBorder(new TitledBorder(EDITOR_BUNDLE.getString("qn_title")));

		jcbHeader.setText(EDITOR_BUNDLE.getString("question_title_activate"));
		jcbHeader.setToolTipText(EDITOR_BUNDLE.getString("question_title_activate_tooltip"));
		// Unchecking the header box disables and clears the field; saveQuestionHeader later drops
		// the whole Header element when the box is unchecked.
		jcbHeader.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				jtfHeader.setEnabled(jcbHeader.isSelected());
				if (!jcbHeader.isSelected()) {
					jtfHeader.setText("");
				}
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 3, 5);
		questionTitlePanel.add(jcbHeader, gridBagConstraints);

		// The header field takes its maximum length from the validation bundle and falls back to
		// 60 characters when the key is absent.
		CXComponentMetaData meta = new CXComponentMetaData();
		meta.setNullable(true);
		meta.setType(0);
		meta.setMaxLength(VALIDATION_BUNDLE.getBundle().getIntOrDefaultWithoutException(
				"QuestionPanel.header.maxLength",	// $NON-NLS-1$
				60));

		this.jtfHeader = new CXTextField(meta);
		this.jtfHeader.setColumns(50);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;

		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
		questionTitlePanel.add(this.jtfHeader, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
		jPanel3.add(questionTitlePanel, gridBagConstraints);

		questionTextPanel.setLayout(new java.awt.GridBagLayout());

		questionTextPanel.setBorder(new TitledBorder(EDITOR_BUNDLE.getString("Frage")));
		jScrollPane3.setMinimumSize(new java.awt.Dimension(44, 100));
		jScrollPane3.setPreferredSize(new java.awt.Dimension(553, 100));
		meta = new CXComponentMetaData();
		meta.setNullable(true);
		meta.setType(0);
		meta.setMaxLength(VALIDATION_BUNDLE.getBundle().getIntOrDefaultWithoutException(
				"QuestionPanel.text.maxLength",	// $NON-NLS-1$
				-1));

		// The question text area wraps whole words so long texts stay inside the 100-pixel-high
		// scroll pane set above.
		this.jtaFrage = new JTextArea();
		this.jtaFrage.setColumns(50);
		this.jtaFrage.setLineWrap(true);
		this.jtaFrage.setWrapStyleWord(true);
		jScrollPane3.setViewportView(this.jtaFrage);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
		questionTextPanel.add(jScrollPane3, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 10);
		jPanel3.add(questionTextPanel, gridBagConstraints);

		this.i18NUIDefaultValuePanel = new I18NUIDefaultValuePanel(question, lang, main);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
		jPanel3.add(i18NUIDefaultValuePanel, gridBagConstraints);

		// Placed in the same grid cell (gridy 2) as the default value panel above.
		i18nDnDLabelPanel = new I18NDnDMinMaxLabelPanel(question, lang);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
		jPanel3.add(i18nDnDLabelPanel, gridBagConstraints);
		i18nDnDLabelPanel.setMinimumSize(new Dimension(200,105));

		jPanel2.setLayout(new java.awt.GridBagLayout());

		jPanel4.setLayout(new java.awt.GridBagLayout());
		jScrollPaneAnswers.setViewportView(jPanel4);

		jScrollPaneAnswers.setMinimumSize(new java.awt.Dimension(80, 100));

		jpAntworten.setLayout(new java.awt.GridBagLayout());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);

		// Row 0 of the answer tab holds the code-versus-index warning, row 1 the scrolling answer
		// list and row 2 the button bar built in initAnswerButtons; the label starts hidden and is
		// toggled by applyAnswerCodeVsIndexInfoVisibility.
		answerCodeVsIndexLabel = new JLabel(EDITOR_BUNDLE.getString("warning_answer_code_vs_index_label"),
				IMAGE_ICON_WARNING,
				JLabel.LEFT);
		answerCodeVsIndexLabel.setVisible(false);
		jpAntworten.add(answerCodeVsIndexLabel, gridBagConstraints);

		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
		gridBagConstraints.gridy = 1;

		jpAntworten.add(jScrollPaneAnswers, gridBagConstraints);
		String answerTabTitle = getAnswerTabTitle();
		// Tab index 0 is the answer tab and index 1 is the include tab added below; the code that
		// enables tab 1 relies on this order.
		jTabbedPane1.addTab(answerTabTitle, null, jpAntworten, ""); //$NON-NLS-1$

		jpAddAntworten.setLayout(new java.awt.GridBagLayout());

		jPanelIncludeAnswers.setLayout(new java.awt.GridBagLayout());

		jrbAllSelected = new JRadioButton();
		jrbAllSelected.setText(EDITOR_BUNDLE.getString("all_selected_answers"));
		// Each include radio button passes a fixed mode code to jrbStateChanged: 1 for all
		// selected, 2 for all not selected, 3 for all answers; refreshIncludedAnswersPanel maps
		// the stored type back with the same codes.
		jrbAllSelected.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				jrbStateChanged(evt, 1);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 0);
		jPanelIncludeAnswers.add(jrbAllSelected, gridBagConstraints);

		jrbAllNotSelected = new javax.swing.JRadioButton();
		jrbAllNotSelected.setText(EDITOR_BUNDLE.getString("all_not_selected_answers"));
		jrbAllNotSelected.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				jrbStateChanged(evt, 2);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 0);
		jPanelIncludeAnswers.add(jrbAllNotSelected, gridBagConstraints);

		jrbAll = new javax.swing.JRadioButton();
		jrbAll.setText(EDITOR_BUNDLE.getString("alle_Antworten"));
		jrbAll.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				jrbStateChanged(evt, 3);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 0);
		jPanelIncludeAnswers.add(jrbAll, gridBagConstraints);

		jrbNoAdditional = new javax.swing.JRadioButton();
		jrbNoAdditional.setText(EDITOR_BUNDLE.getString("no_additional_answers"));
		// The no-additional button uses an ActionListener rather than a ChangeListener, so its
		// handler runs only on a user click and not when code calls setSelected during fill.
		jrbNoAdditional.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				jrbNoAdditionalStateChanged();
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
		jPanelIncludeAnswers.add(jrbNoAdditional, gridBagConstraints);

		jScrollPane4.setViewportView(jPanelIncludeAnswers);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		jpAddAntworten.add(jScrollPane4, gridBagConstraints);

		jTabbedPane1.addTab(EDITOR_BUNDLE.getString("Antworten_einbinden"), null, jpAddAntworten, ""); //$NON-NLS-1$

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
		jPanel2.add(jTabbedPane1, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		jPanel3.add(jPanel2, gridBagConstraints);

		jScrollPane1.setViewportView(jPanel3);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(jScrollPane1, gridBagConstraints);

		// image map questions and questions with non-includable answers cannot include answers
		if (question != null
				&& question.getChoicetype() != null
				&& (question.getChoicetype().equals(
						ChoiceType.matchType(6)) ||
				QuestionType.hasNonIncludableAnswers(question.getType()))) {
			// Disables the include tab for choice type 6 and for types whose answers cannot be
			// included; every other question keeps the tab enabled.
			jTabbedPane1.setEnabledAt(1, false);
		}
		else {
			jTabbedPane1.setEnabledAt(1, true);
		}
		initAnswerButtons();
	}// GEN-END:initComponents


	private String getAnswerTabTitle() {
		// get correct tab title depending on question type
		if (QuestionType.matchType(question.getType()) == 11) {
			return EDITOR_BUNDLE.getString("answer_tab_title_dragndrop");
		}
		return EDITOR_BUNDLE.getString("Antworten");
	}

	/**
	 * Builds the button row at gridy 2 of the answer tab, raising gridx by one for each button so
	 * they line up left to right: add, remove, up, down, image map and generate codes. Remove, up
	 * and down start disabled until updateButtons sees a selected row.
	 */
	private void initAnswerButtons() {
		Insets insets = new Insets(5, 10, 10, 0);
		int gridx = 0;
		int gridy = 2;

		jbMore = new JButton();
		jbMore.setText(EDITOR_BUNDLE.getString("More"));
		jbMore.setToolTipText(EDITOR_BUNDLE.getString("add_answer"));
		jbMore.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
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
		jbLess.setText(EDITOR_BUNDLE.getString("Less"));
		jbLess.setToolTipText(EDITOR_BUNDLE.getString("Antwort_entfernen")); //$NON-NLS-1$
		jbLess.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbLessActionPerformed();
			}
		});

		jbLess.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = gridx++;
		gridBagConstraints.gridy = gridy;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = insets;
		jpAntworten.add(jbLess, gridBagConstraints);

		jbUp = new javax.swing.JButton();
		jbUp.setToolTipText(EDITOR_BUNDLE.getString("answ_tooltip_up_but"));
		String imageName = IMAGES_BUNDLE.getString("up"); //$NON-NLS-1$
		String buttonText = EDITOR_BUNDLE.getString("Up"); //$NON-NLS-1$

		try {
			// The up icon is loaded through the class resource; if loading throws, the error is
			// logged and the button shows text instead.
			ImageIcon image = new ImageIcon(images.ImageLoader.class.getResource(imageName));
			if (image != null) {
				jbUp.setIcon(image);
			}
		}
		catch (Exception ex) {
			LOGGER.error("Image '" + imageName + "' not found."); //$NON-NLS-1$ //$NON-NLS-2$
			jbUp.setText(buttonText);
		}

		jbUp.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent action) {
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

		// The down icon comes from the shared image loader, which the null check treats as
		// possibly returning null; in that case the button falls back to text.
		ImageIcon image = de.dalvorio.mQuest.questCore.util.ImageLoader.getImageIcon(IMAGES_BUNDLE.getString("down")); //$NON-NLS-1$

		if (image != null) {
			jbDown.setIcon(image);
		}
		else {
			jbDown.setText(EDITOR_BUNDLE.getString("Down")); //$NON-NLS-1$
		}

		jbDown.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent action) {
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
		jbDefineImapCoord.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				jbDefineImapCoord();
			}
		});

		try {
			image = new ImageIcon(images.ImageLoader.class
					.getResource("photo_scenery.png")); //$NON-NLS-1$
			if (image != null) {
				jbDefineImapCoord.setIcon(image);
			}
		}
		catch (Exception ex) {
			LOGGER.error("Image ' photo_scenery.png ' not found."); //$NON-NLS-1$
			jbDefineImapCoord.setText("IMAP"); //$NON-NLS-1$
		}

		jbDefineImapCoord.setToolTipText(EDITOR_BUNDLE.getString("imap_coord_def"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = gridx++;
		gridBagConstraints.gridy = gridy;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = insets;
		// Hidden by default; fill shows it only for questions with choice type 6.
		jbDefineImapCoord.setVisible(false);
		jpAntworten.add(jbDefineImapCoord, gridBagConstraints);

		jbGenerateCodes = new JButton();
		jbGenerateCodes.setToolTipText(EDITOR_BUNDLE.getString("generateAnswerCodes_tooltip"));
		image = de.dalvorio.mQuest.questCore.util.ImageLoader.getImageIcon(IMAGES_BUNDLE.getString("generateAnswerCodes"));
		jbGenerateCodes.setIcon(image);
		// Without an icon, the tooltip text doubles as the button label so the button is not
		// blank.
		if (image == null) {
			jbGenerateCodes.setText(EDITOR_BUNDLE.getString("generateAnswerCodes_tooltip"));
		}
		jbGenerateCodes.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent action) {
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
	 * Inits the AnswerPanel containing the Answer Elements.
	 */
	private void initAnswerPanel() {
		// The panel is passed as both listener arguments, so the AnswerPanel calls back into
		// updateButtons, openImapDialog and applyAnswerCodeVsIndexInfoVisibility.
		answPanel = new AnswerPanel(lang, questioning, question, main, this, this);
		GridBagConstraints gridBagConstraintsAnswer = new GridBagConstraints();
		gridBagConstraintsAnswer.gridx = 0;
		// Placed at row 0 of jPanel4, above the filler panel that initMyOtherComponents puts at
		// row 77.
		gridBagConstraintsAnswer.gridy = 0;
		gridBagConstraintsAnswer.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraintsAnswer.insets = new Insets(5, 5, 5, 5);
		gridBagConstraintsAnswer.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraintsAnswer.weightx = 1.0;

		jPanel4.add(answPanel, gridBagConstraintsAnswer);
	}

	/**
	 * Method that executes the definition of the Coordinates on the Image.
	 */
	private void jbDefineImapCoord() {

		// Image bytes are looked up in the model's image table by the question's image name and
		// decoded as PNG through an image producer that AWT turns into an Image for the dialog.
		byte[] imgData = (byte[]) main.getModel().getImageHashtable().get(question.getImage());

		ByteArrayInputStream byteArrayInputStream =
				new ByteArrayInputStream(imgData, 0, imgData.length);
		PngImage pi = new PngImage(byteArrayInputStream);
		try {
			byteArrayInputStream.close();
		}
		catch (IOException e) {
			LOGGER.error("Error reading image for coord def", e);
		}
		Image image = Toolkit.getDefaultToolkit().createImage(pi);

		ImapChooserDialog dialog =
				new ImapChooserDialog(QuestApplication.getQuestAppFrame(), question.getImage(),
						image, answPanel.getSelectedAnswer(), lang, question.getAnswers().getAnswer());

		// The result is read as soon as setVisible returns; a null result leaves the selected
		// answers unchanged, otherwise they receive the chosen coordinates and the panels are
		// rebuilt with the same answer still selected.
		dialog.setVisible(true);

		if (dialog.getResult() != null) {
			answPanel.setSelectedAnswersIMAP(dialog.getResult());
			valueChangeListener.updatePanels(lang, getSelectedAnswerIndex(), false);
		}
	}

	/**
	 * Handles Changes in the Radio Buttons for the Include-Answers.
	 * 
	 * @param evt
	 *            The event.
	 */
	private void jrbStateChanged(javax.swing.event.ChangeEvent evt, int includeAnswerType) {

		// Converts the numeric mode (1 to 3) into the string stored in the Includeanswers type
		// attribute.
		String includeAnswerTypeString = IncludeAnswersType.matchType(includeAnswerType);

		JRadioButton sourceComponent = (JRadioButton) evt.getSource();

		// A ChangeListener fires on every button model change, such as rollover, press or
		// deselection, so only a change that leaves an enabled, visible button selected writes to
		// the question.
		if (sourceComponent.isEnabled() && sourceComponent.isVisible()
				&& sourceComponent.isSelected()) {

			// Nothing is stored until a source question is chosen in the combo box; the key is
			// parsed as an integer question id, and a missing Includeanswers element is created
			// first.
			if (null != jcMCQuestions.getSelectedKey()) {

				if (question.getAnswers().getIncludeanswers() == null) {
					question.getAnswers().setIncludeanswers(new Includeanswers());
				}
				question.getAnswers().getIncludeanswers().setQuest(
						Integer.parseInt(jcMCQuestions.getSelectedKey().toString()));
				question.getAnswers().getIncludeanswers().setType(includeAnswerTypeString);
				jcMCQuestions.setEnabled(true);

				if (valueChangeListener != null) {
					// Benachrichtigung über Include Änderung
					valueChangeListener.includeAnswersHasChanged();
				}
			}
		}
	}

	/**
	 * Handler for the 'no additional answers' radio buttons.
	 */
	private void jrbNoAdditionalStateChanged() {

		if (jrbNoAdditional.isSelected()) {

			String incType = null;
			String violatingMsg = null;
			if (question.getAnswers() != null && question.getAnswers().getIncludeanswers() != null) {
				incType = question.getAnswers().getIncludeanswers().getType();
				// Before the include reference is dropped, QuestioningCheck checks whether
				// anything in the questionnaire depends on it; a non-null message blocks the
				// removal.
				violatingMsg = QuestioningCheck.checkIncAnswers(questioning, question, main
						.getModel().getIdPositionMap(), main.getModel().getAnswIdPositionMap());
			}

			if (violatingMsg == null) {
				question.getAnswers().setIncludeanswers(null);
				jcMCQuestions.setEnabled(false);
				if (valueChangeListener != null) {
					// Benachrichtigung über Include Änderung
					valueChangeListener.includeAnswersHasChanged();
				}
			}
			else {
				// Fehlermeldung
				if (incType != null) {	// The selection should be set back.
					// On a blocked removal, the radio button matching the stored type is
					// reselected. Its change listener then writes the combo's current key and that
					// type back to the question. After that the error is shown.
					switch (IncludeAnswersType.matchType(incType)) {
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
				JOptionPane.showMessageDialog(this, violatingMsg,
						CXResourceBundleEnumApp.questEditorI18N.getString("Fehler"),
						JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	/**
	 * It saves back the QuestionText to the question object.
	 */
	private void saveQuestionText() {
		if (question != null) {
			String qnText = jtaFrage.getText();
			// Link detection and id replacement run only for non-empty text; an empty text is
			// stored as is and leaves the containslink flag at its earlier value.
			if (qnText != null && !qnText.equals("")) {
				boolean hasRefs = ExpressionHelper.hasTextReferences(qnText);
				question.getText().setContainslink(hasRefs);
				if (hasRefs) {
					// The fourth argument is true here and false in fill, so saving runs the
					// conversion in the opposite direction from the one used for display.
					qnText = ExpressionHelper.replaceIdsInText(qnText, main.getModel()
							.getIdPositionMap(), main.getModel().getAnswIdPositionMap(), true, false);
				}
			}

			I18NXMLHelper.setStringIntoI18NText(question.getText().getI18Ntext(), lang, qnText);

			if (null == main) {
				main = (MainPanel) ComponentHierarchy.findContainingComponentOfType(this,
						MainPanel.class);
			}

			if (null != refreshTree) {
				refreshTree.updateSelectedNode();
			}
		}
	}

	/**
	 * It saves back the QuestionHeader to the question object.
	 */
	public void saveQuestionHeader() {
		if (question != null) {
			if (jcbHeader.isSelected()) {
				if (question.getHeader() == null) {
					question.setHeader(new Header());
				}
				// The header's I18N list is checked against the questioning before the string for
				// this language is written into it.
				I18NXMLHelper.checkI18NText(questioning, question.getHeader()
						.getI18Ntext());
				String qnHeader = jtfHeader.getText();
				// Like the question text, header text goes through id replacement only when it is
				// non-empty and contains references.
				if (qnHeader != null && !qnHeader.isEmpty()
						&& ExpressionHelper.hasTextReferences(qnHeader)) {
					qnHeader = ExpressionHelper.replaceIdsInText(qnHeader, main.getModel()
							.getIdPositionMap(), main.getModel().getAnswIdPositionMap(), true, false);
				}

				I18NXMLHelper.setStringIntoI18NText(question.getHeader().getI18Ntext(), lang, qnHeader);
			}
			else {
				question.setHeader(null);
			}
		}
	}

	/**
	 * Handler for the 'Less'-Button.
	 */
	private void jbLessActionPerformed() {

		if (question == null) {
			return;
		}

		// A row must be selected and the list non-empty; otherwise the click does nothing.
		java.util.List<Answer> list = question.getAnswers().getAnswer();

		if (list.size() >= 1 && answPanel.getSelectedRow() >= 0) { // Wenn es zumindest eine Antwort gibt und
																	// auch
																	// eine selektiert ist (zum Entfernen!)

			saveBack();

			// Two checks run in order: first whether this question is used as an include source,
			// then whether the selected answer itself is referenced elsewhere. The second runs
			// only when the first finds no problem, so at most one message is shown.
			String violatingMsg =
					QuestioningCheck.existsAtLeastOneAnswerReference4Include(questioning, question
							.getId(), main.getModel().getIdPositionMap());

			if (violatingMsg == null) {

				violatingMsg =
						QuestioningCheck.existsAnswerReference(questioning, question.getId(),
								answPanel.getSelectedAnswer().getId(), main.getModel().getIdPositionMap(),
								main.getModel().getAnswIdPositionMap());

			}

			if (null == violatingMsg) { // Wenn die Löschung erfolgreich war, dann Änderungen

				/*---- Remove the answer and the codes from the Question object --------------------------*/
				int row = answPanel.getSelectedRow();

				List<Answer> answers = question.getAnswers().getAnswer();

				// The attachment name is read before removal because the row index no longer
				// points to that answer afterwards; a non-empty name is then deleted from the
				// questionnaire file store.
				String attachmentFileName = answers.get(row).getAttachment();
				answers.remove(row);
				main.updateAnswerIdMap(question);
				if (attachmentFileName != null && !"".equals(attachmentFileName)) {	// $NON-NLS-1$
					main.getModel().removeAttachmentFileFromMQF(attachmentFileName);
				}


				// For drag-and-drop questions all codes are reset because the remaining answers
				// shift position. Other types only refresh the warning that compares codes with
				// positions.
				if (QuestionType.isTypeDragAndDrop(question.getType())) {
					//if the answer is of type dnd we need to update all codes because the positions of the remaining codes
					//are changed
					questioningModeSwitcher.resetCodes(question);
				} else {
					applyAnswerCodeVsIndexInfoVisibility(true);
				}
				

				// The tree is updated when answers remain or an include reference exists; removing
				// the last own answer of a question without includes skips the tree update.
				boolean updateTree = answers.size() > 0
						// In case that Include Answer is removed, the tree needs to be informed.
						|| question.getAnswers().getIncludeanswers() != null;

				if (null != valueChangeListener) {
					valueChangeListener.updatePanels(lang, answPanel.getSelectedRow(), updateTree); // $NON-NLS-1$
				}
			}
			else {
				JOptionPane.showMessageDialog(this, violatingMsg, CXResourceBundleEnumApp.questEditorI18N
						.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Handles the 'More'-Button event.
	 */
	private void jbMoreActionPerformed() {

		if (question == null) {
			return;
		}

		// Pending edits are saved first so the new answer is appended to an up-to-date list before
		// the panels are rebuilt from it.
		saveBack();
		Answer answer = new Answer();
		I18NXMLHelper.checkI18NText(questioning, answer.getI18Ntext());

		// A new Answer has no id yet, so it gets the smallest unused positive id; the answer id
		// map in the main panel is refreshed right after the list changes.
		if (answer.getId() == null) {
			answer.setId(getFirstFreeAnswerId());
		}
		question.getAnswers().getAnswer().add(answer);
		main.updateAnswerIdMap(question);
		// Codes are generated for the new answer only in LIVE mode; in other modes the answer is
		// added without a code.
		if (Questioningmode.LIVE == questioning.getMode()) {
			questioningModeSwitcher.generateMissingCodes(question, answer);
		}
		
		if (null != valueChangeListener) {
			valueChangeListener.updatePanels(lang, -1, true); // $NON-NLS-1$
		}
	}

	/**
	 * Asks for confirmation before regenerating all answer codes; after the reset the codes match
	 * their positions, so the warning label is hidden without revalidating.
	 */
	private void jbGenerateCodesActionPerformed() {
		saveBack();
		int option = JOptionPane.showConfirmDialog(this, EDITOR_BUNDLE.getString("generateAnswerCodes_confirm_message"), EDITOR_BUNDLE.getString("Warning"), JOptionPane.YES_NO_OPTION);
		if (option == JOptionPane.YES_OPTION) {
			questioningModeSwitcher.resetCodes(question);
			applyAnswerCodeVsIndexInfoVisibility(false);
			valueChangeListener.updatePanels(lang, -3, false);
		}
	}

	/**
	 * Evaluates the ID of the first not existing answer.
	 * 
	 * @return The id of the first not existing answer.
	 */
	private int getFirstFreeAnswerId() {
		// Collects existing ids and counts up from 1 to the first gap. Example: ids 1, 2 and 4
		// give 3; ids 1, 2 and 3 give 4; an empty list gives 1.
		Iterator<Answer> answIt = question.getAnswers().getAnswer().iterator();
		List<Integer> answerIDs = new ArrayList<Integer>();
		while (answIt.hasNext()) {

			answerIDs.add(answIt.next().getId());
		}
		int freeID = 1;
		while (answerIDs.contains(new Integer(freeID))) {
			freeID++;
		}

		return freeID;
	}

	/**
	 * Handler for the UP and DOWN button.
	 */
	private void jbMoveActionPerformed(boolean up) {

		saveBack();

		// Both directions are handled as one swap of index rowToMoveUp with the entry before it.
		// Up on row 2 swaps rows 1 and 2 and reselects row 1. Down on row 2 raises the index to 3,
		// swaps rows 2 and 3 and reselects row 3.
		int rowToMoveUp = answPanel.getSelectedRow();

		int row = rowToMoveUp; // zwischenspeichern der selektierten Zeile für spätere Selektion

		if (!up) {
			rowToMoveUp++; // zur Arbeit auf den übergebenen Index
		}

		List<Answer> answers = question.getAnswers().getAnswer();

		// Rejects a move up from row 0 and a move down from the last row; with four answers, down
		// on row 3 gives index 4, which equals the size and returns.
		if ((rowToMoveUp < 1) || (rowToMoveUp >= answers.size())) {
			return; // sollte nie passieren (disabled buttons)
		}

		// getting the selected answers
		Answer answer1 = answers.get(rowToMoveUp - 1);
		Answer answer2 = answers.get(rowToMoveUp);

		// switch the selected answers
		answers.set(rowToMoveUp, answer1);
		answers.set(rowToMoveUp - 1, answer2);
		main.updateAnswerIdMap(question);
		// Reordering drag-and-drop answers resets all codes; for other types only the
		// code-versus-index warning is re-evaluated.
		if (QuestionType.isTypeDragAndDrop(question.getType())) {
			// when reordering the answers of an dnd question the answers (where points are already atffached to) needs to get their position changed
			questioningModeSwitcher.resetCodes(question);
		} else {
			applyAnswerCodeVsIndexInfoVisibility(false);
		}

		if (null != valueChangeListener) {

			if (up) {
				valueChangeListener.updatePanels(lang, row - 1, true); // $NON-NLS-1$
			}
			else {
				valueChangeListener.updatePanels(lang, row + 1, true); // $NON-NLS-1$
			}

		}
	}

	/**
	 * Method executed if another Question is selected in 'Include Answers of Question'.
	 * 
	 * @param evt
	 *            The event.
	 */
	private void jcMCQuestionsActionPerformed(ActionEvent evt) {

		// Only reachable with an existing include reference, since refreshIncludedAnswersPanel and
		// the no-additional handler disable the combo when there is none.
		if (question.getAnswers().getIncludeanswers() != null) {

			// The new source question id is checked before it is stored; the old id is kept so the
			// combo can be set back if the check returns a message.
			String violationText =
					QuestioningCheck.checkIncAnswersSrcChange(questioning, question, Integer
							.parseInt(jcMCQuestions.getSelectedKey().toString()),
							main.getModel().getIdPositionMap(), main.getModel().getAnswIdPositionMap());

			int oldQuestionId = question.getAnswers().getIncludeanswers().getQuest();

			if (violationText == null) {
				question.getAnswers().getIncludeanswers().setQuest(
						Integer.parseInt(jcMCQuestions.getSelectedKey().toString()));

				if (valueChangeListener != null) {

					// Benachrichtigung über Include Änderung
					valueChangeListener.includeAnswersHasChanged();

				}
			}
			else {
				// Zurücksetzen der Combobox
				jcMCQuestions.setSelectedItem(String.valueOf(oldQuestionId));
				JOptionPane.showMessageDialog(this, violationText, CXResourceBundleEnumApp.questEditorI18N
						.getString("Fehler"), JOptionPane.ERROR_MESSAGE);
			}
		}
		else {
			LOGGER
					.error("Inconsistent GUI behaviour: Included answer should exist or jcMCQuestions schoul be disabled");
			throw new IllegalStateException(
					"Inconsistent GUI behaviour: Included answer should exist or jcMCQuestions schoul be disabled");
		}

	}

	/**
	 * Groups the include-answers radio buttons and initializes the remaining components.
	 */
	private void initMyComponents() {
		// Grouping is done here, after initComponents has created all four buttons, so the group
		// can hold them.
		butGroupAddAnswers.add(jrbNoAdditional);
		butGroupAddAnswers.add(jrbAllSelected);
		butGroupAddAnswers.add(jrbAllNotSelected);
		butGroupAddAnswers.add(jrbAll);

		initMyOtherComponents();
	}

	/*
	 * Adds the filler panel to the answers area and resets the add/remove buttons.
	 */
	private void initMyOtherComponents() {

		// A weighted empty panel at row 77 takes up the spare height of jPanel4, keeping the
		// answer panel at row 0 pushed to the top.
		GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 77;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 0);
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		jPanel4.add(new JPanel(), gridBagConstraints1);

		// Resets the buttons after each rebuild: remove stays disabled until a row is selected,
		// add is always enabled, and both get their final bundle texts, replacing the ones set in
		// initAnswerButtons.
		jbLess.setEnabled(false);
		jbMore.setEnabled(true);
		jbLess.setText(EDITOR_BUNDLE.getString("Entfernen")); //$NON-NLS-1$
		jbMore.setText(EDITOR_BUNDLE.getString("Add")); //$NON-NLS-1$
	}

	/**
	 * Fill the editor panel with the information of the Question.
	 * 
	 * @param question
	 *            The question for which the panel should be filled.
	 */
	@Override
	public void fill(Question question) {

		LOGGER.debug("fill");

		// Wenn die Fragen-Instanz und die Questioning Instanz existieren
		if ((question != null) && (questioning != null)) {
			// Question merken
			this.question = question;

			// Textelement füllen
			String questionText =
					I18NXMLHelper.getStringOutofI18NText(question.getText().getI18Ntext(), lang);
			// Stored text holds ids; the replacement with the fourth argument false turns them
			// into the form shown for editing, the inverse of saveQuestionText.
			jtaFrage.setText(ExpressionHelper.replaceIdsInText(questionText, main.getModel()
					.getIdPositionMap(), main.getModel().getAnswIdPositionMap(), false, false));

			// Moves the caret back to the start so a long text opens scrolled to its beginning.
			jtaFrage.setCaretPosition(0);

			// Header ausfüllen ...
			if (question.getHeader() == null) {
				jcbHeader.setSelected(false);
				jtfHeader.setEnabled(false);
				jtfHeader.setText("");
			}
			else {
				jcbHeader.setSelected(true);
				jtfHeader.setEnabled(true);
				String questionHeader =
						I18NXMLHelper.getStringOutofI18NText(question.getHeader().getI18Ntext(), lang);
				jtfHeader.setText(ExpressionHelper.replaceIdsInText(questionHeader, main.getModel()
						.getIdPositionMap(), main.getModel().getAnswIdPositionMap(), false, false));
			}

			// Antworten lesen
			jPanel4.removeAll();
			jPanel4.revalidate();
			jPanel4.repaint();

			initMyOtherComponents();

			initAnswerPanel();
			applyAnswerCodeVsIndexInfoVisibility(true);

			// A null model means the main panel has no data model yet; the method returns early,
			// leaving the answer panel unfilled and the include and default-value parts untouched.
			CXComboBoxModel model = buildIncludableAnswerQuestionsModel();
			if (null == model) {
				/* Main panel model not set yet */
				return;
			}
			jcMCQuestions.setModel(model);

			if (question.getAnswers() != null) {
				java.util.List<Answer> list = question.getAnswers().getAnswer();
				chooseSelectedAnswerPanelInTabbedPane(list);

				answPanel.fill(question);

				refreshIncludedAnswersPanel();
			}

			// wenn die Frage die Eigenschaft hat, Antworten
			// zu besitzen oder eingefügte Antworten haben kann
			// oder es keine Eigenschaften anzuzeigen gibt, Answers
			// anzeigen
			if (!QuestionType.hasAnwers(question.getType())
					&& !QuestionType.hasNonIncludableAnswers(question.getType())) {
				// ... oder nicht: also deaktivieren
				jTabbedPane1.setVisible(false);
			}
			else {
				jTabbedPane1.setVisible(true);
			}

			jbDefineImapCoord
					.setVisible(question.getChoicetype() != null
							&& ChoiceType.matchType(question.getChoicetype()) == 6);
			// Code generation is disabled for type code 11 and for a question without a type.
			jbGenerateCodes.setEnabled(question.getType() != null 
					&& QuestionType.matchType(question.getType()) != 11);

			// With no question eligible as an include source, the three include modes are disabled
			// and only the no-additional button stays usable.
			jrbAll.setEnabled(model.getSize() != 0);
			jrbAllNotSelected.setEnabled(model.getSize() != 0);
			jrbAllSelected.setEnabled(model.getSize() != 0);

			i18NUIDefaultValuePanel.fill(question);
			i18nDnDLabelPanel.fill(question);
		}
	}


	/**
	 * If questions has no answers, but a includeanswers, the tab with add Answers should be selected.
	 * 
	 * @param list
	 */
	private void chooseSelectedAnswerPanelInTabbedPane(java.util.List<Answer> list) {
		// Switches tabs only when the question has no own answers yet does include another
		// question's answers; a null list or any own answer leaves the selected tab unchanged.
		if (null != list && list.isEmpty()
				&& question.getAnswers().getIncludeanswers() != null) {
			jTabbedPane1.setSelectedComponent(jpAddAntworten);
		}
	}

	/**
	 * Loads the stored include state into the include tab. A positive source id is selected in (or
	 * added to) the combo box and the radio button for the stored type is chosen, compared
	 * case-insensitively. No id, or an id of zero or less, selects no additional answers and
	 * disables the combo. A type that matches none of the three modes leaves the buttons and combo
	 * as they were.
	 */
	void refreshIncludedAnswersPanel() {
		int inclAnsId = -1;
		if (question.getAnswers() != null
				&& question.getAnswers().getIncludeanswers() != null
				&& question.getAnswers().getIncludeanswers().getQuest() != null) {
			inclAnsId = question.getAnswers().getIncludeanswers().getQuest();
		}

		if (inclAnsId > 0) {
			try {
				jcMCQuestions.addOrSelectKey(new Integer(inclAnsId).toString());
			} catch (Exception e) {
				LOGGER.error("Key " + new Integer(inclAnsId).toString() + " could not be selected. \n");
			}

			String inclAnsType = question.getAnswers().getIncludeanswers().getType();
			if (inclAnsType
					.equalsIgnoreCase(IncludeAnswersType.matchType(1))) {
				jrbAllSelected.setSelected(true);
				jcMCQuestions.setEnabled(true);
			}
			else if (inclAnsType
					.equalsIgnoreCase(IncludeAnswersType.matchType(2))) {
				jrbAllNotSelected.setSelected(true);
				jcMCQuestions.setEnabled(true);
			}
			else if (inclAnsType
					.equalsIgnoreCase(IncludeAnswersType.matchType(3))) {
				jrbAll.setSelected(true);
				jcMCQuestions.setEnabled(true);
			}
		}
		else {
			jrbNoAdditional.setSelected(true);
			jcMCQuestions.setEnabled(false);
		}
	}

	/**
	 * Sets the actual questioning object to the panel.
	 * 
	 * @param actualQuestioning
	 *            The questioning which should be set.
	 */
	public void setQuestioning(Questioning actualQuestioning) {

		// Must run before fill and before the include and code handlers, because it creates
		// jcMCQuestions and questioningModeSwitcher, which those methods use.
		this.questioning = actualQuestioning;

		i18NUIDefaultValuePanel.setQuestioning(this.questioning);

		this.questioningModeSwitcher = new QuestioningModeSwitcher(questioning);

		CXComponentMetaData cbMetaData = new CXComponentMetaData();
		cbMetaData.setNullable(false);

		// The combo is not nullable and is placed below the four radio buttons at row 4 of the
		// include panel; its action listener handles changes of the source question.
		this.jcMCQuestions = new CXComboBox(cbMetaData);
		jcMCQuestions.setPreferredSize(new Dimension(500, 25));
		jcMCQuestions.setHighlightEdited(false);
		jcMCQuestions.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jcMCQuestionsActionPerformed(evt);
			}
		});

		GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 4;
		gridBagConstraints7.insets = new java.awt.Insets(10, 10, 10, 0);
		gridBagConstraints7.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.weighty = 1.0;
		jPanelIncludeAnswers.add(jcMCQuestions, gridBagConstraints7);

	}

	private boolean validateQuestionText() {
		boolean valid = true;
		// Empty text is valid without further checks; otherwise the text is checked for
		// expressions against the questionnaire, the id map and the ACL table, and a failure shows
		// the message and puts focus back in the text area.
		if ((jtaFrage.getText() != null) && (!jtaFrage.getText().equals(""))) { // $NON-NLS-1$
			String violationString = ExpressionHelper.validateText4Expressions(jtaFrage.getText(), questioning,
					question, main.getModel().getIdPositionMap(), main.getModel().getACLHashtable());
			if (violationString != null) {
				JOptionPane.showMessageDialog(this, violationString,
						CXResourceBundleEnumCore.questEditorI18N.getString("Error"),
						JOptionPane.ERROR_MESSAGE);
			}
			valid = (violationString == null);
			if (!valid) {
				jtaFrage.requestFocus();
			}
		}
		return valid;
	}

	private boolean validateHeaderText() {
		boolean valid = true;
		// Same rules as validateQuestionText, applied to the header field, with focus returned to
		// the header on failure.
		if ((jtfHeader.getText() != null) && (!jtfHeader.getText().equals(""))) { // $NON-NLS-1$
			String violationString = ExpressionHelper.validateText4Expressions(jtfHeader.getText(), questioning,
					question, main.getModel().getIdPositionMap(), main.getModel().getACLHashtable());
			if (violationString != null) {
				JOptionPane.showMessageDialog(this, violationString,
						CXResourceBundleEnumCore.questEditorI18N.getString("Error"),
						JOptionPane.ERROR_MESSAGE);
			}
			valid = (violationString == null);
			if (!valid) {
				jtfHeader.requestFocus();
			}
		}
		return valid;
	}

	/**
	 * Tests whether the panel has inputs according to the constraints of 'level'.
	 * The third level checks for all required attributes and/or structure of a question.
	 * 
	 * @return True if all question name to value assignments are OK.
	 */
	@Override
	public boolean validate3rdLevel(int reason) {

		// Checks run in a fixed order and stop at the first failure, so the user sees one error
		// dialog at a time: text, header, answer panel, then the type rules for reason 0, then
		// default values.
		if (!validateQuestionText()) {
			return false;
		}

		if (!validateHeaderText()) {
			return false;
		}

		if (!answPanel.validate3rdLevel(reason)) {
			return false;
		}

		// The structural checks below run only when reason is 0; any other reason checks
		// expressions and the nested panels only.
		if (reason == 0) {
			if (QuestionType.hasAnwers(question.getType())) {

				boolean checkInc = false;

				if (question.getAnswers() != null
						&& question.getAnswers().getIncludeanswers() != null) {

					// An include reference counts as answers only if the referenced question
					// exists and has at least one answer of its own; an include pointing to a
					// question without answers does not satisfy the rule.
					Question incQn =
							QuestioningXMLHelper.getQuestion(questioning, question
									.getAnswers().getIncludeanswers().getQuest());

					if (incQn != null && incQn.getAnswers() != null
							&& incQn.getAnswers().getAnswer() != null && incQn.getAnswers().getAnswer().size() > 0) {
						checkInc = true;
					}
				}

				if (0 == answPanel.getAnswers().size() && !checkInc) {
					JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.questEditorI18N
							.getString("Error_MC_answers_or_inclAnsw"), //$NON-NLS-1$
							CXResourceBundleEnumApp.questEditorI18N.getString("Error"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			// A heatmap question needs a non-empty image name and an image that decodes and is at
			// most MAX_HEATMAP_IMAGE_SIZE pixels wide.
			if (QuestionType.isTypeHeatmap(question.getType())) {
				if (question.getImage().isEmpty()) {
					JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.questEditorI18N
							.getString("Error_HEATMAP_no_image"), //$NON-NLS-1$
							CXResourceBundleEnumApp.questEditorI18N.getString("Error"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
					return false;
				} else if (!validateImageSize()) {
					JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.questEditorI18N
							.getString("Error_HEATMAP_image_size"), //$NON-NLS-1$
							CXResourceBundleEnumApp.questEditorI18N.getString("Error"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			if (QuestionType.isTypeDragAndDrop(question.getType())) {
				if (0 == answPanel.getAnswers().size()) {
					JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.questEditorI18N
							.getString("Error_DND_no_answers"), //$NON-NLS-1$
							CXResourceBundleEnumApp.questEditorI18N.getString("Error"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// validate label
				if (!i18nDnDLabelPanel.validate3rdLevel(reason)) {
					return false;
				}

				// The answer number in the message is 1-based: if the third answer lacks an
				// attachment, the message receives 3.
				int answerIndex = 1;
				for (Answer answer : answPanel.getAnswers()) {
					String attachment = answer.getAttachment();
					if (attachment == null || attachment.length() == 0) {
						JOptionPane.showMessageDialog(this,
								CXResourceBundleEnumApp.questEditorI18N.getString(
										"Error_DND_answer_without_attachment",
										String.valueOf(answerIndex)),
								CXResourceBundleEnumApp.questEditorI18N.getString("Error"), //$NON-NLS-1$
								JOptionPane.ERROR_MESSAGE);
						return false;
					}
					++answerIndex;
				}
			}

		}

		if (!i18NUIDefaultValuePanel.validate3rdLevel(reason)) {
			return false;
		}

		return true;
	}

	private boolean validateImageSize() {
		// Reads the image bytes from the model's image table and decodes them with ImageIO; a read
		// error or an unknown format, which makes ImageIO return null, counts as invalid, and only
		// the width is compared with the limit.
		byte[] questionImage = (byte[]) main.getModel().getImageHashtable().get(question.getImage());
		try {
			Image image = ImageIO.read(new ByteArrayInputStream(questionImage));
			// an image that cannot be decoded is treated as invalid
			if (image == null || image.getWidth(null) > MAX_HEATMAP_IMAGE_SIZE) {
				return false;
			}
		}
		catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * It saves back the state of the CHECKFIELDS ... to the question object.
	 */
	@Override
	public void saveBack() {
		LOGGER.debug("SB saveBack answer " + answPanel.getAnswers());
		// When the language has been removed from the questionnaire, nothing is written, so no
		// text is stored under a language that no longer exists.
		if (!isLanguageStillExisting()) {
			return;
		}

		// Header, answers, default values and drag-and-drop labels are saved in this sequence
		// after the question text; each writes to the shared Question object for this panel's
		// language.
		saveQuestionText();
		saveQuestionHeader();
		answPanel.saveBack();
		i18NUIDefaultValuePanel.saveBack();
		i18nDnDLabelPanel.saveBack();
	}

	/**
	 * @return true if the language is still existing
	 */
	private boolean isLanguageStillExisting() {
		// Linear scan of the questionnaire languages with equals, so the match is case-sensitive.
		for (int i = 0; i < questioning.getLanguages().size(); i++) {
			if (questioning.getLanguages().get(i).equals(lang)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the Combo model for include questions.
	 * 
	 * @return the model for a combobox or <code>null</code> if None existing.
	 */
	private CXComboBoxModel buildIncludableAnswerQuestionsModel() {

		// Returns null while the main panel has no model; fill treats this as a reason to stop
		// early.
		if (main.getModel() == null) {
			return null;
		}

		QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);
		QuestionnaireContextContainer contexts = new QuestionnaireContextContainer();
		// The context container is rebuilt from the whole questionnaire on each call to find which
		// elements this question may reference. The creator then keeps only questions that have
		// answers and is told this question's id.
		contexts.updateAllContexts(qningWrapper);
		HashSet<QuestionnaireElement> conditionElements = contexts.getQuestionnaireElementsForCondition(
				new QuestionnaireElement(question), false);

		ReferenceCBCreator creator =
				new ReferenceCBCreator(lang, main.getModel().getIdPositionMap(), main.getModel()
						.getAnswIdPositionMap(), conditionElements);
		creator.setOnlyIfHasAnswer(true);
		creator.setQuestionID(question.getId());

		return creator.getQuestionCBModel();
	}

	public void setAnswerChangeListener(AnswerChangeListener qChangeListener) {
		this.valueChangeListener = qChangeListener;
	}

	/**
	 * Returns the language of the GUI-Element
	 * @return String representing the language
	 */
	@Override
	public String getLanguage() {
		return this.lang;
	}

	public int getSelectedAnswerIndex() {
		return answPanel.getSelectedRow();
	}

	public void setFocusToAnswer(int row) {
		answPanel.setFocusToAnswer(row);
	}

	@Override
	public void openImapDialog() {
		jbDefineImapCoord();
	}

	@Override
	public void updateButtons() {
		// With a selected row, up is enabled from the second row on and down up to the
		// second-to-last row. Example: four rows with row 3 selected enable up and disable down.
		// With no selection, all four row buttons are disabled.
		if (answPanel.getSelectedRow() >= 0) {
			jbUp.setEnabled(getSelectedAnswerIndex() > 0);
			jbDown.setEnabled(getSelectedAnswerIndex() < answPanel.getRowCount() - 1);
			jbLess.setEnabled(getSelectedAnswerIndex() >= 0);
			jbDefineImapCoord.setEnabled(getSelectedAnswerIndex() >= 0);
		}
		else {
			jbUp.setEnabled(false);
			jbDown.setEnabled(false);
			jbLess.setEnabled(false);
			jbDefineImapCoord.setEnabled(false);
		}
	}

	@Override
	public void applyAnswerCodeVsIndexInfoVisibility(boolean updatePanel) {
		// Drag-and-drop questions never show the warning, since their codes are reset on every
		// add, remove or move.
		if (QuestionType.isTypeDragAndDrop(question.getType())) {
			return;
		}
		boolean isVisible = answerCodeVsIndexLabel.isVisible();
		boolean isNotValid = !validateAnswerCodesVsIndex();
		// The label is changed only when its visibility differs from the validation result. The
		// answer tab is invalidated only when the caller asks for it and a listener is set.
		if (isVisible != isNotValid) {
			answerCodeVsIndexLabel.setVisible(isNotValid);
			if (updatePanel && valueChangeListener != null) {
				jpAntworten.invalidate();
			}
		}
	}

	private boolean validateAnswerCodesVsIndex() {
		// Validation uses the questionnaire held by the main panel's model rather than the field
		// set by setQuestioning, wrapping this question so the validator can compare its answer
		// codes with their positions.
		QuestioningValidator qningValidator = new QuestioningValidator(main.getModel().getQuestioning());
		QuestionWrapper questionWrapper = new QuestionWrapper(main.getModel().getQuestioning(), question);
		return qningValidator.validateAnswerCodesVsIndex(questionWrapper);
	}
}
