/*
 * Chooses the app's interface language from the survey language. adaptAppLanguage acts only when
 * the adapt flag is on: it reads the supported codes through getAvailableAppLanguages, parses the
 * survey tag with Locale.build, then stores the chosen code and applies it to I18NTexts.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

import java.util.Arrays;
import java.util.List;

public class SurveyLanguage {

	public static class Locale {

		public String language;
		public String country;

		public static Locale build(String languageTag) {
			// Underscore tags such as "de_AT" become "de-AT" before parsing; the environment
			// adaptor does the parsing itself.
			languageTag = languageTag.replace("_", "-");
			Locale locale = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().parseLanguage(languageTag);
			return locale;
		}
	}

	public static String[] getAvailableAppLanguages(IMQuestPropertiesDAO propertiesDao) {
		String appLanguagesString = propertiesDao.getUTF(MQuestConfigurationKeys.SUPPORTED_APP_LANGUAGES, true, true);
		if (appLanguagesString == null || appLanguagesString.length() == 0) {
			// no configured list: fall back to the built-in app languages
			appLanguagesString = "en de es fr";
		}
		// The value is a space-separated list of codes, so "en de" yields two entries.
		return StringUtil.splitString(appLanguagesString, " ");
	}

	public static void adaptAppLanguage(IMQuestPropertiesDAO propertiesDao, String surveyLanguage) {
		Boolean adaptLanguages = propertiesDao.getBoolean(MQuestConfigurationKeys.ADAPT_APP_LANG_TO_QNING_LANG, false, false);
		// A missing flag counts as false, so nothing changes unless the flag is explicitly
		// enabled.
		if (adaptLanguages == null || !adaptLanguages.booleanValue()) {
			return;
		}
		List<String> appLanguages = Arrays.asList(getAvailableAppLanguages(propertiesDao));
		Locale surveyLanguageLocale = Locale.build(surveyLanguage);
		if (surveyLanguageLocale == null) {
			// An unparseable tag leaves the stored app language untouched.
			return;
		}
		// use the survey language if the app supports it, otherwise English
		String newAppLanguage = appLanguages.contains(surveyLanguageLocale.language) ? surveyLanguageLocale.language : "en";
		propertiesDao.setUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, newAppLanguage, true);
		I18NTexts.setSystemLanguage(newAppLanguage);
	}
}
