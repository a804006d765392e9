package de.dalvorio.mQuest.server.resultsManagement;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.model.DeletedResultColumnHeaderTO;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.model.ResultMetaDataEntity;
import de.dalvorio.mQuest.server.qning.model.BResultEntity;

import java.util.Date;
import java.util.List;

/**
 * Queries and maintenance for the stored results of a questionnaire. Statistic methods use the
 * version set on this instance by setSingleQnnaireVersion, or the current version if none was set.
 * An explicit version argument on a statistic method overrides that setting.
 */
public interface IResultsManagementBean {

	/**
	 * Use this method to support statistics in old cascade versions. If not invoked before all statistic
	 * methods the current version will be used. Thus, different
	 * {@link IResultsManagementBean} instances can have their own version setting.
	 * 
	 * CAUTION: All statistic methods with cascade-version parameter override previous
	 * settings done with this method.
	 * 
	 * @param version
	 * 
	 */
	public void setSingleQnnaireVersion(int version);

		
	/**
	 * 
	 * @param qnn
	 * shadows the {@link QuestionnaireTransferObject#getQnnaireName()}
	 */
	public void deleteResults(QuestionnaireTransferObject qnn) throws CheckedException;
	
	
	/**
	 * 
	 * @param qnnaireName
	 * name of the questionnaire, assumed to be the actual version
	 */
	public void deleteResults(String qnnaireName) throws CheckedException;

	
	public StringBuffer getTrafficCountCSV(String qnnaireName) throws CheckedException;
	public StringBuffer getReviewDataCSV(String qnnaireName) throws CheckedException;
	
	/**
	 * Returns number of all results (including ignored results).
	 * 
	 * @param qnn
	 */
	public int getResultCount(QuestionnaireTransferObject qnn) throws CheckedException;
	/**
	 * This name-only overload declares no checked exception, unlike the transfer-object variant.
	 */
	public int getResultCount(String qnnaireName);
	
	/**
	 * 
	 * @param qnn
	 * @param repeatTableName
	 * @return sum of row counts from all result-sub-tables    
	 * @throws CheckedException
	 */
	public int getSubTableRowCount(QuestionnaireTransferObject qnn,
	                                                         String repeatTableName) throws CheckedException;
	/**
	 * 
	 * @param qnn
	 * @param repeatTableName
	 * @param resultId
	 * @return row count from one result-sub-table
	 */
	public int getSubTableRowCount(QuestionnaireTransferObject qnn,
	                                          String repeatTableName, long resultId) throws CheckedException;

	/**
	 * Returns number of all canceled results.
	 * 
	 * @param qnn
	 */
	public int getCanceledResultCount(QuestionnaireTransferObject qnn) throws CheckedException;
	
	/**
	 * Returns number all canceled results with questionnaire version 1.
	 * 
	 * @param qnn
	 */
	public int getCanceledResultCount4QnnaireVersion(QuestionnaireTransferObject qnn) throws CheckedException;
	
	/**
	 * offset and count page through the rows, and each row comes back as an Object array.
	 */
	public List<Object[]> getResultData(QuestionnaireTransferObject qnn, boolean onlyMonkeyTests,
		                                int offset, int count) throws CheckedException;
	
	/**
	 * Same paging as getResultData, but limited to the given result ids.
	 */
	public List<Object[]> getIdSpecificResultData(QuestionnaireTransferObject qnn, List<Long> ids, boolean onlyMonkeyTests,
                                                  int offset, int count) throws CheckedException;

	public ResultMetaDataEntity getResultMetaDataEntity(QuestionnaireTransferObject qnn, long resultId, boolean onlyMonkeyTests) throws CheckedException;
	
	public List<ResultMetaDataEntity> getResultMetaDataEntityList(QuestionnaireTransferObject qnn, boolean onlyMonkeyTests) throws CheckedException;
	
	public List<DeletedResultColumnHeaderTO> getDeletedResultsColumns(QuestionnaireTransferObject qnn) throws CheckedException;
	
	public void isalive() throws CheckedException;
	
	public void closeSession();

	public void createOrUpdateResultView(QuestionnaireEntity qnnaire);

	public void updateResultMetaDataEntity(ResultMetaDataEntity ime);

	/**
	 * Pages through the rows of the repeat table named by repeatTableName.
	 */
	public List<Object[]> getSubResultData(QuestionnaireTransferObject qnn, String repeatTableName,
		    int offset, int count) throws CheckedException;

	/**
	 * Same paging as getSubResultData, but limited to the given ids together with upperBounds.
	 */
	public List<Object[]> getIdSpecificSubResultData(QuestionnaireTransferObject qnn, List<Long> descendingIds, List<Long> upperBounds, String repeatTableName,
            int offset, int count) throws CheckedException;

	List<BResultEntity> getAllBResultEntities();
	public void resetQuotaVariables(String mandatorName);

	
	/**
	 * Deletes the questionnaire's results that fall between from and to.
	 */
	public void deleteResultsInTimePeriod(QuestionnaireTransferObject qnnaire, Date from, Date to) throws CheckedException;
}
