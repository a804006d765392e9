/*
 * Runs selected SPSSFormatWriterTest methods so that each one writes its output to its own .sav
 * file on disk. suite creates one instance per named test method and gives each a numbered file
 * name built from a prefix. main runs that suite, taking the prefix from its first argument.
 */
package de.dalvorio.test;

import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class SPSSCreateFileManualTest extends SPSSFormatWriterTest {

    private static final String fileExt = ".sav";
    private String              filename = null;

    /**
     * For prefix out and cnt 3 this returns out3.sav.
     */
    private static String getNextFilename(String prefix, int cnt) {
        return prefix + String.valueOf(cnt) + fileExt;
    }

    /**
     * testcnt starts at 0 and each later add pre-increments it. So the eight tests write
     * prefix0.sav through prefix7.sav, and no two share a file.
     */
    public static Test suite(String prefix) {
        int testcnt = 0;
        TestSuite ts = new TestSuite();
        ts.addTest(new SPSSCreateFileManualTest("testAddStringVarStringintStringintStringArray",
                getNextFilename(prefix, testcnt)));
        ts.addTest(new SPSSCreateFileManualTest("testAddNumericVarStringintintStringintdoubleArray",
                getNextFilename(prefix, ++testcnt)));
        ts.addTest(new SPSSCreateFileManualTest("testSetValueLabels", getNextFilename(prefix, ++testcnt)));
        ts.addTest(new SPSSCreateFileManualTest("testAddDatadouble", getNextFilename(prefix, ++testcnt)));
        ts.addTest(new SPSSCreateFileManualTest("testAddDataint", getNextFilename(prefix, ++testcnt)));
        ts.addTest(new SPSSCreateFileManualTest("testAddDataString", getNextFilename(prefix, ++testcnt)));
        ts.addTest(new SPSSCreateFileManualTest("testAddCase", getNextFilename(prefix, ++testcnt)));
        ts.addTest(new SPSSCreateFileManualTest("testAddSet", getNextFilename(prefix, ++testcnt)));
        return ts;
    }

    protected void setUp() throws Exception {
        try {
            // The file stream is set before super.setUp runs. FileOutputStream creates or
            // truncates the file, and a failure to open it is rethrown so the test errors out.
            setOutputStream(new FileOutputStream(this.filename));
        } catch (IOException e) {
            throw e;
        }
        super.setUp();
    }

    /**
     * This leaves filename null, so setUp would fail when it builds the FileOutputStream. suite
     * therefore uses the two-argument constructor.
     */
    public SPSSCreateFileManualTest(String name) {
        super(name);
    }

    public SPSSCreateFileManualTest(String testname, String filename) {
        super(testname);
        this.filename = filename;
    }

    public static void main(String[] args) {
        // Nothing runs without an argument, because the prefix is needed to name the output files.
        if (args != null && args.length > 0) {
            TestRunner.run(suite(args[0]));
        }
    }
}
