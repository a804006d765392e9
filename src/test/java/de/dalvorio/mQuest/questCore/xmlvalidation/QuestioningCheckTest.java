/*
 * Checks the variable-name rules on the two-question questionnaire from `MQFModelTest`.
 * `isVarnameUnique` compares a proposed name for a question against the other questions, fixed
 * result columns and global variables. `getInvalidGlobalVarnames` returns the global variables
 * whose names clash with a question's name.
 */
package de.dalvorio.mQuest.questCore.xmlvalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.jaxb.questioning.Globalvars;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.persistence.MQFModelTest;

import java.util.Collections;
import java.util.Hashtable;

import org.junit.Test;

/** The editor's checks of variable names. */
public class QuestioningCheckTest {

	@Test
	public void reportsDuplicateVariableNames() throws Exception {
		Questioning qning = MQFModelTest.newQuestionnaire(new Hashtable<String, String>()).getQuestioning();
		Question age = qning.getQuestion().get(0);
		Question city = qning.getQuestion().get(1);

		// a question's own name is no clash, another question's is, whatever its case
		assertTrue(QuestioningCheck.isVarnameUnique(qning, age.getId(), "age"));
		// "AGE" counts as a clash with "age", so the comparison ignores case.
		assertFalse(QuestioningCheck.isVarnameUnique(qning, city.getId(), "AGE"));
		// the fixed result columns are taken as well
		assertFalse(QuestioningCheck.isVarnameUnique(qning, city.getId(), "Interviewer"));

		// There are two global variables: "city" clashes with the second question, while "region"
		// is new.
		Globalvars globalvars = new Globalvars();
		Globalvar clash = new Globalvar();
		clash.setVarname("city");
		Globalvar own = new Globalvar();
		own.setVarname("region");
		globalvars.getGlobalvar().add(clash);
		globalvars.getGlobalvar().add(own);
		qning.setGlobalvars(globalvars);
		// Only the clashing name is returned, as a one-element list.
		assertEquals(Collections.singletonList("city"), QuestioningCheck.getInvalidGlobalVarnames(qning));
		// Once "region" exists as a global variable, a question may no longer take that name.
		assertFalse(QuestioningCheck.isVarnameUnique(qning, city.getId(), "region"));
	}
}
