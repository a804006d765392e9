/*
 * Builds a language settings dialog with two choice groups: questioning languages, taken from the
 * client business logic or, when that returns null, from a space-separated configuration string;
 * and application languages, split from another space-separated string. Each append returns a
 * choice index, which is mapped to its language code, because the groups show full display names
 * rather than codes. The saved property values are preselected, and saveData writes the chosen
 * codes back through the same properties DAO. The choice groups and index maps are created in init
 * and read later by saveData, clear and customAction.
 */
package de.dalvorio.mQuest.me.gui.conf;

import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.QningStarter;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Dialog for configuring the application and questioning language
 */
public class LanguageDialog extends AbstractConfigDialog {

    /**
     * application language
     */
    private XChoiceGroup appLanguage;
    /**
     * Application language as read in init, normalised to "" when missing. customAction compares
     * the current choice against it to decide whether the language actually changed.
     */
    private String savedAppLanguage;
    /**
     * questioning language
     */
    private XChoiceGroup qningLanguage;
    /**
     * starts the questioning
     */
    private QningStarter qningStarter;
    /**
     * which qning to start
     */
    private String qningName = null;

    /**
     * Both maps use Integer keys holding the index returned by XChoiceGroup.append, with the
     * language code as value. They are rebuilt empty on every init so stale indexes from an
     * earlier build do not remain.
     */
    private Hashtable indexToQningLanguageCode;
    private Hashtable indexToAppLanguageCode;

    /**
     * Creates a new instance
     */
    public LanguageDialog() {
        super("", false);
    }

    protected void init() {
        indexToQningLanguageCode = new Hashtable();
        indexToAppLanguageCode = new Hashtable();
        setTitle(I18NTexts.getI18NText("START_SCREEN_LANGUAGE_CONF_COMMAND_LABEL"));
        String appLanguages = MQuestConfiguration.appLanguages;

        // determine all qnire languages
        String[] qningLanguages = MQuestAdminBaseFactory.getInstance().getMQuestClientBaseBL().getAllQnnaireLanguages();

        // if qnnaire languages could not be determined, use the
        // languages in the configuration
        if (qningLanguages == null) {
            // Splits at each space: for "de en fr" the loop adds "de" and "en". The remaining "fr"
            // has no space left, so it is added by the check after the loop.
            String qningLanguagesFromBundle = MQuestConfiguration.qningLanguages;
            int i = qningLanguagesFromBundle.indexOf(" ");
            Vector languages = new Vector();
            String language;

            while (i != -1) {
                language = qningLanguagesFromBundle.substring(0, i);
                languages.addElement(language);

                if (i <= qningLanguagesFromBundle.length() - 1) {
                    qningLanguagesFromBundle = qningLanguagesFromBundle.substring(i + 1);
                } else {
                    qningLanguagesFromBundle = "";
                }

                i = qningLanguagesFromBundle.indexOf(" ");
            }

            if (!qningLanguagesFromBundle.equals("")) {
                languages.addElement(qningLanguagesFromBundle);
            }
            // Copying into an array lets the loop further down treat both sources the same way.
            qningLanguages = new String[languages.size()];
            languages.copyInto(qningLanguages);
        }

        appLanguage = XChoiceGroup.createNewInstance(I18NTexts.getI18NText("CONFIG_DIALOG_APP_LANGUAGE_FIELD_LABEL"), 1);
        int index = appLanguages.indexOf(" ");
        int idx;
        // A null or empty saved value becomes "", which matches no language code. idxToSelect then
        // stays 0 and the first entry is preselected.
        savedAppLanguage = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE,true, true);
        if (StringUtil.isNullOrEmptyString(savedAppLanguage)) {
            savedAppLanguage = "";
        }
        int idxToSelect = 0;
        while (index != -1) {
            String language = appLanguages.substring(0, index);
            String languageDisplayName = AbstractEnvAdaptorFactory.getInstance().getFullLangauageSpec(language);
            idx = appLanguage.append(languageDisplayName, null);
            indexToAppLanguageCode.put(new Integer(idx), language);
            if (savedAppLanguage.equals(language)) {
                idxToSelect = idx;
            }

            if (index <= appLanguages.length() - 1) {
                appLanguages = appLanguages.substring(index + 1);
            } else {
                appLanguages = "";
            }

            index = appLanguages.indexOf(" ");
        }

        // Handles the last token, which has no trailing space, or the whole string when it
        // contains no space at all.
        if (!appLanguages.equals("")) {
            idx = appLanguage.append(AbstractEnvAdaptorFactory.getInstance().getFullLangauageSpec(appLanguages), null);
            indexToAppLanguageCode.put(new Integer(idx), appLanguages);
            if (savedAppLanguage.equals(appLanguages)) {
                idxToSelect = idx;
            }
        }
        if (appLanguage != null) {
            appLanguage.setSelectedIndex(idxToSelect, true);
        }

        qningLanguage = XChoiceGroup.createNewInstance(I18NTexts.getI18NText("CONFIG_DIALOG_QNING_LANGUAGE_FIELD_LABEL"),1);
        String savedQningLanguage = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.QUESTIONING_LANGUAGE,true, true);
        if (StringUtil.isNullOrEmptyString(savedQningLanguage)) {
            savedQningLanguage = "";
        }
        idxToSelect = 0;
        // If the same code appears twice, the later index wins as the selection, since every match
        // overwrites idxToSelect.
        if (qningLanguages != null) {
            for (int i = 0; i < qningLanguages.length; i++) {
                String languageDisplayName = AbstractEnvAdaptorFactory.getInstance().getFullLangauageSpec(qningLanguages[i]);
                idx = qningLanguage.append(languageDisplayName, null);
                indexToQningLanguageCode.put(new Integer(idx), qningLanguages[i]);
                if (savedQningLanguage.equals(qningLanguages[i])) {
                    idxToSelect = idx;
                }
            }
        }

        // The questioning group is only added to the form when it has entries. saveData checks the
        // same size condition, so an empty group is never read. It is appended before the
        // application group, so it appears first.
        if ((qningLanguage != null) && (qningLanguage.size() > 0)) {
            qningLanguage.setSelectedIndex(idxToSelect, true);
            append(qningLanguage);
        }
        append(appLanguage);
    }

    protected void loadData() {
    }

    protected void saveData() {
        if (appLanguage != null) {
            int idx = appLanguage.getSelectedIndex();
            // The selected index is turned back into a language code through the map filled in
            // init, and that code is stored, not the display name.
            String selectedLang = (String) indexToAppLanguageCode.get(new Integer(idx));
            AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, selectedLang,true);
        }

        if (qningLanguage != null && qningLanguage.size() > 0) {
            int idx = qningLanguage.getSelectedIndex();
            String selectedLang = (String) indexToQningLanguageCode.get(new Integer(idx));
            AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.QUESTIONING_LANGUAGE, selectedLang,true);
        }
    }

    protected MessageForm validate() {
        return null;
    }

    protected void clear() {
        // Resets both groups to their first entry, which is the same default used when no saved
        // value matched.
        appLanguage.setSelectedIndex(0, true);
        qningLanguage.setSelectedIndex(0, true);
    }

    protected void customAction() {
        // With a starter set, closing the dialog starts the named questioning and skips the change
        // check. Otherwise the current application choice is compared with the value loaded in
        // init. If it differs, a message form is shown that leads back to prevDisplayable. If it
        // is unchanged, the previous screen is shown directly.
        if (qningStarter != null) {
            qningStarter.startQning(qningName);
        } else {
            int idx = appLanguage.getSelectedIndex();
            String selectedLang = (String) indexToAppLanguageCode.get(new Integer(idx));
            if (!selectedLang.equals(savedAppLanguage)) {
                MessageForm.showMessageForm(I18NTexts.getI18NText("CONFIG_DIALOG_APP_LANGUAGE_CHANGE_TITLE"),
                        I18NTexts.getI18NText("CONFIG_DIALOG_APP_LANGUAGE_CHANGE_MES"),
                        4, prevDisplayable, false);
            } else {
                XDisplay.setCurrent(prevDisplayable);
            }
        }
    }

    /**
     * Sets the QningStarter to start a questioning and the namer of the questioning
     *
     * @param qningS QningStarter to start a qnng
     * @param qning The namer of a qnng to start after the dialog is closed
     */
    public void setQningStarter(QningStarter qningS, String qning) {
        // A non-null starter changes what customAction does: it starts the questioning instead of
        // handling the application-language change.
        qningStarter = qningS;
        qningName = qning;
    }
}
