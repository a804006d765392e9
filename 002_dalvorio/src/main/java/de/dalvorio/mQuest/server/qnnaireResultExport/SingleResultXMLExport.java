/*
 * Narrows the result XML export to the single row whose result id matches the one given. The root
 * element, cancelled count and all headers are written exactly as by the parent.
 */
package de.dalvorio.mQuest.server.qnnaireResultExport;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.IResultTableData;
import de.dalvorio.mQuest.base.IResultTableHeader;

import java.io.File;

public class SingleResultXMLExport extends ResultXMLExport {
    private long resultIdToExport;
    
    /**
     * The arguments take data before header, the reverse of the parent constructors.
     */
    public SingleResultXMLExport(IResultTableData resultTableData, IResultTableHeader resultTableHeader, File xmlFile, long resultId ) throws CheckedException {
        super(resultTableHeader, resultTableData, xmlFile);
        this.resultIdToExport = resultId;
    }
    
    @Override
    protected void writeTableData() throws CheckedException {
        this.simpleXMLWriter.startElement(XML_DATA_TAGNAME);
        for (int i = 0; i < this.resultTableData.getRowCount(); i++) {
            long resultId = this.resultTableData.getResultId(i);
            
            // only the row of the result to export is written
            if (resultId == resultIdToExport) {
                int[] seq = null;
                boolean ignoreRow = false;
                if (this.qnnaireResultType || this.qnnaireSubResultType) {
                    seq = this.resultTableData.getRowSequence(i);
                    ignoreRow = this.resultTableData.isResultRowIgnored(i);
                }
                writeDataRow(this.resultTableData.getRowValues(i), resultId, seq, ignoreRow);
                // Stops at the first match, so a duplicated id yields only one row, and an id that
                // is not found yields an empty data element.
                break;
            }
        }
        this.simpleXMLWriter.endElement(XML_DATA_TAGNAME);
    }

}
