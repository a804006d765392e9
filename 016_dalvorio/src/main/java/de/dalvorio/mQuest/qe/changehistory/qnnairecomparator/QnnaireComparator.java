package de.dalvorio.mQuest.qe.changehistory.qnnairecomparator;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.changehistory.positioncomparator.PositionComparator;
import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanComparator;
import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;

/**
 * Facade class to compare two Questionnaires and return compare classes.
 */
public class QnnaireComparator {

	/**
	 * Compare two questionnaires and return a DiffModel with differences.
	 *
	 * @param oldQning the first questioning object.
	 * @param newQning the second questioning object.
	 * @return DiffModel
	 */
	public DiffModel compareQuestionnaires(Questioning oldQning, Questioning newQning) {
		// Both partial models are merged into this empty one, so either may contribute nothing.
		DiffModel diffModel = new DiffModel();

		DiffModel beanComparatorDiffModel = getBeanComparatorDiffModel(oldQning, newQning);
		// Moves come from a separate PositionComparator pass, not from the bean comparison.
		DiffModel movedQuestionsDiffModel = getMovedQuestionDifferences(oldQning, newQning);

		// merge returns the model to keep, so the result is reassigned each time.
		diffModel = diffModel.merge(beanComparatorDiffModel);
		diffModel = diffModel.merge(movedQuestionsDiffModel);
		// Set after both merges, so the timestamp records when the comparison ran.
		diffModel.setTimestampToActualTime();

		return diffModel;
	}

	/**
	 * Compare two beans through mQuest specific comparator.
	 *
	 * @param bean1 questioning object as bean.
	 * @param bean2 questioning object as bean.
	 * @return DiffModel containing the differences found in two beans.
	 * @see BeanComparator
	 */
	private DiffModel getBeanComparatorDiffModel(Object bean1, Object bean2) {
		// A fresh comparator per call; the indicator and key provider shown keep no state between
		// calls.
		return new BeanComparator(new MQuestCompareChildsIndicator(), new MQuestKeyForListType(), false).compare(bean1, bean2);
	}

	/**
	 * Get moved question differences (changed questions).
	 *
	 * @param oldQning questioning object1.
	 * @param newQning questioning object2.
	 * @return DiffModel containing only the moved questions.
	 * @see PositionComparator
	 */
	private DiffModel getMovedQuestionDifferences(Questioning oldQning, Questioning newQning) {
		PositionComparator posistionComparator = new PositionComparator();
		return posistionComparator.getMovedQuestionDifferences(oldQning, newQning);
	}
}
