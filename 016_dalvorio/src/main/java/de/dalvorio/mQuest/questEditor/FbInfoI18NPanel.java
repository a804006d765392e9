/*
 * Swing panel for editing one language's texts of a Questioning: the description, an optional
 * default question header and a survey dataset identifier stored as a text property. The
 * constructor builds the widgets, then setQuestioning wraps the model in a QuestioningWrapper and
 * fill copies the texts for lang into the fields, passing each through replaceIdsInText with the
 * fourth argument false. saveBack reverses this with the flag true and writes the texts into the
 * same model for the same language, creating or removing the header and the property as needed.
 * validate3rdLevel checks the three fields in order and stops at the first error, while fill and
 * saveBack do nothing until a questioning is set.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.QuestionDefaultHeader;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Textproperty;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class FbInfoI18NPanel extends javax.swing.JPanel implements ValidateablePanel, ILanguagePanel {
	
	/**
	 * Supplies the label, checkbox and tooltip texts.
	 */
	static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
	
	/**
	 * Supplies the optional maximum lengths for the two text fields.
	 */
	static CXResourceBundleEnumApp validationBundle = CXResourceBundleEnumApp.questEditorValidation;


	private javax.swing.JTextArea jtaQuestioningDesc;
	private javax.swing.JLabel jlQuestioningDesc;
	private javax.swing.JTextField jtfQuestionDefaultHeader;
	private javax.swing.JLabel jlQuestionDefaultHeader;
	private javax.swing.JCheckBox questionHeaderActiveCheckBox;
	
	private javax.swing.JTextField surveyDataSetIdent;
	
	/**
	 * Model being edited; while it is null, fill and saveBack return at once.
	 */
	private Questioning actualQuestioning;

	/**
	 * Selects which I18N entry fill reads and saveBack writes; the constructor overwrites this
	 * default.
	 */
	private String lang = "en";
	/**
	 * Rebuilt on every setQuestioning, so its id maps and text properties always belong to
	 * actualQuestioning.
	 */
	private QuestioningWrapper qningWrapper;

	/**
	 * Used only during validation, to obtain the ACL hashtable from its model.
	 */
	private MainPanel mainPanel;
	
	/**
	 * Konstruktor
	 */
	public FbInfoI18NPanel(MainPanel mainPanel, Questioning qning, String lang) {
		// lang must be assigned before setQuestioning, because fill reads it; fill is also called
		// inside setQuestioning, so the second call just reloads the same values.
		this.lang = lang;
		this.mainPanel = mainPanel;
		this.initComponents();
		// With a null questioning the fields stay empty until setQuestioning is called.
		if (qning != null) {
			this.setQuestioning(qning);
			this.fill();
		}
	}

	/**
	 * GUI Initialisieren
	 */
	private void initComponents() {
		// Grid layout: column 0 holds labels, column 1 the inputs; row 0 is the header checkbox,
		// row 1 the header field, row 2 the description, row 3 the dataset identifier.
		GridBagConstraints gridBagConstraints;

		setLayout(new java.awt.GridBagLayout());

		jlQuestionDefaultHeader = new javax.swing.JLabel();
		jlQuestionDefaultHeader.setText(bundle.getString("global_qn_title"));
		jlQuestionDefaultHeader.setToolTipText(bundle.getString("global_question_title_tooltip"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		int insetValue = 10;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
		add(jlQuestionDefaultHeader, gridBagConstraints);

		questionHeaderActiveCheckBox = new javax.swing.JCheckBox(bundle.getString("question_title_activate"));
		questionHeaderActiveCheckBox.setToolTipText(bundle.getString("global_question_title_tooltip"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 6, 0, 10);
		gridBagConstraints.weightx = 1;
		// Keeps the header field enabled only while the box is checked; unchecking also clears its
		// text.
		questionHeaderActiveCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jtfQuestionDefaultHeader.setEnabled(questionHeaderActiveCheckBox.isSelected());
				if (!questionHeaderActiveCheckBox.isSelected()) {
					jtfQuestionDefaultHeader.setText("");
				}
			}
		});
		add(questionHeaderActiveCheckBox, gridBagConstraints);

		// Header field accepts null, and its maximum length comes from the validation bundle,
		// falling back to 60 when the key cannot be read.
		CXComponentMetaData meta = new CXComponentMetaData();
		meta.setNullable(true);
		meta.setType(0);
		meta.setMaxLength(validationBundle.getBundle().getIntOrDefaultWithoutException("QuestionnaireDataPanel.globalheader.maxLength", 60));
		jtfQuestionDefaultHeader = new CXTextField(meta);
		jtfQuestionDefaultHeader.setColumns(40);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 10, 0, 10);
		gridBagConstraints.weightx = 1;
		add(jtfQuestionDefaultHeader, gridBagConstraints);

		// jlQuestioningDesc
		jlQuestioningDesc = new javax.swing.JLabel();
		jlQuestioningDesc.setText(bundle.getString("project_data_description")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
		add(jlQuestioningDesc, gridBagConstraints);

		// jtaQuestioningDesc
		jtaQuestioningDesc = new javax.swing.JTextArea();
		jtaQuestioningDesc.setColumns(30);
		jtaQuestioningDesc.setLineWrap(true);
		jtaQuestioningDesc.setWrapStyleWord(true);
		// Minimum and preferred sizes both fix the description's visible height at 67 pixels.
		JScrollPane scrPane = new JScrollPane();
		scrPane.setMinimumSize(new java.awt.Dimension(44, 67));
		scrPane.setPreferredSize(new java.awt.Dimension(400, 67));
		scrPane.setViewportView(jtaQuestioningDesc);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
		gridBagConstraints.weightx = 1;
		add(scrPane, gridBagConstraints);
		
		JLabel jlSurveyDataSetIdentDesc = new javax.swing.JLabel();
		jlSurveyDataSetIdentDesc.setText(bundle.getString("survey_dataset_description")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
		add(jlSurveyDataSetIdentDesc, gridBagConstraints);

		// Reads the same key as the header field, so when the key is present both fields get that
		// limit; only the fallback differs (100 instead of 60).
		meta = new CXComponentMetaData();
		meta.setNullable(true);
		meta.setType(0);
		meta.setMaxLength(validationBundle.getBundle().getIntOrDefaultWithoutException(
				"QuestionnaireDataPanel.globalheader.maxLength", 100));
		surveyDataSetIdent = new CXTextField(meta);
		surveyDataSetIdent.setPreferredSize(new java.awt.Dimension(400, 23));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 10, 10, 10);
		gridBagConstraints.weightx = 1;
		add(surveyDataSetIdent, gridBagConstraints);
	}

	/**
	 * Felder aus mQuest-Structure füllen in GUI
	 */
	public void fill() {
		if (actualQuestioning == null) {
			return;
		}
		// The questioning must have a description element, since it is dereferenced without a
		// check.
		String qningDesc = I18NXMLHelper.getStringOutofI18NText(
				actualQuestioning.getQuestioningdesc().getI18Ntext(), lang);
		jtaQuestioningDesc.setText(ExpressionHelper.replaceIdsInText(
				qningDesc, qningWrapper.getIdMap(),
				qningWrapper.getAnswIdMap(), false, false));
		// Whether the header element exists decides the checkbox state and whether the field is
		// editable.
		if (actualQuestioning.getQuestionDefaultHeader() != null) {
			questionHeaderActiveCheckBox.setSelected(true);
			jtfQuestionDefaultHeader.setEnabled(true);
			String qnDefaultHeader = I18NXMLHelper.getStringOutofI18NText(
					actualQuestioning.getQuestionDefaultHeader().getI18Ntext(), lang);
			jtfQuestionDefaultHeader.setText(
					ExpressionHelper.replaceIdsInText(
					qnDefaultHeader, qningWrapper.getIdMap(), qningWrapper
							.getAnswIdMap(), false, false));
		} else {
			questionHeaderActiveCheckBox.setSelected(false);
			jtfQuestionDefaultHeader.setEnabled(false);
			jtfQuestionDefaultHeader.setText("");
		}
		
		// Moves the caret to the start so the scroll pane shows the beginning of a long
		// description.
		jtaQuestioningDesc.setCaretPosition(0);
		
		// The dataset identifier lives in a text property under this key; if it is missing, the
		// field is cleared.
		Textproperty textProperty = qningWrapper.getTextProperty("questioning_survey_dataset_ident");
		if (textProperty != null) {
			String surveyDataSetIdentString = I18NXMLHelper.getStringOutofI18NText(textProperty.getI18Ntext(), lang);
			surveyDataSetIdent.setText(ExpressionHelper.replaceIdsInText(surveyDataSetIdentString, qningWrapper.getIdMap(), 
					qningWrapper.getAnswIdMap(), false, false));
		} else {
			surveyDataSetIdent.setText("");
		}
	}

	public Questioning getQuestioning() {
		return actualQuestioning;
	}

	/**
	 * The wrapper is replaced before fill runs, because fill takes its id maps and text property
	 * from it.
	 */
	public void setQuestioning(Questioning newQuestioning) {
		actualQuestioning = newQuestioning;
		qningWrapper = new QuestioningWrapper(newQuestioning);
		fill();
	}
	
	public void saveBack() {
		if (actualQuestioning == null) {
			return;
		}
		String text = jtaQuestioningDesc.getText();
		String internText = ExpressionHelper.replaceIdsInText(text,
				qningWrapper.getIdMap(), qningWrapper.getAnswIdMap(), true, false);
		I18NXMLHelper.setStringIntoI18NText(actualQuestioning
				.getQuestioningdesc().getI18Ntext(), lang, internText);
		if (questionHeaderActiveCheckBox.isSelected()) {
			// The header element is created only when the box is checked and none exists yet; its
			// fresh I18N list goes through checkI18NText together with the questioning before the
			// text is stored.
			if (actualQuestioning.getQuestionDefaultHeader() == null) {
				actualQuestioning
						.setQuestionDefaultHeader(new QuestionDefaultHeader());
				I18NXMLHelper.checkI18NText(actualQuestioning,
						actualQuestioning.getQuestionDefaultHeader().getI18Ntext());
			}
			text = jtfQuestionDefaultHeader.getText();
			internText = ExpressionHelper.replaceIdsInText(text,
					qningWrapper.getIdMap(), qningWrapper.getAnswIdMap(), true, false);
			I18NXMLHelper.setStringIntoI18NText(actualQuestioning
					.getQuestionDefaultHeader().getI18Ntext(), lang, internText);
		} else {
			// Unchecking drops the whole header element, so its texts in every language are
			// removed, not just this panel's language.
			actualQuestioning.setQuestionDefaultHeader(null);
		}
		
		// Only this field is trimmed: input of three spaces becomes empty and removes the
		// property, while description and header are stored untrimmed.
		String newSurveyIdentString = surveyDataSetIdent.getText().trim();
		if (StringUtil.isNullOrEmptyString(newSurveyIdentString)) {
			Textproperty textProperty = qningWrapper
					.getTextProperty("questioning_survey_dataset_ident");
			if (textProperty != null) {
				qningWrapper.removeTextProperty(textProperty);
			}
		} else {
			newSurveyIdentString = ExpressionHelper.replaceIdsInText(newSurveyIdentString, 
					qningWrapper.getIdMap(), qningWrapper.getAnswIdMap(), true, false);
			// Stores the converted identifier for this language through the wrapper under the same
			// key that fill reads.
			qningWrapper.setTextPropertyOnUi("questioning_survey_dataset_ident", lang, 
					newSurveyIdentString);
		}
	}

	/**
	 * Fields are checked in the order header, description, dataset identifier, and each check runs
	 * only if the previous one returned null. The header is checked even when its box is
	 * unchecked, in which case its text is empty.
	 */
	public boolean validate3rdLevel(int reason) {
		// Check the question default header first and remember the component to focus on errors
		String text = jtfQuestionDefaultHeader.getText();
		String strReturn = ExpressionHelper
				.validateText4Expressions(text, actualQuestioning,
						null, qningWrapper.getIdMap(), mainPanel.getModel()
								.getACLHashtable());
		// selectComponent always names the field checked last, so on failure it is the faulty one:
		// a valid header with an invalid description leaves it on jtaQuestioningDesc.
		Component selectComponent = jtfQuestionDefaultHeader;
		if (strReturn == null) {
			text = jtaQuestioningDesc.getText();
			strReturn = ExpressionHelper.validateText4Expressions(text,
					actualQuestioning, null, qningWrapper
							.getIdMap(), mainPanel.getModel()
							.getACLHashtable());
			selectComponent = jtaQuestioningDesc;
		}
		if(strReturn == null) {
			text = surveyDataSetIdent.getText();
			strReturn = ExpressionHelper.validateText4Expressions(text,
					actualQuestioning, null, qningWrapper.getIdMap(), mainPanel.getModel()
							.getACLHashtable());
			selectComponent = surveyDataSetIdent;
		}
		if (strReturn != null) {
			javax.swing.JOptionPane.showMessageDialog(this, strReturn,
					CXResourceBundleEnumCore.questEditorI18N.getString("Error"), // NOI18N
					javax.swing.JOptionPane.ERROR_MESSAGE);
			// Moves focus to the first field whose expressions failed, after the user closes the
			// error dialog.
			selectComponent.requestFocus();
			// The first faulty field is enough; the remaining fields are not checked.
			return false; 
		}
		return true;
	}

	/**
	 * Returns the language passed to the constructor, which is the one fill and saveBack work on.
	 */
	public String getLanguage() {
		return lang;
	}

}
