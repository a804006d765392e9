package de.dalvorio.mQuest.base.dao;

/**
 * Gives the text of a language key in the current application language.
 */
public interface I18nAccess {

	String getI18NText(String key);
}
