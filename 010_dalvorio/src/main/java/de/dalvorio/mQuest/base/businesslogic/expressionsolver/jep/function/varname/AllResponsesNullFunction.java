/*
 * Implements a one-argument expression function that tests whether every named question variable
 * lacks a response in the current context and sub-context. run pops the argument and turns it into
 * a list of variable names. It fetches each typed response through the response business logic and
 * pushes a Boolean back onto the same stack. The invert flag is fixed at construction and negates
 * that Boolean, so one class serves both the all-null and the not-all-null forms.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

public class AllResponsesNullFunction extends AbstractContextSensitiveFunction {
	
    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(AllResponsesNullFunction.class);
	
    protected final DependencyInjection di;
    private final boolean invert;
    
	public AllResponsesNullFunction(DependencyInjection di, boolean invert) {
		super();
		this.di = di;
		this.invert = invert;
	}

	@Override
	public int getNumberOfParameters() {
        return 1;
    }
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void run(Stack stack) {
		if (stack == null || stack.isEmpty()) {
            log.error("Stack is n/a or empty!");
            return;
        }
		
        List<String> questionVarNames = null;
        // A String argument is parsed as a JSON list and a String array or Collection is copied
        // into a new list; any other type clears the whole stack and pushes nothing.
        Object value = stack.pop();
        
        if (value instanceof String) {
        	IQuestioningEnvAdaptor iQuestioningEnvAdaptor = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
        	questionVarNames = iQuestioningEnvAdaptor.fromJson((String) value, List.class);
        } else if (value instanceof String[]) {
        	String[] tmpArray = (String[]) value;
        	questionVarNames = new ArrayList<String>(Arrays.asList(tmpArray));
        } else if (value instanceof Collection) {
        	questionVarNames = new ArrayList<String>((Collection) value);
        } else {
        	log.error("Expecting a valid Collection of Strings");
        	stack.clear();
        	return;
        }
        
        boolean allResponsesAreNull = true;
		for (String varName : questionVarNames) {
	        ResponseBL.Response typedResponse = di.bl().responseBL().getTypedResponse(getContextId(), getSubContextId(), varName);
	        // A response counts as present only when both its question and its value object are
	        // non-null, and the loop stops at the first present one. For names a and b, where a
	        // has no question and b holds 3, a is passed over, b ends the loop, and false is
	        // pushed (true when inverted). An empty list pushes true.
	        boolean responseNotNull = ((typedResponse.question != null) && (typedResponse.value.object != null));
	        if (responseNotNull) { // one found, so set to not all responses null
	        	allResponsesAreNull = false;
	        	break;
	        }
		}

        boolean result = allResponsesAreNull;
        if (invert) {
            result = !result;
        }
		
		stack.push(result);
    }
	
}
