/*
 * Tests regular expressions taken from SPSSModel, MultipleAnswerSet and Variable against tables of
 * input and expected output. Each helper upper-cases its input first. It then either checks for a
 * whole-string match, or applies the same small rewrite that a match would trigger and compares
 * the result. The rewrites are prepending V, dropping the first or last character, deleting
 * matched characters, or cutting off trailing digits. The constructor copies the patterns into
 * fields once, and setUp and tearDown only defer to TestCase.
 */
package de.dalvorio.test;

import de.dalvorio.spss.MultipleAnswerSet;
import de.dalvorio.spss.SPSSModel;
import de.dalvorio.spss.Variable;

import java.util.regex.Pattern;

import junit.framework.TestCase;

public class PatternTest extends TestCase {
    private Pattern              shortVarnamePattern;

    private Pattern              longVarnamePattern;

    private Pattern              setNamePattern;

    private Pattern              beginNumPattern;

    private Pattern              removeBeginPattern;

    private Pattern              removeEndPattern;

    private Pattern              specialCharPattern;

    private Pattern              keywordPattern;

    private Pattern              noNumPattern;

    private Pattern              endNumPattern;

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * The patterns are static members of the classes under test, and assigning them here lets
     * every helper use the same compiled instances.
     */
    public PatternTest(String name) {
        super(name);
        shortVarnamePattern = SPSSModel.SHORT_VARNAME_PATTERN;
        longVarnamePattern = SPSSModel.LONG_VARNAME_PATTERN;
        setNamePattern = MultipleAnswerSet.SET_NAME_PATTERN;
        beginNumPattern = Variable.BEGIN_NUMBER_PATTERN;
        removeBeginPattern = Variable.REMOVE_BEGIN_PATTERN;
        removeEndPattern = Variable.REMOVE_END_PATTERN;
        specialCharPattern = Variable.SPECIAL_CHAR_PATTERN;
        keywordPattern = Variable.KEYWORD_PATTERN;
        noNumPattern = SPSSModel.NO_NUM_PATTERN;
        endNumPattern = SPSSModel.END_NUM_PATTERN;
    }

    public void testVBeginPattern() {
        doTestBeginNumPattern("jgdhfs", "jgdhfs");
        doTestBeginNumPattern("5ghhghg", "Vghhghg");
        doTestBeginNumPattern("5", "V");
        doTestBeginNumPattern("v", "v");
        doTestBeginNumPattern("x3x4", "x3x4");
        doTestBeginNumPattern("55cc", "V5cc");
    }

    /**
     * A whole-name match swaps only the first character for V. So 5GHHGHG becomes VGHHGHG, and
     * 55CC becomes V5CC with just its first digit replaced. Names that do not match come back
     * unchanged.
     */
    private void doTestBeginNumPattern(String input, String expected) {
        String shortname = input.toUpperCase();
        if (beginNumPattern.matcher(shortname).matches()) {
            shortname = shortname.substring(1);
            shortname = "V" + shortname;
        }
        assertEquals(expected.toUpperCase(), shortname);
    }

    public void testRBeginPattern() {
        doTestRBeginPattern("_jgdhfs", "jgdhfs");
        doTestRBeginPattern("GG", "GG");
        doTestRBeginPattern("$5gg", "5gg");
        doTestRBeginPattern("@hd", "@hd");
        doTestRBeginPattern("#x3x4", "x3x4");
        doTestRBeginPattern("G#55cc", "G#55cc");
        doTestRBeginPattern(" G55cc", "G55cc");
    }

    /**
     * A whole-name match drops exactly one leading character, so _JGDHFS gives JGDHFS. The cases
     * show that @ at the front, or a # after the first position as in G#55CC, leaves the name
     * untouched.
     */
    private void doTestRBeginPattern(String input, String expected) {
        String shortname = input.toUpperCase();
        if (removeBeginPattern.matcher(shortname).matches()) {
            shortname = shortname.substring(1);
        }
        assertEquals(expected.toUpperCase(), shortname);
    }

    public void testREndPattern() {
        doTestREndPattern("jgdhfs_", "jgdhfs");
        doTestREndPattern("GG.", "GG");
        doTestREndPattern("G5gg ", "G5gg ");
        doTestREndPattern("@_hd", "@_hd");
        doTestREndPattern("x.3x4", "x.3x4");
        doTestREndPattern(".G55cc", ".G55cc");
        doTestREndPattern(".", "");
    }

    /**
     * This is the end-side twin of the leading-character check. A match strips only the last
     * character, so GG. gives GG and a lone . gives the empty string. G5GG with a trailing space
     * is kept whole.
     */
    private void doTestREndPattern(String input, String expected) {
        String shortname = input.toUpperCase();
        if (removeEndPattern.matcher(shortname).matches()) {
            shortname = shortname.substring(0, shortname.length() - 1);
        }
        assertEquals(expected.toUpperCase(), shortname);
    }

    public void testSCharPattern() {
        doTestSCharPattern("jgd!hfs_", "jgdhfs_");
        doTestSCharPattern("GG.", "GG.");
        doTestSCharPattern("G5 gg ", "G5gg");
        doTestSCharPattern("@_*hd", "@_hd");
        doTestSCharPattern("@_*?h?d", "@_hd");
        doTestSCharPattern("x.3(x4", "x.3x4");
        doTestSCharPattern("G55cc", "G55cc");
        doTestSCharPattern("%#", "#");
    }

    private void doTestSCharPattern(String input, String expected) {
        String shortname = input.toUpperCase();
        // replaceAll deletes every match anywhere in the name, not just at an edge. So @_*?H?D
        // shrinks to @_HD, and the spaces in G5 GG vanish.
        shortname = specialCharPattern.matcher(shortname).replaceAll("");
        assertEquals(expected.toUpperCase(), shortname);
    }

    public void testkeywordPattern() {
        doTestkeywordPattern("ALL", "VALL");
        doTestkeywordPattern("MALL", "MALL");
        doTestkeywordPattern("ALLALL", "ALLALL");
        doTestkeywordPattern("ALLM", "ALLM");
        doTestkeywordPattern("G5gg", "G5gg");
        doTestkeywordPattern("NE", "VNE");
    }

    /**
     * V is prepended only when the whole name matches. So ALL becomes VALL, while MALL, ALLALL and
     * ALLM, which merely contain ALL, stay as they are.
     */
    private void doTestkeywordPattern(String input, String expected) {
        String shortname = input.toUpperCase();
        if (keywordPattern.matcher(shortname).matches()) {
            shortname = "V" + shortname;
        }
        assertEquals(expected.toUpperCase(), shortname);
    }

    public void testEndNumPattern() {
        doTestendnumPattern("ALL234", "234");
        doTestendnumPattern("MALL_23", "23");
        doTestendnumPattern("ALL23ALL", "");
        doTestendnumPattern("12ALL3M", "");
        doTestendnumPattern("12ALL3M2", "2");
    }

    /**
     * This cuts off the trailing digits of a long name. The expected results need noNumPattern's
     * replacement to keep character positions: ALL234 becomes XXX234, the last X is at 2, and the
     * substring from 3 is 234. Expected is compared without upper-casing, since the results hold
     * only digits or nothing.
     */
    private void doTestendnumPattern(String input, String expected) {
        String shortname = "";
        String longname = input.toUpperCase();
        if (endNumPattern.matcher(longname).matches()) {
            String fillgaps = noNumPattern.matcher(longname).replaceAll("X");
            int pos = fillgaps.lastIndexOf("X");
            // When the final character is an X there are no trailing digits, and shortname stays
            // empty. With no X at all, pos is -1 and the whole name would be returned.
            if (pos < fillgaps.length() - 1)
                shortname = longname.substring(pos + 1);
        }
        assertEquals(expected, shortname);
    }

    public void testVarnamePattern() {
        doTestVarnamePattern("G5gg78", true);
        doTestVarnamePattern("G5gg78GG", true);
        // At nine characters, this is the only case the short pattern rejects while the long one
        // accepts. The eight-character G5GG78GG passes both.
        doTestVarnamePattern("G5gg78GGG", false, true);
        doTestVarnamePattern("5G5gg", false);
        doTestVarnamePattern("#G5gg", false);
        doTestVarnamePattern("_G5gg", false);
        doTestVarnamePattern("$G5gg", false);
        doTestVarnamePattern("+G5gg", false);
        doTestVarnamePattern("v5G5gg", true);
        doTestVarnamePattern("v#G5gg", true);
        doTestVarnamePattern("v_G5gg", true);
        doTestVarnamePattern("v$G5gg", true);
        doTestVarnamePattern("@5G5gg", true);
        doTestVarnamePattern("jgdhfs_", false);
        doTestVarnamePattern("GG.", false);
        doTestVarnamePattern("jgdhf_s", true);
        doTestVarnamePattern("G.G", true);
        doTestVarnamePattern("G5gg ", false);
        doTestVarnamePattern(" G5gg", false);
        doTestVarnamePattern("G5 gg ", false);
        doTestVarnamePattern("@_*hd", false);
        doTestVarnamePattern("x.3(x4", false);
        doTestVarnamePattern("%#", false);
        doTestVarnamePattern("@_hd", true);
        doTestVarnamePattern("x.3_x4", true);
        // not a keyword
        doTestVarnamePattern("vfg#kk", true);
        doTestVarnamePattern("vfg$kk", true);
        doTestVarnamePattern("vfgkk#", true);
    }

    /**
     * Most names are expected to behave alike under both patterns, so one flag serves for each.
     */
    private void doTestVarnamePattern(String input, boolean expected) {
        doTestVarnamePattern(input, expected, expected);
    }

    private void doTestVarnamePattern(String input, boolean expectedShort, boolean expectedLong) {
        String longname = input.toUpperCase();
        assertEquals(expectedShort, shortVarnamePattern.matcher(longname).matches());
        assertEquals(expectedLong, longVarnamePattern.matcher(longname).matches());
    }

    /**
     * Every accepted set name starts with $, and names without it, such as G5GG78, fail. After the
     * $, many names behave as they do as variable names: 5G5GG and GG. fail, while JGDHF_S and G.G
     * pass.
     */
    public void testSetNamePattern() {
        doTestSetNamePattern("G5gg78", false);
        doTestSetNamePattern("$G5gg78G", true);
        doTestSetNamePattern("$G5gg78GGG", true);
        doTestSetNamePattern("$5G5gg", false);
        doTestSetNamePattern("$#G5gg", false);
        doTestSetNamePattern("$_G5gg", false);
        doTestSetNamePattern("$+G5gg", false);
        doTestSetNamePattern("_G5gg", false);
        doTestSetNamePattern("+G5gg", false);
        doTestSetNamePattern("$v$G5gg", true);
        doTestSetNamePattern("$@5G5gg", true);
        doTestSetNamePattern("$jgdhfs_", false);
        doTestSetNamePattern("$GG.", false);
        doTestSetNamePattern("$jgdhf_s", true);
        doTestSetNamePattern("$G.G", true);
        doTestSetNamePattern("$G5gg ", false);
        doTestSetNamePattern("$ G5gg", false);
        doTestSetNamePattern("$G5 gg ", false);
        doTestSetNamePattern("$@_*hd", false);
        doTestSetNamePattern("$x.3(x4", false);
        doTestSetNamePattern("$%#", false);
        doTestSetNamePattern("$@_hd", true);
        doTestSetNamePattern("$x.3_x4", true);
        // not a keyword
        doTestSetNamePattern("$vfg#kk", true);
        doTestSetNamePattern("$vfg$kk", true);
        doTestSetNamePattern("$vfgkk#", true);
        // max 64 chars
        doTestSetNamePattern("$xxxxxxxx10xxxxxxxx20xxxxxxxx30xxxxxxxx40xxxxxxxx50xxxxxxxx60xxx", true);
        doTestSetNamePattern("$xxxxxxxx10xxxxxxxx20xxxxxxxx30xxxxxxxx40xxxxxxxx50xxxxxxxx60xxxx", false);
    }

    private void doTestSetNamePattern(String input, boolean expected) {
        String longname = input.toUpperCase();
        assertEquals(expected, setNamePattern.matcher(longname).matches());
    }
}
