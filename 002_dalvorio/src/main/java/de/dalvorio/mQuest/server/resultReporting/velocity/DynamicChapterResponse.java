package de.dalvorio.mQuest.server.resultReporting.velocity;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.server.resultReporting.SingleResultRowDataProvider;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents a single questioning result, in context of the questions in the given {@link de.dalvorio.mQuest.jaxb.questioning.Chapter}.
 */
public class DynamicChapterResponse {

    private String chapterVar;
    private int iterationIndex;

    private SingleResultRowDataProvider singleResultRowDataProvider;
    private TemplateOptions templateOptions;

    private Map<String, Object> singleResponsesCache = new HashMap<String, Object>();
    /**
     * Keeps the order in which questions were asked and drops repeated varnames.
     */
    private Set<String> sequence = new LinkedHashSet<String>();


    /**
     * @param singleResultRowDataProvider The dto of a result
     * @param chapterVar                  The dynamic chapter to replace
     * @param iterationIndex              The index of the chapter iteration
     * @param sequence                    The iteration sequence
     * @param templateOptions             Special settings for the given report
     */
    public DynamicChapterResponse(SingleResultRowDataProvider singleResultRowDataProvider, String chapterVar, int iterationIndex, int[] sequence, TemplateOptions templateOptions) {
        this.singleResultRowDataProvider = singleResultRowDataProvider;
        this.chapterVar = chapterVar;
        this.iterationIndex = iterationIndex;
        this.templateOptions = templateOptions;
        initSequence(sequence);
    }

    private void initSequence(int[] sequenceIds) {
        // A null array throws here. Ids without a question or varname are skipped.
        for (int id : sequenceIds) {
            Question question = singleResultRowDataProvider.getQuestioningWrapper().getQuestion(id);
            if (question != null && question.getVarname() != null) {
                this.sequence.add(question.getVarname());
            }
        }
    }

    /**
     * Create the template result.
     *
     * @param var The questions varname of one iteration. Should not be null.
     * @return A value object, which contain the formated result.
     */
    @SuppressWarnings("unused") //used in the template
    public Object get(String var) {
        Object singleResponse = null;
        // This reserved key returns the iteration's varname order, so a question named "sequence_"
        // cannot be reached through get.
        if ("sequence_".equals(var)) {
            singleResponse = sequence;
        } else {
            if (singleResponsesCache.containsKey(var)) {
                singleResponse = singleResponsesCache.get(var);
            } else {
                QuestionWrapper questionWrapper = singleResultRowDataProvider.getQuestioningWrapper().getQuestionWrapperByVarName(this.chapterVar, var);
                if (questionWrapper == null) {
                    // Unknown varnames are not cached, so each access repeats the lookup.
                    return null;
                }
                // Answer codes are read for this iteration only.
                List<String> selectedAnswerCodes = singleResultRowDataProvider.getResponseValueCodes4Var(questionWrapper, this.iterationIndex);
                singleResponse = SingleResponseFactory.createSingleResponse(questionWrapper, selectedAnswerCodes, templateOptions);
                singleResponsesCache.put(var, singleResponse);
            }
        }

        return singleResponse;
    }

    @Override
    public String toString() {
        return String.format("DynamicChapterResponse [chapterVar=%s, iterationIndex=%s]", chapterVar, iterationIndex);
    }

}
