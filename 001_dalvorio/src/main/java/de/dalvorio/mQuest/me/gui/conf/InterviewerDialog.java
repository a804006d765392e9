package de.dalvorio.mQuest.me.gui.conf;

import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.TextFieldQuickClickAdapter;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.QningStarter;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.custom.InitialQningActionInterface;

/**
 * Dialog for configuring the interviewer
 */
public class InterviewerDialog extends AbstractConfigDialog {

	/**
	 * the name of interviwer
	 */
	private XTextField interviewer;

	/**
	 * starts the questioning
	 */
	private QningStarter qningStarter;

	/**
	 * does some PreQningAction
	 */
	private InitialQningActionInterface preQningAction;

	/**
	 * the displayable which is displayed
	 */
	private XDisplayable toDisplay;

	/**
	 * which qning to start
	 */
	private String qningName = null;

	/**
	 * whether an interviewer name must be entered
	 */
	private boolean interviewernamerequired = false;
	
	private DataRefreshListener dataRefreshListener;

	/**
	 * Creates a new instance
	 * @param required if interviewer is needed
	 */
	public InterviewerDialog(boolean required, DataRefreshListener listener) {
		super("", false);
		interviewernamerequired = required;
		dataRefreshListener = listener;
		// A quick click in the name field hides the soft keyboard and then runs the same OK action
		// as confirming the dialog.
		setItemStateListener(new TextFieldQuickClickAdapter(interviewer) {
			public void quickClick(BackendAdapter ba) {
				AbstractEnvAdaptorFactory.getInstance().showSip(false);
				InterviewerDialog.this.doOkAction(ba);
			}
		});
	}

	/**
	 * loads the data
	 */
	protected void loadData() {
		// A stored name is copied into the field only when it is non-empty, so an empty or missing
		// value leaves the field's text unchanged.
		String savedInterviewer = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.INTERVIEWER,true, true);
		if (!StringUtil.isNullOrEmptyString(savedInterviewer)) {
			interviewer.setString(savedInterviewer);
		}
        savedInterviewer = null;
	}

	/**
	 * saves the data
	 */
	protected void saveData() {
		String name = interviewer.getString();
		// if the user has typed in the clientAdminInterviewerView, the user
		// wants to open the interviewer view via the user code
		if( MQuestConfiguration.clientAdminInterviewerView != null
				&& MQuestConfiguration.clientAdminInterviewerView.equals(name)) {
			// When the typed name equals the admin code, only the admin-view flag is stored. The
			// code is never saved as the interviewer, so the previous interviewer name stays.
			AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setBoolean(MQuestConfigurationKeys.CLIENT_ADMIN_INTERVIEWER_VIEW, true,false);
		} 
		else {
			AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.INTERVIEWER, name,true);
		}
		
		// The listener is refreshed only while activateGuiAfterAction is set, so it must be
		// non-null then. customAction clears this flag.
		if(activateGuiAfterAction) {
			dataRefreshListener.refresh();
        }
	}

	/**
	 * initializes the dialog
	 */
	protected void init() {
		setTitle(I18NTexts.getI18NText("START_SCREEN_INTERVIEWER_CONF_COMMAND_LABEL"));
		interviewer = new XTextField(I18NTexts.getI18NText("CONFIG_DIALOG_INTERVIEWER_FIELD_LABEL"), "",
				30, 0);
		append("\n");
		append(interviewer);
	}

	protected MessageForm validate() {
		// validate the interviewer
		if (interviewernamerequired) {
			// Only a required name is checked. A null or empty name returns a message form, and
			// returning null means the input passed.
			if (StringUtil.isNullOrEmptyString(interviewer.getString())) {
				return new MessageForm(I18NTexts.getI18NText("CONFIG_DIALOG_INTERVIEWER_IS_REQUIRED_TITLE"),
						I18NTexts.getI18NText("CONFIG_DIALOG_INTERVIEWER_IS_REQUIRED_MES"), null, this, true,
						2);

			}
		}
		return null;
	}

	protected void clear() {
		// Deleting from 0 to size() removes the whole text.
		interviewer.delete(0, interviewer.size());
	}

	/**
	 * Sets the toDisplay-Displayable that will be displayed when the dialog is shown
	 *
	 * @param toDisplay the toDisplay-Displayable that will be displayed when the dialog is shown
	 * @param custAction custom flag
	 */
	public void show(XDisplayable toDisplay, boolean custAction) {
		this.toDisplay = toDisplay;
        // The soft keyboard is shown before the dialog so the name can be typed. quickClick hides
        // it again.
        AbstractEnvAdaptorFactory.getInstance().showSip(true);
		super.show(toDisplay, custAction);
	}

	/**
	 * initializes the questioning
	 */
	protected void customAction() {
		// The flag is cleared so the GUI is not reactivated after this action. Without a starter,
		// nothing else happens here.
		activateGuiAfterAction = false;
		if (qningStarter != null) {
			if (preQningAction != null) {
				// The pre-action receives the starter, name and displayable and decides itself
				// whether to start. The starter is not called here.
				preQningAction.action(qningName, qningStarter, toDisplay);
			} else {
				qningStarter.startQning(qningName);
			}
		}
	}

	/**
	 * Sets the QningStarter to start a questioning and the namer of the questioning
	 *
	 * @param qningS QningStarter to start a qnng
	 * @param qning The namer of a qnng to start after the interviewer is set
	 * @param preQningAction - optional may be null - implementation of the Interface InitialQningActionInterface
	 */
    public void setQningStarter(QningStarter qningS, String qning, InitialQningActionInterface preQningAction) {
        qningStarter = qningS;
        qningName = qning;
        this.preQningAction = preQningAction;
    }
}
