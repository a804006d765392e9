/*
 * Names global variables and a size limit. Apart from SPLIT_GLOBAL_VAR, these fields are not final
 * and can be reassigned at runtime.
 */
package de.dalvorio.mQuest.mese.types;

public class TNSCarClinicConstants {
	public static  String PROBAND_NUMBER_GLOBAL_VAR = "ProbandNr";
	public static final String SPLIT_GLOBAL_VAR = "Split"; 
	public static  String PROBAND_GLOBAL_VAR= "Proband";  
	public static  String ROTATION_GLOBAL_VAR = "Rotation";
	public static  int PROBAND_NAME_GLOBAL_VAR_MAX_SIZE = 4;
}
