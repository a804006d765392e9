/*
 * A JEP function that builds one map from key/value argument pairs through
 * TypedObjectUtils.buildObject and pushes it. A string value is looked up as a varname, and values
 * marked with NullValueFunction.NULL_INSTANCE are left out.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Map;
import java.util.Stack;

public class TypedObjectFunction extends AbstractContextSensitiveVarargFunction {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(TypedObjectFunction.class);

    protected final DependencyInjection di;

    public TypedObjectFunction(DependencyInjection dependencyInjection) {
        this.di = dependencyInjection;
    }

    @Override
    protected void runWithVarargs(Stack<Object> argumentsStack, Stack<Object> jepStack) {

        // buildObject pops two items per entry, so an odd count is refused and nothing is pushed.
        // Zero arguments pass and push an empty map.
        if (argumentsStack.size() % 2 != 0) {
            log.error(String.format("Invalid (uneven) amount [%s] of arguments. We accept only an even amount of args.", argumentsStack.size()));
            return;
        }

        Map<String, Object> result = TypedObjectUtils.buildObject(di, this, argumentsStack);

        jepStack.push(result);
    }
}
