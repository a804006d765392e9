/*
 * Collects localized descriptions of settings removed from a questionnaire. It keeps two views
 * that are fed by the same add calls: a flat list, where each entry names the question and what
 * was removed, and a per-question text that holds only the removed parts. Each add method builds
 * both texts from resource bundle keys and then updates both views, so the two stay in step.
 */
package de.dalvorio.mQuest.questAdmin.monkeytest;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GenerateResultsModificationModel {

    private static final String MODIFICATIONS_PER_QUESTION_SEPERATOR = "; ";
    private List<String> modifications = new Vector<String>();
    /**
     * Keyed by question id; each value holds the what-texts of that question joined with the
     * separator, in call order.
     */
    private Map<Integer, String> modificationsOnQuestion = new HashMap<Integer, String>();

    public void addRemovedCondition(QuestionWrapper qnWrapper, QuestionWrapper gotoQnWrapper, String conditionType) {
        String condTypeI18nText = CXResourceBundleEnumApp.conditiontypesI18N.getString(conditionType);
        String i18nModificationTextAt = CXResourceBundleEnumApp.QuestAdminI18N.getString("generate_results_removed_setting_at", qnWrapper.getProseText());
        String i18nModificationTextWhat = CXResourceBundleEnumApp.QuestAdminI18N.getString("generate_results_removed_condition_what", condTypeI18nText, gotoQnWrapper.getProseText());
        modifications.add(i18nModificationTextAt + " " + i18nModificationTextWhat);
        addToModificationsOnQuestionMap(qnWrapper, i18nModificationTextWhat);
    }

    public void addDisabledACL(QuestionWrapper qnWrapper) {
        String i18nModificationTextAt = CXResourceBundleEnumApp.QuestAdminI18N.getString("generate_results_removed_setting_at", qnWrapper.getProseText());
        String i18nModificationTextWhat = CXResourceBundleEnumApp.QuestAdminI18N.getString("generate_results_removed_acl_required_what", new String[0]);
        modifications.add(i18nModificationTextAt + " " + i18nModificationTextWhat);
        addToModificationsOnQuestionMap(qnWrapper, i18nModificationTextWhat);
    }

    /**
     * Appends to any existing text for the question, so calls with texts A and then B on question
     * 7 leave "A; B"; the first call adds no separator.
     */
    private void addToModificationsOnQuestionMap(QuestionWrapper qnWrapper, String i18nModificationTextWhat) {
        String modification4Question = "";
        if (modificationsOnQuestion.containsKey(qnWrapper.getId())) {
            modification4Question = modificationsOnQuestion.get(qnWrapper.getId()) + MODIFICATIONS_PER_QUESTION_SEPERATOR;
        }
        modification4Question = modification4Question + i18nModificationTextWhat;
        modificationsOnQuestion.put(qnWrapper.getId(), modification4Question);
    }

    /**
     * Returns the live list, so callers see later additions and can change it.
     */
    public List<String> getModifications() {
        return modifications;
    }

    /**
     * Gives an empty string, not null, for a question with no recorded modification.
     */
    public String getModifications4Question(int questId) {
        String result = "";
        if (modificationsOnQuestion.containsKey(questId)) {
            result = modificationsOnQuestion.get(questId);
        }
        return result;
    }

}
