package de.dalvorio.json;

 /**
  * JSONString is an interface that lets an object provide its own JSON form.
  */
public interface JSONString {
	/**
	 * The toJSONString method allows a class to produce its own JSON serialization.
	 * @return A strictly syntactically correct JSON text.
	 */
	public String toJSONString();
}
