package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.questCore.MQuestUIManager;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Helper-class to get user-friendly strings for locales 
 */
public class I18NHelper {

	/**
	 * Converts a isoLanguage-string like de_DE in a language-string in the applications default language e.g.
	 * 'Deutsch (DE)' for german, local=de,country=DE
	 * @param lang
	 * @return
	 */
	public static String getBeautifiedLangString(String lang) {
		// The language name is rendered in the application locale, and the country is appended
		// only when present. For example, "de_AT" gives the language name followed by " (AT)".
		Locale locale = getLocale(lang);
		StringBuffer beautifiedLang = new StringBuffer(locale.getDisplayLanguage(MQuestUIManager.getApplicationLocate()));
		if(!(locale.getCountry().equals("")))
			beautifiedLang.append(" ("+locale.getCountry() + ")");
		return beautifiedLang.toString();
	}
	/**
	 * Creates a locale from a locale-string like de_AT or de
	 * @param locale
	 * @return
	 */
	private static Locale getLocale(String locale) {
		String lang = "";
		String country = "";
		// The split happens at the first '_' only. "de" yields an empty country, and everything
		// after the first '_' stays in the country part.
		int separatorIndex = locale.indexOf('_');
		if(separatorIndex<0)
			lang = locale;
		else {
			lang = locale.substring(0,locale.indexOf('_'));
			country = locale.substring(separatorIndex+1);
		}
		return new Locale(lang, country);
	}

	/**
	 * reads some other languages (e.g. icelandic etc.) from the
	 * entry "addtionalLanguages" of the additional_languages bundle
	 * @return the ';'-separated language-definitions as Vector
	 */
	private static Vector getLanguagesFromBundle(){
		 	
			ICXResourceBundleEnum bundle = CXResourceBundleEnumCore.additional_languages; 
			String addLang = bundle.getString("addtionalLanguages");
			Vector languagesVector = StringUtil.string2Vector(addLang,';');
			return languagesVector;
	}
	/**
	 * adds the additional languages to the given map
	 * @param languages the collection to add the languages
	 */
	public static void addOtherLanguages(HashMap<String,String> languages) {
		if(languages == null) return;
		Vector languagesVector = getLanguagesFromBundle();
		if(languagesVector != null) {
			for (int i=0; i<languagesVector.size(); i++) {
				// Keys are display strings and values are the raw locale strings. Two entries with
				// the same display string keep only the later one.
				languages.put(getBeautifiedLangString((String)languagesVector.elementAt(i)),(String)languagesVector.elementAt(i));
			}
		}
	}
}
