package de.dalvorio.core.mese.util;

/**
 * A float value which is comparable. 
 * <p>
 * The given float-String will been split into an integer part 
 * and a fraction part before compare-methods are processed.
 * This implementation is not very efficient but there are no problems with rounding errors!
 */
public class ComparableFloat {


	private long integerPart;
	private long fractionPart;
	private long precedingFractionZeros;
	//if -0.1 or something
	private boolean isNegative;
	
	/**
	 * @param floatString with a full stop or comma as separator between the integer and fraction part
	 * @throws NumberFormatException if more than 1 separator or characters other than 0-9 and . or , are contained
	 */
	public ComparableFloat(String floatString) throws NumberFormatException {
		int seperator = floatString.indexOf(',');
		if(seperator==-1) {
			seperator = floatString.indexOf('.');
		}
		
		try {
			if(seperator==-1) {
				integerPart = Long.parseLong(floatString);
				fractionPart = 0l;
				precedingFractionZeros = 0l;
			} else {
				if(seperator==floatString.length() - 1) {
					throw new NumberFormatException();
				}
				String integerPartString = floatString.substring(0, seperator);
				if(integerPartString.length()>0) {
					isNegative = (integerPartString.charAt(0)=='-');
				}
				integerPart = Long.parseLong(integerPartString);
				//the first character after the separator must be a digit (rejects a sign like in "1.-5")
				Integer.parseInt(floatString.substring(seperator+1, seperator+2));
				
				fractionPart = Long.parseLong(floatString.substring(seperator+1));
				precedingFractionZeros = 0l;
				if(fractionPart!=0l) {
					int digit = 0;
					int length = floatString.length();
					for(int digitPos = seperator+1;digitPos<length-1;digitPos++) {
						digit = Integer.parseInt(floatString.substring(digitPos, digitPos+1));
						if(digit!=0) {
							break;
						} else {
							precedingFractionZeros++;
						}
					}
					//strip trailing zeros from the fraction part
					String fractionPartString = String.valueOf(fractionPart);
					int zeroCount = 0;
					length = fractionPartString.length();
					for(int digitPos = length-1;digitPos>=0;digitPos--) {
						digit = Integer.parseInt(fractionPartString.substring(digitPos, digitPos+1));
						if(digit!=0) {
							break;
						} else {
							zeroCount++;
						}
					}
					if(zeroCount>0) {
						fractionPart = Long.parseLong(fractionPartString.substring(0, length-zeroCount));
					}
				}
			}
		} catch (NumberFormatException ex) {
			integerPart = 0l;
			fractionPart = 0l;
			precedingFractionZeros = 0l;
			throw ex;
		}
	}

	/** 
	 *  Creates a ComparableFloat with the integer value as integer part and 0 as fraction part
	 * @param integerValue the integer part
	 */
	public ComparableFloat(long integerValue) {
		this(String.valueOf(integerValue));
	}
	
	
	/**
	 * 
	 * @return the integer part
	 */
	public String getIntegerPart() {
		return String.valueOf(integerPart);
	}
	
	/**
	 * 
	 * @return the fraction part
	 */
	public String getFractionPart() {
		StringBuffer fractionPartString = new StringBuffer();
		for(int i=0;i<precedingFractionZeros;i++) {
			fractionPartString.append("0");
		}
		fractionPartString.append(fractionPart);
		return fractionPartString.toString();
	}


	
	/**
	 * Compares the integer and fraction parts as strings. Trailing zeros of the fraction part
	 * are ignored, so 0.9 and 0.90 are equal. The sign is compared if the fraction part is not zero.
	 * 
	 * @param floatToCompare the value to compare with
	 * @return true if equal / false if unequal
	 */
	public boolean isEqualTo(ComparableFloat floatToCompare) {
		return getIntegerPart().equals(floatToCompare.getIntegerPart()) && getFractionPart().equals(floatToCompare.getFractionPart())
				&& (fractionPart == 0l || isNegative == floatToCompare.isNegative);
	}	
	
	
	/**
	 * Compares the integer parts first. If they are equal, the fraction parts are padded
	 * with trailing zeros to the same length and compared with the sign applied.
	 * @param floatToCompare the value to compare with
	 * @return true if this > float to compare. 
	 */
	public boolean isGreaterThan(ComparableFloat floatToCompare) {
	 	long thisIntegerPart = this.integerPart;
	 	long integerPartToCompare = Long.parseLong(floatToCompare.getIntegerPart());
	 	boolean check = thisIntegerPart>integerPartToCompare;
	 	if(!check) {
	 		if(thisIntegerPart == integerPartToCompare) {
	 			String thisFractionPartString = getFractionPart();
				long thisFractionPart = this.fractionPart;
				String fractionPartToCompareString = floatToCompare.getFractionPart();
				long fractionPartToCompare = Long.parseLong(fractionPartToCompareString);
 
				long fptcPrecedingZeros = 0l; 
				//count the leading zeros of the compared fraction part
				if(fractionPartToCompare!=0) {
					int digit = 0;
					int length = fractionPartToCompareString.length();
					for(int digitPos = 0;digitPos<length-1;digitPos++) {
						digit = Integer.parseInt(fractionPartToCompareString.substring(digitPos, digitPos+1));
						if(digit!=0) {
							break;
						} else {
							fptcPrecedingZeros++;
						}
					}
				}	
				
				int thisFractionPartLength = thisFractionPartString.length();
				int fractionPartToCompareLength = fractionPartToCompareString.length();
				//pad the shorter fraction part with trailing zeros to the same length
				StringBuffer tfpStringBuffer = new StringBuffer(thisFractionPartString);
				StringBuffer fptcStringBuffer = new StringBuffer(fractionPartToCompareString);
				if(thisFractionPartLength<fractionPartToCompareLength) {
					for(int i=0;i<fractionPartToCompareLength-thisFractionPartLength;i++) {
						tfpStringBuffer.append("0");
					}
					try {
						thisFractionPart = Long.parseLong(tfpStringBuffer.toString());
					} catch (Exception e) {
						//too long for a long: keep the unpadded value
					}
				} else if(thisFractionPartLength>fractionPartToCompareLength) {
					for(int i=0;i<thisFractionPartLength-fractionPartToCompareLength;i++) {
						fptcStringBuffer.append("0");
					}
					try {
						fractionPartToCompare = Long.parseLong(fptcStringBuffer.toString());
					} catch (Exception e) {
						//too long for a long: keep the unpadded value
					}
				}	
				if(isNegative) {
					thisFractionPart = thisFractionPart*-1;
				}
				if(floatToCompare.isNegative) {
					fractionPartToCompare = fractionPartToCompare*-1;
				}
				
				check = thisFractionPart>fractionPartToCompare;
	 		} 
			else {
				check = false;
			}
	 	} 
 		
 		return check;
	 }
	/**
	 * These methods are just method switches:
	 * 	a >= b 	=>		a > b || a == b	
	 * @param floatToCompare the value to compare with
	 * @return true if this >= float to compare. 
	 * @see ComparableFloat#isGreaterThan(ComparableFloat)
	 */
	public boolean isGreaterThanOrEqualTo(ComparableFloat floatToCompare) {
		return this.isGreaterThan(floatToCompare) || this.isEqualTo(floatToCompare);
	}
	
	/**
	 * These methods are just method switches:
	 * 	a < b => !(a >= b)	
	 * @param floatToCompare the value to compare with
	 * @return true if this < float to compare
	 */
	public boolean isLessThan(ComparableFloat floatToCompare) {
		return !(this.isGreaterThanOrEqualTo(floatToCompare));
	}
	
	/**
	 * This methods is just a method switch:
	 * 	a <= b => !(a > b)	
	 * @param floatToCompare the value to compare with
	 * @return true if this <= float to compare
	 */
	public boolean isLessThanOrEqualTo(ComparableFloat floatToCompare) {
		return !(this.isGreaterThan(floatToCompare));
	}
	
	/**
	 * Returns true if the float value fits into a column with the given precision
	 * @param precision
	 * @return	true / false
	 */
	public boolean fitsPrecision(int precision) {
		return this.toString(true).length()<=precision;
	}
	
	/**
	 * Returns true if the float value fits into a column with the given scale. If the fraction part is zero the scale is 0.
	 * @param scale
	 * @return	true / false
	 * @see #fitsPrecision(int)
	 */
	public boolean fitsScale(int scale) {
		int thisScale = 0;
		if (this.fractionPart == 0l) {
			thisScale = 0;
		} else {
			thisScale = getFractionPart().length();
		}
		return thisScale <= scale;
	}

	/**
	 * @return	the float as string
	 */
	@Override
	public String toString() {
		StringBuffer string = new StringBuffer();
		if(integerPart==0&&isNegative) {
			string.append("-");
		}
		string.append(integerPart);
		string.append(".");
		for(int i=0;i<precedingFractionZeros;i++) {
			string.append("0");
		}
		string.append(fractionPart);
		return string.toString();
	}
	
	/**
	 * Returns the float as String. If the flag is set and there isn't a fraction part the separator will be omitted.
	 */
	public String toString(boolean cutOfFractionPartIfNotNecessary) {
		if(cutOfFractionPartIfNotNecessary && fractionPart == 0) {
			return String.valueOf(this.integerPart);
		} else {
			return this.toString();
		}
	}
}
