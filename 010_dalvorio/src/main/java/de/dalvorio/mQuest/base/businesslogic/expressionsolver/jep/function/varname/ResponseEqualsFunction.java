/*
 * Implements a variable-argument expression function whose first popped argument names a question
 * variable and whose remaining arguments are values to compare against that variable's response.
 * runWithVarargs collects the values into a set, delegates the test to compareResponse, and pushes
 * 1.0 or 0.0 onto the params stack. Subclasses override only compareResponse.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class ResponseEqualsFunction extends AbstractContextSensitiveVarargFunction {
	
    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ResponseEqualsFunction.class);
    
    protected final DependencyInjection di;
    
	public ResponseEqualsFunction(DependencyInjection di) {
		super();
		this.di = di;
	}

    @Override
    protected void runWithVarargs(Stack<Object> stack, Stack<Object> params) {

        // A missing or empty name logs an error and returns without pushing any result.
        String varName = (stack.size() > 0) ? (String) stack.pop() : null;
        if ((varName == null) || (varName.length() == 0)) {
        	log.error("Omitting function without valid variable-name.");
        	return;
        }
        
        // Values go into a set, so repeated arguments collapse and their order is lost; for values
        // 1, 2, 2 the set is {1, 2}.
        Set<Object> responseParts = new HashSet<Object>();
        while (stack.size() > 0) {
        	responseParts.add(stack.pop());
        }
        
        boolean isEqual = compareResponse(varName, responseParts);

        double jepResult = isEqual ? 1d : 0d;
        params.push(jepResult);
    }

	protected boolean compareResponse(String varName, Set<Object> responseParts) {
		return di.bl().responseBL().responseEquals(getContextId(), getSubContextId(), varName, responseParts);
	}
	
}
