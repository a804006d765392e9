/*
 * Persists one question selection's report and label templates, each as a large text body plus a
 * file name. It adds these to the fields it inherits from ReportQuestionSelectionEntity. The
 * template bodies are stored but kept out of JSON output.
 */
package de.dalvorio.mQuest.projectReporting.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;

import org.codehaus.jackson.annotate.JsonIgnore;

@Entity
public class ReportTemplateConfEntity extends ReportQuestionSelectionEntity {

	private static final long serialVersionUID = -2364097552972528248L;

	@Lob
	@JsonIgnore
	private String labelTemplate;
	
	@Column
	private String labelTemplateFileName;
		
	@Lob
	@JsonIgnore
	private String reportTemplate;
	
	@Column
	private String reportTemplateFileName;
		
	public String getLabelTemplate() {
		return labelTemplate;
	}

	public void setLabelTemplate(String labelTemplate) {
		this.labelTemplate = labelTemplate;
	}
	
	public String getLabelTemplateFileName() {
		return labelTemplateFileName;
	}
	
	public void setLabelTemplateFileName(String labelTemplateFileName) {
		this.labelTemplateFileName = labelTemplateFileName;
	}
	
	public String getReportTemplate() {
		return reportTemplate;
	}
	
	public void setReportTemplate(String reportTemplate) {
		this.reportTemplate = reportTemplate;
	}
	
	public String getReportTemplateFileName() {
		return reportTemplateFileName;
	}

	public void setReportTemplateFileName(String reportTemplateFileName) {
		this.reportTemplateFileName = reportTemplateFileName;
	}

}
