/*
 * File-menu save-as entry: labels and image come from resource bundles, and perform forwards the
 * click to the attached UI panel's save-as handler, doing nothing without a panel.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

/**
 * menu:file:saveAs
 */
public class SaveAsActionDesc extends AbstractMQuestActionDesc {
	
	CXResourceBundleEnumCore menuBundle = CXResourceBundleEnumCore.CXi18nGuiMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public SaveAsActionDesc() {
		super();

		// Bundle keys are case-sensitive: the image key is all lower case, while the text keys use
		// saveAs.
		setImage(imagesBundle.getString("saveas"));
		setTooltip(menuBundle.getString("saveAs_tooltip"));
		setName(CXResourceBundleEnumCore.CXi18nGuiMenu.getString("saveAs"));
		setShortcut(menuBundle.getString("saveAs_shortcut"));
		setMnemonic(menuBundle.getBundle().getChar("saveAs_mnemonic"));
		setType(1);
	}

	public void perform() {
		if (getUIPanel() == null)
			return;
		getUIPanel().menuAction_saveAs();
	}
}
