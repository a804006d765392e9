/*
 * Offers, on the start question of a type 2 questionnaire, a dialog that copies data from the last
 * finished result into the current questioning. isActive decides when the module's command is
 * offered, using the two fields to remember which finished result was last offered. startModule
 * builds an exclusive two-choice form; its command handler runs on a BackendAdapter thread and
 * calls qningBD.adoptResult. The first choice then shows the previous screen, while the second
 * refreshes the questioning GUI and clears showAdoptAgain so the offer stays hidden until a
 * different finished result appears.
 */
package de.dalvorio.mQuest.custom.impl;

import de.dalvorio.core.me.gui.SynchronizedForm;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.custom.AbstractQningModule;
import de.dalvorio.core.me.log4midp.Category;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Display a dialog to let the user adopt different data from an existing (duplicate) entry of a finished questioning to a new questioning entry
 * 
 */
public class AdoptResultQningModule extends AbstractQningModule {
	static Category cat = Category.getInstance("de.dalvorio.mQuest.custom.impl.AdoptResultQningModule");
	
	/**
	 * True while the offer may be shown again for the same finished result; cleared by the second
	 * choice and when the current question is not the start question.
	 */
	private boolean showAdoptAgain = true;
	/**
	 * Id of the finished result the offer was last made for; -1 until isActive first returns true.
	 */
	private int lastResultId = -1;
	
	public void cleanUp() {
	}

	public int getBaseCmdPriority() {
		return 30;
	}

	public String getModuleName() {
		return I18NTexts.getI18NText("ADOPT_DATA_CMD_LABEL");
	}

	public void startModule(final XDisplayable prevDisplay) {
		final SynchronizedForm adoptForm = new SynchronizedForm(I18NTexts.getI18NText("ADOPT_DATA_TITLE"));
		final ChoiceGroup cg = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE);
		cg.append(I18NTexts.getI18NText("ADOPT_DATA_DUPLICATE"), null);
		cg.append(I18NTexts.getI18NText("ADOPT_DATA_ADOPT"), null);
		adoptForm.append("\n");
		adoptForm.append(cg);
		final Command okCommand = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), Command.OK, 1);
		final Command cancelCommand = new Command(I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), Command.CANCEL, 2);
		adoptForm.addCommand(cancelCommand);
		adoptForm.addCommand(okCommand);
		// The handler moves work onto a BackendAdapter thread, so the adopt call and screen
		// changes run off the UI event callback.
		adoptForm.setCommandListener(new CommandListener() {
			public void commandAction(final Command command, final Displayable displayable) {
				new BackendAdapter() {
					public void run() {
						if (command == okCommand) {
							try {
								// Index 0 calls adoptResult with mode 1 (one copy) and returns to the
								// previous screen. Index 1 uses mode 2 and refreshes the
								// questioning GUI in place.
								if (cg.getSelectedIndex() == 0) {
									qningBD.adoptResult(qningId, 1, 1);
									XDisplay.setCurrent(prevDisplay);
								} else if (cg.getSelectedIndex() == 1) {
									qningBD.adoptResult(qningId, 2, 0);
									// Cleared before the refresh, so isActive hides the command
									// until the last finished id differs from lastResultId.
									showAdoptAgain = false;
									qningCallback.refreshQnGui(1);
								}
							} catch (Exception e) {
								// Failures are logged and shown on the adopt form, which stays current.
								cat.error("Error adopting data",e);
								adoptForm.append("\n" + I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE") + ": " + e.getMessage());
							}
						} else {
							// Any command other than OK, such as cancel, just returns to the
							// previous screen without adopting.
							XDisplay.setCurrent(prevDisplay);
						}
					};
				}.start();
				
			}
		});
		XDisplay.setCurrent(adoptForm);
	}

	/**
	 * Returns true only at the start question of a type 2 questionnaire with a finished result.
	 * Example: lastResultId 5 and showAdoptAgain false; a finished id of 5 gives false, and 6
	 * gives true and stores 6.
	 */
	public boolean isActive() throws MQuestBusinessException {
		int startQuestionId = qningBD.getStartQuestionId(qningId);
		if (question.getSurveyElementId() == startQuestionId) {
			if (questionnaire.getType() == 2) {
				try {
					int lastFinishedId = resultsInformation.getLastFinishedResultId();
					if (resultsInformation.getLastFinishedResultId() > -1 &&
							((!showAdoptAgain && lastFinishedId != lastResultId) || showAdoptAgain)) {
						// Storing the id and re-arming the flag keeps the command visible on
						// repeated checks until the user adopts or leaves the start question.
						lastResultId = lastFinishedId;
						showAdoptAgain = true;
						return true;
					}

				} catch (Exception e) {
					// A failure reading the results is only logged, and the method falls through
					// to return false.
					cat.error("Adopt data error during getting results obj:", e);
				}
			}
		} else {
			// Leaving the start question disarms the offer, so returning to it shows the command
			// only if a different finished result exists.
			showAdoptAgain = false;
		}
		return false;
	}
}
