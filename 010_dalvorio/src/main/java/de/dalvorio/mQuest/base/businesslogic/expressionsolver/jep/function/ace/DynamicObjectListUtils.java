package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.JepBL;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Utilities for DynamicObjectListFunction
 */
public class DynamicObjectListUtils {
  
  private DynamicObjectListUtils() {
  }

  /**
   * Collects the key-values from the stack
   * 
   * @param functionStack Arguments
   * @return Data-container
   */
  static Map<String, String> collectKeyValues(Stack<Object> functionStack) {
    Map<String, String> jsonKeysAndValues = new HashMap<>();

    // Pops two at a time, key then expression; this relies on an even count, which the caller's
    // size check leaves after the chapter name is removed.
    while (!functionStack.isEmpty()) {
      Object jsonKey = functionStack.pop();
      Object argument = functionStack.pop();

      // Pairs where either part is not a String are dropped; a repeated key keeps the last pair
      // popped.
      if (jsonKey instanceof String && argument instanceof String) {
        jsonKeysAndValues.put(jsonKey.toString(), argument.toString());
      }
    }
    
    return jsonKeysAndValues;
  }

  /**
   * Evaluates the key-value mappings for this iteration
   * 
   * @param di The dependency injection
   * @param survey Current survey
   * @param chapter Current chapter
   * @param iteration Iteration to parse
   * @param jsonKeysAndValues Key-values collected using collectKeyValues
   * @return The new object, or null if the iteration is not in the result sequence
   */
  static Map<String, Object> processIteration(DependencyInjection di,
                                              Survey survey,
                                              IBChapter chapter,
                                              DynamicChapterIteration iteration,
                                              Map<String, String> jsonKeysAndValues) {

    // Returns null for iterations outside the result sequence; the caller skips null items.
    if (!di.bl().sequenceBL().isElementInResultSequence(iteration.getIterationId())) {
      return null;
    }

    Map<String, Object> newItem = new HashMap<>();

    for (Map.Entry<String, String> pair : jsonKeysAndValues.entrySet()) {
      String key = pair.getKey();
      String expression = pair.getValue();
      expression = SingleQuoteCompat.prepare(expression);

      // Each expression is solved with this chapter's id and this iteration's id.
      Object resolvedValue = new JepBL(di).solveExpression(expression,
          chapter.getChapterId(), iteration.getIterationId(), null,
          survey, null);

      // Keys that resolve to NULL_INSTANCE are left out of the item, while a plain null result is
      // still stored.
      if (resolvedValue != NullValueFunction.NULL_INSTANCE) {
        newItem.put(key, resolvedValue);
      }
    }

    return newItem;
  }
}
