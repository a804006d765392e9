/*
 * Select state after where: it can extend its filter with further boolean combinations, or go on
 * to the inherited groupBy and orderBy. Each combinator null-checks its argument, asks the current
 * condition to combine with it, and wraps the result in a new select that shares the same selects
 * list.
 */
package de.dalvorio.mQuest.server.api.result.dsl;

import com.google.common.base.Preconditions;

import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLFilterable;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLSelectable;

import java.util.List;

public class ResultsDSLFilterChainingGroupableSelect extends ResultsDSLGroupableSelect implements ResultsDSLFilterable {

  private static final long serialVersionUID = 1450166685304338680L;

  /**
   * Called from where and from the combinators below, so the condition passed here is non-null and
   * no grouping is set yet.
   */
  protected ResultsDSLFilterChainingGroupableSelect(List<ResultsDSLSelectable> selects, ResultsDSLFilterable condition) {
    super(selects, condition);
  }

  @Override
  public ResultsDSLFilterChainingGroupableSelect and(ResultsDSLFilterable other) {
    Preconditions.checkNotNull(other, "other must not be null");
    // This instance stays unchanged; chaining applies left to right, so where(a).and(b).or(c)
    // calls a.and(b) first and then .or(c) on that result.
    return new ResultsDSLFilterChainingGroupableSelect(selects, condition.and(other));
  }

  @Override
  public ResultsDSLFilterChainingGroupableSelect andNot(ResultsDSLFilterable other) {
    Preconditions.checkNotNull(other, "other must not be null");
    return new ResultsDSLFilterChainingGroupableSelect(selects, condition.andNot(other));
  }

  @Override
  public ResultsDSLFilterChainingGroupableSelect or(ResultsDSLFilterable other) {
    Preconditions.checkNotNull(other, "other must not be null");
    return new ResultsDSLFilterChainingGroupableSelect(selects, condition.or(other));
  }

  @Override
  public ResultsDSLFilterChainingGroupableSelect orNot(ResultsDSLFilterable other) {
    Preconditions.checkNotNull(other, "other must not be null");
    return new ResultsDSLFilterChainingGroupableSelect(selects, condition.orNot(other));
  }

}
