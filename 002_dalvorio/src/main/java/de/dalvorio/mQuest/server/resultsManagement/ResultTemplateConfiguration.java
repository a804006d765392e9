/*
 * Bundles a template reader, the stream to write rendered output to, and the output format;
 * IResultTemplating.renderFOPTemplates takes a list of these. The constructor and all three
 * setters reject null through Guava Preconditions, so every field stays non-null, though the
 * format may still be NONE, which has no MIME type.
 */
package de.dalvorio.mQuest.server.resultsManagement;

import com.google.common.base.Preconditions;

import java.io.OutputStream;
import java.io.Reader;

public class ResultTemplateConfiguration {
	private Reader reader;
	private OutputStream outputStream;
	private FopOutputFormat outputFormat;
	
	
	public ResultTemplateConfiguration(Reader reader, OutputStream outputStream,
			FopOutputFormat outputFormat) {
		super();
		// A null argument throws NullPointerException with this message before any field is
		// assigned.
		Preconditions.checkNotNull(reader, "Reader must not be null!");
		Preconditions.checkNotNull(outputStream, "OutputStream must not be null!");
		Preconditions.checkNotNull(outputFormat, "OutputFormat must not be null!");
		
		this.reader = reader;
		this.outputStream = outputStream;
		this.outputFormat = outputFormat;
	}
	public Reader getReader() {
		return reader;
	}
	public void setReader(Reader reader) {
		Preconditions.checkNotNull(reader, "Reader must not be null!");
		this.reader = reader;
	}
	public OutputStream getOutputStream() {
		return outputStream;
	}
	public void setOutputStream(OutputStream outputStream) {
		Preconditions.checkNotNull(outputStream, "outputStream must not be null!");
		this.outputStream = outputStream;
	}
	public FopOutputFormat getOutputFormat() {
		return outputFormat;
	}
	public void setOutputFormat(FopOutputFormat output) {
		Preconditions.checkNotNull(output, "OutputFormat must not be null!");
		this.outputFormat = output;
	}
	
	
}
