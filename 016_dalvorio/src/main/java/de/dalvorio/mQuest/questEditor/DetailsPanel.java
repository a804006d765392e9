/*
 * Edits the detail properties of one Question object in the editor. fill copies the question's
 * values into check boxes, spinners, text fields and combo boxes, the listeners write most changes
 * straight back to the question, and saveBack writes the spinner, min/max and export-column
 * values. Which controls are enabled comes from boolean entries in the question-types bundle,
 * addressed by a choice-type prefix, the question type and a property name, and setVisibility
 * recomputes this after each fill and each choice-type change. validate3rdLevel checks field
 * syntax and then the cross-field rules, showing an error dialog and returning false at the first
 * rule broken. Configuration flags read once in the constructor decide which optional controls are
 * laid out.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.exception.CXExceptionHandler;
import de.dalvorio.core.exception.CXValidationException;
import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.QuantumCard;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.MissingResourceException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Panel for editing the detail properties of a question.
 */
@SuppressWarnings("serial")
public class DetailsPanel extends javax.swing.JPanel implements ValidateableQuestionPanel {

   private static final Logger LOGGER = Logger.getLogger(DetailsPanel.class);

   private javax.swing.JCheckBox jcbHiddenInput;
   private javax.swing.JLabel jlMin;
   private javax.swing.JPanel jpFormat;
   private javax.swing.JLabel jlScale;
   private javax.swing.JLabel jlChoiceType;
   private javax.swing.JLabel jlAutoCompletionList;
   private javax.swing.JLabel jlPrecision;
   private javax.swing.JLabel jlMinAnswers;

   private javax.swing.JCheckBox jcbAddChoice;
   private de.dalvorio.core.gui.CXComboBox jcChoiceType;
   private javax.swing.JCheckBox jcbUpdateField;
   private javax.swing.JCheckBox jcbIdentField;
   private javax.swing.JComboBox jcAutoCompletionList;
   private javax.swing.JCheckBox jcbRequired;
   private javax.swing.JCheckBox jcbRequiredMOutOfN;

   private javax.swing.JLabel jlMaxAnswers;
   private javax.swing.JLabel jlEditResults;
   private javax.swing.JPanel jpProperties;
   private javax.swing.JCheckBox jcbQuickClick;
   private javax.swing.JLabel jlMax;
   private javax.swing.JSpinner jspPrecision;
   private javax.swing.JSpinner jspScale;
   /**
    * jtfMax and jtfMin use HTextField, so a ParseException during second-level validation gives
    * back the raw text instead of failing the check; their metadata is replaced per choice type
    * through setMinMaxFieldType.
    */
   private HTextField jtfMax;
   private HTextField jtfMin;
   private javax.swing.JSpinner jspEditResults;
   private javax.swing.JSpinner jspMaxAnsw;
   private javax.swing.JSpinner jspMinAnsw;
   private javax.swing.JLabel jlCharacter;
   private de.dalvorio.core.gui.CXComboBox jcCharacter;
   private javax.swing.JLabel jlDynOrder;
   private de.dalvorio.core.gui.CXComboBox jcDynOrder;
   private javax.swing.JPanel jpExport;
   private javax.swing.JLabel jlExportColumns;
   private javax.swing.JLabel jlAuxColumns;
   private javax.swing.JLabel jlBeginColumn;
   private javax.swing.JLabel jlColumnNum;
   /**
    * The export-column fields get their metadata in initQuantumFields: the count fields need at
    * least 1, and the begin column needs at least 1, or at least 10 when hasQuantumCards is set.
    */
   private de.dalvorio.core.gui.CXTextField jtfBeginColumn;
   private de.dalvorio.core.gui.CXTextField jtfColumnNum;
   private de.dalvorio.core.gui.CXTextField jtfAuxColumn;
   private de.dalvorio.core.gui.CXTextField jtfAuxNum;
   private javax.swing.JLabel jlExportCodingList;
   private javax.swing.JComboBox jcExportCodingList;

   /**
    * The question being edited. It stays null until fill receives a non-null question, and each
    * listener and focus handler checks it, so events fired while the controls are being built or
    * reset change nothing.
    */
   private Question question;
   /**
    * These three flags are set by loadConf before initComponents runs, and they decide whether the
    * update-allowed box, the ident box and the auxiliary export controls are laid out, listened to
    * and saved.
    */
   private boolean hasUpdateAllowedField = false;
   private boolean hasIdentField = false;
   private boolean hasColumnExportAuxColumns = false;

   private MainPanel mainPanel;
   /**
    * When loadConf sets this, the auxiliary columns are switched off, the begin column must be at
    * least 10, the card id takes part in the export check, and the first-unused-column counter is
    * kept on the chapter's card instead of on the questioning.
    */
   private boolean hasQuantumCards;
   /**
    * Top inset of the auxiliary-columns label in the export panel.
    */
   private final int additionalTopInsetSmall = 3;
   private final int additionalTopInsetBig = 5;
   /**
    * questEditorI18N supplies the UI texts, choicetypesI18N the choice types offered per question
    * type, and Questiontypes the enable flags and defaults read through getObject4KeyParts.
    */
   private static final CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
   private static final CXResourceBundleEnumApp choiceTypeBundle = CXResourceBundleEnumApp.choicetypesI18N;
   private static final CXResourceBundleEnumApp questionTypesBundle = CXResourceBundleEnumApp.Questiontypes;


   /**
    * loadConf must run before initComponents, because the flags it sets decide which optional
    * controls initComponents and initQuantumFields add and wire up.
    */
   public DetailsPanel(MainPanel mainPanel) {
      this.mainPanel = mainPanel;
      loadConf();
      initComponents();
   }


   /**
    * Reads four configuration values, and each flag is set only when its value is exactly "true".
    * If any lookup throws, the flags not yet read keep their defaults and only an error is logged.
    * Example: with quantum_export_aux_columns and quantum_card_export both "true",
    * hasColumnExportAuxColumns ends false, because the card setting is read last and clears it.
    */
   private void loadConf() {
      ICXResourceBundleEnum res = CXResourceBundleEnumCore.QuestCore;
      try {
         String value = res.getString("update_results_field");
         if ((value != null) && value.equals("true")) {
            hasUpdateAllowedField = true;
         }
         value = res.getString("ident_field");
         if ((value != null) && value.equals("true")) {
            hasIdentField = true;
         }
         value = res.getString("quantum_export_aux_columns");
         if ((value != null) && value.equals("true")) {
            hasColumnExportAuxColumns = true;
         }
         value = res.getString("quantum_card_export");
         if ((value != null) && value.equals("true")) {
            hasQuantumCards = true;
            // Card export and auxiliary columns exclude each other, so this overrides whatever the
            // aux-columns setting turned on above.
            hasColumnExportAuxColumns = false;
         }
      } catch (Exception ex) {
         LOGGER.error("DetailsPanel(): cannot read MQuest conf resource bundle");
      }
   }


   /**
    * Builds new min/max field metadata from a choice-type string. Code 7 gives type 4 unsigned.
    * Code 19 gives type 4 signed, limited to plus or minus one million. Anything else, including
    * null and the empty string used while the fields are built, gives type 1 signed. Each call
    * returns a fresh object, so callers may change it without affecting other fields.
    */
   private CXComponentMetaData getMinMaxMetaData(String qtype) {
      CXComponentMetaData meta = new CXComponentMetaData();

      if (qtype != null && (ChoiceType.matchType(7).equalsIgnoreCase(qtype))) {
         meta.setType(4);
         meta.setSigned(false);
      } else if (qtype != null && (ChoiceType.matchType(19).equalsIgnoreCase(qtype))) {
         meta.setType(4);
         meta.setMaximumValue(1000000L);
         meta.setMinimumValue(-1000000L);
         meta.setSigned(true);
      } else {
         meta.setType(1);
         meta.setSigned(true);
      }

      return meta;
   }


   /**
    * Both fields receive the same metadata object here. For choice type 7, digit grouping is
    * turned off in both display formats, so 12345 shows as 12345 and not with a grouping
    * separator. The cast assumes the fields' display format is a DecimalFormat.
    */
   private void setMinMaxFieldType(String qtype) {
      CXComponentMetaData meta = getMinMaxMetaData(qtype);

      jtfMin.setMetaData(meta);
      jtfMax.setMetaData(meta);

      if (ChoiceType.matchType(7).equalsIgnoreCase(qtype)) {
         ((DecimalFormat) jtfMin.getDisplayFormat()).setGroupingUsed(false);
         ((DecimalFormat) jtfMax.getDisplayFormat()).setGroupingUsed(false);
      }
   } // END setMinMaxFieldType


   private void initComponents() {

      // Three titled panels stack in this panel's grid, each filling its cell: properties at row
      // 1, format at row 2 and the export mapping at row 3, which initQuantumFields adds.
      this.setLayout(new GridBagLayout());
      GridBagConstraints gridBagConstraints;

      this.jpProperties = new JPanel();
      this.jpProperties.setLayout(new GridBagLayout());
      this.jpProperties.setBorder(new TitledBorder(null, bundle.getString("Eigenschaften"), TitledBorder.DEFAULT_JUSTIFICATION,
            TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD | Font.ITALIC, 12)));

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.5;
      gridBagConstraints.insets = new Insets(10, 10, 10, 10);
      add(jpProperties, gridBagConstraints);

      // Each check box writes its state into the question through a change listener, storing true
      // when checked and null when not.
      this.jcbQuickClick = new JCheckBox();
      this.jcbQuickClick.setText(bundle.getString("QuickClick"));
      this.jcbQuickClick.addChangeListener(new ChangeListener() {

         public void stateChanged(ChangeEvent evt) {
            jcbQuickClickStateChanged(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      jpProperties.add(this.jcbQuickClick, gridBagConstraints);

      this.jlMinAnswers = new JLabel();
      this.jlMinAnswers.setText(bundle.getString("Min._Antworten"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      jpProperties.add(this.jlMinAnswers, gridBagConstraints);

      this.jlMaxAnswers = new JLabel();
      this.jlMaxAnswers.setText(bundle.getString("Max._Antworten"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      jpProperties.add(this.jlMaxAnswers, gridBagConstraints);

      this.jlEditResults = new JLabel();
      this.jlEditResults.setText(bundle.getString("EditResults"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      jpProperties.add(this.jlEditResults, gridBagConstraints);

      this.jlChoiceType = new JLabel();
      this.jlChoiceType.setText(bundle.getString("Auswahltyp"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      jpProperties.add(this.jlChoiceType, gridBagConstraints);

      // The choice-type combo box uses non-nullable metadata; fill replaces its model per question
      // with the entries that getSelectiveChoices finds for the question's type.
      CXComponentMetaData meta = new CXComponentMetaData();
      meta.setNullable(false);
      this.jcChoiceType = new CXComboBox(meta);
      this.jcChoiceType.setHighlightEdited(false);
      this.jcChoiceType.setMinimumSize(new Dimension(120, 26));
      this.jcChoiceType.setPreferredSize(new Dimension(120, 26));
      this.jcChoiceType.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent evt) {
            jcAuswahlTypActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      jpProperties.add(this.jcChoiceType, gridBagConstraints);

      // auto completion list
      this.jlAutoCompletionList = new JLabel();
      this.jlAutoCompletionList.setText(bundle.getString("ACL"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets = new Insets(15, 10, 0, 0);
      gridBagConstraints.weighty = 1;
      jpProperties.add(this.jlAutoCompletionList, gridBagConstraints);

      meta = new CXComponentMetaData();
      meta.setNullable(false);
      // Plain combo box whose model is handed in through setACLModel; fill and its listener select
      // items by their text.
      this.jcAutoCompletionList = new JComboBox();
      this.jcAutoCompletionList.setMinimumSize(new Dimension(120, 26));
      this.jcAutoCompletionList.setPreferredSize(new Dimension(120, 26));
      this.jcAutoCompletionList.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent evt) {
            jcAutoCompletionListActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      gridBagConstraints.weighty = 1;
      jpProperties.add(this.jcAutoCompletionList, gridBagConstraints);

      // ---------- column 2 ----------

      this.jcbHiddenInput = new JCheckBox();
      this.jcbHiddenInput.setText(bundle.getString("*-Eingabe"));
      this.jcbHiddenInput.addChangeListener(new ChangeListener() {

         public void stateChanged(ChangeEvent evt) {
            jcbHiddenInputStateChanged(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      jpProperties.add(this.jcbHiddenInput, gridBagConstraints);

      this.jcbRequired = new JCheckBox();
      this.jcbRequired.setText(bundle.getString("Required")); // Antwortpflicht
      this.jcbRequired.addChangeListener(new ChangeListener() {

         public void stateChanged(ChangeEvent evt) {
            jcbRequiredStateChanged(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      jpProperties.add(this.jcbRequired, gridBagConstraints);

      this.jcbRequiredMOutOfN = new JCheckBox();
      this.jcbRequiredMOutOfN.setText(bundle.getString("question_required"));
      this.jcbRequiredMOutOfN.addChangeListener(new ChangeListener() {

         public void stateChanged(ChangeEvent evt) {
            jcbRequiredMOutOfNStateChanged(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      jpProperties.add(this.jcbRequiredMOutOfN, gridBagConstraints);

      this.jcbAddChoice = new JCheckBox();
      this.jcbAddChoice.setText(bundle.getString("enable_AddChoice"));
      this.jcbAddChoice.addChangeListener(new ChangeListener() {

         public void stateChanged(ChangeEvent evt) {
            jcbAddChoiceStateChanged(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      jpProperties.add(this.jcbAddChoice, gridBagConstraints);

      // updateallowed field
      this.jcbUpdateField = new JCheckBox();
      this.jcbUpdateField.setText(bundle.getString("UpdateAllowed"));
      // gridy tracks the next free row in column 2 below the add-choice box at row 4. With both
      // flags on, update-allowed takes row 5 and ident takes row 6; with only the ident flag on,
      // ident takes row 5.
      int gridy = 4;
      // The update-allowed box is always created, because fill and setVisibility refer to it, but
      // it is laid out and listened to only when the flag is set.
      if (hasUpdateAllowedField) {
         ++gridy;
         this.jcbUpdateField.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
               jcbUpdateFieldStateChanged(evt);
            }
         });
         gridBagConstraints = new GridBagConstraints();
         gridBagConstraints.gridx = 2;
         gridBagConstraints.gridy = gridy;
         gridBagConstraints.gridwidth = 2;
         gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
         gridBagConstraints.weightx = 0.5;
         gridBagConstraints.insets = new Insets(10, 10, 0, 0);
         jpProperties.add(this.jcbUpdateField, gridBagConstraints);
      }

      // ident field
      this.jcbIdentField = new JCheckBox();
      this.jcbIdentField.setText(bundle.getString("UsedforIdent"));
      if (hasIdentField) {
         ++gridy;
         this.jcbIdentField.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
               jcbIdentFieldStateChanged(evt);
            }
         });
         gridBagConstraints = new GridBagConstraints();
         gridBagConstraints.gridx = 2;
         gridBagConstraints.gridy = gridy;
         gridBagConstraints.gridwidth = 2;
         gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
         gridBagConstraints.weightx = 0.5;
         gridBagConstraints.insets = new Insets(10, 10, 0, 0);
         jpProperties.add(this.jcbIdentField, gridBagConstraints);
      }

      // The order label sits in column 0, row 3 of the properties panel, beside jcDynOrder, which
      // is added to column 1, row 3 further down.
      jlDynOrder = new JLabel();
      jlDynOrder.setText(bundle.getString("Reihenfolge"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      jpProperties.add(jlDynOrder, gridBagConstraints);

      // /////////////////////////////////////////////
      // format panel
      // /////////////////////////////////////////////
      this.jpFormat = new JPanel();
      this.jpFormat.setLayout(new GridBagLayout());
      this.jpFormat.setBorder(new TitledBorder(null, bundle.getString("Format"), TitledBorder.DEFAULT_JUSTIFICATION,
            TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD | Font.ITALIC, 12)));

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.5;
      gridBagConstraints.insets = new Insets(0, 10, 10, 10);
      add(this.jpFormat, gridBagConstraints);

      this.jlPrecision = new JLabel();
      this.jlPrecision.setText(bundle.getString("Precision"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.insets = new Insets(13, 10, 0, 0);
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      jpFormat.add(this.jlPrecision, gridBagConstraints);

      this.jlMin = new JLabel();
      this.jlMin.setText(bundle.getString("Min"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets = new Insets(13, 10, 0, 0);
      jpFormat.add(this.jlMin, gridBagConstraints);

      // character groups
      this.jlCharacter = new JLabel();
      this.jlCharacter.setText(bundle.getString("Zeichen"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.insets = new Insets(15, 10, 10, 0);
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weighty = 1;
      jpFormat.add(this.jlCharacter, gridBagConstraints);

      // -----------------------------

      this.jlMax = new JLabel();
      this.jlMax.setText(bundle.getString("Max"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.insets = new Insets(13, 10, 0, 0);
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      jpFormat.add(this.jlMax, gridBagConstraints);

      this.jlScale = new JLabel();
      this.jlScale.setText(bundle.getString("Scale"));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.insets = new Insets(13, 10, 0, 0);
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      jpFormat.add(this.jlScale, gridBagConstraints);

      // ------------------- spinners --------------------

      // scale / precision
      this.jspScale = new javax.swing.JSpinner(SpinnerHelper.getSpinnerListModel(0, 14));
      this.jspScale.setPreferredSize(new Dimension(70, 21));
      this.jspScale.setMinimumSize(new Dimension(40, 21));
      GridBagConstraints componentConstraints = new GridBagConstraints();
      componentConstraints.gridx = 3;
      componentConstraints.gridy = 2;
      componentConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
      componentConstraints.anchor = GridBagConstraints.NORTHWEST;
      componentConstraints.weightx = 0.5;
      jpFormat.add(jspScale, componentConstraints);

      this.jspPrecision = new javax.swing.JSpinner(SpinnerHelper.getSpinnerListModel(0, 1000));
      this.jspPrecision.setPreferredSize(new Dimension(70, 21));
      this.jspPrecision.setMinimumSize(new Dimension(40, 21));
      componentConstraints = new GridBagConstraints();
      componentConstraints.gridx = 3;
      componentConstraints.gridy = 1;
      componentConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
      componentConstraints.anchor = GridBagConstraints.NORTHWEST;
      componentConstraints.weightx = 0.5;
      jpFormat.add(jspPrecision, componentConstraints);

      // The min/max fields start with the metadata for no choice type, and setMinMaxFieldType
      // swaps it once a question is loaded.
      meta = getMinMaxMetaData("");
      this.jtfMax = new HTextField();
      this.jtfMax.setMetaData(meta);
      this.jtfMax.setPreferredSize(new Dimension(70, 21));
      this.jtfMax.setMinimumSize(new Dimension(40, 21));
      // Leaving the max field saves it at once, so for choice type 19 the value is clamped and
      // precision recomputed while the user is still editing.
      this.jtfMax.addFocusListener(new FocusAdapter() {

         public void focusLost(FocusEvent evt) {
            jtfMaxFocusLost(evt);
         }
      });
      componentConstraints = new GridBagConstraints();
      componentConstraints.gridx = 1;
      componentConstraints.gridy = 2;
      componentConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
      componentConstraints.anchor = GridBagConstraints.NORTHWEST;
      jpFormat.add(jtfMax, componentConstraints);

      meta = getMinMaxMetaData("");
      this.jtfMin = new HTextField();
      this.jtfMin.setMetaData(meta);
      this.jtfMin.setPreferredSize(new Dimension(70, 21));
      this.jtfMin.setMinimumSize(new Dimension(40, 21));
      this.jtfMin.addFocusListener(new FocusAdapter() {

         public void focusLost(FocusEvent evt) {
            jtfMinFocusLost(evt);
         }
      });
      componentConstraints = new GridBagConstraints();
      componentConstraints.gridx = 1;
      componentConstraints.gridy = 1;
      componentConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
      componentConstraints.anchor = GridBagConstraints.NORTHWEST;
      jpFormat.add(jtfMin, componentConstraints);

      // The answer-count spinners are created among the format controls but go into the properties
      // panel, in column 1 of rows 0 and 1.
      this.jspMinAnsw = new javax.swing.JSpinner(SpinnerHelper.getSpinnerListModel(0, 100));
      this.jspMinAnsw.setPreferredSize(new Dimension(70, 21));
      this.jspMinAnsw.setMinimumSize(new Dimension(40, 21));
      componentConstraints = new GridBagConstraints();
      componentConstraints.gridx = 1;
      componentConstraints.gridy = 0;
      componentConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
      componentConstraints.anchor = GridBagConstraints.NORTHWEST;
      jpProperties.add(jspMinAnsw, componentConstraints);

      // This is only the initial upper bound for max answers; fill rebuilds both answer spinners
      // with a range from 1 to the question's maximum choice count.
      final int maxValue = 1000;
      this.jspMaxAnsw = new javax.swing.JSpinner(SpinnerHelper.getSpinnerListModel(1, maxValue));
      this.jspMaxAnsw.setPreferredSize(new Dimension(70, 21));
      this.jspMaxAnsw.setMinimumSize(new Dimension(40, 21));
      componentConstraints = new GridBagConstraints();
      componentConstraints.gridx = 1;
      componentConstraints.gridy = 1;
      componentConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
      componentConstraints.anchor = GridBagConstraints.NORTHWEST;
      jpProperties.add(jspMaxAnsw, componentConstraints);

      // Edit results offers 0 to 12 and keeps this model for every question, unlike the answer
      // spinners.
      this.jspEditResults = new javax.swing.JSpinner(SpinnerHelper.getSpinnerListModel(0, 12));
      this.jspEditResults.setPreferredSize(new Dimension(70, 21));
      this.jspEditResults.setMinimumSize(new Dimension(40, 21));
      componentConstraints = new GridBagConstraints();
      componentConstraints.gridx = 1;
      componentConstraints.gridy = 2;
      componentConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
      componentConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weighty = 1;
      jpProperties.add(jspEditResults, componentConstraints);

      // character groups
      CXComponentMetaData cbMetaData = new CXComponentMetaData();
      cbMetaData.setNullable(false);
      this.jcCharacter = new CXComboBox(cbMetaData);
      this.jcCharacter.setHighlightEdited(false);
      this.jcCharacter.setCXResourceBundle(CXResourceBundleEnumApp.charactertypesI18N.getBundle());
      this.jcCharacter.setMinimumSize(new Dimension(120, 26));
      this.jcCharacter.setPreferredSize(new Dimension(120, 26));
      this.jcCharacter.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent evt) {
            jcZeichenActionPerformed(evt);
         }
      });
      componentConstraints = new GridBagConstraints();
      componentConstraints.gridx = 1;
      componentConstraints.gridy = 3;
      componentConstraints.anchor = GridBagConstraints.NORTHWEST;
      componentConstraints.weightx = 0.5;
      componentConstraints.weighty = 1;
      componentConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
      jpFormat.add(jcCharacter, componentConstraints);

      // order
      this.jcDynOrder = new CXComboBox(cbMetaData);
      this.jcDynOrder.setHighlightEdited(false);
      this.jcDynOrder.setCXResourceBundle(CXResourceBundleEnumApp.ordertypesI18N.getBundle());
      this.jcDynOrder.setMinimumSize(new Dimension(120, 26));
      this.jcDynOrder.setPreferredSize(new Dimension(120, 26));
      this.jcDynOrder.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent evt) {
            jcDynOrderActionPerformed(evt);
         }
      });
      componentConstraints = new GridBagConstraints();
      componentConstraints.gridx = 1;
      componentConstraints.gridy = 3;
      componentConstraints.anchor = GridBagConstraints.WEST;
      componentConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
      jpProperties.add(jcDynOrder, componentConstraints);

      // The export fields must exist before setVisibility and fill touch them.
      initQuantumFields();

      // At this point no question is set yet, so setVisibility returns at once; the enabled states
      // are first computed in fill.
      setVisibility();
      addFocusListener(new FocusAdapter() {

         /**
          * Refills the panel with the current question when it gains the focus.
          */
         public void focusGained(FocusEvent evt) {
            if (getQuestion() != null) {
               fill(getQuestion());
            }
         }
      });

      // These texts replace the ones set when the two check boxes were created, so these keys are
      // the ones shown.
      this.jcbAddChoice.setText(bundle.getString("Freitextantwort_erlaubt"));

      this.jcbRequired.setText(bundle.getString("Antwortpflicht"));

   } // END initComponents()


   /**
    * Creates the fields of the Quantum export mapping.
    */
   private void initQuantumFields() {
      this.jlBeginColumn = new JLabel();
      this.jlColumnNum = new JLabel();
      this.jlExportColumns = new JLabel();
      this.jlAuxColumns = new JLabel();
      this.jlExportCodingList = new JLabel();

      // The column-count and auxiliary fields share one unsigned metadata object with a minimum of
      // 1.
      CXComponentMetaData meta = new CXComponentMetaData();
      meta.setType(4);
      meta.setSigned(false);
      meta.setMinimumValue(1L); // don't allow 0 value
      this.jtfColumnNum = new CXTextField(meta);
      this.jtfAuxColumn = new CXTextField(meta);
      this.jtfAuxNum = new CXTextField(meta);

      this.jcExportCodingList = new JComboBox();

      meta = new CXComponentMetaData();
      meta.setType(4);
      meta.setSigned(false);
      if (hasQuantumCards) {
         meta.setMinimumValue(10L); // begin column starts at 10 with quantum cards
      } else {
         meta.setMinimumValue(1L); // don't allow 0 value
      }
      this.jtfBeginColumn = new CXTextField(meta);

      // border
      this.jpExport = new JPanel();
      this.jpExport.setLayout(new GridBagLayout());

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.weighty = 0.5;
      gridBagConstraints.insets = new Insets(0, 10, 10, 10);

      // The export panel sits at WEST of a titled BorderLayout wrapper, so its fields keep their
      // preferred widths instead of stretching across the outer cell.
      JPanel jp = new JPanel(new BorderLayout());
      jp.setBorder(new TitledBorder(null, bundle.getString("QuantumMapping"), TitledBorder.DEFAULT_JUSTIFICATION,
            TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD | Font.ITALIC, 12)));
      jp.add(jpExport, BorderLayout.WEST);
      add(jp, gridBagConstraints);

      // titles (labels)
      this.jlBeginColumn.setText(bundle.getString("BeginColumn"));
      // Header labels sit in row 0 above the begin-column and column-number fields in row 1, and
      // the row's own label sits in column 0.
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets = new Insets(0, 10, 0, 0);
      this.jpExport.add(jlBeginColumn, gridBagConstraints);
      // The constraints object is reused and only the changed fields are set; GridBagLayout copies
      // constraints when a component is added, so later changes do not move components added
      // earlier.
      this.jlColumnNum.setText(bundle.getString("ColumnNum"));
      gridBagConstraints.gridx = 2;
      this.jpExport.add(jlColumnNum, gridBagConstraints);
      this.jlExportColumns.setText(bundle.getString("ExportColumns"));
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.insets = new Insets(13, 10, 0, 0);
      this.jpExport.add(jlExportColumns, gridBagConstraints);

      // text fields
      this.jtfBeginColumn.setPreferredSize(new Dimension(70, 21));
      this.jtfBeginColumn.setMinimumSize(new Dimension(40, 21));
      gridBagConstraints.insets = new Insets(10, 10, 0, 0);
      // Leaving the begin-column field stores it in the question at once instead of waiting for
      // saveBack.
      jtfBeginColumn.addFocusListener(new FocusAdapter() {

         public void focusLost(FocusEvent evt) {
            saveBackBeginColumn();
         }
      });
      gridBagConstraints.gridx = 1;
      this.jpExport.add(jtfBeginColumn, gridBagConstraints);
      this.jtfColumnNum.setPreferredSize(new Dimension(70, 21));
      this.jtfColumnNum.setMinimumSize(new Dimension(40, 21));
      this.jtfColumnNum.addFocusListener(new FocusAdapter() {

         public void focusLost(FocusEvent evt) {
            saveBackColumnNum();
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      jpExport.add(jtfColumnNum, gridBagConstraints);

      // aux colunmns
      if (hasColumnExportAuxColumns) {
         this.jlAuxColumns.setText(bundle.getString("AuxColumns"));
         gridBagConstraints.gridx = 0;
         gridBagConstraints.gridy = 2;
         gridBagConstraints.weighty = 0.5;
         gridBagConstraints.insets = new Insets(additionalTopInsetSmall, 10, 0, 0);
         this.jpExport.add(jlAuxColumns, gridBagConstraints);

         this.jtfAuxColumn.setPreferredSize(new Dimension(70, 21));
         this.jtfAuxColumn.setMinimumSize(new Dimension(40, 21));
         this.jtfAuxColumn.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
               saveBackAuxColumn();
            }
         });
         gridBagConstraints.gridx = 1;
         gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
         jpExport.add(jtfAuxColumn, gridBagConstraints);

         this.jtfAuxNum.setPreferredSize(new Dimension(70, 21));
         this.jtfAuxNum.setMinimumSize(new Dimension(40, 21));
         this.jtfAuxNum.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
               saveBackAuxNum();
            }
         });
         gridBagConstraints.gridx = 2;
         gridBagConstraints.weightx = 0.5;
         jpExport.add(jtfAuxNum, gridBagConstraints);

         // export coding list
         this.jlExportCodingList.setText(bundle.getString("ExportCodings"));
         gridBagConstraints.gridx = 3;
         gridBagConstraints.gridy = 1;
         gridBagConstraints.insets = new Insets(15, 10, 0, 0);
         this.jpExport.add(jlExportCodingList, gridBagConstraints);

         this.jcExportCodingList.setMinimumSize(new Dimension(120, 26));
         this.jcExportCodingList.setPreferredSize(new Dimension(120, 26));
         this.jcExportCodingList.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
               jcExportCodingListActionPerformed(evt);
            }
         });
         gridBagConstraints.gridx = 4;
         gridBagConstraints.gridy = 1;
         gridBagConstraints.insets = new Insets(10, 10, 0, 0);
         this.jpExport.add(jcExportCodingList, gridBagConstraints);
      }
   } // END initQuantumFields()


   /**
    * Runs when the choice type changes. It resets or fills the controls that the new type rules
    * out or needs, then stores the type in the question and re-runs setVisibility. The branches
    * after the first check form one if-else chain, so only the first match applies, and each test
    * of question.getChoicetype() sees the old type, which is replaced only at the end. Two
    * branches show a dialog, put the old type back and return without storing anything.
    */
   private void jcAuswahlTypActionPerformed(ActionEvent evt) {
      // Closes an open popup before any dialog below can appear or any control is reset.
      if (jcChoiceType.isPopupVisible()) {
         jcChoiceType.setPopupVisible(false);
      }

      if (question != null) {
         // getSelectedKey yields the bundle key, not the shown text. A null key or the
         // no_selection text clears the selection and continues with no choice type, which is
         // stored as null at the end.
         String selectedAuswahlTyp = (String) jcChoiceType.getSelectedKey();

         if (selectedAuswahlTyp == null || selectedAuswahlTyp.equalsIgnoreCase(bundle.getString("no_selection"))) {
            jcChoiceType.setSelectedItem(null);
            selectedAuswahlTyp = null;
         }

         // This check stands apart from the chain below: choice type 5 always clears add-choice,
         // and the chain may still apply one of its branches.
         if (selectedAuswahlTyp != null && (selectedAuswahlTyp.equals(ChoiceType.matchType(5)))) {
            jcbAddChoice.setSelected(false);
            question.setAddchoiceallowed(null);
         }

         // Codes 7, 8 and 9 share one reset: quick click, required, m out of n and hidden input go
         // off, precision goes back to the default string, characters to alphanum and the
         // completion list to no_acl. Only code 7 also switches the min/max fields to its
         // metadata.
         if (selectedAuswahlTyp != null && (selectedAuswahlTyp.equals(ChoiceType.matchType(7))
               || selectedAuswahlTyp.equals(ChoiceType.matchType(8))
               || selectedAuswahlTyp.equals(ChoiceType.matchType(9)))) {
            jcbQuickClick.setSelected(false);
            jspPrecision.getModel().setValue(SpinnerHelper.getDefaultString());
            jcCharacter.setSelectedItem(CXResourceBundleEnumApp.charactertypesI18N.getString("alphanum"));
            jcAutoCompletionList.setSelectedItem(bundle.getString("no_acl"));
            jcbRequired.setSelected(false);
            jcbRequiredMOutOfN.setSelected(false);
            jcbHiddenInput.setSelected(false);

            if (selectedAuswahlTyp.equals(ChoiceType.matchType(7))) {
               setMinMaxFieldType(selectedAuswahlTyp);
            }
         } else if (selectedAuswahlTyp != null && selectedAuswahlTyp.equals(ChoiceType.matchType(6))) {
            // Code 6 needs an image on the question. Without one, an error shows and the combo box
            // goes back to the old type. Otherwise included answers, dynamic order and add-choice
            // are cleared.
            if ((null == question.getImage()) || "".equals(question.getImage())) {
               JOptionPane.showMessageDialog(this, CXResourceBundleEnumApp.questEditorI18N.getString("Error_IMAP_no_image"),
                     CXResourceBundleEnumApp.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
               jcChoiceType.setSelectedItem(question.getChoicetype());
               return;
            }
            question.getAnswers().setIncludeanswers(null);
            jcDynOrder.setSelectedItem(CXResourceBundleEnumApp.ordertypesI18N.getString("none"));
            question.setDynchoiceorder(null);
            jcbAddChoice.setSelected(false); // no add-field option
            if (question.getAddchoiceallowed() != null) {
               question.setAddchoiceallowed(null);
            }
         } else if (question.getChoicetype() != null
               && null != selectedAuswahlTyp
               && !question.getChoicetype().equals(ChoiceType.matchType(25))
               && selectedAuswahlTyp.equals(ChoiceType.matchType(25))) {
            // Switching into code 25 from a different, non-null type empties min and max, clears
            // hidden input and required, sets precision to 8 and sets scale back to the default
            // string.
            jcbHiddenInput.setSelected(false);
            jcbRequired.setSelected(false);
            jtfMin.setText(""); // no min and max values
            jtfMax.setText("");
            jspPrecision.getModel().setValue("8");
            jspScale.getModel().setValue(SpinnerHelper.getDefaultString()); // no scale
         } else if (question.getChoicetype() != null
               && null != selectedAuswahlTyp
               && !question.getChoicetype().equals(ChoiceType.matchType(26))
               && selectedAuswahlTyp
                     .equals(ChoiceType.matchType(26))) {
            // Same reset as for code 25 when switching into code 26, except that precision becomes
            // 4.
            jcbHiddenInput.setSelected(false);
            jcbRequired.setSelected(false);
            jtfMin.setText(""); // no min and max values
            jtfMax.setText("");
            jspPrecision.getModel().setValue("4");
            jspScale.getModel().setValue(SpinnerHelper.getDefaultString()); // no scale
         } else if (question.getChoicetype() != null && (question.getChoicetype().equals(ChoiceType.matchType(6)))) { // if IMAGEMAP
            // Leaving code 6 asks for confirmation. Any answer other than OK, which is 0, restores
            // the old type and returns; OK clears the two corner points stored on each answer.
            if (0 != JOptionPane.showConfirmDialog(this,
                  CXResourceBundleEnumApp.questEditorI18N.getString("Warning_changeType"),
                  CXResourceBundleEnumApp.questEditorI18N.getString("Warning"), JOptionPane.OK_CANCEL_OPTION,
                  JOptionPane.WARNING_MESSAGE)) {
               jcChoiceType.setSelectedItem(question.getChoicetype());
               return;
            }

            for (Answer answer : question.getAnswers().getAnswer()) {
               if (answer.getP1X() != null) {
                  answer.setP1X(null);
               }
               if (answer.getP1Y() != null) {
                  answer.setP1Y(null);
               }
               if (answer.getP2X() != null) {
                  answer.setP2X(null);
               }
               if (answer.getP2Y() != null) {
                  answer.setP2Y(null);
               }
            }
         } else if (question.getChoicetype() != null && (question.getChoicetype().equals(ChoiceType.matchType(7)))) {
            // Reached when leaving code 7 for a type not matched above. The min/max fields take
            // the new type's metadata, and if the last setVisibility left them disabled their text
            // is cleared.
            setMinMaxFieldType(selectedAuswahlTyp); // switch the min/max field type
            if (!jtfMin.isEnabled()) { // not min max
               jtfMin.setText("");
               jtfMax.setText("");
            }
         } else if (selectedAuswahlTyp != null && (selectedAuswahlTyp.equals(ChoiceType.matchType(10))
               || selectedAuswahlTyp.equals(ChoiceType.matchType(17)))) {
            // Codes 10 and 17 empty min and max, turn off required, m out of n and hidden input,
            // and set precision and scale to the empty value.
            jtfMin.setText("");
            jtfMax.setText("");
            jcbRequired.setSelected(false);
            jcbRequiredMOutOfN.setSelected(false);
            jcbHiddenInput.setSelected(false);
            jspPrecision.setValue(""); // "<undefined>"
            jspScale.setValue(""); // "<undefined>"

         } else if (selectedAuswahlTyp != null && selectedAuswahlTyp.equals(ChoiceType.matchType(11))) {
            // Code 11 turns off hidden input, required and m out of n, empties precision and sets
            // characters to alphanum.
            jcbHiddenInput.setSelected(false);
            jcbRequired.setSelected(false);
            jcbRequiredMOutOfN.setSelected(false);
            jspPrecision.setValue(""); // "<undefined>"
            jcCharacter.setSelectedItem(CXResourceBundleEnumApp.charactertypesI18N.getString("alphanum"));

         } else if (selectedAuswahlTyp != null && (selectedAuswahlTyp.equals(ChoiceType.matchType(12))
               || selectedAuswahlTyp.equals(ChoiceType.matchType(14)))) {
            // If maxchoice was not set before:
            if (question.getMaxchoice() == null) {
               // Set maxchoice to default value (from questiontypes.properties:
               question.setMaxchoice(questionTypesBundle.getObject4KeyParts(Integer.class, "media", // NOSONAR
                     "maxchoice", "default"));
               // The default comes from the question-types bundle under the key parts media,
               // maxchoice, default; if the bundle has none, maxchoice stays null and the spinner
               // is left as it was.
               if (question.getMaxchoice() != null) {
                  jspMaxAnsw.setValue(question.getMaxchoice().toString());
               }
            }

         } else if (selectedAuswahlTyp != null && (selectedAuswahlTyp.equals(ChoiceType.matchType(13))
               || selectedAuswahlTyp.equals(ChoiceType.matchType(30))
               || selectedAuswahlTyp.equals(ChoiceType.matchType(18))
               || selectedAuswahlTyp.equals(ChoiceType.matchType(29)))) {
            // Codes 13, 30, 18 and 29 clear max answers in both the question and the spinner.
            if (question.getMaxchoice() != null) {
               question.setMaxchoice(null);
            }
            jspMaxAnsw.setValue("");
         } else if (selectedAuswahlTyp != null && selectedAuswahlTyp.equals(ChoiceType.matchType(14))) {
            if (question.getMaxchoice() != null) {
               question.setMaxchoice(null);
            }
            jspMaxAnsw.setValue("");
         }
         else if (selectedAuswahlTyp != null && (selectedAuswahlTyp.equals(ChoiceType.matchType(15))
               || selectedAuswahlTyp.equals(ChoiceType.matchType(16)))) {
            // Codes 15 and 16 turn off hidden input. If the max-answers spinner shows no value, it
            // takes the stored maxchoice or stays at the default string, and any stored completion
            // list is cleared and shown as no_acl.
            jcbHiddenInput.setSelected(false);
            if ((jspMaxAnsw.getValue() == null) || jspMaxAnsw.getValue().equals(SpinnerHelper.defaultString)) {
               if (question.getMaxchoice() != null) {
                  jspMaxAnsw.setValue(question.getMaxchoice().toString());
               } else {
                  jspMaxAnsw.setValue(SpinnerHelper.defaultString);
               }
            }
            if (null != question.getAutoCompletionList()) {
               question.setAutoCompletionList(null);
               jcAutoCompletionList.setSelectedItem(bundle.getString("no_acl"));
            }
         }
         else if (selectedAuswahlTyp != null && selectedAuswahlTyp.equals(ChoiceType.matchType(19))
               && !ChoiceType.matchType(19).equals(question.getChoicetype())) { // if not old type
            // Entering code 19 from another type: the current min and max texts are parsed as
            // integers, falling back to 0 and 10 when empty or not whole numbers, such as 2.5 from
            // a float type. Values outside plus or minus one million are replaced by those
            // defaults. Example: a max of 5000000 becomes 10, and a min of -3 stays -3.
            final int defMax = 10;
            int currentMaxValue = defMax;
            try {
               currentMaxValue = Integer.parseInt(jtfMax.getUnformattedText());
            } catch (NumberFormatException e) {
               // ignore;
            }
            final int defMin = 0;
            int currentMinValue = defMin;
            try {
               currentMinValue = Integer.parseInt(jtfMin.getUnformattedText()); // try to parse in case the former type was float
            } catch (NumberFormatException ex) {
               // ignore
            }
            // The metadata is switched before the text is set, so the new values are held under
            // the code-19 rules.
            jtfMax.setMetaData(getMinMaxMetaData(selectedAuswahlTyp));
            jtfMin.setMetaData(getMinMaxMetaData(selectedAuswahlTyp));
            if ((-1000000 <= currentMaxValue) && (1000000 >= currentMaxValue)) {
               jtfMax.setText(String.valueOf(currentMaxValue));
            } else {
               jtfMax.setText(String.valueOf(defMax));
            }
            if ((-1000000 <= currentMinValue) && (1000000 >= currentMinValue)) {
               jtfMin.setText(String.valueOf(currentMinValue));
            } else {
               jtfMin.setText(String.valueOf(defMin));
            }
            jcbRequired.setSelected(false);
            jcbHiddenInput.setSelected(false);
            // Precision starts at 3 and scale is emptied; adjustPrecision4Scale then resets
            // precision from the lengths of the min and max texts.
            jspPrecision.getModel().setValue("3");
            jspScale.setValue(""); // "<undefined>"
            jcCharacter.setSelectedItem(null);
            adjustPrecision4Scale();
         } else if (selectedAuswahlTyp != null && ChoiceType.matchType(19).equals(question.getChoicetype())
               && selectedAuswahlTyp.equals(ChoiceType.matchType(20))) {
            // Going from code 19 to code 20 sets precision to 16, empties min and max, and gives
            // both fields the code-20 metadata.
            jspPrecision.getModel().setValue(Integer.toString(16));
            jtfMax.setText(""); // "<undefined>"
            jtfMin.setText(""); // "<undefined>"
            jtfMax.setMetaData(getMinMaxMetaData(selectedAuswahlTyp));
            jtfMin.setMetaData(getMinMaxMetaData(selectedAuswahlTyp));
         } else if (selectedAuswahlTyp != null && !ChoiceType.matchType(28).equals(question.getChoicetype())
               && selectedAuswahlTyp.equals(ChoiceType.matchType(28))) { // if not already the
                                                                         // old type
            jspPrecision.setModel(SpinnerHelper.getSpinnerListModel(0, 1000));
            // Entering code 28 from another type rebuilds the precision spinner for 0 to 1000,
            // sets it to 255 and sets characters to alphanum.
            jspPrecision.getModel().setValue(Integer.toString(255));
            jcCharacter.setSelectedItem(CXResourceBundleEnumApp.charactertypesI18N.getString("alphanum"));
         } else if (selectedAuswahlTyp != null && ChoiceType.matchType(28).equals(question.getChoicetype())
               && selectedAuswahlTyp.equals(ChoiceType.matchType(27))) {
            // Going from code 28 to code 27 widens the precision range to 0 to 10000 and keeps 255
            // as the value.
            jspPrecision.setModel(SpinnerHelper.getSpinnerListModel(0, 10000));
            jspPrecision.getModel().setValue(Integer.toString(255));
         }

         // Stored only after the branches so they can compare against the previous type; this is
         // null when nothing was selected.
         question.setChoicetype(selectedAuswahlTyp);

         // Recomputes which controls are enabled for the new choice type.
         setVisibility();
      }
   }


   /**
    * Looks up "<type>.choicetype.default" in the question-types bundle. The value found is a
    * suffix, and "<type>.<suffix>" is then read from the choice-type bundle and that text
    * selected; if this second lookup yields null, the selection is cleared. With no default entry,
    * the selection stays as it is.
    */
   private void setDefaultAuswahlTyp() {
      String key = question.getType() + ".choicetype.default";
      String defaultSelection = questionTypesBundle.getBundle().getStringOrNullWithoutException(key, false);

      if (defaultSelection != null) {
         key = question.getType() + "." + defaultSelection;
         defaultSelection = choiceTypeBundle.getBundle().getStringOrNullWithoutException(key, false);
         jcChoiceType.setSelectedItem(defaultSelection);
      }
   }


   /**
    * A null selection changes nothing. The no_acl entry stores the empty string, not null, and
    * disables max answers; for question type 3 with no choice type, or one other than 15 and 16,
    * the spinner is also reset to the default string. Any other item stores its text and enables
    * max answers.
    */
   private void jcAutoCompletionListActionPerformed(ActionEvent evt) {
      if (question != null) {
         if (null != jcAutoCompletionList.getSelectedItem()) {
            if (((String) jcAutoCompletionList.getSelectedItem()).equals(bundle.getString("no_acl"))) {
               question.setAutoCompletionList("");
               jlMaxAnswers.setEnabled(false);
               jspMaxAnsw.setEnabled(false);
               if ((3 == QuestionType.matchType(question.getType()))
                     && ((question.getChoicetype() == null) || (!(question.getChoicetype().equals(ChoiceType.matchType(15))
                           || question.getChoicetype().equals(ChoiceType.matchType(16)))))) {
                  jspMaxAnsw.getModel().setValue(SpinnerHelper.getDefaultString());
               }
            } else {
               question.setAutoCompletionList((String) jcAutoCompletionList.getSelectedItem());
               jlMaxAnswers.setEnabled(true);
               jspMaxAnsw.setEnabled(true);
            }
         }
      }
   }


   /**
    * Same pattern as the completion list: the no_cdl entry stores the empty string, any other item
    * stores its text, and a null selection changes nothing.
    */
   private void jcExportCodingListActionPerformed(ActionEvent evt) {
      if (question != null) {
         if (null != jcExportCodingList.getSelectedItem()) {
            if (((String) jcExportCodingList.getSelectedItem()).equals(bundle.getString("no_cdl"))) {
               question.setExportCodingList("");
            } else {
               question.setExportCodingList((String) jcExportCodingList.getSelectedItem());
            }
         }
      }
   }


   /**
    * Stores true when checked and null when not, never false, so unchecking removes the value
    * instead of recording an explicit no.
    */
   private void jcbAddChoiceStateChanged(ChangeEvent evt) {

      if (question != null) {

         if (jcbAddChoice.isSelected()) {
            question.setAddchoiceallowed(true);
         } else {
            question.setAddchoiceallowed(null);
         }

         // special case for rank questions and question type 1:
         if (QuestionType.isTypeRANK(question.getType()) || QuestionType.matchType(question.getType()) == 1) {
            if ((question.getAddchoiceallowed() != null) && question.getAddchoiceallowed()) {
               question.setQuickclick(null);
               jcbQuickClick.setSelected(false);
               jcbQuickClick.setEnabled(false); // QuickClick is off while an added choice is allowed
            } else {
               jcbQuickClick.setEnabled(true);
            }
         }
      }

   }


   /**
    * Same true-or-null rule as add-choice; the listener is attached only when
    * hasUpdateAllowedField is set.
    */
   private void jcbUpdateFieldStateChanged(ChangeEvent evt) {

      if (question != null) {
         if (jcbUpdateField.isSelected()) {
            question.setUpdateallowed(true);
         } else {
            question.setUpdateallowed(null);
         }
      }
   }


   /**
    * Same true-or-null rule; the listener is attached only when hasIdentField is set.
    */
   private void jcbIdentFieldStateChanged(ChangeEvent evt) {

      if (question != null) {
         if (jcbIdentField.isSelected()) {
            question.setUsedforident(true);
         } else {
            question.setUsedforident(null);
         }
      }
   }


   private void jcbRequiredStateChanged(ChangeEvent evt) {
      if (question != null) {
         if (jcbRequired.isSelected()) {
            // This branch runs only when the box is selected, so true is stored.
            question.setRequired(jcbRequired.isSelected());
         } else {
            question.setRequired(null);
         }
      }
   }


   /**
    * Stores the m out of n required flag in the question.
    *
    * @param evt
    */
   private void jcbRequiredMOutOfNStateChanged(ChangeEvent evt) {
      if (question != null) {
         if (jcbRequiredMOutOfN.isSelected()) {
            question.setRequiredMOutOfN(jcbRequiredMOutOfN.isSelected());
         } else {
            question.setRequiredMOutOfN(null);
         }
      }
   }


   private void jcbHiddenInputStateChanged(ChangeEvent evt) {
      if (question != null) {
         if (jcbHiddenInput.isSelected()) {
            question.setHiddeninput(jcbHiddenInput.isSelected());
         } else {
            question.setHiddeninput(null);
         }
      }
   }


   private void jcbQuickClickStateChanged(ChangeEvent evt) {
      if (question != null) {
         if (jcbQuickClick.isSelected()) {
            question.setQuickclick(jcbQuickClick.isSelected());
         } else {
            question.setQuickclick(null);
         }
      }
   }


   /**
    * Stores the selected character-group key; no selection or the no_selection text clears the
    * combo box and stores null.
    */
   private void jcZeichenActionPerformed(ActionEvent evt) {
      if (question != null) {
         String selectedZeichen = (String) jcCharacter.getSelectedKey();

         if (selectedZeichen == null || selectedZeichen.equalsIgnoreCase(bundle.getString("no_selection"))) {
            jcCharacter.setSelectedItem(null);
            selectedZeichen = null;
         }

         question.setCharacters(selectedZeichen);
      }

   }


   /**
    * Same rule for the dynamic choice order: no selection or the no_selection text clears the
    * combo box and stores null.
    */
   private void jcDynOrderActionPerformed(ActionEvent evt) {
      if (question != null) {
         String selectedDynOrder = (String) jcDynOrder.getSelectedKey();

         if (selectedDynOrder == null || selectedDynOrder.equalsIgnoreCase(bundle.getString("no_selection"))) {
            jcDynOrder.setSelectedItem(null);
            selectedDynOrder = null;
         }

         question.setDynchoiceorder(selectedDynOrder);
      }
   }


   /**
    * The spinner holds strings. The default string or any non-string value stores null, and any
    * other value is parsed, so "12" stores 12.
    */
   private void saveBackPrecision() {
      if (jspPrecision.getModel().getValue() instanceof String) {
         String value = (String) jspPrecision.getModel().getValue();

         if (!value.equalsIgnoreCase(SpinnerHelper.getDefaultString())) {
            question.setPrecision(Integer.parseInt(value));
         } else {
            question.setPrecision(null);
         }
      } else {
         question.setPrecision(null);
      }
   }


   /**
    * Same rule as precision: the default string or a non-string value stores null, and other
    * strings are parsed as integers.
    */
   private void saveBackScale() {
      if (jspScale.getModel().getValue() instanceof String) {
         String value = (String) jspScale.getModel().getValue();

         if (!value.equalsIgnoreCase(SpinnerHelper.getDefaultString())) {
            question.setScale(Integer.parseInt(value));
         } else {
            question.setScale(null);
         }
      } else {
         question.setScale(null);
      }
   }


   /**
    * For choice type 19, the text is parsed as a long and clamped to plus or minus one million,
    * with empty or unparsable text becoming 10, and the field then shows the result; 2500000
    * becomes 1000000. For other types the raw unformatted text is stored, or null when it is
    * empty.
    */
   private void saveBackMax() {

      String maxValue = jtfMax.getUnformattedText();
      if (19 == ChoiceType.matchType(question.getChoicetype())) {
         // limit the value to +/- 1 million
         long maxValueL = 10;
         try {
            maxValueL = Long.parseLong(maxValue);
         } catch (NumberFormatException e) {
            // ignore
         }
         if (1000000 < maxValueL) {
            maxValue = String.valueOf(1000000);
         } else if (-1000000 > maxValueL) {
            maxValue = String.valueOf(-1000000);
         } else {
            maxValue = String.valueOf(maxValueL);
         }
         jtfMax.setText(maxValue);
      }
      if (!"".equals(maxValue)) {
         question.setMaxvalue(maxValue);
      } else {
         question.setMaxvalue(null);
      }
      // The max value is stored before this call because adjustPrecision4Scale reads
      // question.getMaxvalue().
      if (19 == ChoiceType.matchType(question.getChoicetype())) {
         // precision follows the length of the min/max values
         adjustPrecision4Scale();
      }
   } // END saveBackMax()


   private void jtfMaxFocusLost(FocusEvent evt) {
      if (question != null) {
         saveBackMax();
      }
   }


   /**
    * Same clamping as saveBackMax for choice type 19, but the fallback is 0: empty or unparsable
    * text becomes 0 and -2000000 becomes -1000000. For other types, empty text stores null.
    */
   private void saveBackMin() {
      String minValue = jtfMin.getUnformattedText();

      if (19 == ChoiceType.matchType(question.getChoicetype())) {
         // limit the value to +/- 1 million
         long minValueL = 0;
         try {
            minValueL = Long.parseLong(minValue);
         } catch (NumberFormatException e) {
            // ignore
         }
         if (1000000 < minValueL) {
            minValue = String.valueOf(1000000);
         } else if (-1000000 > minValueL) {
            minValue = String.valueOf(-1000000);
         } else {
            minValue = String.valueOf(minValueL);
         }
         jtfMin.setText(minValue);
      }

      if (!"".equals(minValue)) {
         question.setMinvalue(minValue);
      } else if (19 == ChoiceType.matchType(question.getChoicetype())) {
         // this choice type always gets a min value
         question.setMinvalue(String.valueOf(0));
      } else {
         question.setMinvalue(null);
      }

      if (19 == ChoiceType.matchType(question.getChoicetype())) {
         // precision follows the length of the min/max values
         adjustPrecision4Scale();
      }

   } // END saveBackMin()


   /**
    * Sets precision to the character length of the longer unformatted text, counting a minus sign;
    * the min length is used only when the question has a max value and the min text is longer.
    * Example: min -1000 (5 characters) and max 250 (3 characters) with a stored max give 5, and
    * without a stored max give 3.
    */
   private void adjustPrecision4Scale() {
      int precision = (question.getMaxvalue() != null) && (jtfMin.getUnformattedText().length() > jtfMax.getUnformattedText().length())
            ? jtfMin.getUnformattedText().length()
            : jtfMax.getUnformattedText().length();

      jspPrecision.getModel().setValue(String.valueOf(precision));
   }


   private void jtfMinFocusLost(FocusEvent evt) {
      if (question != null) {
         saveBackMin();
      }
   }


   /**
    * Stores min answers parsed from the spinner's string unless it is the default string, which
    * stores null.
    */
   private void saveBackMinAntw() {
      if (jspMinAnsw.getModel().getValue().toString() != SpinnerHelper.getDefaultString()) {
         question.setMinchoice(Integer.parseInt((String) jspMinAnsw.getModel().getValue()));
      } else {
         question.setMinchoice(null);
      }
   }


   /**
    * A disabled max-answers spinner stores null whatever it shows, so the enabled state set by
    * setVisibility or the completion-list listener decides whether a value is kept.
    */
   private void saveBackMaxAntw() {
      if (jspMaxAnsw.isEnabled() && (jspMaxAnsw.getModel().getValue().toString() != SpinnerHelper.getDefaultString())) {
         question.setMaxchoice(Integer.parseInt((String) jspMaxAnsw.getModel().getValue()));
      } else {
         question.setMaxchoice(null);
      }
   }


   /**
    * Stores the edit-results count parsed from the spinner, or null for the default string.
    */
   private void saveBackEditResults() {
      if (jspEditResults.getModel().getValue().toString() != SpinnerHelper.getDefaultString()) {
         question.setEditresults(Integer.parseInt((String) jspEditResults.getModel().getValue()));
      } else {
         question.setEditresults(null);
      }
   }


   /**
    * Trimmed empty text stores null; anything else is parsed as an int and stored as the begin
    * column.
    */
   private void saveBackBeginColumn() {
      if (question != null) {
         String val = jtfBeginColumn.getUnformattedText().trim();
         if (val.equals("")) {
            question.setBegincolumn(null);
         } else {
            question.setBegincolumn(Integer.parseInt(val));
         }
      }
   }


   /**
    * Empty text, zero and negative counts all store null; only a positive count is kept.
    */
   private void saveBackColumnNum() {
      if (question != null) {
         String val = jtfColumnNum.getUnformattedText().trim();
         if (val.equals("")) {
            question.setColumnnum(null);
         } else {
            int ivalue = Integer.parseInt(val);
            if (ivalue > 0) {
               question.setColumnnum(ivalue);
            } else {
               question.setColumnnum(null);
            }
         }
      }
   }


   /**
    * Trimmed empty text stores null; otherwise the parsed auxiliary column is stored.
    */
   private void saveBackAuxColumn() {
      if (question != null) {
         String val = jtfAuxColumn.getUnformattedText().trim();
         if ("".equals(val)) {
            question.setAuxcolumn(null);
         } else {
            question.setAuxcolumn(Integer.parseInt(val));
         }
      }
   }


   /**
    * Like the column count, empty text or a count of zero or less stores null.
    */
   private void saveBackAuxNum() {
      if (question != null) {
         String val = jtfAuxNum.getUnformattedText().trim();
         if ("".equals(val)) {
            question.setAuxnum(null);
         } else {
            int ivalue = Integer.parseInt(val);
            if (ivalue > 0) {
               question.setAuxnum(ivalue);
            } else {
               question.setAuxnum(null);
            }
         }
      }
   }


   /**
    * Loads a question into every control and makes it the edited question; a null argument leaves
    * everything unchanged. Check boxes show false for null flags. The precision cap depends on
    * type: question type 4 caps at 16, choice type 28 at 1000 and all others at 10000. The min/max
    * metadata is set before the stored values are formatted, and setVisibility runs last.
    */
   public void fill(Question question) {
      if (null == question) {
         return; // no question selected
      }
      if (LOGGER.isDebugEnabled()) {
         LOGGER.debug("fill for question id=" + question.getId());
      }
      this.question = question;
      String key = null;
      // The wrappers over the editor model's questioning supply the question's maximum choice
      // count for the answer spinners.
      QuestioningWrapper qningWrapper = new QuestioningWrapper(mainPanel.getModel().getQuestioning());
      QuestionWrapper qWrapper = new QuestionWrapper(qningWrapper, question);

      // deploy "yes"/"no" values from the model into the check boxes
      if (question.getQuickclick() != null) {
         this.jcbQuickClick.setSelected(question.getQuickclick());
      } else {
         this.jcbQuickClick.setSelected(false);
      }
      if (question.getHiddeninput() != null) {
         this.jcbHiddenInput.setSelected(question.getHiddeninput());
      } else {
         this.jcbHiddenInput.setSelected(false);
      }
      if (question.getRequired() != null) {
         this.jcbRequired.setSelected(question.getRequired());
      } else {
         this.jcbRequired.setSelected(false);
      }

      if (question.getRequiredMOutOfN() != null) {
         this.jcbRequiredMOutOfN.setSelected(question.getRequiredMOutOfN());
      } else {
         this.jcbRequiredMOutOfN.setSelected(false);
      }

      if (question.getAddchoiceallowed() != null) {
         this.jcbAddChoice.setSelected(question.getAddchoiceallowed());
      } else {
         this.jcbAddChoice.setSelected(false);
      }

      // The optional boxes are only filled when their controls were laid out.
      if (hasUpdateAllowedField) {
         if (question.getUpdateallowed() != null) {
            this.jcbUpdateField.setSelected(question.getUpdateallowed());
         } else {
            this.jcbUpdateField.setSelected(false);
         }
      }
      if (hasIdentField) {
         if (question.getUsedforident() != null) {
            this.jcbIdentField.setSelected(question.getUsedforident());
         } else {
            this.jcbIdentField.setSelected(false);
         }
      }

      // for first decimal places spinner
      int maxPrecisionValue = 10000;
      if (QuestionType.matchType(question.getType()) == 4) {
         maxPrecisionValue = 16; // max
      } else if (ChoiceType.matchType(question.getChoicetype()) == 28) {
         maxPrecisionValue = 1000;
      }
      jspPrecision.setModel(SpinnerHelper.getSpinnerListModel(0, maxPrecisionValue));

      if (QuestionType.matchType(question.getType()) == 8) {
         jlPrecision.setText(bundle.getString("PrecisionForMedia"));
      } else {
         jlPrecision.setText(bundle.getString("Precision"));
      }

      // set precision
      if (question.getPrecision() != null) {
         int prevPrecision = question.getPrecision();
         // A stored precision above the cap is shown as the cap: 40 on question type 4 shows 16,
         // and 12 there shows 12.
         prevPrecision = (maxPrecisionValue > prevPrecision) ? prevPrecision : maxPrecisionValue;
         jspPrecision.getModel().setValue(Integer.toString(prevPrecision));
      } else {
         jspPrecision.getModel().setValue(SpinnerHelper.getDefaultString());
      }

      // set scale
      if (question.getScale() != null) {
         jspScale.getModel().setValue((new Integer(question.getScale().intValue())).toString());
      } else {
         jspScale.getModel().setValue(SpinnerHelper.getDefaultString());
      }

      // min max field type
      setMinMaxFieldType(question.getChoicetype());
      // set max for minmax field
      if (!StringUtil.isNullOrEmptyString(question.getMaxvalue())) {
         // Stored values are parsed as floats for display; a value that fails to parse is logged
         // and the field keeps whatever text it showed before.
         try {
            jtfMax.setFormattedObject(Float.valueOf(question.getMaxvalue()));
         } catch (Exception exc) {
            LOGGER.error(exc);
         }
      } else {
         jtfMax.setText("");
      }
      // set min for minmax field
      if (!StringUtil.isNullOrEmptyString(question.getMinvalue())) {
         try {
            jtfMin.setFormattedObject(Float.valueOf(question.getMinvalue()));
         } catch (Exception exc) {
            LOGGER.error(exc);
         }

      } else {
         jtfMin.setText("");
      }

      // max number of chosen answers
      int maxSpinnerValue = qWrapper.getMaxChoiceCount();
      // The max-answers label depends on the question type: media types, type 3 and all others
      // each get a different text key.
      if (QuestionType.isTypeMedia(QuestionType.matchType(question.getType()))) {
         jlMaxAnswers.setText(bundle.getString("Max._Duration"));
      } else if (3 == QuestionType.matchType(question.getType())) {
         jlMaxAnswers.setText(bundle.getString("Max._Treffer"));
      } else {
         jlMaxAnswers.setText(bundle.getString("Max._Antworten"));
      }
      // Both answer spinners get a range from 1 to the wrapper's maximum choice count, so the min
      // spinner loses the 0 lower bound it was built with.
      jspMaxAnsw.setModel(SpinnerHelper.getSpinnerListModel(1, maxSpinnerValue));
      jspMinAnsw.setModel(SpinnerHelper.getSpinnerListModel(1, maxSpinnerValue));
      if (question.getMaxchoice() != null) {
         jspMaxAnsw.getModel().setValue(question.getMaxchoice().toString());
      } else {
         jspMaxAnsw.getModel().setValue(SpinnerHelper.getDefaultString());
      }
      if (question.getMinchoice() != null) {
         jspMinAnsw.getModel().setValue(question.getMinchoice().toString());
      } else {
         jspMinAnsw.getModel().setValue(SpinnerHelper.getDefaultString());
      }
      if (question.getEditresults() != null) {
         jspEditResults.getModel().setValue(question.getEditresults().toString());
      } else {
         jspEditResults.getModel().setValue(SpinnerHelper.getDefaultString());
      }

      // auto completion list
      if (null != question.getAutoCompletionList() && question.getAutoCompletionList().length() > 0) {
         jcAutoCompletionList.setSelectedItem(question.getAutoCompletionList());
      } else {
         jcAutoCompletionList.setSelectedItem(bundle.getString("no_acl"));
      }

      fillQuantumFields();

      try {
         // Characters, order and choice type are selected by key. Any exception in this block is
         // logged with the last key tried, and the steps after it are skipped.
         key = question.getCharacters();
         if (key != null) {
            jcCharacter.addOrSelectKey(key);
         } else {
            jcCharacter.setSelectedItem(null);
         }
         key = question.getDynchoiceorder();
         if (key != null) {
            jcDynOrder.addOrSelectKey(key);
         } else {
            jcDynOrder.setSelectedItem(null);
         }

         // the "default" key is not offered as a choice
         HashMap<String, String> choices = getSelectiveChoices(question.getType() + ".");
         // The choice-type combo box is reloaded with the entries under "<type>.". When there are
         // none, nothing is selected here, and setVisibility disables the combo box because its
         // item count is zero.
         jcChoiceType.setModel(choices);

         if (choices.size() > 0) {
            key = question.getChoicetype();
            if (key != null) {
               jcChoiceType.addOrSelectKey(key);
            } else {
               // A question without a choice type gets the bundle default for its question type
               // selected.
               setDefaultAuswahlTyp();
            }
         }

      } catch (Exception e) {
         LOGGER.error("Key " + key + " could not be selected. \n" + e.getMessage());
      }

      setVisibility();
   }


   /**
    * The column count is shown only when a begin column is stored; without a begin column both
    * fields are emptied, even if a count is stored. The auxiliary fields follow the same rule and,
    * together with the coding list, are touched only when hasColumnExportAuxColumns is set.
    */
   private void fillQuantumFields() {
      if (question.getBegincolumn() != null) {
         try {
            jtfBeginColumn.setFormattedObject(new Integer(question.getBegincolumn().intValue()));
         } catch (Exception ex) {
            LOGGER.error("Column begin value problem. " + ex);
         }
         if (question.getColumnnum() != null) {
            try {
               jtfColumnNum.setFormattedObject(new Integer(question.getColumnnum().intValue()));
            } catch (Exception ex) {
               LOGGER.error("Export column number value problem. " + ex);
            }
         } else {
            jtfColumnNum.setText("");
         }
      } else {
         jtfBeginColumn.setText("");
         jtfColumnNum.setText("");
      }

      if (hasColumnExportAuxColumns) {
         if (question.getAuxcolumn() != null) {
            try {
               jtfAuxColumn.setFormattedObject(new Integer(question.getAuxcolumn().intValue()));
            } catch (Exception ex) {
               LOGGER.error("Export aux column value problem. " + ex);
            }
            if (question.getAuxnum() != null) {
               try {
                  jtfAuxNum.setFormattedObject(new Integer(question.getAuxnum().intValue()));
               } catch (Exception ex) {
                  LOGGER.error("Export aux column number value problem. " + ex);
               }
            } else {
               jtfAuxNum.setText("");
            }
         } else {
            jtfAuxColumn.setText("");
            jtfAuxNum.setText("");
         }
         if (null != question.getExportCodingList() && question.getExportCodingList().length() > 0) {
            jcExportCodingList.setSelectedItem(question.getExportCodingList());
         } else {
            jcExportCodingList.setSelectedItem(bundle.getString("no_cdl"));
         }
      }
   } // END fillQuantumFields()


   /**
    * Builds a key prefix from the choice type and asks the question-types bundle, for each
    * property, whether its control is enabled; a missing entry means disabled. Each label gets the
    * flag and its field copies the label's state. Code 5 gives "hc", 6 "imap", 7 "YYYY.date", 8
    * and 9 "date", 10 "dayduration", 11 "flightnumber", and codes 15, 16, 19, 25, 26, 28 and 29
    * the choice type itself. No choice type or any other code gives an empty prefix.
    */
   private void setVisibility() {
      if (question == null) {
         return;
      }
      try {
         String prefix = "";
         if (question != null && question.getChoicetype() != null) {
            String ctype = question.getChoicetype();
            if (ctype.equals(ChoiceType.matchType(5))) {
               prefix = "hc";
            } else if (ctype.equals(ChoiceType.matchType(6))) {
               prefix = "imap";
            } else if (ctype.equals(ChoiceType.matchType(9))
                  || ctype.equals(ChoiceType.matchType(8))
                  || ctype.equals(ChoiceType.matchType(7))) {
               if (ctype.equals(ChoiceType.matchType(7))) {
                  prefix = prefix + "YYYY.";
               }
               prefix = prefix + "date";
            } else if (ctype.equals(ChoiceType.matchType(10))) {
               prefix = "dayduration";
            } else if (ctype.equals(ChoiceType.matchType(11))) {
               prefix = "flightnumber";
            } else if (QuestionType.isTypeMedia(question.getType())) {
               prefix = question.getChoicetype();
            } else if (ctype.equals(ChoiceType.matchType(15))) {
               prefix = question.getChoicetype();
            } else if (ctype.equals(ChoiceType.matchType(16))) {
               prefix = question.getChoicetype();
            } else if (ctype.equals(ChoiceType.matchType(17))) {
               prefix = "eurocent";
            } else if (ctype.equals(ChoiceType.matchType(19))) {
               prefix = question.getChoicetype();
            } else if (ctype.equals(ChoiceType.matchType(25))) {
               prefix = question.getChoicetype();
            } else if (ctype.equals(ChoiceType.matchType(26))) {
               prefix = question.getChoicetype();
            } else if (ctype.equals(ChoiceType.matchType(28))) {
               prefix = question.getChoicetype();
            } else if (ctype.equals(ChoiceType.matchType(29))) {
               prefix = question.getChoicetype();
            }
         }

         String qtype = question.getType();
         String enabledTag = "enabled";

         // Each lookup passes four key parts: the prefix, the question type, the property name and
         // "enabled"; how they are joined is left to getObject4KeyParts.
         jlPrecision.setEnabled(getBoolean4KeyParts(prefix, qtype, "precision", enabledTag));
         jspPrecision.setEnabled(jlPrecision.isEnabled());
         jlScale.setEnabled(getBoolean4KeyParts(prefix, qtype, "scale", enabledTag));
         jspScale.setEnabled(jlScale.isEnabled());
         jlMin.setEnabled(getBoolean4KeyParts(prefix, qtype, "minvalue", enabledTag));
         jtfMin.setEnabled(jlMin.isEnabled());
         jlMax.setEnabled(getBoolean4KeyParts(prefix, qtype, "maxvalue", enabledTag));
         jtfMax.setEnabled(jlMax.isEnabled());
         jlMinAnswers.setEnabled(getBoolean4KeyParts(prefix, qtype, "minchoice", enabledTag));
         jspMinAnsw.setEnabled(jlMinAnswers.isEnabled());

         // if autoCompletionList is set, maxChoiceCount must be enabled
         if ((null != question) && (null != question.getAutoCompletionList()) && question.getAutoCompletionList().length() > 0) {
            this.jlMaxAnswers.setEnabled(true);
            this.jspMaxAnsw.setEnabled(true);
         } else {
            // "Max._Antworten" = max number of chosen answers
            jlMaxAnswers.setEnabled(getBoolean4KeyParts(prefix, qtype, "maxchoice", enabledTag));
            jspMaxAnsw.setEnabled(jlMaxAnswers.isEnabled());
         }

         jlEditResults.setEnabled(getBoolean4KeyParts(prefix, qtype, "editresults", enabledTag));
         jspEditResults.setEnabled(jlEditResults.isEnabled());
         jlCharacter.setEnabled(getBoolean4KeyParts(prefix, qtype, "characters", enabledTag));
         jcCharacter.setEnabled(jlCharacter.isEnabled());
         // The choice-type combo box also needs at least one item, so a question type with no
         // choice types in the bundle leaves it and its label disabled.
         jlChoiceType.setEnabled(jcChoiceType.getItemCount() > 0
               && getBoolean4KeyParts(prefix, qtype, "choicetype", enabledTag));
         jcChoiceType.setEnabled(jlChoiceType.isEnabled());
         jlAutoCompletionList.setEnabled(getBoolean4KeyParts(prefix, qtype, "autoCompletionList", enabledTag));
         jcAutoCompletionList.setEnabled(jlAutoCompletionList.isEnabled());
         // The quick-click flag is set here first so that the rank and type-1 rule below can still
         // switch it off.
         jcbQuickClick.setEnabled(getBoolean4KeyParts(prefix, qtype, "quickclick", enabledTag));

         jcbUpdateField.setEnabled(getBoolean4KeyParts(prefix, qtype, "updateallowed", enabledTag));

         jcbIdentField.setEnabled(getBoolean4KeyParts(prefix, qtype, "usedforident", enabledTag));

         jcbRequired.setEnabled(getBoolean4KeyParts(prefix, qtype, "required", enabledTag));
         jcbHiddenInput.setEnabled(getBoolean4KeyParts(prefix, qtype, "hiddeninput", enabledTag));
         jcbAddChoice.setEnabled(getBoolean4KeyParts(prefix, qtype, "addchoiceallowed", enabledTag));

         jlDynOrder.setEnabled(getBoolean4KeyParts(prefix, qtype, "dynchoiceorder", enabledTag));
         jcDynOrder.setEnabled(jlDynOrder.isEnabled());

         // One columnnum entry drives the begin-column and column-count labels and fields
         // together.
         jlExportColumns.setEnabled(getBoolean4KeyParts(prefix, qtype, "columnnum", enabledTag));
         jlBeginColumn.setEnabled(jlExportColumns.isEnabled());
         jlColumnNum.setEnabled(jlExportColumns.isEnabled());
         jtfBeginColumn.setEnabled(jlExportColumns.isEnabled());
         jtfColumnNum.setEnabled(jlExportColumns.isEnabled());
         // The auxiliary controls and the coding list are only enabled when they were laid out.
         if (hasColumnExportAuxColumns) {
            jlAuxColumns.setEnabled(getBoolean4KeyParts(prefix, qtype, "auxcolumn", enabledTag));
            jtfAuxColumn.setEnabled(jlAuxColumns.isEnabled());
            jtfAuxNum.setEnabled(jlAuxColumns.isEnabled());
            jlExportCodingList.setEnabled(getBoolean4KeyParts(prefix, qtype, "exportCodingList", enabledTag));
            jcExportCodingList.setEnabled(jlExportCodingList.isEnabled());
         }

         // special case for rank questions and question type 1:
         if (QuestionType.isTypeRANK(question.getType()) || (QuestionType.matchType(question.getType()) == 1)) {
            // Allowing an added choice on rank and type-1 questions overrides the bundle and
            // disables quick click.
            if (question.getAddchoiceallowed() != null && (question.getAddchoiceallowed())) {
               jcbQuickClick.setEnabled(false);
            }
         }

         // m out of n is only available if the chapter enables it
         QuestioningWrapper qningWrapper = new QuestioningWrapper(mainPanel.getModel().getQuestioning());
         QuestionWrapper questionWrapper = new QuestionWrapper(qningWrapper, question);
         Chapter chapter = questionWrapper.getChapter();
         jcbRequiredMOutOfN.setEnabled(new ChapterWrapper(qningWrapper, chapter).hasMOutOfNEnabled());

      } catch (MissingResourceException mrEx) {
         LOGGER.error("Questiontypes file does not contain the specified key.", mrEx);
      }

   } // END setVisibility()


   /**
    * Retrieves from the questionTypes bundle the boolean for the given key parts.
    *
    * @param keyParts
    * @return the value, false if it is not defined
    */
   private boolean getBoolean4KeyParts(String... keyParts) {
      Boolean object4KeyParts = questionTypesBundle.getObject4KeyParts(Boolean.class, keyParts);
      if (object4KeyParts == null) {
         object4KeyParts = Boolean.FALSE;
      }
      return object4KeyParts;
   }


   public Question getQuestion() {
      return question;
   }


   /**
    * Text field used for min and max. When its second-level validation throws a ParseException, it
    * takes the focus and returns its raw text instead of passing the exception on; any other
    * exception still reaches the caller.
    */
   class HTextField extends CXTextField {

      public HTextField() {
         super();
      }


      @Override
      public Object validate2ndLevel() throws Exception {
         try {
            return myValidate2ndLevel();
         } catch (ParseException ex) {
            requestFocus();
            return getText();
         }
      }
   }


   /**
    * Commits the spinner's edited text into its model when the spinner is enabled; a disabled
    * spinner always passes. On failure the exception handler reports it, the focus moves to the
    * spinner and false is returned.
    */
   private boolean validate2ndLevel(JSpinner spinner) {
      try {
         if (spinner.isEnabled()) {
            spinner.commitEdit();
         }
         return true;
      } catch (Exception ex) {
         CXExceptionHandler.handleException(ex);
         spinner.requestFocus();
         return false;
      }
   }


   /**
    * Checks the spinners in a fixed order and stops at the first failure, then checks each enabled
    * text field in turn; the first failing field gets the focus and false is returned. The
    * auxiliary fields are only checked when hasColumnExportAuxColumns is set.
    */
   private boolean validate2ndLevel() {

      if (validate2ndLevel(jspPrecision) && validate2ndLevel(jspScale) && validate2ndLevel(jspMinAnsw)
            && validate2ndLevel(jspMaxAnsw) && validate2ndLevel(jspEditResults)) {

         try {
            if (jtfMin.isEnabled()) {
               jtfMin.validate2ndLevel();
            }
         } catch (Exception ex) {
            CXExceptionHandler.handleException(ex);
            jtfMin.requestFocus();
            return false;
         }

         try {
            if (jtfMax.isEnabled()) {
               jtfMax.validate2ndLevel();
            }
         } catch (Exception ex) {
            CXExceptionHandler.handleException(ex);
            jtfMax.requestFocus();
            return false;
         }

         try {
            if (jtfBeginColumn.isEnabled()) {
               jtfBeginColumn.validate2ndLevel();
            }
         } catch (Exception ex) {
            CXExceptionHandler.handleException(ex);
            jtfBeginColumn.requestFocus();
            return false;
         }
         try {
            if (jtfColumnNum.isEnabled()) {
               jtfColumnNum.validate2ndLevel();
            }
         } catch (Exception ex) {
            CXExceptionHandler.handleException(ex);
            jtfColumnNum.requestFocus();
            return false;
         }
         if (hasColumnExportAuxColumns) {
            try {
               if (jtfAuxColumn.isEnabled()) {
                  jtfAuxColumn.validate2ndLevel();
               }
            } catch (Exception ex) {
               CXExceptionHandler.handleException(ex);
               jtfAuxColumn.requestFocus();
               return false;
            }
            try {
               if (jtfAuxNum.isEnabled()) {
                  jtfAuxNum.validate2ndLevel();
               }
            } catch (Exception ex) {
               CXExceptionHandler.handleException(ex);
               jtfAuxNum.requestFocus();
               return false;
            }
         }

         return true;

      }
      return false;
   }


   /**
    * Runs the second-level checks and then the cross-field rules in order: a lone minus sign in
    * min or max, min below max, min answers not above max answers, scale not too close to
    * precision, rank or heatmap needing a positive max answers, and export-column consistency. The
    * first broken rule shows an error dialog and returns false.
    */
   public boolean validate3rdLevel(int reason) {
      if (!validate2ndLevel()) {
         return false;
      }

      // MinMax Fields
      if ("-".equals(jtfMin.getUnformattedText())) {
         showErrorDialog(CXResourceBundleEnumApp.questEditorI18N.getString("Error_Min_signed"));
         jtfMin.requestFocus();
         return false;
      }
      if ("-".equals(jtfMax.getUnformattedText())) {
         showErrorDialog(CXResourceBundleEnumApp.questEditorI18N.getString("Error_Max_signed"));
         jtfMax.requestFocus();
         return false;
      }
      // MinMax Fields END

      if (null != jtfMin.getUnformattedText() && null != jtfMax.getUnformattedText()) {
         // Min must be strictly below max: min 5 with max 5 fails, as does min 7 with max 3. The
         // check is skipped when either text is empty.
         if (!((jtfMax.getUnformattedText()).equalsIgnoreCase("")) && !((jtfMin.getUnformattedText()).equalsIgnoreCase("")) && (Float.parseFloat(jtfMin.getUnformattedText()) >= Float.parseFloat(jtfMax.getUnformattedText()))) {
            try {
               // The exception is thrown and caught at once, and its message is what the dialog
               // shows.
               throw new CXValidationException(7005,
                     new String[] { CXResourceBundleEnumApp.questEditorI18N.getString("Error_MaxMin") });
            } catch (CXValidationException ex) {
               showErrorDialog(ex.getMessage());
               jtfMin.requestFocus();
               return false;
            }
         }

      }
      // Runs only when both answer spinners show a number: min 4 with max 3 fails, and equal
      // values pass.
      if (SpinnerHelper.getDefaultString() != jspMinAnsw.getModel().getValue().toString()
            && SpinnerHelper.getDefaultString() != jspMaxAnsw.getModel().getValue().toString()
            && Integer.parseInt(jspMinAnsw.getModel().getValue().toString()) > Integer
                  .parseInt(jspMaxAnsw.getModel().getValue().toString())) {
         try {
            throw new CXValidationException(7005,
                  new String[] { CXResourceBundleEnumApp.questEditorI18N.getString("Error_MaxMin_Answers") });
         } catch (CXValidationException ex) {
            showErrorDialog(ex.getMessage());
            jspMinAnsw.requestFocus();
            return false;
         }
      }

      // the precision spinner value must exceed the scale by at least two
      if (jspPrecision.getModel().getValue() instanceof String && jspScale.getModel().getValue() instanceof String) {
         // dpStr holds the precision spinner value and prStr the scale spinner value. Scale may be
         // at most precision minus 2, so a precision of 10 allows a scale up to 8, and a scale of
         // 9 fails.
         String dpStr = (String) jspPrecision.getModel().getValue();
         String prStr = (String) jspScale.getModel().getValue();
         if (!dpStr.equalsIgnoreCase(SpinnerHelper.getDefaultString())
               && !prStr.equalsIgnoreCase(SpinnerHelper.getDefaultString())) {
            int decimalPlaces = Integer.parseInt(dpStr);
            int precision = Integer.parseInt(prStr);
            if (precision > (decimalPlaces - 2)) {
               showErrorDialog(CXResourceBundleEnumApp.questEditorI18N.getString("Error_PrecGreaterEqualDecimalPlaces"));
               return false;
            }
         }
      }

      // MaxChoice for RANK and HEATMAP questions
      if (QuestionType.isTypeRANK(question.getType()) || QuestionType.isTypeHeatmap(question.getType())) {
         // An empty value or one below 1 fails, with a message chosen by whether the question is
         // rank or heatmap.
         String maxChoice = jspMaxAnsw.getModel().getValue().toString();
         if (null == maxChoice || maxChoice.length() < 1 || Integer.parseInt(maxChoice) < 1) {
            try {
               throw new CXValidationException(7005,
                     new String[] {
                           QuestionType.isTypeRANK(question.getType())
                                 ? CXResourceBundleEnumApp.questEditorI18N.getString("Error_NoMaxAtRankQuestion")
                                 : CXResourceBundleEnumApp.questEditorI18N.getString("Error_HEATMAP_NoMaxChoice") });
            } catch (CXValidationException ex) {
               showErrorDialog(ex.getMessage());
               jspMaxAnsw.requestFocus();
               return false;
            }
         }
      }
      // End

      String message = null;

      // export first column
      if (!"".equals(jtfBeginColumn.getUnformattedText()) || !"".equals(jtfColumnNum.getUnformattedText())) {
         // With card export on, the question's card id is passed as a string, so card id 3 is
         // passed as "3"; otherwise null is passed. A non-null message from QuestioningCheck means
         // the columns were rejected.
         String cardId = null;
         if (hasQuantumCards) {
            QuestioningWrapper qningWrapper = new QuestioningWrapper(mainPanel.getModel().getQuestioning());
            cardId = (new QuestionWrapper(qningWrapper, question)).getCardId() + "";
         }
         message = QuestioningCheck.checkExportColumns(jtfBeginColumn.getUnformattedText(), jtfColumnNum.getUnformattedText(),
               "", "", cardId, null);
      }

      // aux column
      if ((message == null) && hasColumnExportAuxColumns && jtfAuxNum.isEnabled()) {
         // The combined check with the auxiliary columns runs only if the first check gave no
         // message and the aux-count field is enabled, and it passes no card id.
         if (!"".equals(jtfBeginColumn.getUnformattedText()) || !"".equals(jtfColumnNum.getUnformattedText()) ||
               !"".equals(jtfAuxColumn.getUnformattedText()) || !"".equals(jtfAuxNum.getUnformattedText())) {
            message = QuestioningCheck.checkExportColumns(jtfBeginColumn.getUnformattedText(), jtfColumnNum.getUnformattedText(),
                  jtfAuxColumn.getUnformattedText(), jtfAuxNum.getUnformattedText(), null, null);
         }
      }
      if (message != null) {
         showErrorDialog(message);
         return false;
      }

      return true;
   } // END validate3rdLevel()


   /**
    * Shows a modal error dialog over this panel with the localized error title.
    */
   protected void showErrorDialog(String message) {
      JOptionPane.showMessageDialog(this, message, CXResourceBundleEnumApp.questEditorI18N.getString("Error"),
            JOptionPane.ERROR_MESSAGE);
   }


   /**
    * Writes every value not already stored by a listener, then updates the first unused export
    * column. Max goes before min, and both may call adjustPrecision4Scale, which reads
    * question.getMaxvalue(); precision is saved after both, so any recomputed precision is what
    * gets stored. The begin column and count are saved before saveBackFirstUnusedColumnNumber,
    * which reads them through the wrapper in card mode.
    */
   public void saveBack() {
      if (LOGGER.isDebugEnabled()) {
         LOGGER.debug("SB Details");
      }

      if (question != null) {
         saveBackMax();
         saveBackMin();
         saveBackMinAntw();
         saveBackMaxAntw();
         saveBackEditResults();
         saveBackScale();
         saveBackPrecision();
         saveBackBeginColumn();
         saveBackColumnNum();

         saveBackFirstUnusedColumnNumber();

         if (hasColumnExportAuxColumns) {
            saveBackAuxColumn();
            saveBackAuxNum();
         }
      }
   }


   /**
    * Raises the stored first-unused export column so it lies past this question's columns, and
    * never lowers a stored counter. In card mode the counter of the chapter's card is used, and
    * the question's end is its begin column plus its column count; if the card is not found,
    * nothing is stored. Otherwise the questioning's counter and the wrapper's first unused column
    * are used. Example: counter 20, begin 18, count 5, no aux columns gives max(20, 23, 0) = 23.
    */
   private void saveBackFirstUnusedColumnNumber() {
      Questioning qning = mainPanel.getModel().getQuestioning();
      QuestioningWrapper qningWrapper = new QuestioningWrapper(qning);
      QuestionWrapper qWrapper = new QuestionWrapper(qningWrapper, question);
      int number = 1;
      int firstUnusedColumn = qWrapper.getFirstUnusedColumn();

      QuantumCard quantumCard = null;
      if (hasQuantumCards) {
         int quantumCardId = (new ChapterWrapper(qningWrapper, qWrapper.getChapter())).getQuantumCardId();
         quantumCard = qningWrapper.getCard(quantumCardId);
         if (quantumCard != null) {
            number = quantumCard.getFirstUnusedExportColumn();
            firstUnusedColumn = qWrapper.getBeginColumn() + qWrapper.getColumnNum();
         }

      } else {
         number = qning.getFirstUnusedExportColumn();
         firstUnusedColumn = qWrapper.getFirstUnusedColumn();
      }

      number = Math.max(number, firstUnusedColumn);
      // The end of the auxiliary columns, aux column plus aux count, also counts toward the
      // maximum.
      number = Math.max(number, qWrapper.getAuxColumn() + qWrapper.getAuxNum());

      if (hasQuantumCards) {
         if (quantumCard != null) {
            quantumCard.setFirstUnusedExportColumn(number);
         }
      } else {
         qning.setFirstUnusedExportColumn(number);
      }
   } // END saveBackFirstUnusedColumnNumber()


   // model of the auto completion list
   public void setACLModel(DefaultComboBoxModel aclModel) {
      // Null models are ignored. fill and the listener select items by text, and a non-editable
      // combo box only shows no_acl when the model contains that text.
      if ((null != aclModel) && (null != jcAutoCompletionList)) {
         jcAutoCompletionList.setModel(aclModel);
      }
   }


   // model of the export coding list
   public void setCDLModel(DefaultComboBoxModel cdlModel) {
      // Null models are ignored; the no_cdl text must be in the model for fillQuantumFields to
      // show it as selected.
      if ((null != cdlModel) && (null != jcExportCodingList)) {
         jcExportCodingList.setModel(cdlModel);
      }
   }


   /**
    * Returns only those key-value pairs from bundle which contain the given prefix,
    * except the prefix's "default" key.
    * The resulting key is the key substring, starting from after the prefix.
    * The resulting value is the full value as from the original key in bundle.
    *
    * @param prefix
    * @return the matching choices
    */
   private HashMap<String, String> getSelectiveChoices(String prefix) {
      HashMap<String, String> choices = new HashMap<String, String>();
      if (null == choiceTypeBundle) {
         return choices;
      }
      try {
         Enumeration<?> e = choiceTypeBundle.getBundle().getKeys();
         while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            // Example: prefix "T." turns key "T.abc" into the entry "abc" with the full value of
            // "T.abc", while "T.default" is skipped.
            if (key != null && key.startsWith(prefix) && !key.equals(prefix + "default")) {
               String putKey = key.substring(prefix.length(), key.length());
               try {
                  // A key whose value cannot be read is left out, and the loop continues with the
                  // next key.
                  choices.put(putKey, choiceTypeBundle.getBundle().getStringWithException(key, true));
               } catch (Exception ex) {
                  // entries that cannot be read are skipped
               }
            }
         }
      } catch (Exception ex) {
         // the choices read so far are returned
      }
      // If the enumeration itself fails, the choices collected so far are returned, which may be
      // an empty map.
      return choices;
   } // END getSelectiveChoices()


}
