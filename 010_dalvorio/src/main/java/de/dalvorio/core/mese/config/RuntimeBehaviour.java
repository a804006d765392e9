package de.dalvorio.core.mese.config;

/**
 * Abstract class for expressing runtime behaviours such as logging,
 * encoder ....
 */
public abstract class RuntimeBehaviour {
	
	/**
	 * Whether a CG call is performed
	 */
	public static final boolean PERFORM_CG_CALL = false;
	
	/**
	 * Enables additional debug output
	 */
	public static final boolean DEBUG_MODE = false;

}
