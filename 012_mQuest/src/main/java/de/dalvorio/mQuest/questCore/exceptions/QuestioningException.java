/*
 * Internal questioning error whose type code selects a fixed English message in getMessage. Type
 * codes are offsets from a base of 10000, so they run from 10001 to 10011, plus 10099. Each
 * constructor hands the type and/or cause to the parent exception and may attach substitution
 * parameters and a details text. Every constructor then sets the same fallback message. getMessage
 * picks the template by type, fills its placeholders from the parameter field and appends the
 * details when present.
 */
package de.dalvorio.mQuest.questCore.exceptions;

import de.dalvorio.core.exception.CXInternalException;
import de.dalvorio.core.util.CXResourceBundle;

/**
 * Exception for internal errors of a questioning.
 */
public class QuestioningException extends CXInternalException {
  /**
   * 1000 * 10 = 10000, so for example I18N_QUESTIONING_QUESTION_TEXT is 10008.
   */
  protected static final int BASE = 1000 * 10;
  public static final int I18N_QUESTION_DEFAULT_HEADER = BASE + 1;
  public static final int I18N_QUESTIONING_DESC = BASE + 2;
  public static final int I18N_QUESTIONING_GLOBALCODINGS = BASE + 3;
  public static final int I18N_QUESTIONING_GLOBALCOMMANDS = BASE + 4;
  public static final int I18N_QUESTIONING_QUESTION_HEADER = BASE + 5;
  public static final int I18N_QUESTIONING_QUESTION_HELP = BASE + 6;
  public static final int I18N_QUESTIONING_QUESTION_HINT = BASE + 7;
  public static final int I18N_QUESTIONING_QUESTION_TEXT = BASE + 8;
  public static final int I18N_QUESTIONING_QUESTION_ANSWERS = BASE + 9;
  public static final int I18N_QUESTIONING_QUESTION_LOCALCOMMANDS = BASE + 10;
  public static final int I18N_QUESTIONING_QUESTION_DEFAULTVALUE = BASE + 11;
  
  /**
   * 10099 sits apart from the 10001 to 10011 run of I18N codes.
   */
  public static final int UNDEFINED_CODING = BASE + 99;

  public QuestioningException(Throwable cause) {
    super(cause);
    // defaultMessage is assigned after super returns, and getMessage falls back to this text for
    // types that have no case.
    defaultMessage = "Questioning Exception";
  }

  public QuestioningException(int exceptionType) {
    super(exceptionType);
    defaultMessage = "Questioning Exception";
  }

  public QuestioningException(Throwable cause, int exceptionType) {
    super(cause, exceptionType);
    defaultMessage = "Questioning Exception";
  }

  public QuestioningException(int exceptionType, String details) {
    super(exceptionType);
    setDetails(details);
    defaultMessage = "Questioning Exception";
  }

  public QuestioningException(int exceptionType, String[] parameter) {
    super(exceptionType);
    setParameters(parameter);
    defaultMessage = "Questioning Exception";
  }

  public QuestioningException(int exceptionType, String[] parameter, String details) {
    super(exceptionType);
    setParameters(parameter);
    setDetails(details);
    defaultMessage = "Questioning Exception";
  }

  @Override
  public String getMessage() {
    String message;
    // These case labels are legal only because the constants above are final and built from the
    // final BASE.
    switch (exceptionType) {
    case I18N_QUESTION_DEFAULT_HEADER:
      message = "Internal error: Amount of I18N texts for questioningname does not match amount of languages";
      break;
    case I18N_QUESTIONING_DESC:
      message = "Internal error: Amount of I18N texts for questioning description does not match amount of languages";
      break;
    case I18N_QUESTIONING_GLOBALCODINGS:
      message = "Internal error: Amount of I18N texts for global codings does not match amount of languages";
      break;
    case I18N_QUESTIONING_GLOBALCOMMANDS:
      message = "Internal error: Amount of I18N texts for global commands does not match amount of languages";
      break;
    case I18N_QUESTIONING_QUESTION_ANSWERS:
      // Question-level templates use %1, and this answer template also uses %2. The final
      // getParametrizedString call fills these placeholders from the parameter field.
      message = "Internal error: Amount of I18N texts for question %1 answer %2 does not match amount of languages";
      break;
    case I18N_QUESTIONING_QUESTION_HEADER:
      message = "Internal error: Amount of I18N texts for question %1 header does not match amount of languages";
      break;
    case I18N_QUESTIONING_QUESTION_HELP:
      message = "Internal error: Amount of I18N texts for question %1 help does not match amount of languages";
      break;
    case I18N_QUESTIONING_QUESTION_HINT:
      message = "Internal error: Amount of I18N texts for question %1 hint does not match amount of languages";
      break;
    case I18N_QUESTIONING_QUESTION_LOCALCOMMANDS:
      message = "Internal error: Amount of I18N texts for question %1 local commands does not match amount of languages";
      break;
    case I18N_QUESTIONING_QUESTION_TEXT:
      message = "Internal error: Amount of I18N texts for question %1 text does not match amount of languages";
      break;
    case UNDEFINED_CODING:
      message = "Internal error: Found an undefined coding for answer %1";
      break;
    
    // Any type without its own case gets the generic "Questioning Exception" text.
    default:
      message = defaultMessage;
    }
    // With details set, the result is the filled template, a newline, then "***Details:" and the
    // details text; for example, details "x" adds the second line "***Details:x".
    if (null != getDetails()) {
      return CXResourceBundle.getParametrizedString(message, parameter) + "\n" + "***Details:" + getDetails();
    }
    else {
      return CXResourceBundle.getParametrizedString(message, parameter);
    }
  }

}
