/*
 * Filters text typed or pasted into a numeric Swing document so that only digits, the locale's
 * separators and a leading minus sign get through, within a value range and a fraction-digit
 * limit. The constructor takes the separators from the default locale and narrows the range to the
 * bounds of the given wrapper class. insertString checks each inserted character against the
 * current text and against the characters already accepted in the same call. It beeps (when
 * enabled) and drops rejects, then passes the survivors to the superclass in one call.
 * isCharacterValid applies the same character test without the position, range and scale checks.
 */
package de.dalvorio.core.gui;

import java.awt.Toolkit;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class CXDecimalDocument extends CXBaseDocument {

	protected boolean signed = true;
	/**
	 * Integer.MAX_VALUE stands for unlimited fraction digits until setScale receives a
	 * non-negative value.
	 */
	protected int scale = Integer.MAX_VALUE;
	protected long maximum = Long.MAX_VALUE;
	protected long minimum = Long.MIN_VALUE;
	protected int maximumLengthAtAll = 40;
	protected boolean groupingUsed = true;
	/**
	 * These placeholders are replaced by setLocale, which the constructor calls before any input
	 * can arrive.
	 */
	protected char groupingSep = ' ';
	protected char decimalSep = ' ';
	protected char minusSign = ' ';
	

	public CXDecimalDocument(Class detailedClass) {
		super();
	
		setLocale(Locale.getDefault());
		
		setMaxLength(maximumLengthAtAll);
	
		if (null != detailedClass) {
			// Only the four integer wrapper classes change the range; any other class, or null,
			// keeps the full long range.
			if (detailedClass.equals(Long.class)) {
				maximum = Long.MAX_VALUE;
		   	minimum = Long.MIN_VALUE;
		   }
			if (detailedClass.equals(Integer.class)) {
				maximum = Integer.MAX_VALUE;
		   	minimum = Integer.MIN_VALUE;
		   }
			if (detailedClass.equals(Short.class)) {
				maximum = Short.MAX_VALUE;
		   	minimum = Short.MIN_VALUE;
		   }
			if (detailedClass.equals(Byte.class)) {
				maximum = Byte.MAX_VALUE;
		   	minimum = Byte.MIN_VALUE;
		   }
		}
	}

	
	public void insertString(int offs, String text, AttributeSet attributes)
		throws BadLocationException {

		if (text != null) {
			char[] source = text.toCharArray();
			char[] result = new char[source.length];
			int j = 0;

			// The separator's position in the existing text decides two things: whether another
			// separator may be typed, and where the fraction part starts for the scale check.
			int indexOfDecimalSep = getText(0, getLength()).indexOf(decimalSep);

			boolean decimalSepFound = false;

			if (-1 < indexOfDecimalSep) decimalSepFound = true;

			// Position of the decimal separator that precedes the inserted characters, or -1.
			int sepPos = indexOfDecimalSep < offs ? indexOfDecimalSep : -1;

			for (int i = 0; i < result.length; i++) {
				// A character passes this first filter if it is a digit; a grouping separator, or
				// a decimal separator when none exists yet, not at document offset 0; or a minus
				// sign inserted at offset 0 when signed input is allowed.
				if (
					Character.isDigit(source[i])
						|| (
							isSeperator(source[i], decimalSepFound)
								&& (offs + i) > 0
						)
						|| (
							signed == true
								&& isSign(source[i])
								&& offs == 0
						))
					{

					if (decimalSepFound) {
						// offs + j - sepPos is the fraction-digit count the character would
						// occupy. With scale 2 and text "1,5" (sepPos 1), a digit at offset 3
						// gives 2 and is kept; the next one at offset 4 gives 3 and is rejected.
						if (sepPos != -1 && (offs + j - sepPos) > scale) {
							if (isBeepOn()) Toolkit.getDefaultToolkit().beep();
							continue;
						}
					}

					// Only digits reach the range check, because separators and signs are excluded
					// here.
					if (!isSeperator(source[i], false)
						&& !isSign(source[i])) {
						try {

							int end =
								indexOfDecimalSep == -1
									? getLength()
									: indexOfDecimalSep;

							String s = getText(0, end);

							// When the digit lands in the integer part, the candidate is rebuilt
							// from: the text before the offset, the characters accepted so far in
							// this call, the new digit, and the rest. Any separator among them
							// cuts the candidate there; a digit in the fraction part leaves the
							// existing integer part unchanged.
							if (
								(
									offs <= indexOfDecimalSep
										|| indexOfDecimalSep == -1)
									&& Character.isDigit(source[i])
							) {
								s =
									s.substring(0, offs)
										+ new String(result, 0, j)
										+ source[i]
										+ s.substring(offs, s.length());
								int cut = s.indexOf(decimalSep);
								if (cut != -1) s = s.substring(0, cut);
							}

							boolean negative = false;

							// The leading minus is remembered because \p{Punct} also strips the
							// hyphen. Grouping separators that are not ASCII punctuation, such as
							// a space, are removed by the following line.
							if (s.length() > 0) {
								if (s.substring(0, 1).equals("-")) {
									negative = true;
								}
							}

							s = s.replaceAll("\\p{Punct}", "");
							s = s.replace(String.valueOf(groupingSep), "");

							if (negative) {
								s = "-" + s;
							}

							long actNumber;

							// An empty integer part counts as 0. Strings longer than 18 characters
							// may exceed the long range: for example, 19 nines fails to parse, so
							// that character is rejected.
							if (s.equals("")) {
								actNumber = 0;
							}
							else if (s.length() > 18) {
								try {
									actNumber = new Long(s).longValue();
								}
								catch (Exception ex) {
									if (isBeepOn()) Toolkit.getDefaultToolkit().beep();
									continue;
								}
							}
							 else {
								 actNumber = new Long(s).longValue();
							 }
							
							// A value above the maximum is rejected, except when the maximum is
							// negative and the inserted text starts with the minus sign.
							if (actNumber > maximum) {
								if (isBeepOn()) Toolkit.getDefaultToolkit().beep();

								char startChar = 0;
								try {
									startChar = source[0];
								}
								catch (Exception ex) {
									startChar = 0;
								}
								if ((!(maximum < 0))	|| ((maximum < 0) && (startChar != minusSign))) {
									continue;
								}
							}

							// Values below the minimum are rejected only when they are negative.
							// With minimum 100, typing 5 as the first digit is still accepted.
							if (actNumber < minimum && actNumber < 0) {
								if (isBeepOn()) Toolkit.getDefaultToolkit().beep();
								continue;
							}
						}
						catch (Exception e) {
							e.printStackTrace();
							if (isBeepOn()) Toolkit.getDefaultToolkit().beep();
							continue;
						}
					}
					// The first accepted decimal separator records its position in the resulting
					// text. Later digits in the same call are then counted against scale, and a
					// second separator fails the first filter.
					if (source[i] == decimalSep && !decimalSepFound) {
						decimalSepFound = true;
						sepPos = offs + j;
					}
					result[j++] = source[i];
				}
				else {
					if (isBeepOn()) Toolkit.getDefaultToolkit().beep();
				}
			}

			// Only the first j entries of result hold accepted characters.
			String res = new String(result, 0, j);

			super.insertString(offs, res, attributes);
		}
	}


	protected boolean isSign(char c) {
		if (c == minusSign) {
			return true;
		}
		return false;
	}

    protected boolean isSeperator(char c, boolean decimalSepFound) {
        if ((c == groupingSep && groupingUsed) ||
            c == decimalSep &&
                 !decimalSepFound
           ) {
            return true;
        }
        return false;
    }

    public void setGroupingUsed(boolean groupingUsed) {
        this.groupingUsed = groupingUsed;
    }

    public boolean isGroupingUsed() {
        return groupingUsed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public boolean isSigned() {
        return signed;
    }

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		// A negative scale is ignored, and the previous value is kept.
		if (scale>=0) this.scale = scale;
	}

	public void setMaxValue(long maxValue) {
		this.maximum   = maxValue;
	}

	public long getMaxValue() {
		return this.maximum;
	}

	public void setMinValue(long minValue) {
		this.minimum   = minValue;
	}

	public long getMinValue() {
		return this.minimum;
	}

    /**
     * Only later input uses the new symbols; text already in the document is not converted.
     */
    public void setLocale(Locale newLocale) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(newLocale);
        groupingSep = symbols.getGroupingSeparator();
        decimalSep = symbols.getDecimalSeparator();
        minusSign = symbols.getMinusSign();
    }

	public boolean isCharacterValid(char c) {
        int indexOfDecimalSep = -1;
        try  {
            indexOfDecimalSep = getText(0, getLength()).indexOf(decimalSep);
        } catch (Exception ex) {
        }
        
	    boolean decimalSepFound = false;

	    if (-1 < indexOfDecimalSep) decimalSepFound = true;
        
        // Unlike insertString, this does not check position, range or scale, so a minus sign or
        // separator is valid anywhere.
        return Character.isDigit(c) || isSeperator(c,decimalSepFound) || (signed && isSign(c));
    };
 
}
