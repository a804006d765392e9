package de.dalvorio.spss;

import de.dalvorio.spss.util.FormatUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/** 
 * Abstract superclass for {@link StringVariable}s and {@link NumericVariable}s.
 * 
 * Constants, patterns and basic attributes are specified here.
 * 
 * @see StringVariable
 * @see NumericVariable
 */
public abstract class Variable implements SPSSConstants{
	
	// ----------------------------------------------------------------
	// Constants
	// ----------------------------------------------------------------
	
	/** Maximum number of missing values for a variable. */
	protected static final int MAX_MISSING_VALUES = 3;
	
	// ----------------------------------------------------------------
	// Regular expressions for filtering SPSS-invalid character sequences.
	// ----------------------------------------------------------------
	/** Expression to filter special character. */
	protected static final String SPECIAL_CHAR_EXPRESSION = "[^A-Z0-9@#_$\\.]";
	/** Expression for ending underscore or dot. */
	protected static final String REM_END_EXPRESSION = ".*[\\._]{1}";
	/** Expression for weired numeric beginning character. */
	protected static final String BEGIN_NUM_EXPRESSION = "[0-9]{1}.*";
	/** Expression for weired other beginning character. */
	protected static final String REM_BEGIN_EXPRESSION = "[^A-Z@]{1}.*";
	
	/** Pattern for non allowed characters. */
	public static final Pattern SPECIAL_CHAR_PATTERN = Pattern.compile(SPECIAL_CHAR_EXPRESSION);
	/** Pattern for SPSS key words. */
	public static final Pattern KEYWORD_PATTERN = Pattern.compile("(ALL)|(NE)|(EQ)|(TO)|(LE)|(LT)|(BY)|(OR)|(GT)|(AND)|(NOT)|(GE)|(WITH)");
	/** Pattern for removable stings at variable name ends. */
	public static final Pattern REMOVE_END_PATTERN = Pattern.compile(REM_END_EXPRESSION);
	/** Pattern for variable-name numeric beginnings. */
	public static final Pattern BEGIN_NUMBER_PATTERN = Pattern.compile(BEGIN_NUM_EXPRESSION);
	/** Pattern for other invalide variable-name beginnings. */
	public static final Pattern REMOVE_BEGIN_PATTERN = Pattern.compile(REM_BEGIN_EXPRESSION);
	
	// ----------------------------------------------------------------
	// BASIC SPSS VARIABLE ATTRIBUTES
	// ----------------------------------------------------------------
	/** Variable name with length 64 characters. 	@serial*/
	protected String longName;
	/** Variable name with length 8 characters. 	@serial*/
	protected String name;
	/** Variable width in bytes. 					@serial*/
	protected int width;
	/** Display decimals. 							@serial*/
	protected int decimals;
	/** A label for a variable. 					@serial*/
	protected String label;
	/** Missing values defnied for this variable. 	@serial*/
	protected LinkedHashSet missingValues;
	/** Missing values type. 						@serial*/
	protected int missingValuesType;
	/** Value labels index. 						@serial*/
	protected int valueLabelIdx;
	
	/**
	 * Constructor for a variable.
	 * @param name the variable name
	 * @param width the width in bytes
	 * @param decimals the number of decimals displayed
	 */
	public Variable(final String name, final int width, final int decimals){
		this(name, width, decimals, null);
	}
	
	/**
	 * Constructor for a variable with an additional label.
	 * @param name the variable name
	 * @param width the width in bytes
	 * @param decimals the number of decimals displayed
	 * @param label the label of the variable
	 */
	public Variable(
			final String name, 
			final int width, 
			final int decimals, 
			final String label){
		
		// Width must be set before decimals, because setDecimals clamps against the current width.
		// Reordering these calls would clamp against a width of 0.
		setName(name);
		setWidth(width);
		setDecimals(decimals);
		setLabel(label);
		
		// init class members
		init();
	}
	
	/**
	 * Filter variable name begin for not SPSS conform beginnings.
	 * Continuously removes all not SPSS-conform at the beginning characters.
	 * If nummeric or weired characters (e.g. $) found at String begin,
	 * the String is never conform for SPSS usage and filtered by these methods.
	 * @param name the variable name
	 * @return the filtered name String
	 */
	protected static String checkBeginCharacter(String name){
		
 		// Each pass either prefixes "V" to a leading digit or drops one leading character that is
 		// not A-Z or @. After a "V" is added, the next pass stops, so "1AB" becomes "V1AB" and
 		// "#_1A" becomes "V1A". A name made only of such characters, like "$$", ends empty.
 		boolean noMatch = false;
 		while(!noMatch && name.length() > 0){
 			// numeric always illegal at begin, remove it by adding V
 			noMatch = !BEGIN_NUMBER_PATTERN.matcher(name).matches(); 			
 			if(!noMatch) { 				
 				name = "V" + name;
 			}
 			else {
 				// remove other weired beginnings
 				noMatch = !REMOVE_BEGIN_PATTERN.matcher(name).matches();
 				if(!noMatch) {
 					name = name.substring(1, name.length());
 				}
 			}
 		}
 		
		return name;
	}
	
	/**
	 * Checks an {@link Enumeration} whether an {@link Class} exists.
	 * @param valuesEnum the enumeration whose types a checked
	 * @param type the type investigated 
	 * @return true if type exists, else false
	 */
	protected static boolean validTypes(final Enumeration valuesEnum, final Class type){
		// The enumeration is consumed. An empty one gives true even when type is null. Otherwise
		// the first element that is not an instance of type, or a null type, gives false.
		while(valuesEnum.hasMoreElements()){
			if(type != null && type.isInstance(valuesEnum.nextElement()));
			else return false;
		}
		return true;
	}
	
	/**
	 * Default class members initializing.
	 */
	protected void init(){
		// -1 stays until setValueLabelsIdx stores a position. After clearMissingValues a new
		// variable has no missing values and a null set.
		this.valueLabelIdx = -1;
		clearMissingValues();
	}
	
	/**
	 * Returns a single variable String according to SPSS rules. 
	 * Checks the name String for invalid limits as:
	 * <ul>
	 * <li>Max length of maxlength characters</li>
	 * <li>no special characters,</li>
	 * <li>no numeric beginning</li>
	 * <li>no . or _ at String end</li>
	 * <li>no check for double name occurrences</li>
	 * </ul>
	 * @param varname the variable name
	 * @param maxlength the maximum length of the name
	 * @return the formed variable name
	 */
	public static String getVarname(final String varname, final int maxlength) {
		
		final String SPECIAL_KEYWORD = "V"; // prevent keywords
		
		// Blank input falls back to "VAR0001" without a duplicate check, so two such variables
		// share a name and VariableList.add rejects the second.
		if(varname == null || varname.trim().length() < 1) {
			// a name is at least one character
			return "VAR0001";
		} 
		
		// Upper-casing must come before filtering, because SPECIAL_CHAR_PATTERN keeps only A-Z;
		// lower-case letters would otherwise be stripped.
		String name = new String(varname.trim().toUpperCase());
		
		// remove illegal SPSS characters
		name = SPECIAL_CHAR_PATTERN.matcher(name).replaceAll("");
		
		// filter name begin if necessary
		name = checkBeginCharacter(name);
		
		// trim to size before filter name end!
		name = FormatUtils.cut(name, maxlength);
		
		// filter name end
		while(name.length() > 0 && REMOVE_END_PATTERN.matcher(name).matches()){
			// One trailing dot or underscore is removed per pass. Cutting first matters:
			// "ABCDEFG_H" cut to 8 gives "ABCDEFG_" and then "ABCDEFG".
			name = name.substring(0, name.length()-1);
		}
		
		// prevent SPSS keywords
		if(KEYWORD_PATTERN.matcher(name).matches()) {
			// Only whole-name keywords match, so "AND" becomes "VAND" while "ANDY" stays. The
			// longest keyword, "WITH", becomes "VWITH" with 5 characters, which fits either limit.
			name = FormatUtils.cut(SPECIAL_KEYWORD + name, maxlength);
		}
		
		// Names filtered away entirely, like "___", fall back to "VAR0001".
		name = (name.length() > 0 ? name : "VAR0001");
		return name;
	}

	/**
	 * Checks and converts a missing value {@link Collection}. 
	 * Only missing values types of 0, -2 and -3 set.
	 * @see de.dalvorio.spss.records.VariableRecord
	 * @param missingValues the missing value {@link Collection} to set
	 * @param valueType the missing values type
	 * @return true if set() was successful, else false 
	 */
	protected boolean setMissingValues(final Set missingValues, final int valueType){

		
		// Type 0 takes any non-empty set. Type -2 needs exactly 2 values and type -3 exactly 3. On
		// rejection the current values and type are left unchanged.
		if(missingValues == null 
				|| missingValues.size() < 1
				|| (valueType != 0
						&& valueType != -2
						&& valueType != -3)
				|| (valueType == -2
						&& missingValues.size() != 2)
				|| (valueType == -3 
						&& missingValues.size() != 3)){
			return false;
		} 
		
		this.missingValuesType = valueType;
		// A new set is built, so the stored values keep the given set's iteration order.
		this.missingValues = new LinkedHashSet();
		
		// insert max MAX_MISSING_VALUES values in set
		if(missingValues.size() > 3){
			final Iterator it = missingValues.iterator();
			for(int i = 0; i < MAX_MISSING_VALUES && it.hasNext(); i++){
				this.missingValues.add(it.next());
			}
		} 
		
		// else copy everything to own set
		else {
			this.missingValues.addAll(missingValues);
		}

		return true; 
	}
	
	/**
	 * Sets the short or long name for a variable.
	 * Checks length in bytes with function above,
	 * within non unicode strings, length is equal 
	 * to string length. Names that cannot be formed 
	 * fall back to VAR0001.
	 * @param varname name of the variable to set
	 * @param maxLength the maximum length of the variable, 8 or 64 
	 */
	protected void setName(final String varname, final int maxLength){
		// Any length other than 8 or 64 is ignored and leaves both names unchanged.
		if(maxLength != 8 
				&& maxLength != 64){
			return;
		}
		
		String formedVarname = getVarname((varname == null ? "" : varname), maxLength);
		// at least one letter
		if(formedVarname == null 
				|| formedVarname.trim().length() < 1){
			formedVarname = "VAR0001";
		}
		
		// The same input is formed once per limit, so "LONGVARIABLENAME" gives short "LONGVARI"
		// and long "LONGVARIABLENAME".
		if(maxLength == 8){
			this.name = formedVarname;
		} else {
			this.longName = formedVarname;
		}
	}
	
	/**
	 * Clears all missing values. 
	 * Missing value set is null afterwards.
	 */
	public void clearMissingValues(){
		this.missingValuesType = 0;
		// getMissingValues returns null after this, so callers must handle null.
		this.missingValues = null;
	}
	
	/**
	 * @return the number of decimals displayed
	 */
	public int getDecimals(){
		return this.decimals;
	}
	
	/**
	 * @return the variable label
	 */
	public String getLabel(){
		return this.label;
	}
	
	/**
	 * @return the long name of this variable
	 */
	public String getLongName(){
		return this.longName;
	}
	
	/**
	 * Get the short or long variable name.
	 * Returns null if inBytes not 8 or 64
	 * @param inBytes prefered length, one of 8 or 64
	 * @return the name of the variable
	 */
	public String getName(final int inBytes){
		switch(inBytes){
			case 8:
				return this.name;
			case 64:
				return this.longName;
			default: 
				// Sizes other than 8 and 64 return null.
				return null;
		}
	}
	
	/**
	 * @return the missing values of this variable
	 */
	public Set getMissingValues(){
		// This is the stored set itself, so changes made by the caller affect this variable.
		return this.missingValues;
	}
	
	/**
	 * @return the missing values {@link Collection} type
	 * as Integer from 0, -2 or -3.
	 */
	public int getMissingValueTyp(){
		return missingValuesType;
	}
	
	/**
	 * @return the shortName of this variable
	 * @see {@link getName()}
	 */
	public String getShortName(){
		return this.name;
	}
	
	/**
	 * Get the value label as int.
	 * @return the value label
	 */
	public int getValueLabelsIdx(){
		return valueLabelIdx;
	}
	
	/**
	 * @return the variable width in bytes
	 */
	public int getWidth(){
		return this.width;
	}
	
	/**
	 * Sets the decimals for display. 
	 * Set decimals to (lengt-1) on false params.
	 * @param decimals the true int how many values 
	 * the variable has after it's ,!
	 */
	public void setDecimals(int decimals){
		// Decimals are clamped to width - 1, for example width 8 and decimals 10 give 7. Negative
		// values pass unchanged, and a later setWidth does not re-clamp.
		if(decimals >= width)
			decimals = width - 1;
		this.decimals = decimals;
	}
	
	/**
	 * Sets the label.
	 * @param label the label string to set
	 */
	public void setLabel(String label){
		this.label = label;
		
		// A null label stays null.
		if(this.label != null){
			// trim to 256 chars
			this.label = FormatUtils.markedCut(this.label, 256);
		}	
	}
	
	/**
	 * Sets the name of the variable, 
	 * 8 bytes as shortName and 
	 * 64 bytes as longName.
	 * @see {@link setName()}
	 * @param name the name to set
	 */
	public void setName(final String name){
		// Both names come from the same input, which replaces any short or long name set
		// separately before.
		setName(name, 8);
		setName(name, 64);
	}
	
	/**
	 * Sets the long name of the List.
	 * @see {@link setName()}
	 * @param name the longName to set
	 */
	public void setLongName(final String name){
		setName(name, 64);
	}
	
	/**
	 * Sets the short name of the List.
	 * @see {@link setName()}
	 * @param name the shortName to set
	 */
	public void setShortName(final String name){
		setName(name, 8);
	}

	/**
	 * Store value label position.
	 * @param idx the index to set
	 */
	public void setValueLabelsIdx(final int idx){
		this.valueLabelIdx = idx;
	}
	
	/**
	 * @param width the width in bytes to set
	 */
	public void setWidth(final int width){
		// Widths below 1 become 1.
		this.width = (width < 1 ? 1 : width);
	}
	
	/**
	 * Is abstract, sub-classes have to check their
	 * value labels depending on (non)numeric characteristic.
	 * @param vLabels the {@link Hashtable} with value labels.
	 * @return true if valid value labels, else false
	 */
	public abstract boolean validValueKeys(Enumeration vLabels);
	
	/**
	 * Is abstract, sub-classes have to check and fit their
	 * value labels depending on (non)numeric characteristic.
	 * @param vLabels the {@link Hashtable} with value labels.
	 * @return a fitted {@link Hashtable} with value labels.
	 */
	public abstract Hashtable fitValueLabelKeys(Hashtable vLabels);
	
	/**
	 * Is abstract, sub-classes have to check data types.
	 * @param value the value to insert
	 * @return the converted data as {@link Double} or {@link String}
	 * @throws SPSSFormatException if data types are not correct
	 */
	public abstract Object checkData(Object value) throws SPSSFormatException;
	
	/**
	 * This base accepts every value, null included.
	 */
	public boolean isCorrectDataType(final Object value) {
		return true;
	}
	
}
