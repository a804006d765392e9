/*
 * Computes a question's output as a map of expression results, compares it with the output already
 * stored for that question, and writes the result back as JSON response text. applyOutput drives
 * the chain: loadPreviousOutput reads the stored response, processOutput solves each configured
 * expression with the previous values as parameters, computeDiff compares both maps when the
 * changelog is enabled, and updateChangelog appends an entry with user, time and diff. The
 * changelog list is carried over from the previous output, so earlier entries are kept on each
 * rewrite.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.audit;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.JsonUtils;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.NullValueFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.JepBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AceBL
{
	public static final String OUTPUT_CONFIG_PREFIX = "ace_output_";
	public static final String INTERMEDIATE_OUTPUT_CONFIG_PREFIX = "ace_intermediate_output_";
	public static final String CHANGELOG = "ace_changelog";
	public static final String CHANGELOG_IGNORED_FIELDS = "ace_changelog_ignore_fields";
	public static final String CHANGELOG_OUTPUT_KEY = "changelog";

	private final DependencyInjection di;

	public AceBL(DependencyInjection dependencyInjection)
	{
		di = dependencyInjection;
	}

	/**
	 * True when either the "ace_output" or the "ace_intermediate_output" flag is set on the
	 * element; a null element gives false.
	 */
	public static boolean isAceOutput(ISurveyElement surveyElement)
	{
		if (surveyElement == null) return false;
		return ElementPropertiesReader.getBoolValue(surveyElement, "ace_output", false)
				|| ElementPropertiesReader.getBoolValue(surveyElement, "ace_intermediate_output", false);
	}

	public void applyOutput(IBQuestion question, IBResponse response, Map<String, String> outputPropertyConfig,
			AceChangelogConfig changelogConfig)
	{
		// With no configured expressions the response is left untouched, so any earlier value
		// stays.
		if (outputPropertyConfig.isEmpty()) return;
		Survey survey = di.model().survey();
		if (survey == null) return;
		IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
		// The previous output must be loaded first, because the expressions can read it and the
		// changelog is taken from it.
		Map<String, Object> previousOutput = loadPreviousOutput(changelogConfig, survey, question);
		// process new output
		Map<String, Object> newOutput = processOutput(outputPropertyConfig, survey, previousOutput);
		// compute diff between previous and new output
		List<Map<String, Object>> diff = computeDiff(changelogConfig, previousOutput, newOutput);
		// create changelog entry and add to output
		if (!diff.isEmpty()) updateChangelog(previousOutput, newOutput, diff);
		else if (previousOutput.get(CHANGELOG_OUTPUT_KEY) != null)
			newOutput.put(CHANGELOG_OUTPUT_KEY, previousOutput.get(CHANGELOG_OUTPUT_KEY));
		// apply new output to response
		String json = env.toJson(newOutput);
		// A null JSON result is stored as empty text rather than null.
		response.setResponseText(json != null ? json : "");
	}

	private Map<String, Object> loadPreviousOutput(AceChangelogConfig changelogConfig, Survey survey, IBQuestion question)
	{
		IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
		SurveyElementContext ctx = SurveyElementContext.obtain(survey.getResult());
		ResponseBL.Response previousResponse = di.bl().responseBL()
				.getTypedResponseNotInSequence(ctx.getContextId(), ctx.getSubContextId(), question.getVarname());
		// No answered question or a null value means no previous output; the empty map later makes
		// computeDiff return no diff.
		if (previousResponse.question == null || previousResponse.value.object == null) return new HashMap<>();
		Object value = previousResponse.value.object;
		// The stored value may be JSON text or an already parsed map. Anything else, or text that
		// gives no map, counts as no previous output.
		if (value instanceof String) value = env.fromJson(value.toString(), Map.class);
		if (value instanceof Map) return (Map) value;
		return new HashMap<>();
	}

	private Map<String, Object> processOutput(Map<String, String> aceOutputPropertyConfig, Survey survey,
			Map<String, Object> previous)
	{
		Map<String, Object> output = new HashMap<>();
		// add parameters: previous output
		Map<String, Object> parameters = JsonUtils.buildParametersRecursive(new HashMap<>(), "previous", previous);
		// create new output
		for (String propertyKey : aceOutputPropertyConfig.keySet())
		{
			String outputExpression = aceOutputPropertyConfig.get(propertyKey);
			// Each expression sees the previous output through parameters built under the name
			// "previous", so it can refer to earlier values.
			Object outputValue = new JepBL(di).solveExpression(outputExpression, parameters, survey, null);
			// if output value is NULL, it is not saved
			if (outputValue == NullValueFunction.NULL_INSTANCE) continue;
			// The output key is the text after the last underscore, e.g. "ace_output_total" gives
			// "total". A key without an underscore stays whole, since lastIndexOf gives -1 and the
			// substring starts at 0. Config keys with the same suffix write the same key, and the
			// later one in iteration order wins.
			String outputKey = propertyKey.substring(propertyKey.lastIndexOf("_") + 1);
			output.put(outputKey, outputValue);
		}
		return output;
	}

	/**
	 * Returns no diff when the changelog is disabled or there is no previous output, so the first
	 * save never creates a changelog entry.
	 */
	private List<Map<String, Object>> computeDiff(AceChangelogConfig config, Map<String, Object> previousOutput,
			Map<String, Object> newOutput)
	{
		// execute diff
		if (!config.isEnabled() || previousOutput.isEmpty()) return new ArrayList<>();
		// copy previous and new output
		Map<String, Object> sanitizedPrevious = new HashMap<>(previousOutput);
		// Both maps are copied so the removals below leave the maps that are later serialized
		// unchanged.
		Map<String, Object> sanitizedNew = new HashMap<>(newOutput);
		// ignore changelog field
		sanitizedPrevious.remove(CHANGELOG_OUTPUT_KEY);
		// The changelog is excluded so its own growth never counts as a change.
		sanitizedNew.remove(CHANGELOG_OUTPUT_KEY);
		// ignore fields passed in config
		for (String ignored : config.getIgnoreFields())
		{
			sanitizedPrevious.remove(ignored);
			sanitizedNew.remove(ignored);
		}
		return AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor()
				.jsonDiff(sanitizedPrevious, sanitizedNew);
	}

	private void updateChangelog(Map<String, Object> previousOutput, Map<String, Object> newOutput,
			List<Map<String, Object>> diff)
	{
		// The entry's user name comes from the global variable "gvUser".
		String username = di.dao().propertyDao().getGlobalVarValue("gvUser");
		ChangelogEntry entry = new ChangelogEntry(username, System.currentTimeMillis(), diff);
		// The list from the previous output is appended to in place and then put into the new
		// output, so both maps share it.
		List<Object> changelog = (List<Object>) previousOutput.get(CHANGELOG_OUTPUT_KEY);
		if (changelog == null) changelog = new ArrayList<>();
		changelog.add(entry);
		newOutput.put(CHANGELOG_OUTPUT_KEY, changelog);
	}
}
