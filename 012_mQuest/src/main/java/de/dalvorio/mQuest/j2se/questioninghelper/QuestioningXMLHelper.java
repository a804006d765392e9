package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Answers;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Chapters;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.jaxb.questioning.Codings;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.Globalvars;
import de.dalvorio.mQuest.jaxb.questioning.Properties;
import de.dalvorio.mQuest.jaxb.questioning.Property;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Bunch of static helper methods for the QuestioningXML
 */
public class QuestioningXMLHelper {

	/** Logger for this class */
	static Category cat = Category.getInstance(QuestioningXMLHelper.class
			.getName());

	/** Extension for a comment field */
	public static final String COMMENTEXT = "_COMMENT";

	/** Constant for missing default value */
	public static final String DEFAULT_MISSING = "";

	/** Resource bundle for editor texts */
	private static CXResourceBundleEnumCore bundle = CXResourceBundleEnumCore.questEditorI18N;

	/**
	 * Returns a question of a questioning referenced by its id
	 * 
	 * @param questioning
	 *            The questioning to be investigated
	 * @param questId
	 *            The id of the question to return
	 * @return The question referenced by <code>questId</code> or
	 *         <code>null</code> if no such question exists.
	 */
	public static Question getQuestion(Questioning questioning, int questId) {
		// Catch dummy Question right away
		if (questId < 0) {
			// Negative ids are never looked up. Each call builds a new placeholder question
			// carrying only the id, so callers get a non-null result for any negative id.
			return getNullQuestion(questId);
		}

		// Linear scan in list order. The first question with a matching id wins, and a null list
		// yields null.
		List questionList = questioning.getQuestion();
		if (null != questionList) {
			ListIterator j = questionList.listIterator();
			while (j.hasNext()) {
				Question question = (Question) j.next();
				if (question.getId() == questId) {
					return question;
				}
			}
		}
		return null;
	}

	/**
	 * Return the all <em>answers</em> element of a <em>question</em> element
	 * referenced by it's id referenced
	 * 
	 * @param questioning
	 *            The questioning to be investigated
	 * @param questId
	 *            The id of the question to return
	 * @return The answers element of the question referenced by
	 *         <code>questId</code> or <code>null</code> if no such question
	 *         exists.
	 */
	public static Answers getAnswers(Questioning questioning, int questId) {
		// Null is returned both when the question is missing and when it exists without an answers
		// element.
		Question question = getQuestion(questioning, questId);
		if (null != question) {
			return question.getAnswers();
		} else {
			return null;
		}
	}

	/**
	 * Return the <em>chapter</em> of a questioning referenced by it's id
	 * 
	 * @param questioning
	 *            The questioning to be investigated
	 * @param chapterid
	 *            The id of the chapter to return
	 * @return The chapter with id <code>chapterid</code>
	 */
	public static Chapter getChapter(Questioning questioning, int chapterid) {
		// Without a chapter of that id the result is null.
		Chapters chapters = questioning.getChapters();
		Chapter chapter = null;

		if (null != chapters) {
			List blockList = chapters.getChapter();
			if (null != blockList) {
				ListIterator i = blockList.listIterator();
				while (i.hasNext()) {
					chapter = (Chapter) i.next();
					if (chapter.getId() == chapterid) {
						return chapter;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Creates a new chapter and makes sure that the <em>chapters</em> element
	 * already exists
	 * 
	 * @param questioning
	 *            The questioning to be investigated
	 * @param parent
	 *            The id of the parent chapter
	 * @param id
	 *            The New identifier
	 * @return The newly created chapter
	 */
	public static Chapter getNewChapter(Questioning questioning, int parent,
			int id) {
	
		Chapter newChapter = null;
		// The chapters element is created on demand, so the questioning always has one after this
		// call. The returned chapter itself is not inserted into its list here.
		Chapters chapters = questioning.getChapters();
		if (null == chapters) {
			chapters = new Chapters();
			questioning.setChapters(chapters);
		}

		// Numbering starts at the current list size, or at 1 when there is no list. With 3
		// chapters the first candidate is the bundle text "chapter" plus " 3", then " 4" and so on
		// until one passes.
		int nextChapterNumber = 1;
		List chapterList = chapters.getChapter();
		if (chapterList != null) {
			nextChapterNumber = chapterList.size();
		}

		// Make sure that basic name is unique in each questionnaire language
		boolean unique;
		String newName;
		do {
			unique = true;
			newName = bundle.getString("chapter") + " "
					+ (nextChapterNumber++);
			// A candidate is accepted only when the check passes in every questionnaire language.
			// With no languages the first candidate is taken.
			for (String lang : questioning.getLanguages()) {
				if (!QuestioningCheck.checkUniqueChapterName(questioning,
						newName, lang, id)) {
					unique = false;
					break;
				}
			}
		} while (!unique);

		newChapter = new Chapter();
		newChapter.setId(id);
		newChapter.setParent(parent);
		// New chapters start without permutation, with count -1 and without chapter overview.
		newChapter.setChapterpermutation("none");
		newChapter.setCount(-1);
		newChapter.setChapteroverview(false);
		// The same generated name becomes the text in all languages.
		I18NXMLHelper.setI18NForAllLanguages(questioning, newName, newChapter
				.getI18Ntext());
		return newChapter;
	}

	/**
	 * Returns the amount of global variable columns in a Questioning
	 * 
	 * @param questioning
	 *            The questioning to be investigated
	 * @return The amount of columns containing values for global variables
	 */
	public static int getAmountOfGlobalVarColumns(Questioning questioning) {
		// Zero when there is no globalvars element or no list.
		Globalvars globalvars = questioning.getGlobalvars();
		if (null != globalvars) {
			List gvarList = globalvars.getGlobalvar();
			if (null != gvarList) {
				return gvarList.size();
			}
		}
		return 0;
	}

	/**
	 * Returns all questions in questioning in ascending questNumber order (from
	 * start to stop)
	 * 
	 * @param questioning
	 *            The QuestioningXML to be investigated
	 * @param withNUI
	 *            should nui questions be returned as well
	 * @return A Vector of all questions in questioning in ascending questNumber
	 *         order
	 */
	public static Vector<Question> buildQuestionSequence(
			Questioning questioning, boolean withNUI) {
		// Order follows the nextelement chain from the start id, not the order of the question
		// list; chapters and loops on the chain are passed over. A start id of -1 gives an empty
		// vector. Every id on the chain must be in the element table, since the looked-up element
		// is dereferenced. The chain must end in an element without nextelement.
		Vector<Question> questSequence = new Vector<Question>();

		int nextQuest = questioning.getStartquest();
		Hashtable<Integer, QuestionnaireElement> elements = new QuestioningWrapper(
				questioning).getElementHashtable();

		while (nextQuest != -1) {
			QuestionnaireElement actElement = elements
					.get(nextQuest);
			// element type 1: question
			if (actElement.getType() == 1) {
				Question actQuest = (Question) actElement.getUserObject();
				// question type 5: NUI
				if (withNUI
						|| de.dalvorio.mQuest.mese.types.QuestionType
								.matchType(actQuest.getType()) != 5) {
					questSequence.add(actQuest);
				}

			}
			if (actElement.hasNextelement()) {
				nextQuest = actElement.getNextelement();
			} else {
				nextQuest = -1;
			}
		}
		return questSequence;
	}

	/**
	 * Splits All questions of the questioning into a fixedQuestionList
	 * containing all non dynamicChapter questions and several
	 * dynamicChapterContainers containing the questions belonging to each
	 * dynamicChapter.
	 * 
	 * @param questioning
	 *            The QuestioningXML to be investigated
	 * @param withNUI
	 *            should nui questions be returned as well
	 * @param mainQuestionList
	 *            the questions outside the dynamic chapters
	 * @param dynChapterContainerList
	 *            the questions inside the dynamic chapters grouped by their
	 *            related dynamic chapter
	 */
	public static void buildQuestionDynChapterSequence(
			Questioning questioning, boolean withNUI,
			List<Question> mainQuestionList,
			List<DynamicChapterContainer> dynChapterContainerList) {
	
		int nextElementId = questioning.getStartquest();
		QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);
		Hashtable<Integer, QuestionnaireElement> elements = new QuestioningWrapper(
				questioning).getElementHashtable();
		// Holds the dynamic chapter currently collecting questions. It is replaced when the next
		// dynamic chapter starts and cleared by the first question that is not its child. Other
		// chapters on the chain leave it open.
		DynamicChapterContainer dynChpContainer = null;
	
		while (nextElementId != -1) {
			QuestionnaireElement actElement = elements
					.get(nextElementId);
	
			// element type 2: chapter, 1: question
			if (actElement.getType() == 2) {
	
				Chapter actChp = (Chapter) actElement.getUserObject();
				if (actChp.getDynamicChapter() != null
						&& actChp.getDynamicChapter()) {
	
					// The container is listed as soon as its chapter is reached. It stays in the
					// result even if it gets no questions, for example when all its questions are
					// NUI and withNUI is false.
					dynChpContainer = new DynamicChapterContainer();
					dynChpContainer.setDynamicChapter(actChp);
					dynChapterContainerList.add(dynChpContainer);
				}
			} else if (actElement.getType() == 1) {
				Question actQuest = (Question) actElement.getUserObject();
				// Questions are tested only against the currently open dynamic chapter, never
				// against earlier ones.
				if (dynChpContainer == null
						|| (!qningWrapper.isChildOf(dynChpContainer
								.getDynamicChapter().getId(), actQuest.getId()))) {
					if (dynChpContainer != null) {
						dynChpContainer = null;
					}
	
					// question type 5: NUI
					if (withNUI
							|| de.dalvorio.mQuest.mese.types.QuestionType
									.matchType(actQuest.getType()) != 5) {
						mainQuestionList.add(actQuest);
					}
	
				} else {
					// The NUI filter applies inside dynamic chapters as well.
					if (withNUI
							|| de.dalvorio.mQuest.mese.types.QuestionType
									.matchType(actQuest.getType()) != 5) {
						dynChpContainer.getQuestionList().add(actQuest);
					}
				}
			}
	
			if (actElement.hasNextelement()) {
				nextElementId = actElement.getNextelement();
			} else {
				nextElementId = -1;
			}
		}
	}

	/**
	 * Return the internal id for a given external id from an
	 * id conversion map
	 * 
	 * @param idMap
	 *            The id conversion map
	 * @param id
	 *            The external id key
	 * @return The internal id belonging to it
	 * @throws IllegalStateException
	 *             If the id could not be found in the conversion map
	 */
	public static int getIntern4ExternId(Hashtable idMap, int id)
			throws IllegalStateException {
		// Keys are internal ids and values are external ids, both as decimal strings. The reverse
		// lookup scans all entries; if several keys share an external id, the first met in
		// Hashtable order wins. Example: with {"7"="102"}, 102 gives 7. Non-numeric entries raise
		// NumberFormatException. Unlike getExtern4InternId, a null map is not accepted.
		boolean found = false;
		for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>)idMap.entrySet()) {
			int externId = Integer.parseInt(entry.getValue());
			if (externId == id) {
				int internId = Integer.parseInt(entry.getKey());
				id = internId;
				found = true;
				break;
			}
		}
		if (!found) {
			throw new IllegalStateException("Invalid external id:" + id);
		}
		return id;
	}

	/**
	 * Return the internal long id for a given external long id from an
	 * id conversion map
	 * 
	 * @param idMap
	 *            The id conversion map
	 * @param id
	 *            The external long id key
	 * @return The internal long id belonging to it
	 * @throws IllegalStateException
	 *             If the id could not be found in the conversion map
	 */
	public static long getIntern4ExternLongId(Hashtable idMap, long id)
			throws IllegalStateException {
		// Same reverse scan as getIntern4ExternId, parsed as long.
		boolean found = false;
		for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>)idMap.entrySet()) {
			long externId = Long.parseLong(entry.getValue());
			if (externId == id) {
				long internId = Long.parseLong(entry.getKey());
				id = internId;
				found = true;
				break;
			}
		}
		if (!found) {
			throw new IllegalStateException("Invalid external id:" + id);
		}
		return id;
	}

	/**
	 * Return the external id of a given internal id from an
	 * id conversion map
	 * 
	 * @param idMap
	 *            The id conversion map
	 * @param intId
	 *            The internal id key
	 * @return The external id belonging to the given internal id
	 * @throws IllegalStateException
	 *             If the internal id could not be found in the conversion map
	 */
	public static int getExtern4InternId(Hashtable idMap, int intId)
			throws IllegalStateException {
		// A null map means no conversion, and the id is returned unchanged. Example: with
		// {"7"="102"}, 7 gives 102 and 8 throws.
		int exId = intId;
		if (idMap != null) {
			String extIdString = (String) idMap.get(String.valueOf(intId));
			if (null == extIdString) {
				throw new IllegalStateException("Invalid internal id " + intId);
			} else {
				exId = Integer.parseInt(extIdString);
			}
		}
		return exId;
	}

	/**
	 * Return the external long id of a given internal long id from an
	 * id conversion map
	 * 
	 * @param idMap
	 *            The id conversion map
	 * @param longId
	 *            The internal long id key
	 * @return The external long id belonging to the given internal long id
	 * @throws IllegalStateException
	 *             If the internal long id could not be found in the conversion map
	 */
	public static long getExtern4InternLongId(Hashtable idMap, long longId)
			throws IllegalStateException {
		long exId = longId;
		if (idMap != null) {
			String extIdString = (String) idMap.get(String.valueOf(longId));
			if (null == extIdString) {
				throw new IllegalStateException("Invalid internal id " + longId);
			} else {
				exId = Long.parseLong(extIdString);
			}
		}
		return exId;
	}

	/**
	 * Returns the list of global coding ids
	 * 
	 * @param questioning
	 *            The QuestioningXML to be investigated
	 * @return List of global coding ids
	 */
	public static List getGlobalCodingIds(Questioning questioning) {
		// Ids are stored as strings so they compare equal to the string coding references of
		// answers in makeCopyableCodings.
		Vector ids = new Vector();
		Codings globalCodings = questioning.getCodings();
		if (null != globalCodings) {
			List globalCodingList = globalCodings.getCoding();
			ListIterator i = globalCodingList.listIterator();
			while (i.hasNext()) {
				Coding coding = (Coding) i.next();
				ids.add(String.valueOf(coding.getId()));
			}
		}
		return ids;
	}

	/**
	 * Returns the preceding questionelement for another element of a
	 * questioning, relevant for drag&drop
	 * 
	 * @param questioning
	 *            The QuestioningXML to be investigated
	 * @param element
	 *            The element whose predecessor is looked for
	 * @return The QuestionnaireElement that preceeds element
	 */
	public static QuestionnaireElement getPredecessor(Questioning questioning,
			QuestionnaireElement element) {
		QuestioningWrapper qw = new QuestioningWrapper(questioning);
		Hashtable questioningElements = qw.getElementHashtable();

		int actId = questioning.getStartquest();
		QuestionnaireElement actElement = null;
		QuestionnaireElement lastElement = null;

		while (actId != -1) {
			actElement = (QuestionnaireElement) questioningElements.get(actId);
			if (actElement.getId() == element.getId()) {
				return lastElement;
			} else {
				lastElement = actElement;
			}

			if (actElement.hasNextelement()) {
				actId = actElement.getNextelement();
			} else {
				actId = -1;
			}
		}

		return null;
	}

	/**
	 * Returns the first question of a questioning having no nextelement
	 * 
	 * @param questioning
	 *            The QuestioningXML to be investigated
	 * @return The first questionnaireelement without a nextelement
	 */
	public static Question getLastQuestion(Questioning questioning) {
		List questionList = questioning.getQuestion();
		if (null != questionList) {
			ListIterator j = questionList.listIterator();
			while (j.hasNext()) {
				Question q = (Question) j.next();
				if (q.getNextelement() == null) {
					return q;
				}
			}
		}

		return null;
	}

	/**
	 * Removes the codings that are not global codings from question for copy
	 * operation
	 * 
	 * @param questioning
	 *            The QuestioningXML to be investigated
	 * @param question
	 *            The XMLBean of the question to be investigated
	 * @return Amount of removed codings
	 */
	public static int makeCopyableCodings(Questioning questioning,
			Question question) {
		int removedCounter = 0;
		Answers answers = question.getAnswers();
		if (null != answers) {
			List codingList = answers.getCodings();
			if (null != codingList && codingList.size() > 0) {
				// Local codings are collected first and removed afterwards, so the list is not
				// changed while its iterator is in use. Example: codings "1","5","9" with global
				// ids "1","9" remove "5" and return 1.
				Vector codings2Remove = new Vector();
				List globalCodingIds = getGlobalCodingIds(questioning);
				if (null != globalCodingIds && globalCodingIds.size() > 0) {
					ListIterator i = codingList.listIterator();
					while (i.hasNext()) {
						String coding = (String) i.next();
						if (globalCodingIds.indexOf(coding) < 0) {
							// local coding
							codings2Remove.add(coding);
						}
					}

					// elements are simpleTypes!!
					// codings2Remove contains only non-equal elements
					Enumeration e = codings2Remove.elements();
					while (e.hasMoreElements()) {
						codingList.remove(e.nextElement());
						removedCounter++;
					}

				} else {
					// There are no global codings
					removedCounter += codingList.size();
					codingList.clear();
				}
			}
		}

		return removedCounter;
	}

	/**
	 * Removes indirect commands (global commands) from question for copy
	 * operation
	 * 
	 * @param questioning
	 *            The QuestioningXML to be investigated
	 * @param question
	 *            The XMLBean of the question to be investigated
	 * @return Amount of removed commands
	 */
	public static int makeCopyableCommands(Questioning questioning,
			Question question) {
		int removedCounter = 0;

		// Both the questioning and the question must have a commands element, as both are
		// dereferenced.
		List globalCommandList = questioning.getCommands().getCommand();

		List localCommandList = (List) question.getCommands().getCommand();

		// Each global command removes at most one local command of the same type. The inner loop
		// breaks right after removal because its iterator cannot be used once the list was changed
		// through remove.
		ListIterator ii = globalCommandList.listIterator();
		while (ii.hasNext()) {
			Command globalCommand = (Command) ii.next();
			Command localCommand = null;
			ListIterator jj = localCommandList.listIterator();
			while (jj.hasNext()) {
				localCommand = (Command) jj.next();
				if (globalCommand.getType().equals(localCommand.getType())) {
					localCommandList.remove(localCommand);
					removedCounter++;
					break;
				}
			}

		}

		return removedCounter;
	}

	/**
	 * Removes attachments from question and its answers for copy operation
	 * 
	 * @param question
	 *            The XMLBean of the question to be investigated
	 * @return Amount of removed attachments
	 */
	public static int makeCopyableAttachments(Question question) {
		// An empty attachment string counts as no attachment and is left as it is.
		int removedCounter = 0;

		// Question attachment
		if (question.getAttachment() != null
				&& !"".equals(question.getAttachment())) {
			question.setAttachment(null);
			removedCounter++;
		}

		// Answer attachments
		if (!de.dalvorio.mQuest.mese.types.QuestionType
				.isTypeDragAndDrop(question.getType())) {
			// Answer attachments are cleared only for question types that are not drag and drop;
			// drag-and-drop answers keep theirs.
			Answers answers = question.getAnswers();
			if (answers != null && answers.getAnswer() != null) {
				for (Answer answer : answers.getAnswer()) {
					String filename = answer.getAttachment();
					if (filename != null && !"".equals(filename)) {
						answer.setAttachment(null);
						removedCounter++;
					}
				}
			}
		}

		return removedCounter;
	}

	/**
	 * Return number of edit results for this question
	 * 
	 * @param question
	 *            The question to process
	 * @return The number of allowed edit results
	 */
	public static int getNumberOfEditResults(Question question) {
		// A missing editresults value counts as 0.
		if (question.getEditresults() != null) {
			return question.getEditresults();
		}
		return 0;
	}

	/**
	 * Tries to return a property according to the key. If not exists and
	 * createIfNotExists is true, the property will be created.
	 * 
	 * @param key
	 *            The key for the searched property
	 * @param questioning
	 *            The questioning with the properties
	 * @param createIfNotExists
	 *            true: create the non existing property
	 * @param initDeValue
	 *            The value if a property will be created
	 * @param initEnValue
	 *            The value if a property will be created
	 * @return The property or null
	 */
	public static Property getProperty(String key, Questioning questioning,
			boolean createIfNotExists, String initDeValue, String initEnValue) {
		// key must not be null. An existing property is returned unchanged; the init values apply
		// only to a newly created one.
		Properties props = questioning.getProperties();
		if (props != null) {
			List propList = props.getProperty();
			if (propList != null) {
				Iterator propIter = propList.iterator();
				while (propIter.hasNext()) {
					Property property = (Property) propIter.next();
					if (key.equals(property.getKey())) {
						return property;
					}
				}
			}
		}
		if (createIfNotExists) {
			if (props == null) {
				props = new Properties();
				questioning.setProperties(props);
			}
			Property prop = new Property();
			prop.setKey(key);
			prop.setValueDE(initDeValue);
			prop.setValueEN(initEnValue);
			// Appends to the live list returned by the JAXB getter, so the new property becomes
			// part of the questioning.
			props.getProperty().add(prop);
			return prop;
		}

		return null;

	}

	/**
	 * Returns a variable name that is unique in the questioning. The id of the
	 * question is used if it is unique, otherwise the first unique number
	 * starting from 1.
	 * 
	 * @param questioning
	 *            The questioning to be investigated
	 * @param id
	 *            The id of the question for which a name should be generated.
	 * @return The unique variable name
	 **/
	public static int getUniqueVarName(Questioning questioning, int id) {
		// The question id is tried first, then numbers from 1 upward. Example: if "12" is taken
		// for question 12 and "1" and "2" are taken too, 3 is returned. The search ends only when
		// some number passes the check.
		int initialVarname = id;
		if (!QuestioningCheck.isVarnameUnique(questioning, id, initialVarname
				+ "")) {
			for (initialVarname = 1; !QuestioningCheck.isVarnameUnique(
					questioning, id, initialVarname + ""); initialVarname++) {
				;
			}
		}
		return initialVarname;
	}

	/**
	 * Return NULL question having only its id set
	 * 
	 * @param id
	 *            The id of the question
	 * @return an empty question with only its id
	 */
	public static Question getNullQuestion(int id) {
		// A new object on each call, not attached to the questioning.
		Question nullQuestion = new Question();
		nullQuestion.setId(id);
		return nullQuestion;
	}

}
