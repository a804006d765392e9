package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.cxcommons.elf.common.handler.ExceptionHandler;
import de.dalvorio.mQuest.base.exception.IThrowableInterceptor;

import org.apache.log4j.Logger;

/**
 * <p>
 * Custom exception handler.
 * </p>
 *
 */
public class AWTExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger logger = Logger.getLogger(AWTExceptionHandler.class);
    private static ExceptionHandler handler;
    private static IThrowableInterceptor throwableInterceptor;

    /**
     * Registers an exception handler as default.
     *
     * @param handler
     *            The exception handler to register
     */
    public static void register(ExceptionHandler handler) {
        // handler is static, so the last register call wins for every instance. The AWT event
        // thread creates this class by name through the property, so it needs a public no-argument
        // constructor and this handle(Throwable) signature.
        AWTExceptionHandler.handler = handler;
        // register the handler
        System.setProperty("sun.awt.exception.handler", AWTExceptionHandler.class.getName());
    }

    public static void registerThrowableInterceptor(IThrowableInterceptor throwableInterceptor) {
        AWTExceptionHandler.throwableInterceptor = throwableInterceptor;
    }

    /**
     * Handles the given Exception.
     *
     * @param t
     *            The Exception to handle
     * @throws Throwable
     *             if something goes wrong
     */
    public void handle(java.lang.Throwable t) throws Throwable {
        // With no handler registered, the throwable is dropped without logging.
        if (handler != null) {
            Throwable throwableToHandle = t;
            if (throwableInterceptor != null) {
                Throwable changedthrowable = throwableInterceptor.intercept(t);
                // An interceptor that returns null keeps the original throwable.
                if (changedthrowable != null) {
                    throwableToHandle = changedthrowable;
                }
            }

            handler.handle(throwableToHandle);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A failure inside handling is only logged, so it never escapes the uncaught-exception
        // hook.
        try {
            handle(e);
        } catch (Throwable ex) {
            logger.error(ex);
        }
    }

}
