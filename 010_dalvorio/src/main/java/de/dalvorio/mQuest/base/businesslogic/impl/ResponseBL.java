package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DateTimeUtil;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningMediaEnvAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.audit.AceBL;
import de.dalvorio.mQuest.base.businesslogic.impl.audit.AceChangelogConfig;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BCompositeQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.businesslogic.model.impl.ResponseIdentifier;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.ICompositeQuestion;
import de.dalvorio.mQuest.base.ui.model.ICompositeResponse;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.mese.types.CommandType;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class provides methods to handle the <code>IBResponse</code>-objects of
 * a questionnaire in context of the current <code>IBResult</code>. <br>
 * The class provides insert, get and delete operations to save, load and delete
 * responses in the context of the current result if you are in a running
 * questionnaire.
 * 
 * <br>
 * <br>
 * Usually during a questionnaire, the response object of a question is retrieve
 * by calling
 * {@link #getNextQuestionResponse(IBQuestion, int, int)}. At first time, the
 * response for this question is created and initialized by a default value
 * expression if specified. Every subsequent call will return the existing
 * response object (if not deleted before). If the user answers the question in
 * the UI, the persisted response object should be updated, too. For this use
 * {@link #saveResponse(ISurveyElement, ISurveyElementResponse)}.
 */
public class ResponseBL {
	private static final IMQuestLoggingAdaptor	log = AbstractLoggingAdaptorFactory.get(ResponseBL.class);
	
	private final DependencyInjection di;
		
	/**
	 * Creates a ResponseBL using the given dependencies.
	 */
	public ResponseBL(DependencyInjection di) {
		this.di = di;
	}

	/**
	 * Searches the response for the <code>IBQuestion</code> with the given
	 * element id in the given <code>IBResult</code>, or returns null if no
	 * response was found.
	 * 
	 * @param surveyElementId
	 *            The id of the questioning element to search the response for.
	 * @param result
	 *            The questioning result to search for the response in.
	 * @param questionnaire the questionnaire to search for the question  
	 * @return Returns the found <code>IBResponse</code> or null if no response
	 *         with the given ID was found in the result.
	 */
	public IBResponse getResponseInContext(int surveyElementId, IBResult result, IBQuestionnaire questionnaire) {
		return di.bl().sequenceBL().getResponse(surveyElementId, result, questionnaire);
	}
	
	/**
	 * Loads the response with the given ids from current persistence context.<br>
	 * Does not do any hierarchy checks at hierarchy stack!
	 * 
	 * @param survey questionnaire and result to lookup
	 * @param responseContextId the element id of the current dynamic chapter
	 * @param responseQuestionId the element id of the question
	 * @return the response or <code>null</code>
	 */
	public IBResponse loadResponse(Survey survey, long responseContextId, int responseQuestionId) {
		IBResponse response = di.dao().resultDao().getResponse(survey.getQuestionnaire().getQuestionnaireId(), survey.getResult().getPersistId(), responseContextId, responseQuestionId);
		return response;
	}
	
	/**
	 * Gets the response for the specified question context or creates a new
	 * one if none is persisted yet.
	 * 
	 * @param questionId the questions element id
	 * @param subContextId the id of the current dynamic chapter
	 * @param survey current survey, may not be <code>null</code>
	 * @return container with loaded response and isNew flag
	 */
	public ResponseContainer getQuestionResponse(int questionId, int subContextId, Survey survey) {
		// The lookup is keyed by the current result, the dynamic chapter iteration and the
		// question id.
		IBResponse nextResponse = loadResponse(survey, subContextId, questionId);
		if (nextResponse == null) {
			// The new instance is not stored here. The caller decides from isNewResponse whether
			// to persist it.
			nextResponse = di.dao().resultDao().createResponseInstance(survey.getResult().getPersistId());
			nextResponse.setQuestionId(questionId);
			nextResponse.setDynamicChapterIterationId(subContextId);

			// it is an empty response which should be persisted, isNew flag
			return new ResponseContainer(nextResponse, true);
		}
		
		// it is an existing response which must not be saved automatically
		return new ResponseContainer(nextResponse, false);
	}

	/**
	 * Container class which contains response and isNew flag to distinguish new
	 * and existing responses.
	 */
	public static class ResponseContainer {

		public IBResponse	response;
		public boolean		isNewResponse;

		/**
		 * Creates a response wrapper with <code>isNew</code> flag.
		 * 
		 * @param response
		 *            the response object
		 * @param isNewResponse
		 *            flag to indicate if the response is new and should be
		 *            persisted
		 */
		public ResponseContainer(IBResponse response, boolean isNewResponse) {
			this.response = response;
			this.isNewResponse = isNewResponse;
		}
	}
	
	/**
	 * Searches for the response to next question and creates a new instance if
	 * not exist. The default value is initialized with the default value
	 * expression of the question if specified. Dynamic default value expression
	 * are replaced by current context.<br>
	 * 
	 * @param question
	 *            the next question
	 * @param subContextId
	 *            the id of the current dynamic iteration chapter
	 * @param command the command which invoked the call.
	 * @return Returns the found or created response object or null if no current
	 *         <code>Survey</code> object can be found.
	 */
	public ResponseContainer getNextQuestionResponse(IBQuestion question, int subContextId, int command) {
		Survey survey = di.model().survey();
		if (survey == null) {
			return null;
		}
		
		ResponseContainer responseContainer = getQuestionResponse(question.getQuestionId(), subContextId, survey);
		IBResponse nextResponse = responseContainer.response;

		// set the default value expression for the response
		String defaultvalueExpression = question.getDefaultvalue(); 
		if (defaultvalueExpression != null && defaultvalueExpression.length() > 0) {

			int cmdOrientation = CommandType.getCommandOrientation(command);

			// The default value only replaces the text for a new response, or when refresh on next
			// is enabled for this command's orientation. Otherwise an existing answer is kept.
			if (responseContainer.isNewResponse || ElementPropertiesReader.isRefreshDefaultValueOnNextEnabled(question, cmdOrientation)) {
				String finalTitle = di.bl().expressionBL().getReplacedExpressionsText(
						defaultvalueExpression, survey,
						JepBL.UserFeedbackErrorHandler.get (question, survey, di));				

				// instantiate empty container with default value expression parse result
				nextResponse.setResponseText(finalTitle);
				// The ACL key is dropped whenever the text is replaced by the default value. A
				// null or empty key is left as it is.
				if (nextResponse.getResponseAclKey() != null && nextResponse.getResponseAclKey().length() > 0) {
					nextResponse.setResponseAclKey(null);
				}
			} 
		} 
		
		// apply output property from ACE element to the response 
		Map<String, String> aceOutputConfig = ElementPropertiesReader.getAceOutputConfig(question);
		AceChangelogConfig aceChangelogConfig = ElementPropertiesReader.getAceChangelogConfig(question);
		
		AceBL aceBL = new AceBL(di);
		aceBL.applyOutput(question, nextResponse, aceOutputConfig, aceChangelogConfig);
		
		// return generic response
		return responseContainer;
	}

	/**
	 * Saves the content of the passed in ISurveyElementResponse.
	 * 
	 * @param surveyElement the ISurveyElement to save the responses for
	 * @param response The <code>ISurveyElementResponse</code> object as source
	 *            of the data.
	 */
	public void saveResponse(ISurveyElement surveyElement, ISurveyElementResponse response) {
		// A missing response, element or current survey makes saving a silent no-op.
		if(response == null) {
			return;
		}
		if(surveyElement == null) {
			return;
		}
		Survey survey = di.model().survey();
		if (survey == null) {
			return;
		}

		QuestionType.Category category = QuestionType.getCategory(surveyElement);
		// Only composite and plain question categories are saved. Every other category is ignored.
		switch (category) {
		case COMPOSITE:
			saveCompositeResponse((ICompositeQuestion)surveyElement, (ICompositeResponse) response, survey);
			break;
		case QUESTION:
			saveResponse((IBQuestion) surveyElement, (IBResponse) response, survey);
			break;
		default:
			// do nothing
			break;
		}
	}
	
	/**
	 * Sets end time of passed in response and stores it persistent for the
	 * specified question for the current questionnaire.
	 * 
	 * @param question the question for which the response needs to be updated 
	 * @param response the response that needs to be stored
	 * @param survey the current survey
	 */
	private void saveResponse(IBQuestion question, IBResponse response, Survey survey) {
		if(response == null) {
			return;
		}
		
		// A null survey falls back to the current model survey.
		if (survey == null) {
			survey = di.model().survey();
		}
		if (survey == null) {
			return;
		}

		// The end time is stamped on every save, so repeated saves move it to the latest one.
		response.setEndtime(System.currentTimeMillis());
		question.setResponse(response);
		di.dao().resultDao().storeResponse(survey.getResult(), response,
				survey.getQuestionnaire().getQuestionnaireId());
	}

	/**
	 * Iterates through the list of questions in <code>compositeQuestion</code>
	 * and performs a <code>saveResponse</code> on the child question and
	 * its corresponding response.  
	 * 
	 * @param compositeQuestion The composite question the answer for which was submitted
	 * @param compositeResponse The response stemming from the present user interaction 
	 * @param survey The Survey object containing the data model for the current questionnaire.
	 */
	private void saveCompositeResponse(ICompositeQuestion compositeQuestion, ICompositeResponse compositeResponse, Survey survey) {
		Vector compositeQnList = compositeQuestion.getCompositeQnList();
		for (int i = 0; i < compositeQnList.size(); i++) {
			IBQuestion question = (IBQuestion) compositeQnList.elementAt(i);
			// type 5 children carry no response of their own
			if (question.getType() != 5) {
				// A child without a response yields null here, and the private saveResponse then
				// returns without storing.
				IBResponse response = (IBResponse) compositeResponse.getReponse(question.getQuestionId());
				saveResponse(question, response, survey);
			}
		}
	}

	/**
	 * Deletes the response(s) of the <code>ISurveyElement</code>. If the
	 * survey element is a CompositeQuestion all it's children are deleted
	 * with the corresponding responses. 
	 * 
	 * @param surveyElement
	 *            the element for which the response should be deleted.
	 * @param result current questioning result
	 * @param questionnaire current questionnaire
	 */
	public void deleteResponseOfSurveyElement(ISurveyElement surveyElement,
			IBResult result, IBQuestionnaire questionnaire) {
		// type 9 is a composite question
		if (surveyElement.getType() == 9) {
			// Each child response is looked up in the current result. Children without a response
			// are skipped by deleteResponse's null check.
			BCompositeQuestion compositeQuestion = (BCompositeQuestion) surveyElement;
			Vector compositeQnList = compositeQuestion.getCompositeQnList();
			for (int i = 0; i < compositeQnList.size(); i++) {
				IBQuestion question = (IBQuestion) compositeQnList.elementAt(i);
				if (question.getType() != 5) {
					IBResponse response = getResponseInContext(question.getQuestionId(), result, questionnaire);
					deleteResponse(response, result, questionnaire);
				}
			}
		} else {
			IBResponse response = getResponseInContext(surveyElement.getSurveyElementId(), result, questionnaire);
			deleteResponse(response, result, questionnaire);
		}
	}

	/**
	 * Deletes the responses of a chapter and all of its sub chapters.
	 * 
	 * Child iterations of dynamic chapters found in the chapter tree are
	 * deleted as a whole. Finally the chapter is removed from the result tree.
	 * 
	 * @param chapterElementId
	 *            id of either a dynamic chapter or a static chapter.
	 */
	public void deleteResponsesOfChapter(final int chapterElementId) {
		Survey survey = di.model().survey();
		if (survey == null) {
			return;
		}

		// get elements of chapter from result tree
		final IBQuestionnaire questionnaire = survey.getQuestionnaire();
		final IBResult result = survey.getResult();
		// This is the subtree of the result tree rooted at the given chapter.
		SortedHashtable chapterTree = di.bl().treeBL().getSubTree(chapterElementId, 
				TreeType.RESULT, result.getQuestioningTree(),
				questionnaire.getChapters());

		// get dynamic chapter status (requires - startIteration was called for chapter tree)
		final SurveyElementContext ctx = SurveyElementContext.obtain(result);

		// apply delete chack to all elements
		ITreeElementCheck check = new ITreeElementCheck() {
			@Override
			public boolean checkElement(int elementId, int parentElementId, SortedHashtable tree,
					Hashtable treeelements, boolean isNode) {
										
				// The check returns false to skip an element's subtree and true to continue into
				// it.
				if (isNode && !ctx.isDynamic()) {
					// outside a dynamic iteration, all children are part of the tree
					
					// check if the element is chapter or question
					if (questionnaire.getChapter(elementId) == null) {
						// delete static child iteration of dynamic chapter
						DynamicChapterIteration iteration = di.bl().dynamicChapterBL()
								.getDynamicChapterIteration(parentElementId, elementId, result);
						if (iteration != null) {
							di.bl().dynamicChapterBL().deleteIteration(
									iteration.getParentChapterId(),
									iteration.getIterationId(), questionnaire,
									result);

							// all children are handled, skip subtree
							return false;
						}
					} else {
						// the chapter is no longer marked as removed
						result.getRemovedResultChapters().remove(Integer.valueOf(elementId));
					}
					
				} else {
					// Leaves, and every element inside a dynamic context, lose their response in
					// the current sub context.
					deleteResponse(questionnaire, result, ctx.getSubContextId(), elementId);
				}
				return true;
			}
		};
		di.bl().treeBL().applyCheckToTreeElements(chapterTree, questionnaire.getChapters(), check);

		// remove elements in result tree
		di.bl().treeBL().removeElement(chapterElementId,
				result.getResultTree());
	}

	/**
	 * Deletes all responses of the specified dynamic chapter <code>dynamicIteraionId</code>.
	 * @param questionnaire current questionnaire
	 * @param result current result
	 * @param dynamicIterationId the identifier of a dynamic chapter iteration
	 */
	public void deleteResponsesOfIteration(IBQuestionnaire questionnaire, IBResult result, int dynamicIterationId) {
		// load all response identifiers of the dynamic iteration
		ResponseIdentifier[] responseIdentifiers = di.dao().resultDao().getResponseIdentifierOfIteration(
				result.getPersistId(), dynamicIterationId);
		
		// delete all loaded responses
		if (responseIdentifiers != null && responseIdentifiers.length > 0) {
			// The id-based overload is used so media files of media questions are removed as well.
			for (ResponseIdentifier identifier : responseIdentifiers) {
				deleteResponse(questionnaire, result, dynamicIterationId, identifier.getResponseQuestionId());
			}
		}		
	}

	/**
	 * Delete one response.
	 * 
	 * @param response
	 *            the response to delete
	 * @param result
	 *            the result containing the response.
	 * @param questionnaire the current questionnaire
	 */
	public void deleteResponse(IBResponse response, IBResult result, IBQuestionnaire questionnaire) {
		if (response == null) {
			return;
		}
		// The response's own iteration id is used as the deletion context.
		deleteResponse(questionnaire, result, response.getDynamicChapterIterationId(), response.getQuestionId());
	}

	/**
	 * Delete one response. Use this method if the response entity was initialiy
	 * not loaded. To delete a loaded response, use
	 * {@link #deleteResponse(IBResponse, IBResult, IBQuestionnaire)}
	 * 
	 * @param result
	 *            current result
	 * @param questionnaire current questionnaire
	 * @param responseContextId the context of the response to delete
	 * @param responseQuestionId the identifier of the question
	 */
	public void deleteResponse(IBQuestionnaire questionnaire, IBResult result, long responseContextId, int responseQuestionId) {
		// The persisted response is deleted first. Media cleanup follows only if the question can
		// be resolved.
		di.dao().resultDao().deleteResponse(questionnaire.getQuestionnaireId(), result, responseContextId, responseQuestionId);

		// delete media files
		// Map media data to question
		IBQuestion question = di.dao().questionnaireDao().getQuestion(responseQuestionId, questionnaire);
		if (question == null) {
			// this case occurs when deleting chapter responses where some elements might have
			// no ID ref and media data
			return;
		}
		// type 8 is a media question
		if (question.getType() == 8) {
			// The media name depends on the iteration context, so the same question has separate
			// files per iteration.
			String questionIdRef = di.bl().responseValueBL().getMediaVarname(
					questionnaire, result, (int) responseContextId, question.getVarname());
			IQuestioningMediaEnvAdaptor questioningEnv = AbstractQuestioningBaseFactory.getInstance().getQuestioningMediaEnvAdaptor();
			questioningEnv.deleteMediaDataResponse(questionnaire.getQuestionnaireId(), result.getPersistId(), questionIdRef, question.getChoiceType());
		}
		
	}
		
	/**
	 * Retrieves the <code>IBQuestion</code> by
	 * <code>questionVarName</code>.
	 * 
	 * @param contextId element id of the enclosing dynamic chapter
	 * @param questionVarName the name of the question defined by the questionnaire author
	 * @return the question or null if not found.
	 */
	public IBQuestion getQuestion(int contextId, String questionVarName) {
		Survey survey = di.model().survey();
		if (survey == null) {
			return null;
		}
		IBQuestionnaire questionnaire = survey.getQuestionnaire();
		// Several questions can share one varname.
		IBQuestion[] candidates = di.dao().questionnaireDao().getQuestion(questionVarName, questionnaire);
		if (candidates == null || candidates.length == 0) {
			return null;
		}
		
		// if there is just one candidate then skip logic and return it
		if (candidates.length == 1) {
			// A single candidate is returned without checking its context.
			return candidates[0];
		}
		
		// select the candidate with the matching context id
		for (IBQuestion ibQuestion : candidates) {
			// The first candidate whose dynamic chapter parent equals contextId wins.
			int dynamicParentId = di.bl().dynamicChapterBL().getDynamicChapterParent(ibQuestion
					.getSurveyElementId());
			if (dynamicParentId == contextId) {
				return ibQuestion;
			}
		}
		
		// not found
		return null;
	}

	/**
	 * Searches for the response string of the given question and returns it
	 * or null if not found.
	 * 
	 * @param contextId
	 *            the dynamic chapter iteration context
	 * @param subContextId
	 *            the iteration index of the dymaic chapter iteration
	 * @param question
	 *            the question requested
	 * @param printable if formatted text is requested to display
	 * @param inSequence if response is retrieved in live running sequence
	 * @return The response text or null if the question referred to is in
	 *         another dynamic chapter or no response present.
	 */
	private String getStringResponseValue(int contextId, int subContextId, IBQuestion question, boolean printable, boolean inSequence) {
		Survey survey = di.model().survey();
		if (survey == null) {
			return null;
		}
		IBQuestionnaire questionnaire = survey.getQuestionnaire();
		IBResult result = survey.getResult();

		QuestionVariable variable = new QuestionVariable();
		
		// set variable properties
		variable.setQuestionId(question.getQuestionId());

		SurveyElementContext newContext = new SurveyElementContext();
		newContext.set(contextId, subContextId);
		
		SurveyElementContext ctx = SurveyElementContext.obtain(result);
		// In a dynamic context, the requested context and sub context must both equal the current
		// ones. Otherwise an error is logged and null is returned.
		if (ctx.isDynamic()) {
			if (!contextMatches(ctx, newContext)) {
				// not able to process non-matching context
				log.error("Cannot resolve reference to questions in non-matching dynamic context");
				return null;
			}
			
			// use context of current dynamic processing 
			variable.setIterationId(subContextId);
		} else {
			// use the context specified by the function
			variable.setIterationId(subContextId);
		}
		
		try {
			// get response value 
			ResponseValueBL responseValueBL = di.bl().responseValueBL();			
			// An IllegalStateException from the lookup makes this method return null.
			return responseValueBL.getValue4QuestVar(questionnaire, result, variable, printable, inSequence);
		} catch (IllegalStateException e) {
			// user feedback is handled inside responseValueBL
		}
		return null;
	}
	

	/**
	 * Checks if the two specified contexts are equal.
	 * 
	 * @param context1
	 *            the context to compare
	 * @param context2
	 *            the other context to compare
	 * @return <code>true</code> if contexts match
	 */
	private boolean contextMatches(SurveyElementContext context1, SurveyElementContext context2) {
		// Both the context id and the sub context id must be equal.
		return context1.getContextId() == context2.getContextId() && context1.getSubContextId() == context2.getSubContextId();
	}
	

	/**
	 * Represents a variable response tuple with the question definition and it's typed response.
	 */
	public static class Response {
		
		/**
		 * This is the kind of value held in Value.object. NULL pairs with a null object.
		 */
		public enum Type {
			NULL, DOUBLE, STRING_ARRAY, INTEGER, STRING, MAP, FILE_COUNT,
			EPOCH_MILLIS_DATE,
			EPOCH_MILLIS_TIME
		}
		
		/** The associated question of the variable */
		public IBQuestion question;
		
		/** The typed value of the response. */
		public Value value;
		
		/**
		 * Creates a response tuple.
		 * @param question the question
		 * @param response the response
		 */
		public Response(IBQuestion question, Value response) {
			this.question = question;
			this.value = response;
		}
		
		/**
		 * Holds the typed response of the variable.
		 */
		public static class Value {
			
			public Type type;
			
			public Object object;

			/** 
			 * Creates a typed response variable.
			 * @param object the value object 
			 * @param aType the value object type 
			 * @return the response object
			 */
			public static Value of(Object object, Type aType) {
				Value response = new Value();
				response.object = object;
				response.type = aType;
				return response;
			}
			
			/** Factory method for null response objects. */
			public static Value nullValue() {
				return of(null, Type.NULL);
			}
		}
		
	}	
	
	
	/**
	 * Gets the response of the question with the wanted <code>questionVarName</code> and converts it
	 * into the corresponding object for its question type. The response becomes wrapped in a response tuple which
	 * holds both response value and corresponding question definition.
	 * Numerical questions are converted into a double response type. Time and date questions are
	 * converted into milliseconds and string questions are returned in their string response format.
	 * If the question or the response within <code>contextId</code> is not found, the response
	 * tuple has a <code>null</code> question or a value of type <code>NULL</code>.
	 * 
	 * @param contextId the current iteration context of the variable
	 * @param subContextId the iteration id of the response where the variable refers to
	 * @param questionVarName the name of the question
	 * @return a response tuple, never null
	 */
	public Response getTypedResponse(int contextId, int subContextId, String questionVarName) {
		IBQuestion question = getQuestion(contextId, questionVarName);
		// The question may be null here. getTypedValue then returns a NULL value.
		return new Response(question, getTypedValue(contextId, subContextId, question, true));
	}
	
	/**
	 * Same as {@link #getTypedResponse(int, int, String)} but retrieves the
	 * response outside of the live running sequence.
	 * @param contextId the current iteration context of the variable
	 * @param subContextId the iteration id of the response where the variable refers to
	 * @param questionVarName the name of the question
	 * @return a response tuple, never null
	 */
	public Response getTypedResponseNotInSequence(int contextId, int subContextId, String questionVarName) {
		IBQuestion question = getQuestion(contextId, questionVarName);
		return new Response(question, getTypedValue(contextId, subContextId, question, false));
	}
	
	/**
	 * Invokes get typed value for existing question with given question id.
	 * @param contextId context id - the parent chapter id of variables target question
	 * @param subContextId sub context id - the iteration id of the target chapter of the variable  
	 * @param question the question
	 * @param inSequence whether question is requested in live running sequence
	 * @return the typed response object
	 */
	public Response.Value getTypedValue(int contextId, int subContextId, IBQuestion question, boolean inSequence) {
		if(question == null) {
			return Response.Value.nullValue();
		}
		
		// The raw text is fetched unformatted, because printable is false.
		String stringResponse = getStringResponseValue(contextId, subContextId, question, false, inSequence);
		if (stringResponse == null) {
			return Response.Value.nullValue();
		}
		
		IQuestioningEnvAdaptor questioningAdaptor = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
		
		double doubleValue;
		long millis;
		int [] time;
		switch (question.getType()) {
		case 2:
			// multiple selection responses are separated by ';'
			String[] stringArray = stringResponse.length() == 0 ? new String[0] : stringResponse.split(";");
			return Response.Value.of(stringArray, Response.Type.STRING_ARRAY);
		case 3:	
			if (AceBL.isAceOutput(question)) {
				// An ACE output question stores JSON, which is parsed into a Map.
				Map aceResponse = questioningAdaptor.fromJson(stringResponse, Map.class);
				return Response.Value.of(aceResponse, Response.Type.MAP);
			} else {
				return Response.Value.of(stringResponse, Response.Type.STRING);
			}
		case 4:
			// Every branch of this inner switch returns, so control never reaches the case 8
			// branch.
			switch (question.getChoiceType()) {
			case 25:
				millis = questioningAdaptor.dateResponseToMillis(stringResponse);
				// A negative millisecond value is treated as no value.
				if(millis < 0) {
					return Response.Value.nullValue();
				}
				return Response.Value.of(millis, Response.Type.EPOCH_MILLIS_DATE);
			case 26:
				time = DateTimeUtil.getTimeOutOfCxFormat(stringResponse);
				// At least an hour and a minute are needed.
				if (time==null||time.length < 2) {
					return Response.Value.nullValue();
				}
				// The date part is the current day in the default time zone. For example, 14:30
				// gives today at 14:30:00.000 local time.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, time[0]);
				cal.set(Calendar.MINUTE, time[1]);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				return Response.Value.of(cal.getTimeInMillis(), Response.Type.EPOCH_MILLIS_TIME);
			default:
				try {
					// For example, "3.5" gives the Double 3.5, while non-numeric text gives a NULL
					// value.
					doubleValue = Double.parseDouble(stringResponse);
					return Response.Value.of(doubleValue, Response.Type.DOUBLE);
				} catch (NumberFormatException e) {
					return Response.Value.nullValue();
				}
			}
		case 8 :
			switch (question.getChoiceType()) {
				case 12:
				case 13:
				case 14:
				case 18:
				case 30:
				case 33:
					// in case of media the actual file count is retrieved
					return Response.Value.of(Integer.parseInt(stringResponse), Response.Type.FILE_COUNT);
				default:
					break;
			}
			return Response.Value.of(stringResponse, Response.Type.STRING);
		default:
			return Response.Value.of(stringResponse, Response.Type.STRING);
		}
	}
	
	/**
	 * Compares the typed response of the variable <code>questionVarName</code>
	 * with the <code>referee</code> set depending on the question type:
	 * <ul>
	 * <li>MCMS question: the response has to contain exactly the elements of
	 * the referee set.
	 * <li>Other questions: the typed response has to equal the first element
	 * of the referee set.
	 * </ul>
	 * 
	 * @param contextId
	 *            the iteration context of the variable
	 * @param subContextId
	 *            the iteration id of response the variable refers to
	 * @param questionVarName
	 *            the name of the question in the variable function
	 * @param referee
	 *            the reference values to compare with
	 * @return <code>true</code> if response equals the corresponding
	 *         <code>question</code>
	 */
	public boolean responseEquals(int contextId, int subContextId, String questionVarName, Set<Object> referee) {
		return compareResponse(contextId, subContextId, questionVarName, referee, true);
	}
	
	/**
	 * Basically same as {@link #responseEquals(int, int, String, Set)}, but
	 * checks non-exclusively if the response contains the given arguments.
	 * viz. All arguments in a set of numbers need to be there. Additional
	 * arguments do not affect the evaluation.
	 * 
	 * @param contextId
	 *            the iteration context of the variable
	 * @param subContextId
	 *            the iteration id of response the variable refers to
	 * @param questionVarName
	 *            the name of the question in the variable function
	 * @param referee
	 *            the reference values to compare with
	 * @return <code>true</code> if response contains the given arguments
	 *         (in the case of a MCMS question), and equals them (in case of
	 *         another question type)
	 */
	public boolean responseContains(int contextId, int subContextId, String questionVarName, Set<Object> referee) {
		return compareResponse(contextId, subContextId, questionVarName, referee, false);
	}
	
	/**
	 * Does the comparing of retrieved response from questionVarName with
	 * referee set. If the response and the referee parameter are null an empty
	 * response is considered to be is equal.
	 * 
	 * @param contextId
	 *            the iteration context of the variable
	 * @param subContextId
	 *            the iteration id of response the variable refers to
	 * @param questionVarName
	 *            the name of the question in the variable function
	 * @param referee
	 *            the reference values to compare with
	 * @param exclusive
	 *            determines whether the response has
	 *            to contain exclusively all of the given elements
	 * @return <code>true</code> if response matches the <code>referee<code>
	 */
	private boolean compareResponse(int contextId, int subContextId, String questionVarName, Set<Object> referee, boolean exclusive) {
		Response response = getTypedResponse(contextId, subContextId, questionVarName);
		// An unknown varname never matches, even against a null referee.
		if(response.question == null) {
			return false;
		}
		
		Response.Value value = response.value;
		
		// check null 
		if(value.object == null && referee == null) {
			return true;
		} else if(value.object != null && referee == null) {
			return false;
		} else if(value.object == null) {
			return false;
		}
		
		switch (response.question.getType()) {
		case 2:
			// convert object array to object set and compare 
			String[] mcmsResponse = (String[]) value.object;
			// Repeated entries collapse in the set.
			Set<String> realResponse = new HashSet<String>(Arrays.asList(mcmsResponse));
			return compareMCMS(realResponse, referee, exclusive);
		default:
			// lookup first object in referee or null if set is empty 
			Object param = (referee.size() > 0)? referee.toArray()[0] : null;
			
			// if they match, they are returned as equal
			return value.object.equals(param);
		}
	}
	
	/**
	 * Helper method that appropriately compares two string sets depending on
	 * whether a one-to-one comparison is wanted (equals) or not (contains).
	 * 
	 * @param realResponse The set that contains the real response string
	 * @param referee The referee element with the given arguments to compare with
	 * @param exclusive determines whether the response has to contain exclusively all of the given elements
	 * @return <code>true</code> if the mcms response matches the referee according to the requirements
	 */
	private boolean compareMCMS(Set<String> realResponse, Set<Object> referee, boolean exclusive) {
		// does the response contain the arguments?
		if(!realResponse.containsAll(referee)) {
			return false;
		}
		
		// For example, response {"1","3"} with referee {"1"} passes the contains check but fails
		// the exclusive check.
		if(exclusive) {
			// does the response contain exactly the given arguments?
			return  realResponse.size() == referee.size();
		} else {
			return true;
		}
	}
	
	/** 
	 * Compares the typed response of the variable <code>questionVarName</code>
	 * with the <code>referee</code> set depending on the question type:
	 * <ul>
	 * <li>Single and multiple choice questions: at least one of the referee
	 * elements has to exist in the response.</li>
	 * <li>Other questions: same as
	 * {@link #responseContains(int, int, String, Set)}</li>
	 * </ul>
	 * @param contextId
	 *            the iteration context of the variable
	 * @param subContextId
	 *            the iteration id of response the variable refers to
	 * @param questionVarName
	 *            the name of the question in the variable function
	 * @param referee
	 *            the reference values to compare with
	 * @return returns true if at least one of the referee elements exists in the response
	 */
	public boolean responseContainsAny(int contextId, int subContextId, String questionVarName, Set<Object> referee) {
		
		Response response = getTypedResponse(contextId, subContextId, questionVarName);
		if(response.question == null) {
			return false;
		}
		
		// types other than single (1) and multiple (2) choice use the contains comparison
		if (response.question.getType() != 2 && response.question.getType() != 1) {
			return compareResponse(contextId, subContextId, questionVarName, referee, false);
		}
		
		// Unlike compareResponse, a missing response and a null referee do not match here.
		if((response.value.object == null) || (referee == null)) {
			return false;
		}
		
		// if the response is not a string array or a string return false 
		if((response.value.type != Response.Type.STRING_ARRAY) && (response.value.type != Response.Type.STRING)) {
			return false;
		}
		
		Set<String> realResponse;
		// in case of MCMS turn the string array into a string set, for single choice wrap the string
		if (response.question.getType() == 2) {
			// convert object array to object set and compare 
			String[] mcmsResponse = (String[]) response.value.object;
			realResponse = new HashSet<String>(Arrays.asList(mcmsResponse));
		} else {
			// A single choice answer is one string, wrapped as a one-element set.
			realResponse = new HashSet<String>(Arrays.asList((String)response.value.object));
		}
		// True when at least one referee element is present. An empty referee always gives false.
		return !Collections.disjoint(realResponse, referee);
	}

}
