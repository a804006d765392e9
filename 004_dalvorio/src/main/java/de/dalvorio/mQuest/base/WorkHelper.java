/*
 * Static helpers that read the stored result sets for each questionnaire. They find questionnaires
 * with uploadable results, delete training results together with their media (and rides for
 * traffic questionnaires), and build display labels that prefix each questionnaire name with its
 * result counts. Each method gets its DAOs from the AbstractQuestioningBaseFactory singleton and
 * creates one ResultsInformationBL per questionnaire name. After querying result information, the
 * methods call cleanUp on the results DAO.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.impl.LocalCounter;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.traffic.bl.RideBL;

import java.util.Vector;

/**
 * A helper class for different functions.
 */
public abstract class WorkHelper {

    static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory
            .getLoggingAdaptor("de.dalvorio.mQuest.base.WorkHelper");

    /**
     * This method provides you a list of all questionnaires which would contain
     * results that could be uploaded.
     * 
     * @return an array of all uploadable questionnaires; might be <code>null</code> 
     */
    public static String[] getAllUploadAbleResults() {
        // One DAO reference serves both the name listing and the cleanUp calls inside the loop.
        IResultsDAO resultsDAO = AbstractQuestioningBaseFactory.getInstance().getResultsDAO();

        String tempList[] = resultsDAO.getResultsList();
        String list[] = null;

        // A null or empty results list returns null. A non-empty list where nothing is uploadable
        // returns a zero-length array instead.
        if (tempList != null && tempList.length > 0) {
            Vector uploadAbleResults = new Vector();
            for (int i = 0; i < tempList.length; i++) {
                // A null first argument makes ResultsInformationBL look up results by
                // questionnaire name rather than by task.
                ResultsInformationBL resultInfo = new ResultsInformationBL(null, tempList[i]);
                resultsDAO.cleanUp();
                int[] uploadableResultIdList = resultInfo.getUploadableResultIdList();
                if (uploadableResultIdList != null && uploadableResultIdList.length > 0) {
                    uploadAbleResults.addElement(tempList[i]);
                }
            }
            // Copies into an array of exactly the matched size, keeping the DAO's order: 3 names
            // with 2 uploadable give a 2-element array.
            list = new String[uploadAbleResults.size()];
            uploadAbleResults.copyInto(list);

        }
        return list;
    }

    /**
     * Deletes all results that are marked as training results.
     *  
     * @throws MQuestServiceException if something fails
     */
    public static void removeAllTrainingResults() throws MQuestServiceException {
        String[] tempList = AbstractQuestioningBaseFactory.getInstance().getResultsDAO().getResultsList();

        if (tempList != null && tempList.length > 0) {
            for (int i = 0; i < tempList.length; i++) {
                // Loaded in the configured questionnaire language. Its id is used for deleting
                // media and its properties for the traffic check.
                IBQuestionnaire questionnaire = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO()
                        .getQuestionnaire(tempList[i],
                                AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getQnnaireLanguage());
                ResultsInformationBL resultInfo = new ResultsInformationBL(null, tempList[i]);
                // Questionnaires without any results are skipped, so no deletion or ride cleanup
                // happens for them.
                if (resultInfo.hasResults()) {
                    AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
                    int[] resultIds = resultInfo.getTrainingResultIdList();
                    for (int j = 0; j < resultIds.length; j++) {
                        // Each training result is deleted on its own, and its media is removed
                        // right after, using a one-element id array.
                        AbstractQuestioningBaseFactory.getInstance().getResultsDAO().deleteResult(tempList[i], resultIds[j]);
                        AbstractEnvAdaptorFactory.getMediaAdapter().deleteMediaDataOfCorespondingResult(
                                questionnaire.getQuestionnaireId(), new long[] {resultIds[j]}, true, false);

                    }
                    // Rides are removed only when the client BL classes this questionnaire as
                    // traffic.
                    if (MQuestAdminBaseFactory.getInstance().getMQuestClientBaseBL().isTraffic(questionnaire)) {
                        RideBL.getInstance().deleteAllRides(tempList[i], 6);
                    }
                }
            }
        }
    }

    /**
     * Provides an ordered list of all questionnaires. Each entry provides additionally 
     * the number of completed results, and available paused results!
     * 
     * @param sortByResults if the list should be ordered by the prefixed result numbers.
     * @param asc if the order should be ascending or descending
     * @return a list of questionnaire names including numbers of completed and paused
     * results, might be <code>null</code> if no questionnaires are present
     */

    public static String[] getPrefixedQningNames(boolean sortByResults, boolean asc) {
        // rsList names the questionnaires that have stored results. list names every loaded
        // questionnaire, and its entries are rewritten into labels below.
        String[] rsList = AbstractQuestioningBaseFactory.getInstance().getResultsDAO().getResultsList();
        String[] list = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaireList();
        // For a name sort, sorting happens before prefixes are added. For a result sort, it
        // happens at the end, so the "(completed/paused" prefix leads the compared string.
        if (!sortByResults) {
            list = StringUtil.sortStrings(list, asc, false);
        }
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                StringBuffer listname = new StringBuffer();
                IBQuestionnaire bQuestionnaire = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO()
                        .getQuestionnaire(list[i], "");
                ResultsInformationBL resultInfo = new ResultsInformationBL(null, list[i]);

                //Are completed or paused results present?
                if (rsList != null && DataStructUtil.arrayContains(rsList, list[i])
                        && resultInfo.hasResults()) {
                    AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
                    //create pattern...
                    int completedResults = resultInfo.getCompletedResultCount();
                    int[] pausedResults = resultInfo.getPausedResultIdList();
                    listname.append("(");
                    listname.append(completedResults);

                    listname.append("/");
                    // A null paused list is written as 0 so the segment count stays fixed.
                    if (pausedResults != null) {
                        listname.append(pausedResults.length);
                    } else {
                        listname.append(0);
                    }

                    //delete Function active
                    if (bQuestionnaire != null && bQuestionnaire.isKeepCanceledResult()) {
                        listname.append("/");
                        listname.append(resultInfo.getCanceledResultsCount());
                    }

                    // LocalCounter aktiv?
                    if (LocalCounter.isActivated()) {
                        listname.append("/");
                        listname.append(LocalCounter.getLocalCounter(list[i]).getLocalCount());
                    }
                    listname.append(") ");

                }
                //no Results
                else {
                    // Without results, the canceled segment is omitted even if the questionnaire
                    // keeps canceled results. With LocalCounter at 7 this gives "(0/0/7) Name".
                    listname.append("(0/0");

                    //LocalCounter is active...
                    if (LocalCounter.isActivated()) {
                        listname.append("/");
                        listname.append(LocalCounter.getLocalCounter(list[i]).getLocalCount());
                    }
                    listname.append(") ");
                }

                listname.append(list[i]);
                // The version suffix is added only when the questionnaire could be loaded with an
                // empty language.
                if (bQuestionnaire != null) {
                    listname.append(" - V" + bQuestionnaire.getVersion());
                }
                // The label replaces the plain name in the same array, so the names are no longer
                // available afterwards.
                list[i] = listname.toString();
            }
        }
        // The questionnaire DAO is cleaned once, after every getQuestionnaire call in the loop.
        AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().cleanUp();
        // Sorting the full labels orders them by prefix text, comparing the count strings rather
        // than numeric values.
        if (sortByResults) {
            list = StringUtil.sortStrings(list, asc, false);
        }
        return list;
    }
}
