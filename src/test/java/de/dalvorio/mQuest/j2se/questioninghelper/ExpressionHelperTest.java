/*
 * Uses the small questionnaire from MQFModelTest.newQuestionnaire and treats its first two
 * questions as age and city. newQuestionnaire fills the id-position map it is given, and the model
 * supplies the matching answer map. With these two maps, replaceIdsInFormula and replaceIdsInText
 * turn question numbers into inner ids and back. The other tests run ExtendedJEPUtil
 * simplification and prose, and UserInputVarReferenceManager validation, on the same
 * questionnaire.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.ExtendedJEPUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.UserInputVarReferenceManager;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Loops;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFModelTest;

import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Question references in condition formulas, as the editor stores and shows them. */
public class ExpressionHelperTest {

	/**
	 * The editor sets up the base factory at start, in its environment (4); the formula parser
	 * takes its platform functions from it.
	 */
	@BeforeClass
	public static void initFactory() {
		// A value already set on the command line or by an earlier test class in the same JVM is
		// kept; only an unset property falls back to the editor environment.
		if (System.getProperty("mQuestEnv") == null) {
			System.setProperty("mQuestEnv", String.valueOf(AbstractQuestioningBaseFactory.QUESTEDITOR));
		}
		AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
	}

	@Test
	public void findsAndRenamesQuestionReferenceInCondition() throws Exception {
		Hashtable<String, String> idPositionMap = new Hashtable<String, String>();
		MQFModel model = MQFModelTest.newQuestionnaire(idPositionMap);
		Questioning qning = model.getQuestioning();
		Question age = qning.getQuestion().get(0);
		Question city = qning.getQuestion().get(1);
		Hashtable<String, String> answIdPositionMap = model.getAnswIdPositionMap();

		// typed with the question's number, stored with its inner id, shown with its number again
		String typed = "Q1 >= 18 && Q2 == 1";
		// The boolean picks the direction: true maps position numbers to inner ids, false maps
		// them back. The round trip must return the typed text exactly, spaces included.
		String stored = ExpressionHelper.replaceIdsInFormula(idPositionMap, answIdPositionMap, true, typed, false);
		assertEquals("Q" + age.getId() + " >= 18 && Q" + city.getId() + " == 1", stored);
		assertEquals(typed, ExpressionHelper.replaceIdsInFormula(idPositionMap, answIdPositionMap, false, stored, false));

		// Given the stored formula with inner ids and the question that owns it, the one reference
		// returned names city as owner and age's id as the referenced object.
		List<Reference> refs = ExpressionHelper.collectFormulaRefs("Q" + age.getId() + " >= 18",
				new QuestionWrapper(qning, city), true, false);
		assertEquals(1, refs.size());
		assertEquals(city.getId(), refs.get(0).getOwnQnId());
		// Both sides go through String.valueOf, so the check holds whether the reference keeps the
		// id as a number or as text.
		assertEquals(String.valueOf(age.getId()), String.valueOf(refs.get(0).getReferncedObj()));
	}

	@Test
	public void linkedAnswerCodeReferenceKeepsItsMarker() throws Exception {
		Hashtable<String, String> idPositionMap = new Hashtable<String, String>();
		MQFModel model = MQFModelTest.newQuestionnaire(idPositionMap);
		Question age = model.getQuestioning().getQuestion().get(0);

		// $T{CodeOf<n>} markers get the same number-to-id translation, with the CodeOf prefix and
		// braces kept.
		String stored = ExpressionHelper.replaceIdsInText("Code: $T{CodeOf1}", idPositionMap,
				model.getAnswIdPositionMap(), true, false);
		assertEquals("Code: $T{CodeOf" + age.getId() + "}", stored);
	}

	@Test
	public void simplifiedFormulaKeepsAllDecimals() {
		// 0.12345 must come back with all five decimals, not rounded.
		assertEquals("Q1 > 0.12345", ExtendedJEPUtil.getInstance().simplifyFormula("Q1 > 0.12345"));
	}

	/** A condition still being typed is shown as it stands, simplified or in prose. */
	@Test
	public void formulaWithSyntaxErrorStaysUnchanged() throws Exception {
		assertEquals("Q1 > ", ExtendedJEPUtil.getInstance().simplifyFormula("Q1 > "));
		Questioning qning = MQFModelTest.newQuestionnaire(new Hashtable<String, String>()).getQuestioning();
		assertEquals("Q1 > ", ExtendedJEPUtil.getInstance(new QuestioningWrapper(qning), 0, false)
				.getProseText4Formula("Q1 > ", qning.getQuestion().get(0), false));
	}

	/** Short prose that fails on a condition naming a removed question leaves the full wording on. */
	@Test
	public void failedShortProseKeepsTheFullWording() throws Exception {
		// EQUAL is an enum constant shared by every formula. Its prose is read before the failing
		// call and compared after it, to show the failure left no shortened wording behind for
		// later formulas.
		String full = BooleanFormulaOperator.EQUAL.getProseText();
		Questioning qning = MQFModelTest.newQuestionnaire(new Hashtable<String, String>()).getQuestioning();
		try {
			// The exception is allowed but not required; only the wording afterwards is checked,
			// so the test passes whether or not the call throws.
			ExtendedJEPUtil.getInstance(new QuestioningWrapper(qning), 0, true)
					.getProseText4Formula("Q99 == 1", qning.getQuestion().get(0), false);
		} catch (IllegalStateException e) {
			// no question 99
		}
		assertEquals(full, BooleanFormulaOperator.EQUAL.getProseText());
	}

	/** A print directive whose condition holds shows the value of its printout formula. */
	@Test
	public void simplifiedPrintShowsTheFormulaValue() throws Exception {
		Questioning qning = MQFModelTest.newQuestionnaire(new Hashtable<String, String>()).getQuestioning();
		// The condition (1 == 1) holds, so the text after -> is printed with (2+3) replaced by its
		// value; the result 5 shows with no decimal part.
		assertEquals("Total 5 units", ExtendedJEPUtil.getInstance(new QuestioningWrapper(qning), 0, false)
				.simplifyText("$P{(1 == 1)->Total (2+3) units}"));
	}

	/** A question in a loop may show its own input of the current pass. */
	@Test
	public void loopQuestionTextMayShowItsOwnInput() throws Exception {
		Hashtable<String, String> idPositionMap = new Hashtable<String, String>();
		Questioning qning = MQFModelTest.newQuestionnaire(idPositionMap).getQuestioning();
		Question city = qning.getQuestion().get(1);
		Chapter looped = qning.getChapters().getChapter().get(1);
		// The second chapter gets a loop with id 4, which the L4Q2 reference below names.
		Loop loop = new Loop();
		loop.setId(4);
		looped.setLoops(new Loops());
		looped.getLoops().getLoop().add(loop);

		UserInputVarReferenceManager manager = new UserInputVarReferenceManager();
		// validateText returns null for an accepted text and something non-null otherwise: the
		// loop-qualified $U{L4Q2} passes, while the bare $U{Q2} is rejected.
		assertNull(manager.validateText("You said $U{L4Q2}", city, new QuestioningWrapper(qning),
				idPositionMap, new Hashtable<String, String>()));
		assertNotNull(manager.validateText("You said $U{Q2}", city, new QuestioningWrapper(qning),
				idPositionMap, new Hashtable<String, String>()));
	}
}
