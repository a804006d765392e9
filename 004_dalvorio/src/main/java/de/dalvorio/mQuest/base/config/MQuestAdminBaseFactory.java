/*
 * Provides one shared factory that lazily builds and caches the client sync objects. The business
 * delegate is built on the base business-logic object from getMQuestClientBaseBL, so both getters
 * hand out the same MQuestClientBaseBL instance. The sync proxy is created by reflection from the
 * class name loaded into MQuestBaseConfiguration. When that creation fails, the error is logged,
 * null is returned and the next call tries again.
 */
package de.dalvorio.mQuest.base.config;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.IMQuestClientSyncBD;
import de.dalvorio.mQuest.base.businesslogic.IMQuestClientSyncProxy;
import de.dalvorio.mQuest.base.businesslogic.MQuestClientBaseBL;
import de.dalvorio.mQuest.base.businesslogic.impl.MQuestClientSyncBDImpl;

public class MQuestAdminBaseFactory {
	

	protected IMQuestClientSyncBD mQuestClientSyncBD;
	protected IMQuestClientSyncProxy mQuestClientSyncProxy;
	protected MQuestClientBaseBL mQuestClientBaseBL;
	
	private static MQuestAdminBaseFactory baseFactory;
	
	protected static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
		.getLoggingAdaptor("de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory");
	
	
	
	private MQuestAdminBaseFactory() {
		
	}
	
	public static MQuestAdminBaseFactory getInstance() {
		// Created on the first call; later calls return the same instance, so the cached objects
		// below are shared by all callers.
		if(baseFactory == null) {
			baseFactory = new MQuestAdminBaseFactory();
		}
		
		return baseFactory;
	}

	
	public IMQuestClientSyncBD getMQuestClientSyncBD () {
		if (mQuestClientSyncBD == null){
			mQuestClientSyncBD = new MQuestClientSyncBDImpl(getMQuestClientBaseBL());
		}
		
		return mQuestClientSyncBD;
	}
	
	public MQuestClientBaseBL getMQuestClientBaseBL() {
		if(mQuestClientBaseBL == null) {
			mQuestClientBaseBL = new MQuestClientBaseBL();
		}
		
		return mQuestClientBaseBL;
	}


	public IMQuestClientSyncProxy getMQuestClientSyncProxy() {
		if(mQuestClientSyncProxy == null) {
			try {
				// Needs a no-argument constructor; a null or unknown class name throws, is caught
				// below, and leaves the field null.
				Object module = Class.forName(MQuestBaseConfiguration.mQuestClientSyncProxy).newInstance();
				
				if(module instanceof IMQuestClientSyncProxy)
               	{
					this.mQuestClientSyncProxy = (IMQuestClientSyncProxy)module;
               	}
               	else
               	{
                   throw new IllegalStateException("Missing MQuestClientSyncProxy. Not well configured.");
               	}
			}
			catch(Exception e) {
				logger.error(
	                       "Could not create MQuestClientSyncProxy instance. Review the mQuest Client configuration.", e);
			}
		}
		
		return mQuestClientSyncProxy;
	}

}
