package de.dalvorio.mQuest.questEditor;

/**
 * Implemented by panels that each deal with one language.
 */
public interface ILanguagePanel
{
  /**
   * gets the language, that panel deals with
   * 
   * @return current language
   */
  public String getLanguage();
}
