/*
 * Builds the survey forms shown before questioning starts and applies the answers given on them.
 * For rotation choices it builds a global form and per-chapter manual forms, and a language prompt
 * when the questionnaire has several languages. buildPreQningForms stores the ordered list in the
 * questioning state, and getNextSurveyForm walks it by each form's formIdx. On each step,
 * getNextSurveyForm first passes the shown form to the handler for its type, which writes the
 * chosen rotation or language through the property DAO and sets whether the next form may follow.
 * When the list runs out it is cleared in the stored state, so these forms are not offered again.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationItem;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationSchedule;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.surveyformFramework.businesslogic.model.BSurveyField;
import de.dalvorio.mQuest.base.surveyformFramework.businesslogic.model.BSurveyForm;
import de.dalvorio.mQuest.base.surveyformFramework.businesslogic.model.BSurveyFormCmd;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyForm;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyFormAction;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyFormCmd;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyFormField;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.SurveyFormTypes;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SurveyFormBL {

    /**
     * Gives access to the DAOs and to the questioning-state logic; each method looks them up
     * through it on every call.
     */
    private final DependencyInjection di;

    public SurveyFormBL(DependencyInjection di) {
        this.di = di;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ///// Questionnaire language management

    public void checkAndSetQnnaireLanguage(String language, IQuestioningState qningState, IBQuestionnaire questionnaire) {
        // The questionnaire's current language wins over the requested one, so the state and the
        // app always end up with questionnaire.getCurrentLanguage(), whichever language was passed
        // in.
        if (!questionnaire.getCurrentLanguage().equals(
                language)) {
            language = questionnaire.getCurrentLanguage();
        }
        qningState.setLanguage(language);
        setAppLanguage(language);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ///// Build PreQningForms

    public void buildPreQningForms(IQuestioningState qningState) {
        // Form order is fixed: the global rotation form first, then the manual rotation forms in
        // chapter order, then the language prompt last.
        Vector formsList = new Vector();
        SortedHashtable chapters = qningState.getBQuestionnaire().getChapters();

        // With no chapters no rotation form is built, but the language prompt can still be added
        // below.
        if (chapters != null && chapters.size() > 0) {
            buildRotationScheduleForms(qningState.getBQuestionnaire(), chapters, formsList);
        }

        // The language prompt is built only when the configuration asks for it and there is a real
        // choice, meaning two or more languages.
        if (MQuestConfiguration.prePromptQningLanguage && qningState.getBQuestionnaire().getLanguages().length > 1) {
            BSurveyForm surveyForm = buildQningLanguageSelectionForm(qningState);
            formsList.addElement(surveyForm);
        }

        // preset forms with formIdx
        for (int i = 0; i < formsList.size(); i++) {
            ((BSurveyForm) formsList.elementAt(i)).setFormIdx(i);
        }

        // Replaces any earlier list; getNextSurveyForm later reads it by the formIdx values set
        // above.
        qningState.setPreQningForms(formsList);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Rotation Schedules of questionnaire

    private void buildRotationScheduleForms(IBQuestionnaire questionnaire, SortedHashtable chapters, Vector formsList) {
        // Build a form if there is an global rotation (of questionnaire)
        BRotationSchedule maxGlobalRotationSchedule = getMaxGlobalRotationSchedule(chapters);
        // At most one global form is built, even if several chapters carry a global rotation
        // schedule.
        if (maxGlobalRotationSchedule != null) {
            BSurveyForm bSurveyForm = buildSurveyForm4RotationSchedule(questionnaire, maxGlobalRotationSchedule, true);
            bSurveyForm.setSurveyFormType(SurveyFormTypes.GLOBAL_ROTATION_FORM_ACTION);
            formsList.addElement(bSurveyForm);
        }

        // Build for all rotations within chapters a form
        BRotationSchedule[] rotationSchedules = getManualRotationSchedules(chapters);
        if (rotationSchedules != null && rotationSchedules.length > 0) {
            // One manual form per chapter with a manual schedule; the returned array is never
            // null, so an empty one adds nothing.
            for (int i = 0; i < rotationSchedules.length; i++) {
                BSurveyForm bSurveyForm = buildSurveyForm4RotationSchedule(questionnaire, rotationSchedules[i], false);
                bSurveyForm.setSurveyFormType(SurveyFormTypes.MANUAL_ROTATION_FORM_ACTION);
                formsList.addElement(bSurveyForm);
            }
        }
    }

    /**
     * Picks the global schedule (type 5) with the most rotation items; the strict greater-than
     * keeps the first one found on a tie. For item counts 3, 5, 5 in enumeration order, the first
     * schedule with 5 items is returned. It returns null when no chapter has a global schedule.
     */
    private BRotationSchedule getMaxGlobalRotationSchedule(Hashtable chapters) {
        Enumeration chapterElements = chapters.elements();
        BRotationSchedule maxRotationSchedules = null;
        while (chapterElements.hasMoreElements()) {
            IBChapter chp = (IBChapter) chapterElements.nextElement();
            // type 5: global rotation
            if (chp.getRotationsSchedule() != null && chp.getRotationsSchedule().getType() == 5) {
                if (maxRotationSchedules == null
                        || (maxRotationSchedules != null && chp.getRotationsSchedule().getRotationItems().length > maxRotationSchedules.getRotationItems().length))

                {
                    maxRotationSchedules = chp.getRotationsSchedule();
                }
            }
        }
        return maxRotationSchedules;
    }

    /**
     * Walks the chapters by index through getElementAt, so the result keeps the table's order;
     * chapters without a schedule or with another type are skipped.
     */
    private BRotationSchedule[] getManualRotationSchedules(SortedHashtable chapterTable) {
        Vector manualSchedules = new Vector();
        for (int i = 0; i < chapterTable.size(); i++) {
            IBChapter chp = (IBChapter) chapterTable.getElementAt(i);
            if (chp.getRotationsSchedule() != null) {
                // type 1: manual rotation
                if (chp.getRotationsSchedule().getType() == 1) {
                    manualSchedules.addElement(chp.getRotationsSchedule());
                }
            }
        }
        // The array is sized from the vector, so it is empty rather than null when no manual
        // schedule exists.
        BRotationSchedule[] rotationSchedules = new BRotationSchedule[manualSchedules.size()];
        manualSchedules.copyInto(rotationSchedules);
        return rotationSchedules;

    }

    /**
     * Layout shared with the handlers: field 0 holds the message and field 1 the choices, one for
     * each rotation item. There is a single confirm command. The global flag only changes the
     * message text.
     */
    private BSurveyForm buildSurveyForm4RotationSchedule(IBQuestionnaire questionnaire, BRotationSchedule rotationSchedule, boolean globalRotationSelection) {
        IMQuestPropertiesDAO propertyDao = di.dao().propertyDao();
        BSurveyForm bSurveyForm = new BSurveyForm();

        ISurveyFormField[] surveyFormFields = new ISurveyFormField[2];
        ISurveyFormCmd[] surveyFormCmds = new ISurveyFormCmd[1];

        BSurveyField messageSurveyField = new BSurveyField();
        messageSurveyField.setType(10);
        BSurveyField choicesSurveyField = new BSurveyField();
        choicesSurveyField.setType(1);

        // Set message text of this form
        IBChapter chapterOfSchedule = questionnaire.getChapter(rotationSchedule.getChapterId());
        if (globalRotationSelection) {
            messageSurveyField.setValue(propertyDao.getI18NText("ROTATION_GLOBAL_SELECT_MESSAGE") + "\n");
        } else {
            messageSurveyField.setValue(propertyDao.getI18NText("ROTATION_SELECT_MESSAGE") + "\"" + chapterOfSchedule.getName() + "\"\n\n");
        }

        surveyFormFields[0] = messageSurveyField;

        BRotationItem[] rotItems = rotationSchedule.getRotationItems();
        String[] items = new String[rotItems.length];
        for (int j = 0; j < rotItems.length; j++) {
            // Each choice is the translated label followed by the item's rotation id; for a
            // rotation id of 2 it reads as the label text with 2 appended. The position of a
            // choice, not its rotation id, is what the handler later stores.
            items[j] = propertyDao.getI18NText("ROTATION_SELECT_LABEL") + rotItems[j].getRotationId();
        }
        choicesSurveyField.setChoices(items);

        surveyFormFields[1] = choicesSurveyField;

        bSurveyForm.setFormFields(surveyFormFields);

        bSurveyForm.setTitle(propertyDao.getI18NText("ROTATION_SELECT_LABEL"));
        // The chapter id becomes the form id; the manual rotation handler builds its property key
        // from the form id.
        bSurveyForm.setId(rotationSchedule.getChapterId());

        BSurveyFormCmd surveyFormCmd = new BSurveyFormCmd(2, propertyDao.getI18NText("ROTATION_CONFIRM_CMD"), 1);
        surveyFormCmds[0] = surveyFormCmd;
        bSurveyForm.setCommands(surveyFormCmds);

        return bSurveyForm;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Questionnaire languages

    private BSurveyForm buildQningLanguageSelectionForm(IQuestioningState qningState) {
        IMQuestPropertiesDAO propertyDao = di.dao().propertyDao();
        BSurveyForm bSurveyForm = new BSurveyForm();

        ISurveyFormField[] surveyFormFields = new ISurveyFormField[2];
        ISurveyFormCmd[] surveyFormCmds = new ISurveyFormCmd[1];

        BSurveyField messageSurveyField = new BSurveyField();
        messageSurveyField.setType(10);
        BSurveyField choicesSurveyField = new BSurveyField();
        choicesSurveyField.setType(1);

        messageSurveyField.setValue(propertyDao.getI18NText("QUESTIONING_LANG_SWITCH_LABEL") + "\n");

        surveyFormFields[0] = messageSurveyField;

        // The choices are the questionnaire's language codes as they stand, so the chosen text can
        // be used directly as the new language.
        String[] items = qningState.getBQuestionnaire().getLanguages();
        choicesSurveyField.setChoices(items);
        // Preselects the entry equal to the state's current language. With languages de, en, fr
        // and current en, the marks are 0, 1, 0. If none matches, nothing is preselected.
        int[] preChoice = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            if (qningState.getLanguage().equals(items[i])) {
                preChoice[i] = 1;
            } else {
                preChoice[i] = 0;
            }
        }
        choicesSurveyField.setChoosenIdx(preChoice);

        surveyFormFields[1] = choicesSurveyField;

        bSurveyForm.setFormFields(surveyFormFields);

        bSurveyForm.setTitle(propertyDao.getI18NText("QUESTIONING_LANG_SWITCH_TITLE"));
        // The fixed id -1 and the form type tell this prompt apart from the rotation forms.
        bSurveyForm.setId(-1);
        bSurveyForm.setSurveyFormType(SurveyFormTypes.QNING_LANG_PROMPT_FORM_ACTION);

        BSurveyFormCmd surveyFormCmd = new BSurveyFormCmd(2, propertyDao.getI18NText("OK_COMMAND_LABEL"), 1);
        surveyFormCmds[0] = surveyFormCmd;
        bSurveyForm.setCommands(surveyFormCmds);

        return bSurveyForm;
    }

    /**
     * Does nothing unless the configuration ties the app language to the questionnaire language.
     */
    public void setAppLanguage(String selectedLanguage) {
        if (MQuestConfiguration.changeAppLanguageInOrderToQnnaireLanguage) {
            // appLanguages is a space-separated list. A language not in it, or a missing list,
            // falls back to "en", so with "de en" configured a selection of "fr" becomes "en".
            Vector supportedLangs = StringUtil.string2Vector(MQuestConfiguration.appLanguages, ' ');
            if (supportedLangs == null || (supportedLangs != null && !supportedLangs.contains(selectedLanguage))) {
                selectedLanguage = "en";
            }

            // Set the application language variable at database
            di.dao().propertyDao().setUTF(
                    MQuestConfigurationKeys.APPLICATION_LANGUAGE, selectedLanguage, true);
            I18NTexts.setSystemLanguage(selectedLanguage);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ///// SurveyForm Actions

    public ISurveyForm getNextSurveyForm(long qningStateId, ISurveyForm currentShownForm) throws MQuestBusinessException {
        int preQningFormIdx = 0;
        IQuestioningState qningState = di.bl().qningStateBL().getQningState(qningStateId);

        if (currentShownForm != null) {
            BSurveyForm surveyForm = (BSurveyForm) currentShownForm;
            // Must run before isNextFormAvailable is read, because the handlers set that flag from
            // the answers.
            formActionHandler(surveyForm, qningStateId);

            if (surveyForm.isNextFormAvailable()) {
                preQningFormIdx = surveyForm.getFormIdx() + 1;
            } else {
                // Staying on the same index shows the same form again until a valid selection is
                // made.
                preQningFormIdx = surveyForm.getFormIdx();
            }
        }

        // An index past the end, or no list at all, ends the sequence.
        if (qningState.getPreQningForms() != null && qningState.getPreQningForms().size() > preQningFormIdx) {
            return (ISurveyForm) qningState.getPreQningForms().elementAt(preQningFormIdx);
        } else {
            // reset QningState to ensure that PreForms will never shown again on next call of BLs Method
            qningState.setPreQningForms(null);
            di.bl().qningStateBL().storeQningState(qningState);
            return null;
        }
    }

    private void formActionHandler(BSurveyForm surveyForm, long qningStateId) throws MQuestBusinessException {
        // A form type that matches none of the three branches is left untouched, so its next-form
        // flag keeps its earlier value.
        String actionType = surveyForm.getSurveyFormType();
        ISurveyFormAction action;

        if (SurveyFormTypes.GLOBAL_ROTATION_FORM_ACTION.equals(actionType)) {
            action = getSurveyFormAction(true);
            action.action(surveyForm);
        } else if (SurveyFormTypes.MANUAL_ROTATION_FORM_ACTION.equals(actionType)) {
            action = getSurveyFormAction(false);
            action.action(surveyForm);
        } else if (SurveyFormTypes.QNING_LANG_PROMPT_FORM_ACTION.equals(actionType)) {
            handleQningLanguageSelected(surveyForm, qningStateId);
        }
    }

    /**
     * Both rotation form types share one action; the flag only chooses where the selected index is
     * stored.
     */
    private ISurveyFormAction getSurveyFormAction(final boolean isGlobalRotationSelection) {
        return new ISurveyFormAction() {
            @Override
            public void action(BSurveyForm surveyForm) {
                ISurveyFormField[] iSurveyFields = surveyForm.getFormFields();

                for (int i = 0; i < iSurveyFields.length; i++) {
                    // Only choice fields (type 1) are looked at; the message field is skipped.
                    if (iSurveyFields[i].getType() == 1) {
                        // Check for selection of a rotation
                        int[] choices = iSurveyFields[i].getChoosenIdx();
                        boolean answerAvailable = false;
                        int choosenIndex = 0;
                        if (choices != null) {
                            for (int j = 0; j < choices.length; j++) {
                                // The first entry marked 1 is taken as the answer, and any later
                                // marks are ignored.
                                if (choices[j] == 1) {
                                    choosenIndex = j;
                                    answerAvailable = true;
                                    surveyForm.setNextFormAvailable(answerAvailable);
                                    break;
                                }
                            }
                        }

                        // Set the rotation at Database
                        if (answerAvailable) {
                            IMQuestPropertiesDAO propertyDao = di.dao().propertyDao();

                            if (isGlobalRotationSelection) {
                                // The global choice is stored under a fixed key and also as a
                                // global variable that counts from 1. Choosing the third entry
                                // stores index 2 and sets gvRotation to "3".
                                String id = "Global_Rotation";
                                propertyDao.setInt(id, choosenIndex, false);
                                propertyDao.setGlobalVarValue("gvRotation", String.valueOf(choosenIndex + 1));
                            } else {
                                // The key carries the form id, so each chapter keeps its own
                                // selection; form id 4 gives the key "Rotation4".
                                String id = "Rotation" + surveyForm.getSurveyFormId();
                                propertyDao.setInt(id, choosenIndex, false);
                            }
                        } else {
                            // A missing or empty selection blocks moving on, so the same form is
                            // returned again.
                            surveyForm.setNextFormAvailable(answerAvailable);
                        }
                    }
                }
            }
        };
    }

    private void handleQningLanguageSelected(BSurveyForm surveyForm, long qningStateId) throws MQuestBusinessException {
        ISurveyFormField[] formFields = surveyForm.getFormFields();
        // Assumes the layout from buildQningLanguageSelectionForm, with the choices in field 1 and
        // one mark per language.
        int[] choosenIdx = formFields[1].getChoosenIdx();

        int selectionIdx = -1;
        // The first entry marked 1 wins; -1 means nothing was chosen.
        for (int i = 0; i < choosenIdx.length; i++) {
            if (choosenIdx[i] == 1) {
                selectionIdx = i;
                break;
            }
        }

        if (selectionIdx >= 0) {
            String selectedLanguage = formFields[1].getChoices()[selectionIdx];
            IQuestioningState qningState = di.bl().qningStateBL().getQningState(qningStateId);

            // switch questionnaire language if it must be switched
            if (!qningState.getLanguage().equals(selectedLanguage) || !qningState.getBQuestionnaire().getCurrentLanguage().equals(selectedLanguage)) {
                qningState.setLanguage(selectedLanguage);
                // The questionnaire is fetched again in the new language and replaces the one held
                // by the state.
                IBQuestionnaire questionnaire = di.dao().questionnaireDao().getQuestionnaire(qningState.getQuestionnaireId(), selectedLanguage);
                qningState.setBQuestionnaire(questionnaire);

                // Set the questioning language variable at database
                di.dao().propertyDao().setUTF(
                        MQuestConfigurationKeys.QUESTIONING_LANGUAGE, selectedLanguage, true);
            }
            // switch SystemLanguage
            setAppLanguage(selectedLanguage);
            surveyForm.setNextFormAvailable(true);
        } else {
            // Without a selection the prompt is shown again on the next call.
            surveyForm.setNextFormAvailable(false);
        }
    }

}
