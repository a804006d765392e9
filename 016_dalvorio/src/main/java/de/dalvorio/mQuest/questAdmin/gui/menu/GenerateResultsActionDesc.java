/*
 * Describes the entry that generates results, with its icon, tooltip, name and mnemonic set from
 * the generate_results_* keys but no shortcut.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.mQuest.questAdmin.actions.GenerateResultsAction;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class GenerateResultsActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
	public GenerateResultsActionDesc() {
		this.setImage(imagesBundle.getString("generateResults"));
		this.setTooltip(this.bundle.getString("generate_results_tooltip"));
		this.setName(this.bundle.getString("generate_results_name"));
		this.setMnemonic((this.bundle.getBundle().getChar("generate_results_mnemonic")));
		this.setType(1);
	}

	
	public void perform(){
		// The action is created before the panel check, so it is built even when the check then
		// throws.
		GenerateResultsAction action = new GenerateResultsAction();

		// Without a UI panel the entry cannot run, and it throws instead of returning quietly as
		// the menu-only entries do.
		if (getUIPanel() == null)
			throw new IllegalStateException("No UIPanel available");

		ResultPanel ui;
		// The attached panel must be a TabbedPaneUIPanel and its selected tab, when present, a
		// ResultPanel, otherwise the casts throw ClassCastException.
		ui = ((ResultPanel)((de.dalvorio.core.gui.TabbedPaneUIPanel) getUIPanel()).getSelectedUIPanel()); 
		if (ui != null) {
			ui.stopEditing(); 
		} 

		// The action receives the tabbed panel itself, after any editing in the selected tab has
		// been stopped.
		action.doAction( ((de.dalvorio.core.gui.TabbedPaneUIPanel) this.getUIPanel()) );

	}
}
