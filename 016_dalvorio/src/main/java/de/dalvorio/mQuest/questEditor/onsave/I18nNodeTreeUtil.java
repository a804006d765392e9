package de.dalvorio.mQuest.questEditor.onsave;

import javax.swing.JTree;

/**
 * Tree helpers for the check result tree.
 */
public class I18nNodeTreeUtil {

	/**
	 * Expands every node. Rows grow while expanding, so the count is read on each pass.
	 */
	public static void expandAll(JTree tree) {
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}
}
