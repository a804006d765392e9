package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;

/**
 * Function that evaluates a list (a list or an array) and counts truthy
 * elements or elements that match the given predicate/JEP-expression using
 * {@link AbstractFoldListWithPredicateFunction}.
 */
public class CountMatchingFunction extends AbstractFoldListWithPredicateFunction<Double> {

    public CountMatchingFunction(DependencyInjection di) {
        super(di);
    }

    @Override
    Double getInitialValue() {
        // Starting at 0.0 means an empty list, or no matches, yields 0.
        return 0.0;
    }

    @Override
    Double applyMatchingElement(Double current, Object element) {
        // Each match adds 1.0; the count stays a Double.
        return current += 1;
    }
}
