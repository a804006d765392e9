package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.j2se.questioninghelper.jep.ExtendedJEPUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ReferenceManagerRegistry;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.VarNotAllowed4FormulaException;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionReferenceCollector;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionReplaceIDs;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionValidator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaLoopReferenceResolver;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionReplaceIDs;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionValidator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextLoopReferenceResolver;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextReferenceChecker;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuestVarReferenceManager;
import de.dalvorio.mQuest.jaxb.questioning.And;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Includeanswers;
import de.dalvorio.mQuest.jaxb.questioning.Or;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This class provides some methods to handle question properties in references
 * and validation checks on this references.
 */
public class ExpressionHelper {

  private static final Logger LOGGER = Logger.getLogger(ExpressionHelper.class);

  /** The character to separate the parts of a var name. */
  public final static char VARNAME_SPLIT_CHAR = '_';

  /** The complete regular expression pattern for var names. */
  public final static String REGEXP_VARNAME = "([a-zA-Z0-9]+)";

  /** The complete regular expression pattern for CDL identifiers. */
  public final static String REGEXP_CDLNAME = "([a-zA-Z0-9]+)";

  /**
   * The regular expression to escape dynamic text-fields like in
   * answer-references etc.
   */
  public final static String REGEXP_TEXTPROPERTYKEY = "([a-zA-Z0-9_]+)";

  /** The loop prefix and the quest prefix for the regexp. */
  public final static String REGEXP_LOOP_AND_QUEST_PREFIX = "(((?<!MCO)L(\\d+)Q)|Q)?";

  /** The var name for code var of answers in formulas. */
  public final static String REGEXP_ANSWER_CODE_VAR = "CodeOf";

  public final static double FALSE_VALUE = 0.0;

  public final static double TRUE_VALUE = 1.0;

  /** Switch to determine the extended features of expressions. */
  public static boolean expression_ext = false;

  static {

    try {

      CXResourceBundleEnumCore bundleMQuest = CXResourceBundleEnumCore.QuestCore;

      String string = bundleMQuest.getString("expression_ext");
      // Boolean.parseBoolean yields true only for "true" in any letter case. Any other value, or a
      // missing entry, leaves the extended features off.
      expression_ext = Boolean.parseBoolean(string);

    }
    catch (Exception e) {

      // Failing to read the setting is only logged, and expression_ext keeps its default of false.
      LOGGER.error(e);

    }
  }

  private static CXResourceBundleEnumCore bundleI18n;

  static {

    bundleI18n = CXResourceBundleEnumCore.questEditorI18N;

  }

  /**
   * Replaces all ids in the question by the hash table map. Replaces from
   * extern to intern or vice versa.
   * 
   * @param qn
   *          the question whose properties should be correctet.
   * @param idMap
   *          the map for the replacement.
   * @param answIdMap
   *          a map for answer ids and its references.
   * @param revertHashtable
   *          If this value is true an {@code extern -> intern} change is
   *          executed and if it is false {@code intern -> extern}.
   * @param includeLoopVarIds
   *          If this value is true also loop-variable references are changed.
   */
  public static void replaceAllIdsInQuestion(Question qn, final Hashtable idMap, final Hashtable answIdMap, final boolean revertHashtable, final boolean includeLoopVarIds) {

    // The language argument is ignored, so every language variant is rewritten with the same maps.
    AbstractI18nTextAndConditionChanger textChanger = new AbstractI18nTextAndConditionChanger() {

      protected String changeText(String text, String lang) {

        String errorText = text;

        return replaceIdsInText(errorText, idMap, answIdMap, revertHashtable, includeLoopVarIds);

      }

      protected String changeFormula(String formula, String lang) {

        String condition = formula;
        condition = replaceIdsInFormula(idMap, answIdMap, revertHashtable, condition, includeLoopVarIds);

        return condition;

      }

    };

    // Texts and conditions are rewritten before the element properties; both use the same maps and
    // direction.
    textChanger.checkAllTextsAndConditions(qn);
    textChanger.checkElementProperties(qn);

    if (qn.getAnswers() != null && qn.getAnswers().getIncludeanswers() != null) {

      Includeanswers inclAnsw = qn.getAnswers().getIncludeanswers();

      // True maps the included-answers question from extern to intern; false maps it from intern
      // to extern.
      if (revertHashtable) {

        inclAnsw.setQuest(QuestioningXMLHelper.getIntern4ExternId(idMap, inclAnsw.getQuest()));

      }
      else {

        inclAnsw.setQuest(QuestioningXMLHelper.getExtern4InternId(idMap, inclAnsw.getQuest()));

      }

    }

    /* Änderungen in den Bedingungen */
    if (qn.getConditions() != null && qn.getConditions().getCondition() != null) {

      for (int k = 0; k < qn.getConditions().getCondition().size(); k++) {

        Condition con = qn.getConditions().getCondition().get(k);

        if (revertHashtable) {

          // The goto target is stored as a string, so it must parse as an int; a non-numeric value
          // throws NumberFormatException. The mapped id is converted back to a string.
          con.setGoto(QuestioningXMLHelper.getIntern4ExternId(idMap, Integer.parseInt(con.getGoto())) + "");

        }
        else {

          con.setGoto(QuestioningXMLHelper.getExtern4InternId(idMap, Integer.parseInt(con.getGoto())) + "");

        }

      }

    }

    /* Änderungen bei Vorbedingungen berwachen */
    if (qn.getPrecondition() != null) {

      Precondition precond = qn.getPrecondition();

      if (precond.getOr() != null) {

        for (Or or : precond.getOr()) {

          if (or.getAnd() != null) {

            for (And and : or.getAnd()) {

              // A quest value of -1 marks an And without a question reference, so no id is mapped
              // for it.
              if (and.getQuest() != -1) {

                if (revertHashtable) {

                  and.setQuest(QuestioningXMLHelper.getIntern4ExternId(idMap, and.getQuest()));

                }
                else {

                  and.setQuest(QuestioningXMLHelper.getExtern4InternId(idMap, and.getQuest()));

                }

              }

            }

          }

        }

      }

      if (precond.getElsegotoquest() != null) {

        if (revertHashtable) {

          precond.setElsegotoquest(QuestioningXMLHelper.getIntern4ExternId(idMap, precond.getElsegotoquest()));

        }
        else {

          precond.setElsegotoquest(QuestioningXMLHelper.getExtern4InternId(idMap, precond.getElsegotoquest()));

        }

      }

    }

  }

  /**
   * Replaces all ids in the chapter by the hash table map. Replaces from
   * extern to intern or vice versa.
   * 
   * @param chapter
   *          the chapter whose properties should be correctet.
   * @param idMap
   *          the map for the replacement.
   * @param answIdMap
   *          a map for answer ids and its references.
   * @param revertHashtable
   *          If this value is true an {@code extern -> intern} change is
   *          executed and if it is false {@code intern -> extern}.
   * @param includeLoopVarIds
   *          If this value is true also loop-variable references are changed.
   */
  public static void replaceAllIdsInChapter(Chapter chapter, Hashtable idMap, Hashtable answIdMap, boolean revertHashtable, boolean includeLoopVarIds) {

    // The chapter text and the dynamic chapter iteration prefix are dereferenced directly, so both
    // must be present on the chapter. The filter expression is only rewritten when it is set.
    if (chapter.getFilterExpression() != null) {

      chapter.setFilterExpression(replaceIdsInFormula(idMap, answIdMap, revertHashtable, chapter.getFilterExpression(), includeLoopVarIds));

    }

    replaceIdsInI18NText(chapter.getI18Ntext(), idMap, answIdMap, revertHashtable, includeLoopVarIds);

    replaceIdsInI18NText(chapter.getChapterText().getI18Ntext(), idMap, answIdMap, revertHashtable, includeLoopVarIds);

    replaceIdsInI18NText(chapter.getDynChpIterPrefix().getI18Ntext(), idMap, answIdMap, revertHashtable, includeLoopVarIds);

  }

  /**
   * Replaces the old questioning-ids with the new ones contained in idMap in a
   * list of strings and returns them.<br>
   * <br>
   * 
   * @param i18Ntext
   *          the texts in which the ids should be replaced.
   * @param idMap
   *          the map for the replacement.
   * @param answIdMap
   *          a map for answer ids and its references.
   * @param revertHashtable
   *          If this value is true an {@code extern -> intern} change is
   *          executed and if it is false {@code intern -> extern}.
   * @param includeLoopVarIds
   *          If this value is true also loop-variable references are changed.
   */
  private static void replaceIdsInI18NText(List<I18Ntext> i18Ntext, Hashtable idMap, Hashtable answIdMap, boolean revertHashtable, boolean includeLoopVarIds) {

    // Expects a non-null list. Each entry's content is replaced in place.
    for (I18Ntext i : i18Ntext) {

      i.setContent(replaceIdsInText(i.getContent(), idMap, answIdMap, revertHashtable, includeLoopVarIds));

    }

  }

  /**
   * Replaces the old questioning-ids with the new ones contained in idMap in an
   * expression. <br>
   * <br>
   * 
   * @param text
   *          the text in which the ids should be replaced.
   * @param questionIdMap
   *          the map for the replacement.
   * @param answerIdMap
   *          if the text belongs to an answer so the map must contain the
   *          answerId references to its question. Otherwise the array is null.
   * @param externToIntern
   *          determines a {@code extern->intern} or {@code intern->extern}
   *          mapping.
   * @param includeLoopVarIds
   *          If this value is true also loop-variable references are changed.
   * @return the text with the new ids.
   */
  public static String replaceIdsInText(String text, Hashtable questionIdMap, Hashtable answerIdMap, boolean externToIntern, boolean includeLoopVarIds) {

    return replaceIdsInText(text, questionIdMap, answerIdMap, externToIntern, includeLoopVarIds, null);

  }

  /**
   * Replaces the old questioning-ids with the new ones contained in idMap in an
   * expression. <br>
   * <br>
   * 
   * @param text
   *          the text in which the ids should be replaced.
   * @param questionIdMap
   *          the map for the replacement.
   * @param answerIdMap
   *          if the text belongs to an answer so the map must contain the
   *          answerId references to its question. Otherwise the array is null.
   * @param externToIntern
   *          determines a {@code extern->intern} or {@code intern->extern}
   *          mapping.
   * @param includeLoopVarIds
   *          If this value is true also loop-variable references are changed.
   * @param replaceTextOnError
   *          the string which should be placed instead of the variable if an
   *          error occurs.
   * @return the text with the new ids.
   */
  public static String replaceIdsInText(String text, Hashtable questionIdMap, Hashtable answerIdMap, boolean externToIntern, boolean includeLoopVarIds, String replaceTextOnError) {

    // A missing id map, a null text or an empty text is returned unchanged without consulting any
    // manager.
    if ((questionIdMap == null) || (text == null) || ("".equals(text))) {

      return text;

    }

    /*
     * Alle verfügbaren Variablenmanager auswerten
     */
    String result = text;

    // Each manager receives the output of the previous one, so the registry order decides which
    // replacement sees which text.
    for (ITextExpressionReplaceIDs referenceChecker : ReferenceManagerRegistry.getReferenceManagers(ITextExpressionReplaceIDs.class)) {

      result = referenceChecker.replaceIdsInText(result, questionIdMap, answerIdMap, externToIntern, includeLoopVarIds, replaceTextOnError);

    }

    return result;

  }

  /**
   * Replaces the old questioning-ids with the new ones contained in idMap in an
   * expression.
   * 
   * @param questionIdMap
   *          the map for the replacement.
   * @param answerIdMap
   *          if the text belongs to an answer so the map must contain the
   *          answerId references to its question. Otherwise the array is null.
   * @param externToIntern
   *          determines a {@code extern->intern} or {@code intern->extern}
   *          mapping.
   * @param formula
   *          the formula in which the ids should be replaced.
   * @param includeLoopVarIds
   *          If this value is true also loop-variable references are changed.
   * @return the formula with the new ids.
   */
  public static String replaceIdsInFormula(Hashtable questionIdMap, Hashtable answerIdMap, boolean externToIntern, String formula, boolean includeLoopVarIds) {

    return replaceIdsInFormula(questionIdMap, answerIdMap, externToIntern, formula, includeLoopVarIds, null);

  }

  public static String replaceIdsInFormula(Hashtable questionIdMap, Hashtable answerIdMap, boolean externToIntern, String formula, boolean includeLoopVarIds, String replaceTextOnError) {

    /*
     * Alle verfügbaren Variablenmanager auswerten um vars zu ersetzen
     */
    String result = formula;

    // Unlike the text variant, this has no early return for a null map or formula; every manager
    // receives the values as given.
    for (IFormulaExpressionReplaceIDs referenceManager : ReferenceManagerRegistry.getReferenceManagers(IFormulaExpressionReplaceIDs.class)) {

      result = referenceManager.replaceIdsInFormula(questionIdMap, answerIdMap, externToIntern, result, includeLoopVarIds, replaceTextOnError);

    }

    return result;

  }

  /**
   * Validates the formula.
   * 
   * @param question
   *          the question object in which the formula occurs
   * @param expression
   *          the formula to validate.
   * @param posMap
   *          The position map containing the information about show conditions.
   * @param questioning
   *          the questioning which contains the question object in which the
   *          formula occurs.
   * @param selfReferencePossible
   *          determines if a self reference is possible.
   * @return the violation String or null if the formula is valid.
   */
  public static String validateFormula(Question question, String expression, Hashtable posMap, Questioning questioning, boolean selfReferencePossible, Hashtable acls) {

    String invalidText = null;

    /*
     * Jede Variable der Formel wird geprüft; der erste Fehler wird zurückgegeben.
     */
    try {

      List<String> variableNames = ExtendedJEPUtil.getInstance().getVariableNames(expression);

      for (String varName : variableNames) {

        String error;

        // Only the first variable that is not allowed is reported; the remaining variables are not
        // checked.
        if ((error = isVar4FormulaAllowed(varName, question, questioning, posMap, acls, selfReferencePossible, false)) != null) {

          return error;

        }

      }

    }
    catch (Exception e) {

      // The exception message is used as a key into the editor resource bundle, so only exceptions
      // whose message is such a key produce a readable text.
      invalidText = bundleI18n.getString(e.getMessage());

      LOGGER.warn(invalidText, e);

    }

    return invalidText;

  }

  /**
   * Validates the referenced question of the marking photo.
   * 
   * @param referenceOwner
   *          the question object which contains the reference.
   * @param referenceExpression
   *          the reference String.
   * @param questioning
   *          the questioning which contains the question object in which the
   *          reference occurs.
   * @param idPositionMap
   *          the map which contains all ids and its positions.
   * @return the violation String or null if the reference is valid.
   */
  public static String validateMarkingPhotoReference(Question referenceOwner, String referenceExpression, Questioning questioning, Hashtable idPositionMap) {

    // The check on the referencing question comes first; if it fails, the referenced question is
    // never looked up.
    boolean isMediaQuestion = (QuestionType.matchType(referenceOwner.getType()) == 8);
    boolean isMarkingPhotoQuestion = ChoiceType.matchType(referenceOwner.getChoicetype()) == 33;

    if (isMediaQuestion && isMarkingPhotoQuestion) {

      // Checks that the whole reference expression is a question reference, optionally with a loop
      // prefix and suffixes. The question number must start with a non-zero digit.
      Pattern pattern = Pattern.compile(ExpressionHelper.getRegExp4VarDef("(L(\\d+))?Q([1-9][0-9]*)((\\.(\\d+))?(\\.(\\d+))?(C(\\d{1,10}+))?)"));

      Matcher matcher = pattern.matcher(referenceExpression);

      // Because of the anchors, any extra text before or after the reference makes this fail.
      if (!matcher.find()) {

        return bundleI18n.getString("marking_photo_invalid_reference");

      }

      Map<Integer, String> groupMap = AbstractBaseReferenceManager.createGroupingMap(matcher, QuestVarReferenceManager.getFormulaGroupIndices());

      // Key 3 of the grouping map is read as the external question id of the referenced question.
      String referencedQuestionId = groupMap.get(3);

      int externId = Integer.parseInt(referencedQuestionId);

      int internId;

      try {

        // An IllegalStateException from the id lookup is treated as "the external id does not
        // exist".
        internId = QuestioningXMLHelper.getIntern4ExternId(idPositionMap, externId);

      }
      catch (IllegalStateException isEx) {

        return CXResourceBundleEnumCore.questEditorI18N.getString("Error_Qn_not_exists", String.valueOf(externId));

      }

      Question referencedQuestion = QuestioningXMLHelper.getQuestion(questioning, internId);

      boolean referenceIsMediaQuestion = (QuestionType.matchType(referencedQuestion.getType()) == 8);

      int referenceChoiceType = ChoiceType.matchType(referencedQuestion.getChoicetype());
      // Only these two choice types of this question type are accepted as the target.
      if (referenceIsMediaQuestion && (referenceChoiceType == 13 || referenceChoiceType == 30)) {

        return null;

      }
      else {

        return bundleI18n.getString("marking_photo_reference_only_to");

      }

    }
    else {

      return bundleI18n.getString("marking_photo_reference_only_by");

    }

  }

  /**
   * Checks if the given var is allowed in a formula.
   * 
   * @param var
   *          the variable to check.
   * @param questioning
   *          the questioning which should contain the variable.
   * @param posMap
   *          The position map containing the information about show conditions.
   * @param selfReferencePossible
   *          determines if the reference to the question itself is possible.
   * @param isInPrintOutFormula
   *          determines if the formula is a print out formula.
   * @return null if the variable is allowed, otherwise the error String.
   */
  public static String isVar4FormulaAllowed(String var, Question question, Questioning questioning, Hashtable<String, String> posMap, Hashtable<String, String> acls, boolean selfReferencePossible, boolean isInPrintOutFormula) {

    QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);

    for (IFormulaExpressionValidator referenceManager : ReferenceManagerRegistry.getReferenceManagers(IFormulaExpressionValidator.class)) {

      try {

        // Managers are asked in registry order. The first one that accepts the variable ends the
        // search with null, and a VarNotAllowed4FormulaException from any of them ends it with
        // that message. Managers that return false pass the variable on to the next one.
        boolean result = referenceManager.isVar4FormulaAllowed(var, question, qningWrapper, posMap, acls, selfReferencePossible, isInPrintOutFormula);

        if (result) {

          return null;

        }

      }
      catch (VarNotAllowed4FormulaException varNotAllowedException) {

        return varNotAllowedException.getMessage();

      }

    }

    // Reached when no manager accepts the variable, including when no manager is registered.
    return bundleI18n.getString("formula_val_no_correct_var", var);

  }

  /**
   * Checks if a String contains references.
   * 
   * @param text
   *          the text for checking.
   * @return TRUE: the String contains references. FALSE: there are no
   *         references.
   */
  public static boolean hasTextReferences(String text) {

    // A null text never contains references. Otherwise the first manager that finds a reference
    // ends the search.
    if (text != null) {

      for (ITextReferenceChecker referenceManager : ReferenceManagerRegistry.getReferenceManagers(ITextReferenceChecker.class)) {

        if (referenceManager.hasTextReferences(text)) {

          return true;

        }

      }

    }

    return false;
  }

  /**
   * Returns the regular expression for a variable definition.
   * 
   * @param vardef
   *          The var definition, e.g. [0-9a-zA-Z]+
   * @return The regular expression that matches the variable definition
   *         against the whole input.
   */
  public static String getRegExp4VarDef(String vardef) {

    // \A and \z anchor the pattern to the whole input, and \z also rejects a trailing line break.
    // For example, Q12 becomes \AQ12\z, so find() on the result only succeeds when the entire
    // string matches.
    return "\\A" + vardef + "\\z";

  }

  /**
   * Validates a text for expressions.
   * 
   * @param textToValidate
   *          the text to validate.
   * @param questioning
   *          the questioning in which the text occurs.
   * @param question
   *          the question which contains the text. If the text occurs in
   *          multiple questions this parameter is null.
   * @param idMap
   *          the questioning ID map.
   * @return null if the text is valid otherwise the error String is returned.
   */
  public static String validateText4Expressions(String textToValidate, Questioning questioning, Question question, Hashtable idMap, Hashtable acls) {

    String violationString = null;

    QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);

    // The first manager that reports a violation ends validation; null means no registered manager
    // found a problem.
    for (ITextExpressionValidator referenceManager : ReferenceManagerRegistry.getReferenceManagers(ITextExpressionValidator.class)) {

      String localViolationString = referenceManager.validateText(textToValidate, question, qningWrapper, idMap, acls);

      if (localViolationString != null) {

        violationString = localViolationString;

        break;

      }

    }

    return violationString;
  }

  /**
   * Checks if a Question can be referenced in an expression.
   * 
   * @param question
   *          the question which contains the reference. If there are multiple
   *          questions which may contain the reference this parameter is null.
   * @param qningWrapper
   *          the questioning wrapper.
   * @param extQnId
   *          the external question ID.
   * @param selfReferencePossible
   *          determines if a reference to the question itself is possible.
   * @param loopId
   *          the loop id in case of a loop reference. In case of a normal
   *          reference this parameter is null.
   * @return null if the question can be referenced, otherwise the error
   *         String.
   */
  public static String checkIfQnCanReferenced(Question question, QuestioningWrapper qningWrapper, int extQnId, boolean selfReferencePossible, Integer loopId) {

    // The checks run in a fixed order, and the first failing one decides the message: existence,
    // whether answers can be referenced, then either loop membership (when loopId is set) or the
    // self-reference and context rules.
    int internID = -1;

    try {

      internID = QuestioningXMLHelper.getIntern4ExternId(qningWrapper.getIdMap(), extQnId);

    }
    catch (IllegalStateException isEx) {

      return CXResourceBundleEnumCore.questEditorI18N.getString("Error_Qn_not_exists", String.valueOf(extQnId));

    }

    Question referencedQn = qningWrapper.getQuestion(internID);

    int type = QuestionType.matchType(referencedQn.getType());
    int choiceType = ChoiceType.matchType(referencedQn.getChoicetype());

    boolean canReferenceAnswers = QuestioningCheck.canReferenceAnswers(type, choiceType);
    if (!canReferenceAnswers) {

      String i18nQuestionType = CXResourceBundleEnumCore.questiontypesI18N.getString(referencedQn.getType());

      return bundleI18n.getString("Error_wrong_questiontype_answer_referenced", String.valueOf(extQnId), i18nQuestionType);

    }

    if (loopId != null) { // Nur Loop-Varianten beachten

      QuestionWrapper qwrapper = new QuestionWrapper(qningWrapper, referencedQn);
      if (!qwrapper.isInLoop(loopId)) {

        return bundleI18n.getString("formula_val_question_not_in_loop", String.valueOf(extQnId), loopId.toString());

      }

    }
    else {

      /* Prüfen, ob Bedingungen referenziert werden dürfen. */
      QuestionnaireContextContainer qnnaireContextContainer = new QuestionnaireContextContainer();
      // The contexts are rebuilt from the whole questioning on every call.
      qnnaireContextContainer.updateAllContexts(qningWrapper);

      // The self-reference is only rejected outside loop references, and only when a referencing
      // question is given.
      if (question != null && question.getId() == referencedQn.getId() && !selfReferencePossible) {

        return bundleI18n.getString("formula_val_qn_not_self_ref");

      }

      if (!qnnaireContextContainer.isConditionReferenceAllowed(new QuestionnaireElement(question), new QuestionnaireElement(referencedQn), !selfReferencePossible)) {

        /* Nein, nicht erlaubt. Prüfen warum*/
        QuestionnaireContext contextOfElement = qnnaireContextContainer.getContextOfElement(referencedQn.getId());
        // A failed context check gets a dedicated message when the referenced question's context
        // is of type 4, and the generic one otherwise.
        if (contextOfElement != null && contextOfElement.isOfType(4)) {

          return bundleI18n.getString("formula_val_messqn_not_ref_dyn_chapter", String.valueOf(extQnId));

        }
        else {

          return bundleI18n.getString("formula_val_messqn_not_ref", String.valueOf(extQnId));

        }

      }

    }

    return null;
  }

  /**
   * Checks if a photo reference is valid.
   * 
   * @param question
   *          the question which contains the reference. If there are multiple
   *          questions which may contain the reference this parameter is null.
   * @param qningWrapper
   *          the questioning wrapper.
   * @param extQnId
   *          the external question ID.
   * @param answerIdx
   *          the answer index which contains the photo reference.
   * @param selfReferencePossible
   *          determines if a reference to the question itself is possible.
   * @param loopId
   *          the loop id in case of a loop reference. In case of a normal
   *          reference this parameter is null.
   * @return null if the reference is valid, otherwise the error String.
   */
  public static String checkPhotoReference(Question question, QuestioningWrapper qningWrapper, Integer extQnId, Integer answerIdx, boolean selfReferencePossible, Integer loopId) {

    // The checks run in this order: existence, self-reference, loop membership or context rules,
    // then photo type and answer index.
    int internID = -1;

    try {

      internID = QuestioningXMLHelper.getIntern4ExternId(qningWrapper.getIdMap(), extQnId);

    }
    catch (IllegalStateException isEx) {

      return CXResourceBundleEnumCore.questEditorI18N.getString("Error_Qn_not_exists", String.valueOf(extQnId));

    }

    Question referencedQn = qningWrapper.getQuestion(internID);

    // Here the self-reference check runs before the loop branch, so it applies to loop references
    // as well.
    if (question != null && question.getId() == referencedQn.getId() && !selfReferencePossible) {

      return bundleI18n.getString("formula_val_qn_not_self_ref");

    }

    if (loopId != null) { // Nur Loop-Varianten beachten

      QuestionWrapper qwrapper = new QuestionWrapper(qningWrapper, referencedQn);
      if (!qwrapper.isInLoop(loopId)) {

        return bundleI18n.getString("formula_val_question_not_in_loop", String.valueOf(extQnId), loopId.toString());

      }

    }
    else {

      /* Prüfen, ob Bedingungen referenziert werden dürfen. */
      QuestionnaireContextContainer qnnaireContextContainer = new QuestionnaireContextContainer();
      qnnaireContextContainer.updateAllContexts(qningWrapper);

      if (!qnnaireContextContainer.isConditionReferenceAllowed(new QuestionnaireElement(question), new QuestionnaireElement(referencedQn), !selfReferencePossible)) {

        /* Nein, nicht erlaubt. Prüfen warum*/
        QuestionnaireContext contextOfElement = qnnaireContextContainer.getContextOfElement(referencedQn.getId());
        if (contextOfElement != null && contextOfElement.isOfType(4)) {

          return bundleI18n.getString("formula_val_messqn_not_ref_dyn_chapter", String.valueOf(extQnId));

        }
        else {

          return bundleI18n.getString("formula_val_messqn_not_ref", String.valueOf(extQnId));

        }

      }

    }

    int referencedQuestionType = QuestionType.matchType(referencedQn.getType());
    int referencedQuestionChoiceType = ChoiceType.matchType(referencedQn.getChoicetype());

    // Only the two photo choice types of this question type may be referenced.
    if (!((referencedQuestionType == 8) && ((referencedQuestionChoiceType == 13) || (referencedQuestionChoiceType == 30)))) {

      String i18nQuestionType = CXResourceBundleEnumCore.questiontypesI18N.getString(referencedQn.getType());

      return bundleI18n.getString("Error_wrong_questiontype_answer_photo_reference", String.valueOf(extQnId), i18nQuestionType);

    }
    else if (referencedQuestionChoiceType == 13 && answerIdx != null) {

      return bundleI18n.getString("Error_photo_reference_unnecessary_answer_index", String.valueOf(extQnId));

    }
    else if (referencedQuestionChoiceType == 30 && answerIdx == null) {

      return bundleI18n.getString("Error_multi_photo_reference_missing_answer_index", String.valueOf(extQnId));

    }

    return null;
  }

  /**
   * Replaces the loop variants in the text.
   * 
   * @param chapter
   *          the chapter which contains the text.
   * @param text
   *          the text in which the replacement must occur.
   * @param lang
   *          the default language.
   * @param loopChapterIdMemory
   *          the loop id memory.
   * @return the text with replaced loop variants.
   */
  public static String resolveChapterLoopTextReferences(Chapter chapter, String text, String lang, LoopQuestIDMemory loopChapterIdMemory) {

    /*
     * Alle verfügbaren Variablenmanager auswerten um loops zu ersetzen
     */
    String result = text;

    // Each loop resolver works on the previous resolver's result, in registry order.
    for (ITextLoopReferenceResolver referenceManager : ReferenceManagerRegistry.getReferenceManagers(ITextLoopReferenceResolver.class)) {

      result = referenceManager.resolveLoopTextReferences(chapter, result, lang, loopChapterIdMemory);

    }

    return result;
  }

  /**
   * Replaces the loop variants in the text.
   * 
   * @param question
   *          the question which contains the text.
   * @param text
   *          the text in which the replacement must occur.
   * @param lang
   *          the default language.
   * @param loopQuestIdMemory
   *          the loop id memory.
   * @return the text with replaced loop variants.
   */
  public static String resolveLoopTextReferences(Question question, String text, String lang, LoopQuestIDMemory loopQuestIdMemory) {

    /*
     * Alle verfügbaren Variablenmanager auswerten um loops zu ersetzen
     */
    String result = text;

    for (ITextLoopReferenceResolver referenceManager : ReferenceManagerRegistry.getReferenceManagers(ITextLoopReferenceResolver.class)) {

      result = referenceManager.resolveLoopTextReferences(question, result, lang, loopQuestIdMemory);

    }

    return result;

  }

  /**
   * Replaces the loop variants in the formula.
   * 
   * @param question
   *          the question which contains the formula.
   * @param formula
   *          the formula in which the replacement must occur.
   * @param lang
   *          the default language.
   * @param loopQuestIdMemory
   *          the loop id memory.
   * @return the formula with replaced loop variants.
   */
  public static String resolveLoopFormulaReferences(Question question, String formula, String lang, LoopQuestIDMemory loopQuestIdMemory) {

    /*
     * Alle verfügbaren Variablenmanager auswerten um loops zu ersetzen
     */
    String result = formula;

    // Each loop resolver works on the previous resolver's result, in registry order.
    for (IFormulaLoopReferenceResolver referenceManager : ReferenceManagerRegistry.getReferenceManagers(IFormulaLoopReferenceResolver.class)) {

      result = referenceManager.resolveLoopFormulaReferences(question, result, lang, loopQuestIdMemory);

    }

    return result;

  }

  /**
   * Replaces the loop variants in the formula.
   * 
   * @param chapter
   *          the chapter which contains the formula.
   * @param formula
   *          the formula in which the replacement must occur.
   * @param lang
   *          the default language.
   * @param loopChapterIdMemory
   *          the loop id memory.
   * @return the formula with replaced loop variants.
   */
  public static String resolveLoopFormulaReferences(Chapter chapter, String formula, String lang, LoopQuestIDMemory loopChapterIdMemory) {

    /*
     * Alle verfügbaren Variablenmanager auswerten um loops zu ersetzen
     */
    String result = formula;

    for (IFormulaLoopReferenceResolver referenceManager : ReferenceManagerRegistry.getReferenceManagers(IFormulaLoopReferenceResolver.class)) {

      result = referenceManager.resolveLoopFormulaReferences(chapter, result, lang, loopChapterIdMemory);

    }

    return result;

  }

  /**
   * Collects all references from a formula or condition.
   * 
   * @param formula
   *          the formula to parse.
   * @param questWrapper
   *          the question containing the formula.
   * @param isCondition
   *          TRUE: The formula is a condition. FALSE: The formula is not a
   *          condition.
   * @param isSelfReferenceAllowed
   *          TRUE: Self Reference is allowed (as condition). FALSE: A self
   *          reference is not allowed.
   * @return the collected references.
   */

  public static List<Reference> collectFormulaRefs(String formula, QuestionWrapper questWrapper, boolean isCondition, boolean isSelfReferenceAllowed) {

    List<Reference> refs = new ArrayList<Reference>();

    try {

      // Every formula variable is offered to every collector, and all returned references are
      // concatenated, so duplicates across collectors are kept.
      Collection<String> formulaVars = ExtendedJEPUtil.getInstance().getFormulaVars(formula);

      for (String var : formulaVars) {

        for (IFormulaExpressionReferenceCollector referenceManager : ReferenceManagerRegistry.getReferenceManagers(IFormulaExpressionReferenceCollector.class)) {

          refs.addAll(referenceManager.collectFormulaRefs(var, questWrapper, isCondition, isSelfReferenceAllowed));

        }

      }

    }
    catch (Exception e) {

      // On an exception, the references collected up to that point are still returned.
      LOGGER.error("Error on collecting references.", e);

    }

    return refs;

  }

  /**
   * Escapes Strings for replacing.
   * 
   * @param string
   *          the String to escape.
   * @return the escaped String.
   */
  public static String escapeString(String string) {

    // Null is passed through rather than escaped.
    if (string == null) {

      return string;

    }

    // Backslashes are doubled before dollar signs are escaped, so the backslash added in front of
    // each "$" is not doubled again. The result can be used as a literal regex replacement string,
    // e.g. a$b\c becomes a\$b\\c.
    return string.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\$", "\\\\\\$");

  }
}
