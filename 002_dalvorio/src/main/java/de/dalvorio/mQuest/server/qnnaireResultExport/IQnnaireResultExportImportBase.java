/*
 * Shared names for the result export XML: the element and attribute names and file names that the
 * export writes, plus the character that separates the numbers in a row's sequence attribute.
 */
package de.dalvorio.mQuest.server.qnnaireResultExport;

public interface IQnnaireResultExportImportBase {

    String XML_FILE_NAME = "resultExport.xml";
    
    String SUB_RESULT_XML_FILE_NAME = "subResultExport";

    String XML_ROOT_TAGNAME = "questionnaire";
    String XML_ATTR_NAME = "name";
    String XML_ATTR_VERSION = "version";

    String XML_CANCELED_RESULT_COUNT_TAGNAME = "canceledresultcount";

    String XML_HEADERS_TAGNAME = "headers";
    String XML_HEADER_TAGNAME = "header";

    String XML_ATTR_INDEX = "idx";
    String XML_ATTR_HEADER_TYPE = "sqlType";

    String XML_DATA_TAGNAME = "data";

    String XML_ROW_TAGNAME = "row";
    String XML_ATTR_ROW_SEQUENCE = "seq";
    String XML_ATTR_ROW_IGNORED = "ignoreRow";
    /**
     * Joins a row's sequence values, so {3,1,2} is written as "3,1,2".
     */
    char XML_ATTR_ROW_SEQUENCE_DELIMITER = ',';

    String XML_COLUMN_TAGNAME = "col";
    String XML_ATTR_VALUE = "value";

}
