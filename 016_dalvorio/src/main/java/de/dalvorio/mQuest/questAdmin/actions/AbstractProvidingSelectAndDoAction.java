/*
 * Runs a wizard in which the admin picks server-side providing entries and hands them to a
 * subclass action. doAction logs in if needed, loads the step labels into a modal WizardDialog and
 * starts handleWorkflow at step 0. The loop treats each method's int result as the next step: 0
 * selects, 3–5 are error handlers, and 1, 2 and -1 end the wizard. selectEntry reads the list from
 * the providing list service and shows it in a ChoicePanel. It puts the chosen hashcodes and texts
 * into the shared Hashtable, then returns whatever the subclass's doServiceAction returns.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import org.apache.commons.io.IOUtils;
import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MQuestServiceManager;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.ChoicePanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.transfer.ProvidedQnnaireTO;

import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Base class which handles the common multi-step workflow scheme
 * for removing QNnaires to be provided  (but not results)
 */
public abstract class AbstractProvidingSelectAndDoAction extends QuestAdminAction
  {
    protected static Category cat = Category.getInstance(AbstractProvidingSelectAndDoAction.class.getName());
    /**
     * Service name given to MQuestServiceManager in selectEntry to obtain the stream of providing
     * entries.
     */
    private static final String PRO_LIST_SERVICE = "de.dalvorio.mQuest.services.ListProvidingService";
    /**
     * Workflow Hashtable key for the Vector of display texts of the selected entries.
     */
    protected static final String PROTEXTS = "PROTEXTS";
    /**
     * Workflow Hashtable key for the Vector of hashcodes of the selected entries, despite the
     * string value "PRONAMES".
     */
    protected static final String PROCODES = "PRONAMES";

    /**
     * Written by doAction from the step count and read by selectEntry to choose the dialog's
     * button state.
     */
    protected boolean onlyOneStep = true;
    /**
     * A negative value keeps ChoicePanel's default selection mode, and a value of 0 or more is
     * passed to setSelectionMode.
     */
    protected int hashcodesSelectionMode = -1;

    public AbstractProvidingSelectAndDoAction()
      {
        super();
      }

    public void doAction()
      {

        LoginAction loginAction = new LoginAction();
        if (!loginAction.loginIfNeeded())
          {
            return;
          }

        WizardDialog dialog = new WizardDialog(QuestAdminApplication.getQuestAppFrame(), true);
        try
          {
            String[] steps = getSteps();
            dialog.setSteps(steps);
            // For example, two step labels make this false, so selectEntry uses the multi-step
            // button pattern.
            if (steps.length > 1)
                onlyOneStep = false;
          }
        catch (Exception ex)
          {
            cat.error("No resource file entry for <prefix>select and do steps", ex);
            // When the resource entry is missing, the dialog gets null steps and onlyOneStep keeps
            // its current value.
            dialog.setSteps((String[]) null);
          }

        dialog.setTitle(getDialogTitle());

        dialog.setActualStep(1);
        this.handleWorkflow(0, dialog, new Hashtable());
      }


    protected String[] getSteps()
      {
        return bundle.getBundle().getStringArrayWithException("providing_remove_steps", "\n");
      }

    protected abstract String getDialogTitle();
    /**
     * Central method which handles the multi-step workflow
     */
    public void handleWorkflow(int startStep, WizardDialog dialog, Hashtable data)
      {
        int nextStep = startStep;
        // The switch maps any unknown code to -1, so the loop always ends once a handler returns a
        // code other than 0, 3, 4 or 5.
        while (nextStep != 1 && nextStep != 2 && nextStep != -1)
          {
            switch (nextStep)
              {
                case 0 :
                  {
                    nextStep = selectEntry(dialog, data);
                    break;
                  }
                case 3 : // COMM_ERROR
                  {
                    nextStep = commError(dialog, data);
                    break;
                  }
                case 4 : // service failed
                    {
                    nextStep = serviceFailedError(dialog, data);
                      break;
                    }

                case 5 : // DTD_ERROR
                  {
                    nextStep = dtdError(dialog, data);
                    break;
                  }
                default :
                  {
                    nextStep = -1;
                    break;
                  }
              }
          }
      }

    public int selectEntry(WizardDialog dialog, Hashtable data)
      {
        
        if(onlyOneStep)
         dialog.setButtonState(false, false, true, true);
        else
         dialog.setButtonState(false, true, false, true);
         
        QuestAdminApplication.setWaitCursor();
        ServiceManager manager = null;
        ObjectInputStream in = null;
        Vector entryList = new Vector();
        int numberOfProvidings = 0;
        try
          {
            String username = LoginAction.currentUser;
            String pwd = LoginAction.currentUserPwd;
            manager =
              new MQuestServiceManager(
                QuestAppRepository.getServicePath(),
                PRO_LIST_SERVICE,
                QuestAppRepository.getMandator(),
                username,
                pwd,
                MQuestVersionStrings.applFullVersionID);
            in = new ObjectInputStream(manager.doStreamService(null));
            // The stream holds an int count followed by exactly that many serialized objects, so
            // the count must be read first.
            numberOfProvidings = in.readInt();
            for (int i = 0; i < numberOfProvidings; i++)
              {
                entryList.add(in.readObject());
              }
            QuestAdminApplication.setStandardCursor();

          }
        catch (Exception ex)
          {
            cat.error("", ex);
            QuestAdminApplication.setStandardCursor();
            // A CXNetException of type 9004 stores the server error number and details, then
            // returns 4 so the loop runs serviceFailedError. Every other exception goes through
            // commError directly, and its return value becomes the next step.
            if (ex instanceof CXNetException && ((CXNetException) ex).getExceptionType() == 9004)
              {

                data.put("SERVICE_ERROR_NUM", new Integer(((CXNetException) ex).getServerSideExceptionNumber()));
                data.put("SERVICE_ERROR_MSG", ((CXNetException) ex).getDetails());
                return 4;
              }
            return commError(dialog, data);
          }
        finally
          {
            // Runs on both the success and error paths, closing the stream quietly before the
            // service manager.
            IOUtils.closeQuietly(in);
            if (null != manager)
                manager.close();
          }
        cat.debug("serverside items: " + entryList);
        // An empty list shows an information message and returns 1, which ends the workflow.
        if (entryList.size() == 0)
          {
            JOptionPane.showMessageDialog(
              dialog,
              bundle.getString("no_providing"),
              bundle.getString("information"),
              JOptionPane.INFORMATION_MESSAGE);
            return 1;
          }

        // The entries must be mutually Comparable, or Collections.sort throws ClassCastException.
        Collections.sort(entryList);
        // Create ChoicePanel which shows providing names
        ChoicePanel proListPanel = getUserPanel(entryList, data);

        if (hashcodesSelectionMode >= 0)
          proListPanel.setSelectionMode(hashcodesSelectionMode);
        dialog.setUserPanel(proListPanel, proListPanel);
        dialog.setVisible(true);
        // Cancel returns 1 and ends the workflow without touching data.
        if (dialog.getPressedButton() == WizardDialog.CANCEL)
          {
            return 1;
          }
        List selectedItems = (List) proListPanel.getResult();
        cat.debug("selected items: " + selectedItems);

        // OK with nothing selected returns 0, so the loop shows the selection step again.
        if (selectedItems.size() == 0)
        {
          return 0;
        }

        // User selected some Items and OK was pressed, then collect provided names
          // and store them
        data.put(PROCODES, getSelectedHashcodes(selectedItems));
        // Both Vectors are built in selection order, so index i in the hashcodes and in the texts
        // refers to the same entry.
        data.put(PROTEXTS, getSelectedProTexts(selectedItems));
        // Hook runs after both keys are stored, so overrides can read them.
        putAdditionalData(data, proListPanel);
        // The subclass's return value becomes the next step code in handleWorkflow.
        return doServiceAction(dialog, data);
      }


    protected ChoicePanel getUserPanel(Vector entryList, Hashtable data)
      {
        return new ChoicePanel(entryList);
      }

    /** override this if you need to store additional data in the workflow */
    protected void putAdditionalData(Hashtable data, ChoicePanel proListPanel)
    {}

    /**
     * Must return a step code that handleWorkflow understands, such as 1 or 2 to finish or 3–5 for
     * an error step.
     */
    public abstract int doServiceAction(WizardDialog dialog, Hashtable data);

    
    /**
     * Each item is cast to ProvidedQnnaireTO, and any other type throws ClassCastException. A null
     * list gives an empty Vector.
     */
    public Vector getSelectedHashcodes(List items)
      {
        Vector result = new Vector();
        if (items != null)
          {
            for (int i = 0; i < items.size(); i++)
              {
                ProvidedQnnaireTO proEntry = (ProvidedQnnaireTO) items.get(i);
                  result.add(proEntry.getHashcode());                
              }
          }
        return result;
      }
    
    /**
     * Uses each entry's toString as its display text.
     */
    public Vector getSelectedProTexts(List items)
      {
        Vector result = new Vector();
        if (items != null)
          {
            for (int i = 0; i < items.size(); i++)
              {
                ProvidedQnnaireTO proEntry = (ProvidedQnnaireTO) items.get(i);
                result.add(proEntry.toString());
              }
          }
        return result;
      }

      
  }
