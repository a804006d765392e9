package de.dalvorio.mQuest.j2se.questioninghelper.jep;

/**
 * One comparison "variable operator constant", or a bare variable tested as a truth value.
 */
public class FormulaPart{
	private String varName;
	private BooleanFormulaOperator operator;
	private Object constant;
	
	/**
	 * Ein Formelteil (wie z.B. x == 2 ) wird z.B. folgendermaßen zerlegt:
	 * varName = 'x';
	 * operator = BooleanFormulaOperator.EQUAL;
	 * constant = 2;
	 * 
	 * Für alles Formeln, die nur mit einem Wahrheitswert überprüft werden sollen (z.B. x&&y )
	 * kann der Konstruktor mit nur einem Formelteil aufgerufen werden. 
	 * 
	 * @param varName der Variablenname
	 */
	public FormulaPart(String varName){
		// The operator and constant stay null, so isJustVarName returns true.
		this.varName = varName;
	}

	public FormulaPart(String varName, BooleanFormulaOperator operator, Object constant){
		this.varName = varName;
		this.operator = operator;
		this.constant = constant;
	}

	public String getVarName() {
		return varName;
	}

	public BooleanFormulaOperator getOperator() {
		return operator;
	}

	public Object getConstant() {
		return constant;
	}
	
	public boolean isJustVarName(){
		// Also true when the three-argument constructor gets a null operator.
		return getOperator() == null;
	}
}
