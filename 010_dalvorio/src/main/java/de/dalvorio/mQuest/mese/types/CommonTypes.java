/*
 * Shared constants: -1 marks unassigned ids, invalid indexes and missing values, and 0 is the
 * first id. Questioning names are capped at 30 characters, and fixed prefixes and suffixes name
 * the transfer and backup directories.
 */
package de.dalvorio.mQuest.mese.types;

public class CommonTypes {
	public final static int ID_FIRST = 0;
	public final static int ID_UNASSIGNED = -1;
	
	public final static int INVALID_INDEX = -1;
	
	public final static int POSITIVE_INT_UNASSIGNED = -1;
	public final static int NO_VALUE = -1;
	
	/** The allowed maxlength of questionining names */
	public final static int QUESTIONING_NAME_MAXLENGTH = 30;
	
	public final static String TRANSFER_RMS_DIR_PREFIX = "rmst";
	public final static String BACKUP_RMS_DIR_PREFIX = "Backup";
	
	public final static String TRANSFER_DATA_DIR_ENCRYPTED_SUFFIX = "mqzip";
	public final static String TRANSFER_DATA_DIR_SUFFIX = "zip";
}
