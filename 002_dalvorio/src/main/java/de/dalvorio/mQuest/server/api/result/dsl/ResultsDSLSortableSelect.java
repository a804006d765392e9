/*
 * Final builder step: orderBy collects one or more sortings and returns a plain ResultsDSLSelect
 * that keeps the selects, filter and grouping as they are and offers no further steps. Instances
 * come directly from groupBy, and this class is also the superclass of the earlier select stages.
 */
package de.dalvorio.mQuest.server.api.result.dsl;

import com.google.common.base.Preconditions;

import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLFilterable;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLSelectable;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLSortable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResultsDSLSortableSelect extends ResultsDSLSelect {

  private static final long serialVersionUID = -1503970632403513436L;

  protected ResultsDSLSortableSelect(List<ResultsDSLSelectable> selects) {
    super(selects);
  }

  protected ResultsDSLSortableSelect(List<ResultsDSLSelectable> selects, ResultsDSLFilterable condition) {
    super(selects, condition);
  }

  protected ResultsDSLSortableSelect(List<ResultsDSLSelectable> selects, ResultsDSLFilterable condition, List<ResultsDSLSelectable> groupFields) {
    super(selects, condition, groupFields);
  }

  public ResultsDSLSelect orderBy(ResultsDSLSortable fieldSorting) {
    // The cast null array means no extra sortings, so the result holds only fieldSorting.
    return this.orderBy(fieldSorting, (ResultsDSLSortable[]) null);
  }

  public ResultsDSLSelect orderBy(ResultsDSLSortable fieldSorting, ResultsDSLSortable... moreFieldSortings) {
    Preconditions.checkNotNull(fieldSorting, "fieldSorting must not be null");

    List<ResultsDSLSortable> fieldSortings = new ArrayList<>();

    fieldSortings.add(fieldSorting);
    if (moreFieldSortings != null) {
      Collections.addAll(fieldSortings, moreFieldSortings);
    }
    // The list keeps call order, e.g. orderBy(a, b) stores [a, b]; null elements inside
    // moreFieldSortings are not checked.
    return new ResultsDSLSelect(this.selects, this.condition, this.groupFields, fieldSortings);
  }

}
