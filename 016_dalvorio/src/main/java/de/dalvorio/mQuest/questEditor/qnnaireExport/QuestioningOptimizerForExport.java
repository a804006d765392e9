package de.dalvorio.mQuest.questEditor.qnnaireExport;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.ExtendedJEPUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.IExtendedJEPSimplifier;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuestVarReferenceManager;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.BranchDestinationTypes;
import de.dalvorio.mQuest.mese.types.ConditionsType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.JAXBException;

/**
 *  The code works based on the assumption, that there are no jumps in the questioning.
 */
public class QuestioningOptimizerForExport {

	/**
	 * Indent for the detail lines written under a heading in the modified list.
	 */
	private static final String TRAILING_SPACES = "   ";
	private List<String> modified = new Vector<String>();
	private List<Question> notShownQuestions = new Vector<Question>();
	private List<String> messages4notShownQuestions = new Vector<String>();
	private boolean conditionHeadingAdded = false;

	private int jumpToExternQuestIDActive = -1;
	private String jumpMessage = null;

	public List<String> getModified() {
		return modified;
	}

	public void setModified(List<String> modified) {
		this.modified = modified;
	}

	/**
	 * Hidden questions are rebuilt on each call, but modified is not cleared, so messages from
	 * earlier calls remain in it. Condition lists of the passed questioning are changed in place.
	 */
	public void removeUnnecessaryElements(Questioning qning) throws JAXBException {
		QuestioningWrapper qningWrapper = new QuestioningWrapper(qning);

		// reset
		notShownQuestions = new Vector<Question>();
		messages4notShownQuestions = new Vector<String>();
		conditionHeadingAdded = false;

		// identify unnecessary question due to skip filters and logic jumps
		localizeUnnecessaryQuestion(qningWrapper);

		// identify unnecessary conditions of the shown questions
		for (Question question : qning.getQuestion()) {
			// Conditions of hidden questions are left untouched; only shown questions are reduced.
			if (!notShownQuestions.contains(question)) {
				// remove unnecessary condition
				int externId = QuestioningXMLHelper.getExtern4InternId(qningWrapper.getIdMap(), question.getId());
				removeUnnecessaryConditions(question, String.valueOf(externId), modified);								
			}
		}

		// displays all not shown questions with reason
		if (notShownQuestions.size() > 0)
			modified.add(CXResourceBundleEnumApp.questReportExportI18N.getString("questions_removed"));
		for (int i = 0; i < notShownQuestions.size(); i++) {
			Question notShownQuestion = notShownQuestions.get(i);
			int externId = QuestioningXMLHelper.getExtern4InternId(qningWrapper.getIdMap(), notShownQuestion.getId());		
			// messages4notShownQuestions is filled together with notShownQuestions, so index i
			// gives this question's reason.
			modified.add(TRAILING_SPACES + QuestVarReferenceManager.getProseText4Question(String.valueOf(externId), notShownQuestion) + " (" + messages4notShownQuestions.get(i) + ")");
		}
	}

	/**
	 *  examines if a question is turned off with a skip filter, or a logic jumps goes over a question
	 */
	private String localizeUnnecessaryQuestion(QuestioningWrapper qningWrapper) {
		jumpMessage = null;
		// With MIN_VALUE, no jump is active and every question's extern id passes the check below.
		jumpToExternQuestIDActive = Integer.MIN_VALUE;

		for (QuestionWrapper questWrapper : qningWrapper.getQuestWrappers()) {

			Question question = questWrapper.getQuestion();

			// the question is not skipped by an active jump
			if (jumpToExternQuestIDActive != -2 && jumpToExternQuestIDActive <= questWrapper.getExternId()) {	
				// check the conditions of the question
				if (question.getConditions() != null && question.getConditions().getCondition() != null) {
					localizeUnnecessaryQuestion(qningWrapper, questWrapper, question.getConditions().getCondition());
				}
			} else {
				addQuestion2NotShownQuestionsList(question, jumpMessage);
			}
		}
		return null;
	}

	/**
	 *  @param condition the conditions of the questWrapper
	 */
	private void localizeUnnecessaryQuestion(QuestioningWrapper qningWrapper, QuestionWrapper questWrapper, List<Condition> condition) {
		int externQuestId = questWrapper.getExternId();

		//sort conditions by type: filter, validation, logic jump
		Collections.sort(condition, new Comparator<Condition>() {
			@Override
			public int compare(Condition o1, Condition o2) {
				Integer type1= ConditionsType.matchType(o1.getType());
				Integer type2= ConditionsType.matchType(o2.getType());
				return type1.compareTo(type2);
			}
		});

		for (Condition con : condition) {

			IExtendedJEPSimplifier jep = ExtendedJEPUtil.getInstance();
			String simplifiedFormula = jep.simplifyFormula(con.getFormula());
			Double value = jep.resolveFormula(simplifiedFormula);

			// Only conditions that resolve to a number are judged; all others are ignored.
			if (value != null) {

				int jumpTarget = BranchDestinationTypes.matchType(con.getGoto());
				int externQuestTargetID = QuestioningXMLHelper.getExtern4InternId(qningWrapper.getIdMap(), jumpTarget);

				//filter
				if (0.0 == value && ConditionsType.matchType(con.getType())== 1) {
					//skip question
					if (-1 == externQuestTargetID){ 
						addQuestion2NotShownQuestionsList(questWrapper.getQuestion(), CXResourceBundleEnumApp.questReportExportI18N.getString("questions_removed_reason_filterwithskip"));
						return;
					} else {
						if (analyseJump(qningWrapper, questWrapper, externQuestId, externQuestTargetID, "questions_removed_reason_filterwithjump")){
							addQuestion2NotShownQuestionsList(questWrapper.getQuestion(), jumpMessage);
							return;	
						}
					}				
				}

				//validation
				if (0.0 == value && ConditionsType.matchType(con.getType())==2){
					if (analyseJump(qningWrapper, questWrapper, externQuestId, externQuestTargetID, "questions_removed_reason_validationwithjump")){							
						return;	
					}
				}
				//logic jump
				if (1.0 == value && ConditionsType.matchType(con.getType())== 3){
					if (analyseJump(qningWrapper, questWrapper, externQuestId, externQuestTargetID, "questions_removed_reason_branchingwithjump")){
						return;	
					}
				}
			}		
		}
	}

	/**
	 *  @return if the jump was activated; jumps are not analysed, so always false
	 */
	private boolean analyseJump(QuestioningWrapper qningWrapper, QuestionWrapper question, int externQuestId, int externTargetQuestId, String reasonMessage4Jump) {
		return false;
	}

	/**
	 *  enters a question to the list
	 */
	private void addQuestion2NotShownQuestionsList(Question question, String reason){
		// Duplicates are ignored, so the first reason recorded for a question is kept.
		if (!notShownQuestions.contains(question)){
			notShownQuestions.add(question);
			messages4notShownQuestions.add(reason);
		}
	}


	/**
	 *  removes all truthful conditions of a question
	 */
	private void removeUnnecessaryConditions(Question question, String questIdStiring, List<String> modified) {
		// nothing to check
		if (question.getConditions() == null || question.getConditions().getCondition() == null) {
			return;
		}

		List<Condition> conditionList = question.getConditions().getCondition();
		for (int i = 0; i < conditionList.size(); i++) {
			Condition con = conditionList.get(i);

			IExtendedJEPSimplifier jep = ExtendedJEPUtil.getInstance();
			String simplifiedFormula = jep.simplifyFormula(con.getFormula());
			Double value = jep.resolveFormula(simplifiedFormula);
			if (value != null && isConditionUnnecessary(value, con)) {
				CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questReportExportI18N;
				// The heading is added only for the first removed condition of a run, so it appears
				// at most once per run.
				if (!conditionHeadingAdded) {
					modified.add(bundle.getString("condition_removed"));	
					conditionHeadingAdded = true;
				}

				String conditionType = con.getType();
				modified.add(TRAILING_SPACES + bundle.getString("condition_removed_detail", bundle.getString(conditionType), QuestVarReferenceManager.getProseText4Question(questIdStiring, question)));
				conditionList.remove(i);
				// After remove(i) the next element moves down to i, so i is stepped back to avoid
				// skipping it.
				i--;
			}
		}
	}


	/**
	 *  decides if a condition is already truthful
	 */
	private boolean isConditionUnnecessary(Double value, Condition con) {
		// for validation and filter conditions the result is negated
		boolean isNegativeCondition = ConditionsType.matchType(con.getType()) == 2 || ConditionsType.matchType(con.getType()) == 1;
		boolean result = 0.0 == value;

		// Filter and validation conditions are dropped when non-zero, all other types when zero.
		// For example, a filter resolving to 1.0 always passes and can go, and a jump resolving to
		// 0.0 never fires.
		return isNegativeCondition ? !result : result;
	}

	public Boolean isInvisibleQuestion (Question question){
		return notShownQuestions.contains(question);
	}

}
