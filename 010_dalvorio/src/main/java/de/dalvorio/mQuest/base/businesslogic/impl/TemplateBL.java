/*
 * Builds the data a template renders by filling a TemplateCoreContext from a template's
 * "template_context_*" properties and the current survey. With no survey the context comes back
 * unchanged. Otherwise up to nine ACL hit lists and nine counter groups are loaded first. Global
 * variables and task parameters are added only when their flags are "true". The audit field is
 * then set from at most one source: each later audit-related key that is present replaces the
 * earlier one. The response-based loaders share one pattern: fetch a typed response by question
 * varname, require a String, parse it as JSON through the environment adaptor, then map the
 * entries into model objects.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.acl.SQLFilter;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.audit.AdaptionsBL;
import de.dalvorio.mQuest.base.businesslogic.impl.audit.AuditBL;
import de.dalvorio.mQuest.base.businesslogic.impl.audit.DeviationBL;
import de.dalvorio.mQuest.base.businesslogic.model.Counter;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.audit.AuditContext;
import de.dalvorio.mQuest.base.businesslogic.model.audit.Basedata;
import de.dalvorio.mQuest.base.businesslogic.model.audit.ScopedScore;
import de.dalvorio.mQuest.base.businesslogic.model.audit.TestCriterion;
import de.dalvorio.mQuest.base.businesslogic.model.audit.custom.Contract;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.ICounterDAO;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/***
 * Business Logic for creating objects for the templating mechanism
 */
public class TemplateBL {

	/**
	 * Unnumbered fallback keys, consulted only for slot 1 of the ACL and counter-group loops.
	 */
	private final String DEFAULT_TEMPLATE_CONTEXT_ACL_KEY = "template_context_acl";
	private final String DEFAULT_TEMPLATE_CONTEXT_COUNTER_GROUP_KEY = "template_context_counter_group";

	private final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory
			.get(TemplateBL.class);

	/**
	 * Source of the current survey model, the ACL and response business logic, and the property
	 * DAO used below.
	 */
	private DependencyInjection di;

	public TemplateBL(DependencyInjection di) {
		this.di = di;
	}

	/**
	 * Fill provided context with values required by template
	 * 
	 * @param properties
	 *            - parameters from the template definition
	 * @param templateCoreContext
	 *            - context to fill
	 * @return the filled context
	 */
	public TemplateCoreContext fillTemplateContext(
			Map<String, String> properties,
			TemplateCoreContext templateCoreContext) {
		// With no survey nothing is set, so acl, cnt, audit, survey and task all stay as the
		// caller passed them.
		Survey survey = this.di.model().survey();
		if (survey == null) {
			return templateCoreContext;
		}

		/* fill acls */

		Map<String, List<IAclBaseObject>> acls = this.loadAcls(properties,
				survey);
		templateCoreContext.setAcls(acls);

		/* fill counter groups */

		Map<String, List<Counter>> counterGroups = this.loadCounterGroups(
				properties, survey);
		templateCoreContext.setCounterGroups(counterGroups);

		/* fill global variables */

		if (this.getBooleanProperty(properties,
				"template_context_global_variables")) {
			// Boolean.parseBoolean ignores case, so "TRUE" enables this, but "yes" or "1" does
			// not.
			Hashtable globalVariables = AbstractQuestioningBaseFactory
					.getInstance().getMQuestPropertiesDAO()
					.getGlobalVarValueConfig();
			templateCoreContext.setGlobalVariables(globalVariables);
		}

		/* fill task parameters */

		if (this.getBooleanProperty(properties,
				"template_context_task_parameters")) {
			// A survey without a task leaves tp unset rather than empty.
			IBTask task = survey.getTask();
			if (task != null) {
				templateCoreContext
						.setTaskParams(task.getTaskParameter());
			}
		}

		/* fill audit context */

		String auditTemplateContext = properties
				.get("template_context_audit");
		if (auditTemplateContext != null) {
			templateCoreContext.audit = this.loadAuditContext(
					auditTemplateContext, survey);
		}

		/* fill scoped-score context */

		String scopedScoresResponseVarname = properties
				.get("template_context_scoped_scores_response");
		// The audit-related blocks all write the same field, so the last present key wins. For
		// example, with both "template_context_audit" and "template_context_findings_response"
		// set, only the findings context survives.
		if (scopedScoresResponseVarname != null) {
			templateCoreContext.audit = this
					.loadScopedResultContext(scopedScoresResponseVarname);
		}

		/* fill findings context */

		String findingsResponseQuestionVarname = properties
				.get("template_context_findings_response");
		if (findingsResponseQuestionVarname != null) {
			templateCoreContext.audit = this.loadFindings(
					findingsResponseQuestionVarname, survey);
		}

		/* fill tickets context */

		String ticketsResponseQuestionVarname = properties
				.get("template_context_tickets_response");
		if (ticketsResponseQuestionVarname != null) {
			templateCoreContext.audit = this
					.loadTickets(ticketsResponseQuestionVarname);
		}

		/* fill element-results context */

		String elementResultsResponseQuestionVarname = properties
				.get("template_context_element_results_response");
		if (elementResultsResponseQuestionVarname != null) {
			templateCoreContext.audit = this.loadElementResults(
					elementResultsResponseQuestionVarname, survey);
		}

		/* fill response object list context */

		templateCoreContext.survey = new TemplateCoreContext.SurveyContext();
		// A fresh responses map is created on every fill, so a template sees an empty map rather
		// than null. loadObjectList also depends on this map already existing.
		templateCoreContext.survey.responses = new HashMap<String, Object>();
		String objectListResponseQuestionVarname = properties
				.get("template_context_response_object_list");
		if (objectListResponseQuestionVarname != null) {
			this.loadObjectList(objectListResponseQuestionVarname,
					templateCoreContext.survey);
		}

		/* fill task parameter object list context */

		templateCoreContext.task = new TemplateCoreContext.TaskContext();
		// Same as responses: loadTaskParamObjectList puts into this map and expects it to be
		// initialised.
		templateCoreContext.task.parameters = new HashMap<String, Object>();
		String taskParameterKey = properties
				.get("template_context_task_parameter_object_list");
		if (taskParameterKey != null) {
			this.loadTaskParamObjectList(taskParameterKey,
					templateCoreContext.task);
		}

		return templateCoreContext;
	}

	/**
	 * A missing key yields false instead of passing null on to parseBoolean.
	 */
	private boolean getBooleanProperty(Map<String, String> properties, String key) {
		String value = properties.get(key);
		return (value != null && Boolean.parseBoolean(value));
	}

	/**
	 * Create List of Acl-objects
	 * 
	 * @param elementPropertiesMap
	 *            - Map of the Element's properties
	 * @param survey
	 *            - reference to current state
	 */
	private Map<String, List<IAclBaseObject>> loadAcls(
			Map<String, String> elementPropertiesMap, Survey survey) {
		Map<String, List<IAclBaseObject>> acls = new Hashtable<String, List<IAclBaseObject>>();

		// Slots are "template_context_acl1" through "template_context_acl9". If only
		// "template_context_acl" is set, it is read as slot 1. Its "_filter" and "_sort_by"
		// companions are then looked up on the unnumbered key as well, because the key variable is
		// reassigned. If "template_context_acl1" is present, the unnumbered key is ignored.
		for (int aclIndex = 1; aclIndex <= 9; aclIndex++) {

			String aclContextPropertyKey = "template_context_acl"
					+ aclIndex;
			String aclFilename = elementPropertiesMap
					.get(aclContextPropertyKey);

			// 1st acl fallback: "template_context_acl"
			if (aclIndex == 1 && aclFilename == null) {
				aclContextPropertyKey = this.DEFAULT_TEMPLATE_CONTEXT_ACL_KEY;
				aclFilename = elementPropertiesMap.get(aclContextPropertyKey);
			}

			if (aclFilename != null) {
				// The ACL metadata supplies the name used as the map key and the type used to
				// translate the filter condition.
				AclTools.AclMeta aclMeta = AclTools.getAclMeta(aclFilename);

				SQLFilter sqlFilter = null;
				String aclFilterString = elementPropertiesMap
						.get(aclContextPropertyKey + "_filter");
				if (aclFilterString != null) {
					// The select-style condition is first rewritten for this ACL type, then
					// compiled into an SQLFilter against the survey's questionnaire and result.
					// Without a "_filter" property the filter stays null.
					aclFilterString = AclTools.mapSelectConditionToAclFilter(
							aclFilterString, aclMeta.type);
					sqlFilter = this.di.bl().aclBL()
							.buildSQLFilter(survey.getQuestionnaire(),
									survey.getResult(), -1, aclFilterString);
				}

				String aclSortIndicator = elementPropertiesMap
						.get(aclContextPropertyKey + "_sort_by");
				// The sort indicator is passed as null when no "_sort_by" property exists. Hits
				// are scoped to the survey's task id and questionnaire id.
				IAclBaseObject[] aclEntries = this.di
						.bl()
						.aclBL()
						.fetchAclHitsWhere(
								survey.getTask().getId(),
								survey.getQuestionnaire().getQuestionnaireId(),
								aclFilename, sqlFilter, aclSortIndicator);

				// A null result leaves the name absent from the map. Two slots that resolve to the
				// same ACL name overwrite each other, and the higher slot wins.
				if (aclEntries != null) {
					acls.put(aclMeta.name, Arrays.asList(aclEntries));
				}
			}
		}

		return acls;
	}

	/***
	 * Fill Map of Counter Groups
	 * 
	 * @param elementPropertiesMap
	 *            - Map of the Element's properties
	 * @param survey
	 *            - reference to current state
	 */
	private Map<String, List<Counter>> loadCounterGroups(
			Map<String, String> elementPropertiesMap, Survey survey) {
		Map<String, List<Counter>> counterGroups = new Hashtable<String, List<Counter>>();

		ICounterDAO counterDAO = AbstractQuestioningBaseFactory.getInstance()
				.getCounterDAO();
		// Uses the same nine-slot scheme as the ACLs, with "template_context_counter_group" as the
		// slot 1 fallback. Counters are fetched by task id and namespace.
		for (int counterGroupIndex = 1; counterGroupIndex <= 9; counterGroupIndex++) {

			String counterGroupPropertyKey = "template_context_counter_group"
					+ counterGroupIndex;
			String counterGroupName = elementPropertiesMap
					.get(counterGroupPropertyKey);

			// 1st counter fallback: "template_context_counter_group"
			if (counterGroupIndex == 1 && counterGroupName == null) {
				counterGroupPropertyKey = this.DEFAULT_TEMPLATE_CONTEXT_COUNTER_GROUP_KEY;
				counterGroupName = elementPropertiesMap
						.get(counterGroupPropertyKey);
			}

			if (counterGroupName != null) {
				Counter[] counters = counterDAO.findByTaskIdAndNamespace(survey
						.getTask().getId(), counterGroupName);
				// Entries are keyed by the group name itself, so repeating a name in two slots
				// simply stores the same lookup again.
				counterGroups.put(counterGroupName, Arrays.asList(counters));
			}
		}

		return counterGroups;
	}

	/***
	 * Fills audit-data into the context
	 * 
	 * @param context
	 *            => topic-score, audit-score, deviation-summary
	 * @param survey
	 *            - current survey
	 */
	private AuditContext loadAuditContext(String context, Survey survey) {
		// The three score modes are matched with equals, but the adaption flags use contains. So
		// "adaptions-hint,adaptions-help" fills both criterion texts but no score, and
		// "topic-score" alone fills only the topic.
		AuditContext audit = new AuditContext();

		AuditBL auditBL = new AuditBL(this.di);

		ISurveyElement currentSurveyElement = survey.state()
				.currentSurveyElement();
		/* Topic data */
		if (context.equals("topic-score")) {

			// For topic scores the current survey element is taken as the topic chapter. Its
			// contracts select the criteria, and both feed getBaseDataStates with the base-data
			// model.
			ISurveyElement topicChapter = currentSurveyElement;
			List<String> contracts = auditBL.getContractsOfTopic(topicChapter);
			List<TestCriterion> criteria = auditBL.getTopicCriteria(
					topicChapter, contracts);
			Map<String, Basedata> baseData = auditBL.getBaseDataModel();
			List<Contract> scores = auditBL.getBaseDataStates(
					survey.getQuestionnaire(), contracts, criteria, baseData);

			AuditContext.Topic topic = new AuditContext.Topic();
			topic.basedata = scores;

			audit.topic = topic;

		}
		/* the whole audit */
		else if (context.equals("audit-score")) {
			// For the whole audit, the task's base data drives a criteria map, which
			// getBaseDataScores turns into contract scores for the questionnaire.
			List<Basedata> taskBaseData = auditBL.getTaskBaseData();
			Map<String, List<TestCriterion>> auditCriteria = auditBL
					.getAuditCriteria(taskBaseData);
			List<Contract> scores = auditBL.getBaseDataScores(taskBaseData,
					auditCriteria, survey.getQuestionnaire());

			audit.basedata = scores;
		}
		/* deviation summary */
		else if (context.equals("deviation-summary")) {
			audit.deviations = new DeviationBL(this.di).getDeviations();
		}

		/* criterion data */
		audit.criterion = new AuditContext.Criterion();
		if (context.contains("adaptions-hint")) {
			AdaptionsBL adaptionsBL = new AdaptionsBL(this.di);
			audit.criterion.hint = adaptionsBL
					.getHintAdaptions(currentSurveyElement);
		}
		if (context.contains("adaptions-help")) {
			AdaptionsBL adaptionsBL = new AdaptionsBL(this.di);
			audit.criterion.help = adaptionsBL
					.getHelpAdaptions(currentSurveyElement);
		}

		return audit;
	}

	/***
	 * Load Scored Results from Response. The response is expected to be a
	 * JSON object whose values are objects with the attributes scope,
	 * scopeName, score, passed, color, text and labels.
	 */
	public AuditContext loadScopedResultContext(String scopedScoresQuestionVarname) {
		AuditContext audit = new AuditContext();
		// The list is created up front, so every early return still yields an empty list rather
		// than null.
		audit.scoped_scores = new ArrayList<ScopedScore>();

		ResponseBL.Response response = this.di.bl().responseBL()
				.getTypedResponse(-1, -1, scopedScoresQuestionVarname);

		// A null value or a non-String type returns the empty context without logging, unlike the
		// other response loaders.
		if (response.value.object == null) {
			return audit;
		} else if (response.value.type != ResponseBL.Response.Type.STRING) {
			return audit;
		}

		String responseString = (String) response.value.object;

		IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory
				.getInstance().getQuestioningEnvAdaptor();
		Map map = env.fromJson(responseString, Map.class);

		if (map == null || map.isEmpty()) {
			return audit;
		}

		// Top-level keys only drive the iteration. Each value that is a Map becomes one
		// ScopedScore, and all other values are skipped.
		for (Object key : map.keySet()) {// For each Scope
			Object itemObj = map.get(key);
			if (itemObj instanceof Map) {
				Map item = (Map) itemObj;
				ScopedScore scopedScore = new ScopedScore();
				scopedScore.scope = this.get(item, String.class, "scope", "");
				scopedScore.scopeName = this.get(item, String.class,
						"scopeName", "");
				// Only a Double counts as a number here; any other numeric type falls back to 0.0.
				// "passed" is truncated to int, so 1.0 becomes 1 and 0.9 becomes 0.
				scopedScore.score = this.get(item, Double.class, "score", 0.0)
						.doubleValue();
				scopedScore.passed = this.get(item, Double.class, "passed", 0.0)
						.intValue();
				scopedScore.color = this.get(item, String.class, "color", "");
				scopedScore.text = this.get(item, String.class, "text", "");
				// Labels must arrive as a List and are handed to StringUtil.join with ", " as
				// separator. A missing or non-list value uses an empty list.
				List<String> labels = this.get(item, List.class, "labels",
						new ArrayList<String>());
				scopedScore.labels = StringUtil.join(labels, ", ");

				audit.scoped_scores.add(scopedScore);
			}
		}

		// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". A missing scopeName
		// defaults to "" and therefore sorts first.
		Collections.sort(audit.scoped_scores, new Comparator<ScopedScore>() {
			@Override
			public int compare(ScopedScore s1, ScopedScore s2) {
				/* whatever comes first alphabetically */
				return s1.scopeName.compareTo(s2.scopeName);
			}
		});
		return audit;
	}

	/**
	 * Returns the default when the attribute is absent or of the wrong type. For example,
	 * "score":"5" read as Double gives 0.0. The cast is unchecked, so a List value is returned
	 * with whatever element types it holds.
	 */
	private <T> T get(Map map, Class<T> clazz, String attribute, T defaultValue) {
		Object object = map.get(attribute);
		if (object == null) {
			return defaultValue;
		} else if (!clazz.isInstance(object)) {
			return defaultValue;
		}
		return (T) object;
	}

	/***
	 * Load Findings from Response <br>
	 * <br>
	 * expected response is a JSON object with a "findings" list of finding
	 * objects
	 */
	public AuditContext loadFindings(String findingsOutputQuestionVarname,
			Survey survey) {
		AuditContext audit = new AuditContext();
		audit.findings = new ArrayList<AuditContext.FindingOutput>();

		ResponseBL.Response response = this.di.bl().responseBL()
				.getTypedResponse(-1, -1, findingsOutputQuestionVarname);
		// A NULL type and any other non-String type are both logged and return an empty findings
		// list.
		if (response.value.type == ResponseBL.Response.Type.NULL) {
			this.log.error("Cannot create findings-context, response is null for: "
					+ findingsOutputQuestionVarname);
			return audit;
		} else if (response.value.type != ResponseBL.Response.Type.STRING) {
			this.log.error("Cannot create findings-context from non-String response for: "
					+ findingsOutputQuestionVarname);
			return audit;
		}

		String responseString = (String) response.value.object;

		IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory
				.getInstance().getQuestioningEnvAdaptor();
		Map map = env.fromJson(responseString, Map.class);

		if (map == null || map.isEmpty()) {
			return audit;
		}

		// "findings" is accepted as either a List or an Object[]. A missing key yields null, which
		// matches neither check, so it is logged and returns empty.
		Object findingObject = map.get("findings");
		List<Object> findings;
		if (findingObject instanceof List) {
			findings = (List<Object>) findingObject;
		} else if (findingObject instanceof Object[]) {
			findings = Arrays.asList((Object[]) findingObject);
		} else {
			this.log.error("Cannot create findings-context from non-Collection response value for: "
					+ findingsOutputQuestionVarname);
			return audit;
		}
		
		for (Object findingObj : findings) {
			// Non-map entries are skipped silently. Each finding is built with both the survey
			// result's language and the application language.
			if (findingObj instanceof Map) {
				Map<String, Object> findingMap = (Map<String, Object>) findingObj;

				String language = survey.getResult().getLanguage();
				String applicationLanguage = this.di.dao().propertyDao()
						.getApplicationLanguage();
				AuditContext.FindingOutput finding = AuditContext.FindingOutput.from(findingMap,
						language, applicationLanguage);

				audit.findings.add(finding);
			}
		}

		return audit;
	}

	/***
	 * Load Tickets from Response <br>
	 * <br>
	 * expected response is a JSON object with a "tickets" list of ticket
	 * objects
	 */
	public AuditContext loadTickets(String ticketsOutputQuestionVarname) {
		AuditContext audit = new AuditContext();
		audit.tickets = new ArrayList<>();

		ResponseBL.Response response = this.di.bl().responseBL()
				.getTypedResponse(-1, -1, ticketsOutputQuestionVarname);
		if (response.value.type == ResponseBL.Response.Type.NULL) {
			this.log.error("Cannot create tickets-context, response is null for: "
					+ ticketsOutputQuestionVarname);
			return audit;
		} else if (response.value.type != ResponseBL.Response.Type.STRING) {
			this.log.error("Cannot create tickets-context from non-String response for: "
					+ ticketsOutputQuestionVarname);
			return audit;
		}

		String responseString = (String) response.value.object;

		IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory
				.getInstance().getQuestioningEnvAdaptor();
		Map map = env.fromJson(responseString, Map.class);

		if (map == null || map.isEmpty()) {
			return audit;
		}

		// Same List-or-array handling as findings, applied to the "tickets" key.
		Object ticketObject = map.get("tickets");
		List<Object> tickets;
		if (ticketObject instanceof List) {
			tickets = (List<Object>) ticketObject;
		} else if (ticketObject instanceof Object[]) {
			tickets = Arrays.asList((Object[]) ticketObject);
		} else {
			this.log.error("Cannot create tickets-context from non-Collection response value for: "
					+ ticketsOutputQuestionVarname);
			return audit;
		}

		for (Object ticketObj : tickets) {
			if (ticketObj instanceof Map) {

				Map<String, Object> ticketMap = (Map<String, Object>) ticketObj;
				String applicationLanguage = this.di.dao().propertyDao()
						.getApplicationLanguage();
				// Tickets receive only the application language, not the survey result's language.
				AuditContext.Ticket ticket = AuditContext.Ticket.from(ticketMap, applicationLanguage);

				audit.tickets.add(ticket);
			}
		}

		return audit;
	}

	/***
	 * Load Element-Results from Response <br>
	 * <br>
	 * expected response is a JSON object with an "elementResults" list of
	 * element-result objects
	 */
	public AuditContext loadElementResults(
			String elementResultsOutputQuestionVarname, Survey survey) {
		AuditContext audit = new AuditContext();
		audit.elementResults = new ArrayList<AuditContext.ElementResult>();

		ResponseBL.Response response = this.di.bl().responseBL()
				.getTypedResponse(-1, -1, elementResultsOutputQuestionVarname);
		if (response.value.type == ResponseBL.Response.Type.NULL) {
			this.log.error("Cannot create element-results-context, response is null for: "
					+ elementResultsOutputQuestionVarname);
			return audit;
		} else if (response.value.type != ResponseBL.Response.Type.STRING) {
			this.log.error("Cannot create element-results-context from non-String response for: "
					+ elementResultsOutputQuestionVarname);
			return audit;
		}

		String responseString = (String) response.value.object;

		IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory
				.getInstance().getQuestioningEnvAdaptor();
		Map map = env.fromJson(responseString, Map.class);

		if (map == null || map.isEmpty()) {
			return audit;
		}

		// Same List-or-array handling as findings, applied to the "elementResults" key.
		Object elementResultsObject = map.get("elementResults");
		List<Object> elementResults;
		if (elementResultsObject instanceof List) {
			elementResults = (List<Object>) elementResultsObject;
		} else if (elementResultsObject instanceof Object[]) {
			elementResults = Arrays.asList((Object[]) elementResultsObject);
		} else {
			this.log.error("Cannot create element-results-context from non-Collection response value for: "
					+ elementResultsOutputQuestionVarname);
			return audit;
		}
		
		for (Object elementResultObj : elementResults) {
			if (elementResultObj instanceof Map) {

				Map<String, Object> elementResultMap = (Map<String, Object>) elementResultObj;

				String language = survey.getResult().getLanguage();
				String applicationLanguage = this.di.dao().propertyDao()
						.getApplicationLanguage();
				// Like findings, each element result is localised with both the result language
				// and the application language.
				AuditContext.ElementResult elementResult = AuditContext.ElementResult.from(
						elementResultMap, language, applicationLanguage);

				audit.elementResults.add(elementResult);
			}
		}

		return audit;
	}

	/**
	 * Parse JSON data and load into context model
	 * 
	 * @param objectListQuestionVarname
	 *            - id of question, which will provide data to load
	 * @param surveyCtx
	 *            - expected to have an initialized responses map
	 */
	public void loadObjectList(String objectListQuestionVarname,
			TemplateCoreContext.SurveyContext surveyCtx) {

		// The response JSON must parse as a top-level list. It is stored under the question
		// varname itself, so one template can reference it by that name.
		ResponseBL.Response response = this.di.bl().responseBL()
				.getTypedResponse(-1, -1, objectListQuestionVarname);
		if (response.value.type == ResponseBL.Response.Type.NULL) {
			this.log.error("Cannot create object-list, response is null for: "
					+ objectListQuestionVarname);
			return;
		} else if (response.value.type != ResponseBL.Response.Type.STRING) {
			this.log.error("Cannot create object-list from non-String response for: "
					+ objectListQuestionVarname);
			return;
		}

		String responseString = (String) response.value.object;

		IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory
				.getInstance().getQuestioningEnvAdaptor();
		List list = env.fromJson(responseString, List.class);

		// A parse result of null leaves responses unchanged.
		if (list != null) {
			surveyCtx.responses.put(objectListQuestionVarname, list);
		}
	}

	/**
	 * Parse JSON data and load into context model
	 * 
	 * @param taskParameterKey
	 *            - id of task-parameter, which will provide data to load
	 * @param taskCtx
	 *            - expected to have an initialized parameters map
	 */
	public void loadTaskParamObjectList(String taskParameterKey,
			TemplateCoreContext.TaskContext taskCtx) {

		// The survey is read again here because this method is public and may be called on its
		// own. With no survey it does nothing.
		Survey survey = this.di.model().survey();
		if (survey == null) {
			return;
		}

		Hashtable taskParameter = survey.getTask()
				.getTaskParameter();

		// The parameter value is cast to String, so it must hold its JSON as text. An absent key
		// is a no-op.
		String taskParamValue = (String) taskParameter.get(taskParameterKey);
		if (taskParamValue == null) {
			return;
		}

		IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory
				.getInstance().getQuestioningEnvAdaptor();
		List list = env.fromJson(taskParamValue, List.class);

		if (list != null) {
			// The parsed list is stored under the parameter key, mirroring how loadObjectList
			// stores by question varname.
			taskCtx.parameters.put(taskParameterKey, list);
		}
	}

}
