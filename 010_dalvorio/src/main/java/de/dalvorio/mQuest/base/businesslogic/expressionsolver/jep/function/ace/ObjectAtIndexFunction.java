/*
 * Two-argument Jep function that pushes the element of a List or Object[] at a given index. The
 * index, as the second argument, is popped first. A negative index counts from the end. A non-list
 * container, a non-Number index or an index out of range pushes NullValueFunction.NULL_INSTANCE.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class ObjectAtIndexFunction extends PostfixMathCommand {
	private final static IMQuestLoggingAdaptor	log	= AbstractLoggingAdaptorFactory.get(ObjectAtIndexFunction.class);

	public ObjectAtIndexFunction() {

	}

	@Override
	public int getNumberOfParameters() {

		return 2;
	}

	@Override
	public void run(Stack stack) {

		if (stack == null || stack.isEmpty()) {
			log.error("Stack is n/a or empty!");
		} else {
			final Object index = stack.pop();
			final Object listObj = stack.pop();
			if (!(listObj instanceof Object[]) && !(listObj instanceof List)) {
				log.info("Invalid list type. Expecting List, returning NULL_INSTANCE!");
				stack.push(NullValueFunction.NULL_INSTANCE);
				return;
			}

			final List<?> list;
			if (listObj instanceof Object[]) {
				list = Arrays.asList((Object[]) listObj);
			} else {
				list = (List<?>) listObj;
			}

			if (!(index instanceof Number)) {
				log.info("Ignoring non-Number input-type, returning NULL_INSTANCE!");
				stack.push(NullValueFunction.NULL_INSTANCE);
				return;
			}

			final Number numberObj = (Number) index;
			// intValue drops the fractional part of floating-point indices, so 1.9 selects index
			// 1.
			int intIndex = numberObj.intValue();
			// Example: with a list of size 3, -1 becomes 2 (the last element), while -4 becomes -1
			// and is still rejected below.
			if (intIndex < 0) {
				intIndex = intIndex + list.size();
			}

			if (intIndex < 0 || intIndex >= list.size()) {
				log.info("Ignoring index out of range, returning NULL_INSTANCE!");
				stack.push(NullValueFunction.NULL_INSTANCE);
			} else {
				stack.push(list.get(intIndex));
			}
		}
	}

}
