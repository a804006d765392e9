package de.dalvorio.mQuest.questEditor;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A label table cell that can carry an info icon (such as the error sign) before its text.
 */
public class IconTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * @param image the icon, or null for none
	 */
	public void setInfoIcon(Image image) {
		setIcon(image == null ? null : new ImageIcon(image));
	}
}
