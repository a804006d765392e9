/*
 * Checks the FormatUtils conversions, cutting, padding and rounding against fixed expected values.
 * Each test method passes its cases to a private helper that calls one FormatUtils method and
 * asserts the result. The helpers that catch exceptions map a thrown exception to a sentinel, NaN
 * or null. An expected failure is therefore written as that sentinel in the case list.
 */
package de.dalvorio.test;

import de.dalvorio.spss.util.FormatUtils;

import java.util.Date;

import junit.framework.Assert;
import junit.framework.TestCase;

public class FormatUtilsTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Constructor for FormatUtilsTest.
	 * @param arg0 name of the test
	 */
	public FormatUtilsTest(String arg0) {
		// JUnit 3 uses this name to pick which test method the instance runs.
		super(arg0);
	}

	/*
	 * Test method for 'de.dalvorio.spss.util.FormatUtils.isIntValue(Number)'
	 */
	public final void testIsIntValue() {
		// pos. and neg. Integer are integer numbers
		doTestIsIntValue(new Integer(5), true);
		doTestIsIntValue(new Integer(-5), true);
		// zero is an integer numbers
		doTestIsIntValue(new Integer(0), true);
		// correct rounded Double are also integer numbers
		doTestIsIntValue(new Double(5.0), true);
		doTestIsIntValue(new Double(-5.0), true);
		doTestIsIntValue(new Double(0.0), true);
		// another double values are not integer
		doTestIsIntValue(new Double(5.1), false);
		// intValue truncates -5.1 to -5, which differs from the double value, so the result is
		// false.
		doTestIsIntValue(new Double(-5.1), false);
	}

	private void doTestIsIntValue(Number pNumber, boolean pExpect) {
		boolean isInt = FormatUtils.isIntValue(pNumber);
		Assert.assertEquals(pExpect, isInt);
	}

	/*
	 * Test method for 'de.dalvorio.spss.util.FormatUtils.convertToString(Object)'
	 */
	public final void testConvertToString() {
		doTestConvertToString("TestString", "TestString");
		doTestConvertToString("12", "12");
		doTestConvertToString(new Integer(123), "123");
		doTestConvertToString(new Integer(-123), "-123");
		doTestConvertToString(new Integer(0), "0");
		// The value is whole, so convertToString prints intValue and gives "10" rather than
		// "10.0".
		doTestConvertToString(new Double(10.0), "10");
		doTestConvertToString(new Double(10.5), "10.5");
		doTestConvertToString(new Double(-4.6), "-4.6");
		Date date = new Date();
		doTestConvertToString(date, date.toString());
		// Null gives the empty string, not "null".
		doTestConvertToString((Object)null, "");
	}

	private void doTestConvertToString(Object pInfo, String pExpect) {
		String string = FormatUtils.convertToString(pInfo);
		Assert.assertEquals(pExpect, string);
	}


	/*
	 * Test method for 'de.dalvorio.spss.util.FormatUtils.convertToDouble(Object)'
	 */
	public final void testConvertToDouble() {
		double testNaN = Double.NaN;
		// The text does not parse, so convertToDouble throws NumberFormatException, and the NaN
		// expectation marks that failure.
		doTestConvertToDouble("TestString", testNaN);
		doTestConvertToDouble("12", 12);
		doTestConvertToDouble("12.5", 12.5);
		doTestConvertToDouble("-12.5", -12.5);
		doTestConvertToDouble(new Integer(123), 123);
		doTestConvertToDouble(new Double(10.0), 10.0);
		doTestConvertToDouble(new Double(10.5), 10.5);
		doTestConvertToDouble(new Double(-4.6), -4.6);
		doTestConvertToDouble(new Date(), testNaN);
		// Null is rejected explicitly with NumberFormatException instead of reaching toString.
		doTestConvertToDouble((Object)null, testNaN);
	}

	/**
	 * On an exception, the helper passes only if the expectation was NaN. Double.equals treats NaN
	 * as equal to NaN, so the boxed comparison succeeds where a primitive == would not.
	 */
	private void doTestConvertToDouble(Object pValue, double pExpect) {
		Double expectDouble;
		try {
			Double convertedValue = FormatUtils.convertToDouble(pValue);
			expectDouble = new Double(pExpect);
			Assert.assertEquals(expectDouble, convertedValue);
		}
		catch (NumberFormatException e) {
			expectDouble = new Double(pExpect);
			Assert.assertEquals(expectDouble, new Double(Double.NaN));
		}
	}


	/*
	 * Test method for 'de.dalvorio.spss.util.FormatUtils.convertToInteger(Object)'
	 */
	public final void testConvertToInteger() {
		doTestConvertToInteger("TestString", null);
		doTestConvertToInteger("12", new Integer(12));
		// "12.5" parses to 12.5, and intValue truncates toward zero: 12 here, and -12, not -13,
		// for "-12.5".
		doTestConvertToInteger("12.5", new Integer(12));
		doTestConvertToInteger("-12.5", new Integer(-12));
		doTestConvertToInteger(new Integer(123), new Integer(123));
		doTestConvertToInteger(new Double(10.0), new Integer(10));
		doTestConvertToInteger(new Double(10.5), new Integer(10));
		doTestConvertToInteger(new Double(-4.6), new Integer(-4));
		doTestConvertToInteger(new Date(), null);
		doTestConvertToInteger((Object)null, null);
	}


	/**
	 * A null expectation means a NumberFormatException is expected. assertEquals(expectInteger,
	 * null) holds only in that case.
	 */
	private void doTestConvertToInteger(Object pValue, Integer pExpect) {
		Integer expectInteger;
		try {
			Integer convertedValue = FormatUtils.convertToInteger(pValue);
			expectInteger = pExpect;
			Assert.assertEquals(expectInteger, convertedValue);
		}
		catch (NumberFormatException e) {
			expectInteger = pExpect;
			Assert.assertEquals(expectInteger, null);
		}
	}

	
	/*
	 * Test method for 'de.dalvorio.spss.util.FormatUtils.fixSize(String, int)'
	 */
	public final void testFixSize() {
		doTestFixSize("TestString", 4, "Test");
		doTestFixSize("TestString", 10, "TestString");
		// Length 0 cuts to "", and padRight returns at once because 0 is not greater than the
		// length.
		doTestFixSize("TestString", 0, "");
		doTestFixSize("TestString", 9, "TestStrin");
		// 11 exceeds the length of 10, so cut leaves the text alone and padRight appends one
		// space.
		doTestFixSize("TestString", 11, "TestString ");
		// cut calls substring(0, -1), which throws StringIndexOutOfBoundsException. That is a
		// subclass of the caught IndexOutOfBoundsException, so the helper records null.
		doTestFixSize("TestString", -1, null);
	}

	private void doTestFixSize(String pWord, int pLength, String pExpect) {
		String fixedWord;
		try {
			fixedWord = FormatUtils.fixSize(pWord, pLength);
		}
		catch (IndexOutOfBoundsException e) {
			fixedWord = null;
		}
		Assert.assertEquals(pExpect, fixedWord);
	}


	/*
	 * Test method for 'de.dalvorio.spss.util.FormatUtils.cut(String, int)'
	 */
	public final void testCut() {
		doTestCut("TestString", 4, "Test");
		doTestCut("TestString", 10, "TestString");
		doTestCut("TestString", 0, "");
		doTestCut("TestString", 9, "TestStrin");
		// cut never pads, unlike fixSize with the same input.
		doTestCut("TestString", 11, "TestString");
		doTestCut("TestString", -1, null);
	}

	private void doTestCut(String pWord, int pLength, String pExpect) {
		String fixedWord;
		try {
			fixedWord = FormatUtils.cut(pWord, pLength);
		}
		catch (IndexOutOfBoundsException e) {
			fixedWord = null;
		}
		Assert.assertEquals(pExpect, fixedWord);
	}

	/*
	 * Test method for 'de.dalvorio.spss.util.FormatUtils.markedCut(String, int)'
	 */
	public final void testMarkedCut() {
		// 4 is greater than CUT_MARK_LENGTH 2, so the first 2 characters "Te" are kept and '.'
		// pads them to 4.
		doTestMarkedCut("TestString", 4, "Te..");
		doTestMarkedCut("TestString", 10, "TestString");
		doTestMarkedCut("TestString", 0, "");
		doTestMarkedCut("TestString", 9, "TestStr..");
		doTestMarkedCut("TestString", 11, "TestString");
		// -1 is not greater than CUT_MARK_LENGTH, so the kept part is "", and padRight returns it
		// unchanged because -1 <= 0. No exception occurs here, unlike in cut.
		doTestMarkedCut("TestString", -1, "");
	}

	private void doTestMarkedCut(String pWord, int pLength, String pExpect) {
		String fixedWord;
		try {
			fixedWord = FormatUtils.markedCut(pWord, pLength);
		}
		catch (IndexOutOfBoundsException e) {
			fixedWord = null;
		}
		Assert.assertEquals(pExpect, fixedWord);
	}

	
	/*
	 * Test method for 'de.dalvorio.spss.util.FormatUtils.getRoundUpLength(int, int)'
	 */
	public final void testGetRoundUpLength() {
		doTestGetRoundUpLength(1, 8, 8);
		doTestGetRoundUpLength(7, 8, 8);
		// Length 0 yields one full alignment of 8, not 0.
		doTestGetRoundUpLength(0, 8, 8);
		doTestGetRoundUpLength(8, 8, 8);
		// 9 % 8 = 1, so 8 - 1 = 7 is added, giving 16.
		doTestGetRoundUpLength(9, 8, 16);
	}

	private void doTestGetRoundUpLength(int pLength, int pByteAlign, int pExpect) {
		int roundedLength = FormatUtils.getRoundUpLength(pLength, pByteAlign);
		Assert.assertEquals(pExpect, roundedLength);
	}

	
	/*
	 * Test method for 'de.dalvorio.spss.util.FormatUtils.roundUp(String, int)'
	 */
	public final void testRoundUp() {
		// Length 10 rounds up to 16, so fixSize appends six spaces.
		doTestRoundUp("TestString", 8, "TestString      ");
		doTestRoundUp("TestStri", 8, "TestStri");
		doTestRoundUp("TestStr", 8, "TestStr ");
		doTestRoundUp("", 8, "        ");
		// Null is treated as "". Its length 0 rounds up to 8, giving eight spaces.
		doTestRoundUp(null, 8, "        ");
	}

	private void doTestRoundUp(String pWord, int pByteAlign, String pExpect) {
		String roundedWord = FormatUtils.roundUp(pWord, pByteAlign);
		Assert.assertEquals(pExpect, roundedWord);
	}

	
	/*
	 * Test method for 'de.dalvorio.spss.util.FormatUtils.padLeft(String, char, int)'
	 */
	public final void testPadLeft() {
		// padLeft never cuts, so text longer than the target comes back unchanged.
		doTestPadLeft("TestString", ' ', 8, "TestString");
		doTestPadLeft("TestStri", ' ', 8, "TestStri");
		doTestPadLeft("TestStr", ' ', 8, " TestStr");
		doTestPadLeft("Te", ' ', 8, "      Te");
		doTestPadLeft("", ' ', 8, "        ");
		// Null becomes "" before padding, so the result is all pad characters.
		doTestPadLeft(null, ' ', 8, "        ");
	}

	private void doTestPadLeft(String pWord, char pChar, int pLength, String pExpect) {
		String fixedWord = FormatUtils.padLeft(pWord, pChar, pLength);
		Assert.assertEquals(pExpect, fixedWord);
	}

	
	/*
	 * Test method for 'de.dalvorio.spss.util.FormatUtils.padRight(String, char, int)'
	 */
	public final void testPadRight() {
		doTestPadRight("TestString", ' ', 8, "TestString");
		doTestPadRight("TestStri", ' ', 8, "TestStri");
		doTestPadRight("TestStr", ' ', 8, "TestStr ");
		doTestPadRight("Te", ' ', 8, "Te      ");
		doTestPadRight("", ' ', 8, "        ");
		// padRight handles null the same way as padLeft, so the same eight spaces are expected.
		doTestPadRight(null, ' ', 8, "        ");
	}

	private void doTestPadRight(String pWord, char pChar, int pLength, String pExpect) {
		String fixedWord = FormatUtils.padRight(pWord, pChar, pLength);
		Assert.assertEquals(pExpect, fixedWord);
	}


}
