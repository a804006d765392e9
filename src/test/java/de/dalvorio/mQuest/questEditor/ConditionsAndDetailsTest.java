/*
 * Drives the running questionnaire editor through its Swing panels as a user would, with the
 * helpers from EditorTestSupport. Each test opens a new questionnaire, selects an element in the
 * navigation tree, and changes a control found by type or by private field name on the event
 * thread. It then asserts on the JAXB model that the panels write to. Dialogs that an action opens
 * are answered from answers queued beforehand, and assertNoUnexpectedDialog checks that each
 * answer was used and that no dialog went unanswered.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.mQuest.jaxb.questioning.And;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Questioningtype;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A filter condition is added, edited and saved; the Details tab of a choice question offers
 * its choice types and the image map, that of a time question keeps an answer required; the
 * questionnaire's type is set to continuous; a typed help text stays when the help image option is
 * chosen.
 */
public class ConditionsAndDetailsTest {

    /**
     * Gives each test its own folder, deleted by JUnit afterwards, here for the file that the
     * filter test saves and reopens.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWithoutSaving() throws Exception {
        // The cleanup runs only while a tab is open. closeAllWithoutSaving queues a don't-save
        // answer, and if no dialog takes it, that answer stays in the queue and makes a later
        // assertNoUnexpectedDialog fail on the answers left.
        if (tabs().getTabCount() > 0) {
            closeAllWithoutSaving();
        }
    }

    /** Shows the question's tab that holds the panel, as a click on its title does. */
    private static <T extends Component> T showTab(MainPanel panel, Class<T> type) throws Exception {
        T inner = find(panel, type);
        javax.swing.JTabbedPane tabs = field(panel, "questionPropertiesTabbedPane");
        // The loop selects the tab whose page contains the panel found above. If no tab contains
        // it, the selection stays as it was and the panel is still looked up again.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (javax.swing.SwingUtilities.isDescendingFrom(inner, tabs.getComponentAt(i))) {
                // The loop variable is copied to a local that does not change, as the lambda
                // cannot capture i.
                int index = i;
                onEdt(() -> tabs.setSelectedIndex(index));
            }
        }
        // the question's tab builds its language panels anew
        return find(panel, type);
    }

    @Test
    public void filterConditionIsAddedEditedAndSavedInAContinuousQuestionnaire() throws Exception {
        EditorUIPanel editor = editor();
        MainPanel panel = newQuestionnaire();
        Questioning qning = panel.getModel().getQuestioning();
        Question first = qning.getQuestion().get(0);
        // With the first question selected, the question that addQuestion adds is expected at
        // index 1 of the model's list.
        select(panel, first);
        onEdt(editor::menuAction_addQuestion);
        Question second = qning.getQuestion().get(1);

        // The filter tab is shown for the second question, which gets a condition on the first
        // one.
        FilterPanel filter = showTab(panel, FilterPanel.class);
        onEdt(button(filter, CXResourceBundleEnumApp.questEditorI18N.getString("More"))::doClick);
        assertNoUnexpectedDialog();
        And condition = second.getPrecondition().getOr().get(0).getAnd().get(0);
        // Clicking More gives the first Or group of the precondition a first And whose question is
        // -1 until one is picked in the combo box.
        assertEquals(-1, condition.getQuest());
        AndPanel and = find(filter, AndPanel.class);
        CXComboBox questions = field(and, "jcFrage");
        // Any exception is rethrown unchecked so that the Runnable can pass it on; the FutureTask
        // in onEdt then makes its get call fail with it.
        onEdt(() -> {
            try {
                // The combo box is keyed by the question id as text. Picking the first question's
                // id must put that id into the condition, with equal as the operator.
                questions.addOrSelectKey(String.valueOf(first.getId()), false);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(first.getId(), condition.getQuest());
        assertEquals("equal", condition.getOperator());

        // The questionnaire's type is changed on the properties panel that the first chapter
        // shows, and is chosen by its translated display name.
        select(panel, qning.getChapters().getChapter().get(0));
        FbInfoPanel properties = find(panel, FbInfoPanel.class);
        CXComboBox type = field(properties, "jcType");
        onEdt(() -> type.setSelectedItem(CXResourceBundleEnumApp.questioningtypesI18N.getString("continuous")));
        // The type is checked only after the first question is selected again and the properties
        // panel has been left.
        select(panel, first);
        assertEquals(Questioningtype.CONTINUOUS.value(), qning.getType());

        // Saving answers the file chooser, an option pane and the hint dialog. The file is then
        // reopened, so the type and the condition are checked as read back from disk.
        Questioning reopened = saveCloseAndReopen(new File(tmp.getRoot(), "filtered.mqf")).getModel().getQuestioning();
        assertEquals(Questioningtype.CONTINUOUS.value(), reopened.getType());
        assertEquals(first.getId(), reopened.getQuestion().get(1).getPrecondition().getOr().get(0).getAnd().get(0).getQuest());
        // The test closes the reopened questionnaire itself, so the After method finds no tab and
        // queues nothing.
        onEdt(editor::menuAction_closeAll);
        assertNoUnexpectedDialog();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void choiceQuestionsDetailsOfferItsChoiceTypesAndTheImageMapOnlyWithAnImage() throws Exception {
        MainPanel panel = newQuestionnaire();
        Question question = panel.getModel().getQuestioning().getQuestion().get(0);
        select(panel, question);
        // the new question asks for a text: made a single choice question
        CXComboBox types = field(find(panel, FragePanel.class), "jcFragetyp");
        // The type is chosen by the translated name of mcss, and the model must then hold mcss as
        // the question's type.
        onEdt(() -> types.setSelectedItem(de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore.questiontypesI18N.getString("mcss")));
        assertEquals("mcss", question.getType());
        // One answer is added through the texts panel before the Details tab is shown.
        onEdt(button(find(panel, QuestionI18NPanel.class), CXResourceBundleEnumApp.questEditorI18N.getString("Add"))::doClick);
        DetailsPanel details = showTab(panel, DetailsPanel.class);
        assertNoUnexpectedDialog();
        CXComboBox choiceTypes = field(details, "jcChoiceType");
        assertTrue(choiceTypes.isEnabled());
        assertTrue(((Component) field(details, "jcbRequired")).isEnabled());
        // a single choice question has no number of answers to choose
        assertFalse(((Component) field(details, "jspMaxAnsw")).isEnabled());
        // After these steps the choice type must be radiogroup.
        assertEquals("radiogroup", question.getChoicetype());

        // The image map's display text is looked up under the question type followed by .imap,
        // here mcss.imap.
        String imap = CXResourceBundleEnumApp.choicetypesI18N.getString(question.getType() + ".imap");
        // Without an image, choosing the image map brings up an option pane that is confirmed with
        // OK, and the choice type must stay radiogroup.
        answer(option(JOptionPane.OK_OPTION));
        onEdt(() -> choiceTypes.setSelectedItem(imap));
        assertNoUnexpectedDialog();
        assertEquals("radiogroup", question.getChoicetype());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 30 PNG is made in memory and stored in the model's image table under
        // map.png, the name that the question then refers to.
        ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        ((Map<String, byte[]>) panel.getModel().getImageHashtable()).put("map.png", png.toByteArray());
        question.setImage("map.png");
        onEdt(() -> choiceTypes.setSelectedItem(imap));
        // With the image present, the same choice now holds: the model has imap, and the
        // add-choice box is turned off.
        assertEquals("imap", question.getChoicetype());
        assertFalse(((Component) field(details, "jcbAddChoice")).isEnabled());
        // back on the question's tab, its answers get their areas on the image
        assertTrue(((Component) field(showTab(panel, QuestionI18NPanel.class), "jbDefineImapCoord")).isVisible());
    }

    @Test
    public void timeQuestionsDetailsKeepAnswerRequired() throws Exception {
        MainPanel panel = newQuestionnaire();
        Question question = panel.getModel().getQuestioning().getQuestion().get(0);
        select(panel, question);
        // A second question is added so that there is another element to leave to and come back
        // from.
        onEdt(editor()::menuAction_addQuestion);
        select(panel, question);
        CXComboBox types = field(find(panel, FragePanel.class), "jcFragetyp");
        // The question type is set to the one keyed uin, whose choice type list must offer the
        // entry keyed uin.time.
        onEdt(() -> types.setSelectedItem(de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore.questiontypesI18N.getString("uin")));
        DetailsPanel details = showTab(panel, DetailsPanel.class);
        CXComboBox choiceTypes = field(details, "jcChoiceType");
        onEdt(() -> choiceTypes.setSelectedItem(CXResourceBundleEnumApp.choicetypesI18N.getString("uin.time")));
        assertNoUnexpectedDialog();
        assertEquals("time", question.getChoicetype());
        // doClick toggles the box, so it must start unticked for the checks below to pass.
        onEdt(((javax.swing.JCheckBox) field(details, "jcbRequired"))::doClick);
        // another question and this one again: the tick holds
        select(panel, panel.getModel().getQuestioning().getQuestion().get(1));
        select(panel, question);
        assertTrue(((javax.swing.JCheckBox) field(showTab(panel, DetailsPanel.class), "jcbRequired")).isSelected());
        // The model must hold Boolean.TRUE as well, not just the box's state.
        assertEquals(Boolean.TRUE, question.getRequired());
    }

    @Test
    public void aTypedHelpTextStaysWhenTheHelpImageOptionIsChosen() throws Exception {
        MainPanel panel = newQuestionnaire();
        Question question = panel.getModel().getQuestioning().getQuestion().get(0);
        select(panel, question);
        // The second question is only there to be selected later, so that the first question's
        // panels are left before the model is read.
        onEdt(editor()::menuAction_addQuestion);
        select(panel, question);
        HilfePanel help = showTab(panel, HilfePanel.class);
        // The text area belongs to the language panel found inside the help panel.
        javax.swing.JTextArea text = field(find(help, HelpI18NPanel.class), "jtaHilfe");
        onEdt(() -> text.setText("Tick one box."));
        // The help button is clicked only after the text is typed, which is the order that must
        // keep the text.
        onEdt(((javax.swing.AbstractButton) field(help, "helpEnabledButton"))::doClick);
        select(panel, panel.getModel().getQuestioning().getQuestion().get(1));
        assertNoUnexpectedDialog();
        // The typed text is read back as the content of the help's first I18N text.
        assertEquals("Tick one box.", question.getHelp().getI18Ntext().get(0).getContent());
    }
}
