/*
 * Sorts a change-history Difference into one of three rules for how an added element is shown.
 * isVisibleElementOnAdd maps the difference to an ElementPathType. Listed paths get SHOW_ON_ADD,
 * six other paths get HIDE_EXPLICIT_ON_ADD, and every remaining path gets DONT_SHOW_ON_ADD.
 */
package de.dalvorio.mQuest.qe.changehistory.qnnairecomparator.type;

import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementPathType;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;

public enum ElementAddType {
	SHOW_ON_ADD,
	DONT_SHOW_ON_ADD,
	HIDE_EXPLICIT_ON_ADD;

	/**
	 * Returns one of the three constants rather than a boolean, so a caller that only tests for
	 * SHOW_ON_ADD treats hidden and explicitly hidden paths alike.
	 */
	public static ElementAddType isVisibleElementOnAdd(Difference difference) {
		ElementPathType elementPathType = ElementPathType.getConstant(difference);

		// The constant comes from the difference itself, so the result depends only on its element
		// path.
		switch (elementPathType) {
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
				// The shown paths mix whole elements with some of their fields, for example
				// QUESTION_CONDITIONS_CONDITION together with its EXPECTED and GOTO fields.
				return SHOW_ON_ADD;
			case QUESTION_HEADER:
			case QUESTIONING_DEFAULT_HEADER:
			case CHAPTERS_CHAPTER_LOOPS:
			case CHAPTERS:
			case QUOTAS_QUOTA:
			case ROTATIONSCHEDULES:
				// These six paths are kept apart from the default so that they can be told apart
				// from paths that are merely not shown.
				return HIDE_EXPLICIT_ON_ADD;
			default:
				// Any constant not named above lands here.
				return DONT_SHOW_ON_ADD;
				
		}
	}
}
