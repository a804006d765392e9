/*
 * Forwards each logging call of the clients to a log4j logger, passing message and throwable
 * unchanged.
 */
package de.dalvorio.mQuest.core.adaptor;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;

import org.apache.log4j.Logger;

/**
 * Logging adaptor of the clients that writes through log4j. MQuestBaseConfig names it under
 * mQuestLoggingAdaptor.
 */
public class LoggingAdaptorLog4jImpl implements IMQuestLoggingAdaptor {

	/**
	 * Root logger until initialize runs, so calls made before it still reach log4j.
	 */
	private Logger logger = Logger.getRootLogger();

	public void initialize(String category) {
		// Replaces the logger for all later calls; calling it again switches category once more.
		logger = Logger.getLogger(category);
	}

	public void debug(Object msg, Throwable ex) {
		logger.debug(msg, ex);
	}

	public void debug(Object msg) {
		logger.debug(msg);
	}

	public void error(Object msg, Throwable ex) {
		logger.error(msg, ex);
	}

	public void error(Object msg) {
		logger.error(msg);
	}

	public void info(Object msg, Throwable ex) {
		logger.info(msg, ex);
	}

	public void info(Object msg) {
		logger.info(msg);
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}
}
