/*
 * Writes one result table, a header plus rows of ResultVariant values, as an XML document through
 * a SimpleXMLWriter. A constructor stores the table and uses the runtime type of the data to
 * decide whether rows carry a sequence and an ignore flag. It then opens the writer on either a
 * file or a caller's stream. writeXMLFile emits, in order, the root element with name and version,
 * an optional cancelled count, the headers and the data rows, and then ends the document. The
 * stream is closed afterwards only when this class opened it from a file.
 */
package de.dalvorio.mQuest.server.qnnaireResultExport;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.AbstractQuestionnaireBaseResultHeader;
import de.dalvorio.mQuest.base.DynChapterSubResultTableData;
import de.dalvorio.mQuest.base.IQuestionnaireResultTableData;
import de.dalvorio.mQuest.base.IResultTableData;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.base.QuestionnnaireResultTableHeader;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class ResultXMLExport implements IQnnaireResultExportImportBase {

    protected SimpleXMLWriter simpleXMLWriter;
    protected IResultTableData resultTableData;
    protected IResultTableHeader resultTableHeader;
    /**
     * Set for questionnaire result data; it turns on the cancelled count element and the per-row
     * sequence and ignore flag.
     */
    protected boolean qnnaireResultType = false;
    private Logger logger = Logger.getLogger(ResultXMLExport.class);
    /**
     * Set for dynamic chapter sub result data; like qnnaireResultType it adds the row sequence and
     * ignore flag, but it writes no cancelled count.
     */
    protected boolean qnnaireSubResultType = false;
    /**
     * False when the caller passed its own stream, which then stays open for the caller to close.
     */
    protected boolean closeOutputStreamAfterDataHasBeenWritten = true;

    /**
     * Initializes a new class to export raw table data to a xml file. Note
     * that the passed resultTableData determines the kind of export: a
     * questionnaire result or a dynamic chapter sub result table adds row
     * sequences and ignore flags to the rows. The questionnaire version is
     * only written for a QuestionnnaireResultTableHeader.
     * 
     * @param resultTableHeader
     *            The header of the table to export.
     * @param resultTableData
     *            The raw data to export.
     * @param xMLFile
     *            The target file.
     * @throws CheckedException
     */
    public ResultXMLExport(IResultTableHeader resultTableHeader, IResultTableData resultTableData, File xMLFile) throws CheckedException {
        if (logger.isDebugEnabled())
            logger.debug("Initializing XML Writer 4 file: " + xMLFile);
        OutputStream xmlOutStream = null;
        try {
            // The stream opened here is closed by writeXMLFile; a path that cannot be created or
            // written becomes a CheckedException with the temp file creation key.
            xmlOutStream = new FileOutputStream(xMLFile);
        } catch (FileNotFoundException e) {
            logger.error("tmp-xml-file creation failed", e);
            throw new CheckedException(QSErrorKeys.XML_EXPORT_TMP_FILE_CREATION_ERROR, e);
        }
        initResultXMLExport(resultTableHeader, resultTableData, xmlOutStream);
    }

    public ResultXMLExport(IResultTableHeader resultTableHeader, IResultTableData resultTableData, OutputStream xmlOutputStream) throws CheckedException {
        this.closeOutputStreamAfterDataHasBeenWritten = false;
        initResultXMLExport(resultTableHeader, resultTableData, xmlOutputStream);
    }

    private void initResultXMLExport(IResultTableHeader resultTableHeader, IResultTableData resultTableData, OutputStream xmlOutputStream)
        throws CheckedException {
        this.resultTableData = resultTableData;
        this.resultTableHeader = resultTableHeader;
        // The two checks are independent, so data implementing both types sets both flags.
        if (resultTableData instanceof IQuestionnaireResultTableData)
            this.qnnaireResultType = true;
        if (resultTableData instanceof DynChapterSubResultTableData)
            this.qnnaireSubResultType = true;
        initializeXMLWriter(xmlOutputStream);
    }

    private void initializeXMLWriter(OutputStream xmlOutputStream) throws CheckedException {
        this.simpleXMLWriter = new SimpleXMLWriter(xmlOutputStream);
    }

    public void writeXMLFile() throws CheckedException {
        Map<String, String> rootTagAttributeMap = new HashMap<String, String>();
        rootTagAttributeMap.put(XML_ATTR_NAME, this.resultTableHeader.getResultTableName());
        // Stays 0 unless the header is a questionnaire result header, so other tables are exported
        // with version "0".
        int version = 0;
        if (this.resultTableHeader instanceof QuestionnnaireResultTableHeader) {
            version = ((AbstractQuestionnaireBaseResultHeader) this.resultTableHeader).getQuestionnaireWrapper(-1).getVersion();
        }
        rootTagAttributeMap.put(XML_ATTR_VERSION, String.valueOf(version));
        // A HashMap gives no fixed attribute order, so name and version may appear in either
        // order.
        Attributes rootTagAtts = this.simpleXMLWriter.createAttributes(rootTagAttributeMap);
        this.simpleXMLWriter.startElement(XML_ROOT_TAGNAME, rootTagAtts);

        if (this.qnnaireResultType) {
            int canceledCount = ((IQuestionnaireResultTableData) this.resultTableData).getCanceledCount4QnnaireVersion();
            String canceledResultCount = String.valueOf(canceledCount);
            Attributes attr = this.simpleXMLWriter.createSimpleAttribute(XML_ATTR_VALUE, canceledResultCount);
            this.simpleXMLWriter.writeElementWithoutContent(XML_CANCELED_RESULT_COUNT_TAGNAME, attr);
        }

        // Closing in finally means a failure while writing headers or rows still releases a stream
        // this class opened; a caller's stream is left open either way.
        try {
            writeTableHeaders();
            writeTableData();
            this.simpleXMLWriter.endElement(XML_ROOT_TAGNAME);
            this.simpleXMLWriter.closeDocument();
        } finally {
            if (closeOutputStreamAfterDataHasBeenWritten) {
                this.simpleXMLWriter.closeStream();
            }
        }
    }

    protected void writeTableHeaders() {
        this.simpleXMLWriter.startElement(XML_HEADERS_TAGNAME);
        for (int i = 0; i < this.resultTableHeader.getColumnCount(); i++) {

            // The sqlType attribute holds the Java class name of the variant type that the
            // column's data type maps to, not the raw type code.
            String type = ResultVariant.getResultVariantClassType(this.resultTableHeader.getColumnDataType(i)).getName();

            String columnName = this.resultTableHeader.getColumnName(i);
            Map<String, String> attributeMap = new HashMap<String, String>();
            // Header idx is the zero-based column position, which matches the idx of the col
            // elements in each row.
            attributeMap.put(XML_ATTR_INDEX, String.valueOf(i));
            attributeMap.put(XML_ATTR_HEADER_TYPE, type);
            Attributes atts = this.simpleXMLWriter.createAttributes(attributeMap);

            this.simpleXMLWriter.writeElementAndContent(XML_HEADER_TAGNAME, atts, columnName);
        }
        this.simpleXMLWriter.endElement(XML_HEADERS_TAGNAME);
    }

    protected void writeTableData() throws CheckedException {
        this.simpleXMLWriter.startElement(XML_DATA_TAGNAME);
        for (int i = 0; i < this.resultTableData.getRowCount(); i++) {
            long resultId = this.resultTableData.getResultId(i);

            int[] seq = null;
            boolean ignoreRow = false;
            // For plain tables seq stays null and ignoreRow stays false, so rows get an empty seq
            // attribute and no ignoreRow attribute.
            if (this.qnnaireResultType || this.qnnaireSubResultType) {
                seq = this.resultTableData.getRowSequence(i);
                ignoreRow = this.resultTableData.isResultRowIgnored(i);
            }
            writeDataRow(this.resultTableData.getRowValues(i), resultId, seq, ignoreRow);
        }
        this.simpleXMLWriter.endElement(XML_DATA_TAGNAME);
    }

    protected void writeDataRow(List<ResultVariant> rowResultVariants, long resultId, int[] responseSeq, boolean ignoreRow) throws CheckedException {
        String responseSequence = "";
        Attributes atts = null;
        if (responseSeq != null) {
            responseSequence = getResponseSequence(responseSeq);
        }
        Map<String, String> attMap = new HashMap<String, String>();
        // seq is always written and is empty when there is no sequence; ignoreRow is added only
        // when true, with the value "true".
        attMap.put(XML_ATTR_ROW_SEQUENCE, responseSequence);
        if (ignoreRow) {
            attMap.put(XML_ATTR_ROW_IGNORED, String.valueOf(ignoreRow));
        }
        atts = this.simpleXMLWriter.createAttributes(attMap);
        this.simpleXMLWriter.startElement(XML_ROW_TAGNAME, atts);
        // The index also advances for null values, so idx keeps each value's column position:
        // values [a, null, c] give col elements with idx 0 and 2.
        int i = 0;
        for (ResultVariant resultVariant : rowResultVariants) {
            writeDataColumn(resultVariant, i);
            i++;
        }
        this.simpleXMLWriter.endElement(XML_ROW_TAGNAME);
    }

    protected void writeDataColumn(ResultVariant resultVariant, int i) {
        if (resultVariant != null) {
            // A TreeMap sorts its keys, so idx is always written before value.
            Map<String, String> attrMap = new TreeMap<String, String>();
            attrMap.put(XML_ATTR_INDEX, String.valueOf(i));
            String stringValue = resultVariant.getStringValue();
            // date values are written as milliseconds
            if (resultVariant.getType() == 3)
                stringValue = String.valueOf(resultVariant.getDateValue().getTime());
            attrMap.put(XML_ATTR_VALUE, stringValue);
            Attributes attr = this.simpleXMLWriter.createAttributes(attrMap);
            this.simpleXMLWriter.writeElementWithoutContent(XML_COLUMN_TAGNAME, attr);
        }
    }

    /**
     * Appends a comma after each number and then drops the last character: {3,1,2} builds "3,1,2,"
     * and returns "3,1,2". An empty array leaves the buffer empty and returns "", and so does
     * null.
     */
    String getResponseSequence(int[] sequence) {
        StringBuffer stringBuffer = new StringBuffer();
        String result = "";
        if (sequence != null) {
            for (int i = 0; i < sequence.length; i++) {
                stringBuffer.append(sequence[i]);
                stringBuffer.append(XML_ATTR_ROW_SEQUENCE_DELIMITER);
            }
            if (stringBuffer.length() > 0) {
                result = stringBuffer.substring(0, stringBuffer.length() - 1);
            }
        } else {
            result = "";
        }
        return result;
    }
}
