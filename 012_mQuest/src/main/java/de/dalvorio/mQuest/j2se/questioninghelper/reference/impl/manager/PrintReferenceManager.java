/*
 * Handles print directives of the form $P{(condition)->pre(formula)post} inside question and
 * chapter texts, on top of a shared text-expression base class that supplies the matcher and
 * StringBuffer. Each override reads the same capture groups from PRINT_REGEXP and writes one
 * replacement per match with appendReplacement. The overrides collect formula references, validate
 * them, remap ids, drop directives that point at a loop question, resolve loop references, and
 * render prose or simplified text. Most of this work happens only when
 * ExpressionHelper.expression_ext is set. The static haveContained... helpers scan a whole text
 * and report whether any directive's condition or printout formula refers to a given question,
 * answer, global variable or ACL.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.ExtendedJEPUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractTextExpressionManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.LoopQuestReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ReferenceManagerRegistry;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionToTextVarGenerator;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Allows Print directives in all text strings.
 */
public class PrintReferenceManager extends AbstractTextExpressionManager {

	/**
	 * For "$P{(q1>0)->Age: (q2) years}" group 1 is "q1>0", group 3 "Age: ", group 5 "q2" and group
	 * 6 " years". Groups 1, 3 and 6 always take part in a match, possibly as empty strings. Group
	 * 5 sits inside the optional group 4, so it is null when no parenthesised formula follows the
	 * arrow. Braces are excluded everywhere, so directives cannot nest.
	 */
	public static final String PRINT_REGEXP =
		"\\$P\\{\\(([^\\{\\}]*)\\)->(([^\\{\\}\\(\\)]*)(\\(([^\\)]*)\\))?([^\\{\\}]*))\\}";
	/**
	 * As an appendReplacement argument the backslash escapes the dollar sign, so the emitted text
	 * is the empty directive $P{}.
	 */
	public static final String EMPTY_PRINT = "\\$P{}";

	public static final int PRINT_GROUPIDX_FORMULA_CONDITION = 1;
	public static final int PRINT_GROUPIDX_PRINTOUTPRE = 3;
	public static final int PRINT_GROUPIDX_FORMULA_PRINTOUT = 5;
	public static final int PRINT_GROUPIDX_PRINTOUTPOST = 6;

  /**
   * These are the four capture groups reported through getTextGroupIndexes. The wrapper groups 2
   * and 4 are left out.
   */
  private static final Integer[] TEXT_GROUP_INDEXES = { PRINT_GROUPIDX_FORMULA_CONDITION, PRINT_GROUPIDX_PRINTOUTPRE, PRINT_GROUPIDX_FORMULA_PRINTOUT, PRINT_GROUPIDX_PRINTOUTPOST };

  @Override
  protected Integer[] getTextGroupIndexes() { return TEXT_GROUP_INDEXES; }

	@Override
  protected String getEmptyTextExpression( final Matcher matcher ) { return EMPTY_PRINT; }
  
	/**
	 * Constructs a new PrintReferenceManager object
	 */
	public PrintReferenceManager() { }
	
  @Override
	protected String getTextRegEx() { return PRINT_REGEXP; }

  /**
   * Collects the references of the condition formula and of the printout formula.
   *
   * @param groupValues the matched group values, keyed by group index.
   * @param questWrapper the question whose text contains the print directive.
   */
  @Override
	protected List<Reference> createTextReferences( final Map<Integer, String> groupValues, final QuestionWrapper questWrapper ) {
    // When expression_ext is off, the list stays empty and no references are reported.
    final List<Reference> refs = new Vector<Reference>();

    if ( ExpressionHelper.expression_ext ) {

      final String formulaCondition = groupValues.get( PRINT_GROUPIDX_FORMULA_CONDITION );

      if ( formulaCondition != null ) {

        // The condition and the printout formula are scanned with the same flags, and their
        // references are merged into one list.
        refs.addAll( ExpressionHelper.collectFormulaRefs( formulaCondition, questWrapper, false, false ) );
      }

			final String printoutFormula = groupValues.get( PRINT_GROUPIDX_FORMULA_PRINTOUT );

			if ( printoutFormula != null ) {
				
				refs.addAll( ExpressionHelper.collectFormulaRefs( printoutFormula, questWrapper, false, false ) );
			}
    }
		return refs;
	}

  @Override
	  public String validateText( String text2Validate, Question question, QuestioningWrapper qningWrapper, Hashtable<String, String> posMap, Hashtable<String, String> acls ) {
  	
  	// When expression_ext is off, every text passes as valid.
  	if ( ExpressionHelper.expression_ext ) {
  		
  		Questioning questioning = qningWrapper.getQuestioning();
      // Every directive in the text is checked in order. The first failure ends the scan and its
      // message is returned.
      Pattern pp = Pattern.compile( PRINT_REGEXP );
      Matcher mp = pp.matcher( text2Validate );

      while ( mp.find() ) {

        String condition = mp.group( PRINT_GROUPIDX_FORMULA_CONDITION );
				String printout = mp.group( PRINT_GROUPIDX_FORMULA_PRINTOUT );

        // check conditional formula
        String invalid = ExpressionHelper.validateFormula( question, condition, posMap, questioning, true, acls );
        if ( invalid != null )
          return invalid;
        
// Only the printout formula goes through isVar4FormulaAllowed, and only when one is present.
if (printout != null) {
	
	invalid = ExpressionHelper.isVar4FormulaAllowed( printout, question, questioning, posMap, acls, true, true );

        if ( invalid != null ) {
          return invalid;
        }
} else if (! ( ( null != mp.group(PRINT_GROUPIDX_PRINTOUTPOST) &&  !"".equals( mp.group(PRINT_GROUPIDX_PRINTOUTPOST) ) ) || ( ( null != mp.group( PRINT_GROUPIDX_PRINTOUTPRE ) ) && !"".equals( mp.group( PRINT_GROUPIDX_PRINTOUTPRE ) ) ) ) ) {
	
	return bundleI18n.getString( "invalidprintout" );
}
      }
    }
    return null;
  }

  /**
   * Replaces the ids in the condition formula and in the printout formula.
   *
   * @param questionIdMap 
   * @param answerIdMap 
   * @param externToIntern 
   * @param includeLoopVarIds 
	 * @param sb
   * @param matcher A matcher with a Pattern initialized with PRINT_REGEXP.
   */
  @Override
protected void replaceIdInText
	( final Hashtable< String, String > questionIdMap, final Hashtable< String, String > answerIdMap, final boolean externToIntern, final boolean includeLoopVarIds,final StringBuffer sb, final  Matcher matcher )
{
  	// When expression_ext is off, nothing is appended for this match.
  	if( ExpressionHelper.expression_ext ) {
  		
      final String condition = matcher.group( PRINT_GROUPIDX_FORMULA_CONDITION );
			final String printoutPreText = matcher.group( PRINT_GROUPIDX_PRINTOUTPRE );
      final String printoutFormula = matcher.group( PRINT_GROUPIDX_FORMULA_PRINTOUT);
			final String printoutPostText = matcher.group( PRINT_GROUPIDX_PRINTOUTPOST );

      // The condition (group 1) is never null on a match, so it is remapped without a null check.
      String replacedcondition = ExpressionHelper.replaceIdsInFormula( questionIdMap, answerIdMap, externToIntern, condition,
        includeLoopVarIds );
			String replacedPrintoutFormula = "";
			if ( printoutFormula != null ) {
				replacedPrintoutFormula = ExpressionHelper.replaceIdsInFormula( questionIdMap, answerIdMap, externToIntern, printoutFormula,
        includeLoopVarIds );

				// Escaping happens before the parentheses are added, so the wrapping parentheses
				// reach the output as they are. A missing formula stays "", which leaves
				// "$P{(cond)->prepost}".
				replacedPrintoutFormula = ExpressionHelper.escapeString( replacedPrintoutFormula );
				replacedPrintoutFormula = "(" + replacedPrintoutFormula + ")";
			}

			
			String printoutPost = printoutPostText;
			if (printoutPost == null) {
				
				printoutPost = "";
			}
String printoutPre = printoutPreText;
			if (printoutPre == null) {
				
				printoutPre = "";
			}
			replacedcondition = ExpressionHelper.escapeString( replacedcondition );
			printoutPre = ExpressionHelper.escapeString( printoutPre );
			printoutPost = ExpressionHelper.escapeString( printoutPost );

			// Only the \$ at the front is pre-escaped here. All the inserted parts have already
			// gone through escapeString.
			matcher.appendReplacement( sb, "\\$P{(" + replacedcondition + ")->" + printoutPre + replacedPrintoutFormula + printoutPost + "}" );
		}
	}

  /**
   * Empties the print directive if its condition or printout formula references the loop question.
   */
  @Override
protected void removeTextReference
	( final Reference reference, final StringBuffer sb, final Matcher matcher, final List<String> modified,
    final QuestioningWrapper qningWrapper, final Question question )
{
    final QuestionWrapper questionWrapper = new QuestionWrapper( qningWrapper, question );
    
		// Only loop-question references are handled. For any other reference, or with
		// expression_ext off, nothing is appended for this match.
		if ( ExpressionHelper.expression_ext && reference instanceof LoopQuestReference ) {

			// The referenced object must print as an integer, or parseInt throws
			// NumberFormatException.
			final int qnId = Integer.parseInt( String.valueOf( reference.getReferncedObj() ) );
			final int loopId = ( ( LoopQuestReference ) reference ).getLoopId();
			final boolean answerReferenced = reference.isAnswerReferenced();

			final String condition = matcher.group( PRINT_GROUPIDX_FORMULA_CONDITION );
		final String printoutFormula = matcher.group( PRINT_GROUPIDX_FORMULA_PRINTOUT);

	// The condition is checked before the printout formula, and a null printout formula is
	// skipped.
	final String[] formulas = {condition, printoutFormula};
	
	for ( final String formula : formulas ) {
		
      if ( formula != null && QuestVarReferenceManager.hasFormulaReference2QuestionAndLoop( loopId, formula, qnId, answerReferenced ) ) {
        matcher.appendReplacement( sb, getEmptyTextExpression( matcher ) );
        modified.add( bundleI18n.getString( "PASTE_REM_FORMULA_IN_PRINT_INSTRUCTION", questionWrapper.getProseText() ) );
        // The break keeps the replacement and the message to one per directive, even when both
        // formulas hit the loop question.
        break;
      }
    }
  }
	}

  @Override
protected void resolveLoopTextReference
	( final Question question, final String lang, final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher )
{
		final String condition = matcher.group( PRINT_GROUPIDX_FORMULA_CONDITION );
	final String printoutPreText = matcher.group( PRINT_GROUPIDX_PRINTOUTPRE );
		final String printoutFormula = matcher.group( PRINT_GROUPIDX_FORMULA_PRINTOUT);
	final String printoutPostText = matcher.group( PRINT_GROUPIDX_PRINTOUTPOST );

    // Unlike replaceIdInText, the loop references here are resolved against the question, and
    // escaping happens only after the pre text, formula and post text are joined.
    final String replacedcondition = ExpressionHelper.resolveLoopFormulaReferences( question, condition, lang, loopQuestIdMemory );
	String replacedPrintoutFormula = null;
		if (printoutFormula != null) {
    replacedPrintoutFormula = ExpressionHelper.resolveLoopFormulaReferences( question, printoutFormula, lang, loopQuestIdMemory );
		}
	
		String printoutPost = printoutPostText;
		if (printoutPost == null) {
			
			printoutPost = "";
		}
	String printoutPre = printoutPreText;
		if (printoutPre == null) {
			
			printoutPre = "";
		}

		// A missing printout formula gives "". A resolved one is wrapped in parentheses again, so
		// the directive keeps its shape.
		if (replacedPrintoutFormula == null) {
			replacedPrintoutFormula = "";
		} else {
			
			replacedPrintoutFormula = "(" + replacedPrintoutFormula + ")";
		}
	final String text2Show = ExpressionHelper.escapeString( printoutPre + replacedPrintoutFormula + printoutPost );

	// The condition is escaped separately, because it goes inside the "(...)->" frame and not into
	// text2Show.
	matcher.appendReplacement( sb, "\\$P{(" + ExpressionHelper.escapeString( replacedcondition ) + ")->" + text2Show + "}" );
}

  @Override
protected void resolveLoopTextReference(final Chapter chapter, final String lang, final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher)
{
	final String condition = matcher.group( PRINT_GROUPIDX_FORMULA_CONDITION );
	final String printoutPreText = matcher.group( PRINT_GROUPIDX_PRINTOUTPRE );
	final String printoutFormula = matcher.group( PRINT_GROUPIDX_FORMULA_PRINTOUT);
	final String printoutPostText = matcher.group( PRINT_GROUPIDX_PRINTOUTPOST );
	
	// This mirrors the question overload, but loop references are resolved against the chapter.
	final String replacedcondition = ExpressionHelper.resolveLoopFormulaReferences( chapter, condition, lang, loopQuestIdMemory );
	String replacedPrintoutFormula = null;
	if (printoutFormula != null) {
    replacedPrintoutFormula = ExpressionHelper.resolveLoopFormulaReferences( chapter, printoutFormula, lang, loopQuestIdMemory );
	}
	
	String printoutPost = printoutPostText;
	if (printoutPost == null) {
			
			printoutPost = "";
	}
	String printoutPre = printoutPreText;
	if (printoutPre == null) {
			
			printoutPre = "";
	}

	if (replacedPrintoutFormula == null) {
		replacedPrintoutFormula = "";
	} else {
			
			replacedPrintoutFormula = "(" + replacedPrintoutFormula + ")";
	}

final String text2Show = ExpressionHelper.escapeString( printoutPre + replacedPrintoutFormula + printoutPost );

matcher.appendReplacement( sb, "\\$P{(" + ExpressionHelper.escapeString( replacedcondition ) + ")->" + text2Show + "}" );
}

  @Override
protected void replaceTextWithProseText
	( final QuestioningWrapper qningWrapper, final Question question, final int langId, final boolean shortProseText,
    final StringBuffer sb, final Matcher matcher )
{
  	
    final String condition = matcher.group( PRINT_GROUPIDX_FORMULA_CONDITION );
	final String printoutPreText = matcher.group( PRINT_GROUPIDX_PRINTOUTPRE );
	String printoutFormula = matcher.group( PRINT_GROUPIDX_FORMULA_PRINTOUT);
	final String printoutPostText = matcher.group( PRINT_GROUPIDX_PRINTOUTPOST );

	String printoutPost = printoutPostText;
		if (printoutPost == null) {
			
			printoutPost = "";
		}

	if (printoutFormula == null) {
			
			printoutFormula = "";
	} else {

      // The printout formula is first turned into a text variable by
      // generateTextvar4printoutFormula, then rendered to prose. This uses a four-argument
      // getInstance that ignores shortProseText, which applies only to the condition below.
      final ExtendedJEPUtil jep = ExtendedJEPUtil.getInstance( qningWrapper, langId, false, true );
		
		final String generateTextvar4printoutFormula = generateTextvar4printoutFormula( printoutFormula, qningWrapper );

		printoutFormula = "(" + jep.getProseText4Text( generateTextvar4printoutFormula, question,
		                                               showQuestionNumbers ) + ")";

	}

	String printoutPre = printoutPreText;
		if (printoutPre == null) {
			
			printoutPre = "";
		}

      final ExtendedJEPUtil jep = ExtendedJEPUtil.getInstance( qningWrapper, langId, shortProseText );

	final String formula = jep.getProseText4Formula( condition, question, showQuestionNumbers );

	// The printout becomes one quoted string, for example "Age: (prose of q2) years" in double
	// quotes. It is then filled, together with the prose condition, into the reference_print
	// bundle text.
	final String text2Show = "\"" + printoutPre + printoutFormula + printoutPost + "\"";

	final String escCond = ExpressionHelper.escapeString( formula );
	final String escPrint = ExpressionHelper.escapeString( text2Show );

  String proseText = getBundle4ProsaGeneration().getString( "reference_print", escCond, escPrint );

	// The generated prose is enclosed in angle brackets in the output.
	matcher.appendReplacement( sb, "<" + proseText + ">" );
}

  @Override
  protected void replaceTextWithSimplifyedText(final QuestioningWrapper qningWrapper, final int langId, final StringBuffer sb, final Matcher matcher ) {
	final String condition = matcher.group( PRINT_GROUPIDX_FORMULA_CONDITION );
	final String printoutPreText = matcher.group( PRINT_GROUPIDX_PRINTOUTPRE );
	final String printoutFormula = matcher.group( PRINT_GROUPIDX_FORMULA_PRINTOUT);
	final String printoutPostText = matcher.group( PRINT_GROUPIDX_PRINTOUTPOST );
	
	String printoutPre = printoutPreText;
	if (printoutPre == null) {
			
			printoutPre = "";
	}
	// This stays null when there is no printout formula or when resolveFormula cannot reduce it to
	// a number. The branch below depends on that.
	Double printoutFormulaValue = null;

	final ExtendedJEPUtil jep = ExtendedJEPUtil.getInstance( qningWrapper, langId, false );

	String printoutFormulaText = printoutFormula;
	
	if (printoutFormulaText == null) {
			
			printoutFormulaText = "";
	} else {

		/*
		 * see if there is a formula expression and it is resolvable
		 */
		printoutFormulaValue = jep.resolveFormula( printoutFormulaText );
	}

	String printoutPost = printoutPostText;
	if (printoutPost == null) {
			
			printoutPost = "";
	}
	
	{
	    String replacement = "";
		final String simplifiedCondition = jep.simplifyFormula( condition );

		// There are three outcomes. If the condition resolves to nonzero, the directive becomes
		// plain text. If it resolves to 0.0, the replacement stays "" and the directive vanishes.
		// If it does not resolve, the directive is rebuilt with the simplified condition.
		final Double value = jep.resolveFormula( simplifiedCondition );
	    if ( value != null ) {
			/*
			 * resolved the formula, and it is true
			 */
	    	if ( false == (0.0 == value.doubleValue()) ) {
				/*
				 * the printout formula is not resolvable,
				 * so use its text variable representation
				 */
	    		if (!"".equals(printoutFormulaText) && null == printoutFormulaValue) {
							
	    			// A formula that does not resolve is shown through a text variable, using the
	    			// same generators as the prose rendering.
	    			printoutFormulaText = generateTextvar4printoutFormula( printoutFormulaText, qningWrapper );
				} else if (null != printoutFormulaValue) {
					// resolvable: print its value, as the formula simplifies to it
					printoutFormulaText = jep.simplifyFormula( printoutFormulaText );
				}
				/*
				 * make a concated string
				 */
				replacement = printoutPre + printoutFormulaText + printoutPost;
			}
		} else {
			
			if (!"".equals(printoutFormulaText))
		    {
				// When the directive is kept, the formula text gets back the parentheses that the
				// regex stripped.
				printoutFormulaText =  "(" + printoutFormulaText + ")";
		    }
		    replacement = "$P{"+"(" + simplifiedCondition + ")->" + printoutPre + printoutFormulaText + printoutPost + "}";
		}

	// The whole replacement, including the literal $P{ prefix, goes through escapeString before
	// appendReplacement. The other methods instead add a pre-escaped \$P prefix.
	final String text2Show = ExpressionHelper.escapeString( replacement );
	matcher.appendReplacement( sb, text2Show );
	}
}

  /**
   * <p>The first <i>IFormulaExpressionToTextVarGenerator</i> which create a <i>$F{.}</i> expression will be used.
   *
   * @param printoutFormulaVar
   * @param qningWrapper
   *
   * @return The generated expression, or <i>$F{printoutFormulaVar}</i> if no generator created one.
   */
private String generateTextvar4printoutFormula( final String printoutFormulaVar, final QuestioningWrapper qningWrapper )
{
	// Generators are asked in registry order, and the first non-null result wins.
	for ( final IFormulaExpressionToTextVarGenerator referenceManager : ReferenceManagerRegistry.getReferenceManagers( IFormulaExpressionToTextVarGenerator.class ) ) {

		final String result = referenceManager.getTextvar4printoutFormula( printoutFormulaVar, qningWrapper );
		if ( result != null ) return result;
	}
	// The fallback wraps the raw formula unchanged, so "q2+1" becomes "$F{q2+1}".
	return "$F{" + printoutFormulaVar + "}";
}


	/**
	 * Returns true as soon as any directive's condition or printout formula refers to the named
	 * global variable. A null text, a text with no directive, or no hit gives false.
	 */
	public static boolean haveContainedPrintFormulasReference2GV( final String text, final String gvName )
	{
		if ( null != text )
		{
			// The literals 1 and 5 are the same groups as PRINT_GROUPIDX_FORMULA_CONDITION and
			// PRINT_GROUPIDX_FORMULA_PRINTOUT.
			final Pattern p = Pattern.compile( PRINT_REGEXP );
			final Matcher m = p.matcher( text );

			while ( m.find() )
			{
				String condition = m.group( 1 );
				if ( null != condition )
				{
				if ( GlobalVarReferenceManager.hasFormulaReference2GV( gvName, condition ) )
				{
					return true;
				}
				}

				String printout = m.group( 5 );
				if ( null != printout )
				{
				if ( GlobalVarReferenceManager.hasFormulaReference2GV( gvName, printout ) )
				{
					return true;
				}
			}
		}
		}

		return false;
	}


	/**
	 * Counts both a question-variable reference and an ACL reference to the question as a hit.
	 * includeLoopQuestReference is passed through to both checks.
	 */
	public static boolean haveContainedPrintFormulasReference2Question( final int questionId, final String content, final boolean includeLoopQuestReference )
	{
		String condition;
		String printout;

		if ( null != content )
		{
	
			final Pattern pf = Pattern.compile( PRINT_REGEXP );
			final Matcher mf = pf.matcher( content );

			while ( mf.find() )
			{

				condition = mf.group( 1 );
				printout = mf.group( 5 );

				//1) check conditional formula
				if ( null != condition )
				{
					// The check reads mf.group(1) again instead of the local variable. Both hold
					// the same string for the current match.
					if ( QuestVarReferenceManager.hasFormulaReference2Question( questionId, mf.group( 1 ), includeLoopQuestReference ) )
						return true;

					if ( ACLReferenceManager.hasFormulaACLReference2Question( questionId, mf.group( 1 ), includeLoopQuestReference ) )
						return true;
				}

				//2) check print formula
				if ( null != printout )
				{
					if ( QuestVarReferenceManager.hasFormulaReference2Question( questionId, mf.group( 5 ), includeLoopQuestReference ) )
						return true;

					if ( ACLReferenceManager.hasFormulaACLReference2Question( questionId, mf.group( 5 ), includeLoopQuestReference ) )
						return true;
				}
			}
		}

		return false;
	}


	/**
	 * Only question-variable references to this answer of this question count here; ACL references
	 * are not checked.
	 */
	public static boolean haveContainedPrintFormulasReference2QuestionAndAnswer( final String content, final int ansId, final int questionId, final boolean includeLoopQuestReference )
	{
		String condition;
		String printout;

		if ( null != content )
		{

			final Pattern pf = Pattern.compile( PRINT_REGEXP );
			final Matcher mf = pf.matcher( content );

			while ( mf.find() )
			{

				condition = mf.group( 1 );
				printout = mf.group( 5 );

				//1) check conditional formula
				if ( null != condition )
				{
					if ( QuestVarReferenceManager.hasFormulaReference2QuestionAndAnswer( ansId, mf.group( 1 ), questionId, includeLoopQuestReference ) )
					{
						return true;
					}
				}

				//2) check print formula
				if ( null != printout )
				{
					if ( QuestVarReferenceManager.hasFormulaReference2QuestionAndAnswer( ansId, mf.group( 5 ), questionId, includeLoopQuestReference ) )
					{
						return true;
					}
				}
			}
		}

		return false;
	}


	/**
	 * Returns true at the first formula for which hasNoAnswerReferenced holds for the question.
	 * The condition is checked before the printout formula in each directive.
	 */
	public static boolean haveContainedPrintFormulasNoAnswerReferenced( final String text, final int questionId )
	{
		if ( null != text )
		{
			final Pattern p = Pattern.compile( PRINT_REGEXP );
			final Matcher m = p.matcher( text );

			while ( m.find() )
			{
				if ( null != m.group( 1 ) )
				{
					final String expression = m.group( 1 );

					if ( QuestVarReferenceManager.hasNoAnswerReferenced( expression, questionId ) )
					{
						return true;
					}
				}
				if ( null != m.group( 5 ) )
				{
					final String expression = m.group( 5 );

					if ( QuestVarReferenceManager.hasNoAnswerReferenced( expression, questionId ) )
					{
						return true;
					}
				}
			}
		}

		return false;
	}


	/**
	 * This is the ACL counterpart of haveContainedPrintFormulasReference2GV. It has the same scan
	 * order, short-circuits the same way, and returns false on null text.
	 */
	public static boolean haveContainedPrintFormulasReference2ACL( final String text, final String aclName )
	{
		if ( null != text )
		{
			final Pattern p = Pattern.compile( PRINT_REGEXP );
			final Matcher m = p.matcher( text );

			while ( m.find() )
			{
				String condition = m.group( 1 );
				if ( null != condition )
				{
				if ( ACLReferenceManager.hasFormulaReference2ACL( aclName, condition ) )
				{
					return true;
				}
				}

				String printout = m.group( 5 );
				if ( null != printout )
				{
				if ( ACLReferenceManager.hasFormulaReference2ACL( aclName, printout ) )
				{
					return true;
				}
			}
		}
		}

		return false;
	}


}
