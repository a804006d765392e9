/*
 * Supplies cached formula helpers, one per combination of questioning wrapper, language id,
 * short-prose flag and embedded flag, held in a static map. Each helper owns two extended parsers
 * that print differently: one with the default print visitor, used for simplifying, evaluating and
 * listing variables, and one with the prose print visitor, used to render a formula as readable
 * text. Every parse first resets the parser's symbol table, so repeated calls on one helper reuse
 * the same parser object. Text methods pass the text through each reference manager from the
 * registry in turn, feeding one manager's output into the next.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.jep;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ReferenceManagerRegistry;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IProseTextPropertiesSetter;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionProseTextGenerator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionSimplifier;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.VarDefinitions;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.lsmp.djep.xjep.PrintVisitor;
import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.SymbolTable;
import org.nfunk.jep.Variable;

public class ExtendedJEPUtil implements IExtendedJEPSimplifier{

	private static final Logger LOGGER = Logger.getLogger(ExtendedJEPUtil.class);
	
	/**
	 * Instances stay in this map once created. No code here removes them.
	 */
	private static Map<ExtendedJEPUtilKey, ExtendedJEPUtil> instances = new HashMap<ExtendedJEPUtil.ExtendedJEPUtilKey, ExtendedJEPUtil>();
	
	private ExtendedJep defaultExParser;
	private ExtendedJep proseTextExParser;
	private QuestioningWrapper qningWrapper;
	private int langId;
	private boolean shortProseText;
	/**
	 * Re-entry guard: a nested call to getProseText4Text made while one is running returns its
	 * text unchanged instead of recursing.
	 */
	private boolean lockGetProsaText4Text;
	/**
	 * Same guard for getProseText4Formula. A nested call returns the formula as given.
	 */
	private boolean lockGetProsaText4Formula;
	
	private ExtendedJEPUtil(QuestioningWrapper qningWrapper, int langId, boolean shortProseText) {
		this.qningWrapper = qningWrapper;
		this.langId = langId;
		this.shortProseText = shortProseText;
		this.defaultExParser = createParser(new DefaultPrintVisitor());
		// The prose parser's visitor is built with this instance's wrapper, language and
		// short-prose setting, so output differs per cache key.
		this.proseTextExParser = createParser(new ProsePrintVisitor(qningWrapper, langId, shortProseText));
	}

	public static ExtendedJEPUtil getInstance(QuestioningWrapper qningWrapper, int langId, boolean shortProseText) {
		return getInstance(qningWrapper, langId, shortProseText, false);
	}
	
	/**
	 * embeddedInstance only enters the key, not the constructor. Same arguments with true and with
	 * false therefore yield two separate but identically built instances.
	 */
	public static ExtendedJEPUtil getInstance(QuestioningWrapper qningWrapper, int langId, boolean shortProseText, boolean embeddedInstance) {
		ExtendedJEPUtilKey extendedJEPUtilKey = new ExtendedJEPUtilKey(qningWrapper, langId, shortProseText, embeddedInstance);
		if (!instances.containsKey(extendedJEPUtilKey)){
			instances.put(extendedJEPUtilKey, new ExtendedJEPUtil(qningWrapper, langId, shortProseText));
			
		}
		return instances.get(extendedJEPUtilKey);
	}
	
	/**
	 * Uses the key (null, 0, false, false). The key's equals and hashCode accept a null wrapper.
	 */
	public static IExtendedJEPSimplifier getInstance(){
		return getInstance(null, 0, false);
	}
	
	private ExtendedJep createParser(PrintVisitor printVisitor){
        ExtendedJep exParser = new ExtendedJep();
        exParser.setSimplificationVisitor(new SimplificationVisitorEnhanced());
        // Variable definitions are registered before the print visitor is set. Each parse later
        // resets the symbol table.
        VarDefinitions.initializeJEP(exParser);
		exParser.setPrintVisitor(printVisitor);
		return exParser;
	}

	public String simplifyText(String textWithExternIDs) {
		String result = textWithExternIDs;
		// With no registered simplifiers the input is returned as is.
		for (ITextExpressionSimplifier textSimplifier : ReferenceManagerRegistry.getReferenceManagers(ITextExpressionSimplifier.class)){
			result = textSimplifier.simplifyText(result, qningWrapper, langId);
		}
		return result;
	}

	@Override
	public String simplifyFormula(String formula) {
		try {
			// A formula that does not parse, or a later ParseException, is returned unchanged.
			parseExpression(defaultExParser, formula);
			if (defaultExParser.hasError()) {
				return formula;
			}
	        
	        // The simplification visitor set in createParser rewrites the tree, and toString then
	        // prints it through DefaultPrintVisitor.
	        Node topNode = defaultExParser.simplify(defaultExParser.getTopNode());
	        
	        String result = defaultExParser.toString(topNode);
			return result;
		} catch (ParseException e) {
			LOGGER.warn("parse exception appeared while resolving simplifying formula: " + formula, e);
			return formula;
		}
	}
	
	@Override
	public Double resolveFormula(String formula){
        // Parse errors are only logged here. Whatever getValueAsObject returns, if it is not a
        // Double (including null), the method returns null.
        parseExpression(defaultExParser, formula);
        
        Object result = defaultExParser.getValueAsObject();
        if (result instanceof Double){
        	return (Double) result;
        }else{
			return null;
		}
    }
	
	public String getProseText4Text(String text, Question question, boolean showQuestionNumbers) {
		String result = text;
		if (!lockGetProsaText4Text){
			try{ 
				lockGetProsaText4Text = true;
				// Managers receive the question and numbering flag before any of them generates
				// text.
				setProseProperties2Managers(question, showQuestionNumbers);
				for (ITextExpressionProseTextGenerator textSimplifier : ReferenceManagerRegistry.getReferenceManagers(ITextExpressionProseTextGenerator.class)){
					result = textSimplifier.getProseText4Text(result, qningWrapper, question, langId, shortProseText);
				}
			}finally{
				lockGetProsaText4Text = false;
			}
		}
		return result;
	}
	
	public String getProseText4Formula(String formula, Question question, boolean showQuestionNumbers){
		String proseTextFormula = formula;
		if (!lockGetProsaText4Formula){
			try{
				lockGetProsaText4Formula = true;
				// Returning here still runs the finally block, which clears the lock and the
				// static short-prose flag.
				if (StringUtil.isNullOrEmptyString(formula)){
					return formula;
				}
				setProseProperties2Managers(question, showQuestionNumbers);
				// Enables short operator signs in BooleanFormulaOperator for this rendering only.
				// The finally block resets the flag to false, not to its earlier value.
				BooleanFormulaOperator.setShortProseTextEnabled(shortProseText);
				parseExpression(proseTextExParser, formula);
		        // A formula that does not parse stays as it is.
		        proseTextFormula = proseTextExParser.hasError() ? formula : proseTextExParser.toString(proseTextExParser.getTopNode());
			}finally {
				BooleanFormulaOperator.setShortProseTextEnabled(false);
				lockGetProsaText4Formula = false;
			}
			return proseTextFormula;
		}else{
			// Reached only during a nested call, and returns the input formula.
			return proseTextFormula;
		}
	}

	private void setProseProperties2Managers(Question question, boolean showQuestionNumbers) {
		for (IProseTextPropertiesSetter refManager : ReferenceManagerRegistry.getReferenceManagers(IProseTextPropertiesSetter.class)){
			refManager.setQuestion(question);
			refManager.setShowQuestionNumbers(showQuestionNumbers);
		}
	}

	private void parseExpression(JEP parser, String formula) {
	    // Clears variables from any earlier formula, so symbol-table queries reflect only this
	    // parse.
	    parser.initSymTab();
	    
	    parser.parseExpression(formula);
	    // Errors are logged but not thrown. Callers check hasError themselves.
	    if (parser.hasError()) {
	    	LOGGER.error("Couldn't parse formula '" + formula + "': \n" + parser.getErrorInfo());
	    }
	}
	
	@Override
    public List<String> getFormulaVars(String formula){
    	List<String> result = new Vector<String>();
    	
        parseExpression(defaultExParser, formula);
        
        // Only Variable entries are collected, so other table values are skipped. This method does
        // not check hasError, so a failed parse yields whatever variables were registered before
        // the failure.
        Collection<?> variableList = defaultExParser.getSymbolTable().values();
        for (Object var : variableList) {
			if (var instanceof Variable){
				result.add(((Variable)var).getName());
			}
		}
        return result;
    }

	@Override
	public List<String> getVariableNames(String expression) {
		List<String> result = new Vector<String>();
		
		// Uses a fresh plain JEP on each call, independent of the cached parsers. Unlike
		// getFormulaVars, a parse error here throws IllegalArgumentException carrying a message
		// key.
		JEP exParser = new JEP();
        VarDefinitions.initializeJEP(exParser);
        exParser.parseExpression(expression);
        if(exParser.hasError()) {
            throw new IllegalArgumentException("formula_val_expression_not_correct");
        } else {
            SymbolTable t = exParser.getSymbolTable();
            for(Enumeration<?> e = t.elements(); e.hasMoreElements(); ){
                Variable var = (Variable) e.nextElement();
                result.add(var.getName());
            }
        }

		return result;
	}
	
	
	/**
	 * Cache key: two keys match only when all four fields match, with the wrapper compared by
	 * equals.
	 */
	private static class ExtendedJEPUtilKey{
		private QuestioningWrapper qningWrapper;
		private int langId;
		private boolean shortProseText;
		private boolean embeddedInstance;
		
		public ExtendedJEPUtilKey(QuestioningWrapper qningWrapper, int langId, boolean shortProseText, boolean embeddedInstance) {
			this.qningWrapper = qningWrapper;
			this.langId = langId;
			this.shortProseText = shortProseText;
			this.embeddedInstance = embeddedInstance;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// 1231 and 1237 are the values Boolean.hashCode uses for true and false. For the key
			// (null, 0, false, false): 31·1+1237 = 1268, then 31·1268 = 39308, then 31·39308 =
			// 1218548, then 31·1218548+1237 = 37776225.
			result = prime * result + (embeddedInstance ? 1231 : 1237);
			result = prime * result + langId;
			result = prime * result + ((qningWrapper == null) ? 0 : qningWrapper.hashCode());
			result = prime * result + (shortProseText ? 1231 : 1237);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj){
				return true;
			}
			if (obj == null){
				return false;
			}
			// An exact class match is required, so a subclass instance never equals a key.
			if (getClass() != obj.getClass()){
				return false;
			}
			ExtendedJEPUtilKey other = (ExtendedJEPUtilKey) obj;
			if (embeddedInstance != other.embeddedInstance){
				return false;
			}
			if (langId != other.langId){
				return false;
			}
			if (qningWrapper == null) {
				if (other.qningWrapper != null){
					return false;
				}
			} else if (!qningWrapper.equals(other.qningWrapper)){
				return false;
			}
			if (shortProseText != other.shortProseText){
				return false;
			}
			return true;
		}
	}
}
