/*
 * Loads optional customization modules whose class names come from MQuestConfiguration fields,
 * creating each by reflection through its no-argument constructor and keeping it only if it has
 * the expected type. Each getter caches its result in its own static field, so after one
 * successful load, later calls return the same instance without reading the configuration again.
 * When nothing usable loads, the getter returns null and caches nothing, so the next call tries
 * again.
 */
package de.dalvorio.mQuest.custom;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractCustomVariableResolver;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;

import java.util.Vector;

public class AbstractCustModuleFactory {

	private static MQuestGUIModuleInterface titleModule = null;
  private static QningWorkflowListener qningWorkflowListener = null;
	private static AbstractCustomVariableResolver[] varResolverModules = null;
  static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory.getLoggingAdaptor ( "de.dalvorio.mQuest.custom.AbstractCustModuleFactory" );

  public static QningWorkflowListener getQningWorkflowListener () {
    if ( qningWorkflowListener != null ) {
      return qningWorkflowListener;
    }

    // An unset or empty class name skips loading and returns the cached field, which is still null
    // here.
    if ( MQuestConfiguration.qningWFLListener != null && ! "".equals ( MQuestConfiguration.qningWFLListener ) ) {
      try {
        Object module = Class.forName ( MQuestConfiguration.qningWFLListener ).newInstance();

        // The instance is cached only if it implements QningWorkflowListener; otherwise the error
        // is logged and the next call loads the class again.
        if ( module instanceof QningWorkflowListener ) {
          qningWorkflowListener = ( QningWorkflowListener ) module;
        } else {
          cat.error ( "Illegal QningWorkflowListener: " + MQuestConfiguration.qningWFLListener );
          module = null;
        }
      } catch ( Exception e ) {
        // A failure is logged and nothing is cached, so the next call tries to
        // load the class again.
        cat.error ( "Could not load QningWorkflowListener: " + MQuestConfiguration.qningWFLListener, e );
        qningWorkflowListener = null;
      }
    }

    return qningWorkflowListener;
  }
	
	public static MQuestGUIModuleInterface getMQuestGUIModule(){
		if(titleModule != null){
			return titleModule;
		}else{
			String titleModuleName = MQuestConfiguration.custTitleModule;
			// Only a null name skips loading; any other value, including an empty one, is passed
			// to Class.forName.
			if(titleModuleName != null){
				Object module = null;
				try{
					module = Class.forName(titleModuleName).newInstance();
				}catch (Exception e){
					cat.error("Could not load CustTitleModule", e);
					return null;
				}
				if(module instanceof MQuestGUIModuleInterface){
					titleModule = ((MQuestGUIModuleInterface)module);
					return titleModule;
				}else{
					// An object of the wrong type is dropped without a log entry, and nothing is
					// cached.
					return null;
				}
			}
		}
		return null;
	}
	
  
	public static AbstractCustomVariableResolver[] getCustomFormulaVariableResolverModules() {
		if (varResolverModules != null) return varResolverModules;
		
    Vector customVariableResolverModuleVec = null;
    if (!StringUtil.isNullOrEmptyString(MQuestConfiguration.customVariableResolverModules)) {
      // The setting is a semicolon-separated list of class names, such as "a.X;b.Y"; each name is
      // loaded on its own, so one that fails or has the wrong type is logged and skipped while the
      // others still load.
      Vector customVariableResolverModuleNames = StringUtil.string2Vector(MQuestConfiguration.customVariableResolverModules, ';');
      if (customVariableResolverModuleNames != null) {
        customVariableResolverModuleVec = new Vector();
	      if (customVariableResolverModuleNames != null) {
	      	for (int i = 0; i < customVariableResolverModuleNames.size(); i++) {
	      		Object module;
	      		try {
	      			module = Class.forName((String)customVariableResolverModuleNames.elementAt(i)).newInstance();
	      			if (module instanceof AbstractCustomVariableResolver) {
	      				AbstractCustomVariableResolver customModule = (AbstractCustomVariableResolver) module;
	      				customVariableResolverModuleVec.addElement(customModule);
	      			} else {
	      				cat.error("Couldn't init Custom Formula Variable Resolver module (Not instance of AbstractCustomVariableResolver): " + customVariableResolverModuleNames.elementAt(i));
	      			}
	      		} catch (Exception e) {
	      			cat.error("Couldn't load Custom Formula Variable Resolver module:: " + customVariableResolverModuleNames.elementAt(i), e);
	      		}
	      	}
	      }      
        
	      // The array is cached only when at least one resolver loaded; with "a.X;b.Y" where b.Y
	      // fails, it holds just the a.X instance, in configured order, while no loaded resolver
	      // means null and a full retry on the next call.
	      if (customVariableResolverModuleVec != null && customVariableResolverModuleVec.size() > 0) {
		      varResolverModules = new AbstractCustomVariableResolver[customVariableResolverModuleVec.size()];
		      customVariableResolverModuleVec.copyInto(varResolverModules);
        	return varResolverModules;
	      }       
      }
    }    
		
		return null;
	}
}
