/*
 * Results that an accounting licence check can report, each turned into a human-readable message
 * by getDetails.
 */
package de.dalvorio.mQuest.server.accounting.bl;

public enum AccountingLicenceResult {
	ACCOUNT_OK,
	ACCOUNT_LIMIT_EXCEEDED,
	ACCOUNT_TEST_LIMIT_EXCEEDED,
	ACCOUNT_EXPIRED,
	ACCOUNT_WRONG_STATE,
	ACCOUNT_INVALID_QSID,
	ACCOUNT_ACTIVE_ACCOUNT,
	ACCOUNT_ACTIVE_ACCOUNT_MAC,
	ACCOUNT_ACCOUNT_INIT_EXPIRED,
	ACCOUNT_USED_BEFORE,
	ACCOUNT_MANDATOR_ERROR,
	ACCOUNT_NO_ACTIVE_ACCOUNTING_ENTITY,
	ACCOUNT_LICENCE_IS_BLOCKED,
	ACCOUNT_MAX_OFFLINE_TIME_REACHED,
	ACCOUNT_DEMO_LIMIT_EXCEEDED;
	
	/**
	 * Every message begins with "Invalid Account ticket", even for ACCOUNT_OK. Ten constants
	 * append a reason; for example ACCOUNT_EXPIRED yields "Invalid Account ticket: The licence is
	 * expired." ACCOUNT_OK, ACCOUNT_WRONG_STATE, ACCOUNT_ACTIVE_ACCOUNT,
	 * ACCOUNT_ACTIVE_ACCOUNT_MAC and ACCOUNT_NO_ACTIVE_ACCOUNTING_ENTITY get only the bare prefix.
	 */
	public String getDetails() {
		String detailsMsg = "Invalid Account ticket";
		if (this == AccountingLicenceResult.ACCOUNT_ACCOUNT_INIT_EXPIRED)
			detailsMsg += ": The initialization period ran off.";
		else if (this == AccountingLicenceResult.ACCOUNT_EXPIRED)
			detailsMsg += ": The licence is expired.";
		else if (this == AccountingLicenceResult.ACCOUNT_INVALID_QSID)
			detailsMsg += ": The QuestServer ID is invalid.";
		else if (this == AccountingLicenceResult.ACCOUNT_USED_BEFORE)
			detailsMsg += ": This account ticket is registered as \"already used\".";
		else if (this == AccountingLicenceResult.ACCOUNT_MANDATOR_ERROR)
			detailsMsg += ": This account ticket is registered for a different mandator.";
		else if (this == AccountingLicenceResult.ACCOUNT_LICENCE_IS_BLOCKED)
			detailsMsg += ": The Licence is blocked.";
		else if (this == AccountingLicenceResult.ACCOUNT_MAX_OFFLINE_TIME_REACHED)
			detailsMsg += ": The maximum offline time is reached.";
		else if (this == AccountingLicenceResult.ACCOUNT_LIMIT_EXCEEDED)
			detailsMsg += ": The maximum data-set limit has been reached.";
		else if (this == AccountingLicenceResult.ACCOUNT_TEST_LIMIT_EXCEEDED)
			detailsMsg += ": The maximum data-set limit (for Test-Mode) has been reached.";
		else if (this == AccountingLicenceResult.ACCOUNT_DEMO_LIMIT_EXCEEDED)
			detailsMsg += ": The maximum data-set limit (for Demo-Mode) has been reached.";
		
		return detailsMsg;
	}
}
