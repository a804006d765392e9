/*
 * Static checks run by the questionnaire editor before it deletes or changes part of a
 * questionnaire model: questions, loops, codings, commands, images, attachments, selection lists,
 * global and quota variables, names, export columns and translated texts. Many checks return a
 * message from a resource bundle when something blocks the edit, or null when nothing does; others
 * return a boolean or throw QuestioningException with a numeric code. Reference checks walk every
 * question and then make one more pass over the questioning as a whole. Each text goes to an
 * AbstractI18nTextBrowser whose checkText asks the reference managers, and postconditions, quotas
 * and chapter filter expressions are scanned as well. Two methods open Swing dialogs, and
 * checkRotationSchedule can remove rotation schedules from the model once the user confirms.
 */
package de.dalvorio.mQuest.questCore.xmlvalidation;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.QuestionnnaireResultTableHeader;
import de.dalvorio.mQuest.j2se.questioninghelper.AbstractI18nTextBrowser;
import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.IQuantumColumn;
import de.dalvorio.mQuest.j2se.questioninghelper.QuantumColumnArea;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AnswerReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.LoopQuestReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ReferenceManagerRegistry;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.ACLReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.GlobalVarReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.LinkedAnswerReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.PhotoReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.PrintReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuestVarReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuotaVarReferenceManager;
import de.dalvorio.mQuest.jaxb.questioning.And;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Answers;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.jaxb.questioning.Codings;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.jaxb.questioning.Globalvars;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Includeanswers;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Or;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Quota;
import de.dalvorio.mQuest.jaxb.questioning.Results;
import de.dalvorio.mQuest.jaxb.questioning.Rotationitem;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedule;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.OperatorType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.exceptions.QuestioningException;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Holds no instance state: every method is static and reads only its arguments, the static bundle
 * fields and the ExpressionHelper.expression_ext flag, which switches the ACL and print-formula
 * reference checks on.
 */
public class QuestioningCheck {
    /**
     * Result codes of isGotoTargetInMOutOfN; that method returns -1 when the goto target lies in
     * neither kind of element, so callers compare against these two constants only.
     */
    private static final int IS_IN_MOFN = 1;
	private static final int IS_IN_ROTATION = 2;
	private static final Logger LOGGER = Logger.getLogger(QuestioningCheck.class); 
    //Resource Bundles for messages:
    static CXResourceBundleEnumCore bundleQuestCore = CXResourceBundleEnumCore.QuestCoreI18N;
    /**
     * The editor bundle supplies the dialog texts, the PrefixArea errors of checkExportColumns and
     * the prefix that checkUniqueChapterName rejects; most returned check messages come from
     * bundleQuestCore.
     */
    static CXResourceBundleEnumCore bundle = CXResourceBundleEnumCore.questEditorI18N;
    static CXResourceBundleEnumCore commandsBundle = CXResourceBundleEnumCore.commandtypesI18N;

    /**
     * Collects the names of global variables that are either malformed or collide with another
     * name, so the result is empty when the questioning is null or has no global variables. The
     * comparisons ignore case, so globals "age" and "AGE" both land in the list, since each is
     * checked against every other global except itself. A name that clashes with a question
     * varname, an additional-data column or a result-ident column is listed too. The order of the
     * list follows the order of the global variables.
     */
    public static List getInvalidGlobalVarnames(Questioning questioning) {
        List nameList = new ArrayList();
        if (questioning != null && questioning.getGlobalvars() != null) {
            Globalvars gvars = questioning.getGlobalvars();
            for (int i = 0; i < gvars.getGlobalvar().size(); i++) {
                Globalvar gvar = gvars.getGlobalvar().get(i);
                String gvName = gvar.getVarname();
                // The regular expression is rebuilt for every variable from the definition
                // template with an alphanumeric group; find() accepts a match anywhere in the
                // name, not only a match of the whole string.
                Pattern p = Pattern.compile(ExpressionHelper.getRegExp4VarDef("([a-zA-Z0-9]+)"));
                Matcher m = p.matcher(gvName);
                if (!m.find()) {
                    // not matched
                    nameList.add(gvName);
                } else if (!isUnique2QuestionVarnames(questioning, -1, gvName) ||
                        !isUnique2AddDataNames(gvName) ||
                        !isUnique2ResultIdentNames(gvName) ||
                        !isUnique2GlobalVarnames(questioning, i, gvName)) {
                    nameList.add(gvName);
                }
            }
        }
        return nameList;
    }
    protected static boolean isVarnameUnique(List nameList, String varname) {
        return isVarnameUnique(nameList, -1, varname);
    }

    /**
     * Case-insensitive membership test over a list of strings, skipping position exIdx; -1 skips
     * nothing. A null varname or null list counts as unique. Example: list ["ID","Name"], varname
     * "name", exIdx -1 gives false; with exIdx 1 it gives true.
     */
    protected static boolean isVarnameUnique(List nameList, int exIdx, String varname) {
        if (varname != null && nameList != null) {
            for (int i = 0; i < nameList.size(); i++) {

                if (i != exIdx && varname.equalsIgnoreCase((String) nameList.get(i))) {
                    // not unique
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns false when any question other than the one with id questId has the same varname,
     * ignoring case. The loop keeps going after a hit, so the whole list is always scanned.
     * varname must be non-null whenever the questioning has questions, since equalsIgnoreCase is
     * called on it; a question with a null varname never matches.
     */
    public static boolean isUnique2QuestionVarnames(Questioning questioning, int questId, String varname) {
        boolean notUnique = false;
        if (null != questioning) {
            List questionList = questioning.getQuestion();
            for (int ii = 0; ii < questionList.size(); ii++) {
                if (questId != ((Question) questionList.get(ii)).getId() && varname.equalsIgnoreCase(((Question) questionList.
                        get(ii)).getVarname())) {
                        notUnique = true;
                    }
            }
        }
        return !notUnique;
    }

    /**
     * Guards against names that would clash with the additional-data columns of the result table
     * header, using the same case-insensitive rule as isVarnameUnique.
     */
    public static boolean isUnique2AddDataNames(String varname) {
        return isVarnameUnique(QuestionnnaireResultTableHeader.getColumnNamesForAddData(), varname);
    }

    public static boolean isUnique2ResultIdentNames(String varname) {
        // The list from the table header is extended with "ignoreResult" before the comparison, so
        // that name is also treated as taken.
        List<String> columnNamesForResultIdent = QuestionnnaireResultTableHeader.getColumnNamesForResultIdent();
        columnNamesForResultIdent.add("ignoreResult");
        return isVarnameUnique(columnNamesForResultIdent, varname);
    }


    /**
     * Returns false when a global variable at an index other than excludeIndex has the same name,
     * ignoring case. A null varname, a null questioning or a missing global-variable list all
     * count as unique. Pass -1 to compare against every global.
     */
    public static boolean isUnique2GlobalVarnames(Questioning questioning, int excludeIndex, String varname) {
        if (varname != null && null != questioning && questioning.getGlobalvars() != null &&
                questioning.getGlobalvars().
                getGlobalvar() != null) {
            List gvarList = questioning.getGlobalvars().
                            getGlobalvar();
            for (int ii = 0; ii < gvarList.size(); ii++) {
                if (excludeIndex != ii &&
                    varname.equalsIgnoreCase(((Globalvar) gvarList.get(ii)).
                            getVarname())) {
                    // not unique
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Combines every uniqueness rule for a name: globals (none excluded), questions and dynamic
     * chapters (both excluding the element whose id is the given id), additional-data and
     * result-ident columns. The && chain stops at the first clash. A null questioning is treated
     * as having no names.
     */
    public static boolean isVarnameUnique(Questioning questioning, int id, String varname) {
        if (null == questioning) {
            return true;
        }
        return isUnique2GlobalVarnames(questioning, -1, varname) && isUnique2QuestionVarnames(questioning, id, varname) &&
                isUnique2AddDataNames(varname) && isUnique2ResultIdentNames(varname) && isChapterVarnameUnique(questioning, id, varname);
    }

    /**
     * Only chapters flagged as dynamic take part, and unlike the other checks the varname
     * comparison here is case-sensitive. The chapter with id chapterId is skipped, so renaming a
     * chapter to its current name passes. getChapters() must be non-null for a non-null
     * questioning.
     */
    public static boolean isChapterVarnameUnique(Questioning questioning, int chapterId, String varname){
        if(questioning == null){
            return true;
        }
        boolean varnameIsUnique = true;
        for(Chapter chapter : questioning.getChapters().getChapter()){
            if(chapter.getDynamicChapter() != null && chapter.getDynamicChapter() && chapter.getId() != chapterId && chapter.getVarname().equals(varname)){
                varnameIsUnique = false;
            }
        }

        return varnameIsUnique;
    }
    /**
     * checks if a question is allowed to be deleted from the questionaire
     * @param questioning the questionaire to be checked
     * @param questId internal QuestionID that is to be checked
     * @param intExtQuestIdMap Hashtable mapping internal question IDs to
     *        external question IDs
     * @return String error message if the question is not allowed to be deleted, null if everything is okay
     */
    public static String canDelete(Questioning questioning, int questId, Hashtable intExtQuestIdMap) {
        // newType null switches checkReferences into delete mode, where every reference to the
        // question blocks the deletion; the first violation found is returned unchanged.
        String violationMsg = checkReferences(questioning, questId, intExtQuestIdMap, null);
        if (null != violationMsg) {
            return violationMsg;
        }
        return null;
    }

    /**
     * checks if a loop is allowed to be deleted from the questionaire
     * @param questioning the questionaire to be checked
     * @param chapter the loop to be deleted is in this chapter
     * @param loop the loop that is to be checked
     * @param intExtQuestIdMap Hashtable mapping internal question IDs to
     *        external question IDs
     * @return String error message if the loop is not allowed to be deleted, null if everything is okay
     */
    public static String canDeleteLoop(Questioning questioning, Chapter chapter, Loop loop, Hashtable<String, String> intExtQuestIdMap) {
        QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);

        // Removing the last loop of a chapter with chapter overview enabled is refused as soon as
        // a direct child of the chapter, loops included, reports type 1; other chapters skip this
        // check.
        if (chapter.getLoops().getLoop().size() == 1) {
            QuestionnaireElement element = new QuestionnaireElement(loop, chapter.getId());
            if (chapter.getChapteroverview() != null && chapter.getChapteroverview()) {
                List<QuestionnaireElement> allChildsOfChapter = element.getDirectChildListWithLoops(qningWrapper.getElementHashtable());
                for (QuestionnaireElement actChildOfChapter : allChildsOfChapter) {
                    if (actChildOfChapter.getType() == 1)
                        return bundleQuestCore.getString("remove_last_loop_error");
                }
            }
        }

        // The list is copied before a wrapper made from the questioning alone is appended, so
        // references held outside single questions are searched as well. The proseText of that
        // last wrapper is what the message shows for such references.
        List<QuestionWrapper> questWrappers = new Vector<QuestionWrapper>(qningWrapper.getQuestWrappers());
        questWrappers.add(new QuestionWrapper(qningWrapper));


        for (QuestionWrapper questionWrapper : questWrappers) {
            String proseText4Question = questionWrapper.getProseText();

            for (Reference ref : questionWrapper.getReferences()) {
                if (ref.isReferenceToLoop()) {
                    int loopId = -1;
                    // Only reference types 12, 26, 13 and 27 yield a loop id: the first two keep
                    // it as a numeric string in the referenced object, the other two are
                    // LoopQuestReference objects. Any other loop reference keeps -1, which never
                    // equals a real loop id, so it cannot block the deletion.
                    switch (ref.getType()) {
                        case 12:
                        case 26:
                            loopId = Integer.parseInt((String)ref.getReferncedObj());
                            break;
                        case 13:
                        case 27:
                            loopId = ((LoopQuestReference)ref).getLoopId();
                            break;
                    }
                    // The first reference to this loop ends the search, and its owner's prose text
                    // is put into the message.
                    if (loop.getId() == loopId)
                        return bundleQuestCore.getString("loop_referenced_by_question", proseText4Question);
                }
            }
        }

        return null;
    }

    /**
     * Shared walk behind canDelete (newType null) and canQuestionTypeBeChanged (newType set). For
     * each question, and once more for the questioning itself, it checks in a fixed order:
     * includes, filters, linked answers, type-change formula checks, formula references,
     * postcondition references and goto targets. After that it checks chapter filter expressions
     * and loop texts. The first violation returns its message with the owner's prose text, and
     * null means the change may go ahead. A null questioning throws IllegalArgumentException.
     */
    private static String checkReferences(Questioning questioning,
                                          int questId,
                                          Hashtable intExtQuestIdMap,
                                          String newType) {
        if (null == questioning)
            throw new IllegalArgumentException();
        CXResourceBundleEnumCore questCoreBundle = CXResourceBundleEnumCore.QuestCoreI18N;

        List questionList = new Vector(questioning.getQuestion());
        // The trailing null makes the loop run one extra time with question == null; the helpers
        // below read that as "scan the questioning-level texts and quotas", and the ones that work
        // on single questions return true for null.
        questionList.add(null);

        // Delete mode is signalled only by a null newType; a type change passes the new type name
        // and skips several checks below.
        boolean isDeleteCheck = newType == null;

        if (null != questionList) {

            for (Question question : (List<Question>)questionList) {
               int internQuestId = -1;
               QuestionWrapper questionWrapper;
               if(question != null){
                   questionWrapper = new QuestionWrapper(new QuestioningWrapper(questioning), question);
               }
               else
                 questionWrapper = new QuestionWrapper(new QuestioningWrapper(questioning));

                String refOwnerText = questionWrapper.getProseText();
                // An include of the question's answers blocks a deletion, and it blocks a type
                // change only when the new type has no answers. Example: changing to a type for
                // which QuestionType.hasAnwers is true keeps the include valid.
                if (!checkReferences4IncludedAnswers(question, questId) &&
                    (newType==null||!QuestionType.hasAnwers(newType))){
                    return questCoreBundle.getString("include_constraint_violation", refOwnerText);
                }
                // Filter references always block; the else-goto target in the precondition only
                // counts in delete mode, since isDeleteCheck is passed through.
                if (!checkReferences4Filters(question, questId, isDeleteCheck)) {
                    return questCoreBundle.getString("filter_constraint_violation", refOwnerText);
                }
                // In delete mode any linked-answer, ACL or photo reference blocks. For a type
                // change it blocks only when checkTypeChange says the new type cannot hold
                // referenced answers.
                if (!checkReferences4LinkedAnswers(questId, question, questioning) &&
                    (isDeleteCheck || !checkTypeChange(newType))) {
                    return questCoreBundle.getString("linked_answer_constraint_violation", refOwnerText);
                }
                if (newType != null) {
                    // The question whose type is changing is looked up once per owner and checked
                    // twice: first against the owner's texts (true), then against the owner's
                    // postconditions or the quotas (false). The two failures use different message
                    // keys.
                    Question toChangeQn = QuestioningXMLHelper.getQuestion(
                                    questioning, questId);
                    if (!checkTypeChangeIsCorrect4Formulas(toChangeQn,
                                    question, questioning, newType, true)) {
                        return questCoreBundle.getString(
                                        "answer_referenced_by_formula_type_change_invalid_text",
                                        refOwnerText);
                    }
                    if (!checkTypeChangeIsCorrect4Formulas(toChangeQn,
                                    question, questioning, newType, false)) {
                        return questCoreBundle.getString(
                                        "answer_referenced_by_formula_type_change_invalid_pc",
                                        refOwnerText);
                    }
                }
                // Formula references in texts and, for the questioning pass, quota conditions only
                // matter when deleting; a type change relies on the narrower checks above.
                if (newType == null&&!checkReferences4Formulas(questId, question, questioning)) {
                    return questCoreBundle.getString("linked_answer_constraint_violation", refOwnerText);
                }
                // Postconditions are checked with self references ignored, so a question whose
                // conditions refer only to itself does not block its own deletion.
                if (newType == null&&internQuestId != questId && !checkReferences4Postcondition(questId, question, true)) {
                    return questCoreBundle.getString("answer_referenced_by_formula_pc", refOwnerText);
                }
                // A postcondition that jumps to the question being deleted blocks the deletion;
                // checkGotoReferences4Postcondition ignores the question's own conditions.
                if (newType == null&&!checkGotoReferences4Postcondition(questId, question)) {
                    return questCoreBundle.getString("question_referenced_by_conditon_pc", refOwnerText);
                }
            }
            List<Chapter> chapterList = questioning.getChapters().getChapter();
            for (Chapter chapter : chapterList) {
                // The chapter label in the message is the content of the chapter's first
                // translated text, so each chapter must have at least one.
                String refOwnerText = chapter.getI18Ntext().get(0).getContent();

                String filterExpression = chapter.getFilterExpression();
                // A chapter filter expression that refers to the question blocks both deletion and
                // type change, because this part runs for any newType.
                if(!StringUtil.isNullOrEmptyString(filterExpression) && QuestVarReferenceManager.hasFormulaReference2Question(questId, filterExpression, true)){
                    return questCoreBundle.getString("question_referenced_by_conditon_pc", refOwnerText);
                }

                // Chapters without loops have nothing more to check; the filter expression above
                // has already been tested for them.
                if(chapter.getLoops() == null || chapter.getLoops().getLoop() == null)
                    continue;

                for (Loop loop : chapter.getLoops().getLoop()) {
                    // A loop whose translated texts contain a linked-answer or formula reference
                    // to the question blocks the change, using the chapter's label in the message.
                    if (hasReferencesToQuestion(loop.getI18Ntext(), questId))
                        return questCoreBundle.getString("linked_answer_in_loop_constraint", refOwnerText);
                }



            }
        }
        return null;
    }

    /**
     * A null type passes. Otherwise the type name is turned into its numeric code and checked with
     * canReferenceAnswers, so only type code 5 fails.
     */
    private static boolean checkTypeChange(String newType) {
        if (newType != null) {
            int matchType = QuestionType.matchType(newType);
            if (canReferenceAnswers(matchType))
                return true;
            else
                return false;
        } else
            return true;
    }

    public static boolean canReferenceAnswers(int type) {
        return canReferenceAnswers(type, -1);
    }

    /**
     * Returns false only for type code 5, whatever choice type is passed.
     */
    public static boolean canReferenceAnswers(int type, int choicetype) {
        return type != 5;
    }

    /**
     * Returns true when no linked-answer reference to questId is found. A null question means the
     * questioning pass, which scans every text the browser reaches from the questioning; otherwise
     * only that question's texts are scanned.
     */
    private static boolean checkReferences4LinkedAnswers(int questId,
                                                         Question question,
                                                         Questioning questioning) {

        AbstractI18nTextBrowser abstractI18nTextBrowser = new AbstractI18nTextBrowser() {
            protected boolean checkText(String text) {
                if (hasLinkedAnswerReferences(text, questId))
                    return true;
                else
                    return false;
            }
        };

        boolean refFound;
        if (question == null)
            refFound = abstractI18nTextBrowser.checkAllTexts(questioning);
        else
            refFound = abstractI18nTextBrowser.checkAllTexts(question);

        return !refFound;
    }

    /**
     * Empty or null text has no references. The three kinds are tried in order: plain linked
     * answers, ACL linked answers (counted only when expression_ext is set), then photo
     * references. The first hit decides.
     */
    private static boolean hasLinkedAnswerReferences(String content, int questId) {
        boolean hasReferences = false;
        if (null != content && !"".equals(content)) {
            if (LinkedAnswerReferenceManager.hasTextLinkedAnswer2Question(content, questId)) {
                hasReferences = true;
            }
            else if (ACLReferenceManager.hasTextACLLinkedAnswer2Question(content, questId) && ExpressionHelper.expression_ext) {
                //MESE variables is necessary for ACLs
                hasReferences = true;
            }
            else if (PhotoReferenceManager.hasTextPhotoReference2Question(content, questId)) {
                hasReferences = true;
            }
        }
        return hasReferences;
    }

    /**
     * Returns false when changing typeChangeQn to newType would break a formula in refqn that
     * relies on the old type. Only the first matching branch runs: new type code 5; UI type to
     * code 2; old type with answers to UI type, or new code 8; old code 1 or 7 to code 2.
     * parseQnText chooses between refqn's texts (true) and refqn's postconditions or the quotas
     * (false). A null refqn stands for the questioning pass. Any other combination returns true.
     */
    private static boolean checkTypeChangeIsCorrect4Formulas(Question
            typeChangeQn, final Question refqn, Questioning qning, String newType,
            boolean parseQnText) {

        String oldType = typeChangeQn.getType();
        if (newType != null) {
            // For the first two branches any formula reference to the question counts,
            // answer-specific or not, so these reuse the delete-time helpers with the changing
            // question's id.
            if (QuestionType.matchType(newType) == 5) {
                if (parseQnText) {
                    if (!checkReferences4Formulas(typeChangeQn.getId(),
                                                  refqn, qning)) {
                        return false;
                    }
                } else {
                    // In the postcondition case a self reference is not ignored, because false is
                    // passed, so the changing question's own conditions can block the change.
                    if (!checkReferences4Postcondition(typeChangeQn.getId(),
                                                       refqn, false)) {
                        return false;
                    }
                }
            } else if (QuestionType.isTypeUI(oldType) &&
                       2 == QuestionType.matchType(newType)) {
                if (parseQnText) {
                    if (!checkReferences4Formulas(typeChangeQn.getId(),
                                                  refqn, qning)) {
                        return false;
                    }
                } else {
                    if (!checkReferences4Postcondition(typeChangeQn.getId(),
                                                       refqn, false)) {
                        return false;
                    }
                }
            } else if ((QuestionType.hasAnwers(oldType) &&
                                    QuestionType.isTypeUI(newType)) ||
                                   QuestionType.matchType(newType) == 8) {
                final QuestionWrapper typeChangedQnWrapper = new
                        QuestionWrapper(qning, typeChangeQn);
                // When the wrapper yields no answer list, this branch checks nothing and the
                // method returns true.
                if (typeChangedQnWrapper.getAllAnswers() != null) {

                    if (parseQnText) {
                        AbstractI18nTextBrowser refChecker = new AbstractI18nTextBrowser() {
                            protected boolean checkText(String text) {
                                // Each answer of the changing question is tested, and a text fails
                                // as soon as one formula names that question and answer; print
                                // formulas count only with expression_ext. Null entries in the
                                // answer list are skipped.
                                Iterator ansIter = typeChangedQnWrapper.getAllAnswers().iterator();
                                while (ansIter.hasNext()) {
                                    Answer ans = (Answer)ansIter.next();
                                    if(ans != null) {
                                    if (QuestVarReferenceManager.haveContainedFormulasReference2QuestionAndAnswer(
                                        text, ans.getId(), typeChangeQn.getId(), true)) {
                                        return true;
                                    }
                                    if (ExpressionHelper.expression_ext) {
                                        if (PrintReferenceManager.
                                                haveContainedPrintFormulasReference2QuestionAndAnswer
                                                (text, ans.getId(), typeChangeQn.
                                                 getId(), true)) {
                                            return true;
                                        }
                                    }
                                }
                            }
                            return false;
                        }
                    };

                    // The questioning pass (refqn null) runs the browser over the whole
                    // questioning, while a real owner runs it over that question's texts only.
                    if (refqn == null) {
                        if (refChecker.checkAllTexts(qning)) {
                            return false;
                        }
                    } else if (refChecker.checkAllTexts(refqn)) {
                        return false;
                    }

                } else {

                    //					start check occurrence of contained
                    // formula in question like in
                    // Answer or Postconditions
                    if ((null != refqn) && (null != refqn.getConditions()) &&
                        (null != refqn.getConditions().getCondition())) {
                        Iterator conIter = refqn.getConditions().
                                           getCondition().iterator();
                        while (conIter.hasNext()) {
                            Condition con = (Condition) conIter.next();
                            if(typeChangedQnWrapper.getAllAnswers() != null) {
                            Iterator ansIter = typeChangedQnWrapper.
                                    getAllAnswers().iterator();
                            while (ansIter.hasNext()) {
                                Answer ans = (Answer) ansIter.next();
                                if(ans != null &&
                                    QuestVarReferenceManager.
                                    hasFormulaReference2QuestionAndAnswer(ans.
                                getId().intValue(),
                                con.getFormula(),
                                typeChangeQn.getId(),
                                true)) {
                 return false;
             }

                            }
                            }
                        }
                    } else if (refqn == null &&
                               qning.getQuotas() != null &&
                               qning.getQuotas().getQuota() !=
                               null) {
                        for (Answer ans:
                             typeChangedQnWrapper.getAllAnswers()) {
                            for (Quota q : qning.getQuotas().getQuota()) {
                                if (QuestVarReferenceManager.
                                        hasFormulaReference2QuestionAndAnswer(ans.
                                        getId().intValue(),
                                        q.getCondition(),
                                        typeChangeQn.getId(),
                                        true)) {
                                    return false;
                                }
                            }
                        }


                    }
                    //					end check occurrence of contained formula in
                    // question like in Answer or Postconditions
                }
                }

            } else if ((QuestionType.matchType(oldType) == 1 ||
                        QuestionType.matchType(oldType) == 7)
                       &&
                       2 == QuestionType.matchType(newType)) {
                // In this branch only formulas that name the question without naming an answer
                // fail, for texts and print formulas alike, the latter again only with
                // expression_ext.
                if (parseQnText) {
                    AbstractI18nTextBrowser refChecker = new AbstractI18nTextBrowser() {
                        protected boolean checkText(String text) {
                            if (QuestVarReferenceManager.
                                    haveContainedFormulasNoAnswerReferenced(text,
                                    typeChangeQn.getId())) {
                                return true;
                            }

                            if (ExpressionHelper.expression_ext) {
                                if (PrintReferenceManager.
                                        haveContainedPrintFormulasNoAnswerReferenced
                                        (text,
                                         typeChangeQn.getId())) {
                                    return true;
                                }

                            }
                            return false;
                        }
                    };

                    if (refqn == null) {
                        if (refChecker.checkAllTexts(qning)) {
                            return false;
                        }
                    } else if (refChecker.checkAllTexts(refqn)) {
                        return false;
                    }




                } else {

                    //					start check occurrence of contained
                    // formula in question like in
                    // Answer or Postconditions
                    if ((null != refqn) && (null != refqn.getConditions()) &&
                        (null != refqn.getConditions().getCondition())) {
                        Iterator conIter = refqn.getConditions().
                                           getCondition().iterator();
                        while (conIter.hasNext()) {
                            Condition con = (Condition) conIter.next();
                            if (QuestVarReferenceManager
                                    .hasNoAnswerReferenced(con.getFormula(),
                                            typeChangeQn.getId())) {
                                return false;
                            }
                        }
                    }
                    //					end check occurrence of contained formula in
                    // question like in Answer or Postconditions
                }



            }
        }

        return true;
    }

    /**
     * Returns false at the first postcondition formula of question that references questId as a
     * question or, with expression_ext set, as an ACL. When ignoreSelfReference is set and that
     * formula refers only to the owner itself, the method returns true at once, and later
     * conditions of the owner are not examined. A null question or an empty condition list returns
     * true.
     */
    private static boolean checkReferences4Postcondition(int questId,
                                                         Question question,
                                                         boolean
                                                         ignoreSelfReference) {
        boolean value = true;
        if (null != question) {
            if ((null != question.getConditions()) &&
                (null != question.getConditions().getCondition())) {
                Iterator iterator = question.getConditions().getCondition().
                                    iterator();
                while (iterator.hasNext()) {
                    Condition con = (Condition) iterator.next();
                    String content = con.getFormula();
                    if ( QuestVarReferenceManager.hasFormulaReference2Question(questId, content, true)) {

                        if (ignoreSelfReference &&
                            QuestVarReferenceManager.
                            hasOnlySelfReferenceInFormula(question.getId(),
                                content)) {
                            return true;
                        }

                        return false;
                    }
                    if (ACLReferenceManager.hasFormulaACLReference2Question(questId, content, true) &&
                        ExpressionHelper.expression_ext) {
                        return false;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Returns true when no formula in the texts references questId. For the questioning pass (null
     * question) the quota conditions are searched too, but only when the texts gave no hit. The
     * loop stops at the first quota that matches.
     */
    private static boolean checkReferences4Formulas(final int questId,
                                                    Question question, Questioning qning) {

        AbstractI18nTextBrowser abstractI18nTextBrowser = new AbstractI18nTextBrowser() {
            protected boolean checkText(String text) {
                if (hasFormulaReferences(text, questId))
                    return true;
                else
                    return false;
            }
        };

        boolean refFound;
        if (question == null) {
            refFound = abstractI18nTextBrowser.checkAllTexts(qning);
            if(!refFound && qning.getQuotas() != null && qning.getQuotas().getQuota() != null) {
                for (Quota q : qning.getQuotas().getQuota())
                {
                    if (QuestVarReferenceManager.hasFormulaReference2Question(questId, q.getCondition(), true))
                    {
                        refFound = true;
                        break;
                    }
                }
            }
        }
        else
            refFound = abstractI18nTextBrowser.checkAllTexts(question);

		return !refFound;
    }

    /**
     * Mirrors hasLinkedAnswerReferences for formulas: question formulas first, then ACL formulas
     * and print formulas, each of the last two counting only when expression_ext is set.
     */
    private static boolean hasFormulaReferences(String content, int questId) {
        boolean hasFormulaReferences = false;
        if (null != content && !"".equals(content)) {
            if (QuestVarReferenceManager.
                haveContainedFormulasReference2Question(content, questId, true)) {
                hasFormulaReferences = true;
            }
            else if (ACLReferenceManager.haveContainedFormulaACLReference2Question(questId, content, true) && ExpressionHelper.expression_ext) {
                hasFormulaReferences = true;
            }
            else if (PrintReferenceManager.
                     haveContainedPrintFormulasReference2Question(questId, content, true) &&
                    ExpressionHelper.expression_ext) {
                hasFormulaReferences = true;
            }
        }
        return hasFormulaReferences;
    }

    /**
     * Returns false when a postcondition of some other question names questId as its goto target.
     * The question's own conditions and the null questioning pass return true straight away.
     */
    private static boolean checkGotoReferences4Postcondition(int questId,
                                                         Question question) {
        if (null == question || questId == question.getId()) {
            return true;
        }
        boolean value = true;
        if ((null != question.getConditions()) &&
            (null != question.getConditions().getCondition())) {
            Iterator iter = question.getConditions().getCondition().iterator();
            while (iter.hasNext()) {
                Condition condition = (Condition) iter.next();
                // Each goto attribute must parse as an integer; a null or non-numeric value lets
                // NumberFormatException escape to the caller.
                if (Integer.parseInt(condition.getGoto()) == questId) {
                    return false;
                }
            }
        }
        return value;
    }

    /**
     *
     * @param question Question
     * @param questId int
     * @return boolean
     */
    private static boolean checkReferences4IncludedAnswers(Question question,
            int questId) {
        // Returns false only when question includes the answers of question questId. A null
        // question, or one without answers or include, passes.
        if (null != question) {
            Answers answers = question.getAnswers();
            if (null != answers) {
                Includeanswers includeanswers = answers.getIncludeanswers();
                if (null != includeanswers) {
                    // An include without a source question is logged and then rejected with
                    // IllegalStateException, so a malformed model stops the whole reference check
                    // instead of being skipped.
                    if (includeanswers.getQuest() == null) {
                        LOGGER
                                .error(
                                        "Attribute quest is required for an Includeanswers element");
                        throw new IllegalStateException(
                                "Attribute quest is required for an Includeanswers element");
                    }
                    if (questId == includeanswers.getQuest().intValue()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns false when question's filter refers to questId in any AND term of any OR group. In
     * delete mode the else-goto target is checked as well. A question without precondition passes.
     */
    private static boolean checkReferences4Filters(Question question,
            int questId, boolean isDeleteCheck) {

        if (null != question) {
            if(null != question.getPrecondition()) {
                Precondition pre = question.getPrecondition();

                if (isDeleteCheck && pre.getElsegotoquest() != null) {
                    if (questId == pre.getElsegotoquest().intValue()) {
                        return false;
                    }
                }

                List orList = pre.getOr();
                if (null != orList) {
                    for (int ii = 0; ii < orList.size(); ii++) {
                        Or orElem = (Or) orList.get(ii);
                        List andList = orElem.getAnd();
                        if (null != andList) {
                            for (int jj = 0; jj < andList.size(); jj++) {
                                And andElem = (And) andList.get(jj);
                                // -1 marks an AND term that refers to no question, so it is
                                // skipped even when questId itself is -1.
                                if (andElem.getQuest() != -1) {
                                    if (questId == andElem.getQuest()) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Método para determinar si al menos una pregunta tiene un filtro.
     * @param questioning Un objeto tipo questioning.
     * @return Verdadero si al menos una pregunta tiene un filtro, Falso en caso contrario.
     */
    public static boolean areFiltersSet(Questioning questioning) {
        if (null == questioning) {
            throw new IllegalArgumentException();
        }
        List questionList = questioning.getQuestion();
        if (null != questionList) {
            ListIterator i = questionList.listIterator();
            while (i.hasNext()) {
                Question question = (Question) i.next();
                // The first question with a precondition decides; the content of the precondition
                // is not examined.
                if (null != question.getPrecondition()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prüft ob ein Bild im FragenKatalog verwendet wird.
     * @param questioning Questioning
     * @param name String
     * @param intExtQuestIdMap Hashtable
     * @return String
     */
    public static String isImageUsed(Questioning questioning, String name,
            Hashtable intExtQuestIdMap) {
        if (null == questioning) {
            throw new IllegalArgumentException();
        }
        List questionList = questioning.getQuestion();
        if (null != questionList) {
            ListIterator i = questionList.listIterator();
            while (i.hasNext()) {
                Question question = (Question) i.next();
                // The external id is read before the image checks; a question missing from the map
                // yields a message built with a null id.
                String extQuestId = (String) intExtQuestIdMap
                        .get(String.valueOf(question.getId()));
                // The question's own image and its help image are both compared by exact,
                // case-sensitive equality with name, and the first question that uses either one
                // is reported.
                if (null != question.getImage()) {
                    if (question.getImage().equals(name)) {
                        return bundleQuestCore.getString("image_used_by", extQuestId);
                    }
                }
                if (null != question.getHelp() &&
                    null != question.getHelp().getHelpImage()) {
                    if (question.getHelp().getHelpImage().equals(name)) {
                        return bundleQuestCore.getString("image_used_by", extQuestId);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Prüft ob eine Auswahlliste im Fragenkatalog verwendet wird.
     * @param questioning Questioning
     * @param name String
     * @param intExtQuestIdMap Hashtable
     * @return String
     */
    public static String isAutoCompletionListUsed(Questioning questioning,
            String name, Hashtable intExtQuestIdMap) {
        if (null == questioning) {
            throw new IllegalArgumentException();
        }
        // Builds the message from the question's prose text rather than its external id, so
        // intExtQuestIdMap is not consulted in this check.
        final CXResourceBundleEnumCore questCoreBundle = CXResourceBundleEnumCore.QuestCoreI18N;
        QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);
        List<QuestionWrapper> questionList = new Vector<QuestionWrapper>(qningWrapper.getQuestWrappers());
        questionList.add(new QuestionWrapper(qningWrapper));
        final String aclName;

        // The text and formula checks use the name without the ".acl" part, cut at its first
        // occurrence: "cities.acl" becomes "cities". The direct autocompletion-list comparison
        // still uses the full name.
        int idx = name.indexOf(".acl");
        if (idx > -1) {
            aclName = name.substring(0, idx);
        }
        else {
            aclName = name;
        }
        if (null != questionList) {
            for (QuestionWrapper questWrapper : questionList) {
                Question question = questWrapper.getQuestion();
                String questProseText = questWrapper.getProseText();
                // The direct list assignment is checked for real questions only; the wrapper added
                // for the questioning has a null question.
                if(question != null  && null != question.getAutoCompletionList()) {
                    if (question.getAutoCompletionList().equals(name)) {
                        return questCoreBundle.getString("acl_used_by", questProseText);
                    }
                }
                // Text and postcondition references to the list are searched only when
                // expression_ext is set; otherwise only direct assignments and quotas can block
                // the deletion.
                if (ExpressionHelper.expression_ext) {

                    AbstractI18nTextBrowser abstractI18nTextBrowser = new AbstractI18nTextBrowser() {
                        protected boolean checkText(String text) {
                            return checkACLRefsI18ntext(aclName, text);
                        }
                    };

                        boolean checkAllTexts;
                        if (question != null) {
                            checkAllTexts = abstractI18nTextBrowser.checkAllTexts(question);
                        }
                        else {
                            checkAllTexts = abstractI18nTextBrowser.checkAllTexts(questioning);
                        }

                    if (checkAllTexts)
                        return questCoreBundle.getString("acl_used_by_text", questProseText);
                    if(question != null) {
                        if (question.getConditions() != null &&
                            question.getConditions().getCondition() != null) {
                            Iterator conditionIter = question.getConditions().
                                                     getCondition().iterator();

                            while (conditionIter.hasNext()) {
                                Condition condition = (Condition)
                                                      conditionIter.next();
                                if (ACLReferenceManager.
                                    hasFormulaReference2ACL(
                                            aclName, condition.getFormula())) {
                                    return questCoreBundle.getString(
                                            "acl_used_by_condition",
                                            questProseText);
                                }
                            }
                        }
                    }

                }
            }
            // Quota conditions are checked after all questions, whatever expression_ext says, and
            // the quota message carries no question text.
            if(questioning.getQuotas() != null && questioning.getQuotas().getQuota() != null)
                for (Quota q : questioning.getQuotas().getQuota())
                {
                    if (ACLReferenceManager.hasFormulaReference2ACL(aclName, q.getCondition()))
                            return questCoreBundle.getString("acl_used_by_quota");
                }
        }
        return null;
    }

    /**
     * Prüft ob eine Export-Codierliste im Fragenkatalog verwendet wird.
     * @param questioning Questioning
     * @param name String
     * @param intExtQuestIdMap Hashtable
     * @return String
     */
    public static String isExportCodingListUsed(Questioning questioning,
            String name, Hashtable intExtQuestIdMap) {
        if (null == questioning) {
            throw new IllegalArgumentException();
        }
        // Questions are checked before global variables, so a list used by both is reported with
        // the question's external id.
        List questionList = questioning.getQuestion();
        if (null != questionList) {
            ListIterator i = questionList.listIterator();
            while (i.hasNext()) {
                Question question = (Question) i.next();
                String extQuestId = (String) intExtQuestIdMap
                        .get(String.valueOf(question.getId()));
                if (null != question.getExportCodingList()) {
                    if (question.getExportCodingList().equals(name)) {
                        return bundleQuestCore.getString("cdl_used_by", extQuestId);
                    }
                }
            }
        }
        // Global variables are reported by varname, because they have no entry in the id map.
        if (questioning.getGlobalvars() != null) {
            List gvarList = questioning.getGlobalvars().getGlobalvar();

            if (gvarList != null) {
                ListIterator i = gvarList.listIterator();
                while (i.hasNext()) {
                    Globalvar gvar = (Globalvar) i.next();
                    if (null != gvar.getExportCodingList()) {
                        if (gvar.getExportCodingList().equals(name)) {
                            return bundleQuestCore.getString(
                                    "cdl_used_by_gvar", gvar.getVarname());
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String canQuestionTypeBeChanged(Questioning questioning,
            int questId,
            Hashtable intExtQuestIdMap, String newType) {
        if (null == questioning) {
            throw new IllegalArgumentException();
        }
        // Runs the shared reference walk in type-change mode; the result is null when the type
        // change is allowed.
        String violatingMsg = checkReferences(questioning, questId,
                                              intExtQuestIdMap, newType);
        return violatingMsg;
    }

    public static String isCodingUsed(Questioning questioning, String coding,
            Hashtable intExtQuestIdMap) {
        // Codings are matched as strings: the answers' coding list must contain exactly the given
        // value, so "07" and "7" differ.
        LOGGER.debug("isCodingUsed: " + coding);
        if (null == questioning) {
            throw new IllegalArgumentException();
        }
        List questionList = questioning.getQuestion();
        if (null != questionList) {
            ListIterator i = questionList.listIterator();
            while (i.hasNext()) {
                Question question = (Question) i.next();
                String extQuestId = (String) intExtQuestIdMap
                        .get(String.valueOf(question.getId()));
                Answers answers = question.getAnswers();
                if (null != answers) {
                    List codingList = answers.getCodings();
                    if (null != codingList) {
                        if (codingList.contains(coding)) {
                            return bundleQuestCore.getString(
                                    "coding_used_by", extQuestId);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rewrites the numeric coding ids held in every question's answers using the old-to-new map.
     * Entries that are not integers are not copied into the new list, so they disappear, and ids
     * missing from the map keep their value. Example: ["3","7","x"] with {3=5} becomes ["5","7"].
     * The questioning must be non-null.
     */
    public static void applyCodingChanges(Questioning questioning,
            Hashtable<Integer, Integer> oldAndNewCodings) {
        List<Question> questions = questioning.getQuestion();
        if(questions != null) {
            for(Question question: questions) {
                if(question != null) {
                    if(question.getAnswers() != null) {
                        List<String> codingAnswers = question.getAnswers()
                                .getCodings();
                        if (codingAnswers != null) {
                            List<String> newCodingAnswers = new ArrayList<String>();
                            for (String codingAnswer : codingAnswers) {
                                Integer oldCodingId = null;
                                try {
                                    oldCodingId = Integer.parseInt(codingAnswer);
                                } catch (NumberFormatException nfe) {
                                    continue;
                                }
                                if (oldCodingId != null
                                        && oldAndNewCodings
                                                .containsKey(oldCodingId)) {
                                    codingAnswer = String
                                            .valueOf(oldAndNewCodings
                                                    .get(oldCodingId));
                                }
                                newCodingAnswers.add(codingAnswer);
                            }
                            // removeAll with the list itself empties it, and the rebuilt values
                            // are then added back to the list returned by getCodings, which keeps
                            // the same list object instead of setting a new one.
                            codingAnswers.removeAll(codingAnswers);
                            codingAnswers.addAll(newCodingAnswers);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks for a filter term that compares a question with the given coding. questId -1 accepts a
     * term on any question; otherwise the term must name questId. The first matching question is
     * reported by its external id, and null means the coding is not referenced.
     */
    public static String existsCodingReference(Questioning questioning,
            int questId, String coding,
            Hashtable intExtQuestIdMap) {
        if (null == questioning) {
            throw new IllegalArgumentException();
        }

        List questionList = questioning.getQuestion();
        if (null != questionList) {
            ListIterator i = questionList.listIterator();
            while (i.hasNext()) {
                Question question = (Question) i.next();
                Precondition pre = question.getPrecondition();
                String extQuestId = (String) intExtQuestIdMap
                                    .get(String.valueOf(question.getId()));
                if (null != question.getPrecondition()) {

                        List orList = pre.getOr();
                        if (null != orList) {
                            for (int ii = 0; ii < orList.size(); ii++) {
                                Or orElem = (Or) orList.get(ii);
                                List andList = orElem.getAnd();
                                if (null != andList) {
                                    for (int jj = 0; jj < andList.size(); jj++) {
                                        And andElem = (And) andList.get(jj);
                                        // Only operators that OperatorType classes as coding
                                        // operators count, and the term's value must equal the
                                        // coding string exactly.
                                        if (OperatorType.isCodingOperator(andElem.getOperator()) &&
                                            (questId == -1 ||
                                             andElem.getQuest() == questId) &&
                                            andElem.getValue().equals(coding)) {
                                            return bundleQuestCore.getString(
                                                    "coding_referenced_by",
                                                    extQuestId);
                                        }
                                    }
                                }
                            }
                        }
                }
            }
        }
        return null;
    }


    public static String isCommandUsed(Questioning questioning,
                                        String cmdType,
                                        Hashtable intExtQuestIdMap) {
        LOGGER.debug("isCommandUsed: " + cmdType);
        if (null == questioning) {
            throw new IllegalArgumentException();
        }
        String usedMsg = null;
        try {
            List questions = questioning.getQuestion();
            ListIterator i = questions.listIterator();
            while (i.hasNext()) {
                Question question = (Question) i.next();
                // A question without a commands element uses no command. Any other
                // NullPointerException makes the whole check return null, even when an earlier
                // question matched.
                if (question.getCommands() == null) {
                    continue;
                }
                List cmds = question.getCommands().getCommand();
                String extQuestId = (String) intExtQuestIdMap.get(String.valueOf(question.getId()));
                Command cmd = getCmdWithType(cmdType, cmds);
                // Every matching question overwrites the message, so when several questions use
                // the command, the one reported is the last in list order.
                if (cmd != null) {
                    usedMsg = bundleQuestCore.getString(
                            "command_used_by", extQuestId);
                }
            }
            return usedMsg;
        } catch (NullPointerException ex) {
            return null;
        }
    }

  /**
     * Method that returns a command of the list with the command type type.
     * If this kind of command is not found, null is returned.
     * @param type the type which is to be searched for.
     * @param list the list of commands which is to be searched through.
     * @return the command with the searched type or <code>null</code>.
     */
    private static Command getCmdWithType(String type, final List list) {
        // Compares types ignoring case and keeps scanning after a hit, so with several matching
        // commands the last one is returned; null means none matched.
        Command retCmd = null;
        for (final Iterator i = list.iterator(); i.hasNext(); ) {
            final Command cmd = (Command)i.next();
            if (cmd.getType().equalsIgnoreCase(type)) {
                retCmd = cmd;
            }
        }
        return retCmd;
    }


    /**
     * Methode welche prüft, ob bei dem nachgelagerten Include-Fragetyp auch
     * Filter mit einer Referenz auf das vorgelagerte Frage gelöscht werden müssen.
     * @param questioning Questioning
     * @param questId int
     * @param intExtQuestIdMap Hashtable
     * @return String
     */
    public static String existsAtLeastOneAnswerReference4Include(Questioning questioning,
            int questId, Hashtable intExtQuestIdMap) {
        if (null == questioning) {
            throw new IllegalArgumentException();
        }
        List<Question> questionList = questioning.getQuestion();
        if (null != questionList) {
            for (Question question :questionList) {
                if (question.getAnswers() != null &&
                        question.getAnswers()
                        .getIncludeanswers() != null) {

                    // Blocks only when a question includes the answers of questId and that source
                    // question has exactly one answer left, which is the answer about to be
                    // removed; QuestioningXMLHelper.getAnswers must find the source.
                    if (question.getAnswers()
                            .getIncludeanswers().getQuest().intValue() ==
                        questId && QuestioningXMLHelper.getAnswers(questioning, questId).getAnswer().size() == 1) {
                        String extQuestId = (String) intExtQuestIdMap
                                .get(String.valueOf(question.getId()));
                        return bundleQuestCore.getString("answers_referenced_by_inc",
                                extQuestId);
                    }
                }
            }
        }
        return null;
    }

    /*
     * Prüft ob eine Antwort einer Frage in einer Formel  referenziert wird, wird geprüft.
     * @param questioning Questioning
     * @param questId int
     * @return String
     */
    public static String existsAnswerReference(Questioning qning,
            int questId, int answerId, final Hashtable idMap,
            final Hashtable answIdMap) {
        if (null == qning) {
            throw new IllegalArgumentException();
        }
        List questionList = qning.getQuestion();
        if (null == questionList) {
            return null;
        }

        QuestioningWrapper qningWrapper = new QuestioningWrapper(qning);
        List<QuestionWrapper> questWrappers = new Vector<QuestionWrapper>(qningWrapper.getQuestWrappers());
        questWrappers.add(new QuestionWrapper(qningWrapper));

        for (QuestionWrapper questWrap :
          questWrappers) {
         Reference[] refs = questWrap.getReferences();
         for (int j = 0; j < refs.length; j++) {
             if (refs[j] instanceof AnswerReference) {
                 AnswerReference ref = (AnswerReference) refs[j];
                 try {
                     // Referenced objects that do not parse as numbers, and owners whose ids do
                     // not parse, are skipped by the catch below, since they cannot name an
                     // answer.
                     long answIntID = Long.parseLong(String.valueOf(
                         ref.getReferncedObj()));

                     if (Integer.parseInt(ref.getRefQnId()) == questId && answIntID == answerId) {
                         return bundleQuestCore.getString("answer_referenced_by_formula",
                                 questWrap.getProseText());
                     } else if (answIntID > 1000L) {
                         int includedAnswId = (int) (answIntID % 1000L);
                         int includedQuestId = (int) (answIntID / 1000L);
                         if (questId == includedQuestId && answerId == includedAnswId) {
                             //get extern id of source question
                             int sourceQId = QuestioningXMLHelper.
                                     getExtern4InternId(idMap,
                                     Integer.parseInt(ref.getRefQnId()));
                             int sourceQId2 = QuestioningXMLHelper.
                                     getExtern4InternId(idMap,
                                     ref.getOwnQnId());
                             return bundleQuestCore.getString(
                                 "answer_is_inc_and_referenced_qntext",
                                 sourceQId + "", sourceQId2 + "");
                         }
                     }
                 } catch (NumberFormatException e) {
                     // continue.
                 }
             }
         }
     }

     // Chapter filters are matched against the question as a whole, not the single answer, so any
     // filter reference to questId blocks the removal.
     List<Chapter> chapterList = qning.getChapters().getChapter();
     for (Chapter chapter : chapterList) {
         String refOwnerText = chapter.getI18Ntext().get(0).getContent();

         String filterExpression = chapter.getFilterExpression();
         if(!StringUtil.isNullOrEmptyString(filterExpression) && QuestVarReferenceManager.hasFormulaReference2Question(questId, filterExpression, true)){
             return bundleQuestCore.getString("question_referenced_by_conditon_pc", refOwnerText);
         }
     }


     return null;
    }

    @Deprecated
    public static boolean containsResults(Questioning questioning) {
        if (questioning == null) {
            return false;
        }
        Results results = questioning.getResults();
        if (null != results) {
            List resultList = results.getResult();
            if (null != resultList && resultList.size() > 0) {
                return true;
            }
        }
        return false;
    }

   /**
    * Validates a start column and a column count given as strings. Example: value "10", len "5"
    * gives end column 14, which is valid; len "0" fails because a count must be at least 1. A
    * filled count without a start, or non-numeric input, falls into the false cases.
    */
   private static boolean isValidColumnLen(String value, String len) {
        // return true if both are empty
       if (((value == null) || ("").equals(value.trim())) && ((len == null) ||
                ("").equals(len.trim()))) {
            return true;
        }
	// return false if only the value is filled
	else if (((value != null) && !("").equals(value.trim())) && ((len == null) ||
		("").equals(len.trim()))){
		return false;
	}
        // return true if both are filled and are values
        else if (((value != null) && !("").equals(value.trim())) && ((len !=
                null) &&
                !("").equals(len.trim()))) {
            try {
                int ivalue = Integer.parseInt(value);
                int ilen = Integer.parseInt(len);

                // The end column is the last column occupied, so the area may reach exactly
                // 1000000 but not beyond.
                int endValue = ivalue + ilen - 1;

                // return true if column is in bounds
                if (ilen < 1 || endValue > 1000000) {
                    return false;
                } else {
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        // return false in every other case
        else {
            return false;
        }
    }

    /**
     * An empty start column is allowed; a filled one must be an integer from 1 to 1000000
     * inclusive.
     */
    private static boolean isValidColumn(String value) {
        if (((value == null) || ("").equals(value.trim()))) {
            return true;
        } else {
            try {
                int ivalue = Integer.parseInt(value);
                if (ivalue < 1 ||
                    ivalue > 1000000) {
                    return false;
                } else {
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    /**
     * Validates export column settings in a fixed order and returns the first error message, or
     * null when all checks pass. A non-null addDataName selects the message variants that name the
     * additional-data field. Auxiliary columns are only allowed once main columns are set, and
     * both areas must not overlap. The card-based checks at the end only apply when the
     * quantum_card_export bundle value is "true" and cardId is non-null.
     */
    public static String checkExportColumns(String begincolumn, String columnnum,
                                      String auxcolumn, String auxnum, String cardId, String addDataName) {

        boolean hasColumns = false;

        if (begincolumn != null && !begincolumn.trim().equals("")) {
            if (!isValidColumn(begincolumn)) {
                if (addDataName != null)
                    return bundleQuestCore.getString("begin_column_error_adddata", String.valueOf(1000000), addDataName);
                return bundleQuestCore.getString("begin_column_error", String.valueOf(1000000));
            }
            hasColumns = true;

        }

        // A column count given without a begin column is refused before the combined length check
        // can run.
        if (columnnum != null && !columnnum.trim().equals("")) {
            if (!hasColumns) {
                if (addDataName != null)
                    return bundleQuestCore.getString("no_column_num_error_adddata", addDataName);
                return bundleQuestCore.getString("no_column_num_error");
            }
        }

        // This runs even when both values are empty, which isValidColumnLen accepts, so empty
        // settings pass.
        if (!isValidColumnLen(begincolumn, columnnum)) {
            if (addDataName != null)
                return bundleQuestCore.getString("column_num_error_adddata", String.valueOf(1000000), addDataName);
            return bundleQuestCore.getString("column_num_error", String.valueOf(1000000));
        }

        boolean hasAuxColumns = false;
        if (auxcolumn != null && !auxcolumn.trim().equals("")) {
            if (!hasColumns) {
                return bundleQuestCore.getString("no_column_aux_error");
            }
            if (!isValidColumn(auxcolumn)) {
                return bundleQuestCore.getString("aux_column_error", String.valueOf(1000000));
            }
            hasAuxColumns = true;
        }

        // An auxiliary count needs both a main begin column and an auxiliary begin column.
        if (auxnum != null && !auxnum.trim().equals("")) {
            if (!hasColumns) {
                return bundleQuestCore.getString("no_column_aux_error");
            }
            if (!hasAuxColumns) {
                return bundleQuestCore.getString("no_column_num_aux_error");
            }
        }

        if (!isValidColumnLen(auxcolumn, auxnum)) {
            return bundleQuestCore.getString("aux_num_error", String.valueOf(1000000));
        }

        // Overlap is only checked when both the main and the auxiliary begin columns are set.
        if (hasColumns && hasAuxColumns) {
            QuantumColumnArea colWrapper = new QuantumColumnArea(begincolumn, columnnum);
            QuantumColumnArea auxWrapper = new QuantumColumnArea(auxcolumn, auxnum);

            if (colWrapper.overlap(auxWrapper)) {
                return bundleQuestCore.getString("col_aux_overlap_error");
            }
        }
        
        try {
        	String hasCardExport = bundleQuestCore.getString("quantum_card_export");
        	if (hasCardExport != null && hasCardExport.equals("true") && cardId != null) {
        		// The begin column is split into card and column within the card by 1000. Example:
        		// begincolumn "1012" and columnnum "5" give beginCol 12, endCol 16, beginCard 1
        		// and endCard 1. The area must stay on one card. With cardId -2 it must end by
        		// column 5, otherwise it must start at column 10 or later.
        		int beginCol = (Integer.parseInt(begincolumn) % 1000);
                int endCol = (beginCol + Integer.parseInt(columnnum) - 1) % 1000;
                int beginCard = Integer.parseInt(begincolumn) / 1000;
                int endCard = (Integer.parseInt(begincolumn) + Integer.parseInt(columnnum) - 1 )/ 1000;
        		
        		if (beginCard != endCard || (endCol > 5 && (Integer.parseInt(cardId) == -2))  || (beginCol < 10 && (Integer.parseInt(cardId) != -2))) {
        			if (addDataName != null) 
        				return bundle.getString("PrefixAreaError_adddata", addDataName);
        			return bundle.getString("PrefixAreaError");
        		}
        		
        		// Rejects an area that starts before column 5 and ends after column 10.
        		if (beginCol < 5 && endCol > 10) {
        			if (addDataName != null) 
        				return bundle.getString("PrefixAreaOverlapError_adddata", addDataName);
        			return bundle.getString("PrefixAreaOverlapError");  
        		}
        	}
        } catch (NumberFormatException e) {}

        return null;
    }

    /**
     * Requires every translated text block in the questioning to hold exactly one entry per
     * questioning language. The header, description, codings, commands and each question's header,
     * text, help, hint, default value, commands and answers are all checked. The first mismatch
     * throws QuestioningException with its own code, and per-question codes carry the external
     * question id (and for answers the answer id). Texts, help, hint, commands and answers of each
     * question must be present, since they are read without null checks.
     */
    public static void checkI18NTextsException(Questioning questioning,
                                               Hashtable intExtQuestIdMap) throws
            QuestioningException {
        LOGGER.debug("checkI18NTextsException");
        int amountOfLanguages = questioning.getLanguages().size();
        if (questioning.getQuestionDefaultHeader() != null && questioning.getQuestionDefaultHeader().getI18Ntext().size() !=
                amountOfLanguages) {
            throw new QuestioningException(10001);
        }
        if (questioning.getQuestioningdesc().getI18Ntext().size() !=
            amountOfLanguages) {
            throw new QuestioningException(10002);
        }
        List lcodings = questioning.getCodings().getCoding();
        for (int jj = 0; jj < lcodings.size(); jj++) {
            if (((Coding) lcodings.get(jj)).getI18Ntext().size() !=
                amountOfLanguages) {
                throw new QuestioningException(10003);
            }
        }
        List lcommands = questioning.getCommands().getCommand();
        for (int jj = 0; jj < lcommands.size(); jj++) {
            if (((Command) lcommands.get(jj)).getI18Ntext().size() !=
                amountOfLanguages) {
                throw new QuestioningException(10004);
            }
        }
        List lquestions = questioning.getQuestion();
        for (int jj = 0; jj < lquestions.size(); jj++) {
            Question question = (Question) lquestions.get(jj);
            String extQuestId = (String) intExtQuestIdMap.get(String.valueOf(
                    question.getId()));
            // Question header and default value are optional and only checked when present.
            if(question.getHeader() != null && question.getHeader().getI18Ntext().size() != amountOfLanguages) {
                throw new QuestioningException(10005
                        ,
                        new String[] {
                        extQuestId});
            }
            if (question.getText().getI18Ntext().size() != amountOfLanguages) {
                throw new QuestioningException(10008
                        ,
                        new String[] {
                        extQuestId});
            }

            if (question.getHelp().getI18Ntext().size() != amountOfLanguages) {
                throw new QuestioningException(10006
                        ,
                        new String[] {
                        extQuestId});
            }
            if (question.getHint().getI18Ntext().size() != amountOfLanguages) {
                throw new QuestioningException(10007
                        ,
                        new String[] {
                        extQuestId});
            }
            if (question.getDefaultvalue() != null && question.getDefaultvalue().getI18Ntext().size() !=
                    amountOfLanguages) {
                throw new QuestioningException(10011
                        ,
                        new String[] {
                        extQuestId});
            }
            List localCommandList = question.getCommands().getCommand();
            for (int kk = 0; kk < localCommandList.size(); kk++) {
                if (((Command) localCommandList.get(kk)).getI18Ntext().size() !=
                    amountOfLanguages) {
                    throw new QuestioningException(10010
                            ,
                            new String[] {
                            extQuestId});
                }
            }
           // Answer texts are skipped for questions whose choice type equals
           // ChoiceType.matchType(6); a null choice type still has its answers checked.
           if (question.getChoicetype() == null || !question.getChoicetype().equals(ChoiceType
                    .matchType(6)))
           {
               List lanswers = question.getAnswers().getAnswer();
               for (int kk = 0; kk < lanswers.size(); kk++) {
                     if (((Answer) lanswers.get(kk)).getI18Ntext().size() !=
                         amountOfLanguages) {
                         throw new QuestioningException(10009
                                 ,
                                 new String[] {
                                 extQuestId,
                                 String.valueOf(((Answer) lanswers.get(kk)).getId())});
                     }
                 }
            }

        }
    }

    /**
     * Ensures every coding string used by a question's answers names a coding id defined globally
     * in the questioning. The first unknown value throws QuestioningException 10099 with the
     * question's external id. Global codings must exist, and the ids are compared as their string
     * form.
     */
    public static void checkCodingConsistency(Questioning questioning,
                                              Hashtable intExtQuestIdMap) throws
            QuestioningException {
        Vector definedCodings = new Vector();
        Codings globalCodings = questioning.getCodings();
        List globalCodingList = globalCodings.getCoding();
        if (null != globalCodingList) {
            if (globalCodingList.size() > 0) {
                ListIterator gcl = globalCodingList.listIterator();
                while (gcl.hasNext()) {
                    Coding globalCoding = (Coding) gcl.next();
                    definedCodings.add(String.valueOf(globalCoding.getId()));
                }
            }
        }
        List questionList = questioning.getQuestion();
        ListIterator q = questionList.listIterator();
        while (q.hasNext()) {
            Question question = (Question) q.next();
            String extQuestId = (String) intExtQuestIdMap.get(String.valueOf(
                    question.getId()));
            Answers answers = question.getAnswers();
            List codingList = answers != null ? answers.getCodings() : null;
            if (null != codingList) {
                if (codingList.size() > 0) {
                    ListIterator cl = codingList.listIterator();
                    while (cl.hasNext()) {
                        String codingValue = (String) cl.next();
                        if (!definedCodings.contains(codingValue)) {
                            throw new QuestioningException(10099
                                    ,
                                    new String[] {
                                    extQuestId});
                        }
                    }
                }
            }
        }
    }

    /**
     * Überprüfung, ob eine Frage referenziert wird, bei der eine
     * Answer-Referenz existiert. Dazu wird aber vorher die refQn
     * durchlaufe um zu ermitteln welche Frage als Include referenziert wurde.
     * Danach erfolgt die Überprüfung ob dort Referenzen (durch Formel) auf die
     * jeweilige Antwort vorhanden sind. Falls dies zutrifft wird die Änderung verweigert.
     * @param qning Questioning
     * @param refQn Frage, dessen Includefrage geändert wurde.
     * @param idOfNewSrcQn Id der neuen includierten Frage
     * @param idMap Hashtable
     * @param answIdMap Hashtable
     * @return String Fehlermeldung
     */
    public static String checkIncAnswersSrcChange(
            Questioning qning, Question refQn, int idOfNewSrcQn, final Hashtable idMap,
            final Hashtable answIdMap) {

        // Keeping the same include source needs no check; any other source triggers
        // checkIncAnswers for the referring question.
        if (refQn.getAnswers().getIncludeanswers().getQuest().intValue() ==
                idOfNewSrcQn) {
            return null;
        } else {
            return checkIncAnswers(qning, refQn,
                                   idMap, answIdMap);
        }
    }

    /**
     * Überprüfung, ob eine Frage referenziert wird, bei der eine
     * Answer-Referenz existiert. Dazu wird aber vorher die refQn
     * durchlaufe um zu ermitteln welche Frage als Include referenziert wurde.
     * Danach erfolgt die Überprüfung ob dort Referenzen (durch Formel) auf die
     * jeweilige Antwort vorhanden sind. Falls dies zutrifft wird das Löschen verweigert.
     * @param qning Questioning
     * @param refQn Frage, bei der ein Includierte Frage gelöscht werden soll.
     * @param idMap Hashtable
     * @param answIdMap Hashtable
     * @return String Fehlermeldung
     */
    public static String checkIncAnswers(Questioning qning,
            Question refQn, final Hashtable idMap,
            final Hashtable answIdMap) {

        // Walks the references held by all questions and by the questioning itself. It returns a
        // message at the first answer reference that points at refQn with an answer id above 1000,
        // the encoded form used for included answers as split in existsAnswerReference. Example: a
        // formula naming answer 4002 of refQn blocks the change. The questioning-level wrapper is
        // added to the list returned by getQuestWrappers.
        QuestioningWrapper qningWrapper = new QuestioningWrapper(qning);
        List<QuestionWrapper> questWrappers = qningWrapper.getQuestWrappers();
        questWrappers.add(new QuestionWrapper(qningWrapper));

        for (QuestionWrapper questWrap : questWrappers) {
            Reference[] refs = questWrap.getReferences();
            for (int j = 0; j < refs.length; j++) {
                if (refs[j] instanceof AnswerReference) {
                    AnswerReference ref = (AnswerReference) refs[j];
                    if (Integer.parseInt(ref.getRefQnId()) == refQn.getId()) {

                        try {
                            // References whose object is not numeric are skipped by the catch
                            // below; the reference's owner id must still parse, since that parse
                            // runs outside the try.
                            long answerID = Long.parseLong(String.valueOf(ref.getReferncedObj()));
                            if (answerID > 1000L) {
                                String ownerQnExtID = String.valueOf(
                                        QuestioningXMLHelper.getExtern4InternId(idMap, ref.getOwnQnId()));
                                Question owerquestion = qningWrapper.getQuestion(ref.getOwnQnId());
                                String questProseText = questWrap.getProseText();
                                return bundleQuestCore.getString(
                                        "incanswer_referenced_by_formula_in_qntext",
                                        questProseText);
                            }
                        } catch (NumberFormatException e) {
                            // continue.
                        }

                    }
                }
            }
        }
        return null;
    }

    /**
     * A text refers to the list through a linked-answer reference, a formula, or, with
     * expression_ext, a print formula; the first hit returns true.
     */
    private static boolean checkACLRefsI18ntext(String aclName, String text) {
        if (ACLReferenceManager.hasTextLinkedAnswer2ACL(text, aclName)) {
            return true;
        }
        if (ACLReferenceManager.haveContainedFormulasReference2ACL(text, aclName)) {
            return true;
        }
        if (ExpressionHelper.expression_ext) {
            if (PrintReferenceManager.
                    haveContainedPrintFormulasReference2ACL(text,
                    aclName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a message when the global variable is used in any text, in a question postcondition
     * or in a quota condition, or null when it is unused. The name "Interviewer" is always
     * reported as unused. Texts and conditions are checked per question in list order, then the
     * questioning's texts, and quotas come last.
     */
    public static String checkIfGVisReferenced(
            final String gvName, Questioning questioning, Hashtable intExtQuestIdMap) {
        if (null == questioning) {
            throw new IllegalArgumentException();
        }
        final CXResourceBundleEnumCore questCoreBundle = CXResourceBundleEnumCore.QuestCoreI18N;

        if ("Interviewer".equals(gvName)) return null;

        QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);
        List<QuestionWrapper> questionList = new Vector<QuestionWrapper>(qningWrapper.getQuestWrappers());
        //Wird bei allen Fragen die GV übergeben, deshalb auch für die Chaptertexte durchsuchen
        questionList.add(new QuestionWrapper(qningWrapper));
        for (QuestionWrapper questWrapper : questionList) {
                Question question = questWrapper.getQuestion();
                String questProseText = questWrapper.getProseText();

                AbstractI18nTextBrowser abstractI18nTextBrowser = new AbstractI18nTextBrowser() {
                    protected boolean checkText(String text) {
                        return checkGVRefsI18ntext(gvName, text);
                    }
                };

                boolean checkAllTexts;
                if (question == null) {
                    checkAllTexts = abstractI18nTextBrowser.checkAllTexts(questioning);
                }
                else {
                    checkAllTexts = abstractI18nTextBrowser.checkAllTexts(question);
                }
                if (checkAllTexts)
                    return questCoreBundle.getString("gv_used_by_text", gvName, questProseText);
                if (question != null && question.getConditions() != null &&
                    question.getConditions().getCondition() != null) {
                    Iterator<Condition> conditionIter = question.getConditions().
                                             getCondition().iterator();

                    while (conditionIter.hasNext()) {
                        Condition condition =
                                              conditionIter.next();
                        if (GlobalVarReferenceManager.
                            hasFormulaReference2GV(
                                    gvName, condition.getFormula())) {
                            return questCoreBundle.getString(
                                    "gv_used_by_condition",
                                    gvName, questProseText);
                        }
                    }
                }

        }
        // Quotas are searched after every question and the questioning texts; the quota message
        // carries neither the variable nor a question text.
        if(questioning.getQuotas() != null && questioning.getQuotas().getQuota() != null)
            for (Quota q : questioning.getQuotas().getQuota())
            {
                if (GlobalVarReferenceManager.hasFormulaReference2GV(gvName, q.getCondition()))
                    return questCoreBundle.getString("gv_used_by_quota");
            }

        return null;
    }

    private static boolean checkGVRefsI18ntext(String gvName, String text) {
        if (GlobalVarReferenceManager.hasTextLinkedAnswer2GV(text, gvName)) {
            return true;
        }
        if (GlobalVarReferenceManager.haveContainedFormulasReference2GV(text, gvName)) {
            return true;
        }
        if (ExpressionHelper.expression_ext) {
            if (PrintReferenceManager.
                    haveContainedPrintFormulasReference2GV(text,
                    gvName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like checkIfGVisReferenced for quota variables, but without a quota check. Texts use the
     * first registered QuotaVarReferenceManager, while postconditions use a new instance created
     * here.
     */
    public static String checkIfQuotaVarIsReferenced(
            final String quotaVarname, Questioning questioning, Hashtable intExtQuestIdMap) {
        if(null == questioning) {
            throw  new IllegalArgumentException();
        }

        CXResourceBundleEnumCore questCoreBundle = CXResourceBundleEnumCore.QuestCoreI18N;

        QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);
        List<QuestionWrapper> questionList = new Vector<QuestionWrapper>(qningWrapper.getQuestWrappers());
        // also search the texts outside of questions
        questionList.add(new QuestionWrapper(qningWrapper));

        QuotaVarReferenceManager refManager = new QuotaVarReferenceManager();
        for (QuestionWrapper questWrapper : questionList) {
            Question question = questWrapper.getQuestion();
            String questProseText = questWrapper.getProseText();

            AbstractI18nTextBrowser abstractI18nTextBrowser = new AbstractI18nTextBrowser() {
                protected boolean checkText(String text) {
                    return checkTextForReference(quotaVarname, text, QuotaVarReferenceManager.class);
                }
            };

            boolean checkAllTexts;
            if (question == null) {
                checkAllTexts = abstractI18nTextBrowser.checkAllTexts(questioning);
            }
            else {
                checkAllTexts = abstractI18nTextBrowser.checkAllTexts(question);
            }
            if (checkAllTexts)
                return questCoreBundle.getString("quota_used_by_text", quotaVarname, questProseText);
            if (question != null && question.getConditions() != null &&
                question.getConditions().getCondition() != null) {
                Iterator<Condition> conditionIter = question.getConditions().
                                         getCondition().iterator();

                while (conditionIter.hasNext()) {
                    Condition condition =
                                          conditionIter.next();

                    // The 1 passed here is the same value the text checks in checkTextForReference
                    // pass to the manager.
                    if (refManager.formulaContainsReference(condition.getFormula(), quotaVarname, 1)) {
                        return questCoreBundle.getString("quota_used_by_condition",
                                                         quotaVarname, questProseText);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Uses only the first manager registered for the class, trying plain references, then
     * formulas, then print formulas with expression_ext set. When none is registered the text
     * counts as free of references.
     */
    private static <T extends AbstractBaseReferenceManager> boolean checkTextForReference(String quotaVarname, String text, Class<T> refManagerClass) {
        List<T> refManagerList = ReferenceManagerRegistry.getReferenceManagers(refManagerClass);
        if (refManagerList != null && !refManagerList.isEmpty()) {
            T refManager = refManagerList.get(0);
            if (refManager.textContainsReference(text, quotaVarname, 1)) {
                return true;
            }
            if (refManager.textContainsFormulaWithReference(text, quotaVarname, 1)) {
                return true;
            }

            if(ExpressionHelper.expression_ext)
                if(refManager.textContainsPrintFormulaWithReference(text, quotaVarname, 1))
                    return true;
        }
        return false;
    }

    /**
     * Shows up to two warning dialogs for a jump from sourceID to gotoQuestID. The jump-back
     * warning appears when the target's external id is lower than the source's. A second warning
     * appears when the target lies inside an m-of-n or rotation element. Both ids must resolve
     * through idMap to external ids.
     */
    public static void checkGotoTargetShowMessage(JPanel panel, Hashtable idMap, Questioning qning, final int sourceID,
                                                  final int gotoQuestID) {
        if (qning != null) {
            final int questionExternId = QuestioningXMLHelper.getExtern4InternId(idMap, sourceID);
            final int gotoExternId = QuestioningXMLHelper.getExtern4InternId(idMap, gotoQuestID);
            if (gotoExternId < questionExternId) {
                JOptionPane.showMessageDialog(panel, bundle.getString("Warning_jump_back"), bundle.getString("Warning"),
                                              JOptionPane.WARNING_MESSAGE);

            }
            int res = isGotoTargetInMOutOfN(qning, sourceID, gotoQuestID);

            if (res == IS_IN_MOFN) {
                JOptionPane.showMessageDialog(panel, bundle.getString("Warning_jump_to_m_of_n"), bundle.getString(
                        "Warning"),
                                              JOptionPane.WARNING_MESSAGE);
            }
            if (res == IS_IN_ROTATION) {
                JOptionPane.showMessageDialog(panel, bundle.getString("Warning_jump_to_rotation"), bundle.getString(
                        "Warning"),
                                              JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Looks through each path from the target element towards its roots. Within a path, the first
     * element with a rotation schedule sets IS_IN_ROTATION, or one with a count other than -1 sets
     * IS_IN_MOFN, and the scan of that path stops. When the source's paths contain the first
     * element of this path, the current result is returned. A target id of zero or less returns
     * -1.
     */
    private static int isGotoTargetInMOutOfN(Questioning qning, int sourceQuestID, int gotoQuestID) {
        int result = -1;
        if (qning != null && gotoQuestID > 0) {
            QuestioningWrapper qningWrapper = new QuestioningWrapper(qning);
            Hashtable<Integer, QuestionnaireElement> allElements = qningWrapper.getElementHashtable();

            QuestionnaireElement gotoElement = allElements.get(gotoQuestID);
            QuestionnaireElement sourceElement = allElements.get(sourceQuestID);

            List<List<QuestionnaireElement>> gotoPath = qningWrapper.getPathOfElement(gotoElement, false);
            List<List<QuestionnaireElement>> sourcePath = qningWrapper.getPathOfElement(sourceElement, false);
            for (List<QuestionnaireElement> gotoList : gotoPath) {
                for (QuestionnaireElement pathElement : gotoList) {
                    int chapterID = pathElement.getId();
                    if (qningWrapper.getRotationSchedule4Chapter(chapterID) != null){
                        result = IS_IN_ROTATION;
                        break;
                    }
                    if (pathElement.getCount() != -1){
                        result = IS_IN_MOFN;
                        break;
                    }
                }
                // result is not reset between paths, so a value found on an earlier path is
                // returned when a later path is the one sharing a root with the source.
                boolean sameRootFound = false;
                for (List<QuestionnaireElement> sourceList : sourcePath) {
                    for (QuestionnaireElement sourcePathElement : sourceList) {
                         if(sourcePathElement.getId() == gotoList.get(0).getId()) {
                             sameRootFound = true;
                         }
                    }
                }
                if(sameRootFound) return result;
            }
        }
        return result;
    }

    /**
     * Returns false when schedules need removing and the user declines, leaving the model
     * untouched. On confirmation every affected chapter's rotation schedule is removed and true is
     * returned, and true is also returned when nothing needs removing.
     */
    public static boolean checkRotationSchedule(
            Component parent,
            QuestioningWrapper qningWrapper) {

        List<Integer> rotationSchedulesToDelete = getRotationSchedulesToDelete(qningWrapper);
        if (rotationSchedulesToDelete != null && rotationSchedulesToDelete.size() > 0) {
            // warning
            int option = JOptionPane.showConfirmDialog(
                    parent,
                    bundle.getString("remove_rotation_schedule"),
                    bundle.getString("Warning"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);

            if (option != JOptionPane.YES_OPTION) {
                return false;
            } else {
                for (Integer chapterID : rotationSchedulesToDelete) {
                    qningWrapper.removeRotationScheduleOfChapter(chapterID);
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Returns null when the questioning has no rotation schedules, otherwise the ids of chapters
     * whose schedule no longer fits. A schedule does not fit when its chapter lies inside a parent
     * chapter with loops, or when any rotation item's sequence length differs from the chapter's
     * number of direct children, loops included. Example: a chapter with 3 children and an item
     * listing 2 is flagged.
     */
    private static List<Integer> getRotationSchedulesToDelete(QuestioningWrapper qningWrapper) {
        Questioning qning = qningWrapper.getQuestioning();
        List<Integer> result = null;
        if (qning.getRotationschedules() != null && qning.getRotationschedules().getRotationschedule() != null) {
            result = new ArrayList<Integer>();
            Hashtable<Integer, QuestionnaireElement> allElements = qningWrapper.getElementHashtable();
            List<Rotationschedule> rotationschedules = qning.getRotationschedules().getRotationschedule();
            for (Rotationschedule rs : rotationschedules) {
                Chapter chapter = qningWrapper.getChapter(rs.getChapterid());
                if (qningWrapper.hasParentChapterLoops(new QuestionnaireElement(chapter))) {
                    result.add(rs.getChapterid());
                }
                else {
                    List<QuestionnaireElement> childs = new QuestionnaireElement(chapter).getDirectChildListWithLoops(allElements);
                    for (Rotationitem ri : rs.getRotationitem()) {
                        // break stops after the first mismatching item, so each chapter id is
                        // added at most once.
                        if (ri.getSequence().size() != childs.size()) {
                            result.add(rs.getChapterid());
                            break;
                        }
                    }
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Checks whether a name is unique among the chapter names.
     * @param qning The questionnaire which is to be checked for name uniqueness.
     * @param nameToCheck the chapter name which uniqueness should be checked.
     * @param lang the language in which the name should be considered.
     * @param chapterIdToCheck the id of the element which name should be checked.
     * @return <b>true</b> if the name is unique, <b>false</b> if another chapter in the
     *         questionnaire has the same name.
     */
    public static boolean checkUniqueChapterName(final Questioning qning,
                                                 final String nameToCheck,
                                                 final String lang,
                                                 final int chapterIdToCheck) {
        if (nameToCheck == null || lang== null) {
            return true;
        }
        if (qning.getChapters() != null) {
            for (final Chapter chapter : qning.getChapters().getChapter()) {
                if (chapter.getId() != chapterIdToCheck) {
                    final String nameOutOfModel = I18NXMLHelper.getStringOutofI18NText(
                                                          chapter.getI18Ntext(), lang
                    );
                    // A name equal to another chapter's text in this language is refused. So is an
                    // empty name, or one that starts with the text found by using the QuestCore
                    // "question" entry as a key in the editor bundle. These tests only run while
                    // another chapter exists, so the sole chapter passes with any name.
                    if (nameOutOfModel.equals(nameToCheck) || nameToCheck.equals("") || nameToCheck.startsWith(bundle.getString(bundleQuestCore.getString("question", "")))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks the name given to a chapter against the names of all other chapters in every
     * language of the questionnaire, as {@link #checkUniqueChapterName} does for one language.
     *
     * @return true if the name may be used
     */
    public static boolean checkChapterName(final Questioning qning, final String nameToCheck, final Chapter chapter) {
        // The name must pass checkUniqueChapterName in every language of the questioning; the
        // first failing language returns false.
        for (final String lang : qning.getLanguages()) {
            if (!checkUniqueChapterName(qning, nameToCheck, lang, chapter.getId())) {
                return false;
            }
        }
        return true;
    }
     /**
     * checks that the loop names of a chapter are unique and not empty.
      * uniqueness is determained by the international texts of a loop
      * @param chapter current chapter of interest
      * @return true if all names are unique
      */
    public static boolean checkUniqueLoopName (final Chapter chapter) {
        // Compares each pair of loops in the chapter by their translated texts at the same index,
        // taken from the first loop's text list. An empty text in a compared pair, or equal texts,
        // return false. With one loop no pair exists, so even an empty name passes; a chapter
        // without loops also passes.
        if (chapter.getLoops() != null) {
            int size = chapter.getLoops().getLoop().size();
            //sanity checks for loop names
            for (int i = 0 ; i < size ; ++i) {
               Loop loop1 = chapter.getLoops().getLoop().get(i);
                for (int j = i + 1; j < size;  ++j) {
                    Loop loop2 = chapter.getLoops().getLoop().get(j);
                    for (int k = 0 ; k < loop1.getI18Ntext().size(); ++k) {
                        I18Ntext text1 = loop1.getI18Ntext().get(k);
                        I18Ntext text2 = loop2.getI18Ntext().get(k);
                        //loop names cannot be empty
                        if (text1.getContent().equals("")  ||  text2.getContent().equals("")) {
                            return false;
                        }


                        if (text1.getContent().equals(text2.getContent())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * With card export switched on, every element assigned to a quantum card must agree with the
     * first element seen on that card about lying inside loops. Columns are visited first, then
     * chapters. Card -1 means unassigned and is skipped. Example: a question column inside a
     * looped chapter on card 3 and a chapter outside loops also on card 3 give false.
     */
    public static boolean checkFixedFieldAscii(QuestioningWrapper qningWrapper)
    {
    	boolean hasQuantumCards = false;
    	String hasQuantumCardsString = bundleQuestCore.getString("quantum_card_export");
        if (hasQuantumCardsString != null && hasQuantumCardsString.equals("true"))
        	hasQuantumCards = true;
        
        if (hasQuantumCards) {
        	//Map Hashtable with quantum card ids to check if all elements of the
        	//card lie in the same scope.
        	Hashtable<Integer, Boolean> rememberCards = new Hashtable<Integer, Boolean>();
        	
        	//Iterate through all quantum columns in questioning and store in
        	//Map, whether the element lies in a loop.
        	for (IQuantumColumn quantumColumn : qningWrapper.getQuantumColumns()) {
            	int cardId = quantumColumn.getCardId();
            	// Card not assigned
            	if (cardId == -1)
            		continue;
            	
                boolean quantumColIsInLoop = false;
                // Only question columns can be marked as in a loop; other quantum column kinds
                // always count as outside loops.
                if(quantumColumn instanceof QuestionWrapper) {
                    Chapter chapterThatHasLoops = ((QuestionWrapper) quantumColumn).getParentChapterThatHasLoops();
                    quantumColIsInLoop = chapterThatHasLoops != null;
                }
            	if (rememberCards.containsKey(cardId)) {
                	boolean previousEntryWasInLoop = rememberCards.get(cardId).booleanValue();
                    if (previousEntryWasInLoop != quantumColIsInLoop) {
                    	// two columns with the same card id are in different scope layers
                    	return false;
                    }
            	} else {
            		rememberCards.put(cardId, quantumColIsInLoop);
            	}
            }

        	// Iterate through the text elements (chapters) with quantum columns
        	for (Chapter chapt : qningWrapper.getQuestioning().getChapters().getChapter()) {
        		ChapterWrapper tempChapterWrapper = new ChapterWrapper(qningWrapper, chapt);
            	int cardId = tempChapterWrapper.getQuantumCardId();
            	// Card not assigned
            	if (cardId == -1)
            		continue;
            	
            	boolean tempChapterIsInLoops = false;
            	// A chapter counts as looped when it has loops itself or lies inside a chapter
            	// with loops.
            	if ((tempChapterWrapper.getLoopCount() > 0) || (tempChapterWrapper.getParentChapterThatHasLoops() != null))
            		tempChapterIsInLoops = true;
            	
            	if (rememberCards.containsKey(cardId)) {
                	boolean previousEntryWasInLoop = rememberCards.get(cardId).booleanValue();
                    if (previousEntryWasInLoop != tempChapterIsInLoops) {
                    	// two elements with the same card id are in different scope layers
                    	return false;
                    }
            	} else {
            		rememberCards.put(cardId, tempChapterIsInLoops);
            	}
            }
        }
        return true;
    }
    /**
     * Prüft ob ein Anhang im FragenKatalog verwendet wird.
     *
     * @param questioning Questioning
     * @param attachmentName     String
     * @param idPositionMap     Hashtable
     * @return String Fehlermeldung
     */
    public static String isAttachmentUsed(Questioning questioning, String attachmentName,
                                   Hashtable idPositionMap) {
        if (null == questioning) {
            throw new IllegalArgumentException();
        }
        List questionList = questioning.getQuestion();
        if (null != questionList) {
            ListIterator i = questionList.listIterator();
            while (i.hasNext()) {
                // The attachment map is keyed by the question id as a string, as with the other id
                // maps; a missing entry yields a message with a null id.
                Question question = (Question) i.next();
                String extQuestId = (String) idPositionMap.get(String.
                        valueOf(question.getId()));

                if (null != question.getHelp() &&
                        null != question.getHelp().getHelpImage()) {
                    if (question.getHelp().getHelpImage().equals(attachmentName)) {
                        return bundleQuestCore.getString("pdf_used_by", extQuestId);
                    }
                }

                // Besides help attachments, drag-and-drop questions are checked answer by answer,
                // and the message names the answer id that uses the attachment.
                if (QuestionType.isTypeDragAndDrop(question.getType()) && question.getAnswers() != null && question.getAnswers().getAnswer() != null){
                    for(Answer answer : question.getAnswers().getAnswer()){
                        if(attachmentName.equals(answer.getAttachment())){
                            return bundleQuestCore.getString("attachment_used_by_dnd", extQuestId, String.valueOf(answer.getId().intValue()));
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns true as soon as one non-empty translated text holds a linked-answer or formula
     * reference to questId; a null or empty list has none.
     */
    private static boolean hasReferencesToQuestion(List<I18Ntext> i18nTexts, int questId){
        boolean referencesFound = false;
        if(i18nTexts != null && !i18nTexts.isEmpty()){
            for(I18Ntext i18nText : i18nTexts){
                String text = i18nText.getContent();
                if(!StringUtil.isNullOrEmptyString(text) && (hasLinkedAnswerReferences(text, questId) || hasFormulaReferences(text, questId))){
                    referencesFound = true;
                    break;
                }
            }
        }

        return referencesFound;
    }

}
