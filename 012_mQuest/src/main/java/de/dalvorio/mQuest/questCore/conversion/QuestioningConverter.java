package de.dalvorio.mQuest.questCore.conversion;

import de.dalvorio.mQuest.j2se.questioninghelper.CommandHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.MQuestVersion;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Block;
import de.dalvorio.mQuest.jaxb.questioning.Blocks;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.ChapterText;
import de.dalvorio.mQuest.jaxb.questioning.Chapters;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.Commands;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Conditions;
import de.dalvorio.mQuest.jaxb.questioning.DynChpIterPrefix;
import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.jaxb.questioning.Globalvars;
import de.dalvorio.mQuest.jaxb.questioning.Header;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Loops;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Questioningmode;
import de.dalvorio.mQuest.mese.types.ConditionsType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.exceptions.MQuestErrorCodes;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MaxIdReachedException;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Migrates questionings of older mQuest versions to the current questioning format.
 */
public class QuestioningConverter
{
    /** trhe log4j-Logger */
    private static final Logger LOGGER = Logger.getLogger(QuestioningConverter.class);

    /** contains all questions etc. - should be an Obect of Questioning already loaded */
    protected Questioning qning;
    
    /** The Model of the Project */
    private MQFModel model;

    /** Shared I18N-Bundle **/
    private static CXResourceBundleEnumCore bundle = CXResourceBundleEnumCore.questEditorI18N;
    
    /**
     * Creates a new Instance of QuestioningConverter
     *
     * @param qningToConvert
     *            The qning-Object to be converted
     */
    public QuestioningConverter(Questioning qningToConvert) {
        this.qning = qningToConvert;
    }

    /**
     * Starts the Conversion if necessary.<br>
     *
     *@param qningVersion
     *            the Version stored in the questioning or <code>null</code>
     *@param actVersion
     *            the newest Version supported by mQuest (version of the running Application)
     *@throws MQuestCoreException
     *             In case of any exception during the migration
     * @return boolean that defines whether anything was converted
     */
    public boolean convertQning(final MQFModel model, final String qningVersion, final String actVersion) throws MQuestCoreException {
        // Returns false when no questioning is loaded or the stored version equals the running
        // one; otherwise it reports whether any step changed the questioning.
        boolean sthConverted = false;

        // Stored before any step runs, because convertAllAnswerReferences writes the rebuilt
        // answer-id map into this model.
        this.model = model;
        // Only convert, if qning has been loaded:
        if (qning != null) {
            // First: check if qningVersion is not known or differs from actVersion:
            if (qningVersion == null || !qningVersion.equals(actVersion)) {
                // Any failure in a step, including the IllegalStateException from
                // convertPostConditions, is logged and rethrown as MQuestCoreException with
                // RETRIEVE_CONVERT.
                try {
                    sthConverted = convertProblems(qningVersion, actVersion);
                } catch (Exception e) {
                    LOGGER.error("Error during conversion", e);
                    throw new MQuestCoreException(e, MQuestErrorCodes.RETRIEVE_CONVERT);
                }
            }
        }

        return sthConverted;
    }

    /**
     * Fixes different problems in old qnings, depending on the version the questioning was saved with.
     *
     * @param oldVersion
     *            the Version stored in the questioning or <code>null</code>
     * @param newVersion
     *            the newest Version supported by mQuest (version of the running Application)
     *
     * @throws MaxIdReachedException
     *             when there are too many blocks with an invalid id.
     */
    protected boolean convertProblems(String oldVersion, String newVersion) throws MaxIdReachedException {
        // Each step records its result separately, and all results are ORed at the end, so one
        // step returning false cannot hide another step's change.
        boolean sthConverted = false;
        boolean gvarConverted = false;
        boolean inclAnswIdConverted = false;
        boolean blocksConverted = false;
        boolean changeNumberInit = false;
        boolean navCmdsConverted = false;
        boolean hasLoops = false;
        boolean answerCodesConverted = false;
        boolean prjDataConverted = false;
        boolean headerConverted = false;
        boolean qnnaireModeConverted = false;
        boolean chaptersConverted = false;
        boolean missingValuesConverted = false;

        //Generate the old version:
        MQuestVersion oldMQuestVersion = null;

        // A null stored version means an unknown age, and every version-gated step below then
        // runs.
        if (oldVersion != null) {
            oldMQuestVersion = new MQuestVersion(oldVersion);
        }

        // Unknown version: convert postconditions of all questions to conditions and convert the global vars:
        if (oldMQuestVersion == null) {
            sthConverted = this.convertPostConditions();
            gvarConverted = this.convertGlobalVars();
        } else {
            // Otherwise check if there are global vars at all:
            Globalvars gvars = this.qning.getGlobalvars();

            // For a known version, global vars are converted only when the old name list still
            // holds entries.
            if (gvars != null && gvars.getGlobalvarname()!=null && gvars.getGlobalvarname().size() > 0) {
                gvarConverted = this.convertGlobalVars();
            }
        }
        // Initialize the change number if missing:
        if (qning.getChangenum()!=null) {
            qning.getChangenum();
        } else {
            // A missing change number is started at 1 and counts as a change.
            qning.setChangenum(1);
            changeNumberInit = true;
        }

        // A null or empty UUID is replaced with a generated one and counts as a change.
        if (qning.getUuid() == null || "".equals(qning.getUuid())) {
            qning.setUuid(MQFModel.generateUUID());
            sthConverted = true;
        }

        // If our Version is < 3.4.117, fix all referenced answers:
        if (oldMQuestVersion == null || oldMQuestVersion.getMajorVersionId() < 3
                                     || (oldMQuestVersion.getMajorVersionId() == 3 && oldMQuestVersion.getMinorVersionId() < 4)
                                     || (oldMQuestVersion.getMajorVersionId() == 3 && oldMQuestVersion.getMinorVersionId() == 4
                                             && oldMQuestVersion.getBuildNumber() < 117)) {
            inclAnswIdConverted = this.convertAllAnswerReferences();
        }

        // 3.5.118: Convert blocks:
        if (oldMQuestVersion == null || oldMQuestVersion.getMajorVersionId() < 3
                                     || (oldMQuestVersion.getMajorVersionId() == 3 && oldMQuestVersion.getMinorVersionId() < 5)
                                     || (oldMQuestVersion.getMajorVersionId() == 3 && oldMQuestVersion.getMinorVersionId() == 5
                                             && oldMQuestVersion.getBuildNumber() < 118)) {
            blocksConverted = this.convertBlocks();
        }

        // 3.6.122: Check for loops:
        if (oldMQuestVersion == null || oldMQuestVersion.getMajorVersionId() < 3
                                     || (oldMQuestVersion.getMajorVersionId() == 3 && oldMQuestVersion.getMinorVersionId() < 6)
                                     || (oldMQuestVersion.getMajorVersionId() == 3 && oldMQuestVersion.getMinorVersionId() == 6
                                             && oldMQuestVersion.getBuildNumber() < 122)) {
            hasLoops = this.hasLoops();
        }

        // Add missing predefined navigation commands
        if (oldMQuestVersion == null || oldMQuestVersion.getMajorVersionId() < 5) {
            navCmdsConverted = this.convertNavCmds();
        }

        if (oldMQuestVersion == null || oldMQuestVersion.getMajorVersionId() < 5) {
            missingValuesConverted = convertInvalidMissingValues();
            answerCodesConverted = convertInvalidAnswerCodes();
        }

        // Runs for versions below 5, and for 5.0 builds up to and including 101.
        if (oldMQuestVersion == null || oldMQuestVersion.getMajorVersionId() < 5
                || (oldMQuestVersion.getMajorVersionId() == 5 && oldMQuestVersion.getMinorVersionId() == 0 && oldMQuestVersion.getBuildNumber() <= 101)) {
            prjDataConverted=convertPrjData();
        }

        // delete loop element if it exists and the list has no entries!
        for (Chapter chapter: qning.getChapters().getChapter()) {
            Loops loops = chapter.getLoops();
            if (loops!=null && loops.getLoop()!=null && loops.getLoop().size()==0) {
                chapter.setLoops(null);
            }
        }

        if (oldMQuestVersion == null 
                || oldMQuestVersion.getMajorVersionId() < 5
                || (oldMQuestVersion.getMajorVersionId() == 5 && oldMQuestVersion.getMinorVersionId() <= 5 && oldMQuestVersion.getBuildNumber() < 103)) {
            headerConverted = this.convertHeader();
            // Set whenever this branch runs, whether or not convertHeader removed anything.
            this.conversionCheckOnSaveNecessary = true;
        }
      
        // Versions before 6 are switched to LIVE unconditionally. For 6.0 builds up to 100, the
        // switch happens only if the mode is missing or DRAFT. Neither call adds to the result,
        // because convertQuestioningMode returns false.
        if (oldMQuestVersion == null 
                 || oldMQuestVersion.getMajorVersionId() < 6) { 
            qnnaireModeConverted = this.convertQuestioningMode(false);
        } else if (oldMQuestVersion != null 
                && oldMQuestVersion.getMajorVersionId() == 6
                && oldMQuestVersion.getMinorVersionId() == 0 
                && oldMQuestVersion.getBuildNumber() <= 100) {
            qnnaireModeConverted = this.convertQuestioningMode(true);
        }
      
        // fill in missing chapter attributes
        if (oldMQuestVersion == null 
                || oldMQuestVersion.getMajorVersionId() < 11
                || (oldMQuestVersion.getMajorVersionId() == 11 && oldMQuestVersion.getMinorVersionId() == 0 && oldMQuestVersion.getPatchVersionId() <= 1)) {
            chaptersConverted = this.convertChapters(chaptersConverted);
        }

        // Only return true otherwise the changes would not be saved:
        sthConverted = sthConverted || gvarConverted
                       || inclAnswIdConverted
                       || blocksConverted
                       || changeNumberInit
                       || navCmdsConverted
                       || hasLoops
                       || missingValuesConverted
                       || answerCodesConverted
                       || prjDataConverted
                       || headerConverted
                       || qnnaireModeConverted
                       || chaptersConverted;

        return sthConverted;
    }

    /**
     * Fills every missing chapter attribute with a neutral default. The root chapter, id 0, is
     * skipped. Returns true as soon as any non-root chapter exists, even if nothing was missing.
     */
    private boolean convertChapters(boolean chaptersConverted) {
        for (Chapter chapter: this.qning.getChapters().getChapter()) {
            if (chapter.getId()!=0) {
                if (chapter.getDynamicChapter()==null) {
                    chapter.setDynamicChapter(false);
                }
                if (chapter.getDynChpIterPrefix()==null) {
                    // One empty text is created per questioning language, so each language has an
                    // entry.
                    DynChpIterPrefix dynChapItrPrefix = new DynChpIterPrefix();
                    for (String lang: this.qning.getLanguages()) {
                        I18Ntext i18nText = new I18Ntext();
                        i18nText.setLang(lang);
                        i18nText.setContent("");
                        dynChapItrPrefix.getI18Ntext().add(i18nText);
                    }
                    chapter.setDynChpIterPrefix(dynChapItrPrefix);
                }
                if (chapter.getVarname()==null) {
                    chapter.setVarname("");
                }
                if (chapter.getFilterExpression()==null) {
                    chapter.setFilterExpression("");
                }
                if (chapter.getComplete()==null) {
                    chapter.setComplete(false);
                }
                if (chapter.getRequiredMOutOfN()==null) {
                    chapter.setRequiredMOutOfN(false);
                }
                if (chapter.getChapterText()==null) {
                    ChapterText chapterText = new ChapterText();
                    for (String lang: this.qning.getLanguages()) {
                        I18Ntext i18nText = new I18Ntext();
                        i18nText.setLang(lang);
                        i18nText.setContent("");
                        chapterText.getI18Ntext().add(i18nText);
                    }
                    chapter.setChapterText(chapterText);
                }
                chaptersConverted = true;
            }
        }
        return chaptersConverted;
    }

    private boolean convertHeader() {
        boolean converted = false;
        List<Question> qnList = this.qning.getQuestion();
        for (Iterator<Question> itr = qnList.iterator(); itr.hasNext();) {
            Question question =  itr.next();
            Header header = question.getHeader();
            // A header is removed only when every one of its texts is empty. A header with no text
            // entries at all also counts as empty.
            if (header!=null) {
                boolean empty = true;
                for (I18Ntext i18n : header.getI18Ntext()) {
                    if (!i18n.getContent().equals("")) {
                        empty = false;
                    }
                }
                if (empty) {
                    question.setHeader(null);
                    converted = true;
                }
            }
        }
        return converted;
    }
    
    /**
     * Trims the answer codes of questions of type 1.
     *
     * @return a boolean. True if changed something. False otherwise.
     */
    private boolean convertInvalidAnswerCodes() {
        boolean converted = false;
        List<Question> qnList = this.qning.getQuestion();
        for (Iterator<Question> itr = qnList.iterator(); itr.hasNext();) {
            Question question =  itr.next();
            // Only applies to question type 1 that has an answer list.
            if ( QuestionType.matchType(question.getType()) == 1 &&
                 question.getAnswers() != null && question.getAnswers().getAnswer() != null)
            {
                List<Answer> answerList = question.getAnswers().getAnswer();
                for (Answer answer : answerList) {
                    // Any non-empty code marks the result as changed, even when trimming leaves
                    // the code as it was.
                    if (answer.getCode() != null && answer.getCode().length() > 0) {
                        answer.setCode(answer.getCode().trim());
                        converted = true;
                    }
                }
            }

        }
        return converted;
    }
    
    /**
     * Replace non-numeric missing values of questions with an empty String
     *
     * @return a boolean. True if changed something. False otherwise.
     */
    private boolean convertInvalidMissingValues() {
        boolean converted = false;
        List qnList = this.qning.getQuestion();
        for (int i = 0; i < qnList.size(); i++) {
            Question qn = (Question) qnList.get(i);
            if (QuestionType.hasAnwers(qn.getType())) {
                if (qn.getAnswers()!=null && qn.getAnswers().getMissingvalue()!=null && !"".equals(qn.getAnswers().getMissingvalue())) {
                    try {
                        // Only integer-parsable values are kept. For example, "-9" stays, while
                        // "n/a" is cleared to "".
                        Integer.parseInt(qn.getAnswers().getMissingvalue());
                    } catch (NumberFormatException e) {
                        qn.getAnswers().setMissingvalue("");
                        converted = true;
                    }
                }
            }
        }
        return converted;
    }
    
    /**
     * Convert the global vars of an questioning.
     *
     * @return a boolean. True if changed something. False otherwise.
     */
    private boolean convertGlobalVars() {
        boolean changedGV = false;

        Globalvars gvars = this.qning.getGlobalvars();

        if (gvars != null) {
            List namelist = gvars.getGlobalvarname();

            if (namelist != null && namelist.size() > 0) {
                // Create new globalvar-classes:
                Globalvar gvar;
                // Each old name becomes a Globalvar appended after any existing entries. Clearing
                // the name list afterwards keeps a second run from adding duplicates.
                for (int i = 0; i < namelist.size(); i++) {
                    gvar = new Globalvar();
                    gvar.setVarname((String) namelist.get(i));
                    gvars.getGlobalvar().add(gvar);
                }

                // Now clear the old variable name list!
                gvars.getGlobalvarname().clear();

                // We set this to true, otherwise the new global vars will not get saved:
                changedGV = true;
            }
        }

        return changedGV;
    }

    /**
     * Convert all postconditions to conditions.<br>
     * This method deletes the postconditions afterwards.
     *
     * @return a boolean. True if changed something. False otherwise.
     */
    private boolean convertPostConditions() {
        boolean changedSth = false;

        List qnList = this.qning.getQuestion();

        for (int i = 0; i < qnList.size(); i++) {
            Question qn = (Question) qnList.get(i);

            // Any postcondition element counts as a change, even one whose condition list is empty
            // or null.
            if (qn.getPostcondition() != null) {
                changedSth = true;

                if (qn.getPostcondition().getCondition() != null) {
                    List conditonList = qn.getPostcondition().getCondition();

                    if (conditonList.size() > 0) {
                        if (qn.getConditions() == null) {
                            qn.setConditions(new Conditions());
                        }

                        List newCondList = qn.getConditions().getCondition();

                        for (int j = 0; j < conditonList.size(); j++) {
                            Condition condition = (Condition) conditonList.get(j);

                            // Distinguish the old condition types:
                            if (condition.getExpected() == null || condition.getExpected().equals("")) {
                                // Check if there are expected-attributes.
                                throw new IllegalStateException("found no expected flag in postconditions");
                            } else if (condition.getExpected().equals("true")) {

                                // Condition is positive (true)
                                condition.setExpected(null);
                                // The expected value "true" maps to condition type 3 and "false"
                                // to type 2. Any other value is dropped when the postcondition is
                                // cleared below.
                                condition.setType(ConditionsType.matchType(3));
                                newCondList.add(condition);
                            } else if (condition.getExpected().equals("false")) {

                                // Condition is negative (false)
                                condition.setExpected(null);
                                condition.setType(ConditionsType.matchType(2));
                                newCondList.add(condition);
                            }
                        }
                    }

                    // Now delete the old conditions:
                    qn.getPostcondition().getCondition().clear();
                    qn.setPostcondition(null);
                } else {
                    qn.setPostcondition(null);
                }
            }
        }

        return changedSth;
    }

    /**
     * Checks all Questions for references to answers that are identified by position and replaces it with existing IDs.<br>
     * This is called for questionings from a mQuest-version < 3.4.117
     *
     * @return a boolean. True if changed something. False otherwise.
     */
    @SuppressWarnings("unchecked")
    private boolean convertAllAnswerReferences() {
        try {
            List<Question> qnList = this.qning.getQuestion();

            // The answer-id map is built from the questioning before any ids are replaced.
            Hashtable<String, Hashtable<String, String>> answIdList = new QuestioningWrapper(this.qning).getAnswIdMap();

            Hashtable<String, String> qnIdList = new Hashtable<String, String>();

            for (Question qn : qnList) {
                String qIdString = String.valueOf(qn.getId());

                // Every question id is mapped to itself, so question references stay unchanged
                // while answer positions are replaced.
                qnIdList.put(qIdString, qIdString);
            }

            for (Question qn : qnList) {
                ExpressionHelper.replaceAllIdsInQuestion(qn, qnIdList, answIdList, true, false);
            }

            // Update the questioning to get the changes in idpositionsTable:
            this.model.addToAnswIdPositionMap(new QuestioningWrapper(this.qning).getAnswIdMap());
        } catch (Exception e) {
            // Errors are logged and reported only as "nothing converted". They are not propagated.
            LOGGER.error("Convertproblems in convertAllAnswerReferences: " + e.toString());

            return false;
        }

        return true;
    }
    
    /**
     * Convert Blocks as of mQuest Version 3.5.118
     *
     * @return a boolean. True if changed something. False otherwise.
     * @throws MaxIdReachedException
     *             when there are too many blocks with an invalid id.
     */
    private boolean convertBlocks() throws MaxIdReachedException {

        // if chapters are defined, the blocks elements can't be correct or there are no blocks decleared
        if (qning.getChapters()!=null  &&  qning.getChapters().getChapter()!=null && qning.getChapters().getChapter().size()>0)
        {
            // A questioning that already has chapters is left untouched.
            return false;
        }
        IdFactory idfactory = new IdFactory();
        for (Question question: qning.getQuestion()) {
            // Marking question ids as used keeps the new chapter ids from colliding with them.
            idfactory.setIdAlreadyInUse(question.getId());
        }
        // setup chapterstructure
        Chapters chapters = new Chapters();
        Chapter rootChapter = new Chapter();
        rootChapter.setId(0);
        idfactory.setIdAlreadyInUse(rootChapter.getId());
        // The root chapter is id 0 with parent -1, and every block chapter hangs directly under
        // it.
        rootChapter.setParent(-1);
        I18NXMLHelper.setI18NForAllLanguages(qning, bundle, "questionnaire", rootChapter.getI18Ntext());
        chapters.getChapter().add(rootChapter);
        qning.setChapters(chapters);

        Hashtable<Integer, Integer> blockIdMapping = new Hashtable<Integer, Integer>();
        Blocks blocks = qning.getBlocks();

        if (blocks != null) {
            try {
                for (Block block : blocks.getBlock()) {
                    Chapter chapter = new Chapter();
                    int newChapterId = idfactory.getNextId();
                    // Old block id to new chapter id, used below to rewrite each question's block
                    // id.
                    blockIdMapping.put(block.getId(), newChapterId);

                    // add new Chapter
                    chapter.setId(newChapterId);
                    chapter.setParent(rootChapter.getId());
                    chapter.setChapterpermutation(block.getBlockorder());
                    I18NXMLHelper.setI18NForAllLanguages(qning, getEmptyStringIfNull(block.getContent()), chapter.getI18Ntext());
                    chapter.setChapteroverview(false);
                    chapter.setComplete(true);
                    chapter.setCount(-1);
                    chapter.setRequiredMOutOfN(false);
                    chapters.getChapter().add(chapter);
                }
            } catch (MaxIdReachedException e) {
                LOGGER.error("More than 1000000 blocks can not be converted.", e);
                throw e;
            }
            blocks.getBlock().clear();
            qning.setBlocks(null);
        }

        // remove blockstructure
        int nextQuest = qning.getStartquest();
        // The questioning now starts at the root chapter. The old start question is reached
        // through the element chain instead.
        qning.setStartquest(rootChapter.getId());
        // This walks the old nextquest chain from the former start question until -1. Each step
        // relinks elements as lastElement -> element.
        QuestionnaireElement lastElement = new QuestionnaireElement(rootChapter);
        QuestioningWrapper qw = new QuestioningWrapper(qning);
        Hashtable<Integer, QuestionnaireElement> questionnaireElements = qw.getElementHashtable();
        int previousBlockId = rootChapter.getId();
        while (nextQuest != -1) {
            QuestionnaireElement actElement = questionnaireElements.get(nextQuest);
            if (actElement == null) {
                break;
            }
            lastElement.setNextelement(actElement.getId());
            Question question = (Question) actElement.getUserObject();
            int chapterid = rootChapter.getId();
            if (question.getBlockid() != null) {
                int oldBlockId = question.getBlockid();
                chapterid = blockIdMapping.get(oldBlockId);

                question.setBlockid(null);
            }
            question.setChapterid(chapterid);

            if (question.getNextquest() !=null) {
                nextQuest = question.getNextquest();
            } else {
                nextQuest = -1;
            }
            // On entering a new block, the chapter is spliced in ahead of the question. For
            // example, questions 5 and 6 in block A and 7 in block B give root -> A -> 5 -> 6 -> B
            // -> 7.
            if (previousBlockId!=chapterid && chapterid!=rootChapter.getId()) {
    
                // setup chapter
                QuestionnaireElement chapter = questionnaireElements.get(chapterid);
                chapter.setNextelement(actElement.getId());
                lastElement.setNextelement(chapterid);
                previousBlockId = chapterid;
            }
            lastElement = actElement;
        }
        return true;
    }

    private boolean convertNavCmds() {
        boolean converted = false;
        // Predefined commands are built for the questioning's languages. Only types missing from
        // the questioning are added.
        List<Command> predefinedCmds = CommandHelper.getPredefinedCommands(this.qning.getLanguages());
        if (qning.getCommands()==null) {
            qning.setCommands(new Commands());
        }
        List<Command> qningCommands = qning.getCommands().getCommand();
        
        // Insert every predefined command that is not existing yet
        for (Command predefinedCmd : predefinedCmds) {
            Command cmdByType = CommandHelper.getCmdByType(predefinedCmd.getType(), qningCommands);
    
            if (cmdByType == null) {
                // A clone is added, so the questioning does not share the predefined command
                // objects.
                qningCommands.add(CommandHelper.cloneCommand(predefinedCmd));
                converted = true;
            }
        } 
    
        // Remove the option "Add Comment" from global commands
        if (qningCommands != null) {
            // Only the first "addcomment" entry is removed. The break also ends iteration right
            // after the removal, before the for-each iterator is advanced again.
            for (Command cmd : qningCommands) {
                if (cmd.getType().matches("addcomment")) {
                    qningCommands.remove(cmd);
                    converted = true;
                    break;
                }
            }
        }

        // Remove the option "Add Comment" from the questions
        List<Question> questions = this.qning.getQuestion();
        if (questions == null) {
            return converted;
        }
    
        // Each question is handled the same way: at most one "addcomment" command is removed per
        // question.
        for (Question question : questions) {
            if (question.getCommands() == null) {
                continue;
            }
            List<Command> questionCommands = question.getCommands().getCommand();
            if (questionCommands != null) {
                for (Command questionCmd : questionCommands) {
                    if (questionCmd.getType().matches("addcomment")) {
                        questionCommands.remove(questionCmd);
                        converted = true;
                        break;
                    }
                }
            }
        }
        return converted;
    }
           
    /**
     * Returns an empty String if the string is null. 
     * 
     * @param s A possible null string.
     *           
     * @return The original content or an empty String if the content was null.
     */
    private String getEmptyStringIfNull(String s) {
        if (s==null) {
            s="";
        }
        return s;
    }
    
    /**
     * Copies the last saved and created values of the project data to the questioning.
     * @return True if something was converted, otherwise false.
     */
    private boolean convertPrjData() {
        boolean converted = false;
        
        // if there is a prjData element, then copy values to the questioning fields.
        if (this.qning.getPrjdata()!=null) {
            // Both values are overwritten from the project data, including when they are null
            // there.
            this.qning.setLastsaved(this.qning.getPrjdata().getLastsaved());
            this.qning.setCreated(this.qning.getPrjdata().getCreated());
            converted=true;
        }
        return converted;
    }
    /**
     * Switches the questioning into LIVE mode. If considerDevVersion is set, this
     * is only done when the questioning has no mode or is in DRAFT mode.
     * @param considerDevVersion whether the current mode is checked first
     * @return always false
     */
    private boolean convertQuestioningMode(boolean considerDevVersion) {
        boolean converted = false;
        
        if (considerDevVersion) {
            // Switching to LIVE fills in missing answer codes.
            if (this.qning.getMode() == null || this.qning.getMode().equals(Questioningmode.DRAFT)) {
                // in LIVE mode the missing answer codes are generated
                switchQningMode();
            }
        } else {
            switchQningMode();
        }
        
        return converted;
    }

    /**
     * Switch questioning to LIVE mode.
     */
    private void switchQningMode() {
        QuestioningModeSwitcher switcher = new QuestioningModeSwitcher(qning);
        switcher.switch2QuestioningMode(Questioningmode.LIVE);
    }

    /**
     * Checks whether the questioning contains loops.
     *
     * @return true if the questioning contains loops, otherwise false.
     */
    private boolean hasLoops() {
        QuestioningWrapper wrapper = new QuestioningWrapper(this.qning);
        return wrapper.hasLoops();
    }
    
    /**
     * @return whether a conversion check is necessary when saving
     */  
    public boolean isConversionCheckOnSaveNecessary() {
        return this.conversionCheckOnSaveNecessary;
    }
    
    private boolean conversionCheckOnSaveNecessary = false;
}
