/*
 * Maps each value of a JSON object through an expression while keeping its key, and pushes the
 * resulting map onto the Jep stack. For each entry, a fresh JepBL evaluates the expression against
 * the current survey, with the key bound to "it.key" and the value to "it.value". A non-string
 * expression or a missing survey pushes an empty HashMap.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.JepBL;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class JsonMapValuesFunction extends PostfixMathCommand {

	private final static IMQuestLoggingAdaptor	log	= AbstractLoggingAdaptorFactory.get(JsonMapValuesFunction.class);

	private final DependencyInjection	di;

	public JsonMapValuesFunction(DependencyInjection dependencyInjection) {

		di = dependencyInjection;
	}

	@Override
	public int getNumberOfParameters() {

		return 2;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run(Stack stack) {

		if (stack == null || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
		} else {
			final Object transformationArgument = stack.pop();
			final Object inputObjectArgument = stack.pop();

			if (!(transformationArgument instanceof String)) {
				log.error("Expecting a string expression! Returning empty object/map.");
				stack.push(new HashMap<>());
				return;
			}
			final String transformationAny = (String) transformationArgument;
			final String transformation = SingleQuoteCompat.prepare(transformationAny);
			// For inputs that are neither String nor Map, processInput returns a new empty map, so
			// the loop below does nothing and an empty map is pushed.
			final Map<String, Object> jsonMap = JsonUtils.processInput(inputObjectArgument);

			final Survey survey = di.model().survey();
			if (survey == null) {
				log.error("Survey context n/a!");
				stack.push(new HashMap<>());
				return;
			}

			final Map<String, Object> result = new HashMap<>();
			for (final Map.Entry<String, Object> entry : jsonMap.entrySet()) {
				final Map<String, Object> parameters = new HashMap<>();
				parameters.put("it.key", entry.getKey());
				parameters.put("it.value", entry.getValue());
				final Object transformedAny = new JepBL(di).solveExpression(transformation, parameters, survey, null);
				// Null and NULL_INSTANCE results are stored as they are, unlike in the list
				// variant. The output map therefore has the same key set as the input.
				result.put(entry.getKey(), transformedAny);
			}

			stack.push(result);
		}
	}
}
