/*
 * Expands each added object into diffs for its individual members so the history shows what the
 * addition contained. For each AddedDifference it compares the added object against null with a
 * BeanComparator, drops the first diff of that result, and adds every remaining diff marked
 * SHOW_ON_ADD as a new added difference tied to the parent. The input is only read, and all edits
 * go to a clone.
 */
package de.dalvorio.mQuest.questCore.changehistory.filter;

import de.dalvorio.mQuest.questCore.changehistory.beancomparator.BeanComparator;
import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.model.DifferenceType;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.MQuestCompareChildsIndicator;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.MQuestKeyForListType;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementAddType;

public class AddObjectDetailsFilter implements IDiffModelFilter
{
  public DiffModel filter(DiffModel diffModel)
  {
    DiffModel filteredDiffModel = diffModel.clone();
    for (Difference difference : diffModel)
    {
      if (difference.getType() == DifferenceType.AddedDifference)
      {
        Object object = difference.getObjectForId();
        // Only the parent diff is removed here; its members are still expanded below, so the
        // visible ones appear without their parent.
        if (ElementAddType.isVisibleElementOnAdd(difference) == ElementAddType.HIDE_EXPLICIT_ON_ADD)
        {
          filteredDiffModel.remove(difference);
        }
        // Comparing null against the object lists the object's members as differences under the
        // parent's element path.
        DiffModel localDiffModel = new BeanComparator(new MQuestCompareChildsIndicator(), new MQuestKeyForListType(), true).compareMemberOfBean(difference.getElementPath(), null, object);
        // Nulltes Element raus
        localDiffModel.remove(localDiffModel.get(0));
        // alle 'visible' diffs
        for (Difference localDiff : localDiffModel)
        {
          if (ElementAddType.isVisibleElementOnAdd(localDiff) == ElementAddType.SHOW_ON_ADD)
          {
            // The parent difference is passed along so each member diff stays linked to the
            // addition it came from.
            filteredDiffModel.newAddedDifference(localDiff.getElementPath(), localDiff.getObjectForId(),difference);
          }
        }
      }
    }
    return filteredDiffModel;
  }

}
