package de.dalvorio.mQuest.base.exception;

import de.dalvorio.cxcommons.elf.common.key.ElfKey;

/**
 * Each constant carries a fixed numeric key that getKeyName and getLocalizerKey derive from, so
 * existing numbers and constant names should stay unique and unchanged.
 */
public enum QuestAdminELFKeys implements  ElfKey{

	/**
	 * The questionnaire does not exist anymore.
	 */
	REFRESH_QNNAIRE_DOES_NOT_EXIST_ANYMORE(100001),

	/**
	 * The JAXB Unmarshaller could not be created.
	 */
	JAXB_COULD_NOT_CREATE_UNMARSHALLER(100002),

	/**
	 * The stream could not be reset to line.
	 */
	LINE_NUMBER_READER_COULD_NOT_SET_MARK(100003),

	/**
	 * XML schema could not be set
	 */
	XML_SCHEMA_COULD_NOT_BE_SET(100004),

	/**
	 * The description file could not be found
	 */
	DESCRIPTION_FILE_NOT_FOUND(100005),

	/**
	 * The description file is not valid
	 */
	DESCRIPTION_FILE_NOT_VALID(100006),

	/**
	 * The description file could not be unmarshalled
	 */
	DESCRIPTION_FILE_NOT_BE_UNMARSHALLED(100007),

	/**
	 * The questionnaire dlls could not be found  
	 */
	DLLS_COULD_NOT_BE_FOOUND(100008),

	/**
	 * Unsigned Exception Power Point Export
	 */
	UNSIGNED_EXCEPTION_POWER_POINT_EXPORT(100009),

	/**
	 * Qnnaire does not exist.
	 */
	QNNARIE_DOES_NOT_EXIST(100010),

	/**
	 * Unsigned Exception Excel Export
	 */
	UNSIGNED_EXCEPTION_EXCEL_EXPORT(100011),

	/**
	 * Timeout occoured during QS operation
	 */
	TIMEOUT_OCCOURED_DURING_QS_OPERATION(100012),
	
	/**
	 * Error occurred on parsing the Excel report filter.
	 */
	EXCEL_REPORT_FILTER_PARSE_ERROR(100013),

	/**
	 * These two keys stand apart from the consecutive sequence above; 100014 to 100097 are not
	 * used here.
	 */
	UNSPECIFIED_EXCEL_EXPORT_ERROR(100098),
	UNSPECIFIED_PPTX_EXPORT_ERROR(100099);

	private final int key;

	QuestAdminELFKeys(int key) {
		this.key = key;
	}

	@Override
	public int getKey() {
		return key;
	}

	private static final String PREFIX = "ELF-";

	@Override
	public String getKeyName() {
		// For example, DESCRIPTION_FILE_NOT_FOUND yields "ELF-100005".
		return PREFIX + getKey();
	}

	@Override
	public String getLocalizerKey() {
		// The constant name is the lookup key, so renaming a constant changes its localization
		// key.
		return name();
	}

	@Override
	public boolean isLocalized() {
		return false;
	}

	@Override
	public String getMessage() {
		return null;
	}
	
}
