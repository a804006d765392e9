package de.dalvorio.mQuest.server.rest;

import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.ClientFilter;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;
import com.sun.jersey.client.apache.ApacheHttpClient;
import com.sun.jersey.client.apache.config.DefaultApacheHttpClientConfig;

import de.dalvorio.core.mese.security.CxStringEncoder;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;

import org.apache.commons.httpclient.auth.AuthScope;
import org.codehaus.jackson.jaxrs.JacksonJsonProvider;

/**
 * Builds a Jersey client backed by Apache HttpClient. Proxy, proxy credentials and timeouts come
 * from system properties, and each subclass supplies the property keys.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractRestConnectionFactory
{

    /**
     * These ports are used only when the proxy URL has no explicit port and its protocol reports
     * no default port.
     */
    private static final int DEFAULT_HTTP_PORT = 80;
    private static final int DEFAULT_HTTPS_PORT = 443;

    /**
     * Timeouts are in milliseconds: 20 s to connect and 60 s to read. Integer.getInteger falls
     * back to these when the property is missing or not a valid integer.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 20000;
    private static final int DEFAULT_READ_TIMEOUT = 60000;

    /**
     * @return the property key for setting the read timeout
     */
    protected abstract String getReadTimeoutPropertyKey();

    /**
     * @return the property key for setting the connect timeout
     */
    protected abstract String getConnectTimeoutPropertyKey();

    /**
     * @return the property key for setting the proxy host
     */
    protected abstract String getProxyHostPropertyKey();

    /**
     * @return the property key for setting the proxy port
     */
    protected abstract String getProxyPortPropertyKey();

    /**
     * @return the property key for setting the proxy user
     */
    protected abstract String getProxyUserPropertyKey();

    /**
     * @return the property key for setting the proxy password
     */
    protected abstract String getProxyPasswordPropertyKey();

    /**
     * @return a client implementation of the {@link ClientFilter} or
     *         <code>null</code> if no filter should be added
     */
    protected abstract ClientFilter getClientFilter();

    /**
     * Create own instance of web-resource
     *
     * @return web-resource
     */
    protected WebResource getWebResource(String baseURL, AbstractLoginData loginData)
    {
        // Each call gets a new config and client, so every WebResource has its own cookies,
        // filters and credentials.
        DefaultApacheHttpClientConfig config = new DefaultApacheHttpClientConfig();
        // enable cookie handling
        config.getProperties().put("com.sun.jersey.impl.client.httpclient.handleCookies", true);
        // use JSON
        config.getClasses().add(JacksonJsonProvider.class);

        // Proxy-Settings.
        URL httpProxy = getHttpProxy();
        if(httpProxy != null)
        {
            config.getProperties().put("com.sun.jersey.impl.client.httpclient.proxyURI", httpProxy.toString());

            // Proxy-Credentials. Check whether proxy-credentials are set.
            if(hasHttpProxyCredentials())
            {
                // Set credentials for proxy-server.
                int httpProxyPort = getHttpProxyPort(httpProxy);
                // The credentials match any realm, but only this proxy host and port. The port is
                // resolved first, so a proxy URL without one still matches.
                config.getState().setProxyCredentials(AuthScope.ANY_REALM, httpProxy.getHost(), httpProxyPort,
                    getProxyUser(), getProxyPassword());
            }
        }
        // Cookie handling, the JSON provider, the proxy URI and the proxy credentials must be on
        // the config before this call. Timeouts and filters are set on the client afterwards.
        ApacheHttpClient client = ApacheHttpClient.create(config);
        // large file transfer
        client.setChunkedEncodingSize(2048);

        // Timeout-Settings.
        int readTimeout = Integer.getInteger(getReadTimeoutPropertyKey(), DEFAULT_READ_TIMEOUT);
        client.setReadTimeout(readTimeout);
        int connectTimeout = Integer.getInteger(getConnectTimeoutPropertyKey(), DEFAULT_CONNECT_TIMEOUT);
        client.setConnectTimeout(connectTimeout);

        // get external authentication data
        if(loginData != null)
        {

            // The Basic-auth user has the form "username@mandator", e.g. "user@m1". A null
            // mandator gives "user@null".
            String userName = loginData.getUsername() + "@" + loginData.getMandator();
            // If decryption fails, an IllegalStateException carrying the cause is thrown and no filter is added.
            String password = getDecryptedPassword(loginData.getPassword());
            client.addFilter(new HTTPBasicAuthFilter(userName, password));
        }

        // add client filter
        ClientFilter clientFilter = getClientFilter();
        if(clientFilter != null)
        {
            // The subclass filter is added after the Basic-auth filter.
            client.addFilter(clientFilter);
        }

        // own instance of web-resource
        WebResource webResource = client.resource(baseURL);

        return webResource;
    }

    /**
     * @return the host with the same value as "hostPropertyDefault" if the system property for "hostPropertyKey" is not
     *         present because a {@code null} value cannot be passed to the REST client
     */
    protected String getHost(String hostPropertyKey, String hostPropertyDefault)
    {
        return System.getProperty(hostPropertyKey, hostPropertyDefault);
    }

    /**
     * Decrypts the given password string.
     * 
     * @param encryptedPassword
     *            Password to decrypt, never <code>null</code>.
     * @return Decrypted password.
     * @throws IllegalStateException
     *             if decrypting caused an exception; the cause is attached.
     */
    private static String getDecryptedPassword(String encryptedPassword)
    {
        String decryptedPassword;
        try
        {
            decryptedPassword = new CxStringEncoder().decrypt(encryptedPassword);
        }
        catch(GeneralSecurityException e)
        {
            throw new IllegalStateException("Could not decrypt the stored login password", e);
        } // catch

        return decryptedPassword;
    }

    /**
     * Gets the http proxy port. If no port is set in httpProxy, the default port is used.
     * 
     * @param httpProxy
     *            Http proxy URL!
     * @return Proxy port.
     */
    private static int getHttpProxyPort(URL httpProxy)
    {
        int proxyPort = (httpProxy.getPort() != -1) ? httpProxy.getPort() : httpProxy.getDefaultPort();
        if(proxyPort == -1)
        {
            // No port known for the protocol: fall back to the standard ports.
            if(httpProxy.getProtocol().equalsIgnoreCase("https"))
            {
                proxyPort = DEFAULT_HTTPS_PORT;
            }
            else
            {
                proxyPort = DEFAULT_HTTP_PORT;
            }
        }
        return proxyPort;
    }

    /*
     * Proxy-utility-methods: -----------------------
     */

    private URL getHttpProxy()
    {
        String proxyHostPropertyKey = getProxyHostPropertyKey();
        String proxyPortPropertyKey = getProxyPortPropertyKey();

        String httpProxyHost = System.getProperty(proxyHostPropertyKey);
        String httpProxyPort = System.getProperty(proxyPortPropertyKey);
        // The proxy is used only when the host property is set. A port property on its own is
        // ignored.
        if(httpProxyHost != null)
        {
            try
            {
                String protocol = "";
                if(!httpProxyHost.startsWith("http://") && !httpProxyHost.startsWith("https://"))
                {
                    protocol = "http://";
                }
                return new URL(protocol + httpProxyHost + (httpProxyPort == null ? "" : ":" + httpProxyPort));
            }
            catch(MalformedURLException e)
            {
                // A value that URL rejects, such as a non-numeric port, turns the proxy off
                // without any error.
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Checks if proxy credentials should be used.
     * 
     * @return True, if proxy user and password are set. Otherwise false.
     */
    private boolean hasHttpProxyCredentials()
    {
        String proxyUserPropertyKey = getProxyUserPropertyKey();
        String proxyPasswordPropertyKey = getProxyPasswordPropertyKey();

        // Both properties must be present. A user without a password means no proxy credentials
        // are sent. Empty strings count as present.
        return (System.getProperty(proxyUserPropertyKey) != null && System.getProperty(proxyPasswordPropertyKey) != null);
    }

    /**
     * Gets the proxy user.
     * 
     * @return Proxy user.
     */
    private String getProxyUser()
    {
        String proxyUserPropertyKey = getProxyUserPropertyKey();
        return System.getProperty(proxyUserPropertyKey);
    }

    /**
     * Gets the proxy password.
     * 
     * @return Proxy password.
     */
    private String getProxyPassword()
    {
        String proxyPasswordPropertyKey = getProxyPasswordPropertyKey();
        return System.getProperty(proxyPasswordPropertyKey);
    }
}
