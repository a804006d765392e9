/*
 * Decides where attachment files are stored. They go to the storage card only when the
 * configuration asks for it and the environment is the real PocketPC device. Otherwise they go to
 * the rms.home system property, or to the relative folder rms if that property is unset.
 */
package de.dalvorio.mQuest.me.adaptor;

import de.dalvorio.mQuest.adaptor.AbstractMEEnvAdaptorFactory;
import de.dalvorio.mQuest.core.adaptor.AbstractAttachmentFileAdaptorImpl;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;

/**
 * Class contains methods for attachment processing for the different platforms of wm.
 */
public class AttachmentFileAdaptorPjImpl extends AbstractAttachmentFileAdaptorImpl {

	public String getAttachmentFileBase(){		
		String tmpAttachBase = null;
		
		if( MQuestConfiguration.attchmentStorageCard &&
			AbstractQuestioningBaseFactory.getInstance().getEnvironment() == AbstractMEEnvAdaptorFactory.PPC_PJ_ENV) {
			// get the windows storage card 
			tmpAttachBase = AbstractEnvAdaptorFactory.getInstance().getStorageCardDir();
		} else {
			tmpAttachBase = System.getProperty("rms.home","rms");						
		}
		
		return tmpAttachBase;		
	}	
}
