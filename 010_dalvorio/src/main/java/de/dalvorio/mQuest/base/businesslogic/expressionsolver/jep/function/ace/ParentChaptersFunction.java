/*
 * Zero-argument Jep function that pushes every parent chapter of the current survey as a list of
 * maps. It calls ChapterUtils.parentChapterFilteredBy with a predicate that accepts each chapter.
 * Any exception, including one raised while looking up the survey, is logged and replaced by an
 * empty list, so a value is pushed on both paths.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class ParentChaptersFunction extends PostfixMathCommand {

	private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ParentChaptersFunction.class);

	private final DependencyInjection di;

	public ParentChaptersFunction(DependencyInjection dependencyInjection) {

		di = dependencyInjection;
	}

	@Override
	public int getNumberOfParameters() {

		return 0;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void run(Stack stack) {

		try {
			final Survey survey = di.model().survey();

			final List<Map<String, Object>> result = ChapterUtils.parentChapterFilteredBy(survey, new ChapterUtils.ChapterPredicate() {

				@Override
				public boolean test(IBChapter chapter) {

					return true;
				}
			});

			stack.push(result);
		} catch (final Exception e) {
			log.error(e.getMessage());
			stack.push(new ArrayList<Map<String, Object>>());
		}
	}
}
