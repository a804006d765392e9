/*
 * Runs MailService.sendEmail against an in-process GreenMail SMTP server and checks both what
 * arrives and what is written to a cache folder. The setup passes sender, subject and recipient as
 * properties under IMailPropertyConstants keys, with the SMTP host and port pointed at that
 * server. Each test starts a fresh server and stops it afterwards, so received messages never
 * carry over between tests.
 */
package de.dalvorio.util.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;

import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MailServiceTest {

	@Rule
	public TemporaryFolder cacheDir = new TemporaryFolder();

	private GreenMail greenMail;
	private Properties mailProperties;

	@Before
	public void startSmtpServer() {
		// Port 0 lets the system pick a free port; the port property is then read back from the
		// running server.
		greenMail = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		mailProperties = new Properties();
		mailProperties.setProperty("mail.smtp.host", "localhost");
		mailProperties.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
		mailProperties.setProperty(IMailPropertyConstants.FROM_ADDRESS, "survey@example.org");
		mailProperties.setProperty(IMailPropertyConstants.FROM_NAME, "Survey");
		mailProperties.setProperty(IMailPropertyConstants.SUBJECT, "Result report");
		mailProperties.setProperty(IMailPropertyConstants.RECIPIENT, "lead@example.org");
	}

	@After
	public void stopSmtpServer() {
		greenMail.stop();
	}

	@Test
	public void htmlMailWithAttachmentReachesTheRecipientAndTheCache() throws Exception {
		DataSource csv = new ByteArrayDataSource("q1;q2\n1;2\n".getBytes(StandardCharsets.UTF_8), "text/csv");

		// The map names the single attachment by its file name; the last argument is the folder
		// where the sent mail is cached.
		new MailService().sendEmail("<html><body>See <b>results.csv</b></body></html>", mailProperties,
				Collections.singletonMap("results.csv", csv), cacheDir.getRoot().getPath());

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		MimeMessage mail = received[0];
		assertEquals("Result report", mail.getSubject());
		assertEquals("lead@example.org", mail.getAllRecipients()[0].toString());
		// The message ID must end in the domain the addresses use.
		assertTrue(mail.getMessageID().endsWith("@example.org>"));
		Multipart parts = (Multipart) mail.getContent();
		assertEquals(2, parts.getCount());
		// The HTML body must come first and the attachment second. The attachment is named by its
		// map key and carries that key in angle brackets as its Content-ID.
		assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
		BodyPart attachment = parts.getBodyPart(1);
		assertEquals("results.csv", attachment.getFileName());
		assertEquals("<results.csv>", attachment.getHeader("Content-ID")[0]);
		// Line ends are normalised, as the transfer may turn \n into \r\n.
		assertEquals("q1;q2\n1;2", GreenMailUtil.getBody(attachment).replace("\r\n", "\n").trim());
		// Exactly one cache file is expected for this one mail.
		assertEquals(1, cacheDir.getRoot().listFiles().length);
	}

	@Test
	public void mailWithoutRecipientIsRefusedButCached() throws Exception {
		// Without a recipient, sendEmail must throw MessagingException. Nothing reaches the
		// server, yet the mail is still written to the cache.
		mailProperties.remove(IMailPropertyConstants.RECIPIENT);
		try {
			new MailService().sendEmail("<p>x</p>", mailProperties, null, cacheDir.getRoot().getPath());
		} catch (MessagingException expected) {
			assertEquals(0, greenMail.getReceivedMessages().length);
			File[] cached = cacheDir.getRoot().listFiles();
			assertEquals(1, cached.length);
			return;
		}
		// Reached only when sendEmail returned without throwing.
		throw new AssertionError("MessagingException expected");
	}
}
