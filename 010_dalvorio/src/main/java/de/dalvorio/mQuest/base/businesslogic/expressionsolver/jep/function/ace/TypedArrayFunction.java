package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Builds an array from all arguments in the order they are popped, resolving each string as a
 * varname.
 */
public class TypedArrayFunction extends AbstractContextSensitiveVarargFunction {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(TypedArrayFunction.class);

    protected final DependencyInjection di;

    public TypedArrayFunction(DependencyInjection dependencyInjection) {
        this.di = dependencyInjection;
    }

    @Override
    protected void runWithVarargs(Stack<Object> argumentsStack, Stack<Object> jepStack) {

        List<Object> responseList = new ArrayList<Object>();

        while (!argumentsStack.isEmpty()) {

            Object argument = argumentsStack.pop();

            // NULL_INSTANCE marks a value to be left out of the array; any other non-string goes
            // in unchanged.
            if (!(argument instanceof String)) {
                // we put the object in the list as it is - except if it is marked explicitly to be skipped
                if (argument != NullValueFunction.NULL_INSTANCE) {
                    responseList.add(argument);
                }
                continue;
            }

            // in case of a string, we interpret it as a varname and try to get the value
            // for this varname. if we find a value, we add it to the list. if not, we add the string "as it is"
            String varName = (String)argument;
            // Every string triggers a lookup, so a literal that equals a varname is replaced by
            // that response.
            ResponseBL.Response response = di.bl().responseBL().getTypedResponse(getContextId(), getSubContextId(), varName);

            if (response.question == null) {
                responseList.add(argument); //no question, just put the string value "as it is"
                continue;
            }

            // if the retrieved typed response is explicitly marked as "null", we don't add it to the list
            // (semantics for our result list is: we add values always, but we don't add them if "null" was explicitly set)
            if (response.value.object != NullValueFunction.NULL_INSTANCE) {
                responseList.add(response.value.object);
            }
        }

        final Object[] array = responseList.toArray();
        jepStack.push(array);
    }
}
