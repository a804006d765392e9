/*
 * Runs a questionnaire a chosen number of times without any screen and fills every question with
 * random answers that still respect the question's limits. It does this by driving the questioning
 * flow inherited from AbstractQuestioningUI. For each run, generateResults starts a questioning
 * and then loops while surveyElement is set. Dynamic-chapter overviews, chapter overviews and
 * questions each get their own handling, and the loop moves on by sending question commands.
 * handleQuestion picks a type-specific filler that writes into surveyElement's response. Per-run
 * maps are reset before each questioning. qnIdList, which detects revisited questions, is cleared
 * in qningEnded. Progress goes to the optional callback, and results are synced after a question
 * threshold and at the end.
 */
package de.dalvorio.mQuest.resultgenerator;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.QningEndListener;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.base.businesslogic.IQuestioningBD;
import de.dalvorio.mQuest.base.businesslogic.MQuestLogicHelper;
import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyContext;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IChapterChoice;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BCompositeQuestion;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.surveyformFramework.ui.model.ISurveyFormField;
import de.dalvorio.mQuest.base.ui.AbstractQuestioningUI;
import de.dalvorio.mQuest.base.ui.model.CompositeUpdateContext;
import de.dalvorio.mQuest.base.ui.model.DynamicOverviewUpdateContext;
import de.dalvorio.mQuest.base.ui.model.IAclEntry;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.base.ui.model.IQuestion;
import de.dalvorio.mQuest.base.ui.model.IResponse;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.MediaType;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Acts as the questioning UI and also registers itself as the end-of-questioning listener, so the
 * same instance answers questions and is notified when each questioning finishes.
 */
public class ResultGenerator extends AbstractQuestioningUI implements QningEndListener {

    private static final IMQuestLoggingAdaptor LOGGER = AbstractLoggingAdaptorFactory
            .getLoggingAdaptor("de.dalvorio.mQuest.resultgenerator.ResultGenerator");

    /**
     * Default number of fractional digits for numeric answers without an explicit scale; handleUIN
     * lowers it so that integer digits plus fraction still fit the precision.
     */
    private static final int MAX_DEFAULT_SCALE = 14;

    /**
     * Picked by genRandomText when the question's character setting is 1; any other setting uses
     * the letters-only set below.
     */
    private static final String POSSIBLE_CHARS_ALPHANUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz01234567890";

    private static final String POSSIBLE_CHARS_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * Default threshold for questionCounter above which generateResults syncs after a questioning;
     * setQuestionCountTillSync overrides it.
     */
    private static final int DEFAULT_QUESTION_COUNT_TILL_SYNC = 10000;

    /**
     * Chance, in percent, that an optional text or numeric question is left empty: a random value
     * modulo 100 below this number skips filling.
     */
    private static final int UIN_UIT_EMPTY_STRING_PROBABILITY_PERCENT = 5;

    /**
     * Upper bound passed to the autocompletion source when all entries are fetched for a random
     * pick.
     */
    private static final int ACL_LIST_MAX_LENGTH = 5000000;

    public static final String MEDIA_SUB_DIR = "media";

    public static final String AUDIO_DUMMY_NAME = "AudioDummy.wav";

    public static final String VIDEO_DUMMY_NAME = "VideoDummy.mp4";

    public static final String PICTURE_DUMMY_NAME = "PictureDummy.jpg";

    public static final String NOTE_DUMMY_NAME = "NoteDummy.mne";

    /**
     * Collects the four dummy media names that getMediaDummyFileName maps media types to.
     */
    public static final String[] ALL_DUMMY_MEDIA_FILES = {
            AUDIO_DUMMY_NAME, VIDEO_DUMMY_NAME, PICTURE_DUMMY_NAME,
            NOTE_DUMMY_NAME};

    private static final int EXP_BASE = 10;

    private static final int PERCENT_MODIFIER = 100;

    /**
     * Single generator shared by all random choices, so answers differ between questionings within
     * one run.
     */
    private final Random random = new Random();

    /**
     * current Questionnaire name
     */
    private String currentQnnaire;

    /**
     * Optional; when null, generateResults skips all progress reporting.
     */
    protected IProgressCallbackClient progressCallback = null;

    /**
     * Compared against questionCounter after each questioning to decide whether to sync early.
     */
    private int qnCountTillSync = DEFAULT_QUESTION_COUNT_TILL_SYNC;

    /**
     * counts the finished questionings
     */
    protected int qningCounter;

    /**
     * counts the answered questions
     */
    protected int questionCounter;

    /**
     * Key: SurveyElementId (Integer) Value: index of the last tried subchapter (Integer)
     */
    private Hashtable lastTriedSubchapters;

    /**
     * Maps survey element id to how often it was answered across all questionings of the current
     * generateResults call; it is recreated at the start of each call.
     */
    private Hashtable qnCountMap;

    /**
     * Returned by getSynchronizedResultCount; this class itself never writes it.
     */
    protected int alreadySynchronizedResults;

    /**
     * When false, generateResults never calls syncResults, neither at the threshold nor at the
     * end.
     */
    private boolean autoSyncMonkeyResults = true;

    /**
     * Question keys already answered in the current questioning, used by handleQuestion to detect
     * a loop; qningEnded empties it.
     */
    private Hashtable qnIdList = new Hashtable();

    /**
     * Upper bound for the number of iterations added to a dynamic chapter.
     */
    private static final int MAX_DYN_CHAPTER_ITERATION_CNT = 10;

    /**
     * This is the maximum of photos that can be chosen on multi photo questions.
     */
    private final int MAX_PHOTOS_ON_MULIT_PHOTO_QUESTION = 5;

    /**
     * Upper bound for the random polygon count in handleHeatmap; it equals the length of
     * dummyPolygons, so every chosen index stays within the array.
     */
    private final int MAX_POLYGON_COUNT_OF_QUESTION = 5;

    /**
     * Largest shift added to each polygon coordinate in generatePolygon.
     */
    private final int MAX_POLYGON_OFFSET = 20;

    /**
     * Smallest shift; random shifts below it are raised to it, so every point moves by 5 to 20.
     */
    private final int MIN_POLYGON_OFFSET = 5;

    /**
     * Template outline as semicolon-separated x,y pairs, which generatePolygon parses and shifts.
     */
    private final String polygon1 = "368,74;362,74;347,76;338,77;322,81;304,87;283,93;274,99;262,105;251,113;247,116;244,122;241,128;241,137;241,141;244,149;245,152;251,162;254,165;256,168;260,172;266,175;272,177;281,180;302,186;310,187;319,189;336,195;348,198;368,199;377,199;383,199;395,201;405,202;412,202;427,202;433,199;439,198;450,195;454,195;462,192;465,192;469,190;477,187;483,186;493,184;497,183;508,178;512,177;520,177;523,175;526,172;527,171;532,166;533,165;533,161;533,158;535,152;535,146;535,138;535,137;535,134;535,132;532,129;529,126;526,123;524,122;518,119;514,116;509,113;503,110;500,108;493,105;484,102;481,102;477,101;471,98;465,96;460,95;448,92;444,90;435,90;429,90;411,90;395,90";

    private final String polygon2 = "398,213;393,213;386,217;366,229;348,247;341,257;339,263;338,275;338,278;341,286;344,289;351,292;375,299;384,301;390,302;408,298;420,293;435,287;445,281;447,280;448,278;450,272;448,269;447,266;445,259;444,256;442,248;439,234";

    private final String polygon3 = "263,126;263,128;257,144;251,171;248,184;241,211;237,234;237,257;240,269;251,296;254,304;259,320;268,335;286,341;310,335;323,329;327,323;332,319;344,304;350,296;357,286;366,263;369,251;371,244;374,217;375,208;375,199;375,180;372,165;371,159;366,152;362,147;356,138;351,134;344,126;342,125;339,122;335,117;332,117;320,117;304,122;277,134";

    private final String polygon4 = "433,92;417,95;389,105;313,140;250,175;205,211;192,232;186,272;186,290;189,311;222,339;244,345;308,339;351,330;384,319;459,296;497,283;554,248;575,231;591,195;591,183;582,153";

    private final String polygon5 = "630,116;627,116;626,116;614,123;611,125;608,134;606,144;606,156;609,166;612,172;621,181;627,186;636,190;642,193;654,195;658,195;667,190;673,187;681,183;684,180;690,175;694,174;699,169;702,166;703,165;703,159;700,155;696,144;691,140;684,132;678,128;670,122;667,111";

    /**
     * handleHeatmap takes templates from the front of this array, one per requested polygon.
     */
    private final String[] dummyPolygons = { polygon1, polygon2, polygon3, polygon4, polygon5 };

    /**
     * Key: surveyElement.getVarname() Value: dynChapterTagetCount(Integer)
     */
    private Hashtable<String, Integer> dynChapterTargetCount = new Hashtable<String, Integer>();

    /**
     * Key: surveyElement.getVarname() Value: dynChapterActualCount(Integer)
     */
    private Hashtable<String, Integer> dynChapterActualCount = new Hashtable<String, Integer>();

    /**
     * Set by fit2Precision to how many trailing digits it dropped (negative when none were
     * needed), and read right afterwards by handleUIN to lower the scale by the same amount.
     */
    private int signs2Cut;

    private static final String TEMP_RMS_DIR = "mQuestQuestAdminTmpRMS";

    static {
        /* initialize personalized configuration for UI adaptor */
        MQuestConfiguration.initializeConfig(AbstractQuestioningBaseFactory
                .getInstance().getMQuestPropertiesDAO());
    }

    /**
     * Uses the default questioning business delegate, which generateResults fetches from the
     * factory on first use.
     */
    public ResultGenerator(IProgressCallbackClient waitScreen,
            boolean autoSyncMonkeyResults) {

        progressCallback = waitScreen;
        this.autoSyncMonkeyResults = autoSyncMonkeyResults;

    }

    /**
     * Supplies the questioning business delegate directly, so generateResults does not fetch one
     * from the factory.
     */
    public ResultGenerator(IProgressCallbackClient waitScreen,
            boolean autoSyncMonkeyResults, IQuestioningBD qningBD) {

        progressCallback = waitScreen;
        this.autoSyncMonkeyResults = autoSyncMonkeyResults;
        this.qningBD = qningBD;

    }

    /**
     * Clears the properties DAO that the static initializer loaded the configuration from.
     */
    @Override
    public void cleanUp() {
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
                .clear();
    }

    /**
     * Changes how many answered questions may pile up before generateResults syncs between
     * questionings.
     */
    public void setQuestionCountTillSync(int qnCountTillSync) {

        this.qnCountTillSync = qnCountTillSync;
    }

    /**
     * Returns null until generateResults has run at least once.
     */
    public Hashtable getQnCountMap() {
        return qnCountMap;
    }

    /**
     * Runs without a task id; otherwise the same as the overload below.
     */
    public void generateResults(String qnnaireName, int count,
            String selectedLang, boolean handleMedia) throws Exception {
        generateResults(qnnaireName, null, count, selectedLang, handleMedia);
    }

    /**
     * Runs count questionings of the named questionnaire in sequence. Each run resets the
     * per-questioning state, starts the questioning, answers any survey form, and then walks
     * survey elements until none is left. On any exception, command 14 is sent to the questioning
     * and the exception is rethrown, so the caller sees the original error.
     */
    public void generateResults(String qnnaireName, String taskId, int count,
            String selectedLang, boolean handleMedia) throws Exception {
        try {

            // Fresh per call, so question counts from an earlier call do not leak into this one.
            qnCountMap = new Hashtable();

            // setup
            currentQnnaire = qnnaireName;

            int i;

            // Both counters restart per call; questionCounter is not reset after a sync, so once
            // it passes the threshold, every later questioning in this call also syncs.
            qningCounter = 0;
            questionCounter = 0;

            // Without a language, the current system and questioning language stay as they are.
            if (selectedLang != null) {
                I18NTexts.setSystemLanguage(selectedLang);
                AbstractQuestioningBaseFactory.getInstance()
                        .getMQuestPropertiesDAO()
                        .setUTF(MQuestConfigurationKeys.QUESTIONING_LANGUAGE,
                                selectedLang, true);
            }

            // Runs of this loop are independent questionings; surveyElement becomes null at the
            // end of each one.
            for (i = 0; i < count; i++) {

                if (progressCallback != null) {

                    progressCallback.setWaitLabel(I18NTexts
                            .getI18NText("GENERATE_RESULTS")
                            + " ("
                            + (i + 1)
                            + "/"
                            + count
                            + ") "
                            + I18NTexts.getI18NText("GENERATE_RESULTS_OF")
                            + " \"" + qnnaireName + "\".");

                    // Integer percentage of completed runs, e.g. run 3 of 4 gives 3*100/4 = 75.
                    progressCallback.setProgressValue((i + 1) * 100 / count);
                }

                qningCounter++;

                // Fetched lazily once and kept for all later runs and calls.
                if (qningBD == null) {
                    qningBD = AbstractQuestioningBaseFactory.getInstance()
                            .getQuestioningBD();
                }

                // init
                lastTriedSubchapters = new Hashtable();
                // Dynamic chapter iteration targets are chosen anew for each questioning, so both
                // maps must be empty before it starts.
                dynChapterTargetCount.clear();
                dynChapterActualCount.clear();
                // Needed so qningEnded on this instance clears qnIdList when the questioning ends.
                qningEndListener = this;

                // startQning sets surveyElement or iSurveyForm, which the two loops below depend
                // on.
                startQning(taskId, qnnaireName);

                // answer the survey form with a random choice until a survey element is shown
                while(surveyElement == null && iSurveyForm != null) {
                	// Only the field at index 1 of the form is answered; one choice in its choice
                	// array is marked with 1 at a random position, and then the form is submitted
                	// until the flow yields a survey element or no form remains.
                	ISurveyFormField[] iSurveyFormFields = iSurveyForm.getFormFields();
                	int[] choices = new int[iSurveyFormFields[1].getChoices().length];
                	choices[nextPositiveInt() % iSurveyFormFields[1].getChoices().length] = 1;
                	iSurveyFormFields[1].setChoosenIdx(choices);
                	surveyFormCommand();
                }
                
                // handleFatalError sets surveyElement to null, which also ends this loop.
                while (surveyElement != null) {

                    // handleDynamicChapterOverview decides whether another iteration is added, and
                    // the resulting command moves the flow to the next element.
                    if (surveyElement.getType() == 104) {

                        // decide to add or not!
                        boolean addDynamicChapter = handleDynamicChapterOverview();

                        if (addDynamicChapter) {

                            // simulate click on plus
                            questionCommand(22);

                        } else {

                            // simulate click on next
                            questionCommand(1);
                        }

                    } else if (QuestionType
                            .isSurveyElementOfTypeChapterOverview(surveyElement
                                    .getType())) {

                        // Returns true when no subchapter was selected on this visit.
                        boolean allSubChaptersComplete = handleChapterOverview();

                        proceedAtChapterOverview(allSubChaptersComplete);

                    } else {

                        // A composite question has no answers of its own: each sub-question in
                        // turn becomes surveyElement so that handleQuestion fills it, and the
                        // parent is restored before "next" is sent.
                        if(surveyElement instanceof BCompositeQuestion) {
                            
                        	if (progressCallback != null) {
                        		progressCallback.setWaitLabel(surveyElement.getHeader());
                        	}
                            
                        	BCompositeQuestion superQuestion = (BCompositeQuestion)surveyElement;
                        	
                        	// Sub-questions are taken in list order.
                        	Vector compositeQuestions = ((BCompositeQuestion)surveyElement).getCompositeQnList();
                            
                            for (int j = 0; j < compositeQuestions.size(); j++) {
                            
                            	surveyElement = (ISurveyElement)compositeQuestions.elementAt(j);
                            	handleQuestion(qnnaireName, count, handleMedia, i);
                            	
                            }
                            
                            // Restoring the parent is required because the next command and the
                            // loop condition both read surveyElement.
                            surveyElement = superQuestion;
                            
                        } else {
                        	
                        	handleQuestion(qnnaireName, count, handleMedia, i);
                        	
                        }

                        // send command "next"
                        questionCommand(1);
                    }
                }

                // Checked once per questioning, after the questioning has finished.
                if (questionCounter > qnCountTillSync && autoSyncMonkeyResults) {
                    syncResults();
                }
            }

            // Final sync so results from the last runs below the threshold are also synced.
            if (autoSyncMonkeyResults) {
                syncResults();
            }

        } catch (final Exception e) {

            // Sent before rethrowing so the questioning receives command 14 before the error
            // leaves this method.
            questionCommand(14);
            throw e;
        }
    }

    /**
     * Counts the question, guards against answering the same question twice in one questioning,
     * and passes control to the filler for its type. Only qnnaireName, count and i are unused
     * here; handleMedia decides whether media questions are filled.
     */
    private void handleQuestion(String qnnaireName, int count,
            boolean handleMedia, int i) throws MQuestI18nMessageException,
            MQuestBusinessException {

        questionCounter++;

        // increment qn count:

        incrementQnCount();

        IQuestion question = (IQuestion) surveyElement;

        // The current result's survey context tells whether the question is inside a dynamic
        // chapter iteration.
        SurveyElementContext surveyContext = qningBD
                .getResultInformation(qningId).getResult().getSurveyContext();
        long offSet = 0;
        if (surveyContext != null && surveyContext.isDynamic()) {
            // Separates the same question in different dynamic iterations: sub-context 3 and
            // question 42 give key 3000042, while outside dynamic chapters the key is just 42.
            offSet = surveyContext.getSubContextId() * 1000000;
        }

        // A second visit to the same key in one questioning means the flow revisited a question,
        // so generation stops with a message naming the question's text and varname.
        if (qnIdList.containsKey(new Long(offSet + question.getQuestionId()))) {
            String varname = "";
            if (!StringUtil.isNullOrEmptyString(question.getVarname())) {
                varname = " [" + question.getVarname() + "]";
            }

            throw new MQuestI18nMessageException(
                    null,
                    I18NTexts
                            .getI18NText("GENERATE_RESULTS_LOOP_EXCEPTION")
                            + varname + ": \"" + question.getText() + "\"", 1);
        } else {
            qnIdList.put(new Long(offSet + question.getQuestionId()), question);
        }

        // Type codes not listed here leave the response as the questioning created it.
        switch (question.getType()) {
        case 1:
            // fill answer
            handleMCSS();

            break;
        case 2:
            // fill answer
            handleMCMS();

            break;
        case 3:
            // fill answer
            handleUIT();

            break;

        case 4:
            // fill answer
            handleUIN();

            break;

        case 7:

            // fill answer
            handleRank();

            break;
        case 8:

            // fill answer
            if (handleMedia) {
                // Choice type 30 is answered with several photos; every other media choice type
                // goes through handleMedia.
                if (question.getChoiceType() == 30) {
                    handleMultiPicture();
                } else {
                    handleMedia();
                }
            }

            break;
        case 10:
            handleHeatmap();
            break;
        default:
            break;
        }
    }

    /**
     * Adds one to the count stored for the current element's id, starting from 0 when the id is
     * new, e.g. the third visit stores 3.
     */
    private void incrementQnCount() {
        Integer qnId = new Integer(surveyElement.getSurveyElementId());

        int currentQnCount = 0;

        if (qnCountMap.containsKey(qnId)) {
            currentQnCount = ((Integer) qnCountMap.get(qnId)).intValue();
        }
        currentQnCount++;
        qnCountMap.put(qnId, new Integer(currentQnCount));
    }

    /**
     * Clears every choice and then selects exactly one uniformly at random; when there are no
     * choices, the response is left unchanged apart from the optional added text.
     */
    private void handleMCSS() {

        IChoice[] choices = surveyElement.getChoices();

        // check constraints
        if (choices.length > 0) {

            // reset all answers
            for (int i = 0; i < choices.length; i++) {
                choices[i].setSelected(false);
            }

            // select one random answer

            int selAnswer = nextPositiveInt() % choices.length;
            // The index is in 0 to length-1 because of the modulo above.
            choices[selAnswer].setSelected(true);

            surveyElement.getResponse().setSelectedChoices(choices);
        }

        addText();
    }

    /**
     * Builds a random multi-select answer in four steps: random picks, topping up to minchoice,
     * trimming to maxchoice, and forcing one pick for required questions. An exclusive single
     * answer is chosen with probability 1/length at its position; it clears earlier choices and
     * ends the random pass, leaving later choices untouched.
     */
    private void handleMCMS() {

        IChoice[] answers = surveyElement.getChoices();
        int answersSelected = 0;
        boolean isSingleSelectAnswerSelected = false;

        // get current MC-Question
        IQuestion question = (IQuestion)surveyElement;

        // Answer counts in answersSelected mirror the selected flags and drive the min, max and
        // required checks below.
        for (int i = 0; i < answers.length; i++) {
            if (answers[i].isSingleAnswer()) {
                // E.g. with 4 answers, the exclusive answer at index 2 is chosen only when the
                // random value modulo 4 equals 2.
                if (nextPositiveInt() % answers.length == i) {
                    for (int j = 0; j < i; j++) {
                        answers[j].setSelected(false);
                    }
                    answers[i].setSelected(true);
                    answersSelected = 1;
                    isSingleSelectAnswerSelected = true;
                    break;
                } else {
                    answers[i].setSelected(false);
                }

            } else {
                // Each regular answer is selected with an even chance.
                if (nextPositiveInt() % 2 == 1) {
                    answers[i].setSelected(true);
                    answersSelected++;
                } else {
                    answers[i].setSelected(false);
                }
            }
        }

        // Skipped after an exclusive pick, since adding regular answers would contradict it.
        // Otherwise, unselected regular answers are selected from the front until the count
        // reaches minchoice, e.g. minchoice 2 with only index 3 picked selects index 0 as well.
        if (!isSingleSelectAnswerSelected) {
            // make sure that minchoice is fulfilled
            if (question.hasMinchoice()) {
                for (int i = 0; i < answers.length; i++) {
                    if (question.getMinchoice() <= answersSelected) {
                        break;
                    }
                    if (!answers[i].isSelected() && !answers[i].isSingleAnswer()) {

                        answers[i].setSelected(true);
                        answersSelected++;
                    }
                }
            }
        }

        // reduce the answers to maxChoice
        if (question.hasMaxchoice()) {
            // Deselects selected answers from the front until the count is at most maxchoice; this
            // can also remove top-up picks from the step above.
            for (int i = 0; i < answers.length; i++) {

                if (question.getMaxchoice() >= answersSelected) {
                    break;
                }

                if (answers[i].isSelected()) {
                    answers[i].setSelected(false);
                    answersSelected--;
                }
            }
        }

        // if question is required, select one answer if there is none already selected at this point
        if (((IBQuestion) question).isRequired()) {
            // A required question that still has no selection gets one random answer, which may be
            // an exclusive one.
            if (answers.length > 0) {
                if (answersSelected == 0) {
                    int rand = nextPositiveInt();
                    int randomAnswerIndex = rand % answers.length;
                    answers[randomAnswerIndex].setSelected(true);
                    answersSelected = 1;
                }
            }
        }
        surveyElement.getResponse().setSelectedChoices(answers);
        addText();
    }

    /**
     * Used together with modulo to pick indices and probabilities throughout the class.
     */
    private int nextPositiveInt() {
        return Math.abs(random.nextInt());
    }

    /**
     * Only questions that allow an added choice get free text, and only with a 1 in 5 chance; the
     * text is 1 to 25 alphanumeric characters.
     */
    private void addText() {
        IQuestion question = (IQuestion) surveyElement;

        // no possibility to add a choiceAnswer, check if addtext is allowed
        int probability4AddChoiceAnswer = 5;

        if (question.isAddchoiceallowed()
                && nextPositiveInt() % probability4AddChoiceAnswer == 0) {
            question.getResponse().setResponseText(genRandomText(25, 1));
        }
    }

    /**
     * Picks min(maxchoice, choice count) distinct choices, in draw order, as the ranking. Each
     * pick is removed from the working list so it cannot repeat, e.g. 4 choices and maxchoice 2
     * draw one of 4 and then one of the remaining 3.
     */
    private void handleRank() {
        IChoice[] answers = surveyElement.getChoices();

        int answerCount = answers.length;
        Vector answerList = new Vector(answerCount);

        for (int i = 0; i < answerCount; i++) {
            answerList.addElement(answers[i]);
        }

        int maxChoice = ((IQuestion) surveyElement).getMaxchoice();

        // min(maxchoice, answerCount)
        maxChoice = Math.min(maxChoice, answerCount);

        IChoiceAnswer[] selectedAnswers = new IChoiceAnswer[maxChoice];

        for (int i = 0; i < maxChoice; i++) {
            // The modulo shrinks with the list, so the index always refers to a remaining choice.
            int id = nextPositiveInt() % (answerCount - i);

            selectedAnswers[i] = (IChoiceAnswer) answerList.elementAt(id);
            selectedAnswers[i].setSelected(true);
            answerList.removeElementAt(id);
        }

        // Only the drawn choices are passed, so their array order is the rank order.
        surveyElement.getResponse().setSelectedChoices(selectedAnswers);
    }

    /**
     * Maps the question's media type to a dummy file. With a known extension, it builds the result
     * file name and hands it to copyMediaFile, storing the extension as the response text. Without
     * a dummy file or extension, it writes a text-only response.
     */
    private void handleMedia() throws MQuestBusinessException {
        // determine media type
        int mediaType = surveyElement.getChoiceType();

        // get dummy file
        String dummyFileName = getMediaDummyFileName(mediaType);

        // determine file extension
        IQuestion question = (IQuestion) surveyElement;
        IResponse response = question.getResponse();
        String extension = null;
        if (dummyFileName != null) {
            extension = MediaType.getExtensionOfFileName(dummyFileName);
        }

        // Reached for media types outside 12, 13, 14 and 18, or when MediaType cannot derive an
        // extension from the dummy name.
        if (extension == null) {
            // dont copy the file, but set response text without uplink
            if (mediaType == 21) {

                // Media type 21 gets the dummy value from MQuestLogicHelper instead of an empty
                // response.
                response.setResponseText(MQuestLogicHelper
                        .getDummyNmeaString());

            } else {
                response.setResponseText("");
            }

            return;
        }

        // series-Qn−Var−resultid! + ‘.’ + extension
        String fileName = currentQnnaire + "-" + surveyElement.getVarname()
                + "-" + qningBD.getResultId(qningId) + "!." + extension;

        // copy dummy file
        copyMediaFile(dummyFileName, fileName);

        // set response text
        response.setResponseText(extension);
    }

    /**
     * Writes 0 to 5 shifted polygons, at least 1 for required questions, joined by "#"; with 0
     * polygons the response text is empty.
     */
    private void handleHeatmap() throws MQuestBusinessException {
        int minNumberOfPolygons = ((IBQuestion)surveyElement).isRequired() ? 1 : 0;
        
        // The remainder of a signed int lies in -5 to 5, and Math.abs folds it into 0 to 5.
        int polygonCount = Math.max(minNumberOfPolygons, Math.abs(random.nextInt() % (MAX_POLYGON_COUNT_OF_QUESTION + 1)));
        
        StringBuffer responseStrBuffer = new StringBuffer();
        
        for (int i = 0; i < polygonCount; i++) {
            // Templates are used in array order, so polygon i always derives from
            // dummyPolygons[i].
            StringBuffer polygon = generatePolygon(dummyPolygons[i]);
            responseStrBuffer.append(polygon);
            if (i != polygonCount - 1) {
                responseStrBuffer.append("#");
            }
        }

        surveyElement.getResponse().setResponseText(responseStrBuffer.toString());
    }

    /**
     * Parses "x,y;x,y;..." and adds a fresh random offset of 5 to 20 to both coordinates of each
     * point, e.g. "368,74" with offset 7 becomes "375,81". The points are rejoined with ";".
     */
    private StringBuffer generatePolygon(String polygonString) {
        
    	// Each template contains no "#", so this yields one part and the loop below runs once.
    	String[] allpolygons = polygonString.split("#");
        
    	StringBuffer polygon = new StringBuffer();
        
        for (String stringPolygon : allpolygons) {
            
        	String[] points = stringPolygon.split(";");
            
        	for (int i = 0; i < points.length; i++) {
            
        		String[] xAndY = points[i].split(",");
	            
        		// The offset is drawn per point, so the outline is jittered rather than moved as a
        		// whole.
        		int polygonOffset = Math.max(MIN_POLYGON_OFFSET,
                        Math.abs(random.nextInt() % (MAX_POLYGON_OFFSET + 1)));
	            
        		// Integer.parseInt throws for a malformed pair, which ends the whole
        		// generateResults call through its catch block.
        		int x = Integer.parseInt(xAndY[0]) + polygonOffset;
	            
        		int y = Integer.parseInt(xAndY[1]) + polygonOffset;
	            
        		polygon.append(Integer.toString(x) + "," + Integer.toString(y));
	            
	            if (i != points.length - 1) {
	                polygon.append(";");
	            }
            }            
        }
        
        return polygon;
    }

    /**
     * Writes 0 to 5 picture files, at least 1 for required questions, and records their numeric
     * ids in the response text, each followed by ";", e.g. "1000;1001;" for two photos.
     */
    private void handleMultiPicture() throws MQuestBusinessException {

        // determine media type
        String dummyFileName = getMediaDummyFileName(13);

        // get photo data
        int minNumberOfPhotos = ((IBQuestion) surveyElement).isRequired() ? 1 : 0;
        int multiPhotoCount = Math.max(minNumberOfPhotos,
                Math.abs(random.nextInt() % (MAX_PHOTOS_ON_MULIT_PHOTO_QUESTION + 1)));
        // The name part comes from the business delegate rather than directly from surveyElement's
        // varname.
        String mediaVarname = qningBD.getMediaVarname(qningId, surveyElement);

        StringBuffer multiPhotoReponseText = new StringBuffer();

        // creating filenames and copying dummypictures
        long photoIndex = System.currentTimeMillis();

        // Starting from the current time in milliseconds and counting up keeps the ids, and so the
        // file names, distinct within one question.
        for (int i = 0; i < multiPhotoCount; i++) {
            multiPhotoReponseText.append(photoIndex);
            multiPhotoReponseText.append(";");

            // set new long value as file name
            // eg. (...)Q4-VAR_Multi_Picture-50!+1281607405262.jpg
            String fileName = currentQnnaire
                    + "-"
                    + mediaVarname
                    + "-"
                    + qningBD.getResultId(qningId)
                    + "!"
                    + "+"
                    + photoIndex + "." + "jpg";

            copyMediaFile(dummyFileName, fileName);
            photoIndex++;
        }

        // set response text
        surveyElement.getResponse().setResponseText(
                multiPhotoReponseText.toString());
    }

    /**
     * Returns null for any media type without a dummy file; callers treat null as "no file to
     * copy".
     */
    private String getMediaDummyFileName(int mediaType) {
        String source = null;
        switch (mediaType) {
        case 12:
            source = AUDIO_DUMMY_NAME;
            break;
        case 13:
            source = PICTURE_DUMMY_NAME;
            break;
        case 14:
            source = VIDEO_DUMMY_NAME;
            break;
        case 18:
            source = NOTE_DUMMY_NAME;
            break;
        default:
            break;
        }

        return source;
    }

    /**
     * Receives the dummy source name and the target name built by handleMedia or
     * handleMultiPicture. Its body is empty here, and since it is public and non-final, a subclass
     * can supply the copying.
     */
    public void copyMediaFile(String sourceFileName, String desFileName) {
    }

    /**
     * Fills text answers, leaving about 5 percent of optional, non-ACL questions empty. When the
     * question names an autocompletion list, a random entry from it is used first; if that yields
     * nothing, random text up to the precision is generated.
     */
    private void handleUIT() throws MQuestBusinessException {

        String text = "";

        ElementPropertiesReader reader = new ElementPropertiesReader(
                surveyElement.getElementProperties());
        // Reads the element property, with false as the default when it is absent.
        boolean isAclEntryRequired = reader.getElementProperty(
                "questioning_question_acl_required", false);

        // fill UIT only in case that acl is required or
        // probability is greater 5 % or the question is required
        if (((IBQuestion) surveyElement).isRequired()
                || isAclEntryRequired
                || nextPositiveInt() % PERCENT_MODIFIER >= UIN_UIT_EMPTY_STRING_PROBABILITY_PERCENT) {
            // Without a precision, the text is limited to 255 characters.
            int prec;
            if (((IQuestion) surveyElement).hasPrecision()) {
                prec = ((IQuestion) surveyElement).getPrecision();
            } else {
                prec = 255;
            }

            // fill ACL items only in case of valid iList name
            if (((IQuestion) surveyElement).getAutoCompletionList() != null
                    && !((IQuestion) surveyElement).getAutoCompletionList()
                            .equals("")) {
                // Also sets the ACL key on the response when an entry is found.
                text = getTextFromACL();
            }

            // Covers both the case without a list and an empty list.
            if (text.length() == 0) {
                // obtain characters.
                int characters = -1;

                // Stays -1 for non-IBQuestion elements, which makes genRandomText use letters
                // only.
                if (surveyElement instanceof IBQuestion) {
                    characters = ((IBQuestion) surveyElement).getCharacters();
                }

                text = genRandomText(prec, characters);
            }
        }
        surveyElement.getResponse().setResponseText(text);
    }

    /**
     * Builds a random numeric answer within the question's min, max, precision and scale. The
     * value is drawn as an integer count of scale steps, shifted by the minimum, shortened to fit
     * the precision, and then turned into a decimal. Worked case: precision 6, min 0, max 100 and
     * scale 2 give 10000 steps, a draw of 4271 yields "42.71", and a draw of 10000 yields
     * "100.00".
     */
    private void handleUIN() {

        String result = "";

        // fill UIN only in case that probability ia greater 5 %
        // or the question is required
        if (((IBQuestion) surveyElement).isRequired()
                || nextPositiveInt() % PERCENT_MODIFIER >= UIN_UIT_EMPTY_STRING_PROBABILITY_PERCENT) {

            IQuestion iQuestion = (IQuestion) surveyElement;

            int precision;

            // The fallback precision of 16 bounds the range below, since 10^16 - 1 replaces an
            // otherwise unbounded maximum.
            if (iQuestion.hasPrecision()) {
                precision = iQuestion.getPrecision();
            } else {
                // precision must be set
                precision = 16;
            }

            // check minimum and -vaue
            double minValue;
            double maxValue;
            // The question's min and max arrive as strings and are parsed as doubles; without
            // them, the bounds are Integer.MIN_VALUE and Double.MAX_VALUE before the precision
            // clamp.
            if (iQuestion.hasMinvalue()) {
                minValue = Double.valueOf(iQuestion.getMinvalue())
                        .doubleValue();
            } else {
                minValue = Integer.MIN_VALUE;
            }

            if (iQuestion.hasMaxvalue()) {
                maxValue = Double.valueOf(iQuestion.getMaxvalue())
                        .doubleValue();
            } else {
                maxValue = Double.MAX_VALUE;
            }

            // Lowest value that fits when one digit is used by the minus sign, e.g. precision 4
            // gives -(10^3 - 1) = -999.
            double minValueByPrecision = (Math.pow(EXP_BASE, (precision-1))-1) * -1;

            minValue = Math.max(minValue, minValueByPrecision);

            // Largest value with precision digits, e.g. precision 4 gives 9999.
            double maxValueByPrecision = Math.pow(EXP_BASE, precision) - 1;

            maxValue = Math.min(maxValue, maxValueByPrecision);

            // Width of the allowed range, e.g. 9999 - (-999) = 10998.
            BigDecimal difference = new BigDecimal(maxValue - minValue);

            // With an explicit scale, it is used as given. Otherwise the default of 14 is cut so
            // that the longer bound's integer digits, plus one, still fit the precision, and it
            // never goes below 0.
            int scale = MAX_DEFAULT_SCALE;
            if (iQuestion.hasScale()) {
                scale = iQuestion.getScale();

            } else {

                // Digit count of the bound's integer part, including a minus sign for negatives,
                // e.g. 9999 gives 4 and -999 gives 4.
                int signCountMaxValue = new Integer(new BigDecimal(maxValue)
                    .intValue()).toString().length();

                int signCountMinValue = new Integer(new BigDecimal(minValue)
                        .intValue()).toString().length();

                int sign = Math.max(signCountMinValue, signCountMaxValue);

                // E.g. precision 4 with 4 digits gives 4 - 4 - 1 = -1, which is raised to 0, so
                // only whole numbers are produced.
                if (scale > precision - sign - 1) {
                    scale = precision - sign - 1;
                    if (scale < 0) {
                        scale = 0;
                    }
                }
            }

            try {
                // Every value is handled as an integer count of 10^-scale steps until the decimal
                // point is put back below.
                BigDecimal scaleFactor = new BigDecimal(
                        Math.pow(EXP_BASE, scale));
                // Number of distinct values in the resulting range
                long roundedDifference = (long) difference.multiply(
                        scaleFactor).doubleValue();

                // The draw modulo roundedDifference + 1 gives an offset from 0 to
                // roundedDifference inclusive, e.g. 0 to 10998.
                long nextRand = random.nextLong();

                // choose a random value in [0, roundedDifference]
                double randomNumberDouble = Math.abs(nextRand)
                        % (roundedDifference + 1);

                // Adding the minimum times the scale factor moves the offset into the allowed
                // range, e.g. 0 to 10998 becomes -999 to 9999.
                BigDecimal randomNumber = new BigDecimal(randomNumberDouble);

                // randomNumber in range [lowerVal, highervalue] with x-digits
                randomNumber = randomNumber.add(new BigDecimal(minValue)
                        .multiply(scaleFactor));

                // init number of digits to the right
                // of the decimal point
                randomNumber = randomNumber.divide(new BigDecimal(1),
                        0, BigDecimal.ROUND_HALF_UP);
                // ensure that all numbers have correct precision

                randomNumber = fit2Precision(randomNumber, precision);

                // Drops as many fraction digits as fit2Precision removed, so the later division
                // still places the decimal point correctly.
                scale = scale - (signs2Cut >= 0 ? signs2Cut : 0);
                // put back the decimal point

                scaleFactor = new BigDecimal(Math.pow(EXP_BASE, scale));
                // The value is an integer here, so dividing by 10^scale at that scale is exact and
                // needs no rounding.
                randomNumber = randomNumber.divide(scaleFactor,
                        scale,
                        BigDecimal.ROUND_UNNECESSARY);

                // check the maximum result length

                result = randomNumber.toString();

                // Shortens text longer than precision, including sign and point, e.g. "123.45" at
                // precision 4 becomes "123." and then "123" after the non-digit last character is
                // dropped.
                if (result.length() > precision) {
                    result = result.substring(0, precision);

                    // trim last sign if necessary
                    String lastSign = result.substring(result.length() - 1,
                            result.length());
                    try {
                        Integer.parseInt(lastSign);
                    } catch (NumberFormatException nfe) {
                        result = result.substring(0, precision - 1);
                    }
                }
            } catch (Throwable t) {
                // Any failure in the arithmetic is only logged, and the method returns without
                // setting a response text.
                LOGGER.error(
                        "BigDecimal error on generating result for UIN question: ",
                        t);
                return;
            }
        }
        LOGGER.debug("UIN result: " + result);
        surveyElement.getResponse().setResponseText(result);
    }

    /**
     * Drops trailing digits until the string form, including a minus sign, has at most precision
     * characters. The count of dropped digits is stored in signs2Cut for handleUIN. E.g. 1234567
     * with precision 5 sets signs2Cut to 2 and returns 12345.
     */
    private BigDecimal fit2Precision(BigDecimal randomNumber, int precision) {
        BigDecimal result = randomNumber;
        int currentSignCount = randomNumber.toString().length();

        // Negative when the number is already short enough, which handleUIN treats as zero.
        signs2Cut = currentSignCount - precision;

        if (signs2Cut > 0) {
            double factor2Cut = Math.pow(EXP_BASE, signs2Cut);
            // BigDecimal.divide with a rounding mode keeps the dividend's scale, and mode 1 is
            // ROUND_DOWN, so the dropped digits are truncated, not rounded.
            result = randomNumber.divide(new BigDecimal(factor2Cut), 1);
        }
        return result;
    }

    /**
     * Decides once per dynamic chapter, keyed by varname, how many iterations to add, and then
     * returns true on each visit until that many were added. E.g. a target of 2 returns true,
     * true, then false.
     */
    private boolean handleDynamicChapterOverview() {

        // The maps are cleared before each questioning, so each questioning picks new targets.
        Integer targetCount = dynChapterTargetCount.get(surveyElement.getVarname());

        // The remainder of a signed int lies in -10 to 10; any target of 0 or below adds no
        // iteration.
        if (targetCount == null) {

            // we are inside a dynamic chapter, get the number of
            // chapters from the random pool!
            targetCount = (random.nextInt() % (MAX_DYN_CHAPTER_ITERATION_CNT + 1));

            // store the target count
            dynChapterTargetCount.put(surveyElement.getVarname(), targetCount);
            dynChapterActualCount.put(surveyElement.getVarname(), new Integer(0));
        }

        // Always present here, because it is stored together with the target.
        Integer actualCount = dynChapterActualCount.get(surveyElement.getVarname());

        // Counting the addition before returning true is what makes the check end after target
        // visits.
        if (targetCount.intValue() > actualCount.intValue()) {

            // we are in the pool chapter count +
            dynChapterActualCount.put(
                    surveyElement.getVarname(),
                    new Integer(actualCount.intValue() + 1));
            return true;

        } else {

            // for this chapter, this is the last iteration, because
            // the pool count is reached
            return false;
        }
    }

    /**
     * Chooses which choice to mark on a chapter overview and reports whether none was chosen. For
     * type 101, it picks the first choice after the last tried index whose chapter type is not 4,
     * e.g. last tried 0 with choice 1 of type 4 picks 2. Other overviews pick the last choice,
     * except in environment 7.
     */
    private boolean handleChapterOverview() {

        Integer surveyElementID = new Integer(surveyElement.getSurveyElementId());
        // Stored per element id and reset with each questioning; -1 means start from the first
        // choice.
        Integer tmpSubchapterInteger = (Integer) lastTriedSubchapters.get(surveyElementID);
        int lastTriedSubchapter;
        if (tmpSubchapterInteger != null) {
            lastTriedSubchapter = tmpSubchapterInteger.intValue();
        } else {
            lastTriedSubchapter = -1;
        }

        IChoice[] choices = surveyElement.getChoices();
        boolean didSelectASubChapter = false;
        int selAnswer = -1;

        // Only this branch can set didSelectASubChapter, so other overview types always report
        // completion.
        if (surveyElement.getType() == 101) {
            // check status of subchapters
            for (int i = 0; i < choices.length; i++) {
                IChapterChoice chapterChoice = (IChapterChoice) choices[i];

                // check for unchoosenSubchapters, execpt SQUIRTS
                if (chapterChoice.getChapterChoiceType() != 4
                        && i > lastTriedSubchapter) {

                    // select this unchoosen Subchapter
                    selAnswer = i;
                    didSelectASubChapter = true;
                    break;
                }
            }

            // Stores -1 when nothing was found, so the next visit scans from the first choice
            // again.
            lastTriedSubchapters.put(surveyElementID, new Integer(selAnswer));

        } else {
            // we are at master survey level
            // try to select next subSurvey
            if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 7) {
                // select the last subsurvey in all environments except environment 7
                selAnswer = choices.length - 1;
            }
        }

        // With no selection, the choices are still passed unchanged to the response.
        if (selAnswer > -1) {
            choices[selAnswer].setSelected(true);
        }
        surveyElement.getResponse().setSelectedChoices(choices);

        // True means every eligible subchapter after the last tried one has been visited.
        return !didSelectASubChapter;
    }

    /**
     * Only environment 7 uses the completion flag to send "next"; all other environments always
     * send command 19.
     */
    private void proceedAtChapterOverview(boolean allSubChaptersComplete) {
        if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7) {
            if (allSubChaptersComplete) {
                // can finish chapter overview
                questionCommand(1);
            } else {
                // go to first unchoosen chapter
                questionCommand(19);
            }
        } else {
            // go to first unchoosen chapter
            questionCommand(19);
        }
    }

    /**
     * Fetches up to ACL_LIST_MAX_LENGTH entries for the current question and picks one at random.
     * It stores the entry's key on the response and returns its value as the answer text.
     */
    private String getTextFromACL() throws MQuestBusinessException {
        // create a ACL source
        DefaultMutableACLSource aclList = qningBD.getACLSource(qningId,
                surveyElement);

        // get the entries

        IAclEntry[] aclEntries = aclList
                .getItems("", ACL_LIST_MAX_LENGTH);
        // An empty source yields an empty string, which handleUIT treats as a signal to generate
        // random text.
        if (aclEntries.length > 0) {
            int randomIndex = nextPositiveInt()
                    % aclEntries.length;

            ((IResponse) surveyElement.getResponse())
                    .setResponseAclKey(aclEntries[randomIndex].getKey());

            return aclEntries[randomIndex].getValue();
        } else {
            return "";
        }
    }

    /**
     * Generates 1 to prec characters, because max is 0 to prec-1 and the loop includes max; e.g.
     * prec 25 yields 1 to 25 characters.
     */
    private String genRandomText(int prec, int characters) {
        String chars;
        if (characters == 1) {
            chars = POSSIBLE_CHARS_ALPHANUM;
        } else {
            chars = POSSIBLE_CHARS_LETTERS;
        }
        StringBuffer buffer = new StringBuffer();
        // The prec value must be positive, since it is the divisor here.
        int max = nextPositiveInt() % prec;
        for (int i = 0; i <= max; i++) {
            buffer.append(chars.charAt(nextPositiveInt() % chars.length()));
        }
        return buffer.toString();
    }

    /**
     * Ends the current questioning's element loop in generateResults by clearing surveyElement;
     * the error and the exit flag are ignored.
     */
    @Override
    protected void handleFatalError(Throwable t, boolean exitQning) {
        surveyElement = null;
    }

    @Override
    protected void initUI() {
      // nothing to do
    }

    /**
     * Display hooks inherited from AbstractQuestioningUI have empty bodies; generateResults fills
     * surveyElement directly without any view.
     */
    @Override
    protected void showForm() {

    }
    
    @Override
    protected void showCompositeSurvey() {

    }

    @Override
    protected void canNotShowCompositeSurvey() {

    }

    @Override
    protected void showCompositeUpdate(CompositeUpdateContext updateContext) {

    }

    @Override
    protected void didDeleteDynamicIteration(
            DynamicOverviewUpdateContext updateContext) {

    }

    @Override
    protected void showQuestion() {

    }

    @Override
    public void switchToCompanionSurvey(
            CompanionSurveyContext companionSurvey) {
    }

    @Override
    public void switchToMasterSurvey(CompanionSurveyContext masterSurvey) {
    }

    /**
     * Clearing on every end makes loop detection apply within one questioning only.
     */
    @Override
    public void qningEnded(int mode, String questionnaireId) {
        if (qnIdList != null && !qnIdList.isEmpty()) {
            qnIdList.clear();
        }
    }

    @Override
    protected void surveyWillEnd(String questionnaireName) {

    }

    /**
     * Called by generateResults at the threshold and at the end, but the body is empty.
     */
    public void syncResults() throws Exception {
      // nothing to do
    }

    /**
     * Reports alreadySynchronizedResults, which stays 0 unless it is set outside this class.
     */
    public int getSynchronizedResultCount() {
        return alreadySynchronizedResults;
    }

    /**
     * Equals the number of questionings started by the last generateResults call, including one
     * that failed.
     */
    public int getResultCountInLogFile() {
        return qningCounter;
    }

    @Override
    public void doActionBetweenContinuousSurveys() {

    }
}
