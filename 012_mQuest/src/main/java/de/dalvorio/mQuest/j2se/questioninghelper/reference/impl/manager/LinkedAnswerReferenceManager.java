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
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Handles linked-answer references of the form "$T{...}" in texts.
 */
public class LinkedAnswerReferenceManager extends AbstractTextExpressionManager
{
	// ---------------------------------------------------- Konstanten
	public static final String EMPTY_EXPRESSION = "\\$T{}";
	/**
	 * Accepted forms include "$T{12}", "$T{Q12}", "$T{L3Q12}" and "$T{CodeOfL3Q12}". Group 2 is
	 * the whole prefix ("Q" or "L3Q"), group 4 the loop id (3) and group 5 the question id (12).
	 * Only group 5 is mandatory.
	 */
	public static final String REF_ANS_REGEXP = "\\$T\\{(CodeOf)?(((?<!MCO)L(\\d+)Q)|Q)?(\\d+)\\}";
	public static final int REF_ANS_GROUPIDX_CODE_OF = 1;
	public static final int REF_ANS_GROUPIDX_LOOPPREFIX = 2;
	public static final int REF_ANS_GROUPIDX_LOOPID = 4;
	public static final int REF_ANS_GROUPIDX_QNID = 5;
	
	// ---------------------------------------------------- Membervars
	private static final Logger LOGGER = Logger.getLogger(LinkedAnswerReferenceManager.class);
	
	@Override
	protected Integer[] getTextGroupIndexes()
	{
		// Only the loop id and question id reach createTextReferences. The CodeOf marker is read
		// straight from the matcher.
		return new Integer[] {REF_ANS_GROUPIDX_LOOPID, REF_ANS_GROUPIDX_QNID};
	}
	
	@Override
	protected String getEmptyTextExpression(Matcher matcher)
	{
		return EMPTY_EXPRESSION;
	}
	
	@Override
	protected String getTextRegEx()
	{
		return REF_ANS_REGEXP;
	}
	
	@Override
	protected List<Reference> createTextReferences(
		Map<Integer, String> groupValues,
		QuestionWrapper questWrapper)
	{
		List<Reference> refs = new Vector<Reference>();
		String loopIdString = groupValues.get(REF_ANS_GROUPIDX_LOOPID);
		// Group 5 is always digits on a match, but a digit run too long for an int throws
		// NumberFormatException. validateText catches it.
		int qnId = Integer.parseInt(groupValues.get(REF_ANS_GROUPIDX_QNID));
		int questId = -1;
		if (questWrapper != null)
			questId = questWrapper.getId();
		// der Loop-Prefix hat die Form "L<LoopID>Q"
		if (loopIdString != null)
		{
			int loopId = Integer.parseInt(loopIdString);
			// A loop id is present only in the "L<id>Q" prefix; "$T{Q12}" leaves it null and takes
			// the plain branch.
			refs.add(new LoopQuestReference(13, loopId, qnId, questId, false));
		}
		else
			// Reference ohne Loop
			refs.add(new Reference(6, Integer.valueOf(qnId), questId, false));
		return refs;
	}
	
	@Override
	public String validateText(
		String text2Validate,
		Question question,
		QuestioningWrapper qningWrapper,
		Hashtable<String, String> posMap,
		Hashtable<String, String> acls)
	{
		try
		{
			// ein Hilfs-QuestionWrapper...
			QuestionWrapper questWrapper = null;
			if (question != null)
				questWrapper = new QuestionWrapper(qningWrapper, question);
			for (Reference ref : collectTextRefs(text2Validate, questWrapper))
			{
				int qnId = ((Integer) ref.getReferncedObj()).intValue();
				Integer loopId = null;
				boolean selfRefAllowed = false;
				// Only loop references may point to the question itself.
				if (ref.getType() == 13)
				{
					LoopQuestReference loopQuestReference = (LoopQuestReference) ref;
					loopId = loopQuestReference.getLoopId();
					selfRefAllowed = true;
				}
				//die currentQuestion wird mit angegeben, damit die Fragen auf sich selber verweisen duerfen
				String violation =
					ExpressionHelper.checkIfQnCanReferenced(question, qningWrapper, qnId, selfRefAllowed, loopId);
				if (violation != null)
					return violation;
			}
		}
		catch (NumberFormatException nfe)
		{
			LOGGER.warn("Cannot parse LoopID-String: " + nfe);
			return bundleI18n.getString("Error_Qn_not_exists_no_quest");
		}
		return null;
	}
	
	/**
	* Kleiner Helfer, ersetzt interne Ids durch externe bzw. umgekehrt - a la XMLHelper
	* (fuer enthaltene C/P-Means)
	* 
	* @param questionIdMap - Map mit extern->intern-ID-Ersetzungen Fragen
	* @param answerIdMap - Map mit extern->intern-ID-Ersetzungen Antworten
	* @param externToIntern - falls gesetzt --> von extern->intern, umgekehrt sonst
	* @param includeLoopVarIds - falls gesetzt, werden auch die Loop-IDs ersetzt
	* @param sb - Puffer fuer das Ergebnis
	* @param matcher - aktueller Treffer
	*/
	@Override
	protected void replaceIdInText(
		Hashtable<String, String> questionIdMap,
		Hashtable<String, String> answerIdMap,
		boolean externToIntern,
		boolean includeLoopVarIds,
		StringBuffer sb,
		Matcher matcher)
	{
		String expression = matcher.group(REF_ANS_GROUPIDX_QNID);
		// In diesem Fall (Linked Answer) eine Ersetzung der Loop-ID(s) vornehmen, falls es ein LoopText ist
		String loopPrefix = matcher.group(REF_ANS_GROUPIDX_LOOPPREFIX);
		// "$T{12}" gets an empty prefix and "$T{Q12}" keeps "Q". "$T{L3Q12}" keeps "L3Q" unless
		// loop ids are mapped as well.
		if (loopPrefix == null)
			loopPrefix = "";
		else if (includeLoopVarIds)
		{
			String loopIdString = matcher.group(REF_ANS_GROUPIDX_LOOPID);
			if (loopIdString != null)
			{
				int loopId = Integer.parseInt(loopIdString);
				loopPrefix = LoopReferenceManager.replaceIdsInLoopPrefix(loopId, questionIdMap);
			}
		}
		int targetQnId = Integer.valueOf(expression);
		int replacement;
		// Only the question id is mapped by direction; a loop prefix is mapped through
		// LoopReferenceManager above.
		if (externToIntern)
			replacement = QuestioningXMLHelper.getIntern4ExternId(questionIdMap, targetQnId);
		else
			replacement = QuestioningXMLHelper.getExtern4InternId(questionIdMap, targetQnId);
		// In appendReplacement "\\$" becomes a literal "$", e.g. prefix "L3Q" and mapped id 40
		// give "$T{L3Q40}".
		String codeOf = matcher.group(REF_ANS_GROUPIDX_CODE_OF) != null ? "CodeOf" : "";
		matcher.appendReplacement(sb, "\\$T{" + codeOf + loopPrefix + String.valueOf(replacement) + "}");
	}
	
	@Override
	protected void removeTextReference(
		Reference reference,
		StringBuffer sb,
		Matcher matcher,
		List<String> modified,
		QuestioningWrapper qningWrapper,
		Question question)
	{
		// ein Hilfs-QuestionWrapper...
		QuestionWrapper questionWrapper = new QuestionWrapper(qningWrapper, question);
		// Only loop references are removed here. Plain references, or a match with another id,
		// append nothing in this method.
		if (reference instanceof LoopQuestReference)
		{
			int qnId = Integer.parseInt(String.valueOf(reference.getReferncedObj()));
			int loopId = ((LoopQuestReference) reference).getLoopId();
			String loopIdString = matcher.group(REF_ANS_GROUPIDX_LOOPID);
			// Both the question id and the loop id of the match must equal the reference's ids.
			if (loopIdString != null && (qnId == Integer.parseInt(matcher.group(REF_ANS_GROUPIDX_QNID))) &&
				(loopId == Integer.parseInt(loopIdString)))
			{
				//direkt in den Kontext einsetzen
				matcher.appendReplacement(sb, getEmptyTextExpression(matcher));
				modified.add(bundleI18n.getString("PASTE_REM_LINKEDANSW", questionWrapper.getProseText()));
			}
		}
	}
	
	@Override
	protected void resolveLoopTextReference(
		Question question,
		String lang,
		LoopQuestIDMemory loopQuestIdMemory,
		StringBuffer sb,
		Matcher matcher)
	{
		// Es handelt sich um einen LoopText -> Strukturveraenderungen abgleichen;
		int newQuestId = Integer.parseInt(matcher.group(REF_ANS_GROUPIDX_QNID));
		// The id in the text is first mapped back to its old id. For loop texts that old id is
		// then mapped to the loop-specific new id. Without a loop id the matched id is written
		// back unchanged.
		int oldQuestId = loopQuestIdMemory.getOldQuestId4NewQuestId(newQuestId);
		
		String loopIdString = matcher.group(REF_ANS_GROUPIDX_LOOPID);
		if (loopIdString != null)
		{
			// Es handelt sich um einen Loop-Text, dort enthaelt die ID auch noch was anderes...
			int loopId = Integer.parseInt(loopIdString);
			newQuestId = loopQuestIdMemory.getNewQuestIdByLoopAndOldQuestId(loopId, oldQuestId);
		}
		// The rewritten reference keeps a CodeOf marker but no loop prefix, e.g. "$T{L3Q12}" becomes "$T{<new id>}".
		String codeOf = matcher.group(REF_ANS_GROUPIDX_CODE_OF) != null ? "CodeOf" : "";
		matcher.appendReplacement(sb, "\\$T{" + codeOf + String.valueOf(newQuestId) + "}");
	}
	
	@Override
	protected void resolveLoopTextReference(
		Chapter chapter,
		String lang,
		LoopQuestIDMemory loopQuestIdMemory,
		StringBuffer sb,
		Matcher matcher)
	{
		// Es handelt sich um einen LoopText -> Strukturveraenderungen abgleichen;
		int newQuestId = Integer.parseInt(matcher.group(REF_ANS_GROUPIDX_QNID));
		int oldQuestId = loopQuestIdMemory.getOldQuestId4NewQuestId(newQuestId);
		
		String loopIdString = matcher.group(REF_ANS_GROUPIDX_LOOPID);
		if (loopIdString != null)
		{
			// Es handelt sich um einen Loop-Text, dort enthaelt die ID auch noch was anderes...
			int loopId = Integer.parseInt(loopIdString);
			newQuestId = loopQuestIdMemory.getNewQuestIdByLoopAndOldQuestId(loopId, oldQuestId);
		}
		String codeOf = matcher.group(REF_ANS_GROUPIDX_CODE_OF) != null ? "CodeOf" : "";
		matcher.appendReplacement(sb, "\\$T{" + codeOf + String.valueOf(newQuestId) + "}");
	}
	
	// ---------------------------------------------------- Methoden
	@Override
	protected void replaceTextWithProseText(
		QuestioningWrapper qningWrapper,
		Question question,
		int langId,
		boolean shortProseText,
		StringBuffer sb,
		Matcher matcher)
	{
		// 1. die Frage ermitteln
		String questIdString = matcher.group(REF_ANS_GROUPIDX_QNID);
		// The matched id is treated as an external question id.
		Question targetQuest = qningWrapper.getQuestionForExternID(Integer.parseInt(questIdString));
		String questionProseText =
			QuestVarReferenceManager.getProseText4Question(questIdString, targetQuest, showQuestionNumbers);
		// loopQuestions
		questionProseText =
			questionProseText +
				QuestVarReferenceManager.getLoopProseTextSuffix(qningWrapper, matcher.group(REF_ANS_GROUPIDX_LOOPID),
					langId);
		String bundleKey = "reference_linked_answer";
		// "CodeOf" references use their own bundle text.
		if (matcher.group(REF_ANS_GROUPIDX_CODE_OF) != null)
			bundleKey = "reference_linked_answer_code";
		String proseText =
			getBundle4ProsaGeneration().getString(bundleKey, questionProseText);
		matcher.appendReplacement(sb, Matcher.quoteReplacement("<" + proseText + ">"));
	}
	
	@Override
	protected void replaceTextWithSimplifyedText(
		QuestioningWrapper qningWrapper,
		int langId,
		StringBuffer sb,
		Matcher matcher)
	{
		//nichts machen!!!!
	}
	
	// ---------------------------------------------------- statische Methoden
	/**
	 * Kleiner Helfer - prueft, ob der Text eine verlinkte Antwort auf die gegebene Frage enthaelt
	 * 
	 * @param text - der Text
	 * @param questionId - ID der Frage
	 * @return true - falls der Text die Frage referenziert, sonst false
	 */
	public static boolean hasTextLinkedAnswer2Question(String text, int questionId)
	{
		if (text != null)
		{
			Pattern pR = Pattern.compile(REF_ANS_REGEXP);
			Matcher mR = pR.matcher(text);
			while (mR.find())
			{
				// The ids are compared numerically and any loop prefix is ignored, so "$T{L3Q007}"
				// counts as a reference to question 7.
				if ((mR.group(REF_ANS_GROUPIDX_QNID) != null) &&
					(Integer.parseInt(mR.group(REF_ANS_GROUPIDX_QNID)) == questionId)) { return true; }
			}
		}
		return false;
	}
}
