package de.dalvorio.core.exception;

/**
 * Base class to be used for all Exceptions which come from 
 * outside like code exceptions from API's from third parties !
 */

public class CXExternalException extends CXBaseException 
{
	/**
	 * Constructors are protected, so only subclasses and classes in this package can create one.
	 */
	protected CXExternalException()
	{
		super();
	}
	
	protected CXExternalException (Throwable thr)	
	{ 
		super(thr); 
	}
	
	protected CXExternalException (int exceptionType)
	{
		super(exceptionType);
	}

	protected CXExternalException (Throwable cause,int exceptionType)
	{
		super(cause,exceptionType);
	}
}
