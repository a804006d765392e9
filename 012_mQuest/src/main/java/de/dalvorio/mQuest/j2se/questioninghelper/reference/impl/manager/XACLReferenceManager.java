/*
 * Recognises $X{n,[prefix]id,name} expressions in texts. It turns each one into a reference to the
 * question it names, plain or loop-qualified, plus a reference to the named list. It also rewrites
 * the expression when ids are remapped, loops are expanded or a referenced item is removed. Every
 * method reads the same regex groups, and each rewrite goes through Matcher.appendReplacement into
 * the caller's StringBuffer. Reference collection and id remapping act only while
 * ExpressionHelper.expression_ext is set.
 */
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

public class XACLReferenceManager extends AbstractTextExpressionManager {
	
	/**
	 * Group 2 is the first number and group 3 the optional prefix: either L<n>Q, with the loop
	 * number in group 5, or a bare Q. Group 6 is the question id and group 7 the name, made of
	 * letters and digits with an optional .macl. For example, $X{3,L5Q12,cities.macl} gives 3,
	 * L5Q, 5, 12 and cities.macl, while $X{3,12,cities} leaves groups 3 and 5 null.
	 */
	public final static String REF_X_ACL_REGEXP = "\\$X\\{((\\d+),(((?<!MCO)L(\\d+)Q)|Q)?(\\d+),([a-zA-Z0-9]+(\\.macl)?))\\}"; 
	public final static int X_ACL_COUNT = 2;
	public final static int X_ACL_GROUPIDX_LOOPPREFIX = 3;
	public final static int X_ACL_GROUPIDX_LOOPID = 5;
	public final static int X_ACL_GROUPIDX_QNID = 6;
	public final static int X_ACL_GROUPIDX_ACLNAME = 7;
	
	/**
	 * The backslash stops appendReplacement from reading $ as a group reference, so the text
	 * written is $X{}, which the regex no longer matches because it holds no digits.
	 */
	public final static String EMPTY_XACL_REF = "\\$X{}";

	/**
	 * Lists the regex groups this manager reads; createTextReferences looks up groups 5, 6 and 7
	 * in groupValues under these same numbers.
	 */
	@Override
	protected Integer[] getTextGroupIndexes() {
		return new Integer[] { Integer.valueOf( X_ACL_COUNT ), 
				Integer.valueOf( X_ACL_GROUPIDX_LOOPID ),
				Integer.valueOf( X_ACL_GROUPIDX_LOOPPREFIX ),
				Integer.valueOf( X_ACL_GROUPIDX_QNID ),
				Integer.valueOf( X_ACL_GROUPIDX_ACLNAME ) };
	}

	@Override
	protected String getEmptyTextExpression( Matcher matcher) {
		return EMPTY_XACL_REF;
	}

	@Override
	protected String getTextRegEx() {
		return REF_X_ACL_REGEXP;
	}

	/**
	 * Returns an empty list unless ExpressionHelper.expression_ext is set. Otherwise it returns
	 * two references owned by the wrapped question, or by -1 when there is no wrapper. The first
	 * is the target question, as a type 13 LoopQuestReference when a loop number exists and as a
	 * type 4 Reference otherwise. The second is a type 3 Reference holding the name. For example,
	 * $X{3,L5Q12,cities} gives LoopQuestReference(13, 5, 12, ...) and Reference(3, "cities", ...).
	 */
	@Override
	protected List<Reference> createTextReferences( Map<Integer, String> groupValues, QuestionWrapper questWrapper ) {
		List<Reference> refs = new Vector<Reference>();
		if( ExpressionHelper.expression_ext ) {
			String qnIdString = groupValues.get(X_ACL_GROUPIDX_QNID);
			int qnId = Integer.parseInt( qnIdString );
			String loopIdString = groupValues.get(X_ACL_GROUPIDX_LOOPID);
			int questId = -1;
			if( null != questWrapper ) {
				questId = questWrapper.getId();
			}
			if( null != loopIdString ) {
				int loopId = Integer.parseInt( loopIdString );
				refs.add( new LoopQuestReference( 13, loopId, qnId, questId, false ) );
			} else {
				refs.add( new Reference( 4, Integer.valueOf( qnId ), questId, false ) );
			}
			refs.add( new Reference( 3, groupValues.get( Integer.valueOf( X_ACL_GROUPIDX_ACLNAME ) ), questId, false ) );
		}
		return refs;
	}

	/**
	 * Maps the id through questionIdMap, from extern to intern or back depending on
	 * externToIntern. An absent prefix becomes empty. A present prefix is kept verbatim (L5Q or Q)
	 * unless includeLoopVarIds is set and a loop number exists, in which case LoopReferenceManager
	 * rebuilds it. If 12 maps to 40, $X{3,Q12,cities} becomes $X{3,Q40,cities}.
	 */
	@Override
	protected void replaceIdInText(Hashtable<String, String> questionIdMap,
			Hashtable<String, String> answerIdMap, boolean externToIntern,
			boolean includeLoopVarIds, StringBuffer sb, Matcher matcher) {
		if( ExpressionHelper.expression_ext ) {
			int id = Integer.valueOf( matcher.group( X_ACL_GROUPIDX_QNID ) ).intValue();
			String loopPrefix = matcher.group( X_ACL_GROUPIDX_LOOPPREFIX );
			if( loopPrefix == null ) {
				loopPrefix = "";
			} else if(includeLoopVarIds ) {
				//Convert Loop Prefix Id by Id
				String loopIdString = matcher.group( X_ACL_GROUPIDX_LOOPID );
				if( loopIdString != null ) {
					int loopId = Integer.parseInt( loopIdString );
					loopPrefix = LoopReferenceManager.replaceIdsInLoopPrefix(loopId, questionIdMap);
				}
			}
			int replacement;
			if(externToIntern) {
				replacement = QuestioningXMLHelper.getIntern4ExternId( questionIdMap, id );
			} else {
				replacement = QuestioningXMLHelper.getExtern4InternId( questionIdMap, id );
			}
			// The name group can only hold letters, digits and .macl, so appendReplacement finds
			// no $ or backslash in it to interpret.
			matcher.appendReplacement( sb, "\\$X{" + matcher.group( X_ACL_COUNT ) + ","+  loopPrefix + String.valueOf( replacement ) + "," + matcher.group( X_ACL_GROUPIDX_ACLNAME ) + "}" );
		}
	}

	/**
	 * Replaces the match with $X{} and adds a localized message to modified, but only when the
	 * match refers to the given reference. A LoopQuestReference needs a loop-qualified match with
	 * equal question and loop numbers, so $X{3,Q12,x} survives for question 12. A type 3 reference
	 * compares names exactly, .macl included, and other reference types remove nothing.
	 */
	@Override
	protected void removeTextReference(Reference reference, StringBuffer sb,
			Matcher matcher, List<String> modified,
			QuestioningWrapper qningWrapper, Question question) {
		QuestionWrapper questionWrapper = new QuestionWrapper( qningWrapper, question );
		if( reference instanceof LoopQuestReference ) {
			int qnId = Integer.parseInt( String.valueOf( reference.getReferncedObj() ) );
			int loopId = ( (LoopQuestReference ) reference ).getLoopId();
			String loopIdString = matcher.group( X_ACL_GROUPIDX_LOOPID );
			
			if(	loopIdString != null && qnId == Integer.parseInt( matcher.group( X_ACL_GROUPIDX_QNID ) ) && loopId == Integer.parseInt( loopIdString ) ) {
				matcher.appendReplacement( sb, getEmptyTextExpression( matcher ) );
				modified.add( bundleI18n.getString( "PASTE_REM_LOOPQUEST_REF", questionWrapper.getProseText() ) );
			}
		} else if( 3 == reference.getType() ) {
			String aclName = (String) reference.getReferncedObj(); 
			if( aclName.equals( matcher.group( X_ACL_GROUPIDX_ACLNAME ) ) )  {
				matcher.appendReplacement( sb, getEmptyTextExpression( matcher ) );
				modified.add( bundleI18n.getString( "PASTE_REM_ACL_TEXTREF", questionWrapper.getProseText() ) );
			}
		}
	}

	/**
	 * Treats the id in the text as a new id and maps it back to its old id. With a loop number it
	 * then maps forward to that loop's id; without one the id stays as written. The prefix is
	 * always dropped: if 12 is old id 7 and loop 5 maps 7 to 30, $X{3,L5Q12,cities} becomes
	 * $X{3,30,cities}.
	 */
	@Override
	protected void resolveLoopTextReference(Question question, String lang,
			LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb,
			Matcher matcher) {
		int newQuestId = Integer.parseInt( matcher.group( X_ACL_GROUPIDX_QNID ) );
		int oldQuestId = loopQuestIdMemory.getOldQuestId4NewQuestId(newQuestId);
		String loopIdString = matcher.group( X_ACL_GROUPIDX_LOOPID );
		if( loopIdString != null ) {
			int loopId = Integer.parseInt( loopIdString );
			newQuestId = loopQuestIdMemory.getNewQuestIdByLoopAndOldQuestId(loopId , oldQuestId);
		}
		matcher.appendReplacement( sb, "\\$X{" + matcher.group( X_ACL_COUNT ) + ","+ newQuestId + "," + matcher.group( X_ACL_GROUPIDX_ACLNAME ) + "}"  );
	}

	/**
	 * Same steps as the Question overload, applied to chapter texts.
	 */
	@Override
	protected void resolveLoopTextReference(Chapter chapter, String lang,
			LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb,
			Matcher matcher) {
		int newQuestId = Integer.parseInt( matcher.group( X_ACL_GROUPIDX_QNID ) );
		int oldQuestId = loopQuestIdMemory.getOldQuestId4NewQuestId(newQuestId);
		String loopIdString = matcher.group( X_ACL_GROUPIDX_LOOPID );
		if( loopIdString != null ) {
			int loopId = Integer.parseInt( loopIdString );
			newQuestId = loopQuestIdMemory.getNewQuestIdByLoopAndOldQuestId(loopId , oldQuestId);
		}
		matcher.appendReplacement( sb, "\\$X{" + matcher.group( X_ACL_COUNT ) + ","+ newQuestId + "," + matcher.group( X_ACL_GROUPIDX_ACLNAME ) + "}"  );
	}

	@Override
	protected void replaceTextWithProseText(QuestioningWrapper qningWrapper,
			Question question, int langId, boolean shortProseText, StringBuffer sb, Matcher matcher ) {
		//Not implemented
	}

	@Override
	protected void replaceTextWithSimplifyedText(
			QuestioningWrapper qningWrapper, int langId, StringBuffer sb,
			Matcher matcher) {
		//Not implemented
	}

	@Override
	public String validateText(String text2Validate, Question question,
			QuestioningWrapper qningWrapper, Hashtable<String, String> posMap,
			Hashtable<String, String> acls) {
		return ACLReferenceManager.validateText(text2Validate, question, qningWrapper, posMap, acls, this);
	}

}
