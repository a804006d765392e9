package de.dalvorio.mQuest.traffic;

/**
 * Constants for Traffic API
 */
public class TrafficConstants {
	
	/**
	 * ridenumber global variable name
	 */
    public static final String RIDE_NUMBER_G_VAR = "Ridenumber";	

    /**
	 *  ACL Key for Rides
	 */
	
	public static final String RIDE_IACL = "RideIdRideNameRouteId";
	
	/**
	 * ACL key for the stops of a route
	 */
	
	public static final String ROUTE_IACL = "RouteIdStopIdxStopId";
	
	/**
	 * ACL key for stops
	 */
	
	public static final String STOP_IACL = "StopIdStopName";

	/**
	 * default value in countmodule.
	 */
	public static final int DEFAULT_STATUS_FLAG = 0;

	/**
	 * indicator value in countmodule for previous ride exists on device
	 * and also some error occurred on deleting the user was prompted to leave the questioning
	 * counts should stay <br />
	 */
	public static final int RIDE_EXIST_PRESET_COUNTS = 1;

	/**
	 * indicator value in countmodule for previous ride exists on device
	 * and also some error occurred on deleting, but the user was prompted to continue
	 * and its counts should be deleted and set to zero <br />
	 */
	public static final int RIDE_EXIST_DELETE_AND_CREATE_NEW_COUNTS_DELETE = 2;

	/**
	 * indicator value in countmodule for previous ride exists on device
	 * and also some error occurred after creating the new counts data, the user 
	 * was prompted to continue <br />
	 */
	public static final int RIDE_EXIST_KEEP_AND_CREATE_NEW_COUNTS = 3;

	/**
	 * indicator value in countmodule for new ride
	 * in a training questionnaire <br />
	 */
	public static final int RIDE_TRAINING = 4;

	
	/**
	 * maximum amount of loaded stops of a ride considered from stoplist
	 */
	public static final int MAX_STOPS_PER_RIDE = 500;
	
	/**
	 * Properties key for the count categories
	 */
	public static final String PROPERTIES_KEY_CATEGORIES = "categories";
	
	/**
	 * Type in the DataConfiguration for OUT values
	 */
	public static final int OUT_VALUE_TYPE = 1;
	
	/**
	 * Type in the DataConfiguration for IN values
	 */
	public static final int IN_VALUE_TYPE = 2;
	
	/**
	 * Type in the DataConfiguration for MANNING values
	 */
	public static final int MANNING_VALUE_TYPE = 3;
	
	/**
	 * command for potential use in CountActivity command - resets the current stop to initial position
	 */
	public static final int COMMAND_TYPE_RESET = 1;
	
	/**
	 * command for potential use in CountActivity command - adds a comment to current stop 
	 */
	public static final int COMMAND_ADD_COMMENT = 3;
	
	/**
	 * command for potential use in CountActivity command - lets the user select the categories for the ride
	 */
	public static final int COMMAND_TYPE_SELECT_COUNT_CATEGORIES = 12;
	
	/**
	 * Key to store the current stop to - for global variable usage in questionnaires, 
	 *         mainly questions and help text
	 */
	public static final String NEXT_STOP_G_VAR = "nextStop";
	
	/**
	 * Key to store the current unique ride id to - for global variable usage 
	 * in questionnaires, mainly questions and help text
	 */
	public static final String UNIQUE_RIDE_ID_G_VAR = "UniqueRideId";
	
	/**
	 * key for intent extra data which contains the currently viewed stop
	 */
	public static final String STOP_IDX_EXTRA_KEY = "stopIdx";
	
	/**
	 * key for intent extra data which inticates the category in which the user wants to fill 
	 *         in comments or other category specific data 
	 */
	public static final String CATEGORY_IDX_EXTRA_KEY = "categoryIdx";
	
	/**
	 * maximum possible number of categories in a ride
	 */
	public static final int MAX_CATEGORIES = 5;	
	
	/**
	 *  Key to store the current route id to - for global variable 
	 *         usage in questionnaires, mainly questions and help text
	 */
	public static final String ROUTE_ID_G_VAR = "RouteID";
	
	/**
	 *  Key to store the current block id to - for global variable 
	 *         usage in questionnaires, mainly questions and help text
	 */
	public static final String BLOCK_ID_G_VAR = "BlockID";
	
	/**
	 *  Key to store the current vehicle id to - for global variable 
	 *         usage in questionnaires, mainly questions and help text
	 */
	public static final String VEHICLE_ID_G_VAR = "VehicleID";
	
	/**
	 *  Key to store the current vehicle type id to
	 */
	public static final String VEHICLE_TYPE_ID = "vehicleTypeID";	

	/**
	 *  Key indicating whether the block has been started
	 */
	public static final String BLOCK_STARTED_KEY = "blockStarted";	

	/**
	 *  Key to store the current door id to - for global variable 
	 *         usage in questionnaires, mainly questions and help text
	 */
	public static final String DOOR_ID_G_VAR = "DoorID";
	
	/**
	 * maximum number of chars for the ride number - for global variable 
	 *         usage in questionnaires, mainly questions and help text
	 */
	public static final int RIDE_NUMBER_MAX_LENGTH = 50;			

	/**
	 * maximum number of chars for the block number - for global variable 
	 *         usage in questionnaires, mainly questions and help text
	 */
	public static final int BLOCK_NUMBER_MAX_LENGTH = 50;		
	
	/**
	 * Indicator action code for count location change
	 *         defaults to 4 
	 */
	public static final int COUNT_CODES_COUNT_LOC_CHANGE_ACTION = 4;		
	
	/**
	 * Indicator action code for questioning 
	 *         defaults to 0 
	 */
	public static final int COUNT_CODES_QUESTIONING_ACTION = 0;
	
	/**
	 * Indicator action code for ending ride 
	 *         defaults to 1 
	 */
	public static final int COUNT_CODES_RIDE_END_ACTION = 1;
	
	/**
	 * Indicator action code for starting questioning 
	 *         defaults to 2 
	 */
	public static final int COUNT_CODES_INIT_START_ACTION = 2;

	/**
	 * Indicator action code for cancelling questioning 
	 *         defaults to 3 
	 */
	public static final int COUNT_CODES_INIT_CANCEL_ACTION = 3;
	
	/**
	 * Indicator action code for dropping block only and re-initializing from the 
	 *         start page 
	 *         defaults to 5  
	 */
	public static final int COUNT_CODES_BLOCK_CANCEL_ACTION = 5;	
	
	/**
	 * Key for block and ride combined iacl
	 *         defaults to BlockRideIdx
	 */
	public static final String BLOCK_RIDE_IACL = "BlockRideIdx";
	
	/**
	 * Key for vehicle iacl
	 *         defaults to Vehicle
	 */
	public static final String VEHICLE_IACL = "Vehicle";
	
	/**
	 * Key for vehicle type iacl
	 *         defaults to VehicleType
	 */
	public static final String VEHICLE_TYPE_IACL = "VehicleType";	
	
	/**
	 * Key for door iacl
	 *         defaults to Door
	 */
	public static final String DOOR_IACL = "Door";
	
	/**
	 * Key for block iacl
	 *         defaults to Block
	 */
	public static final String BLOCK_IACL = "Block";
	
	/**
	 * Key for ride calendar iacl
	 *         defaults to Calendar
	 */
	public static final String CALENDAR_IACL = "Calendar";

    /**
     * Key for RideIds assigned to duty
     *         defaults to RideDuty <br />
     */
    public static final String RIDE_IDS_DUTY = "RideDuty";

	/**
	 * ride data directory on sdcard
	 *         defaults to rideData
	 */
	public static final String STROAGE_CARD_RIDE_DATA_DIR = "rideData";
	
	/**
	 * Delimiter sign for values in DataConfiguration counting categories attribute
	 */
	public static final char VALUES_DELIM = ';';
	
	// traffic module initialization data
	
	
	/**
	 * Operator Key in the properties file of a trafficmodule questionnaire
	 */
	public static final String PROPERTIES_KEY_OPERATORCODE = "operatorcode";
	
	/**
	 * Configuration property key which indicates whether to 
	 *         take the number of opend borders 
	 *         of the back IN field out of the count category 
	 *         or not 
	 */
	public static final String PROPERTIES_KEY_COUNTMODULE_CONF_BACK_IN = "countmodule_conf_back_in";	

	
	/**
	 * Configuration property key which indicates whether he count fields of the 
	 *         invalid category should be activated or 
	 *         not 
	 */
	public static final String PROPERTIES_KEY_COUNTMODULE_CONF_INVALID = "countmodule_conf_invalid";

	/**
	 * Configuration property key which indicates whether the questioning should stop automatically after last stop was questioned 
	 * or only after user clicking OK
	 */
	public static final String PROPERTIES_KEY_FINISH_RIDE_AFTER_LAST_STOP = "countmodule_finish_ride_after_last_stop";

    /**
     * Configuration property key which indicates the stop zero value carry over type can be used:<br />
     * 1 - carry over
     */
    public static final String PROPERTIES_KEY_STOP_ZERO_MODE = "countmodule_stop_zero_mode";

    /**
     * config constant for stop zero value carry over
     */
    public static final int STOP_ZERO_MODE_CARRY_OVER = 1;

		
	/**
	 * Indicates whether manning is activated or not 
	 */
	public static final boolean MANNING_CONF_ACTIVATED = true;	

	
	/**
	 * maximum number of count location fields possible - 18
	 */
	public static final int NUMBER_OF_MAX_COUNT_LOC_FIELDS = 18;
	
	/**
	 * maximum number of manning fields possible - defaults to 5
	 */
	public static final int NUMBER_OF_MAX_MANNING_FIELDS = 5;
	
	
	/**
	 * index for block
	 */
	public static final int IACL_TYPE_BLOCK = 1001;
	
	/**
	 * index for ride
	 */
	public static final int IACL_TYPE_RIDE = 1002;
	
	/**
	 * Property key for timestamp of current ride start
	 */
	public static final String CURRENT_RIDE_START = "rideStart";

	/**
	 * delimitor for the key prefixes to conserve the uniqueness of the keys among different categories
	 */
	public static final String KEY_PREFIX_DELIM = "_";
	
	/* advanced configuration of categories in terms
	 * of which functionality should be included in
	 * which categories
	 */
	public static final int CATEGORY_CONFIGURATION_INDICATORS_NUMBER = 3;
	
	/**
	 * Separates the indicators in the advanced category configuration. It is the same ';'
	 * character as VALUES_DELIM, but held as a String rather than a char.
	 */
	public static final String CATEGORY_CONFIGURATION_INDICATORS_SEPARATOR = ";";
	/**
	 * Indicator letter for OUT values, the counterpart of OUT_VALUE_TYPE = 1. Together with "i"
	 * and "m" it makes three functional letters, matching CATEGORY_CONFIGURATION_INDICATORS_NUMBER
	 * = 3.
	 */
	public static final String CATEGORY_CONFIG_INDICATOR_OUT = "o";
	/**
	 * Indicator letter for IN values, the counterpart of IN_VALUE_TYPE = 2.
	 */
	public static final String CATEGORY_CONFIG_INDICATOR_IN = "i";
	/**
	 * Indicator letter for MANNING values, the counterpart of MANNING_VALUE_TYPE = 3.
	 */
	public static final String CATEGORY_CONFIG_INDICATOR_MANNING = "m";
	/**
	 * Indicator letter for a deactivated category. It is kept apart from the three functional
	 * letters o, i and m.
	 */
	public static final String CATEGORY_CONFIG_INDICATOR_DEACTIVATED = "x";
	
	/**
	 * color value of an activated field
	 */
	public static final int COLOR_ACTIVE = 0xFF000000;
	
	/**
	 * color value of an deactivated field
	 */
	public static final int COLOR_INACTIVE = 0xFF999999;	
	
	/**
	 * property key for count loc app active indicator
	 */
	public static final String PROPERTIES_KEY_COUNT_LOC_CONF_ACTIVE = "countlocconfactive";
	
	/**
	 * property key for count loc app count info display by vehicle indicator - if set to true the the 
	 *         display will show the vehicle type rather than the "simple" vehicle number
	 */
	public static final String PROPERTIES_KEY_COUNT_LOC_CONF_BY_VEHICLE_ACTIVE = "countlocconfbyvehicleactive";	
	
	/**
	 * property key for count loc options - this is a list of options which plays 
	 *         in parallel to count locs
	 */
	public static final String PROPERTIES_KEY_COUNT_LOC_OPTIONS = "countlocoptions";	
	
	/**
	 * property key for count loc options heading - this is the heading for a list of options which plays 
	 *         in parallel to count locs
	 */
	public static final String PROPERTIES_KEY_COUNT_LOC_OPT_HEADING = "countlocoptionsheading";	
	
	/**
	 * property key for count loc free text input - enables the user to freely input a stop instead of using ACL
	 */
	public static final String PROPERTIES_KEY_COUNT_LOC_FREE_INPUT = "countlocfreeinput";	
	
	/**
	 * property key for manning app active indicator
	 */
	public static final String PROPERTIES_KEY_MANNING_CONF_ACTIVE = "manningconfactive";
	
	/**
	 * property key for manning fields (not manning intervals because of manning inisde interval)
	 */
	public static final String PROPERTIES_KEY_MANNING_FIELDS = "manning";	
	
	/**
	 * pending intents field for category select form
	 */
	public static final int COUNT_CATEGORY_SELECT_FORM_ID = -99;
	
	/**
	 * key to extra fields in count category select intent for the activity form id
	 */
	public static final String COUNT_CATEGORY_INTENT = "cntCatExtraIntent";
	
	/**
	 * default value for count category select intent 
	 */
	public static final int COUNT_CATEGORY_INTENT_DEFAULT = 200;
	
	/**
	 * count category select form will be triggered on intent form start
	 */
	public static final int COUNT_CATEGORY_INTENT_ON_START = 201;
	
	/**
	 * count category select form will be triggered on a dropdown choose
	 */
	public static final int COUNT_CATEGORY_INTENT_ON_COUNT_ACTIVITY = 202;

	
	/**
	 * value of manning for savings it to old / new delta manning values
	 */
	public static final String MANNING_OLD_VALUES = "old_manning_values";
	
	/**
	 * value of manning for savings it to old / new delta manning values
	 */
	public static final String MANNING_NEW_VALUES = "new_manning_values";	
}
