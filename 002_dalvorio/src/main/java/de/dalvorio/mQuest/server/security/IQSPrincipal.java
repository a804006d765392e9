package de.dalvorio.mQuest.server.security;

import java.io.Serializable;
import java.security.Principal;

/**
 * Serializable principal that exposes the login fields a QS principal carries, including the
 * mandator and superuser flag.
 */
public interface IQSPrincipal extends Principal, Serializable {
    public String getAppVersion();

    public String getMandator();

    public String getUser();

    public boolean isSuperUser();
    
    public String getClientServerProtocolVersion();
}
