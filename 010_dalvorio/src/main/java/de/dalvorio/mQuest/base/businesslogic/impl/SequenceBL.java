package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BCompositeQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * SequenceBL handles the sequence trees for both the questioning and the result
 * tree. The sequence trees represent an "artificial" path through the questions
 * and chapters. The path is ordered using the order of the questions and
 * chapters from the questionnaire the user is answering.
 * 
 * Regarding the sequence tree a chapter stands for a hashtable, every other
 * node stands an Integer object containing the id of the node (chapter or
 * question). A leaf stands for the id of the leaf (question, FYI).
 */
public class SequenceBL {

	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("SequenceBL");
	private final DependencyInjection di;
	private IResultsDAO resultsDao;
	private DynamicChapterBL dynamicChapterBL;
	private TreeBL treeBL;

	public SequenceBL(DependencyInjection dependencyInjection) {
		this.di = dependencyInjection;
		resultsDao = di.dao().resultDao();
		treeBL = di.bl().treeBL();
		dynamicChapterBL = di.bl().dynamicChapterBL();
	}

	/**
	 * This method adds the surveyElement IDs to the sequence tree of results.
	 * Composite question elements are decomposed into their element questions
	 * for easier handling..
	 * 
	 * @param surveyElement
	 *            ISurveyElement to take ID(s) from
	 */
	public void addToResponseSequence(ISurveyElement surveyElement) {
		// Without a current survey there is no result tree, so the call does nothing.
		Survey survey = di.model().survey();
		if (survey == null) {
			return;
		}
		// Composite Question?
		if (surveyElement.getType() == 9) {
			// The cast relies on type 9 always being a BCompositeQuestion. Only the part question
			// ids enter the result tree, never the composite's own id, and a null part list adds
			// nothing.
			Vector compositeQnList = ((BCompositeQuestion) surveyElement).getCompositeQnList();
			if (compositeQnList != null) {
				for (int i = 0; i < compositeQnList.size(); i++) {
					IBQuestion question = (IBQuestion) compositeQnList.elementAt(i);
					addElementIdToResultSequenceTree(survey.getQuestionnaire(), survey.getResult(), question.getQuestionId(), survey.state().pathCache());
				}
			}
		}
		// No composite question
		else {
			addElementIdToResultSequenceTree(survey.getQuestionnaire(), survey.getResult(), surveyElement.getSurveyElementId(), survey.state().pathCache());
		}
	}

	/**
	 * This method adds a single survey element ID to the sequence tree of
	 * results. Used by addToResoponseSequence(...) - method to respect composite
	 * question elements
	 * 
	 * @param bQuestionnaire
	 *            document to take elements for the sequence from
	 * @param bResult
	 * @param id
	 *            element's ID to be added to the sequence
	 * @param cacheTable
	 */
	public void addElementIdToResultSequenceTree(IBQuestionnaire bQuestionnaire, IBResult bResult, int id, Hashtable cacheTable) {
		// 0 stands for the root path {0}, not an element, so there is nothing to add.
		if (id == 0) {
			return;
		}
		// Only nodes kept by isRelevantForFilteredPath appear. For a chapter chain 5 (overview) >
		// 7 (plain, child of 5) > 9 (plain, child of 7) > question 42, the path keeps 5, 7 and 42
		// and drops 9.
		int[] path = getFilteredPath4Id(bResult.getQuestioningTree(), bQuestionnaire, bResult, id, cacheTable);

		// add path to result tree (only relevant nodes are taken in getFilteredPath4Id)
		addPathToSeqTree(bQuestionnaire, TreeType.RESULT, bResult.getResultTree(), path, bResult);
		// chapters - update result tree
		if (bResult.getRemovedResultChapters().containsKey(new Integer(id))) {
			// A chapter removed with its subtree kept is put back whole. The put below replaces
			// whatever table addPathToSeqTree left under this id with the stored table.
			IBChapter chp = bQuestionnaire.getChapter(id);
			if (chp != null) {
				SortedHashtable parentTable = bResult.getResultTree();
				// Both -1 (no filtered parent) and 0 (root) mean the chapter belongs in the root
				// of the result tree.
				int parentId = getFilteredParentIdOfElement(id, bResult.getQuestioningTree(), bQuestionnaire, bResult, cacheTable);
				if (parentId != -1 && parentId != 0) {
					parentTable = getChapterTable(TreeType.RESULT, bResult.getResultTree(), bQuestionnaire.getChapters(), parentId, bResult);
				}
				parentTable.put(new Integer(id), bResult.getRemovedResultChapters().get(new Integer(id)));

				// Dropping the stored entry makes the restore happen once.
				bResult.getRemovedResultChapters().remove(new Integer(id));
			}
		}
	}

	/**
	 * This method adds a whole path (of valid question/chapter ids) to the
	 * result sequence tree... or to the questioning tree. Missing chapter nodes
	 * are created as subtables, the last element of the path is added as leaf
	 * unless it is a chapter type.
	 * 
	 * @param bQuestionnaire
	 *            questionnaire the tree belongs to, for trees this is an
	 *            essential parameter. Must be != null.
	 * @param seqTree
	 *            sequence tree to add new path to
	 * @param path
	 *            path to be added to sequence
	 * @param bResult
	 *            Result document if treeType == RESULT. must be != null.
	 */
	public void addPathToSeqTree(IBQuestionnaire bQuestionnaire, TreeType treeType, SortedHashtable seqTree, int[] path, IBResult bResult) {
		if (path != null) {
			for (int i = 0; i < path.length; i++) {
				// seqTree moves down as the path is walked, so each id is looked up in the table
				// of the id before it.
				if (!seqTree.containsKey(new Integer(path[i]))) // Node for
				// chapter
				// not
				// yet
				// existent?
				{
					// Only the last id may become a leaf, and only when it is neither a chapter
					// nor a dynamic chapter iteration. Every other missing id, and a final
					// chapter, gets an empty table so that children can be put under it later.
					if (i == path.length - 1 && !isChapterType(path[i], bQuestionnaire.getChapters(), bResult))
					{
						// A leaf maps its id to an Integer of the same id.
						seqTree.put(new Integer(path[i]), new Integer(path[i]));
					} else {
						// new node for table "result tree"
						SortedHashtable newChapter = new SortedHashtable();
						// add new chapter node
						seqTree.put(new Integer(path[i]), newChapter);
						// set new chapter as "current"
						seqTree = newChapter;

						// if added elemnt is chapter then add to questioning
						// tree cache
						if (treeType == TreeType.QUESTIONING)
							di.bl().treeBL().addToTreeCache(TreeType.QUESTIONING, path[i], newChapter);
					}
				} else {
					// An id already present at the end of the path is left as it is, so adding the
					// same path twice changes nothing.
					if (i < path.length - 1) {
						Object element = seqTree.get(new Integer(path[i]));
						if (element instanceof SortedHashtable)
							seqTree = (SortedHashtable) element;
						else {
							// If an intermediate id is stored as a leaf, seqTree is not moved and
							// the remaining ids go into the current table.
							logger.info("Inconsistency while adding path to sequence for element: " + element);
						}
					}
				}
			}
		}
	}

	/**
	 * Determines the id of the element (question/chapter) which is the one
	 * beyond the end of the current chapter.
	 * 
	 * @param bQuestion
	 *            The current question.
	 * @param bQuestionnaire
	 *            The questionnaire the question and result belong too.
	 * @param bResult
	 *            The result document.
	 * @param filteredQningSeqTree
	 *            The questioning tree.
	 * @return The id of the first element beyond the current chapter. Or -1, if
	 *         no element can be found.
	 */
	public int getGotoID4EndOfCurrentChapter(IBQuestion bQuestion, IBQuestionnaire bQuestionnaire, IBResult bResult, SortedHashtable filteredQningSeqTree) {
		int currentID = bQuestion.getQuestionId();
		int chapterIdOfCurrentQuestion = bQuestion.getChapterId();

		// No cache is passed, so every candidate's path is recomputed. Chapter membership is
		// tested against the questionnaire tree, not the questioning tree.
		int gotoCandidate = getFollowingShowableElement(currentID, bQuestionnaire, bResult, null);
		while (gotoCandidate != -1) {
			// Does candidate belong to the current chapter ?
			if (!treeBL.isNodeParentOfElement(gotoCandidate, chapterIdOfCurrentQuestion, bQuestionnaire.getQuestionnaireTree(), bQuestionnaire.getChapters())) {
				// Stop when candidate outside of chapter found.
				return gotoCandidate;
			}
			// to next candidate
			gotoCandidate = getFollowingShowableElement(gotoCandidate, bQuestionnaire, bResult, null);
		}
		// If nothing outside the chapter follows, the result is -1, the same value that ends the
		// survey.
		return -1;
	}

	/**
	 * This method handles the main task in the content flow. It outputs the
	 * next element (question/chapter) id, which is to be shown. The next
	 * element may differ from the list order of elements in cases where
	 * conditional questions came into play which should be left out in this
	 * case. For every surveyElement-id which is conditioned in the master-tree
	 * (and thus missing in the result tree) this method returns the first
	 * surveyElement-id outside the conditioned area (if no conditioned questions
	 * occur this way this is just the next element after the one asked for via
	 * overviewChapterToLeaveId).
	 * 
	 * @param overviewChapterToLeaveId
	 *            Id of element/chapter to find successor to.
	 * @param bQuestionnaire
	 *            Questionnaire document to get questions from.
	 * @param bResult
	 *            Results document (might contain nodes/questions to be skipped)
	 * @param cacheTable
	 *            Cache of already determined paths (might be null).
	 * 
	 * @return Integer id of next surveyElement
	 */
	public int getFollowingShowableElement(int overviewChapterToLeaveId, IBQuestionnaire bQuestionnaire, IBResult bResult, Hashtable cacheTable) {
		// Using questioning tree for getting subsequent question node
		SortedHashtable qningTree = bResult.getQuestioningTree();

		// treat ID given 0 as root, so return first showable node of tree...
		if (overviewChapterToLeaveId == 0) {
			// For the root the successor is the first showable element of the whole questioning
			// tree.
			return getNextShowableElementId(overviewChapterToLeaveId, qningTree, bQuestionnaire, bResult, cacheTable);
		}
		// id to be concerned regarding overview chapter != 0
		else {
			// The id must be in the questioning tree, since path is used without a null check. The
			// last entry is the id itself, so the loop starts at its parent.
			int[] path = getFullPathInQningTree(overviewChapterToLeaveId, bResult, bQuestionnaire, cacheTable);
			SortedHashtable chapterTable = null; // current chapter...
			// for the "normal" chapter's nested !!!
			for (int i = path.length - 2; i >= 0; i--) {
				// This check runs before the sibling lookup of the same level. Elements directly
				// inside a chapter overview or dynamic chapter therefore always lead back to that
				// chapter, never to a sibling. Siblings inside a plain chapter are still visited
				// in order; once the plain chapter is exhausted the search climbs, and the first
				// overview or dynamic ancestor reached is returned.
				IBChapter parentChapter = bQuestionnaire.getChapter(path[i]);
				if (parentChapter != null) { //is chapter-level
					if(parentChapter.isChapteroverview() || parentChapter.isDynamicChapter()){ //is chapteroverview or dynamicchapter
				 		return path[i]; //-> chapteroverview -> set id returned
				 	}
				} //-> dynamicchapter-iteration or question
				
				if (path[i] == 0) {
					chapterTable = qningTree;
				} else
					chapterTable = getChapterTable(TreeType.QUESTIONING, qningTree, bQuestionnaire.getChapters(), path[i], bResult);

				// This is the key after the child within this level's table. Null means the level
				// is exhausted and the loop climbs one level.
				Object nextkey = chapterTable.getNextKey(new Integer(path[i + 1]));
				if (nextkey != null) {
					int id = ((Integer) nextkey).intValue();
					IBChapter chapter = bQuestionnaire.getChapter(id);
					if (chapter != null) {
						if (chapter.isChapteroverview()) {
							return id;
						} else if (chapter.isDynamicChapter()) {
							return id;
						} else {
							// Plain chapters are not showable, take first element INSIDE chapter if found
							return getNextShowableElementId(id, qningTree, bQuestionnaire, bResult, null);
						}
					} else {
						// Any id without a chapter instance is returned as found.
						return id;
					}
				}
			}

			// 'path' does not contain any further nodes -> return 'dummy' id =
			// -1 to finish survey
			return -1;
		}
	}

	/**
	 * This method looks for the successor of the giving surveyElement id.
	 * 
	 * @param currentElementId
	 *            Id of Element to find successor for...
	 * @param qningTree
	 *            SequenceTree to search in.
	 * @param bQuestionnaire
	 *            Questionnaire the given data are related to, needed to check
	 *            if current node refers to question
	 * @param bResult
	 *            Results document to check agains
	 * 
	 * @exception IllegalStateException
	 *                is thrown, if qningTree is null
	 * 
	 * @return id of the successor in the (questioning or result) tree or -1, if
	 *         there is no successor (end of tree hit).
	 */
	int getNextShowableElementId(int currentElementId, SortedHashtable qningTree, IBQuestionnaire bQuestionnaire, IBResult bResult, Hashtable cacheTable) {
		if (qningTree == null) {
			throw new IllegalStateException("Initialize Questioning Tree first");
		} else if (-1 == currentElementId) {
			if (qningTree.size() <= 0) // Is questioning tree empty?
				return -1; // Nothing we could return...
			else
				currentElementId = 0; // return id of first node in questiong
			// tree
		}
		int[] path = getFullPathInQningTree(currentElementId, bResult, bQuestionnaire, cacheTable);
		int surveyElementId = -1;
		while (true) {
			path = getNextElementIdPath(path, qningTree, bQuestionnaire.getChapters());
			if (path != null) {
				surveyElementId = path[path.length - 1];
				// skip elements which are not showable
				if (isShowableElement(surveyElementId, bQuestionnaire, bResult) == false) {
					// The skipped path is kept, so on the next step a skipped plain chapter is
					// entered at its first child and its contents are still offered.
					continue;
				}
			}
			// path == null -> end of tree has been reached and -1 is returned
			return getCurrentIdByPath(path);
		}
	}

	private boolean isShowableElement(int elementId, IBQuestionnaire bQuestionnaire, IBResult bResult) {
		// A chapter is showable only as an overview or a dynamic chapter. Iterations are never
		// showable, and every other id counts as showable.
		IBChapter bChapter = bQuestionnaire.getChapter(elementId);
		if (bChapter != null)
			return (bChapter.isChapteroverview() || bChapter.isDynamicChapter());
		if (dynamicChapterBL.isDynamicChapterIteration(elementId, bResult)) {
			return false;
		}
		return true;
	}

	public int getNextElementInSurveyTree(int chapterId, Survey survey) {
		SortedHashtable chapterTree = getChapterTable(TreeType.QUESTIONING, survey.getResult().getQuestioningTree(), survey.getQuestionnaire().getChapters(), chapterId, survey.getResult());
		// A chapter id with no table yields null here, which makes getNextShowableElementId throw
		// IllegalStateException.
		int nextId = getNextShowableElementId(-1, chapterTree, survey.getQuestionnaire(), survey.getResult(), null);
		return nextId;
	}

	/**
	 * Returns the first showable element inside the given dynamic chapter.
	 * Including elements in subchapters!
	 * 
	 * @param dynamicChapterId
	 *            The dynamic chapter to search.
	 * @param bQuestionnaire
	 *            The questionnaire.
	 * @param bResult
	 *            The result document.
	 * @return The id of the first element inside the dynamic chapter. Or -1, if
	 *         no elements are found.
	 */
	public int getFirstShowableElementInDynamicChapter(int dynamicChapterId, IBQuestionnaire bQuestionnaire, IBResult bResult, Hashtable pathCache) {
		SortedHashtable qningTree = bResult.getQuestioningTree();
		// The search starts at the iteration id in the survey context, so that iteration must be
		// set before calling.
		int dynamicChapterIterationId = bResult.getSurveyContext().getSubContextId();
		int nextPlainElementId = getNextShowableElementId(dynamicChapterIterationId, qningTree, bQuestionnaire, bResult, pathCache);
		return nextPlainElementId;
	}

	/**
	 * Takes an id-path, gives the current id in the path or -1
	 * if path==null (meaning 'beyond end of seq tree' !!!)
	 * 
	 * @param path
	 * @return
	 */
	int getCurrentIdByPath(int[] path) {
		// Both null and an empty path mean "beyond the end" and give -1.
		return ((path == null) || (path.length == 0)) ? -1 : path[path.length - 1];
	}

	/**
	 * Supposes: currentElementIdPath is the path of the current id in the given
	 * tree, finds successor of current id in tree, concerning rules of current
	 * chapters and id-sequence sequence (line in survey document) of the
	 * elements inside the chapter.
	 * 
	 * No parameter check done !!!
	 * 
	 * @param currentElementIdPath
	 * @param questioningTree
	 * @param chaptersOfQuestionnaire
	 * @return int[] path of next id: last is leaf's id, previous ones are the
	 *         ones of the chapters to be changed in order to reach the next id
	 *         from currentPath. Or null, no further node of current tree after
	 *         end of current node
	 */
	public int[] getNextElementIdPath(int[] currentElementIdPath, SortedHashtable questioningTree, Hashtable chaptersOfQuestionnaire) {
		if (questioningTree == null) {
			throw new IllegalStateException("Initialize questioning tree first");
		} else if (questioningTree.size() == 0) {
			return null;
		}
		// no current path -> return "artificial root"
		if (currentElementIdPath == null) {
			// A null path yields the root path {0}, so a caller walking from null sees id 0 before
			// any real element.
			return new int[] { 0 };
		}

		// put first table of path (for id=0) into table
		Object[] elementPath = new Object[currentElementIdPath.length];
		// elementPath[i] holds what the parent table maps path[i] to: a SortedHashtable for a
		// chapter or iteration, or the Integer id itself for a leaf. Index 0 is the given tree, so
		// the key in currentElementIdPath[0] is never looked up.
		elementPath[0] = questioningTree; // elementPath is an array of
		// hashtables along "path"...

		if (currentElementIdPath.length > 0) {
			for (int i = 1; i < currentElementIdPath.length; i++) {
				// always a subtable
				SortedHashtable parentOfCurrentElementId = (SortedHashtable) elementPath[i - 1];
				// as well original Object (hash) as SortedHashtable...
				elementPath[i] = parentOfCurrentElementId.get(new Integer(currentElementIdPath[i]));
			}
		}

		// Each pass looks one level higher, deepest first, so the result is the pre-order
		// successor. A non-empty table at the end of the path is entered at its first key.
		// Otherwise the next sibling is taken, and a table with no further key sends the search up
		// to its parent. Example: for root {10: {11, 12}, 20}, successive calls starting from [0]
		// give [0,10], [0,10,11], [0,10,12], [0,20], then null.
		for (int i = elementPath.length - 1; i >= 0; i--) {
			Object nextKey = null;
			int overtakeLength = -1;

			if (elementPath[i] instanceof SortedHashtable) {
				// descend into the current table if it is the last in the path
				if (i + 1 == elementPath.length && ((SortedHashtable) elementPath[i]).size() > 0) {
					nextKey = ((SortedHashtable) elementPath[i]).getKeyAt(0);
					overtakeLength = i + 1;
				} else if (i > 0) {
					// A table that is not last on the path has already been walked, so its next
					// sibling is taken instead of descending again. For the root (i == 0) no
					// sibling exists.
					nextKey = ((SortedHashtable) elementPath[i - 1]).getNextKey(new Integer(currentElementIdPath[i]));
					overtakeLength = i;
				}
			} else {
				// always a subtable
				SortedHashtable parentOfCurrentElementId = (SortedHashtable) elementPath[i - 1];
				nextKey = parentOfCurrentElementId.getNextKey(new Integer(currentElementIdPath[i]));
				overtakeLength = i;
			}
			if (nextKey != null) {
				// The first overtakeLength entries of the current path are kept and the found key
				// replaces the rest. For example, [0,10,12] with overtakeLength 1 and key 20 gives
				// [0,20].
				return appendToElementIdPath(currentElementIdPath, overtakeLength, ((Integer) nextKey).intValue());
			}
		}

		return null;
	}

	/**
	 * Appends nodeId to path to the given length and returns a new-allocated
	 * path
	 * 
	 * @param currentNodeIdPath
	 * @param overtakeLength
	 * @param nodeId
	 * @return path of new elements
	 */
	private int[] appendToElementIdPath(int[] currentNodeIdPath, int overtakeLength, int nodeId) {
		int[] newPath = new int[overtakeLength + 1];
		for (int i = 0; i < overtakeLength; i++) {
			newPath[i] = currentNodeIdPath[i];
		}
		newPath[overtakeLength] = nodeId;
		return newPath;
	}
	

	/**
	 * Gives the complete path in the questioning tree to the element. If it is
	 * an element connected to a dynamic chapter and dynamic chapter iteration
	 * is in survey-context then send correct id-path. Else send ordinary
	 * id-path.
	 * 
	 * @param elementId
	 * @param bResult
	 * @param bQuestionnaire
	 * @return
	 */
	public int[] getFullPathInQningTree(int elementId, IBResult bResult, IBQuestionnaire bQuestionnaire, Hashtable cacheTable) {
		int[] path = null;
		if (elementId == 0) {
			path = new int[] { 0 };
		} else {
			// A path inside a dynamic chapter depends on the current iteration in the survey
			// context, while the cache is keyed by element id only. Such paths are therefore
			// neither read from nor written to the cache.
			if (bResult.hasDynamicContext() && dynamicChapterBL.hasElementDynamicChapterParent(elementId, bResult, bQuestionnaire.getChapters())) {

				path = dynamicChapterBL.getFullIdPathForElementInDynamicContext(elementId, TreeType.QUESTIONING,
						bResult.getQuestioningTree(),
						bResult.getSurveyContext(), bQuestionnaire.getChapters());
			} else {
				if (cacheTable != null) {
					path = (int[]) cacheTable.get(new Integer(elementId));
				}
				// On a cache hit the stored array itself is returned, so callers must not change
				// it.
				if (path == null) {
					path = treeBL.getIdPathInRoot(elementId, bResult.getQuestioningTree(), bQuestionnaire.getChapters());
				}
				// if there is a path add the path into the path Cache
				if (cacheTable != null && path != null) {
					// A null path is never cached, so a missing element is searched again on every
					// call.
					cacheTable.put(new Integer(elementId), path);
				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Full-ID-Path (in QningTree) for " + elementId + ": " + DataStructUtil.getArrayString(path));
		}
		return path;
	}

	/**
	 * Gives the complete path in the result tree to the element. If it is an
	 * element connected to a dynamic chapter and dynamic chapter iteration is
	 * in survey-context then send correct id-path. Else send ordinary id-path.
	 * 
	 * @param elementId
	 * @param bResult
	 * @param bQuestionnaire
	 * @return
	 */
	public int[] getFullPathInResultTree(int elementId, IBResult bResult, IBQuestionnaire bQuestionnaire) {
		int[] path = null;

		if (elementId == 0) {
			path = new int[] { 0 };
		} else {
			if (bResult.hasDynamicContext() && dynamicChapterBL.hasElementDynamicChapterParent(elementId, bResult, bQuestionnaire.getChapters())) {
				path = dynamicChapterBL.getFullIdPathForElementInDynamicContext(elementId, TreeType.RESULT, bResult.getResultTree(), bResult.getSurveyContext(), bQuestionnaire.getChapters());
			} else {
				path = treeBL.getIdPathInRoot(elementId, bResult.getResultTree(), bQuestionnaire.getChapters());
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Full-ID-Path (in Result-Tree) for " + elementId + ": " + DataStructUtil.getArrayString(path));
		}
		return path;
	}

	/**
	 * Gives the filtered path in the questioning tree to the element. Keeps
	 * only the nodes relevant for the result tree.
	 * 
	 * @param questioningTree
	 *            questioning tree of result
	 * @param id
	 *            - Id of element to get path for
	 * @return path for element with element id
	 */
	public int[] getFilteredPath4Id(SortedHashtable questioningTree, IBQuestionnaire bQuestionnaire, IBResult bResult, int id, Hashtable cacheTable) {
		// get full path from qning tree
		int[] path = getFullPathInQningTree(id, bResult, bQuestionnaire, cacheTable);
		// The result is never null; an element with no path yields an empty array.
		Vector filtered = new Vector();

		if (path != null) {
			// filter nodes not to be inserted into result tree
			for (int i = 0; i < path.length; i++) {
				boolean showable = isRelevantForFilteredPath(path[i], bQuestionnaire, bResult);

				if (showable) {
					filtered.addElement(new Integer(path[i]));
				}
			}
		}

		// copy filtered nodes into an array
		int filteredArray[] = new int[filtered.size()];
		for (int i = 0; i < filtered.size(); i++) {
			filteredArray[i] = ((Integer) filtered.elementAt(i)).intValue();
		}

		return filteredArray;
	}

	/**
	 * Gives the filtered copy of the given path. Keeps only the nodes relevant
	 * for the result tree.
	 * 
	 * @param questioningTree
	 *            questioning tree of result
	 * @param path
	 *            path to be filtered
	 * @return filtered path copy
	 */
	int[] getFilteredPath4Path(SortedHashtable questioningTree, IBQuestionnaire bQuestionnaire, IBResult bResult, int[] path) {
		Vector filtered = new Vector();

		// filter nodes not to be inserted into result tree
		for (int i = 0; i < path.length; i++) {
			boolean showable = isRelevantForFilteredPath(path[i], bQuestionnaire, bResult);

			if (showable) {
				filtered.addElement(new Integer(path[i]));
			}
		}

		int[] filteredArray = DataStructUtil.getIntegerVectorAsIntArray(filtered);

		return filteredArray;
	}

	private boolean isRelevantForFilteredPath(int id, IBQuestionnaire bQuestionnaire, IBResult bResult) {
		// decide if id (node) will be inserted to questioning tree
		boolean showable = false;

		// relevant if node is chapter
		IBChapter chapter = bQuestionnaire.getChapter(id);
		// Chapters are kept only as overviews, as direct children of an overview, or as dynamic
		// chapters. Every id without a chapter instance is kept.
		if (chapter != null) {
			IBChapter parentChapter = bQuestionnaire.getChapter(chapter.getParent());
			// if current chapter is chapteroverview or chapter's parent is chapteroverview
			// or current chapter is dynamic chapter then relevant for result sequence...
			if (chapter.isChapteroverview() || ((parentChapter != null) && parentChapter.isChapteroverview())) {
				showable = true;
			} else if (chapter.isDynamicChapter()) {
				showable = true;
			}
		}
		// relevant if node refers survey iteration
		else if (dynamicChapterBL.isDynamicChapterIteration(id, bResult)) {
			showable = true;
		}
		// -> node is always relevant for questioning tree
		else {
			showable = true;
		}

		return showable;
	}

	/**
	 * Removes a given Element ID from the current sequences.
	 * 
	 * @param bQuestionnaire
	 *            Doccument taken for id-path query
	 * @param bResult
	 * @param idToRemove
	 *            ID of the element to be removed (question or chapter)
	 * @param keepSubTree
	 */
	public void removeElementIdFromResultSequenceTree(IBQuestionnaire bQuestionnaire, IBResult bResult, int idToRemove, boolean keepSubTree) {
		Integer idToRemoveInteger = new Integer(idToRemove);

		// Path to target in result tree
		int[] path = getFullPathInResultTree(idToRemove, bResult, bQuestionnaire);

		// path!=null ensures, that QN in result tree
		if (path != null) {
			if (path.length > 2) {
				IBChapter chapterToRemove = bQuestionnaire.getChapter(idToRemove);
				if (chapterToRemove != null || dynamicChapterBL.isDynamicChapterIteration(idToRemove, bResult)) // is ID a chapter (and not a question)
				// -> remove chapter from result tree
				{
					// The table is stored in getRemovedResultChapters by id so
					// addElementIdToResultSequenceTree can put it back. Without keepSubTree only a
					// chapter overview keeps its own table. Otherwise only non-empty overview or
					// dynamic subchapter tables below it are remembered.
					SortedHashtable chpTable = getChapterTable(TreeType.RESULT, bResult.getResultTree(), bQuestionnaire.getChapters(), idToRemove, bResult);

					if (chpTable != null) {
						// Subtree of removed chapter will perhaps be
						// re-inserted
						if (keepSubTree) {
							bResult.getRemovedResultChapters().put(new Integer(idToRemove), chpTable);
						}
						// is chapter overview -> remember subtree
						else if (chapterToRemove != null && chapterToRemove.isChapteroverview()) {
							bResult.getRemovedResultChapters().put(new Integer(idToRemove), chpTable);
						} else {
							// Check for subchapters (subtable), if found
							// then remember subtree's removal
							for (int i = 0; i < chpTable.size(); i++) {
								int subChpId = ((Integer) (chpTable.getKeyAt(i))).intValue();
								IBChapter subChp = bQuestionnaire.getChapter(subChpId);

								if (subChp == null) // Is ID a chapter?
								{
									continue;
								}

								// Necessary to remove subtable, if its
								// subtree is removed like given subtable
								if (subChp.isChapteroverview() || subChp.isDynamicChapter()) {
									// Check for existence of subchapter
									// in any table in results...
									SortedHashtable subChpTable = getChapterTable(TreeType.RESULT, bResult.getResultTree(), bQuestionnaire.getChapters(), subChpId, bResult);

									if (subChpTable.size() > 0) {
										bResult.getRemovedResultChapters().put(new Integer(subChpId), subChpTable);
									}
								}
							}
						}
					}
				}
				// This walks from the direct parent upwards. The id is removed from the parent's
				// table, and a table left empty is removed from its own parent on the next pass.
				// Example: for [0,5,7,42], removing 42 empties table 7, so 7 is then removed from
				// table 5. The loop ends at i == 1, so an emptied top-level chapter leaves the
				// semicomplete ids but stays in the root table.
				for (int i = path.length - 2; i >= 1; i--) {
					SortedHashtable table = getChapterTable(TreeType.RESULT, bResult.getResultTree(), bQuestionnaire.getChapters(), path[i], bResult);
					table.remove(idToRemoveInteger);

					int tableSize = table.size();

					if (tableSize != 0) {
						break;
					}

					// table empty -> id to be removed next is the id of the
					// chapter itself
					idToRemoveInteger = new Integer(path[i]);
					// A chapter that lost its last entry is no longer counted as semicomplete.
					bResult.getSemicompleteChapterIds().remove(idToRemoveInteger);
				}
			}
			// path == 2 -> chapter top-level in result tree
			else if (path.length == 2) {
				if (keepSubTree) {
					IBChapter chapterToRemove = bQuestionnaire.getChapter(idToRemove);
					if (chapterToRemove != null) // is ID a chapter (and not a
					// question)?
					{
						// A top-level chapter table is read straight from the result tree, without
						// the dynamic-context lookup of getChapterTable.
						SortedHashtable chpTable = getChapterTableById(TreeType.RESULT, bResult.getResultTree(), bQuestionnaire.getChapters(), idToRemove);
						bResult.getRemovedResultChapters().put(new Integer(idToRemove), chpTable);
					}
				}

				bResult.getResultTree().remove(idToRemoveInteger);
				bResult.getSemicompleteChapterIds().remove(idToRemoveInteger);
			}
		}
	}


	/**
	 * Gives the id of the element preceding the given element in the result
	 * tree, or the id of the enclosing showable chapter.
	 * 
	 * @param currentElementId
	 *            Id of element to find Id of previous element for
	 * @param result
	 *            Result document to use
	 * @param bQuestionnaire
	 *            Questionnaire the result belongs to
	 * @param cacheTable
	 *            Cache of already determined paths (might be null)
	 * 
	 * @return previous id in given chapter with given id in given chapter or -1,
	 *         if given id is first element
	 */
	public int getPreviousShowableElementId(int currentElementId, IBResult result, IBQuestionnaire bQuestionnaire, Hashtable cacheTable) {
		// The parent comes from the filtered questioning path, so plain chapters not directly
		// under an overview are passed over. The search runs in the result table of the nearest
		// kept ancestor, and -1 and 0 both mean the root table.
		int chapterId = getFilteredParentIdOfElement(currentElementId, result.getQuestioningTree(), bQuestionnaire, result, cacheTable);

		// search for previous id in the result tree
		SortedHashtable chapterResultTree = result.getResultTree();
		// Element not a top-level element -> search in the table of its parent
		if (chapterId != -1 && chapterId != 0) {
			chapterResultTree = getChapterTable(TreeType.RESULT, result.getResultTree(), bQuestionnaire.getChapters(), chapterId, result);

			if (chapterResultTree == null) {
				return -1;
			}

			Integer prevKey = (Integer) chapterResultTree.getPreviousKey(new Integer(currentElementId));

			if (prevKey != null) {
				return prevKey.intValue();
			} else if (chapterResultTree.size() > 0 && !chapterResultTree.containsKey(new Integer(currentElementId))) {
				// Special Case: successor given, but removed
				// from tree
				// with its subtree -> take last element of chapter
				return ((Integer) chapterResultTree.getKeyAt(chapterResultTree.size() - 1)).intValue();
			} else {
				// When the element is first in its table, an overview or dynamic chapter is itself
				// the previous stop. A plain chapter hands back its parent id.
				Chapter chapter = bQuestionnaire.getChapter(chapterId);
				if (chapter != null) {
					// go back to the overview chapter directly to the item
					// below
					if (chapter.isChapteroverview() || chapter.isDynamicChapter()) {
						return chapterId;
					} else {
						// plain chapter -> go back to its parent
						return chapter.getParent();
                    }
				} else {
					// dynamic chapter iteration does have no chapter instance
					// get parent of iteration
					if (dynamicChapterBL.isDynamicChapterIteration(chapterId, result)) {
						// A dynamic chapter iteration has no Chapter instance, so its parent in
						// the questioning tree is taken instead.
						int parentDynamicChapter = treeBL.getParent(chapterId, result.getQuestioningTree(), bQuestionnaire.getChapters());
						return parentDynamicChapter;
					}
					return -1;
				}

			}
		} else {
			Integer prevId = (Integer) chapterResultTree.getPreviousKey(new Integer(currentElementId));
			if (prevId != null) {
				return prevId.intValue();
			} else if (chapterResultTree.size() > 0 && !chapterResultTree.containsKey(new Integer(currentElementId))) {
				// Special Case: successor given, but removed
				// from tree
				// with its subtree -> take last element of chapter
				return ((Integer) chapterResultTree.getKeyAt(chapterResultTree.size() - 1)).intValue();
			} else {
				return -1;
			}
		}
	}

	/**
	 * Gives the filtered path (of element . see
	 * getFilteredPath4Id(SortedHashtable questioningTree, IBQuestionnaire
	 * bQuestionnaire, IBResult bResult, int id, Hashtable cacheTable)) in the
	 * questioning tree as filtered path to the element and takes the second
	 * last as next parent, because this is the last item in the path which is
	 * over a chapter. The chapter can be anyone of the following: - the
	 * overview chapter - the dynamic Chapter - question or chapter seen as
	 * question
	 * 
	 * @param elementId
	 * @param qningTree
	 *            questioning tree of result
	 * @return id of the filtered parent or -1 if the filtered path has less
	 *         than two elements
	 */
	public int getFilteredParentIdOfElement(int elementId, SortedHashtable qningTree, IBQuestionnaire bQuestionnaire, IBResult bResult, Hashtable cacheTable) {

		int[] path4Id = getFilteredPath4Id(qningTree, bQuestionnaire, bResult, elementId, cacheTable);

		// Example: the filtered path [0,5,7,42] gives 7. A path with fewer than two entries gives
		// -1.
		if (path4Id != null && path4Id.length >= 2)
			return path4Id[path4Id.length - 2];

		return -1;
	}

	/**
	 * Checks, whether given question id is already contained in the given
	 * sequence Tree
	 * 
	 * @param elementId
	 * @param treeType
	 * @param tree
	 *            to check in
	 * @param bQuestionnaire
	 * @param bResult
	 *            to get correct sub-structure of result tree
	 * 
	 * @return true, if given element present in given tree
	 */
	public boolean isElementInSequence(int elementId, TreeType treeType, SortedHashtable tree, IBQuestionnaire bQuestionnaire, IBResult bResult) {
		// select correct substructure within result tree if within
		// context
		if (bResult.hasDynamicContext()) {
			// In a dynamic context an element under a dynamic chapter is searched only in the
			// current iteration's subtree, so an entry in another iteration does not count.
			int subContextId = getDynamicIterationIdOfQuestion(bResult, elementId, bQuestionnaire);
			if (subContextId != -1) {
				// search in the table of the current dynamic chapter iteration
				int dynamicChapterIterationId = bResult.getSurveyContext().getSubContextId();
				SortedHashtable iterationTree = treeBL.getSubTree(dynamicChapterIterationId, treeType, tree, bQuestionnaire.getChapters());
				return treeBL.elementExists(elementId, iterationTree);
			} else {
				return treeBL.elementExists(elementId, tree);
			}
		} else {
			return treeBL.elementExists(elementId, tree);
		}
	}

	/**
	 * Checks whether the given question id is already contained in the result
	 * sequence Tree
	 * 
	 * @param elementId
	 *            The element to check.
	 * @return True if the element is contained in the result, else false.
	 */
	public boolean isElementInResultSequence(int elementId) {
		Survey survey = di.model().survey();
		if (survey == null) {
			return false;
		}
		IBResult result = survey.getResult();
		return isElementInSequence(elementId, TreeType.RESULT, result.getResultTree(), survey.getQuestionnaire(), result);
	}

	/**
	 * @param treeType
	 * @param chapterTree
	 * @param chaptersOfQuestionnaire
	 * @param chapterId
	 * @return - SortedHashtable containing table of chapterId in given
	 *         tree, null if not found
	 */
	SortedHashtable getChapterTableById(TreeType treeType, SortedHashtable chapterTree, Hashtable chaptersOfQuestionnaire, int chapterId) {
		return treeBL.getSubTree(chapterId, treeType, chapterTree, chaptersOfQuestionnaire);
	}

	/**
	 * @param treeType
	 * @param tree
	 * @param chaptersOfQuestionnaire
	 * @param chapterId
	 * @param bResult
	 * @return - expected table of sub-tree given by chapter id, null if not
	 *         found
	 */
	public SortedHashtable getChapterTable(TreeType treeType, SortedHashtable tree, Hashtable chaptersOfQuestionnaire, int chapterId, IBResult bResult) {

		if (bResult.hasDynamicContext()) {
			if (dynamicChapterBL.isDynamicChapterIteration(chapterId, bResult)) {
				return treeBL.getSubTree(chapterId, treeType, tree, chaptersOfQuestionnaire);
			} else if (dynamicChapterBL.hasElementDynamicChapterParent(chapterId, bResult, chaptersOfQuestionnaire)) {
				SortedHashtable dynamicIterationSubTree = treeBL.getSubTree(bResult.getSurveyContext().getSubContextId(), treeType, tree, chaptersOfQuestionnaire);
				return dynamicIterationSubTree != null ? treeBL.getSubTree(chapterId, treeType, dynamicIterationSubTree, chaptersOfQuestionnaire) : null;
			} else {
				return treeBL.getSubTree(chapterId, treeType, tree, chaptersOfQuestionnaire);
			}
		} else {
			return treeBL.getSubTree(chapterId, treeType, tree, chaptersOfQuestionnaire);
		}
	}

	/**
	 * Checks, whether given question is the first contained
	 * in the given result table
	 * 
	 * @param questionId
	 * @param chapterId
	 * @param qningSeqTree
	 * @param resultSeqTree
	 *            to check in
	 * @param bQuestionnaire
	 * @param bResult
	 * @param cacheTable
	 * 
	 * @return true, if no more nodes are currently present in the current
	 *         (sub)table
	 */
	@Deprecated
	public boolean isFirstQnInRootOrOverviewChapter(int questionId, int chapterId, SortedHashtable qningSeqTree, SortedHashtable resultSeqTree, IBQuestionnaire bQuestionnaire, IBResult bResult, Hashtable cacheTable) {

		// get filtered path of elementId and get id of parent
		SortedHashtable chapterTable = resultSeqTree;
		int filteredParentId = getFilteredParentIdOfElement(questionId, qningSeqTree, bQuestionnaire, bResult, cacheTable);

		if (chapterTable != null) // chapter table found (chapter exists in
		// result tree)
		{
			// Only the first key of the given table is compared; nested tables are not searched.
			// For an empty table the result is true only when the element has no filtered parent.
			if (chapterTable.size() > 0) {
				int id = ((Integer) (chapterTable.getKeyAt(0))).intValue(); // Id
				// of
				// first
				// chapter
				// element
				if (id == questionId) // Is first chapter element?
				{
					return true;
				} else {

					return false;
				}
			} else {
				// Current table empty?
				if (filteredParentId > -1) {
					return false; // -> given id is not first chapter element,
				} else {
					return true; // -> Last remaining chapter covered, FYI
				}

			}
		} else
			return true;
	}

	/**
	 * Checks, whether given chapter is still valid parent of given element id
	 * conditions are: - chapter (table of) still existent in given questioning
	 * tree - needed here, since chapter would not exist any longer, if last
	 * element of chapter is removed and chapter is no overview chapteronsidered
	 * element is contained in the sub-tree of the chapter to be concerned!!!
	 * 
	 * @param chapterId
	 * @param elementId
	 * @param chaptersOfQuestionnaire
	 * @param bResult
	 * @return true if chapter found in Qninq tree and matching the given
	 *         element's parent.
	 * @see SequenceBL#getFilteredParentIdOfElement(int, SortedHashtable,
	 *      IBQuestionnaire, IBResult, Hashtable) as better method...
	 */
	@Deprecated
	public boolean isChapterParentOfElement(int chapterId, int elementId, Hashtable chaptersOfQuestionnaire, IBResult bResult) {
		SortedHashtable qningTree = bResult.getQuestioningTree();
		SortedHashtable chapterTable = getChapterTable(TreeType.QUESTIONING, qningTree, chaptersOfQuestionnaire, chapterId, bResult);

		if (chapterTable == null)
			return false;

		int[] path = null;
		int id = -1;

		// This walks depth-first through the chapter's table until the element or the end is
		// reached.
		do {
			path = getNextElementIdPath(path, chapterTable, chaptersOfQuestionnaire);
			id = getCurrentIdByPath(path);
		} while (id > -1 && id != elementId);

		// if CurrentId == -1 then elementId not contained in chapterTable
		return id == elementId;
	}

	/**
	 * Determines the external (end-user) ID (= number on screen) for a given
	 * internal ID (= unique ID of question in result tree). It is the position
	 * of the qn in the table of questions. Chapters are discarded.
	 * 
	 * @param internQnId
	 *            The ID of the question to check (internId)
	 * @param bQuestionnaire
	 *            The questionnaire.
	 * @param bResult
	 *            The result document.
	 * @param questioningTree
	 *            The questioning tree.
	 * @param pathCache
	 *            The cache with already determined paths. (Might be <code>null</code>).
	 * @return the qn-sequence (external) number (position in table of questions
	 *         and FYIs)
	 * @throws IllegalStateException
	 *             if no tree was created or loaded.
	 */
	public int getExternQnId4InternQnId(int internQnId, IBQuestionnaire bQuestionnaire, IBResult bResult, SortedHashtable questioningTree, Hashtable pathCache) {
		if (questioningTree == null) {
			throw new IllegalStateException("Initialize Question Sequence first");
		}

		// Only ids without a chapter instance are counted, starting at 1. Example: for the order
		// overview 5, question 11, question 12, id 12 gives 2. An id that is never reached gives
		// -1.
		int externIndex = 1;
		int currentElementId = 0;

		currentElementId = getFollowingShowableElement(currentElementId, bQuestionnaire, bResult, pathCache);
		while (internQnId != currentElementId && currentElementId != -1) {
			IBChapter indexableElement = bQuestionnaire.getChapter(currentElementId);

			if (indexableElement == null) // Is ID a question?
			{
				externIndex++;
			}

			currentElementId = getFollowingShowableElement(currentElementId, bQuestionnaire, bResult, pathCache);
		}

		if (currentElementId == -1) // internQnId not found in loop
		{
			return -1;
		}

		return externIndex;
	}

	/**
	 * Finds the first element (ID) in term of given sortedhashtable (parameter
	 * seqTree)for the two given IDs.
	 * 
	 * @param id1
	 *            The first of the two elements.
	 * @param id2
	 *            The second of the two elements.
	 * @param seqTree
	 *            The search tree.
	 * @return The first element of the given two elements in sequence tree or
	 *         -1 if one (or both) is not contained in the tree.
	 */
	public int getFirstInSeqTree(int id1, int id2, SortedHashtable seqTree, IBQuestionnaire bQuestionnaire, IBResult bResult) {
		if (id1 == id2)
			return id1;

		Vector path4id1 = new Vector();
		Vector path4id2 = new Vector();

		// Each id gets its own vector because getElementIndexPath appends to the one passed.
		boolean foundId1 = getElementIndexPath(id1, seqTree, path4id1, bQuestionnaire, bResult);
		boolean foundId2 = getElementIndexPath(id2, seqTree, path4id2, bQuestionnaire, bResult);

		if (foundId1 && foundId2) {
			// The paths hold positions within sorted tables, not ids, so the first differing
			// position decides. Example: [0,2] against [0,1,3] differs at depth 1 and returns id2.
			// When one path is a prefix of the other, the shorter one belongs to the enclosing
			// chapter, which comes first.
			int minPathDepth = Math.min(path4id1.size(), path4id2.size());
			for (int i = 0; i < minPathDepth; i++) {
				Integer id1PathEl = (Integer) path4id1.elementAt(i);
				Integer id2PathEl = (Integer) path4id2.elementAt(i);
				if (id1PathEl.intValue() != id2PathEl.intValue()) {
					if (id1PathEl.intValue() < id2PathEl.intValue())
						return id1;
					else
						return id2;
				}
			}
			// One of the elements is a chapter containing the other!

			if (path4id1.size() < path4id2.size())
				return id1; // id1 is "higher up in tree" -> id1 first in line...
			else
				return id2;
		}

		return -1; // ids not found!
	}

	/**
	 * Method traverses tree, searching for the node of id.
	 * 
	 * @param id
	 *            id of node to find
	 * @param seqTree
	 *            (Sub)Tree to search node in
	 * @param indices
	 *            vector indices representing the path of the id given.
	 * 
	 * @return true if element found within seqTree
	 */
	public boolean getElementIndexPath(int id, SortedHashtable seqTree, Vector indices, IBQuestionnaire bQuestionnaire, IBResult bResult) {
		for (int i = 0; i < seqTree.size(); i++) {
			Integer current = ((Integer) seqTree.getKeyAt(i));

			// The index i is recorded, not the id.
			if (current.intValue() == id) {
				indices.addElement(new Integer(i));
				return true;
			}
			// recursive descent
			// -> Do not descend into elements, that are
			// question(s)!!!
			else if (!idBelongsToAQuestion(current.intValue(), bResult, bQuestionnaire)) {
				// The index is pushed before descending and popped if the subtree misses, so
				// indices is unchanged when false is returned.
				indices.addElement(new Integer(i));
				// Every non-question entry is expected to hold a SortedHashtable.
				SortedHashtable subSeq = (SortedHashtable) seqTree.getElementAt(i);
				if (getElementIndexPath(id, subSeq, indices, bQuestionnaire, bResult))
					return true;
				indices.removeElementAt(indices.size() - 1);
			}
		}
		return false; // return, since element has not been found in this part
		// of the sequence tree.
	}

	/**
	 * Removes the composite question ID from the result sequence tree.
	 * 
	 * @param compositeQnList
	 *            list of composite qn items
	 * @param bResult
	 *            result document to remove CompositeQuestion ID from
	 * @param bQuestionnaire
	 *            current qn document
	 */
	public void removeCompositeQuestionIdFromResultSeqTree(Vector compositeQnList, IBResult bResult, IBQuestionnaire bQuestionnaire) {
		// Parts are removed last-first with keepSubTree false. Unlike addToResponseSequence, a
		// null list is not tolerated here.
		for (int i = compositeQnList.size() - 1; i >= 0; i--) {
			IBQuestion question = (IBQuestion) compositeQnList.elementAt(i);
			removeElementIdFromResultSequenceTree(bQuestionnaire, bResult, question.getQuestionId(), false);
		}
	}

	/**
	 * Removes elements or composites of elements form the result tree
	 * 
	 * @param questionnaire
	 *            Questionnaire document.
	 * @param result
	 *            Current result document.
	 * @param surveyElement
	 *            Survey element (*leaf or composite) to be removed
	 */
	public void removeFromResponseResultTree(IBQuestionnaire questionnaire, IBResult result, ISurveyElement surveyElement) {
		if (9 != surveyElement.getType()) {
			// keep the subtree only for chapters
			boolean keepSubTree = QuestionType.isSurveyElementOfTypeChapter(surveyElement.getType());
			removeElementIdFromResultSequenceTree(questionnaire, result, surveyElement.getSurveyElementId(), keepSubTree);

		} else {
			// separate removal for composite qn: from result
			// tree
			Vector compositeQnList = ((BCompositeQuestion) surveyElement).getCompositeQnList();
			removeCompositeQuestionIdFromResultSeqTree(compositeQnList, result, questionnaire);
		}
	}

	/**
	 * Provides the response for a given question ID. The dynamic chapter
	 * iteration of the question is determined from the result.
	 * 
	 * @param questionId
	 *            ID of the question to find the response for.
	 * @param bResult
	 *            the result to query.
	 * @param bQuestionnaire
	 *            the questionnaire the result belongs to.
	 * 
	 * @return the response as provided by the results DAO.
	 */
	public IBResponse getResponse(int questionId, IBResult bResult, IBQuestionnaire bQuestionnaire) {
		return this.getResponse(questionId, -1, bResult, bQuestionnaire);
	}

	/**
	 * ASSUMES valid input !
	 * 
	 * @param questionId
	 * @param subContextId
	 *            Id of subcontext ("instance") of dynamic chapter /(or -1 to
	 *            determine it from the result).
	 * @param bResult
	 * @param bQuestionnaire
	 * @return the response as provided by the results DAO
	 */
	public IBResponse getResponse(int questionId, int subContextId, IBResult bResult, IBQuestionnaire bQuestionnaire) {

		// -1 means the iteration is taken from the result. A given sub context is dropped to -1
		// when the question has no dynamic chapter parent, so such questions are always fetched
		// with -1.
		if (subContextId == -1) {
			subContextId = getDynamicIterationIdOfQuestion(bResult, questionId, bQuestionnaire);
		} else {
			int dynamicParent = di.bl().dynamicChapterBL().getDynamicChapterParent(questionId);
			if (dynamicParent == -1) {
				subContextId = -1;
			}
		}

		return resultsDao.getResponse(bQuestionnaire.getQuestionnaireId(), bResult, subContextId, questionId);
	}

	/**
	 * @param bResult
	 * @param questionId
	 * @param bQuestionnaire
	 * @return the current sub context id if the question is inside a dynamic
	 *         chapter, else -1
	 */
	private int getDynamicIterationIdOfQuestion(IBResult bResult, int questionId, IBQuestionnaire bQuestionnaire) {
		// check if question is inside dynamic chapter

		int subContextId = -1;
		if (bResult.hasDynamicContext()) {
			int[] path = getFilteredPath4Id(bResult.getQuestioningTree(), bQuestionnaire, bResult, questionId, null);
			// The filtered path keeps dynamic chapters, so finding one on the path is enough. The
			// id returned is always the current iteration from the survey context.
			for (int pathElementId : path) {
				Chapter chapter = bQuestionnaire.getChapter(pathElementId);
				if (chapter != null) {
					if (chapter.isDynamicChapter()) {
						// find to which dynamic chapter iteration id belongs
						subContextId = bResult.getSurveyContext().getSubContextId();
						return subContextId;
					}
				}
			}

		}
		return subContextId;
	}

	/**
	 * Checks whether the given element id belongs to a question, i.e. is
	 * neither a chapter nor a dynamic chapter iteration.
	 * 
	 * @param id
	 * @param bResult
	 * @param bQuestionnaire
	 * @return
	 */
	public boolean idBelongsToAQuestion(int id, IBResult bResult, IBQuestionnaire bQuestionnaire) {
		if (bQuestionnaire != null) {
			IBChapter chapter = bQuestionnaire.getChapter(id);
			if (chapter != null) {
				return false; // Chapter
			} else if (dynamicChapterBL.isDynamicChapterIteration(id, bResult)) {
				return false; // Iteration of dynamic chapter
			} else {
				return true; // Question
			}
		} else {
			return false;
		}
	}

	/**
	 * Checks if surveyElementId points to a chapter or to a dynamic chapter
	 * iteration
	 * 
	 * @param surveyElementId
	 *            ID of the node to be checked
	 * @param chaptersOfQuestionnaire
	 *            Table of chapters of the current questionnaire
	 * @param bResult
	 *            DTO containing the current result
	 * @return true if node is a chapter (see method code)
	 */
	private boolean isChapterType(int surveyElementId, Hashtable chaptersOfQuestionnaire, IBResult bResult) {
		// Dynamic chapter iterations count as chapter type because they also hold a table in the
		// tree.
		if (isChapter(surveyElementId, chaptersOfQuestionnaire)) {
			return true;
		} else if (dynamicChapterBL.isDynamicChapterIteration(surveyElementId, bResult)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if surveyElementId points to a chapter
	 * 
	 * @param surveyElementId
	 * @param chaptersOfQuestionnaire
	 * @return
	 */
	private boolean isChapter(int surveyElementId, Hashtable chaptersOfQuestionnaire) {
		// The int is boxed to Integer, so the chapters table must be keyed by Integer for a match.
		return (chaptersOfQuestionnaire != null) && (chaptersOfQuestionnaire.containsKey(surveyElementId));
	}

	/**
	 * Generates a sequence containing all element ids (no chapters at all!)
	 * contained in the tree given the tree to be read is in documented or
	 * traversible order, e.g. as it is chosen for questioning trees or result
	 * trees. Dynamic chapter nodes are not accepted by the check.
	 * 
	 * @param tree
	 *            The tree to be read to extract sequence
	 * @param chaptersOfQuestionnaire
	 *            chapters table of same document tree is taken from
	 * @return int[] id sequence contained in tree
	 */
	public int[] generateIdSequence(SortedHashtable tree, final Hashtable chaptersOfQuestionnaire, IBResult bResult) {
		final List<Integer> sequence = new ArrayList<Integer>();
		ITreeElementCheck requiredCheck = new ITreeElementCheck() {
			@Override
			public boolean checkElement(int elementId, int parentElementId, SortedHashtable subTree, Hashtable chaptersOfQuestionnaire, boolean elementIsNode) {
				// Nodes are never added; a dynamic chapter node gets false from the check. Leaves
				// are added in the order applyCheckToTreeElements visits them.
				if (elementIsNode) {
					return !dynamicChapterBL.isDynamicChapter(elementId, chaptersOfQuestionnaire);
				}
					
				sequence.add(Integer.valueOf(elementId));
				return true;
			}
		};
		treeBL.applyCheckToTreeElements(tree, chaptersOfQuestionnaire, requiredCheck);
		int[] sequenceArray = DataStructUtil.getIntArrayFromCollection(sequence);
		return sequenceArray;
	}

	/**
	 * @param dynamicChapterIterationId
	 *            The context of the dynamic chapter.
	 * @param bResult
	 *            The result document
	 * @param chaptersOfQuestionnaire
	 *            The chapters.
	 */
	public int[] generateDynamicChapterIterationIdSequence(int chapterId, int dynamicChapterIterationId, IBResult bResult, Hashtable chaptersOfQuestionnaire) {
		SortedHashtable iterationResultTree = treeBL.getSubTree(dynamicChapterIterationId, TreeType.RESULT, bResult.getResultTree(), chaptersOfQuestionnaire);
		final List<Integer> sequence = new ArrayList<Integer>();
		ITreeElementCheck requiredCheck = new ITreeElementCheck() {
			@Override
			public boolean checkElement(int elementId, int parentElementId, SortedHashtable subTree, Hashtable chaptersOfQuestionnaire, boolean elementIsNode) {
				// Only leaves of the iteration's result subtree are collected.
				if (!elementIsNode) {
					sequence.add(Integer.valueOf(elementId));
				}
				return true;
			}
		};
		treeBL.applyCheckToTreeElements(iterationResultTree, chaptersOfQuestionnaire, requiredCheck);
		int[] sequenceArray = DataStructUtil.getIntArrayFromCollection(sequence);
		return sequenceArray;
	}

	/**
	 * Gives list of surveyElement-ids representing the elements answered up to
	 * now
	 * 
	 * @param resultTree
	 *            to take info from
	 * @param chaptersOfQuestionnaire
	 * @param bResult
	 * @return int[] list of ids representing all elements in the current
	 *         result tree, skipping chapters and dynamic chapter iterations
	 */
	public int[] getResultQnSequence(SortedHashtable resultTree, Hashtable chaptersOfQuestionnaire, IBResult bResult) {
		return generateQnSequence(chaptersOfQuestionnaire, bResult, resultTree);
	}

	/**
	 * Generates a sequence for a qnr-derived document tree taking those ids
	 * into the sequence that are not chapters or dynamic chapter iterations.
	 * 
	 * @param chaptersOfQuestionnaire
	 *            Table of chapters of current qn document
	 * @param bResult
	 *            Current result
	 * @param seqTree
	 *            Tree for traversal including path for dynamic chapters
	 * @return int[] containing qn ids contained in given tree
	 */
	private int[] generateQnSequence(Hashtable chaptersOfQuestionnaire, IBResult bResult, SortedHashtable seqTree) {
		if ((seqTree != null) && (seqTree.size() != 0)) {
			int[] path = null;
			Vector showableElements = new Vector();
			int id = -1;
			do {
				// The first step returns {0}, so id 0 is checked like any other. Chapters and
				// iterations are left out.
				path = getNextElementIdPath(path, seqTree, chaptersOfQuestionnaire);

				if (path != null) {
					id = path[path.length - 1];

					if (!isChapterType(id, chaptersOfQuestionnaire, bResult)) {
						showableElements.addElement(new Integer(id));
					}
				}
			} while (path != null);

			int[] questionSequence = new int[showableElements.size()];
			for (int i = 0; i < questionSequence.length; i++) {
				questionSequence[i] = ((Integer) showableElements.elementAt(i)).intValue();
			}

			return questionSequence;
		} else {
			// A null or empty tree gives an empty array, never null.
			return new int[] {};
		}
	}

	/**
	 * Method searches the full path to the element of the given id from the
	 * passed current tree position (represented by current path) and returns
	 * the id chapter's path to this element.
	 * 
	 * @param tree
	 *            The tree to be traversed.
	 * @param chaptersOfQuestionnaire
	 *            The chapter's of the current questionnaire (neccessary for
	 *            path search)
	 * @param path
	 *            The current position within the given tree (first call: pass
	 *            null)
	 * @param elementId
	 *            The id of the chapter to be found (check regarding existency
	 *            in the tree has to be done before using this method)
	 * @return The path of the element to be searched - null in case of empty
	 *         tree.
	 */
	public int[] getElementIdPath(SortedHashtable tree, Hashtable chaptersOfQuestionnaire, int[] path, int elementId) {
		// The element must exist in the tree; otherwise the walk runs to the end and returns null.
		// Passing an earlier result continues the search after that position, and null starts it
		// from the root.
		do {
			path = getNextElementIdPath(path, tree, chaptersOfQuestionnaire);
		} while (path != null && path.length > 0 && elementId != path[path.length - 1]);

		return path;
	}

	/**
	 * This method handles the removal of items from the result sequence tree,
	 * starting from the item idFromToGo and going back until the item gotoID
	 * is removed.
	 * 
	 * @param gotoID
	 *            Id as target of GoBack event
	 * @param idFromToGo
	 *            First id to be removed
	 * @param bQuestionnaire
	 *            Current survey document
	 * @param bResult
	 *            Current result document
	 * @param pathCache
	 */
	public void clearSequenceTreeTillGotoID(int gotoID, int idFromToGo, IBQuestionnaire bQuestionnaire, IBResult bResult, Hashtable pathCache) {
		// The predecessor is taken before each removal because getPreviousShowableElementId reads
		// the result tree that the removal changes.
		int id = getPreviousShowableElementId(idFromToGo, bResult, bQuestionnaire, pathCache);
		// remove all sequence items from sequence tree...
		while (idFromToGo != gotoID) {
			removeElementIdFromResultSequenceTree(bQuestionnaire, bResult, idFromToGo, true);

			idFromToGo = id;
			id = getPreviousShowableElementId(id, bResult, bQuestionnaire, pathCache);

			// If gotoID is never met, removal goes on until the first element of the tree, and the
			// element reached last is removed after the loop. If idFromToGo equals gotoID, only
			// that element is removed.
			if (id == -1) // first node of tree reached...
			{
				break;
			}
		}

		// remove the last element reached
		removeElementIdFromResultSequenceTree(bQuestionnaire, bResult, idFromToGo, true);
	}

}
