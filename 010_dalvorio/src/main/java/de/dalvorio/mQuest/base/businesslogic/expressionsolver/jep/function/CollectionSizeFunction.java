/*
 * JEP function that replaces its single argument on the stack with that argument's element count,
 * pushed as an Integer. It handles object arrays, Collections and Maps, and falls back to 0 with
 * an error log for anything else.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Collection;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class CollectionSizeFunction extends PostfixMathCommand
{
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(CollectionSizeFunction.class);

	public final static int NUMBER_OF_FUNCTION_PARAMS = 1;

	public CollectionSizeFunction()
	{
		// Arity is set through the inherited field rather than by overriding
		// getNumberOfParameters.
		numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
	}

	@Override
	public void run(final Stack stack) throws ParseException
	{
		if (stack == null)
		{
			log.error("Cannot process empty stack!");
			return;
		}
		else if (stack.isEmpty())
		{
			log.error("Got empty stack - seems invalid (pushing 0)!");
			stack.push(0);
			return;
		}

		Object collectionObj = stack.pop();
		// Only reference arrays match Object[]; an int[] argument, for example, falls through to
		// the final branch and yields 0.
		if (collectionObj instanceof Object[])
		{
			Object[] array = (Object[]) collectionObj;
			stack.push(array.length);
		}
		else if (collectionObj instanceof Collection)
		{
			Collection<?> collection = (Collection<?>) collectionObj;
			stack.push(collection.size());
		}
		else if (collectionObj instanceof Map)
		{
			Map<?, ?> map = (Map<?, ?>) collectionObj;
			stack.push(map.size());
		}
		else
		{
			log.error("Cannot count non-array/collection - pushing 0!");
			stack.push(0);
			return;
		}
	}
}
