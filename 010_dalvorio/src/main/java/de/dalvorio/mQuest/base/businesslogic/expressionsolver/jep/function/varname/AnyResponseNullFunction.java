/*
 * Implements a one-argument expression function that tests whether at least one named question
 * variable has no response in the current context and sub-context. run pops the argument and turns
 * it into a list of variable names. It fetches each typed response from the response business
 * logic and pushes a Boolean back onto the stack. The invert flag chosen at construction negates
 * that Boolean, giving the none-null form from the same code.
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

public class AnyResponseNullFunction extends AbstractContextSensitiveFunction {
	
    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(AnyResponseNullFunction.class);
	
    protected final DependencyInjection di;
    private final boolean invert;
    
	public AnyResponseNullFunction(DependencyInjection di, boolean invert) {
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
        
        boolean anyResponseIsNull = false;
		for (String varName : questionVarNames) {
	        ResponseBL.Response typedResponse = di.bl().responseBL().getTypedResponse(getContextId(), getSubContextId(), varName);
	        // A response counts as null when either its question or its value object is null, and
	        // the loop stops at the first such name. For names a and b, where a holds 5 and b has
	        // no question, the loop ends at b and true is pushed (false when inverted). An empty
	        // list pushes false, the opposite of the all-null function for the same input.
	        boolean responseIsNull = ((typedResponse.question == null) || (typedResponse.value.object == null));
	        if (responseIsNull) { // one found, so set to any response is null
	        	anyResponseIsNull = true;
	        	break;
	        }
		}

        boolean result = anyResponseIsNull;
        if (invert) {
            result = !result;
        }
		
		stack.push(result);
    }
	
}
