/*
 * Asks for confirmation before closing an admin panel's open result panels and then runs exactly
 * one of the two callbacks: the ok callback if closing went ahead or was not needed, the cancel
 * callback if the user declined.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import javax.swing.JOptionPane;

public class ResultPanelCloser {
	
	private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;
	
	public static void closeAllResultPanels(UIPanel uiPanel, Runnable okCallback, Runnable cancelCallback) {
		boolean ok = true;
		// A null panel, a panel of another type or an admin panel with no open panels counts as ok
		// without asking.
		if ((uiPanel != null) && ((uiPanel instanceof AdminUIPanel))) {
			AdminUIPanel adminUIPanel = (AdminUIPanel) uiPanel;
			if (adminUIPanel.hasOpenPanels()) {
				int ret = JOptionPane.showConfirmDialog(adminUIPanel, 
						bundle.getString("confirm_close_result_panel"), 
						bundle.getString("warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (ret == JOptionPane.YES_OPTION) {
					adminUIPanel.closeAllPanels();
				} else {
					ok = false;
				}
			}
		}
		// Either callback may be null, in which case nothing is run for that outcome.
		if (ok) {
			if (okCallback != null) {
				okCallback.run();
			}
		} else {
			if (cancelCallback != null) {
				cancelCallback.run();
			}
		}
	}
}
