/*
 * JEP function that translates an i18n key. It looks first in the text properties of the current
 * survey's questionnaire, then in the property DAO's i18n texts, and pushes the key itself when
 * neither has it. Wrong input, or no survey or questionnaire, pushes "" instead.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Hashtable;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class I18nFunction extends PostfixMathCommand
{
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(I18nFunction.class);

	public final static int NUMBER_OF_FUNCTION_PARAMS = 1;

	protected final DependencyInjection di;

	public I18nFunction(final DependencyInjection dependencyInjection)
	{
		this.di = dependencyInjection;
	}

	@Override
	public int getNumberOfParameters()
	{
		return NUMBER_OF_FUNCTION_PARAMS;
	}

	@Override
	public void run(final Stack stack)
	{
		// There is no checkStack call here, so a null stack is simply ignored and nothing is
		// thrown.
		if (stack == null)
		{
			return;
		}
		if (stack.isEmpty())
		{
			stack.push("");
			return;
		}

		Object argument = stack.pop();
		if (!(argument instanceof String))
		{
			log.error("Invalid type of argument: " + argument);
			stack.push("");
			return;
		}
		String i18nKey = (String) argument;

		Survey survey = this.di.model().survey();
		if (survey == null)
		{
			stack.push("");
			return;
		}

		IBQuestionnaire questionnaire = survey.getQuestionnaire();
		if (questionnaire == null)
		{
			stack.push("");
			return;
		}

		Hashtable textProperties = questionnaire.getTextproperties();
		String i18nValue = textProperties != null ? (String) textProperties.get(i18nKey) : null;
		// Questionnaire texts win over DAO texts for the same key.
		if (i18nValue != null)
		{
			stack.push(i18nValue);
			return;
		}

		i18nValue = this.di.dao().propertyDao().getI18NText(i18nKey);
		// For example, a key "greeting" known to neither source is pushed as "greeting", whereas
		// the earlier exits push "".
		stack.push(i18nValue != null ? i18nValue : i18nKey);
	}
}
