/*
 * Provides a start-screen settings module that switches training mode on or off through a
 * two-entry exclusive choice. startModule records the display to return to, rebuilds the form
 * through init and shows it. commandAction runs its work in a started BackendAdapter. Switching on
 * is saved at once, while switching off first shows a confirmation, and only an accepted
 * confirmation with successfully removed training results clears the stored flag.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.ConfirmationForm;
import de.dalvorio.core.me.gui.GraphicsUtil;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.WorkHelper;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.custom.AbstractStartScreenModule;
import de.dalvorio.core.me.log4midp.Category;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class TrainingModeConfModule extends AbstractStartScreenModule implements CommandListener {
	static Category cat = Category.getInstance("de.dalvorio.mQuest.custom.TrainingModeConfModule");

	private Command ok = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), Command.OK, 1);
	private Command cancel = new Command(I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), Command.CANCEL, 2);

	private XForm dialog = new XForm(I18NTexts.getI18NText("TRAINING_CONF_LABEL"));
	private XDisplayable previousDisplay;
	private ChoiceGroup trainingModeCG;

	/**
	 * Called on every startModule, so the form is rebuilt from scratch and the choice always
	 * reflects the currently stored setting rather than a stale earlier selection.
	 */
	private void init() {
		GraphicsUtil.emptyForm(dialog);
		dialog.addCommand(ok);
		dialog.addCommand(cancel);

		trainingModeCG = XChoiceGroup.createNewInstance(I18NTexts.getI18NText("CONFIG_DIALOG_TRAINING_FIELD_LABEL"), ChoiceGroup.EXCLUSIVE);
		trainingModeCG.append(I18NTexts.getI18NText("ON_COMMAND_LABEL"), null);
		trainingModeCG.append(I18NTexts.getI18NText("OFF_COMMAND_LABEL"), null);

		dialog.append("\n");
		dialog.append(trainingModeCG);

		// Index 0 is "on" and 1 is "off", matching the append order above; commandAction relies on
		// the same mapping when it reads selectedIdx == 0 as training on.
		if (AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().isTrainingMode())
			trainingModeCG.setSelectedIndex(0, true);
		else
			trainingModeCG.setSelectedIndex(1, true);

		dialog.setCommandListener(this);
	}

	public boolean isAdminPwProtected() {
		return false;
	}

	/**
	 * @return the name of the module which has to be defined in the
	 *         i18n-file
	 */
	public String getModuleName() {
		return I18NTexts.getI18NText("TRAINING_CONF_LABEL");
	}

	public void startModule(XDisplayable prevDisplay) {
		this.previousDisplay = prevDisplay;
		init();
		XDisplay.setCurrent(dialog);
	}

	public boolean isActive() {
		return true;
	}

	/**
	 * Handle the command event.
	 */
	public void commandAction(final Command cmd, Displayable d) {
		new BackendAdapter() {
			public void run() {
				if (ok == cmd) {

					int selectedIdx = trainingModeCG.getSelectedIndex();
					boolean oldIsTraining = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().isTrainingMode();
					boolean newIsTraining = selectedIdx == 0; // Is training mode on
					// selected

					// If state changed
					if (oldIsTraining != newIsTraining) {

						// If turned off, warn with confirmation
						if (oldIsTraining || !newIsTraining) {
							doTrainingOffConfirmation();
							// Returning here skips the setCurrent below, because the confirmation
							// form now owns the screen and its listener picks the next display.
							return;
						}

						// If turned on, do it immediately
						else {
							AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setBoolean(MQuestConfigurationKeys.TRAINING_MODE, true, true);
							// Refresh Settings list
							rl.refresh();
						}
					}
				}

				// In all other cases, just return to previous Display
				XDisplay.setCurrent(previousDisplay);
			}
		}.start();
	}

	private void doTrainingOffConfirmation() {
		final ConfirmationForm cf = new ConfirmationForm(I18NTexts.getI18NText("TRAINING_CONF_LABEL"), I18NTexts.getI18NText("TRAINING_MODE_OFF_WARNING"), null, false, 3, 101);
		cf.setCommandListener(new CommandListener() {
			public void commandAction(Command cmd, Displayable d) {
				// Forwarded first so the confirmation form records which command was pressed
				// before getSelecetedCmd is read in the background run.
				cf.commandAction(cmd, d);
				new BackendAdapter() {
					public void run() {
						// 1 means the confirmation was accepted
						if (cf.getSelecetedCmd() == 1) {
							// Delete all statistics

							try {
								WorkHelper.removeAllTrainingResults();
							} catch (MQuestServiceException e) {
								cat.error("Removing training results failed: " + e.getMessage());
								// Training mode stays on so training results are not mixed with real data.
								MessageForm.showMessageForm(e.getTitle(), e.getMessage(), 1, previousDisplay, false);
								// The return also skips the setCurrent at the end of run, so the
								// message form stays on screen instead of being replaced by
								// previousDisplay.
								return;
							}
							// Change setting
							AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setBoolean(MQuestConfigurationKeys.TRAINING_MODE, false, true);
							// Refresh settings list
							rl.refresh();
						}
						// Reached both when the confirmation is declined, leaving the setting
						// unchanged, and after training mode was successfully switched off.
						XDisplay.setCurrent(previousDisplay);
					}
				}.start();

			}
		});
		XDisplay.setCurrent(cf);
	}

}
