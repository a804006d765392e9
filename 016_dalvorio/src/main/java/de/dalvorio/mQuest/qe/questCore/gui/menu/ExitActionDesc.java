/*
 * File-menu exit entry: the constructor loads its image, tooltip, name, shortcut and mnemonic from
 * resource bundles, and perform forwards the click to the attached UI panel.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

/**
 * menu:file:exit
 */
public class ExitActionDesc extends AbstractMQuestActionDesc {

	/**
	 * These are initialized after super() returns but before the constructor body, which reads
	 * them.
	 */
	CXResourceBundleEnumCore menuBundle = CXResourceBundleEnumCore.CXi18nGuiMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public ExitActionDesc() {
		super();

		setImage(imagesBundle.getString("exit"));
		setTooltip(menuBundle.getString("exit_tooltip"));
		setName(menuBundle.getString("exit"));
		setShortcut(menuBundle.getString("exit_shortcut"));
		setMnemonic(menuBundle.getBundle().getChar("exit_mnemonic"));
		setType(1);
	}

	public void perform() {
		if (getUIPanel() == null)
			return;
		getUIPanel().menuAction_exit();
	}
}
