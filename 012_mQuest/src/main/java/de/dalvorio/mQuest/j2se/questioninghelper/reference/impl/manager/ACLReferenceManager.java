/*
 * Recognises, checks and rewrites references to answer choice lists (ACLs) in texts, written as
 * $A{id,name}, and in formulas, written as Aid.name. The id is a question number, a Q-prefixed or
 * L<loop>Q<question> reference, or a G_ global variable. The shared regular expressions and the
 * group-index constants fix which captured groups every method reads. The overridden hooks receive
 * matches or group maps from AbstractFormulaAndTextExpressionManager and turn them into typed
 * Reference objects, validation messages or in-place rewrites through Matcher.appendReplacement.
 * The hooks that build, check or rewrite references do nothing, or return null or an empty list,
 * while ExpressionHelper.expression_ext is false, whereas the static search helpers ignore that
 * flag.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractFormulaAndTextExpressionManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.LoopQuestReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionReferenceCollector;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Handles ACL references in texts ($A{...}) and formulas (A...).
 * 
 *
 */
public class ACLReferenceManager extends AbstractFormulaAndTextExpressionManager {

	//ACL
	public static final String EMPTY_ACL_REF = "\\$A{}";
	
	/**
	 * An ACL name is one or more ASCII letters or digits, optionally followed by .macl, so colors
	 * and colors.macl both match; the two reference expressions below repeat this pattern inline.
	 */
	public static final String REGEXP_ACLNAME = "([a-zA-Z0-9]+(\\.macl)?)";

	//vars in formula
	public static final String GLOBALVAR_LOOPQUESTVAR_OR_QUESTVAR = "((G_([a-zA-Z0-9]+))|((((?<!MCO)L(\\d+)Q)|Q)?(\\d+)))";
	//contains loopquest/quest/globalvar
	
	public static final String FORMULA_REGEXP_ACLREFVAR = "A(" + GLOBALVAR_LOOPQUESTVAR_OR_QUESTVAR + //Loop/quest/GV ID
							"\\." + "([a-zA-Z0-9]+(\\.macl)?)" + ")"; //ACL name

	
	// $A{<question_id>,<ACL_name>} or $A{G_<global_var_name>,<ACL_name>} or $A{L<loop_id>Q<question_id>,<ACL_name>}
	public static final String REF_ACL_REGEXP = "\\$A\\{(" + GLOBALVAR_LOOPQUESTVAR_OR_QUESTVAR +
								","+"([a-zA-Z0-9]+(\\.macl)?)" + ")\\}";

	
	/**
	 * These numbers hold for both FORMULA_REGEXP_ACLREFVAR and REF_ACL_REGEXP, because each wraps
	 * the shared pattern in exactly one outer group. Group 2 is the whole id part, 4 the global
	 * variable name after G_, 6 the L<n>Q or Q prefix, 8 the loop id, 9 the question id and 10 the
	 * ACL name. For AL3Q12.colors the groups are 2=L3Q12, 6=L3Q, 8=3, 9=12 and 10=colors, and 4
	 * stays null.
	 */
	public static final int ACL_GROUPIDX_GLOBAL_OR_QUEST_REF = 2;
	public static final int ACL_GROUPIDX_GLOBALVAR =  4;
	
	/**
	 * Group 6 is also set for a plain Q prefix, so a non-null prefix alone does not mean a loop
	 * reference; only a non-null group 8 does.
	 */
	public static final int ACL_GROUPIDX_LOOPPREFIX = 6;
	public static final int ACL_GROUPIDX_LOOPID = 8;
	public static final int ACL_GROUPIDX_QNID = 9;
	public static final int ACL_GROUPIDX_ACLNAME = 10;

	/**
	 * Lists exactly the groups the methods below read, and it is returned for texts too, since the
	 * numbering is identical in both expressions.
	 */
	private static final Integer[] FORMULA_GROUP_INDEXES = new Integer[]{ACL_GROUPIDX_GLOBAL_OR_QUEST_REF, ACL_GROUPIDX_LOOPPREFIX, ACL_GROUPIDX_LOOPID, ACL_GROUPIDX_QNID, ACL_GROUPIDX_ACLNAME, ACL_GROUPIDX_GLOBALVAR};

	
	@Override
	protected Integer[] getFormulaGroupIndexes() {
		return FORMULA_GROUP_INDEXES;
	}
	
	@Override
	protected Integer[] getTextGroupIndexes() {
		return FORMULA_GROUP_INDEXES;
	}
	
	/**
	 * Passed to appendReplacement, this inserts the literal text $A{}, because the backslash keeps
	 * the dollar from being read as a group reference.
	 */
	@Override
	protected String getEmptyTextExpression(Matcher matcher){
		return EMPTY_ACL_REF;
	}
	
	@Override
	protected String getFormulaVarRegEx() {
		return FORMULA_REGEXP_ACLREFVAR;
	}

	@Override
	protected String getTextRegEx() {
		return REF_ACL_REGEXP;
	}

	/**
	 * Turns one $A{...} match into two references: first the referenced object, then the ACL name
	 * as type 3. A question id becomes a type 13 loop reference when group 8 holds a loop id, and
	 * a type 4 question reference otherwise; without a question id the match is a type 5 global
	 * variable. For $A{L2Q7,colors} in question 40 the list is LoopQuestReference(13, 2, 7, 40)
	 * followed by Reference(3, colors, 40). questId stays -1 when no question wrapper is given.
	 */
	@Override
	protected List<Reference> createTextReferences(Map<Integer,String> groupValues, QuestionWrapper questWrapper) {
		
		List<Reference> refs = new Vector<Reference>();
		try {
			if (ExpressionHelper.expression_ext) {
	
				String qnIdString = groupValues.get(ACL_GROUPIDX_QNID);
				int questId = -1;
				if (questWrapper != null){
					questId = questWrapper.getId();
				}
				if (qnIdString != null){
					int qnId = Integer.parseInt(qnIdString);
					
					String loopIdString = groupValues.get(ACL_GROUPIDX_LOOPID);
					if (loopIdString != null){
						int loopId = Integer.parseInt(loopIdString);
						refs.add(new LoopQuestReference(13, loopId, qnId, questId, false));
					
					}else{
						refs.add(new Reference(4, qnId, questId, false));
					}
				}else{
					String gvName = groupValues.get(ACL_GROUPIDX_GLOBALVAR);
					refs.add(new Reference(5, gvName, questId));
				}
				
				refs.add(new Reference(3,groupValues.get(ACL_GROUPIDX_ACLNAME), questId, false));
			}
			
		} catch (NumberFormatException nfe) {
			// A digit run beyond the int range, such as 99999999999, makes parseInt fail, and that
			// failure is reported as the missing-question error rather than a
			// NumberFormatException.
			throw new IllegalArgumentException(bundleI18n.getString("Error_Qn_not_exists_no_quest"));
		}
		return refs;
	}

	/**
	 * Splits the match the same way as createTextReferences, but each type code depends on
	 * isCondition (condition value first): question 24 or 11, loop question 27 or 13, global
	 * variable 22 or 9, ACL name 23 or 10. The question id is passed on as the matched string,
	 * whereas loop references get parsed ints. Every reference except the global variable one
	 * receives isSelfReferenceAllowed. Unlike the text variant, a parse failure here is not
	 * caught.
	 */
	@SuppressWarnings("boxing")
	@Override
	protected List<Reference> createFormulaReferences(Map<Integer,String> groupingMap, QuestionWrapper questionWrapper, boolean isCondition, boolean isSelfReferenceAllowed) {

		List<Reference> refs = new Vector<Reference>();
		if (ExpressionHelper.expression_ext) {
			String qnId = groupingMap.get(ACL_GROUPIDX_QNID);
			String aclName = groupingMap.get(ACL_GROUPIDX_ACLNAME);
			int questId = -1;
			if (questionWrapper != null){
				questId = questionWrapper.getId();
			}
			
			if (qnId != null){
				String loopIdString = groupingMap.get(ACL_GROUPIDX_LOOPID);
				if (loopIdString == null){
					int type = -1;
					if (isCondition){
						type = 24;
					}else{
						type = 11;
					}
					refs.add(new Reference(type, qnId, questId, isSelfReferenceAllowed));
				} else {
					int type = -1;
					if (isCondition){
						type = 27;
					}else{
						type = 13;
					}
					refs.add(new LoopQuestReference(type, Integer.parseInt(loopIdString), Integer.parseInt(qnId), questId, isSelfReferenceAllowed));
				}
			}else{
				String gvName = groupingMap.get(ACL_GROUPIDX_GLOBALVAR);
				int type = -1;
				if (isCondition){
					type = 22;
				}else{
					type = 9;
				}

				refs.add(new Reference(type, gvName, questId));
			}
			
			// The ACL reference is appended last, after the question, loop or global variable
			// reference.
			int type = -1;
			if (isCondition){
				type = 23;
			} else {
				type = 10;
			}

			refs.add(new Reference(type, aclName, questId, isSelfReferenceAllowed));
			
		}
		
		return refs;
	}
	
	/**
	 * Returns null when the matched formula variable may be used, and a localized error otherwise.
	 * The id part is checked first, so a bad id is reported even when the ACL name is also
	 * unknown. A question or loop question id goes through
	 * ExpressionHelper.checkIfQnCanReferenced, and a global variable through the questioning
	 * wrapper. Only after that is the name looked up with isAclNameValid. An id outside the int
	 * range yields the missing-question message.
	 */
	@SuppressWarnings("boxing")
	@Override
	protected String isVar4FormulaAllowed(String var, Question question, QuestioningWrapper qningWrapper, Hashtable<String, String> posMap, Hashtable<String, String> acls, boolean selfReferencePossible, Map<Integer, String> groupHash) {
		try {
			
			if (ExpressionHelper.expression_ext) {
				String qnIdString = groupHash.get(ACL_GROUPIDX_QNID);
				if (qnIdString != null){
					int qnId = Integer.parseInt(qnIdString);
					String loopIdString = groupHash.get(ACL_GROUPIDX_LOOPID);
					Integer loopId = null;
					if (loopIdString != null){
						loopId = Integer.parseInt(loopIdString);
					}
					String violation = ExpressionHelper.checkIfQnCanReferenced(question, qningWrapper, qnId, selfReferencePossible, loopId);
					if (violation  != null){
						return violation;
					}
				}else{
					String gvName = groupHash.get(ACL_GROUPIDX_GLOBALVAR);
					if (!qningWrapper.isGlobalVarValid(gvName)){
						return bundleI18n.getString("Error_GV_not_exists", gvName);
					}
				}
				String aclName = groupHash.get(ACL_GROUPIDX_ACLNAME);
				boolean foundAcl = false;
				foundAcl = isAclNameValid(acls, aclName);
				if (foundAcl == true){
					return null;
				}
			
				return bundleI18n.getString("Error_ACL_not_exists", aclName);
			
			}else{
				return null;
			}
		} catch (NumberFormatException nfe) {
			return bundleI18n.getString("Error_Qn_not_exists_no_quest");
		}
	}
	


	/**
	 * Maps the question id of a $A{...} match between extern and intern numbering with
	 * questionIdMap, keeping the ACL name; answerIdMap is not read. Global variable matches have
	 * no question id and get no replacement appended. A Q prefix stays as written. An L<n>Q prefix
	 * is replaced by the result of LoopReferenceManager.replaceIdsInLoopPrefix only when
	 * includeLoopVarIds is set, and is kept otherwise.
	 */
	@Override
	protected void replaceIdInText(Hashtable<String, String> questionIdMap, Hashtable<String, String> answerIdMap, boolean externToIntern, boolean includeLoopVarIds, StringBuffer sb, Matcher matcher) {
		//no check for ACL-availability

		if (!ExpressionHelper.expression_ext){
			return;
		}
		
		String qnIdString = matcher.group(ACL_GROUPIDX_QNID);
		
		if (qnIdString != null){
			
			int id = Integer.valueOf(qnIdString);
			String loopPrefix = matcher.group(ACL_GROUPIDX_LOOPPREFIX);
			
			if (loopPrefix == null){
				loopPrefix = "";
			}else{
				if (includeLoopVarIds == true){
					
					String loopIdString = matcher.group(ACL_GROUPIDX_LOOPID);
					if (loopIdString != null){
						int loopId = Integer.parseInt(loopIdString);
						loopPrefix = LoopReferenceManager.replaceIdsInLoopPrefix(loopId, questionIdMap);
					}
				}
			}
			
			int replacement;
			
			if (externToIntern) {
				replacement = QuestioningXMLHelper.getIntern4ExternId(questionIdMap, id);
			} else {
				replacement = QuestioningXMLHelper.getExtern4InternId(questionIdMap, id);
			}
			
			// The escaped dollar keeps appendReplacement from reading $A as a group reference. If
			// the map yields 305 for id 12, $A{Q12,colors} becomes $A{Q305,colors}.
			matcher.appendReplacement(sb, "\\$A{"+ loopPrefix + String.valueOf(replacement) + "," + matcher.group(ACL_GROUPIDX_ACLNAME) + "}");
		}
	}


	/**
	 * Remaps only bare numeric ids such as A12.colors. Matches with a Q or loop prefix (group 6
	 * set) and global variables get no replacement appended. A12.colors becomes A<mapped
	 * id>.colors. answerIdMap and includeLoopVarIds are not read.
	 */
	@SuppressWarnings("boxing")
	@Override
	protected void replaceIdInFormulaVar(Hashtable<String, String> questionIdMap, Hashtable<String, Hashtable<String, String>> answerIdMap, boolean externToIntern, boolean includeLoopVarIds, StringBuffer sb, Matcher matcher) {
		//not check for availability done... 
		if (!ExpressionHelper.expression_ext){
			return;
		}
		String loopPrefix = matcher.group(ACL_GROUPIDX_LOOPPREFIX);
		String qnIdString = matcher.group(ACL_GROUPIDX_QNID);
		
		if (qnIdString != null && loopPrefix == null) {
			int qnId = Integer.valueOf(qnIdString);
			
			int replacement = -1;
			if (externToIntern) {
				replacement = QuestioningXMLHelper.getIntern4ExternId(questionIdMap, qnId);
			} else {
				replacement = QuestioningXMLHelper.getExtern4InternId(questionIdMap, qnId);

			}
			matcher.appendReplacement(sb, "A" + String.valueOf(replacement) + "." + matcher.group(ACL_GROUPIDX_ACLNAME));
		}

	}

	/**
	 * Blanks a matched $A{...} to $A{} when it refers to the given reference, and adds a localized
	 * note naming the question's prose text to modified. A loop reference matches only when both
	 * the loop id and the question id agree. A type 3 reference matches on an equal ACL name, and
	 * a type 5 reference on an equal global variable name. Any other reference leaves the match
	 * untouched.
	 */
	@Override
	protected void removeTextReference(Reference reference, StringBuffer sb, Matcher matcher, List<String> modified, QuestioningWrapper qningWrapper, Question question) {
		QuestionWrapper questionWrapper = new QuestionWrapper(qningWrapper, question);
		
		if (!ExpressionHelper.expression_ext){
			return;
		}

		if (reference instanceof LoopQuestReference){
			// The referenced object is turned into a string and parsed, so both an Integer and a
			// numeric String id work here.
			int qnId = Integer.parseInt(String.valueOf(reference.getReferncedObj()));
			int loopId = ((LoopQuestReference) reference).getLoopId();
			
			String loopIdString = matcher.group(ACL_GROUPIDX_LOOPID);
			String qnIDString = matcher.group(ACL_GROUPIDX_QNID);

			if (loopIdString != null && qnIDString != null && qnId == Integer.parseInt(qnIDString) && loopId == Integer.parseInt(loopIdString)){
				matcher.appendReplacement(sb, this.getEmptyTextExpression(matcher));
				modified.add(bundleI18n.getString("PASTE_REM_LOOPQUEST_REF", new String[]{questionWrapper.getProseText()}));
			}
		}else if (3 == reference.getType()){
			String aclName = (String)reference.getReferncedObj();
			if (aclName.equals(matcher.group(ACL_GROUPIDX_ACLNAME))){
				matcher.appendReplacement(sb, getEmptyTextExpression(matcher));
				modified.add(bundleI18n.getString("PASTE_REM_ACL_TEXTREF", new String[]{questionWrapper.getProseText()}));
			}
		}else if (5 == reference.getType()){
			String gvName = (String)reference.getReferncedObj();
			if (gvName.equals(matcher.group(ACL_GROUPIDX_GLOBALVAR))){
				matcher.appendReplacement(sb, getEmptyTextExpression(matcher));
				modified.add(bundleI18n.getString("PASTE_REM_ACL_TEXTREF", new String[]{questionWrapper.getProseText()}));
			}
		}
	}

	/**
	 * Renumbers a question id after loop questions were copied. The matched id is first traced
	 * back to its old id through loopQuestIdMemory, and for an L<n>Q reference the new id for that
	 * loop and old id is then looked up. The rewritten text carries no prefix, so $A{L2Q15,colors}
	 * becomes $A{<new id>,colors} and a Q prefix is dropped too. Global variable references are
	 * left as they are, and question and lang are not read.
	 */
	@Override
	protected void resolveLoopTextReference(Question question, String lang, LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb, Matcher matcher) {
		
		if (!ExpressionHelper.expression_ext){
			return;
		}

		String qnIDString = matcher.group(ACL_GROUPIDX_QNID);
		
		if (qnIDString != null){
			int newQuestId = Integer.parseInt(qnIDString);
			int oldQuestId = loopQuestIdMemory.getOldQuestId4NewQuestId(newQuestId);
			
			String loopIdString = matcher.group(ACL_GROUPIDX_LOOPID);
			
			if (loopIdString != null){
				int loopId = Integer.parseInt(loopIdString);
				// Without a loop id, newQuestId keeps the matched value.
				newQuestId = loopQuestIdMemory.getNewQuestIdByLoopAndOldQuestId(loopId, oldQuestId);
			}
			matcher.appendReplacement(sb, "\\$A{" + newQuestId + "," + matcher.group(ACL_GROUPIDX_ACLNAME) + "}");
			
		}

		
	}
	
	/**
	 * Same renumbering for a chapter text; chapter and lang are not read.
	 */
	@Override
	protected void resolveLoopTextReference(Chapter chapter, String lang, LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb, Matcher matcher) {
		
		if (!ExpressionHelper.expression_ext){
			return;
		}

		String qnIDString = matcher.group(ACL_GROUPIDX_QNID);
		
		if (qnIDString != null){
			int newQuestId = Integer.parseInt(qnIDString);
			int oldQuestId = loopQuestIdMemory.getOldQuestId4NewQuestId(newQuestId);
			
			String loopIdString = matcher.group(ACL_GROUPIDX_LOOPID);
			
			if (loopIdString != null){
				int loopId = Integer.parseInt(loopIdString);
				newQuestId = loopQuestIdMemory.getNewQuestIdByLoopAndOldQuestId(loopId, oldQuestId);
			}
			matcher.appendReplacement(sb, "\\$A{" + newQuestId + "," + matcher.group(ACL_GROUPIDX_ACLNAME) + "}");
			
		}

		
	}

	/**
	 * Both formula overloads share the private helper, since the owning question or chapter plays
	 * no part in the lookup.
	 */
	@Override
	protected void resolveLoopFormulaReference(Question question, String lang, LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb, Matcher matcher) {
		resolveLoopFormulaReference(loopQuestIdMemory,sb,matcher);
	}
	
	@Override
	protected void resolveLoopFormulaReference(Chapter chapter, String lang, LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb, Matcher matcher) {
		resolveLoopFormulaReference(loopQuestIdMemory,sb,matcher);
	}
	
	/**
	 * Formula counterpart of the text renumbering: AL2Q15.colors becomes A<new id>.colors, with
	 * any prefix removed, while global variable matches get no replacement appended.
	 */
	private void resolveLoopFormulaReference(LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb, Matcher matcher){
		if (!ExpressionHelper.expression_ext){
			return;
		}

		String qnIDString = matcher.group(ACL_GROUPIDX_QNID);
		
		if (qnIDString != null){
			int newQuestId = Integer.parseInt(qnIDString);
			int oldQuestId = loopQuestIdMemory.getOldQuestId4NewQuestId(newQuestId);
			
			String loopIdString = matcher.group(ACL_GROUPIDX_LOOPID);
			
			if (loopIdString != null){
				int loopId = Integer.parseInt(loopIdString);
				newQuestId = loopQuestIdMemory.getNewQuestIdByLoopAndOldQuestId(loopId, oldQuestId);
			}
			matcher.appendReplacement(sb, "A" + newQuestId + "." + matcher.group(ACL_GROUPIDX_ACLNAME));
			
		}
	}

	/**
	 * This hook appends nothing, so ACL formula variables are not replaced with prose here.
	 */
	@Override
	protected void replaceFormulaVarWithProseText(
			QuestioningWrapper qningWrapper,
			int langId,
			boolean doNegate, boolean shortProseText, 
			StringBuffer sb,
			Matcher matcher) {
		//interessiert nicht..
	}
	
	/**
	 * This hook likewise appends nothing for $A{...} text references.
	 */
	@Override
	protected void replaceTextWithProseText(
			QuestioningWrapper qningWrapper,
			Question question,
			int langId,
			boolean shortProseText, 
			StringBuffer sb,
			Matcher matcher) {
		//interessiert nicht..
	}
	
	
	
	/**
	 * Builds prose for a comparison of an ACL variable with a constant. EQUAL selects an
	 * acl_contains_*_not bundle key and NOTEQUAL the matching key without _not, in a quest or
	 * globalvar variant depending on whether group 9 is set. Any other operator yields null.
	 * formulaConst must not be null, because equals is called on it.
	 */
	@Override
	protected String getProseText4FormulaPart(Map<Integer, String> groupMap, 
			BooleanFormulaOperator op,
			Object formulaConst, 
			QuestioningWrapper qningWrapper,
			int langId,
			boolean shortProseText) {
		String proseText = null;
		if (!ExpressionHelper.expression_ext){
			return null;
		}
		// Only an empty-string constant leads to prose; any other constant falls through to return
		// null.
		if (formulaConst.equals("")){
			String questIdString = groupMap.get(ACL_GROUPIDX_QNID);
			String globalVar = groupMap.get(ACL_GROUPIDX_GLOBALVAR);
			
			String bundleKey;
			if (op == BooleanFormulaOperator.EQUAL) {
				if (questIdString != null){
					bundleKey = "acl_contains_quest_not";
				}else{
					bundleKey = "acl_contains_globalvar_not";
				}
			} else if (op == BooleanFormulaOperator.NOTEQUAL) {
				if (questIdString != null){
					bundleKey = "acl_contains_quest";
				}else{
					bundleKey = "acl_contains_globalvar";
				}
			} else {
				return null;
			}

			String referencedQuestOrGlobalVar;
			if (questIdString != null){
				// A question is looked up by its extern id and described by
				// QuestVarReferenceManager, followed by a loop suffix built from group 8, which is
				// passed even when it is null. A global variable is shown as its quoted name.
				Question targetQuest = qningWrapper.getQuestionForExternID(Integer.parseInt(questIdString));
				referencedQuestOrGlobalVar = QuestVarReferenceManager.getProseText4Question(questIdString, targetQuest, showQuestionNumbers);
				referencedQuestOrGlobalVar += QuestVarReferenceManager.getLoopProseTextSuffix(qningWrapper, groupMap.get(ACL_GROUPIDX_LOOPID), langId);
			}else{
				referencedQuestOrGlobalVar = "\"" + globalVar +  "\"";
			}
			String aclName = "\"" + groupMap.get(ACL_GROUPIDX_ACLNAME) + "\"";

			// The bundle receives the referenced question or variable first and the quoted ACL
			// name second.
			proseText = getBundle4ProsaGeneration().getString(
					bundleKey, new String[]{referencedQuestOrGlobalVar, aclName});
		}
		return proseText;
	}
	
	/**
	 * Rewrites a formula variable into its text form by reusing the whole id part from group 2.
	 * For example, AG_total.colors becomes $A{G_total,colors} and AL3Q12.colors becomes
	 * $A{L3Q12,colors}.
	 */
	@Override
	protected String getTextvar4printoutFormula(Map<Integer, String> groupingMap,
			QuestioningWrapper qningWrapper) {
		if (!ExpressionHelper.expression_ext){
			return null;
		}
	
		String reference = groupingMap.get(ACL_GROUPIDX_GLOBAL_OR_QUEST_REF);
		String aclName = groupingMap.get(ACL_GROUPIDX_ACLNAME);
		
		String replacement = "$A{"+reference+","+aclName+"}";

		return replacement;
	}
	
	/**
	 * Looks the name up among the keys of acls; the values are ignored. A key containing .acl
	 * matches when the part before its first .acl equals the name, so the key colors.acl accepts
	 * colors. A name ending in .macl, in any letter case, must equal a key exactly. An empty table
	 * returns false.
	 */
	@SuppressWarnings("boxing")
	public static boolean isAclNameValid(
			Hashtable<String, String> acls, String aclName) {
		boolean foundACL = false;
		for (String existingACL : acls.keySet()){
			int endIdx = existingACL.indexOf(".acl");
			
			if (endIdx > -1 && aclName.equals(existingACL.substring(0, endIdx))){
				foundACL = true;
				break;
			}
			
			if (aclName.toLowerCase().endsWith(".macl") && existingACL.equals(aclName)){
				foundACL = true;
				break;
			}
		}
		return foundACL;
	}

	
	/**
	 * Reports whether any $A{...} or $X{...} reference in the text names the given question id,
	 * with or without a Q or loop prefix. Global variable references leave the question group null
	 * and are skipped. A null text returns false.
	 */
	public static boolean hasTextACLLinkedAnswer2Question(
			String text,
			int questionId) {
		if (text != null) {
			Pattern pR = Pattern.compile(REF_ACL_REGEXP);
			Matcher mR = pR.matcher(text);
			while (mR.find()) {
				// Group 9 is the question id in REF_ACL_REGEXP.
				if (mR.group(9) != null && Integer.parseInt(mR.group(9)) == questionId)
					return true;
			}
			
			// The $X{n,id,name} form has its own numbering: group 2 is the leading number, 5 the
			// loop id, 6 the question id and 7 the ACL name.
			pR = Pattern.compile("\\$X\\{((\\d+),(((?<!MCO)L(\\d+)Q)|Q)?(\\d+),([a-zA-Z0-9]+(\\.macl)?))\\}");
			mR = pR.matcher(text);
			while (mR.find()) {
				if (mR.group(6) != null && Integer.parseInt(mR.group(6)) == questionId)
					return true;
			}
		}

		return false;
	}
	
	/**
	 * Runs the same two scans but compares ACL names, using group 10 of the $A form and group 7 of
	 * the $X form. The comparison is exact and case-sensitive, so colors does not match
	 * colors.macl.
	 */
	public static boolean hasTextLinkedAnswer2ACL(
			String text,
			String aclName) {
		if (text != null) {
			Pattern pR = Pattern.compile(REF_ACL_REGEXP);
			Matcher mR = pR.matcher(text);
			while (mR.find()) {
				if (mR.group(10) != null && mR.group(10).equals(aclName))
					return true;
			}
			
			pR = Pattern.compile("\\$X\\{((\\d+),(((?<!MCO)L(\\d+)Q)|Q)?(\\d+),([a-zA-Z0-9]+(\\.macl)?))\\}");
			mR = pR.matcher(text);
			while (mR.find()) {
				if (mR.group(7) != null && mR.group(7).equals(aclName))
					return true;
			}
		}

		return false;
	}
	
	/**
	 * Scans formula variables such as A12.colors for the question id in group 9. When
	 * includeLoopQuestReference is false, matches with a loop id in group 8 are skipped, so
	 * AL3Q12.colors counts for question 12 only when that flag is set.
	 */
	public static boolean hasFormulaACLReference2Question(
			int questionId, 
			final String formula,
			boolean includeLoopQuestReference) {
		if (formula == null)
			return false;

		Pattern pf = Pattern.compile(FORMULA_REGEXP_ACLREFVAR);
		Matcher mf = pf.matcher(formula);
		while (mf.find()) {
			if (includeLoopQuestReference || mf.group(8) == null){//loop quest references only if requested
				if (mf.group(9) != null && Integer.parseInt(mf.group(9)) == questionId){
					return true;
				}
			}
		}
		
		return false;
	}
	

	
	/**
	 * Splits the text into embedded formula expressions with
	 * FormulaReferenceManager.getExpressions and checks each one, stopping at the first hit; null
	 * expressions are skipped.
	 */
	public static boolean haveContainedFormulaACLReference2Question(
			int questionId, 
			String text,
			boolean includeLoopQuestReference) {
		if (text == null)
			return false;

		for (String expression : FormulaReferenceManager.getExpressions(text)) {
			if (expression != null && ACLReferenceManager.hasFormulaACLReference2Question(questionId, expression, includeLoopQuestReference)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Compares the ACL name in group 10 with the given name exactly; a null formula returns false.
	 */
	public static boolean hasFormulaReference2ACL(String aclName, String formula) {
		if (formula == null)
			return false;

		Pattern pf = Pattern.compile(FORMULA_REGEXP_ACLREFVAR);
		Matcher mf = pf.matcher(formula);
		while (mf.find()) {
		
			if (mf.group(10) != null && mf.group(10).equals(aclName))
				return true;
		
		}

		return false;
	}
	
	
	/**
	 * Applies the formula check to every expression embedded in the text and stops at the first
	 * hit; a null text returns false.
	 */
	public static boolean haveContainedFormulasReference2ACL(String text, String aclName) {
		if (text != null) {
			for (String expression : FormulaReferenceManager.getExpressions(text)) {
				if (ACLReferenceManager.hasFormulaReference2ACL(aclName, expression))
					return true;
			}

		}

		return false;
	}
	
	/**
	 * Delegates to the static variant with this manager as the collector of text references.
	 */
	@Override
	public String validateText(
			final String text2Validate,
			Question question,
			QuestioningWrapper qningWrapper,
			Hashtable<String, String> posMap,
			Hashtable<String, String> acls) {
		return validateText(text2Validate, question, qningWrapper, posMap, acls, this);
	}
	
	/**
	 * Collects the references in the text and returns the first problem as a localized message, or
	 * null when all references pass or the flag is off. Question ids (types 4, 13 and 27) go
	 * through ExpressionHelper.checkIfQnCanReferenced, ACL names (type 3) through isAclNameValid,
	 * and global variables (type 5) through the questioning wrapper. An IllegalArgumentException,
	 * including a NumberFormatException, becomes the returned message. The IllegalStateException
	 * for an unknown type is not caught.
	 */
	public static String validateText(
			final String text2Validate,
			Question question,/* null for questioningText*/
			QuestioningWrapper qningWrapper,
			Hashtable<String, String> posMap,
			Hashtable<String, String> acls,
			ITextExpressionReferenceCollector textRefCollector/*may be "this" if it is instance of {@link AbstractFormulaAndTextExpressionManager}*/) {
		try {
			if (ExpressionHelper.expression_ext) {
				QuestionWrapper questWrapper = null;
				if (question != null)
					questWrapper = new QuestionWrapper(qningWrapper, question);
	
				for (Reference ref : textRefCollector.collectTextRefs(text2Validate, questWrapper)) {
					if ((13 == ref.getType() ||  4 == ref.getType() || 27 == ref.getType())) {
						int qnId = (Integer) ref.getReferncedObj();
						Integer loopId = null;
						
						if (13 == ref.getType() || 27 == ref.getType()){
							LoopQuestReference loopQuestReference = (LoopQuestReference)ref;
							loopId = loopQuestReference.getLoopId();
						}
						
						if (13 == ref.getType() || 27 == ref.getType() || 4 == ref.getType()){
							
							boolean selfRefAllowed = false;
							// Only a type 13 loop reference may point at the question being
							// validated; types 4 and 27 are checked with self-reference
							// disallowed.
							if (13 == ref.getType()){
								selfRefAllowed = true;
							}
							String violation = ExpressionHelper.checkIfQnCanReferenced(question, qningWrapper, qnId, selfRefAllowed, loopId);
							if (violation  != null){
								return violation;
							}
						}
					} else if (3 == ref.getType()) {
						boolean foundACL = false;
						String aclName = (String)ref.getReferncedObj();
						foundACL = isAclNameValid(acls, aclName);
						
						if (foundACL != true) {
							return bundleI18n.getString("Error_ACL_not_exists", aclName);
						}
					}else if (5 == ref.getType()){
						String gvName = (String) ref.getReferncedObj();
						if (!qningWrapper.isGlobalVarValid(gvName)){
							return bundleI18n.getString("Error_GV_not_exists", gvName);
						}
					}else{
						throw new IllegalStateException("Reference type not supported: " + ref.getType());
					}
				}
			}
		} catch (IllegalArgumentException iae) {
			return iae.getMessage();
		}
		return null;
	}

	/**
	 * Checks if given text contains references to the given global variable.
	 *
	 * @param text text to check.
	 * @param gvName global variable name.
	 *
	 * @return true if reference exists in text, false otherwise.
	 */
	public static boolean hasTextReference2GV(String text, String gvName){

		// Group 4 holds the name after G_, and question or loop references leave it null. The text
		// must not be null, because Pattern.matcher does not accept null.
		Pattern pR = Pattern.compile(REF_ACL_REGEXP);
		Matcher mR = pR.matcher(text);

		while (mR.find()){
			String foundGV = mR.group(4);

			if (foundGV != null && foundGV.equals(gvName)){
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks if formula contains reference to the given global variable.
	 *
	 * @param gvName global variable name.
	 * @param formula formula to check.
	 *
	 * @return true if variable found in formula, false otherwise.
	 */
	public static boolean hasFormulaReference2GV(String gvName, String formula){

		// Formula form of the same check: AG_total.colors matches the name total. The formula must
		// not be null.
		Pattern pR = Pattern.compile(FORMULA_REGEXP_ACLREFVAR);
		Matcher mR = pR.matcher(formula);

		while (mR.find()){
			String foundGV = mR.group(4);

			if (foundGV != null && foundGV.equals(gvName)){
				return true;
			}
		}

		return false;
	}
}
