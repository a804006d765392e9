package de.dalvorio.mQuest.accountingCore.exception;

/**
 * Keys are grouped by range: 1xxx company, 2xxx validation, 3xxx licence, 4xxx portal licence,
 * 5xxx mandator, 9xxx authorization and unknown. Every key must be unique, because fromKey returns
 * the first constant that matches.
 */
public enum ErrorKey{
	
	/**
	 * the user is not authorized
	 */
	UNAUTHORIZED(9001),
	/**
	 * the user has not enough privileges to do the requested transaction.
	 */
	FORBIDDEN(9002),
	/**
	 * if there is at least one validation error
	 */
	VALIDATION_ERROR(2001),
	
	/**
	 * if the from date of a licence is after its until date
	 */
	VALIDATION_ERROR_FROM_IS_AFTER_UNTIL_DATE(2010),
	
	/**
	 * if there is an already existing licence in the given timeframe, while trying to create or update a licence
	 */
	VALIDATION_ERROR_ONLY_ONE_LICENCE_IN_SAME_PERIOD(2011),
	
	/**
	 * there is an already existing active licence for this company and as a consequence the new licence cannot be created
	 * as there can never be more than one active licence per company
	 */
	VALIDATION_ERROR_ONLY_ONE_ACTIVE_LICENCE_PER_COMPANY(2012),
	
	/**
	 * the requested company doesn't exist
	 */
	COMPANY_DOESNT_EXIST(1001),
	
	/**
	 * the company has no licence
	 */
	COMPANY_HAS_NO_LICENCE(1002),
	
	/**
	 * the company to persist already exists
	 */
	COMPANY_ALREADY_EXISTS(1003),
	
	/**
	 * happens when the caller tries to retrieves all Companies but there are none
	 */
	NO_COMPANIES_AVAILABLE(1004),
	
	/**
	 * the maximum mandator count of a licence must not be decreased
	 */
	MAX_MANDATOR_COUNT_MUST_NOT_BE_DECREMENTED(1005),
	
	/**
	 * an AccountCompanyEntity with that projectName does already exist
	 */
	COMPANY_WITH_SAME_PROJECTNAME_ALREADY_EXISTS(1006),
	
	/**
	 * the given licence type is not valid
	 */
	NO_VALID_LICENCE_TYPE(3000),
	
	/**
	 * no active licence was found
	 */
	LICENCE_DOESNT_EXIST(3001),
	
	/**
	 * the active licence has already expired
	 */
	LICENCE_EXPIRED(3002),
	
	/**
	 * the active licence is already using the maximum amount of datasets
	 */
	LICENCE_DATASETS_USED_UP(3003),
	
	/**
	 * the licence has already reached its maximum number of mandators
	 */
	LICENCE_MAX_NUMBER_OF_MANDATORS_REACHED(3004),
	
	/**
	 * the licence is blocked
	 */
	LICENCE_BLOCKED(3005),

	/**
	 * the given Licence is in use
	 */
	LICENCE_ALREADY_IN_USE(3006),
	
	/**
	 * no portal licence was found
	 */
	PORTAL_LICENCE_DOESNT_EXIST(4001),
	
	/**
	 * Thrown when a portal tries to create a licence but there is already a licence
	 * for the according accounting company
	 */
	PORTAL_LICENCE_COULD_NOT_CREATE_ALREADY_EXISTS(4002),
	
	/**
	 * the requested mandator doesn't exist
	 */
	MANDATOR_DOESNT_EXIST(5001),
	
	/**
	 * a mandator with the same name already exists
	 */
	MANDATOR_ALREADY_EXISTS(5002),
	
	/**
	 * wird geworfen wenn der Mandator auf QS3 nicht erstellt werden konnte
	 */
	COULD_NOT_CREATE_MANDATOR_ON_QS3(5003),
	
	/**
	 * wird geworfen wenn der Mandator auf QS3 nicht deaktviert werden konnte
	 */
	COULD_NOT_DISABLE_MANDATOR_ON_QS3(5004),
	
	/**
	 * wird geworfen wenn der Mandator auf QS3 nicht zurückgesetzt werden konnte
	 */
	COULD_NOT_RESET_MANDATOR_ON_QS3(5005),
	
	/**
	 * wird geworfen wenn der Mandator auf QS3 nicht gelöscht werden konnte
	 */
	COULD_NOT_DELETE_MANDATOR_ON_QS3(5006),
	
	/**
	 * wird geworfen wenn eine ungültige oder leere questserverId mitgegeben wird
	 */
	INVALID_QUESTSERVER_ID(5007),
	
	/**
	 * wird geworfen wenn der Versand der Zugangsdaten nicht erfolgreich war
	 */
	COULD_NOT_SEND_CLOUD_ACCESS_DATA_EMAIL(5008),
	
	/**
	 * UNKNOWN is an ordinary constant. Only the exact key 9999 maps to it, and other unmatched
	 * keys make fromKey throw.
	 */
	UNKNOWN(9999);

	private final int key;

	private ErrorKey(int key) {
		this.key = key;
	}

	/**
	 * This number is the value that fromKey maps back to a constant, so changing it breaks
	 * decoding of keys already sent or stored.
	 */
	public int getKey() {
		return key;
	}
	
	/**
	 * Versucht einen {@link ErrorKey} aus einem Integer zu erstellen.
	 * @param k Der Key des {@link ErrorKey}
	 * @return Bei erfolg den gesuchten {@link ErrorKey}
	 * @throws IllegalArgumentException wenn der Integer keinem {@link ErrorKey} zugeordnet werden kann.
	 */
	public static ErrorKey fromKey(int k) {
		// This is a linear scan in declaration order. With duplicate keys, the earlier constant
		// would always win.
		for (ErrorKey e : ErrorKey.values()) {
			if (e.key == k) {
				return e;				
			}
		}
		// There is no fallback to UNKNOWN. Callers decoding a key received from elsewhere must
		// handle IllegalArgumentException.
		throw new IllegalArgumentException("Error on get error key of accouting.");
	}

};
