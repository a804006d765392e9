package de.dalvorio.mQuest.questCore.util;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.ExtendedJEPUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuestVarReferenceManager;
import de.dalvorio.mQuest.jaxb.questioning.And;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Or;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questiontype;
import de.dalvorio.mQuest.mese.types.ConditionsType;
import de.dalvorio.mQuest.mese.types.QuestionType;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Builds report text for a question's conditions and preconditions, using the resource bundle
 * labels.
 */
public class ConditionEnhancer
{
	private static final ICXResourceBundleEnum	REPORT_BUNDLE	= CXResourceBundleEnumApp.questReportExportI18N;
	
	private QuestioningWrapper					qningWrapper;
	
	private Question							question;
	
	private boolean								isAParentNavigable;
	
	private boolean								showQuestionNumbers;
	
	public ConditionEnhancer(QuestioningWrapper qningWrapper, Question question, boolean showQuestionNumbers)
	{
		this.qningWrapper = qningWrapper;
		this.question = question;
		this.showQuestionNumbers = showQuestionNumbers;
		this.isAParentNavigable = false;
		
		// With a null question, isAParentNavigable stays false, and the end jump is worded as the
		// end of the questionnaire.
		if (question != null)
		{
			Chapter parentNavigableChapter = new QuestionWrapper(qningWrapper, question)
					.getChapterOverviewChapterOrNull();
			if (parentNavigableChapter != null)
			{
				isAParentNavigable = true;
			}
		}
	}
	
	public String enhanceFormula(String formula, int langID, boolean simplify, boolean proseText, boolean shortProseText)
	{
		// The id maps of the wrapper are needed to turn internal ids into external ones.
		if (qningWrapper == null)
		{
			throw new IllegalArgumentException("ConditionEnhancer.enhanceFormula");
		}
		// Ids are replaced before simplification and prose generation, so both work on external
		// ids.
		String formulaWithExternIDs = ExpressionHelper.replaceIdsInFormula(qningWrapper.getIdMap(), qningWrapper
				.getAnswIdMap(), false, formula, false);
		
		ExtendedJEPUtil jep = ExtendedJEPUtil.getInstance(qningWrapper, langID, shortProseText);
		if (simplify)
		{
			formulaWithExternIDs = jep.simplifyFormula(formulaWithExternIDs);
		}
		// Prose is produced when either flag is set. shortProseText is also passed to the JEP
		// instance.
		if (proseText || shortProseText)
		{
			formulaWithExternIDs = jep.getProseText4Formula(formulaWithExternIDs, question, showQuestionNumbers);
		}
		return formulaWithExternIDs;
	}
	
	/**
	 * @param formula
	 *            has to have the extern IDs
	 * @see QuestioningXMLHelper#getExtern4InternId(Map, int)
	 * @return The prose text respecting all possible Conditions<br>
	 */
	public String getText4Condition(String type, String formula, String valMsg, int internGotoQuest, int langID,
			boolean simplify, boolean generateProseText, boolean shortProseText)
	{
		StringBuffer sb = new StringBuffer();
		
		int condType = ConditionsType.matchType(type);
		int externQuestId = QuestioningXMLHelper.getExtern4InternId(qningWrapper.getIdMap(), internGotoQuest);
		
		String enhancedFormula4Report = enhanceFormula(formula, langID, simplify, generateProseText, shortProseText);
		// An empty formula gives null and no goto text at all.
		if (StringUtil.isNullOrEmptyString(enhancedFormula4Report))
		{
			return null;
		}
		
		// This evaluates the raw formula, not the enhanced one. A null value is handled like a
		// nonzero one, so the condition text is printed.
		Double value = ExtendedJEPUtil.getInstance().resolveFormula(formula);
		switch (condType)
		{
			// -1 is handled the same as 1.
			case -1:
			case 1:
			{ // jump only if the condition is met
				if (value != null && value.doubleValue() == 0.0)
				{
					// condition is false
					sb.append(REPORT_BUNDLE.getString("ask_not"));
					// The comma is only added when a goto target text follows.
					if (internGotoQuest != -1)
					{
						sb.append(", ");
					}
				}
				else
				{
					// condition is true
					if (!shortProseText)
					{
						// The short form omits the leading "ask only if" phrase.
						sb.append(REPORT_BUNDLE.getString("ask_only_if"));
					}
					sb.append(enhancedFormula4Report);
					if (internGotoQuest != -1)
					{
						sb.append(", ");
						sb.append(REPORT_BUNDLE.getString("otherwise"));
					}
				}
				break;
			}
			case 2:
			{ // jump if the condition is not met
				if (value != null && value.doubleValue() == 0.0)
				{
					// condition is false
				}
				else
				{
					sb.append(REPORT_BUNDLE.getString("condition"));
					sb.append(enhancedFormula4Report);
					sb.append(" ");
					sb.append(REPORT_BUNDLE.getString("valnotmsg"));
					sb.append(": ");
				}
				// The validation message is appended in quotes whatever the value is.
				if (!StringUtil.isNullOrEmptyString(valMsg))
				{
					sb.append("\"");
					sb.append(valMsg);
					sb.append("\"");
					sb.append("; ");
				}
				break;
			}
			case 3:
			{
				// Text is only written when the condition is not known to be true.
				if (value != null && value.doubleValue() != 0.0)
				{
					// condition is true
				}
				else
				{
					sb.append(REPORT_BUNDLE.getString("condition"));
					sb.append(enhancedFormula4Report);
					sb.append(", ");
				}
				break;
			}
			default:
		}
		// Every case, including default, ends with the goto text.
		sb.append(getGotoQuestProseText(internGotoQuest, externQuestId, showQuestionNumbers));
		
		return sb.toString();
	}
	
	/**
	 * A positive external id means a jump to that question, which is looked up by its internal id
	 * but labelled by its external id. The values -1, -2 and -3 mean next question, end, and end
	 * of current chapter. Any other value gives null.
	 */
	private String getGotoQuestProseText(int internQuestId, int externQuestId, boolean showQuestionNumbers)
	{
		String questProseText = null;
		if (externQuestId > 0)
		{
			Question targetQuest = qningWrapper.getQuestion(internQuestId);
			questProseText = QuestVarReferenceManager.getProseText4Question(String.valueOf(externQuestId), targetQuest,
					showQuestionNumbers);
			questProseText = REPORT_BUNDLE.getString("goto", questProseText);
		}
		else
		{
			switch (externQuestId)
			{
				case -1:
				{ // go to next question
					questProseText = "";
					break;
				}
				case -2:
				{ // this condition only will be responsible of finishing
					// Inside a chapter with an overview, ending means ending that chapter.
					if (isAParentNavigable)
					{
						questProseText = REPORT_BUNDLE.getString("goto_chapterend");
					}
					else
					{
						questProseText = REPORT_BUNDLE.getString("goto_end");
					}
					break;
				}
				case -3:
				{
					questProseText = REPORT_BUNDLE.getString("goto_endOfCurrentChapter");
					break;
				}
				default:
				{
					// errorMsg
					questProseText = null;
				}
			}
		}
		return questProseText;
	}
	
	/**
	 * Or groups are joined with the OR sign, and the And terms inside each group with the AND
	 * sign. A null precondition gives null, and one with no Or groups gives an empty string.
	 */
	public String getFormula4Precondition(Precondition precondition)
	{
		String conditionText = null;
		if (precondition != null)
		{			
			StringBuffer formula = new StringBuffer();
			
			for (Or or : precondition.getOr())
			{
				if (formula.length() != 0)
				{
					formula.append(" ");
					formula.append(BooleanFormulaOperator.OR.getSign());
					formula.append(" ");
				}
				boolean appendAnd = false;
				for (And and : or.getAnd())
				{
					String operator = and.getOperator();
					if (appendAnd)
					{
						formula.append(" ");
						formula.append(BooleanFormulaOperator.AND.getSign());
						formula.append(" ");
					}
					// The flag is set before the deleted check, so a deleted term is still
					// separated from the next term.
					appendAnd = true;
					
					// A deleted question is written as the bundle text with its angle brackets
					// removed. The operator and value are skipped for it.
					Question refQuestion = qningWrapper.getQuestion(and.getQuest());
					// if refQuestion=null then he was deleted
					if (refQuestion == null)
					{
						// get String from resourceBundle
						String string = CXResourceBundleEnumApp.questionnaireCompareI18N
								.getString("deletedObject");
						// replace < from resource file
						string = string.replaceAll("<","");
						// replace > from resource file
						string = string.replaceAll(">","");
						
						// schreibe string
						formula.append(string);
						
						continue;
					}
					Questiontype questionType = Questiontype.fromValue(refQuestion.getType());
					
					BooleanFormulaOperator booleanFormulaOp;
					boolean additionalCategoryOperator = false;
					// The coding operators map to EQUAL and NOTEQUAL, and they force the generic
					// Q<id><op><value> form below.
					if ("codingequal".equals(operator))
					{
						booleanFormulaOp = BooleanFormulaOperator.EQUAL;
						additionalCategoryOperator = true;
					}
					else if ("codingnotequal".equals(operator))
					{
						booleanFormulaOp = BooleanFormulaOperator.NOTEQUAL;
						additionalCategoryOperator = true;
					}
					else
					{
						booleanFormulaOp = BooleanFormulaOperator.getOperatorByName(operator);
					}
					
					
					// The value is escaped before it may be quoted, so the quotes added below are
					// not escaped.
					String andValue = StringEscapeUtils.escapeJava(and.getValue());
					
					boolean emptyAndValue = false;
					try
					{
						// The flag is set whenever the value is not a number, and such values are
						// written quoted.
						Double.parseDouble(and.getValue());
					} catch (NumberFormatException nfe)
					{
						andValue = "\"" + andValue + "\"";
						emptyAndValue = true;
					}
					
					// For MC types with a numeric value, no coding operator and EQUAL or NOTEQUAL,
					// the term is written as "Q<id>." followed by the answer. For example, quest 5
					// with value 3 gives Q5.3. NOTEQUAL adds a prefix, the NOT sign.
					if (((questionType == Questiontype.MCMS) || (questionType == Questiontype.RANK)
							|| (questionType == Questiontype.MCSS)) && !additionalCategoryOperator && !emptyAndValue
							&& (booleanFormulaOp == BooleanFormulaOperator.EQUAL || booleanFormulaOp == BooleanFormulaOperator.NOTEQUAL))
					{
						// Die <Bedingung> muss mit "Qz." anfangen, wobei z die <Zielfrage> ist, auf die sich die
						// Bedingung bezieht. Anschließend werden die Fragetypen beschrieben:
						
						// MC-SS: Auf die gleiche Weise wie bei anderen Fragentypen (z.B. Input, Scale).
						// MC-MS: Wie Gleichheit ("=") bzw. Ungleichheit ("!=") angefordert
						// wird, hängt von dem zusätzlichen Operatoren ab. Mögliche zusätzliche Operatoren sind
						// "codingequal" und "codingnotequal" mit den Werten "A" bzw. "AR". Sie werden behandelt als ob
						// die Formel enthielte
						// "QzA("string") op0 Antwort"
						// wobei "Qz" die <Zielfrage> ist wie oben beschrieben (hier, nicht "QzA" vollständig),
						// "string" ist der (mit Anführungsstrichen eingeschlossene) Wert,
						// op0 ist ein neutraler boolscher Vergleichsoperator, im Wertebereich =, <, >, <=, >=, <>,
						// "Antwort" ist zu verwendender (gesamte) Ausdruck in Form "QzN", wobei "Qz" wie oben
						// beschrieben ist und N die Integernummer der gewünschten Antwort ist.
						//
						// (Darauf werden die allgemeinen Regeln für boolsche formalen Bedingungen angewandt um zu
						// entscheiden, ob "Antwort" auf den logischen Wert "wahr" gesetzt wird bzw. zu entscheiden, ob
						// Gleichheit bzw. Ungleichheit gefordert wird. Wenn nur eine Antwort ausgewählt wurde, ist die
						// Bedingung erfüllt wenn die Antwort ausgewählt wurde.)
						//
						// In allen anderen Fällen benutzt der Fragentyp Zahlenwerte als Antworten.
						
						if (booleanFormulaOp == BooleanFormulaOperator.NOTEQUAL)
						{
							formula.append(BooleanFormulaOperator.NOT.getSign());
						}
						formula.append("Q");
						formula.append(and.getQuest());
						formula.append(".");
					}
					else
					{
						// <question><operator><answer>
						// question = "Q" + question ID
						// operator = sign of the boolean operator
						// answer = java escaped string or double number or answer id
						formula.append("Q");
						formula.append(and.getQuest());
						formula.append(booleanFormulaOp.getSign());
					}
					
					// For types with answers, a non-negative integer is written as a bare answer
					// id. A negative or fractional number, such as "2.5", is written as the value
					// itself, unquoted.
					if (QuestionType.hasAnwers(QuestionType.matchType(refQuestion.getType())))
					{
						try
						{
							int answerId = Integer.parseInt(and.getValue());
							if (answerId >= 0)
							{
								formula.append(answerId);
							}
							else
							{
								formula.append(andValue);
							}
						} catch (NumberFormatException e)
						{
							formula.append(andValue);
						}
					}
					else
					{
						formula.append(andValue);
					}
				}
			}
			
			conditionText = formula.toString();
		}
		return conditionText;
	}
}
