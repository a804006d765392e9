package de.dalvorio.spss;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a list of {@link Variable}s. 
 * 
 * It's used by {@link SPSSFileFormat} to store 
 * defined variables for a SPSS file. 
 * 
 * Each variable may only occur once within the list 
 * due to the SPSS rules. A variable with a double short 
 * or long name is not added.
 * 
 * Strings accepted as short and long names by the single 
 * {@link Variable}s. {@link Numeric}s as short names 
 * (series $, @ or _) are never allowed within SPSS-files!
 * 
 * 
 * @see SPSSFileFormat
 * @see Variable
 * @see NumericVariable
 * @see StringVariable
 * @see ValueLables
 */
public class VariableList {
	// attributes
	/** 
	 * The Short Names List. (Variable name is within 8 Bytes)
	 * Checks against double variable names. 
	 */
	protected HashSet shortNameSet;
	/**
	 * The Long Names List. (Variable name is within 64 Bytes)
	 * Checks against double variable names. 
	 */
	protected HashSet longNameSet;
	/**
	 * The Variable List
	 * @serial
	 */
	protected LinkedList variables = new LinkedList();
	
	/**
	 * Basic constructor.
	 */
	public VariableList(){
		// The two name sets mirror the names in variables so duplicates are found without scanning
		// the list.
		this.shortNameSet = new HashSet();
		this.longNameSet = new HashSet();
	}
	
	/**
	 * Add a variable to the end of the list. 
	 * @param var the {@link Variable} to add
	 * @return true, if the variable-name doesn't occur twice
	 */
	public boolean add(final Variable var){
		// Short and long names are checked separately, so a clash on either one rejects the
		// variable. Stored names are upper case, so "age" and "AGE" clash.
		if(var == null 
			|| shortNameSet.contains(var.getShortName()) 
			|| longNameSet.contains(var.getLongName())){
			return false;
		}
		
		// The list and both sets change only here and in clear, and must stay in step. Names are
		// read now, so renaming a variable after adding it does not update the sets.
		variables.addLast(var);
		shortNameSet.add(var.getShortName());
		longNameSet.add(var.getLongName());
		return true;
	}
	
	/**
	 * Add a variable to the end of the list.
	 * The variable is ignored if its name already exists.
	 * @param var the {@link Variable} to add
	 */
	public void addLast(final Variable var){
		// The add result is dropped, so callers cannot tell that a duplicate was ignored.
		add(var);
	}
	
	/**
	 * Removes all variables from the list.
	 */
	public void clear(){
		variables.clear();
		shortNameSet.clear();
		longNameSet.clear();
	}
	
	/**
	 * Checks whether a long name already exists 
	 * in the {@link VariableList}.
	 * @param longName the long Name to check
	 * @return true if it already exists, else otherwise
	 */
	public boolean containsLongName(final String longName){
		return longNameSet.contains(longName);
	}
	
	/**
	 * Checks whether a short name already exists 
	 * in the {@link VariableList}.
	 * @param shortName the short Name to check
	 * @return true if it already exists, else otherwise
	 */
	public boolean containsShortName(final String shortName){
		return shortNameSet.contains(shortName);
	}
	
	/**
	 * @param idx a position (row) of the list (0 - size-1)
	 * @return the Variable at position
	 */
	public Variable get(int idx){
		// An index outside 0 to size-1 throws IndexOutOfBoundsException.
		return (Variable)variables.get(idx);
	}
	
	/**
	 * @return the List of variables.
	 */
	public List getList(){
		// This is a shallow clone: changing the returned list leaves this one intact, but the
		// Variable objects are shared.
		return (List)variables.clone();
	}

	/**
	 * @return the size of the variableList
	 */
	public int size(){
		return variables.size();
	}
}
