/*
 * Drives the Swing questioning screen for one interview: it builds one answer panel, shows each
 * survey element or form on it, connects navigator buttons to commandos and passes the user's
 * commands on to the business layer. initUI creates the panel, message dialog and window listener
 * and then takes the back-end adapter. For each element, initQnOnPanel creates the listeners on
 * first use and builds the answer widgets. Button listeners look up a commando by key in the
 * shared commandos table and hand it to the adapter; those commandos call back into showQuestion,
 * getNextQuestion, fetchAnswerFromGUI and the dialogs here. The per-element fields questionType
 * and choiceType decide which build, reset, delete and fetch methods of the panel run, and panel
 * work moves onto the AWT event thread when a call comes from another thread.
 */
package de.dalvorio.mQuest.se;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.QningEndListener;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.AbstractQuestioningUI;
import de.dalvorio.mQuest.base.ui.model.CompositeUpdateContext;
import de.dalvorio.mQuest.base.ui.model.DynamicOverviewUpdateContext;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.IQuestion;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommando;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXWindowManager;
import de.dalvorio.mQuest.me.gui.ProjectDataModel;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.CommandType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.gui.OneSideEtchedBorder;
import de.dalvorio.mQuest.questCore.util.ImageLoader;
import de.dalvorio.mQuest.se.gui.IQuestClientNavigator;
import de.dalvorio.mQuest.se.gui.MsgDialog;
import de.dalvorio.mQuest.se.gui.PasswordCheckDialog;
import de.dalvorio.mQuest.se.gui.QuestClientFrame;
import de.dalvorio.mQuest.se.gui.QuestionPanel;
import de.dalvorio.mQuest.se.gui.commandoActions.questioning.AddCommentCommando;
import de.dalvorio.mQuest.se.gui.commandoActions.questioning.ExitQningCommando;
import de.dalvorio.mQuest.se.gui.commandoActions.questioning.HelpCommando;
import de.dalvorio.mQuest.se.gui.commandoActions.questioning.HintCommando;
import de.dalvorio.mQuest.se.gui.commandoActions.questioning.NextCommando;
import de.dalvorio.mQuest.se.gui.commandoActions.questioning.PauseCommando;
import de.dalvorio.mQuest.se.gui.commandoActions.questioning.PreviousCommando;
import de.dalvorio.mQuest.se.gui.commandoActions.questioning.RestartContQningCommando;
import de.dalvorio.mQuest.se.gui.commandoActions.questioning.SelectChapterOverviewDestCommando;
import de.dalvorio.mQuest.se.gui.commandoActions.questioning.ShowChapterOverviewCommando;
import de.dalvorio.mQuest.se.gui.commandoActions.questioning.ShowProjectDataCommando;
import de.dalvorio.mQuest.se.gui.commandoActions.questioning.SwitchLanguageCommando;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.security.GeneralSecurityException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * This class is the frontend controller for mQuest client only.
 *
 * <p/>
 * Responsible for showing a question on the UI.
 */
public class QuestClientController extends AbstractQuestioningUI {

	// logger
	private static final Logger LOGGER = Logger
			.getLogger(QuestClientController.class);

	/**
	 * The single answer panel reused for every element. loadQuestPanel creates it from
	 * initComponents, so any method that touches it needs initUI to have run first.
	 */
	private QuestionPanel qnPanel = null;

	/**
	 * Host window. The constructor reads its navigator once, and the window listener, dialogs and
	 * content pane all attach to it.
	 */
	private QuestClientFrame mFrame = null;

	// question type and choice type
	private int questionType = -1;

	/**
	 * Like questionType above, this stays -1 until initQnOnPanel reads the current element. The
	 * reset and delete commandos, addCommands and fetchAnswerFromGUI read these two values when
	 * they run, not when they were built.
	 */
	private int choiceType = -1;

	/**
	 * Set only in the text-input branch of initQnOnPanel, passed to buildUI and put back to false
	 * right after, so it is false outside that branch.
	 */
	protected boolean hidden = false;

	// navigator
	private IQuestClientNavigator navigator;

	// actions needed for components and commando
	private ActionListener nextAction = null;

	private ActionListener previousAction = null;

	private ActionListener cancelAction = null;

	private ActionListener pauseAction = null;

	private ActionListener helpAction = null;

	private ActionListener hintAction = null;

	private ActionListener addcommentAction = null;

	private ActionListener showprojectdataAction = null;

	/**
	 * The _internal listeners back panel-level actions under navigator ids 101 to 106 and use
	 * plain string keys in commandos rather than CommandType keys.
	 */
	private ActionListener _internalHideAction = null;

	private ActionListener _internalAllAction = null;

	private ActionListener _internalNoneAction = null;

	private ActionListener _internalAddCommentAction = null;

	private ActionListener _internalResetAction = null;

	private ActionListener _internalDeleteAction = null;

	private ActionListener switchLangAction = null;

	private ActionListener restartQningAction = null;

	private ActionListener chapterOverviewAction = null;

	/**
	 * Not registered with the navigator; initQnOnPanel hands it to buildChapterOverview so the
	 * chapter choice box fires it.
	 */
	private ActionListener chapterChoiceAction = null;

	// store for commandos
	private Hashtable<String, CXAbstractCommando> commandos = new Hashtable<String, CXAbstractCommando>();

	// backend adapter is needed to process the commandos
	private CXSwingBackEndAdapter backendAdapter;

	/**
	 * Kept so cleanUp can remove exactly the listener instance that initComponents added.
	 */
	private WindowAdapter winAdaptor = null;

	/**
	 * Created in initComponents and reused for every help and hint text.
	 */
	private MsgDialog msgDialog = null;

	/**
	 * Constructor
	 *
	 * @param frame
	 *            QuestClientFrame
	 * @param qningEndListener
	 *            QningEndListener
	 */
	public QuestClientController(QuestClientFrame frame,
			QningEndListener qningEndListener) {
		super();
		this.setQningEndListener(qningEndListener);

		this.mFrame = frame;
		// The navigator is fetched once here, so the frame must already provide it when the
		// controller is built.
		this.navigator = this.mFrame.getMQuestNavigator();

	}

	/**
	 * Init the action listener
	 */
	private void initActionListener() {

		// create next button and listener
		if (nextAction == null) {
			// Each block runs only while its listener field is still null, so the first call
			// registers the commando and listener and later calls per element add nothing twice to
			// the navigator. qnPanel must exist by now because the next listener also becomes its
			// quick-click listener.
			commandos.put(CommandType.matchType(1),
					new NextCommando(this));
			nextAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Next, previous, exit, restart and pause pass false for
					// activateGUIafterAction, while help, hint, comment, project data, language,
					// chapter and the panel-level actions pass true.
					handleCommando(CommandType.matchType(1),
							false);
				}
			};
			navigator.addListener(1, nextAction);
			// A quick click on the panel takes the same path as the next button.
			this.qnPanel.setQuickClickListener(nextAction);
		}

		// create previous button and listener
		if (previousAction == null) {
			commandos.put(CommandType.matchType(2),
					new PreviousCommando(this));
			previousAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleCommando(
							CommandType.matchType(2), false);
				}
			};
			navigator.addListener(2, previousAction);
		}

		// create cancel button and listener
		if (cancelAction == null) {
			commandos.put(CommandType.matchType(14),
					new ExitQningCommando(this));
			cancelAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {

				    // The exit commando runs only after the user answers yes; the no-runnable is
				    // null, so any other answer just closes the dialog.
				    Runnable yesRunnable = new Runnable () {
				        public void run() {
				            handleCommando(
		                            CommandType.matchType(14), false);
				        }
				    };

					// The message is two texts joined, and the dialog is modal on the frame, so
					// the listener returns only after the user answers.
					showConfirmForm(
					        mFrame,
					        I18NTexts
					                .getI18NText("QUESTIONING_CONFIRM_EXIT_QNING_1_KEEP_CANCELED")
					                + I18NTexts
					                .getI18NText("QUESTIONING_CONFIRM_EXIT_QNING_2"),
					        I18NTexts
					                .getI18NText("APPLICATION_COMMAND_CANCEL_LABEL"),
					        JOptionPane.WARNING_MESSAGE, yesRunnable, null);
				}
			};
			navigator.addListener(14, cancelAction);
		}

		// create restart button and listener
		if (this.restartQningAction == null) {
			commandos.put(CommandType.matchType(3),
					new RestartContQningCommando(this));
			restartQningAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleCommando(
							CommandType.matchType(3),
							false);
				}
			};
			navigator.addListener(3,
					restartQningAction);
		}

		// create pause button and listener
		if (this.pauseAction == null) {
			commandos.put(CommandType.matchType(4),
					new PauseCommando(this));
			pauseAction = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					handleCommando(CommandType.matchType(4),
							false);
				}
			};
			navigator.addListener(4, pauseAction);
		}

		// create help button and listener
		if (this.helpAction == null) {
			commandos.put(CommandType.matchType(5),
					new HelpCommando(this));

			helpAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleCommando(CommandType.matchType(5),
							true);
				}
			};

			navigator.addListener(5, helpAction);
		}

		// create hint button and listener
		if (this.hintAction == null) {
			commandos.put(CommandType.matchType(6),
					new HintCommando(this));
			hintAction = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					handleCommando(CommandType.matchType(6),
							true);
				}
			};
			navigator.addListener(6, hintAction);
		}

		// create addcomment button and listener
		if (this.addcommentAction == null) {
			commandos.put(CommandType.matchType(12),
					new AddCommentCommando(mFrame, this));

			addcommentAction = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					handleCommando(CommandType.matchType(12),
							true);
				}
			};
			navigator.addListener(12, addcommentAction);
		}

		// create show project data button and listener
		String replacedDesc = super.getReplacedExpressionText(questionnaire
				.getQuestionnairedesc());
		// Unlike the other blocks, the project data commando is rebuilt and replaces the old table
		// entry on every call, so it carries the questionnaire description with expressions
		// replaced as of the current element; only its listener is created once.
		ProjectDataModel prjDataModel = new ProjectDataModel(questionnaire,
				replacedDesc);
		commandos.put(CommandType.matchType(13),
				new ShowProjectDataCommando(mFrame, prjDataModel));

		if (this.showprojectdataAction == null) {
			showprojectdataAction = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					handleCommando(
							CommandType.matchType(13),
							true);
				}
			};
			navigator.addListener(13,
					showprojectdataAction);
		}

		// create all choice action
		if (this._internalAllAction == null) {
			// These panel-level commandos do all their work in beforeExecuteGUISafe; the key
			// string exists only inside this block and its listener.
			final String ALL_CMD = "selectall";
			CXAbstractCommandoAdapter allCommando = new CXAbstractCommandoAdapter() {
				public void beforeExecuteGUISafe() {
					qnPanel.setAllMCMS(true);
				}
			};

			commandos.put(ALL_CMD, allCommando);

			_internalAllAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleCommando(ALL_CMD, true);
				}
			};
			navigator.addListener(102, _internalAllAction);
		}

		// create none choice action
		if (this._internalNoneAction == null) {
			final String NONE_CMD = "deselectall";
			CXAbstractCommandoAdapter nonCommando = new CXAbstractCommandoAdapter() {
				public void beforeExecuteGUISafe() {
					qnPanel.setAllMCMS(false);
				}
			};

			commandos.put(NONE_CMD, nonCommando);

			_internalNoneAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleCommando(NONE_CMD, true);
				}
			};
			navigator.addListener(103, _internalNoneAction);
		}

		// create show hide action
		if (this._internalHideAction == null) {
			final String HIDE_CMD = "hidetextinput";
			CXAbstractCommandoAdapter hideCommando = new CXAbstractCommandoAdapter() {
				public void beforeExecuteGUISafe() {
					qnPanel.setHide();
				}
			};

			commandos.put(HIDE_CMD, hideCommando);

			_internalHideAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleCommando(HIDE_CMD, true);
				}
			};
			navigator.addListener(101, _internalHideAction);
		}

		// create show reset action
		if (this._internalResetAction == null) {
			final String RESET_CMD = "resetinput";
			CXAbstractCommandoAdapter resetCommando = new CXAbstractCommandoAdapter() {
				public void beforeExecuteGUISafe() {
					// One commando serves every element because questionType is read when it runs.
					// Text types 3 and 4 share one reset, and any type not listed here, such as 5
					// or 8, does nothing.
					if (questionType == 4
							|| questionType == 3) {
						qnPanel.resetTextInput();
					} else if (questionType == 2) {
						qnPanel.resetMCMSInput();
					} else if (questionType == 1) {
						qnPanel.resetMCSSInput();
					} else if (questionType == 7) {
						qnPanel.resetRanking();
					}
				}
			};
			commandos.put(RESET_CMD, resetCommando);
			_internalResetAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleCommando(RESET_CMD, true);
				}
			};
			navigator.addListener(105, _internalResetAction);
		}

		// create show delete action
		if (this._internalDeleteAction == null) {
			final String DELETE_CMD = "deleteinput";
			CXAbstractCommandoAdapter deleteCommando = new CXAbstractCommandoAdapter() {
				public void beforeExecuteGUISafe() {
					// Same dispatch as the reset commando, but calling the delete methods of the
					// panel.
					if (questionType == 4
							|| questionType == 3) {
						qnPanel.deleteTextInput();
					} else if (questionType == 2) {
						qnPanel.deleteMCMSInput();
					} else if (questionType == 1) {
						qnPanel.deleteMCSSInput();
					} else if (questionType == 7) {
						qnPanel.deleteRanking();
					}
				}
			};

			commandos.put(DELETE_CMD, deleteCommando);

			this._internalDeleteAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleCommando(DELETE_CMD, true);
				}
			};
			navigator.addListener(106, _internalDeleteAction);
		}

		// create switch language action
		if (this.switchLangAction == null) {
			// Created once, so the language commando keeps the qningBD and qningId values this
			// controller holds at that first call.
			commandos.put(CommandType.matchType(15),
					new SwitchLanguageCommando(mFrame,
					        this.questionnaire, this, qningBD, qningId));
			switchLangAction = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					handleCommando(CommandType.matchType(15),
							true);
				}

			};
			navigator.addListener(15, switchLangAction);
		}

		// create chapter overview action
		if (this.chapterOverviewAction == null) {
			commandos.put(
					CommandType.matchType(18),
					new ShowChapterOverviewCommando(this));
			chapterOverviewAction = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					handleCommando(
							CommandType.matchType(18),
							true);

				}

			};
			navigator.addListener(18,
					chapterOverviewAction);
		}

		// create chapter choice multibox action
		if (this.chapterChoiceAction == null) {
			commandos.put(
					CommandType.matchType(19),
					new SelectChapterOverviewDestCommando(this));

			// Built like the others but left off the navigator; buildChapterOverview receives it
			// instead.
			chapterChoiceAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleCommando(
							CommandType
									.matchType(19),
							true);
				}
			};
		}

	}

	/**
	 * general initiation relevant for all questions to ask
	 */
	private void initComponents() {
		// The panel is created first because initQnOnPanel, initActionListener and the window
		// listener below all use it.
		loadQuestPanel();

		// messagedialog
		this.msgDialog = new MsgDialog(this.mFrame);

		// Id 104 is registered here, with whatever value _internalAddCommentAction holds at this
		// point, rather than in initActionListener.
		navigator.addListener(104,
				_internalAddCommentAction);

		// register window listener
		winAdaptor = new WindowAdapter() {
			// Closing the window runs the exit commando and then asks for the key "exit";
			// handleCommando does nothing for a key that has no entry in commandos.
			public void windowClosing(WindowEvent evt) {
				handleCommando(CommandType.matchType(14), false);

				QuestClientController.this.handleCommando("exit", false);
			}
		};
		// Each initComponents call adds a new listener, and cleanUp removes the one stored last.
		this.mFrame.addWindowListener(winAdaptor);
	}

	/**
	 * Load the question panel
	 */
	private void loadQuestPanel() {
		// load class name from properties
		String questionPanelClassString = QuestClientProperties
				.getQuestClientProperties().getProperty("questPanelClass");

		// The property can name a replacement panel class; if it is empty or missing, the default
		// panel below is used.
		if (!StringUtil.isNullOrEmptyString(questionPanelClassString)) {
			try {
				// The class needs a public constructor taking exactly an IQuestClientNavigator and
				// must be a QuestionPanel. Any failure, such as an unknown class, no such
				// constructor or a wrong type on the cast, is logged and leaves qnPanel null.
				Class<?> questPanelClass = Class.forName(questionPanelClassString);
				Constructor<?> constructor = questPanelClass
						.getConstructor(new Class[] { IQuestClientNavigator.class });
				this.qnPanel = (QuestionPanel) constructor
						.newInstance(navigator);
			} catch (Exception e) {
				LOGGER.error("error while loading the configured questPanelClass, using default",
						e);
			}
		}

		// Covers both an unset property and a failed reflective load.
		if (this.qnPanel == null) {
			this.qnPanel = new QuestionPanel(navigator);
		}
	}

	/**
	 * general showQuestion, loads the panel for the question type
	 *
	 */
	public void showQuestion() {
		try {
			// The response is bound before building, so whatever the user enters lands in this
			// element's response object.
			qnPanel.setResponse(surveyElement.getResponse());
		    // The element's command table goes to the navigator before the panel is built and
		    // addCommands picks labels from it.
		    navigator.setCommandHash(surveyElement.getCommands());
			showQuestionOnPanel();
			// Messages are read only after showQuestionOnPanel has built and refreshed the panel,
			// so alerts appear over the new question.
			Vector messages = surveyElement.getMessages();
			if (messages != null && messages.size() > 0) {
				// invokeAndWait so the messages are shown after the panel is initialized
				CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
					public void run() {
						// Alerts come one after another in the order of the element's message
						// vector.
						for (int i = 0; i < messages.size(); i++) {
							qnPanel.showAlert(
									((IMessage) messages.elementAt(i))
											.getMessage(), mFrame);
						}
					}
				});

				CXWindowManager cxwindowmanager = CXWindowManager
						.getCXWindowManager();
				// Unlocking here follows the alerts; showQuestionOnPanel has already queued its
				// own unlock.
				cxwindowmanager.unlockGUI(true);
			}
		} catch (Exception e) {
			LOGGER.error("showQuestion", e);

			// Any failure while showing is logged and the panel is hidden on the event thread
			// instead of staying half built.
			CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
				public void run() {
					qnPanel.setVisible(false);
				}
			});
		}
	}

	/**
	 * general showForm, loads the panel for a form
	 *
	 */
	protected void showForm() {

		// Unlike showQuestionOnPanel, this runs every step on the calling thread without switching
		// to the event thread.
		if (this.iSurveyForm == null) {
			throw new IllegalArgumentException("form may not be null");
		}

		showFormOnPanel();

		// The same add, repaint, validate and refresh steps as refreshFrame in
		// showQuestionOnPanel, followed by focus and unlock.
		this.qnPanel.setBorder(new OneSideEtchedBorder(
				OneSideEtchedBorder.NORTH));
		mFrame.getContentPane().add(qnPanel, BorderLayout.CENTER);
		mFrame.getRootPane().setDefaultButton(navigator.getDefaultCapable());
		qnPanel.setVisible(true);
		mFrame.repaint();
		mFrame.validate();
		qnPanel.refreshQuestionPanel();
		qnPanel.revalidate();

		// let the user choose an answer
		qnPanel.requesttFocusForAnswer(questionType);

		// unlock gui panel
		CXWindowManager cxwindowmanager = CXWindowManager
				.getCXWindowManager();
		cxwindowmanager.unlockGUI(true);
	}

	/**
	 * Clean all fields and commands
	 */
	public void cleanUp() {
		// Clears the navigator first, then hides a visible panel and detaches the window listener
		// so a closed frame no longer sends exit.
		navigator.cleanQuest();

		// make sure panel is not visible any more
		if ((qnPanel != null) && (qnPanel.isVisible())) {
			qnPanel.setVisible(false);
		}
		this.mFrame.removeWindowListener(winAdaptor);
	}

	/**
	 * Init the questions on the panel depends on the question type
	 */
	public void initQnOnPanel() {
		// Called on the event thread by showQuestionOnPanel. The panel is initialised from the
		// element before its title is set.
		qnPanel.setQnVisible(true);
		qnPanel.revalidate();

		qnPanel.initPanelForQuestion(surveyElement);
		
		qnPanel.setDefaultQuestionPanelTitle();

		// initiate action listeners
		this.initActionListener();

		// The listeners already exist at this point because initActionListener ran just above;
		// buildMCSS needs nextAction and buildChapterOverview needs chapterChoiceAction.
		questionType = surveyElement.getType();
		choiceType = surveyElement.getChoiceType();
		switch (questionType) {
		case 1: // multiple choice single selection
			switch (choiceType) {
			// Choice type 5 passes true to the build method and every other choice type passes
			// false.
			case 5:
				qnPanel.buildMCSS(true, nextAction);
				break;
			default:
				qnPanel.buildMCSS(false, nextAction);
			}
			this.addCommands();
			break;
		case 2: // multiple choice multiple selection
			switch (choiceType) {
			case 5:
				qnPanel.buildMCMS(true);
				// Select all, id 102, is offered only when the question has no maximum number of
				// choices, while deselect all, id 103, is always offered. Both are added before
				// addCommands runs.
				if (!((IQuestion) surveyElement).hasMaxchoice()) {
					navigator.addCommand(102);
				}
				navigator.addCommand(103);
				break;
			default:
				qnPanel.buildMCMS(false);
				if (!((IQuestion) surveyElement).hasMaxchoice()) {
					navigator.addCommand(102);
				}
				navigator.addCommand(103);
			}
			this.addCommands();
			break;
		case 3:
		case 4: // text input
			// For hidden input, an empty or null response text adds the toggle command 101 and
			// builds the field visible, while an existing answer builds it hidden with no toggle.
			// Example: a hidden-input question whose response text is "abc" gets hidden true and
			// no 101.
			if (((IQuestion) surveyElement).isHiddeninput()) {
				ISurveyElementResponse response = surveyElement
						.getResponse();
				if (((IQuestion) surveyElement).isHiddeninput()
						&& (response.getResponseText() == null || response
								.getResponseText().equals(""))) {
					navigator.addCommand(101);
					hidden = false;
				} else {
					hidden = true;
				}
			} else {
				hidden = false;
			}
			qnPanel.buildUI(hidden);
			this.addCommands();
			hidden = false;
			break;
		// Types 5 and 8 build no answer widgets here; they only get their commands.
		case 5:
		case 8:
			this.addCommands();
			break;
		case 7: // ranking
			qnPanel.buildRanking();
			this.addCommands();
			break;

		// Chapter types build the overview and hide the question part; addCommands is not called
		// for them.
		case 101:
		case 102:
		case 103:
		    qnPanel.buildChapterOverview(this.chapterChoiceAction);
		    qnPanel.setQnVisible(false);
			break;

		default:
		}
	}

	/**
	 * Init the form on the panel
	 */
	private void showFormOnPanel() {

		// A form has no question or answer title, so both are set to empty strings.
		qnPanel.setQnVisible(true);

		qnPanel.setQuestionPanelTitle("");
		qnPanel.setAnswerPanelTitle("");
		// When the form triggers this runnable, surveyFormCommand runs inside a commando processed
		// by the adapter that getBackendAdapter returns.
		qnPanel.buildForm(this.iSurveyForm, new Runnable() {
			public void run() {

				CXSwingBackEndAdapter.getBackendAdapter().processCommando(
						new CXAbstractCommandoAdapter() {
							public void execute() {
							    surveyFormCommand();
							}
						});
			}
		});

	}

	/**
	 * fetches the next question from the business layer
	 *
	 */
	public void getNextQuestion(int activatedCommand) {

		// Read once here and passed to confirmCommand, so it must be the response the panel just
		// filled.
		ISurveyElementResponse response = surveyElement.getResponse();

		// Choice type 6 and element type 8 only get a warning dialog, and processing of the
		// command then continues.
		if (surveyElement.getChoiceType() == 6
				|| surveyElement.getType() == 8) {
			CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(mFrame, "No "
							+ ChoiceType
									.matchType(surveyElement.getChoiceType())
							+ " supported, yet.", ChoiceType.matchType(surveyElement.getChoiceType()) + " not supported",
							JOptionPane.WARNING_MESSAGE);
				}
			});
		}

		IMessage message = null;
		// retrieve the confirm message from the business layer;
		// for the chapter destination choice only if choices were selected
		if (this.qningBD != null && response != null && (activatedCommand != 19 || response.getSelectedChoices() != null)  ) {
			try {
			    // If this throws MQuestBusinessException, message stays null and the command goes
			    // on without a confirm dialog.
			    message = this.qningBD.confirmCommand(qningId, activatedCommand, response);
			} catch (MQuestBusinessException e) {
				
			}
		}
		
		final IMessage finalMessage = message;
		
		// The command and any confirm message go to callConfirmedBusinessLayer, which decides
		// whether to ask the user first.
		callConfirmedBusinessLayer(finalMessage, activatedCommand);
	}

	/**
	 * Adds to the navigator each command of the current element whose label is not empty, then the
	 * panel-level delete and reset and finally exit. Example: commands {1 "Next", 2 ""} on a
	 * single-choice question add 1, then 106, then 14.
	 */
	public void addCommands() {
		// Without a panel only the exit command 14 is added.
		if (qnPanel != null) {
			Enumeration<Integer> commandsKeys = surveyElement.getCommands()
					.keys();
			Integer key = null;
			String value = null;

			while (commandsKeys.hasMoreElements()) {
				key = commandsKeys.nextElement();
				value = (String) surveyElement.getCommands().get(key);

				// Keys outside the listed cases, including 14, are skipped in this loop.
				switch (key.intValue()) {
				// check each key through the switch
				case 1:
					if (!value.equals("")) {
						navigator.addCommand(1, value);
					}
					break;
				case 2:
					if (!value.equals("")) {
						navigator.addCommand(2, value);
					}
					break;
				case 3:
					// Restart, key 3, is offered only when the questionnaire has type 2.
					if ((!value.equals("")) && (questionnaire.getType() == 2)) {
						navigator.addCommand(3,
								value);
					}
					break;
				case 4:
					if (!value.equals("")) {
						navigator.addCommand(4, value);
					}
					break;
				case 5:
					if (!value.equals("")) {
						navigator.addCommand(5, value);
					}
					break;
				case 6:
					if (!value.equals("")) {
						navigator.addCommand(6, value);
					}
					break;
				case 7:
					if (!value.equals("")) {
						navigator.addCommand(7, value);
					}
					break;
				case 8:
					if (!value.equals("")) {
						navigator.addCommand(8, value);
					}
					break;
				case 9:
					if (!value.equals("")) {
						navigator.addCommand(9, value);
					}
					break;
				case 10:
					if (!value.equals("")) {
						navigator.addCommand(10, value);
					}
					break;
				case 11:
					if (!value.equals("")) {
						navigator.addCommand(11, value);
					}
					break;
				case 12:
					if (!value.equals("")) {
						navigator.addCommand(12, value);
					}
					break;
				case 13:
					if (!value.equals("")) {
						navigator.addCommand(13,
								value);
					}
					break;
				case 15:
					if (!value.equals("")) {
						navigator.addCommand(15, value);
					}
					break;
				case 18:
					if (!value.equals("")) {
						navigator.addCommand(18, value);
					}
					break;
				}//switch
			}// while commands
			commandsKeys = null;
			key = null;
			value = null;
			
			// Delete, 106, is left out for choice type 6 and for question types 5, 7 and 8.
			if ((choiceType != 6)
					&& (questionType != 5)
					&& (questionType != 8)
					&& (questionType != 7)) {
				navigator.addCommand(106); 
			}

			// Ranking gets reset, 105, in place of delete.
			if (questionType == 7) {
				navigator.addCommand(105); // reset is ranking special
			}
		}
		
		// at least the exit-command
		navigator.addCommand(14);
	}
	
	
	/**
	 * show the question on the panel
	 */
	public synchronized void showQuestionOnPanel() {
		
		// The null check runs before any work is queued, on the calling thread.
		if (surveyElement == null) {
			throw new IllegalArgumentException("question may not be null");
		}

		// The three steps run in a fixed order: build the element, add and refresh the panel, then
		// unlock the window.
		Runnable initQnOnPanel = new Runnable() {
			public void run() {
				initQnOnPanel();
			}
		};

		// The panel is added to the frame centre and the navigator's default button becomes the
		// root pane's default, so Enter triggers it.
		Runnable refreshFrame = new Runnable() {
			public void run() {
				qnPanel
						.setBorder(new OneSideEtchedBorder(
								OneSideEtchedBorder.NORTH));
				mFrame.getContentPane().add(qnPanel, BorderLayout.CENTER);
				mFrame.getRootPane().setDefaultButton(
						navigator.getDefaultCapable());
				qnPanel.setVisible(true);
				mFrame.repaint();
				mFrame.validate();
				qnPanel.refreshQuestionPanel();
				qnPanel.revalidate();

				// set the focus on the answer
				qnPanel.requesttFocusForAnswer(questionType);
			}
		};

		// unlock gui panel
		Runnable unLockGUI = new Runnable() {
			public void run() {
				CXWindowManager cxwindowmanager = CXWindowManager
						.getCXWindowManager();
				cxwindowmanager.unlockGUI(true);
			}
		};

		// if called in the awt event queue thread, run directly since
		// that thread must not be blocked; otherwise switch to the awt thread
		if (Thread.currentThread().getName().startsWith("AWT-EventQueue")) {
			// Already on the event thread, so the steps run inline in the same order; waiting on
			// that thread for itself would block.
			initQnOnPanel.run();
			refreshFrame.run();
			unLockGUI.run();
		} else {
			// invokeAndWait returns only after each step has finished, so the frame is refreshed
			// after the build; the unlock is queued with invokeLater so the caller does not wait
			// for it.
			CXSwingBackEndAdapter.invokeAndWait(initQnOnPanel);
			CXSwingBackEndAdapter.invokeAndWait(refreshFrame);
			CXSwingBackEndAdapter.invokeLater(unLockGUI);
		}
	}

	/**
	 * clean the panel and the commands for the next question.
	 */
	public synchronized void cleanGUI() {
		// Blocks until commands are disabled and the panel is cleaned on the event thread;
		// callConfirmedBusinessLayer relies on this before asking for the next element.
		CXSwingBackEndAdapter.invokeAndWait(new Runnable() {
			public void run() {
				navigator.disableComands();
				qnPanel.clean();
			}
		});
	}

	/**
	 * Shows the waitscreen.
	 *
	 * @param arg
	 *            message to show
	 */
	public void showWaitScreen(String arg) {
	}

	/**
	 * show message screen
	 *
	 * @param errorTitle error title 
	 * @param errorMsg error message string
	 * @param messageType int
	 */
	public void showMessageScreen(String errorTitle, String errorMsg,
			int messageType) {

		// Modal dialog on the frame, so the calling thread waits until the user closes it.
		JOptionPane.showMessageDialog(this.mFrame, errorMsg, errorTitle,
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * fetch the users answer from the gui panel for the questions type and
	 * choice type. The answers will be set to the response object of the
	 * question.
	 */
	public void fetchAnswerFromGUI() {

		// Same type dispatch as reset and delete; types 5 and 8 fetch nothing here.
		if (questionType == 4
				|| questionType == 3) {
			qnPanel.prepareAnswerTextInput();
		} else if (questionType == 2) {
			qnPanel.prepareChoiceAnswersMCMSInput();
		} else if (questionType == 1) {
			qnPanel.prepareChoiceAnswersMCSSInput();
		} else if (questionType == 7) {
			// Chapter overviews are checked last, and their choice items are read with the
			// single-selection method.
			qnPanel.prepareChoiceAnswersRankInput();
		} else if (QuestionType.isSurveyElementOfTypeChapter(questionType)) {
			// reuse the MCSS method
			qnPanel.prepareChoiceAnswersMCSSInput();
		}
	}

	/**
	 *
	 * @param cmd String
	 * @param activateGUIafterAction boolean
	 */
	private void handleCommando(String cmd, boolean activateGUIafterAction) {
	    // An unknown key finds no commando, and then nothing happens.
	    CXAbstractCommando commando = commandos.get(cmd);
		if (commando != null) {
			// The flag is set right before each command because the one adapter is shared by every
			// command processed here.
			backendAdapter.setActivateGUIAfterAction(activateGUIafterAction);
			backendAdapter.processCommando(commando);
		}
	}

	/**
	 * Shows a message screen with the given message.
	 *
	 * @param errorTitle
	 *            title
	 * @param errorMsg
	 *            error message
	 * @param questionType
	 *            int
	 * @param choiceType
	 *            int
	 * @param mesType
	 *            int
	 */
	public void showMessageScreen(String errorTitle, String errorMsg,
			int questionType, int choiceType, int mesType) {

		// Delegates with only the message type; the question and choice types are not used.
		this.showMessageScreen(errorTitle, errorMsg, mesType);
	}

	//
	// getter and setter
	//
	public ISurveyElement getQuestion() {
		return this.surveyElement;
	}

	public void setQuestion(ISurveyElement question) {
		// Needs qnPanel to exist, since the panel is switched to the new element's response at
		// once.
		this.surveyElement = question;
		// the reloaded element brings its own response, which the panel fills from now on
		qnPanel.setResponse(question.getResponse());
	}

	public void setQuestionnaire(IQuestionnaire questionnaire) {
		this.questionnaire = questionnaire;
	}

	public ISurveyElementResponse getResponse() {
		// Needs surveyElement to be set; it returns that element's live response object.
		return this.surveyElement.getResponse();
	}

	/**
	 * @param e MQuestBusinessException
	 * @param exitQning boolean
	 */
	public void handleError(MQuestBusinessException e, boolean exitQning) {
		this.handleFatalError(e, exitQning);
	}

	/**
	 * @param t Throwable
	 * @param exitQning boolean
	 */
	protected void handleFatalError(Throwable t, boolean exitQning) {

		String title = I18NTexts.getI18NText("QUESTIONING_FATAL_ERROR_TITLE");
		String mes = I18NTexts.getI18NText("QUESTIONING_FATAL_ERROR_MES");

		// A business exception brings its own title and message; any other throwable keeps the
		// generic texts and is logged.
		if (t instanceof MQuestBusinessException) {
			title = ((MQuestBusinessException) t).getTitle();
			mes = ((MQuestBusinessException) t).getMessage();

		} else {
			LOGGER.error("Fatal Error occured in MQuest ME UI.", t);
		}
		this.showMessageScreen(title, mes,
				JOptionPane.INFORMATION_MESSAGE);
		// The user sees the dialog before the questioning is finished with EXITQNING; a failure
		// there is only logged.
		if (exitQning) {
			try {
				this.finishQning(qningId, CommandType.EXITQNING);
			} catch (MQuestBusinessException e) {
				LOGGER.error("Fatal Error: questioning could not be finished.", e);
			}
		}

	}

	/**
	 * This methods initUI for Client
	 */
	protected void initUI() {
		// Components come first so setQuestioningBD has a panel. The adapter is taken last, but
		// listeners only call handleCommando once initQnOnPanel has created them.
		this.initComponents();
		this.qnPanel.setQuestioningBD(qnnaireName, qningBD, qningId);
		backendAdapter = CXSwingBackEndAdapter.getBackendAdapter();
	}

	protected void checkQnnaireStartPassword() {

		// The password is checked only while the asked flag for this questionnaire is not yet set;
		// otherwise the code at the end marks it again and reports success.
		if (!AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
		        .isQuestionnairePasswordAsked(
				questionnaire.getQuestionnaireId())) {
			String correctPw = null;

			try {
				// The stored password is encrypted and decrypted here before comparing.
				correctPw = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder()
						.decrypt(questionnaire.getPassword());
			} catch (GeneralSecurityException e) {
				LOGGER.error(
						"error on decrypting gateway password", e);
				// A decrypt failure with a configured password rejects the start; with an empty
				// password the code goes on with correctPw null.
				if (!StringUtil.isNullOrEmptyString(questionnaire.getPassword())) {
					// a password is configured but cannot be verified
					this.qnnairePasswordNotOk();
					return;
				}
			}

			// if there is no correct password so don't ask
			if (correctPw == null || correctPw.length() == 0) {
				// No usable password counts as passed, and the flag keeps later starts from
				// checking again.
				AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
				.setQuestionnairePasswordAsked(
						questionnaire.getQuestionnaireId());
				// no password is set in config, so push start notification
				qnnairePasswordOk();
				return;
			}

			// The first prompt uses the description text and a left position of 340; retries use
			// the incorrect-password text and 420.
			String inputPassword = PasswordCheckDialog.getInstance(
					I18NTexts.getI18NText("QUESTIONING_PW_CHECKER_DESCRIPTION_TEXT"),
					I18NTexts.getI18NText("QUESTIONING_PW_CHECKER_TITLE"),
					ImageLoader
							.getImageIcon("unknown.png"),
					true/* modal */, 135 /* top position */,
					340 /* left position */).showPwChecker();

			int inputCount = 0;
			// Cancelling the first prompt, a null input, rejects at once.
			if (inputPassword == null) {
				// cancel
				this.qnnairePasswordNotOk();
				return;
			}

			// Each wrong answer leads to another prompt, up to three more. Example: wrong, wrong,
			// wrong gives inputCount 3 after the third retry, the loop breaks, and the fourth
			// answer is judged below.
			while (!correctPw.equals(inputPassword)) {
				if (inputPassword == null) {
					// cancel
					this.qnnairePasswordNotOk();
					return;
				}

				inputPassword = PasswordCheckDialog
						.getInstance(
								I18NTexts
										.getI18NText("QUESTIONING_PW_CHECKER_INCORRECT_PASSWORD_MSG"),
								I18NTexts
										.getI18NText("QUESTIONING_PW_CHECKER_TITLE"),
								ImageLoader
										.getImageIcon("warning.png"),
								true/* modal */, 135 /* top position */,
								420 /* left position */).showPwChecker();

				inputCount++;

				// limit the number of attempts
				if (inputCount > 2) {
					// After the break the last answer is still compared below, so a correct fourth
					// answer passes.
					break;
				}
			}

			// The asked flag is stored only on success, so a failed or cancelled check asks again
			// on the next start.
			if (correctPw.equals(inputPassword)) {
				// password ok
				AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
				.setQuestionnairePasswordAsked(
						questionnaire.getQuestionnaireId());
				this.qnnairePasswordOk();
				return;
			}

			// password NOT OK
			JOptionPane.showMessageDialog(this.mFrame, I18NTexts
					.getI18NText("QUESTIONING_PW_ERROR_MSG"), I18NTexts
					.getI18NText("QUESTIONING_PW_ERROR_TITEL"),
					JOptionPane.ERROR_MESSAGE);

			// Reached after the error dialog when the last answer, possibly a cancel on the final
			// prompt, still does not match.
			this.qnnairePasswordNotOk();
			return;
		}

		// Reached only when the asked flag was already set; success is reported without a prompt.
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
		.setQuestionnairePasswordAsked(
				questionnaire.getQuestionnaireId());
		this.qnnairePasswordOk();

	}

	/**
	 * @param confirmMessage IMessage
	 * @param activatedCmd int
	 */
	private void callConfirmedBusinessLayer(final IMessage confirmMessage, final int activatedCmd) {

	    // Cleans the panel and commands, waiting for the event thread, before questionCommand asks
	    // for the next element.
	    Runnable businessLayerCall = new Runnable() {
            public void run() {
                cleanGUI();
                int activateCommand = activatedCmd;
                questionCommand(activateCommand);
            }
        };


        // A confirm message of type 7 does not prompt; it is treated like no message, and the
        // command proceeds at once.
        if (confirmMessage != null
                && confirmMessage.getMessageType() != 7) {

            // Runs when the user declines: the window is unlocked so they can keep answering, and
            // chapter selections are cleared so the overview starts empty.
            Runnable unlockGUICall = new Runnable () {
                public void run() {
                    CXWindowManager cxwindowmanager = CXWindowManager
                            .getCXWindowManager();
                    cxwindowmanager.unlockGUI(true);
                    // delete selections of the chapter overview
                    if (QuestionType.isSurveyElementOfTypeChapter(surveyElement.getType())){
                        qnPanel.deselectAllChoiceItems();
                    }
                }
            };

            // The dialog takes the panel as parent and the message's own title and text.
            showConfirmForm(qnPanel, confirmMessage,
                    JOptionPane.WARNING_MESSAGE, businessLayerCall, unlockGUICall );
        } else {
            // Without a message, the command runs on the current thread right away.
            businessLayerCall.run();
        }

	}

    /**
     *
     * @param parent Component
     * @param message IMessage
     * @param msgType
     * @param yesRunnable Runnable
     * @param noRunnable Runnable
     */
    private void showConfirmForm(Component parent, IMessage message,
            int msgType, Runnable yesRunnable, Runnable noRunnable) {

        // Splits the message into text and title for the string overload.
        showConfirmForm(parent, message.getMessage(), message.getTitle(),
                msgType, yesRunnable, noRunnable);
    }

    /**
     * @param parent Component
     * @param msg String
     * @param title String
     * @param msgType int
     * @param yesRunnable Runnable
     * @param noRunnable Runnable
     */
    private void showConfirmForm(Component parent, String msg, String title,
            int msgType, Runnable yesRunnable, Runnable noRunnable) {

        // Modal yes/no dialog; the chosen runnable runs on the thread that opened it.
        int ret = JOptionPane.showConfirmDialog(parent, msg,
                title, JOptionPane.YES_NO_OPTION, msgType);

        if (ret == JOptionPane.YES_OPTION) {
            if (yesRunnable != null) {
                yesRunnable.run();
            }
        } else {
            // Any answer other than yes, including closing the dialog, counts as no.
            if (noRunnable != null) {
                noRunnable.run();
            }
        }
    }

	/**
	 * show help
	 */
	public void showHelpMessage() {
	    // Assumes the current element is an IQuestion; the help text comes from it and the title
	    // from the I18N help label.
	    this.msgDialog.showMsgDialog(I18NTexts
				.getI18NText("APPLICATION_COMMAND_HELP_LABEL"),
				((IQuestion) this.surveyElement).getHelp());
	}

	/**
	 * show hint
	 */
	public void showHintMessage() {
		// Same as help, with the hint text and the hint label.
		this.msgDialog.showMsgDialog(I18NTexts
				.getI18NText("APPLICATION_COMMAND_HINT_LABEL"),
				((IQuestion) this.surveyElement).getHint());
	}

    /**
     * Nothing to do for composite updates in this client.
     */
    protected void showCompositeUpdate(CompositeUpdateContext compositeUpdateContext) {
    }

    /**
     * Shows the composite survey, the current survey element, like any question.
     */
    protected void showCompositeSurvey() {
        // The composite survey is shown through the same path as any element.
        showQuestion();
    }

    /**
     * Tells the user that the questionnaire gives no composite interview.
     */
    protected void canNotShowCompositeSurvey() {
        // Reported through the fatal error dialog without ending the questioning.
        handleFatalError(new IllegalStateException("no composite survey for " + qnnaireName), false);
    }

    /**
     * Shows the dynamic overview again, which the base has reloaded without the deleted iteration.
     */
    protected void didDeleteDynamicIteration(DynamicOverviewUpdateContext updateContext) {
        // Shows the current element again through showQuestion.
        showQuestion();
    }

    /**
     * Nothing to do before a survey ends in this client; qningEnded follows.
     */
    protected void surveyWillEnd(String questionnaireName) {
    }


    /**
     * Nothing to do between continuous surveys in this client.
     */
    public void doActionBetweenContinuousSurveys(){

    }

}
