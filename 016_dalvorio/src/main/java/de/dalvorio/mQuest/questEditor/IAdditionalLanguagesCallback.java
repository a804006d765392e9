/*
 * Callback for reading and replacing a list of additional language strings.
 */
package de.dalvorio.mQuest.questEditor;

import java.util.List;

public interface IAdditionalLanguagesCallback
{
  public void setAdditionalLanguages( List<String> actualAddLang);
  public List<String> getAdditionalLanguages();
}
