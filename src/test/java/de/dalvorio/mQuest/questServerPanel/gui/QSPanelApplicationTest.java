/*
 * Runs the server panel end to end. Each test starts QSPanelDriver with one job in a separate JVM
 * through ServerInstall and reads the driver's output lines. next waits for the step prefixes,
 * such as ON, ID or OFF. assertClosedAndServerDown then requires the panel to exit with 0 and the
 * server's port to stop accepting connections. After every test, processes that are still running
 * are ended, servers recorded in ".pid" files are stopped, and the install folder is deleted.
 */
package de.dalvorio.mQuest.questServerPanel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

/**
 * The server panel, started in a server install folder and used through its window (QSPanelDriver),
 * with the cmd stand-in starting and stopping the Quest server stand-in as the QuestServer service.
 */
public class QSPanelApplicationTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets its own install, folder and
	 * port.
	 */
	private final ServerInstall install;
	private Process panel;
	private Process second;
	private BufferedReader out;
	/**
	 * Collects every output line read, so the failure messages show what the driver printed.
	 */
	private final List<String> seen = new ArrayList<String>();

	public QSPanelApplicationTest() throws Exception {
		install = new ServerInstall();
	}

	/** Ends what a failed test left running: the panels and the server the cmd stand-in started. */
	@After
	public void endLeftOvers() throws Exception {
		for (Process process : new Process[] { panel, second }) {
			if (process != null) {
				process.destroyForcibly();
			}
		}
		// listFiles returns null when the "sc" folder is missing, which the loop below treats as
		// no pid files.
		File[] pids = new File(install.dir, "sc").listFiles((dir, name) -> name.endsWith(".pid"));
		for (File pid : pids == null ? new File[0] : pids) {
			// Each pid file holds a process id as text, and ifPresent skips processes that have
			// already ended.
			ProcessHandle.of(Long.parseLong(new String(Files.readAllBytes(pid.toPath())).trim())).ifPresent(ProcessHandle::destroy);
		}
		FileUtils.deleteQuietly(install.dir);
	}

	private void startPanel(String job) throws Exception {
		panel = install.start(QSPanelDriver.class.getName(), job);
		out = new BufferedReader(new InputStreamReader(panel.getInputStream(), StandardCharsets.UTF_8));
	}

	/** The next line the driver prints for a step. */
	private String next(String step) throws Exception {
		String line;
		// Lines for other steps are skipped but recorded. For example, "ID 42" read for "ID"
		// returns "42".
		while ((line = out.readLine()) != null) {
			seen.add(line);
			if (line.startsWith(step)) {
				return line.substring(step.length()).trim();
			}
		}
		// Reached when the output ends before the step appears, for example when the driver exits
		// after a timeout.
		throw new AssertionError("no " + step + " in " + seen);
	}

	private void assertClosedAndServerDown() throws Exception {
		// Reads to the end of the output, which arrives only when the panel process closes it.
		while (out.readLine() != null) {
		}
		assertTrue(panel.waitFor(30, TimeUnit.SECONDS));
		assertEquals(String.valueOf(seen), 0, panel.exitValue());
		// the stopped server may take a moment to close its port
		for (long end = System.currentTimeMillis() + 30000;; Thread.sleep(200)) {
			try (Socket socket = new Socket("localhost", install.port)) {
				assertTrue("the server still answers", System.currentTimeMillis() < end);
			} catch (java.net.ConnectException expected) {
				return;
			}
		}
	}

	@Test
	public void startAndStopTheServerAndTheStatusFollows() throws Exception {
		startPanel("server");
		next("ON");
		// The driver prints the id only once the field no longer shows "n/a", so it must not be
		// empty.
		assertFalse(next("ID").isEmpty());
		next("OFF");
		assertClosedAndServerDown();
	}

	@Test
	public void exitFromTheFileMenuAsksThenStopsTheServerAndEnds() throws Exception {
		startPanel("exit");
		next("ON");
		// The exit question must be exactly the panel's "close.question" text.
		assertEquals(CXResourceBundleEnumApp.questServerPanelI18N.getString("close.question"), next("QUESTION"));
		assertClosedAndServerDown();
	}

	@Test
	public void showTheServerLog() throws Exception {
		startPanel("log");
		next("ON");
		// The log text the driver printed must contain the server's listening line for this
		// install's port.
		assertTrue(next("LOG").contains("listening on localhost:" + install.port));
		next("ROTATED");
		next("OFF");
		assertClosedAndServerDown();
	}

	@Test
	public void aSecondStartOpensTheRunningPanelAndClosingEndsIt() throws Exception {
		startPanel("window");
		next("HIDDEN");
		// The second start must end by itself with exit code 0 within 30 seconds, and the first
		// panel, which the driver hid, must then print SHOWN.
		second = install.start(QSPanelApplication.class.getName());
		assertTrue("the second start went on", second.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, second.exitValue());
		next("SHOWN");
		assertClosedAndServerDown();
	}
}
