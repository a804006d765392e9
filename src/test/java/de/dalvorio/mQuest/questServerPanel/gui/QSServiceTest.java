/*
 * Runs QSService as its own JVM in a fresh install folder built by ServerInstall and compares what
 * it prints with the expected answer of each command. Each test gets a new install with its own
 * free port through the constructor, and the @After hook deletes the folder. run starts the
 * process, reads the whole merged output, requires exit code 0 and returns the output without
 * logging notices.
 */
package de.dalvorio.mQuest.questServerPanel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;

/**
 * QSService, the server panel's command line, run in a server install folder.
 */
public class QSServiceTest {

	private final ServerInstall install;

	public QSServiceTest() throws Exception {
		install = new ServerInstall();
	}

	@After
	public void removeInstall() {
		FileUtils.deleteQuietly(install.dir);
	}

	private String run(String... args) throws Exception {
		Process process = install.start(QSService.class.getName(), args);
		String out = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
		assertEquals(out, 0, process.waitFor());
		// The logging library's notice lines come through the merged output stream; removing them
		// leaves only the command's answer, so whole strings can be compared.
		return out.replaceAll("(?m)^SLF4J:.*\\n", "");
	}

	@Test
	public void eachServiceCommandPrintsTheServiceNameOfThisInstall() throws Exception {
		String qs = run("service_qs");
		assertTrue(qs, qs.matches("MQUESTQS-1\\.0\\.0_[0-9A-F]{32}"));
		// The suffix keeps the underscore, so it is "_" plus the 32 hex digits, and all three
		// service names must end in that same suffix.
		String suffix = qs.substring(qs.indexOf('_'));
		assertEquals("mQuestSQL-1.0.0" + suffix, run("service_pg"));
		assertEquals("RabbitMQ-1.0.0" + suffix, run("service_rmq"));
	}

	@Test
	public void portCheckReportsTheServerPortInUseUnlessExcluded() throws Exception {
		assertEquals("PORT_CHECK_OK", run("port_check_qs"));
		// Binding the install's port on the loopback address makes the check find it taken;
		// try-with-resources frees it again after both checks.
		try (ServerSocket taken = new ServerSocket(install.port, 1, InetAddress.getLoopbackAddress())) {
			assertEquals("PORT_CHECK_FAILED: [" + install.port + "]", run("port_check_qs"));
			assertEquals("PORT_CHECK_OK", run("port_check_qs", "-exclude", String.valueOf(install.port)));
		}
	}
}
