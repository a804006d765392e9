package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractTextExpressionManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.LoopQuestReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * Handles user-input references $U{Q<id>} and $U{L<loop>Q<id>}. Group 1 holds the optional loop id
 * and group 2 the question id.
 */
public class UserInputVarReferenceManager  extends AbstractTextExpressionManager
{
	//********************************************************************************
	//FIELDS
	//********************************************************************************	
	public static final String EMPTY_EXPRESSION   = "\\$U\\{\\}"; 
	public static final String USER_INPUT_REF_REGEXP = "\\$U\\{(?:L(\\d+))?Q(\\d+)}"; 
	public static final int REF_ANS_GROUPIDX_LOOPID = 1;  		// 	Loop ID
	public static final int REF_ANS_GROUPIDX_QNID 	= 2;  		// 	Question ID

	//********************************************************************************
	//FUNCTION
	//********************************************************************************
	@Override	protected Integer[] getTextGroupIndexes() {
		return new Integer[]{REF_ANS_GROUPIDX_LOOPID, REF_ANS_GROUPIDX_QNID};
	}
	@Override
	protected String getTextRegEx() {  
		return USER_INPUT_REF_REGEXP;
	}
	protected String getEmptyTextExpression(Matcher matcher) 	{
		return EMPTY_EXPRESSION; 
	}
	@Override
	// 		Replace the question ids (and loop ids) in the text reference
	protected void replaceIdInText(
			Hashtable<String, String> questionIdMap, 
			Hashtable<String, String> answerIdMap, 
			boolean externToIntern, 
			boolean includeLoopVarIds, 
			StringBuffer sb, 
			Matcher matcher) 
	{
		String loopIdStr = matcher.group(REF_ANS_GROUPIDX_LOOPID);		// \$U\{(?:L(\d+))?Q(\d+)} 
		String questionIdStr = matcher.group(REF_ANS_GROUPIDX_QNID);

		String loopPrefix = null;
		// With includeLoopVarIds the loop prefix ids are mapped. Otherwise the prefix is copied
		// literally, e.g. "L3Q".
		if (loopIdStr != null && includeLoopVarIds)
		{// we should include loop var ids and the variable is a loop variable
			int loopId = Integer.parseInt(loopIdStr);
			loopPrefix = LoopReferenceManager.replaceIdsInLoopPrefix(loopId, questionIdMap);
		}
		else if(loopIdStr != null)
		{
			loopPrefix = "L" + loopIdStr + "Q"; //keep the loop prefix unchanged
		}

		// Only the question id is mapped, in the direction given by externToIntern. Example:
		// "$U{L3Q12}" with 12 mapped to 40 and no loop mapping becomes "$U{L3Q40}".
		int targetQnId = Integer.valueOf(questionIdStr);
		int replacement;
		if(externToIntern)
		{// we import
			replacement = QuestioningXMLHelper.getIntern4ExternId(questionIdMap, targetQnId);
		}else
		{// we export
			replacement = QuestioningXMLHelper.getExtern4InternId(questionIdMap, targetQnId);
		}

		String reference = ((loopPrefix == null ? "Q" :  loopPrefix)  +  String.valueOf(replacement));	

		// "\\$" keeps a literal '$' in the output of appendReplacement.
		matcher.appendReplacement(sb, "\\$U{" + reference + "}");
	}

	@Override
	protected void removeTextReference(Reference reference, StringBuffer sb, Matcher matcher, List<String> modified, QuestioningWrapper qningWrapper, Question question) 
	{		
		QuestionWrapper questionWrapper = new QuestionWrapper(qningWrapper, question);

		int qnId = Integer.parseInt(String.valueOf(reference.getReferncedObj()));

		boolean removeReference = false;

		// The question id must match. A loop reference also needs the same loop id. A plain
		// reference removes the question both with and without a loop prefix.
		if (qnId == Integer.parseInt(matcher.group(REF_ANS_GROUPIDX_QNID)))
		{	//question matches   

			if (reference instanceof LoopQuestReference)
			{
				// this is a loop question referenced with "$U{}" remove only if in the same loop 
				int loopId = ((LoopQuestReference) reference).getLoopId();
				String loopIdString = matcher.group(REF_ANS_GROUPIDX_LOOPID);
				removeReference = (loopIdString != null && loopId == Integer.parseInt(loopIdString));
			}
			else
			{
				removeReference = true;
			}
		}	

		if (removeReference)
		{
			matcher.appendReplacement (sb,  getEmptyTextExpression(matcher)	);  //replace with empty expression
			// Each removal records a message naming the referenced question.
			modified.add(bundleI18n.getString("PASTE_REM_USER_INPUT_REF", questionWrapper.getProseText()));
		}		
	}

	@Override
	protected void resolveLoopTextReference(Question question, String lang, LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb, Matcher matcher) 
	{
		//		delegate to the more involved method
		resolveLoopTextReference(loopQuestIdMemory, sb, matcher);
	}

	@Override
	protected void resolveLoopTextReference(Chapter chapter, String lang, LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb, Matcher matcher) 
	{
		//		delegate to the more involved method
		resolveLoopTextReference(loopQuestIdMemory, sb, matcher);

	}

	private void resolveLoopTextReference(LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb, Matcher matcher) 
	{	
		// for loop references: map the new question id back to the old one and look up the new id for the given loop
		int newQuestId = Integer.parseInt(matcher.group(REF_ANS_GROUPIDX_QNID));
		int oldQuestId = loopQuestIdMemory.getOldQuestId4NewQuestId(newQuestId);

		String loopIdString = matcher.group(REF_ANS_GROUPIDX_LOOPID);
		if (loopIdString != null)
		{
			int loopId = Integer.parseInt(loopIdString);
			newQuestId = loopQuestIdMemory.getNewQuestIdByLoopAndOldQuestId(loopId, oldQuestId);
		}	
		// The output never carries a loop prefix: "$U{L2Q7}" becomes "$U{Q<new id in loop 2>}".
		String reference = "Q" + String.valueOf(newQuestId);	
		matcher.appendReplacement(sb, "\\$U{" + reference + "}");		
	}

	@Override
	protected void replaceTextWithProseText(QuestioningWrapper qningWrapper, /* nullable */ Question question, int langId, boolean shortProseText, StringBuffer sb, Matcher matcher) 
	{
		String questIdString  = matcher.group(REF_ANS_GROUPIDX_QNID); 
		// The id is looked up as an extern id, and the loop suffix follows the question text. The
		// result is wrapped in "<...>".
		Question targetQuest = qningWrapper.getQuestionForExternID(Integer.parseInt(questIdString));
		String questionProseText = QuestVarReferenceManager.getProseText4Question(questIdString, targetQuest, showQuestionNumbers);
		questionProseText += QuestVarReferenceManager.getLoopProseTextSuffix(qningWrapper, matcher.group(REF_ANS_GROUPIDX_LOOPID), langId);
		final String bundleKey = "reference_user_input";
		String proseText = getBundle4ProsaGeneration().getString(bundleKey, questionProseText);
		matcher.appendReplacement(sb, Matcher.quoteReplacement("<" + proseText + ">"));
	}

	@Override
	protected void replaceTextWithSimplifyedText(
			QuestioningWrapper qningWrapper,
			int langId, StringBuffer sb, Matcher matcher) 
	{
		//~ Nothing to do here
	}

	@Override
	public String validateText(String text2Validate, Question question, QuestioningWrapper qningWrapper, Hashtable<String, String> posMap, Hashtable<String, String> acls) 
	{
		QuestionWrapper questWrapper = null;
		if (question != null)
		{
			questWrapper = new QuestionWrapper(qningWrapper, question);
		}

		List<Reference> refs = collectTextRefs(text2Validate, questWrapper);

		// The first violation found is returned. Only loop references, type 13, and the plain
		// reference made with one allow a self reference.
		for (Reference ref : refs)
		{	
			Integer loopId = null;
			Integer qnId = null;
			boolean selfRefAllowed = ref.isSelfReferenceAllowed();

			if (ref.getType() == 13)
			{
				selfRefAllowed = true;
				LoopQuestReference loopAnswerRef = (LoopQuestReference)ref;
				loopId = loopAnswerRef.getLoopId();
				qnId = (Integer)loopAnswerRef.getReferncedObj();
			}
			else
			{
				qnId = Integer.parseInt(ref.getReferncedObj().toString());
			}

			String violation = ExpressionHelper.checkIfQnCanReferenced(question,qningWrapper, qnId, selfRefAllowed, loopId);
			if (violation != null)
			{
				return violation;
			}
		}

		return null;
	}

	@Override
	protected List<Reference> createTextReferences(Map<Integer, String> groupValues, QuestionWrapper questWrapper) {
		// create the plain reference and, for loop questions, the additional loop reference
		List<Reference> refs = new Vector<Reference>();

		String loopIdString =  groupValues.get(REF_ANS_GROUPIDX_LOOPID);
		String qnId 		= groupValues.get(REF_ANS_GROUPIDX_QNID);

		int questId = -1;
		if (questWrapper != null) {
			questId = questWrapper.getId();
		}

		// A looped reference produces two references: a loop reference of type 13 and the plain
		// type-18 reference that every match gets, allowing a self reference as the loop one
		// does. questId is -1 when no question wrapper is given.
		if (loopIdString != null) {
			int loopId = Integer.parseInt(loopIdString);
			int qnIdInt = Integer.parseInt(qnId);
			refs.add(new LoopQuestReference(13, loopId, qnIdInt, questId, true, false));
		}
		refs.add(new Reference(18, qnId, questId, loopIdString != null, false));
		return refs;
	}
}
