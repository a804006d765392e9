package de.dalvorio.core.graphics;

/**
 * For implementing an second level of bufferd backbuffer (BBBB).
 */
public class CXSecondLevelBB {
	
	/**
	 * Holds no state; the constructor does nothing.
	 */
	public CXSecondLevelBB() {
	
	}

}
