/*
 * Defines error keys for the ElfKey interface, each constant carrying a fixed numeric code.
 * Callers get a display name built from that code and a localizer key built from the constant's
 * own name.
 */
package de.dalvorio.mQuest.questCore.base.exception;

import de.dalvorio.cxcommons.elf.common.key.ElfKey;

/**
 * This class contains keys for all exceptions thrown from mQuestCore
 * 
 */
public enum QuestAdminELFKeys implements ElfKey {

    REFRESH_QNNAIRE_DOES_NOT_EXIST_ANYMORE(100001),
    JAXB_COULD_NOT_CREATE_UNMARSHALLER(100002),
    LINE_NUMBER_READER_COULD_NOT_SET_MARK(100003),
    XML_SCHEMA_COULD_NOT_BE_SET(100004),
    DESCRIPTION_FILE_NOT_FOUND(100005),
    DESCRIPTION_FILE_NOT_VALID(100006),
    DESCRIPTION_FILE_NOT_BE_UNMARSHALLED(100007),
    DLLS_COULD_NOT_BE_FOOUND(100008),
    UNSIGNED_EXCEPTION_POWER_POINT_EXPORT(100009),
    QNNARIE_DOES_NOT_EXIST(100010),
    UNSIGNED_EXCEPTION_EXCEL_EXPORT(100011),
    TIMEOUT_OCCOURED_DURING_QS_OPERATION(100012),
    EXCEL_REPORT_FILTER_PARSE_ERROR(100013),

    UNSPECIFIED_EXCEL_EXPORT_ERROR(100098),
    UNSPECIFIED_PPTX_EXPORT_ERROR(100099),

    /**
     * The lone semicolon ends the constant list, so a new constant can be added after the last one
     * with its own trailing comma.
     */
    ;
    private static final String PREFIX = "ELF-";

    private final int key;

    private QuestAdminELFKeys(final int key) {
        this.key = key;
    }

    public int getKey() {
        return this.key;
    }

    public String getKeyName() {
        // For example, DESCRIPTION_FILE_NOT_FOUND yields "ELF-100005".
        return PREFIX + String.valueOf(getKey());
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public String getLocalizerKey() {
        // The enum does not override toString, so this returns the constant name, such as
        // "QNNARIE_DOES_NOT_EXIST".
        return this.toString();
    }

    @Override
    public boolean isLocalized() {
        return false;
    }

}
