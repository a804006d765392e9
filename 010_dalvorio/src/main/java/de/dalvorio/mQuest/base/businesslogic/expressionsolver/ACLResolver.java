/*
 * Turns input of the form reference,aclname into the value of one ACL entry. The reference is
 * either a G_ global variable or a question id with an optional Q prefix, and its current value
 * becomes the key looked up in the named expression ACL source. Failures give ???, while a missing
 * key or entry gives an empty string. collect uses the same parsing only to record the referenced
 * question id.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.ui.model.IAclEntry;

import java.util.Hashtable;

/**
 * expect parameters in the format A[Q1,qaclname] where 1 is the question whose value must be accurately the id of the 
 * entry whose value is substituted (a global variable G_... may be used instead of the question).
 * qaclname is the name of the accurate local acl, on which the entry is derived
 */
public class ACLResolver implements IReplacementSolver {
	
	private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.ACLResolver");

	/**
	 * Separates the reference from the ACL name; both methods split on its first occurrence.
	 */
	protected static final String PARAM_DELIM = ",";

	private final IBQuestionnaire qnnaire;
	private final IBResult result;
	private final int subContextId;
	private DependencyInjection di;
	
	public ACLResolver(IBQuestionnaire qnnaire, IBResult result, int subContextId, DependencyInjection dependencyInjection) {
		this.qnnaire = qnnaire;
		this.result = result;
		this.subContextId = subContextId;
		this.di = dependencyInjection;
	}

	@Override
	public String solve(String type, String input) {
		// Returned when the input is malformed, the id is not an int, the value lookup throws, or
		// the ACL name after the comma is empty.
		String replacementResult = "???";
		// Requires at least three characters and a comma that is not first, so the reference is
		// never empty; Q1,x passes, ,abc does not.
		if (null != input && input.length() >= 3 && input.indexOf(PARAM_DELIM) > 0) {
			String key="";
			String refObject = input.substring(0, input.indexOf(PARAM_DELIM));
			// A G_ reference takes the key from a global variable instead of a question answer.
			if (refObject.startsWith("G_")) {
				key = (String) new GVFormulaVariableSolver(result, di.dao().propertyDao()).solveVar(refObject);
			} else {
				// After stripping an optional Q the reference must parse as an int: Q12 gives 12,
				// while Qx is logged and yields ???.
				if (refObject.startsWith("Q")) {
					refObject = refObject.substring(1);
				}
				int refQuestionId=-1;
				try {
					refQuestionId = Integer.parseInt(refObject);
				} catch (Exception nfex) {
					cat.error("Only int values allowed in $A for question id: <" + input + ">");
					return "???";
				}
				QuestionVariable qnVar = new QuestionVariable();
				// The answer is read for the current iteration given by subContextId.
				qnVar.setIterationId(subContextId);
				qnVar.setQuestionId(refQuestionId);
				try {
					key = di.bl().responseValueBL().getValue4QuestVar(qnnaire, result, qnVar, true);
				} catch (Exception ex) {
					return "???";
				}
			}
			// Everything after the first comma is the ACL name, so Q1,status names the ACL status.
			String aclname = input.substring(input.indexOf(PARAM_DELIM) + 1, input.length());
			key = modifyKey(key);
			if (aclname.length() > 0) {
				// A null or empty key yields empty text without consulting the ACL.
				if (key != null && !"".equals(key)) {
					DefaultMutableACLSource aclSrc = di.bl().aclBL().getExpressionAclSource(qnnaire, result, aclname, null);
					// The entry matching the key via getAccurateACLEntry supplies the value; if
					// none matches, the result is empty text.
					IAclEntry entry = aclSrc.getAccurateACLEntry(key);
					if (null != entry) {
						replacementResult = entry.getValue();
					} else {
						replacementResult = "";
					}
				} else {
					replacementResult = "";
				}
			}
		}
		return replacementResult;
	}
	
	/**
	 * Subclasses may override this to adjust the key before lookup; here it is returned unchanged.
	 */
	protected String modifyKey(String key) {
		return key ;
	}	

	/**
	 * Parses the input like solve but only stores the question id as both key and value in list;
	 * G_ references fail the int parse and are logged and skipped.
	 */
	public void collect(String type, String input, Hashtable list) {
		if (null != input && input.length() >= 3 && input.indexOf(PARAM_DELIM) > 0) {
			String refObject = input.substring(0, input.indexOf(PARAM_DELIM));
			if (refObject.startsWith("Q")) {
				refObject = refObject.substring(1);
			}
			int refQuestionId=-1;
			try {
				refQuestionId = Integer.parseInt(refObject);
			} catch (Exception nfex) {
				cat.error("Only int values allowed in $A for question id: <" + input + ">");
				return;
			}
			// A reference that parses to -1 is not recorded.
			if (refQuestionId != -1) {
				list.put(new Integer(refQuestionId), new Integer(refQuestionId));
				return;
			}
		}
	}
}
