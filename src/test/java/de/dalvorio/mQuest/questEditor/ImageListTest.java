/*
 * Exercises the image list and the image-map dialog on a new questionnaire. The image list dialog
 * is answered by a queued action that queues the file chooser's answer before each press of
 * Add..., because the chooser opens while that action runs and takes the next answer in the queue.
 * The file that is refused also gets an OK for the option pane it brings up. The image-map test
 * puts a 40 by 30 PNG straight into the model, makes the question an image map, and sends mouse
 * events to the drawn image to set the first answer's corners.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The image list takes PNG images into the questionnaire and refuses other files; the image-map
 * dialog sets an answer's area on the question's image.
 */
public class ImageListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWithoutSaving() throws Exception {
        // Each test leaves its questionnaire open; it is closed here with the save question
        // answered by don't save.
        closeAllWithoutSaving();
    }

    @Test
    public void aPngIsAddedAndAnotherFileRefused() throws Exception {
        MainPanel panel = newQuestionnaire();
        File png = new File(tmp.getRoot(), "logo.png");
        // One file is a real 4 by 4 PNG, and the other has a .png name but holds plain text, which
        // the list must refuse.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        File fake = new File(tmp.getRoot(), "fake.png");
        Files.write(fake.toPath(), "not an image at all".getBytes(StandardCharsets.UTF_8));

        String add = CXResourceBundleEnumApp.questEditorI18N.getString("Add...");
        answer(d -> {
            answer(choose(png));
            press(add).accept(d);
            // The refused file brings up a message that is answered with OK before Close is
            // pressed.
            answer(choose(fake), option(JOptionPane.OK_OPTION));
            press(add).accept(d);
            press(CXResourceBundle.getBundle("i18n.gui").getString("Close")).accept(d);
        });
        onEdt(panel::menuAction_imageList);
        assertNoUnexpectedDialog();
        Hashtable<?, ?> images = panel.getModel().getImageHashtable();
        // The stored bytes must equal the file's bytes, kept under the file's name as the key.
        assertArrayEquals(Files.readAllBytes(png.toPath()), (byte[]) images.get("logo.png"));
        assertFalse(images.containsKey("fake.png"));
    }

    private static void mouse(Component target, int id, int x, int y) {
        // The synthetic event goes straight to the component, with button 1, a click count of one
        // and no modifiers, at coordinates in the component's own space.
        target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAreaDraggedOnTheImageBecomesTheAnswersCoordinates() throws Exception {
        MainPanel panel = newQuestionnaire();
        Question question = panel.getModel().getQuestioning().getQuestion().get(0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        ((Map<String, byte[]>) panel.getModel().getImageHashtable()).put("map.png", png.toByteArray());
        question.setImage("map.png");
        // Both are set on the model directly, so selecting the question must show the button for
        // image-map coordinates.
        question.setChoicetype("imap");
        onEdt(() -> panel.questionNavigationTree.selectNodeOfUserObject(question));

        QuestionI18NPanel texts = find(panel, QuestionI18NPanel.class);
        onEdt(button(texts, CXResourceBundleEnumApp.questEditorI18N.getString("Add"))::doClick);
        Answer area = question.getAnswers().getAnswer().get(0);
        // An answer is added and its row selected before the coordinates button is pressed.
        onEdt(() -> find(texts, JTable.class).setRowSelectionInterval(0, 0));
        Field imap = QuestionI18NPanel.class.getDeclaredField("jbDefineImapCoord");
        imap.setAccessible(true);
        AbstractButton imapButton = (AbstractButton) imap.get(texts);
        assertTrue(imapButton.isVisible());

        answer(d -> {
            // the 40x30 image is centred in the dialog's 300x200 minimum: its origin lies at 130,85
            Component image = find(d.getContentPane(), JLayeredPane.class).getComponentsInLayer(JLayeredPane.DEFAULT_LAYER)[0];
            // dragged from the image's point 30,20 up left to 5,40, below its lower edge
            mouse(image, MouseEvent.MOUSE_PRESSED, 160, 105);
            // The press at 160,105 minus the origin 130,85 is image point 30,20. The drag and
            // release at 135,125 give 5,40, which is ten pixels below the 30-pixel-high image.
            mouse(image, MouseEvent.MOUSE_DRAGGED, 135, 125);
            mouse(image, MouseEvent.MOUSE_RELEASED, 135, 125);
            press(CXResourceBundleEnumApp.questEditorI18N.getString("Ok")).accept(d);
        });
        onEdt(imapButton::doClick);
        assertNoUnexpectedDialog();
        // the corners are ordered and the lower one is held at the image's edge
        assertEquals(Integer.valueOf(5), area.getP1X());
        // The x values run from 5 to 30. The y values run from 20 to 40, and 40 is held to 30, the
        // image height.
        assertEquals(Integer.valueOf(20), area.getP1Y());
        assertEquals(Integer.valueOf(30), area.getP2X());
        assertEquals(Integer.valueOf(30), area.getP2Y());
    }
}
