/*
 * Base for components drawn on a ContainerCanvas. It holds the owning canvas, position and size,
 * the colours for the activated and deactivated states, the activated flag and the list of action
 * listeners. Subclasses supply painting, repainting and the three fire methods that react to
 * actions and activation changes.
 */
package de.dalvorio.core.me.gui.lowlevel;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

	public abstract class CanvasComponent {
		protected ContainerCanvas canvas;
		
		protected int x;
		protected int y;
		protected int width;
		protected int height;
		
		/**
		 * Colours are 0xRRGGBB values passed to Graphics.setColor.
		 */
		protected int avtivatedBGColor = 0x000000;
		protected int avtivatedFontColor = 0xFFFFFF;
		
		protected int deavtivatedBGColor = 0xCCCCCC;
		protected int deavtivatedFontColor = 0x000000;
		protected int borderColor = 0x000000;
		
		/**
		 * Listeners stay in insertion order; adding one twice stores it twice, and
		 * removeCanvasActionListener removes only the first match.
		 */
		protected Vector actionListeners = new Vector();
		
		protected boolean activated = false;
		
		public ContainerCanvas getCanvas() {
			return canvas;
		}
		
		public void setCanvas(ContainerCanvas canvas) {
			this.canvas = canvas;
		}
		
		public int getX() {
			return this.x;
		}
		
		public int getY() {
			return this.y;
		}
		
		public void setX(int value) {
			this.x = value;
		}
		
		public void setY(int value) {
			this.y = value;
		}
		
		public int getWidth() {
			return this.width;
		}
		
		public int getHeight() {
			return this.height;
		}
		
		public void addCanvasActionListener(CanvasActionListener actionListener) {
			actionListeners.addElement(actionListener);
		}
		
		public void removeCanvasActionListener(CanvasActionListener actionListener) {
			actionListeners.removeElement(actionListener);
		}
		
		public void removeAllActionListeners() {
			actionListeners.removeAllElements();
		}
		
		public abstract void paint(Graphics g);
		public abstract void repaint();
		public abstract void fireActionPerformed();
		public abstract void fireActivationPerformed();
		public abstract void fireDeactivationPerformed();
		
		public void setDeavtivatedBGColor(int clr) {
			this.deavtivatedBGColor = clr;
		}
		
		public int getDeavtivatedBGColor() {
			return this.deavtivatedBGColor;
		}
	}
