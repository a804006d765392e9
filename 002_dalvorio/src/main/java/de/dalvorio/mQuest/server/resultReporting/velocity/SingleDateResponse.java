package de.dalvorio.mQuest.server.resultReporting.velocity;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;

/**
 * Used in the velocity context.
 * <p/>
 */
public class SingleDateResponse extends AbstractSingleDateTimeResponse {

    /**
     * Creates the date response.
     *
     * @param questionWrapper Question
     * @param date            Result date value
     * @param templateOptions Some functions of templates depend on context
     */
    public SingleDateResponse(QuestionWrapper questionWrapper, Date date, TemplateOptions templateOptions) {
        super(questionWrapper, date, templateOptions);
    }

    /**
     * @return The default locales date format.
     */
    @Override
    protected DateFormat getDateFormat() {
        String defaultOrFallbackLanguage = templateOptions.getDefaultOrFallbackLanguage();
        // Unlike getLocale in the base class, an unparsable default language throws
        // IllegalArgumentException here.
        Locale locale = LocaleUtils.toLocale(defaultOrFallbackLanguage);
        return getDateFormat(locale);
    }

    /**
     * @param locale The locales language.
     * @return Some default date format for the given locales language
     */
    @Override
    protected DateFormat getDateFormat(Locale locale) {
        // MEDIUM style gives the date only, without a time, in the locale's own order and month
        // names.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
    }

}
