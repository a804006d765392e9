/*
 * File-menu save entry built from resource-bundle texts and an image; perform forwards to the UI
 * panel's save handler when a panel is attached and otherwise does nothing.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

/**
 * menu:file:save
 */
public class SaveActionDesc extends AbstractMQuestActionDesc {

	CXResourceBundleEnumCore menuBundle = CXResourceBundleEnumCore.CXi18nGuiMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public SaveActionDesc() {
		super();

		setImage(imagesBundle.getString("save"));
		setTooltip(menuBundle.getString("save_tooltip"));
		setName(menuBundle.getString("save"));
		setShortcut(menuBundle.getString("save_shortcut"));
		// The mnemonic comes from the underlying bundle's getChar, not from getString like the
		// other labels.
		setMnemonic(menuBundle.getBundle().getChar("save_mnemonic"));
		setType(1);
	}

	public void perform() {
		if (getUIPanel() == null)
			return;
		getUIPanel().menuAction_save();
	}
}
