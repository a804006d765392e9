/*
 * Maps each element of a list through an expression and pushes the list of results back onto the
 * Jep stack. The input is normalised by JsonUtils.processInputAsList. Each element is then
 * evaluated by a fresh JepBL against the current survey, with the element bound to the parameter
 * name "it". Results that are null or NullValueFunction.NULL_INSTANCE are dropped, so the output
 * can be shorter than the input. An invalid expression argument, an unusable input or a missing
 * survey pushes an empty ArrayList instead.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.JepBL;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class JsonListMapValuesFunction extends PostfixMathCommand {

	private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(JsonListMapValuesFunction.class);

	private final DependencyInjection di;

	public JsonListMapValuesFunction(DependencyInjection dependencyInjection) {

		di = dependencyInjection;
	}

	@Override
	public int getNumberOfParameters() {

		return 2;
	}

	@SuppressWarnings({"unchecked", "rawtypes" })
	@Override
	public void run(Stack stack) {

		if (stack == null || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
		} else {
			// Jep pushes arguments left to right, so the expression (second argument) comes off
			// the stack first and the input list second.
			final Object transformationArgument = stack.pop();
			final Object inputObjectArgument = stack.pop();

			if (!(transformationArgument instanceof String)) {
				log.error("Expecting a string expression, returning empty list!");
				stack.push(new ArrayList<>());
				return;
			}
			final String transformationAny = (String) transformationArgument;
			final String transformation = SingleQuoteCompat.prepare(transformationAny);
			final List<Object> jsonList = JsonUtils.processInputAsList(inputObjectArgument);
			// processInputAsList yields null for anything other than a String, List or Object[],
			// including null.
			if (jsonList == null) {
				log.info("Invalid input type. Expecting String or List, returning empty list!");
				stack.push(new ArrayList<>());
				return;
			}

			final Survey survey = di.model().survey();
			if (survey == null) {
				log.error("Survey context n/a!");
				stack.push(new ArrayList<>());
				return;
			}

			final List<Object> result = new ArrayList<>();
			for (final Object entry : jsonList) {
				final Map<String, Object> parameters = new HashMap<>();
				parameters.put("it", entry);
				final Object transformedAny = new JepBL(di).solveExpression(transformation, parameters, survey, null);
				// Example: if the expression yields NULL_INSTANCE for the middle element of [a, b,
				// c], the pushed list holds only the results for a and c.
				if (transformedAny == null || transformedAny == NullValueFunction.NULL_INSTANCE) {
					continue;
				}

				result.add(transformedAny);
			}
			stack.push(result);
		}
	}

}
