// Stand-in for the maker's error framework library (ELF), which is not part of this code base:
// only the members its callers use.
package de.dalvorio.cxcommons.elf.common.exception;

import de.dalvorio.cxcommons.elf.common.key.ElfKey;

public final class ExceptionTools {

	private ExceptionTools() {
	}

	/**
	 * The exception message of a key: its name, and its own text where it holds one, else its localizer key.
	 */
	public static String keyToExceptionMessage(ElfKey key) {
		if (key == null) {
			return null;
		}
		return key.getKeyName() + ": " + (key.isLocalized() ? key.getMessage() : key.getLocalizerKey());
	}
}
