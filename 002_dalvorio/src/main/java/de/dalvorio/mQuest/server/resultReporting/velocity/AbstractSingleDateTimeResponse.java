package de.dalvorio.mQuest.server.resultReporting.velocity;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;

/**
 * Base class for transforming a date value into something understandable by
 * velocity template engine
 * <p/>
 */
public abstract class AbstractSingleDateTimeResponse extends SingleResponse {

    private static final String FORMAT_FUNCTION = "format";
    protected Date date;

    /**
     * Creates the date response.
     *
     * @param questionWrapper Question
     * @param date            Result date value
     * @param templateOptions Some functions of templates depend on context
     */
    public AbstractSingleDateTimeResponse(QuestionWrapper questionWrapper, Date date, TemplateOptions templateOptions) {
        // The superclass gets no answer code, so it finds no answer texts; the value lives only in
        // date.
        super(questionWrapper, null, templateOptions);
        this.date = date;
    }

    /**
     * This get method is called by the $response.MyQuestionVarname.xxx access in the custom reports (built with
     * velocity template).
     * $response.MyQuestionVarname.format(pattern) formats the value with the given pattern in the default questionnaire
     * language. Any other key is used as language; if it is empty or invalid, the default questionnaire language is
     * used as fallback.
     *
     * @param lang "format" or a language
     * @return instance of class which can be interpreted by velocity
     */
    @Override
    public Object get(String lang) {
        Object ostart = this;
        // "format" is matched in any letter case; every other key, null included, is taken as a
        // language. The returned getter lets a template write $response.X.format(pattern).
        if (lang != null && FORMAT_FUNCTION.equals(lang.toLowerCase())) {
            SimpleGet<String> formatGet = new SimpleGet<String>() {
                @Override
                public String get(String val) {
                    return getFormat(val);
                }
            };
            ostart = formatGet;
        } else {
            // A null or unparsable language falls back to the default questionnaire language
            // inside getLocale.
            Locale locale = getLocale(lang);
            LocalizedDateFormat locFormat = new LocalizedDateFormat(locale);
            ostart = locFormat;
        }
        return ostart;
    }

    private String getFormat(String pattern) {
        Locale locale = getLocale(templateOptions.getDefaultOrFallbackLanguage());
        return getFormat(pattern, locale);
    }

    private String getFormat(String pattern, Locale locale) {
        // A new format is built per call. A bad pattern makes the constructor throw
        // IllegalArgumentException, which is not caught here.
        SimpleDateFormat simpleCraso = new SimpleDateFormat(pattern, locale);
        return getFormatted(simpleCraso);
    }

    @Override
    public String toString() {
        return getFormatted(getDateFormat());
    }

    private String getFormatted(DateFormat dateFormat) {
        String resString = null;
        // A null date yields null, and escapeText passes null through unchanged.
        if (date != null) {
            resString = dateFormat.format(date);
        }
        return templateOptions.escapeText(resString);
    }

    private Locale getLocale(String lang) {
        Locale locale = null;
        try {
            if (lang != null) {
                // "de_DE" parses, while "de-DE" makes LocaleUtils throw IllegalArgumentException
                // and lands in the fallback below.
                locale = LocaleUtils.toLocale(lang);
            } else {
                locale = LocaleUtils.toLocale(templateOptions.getDefaultOrFallbackLanguage());
            }
        } catch (IllegalArgumentException e) {
            // The fallback call is outside the try, so an unparsable default language throws from
            // here.
            locale = LocaleUtils.toLocale(templateOptions.getDefaultOrFallbackLanguage());
        }
        return locale;
    }

    @Override
    public Object getCode() {
        return null; // no code available
    }

    /**
     * @return The data time format.
     */
    protected abstract DateFormat getDateFormat();

    /**
     * @param locale The language.
     * @return The data time format.
     */
    protected abstract DateFormat getDateFormat(Locale locale);

    /**
     * Non-static so it can reach getDateFormat and getFormatted of the enclosing response. A
     * template reaches it as $response.X.de and can chain .format(pattern).
     */
    public class LocalizedDateFormat {

        private Locale locale;

        public LocalizedDateFormat(Locale locale) {
            this.locale = locale;
        }

        public Object get(String key) {
            Object obj = null;
            if (key != null && FORMAT_FUNCTION.equals(key.toLowerCase())) {
                SimpleGet<String> formatGet = new SimpleGet<String>() {
                    @Override
                    public String get(String val) {
                        return getFormat(val, locale);
                    }
                };

                obj = formatGet;
            } else {
                // Any key other than "format" yields this locale's default formatting of the date.
                obj = String.valueOf(this);
            }
            return obj;
        }

        @Override
        public String toString() {
            DateFormat dateFormat = getDateFormat(locale);
            return getFormatted(dateFormat);
        }

    }
}
