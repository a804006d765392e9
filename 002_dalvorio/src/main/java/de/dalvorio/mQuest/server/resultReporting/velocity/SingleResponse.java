package de.dalvorio.mQuest.server.resultReporting.velocity;

import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;

import java.util.List;

/**
 * This class is used in context of velocity template engine
 * <p/>
 */
public class SingleResponse implements VelocityResponse{
    /**
     * question entity
     */
    protected QuestionWrapper questionWrapper;

    /**
     * Value can be the result string in case of an IN_TEXT question or any other value reflecting the (generalized)
     * questionwrapper code
     */
    protected String answerCode;

    /**
     * Localized texts
     */
    protected List<I18Ntext> answerTexts;

    protected TemplateOptions templateOptions;


    /**
     * Creates the response.
     *
     * @param questionWrapper question entity
     * @param answerCode result value
     * @param templateOptions Some functions of templates depend on context
     */
    public SingleResponse(QuestionWrapper questionWrapper, String answerCode, TemplateOptions templateOptions) {
        this.questionWrapper = questionWrapper;
        this.templateOptions = templateOptions;
        this.answerCode = answerCode;
        this.answerTexts = null;
        // answerTexts stays null without a question, without a code, or when no answer has this
        // code. get then returns the raw code.
        if (questionWrapper != null && answerCode != null) {
            for (Answer answer : questionWrapper.getAllAnswers()) {
                if (answerCode.equals(answer.getCode())) {
                    this.answerTexts = answer.getI18Ntext();
                    // The first answer with a matching code wins.
                    break;
                }
            }
        }
    }

    /**
     * This get method is called by the $response.MyQuestionVarname.xxx access in the
     * custom reports (built with velocity template). The given value is a language short-code ('en' for
     * English, 'de' for German and so on). It returns the localized answer text, or the answer code if there is
     * no answer text.
     *
     * @param lang language short-code
     * @return the escaped answer text
     */
    @Override
    public Object get(String lang) {
        String resString = null;
        // An empty text list is treated like a missing one, so the code is shown instead.
        if (answerTexts != null && !answerTexts.isEmpty()) {
            resString = I18NXMLHelper.getStringOutofI18NText(answerTexts, lang);
        } else {
            resString = answerCode;
        }

        // The code is escaped as well; null stays null.
        return templateOptions.escapeText(resString);
    }

    /**
     * Returns the answer code.
     *
     * @return answer code as string
     */
    @Override
    public Object getCode() {
        return this.answerCode;
    }

    /**
     * @return The answer of an question
     */
    @Override
    public String toString() {
        String lang = templateOptions.getDefaultOrFallbackLanguage();
        // String.valueOf turns a null result into the text "null".
        String result = String.valueOf(get(lang));
        return result;
    }

}
