/*
 * Turns counter statements in the current survey element's properties into stored counter changes.
 * processCounterExpressions scans the properties text with regex patterns and maps each match into
 * a CounterOperation through resolveQReference, mapOperator and getValue. It drops invalid
 * operations and only then executes the batch through the counter DAO, keyed by the result's task
 * id. Single-counter statements ("counter.name" or "counter.namespace.name") run first. Group
 * statements ("counters.namespace") are collected and run afterwards, so they see counters that
 * the single statements just created or changed.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.model.Counter;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.dao.ICounterDAO;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CounterBL{
  private static final IMQuestLoggingAdaptor LOG = AbstractLoggingAdaptorFactory.getLoggingAdaptor(CounterBL.class.getName());


  /**
   * Capture indices for the single-counter patterns: namespace, name, operator or function word,
   * value. The group patterns have no name group, so their operator and value sit one index lower
   * and reuse the numbers 2 and 3.
   */
  private static final int NAMESPACE_GROUP = 1;
  private static final int NAME_GROUP = 2;
  private static final int GROUP_OPERATOR_GROUP = 2;
  private static final int OPERATOR_GROUP = 3;
  private static final int GROUP_VALUE_GROUP = 3;
  private static final int VALUE_GROUP = 4;

  private static final String COUNTER_OPERATION = "counter";
  private static final String GROUP_OPERATION = "counters";
  static final String COUNTER_NAME_PATTERN = "[a-zA-Z0-9_-]+";
  static final String COUNTER_NAMESPACE_PATTERN = COUNTER_NAME_PATTERN;
  /**
   * Matches "counter.", an optional namespace and a name. Group 1 is null when no namespace is
   * given: "counter.game.score" gives namespace "game" and name "score", while "counter.score"
   * gives a null namespace.
   */
  private static final String COUNTER_IDENTIFIER_PATTERN = String.format("\\s*%s(?:\\.(%s))?\\.(%s?)", COUNTER_OPERATION, COUNTER_NAMESPACE_PATTERN, COUNTER_NAME_PATTERN);
  /**
   * The group form "counters.<namespace>" captures only the namespace, so group operations never
   * carry a name.
   */
  private static final String COUNTER_GROUP_PATTERN = String.format("\\s*%s\\.(%s?)", GROUP_OPERATION, COUNTER_NAME_PATTERN);

  /**
   * Assignment operators may be padded with spaces, but ++ and -- must end the line, so
   * "counter.x++" matches while "counter.x++ 3" does not.
   */
  private static final String OPERATORS = "\\s*=\\s*|\\s*\\+=\\s*|\\s*-=\\s*|\\+\\+$|--$|\\s*\\*=\\s*|\\s*/=\\s*";
  /**
   * Group 3 holds the operator with its padding, which is trimmed later, and group 4 holds the
   * optional rest of the line as the value. MULTILINE lets $ end each line, so several statements
   * in one text are each found. Example: "counter.score += 5" gives name "score", operator "+="
   * and value "5".
   */
  private static final Pattern OPERATOR_PATTERN = Pattern.compile(String.format("%s(%s)(.+)?\\s*$",COUNTER_IDENTIFIER_PATTERN, OPERATORS), Pattern.MULTILINE);

  private static final String FUNCTIONS = "set|add|sub|dec|inc|del|div|mul";
  /**
   * Method-call form such as "counter.game.score.add(5)" or "counter.score.inc()". Group 3 is the
   * function word and group 4 the argument, which is null for empty parentheses.
   */
  private static final Pattern FUNCTION_PATTERN = Pattern.compile(String.format("%s\\.(%s)\\s*\\(\\s*(.+)?\\s*\\)\\s*$",COUNTER_IDENTIFIER_PATTERN, FUNCTIONS), Pattern.MULTILINE);

  private static final Pattern GROUP_FUNCTION_PATTERN = Pattern.compile(String.format("%s\\.(%s)\\s*\\(\\s*(.+)?\\s*\\)\\s*$",COUNTER_GROUP_PATTERN, FUNCTIONS), Pattern.MULTILINE);
  private static final Pattern GROUP_OPERATOR_PATTERN = Pattern.compile(String.format("%s(%s)(.+)?\\s*$",COUNTER_GROUP_PATTERN, OPERATORS), Pattern.MULTILINE);

  private static final Pattern NUMERIC_VALUE_PATTERN = Pattern.compile("^-?\\d*(?:[,.]\\d+)?$");

  /** if this value is assigned to a counter it will be deleted */
  private static final String DELETE_COUNTER_VALUE = "none";

  /**
   * When null, matching still runs, but every execution step returns without touching storage.
   */
  private final ICounterDAO counterDAO;
  /**
   * Supplies the ExpressionBL used to resolve question variables; a null ExpressionBL leaves every
   * reference as written.
   */
  private final ISurveyLogicProvider logicProvider;


  public CounterBL(ICounterDAO counterDAO, ISurveyLogicProvider logicProvider){
    this.counterDAO = counterDAO;
    this.logicProvider = logicProvider;
  }

  public void processCounterExpressions(Survey survey){
    String taskId = survey.getResult().getCorrespondingTaskId();
    ISurveyElement currentSurveyElement = survey.state().currentSurveyElement();
    String elementProperties = currentSurveyElement == null ? null : currentSurveyElement.getElementProperties();
    // Returns early when there is no current element or it has no properties.
    if(StringUtil.isNullOrEmptyString(elementProperties)){
      LOG.debug("can't process counter expressions for null-string. will be ignored");
      return;
    }
    /* remove a dangling '=' at the end of a line */
    elementProperties = elementProperties.replaceAll("(?m)=\\s*$","");
    
    // Stripping that '=' first keeps an empty assignment such as "counter.x =" from letting the
    // operator's \s* run across the line break and take the next line as its value.
    List<CounterOperation> operations = new ArrayList<CounterOperation>();

    /* process operations on namespace.name */
    Matcher operatorMatcher = OPERATOR_PATTERN.matcher(elementProperties); //could find more than one expression
    Matcher functionMatcher = FUNCTION_PATTERN.matcher(elementProperties);   
    // All single-counter matches are collected before any is executed: operator-form statements
    // first, then function-form ones, each in text order.
    operations.addAll(collectCounterOperations(operatorMatcher, survey));
    operations.addAll(collectCounterOperations(functionMatcher, survey));
    for (CounterOperation operation : operations) {
      executeCounterOperation(operation, taskId);
    }
    
    // The list is reused for the group pass, which starts only after every single-counter
    // operation has been stored.
    operations.clear();

    /* process operations on namespace */
    Matcher groupOperatorMatcher = GROUP_OPERATOR_PATTERN.matcher(elementProperties); //could find more than one expression
    Matcher groupFunctionMatcher = GROUP_FUNCTION_PATTERN.matcher(elementProperties);
    operations.addAll(collectCounterGroupOperations(groupOperatorMatcher, survey));
    operations.addAll(collectCounterGroupOperations(groupFunctionMatcher, survey));
    for (CounterOperation operation : operations) {
      executeCounterGroupOperation(operation, taskId);
    }
  }

  /**
   * Keeps only matches that pass isValid; rejected ones, including those with an unknown operator,
   * are logged and skipped.
   */
  private List<CounterOperation> collectCounterOperations(Matcher matcher, Survey survey){
    List<CounterOperation> operations = new ArrayList<CounterOperation>();
    while(matcher.find()){
      CounterOperation operation = mapToCounterOperation(matcher, survey);
      if(operation == null || !operation.isValid()){
        LOG.info(String.format("invalid counter operation: %s", operation));
        continue;
      }
      LOG.debug(String.format("match: %s", operation));
      operations.add(operation);
    }
    return operations;
  }

  private List<CounterOperation> collectCounterGroupOperations(Matcher matcher, Survey survey){
    List<CounterOperation> operations = new ArrayList<CounterOperation>();
    while(matcher.find()){
      CounterOperation operation = mapToCounterGroupOperation(matcher, survey);
      if(operation == null || !operation.isValidGroupOperation()){
        LOG.info(String.format("invalid counter group operation: %s", operation));
        continue;
      }
      LOG.debug(String.format("match: %s", operation));
      operations.add(operation);
    }
    return operations;
  }


  /**
   * Namespace and name are trimmed and passed through resolveQReference, so a question variable
   * there is replaced by its resolved text; getValue parses the value.
   */
  private CounterOperation mapToCounterOperation(Matcher matcher, Survey survey) {
    String namespace = matcher.group(NAMESPACE_GROUP);
    namespace = resolveQReference(namespace == null ? null : namespace.trim(), survey);
    String name = resolveQReference(matcher.group(NAME_GROUP).trim(), survey);
    CounterOperation.Operator operator = mapOperator(matcher.group(OPERATOR_GROUP).trim());
    String valueString = matcher.group(VALUE_GROUP);
    Double value = getValue(valueString == null ? null : valueString.trim(), survey);
    // Assigning the literal "none" deletes the counter: "counter.x = none" and
    // "counter.x.set(none)" both become DELETE. The check uses the raw text, not a resolved
    // variable, and DELETE needs no value.
    if(DELETE_COUNTER_VALUE.equals(valueString == null ? null : valueString.trim()) && operator == CounterOperation.Operator.SET){
      operator = CounterOperation.Operator.DELETE;
    }
    return new CounterOperation(namespace, name, operator, value);
  }

  /**
   * Reads the shifted group indices and leaves the name null, which isValidGroupOperation accepts.
   */
  private CounterOperation mapToCounterGroupOperation(Matcher matcher, Survey survey) {
    String namespace = matcher.group(NAMESPACE_GROUP);
    namespace = resolveQReference(namespace == null ? null : namespace.trim(), survey);
    CounterOperation.Operator operator = mapOperator(matcher.group(GROUP_OPERATOR_GROUP).trim());
    String valueString = matcher.group(GROUP_VALUE_GROUP);
    Double value = getValue(valueString == null ? null : valueString.trim(), survey);
    if(DELETE_COUNTER_VALUE.equals(valueString == null ? null : valueString.trim()) && operator == CounterOperation.Operator.SET){
      operator = CounterOperation.Operator.DELETE;
    }
    return new CounterOperation(namespace, null, operator, value);
  }
  

  /**
   * Returns the text ExpressionBL resolves for the variable, or the input unchanged when nothing
   * resolves it.
   */
  private String resolveQReference(String val, Survey survey) {
    String resolvedReference = null;
    ExpressionBL expressionBL = logicProvider.expressionBL();
    if(expressionBL != null){
      resolvedReference = expressionBL.resolveQuestionVariable(val, survey.getQuestionnaire(), survey.getResult());
    }
    return resolvedReference == null ? val : resolvedReference;
  }

  /**
   * Exact lookup of a trimmed symbol or function word. Anything else yields null, which later
   * makes the operation invalid.
   */
  private CounterOperation.Operator mapOperator(String operator) {
    if(CounterOperation.Operator.SET.matches(operator)){
      return CounterOperation.Operator.SET;
    }
    else if(CounterOperation.Operator.ADD.matches(operator)){
      return CounterOperation.Operator.ADD;
    }
    else if(CounterOperation.Operator.SUBTRACT.matches(operator)){
      return CounterOperation.Operator.SUBTRACT;
    }
    else if(CounterOperation.Operator.INCREMENT.matches(operator)){
      return CounterOperation.Operator.INCREMENT;
    }
    else if(CounterOperation.Operator.DECREMENT.matches(operator)){
      return CounterOperation.Operator.DECREMENT;
    }
    else if(CounterOperation.Operator.MULTIPLY.matches(operator)){
      return CounterOperation.Operator.MULTIPLY;
    }
    else if(CounterOperation.Operator.DIVIDE.matches(operator)){
      return CounterOperation.Operator.DIVIDE;
    }
    else if(CounterOperation.Operator.DELETE.matches(operator)){
      return CounterOperation.Operator.DELETE;
    }
    return null;
  }

  /**
   * A literal number wins. Only text that fails to parse is resolved as a question variable and
   * parsed again: "3" gives 3.0 directly, while a variable resolving to "2,5" gives 2.5.
   */
  private Double getValue(String strValue, Survey survey) {
    if(strValue == null){
      return null;  
    }
    Double value = parseDouble(strValue);
    if(value == null){
      value = parseDouble(resolveQReference(strValue, survey));
    }
    return value;
  }

  private Double parseDouble(String val) {
    if(StringUtil.isNullOrEmptyString(val)){
      return null;
    }
    Matcher matcher = NUMERIC_VALUE_PATTERN.matcher(val);
    if(matcher.matches()){
      // Comma decimals are normalised, so "2,5" becomes 2.5.
      String strVal = val.replace(",", ".");
      // The pattern also admits inputs such as a lone "-", which Double.parseDouble rejects; those
      // return null.
      try{
        return Double.parseDouble(strVal);
      }catch(NumberFormatException e){;}
    }
    return null;
  }

  /**
   * Looks the counter up by task, namespace and name; a null result means it is not stored yet.
   */
  private void executeCounterOperation(CounterOperation operation, String taskId){
    if (counterDAO == null){return;}
    Counter counter = counterDAO.findByTaskIdNamespaceAndName(taskId, operation.namespace, operation.name);
    executeCounterOperation(operation, counter, taskId);
  }

  private void executeCounterOperation(CounterOperation operation, Counter counter, String taskId) {
    boolean exists = counter != null;
    // A missing counter starts at 0, so "counter.x++" on a new counter stores 1 and "counter.x -=
    // 4" stores -4.
    counter = (counter == null ? new Counter(taskId, operation.namespace, operation.name, 0d) : counter);
    Double newValue = null;
    // DELETE has no case here and leaves the value untouched. INCREMENT and DECREMENT ignore the
    // operation's value.
    switch(operation.operator){
      case SET: newValue = operation.value; break;
      case ADD: newValue = counter.getValue() + (operation.value); break;
      case SUBTRACT: newValue = counter.getValue() - (operation.value); break;
      case INCREMENT: newValue = counter.getValue() + 1; break;
      case DECREMENT: newValue = counter.getValue() - 1; break;
      case MULTIPLY: newValue = counter.getValue() * (operation.value); break;
      case DIVIDE: newValue = counter.getValue() / (operation.value); break;
    }
    if(newValue != null){
      counter.setValue(newValue);
    }
    // DELETE removes by key even when nothing was stored. Otherwise an existing counter is updated
    // and a new one is saved.
    if(operation.operator == CounterOperation.Operator.DELETE){
      counterDAO.deleteByTaskIdNamespaceAndName(taskId, counter.getNamespace(), counter.getName());
    }
    else{
      if(exists){
        counterDAO.update(counter);
      }
      else{
        counterDAO.save(counter);
      }
    }
  }

  /**
   * Group DELETE removes the whole namespace in one call. Other operators apply to each counter
   * currently in the namespace; all of these were found in storage, so each is updated rather than
   * saved. An empty namespace changes nothing.
   */
  private void executeCounterGroupOperation(CounterOperation operation, String taskId){
    if (counterDAO == null){return;}
    if(operation.operator == CounterOperation.Operator.DELETE){
      counterDAO.deleteByTaskIdAndNamespace(taskId, operation.namespace);
    }
    else{
      Counter[] counters = counterDAO.findByTaskIdAndNamespace(taskId, operation.namespace);
      for (Counter counter : counters) {
        executeCounterOperation(operation, counter, taskId);
      }
    }
  }
  
  
}
