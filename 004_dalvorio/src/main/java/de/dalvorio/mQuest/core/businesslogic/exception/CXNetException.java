package de.dalvorio.mQuest.core.businesslogic.exception;

import java.io.IOException;

/***
 * <p>
 * Class for Exceptions related to network-communication.
 * </p>
 * <p>
 * A non-parametrized English message is given through the {@link #getMessage()} method.
 * The types of exceptions are described as int constants {@link #CXEX_CONNECTION_BROKEN} and others.
 * The corresponding number represents the value of the exception type.
 * </p>
 * <p>
 * The server side exception type can be retrieved from {@link #getServerSideExceptionNumber()} method if this 
 * exception instance came from a CXEX_SERVICE_FAILED exception on server side.
 * </p>
 ***/
public class CXNetException extends IOException
{
	/**
	 * -1 means no server-side number was set; only setServerSideExceptionNumber changes it.
	 */
	private int serverSideExceptionNumber = -1;
	private int exceptionType = -1 ;
	private String defaultMessage = "";
	
	// ID number of base for exception types
	private final static int BASE = 9000;
	
	// exception types
	public final static int CXEX_COULD_NOT_ESTABLISH_CONNECTION = BASE + 1;
	/**
	 * Types are BASE plus an offset, so they run from 9001 to 9007. A new type needs its own
	 * offset and its own case in getMessage and in MQuestServiceExceptionHandler, or it falls to
	 * their default texts.
	 */
	public final static int CXEX_RESPONSE_CODE_INDICATING_ERROR = BASE + 2;
	public final static int CXEX_CONNECTION_BROKEN = BASE + 3;
	public final static int CXEX_SERVICE_FAILED = BASE + 4;
	public final static int CXEX_CONNECTION_TIMEOUT = BASE + 5;
	public final static int CXEX_SSL_ERROR = BASE + 6;
	public final static int CXEX_SSL_MISCONFIGURED= BASE + 7;

	/*** 
	 * Constructor for this kind of exception, takes the type of the exception, given as 
	 * number constants described in this class, e.g. CXEX_CONNECTION_BROKEN. 
	 * ***/
	public CXNetException(int exceptionType)
	{
		// super() gives no detail message; getMessage below builds the text from the type alone.
		super();
		this.exceptionType = exceptionType;
		this.defaultMessage = "Net Exception";
	}//..constructor
	
	/*** getter for the type again, it is encoded as 
	 * number constants described in this class, e.g. CXEX_CONNECTION_BROKEN 
	 ***/
	public int getExceptionType() 
	{
		return this.exceptionType;
	}

	/***
	 * Getter for the server side exception number
	 ***/
	public int getServerSideExceptionNumber()
	{
		return serverSideExceptionNumber;
	}//..getServerSideExceptionNumber()

	/***
	 * Setter for the server side exception number
	 ***/
	public void setServerSideExceptionNumber(int serverSideExceptionNumber)
	{
		this.serverSideExceptionNumber = serverSideExceptionNumber;
	}//..method setServerSideExceptionNumber(...)
	
	/**
	 * Any message given to the superclass is ignored. Only the type decides the text, e.g. type
	 * 9003 yields "Connection broke down. Please retry."
	 */
	@Override
	public String getMessage() 
	{
		String theMessage = "";

		// choose standard message depending on exception type
            switch (this.exceptionType) 
            {
                case CXNetException.CXEX_COULD_NOT_ESTABLISH_CONNECTION:

                    theMessage = "Could not establish connection to server.";
                    break;

                case CXNetException.CXEX_RESPONSE_CODE_INDICATING_ERROR:

                    theMessage = "Service not available on server.";
                    break;

                case CXNetException.CXEX_CONNECTION_BROKEN:

                    theMessage = "Connection broke down. Please retry.";
                    break;

                case CXNetException.CXEX_SERVICE_FAILED:

                    theMessage = "Service could not be executed.";
                    break;

                case CXNetException.CXEX_CONNECTION_TIMEOUT:

                    theMessage = "Timeout. Connection broke down. Please retry.";
                    break;

                case CXNetException.CXEX_SSL_ERROR:

                    theMessage = "Problem with the SSL certificate.";
                    break;

                case CXNetException.CXEX_SSL_MISCONFIGURED:

                    theMessage = "SSL handshake failed, probably misconfigured?";
                    break;

                default:
                    // Reached only for a type outside the CXEX_* constants; defaultMessage is then
                    // "Net Exception".
                    theMessage = defaultMessage;
                    break;
            }//..switch

		return theMessage;
	}

	
}//..class
