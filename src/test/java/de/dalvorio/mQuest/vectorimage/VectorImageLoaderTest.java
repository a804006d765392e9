/*
 * Checks that VectorImageLoader stores a VectorImage to a file and loads it back painting the same
 * lines in the same order. The target file lies in a media subfolder that the test does not create
 * beforehand. The loaded image must start unmodified, and undo must not remove the lines it was
 * loaded with.
 */
package de.dalvorio.mQuest.vectorimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.dalvorio.mQuest.vectorimage.mQuestCore.AbstractGraphics;
import de.dalvorio.mQuest.vectorimage.mQuestCore.VectorImage;

/**
 * The note drawn as a media answer: its lines are stored to a file and read back as they were drawn.
 */
public class VectorImageLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Records every drawLine call of paintMe as text such as "1,2-30,40", so two images compare
     * equal only when they paint the same lines in the same order.
     */
    private static List<String> paintedLines(VectorImage image) {
        final List<String> lines = new ArrayList<String>();
        image.paintMe(new AbstractGraphics() {
            public void drawLine(int x1, int y1, int x2, int y2) {
                lines.add(x1 + "," + y1 + "-" + x2 + "," + y2);
            }
        });
        return lines;
    }

    @Test
    public void storedNoteIsReadBackWithItsLinesAndCannotBeUndone() {
        VectorImage note = new VectorImage();
        note.addNewLine((short) 1, (short) 2, (short) 30, (short) 40);
        // A negative coordinate and one above 127 check that values across the short range survive
        // the file.
        note.addNewLine((short) -5, (short) 7, (short) 300, (short) 2);
        String file = new File(folder.getRoot(), "media" + File.separator + "note.vec").getPath();

        VectorImageLoader.storeVectorImage(note, file);
        VectorImage loaded = VectorImageLoader.loadVectorImage(file);

        assertEquals(paintedLines(note), paintedLines(loaded));
        assertFalse(loaded.isModified());
        // Undoing up to five actions still leaves both loaded lines, so the load counts as no
        // paint action. Only a new line marks the image modified.
        loaded.undoLastPaintAction(5);
        assertEquals(2, loaded.getSize());
        loaded.addNewLine((short) 0, (short) 0, (short) 1, (short) 1);
        assertTrue(loaded.isModified());
    }
}
