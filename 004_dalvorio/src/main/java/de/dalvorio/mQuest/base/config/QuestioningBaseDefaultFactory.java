/*
 * Supplies the client's data-access objects, UI, adaptors and helpers. Most module getters look up
 * a class name in MQuestBaseConfiguration, instantiate it by reflection, check its type and cache
 * it in an inherited field, so later calls return the same object. On failure the exception is
 * logged, null is returned and the next call retries. The auto-completion, transaction-manager,
 * task, review and counter getters treat a null or empty name as an unconfigured module and return
 * null without logging. Other getters delegate or build a new object per call.
 */
package de.dalvorio.mQuest.base.config;

import de.dalvorio.core.mese.security.CxStringEncoder;
import de.dalvorio.core.mese.security.ICxStringEncoder;
import de.dalvorio.core.mese.util.MQuestResourceBundle;
import de.dalvorio.core.mese.util.MQuestResourceBundleImpl;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IMQuestResourceBundle;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningMediaEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.IAlarmAdapter;
import de.dalvorio.mQuest.base.businesslogic.IMediaBD;
import de.dalvorio.mQuest.base.businesslogic.IRessourceManager;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractCustomVariableResolver;
import de.dalvorio.mQuest.base.businesslogic.impl.MediaBDImpl;
import de.dalvorio.mQuest.base.businesslogic.impl.ResourceManager;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.dao.ICounterDAO;
import de.dalvorio.mQuest.base.dao.IEventDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.dao.IQuestioningStateDAO;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.dao.IReviewDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import de.dalvorio.mQuest.base.ui.AbstractQuestioningUI;
import de.dalvorio.mQuest.custom.AbstractCustModuleFactory;
import de.dalvorio.mQuest.custom.QningWorkflowListener;
import de.dalvorio.mQuest.traffic.persist.ICountDataDAO;

/**
 * Factory-Implementation of the AbstractQuestioningBaseFactory
 *
 */
public class QuestioningBaseDefaultFactory extends AbstractQuestioningBaseFactory {
  
    /**
     * Shows the pattern the other lazy getters follow: a class name that is null, unknown, not
     * instantiable or not an IQuestionnaireDAO is logged as an error and null is returned, with
     * nothing cached.
     */
    @Override
    public IQuestionnaireDAO getQnnaireDAO() {
        if(qnnarieDAO != null)
        {
            return qnnarieDAO;
        }
        else
        {
            try {
                // Uses the no-argument constructor of the named class; Class.newInstance also
                // passes on any exception that constructor throws, which the catch below logs.
                Object module = Class.forName(MQuestBaseConfiguration.mQuestClientQuestionnaireDAO).newInstance();
                if(module instanceof IQuestionnaireDAO)
                {
                    qnnarieDAO = (IQuestionnaireDAO)module;
                }
                else
                {
                    // Thrown only to reach the shared catch block, which logs it; it never leaves
                    // this method.
                    throw new IllegalStateException("Missing questionnaire DAO. Not well configured.");
                }
            } catch (Exception e) {
                logger.error(
                        "Could not create questionnaire DAO instance. Review the mQuest Client configuration.", e);
            }
            // Reached after both success and a logged failure, so callers have to handle a null
            // result.
            return qnnarieDAO;
        }
    }

   
   /**
    * Liefert das IResultsDAO Objekt aus der Konfiguration
    * 
    */
   @Override
   public IResultsDAO getResultsDAO() {
      // Same lookup as the questionnaire DAO, keyed by mQuestClientResultsDAO.
      if(this.resultDAO != null)
      {
         return resultDAO;
      }
      else
      {
         try {
            Object module = Class.forName(MQuestBaseConfiguration.mQuestClientResultsDAO).newInstance();
            if(module instanceof IResultsDAO)
            {
               this.resultDAO = (IResultsDAO)module;
            }
            else
            {
               throw new IllegalStateException("Missing result DAO. Not well configured.");
            }
         } catch (Exception e) {
            logger.error(
                        "Could not create result DAO instance. Review the mQuest Client configuration.", e);
         }
         return resultDAO;
      }
   }
   
   
   /**
    * Liefert das IMQuestPropertiesDAO Objekt aus der Konfiguration.
    * 
    */
   @Override
   public IMQuestPropertiesDAO getMQuestPropertiesDAO() {
      if(this.mQuestPropertyDAO != null)
      {
         return mQuestPropertyDAO;
      }
      else
      {
         try {
             Object module = Class.forName(MQuestBaseConfiguration.mQuestClientPropertiesDAO).newInstance();
             if(module instanceof IMQuestPropertiesDAO)
             {
                 this.mQuestPropertyDAO = (IMQuestPropertiesDAO)module;
             }
             else
             {
                 throw new IllegalStateException("Missing property DAO. Not well configured.");
             }
         } catch (Exception e) {
             logger.error(
                         "Could not create property DAO instance. Review the mQuest Client configuration.", e);
         }
         return mQuestPropertyDAO;
      }
   }

   
   /**
    * Liefert das IAutoCompletionDAO Objekt aus der Konfiguration.
    * 
    */
   public IAutoCompletionDAO getAutoCompeletionDAO() {
      if(this.autoCompletionDAO != null)
      {
         return autoCompletionDAO;
      }
      else
      {
         try {
             String aclDaoClass = MQuestBaseConfiguration.mQuestClientAutoCompletionDAO;
             // An unset or empty name means auto-completion is not configured: the method returns
             // the still-null field without logging, unlike the mandatory DAOs above.
             if ((aclDaoClass == null) || ("".equals(aclDaoClass))) {
               return autoCompletionDAO;
             }
            Object module = Class.forName(aclDaoClass).newInstance();
             if(module instanceof IAutoCompletionDAO)
             {
                 this.autoCompletionDAO = (IAutoCompletionDAO)module;
             }
             else
             {
                 throw new IllegalStateException("Missing auto completion DAO. Not well configured.");
             }
         } catch (Exception e) {
             logger.error(
                         "Could not create auto completion DAO instance. Review the mQuest Client configuration.", e);
         }
         return autoCompletionDAO;
      }
   }
   
   
   @Override
   public IMQuestTransactionManager getMQuestTransactionManager() {
      if (this.mQuestTransactionManager != null) {
         return mQuestTransactionManager;
      }
      else {
         try {
             String mQuestTransactionManagerClass = MQuestBaseConfiguration.mQuestClientTransactionManager;
             // Optional like the auto-completion DAO; for example, an empty
             // mQuestClientTransactionManager entry returns null on every call without an error in
             // the log.
             if ((mQuestTransactionManagerClass == null) || ("".equals(mQuestTransactionManagerClass))) {
               return mQuestTransactionManager;
             }
             
             Object module = Class.forName(mQuestTransactionManagerClass).newInstance();
             if(module instanceof IMQuestTransactionManager) {
                 this.mQuestTransactionManager = (IMQuestTransactionManager)module;
             }
             else {
                 throw new IllegalStateException("Missing mQuest transaction manager. Not well configured.");
             }
         } catch (Exception e) {
             logger.error(
                         "Could not create mQuest transaction manager instance. Review the mQuest Client configuration.", e);
         }
         return this.mQuestTransactionManager;
      }
   }

   
	/**
	 * Not configurable: delegates to ResourceManager's audio instance.
	 */
	public IRessourceManager getAudioResourceManager() {
		return ResourceManager.getAudioResourceManagerInstance();
	}
	

	/**
	 * Liefert das AbstractQuestioningUI Objekt aus der Konfiguration.
	 * 
	 */
	@Override
	public AbstractQuestioningUI getMQuestQuestioningUI() {
		// No caching here: each call builds a fresh UI instance and, on success, also records it
		// as the current UI; on failure the previously recorded UI is left unchanged and null is
		// returned.
		AbstractQuestioningUI questioningUI = null;
		try {
			Object module = Class.forName(MQuestBaseConfiguration.mQuestClientQuestioningUI).newInstance();
			if(module instanceof AbstractQuestioningUI) {
				questioningUI = (AbstractQuestioningUI)module;
			    currentQuestioningUI = questioningUI;
			}
			else {
				throw new IllegalStateException("Missing questioning UI. Not well configured.");
			}
		} catch (Exception e) {
            logger.error("Could not create questioning UI instance. Review the mQuest Client configuration.", e);
        }
        return questioningUI;
	}
	
	
	/**
	 * Returns the UI from the last successful getMQuestQuestioningUI call, or whatever the
	 * inherited field held before any such call.
	 */
	public AbstractQuestioningUI getCurrentQuestioningUI() {
	    return currentQuestioningUI;
	}
	
	
	public IQuestioningStateDAO getQuestioningStateDAO()
    {
        // Mandatory like the questionnaire DAO: there is no empty-name check, so a missing
        // mQuestQningStateDAO entry is logged as an error.
        if(qningStateDAO != null)
        {
            return qningStateDAO;
        }
        else
        {
            try {
                Object module = Class.forName(MQuestBaseConfiguration.mQuestQningStateDAO).newInstance();
                if(module instanceof IQuestioningStateDAO)
                {
                    this.qningStateDAO = (IQuestioningStateDAO)module;
                }
                else
                {
                    throw new IllegalStateException("Missing qning state DAO. Not well configured.");
                }
            } catch (Exception e) {
                logger.error(
                            "Could not create qning state DAO instance. Review the mQuest Client configuration.", e);
            }
            return qningStateDAO;
        }   
    }
	
	
	/**
     * Liefert das ICountDataDAO-Objekt aus der Konfiguration.
     *
     */
	@Override
	public ICountDataDAO getCountDataDAO() {
	    // Cached in countDataDAOSingleton, which cleanCountDataDAO can reset; the next call after
	    // a reset creates a new instance.
	    if(countDataDAOSingleton == null) {
	        try {
	            Object module = Class.forName(MQuestBaseConfiguration.mQuestClientCountDataDAO).newInstance();
	            if(module instanceof ICountDataDAO) {
	                countDataDAOSingleton = (ICountDataDAO)module;
	            }
	            else {
	                throw new IllegalStateException("Missing count data DAO. Not well configured.");
	            }
	        }
	        catch (Exception e) {
	            logger.error("Could not create count data DAO instance. Review the mQuest Client configuration.", e);
	        }
	    }
	    
	    return countDataDAOSingleton;
	}
	
	
	/**
	 * Drops the cached count data DAO so the next getCountDataDAO call instantiates the configured
	 * class again; code that obtained the old instance still holds its own reference.
	 */
	public void cleanCountDataDAO() {
	    countDataDAOSingleton = null;
	}
	
	   
    @Override
    public ITaskDAO getTaskDAO() {
        if (this.taskDAO != null) {
            return this.taskDAO;
        }
        else {
            try {
                String taskDaoClass = MQuestBaseConfiguration.mQuestClientTaskDAO;
                // Optional module: an empty task DAO name returns null without logging.
                if ((taskDaoClass == null) || ("".equals(taskDaoClass))) {
                  return taskDAO;
                }
                
                Object module = Class.forName(taskDaoClass).newInstance();
                if(module instanceof ITaskDAO) {
                    this.taskDAO = (ITaskDAO)module;
                }
                else {
                    throw new IllegalStateException("Missing mQuest task DAO manager. Not well configured.");
                }
            } catch (Exception e) {
                logger.error("Could not create mQuest task DAO instance. Review the mQuest Client configuration.",
                              e);
            }
            return taskDAO;
        }
    }


    @Override
    public IReviewDAO getReviewDAO() {
        if (this.reviewDAO != null) {
            return this.reviewDAO;
        }
        else {
            try {
                String reviewDAOClass = MQuestBaseConfiguration.mQuestClientReviewDAO;
                // Same optional handling as the task DAO.
                if ((reviewDAOClass == null) || ("".equals(reviewDAOClass))) {
                  return reviewDAO;
                }
                
                Object module = Class.forName(reviewDAOClass).newInstance();
                if(module instanceof IReviewDAO) {
                    this.reviewDAO = (IReviewDAO)module;
                }
                else {
                    throw new IllegalStateException("Missing mQuest review DAO manager. Not well configured.");
                }
            } catch (Exception e) {
                logger.error("Could not create mQuest review DAO instance. Review the mQuest Client configuration.",
                              e);
            }
            return reviewDAO;
        }
    }


    /**
     * The counter DAO is optional, like the review DAO: a null or empty name returns null.
     */
    @Override
    public ICounterDAO getCounterDAO() {
        // Unlike the other getters there is no instanceof check: a class of the wrong type fails
        // the cast with a ClassCastException, which the catch logs like any other creation error,
        // leaving the field null.
        if (this.counterDAO == null && !StringUtil.isNullOrEmptyString(MQuestBaseConfiguration.mQuestClientCounterDAO)) {
            try {
                this.counterDAO = (ICounterDAO) Class.forName(MQuestBaseConfiguration.mQuestClientCounterDAO).newInstance();
            } catch (Exception e) {
                logger.error("Could not create mQuest counter DAO instance. Review the mQuest Client configuration.", e);
            }
        }
        return this.counterDAO;
    }

    /**
     * The clients keep no events: they are dropped.
     */
    @Override
    public IEventDAO getEventDAO() {
        if (this.eventDAO == null) {
            // Created once on the first call and reused; no configuration entry is consulted.
            this.eventDAO = new IEventDAO.NoopEventDAO();
        }
        return this.eventDAO;
    }
    
    /**
     * Liefert das IMQuestLoggingAdaptor Objekt aus der Konfiguration für die
     * angegebene Klasse
     * 
     */
    public IMQuestLoggingAdaptor getLoggingAdaptor(String className) {
            
        // Stays null, and is returned as null, for environment keys outside the accepted set, for
        // example 8, or when creation fails.
        IMQuestLoggingAdaptor loggingAdaptor = null;
        try
        {
        	// environment keys for which a logging adaptor is created
        	if((getEnvironment() == 1) || (getEnvironment() == 2) || (getEnvironment() == 4) || (getEnvironment() == 3) || (getEnvironment() == 5) || (getEnvironment() == 6) || (getEnvironment() == 7) || (getEnvironment() == 9)) {
	            String mQuestLoggingAdaptor = MQuestBaseConfiguration.mQuestLoggingAdaptor;
	
	            // A null or unknown adaptor class name, or a class that is not an
	            // IMQuestLoggingAdaptor, throws here; the catch prints the stack trace to standard
	            // error rather than using logger.
	            loggingAdaptor = (IMQuestLoggingAdaptor) Class.forName(
                    mQuestLoggingAdaptor).newInstance();
	            // The adaptor is initialised with the class name the caller passed in before it is
	            // returned.
	            loggingAdaptor.initialize(className);
        	}
                
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return loggingAdaptor;
    }


    /**
     * Liefert das QningWorkflowListener Objekt aus der Custom-Konfiguration.
     *
     */
    public QningWorkflowListener getQningWorkflowListener() {
        // Delegates to the custom module factory's static getter; nothing is cached here.
        return AbstractCustModuleFactory.getQningWorkflowListener();

    }

    /**
     * Also delegates to AbstractCustModuleFactory and returns the array as received.
     */
    public AbstractCustomVariableResolver[] getCustomFormulaVariableResolverModules() {
        return AbstractCustModuleFactory.getCustomFormulaVariableResolverModules();
    }

   /* (non-Javadoc)
    * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getEnvironment()
    */
    @Override
    public int getEnvironment()
    {
        // This starting value is always replaced: either the parse succeeds or the catch sets 5.
        // Example: with mQuestEnv unset, parseInt(null) throws NumberFormatException, so 5 is
        // returned; mQuestEnv=3 returns 3; mQuestEnv=abc also returns 5.
        int envKey = 2;
        try {
            envKey = Integer.parseInt(System.getProperty("mQuestEnv"));
        } catch (Exception e) {
        	envKey = 5;
        }
        
        return envKey;
    }

    
    /* (non-Javadoc)
     * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getQuestioningEnvAdaptor()
     */
    @Override
    public IQuestioningEnvAdaptor getQuestioningEnvAdaptor() {
        // Delegates to AbstractEnvAdaptorFactory; this factory holds no adaptor of its own.
        return AbstractEnvAdaptorFactory.getInstance();
    }


	public IQuestioningMediaEnvAdaptor getQuestioningMediaEnvAdaptor() {
		// Returns the media adaptor from the same environment factory as getQuestioningEnvAdaptor.
		return AbstractEnvAdaptorFactory.getMediaAdapter();
	}
	

	public IMediaBD getMediaBD(IMQuestPropertiesDAO propertyDAO) {
		// A new MediaBDImpl is built on every call around the given property DAO; nothing is
		// cached.
		return new MediaBDImpl(propertyDAO);
	}


	public IMQuestResourceBundle getMQuestConfigResourceBundle(String name) {
		// Each call returns a new bundle, opened with the same true flag that
		// MQuestBaseConfiguration uses for its config bundle.
		return new MQuestResourceBundle(name, true);
	}


	public IMQuestResourceBundle getMQuestResourceBundle(String name, String language) {
		// A new bundle is built per call for the given name and language.
		return new MQuestResourceBundleImpl(name, language);
	}


	public ICxStringEncoder getCxStringEncoder() {
		return new CxStringEncoder();
	}


	public IAlarmAdapter getAlarmAdapter() {
		if(alarmAdapter == null) {
			try {
				// Same reflective creation as the mandatory DAOs: a null or invalid
				// mQuestAlarmAdapter name throws, is logged as an error and leaves the field null,
				// so the next call retries.
				Object module = Class.forName(MQuestBaseConfiguration.mQuestAlarmAdapter).newInstance();
				if(module instanceof IAlarmAdapter)
				{
					this.alarmAdapter = (IAlarmAdapter)module;
				}
				else
				{
					if(module != null) {
						// A class that is not an IAlarmAdapter ends up here and is reported
						// through the catch block below.
						throw new IllegalStateException("Missing Alarm-Adapter. Not well configured.");
					}
					else {
						logger.info("no alarm-adapter configured");
						return null;
					}
				}
			} catch (Exception e) {
				logger.error(
						"Could not create alarm-adapter instance. Review the mQuest Client configuration.", e);
			}
		}
      
	    return alarmAdapter;
	}

}
