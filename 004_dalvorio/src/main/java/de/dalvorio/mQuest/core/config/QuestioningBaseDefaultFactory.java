package de.dalvorio.mQuest.core.config;

import de.dalvorio.core.mese.security.ICxStringEncoder;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IMQuestResourceBundle;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningMediaEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.IAlarmAdapter;
import de.dalvorio.mQuest.base.businesslogic.IRessourceManager;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractCustomVariableResolver;
import de.dalvorio.mQuest.base.businesslogic.impl.ResourceManager;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.base.dao.ICounterDAO;
import de.dalvorio.mQuest.base.dao.IEventDAO;
import de.dalvorio.mQuest.base.businesslogic.IMediaBD;
import de.dalvorio.mQuest.base.businesslogic.impl.MediaBDImpl;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;
import de.dalvorio.mQuest.base.dao.IQuestioningStateDAO;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.dao.IReviewDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import de.dalvorio.mQuest.base.ui.AbstractQuestioningUI;
import de.dalvorio.mQuest.custom.QningWorkflowListener;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.core.mese.security.CxStringEncoder;
import de.dalvorio.core.mese.util.MQuestResourceBundle;
import de.dalvorio.core.mese.util.MQuestResourceBundleImpl;
import de.dalvorio.mQuest.custom.AbstractCustModuleFactory;
import de.dalvorio.mQuest.traffic.persist.ICountDataDAO;

/**
 * This class contains all factory methods of the base questioning component 
 * (question and answer functionality). that are generic and
 * therefor common to all implementing applications. Those factory methods
 * deliver classes that implement the interfaces defined in the .base component
 * of the questioning component.
 * 
 * As every single factory method stands by itself, any implementing application
 * can override any or even all factroy methods.</br>
 * 
 * <i> Without changing the reference to the questioning core factory one can
 * simply inherit from this class and the use derived factory instead of this
 * one</i>
 * 
 * In order to overcome cross package call restrictions defined in JAVA for the
 * "default" package level, the mQuest package is split into core, base and
 * custom components in a way, that this splitting does - on the mQuest side - 
 * not have any impact on the definition of interfaces, factory methods etc.
 * 
 * By implementing the concept of
 * <ul>
 * <li> modularization (means: one customers modules only see that part of
 * 			mQuest they are able to or authorized to).
 * <li>	inversion of control (means: one interface's controlling unit tells
 * 			the implementor what to do, not the implementor deciding for the
 * 			controlling unit what is to be done)
 * <li>	delegation of all implementation specific logic to the implementor
 * 			of the predefined generic interfaces (means: The given interface DEfines the general WHAT
 * 			and the implementor of this interface DOEs the WHAT for each and every specific 
 * 			installation)
 * </ul>
 * 
 * any inter module connection can be built based on interfaces only and without
 * using any reference to the specifc branch specific implementation.
 * One fighting according side effects will recognize, that this module splitting and modularization
 * concept has effects (and those made by purpose effects) on the implementation approach for example,
 * when direct controlling the branch specifc GUI out of the core componend was made in such a way,
 * that rather feedback had to be given by the GUI, so the core can decide on feadback.
 * 
 * <b>caution:</b> Reusability of destilled library parts does end at the border line
 * of the levels. That's how it is.
 * 
 *
 */

public class QuestioningBaseDefaultFactory extends AbstractQuestioningBaseFactory{

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getQnnaireDAO()
	 */
	@Override
	public IQuestionnaireDAO getQnnaireDAO(){
		// Cached after the first successful creation; while the field is still null, every call
		// retries the reflective creation.
		if(this.qnnarieDAO != null)
		{
			return this.qnnarieDAO;
		}
		
		try {
			String questionnaireDAOClass = MQuestBaseConfiguration.mQuestClientQuestionnaireDAO;
			
			// A null or unknown class name throws here. That, like a class of the wrong type, ends
			// in the logged error and a null return.
			Object module = Class.forName(questionnaireDAOClass).getDeclaredConstructor().newInstance();
			if (module instanceof IQuestionnaireDAO) {
				this.qnnarieDAO = (IQuestionnaireDAO)module;
			} else {
				throw new IllegalStateException("Missing questionnaire DAO. Not well configured.");
			}
		} catch (Exception e) {
			logger.error("Could not create questionnaire DAO instance. Review the mQuest Client configuration.", e);
		}
		
		return this.qnnarieDAO;
	}
	
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getResultsDAO()
	 */
	@Override
	public IResultsDAO getResultsDAO(){
		// Same pattern as getQnnaireDAO: a failure is logged, null is returned, and the next call
		// tries again.
		if(this.resultDAO != null)
		{
			return this.resultDAO;
		}
		
		try {
			String resultsDAOClass = MQuestBaseConfiguration.mQuestClientResultsDAO;
			
			Object module = Class.forName(resultsDAOClass).getDeclaredConstructor().newInstance();
			if (module instanceof IResultsDAO) {
				this.resultDAO = (IResultsDAO)module;
			} else {
				throw new IllegalStateException("Missing result DAO. Not well configured.");
			}
		} catch (Exception e) {
			logger.error("Could not create result DAO instance. Review the mQuest Client configuration.", e);
		}
		
		return this.resultDAO;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getMQuestPropertiesDAO()
	 */
	@Override
	public IMQuestPropertiesDAO getMQuestPropertiesDAO(){
		// Cached like the other DAOs; a failed creation is retried on the next call.
		if(this.mQuestPropertyDAO != null)
		{
			return this.mQuestPropertyDAO;
		}
		
		try {
			String propertiesDAOClass = MQuestBaseConfiguration.mQuestClientPropertiesDAO;
			
			Object module = Class.forName(propertiesDAOClass).getDeclaredConstructor().newInstance();
			if (module instanceof IMQuestPropertiesDAO) {
				this.mQuestPropertyDAO = (IMQuestPropertiesDAO)module;
			} else {
				throw new IllegalStateException("Missing property DAO. Not well configured.");
			}
		} catch (Exception e) {
			logger.error("Could not create property DAO instance. Review the mQuest Client configuration.", e);
		}
		
		return this.mQuestPropertyDAO;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getAutoCompeletionDAO()
	 */
	@Override
	public IAutoCompletionDAO getAutoCompeletionDAO() {
	
		if (this.autoCompletionDAO != null) {
			return this.autoCompletionDAO;
		}
		
		String aclDaoClass = null;
		try {
			aclDaoClass = MQuestBaseConfiguration.mQuestClientAutoCompletionDAO;
			
			// no auto completion DAO configured
			if ((null == aclDaoClass) || "".equals(aclDaoClass)) {
				// Returned before any logging: an absent auto completion DAO is an accepted
				// configuration, so callers must handle null.
				return null;
			}
			
			Object module = Class.forName(aclDaoClass).getDeclaredConstructor().newInstance();
			if (module instanceof IAutoCompletionDAO) {
				this.autoCompletionDAO = (IAutoCompletionDAO)module;
			} else {
				throw new IllegalStateException("Missing auto completion DAO. Not well configured.");
			}
		} catch (Exception e) {
			logger.error("Could not create auto completion DAO instance. Review the mQuest Client configuration.", e);
		}
	
		return this.autoCompletionDAO;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getMQuestTransactionManager()
	 */
	@Override
	public IMQuestTransactionManager getMQuestTransactionManager() {
	
		if (this.mQuestTransactionManager != null) {
			return this.mQuestTransactionManager;
		}
		
		String mQuestTransactionManagerClass = null;
		try {
			mQuestTransactionManagerClass = MQuestBaseConfiguration.mQuestClientTransactionManager;
			
			// A null or empty name means no transaction manager. Null is returned without logging,
			// and nothing is cached.
			if ((null == mQuestTransactionManagerClass) || "".equals(mQuestTransactionManagerClass)) {
				return null;
			}
			
			Object module = Class.forName(mQuestTransactionManagerClass).getDeclaredConstructor().newInstance();
			if (module instanceof IMQuestTransactionManager) {
				this.mQuestTransactionManager = (IMQuestTransactionManager)module;
			} else {
				throw new IllegalStateException("Missing mQuest transaction manager. Not well configured.");
			}
		} catch (Exception e) {
			logger.error("Could not create mQuest transaction manager instance. Review the mQuest Client configuration.", e);
		}
	
		return this.mQuestTransactionManager;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getAudioResourceManager()
	 */
	public IRessourceManager getAudioResourceManager() {
		// Not cached here; the instance comes from ResourceManager.
		return ResourceManager.getAudioResourceManagerInstance();
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getMQuestQuestioningUI()
	 */
	public AbstractQuestioningUI getMQuestQuestioningUI() {
		
		// Not cached: every call creates a new UI instance.
		AbstractQuestioningUI questioningUI = null;
		try {
			String questioningUIClass = MQuestBaseConfiguration.mQuestClientQuestioningUI;
			
			Object module = Class.forName(questioningUIClass).getDeclaredConstructor().newInstance();
				
			if (module instanceof AbstractQuestioningUI) {
				questioningUI = (AbstractQuestioningUI)module;
				// Remembered for getCurrentQuestioningUI. If creation fails, the UI stored by an
				// earlier call stays current.
				this.currentQuestioningUI = questioningUI;
			} else {
				throw new IllegalStateException("Missing questioning UI. Not well configured.");
			}
		} catch (Exception e) {
			logger.error("Could not create questioning UI instance. Review the mQuest Client configuration.", e);
		}
		
		return questioningUI;
	}
	
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getCurrentQuestioningUI()
	 */
	// returns the questioning UI created last by getMQuestQuestioningUI()
	public AbstractQuestioningUI getCurrentQuestioningUI(){
		return this.currentQuestioningUI;
		
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getQuestioningStateDAO()
	 */
	public IQuestioningStateDAO getQuestioningStateDAO(){
		
		if(this.qningStateDAO != null)
		{
			return this.qningStateDAO;
		}
		
		try {
			String stateDAOClass = MQuestBaseConfiguration.mQuestQningStateDAO;
			
			Object module = Class.forName(stateDAOClass).getDeclaredConstructor().newInstance();
			if (module instanceof IQuestioningStateDAO) {
				this.qningStateDAO = (IQuestioningStateDAO)module;
			} else {
				throw new IllegalStateException("Missing qning state DAO. Not well configured.");
			}
		} catch (Exception e) {
			logger.error("Could not create qning state DAO instance. Review the mQuest Client configuration.", e);
		}
		
		return this.qningStateDAO;
	}

	
	@Override
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getCountDataDAO()
	 */
	public ICountDataDAO getCountDataDAO() {
		
		// Unlike the other cached DAOs, this one can be dropped by cleanCountDataDAO, and the next
		// call then builds a fresh instance.
		if(this.countDataDAOSingleton == null) {
			try {
				String countDataDAOClass = MQuestBaseConfiguration.mQuestClientCountDataDAO;
			
				
				Object module = Class.forName(countDataDAOClass).getDeclaredConstructor().newInstance();
				if (module instanceof ICountDataDAO) {
					this.countDataDAOSingleton = (ICountDataDAO)module;
				} else {
					throw new IllegalStateException("Missing count data DAO. Not well configured.");
				}
			} catch (Exception e) {
				logger.error("Could not create count data DAO instance. Review the mQuest Client configuration.", e);
			}
		}
		
		return this.countDataDAOSingleton;
	}

	
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#cleanCountDataDAO()
	 */
	public void cleanCountDataDAO() {
		// Only the factory's reference is cleared; callers still holding the old DAO keep using
		// it.
		this.countDataDAOSingleton = null;
	}

	@Override
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getTaskDAO()
	 */
	public ITaskDAO getTaskDAO() {
		if (this.taskDAO != null) {
			return this.taskDAO;
		}
		
		String taskDaoClass = null;
		try {
			taskDaoClass = MQuestBaseConfiguration.mQuestClientTaskDAO;
			
			// Optional like the auto completion DAO: a null or empty name returns null without
			// logging.
			if ((null == taskDaoClass) || "".equals(taskDaoClass)) {
				return null;
			}
			
			Object module = Class.forName(taskDaoClass).getDeclaredConstructor().newInstance();
			if (module instanceof ITaskDAO) {
				this.taskDAO = (ITaskDAO)module;
			} else {
				throw new IllegalStateException("Missing mQuest task DAO manager. Not well configured.");
			}
		} catch (Exception e) {
			logger.error("Could not create mQuest task DAO instance. Review the mQuest Client configuration.", e);
		}
	
		return this.taskDAO;
	}
	
	@Override
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getReviewDAO()
	 */
	public IReviewDAO getReviewDAO() {
		if (this.reviewDAO != null) {
			return this.reviewDAO;
		}
		
		String reviewDAOClass = null;
		try {
			reviewDAOClass = MQuestBaseConfiguration.mQuestClientReviewDAO;
			
			// Optional: a null or empty name returns null without logging or caching.
			if ((null == reviewDAOClass) || "".equals(reviewDAOClass)) {
				return null;
			}
			
			Object module = Class.forName(reviewDAOClass).getDeclaredConstructor().newInstance();
			if (module instanceof IReviewDAO) {
				this.reviewDAO = (IReviewDAO)module;
			} else {
				throw new IllegalStateException("Missing mQuest review DAO manager. Not well configured.");
			}
		} catch (Exception e) {
			logger.error("Could not create mQuest review DAO instance. Review the mQuest Client configuration.", e);
		}
		return this.reviewDAO;
	}
	
	@Override
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getCounterDAO()
	 */
	public ICounterDAO getCounterDAO() {
		if (this.counterDAO != null) {
			return this.counterDAO;
		}
		
		String counterDAOClass = null;
		try {
			// This field is filled by MQuestBaseConfiguration from the key mQuestClientCounterDAO.
			counterDAOClass = MQuestBaseConfiguration.mQuestClientCaounterDAO;
			
			// Optional: a null or empty name returns null without logging or caching.
			if ((null == counterDAOClass) || "".equals(counterDAOClass)) {
				return null;
			}
			
			Object module = Class.forName(counterDAOClass).getDeclaredConstructor().newInstance();
			if (module instanceof ICounterDAO) {
				this.counterDAO = (ICounterDAO)module;
			} else {
				throw new IllegalStateException("Missing mQuest counter DAO manager. Not well configured.");
			}
		} catch (Exception e) {
			logger.error("Could not create mQuest counter DAO instance. Review the mQuest Client configuration.", e);
		}	
		return this.counterDAO;
	}

	/**
	 * Creates a new MediaBDImpl on every call, bound to the given properties DAO.
	 */
	@Override
	public IMediaBD getMediaBD(IMQuestPropertiesDAO propertyDAO) {
		return new MediaBDImpl(propertyDAO);
	}

	/**
	 * The clients keep no events: they are dropped.
	 */
	@Override
	public IEventDAO getEventDAO() {
		if (this.eventDAO == null) {
			this.eventDAO = new IEventDAO.NoopEventDAO();
		}
		return this.eventDAO;
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getLoggingAdaptor(java.lang.String)
	 */
	public IMQuestLoggingAdaptor getLoggingAdaptor(String className)
	{
		IMQuestLoggingAdaptor loggingAdaptor = null;
		
		try {
			// a logging adaptor is only created for the known environment keys
			if ((this.getEnvironment() == 1)
					|| (this.getEnvironment() == 2)
					|| (this.getEnvironment() == 4)
					|| (this.getEnvironment() == 3)
					|| (this.getEnvironment() == 5)
					|| (this.getEnvironment() == 6)
					|| (this.getEnvironment() == 7)
					|| (this.getEnvironment() == 9)){
				
				// Only reached for environment keys 1 to 7 and 9; any other key, such as 8,
				// returns null with no creation attempt. getEnvironment re-reads the system
				// property for each comparison.
				String mQuestLoggingAdaptor = MQuestBaseConfiguration.mQuestLoggingAdaptor;
				// A class of the wrong type fails this cast, and that is caught below like any
				// other failure. Nothing is cached: each call yields a new adaptor initialized
				// with its own class name.
				loggingAdaptor =   (IMQuestLoggingAdaptor) Class.forName(mQuestLoggingAdaptor).getDeclaredConstructor().newInstance();
				
				// pass the source class to the adaptor
				loggingAdaptor.initialize(className);
			}
		} catch (Exception e) {
			// Reported only on standard error; the caller then receives null.
			e.printStackTrace();
		}
	    return loggingAdaptor;
	}

	public QningWorkflowListener getQningWorkflowListener(){
		// Delegates to the custom module factory; nothing is created or cached here.
		return AbstractCustModuleFactory.getQningWorkflowListener();
	}
	
	public AbstractCustomVariableResolver[] getCustomFormulaVariableResolverModules(){
		return AbstractCustModuleFactory.getCustomFormulaVariableResolverModules();
	}
	

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getEnvironment()
	 */
	@Override
	public int getEnvironment() {
		int envKey = 2;
        try{
	         // For example, -DmQuestEnv=3 gives 3. A missing property or a non-integer value
	         // throws, ends in the catch, and gives 5.
	         envKey = Integer.parseInt(System.getProperty("mQuestEnv"));
        } catch (Exception e){
        	// missing or invalid system property
        	envKey = 5;
        }
        return envKey;
	}

	@Override
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getQuestioningEnvAdaptor()
	 */
	public IQuestioningEnvAdaptor getQuestioningEnvAdaptor() {
		return AbstractEnvAdaptorFactory.getInstance();
	}
	
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getQuestioningMediaEnvAdaptor()
	 */
	public IQuestioningMediaEnvAdaptor getQuestioningMediaEnvAdaptor() {
		return AbstractEnvAdaptorFactory.getMediaAdapter();
	}
	
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getMQuestConfigResourceBundle(java.lang.String)
	 */
	public IMQuestResourceBundle getMQuestConfigResourceBundle(String name){
		// A new bundle is created on every call; nothing is cached.
		return new MQuestResourceBundle(name, true);
	}
	
	public IMQuestResourceBundle getMQuestResourceBundle(String name, String language){
		// A new bundle is created for each name and language pair on every call.
		return new MQuestResourceBundleImpl(name, language);
	}
	
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getCxStringEncoder()
	 */
	public ICxStringEncoder getCxStringEncoder() {
		// A new encoder is created on every call.
		return new CxStringEncoder();
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory#getAlarmAdapter()
	 */
	public IAlarmAdapter getAlarmAdapter() {
		// Cached after the first success; a failed creation is retried on the next call.
		if (this.alarmAdapter != null) {
			return this.alarmAdapter;
		}
		
		String alarmAdapterClass = null;
		try {
			alarmAdapterClass = MQuestBaseConfiguration.mQuestAlarmAdapter;
			
			// A null class name makes Class.forName throw. An absent alarm adapter setting is
			// therefore reported through the error log below, and null is returned.
			Object module = Class.forName(alarmAdapterClass).getDeclaredConstructor().newInstance();
			if (module instanceof IAlarmAdapter) {
				this.alarmAdapter = (IAlarmAdapter)module;
			} else {
				if(module != null) {
					throw new IllegalStateException("Missing Alarm-Adapter. Not well configured.");
				} else
				{
					logger.info("no alarm-adapter configured");
					return null;
				}
			}
		} catch (Exception e) {
			logger.error("Could not create alarm-adapter instance. Review the mQuest Client configuration.", e);
		}	
		return this.alarmAdapter;
	}
}
