package de.dalvorio.mQuest.server.security;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Principal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds a login identity: the superuser flag, mandator, user, app version and protocol version.
 * getName serializes these fields into one string, and the string constructor parses such a string
 * back. Each field is URL-encoded as UTF-8 and joined by single spaces. Encoded values contain no
 * spaces, because URLEncoder turns a space into '+'. equals rebuilds a QSPrincipal from any
 * Principal's name. It compares only the mandator, the superuser flag and the user, the same
 * fields that hashCode uses.
 */
public class QSPrincipal implements IQSPrincipal {
    private static final long serialVersionUID = -6736871194834481982L;

    private String mandator;
    private String user;
    private String appVersion;
    private boolean superUser = false;
    private final String DELIM = " ";
    private String clientServerProtocolVersion;
    private static final String ENCODING = "UTF8";

    public QSPrincipal(String pattern) {
        // Split up pattern to single strings
        Pattern p = Pattern.compile("\\A(.*)" + DELIM + "(.*)" + DELIM + "(.*)" + DELIM + "(.*)" + DELIM + "(.*)\\z");
        Matcher m = p.matcher(pattern);
        if (m.find()) {
            // Set attributes
            superUser = "true".equals(decode(m.group(1)));
            mandator = decode(m.group(2));
            user = decode(m.group(3));
            appVersion = decode(m.group(4));
            clientServerProtocolVersion = decode(m.group(5));
        } else {
            // A name with fewer than four spaces does not match, so every field becomes empty and
            // superUser becomes false.
            superUser = false;
            mandator = "";
            user = "";
            appVersion = "";
            clientServerProtocolVersion = "";
        }
    }

    public QSPrincipal(boolean superuser, String mandator, String user, String appVersion,
            String clientServerProtocolVersion) {
        super();
        this.clientServerProtocolVersion = clientServerProtocolVersion;
        this.superUser = superuser;
        this.mandator = mandator;
        this.user = user;
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getMandator() {
        return mandator;
    }

    public String getUser() {
        return user;
    }

    public String getName() {
        // Null fields are encoded as "", so after a round trip they come back as empty strings
        // rather than null.
        return encode(Boolean.toString(superUser)) + DELIM + encode(mandator) + DELIM + encode(user) + DELIM
                + encode(appVersion) + DELIM + encode(clientServerProtocolVersion);
    }

    public String toString() {
        return getName();
    }

    public boolean isSuperUser() {
        return superUser;
    }

    private String encode(String s) {
        if (s == null)
            return "";
        try {
            // If UTF8 is reported as unsupported, the raw string is returned unencoded; decode
            // falls back in the same way.
            return URLEncoder.encode(s, ENCODING);
        } catch (UnsupportedEncodingException e) {
        }
        return s;
    }

    private String decode(String s) {
        if (s == null)
            return "";
        try {
            return URLDecoder.decode(s, ENCODING);
        } catch (UnsupportedEncodingException e) {
        }
        return s;
    }

    public String getClientServerProtocolVersion() {
        return clientServerProtocolVersion;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same three fields that equals compares, so equal principals get equal hash
        // codes.
        result = prime * result + ((mandator == null) ? 0 : mandator.hashCode());
        result = prime * result + (superUser ? 1231 : 1237);
        result = prime * result + ((user == null) ? 0 : user.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!Principal.class.isAssignableFrom(obj.getClass()))
            return false;
        // Any Principal whose name follows this format can equal a QSPrincipal, even if it is of
        // another class.
        QSPrincipal other = new QSPrincipal(((Principal) obj).getName());
        if (mandator == null) {
            if (other.mandator != null)
                return false;
        } else if (!mandator.equals(other.mandator))
            return false;
        if (superUser != other.superUser)
            return false;
        if (user == null) {
            if (other.user != null)
                return false;
        } else if (!user.equals(other.user))
            return false;
        return true;
    }
}
