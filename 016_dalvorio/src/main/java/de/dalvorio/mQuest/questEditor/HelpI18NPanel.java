/*
 * Edits a question's hint and help texts for one language, fixed at construction, in two
 * word-wrapping text areas. setQuestion stores the question and loads both texts for that
 * language; each area writes its text back into the question's I18N text as soon as it loses
 * focus, and saveBack writes both again. fill(Question) does nothing, so the question must come in
 * through setQuestion. getHint() and getHelp() are dereferenced without checks, so any question
 * passed in must carry both.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class HelpI18NPanel extends javax.swing.JPanel implements
		ValidateableQuestionPanel, ILanguagePanel {
	private static final Logger LOGGER = Logger
			.getLogger(HelpI18NPanel.class);
	private JPanel jPanel3;
	private JPanel jPanel2;
	private JPanel jpHilfe;
	private JPanel jpHinweis;
	private JScrollPane jScrollPane3;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane1;
	private JTextArea jtaHilfe;
	private JTextArea jtaHinweis;
	
	/**
	 * Null until setQuestion; while it is null, focus changes and saveBack write nothing.
	 */
	private Question question;
	
	/**
	 * Key for every read from and write to the I18N texts; set once by the constructor and
	 * returned by getLanguage.
	 */
	private String lang = "en";

	static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
	static CXResourceBundleEnumApp validationBundle = CXResourceBundleEnumApp.questEditorValidation;

	/** Creates new form HelpI18NPanel */
	public HelpI18NPanel(String lang) {
		
		this.lang = lang;
		
		initComponents();
	}

	/**
	 * Nests jPanel3 inside a scroll pane and jPanel2 inside jPanel3; jpHilfe sits in row 0 above
	 * jpHinweis in row 1, and with weighty 0.5 each they share spare height equally.
	 */
	private void initComponents() {

		setLayout(new GridBagLayout());

		jPanel3 = new JPanel();
		jPanel3.setLayout(new GridBagLayout());
		jPanel3.setMinimumSize(new Dimension(50, 30));
		jPanel3.setPreferredSize(new Dimension(50, 30));
		jScrollPane1 = new JScrollPane();
		jScrollPane1.setMaximumSize(new Dimension(53, 33));
		jScrollPane1.setViewportView(jPanel3);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(jScrollPane1, gridBagConstraints);

		jPanel2 = new JPanel();
		jPanel2.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		jPanel3.add(jPanel2, gridBagConstraints);

		TitledBorder border;
		jpHinweis = new JPanel();
		jpHinweis.setLayout(new GridBagLayout());

		border = new TitledBorder(bundle.getString("Hinweis"));

		jpHinweis.setBorder(border);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(0, 10, 10, 10);
		jPanel2.add(jpHinweis, gridBagConstraints);

		jpHilfe = new JPanel();
		jpHilfe.setLayout(new GridBagLayout());

		border = new TitledBorder(bundle.getString("Hilfe"));

		jpHilfe.setBorder(border);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		jPanel2.add(jpHilfe, gridBagConstraints);

		jtaHinweis = new JTextArea();
		jtaHinweis.setLineWrap(true);
		jtaHinweis.setWrapStyleWord(true);
		jtaHinweis.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				jtaHinweisFocusLost(evt);
			}
		});

		jScrollPane3 = new JScrollPane();
		jScrollPane3.setViewportView(jtaHinweis);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		jpHinweis.add(jScrollPane3, gridBagConstraints);

		jtaHilfe = new JTextArea();
		jtaHilfe.setLineWrap(true);
		jtaHilfe.setWrapStyleWord(true);
		jtaHilfe.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				jtaHilfeFocusLost(evt);
			}
		});

		jScrollPane2 = new JScrollPane();
		jScrollPane2.setViewportView(jtaHilfe);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		jpHilfe.add(jScrollPane2, gridBagConstraints);

	}

	/**
	 * Stores the area's text into the hint's I18N text for lang each time focus leaves it, so
	 * edits reach the question even before saveBack.
	 */
	private void jtaHinweisFocusLost(FocusEvent evt) {
		if (question != null) {
			I18NXMLHelper.setStringIntoI18NText(question.getHint()
					.getI18Ntext(), lang, jtaHinweis.getText());
		}
	}

	/**
	 * Same write-on-focus-loss for the help text; nothing happens before a question is set.
	 */
	private void jtaHilfeFocusLost(FocusEvent evt) {
		if (question != null) {
			I18NXMLHelper.setStringIntoI18NText(question.getHelp()
					.getI18Ntext(), lang, jtaHilfe.getText());
		}
	}

	/**
	 * Replacing the question reloads both areas at once; passing null keeps the old text on screen
	 * while stopping all writes.
	 */
	public void setQuestion(Question newQuestion) {
		question = newQuestion;
		fill();
	}

	/**
	 * Reads the entry for lang from the hint and help I18N texts into the two areas.
	 */
	private void fill() {
		if (question == null) {
			return;
		}

		jtaHinweis.setText(I18NXMLHelper.getStringOutofI18NText(question.getHint()
				.getI18Ntext(), lang));
		jtaHilfe.setText(I18NXMLHelper.getStringOutofI18NText(question.getHelp()
				.getI18Ntext(), lang));

	}

	@Override
	public boolean validate3rdLevel(int reason) {
		// This panel has no validation logic, so we return true
		return true;
	}

	// the question is set through setQuestion
	@Override
	public void fill(Question question) {
	}

	/**
	 * Writes both areas again, so text typed without a later focus change still reaches the
	 * question.
	 */
	@Override
	public void saveBack() {
		if (null != question) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SB HelpI18NPanel");
			}
			I18NXMLHelper.setStringIntoI18NText(question.getHelp()
					.getI18Ntext(), lang, jtaHilfe.getText());
			
			I18NXMLHelper.setStringIntoI18NText(question.getHint()
					.getI18Ntext(), lang, jtaHinweis.getText());
		}
	}

	/**
	 * enables/disables all the components of the panels (e.g. if qning was
	 * locked it shall be no longer editable)
	 * 
	 */
	public void enableWholePanel(boolean enable) {
		jpHilfe.setEnabled(enable);
		jpHinweis.setEnabled(enable);
		jtaHilfe.setEnabled(enable);
		jtaHinweis.setEnabled(enable);
	}

	/**
	 * Reports the language fixed at construction, the same one used for every read and write.
	 */
	@Override
	public String getLanguage() {
		return lang;
	}
}
