/*
 * Loads optional customisation classes named in MQuestConfiguration by reflection: a pre-command
 * module, post-questioning and pre-questioning actions, and a sort module. Each getter first
 * returns the instance cached in its static field. Otherwise it reads the class name, builds the
 * class through its no-argument constructor, and checks that the result implements the expected
 * interface. A successful load stays cached for the life of the class. A missing name or a failed
 * load yields null without caching, so the configuration is read again on the next call.
 * Exceptions from loading and construction are logged, not thrown to callers.
 */
package de.dalvorio.mQuest.me.custom;

import de.dalvorio.core.mese.util.CompareableInterface;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.core.me.log4midp.Category;

public class MQuestModuleInitializer
{
    private static QningPreCmdInterface qningCmdActionModule = null;
    private static CompareableInterface qningSortComp = null;
    private static ExitedQningActionInterface postQningAction = null;
    private static InitialQningActionInterface preQningAction = null;
    static Category cat = Category.getInstance("de.dalvorio.mQuest.custom.CustomModuleInitializer");

    public static QningPreCmdInterface getQningPreCmdModule()
    {
    	if (qningCmdActionModule != null) {
			return qningCmdActionModule;
		}
        // Only null is checked here, not the empty string. A class that cannot be found or built
        // is logged and null is returned. A class that does not implement QningPreCmdInterface
        // returns null with no log entry and is not cached.
        String qningCmdActionModuleName = MQuestConfiguration.custQningCmdActionModule;
        if(qningCmdActionModuleName != null){
            Object module = null;
            try {
                module =  Class.forName(qningCmdActionModuleName).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                cat.error("Could not load CustomQningCmdActionInterface", e);
                return null;
            }
            if(module instanceof QningPreCmdInterface){
    			qningCmdActionModule = (QningPreCmdInterface) module;
    			return qningCmdActionModule;
            }else{
            	return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Loads the configured action which is run after a questioning was exited.
     * @return the action, or null if none is configured or it could not be loaded
     */
    public static ExitedQningActionInterface getExitedQningActionModule()
    {
        if(postQningAction != null){
            return postQningAction;
        }

        try
        {
            // A wrong type raises IllegalStateException inside the same try, so it is logged like
            // a load failure. The method then returns the field, which is still null.
            if(MQuestConfiguration.postQningActionClassName != null && !"".equals( MQuestConfiguration.postQningActionClassName))
            {
                Object module = Class.forName(MQuestConfiguration.postQningActionClassName).getDeclaredConstructor().newInstance();
                if(module instanceof ExitedQningActionInterface){
                    postQningAction = (ExitedQningActionInterface)  module;
                }
                else
                {
                    throw new IllegalStateException("Illegal PostQningAction");
                }
            }
            else
            {
                postQningAction = null;
            }
        }
        catch (Exception e)
        {
            cat.error("Couldn't load PostQningAction: "+MQuestConfiguration.postQningActionClassName, e);
        }
        return postQningAction;
    }

    /**
     * Loads the configured action which is run before a questioning is started.
     * @return the action, or null if none is configured or it could not be loaded
     */
    public static InitialQningActionInterface getInitialQningActionModule()
    {
        if(preQningAction != null){
            return preQningAction;
        }

        try
        {
            // Follows the same pattern as the post-questioning action: a null or empty name gives
            // null, and a wrong type is logged and also gives null.
            if(MQuestConfiguration.preQningActionClassName != null && !"".equals(MQuestConfiguration.preQningActionClassName))
            {
                Object module = Class.forName(MQuestConfiguration.preQningActionClassName).getDeclaredConstructor().newInstance();
                if(module instanceof InitialQningActionInterface){
                    preQningAction = (InitialQningActionInterface)  module;
                }
                else
                {
                    throw new IllegalStateException("Illegal PreQningAction");
                }
            }
            else
            {
                preQningAction = null;
            }
        }
        catch (Exception e)
        {
            cat.error("Couldn't load PreQningAction: "+MQuestConfiguration.preQningActionClassName, e);
        }
        return preQningAction;
    }

    /**
     * Loads the configured sort module as a CompareableInterface. It uses the same cache-then-load
     * steps, and a wrong type is logged and returns null.
     */
    public static CompareableInterface getQningCompareableInterface()
    {
    	if (qningSortComp != null) {
			return qningSortComp;
		}
        try
        {
            if(MQuestConfiguration.custQningSortModule != null && !"".equals(MQuestConfiguration.custQningSortModule))
            {
                Object module = Class.forName(MQuestConfiguration.custQningSortModule).getDeclaredConstructor().newInstance();

                if(module instanceof CompareableInterface){
                    qningSortComp = (CompareableInterface)  module;
                }
                else
                {
                    throw new IllegalStateException("Illegal qningsortmodule");
                }
            }
            else
            {
                qningSortComp = null;
            }
        }
        catch (Exception e)
        {
            cat.error("Couldn't load qningsortmodule: "+MQuestConfiguration.custQningSortModule, e);
        }
        return qningSortComp;
    }
}
