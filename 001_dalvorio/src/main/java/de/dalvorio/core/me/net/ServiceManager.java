/*
 * Sends a request body to a fixed URL through a BaseConnectionManager, with header fields naming
 * the service method, service identifier, version and authentication, and returns the response
 * either as a String or as the open response stream. Each service call builds its header table
 * with getStringParameter or getStreamParameter, and both go through addAuthFields.
 * doStringService always closes the manager in its finally block. doStreamService closes it only
 * when a CXNetException or IOException is caught, so after reading the returned stream the caller
 * must call close().
 */
package de.dalvorio.core.me.net;

import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.base.businesslogic.exception.CXNetException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class ServiceManager{
	
	/*--- Logger ---*/
	private static Category cat = Category.getInstance( "de.dalvorio.core.me.net.ServiceManager" );

	protected String url 		= null;
	protected String serviceIdentifier = null;

	protected String mandator 	= null;
	protected String username	= null;
	protected String password	= null;
	/**
	 * When non-null, addAuthFields sends this value instead of mandator, username and password;
	 * only the second constructor sets it.
	 */
	protected String providingCode 	= null;


	protected String version = null;
	// Flag passed on to the connection manager for handling the response data
	protected boolean encodeResponseData = false;

	/**
	 * One manager per instance, created in the constructor; both service methods and close() act
	 * on this same object.
	 */
	protected BaseConnectionManager manager = null;

	/**
	 * This constructor leaves providingCode null, so each request carries whichever of mandator,
	 * username and password are non-null.
	 */
	public ServiceManager(String url, String serviceIdentifier, String mandator, String username,
			String password, String version,boolean encodeResponseData){
		super();	
		if (null== url || url.length()<1) throw new IllegalArgumentException("Not a valid url");
		if (null== serviceIdentifier ||serviceIdentifier.length()<1) throw new IllegalArgumentException("Not a valid serviceIdentifier");

		this.encodeResponseData = encodeResponseData;

		this.url = url;
		this.serviceIdentifier = serviceIdentifier;
		this.mandator = mandator;
		this.username = username;
		this.password = password;
		this.version = version;
		manager = new BaseConnectionManager(this.encodeResponseData);
	}

	/**
	 * Here mandator, username and password stay null, so a null providingCode leads to requests
	 * with no authentication fields.
	 */
	public ServiceManager(String url, String serviceIdentifier, String providingCode, String version,boolean encodeResponseData){
		super();	
		if (null== url || url.length()<1) throw new IllegalArgumentException("Not a valid url");
		if (null== serviceIdentifier ||serviceIdentifier.length()<1) throw new IllegalArgumentException("Not a valid serviceIdentifier");

		this.encodeResponseData = encodeResponseData;

		this.url = url;
		this.serviceIdentifier = serviceIdentifier;
		this.providingCode = providingCode;
		this.version = version;
		manager = new BaseConnectionManager(this.encodeResponseData);
	}

	public Hashtable getStreamParameter(){
		Hashtable additionalHeaderFields = new Hashtable();
		additionalHeaderFields.put( "serviceMethod", "Stream");
		additionalHeaderFields.put( "serviceIdentifier", this.serviceIdentifier );
		// Hashtable.put throws NullPointerException on a null value, so version must be non-null
		// even though the constructors do not check it.
		additionalHeaderFields.put( "Version", this.version );
		return addAuthFields( additionalHeaderFields );
	}

	public Hashtable getStringParameter(){	
		Hashtable additionalHeaderFields = new Hashtable();
		additionalHeaderFields.put( "serviceMethod", "String");
		additionalHeaderFields.put( "serviceIdentifier", this.serviceIdentifier );
		additionalHeaderFields.put( "Version", this.version);
		return addAuthFields( additionalHeaderFields );
	}

	// uses the providing code if set, otherwise mandator and credentials
	private Hashtable addAuthFields( Hashtable additionalHeaderFields ){
		if( providingCode == null ){
			// Null credentials are skipped rather than put, because a Hashtable cannot hold null
			// values.
			if( null != this.mandator ){
				additionalHeaderFields.put( "Mandator", this.mandator );
			}
			if( null != this.username){
				additionalHeaderFields.put( "username", this.username);
			}
			if( null != this.password ){
				additionalHeaderFields.put( "password", this.password);
			}	
		}
		else{
			additionalHeaderFields.put( "providingcode", this.providingCode );
		}
	
		return additionalHeaderFields;
	}

	public String doStringService(String data) throws Exception{
		String result = null;
		try{	
			OutputStream out = manager.getRequestStream(url, getStringParameter() );
			// With null or empty data the request is still sent, just without a body.
			if( null!=data && data.length() > 0 ){		
				out.write( data.getBytes() );
			}
			InputStream in= manager.getResponseStream();
			int contentLength = manager.getContentLength();
			// A length of zero returns an empty string without reading the body. An unknown length
			// (negative) reads the body until end of stream.
			if( contentLength!=0 ){
				ByteArrayOutputStream resultBuffer = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				// With a contentLength of 3000, the loop reads at most 1024, 1024, then 952 bytes
				// and stops; a shorter body ends early at -1, and a negative length reads until
				// end of stream.
				int remaining = contentLength < 0 ? Integer.MAX_VALUE : contentLength;
				int len;
				while( remaining > 0 && (len = in.read(buf, 0, Math.min(buf.length, remaining))) != -1 ){
					resultBuffer.write(buf, 0, len);
					remaining -= len;
				}
				// Decodes the bytes with the platform default charset.
				result = new String( resultBuffer.toByteArray() );
				resultBuffer = null;
			}
			else{
				result = "";		
			}
		}
		catch (CXNetException cxnetex){
			cat.error("doStringService(..): "+cxnetex.getMessage());
			throw cxnetex;
		}
		catch (IOException ioEx){
			cat.error("doStringService(..)", ioEx);
			// Any IOException reaches the caller as a CXNetException with code 9003.
			throw new CXNetException (9003);
		}
		catch (Exception ex){
			// Other exceptions pass through unchanged; the finally block still closes the manager.
			throw ex;
		}
		finally{
			manager.close();
		}
		return result;
	}

	public InputStream doStreamService(String data) throws CXNetException{
		InputStream in = null;
		try{
			OutputStream out = manager.getRequestStream(url, getStreamParameter() );
			if( null!=data && data.length() > 0){		
				out.write( data.getBytes());
			}
			in = manager.getResponseStream();
		}
		catch (CXNetException cxnetex){
			cat.error("doStreamService(..): "+cxnetex.getMessage());
			manager.close();
			throw cxnetex;
		}
		catch (IOException ioEx){
			cat.error("doStreamService(..)", ioEx);
			manager.close();
			throw new CXNetException (9003);
		}
		// The stream is returned open, and the caller closes the manager with close() once it has
		// read it.
		return in;
	}
	public void close(){
		manager.close();	
	}

	public Hashtable getResponseHeaderFields(){
		try{
			return manager.getResponseHeaderFields();
		}
		catch (Exception ex){
			cat.error("getResponseHeaderFields()", ex);
			// Failures are logged and reported as null, so callers must check the result before
			// using it.
			return null;	
		}
	}
}
