package de.dalvorio.mQuest.qe.questCore.gui;


import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
/**
 * This interface allows the creation of panels to interact with the
 * WizardDialog framework and is used with the Wizard only while user
 * input has to be checked for consistency.
 * 
 * The getResult() - method of a wizard panel implementing this interface
 * must return "Boolean.TRUE" if the user is allowed to continue and
 * a different result if the user is not allowed to continue.
 *
 * In most cases this different result will be a String, carrying an error message for the user.
 *
 */
public interface IValidatableWizardPanelInterface<T> extends WizardPanelInterface<T> {

  /** This method should validate the input (eg. from some form)
   * and return "nil" (for success) or an error message (for failure)
   * @return String (for failure) or "nil" (for success)
   */
  public String validateInputs();

}
