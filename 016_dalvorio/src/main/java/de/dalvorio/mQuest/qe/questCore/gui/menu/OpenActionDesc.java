/*
 * File-menu open entry: the constructor fills image, tooltip, name, shortcut and mnemonic from two
 * resource bundles, and perform hands the click to the attached UI panel's open handler.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

/**
 * menu:file:open
 */
public class OpenActionDesc extends AbstractMQuestActionDesc {

	/**
	 * Menu texts and images live in separate bundles, and both references are set before the
	 * constructor body runs.
	 */
	CXResourceBundleEnumCore menuBundle = CXResourceBundleEnumCore.CXi18nGuiMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public OpenActionDesc() {
		super();

		setImage(imagesBundle.getString("open"));
		setTooltip(menuBundle.getString("open_tooltip"));
		setName(menuBundle.getString("open"));
		setShortcut(menuBundle.getString("open_shortcut"));
		setMnemonic(menuBundle.getBundle().getChar("open_mnemonic"));
		setType(1);
	}

	public void perform() {
		if (getUIPanel() == null)
			return;
		getUIPanel().menuAction_open();
	}
}
