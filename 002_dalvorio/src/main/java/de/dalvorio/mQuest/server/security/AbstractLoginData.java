package de.dalvorio.mQuest.server.security;

/**
 * Defines a general abstract LoginData container object.
 * 
 */
public abstract class AbstractLoginData {

    /**
     * Returns whether this login data has superuser or not.
     * 
     * @return Whether this login data has superuser or not.
     */
    public abstract boolean isSuperUser();

    /**
     * Returns the mandator.
     * 
     * @return The mandator.
     */
    public abstract String getMandator();

    /**
     * Returns the user's name.
     * 
     * @return The user's name.
     */
    public abstract String getUsername();

    /**
     * Returns the user's plain password.
     * 
     * @return The user's plain password.
     */
    public abstract String getPassword();

    /**
     * Returns the application's version.
     * 
     * @return The application's version.
     */
    public abstract String getAppVersion();

    /**
     * Returns the host.
     * 
     * @return The host.
     */
    public abstract String getHost();

    /**
     * Returns the port.
     * 
     * @return The port.
     */
    public abstract String getPort();


    /**
     * Returns the protocol used for the communication between QSClient amd Server (i.e. ejb,thinejb,iiop).
     * 
     *
     * @return The protocol used for the communication between QSClient amd Server (i.e. ejb,thinejb,iiop).
     */
    public abstract String getProtocol();

    /**
     * Returns the clientServerProtocolVersion version.
     * 
     * @return The clientServerProtocolVersion version.
     */
    public abstract String getClientServerProtocolVersion();

    /**
     * Returns the values of the login data as a string.
     * 
     * @return The string representation.
     */
    public String toString() {
        return "SuperUser: " + isSuperUser() + " Mandator: " + getMandator() + ", Username: " + getUsername()
                + ", AppVersion: " + getAppVersion() + ", ClientServerProtocolVersion: "
                + getClientServerProtocolVersion() + ", Host: " + getHost() + ", Port: " + getPort();
    }

    public boolean equals(Object o) {
        if (o instanceof AbstractLoginData) {
            AbstractLoginData lo = (AbstractLoginData) o;
            return stringCompare(getAppVersion(), lo.getAppVersion())
                    && stringCompare(getClientServerProtocolVersion(), lo.getClientServerProtocolVersion())
                    && stringCompare(getHost(), lo.getHost()) && stringCompare(getMandator(), lo.getMandator())
                    && stringCompare(getPassword(), lo.getPassword()) && stringCompare(getPort(), lo.getPort())
                    && stringCompare(getProtocol(), lo.getProtocol()) && stringCompare(getUsername(), lo.getUsername())
                    && isSuperUser() == lo.isSuperUser();
        }
        return false;
    }

    /**
     * Checks whether the Strings are equal or not; {@link NullPointerException} safe.
     * 
     * @param string1
     *            First String.
     * @param string2
     *            Second String.
     * @return Whether the Strings are equal or not.
     */
    private boolean stringCompare(String string1, String string2) {
        return (string1 == null && string2 == null) || ((string1 != null) && string1.equals(string2));
    }

    /**
     * Provides client-side the QSPrincipal.
     * 
     * @return The QSPrincipal.
     */
    public QSPrincipal getQSPrincipal() {
        return new QSPrincipal(isSuperUser(), getMandator(), getUsername(), getAppVersion(),
                getClientServerProtocolVersion());
    }

}
