/*
 * Maps slash-separated element paths of a questionnaire tree onto enum constants, so that a change
 * found by comparing two versions can be sorted by where it occurred. Each constant holds one
 * fixed path string. Lookup starts either from a Difference, using the string its
 * getPathWithoutParameter returns, or from a raw string. The string overload scans every constant
 * for an exact match and returns UNKNOWN when none fits, logging the miss at debug level unless
 * the path ends in "/class". The only state is each constant's immutable path and one static
 * logger.
 */
package de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type;

import de.dalvorio.mQuest.questCore.changehistory.model.Difference;

import org.apache.log4j.Logger;

/**
 * Each constant name mirrors its path in upper case with slashes turned into underscores, e.g.
 * "/questioning/chapters/chapter/varname" becomes CHAPTERS_CHAPTER_VARNAME, though some names
 * shorten or reword their path. Only the path string matters for lookup; the name is never
 * compared. Lookup walks the constants in declaration order, so if two constants ever shared a
 * path, the one declared first would always win.
 */
public enum ElementPathType {
  ADDDATACOLUMNS("/questioning/addDataColumns"),
  ADDDATACOLUMNS_ADDDATA("/questioning/addDataColumns/addData"),
  ADDDATACOLUMNS_ADDDATA_BEGINCOLUMN("/questioning/addDataColumns/addData/begincolumn"),
  ADDDATACOLUMNS_ADDDATA_CARDID("/questioning/addDataColumns/addData/cardId"),
  ADDDATACOLUMNS_ADDDATA_COLUMNNUM("/questioning/addDataColumns/addData/columnnum"),
  ADDDATACOLUMNS_ADDDATA_DATANAME("/questioning/addDataColumns/addData/dataname"),
  /**
   * Top-level paths such as this one are exactly one segment below "/questioning". Their child
   * elements get separate constants with longer paths, so a change to the container and a change
   * to one of its children resolve to different constants.
   */
  BLOCKS("/questioning/blocks"),
  CHANGENUM("/questioning/changenum"),
  CHAPTERS("/questioning/chapters"),
  CHAPTERS_CHAPTER("/questioning/chapters/chapter"),
  CHAPTERS_CHAPTER_CARDID("/questioning/chapters/chapter/cardId"),
  CHAPTERS_CHAPTER_CHAPTEROVERVIEW("/questioning/chapters/chapter/chapteroverview"),
  CHAPTERS_CHAPTER_CHAPTERPERMUTATION("/questioning/chapters/chapter/chapterpermutation"),
  CHAPTERS_CHAPTER_CHAPTERTEXT("/questioning/chapters/chapter/chapterText"),
  /**
   * Multilingual text nests as i18Ntext with lang and content children. Each such text owner
   * (chapter text, question text, header, help, hint, default value and so on) therefore has its
   * own triple of constants, and callers must pick the triple that matches the owner.
   */
  CHAPTERS_CHAPTER_CHAPTERTEXT_I18NTEXT("/questioning/chapters/chapter/chapterText/i18Ntext"),
  CHAPTERS_CHAPTER_CHAPTERTEXT_I18NTEXT_CONTENT("/questioning/chapters/chapter/chapterText/i18Ntext/content"),
  CHAPTERS_CHAPTER_CHAPTERTEXT_I18NTEXT_LANG("/questioning/chapters/chapter/chapterText/i18Ntext/lang"),
  CHAPTERS_CHAPTER_COMPLETE("/questioning/chapters/chapter/complete"),
  CHAPTERS_CHAPTER_COUNT("/questioning/chapters/chapter/count"),
  CHAPTERS_CHAPTER_DYNAMICCHAPTER("/questioning/chapters/chapter/dynamicChapter"),
  CHAPTERS_CHAPTER_DYNAMICITERATIONPREFIX("/questioning/chapters/chapter/dynChpIterPrefix"),
  CHAPTERS_CHAPTER_DYNAMICITERATIONPREFIX_I18NTEXT("/questioning/chapters/chapter/dynChpIterPrefix/i18Ntext"),
  CHAPTERS_CHAPTER_DYNAMICITERATIONPREFIX_I18NTEXT_CONTENT("/questioning/chapters/chapter/dynChpIterPrefix/i18Ntext/content"),
  CHAPTERS_CHAPTER_DYNAMICITERATIONPREFIX_I18NTEXT_LANG("/questioning/chapters/chapter/dynChpIterPrefix/i18Ntext/lang"),
  CHAPTERS_CHAPTER_EXPANDED("/questioning/chapters/chapter/expanded"),
  CHAPTERS_CHAPTER_FILTEREXPRESSION("/questioning/chapters/chapter/filterExpression"),
  CHAPTERS_CHAPTER_I18NTEXT("/questioning/chapters/chapter/i18Ntext"),
  CHAPTERS_CHAPTER_I18NTEXT_CONTENT("/questioning/chapters/chapter/i18Ntext/content"),
  CHAPTERS_CHAPTER_I18NTEXT_LANG("/questioning/chapters/chapter/i18Ntext/lang"),
  CHAPTERS_CHAPTER_ID("/questioning/chapters/chapter/id"),
  /**
   * The final segments of these two paths are upper case, unlike the element names around them.
   * Because matching is case-sensitive, a caller must pass exactly "LOOP_BLOCK_MOVED" or
   * "LOOP_MOVED" to get these constants; "loop_moved" would yield UNKNOWN.
   */
  CHAPTERS_CHAPTER_LOOPS_LOOP_BLOCK_MOVED("/questioning/chapters/chapter/loops/LOOP_BLOCK_MOVED"),
  CHAPTERS_CHAPTER_LOOPS_LOOP_MOVED("/questioning/chapters/chapter/loops/LOOP_MOVED"),
  CHAPTERS_CHAPTER_LOOPS_LOOP_CHAPTEROVERVIEW("/questioning/chapters/chapter/loops/loop/chapteroverview"),
  CHAPTERS_CHAPTER_LOOPS_LOOP_COMPLETE("/questioning/chapters/chapter/loops/loop/complete"),
  CHAPTERS_CHAPTER_LOOPS_LOOP_COUNT("/questioning/chapters/chapter/loops/loop/count"),
  CHAPTERS_CHAPTER_LOOPS_LOOP_REQUIREDMOUTOFN("/questioning/chapters/chapter/loops/loop/requiredMOutOfN"),
  CHAPTERS_CHAPTER_LOOPS_LOOP_I18NTEXT("/questioning/chapters/chapter/loops/loop/i18Ntext"),
  CHAPTERS_CHAPTER_LOOPS_LOOP_I18NTEXT_LANG("/questioning/chapters/chapter/loops/loop/i18Ntext/lang"),
  CHAPTERS_CHAPTER_LOOPS_LOOP_I18NTEXT_CONTENT("/questioning/chapters/chapter/loops/loop/i18Ntext/content"),
  CHAPTERS_CHAPTER_LOOPS_LOOP_CHAPTERPERMUTATION("/questioning/chapters/chapter/loops/loop/chapterpermutation"),
  /**
   * Declaration order is not grouped strictly by depth. Lookup compares whole strings, so the
   * position of this container after its own children has no effect on which constant matches.
   */
  CHAPTERS_CHAPTER_LOOPS("/questioning/chapters/chapter/loops"),
  CHAPTERS_CHAPTER_LOOPS_LOOP("/questioning/chapters/chapter/loops/loop"),
  CHAPTERS_CHAPTER_LOOPS_LOOP_ID("/questioning/chapters/chapter/loops/loop/id"),
  CHAPTERS_CHAPTER_LOOPS_LOOP_VARNAMESUFFIX("/questioning/chapters/chapter/loops/loop/varnamesuffix"),
  CHAPTERS_CHAPTER_NEXTELEMENT("/questioning/chapters/chapter/nextelement"),
  CHAPTERS_CHAPTER_PARENT("/questioning/chapters/chapter/parent"),
  CHAPTERS_CHAPTER_REQUIREDMOUTOFN("/questioning/chapters/chapter/requiredMOutOfN"),
  CHAPTERS_CHAPTER_SUBCARD("/questioning/chapters/chapter/subcard"),
  CHAPTERS_CHAPTER_VARNAME("/questioning/chapters/chapter/varname"),
  CHECKSUM("/questioning/checksum"),
  CHOICETYPE("/questioning/choicetype"),
  CODINGS("/questioning/codings"),
  CODINGS_CODING("/questioning/codings/coding"),
  CODINGS_CODING_ID("/questioning/codings/coding/id"),
  CODINGS_CODING_I18NTEXT("/questioning/codings/coding/i18Ntext"),
  CODINGS_CODING_I18NTEXT_CONTENT("/questioning/codings/coding/i18Ntext/content"),
  CODINGS_CODING_I18NTEXT_LANG("/questioning/codings/coding/i18Ntext/lang"),
  COMMANDS("/questioning/commands"),
  COMMANDS_COMMAND("/questioning/commands/command"),
  COMMANDS_COMMAND_DISABLED("/questioning/commands/command/disabled"),
  COMMANDS_COMMAND_I18NTEXT("/questioning/commands/command/i18Ntext"),
  COMMANDS_COMMAND_I18NTEXT_CONTENT("/questioning/commands/command/i18Ntext/content"),
  COMMANDS_COMMAND_I18NTEXT_LANG("/questioning/commands/command/i18Ntext/lang"),
  COMMANDS_COMMAND_TYPE("/questioning/commands/command/type"),
  CREATED("/questioning/created"),
  DYNQUESTORDER("/questioning/dynquestorder"),
  FIRSTUNUSEDEXPORTCOLUMN("/questioning/firstUnusedExportColumn"),
  GLOBALVARS("/questioning/globalvars"),
  GLOBALVARS_GLOBALVAR("/questioning/globalvars/globalvar"),
  GLOBALVARS_GLOBALVAR_VARNAME("/questioning/globalvars/globalvar/varname"),
  GLOBALVARS_GLOBALVAR_CARDID("/questioning/globalvars/globalvar/cardId"),
  GLOBALVARS_GLOBALVAR_COLUMNNUM("/questioning/globalvars/globalvar/columnnum"),
  GLOBALVARS_GLOBALVAR_BEGINCOLUMNNUM("/questioning/globalvars/globalvar/begincolumn"),
  GLOBALVARS_GLOBALVAR_AUXCOLUMN("/questioning/globalvars/globalvar/auxcolumn"),
  GLOBALVARS_GLOBALVAR_AUXNUM("/questioning/globalvars/globalvar/auxnum"),
  GLOBALVARS_GLOBALVAR_EXPORTCODINGLIST("/questioning/globalvars/globalvar/exportCodingList"),
  KEEPCANCELEDRESULT("/questioning/keepCanceledResult"),
  LANGUAGES("/questioning/languages"),
  LAST_SAVED("/questioning/lastsaved"),
  MODE("/questioning/mode"),
  MORE("/questioning/more"),
  PASSWORD("/questioning/password"),
  PRJDATA("/questioning/prjdata"),
  PRJDATA_AUTHOR("/questioning/prjdata/author"),
  PRJDATA_CREATED("/questioning/prjdata/created"),
  PRJDATA_CUSTOMER("/questioning/prjdata/customer"),
  PRJDATA_LASTSAVED("/questioning/prjdata/lastsaved"),
  PRJDATA_PRJDESC("/questioning/prjdata/prjdesc"),
  PRJDATA_PRJNAME("/questioning/prjdata/prjname"),
  PRJDATA_PRJNR("/questioning/prjdata/prjnr"),
  PROJECTNAME("/questioning/projectName"),
  PROPERTIES("/questioning/properties"),
  QUANTUMCARDS("/questioning/quantumCards"),
  /**
   * The last path segment is quantumCard, singular and in camel case, while the constant name uses
   * CARD. A lookup must pass "/questioning/quantumCards/quantumCard" to obtain QUANTUMCARDS_CARD.
   */
  QUANTUMCARDS_CARD("/questioning/quantumCards/quantumCard"),
  QUANTUMCARDS_CARD_ID("/questioning/quantumCards/quantumCard/id"),
  QUANTUMCARDS_CARD_FIRSTUNUSEDEXPORTCOLUMN("/questioning/quantumCards/quantumCard/firstUnusedExportColumn"),
  QUESTION("/questioning/question"),
  QUESTION_ADDCHOICEALLOWED("/questioning/question/addchoiceallowed"),
  QUESTION_ANSWERS("/questioning/question/answers"),
  QUESTION_ANSWERS_ANSWER("/questioning/question/answers/answer"),
  /**
   * These two paths sit directly under /questioning/question, not under
   * /questioning/question/answers, so the string passed in must omit the answers segment to match.
   */
  QUESTION_ANSWERS_MOVED("/questioning/question/ANSWERS_MOVED"),
  QUESTION_ANSWERS_BLOCK_MOVED("/questioning/question/ANSWERS_BLOCK_MOVED"),
  QUESTION_ANSWERS_ANSWER_ID("/questioning/question/answers/answer/id"),
  QUESTION_ANSWERS_ANSWER_ATTACHMENT("/questioning/question/answers/answer/attachment"),
  QUESTION_ANSWERS_ANSWER_SINGLEANSWER("/questioning/question/answers/answer/singleAnswer"),
  QUESTION_ANSWERS_ANSWER_FIXEDPOSITION("/questioning/question/answers/answer/fixedPosition"),
  QUESTION_ANSWERS_ANSWER_I18NTEXT("/questioning/question/answers/answer/i18Ntext"),
  QUESTION_ANSWERS_ANSWER_I18NTEXT_LANG("/questioning/question/answers/answer/i18Ntext/lang"),
  QUESTION_ANSWERS_ANSWER_I18NTEXT_CONTENT("/questioning/question/answers/answer/i18Ntext/content"),
  QUESTION_ANSWERS_ANSWER_CODE("/questioning/question/answers/answer/code"),
  QUESTION_ANSWERS_ANSWER_GENERATED_CODE("/questioning/question/answers/answer/generatedCode"),
  QUESTION_ANSWERS_CODINGS("/questioning/question/answers/codings"),
  QUESTION_ANSWERS_INCLUDEANSWERS("/questioning/question/answers/includeanswers"),
  QUESTION_ANSWERS_INCLUDEANSWERS_TYPE("/questioning/question/answers/includeanswers/type"),
  QUESTION_ANSWERS_INCLUDEANSWERS_QUEST("/questioning/question/answers/includeanswers/quest"),
  QUESTION_ANSWERS_MISSINGVALUE("/questioning/question/answers/missingvalue"),
  QUESTION_ATTACHMENT("/questioning/question/attachment"),
  QUESTION_AUTOCOMPLETIONLIST("/questioning/question/autoCompletionList"),
  QUESTION_AUXCOLUMN("/questioning/question/auxcolumn"),
  QUESTION_AUXNUM("/questioning/question/auxnum"),
  QUESTION_BEGINCOLUMN("/questioning/question/begincolumn"),
  QUESTION_BLOCKID("/questioning/question/blockid"),
  QUESTION_CHAPTERID("/questioning/question/chapterid"),
  QUESTION_CHARACTERS("/questioning/question/characters"),
  QUESTION_CHOICETYPE("/questioning/question/choicetype"),
  QUESTION_COLUMNNUM("/questioning/question/columnnum"),
  QUESTION_COMMANDS("/questioning/question/commands"),
  QUESTION_COMMANDS_COMMAND("/questioning/question/commands/command"),
  QUESTION_COMMANDS_COMMAND_I18NTEXT("/questioning/question/commands/command/i18Ntext"),
  QUESTION_COMMANDS_COMMAND_DISABLED("/questioning/question/commands/command/disabled"),
  QUESTION_COMMANDS_COMMAND_I18NTEXT_CONTENT("/questioning/question/commands/command/i18Ntext/content"),
  QUESTION_COMMANDS_COMMAND_I18NTEXT_LANG("/questioning/question/commands/command/i18Ntext/lang"),
  QUESTION_COMMANDS_COMMAND_TYPE("/questioning/question/commands/command/type"),
  QUESTION_CONDITIONS("/questioning/question/conditions"),
  QUESTION_CONDITIONS_CONDITION("/questioning/question/conditions/condition"),
  QUESTION_CONDITIONS_CONDITION_ID("/questioning/question/conditions/condition/id"),
  /**
   * These two constants differ only in the final segment, de versus en. They are separate
   * constants and are matched as plain text like any other path.
   */
  QUESTION_CONDITIONS_CONDITION_DE("/questioning/question/conditions/condition/de"),
  QUESTION_CONDITIONS_CONDITION_EN("/questioning/question/conditions/condition/en"),
  QUESTION_CONDITIONS_CONDITION_EXPECTED("/questioning/question/conditions/condition/expected"),
  QUESTION_CONDITIONS_CONDITION_FORMULA("/questioning/question/conditions/condition/formula"),
  QUESTION_CONDITIONS_CONDITION_GOTO("/questioning/question/conditions/condition/goto"),
  QUESTION_CONDITIONS_CONDITION_TYPE("/questioning/question/conditions/condition/type"),
  QUESTION_DEFAULTVALUE("/questioning/question/defaultvalue"),
  QUESTION_DEFAULTVALUE_I18NTEXT("/questioning/question/defaultvalue/i18Ntext"),
  QUESTION_DEFAULTVALUE_I18NTEXT_CONTENT("/questioning/question/defaultvalue/i18Ntext/content"),
  QUESTION_DEFAULTVALUE_I18NTEXT_LANG("/questioning/question/defaultvalue/i18Ntext/lang"),
  QUESTION_DYNCHOICEORDER("/questioning/question/dynchoiceorder"),
  QUESTION_EDITRESULTS("/questioning/question/editresults"),
  QUESTION_EXPORTCODINGLIST("/questioning/question/exportCodingList"),
  QUESTION_HEADER("/questioning/question/header"),
  QUESTION_HEADER_I18NTEXT("/questioning/question/header/i18Ntext"),
  QUESTION_HEADER_I18NTEXT_CONTENT("/questioning/question/header/i18Ntext/content"),
  QUESTION_HEADER_I18NTEXT_LANG("/questioning/question/header/i18Ntext/lang"),
  QUESTION_HELP("/questioning/question/help"),
  QUESTION_HELP_HELPIMAGE("/questioning/question/help/helpImage"),
  QUESTION_HELP_I18NTEXT("/questioning/question/help/i18Ntext"),
  QUESTION_HELP_I18NTEXT_CONTENT("/questioning/question/help/i18Ntext/content"),
  QUESTION_HELP_I18NTEXT_LANG("/questioning/question/help/i18Ntext/lang"),
  /**
   * The constant name has three Ds, but the path segment is "hiddeninput". Only the path string is
   * compared, so callers look this up by "/questioning/question/hiddeninput".
   */
  QUESTION_HIDDDENINPUT("/questioning/question/hiddeninput"),
  QUESTION_HINT("/questioning/question/hint"),
  QUESTION_HINT_I18NTEXT("/questioning/question/hint/i18Ntext"),
  QUESTION_HINT_I18NTEXT_CONTENT("/questioning/question/hint/i18Ntext/content"),
  QUESTION_HINT_I18NTEXT_LANG("/questioning/question/hint/i18Ntext/lang"),
  QUESTION_ID("/questioning/question/id"),
  QUESTION_IMAGE("/questioning/question/image"),
  QUESTION_MAXCHOICE("/questioning/question/maxchoice"),
  QUESTION_MAXVALUE("/questioning/question/maxvalue"),
  QUESTION_MINCHOICE("/questioning/question/minchoice"),
  QUESTION_MINVALUE("/questioning/question/minvalue"),
  QUESTION_MORE("/questioning/question/more"),
  QUESTION_MOVED("/questioning/question/QUESTION_MOVED"),
  /**
   * Unlike QUESTION_MOVED, this path hangs directly under /questioning with no question segment. A
   * lookup of "/questioning/question/QUESTION_BLOCK_MOVED" would therefore return UNKNOWN.
   */
  QUESTION_BLOCK_MOVED("/questioning/QUESTION_BLOCK_MOVED"),
  QUESTION_NEXTELEMENT("/questioning/question/nextelement"),
  QUESTION_NEXTQUEST("/questioning/question/nextquest"),
  QUESTION_POSTCONDITION("/questioning/question/postcondition"),
  QUESTION_PRECISION("/questioning/question/precision"),
  QUESTION_PRECONDITION("/questioning/question/precondition"),
  QUESTION_PRECONDITION_ELSEGOTOQUEST("/questioning/question/precondition/elsegotoquest"),
  QUESTION_PRECONDITION_OR("/questioning/question/precondition/or"),
  /**
   * The precondition subtree nests and inside or. Each level gets its own constant, so an
   * operator, quest or value change deep in the expression resolves to the three leaf constants
   * below rather than to the precondition itself.
   */
  QUESTION_PRECONDITION_OR_AND("/questioning/question/precondition/or/and"),
  QUESTION_PRECONDITION_OR_AND_OPERATOR("/questioning/question/precondition/or/and/operator"),
  QUESTION_PRECONDITION_OR_AND_QUEST("/questioning/question/precondition/or/and/quest"),
  QUESTION_PRECONDITION_OR_AND_VALUE("/questioning/question/precondition/or/and/value"),
  QUESTION_QUICKCLICK("/questioning/question/quickclick"),
  QUESTION_REGEXP("/questioning/question/regexp"),
  QUESTION_REQUIRED("/questioning/question/required"),
  QUESTION_REQUIREDMOUTOFN("/questioning/question/requiredMOutOfN"),
  QUESTION_SCALE("/questioning/question/scale"),
  QUESTION_TEXT("/questioning/question/text"),
  QUESTION_TEXT_CONTAINSLINK("/questioning/question/text/containslink"),
  QUESTION_TEXT_I18NTEXT("/questioning/question/text/i18Ntext"),
  QUESTION_TEXT_I18NTEXT_CONTENT("/questioning/question/text/i18Ntext/content"),
  QUESTION_TEXT_I18NTEXT_LANG("/questioning/question/text/i18Ntext/lang"),
  QUESTION_TYPE("/questioning/question/type"),
  QUESTION_UPDATEALLOWED("/questioning/question/updateallowed"),
  QUESTION_USEDFORIDENT("/questioning/question/usedforident"),
  QUESTION_VARNAME("/questioning/question/varname"),
  QUESTIONING_DEFAULT_HEADER("/questioning/questionDefaultHeader"),
  QUESTIONING_DEFAULT_HEADER_I18NTEXT("/questioning/questionDefaultHeader/i18Ntext"),
  QUESTIONING_DEFAULT_HEADER_I18NTEXT_CONTENT("/questioning/questionDefaultHeader/i18Ntext/content"),
  QUESTIONING_DEFAULT_HEADER_I18NTEXT_LANG("/questioning/questionDefaultHeader/i18Ntext/lang"),
  QUESTIONINGDESC("/questioning/questioningdesc"),
  QUESTIONINGDESC_I18NTEXT("/questioning/questioningdesc/i18Ntext"),
  QUESTIONINGDESC_I18NTEXT_CONTENT("/questioning/questioningdesc/i18Ntext/content"),
  QUESTIONINGDESC_I18NTEXT_LANG("/questioning/questioningdesc/i18Ntext/lang"),
  QUESTIONINGNAME("/questioning/questioningname"),
  QUESTIONINGNAME_I18NTEXT("/questioning/questioningname/i18Ntext"),
  QUESTIONINGNAME_I18NTEXT_CONTENT("/questioning/questioningname/i18Ntext/content"),
  QUESTIONINGNAME_I18NTEXT_LANG("/questioning/questioningname/i18Ntext/lang"),
  QUOTAS("/questioning/quotas"),
  QUOTAS_QUOTA("/questioning/quotas/quota"),
  QUOTAS_QUOTA_VARNAME("/questioning/quotas/quota/varname"),
  QUOTAS_QUOTA_CONDITION("/questioning/quotas/quota/condition"),
  RESULTCOUNT("/questioning/resultcount"),
  RESULTS("/questioning/results"),
  ROTATIONSCHEDULES("/questioning/rotationschedules"),
  ROTATIONSCHEDULES_ROTATIONSCHEDULE("/questioning/rotationschedules/rotationschedule"),
  ROTATIONSCHEDULES_ROTATIONSCHEDULE_CHAPTERID("/questioning/rotationschedules/rotationschedule/chapterid"),
  ROTATIONSCHEDULES_ROTATIONSCHEDULE_ROTATIONTYPE("/questioning/rotationschedules/rotationschedule/rotationtype"),
  ROTATIONSCHEDULES_ROTATIONSCHEDULE_ROTATIONITEM("/questioning/rotationschedules/rotationschedule/rotationitem"),
  ROTATIONSCHEDULES_ROTATIONSCHEDULE_ROTATIONITEM_ID("/questioning/rotationschedules/rotationschedule/rotationitem/id"),
  ROTATIONSCHEDULES_ROTATIONSCHEDULE_ROTATIONITEM_SEQUENCE("/questioning/rotationschedules/rotationschedule/rotationitem/sequence"),
  STARTQUEST("/questioning/startquest"),
  TYPE("/questioning/type"),
  /**
   * The path "UNKNOWN" has no leading slash, so no real element path should collide with it.
   * getConstant("UNKNOWN") finds this constant inside the loop and returns it without logging. For
   * any unmatched path, the same constant is also returned as the fallback.
   */
  UNKNOWN("UNKNOWN"),
  UPLOADURL("/questioning/uploadurl"),
  UUID("/questioning/uuid"),
  VERSION("/questioning/version");
  
  /**
   * Static fields of an enum are initialised after its constants are built, so the constructor
   * could not use this logger. It is only read inside getConstant, by which time it is set.
   */
  private final static Logger LOGGER = Logger.getLogger(ElementPathType.class);
  
  /**
   * Resolves a Difference by the string its getPathWithoutParameter returns and delegates to the
   * string overload. A null difference throws NullPointerException on the first line. A null path
   * also ends in NullPointerException, because the string overload calls equals on it.
   */
  public static ElementPathType getConstant(Difference difference) {
    final String elementPath = difference.getPathWithoutParameter();
    return getConstant(elementPath);
  }
  
  /**
   * Returns the constant whose stored path equals the argument, and otherwise UNKNOWN, so callers
   * never receive null. Each call costs a linear scan over all constants, because no map is kept.
   */
  public static ElementPathType getConstant(String elementPath) {
    // values() hands back a fresh copy of the constants array on every call, so a caller can never
    // reorder the array this method scans.
    for (ElementPathType constant : ElementPathType.values()) {
      // The comparison is exact and case-sensitive, with no trimming or normalising.
      // "/questioning/question/varname" returns QUESTION_VARNAME, but
      // "/questioning/question/varname/" (trailing slash) or "/Questioning/question/varname" falls
      // through to UNKNOWN. Calling equals on the argument rather than on the constant's field
      // makes a null argument throw.
      if (elementPath.equals(constant.elementPath)) {
        return constant;
      }
    }
    
    // Paths ending in "/class" are expected to have no constant, so they go straight to UNKNOWN
    // without logging. For example, "/questioning/question/class" returns UNKNOWN silently, while
    // "/questioning/question/foo" returns UNKNOWN and logs one debug line.
    if (elementPath.endsWith("/class") == false) {
      // The message is emitted only when the logger's effective level includes debug. Otherwise an
      // unknown path is mapped to UNKNOWN with no visible trace.
      LOGGER.debug("Unknown change history key: " + elementPath);
    }
    
    // This fallback is reached only after no constant's path matched. It lets callers treat
    // unknown paths as an ordinary constant in switch statements or comparisons.
    return UNKNOWN;
  }
  
  /**
   * The path set once per constant at construction and compared in getConstant. It is private with
   * no getter, so outside code cannot read a constant's path from here.
   */
  private final String elementPath;
  
  /**
   * Enum constructors are implicitly private, so the keyword adds nothing. The constant list above
   * is the only place new paths can be added.
   */
  private ElementPathType(String elementPath) {
    this.elementPath = elementPath;
  }
}
