package de.dalvorio.core.mese.util;

/**
 * Orders two objects: negative, zero or positive as the first is before, equal to or after the
 * second.
 */
public interface CompareableInterface {

	public int compare(Object first, Object second);
}
