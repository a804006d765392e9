package de.dalvorio.spss.records;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One record of an SPSS system file (header, variable, label, document, case ...).
 */
public interface SPSSRecord {

	/** writes the record in its binary form into the given stream */
	public void write(OutputStream out) throws IOException;
}
