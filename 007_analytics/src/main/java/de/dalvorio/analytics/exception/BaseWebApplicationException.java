/*
 * Wraps an ExceptionResponse in a JAX-RS exception whose response carries the given HTTP status
 * and that object as a JSON entity; the rollback flag makes an EJB container roll back the active
 * transaction when a bean throws it.
 */
package de.dalvorio.analytics.exception;

import javax.ejb.ApplicationException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

/**
 * Base class for all exceptions serving as rest interface responses
 * 
 * 
 */
@ApplicationException(rollback = true)
public class BaseWebApplicationException extends WebApplicationException {

	private static final long serialVersionUID = -4678749580161070869L;

	private ExceptionResponse exceptionResponse;

	public BaseWebApplicationException(Status status, ExceptionResponse exceptionResponse) {
		super(Response.status(status).type(MediaType.APPLICATION_JSON).entity(exceptionResponse).build());
		this.exceptionResponse = exceptionResponse;
	}

	public ExceptionResponse getExceptionResponse() {
		return exceptionResponse;
	}

}
