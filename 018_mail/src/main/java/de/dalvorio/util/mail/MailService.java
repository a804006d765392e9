/*
 * Builds and sends MIME mail through JavaMail from a Properties object, and offers static helpers
 * that load those properties and a UTF-8 body template from files. sendEmail checks the recipient
 * and creates an optional password authenticator. It then builds a session-backed message with
 * sender, subject and recipients, wraps the body as an HTML part plus named attachments in a mixed
 * multipart, and hands it to Transport. When a cache directory is given, the properties and body
 * are written to a timestamped log file whether sending succeeded or threw. The class keeps no
 * state beyond its logger, so calls need no particular order.
 */
package de.dalvorio.util.mail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailService {

    /** Subtype of the mail body text */
    private static final String HTML_SUBTYPE = "html";

    private final static Logger LOGGER = LoggerFactory.getLogger(MailService.class);
    private static final String DEFAULT_CONTENT_TYPE = "text/plain";


    /**
     * @param mailContent Mail content
     * @param mailProperties {@link Properties} zur Erzeugung der Sesseion. Diese sollten dann auch wieder
     * in den Log geschrieben werden, wenn die Mail nicht verschickt werden soll
     * @param attachments Attachments that should be added to the mail (optional) with the contentId and the DataSource
     * @throws IOException
     * @throws MessagingException
     */
    public void sendEmail(String mailContent, Properties mailProperties, Map<String, DataSource> attachments,
    		String cacheMailDirectory) throws IOException, MessagingException {

        // The finally block below runs after any exception from validation, building or sending,
        // so the cache copy is still written.
        try {
	        String recipientUser = mailProperties.getProperty(IMailPropertyConstants.RECIPIENT);
	        // A null, empty or whitespace-only TO value stops here, before any session is created.
	        if (StringUtils.isBlank(recipientUser)) {
	            LOGGER.error("Couldn't send mail! No recipient is set.");
                throw new MessagingException("Mail recipient is not defined!");
	        }

	        // An empty body is only logged; the mail is still built and sent.
	        if (StringUtils.isBlank(mailContent)) {
                LOGGER.warn("Empty message body for mail with recipient " + recipientUser);
            }

	        // Get a Mailautenticator
	        Authenticator auth = createAuthenticator(mailProperties);

	        MimeMessage message = createMessageWithProperties(mailProperties, recipientUser, auth);

	        // Returns the same message instance with its content replaced by the multipart.
	        message = setMessageContent(mailContent, attachments, message);

            try {
                // Give Forrest [to] Gump [from] a Mail
	            Transport.send(message);
                LOGGER.info("Mail has been sent from '" + mailProperties.getProperty(IMailPropertyConstants.FROM_NAME)
                            + "' with subject '" + mailProperties.getProperty(IMailPropertyConstants.SUBJECT)
                            + "' to '" + mailProperties.getProperty(IMailPropertyConstants.RECIPIENT)
                            + "'.");
            }
            catch (MessagingException me) {
                LOGGER.error("Could not send Mail from '" + mailProperties.getProperty(IMailPropertyConstants.FROM_NAME)
                        + "' with subject '" + mailProperties.getProperty(IMailPropertyConstants.SUBJECT)
                        + "' to '" + recipientUser + "'.");
                // Rethrown after logging so the caller sees the failure; the finally block still
                // runs.
                throw me;
            }
        }
        finally {
        	// always write mail to dir, also on failure
        	if (cacheMailDirectory != null) {
        		// writeMailToFile catches its own errors, so a failed cache write cannot replace
        		// the send result or exception.
        		writeMailToFile(mailProperties, mailContent, cacheMailDirectory);
        	}
        }

    }

    /**
     * Returns null unless both keys exist; containsKey checks only the key, so an empty value
     * still yields an authenticator. A null authenticator given to Session.getInstance means no
     * password login is offered.
     */
    private Authenticator createAuthenticator(Properties mailProperties) {
        // Get a Mailautenticator
        Authenticator auth = null;
        // If Properties contain values for "Mail.user" and "Mail.password"
        if (mailProperties.containsKey(IMailPropertyConstants.MAIL_USER)
                && mailProperties.containsKey(IMailPropertyConstants.MAIL_PASSWORD)) {
            // Set Authenticator
            LOGGER.info("Mail authenticator has been set with User: '"
                    + mailProperties.getProperty(IMailPropertyConstants.MAIL_USER)
                    + "' and Password.");
            auth = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    // The values are read from the Properties when JavaMail asks for credentials,
                    // not when the authenticator is made.
                    return new PasswordAuthentication(mailProperties.getProperty(IMailPropertyConstants.MAIL_USER),
                                                      mailProperties.getProperty(IMailPropertyConstants.MAIL_PASSWORD));
                }
            };
        }
        return auth;
    }

    /**
     * The multipart's first part is always the body; each attachment entry follows, with its map
     * key used as both Content-ID and file name.
     */
    private MimeMessage setMessageContent(String mailContent, Map<String, DataSource> attachments,
            MimeMessage message) throws MessagingException {
        // create and fill the mail-body for HTML-mail
        Multipart mpart = new MimeMultipart("mixed");
        MimeBodyPart htmlPart = new MimeBodyPart();
        htmlPart.setText(mailContent, StandardCharsets.UTF_8.name(), HTML_SUBTYPE);
        mpart.addBodyPart(htmlPart);

        // A null map sends the body part alone.
        if (attachments != null) {
            for (Map.Entry<String, DataSource> attachment : attachments.entrySet()) {
            	MimeBodyPart attachmentPart = new MimeBodyPart();
            	attachmentPart.setDataHandler(new DataHandler(attachment.getValue()));
            	try {
            		// encodeText returns an ASCII key unchanged and B-encodes only non-ASCII text.
            		// For example, the key "logo.png" gives Content-ID <logo.png>, which an HTML
            		// body can reference as cid:logo.png.
            		String contentId = "<" + MimeUtility.encodeText(attachment.getKey(), StandardCharsets.UTF_8.name(), "B") + ">";
	            	attachmentPart.setHeader("Content-ID", contentId);
	            	String filename = MimeUtility.encodeText(attachment.getKey(), StandardCharsets.UTF_8.name(), "B");
	            	attachmentPart.setFileName(filename);
            		mpart.addBodyPart(attachmentPart);
            	} catch (UnsupportedEncodingException e) {
            		e.printStackTrace();
            	}
            }
        }

        message.setContent(mpart);
        return message;
    }

    /**
     * The session is created from the whole Properties object, so host and other JavaMail settings
     * must be in the same object as the mail keys.
     */
    private MimeMessage createMessageWithProperties(Properties mailProperties, String recipientUser,
            Authenticator auth) throws UnsupportedEncodingException, MessagingException {
        // Create Session
        Session session = Session.getInstance(mailProperties, auth);

        // create Mail
        MimeMessage message = new CXMimeMessage(session);

        // Set Sender
        try {
            // The second argument is the display name shown with the sender address; an error here
            // is logged with the recipient for context and rethrown.
            message.setFrom(new InternetAddress(mailProperties.getProperty(IMailPropertyConstants.FROM_ADDRESS),
                            mailProperties.getProperty(IMailPropertyConstants.FROM_NAME)));
        }
        catch (MessagingException me) {
        	LOGGER.error("Can't send mail to '" + recipientUser + "'! Invalid Sender Address.", me);
            throw me;
        }


        // Set Subject
        message.setSubject(mailProperties.getProperty(IMailPropertyConstants.SUBJECT), StandardCharsets.UTF_8.name());

        // setRecipient returns false only for a null or empty value or when JavaMail rejects the
        // call, so this guard stops a message whose TO value is missing.
        boolean isRecipientToSet = setRecipient(message, Message.RecipientType.TO,
                                                mailProperties.getProperty(IMailPropertyConstants.RECIPIENT));
        if (!isRecipientToSet) {
        	LOGGER.error("Mail from '" + mailProperties.getProperty(IMailPropertyConstants.FROM_NAME)
                    + "' with subject '" + mailProperties.getProperty(IMailPropertyConstants.SUBJECT)
                    + "' can't be sent! No recipient is set!");
        	throw new MessagingException("Couldn't create Message! Invalid recipients!");
        }
        // CC and BCC are optional and their results are ignored, so a missing value leaves that
        // header unset.
        setRecipient(message, Message.RecipientType.CC,
                                                mailProperties.getProperty(IMailPropertyConstants.RECIPIENT_CC));
        setRecipient(message, Message.RecipientType.BCC,
                                                mailProperties.getProperty(IMailPropertyConstants.RECIPIENT_BCC));
        return message;
    }

    /**
     * Each call writes to a file named mail_yy-MM-dd-HH-mm-ss-SSS.log in the given directory:
     * first the Properties in Properties.store format, then the body.
     */
    private void writeMailToFile(Properties mailProperties, String mailData, String cacheMailDirectory) throws IOException {
        FileWriter fw = null;
        try {
            //cache directory for the file
            String logDirName = cacheMailDirectory;

            String dateString = new SimpleDateFormat("yy-MM-dd-HH-mm-ss-SSS").format(new Date());
            File f = new File(logDirName,"mail_" + dateString + ".log");
            //Loggt anzufuegen
            fw = new FileWriter(f, true);
            //Schreibe an den Anfang der namen/wert Paare einen Zeitstempel
            mailProperties.store(fw,null);
            fw.append("\n");
            // Writer.append writes the text "null" when the body is null.
            fw.append(mailData);
            fw.append("\n");
        }
        catch (Throwable e) {
            // Any error, including a missing directory, is only logged as a warning, so the caller
            // is not disturbed.
            LOGGER.warn("mail could not be stored to file");
        }
        finally {
            //try to close
            try {
                if (fw != null) {
                    fw.close();
                }
            }catch(Throwable e) {
                //swallow
            }
        }
    }

    /**
     *
     * @param message
     * @param recipientType
     * @param property
     */
    private boolean setRecipient(final MimeMessage message, Message.RecipientType recipientType, final String property) {
        boolean isRecipientSet = false;

        // A null or empty value returns false without touching the message.
        if (property != null && property.length() > 0) {
            List<InternetAddress> validAddresses = parseInternetAddresses(property);

            try {
                // setRecipients replaces any addresses already set for this type with the
                // validated list.
                message.setRecipients(recipientType,
                        validAddresses.toArray(new InternetAddress[validAddresses.size()]));

                isRecipientSet = true;
            }
            catch (MessagingException e) {
                LOGGER.error("MessagingException while setting receipient to '" + property + "'", e);
            }
        }

        return isRecipientSet;
    }

    /**
     * Try to parse and validate the address string.
     *
     * @param property
     * @return
     */
    private List<InternetAddress> parseInternetAddresses(final String property) {
        List<InternetAddress> validAddresses = new ArrayList<InternetAddress>();

        try {
            InternetAddress[] parsedMailAdresses = InternetAddress.parse(property);

            // Each address is validated on its own, so one bad entry is dropped while the others
            // are kept.
            for (InternetAddress addressToValidate : parsedMailAdresses) {
                try {
                    addressToValidate.validate();
                    validAddresses.add(addressToValidate);
                }
                catch (AddressException e) {
                    LOGGER.error("AdressException while setting receipient to '"
                            + addressToValidate.getAddress() + "'", e);
                }
            }
        } catch (AddressException e) {
            // If the whole string cannot be parsed, the empty list is returned.
            LOGGER.error("AdressException while setting receipient to '" + property + "'", e);
        }

        return validAddresses;
    }


    /**
     * Parse the mail properties
     *
     * @param propertyDirectory
     * @param propertyFile
     * @return
     */
    public static Properties getMailPropertiesFromFile(String propertyDirectory, String propertyFile) {
        // Either part being null yields null, not an exception.
        if (propertyDirectory == null || propertyFile == null) {
            return null;
        }

        // Joins with the platform separator; "conf" and "mail.properties" become
        // "conf/mail.properties" on Unix.
        File mailPropertiesFile = new File(propertyDirectory + System.getProperty("file.separator") + propertyFile);
        return getMailPropertiesFromFile(mailPropertiesFile);
    }

    /**
     * Parse the mail properties
     *
     * @param propertyFileName
     * @return
     */
    public static Properties getMailPropertiesFromFile(String propertyFileName) {
        if (propertyFileName == null) {
            return null;
        }
        File mailPropertiesFile = new File(propertyFileName);
        return getMailPropertiesFromFile(mailPropertiesFile);
    }

    /** Loads the mail properties from the given file */
    public static Properties getMailPropertiesFromFile(File mailPropertiesFile) {
        FileInputStream fis = null;
        try {
        	// A null or missing file returns null, the same result as a read error below, so
        	// callers cannot tell the two apart.
        	if (mailPropertiesFile == null || !mailPropertiesFile.exists()) {
        		return null;
        	}

            fis = new FileInputStream(mailPropertiesFile);
            Properties mailProperties = new Properties();
            // Properties.load from a byte stream decodes the file as ISO-8859-1, unlike the
            // templates, which are read as UTF-8.
            mailProperties.load(fis);
            return mailProperties;
        } catch (IOException e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // just catch
                }
            }
        }
    }


    /**
     * @param templateDirectory
     * @param templateName
     * @return
     */
    public static String getEmailContentFromTemplateFile(String templateDirectory, String templateName) {
        if (templateDirectory == null || templateName == null) {
            return null;
        }

        // Built the same way as the properties path, with the platform file separator between
        // directory and name.
        File mailTemplateFile = new File(templateDirectory + System.getProperty("file.separator") + templateName);

        return getEmailContentFromTemplateFile(mailTemplateFile);
    }

    /**
     * @param templateName
     * @return
     */
    public static String getEmailContentFromTemplateFile(String templateName) {
        if (templateName == null) {
            return null;
        }

        File mailTemplateFile = new File(templateName);

        return getEmailContentFromTemplateFile(mailTemplateFile);
    }


    /**
     * @param mailTemplateFile
     * @return
     */
    public static String getEmailContentFromTemplateFile(File mailTemplateFile) {
        String result = null;

    	// A null or missing template returns null, which sendEmail would then log as an empty
    	// body.
    	if (mailTemplateFile == null || !mailTemplateFile.exists()) {
    		return result;
    	}

    	try {
            // The whole file is read into memory and decoded as UTF-8, with malformed bytes
            // replaced rather than raising an error.
            byte[] fileBytes = Files.readAllBytes(mailTemplateFile.toPath());
            result = new String(fileBytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read error also yields null.
            return result;
        }

        return result;
    }
}
