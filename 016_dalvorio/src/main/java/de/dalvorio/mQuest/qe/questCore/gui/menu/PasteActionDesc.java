/*
 * Context-menu paste entry whose labels come from resource bundles and whose behavior is the Swing
 * text action named paste-from-clipboard.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import javax.swing.JTextField;

/**
 * context:paste
 */
public class PasteActionDesc extends AbstractMQuestActionDesc {

	CXResourceBundleEnumCore menuBundle = CXResourceBundleEnumCore.CXi18nGuiMenu;
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

	public PasteActionDesc() {
		super();

		setImage(imagesBundle.getString("paste"));
		setTooltip(menuBundle.getString("paste_tooltip"));
		setName(menuBundle.getString("paste"));
		setShortcut(menuBundle.getString("paste_shortcut"));
		setMnemonic(menuBundle.getBundle().getChar("paste_mnemonic"));
		setType(1);
		// The JTextField here is only where the named action is fetched; the action itself targets
		// the event's text component or the focused one.
		setAction(getActionByName("paste-from-clipboard", new JTextField()));
	}
}
