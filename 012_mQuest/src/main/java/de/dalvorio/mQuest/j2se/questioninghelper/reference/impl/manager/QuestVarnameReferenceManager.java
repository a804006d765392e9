package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractQuestVarnameExpressionManager;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questiontype;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reference manager for text parts that reference the variable name of the
 * question via the token "$V".
 */
public class QuestVarnameReferenceManager extends AbstractQuestVarnameExpressionManager
{
	//********************************************************************************
	//FIELDS
	//********************************************************************************	
	//	DEFINE GROUP INDEXES
	protected Integer[] getTextGroupIndexes()
	{
		// $V has no capture groups, so there are no indexes to extract.
		return null;
	}
	//	DEFINE RegExpressions
	private static final String QUEST_VARNAME_REGEX	      = "\\$V";
	protected              String getTextRegEx()               { return QUEST_VARNAME_REGEX;      };
	/**
	 * The empty form of a $V reference is the empty string.
	 */
	protected              String getEmptyTextExpression(Matcher matcher)     { return "";       };

	//********************************************************************************
	//FUNCTION
	//********************************************************************************
	
	//	applied at EXPORT/PRINT: replace pattern with prose text
	protected void replaceTextWithProseText(QuestioningWrapper qningWrapper, Question question, int langId, boolean shortProseText, StringBuffer sb, Matcher matcher) 
	{
		//Replace the $V-Token by the variable name text, or by <varname> (including "<>") if no question is given
		if (question != null)		{
			// The variable name itself is the replacement text. appendReplacement interprets '$' and '\'
			// in the replacement text.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(question.getVarname()));
		}	else	{
			matcher.appendReplacement(sb, "<" + getBundle4ProsaGeneration().getString("varname") + ">");
		}
	}
		
	//	$V must not be used in NUI questions
	@Override
	public String validateText(String text2Validate, Question question, QuestioningWrapper qningWrapper, Hashtable<String, String> posMap, Hashtable<String, String> acls) 
	{
		Pattern pattern = null;
		Matcher matcher = null;
		
		pattern = Pattern.compile(getTextRegEx());
		matcher = pattern.matcher (text2Validate);
		
		// Only the first $V occurrence is looked for. Texts with no question, or questions that
		// are not NUI, always pass.
		if (matcher.find() == true  &&  (question != null)  &&  (Questiontype.NUI == Questiontype.fromValue(question.getType()) ))	{
			return bundleI18n.getString("Error_varname_not_referenceable_in_nui");
		}	else {
			return null;
		}
	}

}
