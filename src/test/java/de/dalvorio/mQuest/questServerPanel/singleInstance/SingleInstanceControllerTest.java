package de.dalvorio.mQuest.questServerPanel.singleInstance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The server panel's second start: it finds the running instance through the registered port
 * and hands its message over instead of starting again.
 */
public class SingleInstanceControllerTest {

	/** The preference both starts share, as QSPanelApplication keeps it. */
	private static class Preference implements IPortRegistration {
		int port = -1;

		public boolean setRegisteredPort(int port) {
			this.port = port;
			return true;
		}

		public int getRegisteredPort() {
			return port;
		}
	}

	@Test
	public void secondStartHandsItsMessageToTheRunningInstance() throws Exception {
		Preference preference = new Preference();
		SingleInstanceController first = new SingleInstanceController(preference, "QUEST_PANEL");
		assertFalse(first.isOtherInstanceRunning());
		assertTrue(first.registerApplication());
		final BlockingQueue<Object> arrived = new ArrayBlockingQueue<Object>(1);
		first.addApplicationStartedListener(new IApplicationStartedListener() {
			public void applicationStarted() {
			}

			public void foreignApplicationStarted(String name) {
			}

			public void messageArrived(Object message) {
				arrived.add(message);
			}
		});

		SingleInstanceController second = new SingleInstanceController(preference, "QUEST_PANEL");
		assertTrue(second.isOtherInstanceRunning());
		// a message of another class than the panel's String is not read; the next one still is
		second.sendMessageToRunningApplication(Integer.valueOf(1));
		assertTrue(second.sendMessageToRunningApplication("MSG_OPEN_WINDOW"));
		assertEquals("MSG_OPEN_WINDOW", arrived.poll(5, TimeUnit.SECONDS));

		SingleInstanceController other = new SingleInstanceController(preference, "OTHER_APP");
		assertFalse(other.isOtherInstanceRunning());
	}
}
