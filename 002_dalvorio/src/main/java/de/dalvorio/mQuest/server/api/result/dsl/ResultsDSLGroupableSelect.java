/*
 * Adds groupBy to a select, with or without a filter; grouping yields a ResultsDSLSortableSelect,
 * whose only builder step left is orderBy.
 */
package de.dalvorio.mQuest.server.api.result.dsl;

import com.google.common.base.Preconditions;

import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLFilterable;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLSelectable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResultsDSLGroupableSelect extends ResultsDSLSortableSelect {

  private static final long serialVersionUID = 4926807201877874377L;

  protected ResultsDSLGroupableSelect(List<ResultsDSLSelectable> selects) {
    super(selects);
  }

  protected ResultsDSLGroupableSelect(List<ResultsDSLSelectable> selects, ResultsDSLFilterable condition) {
    super(selects, condition);
  }

  public ResultsDSLSortableSelect groupBy(ResultsDSLSelectable field) {
    // The typed null stands for an empty varargs array, so only field is grouped.
    return this.groupBy(field, (ResultsDSLSelectable[]) null);
  }

  public ResultsDSLSortableSelect groupBy(ResultsDSLSelectable field, ResultsDSLSelectable... moreFields) {
    Preconditions.checkNotNull(field, "field must not be null");

    // A fresh list is built on each call, while selects and condition are passed on by reference;
    // e.g. groupBy(q1, q2) gives groupFields [q1, q2] and leaves the filter unchanged.
    List<ResultsDSLSelectable> groupFields = new ArrayList<>();

    groupFields.add(field);
    if (moreFields != null) {
      Collections.addAll(groupFields, moreFields);
    }
    return new ResultsDSLSortableSelect(this.selects, this.condition, groupFields);
  }

}
