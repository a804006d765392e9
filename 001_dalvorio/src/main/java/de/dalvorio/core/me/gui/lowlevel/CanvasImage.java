/*
 * Shows one image at its top-left position with no interaction: the fire methods and repaint do
 * nothing.
 */
package de.dalvorio.core.me.gui.lowlevel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

	public class CanvasImage extends CanvasComponent {
		private Image image;
		
		public CanvasImage(Image img) {
			this.image = img;
		}

		/**
		 * Size comes from the image, not from the width and height fields, and is 0 when no image
		 * is set.
		 */
		public int getHeight(){
			int result =0;
			if(image!=null){
				result=image.getHeight();
			}
			return result;
		}
		public int getWidth(){
			int result =0;
			if(image!=null){
				result =image.getWidth();
			}
			return result;
		}
		
		public void fireActionPerformed() {
		}
		
		public void fireActivationPerformed() {
		}
		
		public void fireDeactivationPerformed() {
		}
		
		public void paint(Graphics g) {
			if(image!=null){
				g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
		
		public void repaint() {
			
		}
	}
