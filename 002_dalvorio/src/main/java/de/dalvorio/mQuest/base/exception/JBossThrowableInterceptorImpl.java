package de.dalvorio.mQuest.base.exception;

import de.dalvorio.cxcommons.elf.common.exception.BaseException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;

/**
 * Implementation of the {@link IThrowableInterceptor} where only ElfBase exceptions are being returned unchanged. All
 * other Throwable instances are being mapped to an {@link UncheckedException} with
 * {@link QSErrorKeys#UNSPECIFIED_ERROR} and the original Throwable as cause.
 * 
 */
public class JBossThrowableInterceptorImpl implements IThrowableInterceptor {

	/**
	 * Simply returns the passed Throwable if it is (or is derived from) {@link BaseException}. Otherwise it creates a
	 * new {@link UncheckedException} with the given Throwable as cause.
	 * 
	 * @return the passed Throwable or a new {@link UncheckedException} instance with the passed Throwable as cause
	 */
	@Override
	public Throwable intercept(Throwable ex) {
		// Null is wrapped as well, because instanceof is false for null. That gives an
		// UNSPECIFIED_ERROR with no cause.
		if (!(ex instanceof BaseException)) {
			ex = new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, ex, new Object[] {});
		}
		return ex;
	}

}
