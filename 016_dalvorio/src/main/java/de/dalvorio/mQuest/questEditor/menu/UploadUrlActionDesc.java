/*
 * Menu action that forwards perform to the editor panel's menuAction_uploadUrl. Unlike the quotas
 * action it sets no icon, only tooltip, name, shortcut and mnemonic from the menu bundle.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * This class describes the upload url action
 */
public class UploadUrlActionDesc extends CXActionDescription {

	CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.menuI18N;
	
	/**
	 * The only contructor
	 */
	public UploadUrlActionDesc() {
		super();
		
		this.setTooltip(bundle.getString("uploadUrl_tooltip"));
		this.setName(bundle.getString("uploadUrl"));
		this.setShortcut(bundle.getString("uploadUrl_shortcut"));
		this.setMnemonic(bundle.getBundle().getChar("uploadUrl_mnemonic"));
		this.setType(1);
	}

	/**
	 * This method implements the action itself
	 */
	public void perform() {
		// Returns quietly when no panel is attached, and a panel that is not an EditorUIPanel is
		// ignored as well.
		if (this.getUIPanel() == null) {
			return;
		}
		if (this.getUIPanel() instanceof EditorUIPanel) {
			((EditorUIPanel) this.getUIPanel()).menuAction_uploadUrl();
		}
	}
}
