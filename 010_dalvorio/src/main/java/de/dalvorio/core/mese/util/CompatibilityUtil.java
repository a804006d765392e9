package de.dalvorio.core.mese.util;

public class CompatibilityUtil
{

	/**
	 * Compatibility replacement for String.isEmpty()
	 */
	public static boolean isEmpty(String string)
	{
		// A null string throws NullPointerException instead of counting as empty.
		return (string.length() == 0);
	}

}
