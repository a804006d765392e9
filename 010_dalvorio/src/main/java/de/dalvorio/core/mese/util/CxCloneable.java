package de.dalvorio.core.mese.util;

/**
 * An object that can make a copy of itself.
 */
public interface CxCloneable {

	public Object cloneObject();
}
