package de.dalvorio.mQuest.j2se.questioninghelper.jep;

import java.util.List;

/**
 * Diese Klasse bietet verschiedene Methoden zum Vereinfachen von Formeln. 
 * 
 */
public interface IExtendedJEPSimplifier{
	/**
	 * Mit dieser Methode werden Formeln vereinfacht und als Text geliefert.
	 */
	public String simplifyFormula(String formula);
	
	/**
	 * Liefert eine Liste mit Variablen, die im Schälterausdruck enthalten sind.
	 * @param formula
	 * @return eine Liste mit Variablennamen. Wenn keine enthalten sind, wird eine 
	 * leere Liste zurückgegeben.
	 */
	public List<String> getFormulaVars(String formula);
	
	
	/**
	 * Liefert eine Liste mit Variablen, die im Schälterausdruck enthalten sind.
	 * @param formula
	 * @return eine Liste mit Variablennamen. Wenn keine enthalten sind, wird eine 
	 * leere Liste zurückgegeben.
	 */
	public List<String> getVariableNames(String formula);
	
	/**
	 * May return null. ExtendedJEPUtil returns null whenever the formula does not evaluate to a
	 * Double.
	 */
	public Double resolveFormula(String formula);
}
