/*
 * Base for canvas components that draw text, holding the text, font face, style, size and border
 * flag. setText repaints only once a canvas is attached, and getFont builds a Font from the
 * current settings on each call.
 */
package de.dalvorio.core.me.gui.lowlevel;

import javax.microedition.lcdui.Font;

public abstract class CanvasTextComponent extends CanvasComponent {

	protected String text;
	protected int style = Font.STYLE_PLAIN;
	protected int size = Font.SIZE_MEDIUM;
	protected int face = Font.FACE_SYSTEM;
	protected boolean border = false;
	
	
	
	public void setText(String text) {
		this.text = text;
		if (null != canvas) {
			repaint();
		}
	}
	
	
	
	public Font getFont() {
		Font f = Font.getFont(face, style, size);
		return f;
	}
	
	
	
	public void setFont(int face, int style, int size) {
		this.face = face;
		this.style = style;
		this.size = size;
	}
	
	
	
	public boolean isBorder() {
		return border;
	}
	
	
	
	public void setBorder(boolean border) {
		this.border = border;
	}

}
