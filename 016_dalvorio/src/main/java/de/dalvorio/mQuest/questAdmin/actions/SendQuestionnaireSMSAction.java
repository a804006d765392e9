/*
 * Runs a wizard that picks a questionnaire at step 0 through selectOutOfFileListService, asks for
 * one phone number, and then finishes. doSwitchSteps maps each step code to its method.
 * doServiceAction skips any service call and moves straight to phone entry. selectPhoneNumber
 * stores the entered number in the shared Hashtable under "phonenumber", and sendSMS later reads
 * it there together with the selected questionnaire transfer object.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.questCore.gui.InputPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.Hashtable;

public class SendQuestionnaireSMSAction extends AbstractQuestionnaireSelectAndDoAction {

  private static final String PHONE_NUMBER = "phonenumber";
  protected final static int SELECT_PHONE = 11;
  protected final static int SEND_SMS = 12;

  /**
   * setDialogTitle
   * @param dialog
   */
  protected void setDialogTitle(WizardDialog dialog) {
    dialog.setTitle(CXResourceBundleEnumApp.QuestAdminI18N.getString("send_SMS"));
  }

  /**
   * getSteps
   * @return String[]
   */
  protected String[] getSteps() {
    return bundle.getBundle().getStringArrayWithException("send_SMS_steps", "\n");
  }

  /**
   * doSwitchSteps
   * @param dialog
   * @param data
   * @param nextStep
   * @return int
   */
  protected int doSwitchSteps(WizardDialog dialog, Hashtable data, int nextStep) {
    // Codes 0, 3, 4 and 5 use inherited methods, codes 11 and 12 use this class's methods, and any
    // other code becomes -1.
    switch (nextStep) {
      case 0: {
        nextStep = selectOutOfFileListService(dialog, data);
        break;
      }
      case SELECT_PHONE:  {
        nextStep = selectPhoneNumber(dialog, data);
        break;
      }
      case SEND_SMS  :  {
        nextStep = sendSMS(dialog, data);
        break;
      }
      case 3  :  {
        nextStep = commError(dialog, data);
        break;
      }
      case 4  :  {
        nextStep = serviceFailedError(dialog, data);
        break;
      }
      case 5  :  {
        nextStep = dtdError(dialog, data);
        break;
      }
      default:
      nextStep = -1;
    }
    return nextStep;
  }

  /**
   * doServiceAction
   * @param dialog
   * @param data
   * @return int
   */
  public int doServiceAction(WizardDialog dialog, Hashtable data) {
    // Returns the phone entry step directly, with no service call.
    return SELECT_PHONE;
  }

  /**
   * selectPhoneNumber
   * @param dialog
   * @param data
   * @return int
   */
  public int selectPhoneNumber(WizardDialog dialog, Hashtable data) {
    InputPanel numberInputPanel = new InputPanel();
    numberInputPanel.setLabel(CXResourceBundleEnumApp.QuestAdminI18N.getString("insert_number"));
    String number;
    // When the user comes back to this step, the number stored earlier is shown again; otherwise
    // the field starts empty.
    if(null != data.get(PHONE_NUMBER)) {
      number = (String) data.get(PHONE_NUMBER);
    }
    else {
      number = "";
    }
    numberInputPanel.setInputTextField(number);
    dialog.setUserPanel(numberInputPanel, numberInputPanel);
    dialog.setActualStep(2);
    dialog.setButtonState(true, false, true, true);
    dialog.show(); // show modal
    String result = (String) dialog.getResult();
    // Cancel ends the wizard. Back returns to step 0 without saving the typed number.
    if ((dialog.getPressedButton()) == 1) {
      return 1;
    }
    else if (dialog.getPressedButton() == WizardDialog.BACK) {
      return 0;
    }
    // check number
    if(null == result || result.trim().length() <= 0) {
      return SELECT_PHONE;
    }
    numberInputPanel.setInputTextField(result);
    data.put(PHONE_NUMBER, result);
    return SEND_SMS;
  }

  /**
   * Method sendSMS.
   * @param dialog
   * @param data
   * @return int
   */
  public int sendSMS(WizardDialog dialog, Hashtable data) {
    // Fails with a ClassCastException if "selectedQnnaireTo" holds something other than a
    // QuestionnaireTransferObject, and with a NullPointerException if it is missing.
    String number = (String) data.get(PHONE_NUMBER);
    ((QuestionnaireTransferObject) data.get("selectedQnnaireTo")).getName();
    // no SMS is sent here; the step just finishes
    return 2;
  }

}
