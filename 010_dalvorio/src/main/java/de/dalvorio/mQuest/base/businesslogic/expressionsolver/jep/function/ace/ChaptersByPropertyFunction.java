/*
 * Looks up chapters whose element properties contain a given value. It takes one "key=value"
 * string, splits it, and filters every questionnaire chapter with ChapterUtils.chaptersFilteredBy.
 * It pushes a list of id/name maps. A malformed argument pushes an empty list instead.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Function to fetch chapters by element property name and value
 */
public class ChaptersByPropertyFunction extends PostfixMathCommand {

    /**
     * The dependency injection
     */
    private final DependencyInjection di;

    /**
     * Constructor
     *
     * @param di Dependency Injection
     */
    public ChaptersByPropertyFunction(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Logging adaptor
     */
    private final static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory
            .get(ChaptersByPropertyFunction.class);

    /**
     * @return Number of parameters, i.e. 1
     */
    @Override
    public int getNumberOfParameters() {
        return 1;
    }

    /**
     * Runs this function
     */
    @Override
    public void run(Stack jepStack) throws ParseException {
        Object elementPropertyObject = jepStack.pop();
        if (!(elementPropertyObject instanceof String)) {
            log.error("Invalid element property argument, should be string, returning empty list");
            jepStack.push(new ArrayList<>());
            return;
        }

        String elementProperty = (String) elementPropertyObject;
        // The split must yield exactly two parts: "type=intro" works. "a=b=c" gives three parts
        // and "type=" gives one, because split drops trailing empty strings, so both are rejected.
        String[] keyValue = elementProperty.split("=");
        if (keyValue.length != 2) {
            log.error("Invalid element property argument, should be key=value string, returning empty list");
            jepStack.push(new ArrayList<>());
            return;
        }

        String key = keyValue[0];
        String value = keyValue[1];

        Survey survey = di.model().survey();
        IBQuestionnaire questionnaire = survey.getQuestionnaire();

        List<Map<String, Object>> chapters = ChapterUtils.chaptersFilteredBy(
                questionnaire, new ChapterUtils.ChapterPredicate() {
            @Override
            public boolean test(IBChapter chapter) {
                // The null default means chapters lacking the key never match, since
                // value.equals(null) is false.
                String actualValue = ElementPropertiesReader.getStringValue(
                        chapter.getElementProperties(), key, null);
                return value.equals(actualValue);
            }
        });
        // An empty result is still pushed as an empty list, so callers always receive a list.
        jepStack.push(chapters);
    }
}
