package de.dalvorio.mQuest.base.businesslogic.model.impl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * A raw Hashtable from language code to text. Hashtable rejects null keys and values with a
 * NullPointerException.
 */
public class I18nContainer extends Hashtable {
	

	// ***************************************************
	// Fields
	// ***************************************************

	private static final long serialVersionUID = 1L;
	
	
	
	// ***************************************************
	// Methods
	// ***************************************************

	
	/**
	 * 
	 * @param  languageCode The language ("de", "en", ...)
	 * @return the internationalisation text for a given language.
	 */
	public String getTextForLanguage( String languageCode ) {
		// Returns null when no text exists for the language. A non-String value stored through the
		// raw put would fail the cast here.
		return (String) this.get( languageCode );
	}
	
	
	/**
	 * 
	 * @param languageCode The language code ("de", "en", ..)
	 * @param text The internationalized text.
	 */
	public void addI18nText( String languageCode, String text ) {
		this.put( languageCode, text );
	}
	

	/**
	 * The normal localization: searches the best translation for a given language.<br />
	 * Fallback is English, default is the text of the first key found.
	 * @param texts a Map which contains the string for each language.
	 * @param language The language-key (language code) on which the text should be based.
	 * @return the found text, or "" if no texts are given.
	 */
	public static String get(Map<String, String> texts, String language) {
		String text = "";
		if ( texts == null || texts.isEmpty() ) {
			return text;
		}
		text = texts.get(language);
		if (text != null) {
			return text;
		}
		text = texts.get("en");
		if (text != null) {
			return text;
		}
		// The last fallback takes the first key in the map's iteration order, which for a HashMap
		// is not insertion order. For example, with "de" and "fr" present and "it" requested,
		// either text may come back.
		return texts.get(new ArrayList<String>(texts.keySet()).get(0));
	}
	

}
