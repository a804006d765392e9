package de.dalvorio.mQuest.questServerPanel.gui;

import de.dalvorio.core.gui.CXLicenceDialog;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questServerPanel.actions.ShowLogAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Test helper, run by QSPanelApplicationTest in its own JVM inside a server install folder: starts
 * the server panel as its main does, accepts the licence on the first start as a user would, then
 * uses the window as a user would and prints what it shows, one line a step:
 * <ul>
 * <li>"server": start the server, wait for the status "on" and the server's id, stop it, wait for
 * "off";</li>
 * <li>"log": start the server, open the log and print its text, start the log anew, wait until the
 * frame shows it, stop the server;</li>
 * <li>"window": hide the window, print "HIDDEN", wait until it shows again (a second start hands
 * over), print "SHOWN", then close it;</li>
 * <li>"exit": start the server, wait for "on", choose File › Exit, print the question asked and
 * answer Yes.</li>
 * </ul>
 * Every other job ends by closing the window, which ends the program.
 */
public class QSPanelDriver {

	private static final long TIMEOUT = 30000;

	public static void main(String[] args) {
		try {
			run(args[0]);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(3);
		}
	}

	private static void run(String job) throws Exception {
		Thread licence = new Thread() {
			public void run() {
				try {
					acceptLicence();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		licence.setDaemon(true);
		licence.start();
		QSPanelApplication.main(new String[0]);
		final Frame frame = QSPanelApplication.getQuestAppFrame();
		final QSPanelUIPanel panel = find(frame, QSPanelUIPanel.class);
		if ("server".equals(job) || "log".equals(job)) {
			click(panel.getStartServerBtn());
			awaitStatus(panel, "statusMessageOn");
			System.out.println("ON");
			// the server's id, once the panel has shown it in place of n/a
			System.out.println("ID " + await("server id", () -> {
				String id = find(panel, JTextField.class).getText();
				return "n/a".equals(id) ? null : id;
			}));
			if ("log".equals(job)) {
				for (JButton button : all(panel, JButton.class)) {
					if (button.getAction() instanceof ShowLogAction) {
						click(button);
					}
				}
				QSLogFrame log = await("log", () -> {
					for (Frame f : Frame.getFrames()) {
						if (f instanceof QSLogFrame && f.isVisible()
								&& find(f, JTextArea.class).getText().length() > 0) {
							return (QSLogFrame) f;
						}
					}
					return null;
				});
				System.out.println("LOG " + onEdt(() -> find(log, JTextArea.class).getText()).trim());
				// the log starts anew, shorter, as when it is rotated: the frame shows what it holds now
				Files.write(Paths.get("jBoss/standalone/log/QuestServer.log"), "rotated\n".getBytes());
				await("rotated log", () -> find(log, JTextArea.class).getText().contains("rotated") ? log : null);
				System.out.println("ROTATED");
			}
			click(panel.getStopServerBtn());
			awaitStatus(panel, "statusMessageOff");
			System.out.println("OFF");
		} else if ("window".equals(job)) {
			onEdt(() -> {
				frame.setVisible(false);
				return null;
			});
			System.out.println("HIDDEN");
			await("window shown", () -> frame.isVisible() ? frame : null);
			System.out.println("SHOWN");
		} else if ("exit".equals(job)) {
			click(panel.getStartServerBtn());
			awaitStatus(panel, "statusMessageOn");
			System.out.println("ON");
			final String exit = CXResourceBundleEnumCore.CXi18nGuiMenu.getString("exit");
			JMenuItem item = onEdt(() -> {
				for (JMenu menu : all(((JFrame) frame).getJMenuBar(), JMenu.class)) {
					for (Component entry : menu.getMenuComponents()) {
						if (entry instanceof JMenuItem && exit.equals(((JMenuItem) entry).getText())) {
							return (JMenuItem) entry;
						}
					}
				}
				return null;
			});
			SwingUtilities.invokeLater(item::doClick);
			JOptionPane question = await("exit question", () -> {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && find(window, JOptionPane.class) != null) {
						return find(window, JOptionPane.class);
					}
				}
				return null;
			});
			System.out.println("QUESTION " + question.getMessage());
			// Yes, the first of the question's buttons
			SwingUtilities.invokeLater(() -> find(question, JButton.class).doClick());
		}
		if (!"exit".equals(job)) {
			SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		}
		Thread.sleep(TIMEOUT);
		System.out.println("STILL RUNNING");
		System.exit(1);
	}

	/** Scrolls the licence to its end, ticks the box and presses OK. */
	private static void acceptLicence() throws Exception {
		final CXLicenceDialog dialog = await("licence", () -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof CXLicenceDialog && window.isShowing()) {
					return (CXLicenceDialog) window;
				}
			}
			return null;
		});
		final JCheckBox accept = onEdt(() -> find(dialog, JCheckBox.class));
		await("licence accept box", () -> {
			// scrolled again until the dialog's layout has settled and the box is enabled; where the
			// whole text fits and nothing scrolls, the dialog is made smaller, as a user would
			JScrollBar bar = find(dialog, JScrollPane.class).getVerticalScrollBar();
			if (bar.getMaximum() == bar.getVisibleAmount()) {
				dialog.setSize(dialog.getWidth(), dialog.getHeight() - 20);
				dialog.validate();
			}
			bar.setValue(bar.getMaximum() - bar.getVisibleAmount());
			return accept.isEnabled() ? accept : null;
		});
		click(accept);
		for (JButton button : all(dialog, JButton.class)) {
			// OK, the first button with a text; the scroll bars' arrows have none
			if (button.getText() != null && button.getText().length() > 0) {
				click(button);
				return;
			}
		}
	}

	private static void awaitStatus(final QSPanelUIPanel panel, String key) throws Exception {
		final String text = CXResourceBundleEnumApp.questServerPanelI18N.getString(key);
		await("status " + text, () -> text.equals(panel.getStatusLabel().getText()) ? text : null);
	}

	private static void click(final AbstractButton button) throws Exception {
		onEdt(() -> {
			button.doClick();
			return null;
		});
	}

	private static <T> T await(String what, Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			T value = onEdt(condition);
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		System.out.println("TIMEOUT " + what);
		System.exit(2);
		return null;
	}

	private static <T> T onEdt(final Callable<T> call) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	private static <T> T find(Component root, Class<T> type) {
		java.util.List<T> found = all(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> java.util.List<T> all(Component root, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}
}
