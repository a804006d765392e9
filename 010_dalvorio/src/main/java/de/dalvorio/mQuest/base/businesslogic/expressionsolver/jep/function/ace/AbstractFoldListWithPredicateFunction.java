/*
 * Folds a list argument into one value of type T by testing each element against a string
 * predicate and passing every match to applyMatchingElement, starting from getInitialValue. The
 * run method pops the predicate and the list, wraps an array as a List view, and evaluates the
 * predicate through JepBL for each element with that element's parameters and the current survey.
 * It then pushes the folded value. Subclasses supply only the start value and the step. Bad
 * arguments or a missing survey push a fresh initial value instead.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.JepBL;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Function that evaluates a list (a list or an array) using a predicate and
 * folds over it using custom logic.
 *
 * @param <T> Arbitrary return type
 */
public abstract class AbstractFoldListWithPredicateFunction<T> extends PostfixMathCommand {

    private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory
            .get(AbstractFoldListWithPredicateFunction.class);

    /**
     * Shared with subclasses; it supplies the survey model and is passed to each JepBL created
     * during run.
     */
    protected final DependencyInjection di;

    public AbstractFoldListWithPredicateFunction(DependencyInjection di) {
        this.di = di;
    }

    /**
     * @return Number of parameters, i.e. 2
     */
    @Override
    public int getNumberOfParameters() {
        return 2;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void run(Stack stack) {
        if (stack == null || stack.isEmpty()) {
            log.error("Stack is n/a or empty!");
            return;
        }

        // JEP pushes arguments left to right, so the predicate (second argument) is on top and is
        // popped before the element list.
        Object predicateObj = stack.pop();
        Object elementListObj = stack.pop();

        try {
            if (!(elementListObj instanceof Object[]) && !(elementListObj instanceof List)) {
                throw new IllegalArgumentException("Invalid element list!");
            } else if (!(predicateObj instanceof String)) {
                throw new IllegalArgumentException("Invalid predicate!");
            }

        } catch (IllegalArgumentException ex) {
            // Argument errors still push one result, so the enclosing expression gets a value in
            // place of this call.
            log.error("Error fetching arguments [" + ex.getMessage() + "] returning initial-value!");
            stack.push(getInitialValue());
            return;
        }

        List<?> elements;

        if (elementListObj instanceof Object[]) {
            elements = Arrays.asList((Object[]) elementListObj);

        } else {
            elements = (List<?>) elementListObj;
        }

        String predicate = (String) predicateObj;
        predicate = SingleQuoteCompat.prepare(predicate);

        Survey survey = di.model().survey();

        if (survey == null) {
            log.error("Survey context n/a!");
            stack.push(getInitialValue());
            return;
        }

        T value = getInitialValue();

        for (Object element : elements) {
            Map<String, Object> parameters = JsonUtils.buildParameters(element);

            Object result = new JepBL(di).solveExpression(predicate, parameters, survey, null);

            // A null or NULL_INSTANCE predicate result counts as no match and leaves the folded
            // value unchanged.
            if (result == null || result == NullValueFunction.NULL_INSTANCE) {
                continue;
            }

            if (Boolean.TRUE.equals(result)) {
                value = applyMatchingElement(value, element);

            } else if (result instanceof Number) {
                // intValue truncates numeric results before the check: 1.5 gives 1 and matches,
                // while 0.9 gives 0 and does not. Results that are neither TRUE nor a Number are
                // skipped.
                int intValue = ((Number) result).intValue();

                if (intValue >= 1) {
                    value = applyMatchingElement(value, element);
                }
            }
        }

        stack.push(value);
    }

    /**
     * @return The initial value (before iterating)
     */
    abstract T getInitialValue();

    /**
     * Method called for each matching element
     * 
     * @param currentValue   Current result value
     * @param currentElement Current element (array-member) being folded
     * @return Updated result value
     */
    abstract T applyMatchingElement(T currentValue, Object currentElement);
}
