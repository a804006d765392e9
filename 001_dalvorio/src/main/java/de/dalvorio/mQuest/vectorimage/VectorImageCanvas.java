package de.dalvorio.mQuest.vectorimage;

import de.dalvorio.mQuest.vectorimage.mQuestCore.AbstractGraphics;
import de.dalvorio.mQuest.vectorimage.mQuestCore.IPaintable;
import de.dalvorio.mQuest.vectorimage.mQuestCore.IPaintableListener;
import de.dalvorio.mQuest.vectorimage.mQuestCore.VectorImage;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Shows a VectorImage. When editable, mouse drags are turned into lines that are added to the
 * image.
 */
public class VectorImageCanvas extends Canvas implements IPaintableListener {

    private static final long serialVersionUID = 1L;

    // we keep track of the last mouse position so we can create a line to the
    // current one
    private int lastX, lastY;

    private Graphics context;
    private AbstractGraphics contextWrapper;

    private VectorImage vectorImage;

    

    /**
     * Only an editable canvas enables mouse events and registers as listener. A read-only canvas
     * draws only in paint().
     */
    protected VectorImageCanvas(VectorImage vectorImage, int width, int height, boolean editable) {
    	this.vectorImage = vectorImage;
        
    	setSize(width, height);
        if (editable) {
            enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

            // register as listener for all objects in the image so we can paint them
            // when they are added
            vectorImage.addListener(this);
        }
    }

    /**
     * getGraphics() has no peer to draw on before addNotify, so the drawing context is created
     * here and kept until removeNotify. Lines are always drawn through this stored context,
     * including from paint().
     */
    public void addNotify() {
        super.addNotify();
        
        context = getGraphics();
        
        contextWrapper = new AbstractGraphics() {

            public void drawLine(int x1, int y1, int x2, int y2) {
                context.drawLine(x1, y1, x2, y2);
            }
        };
    }

    public void removeNotify() {
        if (context != null) {
            context.dispose();
        }
        super.removeNotify();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        if (vectorImage != null) {
            g.setColor(Color.white);
            // Clears to white before all lines are drawn again.
            g.fillRect(0, 0, getSize().width, getSize().height);

            g.setColor(Color.black);
            vectorImage.paintMe(contextWrapper);
        }

    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // IPaintableListener
    //
    // //////////////////////////////////////////////////////////////////////////

    public void update(IPaintable paintableObject, int updateReason) {
        // A new line is drawn on its own. Removal (undo, clear, load) cannot erase single lines,
        // so the whole canvas is repainted.
        if (updateReason == UPDATE_REASON_OBJECT_ADDED) {
            paintableObject.paintMe(contextWrapper);

        } else {
            repaint();
        }
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // event handling
    //
    // //////////////////////////////////////////////////////////////////////////

    // keep the last position of the mouse
    protected void processMouseEvent(MouseEvent event) {
        // A press only records the start point; lines appear once the mouse is dragged.
        if (event.getID() == MouseEvent.MOUSE_PRESSED) {
            lastX = event.getX();
            lastY = event.getY();
        }
    }

    protected void processMouseMotionEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
            int currentX = event.getX();
            int currentY = event.getY();

            // Coordinates are narrowed to short; values past 32767 wrap, e.g. 40000 becomes
            // -25536.
            vectorImage.addNewLine((short) lastX, (short) lastY, (short) currentX, (short) currentY);

            // Each segment starts where the previous one ended, so one stroke is stored as a chain
            // of short lines.
            lastX = currentX;
            lastY = currentY;
        }
    }
}
