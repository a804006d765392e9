package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

import java.util.Hashtable;

/**
 * IReplacementSolver for solving the X(count,...) function.
 */
public class XACLResolver extends ACLResolver
{

	/**
	 * The count of characters to use for the texts inside the ACD.
	 */
	private int count = -1;

	/**
	 * C'tor.
	 * 
	 * @param questionnaire
	 *            The questionnaire to resolve the references in query functions.
	 * @param result
	 *            The result for which the queries are to be replaced.
	 * @param subContextId
	 *            The sub context id.
	 * @param dependencyInjection
	 *            The DI.
	 */
	public XACLResolver(IBQuestionnaire questionnaire, IBResult result, int subContextId,
			DependencyInjection dependencyInjection)
	{
		super(questionnaire, result, subContextId, dependencyInjection);
	}

	/**
	 * @see IReplacementSolver#solve(String, String)
	 * @see ACLResolver#solve(String, String)
	 */
	public String solve(String type, String input)
	{
		if (input == null)
		{
			return null;
		}

		// X input has the form "count,rest". For example, "10,Q5" sets count to 10 and passes "Q5"
		// on as type "A". Without a comma, substring throws. A non-numeric count throws
		// NumberFormatException.
		if ("X".equals(type))
		{
			String usedCharCount = input.substring(0, input.indexOf(","));
			input = input.substring(input.indexOf(",") + 1);
			// count stays set on this instance for later calls, including calls with other types.
			this.count = Integer.parseInt(usedCharCount);
		}

		return super.solve("A", input);
	}

	/**
	 * By using the count variable, the text inside the ACL is shortened to the first 'count' characters.
	 * 
	 * @see ACLResolver#modifyKey(String)
	 */
	protected String modifyKey(String key)
	{
		String modKey;
		try
		{
			// For example, count 3 turns "Yes please" into "Yes". If count is -1 or longer than
			// the key, substring throws and the key comes back whole and untrimmed.
			modKey = key.substring(0, this.count);
		}
		catch (Exception e)
		{
			return key;
		}
		modKey = modKey.trim();

		return modKey;
	}

	/**
	 * @see ACLResolver#collect(String, String, Hashtable)
	 */
	public void collect(String type, String input, Hashtable list)
	{
		// Parses the same way as solve, so collected keys are shortened the same way as solved
		// ones.
		if ("X".equals(type))
		{
			String usedCharCount = input.substring(0, input.indexOf(","));
			input = input.substring(input.indexOf(",") + 1);
			this.count = Integer.parseInt(usedCharCount);
		}

		super.collect("A", input, list);
	}
}
