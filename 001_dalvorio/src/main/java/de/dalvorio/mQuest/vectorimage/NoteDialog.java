/*
 * Shows a note file as a drawing in a modal AWT dialog, either editable or read-only.
 * showModalNoteDialog loads the image from filename through VectorImageLoader and puts it in a
 * VectorImageCanvas inside a scroll pane. It then adds buttons whose listeners act on the shared
 * vectorImage and noteDialog fields. Because the dialog is modal, show() blocks until a close
 * button calls disposeDialog, and only the save button writes the file back.
 */
package de.dalvorio.mQuest.vectorimage;

import de.dalvorio.core.pocketpc.JNIMediator;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.vectorimage.mQuestCore.VectorImage;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.microedition.midlet.ApplicationManager;

public class NoteDialog {

    private VectorImageCanvas noteCanvas;
    /**
     * Shared with the button listeners, which undo, clear or save on it while the dialog is open.
     */
    private VectorImage vectorImage;
    /**
     * Created in showModalNoteDialog and disposed by disposeDialog, so disposeDialog must not run
     * before the dialog is built.
     */
    private Dialog noteDialog;
    private final String filename;
    private final boolean editable;

    /**
     * Only stores the arguments; nothing is loaded or shown until showModalNoteDialog.
     */
    public NoteDialog(String filename, boolean editable) {
        this.filename = filename;
        this.editable = editable;
    }

    /**
     * shows a modal dialog with a vectorimagecanvas on it in which the user can
     * draw
     */
    public void showModalNoteDialog() {
        Frame parent = ApplicationManager.manager.getApplicationFrame();
        Dimension dim = parent.getSize();
        // The size comes from the application font factor alone; e.g. a factor of 1.2 gives a 12
        // point font.
        int fontsize = getFontSize(parent.getFont().getSize());
        Font font = new Font("Tahoma", Font.PLAIN, fontsize);

        // The wait cursor covers loading the file and building the dialog, and is turned off just
        // before show().
        JNIMediator.showWaitCursor(true);
        vectorImage = VectorImageLoader.loadVectorImage(filename);

        // The canvas is 30 scaled pixels narrower and 80 lower than the frame, leaving room for
        // the buttons; e.g. a 240x320 frame at factor 1 gives a 210x240 canvas.
        int width = (int) (dim.width - 30 * ApplicationManager.manager.getScreenFactorX());
        int height = (int) (dim.height - 80 * ApplicationManager.manager.getScreenFactorY());
        noteCanvas = new VectorImageCanvas(vectorImage, width, height, editable);
        noteDialog = new Dialog(parent, true);
        noteDialog.setTitle(I18NTexts.getI18NText("NOTE_TITLE"));
        // The dialog takes the same position and size as the parent frame.
        noteDialog.setBounds(getBounds(parent));
        setMoveable(noteDialog);
        noteDialog.setResizable(false);

        Panel paintAndButtonPanel = new Panel(new BorderLayout());
        noteDialog.add(paintAndButtonPanel, BorderLayout.CENTER);

        // With no scrollbars, only the part of the canvas that fits the pane is visible.
        ScrollPane scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_NEVER);
        scrollPane.add(noteCanvas);
        scrollPane.setBackground(Color.white);
        paintAndButtonPanel.add(scrollPane, BorderLayout.CENTER);
        // buttons
        Panel buttonPanel = new Panel(new GridLayout(2, 2));

        // Undo, save and clear are added only when editable, so a read-only dialog shows just the
        // close button in the 2x2 grid.
        if (editable) {
            // undo
            Button undoButtton = new Button(I18NTexts.getI18NText("NOTE_UNDO"));
            undoButtton.setFont(font);
            undoButtton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Removes up to 20 of the newest objects, but VectorImage stops once the count
                    // is back to the number loaded, so loaded content is not undone.
                    vectorImage.undoLastPaintAction(20);
                }
            });
            buttonPanel.add(undoButtton);
        }

        if (editable) {
            // OK
            Button closeSaveButtton = new Button(I18NTexts.getI18NText("NOTE_CLOSE_AND_SAVE"));
            closeSaveButtton.setFont(font);
            closeSaveButtton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Skips writing when no objects were added beyond those loaded; after clear
                    // the image counts as modified, so the empty image is written.
                    if (vectorImage.isModified()) {
                        JNIMediator.showWaitCursor(true);
                        VectorImageLoader.storeVectorImage(vectorImage, filename);
                        JNIMediator.showWaitCursor(false);
                    }
                    disposeDialog();

                }
            });
            buttonPanel.add(closeSaveButtton);
        }
        if (editable) {
            // clear
            Button clearButtton = new Button(I18NTexts.getI18NText("NOTE_CLEAR"));
            clearButtton.setFont(font);
            clearButtton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Also resets the saved counter, so every later line can be undone.
                    vectorImage.clear();
                }
            });
            buttonPanel.add(clearButtton);
        }
        // Cancel
        Button closeDiscardButtton = new Button(editable ? I18NTexts.getI18NText("NOTE_CLOSE_AND_DISCARD") : I18NTexts.getI18NText("NOTE_CLOSE"));
        closeDiscardButtton.setFont(font);
        closeDiscardButtton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Closes without storing, so lines drawn in this session are not written.
                disposeDialog();

            }
        });
        buttonPanel.add(closeDiscardButtton);

        paintAndButtonPanel.add(buttonPanel, BorderLayout.SOUTH);

        JNIMediator.showWaitCursor(false);
        // show the dialog
        noteDialog.show();

    }

    /**
     * Waits 200 ms before disposing; an interruption only cuts the wait short.
     */
    private void disposeDialog() {
        // short pause before the dialog is disposed
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            // ignore
        }
        noteDialog.dispose();
    }

    public void setMoveable(final Dialog noteDialog) {
        // The "moveable" property defaults to false; only the text "true", in any letter case,
        // makes the dialog moveable.
        boolean moveable = new Boolean(ApplicationManager.manager.properties.getProperty("moveable", "false")).booleanValue();
        if (!moveable) {
            noteDialog.setLocation(0, 0);
            // Every move event puts the dialog back at 0,0, so it stays pinned.
            noteDialog.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentMoved(ComponentEvent event) {
                    noteDialog.setLocation(0, 0);
                }
            });
        }
    }

    private Rectangle getBounds(Frame parent) {
        // Copies the parent bounds into a new Rectangle.
        Rectangle bounds = new Rectangle(parent.getBounds().x, parent.getBounds().y, parent.getBounds().width, parent.getBounds().height);
        return bounds;
    }

    private int getFontSize(int defaultValue) {
        // here we try to modify font size
        return (int) (ApplicationManager.manager.getFontFactor() * 10);
    }
}
