package de.dalvorio.mQuest.qe.questCore.gui;

/**
 * This interface allows the callback of the wizard-dialog over the panels
 * so that panels may change the state of the buttons
 * 
 */
public interface IButtonStateCallback {

  /** Sets the state of the buttons in a WizardDialog to enabled/disabled
   * @param back set to true to enable the "<< Back"-Button
   * @param next set to true to enable the "Next >>"-Button
   * @param finish set to true to enable the "Finish"-Button
   * @param cancel set to true to enable the "Cancel"-Button
   */
  public abstract void setButtonState(boolean back, boolean next, boolean finish, boolean cancel);

  /** Sets the labels of the buttons. If the parameter for a button is <code>null</code> the original value of the label remains unchanged.
   *  To reset the original label set this param to the empty String and make sure
   *  the caller has the original value saved!
   * @param back sets new text for back button
   * @param next sets new text for next button
   * @param finish sets new text for finish button
   * @param cancel sets new text for cancel button
   */
  public abstract void setButtonLabel(String back, String next, String finish, String cancel);

  /** Sets the size of all buttons to the given values
   * @param width
   * @param height
   * @param gap
   */
  public abstract void setButtonSize(int width, int height, int gap);

}
