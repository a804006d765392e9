/*
 * Drops differences that carry no real value. An added or removed diff goes when its value is
 * empty, and a changed diff goes only when its old and new values are both empty. What counts as
 * empty depends on the path type and is decided by isEmpty.
 */
package de.dalvorio.mQuest.questCore.changehistory.filter;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.questCore.changehistory.model.ChangedDifference;
import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.model.DifferenceType;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementPathType;

class EmptyValueFilter implements IDiffModelFilter
{
  public DiffModel filter(DiffModel diffModel)
  {
    DiffModel filteredDiffModel = diffModel.clone();
    for (Difference difference : diffModel)
    {
      DifferenceType type = difference.getType();
      ElementPathType elementPathType = ElementPathType.getConstant(difference);
      // Difference types other than these three fall through and are kept.
      switch (type)
      {
        case AddedDifference:
        case RemovedDifference:
          if (isEmpty(elementPathType,difference.getObjectForId()))
          {
            filteredDiffModel.remove(difference);
          }
          break;
          
        case ChangedDifference:
          ChangedDifference changedDiff = (ChangedDifference) difference;
          // Both sides must be empty: a change from "" to "x" is kept, while a change from null to
          // "" is removed.
          if (isEmpty(elementPathType,changedDiff.getOldValue()) && isEmpty(elementPathType,changedDiff.getNewValue()))
          {
            filteredDiffModel.remove(difference);
          }
          break;
      }
    }
    return filteredDiffModel;
  }

  private boolean isEmpty(ElementPathType elementPathType, Object obj)
  {
    // Starts true, so null is always empty and so is any value that no branch below reassigns.
    boolean isEmpty = true;
    if (obj!=null)
    {
      switch (elementPathType)
      {
        // For card ids, -1 is the empty marker; a non-Integer value at these paths keeps the
        // initial true and also counts as empty.
        case GLOBALVARS_GLOBALVAR_CARDID:
        case CHAPTERS_CHAPTER_CARDID:
          if (obj instanceof Integer)
          {
            isEmpty = ((Integer)obj).intValue()==-1;
          }
          break;
        default:
          // Strings are empty per StringUtil; any other non-null object, for example Integer 0 or
          // Boolean false, counts as present.
          if (obj instanceof String)
          {
            String stringValue = (String) obj;
            isEmpty = StringUtil.isNullOrEmptyString(stringValue);
          }
          else
          {
            isEmpty = false;
          }
          break;
      }
    }
    return isEmpty;
  }
}
