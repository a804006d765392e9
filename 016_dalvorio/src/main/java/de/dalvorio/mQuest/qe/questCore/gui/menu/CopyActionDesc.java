/*
 * Context-menu copy entry: its labels come from resource bundles, and its behavior comes from the
 * Swing text action named copy-to-clipboard rather than from a perform override.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import javax.swing.JTextField;

/**
 * context:copy
 */
public class CopyActionDesc extends AbstractMQuestActionDesc {

	CXResourceBundleEnumCore menuBundle = CXResourceBundleEnumCore.CXi18nGuiMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public CopyActionDesc() {
		super();

		setImage(imagesBundle.getString("copy"));
		setTooltip(menuBundle.getString("copy_tooltip"));
		setName(menuBundle.getString("copy"));
		setShortcut(menuBundle.getString("copy_shortcut"));
		setMnemonic(menuBundle.getBundle().getChar("copy_mnemonic"));
		setType(1);
		// The throwaway JTextField is only where the named action is looked up; Swing text actions
		// act on the event's text component or the focused one.
		setAction(getActionByName("copy-to-clipboard", new JTextField()));
	}
}
