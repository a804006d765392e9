/*
 * Creates the environment-specific adaptors by reflection, choosing a class name from the integer
 * environment code of AbstractQuestioningBaseFactory. Attachment, general and media adaptors are
 * built lazily on the first getter call and then kept in static fields, so one instance is shared
 * across the process. When loading fails, the error is logged and the field stays null, so the
 * next getter call tries again. The media-device adaptor is not cached and is built anew on every
 * call.
 */
package de.dalvorio.mQuest.core.adaptor;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

public abstract class AbstractEnvAdaptorFactory {
    static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory");
    
    /**
     * This stays null for environment codes outside 1, 2, 4, 5, 7 and 9, so
     * getAttachmentFileAdaptor returns null there, and callers must check it.
     */
    private static AbstractAttachmentFileAdaptor attachmentFileAdaptor;
    private static EnvAdapterInterface envAdapterImpl;
    private static MediaEnvAdaptorInterface mediaEnvAdapterImpl;

    /**
     * Reflection needs the named class on the classpath with an accessible no-argument
     * constructor. A missing class, failed construction or wrong type, including the
     * ClassCastException from the cast, is caught and logged, leaving the field unchanged.
     */
    private static void createAttachmentFileAdaptor() {
        try {
            int environment = AbstractQuestioningBaseFactory.getInstance().getEnvironment();
            if (environment == 1 || environment == 2 || environment == 9 || environment == 4) {
                Class aliClass = Class.forName("de.dalvorio.mQuest.me.adaptor.AttachmentFileAdaptorPjImpl");
                attachmentFileAdaptor = (AbstractAttachmentFileAdaptor) aliClass.getDeclaredConstructor().newInstance();
            } else if (environment == 5) {
                Class aliClass = Class.forName("de.dalvorio.mQuest.custom.applet.AttachmentAdaptorAppletImpl");
                attachmentFileAdaptor = (AbstractAttachmentFileAdaptor) aliClass.getDeclaredConstructor().newInstance();
            } else if(environment == 7) {
                Class aliClass = Class.forName("de.dalvorio.mQuestSurvey.adaptor.AttachmentAdaptorAndroidImpl");
                attachmentFileAdaptor = (AbstractAttachmentFileAdaptor) aliClass.getDeclaredConstructor().newInstance();
            }
        } catch (Exception e) {
            logger.error("getInstance(): AbstractAttachmentFileAdaptor could not be loaded.", e);
        }
    }
    
    public static AbstractAttachmentFileAdaptor getAttachmentFileAdaptor(){
        if (attachmentFileAdaptor == null) {
            createAttachmentFileAdaptor();
        }
        return attachmentFileAdaptor;
    }
    
    
    /**
     * Unlike the attachment case, the final else covers every other code, including 6, so some
     * class is always attempted.
     */
    private static void createEnvAdapter(){
        try {
            int environment = AbstractQuestioningBaseFactory.getInstance().getEnvironment();
            if (environment == 1 || environment == 2 || environment == 9 || environment == 4) {
                Class aliClass = Class.forName("de.dalvorio.mQuest.me.adaptor.EnvAdaptorPjImpl");
                envAdapterImpl = (EnvAdapterInterface) aliClass.getDeclaredConstructor().newInstance();
            } else if (environment == 5) {
                Class aliClass = Class.forName("de.dalvorio.mQuest.custom.applet.EnvAdaptorAppletImpl");
                envAdapterImpl = (EnvAdapterInterface) aliClass.getDeclaredConstructor().newInstance();
            } else if (environment == 6) {
                Class aliClass = Class.forName("de.dalvorio.mQuest.server.qning.adaptor.ThinClientEnvAdaptor");
                envAdapterImpl = (EnvAdapterInterface) aliClass.getDeclaredConstructor().newInstance();
            } else if(environment == 7) {
                Class aliClass = Class.forName("de.dalvorio.mQuestSurvey.adaptor.EnvAdaptorAndroidImpl");
                envAdapterImpl = (EnvAdapterInterface) aliClass.getDeclaredConstructor().newInstance();
            } else {
            	Class aliClass = Class.forName("de.dalvorio.mQuest.adaptor.EnvAdaptorCellphoneImpl");
            	envAdapterImpl = (EnvAdapterInterface) aliClass.getDeclaredConstructor().newInstance();
			}
        } catch (Exception e) {
            logger.error("getInstance(): AbstractEnvAdapt could not be loaded.", e);
        }
    }
    
    /**
     * The Factory method for the runtime instances of the
     * interface. The concrete class to instantiate is chosen by the
     * current environment.
     */
    public static EnvAdapterInterface getInstance() {
    	if(envAdapterImpl == null){
    		createEnvAdapter();
    	}
    	return envAdapterImpl;
    }
    
    
    
    private static void createMediaEnvAdapter() {
    	try {
             int environment = AbstractQuestioningBaseFactory.getInstance().getEnvironment();
             
             // Code 7 shares the core MediaEnvAdaptorPjImpl with codes 1, 2, 4 and 9, while the
             // general and attachment adaptors use their own class for code 7.
             if (environment == 1 || environment == 9 || environment == 2 || environment == 4 || environment == 7) {
                 Class aliClass = Class.forName("de.dalvorio.mQuest.core.adaptor.MediaEnvAdaptorPjImpl");
                 mediaEnvAdapterImpl = (MediaEnvAdaptorInterface) aliClass.getDeclaredConstructor().newInstance();
             } else if (environment == 5) {
                 Class aliClass = Class.forName("de.dalvorio.mQuest.custom.applet.MediaEnvAdaptorAppletImpl");
                 mediaEnvAdapterImpl = (MediaEnvAdaptorInterface) aliClass.getDeclaredConstructor().newInstance();
             } else if (environment == 6) {
                 Class aliClass = Class.forName("de.dalvorio.mQuest.server.qning.adaptor.ThinClientMediaEnvAdaptor");
                 mediaEnvAdapterImpl = (MediaEnvAdaptorInterface) aliClass.getDeclaredConstructor().newInstance();
             } else {
            	Class aliClass = Class.forName("de.dalvorio.mQuest.adaptor.MediaEnvAdaptorCellphoneImpl");
            	mediaEnvAdapterImpl = (MediaEnvAdaptorInterface) aliClass.getDeclaredConstructor().newInstance();
            }
         } catch (Exception e) {
             logger.error("createMediaEnvAdapter(): MediaEnvAdapter could not be loaded.", e);
         }
    }
    
    /**
     * This is lazy and retried on failure, just like getInstance.
     */
    public static MediaEnvAdaptorInterface getMediaAdapter() {
    	if(mediaEnvAdapterImpl == null) {
    		createMediaEnvAdapter();
    	}
    	return mediaEnvAdapterImpl;
    }
	
	/**
	 * This builds a fresh instance on each call and returns null for codes other than 1, 2, 4, 7
	 * and 9, or when loading fails. The environment is re-read from the factory for each
	 * comparison.
	 */
	public static IMediaDeviceSpecificInterface getMediaDeviceSpecificAdapter() {
		IMediaDeviceSpecificInterface mediaDeviceSpecificInterface = null;
		
		try {
			if( AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7   ) {
				Class aliClass = Class.forName("de.dalvorio.mQuestSurvey.adaptor.MediaDeviceAndroidImpl");
				mediaDeviceSpecificInterface = (IMediaDeviceSpecificInterface) aliClass.getDeclaredConstructor().newInstance();
			} else if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1 || AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 2 || AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 9 || AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 4) {
				Class aliClass = Class.forName("de.dalvorio.mQuest.me.adaptor.MediaDeviceWMImpl");
				mediaDeviceSpecificInterface = (IMediaDeviceSpecificInterface) aliClass.getDeclaredConstructor().newInstance();
			}
		} catch  (Exception e) {
			logger.error("getMediaDeviceSpecificAdapter(): MediaDeviceSpecificImpl could not be loaded.",e);
		}
		
		return mediaDeviceSpecificInterface;
	}
}
