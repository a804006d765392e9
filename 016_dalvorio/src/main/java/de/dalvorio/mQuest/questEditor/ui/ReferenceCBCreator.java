/*
 * Builds a combo-box model that lists questions as reference targets, plus optional special
 * entries with negative ids. Options are set through the setters before getQuestionCBModel is
 * called. That method filters the question elements, renders each to text through QuestGuiHelper,
 * sorts the entries and adds them as id/text pairs. The entry matching the current question ID is
 * relabeled, replaced or dropped according to the condition type.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.generic.ComboBoxEntry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class ReferenceCBCreator {
    private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

    private final String lang;
    private final Hashtable<Integer, Integer> questionIdMap;
    private final Hashtable<Integer, Integer> answerIdMap;
    private final HashSet<QuestionnaireElement> elements;

    private boolean includeEndOfCurrentChapter = false;
    private boolean includeGotoChapteroverview = false;
    private boolean includeEndOfQning = false;
    private boolean onlyIfHasAnswer = false;
    private boolean onlyDndQuestions = false;
    /**
     * Id of the question being edited; while null, no entry gets the current-question treatment.
     */
    private Integer questionID = null;

    /**
     * Chooses how the current question appears: 2 shows a localized current-question label, 3 its
     * own text, 1 a skip entry with id -1. Any other value, including the default 0, leaves the
     * current question out of the list.
     */
    private int currentConditionType = 0;

    public ReferenceCBCreator(String lang, Hashtable<Integer, Integer> questionIdMap,
            Hashtable<Integer, Integer> answerIdMap, HashSet<QuestionnaireElement> elements) {
        this.lang = lang;
        this.questionIdMap = questionIdMap;
        this.answerIdMap = answerIdMap;
        this.elements = elements;
    }

    public CXComboBoxModel getQuestionCBModel() {
        CXComboBoxModel model = new CXComboBoxModel();

        Vector<ComboBoxEntry> entries = new Vector<>(elements.size());
        for (QuestionnaireElement element : elements){
            // Only elements of type 1 are taken, and their user object is cast to Question.
            if (element.getType() == 1) {

                Question question = (Question) (element)
                        .getUserObject();

                // leave out questions excluded by the answer and drag-and-drop filters
                if (!(onlyIfHasAnswer && !QuestionType
                        .hasAnwers(question.getType()))
                        && !(onlyDndQuestions && !QuestionType
                                .isTypeDragAndDrop(question.getType()))) {
                    String text = QuestGuiHelper.questionnaireElementToString(
                            element, lang, questionIdMap, answerIdMap);
                    entries.addElement(new ComboBoxEntry(text, element.getId()));
                }
            }
        }
        // Entries are ordered by ComboBoxEntry's natural ordering, so the model does not follow
        // the hash set's iteration order.
        Collections.sort(entries);
        
        for(ComboBoxEntry entry : entries){
            if (questionID != null
                    && questionID.intValue() == entry.getId()) {
                // this question is the current question
                if (currentConditionType == 2) {
                    model.addElement(String.valueOf(entry.getId()),
                                    bundle.getString("current_question"));
                } else if (currentConditionType == 3) { 
                    model.addElement(String.valueOf(entry.getId()),
                            entry.getText());
                } else if (currentConditionType == 1) {
                    // The skip entry takes the current question's place, using id -1 instead of
                    // the question's own id.
                    model.addElement(String.valueOf(-1),
                            bundle.getString("skip"));
                }
                // The end-of-current-chapter entry (-3) goes right after the current question's
                // slot, so it is added only when questionID matches a listed question.
                if(includeEndOfCurrentChapter) {
                    model.addElement(String
                            .valueOf(-3),
                            bundle.getString("end_of_current_chapter"));
                }
            } else {
                model.addElement(String.valueOf(entry.getId()), entry.getText());
            }
        }
        // This entry and the end-of-questionnaire entry both use id -2 and differ only in their
        // labels.
        if (includeGotoChapteroverview) {
            model
                    .addElement(String
                            .valueOf(-2),
                            bundle.getString("end_of_chapter"));
        }
        if (includeEndOfQning) {
            model.addElement(String
                    .valueOf(-2),
                    bundle.getString("end_of_qning"));
        }
        return model;
    }

    public void setIncludeGotoChapteroverview(boolean includeGotoChapteroverview) {
        this.includeGotoChapteroverview = includeGotoChapteroverview;
    }

    public void setIncludeEndOfQning(boolean includeEndOfQning) {
        this.includeEndOfQning = includeEndOfQning;
    }

    public void setOnlyIfHasAnswer(boolean onlyIfHasAnswer) {
        this.onlyIfHasAnswer = onlyIfHasAnswer;
    }

    public void setOnlyDndQuestions(boolean onlyDndQuestions) {
        this.onlyDndQuestions = onlyDndQuestions;
    }

    /**
     * Autoboxed into the Integer field, so once set it cannot be reset to null through this class.
     */
    public void setQuestionID(int id) {
        questionID = id;
    }

    public void setCurrentConditionType(int currentConditionType) {
        this.currentConditionType = currentConditionType;
    }

    public void setIncludeEndOfCurrentChapter(boolean includeEndOfChapter) {
        this.includeEndOfCurrentChapter = includeEndOfChapter;
    }

}
