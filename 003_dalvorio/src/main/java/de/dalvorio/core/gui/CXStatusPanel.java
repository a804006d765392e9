/*
 * Builds a two-row status bar with GridBagLayout: a logo at the left, a product label at the
 * right, a wide status line on top and three fixed or stretching fields below. The constructor
 * runs initComponents and then initMyComponents, which adds the third bottom field and the two
 * icons. Foreground and background colors live in static fields, so the getters return the last
 * value set through any panel, while each setter recolors only its own panel's components. Error
 * text turns the top line red, and the colorChanged flag makes the next status text switch back to
 * the stored foreground color.
 */
package de.dalvorio.core.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class CXStatusPanel extends JPanel {
	private JTextField statusZeile1_1;
	private JTextField statusZeile2_1;
	private JTextField statusZeile2_2;
	private JTextField statusZeile2_3;
	private JLabel jlLogo;
	private JLabel jlProduct;
	/**
	 * Static and shared by every instance, so setting it on one panel changes what
	 * getBackgroundColor returns for all panels but repaints only this panel.
	 */
	private static Color backgroundColor = Color.lightGray;
	private static Color foregroundColor = Color.black;
	/**
	 * Starts true so that the first status text already applies the stored foreground color to the
	 * top line.
	 */
	protected boolean colorChanged = true;

	/**
	 * Konstruktor fuer CXStatusPanel
	 */
	public CXStatusPanel() {
		// Must run first: initMyComponents sets icons on jlProduct and jlLogo, which are only
		// created here, and the color setters also need all six components to exist.
		initComponents();
		initMyComponents();
	}

	public void setBackgroundColor(Color color) {
		backgroundColor = color;
		statusZeile1_1.setBackground(color);
		statusZeile2_1.setBackground(color);
		statusZeile2_2.setBackground(color);
		statusZeile2_3.setBackground(color);
		jlProduct.setBackground(color);
		jlLogo.setBackground(color);
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setForegroundColor(Color color) {
		foregroundColor = color;
		statusZeile1_1.setForeground(color);
		statusZeile2_1.setForeground(color);
		statusZeile2_2.setForeground(color);
		statusZeile2_3.setForeground(color);
		jlProduct.setForeground(color);
		jlLogo.setForeground(color);
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	private void initComponents() {
		statusZeile1_1 = new JTextField();
		statusZeile2_1 = new JTextField();
		jlLogo = new JLabel();
		jlProduct = new JLabel();
		statusZeile2_2 = new JTextField();

		//======== this ========
		setLayout(new GridBagLayout());

		//---- statusZeile1_1 ----
		statusZeile1_1.setEditable(false);
		statusZeile1_1.setBackground(new Color(204, 204, 204));
		statusZeile1_1.setBorder(new BevelBorder(BevelBorder.LOWERED));
		statusZeile1_1.setMargin(new Insets(0, 5, 0, 0));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// Columns are 0 for the logo, 1 to 3 for the status line (gridwidth 3) and 4 for the
		// product label; the bottom row puts its three fields in columns 1, 2 and 3.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		// With weightx 1.0, this line takes the extra horizontal space, so it grows while the logo
		// and product label keep their icon width.
		gridBagConstraints.weightx = 1.0;
		add(statusZeile1_1, gridBagConstraints);

		//---- statusZeile2_1 ----
		statusZeile2_1.setEditable(false);
		statusZeile2_1.setBackground(new Color(204, 204, 204));
		statusZeile2_1.setHorizontalAlignment(SwingConstants.CENTER);
		// The same 126 by 21 size as preferred and minimum keeps this field from shrinking below
		// its width when the panel is narrow.
		statusZeile2_1.setPreferredSize(new Dimension(126, 21));
		statusZeile2_1.setBorder(new BevelBorder(BevelBorder.LOWERED));
		statusZeile2_1.setMinimumSize(new Dimension(126, 21));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		add(statusZeile2_1, gridBagConstraints);

		//---- jlLogo ----
		jlLogo.setBorder(new BevelBorder(BevelBorder.LOWERED));
		jlLogo.setOpaque(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		add(jlLogo, gridBagConstraints);

		//---- jlProduct ----
		jlProduct.setForeground(Color.black);
		jlProduct.setBorder(new BevelBorder(BevelBorder.LOWERED));
		jlProduct.setOpaque(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		add(jlProduct, gridBagConstraints);

		//---- statusZeile2_2 ----
		statusZeile2_2.setEditable(false);
		statusZeile2_2.setBackground(new Color(204, 204, 204));
		statusZeile2_2.setBorder(new BevelBorder(BevelBorder.LOWERED));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		// In the bottom row, only this field has weight and horizontal fill, so the middle field
		// absorbs the width between the two fixed 126-pixel fields.
		gridBagConstraints.weightx = 1.0;
		add(statusZeile2_2, gridBagConstraints);
	}

	private void initMyComponents() {
		GridBagConstraints gridBagConstraintsMy = new GridBagConstraints();
		gridBagConstraintsMy.gridx = 3;
		gridBagConstraintsMy.gridy = 1;
		gridBagConstraintsMy.anchor = GridBagConstraints.SOUTH;
		statusZeile2_3 = new JTextField();
		statusZeile2_3.setBorder(new BevelBorder(BevelBorder.LOWERED));
		statusZeile2_3.setPreferredSize(new Dimension(126, 21));
		statusZeile2_3.setMinimumSize(new Dimension(126, 21));
		statusZeile2_3.setHorizontalAlignment(SwingConstants.CENTER);
		add(statusZeile2_3, gridBagConstraintsMy);

		// The images are resolved through the context class loader; if a resource is missing, the
		// label simply keeps no icon instead of failing.
		URL imageURL = Thread.currentThread().getContextClassLoader().getResource("product.gif");
		if (imageURL != null) {
			jlProduct.setIcon(new ImageIcon(imageURL));
		}

		imageURL = Thread.currentThread().getContextClassLoader().getResource("logo.gif");
		if (imageURL != null) {
			jlLogo.setIcon(new ImageIcon(imageURL));
		}

	}

	public void setTextBottomLeft(final String str) {
		statusZeile2_1.setText(str);
	}

	public void setTextBottomMiddle(final String str) {
		statusZeile2_2.setText(str);
	}

	public void setTextBottomRight(final String str) {
		statusZeile2_3.setText(str);
	}

	/**
	 * setStatusText
	 *
	 * @param text String
	 */
	public void setStatusText(String text) {
		setStatusLineText(text);
	}

	/**
	 * setStatusTextError
	 *
	 * @param text String
	 */
	public void setStatusTextError(String text) {
		setStatusText(text);
		// Order matters: setStatusText first restores the normal color, then red is applied and
		// the flag is set, so the next plain status text turns the line back.
		setStatusLineForeground(Color.red);
	}

	private void setStatusLineForeground(Color c) {
		statusZeile1_1.setForeground(c);
		colorChanged = true;
	}

	/**
	 * Setzt den Text der Statuszeile und stellt nach einer Fehlermeldung
	 * die normale Vordergrundfarbe wieder her.
	 */
	private void setStatusLineText(String text) {
		statusZeile1_1.setText(text);
		// Trace: after an error the flag is true, so the next text clears it and calls
		// setStatusLineForeground, which sets it true again. As a result, every later call
		// re-applies foregroundColor.
		if (colorChanged) {
			colorChanged = false;
			setStatusLineForeground(foregroundColor);
		}
	}

}
