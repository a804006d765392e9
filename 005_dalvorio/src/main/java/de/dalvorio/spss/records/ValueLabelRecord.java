package de.dalvorio.spss.records;

import de.dalvorio.spss.util.FormatUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.io.EndianUtils;

/**
 * This class represents a single value label record of a file.
 * It assigns value labels to single values of one variable.
 * It's a part of the {@link ValueLabels}
 * */
public class ValueLabelRecord implements SPSSRecord {

	// constants
	/** The maximum length of a value label. @serial*/
	protected static final int MAX_LABEL_SIZE = 60;
	/** The maximal value of a string. @serial*/
	protected static final int MAX_STRING_VALUE_SIZE = 8;
	/** Always 3 for value label records.  @serial*/
	protected static final int REC_TYPE = 3;	

	// attribute
	/** 
	 * The value label Hashtable.
	 * <ul>
	 * <li>numerics are {@link Double}s including decimals</li>
	 * <li>strings are {@link String}s</li>
	 * </ul>
	 * @serial	*/
	private Hashtable valueLabels = new Hashtable();
	
	/**
	 * An empty constructor.
	 */
	public ValueLabelRecord(){
		// set initialized members
	}
	
	/**
	 * A constructor for valueLabels.
	 * @param valueLabels the {@link Hashtable} containing the value labels
	 */
	public ValueLabelRecord(final Hashtable valueLabels){
		// A null table throws NullPointerException from keys().
		addValueLabels(valueLabels);
	}
	
	private void addValueLabel(Object key, String label){
	
		// all key values have the same data type!
		// check for string values
		if(key instanceof String){
			// String keys are fixed to 8 so each value takes exactly 8 bytes. Keys that become
			// equal after fixing collapse into one entry.
			key = FormatUtils.fixSize(FormatUtils.toFileText((String)key), MAX_STRING_VALUE_SIZE);
		} 
		
		label = FormatUtils.markedCut(FormatUtils.toFileText(label), MAX_LABEL_SIZE);
		
		// Hashtable does not accept null keys or labels.
		this.valueLabels.put(key, label);
	}
	
	/**
	 * Add value label to list for saving.
	 * @param valueLabels Hashtable with (value, label) set.
	 */
	public void addValueLabels(Hashtable valueLabels){
		final Enumeration e = valueLabels.keys();
		while(e.hasMoreElements()){
			Object key = e.nextElement();
			addValueLabel(key, (String)valueLabels.get(key));
		}
	}

public void write(OutputStream out) throws IOException{
				// write integer 3 (record type code)
				EndianUtils.writeSwappedInteger(out, REC_TYPE);
				// write integer for number of labels
				EndianUtils.writeSwappedInteger(out, valueLabels.size());
				
				// Hashtable order is unspecified, but each entry carries its own value and label.
				// Keys that are neither Double nor String write no value bytes.
				Enumeration keys = valueLabels.keys();
				while(keys.hasMoreElements()){
					// write key value
					Object key = keys.nextElement();
					
					// write double binary in 8 bytes
					if(key instanceof Double){
						EndianUtils.writeSwappedDouble(out, ((Double)key).doubleValue());
					} 
					// write string in 8 bytes
					else if(key instanceof String){
						out.write(((String)key).getBytes(FormatUtils.CHARSET));
					}
					
					// write value label as length + padded string
					// label is from type string!
					String label = ((String)valueLabels.get(key));
					byte[] labelLen = new byte[1];
					// The length byte holds the unpadded label length, taken before padding.
					labelLen[0] = (byte)label.length();
					// padd to a multiple of 8 bytes including the length byte:
					// .getRoundUpLength() - 1 bytes of size
					label = 
						FormatUtils.fixSize(label, 
								FormatUtils.getRoundUpLength(label.length()+1, 
										MAX_STRING_VALUE_SIZE)-1);
					
					// Length byte and text together fill a multiple of 8. "Yes" gives 1 + 7 = 8
					// bytes, and an 8-character label gives 1 + 15 = 16.
					out.write(labelLen);
					out.write(label.getBytes(FormatUtils.CHARSET));
				}
				
	}

}
