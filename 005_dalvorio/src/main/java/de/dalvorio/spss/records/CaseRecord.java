package de.dalvorio.spss.records;

import de.dalvorio.spss.util.FormatUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.io.EndianUtils;

/**
 * Class repesentation for {@link Case}s.
 * @see de.dalvorio.spss.Case
 */ 
public class CaseRecord implements SPSSRecord {
	
	/**
	 * <ul>
	 * <li>Numeric Variables -> {@link Double}s</li>
	 * <li>String Variables -> {@link String}s</li>
	 * </ul>
	 * @serial	*/
	private Vector values;

	/**
	 * Constructor for a case.
	 * @param values a {@link Vector} that holds each value in the right order.
	 */
	public CaseRecord(Vector values) {
		// The Vector is kept as given, so later changes to it show up in write.
		this.values = values;
	}
	
	public Vector getCase() {
		return values;
	}

	/* helper method */
	private void write(OutputStream out, Object o) throws IOException {
		// Null elements write no bytes at all. Doubles take 8 little-endian bytes, and other
		// values are converted to text padded by roundUp with 8.
		if(o != null) {
			if(o instanceof Double)
				EndianUtils.writeSwappedDouble(out, ((Double)o).doubleValue());
			else {
				String s = FormatUtils.convertToString(o);
				// the value keeps its width in characters, each one byte in the file's charset
				s = FormatUtils.fixSize(FormatUtils.toFileText(s), FormatUtils.getRoundUpLength(s.length(), 8));
				out.write(s.getBytes(FormatUtils.CHARSET));
			}
		}
	}

	/* save in sav file */
	public void write(OutputStream out) throws IOException {
		// A null stream fails, and a null value vector writes nothing.
		if (out == null)
			throw new IOException("no outputStream");
		else if (values == null)
			return;
		else {
			Enumeration elements = values.elements();
			while(elements.hasMoreElements()){
				write(out,elements.nextElement());
			}
		}
		
	}
}
