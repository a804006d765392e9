package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

import java.lang.reflect.Field;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/** E3: question texts and variable names, questionnaire properties and password, as typed. */
public class QuestionnaireEditingTest {

    private MainPanel panel;

    @After
    public void closeWithoutSaving() throws Exception {
        closeAllWithoutSaving();
    }

    private static void type(Object panel, String field, String text) throws Exception {
        Field f = panel.getClass().getDeclaredField(field);
        f.setAccessible(true);
        ((JTextComponent) f.get(panel)).setText(text);
    }

    private void select(Object element) throws Exception {
        onEdt(() -> panel.questionNavigationTree.selectNodeOfUserObject(element));
    }

    @Test
    public void typedTextsAndPropertiesAreWrittenToTheQuestionnaire() throws Exception {
        EditorUIPanel editor = editor();
        onEdt(editor::menuAction_new);
        panel = (MainPanel) editor.getSelectedUIPanel();
        Questioning qning = panel.getModel().getQuestioning();
        Question question = qning.getQuestion().get(0);
        Chapter root = qning.getChapters().getChapter().get(0);

        select(question);
        type(find(panel, FragePanel.class), "jtfVariablenname", "age");
        type(find(panel, QuestionI18NPanel.class), "jtaFrage", "How old are you?");
        select(root);
        assertEquals("age", question.getVarname());
        assertEquals("How old are you?", I18NXMLHelper.getStringOutofI18NText(question.getText().getI18Ntext(), "en"));

        FbInfoPanel properties = find(panel, FbInfoPanel.class);
        type(properties, "jtfPrjName", "census");
        type(properties, "jtfPassword", "secret");
        type(properties, "jtfPassword2", "secret");
        select(question);
        assertEquals("census", qning.getProjectName());
        assertNotEquals("secret", qning.getPassword());
        assertEquals("secret", AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().decrypt(qning.getPassword()));

        // a retyped password that differs is refused, and the questionnaire keeps the old one
        select(root);
        String stored = qning.getPassword();
        properties = find(panel, FbInfoPanel.class);
        type(properties, "jtfPassword", "secret");
        type(properties, "jtfPassword2", "secreT");
        answer(option(JOptionPane.OK_OPTION));
        select(question);
        assertNoUnexpectedDialog();
        assertEquals(stored, qning.getPassword());
    }
}
