// Stand-in for the maker's error framework library (ELF), which is not part of this code base:
// only the members its callers use.
package de.dalvorio.cxcommons.elf.common.layout.standard;

import de.dalvorio.cxcommons.elf.common.util.ThrowableConverter;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Lays a throwable out as the text of an error message, as HTML or plain text.
 */
public class SimplePatternLayout {

	private final ThrowableConverter throwableConverter;
	private final boolean html;
	private final boolean showTimestamp;
	private final boolean showStackTrace;

	public SimplePatternLayout(ThrowableConverter throwableConverter, boolean html, boolean showTimestamp, boolean showStackTrace) {
		this.throwableConverter = throwableConverter;
		this.html = html;
		this.showTimestamp = showTimestamp;
		this.showStackTrace = showStackTrace;
	}

	public ThrowableConverter getThrowableConverter() {
		return throwableConverter;
	}

	public String format(Throwable t) {
		String newLine = html ? "<br>" : "\n";
		StringBuilder sb = new StringBuilder(html ? "<html>" : "");
		if (showTimestamp) {
			sb.append(new java.util.Date()).append(newLine);
		}
		for (String line : throwableConverter.convert(t)) {
			sb.append(html ? escape(line) : line).append(newLine);
		}
		if (showStackTrace && t != null) {
			StringWriter trace = new StringWriter();
			t.printStackTrace(new PrintWriter(trace));
			sb.append(html ? escape(trace.toString()).replace("\n", newLine) : trace.toString());
		}
		return sb.append(html ? "</html>" : "").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
