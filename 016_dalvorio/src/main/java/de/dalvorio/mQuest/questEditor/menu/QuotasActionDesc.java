/*
 * Menu action that forwards to the editor panel's menuAction_quotas. Its label, icon, tooltip,
 * shortcut and mnemonic are read from the menu and image bundles in the constructor.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * This class describes the action for displaying Quotas information
 */
public class QuotasActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.menuI18N;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
	
	/**
	 * The only contructor
	 */
	public QuotasActionDesc() {
		super();
		
		this.setImage(imagesBundle.getString("quotas"));
		this.setName(bundle.getString("quotas"));
		this.setTooltip(bundle.getString("quotas_tooltip"));
		this.setShortcut(bundle.getString("quotas_shortcut"));
		this.setMnemonic(bundle.getBundle().getChar("quotas_mnemonic"));
		this.setType(1);
	}

	/**
	 * This method implements the action itself
	 */
	public void perform() {
		// With no panel attached, or with a panel of another type, perform does nothing instead of
		// throwing.
		if (this.getUIPanel() == null) {
			return;
		}
		if (this.getUIPanel() instanceof EditorUIPanel) {
			((EditorUIPanel) this.getUIPanel()).menuAction_quotas();
		}
    }
}
