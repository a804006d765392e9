package de.dalvorio.mQuest.base.exception;

/**
 * Interface to be used by throwable interceptor implementations
 * 
 */
public interface IThrowableInterceptor {

	/**
	 * 
	 * @return an {@link BaseException} instance that is compatible to the expected exception interface
	 */
	public Throwable intercept(Throwable ex);

}
