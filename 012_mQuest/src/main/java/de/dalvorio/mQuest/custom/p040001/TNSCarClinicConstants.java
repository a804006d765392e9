/*
 * Global variable names that TNSCarClinicInitQningModule registers on a questioning, plus one size
 * limit kept alongside them.
 */
package de.dalvorio.mQuest.custom.p040001;

public class TNSCarClinicConstants {
	public static String PROBAND_NUMBER_GLOBAL_VAR = "ProbandNr";
	public static final String SPLIT_GLOBAL_VAR = "Split";
	public static String PROBAND_GLOBAL_VAR = "Proband";
	public static String ROTATION_GLOBAL_VAR = "Rotation";
	
	public static int PROBAND_NAME_GLOBAL_VAR_MAX_SIZE = 4;
}
