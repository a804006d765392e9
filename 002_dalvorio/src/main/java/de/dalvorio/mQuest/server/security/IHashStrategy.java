package de.dalvorio.mQuest.server.security;

/**
 * Contract that maps a string value to its hash string.
 */
public interface IHashStrategy {
	public String getHashValue(String value);
}
