/*
 * Caches the diary resource bundle together with the language it was loaded for. It reloads the
 * bundle whenever the application language from the properties DAO differs from that stored
 * language.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceBundleManager {

	private static final String MQUEST_DIARY_BUNDLE_NAME = "mQuestDiary";

	/**
	 * Static tables shared by all callers, keyed by bundle name.
	 */
	private static Hashtable bundles = new Hashtable();
	private static Hashtable bundleLanguage = new Hashtable();

	public static ResourceBundle getMQuestDiaryBundle() {
		String currentLang = AbstractQuestioningBaseFactory.getInstance()
				.getMQuestPropertiesDAO().getApplicationLanguage();
		ResourceBundle bundle = (ResourceBundle) bundles
				.get(MQUEST_DIARY_BUNDLE_NAME);
		if (bundle == null
				|| !currentLang.equals(bundleLanguage
						.get(MQUEST_DIARY_BUNDLE_NAME))) {
			// The language code serves as both language and country, so "de" gives the locale
			// de_DE.
			bundle = ResourceBundle.getBundle(MQUEST_DIARY_BUNDLE_NAME, new Locale(currentLang,
					currentLang));
			bundles.put(MQUEST_DIARY_BUNDLE_NAME, bundle);
			bundleLanguage.put(MQUEST_DIARY_BUNDLE_NAME, currentLang);
		}
		return bundle;
	}

}
