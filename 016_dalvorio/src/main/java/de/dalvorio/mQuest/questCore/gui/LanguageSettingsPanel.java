/*
 * Builds a settings panel with a chooser for the application language and, when the constructor
 * flag is set, a second chooser for the default questionnaire language. The constructor lays out
 * the widgets first and then fills their models from the values QuestAppRepository holds, so the
 * current settings appear preselected. On "cmd.ok", changed choices are written back as
 * preferences. A new application language also brings a notice that a restart is needed, and a new
 * questionnaire language is passed on to the editor panel. Any other command just hides the
 * dialog.
 */
package de.dalvorio.mQuest.questCore.gui;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.questCore.MQuestUIManager;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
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

public class LanguageSettingsPanel extends CXPanelForSkeleton
{

    private static final long     serialVersionUID            = 1182329860308L;

    /**
     * Marker for action command
     */
    public static final String    LANGUAGE_SETTINGS_ACTION    = "language_settings.cmd";

    /**
     * Keys stored in the application chooser's model and in the "applicationLanguage" preference;
     * any other stored value is treated as English.
     */
    private static final String   APP_LANG_EN                 = "en";
    private static final String   APP_LANG_DE                 = "de";

    /**
     * Whether or not to provide the choice for the questionnaire's default language.
     */
    private boolean               isEditQuestionnaireDefaultLanguage;

    private JLabel                appLabel;

    private JLabel                treeLabel;

    private CXComboBox            appLanguageChooser;

    private CXComboBox            treeLanguageChooser;

    /**
     * Read in fill; it picks the preselected application entry and the fallback questionnaire
     * entry.
     */
    String                        appLanguage;

    /**
     * Maps language display names to language codes.
     */
    HashMap<String, String>       languages;

    /**
     * Cast to EditorUIPanel when a new questionnaire language is confirmed, so with the flag set
     * it must be of that type.
     */
    private UIPanel               uiPanel;

    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

    /**
     * initComponents must run before fill, because fill installs models into the choosers it
     * creates. The questionnaire chooser exists only when the flag is true, and fill checks the
     * same flag.
     */
    public LanguageSettingsPanel(boolean isEditQuestionnaireDefaultLanguage, UIPanel uiPanel)
    {
        this.isEditQuestionnaireDefaultLanguage = isEditQuestionnaireDefaultLanguage;
        this.uiPanel = uiPanel;
        initComponents();
        fill();
    }

    private void fill()
    {
        appLanguage = QuestAppRepository.getApplicationLanguage();

        Locale localGerman = new Locale(APP_LANG_DE);
        Locale localEnglish = new Locale(APP_LANG_EN);
        CXComboBoxModel appModel = new CXComboBoxModel();
        // Each entry pairs a key with the language name in the default display locale, e.g. key
        // "de" shown as "German" under an English locale.
        appModel.addElement(APP_LANG_DE, localGerman.getDisplayLanguage());
        appModel.addElement(APP_LANG_EN, localEnglish.getDisplayLanguage());
        // A stored "de" preselects German; anything else, null included, preselects English.
        if (APP_LANG_DE.equals(appLanguage))
        {
            appModel.setSelectedItem(localGerman.getDisplayLanguage());
        }
        else
        {
            appModel.setSelectedItem(localEnglish.getDisplayLanguage());
        }
        appLanguageChooser.setModel(appModel);

        if (isEditQuestionnaireDefaultLanguage)
        {
            String defaultQuestLanguage = QuestAppRepository.getDefaultQuestionnaireLanguage();

            final Locale[] locales = Locale.getAvailableLocales();
            languages = new HashMap<String, String>();
            // Keys are display names in the application locale and values are locale codes such as
            // "de_DE". When two locales share a display name, the later one overwrites the earlier
            // code.
            for (final Locale locale : locales) // get all available languages, with their locale names
            {
                String languageName = locale.getDisplayName(MQuestUIManager.getApplicationLocate());
                String languageCode = locale.toString();
                if ((languageName != null) && (languageCode != null))
                {
                    languages.put(languageName, languageCode);
                }
            }
            // The map passes through I18NHelper.addOtherLanguages before the list is built, so
            // entries it holds afterwards are offered as well.
            I18NHelper.addOtherLanguages(languages);

            String languageToSelect = null;
            Vector<String> languageDisplayNames = new Vector<String>();
            // Remembers the display name whose code equals the stored default questionnaire
            // language; a null stored value matches nothing.
            for (Map.Entry<String, String> language : languages.entrySet())
            {
                if (language.getValue().equals(defaultQuestLanguage))
                {
                    languageToSelect = language.getKey();
                }
                languageDisplayNames.add(language.getKey());
            }

            // String natural order is case-sensitive, so names starting with a capital letter sort
            // before lower-case ones.
            Collections.sort(languageDisplayNames); // naturally order list elements

            CXComboBoxModel model = new CXComboBoxModel();
            for (String displayName : languageDisplayNames)
            {
                model.addElement(displayName);
            }

            // Without a match, the chooser falls back to the display name of plain "de" or "en",
            // following the application language, e.g. "German" under an English application
            // locale.
            if (languageToSelect == null)
            {
                languageToSelect = new Locale(APP_LANG_DE.equals(appLanguage) ? APP_LANG_DE : APP_LANG_EN)
                        .getDisplayName(MQuestUIManager.getApplicationLocate());
            }
            // The selection is a display name; actionPerformed maps it back to a code through
            // languages.
            model.setSelectedItem(languageToSelect);
            treeLanguageChooser.setModel(model);
        }
    }

    private void initComponents()
    {

        // Two-column grid: labels in column 0 and choosers in column 1. Row 0 holds the
        // application language and row 1 the questionnaire language, and equal weightx lets both
        // columns share extra width.
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;

        appLabel = new JLabel();

        appLabel.setText(CXResourceBundleEnumApp.menuI18N.getString("application_language"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(appLabel, gridBagConstraints);

        appLanguageChooser = new CXComboBox();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(appLanguageChooser, gridBagConstraints);

        if (isEditQuestionnaireDefaultLanguage)
        {

            treeLabel = new JLabel();

            treeLabel.setText(CXResourceBundleEnumApp.menuI18N.getString("default_questionnaire_language"));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 0.5;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            add(treeLabel, gridBagConstraints);

            treeLanguageChooser = new CXComboBox();
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 0.5;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            add(treeLanguageChooser, gridBagConstraints);
        }
    }

    /**
     * Takes either an ActionEvent, whose action command is used, or any other object, whose
     * toString is the command. A null argument changes nothing and leaves the dialog open.
     */
    protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg)
    {
        String cmd = null;
        if (actionCommand != null)
        {
            if (actionCommand instanceof ActionEvent)
            {
                cmd = ((ActionEvent) actionCommand).getActionCommand();
            }
            else
            {
                cmd = actionCommand.toString();
            }
        }
        if (cmd != null)
        {
            if (cmd.equals("cmd.ok"))
            {
                String currentAppLanguage = QuestAppRepository.getApplicationLanguage();
                // The key "de" or "en" is compared with the stored value, so the preference is
                // written and the notice shown only when it differs.
                String selectedAppLanguage = (String) appLanguageChooser.getSelectedKey();

                if (!selectedAppLanguage.equals(currentAppLanguage))
                {
                    new QuestAppRepository().storePreference("applicationLanguage", selectedAppLanguage);
                    JOptionPane.showMessageDialog(this, getSwitchAppLangInfo(selectedAppLanguage), "Information",
                            JOptionPane.INFORMATION_MESSAGE);
                }

                if (isEditQuestionnaireDefaultLanguage)
                {
                    // The chosen display name is turned back into a code via languages. When that
                    // code is missing or differs from the stored default, the preference is
                    // written and the editor panel is told.
                    String selectedQnnaireLanguage = treeLanguageChooser.getSelectedItem().toString();
                    String selectedQnnaireLanguageCode = languages.get(selectedQnnaireLanguage);
                    String currentQnnaireLanguage = QuestAppRepository.getDefaultQuestionnaireLanguage();
                    if (selectedQnnaireLanguageCode == null
                            || !selectedQnnaireLanguageCode.equals(currentQnnaireLanguage))
                    {
                        new QuestAppRepository().storePreference("defaultQuestionnaireLanguage",
                                selectedQnnaireLanguageCode);
                        ((EditorUIPanel) uiPanel).action_changeQuestionnaireDefaultLanguage();
                    }
                }

                dlg.setVisible(false);
            }
            else
            {
                dlg.setVisible(false);
            }
        }

    }
    
    /**
     * The notice is worded in the newly selected language, not the one the UI shows now; any key
     * other than "de" gets the English text.
     */
    private String getSwitchAppLangInfo(String lang)
    {
        if (APP_LANG_DE.equals(lang))
        {
            return "Um die Einstellungen zu \u00fcbernehmen, ist ein Neustart der Anwendung erforderlich.";
        }
        else 
        {
            return "Please restart the application in order to apply the settings.";
        }
    }

}
