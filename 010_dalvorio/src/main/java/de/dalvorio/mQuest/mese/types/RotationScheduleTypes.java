package de.dalvorio.mQuest.mese.types;

/**
 * Maps rotation schedule types between their persisted string names and int codes 1 to 5. Only the
 * global name is public; the other names are reached through matchType.
 */
public class RotationScheduleTypes {

	/** Represents a plugin rotation schedule wrapped by a <code>String</code> object. */
	private static final String ROT_SCHEDULE_TYPE_PLUGIN_STRING = "plugin";
	
	/** Represents a dataset count rotation schedule wrapped by a <code>String</code> object. */
	private static final String ROT_SCHEDULE_TYPE_DATASET_COUNT_STRING = "interviewcounter";
	
	/** Represents a random rotation schedule wrapped by a <code>String</code> object. */
	private static final String ROT_SCHEDULE_TYPE_RANDOM_STRING = "random";
	
	/** Represents a manual rotation schedule wrapped by a <code>String</code> object. */
	private static final String ROT_SCHEDULE_TYPE_MANUAL_STRING = "manual";
	
	/** Represents a global rotation schedule wrapped by a <code>String</code> object. */
	public static final String ROT_SCHEDULE_TYPE_GLOBAL_STRING = "global";
	
	/** Represents a manual rotation schedule wrapped by an <code>int</code> value. */
	public static final int ROT_SCHEDULE_TYPE_MANUAL = 1;
	
	/** Represents a random rotation schedule wrapped by an <code>int</code> value. */
	public static final int ROT_SCHEDULE_TYPE_RANDOM = 2;
	
	/** Represents a dataset count rotation schedule wrapped by an <code>int</code> value. */
	public static final int ROT_SCHEDULE_TYPE_DATASET_COUNT = 3;
	
	/** Represents a plugin rotation schedule wrapped by an <code>int</code> value. */
	public static final int ROT_SCHEDULE_TYPE_PLUGIN = 4;
	
	/** Represents a global rotation schedule wrapped by an <code>int</code> value. */
	public static final int ROT_SCHEDULE_TYPE_GLOBAL = 5;
	
	/** Represents a property key for the index for the rotation used for the given instance of a Questionnaire. */
	public static final String PERSIST_ROTATION_IDX_KEY = "Rotation";

	/** Represents a property key for the global rotation index. */
	public static final String PERSIST_GLOBAL_ROTATION_IDX_KEY = "Global_Rotation";
	
	/** Represents a property key for the global plugin rotation. */
	public static final String PERSIST_GLOBAL_PLUGIN_ROTATION_KEY = "Plugin_Rotation";
	
	/** Represents a common prefix for the chapter rotation index. */
	private static final String ROTATION_OF_CHAPTER_PREFIX = "chapter-rotation_";
	
	/**
	 * Returns an <code>int</code> value representing the given rotation schedule type wrapped by a <code>String</code> object.
	 * @param type Rotation schedule type wrapped by a <code>String</code> object.
	 * @return An <code>int</code> value representing the given rotation schedule type wrapped by a <code>String</code> object.
	 */
	public static int matchType(String type) {
		// Matching is case-sensitive, and type must not be null because equals is called on it.
		// Any unrecognised name yields DATASET_COUNT instead of an error, so "Manual" maps to 3.
		if (type.equals(ROT_SCHEDULE_TYPE_MANUAL_STRING)) {
			return ROT_SCHEDULE_TYPE_MANUAL;
		} else
		if (type.equals(ROT_SCHEDULE_TYPE_RANDOM_STRING)) {
			return ROT_SCHEDULE_TYPE_RANDOM;
		} else
		if (type.equals(ROT_SCHEDULE_TYPE_DATASET_COUNT_STRING)) {
			return ROT_SCHEDULE_TYPE_DATASET_COUNT;
		} else
		if (type.equals(ROT_SCHEDULE_TYPE_PLUGIN_STRING)) {
			return ROT_SCHEDULE_TYPE_PLUGIN;
		} else
		if (type.equals(ROT_SCHEDULE_TYPE_GLOBAL_STRING)) {
			return ROT_SCHEDULE_TYPE_GLOBAL;
		}
		// our default is dataset count
		return ROT_SCHEDULE_TYPE_DATASET_COUNT;
	}

	/**
	 * Returns the rotation schedule type wrapped by a <code>String</code> object represented by the given <code>int</code> value.
	 * @param type Represents an <code>int</code> value representing the rotation schedule type.
	 * @return The rotation schedule type wrapped by a <code>String</code> object represented by the given <code>int</code> value.
	 */
	public static String matchType(int type) {
		// Inverse of matchType(String) for codes 1 to 5 only; any other code returns null. Because
		// unknown names map to 3, a name that is read in and then converted back comes out as
		// "interviewcounter".
		switch (type) {
		case ROT_SCHEDULE_TYPE_MANUAL:
			return ROT_SCHEDULE_TYPE_MANUAL_STRING;
		case ROT_SCHEDULE_TYPE_RANDOM:
			return ROT_SCHEDULE_TYPE_RANDOM_STRING;
		case ROT_SCHEDULE_TYPE_DATASET_COUNT:
			return ROT_SCHEDULE_TYPE_DATASET_COUNT_STRING;
		case ROT_SCHEDULE_TYPE_PLUGIN:
			return ROT_SCHEDULE_TYPE_PLUGIN_STRING;
		case ROT_SCHEDULE_TYPE_GLOBAL:
			return ROT_SCHEDULE_TYPE_GLOBAL_STRING;
		default:
			return null;
		}
	}
	
	/**
	 * Returns the property key of the chapter rotation index for the given instance of a Questionnaire.
	 * @param resultId Represents the result ID of a Questionnaire.
	 * @param chapterId Represents the ID of a chapter.
	 * @return The property key of the chapter rotation index for the given instance of a Questionnaire.
	 */
	public static String rotationIndexPropertyKey(int resultId, int chapterId) {
		// Builds one key per result and chapter: resultId 12 with chapterId 3 gives
		// "chapter-rotation_12-3".
		return ROTATION_OF_CHAPTER_PREFIX + resultId + "-" + chapterId;
	}
	
}
