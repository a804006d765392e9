package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;

import javax.swing.JOptionPane;

/**
 * Properties panel for the questioning as a whole. It uses the same reference conversion as
 * question properties.
 */
public class FBPropertiesPanel extends ElementpropertiesPanel implements
		ValidateableQuestioningPanel {
	/** Das Qestioning Objekt */
	private Questioning qning;

	private MainPanel mainPanel;

	public FBPropertiesPanel(MainPanel main) {
		super(main);
		// This field holds the same MainPanel that the superclass received.
		this.mainPanel = main;
	}

	/**
	 * Speichert die zuletzt geaenderte Eigenschaft in das Questioning
	 * zurueck.
	 */
	public void saveBack() {
		// Before any fill, saving does nothing.
		if (this.qning != null) {
			
			String text = this.properties.getText();
			// External IDs typed by the user are stored as internal IDs, mirroring the conversion
			// done in fill.
			for (String valueWithReferences : this.propertyValuesWithReferences(text).values()) {
				text = replaceExternIDsWithInternIDs(text, valueWithReferences);
			}
			this.qning.setElementproperties(text);
		}

	}

	/**
	 * Befuellt das Feld mit den entsprechenden Daten des Questionings.
	 * 
	 * @param qning
	 *            qning.
	 */
	public void fill(Questioning qning) {
		
		// A null questioning keeps the previously shown one.
		if (qning == null) {
			return;
		}
		this.qning = qning;
		String text = this.qning.getElementproperties();

		for (String propertyWithReference : this.propertyValuesWithReferences(text).values()) {
			text = replaceInternIDsWithExternIDs(text, propertyWithReference);
		}

		this.properties.setText(text);

	}

	/**
	 * Prueft, ob die im Survey-Notes-Verweis referenzierten Fragen
	 * existieren.
	 * 
	 * @param reason
	 *            reason.
	 * @return boolean.
	 */
	public boolean validate3rdLevel(int reason) {
		// simple case: check for existence of all referenced questions
		String validationMsg = null;
		
		final String text = this.properties.getText();

		final String reference = this.getSurveyNotesQuestionReference(text);
		// Only the survey notes reference is checked here; the other properties are not validated
		// at this level.
		validationMsg = this.simpleReferenceValidation(reference);
		if(validationMsg != null) {
			
			JOptionPane.showMessageDialog(	this, 
											validationMsg,
											 CXResourceBundleEnumApp.questEditorI18N.getString("Error"), 
											JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else 
			return true;
	}

	/**
	 * Returns an error message if a referenced question does not exist,
	 * otherwise null.
	 */
	private String simpleReferenceValidation(final String text) {
		try {
			final MQFModel model = this.mainPanel.getModel();
			// The converted text is discarded. Only whether the conversion throws
			// IllegalStateException decides the result.
			ExpressionHelper.replaceIdsInFormula(
					model.getIdPositionMap(), model
							.getAnswIdPositionMap(), true,
					text, false);
			return null;
		} catch (IllegalStateException e) {
			return bundle
					.getString("Error_Qn_not_exists_properties_panel");
		}
	}
}
