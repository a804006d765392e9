/*
 * Checks that BQuestionnaireEntity.getCommand looks up the command text stored under a type
 * number, and gives null when that number is absent.
 */
package de.dalvorio.mQuest.server.qning.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.Test;

public class BQuestionnaireEntityTest {

	@Test
	public void getCommandGivesTheStoredTextAndNullForAnAbsentType() {
		Hashtable<Integer, String> commands = new Hashtable<Integer, String>();
		commands.put(Integer.valueOf(1), "Next");
		BQuestionnaireEntity questionnaire = new BQuestionnaireEntity();
		questionnaire.setCommands(commands);

		assertEquals("Next", questionnaire.getCommand(1));
		// An absent type gives null, not an exception.
		assertNull(questionnaire.getCommand(2));
	}
}
