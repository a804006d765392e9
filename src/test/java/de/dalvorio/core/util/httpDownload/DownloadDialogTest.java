/*
 * Exercises DownloadDialog's cancel, destination-check and download paths by reaching its private
 * fields and methods through reflection. In the two timed tests a background thread plays the
 * user. Every 50 ms it looks through all windows for an option pane that has no answer yet, and it
 * answers that pane on the event thread. Meanwhile the test thread runs the download and waits
 * inside it while the prompts are open. The two threads share only the dialog and an AtomicBoolean
 * stop flag. Each test sets the flag and joins the thread in finally, so the thread has ended
 * before the dialog is disposed.
 */
package de.dalvorio.core.util.httpDownload;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadDialogTest {

	/**
	 * Gives each test its own server and target folders under a fresh temporary root, which JUnit
	 * deletes after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 30000)
	public void cancelConfirmedBeforeTheOverwritePromptKeepsTheExistingFile() throws Exception {
		// The source holds "new" and the target folder already holds a file of the same name
		// holding "old", so a download into the target meets an existing file.
		File source = new File(tmp.newFolder("server"), "a.txt");
		Files.write(source.toPath(), "new".getBytes(StandardCharsets.UTF_8));
		File target = new File(tmp.newFolder("target"), "a.txt");
		Files.write(target.toPath(), "old".getBytes(StandardCharsets.UTF_8));

		// Passes false as the second argument; the modal test passes true.
		DownloadDialog dialog = new DownloadDialog((Frame) null, false);
		set(dialog, "destinationPath", target.getParent());
		JButton cancel = (JButton) get(dialog, "cancelButton");
		ActionEvent click = new ActionEvent(cancel, ActionEvent.ACTION_PERFORMED, "cancel");
		// This click comes from the test thread before any download runs; per the comment below,
		// its request is the one the user thread later declines.
		dialog.actionPerformed(click);

		// The first cancel is declined, and the user clicks cancel once more while it is asked; the
		// second request, asked just before the overwrite prompt, is confirmed.
		AtomicBoolean stop = new AtomicBoolean();
		Thread user = new Thread(() -> {
			int answered = 0;
			while (!stop.get()) {
				JOptionPane pane = unansweredPane();
				if (pane != null) {
					answered++;
					// While the first prompt is still open, a second cancel click is sent, so a
					// fresh request is pending after the first one is declined.
					if (answered == 1) {
						dialog.actionPerformed(click);
					}
					// Only the second prompt gets Yes: answered 1 gives NO_OPTION, answered 2
					// gives YES_OPTION, and any later prompt, such as an overwrite question, gets
					// NO_OPTION again.
					int answer = answered == 2 ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
					try {
						// setValue runs on the event thread, and invokeAndWait waits for it, so
						// the pane holds its answer before the next poll and unansweredPane skips
						// it from then on.
						SwingUtilities.invokeAndWait(() -> pane.setValue(Integer.valueOf(answer)));
					} catch (Exception e) {
						// A failed hand-off ends the user thread; the finally block below still
						// joins it.
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		user.start();
		try {
			// downloadAFile is private and takes a URLFileObject. It runs on the test thread and
			// blocks there while the prompts are answered; the 30000 ms timeout fails the test if
			// a prompt is never answered.
			Method download = DownloadDialog.class.getDeclaredMethod("downloadAFile", URLFileObject.class);
			download.setAccessible(true);
			download.invoke(dialog, new URLFileObject(source.toURI().toString()));
		} finally {
			// Stops the polling loop first, then waits for the thread to end, and only then
			// disposes the dialog.
			stop.set(true);
			user.join();
			dialog.dispose();
		}

		// The target still reads "old", so the confirmed cancel kept the download from replacing
		// the existing file.
		assertEquals("old", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void destinationCheckLeavesAFileOfTheUserAlone() throws Exception {
		// Only a path holding ':' and '\\' is checked, as on Windows.
		File destination = tmp.newFolder("C:\\dl");
		// A file of the user's own inside the destination; its content must come through the check
		// unchanged.
		File own = new File(destination, "test.txt");
		Files.write(own.toPath(), "mine".getBytes(StandardCharsets.UTF_8));
		DownloadDialog dialog = new DownloadDialog((Frame) null, false);
		set(dialog, "destinationPath", destination.getPath());
		Method check = DownloadDialog.class.getDeclaredMethod("destinationPathExists");
		check.setAccessible(true);

		// destinationPathExists is private and returns a Boolean, here TRUE for the existing
		// folder.
		assertEquals(Boolean.TRUE, check.invoke(dialog));
		assertEquals("mine", new String(Files.readAllBytes(own.toPath()), StandardCharsets.UTF_8));
		dialog.dispose();
	}

	@Test(timeout = 30000)
	public void modalDialogShowsTheProgressWhileItDownloads() throws Exception {
		File source = new File(tmp.newFolder("server"), "a.txt");
		Files.write(source.toPath(), "new".getBytes(StandardCharsets.UTF_8));
		// Uses the same ':' and '\\' folder name as above, so the destination check runs during
		// this download.
		File destination = tmp.newFolder("C:\\dl");
		DownloadDialog dialog = new DownloadDialog((Frame) null, true);

		// The user says Yes to the start prompt, noting whether the progress dialog is up by then,
		// and closes the dialog when it waits with no prompt.
		List<Boolean> shownAtPrompt = new Vector<Boolean>();
		AtomicBoolean stop = new AtomicBoolean();
		Thread user = new Thread(() -> {
			// idle counts consecutive polls in which the dialog is showing with no prompt open.
			int idle = 0;
			while (!stop.get()) {
				// Drops back to 0 whenever the dialog is not showing, so only an unbroken wait is
				// counted.
				idle = dialog.isShowing() ? idle + 1 : 0;
				JOptionPane pane = unansweredPane();
				if (pane != null) {
					idle = 0;
					// Records, for each prompt, whether the progress dialog was already showing
					// when the prompt appeared.
					shownAtPrompt.add(dialog.isShowing());
					try {
						SwingUtilities.invokeAndWait(() -> pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
					} catch (Exception e) {
						return;
					}
				}
				// After more than 100 idle polls, about 5 s at 50 ms each, the dialog is hidden so
				// the blocking call below can return. idle is reset so the dialog is not hidden
				// again on every poll.
				if (idle > 100) {
					SwingUtilities.invokeLater(() -> dialog.setVisible(false));
					idle = 0;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		user.start();
		try {
			// Blocks the test thread until the dialog is closed; the last argument is null.
			dialog.performDownload(destination.getPath(), source.toURI().toString(), null);
		} finally {
			stop.set(true);
			user.join();
			dialog.dispose();
		}

		// "[true]" means exactly one prompt appeared, and the dialog was showing when it did.
		assertEquals("[true]", shownAtPrompt.toString());
		assertEquals("new", new String(Files.readAllBytes(new File(destination, "a.txt").toPath()), StandardCharsets.UTF_8));
	}

	/** the message pane of a showing dialog that waits for the user's answer, or null */
	private static JOptionPane unansweredPane() {
		// Looks at every window; a dialog built around an option pane holds that pane as the first
		// component of its content pane.
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
				JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				// UNINITIALIZED_VALUE means no answer is set yet, so a pane that was just answered
				// and is still closing is not answered twice.
				if (pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
					return pane;
				}
			}
		}
		return null;
	}

	private static Object get(Object owner, String name) throws Exception {
		// Looks the field up on DownloadDialog.class whatever the owner is, so owner must be a
		// DownloadDialog; setAccessible opens private fields to the read.
		Field field = DownloadDialog.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void set(Object owner, String name, Object value) throws Exception {
		// Looks the field up the same way as get and writes value into owner's private field.
		Field field = DownloadDialog.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
