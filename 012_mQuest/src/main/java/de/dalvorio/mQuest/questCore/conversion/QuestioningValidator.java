package de.dalvorio.mQuest.questCore.conversion;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class validates the given {@link Questioning}.
 * Give it a {@link Questioning} and call the validate method. In case of error,
 * a {@link String} representing the validation error is returned.
 * You also can get the corresponding {@link ValidationErrorSource} instance after a failing 
 * validation. If this one is not <code>null</code>, then this object is the 
 * error source of the detected validation error.
 */
public class QuestioningValidator {
  /**
   * Represents the source (location) of the last detected validation error.
   * Holds the affected {@link QuestionWrapper} and the affected answer index.
   *
   */
  public class ValidationErrorSource {
    /**
     * Outer instances own the error source, so it can only be created through a
     * QuestioningValidator.
     */
    private QuestionWrapper questWrapper;
    /**
     * 1-based position of the answer, matching the counters in the validation loops.
     */
    private Integer answerIndex;
    
    protected ValidationErrorSource(QuestionWrapper questWrapper,
                                    Integer answerIndex) {      
      this.questWrapper = questWrapper;
      this.answerIndex = answerIndex;
    }

    /**
     * Returns the affected {@link QuestionWrapper}. Is not <code>null</code>.
     * @return used {@link QuestionWrapper}
     */
    public QuestionWrapper getQuestionWrapper() {
      return questWrapper;
    }

    /**
     * Returns the affected answer index. Can be <code>null</code>, if the
     * affected answer index is not available.
     * @return answerIndex; index of affected answer
     */
    public Integer getAnswerIndex() {
      return answerIndex;
    }    
  }
  
  private static final ICXResourceBundleEnum BUNDLE = CXResourceBundleEnumCore.questEditorI18N;
  
  /* maximum length of an answer code */
  private static final int MAX_ANSWER_CODE_LENGTH = 20;   
  
  private Questioning qning;
  
  /**
   * Last detected validation error source. May be <code>null</code>.
   */
  private ValidationErrorSource lastValidationErrorSource;
  
  /**
   * Constructor
   * @param qning Questioning which should be validated
   */
  public QuestioningValidator(Questioning qning) {
    this.qning = qning;
  }
  
  /**
   * Validates the Questioning. In case of a validation error, the corresponding 
   * error message is returned.
   * @return validation error message (internationalised) or <code>null</code>,
   *         if the {@link Questioning} is valid
   */
  public String validate() {
    // Questions are checked in order and the first error found ends the run; later questions are
    // not checked.
    String validationError = null;
    List<QuestionWrapper> questWrappers = 
      new QuestioningWrapper(qning).getQuestWrappers();
    
    for (QuestionWrapper questWrapper : questWrappers) {
      validationError = validateCodes(questWrapper);
      if (validationError != null){
        break;
      }
    }     
    return validationError;
  }
  
  /**
   * Checks if the provided {@link QuestionWrapper}s {@link Answer}s are valid.
   * @param questionWrapper {@link QuestionWrapper} to be checked
   * @return validation error message (internationalised) or <code>null</code>,
   *         if the {@link QuestionWrapper}s are valid
   */
  public String validateCodes(QuestionWrapper questionWrapper) {
    String validationError = null;   
    List<Answer> includedAnswers = questionWrapper.getIncludedAnswers();
    // These are the included answers' codes. validateCode adds each own answer's code to this
    // list, so the list has to accept add. A duplicate is then reported whether it clashes with an
    // included answer or with an earlier own answer.
    List<String> alreadyUsedCodes = questionWrapper.getAnswerCodes(includedAnswers, null);
    // question type 2: multiple choice, multiple selection
    boolean isMCMSQuestion = 2==questionWrapper.getQuestionType();
    int index = 0;    
    // check each answer of the current question            
    for (Answer answ: questionWrapper.getQuestion().getAnswers().getAnswer()) {
      // 1-based, so the first answer is 1. An answer with an empty code takes this number as its
      // code, so an empty code in third place clashes with another answer coded "3".
      index++;
      validationError = validateCode(
          questionWrapper, answ.getCode(), alreadyUsedCodes, index, isMCMSQuestion);
      if (validationError != null) {
        lastValidationErrorSource = 
          new ValidationErrorSource(questionWrapper, index);
        break;
      }
    }
    /* check codes pattern only for answers from all included questions
     */       
    if (validationError == null && isMCMSQuestion) {
      index = 0;
      // The list from line 108 now also holds the own answers' codes, so the included codes are
      // fetched again.
      for (String inclAnswerCode : questionWrapper.getAnswerCodes(
          includedAnswers, null)) {
        index++;
        validationError = 
          validateCodePattern(inclAnswerCode); 
        if (validationError != null) {
          QuestionWrapper includedAnswersQuestionWrapper = 
            questionWrapper.getIncludedAnswersQuestionWrapper();
          // The two messages are joined with <br>, which only breaks the line when the text is
          // shown as HTML.
          validationError = "<html>" + 
            BUNDLE.getString(
              "question_includes_answers_of_other_question",
              questionWrapper.getProseText(),
              includedAnswersQuestionWrapper.getProseText()) + "<br>" +
            validationError + "</html>";
          // The source points at the other question, and the index counts within its included
          // answer codes.
          lastValidationErrorSource = 
            new ValidationErrorSource(includedAnswersQuestionWrapper, index);
          break;
        }
      }       
    }    
    return validationError;
  }

  /**
   * Small utility method for the validateCodes method.
   * @param questionWrapper {@link QuestionWrapper}
   * @param code code of the current answer
   * @param alreadyUsedCodes codes of all normal and included answers
   * @param index answer index
   * @param isMCMSQuestion true, if the question is of type CHOICE_MS
   * @return Error text, or {@code null} if everything is ok
   */
  private String validateCode(
      QuestionWrapper questionWrapper, String code, 
      List<String> alreadyUsedCodes, int index, boolean isMCMSQuestion) {
    String validationError = null;
    // check code pattern
    if (isMCMSQuestion && !StringUtil.isNullOrEmptyString(code)) {
      validationError =
        validateCodePattern(code);      
    }
    // check code uniqueness            
    // use index as answer code if answer code is 'empty'
    String usedCode = code;
    if (StringUtil.isNullOrEmptyString(code)) {
      usedCode = String.valueOf(index);
    }
    // Uniqueness is only checked if the pattern passed. The code is still added to the list either
    // way, so later answers are compared against it.
    if (validationError == null) {
      if (alreadyUsedCodes.contains(usedCode)) {
        /*
         * ok, used code detected;
         * check if 'current code' belongs to a normal answer or an included answer
         */
        List<String> codesOfIncludedAnswer = 
          questionWrapper.getAnswerCodes(questionWrapper.getIncludedAnswers(), null);
        // If the code is among the included codes, the message names the question that supplies
        // them, even when an own answer also uses it.
        if (codesOfIncludedAnswer.contains(usedCode)) {
          // code of included answer
          String includeAnswerProseText = 
            questionWrapper.getIncludedAnswersQuestionWrapper().getProseText();
          validationError = BUNDLE.getString(
            "Error_AnswerCode_not_unique_because_of_included_answer",
              includeAnswerProseText);                     
        }
        else {
          // code of 'normal' answer
          validationError = 
            BUNDLE.getString(
              "Error_AnswerCode_not_unique");
        }
      }    
    }
    // add current device code to list of all used codes      
    alreadyUsedCodes.add(usedCode);    
    return validationError;
  }
  
  /**
   * Checks if the answer code matches the answer index. I.e. the first 
   * answer's code should be 1, the next one 2, a.s.o.
   * The {@link ValidationErrorSource} points to the last checked answer.
   * @param questionWrapper {@link QuestionWrapper} to be checked 
   * @return {@code true} if the matching condition is fulfilled,
   *         {@code false} otherwise
   */
  public boolean validateAnswerCodesVsIndex(QuestionWrapper questionWrapper) {
    // Returns true for a question without answers and leaves the error source unchanged.
    boolean isValid = true;      
    int index = 0;
    // check each answer of the current question            
    for (Answer answ: questionWrapper.getQuestion().getAnswers().getAnswer()) {
      index++;
      // Set before each check, so on success it points to the last answer and on failure to the
      // first mismatch. Example: codes "1", "2", "4" fail at index 3.
      lastValidationErrorSource = 
        new ValidationErrorSource(questionWrapper, index);
      // Indexes start at 1, so -1 can never match. A null code also throws NumberFormatException.
      // "01" parses to 1 and passes.
      int answerCode = -1;
      try {
        answerCode = Integer.parseInt(answ.getCode());
      } catch (NumberFormatException e) {
        // no number!
        // answerCode stays -1 and fails the check below
      }
      if (answerCode != index) {
        isValid = false;
        break;
      }
    }
    return isValid;
  }

  /**
   * Returns the {@link ValidationErrorSource} for the last detected
   * validation error. 
   * @return {@link ValidationErrorSource}, can be <code>null</code> if
   *   not validation error detected, until now
   */
  public ValidationErrorSource getSource() {
    return lastValidationErrorSource;
  }
  
  /**
   * Checks if a given {@value answerCode} corresponds to a given
   * Java regular expression.
   * @param answerCode
   * @return error message, if {@value answerCode} does not match 
   * the expected regular expression, <code>null</code> otherwise.
   */
  public String validateCodePattern(String answerCode) {
    String validationMessage = null;
    // find() accepts a match anywhere in the code, so any anchoring has to come from the
    // expression getRegExp4VarDef returns. answerCode must not be null, because Pattern.matcher
    // throws on null input.
    Pattern p = Pattern.compile(
        ExpressionHelper.getRegExp4VarDef("([a-zA-Z0-9]+)")
      );
    Matcher m = p.matcher(answerCode);
    if(!m.find()){
      validationMessage = BUNDLE.getString(
          "incorrect_answer_code");
    }
    // The length is only checked once the pattern passes, so a code that is both malformed and too
    // long reports the pattern message. 20 characters pass and 21 fail.
    if (validationMessage == null) {
      // no previous error
      if (answerCode != null && answerCode.length()>MAX_ANSWER_CODE_LENGTH) {
        // answer code too long
        validationMessage = BUNDLE.getString(
            "answer_code_too_long", 
            String.valueOf(MAX_ANSWER_CODE_LENGTH));        
      }
    }          
    return validationMessage;
  }      
}
