/*
 * Deletes results or a whole questionnaire, along with any rides and attachment files, inside one
 * transaction from the transaction manager held by AbstractQuestioningBaseFactory. Both delete
 * methods use isTraffic on the stored questionnaire to decide whether RideBL must also remove
 * rides. Each one starts the transaction, marks it successful only after every step has returned,
 * and ends it in finally.
 */
package de.dalvorio.mQuest.core;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.exception.DeleteResultsException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.traffic.bl.RideBL;

public class MQuestClientBaseBL {

	/**
	 * A null or empty resultIdList deletes nothing, yet the transaction is still started and
	 * marked successful. The questionnaire is looked up after its results are removed, and rides
	 * are deleted only if that lookup returns a questionnaire.
	 */
	public void deleteResults(String qnnaireName, int[] resultIdList) throws DeleteResultsException {
		IMQuestTransactionManager mQuestTransactionManager = AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager();
		try {
			mQuestTransactionManager.startTansaction();
			IResultsDAO resultsDAO = AbstractQuestioningBaseFactory.getInstance().getResultsDAO();
			if (resultIdList != null && resultIdList.length > 0) {
				resultsDAO.deleteResults(qnnaireName, resultIdList, true);
				IBQuestionnaire qnnaire = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaire(qnnaireName, "");
				AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().cleanUp();
				if (qnnaire != null && isTraffic(qnnaire)) {
					RideBL.getInstance().deleteAllRides(qnnaireName, 9);
				}
			}
			mQuestTransactionManager.setTransactionSuccessful();
		} finally {
			// This runs even when a step threw, and in that case setTransactionSuccessful was
			// never reached.
			mQuestTransactionManager.endTransaction();
		}
	}

	public void deleteQuestionnaire(String qnnaireName) throws MQuestServiceException {
		IMQuestTransactionManager mQuestTransactionManager = AbstractQuestioningBaseFactory.getInstance().getMQuestTransactionManager();
		try {
			mQuestTransactionManager.startTansaction();
			IQuestionnaireDAO qnnaireDAO = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO();
			// The traffic check is made before deleteQuestionnaire and kept in a local, so the
			// ride cleanup after the delete need not read the questionnaire again.
			boolean isTraffic = isTraffic(qnnaireDAO.getQuestionnaire(qnnaireName, ""));
			qnnaireDAO.deleteQuestionnaire(qnnaireName);
			if (isTraffic) {
				RideBL.getInstance().deleteAllRides(qnnaireName, -1);
			}
			// The adaptor is null for environment codes that have no attachment class, or when
			// loading it failed, and then attachment cleanup is skipped.
			if (AbstractEnvAdaptorFactory.getAttachmentFileAdaptor() != null) {
				AbstractEnvAdaptorFactory.getAttachmentFileAdaptor().deleteExistingQuestionnaireAttachments(qnnaireName);
			}
			mQuestTransactionManager.setTransactionSuccessful();
		} catch (MQuestServiceException e) {
			throw e;
		} finally {
			mQuestTransactionManager.endTransaction();
		}
	}

	public void deleteSyncedMediaData() {
		AbstractEnvAdaptorFactory.getMediaAdapter().deleteRenamedSynchronizedMediaDatas();
	}
	
	/**
	 * This returns true only when the environment code is 7, the questionnaire is non-null and its
	 * product_name element property equals "traffic". A missing property yields the default "",
	 * which gives false.
	 */
	public boolean isTraffic(IBQuestionnaire qnnaire) {
		// environment 7 is the Android client
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7 && qnnaire != null) {
			ElementPropertiesReader properties = new ElementPropertiesReader(qnnaire.getElementproperties());
			String mQuestProduct = properties.getElementProperty("product_name", ""); // "" indicates NO QN PROPERTIES
			return mQuestProduct.equals("traffic");
		}
		return false;
	}

}
