/*
 * Defines integer codes for question types (1 to 11, all positive and below 100) and for
 * navigation overview types (101 to 104), converts question type names to codes and back, and
 * classifies codes and survey elements. Each String predicate first maps the name through
 * matchType(String), so an unknown name becomes UNASSIGNED (-1) and falls into the false branch of
 * the int predicate. getCategory and the ISurveyElement overloads read the element's getType() and
 * treat a null element as not matching.
 */
package de.dalvorio.mQuest.mese.types;

import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

/**
 *  
 * Description: List of Variables and methods for different question types.
 * <br>
 */
public class QuestionType {
	/**
	 * Coarse grouping returned by getCategory; UNKNOWN is only used for a null element.
	 */
	public enum Category {
		QUESTION, COMPOSITE, CHAPTER, UNKNOWN
	}

	public static final int UNASSIGNED = -1;
	
	public static final int MCSS = 1;

	public static final int MCMS = 2;

	public static final int UIT = 3;

	public static final int UIN = 4;

	public static final int NUI = 5;
	
	public static final int RANK = 7;
	
	public static final int MEDIA = 8;
	
	public static final int COMPOSITE = 9;
	
	public static final int HEATMAP = 10;

	public static final int DRAGNDROP = 11;

	/**
	 * The earlier names of the types, as the result exports use them.
	 */
	public static final int RADIO = MCSS;
	public static final int CHECKBOX = MCMS;
	public static final int TEXT = UIT;
	public static final int MULTIPLECHOICE = UIN;
	/**
	 * Aliases share codes with the current types, so matchType(DROPDOWN) returns "rank" and
	 * matchType(RADIO) returns "mcss"; an alias name such as "radio" is not recognised by
	 * matchType(String).
	 */
	public static final int DROPDOWN = RANK;
	
	/**
	 * Navigation overview codes lie above CHAPTER_TYPE_OFFSET, which keeps them out of
	 * isSurveyElementOfTypeQuestion.
	 */
	public static final int NAV_CHAPTER_OVERVIEW = 101;
	public static final int NAV_CHAPTER_OVERVIEW_VALIDATION = 102;
	public static final int NAV_CHAPTER_OVERVIEW_END_VALIDATION = 103;
	public static final int DYNAMIC_CHAPTER_OVERVIEW = 104;

	
	/**
	 * Distinguishes between handling of question and chapter types
	 */
	private static final int QUESTION_TYPE_OFFSET = 0;
	/**
	 * Upper bound for question codes: isSurveyElementOfTypeQuestion accepts only codes strictly
	 * between 0 and 100.
	 */
	private static final int CHAPTER_TYPE_OFFSET = 100;

	/**
	 * Exact, case-sensitive lookup, so "MCSS" yields UNASSIGNED; a null name throws
	 * NullPointerException.
	 */
	public static int matchType(String type) {
		if (type.equals("mcss")) {
			return MCSS;
		} else if (type.equals("mcms")) {
			return MCMS;
		} else if (type.equals("uit")) {
			return UIT;
		} else if (type.equals("uin")) {
			return UIN;
		} else if (type.equals("nui")) {
			return NUI;
		} else if(type.equals("rank")){
			return RANK;
		} else if(type.equals("media")){
			return MEDIA;
		} else if(type.equals("composite")){
			return COMPOSITE;
		} else if(type.equals("heatmap")){
			return HEATMAP;
		} else if(type.equals("dragndrop")){
			return DRAGNDROP;
		} else {
			return UNASSIGNED;
		}
	}
	
	/**
	 * Inverse of matchType(String) for the ten defined codes; 6, the overview codes and UNASSIGNED
	 * return null.
	 */
	public static String matchType(int type) {
		switch (type) {
			case MCSS:
				return "mcss";
			case MCMS:
				return "mcms";
			case UIT:
				return "uit";
			case UIN:
				return "uin";
			case NUI:
				return "nui";
			case RANK:
				return "rank";
			case MEDIA:
				return "media";
			case COMPOSITE:
				return "composite";
			case HEATMAP:
				return "heatmap";
			case DRAGNDROP:
				return "dragndrop";
			default:
				return null;
		}
	}
	
	public static boolean isTypeMC(int type) {
		switch (type) {
			case MCSS:
			case MCMS:
				return true;
			default:
				return false;
		}
	} 
	
	/**
	 * Name variants like this one resolve the name first, so isTypeMC("mcms") is true and
	 * isTypeMC("radio") is false.
	 */
	public static boolean isTypeMC(String type) {
		return QuestionType.isTypeMC(QuestionType.matchType(type));
	}
	
	public static boolean isTypeUI(int type) {
		switch (type) {
			case UIT:
			case UIN:
				return true;
			default:
				return false;
		}
	}
	
	public static boolean isTypeUI(String type) {
		return QuestionType.isTypeUI(QuestionType.matchType(type));
	}
	
	public static boolean isTypeRANK(int type) {
		switch (type) {
			case QuestionType.RANK:
				return true;
			default:
				return false;
		}
	} 
	
	public static boolean isTypeRANK(String type) {
		return QuestionType.isTypeRANK(QuestionType.matchType(type));
	}	
	
	public static boolean isTypeMedia(int type) {
		switch (type) {
			case QuestionType.MEDIA:
				return true;
			default:
				return false;
		}
	}
	
	public static boolean isTypeMedia(String type) {
		return QuestionType.isTypeMedia(QuestionType.matchType(type));
	}
	
	public static boolean isTypeHeatmap(int type) {
		switch (type) {
			case QuestionType.HEATMAP:
				return true;
			default:
				return false;
		}
	}
	
	public static boolean isTypeHeatmap(String type) {
		return QuestionType.isTypeHeatmap(QuestionType.matchType(type));
	}

	public static boolean isTypeDragAndDrop(int type) {
		switch (type) {
		case QuestionType.DRAGNDROP:
			return true;
		default:
			return false;
		}
	}

	public static boolean isTypeDragAndDrop(String type) {
		return QuestionType.isTypeDragAndDrop(QuestionType.matchType(type));
	}
	
	/**
	 * True only for the choice-based types MCSS, MCMS and RANK; DRAGNDROP is covered separately by
	 * hasNonIncludableAnswers.
	 */
	public static boolean hasAnwers(int type) {
		switch (type) {
			case QuestionType.MCSS:
			case QuestionType.MCMS:
			case QuestionType.RANK:
				return true;
			default:
				return false;
		}
	}
	
	public static boolean hasAnwers(String type) {
		return QuestionType.hasAnwers(QuestionType.matchType(type));
	}
	
	/**
	 * Only "dragndrop" matches; any other name, known or not, returns false.
	 */
	public static boolean hasNonIncludableAnswers(String type) {
		return QuestionType.matchType(type) == QuestionType.DRAGNDROP;
	}
	
	public static boolean hasNonIncludableAnswers(int type) {
		return type == QuestionType.DRAGNDROP;
	}
	
	/**
	 * true for all question types, i.e. positive types below the chapter offset
	 * 
	 * @param type
	 * @return
	 */
	public static boolean isSurveyElementOfTypeQuestion(int type) {
		// Example: MCSS (1) and COMPOSITE (9) pass, while UNASSIGNED (-1) and 101 fail; undefined
		// codes such as 6 or 50 also pass, because only the range is checked.
		return type < CHAPTER_TYPE_OFFSET && type > 0;
	}

	public static boolean isSurveyElementOfTypeQuestion(ISurveyElement questionWrapper) {
		return questionWrapper != null
			? isSurveyElementOfTypeQuestion(questionWrapper.getType()) : false;
	}

	/**
	 * Covers 101 to 103 but not DYNAMIC_CHAPTER_OVERVIEW (104), which has its own check.
	 */
	public static boolean isSurveyElementOfTypeChapterOverview(int type) {
		return type == NAV_CHAPTER_OVERVIEW
			|| type == NAV_CHAPTER_OVERVIEW_VALIDATION
			|| type == NAV_CHAPTER_OVERVIEW_END_VALIDATION;
	}

	public static boolean isDynamicOverview(ISurveyElement surveyElement) {
		return surveyElement != null
			? isSurveyElementOfTypeDynamicChapterOverview(surveyElement.getType())
			: false;
	}

	public static boolean isSurveyElementOfTypeDynamicChapterOverview(int type) {
		return type == DYNAMIC_CHAPTER_OVERVIEW;
	}

	/**
	 * Unlike the overview check, this also includes 104, so a dynamic overview counts as a chapter
	 * here and in getCategory.
	 */
	public static boolean isSurveyElementOfTypeChapter(int type) {
		return     type == NAV_CHAPTER_OVERVIEW
			|| type == NAV_CHAPTER_OVERVIEW_VALIDATION
			|| type == NAV_CHAPTER_OVERVIEW_END_VALIDATION
			|| type == DYNAMIC_CHAPTER_OVERVIEW;
	}

	public static boolean isSurveyElementOfTypeChapter(ISurveyElement surveyElement) {
		return surveyElement != null 
			? isSurveyElementOfTypeChapter(surveyElement.getType()) : false;
	}
	/**
	 * Order matters: the chapter check runs before the composite check, and every other code,
	 * including UNASSIGNED or undefined ones, ends as QUESTION.
	 */
	public static Category getCategory(ISurveyElement surveyElement) {
		if (surveyElement == null) {
			return Category.UNKNOWN;
		}
		if (isSurveyElementOfTypeChapter(surveyElement.getType())) {
			return Category.CHAPTER;
		}
		if (surveyElement.getType() == QuestionType.COMPOSITE) {
			return Category.COMPOSITE;
		}
		return Category.QUESTION;
	}
}
