package de.dalvorio.mQuest.server.security;

import de.dalvorio.mQuest.questCore.sevices.QuestServerProperties;

/**
 * Defines a LoginData container object on service side
 * 
 */
public class LoginDataServerSideImpl extends AbstractLoginData {

    /** Mandator. **/
    private final String mandator_;

    /** Username. **/
    private final String username_;

    /** Plain password. **/
    private final String password_;

    /** Client Application Version. **/
    private final String appVersion_;

    /** IP address/Hostname of server. **/
    private final String host_;

    /**
     * Port where the services are exported on the server(AppServer: naming services port number; WebServer: HTTP
     * port).
     **/
    private final String port_;

    /**
     * Protocol used for the communication between QSClient amd Server (i.e. ejb,thinejb,iiop).
     **/
    private final String protocol_;

    /** Is superuser or not. **/
    private final boolean superUser_;

    /** ClientServerProtocolVersion **/
    private String clientServerProtocolVersion_ = null;

    /**
     * Creates a new LoginDataServerSide object
     *
     * @param superUser_
     *            is superuser or not
     * @param mandator_
     *            mandator
     * @param username_
     *            user name
     * @param password_
     *            plain password
     * @param appVersion_
     *            Client Application Version
     * @param host_
     *            IP address/Hostname of server
     * @param port_
     *            Port where the services are exported on the server (AppServer: naming services port number; WebServer:
     *            HTTP port)
     * @param protocol_
     *            Protocol used for the communication between QSClient amd Server (i.e. ejb,thinejb,iiop).
     */
    public LoginDataServerSideImpl(final boolean superUser_, final String mandator_, final String username_,
            final String password_, final String appVersion_, final String host_, final String port_,
            final String protocol_) {
        this.superUser_ = superUser_;
        this.mandator_ = mandator_;
        this.username_ = username_;
        this.password_ = password_;
        this.appVersion_ = appVersion_;
        this.host_ = host_;
        this.port_ = port_;
        this.protocol_ = protocol_;
    }

    /**
     * Creates a new LoginDataServerSide object directed to localhost and the server-side naming service port from
     * {@link QuestServerProperties}.
     * 
     * @param mandator_
     *            mandator
     * @param username_
     *            user name
     * @param password_
     *            plain password
     * @param appVersion_
     *            Client Application Version
     * @param protocol_
     *            Protocol used for the communication between QSClient amd Server (i.e. ejb,thinejb,iiop).
     */
    public LoginDataServerSideImpl(final String mandator_, final String username_, final String password_,
            final String appVersion_, final String protocol_) {
        this(false, mandator_, username_, password_, appVersion_, "localhost", String
                .valueOf(QuestServerProperties.getQuestServerProperties().getServerSideNameServicePort()), protocol_);
    }

    /**
     * Creates a new LoginDataServerSide object directed to localhost and the server-side naming service port from
     * {@link QuestServerProperties}, using the default protocol.
     * 
     * @param mandator_
     *            mandator
     * @param username_
     *            user name
     * @param password_
     *            plain password
     * @param appVersion_
     *            Client Application Version
     */
    public LoginDataServerSideImpl(final String mandator_, final String username_, final String password_,
            final String appVersion_) {
        this(mandator_, username_, password_, appVersion_, null);
    }

    /**
     * @see de.dalvorio.mQuest.server.security.AbstractLoginData#getAppVersion()
     */
    public String getAppVersion() {
        return this.appVersion_;
    }

    /**
     * @see de.dalvorio.mQuest.server.security.AbstractLoginData#getHost()
     */
    public String getHost() {
        return this.host_;
    }

    /**
     * @see de.dalvorio.mQuest.server.security.AbstractLoginData#getMandator()
     */
    public String getMandator() {
        return this.mandator_;
    }

    /**
     * @see de.dalvorio.mQuest.server.security.AbstractLoginData#getPassword()
     */
    @Override
    public String getPassword() {
        return this.password_;
    }

    /**
     * @see de.dalvorio.mQuest.server.security.AbstractLoginData#getPort()
     */
    public String getPort() {
        return this.port_;
    }


    /**
     * @see de.dalvorio.mQuest.server.security.AbstractLoginData#getUsername()
     */
    public String getUsername() {
        return this.username_;
    }

    /**
     * @see de.dalvorio.mQuest.server.security.AbstractLoginData#isSuperUser()
     */
    public boolean isSuperUser() {
        return this.superUser_;
    }

    /**
     * @see de.dalvorio.mQuest.server.security.AbstractLoginData#getProtocol()
     */
    public String getProtocol() {
        return protocol_;
    }

    /**
     * Sets the clientServerProtocolVersion.
     *
     * @param clientServerProtocolVersion
     *            The clientServerProtocolVersion.
     */
    public void setClientServerProtocolVersion(final String clientServerProtocolVersion) {
        this.clientServerProtocolVersion_ = clientServerProtocolVersion;
    }

    /**
     * {@inheritDoc}
     */
    public String getClientServerProtocolVersion() {
        return clientServerProtocolVersion_;
    }
}
