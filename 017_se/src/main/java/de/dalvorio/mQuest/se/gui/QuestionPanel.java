/*
 * Swing panel that shows one survey element at a time, with the question text and an optional
 * image on top, an answer area rebuilt for each element, and the navigator's command panel below.
 * A caller first sets up the element with initPanelForQuestion, setResponse and, for
 * autocompletion, setQuestioningBD, then calls one build method to fill the answer area from the
 * element's choices or response. The reset and delete methods restore or clear the widgets, and
 * the prepare methods copy the widget state back into the same response object. The builders split
 * the element's choices into real choices (id zero or more) and codings (negative id). A coding
 * picked from the navigator's coding menu overrides the normal answer in every prepare method.
 */
package de.dalvorio.mQuest.se.gui;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.IQuestioningBD;
import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyForm;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyFormField;
import de.dalvorio.mQuest.base.ui.model.IAclEntry;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IQuestion;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.IResponse;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.se.CXResourceBundleEnumClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Each build method replaces the contents of answerPanel, so only the widgets of the most recent
 * build are live and the reset, delete and prepare methods must match that build.
 */
public class QuestionPanel extends JPanel {
  
  private static final long serialVersionUID = 1L;
  private static final Logger LOGGER = Logger.getLogger(QuestionPanel.class);
  
  /**
   * text for question
   */
  protected JTextArea questionText;
  protected JPanel questionTextPanel;
  /** Question-Panel */
  protected JPanel questionPanel = null;
  /** For QUestion panel and Answer Panel an empty panel to place it in the top part of the window */
  protected JPanel spacePanel = null;
  /** ScrollPanel for question */
  protected JScrollPane questionScrollPane = null;
  
  /** Answer Panel */
  protected JPanel answerPanel = null;
  /** Textfield for answer */
  private JTextField textField = null;
  /** open answer text input component */
  JTextComponent textInputComponent = null;
  /** ScrollPane for open answer text input component */
  JScrollPane uitScrollPane = null;
  
  /** check boxes for the possible answers. */
  private JCheckBox[] mcCheckBox = null;
  /** possible answers. */
  private AbstractButton[] mcButtons = null;
  /**
   * answer on addchoice
   */
  private JTextField addChoiceAllowedTextField = null;
  /**
   * tool for only one answer on MCSS
   */
  private ButtonGroup buttonGroup = null;
  /** Image Panel */
  protected JLabel imageLabel;
  
  /** for rank items */
  private JComboBox[] ranksCB = null;
  /** default empty str value for rank combos*/
  private final String RANK_CB_DEFAULT_VALUE = "";
  
  /**
   * Set by setQuestioningBD and used only on the autocompletion path, to fetch the ACL source and
   * the questionnaire for qningId.
   */
  private IQuestioningBD qningBD;
  private long qningId;
  
  /**
   * Set to true by the coding-menu listeners that every builder installs, and cleared only by
   * initPanelForQuestion, so a coding choice stays in force until the next element is shown.
   */
  private boolean codingSelected = false;
  /**
   * Text of the chosen coding menu item; the prepare methods find the matching choice by comparing
   * its text with this value.
   */
  private String codingSelectedText = "";
  
  /**
   * Element currently shown, set by initPanelForQuestion; every builder reads its type, choice
   * type and choices.
   */
  private ISurveyElement question = null;
  /**
   * Response the prepare methods write into; buildUI and the ranking builders also read their
   * preset values from it, so it must be set before building.
   */
  private ISurveyElementResponse response = null;
  /**
   * Together with presetAnswerString, a snapshot of the response text taken in setResponse, which
   * the reset methods restore and the add-choice fields start with.
   */
  private boolean answerPreset = false;
  private String presetAnswerString = null;
  /**
   * Accumulated by the prepare methods and cleared when read through getSelectedCount.
   */
  private int selectedCount = 0;
  /**
   * Mask shown in place of a hidden answer; when an input holds exactly this text, the real answer
   * is in answerString.
   */
  private String hiddenAnswerString = "**********";
  /**
   * Real text behind a masked input and the free text of the add-choice field; buildUI loads it
   * from the response text.
   */
  private String answerString = "";
  /**
   * choiceAnswers keeps the element's choices in their original order, while choices and
   * codingsChoice are the same objects split by the sign of their choice id, in that order.
   */
  private IChoice[] choiceAnswers = null;
  private IChoice[] choices = null;
  private IChoice[] codingsChoice = null;
  /**
   * Set through setQuickClickListener; called after an autocompletion radio button is clicked and
   * when a quickclick ranking fills its last slot.
   */
  private ActionListener nextActionListener = null;
  public long tS;
  /**
   * Bundle for the answer and question panel titles and the autocompletion messages.
   */
  private ICXResourceBundleEnum bundleI18N = CXResourceBundleEnumClient.MQuestI18N;
  
  /**
   * One-based rank that the next checked box receives in check-box ranking; it never goes above
   * currentRanks.length.
   */
  private int rank = 1;
  /** indexes of current ranked items*/
  private int[] currentRanks = null;
  
  /** time in ms the event thread sleeps after a quickclick. */
  protected long quickclick_delay = 0;

  /**
   * navigator of the question
   */
  protected IQuestClientNavigator navigator;
  
  
  //acl
  private JPanel aclPanel = null;
  /**
   * Status line under the autocompletion input; updateAclLabel swaps it out for a new label.
   */
  private JLabel aclLabel = null;
  /**
   * Read from the bundle in initComponents: the input length before the autocompletion list is
   * refreshed (default 0), and the column and row limits of its radio grid (defaults 5 and 6, so
   * at most 30 entries).
   */
  protected int ACL_MIN_CHARS;
  protected int ACL_MAX_COLS;
  protected int ACL_MAX_ROWS;
  /**
   * Exists only after buildUI has built an answer of type 4 with choice type 19.
   */
  private JSlider slider;
  /**
   * Source of autocompletion entries, fetched in buildAutoCompletion; the entries from its latest
   * query are kept in aclEntries.
   */
  private DefaultMutableACLSource aclSrc;
  /**
   * Entry picked by a radio click or an exact key match; prepareAnswerTextInput stores its key and
   * value in the response.
   */
  private IAclEntry selectedAclEntry;
  private IAclEntry[] aclEntries;
  
  public QuestionPanel(IQuestClientNavigator nav) {
    // The navigator must be assigned before initComponents, which places
    // navigator.getCommandsPanel() in the south of this panel.
    this.navigator = nav;
    initComponents();
  }
  
  /**
   * Builds the fixed frame: a scroll pane in the center whose view holds spacePanel, which has
   * questionPanel in row 0 and answerPanel in row 1, and the navigator commands in the south. It
   * also reads the tuning values from the bundle.
   */
  protected void initComponents() {
    
    // Only a multi-line JTextArea answer is resized, keeping its scroll pane 70 pixels narrower
    // than this panel and 70 pixels high; a single-line JTextField keeps its own size.
    this.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(final ComponentEvent e) {
        if ((QuestionPanel.this.uitScrollPane != null) &&
          (QuestionPanel.this.textInputComponent != null) &&
          (QuestionPanel.this.textInputComponent instanceof JTextArea)) {
          final Dimension dim = QuestionPanel.this.getSize();
          QuestionPanel.this.uitScrollPane.setPreferredSize(new java.awt.Dimension(dim.width - 70, 70));
          QuestionPanel.this.uitScrollPane.revalidate();
        }
      }
    });
    
    this.setLayout(new BorderLayout());
    
    final JPanel panel2 = new JPanel(new GridBagLayout());
    
    //questionPanel
    this.questionPanel = new JPanel(new GridBagLayout());
    
    this.questionTextPanel = new JPanel(new GridBagLayout());
    
    this.spacePanel = new JPanel(new GridBagLayout());
    
    //answerPanel
    this.answerPanel = new JPanel();
    this.questionScrollPane = new JScrollPane();
    
    // Question area that recomputes its preferred height each time layout moves or resizes it, so
    // the estimated wrapped height follows the current width.
    this.questionText = new JTextArea() {
      
      @Override
      public void setBounds(final int x, final int y, final int w, final int h) {
        super.setBounds(x, y, w, h);
        QuestionPanel.this.refreshQuestionPanel();
      }
    };
    
    GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    panel2.add(this.spacePanel, gridBagConstraints);
    
    // Sets the JVM-wide default locale from the configured application language, which affects
    // every later locale-dependent call in the process, not just this panel.
    java.util.Locale.setDefault(new Locale(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true)));
    
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
    // Question and answer panels share spacePanel's vertical space with weighty 0.5 each.
    this.spacePanel.add(this.questionPanel, gridBagConstraints);
    
    setDefaultAnswerPanelTitle();
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
    this.spacePanel.add(this.answerPanel, gridBagConstraints);
    
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
    // The question text sits in its own panel so setQuestTextComponent can replace it without
    // touching the image label below.
    this.questionPanel.add(this.questionTextPanel, gridBagConstraints);
    
    this.questionText.setLineWrap(true);
    this.questionText.setWrapStyleWord(true);
    this.questionText.setEditable(false);
    this.questionText.setOpaque(false);
    
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    
    this.questionTextPanel.add(this.questionText, gridBagConstraints);
    
    this.imageLabel = new javax.swing.JLabel();
    
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
    this.questionPanel.add(this.imageLabel, gridBagConstraints);
    
    // Commands stay in the south outside the scroll pane, so they stay visible when long question
    // content scrolls.
    this.add(this.navigator.getCommandsPanel(), java.awt.BorderLayout.SOUTH);
    
    this.questionScrollPane.setViewportView(panel2);
    
    this.add(this.questionScrollPane, java.awt.BorderLayout.CENTER);
    
    final CXResourceBundle bundle = de.dalvorio.mQuest.se.CXResourceBundleEnumClient.MQuest.getBundle();
    // Missing or unreadable keys fall back to the defaults given here, without throwing.
    this.quickclick_delay = bundle.getIntOrDefaultWithoutException("quickclick_delay", 0);
    
    this.ACL_MIN_CHARS = bundle.getIntOrDefaultWithoutException("aclMinChars", 0);
    this.ACL_MAX_COLS = bundle.getIntOrDefaultWithoutException("aclMaxCols", 5);
    this.ACL_MAX_ROWS = bundle.getIntOrDefaultWithoutException("aclMaxRows", 6);
    
  }
  
  /**
   * this method is called before invoking buildXXX methods.
   * make sure - members are set up and init().
   */
  public void initPanelForQuestion(final ISurveyElement question) {
    // Drops the autocompletion state of the previous element so that prepareAnswerTextInput cannot
    // reuse an entry from another question.
    this.question = question;
    this.selectedAclEntry = null;
    this.aclSrc = null;
    this.aclEntries = null;
    navigator.setNewText();
    // The answer panel stays hidden until one of the build methods fills it and makes it visible.
    if (answerPanel.isVisible()){
      answerPanel.setVisible(false);
    }
    // A coding picked for the previous element must not carry over to this one.
    this.codingSelected = false;
    
    final String qnText = question.getText();
    setQuestionText(qnText);

    getQuestionTextComponent().revalidate();
    try {
      // Only question-type elements can carry an image; any other element type, or a missing
      // image, clears the icon.
      if (QuestionType.isSurveyElementOfTypeQuestion(this.question.getType())
        && ((IQuestion) this.question).getImage() != null) {
          this.imageLabel.setIcon(new javax.swing.ImageIcon(((IQuestion) this.question)
            .getImage()));
      } else {
        this.imageLabel.setIcon(null);
      }
    } catch (final Exception e) {
      // A failure while creating the icon is only logged, so the icon of the previous element can
      // remain.
      LOGGER.error("Image", e);
    }
  }
    
  /**
   * Called from the question area's setBounds on every layout pass, so the height estimate tracks
   * the current width.
   */
  public void refreshQuestionPanel() {
    /* estimate the number of rows the wrapped question text needs
     * and set the preferred height of the text area accordingly.
     */
    final String text = this.questionText.getText();
    if (text != null) {
      int rowOffset = 0;
      for (int i = 0; i < text.length(); i++) {
        if (text.charAt(i) == '\n') {
          rowOffset++;
        }
      }

      FontMetrics fm = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(this.questionText.getFont());
      final int textWidth = fm.stringWidth(text);
      // The integer division truncates before Math.round, so the row count is whole lines of text
      // plus two extra rows plus one per newline; for example, a 1500-pixel text in a 540-pixel
      // panel with one newline gives 1500/500 = 3, plus 2, plus 1, so 6 rows.
      final int tempRows = Math.round(textWidth / (this.getWidth() - 40)) + 2 + rowOffset;
      // Only the preferred height matters here; width 0 lets the GridBagLayout's HORIZONTAL/BOTH
      // fill decide the width.
      this.questionText.setPreferredSize(new java.awt.Dimension(0, tempRows * fm.getHeight()));
      
      
      if (textInputComponent != null) { 
      }
      this.questionText.revalidate();
    }
  }

  /**
   * Shows or hides the whole question area, both the text and the image.
   */
  public void setQnVisible(boolean flag){
    this.questionPanel.setVisible(flag);
  }
  
  /**
   * Copies a text, number or slider answer into the response; the branches match the type codes
   * used by buildUI, so buildUI must have built the same type first.
   */
  public void prepareAnswerTextInput(){
    // With a coding chosen, every entry whose text equals the coding text is marked selected, the
    // others are left as they are, and the response text is emptied.
    if (codingSelected && !codingSelectedText.equals("")){//falls codingSelected true
      //nur die gewählte choice auf true setzen
      for (int j=0; choiceAnswers.length > j;j++){
        if (choiceAnswers[j].getText().equals(codingSelectedText)){
          choiceAnswers[j].setSelected(true);
        }
      }
      response.setSelectedChoices(choiceAnswers);
      response.setResponseText("");
    }else{//codingSelected false normal verfahren
      // Choice type 19 stores the slider position as decimal text; otherwise a masked field stores
      // the saved answerString instead of the mask.
      if (question.getType() == 4) {
        if (question.getChoiceType() == 19) {
          response.setResponseText(String.valueOf(slider.getValue()));
        } else {
          if (!textField.getText().equals(hiddenAnswerString)) {
            String as = textField.getText();
            response.setResponseText(as);
            as = null;
          } else {
            response.setResponseText(this.answerString);
          }
        }
      } else if (question.getType() == 3 && !StringUtil.isNullOrEmptyString(((IQuestion)question).getAutoCompletionList()) ) {
        // Autocompletion branch: the input shows an entry key, and the response gets both that key
        // and the entry value when an entry can be found.
        final String as = this.textInputComponent.getText();
        // An entry picked by a radio click wins over whatever text was typed afterwards.
        if (this.selectedAclEntry != null) {
          ((IResponse)this.response).setResponseAclKey(this.selectedAclEntry.getKey());
          this.response.setResponseText(this.selectedAclEntry.getValue());
        } else {
          // look up the typed text among the acl entries
          this.findAndSetAclEntry(as);
          if (this.selectedAclEntry != null) {
            ((IResponse)this.response).setResponseAclKey(this.selectedAclEntry.getKey());
            this.response.setResponseText(this.selectedAclEntry.getValue());
          } else {
            // Text that matches no entry key is stored as plain response text with no ACL key.
            this.response.setResponseText(as);            
          }

        }
      } else if (question.getType() == 3) {
        // A masked input means the visible text is the mask, so the real answer comes from
        // answerString.
        if (!this.textInputComponent.getText().equals(this.hiddenAnswerString)) {
          String as = this.textInputComponent.getText();
          response.setResponseText(as);
          as = null;
        } else {
          response.setResponseText(this.answerString);
        }
      }
    }
  }

  /**
   * Prepares answer for a multiple choice question with multiple selection, includes codings
   */
  public void prepareChoiceAnswersMCMSInput(){
    // With a coding chosen, only the coding whose text matches is selected and counted; every
    // other coding is deselected.
    if (codingSelected && !codingSelectedText.equals("")){//falls codingSelected true
      //alle codings auf false setzen und nur die gewählte auf true
      
      for (int j=0; codingsChoice.length > j;j++){
        if (codingsChoice[j].getText().equals(codingSelectedText)){
          codingsChoice[j].setSelected(true);
          selectedCount++;
        }else{
          codingsChoice[j].setSelected(false);
        }
      }
      response.setResponseText("");
    }else{//codingSelected false normal verfahren
      // Check boxes and choices are parallel arrays filled by buildMCMS, so index i of one belongs
      // to index i of the other.
      if ((mcCheckBox != null) && (choices != null)) {
        for (int i = 0; i < mcCheckBox.length; i++) {
          choices[i].setSelected(mcCheckBox[i].isSelected());
          if (mcCheckBox[i].isSelected()) {
            selectedCount++;
          }
        }
      } else {
        // The arrays are null before buildMCMS has run or after clean(), so preparing in that
        // state is refused with an IllegalStateException.
        throw new IllegalStateException("Clicked tooo fast");
      }
      // The add-choice field exists only when the question allows added choices; without it
      // answerString keeps its previous value.
      if (this.addChoiceAllowedTextField != null) {
        answerString = this.addChoiceAllowedTextField.getText();
      }
      String as = answerString;
      response.setResponseText(as);
      as = null;
    }
    //build Array with codings and choices
    mergeCodingsAndChoicesToChoiceAnswers();
    // The merge keeps the original order and applies the coding/choice exclusivity before the
    // array is handed to the response.
    response.setSelectedChoices(choiceAnswers);
  }
  
  /**
   * Prepares answer for a multiple choice question with single selection, includes codings
   */
  public void prepareChoiceAnswersMCSSInput(){
    // Single-select variant of the coding path: the matching coding is selected and the others
    // cleared, and selectedCount is not changed here.
    if (codingSelected && !codingSelectedText.equals("")){//falls codingSelected true
      //alle codings auf false setzen und nur die gewählte auf true
      for (int j=0; codingsChoice.length > j;j++){
        if (codingsChoice[j].getText().equals(codingSelectedText)){
          codingsChoice[j].setSelected(true);
        }else{
          codingsChoice[j].setSelected(false);
        }
      }
      response.setResponseText("");
    }else{//codingSelected false normal verfahren
      // Unlike the multi-select version, missing buttons are skipped silently, and selectedCount
      // becomes 1 rather than growing, whichever button is selected.
      if ((mcButtons != null) && (choices != null)) {
        for (int i = 0; i < mcButtons.length; i++) {
          choices[i].setSelected(this.mcButtons[i].isSelected());
          if (choices[i].isSelected()) {
            selectedCount = 1;
          }
        }
      }
      
      // Same add-choice handling as in the multi-select version.
      if (this.addChoiceAllowedTextField != null) {
        answerString = this.addChoiceAllowedTextField.getText();
      }
      
      String as = answerString;
      response.setResponseText(as);
      as = null;
    }
    
    //build Array with codings and choices
    mergeCodingsAndChoicesToChoiceAnswers();
    // The response receives every choice and coding with its selected flag, not only the selected
    // ones.
    response.setSelectedChoices(choiceAnswers);
  }
  
  
  /**
   * Rebuilds choiceAnswers in its original order from the two split arrays; this relies on choices
   * and codingsChoice having been cut from this same array in the same order.
   */
  private void mergeCodingsAndChoicesToChoiceAnswers(){
    // rebuild choiceAnswers in original order; codings are deselected unless a coding was chosen,
    // choices are deselected if a coding was chosen
    if (choiceAnswers != null){
      // k walks codingsChoice and p walks choices; for ids [5, -1, 7], slot 0 takes choices[0],
      // slot 1 takes codingsChoice[0] and slot 2 takes choices[1].
      int k = 0;
      int p = 0;
      for (int i = 0; i < choiceAnswers.length; i++){
        // A negative choice id marks a coding, the same test the builders used to split the array.
        if (choiceAnswers[i].getChoiceId()<0){//coding
          if (!codingSelected || codingSelectedText.equals("")){ 
            codingsChoice[k].setSelected(false);
          }
          // The split arrays hold the same objects, so writing them back changes no identities,
          // only the selection flags set just above.
          choiceAnswers[i] = codingsChoice[k];
          k++;
        }else{//choice
          if (codingSelected && !codingSelectedText.equals("")){
            choices[p].setSelected(false);
          }
          choiceAnswers[i] = choices[p];
          p++;
        }
      }
    }
  }
  
  /**
   * Read-and-clear: a second call without a prepare in between returns 0.
   */
  public int getSelectedCount(){
    final int temp = selectedCount;
    selectedCount = 0;
    return temp;
  }
  
  /**
   * Forgets the per-element answer state but keeps question, response, the widget arrays and
   * codingSelected; the next initPanelForQuestion, setResponse and build repopulate them.
   */
  public void clean(){
    this.choiceAnswers = null;
    this.answerPreset = false;
    this.presetAnswerString = null;
    this.answerString = null;
    this.codingSelectedText = null;
    this.selectedCount = 0;
    this.addChoiceAllowedTextField = null;
    this.choices = null;
    this.codingsChoice = null;
    
  }
  
  /**
   * A null response clears the preset values, but either way the field ends up holding the
   * argument, so a null response also replaces a previous one.
   */
  public void setResponse( final ISurveyElementResponse response ) {
    
    if ( response == null ) {
      this.answerPreset = false;
      this.presetAnswerString = null;
    } else {
      this.response = response;
      this.presetAnswerString = response.getResponseText();
      this.answerPreset = true;
    }
    this.response = response;
  }
  
  /**
   * The questionnaire name is not stored; only the business delegate and the questioning id are
   * kept for autocompletion.
   */
  public void setQuestioningBD( String qnnaireName, IQuestioningBD qningBD, long qningId ) {
    this.qningBD = qningBD;
    this.qningId = qningId;
  }

  /**
   * Builds a multi-select answer as one check box per non-coding choice, either stacked in a grid
   * or in a left-aligned horizontal row; codings go into the navigator's coding menu instead.
   */
  public void buildMCMS(boolean horizontal){
    setDefaultAnswerPanelTitle();
    answerPanel.removeAll();
    // First pass counts codings and choices to size the arrays; the second pass fills them,
    // keeping the original order inside each group.
    choiceAnswers = question.getChoices();
    int codingsCount = 0;
    int choiceCount = 0;
    for(int i = 0; i < choiceAnswers.length; i++){
      if (choiceAnswers[i].getChoiceId() < 0){
        codingsCount++;
      }else{
        choiceCount++;
      }
    }
    codingsChoice = new IChoice[codingsCount];
    choices = new IChoice[choiceCount];
    int k = 0;
    int p = 0;
    for (int i = 0; i < choiceAnswers.length; i++){
      if (choiceAnswers[i].getChoiceId()<0){//coding
        codingsChoice[k] = choiceAnswers[i];
        k++;
      }else{//choice
        choices[p] = choiceAnswers[i];
        p++;
      }
    }
    
    
    
    // Vertical mode uses one grid row per choice; horizontal mode uses a left-aligned flow with
    // 5-pixel gaps.
    if(!horizontal){
      answerPanel.setLayout(new GridBagLayout());
    }else{
      final FlowLayout fL = new FlowLayout(FlowLayout.LEFT, 5, 0);
      answerPanel.setLayout(fL);
    }
    
    try {
      mcCheckBox = new JCheckBox[choiceCount];
      //generate Answer-Panel
      int keyCode = 49;//1
      // One shared action toggles whichever box fired it, since the key bindings below pass the
      // bound box as the event source.
      Action selectAction = new AbstractAction(){
        public void actionPerformed(ActionEvent ae){
          JCheckBox cBox = (JCheckBox)ae.getSource();
          cBox.setSelected(!cBox.isSelected());
        }
      };
      // Each box starts from the choice's selected flag, which carries the state loaded into the
      // choice objects.
      for (int i = 0; i < choices.length; i++) {
        mcCheckBox[i] = new JCheckBox(choices[i].getText(), choices[i].isSelected());
        mcCheckBox[i].setFont(getQuestionTextComponent().getFont());
        // Number keys are bound only when no add-choice field exists, so that digits typed into
        // that field do not also toggle boxes through the window-wide bindings.
        if (!((IQuestion)question).isAddchoiceallowed()){
          // Boxes 1 to 9 get keys 1 to 9 and the tenth box gets 0; from the eleventh box on there
          // is no key.
          if (i == 9) {
            InputMap im = mcCheckBox[i].getInputMap(WHEN_IN_FOCUSED_WINDOW);
            ActionMap am = mcCheckBox[i].getActionMap();
            am.put(i,selectAction);
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_0,0),i);
          }
          else if(i < 9){
            InputMap im = mcCheckBox[i].getInputMap(WHEN_IN_FOCUSED_WINDOW);
            ActionMap am = mcCheckBox[i].getActionMap();
            am.put(i,selectAction);
            im.put(KeyStroke.getKeyStroke(keyCode,0),i);
            keyCode++;
          }
        }
        
        // Each box is wrapped in a zero-gap left flow panel so the grid cell's horizontal fill
        // stretches the wrapper, not the box.
        JPanel answ = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        answ.add(mcCheckBox[i]);
        
        if (!horizontal){
          GridBagConstraints gridBagConstraintsAnswer = new java.awt.GridBagConstraints();
          gridBagConstraintsAnswer.gridx = 0;
          gridBagConstraintsAnswer.gridy = i;
          gridBagConstraintsAnswer.fill = java.awt.GridBagConstraints.HORIZONTAL;
          gridBagConstraintsAnswer.insets = new java.awt.Insets(1,1,1,1);
          gridBagConstraintsAnswer.anchor = java.awt.GridBagConstraints.NORTHWEST;
          gridBagConstraintsAnswer.weightx = 1.0;
          
          answerPanel.add(answ, gridBagConstraintsAnswer);
        }else{
          answerPanel.add(answ);
        }
      }
      //build codingsmenu
      
      this.navigator.buildCodingMenu(codingsChoice, new ActionListener(){
        public void actionPerformed(ActionEvent e){
          // Picking a coding only records the menu item's text; the prepare methods compare it
          // with the choice texts later.
          codingSelected = true;
          javax.swing.JMenuItem cd = (javax.swing.JMenuItem)e.getSource();
          codingSelectedText = cd.getText();
        }
      });
      
      // The add-choice text field goes in the grid row just after the last box and starts with the
      // stored response text when one exists.
      if (((IQuestion)question).isAddchoiceallowed()){

        addChoiceAllowedTextField = new JTextField(10);
        
        JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        tempPanel.add(addChoiceAllowedTextField);
        
        if (!horizontal){
          GridBagConstraints gridBagConstraintsAnswer = new java.awt.GridBagConstraints();
          gridBagConstraintsAnswer.gridx = 0;
          gridBagConstraintsAnswer.gridy = choices.length;
          gridBagConstraintsAnswer.fill = java.awt.GridBagConstraints.HORIZONTAL;
          gridBagConstraintsAnswer.insets = new java.awt.Insets(1,1,1,1);
          gridBagConstraintsAnswer.anchor = java.awt.GridBagConstraints.NORTHWEST;
          gridBagConstraintsAnswer.weightx = 1.0;
          answerPanel.add(tempPanel, gridBagConstraintsAnswer);
        }else{
          answerPanel.add(tempPanel);
        }
        
        if ((answerPreset) && (presetAnswerString != null) && (!presetAnswerString.equals(""))){
          addChoiceAllowedTextField.setText(presetAnswerString);
        }
      }
      
    }catch (final Exception e){
      LOGGER.error("buildMCMS", e);
    }
    // The panel is made visible even if building failed partway and the failure was only logged.
    answerPanel.setVisible(true);
  }
  
  /**
   * Source of the font that every answer widget copies, so answers match the question text.
   */
  protected JComponent getQuestionTextComponent() {
    return this.questionText;
  }
  
  /**
   * Replaces the question-text content with another component.
   */
  protected void setQuestTextComponent(final JComponent component) {
    this.questionTextPanel.removeAll();
    this.questionTextPanel.add(component, java.awt.BorderLayout.CENTER); 
  }
  
  /**
   * Setting the text eventually triggers setBounds during layout, which calls
   * refreshQuestionPanel.
   */
  protected void setQuestionText(final String value) {
    this.questionText.setText(value);
  }
  
  /**
   * Restores each box from its choice's selected flag, which a multi-select prepare has already
   * overwritten with the box states, and sets the add-choice field back to the stored response
   * text or to empty.
   */
  public void resetMCMSInput(){
    for (int i = 0; i < mcCheckBox.length;i++){
      mcCheckBox[i].setSelected(choices[i].isSelected());
    }
    // Both branches run only when the question allows added choices, the only case where the
    // add-choice field exists.
    if (((IQuestion)question).isAddchoiceallowed() && (presetAnswerString != null)
      && (!presetAnswerString.equals(""))){
      addChoiceAllowedTextField.setText(presetAnswerString);
    }else if (((IQuestion)question).isAddchoiceallowed()
      && (((presetAnswerString == null) || presetAnswerString.equals("")))){
        addChoiceAllowedTextField.setText("");
      }
  }
  
  /**
   * Clears every box and the add-choice text but leaves the choice objects unchanged until the
   * next prepare.
   */
  public void deleteMCMSInput(){
    for (int i = 0; i < mcCheckBox.length; i++){
      mcCheckBox[i].setSelected(false);
    }
    if (((IQuestion)question).isAddchoiceallowed()){
      addChoiceAllowedTextField.setText("");
    }
  }
  
  /**
   * Sets all boxes to the same state; with ranking listeners attached, each change also goes
   * through selectForRanking.
   */
  public void setAllMCMS(boolean selected){
    for (int i = 0; i < mcCheckBox.length; i++){
      mcCheckBox[i].setSelected(selected);
    }
  }
  
  /**
   * Chapter overview reuses the single-select builder with push buttons stacked vertically, and
   * titles the answer area with the element text.
   */
  public void buildChapterOverview(final ActionListener quickclickListener) {
    buildSSAnswerPanel(false, true, quickclickListener);
    setChapterNavigationAnswerPanelTitle();
  }
  
  /**
   * Title is set after building because buildSSAnswerPanel itself sets no title.
   */
  public void buildMCSS(final boolean horizontal, final ActionListener quickclickListener) {
    buildSSAnswerPanel(horizontal, false, quickclickListener);
    setDefaultAnswerPanelTitle();
  }
  
  /**
   * Shared builder for single-select answers: radio buttons, or push buttons when useJButtons is
   * true, all in one ButtonGroup so that at most one stays selected.
   */
  private void buildSSAnswerPanel(final boolean horizontal, final boolean useJButtons, final ActionListener quickclickListener) {
    // Same two-pass split into codings and choices as in buildMCMS, which
    // mergeCodingsAndChoicesToChoiceAnswers depends on.
    choiceAnswers = question.getChoices();
    answerPanel.removeAll();
    int codingsCount = 0;
    int choiceCount = 0;
    for (int i = 0; i < choiceAnswers.length; i++) {
      if (choiceAnswers[i].getChoiceId() < 0) {
        codingsCount++;
      } else {
        choiceCount++;
      }
    }
    codingsChoice = new IChoice[codingsCount];
    choices = new IChoice[choiceCount];
    int k = 0;
    int p = 0;
    for (int i = 0; i < choiceAnswers.length; i++) {
      if (choiceAnswers[i].getChoiceId() < 0) { // coding
        codingsChoice[k] = choiceAnswers[i];
        k++;
      } else { // choice
        choices[p] = choiceAnswers[i];
        p++;
      }
    }
    
    int aCA = 0;
    final boolean addchoiceallowed = QuestionType.isSurveyElementOfTypeQuestion(this.question.getType()) && ((IQuestion) this.question).isAddchoiceallowed();
    if (addchoiceallowed) {
        aCA = 1;
    }
    aCA = aCA - codingsCount;
    JPanel answ = null;
    // Buttons go into an inner panel placed in row 0 of answerPanel, which leaves the rows below
    // free for the add-choice field.
    if (!horizontal){
      answerPanel.setLayout(new java.awt.GridBagLayout());
      final java.awt.GridBagLayout grid = new java.awt.GridBagLayout();
      answ  = new JPanel(grid);
    }else{
      final FlowLayout fL = new FlowLayout(FlowLayout.LEFT, 5, 0);
      answerPanel.setLayout(fL);
      answ = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
    }
    
    // A fresh group for each build, so buttons from an earlier element are not grouped with the
    // new ones; the autocompletion list also reassigns this field.
    this.buttonGroup = new ButtonGroup();
    
    
    try {
      // generate Answer-Panel
      
      if (useJButtons) {
        // The array type follows the requested kind of button, and resetMCSSInput and
        // deleteMCSSInput work on both through AbstractButton.
        this.mcButtons = new JButton[choiceCount];
      } else {
        this.mcButtons = new JRadioButton[choiceCount];
      }
      // Shared toggle action for the number-key bindings, as in buildMCMS.
      Action selectAction = new AbstractAction() {
        public void actionPerformed(final ActionEvent ae) {
          final AbstractButton rBut = (AbstractButton) ae.getSource();
          rBut.setSelected(!rBut.isSelected());
        }
      };
      int keyCode = 49;
      for (int i = 0; i < choices.length; i++) {
        ImageIcon imageIcon = null;
        if(useJButtons){
          this.mcButtons[i] = new JButton(choices[i].getText());
          ((JButton)this.mcButtons[i]).setHorizontalAlignment(JButton.LEFT);
        } else {
          // Only radio buttons take the choice's selected flag as their starting state; push
          // buttons start unselected.
          this.mcButtons[i] = new JRadioButton(choices[i].getText(), choices[i].isSelected());
          
        }
        this.mcButtons[i].setFont(getQuestionTextComponent().getFont());
        // A choice image is looked up on the context class loader under "images" plus the choice's
        // path; if no resource is found, the button has no icon.
        String imagePath = choices[i].getImagePath();
        if (!StringUtil.isNullOrEmptyString(imagePath)) {
          final URL url = Thread.currentThread().getContextClassLoader().getResource("images" + imagePath);
          if (url != null) {
            imageIcon = new ImageIcon(url);
            this.mcButtons[i].setIcon(imageIcon);
          }
        }
        // Quickclick buttons also report each click to quickclickListener.
        if (this.question.isQuickclick()) {
          this.mcButtons[i].addActionListener(new ActionListener() {
            
            public void actionPerformed(final ActionEvent event) {
              // This Thread is never started; invokeLater runs its run() on the event thread, so
              // the event thread sleeps for quickclick_delay milliseconds after the current
              // events.
              final Thread sleep = new Thread() {

                @Override
                public void run() {
                  try {
                    Thread.sleep(QuestionPanel.this.quickclick_delay);
                  } catch (final InterruptedException e) {
                    // ignore
                  }
                }
              };
              
              // The clicked button's selection is flipped before the listener is told, so the
              // listener sees the flipped state.
              final AbstractButton rBut = (AbstractButton) event.getSource();
              rBut.setSelected(!rBut.isSelected());
              SwingUtilities.invokeLater(sleep);
              if (quickclickListener != null){
                quickclickListener.actionPerformed(event);
              }
            }
          });
        }
        // Same number-key scheme as buildMCMS: keys 1 to 9, then 0 for the tenth button, and none
        // when add-choice text is allowed.
        if (!addchoiceallowed) {
          if (i == 9) {
            final InputMap im = mcButtons[i].getInputMap(WHEN_IN_FOCUSED_WINDOW);
            final ActionMap am = mcButtons[i].getActionMap();
            am.put(i, selectAction);
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, 0), i);
          } else if (i < 9) {
            final InputMap im = mcButtons[i].getInputMap(WHEN_IN_FOCUSED_WINDOW);
            final ActionMap am = mcButtons[i].getActionMap();
            am.put(i, selectAction);
            im.put(KeyStroke.getKeyStroke(keyCode, 0), i);
            keyCode++;
          }
        }
        // Grouping makes the radio buttons exclusive, so selecting one deselects the rest.
        buttonGroup.add(mcButtons[i]);
        if (!horizontal){
          final GridBagConstraints gridBagConstraintsAnswer = new java.awt.GridBagConstraints();
          gridBagConstraintsAnswer.gridx = 0;
          gridBagConstraintsAnswer.gridy = i;
          gridBagConstraintsAnswer.fill = java.awt.GridBagConstraints.HORIZONTAL;
          gridBagConstraintsAnswer.insets = new java.awt.Insets(1,1,1,1);
          gridBagConstraintsAnswer.anchor = java.awt.GridBagConstraints.NORTHWEST;
          gridBagConstraintsAnswer.weightx = 1.0;
          answ.add(this.mcButtons[i], gridBagConstraintsAnswer);
        }else{
          answ.add(this.mcButtons[i]);
        }
      }
      
      final GridBagConstraints gridBagConstraintsAnswerPanel = new java.awt.GridBagConstraints();
      gridBagConstraintsAnswerPanel.gridx = 0;
      gridBagConstraintsAnswerPanel.gridy = 0;
      gridBagConstraintsAnswerPanel.fill = java.awt.GridBagConstraints.NONE;
      gridBagConstraintsAnswerPanel.insets = new java.awt.Insets(1,1,1,1);
      gridBagConstraintsAnswerPanel.anchor = java.awt.GridBagConstraints.NORTHWEST;
      gridBagConstraintsAnswerPanel.weightx = 1.0;
      // NONE fill keeps the block of buttons at its preferred width, anchored top-left.
      this.answerPanel.add(answ, gridBagConstraintsAnswerPanel);
      
      // The coding menu gets only the codings; picking one flags the coding path for
      // prepareChoiceAnswersMCSSInput.
      this.navigator.buildCodingMenu(codingsChoice, new ActionListener(){
        public void actionPerformed(final ActionEvent e){
          codingSelected = true;
          final javax.swing.JMenuItem cd = (javax.swing.JMenuItem)e.getSource();
          codingSelectedText = cd.getText();
        }
      });
      
      // The add-choice field is added directly to answerPanel in row choices.length, below the
      // inner button panel in row 0.
      addAddChoiceToMC(horizontal);
    } catch (final Exception e) {
        LOGGER.error("buildMCSS", e);
    }
    // Shown even when building threw partway, as in buildMCMS.
    this.answerPanel.setVisible(true);
  }
  
  
  /**
   * Adds a 15-column free-text field when the element is a question that allows added choices, and
   * fills it with the stored response text if a preset exists.
   */
  private void addAddChoiceToMC(final boolean horizontal){
    
    final boolean addchoiceallowed = QuestionType.isSurveyElementOfTypeQuestion(this.question.getType()) && ((IQuestion) this.question).isAddchoiceallowed();
    if (addchoiceallowed){
      this.addChoiceAllowedTextField = new JTextField(15);
      JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
      tempPanel.add(this.addChoiceAllowedTextField);
      if (!horizontal){
        GridBagConstraints gridBagConstraintsAnswer = new java.awt.GridBagConstraints();
        gridBagConstraintsAnswer.gridx = 0;
        // Row index choices.length places the field below the last row, whatever the number of
        // buttons.
        gridBagConstraintsAnswer.gridy = choices.length;
        gridBagConstraintsAnswer.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraintsAnswer.insets = new java.awt.Insets(1,1,1,1);
        gridBagConstraintsAnswer.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraintsAnswer.weightx = 1.0;
        answerPanel.add(tempPanel, gridBagConstraintsAnswer);
      }else{
        answerPanel.add(tempPanel);
      }
      
      if ((answerPreset) && (!presetAnswerString.equals(""))){
        addChoiceAllowedTextField.setText(presetAnswerString);
      }
    }

  }
  
  /**
   * Restores the buttons from the choice objects and the add-choice field from the stored response
   * text, or empties the field when there is none.
   */
  public void resetMCSSInput() {
    for (int i = 0; i < mcButtons.length; i++) {
      mcButtons[i].setSelected(choices[i].isSelected());
    }
    if (((IQuestion)question).isAddchoiceallowed() && (presetAnswerString != null)
      && (!presetAnswerString.equals(""))){
      this.addChoiceAllowedTextField.setText(presetAnswerString);
    }else if (((IQuestion)question).isAddchoiceallowed() && (((presetAnswerString == null) || presetAnswerString.equals("")))){
      addChoiceAllowedTextField.setText("");
    }
  }
  
  /**
   * Clears all buttons and the add-choice field; the choice objects change only at the next
   * prepare.
   */
  public void deleteMCSSInput() {
    for (int i = 0; i < mcButtons.length; i++) {
      mcButtons[i].setSelected(false);
    }
    // A grouped radio button cannot be deselected with setSelected(false), because the ButtonGroup
    // keeps its selected button; clearSelection is needed to leave none selected.
    this.buttonGroup.clearSelection();
    if (((IQuestion)question).isAddchoiceallowed()){
      addChoiceAllowedTextField.setText("");
    }
  }
  
  /**
   * Builds a free-text or numeric answer; hidden=true shows the mask in a read-only input instead
   * of the stored text. response must be set beforehand, because its text is read at once.
   */
  public void buildUI(final boolean hidden) {
    
    setDefaultAnswerPanelTitle();
    answerPanel.removeAll();
    choiceAnswers = question.getChoices();
    // answerString starts as the stored response text, which is what prepareAnswerTextInput saves
    // when the input still shows the mask.
    answerString = response.getResponseText();
    //build the needed answer Panel
    GridBagConstraints gridBagConstraints = null;
    // Only types 3 and 4 get input widgets; any other type leaves an empty answer panel that is
    // still made visible and still gets a coding menu.
    switch (question.getType()) {
      case 3:
        this.answerPanel.setLayout( new java.awt.GridBagLayout() );
        // Quickclick questions get a single-line field; the rest get a four-row word-wrapping
        // area, which the resize listener keeps sized.
        if (question.isQuickclick()){
          this.textInputComponent = new javax.swing.JTextField();
        }else{
          final JTextArea jta = new javax.swing.JTextArea();
          jta.setRows(4);
          jta.setLineWrap(true);
          jta.setWrapStyleWord(true);
          this.textInputComponent = jta;
        }
        
        this.textInputComponent.setMargin(new Insets(2, 2, 2, 2));
        
        // The caret is placed after the stored text so typing continues at its end.
        if (!hidden) {
          this.textInputComponent.setText(answerString);
          if( !StringUtil.isNullOrEmptyString( answerString )) {
            this.textInputComponent.setCaretPosition(answerString.length());
          }
        } else {
          this.textInputComponent.setText( this.hiddenAnswerString );
          this.textInputComponent.setEditable( false );
        }
        
        // No horizontal scrollbar, so long lines wrap in the area or scroll inside the single-line
        // field.
        this.uitScrollPane = new javax.swing.JScrollPane( this.textInputComponent, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        JPanel jPanel1 = new JPanel(new GridBagLayout());
        jPanel1.add(this.uitScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        this.answerPanel.add( jPanel1, gridBagConstraints );

        // Autocompletion applies only when the question has a non-empty autocompletion list.
        if ((((IQuestion)question).getAutoCompletionList() != null) && (!"".equals(((IQuestion)question).getAutoCompletionList()))){
          // The label starts with the too-many-matches text until a first refresh shows real
          // results.
          updateAclLabel(this.bundleI18N.getString("aclTooManyMatches"));
          try {
            if (this.response == null || StringUtil.isNullOrEmptyString(this.response.getResponseText())) {
              this.textInputComponent.setText("");
            } else {
              // A stored ACL key takes precedence, because the input always shows entry keys and
              // prepareAnswerTextInput maps the key back to its entry.
              if (!StringUtil.isNullOrEmptyString(((IResponse)this.response).getResponseAclKey())) {
                this.textInputComponent.setText(((IResponse)this.response).getResponseAclKey());
              } else {
                this.textInputComponent.setText(this.response.getResponseText());
              }
            }
            // Must run after the text is set, since it refreshes the list at once for the loaded
            // text.
            buildAutoCompletion();
          } catch (final Exception e){
            LOGGER.error("buildACL", e);
          }
        }
        break;
        
      case 4:
        // Choice type 19 is shown as a slider between the question's min and max values.
        if (question.getChoiceType() == 19) {
          // Values that do not parse fall back to 0 for min and 10 for max, and the start value
          // falls back to 0 when the response text is not a number.
          int max = 10, min = 0;
          try {
            max = Integer.parseInt(((IQuestion)question).getMaxvalue());
          } catch (final NumberFormatException e) {
            ;// take default value
          }
          try {
            min = Integer.parseInt(((IQuestion)question).getMinvalue());
          } catch (final NumberFormatException e) {
            ;// take default value
          }
          int initialValue = 0;
          try {
            initialValue = Integer.parseInt(response.getResponseText());
          } catch (final NumberFormatException e1) {
            
          }
          // The start value is clamped into range; for example, stored 15 with max 10 starts at
          // 10.
          if (initialValue > max) {
            initialValue = max;
          } else {
            if (initialValue < min) {
              initialValue = min;
            }
          }
          this.slider = new JSlider(min, max, initialValue);
          this.slider.setPaintTicks(true);
          // Up to 10, every integer is a snapping tick; above that, max is rounded up to a
          // multiple of 10 and divided by 10, so max 25 gives spacing 3 and max 100 gives 10.
          if (max <= 10) {
            this.slider.setMajorTickSpacing(1);
            this.slider.setSnapToTicks(true);
          } else {
            int tickSpacing = max;
            if (max % 10 > 0) {
              while (tickSpacing % 10 > 0) {
                tickSpacing++;
              }
            }
            this.slider.setMajorTickSpacing(tickSpacing / 10);
          }
          this.slider.setPaintLabels(true);
          final JLabel label = new JLabel();
          label.setText(I18NTexts.getI18NText("QUESTIONING_SCALE_LABEL") + initialValue);
          answerPanel.setLayout(new BorderLayout());
          final JPanel panel = new JPanel();
          panel.add(label);
          answerPanel.add(panel, BorderLayout.NORTH);
          // The label over the slider follows the value on every change.
          this.slider.addChangeListener(new ChangeListener() {

            public void stateChanged(final ChangeEvent e) {
              label.setText(I18NTexts.getI18NText("QUESTIONING_SCALE_LABEL") + QuestionPanel.this.slider.getValue());
            }
          });
          answerPanel.add(this.slider, BorderLayout.CENTER);
        } else {
          // Choice types other than 19 get a 20-column single-line field with the same hidden
          // handling as the type 3 input.
          answerPanel.setLayout( new FlowLayout( FlowLayout.LEFT, 5, 5 ));
          this.textField = new JTextField( 20 );
          this.textField.setFont( this.getQuestionTextComponent().getFont() );
          
          if( !hidden ) {
            this.textField.setText( answerString );
            
            if( !StringUtil.isNullOrEmptyString( answerString )) {
              this.textField.setCaretPosition(answerString.length());
            }
            
          } else {
            this.textField.setText( this.hiddenAnswerString );
            this.textField.setEditable( false );
          }
          
          this.answerPanel.add( this.textField );
        }
        break;
    }
    
    // Shown before the coding menu is built, whichever type branch ran.
    answerPanel.setVisible(true);
    // This builder hands every choice to the coding menu, not only the ones with negative ids.
    this.navigator.buildCodingMenu(choiceAnswers, new ActionListener() {
      
      public void actionPerformed(final ActionEvent e){
        codingSelected = true;
        final javax.swing.JMenuItem cd = (javax.swing.JMenuItem)e.getSource();
        codingSelectedText = cd.getText();
      }
    });
    
  }
  
  /**
   * Replaces the status label in row 1 of answerPanel, between the input in row 0 and the
   * autocompletion list in row 2.
   */
  private void updateAclLabel(final String labelText) {
    final GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 0);
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    
    // Removing the old label first keeps exactly one status label in the panel.
    if (this.aclLabel != null) {
      this.answerPanel.remove(this.aclLabel);
    }
    this.aclLabel = new JLabel(labelText);
    this.answerPanel.add(this.aclLabel, gridBagConstraints);    
  }
  
  /**
   * Connects the current text input to the ACL source. If the source cannot be fetched, the
   * failure is logged and no key listener is added.
   */
  private void buildAutoCompletion(){
    try {
      // aclSrc must be set before any refresh, since refreshAutoCompleteList queries it directly.
      this.aclSrc = this.qningBD.getACLSource(qningId, question);
      
      // The listener is attached to the input component this buildUI call created, so listeners
      // from earlier elements sit on inputs that are no longer shown.
      this.textInputComponent.addKeyListener(new java.awt.event.KeyAdapter() {
        
        @Override
        public void keyReleased(final KeyEvent arg0) {
          final String input = QuestionPanel.this.textInputComponent.getText();
          // With the default minimum of 0 chars, every key release refreshes the list, even when
          // the input is empty.
          if ((input != null) && (input.length() >= QuestionPanel.this.ACL_MIN_CHARS)) {
            QuestionPanel.this.refreshAutoCompleteList(input);
          } else {
            // Input shorter than the minimum removes the list and goes back to the
            // too-many-matches message.
            if(QuestionPanel.this.aclPanel != null){
              QuestionPanel.this.updateAclLabel(QuestionPanel.this.bundleI18N.getString("aclTooManyMatches"));
              QuestionPanel.this.answerPanel.remove(QuestionPanel.this.aclPanel);
              QuestionPanel.this.aclPanel = null;
            }
            QuestionPanel.this.answerPanel.revalidate();
          }
        }
      });
      
      // Preloaded text, such as a stored key, gets an immediate refresh so its matches are shown
      // without typing.
      if ((this.textInputComponent.getText() != null) && (this.textInputComponent.getText().length() >= this.ACL_MIN_CHARS)) {
        refreshAutoCompleteList(this.textInputComponent.getText());
      }
    
    } catch (MQuestBusinessException e) {
      LOGGER.error("Could not retrieve acl source", e);
    }
  }
  
  /**
   * Queries the source for input and shows the matches as a column-major grid of radio buttons, or
   * a status message when there are none or more than the grid holds.
   */
  private void refreshAutoCompleteList(final String input) {

    // The old list is removed before the new query, so a failed or empty lookup leaves no stale
    // entries on screen.
    if ( this.aclPanel != null ) {
      this.answerPanel.remove( this.aclPanel );
      this.aclPanel = null;
    }
    if (this.qningBD != null && input != null) {
      IQuestionnaire questionnaire = null;
      
      try {
        questionnaire =  qningBD.getQuestionnaire(qningId);
      } catch (MQuestBusinessException e) {
        LOGGER.error("Could not retrieve questionnaire!");
      }
      
      // The query asks for at most ACL_MAX_COLS * ACL_MAX_ROWS entries, 30 with the defaults.
      this.aclEntries = this.aclSrc.getItems(input, this.ACL_MAX_COLS * this.ACL_MAX_ROWS);
      
      if ( this.aclPanel != null ) {
        this.answerPanel.remove( this.aclPanel );
        this.aclPanel = null;
      }
      
      // A source that returns more than the limit gets the too-many message instead of a partial
      // grid.
      if (this.aclEntries != null && this.aclEntries.length > 0 && this.aclEntries.length <= (this.ACL_MAX_COLS * this.ACL_MAX_ROWS)) {
          this.aclPanel = new JPanel(new GridBagLayout());
          // Replaces the shared buttonGroup field, so after a refresh it holds the autocompletion
          // radios, not choice buttons.
          this.buttonGroup = new ButtonGroup();
          JRadioButton[] autoRadios = new JRadioButton[this.aclEntries.length];
          // The label changes to the choose prompt whenever a grid is shown.
          this.updateAclLabel(this.bundleI18N.getString("aclChoose"));
          
          int x = 0;
          int y = 0;
          for (int i = 0; i < this.aclEntries.length; i++) {
            // Buttons are labelled with entry keys; a click maps the key back to its entry.
            autoRadios[i] = new JRadioButton(this.aclEntries[i].getKey());
            // A click records the entry, puts its key into the input, and then calls the
            // quickclick listener, if one is set.
            autoRadios[i].addActionListener(new ActionListener() {
              
              public void actionPerformed(final ActionEvent arg0) {
                String text = ((JRadioButton)arg0.getSource()).getText();
                findAndSetAclEntry(text);
                // setText does not fire the key listener, so this does not start another refresh.
                QuestionPanel.this.textInputComponent.setText(text);

                if (QuestionPanel.this.nextActionListener != null){                
                  QuestionPanel.this.nextActionListener.actionPerformed(arg0);  
                }
                
              }
            });
            
            
            
            
            final java.awt.GridBagConstraints gridBagConstraintsAnswer = new java.awt.GridBagConstraints();
            // entries are laid out column by column, ACL_MAX_ROWS per column
            gridBagConstraintsAnswer.gridx = x;
            gridBagConstraintsAnswer.gridy = y;
            gridBagConstraintsAnswer.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraintsAnswer.insets = new java.awt.Insets(1, 1, 1, 10);
            gridBagConstraintsAnswer.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraintsAnswer.weightx = 1.0;
            
            buttonGroup.add(autoRadios[i]);
            this.aclPanel.add(autoRadios[i], gridBagConstraintsAnswer);
            y++;
            // Columns fill top to bottom; with 6 rows, entries 0 to 5 fill column 0 and entry 6
            // starts column 1 at row 0.
            if (((i + 1) % this.ACL_MAX_ROWS) == 0) {
              x++;
              y = 0;
            }
          }
          
          final GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
          gridBagConstraints.gridx = 0;
          // Row 2 puts the grid below the status label.
          gridBagConstraints.gridy = 2;
          gridBagConstraints.insets = new java.awt.Insets(10, 13, 0, 0);
          gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
          gridBagConstraints.weightx = 1.0;
          
          this.answerPanel.add(this.aclPanel, gridBagConstraints);
          repaint();
      } else { 
        // Zero entries and a null result both show the no-matches message.
        String mes = "";
        if (this.aclEntries != null && this.aclEntries.length > (this.ACL_MAX_COLS * this.ACL_MAX_ROWS)) {
          mes = this.bundleI18N.getString("aclTooManyMatches");
        } else {
          mes = this.bundleI18N.getString("aclNoMatches");
        }
        this.updateAclLabel(mes);
      }
      revalidate();
    }
    

    
  }
  
  /**
   * Focuses the input of the current type, using the same type codes as buildUI; any other type
   * focuses the answer panel.
   */
  public void requesttFocusForAnswer( final int qnType ) {
    if( qnType == 4 ) {
      if ((question.getChoiceType() == 19) && (this.slider != null)) {
        this.slider.requestFocus();
      } else {
        this.textField.requestFocus();
      }
    } else {
      if( qnType == 3 ) {
        this.textInputComponent.requestFocus();
      } else {
        this.answerPanel.requestFocus();
      }
    }
  }
  
  /**
   * Masks a non-empty, unmasked text or number input: the real text moves into answerString, the
   * input becomes read-only, and the navigator is told with hide(false).
   */
  public void setHide(){
    if (question.getType() == 4){
      // Empty or already-masked inputs are left alone, so a second call does not overwrite
      // answerString with the mask.
      if ((!textField.getText().equals(hiddenAnswerString)) && (!textField.getText().equals(""))){
        answerString = textField.getText();
        textField.setText(hiddenAnswerString);
        textField.setEditable(false);
        this.navigator.hide(false);
      }
      
    }else{
      if (question.getType() == 3){
        if ((!textInputComponent.getText().equals(hiddenAnswerString)) && (!textInputComponent.getText().equals(""))){
          answerString = textInputComponent.getText();
          textInputComponent.setText(hiddenAnswerString);
          textInputComponent.setEditable(false);
          this.navigator.hide(false);
        }
      }
    }
  }
  
  /**
   * Restores a text answer to the stored response text; for hidden-input questions, a non-empty
   * stored text is shown masked and read-only.
   */
  public void resetTextInput(){
    if ( ((IQuestion)question).isHiddeninput() ) {
      // A hidden input with a stored answer shows the mask, and answerString keeps the stored text
      // for prepareAnswerTextInput.
      if( presetAnswerString != null && !presetAnswerString.equals("")) {
        if( question.getType() == 4) {
          textField.setText(hiddenAnswerString);
          textField.setEditable(false);
        } else {
          if( question.getType() == 3 ) {
            textInputComponent.setText(hiddenAnswerString);
            textInputComponent.setEditable( false );
          }
        }
        answerString = presetAnswerString;
        navigator.hide(false);
      } else{
        // With no stored text, the input is empty and editable again, and the navigator gets
        // hide(true).
        answerString = presetAnswerString;
        if( question.getType() == 4) {
          textField.setText("");
          textField.setEditable(true);
        } else {
          if( question.getType() == 3 ) {
            textInputComponent.setText("");
            textInputComponent.setEditable( true );
          }
        }
        navigator.hide(true);
      }
    } else{
      // Non-hidden questions get the stored text back as editable text, or as a slider position
      // for choice type 19.
      if( question.getType() == 4) {
        if (question.getChoiceType() == 19) {
          // The slider position is parsed from the stored text as a decimal integer.
          this.slider.setValue(Integer.parseInt(presetAnswerString));
        } else {
          textField.setText(presetAnswerString);
          textField.setEditable(true);
        }
      } else {
        if( question.getType() == 3 ) {
          textInputComponent.setText(presetAnswerString);
          textInputComponent.setEditable(true);
        }
      }
      answerString = presetAnswerString;
    }
  }
  
  /**
   * Clears the current text or number answer, resets any hidden-input state and the autocompletion
   * selection, then returns focus to the input.
   */
  public void deleteTextInput(){
    if( question.getType() == 4) {
      if (question.getChoiceType() == 19) {
        // JSlider clamps values into its range, so with a minimum above 0 the slider goes to that
        // minimum.
        this.slider.setValue(0);
      } else {
        textField.setText("");
        textField.setEditable(true);
      }
    } else {
      if( question.getType() == 3 ) {
        textInputComponent.setText("");
        textInputComponent.setEditable(true);
      }
    }
    // Clearing a hidden-input question lets the navigator offer hiding again.
    if (((IQuestion)question).isHiddeninput()){
      navigator.hide(true);
    }

    // For autocompletion the entry picked earlier is forgotten, and the list is refreshed for
    // empty input.
    if ( (((IQuestion)question).getAutoCompletionList() != null) && (!"".equals(((IQuestion)question).getAutoCompletionList()))){
      this.selectedAclEntry = null;
      refreshAutoCompleteList("");
    }

    // Focus goes back to the input so the user can type again at once.
    requesttFocusForAnswer( question.getType() );
  }
  
  /**
   * The listener is shared by the autocompletion radios and quickclick ranking.
   */
  public void setQuickClickListener( final ActionListener a ) {
    this.nextActionListener = a;
  }
  
  /**
   * True once a coding was picked from the menu for the current element.
   */
  public boolean getCodingSelected(){
    return codingSelected;
  }
  
  /**
   * Error dialog centred on parent, with the localized invalid-answer title.
   */
  public void showAlert(final String msg, final javax.swing.JFrame parent){
    JOptionPane.showMessageDialog(parent, msg, I18NTexts.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"), JOptionPane.ERROR_MESSAGE);
  }
  
  /**
   * Used by builders that show plain answers; chapter overview and ranking set their own titles.
   */
  protected void setDefaultAnswerPanelTitle(){
    
    setAnswerPanelTitle(this.bundleI18N.getBundle().getGUIText("answer"));
  }
  
  /**
   * Check-box ranking shows the next rank and the number of slots, such as "(2/3)"; combo-box
   * ranking (choice type 2) leaves the title unchanged.
   */
  private void setRankAnswerPanelTitle(int currentRank){
    if (question.getChoiceType() != 2) {
      setAnswerPanelTitle(I18NTexts.getI18NText("QUESTIONING_RANK_CHOICE_LABEL") + " (" + currentRank + "/" + currentRanks.length + ")");
    }
    //at ranking with comboboxes no need to set title
    
  }
  
  /**
   * Newlines in the element text become " - " so a multi-line text fits on the one-line border
   * title.
   */
  private void setChapterNavigationAnswerPanelTitle() {
    final String text = question.getText().replaceAll("\n", " - ");
    
    setAnswerPanelTitle(text);
  }
  
  /**
   * The title is drawn as a titled border, which replaces any border set earlier.
   */
  public void setAnswerPanelTitle(final String title){
    this.answerPanel.setBorder(new javax.swing.border.TitledBorder(title));
  }
  
  public void setDefaultQuestionPanelTitle(){
    setQuestionPanelTitle(this.bundleI18N.getBundle().getGUIText("question"));
  }
  
  public void setQuestionPanelTitle(final String title){
    this.questionPanel.setBorder(new javax.swing.border.TitledBorder(title));
  }
  
  /**
   * Builds a ranking answer, either as combo boxes or as check boxes whose labels get a rank
   * prefix such as "2 - " in the order they are checked.
   */
  public void buildRanking(){
    
    // choice type 2 ranks via combo boxes
    if (question.getChoiceType() == 2) {
      buildRankingComboBoxes();
    } else {
      // Check-box ranking reuses the vertical multi-select layout, then resets the rank slots.
      buildMCMS(false);
      initRanking();
      IChoice[] ca = null;
      // Ranks are restored from the response's selected choices, taken in their stored order.
      if (response != null) {
        ca = response.getSelectedChoices();
      }
      if (ca != null) {
        for (int k = 0; k < ca.length; k++) {
          if (ca[k].isSelected()) {
            for (int j = 0; j < choices.length; j++) {
              // A stored choice matches a displayed one only when both its choice id and its
              // survey element id are equal.
              if (choices[j].getChoiceId() == ca[k].getChoiceId() && choices[j].getSurveyElementId() == ca[k].getSurveyElementId()) {
                // The k-th selected stored choice fills slot k, and its box label gets the prefix
                // k+1.
                currentRanks[k] = j;
                mcCheckBox[j].setText((k + 1) + " - " + mcCheckBox[j].getText());
                // rank advances once per restored item but stops at the slot count, so it points
                // at the next free slot or at the last one.
                if (currentRanks.length > this.rank) {
                  this.rank++;
                }
              }
            }
          }
        }
      }
      setRankAnswerPanelTitle(this.rank);
      
      // Listeners are added only after restoring, so the initial checked states from buildMCMS do
      // not go through selectForRanking.
      if (mcCheckBox != null) {
        for (int i = 0; i < mcCheckBox.length; i++) {
          // Every change of a box's checked state, by the user or by code, goes through
          // selectForRanking.
          mcCheckBox[i].addItemListener(new java.awt.event.ItemListener() {
            
            public void itemStateChanged(final java.awt.event.ItemEvent arg0) {
              if (arg0.getSource() instanceof JCheckBox) {
                final JCheckBox cb = (JCheckBox) arg0.getSource();
                boolean check = true;
                if (cb.isSelected()) {
                  check = true;
                } else {
                  check = false;
                }
                selectForRanking(cb, check);
              }
            }
          });
        }
      }
    }
  }
  
  /**
   * Keeps currentRanks, the rank prefixes on the labels and rank in step whenever a box is checked
   * or unchecked.
   */
  private void selectForRanking(final JCheckBox cb, final boolean check){
    // The box is looked up by identity; its index addresses both mcCheckBox and choices.
    final int index = serachIndexOfCB(cb);
    int oldIdx = -1;
    // Unchecking removes the item from its slot and moves every later slot up by one, renumbering
    // their labels.
    if (!check) {
      // For example, slots [4, 1, 7] with box 1 unchecked become [4, 7, -1], and box 7's label
      // changes from "3 - " to "2 - ".
      for (int i = 0; i < currentRanks.length; i++) {
        if (currentRanks[i] == index) {
          currentRanks[i] = -1;
          int strIdx = mcCheckBox[index].getText().indexOf(" - ");
          if (strIdx > -1) {
            mcCheckBox[index].setText(mcCheckBox[index].getText().substring(strIdx + 3));
          }
          if ((i + 1) < currentRanks.length) {
            for (int j = 0; j < (currentRanks.length - 1); j++) {
              if (i <= j) {
                currentRanks[j] = currentRanks[j + 1];
                currentRanks[j + 1] = -1;
                if (currentRanks[j] > -1) {
                  strIdx = mcCheckBox[currentRanks[j]].getText().indexOf(" - ");
                  if (strIdx > -1) {
                    mcCheckBox[currentRanks[j]].setText(mcCheckBox[currentRanks[j]].getText().substring(strIdx + 3));
                  }
                  mcCheckBox[currentRanks[j]].setText((j + 1) + " - " + mcCheckBox[currentRanks[j]].getText());
                }
              }
            }
          }// if: next rank
          
          // An item holds at most one slot, so the search stops after the first hit.
          break;
        }
      }
    } else {
      // A slot is already taken only when all slots are full and rank sits on the last one.
      oldIdx = currentRanks[this.rank - 1];
      // Unchecking the previous holder fires its listener, which empties the slot and strips its
      // prefix, so the new item replaces it. With full slots [4, 1, 7], checking box 2 gives [4,
      // 1, 2].
      if (oldIdx >= 0) {
        mcCheckBox[oldIdx].setSelected(false);
      }
      
      // The checked item takes the slot of the current rank and gets that rank as its prefix.
      currentRanks[this.rank - 1] = index;
      mcCheckBox[index].setText(this.rank + " - " + mcCheckBox[index].getText());
      // Quickclick
      if ((this.question.isQuickclick()) && (this.rank == currentRanks.length)) {
        // Under quickclick, filling the last slot moves on at once; this needs a listener set
        // through setQuickClickListener.
        this.nextActionListener.actionPerformed(null);
      }
    }
    // select rank value
    if ((currentRanks.length != this.rank) || (!check)) {
      // After a check, rank advances unless it is already on the last slot.
      if (check) {
        this.rank++;
      } else {
        if ((!check) && (this.rank > 1)) {
          // After an uncheck, rank steps back only if at least two slots are now free. With 3
          // slots and [4, 1, -1] at rank 3, unchecking 1 leaves one item and rank 2; with [4, 1,
          // 7] at rank 3, unchecking 4 leaves two items and rank 3, the free last slot.
          int checkedCounter = 0;
          for (int i = 0; i < currentRanks.length; i++) {
            if (currentRanks[i] > -1) {
              checkedCounter++;
            }
          }
          if ((checkedCounter + 1) < currentRanks.length) {
            this.rank--;
          }
        }
      }
    }
    setRankAnswerPanelTitle(this.rank);
  }
  
  /**
   * Reset and delete behave the same for ranking: both clear everything.
   */
  public void resetRanking(){
    deleteRanking();
  }
  
  /**
   * Clears all ranks and labels, and resets rank and the slots.
   */
  public void deleteRanking(){
    // Unchecking first lets each box's listener strip its prefix while the old slots still say
    // where it was.
    for (int i = 0; i < mcCheckBox.length; i++) {
      mcCheckBox[i].setSelected(false);
    }
    // The slots are then rebuilt empty, so anything left over from the unchecking is dropped.
    initRanking();
    setRankAnswerPanelTitle(this.rank);
  }
  
  /**
   * Resets ranking state: combo boxes go back to the blank default value, and check-box ranking
   * restarts at rank 1 with every slot empty.
   */
  private void initRanking(){
    // Combo-box ranking (choice type 2) holds its ranks in the combo selections, so there are no
    // slots to reset.
    if (question.getChoiceType() == 2) {
      if (this.ranksCB != null) {
        for (int i = 0; i < this.ranksCB.length; i++) {
          this.ranksCB[i].getModel().setSelectedItem(RANK_CB_DEFAULT_VALUE);
        }
      }//if there is no at least one combo box being created then nothing applies
    } else {
      this.rank = 1;
      int maxchoice = ((IQuestion) question).getMaxchoice();
      // Slot count is maxchoice, clamped to between 1 and the number of choices; with 5 choices, a
      // maxchoice of 0 or 9 gives 5 slots.
      if (maxchoice > choices.length || maxchoice < 1) {
        maxchoice = choices.length;
      }
      currentRanks = new int[maxchoice];
      for (int i = 0; i < currentRanks.length; i++) {
        currentRanks[i] = -1;
      }
    }
  }
  
  /**
   * Prepares answer for a ranking question
   */
  public void prepareChoiceAnswersRankInput(){
    // With a coding chosen, only entries whose text matches are selected and counted, the rest are
    // deselected, and the whole list goes to the response.
    if (codingSelected && !codingSelectedText.equals("")){//falls codingSelected true
      //alle choices auf false setzen und nur die gewählte auf true
      for (int j=0; choiceAnswers.length > j;j++){
        if (choiceAnswers[j].getText().equals(codingSelectedText)){
          choiceAnswers[j].setSelected(true);
          selectedCount++;
        }else{
          choiceAnswers[j].setSelected(false);
        }
      }
      response.setSelectedChoices(choiceAnswers);
      response.setResponseText("");
    }else{//codingSelected false normal verfahren
      // Collects the ranked choices in rank order; the response receives only these, not the full
      // list.
      Vector<IChoice> vec = new Vector<IChoice>();
      // Calling before a ranking build leaves choiceAnswers null, which is refused with an
      // IllegalStateException.
      if (choiceAnswers == null) {
        throw new IllegalStateException("Peparation not ready");
      }
      // selectedCount is set to the total number of choices, however many were ranked.
      this.selectedCount = choiceAnswers.length;
      for (int j = 0; choiceAnswers.length>j; ++j) {
        choiceAnswers[j].setSelected(false);
      }
      
      // Combo boxes are read in rank order, and each choice whose text equals a box's selection is
      // selected and appended.
      if (question.getChoiceType() == 2 && this.ranksCB != null) {
        for (int i = 0; i < this.ranksCB.length; i++) {
          final String selectedItem = (String) this.ranksCB[i].getSelectedItem();
          for (int j = 0; choiceAnswers.length > j; j++) {
            // Matching is by text, so a blank box matches nothing unless some choice has empty
            // text.
            if (choiceAnswers[j].getText().equals(selectedItem)) {
              choiceAnswers[j].setSelected(true);
              vec.add(choiceAnswers[j]);
            }
          }
        }
      } else {
        // Check-box ranking needs the boxes that buildRanking created; without them an
        // IllegalStateException is thrown.
        if (mcCheckBox == null) {
          throw new IllegalStateException("Peparation not ready");
        }
        
        // Slots are read in rank order and empty slots (-1) are skipped, so the ranked choices
        // come out in rank order.
        for (int i = 0; i < currentRanks.length; i++) {
          if (currentRanks[i] > -1) {
            choices[currentRanks[i]].setSelected(true);
            vec.add(choices[currentRanks[i]]);
          }
        }
      }
      
      // Ranking questions can also carry add-choice text, stored as the response text.
      if (this.addChoiceAllowedTextField != null) {
        answerString = this.addChoiceAllowedTextField.getText();
      }
      String as = answerString;
      response.setResponseText(as);
      as = null;
            
      // Vector.copyInto fills an array of exactly the collected size.
      IChoice[] ca = new IChoice[vec.size()];
      vec.copyInto(ca);
      response.setSelectedChoices(ca);
    }
  }
  
  /**
   * Returns the index of the given box by identity, or -1 if it is not one of the current boxes.
   */
  private int serachIndexOfCB(final JCheckBox cb){
    if (mcCheckBox != null) {
      for (int i = 0; i < mcCheckBox.length; i++) {
        if (mcCheckBox[i] == cb) {
          return i;
        }
      }
    }
    return -1;
  }
  
  /**
   * Sets every current choice button to unselected; an empty or missing array does nothing.
   */
  public void deselectAllChoiceItems(){
    if (mcButtons != null) {
      for (AbstractButton button : mcButtons) {
        button.setSelected(false);
      }
    }
  }
  
  /**
   * Listener for a form button: records which button was clicked in every choice field of the
   * form, then runs the form's callback.
   */
  private class FormButtonActionListener implements ActionListener{
    
    /**
     * Position of this button among the form's buttons, used as the chosen index.
     */
    private final int index;
    private final Runnable runnable;
    private final ISurveyForm surveyform;
    
    public FormButtonActionListener(final ISurveyForm sf, final Runnable runnable, final int index){
      this.index = index;
      this.runnable = runnable;
      this.surveyform = sf;
    }
    
    /**
     * Runs on each click, writing the choice into the form before the callback sees it.
     */
    public void actionPerformed(final ActionEvent e){
      final ISurveyFormField[] iSurveyFormFields = this.surveyform.getFormFields();
      for (int i = 0; i < iSurveyFormFields.length; i++) {
        if (iSurveyFormFields[i].getType() == 1){
          // Array as long as the current button array, with 1 at the clicked index and 0
          // elsewhere; with 3 buttons, a click on the second gives [0, 1, 0].
          int[] choices = new int[mcButtons.length];
          for (int j=0; j<choices.length; j++){
            if (j==index){
              choices[j] = 1;
            }
          }
          // Every field of type 1 receives the same array.
          iSurveyFormFields[i].setChoosenIdx(choices);
        }
      }
      // The callback runs after all fields are updated.
      this.runnable.run();
    }
    
  }
  
  /**
   * Builds a survey form: a type 10 field supplies the question text, and a type 1 field becomes a
   * vertical list of left-aligned push buttons that report through FormButtonActionListener.
   */
  public void buildForm(final ISurveyForm surveyform, final Runnable runnable) {
    this.answerPanel.removeAll();
    
    JPanel answ = null;

    this.answerPanel.setLayout(new java.awt.GridBagLayout());
    final java.awt.GridBagLayout grid = new java.awt.GridBagLayout();
    answ  = new JPanel(grid);
    
    // Fields are handled in their form order; other field types add nothing.
    final ISurveyFormField[] iSurveyFormFields = surveyform.getFormFields();
    surveyform.getCommands();
    
    for (int i = 0; i < iSurveyFormFields.length; i++) {
      switch (iSurveyFormFields[i].getType()) {
          // The text field's value replaces the question text.
          case 10:
            this.setQuestionText(iSurveyFormFields[i].getValue());
            break;
          case 1:
            // mcButtons is reassigned for each type 1 field, so the array and the listeners'
            // length refer to the last one.
            this.mcButtons = new JButton[iSurveyFormFields[i].getChoices().length];
            for (int j = 0; j < iSurveyFormFields[i].getChoices().length; j++) {
              this.mcButtons[j] = new JButton(iSurveyFormFields[i].getChoices()[j]);
              ((JButton) this.mcButtons[j]).setHorizontalAlignment(JButton.LEFT);
              this.mcButtons[j].setFont(getQuestionTextComponent().getFont());
              // Each button knows its own index, which becomes the 1 in the chosen-index array.
              this.mcButtons[j].addActionListener(new FormButtonActionListener(surveyform, runnable, j));
              final GridBagConstraints gridBagConstraintsAnswer = new java.awt.GridBagConstraints();
              gridBagConstraintsAnswer.gridx = 0;
              gridBagConstraintsAnswer.gridy = j;
              gridBagConstraintsAnswer.fill = java.awt.GridBagConstraints.HORIZONTAL;
              gridBagConstraintsAnswer.insets = new java.awt.Insets(1, 1, 1, 1);
              gridBagConstraintsAnswer.anchor = java.awt.GridBagConstraints.NORTHWEST;
              gridBagConstraintsAnswer.weightx = 1.0;
              answ.add(this.mcButtons[j], gridBagConstraintsAnswer);
            }
            break;
      }
    }
    
    final GridBagConstraints gridBagConstraintsAnswerPanel = new java.awt.GridBagConstraints();
    gridBagConstraintsAnswerPanel.gridx = 0;
    gridBagConstraintsAnswerPanel.gridy = 0;
    gridBagConstraintsAnswerPanel.fill = java.awt.GridBagConstraints.NONE;
    gridBagConstraintsAnswerPanel.insets = new java.awt.Insets(1, 1, 1, 1);
    gridBagConstraintsAnswerPanel.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraintsAnswerPanel.weightx = 1.0;
    // NONE fill and a top-left anchor keep the button column at its preferred width.
    this.answerPanel.add(answ, gridBagConstraintsAnswerPanel);
    
    this.answerPanel.setVisible(true);
  }
  
  /**
   * Builds combo-box ranking: one combo per rank side by side, each labelled with its rank, and
   * shows the stored ranks again from the response.
   */
  private void buildRankingComboBoxes() {
    // Combos are filled with the texts of all choices, codings included, without the split used by
    // the other builders.
    choiceAnswers = question.getChoices();
    answerPanel.removeAll();
    
    
    if (choiceAnswers != null) {
      // One combo per maxchoice, or per choice when maxchoice is below 1. Every combo starts at the default value, which
      // DefaultComboBoxModel accepts although it is not in the list; it marks a combo with no rank
      // chosen.
      final int maxchoice = ((IQuestion)question).getMaxchoice();
      final int choicesCnt = (maxchoice < 1) ? choiceAnswers.length : maxchoice;
      
      // ranksCB must exist before the first selection change, since every combo's listener loops
      // over all of them.
      this.ranksCB = new JComboBox[choicesCnt];
      
      // Each combo gets its own model, so selecting in one does not change the others.
      final DefaultComboBoxModel[] cbmodel = new DefaultComboBoxModel[choicesCnt];
      for (int j = 0; j < cbmodel.length; j++) {
        cbmodel[j] = new DefaultComboBoxModel();
        for (int i = 0; i < choiceAnswers.length; i++) {
          cbmodel[j].addElement(choiceAnswers[i].getText());
        }
        
        cbmodel[j].setSelectedItem(RANK_CB_DEFAULT_VALUE);
      }
      
      // Each combo's action listener rebuilds every model so that an item taken in one combo
      // disappears from the others.
      for (int i = 0; i < (this.ranksCB.length); i++) {
        this.ranksCB[i] = new JComboBox(cbmodel[i]);
        
        // The listener reads only the current combo selections, so it does not matter which combo
        // fired.
        this.ranksCB[i].addActionListener(new ActionListener() {
          
          public void actionPerformed(final ActionEvent e) {
            updateRankCBModel();
          }
        });
        
        
        
        // The drop-down is tall enough to list every choice without scrolling.
        this.ranksCB[i].setMaximumRowCount(choiceAnswers.length);
        final JPanel answ = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
        answ.add(new JLabel((i + 1) + ".) " + I18NTexts.getI18NText("QUESTIONING_RANK_CHOICE_LABEL") + ": "));
        answ.add(this.ranksCB[i]);
        
        GridBagConstraints gridBagConstraintsAnswer = new java.awt.GridBagConstraints();
        // gridx = i lays the combos out in one row, in rank order from left to right.
        gridBagConstraintsAnswer.gridx = i;
        gridBagConstraintsAnswer.gridy = 0;
        gridBagConstraintsAnswer.fill = java.awt.GridBagConstraints.NONE;
        gridBagConstraintsAnswer.insets = new java.awt.Insets(20, 20, 20, 20);
        gridBagConstraintsAnswer.anchor = java.awt.GridBagConstraints.CENTER;
        
        answerPanel.add(answ, gridBagConstraintsAnswer);
        
      }
      
      
      //set current response
      if(response.getSelectedChoices() != null && response.getSelectedChoices().length>0) {
        // The i-th stored selected choice goes into the i-th combo, matched by choice id only.
        for (int i = 0; i < response.getSelectedChoices().length; i++) {
          String item = null;
          for (int j = 0; j < choiceAnswers.length; j++) {
            // The first choice with that id supplies the text; a stored id with no match leaves
            // that combo blank.
            if(choiceAnswers[j].getChoiceId() == response.getSelectedChoices()[i].getChoiceId()) {
              item = choiceAnswers[j].getText();
              break;
            }
          }
          if(item != null) {
            ranksCB[i].getModel().setSelectedItem(item);
          }
          
          
        }
      }
      // After restoring, only combos that hold a rank, the first combo, and the one right after a
      // filled combo stay enabled.
      updateRankCbVisibility();
    }
    answerPanel.setVisible(true);
    
  }
  
  
  /**
   * Rebuilds each combo's list to hold only the choice texts not selected in any other combo, then
   * puts each combo's previous selection back.
   */
  private void updateRankCBModel() {
    // Lists are built from the current selections of all combos before any model is swapped.
    final Vector<String>[] cbmodel = new Vector[this.ranksCB.length];
    for (int j = 0; j < cbmodel.length; j++) {
      cbmodel[j] = new Vector<String>();
      for (int i = 0; i < question.getChoices().length; i++) {
        // offer only items not yet ranked in another combo box
        if (!isItemInCBRanked(question.getChoices()[i].getText(), j)) {
          cbmodel[j].add(question.getChoices()[i].getText());
        }
      }
    }
    
    // The selection is saved before the model is swapped, because the new model starts with its
    // own selection.
    for (int i = 0; i < ranksCB.length; i++) {
        final String item = (String) this.ranksCB[i].getSelectedItem();
        // A combo's own selection stays in its list, because isItemInCBRanked skips the combo it
        // is checking.
        this.ranksCB[i].setModel(new DefaultComboBoxModel(cbmodel[i]));
        // The blank default is put back as well, which DefaultComboBoxModel accepts though it is
        // not in the list.
        this.ranksCB[i].getModel().setSelectedItem(item);
    }
    
    // Enabled states are recomputed from the selections just restored.
    updateRankCbVisibility();
  }
  
  /**
   * Enables a combo if it holds a rank, if it is the first one, or if the combo before it holds a
   * rank; so ranks are filled from left to right.
   */
  private void updateRankCbVisibility() {
    // For example, selections ["A", "", ""] leave combos 0 and 1 enabled and combo 2 disabled.
    for (int i = 0; i < ranksCB.length; i++) {
      final String item = (String) this.ranksCB[i].getSelectedItem();
      // The blank default value marks a combo that holds no rank.
      if( "".equals( item )) {
        if( i > 0 ) {
          if( !"".equals( ranksCB[i-1].getSelectedItem() )) {
            this.ranksCB[i].setEnabled( true );
          } else {
            this.ranksCB[i].setEnabled( false );
          }
        } else  if( i == 0 ) {
            this.ranksCB[i].setEnabled( true );
        } else {
            this.ranksCB[i].setEnabled( false );
        }
      } else {
        this.ranksCB[i].setEnabled( true );
      }
    }
  }
  
  /**
   * True if any combo other than cbIdx currently shows the given text.
   */
  private boolean isItemInCBRanked(final String item, final int cbIdx) {
    for (int i = 0; i < this.ranksCB.length; i++) {
      if (cbIdx != i) {
        // Plain equals on the selected item; with the blank default it matches only an empty
        // choice text.
        if (this.ranksCB[i].getSelectedItem().equals(item)) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Sets selectedAclEntry to the first of the latest query's entries whose key equals text
   * exactly; with no match, or no entries, it leaves the previous value in place.
   */
  private void findAndSetAclEntry(final String text) {
    if (this.aclEntries != null && text != null) {
      for (int i = 0; i < this.aclEntries.length; i++) {
        // Matching is exact and case-sensitive on the key, which is also what the input and the
        // radio labels show.
        if (text.equals(this.aclEntries[i].getKey())) {
          this.selectedAclEntry = this.aclEntries[i];
          return;
        }
      }      
    }
  }
}
