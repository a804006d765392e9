/*
 * Builds a Jersey WebResource on an Apache HTTP client for calls to the server's REST services.
 * getWebResource assembles the client configuration from JVM system properties (proxy host, port
 * and credentials, and timeouts). It adds a basic-auth filter from the login data, using the
 * decrypted password. A final filter turns connection failures, recognised socket timeouts and
 * status codes above 300 into unchecked exceptions. The helpers are static reads of system
 * properties, and only the logger is shared.
 */
package de.dalvorio.mQuest.questAdmin;

import com.google.gson.Gson;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.ClientFilter;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;
import com.sun.jersey.client.apache.ApacheHttpClient;
import com.sun.jersey.client.apache.config.DefaultApacheHttpClientConfig;

import de.dalvorio.core.mese.security.CxStringEncoder;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.ClientUncheckedException;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;

import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.log4j.Logger;
import org.codehaus.jackson.jaxrs.JacksonJsonProvider;

/**
 * Factory for the Web Resource used to access the REST-Services.
 */

public class RESTConnectionFactory {

  private static final Logger LOGGER =
      Logger.getLogger(RESTConnectionFactory.class);

  /**
   * Timeouts are in milliseconds: 20 s to connect and 60 s to read.
   */
  private static final int DEFAULT_CONNECT_TIMEOUT = 20000;
  private static final int DEFAULT_READ_TIMEOUT = 60000;
  /**
   * These ports are used for the proxy only when its URL yields neither an explicit port nor a
   * protocol default.
   */
  private static final int DEFAULT_HTTP_PORT = 80;
  private static final int DEFAULT_HTTPS_PORT = 443;
  /**
   * The standard JVM proxy property names.
   */
  private static final String HTTP_PROXY_USER = "http.proxyUser";
  private static final String HTTP_PROXY_PASSWORD =
      "http.proxyPassword";
  private static final String HTTP_PROXY_PORT =
      "http.proxyPort";
  private static final String HTTP_PROXY_HOST = "http.proxyHost";
  /**
   * Properties that override the default timeouts. Integer.getInteger falls back to the default
   * when a property is missing or not an integer.
   */
  private static final String PROPERTY_CONNECT_TIMEOUT =
      "de.dalvorio.httpinvoker.connectTimeout";
  private static final String PROPERTY_READ_TIMEOUT =
      "de.dalvorio.httpinvoker.readTimeout";

  /**
   * Create the Web Resource pointing to the REST-Service
   * @param baseURL the baseURL of the REST-Service.
   * @param loginData the loginData.
   * @return the WebResource.
   */
  public static WebResource getWebResource(final String baseURL,
      final AbstractLoginData loginData) {
    DefaultApacheHttpClientConfig config =
        new DefaultApacheHttpClientConfig();
    // support for cookies
    config.getProperties().put(
        "com.sun.jersey.impl.client.httpclient.handleCookies", true);
    // register the Jackson JSON provider
    config.getClasses().add(JacksonJsonProvider.class);
    // set proxy
    final URL httpProxy = getHttpProxy();
    // Without the http.proxyHost property, the client connects directly.
    if (httpProxy != null) {
      config.getProperties().put(
          "com.sun.jersey.impl.client.httpclient.proxyURI",
          httpProxy.toString());
      // Proxy credentials are set only when both the user and password properties exist.
      if (hasHttpProxyCredentials()) {
        final int httpProxyPort = getHttpProxyPort(httpProxy);
        // The credentials are scoped to the proxy's host and resolved port, with any realm.
        config.getState().setProxyCredentials(
            AuthScope.ANY_REALM, httpProxy.getHost(),
            httpProxyPort, getProxyUser(),
            getProxyPassword());
      }
    }
    // Set timeout = Default oder liest Sytem-Properties
    int readTimeout =
        Integer.getInteger(PROPERTY_READ_TIMEOUT,
            DEFAULT_READ_TIMEOUT);
    int connectTimeout =
        Integer.getInteger(PROPERTY_CONNECT_TIMEOUT,
            DEFAULT_CONNECT_TIMEOUT);
    ApacheHttpClient client = ApacheHttpClient.create(config);
    client.setConnectTimeout(connectTimeout);
    client.setReadTimeout(readTimeout);
    // Request bodies are sent with chunked transfer encoding in 2048-byte chunks.
    client.setChunkedEncodingSize(2048);
    // do authentication
    if (loginData != null) {
      String userName = loginData.getUsername();
      // The mandator is appended as "user@mandator", for example "user1@tenant1". Without a
      // mandator, the bare user name is used.
      if (loginData.getMandator() != null) {
        userName += "@" + loginData.getMandator();
      }
      // The login data holds the password encrypted, and a decryption failure yields null here.
      String password =
          getDecryptedPassword(loginData.getPassword());
      client.addFilter(new HTTPBasicAuthFilter(userName,
          password));
    }
    // add filter for error logging and server not available
    // response
    client.addFilter(new ClientFilter() {

      // Passes the request down the chain, then maps transport failures and error statuses onto
      // application exceptions.
      @Override
      public ClientResponse handle(ClientRequest cr)
          throws ClientHandlerException {
        ClientResponse response = null;
        try {
          response = getNext().handle(cr);
        } catch (ClientHandlerException e) {
          // A refused or failed connection becomes SERVER_NOT_REACHABLE.
          if (e.getCause() instanceof ConnectException) {
            throw new UncheckedException(
                QSErrorKeys.SERVER_NOT_REACHABLE,
                e.getCause(), new Object[0]);
          } else if (e.getCause() instanceof SocketTimeoutException) {
            SocketTimeoutException se =
                (SocketTimeoutException) e.getCause();
            // A null message is replaced by "", because a switch on a null String throws
            // NullPointerException. Timeout messages are matched exactly, and any other text falls
            // through to rethrow the original exception.
            switch (se.getMessage() == null ? "" : se.getMessage()) {
            case "Read timed out":
              throw new UncheckedException(
                  QSErrorKeys.SOCKET_READ_TIMED_OUT, se,
                  new Object[] { "Read timed out" });
            case "Connection timed out":
              throw new UncheckedException(
                  QSErrorKeys.SOCKET_CONNECTION_TIMED_OUT,
                  se, new Object[] { "Connection timed out" });
            default:
              break;
            }
          }
          // Failures that match none of the cases above propagate unchanged.
          throw e;
        }
        // Only codes above 300 count as errors: 200 and 300 pass, while 404 is logged and then
        // thrown.
        if (response.getStatus() > 300) {
          logError(cr, response);
          ClientUncheckedException e = getException(response);
          throw e;
        }
        return response;
      }
    });
    WebResource webResource = client.resource(baseURL);
    return webResource;
  }

  /**
   * Tries to read the response body as a ClientUncheckedException serialized as JSON, and falls
   * back to UNSPECIFIED_ERROR when reading or parsing throws.
   */
  private static ClientUncheckedException getException(
      ClientResponse response) {
    ClientUncheckedException exception;
    // try to extract the exception that was sent in
    // Json-Format
    try {
      String errorResponse =
          response.getEntity(String.class);
      exception =
          new Gson().fromJson(errorResponse,
              ClientUncheckedException.class);
    } catch (Exception e) {
      // if the server exception was not sent in Json-Format
      // use the unspecified error
      exception =
          new ClientUncheckedException(
              QSErrorKeys.UNSPECIFIED_ERROR, null, new Object[0]);
    }
    return exception;
  }

  private static void logError(
      final ClientRequest request,
      final ClientResponse response) {
    // For example, "GET " followed by the full request URI.
    String path =
        request.getMethod() + " "
            + request.getURI().toString();
    ClientResponse.Status status = response.getClientResponseStatus();
    LOGGER.error("[" + status.getStatusCode() + ": "
        + status + "] Failed to invoke the REST-Service: ["
        + path + "]");
  }

  /**
   * Decrypts with CxStringEncoder and returns null when it throws GeneralSecurityException.
   */
  private static String getDecryptedPassword(
      final String encryptedPassword) {
    // Decrypt password
    String decryptedPassword;
    try {
      decryptedPassword =
          new CxStringEncoder().decrypt(encryptedPassword);
    } catch (GeneralSecurityException e) {
      decryptedPassword = null;
    }
    return decryptedPassword;
  }

  private static int getHttpProxyPort(final URL httpProxy) {
    int proxyPort =
        httpProxy.getPort() != -1 ? httpProxy.getPort()
            : httpProxy.getDefaultPort();
        if (proxyPort == -1) {
          if (httpProxy.getProtocol().equalsIgnoreCase("https")) {
            proxyPort = DEFAULT_HTTPS_PORT;
          } else {
            proxyPort = DEFAULT_HTTP_PORT;
          }
        }
        return proxyPort;
  }

  private static URL getHttpProxy() {
    String httpProxyHost =
        System.getProperty(HTTP_PROXY_HOST);
    String httpProxyPort =
        System.getProperty(HTTP_PROXY_PORT);
    // build the proxy URL from host and port
    if (httpProxyHost != null) {
      try {
        String protocol =
            (!httpProxyHost.startsWith("http://")
                && !httpProxyHost.startsWith("https://")) ? "http://"
                    : "";
            return new URL(protocol
                + httpProxyHost
                + (httpProxyPort == null ? "" : ":"
                    + httpProxyPort));
      } catch (MalformedURLException e) {
        // A malformed proxy value is treated as no proxy.
        return null;
      }
    }
    // The port property is ignored when no host is set.
    return null;
  }

  /**
   * Both properties are required, and an empty string still counts as present.
   */
  private static boolean hasHttpProxyCredentials() {
    return System.getProperty(HTTP_PROXY_USER) != null
        && System.getProperty(HTTP_PROXY_PASSWORD) != null;
  }

  private static String getProxyUser() {
    return System.getProperty(HTTP_PROXY_USER);
  }

  private static String getProxyPassword() {
    return System.getProperty(HTTP_PROXY_PASSWORD);
  }
}
