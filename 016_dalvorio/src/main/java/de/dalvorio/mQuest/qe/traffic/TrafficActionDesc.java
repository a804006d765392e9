/*
 * A menu entry whose tooltip, name, shortcut and mnemonic come from menuI18N; perform does
 * nothing, and its type is 0, where the two ride-stop actions use 1.
 */
package de.dalvorio.mQuest.qe.traffic;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;

public class TrafficActionDesc extends CXActionDescription {

	CXResourceBundle menuBundle = CXResourceBundleEnumApp.menuI18N.getBundle();

	public TrafficActionDesc() {
		setTooltip(menuBundle.getString("traffic_tooltip"));
		setName(menuBundle.getString("traffic"));
		setShortcut(menuBundle.getString("traffic_shortcut"));
		setMnemonic(menuBundle.getChar("traffic_mnemonic"));
		setType(0);
	}

	@Override
	public void perform() {
		// do nothing here ...
	}
}
