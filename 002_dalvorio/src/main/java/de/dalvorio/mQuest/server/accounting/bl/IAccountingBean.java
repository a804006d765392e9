/*
 * Contract of the accounting service. It checks whether accounting is active and whether a result
 * count fits an account, and reads account, questionnaire-description and result entities. It also
 * records a result stored for a questionnaire, updates a portal licence, deletes a questionnaire's
 * accounting results, and creates, updates or switches accounting entries.
 */
package de.dalvorio.mQuest.server.accounting.bl;

import de.dalvorio.mQuest.accountServer.model.QsAccountingEntity;
import de.dalvorio.mQuest.accountServer.model.QsAccountingQnnaireDescEntity;
import de.dalvorio.mQuest.accountServer.model.QsAccountingResultEntity;
import de.dalvorio.mQuest.accountingCore.entities.AccountingLicenceEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.ResultContainer;

import java.util.List;

public interface IAccountingBean {

	/**
	 * The name under which an accounting ticket is looked up as a resource.
	 */
	public static final String ACOUNTING_TICKET_RESOURCE_KEY = "AcountingTicket";
	
	/**
	 * The service method for checking if the accounting service must be activated
	 * 
	 * @return Returns true when the accounting service must be activated otherwise false.
	 */
	@Deprecated
	public boolean isAccountingActive();
	
	/**
	 * Returns an AccountingLicenceResult instead of a boolean, so callers can report the reason
	 * through getDetails.
	 */
	public AccountingLicenceResult hasActiveAccounting();
	
	/**
	 * Checks an account, given by its id, against a count of customer result sets before those
	 * results are accepted.
	 */
	public AccountingLicenceResult preCheckAccounting(String qsAccountId,int anzCustomerResultSets);
	
	public QsAccountingEntity getAccountEntityForCurrentMandator();
	
	public QsAccountingEntity getAccountEntityForAccountId(String accountId);
	
	
	public List<QsAccountingQnnaireDescEntity> getQsAccountingQnnaireDescEntities();

	/**
	 * Records accounting for one result of the given questionnaire under the given mandator.
	 */
	public void storeAccountingResultEntity(String mandator, QuestionnaireEntity questionnaireEntity, ResultContainer resultCont);
	
	public boolean existsAnyActiveAccounting();
	
	public List<QsAccountingResultEntity> readAllQsAccountingResultEntities();
	
	public List<QsAccountingEntity> readAllQsAccountingLicenceEntities();
	
	public void updatePortalLicence(String customerId, AccountingLicenceEntity licenceEntity);
	
	public void deleteAllAccountingResultsForQuestionaire(String mandator, String questionaire);
	
	/**
	 * Accepts an entity with an account id and returns the stored entity, either newly created or
	 * updated for activation.
	 */
	public QsAccountingEntity createOrUpdateQsAccountingEntityForActivationByAccountId(QsAccountingEntity questAccountingEntity);

	public void switchAccountingToLive(String statusFor);
	
	
}
