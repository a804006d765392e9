/*
 * Groups the elements of an array by one of their fields and aggregates a numeric expression per
 * group into a map from group value to Double. For each element, parameters are built and the
 * operation expression is solved through JepBL against the current survey. The numeric result is
 * combined into that group's running value with sum, avg, sub, min or max, each group starting at
 * the given start value. For avg, a per-group element count is kept alongside, and the sums are
 * divided by it after the loop.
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

/**
 * Custom JEP-function to aggregate values by a grouping variable
 */
public class AggregateGroupingByFunction extends PostfixMathCommand {

    /**
     * Logging adaptor
     */
    private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory
            .get(AggregateGroupingByFunction.class);

    /**
     * The dependency injection
     */
    private final DependencyInjection di;

    /**
     * Constructor
     *
     * @param di Dependency Injection
     */
    public AggregateGroupingByFunction(DependencyInjection di) {
        this.di = di;
    }

    /**
     * @return Number of parameters, i.e. 5
     */
    @Override
    public int getNumberOfParameters() {
        return 5;
    }

    /**
     * Runs this function
     *
     * @param stack Arguments
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void run(Stack stack) {
        if (stack == null || stack.isEmpty()) {
            log.error("Stack is n/a or empty!");
            return;
        }

        // The five arguments come off in reverse order: aggregation (fifth argument) first,
        // element list (first argument) last.
        Object aggregationObj = stack.pop();
        Object startValueObj = stack.pop();
        Object operationExpressionObj = stack.pop();
        Object groupKeyObj = stack.pop();
        Object elementListObj = stack.pop();

        try {
            // Only a Java array is accepted here; a List argument falls into the error path and
            // yields an empty map.
            if (!(elementListObj instanceof Object[])) {
                throw new IllegalArgumentException("Invalid element list!");
            } else if (!(groupKeyObj instanceof String)) {
                throw new IllegalArgumentException("Invalid groupBy key!");
            } else if (!(operationExpressionObj instanceof String)) {
                throw new IllegalArgumentException("Invalid operation expression!");
            } else if (!(startValueObj instanceof Number)) {
                throw new IllegalArgumentException("Invalid start value!");
            } else if (!(aggregationObj instanceof String)) {
                throw new IllegalArgumentException("Invalid aggregation!");
            }
        } catch (IllegalArgumentException ex) {
            log.error("Error fetching arguments [" + ex.getMessage() + "] returning empty map!");
            stack.push(new HashMap<String, Double>());
            return;
        }

        Object[] elements = (Object[]) elementListObj;
        // The group field is looked up in the element parameters under this "it."-prefixed name.
        String groupKey = "it." + groupKeyObj;
        String operationExpression = (String) operationExpressionObj;
        operationExpression = SingleQuoteCompat.prepare(operationExpression);
        Double startValue = ((Number) startValueObj).doubleValue();
        String aggregation = (String) aggregationObj;

        Survey survey = di.model().survey();

        if (survey == null) {
            log.error("Survey context n/a!");
            // Without a survey, the bare start value is pushed as a Double rather than a map.
            stack.push(startValue);
            return;
        }

        Map<String, Double> resultMap = new HashMap<>();
        Map<String, Integer> resultCount = new HashMap<>();

        for (Object element : elements) {
            Map<String, Object> parameters = JsonUtils.buildParameters(element);

            Object result = new JepBL(di).solveExpression(operationExpression, parameters, survey, null);

            if (result == null || result == NullValueFunction.NULL_INSTANCE) {
                continue;
            } else if (!(result instanceof Number)) {
                log.error(String.format("Ignoring non-numeric-response: %s", result));
                continue;
            }

            // Group keys are string forms of the field value, so values with equal toString output
            // share one group.
            String groupKeyValue = parameters.get(groupKey).toString();

            // Initialize with startValue if needed
            if (!resultMap.containsKey(groupKeyValue)) {
                // Every group starts from startValue, so with start 10 and "sub", the values 3 and
                // 2 give 10-3-2 = 5.
                resultMap.put(groupKeyValue, startValue);
            }

            double doubleResult = ((Number) result).doubleValue();
            double current = resultMap.get(groupKeyValue).doubleValue();

            // An aggregation name not listed here leaves each group at startValue, though the
            // count still increases.
            switch (aggregation) {
            case "sum":
            case "avg":
                resultMap.put(groupKeyValue, current + doubleResult);
                break;
            case "sub":
                resultMap.put(groupKeyValue, current - doubleResult);
                break;
            case "min":
                resultMap.put(groupKeyValue, Math.min(current, doubleResult));
                break;
            case "max":
                resultMap.put(groupKeyValue, Math.max(current, doubleResult));
                break;
            }

            // Count number of elements for each group (used by avg)
            if (!resultCount.containsKey(groupKeyValue)) {
                resultCount.put(groupKeyValue, 0);
            }
            resultCount.put(groupKeyValue, resultCount.get(groupKeyValue) + 1);
        }

        // Example with start 0: values 2 and 4 in group "a" sum to 6 with count 2, so "a" becomes
        // 3.0. The start value is part of the sum being divided.
        if ("avg".equals(aggregation)) {
            for (Map.Entry<String, Double> entry : resultMap.entrySet()) {
                int count = resultCount.get(entry.getKey());

                if (count > 0) {
                    resultMap.put(entry.getKey(), entry.getValue() / count);
                }
            }
        }

        stack.push(resultMap);
    }
}
