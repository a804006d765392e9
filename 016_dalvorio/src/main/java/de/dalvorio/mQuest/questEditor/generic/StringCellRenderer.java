/*
 * Renders table cells as plain text: HTML interpretation is turned off, and newlines inside string
 * values become spaces, so each value shows on one line.
 */
package de.dalvorio.mQuest.questEditor.generic;

import javax.swing.table.DefaultTableCellRenderer;

public class StringCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	/**
	 * Disables any HTML rendering
	 */
	public StringCellRenderer() {
		super.putClientProperty("html.disable", true);
	}
	
	/**
	 * Replaces newline signs with space
	 */
	protected void setValue(Object value) {
		Object value2Set = value;
		
		if (value instanceof String) {
			String stringValue = (String)value;
			value2Set = stringValue.replaceAll("\n", " ");
		}
	
		super.setValue(value2Set);
	}
}
