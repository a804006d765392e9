package de.dalvorio.mQuest.base.businesslogic;

import de.dalvorio.core.mese.util.DateTimeUtilExt;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.WorkHelper;
import de.dalvorio.mQuest.base.businesslogic.exception.DeleteResultsException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.traffic.bl.RideBL;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides some operations on the BusinessObjects and functions for
 * different sources.
 */
public class MQuestClientBaseBL {
    static IMQuestLoggingAdaptor logger =
        AbstractLoggingAdaptorFactory.getLoggingAdaptor(
            "de.dalvorio.mQuest.base.businesslogic.MQuestClientBaseBL");
    private IMQuestPropertiesDAO propertyDAO;

    /**
     * Constructor.
     */
    public MQuestClientBaseBL() {
        // The properties DAO is taken from the factory singleton once, at construction, and is
        // kept for i18n texts.
        this(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());
    }

    /**
     * Advanced Constructor
     * @param propertyDAO the properties DAO used for i18n texts
     */
    public MQuestClientBaseBL(IMQuestPropertiesDAO propertyDAO) {
        this.propertyDAO = propertyDAO;
    }

    
    
    /**
     * Needed for recognizing upload-able results.
     * @return [at least one]questionnaires-array comprising results OR null 
     */
    public String[] getUploadAbleQningNames() {
        // Returns null when no results are stored, and an empty array when results exist but none
        // is uploadable.
        return WorkHelper.getAllUploadAbleResults();
    }

    /**
     * Provides a list of all Results.
     * 
     * @return a list of all Results. 
     */
    public String[] getAllResults() {
        String[] list = null;
        list = AbstractQuestioningBaseFactory.getInstance().getResultsDAO().getResultsList();
        // The list is read before cleanUp is called, and that list is what gets returned.
        AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
        return list;
    }

    /**
     * Provides a list of all Questionnaires
     * 
     * @return a list of all questionnaires.
     */
    public String[] getAllQuestionnaires() {
        String[] list = null;
        list = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaireList();
        return list;
    }

    /**
     * Provides a list of all Languages at {@link IBQuestionnaire}s load.
     *  
     * @return a list of all Languages, might be <code>null</code> if
     * no questionnaires are present
     */
    public String[] getAllQnnaireLanguages() {
        String[] qnnaireNames = getAllQuestionnaires();
        if (qnnaireNames != null) {
            Vector languages = new Vector();
            String[] qnnaireLangs = null;
            for (int i = 0; i < qnnaireNames.length; i++) {
                // Each questionnaire is loaded with an empty language argument only to read its
                // languages. cleanUp runs once, after the loop.
                qnnaireLangs =
                    AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaire(
                        qnnaireNames[i],
                        "")
                        .getLanguages();
                for (int j = 0; j < qnnaireLangs.length; j++) {
                    // Merges the languages of all questionnaires into one vector that stays sorted
                    // and holds no duplicates.
                    sortedInsertNoDuplicates(languages, qnnaireLangs[j]);
                }
            }
            String[] result = new String[languages.size()];
            languages.copyInto(result);
            AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().cleanUp();
            return result;
        }
        return null;
    }

    /**
     * Inserts into a vector kept in default-locale Collator order; strings the collator finds
     * equal count as duplicates and are skipped. The scan is linear. For example, inserting "de"
     * into [en, fr] gives [de, en, fr].
     */
    private void sortedInsertNoDuplicates(Vector targetVector, String insertString) {
        Collator col = Collator.getInstance();
        CollationKey source = col.getCollationKey(insertString);
        for (int i = 0; i < targetVector.size(); i++) {
            int compResult = source.compareTo(col.getCollationKey((String) targetVector.elementAt(i)));
            if (compResult < 0) {
                targetVector.insertElementAt(insertString, i);
                return;
            } else if (compResult == 0) {
                return;
            }
        }
        // Reached when the vector is empty or the string sorts after every element.
        targetVector.addElement(insertString);
    }

    /**
     * Provides a list of all questionnaires, which have at least one paused result.
     * 
     * @return a list of Questionnaires, which have at least one paused result.
     * Might be <code>null</code> if no paused results are present
     */
    public String[] getPausedQuestionnaires() {
        //[0] get all questionnaires
        String[] list = null;
        String[] qningList = this.getAllQuestionnaires();

        if (qningList != null) {
            // Sized for the case where every questionnaire has paused results; it is trimmed to
            // count entries below.
            String[] filteredList = new String[qningList.length];
            int count = 0;
            for (int i = 0; i < qningList.length; i++) {
                ResultsInformationBL resultInfo = new ResultsInformationBL(null, qningList[i]);
                if (resultInfo.hasResults()) {
                    AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
                    if (resultInfo.hasPausedResults()) {
                        filteredList[count] = qningList[i];
                        count++;
                    }
                }
            }
            qningList = null;
            // If no questionnaire has paused results, null is returned, not an empty array.
            if (count > 0) {
                list = new String[count];
                System.arraycopy(filteredList, 0, list, 0, count);
            }
            filteredList = null;
        }

        return list;

    }

    /**
     * Provides a list of all paused
     * ID's and date's as <date,id> entries  available for the passed questionnaire.
     * 
     * @param qnnaireName the questionnaire name to get the paused <code>Hashtable</code>s for;
     * if <code>null</code> returned, no paused results are available.
     * 
     * @return a list of all paused ID's and date's as <date,id> entries  available for the passed questionnaire;
     * Might be <code>null</code> if no paused results are present
     */
    public Hashtable getPausedQningsOfQuestionnaire(String qnnaireName) {
        return this.getPausedQnings(
            qnnaireName,
            new ResultsInformationBL(null, qnnaireName).getPausedResultIdList());
    }

    /**
     * Maps the formatted end time to the result id. Two results whose end times format to the same
     * string share a key, and the later one replaces the earlier.
     */
    private Hashtable getPausedQnings(String qnnaireName, int pausedResultIDs[]) {
        Hashtable pausedDateAndID = new Hashtable();
        // A null id list gives null; an empty id list gives an empty table.
        if (pausedResultIDs != null) {
            AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
            //create resultlist
            String[] list;
            if (pausedResultIDs != null) {
                list = new String[pausedResultIDs.length];
                for (int i = 0; i < pausedResultIDs.length; i++) {
                    // A result that fails to load is logged and skipped, and a null result is
                    // skipped as well, so the table can hold fewer entries than there are ids.
                    try {
                        IBResult result =
                            AbstractQuestioningBaseFactory.getInstance().getResultsDAO().getResult(
                                qnnaireName,
                                pausedResultIDs[i]);
                        if (result != null) {
                            list[i] = DateTimeUtilExt.date2String(result.getEndtime());
                            pausedDateAndID.put(list[i], new Integer(pausedResultIDs[i]));
                        }
                    } catch (Exception ex) {
                        logger.error("commandAction: creating resultlist 4 continue", ex);
                    } finally {
                        // cleanUp runs after every single result read, including reads that fail.
                        AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
                    }
                }
                return pausedDateAndID;
            }
        }
        return null;

    }

    /**
     * Provides a list of all paused
     * ID's and date's as <date,id> entries  available for the passed task identifier.
     * 
     * @param taskId the task identifier
     * 
     * @return a list of all paused
     * ID's and date's as <date,id> entries  available for the passed task identifier
     */
    public Hashtable getPausedQningsOfTask(String taskId) {
        IBTask task = AbstractQuestioningBaseFactory.getInstance().getMQuestTaskBL().loadTaskById(taskId);
        // Uses the task's questionnaire name together with the paused result ids linked to the
        // task.
        return this.getPausedQnings(
            task.getQuestionnaire(),
            new ResultsInformationBL(taskId, null).getPausedTaskResultIdList());
    }

    /**
     * Deletes all results of the passed questionnaire.
     * 
     * @param qnnaireName the questionnaire to delete the results for
     * 
     * @throws MQuestServiceException if anything goes wrong
     */
    public void deleteAllResultsOfQuestionnaire(String qnnaireName) throws MQuestServiceException {

        // Any exception, including runtime ones, is logged and replaced by a localized
        // MQuestServiceException naming the questionnaire.
        try {
            this.deleteResults(qnnaireName, new ResultsInformationBL(null, qnnaireName).getAllResultIdList());
            logger.info("... during delete all results of questionnaire");
        } catch (Exception e) {
            logger.error("Could not delete results of qning " + qnnaireName, e);
            MQuestServiceException ex = new MQuestServiceException(
                    propertyDAO.getI18NText("CHOICE_DIALOG_DELETE_RESULTS_ERROR_TITLE"), 
                    propertyDAO.getI18NText("CHOICE_DIALOG_DELETE_RESULTS_ERROR_MSG"));
            ex.setConcernedQuestionnaire(qnnaireName);
            ex.setStopMultipleServiceCall(false);
            throw ex;
        }
    }

    /**
     * Deletes all results related the passed task identifier.
     * 
     * @param taskId the task identifier to delete the results for
     * @throws MQuestServiceException if anything goes wrong
     */
    public void deleteAllResultsOfTask(String taskId) throws MQuestServiceException {
        IBTask task = AbstractQuestioningBaseFactory.getInstance().getMQuestTaskBL().loadTaskById(taskId);
        try {
            this.deleteResults(
                task.getQuestionnaire(),
                new ResultsInformationBL(taskId, null).getAllResultIdListOfTask());
            // The task is set back to in progress only after its results are deleted; if deletion
            // fails, this step is skipped.
            AbstractQuestioningBaseFactory.getInstance().getMQuestTaskBL().setTaskInProgress(taskId);
        } catch (Exception e) {
            logger.error("Could not delete results of task " + task.getId(), e);
            MQuestServiceException ex = new MQuestServiceException(
                    propertyDAO.getI18NText("CHOICE_DIALOG_DELETE_RESULTS_ERROR_TITLE"), 
                    propertyDAO.getI18NText("CHOICE_DIALOG_DELETE_RESULTS_ERROR_MSG"));
            // The task name, not the questionnaire name, is reported as the concerned
            // questionnaire.
            ex.setConcernedQuestionnaire(task.getName());
            ex.setStopMultipleServiceCall(false);
            throw ex;
        }
    }

    /**
     * Runs in one transaction. It is marked successful only if every step completes, and
     * endTransaction always runs. A null or empty id list still opens and successfully ends a
     * transaction without deleting anything.
     */
    private void deleteResults(String qnnaireName, int resultIdList[]) throws DeleteResultsException {
        IMQuestTransactionManager mQuestTransactionManager =
            AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager();
        try {
            mQuestTransactionManager.startTansaction();
            IResultsDAO resultsDAO = AbstractQuestioningBaseFactory.getInstance().getResultsDAO();

            if (resultIdList != null && resultIdList.length > 0) {
                resultsDAO.deleteResults(qnnaireName, resultIdList, true);
                IBQuestionnaire qnnaire = AbstractQuestioningBaseFactory
                        .getInstance().getQnnaireDAO().getQuestionnaire(qnnaireName,
                       "");
                AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().cleanUp();
                // Rides are removed only when the questionnaire can be loaded and is a traffic
                // questionnaire.
                if (qnnaire != null && isTraffic(qnnaire)) {
                	RideBL.getInstance().deleteAllRides(qnnaireName, 9);
                }
            }
            mQuestTransactionManager.setTransactionSuccessful();            
        } finally {
			mQuestTransactionManager.endTransaction();
        }

    }

    /**
     * Deletes a Questionnaire together with its traffic rides and attachments.
     *
     * @param qnnaireName name of the questionnaire you want to delete
     * @throws MQuestServiceException if anything goes wrong
     */
    public void deleteQuestionnaire(String qnnaireName) throws MQuestServiceException {

        IMQuestTransactionManager mQuestTransactionManager =
            AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager();
        try {
            mQuestTransactionManager.startTansaction();
            IQuestionnaireDAO qnnaireDAO = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO();
            // The traffic flag is read before the questionnaire is deleted, so the ride cleanup
            // does not rely on loading it afterwards.
            boolean traffic = isTraffic(qnnaireDAO.getQuestionnaire(qnnaireName,""));
            qnnaireDAO.deleteQuestionnaire(qnnaireName);          
            if(traffic) {
            	RideBL.getInstance().deleteAllRides(qnnaireName, -1);
            }
            //delete attachments
            if(AbstractEnvAdaptorFactory.getAttachmentFileAdaptor()!= null)
            AbstractEnvAdaptorFactory.getAttachmentFileAdaptor().deleteExistingQuestionnaireAttachments(qnnaireName);
            mQuestTransactionManager.setTransactionSuccessful();
        } catch(MQuestServiceException e) {
        	throw e;
        } finally {
			mQuestTransactionManager.endTransaction();
        }
    }

    /**
     * Deletes all media data, which are marked as synchronized and has a new name.
     */
    public void deleteSyncedMediaData() {
    	AbstractEnvAdaptorFactory.getMediaAdapter().deleteRenamedSynchronizedMediaDatas();
    }

	/**
	 * True only in environment 7, when the questionnaire's product_name element property equals
	 * "traffic" (case-sensitive). A missing property reads as "", which gives false, and a null
	 * questionnaire also gives false.
	 */
	public boolean isTraffic(IBQuestionnaire qnnaire) {
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment()== 7) {
            if (qnnaire != null) {
                ElementPropertiesReader properties = new ElementPropertiesReader(qnnaire.getElementproperties());
                String mQuestProduct = properties.getElementProperty("product_name", ""); 
                return mQuestProduct.equals("traffic");
            }
        }
		return false;
	}
}
