/*
 * Time-only date/time response that formats its value as a medium-length time, in the locale
 * derived from the template's default or fallback language.
 */
package de.dalvorio.mQuest.server.resultReporting.velocity;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;

public class SingleTimeResponse extends AbstractSingleDateTimeResponse {

	public SingleTimeResponse(QuestionWrapper question, Date date, TemplateOptions templateOptions) {
		super(question, date, templateOptions);
	}

	/**
	 * Converts a language string such as "de" or "en_US" into a Locale via LocaleUtils, then
	 * delegates to the locale overload.
	 */
	@Override
	protected DateFormat getDateFormat() {
		String lang = templateOptions.getDefaultOrFallbackLanguage();
		Locale locale = LocaleUtils.toLocale(lang);
		return getDateFormat(locale);
	}

	@Override
	protected DateFormat getDateFormat(Locale locale) {
		return DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
	}
}
