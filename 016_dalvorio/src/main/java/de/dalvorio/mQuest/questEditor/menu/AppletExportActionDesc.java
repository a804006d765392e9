/*
 * Describes the applet-export action. Its icon reuses the images bundle's browserPreview entry,
 * its texts come from the menu bundle, and perform calls the editor panel's applet export.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which exports the questioning as an applet, uses i18n messages.
 */
public class AppletExportActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    public AppletExportActionDesc() {
        setImage(imagesBundle.getString("browserPreview"));
        setTooltip(menuBundle.getString("appletExport_tooltip"));
        setName(menuBundle.getString("appletExport"));
        setShortcut(menuBundle.getString("appletExport_shortcut"));
        setMnemonic(menuBundle.getBundle().getChar("appletExport_mnemonic"));        
        // All actions here pass 1 except CheckMenuActionDesc, which passes 0.
        setType(1);
    }
    
    @Override
    public void perform() {
        // Nothing happens unless an EditorUIPanel is attached.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_exportApplet();
        } 
    }
}
