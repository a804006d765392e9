/*
 * Static entry point of a fluent query builder over questionnaire results. Field factories create
 * question, global variable, metadata and timestamp fields, and aggregate factories wrap such a
 * field in a function. These are passed to select, which starts the chain. The select types then
 * limit what can come next: where, then and/or chaining, then groupBy, then orderBy. Each step
 * builds a new select object instead of changing the previous one. The finished ResultsDSLSelect
 * is what queryResults of IQuestionnaireResultHandling accepts.
 */
package de.dalvorio.mQuest.server.api.result.dsl;

import com.google.common.base.Preconditions;

import de.dalvorio.mQuest.server.api.result.IQuestionnaireResultHandling;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLFunction;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLFunction.Function;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLLoopableQuestion;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLSelectable;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLSelectable.SelectableType;
import de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLTimestampField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static factories and keeps no state, so every call returns a fresh object.
 */
public class ResultsDSL {

  /**
   *
   * @param field
   * @return a select which can get restricted using where(...)
   */
  public static ResultsDSLFilterableSelect select(ResultsDSLSelectable field) {
    // The cast makes null stand for the whole varargs array, so the overload below sees moreFields
    // as null and adds nothing.
    return ResultsDSL.select(field, (ResultsDSLSelectable[]) null);
  }

  /**
   *
   * @param field
   * @param moreFields
   * @return a select which can get restricted using where(...)
   */
  public static ResultsDSLFilterableSelect select(ResultsDSLSelectable field, ResultsDSLSelectable... moreFields) {
    // Only the first field is checked; a null element inside moreFields is added to the list as it
    // is.
    Preconditions.checkNotNull(field, "at least one field should be provided");

    List<ResultsDSLSelectable> fields = new ArrayList<>();
    fields.add(field);
    if (moreFields != null) {
      // Fields keep the order given, e.g. select(id(), question("q1")) yields the list [id, q1].
      Collections.addAll(fields, moreFields);
    }
    // The returned type offers where, groupBy and orderBy; condition, grouping and sorting are
    // still null at this point.
    return new ResultsDSLFilterableSelect(fields);
  }

  /**
   * Normal question.<br><br>
   * See also {@link ResultsDSLLoopableQuestion}.
   *
   * @see de.dalvorio.mQuest.server.api.result.dsl.field.ResultsDSLLoopableQuestion
   *
   * @param varName
   * @return a representation of a regular question
   */
  public static ResultsDSLLoopableQuestion question(String varName) {
    // Guava's checkNotNull throws NullPointerException with this message; the checks below do the
    // same, without a message where none is given.
    Preconditions.checkNotNull(varName, "varName must not be null");
    // Regular questions use the loopable subtype with the QUESTION type, whereas globalVar yields
    // a plain selectable.
    return new ResultsDSLLoopableQuestion(varName, SelectableType.QUESTION);
  }

  /**
   * A global variable that is defined globally or within a loop.
   *
   * @param globalVarName
   * @return a representation of the global variable
   */
  public static ResultsDSLSelectable globalVar(String globalVarName) {
    Preconditions.checkNotNull(globalVarName, "globalVarName must not be null");
    return new ResultsDSLSelectable(globalVarName, SelectableType.GLOBAL_VAR);
  }

  public static ResultsDSLSelectable id() {
    // The column name comes from the RESULT_ID constant of IQuestionnaireResultHandling, so the
    // DSL and the handling interface share one value.
    return new ResultsDSLSelectable(IQuestionnaireResultHandling.RESULT_ID, SelectableType.META_DATA);
  }

  public static ResultsDSLSelectable canceled() {
    // Uses the shared CANCELED constant; the other metadata names below are string literals.
    return new ResultsDSLSelectable(IQuestionnaireResultHandling.CANCELED, SelectableType.META_DATA);
  }

  public static ResultsDSLSelectable interviewer() {
    return new ResultsDSLSelectable("Interviewer", SelectableType.META_DATA);
  }

  public static ResultsDSLSelectable version() {
    return new ResultsDSLSelectable("Version", SelectableType.META_DATA);
  }

  public static ResultsDSLSelectable duration() {
    return new ResultsDSLSelectable("Duration", SelectableType.META_DATA);
  }

  /**
   * start, end and handover return the timestamp subtype, while the other metadata fields are
   * plain selectables.
   */
  public static ResultsDSLTimestampField start() {
    return new ResultsDSLTimestampField("Begin", SelectableType.META_DATA);
  }

  public static ResultsDSLTimestampField end() {
    return new ResultsDSLTimestampField("End", SelectableType.META_DATA);
  }

  public static ResultsDSLTimestampField handover() {
    return new ResultsDSLTimestampField("Handover", SelectableType.META_DATA);
  }

  /*
   * aggregate functions follow below
   ********************************************************************************/

  public static ResultsDSLSelectable count() {
    // With no argument the function targets no field and uses COUNT_ALL; count(field) below uses
    // COUNT on that field instead.
    return new ResultsDSLFunction(Function.COUNT_ALL);
  }

  public static ResultsDSLSelectable count(ResultsDSLSelectable selectable) {
    Preconditions.checkNotNull(selectable, "selectable must not be null");
    return new ResultsDSLFunction(selectable, Function.COUNT);
  }

  /**
   * Distinct form of count(); each aggregate below also comes in a plain form and a _DISTINCT form
   * of the Function enum.
   */
  public static ResultsDSLSelectable countDistinct() {
    return new ResultsDSLFunction(Function.COUNT_ALL_DISTINCT);
  }

  public static ResultsDSLSelectable countDistinct(ResultsDSLSelectable selectable) {
    Preconditions.checkNotNull(selectable);
    return new ResultsDSLFunction(selectable, Function.COUNT_DISTINCT);
  }

  public static ResultsDSLSelectable max(ResultsDSLSelectable selectable) {
    Preconditions.checkNotNull(selectable, "selectable must not be null");
    return new ResultsDSLFunction(selectable, Function.MAX);
  }

  public static ResultsDSLSelectable maxDistinct(ResultsDSLSelectable selectable) {
    Preconditions.checkNotNull(selectable);
    return new ResultsDSLFunction(selectable, Function.MAX_DISTINCT);
  }

  public static ResultsDSLSelectable min(ResultsDSLSelectable selectable) {
    Preconditions.checkNotNull(selectable);
    return new ResultsDSLFunction(selectable, Function.MIN);
  }

  public static ResultsDSLSelectable minDistinct(ResultsDSLSelectable selectable) {
    Preconditions.checkNotNull(selectable);
    return new ResultsDSLFunction(selectable, Function.MIN_DISTINCT);
  }

  public static ResultsDSLSelectable sum(ResultsDSLSelectable selectable) {
    Preconditions.checkNotNull(selectable);
    return new ResultsDSLFunction(selectable, Function.SUM);
  }

  public static ResultsDSLSelectable sumDistinct(ResultsDSLSelectable selectable) {
    Preconditions.checkNotNull(selectable);
    return new ResultsDSLFunction(selectable, Function.SUM_DISTINCT);
  }

  public static ResultsDSLSelectable avg(ResultsDSLSelectable selectable) {
    Preconditions.checkNotNull(selectable);
    return new ResultsDSLFunction(selectable, Function.AVG);
  }

  /**
   * Like every aggregate here, the result is typed as ResultsDSLSelectable, so it can be passed to
   * select or groupBy like a plain field.
   */
  public static ResultsDSLSelectable avgDistinct(ResultsDSLSelectable selectable) {
    Preconditions.checkNotNull(selectable);
    return new ResultsDSLFunction(selectable, Function.AVG_DISTINCT);
  }

}
