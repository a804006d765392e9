package de.dalvorio.spss;

import de.dalvorio.spss.records.CaseRecord;
import de.dalvorio.spss.records.SPSSRecord;
import de.dalvorio.spss.records.VariableRecord;
import de.dalvorio.spss.util.FormatUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *        The main class of the javaspss-frame work. With this class you have all possibilities to create a SPSS-Document. 
 *
 *
 * This class and all other at this job, should create, verify and write SPSS-Documents to your defined stream.
 * The SPSS-Document is based on SPSS records (for further information see SPSS Documentation, in many ways at the Web).
 *
 * This classes are normal Java-classes at all, they don't known how SPSS-documents to be create or how the SPSS documents is constructed. This decission is make at the SPSSRecordProducer class.
 * @see de.dalvorio.spss.SPSSRecordProducer
 *
*/

public class SPSSModel implements SPSSConstants {

  protected SPSSRecordProducer recordProducer = null;

  protected ValueLabelList valueLabelList = new ValueLabelList();
  protected VariableList variables = new VariableList();
  protected List setList = new ArrayList();

  /**
   * Short names have 1 to 8 characters and long names 1 to 64, uppercase only. The first character
   * is a letter or "@", and the last is not "." or "_".
   */
  protected static final String SHORT_VARNAME_EXPRESSION = "[A-Z@]{1}([A-Z0-9@#_$.]{0,6}[A-Z0-9@#$]{1})?"; // start with letter, end not with"."; sign at the end not allowed
  protected static final String LONG_VARNAME_EXPRESSION = "[A-Z@]{1}([A-Z0-9@#_$.]{0,62}[A-Z0-9@#$]{1})?"; // start with letter, end not with "." ; 62 chars at interim
  protected static final String NO_NUM_EXPRESSION = "[^0-9]";
  /**
   * Used with matches(), this needs at least one character before a final digit run, so "A1"
   * matches and "1" does not.
   */
  protected static final String END_NUM_EXPRESSION = ".+[0-9]+";

  public static final Pattern SHORT_VARNAME_PATTERN= Pattern.compile(SHORT_VARNAME_EXPRESSION);
  public static final Pattern LONG_VARNAME_PATTERN= Pattern.compile(LONG_VARNAME_EXPRESSION);
  public static final Pattern NO_NUM_PATTERN = Pattern.compile(NO_NUM_EXPRESSION);
  public static final Pattern END_NUM_PATTERN = Pattern.compile(END_NUM_EXPRESSION);


  /**
   * simple constructor -- not recommended, beceause SPSSRecorProducer is not defined, you cannot use the methodes for adding
   * <p>use of SPSSrecordProducervon constructor recommended
   *
   * @see SPSSRecordProducer
   */
  public SPSSModel(){
  }

  /**
   * create an new SPSSModel.
   *
   * use an SPSSRecordProducer to define the type of record building
   *
   * @param reProducer a defined default recordProducer
   *
   * @see SPSSRecordProducer
   */
  public SPSSModel(SPSSRecordProducer reProducer){
    super();
    recordProducer = reProducer;
  }

  /**
   * check, if value was cutted at insertion in vector values to create a vector returned
   *
   * @param values the original values passed to the model
   * @param returned the vector, where the values are now
   * @return if values cutted -- true (else false)
   */
  public static boolean valuesCutted(Vector values, Vector returned){
  boolean cutted = false;

  // Null or empty input never counts as cut. A missing result, or one of a different size, always
  // does.
  if((values == null) || (values.size() < 1))
    cutted = false;
  else if((returned == null) || (returned.size() != values.size()))
    cutted = true;
  else{
    for(int i=0;i<values.size();i++){
      Object tmpValue = values.get(i);
      Object tmpVal2 = returned.get(i);
      // Only String results are compared. A String original counts as cut when its trimmed length
      // exceeds the trimmed result. Any other original counts as cut when the result ends with the
      // cut mark. Non-String results never count.
      if(tmpVal2 instanceof String){
        if(tmpValue instanceof String){
          if(!(((String) tmpValue).trim().length() <= ((String) tmpVal2).trim().length())){
            cutted = true;
            break;
          }
        }else if(((String) tmpVal2).endsWith(FormatUtils.getCutMark())){
          cutted = true;
          break;
        }
      }
    } // end for
  } // end else (correct vector)

  return cutted;
}

  /**
   * checks whether a valid SPSS name is given and if name can be hold in variables or user multiple set names
   *
   * @param name the defined variablename
   * @param maxLength the max. possible length
   * @return if the name can be valid or not
   */
  public static boolean isValidName(String name, int maxLength){
    boolean result = true;
    Pattern p= null;

    if(name == null)
      result = false;
    else if(Pattern.matches( "(ALL)|(NE)|(EQ)|(TO)|(LE)|(LT)|(BY)|(OR)|(GT)|(AND)|(NOT)|(GE)|(WITH)" ,name))
        result = false;
    else {
    // The length selects the pattern. Set length delegates to MultipleAnswerSet, and any other
    // length gives false.
    if(maxLength == LONG_VARNAME_LEN)
      p = LONG_VARNAME_PATTERN;
    else if(maxLength == SHORT_VARNAME_LEN)
      p = SHORT_VARNAME_PATTERN;
    else if(maxLength == SET_NAME_LEN)
      return MultipleAnswerSet.isValidName(name);

    if((p == null) || !p.matcher(name).matches())
      result = false;

    }
    return result;
  }

    /**
   * increments a String (upperCase), e.g if "a" then "b"
   *
   * @param intern the String to increment
   * @return the incremented string input
   */
  public static String incLetters(String intern){
  String result = "A";
  char tmpChar = 0;

  if(intern != null && Pattern.matches( "[A-Za-z]+" ,intern)){
    intern = intern.toUpperCase();
    // Carries like a counter: "AZ" becomes "BA", "Z" becomes "AA", "ZZ" becomes "AAA". Null or
    // anything but letters gives "A".
    if(intern.endsWith("Z")){
      if(intern.length() == 1)
        result = "AA";
      else
        result = incLetters(intern.substring(0,intern.length()-1)) + "A";
    }else{
      tmpChar = intern.charAt(intern.length()-1);
      result = intern.substring(0,intern.length()-1) + (String.valueOf(++tmpChar));
    }
  }

  return result;
}

  /**
   * add an variable to modell
   * <p> new position NOT at any VariableCheck (double values, name requirements) checked, because must previously checked
   *
   * @param var variable to add
   * @return index of NEW inserted variable  -- if insertion nok: -1
   */
  protected int addVariableList(Variable var){
    int result = -1;
    if(var != null){
      variables.addLast(var);
      result = variables.size()-1;
    }
    return result;
  }

  /**
   * add an new set (MultipleAnswerSet) to model
   *
   * @param var set to add
   * @return true if set inserted successfull  -- otherwise: false
   */
  public boolean addSet(MultipleAnswerSet var){
    boolean result = false;
    Class setVarsTyp = null;

    // A set needs a non-empty name and at least two variable indices.
    if((var != null) && (var.getName() != null) && (var.getName().length() > 0) && (var.getVarIndices() != null) && var.getVarIndices().size() > 1){
      String name = var.getName();

      if(isValidName(name, SET_NAME_LEN)){
        if(!isUniqueName(name, SET_NAME_LEN)){
          // A taken name is replaced on the passed set itself. The rename stays even when the
          // index check below rejects the set. getUniqueName gives "" rather than null when no
          // name fits, and the uniqueness test below then rejects that empty name.
          String uniqueName = getUniqueName(name, SET_NAME_LEN);
          if(uniqueName != null){
            var.setName(uniqueName);
            name = uniqueName;
          }
        }
        if(isUniqueName(name, SET_NAME_LEN)){
          // Every index must point to an existing variable, and all variables must have the same
          // concrete class. Otherwise nothing is added.
          Iterator wrapper = var.getVarIndices().iterator();
          while(wrapper.hasNext()){
            // check right indices and all vars of the same typ
            int wrapperInt = ((Integer)wrapper.next()).intValue();
            if(wrapperInt < 0 || wrapperInt >= variables.size())
                return false;

            if(setVarsTyp == null)
                setVarsTyp = variables.get(wrapperInt).getClass();

            if(!variables.get(wrapperInt).getClass().equals(setVarsTyp))
                return false;
          } // end while iterator
          setList.add(var);
          result = true;
        }
      }
    }

    return result;
  }

  /**
   * Returns the record numbers of all variables whose value label index is valueIndex. The list is
   * empty without a record producer or for a negative index. Each variable advances the count by
   * its record count. Example: a numeric variable at 1 and a string of width 20 at 2, which takes
   * three records ((20-1)/8+1), put the next variable at 5.
   */
  public List getVariableIndices(int valueIndex){
    ArrayList result = new ArrayList();
    Variable tmpVar = null;
    int calcVarPos = 1;  // not: 0, because: variable record at normal SPSS - Model is 1. record

    if((recordProducer != null) && (valueIndex >= 0)){
      for(int i=0; i < variables.size();i++){
        tmpVar = variables.get(i);
        if(tmpVar.getValueLabelsIdx() == valueIndex)
          result.add(new Integer(calcVarPos)); // all records already counted, but first associated record number same as position of variable in variablelist
        calcVarPos+=recordProducer.getRecordSize(tmpVar);
      }
    }

   return(result);
  }

  /**
   * checks whether SPSSName unique for model and dependent of size
   *
   *
   * @param name the name to check
   * @param nameLen length of chars for SPSSName: 64 or 8 for variables, 63 for sets
   * @return valid -- true (else false)
   */
  protected boolean isUniqueName(String name, int nameLen){

  boolean result = true;

  if(name == null || name.trim().length() < 1)
    result = false;
  else{
    String upperName = name.trim().toUpperCase();
    // Variable names go to the VariableList lookups untrimmed. For sets, the trimmed and
    // uppercased candidate is compared with the stored names as they are. An unknown length counts
    // as not unique.
    if(nameLen == SHORT_VARNAME_LEN){
      if(variables.containsShortName(name))
        result = false;
    }else if(nameLen == LONG_VARNAME_LEN){
      if(variables.containsLongName(name))
        result = false;
    }else if(nameLen == SET_NAME_LEN){
      for(int i=0; i < setList.size();i++){
        if(upperName.equals(((MultipleAnswerSet) setList.get(i)).getName())){
          result = false;
          break;
        }
      }
    }else
      result = false; // illegal input size
  }

  return result;
}

  /**
   * creates new name for variablename, end of variablename with integer value
   * e.g. "VAR0001" -> "VAR0002"
   *
   * @param intern variablename
   * @param maxLen max. length of variablename
   * @return unique name value (variablename), empty if no unique name fits into maxLen
   */
  protected String getNextUniqueIntName(String intern, int maxLen){
    String result =  intern;

    Matcher match = NO_NUM_PATTERN.matcher(intern);
    // Every non-digit becomes "X", so the position after the last "X" is where the trailing digits
    // start: "VAR0001" gives "XXX0001" and 3. A name without trailing digits is returned
    // unchanged.
    int indexEndLet = (match.replaceAll("X").lastIndexOf("X")+1); // start of the trailing integer
    if(indexEndLet < intern.length()){
      String intVal = intern.substring(indexEndLet);
      String postFix = "";
      // A name like "VAR_12" keeps the "_" between the cut prefix and the number.
      if(intern.lastIndexOf("_") == indexEndLet - 1) //  separator underline between name and integer value
        postFix = "_";
      String preFix = intern.substring(0, indexEndLet - postFix.length());
      // A trailing number beyond int range makes parseInt throw NumberFormatException.
      int num = Integer.parseInt(intVal);
      result = intern;
      int restl = intern.length() - indexEndLet;
      while(!isUniqueName(result, maxLen)){
        // The counter is left-padded with zeros to the original digit count, so "VAR0009" becomes
        // "VAR0010". The prefix is cut so that prefix, separator and digits fit maxLen. "" means
        // no room is left.
        intVal = FormatUtils.padLeft(String.valueOf(++num), '0', restl); // fix size for extend intergers (numbers)
        int diffl = maxLen - postFix.length() - intVal.length();
        if(diffl <= 0)
          return "";
        preFix = FormatUtils.cut(preFix, diffl);
        result = preFix + postFix + intVal;
      }// end while
    } // end if: integer value

    return(result);
  }

  /**
   * Appends "_" and a letter suffix, counting it up with incLetters until the name is unique:
   * "VAR_A", "VAR_B" ... "VAR_Z", "VAR_AA". The first candidate is not cut, so callers pass
   * forName short enough for "_A". Later candidates cut forName to fit nameLen, and "" means
   * nothing fits.
   */
  protected String getNextUniqueLetterName(String forName,String postFix, int nameLen){
    String result = forName + "_" + postFix;
    String tmpPostFix = postFix;
    String tmpName = forName;

    while((!isUniqueName(result, nameLen))){
      tmpPostFix = incLetters(tmpPostFix);
      int diffl = nameLen - ("_").length() - tmpPostFix.length();
      if(diffl <= 0)
        return "";
      tmpName = FormatUtils.cut(tmpName, diffl);

      result = tmpName + "_" + tmpPostFix;
    } // end while

    return(result);
  }


  /**
   * creates new name for variablename, trys to set integer value to end of variablename or to increment integer value if
   * variable name already integer at end of name, if not exist: set "_A".
   * e.g. "VAR" -> "VAR_A" or "VAR0001" -> "VAR0002"
   *
   * @param intern variablename
   * @param nameLen max. length of variablename
   * @return unique name value (variablename)
   */
  protected String getUniqueName(String intern, int nameLen){
    String result = "";

    if(intern == null || intern.equals("")) // built an untypic default-var-name
      intern = "VAR0001";

    intern = intern.toUpperCase(); // spss rest intern uppercase, yes, but orientation on containing records is uppercase (s. variableRecord)
    // The name is cut to nameLen before the uniqueness test. Two names that share their first
    // nameLen characters therefore collide, and the second gets a suffix.
    intern = FormatUtils.cut(intern, nameLen);
    if(isUniqueName(intern, nameLen))
      result = intern;
    else{
      // Three attempts in turn: count up a trailing number, append a letter suffix, then append
      // "_1" and count that up. If all three give "", isValidName fails on the result, which is
      // how addVariable ends with -1.
      if((END_NUM_PATTERN.matcher(intern).matches()))
        result = getNextUniqueIntName(intern, nameLen);
      if(result.equals(""))
        result = getNextUniqueLetterName(FormatUtils.cut(intern, nameLen - 2), "A", nameLen);
      if(result.equals(""))
        result = getNextUniqueIntName(FormatUtils.cut(intern, nameLen - 2) + "_1", nameLen);
    } // end result not int

    return(result);
  }

  /**
   * checks data for given variable -- instead of Variable.checkData ranges chcked,
   * because all double-data nevertheless value range (to set)
   *
   * @param varIndex index of relevant variable
   * @param value the data from outside
   * @return corrected data if checked data incorrect or same value, if ok
   * @throws SPSSFormatException  if data incorrect
   * @see Variable#checkData
   */
  public Object checkData(int varIndex, Object value) throws SPSSFormatException{

   if((varIndex >= 0) && (varIndex < variables.size()))
    return (variables.get(varIndex).checkData(value));
   else
     throw new SPSSFormatException("no valid variable index");
}

  /**
   * checks datatype for given variable -- instead of Variable.isCorrectDataType ranges unchecked,
   * because all double-data nevertheless correct
   *
   * @param varIndex index of relevant variable
   * @param value the data from outside
   * @return true if correct datatype, else false (not equal)
   * @see Variable#isCorrectDataType
   */
  public boolean isCorrectDataType(int varIndex, Object value){
    if((varIndex >= 0) && (varIndex < variables.size()))
      return variables.get(varIndex).isCorrectDataType(value);
    else
     return false;
  }

  /**
   * checks all datatypes passed to modell
   * does the same as checkData(int, Object), but for an complete list of data
   * Vector-data has to be same sorted as defines (added) variables
   *
   * @param values the data from outside
   * @return corrected data if checked data incorrect or same value, if ok
   * @throws SPSSFormatException  if data incorrect
   * @see Variable#checkData
   */
  public Vector checkData(Vector values) throws SPSSFormatException{
  // The passed vector itself is changed: each entry is replaced by its checked value.
  Vector result = values;

  if(result.size() != variables.size())
    throw new SPSSFormatException("case size not correct");


  for(int i=0;i<variables.size();i++)
    result.set(i, checkData(i,result.get(i)));

  return result;
}


  /**
   * @return dataset size, data represents a SPSS-case
   */
  public int getCaseSize(){
    return (variables.size());
  }

  /**
   * Counts records rather than variables: a numeric variable and a string of width 20 give 1 + 3 =
   * 4, while getCaseSize gives 2. The result is 0 without a record producer.
   */
  public int getCaseSizeInRecords() throws IOException{
    int result = 0;
    Variable tmpVar = null;


  if((recordProducer != null) && (variables != null) && (variables.size() > 0)){
      for(int i=0; i < variables.size(); i++){
        tmpVar = variables.get(i);
        result += recordProducer.getVariableRecords(tmpVar).size();
      }
      }

    return result;
    }

  public void setRecordProducer(SPSSRecordProducer rp){
    recordProducer = rp;
  }

  /**
   * sets the value labels for a value of a variable added before
   * @param varIndex the index of the variable
   * @param tHash the set <id, label> of labels for the variable
   * @return OK -- if label added for variable otherwise -- nok and no labels added
   */
  public boolean setValueLabels(int varIndex, Hashtable tHash){

    if((varIndex < 0) || (varIndex >= variables.size()))
      return false;
    else{
      Variable tmpVar = variables.get(varIndex);
      // The index is reset first, so every false return leaves the variable without labels. A null
      // or empty table clears the labels and returns true.
      tmpVar.setValueLabelsIdx(-1);
      if((tHash != null) && (tHash.size() > 0)){
        // Keys of the wrong type get one conversion. If they are still invalid, nothing is added;
        // a string variable wider than 8 rejects all keys.
        if(!tmpVar.validValueKeys(tHash.keys())) // conversion of key-types
          tHash = tmpVar.fitValueLabelKeys(tHash);
        if(tmpVar.validValueKeys(tHash.keys())){
          // Identical tables are shared, so several variables can hold the same index.
          int resultIdx = valueLabelList.addValueLabels(tHash);
          if(resultIdx >= 0){
            tmpVar.setValueLabelsIdx(resultIdx);
            return true;
          }
        }
      } else
        return true;
    }
    return false;
  }

  /**
   * add an variable to modell, if var different name as original, arithmetic eeror etc. a variablename have changed.
   * must be variablename check manuel before. <br>
   *
   * variable can be removed (NULL) or changed, if variable can be changed if only values added from Hashtable
   *
   * @param variable variable to add
   * @return index of inserted variable  -- if insertion nok: -1
   */

  public int addVariable(Variable variable){
    int result = -1;
    String varName = null;

    if(variable == null)
      return result;

    // The long name is made unique and set on the variable before the short name is checked. The
    // variable keeps the changed long name even when the method returns -1.
    varName = getUniqueName(variable.getLongName(), LONG_VARNAME_LEN); // if name exist first: try to extend, extends if neccassry else not
    if(isValidName(varName, LONG_VARNAME_LEN)){
      variable.setLongName(varName);
      varName = getUniqueName(variable.getShortName(), SHORT_VARNAME_LEN);
      // A short name that cannot be made valid is derived from the long name, cut to the short
      // length.
      if(!isValidName(varName, SHORT_VARNAME_LEN))
        varName = getUniqueName(FormatUtils.cut(variable.getLongName(), SHORT_VARNAME_LEN), SHORT_VARNAME_LEN);
      if((varName != null) &&(isValidName(varName, SHORT_VARNAME_LEN))){
        variable.setShortName(varName);
        result = addVariableList(variable);
      }
    }

    return result;
  }

  /**
   * cleanup all variables, value labels and sets
   */
  public void clear(){
    variables.clear();
    valueLabelList.clear();
    setList.clear();
  }



  /**
   * Despite of the method write the model into the outputstream.
   * <p>for further information, s. SPSS documentation SPSS Data File Structure
   */
  public void write(OutputStream out) throws IOException{
    SPSSRecord[] resultRecords = null;
    List vList = null;
    Variable tmpVar = null;

    // Order: all variable records, then one value label record pair per label table, then the set
    // and long-name records. Nothing is written without a record producer or variables. No header,
    // termination record or case is written here.
    if((recordProducer != null) && (variables != null) && (variables.size() > 0)){
      for(int i = 0; i < variables.size();i++){
        tmpVar = variables.get(i);
        vList = recordProducer.getVariableRecords(tmpVar);
        if(vList != null){
          for(int j = 0; j < vList.size(); j++)
            ((VariableRecord) vList.get(j)).write(out);
        }
      }
      if((valueLabelList != null) && (valueLabelList.size() > 0)){
        for(int i = 0; i < valueLabelList.size();i++){
          // Table i belongs to every variable whose label index is i. A table no variable refers
          // to gets no records, because the producer returns null for an empty variable list.
          resultRecords = recordProducer.getValueLabelRecords((Hashtable) valueLabelList.get(i), getVariableIndices(i));
          if((resultRecords != null) && (resultRecords.length == 2)){
            resultRecords[0].write(out);
            resultRecords[1].write(out);
          }
        }
      }
      resultRecords = recordProducer.getOtherRecords(variables.getList(), setList);
      if(resultRecords != null){
          for(int i = 0; i < resultRecords.length; i++)
            if(resultRecords[i] != null)
              resultRecords[i].write(out);
      }
    }
  }

  /**
   * checks and writes one case to the output.
   * @return true if written without cutting values, false if values were cut
   * @throws SPSSFormatException if the case data is not valid
   */
  public boolean write(OutputStream out, Vector caseData) throws IOException{

    if((caseData == null) || (caseData.size() != getCaseSize()))
      throw new SPSSFormatException("data not valid");
    else{
        // The case is checked on a clone because checkData and getCaseRecord replace entries in
        // place. The caller's vector keeps the original values, and valuesCutted compares them
        // with what was written. The case is written even when values were cut.
        CaseRecord caseRecord = recordProducer.getCaseRecord(checkData((Vector) (caseData.clone())));
        caseRecord.write(out);
        if(valuesCutted(caseData, caseRecord.getCase()))
          return false;
    }

    return true;
}

}
