package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;

/**
 * This class builds a list of objects from the iterations of a dynamic chapter,
 * one object per matching scope. The following arguments are expected in
 * order:
 * <ol>
 * <li>chapter varname: the dynamic chapter whose iterations are processed
 * <li>scope values: a json array (or collection) of all scopes that are
 * considered
 * <li>default scope value: a json object (or map) used for every scope that no
 * item matched
 * <li>json object key/name - a string: used as the field name in the resulting
 * json objects
 * <li>value object - dynamic: the value placed in the resulting json object as
 * field value
 * </ol>
 * Notes: the key/value arguments can be repeated as many times as needed.
 *
 * For each chapter iteration an item is built. The item is copied once for
 * each of its scopes that is contained in the given scope values; each copy
 * carries that single scope. For every given scope that no item matched, an
 * object is created from the default scope value together with the scope.
 */
public class ScopedDynamicObjectListFunction extends AbstractContextSensitiveVarargFunction {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory
            .get(ScopedDynamicObjectListFunction.class);

    private final DependencyInjection di;

    public ScopedDynamicObjectListFunction(DependencyInjection dependencyInjection) {
        this.di = dependencyInjection;
    }

    @Override
    protected void runWithVarargs(Stack<Object> argumentsStack, Stack<Object> jepStack) {

        if (!isValidStackSize(argumentsStack)) {
            jepStack.clear();
            return;
        }

        // The survey holds the dynamic chapter results read below, so nothing can be built without
        // it.
        final Survey survey = di.model().survey();
        if (survey == null) {
            log.error("Survey context n/a!");
            jepStack.clear();
            return;
        }

        final String chapterVarName = argumentsStack.pop().toString();
        final IBChapter chapter = di.bl().chapterBL().getChapterByVarname(chapterVarName);
        if (chapter == null || !chapter.isDynamicChapter()) {
            jepStack.clear();
            return;
        }
        final Object scopesJson = argumentsStack.pop();
        final Object defaultScopeValueJson = argumentsStack.pop();
        IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
        final Set<String> allScopes;
        if (scopesJson instanceof Collection) {
            // Copying into a set collapses duplicate scopes, so each scope yields at most one
            // default object.
            allScopes = new HashSet((Collection) scopesJson);
        } else if (scopesJson instanceof String) {
            allScopes = env.fromJson((String) scopesJson, Set.class);
        } else {
            log.error("Expecting a valid JSON representation: either as String or Collection of Strings");
            jepStack.clear();
            return;
        }

        final Map<String, Object> defaultScopeValue;
        if (defaultScopeValueJson instanceof Map) {
            defaultScopeValue = (Map) defaultScopeValueJson;
        } else if (defaultScopeValueJson instanceof String) {
            defaultScopeValue = env.fromJson((String) defaultScopeValueJson, Map.class);
        } else {
            log.error("Expecting a valid JSON representation: either as String or Map<String, Object>");
            jepStack.clear();
            return;
        }

        DynamicChapterResults results = survey.getResult().getDynamicChapterResults()
                .get(chapter.getChapterId());
        // The iterations are sorted, so matched items come out in iteration order.
        SortedSet<DynamicChapterIteration> iterations = results.getSortedDynamicChapterIterations();
        // Everything left on the stack after the three fixed arguments is read as key/value pairs.
        Map<String, String> jsonKeysAndValues = DynamicObjectListUtils.collectKeyValues(argumentsStack);

        ScopedItems scopedItems = new ScopedItems(allScopes);

        for (DynamicChapterIteration iteration : iterations) {
            Map<String, Object> item = DynamicObjectListUtils.processIteration(di, survey, chapter, iteration,
                    jsonKeysAndValues);
            // An iteration that yields no item adds no copies and matches no scope.
            if (item != null) {
                scopedItems.splitByScope(item);
            }
        }

        // Must run after all iterations, because only then is it known which scopes no item
        // matched.
        scopedItems.processMissingScopes(defaultScopeValue);

        // Matched copies come first; default objects for unmatched scopes follow in set order,
        // which is not fixed.
        final Object[] array = scopedItems.getItems().toArray();
        jepStack.push(array);
    }

    private boolean isValidStackSize(Stack<Object> stack) {
        if (stack == null || stack.isEmpty()) {
            log.error("Stack is n/a or empty!");
            return false;
        }
        int size = stack.size();
        // Three fixed arguments plus at least one key/value pair give the minimum of 5, and pairs
        // keep the total odd. For example 7 is 3 fixed plus 2 pairs, while 6 is rejected.
        if (size < 5 || size % 2 == 0) {
            log.error(String.format("Stack has an invalid [%d] number of items", size));
            return false;
        } else {
            return true;
        }
    }
}
