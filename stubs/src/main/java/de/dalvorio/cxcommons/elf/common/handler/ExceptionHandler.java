// Stand-in for the maker's error framework library (ELF), which is not part of this code base:
// only the members its callers use.
package de.dalvorio.cxcommons.elf.common.handler;

/**
 * Handles a throwable that reached the top of a thread.
 */
public interface ExceptionHandler {

	void handle(Throwable t);
}
