/*
 * Etched border that paints only the side chosen in the constructor, as two parallel one-pixel
 * lines whose colors follow the inherited etchType.
 */
package de.dalvorio.mQuest.questCore.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EtchedBorder;

/**
 * EtchedBorder where only one side is etched.
 */

public class OneSideEtchedBorder extends EtchedBorder
{

    /**
     * Values accepted for side; with any other value, paintBorder draws nothing.
     */
    public static int NORTH = 1;
    public static int EAST = 2;
    public static int SOUTH = 3;
    public static int WEST = 4;
    
    int side;

    /**
     * Constructor.
     * @param side
     */
    public OneSideEtchedBorder(int side)
    {
        this.side = side;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        int w = width;
        int h = height;

        // Coordinates below are relative to the border's origin; the closing translate restores
        // the Graphics origin for later painting.
        g.translate(x, y);

        g.setColor(etchType == LOWERED ? getShadowColor(c) : getHighlightColor(c));
        if (side == WEST)
            g.drawLine(0, 0, 0, h - 2);
        else if (side == NORTH)
            g.drawLine(0, 0, w - 2, 0);
        else if (side == SOUTH)
            g.drawLine(0, h - 2, w - 2, h - 2);
        else if (side == EAST)
            g.drawLine(w - 2, 0, w - 2, h - 2);

        // The second line sits one pixel away in the swapped color. For example, NORTH at width
        // 100 draws x 0..98 on row 0 and then x 1..97 on row 1.
        g.setColor(etchType == LOWERED ? getHighlightColor(c) : getShadowColor(c));
        if (side == WEST)
            g.drawLine(1, h - 3, 1, 1);
        else if (side == NORTH)
            g.drawLine(1, 1, w - 3, 1);
        else if (side == SOUTH)
            g.drawLine(0, h - 1, w - 1, h - 1);
        else if (side == EAST)
            g.drawLine(w - 1, h - 1, w - 1, 0);

        g.translate(-x, -y);
    }

}
