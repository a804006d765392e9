package de.dalvorio.mQuest.questCore;

import de.dalvorio.core.net.BaseConnectionManager;
import de.dalvorio.core.net.CXNetException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Category;

public class BaseProxyConnectionManager extends BaseConnectionManager {

	private static final String HTTP = "http://";  
	private static final String HTTPS = "https://";  
	
	private static final String HTTP_PROXY_USER = "http.proxyUser"; 
	private static final String HTTP_PROXY_PASSWORD = "http.proxyPassword"; 
	private static final String HTTP_PROXY_PORT = "http.proxyPort"; 
	private static final String HTTP_PROXY_HOST = "http.proxyHost"; 
	private static final int DEFAULT_HTTP_PORT = 80;
	private static final int DEFAULT_HTTPS_PORT = 443;
	
	/**
	 * Holds the scheme prefix found in http.proxyHost by getProtocol. It is only ever assigned and
	 * never cleared, and it must be set before getProxyHost and getProxyPort read it.
	 */
	private String protocol = null;
	
	private static Category cat = Category.getInstance(BaseProxyConnectionManager.class.getName());

	@Override
	public OutputStream getRequestStream(final String url, final Hashtable additionalHeaderFields) throws CXNetException {       
		if (null == url || url.length() < 1) {
			throw new IllegalArgumentException("Not a valid URL");
		}

		try {
            // The User-Agent is the base class's fully qualified name, not this subclass's.
            String ua = BaseConnectionManager.class.getName();
            
        	// Null when http.proxyHost is unset, which selects the direct connection below.
        	Proxy proxy = getProxy();
        	if (proxy != null) {
        		// The connection's type follows the scheme of the target URL, not that of the proxy
        		// host property.
        		if (url.toLowerCase().startsWith(HTTPS)) {
        			con = (HttpsURLConnection) new URL(url).openConnection(proxy);
        		} else {
        			con = (HttpURLConnection) new URL(url).openConnection(proxy);
        		}
        	} else {
	            con = (HttpURLConnection) new URL(url).openConnection();
        	}
	        con.setRequestMethod("POST");        
	        con.setRequestProperty("User-Agent", ua);        
	        final String locale = Locale.getDefault().toString();
	        con.setRequestProperty("Accept-Language", locale);        
	        con.setRequestProperty("Content-Type", "text/plain");        	
	        con.setRequestProperty("Accept", "text/plain");        			
			
			// copy the string valued additional headers into the request
			if(null != additionalHeaderFields) {
				final Enumeration e = additionalHeaderFields.keys();
				while(e.hasMoreElements()) {
					final String key = (String)e.nextElement();
					if(additionalHeaderFields.get(key) instanceof String) {
						con.setRequestProperty(key ,  (String)additionalHeaderFields.get(key));
					}
				}
			}
	        // Output has to be enabled before getOutputStream, which opens the connection. The
	        // stream is also kept in the inherited out field.
	        con.setDoOutput(true);
	        out = con.getOutputStream();
		      return out;
		}
		catch (IOException ioEx) {
			// On an I/O failure the partly opened connection is closed before the exception is
			// wrapped with code 9001.
			cat.error("getRequestStream", ioEx);
			close();
			throw new CXNetException(ioEx , 9001);
		}		     
	}
	
	private Proxy getProxy() {
		// Has to run first: it sets protocol, which getProxyHost uses to strip the scheme and
		// getProxyPort uses to choose 443 over 80.
		getProtocol();
		
		String httpProxyHost = getProxyHost();
        String httpProxyPort = getProxyPort();
        String httpProxyPassword = getProxyPassword();
        String httpProxyUser = getProxyUser();
        
        if (httpProxyHost != null) {
        	int proxyPort = getProxyPort(httpProxyPort, httpProxyHost);
        	if (hasHttpProxyCredentials()) {
        		createAthenticator(httpProxyUser, httpProxyPassword);
        	}
        	return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpProxyHost, proxyPort));
        }
        
        return null;
	}
	
	private void createAthenticator(final String httpProxyUser, final String httpProxyPassword) {
    	Authenticator authenticator = new Authenticator() {

            @Override
            public PasswordAuthentication getPasswordAuthentication() {
            	// the proxy's credentials go to the proxy alone, never to a server that asks
            	if (getRequestorType() != RequestorType.PROXY) {
            		return null;
            	}
            	// The captured password was read just before hasHttpProxyCredentials confirmed
            	// that both properties were set.
            	return (new PasswordAuthentication(httpProxyUser, httpProxyPassword.toCharArray()));
            }
        };
        // setDefault replaces the authenticator for the whole JVM, so each proxied request with
        // credentials installs a new one over the last.
        Authenticator.setDefault(authenticator);
	}

	private int getProxyPort(final String port, final String host) {
		int proxyPort;
		if (port == null) {
			// the host has already been stripped of its scheme, so the detected protocol is checked too
			if (HTTPS.equals(protocol) || host.toLowerCase().startsWith("https:")) {
				proxyPort = DEFAULT_HTTPS_PORT;
			} else {
				proxyPort = DEFAULT_HTTP_PORT;
			}
		} else {
			// A non-numeric http.proxyPort makes Integer.valueOf throw NumberFormatException. That
			// is not an IOException, so the catch in getRequestStream does not handle it.
			proxyPort = Integer.valueOf(port);
		}
		return proxyPort;
	}
	
	private boolean hasHttpProxyCredentials() {
    	return System.getProperty(HTTP_PROXY_USER) != null && System.getProperty(HTTP_PROXY_PASSWORD) != null;
    }
	 
	private String getProxyUser() {
		return System.getProperty(HTTP_PROXY_USER);
	}
	 
	private String getProxyPassword() {
		return System.getProperty(HTTP_PROXY_PASSWORD);
	}
	 
	private String getProxyHost() {
		String host = System.getProperty(HTTP_PROXY_HOST);
		if (host != null && protocol != null) {
			// replace removes every occurrence of the prefix, not only a leading one.
			host = host.replace(protocol, "");
		}
		return host;
	}
	 
	private void getProtocol() {
		String host = System.getProperty(HTTP_PROXY_HOST);
		if (host != null) {
			if(host.toLowerCase().startsWith(HTTP)) {
				protocol = HTTP;
			} else if (host.toLowerCase().startsWith(HTTPS)) {
				protocol = HTTPS;
			}
		}
	}
	 
    private String getProxyPort() {
    	return System.getProperty(HTTP_PROXY_PORT);
    }
}
