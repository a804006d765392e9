package de.dalvorio.json;

/**
 * A value could not be written to or read from its JSON form.
 */
public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
