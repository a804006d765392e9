/*
 * Decides how the bean comparator treats a type reached at a given element path, answering with
 * one of three CheckChildsResult values. The path without its parameters is mapped to an
 * ElementPathType, and a handful of listed paths get fixed answers. Every other type gets
 * checkChilds only when it carries an annotation named XmlRootElement, and otherwise gets
 * onlyAddElementDifference.
 */
package de.dalvorio.mQuest.qe.changehistory.qnnairecomparator;

import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementPathType;
import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanComparator.ICompareChildsIndicator;
import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanComparator.ICompareChildsIndicator.CheckChildsResult;
import de.dalvorio.mQuest.questCore.changehistory.model.ElementPath;

import java.lang.annotation.Annotation;

public class MQuestCompareChildsIndicator implements ICompareChildsIndicator {

	public CheckChildsResult compareChilds(Class<?> type, ElementPath elementPath) {
		// The lookup uses the path's string form without parameters, so the chosen case depends
		// only on that string.
		ElementPathType constant = ElementPathType.getConstant(elementPath.toStringWithOutParams());
		switch (constant) {
			case QUESTION_PRECONDITION:
			case QUESTION_CONDITIONS_CONDITION:
				// Preconditions and conditions are both descended into and reported as an element
				// difference.
				return CheckChildsResult.checkChildsAndAddElementDifference;
			case ROTATIONSCHEDULES_ROTATIONSCHEDULE_ROTATIONITEM:
			case QUESTION_ANSWERS_INCLUDEANSWERS:
			case ADDDATACOLUMNS_ADDDATA:
				return CheckChildsResult.onlyAddElementDifference;
			default:
				//prüfen ob ich basisobjekt bin (steht direkt unter dem Questioning)
				Annotation[] annotations = type.getAnnotations();
				for (Annotation annotation : annotations) {
					// The match is by simple name only, so an annotation called XmlRootElement
					// counts whatever package it comes from.
					if(annotation.annotationType().getSimpleName().equals("XmlRootElement")) {
						return CheckChildsResult.checkChilds;
					}
				}
				// Types with no annotations at all also end up here.
				return CheckChildsResult.onlyAddElementDifference;
		}
	}
}
