/*
 * Lazily loads pluggable modules through reflection, using class names from MQuestConfiguration,
 * and caches each one in a static field. Every getter returns the cached instance when it is
 * non-null. Otherwise it instantiates the configured class with its no-argument constructor and
 * checks the type. An unset name, a load failure or a wrong type yields null and caches nothing,
 * so the lookup is tried again on the next call.
 */
package de.dalvorio.mQuest.custom;

import de.dalvorio.core.mese.util.CompareableInterface;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.core.me.log4midp.Category;

public class MQuestModuleInitializer {
	
	private static QningPreCmdInterface qningCmdActionModule = null;
	private static CompareableInterface qningSortComp = null;
	private static ExitedQningActionInterface postQningAction = null;
	private static InitialQningActionInterface preQningAction = null;

	static Category cat = Category.getInstance("de.dalvorio.mQuest.custom.CustomModuleInitializer");
	
	public static QningPreCmdInterface getQningPreCmdModule() {
		
		// A cached instance is returned without rereading the configuration.
		if(qningCmdActionModule != null) return qningCmdActionModule;
		
		String qningCmdActionModuleName = MQuestConfiguration.custQningCmdActionModule; 
		Object module = null;
		
		if(qningCmdActionModuleName != null) {
			
		
			try {
				// Needs an accessible no-argument constructor; any exception is logged and null is
				// returned.
				module = Class.forName(qningCmdActionModuleName).newInstance();
			} catch (Exception e) {
				cat.error("Could not load CustomQningCmdActionInterface", e);
				return null;
			}
			
			// Unlike the other getters, a wrong type here returns null without logging.
			if(module instanceof QningPreCmdInterface) {
				qningCmdActionModule = (QningPreCmdInterface) module;
				return qningCmdActionModule;
			} else {
				return null;
			}
		} else {
			return null;
		}

	}
	
	
	public static ExitedQningActionInterface getExitedQningActionModule() {
		if(postQningAction != null) return postQningAction;
		
		try {
			
			// Both null and empty names count as unconfigured.
			if(MQuestConfiguration.postQningActionClassName != null && !"".equals(MQuestConfiguration.postQningActionClassName)) {
				Object module = Class.forName(MQuestConfiguration.postQningActionClassName).newInstance();
				if(!(module instanceof ExitedQningActionInterface)) {
					// Caught by the catch below, so a wrong type is only logged and the method
					// returns the still-null field.
					throw new IllegalStateException("Illegal PostQningAction");
				} else {
					postQningAction = (ExitedQningActionInterface) module;
				}
			} else {
				postQningAction = null;
			}
		}  catch (Exception e) {
			cat.error("Couldn't load PostQningAction: "+MQuestConfiguration.postQningActionClassName, e);
		}
		
		return postQningAction;
		
	}
	
	
	public static InitialQningActionInterface getInitialQningActionModule() {
		if(preQningAction != null) return preQningAction;
		
		try {
			if(MQuestConfiguration.preQningActionClassName != null && !"".equals(MQuestConfiguration.preQningActionClassName)) {
				Object module = Class.forName(MQuestConfiguration.preQningActionClassName).newInstance();
				if(!(module instanceof InitialQningActionInterface)) {
					throw new IllegalStateException("Illegal PreQningAction");
				} else {
					preQningAction = (InitialQningActionInterface) module;
				}
				
			} else {
				preQningAction = null;
			}
		} catch (Exception e) {
			cat.error("Couldn't load PreQningAction: "+MQuestConfiguration.preQningActionClassName, e);
		}
		
		return preQningAction;
	}	
	
	/**
	 * Loads the questioning sort comparator in the same way as the action getters, including
	 * logging a wrong type.
	 */
	public static CompareableInterface getQningCompareableInterface() {
		
		if(qningSortComp != null) return qningSortComp;
		
		try {
			if(MQuestConfiguration.custQningSortModule != null && !"".equals(MQuestConfiguration.custQningSortModule)) {
				Object module = Class.forName(MQuestConfiguration.custQningSortModule).newInstance();
				if(!(module instanceof CompareableInterface)) {
					throw new IllegalStateException("Illegal qningsortmodule");
				} else {
					qningSortComp = (CompareableInterface) module;
				}
			} else {
				qningSortComp = null;
			}
		}  catch (Exception e) {
			cat.error("Couldn't load qningsortmodule: "+MQuestConfiguration.custQningSortModule, e);
		}
		
		return qningSortComp;
		
	}
	
}
