/*
 * Query description that holds the selected fields, an optional filter, optional grouping fields
 * and optional sortings; orderBy returns it directly and the other stages extend it. The getters
 * expose these parts to whatever runs the query, and null means that part was never set. Each
 * constructor delegates down to the four-argument one, so all of them validate in the same place.
 */
package de.dalvorio.mQuest.server.api.result.dsl;

import com.google.common.base.Preconditions;

import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLFilterable;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLSelectable;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLSortable;

import java.io.Serializable;
import java.util.List;

public class ResultsDSLSelect implements Serializable {

  private static final long serialVersionUID = -1884187534870660027L;

  /**
   * Passed by reference from step to step, so every select built from one chain shares this list
   * rather than a copy.
   */
  protected List<ResultsDSLSelectable> selects;
  protected ResultsDSLFilterable condition;
  protected List<ResultsDSLSelectable> groupFields;
  protected List<ResultsDSLSortable> fieldSortings;

  private ResultsDSLSelect() {
    // private constructor
  }

  public List<ResultsDSLSelectable> getSelects() {
    return selects;
  }

  public ResultsDSLFilterable getCondition() {
    return condition;
  }

  public List<ResultsDSLSelectable> getGroupFields() {
    return groupFields;
  }

  public List<ResultsDSLSortable> getFieldSortings() {
    return fieldSortings;
  }

  protected ResultsDSLSelect(List<ResultsDSLSelectable> selects) {
    this(selects, null);
  }

  protected ResultsDSLSelect(List<ResultsDSLSelectable> selects, ResultsDSLFilterable condition) {
    this(selects, condition, null);
  }

  protected ResultsDSLSelect(List<ResultsDSLSelectable> selects, ResultsDSLFilterable condition, List<ResultsDSLSelectable> groupFields) {
    this(selects, condition, groupFields, null);
  }

  /**
   * A null selects list fails here with NullPointerException and an empty one with
   * IllegalArgumentException; the other three parts may stay null.
   */
  protected ResultsDSLSelect(List<ResultsDSLSelectable> selects, ResultsDSLFilterable condition, List<ResultsDSLSelectable> groupFields, List<ResultsDSLSortable> fieldSortings) {
    Preconditions.checkNotNull(selects, "selects must not be null");
    Preconditions.checkArgument(!selects.isEmpty(), "selects must not be empty");
    this.selects = selects;
    this.condition = condition;
    this.groupFields = groupFields;
    this.fieldSortings = fieldSortings;
  }

}
