/*
 * Builds and drives the J2ME lcdui screens for one questioning session. For each survey element,
 * showQuestion picks a form or canvas by the pair of question type and choice type, fills it from
 * the element's choices and stored response, and attaches the element's commands. Then it shows
 * it, behind any messages or a master custom module. Command and item events are handed to
 * BackendAdapter threads and end in questionAction, which identifies the pressed command by
 * reference against the command fields. prepareResponse copies widget state back into the response
 * before questionCommand moves to another element. The widget fields, command fields, questionType
 * and choiceType are shared state: getDisplayable must mirror the dispatch in showQuestion, and
 * resetCmds and cleanDisp clear them before the next element is built.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.AutoCompleteForm;
import de.dalvorio.core.me.gui.ConfirmationForm;
import de.dalvorio.core.me.gui.DisplaySynchronizer;
import de.dalvorio.core.me.gui.GraphicsUtil;
import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.PasswordChecker;
import de.dalvorio.core.me.gui.QuickClickInterface;
import de.dalvorio.core.me.gui.SynchronizedDisplayable;
import de.dalvorio.core.me.gui.SynchronizedForm;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.me.gui.glasspane.XForm;
import de.dalvorio.core.me.gui.glasspane.XTextBox;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.adaptor.AbstractMEEnvAdaptorFactory;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.IAudioStateListener;
import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.impl.LocalCounter;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyFormCmd;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyFormField;
import de.dalvorio.mQuest.base.ui.AbstractQuestioningUI;
import de.dalvorio.mQuest.base.ui.model.CompositeUpdateContext;
import de.dalvorio.mQuest.base.ui.model.DynamicOverviewUpdateContext;
import de.dalvorio.mQuest.base.ui.model.IAclEntry;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.IQuestion;
import de.dalvorio.mQuest.base.ui.model.IResponse;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.custom.AbstractQningModule;
import de.dalvorio.mQuest.custom.MQuestModuleInitializer;
import de.dalvorio.mQuest.custom.QningModuleCallbackInterface;
import de.dalvorio.mQuest.custom.QningPreCmdInterface;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.mese.config.MQuestVersionInfo;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.security.GeneralSecurityException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;

/**
 * The class is the CommandListener and ItemStateListener for every screen it builds, the callback
 * for custom modules, and the audio state listener for read-out. Most event paths therefore come
 * back into the methods of this instance.
 */
public class QuestioningDisplayableGenerator extends AbstractQuestioningUI implements CommandListener, ItemStateListener, QuickClickInterface, QningModuleCallbackInterface, QuestionActionInterface, IAudioStateListener {

	/**
	 * Logger shared by all instances; used for failures that are logged rather than shown.
	 */
	static Category cat = Category.getInstance("de.dalvorio.mQuest.me.gui.QuestioningDisplayableGenerator");
	
	/**
	 * Command priority groups spaced 10 apart (0, 10, 20, 30, 40, 50), with small offsets added
	 * inside a group. In MIDP a lower priority value marks a more important command, so navigation
	 * commands sort before coding, info, second navigation, internal and custom module commands.
	 */
	public static final int BASE_CMD_PRIORITY_NAV = 0;
	public static final int BASE_CMD_PRIORITY_CODING = BASE_CMD_PRIORITY_NAV + 10;
	public static final int BASE_CMD_PRIORITY_INT = BASE_CMD_PRIORITY_CODING + 10;
	public static final int BASE_CMD_PRIORITY_NAV2 = BASE_CMD_PRIORITY_INT + 10;
	public static final int BASE_CMD_PRIORITY_INTERNAL = BASE_CMD_PRIORITY_NAV2 + 10;
	public static final int BASE_CUST_MODULE_CMD_PRIORITY = BASE_CMD_PRIORITY_INTERNAL + 10;

	/**
	 * Allowed values of MQuestConfiguration.qningFormTitleType; getTitle builds the screen title
	 * from the selected one.
	 */
	private static final int FORM_TITLE_TYPE_NOTHING = 0;
    private static final int FORM_TITLE_TYPE_RESULT_COUNT = 1;
    private static final int FORM_TITLE_TYPE_HEADER = 2;
    private static final int FORM_TITLE_TYPE_XN_AND_HEADER = 3;
	private static final int FORM_TITLE_TYPE_LOCAL_COUNT = 4;

	/**
	 * Created lazily by the first showWaitScreen call and then reused with a new label.
	 */
	private WaitScreen waitScreen;

	/**
	 * Number of uploadable results, refreshed in showQuestion only when the title type is
	 * RESULT_COUNT; read by getTitle.
	 */
	private int realResultCount = 0;
	private int formTitleType = FORM_TITLE_TYPE_NOTHING;

	/**
	 * Both stay -1 until showQuestion reads them from the survey element. getDisplayable,
	 * prepareResponse and setCGSelected branch on them, so they must describe the currently built
	 * widget.
	 */
	private int questionType = -1;
	private int choiceType = -1;
	
	/**
	 * Only the widget that showQuestion built for the current element is non-null; cleanDisp
	 * detaches and nulls all three.
	 */
	private QuestionCanvas questionCanvas = null;
	private SynchronizedForm form = null;
	private ImapCanvas imapCanvas = null;
	/**
	 * Exists only outside update mode. Its text is seeded from the stored response comment and
	 * moved back into the response by prepareResponse.
	 */
	private XTextBox commentBox = null;

	/**
	 * questionAction matches the pressed command by identity against these fields. Each one must
	 * be the very instance added to the displayable, and resetCmds nulls them so a command from an
	 * earlier element never matches.
	 */
	protected Command nextCommand = null;
	private Command previousCommand = null;
	private Command cancelCommand = null;
	private Command exitQningCommand = null;
	private Command pauseCommand = null;
	private Command helpCommand = null;
	private Command hintCommand = null;
	
	private Command beginCommand = null;
	private Command endCommand = null;
	private Command gotoCommand = null;
	private Command quickTestCommand = null;
	private Command putbackCommand = null;
	private Command againCommand = null;
	private Command addcommentCommand = null;
	private Command showprojectdataCommand = null;
	private Command _internalHideCommand = null;
	private Command _internalShowChapterOverviewCommand = null;
	private Command _internalAllCommand = null;
	private Command _internalNoneCommand = null;
	private Command _internalAddCommentCommand = null;
	private Command _internalResetCommand = null;
	private Command _internalDeleteCommand = null;
	private Command dummyCommand = null;
	private Command _internalSwitchLangCmd = null;
	private Command _internalSwitchAutomaticReadOutCommand = null;
	
	/**
	 * Maps each coding Command to the Integer index of its choice in getChoices(). Only choices
	 * with a negative choice id get a coding command.
	 */
	private Hashtable codingCommands = new Hashtable();
	/**
	 * Set when a coding command is pressed. It makes prepareResponse skip reading the widgets, so
	 * the single coding choice chosen in questionAction stays the only selected one.
	 */
	private boolean codingSelected = false;
	private StringItem questionText = null;

	private XChoiceGroup choiceGroup = null;
	private int choiceGroupType = -1;
	private XTextField responseString = null;
	private StringItem hiddenAnswerString = null;
	/**
	 * Form index of the text item, or of the masked placeholder while hidden; -1 when the form has
	 * none. The hide, unhide and delete handling use it.
	 */
	private int responseTextItemIdx = -1;
	/**
	 * True while hiddenAnswerString is shown in place of responseString.
	 */
	private boolean hidden = false;
	
	/**
	 * In update mode the builders skip listeners, commands and the comment box, so commentBox
	 * stays null and nothing may touch it.
	 */
	private boolean qnUpdate = false;
	/**
	 * Single-entry choice group that clears the text field when selected. diIndex is its form
	 * index, and it stays -1 when the row is not appended.
	 */
	private XChoiceGroup deleteInput;
	private int diIndex = -1;
	
	/**
	 * Custom module state: customModuleCmds maps a Command to a module name, customModuleOrder
	 * keeps the configured order of names, and customModuleTable maps a name to the module
	 * instance.
	 */
	private Hashtable customModuleCmds;
	private Vector customModuleOrder;
	private Hashtable customModuleTable;

    /**
     * Icon row holding help and read-out buttons, rebuilt by buildTools. toolsAction identifies
     * the chosen entry by its image.
     */
    private XChoiceGroup tools;
	/**
	 * Index of the single-answer choice currently kept exclusive in a type 2 choice group, or -1
	 * when none is.
	 */
	private int curSingleSelectedMCMSIdx = -1;
	/**
	 * Receives read-out start and stop events. showQuestion sets it to this, the canvas builders
	 * replace it with their canvas, and cleanDisp nulls it.
	 */
	private IAudioStateListener audioStateListener = null;
	private Gauge scaleItem;
	/** the scale's minimum: MIDP's Gauge counts from 0, so its value is offset by it */
	private int scaleMin;
	/**
	 * Computed once when the class loads, from a throwaway DayDurationInputCanvas built only to
	 * ask the device whether it delivers pointer events.
	 */
	private static boolean hasPointerEvents;

	static {
		DayDurationInputCanvas test = new DayDurationInputCanvas("", null, "", "", null);
		hasPointerEvents = test.hasPointerEvents();
		test = null;
	}
	
	/**
	 * Same as the one-argument constructor with update mode off.
	 */
	public QuestioningDisplayableGenerator() {
		this(false);
	}

	/**
	 * The wait screen is shown first, because preparing the questioning and loading custom modules
	 * can take time. Outside update mode the comment box and its return command are created here,
	 * once, and reused for every element.
	 */
	public QuestioningDisplayableGenerator(boolean qnUpdate) {

		this.showWaitScreen("\n\n"+I18NTexts.getI18NText("QUESTIONING_WAIT_SCREEN_PREPARING_QUESTIONING_MSG"));

		this.qnUpdate = qnUpdate;
		if (!qnUpdate) {
			// Comment box allows up to 10000 characters with constraint 0, which is TextField.ANY
			// in MIDP.
			commentBox = new XTextBox("", "", 10000, 0);
			this._internalAddCommentCommand = new Command(I18NTexts.getI18NText("QUESTIONING_INTERNAL_ADD_COMMENT_COMMAND"), CmdPositions.BACK, BASE_CMD_PRIORITY_INTERNAL);
			commentBox.addCommand(_internalAddCommentCommand);
			commentBox.setCommandListener(this);
		}
		
		// Copies only recognised title types; any other configured value, for example 7, falls
		// back to FORM_TITLE_TYPE_NOTHING.
		switch (MQuestConfiguration.qningFormTitleType) {
			case FORM_TITLE_TYPE_NOTHING :
				this.formTitleType = FORM_TITLE_TYPE_NOTHING;
				break;
			case FORM_TITLE_TYPE_RESULT_COUNT :
				this.formTitleType = FORM_TITLE_TYPE_RESULT_COUNT;
				break;
			case FORM_TITLE_TYPE_HEADER :
				this.formTitleType = FORM_TITLE_TYPE_HEADER;
				break;
			case FORM_TITLE_TYPE_XN_AND_HEADER :
				this.formTitleType = FORM_TITLE_TYPE_XN_AND_HEADER;
				break;
			case FORM_TITLE_TYPE_LOCAL_COUNT :
				this.formTitleType = FORM_TITLE_TYPE_LOCAL_COUNT;
				break;
			default :
				this.formTitleType = FORM_TITLE_TYPE_NOTHING;
				break;
		}
		
		// Custom modules are instantiated once per generator, not per element.
		this.initCustomModules();
	}
	
	/**
	 * Sets the localized comment box title; the box exists only outside update mode.
	 */
	protected void initUI(){
		if (!this.qnUpdate) {
		    this.commentBox.setTitle(I18NTexts.getI18NText("QUESTIONING_COMMENT_BOX_TITLE"));
		}
	}

	/**
	 * Main entry for displaying surveyElement. It resets per-element state, reads the type pair,
	 * builds the matching widget, sets the soft input panel, chains any messages in front, and
	 * hands the result to a master custom module or makes it current.
	 */
	protected void showQuestion() {

		// Precondition: the caller must set surveyElement before calling.
		if (surveyElement == null) {
			throw new IllegalArgumentException("question may not be null");
		}

		// Outside update mode the old widgets are detached and all per-element fields and commands
		// go back to their initial values. In update mode these fields are kept and the builders
		// overwrite what they rebuild.
		if (!qnUpdate) {
			this.cleanDisp();
			this.resetCmds();
			
			this.responseTextItemIdx = -1;
			this.responseString = null;
			this.hiddenAnswerString = null;
			this.questionText = null;
			this.choiceGroup = null;
			this.choiceGroupType = -1;

			this.questionType = -1;
			this.choiceType = -1;
			this.codingSelected = false;
			this.hidden = false;
		}
        this.audioStateListener = this;
		// The count is the length of the uploadable result id list; a null list or any exception
		// gives 0.
		if (!qnUpdate && this.formTitleType == FORM_TITLE_TYPE_RESULT_COUNT) {
			try {
                ResultsInformationBL resultsInformation = this.qningBD.getResultsInformation(this.qningId);
                int[] notPausedResultIdList = resultsInformation.getUploadableResultIdList();
				
				if( notPausedResultIdList != null ){
				    this.realResultCount = notPausedResultIdList.length;
				}else{
				    this.realResultCount = 0;
				}
			} catch (Exception e) {
				this.realResultCount = 0;
			}
		}

		this.questionType = surveyElement.getType();		
		
		// Type 9 goes no further; buildCompositeQuestion reports it through handleFatalError.
		if(this.questionType == 9){
		    this.buildCompositeQuestion();
		    return;
		}
		
		boolean hasSingleAnswer = false;
		ISurveyElementResponse response = surveyElement.getResponse();
		// hasSingleAnswer is computed only for question elements. It becomes true at the first
		// choice flagged single-answer and is used below to suppress the All and None commands for
		// type 2.
		if (QuestionType.isSurveyElementOfTypeQuestion(surveyElement.getType())) {


			this.choiceType = surveyElement.getChoiceType();

			// Seeds the comment box from the stored response comment so an earlier comment can be
			// edited.
			if (!qnUpdate && response != null)
				this.commentBox.setString(((IResponse) response).getResponseComment());

			IChoice[] answers = surveyElement.getChoices();
			if( answers != null ){ // choices may be null
				for (int i = 0; i < answers.length; i++) {
					if (answers[i].isSingleAnswer()) {
						hasSingleAnswer = true;
						break;
					}
				}
			}
		}
        // Dispatch on the type pair. Each branch assigns form, questionCanvas or imapCanvas, and
        // getDisplayable picks that same field later with the same cases.
        switch (this.questionType) {
            case 1 :

                switch (this.choiceType) {
                    case 5 :
                        this.buildHCGCanvas();
                        break;
                    case 6 :
                        this.buildIMAPCanvas();
                        break;
                    default :
                        this.choiceGroupType = 1;
                        this.buildMCForm();
                        if (!qnUpdate)
                            this.form.setItemStateListener(this);
                        break;
                }

                break;
            case 2 :

				if (!qnUpdate) {
					// All and None are created only for type 2. All is left off when the question
					// has a maximum choice count, and neither is added when any choice is
					// single-answer.
					this._internalAllCommand = new Command(I18NTexts.getI18NText("QUESTIONING_INTERNAL_ALL_COMMAND"), CmdPositions.BACK, BASE_CMD_PRIORITY_INTERNAL + 3);
					this._internalNoneCommand = new Command(I18NTexts.getI18NText("QUESTIONING_INTERNAL_NONE_COMMAND"), CmdPositions.BACK, BASE_CMD_PRIORITY_INTERNAL + 4);
				}

                switch (this.choiceType) {
                    case 5 :
                        this.buildHCGCanvas();
						if (!qnUpdate && !hasSingleAnswer) {
							if(!((IQuestion)surveyElement).hasMaxchoice())
								this.questionCanvas.addCommand(this._internalAllCommand);
							this.questionCanvas.addCommand(this._internalNoneCommand);
						}
                        break;
                    case 6 :
                        this.buildIMAPCanvas();
                        break;
                    default :
                        this.choiceGroupType = 2;
                        this.buildMCForm();
                        if (!qnUpdate) {
                            this.form.setItemStateListener(this);
							if (!hasSingleAnswer ) {
								if(!((IQuestion)surveyElement).hasMaxchoice())
									this.form.addCommand(this._internalAllCommand);
								this.form.addCommand(this._internalNoneCommand);
							}
                        }
                        break;
                }

                break;
            case 3 :
				switch (this.choiceType) {
					case 7:
					case 8:
                    case 9:
                    	this.buildUICanvas(this.choiceType);
						break;
					default:
						this.buildUIForm(0);
				    	// Choice types 15 and 16 and questions with an autocompletion list go
				    	// through buildAutoCompleteForm, which passes this generator to
				    	// AutoCompleteForm itself, so the form listener is not set here.
				    	if (!qnUpdate && "".equals(((IQuestion) surveyElement).getAutoCompletionList()) &&
				    			  surveyElement.getChoiceType()!= 15 &&
				    			  surveyElement.getChoiceType()!= 16)
							this.form.setItemStateListener(this);
						break;
				}
				break;
            case 4 :
				switch (this.choiceType) {
					case 10:
					case 17:
					case 25:
                    	this.buildUICanvas(this.choiceType);
						break;
					default:
                    	this.buildUIForm(0);
				    	// Type 4 forms register the listener whenever not in update mode, so the
				    	// quick-click newline check in itemStateChanged also applies to them.
				    	if (!qnUpdate)
				    		this.form.setItemStateListener(this);
						break;
				}
                break;
            case 5 :
                this.buildNUIForm();
                if (!qnUpdate)
                    this.form.setItemStateListener(this);
                break;
            case 7 :
    			this.buildRankingForm(false);            	
            	break;
			case 8:
				this.buildMediaQn();
				break;
            case 101:
            case 102 :
            case 103 :
                // Chapter overview types register the item listener even in update mode, since
                // selecting an entry always triggers quickClick.
                this.buildChaperOverviewForm();            
			    this.form.setItemStateListener(this);
                break;
            default :
                break;

        }

		
		//Summary: display sip depending on question type
		if(QuestionType.isTypeUI(this.questionType) && shouldShowSip4UIChoiceType(this.choiceType)){
			// A screen that already holds a text response hides the soft input panel and lifts its
			// block. Without a response the panel is opened. Both happen only when no
			// autocompletion list is set.
			if( response!=null && response.getResponseText() != null && response.getResponseText().length() > 0 ){
				//the current screen already has a response on it -> hide the sip
				if ("".equals(((IQuestion)surveyElement).getAutoCompletionList())) {
					AbstractEnvAdaptorFactory.getInstance().showSipIfNotBlocked(false);
					AbstractEnvAdaptorFactory.getInstance().unBlockSip();
				}
			}else{
				//the current screen has no response yet -> show the sip, unless an auto completion list is used
				if("".equals(((IQuestion)surveyElement).getAutoCompletionList())){
					AbstractEnvAdaptorFactory.getInstance().showSip(true);
				}
			}
		}else{
			//hide sip
			AbstractEnvAdaptorFactory.getInstance().showSip(false);
		}
		
		//Summary: examine if to display a message or a question...
		Vector messages = surveyElement.getMessages();
		// Each MessageForm receives the previously built displayable as its fourth argument, so
		// for messages A and B the loop first builds B around the question screen and then A
		// around B. A is the one passed on to be shown.
		XDisplayable veryLastDisplayble = null;
		if( messages != null && messages.size() > 0 ){
			boolean showSip = false;
			// The soft input panel flag for the messages follows the same choice type rule as the
			// question itself, but only for types where isTypeUI holds.
			if(QuestionType.isTypeUI(this.questionType))
				showSip = this.shouldShowSip4UIChoiceType(surveyElement.getChoiceType());

			SynchronizedDisplayable lastDisplayble = this.getDisplayable();
			//the messages are added from the back, so that the first message is at the top of the display list
			for(int i = messages.size()-1; i >= 0; i--){
				IMessage message = (IMessage) messages.elementAt(i);
				lastDisplayble = new MessageForm( message.getTitle(), message.getMessage(), null, lastDisplayble, showSip, message.getMessageType());
			}
			veryLastDisplayble = lastDisplayble;
		}else{
			veryLastDisplayble = this.getDisplayable();
		}
		
		// The first module found with isMaster takes over display of the chain instead of
		// XDisplay.setCurrent. Hashtable enumeration order is not the configured order.
		AbstractQningModule master = null;
		if(customModuleTable != null){
			Enumeration custModules = customModuleTable.elements();
			while(custModules.hasMoreElements()){
				AbstractQningModule cModule = (AbstractQningModule) custModules.nextElement();
				if(cModule.isMaster()){
					master = cModule;
					break;
				}
			}
		}
		
		if(master != null){
			master.startModule(veryLastDisplayble);
		}else{
            // Automatic read-out is queued with callSerially so it runs on the display thread. It
            // starts only if the tempAutomaticReadOut property, default false, is set, and any
            // failure is only logged.
            if (hasReadOut()) {
                XDisplay.callSerially(new Runnable () {

                    public void run() {
                        boolean isAuto = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getBoolean("tempAutomaticReadOut", false, false);
                        if (isAuto) {
                            try {
                                QuestioningDisplayableGenerator.this.qningBD.getMediaBD(QuestioningDisplayableGenerator.this.qningId)
                                    .startAutoReadOut( QuestioningDisplayableGenerator.this.audioStateListener);
                            } catch(Throwable e) {
                                cat.error("Automatic start read out failed",e);
                            }
                        }
                    }
                });
            }
			XDisplay.setCurrent(veryLastDisplayble);
		}
		
		// A non-null header is passed to the environment adaptor as title, independent of the form
		// title chosen by getTitle.
		if (surveyElement.getHeader() != null) {
			AbstractEnvAdaptorFactory.getInstance().setTitle(surveyElement.getHeader());
		}

	}

	/**
	 * Type 9 elements are not rendered; the user sees a fatal error form whose command ends the
	 * questioning.
	 */
	private void buildCompositeQuestion(){
	        handleFatalError(new MQuestBusinessException("COMPOSITE quesitons not supported", "COMPOSITE quesitons not supported"), true);
	}
	

	/**
	 * Drops the read-out listener and detaches listeners so the old widgets no longer call back
	 * into this generator once the next element is shown. scaleItem lives on the form, so it goes
	 * with it.
	 */
	private void cleanDisp() {
	    this.audioStateListener = null;
		if (this.form != null) {
			this.form.cleanUp();
			this.form.setItemStateListener(null);
			this.form.setCommandListener(null);
			this.form = null;
			this.scaleItem = null;
		}
		if (this.imapCanvas != null) {
			this.imapCanvas.cleanUp();
			this.imapCanvas.setCommandListener(null);
			this.imapCanvas = null;
		}
		if (this.questionCanvas != null) {
			this.questionCanvas.cleanUp();
			this.questionCanvas.setCommandListener(null);
			this.questionCanvas = null;
		}
	}

	/**
	 * Counts choices with a negative choice id and, outside update mode, clears their selection
	 * and maps a new BACK command to the choice index. The count is returned in both modes because
	 * the canvas builders size their arrays from it.
	 */
	private int buildCodingCommands() {

		int codingsCount = 0;
		Command codingCommand = null;
		IChoice[] choiceAnswers = this.surveyElement.getChoices();
		if( choiceAnswers != null ){ // choices may be null
			for (int i = 0; i < choiceAnswers.length; i++) {

				if (choiceAnswers[i].getChoiceId() < 0) {
					if (!qnUpdate) {
						choiceAnswers[i].setSelected(false);
						codingCommand = new Command(choiceAnswers[i].getText(), CmdPositions.BACK, BASE_CMD_PRIORITY_CODING);
						codingCommands.put(codingCommand, new Integer(i));
					}
					codingsCount++;
				}

			}
		}
		return codingsCount;

	}

	/**
	 * Starts a form whose first item is an empty StringItem. buildQuestionTextImage fills it
	 * later, so the question text always sits at index 0.
	 */
	private void buildNewForm() {
		this.form = new SynchronizedForm("");
		this.form.setCommandListener(this);
		this.form.setTitle(this.getTitle());
		this.questionText = new StringItem(null, "");
		this.form.append(this.questionText);
	}
	
	/**
	 * The RankingForm receives the question, its response and this generator twice. The tools row
	 * is attached before initRanking so the form knows it when it lays out its items.
	 */
	private void buildRankingForm(boolean resetFlag) {
		IQuestion question = ((IQuestion) surveyElement);
		this.form = new RankingForm("", question, question.getResponse(), this, qnUpdate, this);		
		if (!this.qnUpdate) {
			this.form.setCommandListener(this);
		}

		this.form.setTitle(this.getTitle());
		this.questionText = new StringItem(null, "");
		this.form.append(questionText);
		buildQuestionTextImage();
		
		if(this.form instanceof RankingForm)
			((RankingForm)this.form).setTools(tools);
		
		((RankingForm)this.form).initRanking(resetFlag);
		// Only fills codingCommands here; addCommands then adds them to the form.
		this.buildCodingCommands();
		if (!this.qnUpdate) {
			this.addCommands(this.form);
		}
	}

	/**
	 * Called by the reset command. It empties the form, rebuilds text, image and tools in the
	 * usual order, then reinitialises the ranking with reset true.
	 */
	public void resetRankForm(){
		GraphicsUtil.emptyForm(this.form);
		this.form.append(questionText);
		this.buildQuestionTextImage();
		((RankingForm)this.form).initRanking(true);
	}
	/**
	 * Builds the prototype for the multiple choice/select form.
	 */
	private void buildMCForm() {
		// Builds the choice group form. Choices with a non-negative id become group entries, with
		// optional pooled images and the stored selection. Negative ids become coding commands. An
		// optional add-choice text field follows the group.
		this.buildNewForm();
		
		choiceGroup = XChoiceGroup.createNewInstance("", choiceGroupType);
		IQuestion question = (IQuestion) surveyElement;
		IResponse response = question.getResponse();
		
		this.buildQuestionTextImage();

		IChoiceAnswer[] choiceAnswers = (question).getChoices();
		Command codingCommand;
		for (int i = 0; i < choiceAnswers.length; i++) {
			// For choice type 6 a choice with empty text uses its id as label, so id 3 gives "3".
			// This label is only used for coding commands; group entries use getText.
			String answerText = (this.choiceType == 6 &&  choiceAnswers[i].getText().equals(""))?Integer.toString(choiceAnswers[i].getChoiceId()):choiceAnswers[i].getText();
			// Coding choices never enter the group, so group indices skip them. prepareResponse
			// relies on this same order when it maps flags back to choices.
			if (choiceAnswers[i].getChoiceId() < 0) {
				choiceAnswers[i].setSelected(false);
				codingCommand = new Command(answerText, CmdPositions.BACK, BASE_CMD_PRIORITY_CODING);
				codingCommands.put(codingCommand, new Integer(i));
			} else {
				Image image = null;
				if( choiceAnswers[i].getImagePath() != null ) {
					image = ImagePool.getImage ( choiceAnswers[i].getImagePath(), true);
				}	
				int idx = choiceGroup.append( choiceAnswers[i].getText(), image );
				choiceGroup.setSelectedIndex(idx, choiceAnswers[i].isSelected());
			}
		}

		this.form.append(this.choiceGroup);

		if (question.isAddchoiceallowed()) {
			this.responseString = new XTextField("", "", 10000, 0);
			// The add-choice field's index is kept so the response text can be read back and the
			// field addressed later.
			this.responseTextItemIdx = this.form.append(responseString);
			if (response != null && response.getResponseText().length() > 0)
				this.responseString.setString(response.getResponseText());
		}
		if (!this.qnUpdate)
			this.addCommands(this.form);
	}
	
	/**
	 * Builds the prototype for the chaper overview form.
	 */
	private void buildChaperOverviewForm() {
		// Chapter overview list: every choice becomes a group entry, since no coding check is
		// made. Unlike the other form builders it adds no commands.
		this.buildNewForm(); 
	
		choiceGroup = XChoiceGroup.createNewInstance("", 1);
		this.buildQuestionTextImage();
		
		IChoice[] choiceAnswers = this.surveyElement.getChoices();
		for (int i = 0; i < choiceAnswers.length; i++) {
			Image image = null;
			if( choiceAnswers[i].getImagePath() != null ) {
				image = ImagePool.getImage ( choiceAnswers[i].getImagePath(), true);
			}	
			int idx = choiceGroup.append( choiceAnswers[i].getText(), image );
			choiceGroup.setSelectedIndex(idx, choiceAnswers[i].isSelected());
		}

		this.form.append(this.choiceGroup);
	}	
	
	/**
	 * Sets the question text item, then appends the question image for question elements, then
	 * either the tools row or a spacer. Callers append their own items afterwards, so this order
	 * fixes the form layout.
	 */
	private void buildQuestionTextImage() {


		String text = "";
		text = getQnText();

		this.questionText.setText(text);
		
		if (QuestionType.isSurveyElementOfTypeQuestion(surveyElement.getType()) ) {
			Image image = null;
			try {
				image = GraphicsUtil.byteArray2Image(((IQuestion) surveyElement).getImage());
				if (image!=null) {
					this.form.append(image);
					image = null;
				}
			} catch (Exception ex) {
				cat.error("could not load qn image of qning ", ex);
			}
		}
		
		// Tools start with the play icon; setReadOutButtonState swaps the row when playback state
		// changes.
		buildTools(false);
		if ( tools != null && tools.size() >0){
			form.append(tools);
		}
		else if(MQuestConfiguration.questionAnswerGap && this.questionType != 7){
			this.form.append(" ");
		}

	}
	
	/**
	 * Media questions are shown on a canvas. Choice type 21 gets a GpsCanvas seeded with the
	 * stored response text; every other choice type gets a MediaCanvas. The MediaCanvas is given
	 * the result id and the max choice count, or 10 when none is set.
	 */
	private void buildMediaQn(){
		
		Image image = null;
		try {
			image = GraphicsUtil.byteArray2Image(((IQuestion) surveyElement).getImage());
		} catch (Exception ex) {
			cat.error("could not load qn image of qning ", ex);
		}

		int resultId = -1;
		try {
			// The result id is required first; if it cannot be read, a fatal error is shown and
			// questionCanvas is left unset.
			resultId = this.qningBD.getResultId(this.qningId); 
		} catch (MQuestBusinessException e) {
			handleFatalError(e,true);
			return;
		}
		if ((surveyElement.getChoiceType() == 21)) {
			questionCanvas = new GpsCanvas( this.getQnText(), image, this.getTitle(), MQuestConfiguration.questionAnswerGap, this, surveyElement.getResponse().getResponseText());
		} else {
			questionCanvas = new MediaCanvas(this, this.qnnaireName, this.surveyElement.getVarname(), resultId, this.getQnText(), image, this.getTitle(), this.surveyElement.getChoiceType(), ((IQuestion)surveyElement).hasMaxchoice() ? ((IQuestion)surveyElement).getMaxchoice() : 10, MQuestConfiguration.questionAnswerGap );
		}
		if (!this.qnUpdate) {
			this.addCommands(questionCanvas);
			questionCanvas.setCmdListener(this);
		}
        this.audioStateListener = questionCanvas;
	}
	
	/**
	 * In training mode the localized training line is prefixed to the element text.
	 */
	private String getQnText() {
		String text = this.surveyElement.getText();
		if (AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().isTrainingMode()) {
			text = I18NTexts.getI18NText("TRAINING_QUESTION_LINE") + text;
		}
		return text;
	}

	/**
	 * Horizontal choice canvas. Its arrays hold only non-coding choices, so 5 choices with 1
	 * coding give arrays of length 4, filled in choice order via cgPos.
	 */
	private void buildHCGCanvas() {

		int codingsCount = this.buildCodingCommands();
		
		IChoice[] choiceAnswers = this.surveyElement.getChoices();
		String[] fieldStrings = new String[choiceAnswers.length - codingsCount];
		boolean[] selectedFlags = new boolean[choiceAnswers.length - codingsCount];
		int cgPos = 0;
		
		for (int i = 0; i < choiceAnswers.length; i++) {

			if (choiceAnswers[i].getChoiceId() >= 0) {
				fieldStrings[cgPos] = choiceAnswers[i].getText();
				selectedFlags[cgPos] = choiceAnswers[i].isSelected();
				cgPos++;
			}

		}
		Image image = null;
		try {
			image = GraphicsUtil.byteArray2Image(((IQuestion) surveyElement).getImage());
		} catch (Exception ex) {
			cat.error("could not load qn image of qning ", ex);
		}
		// Quick click is enabled only outside update mode and only if the element asks for it. The
		// delay and gap come from configuration.
		questionCanvas =
			new HorizontalChoiceGroup(
				this.getQnText(),
				image,
				fieldStrings,
				selectedFlags,
				this.questionType == 1,
				(!qnUpdate && surveyElement.isQuickclick()), 
				MQuestConfiguration.quickClickDelay,
				MQuestConfiguration.questionAnswerGap,
				this.getTitle(),
				this,
				this);
        image=null;
        fieldStrings = null;
        selectedFlags = null;
		if (!qnUpdate) {
			this.addCommands(questionCanvas);
			questionCanvas.setCommandListener(this);
		}
        this.audioStateListener = questionCanvas;
	}

	/**
	 * This form shows only the question text, image and tools, plus commands outside update mode;
	 * prepareResponse skips type 5 entirely.
	 */
	private void buildNUIForm() {

		this.buildNewForm();

		this.buildQuestionTextImage();

		if (!this.qnUpdate)
			this.addCommands(this.form);

	}

    /**
     * Text entry backed by an ACL source through AutoCompleteForm. The field length is the
     * question precision if set, otherwise 10000.
     */
    private void buildAutoCompleteForm(int constraints) {
        
		IQuestion question = ((IQuestion) surveyElement);
		IResponse response = question.getResponse();
        
		this.questionText = new StringItem(null, "");
		this.questionText.setText(this.getQnText());

		int len = 10000; 
		if(question.hasPrecision()){
			len = question.getPrecision();
		}
		this.responseString = new XTextField("", "", len, 0);

		// A stored ACL key is preferred over the stored text, so the field shows the key that the
		// form can look up again.
		if ((response!=null) && (!StringUtil.isNullOrEmptyString(response.getResponseText()))) {
			if(!StringUtil.isNullOrEmptyString(response.getResponseAclKey()))
				this.responseString.setString(response.getResponseAclKey());
			else
				this.responseString.setString(response.getResponseText());
		} else {
			this.responseString.setString("");
		}
        
		this.responseString.setConstraints(constraints);
		DefaultMutableACLSource aclList = null;
		try {
			// Failure to get the ACL source shows a fatal error and stops building.
			aclList = this.qningBD.getACLSource(qningId, surveyElement);
		} catch (MQuestBusinessException e) {
			handleFatalError(e,true);
			return;
		}
		
		// Both branches build the same AutoCompleteForm. buildUIForm calls this method only when
		// one of the two conditions holds, so form is always assigned. In update mode no listener
		// is passed to the form.
		if (question.getChoiceType() == 15 || question.getChoiceType() == 16) {
			this.form = new AutoCompleteForm(this.getTitle(), this.responseString, aclList, this.qnUpdate?null:this, question.isQuickclick(), 0, question.getMaxchoice(), MQuestConfiguration.aclMaxCGSize, this);
		} else if (!"".equals(question.getAutoCompletionList())) {
			this.form = new AutoCompleteForm(this.getTitle(), this.responseString, aclList, this.qnUpdate?null:this, question.isQuickclick(), 0, question.getMaxchoice(), MQuestConfiguration.aclMaxCGSize, this);
		}
        
       
		// The question text is appended after construction, so the form's own components come
		// first.
		this.form.append(this.questionText);
		this.buildQuestionTextImage();

		if(this.form instanceof AutoCompleteForm)
			((AutoCompleteForm)this.form).setTools(tools);
		
		((AutoCompleteForm)this.form).initComponents();

		// Fixed text item index for autocomplete forms. It is non-negative so the delete command
		// clears the field; hide and unhide return early for this form.
		this.responseTextItemIdx = 1;
        
		this.buildCodingCommands();
        
		if (!this.qnUpdate) {
			this.addCommands(this.form);
			this.form.setCommandListener(this);
		}        
    }
    
    /**
     * Tells the AutoCompleteForm that the field changed, so its list follows a field that was
     * cleared in code.
     */
    private void updateAutoCompleteForm() {
		if( form instanceof AutoCompleteForm && null != responseString) {
			((AutoCompleteForm)form).itemStateChanged(responseString);
		}
    }

    /**
     * Builds the title from the configured type and returns null rather than an empty string. For
     * RESULT_COUNT with 3 results it gives the label followed by "3". XN_AND_HEADER and NOTHING
     * leave it empty and give null, and LOCAL_COUNT gives null unless LocalCounter is activated.
     */
    private String getTitle() {
        StringBuffer title = new StringBuffer("");
        if (this.formTitleType == FORM_TITLE_TYPE_RESULT_COUNT) {
            title.append(I18NTexts.getI18NText("QUESTIONING_RESULT_COUNT") + this.realResultCount);
        } else if (this.formTitleType == FORM_TITLE_TYPE_XN_AND_HEADER) {
            
        } else if (this.formTitleType == FORM_TITLE_TYPE_HEADER) {
            title.append(this.surveyElement.getHeader());
        } else if (this.formTitleType == FORM_TITLE_TYPE_LOCAL_COUNT) {
            if (LocalCounter.isActivated()) {
                title.append(I18NTexts.getI18NText("QUESTIONING_COUNTER_TITLE_LABEL"));
            	title.append(LocalCounter.getLocalCounter(this.qnnaireName).getLocalCountAsString());
            }
        }
        if( title != null && ! "".equals(title.toString())) {
            return title.toString();
        }
        return null;
    }

    /**
     * Canvas text input. Choice types 7, 8, 9 and 25 become a DateCanvas with modes 1, 3, 7 and 7;
     * type 25 is the only non-legacy one. Type 17 becomes a EuroCentCanvas and type 10 a
     * DayDurationInputCanvas.
     */
    private void buildUICanvas(int choiceType) {

		IQuestion question = (IQuestion) surveyElement;
        IResponse response = question.getResponse();
        Image image = null;
        try {
            image = GraphicsUtil.byteArray2Image(question.getImage());
        } catch (Exception ex) {
            cat.error("could not load qn image of qning ", ex);
        }
		boolean dateType = false;
		boolean legacyDate = true;
		int dateMode = 0;
       
        switch (choiceType) {
			case 7:
				dateType = true;
				dateMode = 1;
				break;
			case 8:
				dateType = true;
				dateMode = 3;
				break;	
			case 9:
				dateType = true;
				dateMode = 7;
				break;
	        case 17:
	            // The EuroCentCanvas receives the stored response text as its start value.
	            String text = response.getResponseText();
	            this.questionCanvas = new EuroCentCanvas(this.getQnText(), text, image, this.getTitle(), MQuestConfiguration.questionAnswerGap, this);
	            break;
	        case 25 :
				legacyDate = false;
    			dateType = true;
				dateMode = 7;
				break;
	        case 10:
	            String days = "";
	            String answerText = response.getResponseText(); 
	            if (answerText != null && !"".equals(answerText)) {

	                days = answerText;
	            } 
	            this.questionCanvas = new DayDurationInputCanvas(this.getQnText(), image, days, this.getTitle(), this);
	            break;
        }

        // Year bounds default to 0 and 9999 and are read only when a response exists. Only
        // four-character values are parsed; a negative minimum becomes 0 and a negative maximum
        // becomes 9999. For example min "1990" and max "99" give 1990 to 9999.
        if (dateType) {
	       	try {
				int minYear = 0;
				int maxYear = 9999;	
	
				String initialDate = null;
	       		if( response != null ){
				   	String date = response.getResponseText();
				   	if(null != date && !"".equals(date)){
						initialDate = date;
				   	}
					
					String min = question.getMinvalue();
					String max = question.getMaxvalue();
					// A bound that fails to parse is logged and keeps its default, and a minimum
					// parsed before the failure is kept.
					try	{	    			
						if (min.length()==4) {
							minYear = Integer.parseInt(question.getMinvalue());
							if (minYear < 0)
								minYear = 0;
						}
						if (max.length()==4) {
							maxYear = Integer.parseInt(question.getMaxvalue());
							if (maxYear < 0)
								maxYear = 9999;			
						} 
					} catch (NumberFormatException ex) {
						cat.error("buildUICanvas(): Couldnt parse min/max year", ex);
					}	       		
	       		}       		
	    		this.questionCanvas = new DateCanvas(this.getQnText(), image, initialDate, legacyDate, minYear, maxYear, dateMode, this.getTitle(), this);			
	       	} catch (Exception ex) {
				cat.error("buildUICanvas(): Unable to create dateCanvas", ex);
			}
        }
        

        // Coding commands are built only here for canvases, and only when a canvas exists.
        if (!qnUpdate && questionCanvas != null) {
            this.buildCodingCommands();		        	
        	this.addCommands(questionCanvas);
            questionCanvas.setCommandListener(this);
        }
        this.audioStateListener = questionCanvas;
    }
    
    
    /**
     * Plain text entry form. It handles choice type 19 as a scale, and sends autocompletion cases
     * to buildAutoCompleteForm.
     */
    private void buildUIForm(int constraints ) {
		IQuestion question = (IQuestion) surveyElement;
    	IResponse response = question.getResponse();

    	if ("".equals(question.getAutoCompletionList()) &&
    	      surveyElement.getChoiceType()!= 15 &&
			  surveyElement.getChoiceType()!= 16)
    	{
    		if(choiceType == 19){
    			this.buildScaleForm();
    			return;
    		}
        
    		this.buildNewForm();
    		// Length is 16 for type 4 and 10000 otherwise. Precision overrides it only for type 3
    		// without quick click, so precision 5 gives a 5-character field.
    		int len = questionType == 4 ? 16 : 10000; 
    		if(question.hasPrecision() && questionType == 3 && !question.isQuickclick() ){
    			len = question.getPrecision();
    		}
    		this.responseString = new XTextField("", "", len, 0);
    		// Masked placeholder shown instead of the field while the input is hidden.
    		this.hiddenAnswerString = new StringItem("", "**********");

    		this.buildQuestionTextImage();

    		if (response!=null && response.getResponseText().length() > 0)
    			this.responseString.setString(response.getResponseText());
    		this.responseString.setConstraints(constraints);

    		this.buildCodingCommands();
    		
    		// For hidden input, an existing answer starts masked with no Hide command, and an
    		// empty one starts visible with Hide offered. The command is created only outside
    		// update mode.
    		if ( !qnUpdate && question.isHiddeninput()){
    			_internalHideCommand = new Command(I18NTexts.getI18NText("QUESTIONING_INTERNAL_HIDE_COMMAND"), CmdPositions.ITEM, BASE_CMD_PRIORITY_CODING + 3); 

    			if (response!=null && response.getResponseText().length() > 0) {
    				this.responseTextItemIdx = form.append(this.hiddenAnswerString);
    				hidden = true;
    			} else {
    				this.responseTextItemIdx = this.form.append(responseString);
    				hidden = false;
    				form.addCommand(_internalHideCommand);
    			}
    		} else {
    			this.responseTextItemIdx = this.form.append(responseString);
    			hidden = false;
    		}

    		// The delete row is appended only when the environment is not 3 and the delete image
    		// loads. Its index is kept for hide and unhide.
    		if( AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 3){
    			Image delImage = ImagePool.getImage("/delete.png", true);

    			if (delImage != null) {

    				this.deleteInput = XChoiceGroup.createNewInstance(null, 1);
    				this.deleteInput.append(I18NTexts.getI18NText("ACL_DELETE_INPUT_LABEL"), delImage);
    				this.diIndex = this.form.append(this.deleteInput);

    			}
    		}

    		if (!this.qnUpdate)
    			this.addCommands(this.form);
    	}
    	else{
    		this.buildAutoCompleteForm(constraints);
    	}
    }

    /**
     * A MIDP Gauge counts from 0, so the range is shifted by min. With min 1, max 5 and stored
     * response "3", the gauge gets maximum 4 and value 2, and prepareResponse adds scaleMin back
     * to give "3". Unparseable values keep defaults of 0 to 10 and initial 0. Commands are added
     * here regardless of update mode.
     */
    private void buildScaleForm(){
		IQuestion question = (IQuestion) surveyElement;
		IResponse response = question.getResponse();

		this.buildNewForm();
		this.buildQuestionTextImage();
    	int initialValue = 0;
    	try {
    		initialValue = Integer.parseInt( response.getResponseText() );
		} catch (NumberFormatException e) {
		}
		
		int max = 10;
		int min = 0;
		try {
			max = Integer.parseInt(question.getMaxvalue());	
		} catch (NumberFormatException e1) {
		}
		try {
			min = Integer.parseInt(question.getMinvalue());	
		} catch (NumberFormatException e1) {
		}
		
		scaleMin = min;
		scaleItem = new Gauge(I18NTexts.getI18NText("QUESTIONING_SCALE_LABEL"), true, max - min, initialValue - min);
    	this.form.append(scaleItem);

		this.addCommands(this.form);
    		
    }
    

	/**
	 * Each row of the area table takes its first four entries from the choice coordinates, when
	 * present, and its fifth entry is 1 for a selected choice and 0 otherwise. prepareResponse
	 * reads the fifth column back.
	 */
	private void buildIMAPCanvas() {
		IQuestion iQuestion = (IQuestion)this.surveyElement;
		IChoiceAnswer[] choices = iQuestion.getChoices();
		int codingsCount = buildCodingCommands();
        int[][] clickableAreas = new int[choices.length - codingsCount][5];
        int[] oneClickableArea = null;
        for (int i=0; i<choices.length; i++) {
			if (((IChoice)choices[i]).getChoiceId() >=0) {
		        oneClickableArea = choices[i].getCoordinates();
		        if (oneClickableArea!=null) {
		            System.arraycopy(oneClickableArea, 0, clickableAreas[i], 0, 4);
		        }
		        clickableAreas[i][4] = ((IChoice)choices[i]).isSelected()?1:0;
			}
        }
        oneClickableArea = null;
        try {
            // A canvas that fails to build is only logged.
            this.imapCanvas = new ImapCanvas(
                    this.getQnText(),
                    GraphicsUtil.byteArray2Image(iQuestion.getImage()),
                    clickableAreas,
                    MQuestConfiguration.showClickableAreas,
                    iQuestion.getType() == 1,
                    (iQuestion.isQuickclick() && !qnUpdate),
                    MQuestConfiguration.quickClickDelay,
                    this, this);
        } catch(Exception ex) {
            cat.error("buildIMAPCanvas(): Unable to create ImapCanvas",ex);
        }
		clickableAreas = null;
		if (!this.qnUpdate) {
			this.addCommands(imapCanvas);
			this.imapCanvas.setCommandListener(this);
		}
        this.audioStateListener = imapCanvas;
	}

	/**
	 * Nulls every command field so identity checks in questionAction cannot match commands of the
	 * previous element.
	 */
	private void resetCmds() {

		this.nextCommand = null;
		this.previousCommand = null;
		this.cancelCommand = null;
		this.exitQningCommand = null;
		this.pauseCommand = null;
		this.helpCommand = null;
		this.hintCommand = null;
		
		this.beginCommand = null;
		this.endCommand = null;
		this.gotoCommand = null;
		this.putbackCommand = null;
		this.againCommand = null;
		this.addcommentCommand = null;
		this.showprojectdataCommand = null;
		this._internalShowChapterOverviewCommand = null;
		this._internalHideCommand = null;
		this._internalAllCommand = null;
		this._internalNoneCommand = null;
		this._internalResetCommand = null;
		this._internalDeleteCommand = null;
		this.dummyCommand = null;
		this._internalSwitchLangCmd = null;
		this._internalSwitchAutomaticReadOutCommand = null;
		
		// Stale coding commands are removed, and the coding flag is cleared with them.
		if (this.codingCommands.size() > 0) {
			this.codingCommands.clear();
		}
		this.codingSelected = false;

	}

	/**
	 * Adds the element's configured commands, coding commands and internal commands to the
	 * displayable, then the custom module commands. addedCommands counts them so a dummy button
	 * can be added when too few are present.
	 */
	private void addCommands(Displayable displayable) {

        int addedCommands = 0;
		if (displayable != null) {

			// Maps Integer command keys to labels; a key with an empty label adds no command.
			Hashtable questionCommands = this.surveyElement.getCommands();
			
			if( questionCommands != null ){
			    // Adds key 20 to this same hashtable before the loop reads it, so the quick test
			    // command is picked up by the switch.
			    this.addInternalCommands(questionCommands);
			
				// Without key 1 an empty OK command takes the next slot.
				addedCommands = this.addDummyCommands(questionCommands, displayable, addedCommands);
				Enumeration commandsKeys = questionCommands.keys();
				while (commandsKeys.hasMoreElements()) {
					Integer key = (Integer) commandsKeys.nextElement();
					String value = (String) questionCommands.get(key);
					if (!value.equals("")) {

						// Each key creates its command field with a fixed position and priority.
						// For example key 1 gives an OK command at NAV+3 and key 2 a BACK command
						// at NAV+2.
						switch (key.intValue()) {
							
							case 1:
			
							    int nextOffset = 3;
			
								nextCommand = new Command(value, CmdPositions.OK, BASE_CMD_PRIORITY_NAV+nextOffset);
								displayable.addCommand(nextCommand);
			                    addedCommands++;
								break;
			
							case 2:
								int priorOffset = 2;
								previousCommand = new Command(value, CmdPositions.BACK, BASE_CMD_PRIORITY_NAV+priorOffset);
								displayable.addCommand(previousCommand);
                                addedCommands++;
								break;
			
							case 3:
			
								cancelCommand = new Command(value, CmdPositions.BACK, BASE_CMD_PRIORITY_NAV+4);
								displayable.addCommand(cancelCommand);
                                addedCommands++;
								break;
			
							case 4:
			
								pauseCommand = new Command(value, CmdPositions.BACK, BASE_CMD_PRIORITY_NAV2+1);
								displayable.addCommand(pauseCommand);
                                addedCommands++;
								break;
			
							case 5:
			
								helpCommand = new Command(value, CmdPositions.BACK, BASE_CMD_PRIORITY_INT+1);
								displayable.addCommand(helpCommand);
			                    addedCommands++;
								break;
			
							case 6:
			
								hintCommand = new Command(value, CmdPositions.BACK, BASE_CMD_PRIORITY_INT+2);
								displayable.addCommand(hintCommand);
			                    addedCommands++;
								break;										
							case 7:
			
								beginCommand = new Command(value, CmdPositions.OK, BASE_CMD_PRIORITY_NAV+5);
								displayable.addCommand(beginCommand);
                                addedCommands++;
								break;
			
							case 8:
			
								endCommand = new Command(value, CmdPositions.BACK, BASE_CMD_PRIORITY_NAV+6);
								displayable.addCommand(endCommand);
								addedCommands++;
								break;
			
							case 9 :
			
								gotoCommand = new Command(value, CmdPositions.BACK, BASE_CMD_PRIORITY_NAV+4);
								displayable.addCommand(gotoCommand);
                                addedCommands++;
								break;
			
			
							case 10:
			
								putbackCommand =
									new Command(value, CmdPositions.BACK, BASE_CMD_PRIORITY_NAV2+2);
								displayable.addCommand(putbackCommand);
                                addedCommands++;
								break;
			
							case 11:
			
								againCommand =
									new Command(value, CmdPositions.BACK, BASE_CMD_PRIORITY_NAV2+3);
								displayable.addCommand(againCommand);
		                        addedCommands++;
								break;

							case 12:

								addcommentCommand =
									new Command(value, CmdPositions.BACK, BASE_CMD_PRIORITY_INT+3);
								displayable.addCommand(addcommentCommand);
		                        addedCommands++;
								break;
			
							case 13:
			
								showprojectdataCommand =
									new Command(value, CmdPositions.BACK, BASE_CMD_PRIORITY_INT+4);
								displayable.addCommand(showprojectdataCommand);
		                        addedCommands++;
								break;								
			
							case 15 :
													
								// The language switch normally sits at NAV+2. When a previous
								// command exists and this is not the start question, it moves to
								// NAV+5, behind previous at NAV+2. A failure to read the start
								// question id shows a fatal error and stops adding commands.
								int cmdPrioOffset = 2;
				                int startQuestionId = -1; 
				                try{  
									startQuestionId = this.qningBD.getStartQuestionId(qningId);
				                }catch(MQuestBusinessException e){
									this.handleFatalError(e,true);
									return;
				                }
								if( questionCommands.containsKey(new Integer(2)) && startQuestionId != surveyElement.getSurveyElementId()){									
									cmdPrioOffset = 5;
								}							
								
								this._internalSwitchLangCmd = new Command(I18NTexts.getI18NText("QUESTIONING_INTERNAL_SWITCH_LANG_COMMAND"), CmdPositions.BACK, BASE_CMD_PRIORITY_NAV + cmdPrioOffset);
								displayable.addCommand(this._internalSwitchLangCmd);
                                addedCommands++;
								
								break;
			
							case 18 :
			
								this._internalShowChapterOverviewCommand = new Command(value, CmdPositions.BACK, BASE_CMD_PRIORITY_NAV+4);
								displayable.addCommand(this._internalShowChapterOverviewCommand);
                                addedCommands++;
								break;
								
							case 20 :
			
								this.quickTestCommand = new Command(value, CmdPositions.BACK, BASE_CMD_PRIORITY_INT + 5);
								displayable.addCommand(this.quickTestCommand);
								addedCommands++;
								break;
					            
		                    default:
		                        break;
		                } // switch 
				    } // if 
				}		
				commandsKeys = null;
				Integer key = null;
				String value = null;
		
				// Coding commands go on every displayable built with commands, after the
				// configured ones.
				if (this.codingCommands!=null) {
		
					Enumeration cdCommands = this.codingCommands.keys();
		
					while (cdCommands.hasMoreElements())
						{
                            displayable.addCommand((Command) cdCommands.nextElement());
                            addedCommands++;
                        }                    
					cdCommands = null;
				}			    
				
				
				// Ranking questions get a reset command that rebuilds the ranking.
				if (this.questionType == 7 ){
				    this._internalResetCommand = new Command(I18NTexts.getI18NText("QUESTIONING_INTERNAL_RESET_COMMAND"), CmdPositions.BACK, BASE_CMD_PRIORITY_INTERNAL+1);
				    displayable.addCommand(this._internalResetCommand);
                    addedCommands++;
				}
	
				// The delete command is offered for type 3 except choice types 7, 8 and 9, and for
				// type 4 except 10 and 17.
				if ((this.questionType == 3 && 7 !=  surveyElement.getChoiceType() && 8 !=  surveyElement.getChoiceType() && 9 !=  surveyElement.getChoiceType()) 
					|| (this.questionType == 4 && 10 !=  surveyElement.getChoiceType() && 17 !=  surveyElement.getChoiceType())) {
					this._internalDeleteCommand = new Command(I18NTexts.getI18NText("QUESTIONING_INTERNAL_DELETE_COMMAND"), CmdPositions.BACK, BASE_CMD_PRIORITY_INTERNAL+2);
					displayable.addCommand(this._internalDeleteCommand);
					addedCommands++;
				}
			}
            // With neither a previous nor a language command, the environment adaptor adds a dummy
            // button in slot 2.
            if (this.previousCommand == null && this._internalSwitchLangCmd == null) {
                this.dummyCommand = AbstractMEEnvAdaptorFactory.getInstance().addDummyButton(displayable, 2);
                addedCommands ++;
            }
            
            
            // Another dummy button goes in slot 3 when product id 0 has fewer than three commands,
            // or always for product id 1, provided the element has commands.
            if (questionCommands != null && questionCommands.size() > 0 && (MQuestVersionInfo.getProductId() == 0 && addedCommands < 3 ||
                MQuestVersionInfo.getProductId() == 1)) {
			    this.dummyCommand = AbstractMEEnvAdaptorFactory.getInstance().addDummyButton(displayable, 3);
            }
			// Exit uses key 14's label as a STOP command unless cancelling is disabled in
			// configuration.
			if( questionCommands != null && questionCommands.containsKey( new Integer(14) ) && !MQuestConfiguration.cancelDisabled ){
				String cancelLabel = (String) questionCommands.get( new Integer(14) );
                int priorOffset = 6;
                this.exitQningCommand = new Command(cancelLabel, CmdPositions.STOP, BASE_CMD_PRIORITY_NAV+priorOffset);
				displayable.addCommand(this.exitQningCommand);
                addedCommands++;
			 }
            // A question with an attachment gets the automatic read-out switch.
            if (QuestionType.isSurveyElementOfTypeQuestion(this.questionType) && ((IQuestion)this.surveyElement).hasAttachment()) {
                this._internalSwitchAutomaticReadOutCommand = new Command (I18NTexts.getI18NText("SWITCH_READ_OUT"), CmdPositions.BACK, BASE_CMD_PRIORITY_NAV + 6);        	
                displayable.addCommand(this._internalSwitchAutomaticReadOutCommand);
                addedCommands++;
            }
	        // Custom module commands come last, for every displayable that gets commands.
	        this.initCustomQningModuleCmds(displayable);
		}
	}

	/**
	 * The quick test command is added for question elements only when enabled in configuration, by
	 * adding key 20 to the element's command table.
	 */
	private void addInternalCommands(Hashtable questionCommands) {
	    if(MQuestConfiguration.quickTestCmdForClientEnabled && QuestionType.isSurveyElementOfTypeQuestion(this.surveyElement.getType())){
			questionCommands.put(new Integer(20), I18NTexts.getI18NText("QUICK_TEST_TITLE"));
	    }
	}
	/**
	 * Returns the count plus one when a placeholder OK command was added because key 1 is missing.
	 */
	private int addDummyCommands(Hashtable questionCommands, Displayable displayable, int addedCommands) {
	    int commandCount = addedCommands;
        if(!questionCommands.containsKey( new Integer(1) )) {
            Command dummyCmd = new Command("", CmdPositions.OK, BASE_CMD_PRIORITY_NAV+3);
			displayable.addCommand(dummyCmd);
            commandCount++;
        }
		return commandCount;
	}
	
	
	/**
	 * Returns the widget built for the current type pair, using the same cases as showQuestion. An
	 * unknown type, including type 9, gets a new dummy form with commands on every call.
	 */
	public SynchronizedDisplayable getDisplayable() {

        switch (this.questionType) {
            case 1 :
            case 2 :
                switch (this.choiceType) {
                    case 5 :
                        return this.questionCanvas;
                    case 6 :
                        return this.imapCanvas;
                    default :
                        return this.form;
                }
            case 3 :
            case 4 :
            case 7 :
            	switch (this.choiceType){
					case 7 :
                    case 8 :
					case 9:
                    case 10 :
                    case 17 :
                    case 25 :
                    	return this.questionCanvas;
					default:
						return this.form;
            	}            	
            case 8:
            	return this.questionCanvas;
            case 5 :
            case 101:
            case 102 :
            case 103 :
                return this.form;

            default :
                SynchronizedForm dummyForm = this.getDummyForm();
                return dummyForm;

        }
    }


	/**
	 * Creates a dummy form.
	 * @return a dummy form
	 */
	private SynchronizedForm getDummyForm() {
		
		// Placeholder form that shows the question text and still offers the element's commands.
		SynchronizedForm dummyForm = new SynchronizedForm("QuestionType not supported");
		this.questionText = new StringItem(null, "");
		this.questionText.setText(this.getQnText());
		dummyForm.append(questionText);	
		addCommands(dummyForm);
		dummyForm.setCommandListener(this); 
		return dummyForm;
	}

	/**
	 * Copies widget state into the element's response; type 5 writes nothing. The text comes from
	 * the text field, a canvas, the scale or the ACL selection, and choice flags come from the
	 * group, the horizontal canvas or the area table. Selected choices are then stored, and
	 * finally the comment.
	 */
	public void prepareResponse() {

		if (this.questionType != 5) {

			String responseText = "";
			int[][] cas = (int[][])null;

			IChoice[] choiceAnswers = surveyElement.getChoices();
			ISurveyElementResponse response = surveyElement.getResponse();

			// A chosen coding already fixed the choice selection in questionAction, so the widgets
			// are not read.
			if (!codingSelected) {

				// The text field value is the default, which the branches below may replace.
				if (this.responseString != null) {
					responseText = this.responseString.getString();
				}
				
				if (QuestionType.isTypeUI(this.questionType)) {
					switch (this.choiceType) {
						case 7:
						case 8:
						case 9:
							responseText = this.questionCanvas.getResponseText();
							break;
						// Adds back the offset removed in buildScaleForm.
						case 19:
							responseText = String.valueOf(scaleItem.getValue() + scaleMin);
							break;
						case 10:
	                        responseText = this.questionCanvas.getResponseText();
	                        break;
	                    case 25 :
	                        responseText = ( (DateCanvas) this.questionCanvas).getCxFormatResponseText();
	                        break;
						case 17:
	                        responseText = this.questionCanvas.getResponseText();
	                        break;
	                    default:
	                    	// With an autocompletion list, a chosen ACL entry stores its key and
	                    	// uses its value as text. Free text stores a null key and keeps the
	                    	// typed string.
	                    	if(!StringUtil.isNullOrEmptyString(((IQuestion) surveyElement).getAutoCompletionList())) {
	    						IAclEntry selectedAclValue = ((AutoCompleteForm)this.form).getSelectedAclValue();
	                    		if(selectedAclValue != null) {
	                    			((IResponse) response).setResponseAclKey(selectedAclValue.getKey());
	                    			responseText = selectedAclValue.getValue();
	                    		} else {
	                    			((IResponse) response).setResponseAclKey(null);
	                    			responseText = this.responseString.getString();
	                    		}
	                    	}
                    }		
                }  else if (QuestionType.isTypeMedia(this.questionType)) {
					// Media choice types 12, 13, 14, 18 and 21 read their text from the canvas;
					// others keep the earlier value.
					switch (this.choiceType) {
						case 12:
						case 13 : 
						case 14:
						case 18:
						case 21:
	                        responseText = this.questionCanvas.getResponseText();
	                        break;
	                    default:
					}
	            } 

				switch (this.questionType) {
					case 1 :
					case 2 :
		            case 101 :
					case 102 :
					case 103 :
						boolean[] selectedFlags = null;
						switch (this.choiceType) {
							case 5 :
								if( this.questionCanvas instanceof HorizontalChoiceGroup ){
									selectedFlags = new boolean[ ((HorizontalChoiceGroup) this.questionCanvas).size() ];
									((HorizontalChoiceGroup) this.questionCanvas).getSelectedFlags(selectedFlags);
								}
								break;
							default :
								if( this.choiceGroup != null ){
									selectedFlags = new boolean[ choiceGroup.size() ];
									choiceGroup.getSelectedFlags(selectedFlags);
								}								
								break;
						}
						
						// Choice type 6 takes the selection from the fifth column of the canvas
						// areas, one row per choice.
						if( QuestionType.isSurveyElementOfTypeQuestion(this.questionType) && 6 == surveyElement.getChoiceType()) {
							cas  = imapCanvas.getClickableAreas();
							for(int i = 0; i < cas.length; i++) {
								//copy selected flags:								
								choiceAnswers[i].setSelected( cas[i][4] == 1 );
							}
							cas = (int[][])null;
						} else {
							// Flags cover only non-coding choices, so the flag index advances only
							// on non-negative ids. With ids [1, -1, 2] and flags [true, false],
							// choice 1 is selected, the coding is cleared and choice 2 stays
							// unselected.
							int selectedFlagIdx = 0;
								for(int i = 0; i < choiceAnswers.length; i++){
									if(choiceAnswers[i].getChoiceId() > -1 ){
										choiceAnswers[i].setSelected( selectedFlags[ selectedFlagIdx ] );
										selectedFlagIdx++;
									}else{
										choiceAnswers[i].setSelected( false );
									}
								}
						}
						selectedFlags = null;
						break;
					default :
						break;
					}
			}
			
			// For type 7 the response text and choices are written here only when a coding was
			// selected.
			if( this.questionType != 7 || this.codingSelected ){

				if (QuestionType.isSurveyElementOfTypeQuestion(this.questionType)) {
					response.setResponseText(responseText);		
				}
				
				Vector vec = (Vector) null;
				IChoice[] optimizedCA = (IChoice[])null;
				if(choiceAnswers!=null && choiceAnswers.length > 0){
					vec = new Vector(); 
					
					for(int i=0;i<choiceAnswers.length;i++){
						// Kept are the selected choices and, for questions, any choice whose
						// survey element id differs from the element's own id.
						if( choiceAnswers[i].isSelected() || //selected choices
							QuestionType.isSurveyElementOfTypeQuestion(this.questionType) && 
                            choiceAnswers[i].getSurveyElementId() != surveyElement.getSurveyElementId()){
							vec.addElement(choiceAnswers[i]);
						}
					}
					optimizedCA = new IChoice[ vec.size() ];
					vec.copyInto(optimizedCA);
				}
				// With no choices, null is stored as the selected choices.
				response.setSelectedChoices(optimizedCA);
			}
			
			// The comment moves into the response and the box is cleared for the next element.
			if (QuestionType.isSurveyElementOfTypeQuestion(this.questionType) && !this.qnUpdate) {
				
				((IResponse) response).setResponseComment(this.commentBox.getString());
				this.commentBox.setString("");	
				
			}
			choiceAnswers = null;
		}
	}
	

	/**
	 * Swaps the text field for the masked placeholder. The delete row, which follows the field, is
	 * removed first so the field's index stays valid, then re-appended last. For items [text,
	 * tools, field at 2, delete at 3], index 3 and then 2 are deleted, the placeholder goes to 2
	 * and the delete row to 3.
	 */
	private void hideResponseText(){

		if( form instanceof AutoCompleteForm) {
			return;
		}
		if (this.diIndex != -1)
			this.form.delete(this.diIndex);
		this.form.delete(this.responseTextItemIdx);
		this.responseTextItemIdx = this.form.append(hiddenAnswerString);
		if (this.diIndex != -1)
			this.diIndex = this.form.append(deleteInput);	
		hidden = true;
		form.removeCommand(_internalHideCommand);	
	}
	
	/**
	 * The reverse swap of hideResponseText, again keeping the delete row last, and the Hide
	 * command is offered again.
	 */
	private void unhideResponseText(){
	
		if( form instanceof AutoCompleteForm) {
			return;
		}
		if (this.diIndex != -1)
			this.form.delete(this.diIndex);
		this.form.delete(this.responseTextItemIdx);
		this.responseTextItemIdx = this.form.append(responseString);
		if (this.diIndex != -1)
			this.diIndex = this.form.append(deleteInput);
		hidden=false;
		form.addCommand(_internalHideCommand);
	}

	
	/**
	 * Set all elements in the canvas to either selected, or not selected.
	 * 
	 * @param selected
	 */
	private void setCGSelected( boolean selected ){
		// Applies one value to every entry, on the horizontal canvas for choice type 5 and on the
		// choice group otherwise. The method returns early when no group exists.
		boolean[] selectedFlags = null;
			
		switch (this.choiceType) {
			case 5 :
				if( this.questionCanvas instanceof HorizontalChoiceGroup ){
					selectedFlags = new boolean[ ((HorizontalChoiceGroup) this.questionCanvas).size() ];
				}
				break;
			default :
				if (choiceGroup == null)
					return;
				selectedFlags = new boolean[ choiceGroup.size() ];
				break;
		}
		
		for(int i = 0; i < selectedFlags.length; i++){
			selectedFlags[i] = selected;
		}

		switch (this.choiceType) {
			case 5 :
				if( this.questionCanvas instanceof HorizontalChoiceGroup ){
					( (HorizontalChoiceGroup) this.questionCanvas).setSelectedFlags(selectedFlags);
				}
				break;
			default :
				choiceGroup.setSelectedFlags(selectedFlags);
				break;
		}
		
		selectedFlags = null;
	}

	/**
	 * Work runs on a BackendAdapter thread so the event thread is not blocked. questionAction is
	 * synchronized, so commands are handled one at a time.
	 */
	public void commandAction(final Command c, Displayable displayable) {
		if (cat.isDebugEnabled()) {
			if (displayable instanceof Screen) {
				cat.debug(((Screen)displayable).getTitle() + ": commandAction: " + c.getLabel() );
			}
		}
	    
	    new BackendAdapter() {

	    	public void run() {
	    		QuestioningDisplayableGenerator.this.questionAction(c, this);			    
	    	}
		}.start();
	}
	
	/**
	 * Handled on a BackendAdapter thread. The order of checks decides which rule applies: quick
	 * click on the group, single-answer exclusivity, newline quick click in the text field, the
	 * delete row, and finally the tools row.
	 */
	public void itemStateChanged(final Item item) {
	    
        new BackendAdapter() {

            public void run() {

            	// A selection in the group of a quick-click question, or of any chapter element,
            	// goes forward at once.
            	if( (QuestionType.isSurveyElementOfTypeQuestion( surveyElement.getType() ) && surveyElement.isQuickclick() || QuestionType.isSurveyElementOfTypeChapter( surveyElement.getType() )) && item == choiceGroup ){
					QuestioningDisplayableGenerator.this.quickClick(this);
					return;
            	}
					
                // With choices [A, B, N] where N is single-answer and no exclusive index yet,
                // tapping N gives [T, F, T]; the loop records index 2, then clears the rest to
                // give [F, F, T]. Tapping A next gives [T, F, T]; A is met first while an index is
                // recorded, so it resets to -1 and the else branch clears N to give [T, F, F].
                if (item == QuestioningDisplayableGenerator.this.choiceGroup && QuestioningDisplayableGenerator.this.questionType == 2) {
                    //keep single-answer choices exclusive of all other selections
                    boolean[] selectedFlags = new boolean[QuestioningDisplayableGenerator.this.choiceGroup.size()];
                    QuestioningDisplayableGenerator.this.choiceGroup.getSelectedFlags(selectedFlags);
                    for (int i = 0; i < selectedFlags.length; i++) {
                        IChoice choiceAnswer = QuestioningDisplayableGenerator.this.surveyElement.getChoices()[i];
                        if (selectedFlags[i] && choiceAnswer.isSingleAnswer()) {
                            if (i != QuestioningDisplayableGenerator.this.curSingleSelectedMCMSIdx) {
                                QuestioningDisplayableGenerator.this.curSingleSelectedMCMSIdx = i;
                                break;
                            }  
                        } else if (selectedFlags[i] && QuestioningDisplayableGenerator.this.curSingleSelectedMCMSIdx > -1) {
                            QuestioningDisplayableGenerator.this.curSingleSelectedMCMSIdx = -1;
                            break;
                        }
                    }   
                    
                    
                    if (QuestioningDisplayableGenerator.this.curSingleSelectedMCMSIdx > -1) {
                        for (int i = 0; i < selectedFlags.length; i++) {
                            if (QuestioningDisplayableGenerator.this.curSingleSelectedMCMSIdx != i)
                                selectedFlags[i] = false;        
                        }
                        
                    } else {
                        
                        for (int i = 0; i < selectedFlags.length; i++) {
                            IChoice choiceAnswer = QuestioningDisplayableGenerator.this.surveyElement.getChoices()[i];
                            if (selectedFlags[i] && choiceAnswer.isSingleAnswer()) {
                                selectedFlags[i] = false;
                            }  
                        }
                    }
                    
                    QuestioningDisplayableGenerator.this.choiceGroup.setSelectedFlags(selectedFlags);
                    
                } else if (item == QuestioningDisplayableGenerator.this.responseString && (QuestioningDisplayableGenerator.this.surveyElement.isQuickclick() || QuestioningDisplayableGenerator.this.questionType == 4)) {
                	//a trailing line break in the text field triggers the quick click
                	if (null != QuestioningDisplayableGenerator.this.responseString &&
            			null != QuestioningDisplayableGenerator.this.responseString.getString() &&
						QuestioningDisplayableGenerator.this.responseString.getString().endsWith("\n")){
                		
                	   // The newline is removed before quickClick so it never reaches the stored
                	   // response.
                	   String trimmed = QuestioningDisplayableGenerator.this.responseString.getString();
                	   trimmed = trimmed.substring(0,trimmed.length() -1);
                	   QuestioningDisplayableGenerator.this.responseString.setString(trimmed);
                	   AbstractEnvAdaptorFactory.getInstance().showSip(false);//hide the sip
                	   QuestioningDisplayableGenerator.this.quickClick(this);
                	   return;
                   }
                } else if (item == QuestioningDisplayableGenerator.this.deleteInput) {
                	// Clearing a hidden answer first shows the field again, so the user can type a
                	// new value.
                	if (((IQuestion) QuestioningDisplayableGenerator.this.surveyElement).isHiddeninput()) {
                    	if (QuestioningDisplayableGenerator.this.hidden) {
							QuestioningDisplayableGenerator.this.unhideResponseText();
                    	}
                    }
                    if (null != QuestioningDisplayableGenerator.this.responseString &&
                        null != QuestioningDisplayableGenerator.this.responseString.getString()){
                        QuestioningDisplayableGenerator.this.responseString.setString("");
                    }
                    
                    AbstractEnvAdaptorFactory.getInstance().showSip(true);
                    return;                    
                } else if (item == QuestioningDisplayableGenerator.this.tools) {
                	QuestioningDisplayableGenerator.this.toolsAction(item);
                }
            }
        }.start();
	}

	

	/**
	 * Stores the response and moves on. Chapter overview types first ask the business layer to
	 * confirm command 19; everything else proceeds as command 1 without a confirmation message.
	 */
	public void quickClick(BackendAdapter ba) { 
		
		this.prepareResponse();
		if ( this.questionType == 101 ||
			 this.questionType == 102 ||
			 this.questionType == 103 ) {
				try {
					IMessage confirmMessage = qningBD.confirmCommand(qningId, 19, surveyElement.getResponse());
					this.callConfirmedBusinessLayer(ba, confirmMessage, 19);
				} catch (MQuestBusinessException e) {
					cat.error("Error on confirming the cmd", e);
					this.handleFatalError(e, true);
				}
		} else {
			this.callConfirmedBusinessLayer (ba, null, 1);
		}
		
	}
	

	/**
	 * A business exception supplies title and message and is not logged; any other throwable is
	 * logged and gets the generic texts. With exitQning the form has no return target, and any
	 * command on it finishes the questioning with command 14.
	 */
	protected void handleFatalError(Throwable t, boolean exitQning){
		String title = I18NTexts.getI18NText("QUESTIONING_FATAL_ERROR_TITLE");
		String mes = I18NTexts.getI18NText("QUESTIONING_FATAL_ERROR_MES");
		if(t instanceof MQuestBusinessException){
			title = ((MQuestBusinessException)t).getTitle();
			mes = ((MQuestBusinessException)t).getMessage();
		}else{
			cat.error("Fatal Error occured in MQuest ME UI.", t);
		}
		MessageForm messForm = new MessageForm (title,
	                                            mes,
	                                            null,
	                                            exitQning?null:this.getDisplayable(),
												false,
												1);	
		if(exitQning){
			messForm.setCommandListener(new CommandListener() {
				public void commandAction(final Command cmd, Displayable d) {
					new BackendAdapter() {
				    	public void run() {
							try {
								QuestioningDisplayableGenerator.this.finishQning(qningId, 14);
							} catch (MQuestBusinessException e) {
								cat.error("Fatal Error: questioning could not be finished.", e);
							}
							this.activateGuiAfterAction(false);
				    	}
					}.start();			
				}			    
			});
		}
		XDisplay.setCurrent(messForm);
		return;
	}


	/**
	 * Lists the questionnaire languages in a choice group, with the current one preselected, and
	 * maps each group index to its language code. Picking an entry applies it at once, and OK
	 * applies the selection too. Both OK and Cancel return to the question.
	 */
	private void showLangSwitchDialog() {
		
		String[] langs = this.questionnaire.getLanguages();
		if (langs != null && langs.length > 0) {
			final Hashtable indexToLanguageCode = new Hashtable();
			final XForm f = new XForm (I18NTexts.getI18NText("QUESTIONING_LANG_SWITCH_TITLE"));
	
			final XChoiceGroup cg = XChoiceGroup.createNewInstance("", 1);

			String defaultLang = this.questionnaire.getCurrentLanguage();

			for (int i = 0; i < langs.length; i++) {
				String languageDisplayName = AbstractEnvAdaptorFactory.getInstance().getFullLangauageSpec(langs[i]);
				cg.append(languageDisplayName, null);
				indexToLanguageCode.put(new Integer(i), langs[i]);
				if (defaultLang != null && langs[i].equals(defaultLang)) {
					cg.setSelectedIndex(i, true);
				}
			}		
			f.append("\n" + I18NTexts.getI18NText("QUESTIONING_LANG_SWITCH_LABEL") + "\n");
			f.append(cg);		
	
			final Command ok = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), CmdPositions.OK, 1);
			final Command cancel = new Command(I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), CmdPositions.BACK, 2);
	
			f.addCommand(ok);
			f.addCommand(cancel);
			
			f.setCommandListener(new CommandListener() {
				public void commandAction(final Command cmd, Displayable d) {
					new BackendAdapter() {
				    	public void run() {
							if (cmd == ok) {
								setNewLang(cg, indexToLanguageCode);
							} else if (cmd == cancel) {
								//no action
							}
							XDisplay.setCurrent(QuestioningDisplayableGenerator.this.getDisplayable());
				    	}
					}.start();			
				}			    
			});

			f.setItemStateListener(new ItemStateListener() {
				public void itemStateChanged(final Item item) {
					new BackendAdapter() {
				    	public void run() {
							if (item == cg) {
								setNewLang(cg, indexToLanguageCode);
								XDisplay.setCurrent(QuestioningDisplayableGenerator.this.getDisplayable());							
							}
				    	}
					}.start();			
				}
			});
			
			XDisplay.setCurrent(f);
		}	
	}

	/**
	 * Reloads the element in the chosen language while keeping the current response, refreshes the
	 * questionnaire, stores the language in global variable gvLang, and rebuilds the screen.
	 * Errors are only logged.
	 */
	private void setNewLang(final XChoiceGroup cg, final Hashtable indexToLanguageCode) {
		int index = cg.getSelectedIndex();
		if (index > -1) {				
			try{
				String language = (String) indexToLanguageCode.get(new Integer(index));
				ISurveyElementResponse theCurrentResponse = surveyElement.getResponse();
				surveyElement = qningBD.refreshSurveyElement( language, theCurrentResponse, qningId ); 
				questionnaire = qningBD.getQuestionnaire(qningId);
				AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setGlobalVarValue("gvLang", questionnaire.getCurrentLanguage());
				this.showQuestion();
			}catch(Exception e){
				cat.error( "setNewLang ", e );
			}
		}
	}	
	
	/**
	 * Releases the comment box and widgets, then lets each loaded custom module clean up in
	 * configured order.
	 */
	public void cleanUp(){
		this.commentBox = null;
		this.cleanDisp();
		
		if( customModuleOrder != null ){
			for(int i=0;i<customModuleOrder.size();i++){
				String custModuleName =  (String) customModuleOrder.elementAt(i);	 
				AbstractQningModule cModule = (AbstractQningModule) customModuleTable.get( custModuleName );
				cModule.cleanUp();
			}		
		}
	}
	
	
	/**
	 * Configuration holds semicolon-separated class names, each instantiated by reflection. A
	 * class that fails to load, or that is not an AbstractQningModule, is logged and skipped, so
	 * the table may stay null while the order vector is empty.
	 */
	private void initCustomModules() {
		try{
			Vector customModules = null;
			if( !StringUtil.isNullOrEmptyString( MQuestConfiguration.customQningModules ) ){
				customModules = StringUtil.string2Vector( MQuestConfiguration.customQningModules, ';' );

				if( customModules != null ){
					
					customModuleOrder = new Vector();
					
					for(int i=0;i<customModules.size();i++){
						try{ 						
							Object module = Class.forName((String) customModules.elementAt(i)).newInstance();
							if(module instanceof AbstractQningModule){
								AbstractQningModule customModule = (AbstractQningModule) module;
								if(	customModuleTable == null )
									customModuleTable = new Hashtable();									
		
								customModule.setCustQningModuleCallback( this );	
								String moduleName = customModule.getModuleName(); 
								customModuleTable.put(moduleName, customModule);
								customModuleOrder.addElement(moduleName);
							}else{
								cat.error( "Couldn't init custom qning module: " + customModules.elementAt(i) );					
							}
						}catch(Exception e){
							 cat.error( "Couldn't load custom qning module: " + customModules.elementAt(i), e );
						}
					}						
				}
			}
		} catch (Exception e) {
			cat.error( "Error during initializing cust qning modules", e );
		}
	}
	
	/**
	 * Gives each module the questionnaire, element, result information, business delegate and
	 * response, then adds a SCREEN command for each active module. The priority is the module's
	 * base plus its position plus one. A failure to load result information shows a fatal error
	 * and stops; an isActive failure shows one but the loop continues.
	 */
	private void initCustomQningModuleCmds(Displayable disp) {
		if (this.customModuleTable != null && this.customModuleTable.size() > 0){

            this.customModuleCmds = new Hashtable ();
			for(int i=0;i<this.customModuleOrder.size();i++){
				String custModuleName =  (String) this.customModuleOrder.elementAt(i);	 

				AbstractQningModule cModule = (AbstractQningModule) this.customModuleTable.get( custModuleName );
				cModule.setQuestionnaire( this.questionnaire );
				cModule.setQuestion( this.surveyElement );
                try {
					cModule.setResultInformation( this.qningBD.getResultInformation(qningId) );
					cModule.setResultsInformation( this.qningBD.getResultsInformation(qningId) );
	                cModule.setQuestioningBD( this.qningBD, this.qningId );
				} catch (MQuestBusinessException e) {
					this.handleFatalError(e,true);
					return;
				}
	            cModule.setResponse(this.surveyElement.getResponse());
	
				boolean active = false;
				try {
					active = cModule.isActive();
				}catch(MQuestBusinessException e){
					this.handleFatalError(e,true);
				}
				
				if(active){				
	    			Command customCmd = new Command(cModule.getModuleName(), CmdPositions.SCREEN, cModule.getBaseCmdPriority() + (i+1));
	
	    			this.customModuleCmds.put( customCmd, custModuleName );
	    			
	    			disp.addCommand( customCmd );
				}
			}
		}
	}
	

	/**
	 * A confirmation form is shown when confirmation is wanted and no pre-command module exists,
	 * or when ignoreQningCmdModule is set. Otherwise a pre-command module handles the exit.
	 * Without confirmation, the questionnaire exits directly.
	 */
	public void exitQning(BackendAdapter ba,  final boolean ignoreQningCmdModule, String exitTitle , String exitMessage, boolean confirmExit) {

	    QningPreCmdInterface customQningCmdAction = MQuestModuleInitializer.getQningPreCmdModule();

        if (confirmExit && (customQningCmdAction == null || ignoreQningCmdModule) ) {
            ConfirmationForm confirmForm = new ConfirmationForm(exitTitle, exitMessage, null, false, 3, 101);
            final XDisplayable current = XDisplay.getCurrent();
            final BackendAdapter bac = ba;
            confirmForm.setCommandListener(new CommandListener(){
                
                public void commandAction(final Command c,Displayable d){
                    new BackendAdapter() {
                        public void run() {
                            if(c==confirmForm.OK_COMMAND){
                                QuestioningDisplayableGenerator.this.exitQuestionnaire(bac);
                            }else if(c==confirmForm.CANCEL_COMMAND){
                                XDisplay.setCurrent( current );
                            }
                        }
                    }.start();
                }
            });
            XDisplay.setCurrent( confirmForm );
        } else if( customQningCmdAction != null ){
	        customQningCmdAction.doExitQning( this.getDisplayable(), this );
	    } else if(!confirmExit){
	        this.exitQuestionnaire(ba);
	    }
	}


	/**
	 * Type 1 reloads the element in the stored questionnaire language and rebuilds it. Type 2 only
	 * updates the title of the current form or canvas. In every case the current displayable is
	 * made current again.
	 */
	public void refreshQnGui(int type) {

		if( type == 1 ){
			try {
				this.surveyElement = this.qningBD.refreshSurveyElement(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getQnnaireLanguage(), null, qningId);
				this.showQuestion();
			} catch ( Exception e) {
				cat.error("refreshing question gui", e);
			}
		}else if( type == 2 ){
            XDisplayable disp = getDisplayable();
            if( disp instanceof XForm){
                ((XForm)disp).setTitle( this.getTitle() );
            }else if( disp instanceof QuestionCanvas){
                
                if( this.getTitle() != null && !this.getTitle().equals( ((QuestionCanvas)disp).getTitle()) ){
                    ((QuestionCanvas)disp).setTitle(this.getTitle());
                }
            }else if( disp instanceof HorizontalChoiceGroup){
                if( this.getTitle() != null && !this.getTitle().equals( ((HorizontalChoiceGroup)disp).getTitle()) )
                    ((HorizontalChoiceGroup)disp).setTitle( this.getTitle() );
            }

		}
        
		XDisplay.setCurrent( this.getDisplayable() );
        
	}
	
	/**
	 * Runs on a BackendAdapter thread. Navigation commands first store the response, set the
	 * command number and, for previous, pause and chapter overview, fetch a confirmation message.
	 * callConfirmedBusinessLayer then runs them.
	 */
	public synchronized void questionAction(Command c, BackendAdapter ba){
	    int activatedQnCommand = -1;
	    IMessage confirmMessage = null;
		try {
			boolean callBussinesLayer = false;
		
			if (c== this._internalAllCommand) {
				if (choiceGroup!=null || existsQuestionCanvas()) 
					this.setCGSelected(true);
			} else if (c==this._internalNoneCommand) {
				if (choiceGroup!=null || existsQuestionCanvas()) 
					this.setCGSelected(false);

			} else if (c==this._internalHideCommand) {			
				if(this.responseTextItemIdx != -1)
					this.hideResponseText();			
			} else if (c==this._internalResetCommand) {			
				if(this.questionType == 7)
					this.resetRankForm();
			} else if (c==this._internalDeleteCommand) {			

                if (this.scaleItem!=null) {
                    this.scaleItem.setValue(0);
                }
				if(this.responseTextItemIdx != -1) {
					this.responseString.setString("");
					this.updateAutoCompleteForm();
					if(hidden)
						this.unhideResponseText();					
				}
				if (choiceGroup!=null || existsQuestionCanvas()) 
					this.setCGSelected( false );
			} else 	if (c==this.helpCommand) {
				this.showHelpMessage();	
			} else 	if (c==this.hintCommand) {
				String hint = ((IQuestion) surveyElement).getHint();
				MessageForm message = new MessageForm(I18NTexts.getI18NText("QUESTIONING_HINT_ALERT_TITLE"), hint, null, this.getDisplayable(), false, 4);
				XDisplay.setCurrent(message);
				hint = null;
			} else 	if (c==this.showprojectdataCommand) {
				String replacedDesc = super.getReplacedExpressionText(questionnaire.getQuestionnairedesc());
				ProjectDataModel prjDataModel = new ProjectDataModel(questionnaire, replacedDesc);
				ProjectDataMessageForm projectDataForm = new ProjectDataMessageForm(I18NTexts.getI18NText("QUESTIONING_PRJDATA_TITLE"), "", null, this.getDisplayable(), false, 4, prjDataModel);
				projectDataForm.show();
			} else if (c==this.addcommentCommand){
	        	XDisplay.setCurrent(this.commentBox);
	        	AbstractEnvAdaptorFactory.getInstance().showSip(true);
			} else if (c == this._internalAddCommentCommand) {
	        	XDisplay.setCurrent(this.getDisplayable());
			} else if (c == this.nextCommand || c == HorizontalChoiceGroup.QUICK_CLICK_COMMAND) {
                activatedQnCommand = 1;
				this.prepareResponse();
				callBussinesLayer = true;
	        	
			} else if (c == this.previousCommand) {
                activatedQnCommand = 2;
				this.prepareResponse();
				callBussinesLayer = true;
                confirmMessage = this.qningBD.confirmCommand(qningId, 2, surveyElement.getResponse());			
			} else if (c == this.cancelCommand) {
			    
				ConfirmationForm confirmForm = new ConfirmationForm( I18NTexts.getI18NText("APPLICATION_COMMAND_RESTART_QNING_LABEL"),
				                                                     this.getMessageForHandleKeepCanceled() + I18NTexts.getI18NText("QUESTIONING_CONFIRM_EXIT_QNING_2"), 
				                                                     null, false, 3, 101);
                final XDisplayable current = XDisplay.getCurrent();                                                     
				confirmForm.setCommandListener(new CommandListener(){
				    
				    public void commandAction(final Command c,Displayable d){
				        new BackendAdapter() {
		                	public void run() {
				                if(c==confirmForm.OK_COMMAND){
				                    QuestioningDisplayableGenerator.this.restartQuestioning(this);
				                }else if(c==confirmForm.CANCEL_COMMAND){
				                    XDisplay.setCurrent( current );
				                }
		                	}
				        }.start();
				    }
				});
				XDisplay.setCurrent( confirmForm );
			} else if (c == this.pauseCommand) {
                activatedQnCommand = 4;
				this.prepareResponse();
				callBussinesLayer = true;
				confirmMessage = this.qningBD.confirmCommand(qningId, 4, surveyElement.getResponse());			
			} else if (c == this.beginCommand) {
                activatedQnCommand = 7;
				this.prepareResponse();
				callBussinesLayer = true;
				
			} else if (c == this.endCommand) {
                activatedQnCommand = 8;
				this.prepareResponse();
				callBussinesLayer = true;
				
			} else if (c == this.quickTestCommand) {
				activatedQnCommand = 20;
				this.prepareResponse();
				this.showGotoScreen();
				
			} else if (c == this.putbackCommand) {
				activatedQnCommand = 10;
				this.prepareResponse();
				callBussinesLayer = true;
				
			} else if (c == this.againCommand) {
				activatedQnCommand = 11;
				this.prepareResponse();
				callBussinesLayer = true;
				
			} else if (c != this.dummyCommand) {
				if (c == this._internalSwitchLangCmd) {
					this.showLangSwitchDialog();
				} else if (c == this._internalShowChapterOverviewCommand) {
					callBussinesLayer = true;
					activatedQnCommand = 18;
					this.prepareResponse();
					confirmMessage = this.qningBD.confirmCommand(qningId, 18, surveyElement.getResponse());
                } else if (c == exitQningCommand) {
                    this.exitQning(ba,  true, I18NTexts.getI18NText("APPLICATION_COMMAND_CANCEL_LABEL"), getMessageForHandleKeepCanceled() + I18NTexts.getI18NText("QUESTIONING_CONFIRM_EXIT_QNING_2"), true);					
				} else if (codingCommands != null && codingCommands.containsKey(c)) {
	
				   	IChoice[] choiceAnswers = surveyElement.getChoices();
					
	                int caIndex = ((Integer) codingCommands.get(c)).intValue();
	
					// Only the coding's choice is selected and all others are cleared, then the
					// element advances as with next.
					for (int i = 0; i < choiceAnswers.length; i++) {
						choiceAnswers[i].setSelected( (i == caIndex) );
					}
	
					//a selected coding goes to the next screen automatically
					this.codingSelected = true;
                    activatedQnCommand = 1;
					this.prepareResponse();
					choiceAnswers = null;
					callBussinesLayer = true;
	
				} else if (customModuleCmds != null && customModuleCmds.containsKey(c)) {
				    
				    AbstractQningModule custQningModule = (AbstractQningModule)customModuleTable.get(customModuleCmds.get(c));
				    custQningModule.startModule( this.getDisplayable() );
	
				}else if(c == this._internalSwitchAutomaticReadOutCommand) {
                    AbstractQuestioningBaseFactory.getInstance().getQuestioningBD().getMediaBD(qningId).switchAutomaticReadOut(this);
                } else {
					cat.error( "Not supported cmd in qningDispGen.commandAction: " + c.getLabel() + " obj: " + c );
				}
			}
			
			// Only navigation commands reach the business layer; dialogs and local edits stop
			// here.
			if (callBussinesLayer) {
			    this.callConfirmedBusinessLayer(ba, confirmMessage, activatedQnCommand);
			}
		} catch (Exception e) {
			cat.error("cmd action qningdisplaygen: ", e );
		}			
	}

	/**
	 * The business call shows the wait screen, re-enables the GUI and runs questionCommand. A
	 * confirmation of message type 7 first asks for a password, any other confirmation shows a
	 * confirmation form, and without one the call runs directly.
	 */
	private void callConfirmedBusinessLayer(BackendAdapter ba, IMessage confirmMessage, final int activatedQnCommand) {
		final BackendAdapter bac = ba;
		Runnable businessLayerCall = new Runnable() {
			public void run() {
				QuestioningDisplayableGenerator.this.showWaitScreen(I18NTexts.getI18NText("QUESTIONING_WAIT_MESSAGE"));
				bac.activateGuiAfterAction(false);	
				QuestioningDisplayableGenerator.this.questionCommand(activatedQnCommand);	
			}
		};
		if( confirmMessage != null ){
			if( confirmMessage.getMessageType() == 7 ){
				checkPassword( ba, new IPasswordCallBack(){
					public void pwOk() {
						businessLayerCall.run();
					}
					public void pwNotOk() {
						XDisplay.setCurrent( QuestioningDisplayableGenerator.this.getDisplayable() );
					}
				}, confirmMessage.getPwToCheck() );
			}else{			
				ConfirmationForm.showConfirmForm( confirmMessage, 101, this.getDisplayable(), false, businessLayerCall );
			}
		}else{				
			businessLayerCall.run();			
		}
	}

	/**
	 * Picks the exit warning text by whether the questionnaire keeps cancelled results.
	 */
	private String getMessageForHandleKeepCanceled() {
	    if(questionnaire.isKeepCanceledResult()){
	        return I18NTexts.getI18NText("QUESTIONING_CONFIRM_EXIT_QNING_1_KEEP_CANCELED");
        }else{
            return I18NTexts.getI18NText("QUESTIONING_CONFIRM_EXIT_QNING_1");
        }
    }




    private boolean existsQuestionCanvas(){
		return this.questionCanvas != null;
	}


    /**
     *  QuickTest -> goto command for test purposes
     */
    public void showGotoScreen() {

        // Test aid: a variable name entered here is resolved to a question, and the business layer
        // jumps there with the current response. An unknown name shows an error form that returns
        // to the question.
        XForm gotoForm = new XForm (I18NTexts.getI18NText("QUICK_TEST_TITLE"));      
		gotoForm.append(I18NTexts.getI18NText("QUICK_TEST_CHOOSE_VARNAME"));
		gotoForm.append("\n");

        final XTextField tf = new XTextField (I18NTexts.getI18NText("QUICK_TEST_VARNAME"), "", 15, 0);

        gotoForm.append(tf);        
        final Command gotoOkCommand = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"), CmdPositions.OK, 1);
        final Command gotoCancelCommand = new Command(I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), CmdPositions.BACK, 2);
        gotoForm.addCommand(gotoCancelCommand);
        gotoForm.addCommand(gotoOkCommand);
        gotoForm.setCommandListener(new CommandListener() {
            public void commandAction(final Command command, Displayable displayable) {
		        new BackendAdapter() {
                	public void run() {

                        if (command == gotoOkCommand) {
                            if (tf.getString() != null) {
                                // The question of the entered varname is looked up on confirming.
                                IBQuestion gotoQuestion = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO()
                                        .getQuestionByVarname(tf.getString(), (IBQuestionnaire) QuestioningDisplayableGenerator.this.questionnaire);
                                if (gotoQuestion != null) {
                                    int target = gotoQuestion.getSurveyElementId();
                                        
                                    try {
										QuestioningDisplayableGenerator.this.surveyElement = QuestioningDisplayableGenerator.this.qningBD.doGoto(QuestioningDisplayableGenerator.this.qningId, target, QuestioningDisplayableGenerator.this.surveyElement.getResponse());
										QuestioningDisplayableGenerator.this.showQuestion();
									} catch (MQuestBusinessException e) {
										QuestioningDisplayableGenerator.this.handleFatalError(e,false);
									}
                                    
                                } else {
                                    QuestioningDisplayableGenerator.this.handleFatalError(new MQuestBusinessException(
                                            I18NTexts.getI18NText("QUICK_TEST_TITLE") + " " + I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE"),
                                            I18NTexts.getI18NText("QUICK_TEST_VARNAME_ERROR")),false);
                                }
                            }
                        } else if (command == gotoCancelCommand) {
							XDisplay.setCurrent(QuestioningDisplayableGenerator.this.getDisplayable());
                        }

                	}
		        }.start();
            }
        });

        XDisplay.setCurrent(gotoForm);		
    } 
    
    
    /**
     * Show a 'please wait...' screen
     * 
     * @param waitLabel String to display beside the image
     */
    public void showWaitScreen(String waitLabel) {
        // After making the wait screen current, it waits up to 2000 ms for a callSerially runnable
        // to notify the mutex, which gives the display a chance to show the screen before the
        // caller continues.
        if(this.waitScreen== null) {
            this.waitScreen = new WaitScreen(waitLabel, ImagePool.getImage("/timer.png", true), 12, 100, true);
        } else { 
                this.waitScreen.setWaitLabel(waitLabel);
        }
        XDisplay.setCurrent(this.waitScreen);
        final Object mutex = new Object();
        synchronized(mutex){
            XDisplay.callSerially( new Runnable () {
                public void run() {
                    synchronized(mutex){
                        mutex.notifyAll();
                    }
                }
            }  );
            try {
                mutex.wait(2000l);
            } catch (InterruptedException e) {
                cat.error("showWait() could not wait for mutex");
            }
        }
        
    }

    /**
     * These choice types are handled by canvases, the scale or autocompletion, so the soft input
     * panel stays hidden for them.
     */
    private boolean shouldShowSip4UIChoiceType(int choiceType){
        switch(choiceType){
			case 7:
			case 8:
			case 9:
			case 10:
			case 15:
			case 16:
			case 17:
			case 19:
			case 25:
			case 26:
			return false;
			default:
			return true;
        }
    }
    
	
	/**
	 * The password is asked once per questionnaire, and the asked flag is stored in properties. A
	 * decrypt failure counts as not ok. An empty decrypted password counts as ok and sets the
	 * flag.
	 */
	protected void checkQnnaireStartPassword() {
		if(!AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().isQuestionnairePasswordAsked(questionnaire.getQuestionnaireId())){
			String correctPw = null;
			try {
				correctPw = AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(questionnaire.getPassword());
			} catch (GeneralSecurityException e) {
				cat.error("error on decrypting password", e);
				this.qnnairePasswordNotOk();
				return;
			}
			if(correctPw == null || correctPw.length() == 0){
				AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setQuestionnairePasswordAsked(questionnaire.getQuestionnaireId());
				this.qnnairePasswordOk();
			}else{
				PasswordChecker passwordChecker = new PasswordChecker(correctPw, I18NTexts.getI18NText("QUESTIONING_PW_CHECKER_TITLE"), I18NTexts
						.getI18NText("QUESTIONING_PW_CHECKER_DESCRIPTION_TEXT"), I18NTexts.getI18NText("QUESTIONING_PW_CHECKER_INCORRECT_PASSWORD_MSG"), null, null,
						I18NTexts.getI18NText("OK_COMMAND_LABEL"), I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), null);
				DisplaySynchronizer dispSync = new DisplaySynchronizer(passwordChecker) {
					public void run() {
						showModal();
						if (!passwordChecker.wasCanceled() && passwordChecker.isPasswordCorrect()) {
							AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setQuestionnairePasswordAsked(questionnaire.getQuestionnaireId());
							QuestioningDisplayableGenerator.this.qnnairePasswordOk();
						}
						else {
							QuestioningDisplayableGenerator.this.qnnairePasswordNotOk();
						}
					}
				};
				dispSync.start();
			}
		}else{
			this.qnnairePasswordOk();
		}
		
	}
	
	
	/**
	 * An empty password calls pwOk at once. Otherwise a modal PasswordChecker runs on a
	 * DisplaySynchronizer, and cancel or a wrong password calls pwNotOk.
	 */
	private void checkPassword(BackendAdapter ba, final IPasswordCallBack passwordCallBack, String correctPw) {
		if (StringUtil.isNullOrEmptyString(correctPw)) {
			passwordCallBack.pwOk();
			return;
		}
		final PasswordChecker passwordChecker = new PasswordChecker(correctPw,
				I18NTexts.getI18NText("ACTION_PW_CHECK_SCREEN_TITLE"), 
				"\n"+I18NTexts.getI18NText("ACTION_PW_CHECK_DESCRIPTION_TEXT")+"\n\n",
				I18NTexts.getI18NText("ADMIN_CHECK_INCORRECT_LOGIN_MSG"), null, null,
				I18NTexts.getI18NText("OK_COMMAND_LABEL"), I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"), null);
		
		DisplaySynchronizer dispSync = new DisplaySynchronizer(passwordChecker) {
			public void run() {
				showModal();
				if (!passwordChecker.wasCanceled() && passwordChecker.isPasswordCorrect()) {
					passwordCallBack.pwOk();
				} else {
					passwordCallBack.pwNotOk();
				}
			}
		};
		dispSync.start();
	}

    	
    	/**
    	 * Help text form that returns to the question and appends the help image when present;
    	 * image errors are only logged.
    	 */
    	public void showHelpMessage () {
    		IQuestion question = (IQuestion) surveyElement;
    		String help = question.getHelp();
    		MessageForm helpMessage = new MessageForm(I18NTexts.getI18NText("QUESTIONING_HELP_ALERT_TITLE"), help, null, this.getDisplayable(), false, 6);
    		try {
            	byte[] helpImage = question.getHelpImage();
	    		if (helpImage!=null && helpImage.length>0) {
	    			Image image = GraphicsUtil.byteArray2Image(helpImage);
	    			helpMessage.append(image);
	    		}
    		} catch (Exception ex) {
                cat.error("could not load qn image of qning ", ex);
            }
    		XDisplay.setCurrent(helpMessage);
    	}
    	
    	/**
    	 * True for questions with non-empty help text or any help image.
    	 */
    	public boolean hasHelpMessage (){
    	    if (QuestionType.isSurveyElementOfTypeQuestion(this.questionType)) {
				IQuestion question = (IQuestion) surveyElement;
				return (question.getHelp()!=null && !"".equals(question.getHelp())) || question.getHelpImage()!=null;
			} else {
				return false;
			}
    	}
    	
    	/**
    	 * Shows the wait screen, stores the response, then runs command 14, behind a password
    	 * check when an interview cancel password is set. A failed check returns to the question.
    	 */
    	private void exitQuestionnaire(BackendAdapter ba ) {
			this.showWaitScreen(I18NTexts.getI18NText("QUESTIONING_WAIT_MESSAGE"));
			this.prepareResponse();
			final String interviewCancelPassword = this.getInterviewCancelPassword(); 
			if(interviewCancelPassword != null){
				final BackendAdapter bac = ba;
				IPasswordCallBack exitPWCallBack = new IPasswordCallBack(){
					public void pwNotOk(){
						XDisplay.setCurrent( QuestioningDisplayableGenerator.this.getDisplayable() );
					}
					public void pwOk() {
						QuestioningDisplayableGenerator.this.questionCommand(14);
						if(bac != null)
							bac.activateGuiAfterAction(false);									
					}
				};
				checkPassword(ba, exitPWCallBack , interviewCancelPassword);		
			}else{
				this.questionCommand(14);
				if(ba != null)
					ba.activateGuiAfterAction(false);
			}
    	}
    	
    	/**
    	 * Stores the response and runs command 3 without confirmation; the caller has already
    	 * confirmed.
    	 */
    	private void restartQuestioning (BackendAdapter ba) {
			this.showWaitScreen(I18NTexts.getI18NText("QUESTIONING_WAIT_MESSAGE"));
			this.prepareResponse();
			this.questionCommand(3);
			if(ba != null)
				ba.activateGuiAfterAction(false);
    	}



        /**
         * Shows a survey form. Fields of type 10 become plain text, and a type 1 field becomes the
         * choice group; with several, the last one wins. Only commands of type 2 are added, as
         * MIDP Command.OK (4), and any command stores the selection and runs surveyFormCommand.
         */
        protected void showForm() {

			this.form = new SynchronizedForm(this.iSurveyForm.getTitel());

			ISurveyFormField[] iSurveyFormFields = this.iSurveyForm.getFormFields();
			ISurveyFormCmd[] iSurveyFormCmds = this.iSurveyForm.getCommands();

			for (int i = 0; i < iSurveyFormFields.length; i++) {
				if ( iSurveyFormFields[i].getType() == 10 ) {
					this.form.append(iSurveyFormFields[i].getValue());
				} else if (iSurveyFormFields[i].getType() == 1) {
					this.choiceGroup =  XChoiceGroup.createNewInstance("", 1, iSurveyFormFields[i].getChoices(), null);
				}
			}
			
			this.form.append(this.choiceGroup);

			Command formCommand;
			for (int i = 0; i < iSurveyFormCmds.length; i++) {
				if (iSurveyFormCmds[i].getCommandTypeId() == 2) {
					formCommand = new Command(iSurveyFormCmds[i].getLabel(), 4, 0);
					this.form.addCommand(formCommand);
				}
			}

			this.form.setCommandListener(new CommandListener() {
				public void commandAction(final Command c, Displayable d) {
					new BackendAdapter() {
				    	public void run() {
				    		QuestioningDisplayableGenerator.this.showWaitScreen(I18NTexts.getI18NText("QUESTIONING_WAIT_MESSAGE"));
							QuestioningDisplayableGenerator.this.prepareFormResponse(QuestioningDisplayableGenerator.this.choiceGroup.getSelectedIndex());
							QuestioningDisplayableGenerator.this.surveyFormCommand();
				    	}
					}.start();			
				}

			    
			});

			XDisplay.setCurrent(this.form);
		}

		/**
		 * Marks the chosen index with 1 and leaves 0 elsewhere for each type 1 field, so three
		 * choices with index 1 give [0, 1, 0]. No selection, index -1, gives all zeros.
		 */
		private void prepareFormResponse(int selectedIndex) {

			ISurveyFormField[] iSurveyFormFields = this.iSurveyForm.getFormFields();

			for (int i = 0; i < iSurveyFormFields.length; i++) {
			
				if (iSurveyFormFields[i].getType() == 1) {
					int[] s = new int[iSurveyFormFields[i].getChoices().length];
					
					for (int j = 0; j < s.length; j++) {
						if (j == this.choiceGroup.getSelectedIndex()) {
							s[j] = 1;			
						}
					}
					
					iSurveyFormFields[i].setChoosenIdx(s);										
				} 
				
			}
			
		}
		
		/**
		 * Help comes first when available, then the read-out button showing stop while playing and
		 * run otherwise. The new row is also handed to ranking and autocomplete forms, which
		 * manage their own items.
		 */
		private void buildTools(boolean readOutIsPlaying) {
		    this.tools = XChoiceGroup.createNewInstance(null, 1);
			if(this.form instanceof RankingForm)
				((RankingForm)this.form).setTools(tools);
			else if(this.form instanceof AutoCompleteForm)
				((AutoCompleteForm)this.form).setTools(tools);
				
			if (hasHelpMessage()) {
				Image helpImage = ImagePool.getImage("/help.png", true);
				tools.append("", helpImage);
			}
			if (this.hasReadOut()) {
                Image readOutImage;
			    if (readOutIsPlaying) {
			        readOutImage = ImagePool.getImage("/cd_stop.png", true);
			    }
			    else {
			        readOutImage = ImagePool.getImage("/cd_run.png", true);
			    }
				tools.append("", readOutImage);
			}
		}
		
		/**
		 * The chosen entry is identified by comparing its image with the pooled help, run and stop
		 * images.
		 */
		public void toolsAction(Item item){
			int id = tools.getSelectedIndex();
		    Image image = tools.getImage(id);
		    if (image.equals(ImagePool.getImage("/help.png", true)))
		    	showHelpMessage();
		    else if (image.equals(ImagePool.getImage("/cd_run.png", true)))
		    	startReadOut(this);
		    else if (image.equals(ImagePool.getImage("/cd_stop.png", true)))
		        stopReadOut(this);
		}

		/**
		 * Finds the current tools item in the form and replaces it with a rebuilt row, keeping its
		 * position.
		 */
		private void setReadOutButtonState(boolean readOutIsPlaying) {
            if (this.form!= null) {
    			for (int i = 0; i < this.form.size() ; i++) {
    				if (this.form.get(i).equals(this.tools)) {
                        buildTools(readOutIsPlaying);
                        if (this.tools != null) {
                            this.form.set(i, this.tools);
                        }
    					break;
    				}
                }
            }
        }

        /**
         * Called when read-out playback starts, so the button switches to the stop icon.
         */
        public void playingStarted() {
            setReadOutButtonState(true);
        }

        /**
         * Called when playback stops, so the button switches back to the run icon.
         */
        public void playingStopped() {
            setReadOutButtonState(false);
        }

        /**
         * Failures are only logged; the button state follows the listener callbacks.
         */
        public void startReadOut(IAudioStateListener listener){
            try {
		    	AbstractQuestioningBaseFactory.getInstance().getQuestioningBD().getMediaBD(this.qningId).startReadOut(listener);
		    } catch (MQuestBusinessException e) {
		    	cat.error("Start read out failed",e);
		    }
		    
		}
		
		/**
		 * Like startReadOut, failures are only logged.
		 */
		public void stopReadOut(IAudioStateListener listener){
		    try {
		    	AbstractQuestioningBaseFactory.getInstance().getQuestioningBD().getMediaBD(this.qningId).stopReadOut(listener);
		    } catch (MQuestBusinessException e) {
		    	cat.error("Stop read out failed",e);
		    }
		}

	    /**
	     * True for a question whose own attachment exists or whose choices have one; always false
	     * for other element types.
	     */
	    public boolean hasReadOut() {
			if (QuestionType.isSurveyElementOfTypeQuestion(this.questionType)) {
				if (((IQuestion)this.surveyElement).hasAttachment()){
					return true;
	            }
				IChoice[] choiceAnswers = ((IQuestion) surveyElement).getChoices();
				if( choiceAnswers != null) {
	                for (int i = 0; i < choiceAnswers.length; i++) {
	                    if (((IChoiceAnswer)choiceAnswers[i]).hasAttachment()) {
	                    	return true;
	                    }
	                }
	            }
	        }
			return false;
	    }
	    /**
	     * Empty implementations of abstract hooks, so continuous surveys, composite surveys,
	     * dynamic iterations and survey end do nothing on this platform.
	     */
	    public void doActionBetweenContinuousSurveys(){
	    }
		protected void showCompositeUpdate(CompositeUpdateContext updateContext){
		}
		protected void showCompositeSurvey(){
		}
		protected void canNotShowCompositeSurvey(){
		}
		protected void didDeleteDynamicIteration(DynamicOverviewUpdateContext updateContext){
		}
		protected void surveyWillEnd(String questionnaireName){
		}

}
