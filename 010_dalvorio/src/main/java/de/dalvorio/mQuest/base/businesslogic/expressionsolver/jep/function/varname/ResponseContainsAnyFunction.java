/*
 * Reuses the name and value handling of the equals function and only asks the response business
 * logic whether the variable's response contains any of the given values.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;

import java.util.Set;

public class ResponseContainsAnyFunction extends ResponseEqualsFunction {

    public ResponseContainsAnyFunction(DependencyInjection di) {
        super(di);
    }

    @Override
    protected boolean compareResponse(String varName, Set<Object> responseParts) {
        return di.bl().responseBL().responseContainsAny(getContextId(), getSubContextId(), varName, responseParts);
    }
    
}
