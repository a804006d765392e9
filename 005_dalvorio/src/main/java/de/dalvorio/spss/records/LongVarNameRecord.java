package de.dalvorio.spss.records;

import de.dalvorio.spss.SPSSConstants;
import de.dalvorio.spss.util.FormatUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.EndianUtils;

/**
 * This class represents a named varaible record of a SPSS file.
 * It specifies 8 Byte length SPSS names with up to 64 Byte length 
 * user-visible names.
 */
public class LongVarNameRecord implements SPSSRecord, SPSSConstants {

	/** Variable record type = 7. @serial*/
	protected static final int REC_TYPE = 7;
	/** Long variable names record = 13. @serial*/
	protected static final int SUBTYPE = 13;
	/** One as integer. @serial*/
	protected static final int ONE = 1;
	/** The Tab field-separator of the String. @serial*/
	protected static final byte SEP_BYTE = 9;
	
	// store all set blocks like string list
	/** 
	 * Here all variables are stored. They
	 * are in format:
	 * <B>ShortName1=LongName1
	 * <B>ShortName2=LongName2
	 * and are written separated by tabs.
	 * @serial	*/
	private List allNames = new LinkedList();
	/** The lengt of the allNamesString. @serial*/
	private int charLength = 0;
	
	/**
	 * Basic constructor for one variable.
	 */
	public LongVarNameRecord(){
		// default constructor
	}
	
	/* add a new variable names, both names with be set to shortName */
	public void addName(final String shortName){
		addName(shortName, shortName);
	}
	
	/* add a new variable name */
	public void addName(final String shortName, String longName){
		// A blank short name throws. A blank long name falls back to the short name.
		if(null == shortName || shortName.trim().length() < 1){
			throw new IllegalArgumentException();
		}
		
		if(longName == null || longName.trim().length() < 1){
			longName = shortName;
		}
		
		// Each entry has the form "SHORT=LONG", so "V1=Income" is 9 characters.
		String name = FormatUtils.toFileText(FormatUtils.cut(shortName, SHORT_VARNAME_LEN) 
				+ "=" + FormatUtils.cut(longName, LONG_VARNAME_LEN));
		
		// Tabs are counted only between entries, matching write. Entries of 9 and 10 characters
		// give 9 + 1 + 10 = 20.
		if(allNames.size() > 0){
			// add one byte more for the separator byte
			charLength++;
		}
		
		charLength += name.length();
		allNames.add(name);
	}
	
	public void write(OutputStream out) throws IOException {
		// With no names nothing is written, not even the header integers.
		if(allNames == null || allNames.size() <= 0){
			return;
		}
		// first integer, 7
		EndianUtils.writeSwappedInteger(out, REC_TYPE);
		// second integer, 13
		EndianUtils.writeSwappedInteger(out, SUBTYPE);
		// third integer, 1
		EndianUtils.writeSwappedInteger(out, ONE);
		// charLength as next integer
		EndianUtils.writeSwappedInteger(out, charLength);
		
		// write SPSS string
		out.write(((String)allNames.get(0)).getBytes(FormatUtils.CHARSET));
		for(int i = 1; i < allNames.size(); i++){
			out.write(SEP_BYTE); // TAB 
			out.write(((String)allNames.get(i)).getBytes(FormatUtils.CHARSET));
		}
		
	}
}
