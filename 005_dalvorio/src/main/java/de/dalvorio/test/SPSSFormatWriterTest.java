package de.dalvorio.test;

import de.dalvorio.spss.SPSSConstants;
import de.dalvorio.spss.SPSSFormatException;
import de.dalvorio.spss.SPSSFormatWriter;
import de.dalvorio.spss.util.FormatUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * <p>Title: SPSSFormatWriterTest</p>
 * <p>Description: Test cases for the SPSSFormatWriter.</p>
 */

public class SPSSFormatWriterTest extends TestCase implements SPSSConstants {
  /**
   * One byte buffer shared by every writer this test opens. Reopening does not reset it.
   */
  protected SPSSFormatWriter spsswriter;
  protected OutputStream out = new ByteArrayOutputStream();

  protected void setUp() throws Exception {
    super.setUp();
    this.openWriter();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    this.closeWriter();
  }

  /**
   * Constructor for a writer test.
   *
   * @param name TestCase name.
   */
  public SPSSFormatWriterTest(String name) {
    super(name);
  }

  /**
   * Takes effect only at the next openWriter; an open writer keeps its stream.
   */
  public void setOutputStream(OutputStream o){
    out = o;
  }

  /**
   * Creates a new SPSSFormatWriter with the internal output stream.
   */
  public void openWriter() {
    // A previous writer is closed first, since the new one writes to the same stream.
    if(spsswriter != null)
      closeWriter();
    try {
      spsswriter = new SPSSFormatWriter(out);
    }
    catch (Exception ex) {
      // If construction fails the field stays null and the next writer call fails.
      spsswriter = null;
    }

  }

  /**
   * Closes the last opened writer.
   */
  public void closeWriter() {
    try {
      // Errors on close are ignored. The field is cleared afterwards so openWriter does not close
      // the same writer again.
      spsswriter.close();
    }
    catch (IOException ex) {}

    spsswriter = null;
  }

  /**
   * Translates an array to a vector.
   *
   * @param row to translate.
   * @return the array as vector.
   */
  private Vector getVector(Object[] row) {
    Vector r = new Vector();
    // A null row yields an empty vector.
    if (row != null) {
      for (int i = 0; i < row.length; i++) {
        r.add(row[i]);
      }
      return r;
    }
    else {
      return r;
    }
  }

  /**
   * Creates an array with test data.
   *
   *
   * @return Object[] with test data.
   */
  private Object[] createTestVariables() {
    // The ten variables come in this order: 0 to 4 are strings of widths 8, 8, 8, 1 and 300, then
    // 5 to 9 numeric of widths 8, 8, 8, 8 and 12 with two decimals. All share the name V1, which
    // the writer accepts.
    String[] stringValues = new String[] {
        "h", "hj", "JH"};

    double[] doubleValues = new double[] {
        -3, 2.5, 5.78};

    spsswriter.addStringVar("V1", 8, "labeltext1", stringValues);
    spsswriter.addStringVar("V1", 8, "labeltext2", stringValues);
    spsswriter.addStringVar("V1", 8, "labeltext3", stringValues);
    spsswriter.addStringVar("V1", 1, "labeltext4", stringValues);
    spsswriter.addStringVar("V1", 300, "labeltext5");
    spsswriter.addNumericVar("V1", 8, 2, "labeltext1", doubleValues);
    spsswriter.addNumericVar("V1", 8, 2, "labeltext2", doubleValues);
    spsswriter.addNumericVar("V1", 8, 2, "labeltext3", doubleValues);
    spsswriter.addNumericVar("V1", 8, 2, "labeltext4", doubleValues);
    spsswriter.addNumericVar("V1", 12, 2, "labeltext5", doubleValues);
    // Values follow variable order: five strings, then five Doubles; index 3 holds one character
    // for the width-1 variable.
    Object[] row = new Object[] {
        "HU", "HA", "HI", "H", "HIFF", new Double(1),
        new Double(-1), new Double(1.8977), new Double(1), new Double(576)};
    return row;
  }

  /**
    * Runs a test to add cases.
    *
    * @throws IOException
    */
   public void testAddCase() throws IOException {
     Object[] row = createTestVariables(); //10 Variables
     spsswriter.writeDictionary();
     // Try to add a normal Vector
     doTestAddCase(getVector(row), true);
     // Ten slots, one per variable. Each arraycopy below restores the base row, so every attempt
     // differs from it in one field only.
     Object[] row2 = new Object[10];
     System.arraycopy(row, 0, row2, 0, row.length);
     row2[0] = "GGGGGGGGG"; //too long string
     // A too long string is still accepted by addCase; cutting shows later in getCuttedCases, not
     // as an exception.
     doTestAddCase(getVector(row2), true);
     System.arraycopy(row, 0, row2, 0, row.length);
     // A Double in string variable 1 is accepted.
     row2[1] = new Double(4.7);
     doTestAddCase(getVector(row2), true);
     System.arraycopy(row, 0, row2, 0, row.length);
     // Position 6 is numeric. An Integer, a numeric string and null are accepted there; only text
     // that is not a number fails.
     row2[6] = new Integer(4);
     doTestAddCase(getVector(row2), true);
     System.arraycopy(row, 0, row2, 0, row.length);
     row2[6] = "huhu"; //exception
     doTestAddCase(getVector(row2), false);
     System.arraycopy(row, 0, row2, 0, row.length);
     row2[6] = "1.4";
     doTestAddCase(getVector(row2), true);
     System.arraycopy(row, 0, row2, 0, row.length);
     row2[6] = null;
     doTestAddCase(getVector(row2), true);
     System.arraycopy(row, 0, row2, 0, row.length);
     row2[0] = null;
     doTestAddCase(getVector(row2), true);
     System.arraycopy(row, 0, row2, 0, row.length);
     // Variable 4 is the width-300 string, so 300 characters fill it exactly.
     row2[4] = FormatUtils.padRight("H", 'X', 300);
     doTestAddCase(getVector(row2), true);
     System.arraycopy(row, 0, row2, 0, row.length);
     Vector v = getVector(row2);
     v.add("hu");  //too long Vector
     doTestAddCase(v, false);
     System.arraycopy(row, 0, row2, 0, row.length);
     v = getVector(row2);
     // Nine values for ten variables.
     v.remove(v.size()-1); //too short Vector
     doTestAddCase(v, false);
     //Additional data! variable position is 11 but length is 10
     spsswriter.addData("HUUUUU");
     // The value from addData has started a new case, so a full ten-value case no longer fits and
     // is rejected.
     System.arraycopy(row, 0, row2, 0, row.length);
     v = getVector(row2);
     doTestAddCase(v, false);
   }

   /**
    * Try to add a Vector with data.
    *
    * @param v to add.
    * @param success indicates whether this test must be success or not.
    */
   private void doTestAddCase(Vector v, boolean success){
     // Any exception, not only a format one, counts as a rejected case.
     boolean caseAdded = true;
     try{
       spsswriter.addCase(v);
     }
     catch(Exception ex){
       caseAdded = false;
     }

     Assert.assertEquals(success, caseAdded);
   }

   /**
   * Writes data to the writer.
   *
   * @param row array with data.
   * @param startVar first var.
   * @param endVar last var.
   * @throws IOException
   */
  private void writeData(Object[] row, int startVar, int endVar) throws IOException {
    for (int i = startVar; i < endVar; i++) {
      // Anything not a String is cast to Double, so the row may hold only those two types. endVar
      // is exclusive.
      if (row[i] instanceof String) { //String
        spsswriter.addData((String)row[i]);
      }
      else {
        spsswriter.addData(((Double)row[i]).doubleValue());
      }
    }
  }

  /**
    * Runs a test to add int data.
    *
    * @throws IOException
    */
   public void testAddDataint() throws IOException {
     Object[] row = createTestVariables();
     //write row with double data
     //change one double to int
     spsswriter.writeDictionary();
     // Try to change the following data from double to int
     doTestAddDataint(row, 6, 2, true);
     // An int is accepted for string variable 1 as well as for numeric variable 6.
     doTestAddDataint(row, 1, 2, true); //Before it was a string of width 8.
   }

   /**
    * Try to change a data element to an int.
    *
    * @param row to add.
    * @param indexToChange indicates where the changed element must be inserted.
    * @param value to write instead of a double.
    * @param success indicates whether this test must be success or not.
    */
   private void doTestAddDataint(Object[] row, int indexToChange, int value, boolean success){
     boolean caseAdded = true;
     try{
       // Writes the variables before the changed one, the new value, then the rest up to the ten
       // variables of createTestVariables.
       this.writeData(row, 0, indexToChange);
       spsswriter.addData(value);
       this.writeData(row, indexToChange+1, 10);
     }
     catch(Exception ex){
       // Drops the partly written case so the next attempt starts again at variable 0.
       spsswriter.clearCase();
       caseAdded = false;
     }

     Assert.assertEquals(success, caseAdded);
   }

   /**
    * Runs a test to add double data.
    *
    * @throws IOException
    */
   public void testAddDatadouble() throws IOException {
     Object[] row = createTestVariables();
     spsswriter.writeDictionary();
     // Try to replace the following data with other doubles
     doTestAddDatadouble(row, 6, 2, true);
     doTestAddDatadouble(row, 6, -2.5, true);
     // A double is accepted for string variable 1 too.
     doTestAddDatadouble(row, 1, 2.7, true); //Before it was a string of width 8.
   }

   /**
    * Try to change a data element to a double.
    *
    * @param row to add.
    * @param indexToChange indicates where the changed element must be inserted.
    * @param value to write.
    * @param success indicates whether this test must be success or not.
    */
   private void doTestAddDatadouble(Object[] row, int indexToChange, double value, boolean success){
     boolean caseAdded = true;
     try{
       this.writeData(row, 0, indexToChange);
       spsswriter.addData(value);
       this.writeData(row, indexToChange+1, 10);
     }
     catch(Exception ex){
       spsswriter.clearCase();
       caseAdded = false;
     }

     Assert.assertEquals(success, caseAdded);
   }

   /**
    * Runs tests to add data.
    *
    * @throws IOException
    */
   public void testAddDataString() throws IOException {
     Object[] row = createTestVariables();
     spsswriter.writeDictionary();

     // Try to change the following data to a string
     doTestAddDataString(row, 6, "Text1", false); //Before it was a double
     doTestAddDataString(row, 1, "Text1234", true);
     doTestAddDataString(row, 1, "M\u00e4\u00f6\u00fc\u00df", true);
     doTestAddDataString(row, 1, "M&%$\u00a7=))((//", true);
     // Strings longer than the width are accepted, here for width 8 and next for width 1.
     doTestAddDataString(row, 1, "Textis2long", true);
     doTestAddDataString(row, 3, "Textis2long", true);
     //add missing variable
     spsswriter.addData("Text1");
   }

   /**
    * Try to change a data element to string.
    *
    * @param row to add.
    * @param indexToChange indicates where the changed element must be inserted.
    * @param value to write.
    * @param success indicates whether this test must be success or not.
    */
   private void doTestAddDataString(Object[] row, int indexToChange, String value, boolean success){
     boolean caseAdded = true;
     try{
       this.writeData(row, 0, indexToChange);
       spsswriter.addData(value);
       this.writeData(row, indexToChange+1, 10);
     }
     catch(Exception ex){
       spsswriter.clearCase();
       caseAdded = false;
     }

     Assert.assertEquals(success, caseAdded);
   }

   /**
   * Runs tests to add numeric vars.
   *
   * @throws IOException
   */
  public void testAddNumericVarStringintintStringintdoubleArray() throws
      IOException {
    double[] dataS1a = new double[] {
        1.8, 3.6, -4, -7.8};
    double[] dataS1b = new double[] {
        1.8, 3.6, -4};
    double[] dataS1c = new double[] {
        1.8, 3.6, 3.6};

    double[] dataS2a = new double[] {
        1.8, 3.6, 3.6, -4};
    double[] dataS2b = new double[] {
        1.8, 3.6};
    double[] dataS2c = new double[] {
        1.8};

    String[] stringValues = new String[] {
        "h", "hj", "JH"};

    // addNumericVar(String name, int width, int decimals, String text,
    // int measure, double[] values)
    doTestAddNumericVarString("V1", 0, 2, "labeltext", 0, dataS1b, 0); //zero width
    doTestAddNumericVarString("V1", 8, -2, "labeltext", 0, dataS1a, 1); //negative decimal
    doTestAddNumericVarString("V1", -8, 2, "labeltext", 0, null, 2); //negative width
    doTestAddNumericVarString("V1", 8, 9, "labeltext", -2, null, 3); //too high decimals
    doTestAddNumericVarString("V1", 8, 2, "labeltext", -2, dataS2b, 4); //too low measurement
    // Rejected, so it returns -1 and uses no index. Measure -2 was accepted above with two values,
    // but not with three here or with one below.
    doTestAddNumericVarString("V1", 8, 2, "labeltext", -2, dataS1b, -1);
    doTestAddNumericVarString("V1", 8, 2, "labeltext", -2, dataS2c, -1); //negative low measurement
    doTestAddNumericVarString("V1", 8, 2, "", -3, dataS1b, 5); //empty label
    // Measure -3 was accepted with three values just above, but not with two here or with four
    // distinct values below.
    doTestAddNumericVarString("V1", 8, 2, "labeltext", -3, dataS2b, -1);
    doTestAddNumericVarString("V1", 8, 2, "", -3, dataS1a, -1); //empty label
    // A positive measure with a value list is rejected, yet the same measure without values is
    // accepted next.
    doTestAddNumericVarString("V1", 8, 2, null, 44, dataS1b, -1); //null label
    doTestAddNumericVarString("V1", 8, 2, null, 44, null, 6); //no values
    doTestAddNumericVarString("V1", 8, 2, "labeltext", 0, dataS1c, 7);
    // Four values with 3.6 twice are accepted for measure -3, unlike the four distinct values
    // rejected above.
    doTestAddNumericVarString("V1", 8, 2, "labeltext", -3, dataS2a, 8);
    //Write the dictionary, because it is not written yet.
    spsswriter.writeDictionary();

  }

  /**
   * Try to add numeric vars.
   *
   * @param name of the variable.
   * @param width of the variable.
   * @param decimals need to display the data.
   * @param text of the variable.
   * @param measure of the data.
   * @param values and labels.
   * @param varIndex expected index returned after adding.
   */
  private void doTestAddNumericVarString(String name,
                                         int width, int decimals, String text,
                                         int measure, double[] values,
                                         int varIndex){
    Assert.assertEquals(
        varIndex, spsswriter.addNumericVar(name, width, decimals, text, measure, values));
  }

  /**
   * Runs tests to add string vars.
   *
   * @throws IOException
   */
  public void testAddStringVarStringintStringintStringArray() throws IOException {
    String[] dataS1a = new String[] {
        "h", "hj", "JH", "ER"};
    String[] dataS1b = new String[] {
        "h", "hj", "JH"};
    String[] dataS2a = new String[] {
        "h", "hj"};
    String[] dataS2b = new String[] {
      "DS"};
    String[] dataS2c = new String[] {
      "  "};
    String[] dataS2d = new String[] {
    };
    String[] dataS3 = new String[] {
        "hhghghghg", "hjdsfsd", "JHdsfsdafsadf"};

    String[] dataS4 = new String[] {
        "h", "hj", "hj"};

    String[] dataS4b = new String[] {
       "hj", "hj", "hj"};

    String[] dataS4c = new String[] {
       "hj", "hj", "JH", "ZH"};

    // addStringVar(String name, int width, String text, String[] values)
    doTestAddStringVarString("V1", 8, "labeltext", dataS1b, 0);
    doTestAddStringVarString("V1", 8, "labeltext", dataS1a, 1); //more data
    // A value made only of blanks rejects the whole variable, while an empty array and null below
    // are accepted.
    doTestAddStringVarString("V1", 8, "labeltext", dataS2c, -1); //blank strings not allowed!
    doTestAddStringVarString("V1", 8, "labeltext", dataS2d, 2);
    doTestAddStringVarString("V1", 8, "labeltext", null, 3); //no values
    // After clearing, indices start again at 0.
    spsswriter.clearDictionary(); //new dictionary
    doTestAddStringVarString("V1", 8, "labeltext", dataS3, 0); //too long strings
    doTestAddStringVarString("V1", 12, "labeltext", dataS1b, -1); // too high width
    doTestAddStringVarString("V1", 8, "labeltext", dataS4, 1); //duplicate values
    doTestAddStringVarString("V1", 8, "labeltext", dataS4b, 2);
    doTestAddStringVarString("V1", 8, "labeltext", dataS4c, 3); //more values
    // Width 300 is accepted without values, and widths 0 and -1 with values below are accepted
    // too; only width 12 with values is rejected.
    doTestAddStringVarString("V1", 300, "labeltext", null, 4);
    doTestAddStringVarString("V1", 0, "labeltext", dataS1b, 5);
    doTestAddStringVarString("V1", -1, "labeltext", dataS1b, 6);
    //Write the dictionary, because it is not written yet.
    spsswriter.writeDictionary();

  }

  /**
   * Try to add string vars.
   *
   * @param name of the variable.
   * @param width of the variable.
   * @param text of the variable.
   * @param values and labels.
   * @param varIndex expected index returned after adding.
   */
  private void doTestAddStringVarString(String name,
                                        int width, String text,
                                        String[] values,
                                        int varIndex){
    Assert.assertEquals(varIndex, spsswriter.addStringVar(name, width, text, values));
  }

  /**
   * Runs tests to add multiple value data sets.
   *
   * @throws IOException
   */
  public void testAddSet() throws IOException {
    this.createTestVariables();

    int[] varIndices = new int[]{0,1,2};
    doTestAddSet("SET1", "TEXT", 1, varIndices, true);
    doTestAddSet("SET1", "TEXT", varIndices, true); //Overwrite
    doTestAddSet("SET2", "TEXT", varIndices, true);
    //name starting with a digit
    doTestAddSet("4SET1", "TEXT", 1, varIndices, true);
    //no label
    doTestAddSet("SET3", null, varIndices, true);
    //no varIndices
    doTestAddSet("SET3", "Text label", null, false);

    //no values
    doTestAddSet("SET4", null, 1, new int[]{}, false);
    //negative indices
    doTestAddSet("SET4", "Text", 1, new int[]{-2, -5}, false);
    //too high values
    doTestAddSet("SET4", "Text", 1, new int[]{12, 30}, false);
    //too long name
    doTestAddSet("SETxxxxx10yyyyyxxx20yxxxxxxx30yxxxxxxx40yxxxxxxx50yxxxxxxx60yxx", "TEXT", varIndices, true);
    //too long name
    doTestAddSet("SETxxxxx10yxxxxxxx20yxxxxxxx30yxxxxxxx40yxxxxxxx50yxxxxxxx60yxxx", "TEXT", varIndices, true);
    //too long label
    doTestAddSet("SET1", "You mentioned that you have already visited the following exhibitors. Please indicate the three exhibitors which gave you the most positive impression when you visited their stand. Please name the exhibitor you considered best first, then the second and third best in sequence.", varIndices, true);

    //write dictionary because it is not written automatically
    spsswriter.writeDictionary();
  }

  /**
   * Try to add a multiple set to the writer
   *
   * @param set the value set.
   * @param text of the value set.
   * @param varIndices of the variables.
   * @param success indicates whether this test must be success or not.
   */
  private void doTestAddSet(String set, String text, int[] varIndices, boolean success){
    // Integer.MIN_VALUE marks a call without measure, so that value itself cannot be tested as a
    // measure.
    doTestAddSet(set, text, Integer.MIN_VALUE, varIndices, success);
  }

  /**
   * Try to add a multiple set to the writer with a specific measure value.
   *
   * @param set the value set.
   * @param text of the value set.
   * @param measure the measure value.
   * @param varIndices of the variables.
   * @param success indicates whether this test must be success or not.
   */
  private void doTestAddSet(String set, String text, int measure, int[] varIndices, boolean success){
    boolean added;
    try{
      if(measure == Integer.MIN_VALUE) //no measure given
        added = spsswriter.addSet(set, text, varIndices);
      else
        added = spsswriter.addSet(set, text, measure, varIndices);
    }
    catch(IllegalArgumentException ex){
      added = false;
    }

    Assert.assertEquals(success, added);
  }

  /**
     * Runs a test cases to clear a case.
     *
     * @throws IOException
     */
    public void testClearCase() throws IOException {
      Object[] row = createTestVariables();
      spsswriter.writeDictionary();
      Vector v = getVector(row);
      // A complete case is accepted; clearCase with nothing pending changes nothing after it.
      doTestClearCase(v, true); //all correct
      spsswriter.clearCase(); //clear without pending data
      doTestClearCase(v, true);

      spsswriter.addData("HData1");

      spsswriter.addData("HData2");

      // Two values already written start a case, so a full ten-value case no longer fits.
      doTestClearCase(v, false);

      spsswriter.clearCase(); // clear incomplete row
      doTestClearCase(v, true); //all complete

      // Ten single values complete one case, leaving nothing pending for the next addCase.
      this.writeData(row, 0, row.length); // write a complete row

      doTestClearCase(v, true); //no change
    }

    /**
     * Try to clear a case.
     *
     * @param v to add.
     * @param success indicates whether this test must be success or not.
     */
    private void doTestClearCase(Vector v, boolean success) throws
        IOException {
      boolean clear = true;
      try {
        spsswriter.addCase(v);
      }
      catch (SPSSFormatException ex) {
        clear = false;
      }
      Assert.assertEquals(success, clear);
    }

  /**
    * Runs tests to clear a dictionary.
    *
    * @throws IOException
    */
   public void testClearDictionary() throws IOException {
     int size = 0;
     //empty dictionary
     doTestClearDictionary(size, true);
     spsswriter.addStringVar("V1", 8, "labeltext1");
     spsswriter.addStringVar("V1", 8, "labeltext2");
     size = 2;
     doTestClearDictionary(size, true);
     size = 0;
     //empty
     doTestClearDictionary(size, true);
     spsswriter.addStringVar("V1", 8, "labeltext3");
     spsswriter.addStringVar("V1", 8, "labeltext4");
     spsswriter.addStringVar("V1", 300, "labeltext5");
     // Case size counts variables, and the width-300 string counts as one, giving 3.
     size = 3;
     doTestClearDictionary(size, true);
     spsswriter.addStringVar("V1", 8, "labeltext3");
     spsswriter.writeDictionary(); //and the dictionary will be written
     spsswriter.addData("HData");
     // One variable added since the last clear. Once data is written, clearDictionary returns
     // false.
     size = 1;
     doTestClearDictionary(size, false); // the dictionary cannot be cleared after data was added
   }

   /**
    * Try to clear a dictionary.
    *
    * @param size the expected case size before clearing.
    * @param success indicates whether this test must be success or not.
    */
   private void doTestClearDictionary(int size, boolean success){
     Assert.assertEquals(size, spsswriter.getCaseSize());
     boolean b = spsswriter.clearDictionary();
     Assert.assertEquals(success, b);
     // Size is checked to be 0 only when clearing succeeded.
     if(b)
       Assert.assertEquals(spsswriter.getCaseSize(), 0);
   }

   /**
    * Test to close the writer.
    *
    * @throws IOException
    */
   public void testClose() throws IOException {
     // Closed before use, so writing the dictionary or the case below is expected to throw
     // IOException.
     spsswriter.close();
     //close/clear writer
     boolean success = true;
     try{
       Object[] row = createTestVariables();
       spsswriter.writeDictionary();
       Vector v = getVector(row);
       spsswriter.addCase(v);
     }
     catch(IOException ex){
       success = false;
     }

     Assert.assertEquals(false, success);

     //close for several situations
     //test correct closing
     this.doTestClose(-1, null, true);
     //test too long string data
     this.doTestClose(0, "H2", true);
     // Variable 0 is a string of width 8, so "D12345678" is one character too long and close
     // reports false, while "H2" fits.
     this.doTestClose(0, "D12345678", false);
     //test too complex data
     this.doTestClose(0, new Double(2.66), true);
     // This Double goes into string variable 0 of width 8. As text, 2.66 is 4 characters and
     // 2.5665555 is 9, so only the second is cut and makes close return false.
     this.doTestClose(0, new Double(2.5665555), false);

   }

   private void doTestClose(int changePosition, Object changeVal, boolean success) throws
       IOException {
     // Each run gets a new writer on the same stream; the previous one is closed first.
     this.openWriter();
     Object[] row = createTestVariables();
     spsswriter.writeDictionary();
     // With -1 no case is added, so close only has the dictionary to finish and returns true.
     if(changePosition >= 0){
       row[changePosition] = changeVal;
       spsswriter.addCase(getVector(row));
     }
     // close returns false when a value had to be cut.
     Assert.assertEquals(success, spsswriter.close());
   }

   /**
    * Runs several tests for cutted cases.
    *
    * @throws IOException
    */
   public void testGetCuttedCases() throws IOException {
     // The writer from setUp is closed because each run opens its own.
     spsswriter.close();
     Object[] changedItemsO = new Object[0];
     int numberCorrectItems = 3;
     //test 3 cases with no cutted rows
     doGetCuttedCases(numberCorrectItems, null, null, null);
     //test correct cases and 1 changed case
     int[] changedItemsPosition = new int[]{0};
     changedItemsO = new Object[]{"H2"};
     // Four correct cases plus a changed one that still fits width 8, so nothing is reported as
     // cut.
     doGetCuttedCases(numberCorrectItems+1, changedItemsPosition, changedItemsO, null);
     changedItemsO = new Object[]{"D12345678"};
     int[] cuttedCases = new int[]{numberCorrectItems};
     // Cut cases are reported by zero-based position: three correct cases fill 0 to 2, so the
     // changed one is 3.
     doGetCuttedCases(numberCorrectItems, changedItemsPosition, changedItemsO, cuttedCases);
     //test 3 cases 1 double to write will be cutted
     changedItemsO = new Object[]{new Double(2.66)};
     doGetCuttedCases(numberCorrectItems, changedItemsPosition, changedItemsO, null);
     changedItemsO = new Object[]{new Double(2.5665555)};
     doGetCuttedCases(numberCorrectItems, changedItemsPosition, changedItemsO, cuttedCases);
     //test multiple cases where some are cutted
     cuttedCases = new int[]{2, 5};
     changedItemsPosition = new int[]{0, 1, 2, 3};
     changedItemsO = new Object[]{"HGFRTZUIZ", "H2", "AS", "HGTZUIOJH"};
     // Each changed item is its own case after the two correct ones, so these cases are numbered 2
     // to 5. Case 2 puts 9 characters into width-8 variable 0 and case 5 puts 9 into width-1
     // variable 3; cases 3 and 4 fit, giving {2, 5}.
     doGetCuttedCases(2, changedItemsPosition, changedItemsO, cuttedCases);
   }

   /**
    * Test for cutted cases. Cutted cases will be checked by getCuttedCases().
    *
    * @param numberCorrectItems before the incorrect items.
    * @param changedItemsPosition position of the incorrect items.
    * @param changedItemsO values of the incorrect items.
    * @param cuttedCases corresponding to the positions.
    */
   private void doGetCuttedCases(int numberCorrectItems, int[] changedItemsPosition,
                                 Object[] changedItemsO, int[] cuttedCases) throws
       IOException {
     this.openWriter();
     //add the variables
     Object[] row = createTestVariables();
     spsswriter.writeDictionary();
     Vector v = getVector(row);
     //add correct cases
     for (int i = 0; i < numberCorrectItems; i++) {
       spsswriter.addCase(v);
     }
     //add incorrect items
     if(changedItemsPosition != null){
       for (int i = 0; i < changedItemsPosition.length; i++) {
         Vector v2 = this.getVector(row);
         v2.set(changedItemsPosition[i], changedItemsO[i]);
         spsswriter.addCase(v2);
       }
     }
     //close and get cutted
     spsswriter.close();
     // Read after close; it holds the zero-based numbers of the cut cases, in order.
     Integer[] cuttedC = spsswriter.getCuttedCases();
     //compare length
     int countThemShould = cuttedCases == null?0:cuttedCases.length;
     Assert.assertEquals(countThemShould, cuttedC.length);
     if(countThemShould == cuttedC.length){
       //compare cutted items
       for (int i = 0; i < cuttedC.length; i++) {
       Assert.assertEquals(cuttedCases[i], cuttedC[i].intValue());
       }
     }
   }

   /**
    * Runs several tests to set outputstreams.
    *
    * @throws IOException
    */
   public void testSetOutputStream() throws IOException {
     ByteArrayOutputStream  b = new ByteArrayOutputStream();
     // setOutputStream is refused while the writer is open and accepted once it is closed. After
     // that the writer takes variables and a dictionary again.
     this.doSetOutputStream(b, false);
     spsswriter.close();
     this.doSetOutputStream(b, true);
     this.createTestVariables();
     spsswriter.writeDictionary();
     // Refused again once a dictionary was written.
     this.doSetOutputStream(b, false);
     spsswriter.close();
     this.doSetOutputStream(b, true);
     spsswriter.close();
     // null is refused even on a closed writer.
     this.doSetOutputStream(null, false);


   }

   /**
    * Try to set an outputstream to the internal writer.
    *
    * @param o the stream to set.
    * @param success indicates whether this test must be success or not.
    */
   private void doSetOutputStream(OutputStream o, boolean success)throws
       IOException {
     Assert.assertEquals(success, spsswriter.setOutputStream(o));
   }

   /**
    * Runs tests to set value labels.
    *
    * @throws IOException
    */
   public void testSetValueLabels() throws IOException {
     String[] dataS1a = new String[] {
         "h", "hj", "JH"};

     double[] doubleValues = new double[] {
         -3, 2.5, 5.78};

     int stringIndeS1a = spsswriter.addStringVar("V1", 8, "labeltext1", dataS1a);
     int stringIndeS1b = spsswriter.addStringVar("V1", 8, "labeltext2", dataS1a);
     int stringIndeS1c = spsswriter.addStringVar("V1", 8, "labeltext3", dataS1a);
     int stringIndexS1d = spsswriter.addStringVar("V1", 8, "labeltext4", dataS1a);
     int stringIndexS2 = spsswriter.addStringVar("V1", 12, "labeltext5");
     int doubleIndexS1 = spsswriter.addNumericVar("V1", 8, 2, "labeltext1", doubleValues);
     int doubleIndexS2 = spsswriter.addNumericVar("V1", 8, 2, "labeltext2", doubleValues);
     int doubleIndexS3 = spsswriter.addNumericVar("V1", 8, 2, "labeltext3", doubleValues);
     int doubleIndexS4 = spsswriter.addNumericVar("V1", 8, 2, "labeltext4", doubleValues);
     // The index is not kept, but this call still takes index 9, so the next two variables get 10
     // and 11. Indices run 0 to 11 in all, so index 20 used below does not exist.
     spsswriter.addNumericVar("V1", 12, 2, "labeltext5",
                              doubleValues);
     int doubleIndexS6 = spsswriter.addNumericVar("V1", 8, 2, "labeltext11", doubleValues);

     int stringIndexS6 = spsswriter.addStringVar("V1", 8, "labeltext12", dataS1a);

     //correct labels
     Hashtable values = new Hashtable();
     // For width-8 string variables this table is accepted even with too long keys or labels
     // added; the width-12 variable rejects it.
     values.put("h", "Hunde und \u00c4hnliches");
     values.put("k", "Katzen und Hasen");
     values.put("v", "FischAA");
     values.put("m", "M\u00e4use");

     // Copies values, so each variant differs from it by one entry.
     Hashtable values2 = new Hashtable(values);
     values2.put("s", "Schafe");

     //too high character length
     Hashtable values3 = new Hashtable(values);
     values3.put("s",
                 "SchafeV23456789Z123456789Z123456789D" +
                 "123456789V123456789F123456789S");

     //key too long
     Hashtable values4 = new Hashtable(values);
     // A key of 9 characters for a width-8 variable, accepted below.
     values4.put("s23456789", "Schafe");

     //double key in a string label table
     Hashtable values4b = new Hashtable(values);
     // A Double key in a table for a string variable is still accepted.
     values4b.put(new Double(1), "Schafe");

     //double labels
     Hashtable values5 = new Hashtable();
     values5.put(new Double(2), "Hunde");
     values5.put(new Double(2.5), "Katzen");
     values5.put(new Double(3), "M\u00e4use");
     Hashtable values5b = new Hashtable(values5);
     // Replaces the label for 2.5 in the copy only.
     values5b.put(new Double(2.5), "Schafe");

     //too high character length for numeric labels
     //does not throw an exception to the outside
     Hashtable values6 = new Hashtable(values5);
     values6.put(new Double(2.5),
                 "SchafeV23456789Z123456789Z123456789D1" +
                 "23456789V123456789F123456789S");

     //strings as labels
     Hashtable values7 = new Hashtable(values5);
     // A non-numeric string key makes a numeric variable reject the table, while the numeric
     // string "4.9" below is accepted.
     values7.put("FF", "Schafe");

     //numeric value given as a string key
     Hashtable values8 = new Hashtable(values5);
     values8.put("4.9", "Schafe");

     // setValueLabels(int index, Hashtable values)
     this.doTestSetValueLabels(stringIndeS1a, values2, true);
     //empty table
     this.doTestSetValueLabels(stringIndeS1a, new Hashtable(), true);
     //overwrite
     this.doTestSetValueLabels(stringIndeS1b, values2, true);
     this.doTestSetValueLabels(stringIndeS1c, values, true);
     //labels when the dictionary is not written
     this.doTestSetValueLabels(stringIndeS1a, values, true);
     this.doTestSetValueLabels(stringIndexS6, values, true);
     //character length too high
     this.doTestSetValueLabels(stringIndexS1d, values3, true);
     //too high key length
     this.doTestSetValueLabels(stringIndeS1c, values4, true);
     //string labeling for a string variable of width 12
     this.doTestSetValueLabels(stringIndexS2, values2, false);
     //null table
     this.doTestSetValueLabels(stringIndeS1a, null, true);
     //double values as key
     this.doTestSetValueLabels(stringIndeS1a, values4b, true);
     this.doTestSetValueLabels(doubleIndexS1, values5, true);
     this.doTestSetValueLabels(doubleIndexS6, values5, true);
     //overwritten label
     this.doTestSetValueLabels(doubleIndexS2, values5b, true);
     //too high label length for numeric
     this.doTestSetValueLabels(doubleIndexS3, values6, true);
     //labeling of a numeric variable through a string value
     this.doTestSetValueLabels(doubleIndexS4, values7, false);
     //double value as a string key
     this.doTestSetValueLabels(doubleIndexS4, values8, true);
     //variable index does not exist
     this.doTestSetValueLabels(20, values, false);

     //write dictionary
     spsswriter.writeDictionary();
   }

   /**
    * Try to set a value label table to the specific variable.
    *
    * @param index of the variable.
    * @param values to write.
    * @param success indicates whether this test must be success or not.
    */
   private void doTestSetValueLabels(int index, Hashtable values,
                                     boolean success){
     boolean done = spsswriter.setValueLabels(index, values);
     Assert.assertEquals(success, done);
   }

   /**
    * Test to write the dictionary.
    *
    * @throws IOException
    */
   public void testWriteDictionary() throws IOException {
     this.createTestVariables();
     int variables = 1;
     int data = 2;
     // A dictionary must only be written once.
     spsswriter.writeDictionary();
     // After the dictionary is written, variables are refused and data accepted; before it, the
     // reverse.
     this.doTestWriteDictionary(variables, false);
     this.doTestWriteDictionary(data, true);
     //create a new writer!
     this.openWriter();
     // The new writer has no dictionary yet, so it takes variables again.
     this.doTestWriteDictionary(variables, true);
     this.doTestWriteDictionary(data, false);
     //write the dictionary
     spsswriter.writeDictionary();
     this.doTestWriteDictionary(data, true);
   }

   /**
    * Adds variables or data to the writer. This depends on the adding parameter.
    *
    * @param adding defines what should be added. 1 is variables, others adds data.
    * @param success shows whether adding is expected to be successful.
    */
   private void doTestWriteDictionary(int adding, boolean success){
     if(adding == 1){
       // -1 signals a refused variable; refused data shows as IOException.
       int indIndex = spsswriter.addStringVar("V1", 8, "labeltext1");
       Assert.assertEquals(indIndex > -1, success);
     }
     else{
       boolean added = true;
       try{
         spsswriter.addData("HData");
       }
       catch(IOException ex){
         added = false;
       }
       Assert.assertEquals(success, added);
     }
   }
}
