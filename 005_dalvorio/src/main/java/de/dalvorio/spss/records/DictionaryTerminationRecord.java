package de.dalvorio.spss.records;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.EndianUtils;

/**
 * Class representation for a dictionary termination record.
 * It terminates the variable information records of a file.
 */
public class DictionaryTerminationRecord implements SPSSRecord {

	/** Terminates the variable information records. @serial*/
	protected final static int REC_TYPE = 999;
	/** A filler record. @serial*/
	protected final static int FILLER = 0;
	
	/**
	 * Basic constructor.
	 */
	public DictionaryTerminationRecord(){
		// default constructor
	}
	
	/* write the dictionary termination record, 8 bytes */
	public void write(OutputStream out) throws IOException {
		// 4 bytes - 999
		EndianUtils.writeSwappedInteger(out, REC_TYPE);
		// 4 bytes - 0
		EndianUtils.writeSwappedInteger(out, FILLER);
	}

}
