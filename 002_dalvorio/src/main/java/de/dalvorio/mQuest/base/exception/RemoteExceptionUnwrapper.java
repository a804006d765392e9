/*
 * Maps exceptions from remote EJB calls, given as an UndeclaredThrowableException or an
 * EJBException, to the application's keyed exception types. Each method tests the wrapped
 * throwable and its causes in a fixed order, and the first matching branch wins. Unmatched
 * UndeclaredThrowableExceptions become UNSPECIFIED_ERROR. The checked variant throws in most
 * branches, while the runtime variants mostly return the exception for the caller to throw.
 */
package de.dalvorio.mQuest.base.exception;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;

import java.lang.reflect.UndeclaredThrowableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.ejb.EJBAccessException;
import javax.ejb.EJBException;
import javax.naming.NameNotFoundException;

/**
 * 
 * This class provides the proper mapping of a UndeclaredThrowableException.
 * 
 * 
 */
public class RemoteExceptionUnwrapper {

	/**
	 * This method unwraps UndeclaredThrowbleExceptions if they have a valid checked exception as cause.
	 * 
	 * If the undeclared throwable exception does not have a checked exception but a RTE, throw this RTE.
	 * 
	 */
	public static CheckedException getUnpackedCheckedException(UndeclaredThrowableException ute) throws CheckedException {
		// This tests the cause of the undeclared throwable rather than the throwable itself: a
		// RuntimeException inside an EJBException there is rethrown unwrapped, ahead of every
		// other case.
		if ((ute.getUndeclaredThrowable().getCause() != null) && (ute.getUndeclaredThrowable().getCause() instanceof EJBException)
				&& (ute.getUndeclaredThrowable().getCause().getCause() instanceof RuntimeException)) {
			throw (RuntimeException) ute.getUndeclaredThrowable().getCause().getCause();
		} else if ((ute.getUndeclaredThrowable().getCause() != null) && (ute.getUndeclaredThrowable().getCause() instanceof CheckedException)) {
			// A CheckedException cause is returned as is, not thrown, so the caller decides
			// whether to throw it.
			return (CheckedException) ute.getUndeclaredThrowable().getCause();
		} else if ((ute.getUndeclaredThrowable() != null) && (ute.getUndeclaredThrowable() instanceof SocketTimeoutException)) {
			// Only a SocketTimeoutException that is itself the undeclared throwable gets the
			// timeout key; one deeper in the chain reaches the last branch.
			return new CheckedException(QuestAdminELFKeys.TIMEOUT_OCCOURED_DURING_QS_OPERATION, ute.getUndeclaredThrowable(),
					"Timeout occured during QuestServer operation.");
		} else if ((ute.getUndeclaredThrowable() != null)
				&& ((ute.getUndeclaredThrowable() instanceof NameNotFoundException)
						|| (ute.getUndeclaredThrowable() instanceof UnknownServiceException) || (ute.getUndeclaredThrowable() instanceof NoSuchMethodException))) {
			// Lookup and missing-method failures are read as the client and server versions not
			// matching.
			throw new UncheckedException(QSErrorKeys.APP_VERSION_MISMATCH, ute.getUndeclaredThrowable());
		} else {
			throw new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, ute, "Could not analyse exception");
		}
	}

	/**
	 * This method unwraps UndeclaredThrowbleExceptions if they have a valid RTE as cause.
	 * 
	 * If the undeclared throwable exception does not have a RTE return a new UncheckedException with the
	 * UndeclaredThrowableException as cause.
	 * 
	 */
	public static RuntimeException getUnpackedRuntimeException(UndeclaredThrowableException ute) {

		// Same first test as the checked variant, but here the runtime exception is returned
		// instead of thrown.
		if ((ute.getUndeclaredThrowable().getCause() != null) && (ute.getUndeclaredThrowable().getCause() instanceof EJBException)
				&& (ute.getUndeclaredThrowable().getCause().getCause() instanceof RuntimeException)) {
			return (RuntimeException) ute.getUndeclaredThrowable().getCause().getCause();
		} else if ((ute.getUndeclaredThrowable() != null)
				&& ((ute.getUndeclaredThrowable() instanceof ConnectException) || (ute.getUndeclaredThrowable() instanceof UnknownHostException))) {
			// A ConnectException or UnknownHostException means the server could not be reached;
			// unlike most branches here, this one throws.
			throw new UncheckedException(QSErrorKeys.SERVER_NOT_REACHABLE, ute.getUndeclaredThrowable());
		} else if ((ute.getUndeclaredThrowable() != null)
				&& ((ute.getUndeclaredThrowable() instanceof NameNotFoundException)
						|| (ute.getUndeclaredThrowable() instanceof UnknownServiceException) || (ute.getUndeclaredThrowable() instanceof NoSuchMethodException))) {
			throw new UncheckedException(QSErrorKeys.APP_VERSION_MISMATCH, ute.getUndeclaredThrowable());
		} else if ((ute.getUndeclaredThrowable() != null) && (ute.getUndeclaredThrowable() instanceof SocketTimeoutException)) {
			SocketTimeoutException se = (SocketTimeoutException) ute.getUndeclaredThrowable();

			// a missing message falls through to the default case
			switch (se.getMessage() == null ? "" : se.getMessage()) {
			// Matching is exact and case-sensitive, so "read timed out" in lower case reaches the
			// default with that text as payload.
			case "Read timed out":
				return new UncheckedException(QSErrorKeys.SOCKET_READ_TIMED_OUT, ute, "Read timed out");

			case "Connection timed out":
				return new UncheckedException(QSErrorKeys.SOCKET_CONNECTION_TIMED_OUT, ute, "Connection timed out");

			default:
				return new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, ute, se.getMessage());
			}
		} else {
			// This variant has no CheckedException branch, so a CheckedException cause also ends
			// up here, wrapped as UNSPECIFIED_ERROR.
			return new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, ute, "Could not analyse exception");
		}

	}

	/**
	 * An EJBAccessException is tested first and always becomes LOGIN_ERROR_USERNAME, whatever its
	 * cause.
	 */
	public static RuntimeException getUnpackedRuntimeException(EJBException e) {
		if (e instanceof EJBAccessException) {
			return new UncheckedException(QSErrorKeys.LOGIN_ERROR_USERNAME, e);
		} else if ((e.getCause() != null) && (e.getCause() instanceof RuntimeException)) {
			return (RuntimeException) e.getCause();
		} else {
			// With a null or non-runtime cause, the EJBException itself, being a RuntimeException,
			// is returned unchanged.
			return e;
		}
	}

}
