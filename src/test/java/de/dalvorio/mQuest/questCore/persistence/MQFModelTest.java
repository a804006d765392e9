/*
 * Tests how the questionnaire model is created, saved, reopened, locked and marked as unsaved,
 * using real files in a temporary folder. The static helpers `newQuestionnaire` and
 * `savedForUpload` are public, so other test classes build their questionnaires the same way.
 * `newQuestionnaire` builds the tree, chains it and numbers it. `savedForUpload` writes that tree
 * to a file and packs the bytes for upload. Each test that opens a file with `retrieve` calls
 * `releaseLock` and then `close` at the end, so no lock is left behind for the next model that
 * opens the same file.
 */
package de.dalvorio.mQuest.questCore.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.changehistory.ChangeHistory;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.exceptions.MQuestErrorCodes;

import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The questionnaire file as the editor creates, saves and opens it. */
public class MQFModelTest {

	/**
	 * Each test writes its `.mqf` files under a fresh folder, which JUnit deletes after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A new questionnaire (its root chapter) with a question and a sub-chapter of one question,
	 * chained and numbered as the editor's navigation tree does it.
	 */
	public static MQFModel newQuestionnaire(Hashtable<String, String> idPositionMap) throws Exception {
		// The first map is filled below with element positions; the second map and the change
		// history start empty.
		MQFModel model = new MQFModel("en", idPositionMap, new Hashtable<String, String>(), "1.0.0-1",
				new ChangeHistory());
		// `createNew` yields a root chapter holding one question; both are taken at index 0 below.
		model.createNew();
		Questioning qning = model.getQuestioning();
		Chapter chapter1 = qning.getChapters().getChapter().get(0);
		Question question1 = qning.getQuestion().get(0);
		// The sub-chapter goes under the root chapter and is placed after `question1`; the next
		// question is then created inside it.
		Chapter chapter2 = model.addNewChapter(chapter1.getId(), new QuestionnaireElement(question1));
		Question question2 = model.addNewQuestion(chapter2.getId());

		// These two arrays run in parallel: the elements in tree order and, for each one, its
		// parent. The root chapter has no parent.
		Object[] order = { chapter1, question1, chapter2, question2 };
		Object[] parents = { null, chapter1, chapter1, chapter2 };
		// The keys -1, -2 and -3 are entered mapping to themselves, before any element positions
		// are added.
		idPositionMap.put("-1", "-1");
		idPositionMap.put("-2", "-2");
		idPositionMap.put("-3", "-3");
		int position = 1;
		for (int i = 0; i < order.length; i++) {
			QuestionnaireElement element = new QuestionnaireElement(order[i]);
			// Each element points to the one after it. The last one has its next element deleted,
			// so the chain ends at `question2`.
			if (i + 1 < order.length) {
				element.setNextelement(new QuestionnaireElement(order[i + 1]).getId());
			} else {
				element.deleteNextelement();
			}
			if (parents[i] != null) {
				element.setParent(new QuestionnaireElement(parents[i]).getId());
			}
			// Elements of type 1 are numbered from 1 in tree order. For example, if two of the
			// four elements are type 1, the first gets "1" and the second gets "2".
			if (element.getType() == 1) {
				idPositionMap.put(String.valueOf(element.getId()), String.valueOf(position++));
			}
		}
		// Answering starts at the root chapter.
		qning.setStartquest(chapter1.getId());

		// The variable names and English texts are what the other tests look up: "age" for the
		// first question and "city" for the second.
		question1.setVarname("age");
		I18NXMLHelper.setStringIntoI18NText(question1.getText().getI18Ntext(), "en", "How old are you?");
		question2.setVarname("city");
		I18NXMLHelper.setStringIntoI18NText(question2.getText().getI18Ntext(), "en", "Where do you live?");
		return model;
	}

	/** Saves the questionnaire into the file as the editor does and closes it. @return its upload, named after the project */
	public static QuestionnaireEntity savedForUpload(MQFModel model, File file) throws Exception {
		// The file is stored inside a transaction, and the lock is released before `close`.
		// Because the bytes are read afterwards, the upload holds exactly the saved file.
		model.setStore(file);
		model.beginTransaction();
		model.store();
		model.commitTransaction();
		model.releaseLock();
		model.close();
		QuestionnaireEntity upload = new QuestionnaireEntity();
		// The upload's name comes from the project name, so the caller sets that name before
		// calling.
		upload.setName(model.getQuestioning().getProjectName());
		upload.setUuid(model.getQuestioning().getUuid());
		upload.setQsdata(Files.readAllBytes(file.toPath()));
		return upload;
	}

	@Test
	public void savedQuestionnaireReopensWithTheSameContent() throws Exception {
		MQFModel model = newQuestionnaire(new Hashtable<String, String>());
		File file = new File(tmp.getRoot(), "survey.mqf");
		// the editor names the project after the file on saving
		model.getQuestioning().setProjectName("survey");
		model.setStore(file);
		model.beginTransaction();
		model.store();
		model.commitTransaction();
		// The model counts as stored once the save is committed.
		assertTrue(model.isStored());
		// The saved tree is kept so it can be compared with the reopened one after this model is
		// closed.
		Questioning saved = model.getQuestioning();
		model.releaseLock();
		model.close();

		MQFModel reopened = new MQFModel("en", new Hashtable<String, String>(), new Hashtable<String, String>(),
				"1.0.0-1", new ChangeHistory());
		reopened.setStore(file);
		// `retrieve` reads the file and holds it open, which is why `releaseLock` is called at the
		// end of the test.
		reopened.retrieve();

		Questioning read = reopened.getQuestioning();
		assertEquals(saved.getUuid(), read.getUuid());
		assertEquals("survey", read.getProjectName());
		assertEquals(saved.getStartquest(), read.getStartquest());
		// Chapters and commands are compared as whole objects; the two questions are compared
		// field by field.
		assertEquals(saved.getChapters(), read.getChapters());
		assertEquals(saved.getCommands(), read.getCommands());
		assertEquals(2, read.getQuestion().size());
		for (int i = 0; i < 2; i++) {
			Question before = saved.getQuestion().get(i);
			Question after = read.getQuestion().get(i);
			assertEquals(before.getId(), after.getId());
			assertEquals(before.getVarname(), after.getVarname());
			assertEquals(before.getType(), after.getType());
			assertEquals(before.getChapterid(), after.getChapterid());
			assertEquals(before.getNextelement(), after.getNextelement());
			assertEquals(before.getText(), after.getText());
		}
		// The English text saved for the first question must read back unchanged.
		assertEquals("How old are you?",
				I18NXMLHelper.getStringOutofI18NText(read.getQuestion().get(0).getText().getI18Ntext(), "en"));
		reopened.releaseLock();
		reopened.close();
	}

	/** The editor asks to save exactly when the model or a dropped attachment is not stored yet. */
	@Test
	public void changesAfterSavingAskForSaving() throws Exception {
		MQFModel model = newQuestionnaire(new Hashtable<String, String>());
		// A questionnaire that has never been saved counts as not stored.
		assertFalse(model.isStored());
		model.getQuestioning().setProjectName("survey");
		model.setStore(new File(tmp.getRoot(), "survey.mqf"));
		model.beginTransaction();
		model.store();
		model.commitTransaction();
		assertTrue(model.isStored());

		// Marking a dropped attachment as modified is enough to make the model unsaved, and a
		// second `store` makes it stored again.
		model.setDnDAttachmentModified(true);
		assertFalse(model.isStored());
		model.store();
		assertTrue(model.isStored());

		// Changing the question object directly, with no model call, also makes the model unsaved.
		model.getQuestioning().getQuestion().get(1).setVarname("town");
		assertFalse(model.isStored());
		model.releaseLock();
		model.close();
	}

	/** A questionnaire open in one editor is locked for another; its lock file is not taken away. */
	@Test
	public void questionnaireOpenElsewhereIsLocked() throws Exception {
		File file = new File(tmp.getRoot(), "survey.mqf");
		MQFModel model = newQuestionnaire(new Hashtable<String, String>());
		model.getQuestioning().setProjectName("survey");
		// After this call the file exists with its lock released, so `first` can open it.
		savedForUpload(model, file);
		MQFModel first = new MQFModel("en", new Hashtable<String, String>(), new Hashtable<String, String>(),
				"1.0.0-1", new ChangeHistory());
		first.setStore(file);
		// `first` keeps the file open until the end of the test, so `second` finds it locked.
		first.retrieve();

		MQFModel second = new MQFModel("en", new Hashtable<String, String>(), new Hashtable<String, String>(),
				"1.0.0-1", new ChangeHistory());
		second.setStore(file);
		try {
			second.retrieve();
			fail("opened a questionnaire that is open elsewhere");
		} catch (MQuestCoreException e) {
			// The failure must carry `LOCKED_OPEN`; the file is released only after the failed
			// attempt.
			assertEquals(MQuestErrorCodes.LOCKED_OPEN, e.getType());
		}
		first.releaseLock();
		first.close();
	}

	@Test
	public void openingMissingFileFails() throws Exception {
		MQFModel model = new MQFModel("en", new Hashtable<String, String>(), new Hashtable<String, String>(),
				"1.0.0-1", new ChangeHistory());
		// Nothing is ever written at this path, so `retrieve` fails with `FILE_NOT_EXISTS`.
		model.setStore(new File(tmp.getRoot(), "missing.mqf"));
		try {
			model.retrieve();
			fail("opened a missing file");
		} catch (MQuestCoreException e) {
			assertEquals(MQuestErrorCodes.FILE_NOT_EXISTS, e.getType());
		}
	}
}
