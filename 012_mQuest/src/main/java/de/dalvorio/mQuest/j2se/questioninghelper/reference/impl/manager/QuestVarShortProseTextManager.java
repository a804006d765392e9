/*
 * Builds short prose text for formula conditions that compare answers of a single question.
 * getShortProseText4FormulaVarList accepts only parts joined by OR. getQuestVarList parses each
 * part with getQuestVar4VarName and requires all parts to name the same question, each with one
 * answer number. The sorted answer numbers are then joined after the question's prose. The static
 * getShortProseText pair instead turns a formula constant into an answer text, prefixed by a label
 * that the prose text configuration bundle picks from the question variable name.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.FormulaPart;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionShortProseTextGenerator;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestVarShortProseTextManager implements IFormulaExpressionShortProseTextGenerator
{	
	//********************************************************************************
	//MEMBERS
	//********************************************************************************
	private static final ICXResourceBundleEnum BUNDLE_PROSE_TEXT_CONFIGURATION = CXResourceBundleEnumCore.ProseTextConfigurationI18N;

	/**
	 * Passed on to QuestVarReferenceManager.getProseText4Question; null until setQuestion is
	 * called.
	 */
	private Question question;
	/**
	 * False until setShowQuestionNumbers is called, and forwarded to getProseText4Question the
	 * same way.
	 */
	private boolean showQuestionNumbers;
	
	//********************************************************************************
	//FUNCTION
	//********************************************************************************
	protected static String getShortProseText(Question targetQuest,Object formulaConst, int langId)
	{
		String result = null;
		
		
		// Without a variable name no prefix can be chosen, so the result stays null.
		if (targetQuest.getVarname() != null)
		{
			String varName = targetQuest.getVarname().toLowerCase();
			
			// The two bundle arrays are parallel: the first entry of varname_for_shortProseText
			// whose text occurs, case-insensitively, inside the variable name selects the prefix
			// at the same index.
			String[] splitQuestVarname = BUNDLE_PROSE_TEXT_CONFIGURATION.getBundle().getStringArrayOrNullWithoutException("varname_for_shortProseText");
			
			for (int i = 0 ;i < splitQuestVarname.length;i++)
			{
				//check if question variable contains values for ShortProseText
				if (varName.contains( splitQuestVarname[i].toLowerCase()))
				{	
					String[] splitPrefix = BUNDLE_PROSE_TEXT_CONFIGURATION.getBundle().getStringArrayOrNullWithoutException("prefix_for_shortProseText");
					
					// When the prefix array is too short for index i, this match is skipped and
					// the search goes on with the next entry.
					if (splitPrefix.length > i)
					{
						result = getShortProseText(targetQuest, formulaConst,splitPrefix[i], langId);
						break;
					}
				}	
			}
		}
		
		return result;
	}
	
	
	//********************************************************************************
	
	
	private static String getShortProseText(Question targetQuest,Object formulaConst, String prefix, int langId)
	{
		Answer answer = null;
		String result = null;
		
		List<Answer> answerList = targetQuest.getAnswers().getAnswer();

		// Numeric constants are 1-based answer positions: 2 or 2.0 selects answerList.get(1), and
		// values below 1 or above the list size select nothing. A Double is truncated by intValue,
		// so 2.7 also selects the second answer.
		if (formulaConst instanceof Double)
		{
			int intValue = ((Double)formulaConst).intValue();
			
			if (intValue > 0 && answerList.size() >= intValue)
			{
				answer = answerList.get(intValue - 1);
			}
		}
		else if (formulaConst instanceof Integer)
		{
			int intValue = (Integer)formulaConst;
			
			if (intValue > 0 && answerList.size() >= intValue)
			{
				answer = answerList.get(intValue - 1);
			}			
		}
		else if (formulaConst instanceof String)
		{
			// A String constant is compared with each answer code, and the first equal code wins.
			for (Answer answ : answerList)
			{
				if (formulaConst.equals(answ.getCode()))
				{
					answer = answ;
					break;
				}
			}
		}
		
		// No matching answer gives null; otherwise the prefix is returned, followed by a space and
		// the answer text for langId when that text is not null.
		if (answer != null)
		{
			result = prefix;
			String content = answer.getI18Ntext().get(langId).getContent();
			if (content != null)
			{
				result += " " + content;
			}
		}
		
		
		return result;
	}
	
	//********************************************************************************

	@Override
	public String getShortProseText4FormulaVarList(
			List<FormulaPart> childVarnamesConnectedBySameOperator,
			BooleanFormulaOperator operator, int langId, QuestioningWrapper qningWrapper) 
	{
		String result = null;
		
		// Any operator other than OR gives null, so no short text is produced for AND or
		// comparison chains.
		if (operator != BooleanFormulaOperator.OR)
		{
			//only operator OR is supported for this kind of ProseText Generation
			return null;
		}
		
		// A null list means at least one part did not fit the single-question pattern, and the
		// method then returns null; an empty input list also ends in null.
		List<QuestVar> questVars = getQuestVarList(childVarnamesConnectedBySameOperator);
		if (questVars != null)
		{
			Question targetQuest = null;
			
			for (QuestVar var : questVars)
			{
				// The first entry supplies the question prose, the EQUAL prose text and the first
				// answer number; each later entry only appends "/" and its number. Parts Q5 == 3
				// OR Q5 == 1 sort to answers 1 and 3 and end in "1/3".
				if (targetQuest == null)
				{
					targetQuest = qningWrapper.getQuestionForExternID(var.questId);
					
					result = QuestVarReferenceManager.getProseText4Question(String.valueOf(var.questId), targetQuest, showQuestionNumbers, question, qningWrapper);
					result += " " + BooleanFormulaOperator.EQUAL.getProseText() + " " + var.answId;
				}
				else
				{
					result += "/" + var.answId;
				}
			}
		}	
		
		return result;
	}
	
	//********************************************************************************
	
	private List<QuestVar> getQuestVarList(
			List<FormulaPart> childVarnamesConnectedBySameOperator) 
	{
		List<QuestVar> result = new Vector<QuestVar>();
		
		Integer questId = null;
		
		for (FormulaPart formulaPart : childVarnamesConnectedBySameOperator)
		{
			// A bare variable part must carry an answer id, like Q5.3, and a part compared with a
			// constant must not, like Q5, so every QuestVar kept in the list ends up with an
			// answer number.
			QuestVar questVar = getQuestVar4VarName(formulaPart.getVarName(),formulaPart.isJustVarName());
			
			if (questVar == null)
			{
				result = null;
				break;
			}
			
			if (questId == null)
			{
				questId = questVar.questId;
			}
			else if (questId != questVar.questId)
			{
				result = null;
				break;
			}
			
			if (formulaPart.isJustVarName())
			{
				//no need to check BooleanFormulaOperator if this is just a var name
				result.add(questVar);
			}
			else
			{
				Object constant = formulaPart.getConstant();
				// Only EQUAL against a Double constant is accepted. The constant, truncated to
				// int, becomes the answer number, so Q5 == 3.0 gives answer 3.
				if (formulaPart.getOperator() != BooleanFormulaOperator.EQUAL || !(constant instanceof Double))
				{
					result = null;
					break;
				}
				
				questVar.answId = ((Double)constant).intValue();
				
				result.add(questVar);
				
				
			}
			
		}

		if (result != null)
		{
			// Sorting by answer number makes the joined text independent of the order of the parts
			// in the formula.
			Collections.sort(result, new Comparator<QuestVar>() 
					{
						@Override
						public int compare(QuestVar o1, QuestVar o2) 
						{
							return new Integer(o1.answId).compareTo(new Integer(o2.answId));
						}
					}
					);
		}
		
		
		return result;
	}
	//********************************************************************************
	private QuestVar getQuestVar4VarName(String varName,boolean mustContainAnswerId)
	{
		// 1. String is Wrapped around within Regex "()"   -> ( regular expression string ) 
		// 2. optional Loop Question Identifier  (optional char("L"), 1..n figures,  
		// 3. Question Identifier Characters (Char("Q"),1..n Figures,  
		// 4. optional Answer Identifier (".", 1..n figures)
		// 5. optional part: char ("C"), 1..10 figures
		String regExp = ExpressionHelper.getRegExp4VarDef("(L(\\d+))?Q([1-9][0-9]*)((\\.(\\d+))?(\\.(\\d+))?(C(\\d{1,10}+))?)"); 
		Pattern pattern = Pattern.compile(regExp);
		Matcher matcher = pattern.matcher(varName);
		
		if (matcher.find() == false)
		{
			return null;
		}
		
		String questIdString = matcher.group(3); 
		String answIdString  = matcher.group(6); 

		if (null != matcher.group(1) || null != matcher.group(10))
		{
			//no loop question variables and no contained-value variables
			return null;			
		}
		if (mustContainAnswerId && null == answIdString)
		{
			//reject answer variables without answerId
			return null;
		}
		if (!mustContainAnswerId && null != answIdString)
		{
			//reject question variables with answerId
			return null;			
		}
		
	
		final int questId = Integer.parseInt(questIdString);
		Integer answId = null;
		
		if (answIdString != null)
		{
			answId = Integer.parseInt(answIdString);
		}
		
		
		return new QuestVar(questId,answId);
	}
		
	//********************************************************************************
	public class QuestVar
	{
		/**
		 * answId is null only when the variable name had no answer id; getQuestVarList then fills
		 * it from the compared constant.
		 */
		private int questId;
		private Integer answId;
		
		public QuestVar(int questId, Integer answId)
		{
			super();
			
			this.questId = questId;
			this.answId = answId;
		}
	}

	@Override
	public void setQuestion(Question question) 
	{
		this.question = question;
	}
	
	@Override
	public void setShowQuestionNumbers(boolean showQuestionNumbers) 
	{
		this.showQuestionNumbers = showQuestionNumbers;
	}

}
