/*
 * Describes one template configuration entry: an oldVar/newVar pair, and for both the report and
 * the label template a file name, a multi-part key and an input stream. ReportTemplateConfTO holds
 * one entry as the global one and a list of entries for questions. The class only stores these
 * values and performs no reading, copying or closing.
 */
package de.dalvorio.mQuest.projectReporting.model;

import java.io.InputStream;

public class ReportTemplateConfEntryTO {
	
	private String oldVar;

	private String newVar;

	private String reportTemplateFileName;
	
	private String reportTemplateMultiPartKey;
	
	/**
	 * Only the stream reference is kept, and nothing here reads or closes it. Whoever supplies the
	 * stream must consume it and close it, and must not close it while this object is still in
	 * use. The same holds for labelTemplateStream.
	 */
	private InputStream reportTemplateStream;
	
	private String labelTemplateFileName;
	
	private String labelTemplateMultiPartKey;
	
	private InputStream labelTemplateStream;

	public String getOldVar() {
		return oldVar;
	}

	public void setOldVar(String oldVar) {
		this.oldVar = oldVar;
	}

	public String getNewVar() {
		return newVar;
	}

	public void setNewVar(String newVar) {
		this.newVar = newVar;
	}
	
	public String getReportTemplateFileName() {
		return reportTemplateFileName;
	}
	
	public void setReportTemplateFileName(String reportTemplateFileName) {
		this.reportTemplateFileName = reportTemplateFileName;
	}	
	
	public String getReportTemplateMultiPartKey() {
		return reportTemplateMultiPartKey;
	}
	
	public void setReportTemplateMultiPartKey(String reportTemplateMultiPartKey) {
		this.reportTemplateMultiPartKey = reportTemplateMultiPartKey;
	}
	
	public InputStream getReportTemplateStream() {
		return reportTemplateStream;
	}
	
	public void setReportTemplateStream(InputStream reportTemplateStream) {
		this.reportTemplateStream = reportTemplateStream;
	}

	public String getLabelTemplateFileName() {
		return labelTemplateFileName;
	}
	
	public void setLabelTemplateFileName(String labelTemplateFileName) {
		this.labelTemplateFileName = labelTemplateFileName;
	}	
	
	public String getLabelTemplateMultiPartKey() {
		return labelTemplateMultiPartKey;
	}
	
	public void setLabelTemplateMultiPartKey(String labelTemplateMultiPartKey) {
		this.labelTemplateMultiPartKey = labelTemplateMultiPartKey;
	}
	
	public InputStream getLabelTemplateStream() {
		return labelTemplateStream;
	}
	
	public void setLabelTemplateStream(InputStream labelTemplateStream) {
		this.labelTemplateStream = labelTemplateStream;
	}
	
}
