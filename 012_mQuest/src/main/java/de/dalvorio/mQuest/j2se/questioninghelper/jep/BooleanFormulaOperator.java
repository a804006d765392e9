/*
 * Maps each comparison and logic operator to a formula sign and a short sign, and finds operators
 * by sign or by enum name through two static lookup maps. getProseText returns the short sign or a
 * localized resource text, depending on one static flag that every constant shares. getOpposite
 * returns the complementary operator. For example, GREATEROREQUAL gives LESS, because the negation
 * of a >= b is a < b.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.jep;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.util.HashMap;
import java.util.Map;

public enum BooleanFormulaOperator{
	AND("&&", "&"),
	OR("||", "|"),
	EQUAL("==", "="),
	NOTEQUAL("!=", "!="),
	GREATER(">", ">"),
	LESS("<", "<"),
	GREATEROREQUAL(">=", ">="),
	LESSOREQUAL("<=", "<="),
	NOT("!", "!");
	
	private static Map<String, BooleanFormulaOperator> sign2OpHash = new HashMap<String, BooleanFormulaOperator>();
	private static Map<String, BooleanFormulaOperator> opName2OpHash = new HashMap<String, BooleanFormulaOperator>();
	static {
		// The maps are filled here and not in the constructor, because an enum constructor may not
		// touch the enum's non-constant static fields. Both map fields are declared above this
		// block, so they already exist when it runs.
		for (BooleanFormulaOperator op : values()){
			sign2OpHash.put(op.getSign(), op);
			opName2OpHash.put(op.toString(), op);
		}
	}
	
	private String sign;
	private String shortSign;

	/**
	 * Static, so setting it changes getProseText for every constant and every caller until it is
	 * reset.
	 */
	private static boolean isShortProseTextEnabled;
	
	private BooleanFormulaOperator(String operator, String shortSign){
		this.sign = operator;
		this.shortSign = shortSign;
	}
	
	public static BooleanFormulaOperator getOperatorBySymbol(String operatorSymbol){
		// Keys are the long signs only, so "&&" finds AND but "&" returns null.
		if(sign2OpHash.containsKey(operatorSymbol)){
			return sign2OpHash.get(operatorSymbol);
		}else{
			return null;
		}
	}

	public static BooleanFormulaOperator getOperatorByName(String operatorName){
		// Lookup ignores case: "and" and "And" both find AND. A null name throws
		// NullPointerException.
		String operatorNameInUpperCase = operatorName.toUpperCase();
		if(opName2OpHash.containsKey(operatorNameInUpperCase)){
			return opName2OpHash.get(operatorNameInUpperCase);
		}else{
			return null;
		}
	}

	/**
	 * @return die Repräsentation des Operanden (z.B. ==)
	 */
	public String getSign(){
		return this.sign;
	}

	/**
	 * @return die Operatorbeschreibung als Prosatext (z.B. ist gleich) 
	 */
	public String getProseText(){
		// When the flag is off, the enum name ("EQUAL") is the key into the resource bundle.
		if (isShortProseTextEnabled){
			return this.shortSign;
		} else{
			return CXResourceBundleEnumCore.ReferenceToProseTextI18N.getString(this.toString());
		}
	}
	
	public BooleanFormulaOperator getOpposite(){
		// AND and OR swap, and each comparison maps to its negation. NOT has no opposite and falls
		// to null.
		switch (this) {
		case AND:
			return OR;
		case OR:
			return AND;
		case EQUAL:
			return NOTEQUAL;
		case NOTEQUAL:
			return EQUAL;
		case GREATEROREQUAL:
			return LESS;
		case GREATER:
			return LESSOREQUAL;
		case LESSOREQUAL:
			return GREATER;
		case LESS:
			return GREATEROREQUAL;
		default:
			return null;
		}
	}
	
	/**
	 * Liefert true für die Vergleichsoperatoren, false für AND, OR und NOT.
	 */
	public boolean oppositeDoNegate(){
		switch (this) {
		case AND:
		case OR:
		case NOT:
			return false;
		default:
			return true;
		}
	}
	
	/**
	 * Callers are expected to reset this to false afterwards, since the value persists across
	 * calls.
	 */
	public static void setShortProseTextEnabled(boolean shortProseText) {
		BooleanFormulaOperator.isShortProseTextEnabled = shortProseText;
	}
}
