/*
 * Wraps internal runtime failures of the CX core in a CXInternalException built from a cause, an
 * exception type, or both, optionally with message parameters or details. Every constructor calls
 * the superclass first and only then assigns defaultMessage, so this same text replaces whatever
 * the superclass constructor left there.
 */
package de.dalvorio.core.exception;

/**
 * Exception for internal runtime errors inside the CX Platform.
 */
public class CXInternalRuntimeException extends CXInternalException
{
	/**
	 * rather for wrapping generally occured system exceptions
	 * @param cause
	 */
	public CXInternalRuntimeException (Throwable cause)
	{ 
		super(cause);
		defaultMessage = "Internal Runtime Exception from CX-Core";
	}
	
	public CXInternalRuntimeException (int exceptionType)
	{ 
		super(exceptionType);
		defaultMessage = "Internal Runtime Exception from CX-Core";
	}
	
	public CXInternalRuntimeException (Throwable cause, int exceptionType)
	{ 
		super(cause, exceptionType);
		defaultMessage = "Internal Runtime Exception from CX-Core";
	}

	public CXInternalRuntimeException (int exceptionType, String details)
	{ 
		super(exceptionType);
		setDetails(details);
		defaultMessage = "Internal Runtime Exception from CX-Core";
	}
	
	public CXInternalRuntimeException (int exceptionType, String[] parameter)
	{ 
		super(exceptionType);
		setParameters(parameter);
		defaultMessage = "Internal Runtime Exception from CX-Core";
	}
	
	/**
	 * Parameters and details are both applied after the type-only superclass constructor, so no
	 * cause is attached here.
	 */
	public CXInternalRuntimeException (int exceptionType, String[] parameter, String details)
	{ 
		super(exceptionType);
		setParameters(parameter);
		setDetails(details);
		defaultMessage = "Internal Runtime Exception from CX-Core";
	}
	
}
