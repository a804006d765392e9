/*
 * Collects the references in a question's condition formulas and jump targets. When the wrapper
 * holds no question, it collects those in the questioning's quota conditions instead. Each
 * condition contributes its formula references from ExpressionHelper.collectFormulaRefs, then at
 * most one goto reference, all sharing one self-reference flag.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.refcollector;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IReferenceCollector;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Quota;
import de.dalvorio.mQuest.mese.types.ConditionsType;

import java.util.ArrayList;
import java.util.List;

public class ReferenceCollectorFormulaCondition implements IReferenceCollector {

	@Override
	public List<Reference> collectReferences( QuestioningWrapper qningWrapper, QuestionWrapper questWrapper) {
        List<Reference> refs = new ArrayList<Reference>();
        Question question = questWrapper.getQuestion();
        if( question != null && question.getConditions()!=null && question.getConditions().getCondition() !=null )
        {
        	for(Condition con : question.getConditions().getCondition())
        	{
                // Only condition types that ConditionsType.matchType maps to 2 or 3 allow a
                // reference to the question itself; every other type keeps false.
                boolean isSelfReferenceAllowed = false;
        		switch (ConditionsType.matchType( con.getType())) {
					case 2: 
					case 3:
						isSelfReferenceAllowed = true;
				}	        		
        		refs.addAll(ExpressionHelper.collectFormulaRefs(con.getFormula(), questWrapper, true, isSelfReferenceAllowed));
                // A goto that is null or not a number is swallowed and leaves -1, which adds
                // nothing. A value of 0 or above gives type 25 and -3 gives type 48, so "12"
                // yields Reference(25, "12", ...).
                int ref = -1;
                try
            	{
            		ref = Integer.parseInt(con.getGoto());
            	} catch (Exception e) {
            		//Nothing
            	}
            	if (ref >= 0)
            		refs.add(new Reference(25, con.getGoto(), question.getId(), isSelfReferenceAllowed ));
            	else if (ref == -3) //Abort Screening Type
                	refs.add(new Reference(48, con.getGoto(), question.getId(), isSelfReferenceAllowed ));
        	}
        } else if( question == null ) {
        	Questioning questioning = qningWrapper.getQuestioning();
        	if( questioning.getQuotas() != null && questioning.getQuotas().getQuota() != null ) {
	        	for( Quota q : questioning.getQuotas().getQuota() ) {
	        		// Quota formulas never allow self-reference.
	        		refs.addAll( ExpressionHelper.collectFormulaRefs(q.getCondition(), questWrapper, true, false ) );
	        	}
        	}
        }
        return refs;
	}

}
