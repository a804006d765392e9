package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.acl.SQLFilter;
import de.dalvorio.mQuest.base.businesslogic.impl.AclTools;
import de.dalvorio.mQuest.base.businesslogic.impl.ISurveyLogicProvider;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.nfunk.jep.ParseException;

/**
 * JEP-function selecting a single value from an ACL or MultiACL. For example:
 * <pre>
 * 		'$ACLSelect(col1;TestACL1.acl)' 
 * 		'$ACLSelect(col2;TestACL2.macl;col0===**)' 
 * </pre>
 * The result of the expressions above are the strings in column 1 of the first hit for the ACL 'TestACL1.acl',
 * and in column 2 of the first hit for the MultiACL 'TestACL2.macl', filtered by the given condition.
 * Filtering will be done on the SQL level - the value is requested from the DB.
 * <P> 
 * The result is always a String.
 */
public class ACLSelectFunction extends AbstractContextSensitiveFunction {

	private static IMQuestLoggingAdaptor log = 
        AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.ACLSelectFunction");

	/** The number of JEP-parameters this function needs: only one. */
	public static final int NUMBER_OF_FUNCTION_PARAMS = 1;

	private final String taskId;
	private final IBQuestionnaire questionnaire;
	private final IBResult result;
	private final ISurveyLogicProvider surveyLogicProvider;
	
	
	/**
	 * The pattern takes a column number, a name made of letters and digits, an optional .acl or
	 * .macl suffix and an optional condition. Example: "col2;TestACL2.macl;col0===**" gives the
	 * groups 2, TestACL2, .macl and col0===**.
	 */
	private static final String ACL_SELECT_REGEX = "col(\\d+);([a-zA-Z0-9]+)(\\.macl|\\.acl)?;?(.+)?";
	private final Pattern acl_select_pattern = Pattern.compile(ACL_SELECT_REGEX);

	/**
	 * Normal constructor. 
	 */
    public ACLSelectFunction(String taskId, IBQuestionnaire qnnaire, 
    		IBResult result, ISurveyLogicProvider surveyLogicProvider) {
    	this.taskId = taskId;
    	this.questionnaire = qnnaire;
    	this.result = result;
    	this.surveyLogicProvider = surveyLogicProvider;
        numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
    }

    /**
	 * Accepts and executes a syntax string like:<br>
	 * col1;status.acl<br>
	 * col2;TestMacl.macl<br>
	 * col1;TestMacl.macl;col1==**
	 * 
	 * @param stack
	 *           Formal parameters are taken from stack, results are pushed onto
	 *           this stack.
	 */
    public void run(Stack stack) 
        throws ParseException {
	    
	    String selectedAclValue = "";
	    
	    // The single JEP parameter is popped; the whole select expression arrives as one string.
	    final String aclSelectExpression = (String)stack.pop();
	    
        Matcher matcher = acl_select_pattern.matcher(aclSelectExpression);
	    if (matcher.matches()) {
	    	String selectedColumnString = matcher.group(1);
			// The value is clamped to at least 1, so "col0" or an unparsable number selects the
			// first column instead of index -1.
			int selectedColumnUserIndex = Math.max(StringUtil.intFromString(selectedColumnString, 1), 1); 
		    
		    String aclName = matcher.group(2);
		    
		    // Without a suffix the name is treated as a plain ACL.
		    String aclFileType = matcher.group(3);
		    // 102: MultiACL, 101: ACL
		    int aclType = aclFileType != null && aclFileType.endsWith("macl") ? 102 : 101;
		    
		    String condition = matcher.group(4);
		    
		    SQLFilter sqlFilter = null;
		    // Without a condition the filter stays null when hits are fetched.
		    if (condition != null) {
		    	condition = AclTools.mapSelectConditionToAclFilter(condition, aclType);
		    	// The sub-context comes from setContext and stays -1 if that was never called.
		    	sqlFilter = this.surveyLogicProvider.aclBL().buildSQLFilter(this.questionnaire, this.result, this.subContextId, condition);
		    }
		    
			// fetch result object
			IAclBaseObject[] hits = this.surveyLogicProvider.aclBL().fetchAclHitsWhere(this.taskId, this.questionnaire.getQuestionnaireId(), aclName, sqlFilter, null);
			
			// get first value from result
			if (hits != null && hits.length > 0) {
				// get the value from the first hit row 
				IAclBaseObject firstHit = hits[0];
				// user index -> substract 1 to get column index (user column index starts with 1)
				int columnIndex = selectedColumnUserIndex - 1;
				
				// Example: "col2" reads column index 1 of the first hit row.
				selectedAclValue = AclTools.getColumnValueFromAclHit(columnIndex, firstHit);
			}
		    
	    } else {
	    	// A non-matching expression is only logged; the empty string is still pushed, so the
	    	// stack always gets a result.
	    	log.info("Invalid ACL-select expression: " + aclSelectExpression);
	    }
	    
		// Push result onto stack. Return empty String if value could not be selected
		stack.push(selectedAclValue);
    }

}
