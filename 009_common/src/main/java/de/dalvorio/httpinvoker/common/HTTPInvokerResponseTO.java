package de.dalvorio.httpinvoker.common;

import java.io.Serializable;

/**
 * data transfer object representing the return value of a single invocation
 */
public class HTTPInvokerResponseTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The return value must be serializable, or writing this object fails.
	 */
	private Object response;

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}
}
