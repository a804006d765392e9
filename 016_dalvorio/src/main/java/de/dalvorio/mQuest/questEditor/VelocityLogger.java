package de.dalvorio.mQuest.questEditor;

import org.apache.log4j.Category;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogChute;

/**
 * Class to hook velocity logging into a Category.
 *
 */
public class VelocityLogger implements LogChute {

	/**
	 * Category instance for the logger.
	 */
	private Category cat;

	/**
	 * The default constructor. Registers this instance as velocity's log
	 * system, configures the classpath resource loader and initializes
	 * velocity.
	 */
	public VelocityLogger() {
		// Sets global Velocity properties, which init then reads. Errors are logged, so
		// construction never fails, but Velocity may stay uninitialized.
		try {
			Velocity.setProperty(Velocity.RUNTIME_LOG_LOGSYSTEM, this);
			Velocity.setProperty(Velocity.RESOURCE_LOADER, "class");
			Velocity.setProperty("class.resource.loader.class",
			        "org.apache.velocity.runtime.resource." +
					"loader.ClasspathResourceLoader");
			Velocity.init();
		} catch (Exception e) {
			// initialization errors are logged
			Category.getInstance(VelocityLogger.class).error(
			        "Velocity initialization failed", e);
		}
	}

	/**
	 * The constructor taking Category as parameter.
	 *
	 * @param c Category to log all messages to.
	 */
	public VelocityLogger(Category c) {
		this();
		// The category is set only after this() has run Velocity.init, so messages logged during
		// init are dropped.
		this.cat = c;
	}

	/**
	 * Logs the message as error, regardless of the level.
	 *
	 * @param level Logging level.
	 * @param msg   Message to log.
	 * @param t     Throwable to log.
	 */
	public void log(int level, String msg, Throwable t) {
		if (this.cat != null) {
			this.cat.error(msg, t);
		}
	}

	/**
	 * Logs the message as error, regardless of the level.
	 *
	 * @param level Logging level.
	 * @param msg   Message to log.
	 */
	public void log(int level, String msg) {
		if (this.cat != null) {
			this.cat.error(msg);
		}
	}

	/**
	 * Reports every logging level as disabled.
	 *
	 * @param level Logging level to be checked on.
	 */
	public boolean isLevelEnabled(int level) {
		// Callers that check this before logging skip their messages. Messages that still arrive
		// through log are written as errors.
		return false;
	}

	/**
	 * Initializing the logging framework; nothing to do here.
	 *
	 * @param rsvc Velocity framework instance.
	 */
	public void init(RuntimeServices rsvc)
	throws Exception {
		return;
	}
}
