package de.dalvorio.mQuest.questEditor.onsave;

import de.dalvorio.mQuest.j2se.questioninghelper.AbstractI18nTextBrowser;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireJumpContext;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.LoopReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.refcollector.ReferenceCollectorText;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Conditiontype;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Save-time check that reports references from condition formulas and texts to questions that a
 * jump (goto, else-goto of a precondition) may skip, so the referenced answer may be missing when
 * the reference is evaluated.
 */
public class ConditionFormulaChecker extends AbstractOnSaveChecker {
	
	private static final ICXResourceBundleEnum BUNDLE=CXResourceBundleEnumApp.questEditorI18N;

	public ConditionFormulaChecker(QuestioningWrapper qningWrapper, IdFactory idFactory, 
			Hashtable<String, String> idPositionMap) {
		super(qningWrapper, idFactory, idPositionMap);
	}
	
	/**
	 * Check the references at all condition formulas and texts
	 */
	@Override
	public void check() {
		
		// collect the questionnaire context
		Map<Integer, List<QuestionnaireJumpContext>> questionnaireJumpContextList = buildQuestionnaireJumpContextMap();
		
		// Each question is checked on its own. Reports go to warnings or messages, so one question
		// may add several entries.
		for (QuestionWrapper qnWrapper : qningWrapper.getQuestWrappers()) {
			
			Question question = qnWrapper.getQuestion();
			
			// handle any text field
			List<Reference> textRefs = new ReferenceCollectorText().collectReferences(qningWrapper, qnWrapper);		
			if (textRefs != null && !textRefs.isEmpty()) {
				List<Reference> optimizedTextRefs = optimizeCollectedRefs(textRefs);
				for (Reference ref : optimizedTextRefs) {
					// Text references are not tied to a condition, so the condition type passed on
					// is null.
					checkFormulaReference(questionnaireJumpContextList, qnWrapper, optimizedTextRefs, ref,null);
				}
			}
			
			if (question.getConditions() != null) {
				List<Condition> conditions = question.getConditions().getCondition();
				for (Condition condition : conditions) {
					List<Reference> collectFormulaRefs = ExpressionHelper.collectFormulaRefs(condition.getFormula(), qnWrapper, true, false);
					List<Reference> optimizedFormulaRefs = optimizeCollectedRefs(collectFormulaRefs);
					for (Reference ref : optimizedFormulaRefs) {
						checkFormulaReference(questionnaireJumpContextList, qnWrapper, optimizedFormulaRefs, ref, condition.getType());
					}
				}
			}
			
			// Every i18n text of the question is passed to checkTextReference for loop-variable
			// use.
			new AbstractI18nTextBrowser() {
				@Override
				protected boolean checkText(String text) {
					checkTextReference(qnWrapper, text);
					return false;
				}
			}.checkAllTexts(question);
		}
	}
	
	/**
	 * Keeps only references of the listed types that have no default value, and only the first
	 * reference per referenced object. References whose referenced object is null are never
	 * treated as duplicates, so each of them is kept.
	 */
	private List<Reference> optimizeCollectedRefs(List<Reference> collectedFormulaRefs) {
		List<Reference> optimizedRefList = new ArrayList<Reference>();
		for (Reference collectedRef : collectedFormulaRefs) {
			switch(collectedRef.getType()) {
				case 4:
				case 6:
				case 7:
				case 12:
				case 13:
				case 20:
				case 27:
					if (!collectedRef.getHasDefaultValue()) {
						if (!containsRefWithQnId(optimizedRefList, collectedRef)) {
							optimizedRefList.add(collectedRef);							
						}
					}
			}
		}
		return optimizedRefList;
	}
	
	
	/**
	 * Compares referenced objects with equals. A null refToCheck, or a null referenced object,
	 * always yields false.
	 */
	private boolean containsRefWithQnId(List<Reference> refs, Reference refToCheck) {
		if (refToCheck != null && refToCheck.getReferncedObj() != null) {
			for (Reference refOfList : refs) {
				if (refOfList != null && refOfList.getReferncedObj() != null) {
					if (refOfList.getReferncedObj().equals(refToCheck.getReferncedObj())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * A helper method resolving the possible questionnaire context elements.
	 * 
	 * TODO: This implementation follows the naive approach.
	 */
	private Map<Integer, List<QuestionnaireJumpContext>> buildQuestionnaireJumpContextMap() {
		// Walks the questions in list order and builds the contexts of questions a jump may skip.
		// The result maps each question id to the contexts that contain it. Questions never inside
		// a context have no key.
		List<QuestionnaireJumpContext> activeContextList = new Vector<QuestionnaireJumpContext>();
		List<QuestionnaireJumpContext> closedContextList = new Vector<QuestionnaireJumpContext>();
		
		Set<Integer> questIdsInPast = new HashSet<Integer>();
		
		for (QuestionWrapper qnWrapper : qningWrapper.getQuestWrappers()) {
			Question qn = qnWrapper.getQuestion();
			
			QuestionnaireElement qnElement = new QuestionnaireElement(qn);
			// Added before add2Context runs, so a jump to the current question is ignored like any
			// backward jump.
			questIdsInPast.add(qn.getId());

			// Iterates over a copy because contexts are removed from activeContextList inside the
			// loop.
			for (QuestionnaireJumpContext jumpContext : new Vector<QuestionnaireJumpContext>(activeContextList)) {
				// Reaching the jump target closes the context. The target itself is never added,
				// since it is shown again.
				if (qnWrapper.getId() == jumpContext.getGotoId()) {
					activeContextList.remove(jumpContext);
					closedContextList.add(jumpContext);
				} else {
					jumpContext.add(qnElement);
				}
			}
			
			if (qn.getConditions() != null) {
				for (Condition condition : qn.getConditions().getCondition()) {
					Integer gotoTarget = null;
					if (null != condition.getGoto()) {
						try {
							// A goto that is not a number stays null and is handled like -1 (next
							// question).
							gotoTarget = Integer.parseInt(condition.getGoto());
						} catch (NumberFormatException nfe) {}
					}
					add2Context(qnWrapper, gotoTarget,
							questIdsInPast, closedContextList, activeContextList, Conditiontype.fromValue(condition.getType()));
				}
			}
			
			// now consider precondition
			Precondition precondition = qnWrapper.getQuestion().getPrecondition();
			if (precondition != null) {
				Integer elsegotoquest = precondition.getElsegotoquest();
				add2Context(qnWrapper, elsegotoquest, questIdsInPast, closedContextList, activeContextList, Conditiontype.PRECONDITION);
			}
		} 
		
		// contexts that are still active are treated as closed
		closedContextList.addAll(activeContextList);
		
		// Inverts the contexts. For example, context A holding questions 5 and 6 and context B
		// holding 6 give 5 -> [A] and 6 -> [A, B].
		Map<Integer, List<QuestionnaireJumpContext>> questId2ContextList = new HashMap<Integer, List<QuestionnaireJumpContext>>();
		
		for (QuestionnaireJumpContext context : closedContextList) {
			for (QuestionnaireElement element : context) {
				if (!questId2ContextList.containsKey(element.getId())) {
					questId2ContextList.put(element.getId(), new Vector<QuestionnaireJumpContext>());
				}
				questId2ContextList.get(element.getId()).add(context);
			}
		}
		
		return questId2ContextList;
	}
	
	/**
	 * Creates one context for a jump from qnWrapper. Contexts with a forward target stay active
	 * until the target question is reached. A jump to the next question is closed at once.
	 */
	private void add2Context(QuestionWrapper qnWrapper, Integer gotoQuestIdOrNull, Set<Integer> questIdsInPast,
			List<QuestionnaireJumpContext> closedContextList, List<QuestionnaireJumpContext> activeContextList,
			Conditiontype conditionType) {
		int currentQnId = qnWrapper.getId();
		
		int gotoQuestId;
		if (gotoQuestIdOrNull == null) {
			gotoQuestId = -1;
		} else {
			gotoQuestId = gotoQuestIdOrNull;
		}

		QuestionnaireElement qnElement = new QuestionnaireElement(qnWrapper.getQuestion());
		
		// Backward jumps skip nothing ahead, so they create no context.
		if (questIdsInPast.contains(gotoQuestId)) {
			return;
		}
		QuestionnaireJumpContext jumpContext;
		int gotoId = gotoQuestId;
		
		switch (gotoQuestId){
		case -3: // go to next quest after the chapter
			// If no question follows the chapter, gotoId stays -3 and is later shown as the end of
			// the questioning.
			Question nextQuestAfterChapter = qningWrapper.getNextQuestAfterChapter(qnWrapper.getChapter());
			if (nextQuestAfterChapter != null) {
				gotoId = nextQuestAfterChapter.getId();
			}
			jumpContext = new QuestionnaireJumpContext(currentQnId,conditionType, gotoId);
			activeContextList.add(jumpContext);
			break;
		case -2: // go to chapter quest overview chapterQuest
			Chapter chapterOverviewChapterOrNull = qnWrapper.getChapterOverviewChapterOrNull();
			if (chapterOverviewChapterOrNull != null) {
				Question nextQuestAfterChapteroverviewChapter = qningWrapper.getNextQuestAfterChapter(chapterOverviewChapterOrNull);
				if (nextQuestAfterChapteroverviewChapter != null) {
					gotoId = nextQuestAfterChapteroverviewChapter.getId();
				}
			}
			jumpContext = new QuestionnaireJumpContext(currentQnId,conditionType, gotoId);
			activeContextList.add(jumpContext);
			break;
		case -1: // go to next quest
			Question nextQuestAfterThisQuestion = qningWrapper.getNextOrFirstQn(currentQnId);
			if (nextQuestAfterThisQuestion != null) {
				gotoId = nextQuestAfterThisQuestion.getId();
			}
			jumpContext = new QuestionnaireJumpContext(currentQnId,conditionType, gotoId);
			// Nothing lies between a question and its next question, so this context only ever
			// holds the question itself, and only for pre-branching or preconditions.
			closedContextList.add(jumpContext);
			break;
		default: 
			jumpContext = new QuestionnaireJumpContext(currentQnId,conditionType, gotoQuestId);
			activeContextList.add(jumpContext);
			break; 

		}
		

		// Pre-branching and preconditions are evaluated before the question is shown, so the
		// question itself may be skipped too.
		if (conditionType == Conditiontype.PREBRANCHING || conditionType == Conditiontype.PRECONDITION) {
			jumpContext.add(qnElement);
		}
	}
	
	private void checkFormulaReference(Map<Integer, List<QuestionnaireJumpContext>> questionnaireJumpContextList, QuestionWrapper qnWrapper,
			List<Reference> collectFormulaRefs, Reference ref, String conditionType) {
		
		Integer referncedObj = getReferencedObject(ref);
		if (referncedObj != null && questionnaireJumpContextList.containsKey(referncedObj)) {
			
			for (QuestionnaireJumpContext context : questionnaireJumpContextList.get(referncedObj)) {
				// only report if the referencing question is not part of the context
				if (!context.isElementInContext(qnWrapper.getId())) { 
					// it may be too chatty to add a message for each references. So just add one if the condition is related to 
					// one reference
					Integer ref2OutSideOfContext = anyQnRef2OutsideOfContextExists(context, collectFormulaRefs, ref);
					// A warning is only given when the formula has more than one reference and
					// another of them points outside this context. Otherwise the report goes to
					// messages.
					if (collectFormulaRefs.size() > 1 && ref2OutSideOfContext != null) {
						String message = getMessage4Reference2MaybeNotShownQuestion(qnWrapper, referncedObj, context, conditionType, true, ref, ref2OutSideOfContext);
						warnings.add(message);
					} else {
						String message = getMessage4Reference2MaybeNotShownQuestion(qnWrapper, referncedObj, context, conditionType, false, ref, null);
						messages.add(message);
					} 					
				}
			}
		}
	}

	/**
	 * The referenced object is either an Integer or a numeric String. A non-numeric String yields
	 * null, and so does a null object.
	 */
	private Integer getReferencedObject(Reference ref) {
		Integer referncedObj = null;
		try {
			referncedObj = (Integer) ref.getReferncedObj();
		} catch (ClassCastException cce) {
			String refObjString = (String) ref.getReferncedObj();
			try {
				referncedObj = Integer.parseInt(refObjString);
			} catch (NumberFormatException nfe) {
				return null;
			}
		}
		return referncedObj;
	}

	private void checkTextReference(QuestionWrapper qnWrapper, String text) {
		boolean hasLoopReference = LoopReferenceManager.hasTextReference(text);
		// A loop variable is only resolvable inside a chapter that has loops.
		if (hasLoopReference && qnWrapper.getParentChapterThatHasLoops() == null) {
			warnings.add(BUNDLE.getString("on_save_loop_var_outside_of_loop",new String[]{qnWrapper.getIdentString()}));
		}
	}


	

	/**
	 * Returns the id of the first other reference of a listed type whose target is not in the
	 * context, or null if there is none.
	 */
	private Integer anyQnRef2OutsideOfContextExists(
		QuestionnaireJumpContext questionnaireJumpContext,
			List<Reference> collectFormulaRefs, Reference reference) {

		Integer result = null;
		
		for (Reference ref : collectFormulaRefs) {
			// Identity, not equals, so only the reference under check is skipped.
			if (ref == reference) {
				continue;
			}
			switch(ref.getType()) {
				case 4:
				case 6:
				case 7:
				case 12:
				case 13:
				case 20:
				case 27:
					Integer referncedObj = getReferencedObject(ref);
					if (referncedObj != null) {
						if (!questionnaireJumpContext.isElementInContext(referncedObj)) {
							result = referncedObj;
						}
					}
			}
			
			if (result != null) {
				break;
			}
		}
		
		return result;
	}

	private String getMessage4Reference2MaybeNotShownQuestion(QuestionWrapper qnWrapper, Integer referncedObj,
			QuestionnaireJumpContext context, String conditionTypeQuestion, boolean isWarning, Reference ref, Integer refOutsideOfContext) {
		
		QuestioningWrapper qningWrapper = qnWrapper.getQuestioningWrapper();
		
		String contextGotoTargetString;
		// Negative goto ids are those left unresolved in add2Context. They are shown as the end of
		// the questioning.
		if (context.getGotoId() < 0) {
			contextGotoTargetString = BUNDLE.getString("end_of_qning");
		} else {
			contextGotoTargetString = getQuestionString(qningWrapper, context.getGotoId());
		}
		
		String conditionType = CXResourceBundleEnumApp.conditiontypesI18N.getString(context.getConditionType().value());
		
		String message = "";
		String bundleKey = "";
		String[] params = null;
		
		switch(ref.getType()) { 
			case 4:
			case 6:
			case 7:
			case 12:
			case 13:
				bundleKey = isWarning ? "on_save_qn_text_ref_warning" : "on_save_qn_text_ref_info";
				params = new String[]{qnWrapper.getIdentString(), 
											conditionType, 
											getQuestionString(qningWrapper, referncedObj),
											getQuestionString(qningWrapper, context.getQuestionId()),
											contextGotoTargetString,
											getOtherRefText4QnOrLoop(refOutsideOfContext)
				};
				message = BUNDLE.getString(bundleKey, params);
				break;
			case 20:
			case 27:
				bundleKey = isWarning ? "on_save_qn_ref_warning_critical" : "on_save_qn_ref_warning_info";
				params = new String[]{qnWrapper.getIdentString(), 
											conditionType, 
											getQuestionString(qningWrapper, referncedObj),
											getQuestionString(qningWrapper, context.getQuestionId()),
											contextGotoTargetString,
											CXResourceBundleEnumApp.conditiontypesI18N.getString(conditionTypeQuestion)
				};
				message = BUNDLE.getString(bundleKey, params);
			}
		return message;
	}

	private String getQuestionString(QuestioningWrapper qningWrapper, int qnId) {
		Question question = qningWrapper.getQuestion(qnId);
		return new QuestionWrapper(qningWrapper, question).getIdentString();
	}
	
	/**
	 * Returns an empty string when no id is given or when it matches neither a question nor a
	 * loop. Questions are looked up first.
	 */
	private String getOtherRefText4QnOrLoop(Integer refOutsideOfContext) {
		String text = "";
		if (refOutsideOfContext != null) {
			if (qningWrapper.getQuestion(refOutsideOfContext) != null) {
				text = BUNDLE.getString("on_save_qn_text_ref_qn");
			} else if (qningWrapper.getLoop(refOutsideOfContext) != null) {
				text = BUNDLE.getString("on_save_qn_text_ref_loop");
			}
		}
		return text;
	}
	
}
