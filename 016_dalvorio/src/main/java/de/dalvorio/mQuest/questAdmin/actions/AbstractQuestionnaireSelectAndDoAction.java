/*
 * Adds the questionnaire-selection step to the background-service workflow of
 * AbstractQuestAdminServiceAction. doSwitchSteps routes step 0 to selectOutOfFileListService and
 * every other code to the parent. That method fetches the questionnaire head list through
 * QuestServerBD and shows it in a single- or multi-selection ChoicePanel, optionally combined with
 * a subclass-supplied time-period checkbox. The choice goes into the shared Hashtable, and
 * executeServiceAction then runs doServiceAction in the background. A questionnaire chosen earlier
 * in the same data is preselected when the step repeats.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.exception.ELFThrowableHandler;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.ChoicePanel;
import de.dalvorio.mQuest.questCore.gui.CombinedPanel;
import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.server.fassade.IQSSessionFacade;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

/**
 * Base class which handles the common multi-step workflow scheme for executing some action with
 * respect to QNnaires managed by the server
 *
 */
public abstract class AbstractQuestionnaireSelectAndDoAction extends AbstractQuestAdminServiceAction {
	private final static Logger LOGGER = Logger.getLogger(AbstractQuestionnaireSelectAndDoAction.class);

	/**
	 * Key for the one chosen QuestionnaireTransferObject in single-choice mode, also used to
	 * restore the preselection.
	 */
	protected static final String SELECTED_QUESTIONNAIRE = "selectedQnnaireTo";
	/**
	 * Key for the whole selected List in multi-choice mode.
	 */
	protected static final String SELECTED_QUESTIONNAIRES = "selectedQnnaireToMulti";
	/**
	 * Key for the Boolean checkbox state, present only when addTimePeriodCheckbox returns a
	 * checkbox.
	 */
	protected static final String SELECTED_TIMEPERIOD = "selected_timeperiod";

	/**
	 * Fixed at construction, it picks both the list selection mode and which data key receives the
	 * selection.
	 */
	private boolean multiChoice = false;

	public AbstractQuestionnaireSelectAndDoAction() {
		this(false);
	}

	public AbstractQuestionnaireSelectAndDoAction(final boolean multiChoice) {
		super();
		this.multiChoice = multiChoice;
	}

	protected String[] getSteps() {
		return bundle.getBundle().getStringArrayWithException("result_download_steps", "\n");
	}

	protected int doSwitchSteps(final WizardDialog dialog, final Hashtable<String, Object> data, final int nextStep) {
		int stepAfterNextStep;
		switch (nextStep) {
		case 0: {
			stepAfterNextStep = selectOutOfFileListService(dialog, data);
			break;
		}
		default:
			stepAfterNextStep = super.doSwitchSteps(dialog, data, nextStep);
			break;
		}
		return stepAfterNextStep;
	}




	protected void doFinishAction(final WizardDialog dialog, final Hashtable<String, Object> data) {
	}

	public int selectOutOfFileListService(final WizardDialog dialog, final Hashtable<String, Object> data) {
		// getSteps reads the bundle again on every call, and a single step gets a different button
		// pattern than several steps.
		if (getSteps().length > 1) {
			dialog.setButtonState(false, true, false, true);
		} else {
			dialog.setButtonState(false, false, true, true);
		}
		dialog.setActualStep(1);
		QuestAdminApplication.setWaitCursor();
		ServiceManager manager = null;

		List<QuestionnaireTransferObject> qnnaireOverviewToList = null;
		try {
			IQSSessionFacade questServerBD = new QuestServerBD(new LoginDataQuestAdminImpl());
			qnnaireOverviewToList = questServerBD.getQuestionnaireHeadList();
		} catch (final Exception ex) {
			ELFThrowableHandler.checkForBaseException(ex);
			LOGGER.error(ex);
			// Exception type 9004 stores only the details message and returns 4 for the
			// service-failed step. Other exceptions return 3, the parent's communication-error
			// step.
			if (ex instanceof CXNetException && ((CXNetException) ex).getExceptionType() == 9004) {
				LOGGER.error("Service failed", ex);
				data.put("SERVICE_ERROR_MSG", ((CXNetException) ex).getDetails());
				return 4;
			}
			return 3;
		} finally {
			// Runs on every path, including the early returns from the catch block.
			QuestAdminApplication.setStandardCursor();
			if (null != manager) {
				manager.close();
			}
		}
		LOGGER.debug("serverside items: " + qnnaireOverviewToList);
		// An empty server list shows an information message and returns 1, ending the workflow.
		if (qnnaireOverviewToList.size() == 0) {
			JOptionPane.showMessageDialog(QuestAdminApplication.getQuestAppFrame(), bundle.getString("no_files_on_server"),
					bundle.getString("information"), JOptionPane.INFORMATION_MESSAGE);
			return 1;
		}

		final ChoicePanel fileListPanel = new ChoicePanel(qnnaireOverviewToList);
		if (multiChoice) {
			fileListPanel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else {
			fileListPanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		QuestionnaireTransferObject selectedQnnaire = (QuestionnaireTransferObject) data.get(SELECTED_QUESTIONNAIRE);
		// Preselection relies on equals in contains and indexOf, for example when step 0 is
		// re-entered after an empty selection.
		if (selectedQnnaire != null && qnnaireOverviewToList.contains(selectedQnnaire)) {
			fileListPanel.setSelectedIndex(qnnaireOverviewToList.indexOf(selectedQnnaire));
		}

		// A non-null checkbox is shown below the list in a CombinedPanel, and a null one leaves
		// the list as the only panel.
		final Checkbox timePeriodCheckbox = addTimePeriodCheckbox(dialog);
		if (timePeriodCheckbox != null) {
			final JPanel checkboxPanel = new JPanel();
			checkboxPanel.add(timePeriodCheckbox);

			CombinedPanel cpanel = new de.dalvorio.mQuest.questCore.gui.CombinedPanel(fileListPanel, checkboxPanel);
			dialog.setUserPanel(cpanel, cpanel, BorderLayout.CENTER);

		} else {
			dialog.setUserPanel(fileListPanel, fileListPanel, BorderLayout.CENTER);
		}

		dialog.show();
		if (dialog.getPressedButton() == WizardDialog.CANCEL) {
			// Cancel clears the repository's removal time period before ending the workflow with
			// 1.
			QuestAppRepository.setRemoveResultsTimePeriod(null);
			return 1;
		}

		final List selectedItems = (List) fileListPanel.getResult();
		LOGGER.debug("selected items: " + selectedItems);

		// OK with nothing selected returns 0, so the selection step is shown again.
		if (selectedItems.size() == 0 || qnnaireOverviewToList == null || qnnaireOverviewToList.size() == 0) {
			return 0;
		} else {
			if (multiChoice) {
				data.put(SELECTED_QUESTIONNAIRES, selectedItems);
			} else {
				// In single-choice mode only the first selected item is kept.
				data.put(SELECTED_QUESTIONNAIRE, selectedItems.get(0));
			}

			if (timePeriodCheckbox != null) {
				data.put(SELECTED_TIMEPERIOD, timePeriodCheckbox.getState());
			}
			// executeServiceAction returns 7, which stops the parent's loop. The workflow resumes
			// on the Swing thread with doServiceAction's result.
			return executeServiceAction(dialog, data);
		}
	}

	/**
	 * Creates the timeperiod checkbox and adds it to the dialog.
	 *
	 * @param dialog
	 * @return -
	 */
	public Checkbox addTimePeriodCheckbox(@SuppressWarnings("unused") final WizardDialog dialog) {
		// do nothing per default
		return null;
	}

}
