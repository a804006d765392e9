/*
 * Constants shared by the car configurator code: file names, names of configuration keys, a filter
 * delimiter, and default limits for the rating, price and output filters.
 */
package de.dalvorio.mQuest.server.qning.carConfigurator;

public interface ICarConfigTypes {

   //~ Instance/static variables .............................................................................................

   public static final String CAR_CONFIG_BASE_FILE = "CarConfigurator.xls";
   public static final String MQUEST_DR_CONFIG_PROPERTIES_FILE = "mQuestDR.properties";
   /**
    * A single semicolon used as the delimiter between filter entries.
    */
   public static final String FILTER_DELIM = ";";
   public static final int MIN_MODEL_COUNT = 3;
   /**
    * Each _KEY constant is the name under which a setting is looked up, not the setting's value.
    * The _DEFAULT constants below hold fallback values for some of these keys.
    */
   public static final String PRICE_QN_VARNAME_KEY = "MAX_PRICE_FILTER_VAR";
   public static final String OUTPUT_QN_VARNAME_KEY = "MIN_OUTPUT_FILTER_VAR";
   public static final String GEARBOX_FILTER_MAX_RATING_KEY = "GEARBOX_FILTER_MAX_RATING";
   public static final String GEARBOX_FILTER_VARS_KEY = "GEARBOX_FILTER_VARS";
   public static final String FUEL_FILTER_VARS_KEY = "FUEL_FILTER_VARS";
   public static final String FUEL_FILTER_MAX_RATING_KEY = "FUEL_FILTER_MAX_RATING";

   // Dies sind die Anzahl Sterne, die in
   // mQUESTDR.properties dann vorgesehen werden.
   public static final int FILTER_MAX_RATING_DEFAULT = 3;
   /**
    * Built by string concatenation from FILTER_MAX_RATING_DEFAULT, so both hold the text "3" and
    * change along with it.
    */
   public static final String DEFAULT_FUEL_FILTER_MAX_RATING = "" + FILTER_MAX_RATING_DEFAULT;
   public static final String DEFAULT_GEARBOX_FILTER_MAX_RATING = "" + FILTER_MAX_RATING_DEFAULT;
   public static final int FILTER_MAX_RATING_APPROXIMATION_MAX = 5;
   public static final String MAX_PRICE_FILTER_APPROXIMATION_MAX_KEY = "MAX_PRICE_FILTER_APPROXIMATION_MAX";
   public static final String MAX_PRICE_FILTER_APPROXIMATION_STEP_KEY = "MAX_PRICE_FILTER_APPROXIMATION_STEP";
   public static final String MIN_OUTPUT_FILTER_APPROXIMATION_MIN_KEY = "MIN_OUTPUT_FILTER_APPROXIMATION_MIN";
   public static final String MIN_OUTPUT_FILTER_APPROXIMATION_STEP_KEY = "MIN_OUTPUT_FILTER_APPROXIMATION_STEP";
   /**
    * Fallbacks for the four approximation keys above, in key order: a price maximum of 100000 with
    * a step of 1000, and an output minimum of 10 with a step of 10.
    */
   public static final int MAX_PRICE_FILTER_APPROXIMATION_MAX_DEFAULT = 100000;
   public static final int MAX_PRICE_FILTER_APPROXIMATION_STEP_DEFAULT = 1000;
   public static final int MIN_OUTPUT_FILTER_APPROXIMATION_MIN_DEFAULT = 10;
   public static final int MIN_OUTPUT_FILTER_APPROXIMATION_STEP_DEFAULT = 10;
   public static final String DEFAULT_SCREEN_DIM_FILE = "screenDimMedium.css";
   public static final int DEFAULT_MODEL_BASE_COUNT = 6;
   /**
    * The standard browser URL for an empty page.
    */
   public static final String BLANK_PAGE = "about:blank";
}
