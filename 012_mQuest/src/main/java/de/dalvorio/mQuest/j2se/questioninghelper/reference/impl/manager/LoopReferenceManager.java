/*
 * Handles references to loops in two forms: the text placeholder "$L" and the formula variable
 * "L<n>", where n is a loop id and the L is not directly preceded by "MCO".
 * AbstractFormulaExpressionManager finds the matches and passes each one, with a Matcher and a
 * StringBuffer, to the hooks here. Each hook either rewrites the match with appendReplacement or
 * appends nothing. Placeholders become the localized name of the element's loop. Variables become
 * "1" or "0" depending on whether the element sits in loop n, have their loop ids mapped between
 * internal and external ids, are checked against the question's loops, and can be turned into
 * prose.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractFormulaExpressionManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionProseTextGenerator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionReferenceCollector;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextLoopReferenceResolver;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextReferenceRemover;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class LoopReferenceManager extends AbstractFormulaExpressionManager implements
        ITextLoopReferenceResolver, ITextExpressionProseTextGenerator,
        ITextExpressionReferenceCollector, ITextReferenceRemover {

    private final static Logger LOGGER = Logger
            .getLogger(LoopReferenceManager.class);

    /**
     * Matches the literal two characters "$L". The same string is returned as the empty text
     * expression; as a Matcher replacement string its backslash also yields a literal "$L".
     */
    private final static String LOOP_REGEX = "\\$L";
    // L followed by digits, unless directly preceded by MCO
    public final static String FORMULA_REGEXP_LOOP = "(?<!MCO)L(\\d+)";
    /**
     * Capture group of FORMULA_REGEXP_LOOP that holds the loop id digits, e.g. "3" for "L3".
     * "MCOL3" does not match at all because of the lookbehind.
     */
    public final static Integer LOOP_GROUPIDX_ID = Integer.valueOf(1);

    protected Integer[] getFormulaGroupIndexes() {
        return new Integer[] { LOOP_GROUPIDX_ID };
    }

    @Override
    protected String getEmptyTextExpression(Matcher matcher) {
        return LoopReferenceManager.LOOP_REGEX;
    }

    @Override
    protected String getFormulaVarRegEx() {
        return LoopReferenceManager.FORMULA_REGEXP_LOOP;
    }

    @Override
    protected String getTextRegEx() {
        return LoopReferenceManager.LOOP_REGEX;
    }

    /**
     * Produces one reference of type 14 per "$L" match, carrying the id of the question that holds
     * the text. Without a question wrapper no reference is produced, so text outside a question
     * collects nothing.
     */
    protected List<Reference> createTextReferences(
            Map<Integer, String> groupValues, QuestionWrapper questWrapper) {
        List<Reference> refs = new Vector<Reference>();

        if (questWrapper != null) {
            refs.add(new Reference(14, null, questWrapper
                    .getId(), false));
        }

        return refs;
    }

    @Override
    protected void removeTextReference(Reference reference, StringBuffer sb,
            Matcher matcher, List<String> modified,
            QuestioningWrapper qningWrapper, Question question) {
        QuestionWrapper questionWrapper = new QuestionWrapper(qningWrapper,
                question);

        // Only the type-14 references built by createTextReferences are handled; for any other
        // reference nothing is appended for this match. A removed placeholder is recorded in
        // modified as a localized message naming the question.
        if (reference != null
                && reference.getType() == 14) {
            matcher.appendReplacement(sb, "");
            modified.add(this.bundleI18n.getString(
                    "PASTE_REM_CURRENT_LOOP_NAME_REF", questionWrapper
                            .getProseText()));
        }
    }

    @Override
    protected String isVar4PrintOutFormulaAllowed() {
        // Returns a message on every call, so a loop variable is rejected in any printout formula;
        // as in isVar4FormulaAllowed, a non-null result means rejected.
        return this.bundleI18n.getString("error_loop_in_printout_formula");
    }

    @Override
    protected String isVar4FormulaAllowed(String var, Question question,
            QuestioningWrapper qningWrapper,
            Hashtable<String, String> posMap, Hashtable<String, String> acls,
            boolean selfReferencePossible, Map<Integer, String> groupHash) {
        // check whether loopID matches with one of the
        // loops this question is bound to
        String sLoopId = groupHash.get(LOOP_GROUPIDX_ID);
        boolean foundLoop = false;
        try {
            int loopId = Integer.parseInt(sLoopId);

            // A known loop id with no question counts as found at once. Otherwise the loop must be
            // attached to some element on one of the paths that getPathOfElement returns for the
            // question.
            Loop loop2 = qningWrapper.getLoop(loopId);
            if (loop2 != null && question == null) {
                foundLoop = true;
            } else {
                for (Iterator<List<QuestionnaireElement>> iterator = qningWrapper
                        .getPathOfElement(new QuestionnaireElement(question),
                                false).iterator(); iterator.hasNext();) {
                    List<QuestionnaireElement> listOfLists = iterator.next();
                    for (QuestionnaireElement elem : listOfLists) {
                        for (Loop loop : elem.getLoop()) {
                            if (loop.getId() == loopId) {
                                foundLoop = true;
                                // break leaves only the innermost loop, so later elements are
                                // still scanned, but foundLoop never goes back to false.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException nfe) {
            // An id too long for int, e.g. from "L99999999999", ends here and is reported as
            // loop_not_found.
            LOGGER.warn("Cannot parse LoopID-String: " + nfe);
        }

        // Loop found?
        if (!foundLoop) {
            // Null means the variable is allowed; a non-null string is the error message to show.
            return this.bundleI18n.getString("loop_not_found");
        }
        return null;
    }

    @Override
    protected void replaceIdInFormulaVar(
            Hashtable<String, String> questionIdMap,
            Hashtable<String, Hashtable<String, String>> answerIdMap,
            boolean externToIntern, boolean includeLoopVarIds, StringBuffer sb,
            Matcher matcher) {
        // With includeLoopVarIds false nothing is appended, so the original "L<n>" stays in the
        // formula. Otherwise the id is mapped in the requested direction through the question id
        // map, e.g. "L3" becomes "L7" if the map gives 7 for 3.
        if (includeLoopVarIds) {
            int loopId = Integer.parseInt(matcher
                    .group(LOOP_GROUPIDX_ID.intValue()));
            int replacement = -1;
            if (externToIntern) {
                replacement = QuestioningXMLHelper
                        .getIntern4ExternId(questionIdMap, loopId);
            } else {
                replacement = QuestioningXMLHelper.getExtern4InternId(
                        questionIdMap, loopId);
            }
            matcher.appendReplacement(sb, Matcher
                    .quoteReplacement("L" + String.valueOf(replacement)));
        }
    }

    @Override
    protected List<Reference> createFormulaReferences(
            Map<Integer, String> groupingMap, QuestionWrapper questionWrapper,
            boolean isCondition, boolean isSelfReferenceAllowed) {
        List<Reference> refs = new Vector<Reference>();

        int questId = -1;
        if (questionWrapper != null) {
            questId = questionWrapper.getId();
        }
        int type = -1;
        // Condition formulas get reference type 26 and all other formulas type 12. The referenced
        // object is the loop id string, e.g. "3" for L3, and the owner id is -1 when there is no
        // question wrapper.
        if (isCondition) {
            type = 26;
        } else {
            type = 12;
        }
        refs.add(new Reference(type, groupingMap.get(LOOP_GROUPIDX_ID),
                questId, isSelfReferenceAllowed));

        return refs;
    }

    @Override
    protected void resolveLoopTextReference(Question question, String lang,
            LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb, Matcher matcher) {
        if (question != null) {
            // The element's id is looked up as a new id in the loop memory. When a loop is found,
            // "$L" becomes its name in lang, quoted so that $ or \ in the name stay literal.
            // Without a loop the placeholder is deleted, and with a null question nothing is
            // appended.
            Loop loop = loopQuestIdMemory.getLoop4NewQuestId(question.getId());
            if (loop != null) {
                String loopText = I18NXMLHelper.getStringOutofI18NText(loop
                        .getI18Ntext(), lang);
                matcher.appendReplacement(sb, Matcher
                        .quoteReplacement(loopText));

            } else {
                matcher.appendReplacement(sb, "");
            }
        }
    }

    @Override
    protected void resolveLoopTextReference(Chapter chapter, String lang,
            LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb, Matcher matcher) {
        if (chapter != null) {
            // Same as the question variant, keyed by the chapter's id.
            Loop loop = loopQuestIdMemory.getLoop4NewQuestId(chapter.getId());
            if (loop != null) {
                String loopText = I18NXMLHelper.getStringOutofI18NText(loop
                        .getI18Ntext(), lang);
                matcher.appendReplacement(sb, Matcher
                        .quoteReplacement(loopText));

            } else {
                matcher.appendReplacement(sb, "");
            }
        }
    }

    @Override
    protected void resolveLoopFormulaReference(Question question, String lang,
            LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb, Matcher matcher) {
        // A null question or chapter appends nothing, so the variable stays in the formula.
        if (question != null) {
            int elementId = question.getId();
            resolveLoopFormulaReference(loopQuestIdMemory, sb, matcher,
                    elementId);
        }
    }

    @Override
    protected void resolveLoopFormulaReference(Chapter chapter, String lang,
            LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb, Matcher matcher) {
        if (chapter != null) {
            int elementId = chapter.getId();
            resolveLoopFormulaReference(loopQuestIdMemory, sb, matcher,
                    elementId);
        }
    }

    private void resolveLoopFormulaReference(
            LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb,
            Matcher matcher, int elementId) {
        // Turns the variable into a constant: "1" when the element's loop id equals n, else "0".
        // For an element in loop 4, "L4 & L5" becomes "1 & 0".
        int loopId = loopQuestIdMemory.getLoopId4NewQuestId(elementId);
        int loopIdOfExpression = Integer.parseInt(matcher
                .group(LOOP_GROUPIDX_ID.intValue()));
        String result;
        if (loopId == loopIdOfExpression) {
            result = "1";
        } else {
            result = "0";
        }

        matcher.appendReplacement(sb, Matcher.quoteReplacement(result));
    }

    @Override
    protected void replaceFormulaVarWithProseText(
            QuestioningWrapper qningWrapper, int langId, boolean doNegate,
            boolean shortProseText, StringBuffer sb, Matcher matcher) {
        String replacement = "";
        // get loop by its id
        Loop loop = qningWrapper.getLoop(Integer.parseInt(matcher
                .group(LOOP_GROUPIDX_ID.intValue())));
        // Short form is the loop name, prefixed by the NOT prose text and a space when negated.
        // Long form fills the bundle text "current_loop_op_name" with the quoted name, the
        // variable name suffix in brackets, and the prose of EQUAL or, when negated, its opposite.
        if (shortProseText) {
            I18Ntext loopText = loop.getI18Ntext().get(langId);
            if (doNegate) {
                replacement = BooleanFormulaOperator.NOT.getProseText()
                        + " ";
            }
            replacement += loopText.getContent();
        } else {
            BooleanFormulaOperator op = BooleanFormulaOperator.EQUAL;
            if (doNegate) {
                op = op.getOpposite();
            }
            String loopName = "\""
                    + loop.getI18Ntext().get(langId)
                            .getContent() + "\"";
            replacement = this.getBundle4ProsaGeneration().getString(
                    "current_loop_op_name",
                    loopName,
                    "[" + loop.getVarnamesuffix() + "]",
                    op.
                            getProseText());
        }
        matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
    }
    
    @Override
    protected String getProseText4FormulaPart(Map<Integer,String> groupMap,BooleanFormulaOperator op,Object formulaConst,QuestioningWrapper qningWrapper, int langId, boolean shortProseText)
    {
        // Returns null; loop variables supply no prose for formula parts through this hook.
        return null;
    }

    @Override
    protected void replaceTextWithProseText(QuestioningWrapper qningWrapper,
            Question question, int langId, boolean shortProseText,
            StringBuffer sb, Matcher matcher) {

        // Every "$L" becomes the same bundle word in angle brackets, whatever the question or
        // langId. quoteReplacement keeps any $ or \ in it literal.
        String loopString = this.getBundle4ProsaGeneration().getString(
                "reference_loop");
        matcher.appendReplacement(sb, Matcher.quoteReplacement("<"
                + loopString + ">"));
    }
    
    @Override
    protected String getTextvar4printoutFormula(Map<Integer,String> groupingMap,QuestioningWrapper qningWrapper)
    {
        // Returns null for loop variables.
        return null;
    }

    /**
     * Convenience method - checks whether a loop variable "Lx" for the loop
     * with the given loopId appears in the given formula.
     * 
     * @param loopId
     * @param formula
     */
    public static boolean hasFormulaReference2Loop(int loopId, String formula) {
        // A null formula counts as no reference. The pattern is compiled on each call, and "MCOL3"
        // is not seen as a reference to loop 3. An id too large for int throws
        // NumberFormatException.
        if (formula == null) {
            return false;
        }
        Pattern pf = Pattern.compile(LoopReferenceManager.FORMULA_REGEXP_LOOP);
        Matcher mf = pf.matcher(formula);

        while (mf.find()) {
            if (mf.group(1) != null) {
                if (Integer.parseInt(mf.group(1)) == loopId) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String replaceIdsInLoopPrefix(int loopId,
            Hashtable<String, String> questionIdMap) {
        // Maps the loop id from internal to external and wraps it as a loop-qualified question
        // prefix, e.g. loop 3 mapped to 8 gives "L8Q". PhotoReferenceManager uses this prefix to
        // rebuild photo references.
        int replacement = QuestioningXMLHelper.getExtern4InternId(
                questionIdMap, loopId);
        return "L" + replacement + "Q";
    }

    @Override
    public String resolveLoopTextReferences(Question question, String text,
            String lang, LoopQuestIDMemory loopQuestIdMemory) {
        return super.resolveLoopTextReferences(question, text, lang,
                loopQuestIdMemory);
    }

    @Override
    public String resolveLoopTextReferences(Chapter chapter, String text,
            String lang, LoopQuestIDMemory loopQuestIdMemory) {
        return super.resolveLoopTextReferences(chapter, text, lang,
                loopQuestIdMemory);
    }

    public static boolean hasTextReference(String text) {
        if (text == null) {
            return false;
        }

        // True for any "$L" in the text, including where it starts a longer word such as "$LABEL".
        // Null text gives false.
        Pattern pf = Pattern.compile(LoopReferenceManager.LOOP_REGEX);
        Matcher mf = pf.matcher(text);
        if (mf.find()) {
            return true;
        }

        return false;
    }

}
