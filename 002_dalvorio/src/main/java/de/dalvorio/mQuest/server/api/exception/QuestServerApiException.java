/*
 * Unchecked base class for the server API exceptions. Every constructor funnels into the
 * message-and-cause one, which copies an error key from the cause when that cause is a
 * BaseException.
 */
package de.dalvorio.mQuest.server.api.exception;

import de.dalvorio.cxcommons.elf.common.exception.BaseException;

import javax.ejb.ApplicationException;

/**
 * BaseException for the mQuest server-api.
 * is registered as qualified-runtime-exception
 */
@ApplicationException(rollback = true, inherited = true)
public class QuestServerApiException extends RuntimeException
{
	private static final long serialVersionUID = -6282235862800605902L;

	private String key;

	public QuestServerApiException()
	{
		this(null, null);
	}

	public QuestServerApiException(String message)
	{
		this(message, null);
	}

	public QuestServerApiException(Throwable cause)
	{
		this(null, cause);
	}

	public QuestServerApiException(String message, Throwable cause)
	{
		super(message, cause);
		initCauseKey();
	}

	private void initCauseKey()
	{
		Throwable cause = getCause();
		// Only the direct cause is examined; a cause of any other type, or no cause, leaves key
		// null.
		if (cause != null
			&& BaseException.class.isAssignableFrom(cause.getClass()))
			key = ((BaseException) cause).getKey().getKeyName();
	}

	public String getKey()
	{
		return key;
	}
}
