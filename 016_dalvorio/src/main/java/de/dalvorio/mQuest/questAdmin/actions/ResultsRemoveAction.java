/*
 * Drives a wizard that deletes the stored results of one chosen questionnaire, either all of them
 * or only those inside a time period the user picks. doSwitchSteps maps each step number to a
 * handler, and each handler returns the next step number, so control moves as a chain of integer
 * codes. The steps share state through the data Hashtable. After a questionnaire is picked, the
 * overridden executeServiceAction reads the "selected_timeperiod" flag and routes either to the
 * period picker or straight to deletion. doServiceAction asks for confirmation, calls the result
 * service and writes a finish message into the data. The last chosen period is also kept in
 * QuestAppRepository between runs, until a deletion succeeds or the picker is left with button 1.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.ResultManagementBD;
import de.dalvorio.mQuest.base.exception.ELFThrowableHandler;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.TimePeriod;
import de.dalvorio.mQuest.questCore.gui.TimePeriodSelectPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ResultsRemoveAction extends AbstractQuestionnaireSelectAndDoAction {
	
	/** log4j logger */
	protected static Logger logger = Logger.getLogger(ResultsRemoveAction.class);

	/**
	 * Data key for the chosen TimePeriod; when the key is absent, doServiceAction deletes all
	 * results of the questionnaire.
	 */
	private static final String TIME_PERIOD = "timePeriod";
	
    /** internal wizard states */
	private static final int SELECT_TIME_PERIOD = 12;
	/**
	 * Both codes lie outside the step numbers 0, 3, 4 and 5 that doSwitchSteps hands to the
	 * inherited handlers.
	 */
	private static final int DELETE_RESULTS = 13;

	@Override
    protected void setDialogTitle(WizardDialog dialog) {
        dialog.setTitle(CXResourceBundleEnumApp.QuestAdminMenu.getString(
                "questionnairemenu_rremove_name"));
    }

	@Override
	protected int doSwitchSteps(WizardDialog dialog, Hashtable<String, Object> data, int nextStep) {
		// The size is reset on every step, since each handler may install a different user panel.
		dialog.setSize(new Dimension(650,350));
        int actionRetvalue;
        switch (nextStep) {
            case 0:
                actionRetvalue = selectOutOfFileListService(dialog, data);
                break;
            case 3:
                actionRetvalue = commError(dialog, data);
                break;
            case 4:
                actionRetvalue = serviceFailedError(dialog, data);
                break;
            case 5:
                actionRetvalue = dtdError(dialog, data);
                break;
            case SELECT_TIME_PERIOD:
            	// Only the time-period path replaces the list of step labels; the labels are split
            	// from one bundle entry at newlines.
            	dialog.setSteps(bundle.getBundle().getStringArrayWithException("delete_time_period_steps", "\n"));
            	actionRetvalue = selectTimePeriod(dialog, data);
            	break;
            case DELETE_RESULTS:
            	actionRetvalue = deleteResults(dialog, data);
            	break;
            // -1 is returned for any step code this wizard does not handle.
            default:
                actionRetvalue = -1;
        }
        return actionRetvalue;
    }

	/**
	 * Reached through DELETE_RESULTS; calling the inherited executeServiceAction bypasses the
	 * routing override below, so the flag is not read again.
	 */
	private int deleteResults(WizardDialog dialog, Hashtable<String, Object> data) {
		return super.executeServiceAction(dialog, data);
	}

	@Override
	protected int executeServiceAction(WizardDialog dialog, Hashtable<String, Object> data) {
		// The flag is unboxed directly, so it must be present in data before this runs; a missing
		// entry throws a NullPointerException.
		boolean showTimePicker = (Boolean)data.get("selected_timeperiod");
		if(showTimePicker) {
			return SELECT_TIME_PERIOD;
		} else {
			// Dropping a period left from an earlier pass makes the following deletion cover all
			// results.
			data.remove(TIME_PERIOD);
			return DELETE_RESULTS;
		}
	}

	private int selectTimePeriod(WizardDialog dialog, Hashtable<String, Object> data) {
		dialog.setButtonState(true, false, true, true);
		TimePeriod timePeriod = (TimePeriod)data.get(TIME_PERIOD);
		// A period already stored in data, as when the confirmation is cancelled and the picker
		// comes back, takes priority over the one remembered in QuestAppRepository.
		timePeriod =  (timePeriod == null) ? QuestAppRepository.getRemoveResultsTimePeriod() : timePeriod;
		TimePeriodSelectPanel timePeriodSelectPanel = new TimePeriodSelectPanel(timePeriod, 
				"delete_results_time_period_empty_from_value_hint", "delete_results_time_period_empty_until_value_hint");
		dialog.setActualStep(2);
		dialog.setUserPanel(timePeriodSelectPanel, timePeriodSelectPanel);
		dialog.show();
		timePeriodSelectPanel.closeAllPopups();
		timePeriod = (TimePeriod)dialog.getResult();

		Date fromDate = null;
		Date toDate = null;
		if (timePeriod != null) {
			fromDate = timePeriod.getFromDate();
			toDate = timePeriod.getToDate();
		}

		// The period is remembered before the button is checked, so it survives button 3, which
		// returns to step 0; only the button 1 branch clears it.
		QuestAppRepository.setRemoveResultsTimePeriod(timePeriod);
		int button = dialog.getPressedButton();
		if (button == 1) {
			QuestAppRepository.setRemoveResultsTimePeriod(null);
			return 1;
		}
		if (button == 3) {
			return 0;
		}
		// A null bound means that side is open, so the order check applies only when both are set;
		// for example, a from date one day after the until date fails, and SELECT_TIME_PERIOD
		// shows the picker again.
		if (toDate != null && fromDate != null && toDate.before(fromDate)) {
			JOptionPane.showMessageDialog(dialog, bundle.getString("date_picker_error"),
					bundle.getString("error"),JOptionPane.ERROR_MESSAGE);
			return SELECT_TIME_PERIOD;
		}
		data.put(TIME_PERIOD, timePeriod);
		return DELETE_RESULTS;		
	}

	
	@SuppressWarnings("rawtypes")
	@Override
	public int doServiceAction(WizardDialog dialog, Hashtable data) {

		 // Relies on the inherited selection step having stored the questionnaire under
		 // "selectedQnnaireTo".
		 QuestionnaireTransferObject qnnaireTO = (QuestionnaireTransferObject) data.get("selectedQnnaireTo");
		 String qnnaireName = qnnaireTO.getName();
		 TimePeriod timePeriod = (TimePeriod)data.get(TIME_PERIOD);
		 int selectedOption = addConfirmDialog(dialog, qnnaireName, timePeriod);
		 
		 boolean showTimePicker = (Boolean)data.get("selected_timeperiod");
		
		 if (JOptionPane.CANCEL_OPTION == selectedOption
	                || JOptionPane.CLOSED_OPTION == selectedOption)
	        {
	            if (logger.isDebugEnabled())
	            {
	                logger.debug("User has chosen to abort delete results");
	            }
	            
	            // Cancelling the confirmation goes back to the period picker when one was used,
	            // otherwise to the questionnaire selection at step 0.
	            return showTimePicker ? SELECT_TIME_PERIOD : 0;
	        }
		
        logger.debug("Delete results: " + qnnaireName);
        QuestAdminApplication.setWaitCursor();
        boolean hasQuotaVars = false;
        ServiceManager manager = null;
		try
		{
			LoginDataQuestAdminImpl loginData = new LoginDataQuestAdminImpl();
			// The session is closed in the inner finally even when a delete call throws, before
			// the outer catch maps the error to a step.
			ResultManagementBD resultManagementBD = new ResultManagementBD(loginData, true);
			try {
				if (timePeriod != null) {
					resultManagementBD.deleteResultsInTimePeriod(qnnaireTO, timePeriod.getFromDate(), timePeriod.getToDate());
				} else {
					resultManagementBD.deleteResults(qnnaireTO);
				}
			} finally {
				resultManagementBD.closeSession();
			}
			hasQuotaVars = new QuestServerBD(loginData).hasQuotaVariables(qnnaireName);

		}
		catch (Exception e)
		{
            // A CXNetException of type 9004 stores its details under SERVICE_ERROR_MSG and leads
            // to step 4 (serviceFailedError); every other exception leads to step 3 (commError).
            ELFThrowableHandler.checkForBaseException(e);
			logger.error("", e);
			if (e instanceof CXNetException)
			{
				CXNetException ce = (CXNetException) e;
				if (ce.getExceptionType() == 9004)
				{
					data.put("SERVICE_ERROR_MSG", ((CXNetException)e).getDetails());
					return 4;
				}
				else
				{
					return 3;
				}
			}
			else
			{
				return 3;
			}
		}
		finally
		{
            if (null != manager)
            {
                manager.close();
            }
			// The wait cursor set before the try is restored on every path, including the error
			// returns.
			QuestAdminApplication.setStandardCursor();
		}
		addFinishMessageToData(data, qnnaireName, timePeriod, hasQuotaVars);
		// The remembered period is cleared only after a successful delete, so the next run starts
		// without a preset period.
		QuestAppRepository.setRemoveResultsTimePeriod(null);		
		return finishMessage(dialog, data); 
	}
	
	@SuppressWarnings("unchecked")
	private void addFinishMessageToData(@SuppressWarnings("rawtypes") Hashtable data, String qnnaireName, TimePeriod timePeriod, boolean hasQuotaVars) {
		String quotaAdd = "";
		// If Questionnaire has quota constraints, user is informed for manual deletion
		if (hasQuotaVars) {
			quotaAdd = "\n" + bundle.getString("quota_delete_manual_after_result_delete");
		}
		if (timePeriod == null) {
			data.put("finishMessage", bundle.getString("delete_results_success", qnnaireName) + quotaAdd);
		} else {
			DateFormat df = new SimpleDateFormat(bundle.getString("accountticket_info_datetimeformat"));
			Date toDate = (timePeriod.getToDate() == null) ? new Date() : timePeriod.getToDate(); 
			Date fromDate = timePeriod.getFromDate();		
			if (fromDate != null) {
				data.put("finishMessage", bundle.getString("delete_results_inside_timeperiod_success", qnnaireName, 
						df.format(fromDate), df.format(toDate)) + quotaAdd);
			} else {
				data.put("finishMessage", bundle.getString("delete_results_until_success", qnnaireName, 
						df.format(toDate)) + quotaAdd);
			}
		}
	}

	private int addConfirmDialog(WizardDialog dialog, String qnnaireName, TimePeriod timePeriod) {
		int selectedOption;
		// A period whose bounds are both null gets the same warning as deleting all results.
		// Otherwise the until-only message is used, and a set from bound switches to the
		// three-value message; a null until is shown as now.
		if (timePeriod != null && (timePeriod.getToDate() != null || timePeriod.getFromDate() != null)) {
			DateFormat df = new SimpleDateFormat(bundle.getString("accountticket_info_datetimeformat"));
			Date toDate = (timePeriod.getToDate() == null) ? new Date() : timePeriod.getToDate(); 	
			String bundleKey = "warning_delete_results_until";
			String[] dialogValues = {qnnaireName, df.format(toDate)};
			if (timePeriod.getFromDate() != null) {
				Date fromDate = timePeriod.getFromDate();
				bundleKey = "warning_delete_results_in_timeperiod";
				dialogValues = new String[]{qnnaireName, df.format(fromDate), df.format(toDate)};
			}
			selectedOption = JOptionPane.showConfirmDialog(dialog,
					bundle.getString(bundleKey, dialogValues),
					bundle.getString("warning"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
		} else {
			selectedOption = JOptionPane.showConfirmDialog(dialog,
					bundle.getString("warning_delete_results", qnnaireName),
					bundle.getString("warning"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
		}			
		return selectedOption;
	}

	@Override
	protected String getServiceErrorMessagePropName() {
		return "results_delete_service_error";
	}

	/**
	 * Toggling the checkbox swaps the second and third flags passed to setButtonState, so the
	 * button set depends on whether a period will be picked; the unchecked state is the starting
	 * one.
	 */
	@Override
	public Checkbox addTimePeriodCheckbox(WizardDialog dialog) {
		dialog.setButtonState(true, false, true, true);
		final Checkbox timePeriodCheckbox = new Checkbox();
		timePeriodCheckbox.setLabel(bundle.getString("use_timeperiod_to_delete_results"));
		timePeriodCheckbox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (timePeriodCheckbox.getState()) {
					dialog.setButtonState(true, true, false, true);
				} else {
					dialog.setButtonState(true, false, true, true);
				}
			}
		});
		return timePeriodCheckbox;
	}	
}
