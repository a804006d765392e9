/*
 * Formats and writes warning log entries for the synchronisation of accounting data sent by quest
 * servers, on top of the AccountingLog base class. Usage data goes to the inherited logUsageData
 * with the source tag "QS". The licence-sync warnings build their text here and write it through
 * getLog(). The two "no corresponding" cases share appendLicenceSyncErrorDesc, which picks the
 * stated outcome from the number of accounting results.
 */
package de.dalvorio.mQuest.accountingCore.log;

import de.dalvorio.mQuest.accountingCore.transferObjects.AccountingResultSyncContainer;

import org.jboss.logging.Logger;

public class QSAccountingLog extends AccountingLog {
    
    /**
     * Static and keyed to this class, so every instance writes under the QSAccountingLog logger
     * category that getLog returns.
     */
    private static final Logger log = Logger.getLogger(QSAccountingLog.class);


    /**
     * Returns the logger used by this logger-wrapper class.
     */
    @Override
    protected Logger getLog() {
        return log;
    }
    
    public void logUsageDataFromQuestServer(String accountId, String questServerId, AccountingResultSyncContainer accountingDataSyncContainer) {
        // The fixed tag "QS" marks the source of the record; the other three arguments pass
        // through unchanged.
        logUsageData("QS", accountId, questServerId, accountingDataSyncContainer);
    }

    public void logLicenceSyncNoCorrespondingASLicence(String accountId, long asLicenceId, int resultCount) {
        String warnMessage = "There is no corresponding licence on the account-server "
                + "(account-id: [" + accountId + "], as-licence-id: [" + asLicenceId + "]). ";
        getLog().warn(appendLicenceSyncErrorDesc(warnMessage, resultCount));
    }

    public void logLicenceSyncNoCorrespondingCompany(String accountId, long asLicenceId, int resultCount) {
        String warnMessage = "There is no corresponding company on the account-server "
                + "(account-id: [" + accountId + "], as-licence-id: [" + asLicenceId + "]). ";
        getLog().warn(appendLicenceSyncErrorDesc(warnMessage, resultCount));
    }

    /**
     * The outcome here is always stated as blocked; this message does not go through
     * appendLicenceSyncErrorDesc.
     */
    public void logLicenceSyncUnspecifiedError(String accountId, long asLicenceId, int resultCount) {
        String warnMessage = "Could not synchronize usage data (account-id: [" + accountId + "], as-licence-id: [" + asLicenceId + "]). "
                + "Unknown Error Occurred. The licence will be blocked.";
        getLog().warn(warnMessage);
    }
    
    /**
     * Any count above zero yields the blocked text, and zero or a negative count yields the
     * deleted text. For example, resultCount 3 appends "The licence will be blocked (there are 3
     * accounting-results for this licence)." directly after the caller's message, which ends in ".
     * " so a space separates them.
     */
    private String appendLicenceSyncErrorDesc(String msg, int resultCount) {
        String result;
        if (resultCount > 0) {
            result = msg + "The licence will be blocked (there are " + resultCount + " accounting-results for this licence).";
        } else {
            result = msg + "The licence will be deleted (there are no accounting-results for this licence).";
        }
        return result;
    }
}
