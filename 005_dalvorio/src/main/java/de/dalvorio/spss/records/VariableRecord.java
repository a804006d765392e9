package de.dalvorio.spss.records;

import de.dalvorio.spss.SPSSConstants;
import de.dalvorio.spss.util.FormatUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.io.EndianUtils;

/**
 * This class represents a variable record of a SPSS file.
 * It specifies several variable characteristics of SPSS file-variables,
 * It's a part of the {@link VariableList}.
 */
public class VariableRecord implements SPSSRecord, SPSSConstants {

	// constants
	/** Value -1 for a subsequent variable. @serial*/
	protected static final int SUBSEQUENT_STRING_VARIABLE = -1;
	/** Always 2 for variable records.  @serial*/
	protected static final int REC_TYPE = 2;
	
	// attributes
	/** The type on the variable to save. @serial*/
	private int type;
	/** The missing value type on the variable to save. @serial*/
	private int missingValueType;
	/** The format to print in the particular variable. @serial*/
	private int print;
	/** The format to write in the particular variable. @serial*/
	private int write;
	/** The short name of the variable to save. @serial*/
	private String name = "SUBSEQEN";
	/** The label on the variable to save. @serial*/
	private String label = null;
	/** The missing value set on the variable to save. @serial*/
	private Set missingValuesSet = null;
	
	/**
	 * Checks whether a label is set.
	 * @return true if a label is set, else otherwise
	 */
	private boolean hasLabel(){
		// A label of only whitespace counts as no label.
		return (label != null 
				&& !label.trim().equals(""));
	}
	
	/**
	 * An empty constructor for variableRecords.
	 */
	public VariableRecord(){
		// set initialized members
	}
	
	/**
	 * Sets the name of this variable
	 * @param name the {@link String} variable name to set
	 */
	public void setName(String name){
		if(null == name || name.trim().length() < 1){
			throw new IllegalArgumentException();
		}
		// The name is fixed to 8 bytes. Without setName the 8-character default is written.
		this.name = FormatUtils.fixSize(FormatUtils.toFileText(name), SHORT_VARNAME_LEN);
	}
	
	/**
	 * Sets the label of this variable.
	 * @param label the label to set.
	 */
	public void setLabel(String label){
		this.label = FormatUtils.markedCut(FormatUtils.toFileText(label), 256);
	}
	
	/**
	 * Sets the missing values <Set> of this variable.
	 * @param type the missing value type to set.
	 * @param set the {@link Set} of values to set
	 */
	public void setMissingValues(final int type, final Set set){
		missingValuesSet = set;
		missingValueType = type;
	}
	
	/** 
	 * @param type the int which specifies the variable type, 
	 * 0 for numeric, > 0 for length!
	 */
	public void setType(final int type){
		this.type = type;
	}
	
	/** 
	 * Marks this variable as a subsequent variable.
	 */
	public void setSubseqentType(){
		// Continuation records keep the default name unless setName is called.
		setType(SUBSEQUENT_STRING_VARIABLE);
	}	
	
	
	/**
	 * @param print the print format
	 */
	public void setPrint(final int print){
		this.print = print;
	}
	
	/**
	 * @param write the write format
	 */
	public void setWrite(final int write){
		this.write = write;
	}
	
	public void write(OutputStream out) throws IOException{
		EndianUtils.writeSwappedInteger(out, REC_TYPE);
		EndianUtils.writeSwappedInteger(out, type);
		// has variable label?
		EndianUtils.writeSwappedInteger(out,
				(hasLabel() ? 1 : 0));
		
		// Type 0 writes the number of discrete values, for example 2 for {9.0, 99.0}. Otherwise
		// the range type -2 or -3 is written, and a null or empty set writes 0.
		if(missingValuesSet == null 
				|| missingValuesSet.size() == 0
				|| missingValueType == 0){
			EndianUtils.writeSwappedInteger(out,
					(null != missingValuesSet ? missingValuesSet.size() : 0));
		} else {
			// missing
			EndianUtils.writeSwappedInteger(out,
					missingValueType);
		}
		
		// print and write formats
		EndianUtils.writeSwappedInteger(out, print);
		EndianUtils.writeSwappedInteger(out, write);
		
		// write vanraible name
		out.write(name.getBytes(FormatUtils.CHARSET));
		
		// write the label (if any...)
		if(hasLabel()){
			
			// The unpadded length is written, followed by the text padded to a multiple of 4, so
			// "Age" writes 3 and then 4 bytes.
			EndianUtils.writeSwappedInteger(out, label.length());
			// label length must be dividable by 4
			out.write( FormatUtils.roundUp(label, 4).getBytes(FormatUtils.CHARSET));
		}
		
		// Values are written for any non-null set, type 0 included, in the set's iteration order,
		// 8 bytes each. Other types are skipped.
		if(null != missingValuesSet){
			Iterator it = missingValuesSet.iterator();
			while(it.hasNext()){
				final Object next = it.next();
				if(next instanceof Double){
					EndianUtils.writeSwappedDouble(out, ((Double)next).doubleValue());
				}
				else if(next instanceof String){
					// each String ecvaluates to 8 bytes
					out.write(FormatUtils.fixSize(FormatUtils.toFileText((String)next), 8).getBytes(FormatUtils.CHARSET));
				}
			}
		}
	}

}
