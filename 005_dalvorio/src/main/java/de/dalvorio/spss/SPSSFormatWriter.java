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
 * <code>SPSSFormatWriter</code> writes the dictionary and the data of a complete 
 * spss (*.sav) file/stream. The mechanism is to get one object for the dictionary
 * implementation and so on per case one for data implementation. After all data were 
 * inserted you can close the stream./
 * <p>
 * This class is only a container for all existing dictionary and data information 
 * like <BR>
 * {@link de.dalvorio.spss.NumericVariable}<BR>
 * {@link de.dalvorio.spss.SPSSModel}<BR>
 * and so on.<P>
 * 
 * Here follows the default path to create a <code>SPSSFormatWriter</code>-def and use it:<p>
 * 
 * <ol>
 * <li>instance the spssfile via Constructor of {@linkplain de.dalvorio.spss.SPSSFormatWriter}</li>
 * <li>use the addVariable methods to create new {@linkplain de.dalvorio.spss.Variable}s</li>
 * <ol>
 *   <li>more information about a variable<BR> {@linkplain de.dalvorio.spss.Variable}</li>
 *   <li>number variable<BR> {@linkplain de.dalvorio.spss.NumericVariable}</li>
 *   <li>string variable<BR> {@linkplain de.dalvorio.spss.StringVariable}</li>
 *   
 * </ol>
 * <li>call the writeDictionary method to initialize the output stream</li>
 * <li>add data via addData( ... ) methods. Be aware that you add the data like they appear 
 * in the selected numeric/string Variables</li>
 * <li>call close method</li>
 * </ol>
 * <p>
 * 
 */
public class SPSSFormatWriter implements SPSSConstants{
  /** output stream to write on. */
  private OutputStream out;
  /** model to provide informations for dictionary and data writing */
  private SPSSModel spssModel;
  /** producer to provide the record classes */
  private SPSSRecordProducer recordProducer;
  /** The Vector collects the values of the current case. When it is complete
   * it is written in the output-Stream and cleared afterwards. */
  private Vector oneCase;
  /** is the dictionary already successfully written */
  private boolean dictionaryWritten = false;
  /** flag if new case should be ignored (only for not writing the case,
   *  but the data has to be read anyhow)*/
  private boolean skipNextCase = false;
  /** counter to count the cases, which are written in the file */
  private int caseCounter;
  /** contains all case numbers in spss file, which doesnt match 
   * the dictionary and were cutted (respectively skiped) */
  private List cuttedCaseList;
  
  /**
   * The constructor of SPSSFormatWriter with a File as target for the spss values
   */
  public SPSSFormatWriter(File file) throws IOException{
    // close() closes this buffered stream, which flushes the remaining bytes to the file.
    this(new BufferedOutputStream(new FileOutputStream(file)));
  }
  
  /**
   * The constructor of SPSSFormatWriter with a String which contain the path to 
   * the file as target for the spss values
   */
  public SPSSFormatWriter(String filePath) throws IOException{
    this(new BufferedOutputStream(new FileOutputStream(filePath)));
  }
  
  /** 
   * The Constructor of SPSSFormatWriter with the given OutputStream (or 
   * FileOutputStream)
   *  
   * @param out
   */
  public SPSSFormatWriter(OutputStream out) throws IOException{
    // The producer must exist before setOutputStream, because init() builds the model with it.
    recordProducer = new SPSSRecordProducer();
    // this.out is still null here, so this fails only for a null stream.
    if(!setOutputStream(out)) throw new IOException("no valid output stream"); 
  }
  
  /**
   * Add a multiple answer set to the spss file. If the set does not appear the 
   * method returns false.
   * <p>
   * The varIndices array should have the length > 1. With the type 
   * String (or null) the type Dichotomy or Category can be set.
   *  
   * @param name
   *          the set name as it will appear in the spss file with the
   *          leading &quot;$&quot;.
   * @param description
   *          a description about the set
   * @param type
   *          null, String "D", String "C"
   * @param countValue
   *          value so set the visible value of the mrset variables     
   * @param varIndices
   * @return boolean
   */
  private boolean addSet(String name,String description, String type, int countValue, int[] varIndices){
    if(!dictionaryWritten){
      MultipleAnswerSet set = null;
      // The name must be non-null and there must be at least two indices; otherwise set stays null
      // and false is returned.
      if(name != null && varIndices != null && varIndices.length > 1 ){
        for(int i = 0; i < varIndices.length; i++){
          // Each index must lie in 0..getCaseSize()-1, so the variables must be added before the
          // set that references them.
          if(varIndices[i]<0 || varIndices[i]>=spssModel.getCaseSize()){
            return false;
          }
        }
        // Any type other than "D", including null, creates a category set.
        if(DICHOTOMY.equals(type)){
          set = new MultipleAnswerSet(name, description, countValue);
        }else{
          set = new MultipleAnswerSet(name, description);
        }
        // The result is ignored; duplicate indices in the array are simply merged.
        set.addVarIdx(varIndices);
      }
      if(set == null || !spssModel.addSet(set)){
        return false;
      }
    }else{
      return false;
    }
    return true;
  }
  
  /**
   * Sets the already opened outputstream into which all data is to be written.
   *
   * @param out The OutputStream(or FileOutputStream) into which all data is to be written
   */
  public boolean setOutputStream(OutputStream out){
    // The stream can be set only once; later calls return false and keep the first stream.
    if(this.out == null && out != null){
      this.out = out;
      init();
      return true;
    }else{
      return false;
    }
  }    // End of setOutputStream(OutputStream)
  
  /**
   * Sets the complete spssmodel to write. This should be the only way to insert the
   * model for writing by this class. If you want to fill the model with data 
   * first you have to insert it!<p>
   * 
   * If no model is given a new model will be initiated, but this can be filled only
   * by this single instance of spssWriter. If you want to use the same model for other
   * instances you have to create it first.<p>
   * 
   * The method delivers always true excepted the dictionary was written before.
   * @param model
   * @return boolean
   */
  public boolean setModel(SPSSModel model){
    if(!dictionaryWritten){
      // init() discards everything collected so far: model, pending case, case counter and
      // cut-case list. A null model leaves the fresh empty one.
      init();
      if(model != null){
        this.spssModel = model;
        // The given model is switched to this writer's producer.
        this.spssModel.setRecordProducer(recordProducer);
      }
      return true;
    }
    return false;
  }    // End of setModel(SPSSModel)
  
  /**
   * initiate SPSS Model and some other structures
   *
   */
  private void init() {
    spssModel = new SPSSModel(recordProducer);
    oneCase = new Vector();
    caseCounter = 0;
    dictionaryWritten = false;
    cuttedCaseList = new LinkedList();
  }
  
  /**
   * writes header and dictionary in the outputstream. <p>
   * The dictionary is written after the depended properties.
   * @throws IOException 
   *
   */
  public void writeDictionary() throws IOException{
    // Does nothing when there is no stream or the dictionary was already written.
    if(out!=null && !dictionaryWritten){
      // The order is header, then dictionary, then termination record. The flag is set only after
      // all three writes succeed.
      recordProducer.getFileHeaderRecord(spssModel.getCaseSizeInRecords(),-1).write(out);
      spssModel.write(out);
      recordProducer.getDictionaryTerminationRecord().write(out);
      dictionaryWritten = true;
    }
  }
  
  /**
   * Writes data in the data section. The method expects that a whole case will fit
   * in the given Vector. The <code>write</code> operation will be done immediately
   * into the output stream. 
   * If data doesnt match to dictionary the case number is added to the
   * list of cutted cases.
   * 
   * @param oneCase
   *          The fields of the row to store.
   * @throws IOException
   */
  private void writeCase(Vector oneCase) throws IOException {
    if(out == null) throw new IOException("no output stream");
    if(!dictionaryWritten) throw new SPSSFormatException("Dictionary section");
    
    // A case that fails the dictionary is still written and counted, and its zero-based number is
    // recorded. For example, a failing third case adds 2.
    boolean result = spssModel.write(out,oneCase);
    caseCounter++;
    if (!result) cuttedCaseList.add(new Integer(caseCounter-1));
  } //write by Vector
  
  /**
   * 
   * @param oneCase Vector with magical objects (means only the objects which fit into the varialbes)
   * @throws IOException
   */
  public void addCase(Vector oneCase) throws IOException {
    // Refused while values added through addData are still pending, since mixing the two would
    // misalign columns.
    if(this.oneCase.size()>0) throw new SPSSFormatException("Last case not already complete");
    writeCase(oneCase);
  }
  
  /** 
   * adds a value to the current case and writes the case once it is complete
   * @param data
   * @throws IOException
   */
  private void addToCase(Object data) throws IOException{
    if(out == null) throw new IOException("no output stream");
    if(!dictionaryWritten) throw new SPSSFormatException("Dictionary section");
    // Each value is checked against the variable at position oneCase.size(), so values must arrive
    // in variable order.
    if(spssModel.isCorrectDataType(oneCase.size(),data)){
      oneCase.add(data);
      if(oneCase.size() == spssModel.getCaseSize()){
        // A skipped case is dropped without touching caseCounter or the cut-case list.
        if(!skipNextCase)
          writeCase(oneCase);
        // The skip applies to a single case only.
        skipNextCase = false;
        oneCase.clear();
      }
    }else 
      throw new SPSSFormatException("data check failed for \""+data+"\"");
  }
  
  /**
   * add a value to the current case. If the case is complete the data will be written.
   * 
   * @param data
   * @throws IOException
   */
  public void addData(int data) throws IOException{
    // The int is widened to Double, so it passes only for numeric variables.
    addToCase(new Double(data));
  }
  
  /**
   * add a value to the current case. If the case is complete the data will be written.
   * 
   * @param data
   * @throws IOException
   */
  public void addData(double data) throws IOException{
    addToCase(new Double(data));
  }
  /**
   * 
   * @param data
   * @throws IOException
   */
  public void addData(String data) throws IOException{
    addToCase(data);
  }
  
  /**
   * Add a simple numberic variable without missing values.
   * @param name           name of the variable
   * @param width
   * @param decimals
   * @param label         label of the value/variable
   * @return index of inserted variable, if method not succeeded -1
   */
  public int addNumericVar(String name, int width, int decimals, String label){
    // A null array means no missing values are set; the code -1 is never used.
    return addNumericVar(name,width,decimals,label,-1,null);
  }
  
  /**
   * add one of the most known variable in spss. 
   * 
   * @param name
   * @param width
   * @param decimals
   * @param label
   * @param missingValues
   * @return index of inserted variable, if method not succeeded -1
   */
  public int addNumericVar(String name, int width, int decimals, String label, 
        double[] missingValues) {
      // Code 0 is MISSING_VALUES, i.e. discrete missing values.
      return addNumericVar(name,width,decimals,label,0,missingValues);
  }
  
  /**
   * add one of the most known variable in spss. 
   * 
   * @param name
   * @param width
   * @param decimals
   * @param label
   * @param missingValueCode
   * @param missingValues
   * @return index of inserted variable, if method not succeeded -1
   */
  public int addNumericVar(String name, int width, int decimals, String label, 
        int missingValueCode, double[] missingValues) {
    if(!dictionaryWritten && out!=null){
        NumericVariable var = new NumericVariable(name, width, decimals, label);
        // If setting the missing values fails, the variable is not added to the model.
        if(missingValues != null && missingValues.length > 0){
          if(!var.setMissingValues(missingValueCode, missingValues)){
            return -1;
          }
        }
        // Returns the index the model assigns, which later calls use as var or varIndices.
        return spssModel.addVariable(var);
    }else{
      return -1;
    }
  }
  
  /**
   * add one of the most known variable in spss. 
   * 
   * @param name
   * @param valueLength
   * @param label
   * @return index of inserted variable, if method not succeeded -1
   */
  public int addStringVar(String name, int valueLength, String label) {
        return addStringVar(name, valueLength, label, null);
  }
  
  /**
   * add one of the most known variable in spss. 
   * 
   * @param name
   * @param valueLength
   * @param label
   * @param missingValues
   * @return index of inserted variable, if method not succeeded -1
   */
  public int addStringVar(String name, int valueLength, String label, String[] missingValues) {
    // Variables can only be added after a stream is set and before the dictionary is written.
    if(!dictionaryWritten && out!=null){
        StringVariable strVar = new StringVariable(name,valueLength,label);
        if(missingValues != null && missingValues.length > 0){
          if(!strVar.setMissingValues(missingValues)){
            return -1;
          }
        }
        return spssModel.addVariable(strVar);
    }else{
      return -1;
    }
  }
  
  /**
   * Add a multiple answer set to the spss file. If the set does not appear the 
   * method returns false.
   * <p>
   * Internally the String name is extended about the prefix $.
   * 
   * @param name
   *          the set name as it will appear in the spss file with the
   *          leading &quot;$&quot;.
   * @param description
   *          a description about the set
   * @param varIndices
   * @return boolean
   */
  public boolean addSet(String name, String description, int[] varIndices){
    // For a category set the -1 count value is never reported, because getCountValue returns
    // Integer.MIN_VALUE.
    return addSet(name, description,CATEGORY, -1, varIndices);
  }
  
  /**
   * Add a multiple answer set to the spss file. If the set does not appear the 
   * method returns false.
   * <p>
   * The varIndices should have the length > 1.

   * @param name
   *          the set name as it will appear in the spss file
   * @param description
   *          a description about the set
   * @param countValue
   *          value so set the visible value of the mrset variables     
   * @param varIndices
   * @return boolean
   */
  public boolean addSet(String name, String description, int countValue, int[] varIndices){
    return addSet(name,description,DICHOTOMY,countValue, varIndices);
  }

  /**
   * Get the Casesize of the selected model
   * @return the casesize
   */
  public int getCaseSize(){
    return spssModel.getCaseSize();
  }
  
  /**
   * Get a Array of the case numbers, which didn't match the dictionary 
   * and were cutted/skipped during writing
   * @return
   */
  public Integer[] getCuttedCases(){
    // Numbers appear in the order the mismatching cases were written.
    Integer[] result = new Integer[cuttedCaseList.size()];
    for(int i = 0; i < cuttedCaseList.size(); i++){
      result[i] = (Integer)cuttedCaseList.get(i);
    }
    return result;
  }
  
  /**
   * Set valueLabelsMap for
   * @param var           specific variable
   * @param labels
   * @return false if the label couldn't adapted to the var
   */
  public boolean setValueLabels(int var, Hashtable labels){
    // Labels are refused once the dictionary is written or when no stream is set.
    if(!dictionaryWritten && out!=null){
      return spssModel.setValueLabels(var,labels);
    }else{
      return false;
    }
  }
  
  /** 
   * Clears the current case if an error occured while writing a row of data.
   * It permits you to continue writing data with no else way to get on the
   * right path - except to unexpected aborting the program and do it better
   * the next time.
   * 
   */
  public void clearCase(){
    // Drops the pending values but leaves any skip flag set.
    oneCase.clear();
  }
  
  /** 
   * skips the current case and doesn't write anything with the next add
   * method call
   * If you want to add data to the skiped next case you have to call
   * them before skipCase() method. 
   */
  public void skipCase(){
    // Only the next completed case is dropped; the values for it must still be added.
    skipNextCase = true;
  }
  
  /** 
   * skips the current case and doesn't write anything with the next add
   * method call. Can't be combined with normal clearCase() method.
   * If you want to add data to the skiped next case you have to call
   * them before skipCaseAddDummy() method. 
   */
  public void skipCaseAddDummy(){
    skipCase();
    // The placeholder takes one column of the current case. Later values are then checked against
    // the following variables, and the case completes one value sooner.
    oneCase.add(new Object());
  }

  /** 
   * Clears the whole dictionary to insert a new one. Be aware that
   * data imported also in the model could be lose. Be aware too that 
   * after use of this method you must ensure that the model doesn't
   * contain unused data by importing data).
   * 
   * @return false if the dictionary is already written
   */
  public boolean clearDictionary(){
    if(!dictionaryWritten){
      // Only the model is cleared; the pending case and the counters are kept.
      spssModel.clear();
      return true;
    }else{
      return false;
    }
  }
  
  /** 
   * closes the given stream. 
   * 
   * @return flag if the data matches the dictionary or not
   *  
   */
  public boolean close() throws IOException {
    // Closing twice is harmless. After closing, every write throws IOException because out is
    // null.
    if (out != null) {
      out.close();
      out = null;
    }
    // True when no written case failed the dictionary. Skipped cases and an unfinished pending
    // case do not affect this.
    return (cuttedCaseList.size() == 0);
  }
   
}
