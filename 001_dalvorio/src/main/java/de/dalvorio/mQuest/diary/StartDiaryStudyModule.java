/*
 * Decides whether a diary questionnaire may start, and lets an administrator start the diary
 * study. action is the entry point when a questionnaire is picked: if the study has not started it
 * shows a confirmation dialog listing every alarm series, otherwise startQningAction checks the
 * last fired alarm, its series' time limit and the diary settings. startModule shows the same
 * dialog with no questionnaire pending. commandAction handles the dialog: OK starts the study
 * behind a wait screen, then either opens the questionnaire or dismisses the splash, depending on
 * moduleType as set by whichever entry point ran last.
 */
package de.dalvorio.mQuest.diary;

import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.SplashScreenManager;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.QningStarter;
import de.dalvorio.mQuest.base.ResourceBundleManager;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.custom.AbstractStartScreenModule;
import de.dalvorio.mQuest.custom.InitialQningActionInterface;
import de.dalvorio.mQuest.diary.dao.AlarmFileDAOImpl;
import de.dalvorio.mQuest.diary.dao.IAlarmDAO;
import de.dalvorio.mQuest.diary.dao.IMQuestDiaryDAO;
import de.dalvorio.mQuest.diary.dao.MQuestDiaryDAOPropertiesImpl;
import de.dalvorio.mQuest.diary.integration.AlarmIntegrationNativeWinCEImpl;
import de.dalvorio.mQuest.diary.integration.IAlarmIntegration;
import de.dalvorio.mQuest.diary.logic.AlarmSeriesBL;
import de.dalvorio.mQuest.diary.model.AbstractAlarmSeries;
import de.dalvorio.mQuest.diary.model.FixAlarmSeries;
import de.dalvorio.mQuest.diary.model.IntervalAlarmSeries;
import de.dalvorio.mQuest.diary.model.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class StartDiaryStudyModule extends AbstractStartScreenModule implements
		InitialQningActionInterface, CommandListener, IMQuestDiaryTypes {
	static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor(StartDiaryStudyModule.class.getName());

	/**
	 * The two values of moduleType: reached through action with a questionnaire to open, or
	 * through startModule with none.
	 */
	private static final int START_QNNAIRE_AND_STUDY_MODUL = 1;
	private static final int MANUAL_START_STUDY_MODUL = 2;

	private Command ok = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"),
			Command.OK, 1);

	/**
	 * Also of type Command.OK; commandAction tells the two commands apart by reference, not by
	 * type.
	 */
	private Command cancel = new Command(
			I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"),
			Command.OK, 2);

	/**
	 * Rebuilt on each initConfirmDialog call, so the listed dates reflect the state at the time it
	 * is shown.
	 */
	private XForm confirmDialog;

	/**
	 * Screen shown again after cancel, after the success message and beneath the information
	 * messages.
	 */
	private XDisplayable previousDisplay;

	private SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

	private SimpleDateFormat stf = new SimpleDateFormat("HH:mm");

	private QningStarter qningStarter;

	private String selectedQnnaire;

	private AlarmSeriesBL alarmSeriesBL = AlarmSeriesBL.getInstance();

	/**
	 * Read later on the worker thread in commandAction, so it must be set before the dialog is
	 * shown.
	 */
	private int moduleType = START_QNNAIRE_AND_STUDY_MODUL;

	private ResourceBundle bundle = ResourceBundleManager
			.getMQuestDiaryBundle();

	public void action(final String selectedQning,
			final QningStarter qningStarter, final XDisplayable startScreen) {
		moduleType = START_QNNAIRE_AND_STUDY_MODUL;
		this.previousDisplay = startScreen;
		this.qningStarter = qningStarter;
		this.selectedQnnaire = selectedQning;
		// Only an unstarted study needs confirming; once started, the gating checks in
		// startQningAction apply instead.
		if (!alarmSeriesBL.isStudyStarted()) {
			initConfirmDialog();
			XDisplay.setCurrent(confirmDialog);
		} else {
			startQningAction();

		}
	}

	private void initConfirmDialog() {
		confirmDialog = new XForm(bundle
				.getString("START_STUDY_MODULE_TITLE"));
		confirmDialog.addCommand(ok);
		confirmDialog.addCommand(cancel);
		confirmDialog.setCommandListener(this);
		confirmDialog.append(ImagePool
				.getMessageImage(4));
		StringBuffer mesBuffer = new StringBuffer();
		buildConfirmationMessage(mesBuffer);
		confirmDialog.append(mesBuffer.toString());
	}

	private void buildConfirmationMessage(StringBuffer mesBuffer) {
		// Runs before the series are read, so the dates printed below come after this call.
		alarmSeriesBL.initAlarmSeriesStartAndEnd();
		AbstractAlarmSeries[] alarmSeries = alarmSeriesBL.getAlarmSeries();
		for (int i = 0; i < alarmSeries.length; i++) {
			// A separator goes only between entries, so three series give two line breaks.
			if (i > 0) {
				mesBuffer.append("\n");
			}
			mesBuffer.append("[" + alarmSeries[i].getAlarmId() + "]");
			mesBuffer.append(bundle.getString("START_STUDY_START_DAY")
					+ sdf.format(alarmSeries[i].getStudyStartDate()));
			mesBuffer.append(bundle.getString("START_STUDY_END_DAY")
					+ sdf.format(alarmSeries[i].getStudyEndDate()));
			// Type 1 is read as an IntervalAlarmSeries and type 2 as a FixAlarmSeries; any other
			// type shows only its id and dates.
			if (alarmSeries[i].getType() == 1) {
				mesBuffer
						.append(bundle
								.getString("START_STUDY_INTEVAL_ALARM_LABEL")
								+ ((IntervalAlarmSeries) alarmSeries[i])
										.getIntervalDurationInMinutes()
								+ " min");
				// Daily times are stored as ints; getDateForTimeInt turns them into a Calendar so
				// stf can print them as HH:mm.
				Calendar startTimeCal = alarmSeriesBL
						.getDateForTimeInt(((IntervalAlarmSeries) alarmSeries[i])
								.getIntervalDailyStartTime());
				mesBuffer
						.append(bundle
								.getString("START_STUDY_INTEVAL_ALARM_DAILY_START_LABEL")
								+ stf.format(startTimeCal.getTime()));
				Calendar endTimeCal = alarmSeriesBL
						.getDateForTimeInt(((IntervalAlarmSeries) alarmSeries[i])
								.getIntervalDailyEndTime());
				mesBuffer
						.append(bundle
								.getString("START_STUDY_INTEVAL_ALARM_DAILY_END_LABEL")
								+ stf.format(endTimeCal.getTime()));

			} else if (alarmSeries[i].getType() == 2) {
				Calendar fixalarmTimeCal = alarmSeriesBL
						.getDateForTimeInt(((FixAlarmSeries) alarmSeries[i])
								.getFixAlarmTime());
				mesBuffer.append(bundle.getString("START_STUDY_FIX_ALARM_LABEL")
						+ stf.format(fixalarmTimeCal.getTime()));
			}
		}
	}

	public void commandAction(final Command cmd, Displayable d) {
		// The handling runs inside a BackendAdapter started here rather than directly in the
		// listener callback.
		new BackendAdapter() {
			public void run() {
				if (cmd == ok) {
					WaitScreen waitScreen = null;
					try {
						// Uses the animated timer image when /timer.png loads; any failure falls
						// back to a plain wait screen without an image.
						waitScreen = new WaitScreen(
								bundle.getString("START_STUDY_SCHEDULING_ALARMS_WAITSCREEN_LABEL"),
								Image.createImage("/timer.png"),
								12, 1000,
								true);
					} catch (Exception ex) {
						waitScreen = new WaitScreen(
								bundle.getString("START_STUDY_SCHEDULING_ALARMS_WAITSCREEN_LABEL"),
								null);
					}

					MessageForm successAlert = null;
					successAlert = new MessageForm(bundle.getString("START_STUDY_MODULE_TITLE"), bundle.getString("START_STUDY_SUCCESS_MESSAGE"), null, previousDisplay, false,
							4);

					// The thread runs while the wait screen shows; successAlert returns to
					// previousDisplay afterwards.
					SplashScreenManager.start(waitScreen, successAlert,
							previousDisplay, new Thread(new Runnable() {
								public void run() {
									alarmSeriesBL.startStudy();
									// After a manual start there is no questionnaire to open, so
									// the splash is dismissed instead.
									if (moduleType == START_QNNAIRE_AND_STUDY_MODUL) {
										qningStarter.startQning(selectedQnnaire);
									} else {
										SplashScreenManager.dismiss();
									}
								}
							}));
				} else if (cmd == cancel) {
					XDisplay.setCurrent(previousDisplay);

				}
			}
		}.start();
	}

	private void startQningAction() {
		// The gating below applies only when the study has started and the environment value is 1;
		// in every other case the questionnaire starts directly.
		if (alarmSeriesBL.isStudyStarted()
				&& AbstractQuestioningBaseFactory.getInstance()
						.getEnvironment() == 1) {
			if (alarmSeriesBL.isStudyStillActive()) {
				IAlarmDAO alarmDao = new AlarmFileDAOImpl();
				IAlarmIntegration alarmIntegration = new AlarmIntegrationNativeWinCEImpl();
				// Looks up the alarm last fired by the native integration in the file store; null
				// means no stored alarm has that id.
				long lastAlarmId = alarmIntegration.getLastAlarmId();
				ScheduledAlarm sAlarm = alarmDao
						.getScheduledAlarmById(lastAlarmId);
				if (sAlarm != null && !sAlarm.isInterviewDone()) {
					AbstractAlarmSeries alarmSeries = alarmSeriesBL
							.getAlarmSeriesById(sAlarm.getAlarmSeriesRefId());
					// if a maximum elapsed time is set, the interview has to
					// be started within that time after the last alarm
					if (alarmSeries
							.getMaxElapsedTimeForInterviewStartInMinutes() > 0) {
						long lastAlarm = alarmIntegration.getLastAlarmTime();
						Date lastAlarmDate = new Date(lastAlarm);
						Date now = new Date();
						long timeDiffSinceLastMainAlert = now.getTime()
								- lastAlarmDate.getTime();
						// Converts minutes to milliseconds: a 30-minute limit gives 1,800,000; an
						// alarm 20 minutes old (1,200,000 ms) is within it and the interview
						// starts.
						int maxDiff = alarmSeries
								.getMaxElapsedTimeForInterviewStartInMinutes() * 60 * 1000;
						boolean isInterviewInTime = timeDiffSinceLastMainAlert <= maxDiff;
						if (isInterviewInTime) {
							removeSubAlarmsAndStartQnnaire(sAlarm);
						} else {
							MessageForm.showMessageForm(
									bundle.getString("INFORMATION"),
									alarmSeries.getMaxElapsedTimeForInterviewStartExceededMessage(),
									2, previousDisplay,
									false);
						}
					} else {
						removeSubAlarmsAndStartQnnaire(sAlarm);

					}
				} else {
					// Reached when no matching alarm exists or its interview is already done; a
					// second interview is allowed only if the diary setting permits it.
					IMQuestDiaryDAO diaryDao = MQuestDiaryDAOPropertiesImpl
							.getInstance();
					if (!diaryDao
							.isAllowMoreThanOneInterviewBetweenAlarms()) {
						//show message box, qnnaire should not be started
						MessageForm
								.showMessageForm(bundle.getString("INFORMATION"), bundle.getString("START_INTERVIEW_ALREADY_DONE"),
										2,
										previousDisplay, false);
					} else {
						removeSubAlarmsAndStartQnnaire(sAlarm);
					}
				}
			} else {
				// The study is no longer active, so starting depends on whether interviews after
				// the study end are allowed.
				IMQuestDiaryDAO diaryDao = MQuestDiaryDAOPropertiesImpl
						.getInstance();
				if (!diaryDao
						.isAllowInterviewsAfterStudyEnd()) {
					//show message box, qnnaire should not be started
					MessageForm
							.showMessageForm(bundle.getString("INFORMATION"),
									bundle.getString("START_INTERVIEW_STUDY_FINISHED"),
									2,
									previousDisplay, false);
				} else {
					//start Qnnaire
					if (qningStarter != null) {
						qningStarter.startQning(selectedQnnaire);
					}
				}
			}
		} else {
			// Without a started study, or outside environment 1, no alarm checks run.
			if (qningStarter != null) {
				qningStarter.startQning(selectedQnnaire);
			}
		}

	}

	/**
	 * Records the interview start on the alarm through startedInterview before opening the
	 * questionnaire; with no qningStarter nothing is recorded.
	 */
	private void removeSubAlarmsAndStartQnnaire(ScheduledAlarm sAlarm) {
		if (qningStarter != null) {
			alarmSeriesBL.startedInterview(sAlarm);
			qningStarter.startQning(selectedQnnaire);
		}
	}

	/**
	 * Always requires the admin password before startModule can be reached through the start
	 * screen.
	 */
	public boolean isAdminPwProtected() {
		return true;
	}

	public String getModuleName() {
		return bundle.getString("START_STUDY_MODULE_TITLE");
	}

	public boolean isActive() throws MQuestBusinessException {
		return true;
	}

	/**
	 * Manual entry: the OK path starts the study but opens no questionnaire.
	 */
	public void startModule(XDisplayable startScreen) {
		moduleType = MANUAL_START_STUDY_MODUL;
		this.previousDisplay = startScreen;
		initConfirmDialog();
		XDisplay.setCurrent(confirmDialog);
	}
}
