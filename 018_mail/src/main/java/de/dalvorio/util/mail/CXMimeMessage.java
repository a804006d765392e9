package de.dalvorio.util.mail;

import java.util.UUID;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A MIME message whose Message-ID carries the domain of its sender rather than the name of the
 * local host, which mail servers may refuse.
 */
public class CXMimeMessage extends MimeMessage {

    public CXMimeMessage(Session session) {
        super(session);
    }

    @Override
    protected void updateMessageID() throws MessagingException {
        Address[] from = getFrom();
        String address = from != null && from.length > 0 && from[0] instanceof InternetAddress
                ? ((InternetAddress) from[0]).getAddress() : null;
        if (address == null || address.indexOf('@') < 0) {
            super.updateMessageID();
            return;
        }
        setHeader("Message-ID", "<" + UUID.randomUUID() + address.substring(address.indexOf('@')) + ">");
    }
}
