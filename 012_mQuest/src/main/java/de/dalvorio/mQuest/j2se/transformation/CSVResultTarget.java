/*
 * Wraps the PrintWriter that CSV export writes to. Depending on the constructor, that writer
 * targets a named file, a caller-supplied stream or an in-memory StringWriter.
 */
package de.dalvorio.mQuest.j2se.transformation;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

public class CSVResultTarget {

    private PrintWriter out;
    private StringWriter sw;
    
	public CSVResultTarget(String csvFileName, TransformationHelper.ExportCharset charset) throws IOException {
		
		// DEFAULT uses FileWriter with the platform encoding. Any other value is mapped to a
		// charset name by ExportCharset.
		if(charset.equals(TransformationHelper.ExportCharset.DEFAULT)) {
			out = new PrintWriter(
	                new FileWriter(csvFileName));
		} else {
			out = new PrintWriter(
		            new OutputStreamWriter(new FileOutputStream(csvFileName), 
		                     Charset.forName(TransformationHelper.ExportCharset.getCharsetName(charset))));
		}
	}

	public CSVResultTarget(OutputStream output, Charset charset)
	{
		// A null charset falls back to the platform default encoding.
		if(charset == null)
			out = new PrintWriter(new OutputStreamWriter(output));
		else
			out = new PrintWriter(new OutputStreamWriter(output, charset));
	}
	
	public CSVResultTarget()
	{
	   sw = new StringWriter();
	   out = new PrintWriter(sw);
	}
	
	public PrintWriter getPrintWriter()
	{
		return out;
	}
	
    /**
     * Only the no-argument constructor sets sw, so with the other constructors this returns null.
     */
    public StringWriter getStringWriter() {
        return sw;
    }
	
}
