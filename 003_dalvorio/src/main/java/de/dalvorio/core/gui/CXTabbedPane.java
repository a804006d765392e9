package de.dalvorio.core.gui;

import de.dalvorio.core.gui.font.CXFontFactory;
import de.dalvorio.core.gui.font.CXFontInterface;
import de.dalvorio.core.gui.font.CXFontInterfaceHelper;
import de.dalvorio.core.gui.font.CXFontInterfaceWorker;

import java.awt.Font;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane whose font handling goes through a CXFontInterfaceWorker. The text accessors are
 * no-ops.
 */
public class CXTabbedPane extends JTabbedPane implements CXFontInterface {

	/**
	 * Erstellt ein CXTabbedPane mit einem oben ausgerichteten Tab und
	 * scroll-tab-layout
	 */
	public CXTabbedPane() {
		this(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
	}

	/**
	 * Erstellt ein CXTabbedPane. Die anchor-position wird gesetzt durch
	 * tabPlacement. scroll-tab-layout wird genutzt.
	 *
	 * @see JTabbedPane
	 * @param tabPlacement der Tab Anchor-point
	 */
	public CXTabbedPane(final int tabPlacement) {
		this(tabPlacement, JTabbedPane.SCROLL_TAB_LAYOUT);
	}

	/**
	 * Erstellt ein CXTabbedPane mit den Parametern tabPlacement und
	 * tabLayoutPolicy
	 *
	 * @see JTabbedPane#JTabbedPane(int,int)
	 * @param tabPlacement TOP, BOTTOM, LEFT, RIGHT
	 * @param tabLayoutPolicy WRAP_TAB_LAYOUT, SCROLL_TAB_LAYOUT
	 */
	public CXTabbedPane(final int tabPlacement, final int tabLayoutPolicy) {
		super(tabPlacement, tabLayoutPolicy);
	}

	/**
	 * ScaleFactors. Haben Default bei 1.0 / 1.0
	 */
	protected double scaleFactor[] = { 1.0, 1.0 };

	/**
	 * fontSizeWorker ist der CXSpezifische Textgrößenscale-Helfer
	 * @see de.dalvorio.core.gui.font.CXFontFactory
	 */
	private CXFontInterfaceWorker fontSizeWorker;


	/**
	 * setText ist wirkungslos
	 *
	 * @param text String
	 */
	@Override
	public void setText(final String text) {
	}


	/**
     * getText, gibt einen leeren String zurück
     *
     * @return String
     */
    @Override
	public String getText() {
		return "";
	}

	/**
	 * setFont
	 *
	 * @param font Font
	 */
	@Override
	// Der Font wird an den Worker weitergereicht, der die passende Font-Größe setzt
	public void setFont(Font font) {
		// All font changes go through the worker. superSetFont is the path that reaches
		// JTabbedPane directly.
		getCXFontInterfaceWorker().setFont(font);
	}


	public void setScaleFactorWidthHeight(double wFac, double hFac) {
		scaleFactor[0] = wFac;
		scaleFactor[1] = hFac;
		// Rescales right away so the new factors take effect without waiting for a resize.
		CXFontFactory.scaleFontSizeForComponent(this);
	}


	@Override
	// Scaling triggern wenn der Tab Groesse bekommt.
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Runs after super.setBounds, so the worker sees the size the pane actually has.
		getCXFontInterfaceWorker().setBounds(width, height);
	}


	/**
	 * Setzt den Font direkt über die Superklasse, ohne den Worker.
	 *
	 * @param font Font
	 */
	@Override
	public void superSetFont(Font font) {
		super.setFont(font);
	}


	@Override
	public CXFontInterfaceWorker getCXFontInterfaceWorker() {
		// Created lazily because JTabbedPane's constructor can call setFont during UI setup,
		// before this class's fields are initialized.
		if (fontSizeWorker == null) {
			fontSizeWorker = CXFontInterfaceHelper.createCXFontInterfaceWorker(this, null);
		}
		return fontSizeWorker;
	}

}
