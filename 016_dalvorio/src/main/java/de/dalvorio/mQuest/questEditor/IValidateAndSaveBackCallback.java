package de.dalvorio.mQuest.questEditor;

/**
 * Callback interface to validate and save back the currently modified value 
 * before the concerned part of the GUI is left.
 */
public interface IValidateAndSaveBackCallback
{
  /**
   * Validates the currently selected value and saves it back.
   * 
   * @return true if the validation is semantically correct, false otherwise 
   */
  public boolean validateAndSaveBack();
}
