package de.dalvorio.mQuest.adaptor;

import de.dalvorio.mQuest.base.IElementProperties;
import de.dalvorio.mQuest.base.SurveyLanguage;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.nfunk.jep.function.PostfixMathCommandI;

/**
 * Platform services the shared questioning core needs from each environment: number and date
 * formatting, timezone conversion, device and build data, regex matching, JSON, Base64, templates
 * and externally provided configuration. ElementPropertiesReader obtains its implementation
 * through the questioning base factory.
 */
public interface IQuestioningEnvAdaptor {

    /**
     * Parse and replace the parameter by his value for simple strings.
     * @param txtToParse The text with parameter which should replaced.
     * @param hashtable The hashtable with the values and their parameter.
     * @return The text with replaced parameter.
     */
    public String parseTaskDetailParameters(String txtToParse, Hashtable hashtable);
    /**
     * format a number to a string
     * @param number the number to format
     * @param group the number has group
     * @param digits is the number of digits after the comma
     * @return
     */
    public String formatNumber(Double number, boolean group, int digits);

    /**
     * Format the timestamp to a string with the pattern.
     * @param pattern
     * @param timestamp
     * @return
     */
    public String formatDateTime(String pattern, Date timestamp);
    
    /**
     * Convert a date from a date response field to a millisecond value (duration)
     * @param dateResponse
     * @return
     */
    public long dateResponseToMillis(String dateResponse);
    /**
     * Get the printable date response.
     * 
     * @param dateResponse
     * @return
     */
    public String printableDateResponse(String dateResponse ,String pattern);
    
    /**
     * Format the response to a new format.
     * @param dateResponse The intputvalue.
     * @param inPattern The input format.
     * @param outPattern the new format.
     * @return
     */
    public String formatDateResponse(String dateResponse, String inPattern ,String outPattern);
    
    /**
     * Print a timestamp as pattern like this: HH:MM:SS   value of milSeconds
     * @param taskTime4Local the timestamp in ms to print or if questionnaire with sync data, then the timestamp in UTC
     * @param localTimezone the timezone of the questionnaire. If local time then null or empty string, else timezone from questionnaire with sync data
     * @param showSecondsPadding add leading zeros to seconds, defined by property hash
     */
    public String printTaskTime(long taskTime4Local, String localTimezone, boolean showSecondsPadding);

    /**
     * Converts a timestamp between two named timezones. The return type is a boxed Long, so an
     * implementation may return null and callers should check it before unboxing.
     */
    public Long convertTimestampSameLocal(long time, String fromTimezone, String toTimezone);
    
    /**
     * Device id of the basic device information.
     * @return the device id
     */
    public String getDeviceId();
    
    /**
     * get the version of the application.
     * @return the application version
     */
    public String getAppVersion();
    
    /**
     * get the version code of the application.
     * @return the application version code
     */
    public int getAppVersionCode();
    
    /**
     * get the build date of the application.
     *
     * @return the build date
     */
    public String getBuildDate();
    
    /**
     * return the actual device battery status 
     * @return
     */
    public byte getDeviceBatteryStatus();
    
    /**
     * get the device model like Samsung Galaxy S5 or iPad 4,1 ....
     * @return
     */
    public String getDeviceModel();
    
    /**
     * matches a string to the given regular expression
     * @param pattern Pattern in regular expression syntax
     * @param value   The value to check by the regex
     * @return        true if the value matches the expression, else false
     */
    public boolean matchRegEx(String pattern, String value);
    
    /**
     * The header is built from the properties DAO passed in, so the caller decides which property
     * store applies.
     */
    public  String getDefaultQuestionHeader(IMQuestPropertiesDAO aQuestionnaireDAO);
    
    /**
     * check whether the given day, month and year is a valid date and returns true in this case, false if not
     * @param day   day number
     * @param month moth number
     * @param year  year number
     * @return      true if valid date, false if not
     */
    public boolean isDateValid(int day, int month, int year);
    
    /**
     * returns true if this Adaptor class belongs to a WM5 device, else false
     * @return
     */
    public boolean isWM5Device();
    
    /**
     * Looks up a property of the running environment by name.
     */
    public String getSytemProperty(String string);
    
    /**
     * gives a properies object hold the entries of this elements property string
     * @param elementPropertiesString elementproperties string
     * @return Returns a properties object holding the properties for this element
     */
    public IElementProperties getProperties(String elementPropertiesString);
    
    /**
     * returns the questioning commands supported by this environment
     * @return the supported questioning commands
     */
    public Hashtable getSupportedQuestioningCommands();
    
    
    public ICalendarAdaptor getCalendarInstance();

    /**
     * Processes all template expressions in a template string.
     * @param template The template with the template expressions.
     * @param variables The variables for the template expression processing.
     * @return The calculated template string.
     */
    String processTemplate(String template, Map<String, String> variables, long timeoutMilliseconds);

    <T> T jsonFromAttachment(String in, Class<T> t, String className, String column);

    /**
     * toJson and fromJson form a pair. fromJson needs the target class because the JSON text alone
     * does not say which type to build.
     */
    String toJson(Object object);

    <T> T fromJson(String in, Class<T> t);

    List<Map<String, Object>> jsonDiff(Map<String, Object> source, Map<String, Object> target);

    /**
     * Base64 Decode a string
     */
    String fromBase64(String base64EncodedString);

    /**
     * Base64 Encode a string
     */
    String toBase64(String data);

    /**
     * Deletes the externally provided configuration
     */
    void deleteExternConfiguration();

    /**
     * checks for a given template config file existence
     * @return
     */
    boolean existsExternConfiguration();

    /**
     *
     * gets config value from a config externally provided config file
     */
    String getExternConfigProperty(String key);

    /**
     * parses a string into a Locale, e.g. "en_US" would be valid and return (LANGUAGE_ENGLISH, COUNTRY_USA)
     * @param property
     * @return
     */
    SurveyLanguage.Locale parseLanguage(String property);

    /**
     * Extra functions for the JEP expression parser, keyed by the name they are registered under.
     * The DependencyInjection argument gives them access to the injected services.
     */
    Map<String, PostfixMathCommandI> platformFunctions(DependencyInjection di);
}
