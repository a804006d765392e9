/*
 * Help-menu about entry: the constructor reads image, tooltip, name, shortcut and mnemonic from
 * two resource bundles, and perform hands the click to the attached UI panel.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

/**
 * menu:help:about
 */
public class AboutActionDesc extends AbstractMQuestActionDesc {

	CXResourceBundleEnumCore menuBundle = CXResourceBundleEnumCore.CXi18nGuiMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public AboutActionDesc() {
		super();

		setImage(imagesBundle.getString("about"));
		setTooltip(menuBundle.getString("about_tooltip"));
		setName(menuBundle.getString("about"));
		setShortcut(menuBundle.getString("about_shortcut"));
		setMnemonic(menuBundle.getBundle().getChar("about_mnemonic"));
		setType(1);
	}

	public void perform() {
		// A click with no panel attached is dropped; otherwise the panel's about handler does all
		// the work.
		if (getUIPanel() == null)
			return;
		getUIPanel().menuAction_about();
	}

}
