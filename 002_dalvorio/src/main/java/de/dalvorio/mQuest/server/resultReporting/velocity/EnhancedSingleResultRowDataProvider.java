/*
 * Builds the Velocity context for one questioning result around a SingleResultRowDataProvider.
 * Construction stores fixed entries: the raw provider, an HTML encoder, the "result" and "chapter"
 * lookups, the set of question names and, when present, the task. Templates go through the
 * SimpleGet lookups. "result" resolves a metadata field, the response sequence or a question
 * outside dynamic chapters. "chapter" resolves a dynamic chapter to one DynamicChapterResponse per
 * iteration. Responses are created on first access and cached by name, so repeated lookups return
 * the same object. The provider itself is passed as TemplateOptions to every response, which
 * supplies escaping, images and the default language.
 */
package de.dalvorio.mQuest.server.resultReporting.velocity;

import de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.ResultMetaDataEntity;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.server.media.IImageUtilBean;
import de.dalvorio.mQuest.server.resultReporting.SingleResultRowDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides the data of a single result to velocity templates.
 */
public class EnhancedSingleResultRowDataProvider extends AbstractTemplatingDataProvider {

    /**
     * The same literal is checked by DynamicChapterResponse, so "sequence_" reaches the ordered
     * varnames both at the root level and inside a chapter iteration.
     */
    public static final String SEQUENCE_KEY = "sequence_";
    private static final String VELOCITY_DATA_KEY = "data";
    private static final long serialVersionUID = -1917904135207669168L;

    /**
     * Shared with every DynamicChapterResponse created by this provider.
     */
    private SingleResultRowDataProvider singleResultRowDataProvider;


    /**
     * Only found questions are cached; an unknown varname is looked up again on each access.
     */
    private Map<String, Object> rootResponsesCache = new HashMap<String, Object>();
    /**
     * Also caches a null list for chapters with no iterations, which is why lookups use
     * containsKey.
     */
    private Map<String, List<DynamicChapterResponse>> dynResponsesCache = new HashMap<String, List<DynamicChapterResponse>>();
    /**
     * Insertion order follows the response sequence, and a question id that repeats keeps only its
     * first position.
     */
    private Set<String> sequence = new LinkedHashSet<String>();
    private Set<String> questions = new LinkedHashSet<String>();


    /**
     * Init all need data.
     *
     * @param valueDataSource Values of question.
     * @param resultMetaDataEntity Metadata for question
     * @param questionnaireEntityWrapper Questions dto
     * @param singleResultIdx The index of the single result
     */
    public EnhancedSingleResultRowDataProvider(IQuestionnaireResultMultipleTableDataSource valueDataSource,
            ResultMetaDataEntity resultMetaDataEntity, QuestionnaireEntityWrapper questionnaireEntityWrapper,
            IImageUtilBean imageUtil, int singleResultIdx) {
        super(imageUtil);
        this.singleResultRowDataProvider = new SingleResultRowDataProvider(valueDataSource, questionnaireEntityWrapper, singleResultIdx);
        // The instance field initializers, including the SimpleGet lookups and the caches, run
        // before this body, so init can already store them.
        init(resultMetaDataEntity);
    }

    /**
     * Init all need data.
     *
     * @param valueDataSource            Values of question.
     * @param resultMetaDataEntity       Metadata for question
     * @param questionnaireEntityWrapper Questions dto
     * @param questioningWrapper         The questioning to use
     * @param singleResultIdx            The index of the single result
     */
    public EnhancedSingleResultRowDataProvider(IQuestionnaireResultMultipleTableDataSource valueDataSource,
                                               ResultMetaDataEntity resultMetaDataEntity, QuestionnaireEntityWrapper questionnaireEntityWrapper,
                                               QuestioningWrapper questioningWrapper,
                                               IImageUtilBean imageUtil, int singleResultIdx) {
        super(imageUtil);
        // Same as the other constructor, but uses the given questioning instead of letting the
        // provider choose one.
        this.singleResultRowDataProvider =
                new SingleResultRowDataProvider(valueDataSource, questionnaireEntityWrapper, questioningWrapper, singleResultIdx);
        init(resultMetaDataEntity);
    }

    /**
     * Fills the set with the fully qualified varnames of all questions.
     * For questions in a dynamic chapter the chapter varname is prepended.
     */
    private void initQuestions() {

        List<QuestionWrapper> qWrappers = singleResultRowDataProvider.getQuestioningWrapper().getQuestWrappers();

        // Questions without a varname are skipped, and their chapter prefix is discarded.
        for (QuestionWrapper q : qWrappers) {
            StringBuilder s = new StringBuilder();
            Chapter dynParent = q.getParentChapterThatIsDynamic();
            if (dynParent != null) {
                // For example, question "age" in dynamic chapter "family" becomes "family.age".
                s.append(dynParent.getVarname());
                s.append(".");
            }
            if (q.getVarname() != null) {
                s.append(q.getVarname());
                this.questions.add(s.toString());
            }

        }

    }

    private void init(ResultMetaDataEntity resultMetaDataEntity) {
        initQuestions();
        // These keys are not option keys, so put stores them as ordinary map entries.
        put(VELOCITY_DATA_KEY, singleResultRowDataProvider);
        put("toHTML", toHTML);
        put("result", root);
        put("chapter", dyn);
        put("questions", questions);
        // Without a task entity, no "task" key exists in the context.
        if (resultMetaDataEntity.getTaskEntity() != null) {
            put("task", new TaskResponse(resultMetaDataEntity.getTaskEntity(), this));
        }

        // The set is already referenced by the "result" lookup, so filling it after the puts is
        // still visible to templates.
        initSequence(resultMetaDataEntity);
    }

    private void initSequence(ResultMetaDataEntity resultMetaDataEntity) {
        // Ids that the questioning does not know, or that belong to questions without a varname,
        // are skipped.
        for (int id : resultMetaDataEntity.getResponseSequence()) {
            Question question = singleResultRowDataProvider.getQuestioningWrapper().getQuestion(id);
            if (question != null && question.getVarname() != null) {
                this.sequence.add(question.getVarname());
            }
        }

    }

    private SimpleGet<String> toHTML = new SimpleGet<String>() {
        @Override
        public String get(String val) {
            return singleResultRowDataProvider.encodeStringToHTML(val);
        }
    };

    /**
     * The seven metadata names are checked before question varnames, so a question named "Begin"
     * cannot be reached through this lookup.
     */
    private SimpleGet<Object> root = new SimpleGet<Object>() {
        @Override
        public Object get(String val) {
            switch (val) {
                case "Version":
                case "Interviewer":
                case "Begin":
                case "End":
                case "Duration":
                case "Handover":
                case "Canceled":
                    return getMetaData(val);
                case SEQUENCE_KEY:
                    // Returns the live set, not a copy.
                    return EnhancedSingleResultRowDataProvider.this.sequence;
                default:
                    return getRootResponse(val);
            }

        }
    };

    private SimpleGet<Object> dyn = new SimpleGet<Object>() {
        @Override
        public Object get(String val) {
            return getDynResponse(val);
        }
    };


    /**
     * Encode all html sensible characters in the given text.
     *
     * @param text The text to encode.
     * @return The given text, but save to parse in html
     */
    public String toHTML(String text) {
        return singleResultRowDataProvider.encodeStringToHTML(text);
    }

    private Object getMetaData(String val) {
        IQuestionnaireResultMultipleTableDataSource valueDataSource = singleResultRowDataProvider.getDataSource();
        int col = valueDataSource.getResultTableHeader().getColumnIdx(val);
        // The metadata column is found by header name and always read from row 0.
        ResultVariant resultVariant = valueDataSource.getValue(0, col);
        if (resultVariant != null) {
            switch (val) {
                case "Begin":
                case "End":
                case "Handover":
                    // Has no question, and passes this provider as TemplateOptions, so date
                    // formatting and escaping follow this context's language and flags.
                    return new SingleDateResponse(null, resultVariant.getDateValue(), EnhancedSingleResultRowDataProvider.this);
                case "Interviewer":
                    return resultVariant.getStringValue();
                case "Version":
                case "Duration":
                    return resultVariant.getIntValue();
                case "Canceled":
                    // Any nonzero value means canceled; for example, 2 gives true, while 0 or a
                    // missing value gives false.
                    return resultVariant.getIntValue() != null && resultVariant.getIntValue() != 0;
                default:
                    return resultVariant.getValue();
            }
        }
        return null;
    }

    private Object getRootResponse(String var) {
        Object response = null;
        if (rootResponsesCache.containsKey(var)) {
            response = rootResponsesCache.get(var);
        } else {
            // A null chapter varname is passed, so only names outside a chapter argument are
            // resolved here.
            QuestionWrapper questionWrapper = singleResultRowDataProvider.getQuestioningWrapper().getQuestionWrapperByVarName(null, var);
            if (questionWrapper == null) {
                return null;
            }
            List<String> selectedAnswerCodes = singleResultRowDataProvider.getResponseValueCodes4Var(questionWrapper);
            response = SingleResponseFactory.createSingleResponse(questionWrapper, selectedAnswerCodes, this);
            rootResponsesCache.put(var, response);
        }
        return response;
    }

    private List<DynamicChapterResponse> getDynResponse(String val) {
        List<DynamicChapterResponse> dynChapterResponses;
        if (dynResponsesCache.containsKey(val)) {
            dynChapterResponses = dynResponsesCache.get(val);
        } else {
            // The iteration count is read from row 0 of the data source.
            int iterationsCount = singleResultRowDataProvider.getDataSource().getIterationsCount(0, val);
            dynChapterResponses = null;
            if (iterationsCount > 0) {
                dynChapterResponses = new ArrayList<DynamicChapterResponse>(iterationsCount);
                // Each iteration gets its own index and its own row sequence; for example, 3
                // iterations yield entries for indexes 0, 1 and 2.
                for (int i = 0; i < iterationsCount; i++) {
                    int[] rowSequence = singleResultRowDataProvider.getDataSource().getRowSequence(0, val, i);
                    DynamicChapterResponse dynamicChapterResponse =
                            new DynamicChapterResponse(singleResultRowDataProvider, val, i, rowSequence, this);
                    dynChapterResponses.add(dynamicChapterResponse);
                }
            }
            // With zero iterations, null is cached and returned, so the template sees null and not
            // an empty list.
            dynResponsesCache.put(val, dynChapterResponses);
        }
        return dynChapterResponses;
    }

    @Override
    public String getDefaultOrFallbackLanguage() {
        // Reads the map entry named "lang", not the field set through put, and casts it, so any
        // stored value that is not a String throws ClassCastException.
        Object defaultLang = get("lang");
        if (defaultLang == null) {
            defaultLang = singleResultRowDataProvider.getQuestionnaireEntityWrapper().getQuestioningWrapper().getDefaultLanguage();
        }
        return (String) defaultLang;
    }


}
