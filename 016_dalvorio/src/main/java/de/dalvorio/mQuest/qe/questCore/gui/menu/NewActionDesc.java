/*
 * File-menu new entry whose labels and mnemonic come from resource bundles; perform passes the
 * click to the attached UI panel's new handler.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

/**
 * menu:file:new
 */
public class NewActionDesc extends AbstractMQuestActionDesc {

	CXResourceBundleEnumCore menuBundle = CXResourceBundleEnumCore.CXi18nGuiMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public NewActionDesc() {
		super();

		setImage(imagesBundle.getString("new"));
		setTooltip(menuBundle.getString("new_tooltip"));
		setName(menuBundle.getString("new"));
		setShortcut(menuBundle.getString("new_shortcut"));
		setMnemonic(menuBundle.getBundle().getChar("new_mnemonic"));
		setType(1);
	}

	public void perform() {
		// A click that arrives before any UI panel is attached is dropped without feedback.
		if (getUIPanel() == null)
			return;
		getUIPanel().menuAction_new();
	}
}
