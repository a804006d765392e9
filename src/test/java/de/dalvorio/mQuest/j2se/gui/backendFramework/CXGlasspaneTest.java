package de.dalvorio.mQuest.j2se.gui.backendFramework;

import static org.junit.Assert.assertSame;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The glass pane that locks the application window while the backend works. */
public class CXGlasspaneTest {

	@Test
	public void lockedWindowTakesTheKeysAwayFromItsComponents() throws Exception {
		final JFrame frame = new JFrame();
		final JTextField field = new JTextField(10);
		try {
			SwingUtilities.invokeAndWait(() -> {
				frame.getRootPane().setGlassPane(new CXGlasspane());
				frame.getContentPane().add(field);
				frame.pack();
				frame.setVisible(true);
				field.requestFocus();
			});
			assertSame(field, focusOwnerAfterWaiting(frame, field));

			// as CXWindowManager.lockGUI does
			SwingUtilities.invokeAndWait(() -> frame.getGlassPane().setVisible(true));
			assertSame(frame.getGlassPane(), focusOwnerAfterWaiting(frame, frame.getGlassPane()));
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	/**
	 * @return the component of the window that has, or gets back with the window, the keys, once it
	 *         is the expected one or after five seconds (other programs on the display may hold the
	 *         window focus)
	 */
	private static Component focusOwnerAfterWaiting(JFrame frame, Component expected) throws Exception {
		for (int i = 0; i < 50 && frame.getMostRecentFocusOwner() != expected; i++) {
			Thread.sleep(100);
		}
		return frame.getMostRecentFocusOwner();
	}
}
