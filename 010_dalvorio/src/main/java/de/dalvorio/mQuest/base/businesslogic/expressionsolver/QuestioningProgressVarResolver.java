/*
 * Computes the current survey's progress as an integer percentage. The questioning tree is
 * flattened into a sequence of element ids, with chapters expanded recursively, and the current
 * element is looked up in it. If the current element is not in that sequence, the position of the
 * last element of the flattened result tree is used instead. The value is (position + 1) /
 * sequence size × 100, truncated. An Integer 0 is returned when there is no survey, no current
 * element or no position found.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Returns the current progress of the current result.
 * The result is calculated through the fraction:
 *  
 * position of the current element + 1
 * -------------------------        * 100
 * number of elements in the questioning tree
 * 
 */
public class QuestioningProgressVarResolver implements IVariableResolver {

  private final DependencyInjection di;
  
  public QuestioningProgressVarResolver(DependencyInjection dependencyInjection) {
    di = dependencyInjection;
  }
  
  public Object solveVar(String var) {
    Survey survey = di.model().survey();
    if (survey == null) {
      return 0;
    }
    
    ISurveyElement element = survey.state().currentSurveyElement();
    if (element == null) {
      return 0;
    }

    
    Vector<Integer> sequence = getTreeAsSequence(survey.state().result().getQuestioningTree(), survey);
    int elementIndex = sequence.indexOf(Integer.valueOf(element.getSurveyElementId()));
    if (elementIndex == -1) {
      Vector<Integer> resultSequence = getTreeAsSequence(survey.state().result().getResultTree(), survey);
      // An empty result tree leaves the index at -1, so the method returns 0.
      elementIndex = resultSequence.size() > 0 ? sequence.indexOf(resultSequence.lastElement()) : -1;
    }

    if (elementIndex == -1) {
      return 0;
    }
    
    // The float division is truncated by the int cast. The 3rd of 8 elements gives 3/8 × 100 =
    // 37.5, returned as 37, and the last element gives 100.
    return ((int)((((float)(elementIndex+1))/((float)sequence.size()))*100));
  }

  private Vector<Integer> getTreeAsSequence(SortedHashtable tree, Survey survey) {
    Vector<Integer> sequenceVector = new Vector<Integer>();
    buildSequenceFromTree(tree, sequenceVector, survey);

    return sequenceVector;
  }

  /**
   * The sequence order follows the key enumeration of each tree. A null enumeration adds nothing,
   * and null keys are skipped.
   */
  private void buildSequenceFromTree(SortedHashtable tree, Vector<Integer> sequence, Survey survey) {
    Enumeration elementIds = tree.keys();
    if (elementIds == null) {
      return;
    }

    while (elementIds.hasMoreElements()) {
      Integer elementId = (Integer)elementIds.nextElement();
      if (elementId == null) {
        continue;
      }
      // chapters are flattened into the sequence of their elements
      if (survey.getQuestionnaire().getChapter(elementId) != null) {
        // The value stored under a chapter id is itself a tree. It is flattened in place, so the
        // chapter id never appears in the sequence.
        buildSequenceFromTree((SortedHashtable)tree.get(elementId), sequence, survey);
      } else {
        sequence.addElement(elementId);
      }
    }
  }

}
