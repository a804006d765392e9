/*
 * Select state straight after ResultsDSL.select: where sets the filter once, and the type it
 * returns allows and/or chaining but no second where.
 */
package de.dalvorio.mQuest.server.api.result.dsl;

import com.google.common.base.Preconditions;

import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLFilterable;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLSelectable;

import java.util.List;

public class ResultsDSLFilterableSelect extends ResultsDSLGroupableSelect {

  private static final long serialVersionUID = -1971916654333341241L;

  protected ResultsDSLFilterableSelect(List<ResultsDSLSelectable> selects) {
    super(selects);
  }

  public ResultsDSLFilterChainingGroupableSelect where(ResultsDSLFilterable condition) {
    // Rejecting null here lets the chaining methods call condition.and and the like without
    // checking for null themselves.
    Preconditions.checkNotNull(condition, "condition must not be null");
    return new ResultsDSLFilterChainingGroupableSelect(selects, condition);
  }

}
