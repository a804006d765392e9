/*
 * Shows an FbInfoPanel for a questioning inside a scroll pane and passes saveBack and
 * validate3rdLevel through to it. fill swaps in a new inner panel, so later calls reach the panel
 * for the latest questioning.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel showing the questionnaire info in a scroll pane.
 */
public class QuestionnaireInfoPanel extends JPanel implements ValidateableQuestioningPanel {

	// ////////////////////////////////////////
	// static fields
	// ////////////////////////////////////////

	private static final long serialVersionUID = -6125427895744608589L;

	// ////////////////////////////////////////
	// fields
	// ////////////////////////////////////////

	private FbInfoPanel panel;

	/**
	 * Kept so that fill can build a new FbInfoPanel.
	 */
	private final MainPanel mainPanel;

	// ////////////////////////////////////////
	// constructor
	// ////////////////////////////////////////

	public QuestionnaireInfoPanel(MainPanel mainPanel, Questioning qning) {
		this.mainPanel = mainPanel;
		setLayout(new BorderLayout());
		panel = new FbInfoPanel(mainPanel, qning);
		add(new JScrollPane(panel), BorderLayout.CENTER);
	}

	// ////////////////////////////////////////
	// methods
	// ////////////////////////////////////////

	public void saveBack() {
		panel.saveBack();
	}

	public boolean validate3rdLevel(int reason) {
		return panel.validate3rdLevel(reason);
	}

	public void fill(Questioning qning) {
		// alten Inhalt entfernen
		this.removeAll();
		// removeAll above drops the old scroll pane first, so only one remains in the center.
		panel = new FbInfoPanel(mainPanel, qning);
		add(new JScrollPane(panel), BorderLayout.CENTER);
		// Needed after changing the children so the layout is recomputed.
		validate();
	}
}
