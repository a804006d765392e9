/*
 * Builds an array of objects from the iterations of a repeated (dynamic) chapter. The arguments
 * are the chapter's variable name plus key/expression pairs. For each iteration in the result
 * sequence, DynamicObjectListUtils.processIteration solves every expression in that iteration's
 * context and stores the result under its key. Invalid arguments, a missing survey or an unknown
 * or non-dynamic chapter clear the JEP stack instead of pushing a value.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.Stack;

/**
 * Function to create an object-array out of repeated chapters
 */
public class DynamicObjectListFunction extends AbstractContextSensitiveVarargFunction {
  
  /**
   * Logging adaptor
   */
  private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(DynamicObjectListFunction.class);
  
  /**
   * The dependency injection
   */
  private final DependencyInjection di;
  
  /**
   * Constructor
   * 
   * @param di Dependency Injection
   */
  public DynamicObjectListFunction(DependencyInjection di) {
    this.di = di;
  }
  
  /**
   * Actually run
   */
  @Override
  protected void runWithVarargs(Stack<Object> argumentsStack, 
                                Stack<Object> jepStack) {
    
    // The stack is cleared rather than given a placeholder, so in these cases no result is pushed.
    if (!isValidStackSize(argumentsStack)) {
      jepStack.clear();
      return;
    }
    
    Survey survey = di.model().survey();
    
    if (survey == null) {
      log.error("Survey context n/a!");
      jepStack.clear();
      return;
    }
    
    // The variable name must be on top of the arguments stack. Everything under it is consumed in
    // pairs by collectKeyValues, which drops pairs that are not both strings.
    String chapterVarName = argumentsStack.pop().toString(); // top-level
    Map<String, String> jsonKeysAndValues = DynamicObjectListUtils.collectKeyValues(argumentsStack);
    
    IBChapter chapter = di.bl().chapterBL().getChapterByVarname(chapterVarName);
    
    if (chapter == null || !chapter.isDynamicChapter()) {
      jepStack.clear();
      return;
    }
    
    // Fetch data for this chapter
    DynamicChapterResults results = survey.getResult().getDynamicChapterResults()
        .get(chapter.getChapterId());
    
    // Dynamic chapter results are keyed by chapter id. A chapter with no recorded iterations
    // yields an empty list.
    if (results != null && results.getSortedDynamicChapterIterations() != null) {
      SortedSet<DynamicChapterIteration> iterations = results.getSortedDynamicChapterIterations();
      List<Map<String, Object>> responseList = new ArrayList<>();

      for (DynamicChapterIteration iteration : iterations) {
        Map<String, Object> item = DynamicObjectListUtils.processIteration(di, survey, chapter, iteration, jsonKeysAndValues);
        
        if (item != null) {
          responseList.add(item);
        }
      }
      
      // With iterations present, the result is an Object[]. Without them, an ArrayList is pushed,
      // so callers may receive either type.
      Object[] array = responseList.toArray();
      jepStack.push(array);
      
    } else {
      jepStack.push(new ArrayList<>());
    }
  }
  
  /**
   * Validates the stack-size
   * 
   * @param stack Arguments
   * @return True iff valid
   */
  private boolean isValidStackSize(Stack<Object> stack) {
    if (stack == null || stack.isEmpty()) {
      log.error("Stack is n/a or empty!");
      return false;
    }

    int size = stack.size();
    
    // Requires the chapter name plus at least one full pair: 3 or 5 arguments pass, while 2 or 4
    // are rejected.
    if (size >= 3 && ((size - 1) % 2) == 0) {
      return true;
    }

    log.error(String.format("Stack has an invalid [%d] number of items", size));
    
    return false;
  }
}
