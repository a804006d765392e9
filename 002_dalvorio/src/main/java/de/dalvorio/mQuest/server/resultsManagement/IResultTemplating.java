package de.dalvorio.mQuest.server.resultsManagement;

import de.dalvorio.mQuest.server.templating.aggregated.AggregatedTemplatingRequest;

import java.io.OutputStream;
import java.io.PipedWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

/**
 * Renders one result, found by questionnaire name and result id, through a velocity or FO
 * template. The aggregated methods instead build the template context from several result sources
 * described by an AggregatedTemplatingRequest. The plain methods write into the writer or stream
 * they are given. The list variants pair the template at each index with the writer at the same
 * index and never compare the two sizes, so callers must pass lists of equal length.
 * asyncRenderVelocityTemplate puts either the rendered data or an exception into the pipe; the
 * exception is written so that the reading side can abort the transfer instead of waiting for
 * data. renderFOPTemplates takes the template reader, output stream and output format from each
 * ResultTemplateConfiguration in the list. The result is rendered once per configuration, so one
 * call can produce both RTF and PDF from separate templates.
 */
public interface IResultTemplating {
	/**
	 * 
	 * Transform the Result-Data with a velocity template.
	 * 
	 * @param questionnaireName
	 *            name of the questionnaire the result belongs to
	 * @param resultId
	 *            id of the result to render
	 * @param template
	 *            the template to render with
	 * @param outputWriter
	 *            the resulting templated data will be written to this writer
	 * 
	 */
	public void renderVelocityTemplate(String questionnaireName, long resultId, Reader template, Writer outputWriter);

	/**
	 * 
	 * Transform the Result-Data with a list of velocity templates. The templates
	 * are rendered in the same order they are contained in the List<code>templates</code>
	 * and the resulting templated data will be written to the writer
	 * at the same index position.
	 * 
	 * no check will be performed wether the templates
	 * List is the same size as the outputWriters List
	 * 
	 * @param questionnaireName
	 *            name of the questionnaire the result belongs to
	 * @param resultId
	 *            id of the result to render
	 * @param templates
	 *            list of templates to render
	 * @param outputWriters
	 *            the resulting templated data will be written to the writers
	 * 
	 */
	public void renderVelocityTemplates(String questionnaireName, long resultId, List<Reader> templates, List<Writer> outputWriters);
	
	/**
	 * 
	 * Transform the Result-Data with a list of velocity templates. The templates
	 * are rendered in the same order they are contained in the List<code>templates</code>
	 * and the resulting templated data will be written to the writer
	 * at the same index position.
	 * 
	 * no check will be performed wether the templates
	 * List is the same size as the outputWriters List
	 * 
	 * @param questionnaireName
	 *            name of the questionnaire the result belongs to
	 * @param resultId
	 *            id of the result to render
	 * @param templates
	 *            list of templates to render
	 * @param outputWriters
	 *            the resulting templated data will be written to the writers
	 * 
	 */
	public void asyncRenderVelocityTemplates(String questionnaireName, long resultId, List<Reader> templates, List<Writer> outputWriters);

	/**
	 * 
	 * Transform the Result-Data with a velocity template.
	 * 
	 * @param questionnaireName
	 *            name of the questionnaire the result belongs to
	 * @param resultId
	 *            id of the result to render
	 * @param template
	 *            the template to render with
	 * @param pipedWriter
	 *            the resulting templated data will be written to this pipedWriter ore an exception
	 *            written to the pipe to abort the transfer
	 * 
	 */

	public void asyncRenderVelocityTemplate(String questionnaireName, long resultId, Reader template, PipedWriter pipedWriter);

	/**
	 * 
	 * Transform the Result-Data with a fop-templates. The resulting templated data will
	 * be written to the outputstream
	 * 
	 * @param questionnaireName
	 *            name of the questionnaire the result belongs to
	 * @param resultId
	 *            id of the result to render
	 * @param template
	 *            the template to render with
	 * @param outputStream
	 *            the resulting templated data will be written to this stream
	 * 
	 */
	public void renderPDFTemplate(String questionnaireName, long resultId, Reader template, OutputStream outputStream);

	/**
	 * 
	 * Transform the Result-Data with a list of fo-templates
	 * 
	 * @param questionnaireName
	 *            the name of the questionnaire the result belongs to
	 * @param resultId
	 *            the id of the result to render
	 * @param configurations
	 *            a list of configuration objects describing which template to use with which output format
	 */
	public void renderFOPTemplates(String questionnaireName, long resultId, List<ResultTemplateConfiguration> configurations);

	/**
	 * Render a velocity template by aggregating the execution context from multiple result sources
	 * 
	 * @param aggregatedTemplatingRequest
	 * @param reader
	 * @param writer
	 * @see AggregatedTemplatingRequest
	 */
	void renderAggregatedVelocityTemplate(
			AggregatedTemplatingRequest aggregatedTemplatingRequest,
			Reader reader, Writer writer);
	/**
	 * Render a velocity template by aggregating the execution context from multiple result sources
	 * 
	 * @param aggregatedTemplatingRequest
	 * @param reader
	 * @param writer
	 * @see AggregatedTemplatingRequest
	 */
	void asyncRenderAggregatedVelocityTemplate(
			AggregatedTemplatingRequest aggregatedTemplatingRequest,
			Reader reader, Writer writer);

	/**
	 * Render a FO template
	 * @param aggregatedTemplatingRequest
	 * @param templateFile
	 * @param outputStream
	 */
	void renderAggregatedFOPTemplate(
			AggregatedTemplatingRequest aggregatedTemplatingRequest,
			Reader templateFile, OutputStream outputStream);

}
