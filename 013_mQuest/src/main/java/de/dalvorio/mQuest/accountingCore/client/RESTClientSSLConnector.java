/*
 * Builds a RESTEasy web target backed by an Apache HttpClient 4 client. The client gets an https
 * scheme using the default JSSE trust material, an optional HTTP proxy with optional credentials,
 * and a request interceptor that adds Basic authentication to every request. Extra classes can be
 * registered on the client before the target for the base URL is created.
 */
package de.dalvorio.mQuest.accountingCore.client;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.jboss.resteasy.client.jaxrs.ResteasyClient;
import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;
import org.jboss.resteasy.client.jaxrs.ResteasyWebTarget;
import org.jboss.resteasy.client.jaxrs.engines.ApacheHttpClient4Engine;

public class RESTClientSSLConnector {
    
    private static final String SSL_URL_PREFIX = "https";
    public static final String AUTH_CREDENTIAL_DELIM = ":";
    
    public static ResteasyWebTarget getWebTarget(final String baseUrl, int sslPort, final String username,
       final String password, final String proxyConf, final String proxyUser, final String proxyPw,
       Class<?>... classes) throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException {
        SSLSocketFactory sslSocketFactory = getSSLSocketFactory();
        // The given port becomes the default port for https URLs sent through this client.
        Scheme httpsScheme = new Scheme(SSL_URL_PREFIX, sslSocketFactory, sslPort);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(httpsScheme);
        DefaultHttpClient httpClient = new DefaultHttpClient();

        if (proxyConf != null) {
            URL url = new URL(proxyConf);
            HttpHost proxy = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());
            
            // Proxy credentials are set only when both user and password are present, and they
            // apply only to the proxy's host and port.
            if(proxyUser != null && proxyPw != null){
                httpClient.getCredentialsProvider().setCredentials(
                        new AuthScope(url.getHost(), url.getPort()), 
                        new UsernamePasswordCredentials(proxyUser, proxyPw));
            } 
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        httpClient.getConnectionManager().getSchemeRegistry().register(httpsScheme);
        // A null username or password is concatenated as the text null.
        final String authentificationData = username + AUTH_CREDENTIAL_DELIM + password;
        //basic auth http
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            public void process(
                    final HttpRequest request,
                    final HttpContext context) throws HttpException, IOException {
                // The header value is the Base64 of user:password in the platform default charset;
                // for example, user a and password b give Basic YTpi.
                request.addHeader("Authorization", "Basic " + Base64.encodeBase64String(authentificationData.getBytes()));
            }
        });
        ApacheHttpClient4Engine engine = new ApacheHttpClient4Engine(httpClient);
        ResteasyClient client = new ResteasyClientBuilder().httpEngine(engine)
                .build();
        // A caller can pass null for the varargs array explicitly, so it is checked before each
        // class is registered on the client.
        if (classes != null) {
            for (Class<?> clazz : classes) {
                client.register(clazz);
            }
        }
        ResteasyWebTarget webtarget = client.target(baseUrl);
        return webtarget;
    }

    // socket factory using the default trust store and hostname verification
    private static SSLSocketFactory getSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        // Null key and trust managers make the context use the JSSE defaults.
        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, null, new SecureRandom());
        SSLSocketFactory socketFactory = new SSLSocketFactory(sslContext);
        // Host names are checked against the server certificate using the browser-compatible
        // wildcard rules.
        socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        return socketFactory;
    }

        
}
