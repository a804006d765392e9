/*
 * Builds a settings panel with a chooser for the application language, offering German or English,
 * and, when constructed for editing, a second chooser for the default questionnaire language
 * listing every installed locale plus the languages added by I18NHelper. The constructor records
 * the mode, builds the components and then fills their models from PreferenceRepository. On
 * "cmd.ok", actionPerformed compares each selection with the stored preference, stores only
 * changed values and then hides the dialog. A changed application language shows a restart notice,
 * and a changed questionnaire language notifies the UI panel. The languages map built in fill
 * turns the chosen display name back into a locale code at that point.
 */
package de.dalvorio.mQuest.qe.questCore.gui;

import de.dalvorio.mQuest.questCore.MQuestUIManager;
import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.PreferenceRepository;
import de.dalvorio.mQuest.questEditor.EditorUIPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Panel for setting the application language and, optionally, the default
 * questionnaire language.
 * 
 */
public class LanguageSettingsPanel
        extends
            CXPanelForSkeleton {

    /**
     * default serial version UID
     */
    private static final long   serialVersionUID      = 1182329860308L;

    public static final String  LANGUAGE_SETTINGS_ACTION = "language_settings.cmd";

    /**
     * Codes kept as keys in the application chooser and used to build the Locales whose names are
     * shown; they are the only two application languages offered.
     */
    private static final String APP_LANG_EN          = "en";	//"English";
    private static final String APP_LANG_DE          = "de";	//"German";

    /**
     * Decides whether treeLabel, treeLanguageChooser and languages are ever created; they stay
     * null otherwise, so every use of them is guarded by this flag.
     */
    private boolean             isEditQuestionnaireDefaultLanguage;
    private JLabel              appLabel;
    private JLabel              treeLabel;
    private CXComboBox          appLanguageChooser;
    private CXComboBox          treeLanguageChooser;
    String                      appLanguage;
    /**
     * Maps a locale's display name, rendered in the application locale, to its code; if two
     * locales share a display name, the later put overwrites the earlier.
     */
    HashMap<String, String>     languages;
    private UIPanel             uiPanel;

    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

    /**
     * Constructor.
     * 
     * @param defaultQuestionnaireLanguage <code>true</code> if the questionnaire default language
     * 				can be edited as well, <code>false</code> if only the application language is edited.
     * @param uiPanel the UI panel notified when the questionnaire default language changes.
     */
    public LanguageSettingsPanel(boolean defaultQuestionnaireLanguage, UIPanel uiPanel) {
        // Must be set before initComponents, which reads it to decide whether the second row is
        // built.
        isEditQuestionnaireDefaultLanguage = defaultQuestionnaireLanguage;
        this.uiPanel = uiPanel;
        initComponents();
        // Runs after initComponents because it sets models on choosers created there.
        fill();
    }

    /**
     * Fill the panel. 
     */
    private void fill() {

        // Application Language selection
        appLanguage = PreferenceRepository.get().getApplicationLanguage();

        // getDisplayLanguage without arguments names each language in the JVM's default locale, so
        // under a German default the entries read "Deutsch" and "Englisch".
        Locale localGerman = new Locale(APP_LANG_DE);
        Locale localEnglish = new Locale(APP_LANG_EN);
        // Each entry pairs a code with its shown name; on OK, actionPerformed reads the selection
        // back with getSelectedKey and compares it with stored codes.
        CXComboBoxModel appModel = new CXComboBoxModel();
        appModel.addElement(APP_LANG_DE, localGerman.getDisplayLanguage());
        appModel.addElement(APP_LANG_EN, localEnglish.getDisplayLanguage());

        // Any stored value other than "de", including null, preselects English.
        if (APP_LANG_DE.equals(appLanguage)) {
            appModel.setSelectedItem(localGerman.getDisplayLanguage());
        } else {
            appModel.setSelectedItem(localEnglish.getDisplayLanguage());
        }
        appLanguageChooser.setModel(appModel);
        // Q Language selection
		if (isEditQuestionnaireDefaultLanguage) {
			String defaultQuestLanguage = PreferenceRepository.get().getDefaultQuestionnaireLanguage();

            // Keys become names in the application locale, values Locale.toString codes such as
            // "de_DE" or "en"; entries with a null name or code are skipped.
            Locale[] locales = Locale.getAvailableLocales();
            languages = new HashMap<String, String>();
            for (Locale locale : locales) {
                String languageName = locale.getDisplayName(MQuestUIManager.getApplicationLocate());
                String languageCode = locale.toString();

                if (languageName != null && languageCode != null) {
                    languages.put(languageName, languageCode);
                }
            }
            // The extra languages are merged before the matching loop below, so a stored code
            // among them can still be preselected.
            I18NHelper.addOtherLanguages(languages);
            
			String languageToSelect = null;
            Vector<String> languageDisplayNames = new Vector<String>();

			// match currently selected language code to a name
			for (Map.Entry<String, String> language : languages.entrySet()) {
				// Exact string match on the code; if several names share a code, the last one seen
				// wins, and HashMap iteration order is unspecified.
				if (language.getValue().equals(defaultQuestLanguage)) {
					languageToSelect = language.getKey();
				}
				languageDisplayNames.add(language.getKey());
			}
			// sort languages alphabetically
			Collections.sort(languageDisplayNames);

			CXComboBoxModel model = new CXComboBoxModel();
			for (String displayName : languageDisplayNames) {
				model.addElement(displayName);
			}

			// Fallback when the stored code is null or matches no entry: the application
			// language's name, e.g. appLanguage "de" with an English application locale gives
			// "German".
			if (languageToSelect == null) {
				languageToSelect = new Locale(APP_LANG_DE.equals(appLanguage) ? APP_LANG_DE : APP_LANG_EN)
						.getDisplayName(MQuestUIManager.getApplicationLocate());
			}
			model.setSelectedItem(languageToSelect);
			treeLanguageChooser.setModel(model);
		}
    }

    /**
     * Initialize content of panel.
     */
    private void initComponents() {

        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        // Application Language 
        appLabel = new JLabel();
        appLabel.setText(CXResourceBundleEnumApp.menuI18N.getString("application_language"));
        
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Both columns get weight 0.5, so extra width is split equally between labels and
        // choosers.
        gridBagConstraints.weightx = 1.0d * .5d;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);

        add(appLabel, gridBagConstraints);

        appLanguageChooser = new CXComboBox();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0d * .5d;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);

        add(appLanguageChooser, gridBagConstraints);

		// only show tree language chooser if editor settings are changed
		if (isEditQuestionnaireDefaultLanguage) {
			// Second row only in questionnaire mode; without it, treeLanguageChooser stays null.
			treeLabel = new JLabel();
			treeLabel.setText(CXResourceBundleEnumApp.menuI18N.getString("default_questionnaire_language"));

			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0d * .5d;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);

			add(treeLabel, gridBagConstraints);

			treeLanguageChooser = new CXComboBox();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0d * .5d;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);

			add(treeLanguageChooser, gridBagConstraints);

		}

        return;
    }

    /**
     * @see de.dalvorio.core.gui.CXPanelForSkeleton#actionPerformed(Object,CXDialogSkeleton)
     */
    @Override
    protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {

        // The command may arrive as an ActionEvent or any object's toString; a null command does
        // nothing and the dialog stays open.
        String cmd = null;

        if (actionCommand != null) {
            if (actionCommand instanceof ActionEvent) {
                cmd = ((ActionEvent) actionCommand).getActionCommand();
            } else {
                cmd = actionCommand.toString();
            }
        }

        if (cmd != null) {

            // Only "cmd.ok" saves anything; every other command just closes the dialog.
            if (cmd.equals("cmd.ok")) {
                String currentAppLanguage = PreferenceRepository.get().getApplicationLanguage();
                // A null stored language always counts as changed, so the preference is written
                // and the notice shown.
                String selectedAppLanguage = (String) appLanguageChooser.getSelectedKey();

                // if nothing has changed (current language == selected language), do not store & restart.
                if (currentAppLanguage == null || !currentAppLanguage.equals(selectedAppLanguage)) {

                    PreferenceRepository.get().storePreference("applicationLanguage",
                                    selectedAppLanguage);

                    // The notice is worded in the newly selected language, not the one currently
                    // displayed.
                    JOptionPane.showMessageDialog(this,
                                    getSwitchAppLangInfo(selectedAppLanguage), "Information",
                                    JOptionPane.INFORMATION_MESSAGE);
                }
				if (isEditQuestionnaireDefaultLanguage) {

					// The "en" fallback is looked up as a display name below, so unless some name
					// equals "en" the resulting code is null.
					Object selectedItem = treeLanguageChooser.getSelectedItem();
					String selectedQnnaireLanguage = selectedItem != null ? selectedItem.toString() : APP_LANG_EN;
					String currentQnnaireLanguage = PreferenceRepository.get().getDefaultQuestionnaireLanguage();
					String selectedQnnaireCode = languages.get(selectedQnnaireLanguage);

					// Null-safe inequality: stores when exactly one side is null or both differ,
					// which can store a null code.
					if (selectedQnnaireCode == null ? currentQnnaireLanguage != null
							: !selectedQnnaireCode.equals(currentQnnaireLanguage)) {

						PreferenceRepository.get().storePreference("defaultQuestionnaireLanguage",
								selectedQnnaireCode);

						((EditorUIPanel) uiPanel).action_changeQuestionnaireDefaultLanguage();
					}
				}
                // Reached whether or not anything changed, so OK always closes the dialog.
                dlg.setVisible(false);

            } else {
                dlg.setVisible(false);
            }
        }

        return;
    }

    /**
     * Message text telling that application needs to be restarted.
     * @param lang the selected application language code.
     * @return the restart message in the given language.
     */
    private String getSwitchAppLangInfo(String lang) {
        // Any code other than "de", including null, gets the English message.
        if (APP_LANG_DE.equals(lang)) {
            return "Um die Einstellungen zu \u00fcbernehmen, ist ein Neustart der Anwendung erforderlich.";
        } else {
            return "Please restart the application in order to apply the settings.";
        }
    }

}
