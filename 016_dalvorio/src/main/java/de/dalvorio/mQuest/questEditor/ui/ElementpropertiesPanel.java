/*
 * Swing panel that shows the element-properties text of a selected question or chapter in an
 * editable text area and writes it back. For questions, fill converts each property value that can
 * hold question references from internal to external IDs before display, and saveBack converts
 * them back before storing; chapter text passes through unchanged. propertyValuesWithReferences
 * gathers those values from fixed keys, counter lines, template context ACL filter lines and
 * questioning_ref_property_ entries. The element stored by fill is the state that saveBack and
 * validate3rdLevel act on, so fill must run first. validate3rdLevel checks question references in
 * the current text and reports only the first failing group in a dialog.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.IReferenceSource;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questEditor.tools.UndoRedoManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementpropertiesPanel extends javax.swing.JPanel implements
		ValidateableQuestionPanel, ValidateableChapterPanel {
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = LoggerFactory.getLogger(ElementpropertiesPanel.class);
	/**
	 * Matches a whole line that changes a counter, e.g. "counters.group.visits += Q12" or
	 * "counter.total.inc()": counter or counters, an optional middle segment, a name, then an
	 * assignment operator, ++ or --, or one of the set/add/sub/mul/div/inc/dec/del calls, with
	 * optional surrounding whitespace.
	 */
	private static final Pattern COUNTER_FUNCTIONS_PATTERN = Pattern.compile("^\\s*(?:counter|counters)(?:\\.[a-zA-Z0-9_-]+)?\\.[a-zA-Z0-9_-]+(?:\\s*=.*|\\.set\\([^)]+\\)|\\s*\\+=.*|\\.add\\([^)]+\\)|\\s*-=.*|\\.sub\\([^)]+\\)|\\s*\\*=.*|\\.mul\\([^)]+\\)|\\s*\\/=.*|\\.div\\([^)]+\\)|\\++|\\.inc\\(\\)|--|\\.dec\\(\\)|\\.del\\(\\))\\s*$", Pattern.MULTILINE);
	/**
	 * Used with matches(), so the whole line must fit: e.g. "template_context_acl2_filter=Q5 > 0"
	 * gives group 1 "Q5 > 0", while leading spaces, a space before '=' or two digits after acl
	 * make the line not match.
	 */
	private static final Pattern TEMPLATE_CONTEXT_ACL_FILTER_PATTERN = Pattern.compile("template_context_acl[0-9]?_filter=(.*)");
	private static final int TEMPLATE_CTX_ACL_FILTER_VALUE_GROUP_INDEX = 1;

		// Variablendeklaration
	protected static CXResourceBundle bundle = CXResourceBundle
			.getBundle("questEditorI18N");

	/** Das Textfeld mit den Elementeigenschaften */
	protected JTextArea properties;

	/** Sollte ein Paneelelement beschrieben werden, so ist dies enthalten. */
	private QuestionnaireElement element;

	/** Das scrollende ViewPort, in dem sich die Property-Liste befindet. */
	private JScrollPane jScrollPane;

	/** Das Paneel mit der Ueberschrift */
	private JPanel jPanel;

	/** Das MainPanel */
	private de.dalvorio.mQuest.questEditor.ui.MainPanel mainPanel;

	/** Creates new form ElementpropertiesPanel */
	public ElementpropertiesPanel(
			de.dalvorio.mQuest.questEditor.ui.MainPanel main) {
		mainPanel = main;
		this.initComponents();
	}

	private void initComponents() {
		this.setLayout(new java.awt.GridBagLayout());

		jPanel = new JPanel();
		jPanel.setLayout(new java.awt.GridBagLayout());

		jPanel.setBorder(new javax.swing.border.TitledBorder(bundle
				.getString("Properties")));

		properties = new JTextArea();
		properties.setLineWrap(true);
		properties.setWrapStyleWord(true);

		jScrollPane = new JScrollPane();
		jScrollPane.setViewportView(properties);

		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
		jPanel.add(jScrollPane, gridBagConstraints);
		this.add(jPanel, gridBagConstraints);
		UndoRedoManager.register(properties);
	}

	/**
	 * Befuellt das Feld mit den entsprechenden Daten des Elementpanels.
	 * 
	 * @param question
	 *            question.
	 */
	public void fill(Question question) {

		// A null question leaves both the text and the stored element unchanged, so a later
		// saveBack still writes to the previously filled element.
		if (question == null) {
			return;
		}

		this.element = new QuestionnaireElement(question);

		String text = question.getElementproperties();

		// Each value is substituted into the whole text, so the text is rewritten cumulatively, in
		// HashMap iteration order rather than line order; values rejected by
		// StringUtil.isNullOrEmptyString are skipped inside the conversion.
		for (String propertyWithReference : propertyValuesWithReferences(text).values()) {
			text = replaceInternIDsWithExternIDs(text, propertyWithReference);
		}

		this.properties.setText(text);
	}

	/**
	 * Befuellt das Feld mit den entsprechenden Daten des Elementpanels.
	 * 
	 * @param chapter
	 *            A chapter.
	 */
	public void fill(Questioning qning, Chapter chapter, int childCount) {
		if (chapter == null) {
			return;
		}

		this.element = new QuestionnaireElement(chapter);

		// Chapter text is shown as stored, without ID conversion, matching saveBack, which stores
		// chapter text as typed.
		this.properties.setText(chapter.getElementproperties());
	}

	/**
	 * Speichert die zuletzt geaenderte Eigenschaft in das ausgewaehlte
	 * Objekt zurueck.
	 */
	public void saveBack() {
		// Without a prior fill there is no element and nothing is saved.
		if (this.element != null) {
			String text = this.properties.getText();

			// 2 = Kapitel, 1 = Frage
			if (this.element.getType() == 2) {
				((Chapter) this.element.getUserObject())
						.setElementproperties(text);
			} else if (this.element.getType() == 1) {
				// Values are read from the edited text, so references the user typed with external
				// IDs are converted before the question is updated.
				for (String valueWithReferences : propertyValuesWithReferences(text).values()) {
					text = replaceExternIDsWithInternIDs(text,
							valueWithReferences);
				}

				((Question) this.element.getUserObject())
						.setElementproperties(text);
			} else
				return;
		}
	}

	/**
	 * Converts one value using the model's question and answer ID position maps; the third
	 * argument is false here and true in replaceExternIDsWithInternIDs, which does the reverse
	 * conversion.
	 */
	protected String replaceInternIDsWithExternIDs(String text,
			String referenceWithInternIDs) {
		if (!StringUtil.isNullOrEmptyString(referenceWithInternIDs)) {
			try {
				final MQFModel model = this.mainPanel.getModel();
				String referenceWithExternIDs = de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper
						.replaceIdsInFormula(model.getIdPositionMap(), model
								.getAnswIdPositionMap(), false,
								referenceWithInternIDs, false);
				text = StringUtil.replace(text, referenceWithInternIDs,
						referenceWithExternIDs);
			} catch (IllegalStateException e) {
				// An IllegalStateException from the conversion shows one error dialog per failing
				// value.
				JOptionPane
						.showMessageDialog(
								this,
								bundle
										.getString("Error_Qn_not_exists_properties_panel"),
								CXResourceBundleEnumApp.questEditorI18N
										.getString("Error"),
								JOptionPane.ERROR_MESSAGE);
				// The value that failed to convert is removed from the displayed text.
				text = text.replace(referenceWithInternIDs, "");
			}
		}
		return text;
	}
	

	protected String replaceExternIDsWithInternIDs(String text,
			String referenceWithExternIDs) {
		if (!StringUtil.isNullOrEmptyString(referenceWithExternIDs)) {
			try {
				final MQFModel model = this.mainPanel.getModel();
				String referenceWithInternIDs = de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper
						.replaceIdsInFormula(model.getIdPositionMap(), model
								.getAnswIdPositionMap(), true,
								referenceWithExternIDs, false);
				text = StringUtil.replace(text, referenceWithExternIDs,
						referenceWithInternIDs);
			} catch (IllegalStateException e) {
				// Unlike the display direction, a failure here leaves the value in the text, so
				// the stored properties keep what the user typed.
				JOptionPane
						.showMessageDialog(
								this,
								bundle
										.getString("Error_Qn_not_exists_properties_panel"),
								CXResourceBundleEnumApp.questEditorI18N
										.getString("Error"),
								JOptionPane.ERROR_MESSAGE);
			}
		}
		return text;
	}

	/**
	 * Prueft die eingetragenen ACL-Filter, ob sie Verweise auf alte und
	 * gleichzeitig nicht mehr exisierende Items enthalten. Ausserdem, ob die
	 * neuen Identifier korrekt eingetragen sind.
	 * 
	 * @param reason
	 *            reason.
	 * @return boolean.
	 */
	public boolean validate3rdLevel(int reason) {

		// 1 = Frage
		if (this.element != null
				&& this.element.getType() == 1)
			return this.validate3rdLevel_Question();
		// Chapters and calls made before any fill always pass.
		return true;
	}

	
	/**
	 * All checks read the text area rather than the stored question, so unsaved edits are
	 * validated.
	 */
	private boolean validate3rdLevel_Question() {
		
		
		final Question question = (Question) this.element.getUserObject();
		final Questioning questioning = this.mainPanel.getModel().getQuestioning();
		final Hashtable idPositionMap =  this.mainPanel.getModel().getIdPositionMap();
		final Hashtable aclHashtable = this.mainPanel.getModel().getACLHashtable();
		String validationMessage = null;

		QuestionWrapper questionWrapper = null;
		questionWrapper = new QuestionWrapper(questioning, question);
		// Validate ACL Filter
		final String aclFilter = this.getACLFilter(this.properties.getText());
		// The SQL ACL filter is checked only when the plain ACL filter produced no message; later
		// groups are likewise skipped once one fails.
		if(null == (validationMessage = this.validateQuestionReferences(aclFilter, questionWrapper, questioning, idPositionMap, aclHashtable)) ) {
			final String sqlAclFilter = this.getSQLACLFilter(this.properties.getText());
			validationMessage = this.validateQuestionReferences(sqlAclFilter, questionWrapper, questioning, idPositionMap, aclHashtable);
		}
		
		// Validate marking photo refernece if not yet done
		if(null == validationMessage) {
			validationMessage = this.validateMarkingPhotoReference(question, questioning, idPositionMap); 
		}
		
		if(null == validationMessage) {
			final String webModuleQueryReferences = this.getWebModuleQueryReferences(this.properties.getText());
			validationMessage = this.validateQuestionReferences(webModuleQueryReferences, questionWrapper, questioning, idPositionMap, aclHashtable);
		}
		
		// Returning false tells the caller validation failed, after the user has seen the message.
		if (validationMessage != null) {
			JOptionPane.showMessageDialog(this, validationMessage,
					 CXResourceBundleEnumApp.questEditorI18N.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
		

	}

	
	/**
	 * Validates every Qn reference in the given filter; returns the collected
	 * messages or null if all references are valid.
	 */
	private String validateQuestionReferences(final String aclfilter, 
										final IReferenceSource refererenceSource,
										final Questioning questioning, 
										final Hashtable idPositionMap, 
										final Hashtable aclHashtable) {
	
		// Absent keys come back as an empty string from the getters, so a missing filter counts as
		// valid.
		if(null == aclfilter || aclfilter.length() == 0) {
			return null;
		}
		
		// Each Q-plus-digits token is validated on its own: for "Q3 > 2 && Q17 = 1" the helper is
		// called with "Q3", then "Q17", and any messages are joined by newlines.
		final Pattern referencesPattern = Pattern.compile("Q\\d+");
		final Matcher referencesMatcher = referencesPattern.matcher(aclfilter);
		final StringBuffer result = new StringBuffer();
		while(referencesMatcher.find()) {
			String valText = ExpressionHelper.validateFormula(refererenceSource, referencesMatcher.group(0), idPositionMap, questioning, false, aclHashtable);
			if(null != valText) {
				if(result.length() != 0) {
					result.append("\n");
				}
				result.append(valText);
			}
		}
		return result.length() > 0 ? result.toString() : null;
	}

	private String validateMarkingPhotoReference(Question question, Questioning questioning, Hashtable idPositionMap) {

		final String photoMarkingReference = getMarkingPhotoQuestionReference(this.properties.getText());
		// Without a marking photo reference there is nothing to check.
		if(null == photoMarkingReference || photoMarkingReference.length() == 0) {
			return null;
		}
		return ExpressionHelper.validateMarkingPhotoReference(question, photoMarkingReference, questioning, idPositionMap);

	}
	
	/**
	 * Keys only label the values; fill and saveBack use just the values. Fixed keys map to an
	 * empty string when absent, and counter and template context entries are keyed by line index,
	 * so they never collide.
	 */
	protected HashMap<String, String> propertyValuesWithReferences(final String propertiesText) {
		final HashMap<String, String> valuesWithReferences = new HashMap<>();

		valuesWithReferences.put("questioning_question_acl_filter", getACLFilter(propertiesText));
		valuesWithReferences.put("questioning_question_acl_sql_filter", getSQLACLFilter(propertiesText));
		valuesWithReferences.put("questioning_question_marking_photo_reference", getMarkingPhotoQuestionReference(propertiesText));
		valuesWithReferences.put("questioning_survey_notes_reference", getSurveyNotesQuestionReference(propertiesText));
		valuesWithReferences.putAll(this.getCounterQuestionReferences(propertiesText));
		valuesWithReferences.putAll(getQuestionReferencesInTemplateContextAclFilter(propertiesText));
		valuesWithReferences.put("questioning_question_web_module_query", getWebModuleQueryReferences(propertiesText));
		valuesWithReferences.putAll(ElementPropertiesReader.getEntriesForKeysStartingWith(propertiesText, new String[] {"questioning_ref_property_"}));

		return valuesWithReferences;
	}

	private String getACLFilter(String properties) {
		final ElementPropertiesReader props = new ElementPropertiesReader(properties);
		return props.getElementProperty("questioning_question_acl_filter", "");
	}

	private String getSQLACLFilter(String properties) {
		final ElementPropertiesReader props = new ElementPropertiesReader(properties);
		return props.getElementProperty("questioning_question_acl_sql_filter",
				"");
	}

	private String getMarkingPhotoQuestionReference(final String properties) {
		final ElementPropertiesReader props = new ElementPropertiesReader( properties);
		return props.getElementProperty("questioning_question_marking_photo_reference", "");
	}

	protected String getSurveyNotesQuestionReference(String properties) {
		final ElementPropertiesReader props = new ElementPropertiesReader(properties);
		return props.getElementProperty("questioning_survey_notes_reference", "");
	}

	private String getWebModuleQueryReferences(String properties) {
		final ElementPropertiesReader props = new ElementPropertiesReader(properties);
		return props.getElementProperty("questioning_question_web_module_query", "");
	}

	/**
	 * For a line at 0-based index 3 reading "counter.visits += Q12", the entry is COUNTER_FUNC_3
	 * mapped to the whole line, whitespace included; blank text yields an empty map.
	 */
	private Map<String, String> getCounterQuestionReferences(final String properties) {

		if (StringUtils.isBlank(properties)) {
			return Collections.emptyMap();
		}

		try (BufferedReader reader = new BufferedReader(new StringReader(properties))) {
			List<String> lines = reader.lines().collect(Collectors.toList());
			// Line indices are unique, so toMap cannot meet a duplicate key.
			return IntStream.range(0, lines.size()).boxed()
					.map(i -> Triple.of(i, lines.get(i), COUNTER_FUNCTIONS_PATTERN.matcher(lines.get(i))))
					.filter(t -> t.getRight().matches())
					.map(t -> Pair.of(String.format("COUNTER_FUNC_%d", t.getLeft()), t.getMiddle()))
					.collect(Collectors.toMap(Pair::getLeft, Pair::getRight)); // NOSONAR

		} catch (IOException e) {
			LOG.error("could not read counter-question references", e);
			return Collections.emptyMap();
		}

	}
	
	private Map<String, String> getQuestionReferencesInTemplateContextAclFilter(String properties) {

		if (StringUtils.isBlank(properties)) {
			return Collections.emptyMap();
		}

		try (BufferedReader reader = new BufferedReader(new StringReader(properties))) {
			List<String> lines = reader.lines().collect(Collectors.toList());
			return 	IntStream.range(0, lines.size()).boxed()
					.map(i -> Pair.of(i, TEMPLATE_CONTEXT_ACL_FILTER_PATTERN.matcher(lines.get(i))))
					.filter(t -> t.getRight().matches())
					.map(t -> Pair.of(String.format("template_ctx_acl_filter_%d", t.getLeft()),
							               t.getRight().group(TEMPLATE_CTX_ACL_FILTER_VALUE_GROUP_INDEX)))
					.collect(Collectors.toMap(Pair::getLeft, Pair::getRight)); // NOSONAR
			
		} catch (IOException e) {
			LOG.error("could not read template context acl filter with question references", e);
			return Collections.emptyMap();
		}

	}

}
