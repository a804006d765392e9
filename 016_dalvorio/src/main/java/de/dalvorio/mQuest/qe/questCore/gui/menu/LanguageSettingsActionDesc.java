/*
 * Tools-menu entry that opens a modal language settings dialog. perform builds OK and Cancel
 * action descriptions and puts a LanguageSettingsPanel for the current UI panel into a
 * CXDialogSkeleton owned by the application frame. It then sizes, titles and shows the dialog. The
 * entry sets no shortcut or mnemonic on itself.
 */
package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXMainFrame;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.qe.questCore.gui.LanguageSettingsPanel;
import de.dalvorio.mQuest.qe.questCore.gui.QuestApplication;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

/**
 * menu:tools:languageSettings
 */
public class LanguageSettingsActionDesc extends AbstractMQuestActionDesc {

	CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;
	CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;

	public LanguageSettingsActionDesc() {
		super();

		setImage(imagesBundle.getString("language_settings"));
		setTooltip(menuBundle.getString("language_settings_tooltip"));
		setName(menuBundle.getString("language_settings"));
		setType(1);
	}

	public void perform() {
		if (getUIPanel() == null)
			return;
		// True only when the attached panel is an EditorUIPanel; the flag goes to
		// LanguageSettingsPanel as its first argument.
		Boolean defaultQuestionaireLanguage = false;
		if (getUIPanel() instanceof EditorUIPanel) {
			defaultQuestionaireLanguage = true;
		}
		
		// Throws ClassCastException when the application frame is not a CXMainFrame.
		CXMainFrame mainFrame = (CXMainFrame)QuestApplication.getQuestAppFrame();
		
		// define OK and CANCEL buttons
        CXActionDescription ok = new CXActionDescription();
        ok.setIdentifier("cmd.ok");
        ok.setName(CXResourceBundle.getBundle("i18n.gui").getString("OK"));
        // The OK button's mnemonic is read from the Close_mnemonic key, and Cancel gets no
        // mnemonic.
        ok.setMnemonic(CXResourceBundle.getBundle("i18n.gui").getChar("Close_mnemonic"));
        CXActionDescription cancel = new CXActionDescription();
        cancel.setIdentifier("cmd.cancel");
        cancel.setName(CXResourceBundle.getBundle("i18n.gui").getString("Cancel"));
        CXDialogSkeleton langSettings = new CXDialogSkeleton(mainFrame, new LanguageSettingsPanel(defaultQuestionaireLanguage.booleanValue(), getUIPanel()), new CXActionDescription[] { ok, cancel }, false);
        langSettings.ensureMinimumSize();
        langSettings.setTitle(CXResourceBundleEnumApp.menuI18N.getBundle().getString("language_settings"));
        // Modality is set before show so that show blocks until the dialog closes.
        langSettings.setModal(true);
        langSettings.setResizable(true);
        langSettings.show();		

	}

}
