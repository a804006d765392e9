/*
 * Paints EtchedBorder's two-line etch along one chosen side instead of all four, keeping its
 * colors, etch type and insets. Side values other than NORTH, EAST, SOUTH or WEST draw nothing.
 */
package de.dalvorio.mQuest.qe.questCore.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EtchedBorder;

/**
 * Etched border painted on a single side only.
 */
public class OneSideEtchedBorder extends EtchedBorder {

	static public int NORTH = 1;
	static public int EAST = 2;
	static public int SOUTH = 3;
	static public int WEST = 4;

	/**
	 * Creates an etched border drawn on one side.
	 *
	 * @param side of etch.
	 */
	public OneSideEtchedBorder (int side) {
		super();
		this.side = side;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y,
			int width, int height)  {
		int w = width;
		int h = height;

		// Makes coordinates relative to the border's origin; undone at the end so later painting
		// with this Graphics is not offset.
		g.translate(x, y);

		// Lowered etches draw the shadow line first and the highlight line second; raised etches
		// swap them, producing the groove or ridge.
		g.setColor(etchType == LOWERED ? getShadowColor(c) : getHighlightColor(c));
		if (side == WEST) {
			g.drawLine(0, 0, 0, h - 2);

		} else if (side == NORTH) {
			g.drawLine(0, 0, w - 2, 0);

		} else if (side == SOUTH) {
			g.drawLine(0, h - 2, w - 2, h - 2);

		} else if (side == EAST) {
			g.drawLine(w - 2, 0, w - 2, h - 2);
		}

		g.setColor(etchType == LOWERED ? getHighlightColor(c) : getShadowColor(c));
		if (side == WEST) {
			g.drawLine(1, h-3, 1, 1);

		} else if (side == NORTH) {
			g.drawLine(1, 1, w-3, 1);

		} else if (side == SOUTH) {
			g.drawLine(0, h - 1, w - 1, h - 1);

		} else if (side == EAST) {
			g.drawLine(w - 1, h - 1, w - 1, 0);
		}

		g.translate(-x, -y);
	}

	int side;
}
