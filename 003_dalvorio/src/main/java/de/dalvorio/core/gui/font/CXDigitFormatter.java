package de.dalvorio.core.gui.font;

/**
 * Adds the number of digits before the decimal point to the text formatter contract.
 */
public interface CXDigitFormatter extends CXTextFormatter 
{
	/**
	 * Setzt Anzahl der zu rechnenden Stellen vor dem Komma.
	 * @param argDigitsF
	 */
	public void setNumberDigits(int argDigitsF);
	
	/**
	 * Liefert die Anzahl der zu rechnenden Stellen vor dem Komma.
	 */
	public int getNumberDigits();
}
