/*
 * Expands every loop chapter of a questioning into one concrete chapter per Loop, working on a
 * copy that is returned. getRawQuestioning copies the questioning, prepares an IdFactory and,
 * unless quantum card export is on, a column offset map, then calls checkChapter on chapter 0.
 * checkChapter recurses into children first and calls makeRawChapter once per Loop; each call
 * clones the looped chapter's descendants with new ids, links them into the nextelement chain and
 * rewrites ids through checkReferences. Shared fields carry state between these calls:
 * _oldToNewIdHashtable holds only the latest copy's id mapping and must be read right after
 * makeRawChapter, and _previousLoopElement links each copy's tail to the next copy's head. After
 * all expansion, resolveLoopReferences rewrites loop references in texts and formulas using the
 * ids recorded in _loopQuestIdMemory.
 */
package de.dalvorio.mQuest.questCore.conversion;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.j2se.questioninghelper.AbstractI18nTextAndConditionChanger;
import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Header;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.QuestionDefaultHeader;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MaxIdReachedException;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Replaces all loop chapters by concrete chapter, that the user is able to see
 * and manipulate Quantum cards in export must not be split
 */
public class QuestioningRawChapterMaker {

	private static final Logger LOGGER = Logger.getLogger(QuestioningRawChapterMaker.class);

	/**
	 * Id of the last element written by the previous makeRawChapter call, or -1 before the first
	 * copy of a chapter; used to link the tail of copy n to the head of copy n+1.
	 */
	private int _previousLoopElement;
	/**
	 * Id of the first copy of the chapter being expanded; the looped chapter's nextelement is
	 * pointed to it once all copies exist.
	 */
	private int _firstLoopChapterId;
	/**
	 * When true, column offsets are neither computed nor applied, so every copy keeps the begin
	 * columns of the original questions.
	 */
	private boolean _hasQuantumCards = false;

	/**
	 * Maps ids of the looped chapter and its descendants to their ids in the current copy;
	 * replaced at the start of every makeRawChapter call, so it only holds the latest copy.
	 */
	private Hashtable<Integer, Integer> _oldToNewIdHashtable;

	/**
	 * Either a clone of the caller's factory or a new one with every existing element id marked as
	 * used, so new ids do not collide with existing ones.
	 */
	private IdFactory _idFactory = null;

	private Questioning _questioning;
	/**
	 * String id map, built lazily from _questioning by getIdPositionMap unless injected by the
	 * setter; its keys are parsed as integers in checkReferences.
	 */
	private Hashtable<String, String> _idPositionMap;

	/**
	 * Filled in makeRawChapter with loop, old id and new id, and read afterwards by
	 * resolveLoopReferences.
	 */
	private LoopQuestIDMemory _loopQuestIdMemory;

	/**
	 * Snapshot of the questioning's default header, taken once per looped chapter in checkChapter.
	 */
	private QuestionDefaultHeader _loopDefaultHeader;

	public QuestioningRawChapterMaker() {
		// Only the exact value "true" enables quantum card mode; a missing or other value leaves
		// it off.
		String hasQuantumCardsString = CXResourceBundleEnumCore.QuestCore.getString("quantum_card_export");
		if (hasQuantumCardsString != null && hasQuantumCardsString.equals("true")) {
			_hasQuantumCards = true;
		}
	}

	/**
	 * @param idFactory
	 *            important if the questioning is opened with ligth property =
	 *            true, than the questions are not loaded but the current
	 *            questioning cached and thus containing all question ids
	 */
	public Questioning getRawQuestioning(Questioning questioning, IdFactory idFactory) {
		// Any exception, including MaxIdReachedException, is logged and turned into a null result,
		// so callers must check for null.
		try {
			QuestioningWrapper qningWrapper;
			// All later edits go to the copy returned by MQFModel.copyQuestioning, and that copy
			// is what this method returns.
			_questioning = MQFModel.copyQuestioning(questioning);
			qningWrapper = new QuestioningWrapper(_questioning);
			// Cloning means ids taken here are drawn from the clone rather than from the passed
			// factory.
			if (idFactory != null) {
				_idFactory = (IdFactory) idFactory.clone();
			} else {
				_idFactory = new IdFactory();
				for (Integer elementId : qningWrapper.getElementHashtable().keySet()) {
					_idFactory.setIdAlreadyInUse(elementId.intValue());
				}
			}
			_loopQuestIdMemory = new LoopQuestIDMemory();
			Hashtable<Integer, Integer> questionColumnOffsets = null;
			// questionColumnOffsets stays null in quantum card mode; checkChapter then never calls
			// addColumnOffsets, which would need the map.
			if (!_hasQuantumCards) {
				// map that contains the offsets that need to be added for
				// questions in loops further down
				questionColumnOffsets = buildQuestionColumnOffsetMap(qningWrapper);
			}
			// Chapter 0 is treated as the root; everything reachable through its child chapters is
			// checked recursively.
			Chapter root = qningWrapper.getChapter(0);
			checkChapter(qningWrapper, questionColumnOffsets, root);

			// now resolve questionRefs etc. for loop
			resolveLoopReferences(_questioning);

			return _questioning;
		} catch (Exception e) {
			LOGGER.error("getRawQuestioning failed", e);
			return null;
		}

	}

	/**
	 * resolve questionRefs etc. for loop
	 * 
	 * @param resultQuestioning2
	 */
	private void resolveLoopReferences(Questioning resultQuestioning2) {
		// first resolve loops names
		for (Chapter chapter : resultQuestioning2.getChapters().getChapter()) {
			// Chapter names are resolved before questions, chapter filters, the default header and
			// the questioning description, in that order.
			resolveLoopNameReferences(chapter);
		}

		// then questions/formulas
		for (final Question question : resultQuestioning2.getQuestion()) {
			// The anonymous changer captures the current question, so text and formula references
			// are resolved relative to it.
			AbstractI18nTextAndConditionChanger textChanger = new AbstractI18nTextAndConditionChanger() {

				@Override
				protected String changeText(String text, String lang) {
					String resolvedLoopTextReferences = ExpressionHelper.resolveLoopTextReferences(question, text, lang,
							_loopQuestIdMemory);
					return resolvedLoopTextReferences;
				}

				@Override
				protected String changeFormula(String formula, String lang) {
					String resolveLoopFormulaReferences = ExpressionHelper.resolveLoopFormulaReferences(question,
							formula, lang, _loopQuestIdMemory);
					return resolveLoopFormulaReferences;
				}

			};
			textChanger.checkAllTextsAndConditions(question);
		}

		// then chapters
		for (Chapter chapter : resultQuestioning2.getChapters().getChapter()) {
			resolveLoopReferencesForChapter(chapter);
		}

		// then default Headers
		if (resultQuestioning2.getQuestionDefaultHeader() != null) {
			for (I18Ntext i18nText : resultQuestioning2.getQuestionDefaultHeader().getI18Ntext()) {
				String resolveLoopTextReferences = ExpressionHelper.resolveLoopTextReferences(null, i18nText.getContent(),
						i18nText.getLang(), _loopQuestIdMemory);
				i18nText.setContent(resolveLoopTextReferences);
			}
		}

		// then default questioning description
		for (I18Ntext i18nText : resultQuestioning2.getQuestioningdesc().getI18Ntext()) {
			String resolveLoopTextReferences = ExpressionHelper.resolveLoopTextReferences(null, i18nText.getContent(),
					i18nText.getLang(), _loopQuestIdMemory);
			i18nText.setContent(resolveLoopTextReferences);
		}

	}

	/**
	 * resolve Loop Reference in chapter name text
	 * 
	 * @param chapter
	 */
	private void resolveLoopNameReferences(Chapter chapter) {
		if (chapter.getI18Ntext() != null) {
			for (I18Ntext i18nText : chapter.getI18Ntext()) {
				String resolvedLoopTextReferencesInChapterName = ExpressionHelper.resolveChapterLoopTextReferences(chapter,
						i18nText.getContent(), i18nText.getLang(), _loopQuestIdMemory);
				i18nText.setContent(resolvedLoopTextReferencesInChapterName);
			}
		}
	}

	private void resolveLoopReferencesForChapter(Chapter chapter) {

		String chapterFilterExpression = chapter.getFilterExpression();
		// A null or empty filter is left unchanged instead of being passed to the resolver.
		if (chapterFilterExpression != null && chapterFilterExpression.length() > 0) {
			String resolvedChapterFilterExpression = ExpressionHelper.resolveLoopFormulaReferences(chapter,
					chapterFilterExpression, null, _loopQuestIdMemory);

			chapter.setFilterExpression(resolvedChapterFilterExpression);
		}

		// resolve reference in head text
		if (chapter.getChapterText() != null) {
			for (I18Ntext i18nText : chapter.getChapterText().getI18Ntext()) {
				String resolveLoopTextReferences = ExpressionHelper.resolveChapterLoopTextReferences(chapter,
						i18nText.getContent(), i18nText.getLang(), _loopQuestIdMemory);
				i18nText.setContent(resolveLoopTextReferences);
			}
		}
		// resolve reference in dyn.chapter iteration prefix
		if (chapter.getDynChpIterPrefix() != null) {
			for (I18Ntext i18nText : chapter.getDynChpIterPrefix().getI18Ntext()) {
				String resolvedLoopTextReferencesInDynamicChapterIterationPrefix = ExpressionHelper
						.resolveChapterLoopTextReferences(chapter, i18nText.getContent(), i18nText.getLang(),
								_loopQuestIdMemory);
				i18nText.setContent(resolvedLoopTextReferencesInDynamicChapterIterationPrefix);
			}
		}

	}

	/**
	 * Sorts the list from getQuestWrappers in place: questions with export columns by begin
	 * column, those without at the end. Consecutive questions in the same loop chapter form a run
	 * whose offset is the end column of the last minus the begin column of the first. Example:
	 * loop questions at begin 10 with 3 columns and begin 13 with 2 columns give first 10, last
	 * 15, offset 5, so both ids map to 5.
	 */
	public Hashtable<Integer, Integer> buildQuestionColumnOffsetMap(QuestioningWrapper qningWrapper) {
		Hashtable<Integer, Integer> result = new Hashtable<Integer, Integer>();

		List<QuestionWrapper> questWrappers = qningWrapper.getQuestWrappers();
		Collections.sort(questWrappers, new Comparator<QuestionWrapper>() {
			@Override
			public int compare(QuestionWrapper o1, QuestionWrapper o2) {
				if (!o1.hasExportColumns() && !o2.hasExportColumns()) {
					return 0;
				} else if (!o1.hasExportColumns()) {
					return 1;
				} else if (!o2.hasExportColumns()) {
					return -1;
				}
				Integer i1 = o1.getBeginColumn();
				Integer i2 = o2.getBeginColumn();
				return i1.compareTo(i2);
			}
		});

		List<QuestionWrapper> questWrappersToAddOffset = new ArrayList<QuestionWrapper>();
		Chapter loopChapter = null;
		int lastLoopColumn = 0;
		int firstLoopColumn = -1;
		int loopOffset = 0;
		for (QuestionWrapper questWrapper : questWrappers) {
			if (questWrapper.hasExportColumns()) {
				Chapter actLoopChapter = questWrapper.getParentChapterThatHasLoops();
				// A run ends when a question belongs to a different loop chapter or to none; the
				// gathered ids are stored with the run's offset and the counters are reset.
				if (loopChapter != null && (actLoopChapter == null || actLoopChapter.getId() != loopChapter.getId())) {
					// loop is now finished, so we need to set all gathered
					// items
					for (QuestionWrapper qw : questWrappersToAddOffset) {
						result.put(qw.getId(), loopOffset);
					}
					// reset of all variables
					questWrappersToAddOffset = new ArrayList<QuestionWrapper>();
					loopOffset = 0;
					lastLoopColumn = 0;
					loopChapter = actLoopChapter;
				}
				// Questions outside any loop get no entry in the map.
				if (actLoopChapter == null) {
					continue;
				} else {
					// The first question of a run fixes the start column that every later end
					// column is measured against.
					if (questWrappersToAddOffset.size() == 0) {
						firstLoopColumn = questWrapper.getBeginColumn();
					}
					lastLoopColumn = questWrapper.getColumnNum() + questWrapper.getBeginColumn();
					loopOffset = lastLoopColumn - firstLoopColumn;
					questWrappersToAddOffset.add(questWrapper);
					loopChapter = actLoopChapter;
				}
			}
		}
		// finish all offset stuff
		loopOffset = lastLoopColumn - firstLoopColumn;
		for (QuestionWrapper qw : questWrappersToAddOffset) {
			result.put(qw.getId(), loopOffset);
		}

		return result;
	}

	/**
	 * Child chapters are handled before this one, so nested loop chapters are expanded before the
	 * chapter that contains them.
	 */
	private void checkChapter(QuestioningWrapper qningWrapper, Hashtable<Integer, Integer> questionColumnOffsets,
			Chapter chapter) throws MaxIdReachedException {
		ChapterWrapper chaptWrap;
		Chapter rawChapter;
		chaptWrap = new ChapterWrapper(qningWrapper, chapter);
		for (Chapter childChapter : chaptWrap.getChildChapters())
			checkChapter(qningWrapper, questionColumnOffsets, childChapter);
		if (chaptWrap.getLoopCount() > 0) {
			List<Loop> loops = chapter.getLoops().getLoop();
			int i = 0;
			// Reset so the first copy of this chapter is not linked behind the tail of another
			// chapter's copies.
			_previousLoopElement = -1;
			// Every copy of this chapter builds its question headers from the default header as it
			// is before the first copy rewrites it.
			_loopDefaultHeader = copyDefaultHeader(qningWrapper.getQuestioning().getQuestionDefaultHeader());
			// Collects the original elements across all copies; every copy walks the same
			// originals, so entries repeat, and removeElements finds only the first of each.
			List<QuestionnaireElement> elementsToRemove = new ArrayList<QuestionnaireElement>();
			for (Loop loop : loops) {
				// loopCount is 1-based, so the first Loop is passed as 1.
				rawChapter = makeRawChapter(qningWrapper, chapter, loop, elementsToRemove, i + 1);
				// The first copy keeps the original columns; copy i (0-based) is shifted by offset
				// times i, e.g. the second copy by one offset.
				if (i == 0) {
					_firstLoopChapterId = rawChapter.getId();
				} else {
					if (!_hasQuantumCards) {
						addColumnOffsets(qningWrapper, rawChapter, questionColumnOffsets, i);
					}
				}
				i++;
				// Subcard numbers run from 1 to the number of loops, because i is incremented
				// first.
				rawChapter.setSubcard(i);
			}
			// After this the looped chapter leads into the first copy, and the copies are already
			// chained to each other.
			chapter.setNextelement(_firstLoopChapterId);
			removeElements(qningWrapper.getQuestioning(), elementsToRemove);
			// Drops the Loop list once all copies exist, after the originals were removed from the
			// question and chapter lists.
			chapter.setLoops(null);
		}
	}

	/**
	 * Must run right after makeRawChapter, because it translates the offset map keys through
	 * _oldToNewIdHashtable to this copy's ids. It then walks the copy's chain and shifts each
	 * question's begin column by offset times loopNumber, e.g. offset 5 and loopNumber 2 move
	 * begin 10 to 20.
	 */
	private void addColumnOffsets(QuestioningWrapper qningWrapper, Chapter loopChapter,
			Hashtable<Integer, Integer> questionColumnOffsets, int loopNumber) {
		Hashtable<Integer, Integer> newQuestionColumnOffsets = new Hashtable<Integer, Integer>();
		for (Integer key : questionColumnOffsets.keySet()) {
			if (_oldToNewIdHashtable.containsKey(key)) {
				if (questionColumnOffsets.containsKey(key)) {
					newQuestionColumnOffsets.put(_oldToNewIdHashtable.get(key), questionColumnOffsets.get(key));
				}
			}
		}

		int nextElement = -1;
		if (loopChapter.getNextelement() != null)
			nextElement = loopChapter.getNextelement();

		// The walk stops at the end of the chain or at the first element that is not a descendant
		// of the copy.
		while (nextElement != -1) {
			QuestionnaireElement actElement = qningWrapper.getElementHashtable().get(Integer.valueOf(nextElement));
			if (!actElement.isChildOf(loopChapter.getId(), qningWrapper.getElementHashtable())) {
				break;
			}
			// type 1: question
			if (actElement.getType() == 1) {
				Question actQuest = (Question) actElement.getUserObject();

				if (actQuest.getBegincolumn() != null) {
					// Needs an entry for every copied question with a begin column; a missing
					// entry throws a NullPointerException, which getRawQuestioning logs before
					// returning null.
					int loopOffset = newQuestionColumnOffsets.get(Integer.valueOf(actQuest.getId())).intValue();
					actQuest.setBegincolumn(actQuest.getBegincolumn().intValue() + (loopOffset * loopNumber));
				}
			}
			nextElement = actElement.getNextelement();

		}
	}

	/**
	 * Type 1 elements are looked up in the question list, all other types in the chapter list;
	 * only the first element with a matching id is removed per entry.
	 */
	private void removeElements(Questioning qning, List<QuestionnaireElement> elementsToRemove) {
		List<Question> qnings = qning.getQuestion();
		List<Chapter> chapters = qning.getChapters().getChapter();
		for (QuestionnaireElement element : elementsToRemove) {
			int id = element.getId();
			if (element.getType() == 1) {
				for (int i = 0; i < qnings.size(); i++) {
					Question question = qnings.get(i);
					if (question.getId() == id) {
						qnings.remove(i);
						break;
					}
				}

			} else {
				for (int i = 0; i < chapters.size(); i++) {
					Chapter chapter = chapters.get(i);
					if (chapter.getId() == id) {
						chapters.remove(i);
						break;
					}
				}
			}

		}

	}

	/**
	 * create a raw chapter from a loop
	 * 
	 * @param qningWrapper
	 * @param parentChapter
	 * @param loopOrChapter
	 * @param elementsToRemove
	 * @param loopCount
	 * @return the new chapter
	 * @throws MaxIdReachedException
	 */
	private Chapter makeRawChapter(QuestioningWrapper qningWrapper, Chapter parentChapter, Object loopOrChapter,
			List<QuestionnaireElement> elementsToRemove, int loopCount) throws MaxIdReachedException {
		QuestionDefaultHeader questionDefaultHeader = _loopDefaultHeader;
		Loop loop = null;
		Chapter chapter = null;
		if (loopOrChapter instanceof Loop) {
			loop = (Loop) loopOrChapter;
		} else if (loopOrChapter instanceof Chapter) {
			chapter = (Chapter) loopOrChapter;
		}
		Chapter newChapter = new Chapter();
		if (loop != null) {
			newChapter.setChapterpermutation(loop.getChapterpermutation());
			newChapter.setChapteroverview(loop.getChapteroverview());
			newChapter.setComplete(loop.getComplete());
			// take over the texts of the loop
			for (I18Ntext i18nText : loop.getI18Ntext()) {
				// The loop's text objects are added to the new chapter as they are, not copied.
				newChapter.getI18Ntext().add(i18nText);
			}

			newChapter.setRequiredMOutOfN(loop.getRequiredMOutOfN());
			newChapter.setCount(loop.getCount());
			newChapter.setId(loop.getId());
			newChapter.setElementproperties(parentChapter.getElementproperties());
		} else if (chapter != null) {
			QuestionnaireElement qElement = new QuestionnaireElement(chapter).clone();
			newChapter = (Chapter) qElement.getUserObject();
			newChapter.setId(_idFactory.getNextId());
		}
		newChapter.setParent(parentChapter.getId());
		qningWrapper.getQuestioning().getChapters().getChapter().add(newChapter);
		qningWrapper.getElementHashtable().put(newChapter.getId(), new QuestionnaireElement(newChapter));
		// Mapping the looped chapter to the new chapter lets direct children of the original
		// resolve their new parent to the copy.
		_oldToNewIdHashtable = new Hashtable<Integer, Integer>();
		_oldToNewIdHashtable.put(parentChapter.getId(), newChapter.getId());
		// walk through all childs
		// for every child replace id with unique id and put child into the loop
		// chapter
		int previousElementId = newChapter.getId();
		int nextElement = -1;
		if (parentChapter.getNextelement() != null)
			nextElement = parentChapter.getNextelement();
		// here the connect previous loop with the actual
		if (_previousLoopElement != -1) {
			qningWrapper.getElementHashtable().get(Integer.valueOf(_previousLoopElement))
					.setNextelement(newChapter.getId());
		}
		while (nextElement != -1) {
			QuestionnaireElement oldElement = qningWrapper.getElementHashtable().get(nextElement);
			// The first non-descendant is the element after the looped content; the copy's tail is
			// pointed to it so the chain continues past the copies.
			if (!oldElement.isChildOf(parentChapter.getId(), qningWrapper.getElementHashtable())) {
				// we are no longer in the child chapter, so stop
				QuestionnaireElement previousElement = qningWrapper.getElementHashtable().get(previousElementId);
				previousElement.setNextelement(oldElement.getId());
				break;
			}
			// Every original descendant is marked for removal once all copies exist.
			elementsToRemove.add(oldElement);
			QuestionnaireElement newElement = oldElement.clone();
			// change the question/chapter loop id according to the offset in
			// list
			if (loop != null) {
				newElement.setId(IdFactory.getRawLoopId(loopCount, oldElement.getId()));
			} else {
				newElement.setId(_idFactory.getNextId());
			}
			qningWrapper.getElementHashtable().put(newElement.getId(), newElement);
			// map from old loop id + oldElementId (not mapping) to new
			// questionId
			_oldToNewIdHashtable.put(oldElement.getId(), newElement.getId());
			_loopQuestIdMemory.addLoopQuestId(loop, oldElement.getId(), newElement.getId());

			// Relies on the direct parent being the looped chapter or an element visited earlier
			// in this walk; otherwise the lookup returns null and unboxing it fails.
			int currentParentId = _oldToNewIdHashtable.get(oldElement.getDirectParentWithOutLoops()).intValue();
			newElement.setParent(currentParentId);
			// Reset so the copy does not point back into the original chain until the next element
			// or the exit is attached.
			newElement.setNextelement(-1);
			QuestionnaireElement previousElement = qningWrapper.getElementHashtable().get(previousElementId);
			previousElement.setNextelement(newElement.getId());
			if (newElement.getType() == 1) {
				Question quest = (Question) newElement.getUserObject();
				// Questions whose type maps to 5 keep their varname and get no default header.
				if (QuestionType.matchType(quest.getType()) != 5) {
					if (loop != null) {
						// The loop's suffix is prefixed with an underscore, e.g. suffix a and
						// varname q1 give a_q1, keeping varnames distinct between copies.
						quest.setVarname(loop.getVarnamesuffix() + '_' + quest.getVarname());
						setQuestionDefaultHeader2Question(questionDefaultHeader, quest);
					} else if (chapter != null) {
						int varname = QuestioningXMLHelper.getUniqueVarName(_questioning, quest.getId());
						quest.setVarname(varname + "");
					}
				}

				qningWrapper.getQuestioning().getQuestion().add(quest);
			} else {
				Chapter chapt = (Chapter) newElement.getUserObject();
				if (chapt.getDynamicChapter() != null && chapt.getDynamicChapter().booleanValue() == true) {
					chapt.setVarname(loop.getVarnamesuffix() + '_' + chapt.getVarname());
				}
				// Called for every copied sub-chapter; it only changes chapters with the composite
				// matrix compare option set.
				setParentLoopForCompositeCompareMatrix(chapt, loop);

				// Copied sub-chapters lose their loops, so nested loops are not expanded again
				// inside the copy.
				chapt.setLoops(null);
				qningWrapper.getQuestioning().getChapters().getChapter().add(chapt);
			}
			previousElementId = newElement.getId();
			nextElement = oldElement.getNextelement();

		}

		// go thought all child id's and check if they are subids of the current
		// chapter, if yes replace with new
		int loopId = -1;
		if (loop != null) {
			loopId = loop.getId();
		}
		checkReferences(newChapter, qningWrapper, loopId);
		// The copy's tail is kept so the next makeRawChapter call can link it to its own head.
		_previousLoopElement = previousElementId;
		return newChapter;
	}

	/**
	 * Appends a line parent_loop_chapter_id=<loop id> to the element properties, starting from an
	 * empty string when there are none.
	 */
	private void setParentLoopForCompositeCompareMatrix(Chapter chapter, Loop loop) {
		// detect if it is a concrete chapter
		if (ElementPropertiesReader.getBoolValue(chapter.getElementproperties(),
				"questioning_chapter_composite_matrix_option_compare", false)) {

			// get the parent_loop property and set the parent loop chpater id
			// for it
			String currentElementProperties = (chapter.getElementproperties() != null) ? chapter
					.getElementproperties() : "";
			chapter.setElementproperties(currentElementProperties
					+ "\n"
					+ "parent_loop_chapter_id"
					+ "=" + loop.getId());
		}
	}

	/**
	 * Copies content and language into new text objects, so later rewriting of the questioning's
	 * default header does not change the snapshot.
	 */
	private QuestionDefaultHeader copyDefaultHeader(QuestionDefaultHeader defaultHeader) {
		if (defaultHeader == null) {
			return null;
		}
		QuestionDefaultHeader copy = new QuestionDefaultHeader();
		for (I18Ntext i18nText : defaultHeader.getI18Ntext()) {
			I18Ntext newI18nText = new I18Ntext();
			newI18nText.setContent(i18nText.getContent());
			newI18nText.setLang(i18nText.getLang());
			copy.getI18Ntext().add(newI18nText);
		}
		return copy;
	}

	/**
	 * A question that already has a header keeps it; otherwise it gets its own text objects copied
	 * from the default header.
	 */
	private void setQuestionDefaultHeader2Question(QuestionDefaultHeader questionDefaultHeader, Question quest) {
		// add default header, if it is no existing quantum card, and if there
		// is no header already (e.g. concrete quest -> loop -> concrete quest
		// 2
		if (questionDefaultHeader != null && quest.getHeader() == null) {
			Header header = new Header();
			for (I18Ntext i18nText : questionDefaultHeader.getI18Ntext()) {
				I18Ntext newI18nText = new I18Ntext();
				newI18nText.setContent(i18nText.getContent());
				newI18nText.setLang(i18nText.getLang());
				header.getI18Ntext().add(newI18nText);
			}
			quest.setHeader(header);
		}
	}

	/**
	 * gives all ids in all child elements new unique ids
	 * 
	 * @param loopChapter
	 * @param qningWrapper
	 * @param loopId
	 */
	private void checkReferences(Chapter loopChapter, QuestioningWrapper qningWrapper, int loopId) {
		Hashtable<Integer, QuestionnaireElement> elementHashtable = qningWrapper.getElementHashtable();
		// A copy without children returns early, so the description and default header are not
		// rewritten for it.
		if (loopChapter.getNextelement() == null) {
			return;
		}

		int nextElement = loopChapter.getNextelement();
		Hashtable<String, String> idMap = new Hashtable<String, String>();
		// go through the idPositionMap and create a new idMap for this loop
		for (String key : getIdPositionMap().keySet()) {
			// Keys must be numeric strings; a non-numeric key throws NumberFormatException, which
			// getRawQuestioning logs before returning null.
			int iKey = Integer.parseInt(key);
			if (_oldToNewIdHashtable.containsKey(iKey)) {
				idMap.put(key, _oldToNewIdHashtable.get(iKey) + "");
			} else {
				idMap.put(key, key);
			}
		}
		while (nextElement != -1) {
			QuestionnaireElement actElement = elementHashtable.get(nextElement);
			// The chain continues past the copy, so the walk stops at the first element that is
			// not one of its descendants.
			if (!actElement.isChildOf(loopChapter.getId(), elementHashtable)) {
				// we ran out of our chapter -> finished
				break;
			}

			// type 1: question, type 2: chapter
			if (actElement.getType() == 1) {
				Question actQuest = (Question) actElement.getUserObject();
				ExpressionHelper.replaceAllIdsInQuestion(actQuest, idMap, null, false, false);
			} else if (actElement.getType() == 2) {
				Chapter actChapter = (Chapter) actElement.getUserObject();
				String replacedChapterFilter = ExpressionHelper.replaceIdsInFormula(idMap, null, false,
						actChapter.getFilterExpression(), false);
				actChapter.setFilterExpression(replacedChapterFilter);
			}
			nextElement = actElement.getNextelement();
		}

		// change ids in all text elements of QuestioningDesc
		for (I18Ntext i18nText : qningWrapper.getQuestioning().getQuestioningdesc().getI18Ntext()) {
			String replacedText = ExpressionHelper.replaceIdsInText(i18nText.getContent(), idMap, null, false, false);
			i18nText.setContent(replacedText);
		}
		if (qningWrapper.getQuestioning().getQuestionDefaultHeader() != null) {
			for (I18Ntext i18nText : qningWrapper.getQuestioning().getQuestionDefaultHeader().getI18Ntext()) {
				String replacedText = ExpressionHelper.replaceIdsInText(i18nText.getContent(), idMap, null, false, false);
				i18nText.setContent(replacedText);
			}
		}

	}

	private Hashtable<String, String> getIdPositionMap() {
		if (_idPositionMap == null) {
			// Built once from the working copy on first use and reused for every later copy and
			// call.
			_idPositionMap = new QuestioningWrapper(_questioning).getIdMap();
		}
		return _idPositionMap;
	}

	public void setIdPositionMap(Hashtable<String, String> idPositionMap) {
		// An injected map replaces the lazy build in getIdPositionMap from the next call on.
		_idPositionMap = idPositionMap;
	}

}
