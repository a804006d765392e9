/*
 * Extends the error response with a typed payload object that travels beside the key, message and
 * error map.
 */
package de.dalvorio.mQuest.accountingCore.exception;

import java.util.HashMap;

/**
 * Ein {@link ExceptionResponse} mit zusätzlichem Payload.
 *
 * @param <T> Der eigentliche Payload des ExceptionResponses.
 */
public class ExceptionResponseWithEntity<T> extends ExceptionResponse {

	private T payloadEntity;

	/**
	 * Leaves the payload null and the inherited fields at their defaults, for a mapper to fill
	 * through setters.
	 */
	public ExceptionResponseWithEntity() {

	}

	public ExceptionResponseWithEntity(int errorKey, String message, HashMap<String, String> errorsWithMessages,
			T payloadEntity) {
		super(errorKey, message, errorsWithMessages);
		this.payloadEntity = payloadEntity;
	}
	
	public ExceptionResponseWithEntity(int errorKey, String message, T payloadEntity) {
		// Going through the two-argument parent constructor gives this variant an empty error map.
		super(errorKey, message);
		this.payloadEntity = payloadEntity;
	}

	public T getPayloadEntity() {
		return payloadEntity;
	}

	public void setPayloadEntity(T payloadEntity) {
		this.payloadEntity = payloadEntity;
	}
}
