// Stand-in for the maker's error framework library (ELF), which is not part of this code base:
// only the members its callers use.
package de.dalvorio.cxcommons.elf.common.exception;

import de.dalvorio.cxcommons.elf.common.key.ElfKey;

/**
 * Common type of the checked and unchecked ELF exceptions: a key and the values its message is filled with.
 */
public interface BaseException {

	ElfKey getKey();

	Object[] getPayload();

	Throwable getCause();
}
