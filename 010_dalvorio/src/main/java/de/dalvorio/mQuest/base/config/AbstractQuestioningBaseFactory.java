package de.dalvorio.mQuest.base.config;

import de.dalvorio.core.mese.security.ICxStringEncoder;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IMQuestResourceBundle;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningMediaEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.IAlarmAdapter;
import de.dalvorio.mQuest.base.businesslogic.IMQuestTaskBL;
import de.dalvorio.mQuest.base.businesslogic.IMediaBD;
import de.dalvorio.mQuest.base.businesslogic.IQuestioningBD;
import de.dalvorio.mQuest.base.businesslogic.IRessourceManager;
import de.dalvorio.mQuest.base.businesslogic.impl.MQuestTaskBL;
import de.dalvorio.mQuest.base.businesslogic.impl.QuestioningBDImpl;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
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
import de.dalvorio.mQuest.traffic.persist.ICountDataDAO;

/**
 * Klasse, um Parameter für das Qustioning zu setzen bzw. abzufragen
 * 
 */
public abstract class AbstractQuestioningBaseFactory {

    /**
     * Logger
     */
    protected static IMQuestLoggingAdaptor logger = null;
    
    /**
     * Umgebungen
     */
    public static final int PPC_PJ_ENV = 1;
    /**
     * These codes are what getEnvironment() returns, each a distinct value from 1 to 12. Changing
     * one changes what callers comparing against it will match.
     */
    public static final int EMULATOR_ENV = 2;
    public static final int CELLPHONE = 3;
    public static final int QUESTEDITOR = 4;
    public static final int APPLET = 5;
    public static final int THIN_CLIENT = 6;
    public static final int ANDROID = 7;
    public static final int SMART_HTML5_ENV = 8;
    public static final int PC_ENV = 9;
    public static final int IOS_ENV = 10;
    public static final int MONKEY_ENV = 11;
    public static final int SZYSLAK = 12;


    protected IAutoCompletionDAO autoCompletionDAO;

    protected IQuestionnaireDAO qnnarieDAO;

    protected IResultsDAO resultDAO;

    protected IMQuestPropertiesDAO mQuestPropertyDAO;

    protected IQuestioningBD qnningBD;

    protected IQuestioningStateDAO qningStateDAO;

    protected AbstractQuestioningUI currentQuestioningUI;

    protected ICountDataDAO countDataDAOSingleton;

    protected IQuestioningEnvAdaptor qningEnvAdapterInterface;

    protected IQuestioningMediaEnvAdaptor qningMediaEnvAdapterInterface;

    protected IMQuestTransactionManager mQuestTransactionManager;

    protected ITaskDAO taskDAO;

    protected IReviewDAO reviewDAO;

    protected ICounterDAO counterDAO;

    protected IEventDAO eventDAO;

    protected IMQuestTaskBL taskBL;

    protected ICxStringEncoder cxStringEncoder;

    protected IAlarmAdapter alarmAdapter;


    /**
     * One process-wide factory. It is null until setAbstractMQuestBaseConfigFactory() runs, and
     * null again after reset().
     */
    private static AbstractQuestioningBaseFactory baseFactory;


    /**
     * Throws instead of returning null, so every static helper that reaches here fails with
     * IllegalStateException before setup. This includes logger lookup and LegacyAccessCode.
     */
    public static AbstractQuestioningBaseFactory getInstance() {
        if (baseFactory != null) {
            return baseFactory;
        } else {
            throw new IllegalStateException("AbstractMQuestBaseConfigFactory not intialized yet - initalize by calling setAbstractMQuestBaseConfigFactory");
        }
    }

    /**
     * Clears only the factory; the static logger keeps its previous value until a new factory is
     * set.
     */
    public static void reset() {
        baseFactory = null;
    }


    public abstract IQuestionnaireDAO getQnnaireDAO();

    public abstract IResultsDAO getResultsDAO();

    public abstract IMQuestPropertiesDAO getMQuestPropertiesDAO();

    public abstract AbstractQuestioningUI getMQuestQuestioningUI();

    public abstract AbstractQuestioningUI getCurrentQuestioningUI();

    public abstract IRessourceManager getAudioResourceManager();

    public abstract IQuestioningStateDAO getQuestioningStateDAO();

    public abstract IAutoCompletionDAO getAutoCompeletionDAO();

    public abstract ICountDataDAO getCountDataDAO();

    /**
     * Sets the factory once; later calls are ignored until reset() is called.
     */
    public static void setAbstractMQuestBaseConfigFactory(final AbstractQuestioningBaseFactory newFactory) {
        // Assigning baseFactory before the logger lookup is required, because that lookup goes
        // through getInstance(). Passing null leaves the factory unset, and getInstance() then throws.
        if (baseFactory == null) {
            baseFactory = newFactory;
            // The logger name is a fixed string, not this class's name.
            logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.config.QuestioningDefaultBaseFactory");
        }
    }


    /**
     * Environment Adaptor Factory objekt
     */
    public abstract IQuestioningEnvAdaptor getQuestioningEnvAdaptor();

    /**
     * Environment Media Adaptor Factory Object
     * 
     * @return Factory Object for Environment Adaptor
     */
    public abstract IQuestioningMediaEnvAdaptor getQuestioningMediaEnvAdaptor();

    /**
     * Holt ein Loggingadaptorobjekt
     */
    public abstract IMQuestLoggingAdaptor getLoggingAdaptor(final String className);



    /**
     * Anhand welcher Umgebung bin ich in welcher Umgebung (J2ME, PPC, PC) gestartet, bin ich CellPhoneType X
     */
    public abstract int getEnvironment();

    /**
     * Liefert das ResourceBundle für ein Umgebungstyp (beschrieben durch die Location/Path-Info)
     * 
     * @param language
     *            z.B. "de"
     * @param country
     *            z.B. "DE""
     */
    public abstract IMQuestResourceBundle getMQuestResourceBundle(final String language, final String country);

    /**
     * Liefert ein ConfigResourcesBundle für die Umgebung
     * 
     * @param bundleName
     *            Name der Dateie ohne Endung
     */
    public abstract IMQuestResourceBundle getMQuestConfigResourceBundle(String bundleName);

    public abstract IMQuestTransactionManager getMQuestTransactionManager();

    /**
     * DAO for tasks
     */
    public abstract ITaskDAO getTaskDAO();

    public abstract IReviewDAO getReviewDAO();

    public abstract ICounterDAO getCounterDAO();

    public abstract IEventDAO getEventDAO();

    /**
     * The media delegate (read-out of audio), working with the given properties DAO.
     */
    public abstract IMediaBD getMediaBD(IMQuestPropertiesDAO propertyDAO);

    public abstract ICxStringEncoder getCxStringEncoder();

    public abstract IAlarmAdapter getAlarmAdapter();

    /**
     * Holen des MQuestTaskBLs
     */
    public IMQuestTaskBL getMQuestTaskBL() {
        // Built once from the DAOs returned on the first call; later calls reuse it without
        // calling those getters again.
        if (taskBL == null) {
            taskBL = new MQuestTaskBL(getQnnaireDAO(), getTaskDAO(), getResultsDAO(), getMQuestPropertiesDAO());
        }
        return taskBL;
    }

    public IQuestioningBD getQuestioningBD() {
        if (qnningBD == null) {
            qnningBD = new QuestioningBDImpl();
        }
        return qnningBD;
    }

    /**
     * Only stores the field. getMQuestPropertiesDAO() is abstract, so whether it returns this
     * object depends on the subclass.
     */
    public void setMQuestPropertiesDAO(IMQuestPropertiesDAO specialPropertyDAO) {
        this.mQuestPropertyDAO = specialPropertyDAO;
    }

    /**
     * Drops the cached count data DAO.
     */
    public void cleanCountDataDAO() {
        // Only clears the field and leaves other cached objects such as taskBL untouched. What the
        // next getCountDataDAO() returns depends on the subclass.
        this.countDataDAOSingleton = null;
    }

}
