/*
 * JUnit 3 tests for SPSSModel that share one model instance, emptied in setUp before every test
 * method. Each test adds string and numeric variables through addVariable and keeps the returned
 * indices. It then uses those indices to check getVariableIndices, getCaseSize, setValueLabels,
 * addSet and the short and long names that addVariable assigns. Private helpers build Hashtables
 * or answer sets from arrays and assert the boolean, size or name results.
 */
package de.dalvorio.test;

import de.dalvorio.spss.MultipleAnswerSet;
import de.dalvorio.spss.NumericVariable;
import de.dalvorio.spss.SPSSConstants;
import de.dalvorio.spss.SPSSModel;
import de.dalvorio.spss.SPSSRecordProducer;
import de.dalvorio.spss.StringVariable;
import de.dalvorio.spss.Variable;

import java.util.Hashtable;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Tests for SPSSModel.
 *
 */
public class SPSSModelTest extends TestCase implements SPSSConstants {
	/**
	 * Shared by all tests; setUp clears it, so index values, case sizes and duplicate-name
	 * suffixes never carry over from an earlier test.
	 */
	SPSSModel spssmodel = new SPSSModel(new SPSSRecordProducer());
	
	public SPSSModelTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		// getCaseSize starting at 0 and the VAR0001 numbering in testAddVariable both depend on
		// the model being empty here.
		spssmodel.clear();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		
	}

	public void testGetVariableIndices() {
		
		int varIdx0 = spssmodel.addVariable( new StringVariable( "var1", 8, null));
		spssmodel.addVariable( new StringVariable( "var2", 12, null));
		int varIdx2 = spssmodel.addVariable( new NumericVariable( "var3", 8, 2, null));
		int varIdx3 = spssmodel.addVariable( new StringVariable( "var4", 8, null));
		int varIdx4 = spssmodel.addVariable( new StringVariable( "var5", 8, null));
		
		String[] vLabels = {"a","b","c"};
		String[] vs = {"Alles","Balles","Calles"};
		String[] vs2 = {"Alles1","Balles2","Calles3"};
		Double[] is = { new Double(1), new Double(-3), new Double(4) };
		Hashtable labels = new Hashtable();
		for (int i=0; i<vLabels.length; i++) {
			labels.put(vLabels[i], vs[i]);
		}
		Hashtable labels2 = new Hashtable();
		for (int i=0; i<vLabels.length; i++) {
			labels2.put(vLabels[i],vs2[i]);
		}
		
		Hashtable labelsNumeric = new Hashtable();
		for (int i=0; i<is.length; i++) {
			labelsNumeric.put(is[i],vs[i]);
		}
		
		// var2 gets no labels, var1 and var4 share the same table, and var5 gets a table with the
		// same keys but different texts.
		spssmodel.setValueLabels( varIdx0, labels);
		spssmodel.setValueLabels( varIdx2, labelsNumeric);
		spssmodel.setValueLabels( varIdx3, labels);
		spssmodel.setValueLabels( varIdx4, labels2);
		
		doGetVariableIndices( 0, new int[] {1,5} );
		doGetVariableIndices( 1, new int[] {4} );
		doGetVariableIndices( 2, new int[] {6} );

		// Arguments -5 and 3 both expect an empty list, which the helper checks by passing null.
		doGetVariableIndices( -5, null);
		doGetVariableIndices( 3, null);
		
	}
	
	/**
	 * A null expectedBuffer stands for an empty result; otherwise the list must match
	 * expectedBuffer entry by entry, in order.
	 */
	private void doGetVariableIndices( int variableIdx, int[] expectedBuffer) {
		List idxs = spssmodel.getVariableIndices(variableIdx);
		// An empty result passes only when null was expected. Otherwise the result must have
		// exactly as many entries as expectedBuffer.
		if (idxs.size() == 0) {
			Assert.assertEquals( null, expectedBuffer);
		} else {
			Assert.assertEquals( expectedBuffer.length, idxs.size());
		}
		for (int i=0; i<idxs.size(); i++) {
			int expected = -1;
			if (expectedBuffer.length>i) {
				expected = expectedBuffer[ i];
			}
			// Entries are cast to Integer, so the list must hold Integer objects.
			Assert.assertEquals( ((Integer)idxs.get(i)).intValue(), expected);
		}
	}

	public void testGetCaseSize() {
		
		// Each variable counts as one, whatever its width or type: five additions of widths 8 and
		// 12 give 5.
		Assert.assertEquals( spssmodel.getCaseSize(), 0 );
		
		spssmodel.addVariable( new StringVariable( "var1", 8, null));
		Assert.assertEquals( spssmodel.getCaseSize(), 1 );
		
		spssmodel.addVariable( new StringVariable( "var2", 12, null));
		spssmodel.addVariable( new NumericVariable( "var3", 8, 2, null));
		spssmodel.addVariable( new StringVariable( "var4", 8, null));
		spssmodel.addVariable( new StringVariable( "var5", 8, null));
		
		Assert.assertEquals( spssmodel.getCaseSize(), 5 );
		
		spssmodel.clear();
		Assert.assertEquals( spssmodel.getCaseSize(), 0 );
		
	}


	/*
	 * Test for boolean setValueLabels( int variableIdx, Hashtable labels)
	 */
	public void testSetValueLabels() {
		int varIdx0 = spssmodel.addVariable( new StringVariable( "mu", 8, null));
		int varIdx1 = spssmodel.addVariable( new StringVariable( "mu2", 12, null));
		int varIdx2 = spssmodel.addVariable( new NumericVariable( "mu3", 8, 2, null));
		
		String[] vLabels = {"a","b","c"};
		String[] nLabels = {"1.4","5","6.8"};
		// With a width of 8, these two first labels differ within their first 8 characters
		// ("aaaaaaaa" vs "aaaaxxxx").
		String[] lLabels = {
				"aaaaaaaaa","aaaaxxxxb","c" 
		};
		// Here the first two labels share their first 8 characters "aaaaaaaa" and differ only in
		// the ninth, which is the case expected to fail.
		String[] lLabels2 = {
				"aaaaaaaaa","aaaaaaaab","c"
		};

		String[] vs = {"Alles","Balles","Calles"};
		String[] lVs = {"V23456789Z123456789Z123456789D123456789V123456789F123456789SAlles","Balles","Calles"};
		Double[] is = { new Double(1), new Double(-3), new Double(4) };
		
		doTestSetValueLabels( varIdx0, vLabels, vs, true);
		doTestSetValueLabels( varIdx0, vLabels, lVs, true);		// value length is allowed
		doTestSetValueLabels( varIdx0, vLabels, is, true);		// Numbers as values are allowed.
		doTestSetValueLabels( varIdx0, lLabels, vs, true);		// same as above
		doTestSetValueLabels( varIdx0, lLabels2, vs, false);	// Labels with common start causes false
		doTestSetValueLabels( varIdx0, is, vs, true);			// Number as label is allowed.
		
		doTestSetValueLabels( varIdx1, vLabels, vs, false);		// value labels for a 12 wide string variable cause false.
		doTestSetValueLabels( varIdx2, is, vs, true);			// Numeric labels for numeric variable causes TRUE.
		doTestSetValueLabels( varIdx2, vLabels, vs, false);
		// Numeric text such as "1.4" is accepted for the numeric variable, while the letters at
		// the previous call are not.
		doTestSetValueLabels( varIdx2, nLabels, vs, true);
		
	}

	/**
	 * Arrays are paired by position: entries of valueLabels become Hashtable keys and entries of
	 * values become the mapped objects, so values must be at least as long.
	 */
	private void doTestSetValueLabels( int variableIdx, Object[] valueLabels, Object[] values, boolean expected) {
		Hashtable labels = new Hashtable();
		for (int i=0; i<valueLabels.length; i++) {
				labels.put(valueLabels[i],values[i]);
		}
		Assert.assertEquals( expected, spssmodel.setValueLabels( variableIdx, labels));
	}
	
	/*
	 * Test for boolean addSet(MultipleAnswerSet mas)
	 */
	public void testAddSet() {
		
		int varIdx0 = spssmodel.addVariable( new StringVariable( "var1", 8, null));
		int varIdx1 = spssmodel.addVariable( new StringVariable( "var2", 12, null));
		int varIdx2 = spssmodel.addVariable( new NumericVariable( "var3", 8, 2, null));
		int varIdx3 = spssmodel.addVariable( new StringVariable( "var4", 8, null));
		int varIdx4 = spssmodel.addVariable( new StringVariable( "var5", 8, null));
		
		MultipleAnswerSet mas = new MultipleAnswerSet("Set1", "Set desc 1");
		// buffer is reused and edited in place by the next two cases; "Set1b" then reuses var1 and
		// var5 together with the width 12 var2.
		int[] buffer = {varIdx0, varIdx3, varIdx4};
		doTestAddSet( mas, buffer, true);
		
		mas = new MultipleAnswerSet("Set1b", "Set desc 1b");
		buffer[1] = varIdx1;
		doTestAddSet( mas, buffer, true);
		
		mas = new MultipleAnswerSet("Set2", "Set desc 2");
		buffer[1] = varIdx1;
		// The -1 entry makes addVarIdx return false, yet addSet is still expected to accept the
		// set.
		buffer[2] = -1;
		doTestAddSet( mas, buffer, false, true);
		
		mas = new MultipleAnswerSet("Set2", "Set desc 2");
		buffer = new int[] {varIdx0};
		// A set of only one variable is rejected by addSet.
		doTestAddSet( mas, buffer, true, false);

		mas = new MultipleAnswerSet("Set2", "Set desc 2");
		// Index 11 is past the five added variables, so addVarIdx accepts it but addSet does not.
		buffer = new int[] {varIdx0, varIdx1, 11};		// index 11 not available
		doTestAddSet( mas, buffer, true, false);

		mas = new MultipleAnswerSet("Set3", "Set desc 3");
		buffer = new int[] {varIdx0, varIdx1, varIdx2};	// incompatible types 
		doTestAddSet( mas, buffer, false);
		
	}

	private void doTestAddSet( MultipleAnswerSet mas, int[] buffer, boolean expected) {
		doTestAddSet( mas, buffer, true, expected);
	}
	
	/**
	 * addVarIdx must run before addSet, since addSet checks the indices already held by mas.
	 */
	private void doTestAddSet( MultipleAnswerSet mas, int[] buffer, boolean addVariables, boolean expected) {
		Assert.assertEquals( addVariables, mas.addVarIdx(buffer));
		Assert.assertEquals( expected, spssmodel.addSet(mas));
	}
	
	/*
	 * Test for int addVariable( Variable v)
	 */
	public void testAddVariable() {
		// null calls
		doTestAddVariable( null, "", "");
		// A name with nothing usable gets a generated VARnnnn name, numbered in order: six such
		// calls give VAR0001 to VAR0006.
		doTestAddVariableName( ".__", "VAR0001");
		doTestAddVariableName( "!!!!", "VAR0002");
		doTestAddVariableName( "++.", "VAR0003");
		doTestAddVariableName( "&&__", "VAR0004");
		doTestAddVariableName( "", "VAR0005");
		doTestAddVariableName( null, "VAR0006");
		
		// Disallowed characters are dropped and the rest is upper-cased; cutting
		// "AGHDS57_3849JFHFD" to 8 would end with '_', and the expected short name stops before
		// it.
		doTestAddVariableName( "%Agh(d!s57*_3 8++/49jfhfd+", "AGHDS57", "AGHDS57_3849JFHFD");
		doTestAddVariableName( "%@Agh#d!s57_3$.849jfhfd", "@AGH#DS5", "@AGH#DS57_3$.849JFHFD");
		// After '&' is dropped this long name equals the one added by the previous call, so it
		// gets _A, and the short name's last digit is counted up from DS5 to DS6.
		doTestAddVariableName( "%@Agh#d&s57_3$.849jfhfd", "@AGH#DS6", "@AGH#DS57_3$.849JFHFD_A");
		
		// A leading digit gets a V prefix; the next call clashes with it and takes suffix _A.
		doTestAddVariableName( "7ggfgfg", "V7GGFGFG");
		doTestAddVariableName( "#_7ggfgfg", "V7GGFG_A", "V7GGFGFG_A");

		// Leading #, _, $ and space are dropped while @ is kept, so the following calls clash and
		// take _A, _B, _C in order.
		doTestAddVariableName( "#ggfgfg", "GGFGFG");
		doTestAddVariableName( "_ggfgfg", "GGFGFG_A");
		doTestAddVariableName( "@ggfgfg", "@GGFGFG");
		doTestAddVariableName( "$ggfgfg", "GGFGFG_B");
		doTestAddVariableName( " ggfgfg", "GGFGFG_C");
		
		// ALL and NE get a V prefix, but names that merely contain ALL (MALL, ALLM) do not.
		doTestAddVariableName( "ALL", "VALL");
		doTestAddVariableName( "all", "VALL_A");
		doTestAddVariableName( "#all", "VALL_B");
		
		doTestAddVariableName( "MALL", "MALL");
		doTestAddVariableName( "ALLM", "ALLM");
		doTestAddVariableName( "ALLALL", "ALLALL");
		doTestAddVariableName( "NE", "VNE");

		// On a clash, trailing digits are counted up with their width kept: V9 becomes V10, V008
		// becomes V009, and V009 then clashes again and becomes V010.
		doTestAddVariableName( "V1", "V1");
		doTestAddVariableName( "V1", "V2");
		doTestAddVariableName( "V9", "V9");
		doTestAddVariableName( "V9", "V10");
		doTestAddVariableName( "V008", "V008");
		doTestAddVariableName( "V008", "V009");
		doTestAddVariableName( "V009", "V010");
		doTestAddVariableName( "VSUUUUX9", "VSUUUUX9");
		// The long name counts up to X10; the short name keeps the digits at its right end, cut to
		// VSUUUU10.
		doTestAddVariableName( "VSUUUUX9", "VSUUUU10", "VSUUUUX10");		// digits are to far to right
		
		doTestAddVariableName( "V9999999", "V9999999");
		doTestAddVariableName( "V10000000", "V1000000", "V10000000");		// even if digits are to far to left
		// V10000000 is already taken, so the long name becomes V10000001, and its 9 characters
		// make the short name fall back to the V99999_A letter suffix.
		doTestAddVariableName( "V9999999", "V99999_A", "V10000001");
		doTestAddVariableName( "V9999999", "V99999_B", "V10000002");

		// A name already ending in _A gets a further _A appended rather than its letter counted
		// up.
		doTestAddVariableName( "VG_A", "VG_A");
		doTestAddVariableName( "VG_A", "VG_A_A");
		doTestAddVariableName( "VG_A", "VG_A_B");
		
		doTestAddVariableName( "VZZZZZZZ", "VZZZZZZZ");
		doTestAddVariableName( "VZZZZZZZ", "VZZZZZ_A", "VZZZZZZZ_A");
		// Adds one more duplicate per step from B until incLetters returns Z, taking suffixes _B
		// through _Y, so the following call gets _Z.
		String var = "B";
		while (!var.equals("Z")) {
			spssmodel.addVariable( new StringVariable( "VZZZZZZZ", 8, null));
			var = SPSSModel.incLetters(var);
		}
		doTestAddVariableName( "VZZZZZZZ", "VZZZZZ_Z", "VZZZZZZZ_Z");
		doTestAddVariableName( "VZZZZ_AA", "VZZZZ_AA", "VZZZZ_AA");
		// After _Z the suffix grows to _AA; the short name VZZZZ_AA was taken by the previous
		// call, so it becomes VZZZZ_AB.
		doTestAddVariableName( "VZZZZZZZ", "VZZZZ_AB", "VZZZZZZZ_AA");
		
		// variable names are growing with each check
		doTestAddVariableName("V23922691Z451338177L579426291C156580998R250934331C754395427T19565", "V2375139", "V23922691Z451338177L579426291C156580998R250934331C754395427T1956");
		// This input cuts to the same 64 characters, so the last digits are counted up to X5870, and
		// the short name moves to V2375140.
		doTestAddVariableName("V23922691Z451338177L579426291C156580998R250934331C754395427T19566", "V2375140", "V23923761G548177140P309470424R390038372K169538881D345919065Z4353");
	}

	// first is extracting variable name and second call is for testing the the result - that's ugly
	private void doTestAddVariableName( String longName, String expectedName) {
		doTestAddVariableName( longName, expectedName, expectedName);
	}
	// first is extracting variable name and second call is for testing the the result - that's ugly
	private void doTestAddVariableName( String longName, String shortName, String expectedName) {
		doTestAddVariable( new StringVariable( longName, 8, null ), shortName, expectedName);
	}

	/**
	 * When addVariable returns a negative index, as expected for null, both names stay empty and
	 * must equal the expected "" values.
	 */
	private void doTestAddVariable( Variable v, String shortName, String expectedName) {
		String vwn = "";
		String lN = "";
		int idx = spssmodel.addVariable( v );				// a non-negative return value means that the variable has been added.
		if (idx >= 0) {
			vwn = v.getShortName();			// a default name is assigned if the variable name couldn't be rectified
			lN = v.getLongName();
		}

		// addVariable writes the assigned names back into v, so both are read from the variable
		// object after the call.
		Assert.assertEquals( shortName, vwn);
		Assert.assertEquals( expectedName, lN);
	}	
}
