package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * ChoiceFilterBL filters the choices list of a survey element
 * based on an input string provided by the respondent.
 * 
 * It provides the following operations:
 * 1. cache the given input
 * 2. filter the survey element choices with it
 * 3. delete all cached filter keys of all chapters with rotation
 *
 */
public class ChoiceFilterBL {
	
	/**
	 * prefix of all filter cache keys in the properties
	 */
	public final static String CHOICE_FILTER_CACHE_KEY_PREFIX = "choice-filter-chache_"; 
	
	private final DependencyInjection di;
	
	/**
	 * Creating a new ChoiceFilterBL object, requires dependency injection of application model and data
	 * @param dependencyInjection
	 */
	public ChoiceFilterBL(DependencyInjection dependencyInjection) {
		this.di = dependencyInjection;
	}

	/**
	 * Generates lookup key for filter input caching.
	 * key is '<prefix><resultId>_<surveyElementId>'
	 * @param resultId id of the running result
	 * @param surveyElementId id of the filtered survey element
	 * @return cache lookup key
	 */
	public static String getChoiceFilterCacheKey(int resultId, int surveyElementId) {
		// The stored key is the prefix spelling exactly as written, then the two ids. For example,
		// resultId 7 and surveyElementId 42 give "choice-filter-chache_7_42". Keys written under
		// one spelling are not found under another.
		return CHOICE_FILTER_CACHE_KEY_PREFIX + resultId + "_" + surveyElementId;
	}
	
	/**
	 * get saved input from cache
	 * @param resultId running resultId for filtering
	 * @param questionId survey element whose cached filter input is requested
	 * @return cached filter input
	 */
	public String getCachedFilterInput(int resultId, int questionId) {
		String choiceFilterCacheKey = getChoiceFilterCacheKey(resultId, questionId);
		return di.dao().propertyDao().getUTF(choiceFilterCacheKey, true, true);
	}

	/**
	 * get filtered choices based on input in question, caching the filter input
	 * @param input to filter choices by
	 * @param question filter choices against input
	 * @param resultId for caching
	 * @return IChoices filtered choices in array, or empty array if no match
	 */
	public IChoice[] getFilteredChoices(String input, ISurveyElement question, int resultId) {
		// The input is cached before filtering. That way it is kept even when nothing matches, and
		// an empty input is stored as well.
		cacheFilterInputForSurveyElement(input, question, resultId);
		IChoice[] filterChoices = filterChoicesWithInput(question, input);
		return filterChoices;
	}
	

	/**
	 * Deletes the cached filter inputs of all chapters with a rotation schedule
	 * @param questionnaire provides the chapters
	 * @param resultId needed for generating the cacheKey
	 */
	public void deleteCachedFilterKeysForChapters(IBQuestionnaire questionnaire, int resultId) {
		SortedHashtable chapters = questionnaire.getChapters();
		if( chapters!=null) {
			for (Enumeration e = chapters.elements(); e.hasMoreElements();) {
				IBChapter chapter = (IBChapter) e.nextElement();
				if (chapter.getRotationsSchedule() != null) {
					// delete key from cache
					String choiceFilterCacheKey = getChoiceFilterCacheKey(resultId, chapter.getSurveyElementId()); 
					// Only chapters with a rotation schedule lose their key. The key uses the
					// chapter's survey element id, the same id getFilteredChoices uses when that
					// chapter is the filtered element.
					di.dao().propertyDao().removeProperty(choiceFilterCacheKey, true);
				}
			}
		}
	}
	
	
	/**
	 * Filter question choices with input, using the TextSearch flag.
	 * 
	 * By default the choices are filtered to all start with the given input string.
	 * If the fulltextsearch flag is set, the search is done for the choices to contain the input string. 
	 * @param question has choices to filter
	 * @param input filter input
	 * @return filtered choices, all choices if input is empty
	 */
	private IChoice[] filterChoicesWithInput(ISurveyElement question, String input) {
		// Starting from a zero-length array means null or empty choices return an empty array, not
		// null. The same array also serves as the type template for toArray below.
		IChoice[] filteredChoices = new IChoice[0];
		IChoice[] choices = question.getChoices();

		// empty input - no filtering
		if (input.length() == 0 && choices != null ) 	 { filteredChoices = choices;   } 
		else if ( choices == null                  ) 	 { /*nothing*/                  }
		else if ( choices != null && choices.length <= 0 ) { /* nothing*/                  }
		else {	// choices and input filter set - match choices against input
			
			List<IChoice> matchingChoicesList = new ArrayList<IChoice>(); 
			// use fulltext search or only for start with?
			boolean useFullTextSearch = ElementPropertiesReader.getBoolValue(question,"questioning_chapter_overview_textsearch_option_fulltextsearch", false);
			// This is read once, outside the loop, because it depends only on the question and not
			// on each choice.
			boolean appendIterationState = SurveyModel.appendChapterState(question,di);
			for (int i = 0; i < choices.length; i++) {
            	boolean foundHit = false;
            	String choiceNameWithoutState = prepareChoiceText(choices[i].getText(),question,appendIterationState); 
            	if (useFullTextSearch) {
                    // Both sides are lowercased, so matching ignores case in either mode.
                    foundHit = choiceNameWithoutState.toLowerCase().indexOf(input.toLowerCase())>=0; // contains-filter
            	} else {
                    foundHit = choiceNameWithoutState.toLowerCase().startsWith(input.toLowerCase()); // startswith - filter
            	}
            	if (foundHit) {
                    matchingChoicesList.add(choices[i]);
               	}
            }
            // The zero-length template is too small whenever there are matches, so toArray
            // allocates a new array of the exact size. With no matches, the empty template comes
            // back.
            filteredChoices = matchingChoicesList.toArray(filteredChoices);
		}

		return filteredChoices;
	}

	/**
	 * prepares a choice text for filtering
	 * @param choiceText to process
	 * @param question to define context
	 * @param choiceLabelWithState whether chapter choice labels carry an appended state
	 * @return choiceText without an appended state
	 */
	private String prepareChoiceText(String choiceText, ISurveyElement question, boolean choiceLabelWithState) {
		// Only chapter elements can carry a state suffix. Question choice texts are compared
		// unchanged.
		boolean isChapter= QuestionType.isSurveyElementOfTypeChapter(question);
		// distinguish states and contexts (questions, chapters)
		if(isChapter==false) { // questions
			return choiceText; // ok, leave as is
		}
		else { // chapters can have state
			if(!choiceLabelWithState) {
				//--  keep chapter choices as is
				return choiceText;
			} else {
			// ---- remove state attachments
				int indexOfStateStart = choiceText.indexOf("[");
				// A bracket at index 0 (or none at all, -1) keeps the whole text, so a label never
				// shrinks to an empty string. For example, "Household [2/3]" becomes "Household ",
				// with the trailing space kept.
				if(indexOfStateStart<=0) { return choiceText;}
				return choiceText.substring(0, indexOfStateStart);
			}
		}
	}
	
	
	/**
	 * save input in local key value cache
	 * @param input to cache
	 * @param question to define key
	 * @param resultId 
	 */
	private void cacheFilterInputForSurveyElement(String input, ISurveyElement question, int resultId) {
		String choiceFilterCacheKey = getChoiceFilterCacheKey(resultId, question.getSurveyElementId());
		di.dao().propertyDao().setUTF(choiceFilterCacheKey, input, true);
	}
	
}
