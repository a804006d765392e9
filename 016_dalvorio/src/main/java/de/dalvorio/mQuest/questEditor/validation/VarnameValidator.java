package de.dalvorio.mQuest.questEditor.validation;

import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validator for question varnames. Dynamic Chapters and loops define new contexts.
 *
 */
public class VarnameValidator {

    /**
     * Key = Chapter Id
     * Value = Varname, Questions in Dynamic Chapter
     */
    private Map<Integer, DynamicChapterChilds> dynamicChapterContext = null;

    /**
     * Key = Chapter Id
     * Value = Questions in Loop Chapter
     */
    private Map<Integer, Map<Integer, String>> loopChapterContext = null;

    /**
     * Key = loop chapter id. Value = varname suffixes of that chapter's loops.
     */
    private Map<Integer, Set<String>> loopChapterContextVarnameSuffix = null;
    
    /**
     * Key = Question Id
     * Vlaue = Varname
     */
    private Map<Integer, String> rootContext = null;
    
    public VarnameValidator () {
        super ();
        loopChapterContext = new HashMap ();
        dynamicChapterContext = new HashMap ();
        loopChapterContextVarnameSuffix =  new HashMap ();
        rootContext = new HashMap ();
    }
    
    /**
     * When loading a questioning, all dynamic / loop chapters have to be added to the chapter context.
     */
    public void addChapterToContext (Questioning questioning, Chapter chapter, boolean isDynamic, String varname) {
        ChapterWrapper chapterWrapper = new ChapterWrapper (new QuestioningWrapper(questioning), chapter);
        Chapter dynamicChapterParent = chapterWrapper.getParentChapterThatIsDynamic ();
        Chapter loopChapterParent = chapterWrapper.getParentChapterThatHasLoops ();
        boolean insideContext = false;
        // A dynamic ancestor takes precedence; the loop ancestor is only consulted when there is
        // none.
        if (dynamicChapterParent != null) {
            insideContext = dynamicChapterContext.containsKey (dynamicChapterParent.getId ());
        } else if (loopChapterParent != null) {
            insideContext = loopChapterContext.containsKey (loopChapterParent.getId ());
        }
        // A chapter nested in an already registered dynamic or loop chapter adds nothing. Its
        // questions were already collected through the ancestor's getAllChildElements.
        if (!insideContext) {
            Map<Integer, String> questionsOfChapter = new HashMap ();
            if (isDynamic) {
                // The chapter is only registered if its id is present in the questioning's element
                // table.
                if (new QuestioningWrapper(questioning).getElementHashtable ().get(new Integer (chapterWrapper.getId ())) != null) {
                    questionsOfChapter = addQuestionsToChapter (chapterWrapper);
                    dynamicChapterContext.put (new Integer (chapter.getId ()), new DynamicChapterChilds (varname, questionsOfChapter));
                }
            } else if (chapterWrapper.getLoopCount () > 0) {
                if (new QuestioningWrapper(questioning).getElementHashtable ().get(new Integer (chapterWrapper.getId ())) != null) {
                    questionsOfChapter = addQuestionsToChapter (chapterWrapper);
                    loopChapterContext.put (new Integer (chapter.getId ()), questionsOfChapter);
                    // Kept in step with loopChapterContext: both are put here and removed together
                    // in deleteChapterFromContext.
                    loopChapterContextVarnameSuffix.put (new Integer (chapter.getId ()), getLoopVarnameSuffixes (chapter));
                }
            } else {
                // add the main context questions
                for (Question question : chapterWrapper.getChildQuestions ()) {
                    if (QuestionType.matchType (question.getType ()) != 5) {
                        rootContext.put (new Integer (question.getId ()), question.getVarname ());
                    }
                }
                // recursive call to all the childs
                List<Chapter> childChapters = chapterWrapper.getChildChapters ();
                if (childChapters.size () > 0) {
                    for (Chapter childChapter : childChapters) {
                        // A null dynamic flag counts as not dynamic. The parameter is reassigned
                        // for each child.
                        if ((childChapter.getDynamicChapter () !=null) && childChapter.getDynamicChapter ().booleanValue ()) {
                            isDynamic = true;
                        } else {
                            isDynamic = false;
                        }
                        addChapterToContext (questioning, childChapter, isDynamic, childChapter.getVarname ());
                    }
                }
            }
        }
    }

    /**
     * Adds a new question to the chapter context.
     * First, any existing entry of the question is deleted.
     */
    public void addQuestionToContext (Questioning questioning, Question question, Chapter parentChapter) {

        // Questions whose matched type is 5 are never put into any context.
        if (QuestionType.matchType (question.getType ()) != 5) {

            ChapterWrapper chapterWrapper = new ChapterWrapper (new QuestioningWrapper(questioning), parentChapter);
            Chapter dynamicChapterParent = chapterWrapper.getParentChapterThatIsDynamic ();
            Chapter loopChapterParent = chapterWrapper.getParentChapterThatHasLoops ();

            // Removing first keeps a question that changed chapters from staying in its old
            // context map or in the root.
            deleteQuestionFromContext (question.getId ());

            if (dynamicChapterParent != null) {
                DynamicChapterChilds questions = dynamicChapterContext.get (new Integer (dynamicChapterParent.getId ()));
                if (questions != null) {
                    questions.getQuestions ().put (new Integer (question.getId ()), question.getVarname ()); // add the question
                } else {  // add the Chapter
                    // Registering the parent chapter gathers all its child questions, so this
                    // question is not put separately.
                    addChapterToContext (questioning, dynamicChapterParent, true, dynamicChapterParent.getVarname ());
                }
            } else if (loopChapterParent != null) {
                Map<Integer, String> contextChilds = loopChapterContext.get (new Integer (loopChapterParent.getId ()));
                if (contextChilds != null) {
                    contextChilds.put (new Integer (question.getId ()), question.getVarname ());
                } else { // add the Chapter
                    addChapterToContext (questioning, loopChapterParent, false, loopChapterParent.getVarname ());
                }
            } else { // add the question to the root context
                rootContext.put (new Integer (question.getId ()), question.getVarname ());
            }
        }
    }

    /**
     * Removes a question from the chapter context.
     */
    public void deleteQuestionFromContext (int questionId) {
        // A question is removed from the first dynamic and first loop chapter holding it, and
        // always from the root context.
        int dynKey = getDynamicContextChapterId (questionId);
        int loopKey = getLoopContextChapterId (questionId);
        if (dynKey > 0) {
            DynamicChapterChilds questions =  dynamicChapterContext.get (new Integer (dynKey));
            questions.getQuestions ().remove (new Integer (questionId));
        }
        if (loopKey > 0) {
            Map<Integer, String> questions = loopChapterContext.get (new Integer (loopKey));
            questions.remove (new Integer (questionId));
        }
        rootContext.remove (new Integer(questionId));
    }

    /**
     * Removes a chapter from the chpater context
     */
    public void deleteChapterFromContext (int chapterId) {
        // Questions of the removed chapter are not moved back into the root context.
        dynamicChapterContext.remove (new Integer (chapterId));
        loopChapterContext.remove (new Integer (chapterId));
        loopChapterContextVarnameSuffix.remove (new Integer (chapterId));
    }

    /**
     * Searches the loop context for a question id and returns the chapter id.
     */
    private int getLoopContextChapterId (int questionId) {
        Integer key;
        for (Iterator iterator = loopChapterContext.keySet().iterator(); iterator.hasNext();) {
            key = (Integer) iterator.next();
            if (loopChapterContext.get (key) != null &&
                loopChapterContext.get (key).containsKey (new Integer (questionId))) {
                return key.intValue ();
            }
        }
        // -1 means "in no loop chapter". Callers test for > 0.
        return -1;
    }

    /**
     * Searches the dynamic context for a question id and returns the chapter id.
     */
    private int getDynamicContextChapterId (int questionId) {
        Integer key;
        DynamicChapterChilds questions;
        for (Iterator keysIterator = dynamicChapterContext.keySet().iterator(); keysIterator.hasNext();) {
            key = (Integer) keysIterator.next();
            questions = dynamicChapterContext.get (key);
            for (Iterator questionsIterator = questions.getQuestions ().keySet ().iterator(); questionsIterator.hasNext();) {
                Object dynamicQuestion = questionsIterator.next ();
                if (((Integer) dynamicQuestion).intValue () == questionId) {
                    return key.intValue ();
                }
            }
        }
        // -1 means "in no dynamic chapter". Callers test for > 0.
        return -1;
    }

    /**
     * Adds all questions of a chapter to the chapter context.
     */
    private Map<Integer, String> addQuestionsToChapter (ChapterWrapper chapterWrapper) {
        Map<Integer, String> questionsOfChapter = new HashMap ();
        QuestionnaireElement qnnaireElement;
        for (Iterator iterator = chapterWrapper.getAllChildElements ().iterator (); iterator.hasNext();) {
            qnnaireElement = (QuestionnaireElement ) iterator.next ();
            // Only elements of type 1 are treated as questions.
            if (qnnaireElement.getType () == 1) {
                Question question = (Question) qnnaireElement.getUserObject ();
                if (QuestionType.matchType (question.getType ()) != 5) {
                    // Deleting before the put moves a question that was registered earlier out of
                    // the root or another chapter context. getInvalidQuestions registers questions
                    // one by one, so this can happen.
                    deleteQuestionFromContext (question.getId ());
                    questionsOfChapter.put (new Integer (question.getId ()), question.getVarname ());
                }
            }
        }
        return questionsOfChapter;
    }

    /**
     * Checks if a varname is unique within the questioning and the context.
     * If the element is a chapter, its childs are optional. THIS IS FOR DYNAMIC CHAPTERS ONLY!
     * Dynamic chapters new context is not checked!
     */
    public boolean isVarnameUnique (Questioning questioning, QuestionnaireElement qnaireElement, String varname) {
        // Short-circuit order: the add-data and result-ident name checks run before the context
        // lookup.
        return
            QuestioningCheck.isUnique2AddDataNames (varname) &&
            QuestioningCheck.isUnique2ResultIdentNames (varname) &&
            isVarnameUniqueInsideContext (questioning, qnaireElement, varname);

    }

    /**
     * Checks if a varname is unique in the given context.
     */
    private boolean isVarnameUniqueInsideContext (Questioning questioning, QuestionnaireElement qnaireElement, String varname) {
        Chapter chapter;
        int dynContextChapterId;
        int loopContextChapterId;
        Question question;
        Integer chapterKey;
        // Elements of type 2 carry a Chapter as user object. For them only the varnames of the
        // other registered dynamic chapters are compared, skipping the chapter's own entry by id.
        // Varnames of the chapter's child questions are not checked here.
        if (qnaireElement.getType () == 2) {
            chapter = (Chapter) qnaireElement.getUserObject ();
            DynamicChapterChilds questions;
            for (Iterator keysIterator = dynamicChapterContext.keySet().iterator(); keysIterator.hasNext();) {
                chapterKey = (Integer) keysIterator.next();
                questions = dynamicChapterContext.get (chapterKey);
                if (chapterKey.intValue () != chapter.getId ()) {
                    if (questions.getVarname ().equals (varname)) {
                        return false;
                    }
                }
            }
        } else {
            int qtype;
            question = (Question) qnaireElement.getUserObject ();
            qtype = QuestionType.matchType (question.getType ());
            if (qtype != 5) {
                dynContextChapterId = getDynamicContextChapterId (question.getId ());
                loopContextChapterId = getLoopContextChapterId (question.getId ());
                // The -1 "not found" result and a chapter id of 0 both land here. Outside a
                // dynamic chapter, the loop context (or the root context) must be free of the
                // varname, and so must the global varnames. Inside a dynamic chapter only that
                // chapter's own questions are compared and the global check is skipped.
                if (dynContextChapterId <= 0) { // question is not inside a dynamic chapter: check the loop or root context and the global varnames
                    if (loopContextChapterId > 0) {
                        if (!isVarnameUniqueInsideSpecificContext (varname, question.getId (), loopContextChapterId)) {
                            return false;
                        }
                        if (!isLoopVarnameSuffixAndQnVarnameUnique (varname, loopContextChapterId)) {
                            return false;
                        }
                    } else if (!isVarnameUniqueInsideSpecificContext (varname, question.getId (), 0)) {
                        return false;
                    }
                    return QuestioningCheck.isUnique2GlobalVarnames (questioning, -1, varname);
                    // question is inside a chapter with the dynamic flag: only the parent context has to be checked
                } else if (!isVarnameUniqueInsideSpecificContext (varname, question.getId (), dynContextChapterId)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks if a loop chapter's varname suffix and loop chapter questions varname is not inside the parent context.
     */
    public boolean isLoopVarnameSuffixAndQnVarnameUnique (String varname, int loopContextChapterId) {
        // Rule: two different loop chapters that share at least one loop varname suffix may not
        // contain questions with the same varname. Example: chapter 10 has suffixes {"_a","_b"}
        // and chapter 20 has {"_b"}. If chapter 20 holds "q1", then "q1" in chapter 10 gives
        // false. The varname is compared with the other chapters' questions, never with the own
        // chapter's.
        int chapterId;
        Set<String> contextVarnameSuffixes;
        Set<String> chapterVarnameSuffixes;
        // Requires loopContextChapterId to be registered via addChapterToContext, because the loop
        // below iterates this set.
        contextVarnameSuffixes = loopChapterContextVarnameSuffix.get (new Integer (loopContextChapterId));
        for (Iterator iterator = loopChapterContextVarnameSuffix.keySet ().iterator (); iterator.hasNext ();) {
            chapterId = ((Integer) iterator.next ()).intValue ();
            if (chapterId != loopContextChapterId) {
                chapterVarnameSuffixes = loopChapterContextVarnameSuffix.get (new Integer (chapterId));
                for (Iterator suffixesIterator = contextVarnameSuffixes.iterator ();suffixesIterator.hasNext ();) {
                    String contextVarnameSuffix = (String) suffixesIterator.next ();
                    if (chapterVarnameSuffixes.contains (contextVarnameSuffix)) {
                        Map<Integer, String> qnInsideLoopMap = loopChapterContext.get(new Integer (chapterId));
                        Collection<String> qnVarnames = qnInsideLoopMap.values ();
                        if (qnVarnames.contains (varname)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns a set with all the varname suffixes of a chapter's loops.
     */
    public Set<String> getLoopVarnameSuffixes (Chapter chapter) {
        Set<String> loopIdVarnameSuffixSet = new HashSet ();
        Loop loop;
        List<Loop> chapterLoops;
        if (chapter.getLoops () != null) {
            chapterLoops = chapter.getLoops ().getLoop ();
            for (Iterator iterator = chapterLoops.iterator ();iterator.hasNext ();) {
                loop = (Loop) iterator.next ();
                // Duplicate suffixes across loops collapse into one set entry.
                loopIdVarnameSuffixSet.add (loop.getVarnamesuffix ());
            }
        }
        return loopIdVarnameSuffixSet;
    }

    /**
     * Checks if a loop chapter varname suffix and loop chapter questions varname is not inside the parent context.
     * Returns the problematic suffix.
     * We need parameters instead of a questioning chapter context, to be able to checked for copied questions / chapters.
     * @param loopVarnameSuffixesOfChapter Key = Chapter id, Value = loop suffixes
     * @param questionVarnamesOfChapters Key = Chapter id, Value = loop varnames
     * @return null if varname is valid
     */
    public String getLoopSuffixIfLoopVarnameSuffixAndQnVarnameIsNotUnique (String varname, int loopContextChapterId,
        Map<Integer, Set<String>> loopVarnameSuffixesOfChapter, Map<Integer, Set<String>> questionVarnamesOfChapters) {
        // Same rule as isLoopVarnameSuffixAndQnVarnameUnique, applied to caller-supplied maps
        // instead of the stored context. questionVarnamesOfChapters needs an entry for every
        // chapter that shares a suffix. When several suffixes clash, hash iteration order decides
        // which one is returned.
        int chapterId;
        Set<String> contextVarnameSuffixes;
        Set<String> chapterVarnameSuffixes;
        contextVarnameSuffixes = loopVarnameSuffixesOfChapter.get (new Integer (loopContextChapterId));
        for (Iterator iterator = loopVarnameSuffixesOfChapter.keySet ().iterator (); iterator.hasNext ();) {
            chapterId = ((Integer) iterator.next ()).intValue ();
            if (chapterId != loopContextChapterId) {
                chapterVarnameSuffixes = loopVarnameSuffixesOfChapter.get (new Integer (chapterId));
                for (Iterator suffixesIterator = contextVarnameSuffixes.iterator ();suffixesIterator.hasNext ();) {
                    String contextVarnameSuffix = (String) suffixesIterator.next ();
                    if (chapterVarnameSuffixes.contains (contextVarnameSuffix)) {
                        Set<String> qnInsideLoopMap = questionVarnamesOfChapters.get (new Integer (chapterId));
                        if (qnInsideLoopMap.contains (varname))
                            return contextVarnameSuffix;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks if a varname is unique inside the given chapter context.
     */
    public boolean isVarnameUniqueInsideSpecificContext (String varname, int questId, int chapterId) {
        DynamicChapterChilds dynChapterChilds;
        Map<Integer, String> loopChapterChilds;
        // If a chapter id is in both maps, the dynamic entry wins. An empty or unregistered
        // chapter falls through to the root context, so chapterId 0 reaches the root branch unless
        // a chapter with id 0 is registered.
        dynChapterChilds = dynamicChapterContext.get (new Integer (chapterId));
        loopChapterChilds = loopChapterContext.get (new Integer (chapterId));
        if (dynChapterChilds != null && !dynChapterChilds.getQuestions ().isEmpty ()) { /* Dynamic Chapter */
            for (Iterator iterator = dynChapterChilds.getQuestions ().keySet ().iterator();iterator.hasNext ();) {
                Object dynamicQuestion = iterator.next ();
                // The question's own id is skipped, so keeping a question's current varname is not
                // reported as a duplicate.
                if (((Integer) dynamicQuestion).intValue () != questId) {
                    if (dynChapterChilds.getQuestions ().get (dynamicQuestion).equals (varname)) {
                        return false;
                    }
                }
            }
        } else if (loopChapterChilds != null && !loopChapterChilds.isEmpty ()) { /* Loop Chapter */
            int questionId;
            for (Iterator iterator = loopChapterChilds.keySet().iterator();iterator.hasNext ();) {
                questionId =  ((Integer) iterator.next ()).intValue ();
                if (questionId != questId) {
                    if (loopChapterChilds.get (new Integer (questionId)).equals (varname)) {
                        return false;
                    }
                }
            }
        } else { /* Root */
            int elementId;
            for (Iterator iterator = rootContext.keySet().iterator();iterator.hasNext ();) {
                elementId =  ((Integer) iterator.next ()).intValue ();
                if (questId != elementId) {
                    if (rootContext.get (new Integer (elementId)).equals (varname)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks if a varname is unique inside a new Context.
     * Returns false, if it is not unique inside the effective new context.
     * Returns true if the new context is equal to the parent context.
     * @param parentChapter the effective parent chapter
     */
    public boolean isVarnameUniqueInsideNewContext (QuestioningWrapper qningWrapper, Chapter newChapter, Chapter parentChapter, String varname, int questId) {

        ChapterWrapper newChWrapper = new ChapterWrapper (qningWrapper, newChapter);
        ChapterWrapper parentChWrapper = new ChapterWrapper (qningWrapper, parentChapter);

        Chapter dynChapterParentOfNew = newChWrapper.getParentChapterThatIsDynamic ();
        Chapter loopChapterParentOfNew = newChWrapper.getParentChapterThatHasLoops ();
        Chapter dynChapterParentOfParent = parentChWrapper.getParentChapterThatIsDynamic ();
        Chapter loopChapterParentOfParent = parentChWrapper.getParentChapterThatHasLoops ();

        if (dynChapterParentOfNew != null) {
            // This compares object identity, so both wrappers must yield the same Chapter instance
            // for the question to count as staying in its context.
            if (dynChapterParentOfNew == dynChapterParentOfParent) { /* remain inside the context */
                return true;
            } else { /* new context */
                // When the target dynamic chapter is not registered yet, nothing is compared and
                // the final return gives true.
                if (dynamicChapterContext.containsKey (new Integer (dynChapterParentOfNew.getId ()))) { /* new context is NO NEW CONTEXT: CHECK UNIQUE */
                    DynamicChapterChilds questions = dynamicChapterContext.get (new Integer (dynChapterParentOfNew.getId ()));
                    for (Iterator iterator = questions.getQuestions ().keySet ().iterator();iterator.hasNext ();) {
                        Object dynamicQuestion = iterator.next ();
                        if (questId != ((Integer) dynamicQuestion).intValue ()) {
                            if (questions.getQuestions ().get (dynamicQuestion).equals (varname)) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
            }
        } else if (loopChapterParentOfNew != null) {
            if (loopChapterParentOfNew == loopChapterParentOfParent) { /* remain inside the context */
                return true;
            } else { /* new context */
                if (loopChapterContext.containsKey (new Integer (loopChapterParentOfNew.getId ()))) { /* new context is NO NEW CONTEXT: CHECK UNIQUE */
                    Map<Integer, String> questions = loopChapterContext.get (new Integer (loopChapterParentOfNew.getId ()));
                    for (Iterator iterator = questions.keySet().iterator();iterator.hasNext ();) {
                        int questionId =  ((Integer) iterator.next ()).intValue ();
                        if (questionId != questId) {
                            if (questions.get (new Integer (questionId)).equals (varname)) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
            }
        } else if (dynChapterParentOfParent != null || loopChapterParentOfParent != null) { /* CHECK ROOT CONTEXT */
            Integer elementId;
            for (Iterator iterator = rootContext.keySet().iterator();iterator.hasNext ();) {
                elementId = (Integer) iterator.next ();
                if (rootContext.get (elementId).equals (varname)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns a List with Integer objects, wrapping questions id's with invalid Varnames.
     * Chapter Context is filled while iterating over Questioning.
     * @return List
     */
    public List getInvalidQuestions (Questioning questioning) {
        // The list holds question ids as Integer. A question appears once per failed check, and
        // the checks are exclusive per question.
        List idList = new ArrayList ();
        if (questioning != null && questioning.getQuestion () != null) {
            List qList = questioning.getQuestion ();
            QuestioningWrapper qningWrapper = new QuestioningWrapper (questioning);
            for (int i=0; i < qList.size ();i++) {   // add the questions to the chapter context and check them
                QuestionWrapper qWrapper = new QuestionWrapper (qningWrapper, (Question) qList.get (i));
                if (qWrapper.getQuestionType () != 5) {
                    // The question is registered before it is checked, so each check sees all
                    // questions registered so far. The check excludes the question's own id.
                    addQuestionToContext (questioning, qWrapper.getQuestion (), qWrapper.getChapter ());
                    String varname = qWrapper.getVarname ();
                    Pattern p =
                        Pattern.compile (ExpressionHelper.getRegExp4VarDef ("([a-zA-Z0-9]+)"));
                    Matcher m = p.matcher (varname);
                    // find() accepts a match anywhere in the varname unless the expression
                    // returned by getRegExp4VarDef is anchored.
                    if (!m.find ()) {
                        idList.add (new Integer (qWrapper.getId ()));
                    } else if (!isVarnameUnique (questioning, new QuestionnaireElement(qWrapper.getQuestion ()), varname)) {
                        idList.add (new Integer (qWrapper.getId ()));
                    } else {
                        int qtype = qWrapper.getQuestionType ();
                        // these question types need a numeric missing value
                        if (qtype == 4 ||
                            qtype == 1 || 
                            qtype == 2 ||
                            qtype == 7) {
                            String mvValue = qWrapper.getMissingValue (); 
                            if (mvValue != null && mvValue.trim ().length () > 0)
                                try {
                                new Double (mvValue.trim ());
                            } catch (Exception ex) {
                                idList.add (new Integer (qWrapper.getId ()));
                            }
                        }
                    }
                }
            }
        }
        return idList;
    }

    /**
     * Returns a List with Integer objects, wrapping dynamic chapter id's with invalid Varnames.
     * Chapter Context is filled while iterating over Questioning.
     * @return List
     */
    public List getInvalidDynChapterVarnames (Questioning questioning) {
        List idList = new ArrayList ();
        if (questioning != null && questioning.getChapters ().getChapter () != null) {
            List chapterList = questioning.getChapters ().getChapter ();
            QuestioningWrapper qningWrapper = new QuestioningWrapper (questioning);
            // Nested chapters can also be reached through the recursion in addChapterToContext.
            // Registering them again overwrites the same keys.
            for (int i=0; i < chapterList.size ();i++) {   // check the dyn chapters and add them to the context
                ChapterWrapper chapterWrapper = new ChapterWrapper (qningWrapper, (Chapter) chapterList.get (i));
                // Registration precedes the check so the chapter's own entry exists; the
                // uniqueness check skips it by id.
                addChapterToContext (questioning, chapterWrapper.getChapter (), chapterWrapper.isDynamicChapter (), chapterWrapper.getVarname ());
                if (chapterWrapper.isDynamicChapter ()) {
                    String varname = chapterWrapper.getVarname ();
                    Pattern p =
                        Pattern.compile (ExpressionHelper.getRegExp4VarDef ("([a-zA-Z0-9]+)"));
                    Matcher m = p.matcher (varname);
                    if (!m.find ()) {
                        idList.add (new Integer (chapterWrapper.getId ()));
                    } else if (!isVarnameUnique (questioning, new QuestionnaireElement(chapterWrapper.getChapter ()), varname)) {
                        idList.add (new Integer (chapterWrapper.getId ()));
                    }
                }
            }
        }
        return idList;
    }

    /**
     * Container class to hold the varname and all the question varnames / id's of a dynamic chapter.
     */
    public class DynamicChapterChilds {
        private String varname;
        private Map <Integer, String> questions; // questions within the chapter

        public DynamicChapterChilds (String varname, Map<Integer, String> questions) {
            super ();
            this.varname = varname;
            this.questions = questions;
        }

        public String getVarname () {
            return varname;
        }

        public Map<Integer, String> getQuestions () {
            return questions;
        }
    }
}
