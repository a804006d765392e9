/*
 * Adds a start-screen entry that fills the selected questioning with generated answer results.
 * startModule shows a message if no questioning is selected; otherwise it opens a ResultGenDialog.
 * Whenever a command arrives, the dialog's listener starts a BackendAdapter. If the selected
 * command is 1, that adapter hands a wait screen, a success form and a generator thread to
 * SplashScreenManager. The generator thread runs MonkeyTestResultGenerator with the dialog's count
 * and media choice, then refreshes the list and dismisses the splash screen, whether generation
 * succeeded or failed.
 */
package de.dalvorio.mQuest.me.resultgenerator;

import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.SplashScreenManager;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.mQuestMobileCore.resultgenerator.MonkeyTestResultGenerator;
import de.dalvorio.mQuest.me.custom.AbstractStartScreenModule;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * This class extends the {@link AbstractStartScreenModule} to add the the
 * "result generator" to the start list.<br>
 * The module is always reported as inactive.
 * 
 * 
 */
public class ResultGenStarter extends AbstractStartScreenModule {
	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor("de.dalvorio.mQuest.resultgenerator.ResultGenStarter");

	/**
	 * @return <code>false</code>
	 */
	@Override
	public boolean isAdminPwProtected() {
		return false;
	}

	/**
	 * Creates the new {@link ResultGenStarter} instance and start the execution
	 * of the generator which will create some randomly filled answer-files of
	 * the selected qnning.
	 * 
	 * @param prevDisplay
	 *            the parent displayable
	 * 
	 * @see de.dalvorio.mQuest.me.custom.AbstractStartScreenModule#startModule(de.dalvorio.core.me.gui.glasspane.XDisplayable)
	 */
	@Override
	public void startModule(XDisplayable prevDisplay) {

		// Declared final because the nested listener and runnables below capture it; null means no
		// questioning is selected.
		final String selectedQning = this.rl.getSelectedQning();

		if (selectedQning == null) {
			MessageForm.showMessageForm(I18NTexts
					.getI18NText("GENERATE_RESULTS_TITLE"),
					I18NTexts
							.getI18NText("START_SCREEN_NO_PROJECTS_ON_DEVICE_MSG"),
					2, prevDisplay, false);
		} else {
			final ResultGenDialog rgd = new ResultGenDialog(I18NTexts
					.getI18NText("GENERATE_RESULTS_TITLE"), selectedQning);
			// The dialog gets each command first, and only afterwards does the background code
			// read getSelecetedCmd, so that order must be kept.
			rgd.setCommandListener(new CommandListener() {

				@Override
				public void commandAction(Command cmd, Displayable d) {
					rgd.commandAction(cmd, d);

					new BackendAdapter() {

						@Override
						public void run() {
							// Only command 1 starts generation; any other value just returns to
							// prevDisplay.
							if (rgd.getSelecetedCmd() == 1) {
								Image waitImage = null;
								try {
									// If loading the image fails, waitImage stays null and the
									// wait screen is built without an image.
									waitImage = Image.createImage("/timer.png");
								} catch (IOException e) {
									// nothing to do
								}
								int imageCount = 12;
								int imageDelay = 1000;

								final WaitScreen waitScreen = new WaitScreen(
										I18NTexts
												.getI18NText("GENERATE_RESULTS"),
										waitImage, imageCount, imageDelay, true);

								// Built up front as the end message for SplashScreenManager; on
								// failure the catch block replaces it with a form showing the
								// exception text.
								MessageForm successAlert = new MessageForm(
										I18NTexts
												.getI18NText("GENERATE_RESULTS_TITLE"),
										I18NTexts
												.getI18NText("GENERATE_RESULTS_SUCCESS_MSG")
												+ selectedQning, null,
										prevDisplay, false,
										4);

								SplashScreenManager.start(waitScreen,
										successAlert, prevDisplay, new Thread(
												new Runnable() {
													@Override
													public void run() {
														try {
															// getCount yields 0 for non-numeric input such as
															// "abc", so such input asks the generator for zero
															// results; null is passed as the third argument.
															new MonkeyTestResultGenerator(
																	waitScreen,
																	false)
																	.generateResults(
																			selectedQning,
																			rgd
																					.getCount(),
																			null,
																			rgd
																					.isHandleMedia());

														} catch (Exception e) {
															// The error is logged and also shown to the user
															// through the replaced end message.
															logger.error("Error during generating result.",
																			e);
															SplashScreenManager
																	.setEndMessage(new MessageForm(
																			I18NTexts
																					.getI18NText("GENERATE_RESULTS_TITLE"),
																			e
																					.getMessage(),
																			null,
																			prevDisplay,
																			false,
																			1));
														} finally {
															// This runs after success and failure alike, so the
															// list is refreshed and the splash screen dismissed
															// in both cases.
															rl.refresh();
															finish();
															SplashScreenManager
																	.dismiss();
														}
													}
												}));
							} else {
								// cancel all action is not doing anything.
								XDisplay.setCurrent(prevDisplay);
							}
						}
					}.start();
				}

			});

			// The dialog is shown only after its listener is set, so every command it issues
			// reaches the handler above.
			XDisplay.setCurrent(rgd);
		}
	}

	/**
	 * @see de.dalvorio.mQuest.me.custom.AbstractStartScreenModule#isActive()
	 */
	@Override
	public boolean isActive() throws MQuestBusinessException {
		// Returns false unconditionally, whatever the device or questioning state.
		return false;
	}

	/**
	 * @return the localized String for "Generate results"
	 */
	@Override
	public String getModuleName() {
		return I18NTexts.getI18NText("GENERATE_RESULTS");
	}

	/**
	 * Perform some actions after the result generation has finished. e.g.
	 * writing a log entry.
	 * 
	 */
	private void finish() {
		logger.info("Generating result done.");
	}
}
