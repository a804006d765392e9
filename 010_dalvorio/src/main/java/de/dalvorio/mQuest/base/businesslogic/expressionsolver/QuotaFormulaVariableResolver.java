/*
 * Resolves every variable, whatever its name, to 0.0 and logs an info message on each call, so
 * quota variables always evaluate to zero.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

public class QuotaFormulaVariableResolver implements IVariableResolver {
  
  private static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(QuotaFormulaVariableResolver.class); 

  public Object solveVar(String var) {
    log.info("Still using quotas :(");
    return Double.valueOf("0");
  }

}
