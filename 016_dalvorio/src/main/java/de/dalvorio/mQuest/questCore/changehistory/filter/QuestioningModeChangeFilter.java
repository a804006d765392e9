/*
 * Hides answer-code diffs when a save-point segment also changes the questioning MODE. The model
 * is split at save points, and each segment is checked for a MODE diff. In such a segment, the
 * generated-code flags changed there are gathered per answer path, and code diffs of those answers
 * are removed depending on the flag. Segments without a MODE diff pass through unchanged, and all
 * segments are merged back in order.
 */
package de.dalvorio.mQuest.questCore.changehistory.filter;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanCopier;
import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.model.DifferenceType;
import de.dalvorio.mQuest.questCore.changehistory.model.ElementPath;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementPathType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestioningModeChangeFilter implements IDiffModelFilter
{

  public DiffModel filter(DiffModel diffModel)
  {
    DiffModel filteredDiffModel = new DiffModel();
    List<DiffModel> diffModels = diffModel.getSavePointSplittedDiffModelList();
    for (DiffModel actDiffModel : diffModels)
    {
      boolean questioniongModeChange = isQuestioniongModeChange(actDiffModel);
      if (questioniongModeChange)
      {
        actDiffModel = filterAnswerCodeChange(actDiffModel);
      }
      filteredDiffModel = filteredDiffModel.merge(actDiffModel);
    }
    return filteredDiffModel;
  }

  /**
   * Stops at the first MODE diff, since one is enough to mark the segment.
   */
  private boolean isQuestioniongModeChange(DiffModel actDiffModel)
  {
    boolean result = false;
    for (Difference diff : actDiffModel)
    {
      if (ElementPathType.getConstant(diff) == ElementPathType.MODE)
      {
        result = true;
        break;
      }
    }
    return result;
  }

  private DiffModel filterAnswerCodeChange(DiffModel diffModel)
  {
    DiffModel filteredDiffModel = diffModel.clone();
    // Built first so the flags are known before any code diff is judged.
    Map<String, Boolean> answersWithChangedGenerateCodeFlag = getGeneratedCodeFlagMap(diffModel);
    for (Difference actDiff : diffModel)
    {
      ElementPathType pathType = ElementPathType.getConstant(actDiff);
      if (pathType == ElementPathType.QUESTION_ANSWERS_ANSWER_CODE)
      {
        // The path is copied so that dropping its last entry does not alter the diff's own path.
        // Without that entry it names the answer, matching the keys built in
        // getGeneratedCodeFlagMap.
        ElementPath elementPath = BeanCopier.copy(actDiff.getElementPath());
        elementPath.getAndRemoveLastElementPathEntry();
        String elementPathString = elementPath.toString();
        if (answersWithChangedGenerateCodeFlag.containsKey(elementPathString))
        {
          Boolean generatedCodeFlag = answersWithChangedGenerateCodeFlag.get(elementPathString);
          // The value is cast to String, so a code value of any other type throws
          // ClassCastException.
          boolean removedValueOrChangedToEmptyValue = (actDiff.getType() == DifferenceType.RemovedDifference)
              || StringUtil.isNullOrEmptyString((String)actDiff.getObjectForId());
          // Flag true removes the code diff in every case. Flag false removes it only when the
          // code was removed or emptied, so flag false with a newly added code "A1" is kept. A
          // null flag throws NullPointerException on unboxing.
          if ((generatedCodeFlag == true)
              || ((generatedCodeFlag == false) && (removedValueOrChangedToEmptyValue == true)))
          {
            filteredDiffModel.remove(actDiff);
          }
        }
      }
    }
    return filteredDiffModel;
  }

  private Map<String, Boolean> getGeneratedCodeFlagMap(DiffModel diffModel)
  {
    // Keys are answer path strings; when several flag diffs share an answer, the last one iterated
    // overwrites the earlier ones.
    Map<String, Boolean> answersWithChangedGenerateCodeFlag = new HashMap<String, Boolean>();
    for (Difference actDiff : diffModel)
    {
      ElementPathType pathType = ElementPathType.getConstant(actDiff);
      if (pathType == ElementPathType.QUESTION_ANSWERS_ANSWER_GENERATED_CODE)
      {
        ElementPath elementPath = BeanCopier.copy(actDiff.getElementPath());
        elementPath.getAndRemoveLastElementPathEntry();
        // The value is the diff's getObjectForId cast to Boolean, and the leaf entry is stripped
        // exactly as in filterAnswerCodeChange so the keys line up.
        answersWithChangedGenerateCodeFlag.put(elementPath.toString(), (Boolean)actDiff.getObjectForId());
      }
    }
    return answersWithChangedGenerateCodeFlag;
  }
}
