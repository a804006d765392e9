/*
 * Context-menu cut entry: its labels are driven by resource bundles, and its behavior is taken
 * from the Swing text action named cut-to-clipboard instead of a perform override.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import javax.swing.JTextField;

/**
 * context:cut
 */
public class CutActionDesc extends AbstractMQuestActionDesc {

	CXResourceBundleEnumCore menuBundle = CXResourceBundleEnumCore.CXi18nGuiMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public CutActionDesc() {
		super();

		setImage(imagesBundle.getString("cut"));
		setTooltip(menuBundle.getString("cut_tooltip"));
		setName(menuBundle.getString("cut"));
		setShortcut(menuBundle.getString("cut_shortcut"));
		setMnemonic(menuBundle.getBundle().getChar("cut_mnemonic"));
		setType(1);
		// A fresh JTextField only supplies the action; Swing text actions apply to the event's
		// text component or the focused one.
		setAction(getActionByName("cut-to-clipboard", new JTextField()));
	}

}
