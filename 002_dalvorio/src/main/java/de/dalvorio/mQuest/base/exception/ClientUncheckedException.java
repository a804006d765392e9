package de.dalvorio.mQuest.base.exception;

import de.dalvorio.cxcommons.elf.common.exception.BaseException;
import de.dalvorio.cxcommons.elf.common.exception.ExceptionTools;
import de.dalvorio.cxcommons.elf.common.key.ElfKey;
import de.dalvorio.cxcommons.elf.common.util.ElfTools;

/**
 * Unchecked exception carrying a {@link QSErrorKeys} key, a timestamp and a payload.
 * 
 */
public class ClientUncheckedException extends RuntimeException implements BaseException {
	private static final long serialVersionUID = 5954241458921107262L;

	/**
	 * Stays 0 after the no-argument constructor until setTimestamp is called. Otherwise it is the
	 * construction time.
	 */
	private long timestamp;
	private QSErrorKeys key;
	private Object[] payload = null;

	/**
	 * Default constructor
	 */
	public ClientUncheckedException() {
	}

	/**
	 * The message is built from the key by ExceptionTools, so the key must be known at
	 * construction.
	 */
	public ClientUncheckedException(QSErrorKeys key, Throwable cause, Object... payload) {
		super(ExceptionTools.keyToExceptionMessage(key), cause);
		this.timestamp = System.currentTimeMillis();
		this.key = key;
		this.payload = ElfTools.preparePayload(payload);
	}

	public long getTimestamp() {
		return timestamp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dalvorio.cxcommons.elf.common.exception.BaseException#getKey()
	 */
	@Override
	public ElfKey getKey() {
		// Returns the QSErrorKeys value as an ElfKey. It is null after the no-argument
		// constructor.
		return key;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.dalvorio.cxcommons.elf.common.exception.BaseException#getPayload()
	 */
	@Override
	public Object[] getPayload() {
		return payload;
	}

	/**
	 * Set the timestamp value
	 * 
	 * @param timestamp
	 *            The timestamp to set.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Set the key value
	 * 
	 * @param key
	 *            The key to set.
	 */
	public void setKey(QSErrorKeys key) {
		this.key = key;
	}

	/**
	 * Set the payload value
	 * 
	 * @param payload
	 *            The payload to set.
	 */
	public void setPayload(Object[] payload) {
		// Stored as given, whereas the constructor passes the payload through
		// ElfTools.preparePayload.
		this.payload = payload;
	}
}
