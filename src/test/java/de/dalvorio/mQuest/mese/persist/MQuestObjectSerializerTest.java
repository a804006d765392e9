/*
 * Writes a questionnaire container through MQuestObjectSerializer and reads it back with readUnit
 * and deserializeQuestionnaireData into a new BQuestionnaire. The container has no uuid and one
 * chapter whose rotation schedule holds no items, and the test checks version, uuid, start
 * question, that rotation schedule and the element properties. Before each test the mobile client
 * factory is installed, with the same environment value the RMS tests use.
 */
package de.dalvorio.mQuest.mese.persist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.QuestioningBaseDefaultFactory;
import de.dalvorio.mQuest.base.sync.BRotationItemWrapper;
import de.dalvorio.mQuest.base.sync.BRotationScheduleWrapper;
import de.dalvorio.mQuest.base.sync.ChapterTransferObject;
import de.dalvorio.mQuest.services.sync.to.SimpleQuestionnaireContainer;
import de.dalvorio.mQuest.services.sync.to.wrapper.BQuestionWrapper;
import de.dalvorio.mQuest.services.sync.to.wrapper.BQuestionnaireWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;

/**
 * The questionnaire unit the clients store after a download, written and read back by
 * MQuestObjectSerializer.
 */
public class MQuestObjectSerializerTest {

    @Before
    public void mobileClientFactory() {
        // This is the same environment value as in RmsDaoTest, set before the default factory is
        // installed.
        System.setProperty("mQuestEnv", "2");
        AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new QuestioningBaseDefaultFactory());
    }

    @Test
    public void questionnaireWithoutUuidAndWithAnEmptyRotationIsReadBackWhole() throws Exception {
        BQuestionnaireWrapper questionnaire = new BQuestionnaireWrapper();
        questionnaire.setVersion(3);
        questionnaire.setLanguages(new String[] {"de"});
        questionnaire.setImages(new Hashtable());
        questionnaire.setRawCommands(new Hashtable());
        // This value is checked after the read to show that element properties survive the round
        // trip.
        questionnaire.setElementproperties("ep");
        LinkedHashMap elements = new LinkedHashMap();
        elements.put("7", Integer.valueOf(7));
        LinkedHashMap tree = new LinkedHashMap();
        // Question 7 is first in the order list, which is why the start question reads back as 7.
        tree.put("order", new ArrayList(Arrays.asList(Integer.valueOf(7))));
        tree.put("map", elements);
        questionnaire.setQnnaireTreeAsSortedHashtable(tree);
        ChapterTransferObject chapter = new ChapterTransferObject();
        chapter.setChapterId(1);
        Hashtable name = new Hashtable();
        name.put("de", "K1");
        chapter.setRawName(name);
        BRotationScheduleWrapper rotation = new BRotationScheduleWrapper();
        // An empty item array is written here, and the assertion expects the chapter's schedule to
        // read back as null.
        rotation.setRotationItems(new BRotationItemWrapper[0]);
        chapter.setRotationsSchedule(rotation);
        questionnaire.setChapterEntities(new ChapterTransferObject[] {chapter});
        BQuestionWrapper question = new BQuestionWrapper();
        question.setQuestionId(7);
        question.setRawDisabledQnCommands(new Hashtable());
        SimpleQuestionnaireContainer container = new SimpleQuestionnaireContainer();
        // No questionnaire name is set on the container, unlike the stream the RMS tests build.
        container.setQuestionnaire(questionnaire);
        container.setQuestions(new IBQuestion[] {question});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MQuestObjectSerializer.serializeQuestionnaire(container, new DataOutputStream(bytes));

        BQuestionnaire read = new BQuestionnaire();
        // The current language is set to the questionnaire's one language before the data is read
        // in.
        read.setCurrentLanguage("de");
        MQuestObjectSerializer.deserializeQuestionnaireData(
                MQuestObjectSerializer.readUnit(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))), read);
        assertEquals(3, read.getVersion());
        // No uuid was set, so it reads back as an empty string rather than null.
        assertEquals("", read.getUuid());
        assertEquals(7, read.getStartQuestionId());
        assertNull(read.getChapter(1).getRotationsSchedule());
        assertEquals("ep", read.getElementproperties());
    }
}
