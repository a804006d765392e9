/*
 * Collects the answers of every question whose element properties match a set of 'key=value'
 * filters. Arguments are checked for an even count and turned into a filter map by
 * getFilterConfigFrom. The 'properties' entry of that map becomes a matcher, FilterElementsBL
 * walks the current survey's result tree with it, and each hit's typed response is read through
 * the response business logic. Non-null answers are pushed as an Object[]; each failed check
 * pushes an empty Object[] instead.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.VarargFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.FilterElementsBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TreeType;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * A $filterBy function, accepting a list of element-property-parameters to filter data.
 * <p>
 * It expects an even amount of arguments, each key must be followed by a value:
 * <ul>
 * <li>property: expects a <code>'key=value'</code> value, additional properties can be added via repeatedly
 * calling <code>'property'</code></li>
 * </ul>
 * <b>Attention:</b> The 'filter parameters' won't work for questions where no
 * properties for given element are defined!
 * @see FilterElementsBL
 */
public class FilterByFunction extends VarargFunction
{
  private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(FilterByFunction.class);

  protected final DependencyInjection di;

  public FilterByFunction(DependencyInjection di)
  {
    this.di = di;
  }

  @Override
  protected void runWithVarargs(Stack<Object> argumentsStack, Stack<Object> jepStack)
  {
    // One zero-length array serves as the result of every early exit, so callers get an array
    // rather than null.
    Object[] empty = new Object[0];

    // 1.) Check arguments:
    if (argumentsStack.size() % 2 != 0)
    {
      // Uneven amount -> invalid!
      log.error(String.format("Invalid (uneven) amount [%s] of arguments. We accept only an even amount of args.", argumentsStack.size()));
      jepStack.push(empty);
      return;
    }

    // 2.) Filter parameter to filter config:
    Map<String, Object> filter = getFilterConfigFrom(argumentsStack);
    // Empty when every pair was dropped as malformed. Types other than 'property' also land in the
    // map, so a non-empty map can still lack 'properties' and end at the matcher check below.
    if (filter.isEmpty())
    {
      jepStack.push(empty);
      return;
    }

    // 3.) Fetch survey and build the matcher from filter-config:
    Survey survey = di.model().survey();
    if (survey == null)
    {
      jepStack.push(empty);
      return;
    }

    SortedHashtable surveyTree = survey.getResult().getResultTree();

    // Only the 'properties' entry becomes a matcher; null here means it is missing, not a map, or
    // empty.
    FilterElementsBL.IElementPropertyMatcher matcher = elementPropertyMatcher(filter.get("properties"));
    if (matcher == null)
    {
      log.error("Invalid matcher configuration.");
      jepStack.push(empty);
      return;
    }

    // 4.) Fetch all questions matching the filter:
    FilterElementsBL filterElements = new FilterElementsBL(this.di);
    // Each hit carries the question together with the context and sub-context needed to look up
    // its stored answer.
    List<FilterElementsBL.QuestionAndCtx> questions = filterElements.byProperties(survey, surveyTree, matcher);

    // 5.) Fetch all responses from all questions found above:
    List<Object> responses = new ArrayList<Object>();
    for (FilterElementsBL.QuestionAndCtx questionAndCtx : questions)
    {
      // Read the typed value for the question's context and sub-context
      ResponseBL.Response.Value value = this.di.bl()
        .responseBL()
        .getTypedValue(questionAndCtx.contextId, questionAndCtx.subContextId, questionAndCtx.question, true);
      // Unanswered questions are left out, so the array length counts answers found, not questions
      // matched.
      if (value.object == null)
      {
        // Skip empty values
        continue;
      }
      responses.add(value.object);
    }

    // 6.) Convert response-list to array:
    Object[] array = responses.toArray(new Object[0]);

    jepStack.push(array);
  }

  /**
   * Pops the whole stack two items at a time, reading the first popped item of each pair as the
   * filter type and the second as its value. 'property' pairs are gathered into one map stored
   * under 'properties'; any other type is stored under its own name, and a later duplicate
   * overwrites an earlier one. Relies on the caller's even-count check, since the second pop of a
   * last, unpaired item would throw EmptyStackException.
   */
  private Map<String, Object> getFilterConfigFrom(Stack<Object> stack)
  {
    Map<String, Object> filter = new HashMap<String, Object>();

    String filterType;
    String filterValue;
    Object filterTypeObj;
    Object filterValueObj;

    Map<String, String> elementPropertyFilter = new HashMap<String, String>();
    while (!stack.isEmpty())
    {
      // Pop argument, expecting a String specifying the filter-type...
      filterTypeObj = stack.pop();
      if (!(filterTypeObj instanceof String))
      {
        log.info("Ignoring non-String filter-type!");
        // Get value, even if we don't need it!
        stack.pop();
        continue;
      }
      filterValueObj = stack.pop();
      if (!(filterValueObj instanceof String))
      {
        log.info("Ignoring non-String filter-value!");
        // The value is already popped here, so skipping keeps the pairing intact.
        continue;
      }

      filterType = (String)filterTypeObj;
      filterValue = (String)filterValueObj;

      if ("property".equals(filterType))
      {
        // Element-property filter syntax is 'key=value'
        if (!filterValue.contains("="))
        {
          log.info(String.format("Ignoring invalid element-property filter: %s!", filterValue));
          continue;
        }
        // A limit of 2 keeps later '=' signs in the value: 'size=a=b' gives key 'size' and value
        // 'a=b'.
        String[] keyValue = filterValue.split("=", 2);
        elementPropertyFilter.put(keyValue[0], keyValue[1]);
        continue;
      }

      filter.put(filterType, filterValue);
    }
    if (!elementPropertyFilter.isEmpty())
    {
      filter.put("properties", elementPropertyFilter);
    }

    return filter;
  }

  /**
   * Narrows the result tree to the chapter with the given variable name. It returns the full tree
   * when the argument is null or not a String, when no chapter has that name, or when no subtree
   * is found.
   */
  private SortedHashtable filterByParent(Survey survey, Object parentFilterObj)
  {
    SortedHashtable resultTree = survey.getResult().getResultTree();
    if (parentFilterObj == null)
    {
      return resultTree;
    }
    if (!(parentFilterObj instanceof String))
    {
      return resultTree;
    }
    String chapterVariableName = (String)parentFilterObj;
    SortedHashtable chapterTree = null;
    IBChapter chapter = this.di.bl().chapterBL().getChapterByVarname(chapterVariableName);
    if (chapter != null)
    {
      chapterTree = this.di.bl().treeBL().getSubTree(chapter.getChapterId(), TreeType.RESULT, resultTree, survey.getQuestionnaire().getChapters());
    }
    return (chapterTree != null) ? chapterTree : resultTree;
  }

  private FilterElementsBL.IElementPropertyMatcher elementPropertyMatcher(Object propertyFilterConfigObj)
  {
    if (propertyFilterConfigObj == null)
    {
      return null;
    }
    if (!(propertyFilterConfigObj instanceof Map))
    {
      return null;
    }
    @SuppressWarnings("unchecked")
    final Map<String, String> propertyFilter = (Map<String, String>)propertyFilterConfigObj;
    if (propertyFilter.isEmpty())
    {
      return null;
    }
    return new FilterElementsBL.IElementPropertyMatcher()
    {
      @Override
      public boolean matches(ISurveyElement surveyElement)
      {
        if (surveyElement == null)
        {
          return false;
        }
        ElementPropertiesReader reader = new ElementPropertiesReader(surveyElement.getElementProperties());
        String propertyKey;
        String propertyValue;
        for (String property : propertyFilter.keySet())
        {
          propertyKey = property;
          propertyValue = propertyFilter.get(property);
          // Every entry must match. The filter value comes from split and is never null, so a null
          // read from the reader rejects the element.
          if (!propertyValue.equals(reader.getElementProperty(propertyKey, null)))
          {
            return false;
          }
        }
        return true;
      }
    };
  }

}
