/*
 * Contract for template-facing responses: lookup by id, a code, and text rendering.
 */
package de.dalvorio.mQuest.server.resultReporting.velocity;

public interface VelocityResponse {
	
	public Object get(String id);
	
	public Object getCode();
	
	public String toString();
}
