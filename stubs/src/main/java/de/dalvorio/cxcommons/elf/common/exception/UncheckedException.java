// Stand-in for the maker's error framework library (ELF), which is not part of this code base:
// only the members its callers use.
package de.dalvorio.cxcommons.elf.common.exception;

import de.dalvorio.cxcommons.elf.common.key.ElfKey;
import de.dalvorio.cxcommons.elf.common.util.ElfTools;

/**
 * Unchecked exception carrying an {@link ElfKey} and a payload.
 */
public class UncheckedException extends RuntimeException implements BaseException {

	private static final long serialVersionUID = 1L;

	private final ElfKey key;
	private final Object[] payload;

	public UncheckedException(ElfKey key, Throwable cause, Object... payload) {
		super(ExceptionTools.keyToExceptionMessage(key), cause);
		this.key = key;
		this.payload = ElfTools.preparePayload(payload);
	}

	@Override
	public ElfKey getKey() {
		return key;
	}

	@Override
	public Object[] getPayload() {
		return payload;
	}
}
