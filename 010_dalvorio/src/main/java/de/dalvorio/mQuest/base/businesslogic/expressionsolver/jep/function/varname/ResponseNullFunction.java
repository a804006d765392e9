/*
 * Implements a one-argument expression function that tests whether a named variable has no
 * response in the current context and sub-context. run pops the variable name and fetches the
 * typed response. It pushes 1 for null or 0 otherwise, and the invert flag swaps the two.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

public class ResponseNullFunction extends AbstractContextSensitiveFunction {
	
    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ResponseNullFunction.class);
	
    protected final DependencyInjection di;
    private final boolean invert;
    
	public ResponseNullFunction(DependencyInjection di, boolean invert) {
		super();
		this.di = di;
		this.invert = invert;
	}

	@Override
	public int getNumberOfParameters() {
        return 1;
    }
	
	@Override
	public void run(Stack stack) {
		if (stack == null || stack.isEmpty()) {
            log.error("Stack is n/a or empty!");
            return;
        }
		
        Object value = stack.pop();
        // The argument is already consumed, so a non-string leaves nothing pushed in its place.
        if (!(value instanceof String)) {
        	log.error("We accept only string arguments!");
        	return;
        }
		String varName = (String) value;

        ResponseBL.Response typedResponse = di.bl().responseBL().getTypedResponse(getContextId(), getSubContextId(), varName);
        
        if (typedResponse.question == null) { // no question known for this variable, treat as null
        	stack.push(invert ? 0 : 1);
        	return;
        }
        
        // Once the question is known, only a null value object counts as null. This line and the
        // next amount to isNull XOR invert, so a present value with invert set pushes 1.
        boolean isNull = typedResponse.value.object == null;
        isNull = isNull ? (invert?false:true) : (invert?true:false);
        stack.push(isNull?1:0);
    }
	
}
