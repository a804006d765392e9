package de.dalvorio.mQuest.questCore.sevices;

import de.dalvorio.mQuest.questCore.ClientsLicence;

import java.io.File;
import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * Holds clients licence
 *
 */
public class QuestServerClientsLicence {
	/**
	 * Checks client ids against a root licence or a per-mandator licence, both cached in static
	 * fields.
	 */
	static Category cat = Category.getInstance(QuestServerClientsLicence.class.getName());

	// return values for the licence check method
	public static final int LICENCE_OK = 0;
	public static final int NO_LICENCE = 1;
	public static final int LIMIT_EXCEEDED = 2;
	public static final int NO_CLIENTID = 3;

	private ClientsLicence cLicence = null;

	// licence table with all mandators with their licenses
	public static Hashtable<String, ClientsLicence> mandatorLicenceTable = null;

	// root licence
	public static ClientsLicence clientLicence = null;

	/**
	 * Constructor
	 * 
	 * @param mandator Current mandator
	 * @throws CXServiceException
	 */
	public QuestServerClientsLicence(String mandator) throws CXServiceException {
		// Resolved once per instance; null when neither a root nor a mandator licence file is
		// found.
		cLicence = getClientsLicence(mandator);
	}

	/**
	 * Check clients licence
	 * 
	 * @param mandator Current mandator
	 * @param clientId Client id
	 * @throws CXServiceException
	 */
	public void checkClientLicence(String mandator, String clientId) throws CXServiceException {
		// Returns normally only for LICENCE_OK; the other codes map to service errors 2074, 2072
		// and 2073.
		int checkValue = checkClientID(mandator, clientId);
		if (checkValue != LICENCE_OK) {
			if (checkValue == NO_CLIENTID) {
				cat.info("No ClientID for clients licence check");
				throw new CXServiceException(2074, "Service failed", "No client ID");
			} else if (checkValue == NO_LICENCE) {
				cat.info("No Clients Licence found for mandator " + mandator);
				throw new CXServiceException(2072, "Service failed", "No clients licence found");
			} else if (checkValue == LIMIT_EXCEEDED) {
				cat.info("Limit of clients for client licence exceeded for mandator " + mandator);
				throw new CXServiceException(2073, "Service failed", "Number of clients limit exceeded");
			}
		}
	}

	/**
	 * Gets the clients licence from file
	 * 
	 * @param mandator Current mandator
	 * @return the clients licence, or null if no client licence file exists
	 * @throws CXServiceException
	 */
	private synchronized ClientsLicence getClientsLicence(String mandator) throws CXServiceException {
		// client licence from cache
		if (clientLicence != null) {
			// Once loaded, the root licence is used for every mandator and the mandator table is
			// never consulted.
			return clientLicence;
		}

		if (mandatorLicenceTable == null) {
			// root directory licence
			File cServerRootLicenceFile = new File(QuestServicesDefines.getBaseDirName(), "NCL.qssf");

			if (cServerRootLicenceFile.exists()) {
				clientLicence = ClientsLicence.readClientsLicenceFile(cServerRootLicenceFile);
				if (clientLicence != null) {
					clientLicence.setLocked();
					return clientLicence;
				}
			}
			// The root file is looked up only once. If it is missing or unreadable, the table is
			// created and the root is not tried again.
			mandatorLicenceTable = new Hashtable<String, ClientsLicence>();
		}

		// Only licences that were found are cached. A mandator without a file triggers a new file
		// check on every call.
		if (mandatorLicenceTable.containsKey(mandator)) {
			return mandatorLicenceTable.get(mandator);
		} else {
			File cMandatorLicenceFile = new File(QuestServicesDefines.getMandatorBaseDirName(mandator), "NCL.qssf");

			if (cMandatorLicenceFile.exists()) {
				ClientsLicence foundLicence = ClientsLicence.readClientsLicenceFile(mandator, cMandatorLicenceFile);
				if (foundLicence != null) {
					// Recording the mandator lets checkClientID() pick this mandator's
					// configuration.
					foundLicence.setMandator(mandator);
					foundLicence.setLocked();
					mandatorLicenceTable.put(mandator, foundLicence);
					// An empty client id is removed from the active entries.
					if (foundLicence.activeExists("")) {
						foundLicence.clearActiveId("");
					}
					return foundLicence;
				}
			}
		}
		// no client licence file exists
		return null;
	}

	/**
	 * Check cliend id and update clients licence file if is required
	 * 
	 * @param mandator Current mandator, used if no licence was found
	 * @param clientID Client id
	 * @throws CXServiceException
	 */
	private synchronized int checkClientID(String mandator, String clientID) throws CXServiceException {
		// The root licence gets no mandator assigned here, unlike mandator licences.
		String licenceMandator = cLicence != null ? cLicence.getMandator() : mandator;
		// Reads Mandator.properties on every check.
		MandatorConfiguration mandatorConfiguration = MandatorConfiguration.getMandatorConfiguration(licenceMandator);

		if (mandatorConfiguration.isClientsLicenceEnabled()) {
			// Blank or whitespace-only ids are rejected before the licence is even looked at.
			if (clientID == null || clientID.trim().length() == 0) {
				// no client id
				return NO_CLIENTID;
			} else {
				if (cLicence == null) {
					return NO_LICENCE;
				}

				if (cLicence.containsClientID(clientID)) {
					// client id already in licence
					return LICENCE_OK;
				} else {
					// clientID not in the licence
					try {
						// A false return means no free slot remains; an exception is reported as
						// error 2072.
						if (!cLicence.addClientID(clientID)) {
							return LIMIT_EXCEEDED;
						}
						return LICENCE_OK;
					} catch (Exception ex) {
						cat.error("Error add client id to clients licence file", ex);
						throw new CXServiceException(2072, "Service failed", "Error add client id to clients licence file");
					}
				}
			}
		} else {
			// not enabled ==> not necessary to check
			return LICENCE_OK;
		}
	}
}
