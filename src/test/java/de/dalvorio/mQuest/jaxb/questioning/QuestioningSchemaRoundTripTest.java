/*
 * Builds a sample questionnaire in memory, marshals it to XML and unmarshals it again with the
 * schema set on both sides, so an element the XSD rejects fails the test at either step.
 * loadContextAndSchema creates the context and schema once per class, and both tests share them.
 * sample and its helpers build a new object graph on each call, so the change one test makes
 * cannot reach the other.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A questionnaire goes to XML and back through the package's JAXB context, validated against the
 * shipped mQuest_questioning.xsd, as 012's AbstractDataModelIO loads them.
 */
public class QuestioningSchemaRoundTripTest {

    private static JAXBContext context;
    private static Schema schema;

    @BeforeClass
    public static void loadContextAndSchema() throws Exception {
        // Loaded through the context class loader, so the XSD must be a root resource on the test
        // class path; the assertNotNull fails with a clear message before newSchema gets a null
        // URL.
        URL xsd = Thread.currentThread().getContextClassLoader().getResource("mQuest_questioning.xsd");
        assertNotNull("mQuest_questioning.xsd on the class path", xsd);
        schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd);
        // A context made from a package name needs that package to hold the JAXB ObjectFactory or
        // a jaxb.index file.
        context = JAXBContext.newInstance("de.dalvorio.mQuest.jaxb.questioning");
    }

    private static I18Ntext text(String lang, String content) {
        I18Ntext t = new I18Ntext();
        t.setLang(lang);
        t.setContent(content);
        return t;
    }

    /**
     * The variable name is "v" plus the id (10 gives "v10"), and the texts cover the sample's two
     * languages, German then English; the type is stored as the enum's string value.
     */
    private static Question question(int id, Questiontype type, int chapterId, String de, String en) {
        Question q = new Question();
        q.setId(id);
        q.setVarname("v" + id);
        q.setType(type.value());
        q.setChapterid(chapterId);
        q.setText(new Text());
        q.getText().getI18Ntext().add(text("de", de));
        q.getText().getI18Ntext().add(text("en", en));
        return q;
    }

    /**
     * In the sample, next is the id of the chapter's first question: chapter 1 gets 10 and chapter
     * 2 gets 20.
     */
    private static Chapter chapter(int id, int next, String de, String en) {
        Chapter c = new Chapter();
        c.setId(id);
        c.setNextelement(next);
        c.getI18Ntext().add(text("de", de));
        c.getI18Ntext().add(text("en", en));
        return c;
    }

    private static Questioning sample() {
        Questioning qning = new ObjectFactory().createQuestioning();
        qning.getLanguages().add("de");
        qning.getLanguages().add("en");
        qning.setProjectName("roundtrip");
        qning.setStartquest(1);
        qning.setCreated(1000L);
        qning.setLastsaved(2000L);
        qning.setMode(Questioningmode.DRAFT);

        Codings codings = new Codings();
        Coding dontKnow = new Coding();
        dontKnow.setId(99);
        // The non-ASCII "ß" checks that such characters survive writing to a String and reading it
        // back.
        dontKnow.getI18Ntext().add(text("de", "weiß nicht"));
        dontKnow.getI18Ntext().add(text("en", "don't know"));
        codings.getCoding().add(dontKnow);
        qning.setCodings(codings);

        qning.setChapters(new Chapters());
        qning.getChapters().getChapter().add(chapter(1, 10, "Kapitel 1", "Chapter 1"));
        qning.getChapters().getChapter().add(chapter(2, 20, "Kapitel 2", "Chapter 2"));

        Question single = question(10, Questiontype.MCSS, 1, "Wie alt?", "How old?");
        Answers answers = new Answers();
        Answer young = new Answer();
        young.setId(1);
        young.setCode("1");
        young.getI18Ntext().add(text("de", "jung"));
        young.getI18Ntext().add(text("en", "young"));
        answers.getAnswer().add(young);
        // The answer list refers to the don't-know coding by its id written as text, "99".
        answers.getCodings().add("99");
        single.setAnswers(answers);

        Question multi = question(11, Questiontype.MCMS, 1, "Welche?", "Which?");
        Conditions conditions = new Conditions();
        Condition condition = new Condition();
        condition.setId(12);
        // Stored as the enum's string value, like the question type.
        condition.setType(Conditiontype.POSTVALIDATION.value());
        condition.setFormula("$10 > 0");
        condition.setDe("Bitte wählen");
        condition.setEn("Please choose");
        conditions.getCondition().add(condition);
        multi.setConditions(conditions);

        Question open = question(20, Questiontype.UIT, 2, "Ihr Name?", "Your name?");

        qning.getQuestion().add(single);
        qning.getQuestion().add(multi);
        qning.getQuestion().add(open);
        return qning;
    }

    @Test
    public void questionnaireSurvivesValidatedMarshalAndUnmarshal() throws Exception {
        Questioning original = sample();

        Marshaller marshaller = context.createMarshaller();
        marshaller.setSchema(schema);
        StringWriter xml = new StringWriter();
        marshaller.marshal(original, xml);

        Unmarshaller unmarshaller = context.createUnmarshaller();
        unmarshaller.setSchema(schema);
        Questioning read = (Questioning) unmarshaller.unmarshal(new StringReader(xml.toString()));

        // Compares the whole graph through the generated classes' equals; the two checks below
        // also pin a nested text and the mode by value.
        assertEquals(original, read);
        // Index 1 is the English text because the order of the entries, German then English, is
        // kept through XML.
        assertEquals("don't know", read.getCodings().getCoding().get(0).getI18Ntext().get(1).getContent());
        assertEquals(Questioningmode.DRAFT, read.getMode());
    }

    @Test
    public void schemaRejectsQuestionWithoutType() throws Exception {
        Questioning qning = sample();
        // The third question loses its type; the marshaller validates while writing, so the error
        // appears before any XML is read back.
        qning.getQuestion().get(2).setType(null);
        Marshaller marshaller = context.createMarshaller();
        marshaller.setSchema(schema);
        try {
            marshaller.marshal(qning, new StringWriter());
            // Reached only if marshalling succeeds without the type.
            fail("a question without its required type attribute must not validate");
        } catch (javax.xml.bind.MarshalException expected) {
            // the schema's use="required" on question/@type
        }
    }
}
