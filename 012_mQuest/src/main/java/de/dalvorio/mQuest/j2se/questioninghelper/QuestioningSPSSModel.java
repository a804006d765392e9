/*
 * Turns a questionnaire result table header into an SPSS data dictionary: one variable per column,
 * with width, decimals, variable label, value labels and missing values, plus multiple-answer sets
 * for checkbox and dropdown questions. The constructor stores the header, decides every column's
 * numeric or string type once and caches it, then resolves the language and loads the localized
 * label bundle. getSPSSModel then walks all columns, and each per-column getter reads the header,
 * the cached type array and the QuestionWrapper cache. Columns whose missing values cannot be
 * expressed are collected in the problems vector while getSPSSModel runs.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import com.vdurmont.emoji.EmojiParser;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.spss.MultipleAnswerSet;
import de.dalvorio.spss.NumericVariable;
import de.dalvorio.spss.SPSSModel;
import de.dalvorio.spss.StringVariable;
import de.dalvorio.spss.util.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestioningSPSSModel {
	
	/**
	 * Defaults used by getWidth and getDecimalsCount when a column has no more specific width.
	 */
	public static final int DEFAULT_NUM_WIDTH = 8;
	public static final int DEFAULT_NUM_DECS = 2;
	public static final int DEFAULT_STR_WIDTH = 255;
	public static final int DEFAULT_DTIME_WIDTH = 30;
	
	public static final int TYPE_NUMERIC = 0;
	public static final int TYPE_STRING = 1;
	
	private IResultTableHeader qnnaireResultTableHeader;
	private String language;
	
	private static final String BUNDLE_NAME = "SPSSI18N"; //$NON-NLS-1$
	private CXResourceBundle res;

	/**
	 * Type per column index, filled by initModel; entries are TYPE_NUMERIC, TYPE_STRING or -1 for
	 * columns that fit neither, and -1 columns are skipped by getSPSSModel.
	 */
	private int [] columnTypeList;
	
	/**
	 * Names of columns whose missing values had to be truncated; filled by getNumericMissingValues
	 * and recreated empty by initModel.
	 */
	private Vector problems;
	/**
	 * Wrappers keyed by column index so repeated getters do not query the header again.
	 */
	private Hashtable<Integer, QuestionWrapper> qnWrapperCache = new Hashtable<Integer, QuestionWrapper>();
			
	public QuestioningSPSSModel(IResultTableHeader qnnaireResultTableHeader){
		this(qnnaireResultTableHeader, null);
	}
	
	public QuestioningSPSSModel(IResultTableHeader qnnaireResultTableHeader, String lang){
		this(qnnaireResultTableHeader, lang, false);
	}
	
	/**
	 * The header must be stored first, because initLanguage reads it to find the questioning's
	 * languages.
	 */
	public QuestioningSPSSModel(IResultTableHeader qnnaireResultTableHeader, String lang, boolean withComments) {
		
		initQuestionnaire(qnnaireResultTableHeader);
		
			
		language = initLanguage(lang);
		try{
			// Looks for a bundle named by the resolved language first, then falls back to the
			// plain bundle name.
			res = CXResourceBundle.getBundleWithException(BUNDLE_NAME+"_"+language);
		}catch(MissingResourceException ex){
			if(language.equals("en")){
				// The JVM-wide default locale is switched to English only around this lookup and
				// restored straight after.
				Locale oldLocale = Locale.getDefault();
				Locale.setDefault(Locale.ENGLISH);
				res = CXResourceBundle.getBundle(BUNDLE_NAME);
				Locale.setDefault(oldLocale);
			}else{
				res = CXResourceBundle.getBundle(BUNDLE_NAME);
			}
			
		}
		
		

	}
	
//---------------------------------------- Functions ---------------------------------------------------------------
	 private String initLanguage(String lang){
	
		    // Column -1 is passed to reach the questionnaire wrapper; the list must hold at least
		    // one language, since an unknown or null lang falls back to its first entry.
		    List<String> availableLanguages = qnnaireResultTableHeader.getQuestionnaireWrapper(-1).getQuestioning().getLanguages();
		    
		    if(lang == null || !availableLanguages.contains(lang)){
		    	return availableLanguages.get(0);
		    }else{
		    	return lang;
		    }
	 }
	
	/**
	 * Throws IllegalArgumentException on null, so column types are never computed without a
	 * header; initModel also resets the problems vector.
	 */
	public void initQuestionnaire(IResultTableHeader qnnaireResultTableHeader){
		if (null == qnnaireResultTableHeader){
			throw new IllegalArgumentException();
		}
		this.qnnaireResultTableHeader = qnnaireResultTableHeader;
		initModel();	
	}
	
	/**
	 * Strips emoji and replaces each line feed with a space, so "A\nB" becomes "A B". A null text
	 * is returned as null.
	 */
	private String checkText (String aText) {

		if(null!=aText) {

			aText = EmojiParser.removeAllEmojis(aText);
			Matcher m = Pattern.compile("\\n").matcher(aText);
			aText = m.replaceAll(" ");

		}

		return aText;
	}

	private void initModel() {
		
		// Precedence is global variable, then result, then additional data, then ident; a column
		// matching none stays TYPE_STRING.
		columnTypeList = new int[qnnaireResultTableHeader.getColumnCount()];

		// init column type list
		for (int i=0;i<columnTypeList.length;i++){
			int type = TYPE_STRING;
			if (qnnaireResultTableHeader.isGlobalVarColumn(i)){
				type = getColumnTypeForGlobalVars(i);
			}
			else if (qnnaireResultTableHeader.isResultColumn(i)){
				type = getColumnTypeForResultVars(i);
			}
			else if (qnnaireResultTableHeader.isAddDataColumn(i)){
				type = getColumnTypeForAddData(i);
			}
			else if (qnnaireResultTableHeader.isIdentColumn(i)){
				type = TYPE_NUMERIC;	// columns containing qnnaire version or id
			}
			columnTypeList[i]=type;
		}

		problems = new Vector();
	}

	/**
	 * True as soon as any element is a String instance, so [1, "A"] counts as string codes; null
	 * or empty lists give false.
	 */
	public static boolean hasStringCodes(List codeLst){
		if (codeLst == null || codeLst.size()<=0)
	          return false;

	        for (int i = 0; i < codeLst.size(); i++){
	          if (codeLst.get(i) instanceof String){
	            return true;
	          }
	        }

	        return false;
	}
	
	/**
	 * Numeric result columns use the question's maximum decimals when positive. Otherwise they get
	 * 2 if any answer code or the missing value converts to a non-integer Double, for example 1.5,
	 * and 0 if all are integers. Codes that fail conversion are ignored. Other numeric columns get
	 * 2 unless they are duration or ident columns, and string columns get 0.
	 */
	protected int getDecimalsCount(int col){
		if (getColumnType(col) == TYPE_NUMERIC){
			if (qnnaireResultTableHeader.isResultColumn(col)){
				QuestionWrapper q = getQnWrapper(col);				

				int maxDecimals = q.getMaxDecimals();
				if (maxDecimals>0) return maxDecimals;
				
				List hlist = qnnaireResultTableHeader.getAnswerCodes(col);
				List codeLst = hlist != null ? new ArrayList(hlist) : new ArrayList();

				String mv = q.getMissingValue();
				if (mv != null){
					codeLst.add(mv);
				}
				for (int i=0;i<codeLst.size();i++){
					try{
						Double d = FormatUtils.convertToDouble(codeLst.get(i));
						if (!FormatUtils.isIntValue(d))
							return 2;
					}catch(Exception ex){											
					}
							
				}
			}
			else{
				if (!qnnaireResultTableHeader.isDurationColumn(col) && !qnnaireResultTableHeader.isIdentColumn(col))						
					return 2;
			}
		}
		return 0;
	}
	
	/**
	 * A null wrapper is not cached, so later calls for that column ask the header again.
	 */
	private QuestionWrapper getQnWrapper(int col){
		if (qnWrapperCache.containsKey(col)){
			return qnWrapperCache.get(col);
		}
		QuestionWrapper qnWrapper = qnnaireResultTableHeader.getQuestionWrapper(col);
		if (qnWrapper != null)
			qnWrapperCache.put(col, qnWrapper);
		return qnWrapper;				
	}
	
	
	
	/**
	 * Applies only to radio and dropdown columns with at least one String answer code. It returns
	 * the longest trimmed length over the answer codes, the codings and the missing value; for
	 * example codes "A" and "BB " with missing value "999" give 3. Otherwise it returns -1, which
	 * callers read as "no string codes".
	 */
	protected int getStringCodeLength(int col){

	      int strlen = -1;
	      int questionType = qnnaireResultTableHeader.getQuestionType(col); 
	      if (questionType == QuestionType.RADIO || questionType == QuestionType.DROPDOWN){
	    	List hlist = qnnaireResultTableHeader.getAnswerCodes(col);
	    	List codeLst = hlist != null ? new ArrayList(hlist) : null;
	        if (codeLst != null && hasStringCodes(codeLst)){
	        	
	        	QuestionWrapper q = getQnWrapper(col);				

	          List clist = q.getCodings();
	          if (clist != null)
		          codeLst.addAll(clist);

	          String mv = q.getMissingValue();
	          if (mv != null){
	        	  codeLst.add(mv);
	          }

	          for (int i = 0; i < codeLst.size(); i++){
	            String code = FormatUtils.convertToString(codeLst.get(i));
	            int len = code.trim().length();
	            if (len > strlen){
	              strlen = len;
	            }
	          }
	        }
	      }
	      return strlen;
	}

	
	protected String getVariableLabelForResultVars(int col){
		QuestionWrapper question = getQnWrapper(col);
		// The language must be set before any text is read from the wrapper.
		question.setLanguage(language);
		
		int questionType = question.getQuestionType();
		
		String qText = "";
		
		if (qnnaireResultTableHeader.isMiscColumn(col)) {
			qText = res.getString("MISCAnswer");
		}
		else if (qnnaireResultTableHeader.isCommentColumn(col)) {
			qText = res.getString("CommentAnswer");
		}
		else if (qnnaireResultTableHeader.isEditableColumn(col)) {
			qText = question.getQuestionText();			
		}
		else if (QuestionType.TEXT == questionType || QuestionType.MULTIPLECHOICE == questionType || 8 == questionType){
			qText = question.getQuestionText();
		}
		else if (QuestionType.RADIO == questionType){
			qText = question.getQuestionText();
		}
		else if (QuestionType.CHECKBOX == questionType){
			List answerList = question.getAnswerTexts();
			// A checkbox question spans several columns, and each one is labelled with the answer
			// text at its position within the question.
			int qIdx = qnnaireResultTableHeader.getColumnIdxForQuestion(col);
			qText = (String) answerList.get(qIdx);		  
		}
		else if (QuestionType.DROPDOWN == questionType){
			int qIdx = qnnaireResultTableHeader.getColumnIdxForQuestion(col);
			// Dropdown columns are ranks, and the position is 1-based, so the first column of the
			// question gets rank 1.
			qText = res.getString("Rank",new String[] {String.valueOf(qIdx+1)});
		}
		else
			return null;

		return checkText(qText);
		
	}
	
	/**
	 * The interviewer column is labelled with its own column name, and the time and duration
	 * columns with bundle texts. Other additional-data columns get no label.
	 */
	protected String getVariableLabelForAddData(int col){
		if (col == qnnaireResultTableHeader.getInterviewerColumn()){
			return getColumnName(col);
		}
		else if (col == qnnaireResultTableHeader.getStartTimeColumn()){
			return res.getString("InterviewStart");
		}
		else if (col == qnnaireResultTableHeader.getStopTimeColumn()){
			return res.getString("InterviewStop");
		}
		else if (col == qnnaireResultTableHeader.getDurationColumn()){
			return res.getString("InterviewDuration");
		}
		else if (qnnaireResultTableHeader.isHandoverTimeColumn(col)){
		    return res.getString("Handover");
		}
		return null;
	}

	public MultipleAnswerSet getMultipleAnswerSet(int col){

		  MultipleAnswerSet mSet = null;

		  // Wenn die Column Result Var und der Index gleich 0 ist:
		  if (qnnaireResultTableHeader.isResultColumn(col) && qnnaireResultTableHeader.getColumnIdxForQuestion(col) == 0){
			int ctype = -1;
			QuestionWrapper firstQWrapper = getQnWrapper(col);				
			firstQWrapper.setLanguage(this.language);
			ctype = firstQWrapper.getQuestionType();
			if (ctype == QuestionType.CHECKBOX || ctype == QuestionType.DROPDOWN){
				int idx = col;
				String name = firstQWrapper.getVarname();
				// Sized to the columns remaining from col, which bounds how many member indices
				// the walk can collect.
				int[] tmpArray = new int[qnnaireResultTableHeader.getColumnCount()-col];
				int arrayIdx = 0;
				QuestionWrapper qWrapper = getQnWrapper(idx);				
				// Collects consecutive columns that share the first column's variable name,
				// skipping misc columns. The walk stops at the first column with another name or
				// no wrapper.
				while(qWrapper != null && qWrapper.getVarname().equals(name)){
					if (!qnnaireResultTableHeader.isMiscColumn(idx)){
						tmpArray[arrayIdx] = idx;
						arrayIdx++;
					}
					idx++;
					qWrapper = getQnWrapper(idx);
				}
				if (arrayIdx > 0){
					int[] indices = new int[arrayIdx];
					System.arraycopy(tmpArray,0,indices,0,arrayIdx);				

					// The set name is the question's variable name with "SET" appended.
					name += "SET";
					String qText = checkText(firstQWrapper.getQuestionText());
										
					if (ctype == QuestionType.CHECKBOX){
						// Checkbox sets pass the value 1, the same code that addAnswerValueLables
						// labels as selected.
						mSet = new MultipleAnswerSet(name, qText, 1);
					}else if (ctype == QuestionType.DROPDOWN){
						mSet = new MultipleAnswerSet(name, qText);
					}
					if (mSet != null)
					  mSet.addVarIdx(indices);
				}
			}

		  }
		return mSet;
	}

	public String  getColumnName(int col){
		String name = qnnaireResultTableHeader.getColumnName(col);
		return name;
	}

	public int  getColumnType(int col){
		// Out-of-range indices give -1, so they count as neither numeric nor string.
		if (col >= 0 && col < columnTypeList.length){
			return columnTypeList[col];	
		}
		return -1;
	}
	
	public int getWidth(int col){

		if (getColumnType(col) == TYPE_NUMERIC){
			// Numeric result columns of a type accepted by isTypeUI take the question's maximum
			// characters when it is positive; everything else numeric uses the default of 8.
			if (qnnaireResultTableHeader.isResultColumn(col) && !qnnaireResultTableHeader.isMiscColumn(col)){
				QuestionWrapper qWrapper = getQnWrapper(col);				

				if (QuestionType.isTypeUI(qWrapper.getQuestionType())) {
					int len = qWrapper.getMaxChars();
					if (len > 0) return len;
				}
			}
			// for all others
			return DEFAULT_NUM_WIDTH;
		}
		else if (getColumnType(col) == TYPE_STRING){
			if (qnnaireResultTableHeader.isResultColumn(col) &&  !qnnaireResultTableHeader.isMiscColumn(col)){

				QuestionWrapper qWrapper = getQnWrapper(col);

				int questionType = qWrapper.getQuestionType();
				// Radio and dropdown string columns are as wide as their longest string code, and
				// text questions as wide as their maximum characters. When neither is positive
				// they fall through to 255.
				if (questionType == QuestionType.RADIO || questionType == QuestionType.DROPDOWN){
					int strCodeLen = getStringCodeLength(col);
					if (strCodeLen > 0)
						return strCodeLen;
				}
				else if (questionType == QuestionType.TEXT){
					int len = qWrapper.getMaxChars();
					if (len > 0)
						return len;
				}
			}
			else if (qnnaireResultTableHeader.isAddDataColumn(col)){
				// Additional-data string columns other than the interviewer hold date or time text
				// and get width 30.
				if (!qnnaireResultTableHeader.isInterviewerColumn(col))
					return DEFAULT_DTIME_WIDTH;
			}
			// for all others
			return DEFAULT_STR_WIDTH;
		}
		return DEFAULT_NUM_WIDTH;
	}

	/**
	 * Radio and dropdown answer texts are paired with codes by position. When there are fewer
	 * codes than texts, the position plus one is used, so three texts with codes [1,2] give the
	 * third text key 3. Keys are converted to the column's SPSS type, and a key that cannot be
	 * converted is dropped.
	 */
	protected void addAnswerValueLables(int col, Hashtable vltable){
		QuestionWrapper question = getQnWrapper(col);	
		question.setLanguage(language);
		if (question == null || vltable == null)
			return;

		int spssVarType = getColumnType(col);
		int questionType = question.getQuestionType();
		if (questionType == QuestionType.RADIO || questionType == QuestionType.DROPDOWN){
				List answerCodes = question.getAnswerCodes();
				List answerText  = question.getAnswerTexts();
				if (answerText.size()>0) {
					for (int i=0; i<answerText.size(); i++) {
						Object key = (i<answerCodes.size())?answerCodes.get(i):new Integer(i+1);
						key = getValidType(spssVarType, key);
						if (key != null){
							String value = (String)answerText.get(i);

							value = EmojiParser.removeAllEmojis(value);

							vltable.put(key,value);
						}
					}
				}
		}
		else if (questionType == QuestionType.CHECKBOX){					
			// Checkbox columns are numeric 0/1 flags, so the keys are Doubles to match the
			// converted keys used elsewhere.
			vltable.put(new Double(0),res.getString("NotSelected"));
			vltable.put(new Double(1),res.getString("Selected"));
		}
	}

	/**
	 * @param spssVarType ist {@link #TYPE_NUMERIC} oder {@link #TYPE_STRING}
	 * @param value
	 * @return null oder ein String (bei String-Variablen) bzw. ein {@link Double}Wert
	 */
	protected Object getValidType(int spssVarType, Object value){
		// Numeric conversion failures are swallowed and give null; any type other than the two
		// known ones also gives null.
		if (value != null){
			if (spssVarType == TYPE_NUMERIC){
				try{
					return FormatUtils.convertToDouble(value);
				}catch(RuntimeException ex){
				}
			}
			else if (spssVarType == TYPE_STRING){
				return FormatUtils.convertToString(value);
			}
		}
		return null;
	}

	/**
	 * A blank or whitespace-only missing value adds no label.
	 */
	protected void addMissingValueLable(int col, Hashtable vltable){
		QuestionWrapper qWrapper = getQnWrapper(col);	
		if (qWrapper == null || vltable == null)
			return;		

		int spssVarType = getColumnType(col);
		String missingValue =  qWrapper.getMissingValue();
		if (missingValue != null && missingValue.trim().length()>0){
			String missingValueText = res.getString("MissingValue");

			Object key = getValidType(spssVarType, missingValue);
			if (key != null)
				vltable.put(key,missingValueText);
		}
	}

	protected void addCodingsLables(int col, Hashtable vltable){
		QuestionWrapper qWrapper = getQnWrapper(col);
		qWrapper.setLanguage(language);
		if (qWrapper == null || vltable == null)
			return;

		int spssVarType = getColumnType(col);

		List codes = qWrapper.getCodings();
		if (codes == null || codes.size()<=0)
			return;

		// Codings and their texts are paired by list position.
		List text = qWrapper.getCodingsText(codes);
		for (int i=0;i<codes.size();i++){
			Object key = getValidType(spssVarType, codes.get(i));
			if (key != null){
				vltable.put(key, text.get(i));
			}
		}
	}

	/**
	 * Labels are added in the order answers, codings, missing value; a later put with an equal key
	 * replaces the earlier text. Columns that are not result columns, or string columns wider than
	 * 8, get an empty table, never null.
	 */
	public Hashtable getValueLabels(int col){
		Hashtable vlTable = new Hashtable();
		if (qnnaireResultTableHeader.isResultColumn(col) && valueLabelsAllowed(col)){
			QuestionWrapper question = getQnWrapper(col);	
			int qType = question.getQuestionType();
			if (qType == QuestionType.RADIO || qType == QuestionType.CHECKBOX || qType == QuestionType.DROPDOWN)
				addAnswerValueLables(col, vlTable);
			addCodingsLables(col, vlTable);
			addMissingValueLable(col, vlTable);
		}
		return vlTable;
	}

	public String getVariableLabel(int col){
		String variableLabel = null;
		if (qnnaireResultTableHeader.isGlobalVarColumn(col)){
			variableLabel = res.getString("GlobalVar_Column");
			variableLabel += " " +qnnaireResultTableHeader.getColumnName(col);
		}
		else if (qnnaireResultTableHeader.isResultColumn(col)){
			variableLabel = getVariableLabelForResultVars(col); 
		}
		else if (qnnaireResultTableHeader.isAddDataColumn(col)){
			variableLabel = getVariableLabelForAddData(col);
		}
		else if (qnnaireResultTableHeader.isIdentColumn(col)){
			variableLabel = getVariableLabelForResultIdent(col);
		}
		else{
			variableLabel = null;
		}
		
		//Add Version for deleted questions/columns
		if(variableLabel != null){
			// Only columns that already have a label get the deleted prefix, built from the
			// questionnaire version; for example version 3 gives the bundle's deleted text for 3,
			// then ": " and the label.
			if (qnnaireResultTableHeader.isDeletedColumn(col)){
				IQuestionnaireEntityWrapper questionnaireWrapper = qnnaireResultTableHeader.getQuestionnaireWrapper(col);
				if(questionnaireWrapper != null){
					int version = questionnaireWrapper.getVersion();
					variableLabel = res.getString("DeletedColumn", new String[] {String.valueOf(version)}) + ": " + variableLabel;
				}
			}
		}
		
		return variableLabel;			
	}

	/**
	 * Ident columns are told apart only by their header names: "id", "Version", or any name
	 * containing "Canceled".
	 */
	private String getVariableLabelForResultIdent(int col){		
		if (qnnaireResultTableHeader.getColumnName(col).equals("id")){
			return  res.getString("ID_Column");
		}
		else{
			if (qnnaireResultTableHeader.getColumnName(col).equals("Version")){
				return  res.getString("QnnaireVersion_Column");
			}
			else{
				if (qnnaireResultTableHeader.getColumnName(col).contains("Canceled")){
					return  res.getString("Canceled_Status_Column");
				}	
			}
		}
		return null;		
	}

	/**
	 * Order matters because string callers keep only the first three entries. For dropdowns "0"
	 * comes first, then the question's missing value if it is not blank, then all codings.
	 */
	protected List getMissingValues(int col){

		ArrayList missingValues = new ArrayList();

		QuestionWrapper question = getQnWrapper(col);
		if (question == null)
			return missingValues;

		if (question.getQuestionType() == QuestionType.DROPDOWN){
			missingValues.add("0");
		}
		
		String hvalue = question.getMissingValue();
		if (hvalue != null && hvalue.trim().length()>0){
			missingValues.add(hvalue);
		}

		List codingsList = question.getCodings();
		if (codingsList != null)
			missingValues.addAll(codingsList);

		return missingValues;
	}

	protected boolean valueLabelsAllowed(int col){
		return missingValuesAllowed(col);
	}

	public String[] getStringMissingValues(int col){
		String[] strValues = null;
		if (missingValuesAllowed(col)){
			List mvList = getMissingValues(col);
			if (mvList.size()>0){
				// At most three string missing values are kept, for example ["0","99","-1","-2"]
				// becomes ["0","99","-1"]. The method returns null when there are none or when
				// missing values are not allowed.
				int len = mvList.size()>3?3:mvList.size();
				strValues = new String[len];
				for (int i=0;i<strValues.length;i++){
					strValues[i] = FormatUtils.convertToString(mvList.get(i));
				}
			}
		}
		return strValues;
	}

	/**
	 * Sorts mlist in place; its elements must be Doubles. It returns the first longest run of
	 * consecutive integer values as {from, to} indices into the sorted list, or null when no value
	 * is an integer. Non-integer values are skipped without ending a run. For example [1,2,3,7,8]
	 * gives {0,2}.
	 */
	protected int[] getRange(List mlist){
			// The starting span of -1 makes any run, even a single value with span 0, longer than
			// no run.
			int[] longRange = {-1,-2};
			int[] range = {-1,-1};
			Collections.sort(mlist);
			for (int i = 0; i < mlist.size(); i++) {
				double val = (Double)mlist.get(i);
				if(val == (int)val){
				  if (range[0] == -1){ // Wenn noch keine Range vorhanden ist
					  range[0] = i;
				  }
				  else{
					  double rangeFromVal = ((Number)mlist.get(range[0])).doubleValue();
					  double rangeToVal = range[1]>-1?((Number)mlist.get(range[1])).doubleValue():rangeFromVal;
					  if (rangeToVal + 1==val){
						  range[1]=i;
					  }
					  else{
						  // A run that never grew is closed as a single-element run before
						  // comparing lengths.
						  if (range[1] == -1){
							  range[1] = range[0];
						  }
						  if (range[1]-range[0] > longRange[1]-longRange[0]){
							  System.arraycopy(range,0,longRange,0,2);
						  }
						  range[0] = i;
						  range[1] = -1;
					  }
				  }
				}
			}
			// The last open run is compared here, because the loop only closes a run when a gap
			// follows it.
			if (range[0] > -1){
				  if (range[1] == -1){
					  range[1] = range[0];
				  }
			      if (range[1]-range[0] > longRange[1]-longRange[0]){
			         System.arraycopy(range,0,longRange,0,2);
			      }
				
			}
			return longRange[0]<0?null:longRange;
	}

	/**
	 * @param col
	 * @param mvList
	 * @return missing type
	 */
	public int getNumericMissingValues(int col, List mvList){ 
			// Only missing values that convert to Double are kept.
			List hlist = getMissingValues(col);
			List mlist = new ArrayList(hlist.size());
			for (int i=0; i<hlist.size(); i++){
				Object val = getValidType(TYPE_NUMERIC, hlist.get(i));
				if (val != null)
					mlist.add(val);
			}
			// Up to three values fit as discrete missing values, so type 0 is returned with all of
			// them.
			if (mlist.size()<=3){
				mvList.addAll(mlist);
				return 0;
			}

			int[] range = getRange(mlist);
			if (range != null && range.length == 2){
				int rangesize = range[1]-range[0]+1;
				// A run covering every value becomes a low/high range, returned as type -2.
				if (rangesize == mlist.size()){					
					mvList.add(mlist.get(range[0]));
					mvList.add(mlist.get(range[1]));
					return -2;
				}
				else if (rangesize < mlist.size()){
					mvList.add(mlist.get(range[0]));
					mvList.add(mlist.get(range[1]));
					if (range[0]>0)
						mvList.add(mlist.get(range[0]-1));
					else								
						mvList.add(mlist.get(range[1]+1));
					if (rangesize+1<mlist.size()){
						problems.add(qnnaireResultTableHeader.getColumnName(col));
					}
					return -3;
				}else{
					return -1;
				}

			}
			else{
				// With no integer run, only the three smallest values survive, and the column is
				// recorded as a problem.
				mvList.addAll(mlist.subList(0, 3));
				problems.add(qnnaireResultTableHeader.getColumnName(col));
				return 0;
			}

	}

	 protected int getColumnTypeForGlobalVars(int col){
		 if (qnnaireResultTableHeader.isGlobalVarColumn(col)){
			 return TYPE_STRING;				
		 }
		 return -1;
	 }
	
	 protected int getColumnTypeForResultVars(int col){
		 int questionType = qnnaireResultTableHeader.getQuestionType(col);
		 if (qnnaireResultTableHeader.isCommentColumn(col)) {
			 return TYPE_STRING;
		 }
		 else if (qnnaireResultTableHeader.isEditableColumn(col)) {
			 return TYPE_STRING;
		 }
		 else if (QuestionType.MULTIPLECHOICE == questionType) {
			 // Multiple-choice columns are strings only for choice types 25 and 26.
			 switch (qnnaireResultTableHeader.getChoiceType(col)) {
			 // text choice types
			 case 25:
			 case 26:
				 return TYPE_STRING;
			 default:
				 return TYPE_NUMERIC;
			 }
			 
		 }
		 else if (QuestionType.CHECKBOX == questionType){
			 if(qnnaireResultTableHeader.isMiscColumn(col)){
				 return TYPE_STRING;
			 }
			 else{
				 return TYPE_NUMERIC;
			 }
		 }
		 else if (QuestionType.RADIO == questionType || QuestionType.DROPDOWN == questionType){
			 if (qnnaireResultTableHeader.isMiscColumn(col)){
				 return TYPE_STRING;
			 }
			 // Radio and dropdown columns become strings as soon as any answer code is a String.
			 if (getStringCodeLength(col)>0){
				 return TYPE_STRING;
			 }
			 return TYPE_NUMERIC;					
		 }else if (11 == questionType) {		 
			 return TYPE_NUMERIC;
		 }
		 return TYPE_STRING;
	 }
	
	 protected int getColumnTypeForAddData(int col){
		 // Only the duration column is numeric. Additional-data columns before the first
		 // additional-data column index get -1 and are skipped in getSPSSModel.
		 if (col == qnnaireResultTableHeader.getDurationColumn()){
			 return TYPE_NUMERIC;					
		 }else if (col >= qnnaireResultTableHeader.getFirstAddDataColumn()){
			 return TYPE_STRING;
		 }
		 return -1;
	 }

	protected boolean missingValuesAllowed(int col){
		// String columns wider than 8 get neither missing values nor value labels; for example a
		// text column of width 255 gets neither.
		return !(isStringColumn(col) && getWidth(col)>8);
	}

	public boolean isNumericColumn(int col){
		return getColumnType(col)==TYPE_NUMERIC;
	}
	
	public boolean isStringColumn(int col){
		return getColumnType(col)==TYPE_STRING;
	}
	
	/**
	 * Returns the live vector, which stays empty until getSPSSModel or getNumericMissingValues has
	 * run.
	 */
	public Vector getProblems(){
		return problems;
	}
	 
	 /**
	  * First pass: builds one variable per column that has a known type and attaches its value
	  * labels by the index addVariable returns. Second pass: adds a multiple-answer set for each
	  * result column that starts a question.
	  */
	 public SPSSModel getSPSSModel(){
	  SPSSModel spssmodel = new SPSSModel();
	  int columnCount = qnnaireResultTableHeader.getColumnCount();
	  for (int i=0;i<columnCount;i++){
	   String varname = getColumnName(i);
	   int varidx = -1;
	   int width = getWidth(i);
	   int decs  = getDecimalsCount(i);
	   String vlable = getVariableLabel(i);
	   if (isNumericColumn(i)){
	    NumericVariable var = new NumericVariable(varname, width, decs, vlable);
	    List missingValueList = new ArrayList();
	    int missingValuesType = getNumericMissingValues(i, missingValueList);
	    // Only the types 0, -2 and -3 produced by getNumericMissingValues are passed on, and their
	    // values are copied into a double array.
	    if (missingValueList.size()>0 && (missingValuesType == 0 || missingValuesType == -2 || missingValuesType == -3)){
	           double[] missingValues = new double[missingValueList.size()];
	     for (int j=0;j<missingValueList.size();j++){
	      missingValues[j] = ((Double)missingValueList.get(j)).doubleValue();
	     }
	     var.setMissingValues(missingValuesType, missingValues);
	    }
	    varidx = spssmodel.addVariable(var);
	   }
	   else if (isStringColumn(i)){
	     StringVariable var = new StringVariable(varname, width, vlable);
	     String[] missingValues = getStringMissingValues(i);
	     if (missingValues != null && missingValues.length>0)
	      var.setMissingValues(missingValues);
	     varidx = spssmodel.addVariable(var);
	   }
	   if  (varidx>=0){
	    spssmodel.setValueLabels(varidx,getValueLabels(i));
	   }
	  }
		 
	// The scan starts at the first result column, because sets are built only from result columns.
	int colIdx = qnnaireResultTableHeader.getFirstResultColumn();
	for (int i = colIdx;i<columnCount;i++){
		if (qnnaireResultTableHeader.isResultColumn(i) && qnnaireResultTableHeader.getColumnIdxForQuestion(i) == 0){
			MultipleAnswerSet mSet = getMultipleAnswerSet(i);
			if (mSet != null)
				spssmodel.addSet(mSet);
		}
	} 
	  
	return spssmodel;
	 }
}
