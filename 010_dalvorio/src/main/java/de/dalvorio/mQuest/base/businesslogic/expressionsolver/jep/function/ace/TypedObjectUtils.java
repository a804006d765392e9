package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class TypedObjectUtils {

    private TypedObjectUtils() {

    }

    /**
     * Consumes the whole stack as key/value pairs, key first, so callers must ensure an even
     * count. A key that is not a String throws ClassCastException, and a repeated key overwrites
     * the earlier value.
     */
    public static Map<String, Object> buildObject(DependencyInjection di, AbstractContextSensitiveVarargFunction function,
            Stack<Object> argumentsStack) {
        Map<String, Object> result = new HashMap<String, Object>();

        while (!argumentsStack.isEmpty()) {

            String jsonKey = (String)argumentsStack.pop();
            Object argument = argumentsStack.pop();

            if (!(argument instanceof String)) {
                // we put the object in the map as it is - except if it is marked explicitly to be skipped
                if (argument != NullValueFunction.NULL_INSTANCE) {
                    result.put(jsonKey, argument);
                }
                continue;
            }

            // in case of a string, we interpret it as a varname and try to get the value
            // for this varname. if we find a value, we add it to the map. if not, we add the string "as it is"
            String varName = (String)argument;
            ResponseBL.Response response = di.bl().responseBL().getTypedResponse(function.getContextId(),
                    function.getSubContextId(), varName);

            if (response.question == null) {
                result.put(jsonKey, argument); //no question, just put the string value "as it is"
                continue;
            }

            // if the retrieved typed response is explicitly marked as "null", we don't add it to the map
            // (semantics for our result map is: we add values always, but we don't add them if "null" was explicitly set)
            if (response.value.object != NullValueFunction.NULL_INSTANCE) {
                result.put(jsonKey, response.value.object);
            }
        }

        return result;
    }
}
