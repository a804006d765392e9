package de.dalvorio.spss;

import de.dalvorio.spss.records.CaseRecord;
import de.dalvorio.spss.records.DictionaryTerminationRecord;
import de.dalvorio.spss.records.FileHeaderRecord;
import de.dalvorio.spss.records.LongVarNameRecord;
import de.dalvorio.spss.records.MultipleAnswerSetRecord;
import de.dalvorio.spss.records.SPSSRecord;
import de.dalvorio.spss.records.ValueLabelRecord;
import de.dalvorio.spss.records.ValueLabelVariableRecord;
import de.dalvorio.spss.records.VariableRecord;
import de.dalvorio.spss.util.FormatUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Produce (create) SPSSRecords ( e.g. VaraibleRecord, ...) for the SPSS modell.
 * The modell consist of 3 different parts: a definition part, where the variables defines, a data part, there the data is written to
 * and a format part, wehre formatting informations in ASCII are write to the stream.
 * <p>The main class of this method is SPSSRecordProducer. The implemented
 * methods of this class could be overwited dependent of the custmization
*/

public class SPSSRecordProducer implements SPSSConstants{


  /**
   * Code for numeric print values (19 digits but max. 16 digits output)
   * 0x50000 - decimal operation code
   * 00 - decimal places
   * 05 - 13 output digits wide
   *
   * confidencial fact: at the SPSS normaly used is 40 digits for print/write
   */
  protected static final int PRINT_CODE_NUMERIC = 0x50000;
  protected static final int WRITE_CODE_NUMERIC = 0x50000;


  /**
   * Code for string  or Date (line no string print values (19 digits but max. 16 digits output)
   * for string: no decimal digits, for date
   * 0x1 - String operation code
   * 00 - decimal places
   * 00 - 0 for string variables
   *   dateTyp: relevant ?
   */
  protected static final int PRINT_CODE_STRING = 0x10000;
  protected static final int WRITE_CODE_STRING = 0x10000;
  protected static final int STR_ONE_RECORD_WIDTH = 8;

  protected static final int MAX_STRINGVAR_WIDTH = 255;

  /**
   * Null counts as valid, and so does any string of up to 255 characters.
   */
  public static boolean isValid(String theB){
    if((theB == null) || (theB.length() <= MAX_STRINGVAR_WIDTH))
      return true;
    else
     return false;
  }

  /**
   * Strings still over 255 characters after trimming get the cut mark. When only surrounding
   * whitespace makes them too long, a plain cut is used.
   */
  private static String checkStringValue(String theB){
    if(!isValid(theB)){
     if(theB.trim().length() > MAX_STRINGVAR_WIDTH)
      return FormatUtils.markedCut(theB, MAX_STRINGVAR_WIDTH); // string overlength caused by byte-representation of single chars; for correct String convert by BufferedReader from inputStream even than is really represented under 255 bytes as string
     else  // cut anyway to constraint length_of 255
      return FormatUtils.cut(theB, MAX_STRINGVAR_WIDTH);
    }
    else
      return theB;
  }


  /**
   * String widths above 255 are written as 255; every other width is kept.
   */
  private static int getWriteWidth(Variable var){
    int result = var.getWidth();

    // sring variables over 255 chars spliting over VariableRecords, but string is set stream record to original length
    if((var instanceof StringVariable) && (var.getWidth() > MAX_STRINGVAR_WIDTH))
      result = MAX_STRINGVAR_WIDTH;

    return result;
  }

  /**
   * modell needs exactly number of record sizes for one variable,
   * record size is equal to STR_ONE_RECORD_WIDTH (8(!)) for StringVariables
   * an width above (normaly line no for numeric variables, thus exception then
   *
   * @param var Variable to test
   * @return size value
   */
  public int getRecordSize(Variable var){
    int result = 1;
    int varWidth = getWriteWidth(var);

    // One record per started 8 characters: width 8 gives 1, 9 gives 2, 255 gives 32. Numeric
    // variables always take 1. This must equal the number of records getVariableRecords produces,
    // because SPSSModel numbers records with it.
    if((var instanceof StringVariable) && (varWidth > STR_ONE_RECORD_WIDTH))
     result = ((varWidth - 1) / STR_ONE_RECORD_WIDTH)+1;

    return result;
  }

  /**
   * builds typ of value
   * print format (16 fit, SPSS mostly use 40 digits write and print)
   * 00 - decimal places
   * 00 - output digits wide
   *
   * @param dType The important datatype: numeric or string
   * @param outDWidth output digits wide
   * @param digits decimal places
   * @return int - value
   */
  private int getPrintValue(int dType,int outDWidth,int digits){

    // Layout: decimals in the low byte, width in the next byte, format code in the byte above; the
    // mask clears the width byte of the code. A dType of 0 selects the numeric code, and any other
    // value, a string width, selects the string code. Numeric width 8 with 2 decimals gives
    // 0x50802. A string of width 20 gives 0x11400. Only the low byte of the width is kept.
    return ((digits & 0xFF) |  (((dType == 0 ? PRINT_CODE_NUMERIC : PRINT_CODE_STRING) & 0xFF00FF) | ((outDWidth & 0xFF) << 8))); // byteorder: first num then decimals, os bytes swapped
  }

  /**
   * builds typ of value
   * write format (16 fit, SPSS mostly use 40 digits write and print)
   * 00 - decimal places
   * 00 - output digits wide
   *
   * @param dType The important datatype: numeric or string
   * @param outDWidth output digits wide
   * @param digits decimal places
   * @return int - value
   */
   private int getWriteValue(int dType,int outDWidth,int digits){

    // Same layout as getPrintValue, with the write codes.
    return ((digits & 0xFF) |  (((dType == 0 ? WRITE_CODE_NUMERIC : WRITE_CODE_STRING) & 0xFF00FF) | ((outDWidth & 0xFF) << 8))); // byteorder: first num then decimals, os bytes swapped
  }

  public FileHeaderRecord getFileHeaderRecord(int rowOrientation, int nrOfCases){
    FileHeaderRecord result = new FileHeaderRecord(rowOrientation);

    result.setNcases(nrOfCases);

    return result;
  }

  /**
   * create variable record list for object variable.
   * long string-variables over with (> 255 chars) and normal numeric variables over width of 8 chars) isn't read corectly in SPSS !!!!
   * @param var variable to create the record
   *
   * @return List of one or more  (string variable): VariableRecord
   */
  public List getVariableRecords(Variable var){

    if(var == null)
      return null;
    List resultList = new ArrayList();
    int type = 0;
    int varWidth = getWriteWidth(var);
    // Type 0 marks a numeric variable; every other variable gets its capped width as type.
    if(!(var instanceof NumericVariable))
      type = varWidth;

    VariableRecord firstRec = new VariableRecord();
    firstRec.setName(var.getShortName());
    firstRec.setType(type);
    firstRec.setPrint(getPrintValue(type, varWidth, var.getDecimals()));
    firstRec.setWrite(getWriteValue(type, varWidth, var.getDecimals()));
    firstRec.setMissingValues(var.getMissingValueTyp(), var.getMissingValues());
    firstRec.setLabel(var.getLabel());
    resultList.add(firstRec);

    // A string wider than 8 is followed by getRecordSize - 1 continuation records. Example: width
    // 20 gives the first record plus two continuation records.
    if((var instanceof StringVariable) && (varWidth > STR_ONE_RECORD_WIDTH)){  // SPSS using over variable eight (8) characteres records with type -1
      int countStrRecords = getRecordSize(var);
      for(int j=1;j<countStrRecords;j++){ // start with idx 1, because: 0 is normal file, next 8 chars records with spss type -1
        VariableRecord nextRec = new VariableRecord();
        nextRec.setSubseqentType();
        resultList.add(nextRec);
      }
    }

    return resultList;
  }

  /**
   * create value label list for object path ID.
   * generated output for set of labels based on the SPSS input documentation
   * @param valueLabels hashtable with pairs (T, t). T is numeric value between 1..999999999999(12 digits) or string between 1..8(!) characters.
   * @param variableList the record numbers of the variables using these labels
   *
   * @return List of 2(!) record:   ValueLabelRecord with set of labeles-values, and ValueLabelVariableRecord with only one rcord for whole variablelist
   */
  public SPSSRecord[] getValueLabelRecords(Hashtable valueLabels, List variableList){

  // A null result makes SPSSModel.write skip the pair, for example for a label table no variable
  // uses.
  if((valueLabels == null) || (valueLabels.size() < 1) || (variableList == null) || (variableList.size() == 0))
    return null;
  else{
    SPSSRecord[] result = new SPSSRecord[2];
    result[0] = new ValueLabelRecord(valueLabels);
    result[1] = new ValueLabelVariableRecord(variableList);

    return(result);
  }
}


  /**
   * create the multiple answer set record (if sets exist) and the long variable name record
   *
   * @param variables the list of all Variables
   * @param setList the list of MultipleAnswerSets
   *
   * @return array of records, unused entries are null
   */
  public SPSSRecord[] getOtherRecords(List variables, List setList){
    if((variables == null) || (variables.size() <= 0))
      return null;

    // At most two records: the set record, if sets exist, always comes before the long-name
    // record. Without sets the second slot stays null, so callers must skip null entries.
    SPSSRecord[] result = new SPSSRecord[2];
    int pos = 0;

    if((setList != null) && (setList.size() > 0)){
      MultipleAnswerSetRecord setRecord = new MultipleAnswerSetRecord();
      // All sets go into one MultipleAnswerSetRecord; dichotomy sets also carry their count value.
      for(int i=0;i<setList.size();i++){
        MultipleAnswerSet actSet = (MultipleAnswerSet) setList.get(i);
        Iterator setVarI = actSet.getVarIndices().iterator();
        List setVars = new ArrayList(variables.size());
        while(setVarI.hasNext()){
          int itVal = ((Integer) setVarI.next()).intValue();
          // Out-of-range indices are left out of the set rather than rejected.
          if((itVal >= 0) && (itVal < variables.size()))
            setVars.add(((Variable) variables.get(itVal)).getShortName());
        }
        if(actSet.isDichotomy())
          setRecord.addSet(actSet.getName(), actSet.getDescription(), setVars, actSet.getCountValue());
        else
          setRecord.addSet(actSet.getName(), actSet.getDescription(), setVars);
      }
      result[pos] = setRecord;
      pos++;
    }// if sets exists

    LongVarNameRecord longNameRecord = new LongVarNameRecord();
    for(int i=0;i<variables.size();i++){
      Variable var = (Variable) variables.get(i);
      longNameRecord.addName(var.getShortName(), var.getLongName());
    }
    result[pos] = longNameRecord;

    return result;
  }

  /**
   * create the dictionary termination record
   *
   * @return the DictionaryTerminationRecord
   */
  public DictionaryTerminationRecord getDictionaryTerminationRecord() {
    return new DictionaryTerminationRecord();
  }

  /**
   * @return the CaseRecord
   * notices: all usefull check have be made before (at modell) and may be informated by a exception
   */
  public CaseRecord getCaseRecord(Vector caseData){
    CaseRecord result = null;
    // Changes the passed vector: String entries over 255 characters are cut in place; other
    // entries stay as they are.
    for(int i=0;i<caseData.size();i++){
      if(caseData.get(i) instanceof String)
        caseData.set(i, checkStringValue((String)caseData.get(i)));
    }
    result = new CaseRecord(caseData);
    return(result);
  }

}
