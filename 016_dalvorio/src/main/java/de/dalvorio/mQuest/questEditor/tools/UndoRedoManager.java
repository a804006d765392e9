package de.dalvorio.mQuest.questEditor.tools;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Gives text fields undo (Ctrl+Z) and redo (Ctrl+Y) of their edits.
 */
public class UndoRedoManager {

	private static final String UNDO = "undo";
	private static final String REDO = "redo";

	/**
	 * Records the edits of the component's current document and binds the undo and redo keys.
	 */
	public static void register(JTextComponent component) {
		final UndoManager undoManager = new UndoManager();
		component.getDocument().addUndoableEditListener(undoManager);
		int menuKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, menuKey), UNDO);
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, menuKey), REDO);
		component.getActionMap().put(UNDO, new AbstractAction(UNDO) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				try {
					undoManager.undo();
				} catch (CannotUndoException ex) {
					// nothing left to undo
				}
			}
		});
		component.getActionMap().put(REDO, new AbstractAction(REDO) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				try {
					undoManager.redo();
				} catch (CannotRedoException ex) {
					// nothing left to redo
				}
			}
		});
	}
}
