package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.audit.AceChangelogConfig;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads typed values from an element's property string, as parsed by the env adaptor. Each getter
 * returns the given default when the key is missing. The static helpers also return it when the
 * element or string is null.
 */
public class ElementPropertiesReader {
	static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory.getLoggingAdaptor(
	       "de.dalvorio.mQuest.base.ElementPropertiesReader");

  IElementProperties props;
  String propsString;
  
  public ElementPropertiesReader(String elementProperties){
    props = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getProperties(elementProperties);
  }
  /**
   * 
   * @param key
   * @param default1 
   * @return the trimmed value or null
   */
  public String getElementProperty(String key,String default1){
		String value=props.getProperty(key,default1);
		// The default is applied before trimming, so a padded default comes back trimmed too. The
		// result is null only when the key is missing and the default is null.
		if (value!=null)value=value.trim();
		return value;		
  }

  public boolean getElementProperty(String key, boolean default1){
		String value=props.getProperty(key);
		if (value!=null){
			// Only a case-insensitive "true" gives true. Any other present value, such as "yes" or
			// "1", gives false rather than the default.
			return value.trim().equalsIgnoreCase("true");
		}
		return default1;		
}

    /**
     * Boxed variant. A missing key returns default1 as it is, which may be null.
     */
    public Boolean getBooleanProperty(String key,Boolean default1){
        String value=props.getProperty(key);
        if (value != null){
            return value.trim().equalsIgnoreCase("true");
        }
        return default1;
    }

  public int getElementProperty(String key, int default1){
    try{
      // A missing key parses the stringified default back unchanged. A present value that is not
      // an int, such as "5.0", falls back to default1.
      return Integer.parseInt(getElementProperty(key, String.valueOf(default1)));
    }
    catch(NumberFormatException e){
      return default1;
    }
}
  public float getElementProperty(String key, float default1){
	    try{
        // Float.parseFloat also accepts forms such as "1e3", "2f" or "NaN". Values it cannot parse
        // fall back to default1.
        return Float.parseFloat(getElementProperty(key, String.valueOf(default1)));    
	    }
	    catch(NumberFormatException e){
	      return default1;
	    }
	}

	/**
    * returns all element properties
	 * @return
	 */
	public Set getElementProperties() {
		// Returns the raw, untyped entry set of the properties object. getPropertiesMap casts its
		// entries to String.
		Set set=props.getEntries();
		return set;
	}


    public static Map<String, String> getPropertiesMap(ISurveyElement surveyElement) {
        if (surveyElement == null) {
            // This is an immutable empty map, unlike the HashMap returned for a non-null element.
            return Collections.EMPTY_MAP;
        }
        String elementProperties = surveyElement.getElementProperties();
        return getPropertiesMap(elementProperties);
    }

    public static Map<String, String> getPropertiesMap(String elementProperties) {
        // Unlike the ISurveyElement overload, this one does not check elementProperties for null.
        // It passes the string to the env adaptor as it is.
        ElementPropertiesReader elementPropertiesReader = new ElementPropertiesReader(elementProperties);
        Set<Map.Entry<Object, Object>> propertiesSet = elementPropertiesReader.getElementProperties();
        HashMap<String, String> elementPropertiesMap = new HashMap<String, String>();
        for (Map.Entry entry : propertiesSet) {
            // Keys and values are assumed to be Strings; any other type fails the cast.
            elementPropertiesMap.put((String)entry.getKey(), (String)entry.getValue());
        }
        return elementPropertiesMap;
    }

    /**
     * returns a map of all key-value pairs for which the keys
     * starts with either of the strings of the varargs prefixes
     *
     * @param elementProperties properties of an element returned as a String-Key/Value-pairs seperated by single new lines
     * @param prefixes the prefixes passed as Strings
     * @return
     */
    public static Map<String,String> getEntriesForKeysStartingWith(String elementProperties, String ... prefixes) {
        Map<String, String> entries = new HashMap<String, String>();
        Map<String, String> properties = getPropertiesMap(elementProperties);
        for (String key : properties.keySet()) {
            for (String prefix : prefixes) {
                // Matching is case-sensitive. A key that matches several prefixes is still stored
                // only once.
                if (key.startsWith(prefix)) {
                    entries.put(key, properties.get(key));
                }
            }
        }
        return entries;
    }

    /**
     * returns the value of a property within the elementproperties string in a nullsave way
     * @param surveyElement the element which property to lookup
     * @param key the key itself
     * @param defaultValue which is the return if there is no property entry given
     * @return the value or the defaultvalue if there is no entry
     */
    public static boolean getBoolValue(ISurveyElement surveyElement, String key, boolean defaultValue){
		boolean boolValue=defaultValue;
		if (surveyElement!=null){
			boolValue=getBoolValue(surveyElement.getElementProperties(), key, defaultValue);
		}
		return boolValue;
	}

	public static boolean getBoolValue(String elementProperties, String key, boolean defaultValue){
		boolean boolValue=defaultValue;
		if (elementProperties!=null){
			ElementPropertiesReader propReader;
			propReader = new ElementPropertiesReader(elementProperties);
			boolValue = propReader.getElementProperty(key, defaultValue);
		}
		return boolValue;
	}

    /**
     * returns the value of a property within the elementproperties string in a nullsave way
     * @param surveyElement the element which property to lookup
     * @param key           the key itself
     * @param defaultValue  which is the return if there is no property entry given
     * @return              the value or the defaultvalue if there is no entry
     */
    public static Boolean getBoolObjValue(ISurveyElement surveyElement, String key, Boolean defaultValue){
        Boolean boolValue = defaultValue;
        if (surveyElement != null){
            boolValue = getBoolObjValue(surveyElement.getElementProperties(), key, defaultValue);
        }
        return boolValue;
    }

    public static Boolean getBoolObjValue(String elementProperties, String key, Boolean defaultValue){
        Boolean boolValue=defaultValue;
        if (elementProperties!=null){
            ElementPropertiesReader propReader;
            propReader = new ElementPropertiesReader(elementProperties);
            boolValue = propReader.getBooleanProperty(key, defaultValue);
        }
        return boolValue;
    }

    public static int getIntValue(ISurveyElement surveyElement, String key, int defaultValue){
		int intValue=defaultValue;
		if (surveyElement!=null){
  		intValue=getIntValue(surveyElement.getElementProperties(), key, defaultValue);
		}
		return intValue;
	}

    public static int getIntValue(String elementProperties, String key, int defaultValue){
    	int intValue=defaultValue;
    	if (elementProperties!=null){
      	ElementPropertiesReader propertiesReader = new ElementPropertiesReader(elementProperties);
      	intValue=propertiesReader.getElementProperty(key, intValue);
    	}
    	return intValue;
    }

	public static float getFloatValue(ISurveyElement surveyElement, String key, float defaultValue){
		float floatValue=defaultValue;
		if (surveyElement!=null){
	  		ElementPropertiesReader propertiesReader = new ElementPropertiesReader(surveyElement.getElementProperties());
	  		floatValue=propertiesReader.getElementProperty(key, floatValue);
		}
		return floatValue;
	}

	public static String getStringValue(ISurveyElement surveyElement, String key, String defaultValue){
		String stringValue=defaultValue;
		if (surveyElement!=null){
	  		ElementPropertiesReader propertiesReader = new ElementPropertiesReader(surveyElement.getElementProperties());
	  		stringValue=propertiesReader.getElementProperty(key, stringValue);
		}
		return stringValue;
	}

	public static String getStringValue(String elementProperties, String key, String defaultValue){
		String stringValue=defaultValue;
		// This overload also needs a non-null key; otherwise the default is returned.
		if (elementProperties!=null && key!=null){
	  		ElementPropertiesReader propertiesReader = new ElementPropertiesReader(elementProperties);
	  		stringValue=propertiesReader.getElementProperty(key, stringValue);
		}
		return stringValue;
	}

	public static Map<String, String> getAceOutputConfig(ISurveyElement surveyElement) {
		if (surveyElement != null && surveyElement.getElementProperties() != null) {
			// Returns an immutable empty map when there is nothing to read, and a new HashMap
			// otherwise.
			Map<String, String> entriesForKeysStartingWith = getEntriesForKeysStartingWith(surveyElement.getElementProperties(), "ace_output_", "ace_intermediate_output_");
			return entriesForKeysStartingWith;
		} else {
			return Collections.emptyMap();
		}
	}

	public static AceChangelogConfig getAceChangelogConfig(ISurveyElement sE) {
		if (sE != null && sE.getElementProperties() != null) {
			ElementPropertiesReader elementPropertiesReader = new ElementPropertiesReader(sE.getElementProperties());
			boolean ace_changelog = elementPropertiesReader.getElementProperty("ace_changelog", false);
			String ace_changelog_ignore_fields_string = elementPropertiesReader.getElementProperty("ace_changelog_ignore_fields", "");
			// An empty setting still gives one entry, because "".split(",") is [""]. Names are not
			// trimmed, so "a, b" gives "a" and " b". Arrays.asList returns a fixed-size list.
			String[] splitted = ace_changelog_ignore_fields_string.split(",");
			List<String> asList = Arrays.asList(splitted);
			return new AceChangelogConfig(ace_changelog, asList);
		} else {
			return new AceChangelogConfig(false);
		}
	}

	/**
	 * Check if ETicket reading is enable. The eticket reader can behave different for questions that have questioning_question_nfc_reader properties
	 * @param surveyElement
	 * @return return true if properties.set questioning_question_nfc_reader true. False otherwise
	 */
	public static boolean isReadETicketEnable(ISurveyElement surveyElement){
		boolean result = false;
		// Only elements of type 3 are checked; every other type gives false.
		if (surveyElement!= null && surveyElement.getType()== 3){
	       ElementPropertiesReader propReader;
	       propReader = new ElementPropertiesReader(surveyElement.getElementProperties());
	       result = propReader.getElementProperty("questioning_question_nfc_reader", false);
         }
		
		return result;
	}
	
	/**
	 * returns if the question is a UI question which must be hidden
	 * @param bSe basic survey element
	 * @param di dependency injector
	 * @return
	 */
	public static boolean isHiddenUiQuestion(ISurveyElement bSe, DependencyInjection di){
		// This debug setting overrides the element property, so hidden UI questions are reported
		// as not hidden while it is on.
		if(AppConfig.get("debug_reveal_hidden_elements", false, di.dao().propertyDao())){
			return false;
		}

		boolean result = false;

		if (bSe!= null && QuestionType.isTypeUI(bSe.getType())){
	       ElementPropertiesReader propReader = new ElementPropertiesReader(bSe.getElementProperties());
	       result = propReader.getElementProperty("questioning_questionHidden", false);
      }
		
		return result;
	}

	/**
	 * returns true if the flag is enabled and the xml has set questioning_question_refresh_default_value_on_next
	 * @param bSe
	 * @param cmdOrientation
	 * @return
	 */
	public static boolean isRefreshDefaultValueOnNextEnabled(ISurveyElement bSe, int cmdOrientation){
		boolean result = false;
		// The property is read only when cmdOrientation is 1 and the element is a UI question.
		if (cmdOrientation == 1 && bSe != null && QuestionType.isTypeUI(bSe.getType())){
			ElementPropertiesReader propReader = new ElementPropertiesReader(bSe.getElementProperties());
			result = propReader.getElementProperty("questioning_question_refresh_default_value_on_next", false);
		}
		  
		return result;
	}

	/**
	 * returns true if chapterflow with enabled property questioning_chapter_fast_navigation
	 * @param bChapter
	 * @return
	 */
	public static boolean isFastChapterNavigationEnabled(IBChapter bChapter){
		boolean result = false;
		// Chapters that are not chapter overviews always give false, whatever the property says.
		if (bChapter != null && bChapter.isChapteroverview()) {
			ElementPropertiesReader propReader = new ElementPropertiesReader(bChapter.getElementProperties());
			result = propReader.getElementProperty("questioning_chapter_fast_navigation", false);
		}

		return result;
	}

    /**
     * returns true if chapterflow with enabled property
     * questioning_chapter_skip_first_dyn_chapter_view_and_start_iteration
     * @param bChapter
     * @return
     */
    public static boolean isSkipFirstDynChapterViewAndStartFirstIterationEnabled(IBChapter bChapter) {
        boolean result = false;
        // Chapters that are not dynamic always give false, whatever the property says.
        if (bChapter != null && bChapter.isDynamicChapter()) {
            ElementPropertiesReader propReader = new ElementPropertiesReader(bChapter.getElementProperties());
            result = propReader.getElementProperty("questioning_chapter_skip_first_dyn_chapter_view_and_start_iteration", false);
        }
        return result;
    }

	/**
	 * Find out if result review is enabled<br>
	 * Only in the tablet environment the questionnaire property is checked
	 * 
	 * @param bQuestionnaire
	 * @return Whether result review is enabled for this questionnaire.
	 */
    public static boolean isResultReviewEnabled(IBQuestionnaire bQuestionnaire) {
        boolean resultReviewEnabled = false;
        
        int environment = AbstractQuestioningBaseFactory.getInstance().getEnvironment();
        // The property is read only when the environment is 7; everywhere else review stays off.
        // bQuestionnaire is dereferenced only in this branch, so it may be null in other
        // environments.
        if (environment == 7) {
            ElementPropertiesReader propertiesReader = new ElementPropertiesReader(bQuestionnaire.getElementproperties());
            resultReviewEnabled = propertiesReader.getElementProperty("questioning_result_review_enabled", false);
        }
        return resultReviewEnabled;
    }

    public static boolean isResultStarttimeAfterFirstQn(IQuestioningState qningState) {
        ElementPropertiesReader propReader;
        propReader = new ElementPropertiesReader(qningState.getBQuestionnaire().getElementproperties());
        boolean isResultStartTimeAfter1stQn = propReader.getElementProperty("questioning_result_time_stamp_after_first_qn", false);

        // qningState must not be null. The result is true only while the flag is set and the first
        // question has not been asked; after that it is false even with the flag on.
        return isResultStartTimeAfter1stQn && !qningState.isFirstQuestionAlreadyAsked();
    }
}
