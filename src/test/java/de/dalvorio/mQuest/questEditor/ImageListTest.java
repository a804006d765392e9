package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** E4: the image list takes PNG images into the questionnaire and refuses other files. */
public class ImageListTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWithoutSaving() throws Exception {
        answer(press(dontSave()));
        onEdt(editor()::menuAction_closeAll);
    }

    @Test
    public void aPngIsAddedAndAnotherFileRefused() throws Exception {
        EditorUIPanel editor = editor();
        onEdt(editor::menuAction_new);
        MainPanel panel = (MainPanel) editor.getSelectedUIPanel();
        File png = new File(tmp.getRoot(), "logo.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        File fake = new File(tmp.getRoot(), "fake.png");
        Files.write(fake.toPath(), "not an image at all".getBytes(StandardCharsets.UTF_8));

        String add = CXResourceBundleEnumApp.questEditorI18N.getString("Add...");
        answer(d -> {
            answer(choose(png));
            press(add).accept(d);
            answer(choose(fake), option(JOptionPane.OK_OPTION));
            press(add).accept(d);
            press(CXResourceBundle.getBundle("i18n.gui").getString("Close")).accept(d);
        });
        onEdt(panel::menuAction_imageList);
        assertNoUnexpectedDialog();
        Hashtable<?, ?> images = panel.getModel().getImageHashtable();
        assertArrayEquals(Files.readAllBytes(png.toPath()), (byte[]) images.get("logo.png"));
        assertFalse(images.containsKey("fake.png"));
    }
}
