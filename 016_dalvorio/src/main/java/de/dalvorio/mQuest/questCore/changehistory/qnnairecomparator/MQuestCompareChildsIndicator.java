/*
 * Decides, for a type met at a given element path, which CheckChildsResult the bean comparator
 * gets. The two condition paths get checkChildsAndAddElementDifference, and rotation items,
 * included answers and add-data get onlyAddElementDifference. Every other path is decided by the
 * type's annotations.
 */
package de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator;

import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanComparator;
import de.dalvorio.mQuest.questCore.changehistory.model.ElementPath;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementPathType;

import java.lang.annotation.Annotation;

public class MQuestCompareChildsIndicator implements BeanComparator.ICompareChildsIndicator {

	@Override
	public CheckChildsResult compareChilds(final Class<?> type, final ElementPath path) {
		final ElementPathType constant = ElementPathType.getConstant(path.toStringWithOutParams());
		switch (constant) {
		case QUESTION_PRECONDITION:
		case QUESTION_CONDITIONS_CONDITION:
			return CheckChildsResult.checkChildsAndAddElementDifference;
		case ROTATIONSCHEDULES_ROTATIONSCHEDULE_ROTATIONITEM:
		case QUESTION_ANSWERS_INCLUDEANSWERS:
		case ADDDATACOLUMNS_ADDDATA:
			return CheckChildsResult.onlyAddElementDifference;
		default:
			final Annotation[] annotations = type.getAnnotations();
			for (final Annotation annotation : annotations) {
				// Matches on the simple name only, so an annotation named XmlRootElement from any
				// package counts.
				if (annotation.annotationType().getSimpleName().equals("XmlRootElement")) {
					return CheckChildsResult.checkChilds;
				}
			}
			// String and boxed values carry no annotations, so they end here.
			return CheckChildsResult.onlyAddElementDifference;
		}
	}

}
