package de.dalvorio.mQuest.tasks;

/**
 * Defines all parameters which can use in task text settings.
 */
public class TaskParameter {

    /** Number of finished results */
    public static final String FINISHED_RESULT_COUNT = "finished_result_count";
    /**Calculated Parameter ((finished_result_count+results_to_review)+"/"+finished_result_count)*/
    public static final String FINISHED_RESULT_COUNT_TO_REVIEWED_RESULT_COUNT = "finished_result_count_to_reviewed_result_count";
    /**
     * Keys may only use letters, digits, '_', '|' or '-' to fit
     * TaskParameterParser.TASK_PARAMETER_PATTERN. The counts below get values only when
     * questionnaire info is given to the parser.
     */
    public static final String CANCELED_RESULT_COUNT = "canceled_result_count";
    public static final String PAUSED_RESULT_COUNT= "paused_result_count";
    /**
     * Same string as TEMP_RESULT_COUNT, so both constants name one parameter.
     */
    public static final String TEMP_RESULT_COUNTER= "temp_result_counter";
    public static final String UNSYNCHRONIZED_TRAFFIC_DATA_INDICATOR= "unsynchronized_traffic_data_indicator";
    /**
     * Filled from the questionnaire info's unsynchronized media data value, turned into a string
     * with String.valueOf.
     */
    public static final String UNSYNCHRONIZED_MEDIA_DATA_INDICATOR= "unsynchronized_media_data_indicator";

    /** Questionnaire name */
    public static final String QNNAIRE_NAME = "qnnaire_name";

    /**questionnaire version */
    public static final String QNNAIRE_VERSION = "qnnaire_version";

    /** Name of the task */
    public static final String TASK_TITLE = "task_title";

    /** Start time of task */
    public static final String TASK_START = "task_start";

    /** End time of task */
    public static final String TASK_END = "task_end";

    /** Due time of task */
    public static final String TASK_DUE = "task_due";

    /**
     * Prefix of task_property parameter.
     * For example task_property_contact_type
     */
    public static final String TASK_PROPERTY_PREFIX = "task_property_";

    /**
     * Prefix of global variable parameter.
     * For example gv_beverage
     */
    public static final String GV_PREFIX = "gv_";
    
    /**
     * Current count of temporary local finished results
     */
    public static final String TEMP_RESULT_COUNT = "temp_result_counter";
    
}
