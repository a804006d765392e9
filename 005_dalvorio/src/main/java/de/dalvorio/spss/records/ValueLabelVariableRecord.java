package de.dalvorio.spss.records;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.EndianUtils;

/**
 * This class represents a single variabel record of a file.
 * It assigns a list of Integers to which value label records 
 * should be attached. it's part of the value label records.
 *
 */
public class ValueLabelVariableRecord implements SPSSRecord {

	/** 
	 * Record type code = 4. @serial
	 */
	protected static final int REC_TYPE = 4;
	/** 
	 * A list of dictionary index of variables to which 
	 * the value labels set should apply. @serial
	 */
	protected List varIndexList = new ArrayList();
	
	/**
	 * An empty constructor for a ValueLabelVariableRecord.
	 */
	public ValueLabelVariableRecord(){
		// set initialized members
	}
	
	/**
	 * A constructor for valueLabelVariables.
	 * @param varIndexList the {@link List} containing the dictionary indexes
	 */
	public ValueLabelVariableRecord(final List varIndexList){
		this();
		
		// A null list adds nothing.
		addVariableIndex(varIndexList);
	}
	
	/**
	 * Add variable to an specific set of value labels.
	 * @param varIndexList a List of dictionary indexes
	 */
	public void addVariableIndex(final List varIndexList){
		if(varIndexList == null){
			return;
		}
		// only copy Integer objects to prevent
		// Double or String Objects
		for(int i = 0; i < varIndexList.size(); i++){
			// Non-Integer entries are dropped, so the written count can be smaller than the given
			// list.
			if(varIndexList.get(i) instanceof Integer){
				this.varIndexList.add(varIndexList.get(i));
			}
		}
	}
	
	public void write(OutputStream out) throws IOException{
	// write integer 4 (record type code)
		EndianUtils.writeSwappedInteger(out, REC_TYPE);
		// write integer var count
		EndianUtils.writeSwappedInteger(out, varIndexList.size());
		
		for(int i = 0; i < varIndexList.size(); i++){
			EndianUtils.writeSwappedInteger(out, ((Integer)varIndexList.get(i)).intValue());
		}		
	}

}
