package de.dalvorio.core.me.net;

import de.dalvorio.core.me.timeout.AbstractTimeoutModule;
import de.dalvorio.core.me.timeout.TimeoutHttpConInterruptor;
import de.dalvorio.core.me.timeout.TimeoutInputStream;
import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.mQuest.adaptor.AbstractMEEnvAdaptorFactory;
import de.dalvorio.mQuest.base.businesslogic.exception.CXNetException;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.core.me.log4midp.Category;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Handles one HTTP POST at a time. The order is getRequestStream(), write the body,
 * getResponseStream(), read the response, then close().
 */
public class BaseConnectionManager {

	public static final String HEADER_FIELD_ENCODE_RESPONSE_STREAM = "encodeResponse";
	public static final String HEADER_FIELD_ENCODED_RESPONSE_STREAM = "encodedResponse";
	
	/** Logging */
	private static Category cat = Category.getInstance( "de.dalvorio.core.me.net.BaseConnectionManager" );

	/** Time out period for HTTP connection. -1: without time out */
	protected int timeoutPeriod = 120;
	protected final int NO_TIMEOUTS = -1;
	protected final int MIN_TIMEOUT = 1;
	
	protected HttpConnection con = null;
	protected InputStream in = null;
	protected OutputStream out = null;
	
	private boolean getResponseStreamCalled = false;
	
	private int debugCounter = 0;
	
	/** Switch on/off response encoding with Base64.InputStream.class */
	private boolean encodeResponseData = false;
	
	// selected header fields of the last response
	private Hashtable responseHeaderFields = null;
	
	
	

	/**
	 * Constructor.
	 */
	public BaseConnectionManager() {
		init();
	}
	
	
	
	
	/**
	 * Constructor with encoding flag.
	 * @param encodeResponseData
	 */
	public BaseConnectionManager(boolean encodeResponseData) {
		init();
		this.encodeResponseData = encodeResponseData;
	}
	
	
	
	
	
	/**
	 * Init the parameters.
	 */
	protected void init() {
		int configuredTimeout = MQuestConfiguration.timeoutPeriodHttp;
		// A configured 0 is raised to 1 second. A value of -1 or below is kept and disables the
		// timeouts.
		if (configuredTimeout > NO_TIMEOUTS && configuredTimeout < MIN_TIMEOUT) {
			this.timeoutPeriod = MIN_TIMEOUT;
		} else {
			this.timeoutPeriod = configuredTimeout;
		}
	}
	
	
	
	
	
	
	/**
	 * user application has to get here the Http stream in
	 * order to transfer/write data to the server.
	 * After the successful transfer the user has to call 'getResponseStream()'.
	 */
	public OutputStream getRequestStream(String url, Hashtable additionalHeaderFields) throws CXNetException {
		if (null == url || url.length() < 1) {
			throw new IllegalArgumentException("Not a valid URL");
		}
		
		try {
			// Create User-Agent string for mQuestMobile
			StringBuffer ua_SB = new StringBuffer("Profile/");
			
			String profile="Applet";
			try{
				// If the property is missing, getProperty returns null and "null" is appended.
				// "Applet" remains only if the call throws.
				profile=System.getProperty("microedition.profiles");
			}catch(Exception ignore){}
			
			ua_SB.append(profile);
			ua_SB.append(" Configuration/");
			
			String configuration="Applet";
			try{
				configuration=System.getProperty("microedition.configuration");
			}catch(Exception ignore){}
			
			ua_SB.append(configuration);
			String ua = ua_SB.toString();
			ua_SB.setLength(0);
	    	ua_SB = null;
	    	
			// Counts opens minus closes. It is used only for debug logging.
			debugCounter++;
			if (debugCounter > 1) {
				if (cat.isDebugEnabled()) {
					cat.debug("Warning: It seems that more than one connection is opened!");
				}
			}
			if (cat.isDebugEnabled()) {
				cat.debug("Debug: Connections incremented to: " + debugCounter);
			}
			
			con = (HttpConnection) Connector.open(url);
			con.setRequestMethod(HttpConnection.POST);
			con.setRequestProperty("User-Agent", ua);
			ua = null;
	    	
			// Set locale of device
			String locale = null;
			
			try{
				locale = System.getProperty("microedition.locale");
			}catch(Exception ignore){}
			
			// Falls back to en-US when the device reports no locale.
			if (locale == null) {
				locale = "en-US";
			}
			con.setRequestProperty("Accept-Language", locale);
			locale = null;
	    	

			// Setting Request Values:
			// Content Type:
			con.setRequestProperty("Content-Type", "text/plain");

			// MIME Type acceptable by client
			con.setRequestProperty("Accept", "text/plain");
			
			// Add additional header fields
			if (null != additionalHeaderFields) {
			    Enumeration e = additionalHeaderFields.keys();
			    
			    while (e.hasMoreElements()) {
			    	String key = (String)e.nextElement();
			    	
			    	// Values that are not Strings are skipped without notice.
			    	if (additionalHeaderFields.get(key) instanceof String) {
			    		con.setRequestProperty(key, (String)additionalHeaderFields.get(key));
			    	}
			    }
			    
			    String key = null;
			}
			
			// Add header field for response encoding (Base64 encoded)
			if (encodeResponseData) {
				// Asks the server to Base64-encode the response. The server confirms this with the
				// encodedResponse header.
				con.setRequestProperty(HEADER_FIELD_ENCODE_RESPONSE_STREAM, String.valueOf(true));
			}
			
			out = con.openOutputStream();
			return out;
			
		} catch (ConnectionNotFoundException cnctEx) {
			throw new CXNetException(9001);
		} catch (IOException ioEx) { // also catches InterruptedIOException
			cat.error("getRequestStream(..)", ioEx);
			close();	// close con, in and out
			throw new CXNetException(9001);
		}
	}
	
	
	
	
	
	
	/**
	 * Getting data from server after request open and returns the stream.
	 * @return
	 * @throws CXNetException
	 */
	public InputStream getResponseStream() throws CXNetException {
		if (null == con) {
			throw new IllegalStateException("No connection");
		}
		if (getResponseStreamCalled) {
			throw new IllegalStateException("method already called, close BaseConnectionManager first");
		}
		// Closing the request stream ends the body before the response is requested.
		IOUtils.closeQuietly(out);
		out = null;
		int errorId = 0;
		String errorMsg = "";
		String errorDetail = "";
		
		// This flag is cleared only by close().
		getResponseStreamCalled = true;

		
		try {
			// start the timeout for waiting on the response
			TimeoutHttpConInterruptor httpTimeout = null;
			// A missing timeout module means the response is awaited without a watchdog.
			if (timeoutPeriod > NO_TIMEOUTS) {
				AbstractTimeoutModule timeoutImpl = AbstractMEEnvAdaptorFactory.getTimeoutModuleImpl(timeoutPeriod);
				if (timeoutImpl != null) {
					httpTimeout = new TimeoutHttpConInterruptor(timeoutImpl, con);
					timeoutImpl.setListener(httpTimeout);
				}
			}
			
			
			// get response code
			// may throw an exception
			int responseCode = -1;
			try {
				responseCode = con.getResponseCode();
			} catch (Exception e) {
				// An exception counts as a timeout (9005) only if the watchdog fired. Other
				// exceptions reach the outer catch and become 9001.
				if (httpTimeout != null && httpTimeout.isTimedOut()) {
					// it is timeout exception!
					throw new CXNetException(9005);
				}
				if (httpTimeout != null) {
					httpTimeout.removeTimeout();
				}
				throw e;
			}
			
			// connection has been established. 
			// stop the watchdog thread
			if (httpTimeout != null) {
				// This watchdog covers only the wait for the response code. The read is guarded
				// separately below.
				httpTimeout.removeTimeout();
			}
	        
	        
	        // check if is respond code is != 200
	        if (responseCode != HttpConnection.HTTP_OK) {
	        	cat.error("getResponseStream(): " + "HTTP response code is " + responseCode + ", " + con.getResponseMessage());
	        	close();	// close con, in and out
				throw new CXNetException(9002);
	        }
	        
	        
	        // check if server returns error
			if (1 == con.getHeaderFieldInt("error", -1)) {
				errorId = con.getHeaderFieldInt("errorId", -1);
				errorMsg = con.getHeaderField("errorMsg");
				errorDetail = con.getHeaderField("errorDetail");
				
				cat.error("getResponseStream(): " + errorMsg + ", " + errorDetail);
				close();	// close con, in and out
				
				CXNetException netEx = new CXNetException(9004);
				netEx.setServerSideExceptionNumber(errorId);
				throw netEx;
			}
			
			
	        // start a new time out for the time during which the data is read
			InputStream responseStream = con.openInputStream();
			// A second timeout guards the body read by wrapping the stream in `in`.
			if (timeoutPeriod > NO_TIMEOUTS) {
				AbstractTimeoutModule timeoutImpl = AbstractMEEnvAdaptorFactory.getTimeoutModuleImpl(timeoutPeriod);
				if (timeoutImpl != null) {
					TimeoutInputStream streamTimeout = new TimeoutInputStream(timeoutImpl, con, responseStream);
					timeoutImpl.setListener(streamTimeout);
					in = streamTimeout;
				} else {
					in = responseStream;
				}
			} else {
				in = responseStream;
			}
	        
            // Decode response stream
            // Check whether response is Base64 encoded
	        String encoded = con.getHeaderField(HEADER_FIELD_ENCODED_RESPONSE_STREAM);
			// A missing header yields false, so the response is treated as unencoded.
			boolean encodedResponseData = Boolean.valueOf(encoded).booleanValue();
			
			// Only Updateurl is recorded. The table is never cleared, so values persist across
			// requests.
			if(con.getHeaderField("Updateurl") != null) {
				addToResponseHeaderField("Updateurl", con.getHeaderField("Updateurl"));
			}
	    	if (encodedResponseData) {
		        // wrap the response stream in a Base64 decoder
		    	return Base64.getDecoder().wrap(in);
		    }
	    	
	        return in;
		} catch (CXNetException netEx) {
			throw netEx;
		} catch (Exception ex) {
			cat.error("getResponseStream(): " + ex.getMessage());
			close();
			throw new CXNetException(9001);
		}
	}
	
	
	
	public int getContentLength() {
		if (con == null) {
			throw new IllegalStateException("No connection");
		}
		// HttpConnection.getLength() returns -1 when the length is unknown.
		return (int) con.getLength();
	}
	
	
	
	
	
	/**
	 * This method has to be called after transfer is done.
	 */
	public void close() {
		// Resetting the flag lets this manager open a new request after close().
		getResponseStreamCalled = false;
		IOUtils.closeQuietly(in);
		IOUtils.closeQuietly(out);
		
		if (null != con) {
			try {
				// Decremented only when a connection exists, matching the increment made before
				// each open.
				debugCounter--;
				if (cat.isDebugEnabled()) {
					cat.debug("close connection, remaining connections: " + debugCounter);
				}
				con.close();
			} catch (IOException ioEx) {
				cat.error("close()", ioEx);
			}
			con = null;
		}
	}
	
	
	
	/**
	 * Get HTTP response header fields (if available)
	 */
	public Hashtable getResponseHeaderFields() {
		return responseHeaderFields;
	}
	
	
	
	/**
	 * Puts a response header field into the Hashtable responseHeaderFields.
	 */
	private void addToResponseHeaderField(String key, Object value){
		try {
			if (responseHeaderFields == null) {
				responseHeaderFields = new Hashtable();
			}
			
			responseHeaderFields.put(key, value);
		} catch (Exception ex){
			cat.error("addToResponseHeaderField()", ex);
		}
	}
}
