/*
 * Removes every difference whose ElementType is NOT_VISIBLE, reading the input and removing from a
 * clone so the input model stays unchanged.
 */
package de.dalvorio.mQuest.questCore.changehistory.filter;

import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementType;

class NotVisibleFilter implements IDiffModelFilter
{
  public DiffModel filter(DiffModel diffModel)
  {
    DiffModel filteredDiffModel = diffModel.clone();
		for (Difference difference : diffModel)
		{
			// Visibility is decided per difference by ElementType, so a hidden child is removed
			// even if its parent is visible.
			ElementType type = ElementType.getElementType(difference);
			if (type == ElementType.NOT_VISIBLE)
			{
				filteredDiffModel.remove(difference);
			}
		}
    return filteredDiffModel;
  }
}
