package de.dalvorio.mQuest.accountingCore.log;

import de.dalvorio.mQuest.accountingCore.transferObjects.AccountingQnnaireDescTO;
import de.dalvorio.mQuest.accountingCore.transferObjects.AccountingResultSyncContainer;
import de.dalvorio.mQuest.accountingCore.transferObjects.AccountingResultTo;
import de.dalvorio.mQuest.accountingCore.transferObjects.MandatorTO;
import de.dalvorio.mQuest.accountingCore.validation.LicenceValidation;

import java.util.HashMap;
import java.util.List;

import org.jboss.logging.Logger;

/**
 * Basisklasse für das Loggen von Accounting-Daten.
 * 
 */
public abstract class AccountingLog {

	/**
	 * Each subclass supplies its own logger, so usage lines appear under the concrete class.
	 */
	abstract protected Logger getLog();
		
	/*
	 * 
	 * Methods
	 * 
	 */
	
	/**
	 * Loggt die Usage-Data (Accounting-Daten pro Fragebogen-Version) eines Accounting-Syncs.
	 * @param server Die Quelle das Logaufrufs (AS, QS, ...)
	 * @param accountId Accounting-ID vom Kunden
	 * @param questServerId ID des Servers, vom dem die Accounting-Daten kommen
	 * @param accountingDataSyncContainer Die synchronisierten Accounting-Daten
	 */
	protected void logUsageData(String server, String accountId, String questServerId, AccountingResultSyncContainer accountingDataSyncContainer) {
		// Throwable is caught so that logging never interrupts a sync. A null container or an
		// empty result list logs nothing, not even the header line.
		try {		
			if(accountingDataSyncContainer != null) {			
				List<AccountingResultTo> accountingResultTOs = accountingDataSyncContainer.getAccountingResultTOs();								
				if(accountingResultTOs != null && accountingResultTOs.size() > 0) {
					String mandatorNames = this.getMandatorNames(accountingDataSyncContainer.getMandatorNamesOnQuestServer());
					getLog().info("[" + server + "] Acc: " + accountId + " syncs " + accountingResultTOs.size() + " Used-Data-Sets from QS: " + questServerId	+ " Mandator(s): " + mandatorNames);					
					// The key is the questionnaire version alone. The first result seen for a
					// version sets the mandator, name and question counts of its line.
					HashMap<Integer, UsageLogTo> usageLogLines = new HashMap<>();					
					// One validation instance serves the whole loop and is used only to compute
					// result weights.
					LicenceValidation licenceValidation = new LicenceValidation();
					for (AccountingResultTo accResultTo : accountingResultTOs) {						
						AccountingQnnaireDescTO qnnaireInfo = accResultTo.getQsQnnaireDescTo();
						int qnnaireversion = qnnaireInfo.getQnnaireversion();
						UsageLogTo usageLogTo = usageLogLines.get(qnnaireversion);						
						if (usageLogTo == null) {
							usageLogTo = new UsageLogTo();
							usageLogLines.put(qnnaireversion, usageLogTo);
							usageLogTo.mandator = qnnaireInfo.getMandator();
							usageLogTo.questionnaireName = qnnaireInfo.getQnnaireName();
							usageLogTo.questionnaireVersion = qnnaireversion;
							usageLogTo.numberOfChargableQuestions = qnnaireInfo.getQuestioncount();
							usageLogTo.numberOfNonChargableQuestions = qnnaireInfo.getNonChargeableQuestionCount();
						}
						// increase usageLogTo
						usageLogTo.numberOfResults++;
						usageLogTo.numberOfResponses += accResultTo.getResultQuestionCount();
						// The weight comes from the questionnaire's chargeable and non-chargeable
						// counts plus the result's answered and hidden counts, and is summed as a
						// double.
						usageLogTo.totalWeightOfResults += licenceValidation.calculateValueOfResult(qnnaireInfo.getQuestioncount(),
								qnnaireInfo.getNonChargeableQuestionCount(),
								accResultTo.getResultQuestionCount(), accResultTo.getHiddenQuestionCount());
					}
					// log usageLogTo lines
					for (UsageLogTo logLine : usageLogLines.values()) {
						getLog().info(logLine.toString());
					}			
				}						
			}
		} catch(Throwable t) {
			getLog().error("Error while logging usage data: " + t.getMessage());
		}
	}

	/**
	 * Schachteln der Mandantennamen auf einer Zeile.
	 * @param mandatorTOs Liste der MandatorTOs aus denen die Mandantennamen zusammengesetzt werden.
	 * @return Liste der Mandanten in dem Fall mit einem ';' getrennt
	 */
	private String getMandatorNames(List<MandatorTO> mandatorTOs) {
		// Names are joined with ";" and the trailing separator is removed, so [A, B] gives "A;B".
		// A null or empty list gives "n/a".
		StringBuffer buffer = new StringBuffer();
		if(mandatorTOs != null && mandatorTOs.size() > 0) {
			for (MandatorTO mandatorTO : mandatorTOs) {
				buffer.append(mandatorTO.getMandatorname());
				buffer.append(";");
			}
			if(buffer.length() > 0) {
				buffer.deleteCharAt(buffer.length()-1);
			}
		} else {
			buffer.append("n/a");
		}
		return buffer.toString();
	}
	
	/**
	 * Wird benötigt um die Daten einer Usage-Logzeile zu schachteln.
	 */
	private class UsageLogTo {
		String mandator;
		String questionnaireName;
		int questionnaireVersion;
		int numberOfChargableQuestions;
		int numberOfNonChargableQuestions;
		int numberOfResults;
		int numberOfResponses;
		double totalWeightOfResults;
		/**
		 * Example output: Usage-Data-Sets: 3 with a weight of 4.5 for "Q" (V2, CQ:10, NCQ:2) M: m1
		 */
		@Override
		public String toString() {
			return "Usage-Data-Sets: " + this.numberOfResults + " with a weight of " + this.totalWeightOfResults + " for \""
					+ this.questionnaireName + "\" (V" + this.questionnaireVersion + ", CQ:"
					+ this.numberOfChargableQuestions + ", NCQ:" + this.numberOfNonChargableQuestions + ") M: " + this.mandator;
		}
	}
}
