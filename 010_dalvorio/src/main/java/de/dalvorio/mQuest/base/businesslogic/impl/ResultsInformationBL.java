/*
 * Looks up stored result (data set) IDs for one questionnaire or one task, filtered by status
 * codes, through a results DAO, and derives existence checks, counts and display data from them.
 * Most public methods pass a fixed status array to one of two lookups: the questionnaire-scoped
 * getResultIdList or the task-scoped getResultIdListOfTask. Both turn a null DAO answer into an
 * empty array. The label maps and DataSetMeta records render questionnaire text templates per
 * result through the inner LogicProviderImpl, which must be pointed at each result with setDataSet
 * before rendering. Single responses can also be loaded by question id or question reference, and
 * stored back.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.DateTimeUtilExt;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.ResultStatusTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * The questionnaire name and task id are fixed at construction and either may be null;
 * questionnaire-scoped lookups throw IllegalStateException when the name is null, and task-scoped
 * lookups throw when the task id is null.
 */
public class ResultsInformationBL
{
    private final String questionnaire;
    private final String taskId;
    /**
     * This is the only DAO kept as a field; the questionnaire, property and task DAOs are fetched
     * from the factory singleton inside the methods that need them.
     */
    private final IResultsDAO resultsDAO;

    /**
     * The factory singleton must already be set up, because the results DAO is taken from it here.
     */
    public ResultsInformationBL(final String taskId, final String questionnaire)
    {
        this.questionnaire = questionnaire;
        this.taskId = taskId;
        this.resultsDAO = AbstractQuestioningBaseFactory.getInstance().getResultsDAO();
    }

    /**
     * Only the results DAO is injected; getLastFinishedResultId, the label maps, getDataSetMeta
     * and the question-reference loadResponse still reach the factory singleton.
     */
    public ResultsInformationBL(final IResultsDAO resultsDAO, final String taskId, final String questionnaire)
    {
        this.questionnaire = questionnaire;
        this.taskId = taskId;
        this.resultsDAO = resultsDAO;
    }

    /**
     * The status array goes to the DAO unchanged, so the caller decides which states count.
     */
    public int[] getResultIdList(final int[] statusTypes)
    {
        if (questionnaire == null)
        {
            throw new IllegalStateException("The questionnaire name must not be null");
        }

        final int[] resultIdsOfQuestionnaire = resultsDAO.getResultIdsOfQuestionnaire(questionnaire, statusTypes);

        // Replacing null with an empty array lets callers read .length directly, as the count
        // methods below do.
        return resultIdsOfQuestionnaire == null ? new int[0] : resultIdsOfQuestionnaire;
    }

    /**
     * With null, every state in ALL_STATES is queried. Otherwise excluded states are removed from
     * a set copy, and states missing from ALL_STATES or repeated are ignored by remove. For
     * example, excluding {9} queries every other entry of ALL_STATES. The array follows HashSet
     * iteration order, not the order of ALL_STATES.
     */
    public int[] getResultsWithAllStatesExcept(final int[] excludedStates)
    {
        if (excludedStates == null)
        {
            return getResultIdList(ResultStatusTypes.ALL_STATES);
        }
        else
        {
            final List<Integer> stateObjects = DataStructUtil.getIntegerListFromIntArray(ResultStatusTypes.ALL_STATES);
            final Set<Integer> allStates = new HashSet<Integer>(stateObjects);
            for (final int state : excludedStates)
            {
                allStates.remove(state);
            }
            return getResultIdList(DataStructUtil.getIntArrayFromCollection(allStates));
        }
    }

    public int[] getResultIdListOfTask(final int[] statusTypes)
    {
        return getResultIdListOfTask(statusTypes, 0);
    }

    /**
     * Only a strictly positive minimum age selects the age-filtered DAO overload; zero, negative
     * values and NaN (since NaN > 0 is false) use the plain overload, so
     * getUploadableResultIdListOfTaskOlderThan(0) gives the same IDs as
     * getUploadableResultIdListOfTask.
     */
    public int[] getResultIdListOfTask(final int[] statusTypes, final float minAgeInHours)
    {
        if (taskId == null)
        {
            throw new IllegalStateException("The taskId must not be null");
        }

        final int[] resultIdListOfTask;
        if (minAgeInHours > 0)
        {
            resultIdListOfTask = resultsDAO.getResultIdListOfTask(taskId, statusTypes, minAgeInHours);
        }
        else
        {
            resultIdListOfTask = resultsDAO.getResultIdListOfTask(taskId, statusTypes);
        }

        return resultIdListOfTask == null ? new int[0] : resultIdListOfTask;
    }

    /**
     * This is the task-scoped twin of getResultsWithAllStatesExcept: it builds the same set
     * difference but sends it through getResultIdListOfTask.
     */
    public int[] getTaskResultsWithAllStatesExcept(final int[] excludedStates)
    {
        if (excludedStates == null)
        {
            return getResultIdListOfTask(ResultStatusTypes.ALL_STATES);
        }
        else
        {
            final List<Integer> stateObjects = DataStructUtil.getIntegerListFromIntArray(ResultStatusTypes.ALL_STATES);
            final Set<Integer> allStates = new HashSet<Integer>(stateObjects);
            for (final int state : excludedStates)
            {
                allStates.remove(state);
            }
            return getResultIdListOfTask(DataStructUtil.getIntArrayFromCollection(allStates));
        }
    }

    public int[] getAllResultIdList()
    {
        return getResultIdList(ResultStatusTypes.ALL_STATES);
    }

    /**
     * Status 9 is the only state left out.
     */
    public int[] getAllExceptSynchronized()
    {
        int[] toExclude = { 9 };
        return getResultsWithAllStatesExcept(toExclude);
    }

    /**
     * This is true when at least one result of the questionnaire has status 4.
     */
    public boolean hasPausedResults()
    {
        final int[] list = getPausedResultIdList();
        return list != null && list.length > 0;
    }

    /**
     * This is true when at least one result of the questionnaire has status 10.
     */
    public boolean hasResultsToReview()
    {
        final int[] list = getResultIdList(new int[] { 10 });
        return list != null && list.length > 0;
    }

    public boolean hasNotSynchronizedResults()
    {
        final int[] notSynchronizedResultList = getNotSynchronizedResultList();
        return notSynchronizedResultList != null && notSynchronizedResultList.length > 0;
    }

    public boolean hasNotSynchronizedResultsOfTask()
    {
        final int[] notSynchronizedResultList = getNotSynchronizedResultListOfTask();
        return notSynchronizedResultList != null && notSynchronizedResultList.length > 0;
    }

    public boolean hasUploadableResults()
    {
        final int[] uploadableResultIdList = getUploadableResultIdList();
        return uploadableResultIdList != null && uploadableResultIdList.length > 0;
    }

    public int[] getPausedResultIdList()
    {
        return getResultIdList(new int[] { 4 });
    }

    /**
     * Status 4, which getPausedResultIdList queries, is left out and the other states are listed
     * explicitly, so a state outside this list and outside {4} is returned by neither method.
     */
    public int[] getNotPausedResultIdList()
    {
        return getResultIdList(new int[] { 1, 8, 2, 3, 7, 9, 10 });
    }

    /**
     * This is the uploadable set {8, 1, 3, 7} plus states 4 and 10; states 2 and 9 are not
     * included.
     */
    public int[] getNotSynchronizedResultList()
    {
        int statusTypes[] = { 1, 8, 3, 7, 4, 10 };
        return getResultIdList(statusTypes);
    }

    public int[] getNotSynchronizedResultListOfTask()
    {
        int statusTypes[] = { 1, 8, 3, 7, 4, 10 };
        return getResultIdListOfTask(statusTypes);
    }

    /**
     * This gives the same answer as hasUploadableResults, since both test the same uploadable ID
     * list for a non-empty length.
     */
    public boolean isUploadAble()
    {
        final int[] list = getUploadableResultIdList();
        if (list != null && list.length > 0)
        {
            return true;
        }
        return false;
    }

    public int[] getUploadableResultIdList()
    {
        // The same four states appear in the task-scoped uploadable lookups, so changing them here
        // alone makes the questionnaire and task views disagree.
        int[] resultStates =
            { 8, 1, 3, 7 };
        return getResultIdList(resultStates);
    }

    public int[] getAllResultIdListOfTask()
    {
        return getResultIdListOfTask(ResultStatusTypes.ALL_STATES);
    }

    public int[] getPausedTaskResultIdList()
    {
        return getResultIdListOfTask(new int[] { 4 });
    }

    public int[] getCanceledTaskResultIdList()
    {
        return getResultIdListOfTask(new int[] { 8 });
    }

    public int[] getNewTaskResultId()
    {
        return getResultIdListOfTask(new int[] { 1 });
    }

    /**
     * The number of matching IDs is returned, not the ID list, which makes it identical to
     * getToReviewResultCountOfTask.
     */
    public int getToReviewTaskResultIdList()
    {
        return getResultIdListOfTask(new int[] { 10 }).length;
    }

    public int[] getAllForTaskExceptSynchronized()
    {
        int[] toExclude = { 9 };
        return getTaskResultsWithAllStatesExcept(toExclude);
    }

    public int[] getNotPausedResultIdListOfTask()
    {
        return getResultIdListOfTask(new int[] { 1, 8, 2, 3, 7, 9, 10 });
    }

    public int[] getUploadableResultIdListOfTask()
    {
        return getResultIdListOfTask(new int[] { 8, 1, 3, 7 });
    }

    public int[] getUploadableResultIdListOfTaskOlderThan(final float minAgeInHours)
    {
        return getResultIdListOfTask(new int[] { 8, 1, 3, 7 }, minAgeInHours);
    }

    public int[] getTrainingResultIdList()
    {
        int[] statusTypes =
            { 6 };
        return getResultIdList(statusTypes);
    }

    /**
     * A missing property (null) is reported as -1, so callers can tell "none recorded" apart from
     * any real ID.
     */
    public int getLastFinishedResultId()
    {
        final IMQuestPropertiesDAO propertyDAO = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
        Integer lastId = propertyDAO.getInt(MQuestConfigurationKeys.LAST_FINISHED_RESULT_ID, true, true);
        if (lastId != null)
        {
            return lastId;
        }
        return -1;
    }

    /**
     * The count comes from a stored counter on the questionnaire's results record instead of from
     * counting status-8 IDs as getKeptCanceledResult does. It is 0 when no record exists, and no
     * questionnaire null check runs here.
     */
    public int getCanceledResultsCount()
    {
        final IBResults bResults = resultsDAO.getResults(questionnaire);
        if (bResults == null)
        {
            return 0;
        }

        return bResults.getCanceledquestionings();
    }

    public int getCanceledResultsCountOfTask()
    {
        final int[] resultIdList = getResultIdListOfTask(new int[] { 8 });
        return resultIdList == null ? 0 : resultIdList.length;
    }

    /**
     * States 1, 3 and 7 are counted here; getCompletedAndToReviewResultCountOfTask adds 10 to that
     * set for the task.
     */
    public int getCompletedResultCount()
    {
        return getResultIdList(new int[] { 1, 3, 7 }).length;
    }

    public int getToReviewResultCountOfTask()
    {
        return getResultIdListOfTask(new int[] { 10 }).length;
    }

    public int getToReviewResultCount()
    {
        return getResultIdList(new int[] { 10 }).length;
    }

    public int getCompletedResultCountOfTask()
    {
        return getResultIdListOfTask(new int[] { 1, 3, 7 }).length;
    }

    public int getUploadableResultCountOfTask()
    {
        return getUploadableResultIdListOfTask().length;
    }

    public int getCompletedAndToReviewResultCountOfTask()
    {
        return getResultIdListOfTask(new int[] { 1, 3, 7, 10 }).length;
    }

    public int[] getSyncedResults()
    {
        final int synchronizedState =
                9;
        final int[] states = { synchronizedState };
        return getResultIdList(states);
    }

    public int[] getSyncedResultsOfTask()
    {
        final int synchronizedState = 9;
        final int[] states = { synchronizedState };
        return getResultIdListOfTask(states);
    }

    /**
     * IDs with status 8 are counted across the whole questionnaire, not only the task.
     */
    public int getKeptCanceledResult()
    {
        final int canceledState = 8;
        final int[] states = { canceledState };
        return getResultIdList(states).length;
    }

    public boolean hasResults()
    {
        int[] allResultIdList = getAllResultIdList();
        return allResultIdList != null && allResultIdList.length > 0;
    }

    public boolean hasResultsOfTask()
    {
        int[] allResultIdList = getAllResultIdListOfTask();
        return allResultIdList != null && allResultIdList.length > 0;
    }

    /**
     * @return
     * A SortedHashtable[String, Integer] with keys representing the end times of the ID´s values
     * or the rendered 'ident' property if it is defined in the questionnaire, or null if there are
     * no uploadable results.
     */
    public SortedHashtable getUploadableResultIdentMap()
    {
        // The task-scoped uploadable list is used here, not the questionnaire-wide one. When
        // nothing matches, null is returned instead of an empty map, as in the three map methods
        // below, so callers must check for null.
        int[] resultIdList = getUploadableResultIdListOfTask();
        if (resultIdList != null && resultIdList.length > 0)
        {
            return getIdentLabeledResultMap(resultIdList);
        }
        return null;
    }

    public SortedHashtable getPausedResultIdentMap()
    {

        int[] resultIdList = getPausedTaskResultIdList();
        if (resultIdList != null && resultIdList.length > 0)
        {
            return getIdentLabeledResultMap(resultIdList);
        }
        return null;
    }

    public SortedHashtable getCanceledResultIdentMap()
    {
        int[] resultIdList = getCanceledTaskResultIdList();
        if (resultIdList != null && resultIdList.length > 0)
        {
            return getIdentLabeledResultMap(resultIdList);
        }
        return null;
    }

    public SortedHashtable getNewResultIdentMap()
    {
        final int[] resultIdList = getNewTaskResultId();
        if (resultIdList != null && resultIdList.length > 0)
        {
            return getIdentLabeledResultMap(resultIdList);
        }
        return null;
    }

    /**
     * The questionnaire is loaded once in the application language, and one LogicProviderImpl is
     * reused for all IDs. Each result is set on it before its template is rendered, so expressions
     * read that result's answers. Each key is the formatted end time, or with an ident template,
     * end time + ":\n" + rendered text; for example an end time "E" and rendered text "A" give the
     * key "E:\nA". Each value is the result ID.
     */
    public SortedHashtable getIdentLabeledResultMap(final int[] resultIdList)
    {
        final AbstractQuestioningBaseFactory factory = AbstractQuestioningBaseFactory.getInstance();
        IQuestionnaireDAO qnnaireDAO = factory.getQnnaireDAO();
        final IMQuestPropertiesDAO propertyDAO = factory.getMQuestPropertiesDAO();
        IBQuestionnaire bQuestionnaire =
            qnnaireDAO.getQuestionnaire(questionnaire, propertyDAO.getApplicationLanguage());
        String identExpression = null;
        // Without text properties the ident template stays null, and every key is just the end
        // time.
        if (bQuestionnaire.getTextproperties() != null)
        {
            identExpression =
                (String)bQuestionnaire.getTextproperties().get("questioning_survey_dataset_ident");
        }
        final LogicProviderImpl logicProvider = new LogicProviderImpl(taskId, questionnaire, factory);

        SortedHashtable resultMap = new SortedHashtable();
        for (int i = 0; i < resultIdList.length; i++)
        {
            IBResult result = resultsDAO.getResult(questionnaire, resultIdList[i]);
            // This must run before rendering; otherwise the template would be evaluated against
            // the previous result.
            logicProvider.setDataSet(result);
            String endTime = DateTimeUtilExt.date2String(result.getEndtime());
            if (!StringUtil.isNullOrEmptyString(identExpression))
            {
                String replacedExpressionsText =
                    logicProvider.expressionBL().getReplacedExpressionsText(identExpression, bQuestionnaire, result);
                resultMap.put(endTime + ":\n" + replacedExpressionsText, new Integer(resultIdList[i]));
            }
            else
            {
                resultMap.put(endTime, new Integer(resultIdList[i]));
            }
        }

        return resultMap;
    }

    /**
     * A null ID array gives an empty array. Otherwise one entry is built per ID in the given
     * order, sharing a single questionnaire load and a single logic provider.
     */
    public DataSetMeta[] getDataSetMeta(final int[] dataSetIds)
    {
        if (dataSetIds == null)
        {
            return new DataSetMeta[0];
        }
        final AbstractQuestioningBaseFactory factory = AbstractQuestioningBaseFactory.getInstance();
        final IQuestionnaireDAO qnnaireDao = factory.getQnnaireDAO();
        final IMQuestPropertiesDAO propertyDao = factory.getMQuestPropertiesDAO();

        final IBQuestionnaire bQuestionnaire =
            qnnaireDao.getQuestionnaire(questionnaire, propertyDao.getApplicationLanguage());

        // The ident template is read through SurveyModel with a null default, so a questionnaire
        // without it yields a null identificationText instead of rendered text.
        final String dataSetIdentText = SurveyModel.getQuestionnaireTextProperty(bQuestionnaire, "questioning_survey_dataset_ident", null);
        final String surveyDescription = bQuestionnaire.getQuestionnairedesc();

        final LogicProviderImpl logicProvider = new LogicProviderImpl(taskId, questionnaire, factory);

        final List<DataSetMeta> dataSetMetaList = new ArrayList<DataSetMeta>();

        for (int dataSetId : dataSetIds)
        {
            IBResult dataSet = resultsDAO.getResult(questionnaire, dataSetId);

            // The data set is switched before the two template renderings below, so both use this
            // result's values.
            logicProvider.setDataSet(dataSet);

            DataSetMeta dataSetMeta = new DataSetMeta();

            dataSetMeta.taskId = taskId;
            dataSetMeta.questionnaireId = questionnaire;
            dataSetMeta.dataSetId = dataSetId;
            dataSetMeta.status = dataSet.getStatus();
            dataSetMeta.start = dataSet.getStarttime();
            dataSetMeta.end = dataSet.getEndtime();

            final int[] sequence = dataSet.getResultSequence();
            // The size is the length of the result's answer sequence, or 0 when no sequence is
            // stored.
            dataSetMeta.size = sequence != null ? sequence.length : 0;

            dataSetMeta.identificationText = getReplacedExpressionText(dataSetIdentText, logicProvider, bQuestionnaire, dataSet);
            dataSetMeta.surveyDescription = getReplacedExpressionText(surveyDescription, logicProvider, bQuestionnaire, dataSet);

            // This depends only on the questionnaire, so every entry in the array gets the same
            // value.
            dataSetMeta.surveyNotesReference = SurveyModel.surveyNotesVariable(bQuestionnaire);

            dataSetMetaList.add(dataSetMeta);
        }

        return dataSetMetaList.toArray(new DataSetMeta[0]);
    }

    /**
     * A null template is returned as null without calling the expression renderer.
     */
    private String getReplacedExpressionText(final String template, final LogicProviderImpl logicProvider, final IBQuestionnaire questionnaire, final IBResult dataSet)
    {
        if (template == null)
        {
            return null;
        }
        return logicProvider.expressionBL().getReplacedExpressionsText(template, questionnaire, dataSet);
    }

    public IBResponse loadResponse(final String questionnaireName, final int dataSetId, final int questionId)
    {
        // The lookup uses the questionnaireName argument, not the questionnaire field, with a
        // fixed -1L as the third argument.
        final IBResponse response = resultsDAO.getResponse(questionnaireName, dataSetId, -1L, questionId);
        return response;
    }

    /**
     * The reference is parsed against the result loaded from the questionnaire field. The response
     * is then fetched from questionnaireName with the parsed question id. Null is returned when
     * the reference does not parse.
     */
    public IBResponse loadResponse(final String questionnaireName, final int dataSetId, final String questionReference)
    {
        final LogicProviderImpl logicProvider = new LogicProviderImpl(taskId, questionnaire, AbstractQuestioningBaseFactory.getInstance());
        final IBResult dataSet = resultsDAO.getResult(questionnaire, dataSetId);
        logicProvider.setDataSet(dataSet);

        final QuestionVariable questionVariable = logicProvider.expressionBL().parseQuestVar(questionReference);
        if (questionVariable == null)
        {
            return null;
        }

        return loadResponse(questionnaireName, dataSetId, questionVariable.getQuestionId());
    }

    /**
     * A response with persist id -1 is skipped without error, so nothing is written for it; any
     * other response is stored with a null first argument.
     */
    public void updateResponse(final IBResponse response, final String questionnaireName)
    {
        if (response.getPersistId() == -1)
        {
            return;
        }

        resultsDAO.storeResponse(null, response, questionnaireName);
    }

    /**
     * This inner class is not static. It adapts one task, one questionnaire and a changeable
     * current result to ISurveyModelProvider so the expression logic can evaluate templates; the
     * task and questionnaire are loaded once, while dataSet stays null until setDataSet is called.
     */
    class LogicProviderImpl implements ISurveyModelProvider
    {

        private final IBQuestionnaire questionnaire;
        private final IBTask task;
        private IBResult dataSet;
        private final Core di;

        public LogicProviderImpl(final String taskId, final String questionnaireName, final AbstractQuestioningBaseFactory factory)
        {
            // Core is built from this provider before task and questionnaire are assigned; the
            // language, task and questionnaire lookups that follow all go through that Core.
            di = Core.build(this, factory);
            final String language = di.propertyDao().getApplicationLanguage();
            task = di.taskDao().getTaskById(taskId, language);

            questionnaire = di.questionnaireDao().getQuestionnaire(questionnaireName, language);
        }

        public void setDataSet(final IBResult dataSet)
        {
            this.dataSet = dataSet;
        }

        @Override
        public Survey survey()
        {
            // A new Survey is created on each call, and its State reads the dataSet field at the
            // moment result() is called, so a Survey obtained earlier still sees a later
            // setDataSet.
            return new Survey(-2147483648L, task, questionnaire, new Survey.State()
            {

                @Override
                public IBResult result()
                {
                    return dataSet;
                }

                @Override
                public Hashtable pathCache()
                {
                    // A fresh empty table is returned on every call, so no path lookups are cached
                    // between calls.
                    return new Hashtable();
                }

                @Override
                public ISurveyElement currentSurveyElement()
                {
                    return null;
                }

                @Override
                public long subContextId()
                {
                    return -1;
                }
            });
        }

        /**
         * The expression logic is fetched from Core on each call instead of being stored in this
         * provider.
         */
        public ExpressionBL expressionBL()
        {
            return di.bl().expressionBL();
        }
    }
}
