/*
 * Writes a questionnaire into a byte buffer with QuestioningStreamHelper and reads it back in the
 * order written: a header unit, a counted list of int-and-unit pairs, one more unit, then the
 * image table. MQuestObjectSerializer.readUnit returns each unit as a byte array, so a unit can be
 * skipped without parsing it.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MQFModelTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mobile stream of a questionnaire, as the clients' download reads it. */
public class QuestioningStreamHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void questionnaireWithoutUuidAndWithAMissingImageStreamsWhole() throws Exception {
		MQFModel model = MQFModelTest.newQuestionnaire(new Hashtable<String, String>());
		model.getQuestioning().setProjectName("survey");
		Question first = model.getQuestioning().getQuestion().get(0);
		Question second = model.getQuestioning().getQuestion().get(1);
		first.setImage("gone.png");
		second.setImage("logo.png");
		final Hashtable<String, byte[]> images = new Hashtable<String, byte[]>();
		images.put("logo.png", new byte[] { 1, 2, 3 });
		// getImages is overridden so the images come from the table above; it holds logo.png but
		// not gone.png.
		QuestionnaireEntityWrapper entity = new QuestionnaireEntityWrapper(
				MQFModelTest.savedForUpload(model, tmp.newFile("survey.mqf"))) {
			@Override
			public Hashtable<String, byte[]> getImages() {
				return images;
			}
		};
		// The uuid is cleared after the entity is built, so the header must still be written, with
		// an empty string where the uuid goes.
		entity.getQuestioning().setUuid(null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The property stays set after this test, so later test classes in the same JVM see
		// environment 2.
		System.setProperty("mQuestEnv", "2");
		AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
		new QuestioningStreamHelper().write2Stream(entity, new DataOutputStream(bytes), new Hashtable<String, byte[]>());

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		DataInputStream header = new DataInputStream(new ByteArrayInputStream(MQuestObjectSerializer.readUnit(in)));
		// The int and the two longs around the uuid string are read only to step past them.
		header.readInt();
		assertEquals("", header.readUTF());
		header.readLong();
		header.readLong();
		// The count comes first, and each pair is an int followed by a unit.
		for (int i = in.readInt(); i > 0; i--) {
			in.readInt();
			MQuestObjectSerializer.readUnit(in);
		}
		MQuestObjectSerializer.readUnit(in);
		// only the image that is there, under the index the second question refers to
		assertEquals(1, in.readInt());
		assertEquals(1, in.readInt());
		assertArrayEquals(new byte[] { 1, 2, 3 }, MQuestObjectSerializer.readUnit(in));
		assertEquals(0, in.readInt());
	}

	/** The chapter tree of the stream looks up each question's chapter by its id. */
	@Test
	public void chapterIsFoundByItsIdAndNoOtherIdFindsOne() throws Exception {
		Questioning qning = MQFModelTest.newQuestionnaire(new Hashtable<String, String>()).getQuestioning();
		Chapter first = qning.getChapters().getChapter().get(0);
		// getChapter matches on chapter ids only. The first chapter comes back as the same
		// instance, and the first question's id finds no chapter.
		assertSame(first, QuestioningXMLHelper.getChapter(qning, first.getId()));
		assertNull(QuestioningXMLHelper.getChapter(qning, qning.getQuestion().get(0).getId()));
	}
}
