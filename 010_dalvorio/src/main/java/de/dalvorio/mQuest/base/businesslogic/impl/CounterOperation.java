/*
 * Holds one parsed counter statement and decides whether CounterBL may execute it. CounterBL
 * builds instances from regex matches and filters them with isValid for single counters or
 * isValidGroupOperation for namespaces. It then reads the package-visible fields directly. The
 * nested Operator maps both the symbolic and the function-word spelling of an operator to one
 * constant.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

class CounterOperation{

  /**
   * Divisors whose magnitude is at or below this are rejected, so "counter.x /= 0" never reaches
   * execution.
   */
  private static final double MIN_DIVIDER = 1e-9;
  final String namespace;
  final String name;
  final Operator operator;
  final Double value;
    
  
  public CounterOperation(String namespace, String name, Operator operator, Double value) {
    this.namespace = namespace;
    this.name = name;
    this.operator = operator;
    this.value = value;
  }


  @Override
  public String toString() {
    return String.format("CounterOperation [namespace=%s, name=%s, operator=%s, value=%s]", 
                         namespace,name, operator, value); 
  }
  

  /**
   * Operators that combine with a value need a non-null one; INCREMENT, DECREMENT and DELETE need
   * only valid names. The name is rechecked because it may come from a resolved question variable:
   * a resolved "my score" fails because of the space.
   */
  public boolean isValid() {
    if(operator == null){
      return false;
    }
    switch (operator) {
    case DIVIDE:
      return isValidNamespace() && isValidName() && value != null && Math.abs(value) > MIN_DIVIDER;
    case SET:
    case ADD:
    case SUBTRACT:
    case MULTIPLY:
      return isValidNamespace() && isValidName()&& value != null; 
    default:
      return isValidNamespace() && isValidName();
    }
  }
  
  /**
   * Same rules without the name check, since a group operation targets a whole namespace.
   */
  public boolean isValidGroupOperation(){
    if(operator == null){
      return false;
    }
    switch (operator) {
    case DIVIDE:
      return isValidNamespace() && value != null && Math.abs(value) > MIN_DIVIDER;
    case SET:
    case ADD:
    case SUBTRACT:
    case MULTIPLY:
      return isValidNamespace() && value != null; 
    default:
      return isValidNamespace();
    }
  }

  /**
   * A null namespace is allowed and means the counter has none.
   */
  private boolean isValidNamespace() {
    return namespace == null || Pattern.matches(CounterBL.COUNTER_NAMESPACE_PATTERN, namespace);
  }


  private boolean isValidName() {
    return name != null && Pattern.matches(CounterBL.COUNTER_NAME_PATTERN, name);
  }


  enum Operator{
    /**
     * DELETE has only a word form; a SET of "none" is turned into DELETE by CounterBL.
     */
    SET("=", "set")
    ,ADD("+=", "add")
    ,SUBTRACT("-=", "sub")
    ,INCREMENT("++", "inc")
    ,DECREMENT("--", "dec")
    ,MULTIPLY("*=", "mul")
    ,DIVIDE("/=", "div")
    ,DELETE("del")
    ;

    private Set<String> strOperators;

    private Operator(String... strOperators){
      this.strOperators = new HashSet<String>();
      if(strOperators != null){
        this.strOperators.addAll(Arrays.asList(strOperators));
      }
    }
    
    /**
     * Exact, case-sensitive membership, so callers must pass trimmed text.
     */
    public boolean matches(String operator){
      if(operator == null){
        return false;
      }
      return strOperators.contains(operator);
    }
  }
}
