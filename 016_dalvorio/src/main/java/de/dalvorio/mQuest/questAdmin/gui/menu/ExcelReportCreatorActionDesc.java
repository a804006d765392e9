/*
 * Describes the entry that generates an Excel report, with the report icon, a fixed German name
 * instead of a bundle lookup, and no tooltip, shortcut or mnemonic.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.mQuest.questAdmin.actions.ExcelReportCreatorAction;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class ExcelReportCreatorActionDesc extends CXActionDescription {
	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
	public ExcelReportCreatorActionDesc() {
		this.setImage(imagesBundle.getString("report"));
		this.setName("Excel Report generieren");
		this.setType(1);
	}

	@Override
	public void perform() {
		// perform needs a TabbedPaneUIPanel: without any panel it throws IllegalStateException,
		// and a panel of another type, or a selected tab that is not a ResultPanel, fails the
		// casts with ClassCastException.
		ExcelReportCreatorAction action = new ExcelReportCreatorAction();

		if (getUIPanel() == null)
			throw new IllegalStateException("No UIPanel availalbe");

		ResultPanel ui = ((ResultPanel)((de.dalvorio.core.gui.TabbedPaneUIPanel) getUIPanel()).getSelectedUIPanel());
		// Editing in the selected result tab is stopped before the report action runs; a null
		// selection skips the step.
		if (ui != null) {
			ui.stopEditing();
		}

		action.doAction( ((de.dalvorio.core.gui.TabbedPaneUIPanel) this.getUIPanel()) );
	}
}
