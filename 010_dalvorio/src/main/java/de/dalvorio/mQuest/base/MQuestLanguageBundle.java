package de.dalvorio.mQuest.base;

import java.util.Hashtable;
import java.util.MissingResourceException;

import de.dalvorio.mQuest.adaptor.IMQuestResourceBundle;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;

/**
 * The texts of the application in each language, read from the language bundle
 * (MQuestLanguage_&lt;language&gt;.properties, or the bundle the configuration names in
 * custom_language_bundle). A key the bundle does not hold gives the key itself.
 */
public class MQuestLanguageBundle {

	public static final String DEFAULT_BUNDLE_NAME = "MQuestLanguage";

	private static MQuestLanguageBundle instance;

	private final Hashtable bundles = new Hashtable();

	public static synchronized MQuestLanguageBundle getInstance() {
		if (instance == null) {
			instance = new MQuestLanguageBundle();
		}
		return instance;
	}

	public String getI18NText(String key, String language) {
		String bundleName = MQuestConfiguration.customI18nBundle != null ? MQuestConfiguration.customI18nBundle
				: DEFAULT_BUNDLE_NAME;
		String bundleKey = bundleName + "_" + language;
		try {
			IMQuestResourceBundle bundle = (IMQuestResourceBundle) bundles.get(bundleKey);
			if (bundle == null) {
				bundle = AbstractQuestioningBaseFactory.getInstance().getMQuestResourceBundle(bundleName, language);
				bundles.put(bundleKey, bundle);
			}
			String text = bundle.getString(key);
			return text != null ? text : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
