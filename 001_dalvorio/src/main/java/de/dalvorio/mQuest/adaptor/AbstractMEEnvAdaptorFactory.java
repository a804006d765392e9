/*
 * Chooses, creates and caches one environment adaptor per run, loading its class by reflection
 * according to the environment code reported by the questioning base factory, and builds timeout
 * modules the same way. getInstance creates the adaptor on its first call and keeps it in a static
 * field. If loading fails, the error is logged and the field stays null, so getInstance returns
 * null and tries again on its next call. The integer constants are the environment codes compared
 * against the factory's value.
 */
package de.dalvorio.mQuest.adaptor;

import de.dalvorio.core.me.timeout.AbstractTimeoutModule;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.me.adaptor.IMEEnvAdaptor;

/**
 * Implementation of an (factory) class with a central entry point to instanciate the 
 * all environment specific impl of the  interfaces.
 */

public abstract class AbstractMEEnvAdaptorFactory {

    /**
     * createEnvAdapter maps codes 1, 2 and 4 to the same adaptor class, 5 to the applet class and
     * 7 to the Android class. Every other code, including 3, goes to the cellphone class.
     */
    public final static int PPC_PJ_ENV    = 1;
    public final static int EMULATOR_ENV  = 2;
    public final static int CELLPHONE     = 3;
    public final static int QUESTADMIN    = 4;
    public final static int APPLET        = 5;
    
    static Category cat = Category.
    getInstance("de.dalvorio.mQuest.adaptor.AbstractMEEnvAdaptorFactory");
    
    /**
     * Shared by all callers and stays null until one load succeeds.
     */
    private static IMEEnvAdaptor envAdapterImpl;

    /**
     * Chooses and loads the EnvAdapt implementation matching the configured environment.
     */
    private static void createEnvAdapter(){
        try{
            if ((AbstractQuestioningBaseFactory.getInstance().getEnvironment() == PPC_PJ_ENV )||
            		(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == EMULATOR_ENV )||
            		(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == QUESTADMIN )){
                envAdapterImpl = (IMEEnvAdaptor)
                Class.forName("de.dalvorio.mQuest.me.adaptor.EnvAdaptorPjImpl").newInstance();
            } else if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == APPLET){
                envAdapterImpl = (IMEEnvAdaptor)
                Class.forName("de.dalvorio.mQuest.custom.applet.EnvAdaptorAppletImpl").newInstance();
            } else if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7){
                // Android environment
                envAdapterImpl = (IMEEnvAdaptor)
                Class.forName("de.dalvorio.mQuest.adaptor.EnvAdaptorAndroidImpl").newInstance();
            }else {
                // environment specific env adapter
                envAdapterImpl = (IMEEnvAdaptor)
                Class.forName("de.dalvorio.mQuest.adaptor.EnvAdaptorCellphoneImpl").newInstance();
            }
        } catch (Exception e) {
            cat.error("getInstance(): AbstractEnvAdapt could not be loaded.", e);
        }
    }

    static public IMEEnvAdaptor getInstance(){
        if (envAdapterImpl == null){
            createEnvAdapter();
        }
        return envAdapterImpl;

    }

    /**
     * Returns an instance of the PjTimeoutModule for the given time,
     * or null on cellphones or if the module could not be loaded.
     */
    static public AbstractTimeoutModule getTimeoutModuleImpl(int timeout){
        try{
            AbstractTimeoutModule tmpTimer = null;


            // Cellphones get no timeout module, so callers must handle null both here and after
            // any loading failure.
            if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == CELLPHONE ){
                return null;
            }

            // Takes the first declared constructor and passes the timeout boxed as an Integer, so
            // it depends on that constructor accepting a single int or Integer argument.
            tmpTimer = (AbstractTimeoutModule)
            Class.forName("de.dalvorio.core.me.timeout.PjTimeoutModule")
            .getDeclaredConstructors()[0].newInstance(new Integer(timeout));

            return tmpTimer;

        } catch (Exception e) {
            cat.error("getTimeoutModuleImpl(): instance could not be loaded.", e);
            return null;
        }
    }
}
