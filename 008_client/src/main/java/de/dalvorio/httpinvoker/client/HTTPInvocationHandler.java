package de.dalvorio.httpinvoker.client;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.client.apache.ApacheHttpClient;
import com.sun.jersey.client.apache.config.DefaultApacheHttpClientConfig;

import de.dalvorio.httpinvoker.common.HTTPInvokerInvocationTO;
import de.dalvorio.httpinvoker.common.HTTPInvokerResponseTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownServiceException;
import java.rmi.MarshalledObject;

import javax.ws.rs.core.MediaType;

import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.io.IOUtils;
import org.jboss.security.SecurityContextAssociation;

/**
 * Reflection invocation handler that collects method call details, executes
 * the method call using request/response, thus elevating the whole mechanism
 * to work via HTTP.
 */
class HTTPInvocationHandler implements InvocationHandler {

	private static final int DEFAULT_CONNECT_TIMEOUT = 20 * 1000; // 20s

	private static final int DEFAULT_READ_TIMEOUT = 60 * 1000; // 60s

	private static final int DEFAULT_HTTP_PORT = 80;

	private static final int DEFAULT_HTTPS_PORT = 443;

	private static final String HTTP_PROXY_USER = "http.proxyUser";

	private static final String HTTP_PROXY_PASSWORD = "http.proxyPassword";

	private static final String HTTP_PROXY_PORT = "http.proxyPort";

	private static final String HTTP_PROXY_HOST = "http.proxyHost";

	/**
	 * Name of the property to override the connection timeout when invoking
	 * the service.
	 */
	public static final String PROPERTY_CONNECT_TIMEOUT = "de.dalvorio.httpinvoker.connectTimeout";
	
	/**
	 * Name of the property to override the read timeout when invoking
	 * the service.
	 */
	public static final String PROPERTY_READ_TIMEOUT = "de.dalvorio.httpinvoker.readTimeout";
	
	/** the webResource pointing to the HTTP invoker service */
	private WebResource webResource;

	/** the JNDI path of the bean for which a proxy is created */
	private String jndiPath;

    /**
     * Pass the URL of the HTTP invoker service.
     * @param serviceURL e.g. <code>http://localhost:8080/foo-httpinvoker/demo.httpinvoker</code>
     * @param jndiPath   e.g. <code>foo-project/IFooBar</code>
     */
	public HTTPInvocationHandler(String serviceURL, String jndiPath) {

		this.jndiPath = jndiPath;

		// create the client configuration
		DefaultApacheHttpClientConfig config = new DefaultApacheHttpClientConfig();
    	config.getProperties().put(
    			com.sun.jersey.client.apache.config.ApacheHttpClientConfig.PROPERTY_HANDLE_COOKIES,
                true);

    	// special handling for HTTP proxies
    	URL httpProxy  = this.getHttpProxy();
    	if (httpProxy != null) {
    		
    		// basic HTTP proxy
    		config.getProperties().put(
        			com.sun.jersey.client.apache.config.ApacheHttpClientConfig.PROPERTY_PROXY_URI,
        			httpProxy.toString());

    		// proxy with user/password
    		if (this.hasHttpProxyCredentials()) {
    			
    			int httpProxyPort = this.getHttpProxyPort(httpProxy);
    			
    			config.getState().setProxyCredentials(
    				AuthScope.ANY_REALM, 
    				httpProxy.getHost(),
    				httpProxyPort,
    				this.getProxyUser(), 
    				this.getProxyPassword());
    		}
    	}

    	// specify the timeouts that are used
		int readTimeout  = Integer.getInteger(PROPERTY_READ_TIMEOUT,
			DEFAULT_READ_TIMEOUT);
		int connectTimeout  = Integer.getInteger(PROPERTY_CONNECT_TIMEOUT,
			DEFAULT_CONNECT_TIMEOUT);

		// initialize the client
		ApacheHttpClient client = ApacheHttpClient.create(config);
        client.setConnectTimeout(connectTimeout);
        client.setReadTimeout(readTimeout);
        
        // create the webResource
        this.webResource = 	client.resource(serviceURL);
	}

	/**
	 * Extract the HTTP port of the given proxy URL.
	 */
	private int getHttpProxyPort(URL httpProxy) {
		
		int httpProxyPort = (httpProxy.getPort() != -1 ?	
			httpProxy.getPort() :	
			httpProxy.getDefaultPort());

		// fallback to default port
		if (httpProxyPort == -1)	{
			
			if (httpProxy.getProtocol().equalsIgnoreCase("https"))	{
				httpProxyPort = DEFAULT_HTTPS_PORT;
			}
			else {
				httpProxyPort = DEFAULT_HTTP_PORT;
			}
		}
		return httpProxyPort;
	}

	/**
	 * @return the URL of the applicable HTTP proxy or null in case no such
	 * proxy is available
	 */
    @SuppressWarnings("boxing")
	private URL getHttpProxy() {
    	
    	String httpProxyHost = System.getProperty(HTTP_PROXY_HOST);
    	String httpProxyPort = System.getProperty(HTTP_PROXY_PORT);

    	if (httpProxyHost != null) {

    		try {
    			// in case the http:// prefix is missing, set it
    			String protocol = (httpProxyHost.startsWith("http://") || 
		                           httpProxyHost.startsWith("https://") ?
    				"" : "http://");
    			
    			return new URL(protocol + httpProxyHost + 
					(httpProxyPort == null ? "" : ":" + httpProxyPort));
    		}
    		catch (MalformedURLException exception) {
    			// proxy URL is invalid
    		}
    	}
    	
    	return null;
	}
	
	/**
	 * @return true in case the HTTP proxy must be authenticated
	 */
	private boolean hasHttpProxyCredentials() {
		
		return 	System.getProperty(HTTP_PROXY_USER) != null &&
    			System.getProperty(HTTP_PROXY_PASSWORD) != null;
	}

	/**
	 * @return the user name for the HTTP proxy
	 */
	private String getProxyUser() {
		
		return System.getProperty(HTTP_PROXY_USER);
	}

	/**
	 * @return the password for the HTTP proxy
	 */
	private String getProxyPassword() {
		
		return System.getProperty(HTTP_PROXY_PASSWORD);	
	}

	/**
	 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
	 */
	@SuppressWarnings("resource")
	public Object invoke(Object proxy, Method method, Object[] args)
		throws Throwable {

		HTTPInvokerResponseTO   result = null;

		ByteArrayOutputStream    byteaOutStream   = null;
		ObjectOutputStream     requestObjectStream = null;
		
		InputStream             requestTOStream  = null;
		ObjectInputStream        responesObjectStream   = null;
		InputStream             responseTOStream    = null;

		try {
			// create request content
			HTTPInvokerInvocationTO to = new HTTPInvokerInvocationTO();

			to.setArgs(args);
			to.setJndiPath(jndiPath);
			to.setMethodName(method.getName());
			to.setArgumentTypes(method.getParameterTypes());
			to.setSecurityContext(SecurityContextAssociation.getSecurityContext());

			// create request stream
			byteaOutStream = new ByteArrayOutputStream();
			requestObjectStream = new ObjectOutputStream(byteaOutStream);
			requestObjectStream.writeObject(new MarshalledObject<Object>(to));

			requestTOStream = new ByteArrayInputStream(byteaOutStream.toByteArray());

			// post stream content to service
			responseTOStream = this.webResource.path("invoke").
				type(MediaType.APPLICATION_OCTET_STREAM).
				header("Content-Disposition", "attachment; filename=\"httpInvocation\"").
				post(InputStream.class, requestTOStream);

			// the response is wrapped in a MarshalledObject
			responesObjectStream = new ObjectInputStream(responseTOStream);
			result = (HTTPInvokerResponseTO) ((MarshalledObject<?>) responesObjectStream.readObject()).get();
						
		}
		catch (UniformInterfaceException exception) {

			// in case the response was issued by the service
			if (MediaType.APPLICATION_OCTET_STREAM_TYPE.equals(exception.getResponse().getType())) {
				// deserialize the exception thrown by the service
				ObjectInputStream exceptionStream = new ObjectInputStream(exception.getResponse().getEntityInputStream());
				Throwable t = (Throwable) exceptionStream.readObject();
				IOUtils.closeQuietly(exceptionStream);
                throw t;
            }
			// in case a bad request was issued
			else if (exception.getResponse().getStatus() == ClientResponse.Status.BAD_REQUEST.getStatusCode()) {
				UnknownServiceException ex = new UnknownServiceException();
				ex.initCause(exception);
				throw ex;
			}
			// in case the webapp was not found
            else if (exception.getResponse().getStatus() == ClientResponse.Status.NOT_FOUND.getStatusCode()) {
                ConnectException conEx = new ConnectException();
                conEx.initCause(exception);
                throw conEx;
			}
            // something totally unexpected
            else {
            	throw exception.getCause() != null ? exception.getCause() : exception;
			}
		}
		catch (Throwable e){
			if (e instanceof ClientHandlerException) {
				throw e.getCause() != null ? e.getCause() : e;
			}
			else {
			    throw e;
			}
        }
		finally {
			IOUtils.closeQuietly(byteaOutStream);
			IOUtils.closeQuietly(requestTOStream);
            IOUtils.closeQuietly(responseTOStream);
            IOUtils.closeQuietly(requestObjectStream);
            IOUtils.closeQuietly(responesObjectStream);
		}

		return result.getResponse();
	}
}
