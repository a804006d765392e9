/*
 * Runs a wizard that sends invitation SMS for one selected entry to mobile numbers read from a CSV
 * file. handleWorkflow keeps calling step methods until one returns 1 (cancel), 2 (finish) or -1.
 * Codes 11 and 12 are this class's own steps, and 3 to 5 go to inherited error handlers. The steps
 * share one Hashtable. It holds the number string under "participants" and the installation flag
 * that putAdditionalData copies from the checkbox panel. sendSMS reads these together with the
 * selected entries stored under "PRONAMES" and "PROTEXTS", then reports the service's list of
 * unsent numbers.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.net.BaseConnectionManager;
import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MQuestFileFilter;
import de.dalvorio.mQuest.questCore.MQuestServiceManager;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.ChoicePanel;
import de.dalvorio.mQuest.questCore.gui.FileSelectPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;

public class SMSInviteAction extends AbstractProvidingSelectAndDoAction {

  private final static int GET_PARTICIPANTS = 11;
  private final static int SEND_SMS = 12;

  /**
   * Data key for the comma-separated number string; sendSMS reads the same key, so a number string
   * entered earlier pre-fills the file panel when the user returns to this step.
   */
  private final static String HANDY_NUMBERS = "participants";
  /**
   * Data key for the reply from the service, which lists the numbers it did not send; an empty
   * value means every number went out.
   */
  private final static String NOT_SENDED_MOBILE_PHONE_NUMBERS = "notSendedNumbers";
  private final static String INSTALLATION_NEEDED = "InstallationNeeded";

  protected final static String SMS_INVITE_SERVICE = "de.dalvorio.mQuest.services.SendInviteSMSService";



  public void doAction() {
    // Sets the inherited selection mode to 0 on every run, before the base class opens the wizard.
    hashcodesSelectionMode = 0;
    super.doAction();
  }

  protected String[] getSteps() {
    return bundle.getBundle().getStringArrayWithException("send_SMS_steps", "\n");
  }

  protected String getDialogTitle() {
    return bundle.getString("send_SMS");
  }

  /* (non-Javadoc)
   * @see de.dalvorio.mQuest.questAdmin.actions.AbstractProvidingSelectAndDoAction#handleWorkflow(int, de.dalvorio.mQuest.questCore.gui.WizardDialog, java.util.Hashtable)
   */
  public void handleWorkflow(int startStep, WizardDialog dialog, Hashtable data) {
    int nextStep = startStep;
    // The default branch maps any unknown code to -1, so the loop cannot spin on a step it doesn't
    // know.
    while(nextStep != 1 && nextStep != 2 && nextStep != -1) {
      switch(nextStep) {
        case 0:  {
          nextStep = selectEntry(dialog, data);
          break;
        }
        case GET_PARTICIPANTS  :  {
          nextStep = doServiceAction(dialog, data);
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
    }
  }

  /* (non-Javadoc)
   * @see de.dalvorio.mQuest.questAdmin.actions.AbstractProvidingSelectAndDoAction#doServiceAction(de.dalvorio.mQuest.questCore.gui.WizardDialog, java.util.Hashtable)
   */
  public int doServiceAction(WizardDialog dialog, Hashtable data) {
    // get handy numbers
    NumbersFileSelectPanel fileSelectPanel = new NumbersFileSelectPanel(bundle.getString("send_SMS_to"), 0, dialog);
    fileSelectPanel.setFileFilter(new MQuestFileFilter(MQuestFileFilter.MQuestFileFilterTypes.CSV));
    fileSelectPanel.setAcceptAllFileFilterUsed(false);
    if (null != data.get(HANDY_NUMBERS)) {
      fileSelectPanel.setDefault((String) data.get(HANDY_NUMBERS));
    }
    dialog.setUserPanel(fileSelectPanel, fileSelectPanel);
    dialog.setActualStep(2);
    dialog.setButtonState(true, false, true, true);
    dialog.setVisible(true);
    // The result is the text built by NumbersFileSelectPanel.getResultText, so it holds the file's
    // lines joined by commas, or is empty if the file could not be read.
    String numberString = ((String) dialog.getResult()).trim();
    if ((dialog.getPressedButton()) == 1) {
      return 1;
    }
    else if (dialog.getPressedButton() == WizardDialog.FINISH) {
      // Finish with no numbers shows this step again instead of sending anything.
      if (numberString.length() < 1) {
        return GET_PARTICIPANTS;
      }
    }
    else if (dialog.getPressedButton() == WizardDialog.BACK) {
      return 0;
    }
    // Reached on Finish with numbers, or on any button that is not Cancel, Finish or Back; Back
    // returns before this line, so it does not store the string.
    data.put(HANDY_NUMBERS, numberString);
    return SEND_SMS;
  }

  /**
   * Method sendSMS.
   * @param dialog
   * @param data
   * @return int
   */
  public int sendSMS(WizardDialog dialog, Hashtable data) {
    String numberString = (String) data.get(HANDY_NUMBERS);
    Vector hashcodes = (Vector) data.get("PRONAMES");
    Vector pronames = (Vector) data.get("PROTEXTS");
    Boolean dataValue = (Boolean) data.get(INSTALLATION_NEEDED);
    boolean installationNeeded = (dataValue == null) ? false : dataValue.booleanValue();
    // Only the first selected entry is used, even if several were selected.
    String hashcode = (String)hashcodes.get(0);
    String proname = (String)pronames.get(0);
    Vector numbers = new Vector();
    // Splits on commas and drops blank tokens, so "111, ,222" becomes the two numbers "111" and
    // "222", which are then joined into one string by getVectorAsStringsWithCRLF.
    StringTokenizer tokenizer = new StringTokenizer(numberString, ",");
    while(tokenizer.hasMoreTokens()) {
      String number = tokenizer.nextToken().trim();
      if(number.length() > 0) {
        numbers.add(number);
      }
    }
    String numberCRLFSTring = getVectorAsStringsWithCRLF(numbers);
    String notSendedNumbers = null;
    QuestAdminApplication.setWaitCursor();
    BaseConnectionManager con = null;
    DataInputStream in = null;
    try {
      try {
        String username = LoginAction.currentUser;
        String pwd = LoginAction.currentUserPwd;
        // The service is called with the credentials saved by LoginAction; getStreamIOParameter
        // supplies the header fields that the raw stream request below needs.
        ServiceManager serviceManager = new MQuestServiceManager(QuestAppRepository.getServicePath(), SMS_INVITE_SERVICE, QuestAppRepository.getMandator(), username, pwd, MQuestVersionStrings.applFullVersionID);

        Hashtable additionalHeaderFields = serviceManager.getStreamIOParameter();
        con = new BaseConnectionManager();
        OutputStream out = con.getRequestStream(QuestAppRepository.getServicePath(), additionalHeaderFields);
        DataOutputStream dout = new DataOutputStream(out);
        // The service reads these five fields in this exact order: entry code, number list, URL,
        // port, installation flag. Reordering or adding a write breaks the request.
        dout.writeUTF(hashcode);
        dout.writeUTF(numberCRLFSTring);
        dout.writeUTF(QuestAppRepository.getURL());
        dout.writeUTF(QuestAppRepository.getPort());
        dout.writeBoolean(installationNeeded);
        // start receiving stream
        in = new DataInputStream(con.getResponseStream());
        // The reply is a single UTF string of the numbers that were not sent.
        notSendedNumbers = in.readUTF();
        data.put(NOT_SENDED_MOBILE_PHONE_NUMBERS, notSendedNumbers);
      }
      catch (Exception ex) {
        cat.error("", ex);
        // A CXNetException of type 9004 carries a server-side error number and details, which are
        // stored for serviceFailedError (step 4); any other failure goes to the communication
        // error step 3.
        if( ex instanceof CXNetException && ((CXNetException) ex).getExceptionType() == 9004) {
          data.put("SERVICE_ERROR_NUM", new Integer(((CXNetException) ex).getServerSideExceptionNumber()));
          data.put("SERVICE_ERROR_MSG", ((CXNetException) ex).getDetails());
          return 4;
        }
        else {
          return 3;
        }
      }
      finally {
        // This inner finally resets the cursor on success and on both early returns.
        QuestAdminApplication.setStandardCursor();
      }
      // all numbers sent?
      if(notSendedNumbers.length() == 0) {
        data.put("finishMessage", bundle.getString("send_all_SMS_success", proname));
        return finishMessage(dialog, data);
      }
      // A partial failure uses the service-failed step, with a message naming the entry and the
      // unsent numbers.
      data.put("SERVICE_ERROR_MSG", bundle.getString("send_no_SMS", proname, notSendedNumbers));
      return 4;
    }
    finally {
      // The outer finally closes the connection on every path, including the returns from the
      // catch block.
      if(null != con) {
        con.close();
      }
    }
  }

  /* (non-Javadoc)
   * @see de.dalvorio.mQuest.questAdmin.actions.AbstractProvidingSelectAndDoAction#getUserPanel(java.util.Vector, java.util.Hashtable)
   */
  protected ChoicePanel getUserPanel(Vector entryList, Hashtable data) {
    Boolean checkBoxValue = (Boolean) data.get(INSTALLATION_NEEDED);
    // A missing flag counts as false; passing the stored value keeps the user's earlier checkbox
    // choice when the list step is shown again.
    boolean checkvalue = (checkBoxValue == null) ? false : checkBoxValue.booleanValue();
    return new InvitingChoicePanel(entryList,checkvalue);
  }

  /* (non-Javadoc)
   * @see de.dalvorio.mQuest.questAdmin.actions.AbstractProvidingSelectAndDoAction#putAdditionalData(java.util.Hashtable, de.dalvorio.mQuest.questCore.gui.ChoicePanel)
   */
  protected void putAdditionalData(Hashtable data, ChoicePanel proListPanel) {
    // Only the inviting panel carries the flag; for any other panel the data stays unchanged.
    if(proListPanel instanceof InvitingChoicePanel) {
      InvitingChoicePanel invitingPanel = (InvitingChoicePanel) proListPanel;
      boolean selected = invitingPanel.isCheckBoxSelected();
      data.put(INSTALLATION_NEEDED, new Boolean(selected));
    }
  }

  class InvitingChoicePanel extends ChoicePanel {

    private static final long serialVersionUID = 1L;

    private JCheckBox checkBox = null;

    public InvitingChoicePanel(Vector items, boolean checkValue) {
      super(items);
      initCheckBox(checkValue);
    }

    private void initCheckBox(boolean checkValue) {
      checkBox = new JCheckBox(bundle.getString("invite_with_installation"),checkValue);
      add(checkBox,BorderLayout.SOUTH);
    }

    public boolean isCheckBoxSelected() {
      // Returns false if the checkbox has not been created.
      return (checkBox == null) ? false : checkBox.isSelected();
    }
  }

  /**
   * a file select panel that reads the comma separated numbers from the selected file
   */
  class NumbersFileSelectPanel extends FileSelectPanel {

    private static final long serialVersionUID = 1L;

    public NumbersFileSelectPanel(String label, int mode, Component pa) {
      super(label, mode, pa);
    }

    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.questCore.gui.FileSelectPanel#getResultText(java.io.File)
     */
    protected String getResultText(File selectedFile) {
      String resultString = "";
      // A missing path or a directory gives an empty result, which sendSMS splits into no numbers.
      if(selectedFile != null && selectedFile.exists() && selectedFile.isFile()) {
        BufferedReader in = null;
        try {
          in = new BufferedReader(new FileReader(selectedFile));
          String str;
          while ((str = in.readLine()) != null) {
            // A comma is added after every line, so lines need no trailing comma. For example,
            // "111,222" and "333" become "111,222,333".
            resultString += str + ",";
          }
          // cut trailing koma if exists
          if(resultString.endsWith(",")) {
            // Blank lines in the file leave empty items such as "111,,222"; sendSMS drops those
            // tokens later.
            resultString = resultString.substring(0, resultString.length() - 1);
          }
        }
        catch(Exception ignore) {
          // Any read error discards the partial text, so the step sees an empty result and Finish
          // does not move on.
          resultString = ""; // if something is not correct, delete all
        }
        finally {
          try {
            // Close errors are ignored, including the case where the reader was never opened.
            in.close();
          }
          catch(Exception ignore) {
          }
        }
      }
      return resultString;
    }
  }

}
