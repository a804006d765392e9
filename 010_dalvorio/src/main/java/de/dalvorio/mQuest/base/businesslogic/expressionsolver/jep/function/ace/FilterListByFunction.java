/*
 * Collects the elements that the inherited predicate fold accepts into a list.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;

import java.util.ArrayList;
import java.util.List;

public class FilterListByFunction extends AbstractFoldListWithPredicateFunction<List<Object>>
{
    public FilterListByFunction(DependencyInjection di)
    {
        super(di);
    }

    @Override
    List<Object> getInitialValue()
    {
        // A new list per evaluation is needed because applyMatchingElement appends to it in place;
        // a shared instance would carry elements over between calls.
        return new ArrayList<Object>();
    }

    @Override
    List<Object> applyMatchingElement(List<Object> currentValue, Object currentElement)
    {
        currentValue.add(currentElement);
        return currentValue;
    }
}
