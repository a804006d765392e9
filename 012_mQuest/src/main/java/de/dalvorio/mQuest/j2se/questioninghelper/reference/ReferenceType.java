/*
 * Integer codes for the kinds of reference that a Reference records as its type. Values are
 * grouped by range: 1 to 18 for image and text references, and 20 to 28 for condition formulas and
 * condition jumps. Codes 40 to 48 cover ACL and CDL use, filters, included answers and
 * jump-to-end-of-chapter targets. Gaps such as 19 or 44 carry no code. Reference.isReferenceToLoop
 * accepts exactly 12, 13, 26 and 27.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference;

public class ReferenceType {
	/**
	 * Initial value of Reference's type and own question id fields before a constructor assigns
	 * them.
	 */
	public static final int UNASSIGNED = -1;
	public static final int IMAGE_REF = 1;
	public static final int HELP_IMAGE_REF = 2;
	public static final int TEXT_REF_ACL_REF = 3;
	public static final int TEXT_REF_ACL_QN_REF = 4;
	public static final int TEXT_REF_GV_REF = 5;
	public static final int TEXT_REF_QUESTION_REF = 6;
	public static final int TEXT_REF_FORMULA_QUESTION_REF = 7;
	public static final int TEXT_REF_FORMULA_ANSWER_REF = 8;
	public static final int TEXT_REF_FORMULA_GV_REF = 9;
	public static final int TEXT_REF_FORMULA_ACL_REF = 10;
	public static final int TEXT_REF_FORMULA_ACL_QNID_REF = 11;
	public static final int TEXT_REF_FORMULA_LOOP = 12;
	public static final int TEXT_REF_LOOPQUEST = 13;
	public static final int TEXT_REF_CURRENT_LOOP_NAME = 14;
	public static final int TEXT_REV_FORMULA_QUOTE_REF = 15;
	public static final int TEXT_REV_QUOTE_REF = 16;

	public static final int TEXT_REF_PHOTO_REF = 17;
	public static final int TEXT_REF_USER_INPUT_REF = 18;
	
	public static final int CONDITIONS_REF_FORMULA_QUESTION_REF = 20;
	public static final int CONDITIONS_REF_FORMULA_ANSWER_REF = 21;
	public static final int CONDITIONS_REF_FORMULA_GV_REF = 22;
	public static final int CONDITIONS_REF_FORMULA_ACL_REF = 23;
	public static final int CONDITIONS_REF_FORMULA_ACL_QNID_REF = 24;
	public static final int CONDITIONS_GOTO_QN_REF = 25;
	public static final int CONDITIONS_REF_FORMULA_LOOP = 26;
	public static final int CONDITIONS_REF_FORMULA_LOOPQUEST = 27;
	public static final int CONDITIONS_REF_FORMULA_QUOTE_REF = 28;
	
	public static final int ACL_USE_REF = 40;
	public static final int FILTER_QUESTION_REF = 41;
	public static final int FILTER_QUESTION_ANSWER_REF = 42;
	public static final int INCLUDE_ANSWER_REF = 43;
	public static final int CDL_USE_REF = 45;
	
	
	public static final int FILTER_GOTO_QUESTION_REF = 46;
	public static final int FILTER_GOTO_END_OF_CURRENT_CHAPTER_REF = 47;
	public static final int CONDITIONS_GOTO_END_OF_CURRENT_CHAPTER_REF =48;
	
}
