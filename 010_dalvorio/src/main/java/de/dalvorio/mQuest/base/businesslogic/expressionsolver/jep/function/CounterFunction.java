/*
 * JEP function that resolves a counter reference of the form name or namespace.name to the stored
 * value of that counter for the task given at construction, and pushes it as a Double. The inner
 * CounterIdentifier splits the reference. If the survey logic has an ExpressionBL, each part is
 * rewritten against the stored questionnaire and result. The counter DAO from the questioning base
 * factory then looks the counter up. Every path that finds no counter pushes 0.0.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ISurveyLogicProvider;
import de.dalvorio.mQuest.base.businesslogic.model.Counter;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.ICounterDAO;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Diese Klasse implementiert die Funktion "counter". Sie dient dazu z.B. bei einem Kriterium im Regeldesigner den Wert eines Counters zurückzugeben. Ist der
 * Counter nicht gesetzt, wird 0 zurückgegeben.
 */

public class CounterFunction extends PostfixMathCommand
{
	private static final IMQuestLoggingAdaptor LOG = AbstractLoggingAdaptorFactory.getLoggingAdaptor(CounterFunction.class.getName());

	private static final int NUMBER_OF_FUNCTION_PARAMS = 1;

	private final String taskId;
	private final ICounterDAO counterDAO;

	private final ISurveyLogicProvider logicProvider;
	private final IBQuestionnaire questionnaire;
	private final IBResult result;

	public CounterFunction(final String taskId, final ISurveyLogicProvider logicProvider, final IBQuestionnaire qnnaire, final IBResult result)
	{
		this.numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
		this.taskId = taskId;
		// The DAO is fetched once, when the function is built; if the factory yields null, every
		// run logs and pushes 0.
		this.counterDAO = AbstractQuestioningBaseFactory.getInstance().getCounterDAO();

		this.logicProvider = logicProvider;
		this.questionnaire = qnnaire;
		this.result = result;
	}

	@Override
	public void run(final Stack inStack)
	{
		try
		{
			Double counterValue = null;
			checkStack(inStack);

			Object key = inStack.pop();
			CounterIdentifier counterIdentifier = new CounterIdentifier(String.valueOf(key));

			// A null name marks a reference that CounterIdentifier rejected, such as "a.b.c"; only
			// a debug line is written, and 0 is pushed.
			if (counterIdentifier.name == null)
			{
				LOG.debug(String.format("invalid counter reference: %s", key));
			}
			else if (this.taskId != null && this.counterDAO != null)
			{
				String counterNameSpace = counterIdentifier.namespace;
				String counterName = counterIdentifier.name;

				final ExpressionBL expressionBL = this.logicProvider.expressionBL();
				// Without an ExpressionBL the namespace and name are used literally. With one,
				// both go through resolveQuestionVariable with the stored questionnaire and result
				// before the lookup.
				if (expressionBL != null)
				{
					counterNameSpace = expressionBL.resolveQuestionVariable(counterNameSpace, this.questionnaire, this.result);
					counterName = expressionBL.resolveQuestionVariable(counterName, this.questionnaire, this.result);
				}

				Counter counter = counterDAO.findByTaskIdNamespaceAndName(taskId, counterNameSpace, counterName);

				counterValue = (counter == null) ? null : Double.valueOf(counter.getValue());
			}
			else
			{
				LOG.info(String.format("can't process counter reference in jep-function. taskId present = %b, coutnerDAO present = %b",
				        this.taskId != null, this.counterDAO != null));
			}

			// Covers a missing counter, an invalid reference and a missing taskId or DAO alike.
			if (counterValue == null)
			{
				counterValue = new Double(0);
			}

			inStack.push(counterValue);
		}
		catch (ParseException e)
		{
			LOG.error("Could read counter value - jep - function:", e);
		}
	}

	/**
	 * Splits a key on dots. "visits" gives namespace null and name "visits", and "shop.visits"
	 * gives "shop" and "visits". Three or more parts, or an empty key, give both null. Because
	 * String.split drops trailing empty parts, "shop." yields name "shop".
	 */
	private class CounterIdentifier
	{
		private final String namespace;
		private final String name;

		public CounterIdentifier(String key)
		{
			if (StringUtil.isNullOrEmptyString(key))
			{
				this.namespace = null;
				this.name = null;
			}
			else
			{
				String[] splitted = key.split("\\.");
				if (splitted.length == 1)
				{
					this.namespace = null;
					this.name = splitted[0];
				}
				else if (splitted.length == 2)
				{
					this.namespace = splitted[0];
					this.name = splitted[1];
				}
				else
				{
					this.namespace = null;
					this.name = null;
				}
			}
		}
	}

}
