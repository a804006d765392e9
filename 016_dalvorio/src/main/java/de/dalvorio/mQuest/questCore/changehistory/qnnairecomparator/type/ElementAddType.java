/*
 * Classifies a change-history difference by its element path to tell whether an added element is
 * shown. Visible content such as loops, answers, conditions, question columns, global variables
 * and quotas yields SHOW_ON_ADD. Wrapper paths yield HIDE_EXPLICIT_ON_ADD, and everything else
 * yields DONT_SHOW_ON_ADD.
 */
package de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type;

import de.dalvorio.mQuest.questCore.changehistory.model.Difference;

public enum ElementAddType {

	SHOW_ON_ADD,
	DONT_SHOW_ON_ADD,
	HIDE_EXPLICIT_ON_ADD;

	public static ElementAddType isVisibleElementOnAdd(final Difference difference) {
		final ElementPathType elementPathType = ElementPathType.getConstant(difference);
		switch (elementPathType) {
			// visible
			case CHAPTERS_CHAPTER_LOOPS_LOOP:
			case CHAPTERS_CHAPTER_LOOPS_LOOP_VARNAMESUFFIX:
			case CHAPTERS_CHAPTER_SUBCARD:
			case CHAPTERS_CHAPTER_CARDID:
			case QUESTION_ANSWERS_ANSWER_I18NTEXT_CONTENT:
			case QUESTION_ANSWERS_ANSWER_CODE:
			case QUESTION_ANSWERS_MISSINGVALUE:
			case QUESTION_ANSWERS_ANSWER:
			case QUESTION_ANSWERS_INCLUDEANSWERS:
			case QUESTION_PRECONDITION:
			case QUESTION_PRECONDITION_ELSEGOTOQUEST:
			case QUESTION_CONDITIONS_CONDITION:
			case QUESTION_CONDITIONS_CONDITION_EXPECTED:
			case QUESTION_CONDITIONS_CONDITION_GOTO:
			case QUESTION_CONDITIONS_CONDITION_DE:
			case QUESTION_CONDITIONS_CONDITION_EN:
			case QUESTION_HEADER_I18NTEXT_CONTENT:
			case QUESTION_TEXT_I18NTEXT_CONTENT:
			case QUESTION_BEGINCOLUMN:
			case QUESTION_COLUMNNUM:
			case QUESTION_AUXNUM:
			case QUESTION_AUXCOLUMN:
			case QUESTIONING_DEFAULT_HEADER_I18NTEXT_CONTENT:
			case GLOBALVARS_GLOBALVAR:
			case GLOBALVARS_GLOBALVAR_BEGINCOLUMNNUM:
			case GLOBALVARS_GLOBALVAR_COLUMNNUM:
			case GLOBALVARS_GLOBALVAR_AUXCOLUMN:
			case GLOBALVARS_GLOBALVAR_AUXNUM:
			case GLOBALVARS_GLOBALVAR_EXPORTCODINGLIST:
			case GLOBALVARS_GLOBALVAR_CARDID:
			case ADDDATACOLUMNS_ADDDATA:
			case QUOTAS_QUOTA_VARNAME:
			case QUOTAS_QUOTA_CONDITION:
			case ROTATIONSCHEDULES_ROTATIONSCHEDULE:
		
				return SHOW_ON_ADD;
			// wrapper
			case CHAPTERS:
			case CHAPTERS_CHAPTER_LOOPS: 
			case QUESTION_HEADER:
			case QUESTIONING_DEFAULT_HEADER:
			case QUOTAS_QUOTA:
			case ROTATIONSCHEDULES:
				
				// Wrapper paths, such as the chapters list or a question header, get their own
				// value instead of falling through to the default.
				return HIDE_EXPLICIT_ON_ADD;
			default:
				break;
		}

		// Any constant not named in either group lands here, so a new path type stays hidden on
		// add until it is listed above.
		return DONT_SHOW_ON_ADD;
	}
}
