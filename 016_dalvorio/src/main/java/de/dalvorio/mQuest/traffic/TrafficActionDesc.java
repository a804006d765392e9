/*
 * Menu headline that groups the traffic entries; it only sets texts, mnemonic and type from the
 * menu bundle.
 */
package de.dalvorio.mQuest.traffic;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

/**
 * Empty class acting as top level menu headline for the traffic actions.
 */
public class TrafficActionDesc extends CXActionDescription {

	CXResourceBundle bundle = CXResourceBundleEnumApp.menuI18N.getBundle();

	public TrafficActionDesc() {
		setTooltip(bundle.getString("traffic_tooltip"));
		setName(bundle.getString("traffic"));
		setShortcut(bundle.getString("traffic_shortcut"));
		setMnemonic(bundle.getChar("traffic_mnemonic"));
		// Type 0 here, where the traffic actions use 1.
		setType(0);
	}

    /**
     * Selecting the headline does nothing.
     */
    public void perform() { }
}
