/*
 * Walks the input and edits a clone, acting only on differences whose getObjectForId value is a
 * Boolean. An added or removed TRUE is recorded as a change linked to the source diff, and the
 * source diff is dropped. Added or removed FALSE values are dropped outright. Changed differences
 * with Boolean values pass through untouched.
 */
package de.dalvorio.mQuest.questCore.changehistory.filter;

import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;

/*
 * Wandelt hinzugefuegte/entfernte true-Werte in Aenderungen um und entfernt hinzugefuegte/entfernte false-Werte.
 */
public class BooleanChangeFilter implements IDiffModelFilter
{

  public DiffModel filter(DiffModel diffModel)
  {
    DiffModel filteredDiffModel = diffModel.clone();
    for (Difference difference : diffModel)
    {
      Object objectForId = difference.getObjectForId();
          if (objectForId instanceof Boolean)
          {
            boolean doRemoveSourceDifference = false;
            // Adding TRUE becomes a change from FALSE to TRUE; removing TRUE becomes a change from
            // TRUE to FALSE.
            if (Boolean.TRUE.equals(objectForId))
            {
              // Any other type, such as a changed difference, matches no case and keeps its diff.
              switch (difference.getType())
              {
                case AddedDifference:
                  filteredDiffModel.newChangedDifference(difference.getElementPath(), Boolean.FALSE, Boolean.TRUE, difference);
                  doRemoveSourceDifference = true;
                  break;
                case RemovedDifference:
                  filteredDiffModel.newChangedDifference(difference.getElementPath(), Boolean.TRUE, Boolean.FALSE, difference);
                  doRemoveSourceDifference = true;
                  break;
              }
            }
            else
            {
              // Reached for FALSE, the only other Boolean value; a FALSE add or removal carries no
              // information and is removed.
              switch (difference.getType())
              {
                case AddedDifference:
                case RemovedDifference:
                  doRemoveSourceDifference = true;
                  break;
              }
            }
            if (doRemoveSourceDifference == true)
            {
              filteredDiffModel.remove(difference);
            }
          }
    }
    return filteredDiffModel;
  }
}
