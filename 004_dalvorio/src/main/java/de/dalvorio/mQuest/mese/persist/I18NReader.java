/*
 * Chooses one language from a fixed list and reads localized texts from a binary stream in which
 * each text is stored once per language, in list order. The first getI18Reader(String[]) call
 * creates the one shared instance; the no-argument getI18Reader only returns it and throws until
 * then. getText returns null until setCurrentLanguage has picked a listed language.
 */
package de.dalvorio.mQuest.mese.persist;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.util.NoSuchElementException;

public class I18NReader {

	private String[] languages;
	private String currentLanguage;
	private int currentLanguagePos;

	private I18NReader(String[] languages) {
		currentLanguage = null;
		currentLanguagePos = -1;
		this.languages = null;
		if (languages == null || languages.length < 1) {
			throw new IllegalArgumentException("languages cannot be empty");
		}
		this.languages = languages;
	}

	private static I18NReader singleton = null;

	/**
	 * Replacing the list keeps the current language if it is still listed, at its new index:
	 * current "de" at 0 with new list {"en","de"} gives index 1, while a list without "de" clears
	 * it to null and -1.
	 */
	public static I18NReader getI18Reader(String[] languages) {
		if (singleton == null) {
			singleton = new I18NReader(languages);
		} else {
			if (languages == null || languages.length < 1) {
				throw new IllegalArgumentException("languages cannot be empty");
			}
			singleton.languages = languages;
			singleton.currentLanguagePos = -1;
			for (int i = 0; i < languages.length; i++) {
				if (singleton.currentLanguage != null && singleton.currentLanguage.equals(languages[i])) {
					singleton.currentLanguagePos = i;
					break;
				}
			}
			if (singleton.currentLanguagePos == -1) {
				singleton.currentLanguage = null;
			}
		}
		return singleton;
	}

	public static I18NReader getI18Reader() {
		if (singleton == null) {
			throw new IllegalStateException("Not initialized yet");
		}
		return singleton;
	}

	public String[] getLanguages() {
		return languages;
	}

	public int getLanguageCount() {
		int result = 0;
		if (languages != null) {
			result = languages.length;
		}
		return result;
	}

	public String getCurrentLanguage() {
		return currentLanguage;
	}

	/**
	 * A null or empty name clears the selection before throwing, but an unknown non-empty name
	 * throws and leaves the earlier selection in place.
	 */
	public void setCurrentLanguage(String language) {
		boolean languageFound = false;
		if (language == null || language.length() < 1) {
			currentLanguage = null;
			currentLanguagePos = -1;
			throw new NoSuchElementException("language not found");
		}
		for (int i = 0; i < languages.length; i++) {
			if (language.equals(languages[i])) {
				currentLanguage = language;
				currentLanguagePos = i;
				languageFound = true;
				break;
			}
		}
		if (languageFound == false) {
			throw new NoSuchElementException("language not found");
		}
	}

	public String getText(DataInput in) throws IOException {
		String i18nText = null;
		int i = 0;
		int skipBytes = 0;
		if (in == null) {
			throw new IllegalArgumentException("in stream cannot be null");
		}
		// Every language's entry is consumed so the stream ends after the whole group; entries use
		// the readUTF layout, a two-byte unsigned length then the bytes, so unselected ones are
		// skipped by that length, and with position -1 all are skipped and null comes back.
		try {
			for (i = 0; i < getLanguageCount(); i++) {
				if (i == currentLanguagePos) {
					i18nText = in.readUTF();
				} else {
					skipBytes = in.readUnsignedShort();
					in.skipBytes(skipBytes);
				}
			}
		} catch (EOFException ex) {
			throw new IllegalStateException("corrupt stream content");
		}
		return i18nText;
	}

}
