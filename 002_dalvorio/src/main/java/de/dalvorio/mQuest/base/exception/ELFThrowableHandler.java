package de.dalvorio.mQuest.base.exception;

import de.dalvorio.cxcommons.elf.common.exception.BaseException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;

/**
 * This utility class only throws an {@link UncheckedException} if the thrown object actually is of type
 * {@link BaseException}.
 * 
 */
public class ELFThrowableHandler {

	/**
	 * Returns normally for null and for anything not a BaseException. Only key, cause and payload
	 * are copied, not the original exception.
	 */
	public static void checkForBaseException(Throwable t) throws UncheckedException {
		if (t instanceof BaseException) {
			BaseException be = (BaseException) t;
			throw new UncheckedException(be.getKey(), be.getCause(), be.getPayload());
		}
	}

}
