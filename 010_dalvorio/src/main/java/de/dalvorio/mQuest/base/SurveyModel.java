/*
 * Static helpers that answer display and behaviour questions about survey elements and
 * questionnaires, mostly by reading one keyed setting through ElementPropertiesReader or the
 * questionnaire's text property table and falling back to a caller-supplied default. A few combine
 * numeric type and choice-type codes instead, and some consult AppConfig or a DAO through
 * DependencyInjection when the element itself does not decide. Several answers build on others:
 * isMatrixQuestion feeds presentInlineValidation and isCompositeQuestion, and
 * supportsQuestionImage guards the cast in hasQuestionImage. The nested Audit class applies the
 * same read-with-default pattern to audit_* keys. No fields hold state, so calls may come in any
 * order.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ElementPropertyBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.IQuestion;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Declares only static methods and no fields, so nothing is kept between calls and the result
 * depends only on the arguments and the reached configuration.
 */
public class SurveyModel  {

	/**
	 * Shorthand for I18NTexts.getI18NText()
	 * 
	 * @param key
	 * @return
	 */
	public static String i18n( final String key ) {
		return I18NTexts.getI18NText(key);
	}

	/**
	 * Checks whether an ISurveyElement can be used via quickclick.
	 *  
	 * @param surveyElement
	 * @return
	 */
	public static boolean supportsQuickClick( final ISurveyElement surveyElement ) {
		// True when the element's own quickclick flag is set, or when its type code is 4
		// regardless of that flag.
		return surveyElement.isQuickclick() || surveyElement.getType() == 4;
	}

	/**
	 * Indicates whether the given element presents inline validation info in case of validation problems.
	 * @param surveyElement
	 * @return
	 */
	public static boolean presentInlineValidation( final ISurveyElement surveyElement ){
		// Returns true for elements with type code 9; isMatrixQuestion can itself only return true
		// for that same type code.
		return surveyElement.getType() == 9 || isMatrixQuestion(surveyElement);
	}
	
	/**
	 * Indicates whether the given element has a current validation message.
	 * @param surveyElement
	 * @return
	 */
	public static boolean hasValidation( final ISurveyElement surveyElement ) {
		// A null list and an empty list both count as no validation, which lets
		// getValidationMessage read element 0 without a bounds check.
		return surveyElement.getMessages() != null && surveyElement.getMessages().size() > 0;
	}
	
	/**
	 * Only the first message's text is returned even when several are present, and the empty
	 * string, never null, when there are none; the cast assumes the list holds IMessage objects.
	 */
	public static String getValidationMessage( final ISurveyElement surveyElement ) {
		if( hasValidation(surveyElement) ) {
			return (( IMessage )surveyElement.getMessages().get(0)).getMessage();
		}
		return "";
	}

	public static boolean supportsQuestionImage( final ISurveyElement surveyElement ) {
		 // An element supports a question image only when it is a question type, its choice type
		 // is not 6, and it is not a heatmap type.
		 return QuestionType.isSurveyElementOfTypeQuestion(surveyElement.getType())
				 && surveyElement.getChoiceType() != 6
				 && !QuestionType.isTypeHeatmap(surveyElement.getType());
	}

	public static boolean hasQuestionImage( final ISurveyElement surveyElement ) {
		 if( supportsQuestionImage(surveyElement) ) {
			 // The cast is reached only after supportsQuestionImage has confirmed a question type,
			 // so non-question elements return false instead of failing the cast.
			 return (( IQuestion )surveyElement).getImage() != null;
		 }
		 return false;
	}
	
	public static boolean hasAdditionalTextInput( final ISurveyElement surveyElement ) {
		// Short-circuit && evaluates left to right, so the cast to IQuestion happens only after
		// the element is confirmed as a question of an MC type.
		return QuestionType.isSurveyElementOfTypeQuestion(surveyElement)
				&& QuestionType.isTypeMC(surveyElement.getType())
				&& (( IQuestion )surveyElement).isAddchoiceallowed();
	}

	public static boolean hasCodedAnswers( final ISurveyElement surveyElement ) {
		 // Delegates to the count so the question-type check and the null handling of the coded
		 // answers array live in one place.
		 return getCodedAnswersCount(surveyElement) > 0;
	} 
	
	public static int getCodedAnswersCount( final ISurveyElement surveyElement ) {
		 int count = 0;			

		 // Non-question elements keep the count at 0 without being cast, and a question whose
		 // coded answers array is null also yields 0.
		 if( QuestionType.isSurveyElementOfTypeQuestion( surveyElement.getType() ) ) {
			 final IBChoiceAnswer[] codedanswers = (( IQuestion )surveyElement).getCodedAnswers();
			 count = codedanswers != null ? codedanswers.length : 0;			 
		 }
		 return count;
	}
	
	public static boolean isMatrixQuestion( final ISurveyElement surveyElement ) {
		if( surveyElement.getType() == 9 ) {
	        // A type 9 element counts as a matrix when any one of four boolean element properties
	        // is set (table, audio, polarity or compare mode); all four default to false, so a
	        // type 9 element carrying none of them is treated as composite by isCompositeQuestion.
	        final ElementPropertiesReader props = new ElementPropertiesReader(surveyElement.getElementProperties());
	        final boolean isTablemode = props.getElementProperty("questioning_chapter_composite_matrix", false);
	        final boolean isAudiomode = props.getElementProperty("questioning_chapter_composite_matrix_with_audio", false);
	        final boolean isPolaritymode = props.getElementProperty("questioning_chapter_composite_matrix_with_polarity", false);
	        final boolean isComparemode = props.getElementProperty("questioning_chapter_composite_matrix_option_compare", false);
	        return  isTablemode || isAudiomode || isPolaritymode || isComparemode;
	    }
		return false;	    
	}

	/**
	 * Checks whether the question is a composite question in a traditional sense. In 
	 * contrast to matrix questions it is alright to answer composite questions only partially.
	 * 
	 * @param surveyElement
	 * @return
	 */
	public static boolean isCompositeQuestion( final ISurveyElement surveyElement ) {
	    // Type 9 elements are split exactly between this method and isMatrixQuestion: each one is
	    // either matrix or composite, never both.
	    return surveyElement.getType() == 9 && !isMatrixQuestion(surveyElement);
	}

	
	public static IChoiceAnswer[] getCodedAnswers( final ISurveyElement surveyElement ) {
		IChoiceAnswer[] answers = null;
		
		if( QuestionType.isSurveyElementOfTypeQuestion( surveyElement.getType() ) ) {
			answers = (( IQuestion )surveyElement).getCodedAnswers();
		}
		// Never returns null: non-question elements and questions without coded answers both
		// produce an empty array, so callers can iterate the result directly.
		return answers != null ? answers : new IChoiceAnswer[0];
	} 
	
	
	/**
	 * Reads a question text property from the questionnaires text property container. If none is found the default 
	 * value is returned.
	 *  
	 * @param questionnaire
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getQuestionnaireTextProperty( final IQuestionnaire questionnaire, final String key, final String defaultValue ) {
		if( questionnaire == null ) return defaultValue;
		
		Object value = null;

		final Hashtable properties = questionnaire.getTextproperties();
		if( properties != null ) {
			value = properties.get(key);
		}
		// A missing text property table and a missing key both fall through to defaultValue; a
		// present value goes through String.valueOf, so a non-string entry comes back as its
		// toString text.
		return value != null ? String.valueOf(value) : defaultValue;
	}

	/**
	 * Reads a question element  property from the questionnaires element properties container. If none is found the default 
	 * value is returned.
	 *  
	 * @param questionnaire
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static boolean getQuestionnaireElementProperty( final IQuestionnaire questionnaire, final String key, final boolean defaultValue ) {
		if( questionnaire == null ) return defaultValue;
		// The boolean and String overloads differ only in which reader method parses the raw
		// element properties string; the null check keeps getElementproperties from being called
		// on a null questionnaire.
		return ElementPropertiesReader.getBoolValue( questionnaire.getElementproperties(), key, defaultValue );
	}

	/**
	 * Reads a question element  property from the questionnaires element properties container. If none is found the default 
	 * value is returned.
	 *  
	 * @param questionnaire
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getQuestionnaireElementProperty( final IQuestionnaire questionnaire, final String key, final String defaultValue ) {
		if( questionnaire == null ) return defaultValue;
		return ElementPropertiesReader.getStringValue( questionnaire.getElementproperties(), key, defaultValue );
	}

	/**
	 * The survey's own flag takes priority: when it runs inspection the app configuration is never
	 * read, otherwise an AppConfig built from the injected dependencies decides.
	 */
	public static boolean doesInspection( final Survey survey, final DependencyInjection di ) {
		if( survey.runsInspection() ) return true;
		
		final AppConfig cfg = new AppConfig(di);
		return cfg.doesInspection();		
	}

	public static boolean isHiddenQuestion( final DependencyInjection di, final IBQuestionnaire questionnaire, final int questionId ) {
		// A questionId of -1 is treated as no question and answers false without a DAO lookup; a
		// question the DAO cannot find also counts as not hidden.
		if( questionId != -1 ) {
			final IBQuestion question = di.dao().questionnaireDao().getQuestion(questionId, questionnaire);
			return question != null ? ElementPropertiesReader.isHiddenUiQuestion(question,di) : false;
		}
		return false;
	}
	
	
	public static String getCancelSurveyText( final String defaultCancelLabel, final IBQuestionnaire questionnaire ) {
		// Label resolution order: a null questionnaire gives the caller's default, then a
		// cancel_survey_label text property, then the FINISH_RIDE_TITLE text for a questionnaire
		// accepted by isTraffic that is not in standalone mode, and otherwise the default.
		if( questionnaire == null ) return defaultCancelLabel;
		
		// Passing null as the default makes absence detectable here, because
		// getQuestionnaireTextProperty hands the default back when the key is missing.
		final String customCancelSurveyLabel = getQuestionnaireTextProperty(questionnaire, "cancel_survey_label", null);
		if( customCancelSurveyLabel != null ) {
			return customCancelSurveyLabel;
		}

		final ElementPropertiesReader props = new ElementPropertiesReader(questionnaire.getElementproperties());
		// When traffic_mode is absent the lookup yields its empty default, which never equals
		// qnning_standalone, so such a questionnaire also gets the finish label.
		if( isTraffic(questionnaire) && !props.getElementProperty("traffic_mode", "").equals("qnning_standalone") ) {
			return I18NTexts.getI18NText("FINISH_RIDE_TITLE");
		}
		return defaultCancelLabel;
	}

	public static boolean isTraffic( final IBQuestionnaire questionnaire ) {
		// The environment code 7 from the factory singleton is checked before any properties are
		// read, so in any other environment product_name is never consulted.
		if( AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 7) {
			return false;
		}

		final String product = ElementPropertiesReader.getStringValue(questionnaire.getElementproperties(), "product_name", "");		
		return product.equals("traffic");  
	}

	/**
	 * checks whether the surveyElement is an ACL Question,
	 * both select list or text field (with ACL attached) are returning
	 * true for that check. 
	 * 
	 * @param surveyElement
	 * @return
	 */
	public static boolean isSurveyElementWithAcl(final ISurveyElement surveyElement) {
		if (surveyElement == null) return false;
		if (surveyElement.getType() != 3) return false;
		// A null element or any type other than 3 returns false before the cast to BQuestion; for
		// type 3 the element qualifies when its choice type is 15 or 16, or when it carries a
		// non-empty auto completion list whatever its choice type.
		int choicetype = surveyElement.getChoiceType();
		String acl = ((BQuestion)surveyElement).getAutoCompletionList();
		return choicetype == 15
				|| choicetype == 16
				|| !StringUtil.isNullOrEmptyString(acl);
	}

	public static boolean isCompositeWithUserInputReactiveContext( final ISurveyElement composite, final ISurveyElement compositeElement ) {
		// All three conditions must hold: the outer element is composite (type 9 and not matrix),
		// the inner element is plain user input, and the inner element sets
		// questioning_question_composite_adhoc_evaluation; the first failing check returns false.
		if( !isCompositeQuestion(composite) ) return false;

		if( !isPlainUserInput(compositeElement) ) return false;

		return ElementPropertiesReader.getBoolValue(compositeElement, "questioning_question_composite_adhoc_evaluation", false);
	}

	public static boolean isPlainUserInput( final ISurveyElement surveyElement ) {
		// Type 3 is always plain input; type 4 depends on the choice type; every other type
		// returns false.
		final int type = surveyElement.getType();
		
		if( type == 3 ) return true;
		
		if( type == 4 ) {
			final int choiceType = surveyElement.getChoiceType();
			
			// Because && binds tighter than ||, this reads as 20 OR (not 19 and not 26 and not
			// 25): choice type 20 or 5 yields true, while 19, 25 or 26 yields false.
			return choiceType == 20
					|| choiceType != 19
						&& choiceType != 26
						&& choiceType != 25;
		}
		return false;
	}

	public static boolean hasCompanionSurvey( final IBQuestionnaire questionnaire ) {
		// Only a null name means no companion survey, which covers both a null questionnaire and a
		// missing questioning_companion_survey_questionnaire property.
		final String companionSurvey = getCompanionSurveyQuestionnaireName(questionnaire);
		return companionSurvey != null;
	}

	public static boolean hasMasterSurvey( final IMQuestPropertiesDAO propertiesDao, final int dataSetId, final long surveyId ) {
		// Delegates to CompanionSurveyBL, passing the data set and survey ids through unchanged.
		return CompanionSurveyBL.canSwitchToMasterSurvey(propertiesDao, dataSetId, surveyId);
	}
		
	public static String getSurveyNotesLabel( final IQuestionnaire questionnaire ) {
		// The localized default is fetched before the lookup, even when a questioning_notes_title
		// property later overrides it; a null questionnaire yields that default.
		final String defaultLabel = i18n("QUESTIONING_COMMENT_BOX_TITLE");
		
		return getQuestionnaireTextProperty(questionnaire, "questioning_notes_title", defaultLabel);
	}


	/**
	 * Reads a string value option from a configuration.
	 * 
	 * @param surveyElement
	 * @param key
	 * @param defaultValue
	 * 
	 * @return
	 */
	public static String getStringProperty( final ISurveyElement surveyElement, final String key, final String defaultValue ) {
		// A null element or a null key returns the default without asking the reader;
		// getBoolProperty below applies the same guard.
		if( surveyElement == null || key == null ) return defaultValue;
		return ElementPropertiesReader.getStringValue(surveyElement, key, defaultValue);
	}

	/**
	 * Reads a boolean value option from a configuration.
	 * 
	 * @param surveyElement
	 * @param key
	 * @param defaultValue
	 * 
	 * @return
	 */
	public static boolean getBoolProperty( final ISurveyElement surveyElement, final String key, final boolean defaultValue ) {
		if( surveyElement == null || key == null ) return defaultValue;
		return ElementPropertiesReader.getBoolValue(surveyElement, key, defaultValue);
	}
	
	/**
	 * Reads the name of the questionnaire to be used for a companion survey.
	 * 
	 * @param questionnaire
	 * @return
	 */
	public static String getCompanionSurveyQuestionnaireName( final IBQuestionnaire questionnaire  ) {
		if( questionnaire == null ) return null;

		// Unlike getFollowUpQuestionnaireName this defaults to null, which hasCompanionSurvey
		// takes as its "no companion" signal.
		final String value = ElementPropertiesReader.getStringValue(questionnaire.getElementproperties(), "questioning_companion_survey_questionnaire", null);
		return value;
	}

	public static String getFollowUpQuestionnaireName( final IBQuestionnaire questionnaire ) {
		// Returns the empty string rather than null for both a null questionnaire and a missing
		// questioning_next_qnnaire property.
		return questionnaire != null ? ElementPropertiesReader.getStringValue(questionnaire.getElementproperties(), "questioning_next_qnnaire", "") : "";
	}
	
	public static boolean helpTextIsResource( final ISurveyElement surveyElement ) {
		// Reads the flag from the element's own properties, defaulting to false when the key is
		// absent; isExternalHelpResource below works the same way with its own key.
		return ElementPropertiesReader.getBoolValue(surveyElement, "questioning_question_help_text_is_resource", false); 
	}

	public static boolean isExternalHelpResource( final ISurveyElement surveyElement ) {
		return ElementPropertiesReader.getBoolValue(surveyElement, "questioning_question_help_resource_on_external_storage", false); 		
	}

	public static String externalResourceRoot( final IQuestionnaire questionnaire, final String defaultValue ) {
		// The questionnaire-level readers here share one guard: a null questionnaire returns the
		// supplied default, false, or null respectively, without touching properties.
		if( questionnaire == null ) return defaultValue;
		final String elementProperties = questionnaire.getElementproperties();
		return ElementPropertiesReader.getStringValue(elementProperties, "questioning_external_resources_root", defaultValue);
	}

	public static boolean isFullScreenProjectDescription( final IQuestionnaire questionnaire ) {
		if( questionnaire == null ) return false;
		final String elementProperties = questionnaire.getElementproperties();
		return ElementPropertiesReader.getBoolValue(elementProperties, "questioning_present_project_description_full_screen", false);
	}
	
	public static String surveyNotesVariable( final IQuestionnaire questionnaire ) {
		if( questionnaire == null ) return null;
		final String elementProperties = questionnaire.getElementproperties();
		return ElementPropertiesReader.getStringValue(elementProperties, "questioning_survey_notes_reference", null);
	}
	
	/**
	 * Applies four gates in order: environment code 7, a non-null questionnaire, product_name
	 * equal to traffic, and a traffic_mode other than qnning_standalone. The first three match
	 * isTrafficQuestionnaire, and the standalone exclusion matches the one in getCancelSurveyText.
	 */
	public static boolean canCount( final IBQuestionnaire questionnaire ) {
		// currently we are only able to do this with questionnaires belonging to the traffic product
		
		if( AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 7) {
			return false;
		}
		
		if( questionnaire == null ) return false;
		final String elementProperties = questionnaire.getElementproperties();
		
		final String product = ElementPropertiesReader.getStringValue(elementProperties, "product_name", "");		
		if( !product.equals("traffic") ) return false; 
		
		final boolean standalone = ElementPropertiesReader.getStringValue(elementProperties, "traffic_mode", "").equals("qnning_standalone");
		if( standalone ) return false;
		
		return true;
	}
	
	/**
	 * Removes the choice with the specified choice id.
	 * 
	 * @param choices
	 * @param choiceId
	 * @return
	 */
    public static IChoice[] removeChoiceAtIndex( final IChoice[] choices, final int choiceId ) {
    	// Null and empty arrays come back as given, and so does the same array instance when no
    	// choice has the id, so a reference comparison shows whether anything was removed.
    	if( choices == null || choices.length == 0 ) return choices;

    	int choiceIndex = -1;

    	// Only the first choice with a matching id is removed; later choices with the same id
    	// stay.
    	for( int i = 0; i < choices.length; i++ ) {
    		if( choices[i].getChoiceId() == choiceId ) {
    			choiceIndex = i;
    			break;
    		}
    	}
    	if( choiceIndex == -1 ) return choices;  
        
    	// The two copies close the gap. For example, with five choices and the match at index 2,
    	// indexes 0 to 1 are copied first, then 5-2-1=2 elements from index 3 land at index 2,
    	// giving four choices.
    	final IChoice[] anotherArray = new IChoice[choices.length-1];
        System.arraycopy(choices, 0, anotherArray, 0, choiceIndex);
        System.arraycopy(choices, choiceIndex+1, anotherArray, choiceIndex, choices.length - choiceIndex - 1);
        return anotherArray;
    }
    
    public static String getQuestionHeaderText( final ISurveyElement surveyElement, 
    											final IBQuestionnaire questionnaire, 
    											final IMQuestPropertiesDAO propertyDao ) {
    	// The header falls through three levels: the element's own header, the questionnaire's
    	// default header, then the environment adaptor's default read via the properties DAO; at
    	// the first two levels null and empty both count as missing.
    	String header = surveyElement.getHeader();
    	if( header == null || "".equals(header) ) {
    		header = questionnaire.getQuestionDefaultHeader();
    		if( header == null ||  "".equals(header) ) {
        		header = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().getDefaultQuestionHeader(propertyDao);
    		}
    	}
    	return header;
    }

	/**
	 * Same test as isTraffic, but a null questionnaire is checked first and yields false instead
	 * of having its properties read.
	 */
	public static boolean isTrafficQuestionnaire(IBQuestionnaire qnnaire) {
		boolean retval = false;
		if (qnnaire != null
				&& (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7)) {

			ElementPropertiesReader qElemProps = new ElementPropertiesReader(
					qnnaire.getElementproperties());
			String mQuestProduct = qElemProps.getElementProperty(
					"product_name", "");
			retval = mQuestProduct.equals("traffic");
		}

		return retval;
	}

	public static boolean appendChapterState( final ISurveyElement chapter, final DependencyInjection di ) {
		// Reading a Boolean object with a null default separates "not configured" from an explicit
		// false on the chapter, so only an unset property falls back to the app-wide AppConfig
		// setting.
		final Boolean elementPropertyConfig = ElementPropertiesReader.getBoolObjValue(chapter, "questioning_chapter_overview_append_state", null);
		if( elementPropertyConfig != null ) {
			return elementPropertyConfig.booleanValue();
		}
		final AppConfig cfg = new AppConfig(di);
		return cfg.appendChapterState();
	}
	
	public static String resumeDataSetCounterKey( final String taskId, final int dataSetId ) {
		// Joins the task id and data set id with a slash, for example task "t1" and data set 42
		// give "t1/42"; Java string concatenation turns a null taskId into the text null.
		return taskId + "/" + dataSetId;
	}
	
	/**
	 * Inside this class, unqualified calls to getQuestionnaireElementProperty resolve to its own
	 * IBQuestionnaire overloads, because Java name lookup stops at the innermost class declaring a
	 * method of that name.
	 */
	public static class Audit {
		/**
		 * Holds a backslash-escaped pipe that both base-data splitters share, so task parameters
		 * and chapter properties use the same delimiter.
		 */
		private static final String BASEDATA_TASK_PARAM_SEPARATOR = "\\|";

		public static List<String> getTaskBaseData( final IBTask task, final IBQuestionnaire questionnaire ) {
			// A null task yields the shared immutable empty list; otherwise the task parameter
			// named by audit_base_data_task_param_key (default basedata) is split on the
			// separator.
			if( task == null ) return Collections.EMPTY_LIST;
			
			final String basedataParamKey = getQuestionnaireElementProperty(questionnaire, "audit_base_data_task_param_key", "basedata");
			
			// The value is cast to String, so the task parameter map must hold a String, or
			// nothing, under this key.
			final String contractIdString = (String )task.getTaskParameter().get(basedataParamKey);
			return StringUtil.split2List(contractIdString, BASEDATA_TASK_PARAM_SEPARATOR, true);
		}
		
		public static List<String> getCriterionBaseData( final ISurveyElement criterionChapter ) {
			if( criterionChapter == null ) return Collections.EMPTY_LIST;
			
			// Splits the same way as for tasks, but the ids come from the chapter's
			// audit_criterion_base_data_ids property; when it is missing, null is passed on to
			// split2List.
			final String contractIdString = ElementPropertiesReader.getStringValue(criterionChapter, "audit_criterion_base_data_ids", null);
			return StringUtil.split2List(contractIdString, BASEDATA_TASK_PARAM_SEPARATOR, true);
		}
		
		public static String getTopicId( final ISurveyElement chapter  ) {
			if( chapter == null ) return null;
			
			final String topicId = ElementPropertiesReader.getStringValue(chapter, "audit_topic_id", null);
			return topicId;
		}

		public static String getCriterionId( final ISurveyElement chapter  ) {
			if( chapter == null ) return null;
			
			// Passes chapter.getElementProperties() to the reader, whereas getTopicId passes the
			// element itself.
			final String criterionId = ElementPropertiesReader.getStringValue(chapter.getElementProperties(), "audit_test_criterion_id", null);
			return criterionId;
		}

		public static boolean isCriticalCriterion( final ISurveyElement chapter  ) {
			if( chapter == null ) return false;
			
			final boolean value = ElementPropertiesReader.getBoolValue(chapter, "audit_test_criterion_critical", false);
			return value;
		}

		public static boolean isDeviationIndicator( final ISurveyElement question  ) {
			if( question == null ) return false;
			
			final boolean value = ElementPropertiesReader.getBoolValue(question, "audit_deviation_indicator", false);
			return value;
		}

		public static boolean isContractSelection( final ISurveyElement question  ) {
			if( question == null ) return false;
			
			final boolean value = ElementPropertiesReader.getBoolValue(question, "audit_deviation_affected_base_data_selection", false);
			return value;
		}

		public static String getBasedataAttachmentFilename( final IBQuestionnaire questionnaire ) {
			// The attachment filename helpers check for null themselves, then call the outer
			// SurveyModel overload explicitly, each falling back to its fixed .json filename.
			if( questionnaire == null ) return "basedata.json";
			
			return SurveyModel.getQuestionnaireElementProperty(questionnaire, "audit_base_data_attachment_filename", "basedata.json"); 		
		}

		public static String getHintAdaptionsAttachmentFilename( final IBQuestionnaire questionnaire ) {
			if( questionnaire == null ) return "criteria-hint-adaptions.json";
			
			return SurveyModel.getQuestionnaireElementProperty(questionnaire, "audit_hint_adaptions_attachment_filename", "criteria-hint-adaptions.json"); 		
		}
		
		public static String getHelpAdaptionsAttachmentFilename( final IBQuestionnaire questionnaire ) {
			if( questionnaire == null ) return "criteria-help-adaptions.json";
			
			return SurveyModel.getQuestionnaireElementProperty(questionnaire, "audit_help_adaptions_attachment_filename", "criteria-help-adaptions.json"); 		
		}

		public static String topicContractStateColor( final int contractState, final IBQuestionnaire questionnaire ) {
			// Contract state codes 1, 2 and 8 map to configurable colors with defaults green,
			// orange and red; any other code, 0 included, uses the not-determined key with default
			// black.
			switch( contractState ) {
				case 1: return getQuestionnaireElementProperty(questionnaire, "audit_topic_contract_state_color_completely_ok", "green");
				case 2: return getQuestionnaireElementProperty(questionnaire, "audit_topic_contract_state_color_partly_ok", "orange");
				case 8:  return getQuestionnaireElementProperty(questionnaire, "audit_topic_contract_state_color_not_ok", "red");
				default:
					return getQuestionnaireElementProperty(questionnaire, "audit_topic_contract_state_color_not_determined", "black");
			}
		}

		public static String auditContractStateColor( final int state, final IBQuestionnaire questionnaire ) {
			String key = "";
			String defaultValue = "";
			// Unlike topicContractStateColor, any state other than 1 or 0 returns black at once
			// without consulting a property, so only those two states are configurable.
			switch( state ) {
				case 1:
					key = "audit_contract_state_color_passed";
					defaultValue = "green";
					break;
				case 0:
					key = "audit_contract_state_color_not_passed";
					defaultValue = "red";
					break;
				default:
					return "black";
			}
			return getQuestionnaireElementProperty(questionnaire, key, defaultValue);
		}
		
		public static String topicContractStateTerm( final int state, final IBQuestionnaire questionnaire ){
			String key = "";
			String defaultValue = "";
			// Terms come from the questionnaire's text properties rather than its element
			// properties, with localized defaults; each branch fetches only its own default text.
			switch( state ) {
				case 1:
					key = "audit_topic_contract_state_completely_ok";
					defaultValue = I18NTexts.getI18NText("AUDIT_TOPIC_SCORE_TERM_COMPLETELY_OK");
					break;
				case 2:
					key = "audit_topic_contract_state_partly_ok";
					defaultValue = I18NTexts.getI18NText("AUDIT_TOPIC_SCORE_TERM_PARTLY_OK");
					break;
				case 8:
					key = "audit_topic_contract_state_not_ok";
					defaultValue = I18NTexts.getI18NText("AUDIT_TOPIC_SCORE_TERM_NOT_OK");
					break;
				default:					
					key = "audit_topic_contract_state_not_determined";
					defaultValue = I18NTexts.getI18NText("AUDIT_TOPIC_SCORE_TERM_NOT_DETERMINED");
					break;
			}
			return getQuestionnaireTextProperty( questionnaire, key, defaultValue);
		}

		public static String auditContractStateTerm( final int state, final IBQuestionnaire questionnaire ) {
			String key = "";
			String defaultValue = "";
			// Unlike auditContractStateColor, an unknown state still reads a configurable text
			// property, audit_contract_state_unknown.
			switch( state ) {
				case 1:
					key = "audit_contract_state_passed";
					defaultValue = I18NTexts.getI18NText("AUDIT_CONTRACT_STATE_PASSED");
					break;
				case 0:
					key = "audit_contract_state_not_passed";
					defaultValue = I18NTexts.getI18NText("AUDIT_CONTRACT_STATE_NOT_PASSED");
					break;
				default:
					key = "audit_contract_state_unknown";
					defaultValue = I18NTexts.getI18NText("AUDIT_CONTRACT_STATE_UNKNOWN");
					break;
			}
			return getQuestionnaireTextProperty( questionnaire, key, defaultValue);
		}
		
		public static String getQuestionnaireElementProperty( final IBQuestionnaire questionnaire, final String key, final String defaultValue ) {
			// Both overloads return defaultValue for a null questionnaire; the int variant parses
			// the value through getIntValue.
			if( questionnaire == null ) return defaultValue;
			return ElementPropertiesReader.getStringValue( questionnaire.getElementproperties(), key, defaultValue );
		}
		
		public static int getQuestionnaireElementProperty( final IBQuestionnaire questionnaire, final String key, final int defaultValue ) {
			if( questionnaire == null ) return defaultValue;
			return ElementPropertiesReader.getIntValue( questionnaire.getElementproperties(), key, defaultValue );
		}

		public static boolean canMarkCriteria( final ISurveyElement overviewChapter, final DependencyInjection di ) {
			
			// Each flag is resolved through ElementPropertyBL.getValueInElementHierarchy for the
			// overview chapter, using an EPLoader that parses the raw property string as a
			// boolean; the literal false is boxed into the loader's defaultValue and unboxed again
			// for getBoolValue.
			final ElementPropertyBL elementPropertyBL = new ElementPropertyBL(di);
		
			final boolean markCriteria = 
					elementPropertyBL.getValueInElementHierarchy(overviewChapter, "audit_chapter_mark_criteria_fulfilled_option", false, new ElementPropertyBL.EPLoader<Boolean>() {
						@Override
			            public Boolean load(final String properties, final String key, final Boolean defaultValue) {
			               return ElementPropertiesReader.getBoolValue( properties, key, defaultValue.booleanValue() );
			            }
						
					});
			final boolean prefill = 
					elementPropertyBL.getValueInElementHierarchy(overviewChapter, "audit_chapter_overview_prefill_option", false, new ElementPropertyBL.EPLoader<Boolean>() {
						@Override
			            public Boolean load(final String properties, final String key, final Boolean defaultValue) {
			               return ElementPropertiesReader.getBoolValue( properties, key, defaultValue.booleanValue() );
			            }
						
					});
			
			// Criteria can be marked when either the mark-criteria option or the prefill option is
			// set; both lookups always run before the OR.
			return markCriteria || prefill;			
		}

		public static String getMarkCriteriaCommandLabel( final IBQuestionnaire questionnaire ) {
			// The localized label is computed first so that a null questionnaire can return it
			// immediately.
			final String defaultLabel = I18NTexts.getI18NText("AUDIT_CHAPTER_OPTION_FULFILL_CRITERIA");

			if( questionnaire == null ) return defaultLabel;
			
			
			return getQuestionnaireTextProperty(questionnaire, "audit_mark_criteria_fulfilled_option", defaultLabel);
		}

		public static String getDeviationIndicatorAnswerCodeToMarkCriteria( final IBQuestionnaire questionnaire ) {
			// The questionnaire-level answer code defaults to pos; the element-level overload
			// below defaults to null instead, so an unset question property can be told apart from
			// a configured one.
			final String defaultValue = "pos";
			if( questionnaire == null ) return defaultValue;
			
			return ElementPropertiesReader.getStringValue(questionnaire.getElementproperties(), "audit_chapter_deviation_indicator_answer_code_to_mark_criteria", defaultValue);
		}

		public static String getDeviationIndicatorAnswerCodeToMarkCriteria( final ISurveyElement question ) {
			// There is no null check here, so question must not be null.
			return ElementPropertiesReader.getStringValue(question.getElementProperties(), "audit_chapter_deviation_indicator_answer_code_to_mark_criteria", null);
		}
		
		public static String getAutoFillValue( final ISurveyElement question ) {
			// Returns null when audit_auto_fill_value is absent; as in the overload above,
			// question must not be null.
			return ElementPropertiesReader.getStringValue(question.getElementProperties(), "audit_auto_fill_value", null);
		}
	}
}
