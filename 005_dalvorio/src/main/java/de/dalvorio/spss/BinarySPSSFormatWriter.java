package de.dalvorio.spss;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * This class writes case data and metadata in a binary SPSS (".sav") format.
 *
 * @see SPSSFormatWriter
 * @deprecated
 */

@Deprecated()
public class BinarySPSSFormatWriter implements SPSSConstants{

  /**
   * internal properties
   */
  private OutputStream out;
  private SPSSModel spssModel;
  private SPSSRecordProducer recordProducer;

  private Vector oneCase;
  private boolean dictionaryWritten = false;
  private boolean skipNextCase = false;
  private int caseCounter;

  /**
   * incomplete and rejected cases
   */
  private List cuttedCaseList; //list of Integer

  /**
   * Creates a BinarySPSSFormatWriter for a certain File.
   * @param file to write to
   * @throws IOException if the file is not writeable
   */
  public BinarySPSSFormatWriter(File file) throws IOException{
      // The writer owns the buffered file stream it creates here; close() closes it.
      this(new BufferedOutputStream(new FileOutputStream(file)));
  }

  /**
   * Creates a BinarySPSSFormatWriter for a certain File.
   * @param filename of the file to write to
   * @throws IOException if the file is not writeable
   */
  public BinarySPSSFormatWriter(String filename) throws IOException{
      this(new BufferedOutputStream(new FileOutputStream(filename)));
  }

  /**
   * Creates a BinarySPSSFormatWriter for a certain OutputStream.
   * @param out OutputStream to write to
   * @throws IOException if the OutputStream is not valid
   */
  public BinarySPSSFormatWriter(OutputStream out) throws IOException{
    // The record producer must exist before setOutputStream runs, because that call reaches
    // init(), which builds the model around this producer.
    recordProducer = new SPSSRecordProducer();
    // On a new writer the stream field is still null, so this fails only when the given stream is
    // null.
    if(!setOutputStream(out))
    	throw new IOException("no valid output stream");
  }

  /**
   * Add a (multiple answer) set
   * @param name of the set (will be prefixed by "$" and uppercased if necessary)
   * @param desc description
   * @param type of the set ("C" = category or "D" = dichotomy)
   * @param countValue value for set type dichotomy
   * @param indices of the variables
   * @return true if the set could be added, otherwise false
   */
  private boolean addSet(String name, String desc, String type, int countValue, int[] indices){
    // Sets can only be defined before the dictionary is written. After that this always returns
    // false.
    if(!dictionaryWritten){
      MultipleAnswerSet mSet = null;
      // A set needs at least two variables. A null name or null index array is rejected.
      if((name == null)||(indices == null)||(indices.length<=1))
    	  return false;
      //check, if all indices are within range
      for(int i=0;i<indices.length;i++){
        // Each index must already name a variable, i.e. lie in 0..caseSize-1. The variables must
        // therefore be added before the set that links them.
        if((indices[i] < 0)||
           (indices[i] >= spssModel.getCaseSize()))
          return false;
      }
      //ok, we are ready for adding
      if(MultipleAnswerSet.DICHOTOMY.equals(type))
        mSet = new MultipleAnswerSet(name,desc,countValue);
      else
        mSet = new MultipleAnswerSet(name,desc);
      // Duplicate indices collapse into one entry because the set keeps unique indices. The result
      // of this call is not checked.
      mSet.addVarIdx(indices);
      if((mSet !=null)&&(spssModel.addSet(mSet)))
        return true;
    }
    return false;
  }

  /**
   * Set the output stream.
   * @param newOut OutputStream to write to
   * @return true if the output stream could be set, in all other cases false
   */
  public boolean setOutputStream(OutputStream newOut){
    // A stream is accepted only while none is set, either at construction or after close().
    // Accepting one runs init(), which discards the model, the partial case, the case counter and
    // the list of rejected rows.
    if((out == null)&&(newOut != null)){
      out = newOut;
      init();
      return true;
    }
    return false;
  }

  /**
   * Set your own SPSSModel.
   * @param aModel A complete SPSSModel
   * @return true if the model could be set, otherwise false
   */
  public boolean setModel(SPSSModel aModel){
    // init() runs even when aModel is null. A null argument therefore resets the writer to a
    // fresh, empty model and still returns true.
    if(!dictionaryWritten){
      init();
      if(aModel !=null){
        spssModel = aModel;
        // The given model is rebound to this writer's record producer, so its records come from
        // the same producer as the header.
        spssModel.setRecordProducer(recordProducer);
      }
      return true;
    }
    return false;
  }

  /**
   * Initializing internal structures
   */
  private void init(){
    // Every reset builds a new model around the same record producer.
    spssModel = new SPSSModel(recordProducer);
    oneCase = new Vector();
    caseCounter=0;
    dictionaryWritten = false;
    cuttedCaseList = new LinkedList();
  }

  /**
   * Writes the dictionary part of the spss file
   * @throws IOException if problems with the output stream occur
   */
  public void writeDictionary() throws IOException{
    if(out != null){
      if(!dictionaryWritten){
        // Order is fixed: header, then the model's dictionary records, then the termination
        // record. All cases must follow. A second call does nothing. Without a stream it also does
        // nothing, without an error.
        recordProducer.getFileHeaderRecord(spssModel.getCaseSizeInRecords(),-1).write(out);
        spssModel.write(out);
        recordProducer.getDictionaryTerminationRecord().write(out);
        dictionaryWritten = true;
      }
    }
  }

  /**
   * Writes a full case to the spss file
   * @param aCase case (= vector of data, must be the same size as spssModel.getCaseSize())
   * @throws IOException if problems with the output stream occur
   */
  private void writeCase(Vector aCase) throws IOException{
    if(out == null)
      throw new IOException("no output stream");
    if(!dictionaryWritten)
      throw new SPSSFormatException("Dictionary section");
    // A case whose data does not fit is still counted. Its zero-based row number is recorded, so
    // the third written case failing adds 2.
    boolean dataOk = spssModel.write(out,aCase);
    caseCounter++;
    if(!dataOk)
      cuttedCaseList.add(new Integer(caseCounter-1));
  }

  /**
   * Writes a full case to the spss file
   * @param aCase case (= vector of data, must be the same size as spssModel.getCaseSize())
   * @throws IOException if problems with the output stream occur
   */
  public void addCase(Vector aCase) throws IOException{
    // A whole case cannot be written while addData values are half collected. Otherwise the two
    // would interleave in the output.
    if(oneCase.size() > 0)
      throw new SPSSFormatException("Last case not already complete");
    writeCase(aCase);
  }

  /**
   * Adds intermediate data to the oneCase collector
   * Writes a full case to the spss file, if necessary
   * @param obj to add
   * @throws IOException if problems with the output stream occur
   */
  private void addToCase(Object obj) throws IOException{
    if(out == null) {
      throw new IOException("no output stream");
    }
    if(!dictionaryWritten) {
      throw new SPSSFormatException("Dictionary section");
    }
    // Each value is checked against the variable at its position, e.g. the fourth value against
    // variable index 3.
    if(spssModel.isCorrectDataType(oneCase.size(),obj)){
      oneCase.add(obj);
      // Once the case is full it is written unless skipped. The skip mark and the buffer are reset
      // either way. Skipped cases do not advance the row counter.
      if(oneCase.size() == spssModel.getCaseSize()){
        if(skipNextCase == false)
          writeCase(oneCase);
        skipNextCase= false;
        oneCase.clear();
      }
    } else {
      throw new SPSSFormatException("data check failed for \""+obj+"\"");
    }
  }

  /**
   * Adds an int to the current case
   * @param data to add
   * @throws IOException if problems with the output stream occur
   */
  public void addData(int data) throws IOException{
    // Integer input is stored as Double, the same type the other numeric overloads pass on.
    addToCase(new Double(data));
  }

  /**
   * Adds a double to the current case
   * @param data to add
   * @throws IOException if problems with the output stream occur
   */
  public void addData(double data) throws IOException{
    addToCase(new Double(data));
  }

  /**
   * Adds a string to the current case
   * @param data to add
   * @throws IOException if problems with the output stream occur
   */
  public void addData(String data) throws IOException{
    addToCase(data);
  }

  /**
   * Adds a numeric variable
   * @param name
   * @param width
   * @param decimals
   * @param label
   * @return new index of the variable or -1 if it is not possible to add the variable
   */
  public int addNumericVar(String name, int width, int decimals, String label){
    return addNumericVar(name, width, decimals, label, -1, null);
  }

  /**
   * Adds a numeric variable with missing values (MISSING_VALUES)
   * @param name
   * @param width
   * @param decimals
   * @param label
   * @param missingValues
   * @return new index of the variable or -1 if it is not possible to add the variable
   */
  public int addNumericVar(String name, int width, int decimals, String label, double[] missingValues){
    return addNumericVar(name, width, decimals, label, MISSING_VALUES, missingValues);
  }

  /**
   * Adds a numeric variable with missing values/range of values
   * @param name
   * @param width
   * @param decimals
   * @param label
   * @param missingValuesType as SPSSConstants.MISSING_VALUES, SPSSConstants.MISSING_VALUE_RANGE, SPSSConstants.MISSING_VALUE_RANGE_PLUS1
   * @param missingValues or the missing value range array
   * @return new index of the variable or -1 if it is not possible to add the variable
   */
  public int addNumericVar(String name, int width, int decimals, String label, int missingValuesType, double[] missingValues){
    // Variables can be added only with a stream set and before the dictionary is written. If the
    // missing values are rejected, the variable is not added.
    if((!dictionaryWritten)&&(out!=null)) {
      NumericVariable var = new NumericVariable(name,width,decimals,label);
      // A null or empty missing-value array adds the variable without missing values.
      if(missingValues!=null){
        if(missingValues.length > 0){
          if(!var.setMissingValues(missingValuesType, missingValues))
            return -1;
        }
      }
      return spssModel.addVariable(var);
    }
    return -1;
  }

  /**
   * Adds a string variable.
   * @param name
   * @param width
   * @param label (set it to "null" or "" to disable a label)
   * @return new index of the variable or -1 if it is not possible to add the variable
   */
  public int addStringVar(String name, int width, String label){
    return addStringVar(name,width,label,null);
  }

  /**
   * Adds a string variable with missing values
   * @param name
   * @param width
   * @param label (set it to "null" or "" to disable a label)
   * @param missingValues to set
   * @return new index of the variable or -1 if it is not possible to add the variable
   */
  public int addStringVar(String name, int width, String label, String[] missingValues){
    // Same preconditions and missing-value handling as for numeric variables.
    if((!dictionaryWritten)&&(out!=null)) {
      StringVariable var = new StringVariable(name,width,label);
      if(missingValues!=null){
      	if(missingValues.length > 0){
	        if(!var.setMissingValues(missingValues))
	          return -1;
      	}
      }
      return spssModel.addVariable(var);
    }
    return -1;
  }

  /**
   * Add a dimension (multiple answer set of category type)
   * @param name of the dimension (will be prefixed by "$" and uppercased if necessary)
   * @param desc description
   * @param indices of the variables
   * @return true if the set could be added, otherwise false
   */
  public boolean addSet(String name, String desc, int[] indices){
    return addSet(name,desc,MultipleAnswerSet.CATEGORY,-1,indices);
  }

  /**
   * Add a dimension (multiple answer set of dichotomy type)
   * @param name of the dimension (will be prefixed by "$" and uppercased if necessary)
   * @param desc description
   * @param countValue value for dichotomy set
   * @param indices of the variables
   * @return true if the set could be added, otherwise false
   */
  public boolean addSet(String name, String desc, int countValue, int[] indices){
    return addSet(name,desc,MultipleAnswerSet.DICHOTOMY,countValue,indices);
  }

  /**
   * @return count of variables in every case
   */
  public int getCaseSize(){
    return spssModel.getCaseSize();
  }

  /**
   * @return Integer[] of row numbers (Integer) inside the spss data,
   *         which are rejected because of type mismatch
   *         (e.g. inserting a String to a double field).
   */
  public Integer[] getCuttedCases(){
    // Returns a copy. Rejected rows keep accumulating across calls.
    Integer[] intArray = new Integer[cuttedCaseList.size()];
    for(int i=0;i<cuttedCaseList.size();i++)
      intArray[i]=(Integer)cuttedCaseList.get(i);
    return intArray;
  }

  /**
   * Set ValueLabels for a variable
   * @param varindex index of the variable
   * @param valuelabels hashtable of values and labels
   * @return true if valuelabels could be set, otherwise false
   */
  public boolean setValueLabels(int varindex, Hashtable valuelabels){
    if((!dictionaryWritten)&&(out!=null))
      return spssModel.setValueLabels(varindex,valuelabels);
    return false;
  }

  /**
   * clears all added data in the current case
   */
  public void clearCase(){
    // The skip mark set by skipCase() is not reset here. It still applies to the next completed
    // case.
    oneCase.clear();
  }

  /**
   * Marks the current case to be skipped instead of written
   */
  public void skipCase(){
    skipNextCase = true;
  }

  /**
   * Marks the current case to be skipped and adds a dummy entry to it
   */
  public void skipCaseAddDummy(){
    skipCase();
    // The dummy bypasses the type check but fills one slot, so the case completes one value
    // sooner.
    oneCase.add(new Object());
  }

  /**
   * Clears the internal data model completely.
   */
  public boolean clearDictionary(){
    if(!dictionaryWritten){
      // Only possible before the dictionary is written.
      spssModel.clear();
      return true;
    }
    return false;
  }

  /**
   * Closes the stream.
   * @return true, if there were no failed cases, otherwise false.
   */
  public boolean close() throws IOException {
    // Nulling the stream makes later writes fail with "no output stream" and lets setOutputStream
    // accept a new one.
    if(out != null){
      out.close();
      out = null;
    }
    return (cuttedCaseList.size() == 0);
  }

	/* (non-Javadoc)
	 * @see de.dalvorio.spss.SPSSFormatWriter#addData(java.lang.Double)
	 */
	public void addData(Double data) throws IOException {
    // A null argument throws NullPointerException when it is unboxed.
    addToCase(new Double(data.doubleValue()));
		
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.spss.SPSSFormatWriter#addData(java.lang.Long)
	 */
	public void addData(Long data) throws IOException {
    // Longs above 2^53 in magnitude lose precision when converted to double.
    addToCase(new Double(data.longValue()));
		
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.spss.SPSSFormatWriter#addData(java.lang.Integer)
	 */
	public void addData(Integer data) throws IOException {
    addToCase(new Double(data.intValue()));
		
	}

}
