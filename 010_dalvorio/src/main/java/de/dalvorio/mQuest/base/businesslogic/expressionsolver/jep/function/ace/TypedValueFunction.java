package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

public class TypedValueFunction extends AbstractContextSensitiveVarargFunction {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(TypedValueFunction.class);

    protected final DependencyInjection di;

    public TypedValueFunction(DependencyInjection dependencyInjection) {
        this.di = dependencyInjection;
    }

    @Override
    protected void runWithVarargs(Stack<Object> arguments, Stack<Object> stack) {

        // On a wrong count only an error is logged and nothing is pushed.
        if ((arguments.isEmpty() || arguments.size() > 2)) {
            log.error("Expecting 1 or 2 arguments");
            return;
        }

        // The first popped is the value or varname; the optional second is the default.
        Object argument = arguments.pop();
        Object defaultValue = null;
        if (!arguments.isEmpty()) {
            defaultValue = arguments.pop();
        }

        // A non-string is returned unchanged, and the default is ignored.
        if (!(argument instanceof String)) {
            // we simply return the passed in value as it is
            stack.push(argument);
            return;
        }

        // in case of a string, we interpret it as a varname and try to get the value
        // for this varname. if we find a value, we return it. if not, we return the string "as it is", unless
        // user passed in a default value, in this case we return the default value
        String varName = (String)argument;
        ResponseBL.Response response = di.bl().responseBL().getTypedResponse(getContextId(), getSubContextId(), varName);

        if (response.question == null) {
            if (defaultValue != null) {
                stack.push(defaultValue);
            } else {
                stack.push(argument); //no question, just return the string value "as it is"
            }
            return;
        }

        // question found but no value: we take the default value passed in by user, if there is one
        if (response.value.object == null && defaultValue != null) {
            stack.push(defaultValue);
        } else {
            stack.push(response.value.object);
        }
    }
}
