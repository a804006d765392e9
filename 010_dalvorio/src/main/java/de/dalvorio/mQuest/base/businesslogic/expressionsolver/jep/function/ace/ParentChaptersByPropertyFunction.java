/*
 * One-argument Jep function that takes a "key=value" string. It pushes the parent chapters of the
 * current survey whose element property key has exactly that string value. A predicate built from
 * the key and value is handed to ChapterUtils.parentChapterFilteredBy, and the resulting list of
 * maps is pushed. If that call throws MQuestBusinessException, the error is logged and an empty
 * list is pushed.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class ParentChaptersByPropertyFunction extends PostfixMathCommand {

	private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ParentChaptersByPropertyFunction.class);

	private final DependencyInjection di;

	public ParentChaptersByPropertyFunction(DependencyInjection dependencyInjection) {

		di = dependencyInjection;
	}

	@Override
	public int getNumberOfParameters() {

		return 1;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void run(Stack jepStack) {

		final Object elementPropertyObject = jepStack.pop();

		if (!(elementPropertyObject instanceof String)) {
			log.error("Invalid element property argument, should be string");
			// On this path and the next rejection nothing is pushed, unlike the exception path,
			// which pushes an empty list.
			return;
		}

		final String elementProperty = (String) elementPropertyObject;
		// String.split drops trailing empty parts. So "color=red" gives two parts, while "color="
		// gives one and "a=b=c" gives three, and both of those are rejected. "=red" passes with an
		// empty key.
		final String[] keyValue = elementProperty.split("=");
		if (keyValue.length != 2) {
			log.error("Invalid element property argument, should be key=value string");
			return;
		}

		final String key = keyValue[0];
		final String value = keyValue[1];

		final Survey survey = di.model().survey();

		try {
			final ChapterUtils.ChapterPredicate predicate = new ChapterUtils.ChapterPredicate() {

				@Override
				public boolean test(IBChapter chapter) {

					// A chapter lacking the property yields null here, and value.equals(null) is
					// false, so it never matches.
					final String actualValue = ElementPropertiesReader.getStringValue(chapter.getElementProperties(), key, null);

					return value.equals(actualValue);
				}
			};

			final List<Map<String, Object>> chapters = ChapterUtils.parentChapterFilteredBy(survey, predicate);
			jepStack.push(chapters);
		} catch (final MQuestBusinessException e) {
			log.error(e.getMessage());
			jepStack.push(new ArrayList<Map<String, Object>>());
		}
	}
}
