/*
 * Writes account-server log lines about usage syncs and about creating, updating, deleting and
 * validating companies, licences and mandators, including actions by portal users. Each public
 * method builds one info message from private formatters that turn a company, licence, mandator,
 * booking or upgrade object into bracketed "key: value" text, and sends it to the static JBoss
 * logger returned by getLog. Every public method catches Throwable, directly or inside the base
 * class's logUsageData, and logs only the exception message as an error, so a null entity or a
 * failed format does not reach the caller.
 */
package de.dalvorio.mQuest.accountingCore.log;

import de.dalvorio.mQuest.accountingCore.entities.AccountingCompanyEntity;
import de.dalvorio.mQuest.accountingCore.entities.AccountingLicenceEntity;
import de.dalvorio.mQuest.accountingCore.entities.AccountingMandatorEntity;
import de.dalvorio.mQuest.accountingCore.portal.LicenceBookingUpgradeTO;
import de.dalvorio.mQuest.accountingCore.transferObjects.AccountingResultSyncContainer;
import de.dalvorio.mQuest.accountingCore.transferObjects.PortalLicenceBookingTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

/**
 * Loggt Accounting-Daten sowie Änderungen an Firmen, Lizenzen und Mandanten im Account-Server.
 * 
 */
public class ASAccountingLog extends AccountingLog {

	/*
	 * 
	 * Attributes
	 * 
	 */
	
	private static final Logger log = Logger.getLogger(ASAccountingLog.class);

	/**
	 * The base class writes its usage lines through this method, so usage data and the messages
	 * below share one logger named after this class.
	 */
	@Override
	protected Logger getLog() {
		return log;
	}
	
	public void logUsageDataFromAccountServer(String accountId, String questServerId,
			AccountingResultSyncContainer accountingDataSyncContainer) {
		// Tags the usage lines with "AS" as the source; the base method logs nothing when the
		// container or its result list is null or empty.
		super.logUsageData("AS", accountId, questServerId, accountingDataSyncContainer);
	}
	
	public void logLicenceCreated(AccountingCompanyEntity company, AccountingLicenceEntity licence) {
		try {
			// Passing true keeps the licence text to its booked fields and leaves out the
			// persisted-state fields (ID, created date, usage, blocked, active, transfer count).
			getLog().info("Created " + this.getLicenceLog(licence, true) + " for " + this.getCompanyLog(company));
		} catch (Throwable t) {
			getLog().error("Error while logging licence create: " + t.getMessage());
		}
	}
	
	public void logLicenceDelete(AccountingLicenceEntity licence) {
		try {
			getLog().info("Delete " + this.getLicenceLog(licence, false));
		} catch (Throwable t) {
			getLog().error("Error while logging licence delete: " + t.getMessage());
		}
	}
	
	public void logLicenceUpdate(AccountingLicenceEntity existingLicence, AccountingLicenceEntity licence) {
		try {
			// Both licences use the full form, so old and new persisted fields appear side by side
			// in one line.
			getLog().info("Update " + this.getLicenceLog(existingLicence, false) + " to " + this.getLicenceLog(licence, false));
		} catch (Throwable t) {
			getLog().error("Error while logging licence update: " + t.getMessage());
		}
	}
	
	public void logLicenceValidationFailed(AccountingLicenceEntity licence, String cause) {
		try {
			// cause is appended right after "because licence ", so it should read as the rest of
			// that sentence.
			getLog().info("Validation for " + this.getLicenceLog(licence, false) + " failed because licence " + cause);
		} catch (Throwable t) {
			getLog().error("Error while logging licence validation failed: " + t.getMessage());
		}
	}
	
	public void logNoActiveLicenceForMandator(List<String> mandatorNames) {
		try {
			String mandatorNamesAsString = "";
			// Joins names with ", " and no trailing separator: for [A, B], index 0 adds "A" then
			// ", " because it is not the last, index 1 adds "B". An empty list leaves the text
			// empty; a null list throws and is caught below.
			for(int i = 0; i < mandatorNames.size(); i++) {
				mandatorNamesAsString += mandatorNames.get(i);
				if (i != (mandatorNames.size()-1)){
					mandatorNamesAsString += ", ";
				}
			}
			getLog().info("There is no active licence for the mandators:" + mandatorNamesAsString + ".");
		} catch (Throwable t) {
			getLog().error("Error while logging no active licence for mandator: " + t.getMessage());
		}
	}
	
	public void logLicenceDoesntExist(long licenceID) {
		try {
			getLog().info("The licence with the licence-ID [" + licenceID + "] doesn't exist.");
		} catch (Throwable t) {
			getLog().error("Error while logging licence doesn't exist: " + t.getMessage());
		}
	}
	
	public void logMandatorCreated(AccountingMandatorEntity mandator, AccountingLicenceEntity licence) {
		try {
			getLog().info("Created " + this.getMandatorLog(mandator) + " for " + this.getLicenceLog(licence, false));
		} catch (Throwable t) {
			getLog().error("Error while logging mandator created: " + t.getMessage());
		}
	}
	
	public void logCompanyCreated(AccountingCompanyEntity company) {
		try {
			getLog().info("Created " + this.getCompanyLog(company));
		} catch (Throwable t) {
			getLog().error("Error while logging company created: " + t.getMessage());
		}
	}
	
	public void logCompanyDeleted(AccountingCompanyEntity company) {
		try {
			getLog().info("Deleted " + this.getCompanyLog(company));
		} catch (Throwable t) {
			getLog().error("Error while logging company deleted: " + t.getMessage());
		}
	}
	
	public void logCompanyUpdated(AccountingCompanyEntity existingCompany, AccountingCompanyEntity company) {
		try {
			getLog().info("Updated " + this.getCompanyLog(existingCompany) + " to " + this.getCompanyLog(company));
		} catch (Throwable t) {
			getLog().error("Error while logging company update: " + t.getMessage());
		}
	}
	
	/**
	 * Three overloads of this message identify the missing company by numeric ID, by account ID or
	 * by the entity's full company text.
	 */
	public void logCompanyDoesntExist(long companyId) {
		try {
			getLog().info("Company with Id: [" + companyId + "] doesn't exist.");
		} catch (Throwable t) {
			getLog().error("Error while logging company doesn't exist: " + t.getMessage());
		}
	}
	
	public void logCompanyDoesntExist(String accountId) {
		try {
			getLog().info("Company with Account Id: [" + accountId + "] doesn't exist.");
		} catch (Throwable t) {
			getLog().error("Error while logging company doesn't exist: " + t.getMessage());
		}
	}
	
	public void logCompanyDoesntExist(AccountingCompanyEntity companyToUpdate) {
		try {
			getLog().info(this.getCompanyLog(companyToUpdate) + " doesn't exist.");
		} catch (Throwable t) {
			getLog().error("Error while logging company doesn't exist: " + t.getMessage());
		}
	}
	
	/**
	 * Both companies are formatted in full so the log shows which stored company clashed with the
	 * one to be created.
	 */
	public void logCompanyCreationFailedAlreadyExists(AccountingCompanyEntity companyToCreate, AccountingCompanyEntity existingCompany) {
		try {
			getLog().info("Tried to create " + this.getCompanyLog(companyToCreate) + " but similar " + this.getCompanyLog(existingCompany) + " already exists.");
		} catch (Throwable t) {
			getLog().error("Error while logging company already exists: " + t.getMessage());
		}
	}
	
	
	
	/**
	 * Each field ends with "; ", including the last, giving text like "Mandator: [name: M; QS-ID:
	 * Q; cx-hosted: true; ]". A null mandator throws here and is caught by the calling log method.
	 */
	private String getMandatorLog(AccountingMandatorEntity mandator) {
		StringBuffer mandatorLog = new StringBuffer();
		mandatorLog.append("Mandator: [");		
		mandatorLog.append("name: " + mandator.getMandatorNameOnQuestServer() + "; ");
		mandatorLog.append("QS-ID: " + mandator.getQuestServerId() + "; ");
		mandatorLog.append("cx-hosted: " + mandator.isHostedByDalvorio() + "; ");		
		mandatorLog.append("]");
		
		return mandatorLog.toString();
	}
	
	/**
	 * Unlike the mandator text, the last field has no separator, so the text ends "self-service:
	 * false]".
	 */
	private String getCompanyLog(AccountingCompanyEntity company) {
		StringBuffer companyLog = new StringBuffer();
		companyLog.append("Company: [");		
		companyLog.append("name: " + company.getCompanyName() + "; ");
		companyLog.append("project: " + company.getProjectName() + "; ");
		companyLog.append("account: " + company.getAccountId() + "; ");
		companyLog.append("customer: " + company.getCustomerId() + "; ");
        companyLog.append("self-service: " + company.isSelfserviceCompany());        
		companyLog.append("]");
		
		return companyLog.toString();
	}
	
	private String getLicenceLog(AccountingLicenceEntity licence, boolean isNew) {
		StringBuffer licenceLog = new StringBuffer();
		// SimpleDateFormat is not thread-safe, so a new one is made per call; the no-argument
		// constructor uses the default pattern and locale. A null date makes format throw, which
		// the calling log method catches.
		DateFormat df = new SimpleDateFormat();
		licenceLog.append("Licence: [");
		licenceLog.append("type: " + licence.getLicenceTyp() + "; ");
		licenceLog.append("from: " + df.format(licence.getValidFrom()) + "; ");
		licenceLog.append("until: " + df.format(licence.getValidUntil()) + "; ");
		licenceLog.append("max-data-sets: " + licence.getMaxDatasetCount() + "; ");
		licenceLog.append("max-mandator: " + licence.getMaxMandatorcount() + "; ");
		licenceLog.append("max-offline-hours: " + licence.getMaxOfflineTimeInHours() + "; ");
		licenceLog.append("company-ID: " + licence.getCompanyId() + "; ");
		licenceLog.append("QS-ID: " + licence.getQuestServerId());
		
		// Only existing licences get the persisted fields; a leading "; " is added here because
		// the QS-ID field above ends without one.
		if (!isNew) {
			licenceLog.append("; ");
			licenceLog.append("licence-ID: " + licence.getPersistId() + "; ");
			licenceLog.append("created: " + df.format(licence.getLicenceCreated()) + "; ");
			licenceLog.append("used-data-sets: " + licence.getUsedDatasetCount() + "; ");
			licenceLog.append("blocked: " + licence.isLicenceBlocked() + "; ");
			licenceLog.append("active: " + licence.isActive() + "; ");
			// A null PayPal transfer list is counted as 0 rather than throwing.
			int numberOfPayPalTransfers = (licence.getPaypalTransferList() != null) ? licence.getPaypalTransferList().size() : 0;
			licenceLog.append("PayPay transfers: #" + String.valueOf(numberOfPayPalTransfers));
		}
		
		licenceLog.append("]");
		
		return licenceLog.toString();
	}

	/**
	 * The same message serves creation and update, so the log does not tell them apart.
	 */
	public void logPortalCompanyCreatedOrUpdated(String portalUserId, AccountingCompanyEntity company) {
		try {
			getLog().info("Portal User: " + portalUserId + " created or updated " + this.getCompanyLog(company));
		} catch (Throwable t) {
			getLog().error("Error while logging portal user created Portal Company: " + t.getMessage());
		}
	}
	
	public void logPortalCompanyCreationFailed(String portalUserId, HashMap<String, String> validationErrors) {
		try {			
			// Only the map's values are logged, not its keys.
			String validationErrorTexts = this.getValidationErrorTextsFromHashMap(validationErrors);
			getLog().info("Portal User: " + portalUserId + " tried to create company, but there are one or more validation errors: "
					+ validationErrorTexts);
		} catch (Throwable t) {
			getLog().error("Error while logging portal company creation failed: " + t.getMessage());
		}
	}
	
	/**
	 * Same text as logPortalUserBookedLicence apart from the word "Introduction".
	 */
	public void logPortalUserBookedIntroductionLicence(String portalUserId, PortalLicenceBookingTO licenceBookingTO) {
		try {
			getLog().info("Portal User: " + portalUserId + " booked Introduction " + this.getPortalLicenceBookingTOLog(licenceBookingTO));
		} catch (Throwable t) {
			getLog().error("Error while logging portal user booked introduction licence: " + t.getMessage());
		}
	}
	
	public void logPortalUserBookedLicence(String portalUserId, PortalLicenceBookingTO licenceBookingTO) {
		try {
			getLog().info("Portal User: " + portalUserId + " booked " + this.getPortalLicenceBookingTOLog(licenceBookingTO));
		} catch (Throwable t) {
			getLog().error("Error while logging portal user booked licence: " + t.getMessage());
		}
	}
	
	public void logPortalBookLicenceFailed(String portalUserId, HashMap<String, String> validationErrors) {
		try {			
			String validationErrorTexts = this.getValidationErrorTextsFromHashMap(validationErrors);
			getLog().info("Portal User: " + portalUserId + " tried to book a licence, but there are one or more validation errors: "
					+ validationErrorTexts);
		} catch (Throwable t) {
			getLog().error("Error while logging portal book licence failed: " + t.getMessage());
		}
	}
	
	/**
	 * Both licences use the full form, with the upgrade amounts between them, so the log shows the
	 * licence before and after the extension.
	 */
	public void logPortalUserExtendedLicence(String portalUserId, LicenceBookingUpgradeTO licenceUpgradeTO, AccountingLicenceEntity licenceToExtend, AccountingLicenceEntity extendedLicence) {
		try {
			getLog().info("Portal User: " + portalUserId + " extended Licence " + this.getLicenceLog(licenceToExtend, false)
					+ " with " + this.getLicenceBookingUpgradeTOLog(licenceUpgradeTO) + "to " + this.getLicenceLog(extendedLicence, false));
		} catch (Throwable t) {
			getLog().error("Error while logging portal user extended licence: " + t.getMessage());
		}
	}
	
	public void logPortalUserDeleted(String portalUserId, AccountingCompanyEntity company) {
		try {
			getLog().info("Deleted portal user: " + portalUserId + " with portal " + this.getCompanyLog(company));
		} catch (Throwable t) {
			getLog().error("Error while logging deleted portal user: " + t.getMessage());
		}
	}
	
	/**
	 * Combines the joined validation texts with the full text of the licence that was to be
	 * extended.
	 */
	public void logPortalLicenceCouldntBeExtended(String portalUserId, HashMap<String, String> validationErrors, AccountingLicenceEntity licenceToExtend) {
		try {
			String validationErrorTexts = this.getValidationErrorTextsFromHashMap(validationErrors);
			getLog().info("Portal User: " + portalUserId + " tried to extend " + this.getLicenceLog(licenceToExtend, false)
					+ " but there are one or more validation errors: " + validationErrorTexts);
		} catch (Throwable t) {
			getLog().error("Error while logging portal licence couldn't be extended: " + t.getMessage());
		}
	}
	
	
	
	/**
	 * Appends each value followed by "; " and trims the final space, so {a=x, b=y} yields "x; y;"
	 * in HashMap iteration order, which is unspecified. An empty map gives "", a null map throws
	 * and is caught by the caller.
	 */
	private String getValidationErrorTextsFromHashMap(HashMap<String, String> validationErrors) {
		StringBuffer validationErrorTexts = new StringBuffer();
		Iterator it = validationErrors.entrySet().iterator();
	    while (it.hasNext()) {
	    	Map.Entry pairs = (Map.Entry)it.next();
	        validationErrorTexts.append(pairs.getValue() + "; ");
	    }
	    return validationErrorTexts.toString().trim();
	}
	
	/**
	 * Logged when a portal user tries to extend a licence but the company has none; only the
	 * company is formatted.
	 */
	public void logPortalLicenceForCompanyDoesntExist(String portalUserId, AccountingCompanyEntity company) {
		try {
			getLog().info("Portal User: " + portalUserId + " tried to extend licence but Licence for " + this.getCompanyLog(company) + " doesn't exist.");
		} catch (Throwable t) {
			getLog().error("Error while logging portal user licence for company doesn't exist: " + t.getMessage());
		}
	}
	
	/**
	 * Uses the short licence form for the booked licence and adds only the mandator's name; a null
	 * booking or mandator throws and is caught by the caller.
	 */
	private String getPortalLicenceBookingTOLog(PortalLicenceBookingTO licenceBookingTO) {
		StringBuffer portalLicenceBookingTOLog = new StringBuffer();		
		portalLicenceBookingTOLog.append(this.getLicenceLog(licenceBookingTO.getBookedLicence(), true));
		portalLicenceBookingTOLog.append(" for Mandator: " + licenceBookingTO.getMandator().getMandatorNameOnQuestServer());
		return portalLicenceBookingTOLog.toString();
	}
	
	/**
	 * Logs just the two upgrade amounts, giving text like "LicenceBookingUpgradeTO:
	 * [additionalDatasetCount=100; additionalDurationInDays=30]".
	 */
	private String getLicenceBookingUpgradeTOLog(LicenceBookingUpgradeTO licenceUpgradeTO) {
		StringBuffer licenceUpgradeTOLog = new StringBuffer();
		licenceUpgradeTOLog.append("LicenceBookingUpgradeTO: [");
		licenceUpgradeTOLog.append("additionalDatasetCount=" + licenceUpgradeTO.getAdditionalDatasetCount() + "; ");
		licenceUpgradeTOLog.append("additionalDurationInDays=" + licenceUpgradeTO.getAdditionalDurationInDays() + "]");
		return licenceUpgradeTOLog.toString();
	}
		
}
