/*
 * Joins the elements of an array or List into one String, placing the delimiter only between
 * neighbours: ['a','b','c'] with '-' gives 'a-b-c'.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class JoinToStringFunction extends PostfixMathCommand {
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(JoinToStringFunction.class);

	public int getNumberOfParameters() {
		return 2;
	}

	@Override
	public void run(Stack stack) {
		if (null == stack || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
			return;
		}

		// The delimiter is the last argument and so lies on top of the stack.
		Object delimiter = stack.pop();
		Object list = stack.pop();
		
		if(!(list instanceof Object[]) && !(list instanceof List)) {
			log.info("Expecting list, got: " + list + ". Returning empty String.");
			// A non-list input yields an empty String, the same result as an empty list.
			stack.push("");
			return;
		}
		
		if(!(delimiter instanceof String)) {
			log.info("Invalid delimiter. Using empty string as delimiter!");
			delimiter = "";
		}
		
		List<?> elements;
		
		if(list instanceof Object[]) {
			elements = Arrays.asList((Object[]) list);
		} else {
			elements = (List<?>)list;
		}
		
		StringBuilder output = new StringBuilder();
		
		for(int i = 0; i < elements.size(); ++i) {
			// append(Object) writes a null element as the text 'null' and other values through
			// toString().
			output.append(elements.get(i));
			
			if(i < elements.size() -1) {
				output.append(delimiter);
			}
		}
		
		stack.push(output.toString());
	}
}
