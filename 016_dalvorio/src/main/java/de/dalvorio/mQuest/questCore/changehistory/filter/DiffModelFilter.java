/*
 * Runs every filter in a fixed order, feeding each one the model returned by the previous one, and
 * returns the final result.
 */
package de.dalvorio.mQuest.questCore.changehistory.filter;

import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;

public class DiffModelFilter implements IDiffModelFilter
{
  /**
   * Order matters: EmptyValueFilter and BooleanChangeFilter run before AddObjectDetailsFilter, so
   * they never see the member diffs it adds, while NotVisibleFilter runs after it and does.
   */
  private static final IDiffModelFilter[] ALL_FILTERS = new IDiffModelFilter[]
  {
      new EmptyValueFilter(),
      new BooleanChangeFilter(),
      new QuestioningModeChangeFilter(),
      new AddObjectDetailsFilter(),
      new NotVisibleFilter(),
      new QuestionTypeChangeFilter()
  };

  public DiffModel filter(DiffModel diffModel)
  {
    // Starting from a clone leaves the caller's model untouched even before any filter runs.
    DiffModel filteredDiffModel = diffModel.clone();
    for (IDiffModelFilter actFilter : ALL_FILTERS)
    {
      filteredDiffModel = actFilter.filter(filteredDiffModel);
    }
    return filteredDiffModel;
  }
}
