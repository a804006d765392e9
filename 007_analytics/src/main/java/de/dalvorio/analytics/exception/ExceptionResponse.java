package de.dalvorio.analytics.exception;

/**
 * Container for data which is sent back to a client in case of an error
 * 
 * 
 */
public class ExceptionResponse {

	private long timestamp;

	private ExceptionCode code;

	// Can be anything
	private Object details;

	/**
	 * Leaves timestamp 0 and code null; the other constructors stamp the current time in
	 * milliseconds.
	 */
	public ExceptionResponse() {}

	public ExceptionResponse(ExceptionCode code) {
		this(code, null);
	}

	public ExceptionResponse(ExceptionCode code, Object details) {
		this.timestamp = System.currentTimeMillis();
		this.code = code;
		this.details = details;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public ExceptionCode getCode() {
		return code;
	}

	public Object getDetails() {
		return details;
	}
}
