package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.ComparableFloat;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.conditions.And;
import de.dalvorio.mQuest.base.businesslogic.model.conditions.Condition;
import de.dalvorio.mQuest.base.businesslogic.model.impl.CondtionsValidTO;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.mese.types.ConditionsType;
import de.dalvorio.mQuest.mese.types.OperatorType;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.Hashtable;


/**
 * Evaluates the filter, pre- and postconditions of questions and the filter expressions of
 * chapters, and turns them into the id of the next element. Goto values use -1 for the next
 * element in sequence, -2 to terminate and -3 for the end of the current chapter; any other value
 * is a question id.
 */
public class ConditionBL
{
	
    private final DependencyInjection di;
    public ConditionBL(DependencyInjection dependencyInjection) {
     this.di = dependencyInjection;   
    }
	private static IMQuestLoggingAdaptor cat =
		AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.impl.ConditionBL");

	/**
	 * Resolves the raw result of checkPrecondition into a concrete next id. If the question's own
	 * id comes back, no branch applies, so it is returned unchanged and the question is asked.
	 * isConditionFulfilled depends on this.
	 */
	public int checkPreConditions(
		IBQuestion bQuestion,
		IBResult bResult, 
		IBQuestionnaire bQuestionnaire,
		Hashtable pathCache)
		throws MQuestI18nMessageException
	{

		// check on current condition where to go
		// -1 == do not change sequence tree
		// -2 == terminate interview
		// -3 == jump to the end of the chapter of the current question
		// >= 0 == goto qnId
		int nextID = checkPrecondition(bQuestion, bResult, bQuestionnaire);

		if (nextID == -1)
		{
			// do not change sequence tree
			nextID =
		 di.bl().sequenceBL().getFollowingShowableElement(   				bQuestion.getQuestionId(),
					 bQuestionnaire,
					 bResult, pathCache);
		}
		else if (nextID == -2)
		{
			// terminate interview
			nextID = getEndOrChapteroverviewGotoId(bQuestion, bResult, bQuestionnaire, pathCache);
		}
		else if (nextID == -3)
		{
		
			nextID = di.bl().sequenceBL().getGotoID4EndOfCurrentChapter(bQuestion, bQuestionnaire, bResult,bResult.getQuestioningTree());
			
			
		    
		}
		else if (nextID != bQuestion.getQuestionId())
		{
			//goto defined       			
			checkNextQuestionId(
				nextID,
				bQuestionnaire,
				bQuestion,
				bResult,
				MQuestConfiguration
					.dataLogging,
			    pathCache);
		}
		return nextID;
	}
	/**
	 * sagt, ob das übergebene kapitel durch die filterbedingungen ausgeblendet isted.
	 * @param chapter das kapitel das geprüft werden soll.
	 * @param bResult
	 * @param bQuestionnaire
	 * @return true, wenn kapitel nicht ausgeblendet werden soll, false sonst.
	 */	public boolean checkChapterFilterCondition(IBChapter chapter, IBResult bResult, IBQuestionnaire bQuestionnaire){
   // Passes false as errorResult.
   return checkChapterFilterCondition(chapter, bResult, bQuestionnaire, false);
	}
	/**
	 * sagt, ob das übergebene kapitel durch die filterbedingungen ausgeblendet isted.
	 * @param chapter das kapitel das geprüft werden soll.
	 * @param bResult
	 * @param bQuestionnaire
	 * @return true, wenn kapitel nicht ausgeblendet werden soll, false sonst.
	 */
	public boolean checkChapterFilterCondition(IBChapter chapter, IBResult bResult, IBQuestionnaire bQuestionnaire, boolean errorResult){
	  String formula = chapter.getFilterExpression();
	  // A null or blank filter expression never hides the chapter.
	  if (formula != null && formula.trim().length() > 0){
	  	return di.bl().expressionBL().solveExpression(formula.trim(),bQuestionnaire, bResult, errorResult);
	  }
	  return true;
	}

	/**
	 * Returns null when no postcondition fires, which means the answer is accepted. Otherwise the
	 * returned object carries the resolved goto and, for a failed validation, its text.
	 */
	public CondtionsValidTO checkPostConditions(
		IBQuestion bQuestion,
		IBQuestionnaire bQuestionnaire,
		IBResult bResult, Hashtable pathCache)
		throws MQuestI18nMessageException
	{

		CondtionsValidTO postcondTO =
			checkPostCondition(bQuestionnaire, bResult, bQuestion);
		if (postcondTO == null)
			return null;
		// Only the explicit goto branch reads this.
		int nextQuestionID = -1;
		if (postcondTO.gotoQuest == -1) {
			//-1 == do not change sequence tree
			postcondTO.gotoQuest =
		 di.bl().sequenceBL().getFollowingShowableElement(   				bQuestion.getQuestionId(),
					bQuestionnaire, bResult, pathCache);
		} else if (postcondTO.gotoQuest == -2) {
			//-2 == terminate interview
			
			postcondTO.gotoQuest =
				getEndOrChapteroverviewGotoId(
					bQuestion,
					bResult,
					bQuestionnaire, pathCache);
		} else if (postcondTO.gotoQuest == -3) {
			// -3 == jump to the end of the chapter of the current question
			postcondTO.gotoQuest = di.bl().sequenceBL().getGotoID4EndOfCurrentChapter(bQuestion, bQuestionnaire, bResult,bResult.getQuestioningTree());
		} else {
			//goto defined
			nextQuestionID = postcondTO.gotoQuest;
			// A goto equal to the current question's id also reaches this call;
			// checkNextQuestionId then returns before changing the sequence tree.
			checkNextQuestionId(
				nextQuestionID,
				bQuestionnaire,
				bQuestion,
				bResult,
				MQuestConfiguration
					.dataLogging,
				pathCache);
		}
		return postcondTO;
	}
	
	/**
	 * Filter expressions are checked before the OR-of-AND precondition. Any filter goto, including
	 * -3, is passed through unchanged. The question's own id means the question is asked.
	 */
	public int checkPrecondition(
		IBQuestion bQuestion,
		IBResult bResult, IBQuestionnaire bQuestionnaire)
	{

		int gotoQuestId = checkPreBranching(bQuestion, bQuestionnaire, bResult).gotoQuest;
		if(gotoQuestId == -1)
			return -1;//NEXT
		if(gotoQuestId == -2)
			return -2;//TERMINATE
		if(gotoQuestId != bQuestion.getQuestionId()) 
		  return gotoQuestId;
    //Precondition checking
		if ((bQuestion.getPrecondition() == null)
			|| (bQuestion.getPrecondition().getOr() == null)
			|| (bQuestion.getPrecondition().getOr().length == 0))
		{

			if (cat.isDebugEnabled())
				cat.debug("no precondition defined");
			return  bQuestion.getQuestionId();
		}
		else
		{

			//check "OR" condition
			IBResponse response;
			int ior, iand;

			try
			{
				if (cat.isDebugEnabled())
					cat.debug("currentResult: " + bResult);
				// With a null result no OR is evaluated, and the elsegotoquest decides.
				if (bResult != null)
				{

					for (ior = 0; ior < bQuestion.getPrecondition().getOr().length; ior++)
					{
						//for each "OR" combination
						if (bQuestion.getPrecondition().getOr()[ior].getAnd() != null)
						{
							for (iand = 0;
								iand < bQuestion.getPrecondition().getOr()[ior].getAnd().length;
								iand++)
							{
								//check if the "AND" combination is true
								And condition =
									bQuestion.getPrecondition().getOr()[ior].getAnd()[iand];
								// A null reference question makes checkCondition throw
								// IllegalArgumentException. The catch below logs it and the
								// question is asked.
								IBQuestion bRefQn =
			di.dao().	questionnaireDao().getQuestion(condition.getQuestionId(), bQuestionnaire);
				
								response =
			di.bl().
							sequenceBL().getResponse(
										condition.getQuestionId(),
										bResult,
										bQuestionnaire);
				

				
								if (!checkCondition(
									condition,
									bQuestionnaire,
									bRefQn,
									response,
									bResult))
								{
									// "AND" is not true --> cancel this "OR"
									if (cat.isDebugEnabled())
										cat.debug(
											"condition is NOT true --> cancel this or");
									break;
								}
							}
							// iand reaches length only if the inner loop was not left by break.
							if (iand
								== bQuestion.getPrecondition().getOr()[ior].getAnd().length)
							{
								//all and-conditions are true

								if (cat.isDebugEnabled())
									cat.debug(
										"all conditions for this or were true --> take this question");

								return  bQuestion.getQuestionId();
							}
						}
					}
				}
				//no or was true
				if (bQuestion.getPrecondition().getElsegotoquest() == -1)
				{
					//no elsegotoquest defined

					if (cat.isDebugEnabled())
						cat.debug(
							"NO or is true and NO elsegotoquest is defined --> take nextquest");

					return 	-1;
				}
				else if (bQuestion.getPrecondition().getElsegotoquest() == -2)
				{
					return -2;					
				}
				else
				{
					//elsegotoquest is defined

					if (cat.isDebugEnabled())
						cat.debug(
							"NO or is true and elsegotoquest is defined --> take elsegotoquest");

					return bQuestion.getPrecondition().getElsegotoquest();
						
				}
			}
			catch (Exception ex)
			{
				cat.error(
					"checkPrecondition(): Unable to check precondition ("
						+ bQuestionnaire.getQuestionnaireId()
						+ ").",
					ex);
			}
		}
		// Reached only after an exception in the try block, because every other path returns. The
		// question is then asked.
		return bQuestion.getQuestionId();
	}
 /**  returns gotoID for proposed forward jumps behind EV Question to find next 
  * chapter overview or to end
 * @param bQuestion
 * @param bResult
 * @param bQuestionnaire
 */
private int getEndOrChapteroverviewGotoId(
	IBQuestion bQuestion,
	IBResult bResult,
	IBQuestionnaire bQuestionnaire, Hashtable pathCache)
{
	int nextQnID = -1;

	//aktuelle frage in seqence suchen und level hoch, um 
	//dem liever oder kapitelobersicht zu folgen
	int parentChapterId = di.bl().sequenceBL().getFilteredParentIdOfElement(   		
						bQuestion.getQuestionId(),
			bResult.getQuestioningTree(),
			bQuestionnaire,
			bResult, pathCache);
	if (parentChapterId > -1)
		nextQnID =
			di.bl().sequenceBL().getFilteredParentIdOfElement(		parentChapterId,
				bResult.getQuestioningTree(),
				bQuestionnaire,
				bResult, pathCache);
	return nextQnID;
}
	
	/**
	 * Checks if both the reference and dependend questions are applicable to complete the condition.
	 * @param bQuestionnaire
	 */
	private boolean checkCondition(
		And condition,
		IBQuestionnaire bQuestionnaire,
		IBQuestion bRefQn,
		IBResponse bRefQnResponse,
		IBResult bResult)
	{

		if ((condition == null) || (bRefQn == null))
		{
			throw new IllegalArgumentException("argument(s) cannot be null");
		}
		// A missing response or a null condition value makes the condition false for every
		// operator.
		if (bRefQnResponse == null || condition.getValue() == null)
		{
			return false;
		}

		// A reference question that is not in the result tree makes the condition false.
		if (!di.bl().sequenceBL().isElementInSequence(
			 condition.getQuestionId(),
			TreeType.RESULT,
			bResult.getResultTree(),
			bQuestionnaire, bResult))
		{
							
			if (cat.isDebugEnabled())
				cat.debug("refQuestion is NOT in sequence --> precondition is false");
			
			return false;
		}

		if (cat.isDebugEnabled())
			cat.debug(
				"condition (and): "
				+ condition.getQuestionId()
				+ " "
				+ OperatorType.matchType(
					condition.getOperator())
					+ " "
				+ condition.getValue());
		if (cat.isDebugEnabled())
			cat.debug("refQn: " + bRefQn);
		if (cat.isDebugEnabled())
			cat.debug("refQnAnswer: " + bRefQnResponse);

		ChoiceAnswerBL choiceAnswerBL = di.bl().choiceAnswerBL();
		//in both cases crosscheck the choiceAnswer
		if(condition.getValue().length() != 0){
			switch (condition.getOperator()){
				case 7 :
					return choiceAnswerBL.isOwnChoiceAnswerSelected(bRefQnResponse, Integer.parseInt(condition.getValue()));
				case 8 :
					return !choiceAnswerBL.isOwnChoiceAnswerSelected(bRefQnResponse, Integer.parseInt(condition.getValue()));
			}						
		}				
				
		//if coding was selected, only operator 2 is true
		if(choiceAnswerBL.isCodingSelected(bRefQnResponse)){
			switch (condition.getOperator()){
				case 2 :
				  return true;
			}						
			return false;
		}
		else if (QuestionType.isTypeMC(bRefQn.getType()))
		{
			if(condition.getValue().length() == 0)
				return false;
			switch (condition.getOperator()){
				case 1 :
					return choiceAnswerBL.isOwnChoiceAnswerSelected(bRefQnResponse, Integer.parseInt(condition.getValue()));
				case 2 :
					return !choiceAnswerBL.isOwnChoiceAnswerSelected(bRefQnResponse, Integer.parseInt(condition.getValue()));
			}
			return false;
		}
		else if (QuestionType.isTypeRANK(bRefQn.getType()))
		{
			if(condition.getValue().length() == 0)
				return false;
		      // Only the first selected choice is compared. For example, with value "5" and a
		      // first choice of id 5 that is selected, operator 1 is true and operator 2 is false.
		      // With no choices, operator 2 is true.
		      IChoice[]ca =  bRefQnResponse.getSelectedChoices();
		      boolean retVal = false;
                      if(ca != null && ca.length > 0){
                        if(ca[0].getChoiceId() == Integer.parseInt(condition.getValue()) && ca[0].isSelected()) 
                          retVal = true;
                      }
		      switch (condition.getOperator()){
		        case 1 :
		          return retVal;
		        case 2 :
                          return !retVal;
		       }
		      	return false;	
                }
    else // default for all anyanswer question
		{

			// A null response text falls through to false for every operator.
			if (bRefQnResponse.getResponseText() != null)
			{ // condition is zero, means check selected or unselected
				// With an empty condition value, only operators 1 and 2 have a meaning. Any other
				// operator ends in false.
				if (condition.getValue().length() == 0)
				{
					switch (condition.getOperator())
					{
						case 1 :
							return (bRefQnResponse.getResponseText().length() == 0);

						case 2 :
							return (bRefQnResponse.getResponseText().length() != 0);
					}
				}
				else if (bRefQnResponse.getResponseText().length() == 0)
				{ // condition text not zero but response is zero
					switch (condition.getOperator())
					{
						case 1 :
							return false;

						case 2 :
							return true;
					}
				} else if(bRefQn.getType() == 4){
		      ComparableFloat refQnAnswerNumber = new ComparableFloat(bRefQnResponse.getResponseText());
		      ComparableFloat conditionNumber = new ComparableFloat(condition.getValue());
		      switch (condition.getOperator())
		     {
		       case 1 :
		         return refQnAnswerNumber.isEqualTo(conditionNumber);
		       case 2 :
		         return !refQnAnswerNumber.isEqualTo(conditionNumber);
		       case 3 :
		         return refQnAnswerNumber.isGreaterThan(conditionNumber);
		       case 4 :
		         return refQnAnswerNumber.isGreaterThanOrEqualTo(conditionNumber);
		       case 5 :
		         return refQnAnswerNumber.isLessThan(conditionNumber);
		       case 6 :
		         return refQnAnswerNumber.isLessThanOrEqualTo(conditionNumber);
		      }
		    }
				else if(bRefQn.getType() == 3){ 
					switch (condition.getOperator())
					{
						case 1 :
							return bRefQnResponse.getResponseText().equals(condition.getValue()); 
						case 2 :
							return !bRefQnResponse.getResponseText().equals(condition.getValue()); 
						case 3 :
							return bRefQnResponse.getResponseText().compareTo(condition.getValue()) > 0;
						case 4 :
							return bRefQnResponse.getResponseText().compareTo(condition.getValue()) >= 0;
						case 5 :
							return bRefQnResponse.getResponseText().compareTo(condition.getValue()) < 0;
						case 6 :
							return bRefQnResponse.getResponseText().compareTo(condition.getValue()) <= 0;
						default : 
							return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks the filter expression conditions
	 * @param bQuestion
	 * @param qnnaire
	 * @param result
	 * @return goto question
	 */
	private CondtionsValidTO checkPreBranching(
		IBQuestion bQuestion,
		IBQuestionnaire qnnaire,
		IBResult result) {
			
		CondtionsValidTO condTO = new CondtionsValidTO();
		String formula;
		//first check filterexpression
		Condition[] conditionList = bQuestion.getConditions();
		if (conditionList != null) {
		for (int i=0; i<conditionList.length; i++) {
			if (1 == ConditionsType.matchType(conditionList[i].getConditionType())) {
				formula = conditionList[i].getFormula();
				boolean fulfilled = di.bl().
							expressionBL().isConditionFulfilled(formula,qnnaire,result);
				if (!fulfilled) {
					//filter doesn't match sign, go to specified question or next (-1 / -2 is allowed too)
					condTO.gotoQuest = conditionList[i].getGotoQuest();
					return condTO;	
				}
				
			}
		}
		}
		//no alternativ goto set, next question is the given question
		condTO.gotoQuest = bQuestion.getQuestionId();

		return condTO;
		
	}
	
	/**
	 * Checks the postcondition
	 * @param bQuestionnaire
	 * @param bResult
	 * @param bQuestion
	 * @return goto question
	 */
	private CondtionsValidTO checkPostCondition(
		IBQuestionnaire bQuestionnaire,
		IBResult bResult,
		IBQuestion bQuestion) {
		CondtionsValidTO postcondTO = null;
		String expression;
			
			Condition[] conditions = bQuestion.getConditions();
			if (conditions != null) {
				for (int i=0; i<conditions.length; i++) {
					if (2 == ConditionsType.matchType(conditions[i].getConditionType())) {
						expression = conditions[i].getFormula();
		 					boolean fulfilled = di.bl().
							expressionBL().isConditionFulfilled(expression,bQuestionnaire,bResult);
						if (!fulfilled) {
							postcondTO = new CondtionsValidTO();
							postcondTO.gotoQuest = conditions[i].getGotoQuest();
							
							// Every language other than "de" gets the English text.
							if ("de".equals(bQuestionnaire.getCurrentLanguage())) {
									postcondTO.validationtext = conditions[i].getValidationTextDe();
							} else {
								postcondTO.validationtext = conditions[i].getValidationTextEn();
					
							}
							 
								return postcondTO;	
						}
			
					}		
				}		
			
				for (int i=0; i<conditions.length; i++) {
					if (3 == ConditionsType.matchType(conditions[i].getConditionType())) {
						expression = conditions[i].getFormula();
						boolean fulfilled = di.bl().
							expressionBL().isConditionFulfilled(expression, bQuestionnaire,bResult);
						if (fulfilled) {
							postcondTO = new CondtionsValidTO();
							postcondTO.gotoQuest = conditions[i].getGotoQuest();
							
							return postcondTO;	
						}
			
					}		
						
				}	
			}	
			return postcondTO;
	}

	/**
	 * checks, if the given next question id is a valid one (is contained in questioning tree) and 
	 * clears the sequence tree back to it, if it is a jump to a previously asked question.
	 * If current questionId == gotoID, nothing is cleared. Also if gotoID == -1 nothing is done.
	 * @param gotoID the next question ID. If this is an invalid questionID, an exception is thrown.
	 * @param addNextIDToSequenceEnd if set to true, the sequence tree is not cleared here. 
	 * @throws MQuestI18nMessageException
	 */
	public void checkNextQuestionId(
		int gotoID,
		IBQuestionnaire bQuestionnaire,
		IBQuestion bQuestion,
		IBResult bResult,
		boolean addNextIDToSequenceEnd, Hashtable pathCache) throws MQuestI18nMessageException
	{
		if (gotoID == -1)
			return;
		//test if goto is really valid!
		//goto could be invalid if we do a goto to an invalid id (not in questioning tree) or if
		//goto is a previous (in sequence tree) but in this questionnaire not asked question
		//--> so test if goto id is in questioning tree
		if (!di.bl().sequenceBL().isElementInSequence(
			gotoID,
			TreeType.QUESTIONING,
			bResult.getQuestioningTree(),bQuestionnaire, bResult))
		{
			//goto id was not in questioning tree
			showConditionGotoError(bQuestionnaire, bQuestion, bResult,pathCache);
		}

		//do not do the follwoing steps if following is true: (or otherwise it produces unintuitive behaviour)
		if (addNextIDToSequenceEnd)
			return;
		//goto id in precondition can't be the same as current question
		if (bQuestion.getQuestionId() == gotoID)
			return;
		//can't be the next element
		if (di.bl().sequenceBL().getFollowingShowableElement(bQuestion.getQuestionId(),
												bQuestionnaire,bResult, pathCache) == gotoID)
			return;
		//can't be in questioning tree older than current question
		if (!isGotoIdFirstOrNotInSeqTree(bQuestion.getQuestionId(), gotoID, bQuestionnaire, bResult, pathCache))
			return;

		// Placed after the backward-jump checks, so forward jumps are still allowed during a quick
		// test.
		if (di.bl().quickTestBL().isQuickTestActive())
		{
			//no backward goto allowed in quicktest 
			throw new MQuestI18nMessageException(
				di.dao().propertyDao().getI18NText("QUICK_TEST_JUMP_BACKWARDS_ERROR_TITLE"),
				di.dao().propertyDao().getI18NText("QUICK_TEST_JUMP_BACKWARDS_ERROR_MESSAGE"),
				2);
		}

		//goto id is in seq tree and valid for not resetting seq tree
	
		
		if (!di.bl().sequenceBL().isElementInSequence(
			gotoID,
			TreeType.RESULT, 
			bResult.getResultTree(), bQuestionnaire,bResult))
		{
			//we are doing a predecessor-jump, but the jumpID was not previously asked in this interview
			//it is possible to have a doubled entry in the seqtree!!!! This is not good when goto id will be set in questioning tree, because 
			//it is in the middle of the tree, and behind it stands the current Id of the seqtree, so a double assignment would be set --> questioning tree has then no real parent...
			
			showConditionGotoError(bQuestionnaire, bQuestion, bResult,pathCache);
		}
		else
		{
			// Reached only when gotoID was already asked in this interview. This keeps a second
			// entry for it out of the sequence tree.
			di.bl().sequenceBL().clearSequenceTreeTillGotoID(
				gotoID,
				bQuestion.getQuestionId(),
				bQuestionnaire,
				bResult, pathCache);
		}
	}
	/**
	 * Always throws and never returns normally. The message names the extern id of the current
	 * question, not the goto target.
	 */
	private void showConditionGotoError(
		IBQuestionnaire bQuestionnaire,
		IBQuestion bQuestion,
		IBResult bResult, Hashtable pathCache) throws MQuestI18nMessageException
	{
		int externID = di.bl().sequenceBL().getExternQnId4InternQnId(
			bQuestion.getQuestionId(),
			bQuestionnaire,
			bResult,
			bResult.getQuestioningTree(), pathCache);

		cat.info(
			"Error at question "
				+ externID
				+ ". Validation, branching, or fitering contains an \"goto\" to a previous but in this interview not asked question.");
		IMQuestPropertiesDAO propertyDAO = di.dao().propertyDao();
		throw new MQuestI18nMessageException(
			propertyDAO.getI18NText("GENERIC_CAUTION"),
			propertyDAO.getI18NText("QUESTIONING_JUMP_BACK_ERROR_MSG1")
				+ externID
				+ propertyDAO.getI18NText("QUESTIONING_JUMP_BACK_ERROR_MSG2"),
			2);
	}
	/**
	 * Returns true if gotoID is not in questioning tree while questionId is not either (-1) 
	 * OR if this ids are in questioningtreeorder NOT "questionId-gotoID", but "gotoID-questionid"
	 * @param questionId
	 * @param gotoID
	 * @param bResult
	 */
	private boolean isGotoIdFirstOrNotInSeqTree(int questionId, int gotoID, IBQuestionnaire questionnaire, IBResult bResult, Hashtable pathCache)
	{
		boolean result = false;
		SortedHashtable questioningTree = bResult.getQuestioningTree();
		if (questionId == gotoID)
		{
			result = false;
		}
		else {
			int firstInSeqTree =
		 di.bl().sequenceBL().getFirstInSeqTree(   				questionId,
					gotoID,
					questioningTree,
					questionnaire, bResult);

			if (firstInSeqTree == questionId)
				//currentquestion is first -> so no valid jump, because gotoId is not in question tree or behind current question in seqtree 
				result = false;
			else if (firstInSeqTree == gotoID)
				// gotoID is first in seq tree --> so it is behind current question -> so valid jump
				result = true;
			else if (firstInSeqTree == -1)
				//one or both elements are not in questioning tree,
				//so the result depends on whether gotoID is in questioning tree
			{
				if(!di.bl().sequenceBL().isElementInSequence(				
							gotoID,
					TreeType.QUESTIONING,
					questioningTree,questionnaire, bResult))
					//gotoID is not in questioning tree
					result = true;
				else
					//gotoID is in questioning tree
					result = false;
			}
		}
		return result;
	}
  
  /**
   * Check if the given Question fullfilled its condition.
   * @param question - to check
   * @param survey - bearing the question
   * @return true, if yes
   */
  public boolean isConditionFulfilled(IBQuestion question, Survey survey){
    if(question == null)
      return false;
    try {
		final int nextId = di.bl().conditionBL().checkPreConditions(question, survey.getResult(), survey.getQuestionnaire(), survey.state().pathCache());
		return (nextId == question.getQuestionId());
	} catch (MQuestI18nMessageException e) {
		return false;
	}
  }
}
