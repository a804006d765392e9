package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;
import de.dalvorio.mQuest.mese.persist.strlst.IAclMultiValueObject;

import java.util.Hashtable;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

/**
 * This class represents a jep function for macls.<br>
 * <br>
 * The function takes four arguments:
 * <li>The first one is the QName of the Macl. (String)</li>
 * <li>The second one is the search token.</li>
 * <li>The third item is the filter string used.</li>
 * <li>The fourth item is the column id to compare.</li>
 * <br>
 * Example usage: <code>MaclFunction('Car C', '', 'myLeaf', 1)</code>. This function string will return the
 * number of elements in the Car C-ACL whose first column equals to myLeaf.
 * 
 *
 */
public class MaclJepFunction extends PostfixMathCommand {
  
  private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor(MaclJepFunction.class
    .getName());

  private static final String CACHE_KEY_DELIM = "->";

  public static final int NUMBER_OF_FUNCTION_PARAMS = 4;
  
  private String taskId;
  private String qnnaireId;
  
  /**
   * Caches hit counts for the lifetime of this instance, keyed by getCacheKey. Entries are never
   * removed, so later changes to the list are not seen through this instance.
   */
  @SuppressWarnings("unchecked")
  private Hashtable cache = new Hashtable();//caching the function results/hit-count

  public MaclJepFunction(String taskId, String qnnaireId) {
    this.taskId = taskId;
    this.qnnaireId = qnnaireId;
    numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
  }

  /**
   * Always leaves exactly one Double on the stack: the hit count, or -9999 if anything throws.
   */
  public void run(Stack inStack) {
    try {
      checkStack(inStack);

      //parameters are backwards and without the function name
      short valueIdx = ((Double)inStack.pop()).shortValue();
      String filterValue = String.valueOf(inStack.pop());
      String key = String.valueOf(inStack.pop());
      // The key is trimmed before both the lookup and the cache key, so " a" and "a" share one
      // entry.
      key = key.trim();
      String aclName = String.valueOf(inStack.pop());
      
      //check if the function result was already calculated
      Integer cachedFunctionResult = (Integer)cache.get(getCacheKey(filterValue, valueIdx, key, aclName)); 
      int found = 0;
      
      if (cachedFunctionResult == null) {
        //if it was not calculated before, calculate it and store it in the cache
        IAclBaseObject[] items = AbstractQuestioningBaseFactory.getInstance().getAutoCompeletionDAO().getAutoCompletionListEntries(taskId, qnnaireId, aclName, false, key, Short.MAX_VALUE, new MaclFunctionElementChecker(valueIdx, filterValue), null, false, false, false, false, null, null);
        // A null item array is not cached, so that lookup is repeated on every call and yields 0.
        if (items != null) {
          found = items.length;
         cache.put(getCacheKey(filterValue, valueIdx, key, aclName), new Integer(found));
        }
      } else {
        found = cachedFunctionResult.intValue();
      }
      
      inStack.push(new Double(found));

    } catch (Exception e) {
      logger.error("Could not solve macl - jep - function:", e); //$NON-NLS-1$
      // The error marker is pushed instead of rethrowing, so the expression still gets a numeric
      // operand.
      inStack.push(new Double(-9999));
    }
  }

  /**
   * Returns the cache key used for the function result cache.
   * 
   * @return String the cache key
   */
  private String getCacheKey(String filterValue, short valueIdx, String key, String aclName) {
    // Example: filter "myLeaf", index 1, ACL "Car C", key "" gives "myLeaf->1->Car C->".
    return filterValue + CACHE_KEY_DELIM + valueIdx + CACHE_KEY_DELIM + aclName + CACHE_KEY_DELIM + key;
  }

  /**
   * Accepts a row only if its chosen column equals filterValue exactly, using case-sensitive
   * String.equals.
   */
  class MaclFunctionElementChecker implements IElementChecker {

    short valueIdx;
    String filterValue;

    public MaclFunctionElementChecker(short valueIdx, String filterValue) {
      this.valueIdx = valueIdx;
      this.filterValue = filterValue;
    }

    public boolean check(IAclBaseObject element) {
      // valueIdx is 1-based as written in the function call, so 1 compares getColumns()[0].
      return filterValue.equals(((IAclMultiValueObject)element).getColumns()[valueIdx-1]);
    }

  }
}
