package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * This function is similar to TypedObjectFunction, but will contain one mandatory key: scope. Will also expect
 * a scopesJson which is similar as the one expected in ScopedDynamicObjectListFunction and the default data.
 *
 * <code>
 * {
 * "foo": 1,
 * "bar": 2,
 * "scope": scopeName1
 * },
 * {
 * "foo": 1,
 * "bar": 2,
 * "scope": scopeName2
 * },
 * {
 * "foo": 1,
 * "bar": 2,
 * "scope": scopeName3
 * }
 * </code>
 *
 * In the above example, scopeName1 - scopeName3 will be placed in the single scope argument,
 * while the rest of the values will be added based on the default scope value parameter. The same behavior applies as
 * the one in ScopedDynamicObjectListFunction, wherein if scope is missing, the default value will be used for the
 * missing scopes
 */
public class ScopedTypedObjectFunction extends AbstractContextSensitiveVarargFunction {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory
            .get(ScopedTypedObjectFunction.class);

    protected final DependencyInjection di;

    public ScopedTypedObjectFunction(DependencyInjection dependencyInjection) {
        this.di = dependencyInjection;
    }

    @Override
    protected void runWithVarargs(Stack<Object> argumentsStack, Stack<Object> jepStack) {

        if (argumentsStack.size() < 4 || argumentsStack.size() % 2 != 0) {
            log.error(String.format("Invalid (uneven) amount [%s] of arguments. We accept only an even amount of args.", argumentsStack.size()));
            return;
        }

        // Here the scopes argument is on top, followed by the default value; all remaining
        // arguments are key/value pairs for the single object.
        final Object scopesJson = argumentsStack.pop();
        final Object defaultScopeValueJson = argumentsStack.pop();
        IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
        final Set<String> allScopes;
        if (scopesJson instanceof Collection) {
            // Copying into a set collapses duplicate scopes.
            allScopes = new HashSet((Collection) scopesJson);
        } else if (scopesJson instanceof String) {
            allScopes = env.fromJson((String) scopesJson, Set.class);
        } else {
            log.error("Expecting a valid JSON representation: either as String or Collection of Strings");
            jepStack.clear();
            return;
        }

        final Map<String, Object> defaultScopeValue;
        if (defaultScopeValueJson instanceof Map) {
            defaultScopeValue = (Map) defaultScopeValueJson;
        } else if (defaultScopeValueJson instanceof String) {
            defaultScopeValue = env.fromJson((String) defaultScopeValueJson, Map.class);
        } else {
            log.error("Expecting a valid JSON representation: either as String or Map<String, Object>");
            jepStack.clear();
            return;
        }

        // Consumes the rest of the arguments stack. Only a "scopes" entry in the built object
        // produces scoped copies; without it every given scope gets a default object.
        Map<String, Object> result = TypedObjectUtils.buildObject(di, this, argumentsStack);

        ScopedItems scopedItems = new ScopedItems(allScopes);
        // Example: scopes ["a","b"] and an object with scopes ["a"] give one copy with scope a
        // plus one default object with scope b. The result is always an array, even for one
        // object.
        scopedItems.splitByScope(result);
        scopedItems.processMissingScopes(defaultScopeValue);

        final Object[] array = scopedItems.getItems().toArray();
        jepStack.push(array);
    }
}
