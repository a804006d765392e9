// Stand-in for the maker's error framework library (ELF), which is not part of this code base:
// only the members its callers use.
package de.dalvorio.cxcommons.elf.common.util;

import java.io.Serializable;

public final class ElfTools {

	private ElfTools() {
	}

	/**
	 * Makes a payload fit to travel with its exception to a remote caller: never null, and values that
	 * can't be serialized are replaced by their text.
	 */
	public static Object[] preparePayload(Object[] payload) {
		if (payload == null) {
			return new Object[0];
		}
		Object[] prepared = new Object[payload.length];
		for (int i = 0; i < payload.length; i++) {
			prepared[i] = (payload[i] == null || payload[i] instanceof Serializable) ? payload[i] : String.valueOf(payload[i]);
		}
		return prepared;
	}
}
