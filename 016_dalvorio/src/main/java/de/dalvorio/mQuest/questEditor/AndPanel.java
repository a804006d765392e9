package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.exception.CXExceptionHandler;
import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireContextContainer;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.And;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.OperatorType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * This Panel represents one part of a filter. Thus, a filter typically consists of 1 or more of these panels.
 *
 */
public class AndPanel extends JPanel implements ValidateableQuestionPanel {

   // all panel states
   /**
    * just created
    */
   private final int INITIAL_STATE = 0;

   /**
    * not multiple choice/singlechoice question seletced state
    */
   private final int NONMC_STATE = 1;

   /**
    * (multi) choice question seletced state
    */
   private final int MC_STATE = 2;

   /**
    * Nothing is selected state.
    */
   private final int EMPTY_STATE = 3;

   /**
    * The previous state is kept so that setting the same state again, or leaving the initial
    * state, does not reset operator and value.
    */
   private int oldState = INITIAL_STATE;

   private int actualState = INITIAL_STATE;

   // Der jcAntwort Combobox control ist für Einfach und Mehfachauswahlfragen-Nummer2.
   // Das Textfeld ist für die andere Fragetypen.

   private final int INITIAL_MODE = 0;

   private final int MODE_COD = 1;

   private final int MODE_TXT = 2;

   /**
    * Same rule as the states: the mode is only compared to tell a real switch from the first one.
    */
   private int oldMode = INITIAL_MODE;

   private int actualMode = INITIAL_MODE;

   /**
    * The filtered question; the reference candidates are computed relative to it.
    */
   private Question actualQuestion = null;

   /**
    * Label for the 'and'
    */
   private JLabel jlAnd;

   /**
    * Combobox for all possible reference questions
    */
   private CXComboBox jcFrage;

   /**
    * Combobox for all (MC)-Operators
    */
   private CXComboBox jcOperator;

   /**
    * Combobox for all Operators
    */
   private CXComboBox jcOperatorAll;

   /**
    * Combobox for the Antwort in (MC)-Case
    */
   private CXComboBox jcAntwort;

   /**
    * Text Area for the Antwort in nonMC-Case
    */
   private CXTextField jtaAntwort;

   // Positioning of the components
   // two constrains are necessary (MC and nonMC use them)
   private GridBagConstraints gridBagConstraintsMy = new GridBagConstraints();

   private GridBagConstraints gridBagConstraintsOp = new GridBagConstraints();

   CXComboBoxModel model = new CXComboBoxModel();

   CXComboBoxModel answerModel = new CXComboBoxModel();

   private Questioning questioning;

   private HashMap jcOperatorHashAll = new HashMap();

   private HashMap jcOperatorHash = new HashMap();

   private And andElement;

   private int numberOfAndPanel = 0;

   private String lang = "en";

   private MainPanel mainPanel = null;

   /**
    * Re-entrance guard for fill.
    */
   private boolean executing = false;

   /**
    * Log4J Logger
    */
   private static final Logger LOGGER = Logger.getLogger(AndPanel.class);

   static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

   static CXResourceBundleEnumApp validationBundle = CXResourceBundleEnumApp.questEditorValidation;

   /**
    * Creates a new panel representing an and/oder filter without a given content. ("Neuer Filter")
    * @param questioning - questioning Bean
    * @param question - (filtered) question
    * @param numberOfAndPanel - position in the filter
    * @param mainPanel - main panel
    */
   public AndPanel(Questioning questioning, Question question, int numberOfAndPanel, MainPanel mainPanel) {

      if (LOGGER.isDebugEnabled()) LOGGER.debug("## AndPanel(Questioning, Question, number)");
      this.mainPanel = mainPanel;
      actualQuestion = question;

      // The language is read before the components and question model are built, so the question
      // entries use the current language.
      updateLangFromMainPanel();
      this.numberOfAndPanel = numberOfAndPanel;

      // Components must exist before setQuestioning, which sets the question model on jcFrage.
      initComponents();
      afterInitComponents();
      this.setQuestioning(questioning);
   }

   /** 
    * Initialize the GUI components.
    */
   private void initComponents() {
      this.setLayout(new GridBagLayout());
      this.setMinimumSize(new Dimension(50, 10));
      jlAnd = new JLabel();
      jlAnd.setText(bundle.getString("and"));
      // The first panel (position 0 or 1) shows no 'and'. The label keeps its grid cell, so the
      // columns of all panels stay aligned.
      if (numberOfAndPanel < 2) {
         // hides the 'and' word by resetting the foreground color
         jlAnd.setForeground(jlAnd.getBackground());
      }

      // Add the 'and' Label
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      this.add(jlAnd, gridBagConstraints);

      // Text field value
      CXComponentMetaData meta = new CXComponentMetaData();
      meta.setNullable(true);
      meta.setType(0);
      // Without the bundle key, -1 is used as the maximum length.
      meta.setMaxLength(validationBundle.getBundle().getIntOrDefaultWithoutException("FilterPanel.answer.maxLength", -1));

      jtaAntwort = new CXTextField(meta);
      jtaAntwort.setPreferredSize(new Dimension(130, 20));
      jtaAntwort.setMinimumSize(new Dimension(130, 20));
      jtaAntwort.addFocusListener(new FocusAdapter() {

         @Override
         public void focusLost(FocusEvent evt) {
            jtaAntwortFocusLost(evt);
         }
      });
      // Column 3 is shared by jcAntwort and jtaAntwort; only one of them is added at a time.
      gridBagConstraintsMy.gridx = 3;
      gridBagConstraintsMy.gridy = 0;
      gridBagConstraintsMy.insets = new Insets(0, 10, 0, 0);
      gridBagConstraintsMy.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraintsMy.weightx = 1.0;

      // Combobox field value
      meta.setMaxLength(-1);
      meta.setNullable(true);
      jcAntwort = new CXComboBox(meta);
      jcAntwort.setHighlightEdited(false);
      jcAntwort.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            jcAntwortActionPerformed(evt);
         }
      });

      meta.setNullable(false);

      // (MC-) Combobox field
      jcOperator = new CXComboBox(meta);
      jcOperator.setHighlightEdited(false);
      jcOperator.setSorted(false);
      jcOperator.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            jcOperatorActionPerformed(evt);
         }
      });


      jcOperatorAll = new CXComboBox(meta);
      jcOperatorAll.setHighlightEdited(false);
      jcOperatorAll.setSorted(false);
      // both combo boxes are set up:
      gridBagConstraintsOp.gridx = 2;
      gridBagConstraintsOp.gridy = 0;
      gridBagConstraintsOp.insets = new Insets(0, 10, 0, 0);
      gridBagConstraintsOp.anchor = GridBagConstraints.NORTH;
      this.add(jcOperator, gridBagConstraintsOp);

      meta.setNullable(true);
      // Question reference combo box
      jcFrage = new CXComboBox(meta);
      jcFrage.setHighlightEdited(false);
      jcFrage.setPreferredSize(new Dimension(200, 25));
      jcFrage.setSorted(false);

      jcFrage.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            jcFrageActionPerformed(evt);
         }
      });

      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx = 1;
      gridBagConstraints2.gridy = 0;
      gridBagConstraints2.anchor = GridBagConstraints.NORTH;
      gridBagConstraints2.insets = new Insets(0, 10, 0, 0);
      this.add(jcFrage, gridBagConstraints2);
      revalidate();
      repaint();
   }

   private void afterInitComponents() {

      // This listener writes the chosen operator into the and element and refills the panel, like
      // the one on the MC operator box.
      jcOperatorAll.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            jcOperatorAllActionPerformed(evt);
         }
      });

      jcOperatorHashAll.clear();

      jcOperatorHashAll = CXResourceBundleEnumApp.operatorsI18N.getBundle().getHashMap();

      // This is a copy, so removing the ordering operators below leaves the full map for
      // jcOperatorAll unchanged.
      jcOperatorHash = new HashMap(jcOperatorHashAll);
      // Choice questions only get operators without an ordering; greater/less and their "or equal"
      // forms stay in the all-operator map only.
      jcOperatorHash.remove("greater");
      jcOperatorHash.remove("less");
      jcOperatorHash.remove("greaterorequal");
      jcOperatorHash.remove("lessorequal");

      jcOperatorAll.setModel(jcOperatorHashAll);
      jcOperator.setModel(jcOperatorHash);
   }

   /** Question combo box changed. */
   private void jcFrageActionPerformed(ActionEvent evt) {
      // Question combo box value changed
      if (jcFrage.getSelectedKey() instanceof String) {
         String questionId = (String)jcFrage.getSelectedKey();

         // Keys of the question model are numeric id strings; anything else throws
         // NumberFormatException.
         andElement.setQuest(Integer.parseInt(questionId));

      } else {
         if (LOGGER.isDebugEnabled()) LOGGER.debug("Switch State to no question=-1");
         // -1 marks a condition without a referenced question.
         andElement.setQuest(-1);
         setStateEmpty();
      }
      // Rebuilds the panel for the new question, which may switch between MC and nonMC layout.
      fill(andElement);
   }

   /** (MC) operator combo box changed. */
   private void jcOperatorActionPerformed(ActionEvent evt) {
      if (null != jcOperator.getSelectedKey()) {
         andElement.setOperator(jcOperator.getSelectedKey().toString());
         if (LOGGER.isDebugEnabled()) LOGGER.debug("set operator=" + jcOperator.getSelectedKey().toString());
         fill(andElement);
      } else {
         if (LOGGER.isDebugEnabled()) LOGGER.debug("NO operator defined");
         // An operator combo without a selected key is treated as a broken setup, not as an empty
         // condition.
         throw new IllegalStateException("No operators defined");
      }
   }

   /** All-operator combo box changed. */
   private void jcOperatorAllActionPerformed(ActionEvent evt) {
      if (null != jcOperatorAll.getSelectedKey()) {
         andElement.setOperator(jcOperatorAll.getSelectedKey().toString());
         if (LOGGER.isDebugEnabled()) LOGGER.debug("set (all) operator=" + jcOperatorAll.getSelectedKey().toString());
         fill(andElement);
      } else {
         if (LOGGER.isDebugEnabled()) LOGGER.debug("NO (all) operator defined");
         throw new IllegalStateException("No operators defined");
      }
   }

   /** Answer combo box changed. */
   private void jcAntwortActionPerformed(ActionEvent evt) {
      // With an empty model the value is left untouched. With items but no selection it is stored
      // as an empty string.
      if (jcAntwort.getItemCount() > 0) {
         if (null != jcAntwort.getSelectedKey()) {
            andElement.setValue(jcAntwort.getSelectedKey().toString());
         } else {
            andElement.setValue("");
         }
      }
   }

   /** Save the text answer back to the and element */
   private void saveBackTextAnswer() {
      // Only text operators take their value from the text field; for coding operators the value
      // comes from jcAntwort.
      if (!OperatorType.isCodingOperator(jcOperatorAll.getSelectedKey().toString())) {
         andElement.setValue(jtaAntwort.getText());
      }
   }

   /** Text field focus was lost */
   private void jtaAntwortFocusLost(FocusEvent evt) {
      saveBackTextAnswer();
   }

   /**  Initialize the values of the and panel by pushing its values. 
    * @param theAndElement The andElement filled with its values.
    */
   public void fill(And theAndElement) {

      // The language is refreshed on every fill, so answer and coding texts follow a language
      // change in the main panel.
      updateLangFromMainPanel();

      // Selecting items in the combo boxes fires their action listeners, and those listeners call
      // fill again. This flag makes the nested calls return at once, so one outer fill does all
      // the work. The language is still refreshed before the check.
      if (executing) {
         return;
      }
      executing = true;

      if (null == theAndElement) {
         throw new IllegalArgumentException();
      }

      andElement = theAndElement;
      if (LOGGER.isDebugEnabled()) LOGGER.debug("fill:" + andElement);

      if (-1 == andElement.getQuest()) {
         setStateEmpty();
         executing = false;
         return;
      }

      QuestioningWrapper wrapper = new QuestioningWrapper(questioning);
      Hashtable allElements = wrapper.getElementHashtable();
      QuestionnaireElement selectedElement = (QuestionnaireElement)allElements.get(andElement.getQuest());

      // Only elements of type 1 are accepted; their user object is cast to Question.
      if (selectedElement.getType() == 1) {
         Question question = (Question)selectedElement.getUserObject();

         if (null != question) {
            // question types handled as choice questions
            if ((QuestionType.matchType(question.getType()) != 2)
               && (QuestionType.matchType(question.getType()) != 1)
               && (QuestionType.matchType(question.getType()) != 7)) {
               setStateNonMC(allElements);
            } else {
               setStateMC(allElements);
            }
         } else {
            // The flag is cleared before throwing, otherwise every later fill would return at
            // once.
            executing = false;
            throw new IllegalStateException();
         }
      } else {
         // The flag is cleared before throwing, otherwise every later fill would return at once.
         executing = false;
         throw new IllegalStateException();
      }
      executing = false;
   }

   /** Initialize the components with the existing questioning values.
    * @param actualQuestioning The actual questioning to fill the components with
    */
   public void setQuestioning(Questioning actualQuestioning) {

      if (LOGGER.isDebugEnabled()) LOGGER.debug("setQuestioning");

      // A null questioning is ignored; the current question model stays in place.
      if (actualQuestioning == null) {
         return;
      }

      questioning = actualQuestioning;

      model = buildModel();

      jcFrage.setModel(model);

   }

   /** Build the model for the combo boxes of the possible and panel reference questions. */
   private CXComboBoxModel buildModel() {
      QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);
      QuestionnaireContextContainer contexts = new QuestionnaireContextContainer();
      contexts.updateAllContexts(qningWrapper);

      // Only elements that may serve as a condition for the filtered question are offered.
      HashSet conditionElements = contexts.getQuestionnaireElementsForCondition(new QuestionnaireElement(actualQuestion), true);

      ReferenceCBCreator creator = new ReferenceCBCreator(lang, mainPanel.getModel().getIdPositionMap(), mainPanel
            .getModel().getAnswIdPositionMap(), conditionElements);
      return creator.getQuestionCBModel();
   }

   /** Set the panel to an empty state. */
   private void setStateEmpty() {
      if (LOGGER.isDebugEnabled()) LOGGER.debug("setStateEmpty");

      oldState = actualState;
      actualState = EMPTY_STATE;
      // Operator and value are reset only on a real change between two non-initial states. The
      // first fill after construction therefore keeps the operator and value loaded from the and
      // element.
      if (oldState != INITIAL_STATE && actualState != oldState) {
         if (LOGGER.isDebugEnabled()) LOGGER.debug("! State change to EMPTY");
         andElement.setOperator("");
         andElement.setValue("");
      }
      // Clears the question selection; removing the other components leaves only the label and the
      // question box.
      jcFrage.setSelectedItem(null);

      remove(jcOperator);
      remove(jcOperatorAll);
      remove(jcAntwort);
      remove(jtaAntwort);
      andElement.setQuest(-1);
      andElement.setOperator("");
      andElement.setValue("");
      jtaAntwort.setText("");
      updateGUI();
   }

   /** Set the state machine to MC for the given element.
    * @param allElements All elements of this questioning.
    */
   private void setStateMC(Hashtable allElements) {
      if (LOGGER.isDebugEnabled())
         LOGGER.debug("setStateMC quest=" + andElement.getQuest() + ";OP:" + andElement.getOperator());
      if (-1 == andElement.getQuest()) {
         setStateEmpty();
         return;
      }
      oldState = actualState;
      actualState = MC_STATE;
      // Switching into MC from another state restarts the condition with "equal" and no answer,
      // because the old operator or value may not exist for choice questions.
      if (oldState != INITIAL_STATE && actualState != oldState) {
         if (LOGGER.isDebugEnabled()) LOGGER.debug("! State change to MC");
         andElement.setOperator("equal");
         andElement.setValue("");
      }

      remove(jcOperatorAll);
      remove(jtaAntwort);
      add(jcOperator, gridBagConstraintsOp);
      add(jcAntwort, gridBagConstraintsMy);

      jcFrage.setSelectedItem(String.valueOf(andElement.getQuest()));

      // check if item is not found (not existing anymore) -> then new item was set:
      if (jcFrage.getSelectedIndex() == -1) {
         jcFrage.setSelectedIndex(0);
      }
      jcOperator.setSelectedItem(andElement.getOperator());

      // The operator is read back from the combo box, so the element only holds a key that exists
      // in the MC operator model, even if the stored operator was not in it.
      andElement.setOperator(jcOperator.getSelectedKey().toString());

      // check if no coding operator is selected
      if (!OperatorType.isCodingOperator(jcOperator.getSelectedKey().toString())) {
         jcAntwort.removeAllItems();
         answerModel = buildAnswerModel(allElements);
         jcAntwort.setModel(answerModel);
         // The stored value is selected by key. If it is not in the new model, no key is selected
         // and the value becomes empty.
         jcAntwort.setSelectedItem(andElement.getValue());
         if (null != jcAntwort.getSelectedKey()) {
            andElement.setValue(jcAntwort.getSelectedKey().toString());
         } else {
            andElement.setValue("");
         }
      } else {
         jcAntwort.removeAllItems();
         answerModel = buildAnswerModelFromCodings(allElements);
         jcAntwort.setModel(answerModel);
         // The stored value is selected by key. If it is not in the new model, no key is selected
         // and the value becomes empty.
         jcAntwort.setSelectedItem(andElement.getValue());
         if (null != jcAntwort.getSelectedKey()) {
            andElement.setValue(jcAntwort.getSelectedKey().toString());
         } else {
            andElement.setValue("");
         }
      }
      jtaAntwort.setText("");
      updateGUI();
   }

   /** Set the state machine to nonMC for the given element.
    * @param allElements All elements of this questioning.
    */
   private void setStateNonMC(Hashtable allElements) {
      if (LOGGER.isDebugEnabled())
         LOGGER.debug("setStateNonMC quest=" + andElement.getQuest() + ";OP:" + andElement.getOperator());
      if (-1 == andElement.getQuest()) {
         setStateEmpty();
         return;
      }
      oldState = actualState;
      actualState = NONMC_STATE;
      if (oldState != INITIAL_STATE && actualState != oldState) {
         if (LOGGER.isDebugEnabled()) LOGGER.debug("! State change to NONMC");
         andElement.setOperator("equal");
         andElement.setValue("");
      }
      remove(jcOperator);
      add(jcOperatorAll, gridBagConstraintsOp);
      jcFrage.setSelectedItem(String.valueOf(andElement.getQuest()));
      // check if item is not found (not existing anymore) -> then new item zero was set:
      if (jcFrage.getSelectedIndex() == -1) {
         jcFrage.setSelectedIndex(0);
      }
      jcOperatorAll.setSelectedItem(andElement.getOperator());
      // Same as in MC state: the element takes the key the all-operator combo actually shows.
      andElement.setOperator(jcOperatorAll.getSelectedKey().toString());

      // check if no coding operator  is selected
      if (!OperatorType.isCodingOperator(jcOperatorAll.getSelectedKey().toString())) {
         // Within nonMC state, switching between text and coding entry clears the value, since a
         // free text and a coding id cannot stand for each other.
         oldMode = actualMode;
         actualMode = MODE_TXT;
         if (oldMode != INITIAL_MODE && actualMode != oldMode) {
            andElement.setValue("");
         }
         remove(jcAntwort);

         Question refQuestion = QuestioningXMLHelper.getQuestion(questioning, andElement.getQuest());

         // numeric reference question: the text field takes float values
         if (QuestionType.matchType(refQuestion.getType()) == 4) {
            CXComponentMetaData uinMetaData = new CXComponentMetaData();
            uinMetaData.setType(Float.class);
            uinMetaData.setHorizontalAlignmentByType(false);
            jtaAntwort.setMetaData(uinMetaData);
            ((DecimalFormat)jtaAntwort.getDisplayFormat()).setGroupingUsed(false);
            jtaAntwort.setHorizontalAlignment(SwingConstants.LEFT);
         } else {
            CXComponentMetaData uitMetaData = new CXComponentMetaData();
            uitMetaData.setType(String.class);
            jtaAntwort.setMetaData(uitMetaData);
         }
         add(jtaAntwort, gridBagConstraintsMy);
         jcAntwort.removeAllItems();
         jtaAntwort.setText(andElement.getValue());
      } else {
         oldMode = actualMode;
         actualMode = MODE_COD;
         if (oldMode != INITIAL_MODE && actualMode != oldMode) {
            andElement.setValue("");
         }
         remove(jtaAntwort);
         add(jcAntwort, gridBagConstraintsMy);
         jcAntwort.removeAllItems();

         answerModel = buildAnswerModelFromCodings(allElements);
         jcAntwort.setModel(answerModel);
         // The stored value is selected by key. If it is not in the new model, no key is selected
         // and the value becomes empty.
         jcAntwort.setSelectedItem(andElement.getValue());

         if (null != jcAntwort.getSelectedKey()) {
            andElement.setValue(jcAntwort.getSelectedKey().toString());
         } else {
            andElement.setValue("");
         }
         jtaAntwort.setText("");
      }
      updateUI();
   }

   /** Revalidate and repaint the panel. */
   private void updateGUI() {
      revalidate();
      repaint();
   }

   /** Build a model for the jcAntwort combo box from the given element.  */
   private CXComboBoxModel buildAnswerModel(Hashtable allElements) {
      CXComboBoxModel answerModel = new CXComboBoxModel();

      QuestionnaireElement selectedElement = (QuestionnaireElement)allElements.get(andElement.getQuest());

      if (selectedElement.getType() == 1) {
         Question question = (Question)selectedElement.getUserObject();

         if (null != question) {
            AnswerTreeNode topCategory;
            String key = null;
            String value = null;

            List answerList = question.getAnswers().getAnswer();

            topCategory = null;

            for (int ii = 0; ii < answerList.size(); ii++) {

               topCategory = new AnswerTreeNode((Answer)(answerList.get(ii)), lang);
               // The key is the answer id as a string. The text is prefixed with the 1-based
               // position, e.g. the third answer becomes "3) " plus its text.
               key = new Integer(((Answer)(answerList.get(ii))).getId().intValue()).toString();
               value = ii + 1 + ") " + topCategory.toString();

               // replace ids in the text with contents or numbers
               value = ExpressionHelper.replaceIdsInText(value, mainPanel.getModel().getIdPositionMap(), mainPanel
                     .getModel().getAnswIdPositionMap(), false, false);

               // add to model
               answerModel.addElement(key, value);
            }
         } else {
            throw new IllegalStateException();
         }
      } else {
         throw new IllegalStateException();
      }
      return answerModel;

   }

   /** Build a model for the jcAntwort combo box from the given element by using the codings of the element. */
   private CXComboBoxModel buildAnswerModelFromCodings(Hashtable allElements) {
      CXComboBoxModel answerModel = new CXComboBoxModel();

      // Returns null when the questioning has no codings or the question has no coding id list.
      if (questioning.getCodings() == null) {
         return null;
      }
      QuestionnaireElement selectedElement = (QuestionnaireElement)allElements.get(andElement.getQuest());

      if (selectedElement.getType() == 1) {
         Question question = (Question)selectedElement.getUserObject();

         if (null != question) {
            String key = null;
            String value = null;
            Coding coding;
            List codingList = questioning.getCodings().getCoding();
            final List codingsIdList = question.getAnswers().getCodings();
            if (codingsIdList == null) {
               return null;
            }
            // sort list by value (ascending order) of the ids, sort
            // them using numeric order (integer)!
            final Integer[] intArr = new Integer[codingsIdList.size()];
            int codingId;

            for (int i = 0; i < intArr.length; i++) {
               intArr[i] = new Integer(((String)(codingsIdList.get(i))));
            }

            Arrays.sort(intArr);

            // The loop runs from the end, so codings are added highest id first: 10, 9, 2.
            for (int i = intArr.length - 1; i >= 0; i--) {
               codingId = intArr[i].intValue();
               // get text with this codingId:
               if (LOGGER.isDebugEnabled()) LOGGER.debug("addCoding: " + codingId);
               coding = getCodingWithId(codingId, codingList);
               key = String.valueOf(codingId);
               value = I18NXMLHelper.getStringOutofI18NText(coding.getI18Ntext(), lang);

               // add to model
               answerModel.addElement(key, value);
            }
         } else {
            throw new IllegalStateException();
         }
      } else {
         throw new IllegalStateException();
      }

      return answerModel;
   }

   /** Get the coding with the given id. */
   private Coding getCodingWithId(int id, List codingList) {
      if (codingList == null) {
         return null;
      }

      for (final Iterator i = codingList.iterator(); i.hasNext();) {
         Coding coding = (Coding)i.next();
         if (coding.getId().intValue() == id) {
            return coding;
         }
      }
      return null;

   }

   @Override
   public boolean validate3rdLevel(int reason) {
      // Only a nonMC condition with a text operator has free input to check; all other states
      // pass.
      if (actualState == NONMC_STATE
        && !OperatorType.isCodingOperator(jcOperatorAll.getSelectedKey().toString())) {
         // check the 2nd level...
         try {
            // throws if the content of the text field is not valid
            jtaAntwort.validate2ndLevel();
         } catch (Exception ex) {
            CXExceptionHandler.handleException(ex);
            jtaAntwort.requestFocus();
            return false;
         }


      }
      return true;
   }

   @Override
   public void fill(Question question) {
   }

   @Override
   public void saveBack() {
      // The text value is otherwise written only on focus loss, which may not have happened before
      // saving.
      if (actualState == NONMC_STATE
        && !OperatorType.isCodingOperator(jcOperatorAll.getSelectedKey().toString())) {
         // the current value is only saved by focus lost, update it here if the panel should be saved:
         saveBackTextAnswer();
      }
   }

   private void updateLangFromMainPanel() {
      if (mainPanel != null) {
         lang = mainPanel.getLang();
      }
   }

}
