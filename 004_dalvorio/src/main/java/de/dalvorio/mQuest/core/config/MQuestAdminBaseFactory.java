package de.dalvorio.mQuest.core.config;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.core.MQuestClientBaseBL;
import de.dalvorio.mQuest.core.businesslogic.impl.MQuestClientSyncBDImpl;
import de.dalvorio.mQuest.services.sync.IMQuestClientSyncBD;
import de.dalvorio.mQuest.services.sync.IMQuestClientSyncProxy;

/**
 * Contains all helper methods to get the instances of the implementors.
 * <p>
 * Extend this base class to implement more than these methods (e.g. more
 * factory methods).
 * 
 */
public class MQuestAdminBaseFactory {

	// constants
	private final static String sourceClass = MQuestAdminBaseFactory.class
			.getName();
	/**
	 * The logger instance of type ILoggingAdaptor
	 */
	protected static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor(sourceClass);

	/**
	 * Created on the first call of getInstance and then kept, so every cached field below lives on
	 * this one instance.
	 */
	private static MQuestAdminBaseFactory baseFactory;

	protected IMQuestClientSyncBD mQuestClientSyncBD;
	protected IMQuestClientSyncProxy mQuestClientSyncProxy;
	protected MQuestClientBaseBL mQuestClientBaseBL;

	/**
	 * Private constructor to avoid creation without calling the
	 * {@link #getInstance()} method.
	 */
	private MQuestAdminBaseFactory() {

	}

	/**
	 * The admin factory returns always only one instance (singleton pattern)
	 * 
	 * @return The singleton instance of the MQuestAdminBaseFactory
	 */
	public static MQuestAdminBaseFactory getInstance() {
		if (baseFactory == null) {
			baseFactory = new MQuestAdminBaseFactory();
		}
		return baseFactory;
	}

	/**
	 * Gets the admin BD.
	 * 
	 * @return The admin BD
	 */
	public IMQuestClientSyncBD getMQuestClientSyncBD() {
		if (this.mQuestClientSyncBD == null) {
			// Built on the BL returned by getMQuestClientBaseBL, so the sync BD and direct callers
			// of that getter share one BL object.
			this.mQuestClientSyncBD = new MQuestClientSyncBDImpl(
					this.getMQuestClientBaseBL());
		}
		return this.mQuestClientSyncBD;
	}

	/**
	 * Gets the base BL.
	 * 
	 * @return The base BL
	 */
	public MQuestClientBaseBL getMQuestClientBaseBL() {
		if (this.mQuestClientBaseBL == null) {
			this.mQuestClientBaseBL = new MQuestClientBaseBL();
		}
		return this.mQuestClientBaseBL;
	}

	/**
	 * @return The Proxy class
	 */
	public IMQuestClientSyncProxy getMQuestClientSyncProxy() {
		if (this.mQuestClientSyncProxy == null) {
			try {
				// A null or unknown class name makes the reflective call throw, and that is logged
				// below.
				String proxyClass = MQuestBaseConfiguration.mQuestClientSyncProxy;
				Object module = Class.forName(proxyClass)
						.getDeclaredConstructor().newInstance();
				if (module instanceof IMQuestClientSyncProxy) {
					this.mQuestClientSyncProxy = (IMQuestClientSyncProxy) module;
				} else {
					throw new IllegalStateException(
							"Missing MQuestClientSyncProxy. Not well configured.");
				}
			} catch (Exception e) {
				logger.error(
						"Could not create MQuestClientSyncProxy instance. Review the mQuest Client configuration.",
						e);
			}
		}
		// Null after any failure; since nothing was cached, the next call tries the creation
		// again.
		return this.mQuestClientSyncProxy;
	}
}
