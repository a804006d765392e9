/*
 * Adapts a Swing TitledBorder to CXFontInterface by mapping the interface's text, font and
 * foreground onto the border's title, title font and title color. Font changes go through a
 * CXFontInterfaceWorker created on first use, while superSetFont writes the title font directly.
 * Scale factors are kept in a two-element array and applied by handing the border to
 * CXFontFactory.
 */
package de.dalvorio.core.gui;

import de.dalvorio.core.gui.font.CXFontFactory;
import de.dalvorio.core.gui.font.CXFontInterface;
import de.dalvorio.core.gui.font.CXFontInterfaceHelper;
import de.dalvorio.core.gui.font.CXFontInterfaceWorker;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class CXTitledBorder extends TitledBorder implements CXFontInterface {
	public CXTitledBorder(String title) {
		super(title);
	}

	public CXTitledBorder(Border border) {
		super(border);
	}

	public CXTitledBorder(Border border, String title) {
		super(border, title);
	}

	public CXTitledBorder(Border border, String title, int titleJustification, int titlePosition) {
		super(border, title, titleJustification, titlePosition);
	}

	public CXTitledBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont) {
		super(border, title, titleJustification, titlePosition, titleFont);
	}

	public CXTitledBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont, Color titleColor) {
		super(border, title, titleJustification, titlePosition, titleFont, titleColor);
	}

	//****************************************************/
	//****** Implementation of the CXFontInterface *******/
	//****************************************************/

	protected double[]	scaleFactor = { 1.0, 1.0 };

	public void setText(String text) {
		setTitle(text);
	}

	public String getText() {
		return getTitle();
	}

	public Font getFont() {
		return getTitleFont();
	}

	public void setFont(Font font) {
		// Delegates to the worker instead of calling setTitleFont; superSetFont is the path that
		// sets the title font directly.
		getCXFontInterfaceWorker().setFont(font);
	}

	public void setScaleFactorWidthHeight(double wFac, double hFac) {
		scaleFactor[0] = wFac;
		scaleFactor[1] = hFac;
		// Both factors are stored before the factory call, so they are already in place when it
		// runs.
		CXFontFactory.scaleFontSizeForComponent(this);
	}

	/**
	 * A border has no bounds of its own, so the interface's bounds call is accepted and has no
	 * effect.
	 */
	public void setBounds(int x, int y, int width, int height) {
		//		ignored
	}

	public void superSetFont(Font font) {
		super.setTitleFont(font);
	}

	public Color getForeground() {
		return getTitleColor();
	}

	public void setForeground(Color c) {
		setTitleColor(c);
	}

	private CXFontInterfaceWorker	fontSizeWorker;

	public CXFontInterfaceWorker getCXFontInterfaceWorker() {
		if (fontSizeWorker == null) {
			// Created on the first request and reused afterwards, so every setFont call goes to
			// the same worker.
			fontSizeWorker = CXFontInterfaceHelper.createCXFontInterfaceWorker(this, null);
		}
		return fontSizeWorker;
	}

}
