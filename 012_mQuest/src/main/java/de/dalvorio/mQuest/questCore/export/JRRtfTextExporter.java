package de.dalvorio.mQuest.questCore.export;

import net.sf.jasperreports.engine.export.JRRtfExporter;

/**
 * The exporter {@link JasperQnnaireExportAdapter} writes RTF questionnaire documents with: the
 * JasperReports RTF exporter, set up through the export parameters the adapter passes.
 */
public class JRRtfTextExporter extends JRRtfExporter {

	public JRRtfTextExporter() {
		super();
	}
}
