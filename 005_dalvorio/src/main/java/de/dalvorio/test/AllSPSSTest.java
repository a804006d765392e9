/*
 * Builds one JUnit 3 suite from four test classes and runs it from main with the text runner.
 * suite() loads each class by name through classForName only on first use and keeps it in the
 * matching static field for later calls. A class that cannot be found stops the build of the
 * suite.
 */
package de.dalvorio.test;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AllSPSSTest {


	public static Test suite() {
		TestSuite suite = new TestSuite("Test for automated.spssexport");
			//$JUnit-BEGIN$
		suite.addTestSuite(patternTestClass == null ? (patternTestClass = classForName("de.dalvorio.test.PatternTest")) : patternTestClass);
		suite.addTestSuite(formatUtilsTestClass == null ? (formatUtilsTestClass = classForName("de.dalvorio.test.FormatUtilsTest")) : formatUtilsTestClass);
		suite.addTestSuite(spssModelTestClass == null ? (spssModelTestClass = classForName("de.dalvorio.test.SPSSModelTest")) : spssModelTestClass);
		suite.addTestSuite(spssFormatWriterTestClass == null ? (spssFormatWriterTestClass = classForName("de.dalvorio.test.SPSSFormatWriterTest")) : spssFormatWriterTestClass);
		//$JUnit-END$
		return suite;
	}

	static Class patternTestClass;
	static Class formatUtilsTestClass;
	static Class spssModelTestClass;
	static Class spssFormatWriterTestClass;
	
	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	static Class classForName(String pClassName) {
		try {
			return Class.forName(pClassName);
		} catch (ClassNotFoundException ex) {
			// Turns the checked lookup failure into an unchecked error, so suite() needs no throws
			// clause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
}
