package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questEditor.generic.ComboBoxEntry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p><code>ReferenceCBCreator</code> is used to create a combo box model which
 * contains all possible references to questions and special references.</p>
 */
public class ReferenceCBCreator {

    private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
    private final String lang;
    private final Hashtable<Integer, Integer> questionIdMap, answerIdMap;
    private final HashSet<QuestionnaireElement> elements;
    private boolean includeEndOfCurrentChapter = false;
    private boolean includeGotoChapteroverview = false;
    private boolean includeEndOfQning = false;
    private boolean onlyIfHasAnswer = false;
    private Integer questionID = null;
    private int currentConditionType = 0;

    /**
     * <p><code>ReferenceCBCreator</code> creates a new instance which generates
     * the CX ComboBox model. To generate the model just call the
     * <code>getQuestionCBModel</code> method with the approriate settings.</p>
     *
     * @param lang the string of the current language.
     * @param questionIdMap the map that associates question gui ids with their database ids.
     * @param answerIdMap the map that associates answers gui ids with their database ids.
     * @param elements the set of questionnaire elements of this questionnaire.
     */
    public ReferenceCBCreator(String lang,
            Hashtable<Integer, Integer> questionIdMap,
            Hashtable<Integer, Integer> answerIdMap,
            HashSet<QuestionnaireElement> elements) {
        this.lang = lang;
        this.questionIdMap = questionIdMap;
        this.answerIdMap = answerIdMap;
        this.elements = elements;
    }

    /**
     * <p><code>getQuestionCBModel</code> retuns the JComboBox model of the settings
     * configured for this questionnaire element reference combo box.</p>
     *
     * @return <code>CXComboBoxModel</code> with the settings configured for this
     *         questionnaire element reference combo box.
     */
    public CXComboBoxModel getQuestionCBModel() {
        final CXComboBoxModel model = new CXComboBoxModel();
        String text;
        // Only question elements with element type 1 become entries.
        Vector<ComboBoxEntry> entries = new Vector<ComboBoxEntry>(elements.size());

        // add all questions
        for (QuestionnaireElement element : elements) {
            if (element.getType() == 1) {
                if (onlyIfHasAnswer) {
                    // When onlyIfHasAnswer is set, the user object of a type 1 element is cast to
                    // Question. Any other object type fails with ClassCastException.
                    Question question = (Question) element.getUserObject();
                    if (!QuestionType.hasAnwers(question.getType())) {
                        continue;
                    }
                }
                text = QuestGuiHelper.questionnaireElementToString(element, lang, questionIdMap, answerIdMap);
                entries.addElement(new ComboBoxEntry(text, element.getId()));
            }
        }
        // Sorting by ComboBoxEntry's natural order keeps the combo box order independent of the
        // HashSet iteration order.
        Collections.sort(entries);
        for (ComboBoxEntry entry : entries) {
            // questionID stays null until setQuestionID is called. Until then no entry gets
            // special treatment.
            if (questionID != null && questionID == entry.getId()) {
                // the current question is shown depending on the condition type
                if (currentConditionType == 2) {
                    // For condition type 2 the current question keeps its id but shows the
                    // "current_question" label.
                    model.addElement(String.valueOf(entry.getId()), bundle.getString("current_question"));
                } else if (currentConditionType == 3) {
                    model.addElement(String.valueOf(entry.getId()), entry.getText());
                } else if (currentConditionType == 1) {
                    // For condition type 1 the current question is replaced by the skip entry with
                    // key -1. For any other type, including the default 0, the current question is
                    // left out.
                    model.addElement(String.valueOf(-1), bundle.getString("skip"));
                }
                // The end-of-current-chapter entry (key -3) is placed right after the current
                // question's slot. It appears only if questionID matches one of the listed
                // entries.
                if (includeEndOfCurrentChapter) {
                    //  add special end of chapter if requried
                    model.addElement(String.valueOf(-3), bundle.getString("end_of_current_chapter"));
                }
            } else {
                model.addElement(String.valueOf(entry.getId()), entry.getText());
            }
        }

        // add special end of chapter if requried
        if (includeGotoChapteroverview) {
            // Both this entry and the end-of-questioning entry use key -2.
            model.addElement(String.valueOf(-2), bundle.getString("end_of_chapter"));
        }

        // add special end of questioning if required
        if (includeEndOfQning) {
            model.addElement(String.valueOf(-2), bundle.getString("end_of_qning"));
        }

        return model;
    }

    /**
     * <p><code>setIncludeGotoChapteroverview</code> specificies whether the
     * go to chapter overview option shall be included in the reference list.</p>
     *
     * @param includeGotoChapteroverview if <code>true</code> the go to chapter option
     *                                   will be included, if <code>false</code> not.
     */
    public void setIncludeGotoChapteroverview(boolean includeGotoChapteroverview) {
        this.includeGotoChapteroverview = includeGotoChapteroverview;
    }

    /**
     * <p><code>setIncludeEndOfQning</code> specificies whether the
     * end of questioning option shall be included in the reference list.</p>
     *
     * @param includeEndOfQning if <code>true</code> the end of questioning option
     *                          will be included, if <code>false</code> not.
     */
    public void setIncludeEndOfQning(boolean includeEndOfQning) {
        this.includeEndOfQning = includeEndOfQning;
    }

    /**
     * <p><code>setOnlyIfHasAnswer</code> specificies whether the
     * only questions with answers shall be included in the reference list.</p>
     *
     * @param onlyIfHasAnswer if <code>true</code> the only questions with answers
     *                        will be included, if <code>false</code> all will be
     *                        included.
     */
    public void setOnlyIfHasAnswer(boolean onlyIfHasAnswer) {
        this.onlyIfHasAnswer = onlyIfHasAnswer;
    }

    /**
     * <p><code>setQuestionID</code> specifies the questions ID whose option
     * shall be special treated
     *
     * @param id the id of the question which is special treated.
     */
    public void setQuestionID(int id) {
        this.questionID = id;
    }

    /**
     * <p><code>setCurrentConditionType</code> specifies the conditions type whose current option
     * shall be special treated
     *
     * @param currentConditionType
     */
    public void setCurrentConditionType(int currentConditionType) {
        this.currentConditionType = currentConditionType;
    }

    /**
     * <p><code>setIncludeEndOfCurrentChapter</code> specifies whether the
     * end_of_current_chapter option shall be included or not.
     *
     * @param includeEndOfChapter whether the end_of_current_chapter shall be included or not.
     */
    public void setIncludeEndOfCurrentChapter(boolean includeEndOfChapter) {
        this.includeEndOfCurrentChapter = includeEndOfChapter;
    }
}
