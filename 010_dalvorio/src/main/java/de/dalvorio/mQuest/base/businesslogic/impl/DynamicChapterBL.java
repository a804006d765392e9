package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestRuntimeException;
import de.dalvorio.mQuest.base.businesslogic.model.BChapterChoice;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBChapterPreset;
import de.dalvorio.mQuest.base.businesslogic.model.IBChapterResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BChapterResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Provides operations on the in-memory model that are related to dynamic
 * chapters.
 */
public class DynamicChapterBL {

    static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.impl.DynamicChapterBL");

    // ----------------------------------------------------------------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------------------------------------------------------------

    private final DependencyInjection di;

    // ----------------------------------------------------------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------------------------------------------------------

    public DynamicChapterBL(DependencyInjection di) {
        this.di = di;
    }

    // ----------------------------------------------------------------------------------------------------------------------
    // Build dynamic chapter overview
    // ----------------------------------------------------------------------------------------------------------------------

    /**
     * Creates a question display showing an overview of all iterations of a
     * dynamic chapter.
     *
     * @param chapter The dynamic chapter
     */
    public IBChapter buildDynamicChapterOverview(IBChapter chapter) {
        // check precondition(s)
        Survey survey = di.model().survey();
        if (survey == null) {
            throw MQuestRuntimeException.Builder.modelNotAvailable();
        }

        List<DynamicChapterIteration> iterations = getDynamicChapterIterations(chapter.getChapterId(), survey.getResult());

        return buildDynamicChapterOverview(chapter, iterations, survey);
    }

    /**
     * Creates a question display showing an overview of specified iterations of
     * a dynamic chapter.
     *
     * @param chapter                    The dynamic chapter
     * @param dynamicChapterIterations   the iterations to include in the
     *                                   overview. Iterations are listed in
     *                                   list order unless sorting by state
     *                                   is configured for the chapter.
     * @param survey                     the current survey.
     */
    public IBChapter buildDynamicChapterOverview(IBChapter chapter, List<DynamicChapterIteration> dynamicChapterIterations, Survey survey) {
        IBQuestionnaire questionnaire = survey.getQuestionnaire();
        IMQuestPropertiesDAO propDAO = di.dao().propertyDao();
        // The passed chapter only supplies its id. All following changes go to the chapter
        // returned by the questionnaire DAO for the current language, and that chapter is
        // returned.
        chapter = di.dao().questionnaireDao().getChapter(questionnaire.getQuestionnaireId(), chapter.getChapterId(), questionnaire.getCurrentLanguage());
        if ((chapter.getText() == null) || (chapter.getText().length() == 0)) {
            chapter.setText(defaultOverviewText(chapter));
        }

        // getDynamicChapterActionConfirmation recognises the overview by this type.
        chapter.setType(104);

        IBChapterResponse response = new BChapterResponse();
        response.setSurveyElementId(chapter.getChapterId());

        chapter.setResponse(response);
        List<BChapterChoice> dynamicChapterIterationChoices = new ArrayList<BChapterChoice>();

        if (dynamicChapterIterations != null) {

            // Without this property the choices keep the order of the list passed in.
            if (ElementPropertiesReader.getBoolValue(chapter, "questioning_chapter_sort_dynamic_overview_by_state", false)) {
                DynamicChapterIteration.Sort.byState(dynamicChapterIterations);
            }

            boolean appendIterationState = SurveyModel.appendChapterState(chapter, di);

            for (DynamicChapterIteration iteration : dynamicChapterIterations) {
                BChapterChoice chapterChoice = new BChapterChoice();
                chapterChoice.setChoiceId(iteration.getIterationId());
                int dynamicChapterIterationChoiceType;
                String dynamicChapterIterationChoiceLabel;
                String dynamicChapterIterationLabel = getDynamicChapterIterationLabel(chapter, iteration, survey.getTask());

                // States other than 1 and 3 fall into the default branch and get the
                // partial/incomplete label. Iterations whose type is not 101 get choice type 12
                // both in state 1 and in the default branch.
                switch (iteration.getIterationState()) {
                    case 1:
                        if (iteration.getIterationType() == 101) {
                            dynamicChapterIterationChoiceType = 13;
                        } else {
                            dynamicChapterIterationChoiceType = 12;
                        }
                        dynamicChapterIterationChoiceLabel = prepareIterationLabel(dynamicChapterIterationLabel, appendIterationState,
                                "CHAPTER_CHOICE_TYPE_OPEN_LABEL");
                        break;

                    case 3:
                        if (iteration.getIterationType() == 101) {
                            dynamicChapterIterationChoiceType = 9;
                        } else {
                            dynamicChapterIterationChoiceType = 10;
                        }
                        dynamicChapterIterationChoiceLabel = prepareIterationLabel(dynamicChapterIterationLabel, appendIterationState,
                                "CHAPTER_CHOICE_TYPE_COMPLETE_LABEL");
                        break;

                    default:
                        if (iteration.getIterationType() == 101) {
                            dynamicChapterIterationChoiceType = 8;
                        } else {
                            dynamicChapterIterationChoiceType = 12;
                        }
                        dynamicChapterIterationChoiceLabel = prepareIterationLabel(dynamicChapterIterationLabel, appendIterationState,
                                "CHAPTER_CHOICE_TYPE_PARTIAL_INCOMPLETE_LABEL");
                        break;
                }

                chapterChoice.setChapterChoiceType(dynamicChapterIterationChoiceType);
                chapterChoice.setText(dynamicChapterIterationChoiceLabel);
                dynamicChapterIterationChoices.add(chapterChoice);
            }
        }

        // When no iterations are passed, the chapter gets a zero-length choices array.
        IChoice[] choices = new IChoice[dynamicChapterIterationChoices.size()];
        chapter.setChoices(dynamicChapterIterationChoices.toArray(choices));

        Hashtable<Integer, String> commands = di.bl().commandBL().getDynamicChapterCommands(chapter);
        chapter.setCommands(commands);

        return chapter;
    }



    private String prepareIterationLabel(String label, boolean appendState, String i18nStateKey) {
        // With appendState set, "Person 2" and a state text "open" give "Person 2 [open]".
        // Otherwise the label is returned unchanged.
        return label + (appendState ? " [" + di.dao().propertyDao().getI18NText(i18nStateKey) + "]" : "");
    }

    /**
     * Computes the default overview text.
     *
     * @param dynamicChapter the dynamic chapter.
     *
     * @return The default text for the dynamic chapter overview. This default
     *         text is a combination of I18NTexts.OVERVIEW_CHAPTER_LABEL_PREFIX
     *         (before the name of the dynamic chapter) and
     *         I18NTexts.OVERVIEW_CHAPTER_LABEL (after the name of the dynamic
     *         chapter).
     */
    public String defaultOverviewText(IBChapter dynamicChapter) {
        IMQuestPropertiesDAO dao = di.dao().propertyDao();
        // The result has the form: prefix text, space, the chapter name in quotes followed by a
        // period, a line break, then the label text.
        return dao.getI18NText("OVERVIEW_CHAPTER_LABEL_PREFIX") + " \"" + dynamicChapter.getName() + "\".\n" + dao.getI18NText("OVERVIEW_CHAPTER_LABEL"); //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
    }

    /**
     * Computes the label text for an specified dynamic chapter iteration. For
     * preset iterations the label of the matching task preset is used if
     * available. Otherwise the label is the dynamic chapter iteration prefix,
     * optionally followed by the iteration index, or the chapter name followed
     * by the iteration index if no prefix is set.
     *
     * @param chapter                       the dynamic chapter (corresponds to
     *                                      identifier 'iteration.parentChapterId'
     *                                      of the iteration object below.
     * @param iteration                     the dynamic chapter iteration
     * @param correspondingTask             if the iteration is a preset
     *                                      iteration and this task is
     *                                      specified then the label will possibly be
     *                                      retrieved from this task if available.
     * @return The dynamic chapter iteration label.
     */
    public String getDynamicChapterIterationLabel(IBChapter chapter, DynamicChapterIteration iteration,
                                                  IBTask correspondingTask) {
        // Label rules by example: prefix "Person" gives "Person 3". A prefix "Person " with a
        // trailing space also gives "Person 3". No prefix gives chapter name + " 3". When
        // appending the index is switched off, the bare prefix is used. A non-null preset label
        // from the task wins over all of these, even when it is empty.
        String dynamicChapterIterationLabel = null;

        if (iteration.getIterationType() == 102) {
            dynamicChapterIterationLabel = getPresetChapterIterationLabel(chapter, iteration, correspondingTask);
        }

        if (dynamicChapterIterationLabel == null) {
            dynamicChapterIterationLabel = chapter.getDynamicChapterIterationPrefix();

            if (StringUtil.isNullOrEmptyString(dynamicChapterIterationLabel)) {
                return chapter.getName() + " " + iteration.getIterationIndex();
            } else if (ElementPropertiesReader.getBoolValue(chapter,
                    "questioning_chapter_append_index_to_dynamic_iteration_label", true)) {
                if (dynamicChapterIterationLabel.endsWith(" ")) {
                    return dynamicChapterIterationLabel + iteration.getIterationIndex();
                } else {
                    return dynamicChapterIterationLabel + " " + iteration.getIterationIndex();
                }
            } else {
                return dynamicChapterIterationLabel;
            }
        } else {
            return dynamicChapterIterationLabel;
        }
    }

    /**
     * Returns the label of the first preset of the chapter varname whose index equals the
     * iteration index. Returns null when there is no task, no presets or no match, so the caller
     * falls back to the prefix rules.
     */
    private String getPresetChapterIterationLabel(IBChapter chapter, DynamicChapterIteration iteration, IBTask correspondingTask) {
        if (correspondingTask == null) {
            return null;
        }

        Hashtable<String, List<IBChapterPreset>> taskChapterPresets = correspondingTask.getChapterPresets();
        if (taskChapterPresets == null) {
            return null;
        }

        List<IBChapterPreset> chapterPresets = taskChapterPresets.get(chapter.getVarname());
        if (chapterPresets == null) {
            return null;
        }
        for (IBChapterPreset preset : chapterPresets) {
            if (preset.getIndex() == iteration.getIterationIndex()) {
                return preset.getLabel();
            }
        }
        return null;
    }

    /**
     * Returns the id of the selected dynamic chapter iteration based on
     * selection status of the displayed chapter choices.
     *
     * @param response The response from the user interface.
     *
     * @return The id of the selected dynamic chapter iteration on success
     *         otherwise -1.
     */
    public int getSelectedDynamicChapterIterationId(IBChapterResponse response) {
        // -1 means no selection. When several choices are selected, the first one in array order
        // wins.
        int selectedDynamicLoopId = -1;

        if ((response == null) || (response.getSelectedChoices() == null)) {
            return selectedDynamicLoopId; // = not found
        }

        for (IChoice choice : response.getSelectedChoices()) {
            if (choice.isSelected()) {
                selectedDynamicLoopId = choice.getChoiceId();
                break;
            }
        }
        return selectedDynamicLoopId;
    }

    /**
     * Gets system messages that are displayed before a user action of the
     * following type occur: executing question, navigating to the current
     * question, navigating to a question, cancelling the inspection. Whether a
     * user action requires a confirmation depends on the specified command, the
     * current state of the current question, the sequence context, and the
     * response of the current question.
     *
     * @param activatedCommand      The command that serves as trigger for
     *                              retrieving the confirmation message.
     * @param currentSurveyElement  The current question to which the execute,
     *                              current question navigation, navigation to
     *                              question of user action applies.
     * @param response              The current response.
     *
     * @return A message that should be displayed before the action is performed
     *         - or null otherwise.
     */
    public BMessage getDynamicChapterActionConfirmation(int activatedCommand, ISurveyElement currentSurveyElement,
                                                        ISurveyElementResponse response) {
        Survey survey = di.model().survey();
        if (survey == null) {
            return null;
        }
        IBResult result = survey.getResult();

        BMessage message = null;

        switch (activatedCommand) {
            case 1: {

                // For this command, no warning is given when chapter navigation warnings are
                // disabled or there is no current element. Otherwise a warning is given on the
                // overview if any iteration is in state 2; one such iteration is enough.
                if (new AppConfig(di).areChapterNavigationWarningsDisabled()) {
                    return null;
                }

                if (currentSurveyElement == null) {
                    return null;
                }

                if (currentSurveyElement.getType() == 104) {
                    List<DynamicChapterIteration> dynamicChapterIterations = getDynamicChapterIterations(currentSurveyElement.getSurveyElementId(), result);
                    for (DynamicChapterIteration dynamicChapterIteration : dynamicChapterIterations) {
                        if (dynamicChapterIteration.getIterationState() == 2) {
                            message = MessageBuilder.buildWarningMessage(
                                    "MESSAGE_TYPE_TITLE_WARNING", "OVERVIEW_DYNAMIC_CHAPTER_LEAVE_WITH_INCOMPLETE_ITERATIONS",
                                    di.dao().propertyDao());
                            break;
                        }
                    }
                }

                break;
            }

            // For this command the warning applies when the selected iteration on the overview is
            // in state 3. It is suppressed during an inspection.
            case 23: {
                if (new AppConfig(di).areChapterNavigationWarningsDisabled()) {
                    return null;
                }
                if (currentSurveyElement.getType() == 104) {

                    // The cast assumes the response of an overview element is an
                    // IBChapterResponse.
                    int selectedIterationId = getSelectedDynamicChapterIterationId((IBChapterResponse) response);
                    DynamicChapterIteration dynamicChapterIteration = getDynamicChapterIteration(currentSurveyElement.getSurveyElementId(), selectedIterationId, result);
                    if ((dynamicChapterIteration != null)
                            && (dynamicChapterIteration.getIterationState() == 3)) {
                        if (SurveyModel.doesInspection(survey, di)) {
                            break;
                        }
                        message = MessageBuilder.buildWarningMessage("MESSAGE_TYPE_TITLE_WARNING",
                                "OVERVIEW_CHAPTER_DEST_COMPLETED_BEFORE", di.dao().propertyDao());
                    }
                }

                break;
            }

            // Other commands never produce a confirmation message.
            default:
                return null;
        }
        return message;
    }

    // ----------------------------------------------------------------------------------------------------------------------
    // Manage dynamic chapter iterations
    // ----------------------------------------------------------------------------------------------------------------------

    /**
     * @param chaptersOfQuestionnaire The chapters of the current questionnaire. This parameter is used to determine the
     *                                length of the levels of the iteration questioning tree.
     */
    public DynamicChapterIteration createIterationForDynamicChapter(int dynamicChapterId, IBResult bResult,
                                                                    SortedHashtable iterationQuestioningTree, Hashtable chaptersOfQuestionnaire) {
        // The chapter must be contained in chaptersOfQuestionnaire; the cast and getVarname run
        // without a null check.
        IBChapter dynamicChapter = (IBChapter) chaptersOfQuestionnaire.get(dynamicChapterId);
        String dynamicChapterVarname = dynamicChapter.getVarname();
        DynamicChapterResults dynamicChapterIterations = getIterationsForDynamicChapter(dynamicChapterId, dynamicChapterVarname, bResult);
        // The index is taken before the new iteration is put into the map, so it is one above the
        // highest existing standard index. Preset iterations are not counted.
        int indexOfNewIteration = getIndexOfNewIteration(dynamicChapterIterations.getDynamicChapterIterations().values(),
                101);

        SortedHashtable dynamicChapterTree = di.bl().treeBL().getSubTree(dynamicChapterId, TreeType.QUESTIONING,
                bResult.getQuestioningTree(), chaptersOfQuestionnaire);
        // Standard iteration ids put the index above the chapter id: chapter 42 with index 3 gives
        // 300000042. The product fits in an int only while the index stays below 22. Ids of
        // different chapters stay distinct while chapter ids stay below 100000000.
        int idOfNewIteration = (100000000 * indexOfNewIteration) + dynamicChapterId;
        dynamicChapterTree.put(idOfNewIteration, iterationQuestioningTree);

        SortedHashtable subTree = di.bl().treeBL().getSubTree(dynamicChapterId, TreeType.RESULT, bResult.getResultTree(), chaptersOfQuestionnaire);
        subTree.put(idOfNewIteration, new SortedHashtable());

        // New iterations start in state 1, and the type is set afterwards because
        // createNewDynamicChapterIteration does not set it.
        DynamicChapterIteration dynamicChapterIteration = createNewDynamicChapterIteration(dynamicChapterId, idOfNewIteration, indexOfNewIteration, bResult);
        dynamicChapterIteration.setIterationType(101);
        // The iteration is registered under its id, which matches the keys used in the questioning
        // and result subtrees above.
        dynamicChapterIterations.getDynamicChapterIterations().put(dynamicChapterIteration.getIterationId(), dynamicChapterIteration);

        return dynamicChapterIteration;
    }

    /**
     * Adds a preset iteration, starts it in state 2 and registers it in the results of the
     * chapter. Unlike createIterationForDynamicChapter, it adds no result-tree node, and it puts
     * the questioning tree into the dynamicChapterTree passed by the caller. The id is 100000000 *
     * (|index| + 1) + chapter id + 5000000. For chapter 42, index 0 gives 105000042 and index 2
     * gives 305000042, while standard index 1 gives 100000042. Preset and standard ids stay apart
     * as long as chapter ids are below 5000000.
     */
    public DynamicChapterIteration createIterationForPreset(IBChapter chapter, IBResult bResult,
                                                            SortedHashtable iterationQuestioningTree, SortedHashtable dynamicChapterTree, int iterationIndex) {
        int dynamicChapterId = chapter.getChapterId();
        DynamicChapterResults dynamicChapterIterations = getIterationsForDynamicChapter(chapter.getChapterId(), chapter.getVarname(), bResult);

        // preset iteration ids are offset so they differ from standard iteration ids
        int idOfNewIteration = (100000000 * (Math.abs(iterationIndex) + 1)) + dynamicChapterId + 5000000;
        dynamicChapterTree.put(idOfNewIteration, iterationQuestioningTree);

        DynamicChapterIteration presetIteration = createNewDynamicChapterIteration(dynamicChapterId, idOfNewIteration, iterationIndex, bResult);
        presetIteration.setIterationType(102);
        presetIteration.setIterationState(2);
        // An existing iteration with the same id is replaced in the map.
        dynamicChapterIterations.getDynamicChapterIterations().put(presetIteration.getIterationId(), presetIteration);
        return presetIteration;
    }

    /**
     * Looks up a preset iteration by index through the current survey. Returns null when the
     * varname, the survey, the chapter or its results are missing. With several matches, the first
     * in HashMap order is returned.
     */
    public DynamicChapterIteration getPresetByIndex(String dynamicChapterVarname, int presetIndex) {
        HashMap<Integer, DynamicChapterIteration> iterations = getIterations(dynamicChapterVarname);
        if (iterations == null) {
            return null;
        }

        for (DynamicChapterIteration iteration : iterations.values()) {
            if (iteration.getIterationType() == 102
                    && iteration.getIterationIndex() == presetIndex) {
                return iteration;
            }
        }
        return null;
    }

    /**
     * Same lookup as getPresetByIndex, but only standard iterations (type 101) are matched.
     */
    public DynamicChapterIteration getIterationByIndex(String dynamicChapterVarname, int iterationIndex) {
        HashMap<Integer, DynamicChapterIteration> iterations = getIterations(dynamicChapterVarname);
        if (iterations == null) {
            return null;
        }

        for (DynamicChapterIteration iteration : iterations.values()) {
            if (iteration.getIterationType() == 101
                    && iteration.getIterationIndex() == iterationIndex) {
                return iteration;
            }
        }
        return null;
    }

    private HashMap<Integer, DynamicChapterIteration> getIterations(String dynamicChapterVarname) {
        if (dynamicChapterVarname == null) {
            return null;
        }

        Survey survey = di.model().survey();
        if (survey == null) {
            return null;
        }

        IBChapter dynamicChapter = di.bl().chapterBL().getChapterByVarname(dynamicChapterVarname);
        if (dynamicChapter == null) {
            return null;
        }

        IBResult result = survey.state().result();

        HashMap<Integer, DynamicChapterResults> dynChapterResults = result.getDynamicChapterResults();
        // An empty results map returns null. A present entry with no iterations returns an empty
        // map.
        if (dynChapterResults.isEmpty()) {
            return null;
        }

        DynamicChapterResults dynChapterResult = dynChapterResults.get(dynamicChapter.getChapterId());
        if (dynChapterResult == null) {
            return null;
        }

        HashMap<Integer, DynamicChapterIteration> iterations = dynChapterResult.getDynamicChapterIterations();
        return iterations;
    }

    /**
     * Returns the highest index of the given type plus one. With no iterations of that type the
     * result is 1. With indexes 1, 2 and 5 the result is 6, so gaps left by deleted iterations are
     * not reused.
     */
    private int getIndexOfNewIteration(Collection<DynamicChapterIteration> iterations, int iterationType) {
        int max = 0;
        for (DynamicChapterIteration iteration : iterations) {
            if (iteration.getIterationType() == iterationType) {
                max = Math.max(iteration.getIterationIndex(), max);
            }
        }
        max++;
        return max;
    }

    /**
     * Gets or creates the results entry of the chapter. A new entry is put into bResult at once,
     * so later lookups see it even if it stays empty.
     * prepareDynamicChapterIterationResultSequences removes such empty entries again.
     */
    private DynamicChapterResults getIterationsForDynamicChapter(int dynamicChapterId, String dynamicChapterVarname,
                                                                 IBResult bResult) {
        DynamicChapterResults dynamicChapterResults = bResult.getDynamicChapterResults().get(dynamicChapterId);
        if (dynamicChapterResults == null) {
            dynamicChapterResults = new DynamicChapterResults();
            dynamicChapterResults.setChapterId(dynamicChapterId);
            dynamicChapterResults.setDynChapterVarname(dynamicChapterVarname);
            dynamicChapterResults.setDynamicChapterIterations(new HashMap<Integer, DynamicChapterIteration>());
            bResult.getDynamicChapterResults().put(dynamicChapterId, dynamicChapterResults);
        }
        return dynamicChapterResults;
    }

    private DynamicChapterIteration createNewDynamicChapterIteration(int dynamicChapterId, int iterationId,
                                                                     int iterationIndex, IBResult bResult) {
        DynamicChapterIteration dynamicChapterIteration = new DynamicChapterIteration();
        dynamicChapterIteration.setParentChapterId(dynamicChapterId);
        dynamicChapterIteration.setIterationId(iterationId);
        dynamicChapterIteration.setIterationIndex(iterationIndex);
        // Every new iteration starts in state 1; callers override the state where needed.
        dynamicChapterIteration.setIterationState(1);
        return dynamicChapterIteration;
    }

    /**
     * Sets the id of a dynamic chapter and a specified iteration in the survey
     * element context. A missing context is created first.
     *
     * @param result                    The result of the current survey.
     *
     * @param dynamicChapterId          The id of the dynamic chapter.
     * @param dynamicChapterIterationId The id of the dynamic chapter iteration.
     */
    public void setDynamicContext(IBResult result, int dynamicChapterId, int dynamicChapterIterationId) {

        if (result == null) {
            return;
        }

        // The context is created on first use, so callers do not need to create it beforehand.
        if (result.getSurveyContext() == null) {
            result.setSurveyContext(new SurveyElementContext());
        }

        result.getSurveyContext().set(dynamicChapterId, dynamicChapterIterationId);
    }

    /**
     * Clears the context in the specified result.
     *
     * @param bResult            the result.
     */
    public void clearSurveyElementContext(IBResult bResult) {

        // bResult must not be null; only a missing context is tolerated.
        SurveyElementContext surveyElementContext = bResult.getSurveyContext();
        if (surveyElementContext != null) {
            surveyElementContext.clear();
        }
    }

    /**
     * Returns the dynamic chapter iteration referenced by the survey context
     * of the specified result.
     *
     * @param bResult                         The current survey result.
     *
     * @return the current iteration or null if there is no dynamic context.
     */
    public DynamicChapterIteration getCurrentDynamicChapterIteration(IBResult bResult) {

        if (bResult.hasDynamicContext()) {
            // The context id holds the dynamic chapter id and the sub-context id holds the
            // iteration id, matching the order used in setDynamicContext.
            SurveyElementContext surveyElementContext = bResult.getSurveyContext();
            int dynamicChapterId = surveyElementContext.getContextId();
            int dynamicChapterIterationId = surveyElementContext.getSubContextId();
            return getDynamicChapterIteration(dynamicChapterId, dynamicChapterIterationId, bResult);
        } else {
            return null;
        }
    }

    /**
     * Returns context info for a dynamic chapter iteration based on the given
     * dynamic chapter Id and iteration Id from the dynamic chapter results.
     *
     * @param dynamicChapterId                The dynamic chapter Id
     *
     * @param iterationId                     The dynamic chapter iteration Id
     * @param bResult                         The current survey result.
     */

    public DynamicChapterIteration getDynamicChapterIteration(int dynamicChapterId, int iterationId,
                                                              IBResult bResult) {
        // Returns null both when the chapter has no results entry and when the iteration id is not
        // in its map.
        DynamicChapterResults dynamicChapterResults = bResult.getDynamicChapterResults().get(dynamicChapterId);

        if (dynamicChapterResults != null) {
            HashMap<Integer, DynamicChapterIteration> dynamicChapterIterations = dynamicChapterResults
                    .getDynamicChapterIterations();
            Integer dynamicChapterIterationKey = Integer.valueOf(iterationId);
            if ((dynamicChapterIterations != null) && dynamicChapterIterations.containsKey(dynamicChapterIterationKey)) {
                DynamicChapterIteration dynamicChapterIteration = dynamicChapterIterations
                        .get(dynamicChapterIterationKey);
                return dynamicChapterIteration;
            }
        }

        return null;
    }

    /**
     * Returns context info for a dynamic chapter iteration based on the given
     * iteration Id from the dynamic chapter results.
     *
     * @param iterationId                     The dynamic chapter iteration Id
     * @param bResult                         The current survey result.
     */
    public DynamicChapterIteration getDynamicChapterIteration(int iterationId, IBResult bResult) {
        // Searches the results of all chapters and returns the first match in HashMap order.
        // Iteration ids include the chapter id, so at most one chapter is expected to hold a given
        // id.
        HashMap<Integer, DynamicChapterResults> dynamicChapterResults = bResult.getDynamicChapterResults();

        for (DynamicChapterResults dynamicChapterResult : dynamicChapterResults.values()) {
            HashMap<Integer, DynamicChapterIteration> dynamicChapterIterations = dynamicChapterResult.getDynamicChapterIterations();
            if ((dynamicChapterIterations != null) && dynamicChapterIterations.containsKey(iterationId)) {
                return dynamicChapterIterations.get(iterationId);
            }
        }
        return null;
    }

    /**
     * Returns all iterations of a dynamic chapter.
     *
     * @param dynamicChapterId The dynamic chapter Id
     * @param bResult          The current survey result.
     *
     * @return the sorted iterations, or an empty list if there are none.
     */
    public List<DynamicChapterIteration> getDynamicChapterIterations(int dynamicChapterId, IBResult bResult) {

        List<DynamicChapterIteration> iterationsList = new ArrayList<DynamicChapterIteration>();

        DynamicChapterResults dynamicChapterResult = bResult.getDynamicChapterResults().get(dynamicChapterId);
        if ((dynamicChapterResult != null) && (dynamicChapterResult.getDynamicChapterIterations() != null)) {
            // The TreeSet orders iterations by their natural ordering, so DynamicChapterIteration
            // must be Comparable. Two iterations that compare as equal keep only one entry in the
            // list. The list is a new ArrayList, so changing it leaves the stored map untouched.
            SortedSet<DynamicChapterIteration> sortedIterations = new TreeSet<DynamicChapterIteration>(dynamicChapterResult
                    .getDynamicChapterIterations().values());
            iterationsList.addAll(sortedIterations);
        }

        return iterationsList;
    }

    public int getDynamicIterationCount(int dynamicChapterId, IBResult result) {
        return getNumberOfDynamicIterations(dynamicChapterId, result);
    }

    public int getPresetIterationCount(int dynamicChapterId, IBResult result) {
        return getNumberOfPresetIterations(dynamicChapterId, result);
    }

    /**
     * Updates the iteration state of the current dynamic chapter iteration
     * corresponding to the survey element context based on a user action.
     *
     * @param activatedCommand    The command created by the user action.
     *
     * @param dynamicChapterId    id of given chapter.
     *
     * @param currentSurveyElementId id of current question Note that the current
     *                            question may be different from the survey
     *                            element context in case of jump user actions.
     */
    public void updateDynamicChapterIterationState(int activatedCommand, int dynamicChapterId, int currentSurveyElementId) {

        // Changes state only when the current element lies under the dynamic chapter in the
        // questioning tree and the survey context points to an iteration.
        Survey survey = di.model().survey();
        if (survey == null) {
            return;
        }
        IBResult result = survey.getResult();
        boolean dynamicChapterIsParent = di.bl().treeBL().isParent(currentSurveyElementId, dynamicChapterId,
                result.getQuestioningTree(), survey.getQuestionnaire().getChapters());

        if (!dynamicChapterIsParent) {
            return;
        }

        DynamicChapterIteration dynamicChapterIteration = getCurrentDynamicChapterIteration(result);
        if (dynamicChapterIteration == null) {
            return;
        }

        switch (activatedCommand) {
            case 1: {
                dynamicChapterIteration.setIterationState(3);

                break;
            }

            // Standard iterations go back to state 1; all other types go to state 2.
            case 2: {
                if (dynamicChapterIteration.getIterationType() == 101) {
                    dynamicChapterIteration.setIterationState(1);
                } else {
                    dynamicChapterIteration
                            .setIterationState(2);
                }

                break;
            }

            case 18: {
                dynamicChapterIteration.setIterationState(2);

                break;
            }

            // Commands other than 1, 2 and 18 leave the state unchanged.
            default:
                break;
        }
    }

    /**
     * Checks for existence of given element in the dynamic chapter iteration
     * which corresponds to the current context of the questioning tree.
     *
     * @param elementId id of given element.
     * @param bResult   current BResult object.
     *
     * @return TRUE if the given element is located in the corresponding dynamic
     *         chapter.
     */
    public boolean hasElementDynamicChapterParent(int elementId, IBResult bResult, Hashtable chaptersOfQuestionnaire) {
        // The survey context must be set. Its sub-context id is the iteration id, which is also
        // the node key of that iteration in the questioning tree.
        int dynamicChapterIterationId = bResult.getSurveyContext().getSubContextId();

        SortedHashtable subTree = di.bl().treeBL().getSubTree(dynamicChapterIterationId, TreeType.QUESTIONING,
                bResult.getQuestioningTree(), chaptersOfQuestionnaire);
        if (subTree != null) {
            return di.bl().treeBL().elementExists(elementId, subTree);
        } else {
            return false;
        }
    }

    public int getDynamicChapterParent(int elementId) {

        final int no_dynamic_parent = -1;

        Survey survey = di.model().survey();

        if (survey == null) {
            return no_dynamic_parent;
        }

        // Returns the first dynamic chapter in the order of the path returned by getIdPathToRoot,
        // or -1 if there is none or no survey.
        int[] idPath = di.bl().treeBL().getIdPathToRoot(elementId, survey.getResult()
                .getQuestioningTree(), null);
        IBQuestionnaire questionnaire = survey.getQuestionnaire();

        for (int pathElementId : idPath) {
            Chapter chapter = questionnaire.getChapter(pathElementId);
            if (chapter != null) {

                if (chapter.isDynamicChapter()) {
                    return pathElementId;
                }
            }
        }
        return no_dynamic_parent;
    }

    /**
     * Returns a full ID path to an element that is (indirect) child of a
     * dynamic chapter (iteration) but note that the current iteration can also
     * be replaced by an other iteration by specifying a different dynamic
     * chapter iteration id.
     *
     * @param dynamicLoopElementId        the element.
     * @param treeType                    which tree to chose.
     * @param tree                        the (questioning) tree
     * @param surveyContext               the present survey context
     * @param chaptersOfQuestionnaire     the chapters
     *
     * @return the full ID path to the specified element or an empty int
     *         array if the path could not be determined.
     */
    public int[] getFullIdPathForElementInDynamicContext(int dynamicLoopElementId, TreeType treeType, SortedHashtable tree,
                                                         SurveyElementContext surveyContext, Hashtable chaptersOfQuestionnaire) {

        // Example: chapter path [1, 42] and element path [300000042, 7, 9] join to [1, 42,
        // 300000042, 7, 9]. If the element is not found inside the iteration, the result is empty
        // even though the chapter path was found.
        final int dynamicChapterId = surveyContext.getContextId();
        final int dynamicLoopId = surveyContext.getSubContextId();

        int[] idPathToDynamicChapter = getIdPathToDynamicChapter(dynamicChapterId, chaptersOfQuestionnaire, tree);

        int[] idPathToElementInIteration = getIdPathToElementInDynamicChapterIteration(dynamicLoopElementId, dynamicLoopId,
                dynamicChapterId, chaptersOfQuestionnaire, treeType, tree);

        if (idPathToElementInIteration.length != 0) {
            int[] fullIdPath = DataStructUtil.add2Array(idPathToDynamicChapter, idPathToElementInIteration);
            return fullIdPath;
        } else {
            return new int[0];
        }
    }

    private int[] getIdPathToDynamicChapter(int dynamicChapterId, Hashtable chaptersOfQuestionnaire, SortedHashtable tree) {

        int[] idPathToDynamicChapter =
                di.bl().treeBL().getIdPathInRoot(dynamicChapterId, tree,
                        chaptersOfQuestionnaire);

        return idPathToDynamicChapter;
    }

    private int[] getIdPathToElementInDynamicChapterIteration(int elementId, int dynamicLoopId, int dynamicChapterId,
                                                              Hashtable chaptersOfQuestionnaire, TreeType treeType, SortedHashtable tree) {

        // When the element is the iteration itself, its path is just the iteration id.
        if (elementId == dynamicLoopId) {
            return new int[]{dynamicLoopId};
        }

        SortedHashtable dynamicChapterTree = di.bl().treeBL().getSubTree(dynamicLoopId, treeType, tree,
                chaptersOfQuestionnaire);

        int[] idPathInIteration = di.bl().treeBL().getIdPathInSubTree(elementId, dynamicLoopId, dynamicChapterTree,
                chaptersOfQuestionnaire);

        if ((idPathInIteration != null) && (idPathInIteration.length > 0)) {
            int[] dynamicLoopPath = DataStructUtil.add2Array(new int[]{dynamicLoopId}, idPathInIteration);
            return dynamicLoopPath;
        } else {
            return new int[0];
        }
    }

    /**
     * Checks whether the specified survey element is a chapter of the
     * questionnaire that is a dynamic chapter.
     *
     * @param surveyElementId         id of given element.
     * @param chaptersOfQuestionnaire the chapters of the questionnaire.
     *
     * @return TRUE if the given element is a dynamic chapter.
     * @see #isDynamicChapterIteration(int, IBResult)
     */
    public boolean isDynamicChapter(int surveyElementId, Hashtable chaptersOfQuestionnaire) {
        Integer chapterId = Integer.valueOf(surveyElementId);
        // Ids that are not keys of chaptersOfQuestionnaire, such as questions or iteration ids,
        // give false.
        if (chaptersOfQuestionnaire.containsKey(chapterId)) {
            IBChapter chapter = (IBChapter) chaptersOfQuestionnaire.get(chapterId);
            return chapter.isDynamicChapter();
        } else {
            return false;
        }
    }

    /**
     * Checks for existence of given iteration ID among the iteration Ids of
     * dynamic chapters in specified result object.
     *
     * @param surveyElementId id of given element.
     * @param result          the result.
     *
     * @return TRUE if the given id is a dynamic chapter iteration id.
     * @see #isDynamicChapter(int, Hashtable)
     */
    public boolean isDynamicChapterIteration(int surveyElementId, IBResult result) {

        // Iteration ids are looked up as keys in the iteration map of every dynamic chapter.
        if ((result != null) && (result.getDynamicChapterResults() != null)
                && (result.getDynamicChapterResults().size() > 0)) {

            for (Integer dynamicChapterIds : result.getDynamicChapterResults().keySet()) {

                boolean iterationExists = result.getDynamicChapterResults().get(dynamicChapterIds)
                        .getDynamicChapterIterations().containsKey(Integer.valueOf(surveyElementId));
                if (iterationExists) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Recursively checks if given chapter or one of its sub chapters contains
     * dynamic chapter iterations in the incomplete state (2).
     */
    public boolean containsIncompleteDynamicChapterIterations(SequenceBL sequenceBL, IBQuestionnaire qnnaire, IBResult bResult, int chapterId) {
        // Ids that are not chapters end the recursion with false. The check returns at the first
        // incomplete iteration found in this chapter or in any sub chapter.
        Chapter chapter = qnnaire.getChapter(chapterId);
        if (chapter != null) {
            if (chapter.isDynamicChapter()) {
                List<DynamicChapterIteration> iterations = getDynamicChapterIterations(chapter.getChapterId(), bResult);
                for (DynamicChapterIteration iteration : iterations) {
                    if (iteration.getIterationState() == 2){
                        return true;
                    }
                }
            }

            SortedHashtable chapterTable = sequenceBL.getChapterTable(TreeType.QUESTIONING, bResult.getQuestioningTree(),
                    qnnaire.getChapters(), chapterId, bResult);

            for (int i = 0; i < chapterTable.size(); i++) {
                Integer subChapterId = (Integer) chapterTable.getKeyAt(i);
                if (containsIncompleteDynamicChapterIterations(sequenceBL, qnnaire, bResult, subChapterId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isIncompleteDynamicIteration(DynamicChapterIteration iteration, boolean isDynamicIterationInSequence) {
        // && binds tighter than ||. A preset iteration counts as incomplete in every state except
        // 3, including a new one in state 1. A standard iteration counts only in state 2, and only
        // when isDynamicIterationInSequence is set.
        boolean isIncompleteDynamicIteration =
                (iteration.getIterationType() == 102)
                        && (iteration.getIterationState() != 3)

                        || (iteration.getIterationType() == 101)
                        && (iteration.getIterationState() == 2)
                        && isDynamicIterationInSequence;

        return isIncompleteDynamicIteration;
    }

    public boolean isDynamicChapterComplete(IBChapter chapter) {
        if (chapter == null) {
            return false;
        }

        if (!chapter.isDynamicChapter()) {
            return false;
        }

        Survey survey = di.model().survey();
        if (survey == null) {
            return false;
        }

        // A chapter with no iterations counts as complete.
        List<DynamicChapterIteration> iterations = getDynamicChapterIterations(chapter.getChapterId(), survey.getResult());

        final String key = "questioning_chapter_ignore_preset_iteration_state_for_chapter_validation";
        boolean ignorePresetIterationState = ElementPropertiesReader.getBoolValue(chapter, key, false);

        for (DynamicChapterIteration iteration : iterations) {
            // With this property set, preset iterations do not block completion in any state.
            if ((iteration.getIterationType() == 102) && ignorePresetIterationState) {
                continue;
            }

            if (isIncompleteDynamicIteration(iteration, true)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Validates if an additional iteration may be created. This is only
     * possible if the configured maximum number of dynamic iterations is not
     * reached.
     *
     * @throws MQuestI18nMessageException Thrown if an additional iteration
     *                                    exceeds the maximum number of dynamic
     *                                    iterations
     */

    public void validateMaxDynamicIterations(ISurveyElement dynamicChapter, IBResult bResult) throws MQuestI18nMessageException {
        // -1, the default, means no upper limit. Example: with a maximum of 3 and 3 dynamic
        // iterations, creating a fourth throws. A maximum of 0 blocks every new iteration.
        int maxDynamicIterations = ElementPropertiesReader.getIntValue(dynamicChapter,
                "questioning_chapter_max_dynamic_iterations", -1);
        if (maxDynamicIterations == -1) {
            return;
        }

        int currentNumberOfDynamicIterations = getNumberOfDynamicIterations(dynamicChapter.getSurveyElementId(), bResult);
        if (currentNumberOfDynamicIterations >= maxDynamicIterations) {
            throw new MQuestI18nMessageException(I18NTexts.getI18NText("GENERIC_INFORMATION"),
                    I18NTexts.getI18NText("DYNAMIC_CHAPTER_MAX_ITERATIONS_INFO") + " "
                            + maxDynamicIterations, 4);
        }
    }

    /**
     * Validates if the minimum number of iterations was already created. If not
     * a MQuestI18nMessageException is thrown.
     */
    public void validateMinDynamicIterations(ISurveyElement dynamicChapter, IBResult bResult)
            throws MQuestI18nMessageException {
        // -1, the default, means no lower limit. Example: with a minimum of 2 and 1 dynamic
        // iteration, the check throws.
        int minDynamicIterations = ElementPropertiesReader.getIntValue(dynamicChapter,
                "questioning_chapter_min_dynamic_iterations", -1);
        if (minDynamicIterations == -1) {
            return;
        }

        int currentNumberOfDynamicIterations = getNumberOfDynamicIterations(dynamicChapter.getSurveyElementId(), bResult);
        if (currentNumberOfDynamicIterations < minDynamicIterations) {
            throw new MQuestI18nMessageException(I18NTexts.getI18NText("GENERIC_INFORMATION"),
                    I18NTexts.getI18NText("DYNAMIC_CHAPTER_MIN_ITERATIONS_INFO") + " "
                            + minDynamicIterations, 4);
        }
    }

    private DynamicChapterResults getDynamicChapterResults(int chapterId, IBResult bResult) {
        HashMap<Integer, DynamicChapterResults> dynamicChapterResultsMap = bResult.getDynamicChapterResults();
        // A missing map is treated like a chapter without results, so both counts below return 0.
        if (dynamicChapterResultsMap == null) {
            return null;
        }
        return dynamicChapterResultsMap.get(chapterId);
    }

    private int getNumberOfDynamicIterations(int chapterId, IBResult bResult) {
        DynamicChapterResults dynamicChapterResults = getDynamicChapterResults(chapterId, bResult);
        if (dynamicChapterResults == null) {
            return 0;
        }
        return dynamicChapterResults.countDynamicIterations();
    }

    private int getNumberOfPresetIterations(int chapterId, IBResult bResult) {
        DynamicChapterResults dynamicChapterResults = getDynamicChapterResults(chapterId, bResult);
        if (dynamicChapterResults == null) {
            return 0;
        }
        return dynamicChapterResults.countPresetIterations();
    }

    /**
     * @param chaptersOfQuestionnaire The chapters of the current questionnaire. This parameter is used to determine the
     *                                length of the levels when generating the dynamic chapter iteration result sequences.
     */
    public void prepareDynamicChapterIterationResultSequences(IBResult bResult, Hashtable chaptersOfQuestionnaire,
                                                              SequenceBL sequenceBL) {

        HashMap<Integer, DynamicChapterResults> dynamicChapterResults = bResult.getDynamicChapterResults();

        if ((dynamicChapterResults == null) || dynamicChapterResults.isEmpty()) {
            return;
        }

        // Empty entries are collected first and removed after the loop. Removing them from the
        // HashMap while iterating its keySet would throw a ConcurrentModificationException.
        List<Integer> emptyResults = new ArrayList<Integer>();

        for (Integer chapterId : bResult.getDynamicChapterResults().keySet()) {
            HashMap<Integer, DynamicChapterIteration> dynamicChapterIterationsForChapter = bResult
                    .getDynamicChapterResults().get(chapterId).getDynamicChapterIterations();

            // Chapters whose iteration map is empty are dropped from the results; the others get a
            // fresh result sequence for each iteration.
            if (dynamicChapterIterationsForChapter.size() == 0) {
                emptyResults.add(chapterId);
            } else {
                for (DynamicChapterIteration dynamicChapterIteration : dynamicChapterIterationsForChapter.values()) {
                    int[] dynamicChapterIterationResultSequence = sequenceBL.generateDynamicChapterIterationIdSequence(
                            chapterId,
                            dynamicChapterIteration.getIterationId(), bResult, chaptersOfQuestionnaire);

                    dynamicChapterIteration.setIterationResultSequence(dynamicChapterIterationResultSequence);
                }
            }
        }

        for (Integer chapterId : emptyResults) {
            dynamicChapterResults.remove(chapterId);
        }
    }


    /**
     * Deletes in this order: responses of the iteration, the result-tree node, storing the result,
     * then the questioning-tree node. Standard iterations disappear from the results and from both
     * trees. A preset iteration keeps its entry in the results and in the questioning tree and is
     * only reset to state 2. Returns false without changing the trees when the id is unknown, but
     * an empty results entry for the chapter may already have been created.
     */
    public boolean deleteIteration(int dynamicChapterId, int iterationId, IBQuestionnaire questionnaire,
                                   IBResult result) {

        SortedHashtable chaptersOfQuestionnaire = questionnaire.getChapters();

        // delete from in memory-model
        IBChapter dynamicChapter = (IBChapter) chaptersOfQuestionnaire.get(dynamicChapterId);
        String dynamicChapterVarname = dynamicChapter.getVarname();
        DynamicChapterResults dynamicChapterResults = getIterationsForDynamicChapter(dynamicChapterId,
                dynamicChapterVarname, result);
        DynamicChapterIteration iteration = dynamicChapterResults.getDynamicChapterIterations().get(iterationId);
        if (iteration == null) {
            return false;
        }

        // delete responses of iteration with specified iteration ID
        di.bl().responseBL().deleteResponsesOfIteration(questionnaire, result, iterationId);

        // delete standard iteration from the dynamic chapter results and the iteration from the result tree
        if (iteration.getIterationType() == 101) {
            // Only standard iterations are removed from the results. Presets keep their entry so
            // their index and state survive deletion.
            dynamicChapterResults.getDynamicChapterIterations().remove(Integer.valueOf(iterationId));
        } else {
            iteration.setIterationState(2);
        }

        SortedHashtable dynamicChapterResultTree = di.bl().treeBL().getSubTree(dynamicChapterId, TreeType.RESULT, result.getResultTree(), chaptersOfQuestionnaire);
        if (dynamicChapterResultTree != null) {
            dynamicChapterResultTree.remove(Integer.valueOf(iterationId));
        }

        di.dao().resultDao().storeResult(result, questionnaire.getQuestionnaireId());

        // delete standard iteration with specified iteration ID in the questioning tree
        if (iteration.getIterationType() == 101) {
            SortedHashtable dynamicChapterTree = di.bl().treeBL().getSubTree(dynamicChapterId, TreeType.QUESTIONING, result.getQuestioningTree(), chaptersOfQuestionnaire);
            dynamicChapterTree.remove(Integer.valueOf(iterationId));
            // The questioning tree is persisted separately from the result, and only when it
            // changed, that is, for standard iterations.
            di.dao().resultDao().updateQuestioningTree(result.getPersistId(), result.getQuestioningTree());
        }

        return true;
    }

}
