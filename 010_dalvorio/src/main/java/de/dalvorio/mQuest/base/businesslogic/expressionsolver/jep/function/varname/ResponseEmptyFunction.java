/*
 * Implements a one-argument expression function that reports whether the response to a named
 * variable is empty, where the meaning of empty depends on the response's value type. run pops the
 * variable name and fetches the typed response for the current context and sub-context. It then
 * decides emptiness by type, applies the invert flag, and pushes 1 or 0.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class ResponseEmptyFunction extends AbstractContextSensitiveFunction {
	
    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ResponseEmptyFunction.class);
	
    protected final DependencyInjection di;
    private final boolean invert;
    
	public ResponseEmptyFunction(DependencyInjection di, boolean invert) {
		super();
		this.di = di;
		this.invert = invert;
	}

	@Override
	public int getNumberOfParameters() {
        return 1;
    }

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void run(Stack stack) throws ParseException {
		if (stack == null || stack.isEmpty()) {
            log.error("Stack is n/a or empty!");
            return;
        }
		
        Object value = stack.pop();
        // The argument has already been popped, so returning here leaves nothing on the stack in
        // its place.
        if (!(value instanceof String)) {
        	log.error("We accept only string arguments!");
        	return;
        }
		String varName = (String) value;

        ResponseBL.Response typedResponse = di.bl().responseBL().getTypedResponse(getContextId(), getSubContextId(), varName);
		
        boolean isEmpty;
        // Numbers are never empty. A file count is empty at zero, strings and arrays at length
        // zero, and maps when they hold no entries. Dates and times are empty when their epoch
        // milliseconds are negative, and unlisted types count as non-empty.
        switch (typedResponse.value.type) {
        case NULL:
        	isEmpty = true;
        	break;
		case DOUBLE:
		case INTEGER:
		    isEmpty = false;
		    break;
		case FILE_COUNT:
		    isEmpty = ((Integer) typedResponse.value.object == 0);
		    break;
		case STRING:
			isEmpty = ((String) typedResponse.value.object).length() == 0;
			break;
        case STRING_ARRAY:
        	isEmpty = ((String[]) typedResponse.value.object).length == 0;
        	break;
		case MAP:
		    isEmpty = ((Map) typedResponse.value.object).isEmpty();
		    break;
		case EPOCH_MILLIS_DATE:
		case EPOCH_MILLIS_TIME:
			isEmpty = ((Long) typedResponse.value.object < 0);
			break;
        default:
            isEmpty = false;
        break;
	    }
        
        // Amounts to isEmpty XOR invert; an empty string with invert set gives false, so 0 is
        // pushed.
        isEmpty = isEmpty ? (invert?false:true) : (invert?true:false);
        stack.push(isEmpty?1:0);
    }
}
