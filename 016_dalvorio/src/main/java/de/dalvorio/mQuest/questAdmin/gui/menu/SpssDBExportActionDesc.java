/*
 * Describes the menu action for an SPSS database export. The constructor fills the image, tooltip,
 * name, shortcut and mnemonic from the image and menu bundles. perform hands the work to a new
 * SPSSDBExportAction on each call.
 */
package de.dalvorio.mQuest.questAdmin.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questAdmin.actions.SPSSDBExportAction;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class SpssDBExportActionDesc  extends CXActionDescription {
	
    /** Access to resource Bundle */    
    private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminMenu;

	private static CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
	
	public SpssDBExportActionDesc() {
		setImage(imagesBundle.getString("export"));		
		setTooltip(bundle.getString("server_export_tooltip"));
		setName(bundle.getString("server_export_name"));
        setShortcut(bundle.getString("server_export_shortcut"));
        // The mnemonic is read as a char straight from the underlying bundle, unlike the string
        // lookups above it.
        setMnemonic(bundle.getBundle().getChar("server_export_mnemonic"));
		setType(1);
	}
	
	public void perform() {
        SPSSDBExportAction action = new SPSSDBExportAction();
        action.doAction();
	}
}
