/*
 * Opens a modal language settings dialog for the attached UI panel. The constructor sets only an
 * icon, tooltip and name, with no shortcut or mnemonic. On perform, the panel's type decides
 * whether the settings panel works on the default questionnaire language. OK and Cancel button
 * descriptions are built from the general GUI bundle, and the settings panel is wrapped in a
 * dialog skeleton owned by the application's main frame.
 */
package de.dalvorio.mQuest.questCore.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXMainFrame;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questAdmin.gui.AdminUIPanel;
import de.dalvorio.mQuest.questCore.gui.LanguageSettingsPanel;
import de.dalvorio.mQuest.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

public class LanguageSettingsActionDesc extends AbstractMQuestActionDesc {

    CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
    /**
     * Hides the inherited menu bundle, so this class reads its tooltip and name from the
     * application's menu bundle.
     */
    CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.menuI18N;

    public LanguageSettingsActionDesc() {
        setImage(imagesBundle.getString("language_settings"));
        setTooltip(bundle.getString("language_settings_tooltip"));
        setName(bundle.getString("language_settings"));
        setType(1);
    }


    public void perform() {
        if (this.getUIPanel() == null) {
            return;
        }
        
        // Only an editor panel turns the flag on; an admin panel or any other panel type leaves it
        // false.
        Boolean defaultQuestionaireLanguage = false;
        
        if (this.getUIPanel() instanceof EditorUIPanel) {
            defaultQuestionaireLanguage = true;
        } else if (this.getUIPanel() instanceof AdminUIPanel) {
            defaultQuestionaireLanguage = false;
        }
        
        CXMainFrame mainFrame = (CXMainFrame)QuestApplication.getQuestAppFrame();
        
        CXActionDescription ok = new CXActionDescription();
        // The identifiers cmd.ok and cmd.cancel tag the two buttons handed to the dialog skeleton.
        ok.setIdentifier("cmd.ok");
        ok.setName(CXResourceBundle.getBundle("i18n.gui").getString("OK"));
        // The OK button reuses the mnemonic stored under the Close key.
        ok.setMnemonic(CXResourceBundle.getBundle("i18n.gui").getChar("Close_mnemonic"));
        
        CXActionDescription cancel = new CXActionDescription();
        cancel.setIdentifier("cmd.cancel");
        cancel.setName(CXResourceBundle.getBundle("i18n.gui").getString("Cancel"));
        
        CXDialogSkeleton langSettings = new CXDialogSkeleton(mainFrame, new LanguageSettingsPanel(defaultQuestionaireLanguage, this.getUIPanel()), new CXActionDescription[]{ok, cancel}, false);
        
        // The minimum size is ensured before the title, modality and resizability are set and the
        // dialog is shown.
        langSettings.ensureMinimumSize();
        
        langSettings.setTitle(CXResourceBundleEnumApp.menuI18N.getBundle().getString("language_settings"));
        langSettings.setModal(true);
        langSettings.setResizable(true);
        langSettings.show();
    }
}
