/*
 * Describes the image-list action. It takes its icon from the images bundle's images entry and its
 * texts from imageList keys in the menu bundle, and perform forwards to the editor panel.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * An action which displays the image list.
 */
public class ImageListActionDesc extends CXActionDescription {
    CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    public ImageListActionDesc() {
        setImage(imagesBundle.getString("images"));
        setTooltip(menuBundle.getString("imageList_tooltip"));
        setName(menuBundle.getString("imageList"));
        setShortcut(menuBundle.getString("imageList_shortcut"));
        // getChar is reached through getBundle, since this class uses the enum wrapper only for
        // strings.
        setMnemonic(menuBundle.getBundle().getChar("imageList_mnemonic"));        
        setType(1);
    }
    
    @Override
    public void perform() {
        // Does nothing when no EditorUIPanel is attached.
        if (getUIPanel() == null) {
            return;
        }
        if (getUIPanel() instanceof EditorUIPanel) {
            ((EditorUIPanel) getUIPanel()).menuAction_imageList();
        } 
    }
}
