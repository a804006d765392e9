package de.dalvorio.spss.records;

import de.dalvorio.spss.SPSSConstants;
import de.dalvorio.spss.util.FormatUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.EndianUtils;

/**
 * This class represents a set record for SPSS output.
 * It specifies multiple response sets.
 */
public class MultipleAnswerSetRecord implements SPSSRecord, SPSSConstants {

	/** Variable record type = 7. @serial*/
	protected static final int REC_TYPE = 7;
	/** Multiple Response Groups Record = 7 @serial*/
	protected static final int SUBTYPE = 7;
	/** One as integer. @serial*/
	protected static final int ONE = 1;
	/** Description for no desc String. @serial*/
	protected static final String NO_DESCRIPTION = "0 ";
	/** Line feed (10) as end character of a set. @serial*/
	protected static final byte END_OF_SET = 10;
	
	/** The allSets List of information Strings for one set. @serial*/
	private List allSets = new LinkedList();
	/** The total length of all String information. @serial*/
	private int blockLength = 0;
	
	/** The maximum length of a set description. @serial*/
	private static final int SET_DESC_LEN = 255; 
	
	
	/* 
	 * Add a Set either with int or no value
	 */
	private void addSet(final String setName, final String text, 
			final List variables, final String dichoValue, final int intValue){
		
		// Sets without a name or variables are dropped silently.
		if (setName == null 
				|| setName.length() <= 0
				|| variables == null
				|| variables.size() <= 0){
			return;
		}
		
		// name, description and number of variables
		String set = 
			FormatUtils.cut(setName, 64) + "=";
		
		// one/zero value for dichotomy set
		if ("D".equals(dichoValue)){
			// The digit count comes before the value, so 1 gives "D1 1" and 10 gives "D2 10".
			set += "D" + String.valueOf(String.valueOf(intValue).length()) + 
				" " + intValue;
		} else {
			// dichoValue has to be "C"
			set += "C";
		}
		
		set +=  " ";
		
		String desc = (text == null ? "" : FormatUtils.toFileText(text.trim()));

		// The description is prefixed with its length, so "Cars" becomes "4 Cars". Without one, "0
		// " is written.
		if(desc.length() > 0){
			desc = FormatUtils.markedCut(desc, SET_DESC_LEN);
			set += String.valueOf(desc.length()) 
					+ " " + desc;
		} else {
			set += NO_DESCRIPTION;
		}
		
		for(int i = 0; i < variables.size(); i++){
			// append every single variable name
			final String varName = (String)variables.get(i);
			set += " " + varName;
		}
		
		// blockLength counts each set plus its line feed, matching the bytes write sends.
		set = FormatUtils.toFileText(set);
		allSets.add(set);
		// one byte more for END_OF_SET byte
		blockLength += set.length() + 1;
	}
	
	
	/**
	 * Basic constructor for MultiResponseGroups.
	 */
	public MultipleAnswerSetRecord(){
		// default constructor
	}
	
	/* 
	 * Add a Set for a Dichotomy (Boolean) Set,
	 * bits for variables are always 1 - intValue.
	 */
	public void addSet(final String setName, final String text, 
			final List variables, final int intValue){
		
		addSet(setName, text, variables, "D", intValue);
	}
	
	/** 
	 * Add a Set (a list of all variable names within this set).
	 * The responses are only the names of the variables. The 
	 * variables could come from separate String or Numeric 
	 * variables, if the codes on it are metric. This class 
	 * only handles categorical sets with a name, an optional
	 * description, an coding type, a response count and the 
	 * allSets of variable names.
	 * SPSS-syntax: mrsets /mcgroup setname ['setdescription'] 
	 * = [vtype] n (varname1 varname2 ...)
	 * @param setName the setName
	 * @param text the description of the set
	 * @param variables a list of all variables
	 */
	public void addSet(final String setName, final String text, 
			final List variables){
		addSet(setName, text, variables, "C", 0);
	}
	
	
	/* write the multiple value groups record, (16 + blockLength) bytes */
	public void write(OutputStream out) throws IOException {
		// With no sets nothing is written, not even the header integers.
		if(allSets == null || allSets.size() <= 0){
			return;
		}
		// first integer, 7
		EndianUtils.writeSwappedInteger(out, REC_TYPE);
		// second integer, 7 (multiple value groups)
		EndianUtils.writeSwappedInteger(out, SUBTYPE);
		// third integer, 1
		EndianUtils.writeSwappedInteger(out, ONE);
		// next integer: number of following bytes
		EndianUtils.writeSwappedInteger(out, blockLength);
		
		// write SPSS string
		for(int i = 0; i < allSets.size(); i++){
			out.write(((String)allSets.get(i)).getBytes(FormatUtils.CHARSET));
			out.write(END_OF_SET); // write Character 10
		}
	}
}
