/*
 * Turns a questionnaire's branching, validation and precondition data into readable report text.
 * The constructor records once whether the question has a chapter-overview chapter, and that flag
 * later picks the wording for a jump to the end. getText4Condition passes the formula through
 * enhanceFormula (id replacement, optional simplification, optional prose), chooses a sentence
 * pattern from the condition type and from whether the raw formula resolves to zero, then appends
 * the jump text from getGotoQuestProseText. getFormula4Precondition works on its own, building a
 * formula string from a Precondition's Or/And structure.
 */
package de.dalvorio.mQuest.questCore.export;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.ExtendedJEPUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuestVarReferenceManager;
import de.dalvorio.mQuest.jaxb.questioning.And;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Or;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questiontype;
import de.dalvorio.mQuest.mese.types.ConditionsType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import org.apache.commons.lang.StringEscapeUtils;

public class ConditionEnhancer {
   
    /**
     * Every report phrase below comes from this bundle, looked up by key.
     */
    private static final ICXResourceBundleEnum REPORT_BUNDLE = CXResourceBundleEnumCore.questReportExportI18N;
    
    private QuestioningWrapper qningWrapper;
    
    private Question question;
    
    /**
     * Set only in the constructor: true when the question has a chapter from
     * getChapterOverviewChapterOrNull; for jump target -2 it selects "goto_chapterend" instead of
     * "goto_end".
     */
    private boolean isAParentNavigable;
    
    private boolean showQuestionNumbers;
    
    /**
     * A null question is accepted and leaves isAParentNavigable false; qningWrapper is not checked
     * here, only in enhanceFormula.
     */
    public ConditionEnhancer(QuestioningWrapper qningWrapper, Question question, boolean showQuestionNumbers) {
        this.qningWrapper = qningWrapper;
        this.question = question;
        this.showQuestionNumbers = showQuestionNumbers;
        
        isAParentNavigable = false;
        if(question != null) {
            Chapter parentNavigableChapter = new QuestionWrapper(qningWrapper, question).getChapterOverviewChapterOrNull();
            if(parentNavigableChapter != null) {
                isAParentNavigable = true;
            }
        }
    }
    
    /**
     * Ids are replaced first, so simplification and prose generation both see external ids; either
     * proseText or shortProseText turns on prose, and shortProseText is also passed to
     * getInstance.
     */
    public String enhanceFormula(String formula, int langID, boolean simplify, boolean proseText, boolean shortProseText) {
        if(qningWrapper == null) {
            throw new IllegalArgumentException("ConditionEnhancer.enhanceFormula");
        }
        
        //Replaces internal question/answer ids with readable ids
        String formulaWithExternIDs = ExpressionHelper.replaceIdsInFormula(qningWrapper.getIdMap(), qningWrapper.getAnswIdMap(), false, formula, false);
        
        ExtendedJEPUtil jep = ExtendedJEPUtil.getInstance(qningWrapper, langID, shortProseText);
        if(simplify) {
            formulaWithExternIDs = jep.simplifyFormula(formulaWithExternIDs);
        }
        
        if(proseText || shortProseText) {
            formulaWithExternIDs = jep.getProseText4Formula(formulaWithExternIDs, question, showQuestionNumbers);
        }
        
        return formulaWithExternIDs;
    }

    

    /**
     * Returns null, with no jump text, when the enhanced formula is null or empty; type strings
     * matching -1 and 1 are handled the same way, and unmatched types add only the jump text.
     */
    public String getText4Condition(String type, String formula, String valMsg, int internGotoQuest, int langID, boolean simplify, boolean generateProseText, boolean shortProseText) {
        
        StringBuffer sb = new StringBuffer();
        
        int condType = ConditionsType.matchType(type);
        int externQuestId = QuestioningXMLHelper.getExtern4InternId(qningWrapper.getIdMap(), internGotoQuest);
        String enhancedFormula4Report = enhanceFormula(formula, langID, simplify, generateProseText, shortProseText);
        if(StringUtil.isNullOrEmptyString(enhancedFormula4Report)) {
            return null;
        }
        
        // Resolved from the raw formula, not the enhanced one; it only matters whether it is
        // non-null and exactly 0.0, and null counts as non-zero in every case below.
        Double value = ExtendedJEPUtil.getInstance().resolveFormula(formula);
        switch(condType) {
            case -1:
            case 1:
                // Example: type 1, formula resolving to 0, target -1 gives only the "ask_not"
                // phrase, with no comma and an empty jump text.
                if(value != null && value.doubleValue() == 0.0) {
                    // The formula is equal to 0. Therefore, the generated description text is:
                    // Do not ask, otherwise ...
                    sb.append(REPORT_BUNDLE.getString("ask_not"));
                    if(internGotoQuest != -1) {
                        sb.append(", "); 
                    }
                } else {
                    if(!shortProseText) {
                        sb.append(REPORT_BUNDLE.getString("ask_only_if"));
                    }
                    sb.append(enhancedFormula4Report);
                    // With a jump target, the text continues with "otherwise" and then the jump
                    // text appended after the switch.
                    if(internGotoQuest != -1) {
                        sb.append(", ");  
                        sb.append(REPORT_BUNDLE.getString("otherwise"));
                    } 
                }
                break;
            case 2:
                // The condition sentence is skipped when the formula resolves to 0; the message,
                // if any, is still added in quotes and ends with "; ".
                if(value == null || value.doubleValue() != 0.0) {
                     sb.append(REPORT_BUNDLE.getString("condition"));
                    sb.append(enhancedFormula4Report);
                    sb.append(" ");
                    sb.append(REPORT_BUNDLE.getString("valnotmsg"));
                    sb.append(": ");
                } 
                if(!StringUtil.isNullOrEmptyString(valMsg)) {
                    sb.append("\"");
                    sb.append(valMsg);
                    sb.append("\"");
                    sb.append("; ");
                }
                break;
            case 3:
                // The reverse of case 2: the condition is printed only when the formula resolves
                // to 0 or does not resolve.
                if(value == null || value.doubleValue() == 0.0) {
                    sb.append(REPORT_BUNDLE.getString("condition"));
                    sb.append(enhancedFormula4Report);
                    sb.append(", ");
                }
                break;
        }
        
        //Add goto text
        sb.append(getGotoQuestProseText(internGotoQuest, externQuestId, showQuestionNumbers));
        
        return sb.toString();
    }
    
    /**
     * A positive external id is inserted, as question prose, into the "goto" pattern; -1 gives an
     * empty string, -3 and -2 give end-of-chapter or end phrases, and any other non-positive id
     * gives null.
     */
    private String getGotoQuestProseText(int internQuestId, int externQuestId, boolean showQuestionNumbers) {
        
        String questProseText = null;
        if(externQuestId > 0) {
            // The target is looked up by its internal id, while the external id is used as its
            // label in the prose.
            Question targetQuest = qningWrapper.getQuestion(internQuestId);
            questProseText = QuestVarReferenceManager.getProseText4Question(String.valueOf(externQuestId), targetQuest, showQuestionNumbers);
            questProseText = REPORT_BUNDLE.getString("goto", questProseText);
        } else {
            switch(externQuestId) {
                case -1: 
                    questProseText = ""; 
                    break;
                case -3: 
                    questProseText = REPORT_BUNDLE.getString("goto_endOfCurrentChapter");
                    break;
                case -2: 
                    //goto end
                    if(isAParentNavigable) {
                        questProseText = REPORT_BUNDLE.getString("goto_chapterend");
                    } else {
                        questProseText = REPORT_BUNDLE.getString("goto_end");
                    }
                break;
                default: 
                    questProseText = null;
                    break;
            }
            
        }
        return questProseText;
    }
    
    /**
     * Returns null for a null precondition and an empty string when it has no Or groups. Or groups
     * are joined by the OR sign and And terms inside a group by the AND sign, each with spaces and
     * no parentheses; for groups [A,B] and [C] the result is A AND B OR C.
     */
    public String getFormula4Precondition(Precondition precondition) {
        String conditionText = null;
        
        if(precondition != null) {
            StringBuffer formula = new StringBuffer();

            for (Or or : precondition.getOr()) {
                if(formula.length() != 0) {
                    formula.append(" ");
                    formula.append(BooleanFormulaOperator.OR.getSign());
                    formula.append(" ");
                }
                // Keeps the AND sign between terms only, never before the first term of a group.
                boolean appendAnd = false;
                for (And and : or.getAnd()) {
                    String operator = and.getOperator();
                    if(appendAnd) {
                        formula.append(" ");
                        formula.append(BooleanFormulaOperator.AND.getSign()) ;
                        formula.append(" ");
                    }
                    appendAnd = true;
                   
                    Question refQuestion = qningWrapper.getQuestion(and.getQuest());
                    // A missing referenced question becomes the localized deleted-object text with
                    // angle brackets removed; appendAnd is already set, so the next term still
                    // gets its separator.
                    if(refQuestion == null) {
                        String string = CXResourceBundleEnumCore.QuestCoreI18N.getString("deletedObject");
                        string = string.replaceAll("<", "").replaceAll(">", "");
                        formula.append(string);
                       continue;
                    }
                    Questiontype questionType = Questiontype.fromValue(refQuestion.getType());
                    
                    BooleanFormulaOperator booleanFormulaOp;
                    boolean additionalCategoryOperator = false;
                    // The coding operators map to EQUAL/NOTEQUAL, but the flag forces the explicit
                    // operator form below instead of the choice form.
                    if("codingequal".equals(operator)) {
                        booleanFormulaOp = BooleanFormulaOperator.EQUAL;
                        additionalCategoryOperator = true;
                    } else if("codingnotequal".equals(operator)) {
                        booleanFormulaOp = BooleanFormulaOperator.NOTEQUAL;
                        additionalCategoryOperator = true;
                    } else {
                        booleanFormulaOp = BooleanFormulaOperator.getOperatorByName(operator);
                    }
                    
                    // Escaped for Java string syntax; a value that Double.parseDouble rejects is
                    // put in double quotes and sets emptyAndValue, which keeps it out of the
                    // choice form.
                    String andValue = StringEscapeUtils.escapeJava(and.getValue());
                    boolean emptyAndValue = false;
                    
                    try {
                        Double.parseDouble(and.getValue());
                    } catch (NumberFormatException nfe) {
                        //Answer text, e.g. for MC question
                        andValue = "\"" + andValue + "\"";
                        emptyAndValue = true;
                    }
                    
                    //Generate readable operator
                    if(isQuestWithChoices(questionType) && !additionalCategoryOperator && !emptyAndValue
                            && (booleanFormulaOp == BooleanFormulaOperator.EQUAL || booleanFormulaOp == BooleanFormulaOperator.NOTEQUAL)) {
                        //If the reference question is a question with choices ("Auswahlfrage")
                        // and the operator is "equal" or "not_equal", 
                        // the formula should be generated like:
                        //   Q3.<choicename>   or   !Q3.<choicename> 
                        //instead of
                        //   Q3==<choicename>  or   Q3!=<choicename> 
                        if(booleanFormulaOp == BooleanFormulaOperator.NOTEQUAL) {
                            //Make prefix of operator
                            formula.append(BooleanFormulaOperator.NOT.getSign());
                        } 
                        // Choice form: Q3 with NOTEQUAL and value 2 becomes the NOT sign followed
                        // by "Q3.2".
                        formula.append("Q");
                        formula.append(and.getQuest());
                        formula.append(".");
                    } else {
                        //Else operator is simply printed out, e.g. Q3==<value>
                        formula.append("Q");
                        formula.append(and.getQuest());
                        formula.append(booleanFormulaOp.getSign());
                    }
                    
                    // For types with answers, a non-negative integer is appended as a plain
                    // number; a negative or non-integer value falls back to andValue, so "1.5" is
                    // appended unquoted because parseDouble accepted it.
                    if(QuestionType.hasAnwers(QuestionType.matchType(refQuestion.getType()))) {
                        //In MC questions, the value references answer ids
                        try {
                            int answerId = Integer.parseInt(and.getValue());
                            if(answerId >= 0) {
                                formula.append(answerId);
                            } else {
                                formula.append(andValue);
                            }
                        } catch(NumberFormatException e) {
                            formula.append(andValue);
                        }
                    } else {
                        formula.append(andValue);
                    }
                }
            }
            
            conditionText = formula.toString();
        }
        return conditionText;
    }

    /**
     * RANK counts as a choice question here, together with MCMS and MCSS.
     */
    private boolean isQuestWithChoices(Questiontype questionType) {
       return    questionType == Questiontype.MCMS 
              || questionType == Questiontype.RANK  
              || questionType == Questiontype.MCSS;
    }

}
