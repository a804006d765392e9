/*
 * JEP function that pops a property key and pushes the string value of that element property for
 * the survey element that is current in the survey, resolved through ElementPropertyBL over the
 * element hierarchy. A null key or no active survey pushes "" instead. The default passed to the
 * lookup is also "", so the expression receives a string in place of its argument.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.ElementPropertyBL;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ElementPropertyFunction extends PostfixMathCommand
{
	private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ElementPropertyFunction.class);

	public final static int NUMBER_OF_FUNCTION_PARAMS = 1;

	protected final DependencyInjection di;

	public ElementPropertyFunction(final DependencyInjection dependencyInjection)
	{
		this.di = dependencyInjection;
	}

	/**
	 * @return the numberOfParameters
	 */
	@Override
	public int getNumberOfParameters()
	{
		return NUMBER_OF_FUNCTION_PARAMS;
	}

	/**
	 * Returns the value of the given element property in the hierarchy of the current survey element.
	 * 
	 * @param inStack
	 */
	@Override
	public void run(final Stack inStack)
	{
		try
		{
			checkStack(inStack);
			String elementPropertyKey = (String) inStack.pop();
			String emptyDefault = "";

			if (elementPropertyKey == null)
			{
				inStack.push("");
				return;
			}

			Survey survey = this.di.model().survey();
			if (survey == null)
			{
				inStack.push("");
				return;
			}

			// The current element is read from the survey state at each call, so one function
			// instance answers differently as the survey moves on.
			final ISurveyElement surveyElement = survey.state().currentSurveyElement();
			String elementPropertyValue = new ElementPropertyBL(this.di).getValueInElementHierarchy(surveyElement, elementPropertyKey, emptyDefault,
			        new ElementPropertyBL.EPLoader<String>()
			        {
				        @Override
				        public String load(String properties, String key, String defaultValue)
				        {
					        return ElementPropertiesReader.getStringValue(properties, key, defaultValue);
				        }
			        });
			inStack.push(elementPropertyValue);
		}
		catch (final ParseException e)
		{
			log.error("Error while checking stack!", e);
		}
	}
}
