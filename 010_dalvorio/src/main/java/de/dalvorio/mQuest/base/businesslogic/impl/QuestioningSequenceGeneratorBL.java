/*
 * Builds the question order for one survey run by reshaping a copy of the questionnaire tree.
 * generateSurveyTree deep-copies the tree and, if configured, first prunes chapters whose filter
 * condition fails, chapters left empty and container chapters whose content root is empty. It then
 * reorders each chapter's children, either by a rotation schedule or by the chapter's permutation
 * mode followed by m-out-of-n selection, and expands dynamic chapters once per task preset.
 * Finally, every element path is filtered into a new questioning tree. Rotation indices chosen
 * here are written to the property DAO under a result- and chapter-specific key, and
 * deleteRotationMarker later removes them.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBChapterPreset;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationItem;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.mese.types.RotationScheduleTypes;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Stateless apart from the injected dependencies, so each call builds its trees from scratch. A
 * fresh Random is created for every generateSurveyTree or sub-tree call.
 */
public class QuestioningSequenceGeneratorBL {

    private final static IMQuestLoggingAdaptor logger =
            AbstractLoggingAdaptorFactory.get(QuestioningSequenceGeneratorBL.class);

    /**
     * Every business-logic and DAO service used below, including tree, sequence, permutation,
     * condition and property access, is reached through this object.
     */
    private final DependencyInjection di;

    public QuestioningSequenceGeneratorBL(final DependencyInjection dependencyInjection) {
        this.di = dependencyInjection;
    }

    /**
     *
     * @param task
     *            full task - not just information added. Can be <code>null</code>.
     * @param bQuestionnaire
     *            questionnaire being administered.
     * @param result
     *            result being administered.
     * @param cacheTable
     *            table filled with elements to validate. Can be <code>null</code>.
     * @return sorted filtered questioning tree but without generating questions.
     */
    public SortedHashtable generateSurveyTree(final IBTask task, final IBQuestionnaire bQuestionnaire,
            final IBResult result, final Hashtable cacheTable) {
        // 1. copy from questionnaire
        SortedHashtable filteredQningTree = bQuestionnaire.getQuestionnaireTree();

        // work on a deep copy
        filteredQningTree = di.bl().treeBL().deepCopy(filteredQningTree);

        // Trimming runs before rotation and permutation, so those steps and the m-out-of-n count
        // only see chapters that survived the filter conditions. Empty nodes are removed before
        // container chapters, so a content root emptied by the first pass causes its container to
        // be removed in the second.
        if (new AppConfig(di).trimEmptyChapters()) {
            // 2. trim the tree by removing empty nodes.
            trimEmptyNodes(bQuestionnaire, result, filteredQningTree);

            // 3. trim the tree by removing empty ace containers.
            trimAceContainer(bQuestionnaire, filteredQningTree);
        }

        // 4. modify subtrees according to rotation schedule
        prepareQnnaireChapterTree4Qning(filteredQningTree, task, bQuestionnaire, result, new Random());

        // 5. prepare dynamic chapters
        prepareDynamicChapter(filteredQningTree, bQuestionnaire, task, result);

        // 6. filter according to conditions and cache
        return filterAndCacheQningSeqTree(filteredQningTree, bQuestionnaire, result, cacheTable);
    }

    /**
     * Builds the tree for a single chapter, used once per preset when expanding a dynamic chapter.
     * Unlike generateSurveyTree, it does not trim or expand nested dynamic chapters and passes no
     * cache table. The tree from getSubTree is reordered in place before filtering.
     */
    public SortedHashtable generateQningSequenceSubTree(final IBTask task, final IBQuestionnaire bQuestionnaire,
            final IBResult bResult, final int chapterId) {
        // 1. copy from questionnaire
        SortedHashtable qningSequenceSubTree = di.bl().treeBL().getSubTree(chapterId, TreeType.QUESTIONNAIRE,
                bQuestionnaire.getQuestionnaireTree(), bQuestionnaire.getChapters());

        // 2. modify subtrees according to rotation schedule
        Random random = new Random();
        // A new Random per sub-tree means each dynamic-chapter iteration gets its own random order
        // for randomized and type-2 rotation chapters.
        prepareQnnaireChapterTree4Qning(qningSequenceSubTree, task, bQuestionnaire, bResult, random);

        // 3. filter according to conditions and cache
        qningSequenceSubTree = filterAndCacheQningSeqTree(qningSequenceSubTree, bQuestionnaire, bResult, null);

        // The guard avoids building the string form of the whole sub-tree when debug logging is
        // off.
        if (logger.isDebugEnabled()) {
            logger.debug("Generated Questioning-Sub-Tree (for dynamic chatper (" + chapterId + "): "
                    + qningSequenceSubTree);
        }
        return qningSequenceSubTree;
    }

    /**
     * Walks the tree recursively and replaces the children of every dynamic chapter with generated
     * iterations. Keys that are not chapters, such as questions, are skipped. Because it calls
     * generateQningSequenceSubTree, which clears the questioning tree cache through
     * filterAndCacheQningSeqTree, it has to run before the final filter pass in
     * generateSurveyTree.
     */
    private void prepareDynamicChapter(final SortedHashtable questioningTree, final IBQuestionnaire bQuestionnaire,
            final IBTask task, final IBResult result) {
        for (int i = 0; i < questioningTree.size(); i++) {
            // Keys are read by index, so the replacement at the same index below does not disturb
            // the iteration.
            Integer surveyElementId = (Integer) questioningTree.getKeyAt(i);
            IBChapter chapter = bQuestionnaire.getChapter(surveyElementId);
            if (chapter != null) {
                // The task is dereferenced for its presets here, so it has to be non-null whenever
                // the tree contains a dynamic chapter.
                if (chapter.isDynamicChapter()) {

                    // Starts empty, so a dynamic chapter with no presets for its varname ends up
                    // with no children at all.
                    SortedHashtable emptyChildNodes = new SortedHashtable();
                    // The presets map is keyed by the chapter's varname. Its value is cast to a
                    // list of presets.
                    List<IBChapterPreset> chapterPresets = (List) task.getChapterPresets().get(chapter.getVarname());
                    if ((chapterPresets != null) && (!chapterPresets.isEmpty())) {
                        for (IBChapterPreset chapterPreset : chapterPresets) {

                            // Each preset gets a freshly generated sub-tree, so rotation,
                            // randomization and filtering are applied separately per iteration
                            // before createIterationForPreset adds it under the preset's index.
                            SortedHashtable iterationQuestioningTree = generateQningSequenceSubTree(task, bQuestionnaire,
                                    result, chapter.getChapterId());
                            di.bl().dynamicChapterBL()
                                    .createIterationForPreset(chapter, result, iterationQuestioningTree,
                                            emptyChildNodes, chapterPreset.getIndex());
                        }
                    }
                    // Overwrites the dynamic chapter's original children at the same position,
                    // keeping its place among its siblings.
                    questioningTree.putElementAt(i, surveyElementId, emptyChildNodes);

                } else {
                    // For a non-dynamic chapter, the value is its child tree, and nested dynamic
                    // chapters inside it are handled recursively.
                    SortedHashtable chapterTree = (SortedHashtable) questioningTree.getElementAt(i);
                    prepareDynamicChapter(chapterTree, bQuestionnaire, task, result);
                }
            }
        }
    }

    /**
     * Picks one rotation item of the chapter's schedule and returns a new child tree in that
     * item's order. It persists the chosen index for the result so deleteRotationMarker can clear
     * it later. Children whose ids do not appear in the item's sequence are not copied, so the
     * rotated chapter can have fewer children than the input.
     */
    private SortedHashtable prepareChapterByRotationSchedule(final IBChapter chapter, final IBResult bResult,
            final SortedHashtable qnnaireTree, final String taskId, final String questionnaireId, final Random random) {

        final IMQuestPropertiesDAO propertyDAO = di.dao().propertyDao();

        int rotationScheduleItemIdx = -1;
        // This count of rotation items is the modulus for schedule types 3 and 2.
        int rotationItemsCount = chapter.getRotationsSchedule().getRotationItems().length;
        // Type 3 uses the local counter for task and questionnaire modulo the item count. For
        // example, counter 7 with 3 items selects item 1.
        if (chapter.getRotationsSchedule().getType() == 3) {
            rotationScheduleItemIdx = getRotationOffset(taskId, questionnaireId, rotationItemsCount);
        } else {
            // ... get rotation index from properties
            Integer rotIdx = propertyDAO.getInt("Rotation" + chapter.getChapterId(), false, false);

            // Type 1 takes the stored per-chapter value as is, defaulting to 0. Type 4 and type 5
            // read a shared property and wrap it into range. Type 2 draws randomly: Java's
            // remainder can be negative, so Math.abs maps, for example, nextInt -7 with 3 items to
            // abs(-1) = 1, always within 0 to count-1.
            if (chapter.getRotationsSchedule().getType() == 1) {
                if (rotIdx != null) {
                    rotationScheduleItemIdx = rotIdx;
                } else {
                    rotationScheduleItemIdx = 0;
                }

            } else if (chapter.getRotationsSchedule().getType() == 4) {
                // ... get rotation index
                rotIdx = propertyDAO.getInt("Plugin_Rotation", true, true);
                if (rotIdx != null) {
                    rotationScheduleItemIdx = rotIdx;
                    // Indices below the item count are used directly. Larger ones wrap, for
                    // example stored value 7 with 3 items gives 7 % 3 = 1.
                    if (chapter.getRotationsSchedule().getRotationItems().length > rotIdx) {
                        rotationScheduleItemIdx = rotIdx;
                    } else {
                        rotationScheduleItemIdx = rotIdx
                                % chapter.getRotationsSchedule().getRotationItems().length;
                    }
                } else {
                    rotationScheduleItemIdx = 0;
                }

            } else if (chapter.getRotationsSchedule().getType() == 2) {
                // ... get rotation index randomly
                rotationScheduleItemIdx = Math.abs(random.nextInt() % rotationItemsCount);

            } else if (chapter.getRotationsSchedule().getType() == 5) {
                // ... get rotation index
                rotIdx = propertyDAO.getInt("Global_Rotation", false, false);
                // When this property is absent, the index stays at -1 and is corrected to 0 below.
                if (rotIdx != null) {
                    if (chapter.getRotationsSchedule().getRotationItems().length > rotIdx) {
                        rotationScheduleItemIdx = rotIdx;
                    } else {
                        rotationScheduleItemIdx = rotIdx
                                % chapter.getRotationsSchedule().getRotationItems().length;
                    }
                }
            }
        }

        // Catches any path that left the initial -1, such as a missing type-5 property or a
        // schedule type not handled above, and falls back to the first rotation item.
        if (rotationScheduleItemIdx < 0) {
            rotationScheduleItemIdx = 0;
        }

        // remember the chosen rotation index for this result
        propertyDAO.setInt(RotationScheduleTypes.rotationIndexPropertyKey(bResult.getPersistId(),
                chapter.getChapterId()), rotationScheduleItemIdx, true);

        // The chosen item's sequence lists child ids in the order they are to be asked.
        BRotationItem rotationItem = chapter.getRotationsSchedule().getRotationItems()[rotationScheduleItemIdx];

        // prepare tree
        SortedHashtable rotatedTree = new SortedHashtable();
        // Example: sequence {12, -1, 10} over children 10, 11, 12 yields a tree of 12 then 10; the
        // -1 entry and the unlisted id 11 are dropped.
        for (int i = 0; i < rotationItem.getSequence().length; i++) {
            if (rotationItem.getSequence()[i] > -1) {
                Integer id = new Integer(rotationItem.getSequence()[i]);
                Object subTree = qnnaireTree.get(id);
                // Ids listed in the sequence but no longer in the tree, for example chapters
                // removed by trimming, are skipped instead of inserted as null.
                if (subTree != null) {
                    rotatedTree.put(id, subTree);
                }
            }
        }

        return rotatedTree;
    }

    /**
     * filter questioning sequence tree and cache all valid sequence lists.
     *
     * @param bQuestionnaire
     *            questionnaire being administered.
     * @param bResult
     *            result being administered.
     * @param cacheTable
     *            table filled with elements to validate. Can be <code>null</code>.
     */
    public SortedHashtable filterAndCacheQningSeqTree(final SortedHashtable fullPreparedQningTree,
            final IBQuestionnaire bQuestionnaire, final IBResult bResult, final Hashtable cacheTable) {
        // Enumerates every element path of the prepared tree in sequence order and keeps the
        // filtered form of each path that survives the conditions. Surviving paths are rebuilt
        // into a new tree, and the input tree is only read. When a cache table is given, each kept
        // path is also stored under the id that sequenceBL reports as current for it.
        SortedHashtable filteredQningTree;

        // clear caches
        di.bl().treeBL().clearTreeCache(TreeType.QUESTIONING);

        // prepare tree
        SequenceBL sequenceBL = di.bl().sequenceBL();

        filteredQningTree = new SortedHashtable();
        // A null path asks getNextElementIdPath for the first element. Each later call continues
        // from the previous path.
        int[] path = null;
        do {
            path = sequenceBL.getNextElementIdPath(path, fullPreparedQningTree, bQuestionnaire.getChapters());

            // The end of the tree is signalled by a null path, and this break is the loop's actual
            // exit.
            if (path == null) {
                break;
            }

            int[] filteredPath = sequenceBL.getFilteredPath4Path(fullPreparedQningTree, bQuestionnaire, bResult, path);
            // A null or empty filtered path means the element is excluded by its conditions, so it
            // is neither cached nor added.
            if ((filteredPath != null) && (filteredPath.length > 0)) {

                // cache
                if (cacheTable != null) {
                    // The cached value is the array DataStructUtil.add2Array builds from a
                    // one-element array holding 0 and the filtered path.
                    cacheTable.put(new Integer(sequenceBL.getCurrentIdByPath(filteredPath)),
                            DataStructUtil.add2Array(new int[] { 0 }, filteredPath));
                }

                // add to questioning sequence tree
                sequenceBL.addPathToSeqTree(bQuestionnaire, TreeType.QUESTIONING, filteredQningTree, filteredPath,
                        bResult);
            }
        } while (path != null);

        return filteredQningTree;
    }

    /**
     * Permutes the chapters of the given tree recursively.
     *
     * @param chapterTree
     *            Chapter Tree to permute
     * @param bQuestionnaire
     *            Questionnaire-Bean
     */
    private void prepareQnnaireChapterTree4Qning(final SortedHashtable chapterTree, final IBTask task,
            final IBQuestionnaire bQuestionnaire, final IBResult bResult, final Random random) {
        // Recursively reorders the children of every chapter in the tree. A chapter with a
        // rotation schedule and items is ordered only by that schedule, with no m-out-of-n step.
        // Otherwise permuteChapter and then prepareMoutOfN apply. The recursion descends into the
        // reordered tree, so sub-chapters dropped by rotation or m-out-of-n are never processed.
        for (int i = 0; i < chapterTree.size(); i++) {
            Integer id = (Integer) chapterTree.getKeyAt(i);

            IBChapter chapter = bQuestionnaire.getChapter(id);
            // Non-chapter keys are questions and have nothing to reorder.
            if (chapter != null) {

                SortedHashtable subChapter = (SortedHashtable) chapterTree.get(id);

                SortedHashtable permutedChapter = null;
                if ((chapter.getRotationsSchedule() != null)
                        && (chapter.getRotationsSchedule().getRotationItems() != null)) {
                    // With no task, a null task id is passed on to the local counter lookup.
                    String taskId = task == null ? null : task.getId();
                    permutedChapter = prepareChapterByRotationSchedule(chapter, bResult, subChapter, taskId,
                            bQuestionnaire.getQuestionnaireId(), random);

                    // ... do not modify order of children ...
                } else {
                    // ... rotate, randomize or leave children as they are ...
                    String taskId = task == null ? null : task.getId();
                    // Chapter permutation and m-out-of-n share the caller's Random, so one seed
                    // drives every random decision in the walk.
                    permutedChapter = permuteChapter(chapter, subChapter, taskId, bQuestionnaire, random);

                    // ... m-out-of-n logic for chapter with one or more child nodes ...
                    prepareMoutOfN(chapter, permutedChapter, bQuestionnaire, random);
                }
                // ... assign permuted children to tree ...
                chapterTree.putElementAt(i, id, permutedChapter);

                // ... go ahead deep down ...
                prepareQnnaireChapterTree4Qning(permutedChapter, task, bQuestionnaire, bResult, random);
            }
        }
    }

    /*
     * regular process to order subtree depending on container-size, localcounter, rotationscheme, randomization
     */
    private SortedHashtable permuteChapter(final IBChapter chapter, final SortedHashtable chapterTree,
            final String taskId, final IBQuestionnaire questionnaire, final Random random) {
        // Returns a new table with the chapter's children reordered. Permutation mode 3 rotates by
        // the local counter, mode 2 shuffles and any other value keeps the original order. Matrix
        // chapters delegate the ordering to permutationBL. Every child is kept, and only their
        // order changes.
        SortedHashtable preparedChapterTree = new SortedHashtable();

        int chapterSize = chapterTree.size();

        // Both arrays are filled in parallel so that index i of the keys matches index i of the
        // elements when the result is assembled.
        Object[] orderedSubKeys = new Object[chapterSize];
        Object[] orderedSubElements = new Object[chapterSize];

        boolean isMatrixChapter = isMatrixChapter(chapter);
        if (chapter.getChapterpermutation() == 3) {
            // matrix chapter logic
            if (isMatrixChapter) {
                int localCounterValue = getLocalCounterValue(taskId, questionnaire.getQuestionnaireId());
                // The returned key array replaces the preallocated one. The following loop runs
                // over chapterSize entries, so it has to hold at least that many keys.
                orderedSubKeys = di.bl().permutationBL()
                        .rotateMatrix(chapterTree, localCounterValue, chapter, questionnaire);

                for (int i = 0; i < orderedSubElements.length; i++) {
                    orderedSubElements[i] = chapterTree.get(orderedSubKeys[i]);
                }
            } else {
                // The non-matrix rotation fills both arrays in place through the delegate.
                orderChapterNodesByRotation(chapterTree, taskId, questionnaire.getQuestionnaireId(), orderedSubKeys,
                        orderedSubElements);
            }

        } else if (chapter.getChapterpermutation() == 2) {
            if (isMatrixChapter) {
                orderedSubKeys = di.bl().permutationBL().randomizeMatrix(chapterTree, random, chapter, questionnaire);
            } else {
                for (int i = 0; i < orderedSubKeys.length; i++) {
                    orderedSubKeys[i] = chapterTree.getKeyAt(i);
                }
                // Only the keys are shuffled, and the elements are then looked up by key so the
                // pairs stay matched.
                DataStructUtil.randomizeOrderOfObjects(orderedSubKeys, random);
            }
            for (int i = 0; i < orderedSubElements.length; i++) {
                orderedSubElements[i] = chapterTree.get(orderedSubKeys[i]);
            }
        } else {
            for (int i = 0; i < chapterSize; i++) {
                orderedSubElements[i] = chapterTree.getElementAt(i);
                orderedSubKeys[i] = chapterTree.getKeyAt(i);
            }
        }

        for (int i = 0; i < chapterSize; i++) {
            preparedChapterTree.put(orderedSubKeys[i], orderedSubElements[i]);
        }

        return preparedChapterTree;
    }

    /**
     * A chapter counts as a matrix if any of the four composite-matrix element properties is set.
     * All default to false when missing.
     */
    private boolean isMatrixChapter(final IBChapter chapter) {
        ElementPropertiesReader elementPropertiesReader = new ElementPropertiesReader(chapter.getElementProperties());
        boolean isMatrixChapter = elementPropertiesReader.getElementProperty(
                "questioning_chapter_composite_matrix", false);
        boolean isMatrixChapterWithAudioQuestions = elementPropertiesReader.getElementProperty(
                "questioning_chapter_composite_matrix_with_audio", false);
        boolean isMatrixChapterWithPolarity = elementPropertiesReader.getElementProperty(
                "questioning_chapter_composite_matrix_with_polarity", false);
        boolean isMatrixChapterOptionCompare = elementPropertiesReader.getElementProperty(
                "questioning_chapter_composite_matrix_option_compare", false);
        return isMatrixChapter || isMatrixChapterWithAudioQuestions || isMatrixChapterOptionCompare
                || isMatrixChapterWithPolarity;
    }

    /**
     * Shifts the child order by an offset derived from the local counter, with permutationBL
     * writing the result into the caller's two arrays.
     */
    private void orderChapterNodesByRotation(final SortedHashtable chapterTree, final String taskId,
            final String qnnaireName, final Object[] orderedSubKeys, final Object[] orderedSubElements) {

        int rotationOffset = getRotationOffset(taskId, qnnaireName, chapterTree.size());

        di.bl().permutationBL()
                .orderChapterNodesByRotation(rotationOffset, chapterTree, orderedSubKeys, orderedSubElements);
    }

    /**
     * Example: local count 7 for a chapter with 3 children gives offset 1. The same count applied
     * to different chapter sizes gives different offsets.
     */
    private int getRotationOffset(final String taskId, final String qnnaireName, final int chapverSize) {
        int localCountValue = getLocalCounterValue(taskId, qnnaireName);

        int rotationOffset = localCountValue % chapverSize;

        return rotationOffset;
    }

    /**
     * A new LocalCounter is created for every lookup. The count comes from the task and
     * questionnaire ids.
     */
    private int getLocalCounterValue(final String taskId, final String qnnairneId) {
        final LocalCounter localCounter = new LocalCounter(di);
        return localCounter.getLocalCount(taskId, qnnairneId);
    }

    /**
     * Keeps only m of the n child nodes, preferring the required ones.
     *
     * @param chapter
     *            IBChapter
     * @param chapterTree
     *            SortedHashtable
     * @param bQuestionnaire
     *            IBQuestionnaire
     */
    private void prepareMoutOfN(final IBChapter chapter, final SortedHashtable chapterTree,
            final IBQuestionnaire bQuestionnaire, final Random random) {
        // m is the chapter's count, where -1 means no limit. Nothing happens when m is -1 or at
        // least the number of children n.
        int n = chapterTree.size();
        int m = chapter.getCount();
        if ((m != -1) && (m < n)) {

            Vector requiredIds = new Vector();
            for (int i = 0; i < n; i++) {
                final Integer id = (Integer) chapterTree.getKeyAt(i);

                // determine if id is chapter
                final IBChapter subChapter = bQuestionnaire.getChapter(id);
                // Child chapters carry the required flag themselves. Any other id is looked up as
                // a question through the questionnaire DAO.
                if (subChapter != null) {
                    if (subChapter.isRequiredMOutOfN()) {
                        requiredIds.addElement(id);
                    }
                } else {
                    IBQuestion bQuestion = di.dao().questionnaireDao().getQuestion(id.intValue(), bQuestionnaire);
                    if (bQuestion.isRequiredMOutOfN()) {
                        requiredIds.addElement(id);
                    }
                }
            }

            // requiredIds is extended inside doMoutOfN to the final set of ids to keep.
            doMoutOfN(chapterTree, random, n, m, requiredIds);
        }
    }

    /**
     * Keeps every required child and tops up with randomly chosen other children until m are kept,
     * removing the rest from the tree in place. Example: n=5, m=3 and one required child keeps it
     * plus two random others, removing two. If more than m children are required, none are added
     * and all required ones stay, so more than m can remain.
     */
    private void doMoutOfN(final SortedHashtable chapterTree, final Random random, final int n, final int m,
            final Vector requiredIds) {
        if (m > requiredIds.size()) {

            // randomize the keys
            Object[] keysToShuffel = new Object[n];
            for (int i = 0; i < keysToShuffel.length; i++) {
                keysToShuffel[i] = chapterTree.getKeyAt(i);
            }
            DataStructUtil.randomizeOrderOfObjects(keysToShuffel, random);

            int missingNodes4M = m - requiredIds.size();
            int counter = 0;
            // Walks the shuffled keys and takes the first non-required ones, stopping once the
            // shortfall m minus the required count is covered.
            for (int i = 0; (counter < missingNodes4M) && (i < keysToShuffel.length); i++) {
                if (!requiredIds.contains(keysToShuffel[i])) {
                    requiredIds.addElement(keysToShuffel[i]);
                    counter++;
                }
            }
        }

        // remove all childs which are not required
        Vector idsToRemove = new Vector();
        // Removal ids are collected first because removing while reading getKeyAt(i) would shift
        // the indices being iterated.
        for (int i = 0; i < n; i++) {
            Object id = chapterTree.getKeyAt(i);
            if (!requiredIds.contains(id)) {
                idsToRemove.addElement(id);
            }
        }
        for (int i = 0; i < idsToRemove.size(); i++) {
            chapterTree.remove(idsToRemove.elementAt(i));
        }
    }

    /**
     * delete all rotation marker for a specified result.
     *
     * @param bQuestionnaire
     *            questionnaire being administered.
     * @param resultId
     *            id of result being administered.
     */
    public void deleteRotationMarker(final IBQuestionnaire bQuestionnaire, final int resultId) {
        // Clears the per-result rotation index that prepareChapterByRotationSchedule stored for
        // each chapter with a rotation schedule. Without this, the stored index stays in the
        // property DAO after the result is done.
        final SortedHashtable chapterTable = bQuestionnaire.getChapters();
        if (chapterTable != null) {
            final Enumeration chapters = chapterTable.elements();
            while (chapters.hasMoreElements()) {
                final IBChapter chapter = (IBChapter) chapters.nextElement();
                if (chapter.getRotationsSchedule() != null) {
                    final String rotationMarkerKey = RotationScheduleTypes.rotationIndexPropertyKey(resultId,
                            chapter.getChapterId());
                    di.dao().propertyDao().removeProperty(rotationMarkerKey, true);
                }
            }
        }
    }

    /**
     * Removes empty nodes from survey tree.
     *
     * @param bQuestionnaire
     *            is the questionnaire being administered.
     * @param bResult
     *            is the result being administered.
     */
    private void trimEmptyNodes(final IBQuestionnaire bQuestionnaire, final IBResult bResult,
            final SortedHashtable tree) {
        // Prunes the tree through treeBL's walk. The trim callback removes chapters whose filter
        // condition fails for the result, and the didCheckNode callback removes a parent node that
        // has no children left afterwards.
        final SortedHashtable chapters = bQuestionnaire.getChapters();
        di.bl().treeBL().trimTheTree(tree, chapters, 0, new TreeBL.TrimCheck() {
            @Override
            public boolean trim(final int elementId, final int parentNodeId, final boolean isNode) {
                // Leaf elements are never removed here, only chapter nodes.
                if (!isNode) {// only remove nodes
                    return false;
                }
                final Chapter chapter = bQuestionnaire.getChapter(elementId);
                if (chapter == null) {// only remove chapters
                    return false;
                }
                // check condition
                if (!di.bl().conditionBL()
                        .checkChapterFilterCondition(chapter, bResult, bQuestionnaire, true)) {
                    // The chapter is removed from the tree directly, and true tells the walk that
                    // the element was trimmed.
                    di.bl().treeBL().removeElement(elementId, tree);
                    return true;
                }
                return false;
            }

            @Override
            public void didCheckNode(final int parentNodeId) {
                // check for empty subtree
                final SortedHashtable subTree = di.bl().treeBL().getSubTree(parentNodeId, TreeType.NONE, tree, chapters);
                // A null subtree, for example a parent already removed, is left alone. Only an
                // existing but empty one triggers removal.
                if ((subTree != null) && (subTree.size() == 0)) {
                    di.bl().treeBL().removeElement(parentNodeId, tree);
                }
            }
        });

    }

    /**
     * Removes a container chapter whose ace_container_content_root_varname property names a
     * chapter that exists but whose subtree in this tree is missing or empty. Only didCheckNode
     * does any work here.
     */
    private void trimAceContainer(final IBQuestionnaire bQuestionnaire, final SortedHashtable tree) {
        final SortedHashtable chapters = bQuestionnaire.getChapters();
        di.bl().treeBL().trimTheTree(tree, chapters, 0, new TreeBL.TrimCheck() {
            @Override
            public boolean trim(final int elementId, final int parentNodeId, final boolean isNode) {
                // not used here
                return false;
            }

            @Override
            public void didCheckNode(final int parentNodeId) {
                Chapter parentChapter = bQuestionnaire.getChapter(parentNodeId);
                if (parentChapter == null) {
                    return;
                }

                String contentRootVarname = ElementPropertiesReader.getStringValue(parentChapter,
                        "ace_container_content_root_varname", null);
                if (contentRootVarname == null) {
                    return;
                }

                // If the varname matches no chapter, the container is kept.
                IBChapter contentRootChapter = di.bl().chapterBL().getChapterByVarname(contentRootVarname);
                if (contentRootChapter == null) {
                    return;
                }

                int contentRootId = contentRootChapter.getChapterId();
                final SortedHashtable contentRootTree = di.bl().treeBL()
                        .getSubTree(contentRootId, TreeType.NONE, tree, chapters);
                if ((contentRootTree == null) || contentRootTree.isEmpty()) {
                    // This also fires when the content-root chapter is absent from this tree,
                    // because getSubTree then yields null.
                    di.bl().treeBL().removeElement(parentNodeId, tree);
                }
            }
        });

    }

}
