/*
 * Builds one change record between two questionnaire versions by running two independent
 * comparisons. One is a property-by-property bean comparison using the questionnaire-specific
 * child and list-key rules, and the other is a position comparison that finds moved questions.
 * Both results are merged into a fresh DiffModel, which is then stamped with the current time.
 */
package de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanComparator;
import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;
import de.dalvorio.mQuest.questCore.changehistory.positioncomparator.PositionComparator;

public class QnnaireComparator {

	public QnnaireComparator() {
	}

	public DiffModel compareQuestionnaires(final Questioning oldQning, final Questioning newQning) {
		DiffModel diffModel = new DiffModel();
		final DiffModel beanComparatorDiffModel = getBeanComparatorDiffModel(oldQning, newQning);
		final DiffModel movedQuestionsDiffModel = getMovedQuestionDifferences(oldQning, newQning);
		// merge returns the combined model, so its result is reassigned each time rather than
		// relying on diffModel changing in place.
		diffModel = diffModel.merge(beanComparatorDiffModel);
		diffModel = diffModel.merge(movedQuestionsDiffModel);
		diffModel.setTimestampToActualTime();
		return diffModel;
	}

	private DiffModel getBeanComparatorDiffModel(final Object bean1, final Object bean2) {
		return new BeanComparator(new MQuestCompareChildsIndicator(), new MQuestKeyForListType(), false).compare(bean1, bean2);
	}

	private DiffModel getMovedQuestionDifferences(final Questioning oldQning, final Questioning newQning){
		final PositionComparator pComp = new PositionComparator();
		return pComp.getMovedQuestionDifferences(oldQning, newQning);
	}
}
