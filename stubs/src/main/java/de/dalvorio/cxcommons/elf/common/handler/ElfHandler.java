// Stand-in for the maker's error framework library (ELF), which is not part of this code base:
// only the members its callers use.
package de.dalvorio.cxcommons.elf.common.handler;

/**
 * An exception handler that reports ELF exceptions to the user.
 */
public interface ElfHandler extends ExceptionHandler {
}
